/*
 * Stands in for Google Pay (play-services-wallet), which no registry here serves: only the members
 * that the wallet (GPayMaster, PaymentsUtil, EcommerceWalletMainFragment) calls. Google Pay is
 * never available on this stand-in and it pays nothing: isReadyToPay answers false and a payment
 * request fails with "Google Pay is not available".
 */
package com.google.android.gms.wallet;

public class CardInfo {

    private final String cardDetails;

    CardInfo(String cardDetails) {
        this.cardDetails = cardDetails;
    }

    /** The card's last four digits. */
    public String getCardDetails() {
        return cardDetails;
    }
}
