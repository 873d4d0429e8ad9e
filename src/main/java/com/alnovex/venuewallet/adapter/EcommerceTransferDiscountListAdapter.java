/*
 * Shows events as rows with checkboxes and keeps the set of ticked event ids, passing each tick
 * change to the selection notifier. Each bind sets the checkbox from that set, so a recycled row
 * shows its own event's state and not the state of the event it showed before. Disabled events are
 * dimmed, can't be ticked and never show as checked. A tap anywhere on an enabled row toggles the
 * box, the same as a tap on the box itself.
 */
package com.alnovex.venuewallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.model.EcommerceEvents;
import com.alnovex.venuewallet.notifiers.EcommerceTDSelectedNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The events that a discount can be transferred to, each ticked on or off; an event whose
 * transfers are used up can't be ticked.
 */
public class EcommerceTransferDiscountListAdapter extends RecyclerView.Adapter<EcommerceTransferDiscountListAdapter.EventHolder> {

    private final Context context;
    private final EcommerceTDSelectedNotifier selectedNotifier;
    private final ArrayList<EcommerceEvents> events;
    /**
     * Holds the ids ticked so far and outlives scrolling, because rows are rebound from it. Since
     * it is a set, ticking the same id twice still leaves one entry.
     */
    private final Set<Object> selectedIds = new HashSet<>();

    public EcommerceTransferDiscountListAdapter(Context context, EcommerceTDSelectedNotifier selectedNotifier, ArrayList<EcommerceEvents> events) {
        this.context = context;
        this.selectedNotifier = selectedNotifier;
        this.events = events;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ecom_td_event_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final EventHolder holder, int position) {
        final EcommerceEvents event = events.get(position);
        holder.title.setText(event.getEventTitle());
        holder.date.setText(EcommerceWalletUtility.changeDate(event.getEventStartDate(), "EEE, MMM dd, yyyy hh:mmaa"));
        // The listener is cleared before setChecked so that setting a recycled row's state doesn't
        // fire the previous binding's listener and report a tick the user never made.
        holder.check.setOnCheckedChangeListener(null);
        // A disabled event shows unchecked even if its id is still in the set.
        holder.check.setChecked(!event.isDisabled() && selectedIds.contains(event.getEventId()));
        holder.check.setEnabled(!event.isDisabled());
        holder.itemView.setAlpha(event.isDisabled() ? 0.5f : 1f);
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selectedIds.add(event.getEventId());
            } else {
                selectedIds.remove(event.getEventId());
            }
            selectedNotifier.selectedTd(event.getEventId(), checked);
        });
        holder.itemView.setOnClickListener(v -> {
            if (!event.isDisabled()) {
                holder.check.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of a failure.
        return events == null ? 0 : events.size();
    }

    static class EventHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final CheckBox check;

        EventHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.td_event_title);
            date = itemView.findViewById(R.id.td_event_date);
            check = itemView.findViewById(R.id.td_event_check);
        }
    }
}
