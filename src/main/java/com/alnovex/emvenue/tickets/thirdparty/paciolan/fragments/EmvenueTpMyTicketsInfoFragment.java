/*
 * Shows the ticket entry that the hosting activity's intent names, as one padded text view with
 * the event, venue and date on separate lines. A tap pops the fragment back stack.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTickets;

import java.util.ArrayList;

/** The back of a ticket: the event, venue and date of the entry that the scan screen shows. */
public class EmvenueTpMyTicketsInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setPadding(32, 32, 32, 32);
        Bundle extras = requireActivity().getIntent().getExtras();
        // The extras come from the hosting activity's intent. If there are no extras or no list,
        // the text stays empty.
        ArrayList<EmvenueTpMyTickets> tickets = extras == null ? null : extras.getParcelableArrayList("tickets_details");
        if (tickets != null) {
            // Without the extra, getInt returns 0, so the first entry is shown.
            EmvenueTpMyTickets entry = tickets.get(extras.getInt("clicked_position"));
            text.setText(entry.getEventName() + "\n" + entry.getVenueName() + "\n" + entry.getItemDateTime());
        }
        // Popping the back stack returns to whatever fragment was shown before this one.
        text.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return text;
    }
}
