package com.alnovex.venuewallet.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.VenueWalletCardsListNotifier;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceWalletCardsData;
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
import com.alnovex.venuewallet.utils.Utility;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Wallet screen fragment that builds the card list, merges benefit coupons into wallet entries and
 * styles the checkout header. It receives results through the many notifier interfaces it
 * implements.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier,
        EcommerceWalletClickListener,EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier,
        EcommerceBenefitsNotifier,
        EcommerceCouponCardNotifier,EcommerceTransferNotifier,EcommerceGooglePayNotifier, GooglePayNotifier {

    /**
     * Static, so the value is shared by every instance of this fragment. When it is null or empty,
     * headerHandling matches the appearance named "Default" instead.
     */
    public static String appearanceId = "";

    private boolean isCreditDebitCardPresent = false;

    ShimmerFrameLayout shimmerViewListContainer, shimmerFrameLayout;
    private TextView payAmountText, dueBalance;
    private ArrayList<VenueWalletCardsData> svCard;
    private View walletrecyclerviewDevider;
    private View walletrecyclerviewDeviderLight;
    ProgressBar progressBar;
    private RelativeLayout ecomDefaultCardLyt;
    boolean cartFlag = false;
    EcommerceConfigData configResponse;
    EmvPaymentRequest paymentRequest;
    boolean isFirstTimeLoad = true;

    /**
     * Holds the order total rounded to two decimals, set in headerHandling. For example, a total
     * of 19.999 gives 20.0.
     */
    private double payDiscount = 0;
    private boolean splitFlag = false;



    // Venue Benefits Processing

    ArrayList<VenueWalletCardsData> tmBenefitsList;

    ArrayList<VenueWalletCardsData> mainCardsList;
    /**
     * Turns each benefit into one VenueWalletCardsData and appends it to tmBenefitsList, which
     * must already be created. Every benefit's getCoupons() must be non-null, because its size is
     * read with no check. An empty input list adds nothing.
     */
    void processTMAddedValue(ArrayList<BenefitCardData> tmBenefitsListData) {

        for (int i = 0; i < tmBenefitsListData.size(); i++) {
            VenueWalletCardsData venueWalletCardsData = new VenueWalletCardsData();

            venueWalletCardsData.setName(tmBenefitsListData.get(i).getName());
            venueWalletCardsData.setExpiryDate(tmBenefitsListData.get(i).getExpDate());
            venueWalletCardsData.setId(tmBenefitsListData.get(i).getId() + "");

            EcommerceWalletCardsData ecommerceWalletCardsData = new EcommerceWalletCardsData();

            if (tmBenefitsListData.get(i).getExpDate() != null) {
                ecommerceWalletCardsData.setBenefitValidation("Exp " + (EcommerceWalletUtility.changeDate(tmBenefitsListData.get(i).getExpDate(), "MM/yy")));
                ecommerceWalletCardsData.setExpDate(tmBenefitsListData.get(i).getExpDate());
            }


            if (tmBenefitsListData.get(i).getStartDate() != null) {
                ecommerceWalletCardsData.setStartDate(tmBenefitsListData.get(i).getStartDate());
            }

            if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getImage() != null && tmBenefitsListData.get(i).getOfferingCard().getImage().getNormal() != null) {
                ecommerceWalletCardsData.setCardImage(tmBenefitsListData.get(i).getOfferingCard().getImage().getNormal());
            }

            if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getDescription() != null) {
                ecommerceWalletCardsData.setCardDescription(tmBenefitsListData.get(i).getOfferingCard().getDescription());
            }
            if (tmBenefitsListData.get(i).getExpDate() != null) {
                ecommerceWalletCardsData.setBenefitValidation("Exp " + (EcommerceWalletUtility.changeDate(tmBenefitsListData.get(i).getExpDate(), "MM/yy")));
            }
            if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getCategory() != null) {
                ecommerceWalletCardsData.setCategoryId(tmBenefitsListData.get(i).getOfferingCard().getCategory().getId());
            }
            if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getName() != null) {
                ecommerceWalletCardsData.setCardOfferName(tmBenefitsListData.get(i).getOfferingCard().getName());
            }
            ecommerceWalletCardsData.setId( tmBenefitsListData.get(i).getId() + "");

            if (tmBenefitsListData.get(i).getBalance() != null){
                ecommerceWalletCardsData.setBalance(tmBenefitsListData.get(i).getBalance());
            }

            venueWalletCardsData.setEcommerceWalletCardsData(ecommerceWalletCardsData);

            // With exactly one coupon, that coupon's data is folded into the benefit's own entry
            // and no child list is built. With zero or several coupons, the else branch runs
            // instead.
            if (tmBenefitsListData.get(i).getCoupons().size() == 1) {

                if (tmBenefitsListData.get(i).getCoupons().get(0).getBalance() != null){
                    ecommerceWalletCardsData.setBalance(tmBenefitsListData.get(i).getCoupons().get(0).getBalance());
                }

                // Seat text replaces the "Exp MM/yy" text set above, for example "Sec 101 - Row 5
                // - Seat 12".
                ecommerceWalletCardsData.setBenefitValidation("Sec " + tmBenefitsListData.get(i).getCoupons().get(0).getSection() + " - Row " + tmBenefitsListData.get(i).getCoupons().get(0).getRow() + " - Seat " + tmBenefitsListData.get(i).getCoupons().get(0).getSeat());
                // From here the card data carries the coupon id. The outer VenueWalletCardsData
                // keeps the benefit id.
                ecommerceWalletCardsData.setId(tmBenefitsListData.get(i).getCoupons().get(0).getId() + "");
                // String concatenation turns a null token into the text "null", not into null.
                ecommerceWalletCardsData.setToken(tmBenefitsListData.get(i).getCoupons().get(0).getToken() + "");

            } else {

                // With zero coupons this loop does not run. The benefit is then kept with its
                // benefit id, its expiry text and no offering list.
                for (int j = 0; j < tmBenefitsListData.get(i).getCoupons().size(); j++) {

                    VenueWalletCardsData venueWalletCardsData1 = new VenueWalletCardsData();
                    venueWalletCardsData1.setName(tmBenefitsListData.get(i).getName());
                    venueWalletCardsData1.setExpiryDate(tmBenefitsListData.get(i).getExpDate());
                    venueWalletCardsData1.setId(tmBenefitsListData.get(i).getId() + "");

                    EcommerceWalletCardsData ecommerceWalletCardsData1 = new EcommerceWalletCardsData();

                    if (tmBenefitsListData.get(i).getExpDate() != null) {
                        ecommerceWalletCardsData1.setBenefitValidation("Exp " + (EcommerceWalletUtility.changeDate(tmBenefitsListData.get(i).getExpDate(), "MM/yy")));
                        ecommerceWalletCardsData1.setExpDate(tmBenefitsListData.get(i).getExpDate());
                    }

                    if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getImage() != null && tmBenefitsListData.get(i).getOfferingCard().getImage().getNormal() != null) {
                        ecommerceWalletCardsData1.setCardImage(tmBenefitsListData.get(i).getOfferingCard().getImage().getNormal());
                    }

                    if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getDescription() != null) {
                        ecommerceWalletCardsData1.setCardDescription(tmBenefitsListData.get(i).getOfferingCard().getDescription());
                    }
                    if (tmBenefitsListData.get(i).getExpDate() != null) {
                        ecommerceWalletCardsData1.setBenefitValidation("Exp " + (EcommerceWalletUtility.changeDate(tmBenefitsListData.get(i).getExpDate(), "MM/yy")));
                    }
                    if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getCategory() != null) {
                        ecommerceWalletCardsData1.setCategoryId(tmBenefitsListData.get(i).getOfferingCard().getCategory().getId());
                    }
                    if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getName() != null) {
                        ecommerceWalletCardsData1.setCardOfferName(tmBenefitsListData.get(i).getOfferingCard().getName());
                    }
                    ecommerceWalletCardsData1.setId(tmBenefitsListData.get(i).getId() + "");


                    // Each child's seat text overwrites its expiry text. The child's expiry date
                    // set above is kept.
                    ecommerceWalletCardsData1.setBenefitValidation("Sec " + tmBenefitsListData.get(i).getCoupons().get(j).getSection() + " - Row " + tmBenefitsListData.get(i).getCoupons().get(j).getRow() + " - Seat " + tmBenefitsListData.get(i).getCoupons().get(j).getSeat());

                    if (tmBenefitsListData.get(i).getCoupons().get(j).getBalance() != null){
                        ecommerceWalletCardsData1.setBalance(tmBenefitsListData.get(i).getCoupons().get(j).getBalance());
                    }

                    ecommerceWalletCardsData1.setId(tmBenefitsListData.get(i).getCoupons().get(j).getId() + "");
                    ecommerceWalletCardsData1.setToken(tmBenefitsListData.get(i).getCoupons().get(j).getToken() + "");

                    venueWalletCardsData1.setEcommerceWalletCardsData(ecommerceWalletCardsData1);

                    // Children are collected on the parent entry. The first coupon creates the
                    // list, and later coupons append to it in coupon order.
                    ArrayList<VenueWalletCardsData> venueCoupons = venueWalletCardsData.getOfferingCardsList();

                    if (venueCoupons != null && venueCoupons.size() > 0) {
                        venueCoupons.add(venueWalletCardsData1);
                        venueWalletCardsData.setOfferingCardsList(venueCoupons);
                    } else {
                        ArrayList<VenueWalletCardsData> venueCoupons1 = new ArrayList<>();
                        venueCoupons1.add(venueWalletCardsData1);
                        venueWalletCardsData.setOfferingCardsList(venueCoupons1);
                    }
                }
            }


            // Exactly one parent entry is added per benefit, whatever the coupon count.
            tmBenefitsList.add(venueWalletCardsData);
        }
    }

    // calling the cards list main method

    void callingCardsList() {
        // Leaves if the fragment is no longer attached, because every branch below needs the
        // activity.
        if (getActivity() == null) {
            return;
        }
        // A missing config, or direct payments switched off, skips fetching saved payment cards.
        // The loading views are still hidden.
        if (configResponse == null || configResponse.getConfigDict() == null || configResponse.getConfigDict().getSettings() == null || !configResponse.getConfigDict().getSettings().isDirectPayments()){
            if (getActivity() == null) {
                return;
            }
            //Change the view as per the ecommerce config response
            if(isFirstTimeLoad){
                ArrayList<VenueWalletCardsData> tempMainCardList = new ArrayList<>();
                VenueWalletManager.getInstance(getActivity()).setMainCardsList(tempMainCardList);
                validateSessionData();
            }
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            ecomDefaultCardLyt.setVisibility(View.GONE);
            shimmerViewListContainer.stopShimmer();
            shimmerViewListContainer.setVisibility(View.GONE);
            walletrecyclerviewDevider.setVisibility(View.VISIBLE);
            walletrecyclerviewDeviderLight.setVisibility(View.VISIBLE);
            return;
        }
        // The callbacks below arrive later, so each one checks the activity again before touching
        // views.
        VenueWalletManager.getInstance(getActivity()).getWalletCards(getActivity(), new VenueWalletCardsListNotifier() {
            @Override
            public void onCardsListSuccess(ArrayList<VenueWalletCardsData> mainCardsList) {

                // Set before the attach check, so the flag is updated even if the fragment has
                // been detached.
                if (mainCardsList.size() > 0) {
                    isCreditDebitCardPresent = true;
                } else {
                    isCreditDebitCardPresent = false;
                }
                if (getActivity() == null) {
                    return;
                }

                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);

                shimmerViewListContainer.stopShimmer();
                shimmerViewListContainer.setVisibility(View.GONE);

                walletrecyclerviewDevider.setVisibility(View.VISIBLE);
                walletrecyclerviewDeviderLight.setVisibility(View.VISIBLE);


                // The manager's list is replaced on every success. The fragment's own copy and the
                // list display are updated only on the first load.
                VenueWalletManager.getInstance(getActivity()).setMainCardsList(mainCardsList);
                if (isFirstTimeLoad){
                    EcommerceWalletMainFragment.this.mainCardsList = mainCardsList;
                    displayCardList(splitFlag);
                }


            }

            @Override
            public void onCardsListFailure() {
                if (getActivity() == null) {
                    return;
                }

                // On failure, session validation runs only on the first load and only when stored
                // value cards exist. svCard must be non-null here.
                if(isFirstTimeLoad && svCard.size() > 0){
                    ArrayList<VenueWalletCardsData> tempMainCardList = new ArrayList<>();
                    VenueWalletManager.getInstance(getActivity()).setMainCardsList(tempMainCardList);
                    validateSessionData();
                }
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                ecomDefaultCardLyt.setVisibility(View.GONE);
                shimmerViewListContainer.stopShimmer();
                shimmerViewListContainer.setVisibility(View.GONE);
                walletrecyclerviewDevider.setVisibility(View.VISIBLE);
                walletrecyclerviewDeviderLight.setVisibility(View.VISIBLE);

            }

            // Only the progress bar and the default card layout are hidden here. The shimmer views
            // are left as they are.
            @Override
            public void getRefreshTokenFailure(String msg) {
                progressBar.setVisibility(View.GONE);
                ecomDefaultCardLyt.setVisibility(View.GONE);
            }
        });
    }

    // header binding

    void headerHandling() {
        if (getActivity() == null) {
            return;
        }

        // These views are looked up in the host activity's layout, not in this fragment's view.
        RelativeLayout headerlyt = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        headerlyt.setVisibility(View.VISIBLE);
        TextView amount = (TextView) getActivity().findViewById(R.id.wallet_total_price);
        TextView title = (TextView) getActivity().findViewById(R.id.title_textview);
        TextView amountAt = (TextView) getActivity().findViewById(R.id.wallet_total_txt);
        title.setVisibility(View.VISIBLE);
        ImageView backBtnImageView = (ImageView) getActivity().findViewById(R.id.wallet_back_image);
        // The default back icon is loaded first, so an appearance config below can replace it or
        // tint it.
        ImageLoader.load(R.drawable.ecom_nav_back).into(backBtnImageView);

        if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null) {
            // Shown with the device's default locale, so the decimal separator may be a comma.
            amount.setText("$" + String.format("%.2f", paymentRequest.getEmvOrderDetails().getTotalAmount()));


            if (payAmountText != null) {
                payAmountText.setText("$" + String.format("%.2f", paymentRequest.getEmvOrderDetails().getTotalAmount()));
            }
            if (dueBalance != null) {
                dueBalance.setText("$" + String.format("%.2f", paymentRequest.getEmvOrderDetails().getTotalAmount()));
            }

            // Locale.US forces a '.' separator, so Double.parseDouble can read the text back
            // whatever the device locale is.
            payDiscount = Double.parseDouble(String.format(Locale.US, "%.2f", paymentRequest.getEmvOrderDetails().getTotalAmount()));
        }

        RelativeLayout headerAmountAt = (RelativeLayout) getActivity().findViewById(R.id.wallet_totalprice_lyt);

        if (headerlyt != null) {

            // The appearance from EmkitInitMaster takes precedence. The ecommerce config
            // appearance is used only when that one is null.
            if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig()!= null){

                EmkitAppearanceConfig appearanceConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();

                // Empty strings are skipped. Color.parseColor throws IllegalArgumentException for
                // any other text it cannot read.
                if (appearanceConfig.getPrimaryColor() != null && appearanceConfig.getPrimaryColor().length() > 0 ) {
                    headerlyt.setBackgroundColor(Color.parseColor(appearanceConfig.getPrimaryColor()));

                }
                if (appearanceConfig.getPrimaryTextColor() != null && appearanceConfig.getPrimaryTextColor().length() > 0 ) {
                    title.setTextColor(Color.parseColor(appearanceConfig.getPrimaryTextColor()));

                }
                if (appearanceConfig.getSecondaryTextColor() != null && appearanceConfig.getSecondaryTextColor().length() > 0 ) {
                    amount.setTextColor(Color.parseColor(appearanceConfig.getSecondaryTextColor()));

                }
                if (appearanceConfig.getBackButtonImage() != null && appearanceConfig.getBackButtonImage().length() > 0  ) {
                    // The configured name is looked up among this app's drawables by resource
                    // name.
                    int backImagePath = this.getResources().getIdentifier(appearanceConfig.getBackButtonImage(), "drawable", getActivity().getPackageName());
                    if (backImagePath != -1 ){
                        ImageLoader.load(backImagePath).into(backBtnImageView);
                    }

                }else if (appearanceConfig.getPrimaryTextColor() != null && appearanceConfig.getPrimaryTextColor().length() > 0 ){
                    backBtnImageView.setColorFilter(Color.parseColor(appearanceConfig.getPrimaryTextColor()));
                }

            }else if(configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null){

                ArrayList<EcommerceConfigAppearance> appearance = configResponse.getConfigDict().getAppearance();
                // Appearance names are compared ignoring case, and only the first match is
                // applied, because of the break at the end.
                String appearanceName = "Default";
                if (appearanceId != null && appearanceId.length() != 0) {
                    appearanceName = appearanceId;
                }

                for (int k = 0; k < appearance.size(); k++) {

                    if (appearance.get(k) != null && appearance.get(k).getName() != null && appearance.get(k).getName().equalsIgnoreCase(appearanceName)) {
                        if (appearance.get(k).getHeaderBgColor() != null) {
                            headerlyt.setBackgroundColor(Color.parseColor(appearance.get(k).getHeaderBgColor()));
                        }

                        // Stored in the manager, so the colour outlives this header setup.
                        if(appearance.get(k).getPrimaryColor() != null){
                            VenueWalletManager.getInstance(getActivity()).setConfigPrimaryColor(appearance.get(k).getPrimaryColor());
                        }
                        if (appearance.get(k).getHeaderBgColor() != null) {
                            headerlyt.setBackgroundColor(Color.parseColor(appearance.get(k).getHeaderBgColor()));
                        }

                        if (appearance.get(k).getHeaderBgImage() != null && appearance.get(k).getHeaderBgImage().length() > 0) {

                            // When the header image resolves to a resource, the break below ends
                            // the loop. The title, bar item and sub-item styling that follows is
                            // then skipped for this appearance.
                            int resourceId = Utility.getResourceId(appearance.get(k).getHeaderBgImage().toLowerCase(), getActivity());
                            if (resourceId > 0) {

                                // The load is asynchronous, so the background is swapped only when
                                // the bitmap arrives. A failed load only logs, and the colour set
                                // above stays.
                                ImageLoader.load(resourceId).error(R.drawable.genericcard).into(new ImageTarget() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                                        headerlyt.setBackground(d);
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        Log.d("TAG", "FAILED");
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        Log.d("TAG", "Prepare Load");
                                    }
                                });
                                break;
                            }
                        }

                        if (appearance.get(k).getTitleColor() != null) {
                            title.setTextColor(Color.parseColor(appearance.get(k).getTitleColor()));
                        }

                        // A font named "Default", in any case, keeps the view's current typeface.
                        // A null typeface is also ignored.
                        if (appearance.get(k).getTitleFont() != null && !appearance.get(k).getTitleFont().equalsIgnoreCase("Default")) {
                            Typeface typeface = Utility.getFontTypeface(getActivity(), appearance.get(k).getTitleFont());
                            if (typeface != null) {
                                title.setTypeface(typeface);
                            }
                        }

                        if (appearance.get(k).getTitleFontSize() != null) {
                            // The value is read as scaled pixels. Float.parseFloat throws
                            // NumberFormatException on text that is not numeric.
                            title.setTextSize(Float.parseFloat(appearance.get(k).getTitleFontSize()));
                        }

                        if (appearance.get(k).getBarItemFontColor() != null) {
                            // One colour drives both the amount label and the back icon tint.
                            amountAt.setTextColor(Color.parseColor(appearance.get(k).getBarItemFontColor()));
                            if (backBtnImageView != null) {
                                backBtnImageView.setColorFilter(Color.parseColor(appearance.get(k).getBarItemFontColor()));
                            }
                        }

                        if (appearance.get(k).getBarItemFontSize() != null) {

                            amountAt.setTextSize(Float.parseFloat(appearance.get(k).getBarItemFontSize()));
                        }

                        if (appearance.get(k).getBarItemFont() != null && !appearance.get(k).getBarItemFont().equalsIgnoreCase("Default")) {
                            Typeface typeface = Utility.getFontTypeface(getActivity(), appearance.get(k).getBarItemFont());
                            if (typeface != null) {
                                amountAt.setTypeface(typeface);
                            }
                        }

                        if (appearance.get(k).getBarSubItemFontColor() != null) {
                            amount.setTextColor(Color.parseColor(appearance.get(k).getBarSubItemFontColor()));
                        }

                        if (appearance.get(k).getBarSubItemFontSize() != null) {

                            amount.setTextSize(Float.parseFloat(appearance.get(k).getBarSubItemFontSize()));
                        }

                        if (appearance.get(k).getBarSubItemFont() != null && !appearance.get(k).getBarSubItemFont().equalsIgnoreCase("Default")) {
                            Typeface typeface = Utility.getFontTypeface(getActivity(), appearance.get(k).getBarSubItemFont());
                            if (typeface != null) {
                                amount.setTypeface(typeface);
                            }
                        }

                        break;

                    }
                }
            }

            // In cart mode the total row and the checkout title are shown. Otherwise the whole
            // total row is hidden.
            if (cartFlag) {
                headerAmountAt.setVisibility(View.VISIBLE);
                amountAt.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.ecom_checkout_title));

            } else {
                headerAmountAt.setVisibility(View.GONE);
            }
        }

        backBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay-back flag is set on the manager before the event is logged and the
                // activity is closed.
                VenueWalletManager.getInstance(getContext()).setPayBack(true);

                logFwkEvents(getActivity(), "Wallet Close", "Wallet", "Wallet Home");
                getActivity().finish();
            }
        });
    }
}
