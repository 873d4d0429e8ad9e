/*
 * Turns the seats of one chosen ticket entry into pages. Each page is a vertical block, built in
 * code, with the seat's place, its barcode text and an "Info" label. The constructor picks the
 * entry by position and falls back to an empty seat list. Binding fills a page and tells the
 * listener when the last page is bound. A tap on "Info" sends the entry's event, venue and date
 * text to the listener.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTickets;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpTicketItem;

import java.util.ArrayList;

/** The seats of one ticket entry as pages: place, barcode and an info link. */
public class EmvenueTpMyTicketsRecyclerViewAdapter extends RecyclerView.Adapter<EmvenueTpMyTicketsRecyclerViewAdapter.ViewHolder> {
    private final ArrayList<EmvenueTpTicketItem> items;
    private final EmvenueTpMyTickets entry;
    private final Context context;
    private final OnBottomReachedListener listener;

    public interface OnBottomReachedListener {
        void onBottomReached(int position);

        void onInfoClick(String text);
    }

    public EmvenueTpMyTicketsRecyclerViewAdapter(ArrayList<EmvenueTpMyTickets> tickets, int position, Context context, OnBottomReachedListener listener) {
        // A null tickets list leaves the entry null; a position outside the list throws from get.
        this.entry = tickets == null ? null : tickets.get(position);
        // A missing entry or a null items list both give an empty list, so getItemCount returns 0
        // and nothing is bound.
        this.items = entry == null || entry.getItems() == null ? new ArrayList<>() : entry.getItems();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(32, 32, 32, 32);
        // Each page takes the parent's measured width, so one page fills the view. Before layout
        // the width is 0, and the page falls back to MATCH_PARENT.
        page.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView place = new TextView(context);
        TextView barcode = new TextView(context);
        TextView info = new TextView(context);
        info.setText("Info");
        page.addView(place);
        page.addView(barcode);
        page.addView(info);
        return new ViewHolder(page, place, barcode, info);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EmvenueTpTicketItem item = items.get(position);
        holder.place.setText("Section " + item.getSection() + " · Row " + item.getRow() + " · Seat " + item.getSeat());
        holder.barcode.setText(item.getBarcode());
        // The info text puts the event name, venue name and date on three lines.
        holder.info.setOnClickListener(v -> listener.onInfoClick(entry.getEventName() + "\n" + entry.getVenueName()
                + "\n" + entry.getItemDateTime()));
        // Fires whenever the last seat is bound, and again each time it is rebound. With three
        // seats it fires at position 2.
        if (position == items.size() - 1) {
            listener.onBottomReached(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView place, barcode, info;

        ViewHolder(LinearLayout v, TextView place, TextView barcode, TextView info) {
            super(v);
            this.place = place;
            this.barcode = barcode;
            this.info = info;
        }
    }
}
