package com.alnovex.venuewallet.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryViewHolder;
import com.alnovex.venuewallet.external.googlepay.GPayMaster;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.AppSpecificAPI;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceSVCardType;
import com.alnovex.venuewallet.model.EcommerceSvCardPlayerBalance;
import com.alnovex.venuewallet.model.EcommerceTagsList;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsCardListNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceConfigDataNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGetTagsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSvCardListNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.alnovex.venuewallet.utils.Utility;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wallet screen that loads the e-commerce config and then the card, benefit and stored-value lists
 * that the config enables. It also receives the callbacks of the notifier interfaces it
 * implements.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener,
        EcommerceSVCardNotifier,EcommerceCardNotifier, WalletProxyNotifier, EcommerceBenefitsNotifier,
        EcommerceCouponCardNotifier,
        EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier {
    private ViewGroup container = null;
    boolean isSplitEnable = false;
    private boolean splitFlag = false;
    /**
     * Static, so every instance shares it. When it is null or empty, the appearance named
     * "Default" is used instead.
     */
    public static String appearanceId = "";
    EcommerceConfigData configResponse;
    EmvPaymentRequest paymentRequest;
    ArrayList<EcommerceSvCardPlayerBalance> svCardBalances;
    RelativeLayout payWithCashLayout;
    boolean cartFlag = false;
    ArrayList<VenueWalletCardsData> svCardList;
    /**
     * Set by the back-stack listener in loadFragment. It is 0 when the manager holds no fragments
     * and 1 when any fragment is still present.
     */
    int backFlag = 0;
    private ArrayList<String> checkoutOfferingsList;
    boolean isFirstTimeLoad = true;
    private ArrayList<VenueWalletCardsData> svCard;
    private GPayMaster gPayMaster;
    String userExternalId;
    String userTierId;
    ProgressBar progressBar;
    LinearLayout ecomAddCardLayout;
    /**
     * Does nothing without an attached activity. Every callback below checks the activity again,
     * because the request may finish after the fragment is detached.
     */
    void callingConfigData()
    {
        if(getActivity() == null)
            return;
        VenueWalletManager.getInstance(getActivity()).getEcommerceWalletConfigData(getActivity(), new EcommerceConfigDataNotifier() {
            @Override
            public void onConfigDataSuccess(final EcommerceConfigData configResponse) {
                if(getActivity() == null)
                    return;
                // Picks the appearance whose name matches appearanceNameStr, ignoring case. The
                // loop does not break, so if several entries match, the last one with a primary
                // color sets the color.
                if(configResponse!=null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getAppearance()!=null) {
                    ArrayList<EcommerceConfigAppearance> appearanceList = configResponse.getConfigDict().getAppearance();
                    String appearanceNameStr = "Default";
                    if(appearanceId!=null && appearanceId.length()!=0) {
                        appearanceNameStr = appearanceId;
                    }
                    for (int i = 0; i < appearanceList.size(); i++)
                    {
                        if (appearanceList.get(i) != null && appearanceList.get(i).getName() != null && appearanceList.get(i).getName().equalsIgnoreCase (appearanceNameStr))
                        {
                            if (appearanceList.get(i).getPrimaryColor() != null) {
                                VenueWalletManager.getInstance(getActivity()).setConfigPrimaryColor(appearanceList.get(i).getPrimaryColor());
                            }
                        }
                    }
                }
                // Clears the manager's in-progress flag on success, the same way
                // onConfigDataFailure does.
                VenueWalletManager.getInstance(getActivity()).setAPICallHappening(false);
                if(getActivity() != null) {
                    VenueWalletManager.getInstance(getActivity()).setConfigResponse(configResponse);
                    performCheckout();
                    if(configResponse!=null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getSettings()!=null) {
                        isSplitEnable = configResponse.getConfigDict().getSettings().isSplitPayments();
                    }

                    // Reads the stored field, not the callback argument. That field is only
                    // assigned further down, while isFirstTimeLoad is true.
                    if(EcommerceWalletMainFragment.this.configResponse!=null && EcommerceWalletMainFragment.this.configResponse.getConfigDict()!=null && EcommerceWalletMainFragment.this.configResponse.getConfigDict().getSettings()!=null && EcommerceWalletMainFragment.this.configResponse.getConfigDict().getSettings().isGooglePay()) {
                        VenueWalletManager.getInstance(getActivity()).setPaymentConfig(getActivity());

                      gPayMaster = new GPayMaster(getActivity(), EcommerceWalletMainFragment.this);
                    }

                    // Hides the add-card entry only when settings exist and direct payments are
                    // off. A config without settings leaves it visible.
                    if(configResponse!=null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null && !configResponse.getConfigDict().getSettings().isDirectPayments())
                        ecomAddCardLayout.setVisibility(View.GONE);

                    if(isFirstTimeLoad) {
                        // The field is written only on the first load. Later config responses are
                        // passed to the manager but do not replace this copy.
                        EcommerceWalletMainFragment.this.configResponse=configResponse;
                        if((RelativeLayout) getActivity().findViewById(R.id.main_header_layout)!=null)
                            headerHandling();
                        handleSponsorBar(null);
                    }
                }
                if(cartFlag) {
                    managePayWithCashLayout();
                }
                else {
                    payWithCashLayout.setVisibility(View.GONE);
                }
                // A WalletV2Config takes precedence and loads only the cards list. Credit cards
                // are considered only when it is absent. With neither present, no list is
                // requested.
                if(configResponse!=null && configResponse.getConfigDict() != null ) {
                    if (configResponse.getConfigDict().getWalletV2Config() != null) {
                        callingCardsList();
                    }
                    else if (configResponse.getConfigDict().getCreditCards() != null) {
                        if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isBenefits()) {
                            if(cartFlag) {
                                performCheckoutOfferings();
                            }

                            // The event ID comes first from this screen's payment request, then
                            // from the manager's app custom data. Tags are fetched only when one
                            // of them has an ID. Otherwise the benefit list is loaded directly.
                            if (EcommerceWalletMainFragment.this.paymentRequest != null && EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData() != null && EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData().getEventID() != null) {
                                getTags();
                            } else {
                                if (VenueWalletManager.getInstance(getActivity()).getAppCustomData() != null && VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID() != null) {
                                    getTags();
                                } else {
                                    callingBenefitCardList();
                                }
                            }
                            if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isSvCards()) {
                                callingSvcardList();
                            }
                            if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isDirectPayments())
                                callingCardsList();
                        } else {
                            if(cartFlag) {
                                performCheckoutOfferings();
                            }

                            if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isSvCards()) {
                                callingSvcardList();
                            }
                            if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isDirectPayments())
                                callingCardsList();
                        }
                    }

                }

            }

            @Override
            public void onConfigDataFailure() {
                // Touch is re-enabled before the activity check, so it happens even when the
                // fragment is already detached.
                enableTouch();
                if(getActivity() == null)
                    return;
                VenueWalletManager.getInstance(getActivity()).setAPICallHappening(false);
                if((RelativeLayout) getActivity().findViewById(R.id.main_header_layout)!=null)
                    headerHandling();
            }

            @Override
            public void onRefreshTokenFailure(String message) {
                if(getActivity() == null)
                    return;
                // A non-blank message is shown as a dialog. The dialog style depends on whether
                // the main header layout exists.
                if(message!=null && message.trim().length()>0) {
                    if((RelativeLayout) getActivity().findViewById(R.id.main_header_layout)!=null) {
                        Utility.showCustomAlertDialog(getActivity(), message, true);
                        headerHandling();
                    }
                    else
                        Utility.showWalletDialog(getActivity(), message, true);
                }
                else {
                    // With a blank message, the failure is reported as SERVER_ERROR and this
                    // screen is popped, but only if a deeplink notifier is registered. Without
                    // one, nothing is shown.
                    if(VenueWalletManager.getInstance(getActivity()).getWalletDeeplinkNotifier()!=null) {
                        VenueWalletManager.getInstance(getActivity()).getWalletDeeplinkNotifier().onFailure(EmkitErrorCode.SERVER_ERROR);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }
        });
    }
    /**
     * Uses the first app-specific API whose name matches the offering-checkout string, ignoring
     * case. If none matches, no request is made.
     */
    private void performCheckoutOfferings() {
        String benefitsCardUrl = null;
        if(configResponse!=null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getAppSpecificAPI()!=null) {
            Iterator<AppSpecificAPI> iterator = configResponse.getConfigDict().getAppSpecificAPI().iterator();
            while (iterator.hasNext()) {
                AppSpecificAPI object = iterator.next();
                if (object.getApi() != null && object.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_offering_checkout))) {
                    benefitsCardUrl = object.getApiPath();
                    break;
                }
            }
        }
        if(benefitsCardUrl!=null ) {
            // An empty POS ID is sent when the payment request carries none.
            String posId = "";
            if (paymentRequest != null && paymentRequest.getAppCustomData() != null) {
                if (paymentRequest.getAppCustomData().getPosID() != null)
                    posId = paymentRequest.getAppCustomData().getPosID();
            }
            VenueWalletManager.getInstance(getActivity()).getBenefitsCards(getActivity(), benefitsCardUrl, posId, new EcommerceBenefitsCardListNotifier() {
                @Override
                public void onEcommerceBenefitsListSuccess(ArrayList<BenefitCardData> benefits) {
                    // Rebuilds the list from scratch, storing each benefit ID as a string. A null
                    // result or a failure leaves the previous list in place.
                    if (benefits != null) {
                        checkoutOfferingsList = new ArrayList<>();
                        for (int i = 0; i < benefits.size(); i++) {
                            checkoutOfferingsList.add("" + benefits.get(i).getId());
                            // For item-level benefits, only the first discount code is stored. If
                            // several item-level benefits are present, the last one's code
                            // remains.
                            if (benefits.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_item_level_benefit)) && benefits.get(i).getDiscountCodes() != null && benefits.get(i).getDiscountCodes().length > 0){
                                VenueWalletManager.getInstance(getActivity()).setItemLevelId("" + benefits.get(i).getDiscountCodes()[0]);
                            }
                        }
                        VenueWalletManager.getInstance(getActivity()).setCheckoutBenefitsList(benefits);
                    }
                }

                @Override
                public void onEcommerceBenefitsListFailure() {
                }

                @Override
                public void onRefreshTokenFailure(String message) {
                }
            });
        }

    }

    /**
     * On success and on failure alike, the benefit card list is requested exactly once. Each call
     * inside the loop is followed by a break, and the call after the loop runs only when none
     * happened.
     */
    private void getTags() {
        VenueWalletManager.getInstance(getActivity()).getTags(new EcommerceGetTagsNotifier() {
            @Override
            public void onGetTagsSuccess(ArrayList<EcommerceTagsList> list) {
                if(getActivity() == null)
                    return;
                VenueWalletManager.getInstance(getActivity()).setEcommerceTagsLists(list);
                boolean tagFlag = false;
                for (EcommerceTagsList tagsList : list) {
                    // The payment request's event ID is preferred over the manager's. A tag counts
                    // as a match only if its name equals the ID, ignoring case, and it has at
                    // least one offering.
                    if (EcommerceWalletMainFragment.this.paymentRequest != null && EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData() != null && EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData().getEventID() != null && (EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData().getEventID().length() > 0)) {
                        if (tagsList.getName().equalsIgnoreCase(EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData().getEventID())) {
                            if (tagsList.getOfferings() != null && tagsList.getOfferings().length > 0) {
                                tagFlag = true;
                                callingBenefitCardList();
                                break;
                            }
                        }
                    } else if (VenueWalletManager.getInstance(getActivity()).getAppCustomData() != null && VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID() != null && (VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID().length() > 0)) {
                        if (tagsList.getName().equalsIgnoreCase(VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID())) {
                            if (tagsList.getOfferings() != null && tagsList.getOfferings().length > 0) {
                                tagFlag = true;
                                callingBenefitCardList();
                                break;
                            }
                        }
                    } else {
                        // Neither source has an event ID, so the first tag ends the search. The
                        // list loads without any tag match.
                        tagFlag = true;
                        callingBenefitCardList();
                        break;
                    }
                }
                // Covers an empty tag list and the case where no tag matched the event ID.
                if (!tagFlag) {
                    callingBenefitCardList();
                }
            }

            @Override
            public void onGetTagsFailure() {
                if(getActivity() == null)
                    return;
                callingBenefitCardList();
            }
        });

    }
    /**
     * Replaces the container's content and pushes it onto the back stack under the given tag. This
     * requires container to be set already.
     */
    private void loadFragment(Fragment fragment, final String tag) {
        if(getActivity() == null)
            return;
        EcommerceWalletCategoryViewHolder.splitFlag = false;
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(container.getId(), fragment);
        ft.addToBackStack(tag);
        ft.commit();

        // The listener is added only when there is no main header layout. Each call adds another
        // listener, and each listener removes itself once this screen is back on top.
        if((RelativeLayout) getActivity().findViewById(R.id.main_header_layout)==null) {
            fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {

                    List<Fragment> list = fm.getFragments();
                    hideKeyboard();
                    // Acts only when this fragment is the topmost one and the manager's
                    // terms-and-conditions back flag is not set.
                    if (list.size() > 0 && (list.get((list.size() - 1)) instanceof EcommerceWalletMainFragment) && !VenueWalletManager.getInstance(getActivity()).isTcBackFlag()) {
                        fm.removeOnBackStackChangedListener(this);
                        // No cached config means the first load never completed. Detaching and
                        // reattaching rebuilds the view so loading runs again, with the split
                        // flags reset first.
                        if (VenueWalletManager.getInstance(getActivity()).getConfigResponse() == null) {
                            if(getActivity() == null)
                                return;
                            EcommerceWalletCategoryViewHolder.splitFlag = false;
                            isSplitEnable = false;
                            getActivity().getSupportFragmentManager().beginTransaction().detach(EcommerceWalletMainFragment.this).attach(EcommerceWalletMainFragment.this).commit();
                        } else {
                            if(getActivity() == null)
                                return;
                            EcommerceConfigData configResponse = VenueWalletManager.getInstance(getActivity()).getConfigResponse();
                            // Stored-value cards are refreshed only after the first load, and only
                            // when either POS support setting is on.
                            if (!isFirstTimeLoad && configResponse!=null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null && (configResponse.getConfigDict().getSettings().isPosSupport() || configResponse.getConfigDict().getSettings().isPosSupportAlt())) {
                                if(getActivity() == null)
                                    return;
                                // An external ID of "123" with tier "4" gives "123|4". An empty or
                                // null external ID sends "".
                                String slatCode = "";
                                if (userExternalId != null && !userExternalId.equalsIgnoreCase(""))
                                    slatCode = userExternalId + "|" + userTierId;
                                // Passes the stored config field, not the local copy read from the
                                // manager just above.
                                VenueWalletManager.getInstance(getActivity()).getSvCards(EcommerceWalletMainFragment.this.configResponse, getActivity(), slatCode, new EcommerceSvCardListNotifier() {
                                    @Override
                                    public void onEcommerceSvCardListSuccess(ArrayList<VenueWalletCardsData> cardList) {
                                        svCard = new ArrayList<>();
                                        svCard = cardList;
                                        if(getActivity() == null)
                                            return;
                                        if (getActivity() != null) {
                                            VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                                            svCardList = svCard;
                                            for (int i = 0; i < svCardList.size(); i++) {
                                                // Gift, loaded-value and value-transferable cards
                                                // have their external ID cleared before the list is
                                                // shown.
                                                if (svCardList.get(i).getType() != null && (svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode()) || svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode()) || svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                                    VenueWalletCardsData data = svCardList.get(i);
                                                    data.setBalance(svCardList.get(i).getBalance());
                                                    data.setExternalId(null);
                                                }
                                            }
                                            displayCardList(splitFlag);
                                        }
                                    }

                                    @Override
                                    public void onEcommerceSvCardListFailure() {
                                        if(getActivity() == null)
                                            return;
                                        // On failure, the manager's card and balance lists are
                                        // replaced with empty ones, so the previous cards are no
                                        // longer kept there.
                                        svCard = new ArrayList<>();
                                        svCardBalances = new ArrayList<>();
                                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                                        VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                                    }

                                    @Override
                                    public void onRefreshTokenFailure(String message) {
                                        if(getActivity() == null)
                                            return;
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    } else if(list.size() == 0) {
                        backFlag = 0;
                    } else
                        backFlag = 1;
                }
            });
        }
    }
}
