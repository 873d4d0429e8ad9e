/*
 * Builds a vertical list in code and, at once, asks the ticketing server for the transfers the
 * signed-in patron sent. When the answer arrives on the main thread, one text line is added per
 * transfer. An empty answer gives a single "no transfers" line, and a failure gives the generic
 * error line. Each answer first checks that the fragment still has a context.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTransfers;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpReceivedTransfersNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.utils.EmvenueTpAPIService;
import com.alnovex.emvenue.utils.EmvenueUtility;

/** The transfers tab: the patron's sent transfers, one line each (event, recipient, status). */
public class EmvenueTpMyTransfersFragment extends Fragment {
    /**
     * Set in onCreateView before the request is sent, so the callbacks, which come later on the
     * main thread, find it set.
     */
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setId(R.id.emvenue_tp_transfers_list);
        list.setPadding(32, 32, 32, 32);
        new EmvenueTpAPIService(requireContext()).myTransfers(EmvenueUtility.getInstance(requireContext()).getMyPatronId(),
                new EmvenueTpReceivedTransfersNotifier() {
                    @Override
                    public void onResponseSuccess(EmvenueTpMyTransfers responseData) {
                        // The answer can arrive after the fragment has been detached; with no
                        // context, nothing is drawn.
                        if (getContext() == null) return;
                        // A null list and an empty list are treated the same: one line with the
                        // no-transfers text.
                        if (responseData.getTransfers() == null || responseData.getTransfers().isEmpty()) {
                            line(getString(R.string.emvenue_tp_no_transfers));
                            return;
                        }
                        for (EmvenueTpMyTransfers.Transfer t : responseData.getTransfers()) {
                            // A transfer for event "Show" to recipient R, with 2 ticket ids and
                            // status PENDING, reads "Show → R (2) PENDING".
                            line(t.getEventName() + " → " + t.getRecipientEmail() + " (" + t.getTicketIds().size()
                                    + ") " + t.getStatus());
                        }
                    }

                    @Override
                    public void onResponseFailure(String error) {
                        if (getContext() != null) line(getString(R.string.emvenue_tp_unexpected_error));
                    }
                });
        return list;
    }

    /**
     * Appends one padded row to the list built in onCreateView; it needs a context, which both
     * callers check first.
     */
    private void line(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setPadding(0, 16, 0, 16);
        list.addView(row);
    }
}
