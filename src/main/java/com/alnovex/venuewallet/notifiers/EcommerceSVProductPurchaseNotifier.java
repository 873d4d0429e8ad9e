/*
 * Success gives the raw response text. Failure is overloaded, so a receiver implements both a bare
 * form and one that takes an EcomReviewError.
 */
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.EcomReviewError;

/**
 * Answer of VenueWalletManager.svProductPurchase.
 */
public interface EcommerceSVProductPurchaseNotifier {

    void onEcommerceSVProductPurchaseSuccess(String response);

    void onEcommerceSVProductPurchaseFailure();

    void onEcommerceSVProductPurchaseFailure(EcomReviewError errorObject);
}
