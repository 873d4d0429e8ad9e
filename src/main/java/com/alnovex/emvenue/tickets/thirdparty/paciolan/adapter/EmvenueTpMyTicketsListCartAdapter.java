/*
 * Adapter that shows each ticket entry as one padded text row, built in code, with the event name,
 * the date and the seat count. A tap reports the row's position to the listener, which opens that
 * entry. The list is the caller's own object, held by reference.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTickets;

import java.util.ArrayList;

/** The month's ticket entries, one row each (event, date, seat count); a tap opens the entry. */
public class EmvenueTpMyTicketsListCartAdapter extends RecyclerView.Adapter<EmvenueTpMyTicketsListCartAdapter.ViewHolder> {
    private final Context context;
    private final OnSelectedItemListener listener;
    private final ArrayList<EmvenueTpMyTickets> tickets;

    public interface OnSelectedItemListener {
        void ondetailClick(int position);
    }

    public EmvenueTpMyTicketsListCartAdapter(Context context, OnSelectedItemListener listener, ArrayList<EmvenueTpMyTickets> tickets) {
        this.context = context;
        this.listener = listener;
        // Keeps the caller's list itself, not a copy, so changes to it appear once the adapter is
        // notified.
        this.tickets = tickets;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setPadding(32, 32, 32, 32);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EmvenueTpMyTickets t = tickets.get(position);
        // The count comes from getItemsCount, so an entry with no items list reads "0 tickets".
        holder.text.setText(t.getEventName() + "\n" + t.getItemDateTime() + " · " + t.getItemsCount() + " tickets");
        // The position is read when the tap happens, not when the row is bound, so a row that has
        // moved since binding reports where it is now.
        holder.text.setOnClickListener(v -> listener.ondetailClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return tickets == null ? 0 : tickets.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView v) {
            super(v);
            text = v;
        }
    }
}
