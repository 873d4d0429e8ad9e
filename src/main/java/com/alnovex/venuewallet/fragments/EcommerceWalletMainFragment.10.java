package com.alnovex.venuewallet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.Gson;
import com.alnovex.venueidentity.core.IdentityConfig;
import com.alnovex.venueidentity.core.IdentityCore;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryViewHolder;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigCardItems;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommercePaymentSuccessObject;
import com.alnovex.venuewallet.model.EcommerceSVCardType;
import com.alnovex.venuewallet.model.EcommerceSvCardData;
import com.alnovex.venuewallet.model.EcommerceSvCardPlayerBalance;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.model.ordering.ExternalPayment;
import com.alnovex.venuewallet.model.ordering.ExternalPaymentData;
import com.alnovex.venuewallet.model.ordering.PayCheckoutResponse;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSvCardBalanceNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSvCardListNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.lanmefen.utils.logs.Logger;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener,
        EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier, EcommerceBenefitsNotifier,
        EcommerceCouponCardNotifier, EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier {
    TextView payWithCashTitle;
    RelativeLayout payWithCashLayout;
    EmvPaymentRequest paymentRequest;
    EcommerceConfigData configResponse;
    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    public static String appearanceId = "";
    private ArrayList<VenueWalletCardsData> svCard;
    private BenefitCardData benefitOfferData;
    private RelativeLayout ecomDefaultCardLyt;
    ArrayList<VenueWalletCardsData> svCardList;
    ArrayList<EcommerceSvCardPlayerBalance> svCardBalances;
    String userExternalId, userTierId;
    boolean cartFlag = false;
    ProgressBar progressBar;
    boolean isBalanceApiCallSuccess = false;
    boolean isBalanceApiCallFailure = false;
    String holdTotalPrice = "";
    boolean isFirstTimeLoad = true;
    private EcommercePaymentSuccessObject checkOutResponse = null;
    private String cardName = null;
    private ViewGroup container = null;
    private boolean splitFlag = false;

    private ArrayList<String> selectedSVCardList = new ArrayList<>();
    private String selectedCreditCard = "";

    private ArrayList<String> benefitApplicableList;
    private ArrayList<String> itemBenefitsList;

    int backFlag = 0;

    ArrayList<String> selectedToken = new ArrayList<>();

    ArrayList<String> selectedCoupon = new ArrayList<>();

    /**
     * Shows or hides the pay-with-cash row from the config settings. Nothing changes when the
     * config or its settings are missing. The loop has no break, so the title ends up as the last
     * non-empty card name. For example, items "Cash" then "" leave "Cash".
     */
    void managePayWithCashLayout() {
        if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null) {
            if (configResponse.getConfigDict().getSettings().isPayWithCash()) {
                payWithCashLayout.setVisibility(View.VISIBLE);
                if (configResponse.getConfigDict().getPayWithCash() != null && configResponse.getConfigDict().getPayWithCash().getItems() != null && configResponse.getConfigDict().getPayWithCash().getItems().size() > 0) {
                    for (int i = 0; i < configResponse.getConfigDict().getPayWithCash().getItems().size(); i++) {
                        if (configResponse.getConfigDict().getPayWithCash().getItems().get(i).getCardName() != null && !configResponse.getConfigDict().getPayWithCash().getItems().get(i).getCardName().equalsIgnoreCase("")) {
                            payWithCashTitle.setText(configResponse.getConfigDict().getPayWithCash().getItems().get(i).getCardName());
                        }
                    }
                }
            } else {
                payWithCashLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the player's stored-value balances and saves them in the manager. Both callbacks
     * return without touching the UI once the fragment is detached.
     */
    private void getSvCardBalance() {
        VenueWalletManager.getInstance(getActivity()).getSvCardBalance(userExternalId, new EcommerceSvCardBalanceNotifier() {
            @Override
            public void onSvCardBalanceSuccess(EcommerceSvCardData svCardBalance) {
                Gson gson = new Gson();
                String json = gson.toJson(svCardBalance);
                isBalanceApiCallSuccess = true;
                if (getActivity() != null) {
                    // An empty balance list replaces the response only when no stored-value cards
                    // have been fetched. Otherwise the response's list is stored as it came.
                    if (svCard == null && (svCardBalance.getPlayerBalances() == null || svCardBalance.getPlayerBalances().size() == 0)) {
                        svCardBalances = new ArrayList<>();
                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                    } else {
                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalance.getPlayerBalances());
                    }
                    svCardList = VenueWalletManager.getInstance(getActivity()).getSvCardList();
                    svCardBalances = VenueWalletManager.getInstance(getActivity()).getSvCardBalances();
                    setSvcardBalance();
                    // On the first load this callback does not reload the card list. A failure
                    // always reloads it.
                    if (!isFirstTimeLoad) {
                        callingCardsList();
                    }
                }
            }

            @Override
            public void onSvCardBalanceFailure() {
                if (getActivity() == null)
                    return;
                else {
                    isBalanceApiCallFailure = true;
                    svCardBalances = new ArrayList<>();
                    if (svCardList != null) {
                        // On failure, gift, loaded-value and value-transferable cards lose their
                        // external id. The objects are the ones held in svCardList, so every
                        // holder of that list sees the change. Types are matched as strings
                        // against the numeric type code, ignoring case.
                        for (int index = 0; index < svCardList.size(); index++) {
                            if (svCardList.get(index).getType() != null &&
                                    (svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode()) || svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode()) || svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                VenueWalletCardsData vwCards = svCardList.get(index);
                                vwCards.setBalance(svCardList.get(index).getBalance());
                                vwCards.setExternalId(null);
                            }
                        }
                    }
                    VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                    callingCardsList();
                }
            }
        });
    }

    private void openTipScreen(VenueWalletCardsData venueWalletCardData) {
        EcommerceWalletCategoryViewHolder.splitFlag = false;
        logFwkEvents(getActivity(), "Wallet Pay With Tip Button Click", "Wallet", "Wallet Pay");
        // Unregistering here means this fragment receives no EventBus events while the tip screen
        // is shown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EcommerceAddTipFragment ecommerceAddTipFragment = new EcommerceAddTipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentClass", paymentRequest);
        bundle.putSerializable("configResponse", configResponse);
        bundle.putSerializable("offerCardData", benefitOfferData);
        bundle.putString("appearanceId", appearanceId);
        bundle.putSerializable("walletCardData", venueWalletCardData);
        bundle.putBoolean("cartFlag", cartFlag);
        bundle.putString("totalPrice", holdTotalPrice);
        if (venueWalletCardData != null) {
            // Type 11 cards accumulate in the list without duplicates. A type 2 card replaces any
            // previous credit or debit selection.
            if (venueWalletCardData.getCardSegrigationType() == 11 && !selectedSVCardList.contains(venueWalletCardData.getId())) {
                selectedSVCardList.add(venueWalletCardData.getId());
            }
            if (venueWalletCardData.getCardSegrigationType() == 2) {
                selectedCreditCard = venueWalletCardData.getId();
            }
        }
        bundle.putString("creditdebitcardid", selectedCreditCard);
        bundle.putStringArrayList("svcardSelectedList", selectedSVCardList);
        bundle.putStringArrayList("couponlist", selectedCoupon);
        bundle.putStringArrayList("couponTokenList", selectedToken);

        // Benefit applicable list
        ArrayList<String> list = new ArrayList<>();
        if (benefitApplicableList != null) {
            list.addAll(benefitApplicableList);
        }
        if (itemBenefitsList != null) {
            list.addAll(itemBenefitsList);
        }
        // An empty merged list is passed as null, so the tip screen sees null rather than an empty
        // list.
        bundle.putStringArrayList("benefitapplicablelist", list.size() == 0 ? null : list);

        ecommerceAddTipFragment.setArguments(bundle);
        // If the activity is gone, nothing is shown and the current selections are kept.
        if (getActivity() == null)
            return;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
        // From the cart the tip screen is added on top, so this fragment keeps its view. Otherwise
        // this fragment is replaced. Either way, Back pops to here.
        if (cartFlag) {
            transaction.add(container.getId(), ecommerceAddTipFragment);
        } else {
            transaction.replace(container.getId(), ecommerceAddTipFragment);
        }
        transaction.addToBackStack("ticketConfirmationFragment");
        transaction.commit();
        // The bundle above holds these list objects, so the selections are reset by assigning new
        // lists rather than calling clear(). Clearing them would also empty the arguments already
        // handed to the tip screen. After this, the next call passes a null card id unless a type
        // 2 card is chosen.
        selectedCreditCard = null;
        selectedSVCardList = new ArrayList<>();
        selectedCoupon = new ArrayList<>();
        if (ecomDefaultCardLyt != null)
            ecomDefaultCardLyt.setVisibility(View.GONE);
        RelativeLayout headerLyt = getActivity().findViewById(R.id.main_header_layout);
        // The return listener is registered only when the host has no main header, or for a split
        // payment from the cart.
        if (headerLyt == null || (cartFlag && venueWalletCardData.isSplitFlag())) {
            fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    List<Fragment> fragmentList = fm.getFragments();
                    hideKeyboard();
                    // This listener is one-shot. It removes itself the first time this fragment is
                    // on top of the stack again. Until then it sets backFlag to 0 when no
                    // fragments remain and to 1 otherwise.
                    if (fragmentList.size() > 0 && fragmentList.get(fragmentList.size() - 1) instanceof EcommerceWalletMainFragment) {
                        fm.removeOnBackStackChangedListener(this);
                        if (VenueWalletManager.getInstance(getActivity()).getConfigResponse() == null || ((venueWalletCardData != null) && venueWalletCardData.isSplitFlag())) {
                            // Detaching and re-attaching rebuilds this fragment's view. This
                            // happens when there is no cached config or the card was part of a
                            // split payment.
                            getFragmentManager().beginTransaction().detach(EcommerceWalletMainFragment.this).attach(EcommerceWalletMainFragment.this).commit();
                        } else {
                            if (getActivity() != null) {
                                EcommerceConfigData config = VenueWalletManager.getInstance(getActivity()).getConfigResponse();
                                if (config != null && config.getConfigDict() != null
                                        && config.getConfigDict().getSettings() != null && (config.getConfigDict().getSettings().isPosSupport() || config.getConfigDict().getSettings().isPosSupportAlt()) && getActivity() != null) {
                                    String sessionData = "";
                                    if (userExternalId != null && !userExternalId.equalsIgnoreCase("")) {
                                        // Example: external id "1001" and tier "2" give "1001|2".
                                        // A null tier gives "1001|null". With no external id the
                                        // session data stays empty.
                                        sessionData = userExternalId + "|" + userTierId;
                                    }
                                    VenueWalletManager.getInstance(getActivity()).getSvCards(configResponse, getActivity(), sessionData, new EcommerceSvCardListNotifier() {
                                        @Override
                                        public void onEcommerceSvCardListSuccess(ArrayList<VenueWalletCardsData> svCardData) {
                                            svCard = new ArrayList<>();
                                            svCard = svCardData;
                                            if (getActivity() == null) {
                                                return;
                                            } else if (getActivity() != null) {
                                                VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                                                svCardList = svCard;
                                                // The reload result replaces the manager's card list
                                                // before the loop strips external ids from
                                                // balance-bearing cards. The list is then redrawn
                                                // with the current split flag.
                                                for (int index = 0; index < svCardList.size(); index++) {
                                                    if (svCardList.get(index).getType() != null &&
                                                            (svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode()) || svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode()) || svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                                        VenueWalletCardsData vwCards = svCardList.get(index);
                                                        vwCards.setBalance(svCardList.get(index).getBalance());
                                                        vwCards.setExternalId(null);
                                                    }
                                                }
                                                displayCardList(splitFlag);
                                            }
                                        }

                                        @Override
                                        public void onEcommerceSvCardListFailure() {
                                            if (getActivity() == null)
                                                return;
                                            // Both cached lists are reset to empty on failure, so
                                            // later reads get empty lists and not the previous
                                            // cards.
                                            svCard = new ArrayList<>();
                                            svCardBalances = new ArrayList<>();
                                            VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                                            VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                                        }

                                        @Override
                                        public void onRefreshTokenFailure(String result) {
                                            if (getActivity() == null)
                                                return;
                                            // The spinner is hidden so a failed token refresh does
                                            // not leave the screen loading.
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    } else if (fragmentList.size() == 0) {
                        backFlag = 0;
                    } else {
                        backFlag = 1;
                    }
                }
            });
        }
    }

    /**
     * Shows a message with a single OK button. OK reports the outcome to the wallet pay notifier
     * and, when exitFlag is set, goes back.
     */
    public void showInfoDialog(final String msg, final boolean exitFlag, final int i) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AboutDialog));
        dialog.setTitle("");
        dialog.setPositiveButton(getResources().getString(R.string.venue_wallet_ok_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logFwkEvents(getActivity(), "Wallet Alert Ok Button Clicked", "Wallet", "Wallet Add");
                dialog.dismiss();
                // Success is recognised only by matching the message text against the success
                // string, ignoring case. Any other message, including reworded success text,
                // reports a failure.
                if (msg.equalsIgnoreCase(getString(R.string.emwallet_payment_success_message))) {
                    VenueWalletManager.orderZone = null;
                    if (VenueWalletManager.walletPayNotifier != null) {
                        PayCheckoutResponse payCheckoutResponse = new PayCheckoutResponse();
                        ExternalPaymentData externalPaymentData = new ExternalPaymentData();
                        externalPaymentData.setExternalPaymentId(checkOutResponse.getIdentifier());
                        externalPaymentData.setExternalPaymentObject(checkOutResponse.getValidationHmacToken());
                        ArrayList<ExternalPayment> externalPayment = new ArrayList<>();
                        ExternalPayment payment = new ExternalPayment();
                        payment.setPaymentMethod(getResources().getString(R.string.ecom_external_payment));
                        // The tip is recorded as zero and the whole final amount as the paid
                        // amount.
                        payment.setTipAmount(0.0);
                        // checkOutResponse must already be set before the success message is
                        // shown, and getFinalAmount must be numeric. parseFloat throws on text
                        // such as "" or "$5".
                        payment.setPaidAmount(Float.parseFloat(checkOutResponse.getFinalAmount()));
                        payment.setTenderType(cardName);
                        externalPayment.add(payment);
                        externalPaymentData.setPayments(externalPayment);
                        payCheckoutResponse.setExternalPaymentData(externalPaymentData);
                        VenueWalletManager.walletPayNotifier.onPaySuccess(payCheckoutResponse);
                    }
                } else {
                    if (VenueWalletManager.walletPayNotifier != null) {
                        VenueWalletManager.walletPayNotifier.onPayFailure();
                    }
                }
                if (exitFlag) {
                    getActivity().onBackPressed();
                }
            }
        });
        dialog.setMessage(msg);
        // The dialog cannot be cancelled, so the OK handler always runs and the pay notifier
        // always gets either a success or a failure.
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * Resets backFlag, then fetches an access token before calling the wallet APIs. A token
     * failure is ignored, so no wallet call is made.
     */
    public void validateSessionData() {
        backFlag = 0;
        if (getActivity() != null) {
            IdentityCore identityCore = IdentityConfig.buildIdentityCore(getActivity());
            Logger.e("EcommerceWalletMainFragment", "Call from validateSessionData()");
            identityCore.getAccessToken(new IdentityTokenNotifier() {
                @Override
                public void onSuccess(String access) {
                    processWalletAPI();
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }
}
