/*
 * Receives the outcome of a card-list request: the answer's Cards, or a failure with no detail.
 */
package com.alnovex.cardsmanager.notifier;

import com.alnovex.cardsmanager.holder.Cards;

public interface CardListNotifier {

    void onCardListSuccess(Cards cardResponse);

    void onCardListFailure();
}
