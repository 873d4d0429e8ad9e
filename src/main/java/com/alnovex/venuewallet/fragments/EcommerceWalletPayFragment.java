/*
 * Shows a wallet pay screen for one card: the profile ID as the card number, the card type as its
 * name, a QR code fetched from the server, and a header styled from the configured appearance.
 * onCreateView inflates the layout and calls initializeUI. initializeUI binds the views and reads
 * profileID, cardId, cardType, configResponse and appearanceId from the arguments, then runs
 * callQrImage and headerHandling in that order. The QR fetch is asynchronous; the header styling
 * applies at once, except for a background image that loads later. The close icon goes back
 * through the activity.
 */
package com.alnovex.venuewallet.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.GetWalletQrCodeNotifier;
import com.alnovex.venuewallet.model.EcommerceWalletAppearance;
import com.alnovex.venuewallet.model.QRCodeResponseData;
import com.alnovex.venuewallet.model.VenueWalletConfigResponse;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;
import com.google.gson.Gson;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;

import java.util.ArrayList;

public class EcommerceWalletPayFragment extends Fragment {

    TextView ecomCardNumber, walletNewCardName;
    ImageView ecomWalletQrcode, walletPayClose;
    View view;
    /**
     * Filled from the arguments in initializeUI; appreanceId is kept non-null so that
     * headerHandling can read its length.
     */
    String profileId, cardId, cardType, appreanceId;
    VenueWalletConfigResponse configResponse;
    RelativeLayout wallet_pay_header;

    public EcommerceWalletPayFragment() {
        // Starts empty so that headerHandling falls back to the Default appearance when no
        // arguments arrive.
        appreanceId = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ecom_wallet_pay_fragment, container, false);
        initializeUI();
        return view;
    }

    public void initializeUI() {
        walletPayClose = view.findViewById(R.id.wallet_pay_close);
        wallet_pay_header = view.findViewById(R.id.wallet_pay_header);
        ecomWalletQrcode = view.findViewById(R.id.ecom_wallet_qrcode);
        ecomCardNumber = view.findViewById(R.id.wallet_card_number);
        walletNewCardName = view.findViewById(R.id.wallet_new_card_name);
        walletPayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back press runs before the event is logged, and logFwkEvents skips logging
                // if the activity is gone by then.
                getActivity().onBackPressed();
                logFwkEvents(getActivity(), "Ecommerce Wallet Back Button Clicked", "Wallet", "Pay");
            }
        });
        if (getArguments() != null) {
            profileId = getArguments().getString("profileID");
            cardId = getArguments().getString("cardId");
            cardType = getArguments().getString("cardType");
            configResponse = (VenueWalletConfigResponse) getArguments().getSerializable("configResponse");
            // The null default plus the check below turns both a missing key and a stored null
            // into "", which matches the constructor's value.
            appreanceId = getArguments().getString("appearanceId", null);
            if (appreanceId == null){
                appreanceId = "";
            }
        }
        // Without a card type, the name view keeps its layout text.
        if (cardType != null) {
            walletNewCardName.setText(cardType);
        }
        callQrImage();
        headerHandling();
    }

    void callQrImage() {
        // Nothing is fetched or shown when profileId is null or empty, so both the number and the
        // QR image keep their layout state.
        if (profileId != null && profileId.length() > 0) {
            ecomCardNumber.setText(profileId);
            // The QR image is cleared before any network reply. A 150x150 image is shown once
            // both requests succeed.
            ecomWalletQrcode.setImageDrawable(null);
            // This is a two-step fetch: first the codes for the profile, then the one for this
            // card. If either step fails, the QR image stays empty.
            VenueWalletManager.getInstance(getActivity()).getWalletQrCodes(profileId, new GetWalletQrCodeNotifier() {
                // The body of the profile-level reply is not read; this reply only gates the
                // per-card request.
                @Override
                public void onWalletQrCodeSuccess(String result) {
                    getQrCodeData(cardId);
                }

                @Override
                public void onWalletQrCodeFailure() {

                }
            });
        }
    }

    /**
     * The cardId parameter shadows the field of the same name; callQrImage passes in that field's
     * value.
     */
    private void getQrCodeData(String cardId) {

        VenueWalletManager.getInstance(getActivity()).getWalletQrCode(cardId, new GetWalletQrCodeNotifier() {
            @Override
            public void onWalletQrCodeSuccess(String result) {
                // The reply is parsed as QRCodeResponseData, and Utility.generateBarCodeImage
                // encodes its code string with the "QR" type.
                ecomWalletQrcode.setImageBitmap(Utility.generateBarCodeImage(getActivity(), new Gson().fromJson(result, QRCodeResponseData.class).getCode(), 150, 150, "QR"));
            }

            @Override
            public void onWalletQrCodeFailure() {

            }
        });

    }

    void headerHandling() {
        // The activity's shared header is hidden while this screen shows its own
        // wallet_pay_header; it is looked up on the activity, not on this fragment's view.
        RelativeLayout main_header = getActivity().findViewById(R.id.main_header_layout);
        main_header.setVisibility(View.GONE);
        // If any level of the config is missing, styling is skipped and the layout's default
        // header remains.
        if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null) {
            ArrayList<EcommerceWalletAppearance> appearances = configResponse.getConfigDict().getAppearance();
            int selected_position = 0;
            // Example: appreanceId "" gives appName "Default". With appearances named "Dark" and
            // "default", the loop skips index 0, matches index 1 case-insensitively, applies it
            // and breaks. If nothing matches, nothing is styled.
            String appName = appreanceId != null && appreanceId.length() != 0 ? appreanceId : "Default";
            for (int i = 0; i < appearances.size(); i++) {
                if (appearances.get(i) != null && appearances.get(i).getName() != null && appearances.get(i).getName().equalsIgnoreCase(appName)) {
                    selected_position = i;
                    if (appearances.get(selected_position).getHeaderBgColor() != null) {
                        // The color string must be in a form Color.parseColor accepts, such as
                        // "#RRGGBB".
                        wallet_pay_header.setBackgroundColor(Color.parseColor(appearances.get(selected_position).getHeaderBgColor()));
                    }
                    if (appearances.get(selected_position).getHeaderBgImage() != null) {
                        // The image name is lowercased before the resource lookup, so "HeaderBlue"
                        // looks up "headerblue"; only a positive ID triggers a load.
                        int fetured_drawable_id = Utility.getResourceId(appearances.get(selected_position).getHeaderBgImage().toLowerCase(), getActivity());
                        if (fetured_drawable_id > 0) {
                            ImageTarget imageTarget = new ImageTarget() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
                                    // The bitmap arrives after the color was set, so a loaded
                                    // image replaces the solid background.
                                    wallet_pay_header.setBackground(new BitmapDrawable(wallet_pay_header.getResources(), bitmap));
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
                            // genericcard is given as the error image for this load.
                            ImageLoader.load(fetured_drawable_id).error(R.drawable.genericcard).into(imageTarget);
                        }
                    }
                    if (appearances.get(selected_position).getBarItemFontColor() != null) {
                        if (walletPayClose != null) {
                            // The bar item color tints the close icon.
                            int filter = Color.parseColor(appearances.get(selected_position).getBarItemFontColor());
                            walletPayClose.setColorFilter(filter);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view under the name Mobile Order Checkout on each resume.
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Mobile Order Checkout");
    }

    private void logFwkEvents(Context context, String eventType, String eventCategory, String eventValue) {
        // Skips logging when the fragment has no activity; the screen reference and session ID are
        // sent as empty strings.
        if (context != null) {
            LogEvent logEvent = new LogEvent();
            logEvent.setEmp2UserId(InitV2Utility.getInstance(context).getEmp2UserId());
            logEvent.setEventCategory(eventCategory);
            logEvent.setEventType(eventType);
            logEvent.setEventValue(eventValue);
            logEvent.setScreenReference("");
            logEvent.setSessionId("");
            VzAnalyticsManager.logEventFwk(logEvent);
        }
    }
}
