/*
 * Shows the ticket home screen, with two tabs, My Tickets and My Transfers, swapped into
 * frame_container_main, plus a cart badge. The badge reads the cart count from the shared
 * EmvenueExternalTicketMaster, where -1 means there is no cart. ticketButtonFlag records which tab
 * is showing, so tapping the active tab does nothing; ticketTabClicked and transferTabClicked only
 * restyle the two labels. onResume refreshes the badge and rebuilds the tickets fragment when
 * needed. Tapping the cart stores the cart's tickets in the static emvenueTpmyTicketsLists before
 * opening the cart screen.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.fragments.EmvenueTpMyTicketsFragment;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.fragments.EmvenueTpMyTransfersFragment;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpCartTicket;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTickets;

import java.util.ArrayList;

public class EmvenueTpTicketsActivity extends AppCompatActivity {

    TextView ticketLabel, transferLabel,ticketsTitle,emvenueTpCartcount,cartCount_textview;
    /**
     * true means the tickets tab is showing, and false means the transfers tab. The two click
     * listeners check it so that a tab is only rebuilt when switching away from the other one.
     */
    private Boolean ticketButtonFlag = false;
    RelativeLayout cartlayout;
    LinearLayout tpToolbar;
    ImageView backImageView;
    Context context;
    TableLayout tabLayout;
    /**
     * This list is static, so it outlives this activity and is shared with any class that reads
     * it. The cart click overwrites it with the cart's tickets.
     */
    public static ArrayList<EmvenueTpMyTickets> emvenueTpmyTicketsLists;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytickets);
        context = this;

        init();
    }

    /**
     * This path only shows or updates the badge and never hides it. Hiding for a count of -1
     * happens in onResume, which runs after this method when the activity comes back to the front.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int count = EmvenueExternalTicketMaster.getInstance(context).getCartCount();
        if (count != -1) {
            cartlayout.setVisibility(View.VISIBLE);
            cartCount_textview.setVisibility(View.VISIBLE);
            cartCount_textview.setText(count+"");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // For example, a count of 3 shows the badge with the text "3", while -1 hides it and
        // clears the text.
        int count = EmvenueExternalTicketMaster.getInstance(context).getCartCount();
        if (count != -1) {
            cartlayout.setVisibility(View.VISIBLE);
            cartCount_textview.setVisibility(View.VISIBLE);
            cartCount_textview.setText(count+"");
        }
        else{
            cartlayout.setVisibility(View.GONE);
            cartCount_textview.setVisibility(View.GONE);
            cartCount_textview.setText("");
        }

        // The tickets screen is made on the first resume, and again once the cached tickets were
        // dropped (after a transfer) so that it fetches them; only the first goes on the back stack.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frame_container_main);
        if (shown == null || EmvenueExternalTicketMaster.getInstance(context).getTicketsList() == null) {
            ticketButtonFlag = true;
            ticketTabClicked();
            EmvenueTpMyTicketsFragment emvenueMyTicketsFragment = new EmvenueTpMyTicketsFragment();
            // The tag "mytickets_fragment" is used both for the fragment and for its back stack
            // entry.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.frame_container_main, emvenueMyTicketsFragment, "mytickets_fragment");
            if (shown == null) {
                transaction.addToBackStack("mytickets_fragment");
            }
            transaction.commit();
        }

    }

    void init() {

        ticketLabel = (TextView) findViewById(R.id.my_ticket_lbl);
        transferLabel = (TextView) findViewById(R.id.my_transfer_lbl);
        tabLayout = (TableLayout) findViewById(R.id.tab_layout);
        tpToolbar = (LinearLayout) findViewById(R.id.emvenue_tp_toolbar);
        ticketsTitle = (TextView)findViewById(R.id.my_ticket_title);
        backImageView = (ImageView)findViewById(R.id.back_imageView);
        emvenueTpCartcount = (TextView)findViewById(R.id.emvenue_tp_cartcount);
        cartlayout = (RelativeLayout)findViewById(R.id.cartlayout);
        // This looks up the same view id as emvenueTpCartcount, so both fields refer to one
        // TextView.
        cartCount_textview = (TextView)findViewById(R.id.emvenue_tp_cartcount);
        // The badge is hidden by default and shown only when the cart count is not -1.
        cartlayout.setVisibility(View.GONE);
        int count = EmvenueExternalTicketMaster.getInstance(context).getCartCount();
        if (count != -1) {
            cartlayout.setVisibility(View.VISIBLE);
            cartCount_textview.setVisibility(View.VISIBLE);
            cartCount_textview.setText(count+"");
        }

        cartlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent emvenueIntent = new Intent(EmvenueTpTicketsActivity.this, EmvenueTpAddToCartActivity.class);
                emvenueIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EmvenueTpCartTicket emvenueTpCartTicket = EmvenueExternalTicketMaster.getInstance(context).getCartInfo();
                // Without cart info the click does nothing, and the cart screen is not opened.
                if (emvenueTpCartTicket != null) {
                    new Gson().toJson(emvenueTpCartTicket.getCartResponse());
                    emvenueIntent.putExtra("tickets_details", emvenueTpCartTicket.getCartResponse());
                    // It passes -1 instead of a list index, together with cart_from "cart", to
                    // tell the cart screen that it was opened from the cart badge.
                    emvenueIntent.putExtra("clicked_position", -1);
                    emvenueIntent.putExtra("cart_from", "cart");
                    emvenueTpmyTicketsLists = emvenueTpCartTicket.getCartResponse();
                    startActivity(emvenueIntent);
                }
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ticketLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // This acts only when the transfers tab is showing, so tapping the tickets tab
                // again does not rebuild its fragment.
                if (!ticketButtonFlag) {
                    ticketButtonFlag = true;
                    ticketTabClicked();
                    EmvenueTpMyTicketsFragment emvenueMyTicketsFragment = new EmvenueTpMyTicketsFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container_main, emvenueMyTicketsFragment, "mytickets_fragment").commit();
                }
            }
        });

        transferLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ticketButtonFlag) {
                    transferTabClicked();
                    ticketButtonFlag = false;
                    EmvenueTpMyTransfersFragment emvenueMytransfersFragment1 = new EmvenueTpMyTransfersFragment();
                    // Tab switches are not added to the back stack. This leaves exactly one entry,
                    // the one from onResume, for onBackPressed to count.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container_main, emvenueMytransfersFragment1, "emvenue_mytransfers_fragment").commit();
                }
            }
        });
    }

    /**
     * The ticket label gets the grey left background and white text, and the transfer label the
     * plain right background and tab colour. transferTabClicked applies the mirror image.
     */
    public void ticketTabClicked(){

        Drawable drawable = getResources().getDrawable(R.drawable.emvenue_tp_roundedleftgreytab);
        ticketLabel.setBackground(drawable);

        Drawable drawableRight = getResources().getDrawable(R.drawable.emvenue_tp_roundedrighttab);
        transferLabel.setBackground(drawableRight);

        ticketLabel.setTextColor(getResources().getColor(R.color.emvenue_tp_white));
        transferLabel.setTextColor(getResources().getColor(R.color.fragment_tickets_tab));
    }

    public void transferTabClicked(){

        Drawable drawableTransfer = getResources().getDrawable(R.drawable.emvenue_tp_roundedrightgreytab);
        transferLabel.setBackground(drawableTransfer);

        Drawable drawableTransferLeft = getResources().getDrawable(R.drawable.emvenue_tp_roundedlefttab);
        ticketLabel.setBackground(drawableTransferLeft);

        transferLabel.setTextColor(getResources().getColor(R.color.emvenue_tp_white));
        ticketLabel.setTextColor(getResources().getColor(R.color.fragment_tickets_tab));
    }

    @Override
    public void onBackPressed() {
        // One entry means only the first tickets fragment remains. Finishing here avoids popping
        // it, which would leave an empty frame.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
        else if(getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }
        else {
            super.onBackPressed();
        }
    }
}
