/*
 * Edits an existing wallet card. onCreateView finds the card whose id matches the "cardId"
 * argument in the manager's main cards list and fills the form from it. Save checks the fields in
 * a fixed order, then sends holder, expiry, CVV and ZIP through
 * VenueWalletManager.getWalletUpdateCard. On success it flags the card list as changed and pops
 * the form; on failure it shows a dialog and keeps the form open. newInstance builds the argument
 * bundle that onCreateView reads.
 */
package com.alnovex.venuewallet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.VenueWalletAddCardNotifier;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.utils.EcommerceExpiryDateWatcher;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;

import java.util.HashMap;

/**
 * The card form of the payment providers without a hosted card page: for a card of the wallet
 * (argument "cardId") it edits the card's holder, expiry, CVV and ZIP code and saves them with
 * VenueWalletManager.getWalletUpdateCard.
 */
public class EcommerceWalletAddFragment extends Fragment {

    /**
     * The matched card, or null when no id was passed or none matched; Save refuses to proceed
     * while it is null.
     */
    private VenueWalletCardsData card;

    public static EcommerceWalletAddFragment newInstance(String cardId, EcommerceConfigData config, String appearanceId) {
        EcommerceWalletAddFragment fragment = new EcommerceWalletAddFragment();
        Bundle args = new Bundle();
        args.putString("cardId", cardId);
        args.putSerializable("configResponse", config);
        args.putString("appearanceId", appearanceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecom_wallet_add_layout, container, false);
        final EditText number = view.findViewById(R.id.add_card_number);
        final EditText expiry = view.findViewById(R.id.add_card_expiry);
        final EditText cvv = view.findViewById(R.id.add_card_cvv);
        final EditText firstName = view.findViewById(R.id.add_card_first_name);
        final EditText lastName = view.findViewById(R.id.add_card_last_name);
        final EditText zip = view.findViewById(R.id.add_card_zip);
        final ProgressBar progressBar = view.findViewById(R.id.ecom_progressbar);
        // Save later requires the field's text to be exactly two digits, a slash and two digits.
        expiry.addTextChangedListener(new EcommerceExpiryDateWatcher(expiry));
        String cardId = getArguments() != null ? getArguments().getString("cardId") : null;
        if (cardId != null && VenueWalletManager.getInstance(getActivity()).getMainCardsList() != null) {
            for (VenueWalletCardsData c : VenueWalletManager.getInstance(getActivity()).getMainCardsList()) {
                // The loop does not stop at a match, so if ids repeat, the last matching card
                // wins.
                if (cardId.equals(c.getId())) {
                    card = c;
                }
            }
        }
        if (card != null) {
            // The field shows only the last four digits and is disabled, so the card number cannot
            // be edited here.
            number.setText("•••• " + card.getLast4());
            number.setEnabled(false);
            firstName.setText(card.getFirstName());
            lastName.setText(card.getLastName());
            zip.setText(card.getZip());
            if (card.getExpMonth() != null && card.getExpYear() != null) {
                String year = card.getExpYear();
                // A year longer than two characters keeps only its last two, and a shorter one is
                // used as is. The month is concatenated with no slash added by this line.
                expiry.setText(card.getExpMonth() + (year.length() > 2 ? year.substring(year.length() - 2) : year));
            }
        }
        final Utility utility = new Utility();
        view.findViewById(R.id.add_card_save).setOnClickListener(v -> {
            // The checks run in this order and stop at the first failure: card found, first name,
            // last name, MM/YY format, and not expired.
            if (card == null) {
                utility.showInfoDialog(getString(R.string.venue_wallet_add_alert_cardnumber), getActivity());
            } else if (firstName.getText().toString().trim().isEmpty()) {
                utility.showInfoDialog(getString(R.string.venue_wallet_add_alert_firstname), getActivity());
            } else if (lastName.getText().toString().trim().isEmpty()) {
                utility.showInfoDialog(getString(R.string.venue_wallet_add_alert_lastname), getActivity());
            } else if (!expiry.getText().toString().matches("\\d\\d/\\d\\d")) {
                utility.showInfoDialog(getString(R.string.venue_wallet_add_alert_expirydate), getActivity());
            } else if (EcommerceWalletUtility.isCardExpired(expiry.getText().toString())) {
                utility.showInfoDialog(getString(R.string.ecom_expiry_data), getActivity());
            } else {
                // Splitting the validated MM/YY text gives exactly two parts, and the year is sent
                // as "20" followed by YY.
                String[] monthYear = expiry.getText().toString().split("/");
                HashMap<String, Object> params = new HashMap<>();
                // Names and ZIP are trimmed; the CVV is sent as typed.
                params.put("cvv", cvv.getText().toString());
                params.put("first_name", firstName.getText().toString().trim());
                params.put("last_name", lastName.getText().toString().trim());
                params.put("zip", zip.getText().toString().trim());
                params.put("exp_month", monthYear[0]);
                params.put("exp_year", "20" + monthYear[1]);
                // The spinner stays up until one of the three callbacks hides it.
                progressBar.setVisibility(View.VISIBLE);
                VenueWalletManager.getInstance(getActivity()).getWalletUpdateCard(getActivity(), card.getId(), params, new VenueWalletAddCardNotifier() {
                    @Override
                    public void onAddCardSuccess(String message) {
                        progressBar.setVisibility(View.GONE);
                        // Flags the card list as changed so the wallet reloads its cards. The form
                        // is then popped before the success alert is shown on the activity.
                        VenueWalletManager.getInstance(getActivity()).setDataChangedInCreditDebitList(true);
                        getActivity().getSupportFragmentManager().popBackStack();
                        Utility.showAlertDialog(getActivity(), getString(R.string.venue_wallet_edit_card_successful_msg));
                    }

                    @Override
                    public void onAddCardsFailure() {
                        progressBar.setVisibility(View.GONE);
                        // A failure keeps the form and its input, so the user can retry.
                        utility.showInfoDialog(getString(R.string.venue_wallet_edit_card_unsuccessful_msg), getActivity());
                    }

                    @Override
                    public void getRefreshTokenFailure(String message) {
                        progressBar.setVisibility(View.GONE);
                        // A refresh-token failure shows the message it carries instead of the
                        // edit-failure text.
                        Utility.showAlertDialog(getActivity(), message);
                    }
                });
            }
        });
        return view;
    }
}
