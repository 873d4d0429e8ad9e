package com.alnovex.venuewallet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.Gson;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.EcommerceMainActivity;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryViewHolder;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.mobileordering.model.EmvenueOfferingUsages;
import com.alnovex.venuewallet.mobileordering.model.MobileOrderingProcessResponse;
import com.alnovex.venuewallet.mobileordering.model.OrderCardPaymentType;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationCardUsed;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationContents;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationData;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationShoppingCart;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationVendor;
import com.alnovex.venuewallet.mobileordering.model.OrderSVCards;
import com.alnovex.venuewallet.mobileordering.model.PaymentMethod;
import com.alnovex.venuewallet.mobileordering.model.TippedCreditCard;
import com.alnovex.venuewallet.mobileordering.model.TippedData;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceSVProductResponse;
import com.alnovex.venuewallet.model.EmvOrderItem;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.utils.VzCalendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Wallet screen that listens for card, SV-card, coupon, benefit, transfer and Google Pay
 * callbacks. It keeps the user's selections in fields across those callbacks until it moves on to
 * a payment, tip or detail screen.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener, EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier, EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier {

    String userExternalId;
      /**
       * When true, a finished selection leads to the tip flow instead of the card detail view.
       */
      boolean cartFlag = false;

    /**
     * Static, so every instance of this fragment shares it. It is passed on unchanged to the
     * screens opened from here.
     */
    public static String appearanceId = "";
    private boolean isTransferEnable = false;
    private boolean isTransferBenefitsFlag = false;
    private BenefitCardData benefitOfferData;
    private ArrayList<VenueWalletCardsData> transferableSVCardList;

    private ArrayList<String> benefitApplicableList;
    String holdTotalPrice = "";
    EmvPaymentRequest paymentRequest;
    private ViewGroup container = null;

    EcommerceConfigData configResponse;
    /**
     * When true, selections only switch the Next/Pay button, so several payment sources can be
     * combined before going on.
     */
    private boolean splitFlag = false;
    private ArrayList<String> selectedSVCardList = new ArrayList<>();

    private String selectedCreditCard = "";

    private ArrayList<String> selectedSplitCoupons = new ArrayList<>();
    ArrayList<String> selectedToken = new ArrayList<>();
    ArrayList<String> selectedCoupon = new ArrayList<>();

    @Override
    public void selectedCouponCard(String couponID, String token, VenueWalletCardsData data) {
        // Logged on every coupon selection, not once per screen.
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "QR Code");

        // Comma-separated IDs are appended one by one. Entries are never de-duplicated, so picking
        // the same coupon twice adds it twice. A trailing comma such as "A," splits into the
        // single element "A".
        if (couponID.contains(",")){
            String[] couponIDs = couponID.split(",");
            if (couponIDs.length > 1){
                Collections.addAll(selectedCoupon, couponIDs);
            }else {
                selectedCoupon.add(couponIDs[0]);
            }
        }else {
            selectedCoupon.add(couponID);
        }
        // if the token string holds several tokens, replace the token list with them.
        if (token.contains(",")){
            selectedToken = new ArrayList<>();
            String[] split = token.split(",");
            if (split.length > 1){
                Collections.addAll(selectedToken, split);
            }else {
                selectedToken.add(split[0]);
            }
        }else {
            selectedToken.add(token);
        }

        // In split mode with a cart, the Next button leads to tipping only when tips are
        // supported. Otherwise Pay is shown directly.
        if (splitFlag){
            if (cartFlag){
                if (isTipSupport()){
                    displayNextButton();
                }else {
                    displayPayButton();
                }
            }else {
                displayPayButton();
            }

        }else {
            // A single payment with a cart goes straight to the tip screen. It carries every
            // selection made so far in the bundle.
            if (cartFlag){
                // open AddTipFragment
                EcommerceAddTipFragment ecommerceAddTipFragment = new EcommerceAddTipFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymentClass",paymentRequest);
                bundle.putSerializable("configResponse", configResponse);
                bundle.putSerializable("offerCardData",benefitOfferData);
                bundle.putString("appearanceId",appearanceId);
                bundle.putSerializable("walletCardData",data);
                bundle.putBoolean("cartFlag", cartFlag);
                bundle.putString("totalPrice",holdTotalPrice);
                bundle.putString("creditdebitcardid",selectedCreditCard);
                bundle.putStringArrayList("svcardSelectedList",selectedSVCardList);
                // The tip screen always gets a null benefit-applicable list from this path.
                bundle.putStringArrayList("benefitapplicablelist", null);

                bundle.putStringArrayList("couponlist",selectedCoupon);
                bundle.putStringArrayList("couponTokenList",selectedToken);
                ecommerceAddTipFragment.setArguments(bundle);
                // The fragment may already be detached by the time the callback arrives. Without
                // an activity, no transaction can be made.
                if(getActivity() == null)
                    return;
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
                fragmentTransaction.replace(container.getId(), ecommerceAddTipFragment);
                fragmentTransaction.addToBackStack("ticketConfirmationFragment");
                fragmentTransaction.commit();

                // clear
                selectedCreditCard = null;
                selectedSVCardList = new ArrayList<>();
                selectedCoupon = new ArrayList<>();

                // Static flag on the view holder, shared by all rows. It is reset so the category
                // list leaves split mode.
                EcommerceWalletCategoryViewHolder.splitFlag = false;
            }else {
                proceedDetailsView(data);
            }
        }
    }

    @Override
    public void selectedSplitCouponCard(String coupon, boolean flag,VenueWalletCardsData data) {

        // flag true means selected, false means deselected. A comma list on select replaces the
        // whole split selection. A single ID is appended, so duplicates are possible.
        if (flag){
            if (coupon.contains(",")){
                selectedSplitCoupons.clear();
                String [] couponIDs = coupon.split(",");
                if (couponIDs.length > 1){
                    for (int i = 0; i <couponIDs.length  ; i++) {
                        selectedSplitCoupons.add(couponIDs[i]);
                    }
                }else {
                    selectedSplitCoupons.add(couponIDs[0]);
                }
            }else {
                selectedSplitCoupons.add(coupon);
            }
        }else {
            // Deselecting a comma list drops every split coupon. A single ID removes only its
            // first occurrence.
            if (coupon.contains(",")) {
                selectedSplitCoupons.clear();
            }else {
                selectedSplitCoupons.remove(coupon);
            }
        }
        if (splitFlag){
            if (cartFlag){
                if (isTipSupport()){
                    displayNextButton();
                }else {
                    displayPayButton();
                }

            }else {
                displayPayButton();
            }

        }else {
            // Outside split mode, any split-coupon change opens the detail view at once.
            proceedDetailsView(data);
        }
    }

    //  VZ log event
    private void callLogEvent(String eventCategory ,String eventType , String eventValue){

        LogEvent logEvent = new LogEvent();
        logEvent.setEmp2UserId(InitV2Utility.getInstance(getActivity()).getEmp2UserId());
        logEvent.setEventCategory(eventCategory);
        logEvent.setEventType(eventType);
        logEvent.setEventValue(eventValue);
        logEvent.setScreenReference("MOBILE ORDERING");

        // Session ID has the form "<userExternalId>#yyyy-MM-ddTHH:mm:ss". Without an external ID
        // it is just the timestamp.
        if(userExternalId!=null){
            logEvent.setSessionId(userExternalId + "#" + EcommerceWalletUtility.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss"));
        }else {
            logEvent.setSessionId(EcommerceWalletUtility.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss"));
        }
        VzAnalyticsManager.logEventFwk(logEvent);

    }

    @Override
    public void onTransferClick() {
        Logger.d("","");
        showDialog();
    }



    private void showDialog() {

        if (getActivity() == null){
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setMessage(getResources().getString(R.string.ecom_customdialog_description_pay_txt));
        // Transfer goes to the discount-transfer screen only when both flags are set. Otherwise it
        // goes to the benefits-transfer screen.
        if (isTransferBenefitsFlag && isTransferEnable){
            dialog.setTitle(getResources().getString(R.string.ecom_transfer_benefits));
        }else {
            dialog.setTitle(getResources().getString(R.string.ecom_customdialog_pay_title));
        }

        dialog.setPositiveButton(getResources().getString(R.string.ecom_customdialog_continue_pay_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (isTransferBenefitsFlag && isTransferEnable){
                    // Leaving split mode and marking the transfer suite as active must happen
                    // before the new screen reads them.
                    EcommerceWalletCategoryViewHolder.splitFlag = false;
                    VenueWalletManager.getInstance(getActivity()).setTransferSuiteFlag(true);
                    EcommerceTransferDiscountFragment ecommerceTransferDiscountFragment = new EcommerceTransferDiscountFragment();
                    // Unregistered before being replaced, so this fragment stops receiving bus
                    // events while it is off screen.
                    if (EventBus.getDefault().isRegistered(EcommerceWalletMainFragment.this)){
                        EventBus.getDefault().unregister(EcommerceWalletMainFragment.this);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("configResponse", configResponse);
                    bundle.putString("appearanceId",appearanceId);

                    bundle.putStringArrayList("benefitApplicableList", benefitApplicableList);

                    ecommerceTransferDiscountFragment.setArguments(bundle);
                    // The dialog can outlive the fragment's attachment, so the activity is checked
                    // again when the button is pressed.
                    if(getActivity() == null)
                        return;
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
                    fragmentTransaction.replace(container.getId(), ecommerceTransferDiscountFragment);
                    fragmentTransaction.addToBackStack("transferDiscountFragment");
                    fragmentTransaction.commit();
                }else {
                    displayTransferBenefits();
                }



                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(getResources().getString(R.string.ecom_customdialog_view_pay_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The negative button opens transfer history rather than cancelling. The neutral
                // button is the cancel.
                displayTransferHistory();
                dialog.dismiss();
            }
        });
        dialog.setNeutralButton(getResources().getString(R.string.venue_wallet_cancel_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // The button bar's parent type depends on the platform dialog layout. Any failure
                // to cast or restyle it is ignored, and the default layout is kept.
                try {
                    // stack the dialog buttons vertically, aligned to the end
                    LinearLayout buttonLayout = (LinearLayout) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
                    if (buttonLayout != null){
                        buttonLayout.setOrientation(LinearLayout.VERTICAL);
                        buttonLayout.setGravity(Gravity.END);
                    }
                } catch (Exception e) {
                }
            }
        });
        alertDialog.show();
    }

    private void displayTransferBenefits() {

        EcommerceTransferBenefitsFragment ecommerceTransferBenefitsFragment = new EcommerceTransferBenefitsFragment();
        // Marks the non-suite transfer path, the opposite of the positive-button branch in
        // showDialog.
        VenueWalletManager.getInstance(getActivity()).setTransferSuiteFlag(false);

        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("configResponse", configResponse);

        List<Date> startDateList = new ArrayList<>();
        HashMap hashMap = new HashMap<>();

        // Each card is keyed by its start date formatted as yyyy-MM-dd'T'HH:mm:ss. Cards sharing a
        // start date overwrite one another, so only the last one survives. The parsed Date goes
        // into the list used for the nearest-date search.
        for (int i = 0; i < transferableSVCardList.size(); i++) {
            hashMap.put(EcommerceWalletUtility.changeDate(transferableSVCardList.get(i).getStartDate(), "yyyy-MM-dd'T'HH:mm:ss"), transferableSVCardList.get(i));
            startDateList.add(EcommerceWalletUtility.changeDate(transferableSVCardList.get(i).getStartDate()));
        }
        Date date = null;
        VzCalendar currentTime = new VzCalendar();
        // The current time is formatted with a literal 'Z' and parsed back in the device time zone
        // before being used as the search key.
        String timeNow = currentTime.toString("yyyy-MM-dd'T'HH:mm:ss'Z'");

        try {
            VzCalendar currentDate = new VzCalendar("yyyy-MM-dd'T'HH:mm:ss'Z'", timeNow, TimeZone.getDefault());
            Date searchKey = currentDate.getTime();
            date = EcommerceWalletUtility.getNearestDate(startDateList, searchKey);

            if (transferableSVCardList != null && transferableSVCardList.size() > 0) {
                // The nearest date is shifted by the local zone offset before formatting, so the
                // string matches the map keys. Example: an offset of +2 h adds 7,200,000 ms. If
                // the strings do not match, the lookup yields null and no card is passed on.
                long timeInMilllis = date.getTime();
                int offset = Calendar.getInstance().getTimeZone().getOffset(timeInMilllis);
                long l = timeInMilllis + offset;
                date = new Date(l);
                VzCalendar nearestCalendar = new VzCalendar();
                nearestCalendar.setTime(date);
                String dateStr = nearestCalendar.toString("yyyy-MM-dd'T'HH:mm:ss");
                bundle.putSerializable("transferableSVCard", (Serializable) hashMap.get(dateStr));
            }
            bundle.putString("appearanceId",appearanceId);

            ecommerceTransferBenefitsFragment.setArguments(bundle);
            if(getActivity() == null)
                return;
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
            fragmentTransaction.replace(container.getId(), ecommerceTransferBenefitsFragment);
            fragmentTransaction.addToBackStack("transferBenefitsFragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            Logger.d("","");
        }
    }

    private void displayTransferHistory() {
        Intent intent = new Intent(getActivity(), EcommerceMainActivity.class);
        // EcommerceMainActivity opens the transfer history because of this "fromFlag" value.
        intent.putExtra("fromFlag", "history");
        startActivity(intent);
    }

    /**
     * Builds the order-confirmation model from an SV product response. It serializes the model to
     * JSON and shows the confirmation screen with it.
     */
    void makeConfirmationData(EcommerceSVProductResponse svConfirmationRes){
        OrderConfirmationData orderConfirmationData = new OrderConfirmationData();
        orderConfirmationData.setAmountCharged(svConfirmationRes.getTotalAmount());
        orderConfirmationData.setTip(svConfirmationRes.getTipAmount());
        orderConfirmationData.setExternalVendorConfirmation(svConfirmationRes.getPosOrderId());
        orderConfirmationData.setExternalVendorOrderId(svConfirmationRes.getOrder() +"");
        orderConfirmationData.seteCommerceOrderIdentifier(svConfirmationRes.getIdentifier());

        // Only the first entry of the tip-order list is used.
        if (svConfirmationRes.getTipOrders() != null) {
            if (svConfirmationRes.getTipOrders().size() > 0) {
                TippedData tippedOrder = new TippedData();
                tippedOrder.setIdentifier(svConfirmationRes.getTipOrders().get(0).getIdentifier());
                tippedOrder.setFinalAmount(svConfirmationRes.getTipOrders().get(0).getFinalAmount());
                tippedOrder.setStatus(svConfirmationRes.getTipOrders().get(0).getStatus());
                tippedOrder.setSubmitTimestamp(svConfirmationRes.getTipOrders().get(0).getSubmitTimestamp());


                if (svConfirmationRes.getTipOrders().get(0).getCreditCard() != null) {
                    TippedCreditCard tippedCreditCard = new TippedCreditCard();
                    tippedCreditCard.setId(svConfirmationRes.getTipOrders().get(0).getCreditCard().getId());
                    tippedCreditCard.setLast4(svConfirmationRes.getTipOrders().get(0).getCreditCard().getLast4());
                    tippedCreditCard.setOperator(svConfirmationRes.getTipOrders().get(0).getCreditCard().getOperator());
                    tippedCreditCard.setOperatorName(svConfirmationRes.getTipOrders().get(0).getCreditCard().getOperatorName());

                    tippedOrder.setCreditCard(tippedCreditCard);
                }

                orderConfirmationData.setTippedOrder(tippedOrder);
            }
        }

        // When a single tipped order is also present, it overwrites the tipped order taken from
        // the list above.
        if (svConfirmationRes.getTippedOrder() != null){
            TippedData tippedOrder = new TippedData();
            tippedOrder.setIdentifier(svConfirmationRes.getTippedOrder().getIdentifier());
            tippedOrder.setFinalAmount(svConfirmationRes.getTippedOrder().getFinalAmount());
            tippedOrder.setStatus(svConfirmationRes.getTippedOrder().getStatus());
            tippedOrder.setSubmitTimestamp(svConfirmationRes.getTippedOrder().getSubmitTimestamp());

            if (svConfirmationRes.getTippedOrder().getCreditCard() != null){
                TippedCreditCard tippedCreditCard = new TippedCreditCard();
                tippedCreditCard.setId(svConfirmationRes.getTippedOrder().getCreditCard().getId());
                tippedCreditCard.setLast4(svConfirmationRes.getTippedOrder().getCreditCard().getLast4());
                tippedCreditCard.setOperator(svConfirmationRes.getTippedOrder().getCreditCard().getOperator());
                tippedCreditCard.setOperatorName(svConfirmationRes.getTippedOrder().getCreditCard().getOperatorName());

                tippedOrder.setCreditCard(tippedCreditCard);
            }

            orderConfirmationData.setTippedOrder(tippedOrder);
        }

        MobileOrderingProcessResponse mobileOrderingProcessResponse = new MobileOrderingProcessResponse();
        mobileOrderingProcessResponse.setExternalId(svConfirmationRes.getExternalId());
        mobileOrderingProcessResponse.setFinalAmount(svConfirmationRes.getFinalAmount());
        mobileOrderingProcessResponse.setChargeableFinalAmount(svConfirmationRes.getChargeableFinalAmount());
        mobileOrderingProcessResponse.setTotalDiscountAmount(svConfirmationRes.getTotalDiscountAmount());
        mobileOrderingProcessResponse.setTipAmount(svConfirmationRes.getTipAmount());
        if (svConfirmationRes.getCreditCardAmount() != null){
            mobileOrderingProcessResponse.setCreditCardAmount(svConfirmationRes.getCreditCardAmount());
        }
        if (svConfirmationRes.getSvCardsAmount() != null) {
            mobileOrderingProcessResponse.setSvCardsAmount(svConfirmationRes.getSvCardsAmount());
        }

        // The confirmation screen receives the process response only as a JSON string inside the
        // confirmation data.
        Gson gsonResponse = new Gson();
        String response = gsonResponse.toJson(mobileOrderingProcessResponse);

        orderConfirmationData.setFinalizeVendorProcessResponse(response);
        orderConfirmationData.seteCommerceOrderIdentifier(svConfirmationRes.getIdentifier());
        ArrayList<PaymentMethod> customOfferingsInfo = new ArrayList<>();

        if(svConfirmationRes.getOfferingUsages() != null){
            for (int i = 0; i < svConfirmationRes.getOfferingUsages().size(); i++){
                // Offerings with discount type 3 are listed as custom offerings. All other types
                // are listed with the payment methods below. Every usage must have a non-null
                // offering.
                if (svConfirmationRes.getOfferingUsages().get(i).getOffering().getDiscountType() == 3){
                    PaymentMethod method = new PaymentMethod();
                    method.setOperatorName(svConfirmationRes.getOfferingUsages().get(i).getOffering().getName());
                    method.setCardId(svConfirmationRes.getOfferingUsages().get(i).getId());
                    method.setCardType(OrderCardPaymentType.Offerings.value);
                    method.setPriceInfo(svConfirmationRes.getOfferingUsages().get(i).getDiscountAmount());
                    customOfferingsInfo.add(method);
                }
            }
            orderConfirmationData.setCustomOfferingsInfo(customOfferingsInfo);
        }



        ArrayList<PaymentMethod> customPaymentInfo = new ArrayList<>();
        if(svConfirmationRes.getOfferingUsages() != null){
            for (int i = 0; i < svConfirmationRes.getOfferingUsages().size(); i++){

                if (svConfirmationRes.getOfferingUsages().get(i).getOffering().getDiscountType() != 3){
                    PaymentMethod method = new PaymentMethod();
                    method.setOperatorName(svConfirmationRes.getOfferingUsages().get(i).getOffering().getName());
                    method.setCardId(svConfirmationRes.getOfferingUsages().get(i).getId());
                    method.setCardType(OrderCardPaymentType.Offerings.value);
                    method.setPriceInfo(svConfirmationRes.getOfferingUsages().get(i).getDiscountAmount());

                    customPaymentInfo.add(method);
                }
            }
        }

        // Every SV card gets the combined SV-card amount as its price, not a per-card share.
        if(svConfirmationRes.getSvCards() != null){
            if(svConfirmationRes.getSvCards().size() > 0){
                for (int i =0; i < svConfirmationRes.getSvCards().size(); i++){
                    PaymentMethod method = new PaymentMethod();
                    method.setOperatorName(svConfirmationRes.getSvCards().get(i).getName());
                    method.setCardId(svConfirmationRes.getSvCards().get(i).getId());
                    method.setImageUrl(svConfirmationRes.getSvCards().get(i).getImage().getLargex3());
                    method.setCardType(OrderCardPaymentType.Sv_Card.value);
                    method.setPriceInfo(svConfirmationRes.getSvCardsAmount());

                    customPaymentInfo.add(method);
                }
            }
        }

        if(svConfirmationRes.getCreditCard() != null ){
            // A credit card is listed only when its charged amount is above zero. The amount must
            // be a numeric string whenever a credit card is present, or parseDouble throws.
            if (Double.valueOf(Double.parseDouble(svConfirmationRes.getCreditCardAmount())) > 0) {
                PaymentMethod method = new PaymentMethod();
                method.setCardId(svConfirmationRes.getCreditCard().getId());
                method.setLast4Digit(svConfirmationRes.getCreditCard().getLast4());
                method.setOperatorId(svConfirmationRes.getCreditCard().getOperator());
                method.setOperatorName(svConfirmationRes.getCreditCard().getOperatorName());
                method.setCardType(OrderCardPaymentType.Credit_Card.value);
                method.setPriceInfo(svConfirmationRes.getCreditCardAmount());

                customPaymentInfo.add(method);
            }

        }

        orderConfirmationData.setSubmitTimeStamp(svConfirmationRes.getSubmitTimestAmp());
        // Payment order is: non-type-3 offerings, then SV cards, then the credit card.
        orderConfirmationData.setCustomPaymentInfo(customPaymentInfo);

        ArrayList<OrderConfirmationContents> contentsList = new ArrayList<>();
        // Items and point of sale are required. Either one being null stops the confirmation from
        // being built.
        for (int i =0; i <svConfirmationRes.getItems().size(); i++ ){
            OrderConfirmationContents contents = new OrderConfirmationContents();

            contents.setProductId(String.valueOf(svConfirmationRes.getItems().get(i).getId()));
            contents.setProductName(svConfirmationRes.getItems().get(i).getName());
            contents.setProductPrice(svConfirmationRes.getItems().get(i).getUnitPrice());
            contents.setQuantity(svConfirmationRes.getItems().get(i).getQuantity());

            contentsList.add(contents);
        }

        OrderConfirmationVendor orderConfirmationVendor = new OrderConfirmationVendor();
        orderConfirmationVendor.setPoiTitle(svConfirmationRes.getPointOfSale().getName());
        orderConfirmationData.setVendor(orderConfirmationVendor);

        OrderConfirmationShoppingCart orderConfirmationShoppingCart = new OrderConfirmationShoppingCart();
        orderConfirmationShoppingCart.setContents(contentsList);
        orderConfirmationData.setShoppingCart(orderConfirmationShoppingCart);

        // Always attached. It stays empty when no credit card was used.
        OrderConfirmationCardUsed cardUsed = new OrderConfirmationCardUsed();
        if(svConfirmationRes.getCreditCard() != null){
            cardUsed.setLast4(svConfirmationRes.getCreditCard().getLast4());
            cardUsed.setOperatorName(svConfirmationRes.getCreditCard().getOperatorName());
            cardUsed.setOperator(svConfirmationRes.getCreditCard().getOperator());
        }

        orderConfirmationData.setCreditCardUsed(cardUsed);

        Gson gson = new Gson();
        String confirmationResponseString = gson.toJson(orderConfirmationData);

        EcommerceConfirmationFragment ecommerceConfirmationFragment = new EcommerceConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderConfirmationData", confirmationResponseString);
        // Tells the confirmation screen that it was not reached through the back stack.
        bundle.putBoolean("fragmentBackStack", false);
        ecommerceConfirmationFragment.setArguments(bundle);
        loadFragment(ecommerceConfirmationFragment,"orderconfirmation");
    }

}
