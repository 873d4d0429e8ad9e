package com.alnovex.venuewallet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.ncorti.slidetoact.SlideToActView;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.model.TicketMasterErrorEvent;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryViewHolder;
import com.alnovex.venuewallet.holder.MyWalletEventBus;
import com.alnovex.venuewallet.holder.PreAuthErrorEvent;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceSVCardType;
import com.alnovex.venuewallet.model.EcommerceSvCardPlayerBalance;
import com.alnovex.venuewallet.model.EmvPaymentItem;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.model.eMVOrderType;
import com.alnovex.venuewallet.model.ordering.ExternalLocationData;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Wallet screen for choosing how to pay: credit cards, stored-value cards, offers and coupons. It
 * either pays a ticket order directly or hands the selection to the tip screen when paying from a
 * cart. It listens for card selection, identity, location and payment result callbacks.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier,
        EcommerceWalletClickListener, EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier
        , EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier, EcommerceGooglePayNotifier,
        GooglePayNotifier {
    EcommerceConfigData configResponse;
    RelativeLayout payWithCashLayout;
    SlideToActView swipeToPayView;
    TextView ecomCardNumber;
    ImageView defaultCardImg;
    boolean cartFlag = false;
    ArrayList<VenueWalletCardsData> svCardList;
    EmvPaymentRequest paymentRequest;
    String userExternalId;
    ArrayList<EcommerceSvCardPlayerBalance> svCardBalances;
    String holdTotalPrice = "";
    private String cardOperatorId = null;
    private String cardId = null;
    private ViewGroup container = null;
    private BenefitCardData benefitOfferData;
    private RelativeLayout ecomDefaultCardLyt;
    private LinearLayout cardDetailLayout;
    private LinearLayout cardCheckoutDetailLayout;
    private RelativeLayout defaultCardNextLyt;
    private TextView defaultCardTypeNext;
    private View separatorView;
    /**
     * Static, so one value is shared by every instance of this fragment and is read when building
     * the tip screen arguments.
     */
    public static String appearanceId = "";
    private ArrayList<String> itemBenefitsList;
    private double payDiscount = 0.0;

    private boolean splitFlag = false;
    private ArrayList<String> selectedSVCardList = new ArrayList<>();
    /**
     * An empty string means no credit card is selected. It is set to null after handing off to the
     * tip screen.
     */
    private String selectedCreditCard = "";

    boolean discountFlag = false;
    private ArrayList<String> selectedSplitCoupons = new ArrayList<>();

    ArrayList<String> selectedToken = new ArrayList<>();
    ArrayList<String> selectedCoupon = new ArrayList<>();

    /**
     * Fills in player id, expiry and balance on the stored-value cards before the list is redrawn.
     * Balances are used only when both lists are non-empty and the user has a non-empty external
     * id. Otherwise every card loses its player and external id. Card types are matched by
     * comparing the stored type string with each type code written as text.
     */
    void setSvcardBalance() {
        if (svCardList != null && svCardList.size() > 0
                && svCardBalances != null && svCardBalances.size() > 0
                && userExternalId != null && !userExternalId.equalsIgnoreCase("")) {
            for (int i = 0; i < svCardList.size(); i++) {
                if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode())) {
                    VenueWalletCardsData data = svCardList.get(i);
                    data.setPlayerId(svCardList.get(i).getPlayerId());
                    data.setExpiryDate(svCardList.get(i).getExpiryDate());
                    data.setBalance(svCardList.get(i).getBalance());
                    data.setSvCardType(Integer.parseInt(svCardList.get(i).getType()));
                } else if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.COMPS.getTypeCode())) {
                    VenueWalletCardsData data = svCardList.get(i);
                    // Only the first balance entry is used, and only when its player id matches
                    // the signed-in user. A balance belonging to another player is never copied
                    // onto these cards.
                    if (svCardBalances.size() > 0
                            && svCardBalances.get(0).getPlayerId().equalsIgnoreCase(userExternalId)) {
                        if (svCardBalances
                                .get(0).getBalances().getComp() != null) {
                            data.setPlayerId(svCardBalances.get(0).getPlayerId());
                            data.setExpiryDate(svCardBalances.get(0).getBalances().getComp().getEpirationDt());
                            data.setBalance(svCardBalances.get(0).getBalances().getComp().getBalanceValue());
                            data.setSvCardType(Integer.parseInt(svCardList.get(i).getType()));
                        }
                    }
                } else if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.POINTS.getTypeCode())) {
                    VenueWalletCardsData data = svCardList.get(i);
                    if (svCardBalances.size() > 0
                            && svCardBalances.get(0).getPlayerId().equalsIgnoreCase(userExternalId)) {
                        if (svCardBalances
                                .get(0).getBalances().getValue() != null) {
                            data.setPlayerId(svCardBalances.get(0).getPlayerId());
                            data.setExpiryDate(svCardBalances.get(0).getBalances().getValue().getEpirationDt());
                            data.setBalance(svCardBalances.get(0).getBalances().getValue().getBalanceValue());
                            data.setSvCardType(Integer.parseInt(svCardList.get(i).getType()));
                        }
                    }
                } else if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode())) {
                    // Gift cards and value transferable cards are not tied to a player, so their
                    // ids are cleared even when balances are present.
                    VenueWalletCardsData data = svCardList.get(i);
                    data.setPlayerId(null);
                    data.setExternalId(null);
                }else if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode())) {
                    VenueWalletCardsData data = svCardList.get(i);
                    data.setPlayerId(null);
                    data.setExternalId(null);
                }
            }
        } else {
            if (svCardList != null) {
                for (int i = 0; i < svCardList.size(); i++) {
                    VenueWalletCardsData data = svCardList.get(i);
                    data.setPlayerId(null);
                    data.setExternalId(null);
                }
            }
        }
        // Runs on every path, so the list is redrawn even when no balance was applied.
        displayCardList(splitFlag);
    }

    /**
     * This method use to execute ticket pay API
     */
    public void ticketPay() {
        EmkitAppearanceConfig emkitConfig = null;
        if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
            emkitConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
        }
        if (paymentRequest != null && paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value) {
            // In cart mode the pay controls are disabled behind an overlay. onEvent re-enables
            // them when an error event arrives.
            if (cartFlag) {
                final RelativeLayout animationLayout = (RelativeLayout) getActivity().findViewById(R.id.animationlayout);
                if (animationLayout != null) {
                    payWithCashLayout.setEnabled(false);
                    ecomDefaultCardLyt.setEnabled(false);
                    animationLayout.setVisibility(View.VISIBLE);
                    // Swallow clicks while the payment animation is shown
                    animationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
            HashMap<Object, Object> discountMap = new HashMap<>();
            if (emkitConfig != null && emkitConfig.getPromoCardType() != null && emkitConfig.getPromoCardType().length() > 0) {
                if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null
                        && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                    for (EmvPaymentItem emvPaymentItem : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                        if (emvPaymentItem.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))
                                && emvPaymentItem.getAmount() > 0
                                && emkitConfig.getPromoCardType().equalsIgnoreCase(cardOperatorId)) {
                            // If several card line items qualify, the last one wins. payDiscount
                            // is a field that is not reset here, so when nothing matches it keeps
                            // the value from an earlier call.
                            payDiscount = emvPaymentItem.getAmount();
                        }
                    }
                }
                if (emkitConfig.getPromoCardType().equalsIgnoreCase(cardOperatorId)) {

                    discountMap.put("discountFlag", true);
                    discountMap.put("payDiscount", payDiscount);
                    discountMap.put("payDiscountPercentage", emkitConfig.getPromoCardDiscountPercentage());
                }
            }

            // Registered before the pre-auth call so that error events posted during it reach the
            // onEvent handlers. It is unregistered in onDestroyView.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null
                    && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                for (EmvPaymentItem emvPaymentItem : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                    // Once an item is renamed to the offer name, it no longer matches the line
                    // item title. The removal loop below therefore skips it.
                    if (emvPaymentItem.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                        if (benefitOfferData != null && benefitOfferData.getName() != null) {
                            emvPaymentItem.setItemTitle(benefitOfferData.getName());
                        }
                    }
                }
            }

            // Without a discount, the card discount line item is dropped from the summary
            if (!discountFlag) {
                if (paymentRequest != null && paymentRequest != null && paymentRequest.getEmvPaymentSummary() != null
                        && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null) {
                    Iterator<EmvPaymentItem> itemIterator = paymentRequest.getEmvPaymentSummary().getPaymentItems().iterator();
                    while (itemIterator.hasNext()) {
                        EmvPaymentItem emvPaymentItem = itemIterator.next();
                        if (emvPaymentItem != null && emvPaymentItem.getItemTitle() != null && emvPaymentItem.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                            itemIterator.remove();
                        }
                    }
                }
            }

            VenueWalletManager.getInstance(getActivity()).getTicketPreAuthOrder(getActivity(), cardId, discountMap, paymentRequest);
        }
    }

    @Subscribe
    public void onEvent(MyWalletEventBus myWalletEventBus) {
        final RelativeLayout animationLayout = (RelativeLayout) getActivity().findViewById(R.id.animationlayout);
        if (animationLayout != null) {
            animationLayout.setVisibility(View.GONE);
        }
        payWithCashLayout.setEnabled(true);
        ecomDefaultCardLyt.setEnabled(true);
        showAlertDialog(myWalletEventBus.getErrorMessage(), true);
    }

    @Subscribe
    public void onEvent(PreAuthErrorEvent preAuthErrorEvent) {
        payWithCashLayout.setEnabled(true);
        ecomDefaultCardLyt.setEnabled(true);
        final RelativeLayout animationLayout = (RelativeLayout) getActivity().findViewById(R.id.animationlayout);
        if (animationLayout != null) {
            animationLayout.setVisibility(View.GONE);
        }
        showAlertDialog(preAuthErrorEvent.getErrorMessage(), false);
    }

    /**
     * This method use to display alert for the payment errors.
     */
    public void showAlertDialog(String string, final boolean closeType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setMessage(string);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (closeType) {
                    TicketMasterErrorEvent preAuthErrorEvent = new TicketMasterErrorEvent();
                    preAuthErrorEvent.setCloseCart(true);
                    EventBus.getDefault().post(preAuthErrorEvent);
                    getActivity().finish();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching this fragment after its views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        enableTouch();
    }

    @Override
    public void selectedCard(String walletCardSelectedId, boolean isSelected, VenueWalletCardsData walletCardData) {
        if (isSelected) {
            selectedCreditCard = walletCardSelectedId;
        } else {
            selectedCreditCard = "";
        }
        // In cart mode with tip support the user goes to the tip step through Next. Otherwise Pay
        // is shown directly.
        if (splitFlag) {
            if (cartFlag) {
                if (isTipSupport()) {
                    displayNextButton();
                } else {
                    displayPayButton();
                }
            } else {
                displayPayButton();
            }
        } else {
            if (walletCardData.getCardSegrigationType() != 11) {
                walletCardData.setCreditCard(true);
            } else {
                selectedCreditCard = "";
                if (isSelected) {
                    selectedSVCardList.add(walletCardData.getId());
                }
            }
            if (isSelected) {
                proceedDetailsView(walletCardData);
            }
        }
    }

    @Override
    public void selectedSVCard(String walletCardSelectedId, boolean isSelected, VenueWalletCardsData walletCardData) {
        if (isSelected) {
            // Duplicates are not checked, and remove drops only the first equal id.
            selectedSVCardList.add(walletCardSelectedId);
        } else {
            selectedSVCardList.remove(walletCardSelectedId);
        }
        if (splitFlag) {
            if (cartFlag) {
                if (isTipSupport()) {
                    displayNextButton();
                } else {
                    displayPayButton();
                }
            } else {
                displayPayButton();
            }
        } else {
            proceedDetailsView(walletCardData);
        }
    }

    public void displayNextButton() {
        // The first branch applies only when all four are null. The lists are created non-null, so
        // the bar normally shows only when a credit card is selected together with at least one
        // stored-value card, coupon or token.
        if ((selectedCreditCard == null && selectedSVCardList == null && selectedSplitCoupons == null && selectedToken == null)) {
            ecomDefaultCardLyt.setVisibility(View.GONE);
        } else if ((selectedCreditCard != null && selectedCreditCard.length() > 0 && (selectedSVCardList.size() > 0 || selectedSplitCoupons.size() > 0 || selectedToken.size() > 0))) {
            if (ecomDefaultCardLyt != null) {
                ecomDefaultCardLyt.setVisibility(View.VISIBLE);
                defaultCardNextLyt.setVisibility(View.VISIBLE);
                if (cartFlag) {
                    cardDetailLayout.setVisibility(View.GONE);
                    cardCheckoutDetailLayout.setVisibility(View.GONE);
                }
                ecomCardNumber.setVisibility(View.INVISIBLE);
                defaultCardImg.setVisibility(View.INVISIBLE);
                if (separatorView != null) {
                    separatorView.setVisibility(View.GONE);
                }
                String ecomNext = getActivity().getString(R.string.ecom_next);
                defaultCardTypeNext.setText(ecomNext);
            }
        } else {
            ecomDefaultCardLyt.setVisibility(View.GONE);
        }
    }

    public void displayPayButton() {
        if ((selectedCreditCard == null && selectedSVCardList == null && selectedSplitCoupons == null && selectedToken == null)) {
            if (ecomDefaultCardLyt != null) {
                ecomDefaultCardLyt.setVisibility(View.GONE);
            }
        } else if ((selectedCreditCard != null && selectedCreditCard.length() > 0 && (selectedSVCardList.size() > 0 || selectedSplitCoupons.size() > 0 || selectedToken.size() > 0))) {
            if (ecomDefaultCardLyt != null) {
                ecomDefaultCardLyt.setVisibility(View.VISIBLE);
                defaultCardNextLyt.setVisibility(View.GONE);
                swipeToPayView.setVisibility(View.VISIBLE);
                if (cartFlag) {
                    cardDetailLayout.setVisibility(View.GONE);
                    cardCheckoutDetailLayout.setVisibility(View.VISIBLE);
                }
                ecomCardNumber.setVisibility(View.INVISIBLE);
                defaultCardImg.setVisibility(View.INVISIBLE);
                if (separatorView != null) {
                    separatorView.setVisibility(View.GONE);
                }
            }
        } else {
            if (ecomDefaultCardLyt != null) {
                ecomDefaultCardLyt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccess(){
        callLogEvent("WALLET", "LOCATOR", "SUCCESS - LOCATION INFORMATION AVAILABLE");
    }

    @Override
    public void onFailure(){
        // closeType is set on every failure, even when the location data turns out to be present.
        VenueWalletManager.closeType = 1;
        ExternalLocationData externalLocationData = VenueWalletManager.getInstance(getContext()).getLocationData();
        // The alert appears only when the location description is missing or blank and the
        // fragment is still attached.
        if ((externalLocationData == null) || (externalLocationData.getLocationDescription() == null)
                || (externalLocationData.getLocationDescription().trim().length() == 0)) {
            if (getActivity() != null) {
                callLogEvent("WALLET", "LOCATOR", "FAILURE - LOCATION INFORMATION MISSING - "
                        + (externalLocationData != null ? externalLocationData.getLocationDescription() : null));
                Utility.showCustomAlertDialog(getActivity(), getString(R.string.venue_location_unavailable), true);
            }
        }
    }

    @Override
    public void selectedOfferCard(String walletCardselectedId, VenueWalletCardsData walletCardData) {
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "QR Code");
        ArrayList<String> benefitsList = new ArrayList<>();
        // String.split drops trailing empty strings, so "12," gives a single id. Item benefits are
        // added after the offer's own ids.
        if (walletCardselectedId.contains(",")) {
            String[] cardlist = walletCardselectedId.split(",");
            if (cardlist.length > 1) {
                Collections.addAll(benefitsList, cardlist);
            } else {
                benefitsList.add(cardlist[0]);
            }
        } else {
            benefitsList.add(walletCardselectedId);
        }
        if (itemBenefitsList != null) {
            benefitsList.addAll(itemBenefitsList);
        }

        // Outside a cart the offer opens its details view. In a cart the tip screen is opened with
        // the current selection.
        if (!cartFlag) {
            proceedDetailsView(walletCardData);
        } else {
            // Static flag on the view holder, so it changes split mode for every list using that
            // holder.
            EcommerceWalletCategoryViewHolder.splitFlag = false;
            EcommerceAddTipFragment addTipFragment = new EcommerceAddTipFragment();
            Bundle ticketPayBundle = new Bundle();
            ticketPayBundle.putSerializable("paymentClass", paymentRequest);
            ticketPayBundle.putSerializable("configResponse", configResponse);
            ticketPayBundle.putSerializable("offerCardData", benefitOfferData);
            ticketPayBundle.putString("appearanceId", appearanceId);
            ticketPayBundle.putSerializable("walletCardData", walletCardData);
            ticketPayBundle.putBoolean("cartFlag", cartFlag);
            ticketPayBundle.putString("totalPrice", holdTotalPrice);
            ticketPayBundle.putString("creditdebitcardid", selectedCreditCard);
            ticketPayBundle.putStringArrayList("svcardSelectedList", selectedSVCardList);
            ticketPayBundle.putStringArrayList("benefitapplicablelist", benefitsList);
            addTipFragment.setArguments(ticketPayBundle);

            // If the fragment has been detached, the arguments are dropped and the selection is
            // kept.
            if (getActivity() == null) {
                return;
            }
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The tip screen slides in with popup_animation, and slide_down plays when it is
            // popped off the back stack.
            transaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
            transaction.replace(container.getId(), addTipFragment);
            transaction.addToBackStack("ticketConfirmationFragment");
            transaction.commit();

            // Fresh lists are assigned instead of clearing the old ones, so the list object
            // already put in the bundle keeps its contents.
            selectedCreditCard = null;
            selectedSVCardList = new ArrayList<>();
            selectedCoupon = new ArrayList<>();
        }
    }
}
