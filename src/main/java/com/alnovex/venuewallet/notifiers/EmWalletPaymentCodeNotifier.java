package com.alnovex.venuewallet.notifiers;

/**
 * Told by the pay code view when its timer runs out or is about to.
 */
public interface EmWalletPaymentCodeNotifier {

    void onTimerFinished();

    void onTimerAboutToBeFinished();
}
