/*
 * Success returns the server's answer as raw text. There are two failures: a bare one, and one
 * that carries an EcomReviewError object.
 */
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.EcomReviewError;

/**
 * Answer of VenueWalletManager.reviewOrder and svProductReviewOrder.
 */
public interface EcommerceReviewOrderNotifier {

    void onEcommerceReviewOrderSuccess(String response);

    void onEcommerceReviewOrderFailure();

    void onEcommerceReviewOrderOfferingsFailure(EcomReviewError response);
}
