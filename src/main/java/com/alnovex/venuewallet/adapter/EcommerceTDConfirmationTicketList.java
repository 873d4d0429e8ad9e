/*
 * Lists the events that a transfer was confirmed for, one row each, showing the event's name and
 * its start date reformatted for display. The list is kept as given, and a null list shows no
 * rows.
 */
package com.alnovex.venuewallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.model.EcommerceTDConfirmedEventListObject;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;

import java.util.ArrayList;

/** The events that a discount was transferred to, on the transfer's confirmation. */
public class EcommerceTDConfirmationTicketList extends RecyclerView.Adapter<EcommerceTDConfirmationTicketList.EventHolder> {

    private final Context context;
    private final ArrayList<EcommerceTDConfirmedEventListObject> events;

    public EcommerceTDConfirmationTicketList(Context context, Fragment fragment, ArrayList<EcommerceTDConfirmedEventListObject> events) {
        this.context = context;
        // Stored by reference and possibly null; getItemCount is what guards the null case.
        this.events = events;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ecom_td_confirmation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        EcommerceTDConfirmedEventListObject event = events.get(position);
        holder.name.setText(event.getEventName());
        // The start date is rewritten with the pattern: short weekday, short month, two-digit day,
        // four-digit year, then 12-hour time with an AM/PM marker and no space before it.
        holder.date.setText(EcommerceWalletUtility.changeDate(event.getStartDate(), "EEE, MMM dd, yyyy hh:mmaa"));
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never called on it.
        return events == null ? 0 : events.size();
    }

    static class EventHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;

        EventHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.td_confirmed_event_name);
            date = itemView.findViewById(R.id.td_confirmed_event_date);
        }
    }
}
