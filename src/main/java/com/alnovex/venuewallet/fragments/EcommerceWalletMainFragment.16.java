package com.alnovex.venuewallet.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.initv2.model.UnAuthorizedWalletError;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.external.googlepay.GPayMaster;
import com.alnovex.venuewallet.external.googlepay.GPayPaymentData;
import com.alnovex.venuewallet.external.googlepay.PaymentsUtil;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.mobileordering.model.OrderOfferings;
import com.alnovex.venuewallet.mobileordering.model.OrderingCartResponse;
import com.alnovex.venuewallet.mobileordering.model.OrderingTaxFees;
import com.alnovex.venuewallet.mobileordering.notifier.OrderCheckoutNotifier;
import com.alnovex.venuewallet.model.AppSpecificAPI;
import com.alnovex.venuewallet.model.CheckoutRequestData;
import com.alnovex.venuewallet.model.EcomDigitalWalletDetails;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EmvOrderVendor;
import com.alnovex.venuewallet.model.EmvPaymentItem;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.eMVPaymentItemType;
import com.alnovex.venuewallet.model.ordering.PayError;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletAuthorizePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.logs.Logger;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener,
        EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier, EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier {
    ProgressBar progressBar;
    EcommerceConfigData configResponse;
    boolean cartFlag = false;
    EmvPaymentRequest paymentRequest;
    private RelativeLayout animationLayout;
    RelativeLayout payWithCashLayout;
    private boolean splitFlag = false;
    ArrayList<String> selectedToken = new ArrayList<>();
    private GPayMaster gPayMaster;
    private boolean isGooglePayAvailable = false;
    private RelativeLayout ecomDefaultCardLyt;
    private int[] usedOfferings;
    private String orderIdentifier = null;
    private double discountAmount = 0;

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which finishes the host activity.
     */
    public void showAlertDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setMessage(getActivity().getResources().getString(R.string.ecom_error_message));

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (getActivity() != null)
                {

                    getActivity().finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A null context, as when the fragment is detached, skips logging. Screen reference and
     * session id are always sent empty.
     */
    private void logFwkEvents(Context context, String eventType, String eventCategory, String eventValue) {

        if (context == null)
            return;

        LogEvent logEvent = new LogEvent();
        logEvent.setEmp2UserId(InitV2Utility.getInstance(context).getEmp2UserId());
        logEvent.setEventCategory(eventCategory);
        logEvent.setEventType(eventType);
        logEvent.setEventValue(eventValue);
        logEvent.setScreenReference("");
        logEvent.setSessionId("");
        VzAnalyticsManager.logEventFwk(logEvent);

    }

    @Override
    public void onGooglePayClick() {

        Logger.d("","");
        logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "Pay with GPay");
        // Google Pay is refused while the payment is split. The user gets an error dialog instead
        // of the payment sheet.
        if (splitFlag) {
            showAlertDialog(getActivity().getResources().getString(R.string.ecom_google_pay_error_message), false);
        } else {
            GPayPaymentData gPayPaymentData = new GPayPaymentData();
            if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null) {
                if (paymentRequest.getEmvOrderDetails().getCartID() != null) {
                    gPayPaymentData.setCartId(paymentRequest.getEmvOrderDetails().getCartID());
                }
                if (paymentRequest.getEmvOrderDetails().getTotalAmount() != null) {
                    // The total passes through its two-decimal string form before being handed to
                    // Google Pay as a double.
                    String strTotalAmount = EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount());
                    gPayPaymentData.setPayTotal(Double.parseDouble(strTotalAmount));
                }
            }
            // The same order identifier goes to Google Pay and to the checkout request, so both
            // refer to one order.
            if (orderIdentifier != null){
                gPayPaymentData.setOrderIdentifier(orderIdentifier);
            }
            System.out.println("Jordan gpay payload " + new Gson().toJson(gPayPaymentData));
            gPayMaster.requestPayment(gPayPaymentData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Google Pay payment data request
            case 991:
                switch (resultCode) {
                    // -1 is Activity.RESULT_OK. A cancelled sheet matches neither case and leaves
                    // the screen unchanged.
                    case -1:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentSuccess(paymentData);
                        break;
                    // An error status is only printed, and the user stays on the wallet screen.
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        System.out.println("Jordan gpay error " + status);
                        break;
                }
                break;
        }
    }

    public void performCheckout() {

    // Without a global pay notifier the cart lookup is skipped entirely. The window is made
    // untouchable and the default card is loaded instead.
    if (VenueWalletManager.walletAuthorizePayNotifier != null) {
        if (paymentRequest != null) {
            if (paymentRequest.getEmvOrderDetails() != null) {
                if (paymentRequest.getEmvOrderDetails().getCartID() != null) {

                    // Config is reread on every call, so the newest cached response is used.
                    configResponse = VenueWalletManager.getInstance(getActivity()).getConfigResponse();

                    String apiPath = null;
                    if (configResponse != null) {
                        if (configResponse.getConfigDict() != null) {
                            if (configResponse.getConfigDict().getAppSpecificAPI() != null) {
                                for (AppSpecificAPI appSpecificAPI : configResponse.getConfigDict().getAppSpecificAPI()) {
                                    // The first app-specific API whose name matches the checkout
                                    // key, ignoring case, supplies the path. With no match, no
                                    // network call is made.
                                    if (appSpecificAPI.getApi() != null && appSpecificAPI.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_checkout))) {
                                        apiPath = appSpecificAPI.getApiPath();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (apiPath != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        VenueWalletManager.getInstance(getActivity()).getCheckoutInfo(apiPath, paymentRequest.getEmvOrderDetails().getCartID(), paymentRequest.getAppCustomData().getLocatioId(), new OrderCheckoutNotifier() {
                            @Override
                            public void orderCheckoutSuccess(String result) {
                                try {
                                    // Gson returns null for a null or empty body, which takes the
                                    // fallback branch below.
                                    OrderingCartResponse cartResponse = new Gson().fromJson(result, OrderingCartResponse.class);
                                    if (cartResponse != null) {

                                        ArrayList<OrderOfferings> orderOfferings = cartResponse.getOfferings();

                                        // An empty or missing offerings list adds no discount
                                        // rows, but fees and the grand total below are still
                                        // applied.
                                        if (orderOfferings != null && cartResponse.getOfferings().size() > 0) {

                                            ArrayList<EmvPaymentItem> paymentItemList = paymentRequest.getEmvPaymentSummary().getPaymentItems();

                                            for (int i = 0; i < cartResponse.getOfferings().size(); i++) {
                                                try {
                                                    if (cartResponse.getOfferings().get(i) != null) {

                                                        EmvPaymentItem paymentItem = new EmvPaymentItem();
                                                        paymentItem.setItemTitle(cartResponse.getOfferings().get(i).getName());
                                                        paymentItem.setAmount(cartResponse.getOfferings().get(i).getDiscountAmount());

                                                        // The discount total is kept in the field and this
                                                        // method never resets it, so it adds up across every
                                                        // offering handled since the fragment was created.
                                                        discountAmount = discountAmount + cartResponse.getOfferings().get(i).getDiscountAmount();

                                                        paymentItem.setItemType(eMVPaymentItemType.DISCOUNT.value);

                                                        if (cartResponse.getOfferings().get(i).getOffering() != null &&
                                                                cartResponse.getOfferings().get(i).getOffering().getCategoryName() != null &&
                                                                cartResponse.getOfferings().get(i).getOffering().getCategoryName().equalsIgnoreCase(getResources().getString(R.string.ecomm_item_level_benefit))) {
                                                            paymentItem.setItemLevelBenefit(true);
                                                        } else {
                                                            paymentItem.setItemLevelBenefit(false);
                                                        }

                                                        // Order details get the discount only once the
                                                        // running total is positive, so a response whose
                                                        // offerings all discount zero leaves the order's
                                                        // discount as it was.
                                                        if (discountAmount > 0 && paymentRequest.getEmvOrderDetails() != null){
                                                            paymentRequest.getEmvOrderDetails().setDiscountAmount(discountAmount);
                                                        }

                                                        if (cartResponse.getOfferings().get(i).getImage() != null &&
                                                                cartResponse.getOfferings().get(i).getImage().getNormal() != null &&
                                                                !cartResponse.getOfferings().get(i).getImage().getNormal().isEmpty())
                                                        {
                                                            paymentItem.setImageURL(cartResponse.getOfferings().get(i).getImage().getNormal());
                                                        }

                                                        if (paymentItem.isItemLevelBenefit()) {
                                                            // Discount rows go in at index i + 1, so they follow
                                                            // the first summary row in offering order. An
                                                            // item-level benefit is always listed, even at zero
                                                            // discount; any other offering is listed only when
                                                            // its discount is above zero. If i + 1 is past the
                                                            // list's current size, add throws and the inner
                                                            // catch drops only that offering.
                                                            paymentItemList.add((i + 1), paymentItem);
                                                        } else {
                                                            if (cartResponse.getOfferings().get(i).getDiscountAmount() > 0) {
                                                                paymentItemList.add((i + 1), paymentItem);
                                                            }
                                                        }
                                                    }

                                                } catch (Exception ax) {
                                                    ax.printStackTrace();
                                                }
                                            }
                                        }

                                        ArrayList<EmvPaymentItem> paymentItems = paymentRequest.getEmvPaymentSummary().getPaymentItems();

                                        if (cartResponse.getOtherTaxFees() != null) {
                                            for (int i = 0; i < cartResponse.getOtherTaxFees().size(); i++) {
                                                try {
                                                    if (cartResponse.getOtherTaxFees().get(i) != null &&
                                                            Double.parseDouble(cartResponse.getOtherTaxFees().get(i).getAmount()) > 0) {

                                                        EmvPaymentItem paymentItem = new EmvPaymentItem();
                                                        paymentItem.setItemTitle(cartResponse.getOtherTaxFees().get(i).getTitle());
                                                        paymentItem.setAmount(Double.parseDouble(cartResponse.getOtherTaxFees().get(i).getAmount()));
                                                        paymentItem.setItemType(eMVPaymentItemType.CUSTOM.value);

                                                        // Fee rows are also inserted at i + 1 in response
                                                        // order. A fee of zero or less is skipped. A missing
                                                        // or non-numeric amount makes parseDouble throw, and
                                                        // the catch drops only that row.
                                                        paymentItems.add((i + 1), paymentItem);
                                                    }
                                                } catch (Exception ax) {
                                                    ax.printStackTrace();
                                                }
                                            }
                                        }

                                        if (cartResponse.getGrandTotal() != null && !cartResponse.getGrandTotal().isEmpty()) {
                                            // The last summary row is treated as the total row,
                                            // and the server's grand total overwrites its amount.
                                            // An empty list throws here, and the outer catch falls
                                            // back to the default card with the spinner hidden.
                                            paymentItems.get(paymentItems.size() - 1).setAmount(Double.parseDouble(cartResponse.getGrandTotal()));
                                            if (paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getTotalAmount() != null) {
                                                // The order total is replaced only when one was
                                                // already set. It is stored as a float parsed from
                                                // the same string, so "12.50" becomes 12.5f.
                                                paymentRequest.getEmvOrderDetails().setTotalAmount(Float.parseFloat(cartResponse.getGrandTotal()));
                                            }
                                        }

                                        // This path does not hide the progress bar itself.
                                        headerHandling();
                                        getDefaultCard();
                                    }else{
                                        getDefaultCard();
                                        progressBar.setVisibility(View.GONE);
                                    }

                                } catch (Exception ex) {
                                    getDefaultCard();
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void orderCheckoutFailure(String responseError) {
                                getDefaultCard();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        getDefaultCard();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    getDefaultCard();
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                getDefaultCard();
                progressBar.setVisibility(View.GONE);
            }
        } else {
            getDefaultCard();
            progressBar.setVisibility(View.GONE);
        }
        }else{
        progressBar.setVisibility(View.VISIBLE);

        // In that case the spinner stays visible only while cartFlag is set.
        if (cartFlag){
        progressBar.setVisibility(View.VISIBLE);
        }else {
        progressBar.setVisibility(View.GONE);
        }
        disableTouch();
        getDefaultCard();
        }

    }

    private void handlePaymentSuccess(PaymentData paymentData) {

        try {
            postGPayResponse(paymentData);
        } catch (Exception ex) {
            // Any exception while building or sending the checkout shows the generic error dialog,
            // and that dialog ends the activity.
            showAlertDialog();
        }
    }

    private void postGPayResponse(PaymentData paymentData) {

        if (paymentRequest != null) {

            if (paymentRequest.getEmvOrderDetails()!=null) {
                // Only orders from the APPETIZE vendor are checked out here. For any other vendor,
                // a returned Google Pay result leads to no request.
                if (paymentRequest.getEmvOrderDetails().getOrderVendor() == EmvOrderVendor.APPETIZE.value) {

                    CheckoutRequestData checkoutRequestData = new CheckoutRequestData();

                    if (usedOfferings!=null && usedOfferings.length > 0) {
                        // Offering ids are sent as strings, for example {12, 7} becomes {"12",
                        // "7"}.
                        String[] s = new String[usedOfferings.length];
                        for (int i = 0; i < usedOfferings.length; i++) {
                            s[i] = "" + usedOfferings[i];
                        }
                        checkoutRequestData.setOfferings(s);
                    }

                    if (selectedToken!=null && selectedToken.size()>0) {
                        String[] couponString = selectedToken.toArray(new String[0]);
                        checkoutRequestData.setCoupons(couponString);
                    }

                    EcomDigitalWalletDetails digitalWalletDetails = new EcomDigitalWalletDetails();
                    digitalWalletDetails.setType(2);

                    // A null payment result still sends the checkout, just without a token, card
                    // operator or last four digits. Only the analytics event differs.
                    if (paymentData != null) {
                        logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Payment Data Success");

                        if (paymentData.getPaymentMethodToken() != null && paymentData.getPaymentMethodToken().getToken() != null) {
                            digitalWalletDetails.setToken(paymentData.getPaymentMethodToken().getToken());
                            digitalWalletDetails.setCreditCardOperator(PaymentsUtil.INSTANCE.getCardOperator(paymentData));
                        }

                        if (paymentData.getCardInfo() != null) {
                            digitalWalletDetails.setLastFour(paymentData.getCardInfo().getCardDetails());
                        }
                    }else {
                        logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Payment Data Failure");
                    }
                    // The tip is always sent as "0.0" on this path.
                    checkoutRequestData.setTip("0.0");

                    if (paymentRequest != null && paymentRequest.getAppCustomData() != null &&
                            paymentRequest.getAppCustomData().getPhoneNumber() != null &&
                            paymentRequest.getAppCustomData().getPhoneNumber().length() > 0) {
                        checkoutRequestData.setPhone(paymentRequest.getAppCustomData().getPhoneNumber());
                    }

                    digitalWalletDetails.setCreditCardExpiryMonth(null);
                    digitalWalletDetails.setCreditCardExpiryYear(null);
                    digitalWalletDetails.setBinNumber("000000");
                    checkoutRequestData.setDigitalWalletDetails(digitalWalletDetails);

                    if (orderIdentifier != null){
                        checkoutRequestData.setOrderIdentifier(orderIdentifier);
                    }

                    // serializeNulls keeps the null expiry month and year as explicit JSON nulls.
                    // Plain Gson would omit them.
                    Gson gson = new GsonBuilder().serializeNulls().create();

                    String reqString = gson.toJson(checkoutRequestData);
                    // The overlay and both disabled layouts stay that way until one of the four
                    // callbacks below restores them. Each callback then forwards to the global
                    // notifier and finishes the activity.
                    animationLayout = (RelativeLayout) getActivity().findViewById(R.id.animationlayout);
                    animationLayout.setVisibility(View.VISIBLE);
                    payWithCashLayout.setEnabled(false);
                    ecomDefaultCardLyt.setEnabled(false);
                    VenueWalletManager.getInstance(getActivity()).checkoutOrderPay(paymentRequest.getEmvOrderDetails().getCartID(), paymentRequest.getAppCustomData().getLocatioId(), reqString, new EcommerceWalletAuthorizePayNotifier() {
                        @Override
                        public void onPaySuccess(String result) {
                            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Success");
                            animationLayout.setVisibility(View.GONE);
                            payWithCashLayout.setEnabled(true);
                            ecomDefaultCardLyt.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onPaySuccess(result);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onPayFailure(String result) {

                            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Failure");
                            animationLayout.setVisibility(View.GONE);
                            payWithCashLayout.setEnabled(true);
                            ecomDefaultCardLyt.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onPayFailure(result);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onWalletClosed(int closeBy) {

                            // Closing the wallet logs the same event value as a failed payment.
                            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Failure");
                            animationLayout.setVisibility(View.GONE);
                            payWithCashLayout.setEnabled(true);
                            ecomDefaultCardLyt.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onWalletClosed(closeBy);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onAuthorizeError(PayError payError) {
                            animationLayout.setVisibility(View.GONE);
                            payWithCashLayout.setEnabled(true);
                            ecomDefaultCardLyt.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onAuthorizeError(payError);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onGooglePayAvailableNotifier(boolean value) {
        isGooglePayAvailable = value;
        if (isGooglePayAvailable) {
            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Available");
            // The card list is redrawn only when Google Pay becomes available. If it is
            // unavailable, the event is only logged.
            displayCardList(splitFlag);
        } else {
            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Unavailable");
        }
    }

    private void disableTouch()
    {
        // FLAG_NOT_TOUCHABLE blocks every touch on the whole window until enableTouch clears it.
        // It does nothing while the fragment is detached.
        if (getActivity()!=null)
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enableTouch()
    {
        if (getActivity()!=null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Subscribe
    public void onEvent(UnAuthorizedWalletError error) {
        try {

            if (getActivity() == null) {
                return;
            }

            // The fragment unregisters before leaving so it gets no further events. The
            // isRegistered check lets repeated events pass safely.
            boolean isEventBusRegistered = EventBus.getDefault().isRegistered(this);

            if (isEventBusRegistered) {
                EventBus.getDefault().unregister(this);
            }


            // With a deep-link notifier the fragment reports "not signed in" and pops itself.
            // Without one, the whole activity is finished.
            if (VenueWalletManager.getInstance(getActivity()).getWalletDeeplinkNotifier() != null) {
                VenueWalletManager.getInstance(getActivity()).getWalletDeeplinkNotifier().onFailure(EmkitErrorCode.LOYALTY_USER_NOT_SIGNEDIN);
                getActivity().getSupportFragmentManager().popBackStack();
            }else {
                getActivity().finish();
            }
        } catch (Exception ae) {
        }
    }
}
