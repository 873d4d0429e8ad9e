/*
 * Shows the seats of one ticket entry as a horizontally snapping list with a row of page dots,
 * plus a transfer bar that opens the cart screen. The ticket list and the chosen entry index come
 * from the host activity's intent extras, and every later lookup reads items of that entry through
 * the position field. When a swipe settles, the first fully visible item's index drives both the
 * dot highlight and the transfer bar. The bar's visibility also depends on the shared cart held by
 * EmvenueExternalTicketMaster. The adapter's info callback swaps in the info fragment on the back
 * stack.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpAddToCartActivity;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.adapter.EmvenueTpMyTicketsRecyclerViewAdapter;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpCartTicket;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTickets;

import java.util.ArrayList;

public class EmvenueTpMyTicketsScanFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    LinearLayoutManager horizontalLayout;
    ImageView transferImage, crossImg;
    EmvenueTpMyTicketsRecyclerViewAdapter recyclerViewHorizontalAdapter;
    View viewLine;
    LinearLayout dots_layout;
    /**
     * One dot view per item of the selected entry, in the same order as the children of
     * dots_layout; selectWalletDot indexes it by item position.
     */
    ArrayList<ImageView> dots = new ArrayList<>();
    /**
     * Filled only from the "tickets_details" extra; it stays null when the activity has no extras.
     */
    ArrayList<EmvenueTpMyTickets> emvenueTpmyTicketsLists;
    RelativeLayout bottomLayout, ticketScanLayout;

    TextView emvenueTpScanAddtotransfer;
    /**
     * Index of the ticket entry inside emvenueTpmyTicketsLists, taken from the "clicked_position"
     * extra and defaulting to 0; swiping does not change it, because swiping moves between items
     * of this one entry.
     */
    int position = 0;
    int clickcount = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in the field because init looks up every child through it, so
        // init must run after this assignment.
        view = inflater.inflate(R.layout.emvenue_tp_mytickets_scan, container, false);
        init();

        return view;
    }

    public void init() {

        recyclerView = view.findViewById(R.id.vertical_recycler);
        // This vertical manager is replaced by the horizontal one set below before any adapter is
        // attached.
        recyclerViewLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // LinearSnapHelper settles the list on the nearest item when a drag or fling ends, which
        // the idle handler below then reads.
        SnapHelper startSnapHelper = new LinearSnapHelper();
        startSnapHelper.attachToRecyclerView(recyclerView);
        dots_layout = view.findViewById(R.id.dots_layout);
        crossImg = view.findViewById(R.id.emvenue_tp_scan_close_btn);
        transferImage = view.findViewById(R.id.transfer_image);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        ticketScanLayout = view.findViewById(R.id.ticket_scan_layout);
        emvenueTpScanAddtotransfer = view.findViewById(R.id.emvenue_tp_scan_addtotransfer);
        viewLine = view.findViewById(R.id.view);

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            emvenueTpmyTicketsLists = extras.getParcelableArrayList("tickets_details");
            position = extras.getInt("clicked_position");
        }

        // Only the first item of the entry is checked here.
        if (emvenueTpmyTicketsLists != null)
            if (!emvenueTpmyTicketsLists.get(position).getItems().get(0).isTransferable()) {
                bottomLayout.setVisibility(View.INVISIBLE);
                viewLine.setVisibility(View.INVISIBLE);
            }

        // showTransfersBottomBar sets both views' visibility in every branch, so its result for
        // item 0 replaces whatever the check above set.
        showTransfersBottomBar(0);

        // The adapter receives the whole list, the entry index, and the listener whose onInfoClick
        // opens the info fragment.
        recyclerViewHorizontalAdapter = new EmvenueTpMyTicketsRecyclerViewAdapter(emvenueTpmyTicketsLists, position, getContext().getApplicationContext(), onButtomReachedListner);
        horizontalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayout);
        recyclerView.setAdapter(recyclerViewHorizontalAdapter);
        // Clearing first means a second init on the same fragment instance does not leave stale
        // dots ahead of the new ones, which would shift every index used by selectWalletDot.
        if (dots != null)
            dots.clear();
        addTicketsDots();
        // The list starts at item 0, so the first dot is highlighted to match.
        selectWalletDot(0);

        // Hands the same list and entry index on to the cart screen, with "cart_from" set to
        // "scan" to mark where the cart was opened.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent cartActivityIntent = new Intent(getContext().getApplicationContext(), EmvenueTpAddToCartActivity.class);
                cartActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cartActivityIntent.putExtra("tickets_details", emvenueTpmyTicketsLists);
                cartActivityIntent.putExtra("clicked_position", position);
                cartActivityIntent.putExtra("cart_from", "scan");
                startActivity(cartActivityIntent);
            }
        });

        crossImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the host activity's back handling rather than removing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    // The dots and the bar update only after the snap has settled, not on every
                    // scroll frame.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // This returns -1 (RecyclerView.NO_POSITION) when no item is completely on
                        // screen; selectWalletDot then highlights no dot and the bar keeps its
                        // last state. Example: settling on the third seat gives 2, which
                        // highlights dot 2 and checks item 2 for transfer.
                        int firstVisiblePosition = horizontalLayout.findFirstCompletelyVisibleItemPosition();
                        selectWalletDot(firstVisiblePosition);
                        if (firstVisiblePosition >= 0)
                           showTransfersBottomBar(firstVisiblePosition);

                        break;
                    default:

                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }


    // Hides the transfer bar when a ticket is already selected in the cart or the item cannot be transferred
    public void showTransfersBottomBar(int itemposition) {

        // The page's seat (entry position, item itemposition) is looked up among the cart's
        // selected seats; when it is there, the bar hides. The break only ends the inner loop,
        // and the flag stays true.
        boolean isTicketFound = false;
        // Reads the cart shared through the EmvenueExternalTicketMaster singleton; with a null
        // cart, transferability and pending activity alone decide.
        EmvenueTpCartTicket cartTickets = EmvenueExternalTicketMaster.getInstance(getContext().getApplicationContext()).getCartInfo();
        if (cartTickets != null) {
            ArrayList<EmvenueTpMyTickets> cartlist = cartTickets.getCartResponse();
            for (int i = 0; i < cartlist.size(); i++) {                                                                   // ticket
                EmvenueTpMyTickets cartticketinfo = cartlist.get(i);
                for (int j = 0; j < cartticketinfo.getItems().size(); j++) {                                                          // items
                    if (cartticketinfo.getItems().get(j).isSelected()) {
                        // Seats are matched by ticket id against item itemposition of the entry at
                        // the field position, so itemposition must be a valid index into that
                        // entry's items.
                        if (emvenueTpmyTicketsLists.get(position).getItems().get(itemposition).getTicketId().equals(cartticketinfo.getItems().get(j).getTicketId())) {
                            isTicketFound = true;
                            break;
                        }
                    }
                }
            }
        }

        // Example: a seat that is not in the cart, is transferable and has no pending post-sale
        // activity shows the bar. The same seat with pending activity, or one already selected in
        // the cart, hides it. INVISIBLE rather than GONE keeps the bar's space in the layout.
        if (!isTicketFound)
            if (emvenueTpmyTicketsLists.get(position).getItems().get(itemposition).isTransferable() && !emvenueTpmyTicketsLists.get(position).getItems().get(itemposition).isHasPendingPostSaleActivity()) {
                bottomLayout.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.INVISIBLE);
                viewLine.setVisibility(View.INVISIBLE);
            }
        else {
            bottomLayout.setVisibility(View.INVISIBLE);
            viewLine.setVisibility(View.INVISIBLE);
        }

    }


    public void addTicketsDots() {
        // A detached fragment has no activity to build views with, so no dots are made and dots
        // stays empty.
        if (this.getActivity() == null)
            return;

        // The number of dots follows getItemsCount rather than the size of the items list.
        int count = emvenueTpmyTicketsLists.get(position).getItemsCount();
        for (int i = 0; i < count; i++) {

            ImageView imageView = new ImageView(getActivity());
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.emvenue_tp_unselecteddot));
            // Size and margins are raw pixels, not dp: each dot is 30 by 30 px with 7 px on either
            // side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
            params.setMargins(7, 0, 7, 0);
            dots_layout.addView(imageView, params);

            dots.add(imageView);
        }
    }

    /**
     * The parameter is the item index to highlight and shadows the entry-index field, which is
     * read as this.position to find how many dots to repaint.
     */
    public void selectWalletDot(int position) {

        if (emvenueTpmyTicketsLists != null) {
            if (this.emvenueTpmyTicketsLists.size() > 0) {

                Resources res = getResources();
                Drawable drawable;
                int count = emvenueTpmyTicketsLists.get(this.position).getItemsCount();
                // Every dot is repainted on each call, so exactly one dot is selected when
                // position is in range and none when it is -1 or past the end.
                for (int i = 0; i < count; i++) {
                    try {
                        if (i == position)
                            drawable = res.getDrawable(R.drawable.emvenue_tp_selecteddot);
                        else
                            drawable = res.getDrawable(R.drawable.emvenue_tp_unselecteddot);
                        dots.get(i).setImageDrawable(drawable);
                    } catch (Exception e) {
                        // A dot missing from the dots list is logged and skipped, so the remaining
                        // dots still repaint.
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    EmvenueTpMyTicketsRecyclerViewAdapter.OnBottomReachedListener onButtomReachedListner = new EmvenueTpMyTicketsRecyclerViewAdapter.OnBottomReachedListener() {
        @Override
        public void onBottomReached(int position) {

        }

        @Override
        public void onInfoClick(String text) {

            // The info fragment replaces the content of frame_container_scan with a flip
            // animation; adding the transaction to the back stack lets back navigation restore the
            // scan view with the reverse flip.
            EmvenueTpMyTicketsInfoFragment emvenueTpMyTicketsInfoFragment = new EmvenueTpMyTicketsInfoFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.flip_rightin, R.anim.flip_rightout, R.anim.flip_leftin, R.anim.flip_leftout);
            fragmentTransaction.replace(R.id.frame_container_scan, emvenueTpMyTicketsInfoFragment);
            fragmentTransaction.addToBackStack("tickets_info_fragment");
            fragmentTransaction.commit();
        }
    };

}
