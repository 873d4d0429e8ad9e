/*
 * Neither outcome carries an argument, so the receiver learns only whether the deletion succeeded.
 */
package com.alnovex.venuewallet.notifiers;

/**
 * Answer of VenueWalletManager.freedomPayDeleteCard.
 */
public interface EcommerceFreedomPayDeleteCardNotifier {

    void onEcommerceFreedomPayDeleteCardSuccess();

    void onEcommerceFreedomPayDeleteCardFailure();
}
