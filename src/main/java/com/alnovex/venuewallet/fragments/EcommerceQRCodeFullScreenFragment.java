/*
 * Shows a wallet payment QR code full screen and keeps it current while the screen is open.
 * onCreateView reads the config, the card data and the de-duplicated selection lists from the
 * arguments, fills in the card details, and calls generateQRCode. That method serialises the
 * selections with Gson and posts them through VenueWalletManager. A successful response stores the
 * lookup code, and loadQRCodeView builds an EmWalletQrCodeView from it. The view's timer callbacks
 * request a new code before expiry and rebuild the view when the timer ends, while onStop and
 * onResume stop and restart it. For credit cards a delete flow runs, either through a session key
 * or directly, and ends in an info dialog. The window is made secure and brighter at creation, and
 * both settings are reset in onDestroyView.
 */
package com.alnovex.venuewallet.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.VenueWalletAddCardNotifier;
import com.alnovex.venuewallet.model.AppSpecificAPI;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EmvPaymentProvider;
import com.alnovex.venuewallet.model.PaymentCodeObject;
import com.alnovex.venuewallet.model.QRCodeGenerateObject;
import com.alnovex.venuewallet.model.QRCodeResponseData;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcomGetFreedomPaySessionKeyNotifier;
import com.alnovex.venuewallet.notifiers.EcomQRCodeGenerateNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceFreedomPayDeleteCardNotifier;
import com.alnovex.venuewallet.notifiers.EmWalletPaymentCodeNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.EmWalletQrCodeView;
import com.alnovex.venuewallet.utils.Utility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Fragment holding the QR code state between network callbacks and timer callbacks. Many fields
 * are filled in onCreateView and later read from asynchronous listeners, so those listeners check
 * getActivity() before touching views where the code does so.
 */
public class EcommerceQRCodeFullScreenFragment extends Fragment {

    TextView backImage;
    TextView qrCodeDiscountMessageView;
    /**
     * Appearance name used to pick header styling. It starts as an empty string but becomes null
     * when arguments exist without the key; headerHandling treats both null and empty as
     * "Default".
     */
    String appearanceId = "";
    private ArrayList<String> couponList;
    private ArrayList<String> benefitApplicableList;
    EcommerceConfigData configResponse;
    ShimmerFrameLayout shimmerFrameLayout;
    ImageView barcodeImageView;
    TextView cardDescription;
    LinearLayout qrCodeLayout;
    private View view;
    private ArrayList<String> selectedSVCardList;
    private ProgressBar progressBar;
    private View scannerBar;
    private RelativeLayout scannerBarLyt;
    private RelativeLayout barcodeLytCustom;
    ObjectAnimator animator;
    private int curBrightnessValue;
    private TextView cardTextView;
    private TextView cardBalanceText;
    private TextView cardValidityText;
    private VenueWalletCardsData ecomWalletCardsData;
    private ImageView cardImage;
    private CardView detailCardView;
    private Button deleteButton;
    /**
     * Access token parsed from the session-key response, set just before freedomPayDeleteCard
     * reads it.
     */
    private String freedomPaySessionKey;
    /**
     * Last payment code description built by loadQRCodeView, reused by onResume to restart the
     * view.
     */
    private PaymentCodeObject paymentCodeObject;
    /**
     * Currently attached QR view; loadQRCodeView replaces this reference each time it builds a new
     * one.
     */
    private EmWalletQrCodeView emWalletQrCodeView;

    /**
     * Card id sent as the request's credit card only when it is non-blank after trimming.
     */
    private String selectedCreditDebitCardId = "";
    /**
     * Raw argument lists; the de-duplicated copies in the non-Temp fields are the ones sent in the
     * request.
     */
    private ArrayList<String> selectedSVCardListTemp;
    private ArrayList<String> couponListTemp;
    private ArrayList<String> benefitApplicableListTemp;
    /**
     * Code from the latest successful QR response; stays null until one arrives.
     */
    private String lookUpCode = null;
    /**
     * Outcome of the most recent QR request, read when the display timer ends to decide whether to
     * rebuild the view.
     */
    private boolean qrCodeSuccess = false;
    /**
     * Mask setting from config settings, passed to every initiatePaymentCodeView call; keeps its
     * previous value if settings are missing.
     */
    private boolean qrCodeMask = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays. It is
        // set on the activity's window, so onDestroyView must clear it again.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        view = inflater.inflate(R.layout.ecommerce_new_qrcode_layout, container, false);
        barcodeImageView = view.findViewById(R.id.barcode_image);
        barcodeLytCustom = view.findViewById(R.id.barcode_lyt_custom);
        qrCodeLayout = view.findViewById(R.id.qrcode_layout);
        backImage = (TextView) view.findViewById(R.id.wallet_back_image);
        qrCodeDiscountMessageView = (TextView) view.findViewById(R.id.ecom_qrcode_discount_message);
        cardDescription = view.findViewById(R.id.card_description);
        shimmerFrameLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
        // The shimmer placeholder runs until the first QR request succeeds or fails.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        progressBar = view.findViewById(R.id.ecom_progressbar);
        scannerBar = view.findViewById(R.id.scanner_bar);
        scannerBarLyt = view.findViewById(R.id.scanner_bar_lyt);
        animator = null;
        cardTextView = view.findViewById(R.id.detail_wallet_card_name);
        cardBalanceText = view.findViewById(R.id.detail_balance_text);
        cardValidityText = view.findViewById(R.id.detail_wallet_validity);
        cardImage = view.findViewById(R.id.detail_card_type_img);
        detailCardView = view.findViewById(R.id.detail_card_view);
        deleteButton = view.findViewById(R.id.delete_btn);

        // Arguments are optional. Without them every list stays null, ecomWalletCardsData stays
        // null (so the no-card layout is used), and configResponse stays null.
        if (getArguments() != null) {
            configResponse = (EcommerceConfigData) getArguments().getSerializable("configResponse");
            appearanceId = getArguments().getString("appearanceId", null);
            selectedSVCardListTemp = getArguments().getStringArrayList("svcardSelectedList");
            couponListTemp = getArguments().getStringArrayList("couponlist");
            selectedCreditDebitCardId = getArguments().getString("creditdebitcardid", "");
            benefitApplicableListTemp = getArguments().getStringArrayList("benefitapplicablelist");
            if (selectedSVCardListTemp != null) {
                // Duplicates are removed so each id appears once in the request arrays; a null
                // list is left null and omitted from the request.
                selectedSVCardList = removeDuplicates(selectedSVCardListTemp);
            }
            if (couponListTemp != null) {
                couponList = removeDuplicates(couponListTemp);
            }
            if (benefitApplicableListTemp != null) {
                benefitApplicableList = removeDuplicates(benefitApplicableListTemp);
            }

            ecomWalletCardsData = (VenueWalletCardsData) getArguments().getSerializable("walletCardData");

        }
        // Header styling applies only when the hosting activity contains main_header_layout.
        RelativeLayout mainContainer1 = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        if (mainContainer1 != null) {
            headerHandling();
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteAlertDialog(getActivity().getString(R.string.ecom_delete));
            }
        });

        // With card data the detail card is filled in; without it the card view is hidden and the
        // description and QR layout are respaced with fixed pixel margins.
        if (ecomWalletCardsData != null) {
            if (ecomWalletCardsData.getCardName() != null) {
                cardTextView.setText(ecomWalletCardsData.getCardName());
            }
            if (ecomWalletCardsData.getCardExpiryDate() != null) {
                cardValidityText.setText(ecomWalletCardsData.getCardExpiryDate());
            }
            if (ecomWalletCardsData.getCardBalance() != null) {
                cardBalanceText.setText(ecomWalletCardsData.getCardBalance());
            }

            // A positive local resource id takes precedence over the card image URL; either load
            // falls back to the generic card drawable on error.
            if (ecomWalletCardsData.getResourceID() > 0) {
                ImageLoader.load(ecomWalletCardsData.getResourceID())
                        .error(R.drawable.genericcard)
                        .into(cardImage);
            } else if (ecomWalletCardsData.getCardImage() != null) {
                ImageLoader.load(ecomWalletCardsData.getCardImage())
                        .error(R.drawable.genericcard)
                        .into(cardImage);
            }


            if (ecomWalletCardsData.getEcommerceWalletCardsData() != null) {
                if (ecomWalletCardsData.getEcommerceWalletCardsData().getCardDescription() != null) {
                    cardDescription.setText(ecomWalletCardsData.getEcommerceWalletCardsData().getCardDescription());
                }
            }
            // The delete button is shown only for credit cards and hidden for every other card.
            if (ecomWalletCardsData.isCreditCard()) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }

        } else {
            cardDescription.setTextSize(23);
            detailCardView.setVisibility(View.GONE);
            // In the no-card layout the discount message appears only when at least one applicable
            // benefit was passed.
            if (benefitApplicableList != null && benefitApplicableList.size() > 0) {
                qrCodeDiscountMessageView.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardDescription.getLayoutParams();
            layoutParams.setMargins(0, 100, 0, 0);
            cardDescription.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) barcodeLytCustom.getLayoutParams();
            layoutParams1.setMargins(0, 50, 0, 20);
            barcodeLytCustom.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) qrCodeDiscountMessageView.getLayoutParams();
            layoutParams2.setMargins(0, 40, 0, 0);
            qrCodeDiscountMessageView.setLayoutParams(layoutParams2);
        }

        // true makes the first successful response build and start the QR view; timer refreshes
        // pass false.
        generateQRCode(true);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "QR Code full screen back pressed");
                // popBackStack is queued rather than immediate. Detaching and then attaching the
                // wallet fragment in one transaction destroys and recreates its view, so it
                // redraws with current data.
                getActivity().getSupportFragmentManager().popBackStack();
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("normal_wallet");
                if (fragment != null) {
                    FragmentTransaction fragTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragTransaction.detach(fragment);
                    fragTransaction.attach(fragment);
                    fragTransaction.commit();
                }
            }
        });

        // Runs after the layout is built and raises window brightness for scanning.
        getCurrentScreenBrightness();
        return view;
    }


    /**
     * Builds the QR request from the current selections, sends it, and updates the visibility of
     * the shimmer and QR layout from the result. With initiatePaymentCodeFlag false it only
     * refreshes lookUpCode and qrCodeSuccess, leaving the rebuild to onTimerFinished.
     */
    private void generateQRCode(boolean initiatePaymentCodeFlag) {
        QRCodeGenerateObject qrCodeGenerateObject = new QRCodeGenerateObject();
        if (selectedCreditDebitCardId != null && selectedCreditDebitCardId.trim().length() > 0) {
            qrCodeGenerateObject.setCreditCard(selectedCreditDebitCardId);
        }
        // Selected cards and offerings are sent even when their lists are empty; coupons are sent
        // only when at least one exists. A default Gson instance leaves unset null fields out of
        // the JSON.
        if (selectedSVCardList != null) {
            String[] selectedSVcards = new String[selectedSVCardList.size()];
            for (int x = 0; x < selectedSVCardList.size(); x++) {
                selectedSVcards[x] = selectedSVCardList.get(x);
            }
            qrCodeGenerateObject.setSvCards(selectedSVcards);
        }
        if (benefitApplicableList != null) {
            String[] benefitApplicableArray = new String[benefitApplicableList.size()];
            for (int x = 0; x < benefitApplicableList.size(); x++) {
                benefitApplicableArray[x] = benefitApplicableList.get(x);
            }
            qrCodeGenerateObject.setOfferings(benefitApplicableArray);
        }
        if (couponList != null && couponList.size() > 0) {
            String[] couponArray = new String[couponList.size()];
            for (int x = 0; x < couponList.size(); x++) {
                couponArray[x] = couponList.get(x);
            }
            qrCodeGenerateObject.setCoupons(couponArray);
        }

        String qrCodeRequestStr = new Gson().toJson(qrCodeGenerateObject);
        String generateQrCodeApi = null;
        // configResponse is dereferenced here without a null check, so the fragment needs the
        // configResponse argument. The API path is the first entry whose name matches the order QR
        // string resource, ignoring case; if none matches, null is passed on.
        if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {

            for (AppSpecificAPI specificAPI : configResponse.getConfigDict().getAppSpecificAPI()) {
                if (specificAPI.getApi() != null && specificAPI.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_order_qr_code))) {
                    generateQrCodeApi = specificAPI.getApiPath();
                    break;
                }
            }
        }
        VenueWalletManager.getInstance(getActivity()).eCommerceQRCodeGenerate(generateQrCodeApi, qrCodeRequestStr, new EcomQRCodeGenerateNotifier() {
            @Override
            public void onQRCodeSuccess(QRCodeResponseData qrCodeResponseData) {
                // Skips the result if the fragment is no longer attached, because views and
                // dialogs need the activity.
                if (getActivity() != null) {
                    qrCodeSuccess = true;
                    lookUpCode = qrCodeResponseData.getCode();
                    // Only the initial request builds the view here. A timer refresh just stores
                    // the new code for the rebuild at timer end.
                    if (initiatePaymentCodeFlag) {
                        loadQRCodeView(initiatePaymentCodeFlag);
                    }
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    qrCodeLayout.setVisibility(View.VISIBLE);
                    barcodeLytCustom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onQRCodeFailure(String message) {

                if (getActivity() != null) {
                    // A failed refresh clears qrCodeSuccess, so onTimerFinished will not rebuild
                    // the view; the dialog's OK button leaves the screen.
                    qrCodeSuccess = false;
                    shimmerFrameLayout.stopShimmer();
                    qrCodeLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    qrCodeDiscountMessageView.setVisibility(View.GONE);

                    showInfoDialog(message);
                }

            }
        });
    }

    /**
     * Hides the activity's header and price views, then styles the header and title texts from the
     * appearance entry whose name matches appearanceId, or "Default", ignoring case.
     * Color.parseColor and Float.parseFloat throw on malformed config values.
     */
    void headerHandling() {
        TextView txtTitle1;
        RelativeLayout headerLayout = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        headerLayout.setVisibility(View.GONE);
        txtTitle1 = (TextView) getActivity().findViewById(R.id.wallet_total_price);
        RelativeLayout price_layout = (RelativeLayout) getActivity().findViewById(R.id.wallet_totalprice_lyt);
        price_layout.setVisibility(View.GONE);
        TextView txtTitle = (TextView) getActivity().findViewById(R.id.wallet_total_txt);
        txtTitle.setVisibility(View.GONE);
        ImageView backImage = (ImageView) getActivity().findViewById(R.id.wallet_back_image);
        ImageLoader.load(R.drawable.ecom_nav_back).into(backImage);

        if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null) {
            ArrayList<EcommerceConfigAppearance> appearanceList = configResponse.getConfigDict().getAppearance();
            // Example: appearanceId null or "" gives "Default"; appearanceId "Gold" matches an
            // entry named "gold" through equalsIgnoreCase.
            String appeaName = (appearanceId == null || appearanceId.length() == 0) ? "Default" : appearanceId;

            for (int i = 0; i < appearanceList.size(); i++) {
                if (appearanceList.get(i) != null && appearanceList.get(i).getName() != null) {
                    if (appearanceList.get(i).getName().equalsIgnoreCase(appeaName)) {

                        if (appearanceList.get(i).getHeaderBgColor() != null) {
                            headerLayout.setBackgroundColor(Color.parseColor(appearanceList.get(i).getHeaderBgColor()));
                        }

                        int image = 0;
                        if (appearanceList.get(i).getHeaderBgImage() != null) {
                            // The configured image name is lowercased and resolved to a drawable
                            // id; a result of 0 or less means no such drawable and the image step
                            // is skipped.
                            image = Utility.getResourceId(appearanceList.get(i).getHeaderBgImage().toLowerCase(), getActivity());
                            if (image > 0) {
                                // Sets the loaded bitmap as the header background once it arrives;
                                // failure only logs.
                                ImageTarget imageTarget = new ImageTarget() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                                        Drawable d = new BitmapDrawable(headerLayout.getResources(), bitmap);
                                        headerLayout.setBackground(d);
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        Log.d("TAG", "FAILED");
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        Log.d("TAG", "Prepare Load");
                                    }
                                };
                                ImageLoader.load(image)
                                        .error(R.drawable.genericcard)
                                        .into(imageTarget);
                                break;
                            }
                        }
                        if (appearanceList.get(i).getBarItemFontColor() != null) {
                            txtTitle.setTextColor(Color.parseColor(appearanceList.get(i).getBarItemFontColor()));
                            if (backImage != null) {
                                backImage.setColorFilter(Color.parseColor(appearanceList.get(i).getBarItemFontColor()));
                            }
                        }
                        if (appearanceList.get(i).getBarItemFontSize() != null) {
                            txtTitle.setTextSize(Float.parseFloat(appearanceList.get(i).getBarItemFontSize()));
                        }
                        if (appearanceList.get(i).getBarItemFont() != null && !(appearanceList.get(i).getBarItemFont().equalsIgnoreCase("Default"))) {
                            Typeface tf = Utility.getFontTypeface(getActivity(), appearanceList.get(i).getBarItemFont());
                            if (tf != null)
                                txtTitle.setTypeface(tf);
                        }

                        if (appearanceList.get(i).getBarSubItemFontColor() != null) {
                            txtTitle1.setTextColor(Color.parseColor(appearanceList.get(i).getBarSubItemFontColor()));
                        }
                        if (appearanceList.get(i).getBarSubItemFontSize() != null) {
                            txtTitle1.setTextSize(Float.parseFloat(appearanceList.get(i).getBarSubItemFontSize()));
                        }

                        if (appearanceList.get(i).getBarSubItemFont() != null && !(appearanceList.get(i).getBarSubItemFont().equalsIgnoreCase("Default"))) {
                            Typeface tf1 = Utility.getFontTypeface(getActivity(), appearanceList.get(i).getBarSubItemFont());
                            if (tf1 != null)
                                txtTitle1.setTypeface(tf1);
                        }
                        // Stops after the first matching appearance entry.
                        break;
                    }
                }

            }
        }

    }

    /**
     * Shows a message whose OK button leaves this screen and forces the wallet fragment tagged
     * "normal_wallet" to rebuild, in the same way as the back button.
     */
    public void showInfoDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                R.style.AboutDialog));
        builder.setTitle("");
        builder.setPositiveButton(getResources().getString(R.string.venue_wallet_ok_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("normal_wallet");
                if (fragment != null) {
                    FragmentTransaction fragTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragTransaction.detach(fragment);
                    fragTransaction.attach(fragment);
                    fragTransaction.commit();
                }

            }
        });

        builder.setMessage(message);

        AlertDialog infoDialog = builder.create();
        infoDialog.show();

    }

    /**
     * Reads the system brightness setting into curBrightnessValue and then overrides this window's
     * brightness. If the setting is missing, the exception is printed and no override is applied.
     */
    private void getCurrentScreenBrightness() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                curBrightnessValue = android.provider.Settings.System.getInt(
                        Objects.requireNonNull(getActivity()).getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                // Example: 99 becomes 0.99f window brightness in changeScreenBrightness.
                changeScreenBrightness(99);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a 0–100 value to the 0.0–1.0 window range. The float cast keeps 99 / 100 from
     * becoming integer 0. Only this window is affected, not the system setting.
     */
    private void changeScreenBrightness(int progress) {
        WindowManager.LayoutParams layoutpars = getActivity().getWindow().getAttributes();
        float brightness = progress / (float) 100;
        layoutpars.screenBrightness = brightness;
        getActivity().getWindow().setAttributes(layoutpars);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WindowManager.LayoutParams layoutpars = getActivity().getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system value, undoing
        // changeScreenBrightness.
        layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getActivity().getWindow().setAttributes(layoutpars);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onResume() {
        super.onResume();
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "QR Code screen");
        // Restarts the existing QR view with the last payment code, for example after onStop
        // stopped its timer. Before the first successful response both fields are null and nothing
        // happens.
        if (emWalletQrCodeView != null) {
            if (paymentCodeObject != null) {
                emWalletQrCodeView.initiatePaymentCodeView(paymentCodeObject, qrCodeMask);
            }

        }
    }

    /**
     * Returns a new list holding each element once, keeping the first occurrence and the original
     * order; equality is by equals, and the input list is not modified. Example: [a, b, a, c]
     * gives [a, b, c]. Each contains check scans the new list, so the cost grows quadratically
     * with size.
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {

        // Create a new ArrayList
        ArrayList<T> newList = new ArrayList<T>();

        // Traverse through the first list
        for (T element : list) {

            // If this element is not present in newList
            // then add it
            if (!newList.contains(element)) {

                newList.add(element);
            }
        }

        // return the new list
        return newList;
    }

    /**
     * Once layout runs, animates scannerBar horizontally to 480 px and back, taking 1000 ms each
     * way and repeating without end.
     */
    void getScannerAnim() {
        ViewTreeObserver vto = scannerBarLyt.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                scannerBarLyt.getMeasuredWidth();

                animator = ObjectAnimator.ofFloat(scannerBar, "translationX", 480);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(1000);
                animator.start();
            }
        });

    }

    /**
     * Sends an analytics event tagged with the current user id; screen reference and session id
     * are set to empty strings. A null context sends nothing.
     */
    private void logFwkEvents(Context mContext, String eventType, String eventCategory, String eventValue) {
        if (mContext != null) {
            LogEvent logEvent = new LogEvent();
            logEvent.setEmp2UserId(InitV2Utility.getInstance(mContext).getEmp2UserId());
            logEvent.setEventCategory(eventCategory);
            logEvent.setEventType(eventType);
            logEvent.setEventValue(eventValue);
            logEvent.setScreenReference("");
            logEvent.setSessionId("");
            VzAnalyticsManager.logEventFwk(logEvent);
        }
    }

    /**
     * Builds a 600×600 QR payment code from lookUpCode, applies timer and mask settings from the
     * config, creates a new EmWalletQrCodeView, and adds it to barcodeLytCustom. Each call adds
     * another view, so callers remove the old one first.
     */
    public void loadQRCodeView(boolean initiateFlag) {
        //load qr code
        paymentCodeObject = new PaymentCodeObject();
        paymentCodeObject.setCodeType("QR");
        paymentCodeObject.setHeight(600);
        paymentCodeObject.setWidth(600);
        paymentCodeObject.setLookupCode(lookUpCode);
        boolean qrCodeTimer;
        // Without settings the timer flag stays unset on the new PaymentCodeObject and qrCodeMask
        // keeps its earlier value.
        if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null) {
            qrCodeTimer = configResponse.getConfigDict().getSettings().isQrCodeTimer();
            paymentCodeObject.setTimerFlag(qrCodeTimer);
            qrCodeMask = configResponse.getConfigDict().getSettings().isQrCodeMask();
            // Timer duration and colours are stored on the shared EcommerceWalletUtility instance
            // before the view is constructed.
            EcommerceWalletUtility.getInstance(getActivity()).setQrCodeTimerTime(configResponse.getConfigDict().getSettings().getQrCodeTimerTime());
        }

        if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null) {
            // Timer colours always come from the first appearance entry, whatever appearanceId is.
            // When an appearance list is present, it is expected to be non-empty.
            EcommerceWalletUtility.getInstance(getActivity()).setQrTimerFillColor(configResponse.getConfigDict().getAppearance().get(0).getQrTimerFillColor());
            EcommerceWalletUtility.getInstance(getActivity()).setQrTimerProgressColor(configResponse.getConfigDict().getAppearance().get(0).getQrTimerProgressColor());
        }

        emWalletQrCodeView = new EmWalletQrCodeView(getActivity(), new EmWalletPaymentCodeNotifier() {
            @Override
            public void onTimerFinished() {

                // Shimmer is shown over the code when the view reports it is not running and
                // hidden otherwise.
                if (!emWalletQrCodeView.isRunning()) {
                    emWalletQrCodeView.shimmerHandler(true);
                } else {
                    emWalletQrCodeView.shimmerHandler(false);
                }

                // When the earlier refresh succeeded, the old view is replaced with one carrying
                // the new lookUpCode. The calls after loadQRCodeView act on the new view, because
                // loadQRCodeView reassigns emWalletQrCodeView.
                if (qrCodeSuccess) {
                    barcodeLytCustom.removeView(emWalletQrCodeView);
                    loadQRCodeView(true);
                    emWalletQrCodeView.shimmerHandler(false);
                    emWalletQrCodeView.refreshQrCode();
                }

            }

            @Override
            public void onTimerAboutToBeFinished() {
                // Requests the next code ahead of expiry without rebuilding the view, so a new
                // lookUpCode is usually ready when onTimerFinished runs.
                generateQRCode(false);
            }
        });

        // Wrap-content sizing lets the view take the size the payment code object asks for.
        emWalletQrCodeView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        barcodeLytCustom.addView(emWalletQrCodeView);
        if (initiateFlag) {
            emWalletQrCodeView.initiatePaymentCodeView(paymentCodeObject, qrCodeMask);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (emWalletQrCodeView != null) {
            // Stops the code timer while the screen is not visible; onResume restarts the view.
            emWalletQrCodeView.stopPaymentCodeTimer();
        }
    }

    /**
     * Sizes the scanner overlay to barcodeLytCustom's current width and height, which are zero
     * before layout, places it below the description text, and starts the sweep animation.
     */
    void startScanner() {
        RelativeLayout.LayoutParams scannerLytParams = new RelativeLayout.LayoutParams(barcodeLytCustom.getWidth(), barcodeLytCustom.getHeight());
        scannerLytParams.addRule(RelativeLayout.BELOW, R.id.crd_description_text);
        scannerLytParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scannerBarLyt.setLayoutParams(scannerLytParams);
        scannerBarLyt.setVisibility(View.VISIBLE);
        getScannerAnim();
    }

    /**
     * Confirmation dialog that cannot be dismissed by tapping outside it; OK chooses the delete
     * path by payment provider.
     */
    public void showDeleteAlertDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setMessage(message);
        builder.setTitle("Delete Card");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The provider id string resource is parsed as an integer and compared
                        // with the enum value. A match deletes through a session key first; any
                        // other provider deletes directly. A non-numeric resource throws
                        // NumberFormatException.
                        if (Integer.valueOf(getActivity().getResources().getString(R.string.emvwallet_payment_provider)) == EmvPaymentProvider.FREEDOMPAY.value) {
                            getFreedomPaySessionKey();
                        } else {
                            deleteCardProcess();
                        }
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows progress and fetches a session key. On success the response is parsed as JSON and its
     * access_token is stored before the delete call; progress stays visible until that delete
     * reports back.
     */
    void getFreedomPaySessionKey() {
        progressBar.setVisibility(View.VISIBLE);
        VenueWalletManager.getInstance(getActivity()).getFreedomPaySessionKey(new EcomGetFreedomPaySessionKeyNotifier() {
            @Override
            public void onEcomGetFreedomPaySessionSuccess(String sessionKey) {
                try {
                    JSONObject jsonObject = new JSONObject(sessionKey);
                    freedomPaySessionKey = jsonObject.getString("access_token");
                    freedomPayDeleteCard();
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    showInfoDialog(getString(R.string.venue_wallet_delete_card_unsuccessful_msg), false, 0);
                }

            }

            @Override
            public void onEcomGetFreedomPaySessionFailure() {
                progressBar.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.venue_wallet_delete_card_unsuccessful_msg), false, 0);
            }
        });

    }

    /**
     * Deletes the card with ecomWalletCardsData's id, so it relies on walletCardData having been
     * passed. Success clears the manager's cached config and marks the credit/debit list as
     * changed before showing the success dialog.
     */
    void deleteCardProcess() {
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Delete Card");
        logFwkEvents(getActivity(), "Card List", "Wallet", "Delete");
        progressBar.setVisibility(View.VISIBLE);
        VenueWalletManager.getInstance(getActivity()).getWalletDeleteCard(getActivity(), ecomWalletCardsData.getId(), new VenueWalletAddCardNotifier() {
            @Override
            public void onAddCardSuccess(String response) {
                VenueWalletManager.getInstance(getActivity()).setConfigResponse(null);
                VenueWalletManager.getInstance(getActivity()).setDataChangedInCreditDebitList(true);
                progressBar.setVisibility(View.GONE);
                // finishActivity true with type 0 makes OK leave this screen; failure dialogs pass
                // false and only dismiss.
                showInfoDialog(getString(R.string.venue_wallet_delete_card_successful_msg), true, 0);
            }

            @Override
            public void onAddCardsFailure() {
                progressBar.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.venue_wallet_delete_card_unsuccessful_msg), false, 0);
            }

            @Override
            public void getRefreshTokenFailure(String message) {
                progressBar.setVisibility(View.GONE);
                // Token refresh failures show the server message in the shared alert instead of
                // the delete result dialog.
                Utility.showAlertDialog(getActivity(), message);
            }
        });
    }

    /**
     * Non-cancellable result dialog. It returns early if the fragment is detached, because a
     * builder needs the activity.
     */
    private void showInfoDialog(String message, boolean finishActivity, int type) {

        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                R.style.AboutDialog));
        builder.setTitle("");
        builder.setPositiveButton(getResources().getString(R.string.venue_wallet_ok_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logFwkEvents(getActivity(), "Wallet Alert Ok Button Clicked", "Wallet", "Wallet Add");
                dialog.dismiss();
                if (finishActivity) {

                    // type 1 finishes the activity. Every other type navigates back: onBackPressed
                    // when the activity has no main header layout, otherwise a back-stack pop. All
                    // shown callers pass 0.
                    if (type == 1) {
                        getActivity().finish();
                    } else {
                        RelativeLayout mainContainer1 = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
                        if (mainContainer1 == null) {
                            getActivity().onBackPressed();
                        } else {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }

            }
        });

        builder.setMessage(message);
        builder.setCancelable(false);

        AlertDialog infoDialog = builder.create();
        infoDialog.show();

    }

    /**
     * Deletes the card using the stored session key, then clears the cached config and flags the
     * list change on success, as deleteCardProcess does.
     */
    void freedomPayDeleteCard() {
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Delete Card");
        logFwkEvents(getActivity(), "Card List", "Wallet", "Delete");
        VenueWalletManager.getInstance(getActivity()).freedomPayDeleteCard(ecomWalletCardsData.getId(), freedomPaySessionKey, new EcommerceFreedomPayDeleteCardNotifier() {
            @Override
            public void onEcommerceFreedomPayDeleteCardSuccess() {
                VenueWalletManager.getInstance(getActivity()).setConfigResponse(null);
                VenueWalletManager.getInstance(getActivity()).setDataChangedInCreditDebitList(true);
                progressBar.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.venue_wallet_delete_card_successful_msg), true, 0);
            }

            @Override
            public void onEcommerceFreedomPayDeleteCardFailure() {
                progressBar.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.venue_wallet_delete_card_unsuccessful_msg), false, 0);
            }
        });
    }
}
