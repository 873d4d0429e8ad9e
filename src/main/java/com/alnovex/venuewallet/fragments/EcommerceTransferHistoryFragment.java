/*
 * Loads the user's transfers through VenueWalletManager.getTransferHistory and lists them in a
 * RecyclerView. The request starts in onCreateView. On success the callback reverses the list,
 * hides the progress bar, toggles the empty label and installs a HistoryAdapter; on failure it
 * hides the progress bar and shows an alert. The root view is kept in a field so the callback can
 * reach it after onCreateView has returned.
 */
package com.alnovex.venuewallet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.model.EcommerceTransferHistoryItem;
import com.alnovex.venuewallet.notifiers.EcommerceTransferHistoryNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;

import java.util.ArrayList;

/**
 * The user's transfers, newest first: each discount shared and benefit sent, with its recipient
 * and date.
 */
public class EcommerceTransferHistoryFragment extends Fragment {

    /**
     * Root view, kept for the asynchronous callbacks below.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ecom_transfer_history_layout, container, false);
        ((RecyclerView) view.findViewById(R.id.history_list)).setLayoutManager(new LinearLayoutManager(getActivity()));
        // The activity-level header is hidden while this screen shows, and this class never makes
        // it visible again.
        View header = getActivity().findViewById(R.id.main_header_layout);
        if (header != null) {
            header.setVisibility(View.GONE);
        }
        VenueWalletManager.getInstance(getActivity()).getTransferHistory(new EcommerceTransferHistoryNotifier() {
            @Override
            public void onTransferHistorySuccess(ArrayList<EcommerceTransferHistoryItem> transfers) {
                // The answer may arrive after the fragment was detached; with no activity, nothing
                // is touched.
                if (getActivity() == null) {
                    return;
                }
                ArrayList<EcommerceTransferHistoryItem> newestFirst = new ArrayList<>();
                if (transfers != null) {
                    for (EcommerceTransferHistoryItem transfer : transfers) {
                        // Inserting each item at index 0 reverses the received order, so [a, b, c]
                        // becomes [c, b, a]. A null list is treated as empty, which shows the
                        // empty label.
                        newestFirst.add(0, transfer);
                    }
                }
                view.findViewById(R.id.ecom_progressbar).setVisibility(View.GONE);
                view.findViewById(R.id.history_empty).setVisibility(newestFirst.isEmpty() ? View.VISIBLE : View.GONE);
                ((RecyclerView) view.findViewById(R.id.history_list)).setAdapter(new HistoryAdapter(newestFirst));
            }

            @Override
            public void onTransferHistoryFailure(String message) {
                if (getActivity() == null) {
                    return;
                }
                view.findViewById(R.id.ecom_progressbar).setVisibility(View.GONE);
                // A null message falls back to the generic error string.
                Utility.showCustomAlertDialog(getActivity(), message != null ? message : getString(R.string.ecom_error_message), true);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Transfer History");
    }

    /**
     * Binds one transfer per row from the reversed list. The rows use an anonymous ViewHolder, so
     * each bind looks its text views up again.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<EcommerceTransferHistoryItem> transfers;

        HistoryAdapter(ArrayList<EcommerceTransferHistoryItem> transfers) {
            this.transfers = transfers;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ecom_transfer_history_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            EcommerceTransferHistoryItem transfer = transfers.get(position);
            // Only a transfer of type "benefit" with a non-null amount shows the formatted amount
            // before its name, joined by " · "; any other transfer shows just its name.
            String what = "benefit".equals(transfer.getType()) && transfer.getAmount() != null
                    ? getString(R.string.ecom_history_benefit, transfer.getAmount()) + " · " + transfer.getName()
                    : transfer.getName();
            ((TextView) holder.itemView.findViewById(R.id.history_item_what)).setText(what);
            // Builds "First Last", dropping a missing part and trimming the spare space, so a last
            // name "Doe" alone gives "Doe". When both parts are missing the row shows the bare
            // toUser value; otherwise it shows the name with toUser in parentheses.
            String who = ((transfer.getFirstName() != null ? transfer.getFirstName() + " " : "")
                    + (transfer.getLastName() != null ? transfer.getLastName() : "")).trim();
            ((TextView) holder.itemView.findViewById(R.id.history_item_to)).setText(
                    getString(R.string.ecom_transfer_to) + " " + (who.isEmpty() ? transfer.getToUser() : who + " (" + transfer.getToUser() + ")"));
            ((TextView) holder.itemView.findViewById(R.id.history_item_date)).setText(
                    EcommerceWalletUtility.changeDate(transfer.getDate(), "EEE, MMM dd, yyyy hh:mmaa"));
        }

        @Override
        public int getItemCount() {
            return transfers.size();
        }
    }
}
