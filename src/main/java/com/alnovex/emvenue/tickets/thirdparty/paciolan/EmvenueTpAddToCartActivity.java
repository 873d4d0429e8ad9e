/*
 * Lays out, in code, the ticket entries passed in the intent with one checkbox per seat. Two modes
 * share the screen. In scan mode the patron ticks transferable seats and sends their ids to the
 * cart call; the returned cart is stored in the shared ticket master and the screen closes. In
 * cart mode the seats already selected are listed fixed and checked, and a recipient e-mail
 * triggers the cart transfer. After a transfer the stored cart and tickets list are cleared. The
 * two seat lists are filled in onCreate and must stay index-aligned for addToCart.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpCartTicket;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTickets;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTransfers;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpTicketItem;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpCartNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpReceivedTransfersNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.utils.EmvenueTpAPIService;
import com.alnovex.emvenue.utils.EmvenueUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer cart. From a ticket entry ("scan": extras tickets_details and clicked_position) the
 * patron ticks seats and adds them to the cart; from the cart ("cart") the patron enters the
 * recipient's e-mail and transfers the cart's seats.
 */
public class EmvenueTpAddToCartActivity extends AppCompatActivity {
    /**
     * Parallel with seatIds: box i belongs to ticket id i. Both are appended together in onCreate,
     * and addToCart reads them by the same index.
     */
    private final List<CheckBox> seatBoxes = new ArrayList<>();
    private final List<String> seatIds = new ArrayList<>();
    TextView message;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, tickets is null and no seat rows are built; only the action
        // button and the message line appear.
        ArrayList<EmvenueTpMyTickets> tickets = (ArrayList<EmvenueTpMyTickets>) getIntent().getSerializableExtra("tickets_details");
        // A missing position gives -1, which shows every entry; position 2, for example, shows
        // only the third entry.
        int position = getIntent().getIntExtra("clicked_position", -1);
        // Only the exact value "cart" selects cart mode; a missing or different value gives scan
        // mode.
        boolean fromCart = "cart".equals(getIntent().getStringExtra("cart_from"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        if (tickets != null) {
            for (int i = 0; i < tickets.size(); i++) {
                if (position >= 0 && i != position) continue;
                EmvenueTpMyTickets entry = tickets.get(i);
                TextView event = new TextView(this);
                event.setText(entry.getEventName() + " · " + entry.getItemDateTime());
                root.addView(event);
                for (EmvenueTpTicketItem item : entry.getItems()) {
                    // In cart mode only seats flagged as selected are listed; unselected seats of
                    // the same entry are skipped.
                    if (fromCart && !item.isSelected()) continue;
                    CheckBox box = new CheckBox(this);
                    box.setText("Section " + item.getSection() + " · Row " + item.getRow() + " · Seat " + item.getSeat());
                    // In cart mode each box starts checked and stays disabled, so every listed
                    // seat goes into the transfer. In scan mode a box starts unchecked and is
                    // enabled only when the seat is transferable and has no pending post-sale
                    // activity. For example, a seat that is transferable but has a pending
                    // activity shows disabled.
                    box.setChecked(fromCart);
                    box.setEnabled(!fromCart && item.isTransferable() && !item.isHasPendingPostSaleActivity());
                    root.addView(box);
                    seatBoxes.add(box);
                    seatIds.add(item.getTicketId());
                }
            }
        }
        final EditText recipient = new EditText(this);
        recipient.setHint(R.string.emvenue_tp_recipient_hint);
        recipient.setId(R.id.emvenue_tp_recipient_email);
        Button action = new Button(this);
        action.setId(R.id.emvenue_tp_cart_action);
        // The recipient field is created in both modes but only added to the layout in cart mode.
        if (fromCart) {
            root.addView(recipient);
            action.setText(R.string.emvenue_tp_transfer);
            action.setOnClickListener(v -> transfer(recipient.getText().toString().trim()));
        } else {
            action.setText(R.string.emvenue_tp_add_to_cart);
            action.setOnClickListener(v -> addToCart());
        }
        root.addView(action);
        message = new TextView(this);
        message.setId(R.id.emvenue_tp_cart_message);
        root.addView(message);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    private String patronId() {
        return EmvenueUtility.getInstance(this).getMyPatronId();
    }

    /**
     * Collects the ids of the checked boxes by index. If none are checked, a hint is shown and no
     * request is sent. On success the server's whole cart replaces the stored one and the screen
     * closes; any failure shows the generic error.
     */
    private void addToCart() {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < seatBoxes.size(); i++) {
            if (seatBoxes.get(i).isChecked()) chosen.add(seatIds.get(i));
        }
        if (chosen.isEmpty()) {
            message.setText(R.string.emvenue_tp_choose_seats);
            return;
        }
        new EmvenueTpAPIService(this).addToCart(patronId(), chosen, new EmvenueTpCartNotifier() {
            @Override
            public void onCartSuccess(EmvenueTpCartTicket cart) {
                EmvenueExternalTicketMaster.getInstance(EmvenueTpAddToCartActivity.this).setCartInfo(cart);
                finish();
            }

            @Override
            public void onCartFailure(String error) {
                message.setText(R.string.emvenue_tp_unexpected_error);
            }
        });
    }

    private void transfer(String email) {
        // The only check is that an "@" is present: "a@b" is sent, while "ab" shows the username
        // hint and sends nothing.
        if (!email.contains("@")) {
            message.setText(R.string.emvenue_tp_username_infotext);
            return;
        }
        new EmvenueTpAPIService(this).transferCart(patronId(), email, new EmvenueTpReceivedTransfersNotifier() {
            @Override
            public void onResponseSuccess(EmvenueTpMyTransfers responseData) {
                EmvenueExternalTicketMaster master = EmvenueExternalTicketMaster.getInstance(EmvenueTpAddToCartActivity.this);
                // The server empties the cart once the transfer is made, so the stored copy is
                // dropped as well.
                master.setCartInfo(null);
                // The transferred seats now have a pending transfer: the tickets are fetched again.
                master.setTicketsList(null);
                finish();
            }

            @Override
            public void onResponseFailure(String error) {
                message.setText(R.string.emvenue_tp_unexpected_error);
            }
        });
    }
}
