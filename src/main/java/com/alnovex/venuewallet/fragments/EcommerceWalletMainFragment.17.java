package com.alnovex.venuewallet.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.ncorti.slidetoact.SlideToActView;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.mobileordering.model.OrderingVendor;
import com.alnovex.venuewallet.model.CheckoutCreditCardData;
import com.alnovex.venuewallet.model.CheckoutRequestData;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EmvOrderVendor;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.model.eMVOrderType;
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
import java.util.ArrayList;

public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier,
        EcommerceWalletClickListener, EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier,
        EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier,
        EcommerceGooglePayNotifier, GooglePayNotifier {
    EcommerceConfigData configResponse;
    private RelativeLayout animationLayout;
    RelativeLayout payWithCashLayout;
    private RelativeLayout ecomDefaultCardLyt;

    boolean cartFlag = false;
    VenueWalletCardsData defaultCardData;
    private boolean splitFlag = false;
    private ArrayList<String> selectedSVCardList = new ArrayList<>();
    private String selectedCreditCard = "";
    private int[] usedOfferings;
    ArrayList<String> selectedToken = new ArrayList<>();
    EmvPaymentRequest paymentRequest;
    SlideToActView swipeToPayView;

    /**
     * Failures reported through this callback are ignored, and the screen is not changed.
     */
    @Override
    public void onFailure(int errorCode, String errorMessage) {

    }

    /**
     * Routes a completed swipe to a payment path. Ticket orders are checked first, then
     * stored-value products, then mobile ordering. Split pay inside a cart can start a checkout
     * directly from here; every other path opens another screen. The slider is hidden at the end
     * whichever path runs.
     */
    void callBackSwipe() {
        if (splitFlag) {//split pay
            if (cartFlag) {//Checkout cart order flow
                if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null &&
                        paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value) {//pay a ticket from Basic cart
                    ticketPay();
                } else if(VenueWalletManager.getInstance(getActivity()).isSvProductFlag()) {
                    // The slider is reset here before the tip screen opens, so it can be swiped
                    // again later; the other branches do not reset it.
                    swipeToPayView.resetSlider();
                    openTipScreen(defaultCardData);
                }else{//Mobile Order flow
                    if (cartFlag && !isTipSupport()) {//Checkout Cart
                        if(paymentRequest != null && paymentRequest.getEmvOrderDetails() != null &&
                                paymentRequest.getEmvOrderDetails().getOrderVendor() == EmvOrderVendor.APPETIZE.value) {
                            /*Appetize orders*/
                            CheckoutRequestData checkoutRequestData = new CheckoutRequestData();
                            // The request takes string ids, so int offerings are converted, e.g.
                            // {12, 7} becomes {"12", "7"}. A null or empty array leaves offerings
                            // unset in the request, and the coupon and stored-value card lists
                            // below follow the same rule.
                            if (usedOfferings != null && usedOfferings.length > 0) {
                                String[] usedOfferingStrArray = new String[usedOfferings.length];
                                for (int j = 0; j < usedOfferings.length; j++) {
                                    usedOfferingStrArray[j] = "" + usedOfferings[j];
                                }
                                checkoutRequestData.setOfferings(usedOfferingStrArray);
                            }
                            if (selectedToken != null && selectedToken.size() > 0) {
                                String[] couponTokenArray = new String[selectedToken.size()];
                                for (int k = 0; k < selectedToken.size(); k++) {
                                    couponTokenArray[k] = "" + selectedToken.get(k);
                                }
                                checkoutRequestData.setCoupons(couponTokenArray);
                            }
                            if (selectedSVCardList != null && selectedSVCardList.size() > 0) {
                                String[] svCardTokenArray = new String[selectedSVCardList.size()];
                                for (int i = 0; i < selectedSVCardList.size(); i++) {
                                    svCardTokenArray[i] = "" + selectedSVCardList.get(i);
                                }
                                checkoutRequestData.setSvCards(svCardTokenArray);
                            }

                            // A credit card is attached only when a non-empty card id was
                            // selected.
                            if (selectedCreditCard != null && selectedCreditCard.length() > 0) {
                                CheckoutCreditCardData creditCardData = new CheckoutCreditCardData();
                                creditCardData.setId("" + selectedCreditCard);
                                checkoutRequestData.setCreditCard(creditCardData);
                            }
                            // The tip is sent as an empty string because this branch is reached
                            // only when tips are not supported.
                            checkoutRequestData.setTip("");
                            // The phone number is sent only when the payment request carries a
                            // non-empty one.
                            if (paymentRequest != null && paymentRequest.getAppCustomData() != null
                                    && paymentRequest.getAppCustomData().getPhoneNumber() != null && paymentRequest.
                                    getAppCustomData().getPhoneNumber().length() > 0) {
                                checkoutRequestData.setPhone(paymentRequest.getAppCustomData().getPhoneNumber());
                            }
                            Gson gson = new Gson();
                            String checkoutRequstString = gson.toJson(checkoutRequestData);
                            // While the checkout call is in flight, the overlay is shown and both
                            // payment choices are disabled so a second payment cannot be started.
                            // Each callback below undoes this before it forwards the result.
                            animationLayout = getActivity().findViewById(R.id.animationlayout);
                            animationLayout.setVisibility(View.VISIBLE);
                            payWithCashLayout.setEnabled(false);
                            ecomDefaultCardLyt.setEnabled(false);
                            // The cart id and location id are taken from the payment request, and
                            // the checkout body is the JSON built above.
                            VenueWalletManager.getInstance(getActivity()).checkoutOrderPay(paymentRequest.getEmvOrderDetails().getCartID(),
                                    paymentRequest.getAppCustomData().getLocatioId()
                                    , checkoutRequstString, new EcommerceWalletAuthorizePayNotifier() {
                                        @Override
                                        public void onPaySuccess(String data) {
                                            animationLayout.setVisibility(View.GONE);
                                            payWithCashLayout.setEnabled(true);
                                            ecomDefaultCardLyt.setEnabled(true);
                                            // The result goes to the manager's shared notifier,
                                            // then the host activity closes. getActivity() can be
                                            // null if the fragment was detached before the
                                            // callback arrived, so it is checked first.
                                            VenueWalletManager.walletAuthorizePayNotifier.onPaySuccess(data);
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }

                                        @Override
                                        public void onPayFailure(String data) {
                                            animationLayout.setVisibility(View.GONE);
                                            payWithCashLayout.setEnabled(true);
                                            ecomDefaultCardLyt.setEnabled(true);
                                            VenueWalletManager.walletAuthorizePayNotifier.onPayFailure(data);
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }

                                        }

                                        @Override
                                        public void onWalletClosed(int errorCode) {
                                            animationLayout.setVisibility(View.GONE);
                                            payWithCashLayout.setEnabled(true);
                                            ecomDefaultCardLyt.setEnabled(true);
                                            VenueWalletManager.walletAuthorizePayNotifier.onWalletClosed(errorCode);
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }

                                        @Override
                                        public void onAuthorizeError(PayError error) {
                                            animationLayout.setVisibility(View.GONE);
                                            payWithCashLayout.setEnabled(true);
                                            ecomDefaultCardLyt.setEnabled(true);
                                            VenueWalletManager.walletAuthorizePayNotifier.onAuthorizeError(error);
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }
                                    });
                        }else {
                            // Non-Appetize cart orders only log the click and clear the pay-back
                            // flag here; no payment is started on this path.
                            logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "default pay");
                            EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Select Default Payment");
                            VenueWalletManager.getInstance(getContext()).setPayBack(false);
                        }
                    } else {
                        // A blank card entry flagged as split opens the tip screen without a
                        // specific card.
                        VenueWalletCardsData venueWalletCardsData = new VenueWalletCardsData();
                        venueWalletCardsData.setSplitFlag(true);
                        openTipScreen(venueWalletCardsData);

                    }
                }
            } else {
                // Split pay outside a cart goes to the details view with no card.
                proceedDetailsView(null);
            }
        } else {
            if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null &&
                    paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value) {//pay a ticket from Basic cart
                ticketPay();
            } else if(VenueWalletManager.getInstance(getActivity()).isSvProductFlag()) {
                openTipScreen(defaultCardData);
            } else {//Mobile Order flow
                openTipScreen(defaultCardData);
            }
        }
        swipeToPayView.setVisibility(View.GONE);
    }

    /**
     * True only when the tips setting is on in the config and the ordering vendor's accept-tips
     * value matches the pre-order tip string, ignoring case. A missing payment request, custom
     * data, vendor or accept-tips value gives false. This reads the static
     * VenueWalletManager.paymentRequest, not this fragment's paymentRequest field.
     */
    private boolean isTipSupport() {
        OrderingVendor vendor = null;
        boolean isTipSupport;
        if (VenueWalletManager.paymentRequest != null && VenueWalletManager.paymentRequest.getAppCustomData() != null
                && VenueWalletManager.paymentRequest.getAppCustomData().getOrderingVendor() != null) {
            vendor = VenueWalletManager.paymentRequest.getAppCustomData().getOrderingVendor();
        }
        isTipSupport = vendor != null && vendor.getVendorAcceptTips() != null &&
                !vendor.getVendorAcceptTips().equalsIgnoreCase(getResources().getString(R.string.order_no_tip))
                && vendor.getVendorAcceptTips().equalsIgnoreCase(getResources().getString(R.string.order_pre_order_tip));
        return configResponse.getConfigDict().getSettings().isTips() && isTipSupport;
    }
}
