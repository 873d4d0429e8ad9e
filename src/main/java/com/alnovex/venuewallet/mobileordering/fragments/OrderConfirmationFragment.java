/*
 * Deserializes the order JSON from the arguments with Gson and fills the confirmation layout from
 * it. Each optional field is guarded, so missing data leaves a line blank instead of failing. Done
 * and the close button share one listener, which either pops the back stack or finishes the
 * activity depending on the "fragmentBackStack" argument. The activity's main header is hidden
 * while this screen shows.
 */
package com.alnovex.venuewallet.mobileordering.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationContents;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationData;
import com.alnovex.venuewallet.mobileordering.notifier.OrderCompleteBackPressed;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;

/**
 * The confirmation of a paid order (argument "orderConfirmationData", the order as JSON): the
 * vendor, the order's number and time, its items, tip, total and the card used. Done or back
 * closes the flow (the host activity); with "fragmentBackStack" set it goes back instead.
 */
public class OrderConfirmationFragment extends Fragment implements OrderCompleteBackPressed {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecom_order_confirmation_layout, container, false);
        String json = getArguments() != null ? getArguments().getString("orderConfirmationData") : null;
        // Without JSON an empty order is used, so every object getter below returns null and the
        // screen renders mostly blank; malformed JSON makes Gson throw.
        OrderConfirmationData order = json != null ? new Gson().fromJson(json, OrderConfirmationData.class) : new OrderConfirmationData();
        if (order.getVendor() != null) {
            ((TextView) view.findViewById(R.id.confirmation_vendor)).setText(order.getVendor().getPoiTitle());
        }
        ((TextView) view.findViewById(R.id.confirmation_order_id)).setText(getString(R.string.ecom_order_number,
                order.getExternalVendorConfirmation() != null ? order.getExternalVendorConfirmation() : order.geteCommerceOrderIdentifier()));
        ((TextView) view.findViewById(R.id.confirmation_time)).setText(
                order.getSubmitTimeStamp() != null ? EcommerceWalletUtility.changeDate(order.getSubmitTimeStamp(), "EEE, MMM dd, hh:mm aa") : "");
        LinearLayout items = view.findViewById(R.id.confirmation_items_layout);
        if (order.getShoppingCart() != null && order.getShoppingCart().getContents() != null) {
            for (OrderConfirmationContents item : order.getShoppingCart().getContents()) {
                TextView line = new TextView(getContext());
                // Each cart line reads quantity, "×", product name, then the price passed through
                // roundTwoDecimals after a dollar sign.
                line.setText(item.getQuantity() + " × " + item.getProductName() + "  $" + EcommerceWalletUtility.roundTwoDecimals(item.getProductPrice()));
                items.addView(line);
            }
        }
        // The tip prefers totalTipAmount and falls back to tip; with neither, the tip line is
        // cleared.
        String tip = order.getTotalTipAmount() != null ? order.getTotalTipAmount() : order.getTip();
        ((TextView) view.findViewById(R.id.confirmation_tip)).setText(tip != null ? getString(R.string.ecom_tip_line, tip) : "");
        ((TextView) view.findViewById(R.id.confirmation_total)).setText(
                order.getAmountCharged() != null ? getString(R.string.ecom_total_line, order.getAmountCharged()) : "");
        // The card line needs last4; operatorName may still be null and is passed to the format
        // unchanged.
        if (order.getCreditCardUsed() != null && order.getCreditCardUsed().getLast4() != null) {
            ((TextView) view.findViewById(R.id.confirmation_card)).setText(getString(R.string.ecom_card_line,
                    order.getCreditCardUsed().getOperatorName(), order.getCreditCardUsed().getLast4()));
        }
        // One listener serves both buttons, so they always close the same way.
        View.OnClickListener done = v -> close();
        view.findViewById(R.id.confirmation_done).setOnClickListener(done);
        view.findViewById(R.id.ecomm_close_btn).setOnClickListener(done);
        // The header is hidden here, and this class never shows it again.
        View header = getActivity().findViewById(R.id.main_header_layout);
        if (header != null) {
            header.setVisibility(View.GONE);
        }
        return view;
    }

    private void close() {
        // A click after detach does nothing.
        if (getActivity() == null) {
            return;
        }
        // With "fragmentBackStack" true, only the top entry is popped. Otherwise, including when
        // there are no arguments, the whole activity finishes.
        if (getArguments() != null && getArguments().getBoolean("fragmentBackStack", false)) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /** Back from the confirmation ends the order's flow. */
    @Override
    public boolean onBackPressed() {
        // Reports true for every back press and does nothing else here.
        return true;
    }
}
