/*
 * Success carries the server's transfer response object. Failure carries only a reason string and
 * no error code.
 */
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.EcommerceTransferBenefitsResponse;

/**
 * Answer of VenueWalletManager.offeringBenefits (a benefit transfer).
 */
public interface EcommerceOfferingBenefitsNotifier {

    void onOfferingBenefitsSuccess(EcommerceTransferBenefitsResponse response);

    void onOfferingBenefitsFailure(String errorReason);
}
