/*
 * Hosts the ticket scan screen. It copies the ticket list and the clicked position from the
 * launching intent into a new argument bundle, then places EmvenueTpMyTicketsScanFragment in the
 * scan frame.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.fragments.EmvenueTpMyTicketsScanFragment;

public class EmvenueTpMyTicketsScanActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emvenue_tp_scan_activity);

        // The launching intent must carry extras; getExtras returns null when there are none, and
        // the calls below would then throw.
        Bundle bundle1 = getIntent().getExtras();

        bundle1.getParcelableArrayList("tickets_details");
        // getInt returns 0 when the key is absent, so a missing position selects the first ticket.
        int position = bundle1.getInt("clicked_position");

        Fragment emvenueTemkitpMytickets = new EmvenueTpMyTicketsScanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("tickets_details", bundle1.getParcelableArrayList("tickets_details"));
        bundle.putInt("clicked_position", position);
        emvenueTemkitpMytickets.setArguments(bundle);
        // The fragment replaces whatever is in frame_container_scan and is not added to the back
        // stack, so pressing back leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container_scan, emvenueTemkitpMytickets, "").commit();
    }
}
