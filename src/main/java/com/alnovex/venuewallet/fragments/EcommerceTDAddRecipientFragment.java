/*
 * Collects a recipient's first name, last name, email and optional message, then shares the
 * selected benefit offerings with that recipient through one offering-shares request per selected
 * event. The config, appearance id, selected events and offering ids arrive as fragment arguments;
 * onCreateView reads them and restyles the host activity's header when it has one. The complete
 * button hides the keyboard, validates the fields in order and then asks for confirmation in a
 * three-button dialog. Continuing sends all requests at once, and their callbacks share a counter
 * and an error field so that only the last one ends the flow: it either shows an error or replaces
 * this screen with the confirmation fragment.
 */
package com.alnovex.venuewallet.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceOfferingSharesRequestBody;
import com.alnovex.venuewallet.model.EcommerceOfferingSharesResponse;
import com.alnovex.venuewallet.model.EcommerceSelectedEvent;
import com.alnovex.venuewallet.model.EcommerceSelectedEventObject;
import com.alnovex.venuewallet.notifiers.EcommerceOfferingSharesNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;

import java.util.ArrayList;

public class EcommerceTDAddRecipientFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Saved from onCreateView because redirectToConformationScreen uses its id as the target of
     * the fragment replace.
     */
    private ViewGroup container = null;
    private EditText firstNameEdt, lastNameEdt, emailEdt, messageEdt;
    private ImageView closeImage;
    private TextView discountTransferBtn;
    RelativeLayout screenHeaderLayout;
    /**
     * Names the appearance entry that headerHandling looks up; empty means the entry named
     * "Default" is used.
     */
    private String appearanceId = "";
    Utility utility;
    private EcommerceConfigData configResponse;
    EcommerceSelectedEvent selectedEvents;
    /**
     * Offering ids that are copied into the request for every event; it is replaced by the
     * argument list whenever arguments exist.
     */
    private ArrayList<String> benefitApplicableList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Number of offering-shares callbacks already received in the current round;
     * callOfferingSharesApi resets it to 0 before sending.
     */
    int benefitOfferApiResponseCount = 0;
    /**
     * Message of the latest failed request in the current round; null means no request has failed
     * so far.
     */
    private String offeringSharesError = null;
    /**
     * Email exactly as typed, without trimming, stored at validation and passed on to the
     * confirmation screen.
     */
    String beneficiaryId = "";

    /**
     * onCreateView of the fragment., Initialize required Variables
     *
     * @param inflater  - inflater object
     * @param container - holds views in fragment.
     * @param bundle    - holds data of intent or in case of fragment bundle of fragment
     * @return - view of the fragment on UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        view = inflater.inflate(R.layout.ecomm_tdaddrecipient_layout, container, false);
        this.container = container;
        firstNameEdt = (EditText) view.findViewById(R.id.tdrecipient_firstname);
        lastNameEdt = (EditText) view.findViewById(R.id.tdrecipient_lastname);
        emailEdt = (EditText) view.findViewById(R.id.tdrecipient_email);
        messageEdt = (EditText) view.findViewById(R.id.tdrecipient_message);
        discountTransferBtn = (TextView) view.findViewById(R.id.tdrecipient_complete_transfer_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.ecom_progressbar);
        discountTransferBtn.setOnClickListener(this);

        closeImage = (ImageView) view.findViewById(R.id.ecomm_close_btn);
        closeImage.setOnClickListener(this);
        screenHeaderLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        utility = new Utility();

        // Without arguments, configResponse and selectedEvents stay null and appearanceId keeps
        // its empty default.
        if (getArguments() != null) {
            configResponse = (EcommerceConfigData) getArguments().getSerializable("configResponse");
            appearanceId = getArguments().getString("appearanceId", null);
            selectedEvents = (EcommerceSelectedEvent) getArguments().getSerializable("selectedTDList");
            benefitApplicableList = getArguments().getStringArrayList("benefitApplicableList");

            // A missing key gives the null default, which is reset to "" so the length checks in
            // headerHandling work and fall back to the "Default" appearance.
            if (appearanceId == null)
                appearanceId = "";
        }
        // If the activity has the shared wallet header, headerHandling restyles it; otherwise this
        // fragment hides its own header layout.
        RelativeLayout mainHeader = getActivity().findViewById(R.id.main_header_layout);
        if (mainHeader != null)
            headerHandling();
        else
            screenHeaderLayout.setVisibility(View.GONE);
        return view;
    }

    /**
     * This abstract method is to be implemented when an object implementing this interface
     * is used to set as a click listener for a View.
     *
     * @param v - View on which click is performed.
     */
    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and any other id is ignored.
        int id = v.getId();
        if (id == R.id.ecomm_close_btn) {
            logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet",
                    "Transfer discount add receipient  screen back pressed");
            // Closing goes through the activity's back handling, so the activity and its back
            // stack decide what shows next.
            getActivity().onBackPressed();

        } else if (id == R.id.tdrecipient_complete_transfer_btn) {
            // The keyboard is hidden before validation so that the info dialog or confirmation
            // dialog appears without it.
            hideKeyboard();
            logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet",
                    "Transfer discount complete button pressed");
            validateOfferingData();
        }
    }

    /**
     * Hides the activity's header container, its price row and its total text, resets the back
     * icon, then applies colours. The init library's appearance config takes priority; only when
     * it is null does the method use the configResponse appearance list.
     */
    void headerHandling() {
        TextView base_price, base_desc_txt;
        RelativeLayout headerBgLayout = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        headerBgLayout.setVisibility(View.GONE);

        base_price = (TextView) getActivity().findViewById(R.id.wallet_total_price);
        RelativeLayout base_price_txt = (RelativeLayout) getActivity().findViewById(R.id.wallet_totalprice_lyt);
        base_price_txt.setVisibility(View.GONE);
        base_desc_txt = (TextView) getActivity().findViewById(R.id.wallet_total_txt);
        base_desc_txt.setVisibility(View.GONE);
        final ImageView backImageView = (ImageView) getActivity().findViewById(R.id.wallet_back_image);
        ImageLoader.load(R.drawable.ecom_nav_back).into(backImageView);
        final RelativeLayout headerLayout = headerBgLayout;
        if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
            EmkitAppearanceConfig appearanceConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
            if (appearanceConfig != null) {
                // Colours are strings read by Color.parseColor, which throws
                // IllegalArgumentException for a value it cannot parse; empty strings are skipped
                // before that.
                if (appearanceConfig.getPrimaryColor() != null && appearanceConfig.getPrimaryColor().length() > 0)
                    headerLayout.setBackgroundColor(Color.parseColor(appearanceConfig.getPrimaryColor()));
                if (appearanceConfig.getPrimaryTextColor() != null && appearanceConfig.getPrimaryTextColor().length() > 0)
                    base_price.setTextColor(Color.parseColor(appearanceConfig.getPrimaryTextColor()));
                if (appearanceConfig.getBackButtonImage() != null && appearanceConfig.getBackButtonImage().length() > 0) {
                    // getIdentifier returns 0 when no drawable has that name, and then the default
                    // back icon set above remains.
                    int backbuttonResid = getActivity().getResources().getIdentifier(
                            appearanceConfig.getBackButtonImage(), "drawable", getActivity().getPackageName());
                    if (backbuttonResid != 0) {
                        ImageLoader.load(backbuttonResid).into(backImageView);
                    }
                }
            }
        } else if (configResponse != null && configResponse.getConfigDict() != null
                && configResponse.getConfigDict().getAppearance() != null) {
            final ArrayList<EcommerceConfigAppearance> appearance = configResponse.getConfigDict().getAppearance();
            // Example: with appearanceId "" the loop looks for "Default"; with "Gold" it matches
            // an entry named "gold", because the comparison ignores case.
            String appearence_name = "Default";

            if (appearanceId != null && appearanceId.length() != 0)
                appearence_name = appearanceId;
            // Only the first matching entry is applied, because of the break at its end.
            for (int j = 0; j < appearance.size(); j++) {
                if (appearance.get(j) != null && appearance.get(j).getName() != null &&
                        appearance.get(j).getName().equalsIgnoreCase(appearence_name)) {
                    if (appearance.get(j).getHeaderBgColor() != null)
                        headerLayout.setBackgroundColor(Color.parseColor(appearance.get(j).getHeaderBgColor()));
                    // When the header image resolves to a resource id above 0, the image loads
                    // asynchronously and the method returns at once, so this entry's bar font
                    // colour, size and typefaces are not applied.
                    if (appearance.get(j).getHeaderBgImage() != null) {
                        int bgresid = Utility.getResourceId(appearance.get(j).getHeaderBgImage().toLowerCase(), getActivity());
                        if (bgresid > 0) {
                            // The genericcard drawable serves as the error image; a loaded bitmap
                            // becomes the header background, while a failure or the prepare step
                            // is only logged.
                            ImageLoader.load(bgresid).error(R.drawable.genericcard).into(new ImageTarget() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                                    headerLayout.setBackground(new BitmapDrawable(headerLayout.getResources(), bitmap));
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    Logger.d("TAG", "FAILED");
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    Logger.d("TAG", "Prepare Load");
                                }
                            });
                            return;
                        }
                    }
                    if (appearance.get(j).getBarItemFontColor() != null) {
                        base_desc_txt.setTextColor(Color.parseColor(appearance.get(j).getBarItemFontColor()));
                        if (backImageView != null) {
                            backImageView.setColorFilter(Color.parseColor(appearance.get(j).getBarItemFontColor()));
                        }
                    }
                    if (appearance.get(j).getBarItemFontSize() != null) {
                        // The size string is parsed with Float.parseFloat, and
                        // TextView.setTextSize(float) treats it as scaled pixels; a non-numeric
                        // string throws NumberFormatException.
                        base_desc_txt.setTextSize(Float.parseFloat(appearance.get(j).getBarItemFontSize()));
                    }

                    // A font named "Default", or a name for which no typeface is found, leaves the
                    // current typeface unchanged.
                    if (appearance.get(j).getBarItemFont() != null && !appearance.get(j).getBarItemFont().equalsIgnoreCase("Default")) {
                        Typeface typeface = Utility.getFontTypeface(getActivity(), appearance.get(j).getBarItemFont());
                        if (typeface != null) {
                            base_desc_txt.setTypeface(typeface);
                        }
                    }

                    if (appearance.get(j).getBarSubItemFontColor() != null)
                        base_price.setTextColor(Color.parseColor(appearance.get(j).getBarSubItemFontColor()));
                    if (appearance.get(j).getBarSubItemFontSize() != null) {
                        base_price.setTextSize(Float.parseFloat(appearance.get(j).getBarSubItemFontSize()));
                    }
                    if (appearance.get(j).getBarSubItemFont() != null && !appearance.get(j).getBarSubItemFont().equalsIgnoreCase("Default")) {
                        Typeface typeface = Utility.getFontTypeface(getActivity(), appearance.get(j).getBarSubItemFont());
                        if (typeface != null)
                            base_price.setTypeface(typeface);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Checks first name, last name, email presence and email format in that order. The first
     * failure shows its alert and stops the checks. Only empty text counts as missing, so
     * whitespace-only names pass. Example: first name "Ann" with an empty last name shows the
     * last-name alert, even if the email is empty too.
     */
    void validateOfferingData() {
        String message = "";
        if (firstNameEdt.getText().toString().equalsIgnoreCase("")) {
            message = getResources().getString(R.string.venue_wallet_add_alert_firstname);
            utility.showInfoDialog(message, getActivity());
        } else if (lastNameEdt.getText().toString().equalsIgnoreCase("")) {
            message = getResources().getString(R.string.venue_wallet_add_alert_lastname);
            utility.showInfoDialog(message, getActivity());
        } else if (emailEdt.getText().toString().equalsIgnoreCase("")) {
            message = getResources().getString(R.string.ecom_td_emptyemail_validation_txt);
            utility.showInfoDialog(message, getActivity());
        } else if (!EcommerceWalletUtility.isEmailValid(emailEdt.getText().toString().trim())) {
            message = getResources().getString(R.string.ecom_td_emailmismatch_validation_txt);
            utility.showInfoDialog(message, getActivity());
        } else {
            // Reached only when every check passes, and only this path opens the confirmation
            // dialog.
            beneficiaryId = emailEdt.getText().toString();
            showDialog();
        }
    }

    void executeOfferingSharesApi(String body) {
        // Each request registers its own notifier, but all of them update the same counter and
        // error fields, so those fields must be reset before a round starts, as
        // callOfferingSharesApi does.
        VenueWalletManager.getInstance(getActivity()).offeringShares(body, new EcommerceOfferingSharesNotifier() {
            @Override
            public void onOfferingSharesSuccess(ArrayList<EcommerceOfferingSharesResponse> offeringSharesResponseArrayList) {
                // Each request reports back through this callback, and a success or a failure
                // counts the same. Only the callback that sees the count at size minus one ends
                // the flow. For example, with 3 selected events, the first two callbacks move the
                // count from 0 to 1 to 2, and the third one, whichever it is, hides the progress
                // bar and goes to confirmation, or shows an error when any request failed.
                if (benefitOfferApiResponseCount == selectedEvents.getSelectedEventItem().size() - 1) {
                    // The progress bar shown by callOfferingSharesApi is hidden only here or in
                    // the final failure branch.
                    progressBar.setVisibility(View.GONE);
                    // A failure stored by an earlier callback keeps the user on this screen, even
                    // though this last request succeeded.
                    if (offeringSharesError != null)
                        utility.showInfoDialog(offeringSharesError, getActivity());
                    else
                        redirectToConformationScreen();
                } else {
                    benefitOfferApiResponseCount++;
                }
            }

            @Override
            public void onOfferingSharesFailure(String error, int errorCode) {
                // A failure is recorded, and an error dialog appears once the final callback
                // arrives.
                offeringSharesError = error;
                if (benefitOfferApiResponseCount == selectedEvents.getSelectedEventItem().size() - 1) {
                    progressBar.setVisibility(View.GONE);
                    utility.showInfoDialog(error, getActivity());
                } else {
                    benefitOfferApiResponseCount++;
                }
            }
        });

    }

    /**
     * Resets the round state, then builds and sends one request per selected event without waiting
     * between them. With an empty event list no request is sent, so no callback hides the progress
     * bar.
     */
    private void callOfferingSharesApi() {
        benefitOfferApiResponseCount = 0;
        offeringSharesError = null;
        progressBar.setVisibility(View.VISIBLE);
        for (int i = 0; i < selectedEvents.getSelectedEventItem().size(); i++) {
            EcommerceOfferingSharesRequestBody ecommerceTDCreditBody = new EcommerceOfferingSharesRequestBody();
            // The offerings array is rebuilt with the same content for each event, so every
            // event's request carries all offering ids.
            String[] offerings = new String[benefitApplicableList.size()];
            for (int offeringsSize = 0; offeringsSize < benefitApplicableList.size(); offeringsSize++)
                offerings[offeringsSize] = benefitApplicableList.get(offeringsSize);
            ecommerceTDCreditBody.setOfferings(offerings);
            // The recipient is the trimmed email, and transfer is always false for these requests.
            ecommerceTDCreditBody.setToUser(emailEdt.getText().toString().trim());
            ecommerceTDCreditBody.setTransfer(false);
            // The start date goes through changeDateFormat with the config's event start offset
            // when that config exists, and with 0 otherwise; the end date always uses 0.
            if (configResponse != null && configResponse.getConfigDict() != null
                    && configResponse.getConfigDict().getEvent() != null) {

                // Each selected item is cast to EcommerceSelectedEventObject, so an item of any
                // other type throws ClassCastException.
                ecommerceTDCreditBody.setStartDate(EcommerceWalletUtility.changeDateFormat(((EcommerceSelectedEventObject) selectedEvents.getSelectedEventItem().get(i)).getStartDate(), configResponse.getConfigDict().getEvent().getEventStartOffsetTime()));
            } else {
                ecommerceTDCreditBody.setStartDate(EcommerceWalletUtility.changeDateFormat(((EcommerceSelectedEventObject) selectedEvents.getSelectedEventItem().get(i)).getStartDate(), 0));
            }
            ecommerceTDCreditBody.setEndDate(EcommerceWalletUtility.changeDateFormat(((EcommerceSelectedEventObject) selectedEvents.getSelectedEventItem().get(i)).getEndDate(), 0));
            ecommerceTDCreditBody.setFirstName(firstNameEdt.getText().toString());
            ecommerceTDCreditBody.setLastName(lastNameEdt.getText().toString());
            ecommerceTDCreditBody.setUserMessage(messageEdt.getText().toString());
            // Gson serialises the request body into the JSON string that is sent to the manager.
            String requestBody = new Gson().toJson(ecommerceTDCreditBody);
            executeOfferingSharesApi(requestBody);
        }
    }

    /**
     * Continue sends the requests, No opens the deep link instead, and Cancel only dismisses.
     * Nothing is shown if the fragment has no activity.
     */
    private void showDialog() {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.ecom_customdialog_description_txt));
        builder.setTitle(getResources().getString(R.string.ecom_customdialog_title));
        builder.setPositiveButton(getResources().getString(R.string.ecom_customdialog_continue_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callOfferingSharesApi();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.ecom_customdialog_no_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                invokeTicketMasterScreen();
            }
        });

        builder.setNeutralButton(getResources().getString(R.string.venue_wallet_cancel_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        // The buttons only exist once the dialog is shown, so the layout is changed here: the
        // positive button's parent is made vertical and end-aligned so the three buttons stack.
        // Any exception, such as a parent that is not a LinearLayout, is swallowed and the default
        // layout stays.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {


            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    Button okbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    LinearLayout parent = (LinearLayout) okbutton.getParent();
                    if (parent != null) {
                        parent.setOrientation(LinearLayout.VERTICAL);
                        parent.setGravity(Gravity.END);
                    }
                } catch (Exception e) {
                }
            }
        });
        alertDialog.show();
    }

    void hideKeyboard() {
        // Uses the focused view's window token; with no focused view the keyboard is left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Clears both config responses held by the manager before showing the confirmation fragment.
     * That fragment receives the same config, appearance id and selected events, plus the
     * beneficiary email.
     */
    void redirectToConformationScreen() {
        VenueWalletManager.getInstance(getActivity()).setConfigResponse(null);
        VenueWalletManager.getInstance(getActivity()).setConfigResponseTemp(null);
        FragmentTransaction transaction;
        final EcommerceTDConfirmationFragment ecommerceTDConfirmationFragmen = new EcommerceTDConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("configResponse", configResponse);
        bundle.putString("appearanceId", appearanceId);
        bundle.putSerializable("selectedTDList", selectedEvents);
        bundle.putString("beneficiaryId",beneficiaryId);
        ecommerceTDConfirmationFragmen.setArguments(bundle);

        // The arguments are built before this check, but the transaction needs the activity's
        // fragment manager, so a detached fragment stops here.
        if (getActivity() == null)
            return;
        else {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
        }
        // The fragment enters with popup_animation and uses slide_down when it is popped; the exit
        // and pop-enter animations are left at 0.
        transaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
        transaction.replace(container.getId(), ecommerceTDConfirmationFragmen);
        // commitAllowingStateLoss is used because this runs from a network callback, possibly
        // after the activity saved its state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }


    void invokeTicketMasterScreen() {
        // Opens the deep link from the string resource with ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app handles it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(R.string.ecom_offeringtransfer_mytickets_deeplink)));
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including the return from the deep link or from a
        // dialog-launched screen.
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Transfer benefits add recipient screen");
    }

    private void logFwkEvents(Context ctx, String eventType, String eventCategory, String eventValue) {
        // A null context, as from getActivity on a detached fragment, skips logging instead of
        // failing; the screen reference and session id are always sent empty.
        if (ctx != null) {
            LogEvent mLogEvent = new LogEvent();
            mLogEvent.setEmp2UserId(InitV2Utility.getInstance(ctx).getEmp2UserId());
            mLogEvent.setEventCategory(eventCategory);
            mLogEvent.setEventType(eventType);
            mLogEvent.setEventValue(eventValue);
            mLogEvent.setScreenReference("");
            mLogEvent.setSessionId("");

            VzAnalyticsManager.logEventFwk(mLogEvent);
        }
    }
}
