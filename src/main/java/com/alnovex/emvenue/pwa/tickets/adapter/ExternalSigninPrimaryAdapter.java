/*
 * Feeds a RecyclerView with one full-width button per menu item, titled with the item's value. A
 * click reports the item's position to the listener given at construction.
 * ExternalSigninSecondaryAdapter reuses it by passing its own listener as a method reference.
 */
package com.alnovex.emvenue.pwa.tickets.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.emvenue.model.EmVenueSubMenuList;

import java.util.ArrayList;

/** The sign-in tiles of the access page: one button per menu item, titled with its value. */
public class ExternalSigninPrimaryAdapter extends RecyclerView.Adapter<ExternalSigninPrimaryAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<EmVenueSubMenuList> items;
    private final onSigninPrimaryButtonListener listener;

    public interface onSigninPrimaryButtonListener {
        void onPrimaryButtonImageClick(int position);
    }

    public ExternalSigninPrimaryAdapter(Context context, ArrayList<EmVenueSubMenuList> items, onSigninPrimaryButtonListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Buttons are made in code with full-width, wrap-height RecyclerView layout params, so no
        // item layout file is involved.
        Button tile = new Button(context);
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(tile);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tile.setText(items.get(position).getValue());
        // The position is read when the click happens, not at bind time, so a recycled or moved
        // holder reports its current place. RecyclerView gives NO_POSITION (-1) if the item is no
        // longer in the adapter.
        holder.tile.setOnClickListener(v -> listener.onPrimaryButtonImageClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null item list counts as zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final Button tile;

        ViewHolder(Button tile) {
            super(tile);
            this.tile = tile;
        }
    }
}
