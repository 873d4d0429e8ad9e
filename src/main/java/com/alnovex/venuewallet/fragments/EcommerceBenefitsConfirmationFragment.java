/*
 * Shows the confirmation screen after benefits are transferred. It reads serialized transfer,
 * config and selected-event data from the fragment arguments, fills the recipient, amount, date
 * and first selected event into the inflated layout, and chooses which rows are visible. It then
 * hides and restyles the host activity's header bar, but only when that activity has the main
 * header view. Styling comes from the InitV2 appearance config when one is present; otherwise it
 * comes from the config entry whose name matches the appearance id, or "Default". The close button
 * logs an analytics event and then acts as a back press.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceSelectedEvent;
import com.alnovex.venuewallet.model.EcommerceSelectedEventObject;
import com.alnovex.venuewallet.model.EcommerceTransferBenefitsResponse;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;

import java.util.ArrayList;

/**
 * Acts as its own click listener, and onClick reacts only to the close button's id.
 */
public class EcommerceBenefitsConfirmationFragment extends Fragment implements View.OnClickListener{

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Filled from the fragment arguments in onCreateView and read again by headerHandling, so it
     * must be set before the header is styled.
     */
    private EcommerceConfigData configResponse;
    private EcommerceTransferBenefitsResponse transferBenefitsResponse;
    private EcommerceSelectedEvent selectedEvents;
    private View view;
    private TextView recipientIdTxt, transferredDateTxt, transferAmountTxt, transferBenefitsTxt,
            transferBenefitsTitle, eventDateText, discountItemName, discountItemValidity;
    private ImageView discountItemImage;
    private View recyclerDivider;
    /**
     * Starts as "" and is reset to "" if the arguments give null, so headerHandling sees a
     * non-null id; an empty id there selects the "Default" appearance.
     */
    private String appearanceId = "";
    private LinearLayout itemsParentLayout;
    private ImageView closeImage;
    RelativeLayout screenHeaderLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.ecom_benefits_confirmation_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recipientIdTxt = (TextView) view.findViewById(R.id.transferto_value);
        transferredDateTxt = (TextView) view.findViewById(R.id.transferdate_value);
        transferAmountTxt = (TextView) view.findViewById(R.id.transferto_amount_value);
        transferBenefitsTxt = (TextView) view.findViewById(R.id.transferto_benefits_value);
        transferBenefitsTitle = (TextView) view.findViewById(R.id.transferto_benefits);
        eventDateText = (TextView) view.findViewById(R.id.sub_title_txt);

        discountItemImage = (ImageView) view.findViewById(R.id.discountitem_image);
        discountItemName = (TextView) view.findViewById(R.id.discountitem_name);
        discountItemValidity = (TextView) view.findViewById(R.id.discountitem_validity);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        closeImage = (ImageView) view.findViewById(R.id.ecomm_close_btn);
        screenHeaderLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        closeImage.setOnClickListener(this);

        // The list and its divider start hidden, and nothing in this method makes them visible
        // again.
        recyclerView.setVisibility(View.GONE);
        recyclerDivider = view.findViewById(R.id.recycler_divider);
        recyclerDivider.setVisibility(View.GONE);
        itemsParentLayout = (LinearLayout)view.findViewById(R.id.items_parent_layout);

        // Sets the first visibility of the items block from the manager flag; when arguments
        // exist, the selected-event check further down overrides this choice either way.
        if(VenueWalletManager.getInstance(getActivity()).isTransferSuiteFlag()){
            itemsParentLayout.setVisibility(View.VISIBLE);
        }else{
            itemsParentLayout.setVisibility(View.GONE);
        }


        // Without arguments, every text keeps its layout default and headerHandling falls back to
        // the "Default" appearance, because configResponse stays null.
        if (getArguments() != null) {
            configResponse = (EcommerceConfigData) getArguments().getSerializable("configResponse");
            appearanceId = getArguments().getString("appearanceId", null);
            transferBenefitsResponse = (EcommerceTransferBenefitsResponse) getArguments().getSerializable("transferBenefitsResponse");
            selectedEvents = (EcommerceSelectedEvent) getArguments().getSerializable("selectedEvents");

            if (transferBenefitsResponse != null){
                // Each link of the target/app user/email chain is null-checked, so a partial
                // response just leaves the recipient text unchanged.
                if (transferBenefitsResponse.getTargetSv() != null && transferBenefitsResponse.getTargetSv().getAppUser() != null && transferBenefitsResponse.getTargetSv().getAppUser().getEmail() != null) {
                    recipientIdTxt.setText(transferBenefitsResponse.getTargetSv().getAppUser().getEmail());
                }
                // Formats the amount to two decimals using the default locale; for example, a
                // value of 12.5 shows as "$12.50". A value that cannot be read as a number throws
                // here.
                transferAmountTxt.setText("$" + String.format("%.2f", Double.valueOf(transferBenefitsResponse.getTransactionAmount())));
                transferBenefitsTxt.setText("Yes");

                // This event date may be hidden right after, when selected events are present.
                if(transferBenefitsResponse.getTargetSv() != null && transferBenefitsResponse.getTargetSv().getStartDate() != null) {
                    eventDateText.setText(EcommerceWalletUtility.changeDate(transferBenefitsResponse.getTargetSv().getStartDate(),"EEE, MMM dd, yyyy hh:mmaa"));
                }
            }
            // Only a non-empty selected-event list switches the screen into the item view; a null
            // or empty list takes the else branch and hides the item and benefits rows.
            if(selectedEvents != null && selectedEvents.getSelectedEventItem() != null && selectedEvents.getSelectedEventItem().size() > 0){

                itemsParentLayout.setVisibility(View.VISIBLE);
                eventDateText.setVisibility(View.GONE);
                transferBenefitsTxt.setVisibility(View.VISIBLE);
                transferBenefitsTitle.setVisibility(View.VISIBLE);

                // Only the first selected event is shown, even when the list holds several.
                EcommerceSelectedEventObject selectedEventObject = selectedEvents.getSelectedEventItem().get(0);
                if (selectedEventObject != null && selectedEventObject.getEventName() != null) {
                    discountItemName.setText(selectedEventObject.getEventName());
                }
                if (selectedEventObject != null && selectedEventObject.getStartDate() != null) {
                    discountItemValidity.setText(EcommerceWalletUtility.changeDate(selectedEventObject.getStartDate(),"EEE, MMM dd, yyyy hh:mmaa"));
                }
                if (selectedEventObject != null && selectedEventObject.getImageURL() != null) {
                    ImageLoader.load(selectedEventObject.getImageURL()).into(discountItemImage);
                }
            }else{
                eventDateText.setVisibility(View.VISIBLE);
                transferBenefitsTxt.setVisibility(View.GONE);
                transferBenefitsTitle.setVisibility(View.GONE);
                itemsParentLayout.setVisibility(View.GONE);
            }
            // The transferred date is the device's current time when the view is built, not a time
            // taken from the response, and its pattern has no year.
            String todayDate = EcommerceWalletUtility.getCurrentDateTime("EEE, MMM dd, hh:mmaa");
            transferredDateTxt.setText(todayDate);
            if (appearanceId == null) {
                appearanceId = "";
            }
        }

        // headerHandling dereferences this header without a null check, so it is called only when
        // the host activity contains it; the other header views it looks up are expected to exist
        // alongside it.
        RelativeLayout mainHeader = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        if(mainHeader != null) {
            headerHandling();
        }

        return view;
    }

    void headerHandling() {
        // The header is hidden first but still restyled below, so the styling takes effect if
        // another screen shows it again.
        final RelativeLayout headerLayout = (RelativeLayout)getActivity().findViewById(R.id.main_header_layout);
        headerLayout.setVisibility(View.GONE);

        final TextView totalPriceTxt = (TextView)getActivity().findViewById(R.id.wallet_total_price);
        RelativeLayout subBarLayout = (RelativeLayout)getActivity().findViewById(R.id.wallet_totalprice_lyt);
        subBarLayout.setVisibility(View.GONE);
        TextView totalTxt = (TextView)getActivity().findViewById(R.id.wallet_total_txt);
        totalTxt.setVisibility(View.GONE);
        ImageView backImage = (ImageView)getActivity().findViewById(R.id.wallet_back_image);
        // Loads the default back arrow first, so a custom image from the appearance config can
        // replace it.
        ImageLoader.load(R.drawable.ecom_nav_back).into(backImage);

        //Get the appearance configs if provided in InitV2 call
        if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
            // Color.parseColor throws on text it cannot parse, so the length checks only filter
            // null and empty values, not malformed ones.
            EmkitAppearanceConfig appearanceStyle = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
            if (appearanceStyle.getPrimaryColor() != null && appearanceStyle.getPrimaryColor().length() > 0) {
                headerLayout.setBackgroundColor(Color.parseColor(appearanceStyle.getPrimaryColor()));
            }
            if (appearanceStyle.getPrimaryTextColor() != null && appearanceStyle.getPrimaryTextColor().length() > 0) {
                totalPriceTxt.setTextColor(Color.parseColor(appearanceStyle.getPrimaryTextColor()));
            }
            if (appearanceStyle.getBackButtonImage() != null && appearanceStyle.getBackButtonImage().length() > 0) {
                // getIdentifier returns 0 when no drawable has that name, which leaves the default
                // back arrow in place.
                int backImageId = getActivity().getResources().getIdentifier(appearanceStyle.getBackButtonImage(), "drawable", getActivity().getPackageName());
                if (backImageId != 0) {
                    ImageLoader.load(backImageId).into(backImage);
                }
            }
        } else {
            // Fallback styling, used only when InitV2 provided no appearance config.
            if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null) {
                final ArrayList<EcommerceConfigAppearance> appearances = configResponse.getConfigDict().getAppearance();
                String selectedAppearanceName = null;
                // A non-empty appearance id picks the entry with that name; otherwise the entry
                // named "Default" is used.
                if (appearanceId != null && appearanceId.length() != 0) {
                    selectedAppearanceName = appearanceId;
                } else {
                    selectedAppearanceName = "Default";
                }
                // The match ignores case and the loop breaks after the first matching entry, so
                // later duplicates with the same name are ignored.
                for (int i = 0; i < appearances.size(); i++) {
                    if (appearances.get(i) != null && appearances.get(i).getName() != null && appearances.get(i).getName().equalsIgnoreCase(selectedAppearanceName)) {
                        if (appearances.get(i).getHeaderBgColor() != null) {
                            headerLayout.setBackgroundColor(Color.parseColor(appearances.get(i).getHeaderBgColor()));
                        }
                        if (appearances.get(i).getHeaderBgImage() != null) {
                            // The image name is lowercased before lookup, and only a positive id
                            // is loaded.
                            int resId = Utility.getResourceId(appearances.get(i).getHeaderBgImage().toLowerCase(),getActivity());
                            if (resId > 0) {
                                // The target sets the loaded bitmap as the header background; the
                                // failure and prepare callbacks only log.
                                ImageTarget target = new ImageTarget() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                                        headerLayout.setBackground(new BitmapDrawable(headerLayout.getResources(), bitmap));
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        Log.d("TAG", "FAILED");
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable drawable) {
                                        Log.d("TAG", "Prepare Load");
                                    }
                                };
                                // If loading fails, the loader is asked to use the generic card
                                // drawable as the error image, and the target's failure callback
                                // receives it.
                                ImageLoader.load(resId).error(R.drawable.genericcard).into(target);
                            }
                        }

                        // The bar item color is applied to both the total label and the back arrow
                        // tint, so they stay the same color.
                        if (appearances.get(i).getBarItemFontColor() != null) {
                            totalTxt.setTextColor(Color.parseColor(appearances.get(i).getBarItemFontColor()));
                            if (backImage != null) {
                                backImage.setColorFilter(Color.parseColor(appearances.get(i).getBarItemFontColor()));
                            }
                        }
                        if (appearances.get(i).getBarItemFontSize() != null) {
                            // Float.parseFloat throws on non-numeric text; setTextSize with one
                            // argument treats the value as scaled pixels.
                            totalTxt.setTextSize(Float.parseFloat(appearances.get(i).getBarItemFontSize()));
                        }
                        // A font name of "Default", in any case, keeps the current typeface, and a
                        // null typeface from the lookup is skipped too.
                        if (appearances.get(i).getBarItemFont() != null && !appearances.get(i).getBarItemFont().equalsIgnoreCase("Default")) {
                            Typeface barItemTypeface = Utility.getFontTypeface(getActivity(), appearances.get(i).getBarItemFont());
                            if (barItemTypeface != null) {
                                totalTxt.setTypeface(barItemTypeface);
                            }
                        }

                        // The sub-item settings style the price text the same way the bar item
                        // settings style the total label.
                        if (appearances.get(i).getBarSubItemFontColor() != null) {
                            totalPriceTxt.setTextColor(Color.parseColor(appearances.get(i).getBarSubItemFontColor()));
                        }
                        if (appearances.get(i).getBarSubItemFontSize() != null) {
                            totalPriceTxt.setTextSize(Float.parseFloat(appearances.get(i).getBarSubItemFontSize()));
                        }
                        if (appearances.get(i).getBarSubItemFont() != null && !appearances.get(i).getBarSubItemFont().equalsIgnoreCase("Default")) {
                            Typeface barSubItemTypeface = Utility.getFontTypeface(getActivity(), appearances.get(i).getBarSubItemFont());
                            if (barSubItemTypeface != null) {
                                totalPriceTxt.setTypeface(barSubItemTypeface);
                            }
                        }
                        // Stops after the first matching appearance has been applied.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Checks the id because the listener receives any view it is attached to.
        if(view.getId() == R.id.ecomm_close_btn){
            logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "Benefits confirmation screen back pressed");
            // Delegates to the activity's back handling, so the close button and the system back
            // button take the same path.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // Logs a screen view every time the fragment resumes, including when the user comes back
        // to it from another screen.
        super.onResume();
        EcommerceWalletUtility.logScreenViewEvent(getActivity(),"Transfer benefits confirmation");
    }

    private void logFwkEvents(Context context, String eventType, String eventCategory, String valEvent) {
        // A null context, such as when getActivity returns null after detach, skips logging
        // instead of failing.
        if (context != null) {
            LogEvent eventModel = new LogEvent();
            // The event carries the InitV2 user id, while the screen reference and session id are
            // always sent as empty strings.
            eventModel.setEmp2UserId(InitV2Utility.getInstance(context).getEmp2UserId());
            eventModel.setEventCategory(eventCategory);
            eventModel.setEventType(eventType);
            eventModel.setEventValue(valEvent);
            eventModel.setScreenReference("");
            eventModel.setSessionId("");
            VzAnalyticsManager.logEventFwk(eventModel);
        }
    }
}
