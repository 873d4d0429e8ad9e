/*
 * Lets a guest scan a seat QR code and turns it into an in-seat ordering deep link. A button tap
 * checks the camera permission and starts a ZXing scan. The result arrives in onActivityResult and
 * is Base64-decoded into a query string that carries sectionName, rowName and seatName. The
 * in-seat section response held by EmvenueMobileOrderMaster is reused while the time stored in the
 * "scanTime" preferences is recent enough; otherwise it is fetched again. fetchIdsForInSeatData
 * then swaps the names for ids, stores a section detail in VenueWalletManager, posts an
 * OrderingDeepLink on EventBus and finishes after one second.
 */
package com.alnovex.emvenue.mobileordering.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.alnovex.emvenue.R;
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster;
import com.alnovex.emvenue.mobileordering.model.InSeatMaps;
import com.alnovex.emvenue.mobileordering.model.InSeatRowSeats;
import com.alnovex.emvenue.mobileordering.model.InSeatRows;
import com.alnovex.emvenue.mobileordering.model.InSeatSection;
import com.alnovex.emvenue.mobileordering.model.InSeatSectionResponse;
import com.alnovex.emvenue.mobileordering.model.OrderingDeepLink;
import com.alnovex.emvenue.mobileordering.notifier.InSeatOrderSectionNotifier;
import com.alnovex.emvenue.mobileordering.utils.OrderUtils;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.model.AppCustomData;
import com.alnovex.venuewallet.utils.MobileOrderingPageDetailsEnum;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.images.ImageLoader;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderScanActivity extends FragmentActivity {
    private Button scanButton;
    private ImageView scanBackImage;
    private ImageView scanAppLogo;
    private TextView scanTextView;
    private ProgressBar qrScanProgress;
    private View view;
    /**
     * Built anew for each scan, from either the button tap or a granted permission.
     */
    private IntentIntegrator qrScan;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the camera request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_scan_fragment);
        // Registers this activity so that OrderingActivity.onBackPressed can finish it when the
        // ordering flow closes.
        EmvenueMobileOrderMaster.getInstance(this).setOrderScanContext(this);
        initializeUI();


    }

    private void initializeUI() {
        scanButton = findViewById(R.id.scan_button);
        scanAppLogo = findViewById(R.id.scan_app_logo);
        scanTextView = findViewById(R.id.scan_text);
        scanBackImage = findViewById(R.id.scan_back_image);
        qrScanProgress = findViewById(R.id.qrscan_progress);


        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission no scan starts here; if the user grants it,
                // onRequestPermissionsResult starts the scan instead.
                if (checkPermission()){
                    qrScan = new IntentIntegrator(OrderScanActivity.this);
                    qrScan.initiateScan();
                }
                else {
                    requestPermission();
                }


            }
        });
        scanBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Requires the button background to be a LayerDrawable with a my_order_curve_bg layer, or
        // the casts throw; that layer is tinted by setBrandingColor at the end.
        LayerDrawable layers = (LayerDrawable) scanButton.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) layers.findDrawableByLayerId(R.id.my_order_curve_bg);

        String logo = null, info = null;
        if (EmvenueMobileOrderMaster.getInstance(this).getOrderSaveInfo() != null) {
            logo = EmvenueMobileOrderMaster.getInstance(this).getOrderSaveInfo().getAccessPageBrandingImageUrl();
            info = EmvenueMobileOrderMaster.getInstance(this).getOrderSaveInfo().getAccessPageCopyText();
        }

        // Page details for SEAT_SCANNING take precedence over the saved access page branding; a
        // value that is only whitespace counts as absent, so the saved logo is used instead.
        String logocodedetail = OrderUtils.getInstance(OrderScanActivity.this).getPageDetails(MobileOrderingPageDetailsEnum.SEAT_SCANNING.getTypeCode(), getResources().getString(R.string.order_page_logo));
        if (logocodedetail != null && logocodedetail.trim().length() > 0) {
            ImageLoader.load(logocodedetail).into(scanAppLogo);
        } else if (logo != null && !logo.isEmpty()) {
                ImageLoader.load(logo).into(scanAppLogo);

        }


        // Same precedence as the logo: non-blank page-detail copy text wins, then the saved access
        // page copy text, otherwise the layout's own text stays.
        String copytext = OrderUtils.getInstance(OrderScanActivity.this).getPageDetails(MobileOrderingPageDetailsEnum.SEAT_SCANNING.getTypeCode(), getResources().getString(R.string.order_page_info_text));
        if (copytext != null && copytext.trim().length() > 0) {
            scanTextView.setText(copytext);
        } else if (info != null && !info.isEmpty()) {
                scanTextView.setText(info);

        }

        EmvenueMobileOrderMaster.getInstance(this).setBrandingColor(gradientDrawable);
    }



    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED);
    }
    // Requesting permission
    private void requestPermission() {

        // The answer comes back asynchronously in onRequestPermissionsResult with
        // PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Check Camera Permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, start scanning
                    qrScan = new IntentIntegrator(OrderScanActivity.this);
                    qrScan.initiateScan();

                } else {

                    //Check if permission is denied or granted
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // On denial only an explanatory dialog is shown; its OK button just
                            // dismisses it and no scan is started.
                            showMessageOKCancel(getResources().getString(R.string.order_scan_permission_text),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                            return;
                        }

                    }
                }
                break;
        }
    }


    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
// parseActivityResult returns null for request codes that are not the scanner's, and those go to
// super; a cancelled scan gives a result with null contents and nothing happens.
IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                // Hidden again at the end of fetchIdsForInSeatData, or in the catch block if
                // decoding or the lookup throws.
                qrScanProgress.setVisibility(View.VISIBLE);
                try {
                    String content = result.getContents();
                    // Base64.decode throws IllegalArgumentException on malformed input, which
                    // lands in the catch block; the undecoded text is still passed to inSeatApi as
                    // deeplinkURL.
                    byte[] decode = Base64.decode(content, Base64.DEFAULT);
                    String decodedString = new String(decode, StandardCharsets.UTF_8);

                    SharedPreferences sharedPref = getSharedPreferences("scanTime", MODE_PRIVATE);
                    String strScanTime = sharedPref.getString("scannedDateTime", null);

                    // The cached response is reused only when both it and a stored scan time
                    // exist; if either is missing, the data is fetched and the time is recorded.
                    if (EmvenueMobileOrderMaster.getInstance(OrderScanActivity.this).getInSeatSectionResponse() != null && strScanTime != null) {

                        boolean timePassed;
                        // checkTimeDiff returns whole hours. With a limit of 2, a stamp 2 h 59 min
                        // old gives 2, which is not greater, so the cache is reused; at 3 h the
                        // sections are fetched again.
                        if (checkTimeDiff() > getResources().getInteger(R.integer.order_data_saving_time)) {
                            timePassed = true;

                        } else {
                            timePassed = false;
                        }

                        if (timePassed) {
                            inSeatApi(content, decodedString);
                        } else {

                            compareSeatName(decodedString);
                        }
                    } else {
                        // The timestamp is written only on this branch and in the same pattern
                        // that checkTimeDiff parses; a refetch on the branch above does not update
                        // it.
                        SharedPreferences.Editor editor = getSharedPreferences("scanTime", MODE_PRIVATE).edit();
                        editor.putString("scannedDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        editor.apply();
                        inSeatApi(content, decodedString);
                    }
                    Log.d("", "");
                } catch (Exception e) {
                    e.printStackTrace();
                        qrScanProgress.setVisibility(View.GONE);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Every callback path ends in compareSeatName, so the deep link is always built. A non-empty
     * result is cached, an empty one clears the cache, and a failure leaves the previous cache in
     * place; with no sections the names stay in the link unresolved.
     */
    void inSeatApi(String deeplinkURL, String code) {
        EmvenueMobileOrderMaster.getInstance(OrderScanActivity.this).getInSeatSections(new InSeatOrderSectionNotifier() {
            @Override
            public void onSeatOrderSectionSuccess(InSeatSectionResponse response) {
                if (response != null && response.getMaps() != null && response.getMaps().size() > 0) {
                    EmvenueMobileOrderMaster.getInstance(OrderScanActivity.this).setInSeatSectionResponse(response);
                    compareSeatName(code);
                } else {
                    EmvenueMobileOrderMaster.getInstance(OrderScanActivity.this).setInSeatSectionResponse(null);
                    compareSeatName(code);
                }
            }

            @Override
            public void onSeatOrderSectionFailure() {
                Logger.d("", "");
                compareSeatName(code);
            }
        });

    }

    void compareSeatName(String code) {
        fetchIdsForInSeatData(code);

    }

    /**
     * Example: "sectionName=101&rowName=A&seatName=5", where section 101 has id 12, row A has id 3
     * and seat 5 has id 45, becomes a query holding sectionName=12, rowName=3 and seatName=45,
     * with section detail "12-3-45".
     */
    private void fetchIdsForInSeatData(String decodedString) {
        String fetchSectionId = "";
        String fetchRowId = "";
        String fetchSeatId = "";
        String[] deeplink = decodedString.split("\\?");
        Map<String, String> linkdata = new HashMap<>();
        // Pairs are collected only when the decoded text has no '?'; text such as
        // "x?sectionName=1" splits into two parts and leaves linkdata empty.
        if (deeplink.length == 1) {
            String[] splitAgain = deeplink[0].split("&");
            for (int i = 0; i < splitAgain.length; i++) {
                // Pieces without '=' or with nothing after it are dropped. "a=b=c" keeps only a=b,
                // and for a repeated key the last value wins.
                String[] spf = splitAgain[i].split("=");
                if (spf.length > 1)
                    linkdata.put(spf[0], spf[1]);

            }
        }

        // Keys match in any case, so "SECTIONNAME" is read as the section name.
        for (Map.Entry<String, String> entry : linkdata.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("sectionName")) {
                fetchSectionId = entry.getValue();
            }

            if (entry.getKey().equalsIgnoreCase("rowName")) {
                fetchRowId = entry.getValue();
            }

            if (entry.getKey().equalsIgnoreCase("seatName")) {
                fetchSeatId = entry.getValue();
            }
        }
        InSeatSectionResponse sectionResponse = EmvenueMobileOrderMaster.getInstance(OrderScanActivity.this).getInSeatSectionResponse();
        if (sectionResponse != null && sectionResponse.getMaps() != null && sectionResponse.getMaps().size() > 0) {

            // Only the sections of the first map are searched.
            ArrayList<InSeatSection> sections = ((InSeatMaps) sectionResponse.getMaps().get(0)).getSections();
            if (sections != null) {
                boolean rowFound = false;
                for (int i = 0; i < sections.size(); i++) {
                    // A matched name is replaced by its numeric id; an unmatched name stays as
                    // scanned. If the row is not found, the search goes on through later sections
                    // with the same name.
                    if (sections.get(i).getSectionName().equalsIgnoreCase(fetchSectionId)) {
                        fetchSectionId = String.valueOf(sections.get(i).getSectionId());

                        ArrayList<InSeatRows> rows = sections.get(i).getRows();
                        for (int j = 0; j < rows.size(); j++)
                            if (rows.get(j).getRowName().equalsIgnoreCase(fetchRowId)) {
                                rowFound = true;
                                fetchRowId = String.valueOf(rows.get(j).getRowId());

                                ArrayList<InSeatRowSeats> seats = rows.get(j).getSeats();
                                boolean seatFound = false;
                                for (int k = 0; k < seats.size(); k++)
                                    if (seats.get(k).getSeatName().equalsIgnoreCase(fetchSeatId)) {
                                        seatFound = true;
                                        fetchSeatId = String.valueOf(seats.get(k).getSeatId());
                                        break;
                                    }
                                // A matching seat ends the row search; if none matches, later rows
                                // with the same name are still tried, and the seat value stays the
                                // scanned name.
                                if (seatFound)
                                    break;

                            }
                        // Once a matching row is found, later sections are not examined, even if
                        // no seat in that row matched.
                        if (rowFound)
                            break;
                    }

                }
            }
        }
        // Overwrites each name value with its resolved id and joins all pairs with '&', following
        // HashMap iteration order rather than the scanned order; any other keys pass through
        // unchanged.
        Iterator<Map.Entry<String, String>> itr2 = linkdata.entrySet().iterator();
        String url = "";
        String section = null, row = null, seat = null;

        // Replace the names in the link with the resolved ids and rebuild the query
        while (itr2.hasNext()) {
            Map.Entry entry = (Map.Entry) itr2.next();

            // section, row and seat stay null when the link has no such key, which decides the
            // format of the detail string below.
            if (((String) entry.getKey()).equalsIgnoreCase("sectionName")) {
                entry.setValue(fetchSectionId);
                section = fetchSectionId;
            }

            if (((String) entry.getKey()).equalsIgnoreCase("rowName")) {
                entry.setValue(fetchRowId);
                row = fetchRowId;
            }

            if (((String) entry.getKey()).equalsIgnoreCase("seatName")) {
                entry.setValue(fetchSeatId);
                seat = fetchSeatId;
            }
            String s = entry.getKey() + "=" + entry.getValue();

            if (!url.equalsIgnoreCase("")) {
                s = url + "&" + s;
            }
            url = s;

        }

        // Example: ids 12, 3 and 45 give "12-3-45"; with no seatName key the result is "12-3";
        // with no rowName key it is "12-45".
        if (row != null && seat != null) {
            section = section + "-" + row + "-" + seat;
        } else if (row != null) {
            section = section + "-" + row;
        } else if (seat != null) {
            section = section + "-" + seat;
        }

        AppCustomData data = new AppCustomData();
        data.setSelectedSectionDetail(section);
        VenueWalletManager.getInstance(OrderScanActivity.this).setMyOrderingAppCustomData(data);

        if (qrScanProgress != null) {
            qrScanProgress.setVisibility(View.GONE);
        }

        // The deep link is the template filled with the API key, followed by the rebuilt query
        // string.
        String deepLink = String.format(getString(R.string.inseat_order_deepink_template),getString(R.string.emkitAPIKey)) + url;
        OrderingDeepLink orderingDeepLink = new OrderingDeepLink();
        orderingDeepLink.setDeeplinkUrl(deepLink);
        // Handed to whichever EventBus subscriber is registered for OrderingDeepLink.
        EventBus.getDefault().post(orderingDeepLink);

        // Finishes this activity 1000 ms later, after the event has been posted.
        new Handler().postDelayed(() -> finish(), 1000);
    }

    /**
     * Whole hours between now and the stored scan time, truncated: 90 minutes is 5,400,000 ms,
     * divided by 3,600,000 gives 1. The caller checks that a stored time exists first.
     */
    public int checkTimeDiff() {


        // Now is formatted and parsed back so that both times share the pattern's one-second
        // precision.
        String data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        SharedPreferences sharedPref = getSharedPreferences("scanTime", MODE_PRIVATE);
        String strScanTime = sharedPref.getString("scannedDateTime", null);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            d2 = format.parse(strScanTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // in milliseconds
        long diff = d1.getTime() - d2.getTime();

        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);


        return (int) diffHours;
    }
}
