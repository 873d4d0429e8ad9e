package com.alnovex.venuewallet.fragments;

import android.view.View;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.AppSpecificAPI;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceSVCardType;
import com.alnovex.venuewallet.model.EcommerceSvCardPlayerBalance;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsCardListNotifier;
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
import java.util.Iterator;

public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier,
        EcommerceWalletClickListener, EcommerceSVCardNotifier,EcommerceCardNotifier,WalletProxyNotifier,
        EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier,
        EcommerceGooglePayNotifier, GooglePayNotifier {

    EcommerceConfigData configResponse;
   ArrayList<EcommerceSvCardPlayerBalance> svCardBalances;
    ProgressBar progressBar;
    String userExternalId, userTierId;
    ArrayList<VenueWalletCardsData> svCardList;
    private boolean isTransferEnable = false;
    private ArrayList<VenueWalletCardsData> svCard;
    private ArrayList<VenueWalletCardsData> transferableSVCardList;
    private ArrayList<String> checkoutOfferingsList;
    boolean isFirstTimeLoad = true;
    boolean cartFlag = false;
    EmvPaymentRequest paymentRequest ;

    private void processWalletAPI() {
        if(getActivity()==null){
            return;
        }
        // This local shadows the configResponse field. The field is set only in
        // setCheckoutOfferings, from the snapshot taken on first load.
        EcommerceConfigData configResponse =VenueWalletManager.getInstance(getActivity()).getConfigResponse();
        // Stored-value cards are fetched only when POS support (either flag) and SV cards are both
        // enabled. Every other config goes straight to setCheckoutOfferings.
        if (configResponse != null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getSettings() != null &&
                ((configResponse.getConfigDict().getSettings().isPosSupport() || configResponse.getConfigDict().getSettings().isPosSupportAlt())
                        && configResponse.getConfigDict().getSettings().isSvCards())) {
            if(getActivity()!=null) {

                // "externalId|tierId" when the user has an external id, otherwise empty
                String sessionKey = "";
                if (this.userExternalId != null && !this.userExternalId.equalsIgnoreCase("")) {
                    // For example, "ext42" and "gold" give "ext42|gold". A null tier id is
                    // concatenated as the text "null".
                    sessionKey = this.userExternalId + "|" + userTierId;
                }

                VenueWalletManager.getInstance(getActivity()).getSvCards(configResponse, getActivity(), sessionKey, new EcommerceSvCardListNotifier() {
                    @Override
                    public void onEcommerceSvCardListSuccess(ArrayList<VenueWalletCardsData> svList) {
                        svCard = new ArrayList<>();
                        // svCard and svCardList both point at the callback's list. The entries
                        // changed in the loop further down are the same objects passed to
                        // setSvCardList.
                        svCard = svList;
                        svCardList = svList;
                        transferableSVCardList = new ArrayList<>();
                        if (svCard != null) {

                            for (int index = 0; index < svCard.size(); index++) {
                                // In cart mode no card is collected, so an empty transferable list
                                // is stored and isTransferEnable is left as it was.
                                if(cartFlag){
                                    break;
                                }
                                if (svCard.get(index) != null) {
                                    // Type codes are compared as decimal strings, ignoring case.
                                    if (svCard.get(index).getType() != null && (svCard.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                        isTransferEnable = true;
                                        transferableSVCardList.add(svCard.get(index));
                                    }
                                }
                            }
                            VenueWalletManager.getInstance(getActivity()).setTransferableSVCardList(transferableSVCardList);
                        }
                        // The callback can arrive after the fragment is detached. In that case the
                        // transferable list is already stored, but the SV card list and checkout
                        // offerings are not.
                        if(getActivity()==null){
                            return;
                        }
                        if(getActivity()!=null) {
                            VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                            // Gift, loaded-value and transferable cards have their external id
                            // cleared.
                            for (int i = 0; i < svCardList.size(); i++) {
                                if (svCardList.get(i).getType() != null && (svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode())
                                        || svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode())
                                        || svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                    VenueWalletCardsData data = svCardList.get(i);
                                    data.setBalance(svCardList.get(i).getBalance());
                                    data.setExternalId(null);
                                }
                            }
                            setCheckoutOfferings();
                        }
                    }

                    @Override
                    public void onEcommerceSvCardListFailure() {
                        if(getActivity()==null){
                            return;
                        }
                        svCard = new ArrayList<>();
                        // On failure, empty lists replace the stored balances and cards before
                        // checkout continues.
                        svCardBalances = new ArrayList<>();
                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                        VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                        setCheckoutOfferings();
                    }

                    @Override
                    public void onRefreshTokenFailure(String response) {
                        if(getActivity()==null){
                            return;
                        }
                        // Here progressBar must already be set.
                        progressBar.setVisibility(View.GONE);

                        // Each of the three callbacks leads to setCheckoutOfferings, so the load
                        // continues even when the card fetch fails.
                        setCheckoutOfferings();
                    }
                });
            }
            else {
                setCheckoutOfferings();
            }
        } else {
            setCheckoutOfferings();
        }
    }




    private void setCheckoutOfferings() {

        // Only the first call snapshots the config and main card list into the Temp copies. Later
        // calls read the config from that snapshot, so config changes after the first load are not
        // seen here.
        if(isFirstTimeLoad){
            isFirstTimeLoad = false;
            VenueWalletManager.getInstance(getActivity()).setConfigResponseTemp(VenueWalletManager.getInstance(getActivity()).getConfigResponse());
            VenueWalletManager.getInstance(getActivity()).setMainCardsListTemp(VenueWalletManager.getInstance(getActivity()).getMainCardsList());
        }
        // Requires an attached activity, which is also used to read the string resource below.
        configResponse = VenueWalletManager.getInstance(getActivity()).getConfigResponseTemp();
        String offeringApiPath = null;
        if (configResponse != null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
            Iterator<AppSpecificAPI> iterator = configResponse.getConfigDict().getAppSpecificAPI().iterator();
            while (iterator.hasNext()) {
                AppSpecificAPI appSpecificAPI = iterator.next();
                // The first entry whose API name matches, ignoring case, supplies the path.
                if (appSpecificAPI.getApi() != null && appSpecificAPI.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_offering_checkout))) {
                    offeringApiPath = appSpecificAPI.getApiPath();
                    break;
                }
            }

        }

        // Benefit cards are requested only in cart mode and only when a checkout offering path
        // exists.
        if(cartFlag && offeringApiPath!=null) {
            String posID = "";
            // posID stays empty unless the payment request carries one.
            if(paymentRequest!=null && paymentRequest.getAppCustomData()!=null && paymentRequest.getAppCustomData().getPosID()!=null){
                posID =  paymentRequest.getAppCustomData().getPosID();
            }
            VenueWalletManager.getInstance(getActivity()).getBenefitsCards(getActivity(), offeringApiPath,posID, new EcommerceBenefitsCardListNotifier() {
                @Override
                public void onEcommerceBenefitsListSuccess(ArrayList<BenefitCardData> cards) {
                    if (cards != null) {
                        // The id list is rebuilt only for a non-null result. A null result keeps
                        // the previous list but is still passed to setCheckoutBenefitsList.
                        checkoutOfferingsList = new ArrayList<>();
                        for (int i = 0; i < cards.size(); i++) {
                            checkoutOfferingsList.add("" + cards.get(i).getId());
                        }
                    }
                    VenueWalletManager.getInstance(getActivity()).setCheckoutBenefitsList(cards);
                    processSessionData();
                }

                @Override
                public void onEcommerceBenefitsListFailure() {
                    // Failures still continue to processSessionData, so session loading never
                    // stalls on offerings.
                    processSessionData();
                }

                @Override
                public void onRefreshTokenFailure(String response) {
                    processSessionData();
                }
            });
        }
        else{
            processSessionData();
        }


    }

}
