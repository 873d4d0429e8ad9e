/*
 * Receives whether a card delete succeeded; neither callback carries any detail.
 */
package com.alnovex.cardsmanager.notifier;

public interface EmCardDeleteNotifier {

    void onCardDeleteSuccess();

    void onCardDeleteFailure();
}
