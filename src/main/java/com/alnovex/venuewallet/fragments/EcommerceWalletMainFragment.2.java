package com.alnovex.venuewallet.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.ncorti.slidetoact.SlideToActView;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryViewHolder;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigData;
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
import com.lanmefen.utils.network.images.ImageLoader;
import java.util.ArrayList;

public class EcommerceWalletMainFragment  extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener, EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier, EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier,
        EcommerceGooglePayNotifier, GooglePayNotifier {

    View view;
    SlideToActView swipeToPayView;
    private RelativeLayout checkoutLayout;
    private boolean isCreditDebitCardPresent=false;
    EmvPaymentRequest paymentRequest;
    TextView sponsorBarDescription;
    private ViewGroup container=null;
    private boolean splitFlag = false;
    private ArrayList<String> selectedSVCardList = new ArrayList<>();
    private String selectedCreditCard = "";
    private ArrayList<String> selectedSplitCoupons = new ArrayList<>();
    ArrayList<String> selectedCoupon = new ArrayList<>();
    RelativeLayout payWithCashLayout;
    private String cardName = null;
    String userTierId;
    String userExternalId;
    private View sponsorBarDivider, sponsorBarLightDivider;
    ImageView sponsorImg;
    CardView ecomWalletMastercardOffer;
    EcommerceConfigData configResponse;
    LinearLayout ecomAddCardLayout;
    private RecyclerView ecomCheckoutExpandableListView;
    private RelativeLayout orderDetailsHeaderLayout;
    private ImageView orderDetailsManipulationView;
    /**
     * Static, so every instance shares it. It is forwarded to the terms and QR screens.
     */
    public static String appearanceId = "";

    private RelativeLayout ecomWalletPay;

    private RelativeLayout ecomDefaultCardLyt;
    private RelativeLayout defaultCardNextLyt;
    private RelativeLayout ecomPromotion;
    private ImageView sponsorBarBgImg;
    boolean cartFlag = false;

    private ArrayList<String> itemBenefitsList;

    private ArrayList<String> benefitApplicableList;


    /**
     * Requires view, checkoutLayout, swipeToPayView, ecomDefaultCardLyt, defaultCardNextLyt,
     * ecomCheckoutExpandableListView, orderDetailsHeaderLayout and orderDetailsManipulationView to
     * be assigned before the call, since none are looked up here.
     */
    public void proceedUIAction() {

        ecomAddCardLayout = (LinearLayout) view.findViewById(R.id.ecom_addcard_layout);

        payWithCashLayout = view.findViewById(R.id.ecom_cash_lyt);

        // Ids are read only when the request and its custom data exist. Otherwise both fields keep
        // their previous values.
        if(paymentRequest!=null){
            if(paymentRequest.getAppCustomData()!=null){
                userExternalId = paymentRequest.getAppCustomData().getUserExternalId();
                userTierId = paymentRequest.getAppCustomData().getExternalTierId();
                // A missing or empty tier is stored as "NoTier", so later code never sees an empty
                // tier id.
                if(userTierId == null || userTierId.length() == 0)
                    userTierId = "NoTier";
            }
        }


        ecomWalletPay = view.findViewById(R.id.ecom_wallet_pay);
        ecomWalletPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logFwkEvents(getActivity(), "Mobile Order", "Wallet", "Wallet Pay");

                EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Mobile Order Confirmation");

                EcommerceTicketConfirmationFragment ticketConfirmationFragment = new  EcommerceTicketConfirmationFragment ();


                loadFragment(ticketConfirmationFragment, "ticketConfirmationFragment");



            }
        });
        // Without a cart there is nothing to check out, so the checkout, default card and cash
        // options are all hidden.
        if (cartFlag) {
            checkoutLayout.setVisibility(View.VISIBLE);
        } else {
            checkoutLayout.setVisibility(View.GONE);
            ecomDefaultCardLyt.setVisibility(View.GONE);
            payWithCashLayout.setVisibility(View.GONE);
        }

        payWithCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "Pay with cash");
                // Paying with cash clears the pay-back flag and records the cash label as the card
                // name. No screen is opened from here.
                VenueWalletManager.getInstance(getContext()).setPayBack(false);
                cardName =  getResources().getString(R.string.ecom_cash_payment);

            }
        });

        swipeToPayView.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                System.out.println("Jordan on slide completed");
            }
        });

        swipeToPayView.setOnSlideUserFailedListener(new SlideToActView.OnSlideUserFailedListener() {
            @Override
            public void onSlideFailed(SlideToActView slideToActView, boolean b) {
                System.out.println("Jordan on slide failed");
            }
        });

        swipeToPayView.setOnSlideToActAnimationEventListener(new SlideToActView.OnSlideToActAnimationEventListener() {
            @Override
            public void onSlideCompleteAnimationStarted(com.ncorti.slidetoact.SlideToActView view, float threshold) {
                System.out.println("Jordan on slide onSlideCompleteAnimationStarted");
            }

            @Override
            public void onSlideCompleteAnimationEnded(com.ncorti.slidetoact.SlideToActView view) {
                System.out.println("Jordan on slide onSlideCompleteAnimationEnded");
                // Payment continues only once the completion animation has ended, not on
                // onSlideComplete, so the slider has settled before callBackSwipe runs.
                callBackSwipe();

            }

            @Override
            public void onSlideResetAnimationStarted(com.ncorti.slidetoact.SlideToActView view) {
                System.out.println("Jordan on slide onSlideResetAnimationStarted");
            }

            @Override
            public void onSlideResetAnimationEnded(com.ncorti.slidetoact.SlideToActView view) {
                System.out.println("Jordan on slide onSlideResetAnimationEnded");
            }
        });

        ecomDefaultCardLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only acts when a cart exists. The next arrow is hidden and the swipe
                // control shown, with callBackSwipe in between.
                if (cartFlag) {
                    defaultCardNextLyt.setVisibility(View.GONE);
                    callBackSwipe();
                    swipeToPayView.setVisibility(View.VISIBLE);
                }
            }
        });

        ecomAddCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ecomWallet", Context.MODE_PRIVATE);
                // Terms acceptance is read from the "ecomWallet" preferences under "ecom_terms".
                // It counts as not accepted until that flag is stored.
                Boolean checkTOS= sharedPreferences.getBoolean("ecom_terms", false);

                if (checkTOS) {
                    openAddCard();
                } else {
                    // If terms are not yet accepted but the config has no non-blank terms text,
                    // the card form opens directly. Otherwise the terms screen is shown first,
                    // with the config, appearance id, text and whether a credit or debit card is
                    // present.
                    if (configResponse == null || configResponse.getConfigDict() == null || configResponse.getConfigDict().getTermsOfService() == null || configResponse.getConfigDict().getTermsOfService().trim().length() <= 0) {
                        openAddCard();
                    } else {
                        String tos = configResponse.getConfigDict().getTermsOfService();
                        EcommerceTCFragment tcFragment = new EcommerceTCFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("configResponse", configResponse);
                        bundle.putString("appearanceId", appearanceId);
                        bundle.putString("tos", tos);
                        bundle.putBoolean("isDebitAndCreditCardPresent", isCreditDebitCardPresent);
                        tcFragment.setArguments(bundle);
                        loadFragment(tcFragment, "tosFragment");
                    }
                }

            }
        });

        if (cartFlag) {
            ecomCheckoutExpandableListView.setVisibility(View.VISIBLE);
        }

        orderDetailsHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is "0" when collapsed and "1" when expanded, and it must already be set
                // on the layout. Both branches flip the tag and arrow before calling
                // showOrderDetails.
                if (orderDetailsHeaderLayout.getTag().toString().equalsIgnoreCase("0")){
                    orderDetailsHeaderLayout.setTag("1");
                    orderDetailsManipulationView.setBackgroundResource(R.drawable.ecom_uparrow);
                    showOrderDetails();
                }else{
                    orderDetailsHeaderLayout.setTag("0");
                    orderDetailsManipulationView.setBackgroundResource(R.drawable.ecom_downarrow);
                    showOrderDetails();
                }
            }
        });


        // Header handling runs only when the hosting activity's layout has main_header_layout. The
        // access token request runs either way.
        RelativeLayout headerLayout = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        if (headerLayout !=null) {
            headerHandling();
        }
        callingAccessToken();

    }


    /**
     * A null card means pay by QR code, using the current split, stored-value, coupon and benefit
     * selections. Any real card goes to the tip screen instead.
     */
    private void proceedDetailsView(VenueWalletCardsData walletCardData) {
        if (walletCardData == null) {
            EcommerceWalletUtility.logScreenViewEvent(getActivity(), "QR Code");

            // This flag is static, so resetting it affects every category view holder, not just
            // this screen's.
            EcommerceWalletCategoryViewHolder.splitFlag = false;
            EcommerceQRCodeFullScreenFragment ecomQRCodeFullScreenFragment = new EcommerceQRCodeFullScreenFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("configResponse", configResponse);
            bundle.putString("appearanceId", appearanceId);
            bundle.putString("creditdebitcardid", selectedCreditCard);
            bundle.putStringArrayList("svcardSelectedList", selectedSVCardList);
            bundle.putStringArrayList("couponlist", selectedSplitCoupons);
            bundle.putBoolean("splitFlag", splitFlag);
            // This branch only runs when walletCardData is null, so the key is always stored with
            // a null value.
            bundle.putSerializable("walletCardData", walletCardData);

            ArrayList<String> combinedList = new ArrayList<>();

            if (benefitApplicableList != null)
                combinedList.addAll(benefitApplicableList);
            if (itemBenefitsList != null)
                combinedList.addAll(itemBenefitsList);
            // Benefit ids come first, then item benefit ids. For example, ["A"] and ["B","C"]
            // become ["A","B","C"]. If both lists are null or empty, null is passed instead of an
            // empty list.
            bundle.putStringArrayList("benefitapplicablelist", combinedList.size() == 0 ? null : combinedList);

            ecomQRCodeFullScreenFragment.setArguments(bundle);
            // The bundle is already built, but if the fragment is detached this returns before the
            // commit and before the selection reset below. The current selections stay as they
            // were.
            if (getActivity() == null)
                return;
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
            // container starts as null and must be assigned before this runs, or getId() fails.
            transaction.replace(container.getId(), ecomQRCodeFullScreenFragment);
            transaction.addToBackStack("ecommerceQRCodeFragment");
            transaction.commit();
            ecomDefaultCardLyt.setVisibility(View.GONE);
            ecomAddCardLayout.setVisibility(View.VISIBLE);
            splitFlag = false;
            selectedCreditCard = null;
            displayCardList(false);
            // New lists are assigned here instead of clearing the old ones. The QR fragment's
            // bundle still holds the old list objects, so calling clear() would also empty the
            // arguments that were just handed over.
            selectedSVCardList = new ArrayList<>();
            selectedSplitCoupons = new ArrayList<>();
            selectedCoupon = new ArrayList<>();
        } else {
            openTipScreen(walletCardData);
        }
    }

    @Override
    public void onSuccess(String accessToken) {
        // The token is stored only while attached to an activity. Readers must use the exact
        // "VenueWallet" file and "AcessToken" key.
        if(getActivity()!=null) {
            SharedPreferences settings = getActivity().getSharedPreferences("VenueWallet", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("AcessToken", accessToken);
            editor.apply();
        }
    }

    /**
     * The sponsor bar always uses the first ad in the config, so the ads list must be non-empty
     * whenever a branch reads it. Color strings go to Color.parseColor, which throws on values it
     * cannot parse.
     */
    void handleSponsorBar(BenefitCardData offeringCardData){
        if(configResponse!=null && configResponse.getConfigDict() != null ) {
            if(configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isSponsorBar()) {
                ecomWalletMastercardOffer.setVisibility(View.VISIBLE);
                sponsorBarDivider.setVisibility(View.VISIBLE);
                sponsorBarLightDivider.setVisibility(View.VISIBLE);
                if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor() != null) {
                    ecomWalletMastercardOffer.setBackgroundColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor()));
                }
                // The offering card's small image wins over the ad thumbnail. The thumbnail is
                // used only if it contains "http" in any letter case.
                if (offeringCardData != null && offeringCardData.getOfferingCard() != null && offeringCardData.getOfferingCard().getImage() != null &&
                        offeringCardData.getOfferingCard().getImage().getSmall() != null) {
                    ImageLoader.load(offeringCardData.getOfferingCard().getImage().getSmall()).into(sponsorImg);
                }else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage() !=null && configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage() != ""
                 && configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage().toLowerCase().contains("http")){
                    ImageLoader.load(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage()).into(sponsorImg);
                }

                // Likewise, the offering card's description wins over the ad's. If neither exists,
                // the previous text stays.
                if (offeringCardData != null &&  offeringCardData.getOfferingCard() != null && offeringCardData.getOfferingCard().getDescription() != null) {
                    sponsorBarDescription.setText(offeringCardData.getOfferingCard().getDescription());
                } else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getDescription() != null) {
                    sponsorBarDescription.setText(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getDescription());
                }

                if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getTitleColor() != null) {
                    sponsorBarDescription.setTextColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getTitleColor()));
                } else {
                    // The text is white when the ad gives no title color.
                    sponsorBarDescription.setTextColor(Color.parseColor("#ffffff"));
                }

                // A non-empty background image wins. Otherwise a non-empty background color is
                // applied to ecomPromotion rather than to the offer card.
                if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundImage() != null && !configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundImage().isEmpty()) {
                    ImageLoader.load(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundImage()).into(sponsorBarBgImg);
                    sponsorBarBgImg.setVisibility(View.VISIBLE);
                } else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor() != null && !configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor().isEmpty()) {
                    sponsorBarBgImg.setVisibility(View.GONE);
                    ecomPromotion.setBackgroundColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor()));
                } else {
                    sponsorBarBgImg.setVisibility(View.GONE);
                }


            }else{
                // With the sponsor bar setting off, the bar appears only for an offering card, and
                // only if the config still has a sponsor bar. With an offering card but no sponsor
                // bar config, visibility is left unchanged. This path never loads a background
                // image.
                if(offeringCardData != null){
                    if(configResponse.getConfigDict().getSponsorBar()!=null){
                        ecomWalletMastercardOffer.setVisibility(View.VISIBLE);
                        sponsorBarDivider.setVisibility(View.VISIBLE);
                        sponsorBarLightDivider.setVisibility(View.VISIBLE);
                        if(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor()!= null) {
                            ecomWalletMastercardOffer.setBackgroundColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor()));
                        }

                        if (offeringCardData != null && offeringCardData.getOfferingCard() != null && offeringCardData.getOfferingCard().getImage() != null &&
                                offeringCardData.getOfferingCard().getImage().getSmall() != null) {
                            ImageLoader.load(offeringCardData.getOfferingCard().getImage().getSmall()).into(sponsorImg);
                        }else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage() !=null && configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage() != ""
                                && configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage().toLowerCase().contains("http")){
                            ImageLoader.load(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage()).into(sponsorImg);
                        }

                        if (offeringCardData != null &&  offeringCardData.getOfferingCard() != null && offeringCardData.getOfferingCard().getDescription() != null) {
                            sponsorBarDescription.setText(offeringCardData.getOfferingCard().getDescription());
                        } else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getDescription() != null) {
                            sponsorBarDescription.setText(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getDescription());
                        }
                        if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getTitleColor() != null) {
                            sponsorBarDescription.setTextColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getTitleColor()));
                        } else {
                            sponsorBarDescription.setTextColor(Color.parseColor("#ffffff"));
                        }

                    }
                }else{
                    ecomWalletMastercardOffer.setVisibility(View.GONE);
                    sponsorBarDivider.setVisibility(View.GONE);
                    sponsorBarLightDivider.setVisibility(View.GONE);
                }
            }
        }
    }

}
