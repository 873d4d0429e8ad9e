/*
 * Shows the terms text from the "tos" argument with two buttons. Decline pops the back stack.
 * Accept records acceptance in private preferences, sets the manager's back flag, and replaces
 * this fragment's container with an add-card form, passing the same arguments on; the configured
 * payment provider decides which form.
 */
package com.alnovex.venuewallet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.model.EmvPaymentProvider;

/**
 * The wallet's terms of service (argument "tos"), shown before the first card is added. Accepting
 * them is kept (preferences "ecomWallet", "ecom_terms") and opens the payment provider's add-card
 * form with the same arguments; declining goes back.
 */
public class EcommerceTCFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecom_tc_layout, container, false);
        ((TextView) view.findViewById(R.id.tc_text)).setText(getArguments() != null ? getArguments().getString("tos") : "");
        // Decline only pops the top back-stack entry, which returns to the screen that pushed
        // these terms.
        view.findViewById(R.id.tc_decline).setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        view.findViewById(R.id.tc_accept).setOnClickListener(v -> accept(container));
        return view;
    }

    private void accept(ViewGroup container) {
        getActivity().getSharedPreferences("ecomWallet", Context.MODE_PRIVATE).edit().putBoolean("ecom_terms", true).apply();
        VenueWalletManager.getInstance(getActivity()).setTcBackFlag(true);
        // The provider resource must parse as an integer, or Integer.parseInt throws
        // NumberFormatException; only a match with VANTIV picks EcommerceVantivAddCard.
        Fragment addCard = Integer.parseInt(getString(R.string.emvwallet_payment_provider)) == EmvPaymentProvider.VANTIV.value
                ? new EcommerceVantivAddCard() : new EcommerceWalletAddFragment();
        addCard.setArguments(getArguments());
        // The name "walletAddFragment" is what EcommercePaymentFragment searches the back stack
        // for when it closes the add-card screens inclusively.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), addCard)
                .addToBackStack("walletAddFragment")
                .commit();
    }
}
