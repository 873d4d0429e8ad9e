/*
 * Builds a read-only summary of the pending ticket order held in the static
 * VenueWalletManager.paymentRequest. It adds one text row per payment item, writes a formatted
 * total, and gives Done the job of finishing the host activity.
 */
package com.alnovex.venuewallet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.model.EmvPaymentItem;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;

/**
 * The ticket order that the wallet was opened to pay (VenueWalletManager.paymentRequest): its
 * lines and total. Done closes the wallet.
 */
public class EcommerceTicketConfirmationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecom_ticket_confirmation_layout, container, false);
        // This reads a static field, so the screen shows whatever request was set last; with none
        // set, both the item list and the total stay as the layout defines them.
        EmvPaymentRequest request = VenueWalletManager.paymentRequest;
        LinearLayout items = view.findViewById(R.id.ticket_items_layout);
        if (request != null && request.getEmvPaymentSummary() != null && request.getEmvPaymentSummary().getPaymentItems() != null) {
            for (EmvPaymentItem item : request.getEmvPaymentSummary().getPaymentItems()) {
                TextView line = new TextView(getContext());
                // Amounts go through roundTwoDecimals, and an item with a null amount shows its
                // title alone.
                line.setText(item.getItemTitle() + (item.getAmount() != null ? "  $" + EcommerceWalletUtility.roundTwoDecimals(item.getAmount()) : ""));
                items.addView(line);
            }
        }
        // The total line is written only when the order details carry a total; otherwise the
        // layout's own text stays.
        if (request != null && request.getEmvOrderDetails() != null && request.getEmvOrderDetails().getTotalAmount() != null) {
            ((TextView) view.findViewById(R.id.ticket_total)).setText(
                    getString(R.string.ecom_total_line, EcommerceWalletUtility.roundTwoDecimals(request.getEmvOrderDetails().getTotalAmount())));
        }
        view.findViewById(R.id.ticket_done).setOnClickListener(v -> getActivity().finish());
        return view;
    }
}
