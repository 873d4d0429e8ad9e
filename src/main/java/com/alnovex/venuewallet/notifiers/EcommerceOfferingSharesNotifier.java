/*
 * Success passes a list of share response objects. Failure passes a reason string together with an
 * integer error code.
 */
package com.alnovex.venuewallet.notifiers;

import java.util.ArrayList;
import com.alnovex.venuewallet.model.EcommerceOfferingSharesResponse;

/**
 * Answer of VenueWalletManager.offeringShares (a discount transfer).
 */
public interface EcommerceOfferingSharesNotifier {

    void onOfferingSharesSuccess(ArrayList<EcommerceOfferingSharesResponse> offeringSharesResponseList);

    void onOfferingSharesFailure(String errorReason, int errorCode);
}
