/*
 * Shows the ordering vendors as a vertical list of buttons, one per vendor, with the chosen seat's
 * section on top when there is one. The seat comes from VenueWalletManager's ordering data. Its
 * section narrows the vendors request to the text before the first dash. EmvenueMobileOrderMaster
 * answers asynchronously, so the layout is returned empty and filled in by the callback. A tap
 * swaps order_frame_layout to that vendor's OrderMenuFragment.
 */
package com.alnovex.emvenue.mobileordering.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster;
import com.alnovex.emvenue.mobileordering.notifier.VendorListBackPressed;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.model.AppCustomData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The vendors that serve the chosen seat (or every vendor without one); a tap opens its menu. */
public class OrderVendorsDetailsFragment extends Fragment implements VendorListBackPressed {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code, not inflated, and is captured by the callback below so that
        // rows can be added after it returns.
        final LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        AppCustomData seat = VenueWalletManager.getInstance(requireContext()).getMyOrderingAppCustomData();
        // A missing seat and a seat without a section are treated the same, giving the unfiltered
        // vendors request.
        String section = seat == null ? null : seat.getSelectedSectionDetail();
        if (section != null) {
            TextView seatText = new TextView(getContext());
            seatText.setId(R.id.order_seat_text);
            seatText.setText(getString(R.string.order_seat, section));
            root.addView(seatText);
        }
        // Only the part before the first dash is sent, so a section of "101-B" requests
        // "vendors?section=101", and a section with no dash is sent whole.
        String path = section == null ? "vendors" : "vendors?section=" + section.split("-")[0];
        EmvenueMobileOrderMaster.getInstance(requireContext()).get(path, body -> {
            // The answer can arrive after the fragment has left its host; with no context there is
            // nothing to build views with, so the result is dropped.
            if (getContext() == null) return;
            // A null body, a non-array body and an empty array all show the same unavailable text
            // instead of any buttons.
            if (body == null || !body.isJsonArray() || body.getAsJsonArray().size() == 0) {
                TextView none = new TextView(getContext());
                none.setText(R.string.order_unavailable);
                root.addView(none);
                return;
            }
            for (JsonElement e : body.getAsJsonArray()) {
                // Gson's getAsJsonObject throws if an element is not an object, and get("name") is
                // expected to be present on each vendor.
                final JsonObject vendor = e.getAsJsonObject();
                Button b = new Button(getContext());
                b.setText(vendor.get("name").getAsString());
                // The vendor object is captured, so its id and name are read at tap time, and the
                // menu replaces this list in the same container.
                b.setOnClickListener(v -> getParentFragmentManager().beginTransaction()
                        .replace(R.id.order_frame_layout, OrderMenuFragment.forVendor(vendor.get("vendorId").getAsString(),
                                vendor.get("name").getAsString()))
                        .commit());
                root.addView(b);
            }
        });
        // Returned before the request completes, so the first draw shows only the seat line or
        // nothing.
        return root;
    }

    /** Back from the vendors leaves the ordering flow. */
    @Override
    public boolean onBackPressed() {
        // Returning true lets back leave the ordering flow straight from the vendor list.
        return true;
    }
}
