package com.alnovex.venuewallet.fragments;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceOrderDetailsAdapter;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.AppSpecificAPI;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcomReviewError;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceReviewItem;
import com.alnovex.venuewallet.model.EcommerceReviewOrder;
import com.alnovex.venuewallet.model.EcommerceReviewOrderResponse;
import com.alnovex.venuewallet.model.EcommerceSVProductReviewOrder;
import com.alnovex.venuewallet.model.EmvPaymentItem;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.model.eMVOrderType;
import com.alnovex.venuewallet.model.eMVPaymentItemType;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceReviewOrderNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.utils.VzCalendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Fragment that builds the order-details summary for wallet checkout and applies card, benefit and
 * review-order discounts to the payment request before showing it.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener, EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier, EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier {

    EcommerceOrderDetailsAdapter ecommerceCheckoutDetailExpandableAdapter;
    private RecyclerView ecomCheckoutExpandableListView;
    private ArrayList<String> checkoutOfferingsList;
    private CardView orderDetailsParentLayout;
    private RelativeLayout orderDetailsHeaderLayout, ecomDefaultCardLyt;
    EmvPaymentRequest paymentRequest;
    /**
     * When true, every review-order callback re-applies the manager's default card through
     * setDefaultPay after the summary is rebuilt.
     */
    boolean cartFlag = false;
    EcommerceConfigData configResponse;
    private TextView payAmountText, dueBalance;
    private BenefitCardData benefitOfferData;
    private String cardOperatorId = null;
    private double payDiscount = 0;
    /**
     * Set once any discount has been written into paymentRequest; while it stays true,
     * showOrderDetails skips the review-order request on later calls.
     */
    boolean discountFlag = false;
    ArrayList<VenueWalletCardsData> benefitsList;
    /**
     * Offering ids the server accepted (or, after an offerings error, the ids left once the
     * rejected ones are removed); also pushed to VenueWalletManager.
     */
    private int[] usedOfferings;
    ProgressBar progressBar;
    View view;

    //Order Details Show
    public void showOrderDetails() {
        // Everything below needs the activity for resources, EmkitInitMaster and
        // VenueWalletManager, so a detached fragment does nothing.
        if (getActivity() == null) {
            return;
        }
        if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
            EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
        }
        // With no payment request the method leaves the current UI untouched, including
        // orderDetailsParentLayout's visibility.
        if (paymentRequest != null) {
            if (benefitOfferData != null && benefitOfferData.getCcOperator() != null) {
                if (cardOperatorId != null) {
                    // Only the first entry of ccOperator is compared, so the list needs at least
                    // one entry. cardOperatorId must be a numeric string, or Integer.parseInt
                    // throws NumberFormatException.
                    if (benefitOfferData.getCcOperator().get(0) == Integer.parseInt(cardOperatorId)) {
                        // A flat discount takes precedence; the percent branch runs only when the
                        // flat amount is zero or less.
                        if (benefitOfferData.getFlatDiscountAmount() > 0) {
                            payDiscount = benefitOfferData.getFlatDiscountAmount();
                            if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                                for (EmvPaymentItem item : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                    // Line items are matched by title against a string resource,
                                    // case-insensitively, so the title text in the request must
                                    // match the localized resource.
                                    if (item.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                                        item.setAmount(payDiscount);
                                        // Here discountFlag is set only when a matching line item
                                        // exists; the percent branch below sets it whenever the
                                        // percent is positive.
                                        discountFlag = true;
                                    }
                                }
                            }
                        } else {
                            if (benefitOfferData.getPercentDiscountAmount() != null && Double.parseDouble(benefitOfferData.getPercentDiscountAmount()) > 0) {
                                // The percent is truncated to an int: "12.7" becomes 12. A value
                                // below 1, such as "0.5", truncates to 0 and is still used as the
                                // divisor below.
                                int discount = (int) Double.parseDouble(benefitOfferData.getPercentDiscountAmount());
                                if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                                    for (EmvPaymentItem item : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                        if (item.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                                            for (EmvPaymentItem item1 : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                                if (item1.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_sub_total_line_item))) {
                                                    // Subtotal divided by the truncated percent: a
                                                    // subtotal of 60.0 with "12.7" gives 60.0 / 12 =
                                                    // 5.0.
                                                    payDiscount = item1.getAmount() / discount;
                                                    item.setAmount(payDiscount);
                                                    if (benefitOfferData.getName() != null) {
                                                        item.setItemTitle(benefitOfferData.getName());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                discountFlag = true;
                            }
                        }
                    }
                }
            }
            //GET CONFIG && OFFER
            EmvPaymentRequest TempPaymentRequest = null;
            // The review-order round trip only happens when no card discount was applied. Because
            // discountFlag is never reset here, a success keeps the discount from being subtracted
            // a second time on a later call.
            if (!discountFlag && paymentRequest != null) {
                // Food orders go through the generic review-order API; every other order type, or
                // a request without order details, takes the stored-value product branch.
                if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.FOOD_ORDER.value) {
                    EcommerceReviewOrder orderObj = new EcommerceReviewOrder();
                    // The review call needs at least one offering, the review-order flow enabled
                    // in config, and a provider equal to the ecom_default resource. Otherwise only
                    // the master card line is stripped from a copy.
                    if (checkoutOfferingsList != null && checkoutOfferingsList.size() > 0 && configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isReviewOrderFlow() && paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getProvider() != null && paymentRequest.getAppCustomData().getProvider().equalsIgnoreCase(getResources().getString(R.string.ecom_default))) {
                        String[] offeringsList = new String[checkoutOfferingsList.size()];
                        for (int i = 0; i < checkoutOfferingsList.size(); i++) {
                            offeringsList[i] = checkoutOfferingsList.get(i);
                        }
                        // The default card layout is hidden and the spinner shown. Every callback
                        // hides the spinner again, and so does the end of this method.
                        ecomDefaultCardLyt.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        orderObj.setOfferings(offeringsList);
                        if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                            for (int i = 0; i < paymentRequest.getEmvPaymentSummary().getPaymentItems().size(); i++) {
                                // Only the first ORDERTOTAL item is used, sent as a string by
                                // concatenation (25.5 becomes "25.5"). With no such item,
                                // totalAmount is left unset.
                                if (paymentRequest.getEmvPaymentSummary().getPaymentItems().get(i).getItemType() == eMVPaymentItemType.ORDERTOTAL.value) {
                                    orderObj.setTotalAmount("" + paymentRequest.getEmvPaymentSummary().getPaymentItems().get(i).getAmount());
                                    break;
                                }
                            }
                        }

                        if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getPosID() != null) {
                            orderObj.setPointofSale(paymentRequest.getAppCustomData().getPosID());
                        }

                        // A new UUID on every call, so repeated reviews of the same cart never
                        // share an identifier.
                        String orderID = UUID.randomUUID().toString();
                        orderObj.setOrderIdentifier(orderID);

                        if (paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getItems() != null) {
                            ArrayList<EcommerceReviewItem> itemsReviewList = new ArrayList<>();
                            for (int i = 0; i < paymentRequest.getEmvOrderDetails().getItems().size(); i++) {
                                EcommerceReviewItem itemObj = new EcommerceReviewItem();
                                itemObj.setId(paymentRequest.getEmvOrderDetails().getItems().get(i).getId());
                                itemObj.setDiscountApplicable(paymentRequest.getEmvOrderDetails().getItems().get(i).getDiscountApplicable());
                                itemObj.setName(paymentRequest.getEmvOrderDetails().getItems().get(i).getName());
                                itemObj.setPrice(paymentRequest.getEmvOrderDetails().getItems().get(i).getPrice());
                                itemObj.setQty(paymentRequest.getEmvOrderDetails().getItems().get(i).getQty());
                                itemObj.setUnitPrice(paymentRequest.getEmvOrderDetails().getItems().get(i).getUnitPrice());
                                itemObj.setSeat(paymentRequest.getEmvOrderDetails().getItems().get(i).getSeat());
                                itemsReviewList.add(itemObj);
                            }
                            orderObj.setItems(itemsReviewList);
                        }
                        // Coupons are always sent as an empty array on this path.
                        String couponsRequestList[] = {};
                        orderObj.setCoupons(couponsRequestList);
                        // getEmvOrderDetails is non-null here, because the enclosing check at the
                        // food-order test requires it.
                        orderObj.setOrderType(paymentRequest.getEmvOrderDetails().getOrderType());
                        orderObj.setOrderingEngine(paymentRequest.getEmvOrderDetails().getOrderingEngine());
                        String payLoad = new Gson().toJson(orderObj);
                        String url = null;
                        // configResponse is non-null here because the condition above already
                        // checked it. If no API entry matches the review-order name, url stays
                        // null and is passed on as null.
                        if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
                            for (AppSpecificAPI ecomConfig : configResponse.getConfigDict().getAppSpecificAPI()) {
                                if (ecomConfig.getApi() != null && ecomConfig.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_review_order))) {
                                    url = ecomConfig.getApiPath();
                                    break;
                                }
                            }
                        }
                        VenueWalletManager.getInstance(getActivity()).reviewOrder(url, payLoad, new EcommerceReviewOrderNotifier() {
                            @Override
                            public void onEcommerceReviewOrderSuccess(String response) {
                                // Shadows the outer TempPaymentRequest; assignments in this
                                // callback never reach the fallback at the end of the method.
                                EmvPaymentRequest TempPaymentRequest = null;
                                progressBar.setVisibility(View.GONE);
                                EcommerceReviewOrderResponse reviewOrderResponse = new Gson().fromJson(response, EcommerceReviewOrderResponse.class);
                                // With a missing or empty usedOfferings array, a success only
                                // hides the spinner: no discount, no adapter rebuild, no default
                                // card.
                                if (reviewOrderResponse != null && reviewOrderResponse.getUsedOfferings() != null && reviewOrderResponse.getUsedOfferings().length > 0) {
                                    usedOfferings = new int[reviewOrderResponse.getUsedOfferings().length];
                                    usedOfferings = reviewOrderResponse.getUsedOfferings();
                                    VenueWalletManager.getInstance(getActivity()).setUsedOfferings(usedOfferings);
                                    double discountAmt = 0;
                                    // discountAmount must be a numeric string; null or non-numeric
                                    // text makes Double.parseDouble throw.
                                    discountAmt = Double.parseDouble(reviewOrderResponse.getDiscountAmount());
                                    ArrayList<BenefitCardData> myBenefitsList = VenueWalletManager.getInstance(getActivity()).getBenefitsList();
                                    String title = null;
                                    String imageUrl = null;
                                    if (myBenefitsList != null) {
                                        for (int i = 0; i < myBenefitsList.size(); i++) {
                                            if (myBenefitsList.get(i).getOfferingCard() != null) {
                                                if (myBenefitsList.get(i).getOfferingCard().getCategory() != null && myBenefitsList.get(i).getOfferingCard().getCategory().getName() != null && myBenefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_applicable_benefit))) {
                                                    // Only the first used offering is matched against
                                                    // the benefits list for a title and image; if
                                                    // several benefits match, the last one wins.
                                                    if (reviewOrderResponse.getUsedOfferings()[0] == myBenefitsList.get(i).getId()) {
                                                        title = myBenefitsList.get(i).getName();
                                                        if (myBenefitsList.get(i).getOfferingCard() != null && myBenefitsList.get(i).getOfferingCard().getImage() != null && myBenefitsList.get(i).getOfferingCard().getImage().getNormal() != null) {
                                                            imageUrl = myBenefitsList.get(i).getOfferingCard().getImage().getNormal();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                                        for (EmvPaymentItem itemOne : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                            // Every line titled ecom_discount takes discountAmt,
                                            // and the order-total line is reduced by it.
                                            if (itemOne.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.ecom_discount))) {
                                                for (EmvPaymentItem item1 : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                                    if (item1.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_order_total_line_item))) {
                                                        // New total = total − discount: an order total of
                                                        // 40.00 with a discount of 5.00 becomes 35.00, and
                                                        // the discount line shows 5.00.
                                                        payDiscount = item1.getAmount() - discountAmt;
                                                        item1.setAmount(new Double(payDiscount));
                                                        itemOne.setAmount(new Double(discountAmt));
                                                        // The total is looked up in the activity's layout.
                                                        // payAmountText and dueBalance are only updated when
                                                        // that view exists.
                                                        TextView textView = getActivity().findViewById(R.id.wallet_total_price);
                                                        if (textView != null) {
                                                            // String.format without a locale uses the device
                                                            // default, so the decimal separator can be a comma,
                                                            // e.g. "$35,00".
                                                            textView.setText("$" + String.format("%.2f", payDiscount));
                                                            if (payAmountText != null) {
                                                                payAmountText.setText("$" + String.format("%.2f", payDiscount));
                                                            }

                                                            if (dueBalance != null) {
                                                                dueBalance.setText("$" + String.format("%.2f", payDiscount));
                                                            }
                                                        }

                                                        //If Title and Image Changes
                                                        if (title != null) {
                                                            itemOne.setItemTitle(title);
                                                        }

                                                        if (imageUrl != null) {
                                                            itemOne.setImageURL(imageUrl);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    discountFlag = true;
                                    // The header's tag must be set (getTag() is dereferenced). Tag
                                    // "0" shows a Gson deep copy with its items cleared, so
                                    // paymentRequest keeps its items for the other state.
                                    if (orderDetailsHeaderLayout.getTag().toString().equalsIgnoreCase("0")) {
                                        TempPaymentRequest = new Gson().fromJson(new Gson().toJson(paymentRequest), EmvPaymentRequest.class);
                                        TempPaymentRequest.getEmvOrderDetails().setItems(new ArrayList<>());
                                        ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), TempPaymentRequest);
                                    } else {
                                        ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), paymentRequest);
                                    }
                                    ecomCheckoutExpandableListView.setAdapter(ecommerceCheckoutDetailExpandableAdapter);
                                    // The default card is re-applied after the adapter is
                                    // replaced.
                                    if (cartFlag) {
                                        VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                        if (myCardData != null) {
                                            setDefaultPay(myCardData);
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onEcommerceReviewOrderFailure() {
                                progressBar.setVisibility(View.GONE);
                                if (cartFlag) {
                                    VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                    if (myCardData != null) {
                                        setDefaultPay(myCardData);
                                    }
                                }
                            }

                            @Override
                            public void onEcommerceReviewOrderOfferingsFailure(EcomReviewError response) {
                                progressBar.setVisibility(View.GONE);
                                if (cartFlag) {
                                    VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                    if (myCardData != null) {
                                        setDefaultPay(myCardData);
                                    }
                                }
                                // Rejected offerings are removed and the rest are stored as used.
                                // Each entry in checkoutOfferingsList must parse as an int.
                                if (response != null && response.getExtra() != null && response.getExtra().getOfferingErrors() != null && response.getExtra().getOfferingErrors().size() > 0) {
                                    ArrayList<String> mydata = (ArrayList<String>) checkoutOfferingsList.clone();
                                    // The map collapses duplicate ids, and HashMap iteration order
                                    // decides the order in usedOfferings. For example,
                                    // ["3","7","9"] with an error for 7 gives {3, 9} in no fixed
                                    // order.
                                    Map<Integer, Integer> mapData = new HashMap<>();
                                    for (int i = 0; i < checkoutOfferingsList.size(); i++) {
                                        mapData.put(Integer.parseInt(checkoutOfferingsList.get(i)), Integer.parseInt(checkoutOfferingsList.get(i)));
                                    }
                                    for (int i = 0; i < response.getExtra().getOfferingErrors().size(); i++) {
                                        int id = response.getExtra().getOfferingErrors().get(i).getOfferingId();
                                        if (mapData.containsKey(id)) {
                                            mapData.remove(id);
                                        }
                                    }
                                    usedOfferings = new int[mapData.size()];
                                    int i = 0;
                                    for (Map.Entry<Integer, Integer> e : mapData.entrySet()) {
                                        usedOfferings[i] = e.getKey();
                                        i = i + 1;
                                    }
                                    VenueWalletManager.getInstance(getActivity()).setUsedOfferings(usedOfferings);
                                    String str = "";
                                    Logger.d("",str);
                                }

                            }
                        });

                    } else {
                        //Copy of the request without the master card line item
                        String TempPaymentRequestJson = new Gson().toJson(paymentRequest);
                        // Gson round trip gives a deep copy, so removing the master card line
                        // changes only what is displayed, not paymentRequest.
                        TempPaymentRequest = new Gson().fromJson(TempPaymentRequestJson, EmvPaymentRequest.class);
                        if (TempPaymentRequest != null && TempPaymentRequest.getEmvPaymentSummary() != null && TempPaymentRequest.getEmvPaymentSummary().getPaymentItems() != null) {
                            Iterator<EmvPaymentItem> itemIterator = TempPaymentRequest.getEmvPaymentSummary().getPaymentItems().iterator();
                            while (itemIterator.hasNext()) {
                                EmvPaymentItem itemOne = itemIterator.next();
                                if (itemOne != null && itemOne.getItemTitle() != null && itemOne.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                                    // Removal goes through the iterator, because removing from the
                                    // list inside a for-each would throw
                                    // ConcurrentModificationException.
                                    itemIterator.remove();
                                }
                            }
                        }
                    }
                } else {
                    // The stored-value product review runs only when the manager's SV product flag
                    // is set and the review-order flow is enabled.
                    if (VenueWalletManager.getInstance(getActivity()).isSvProductFlag() && configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isReviewOrderFlow()) {
                        progressBar.setVisibility(View.VISIBLE);
                        String str = "";
                        Logger.d("",str);
                        String getUrl = null;
                        boolean sendForOtherFlag = false;
                        if (paymentRequest.getAppCustomData() != null) {
                            sendForOtherFlag = paymentRequest.getAppCustomData().isBuyForOthers();
                        }

                        // Buying for others and buying for oneself use different API names. If
                        // neither is configured, getUrl stays null.
                        if (sendForOtherFlag) {
                            if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
                                for (AppSpecificAPI ecomConfig : configResponse.getConfigDict().getAppSpecificAPI()) {
                                    if (ecomConfig.getApi() != null && ecomConfig.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_sv_product_review_order))) {
                                        getUrl = ecomConfig.getApiPath();
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
                                for (AppSpecificAPI ecomConfig : configResponse.getConfigDict().getAppSpecificAPI()) {
                                    if (ecomConfig.getApi() != null && ecomConfig.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_sv_product_review_order_self))) {
                                        getUrl = ecomConfig.getApiPath();
                                        break;
                                    }
                                }
                            }
                        }
                        EcommerceSVProductReviewOrder orderObj = new EcommerceSVProductReviewOrder();
                        if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getSvProductID() != null) {
                            // svProductID must be a numeric string; when it is absent, the product
                            // field is left unset.
                            orderObj.setSvProduct(Integer.parseInt(paymentRequest.getAppCustomData().getSvProductID()));
                        }
                        String orderIdentifier = UUID.randomUUID().toString();
                        orderObj.setOrderIdentifier(orderIdentifier);
                        // The same identifier is sent in the payload and kept in the manager.
                        VenueWalletManager.getInstance(getActivity()).setSvProductIdentifier(orderIdentifier);

                        VzCalendar calendarObj = new VzCalendar();
                        // Current UTC time. The pattern uses "hh", a 12-hour field with no AM/PM
                        // marker, and a literal Z: 14:05 UTC is written as "... 02:05:00Z".
                        String strDate = calendarObj.toString("yyyy-MM-dd hh:mm:ss'Z'", TimeZone.getTimeZone("UTC"));
                        orderObj.setDeliverAt(strDate);
                        // Recipient email, names and note are sent only when buying for others;
                        // null fields are left unset.
                        if (sendForOtherFlag) {
                            if (paymentRequest.getAppCustomData() != null) {
                                if (paymentRequest.getAppCustomData().getEmailAddress() != null) {
                                    orderObj.setEmailRecipient(paymentRequest.getAppCustomData().getEmailAddress());
                                }

                                if (paymentRequest.getAppCustomData().getFirstName() != null) {
                                    orderObj.setRecipientFirstName(paymentRequest.getAppCustomData().getFirstName());
                                }

                                if (paymentRequest.getAppCustomData().getLastName() != null) {
                                    orderObj.setRecipientLastName(paymentRequest.getAppCustomData().getLastName());
                                }

                                if (paymentRequest.getAppCustomData().getNote() != null) {
                                    orderObj.setUserMessage(paymentRequest.getAppCustomData().getNote());
                                }
                            }
                        }

                        String payLoad = new Gson().toJson(orderObj);
                        VenueWalletManager.getInstance(getActivity()).svProductReviewOrder(getUrl, payLoad, new EcommerceReviewOrderNotifier() {
                            @Override
                            public void onEcommerceReviewOrderSuccess(String response) {
                                EmvPaymentRequest TempPaymentRequest = null;
                                String str = "";
                                Logger.d("", str);
                                progressBar.setVisibility(View.GONE);
                                // Same discount handling as the food-order success callback, but
                                // against the stored-value response.
                                EcommerceReviewOrderResponse reviewOrderResponse = new Gson().fromJson(response, EcommerceReviewOrderResponse.class);
                                if (reviewOrderResponse != null && reviewOrderResponse.getUsedOfferings() != null && reviewOrderResponse.getUsedOfferings().length > 0) {
                                    usedOfferings = new int[reviewOrderResponse.getUsedOfferings().length];
                                    usedOfferings = reviewOrderResponse.getUsedOfferings();
                                    VenueWalletManager.getInstance(getActivity()).setUsedOfferings(usedOfferings);
                                    double discountAmt = 0;
                                    discountAmt = Double.parseDouble(reviewOrderResponse.getDiscountAmount());
                                    ArrayList<BenefitCardData> myBenefitsList = VenueWalletManager.getInstance(getActivity()).getBenefitsList();
                                    String title = null;
                                    String imageUrl = null;
                                    if (myBenefitsList != null) {
                                        for (int i = 0; i < myBenefitsList.size(); i++) {
                                            if (myBenefitsList.get(i).getOfferingCard() != null) {
                                                if (myBenefitsList.get(i).getOfferingCard().getCategory() != null && myBenefitsList.get(i).getOfferingCard().getCategory().getName() != null && myBenefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_applicable_benefit))) {
                                                    if (reviewOrderResponse.getUsedOfferings()[0] == myBenefitsList.get(i).getId()) {
                                                        title = myBenefitsList.get(i).getName();
                                                        if (myBenefitsList.get(i).getOfferingCard() != null && myBenefitsList.get(i).getOfferingCard().getImage() != null && myBenefitsList.get(i).getOfferingCard().getImage().getNormal() != null) {
                                                            imageUrl = myBenefitsList.get(i).getOfferingCard().getImage().getNormal();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                                        for (EmvPaymentItem itemOne : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                            if (itemOne.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.ecom_discount))) {
                                                for (EmvPaymentItem item1 : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                                    if (item1.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_order_total_line_item))) {
                                                        payDiscount = item1.getAmount() - discountAmt;
                                                        item1.setAmount(new Double(payDiscount));
                                                        itemOne.setAmount(new Double(discountAmt));
                                                        TextView textView = getActivity().findViewById(R.id.wallet_total_price);
                                                        if (textView != null) {
                                                            textView.setText("$" + String.format("%.2f", payDiscount));
                                                            if (payAmountText != null) {
                                                                payAmountText.setText("$" + String.format("%.2f", payDiscount));
                                                            }

                                                            if (dueBalance != null) {
                                                                dueBalance.setText("$" + String.format("%.2f", payDiscount));
                                                            }
                                                        }

                                                        //If Title and Image Changes
                                                        if (title != null) {
                                                            itemOne.setItemTitle(title);
                                                        }

                                                        if (imageUrl != null) {
                                                            itemOne.setImageURL(imageUrl);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    discountFlag = true;
                                    // The header tag must be set, and the order details must be
                                    // non-null for setItems. This branch does not check
                                    // getEmvOrderDetails beforehand.
                                    if (orderDetailsHeaderLayout.getTag().toString().equalsIgnoreCase("0")) {
                                        TempPaymentRequest = new Gson().fromJson(new Gson().toJson(paymentRequest), EmvPaymentRequest.class);
                                        TempPaymentRequest.getEmvOrderDetails().setItems(new ArrayList<>());
                                        ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), TempPaymentRequest);
                                    } else {
                                        ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), paymentRequest);
                                    }
                                    ecomCheckoutExpandableListView.setAdapter(ecommerceCheckoutDetailExpandableAdapter);
                                    if (cartFlag) {
                                        VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                        if (myCardData != null) {
                                            setDefaultPay(myCardData);
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onEcommerceReviewOrderFailure() {
                                String str = "";
                                Logger.d("", str);
                                progressBar.setVisibility(View.GONE);
                                if (cartFlag) {
                                    VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                    if (myCardData != null) {
                                        setDefaultPay(myCardData);
                                    }
                                }
                            }

                            @Override
                            public void onEcommerceReviewOrderOfferingsFailure(EcomReviewError response) {
                                String str = "";
                                Logger.d("", str);
                                progressBar.setVisibility(View.GONE);
                                if (cartFlag) {
                                    VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                    if (myCardData != null) {
                                        setDefaultPay(myCardData);
                                    }
                                }
                            }
                        });

                    } else {
                        //Copy of the request without the master card line item
                        String TempPaymentRequestJson = new Gson().toJson(paymentRequest);
                        // Deep copy without the master card line; paymentRequest itself keeps the
                        // line.
                        TempPaymentRequest = new Gson().fromJson(TempPaymentRequestJson, EmvPaymentRequest.class);
                        if (TempPaymentRequest != null && TempPaymentRequest.getEmvPaymentSummary() != null && TempPaymentRequest.getEmvPaymentSummary().getPaymentItems() != null) {
                            Iterator<EmvPaymentItem> itemIterator = TempPaymentRequest.getEmvPaymentSummary().getPaymentItems().iterator();
                            while (itemIterator.hasNext()) {
                                EmvPaymentItem itemOne = itemIterator.next();
                                if (itemOne != null && itemOne.getItemTitle() != null && itemOne.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                                    itemIterator.remove();
                                }
                            }
                        }
                    }
                }
            }
            // No trimmed copy was made, so the live paymentRequest is displayed, including any
            // discounts written into it above.
            if (TempPaymentRequest == null) {
                TempPaymentRequest = paymentRequest;
            }
            // Touch is re-enabled and the spinner hidden as soon as this method finishes,
            // independently of any pending review callback.
            if (progressBar != null) {
                enableTouch();
                progressBar.setVisibility(View.GONE);
            }

            //Update Ui
            if (orderDetailsHeaderLayout.getTag().toString().equalsIgnoreCase("0")) {
                EmvPaymentRequest tmpObj = new Gson().fromJson(new Gson().toJson(TempPaymentRequest), EmvPaymentRequest.class);
                tmpObj.getEmvOrderDetails().setItems(new ArrayList<>());
                ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), tmpObj);
            } else {
                ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), TempPaymentRequest);
            }

            ecomCheckoutExpandableListView.setAdapter(ecommerceCheckoutDetailExpandableAdapter);
            // The order details card only becomes visible through this path, and only when
            // paymentRequest is non-null.
            orderDetailsParentLayout.setVisibility(View.VISIBLE);
        }
    }

}
