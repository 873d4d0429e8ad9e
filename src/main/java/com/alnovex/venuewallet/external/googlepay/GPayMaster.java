/*
 * Wraps a Google Pay client for one activity. The constructor asks whether Google Pay is ready for
 * the card methods that PaymentsUtil builds. It reports true to the notifier only when that check
 * succeeded and returned true, so a failed check counts as unavailable. requestPayment builds the
 * payment request and hands the load task to AutoResolveHelper, which shows the Google Pay sheet
 * and delivers the result to the activity's onActivityResult.
 */
package com.alnovex.venuewallet.external.googlepay;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;

/**
 * Google Pay for the wallet: tells the notifier whether Google Pay can be used, and starts a
 * payment whose result comes back to the activity's onActivityResult under
 * LOAD_PAYMENT_DATA_REQUEST_CODE.
 */
public class GPayMaster {

    /**
     * The activity's onActivityResult has to check for this request code to pick out the payment
     * result.
     */
    public static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;

    private final Activity activity;
    private final PaymentsClient paymentsClient;

    public GPayMaster(Activity activity, final GooglePayNotifier notifier) {
        this.activity = activity;
        paymentsClient = PaymentsUtil.INSTANCE.createPaymentsClient(activity);
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(PaymentsUtil.INSTANCE.isReadyToPayRequest().toString());
        // Because the listener is registered with the activity, the task removes it when the
        // activity stops.
        paymentsClient.isReadyToPay(request).addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                notifier.onGooglePayAvailableNotifier(task.isSuccessful() && Boolean.TRUE.equals(task.getResult()));
            }
        });
    }

    public void requestPayment(GPayPaymentData paymentData) {
        PaymentDataRequest request = PaymentDataRequest.fromJson(
                PaymentsUtil.INSTANCE.getPaymentDataRequest(activity, paymentData).toString());
        AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), activity, LOAD_PAYMENT_DATA_REQUEST_CODE);
    }
}
