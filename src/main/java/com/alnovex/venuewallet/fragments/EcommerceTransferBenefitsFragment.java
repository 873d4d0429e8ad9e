/*
 * Collects a transfer amount and recipient details for a stored-value card, checks them, and sends
 * the transfer through VenueWalletManager. It can also first send one offering-shares request per
 * selected event. A button press runs validateTransferData. That either calls transferBenefits
 * directly or shows a three-choice dialog whose continue path runs callOfferingSharesApi. The
 * shares callbacks share a reply counter and the last error. Once every reply is in, they either
 * start transferBenefits or show that error. A successful transfer goes to
 * redirectToConfirmationScreen, which swaps in the confirmation fragment. headerHandling hides the
 * host activity's header views and styles them from the init appearance config or from the
 * ecommerce appearance list.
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
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.alnovex.venuewallet.model.EcommerceTransferBenefits;
import com.alnovex.venuewallet.model.EcommerceTransferBenefitsResponse;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceOfferingBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceOfferingSharesNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;

import java.util.ArrayList;

/**
 * Implements OnClickListener so the close image routes its clicks through onClick. The fields hold
 * the views found in onCreateView and the state shared between the shares requests and their
 * callbacks.
 */
public class EcommerceTransferBenefitsFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView and used for the plain info dialogs shown on validation or request
     * failure.
     */
    Utility utility;
    private View view;
    private EcommerceConfigData configResponse;
    private ImageView closeImage;
    private EditText transferAmountEdit;
    private EditText firstNameEdt;
    private EditText lastNameEdt;
    private EditText emailEdt;
    private EditText messageEdt;
    private ProgressBar progressBar;
    private TextView discountTransferBtn;
    private EditText confirmEmail;
    private TextView accountBalanceText;
    private VenueWalletCardsData venueWalletCardsData;
    RelativeLayout screenHeaderLayout;
    EcommerceSelectedEvent selectedEvents;
    private CheckBox benefitsCheckButton;
    /**
     * Stays empty in the shown code, so headerHandling matches the appearance entry named
     * "Default"; the value is also forwarded to the confirmation screen.
     */
    private String appearanceId = "";
    /**
     * Saved in onCreateView because its id is the target when this fragment is replaced by the
     * confirmation screen.
     */
    private ViewGroup container=null;
    /**
     * Offering identifiers copied into every shares request; the empty list is replaced by the
     * "benefitApplicableList" argument.
     */
    private ArrayList<String> benefitApplicableList = new ArrayList<>();
    /**
     * Reset to 0 in callOfferingSharesApi before any request of a batch goes out.
     */
    int benefitOfferApiResponseCount=0;
    /**
     * Null means no shares request in the current batch has failed; the most recent failure's
     * reason is kept here until the batch ends.
     */
    private String offeringSharesError = null;
    /**
     * Paired with offeringSharesError and set in the same failure callback.
     */
    private int offeringSharesErrorCode;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.fragment_ecommerce_transfer_benefits, container, false);
        // Kept so redirectToConfirmationScreen can replace the fragment in the same container.
        this.container =container;
        transferAmountEdit = (EditText) view.findViewById(R.id.transfer_amount);
        firstNameEdt = (EditText) view.findViewById(R.id.tdrecipient_firstname);
        lastNameEdt = (EditText) view.findViewById(R.id.tdrecipient_lastname);
        emailEdt = (EditText) view.findViewById(R.id.tdrecipient_email);
        confirmEmail = (EditText) view.findViewById(R.id.tdrecipient_confirm_email);
        messageEdt = (EditText) view.findViewById(R.id.tdrecipient_message);
        discountTransferBtn = (TextView) view.findViewById(R.id.complete_transfer_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.ecom_progressbar);
        accountBalanceText = (TextView) view.findViewById(R.id.ecomm_account_balance_text);
        discountTransferBtn.setOnClickListener(this);
        // A view holds one click listener, so this one, set last, is what the button calls. It
        // hides the keyboard, logs the press and runs validation.
        discountTransferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                EcommerceTransferBenefitsFragment.this.logFwkEvents(getActivity(),"BUTTON_CLICK","Wallet","Transfer benefits complete button pressed");
                validateTransferData();
            }
        });

        closeImage = (ImageView) view.findViewById(R.id.ecomm_close_btn);
        closeImage.setOnClickListener(this);
        screenHeaderLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        benefitsCheckButton = (CheckBox) view.findViewById(R.id.benefits_check_button);
        // With the transfer suite flag on, the checkbox is shown and pre-checked, which later
        // routes validation to the shares dialog. With the flag off, the checkbox is hidden.
        if(VenueWalletManager.getInstance(getActivity()).isTransferSuiteFlag()){
            benefitsCheckButton.setVisibility(View.VISIBLE);
            benefitsCheckButton.setChecked(true);
        }else{
            benefitsCheckButton.setVisibility(View.GONE);
        }
        // Reads the config, the source card, the selected events and the offering list under the
        // keys the caller used when it built the bundle.
        if (getArguments() != null) {
            configResponse = (EcommerceConfigData) getArguments().getSerializable("configResponse");
             venueWalletCardsData = (VenueWalletCardsData)getArguments().getSerializable("transferableSVCard");
              selectedEvents = (EcommerceSelectedEvent) getArguments().getSerializable("selectedTDList");
              benefitApplicableList = getArguments().getStringArrayList("benefitApplicableList");
            if(appearanceId==null){
                appearanceId ="";
            }
        }
        if(venueWalletCardsData!=null){
            // Shows the card balance to two decimals after the label text, so a balance string of
            // "12.5" appears as "$12.50".
            accountBalanceText.setText(getResources().getText(R.string.ecomm_account_balance_text) + " $"+String.format("%.2f", Double.parseDouble(venueWalletCardsData.getBalance())));
        }
        utility = new Utility();
        // On leaving the field, an empty field or a lone "$" becomes "$0.0". Validation then
        // rejects it as a zero amount.
        transferAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (transferAmountEdit.getText().toString().trim().equalsIgnoreCase("") || transferAmountEdit.getText().toString().trim().equalsIgnoreCase("$")) {
                        transferAmountEdit.setText("$0.0");
                    }
                }
            }
        });
        // Keeps the "$" prefix in front of whatever is typed. Typing "5" into an empty field
        // yields "$5", and the cursor is moved to the end. The setText call fires this watcher
        // again, but the text now starts with "$", so the second pass does nothing and no loop
        // forms.
        transferAmountEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable Editablee) {
                String mText = Editablee.toString();
                if (!mText.startsWith("$")) {
                    transferAmountEdit.setText("$" + Editablee.toString());
                    Selection.setSelection(transferAmountEdit.getText(), transferAmountEdit.getText().length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // When the host activity has a main header, headerHandling hides it and this fragment
        // keeps its own header. Without one, this fragment's header is hidden instead.
        RelativeLayout headerLayout = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        if (headerLayout != null) {
            headerHandling();
        } else {
            screenHeaderLayout.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Looks up the header, total label, total price and back image by id in the host activity and
     * styles them. The init appearance config wins when present. Otherwise the matching entry of
     * the ecommerce config's appearance list is used.
     */
    void headerHandling(){
        RelativeLayout headerLayout = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        headerLayout.setVisibility(View.GONE);
        TextView totalPriceView = (TextView) getActivity().findViewById(R.id.wallet_total_price);
        RelativeLayout totalPriceLayout = (RelativeLayout) getActivity().findViewById(R.id.wallet_totalprice_lyt);
        totalPriceLayout.setVisibility(View.GONE);
        TextView totalTextView = (TextView) getActivity().findViewById(R.id.wallet_total_txt);
        totalTextView.setVisibility(View.GONE);
        ImageView backImageView = (ImageView) getActivity().findViewById(R.id.wallet_back_image);
        // The default back arrow is loaded first so a configured image below can replace it.
        ImageLoader.load(R.drawable.ecom_nav_back).into(backImageView);
        if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
            EmkitAppearanceConfig appearanceConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
            // Color.parseColor takes strings such as "#1A2B3C" or "#FF1A2B3C", and the
            // empty-string check keeps "" from reaching it.
            if (appearanceConfig.getPrimaryColor() != null && appearanceConfig.getPrimaryColor().length() > 0) {
                headerLayout.setBackgroundColor(Color.parseColor(appearanceConfig.getPrimaryColor()));
            }
            if (appearanceConfig.getPrimaryTextColor() != null && appearanceConfig.getPrimaryTextColor().length() > 0) {
                totalPriceView.setTextColor(Color.parseColor(appearanceConfig.getPrimaryTextColor()));
            }
            if (appearanceConfig.getBackButtonImage() != null && appearanceConfig.getBackButtonImage().length() > 0) {
                // getIdentifier resolves the drawable by resource name and returns 0 when none
                // exists, so only an existing drawable replaces the default arrow.
                int imageSourceId = getActivity().getResources().getIdentifier(appearanceConfig.getBackButtonImage(), "drawable", getActivity().getPackageName());
                if (imageSourceId != 0) {
                    ImageLoader.load(imageSourceId).into(backImageView);
                }
            }
        } else if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null) {
            ArrayList<EcommerceConfigAppearance> appearanceList = configResponse.getConfigDict().getAppearance();
            String appearanceName = "";
            // An empty appearanceId selects the entry named "Default"; the name match is
            // case-insensitive.
            if (appearanceId != null && appearanceId.length() != 0) {
                appearanceName = appearanceId;
            } else {
                appearanceName = "Default";
            }
            // Only the first non-null entry whose name matches is applied; the break after its
            // styling stops the loop.
            for (int i = 0; i < appearanceList.size(); i++) {
                if (appearanceList.get(i) != null) {
                    if (appearanceList.get(i).getName() != null && appearanceList.get(i).getName().equalsIgnoreCase(appearanceName)) {
                        if (appearanceList.get(i).getHeaderBgColor() != null) {
                            headerLayout.setBackgroundColor(Color.parseColor(appearanceList.get(i).getHeaderBgColor()));
                        }
                        if (appearanceList.get(i).getHeaderBgImage() != null) {
                            // A positive id means the named image exists. It is then loaded
                            // asynchronously into the header background, with genericcard used if
                            // loading fails.
                            int id = Utility.getResourceId(appearanceList.get(i).getHeaderBgImage().toLowerCase(), getActivity());
                            if (id > 0) {
                                ImageLoader.load(id).error(R.drawable.genericcard).into(new ImageTarget() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                                        android.graphics.drawable.Drawable d = new BitmapDrawable(headerLayout.getResources(), bitmap);
                                        headerLayout.setBackground(d);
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
                                // Returning here leaves the colours, sizes and fonts below
                                // unapplied for an entry whose header image resource is found.
                                return;
                            }
                        }
                        // The same colour is used for the total label text and as a tint on the
                        // back arrow.
                        if (appearanceList.get(i).getBarItemFontColor() != null) {
                            totalTextView.setTextColor(Color.parseColor(appearanceList.get(i).getBarItemFontColor()));
                            if(backImageView != null) {
                                backImageView.setColorFilter(Color.parseColor(appearanceList.get(i).getBarItemFontColor()));
                            }
                        }
                        if (appearanceList.get(i).getBarItemFontSize() != null) {
                            // The size string is parsed as a float in sp, so "16" sets a 16sp
                            // label.
                            totalTextView.setTextSize(Float.parseFloat(appearanceList.get(i).getBarItemFontSize()));
                        }
                        // A font named "Default" keeps the current typeface, and a lookup that
                        // returns null also leaves it unchanged.
                        if (appearanceList.get(i).getBarItemFont() != null && !appearanceList.get(i).getBarItemFont().equalsIgnoreCase("Default")) {
                            android.graphics.Typeface font = Utility.getFontTypeface(getActivity(), appearanceList.get(i).getBarItemFont());
                            if (font != null) {
                                totalTextView.setTypeface(font);
                            }
                        }

                        // The sub-item settings style the total price view, in the same way the
                        // item settings style the total label.
                        if (appearanceList.get(i).getBarSubItemFontColor() != null) {
                            totalPriceView.setTextColor(Color.parseColor(appearanceList.get(i).getBarSubItemFontColor()));
                        }
                        if (appearanceList.get(i).getBarSubItemFontSize() != null) {
                            totalPriceView.setTextSize(Float.parseFloat(appearanceList.get(i).getBarSubItemFontSize()));

                        }
                        if (appearanceList.get(i).getBarSubItemFont() != null && !appearanceList.get(i).getBarSubItemFont().equalsIgnoreCase("Default")) {
                            android.graphics.Typeface font = Utility.getFontTypeface(getActivity(), appearanceList.get(i).getBarSubItemFont());
                            if (font != null) {
                                totalPriceView.setTypeface(font);
                            }
                        }
                        break;
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the close image arrives here.
        int id = view.getId();
        if (id == R.id.ecomm_close_btn) {
            logFwkEvents(getActivity(),"BUTTON_CLICK","Wallet","Transfer Benefits screen back pressed");
            // Leaving the screen goes through the activity's own back handling.
            getActivity().onBackPressed();
        } else if (id == R.id.complete_transfer_btn) {
            hideKeyboard();
            logFwkEvents(getActivity(),"BUTTON_CLICK","Wallet","Transfer benefits complete button pressed");
             validateTransferData();
        }
    }
     /**
      * Runs the checks in order; the first one that fails shows a single info dialog and nothing
      * is sent. Input that passes every check goes either to the shares dialog or straight to
      * transferBenefits.
      */
     private void validateTransferData(){
        double transferAmt=0.0;
        // A length above 1 means there is more than the "$" prefix. substring(1) drops the prefix,
        // so "$12.50" parses to 12.5. A remainder that is not a number, such as "$.", counts as 0.0
        // and fails the amount check below.
        if(transferAmountEdit.getText()!=null && transferAmountEdit.getText().toString().trim().length()>1){
            try {
                transferAmt = Double.parseDouble(transferAmountEdit.getText().toString().substring(1));
            } catch (NumberFormatException e) {
                transferAmt = 0.0;
            }
        }
            // An empty field and a lone "$" both show the amount alert, as does any text whose
            // parsed value is 0.0, such as "$0.0".
            if (transferAmountEdit.getText().toString().equalsIgnoreCase("")) {
                utility.showInfoDialog(getResources().getString(R.string.venue_wallet_add_alert_amount), getActivity());
            } else if (transferAmountEdit.getText().toString().equalsIgnoreCase("$") || transferAmt == 0.0) {
                utility.showInfoDialog(getResources().getString(R.string.venue_wallet_add_alert_amount), getActivity());
            } else if (firstNameEdt.getText().toString().equalsIgnoreCase("")) {
                utility.showInfoDialog(getResources().getString(R.string.venue_wallet_add_alert_firstname), getActivity());
            } else if (lastNameEdt.getText().toString().equalsIgnoreCase("")) {
                utility.showInfoDialog(getResources().getString(R.string.venue_wallet_add_alert_lastname), getActivity());
            } else if (emailEdt.getText().toString().equalsIgnoreCase("")) {
                utility.showInfoDialog(getResources().getString(R.string.ecom_td_emptyemail_validation_txt), getActivity());
            } else if (EcommerceWalletUtility.isEmailValid(emailEdt.getText().toString().trim()) == false) {
                utility.showInfoDialog(getResources().getString(R.string.ecom_td_emailmismatch_validation_txt), getActivity());
            }else if(EcommerceWalletUtility.isEmailValid(confirmEmail.getText().toString().trim()) == false){
                utility.showInfoDialog(getResources().getString(R.string.ecom_td_emailmismatch_validation_txt),getActivity());
            } else if (!(confirmEmail.getText().toString().trim().equalsIgnoreCase(emailEdt.getText().toString().trim()))) {
                utility.showInfoDialog(getResources().getString(R.string.ecom_td_email_validation_txt), getActivity());
            }
                else if(VenueWalletManager.getInstance(getActivity()).isTransferSuiteFlag() && benefitsCheckButton.isChecked()){
                    showDialog();
                }  else {
                transferBenefits();
            }
    }

    /**
     * Builds the transfer from the source card and the form and sends it as JSON. Without a source
     * card nothing happens. When the box is checked and events exist, the transfer's date window
     * comes from the first selected event; otherwise it uses the card's own start and expiry
     * dates.
     */
    private void transferBenefits() {
        if (venueWalletCardsData != null) {
        EcommerceTransferBenefits ecommerceTransferBenefits = new EcommerceTransferBenefits();
            if(benefitsCheckButton.isChecked() && selectedEvents!=null){
                // Only item 0 of the selected event list supplies the dates, even when several
                // events were chosen.
                ecommerceTransferBenefits.setExpiryDate(((EcommerceSelectedEventObject) selectedEvents.getSelectedEventItem().get(0)).getEndDate());
                ecommerceTransferBenefits.setStartDate(((EcommerceSelectedEventObject) selectedEvents.getSelectedEventItem().get(0)).getStartDate());
            }else {
                ecommerceTransferBenefits.setExpiryDate(venueWalletCardsData.getExpiryDate());
                ecommerceTransferBenefits.setStartDate(venueWalletCardsData.getStartDate());
            }
        // The request always asks for an anonymous user to be created for the recipient address.
        ecommerceTransferBenefits.setCreateAnonymousUser(true);
        ecommerceTransferBenefits.setSourceCard(venueWalletCardsData.getId());
        ecommerceTransferBenefits.setToUser(emailEdt.getText().toString());
        // The amount is parsed again from the text after "$", so "$12.50" is sent as 12.5.
        ecommerceTransferBenefits.setTransferAmount(Double.parseDouble(transferAmountEdit.getText().toString().substring(1)));
        Gson gson = new Gson();
        // offeringBenefits takes the request as a Gson-built JSON string, not as an object.
        String transferDataDict = gson.toJson(ecommerceTransferBenefits);
        progressBar.setVisibility(View.VISIBLE);
        VenueWalletManager.getInstance(getActivity()).offeringBenefits(transferDataDict, new EcommerceOfferingBenefitsNotifier() {
            @Override
            public void onOfferingBenefitsSuccess(EcommerceTransferBenefitsResponse response) {
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    // When the response's target user has no email, the entered address is filled
                    // in before the response is handed on.
                    if(response.getTargetSv()!=null&&response.getTargetSv().getAppUser()!=null&&response.getTargetSv().getAppUser().getEmail()==null){
                        response.getTargetSv().getAppUser().setEmail(emailEdt.getText().toString());
                    }
                    redirectToConfirmationScreen(response);
                }

            }

            @Override
            public void onOfferingBenefitsFailure(String errorReason) {
                progressBar.setVisibility(View.GONE);
                // The failure reason from the manager is shown as is, and the form stays on screen
                // for another try.
                utility.showInfoDialog(errorReason, getActivity());
            }
        });

    }
  }
    /**
     * Pops one back stack entry, or two when the transfer suite flag is on. It then replaces the
     * container with the confirmation fragment. After the 48102 dialog the flag has just been
     * cleared, so only one entry is popped in that case.
     */
    void redirectToConfirmationScreen(EcommerceTransferBenefitsResponse transferBenefits) {
        if(getActivity() == null) {
            return;
        }
        getActivity().getSupportFragmentManager().popBackStack();
        if(VenueWalletManager.getInstance(getActivity()).isTransferSuiteFlag()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        EcommerceBenefitsConfirmationFragment confirmationFragment = new EcommerceBenefitsConfirmationFragment();
        Bundle bundle = new Bundle();
        // Passes the config, appearance id and transfer response on to the confirmation fragment
        // under the keys it reads.
        bundle.putSerializable("configResponse", configResponse);
        bundle.putString("appearanceId", appearanceId);
        bundle.putSerializable("transferBenefitsResponse", transferBenefits);
        // Events are forwarded only when the box is checked and the list still exists; after the
        // 48102 path selectedEvents is null, so the key is left out.
        if(benefitsCheckButton.isChecked() && selectedEvents!=null) {
            bundle.putSerializable("selectedEvents", selectedEvents);
        }
        confirmationFragment.setArguments(bundle);
        if(getActivity() == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Uses popup_animation when the confirmation screen enters and slide_down when it is later
        // popped.
        fragmentTransaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
        fragmentTransaction.replace(container.getId(), confirmationFragment);
        fragmentTransaction.addToBackStack("transferBenefitsConfirmationFragment");
        // This runs from the offeringBenefits callback, which can arrive after the activity has
        // saved its state. commitAllowingStateLoss commits anyway instead of throwing as commit
        // would.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides the soft keyboard using the focused view's window token; with no focused view it does
     * nothing.
     */
    void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume, including returns from the deep-link screen.
        EcommerceWalletUtility.logScreenViewEvent(getActivity(),"Transfer benefits screen");
    }

    /**
     * The continue button sends the shares requests and then the transfer. The no button opens the
     * tickets deep link without sending anything. The neutral button just closes the dialog.
     */
    private void showDialog() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.ecom_customdialog_description_txt));
        builder.setTitle(getResources().getString(R.string.ecom_customdialog_title));
        builder.setPositiveButton(getResources().getString(R.string.ecom_customdialog_continue_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The requests are started before the dialog is dismissed; their replies arrive
                // later through the callbacks.
                callOfferingSharesApi();
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.ecom_customdialog_no_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the deep link is opened on this path; no transfer request is built.
                invokeTicketMasterScreen();
            }
        });
        builder.setNeutralButton(getResources().getString(R.string.venue_wallet_cancel_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Resets the counter and error, shows progress, and sends one shares request per selected
     * event. All requests carry the same offerings, recipient, names and message; only the dates
     * differ per event.
     */
    private void callOfferingSharesApi() {
        benefitOfferApiResponseCount = 0;
        offeringSharesError = null;
        progressBar.setVisibility(View.VISIBLE);
        for (int i = 0; i < selectedEvents.getSelectedEventItem().size(); i++) {
            EcommerceOfferingSharesRequestBody eventToCart = new EcommerceOfferingSharesRequestBody();
            // The offering list is copied into a fresh array for each request.
            String[] offering = new String[benefitApplicableList.size()];
            for(int j=0;j<benefitApplicableList.size();j++){
                offering[j] = benefitApplicableList.get(j);

            }
            eventToCart.setOfferings(offering);
            eventToCart.setToUser(emailEdt.getText().toString().trim());
            eventToCart.setTransfer(false);
            // The start date gets the config event's start offset when the config has an event
            // section, else an offset of 0. The end date always uses 0.
            if(configResponse!=null &&configResponse.getConfigDict()!=null &&configResponse.getConfigDict().getEvent()!=null){
                eventToCart.setStartDate(EcommerceWalletUtility.changeDateFormat(((EcommerceSelectedEventObject) selectedEvents.getSelectedEventItem().get(i)).getStartDate(),configResponse.getConfigDict().getEvent().getEventStartOffsetTime()));
            }else {
                eventToCart.setStartDate(EcommerceWalletUtility.changeDateFormat(((EcommerceSelectedEventObject) selectedEvents.getSelectedEventItem().get(i)).getStartDate(),0));
            }
            eventToCart.setEndDate(EcommerceWalletUtility.changeDateFormat(((EcommerceSelectedEventObject) selectedEvents.getSelectedEventItem().get(i)).getEndDate(),0));
            eventToCart.setFirstName(firstNameEdt.getText().toString());
            eventToCart.setLastName(lastNameEdt.getText().toString());
            // A missing message field sends an empty message rather than omitting it.
            if(messageEdt!=null) {
                eventToCart.setUserMessage(messageEdt.getText().toString());
            }else {
                eventToCart.setUserMessage("");
            }
            Gson gson = new Gson();
            String requestBody = gson.toJson(eventToCart);
            // Requests are sent one after another without waiting, so replies can come back in any
            // order; only their count matters.
            executeOfferingSharesApi(requestBody);
        }
    }

    /**
     * Sends one shares request. Its callbacks share benefitOfferApiResponseCount and the error
     * fields with every other request of the batch.
     */
    void executeOfferingSharesApi(String requestBody) {
        VenueWalletManager.getInstance(getActivity()).offeringShares(requestBody, new EcommerceOfferingSharesNotifier() {
            @Override
            public void onOfferingSharesSuccess(ArrayList<EcommerceOfferingSharesResponse> ecommerceOfferingSharesResponseList) {
                // Each selected event gets its own request, and this counter tracks the replies.
                // It starts at 0 and only the reply that finds it equal to size-1 ends the wait.
                // With three events, the first two replies raise it to 2, and the third, seeing 2
                // == 3-1, hides the progress bar and starts the transfer, or shows the error of an
                // earlier request that failed.
                if (benefitOfferApiResponseCount == selectedEvents.getSelectedEventItem().size()-1) {
                    progressBar.setVisibility(View.GONE);
                    // With two events where the first reply failed, the second, successful reply
                    // finds the counter at 1. It passes the stored error to
                    // onOfferingSharesFailure, which sees the same count and shows the dialog.
                    if (offeringSharesError != null) {
                        onOfferingSharesFailure(offeringSharesError, offeringSharesErrorCode);
                    } else {
                        transferBenefits();
                    }
                } else {
                    benefitOfferApiResponseCount++;
                }
            }

            @Override
            public void onOfferingSharesFailure(String errorReason,int errorCode) {
                // Failures count toward the same total as successes. A failure is recorded, and
                // its error is shown once the last reply arrives.
                offeringSharesError = errorReason;
                offeringSharesErrorCode = errorCode;
                if (benefitOfferApiResponseCount == (selectedEvents.getSelectedEventItem().size()-1)) {
                    progressBar.setVisibility(View.GONE);
                    // Error code 48102 gets this fragment's dialog, whose OK button still sends
                    // the transfer with the card dates. Any other code shows the plain dialog and
                    // the transfer is not sent.
                    if(errorCode == 48102) {
                        showInfoDialog(errorReason, getActivity());
                    }else{
                        utility.showInfoDialog(errorReason, getActivity());
                    }
                } else {
                    benefitOfferApiResponseCount++;
                }
            }
        });
    }

    /**
     * Shows a dialog themed with AboutDialog with an empty title and one OK button. Pressing OK
     * turns the transfer suite off, drops the selected events and sends the transfer.
     */
    public void showInfoDialog(String str, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AboutDialog));
        builder.setTitle("");
        builder.setPositiveButton(context.getResources().getString(R.string.venue_wallet_ok_txt),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Clearing the flag makes redirectToConfirmationScreen pop a single entry.
                        // With selectedEvents set to null, transferBenefits uses the card's dates.
                        VenueWalletManager.getInstance(getActivity()).setTransferSuiteFlag(false);
                        EcommerceTransferBenefitsFragment.this.selectedEvents = null;
                        transferBenefits();
                    }
                });
        builder.setMessage(str);
        builder.create().show();
    }
    /**
     * Opens the tickets deep link from the string resources with ACTION_VIEW, leaving the choice
     * of handler to the system.
     */
    void invokeTicketMasterScreen(){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.ecom_offeringtransfer_mytickets_deeplink)));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the selected events when the fragment is destroyed.
        if(selectedEvents!=null){
            selectedEvents = null;
        }
    }

    /**
     * Sends a framework analytics event carrying the user id from InitV2Utility. The screenRef
     * text goes into the event value, while the screen reference and session id are sent empty. A
     * null context skips logging.
     */
    private void logFwkEvents(final Context mContext, String eventType, String eventCategory, String screenRef){
        if(mContext != null){
            LogEvent Event = new LogEvent();
            Event.setEmp2UserId(InitV2Utility.getInstance(mContext).getEmp2UserId());
            Event.setEventCategory(eventCategory);
            Event.setEventType(eventType);
            Event.setEventValue(screenRef);
            Event.setScreenReference("");
            Event.setSessionId("");
            VzAnalyticsManager.logEventFwk(Event);
        }

    }
}
