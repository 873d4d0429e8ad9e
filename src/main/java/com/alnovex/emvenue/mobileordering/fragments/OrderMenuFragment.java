/*
 * A vendor's menu screen built in code, filled asynchronously from the ordering server's
 * "vendors/{id}/menu" list, where each item button adds one unit and the total is recomputed after
 * every tap. Checkout posts the chosen lines as a cart, then hands the returned cartId and
 * locationId to the wallet's checkoutOrderPay. Payment success swaps in OrderConfirmationFragment;
 * each failure or a closed wallet clears the checkingOut flag so checkout can be tried again.
 * displayAlert is this screen's back-press handler.
 */
package com.alnovex.emvenue.mobileordering.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnovex.emvenue.EmvenueMaster;
import com.alnovex.emvenue.R;
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster;
import com.alnovex.emvenue.mobileordering.notifier.OrderMenuBackPressed;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.mobileordering.fragments.OrderConfirmationFragment;
import com.alnovex.venuewallet.model.AppCustomData;
import com.alnovex.venuewallet.model.ordering.PayError;
import com.alnovex.venuewallet.notifiers.EcommerceWalletAuthorizePayNotifier;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A vendor's menu: each item's button adds one to the order; checkout makes the cart on the
 * ordering server and pays it through the wallet's checkout, then shows the confirmation.
 */
public class OrderMenuFragment extends Fragment implements OrderMenuBackPressed {
    /**
     * Units per itemId in tap order; an id appears only after its button was tapped, so it is
     * never zero.
     */
    private final Map<String, Integer> quantities = new LinkedHashMap<>();
    /**
     * Price of each itemId from the menu; a repeated itemId keeps the later price for both of its
     * buttons.
     */
    private final Map<String, Double> prices = new LinkedHashMap<>();
    private TextView total;
    private TextView message;
    /**
     * True while a cart request or payment is outstanding, so repeated checkout taps send nothing
     * more.
     */
    private boolean checkingOut;

    /**
     * The vendor id and name travel in the arguments, which onCreateView and checkout read back
     * with requireArguments.
     */
    static OrderMenuFragment forVendor(String vendorId, String vendorName) {
        OrderMenuFragment f = new OrderMenuFragment();
        Bundle args = new Bundle();
        args.putString("vendorId", vendorId);
        args.putString("vendorName", vendorName);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(getContext());
        title.setText(requireArguments().getString("vendorName"));
        root.addView(title);
        final LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items);
        total = new TextView(getContext());
        total.setId(R.id.order_total);
        root.addView(total);
        Button checkout = new Button(getContext());
        checkout.setId(R.id.order_checkout);
        checkout.setText(R.string.order_checkout);
        checkout.setOnClickListener(v -> checkout());
        root.addView(checkout);
        message = new TextView(getContext());
        message.setId(R.id.order_message);
        root.addView(message);
        // The menu arrives later on the main thread; nothing is drawn if the fragment has detached
        // or the answer is null or not a JSON array.
        EmvenueMobileOrderMaster.getInstance(requireContext()).get("vendors/" + requireArguments().getString("vendorId") + "/menu", body -> {
            if (getContext() == null || body == null || !body.isJsonArray()) return;
            for (JsonElement e : body.getAsJsonArray()) {
                final JsonObject item = e.getAsJsonObject();
                final String id = item.get("itemId").getAsString();
                // The price is stored before its button exists, so any id that later reaches
                // quantities has a price for showTotal.
                prices.put(id, item.get("price").getAsDouble());
                Button add = new Button(getContext());
                // Locale.US keeps a dot as the decimal mark, e.g. "Fries  $4.50".
                add.setText(String.format(Locale.US, "%s  $%.2f", item.get("name").getAsString(), item.get("price").getAsDouble()));
                add.setOnClickListener(v -> {
                    // The first tap stores 1, later taps add 1.
                    quantities.merge(id, 1, Integer::sum);
                    showTotal();
                });
                items.addView(add);
            }
            // Shows "$0.00" once the menu has loaded and nothing is chosen yet.
            showTotal();
        });
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(root);
        return scroll;
    }

    /**
     * Sums price times units, e.g. two items at 4.50 and one at 3.00 give "$12.00".
     */
    private void showTotal() {
        double sum = 0;
        for (Map.Entry<String, Integer> q : quantities.entrySet()) {
            sum += prices.get(q.getKey()) * q.getValue();
        }
        total.setText(String.format(Locale.US, "$%.2f", sum));
    }

    private void checkout() {
        // The empty check comes before the busy check, so an empty order always gets the message
        // and never sets checkingOut.
        if (quantities.isEmpty()) {
            message.setText(R.string.order_empty);
            return;
        }
        if (checkingOut) return;
        checkingOut = true;
        JsonObject cart = new JsonObject();
        cart.addProperty("vendorId", requireArguments().getString("vendorId"));
        cart.addProperty("appUserId", EmvenueMaster.getInstance(requireContext()).getAppUserId());
        AppCustomData seat = VenueWalletManager.getInstance(requireContext()).getMyOrderingAppCustomData();
        // The seat is added only when the wallet's ordering data has a selected section.
        if (seat != null && seat.getSelectedSectionDetail() != null) {
            cart.addProperty("seat", seat.getSelectedSectionDetail());
        }
        JsonArray lines = new JsonArray();
        for (Map.Entry<String, Integer> q : quantities.entrySet()) {
            JsonObject line = new JsonObject();
            line.addProperty("itemId", q.getKey());
            line.addProperty("quantity", q.getValue());
            lines.add(line);
        }
        cart.add("items", lines);
        EmvenueMobileOrderMaster.getInstance(requireContext()).post("carts", cart, body -> {
            // The busy flag is cleared when the fragment has detached or the cart failed; on
            // success it stays set until a payment callback clears it.
            if (getContext() == null || body == null) checkingOut = false;
            if (getContext() == null) return;
            if (body == null) {
                message.setText(R.string.order_unavailable);
                return;
            }
            // The cart answer must carry cartId and locationId for the payment call.
            JsonObject made = body.getAsJsonObject();
            JsonObject request = new JsonObject();
            // A zero tip is sent as the text "0.0".
            request.addProperty("tip", "0.0");
            VenueWalletManager.getInstance(requireContext()).checkoutOrderPay(made.get("cartId").getAsString(),
                    made.get("locationId").getAsString(), request.toString(), new EcommerceWalletAuthorizePayNotifier() {
                        @Override
                        public void onPaySuccess(String successMessage) {
                            // The flag is not cleared on success because this fragment is replaced
                            // by the confirmation.
                            if (getContext() == null) return;
                            OrderConfirmationFragment confirmation = new OrderConfirmationFragment();
                            Bundle args = new Bundle();
                            args.putString("orderConfirmationData", successMessage);
                            confirmation.setArguments(args);
                            // The confirmation receives the wallet's success message as its
                            // orderConfirmationData argument.
                            getParentFragmentManager().beginTransaction().replace(R.id.order_frame_layout, confirmation).commit();
                        }

                        @Override
                        public void onPayFailure(String failureMessage) {
                            checkingOut = false;
                            if (getContext() != null) message.setText(getString(R.string.order_payment_failed, failureMessage));
                        }

                        @Override
                        public void onWalletClosed(int closeType) {
                            // Closing the wallet only re-enables checkout; no message is shown.
                            checkingOut = false;
                        }

                        @Override
                        public void onAuthorizeError(PayError payError) {
                            checkingOut = false;
                            if (getContext() != null) message.setText(getString(R.string.order_payment_failed, payError.getErrorMessage()));
                        }
                    });
        });
    }

    /** Asks before the order is dropped; yes closes the ordering screens. */
    public void displayAlert() {
        // Confirming finishes the host activity, and the order is lost with it because the
        // quantities live only in this fragment.
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.order_leave_question)
                .setPositiveButton(android.R.string.ok, (d, w) -> requireActivity().finish())
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.dismiss())
                .show();
    }
}
