/*
 * Collects a cardholder's name and billing address, posts them with stored Vantiv credentials to
 * set up an e-commerce transaction, and on success opens EcommercePaymentFragment in the same
 * container. onCreateView inflates the layout, keeps the container and calls initView, which binds
 * the widgets and wires the Next button and a zip watcher. A Next tap checks the name and zip,
 * builds a request map and hands it to setupTransaction, whose callback parses the setup ID and
 * pushes the payment screen. The name, the container and isCreditDebitCardPresent are the state
 * carried from this form into the next fragment.
 */
package com.alnovex.venuewallet.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.GetSetupTransactionNotifier;
import com.alnovex.venuewallet.model.EcommerceTransactionResponseData;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;

import java.util.HashMap;

/**
 * Holds no state beyond its views and the flag read from arguments; newInstance sets no arguments,
 * so the flag stays false unless a caller supplies them itself.
 */
public class EcommerceVantivAddCard extends Fragment {

    public EcommerceVantivAddCard() {

    }

    public static EcommerceVantivAddCard newInstance() {
        EcommerceVantivAddCard fragment = new EcommerceVantivAddCard();
        return fragment;
    }

    EditText name_editText, address_editText, city_editText, state_editText, zip_editText;
    TextView address_textstar, name_txtstar;
    TextView city_textstar, state_textstar, zip_textstar;
    TextView address_text, city_text, state_text, zip_text;
    Button nextButton;
    ViewGroup viewGroup = null;
    ProgressBar progressBar;
    /**
     * Copied from the isDebitAndCreditCardPresent argument and forwarded unchanged to the payment
     * fragment; it stays false when there are no arguments.
     */
    private boolean isCreditDebitCardPresent = false;

    LinearLayout add_bg_layout, city_bg_loyout, state_bg_layout, zip_bg_layout, nameEditTextLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ecom_wallet_addcard_address,
                container, false);
        // Kept so that setupTransaction can add the payment fragment into this same container by
        // its id.
        viewGroup = container;

        initView(view);
        // Reading the flag after initView works because the flag is only used later, inside the
        // asynchronous setup callback.
        if (getArguments() != null) {
            isCreditDebitCardPresent = getArguments().getBoolean("isDebitAndCreditCardPresent");
        }

        return view;
    }

    void initView(View view) {
        // Clears the manager's TcBack flag each time this view is built.
        VenueWalletManager.getInstance(getActivity()).setTcBackFlag(false);
        nextButton = view.findViewById(R.id.nextbtn);
        progressBar = view.findViewById(R.id.ecom_progressbar);
        address_textstar = view.findViewById(R.id.wallet_card_holder_address_title_star);
        name_txtstar = view.findViewById(R.id.wallet_card_holder_name_title_star);
        city_textstar = view.findViewById(R.id.wallet_card_date_title_star);
        state_textstar = view.findViewById(R.id.wallet_card_holder_cvv_title_star);
        zip_textstar = view.findViewById(R.id.wallet_card_zip_value_star);

        address_text = view.findViewById(R.id.wallet_card_holder_address_title);
        city_text = view.findViewById(R.id.wallet_card_date_title);
        state_text = view.findViewById(R.id.wallet_card_holder_cvv_title);
        zip_text = view.findViewById(R.id.wallet_card_zip_value);

        name_editText = view.findViewById(R.id.wallet_card_holder_name);
        address_editText = view.findViewById(R.id.wallet_card_holder_address);
        city_editText = view.findViewById(R.id.wallet_card_city);
        state_editText = view.findViewById(R.id.wallet_card_state);
        zip_editText = view.findViewById(R.id.wallet_card_zip);

        add_bg_layout = view.findViewById(R.id.add_edittext_layout_bg);
        city_bg_loyout = view.findViewById(R.id.city_edittext_layout_bg);
        state_bg_layout = view.findViewById(R.id.state_edittext_layout_bg);
        zip_bg_layout = view.findViewById(R.id.zip_edittext_layout_bg);
        nameEditTextLayout = view.findViewById(R.id.name_edittext_layout);
        // Each star label shows an asterisk that marks its field as required, but Next only checks
        // the name and the zip.
        name_txtstar.setText(Html.fromHtml("<span style='color: #ff0000; vertical-align: top;'>&nbsp;*</span>"));
        address_textstar.setText(Html.fromHtml("<span style='color: #ff0000; vertical-align: top;'>&nbsp;*</span>"));
        city_textstar.setText(Html.fromHtml("<span color:'#FF0000;'>* </span>"));
        state_textstar.setText(Html.fromHtml("<span color:'#FF0000;'>* </span>"));
        zip_textstar.setText(Html.fromHtml("<span color:'#FF0000;'>* </span>"));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name must contain a space, so it needs at least two words: "Ann Lee"
                // passes, while "Ann" or "  Ann  " (trimmed to "Ann") shows the last-name dialog
                // instead.
                if (name_editText.getText().toString().trim().contains(" ")) {
                    // Zip is the only address field checked for emptiness; address, city and state
                    // may be blank and are sent as empty strings.
                    if (zip_editText.getText().toString().trim().length() < 1) {
                        zip_editText.setError(getResources().getString(R.string.ecom_zip_code_error));
                        zip_editText.requestFocus();
                        return;
                    } else {
                        // The credentials and IDs come from EcommerceWalletUtility and the
                        // application ID from resources. The name is not in this map; it is passed
                        // to the next screen in setupTransaction instead.
                        HashMap<String, Object> dataMap = new HashMap<>();
                        dataMap.put("address", address_editText.getText().toString().trim());
                        dataMap.put("city", city_editText.getText().toString().trim());
                        dataMap.put("state", state_editText.getText().toString().trim());
                        dataMap.put("zip", zip_editText.getText().toString().trim());
                        dataMap.put("token", EcommerceWalletUtility.getVantivToken(getContext()));
                        dataMap.put("accountId", EcommerceWalletUtility.getVantivAccountId(getContext()));
                        dataMap.put("acceptorId", EcommerceWalletUtility.getVantivAcceptorId(getContext()));
                        dataMap.put("terminalId", EcommerceWalletUtility.getVantivTerminalId(getContext()));
                        dataMap.put("applicationID", getActivity().getResources().getString(R.string.ecommerce_wallet_application_id));
                        logFwkEvents(getActivity(), "Next Button Clicked", "Wallet", "Wallet Address");
                        setupTransaction(dataMap);
                    }
                } else {
                    showInfoDialog(getActivity().getResources().getString(R.string.ecom_lastname_empty_error_msg));
                }

            }
        });

        // Clears the zip error that Next set as soon as the field holds any text, so the error
        // does not linger after the user corrects it.
        zip_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (zip_editText.getText().length() > 0) {
                    zip_editText.setError(null);
                }
            }
        });

    }

    /**
     * Shows the spinner and hides the keyboard before the network call; both callbacks hide the
     * spinner again.
     */
    private void setupTransaction(HashMap<String, Object> dataMap) {
        progressBar.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        // With nothing focused there is no window token, so the keyboard step is skipped.
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        VenueWalletManager.getInstance(getActivity()).setUpTransaction(EcommerceWalletUtility.getTransactionPostData(getActivity(), dataMap), new GetSetupTransactionNotifier() {
            @Override
            public void onSetupTransactionSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                logFwkEvents(getActivity(), "Wallet Address added successfully", "Wallet", "Wallet Address Home");
                // A null result hides the spinner but does not navigate, which leaves the user on
                // this form.
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        // Any failure here, such as malformed JSON or a null link in this getter
                        // chain, lands in the catch below and is only logged, so no payment screen
                        // opens.
                        String transactionId = gson.fromJson(result, EcommerceTransactionResponseData.class).getTransactionSetupResponse().getResponse().getEcommerceTransaction().getTransactionSetupID();
                        EcommercePaymentFragment fragment = new EcommercePaymentFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TransactionSetUpId", transactionId);
                        bundle.putString("userName", name_editText.getText().toString().trim());
                        bundle.putBoolean("isDebitAndCreditCardPresent", isCreditDebitCardPresent);
                        fragment.setArguments(bundle);
                        FragmentTransaction trans = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        // Adding rather than replacing keeps this form beneath the payment screen,
                        // and the back-stack entry lets Back return to it.
                        trans.add(viewGroup.getId(), fragment);
                        trans.addToBackStack("walletVantivAddFragment");
                        trans.commit();

                    } catch (Exception e) {
                        Log.e("JSON exception", e.getMessage());
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onSetupTransactionFailure() {
                // On failure the code only logs the event and hides the spinner; no message is
                // shown and the form stays editable.
                logFwkEvents(getActivity(), "Failure to add address", "Wallet", "Wallet Address Home");
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Shows a dialog with a single OK button, themed with AboutDialog; OK just dismisses it.
     */
    public void showInfoDialog(String message) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AboutDialog));
        alertBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertBox.setMessage(message);
        AlertDialog alertDialog = alertBox.create();
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view every time this fragment resumes.
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Mobile Wallet Address Home");
    }

    private void logFwkEvents(Context context, String eventType, String eventCategory, String eventValue) {
        // getActivity() can be null once the fragment is detached, for example when a network
        // callback arrives late, and then nothing is logged. The screen reference and session ID
        // are sent as empty strings.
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
