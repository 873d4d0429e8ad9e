package com.alnovex.cardsmanager.notifier;

import com.alnovex.cardsmanager.holder.CardResponse;

/**
 * Gets a card's details: its XML as fetched, or the card read from it by EmCardUtility.parseXML.
 */
public interface CardXMLNotifier {

    void onCardXMLSuccess(CardResponse card);

    void onCardXMLFailure();
}
