/*
 * Drives a tickets screen with a horizontal gallery of short month names above a vertical list of
 * the tickets dated in the chosen month. The full list comes either from the cache held by
 * EmvenueExternalTicketMaster or from callMyTicketsListAPI, whose success stores it in that cache
 * and in ticketsListResponse. setListRecyclerItems filters that list into res for one month index,
 * and the detail click hands res to the scan activity, so both rely on the same subset.
 * scroll_month is shared by every path: -1 means no month is chosen yet and is replaced by the
 * current month. Three helpers switch the views between the list, empty-month and no-tickets
 * states.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpMyTicketsScanActivity;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.adapter.EmvenueTpMonthAdapter;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.adapter.EmvenueTpMyTicketsListCartAdapter;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTickets;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTransfers;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpmyTicketsList;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpMyTicketsListNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpReceivedTransfersNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.utils.EmvenueTpAPIService;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.utils.EmvenueTpUtility;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.widget.GalleryLayoutManager;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.widget.ScaleTransformer;
import com.alnovex.emvenue.utils.EmvenueUtility;
import com.lanmefen.utils.logs.Logger;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class EmvenueTpMyTicketsFragment extends Fragment {
    View v;
    private final static String MY_PATRON_ID = "patronId";
    RecyclerView monthRecycler;
    RecyclerView verticalTicketRecycler;
    TextView myTicketsEmpty;
    private GalleryLayoutManager galleryLayoutManager;
    EmvenueTpMyTicketsListCartAdapter recycleAdapter;
    private String[] monthNames;
    ProgressBar emvenueTpProgressBar;
    FrameLayout monthFrame;
    RelativeLayout refreshTicketsBottomLayout;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds every ticket of every month from the last good load, and stays null until the cache or
     * the API supplies one.
     */
    ArrayList<EmvenueTpMyTickets> ticketsListResponse = null;
    /**
     * Holds the chosen month's subset, rebuilt by each setListRecyclerItems call; the detail click
     * indexes into it.
     */
    ArrayList<EmvenueTpMyTickets> res = null;
    /**
     * Holds the month index as Calendar counts it, or -1 while no month is chosen.
     */
    private int scroll_month = -1;
    /**
     * Counts gallery selection events; only the second one is redirected to the current month.
     */
    int checkCount = 0;

    /**
     * Tapping a month scrolls the gallery to it, records it as scroll_month and refilters the
     * ticket list.
     */
    private EmvenueTpMonthAdapter.onItemClick onItemClick = new EmvenueTpMonthAdapter.onItemClick() {
        @Override
        public void onClick(int position) {
            monthRecycler.smoothScrollToPosition(position);
            scroll_month = position;
            setListRecyclerItems(position);


        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // v must be set before init, which looks up every view through it.
        v = inflater.inflate(R.layout.mytickets_fragment, container, false);
        init();
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Redraws from the cached list each time the screen resumes; with no cached list, nothing
        // changes here.
        if (EmvenueExternalTicketMaster.getInstance(getContext()).getTicketsList() != null) {

            ticketsListResponse = EmvenueExternalTicketMaster.getInstance(getContext()).getTicketsList().getMyTickets();

            if (scroll_month == -1) {
                scroll_month = getCurrentMonth();
            }

            // For January (0) the month adapter is replaced instead of scrolled. For example,
            // scroll_month 0 filters January and resets the gallery, while a value such as 5
            // scrolls the gallery to June.
            if (scroll_month == 0) {
                setListRecyclerItems(scroll_month);
                EmvenueTpMonthAdapter adapter = new EmvenueTpMonthAdapter(getActivity(), monthNames, onItemClick);
                monthRecycler.setAdapter(adapter);
            } else {
                setListRecyclerItems(scroll_month);
                monthRecycler.scrollToPosition(scroll_month);
                monthRecycler.smoothScrollToPosition(scroll_month);
            }
            emvenueTpProgressBar.setVisibility(View.GONE);
            Logger.i("", "current month is" + scroll_month);
        }
    }


    void init() {
        myTicketsEmpty = v.findViewById(R.id.emptymytickets_txt);

        monthRecycler = v.findViewById(R.id.filter_month);
        monthRecycler.setHasFixedSize(true);

        emvenueTpProgressBar = v.findViewById(R.id.emvenuetp_progressbar);
        monthFrame = v.findViewById(R.id.month_frame);
        refreshTicketsBottomLayout = v.findViewById(R.id.refresh_tickets_bottom_layout);
        swipeRefreshLayout = v.findViewById(R.id.swipe_to_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once and the progress bar shows the reload instead;
                // the cached list is kept, unlike with the bottom refresh button.
                swipeRefreshLayout.setRefreshing(false);
                emvenueTpProgressBar.setVisibility(View.VISIBLE);
                callMyTicketsListAPI(true);
            }
        });


        // Short month names in the default locale, indexed like Calendar.MONTH so that
        // getCurrentMonth's value can index them directly.
        monthNames = new DateFormatSymbols().getShortMonths();

        // horizontal orientation
        galleryLayoutManager = new GalleryLayoutManager(0);
        galleryLayoutManager.attach(monthRecycler, 0);

        galleryLayoutManager.setItemTransformer(new ScaleTransformer());


        // Month taps from this adapter reach the onItemClick field above.
        EmvenueTpMonthAdapter adapter = new EmvenueTpMonthAdapter(getActivity(), monthNames, onItemClick);
        monthRecycler.setAdapter(adapter);


        galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {

                // On the second selection event only, the reported position is ignored and the
                // gallery goes to the current month, for example index 2 in March. Every other
                // event filters by the selected position.
                if (++checkCount == 2) {
                    scroll_month = getCurrentMonth();
                    monthRecycler.smoothScrollToPosition(scroll_month);
                    setListRecyclerItems(scroll_month);
                } else {
                    setListRecyclerItems(position);
                }
            }
        });



        verticalTicketRecycler = v.findViewById(R.id.vertical_recycler);
        verticalTicketRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));



        refreshTicketsBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the cache first means only the fetch result repopulates it.
                // ticketsListResponse still holds the old list, so a failed fetch redraws from
                // that.
                emvenueTpProgressBar.setVisibility(View.VISIBLE);
                EmvenueExternalTicketMaster.getInstance(getContext()).setTicketsList(null);
                callMyTicketsListAPI(true);
            }
        });

        // The screen starts in the list state; the fetch or cache branch below then switches to
        // the right state.
        headerHandling();
        myTicketsList();


        // Fields outlive the view, so ticketsListResponse can already hold an earlier list; the
        // fetch still redraws, since this new view has not shown it yet.
        if (EmvenueExternalTicketMaster.getInstance(getContext()).getTicketsList() == null) {
            callMyTicketsListAPI(true);
        } else {

            ticketsListResponse = EmvenueExternalTicketMaster.getInstance(getContext()).getTicketsList().getMyTickets();

            if (scroll_month == -1) {
                scroll_month = getCurrentMonth();
            }

            setListRecyclerItems(scroll_month);
            // The list is already drawn from the cache above, so this refresh passes false; on
            // success it only updates the cache and ticketsListResponse without redrawing.
            callMyTicketsListAPI(false);

            monthRecycler.scrollToPosition(scroll_month);
            monthRecycler.smoothScrollToPosition(scroll_month);
            emvenueTpProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Calendar.MONTH is zero-based (January is 0), which matches the monthNames index.
     */
    private int getCurrentMonth() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        return month;
    }

    public void setListRecyclerItems(int position) {

        // res is replaced even when no ticket list is held, but the views change only when
        // ticketsListResponse is non-null.
        res = new ArrayList<>();
        if (ticketsListResponse != null) {
            for (int i = 0; i < ticketsListResponse.size(); i++) {

                // A ticket is kept when either getDateMonth or getMonth of its date text equals
                // the chosen short name; for example, position 2 compares against monthNames[2].
                if (ticketsListResponse.get(i).getItemDateTime() != null && EmvenueTpUtility.getDateMonth(ticketsListResponse.get(i).getItemDateTime()).equals(monthNames[position]) ||
                        EmvenueTpUtility.getMonth(ticketsListResponse.get(i).getItemDateTime()).equals(monthNames[position])) {
                    res.add(ticketsListResponse.get(i));
                }
            }

            // scroll_month records the position in both branches, so an empty month is still
            // restored on the next redraw.
            if (res != null && res.size() > 0) {
                myTicketsList();
                // A new adapter is built on each call, with the listener that reads res when a
                // ticket is tapped.
                recycleAdapter = new EmvenueTpMyTicketsListCartAdapter(getActivity(), listner, res);
                verticalTicketRecycler.setAdapter(recycleAdapter);
                scroll_month = position;

            }else{
                scroll_month = position;
                emptyMyTickets();
            }
        }

    }


    EmvenueTpMyTicketsListCartAdapter.OnSelectedItemListener listner = new EmvenueTpMyTicketsListCartAdapter.OnSelectedItemListener() {
        @Override
        public void ondetailClick(int position) {
            // The whole month subset is passed along with the tapped index, so the index refers to
            // res and not to the full list.
            Intent intent = new Intent(getActivity(), EmvenueTpMyTicketsScanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putParcelableArrayList("tickets_details", res);
            b.putInt("clicked_position", position);
            intent.putExtras(b);
            startActivity(intent);
        }
    };


    /**
     * In the empty-month state, the gallery stays visible so that another month can be picked.
     */
    public void emptyMyTickets() {
        monthFrame.setVisibility(View.VISIBLE);
        verticalTicketRecycler.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        myTicketsEmpty.setVisibility(View.VISIBLE);
        myTicketsEmpty.setText(R.string.emvenue_tp_my_tickets_selected_month_empty);

        // The refresh button appears here only when no ticket list is held.
        if (ticketsListResponse == null) {
            refreshTicketsBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The no-tickets state hides the gallery and the list. It then shows the refresh button if no
     * list is held, or the general empty text if a list is held.
     */
    public void emptyMyTicketsMonth() {
        emvenueTpProgressBar.setVisibility(View.GONE);
        if (ticketsListResponse == null) {
            refreshTicketsBottomLayout.setVisibility(View.VISIBLE);
        } else {
            myTicketsEmpty.setVisibility(View.VISIBLE);
            myTicketsEmpty.setText(R.string.emvenue_tp_my_tickets_empty);
        }

        monthFrame.setVisibility(View.GONE);
        verticalTicketRecycler.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * The list state shows the gallery and the list and hides both empty-state views.
     */
    public void myTicketsList() {
        monthFrame.setVisibility(View.VISIBLE);
        verticalTicketRecycler.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        myTicketsEmpty.setVisibility(View.GONE);
        refreshTicketsBottomLayout.setVisibility(View.GONE);
    }


    /**
     * Requests received transfers and only logs the outcome; no view or field changes.
     */
    void callReceivedTransfersAPI() {

        EmvenueTpAPIService apiService = new EmvenueTpAPIService(getActivity());
        String patronId = "";

        EmvenueTpReceivedTransfersNotifier receivedTransfersNotifier = new EmvenueTpReceivedTransfersNotifier() {
            @Override
            public void onResponseSuccess(EmvenueTpMyTransfers responseData) {
                if (responseData != null) {
                    Logger.i("", "ReceivedTransfersSuccess:::" + responseData);
                }
            }

            @Override
            public void onResponseFailure(String error) {
                Logger.i("", "ReceivedTransfersFailed:::");
            }
        };

        apiService.receivedTransfers(patronId, receivedTransfersNotifier);
    }


    /**
     * visibility only decides whether a successful load redraws the screen; failure handling is
     * the same either way.
     */
    void callMyTicketsListAPI(boolean visibility) {

        String patronId = EmvenueUtility.getInstance(getContext()).getMyPatronId();

        EmvenueTpAPIService apiService = new EmvenueTpAPIService(getActivity());

        EmvenueTpMyTicketsListNotifier ticketsListNotifier = new EmvenueTpMyTicketsListNotifier() {
            @Override
            public void getMyTicketsListSuccess(EmvenueTpmyTicketsList responseData) {
                Logger.i("", "response is success" + responseData);
                // A null response or a null ticket list shows the no-tickets state, even when a
                // cached list exists.
                if (responseData != null && responseData.getMyTickets() != null) {
                    EmvenueExternalTicketMaster.getInstance(getContext()).setTicketsList(responseData);
                    ticketsListResponse = responseData.getMyTickets();

                    if (visibility) {

                        if (scroll_month == -1) {
                            scroll_month = getCurrentMonth();
                        }
                        setListRecyclerItems(scroll_month);
                        monthRecycler.scrollToPosition(scroll_month);
                        monthRecycler.smoothScrollToPosition(scroll_month);
                        // The progress bar is hidden here when redrawing; emptyMyTicketsMonth and
                        // the failure handler hide it on their own paths.
                        emvenueTpProgressBar.setVisibility(View.GONE);
                        Logger.i("", "current month is" + scroll_month);
                    }
                } else {

                    emptyMyTicketsMonth();
                }


            }

            @Override
            public void getMyTicketsListFailure() {
                // On failure, an earlier list is redrawn for the remembered month; with none, the
                // no-tickets state and its refresh button appear.
                if (ticketsListResponse != null) {

                    if (scroll_month == -1) {
                        scroll_month = getCurrentMonth();
                    }
                    setListRecyclerItems(scroll_month);
                } else {
                    emptyMyTicketsMonth();
                }

                emvenueTpProgressBar.setVisibility(View.GONE);
            }
        };

        apiService.getMyTicketsList(patronId, ticketsListNotifier);

    }

    void headerHandling() {
        // The host activity's layout must hold these ids, since findViewById returns null
        // otherwise, and the fragment must be attached for getActivity() to be non-null.
        TableLayout tablayout = getActivity().findViewById(R.id.tab_layout);
        tablayout.setVisibility(View.VISIBLE);
        LinearLayout header = getActivity().findViewById(R.id.emvenue_tp_toolbar);
        header.setVisibility(View.VISIBLE);

        TextView mytickettitle = getActivity().findViewById(R.id.my_ticket_title);
        String title = getResources().getString(R.string.emvenue_tp_fragment_tickets_segmented_title_Tickets);
        mytickettitle.setText(title);
    }

}
