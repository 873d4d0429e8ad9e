/*
 * Shows a confirmation screen for a benefits transfer: the recipient ID, the time the screen was
 * built, and a list of the transferred events with their names and start dates. onCreateView reads
 * the argument bundle, copies each selected event into a row object for the RecyclerView adapter,
 * and then decides who owns the header. If the host activity has its own header, headerHandling
 * hides it and styles it. Styling comes from the global appearance config when one exists, and
 * otherwise from the matching entry in the passed config response. The close button logs an
 * analytics click and then triggers back navigation; onResume logs a screen view.
 */
package com.alnovex.venuewallet.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.adapter.EcommerceTDConfirmationTicketList;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceSelectedEvent;
import com.alnovex.venuewallet.model.EcommerceSelectedEventObject;
import com.alnovex.venuewallet.model.EcommerceTDConfirmedEventListObject;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;

import java.util.ArrayList;

public class EcommerceTDConfirmationFragment extends Fragment  implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private EcommerceTDConfirmationTicketList adapter;
    /**
     * Kept as a field and cleared before each refill, so a recreated view does not add duplicate
     * rows to the same list.
     */
    private ArrayList<EcommerceTDConfirmedEventListObject> eventList = new ArrayList<>();
    private TextView recipientIdTxt;
    private TextView transferredDateTxt;
    private ImageView closeImage;

    EcommerceSelectedEvent selectedEvents;
    RelativeLayout screenHeaderLayout;

    private EcommerceConfigData configResponse;
    /**
     * Stays empty when no arguments arrive; headerHandling treats an empty value as a request for
     * the "Default" appearance.
     */
    private String appearanceId = "";
    private String beneficiaryId;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ecom_td_confirmation_layout, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recipientIdTxt = view.findViewById(R.id.transferto_value);
        transferredDateTxt = view.findViewById(R.id.transferdate_value);

        mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        closeImage = view.findViewById(R.id.ecomm_close_btn);
        screenHeaderLayout = view.findViewById(R.id.header_layout);
        closeImage.setOnClickListener(this);

        if(getArguments() != null){
            configResponse = (EcommerceConfigData) getArguments().getSerializable("configResponse");
            // The null default is used when the key is missing; the check below turns it back into
            // an empty string.
            appearanceId = getArguments().getString("appearanceId",null);
            beneficiaryId = getArguments().getString("beneficiaryId");
            selectedEvents =  (EcommerceSelectedEvent) getArguments().getSerializable("selectedTDList");

            //set beneficiaryID and date&time
            recipientIdTxt.setText(beneficiaryId);
            // The time is taken from the device clock when the view is built, not from the
            // arguments, so it changes if the view is recreated. The pattern gives weekday, month,
            // day and 12-hour time with an AM/PM marker.
            String currentDate = EcommerceWalletUtility.getCurrentDateTime("EEE, MMM dd, hh:mm aa");
            transferredDateTxt.setText(currentDate);


            if(appearanceId == null){
                appearanceId = "";
            }
        }

        // The host's shared header decides the layout: if it exists it is hidden and styled,
        // otherwise this fragment's own header row is removed.
        RelativeLayout mainHeaderLayout = getActivity().findViewById(R.id.main_header_layout);

        if(mainHeaderLayout != null){
            headerHandling();
        }else {
            screenHeaderLayout.setVisibility(View.GONE);
        }

        //populate event and startime list for adapter
        eventList.clear();
        // Only the name and start date are copied from each selected event. For example, two
        // selected events give two rows; a null or empty selection leaves the list empty and the
        // adapter shows nothing.
        if(selectedEvents != null && selectedEvents.getSelectedEventItem().size() > 0){
            for (EcommerceSelectedEventObject selectedEvent : selectedEvents.getSelectedEventItem()){
                EcommerceTDConfirmedEventListObject eventObject = new EcommerceTDConfirmedEventListObject();
                eventObject.setEventName(selectedEvent.getEventName());
                eventObject.setStartDate(selectedEvent.getStartDate());

                eventList.add(eventObject);
            }
        }
        // The adapter gets this fragment as well as the activity and the row list.
        adapter = new EcommerceTDConfirmationTicketList(getActivity(), EcommerceTDConfirmationFragment.this, eventList);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Looks up the host activity's header views by ID, hides the header, the price row and the
     * title text, and resets the back arrow. It then applies colours and images from one of two
     * sources, with the global appearance config taking priority over the config response.
     */
    void headerHandling(){
        /*Header Layout*/
        RelativeLayout mainHeaderLayout = getActivity().findViewById(R.id.main_header_layout);
        // The header is hidden first; the colour and image settings below still target this same
        // view.
        mainHeaderLayout.setVisibility(View.GONE);

        TextView totalTxtview = getActivity().findViewById(R.id.wallet_total_price);
        RelativeLayout priceLayout  = getActivity().findViewById(R.id.wallet_totalprice_lyt);
        priceLayout.setVisibility(View.GONE);
        TextView txtView = getActivity().findViewById(R.id.wallet_total_txt);
        txtView.setVisibility(View.GONE);
        ImageView backBtn = getActivity().findViewById(R.id.wallet_back_image);
        ImageLoader.load(R.drawable.ecom_nav_back).into(backBtn);

        if(EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() !=null){
            EmkitAppearanceConfig appearanceConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();

            if(appearanceConfig.getPrimaryColor() != null && appearanceConfig.getPrimaryColor().length() > 0){
                // Color.parseColor throws on a string it cannot parse, so these config values must
                // be valid colour strings such as "#RRGGBB".
                mainHeaderLayout.setBackgroundColor(Color.parseColor(appearanceConfig.getPrimaryColor()));
            }
            if(appearanceConfig.getPrimaryTextColor() != null && appearanceConfig.getPrimaryTextColor().length() > 0){
                totalTxtview.setTextColor(Color.parseColor(appearanceConfig.getPrimaryTextColor()));
            }
            if(appearanceConfig.getBackButtonImage() != null && appearanceConfig.getBackButtonImage().length() > 0){
                // getIdentifier returns 0 when no drawable with that name exists, which is why the
                // load only happens for a non-zero ID.
                int resourceId = getActivity().getResources().getIdentifier
                        (appearanceConfig.getBackButtonImage(),
                                "drawable", getActivity().getPackageName());

                if (resourceId != 0) {

                    ImageLoader.load(resourceId).into(backBtn);
                }
            }

        }else {

            if (configResponse != null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getAppearance() != null) {
                ArrayList<EcommerceConfigAppearance> appearances = configResponse.getConfigDict().getAppearance();
                // Example: an appearanceId of "" looks up "Default", while "Gold" matches an entry
                // named "gold" because the comparison ignores case.
                String appearanceName = "Default";
                if (appearanceId != null && appearanceId.length() != 0) {
                    appearanceName = appearanceId;
                }

                //appearance look-up using passed appearance name
                for (int j = 0; j < appearances.size(); j++) {
                    // The first entry whose name matches is applied, and the break at the end
                    // stops the search. Null entries and entries without a name are skipped.
                    if (appearances.get(j) != null
                            && appearances.get(j).getName() != null
                            && appearances.get(j).getName().equalsIgnoreCase(appearanceName)) {

                        if (appearances.get(j).getHeaderBgColor() != null) {
                            mainHeaderLayout.setBackgroundColor(Color.parseColor(appearances.get(j).getHeaderBgColor()));
                        }

                        if (appearances.get(j).getHeaderBgImage() != null) {

                            // The image name is lowercased before lookup; only a positive result
                            // is treated as a found resource.
                            int resourceId = Utility.getResourceId(appearances.get(j).getHeaderBgImage().toLowerCase(), getActivity());
                            if(resourceId > 0) {

                                // The loaded bitmap replaces the header background. A failure or a
                                // prepare call only writes a debug log.
                                ImageTarget target = new ImageTarget() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                                        mainHeaderLayout.setBackground(new BitmapDrawable(mainHeaderLayout.getResources(),bitmap));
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
                                // The generic card drawable is the error image the loader falls
                                // back to if this resource fails to load.
                                ImageLoader.load(resourceId).error(R.drawable.genericcard).into(target);
                                // Returning here ends headerHandling as soon as the image load is
                                // queued. For an appearance with a usable background image, the
                                // bar colour, size and font settings below are not applied.
                                return;
                            }
                        }
                        if (appearances.get(j).getBarItemFontColor() != null) {
                            txtView.setTextColor(
                                    Color.parseColor(appearances.get(j).getBarItemFontColor()));
                            if(backBtn != null) {
                                // The bar item colour also tints the back arrow, so the title and
                                // the arrow share one colour.
                                backBtn.setColorFilter(Color.parseColor(appearances.get(j).getBarItemFontColor()));

                            }
                        }
                        if(appearances.get(j).getBarItemFontSize()!=null){
                            // The size string is parsed as a float in scaled pixels; text that is
                            // not a number makes Float.parseFloat throw.
                            txtView.setTextSize(Float.parseFloat(appearances.get(j).getBarItemFontSize()));
                        }
                        // A font named "Default" in any case leaves the current typeface in place,
                        // and a font that cannot be resolved to a typeface is ignored.
                        if (appearances.get(j).getBarItemFont() != null
                                && !appearances.get(j).getBarItemFont().equalsIgnoreCase("Default")) {
                            Typeface font = Utility.getFontTypeface(getActivity(), appearances.get(j).getBarItemFont());
                            if (font != null) {
                                txtView.setTypeface(font);
                            }
                        }


                        // Sub-item settings style the total price text, while the bar item
                        // settings style the title text.
                        if(appearances.get(j).getBarSubItemFontColor() != null){
                            totalTxtview.setTextColor(
                                    Color.parseColor(appearances.get(j).getBarSubItemFontColor()));
                        }

                        if(appearances.get(j).getBarSubItemFontSize()!=null){
                            totalTxtview.setTextSize(Float.parseFloat(appearances.get(j).getBarSubItemFontSize()));
                        }
                        if (appearances.get(j).getBarSubItemFont() != null
                                && !appearances.get(j).getBarSubItemFont().equalsIgnoreCase("Default")) {
                            Typeface font = Utility.getFontTypeface(getActivity(),
                                    appearances.get(j).getBarSubItemFont());
                            if (font != null) {
                                totalTxtview.setTypeface(font);
                            }
                        }

                        break;
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ecomm_close_btn) {
            // Logged with event type BUTTON_CLICK and category Wallet before leaving the screen.
            logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "Transfer discount confirmation screen back pressed");
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this screen logs another view.
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Transfer benefits confirmation screen");
    }

    /**
     * Builds one analytics event from the current user's ID, the given category, type and value,
     * and sends it to the framework logger. Screen reference and session ID are always sent as
     * empty strings. With a null context, nothing is logged.
     */
    private void logFwkEvents(Context context, String eventType, String category, String value) {
        if (context != null) {
            LogEvent event = new LogEvent();

            /* Logging Emp2 ID */
            InitV2Utility initUtility = InitV2Utility.getInstance(context);
            String emp2Id = initUtility.getEmp2UserId();
            event.setEmp2UserId(emp2Id);

            String categoryName = category;
            event.setEventCategory(categoryName);

            /* Logging Event Type*/
            event.setEventType(eventType);

            /* Logging Event Value*/
            event.setEventValue(value);

            /* Logging Screen Reference */
            event.setScreenReference("");

            /* Logging Session */
            event.setSessionId("");

            /* Pushing the logging event to framework*/
            VzAnalyticsManager.logEventFwk(event);

        }
    }
}
