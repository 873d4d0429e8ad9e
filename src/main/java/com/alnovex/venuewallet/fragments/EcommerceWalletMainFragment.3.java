package com.alnovex.venuewallet.fragments;

import android.view.View;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceSVCardType;
import com.alnovex.venuewallet.model.EcommerceSvCardPlayerBalance;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSvCardListNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import java.util.ArrayList;

public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener,
        EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier, EcommerceBenefitsNotifier,
        EcommerceCouponCardNotifier, EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier {
    private ArrayList<VenueWalletCardsData> svCard;
    ArrayList<VenueWalletCardsData> svCardList;
    ProgressBar progressBar;
    ArrayList<EcommerceSvCardPlayerBalance> svCardBalances;
    boolean isBalanceApiCallFailure = false;
    private boolean isTransferEnable = false;
    String userExternalId, userTierId;
    private ArrayList<VenueWalletCardsData> transferableSVCardList;
    EcommerceConfigData configResponse;
    boolean isFirstTimeLoad = true;
    private boolean splitFlag = false;
    boolean cartFlag = false;

    // Loads the stored-value card list, collects the transferable cards,
    // then refreshes the balances and the card display.
    void callingSvcardList() {

        // getActivity() is null once the fragment is detached, and the manager needs an activity.
        if (getActivity() == null) return;

        String externalId = "";
        if (userExternalId != null && !userExternalId.equalsIgnoreCase("")) {

            // Sent as id and tier joined by a pipe, e.g. "abc" and tier "2" give "abc|2"; with no
            // external id an empty string is sent.
            externalId = userExternalId + "|" + userTierId;
        }
        VenueWalletManager.getInstance(getActivity()).getSvCards(configResponse, getActivity(),
                externalId, new EcommerceSvCardListNotifier() {
                    @Override
                    public void onEcommerceSvCardListSuccess(ArrayList<VenueWalletCardsData> list) {
                        svCard = new ArrayList<>();
                        svCard = list;
                        transferableSVCardList = new ArrayList<>();
                        if (svCard != null) {
                            for (int i = 0; i < svCard.size(); i++) {
                                // While cartFlag is set no card counts as transferable, so the
                                // stored transferable list stays empty and isTransferEnable keeps
                                // its earlier value.
                                if (!cartFlag) {
                                    // Null entries and entries without a type are skipped; the
                                    // type code is compared as text, ignoring case.
                                    if (svCard.get(i) != null && svCard.get(i).getType() != null &&
                                            svCard.get(i).getType().equalsIgnoreCase(EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode() + "")) {
                                        isTransferEnable = true;
                                        transferableSVCardList.add(svCard.get(i));
                                    }
                                }
                            }
                            VenueWalletManager.getInstance(getActivity()).setTransferableSVCardList(transferableSVCardList);
                        }

                        if (getActivity() == null) return;
                        if (getActivity() != null) {
                            VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);

                            // On the first load, balances are requested only for a non-empty list,
                            // and the card list is displayed straight away without waiting for
                            // them.
                            if (isFirstTimeLoad) {
                                svCardList = svCard;
                                if (svCardList != null && svCardList.size() > 0) {
                                    getSvCardBalance();
                                }
                                displayCardList(splitFlag);
                            } else {
                                // After the first load, balances are fetched only when there are
                                // cards and a non-empty external id; otherwise balances are
                                // cleared and flagged as failed before display.
                                if (svCard != null && svCard.size() > 0 && userExternalId != null && !userExternalId.equalsIgnoreCase("")) {
                                    getSvCardBalance();
                                } else {
                                    isBalanceApiCallFailure = true;
                                    svCardBalances = new ArrayList<>();
                                    VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                                    setSvcardBalance();
                                    displayCardList(splitFlag);
                                }
                            }
                        }
                    }

                    @Override
                    public void onEcommerceSvCardListFailure() {
                        if (getActivity() == null) return;
                        // Both the list and the balances are stored empty, so the manager keeps no
                        // card data from an earlier load.
                        isBalanceApiCallFailure = true;
                        svCard = new ArrayList<>();
                        svCardBalances = new ArrayList<>();
                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                        VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                        displayCardList(splitFlag);
                    }

                    @Override
                    public void onRefreshTokenFailure(String msg) {
                        if (getActivity() == null) return;
                        // Only the progress bar is hidden here; cards and balances keep whatever
                        // they held before.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
