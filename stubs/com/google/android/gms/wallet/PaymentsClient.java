/*
 * Stands in for Google Pay (play-services-wallet), which no registry here serves: only the members
 * that the wallet (GPayMaster, PaymentsUtil, EcommerceWalletMainFragment) calls. Google Pay is
 * never available on this stand-in and it pays nothing: isReadyToPay answers false and a payment
 * request fails with "Google Pay is not available".
 */
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    private final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    /** Google Pay is not available here. */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }

    /** Pays nothing: the request fails as on a device without Google Pay. */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available")));
    }
}
