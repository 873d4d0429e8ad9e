/*
 * Shows a selectable list of upcoming events that a discount or benefit can be transferred to,
 * then passes the chosen events to the next screen. onCreateView binds the views, reads the
 * config, appearance id and benefit list from the arguments, styles the host header and starts
 * fetchTransferDiscountList. That fetch's callback disables events whose shared-out benefits
 * already cover their ticket count, then fills the adapter. selectedTd keeps selectedTdList in
 * step with selections and shows the bottom button only while the list is non-empty. The suite
 * flag from VenueWalletManager drives three choices: the button label, single or multiple
 * selection, and which screen the button opens.
 */
package com.alnovex.venuewallet.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceTransferDiscountListAdapter;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceEventList;
import com.alnovex.venuewallet.model.EcommerceEvents;
import com.alnovex.venuewallet.model.EcommerceSelectedEvent;
import com.alnovex.venuewallet.model.EcommerceSelectedEventObject;
import com.alnovex.venuewallet.model.EcommerceSharesIn;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceTDSelectedNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTdItemClickListener;
import com.alnovex.venuewallet.notifiers.GetEventsListNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;
import com.lanmefen.utils.utils.VzCalendar;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * EcommerceTransferDiscountFragment class is show the UI and handled the select benefits logic
 */

public class EcommerceTransferDiscountFragment extends Fragment implements View.OnClickListener,
    EcommerceTDSelectedNotifier, EcommerceTdItemClickListener {

  private View view;
  private TextView noEventsTxt;
  private TextView selectTitleText;
  private TextView transferText;
  private ImageView closeImage;
  private RecyclerView recyclerView;
  private EcommerceTransferDiscountListAdapter adapter;
  private RecyclerView.LayoutManager mLayoutManager;
  private RelativeLayout transferDiscountBtn;
  private EcommerceConfigData configResponse;
  RelativeLayout screenHeaderLayout;
  /**
   * Name of the appearance entry used to style the header; kept non-null so headerHandling's empty
   * check falls back to "Default".
   */
  private String appearanceId = "";
  private ShimmerFrameLayout shimmerLayout;
  /**
   * Container this fragment was inflated into; the next screens are placed into the same container
   * by its id.
   */
  private ViewGroup container = null;
  /**
   * Event ids chosen in the list, in selection order; its size decides whether the bottom button
   * shows.
   */
  private ArrayList<String> selectedTdList = new ArrayList<>();
  /**
   * Read from the arguments and only forwarded unchanged to the next screen.
   */
  private ArrayList<String> benefitApplicableList = new ArrayList<>();
  /**
   * Events from the last successful fetch; selected ids are matched against it to build the data
   * for the next screen.
   */
  private ArrayList<EcommerceEvents> eventList = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.ecom_transferdiscount_list_layout, container, false);
    this.container = container;
    // Each new view starts with no selection, which matches the hidden button below.
    selectedTdList = null;
    selectedTdList = new ArrayList<>();

    closeImage = view.findViewById(R.id.ecomm_close_btn);
    closeImage.setOnClickListener(this);
    shimmerLayout = view.findViewById(R.id.shimmer_view_container);
    shimmerLayout.startShimmer();
    recyclerView = view.findViewById(R.id.recycler_view);
    transferDiscountBtn = view.findViewById(R.id.bottom_layout);
    noEventsTxt = view.findViewById(R.id.no_events_txt);
    selectTitleText = view.findViewById(R.id.select_text);
    transferText = view.findViewById(R.id.tdrecipient_complete_transfer_btn);

    transferDiscountBtn.setOnClickListener(this);
    // Stays hidden until displayPayButton sees at least one selected event.
    transferDiscountBtn.setVisibility(View.GONE);


    // Here the suite flag only changes the label; selectedTd and onClick use the same flag to
    // limit selection to one event and to choose the next screen.
    if (VenueWalletManager.getInstance(getActivity()).isTransferSuiteFlag()) {
      transferText
          .setText(getResources().getText(R.string.ecomm_transferdiscount_screen_btn_suite));
    } else {
      transferText.setText(getResources().getText(R.string.ecomm_transferdiscount_screen_btn_hint));
    }


    screenHeaderLayout = view.findViewById(R.id.header_layout);
    mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(mLayoutManager);

    // These keys are the same ones openAddRecipientFragment and displayTransferBenefits write for
    // the following screens. getStringArrayList returns null when the key is absent, and that
    // value is passed on as is.
    if (getArguments() != null) {
      configResponse = (EcommerceConfigData) getArguments().getSerializable("configResponse");
      appearanceId = getArguments().getString("appearanceId", null);
      benefitApplicableList = getArguments().getStringArrayList("benefitApplicableList");
      if (appearanceId == null) {
        appearanceId = "";
      }
    }
    // The host activity's main header is styled only when it exists; otherwise this fragment's own
    // header row is hidden.
    RelativeLayout titleLayout = getActivity().findViewById(R.id.main_header_layout);
    if (titleLayout != null) {
      headerHandling();
    } else {
      screenHeaderLayout.setVisibility(View.GONE);
    }

    fetchTransferDiscountList();

    return view;
  }


  /**
   * Requests events and turns them into the list; the shimmer placeholder started in onCreateView
   * runs until a callback arrives. When no app-specific API path is configured, no request is sent
   * and the shimmer keeps running.
   */
  private void fetchTransferDiscountList() {

    String eventListAPIUrl = "";
    if (configResponse != null && configResponse.getConfigDict() != null
        && configResponse.getConfigDict().getAppSpecificAPI() != null
        && configResponse.getConfigDict().getAppSpecificAPI().size() > 0) {
      // Every pass reads index 0, so the URL is the first app-specific API's path whatever the
      // list size.
      for (int i = 0; i < configResponse.getConfigDict().getAppSpecificAPI().size(); i++) {
        eventListAPIUrl = configResponse.getConfigDict().getAppSpecificAPI().get(0).getApiPath();
      }
    }


    if (!eventListAPIUrl.equalsIgnoreCase("")) {
      // Today's date at midnight, in MM/dd/yyyy 00:00:00 form, is appended to the configured path
      // with "&" as the start_date parameter.
      String futureEventDate = EcommerceWalletUtility.getCurrentDateTime("MM/dd/yyyy 00:00:00");
      String eventListUrl = eventListAPIUrl + "&start_date=" + futureEventDate;
      VenueWalletManager.getInstance(getActivity())
          .getEventsList(eventListUrl, new GetEventsListNotifier() {
            @Override
            public void onEventsListSuccess(EcommerceEventList events) {
              if (events != null && events.getEventList() != null
                  && events.getEventList().size() > 0) {
                // Replaces the field, so later navigation maps selected ids against this response
                // rather than the adapter's copy.
                eventList = events.getEventList();
                // Offset from the event config, passed to changeEventDateFormat with each share's
                // start date before its day is compared; it stays 0 when the config has no event
                // section.
                int startOffSetTime = 0;
                if (configResponse != null && configResponse.getConfigDict() != null
                    && configResponse.getConfigDict().getEvent() != null) {
                  startOffSetTime = configResponse.getConfigDict().getEvent()
                      .getEventStartOffsetTime();
                }
                for (int i = 0; i < eventList.size(); i++) {
                  int tdCount = 0;
                  // The benefits list is read again for every event. Only the day part, formatted
                  // yyyy-MM-dd, of each share start date and event start date is compared.
                  ArrayList<BenefitCardData> benefitCardData = VenueWalletManager
                      .getInstance(getActivity()).getBenefitsList();
                  if (benefitCardData != null && benefitCardData.size() > 0) {
                    // Only the first benefit with shares out is counted
                    for (BenefitCardData data : benefitCardData) {
                      if (data != null) {
                        if (data.getSharesOut() != null && data.getSharesOut().size() > 0) {
                          tdCount = 0;
                          for (EcommerceSharesIn sharesOut : data.getSharesOut()) {
                            Date date = EcommerceWalletUtility.changeEventDateFormat(sharesOut.getStartDate(),startOffSetTime);
                            String sharesOutStartDate = EcommerceWalletUtility.changeDate(date, "yyyy-MM-dd");

                            String eventStartDate = EcommerceWalletUtility
                                .changeDate(eventList.get(i).getEventStartDate(), "yyyy-MM-dd");
                            if (sharesOutStartDate.equalsIgnoreCase(eventStartDate)) {
                              tdCount++;
                            }
                          }
                          break;
                        }
                      }
                    }
                    // An event is disabled once the counted shares reach its ticket count.
                    // Example: ticketsCount is 2 and the first benefit with shares out has three
                    // shares, two on the event's day. tdCount is 2, and 2 >= 2, so the event is
                    // disabled; with only one on that day, 1 < 2 and it stays enabled. When no
                    // benefit has shares out, tdCount stays 0, so only a ticket count of 0 or less
                    // disables.
                    if (tdCount >= eventList.get(i).getTicketsCount()) {
                      eventList.get(i).setDisabled(true);
                    } else {
                      eventList.get(i).setDisabled(false);
                    }
                  } else {
                    // With no benefits at all, every event is enabled whatever its ticket count.
                    eventList.get(i).setDisabled(false);
                  }
                }
                // Serializing eventList to JSON and reading it back gives the adapter a separate
                // copy of every event, so changes the adapter makes to its items do not reach
                // eventList.
                Gson gson = new Gson();
                String eventListJsonString = gson.toJson(eventList);
                Type type = new TypeToken<ArrayList<EcommerceEvents>>() {
                }.getType();
                ArrayList<EcommerceEvents> loadEvents = gson
                    .fromJson(eventListJsonString, type);

                // The fragment itself is handed to the adapter along with the copied events.
                adapter = new EcommerceTransferDiscountListAdapter(getActivity(),
                    EcommerceTransferDiscountFragment.this, loadEvents);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
              } else {
                // An empty or missing list shows the no-events text in place of the title, the
                // same as a failed request.
                selectTitleText.setVisibility(View.GONE);
                noEventsTxt.setVisibility(View.VISIBLE);
              }
              // Runs for both the filled and the empty case, so the placeholder is always removed
              // once a response arrives.
              shimmerLayout.stopShimmer();
              shimmerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onEventsListFailure() {
              shimmerLayout.stopShimmer();
              shimmerLayout.setVisibility(View.GONE);
              noEventsTxt.setVisibility(View.VISIBLE);
              selectTitleText.setVisibility(View.GONE);
            }
          });
    }
  }


  @Override
  public void onClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.ecomm_close_btn) {
      logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "Transfer discount  screen back pressed");
      // Close logs the click, then defers to the activity's back handling.
      getActivity().onBackPressed();
    } else if (viewId == R.id.bottom_layout) {
      logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "Transfer discount buttom up  screen ");
      // Suite mode goes to the transfer-benefits screen, which replaces this one; otherwise the
      // add-recipient screen is added on top of it.
      if (VenueWalletManager.getInstance(getActivity()).isTransferSuiteFlag()) {
        displayTransferBenefits();
      } else {
        openAddRecipientFragment();
      }
    }
  }


  /**
   * Styles header views owned by the host activity, so it needs the activity's main header, back
   * image, title and total views; onCreateView calls it only after finding the main header. The
   * Emkit appearance config wins when present; otherwise the config's appearance entries are
   * searched. Colour strings go through Color.parseColor and sizes through Float.parseFloat, which
   * throw on malformed values.
   */
  void headerHandling() {

    RelativeLayout headerLayout = getActivity().findViewById(R.id.main_header_layout);
    // The main header is hidden before it is coloured below, and the total price row and total
    // text are hidden too.
    headerLayout.setVisibility(View.GONE);
    ImageView backButton = getActivity().findViewById(R.id.wallet_back_image);
    ImageLoader.load(R.drawable.ecom_nav_back).into(backButton);

    TextView screenTitle = getActivity().findViewById(R.id.wallet_total_price);
    RelativeLayout totalPrizeLayout = getActivity().findViewById(R.id.wallet_totalprice_lyt);
    totalPrizeLayout.setVisibility(View.GONE);
    TextView screenTxt = getActivity().findViewById(R.id.wallet_total_txt);
    screenTxt.setVisibility(View.GONE);
    if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
      EmkitAppearanceConfig appearance = EmkitInitMaster
          .getInstance(getActivity()).getAppearanceConfig();
      // Empty strings count as missing, so each such setting keeps the layout's default.
      if (appearance.getPrimaryColor() != null && appearance.getPrimaryColor().length() > 0) {
        headerLayout.setBackgroundColor(Color.parseColor(appearance.getPrimaryColor()));
      }
      if (appearance.getPrimaryTextColor() != null && appearance.getPrimaryTextColor().length() > 0) {
        screenTitle.setTextColor(Color.parseColor(appearance.getPrimaryTextColor()));
      }
      if (appearance.getBackButtonImage() != null && appearance.getBackButtonImage().length() > 0) {
        int imageResourceId = getActivity().getResources()
            .getIdentifier(appearance.getBackButtonImage(), "drawable",
                getActivity().getPackageName());
        // getIdentifier returns 0 when no such drawable exists
        if (imageResourceId != 0) {
          ImageLoader.load(imageResourceId).into(backButton);
        }
      }
    } else if (configResponse != null && configResponse.getConfigDict() != null
        && configResponse.getConfigDict().getAppearance() != null) {
      ArrayList<EcommerceConfigAppearance> appearance = configResponse
          .getConfigDict().getAppearance();
      // Entries are matched by name, ignoring case, against the appearance id, or "Default" when
      // none was given; only the first match is applied because of the break at its end.
      String appearanceName = "Default";
      if (appearanceId != null && appearanceId.length() != 0) {
        appearanceName = appearanceId;
      }
      for (int i = 0; i < appearance.size(); i++) {
        if (appearance.get(i) != null && appearance.get(i).getName() != null && appearance.get(i)
            .getName().equalsIgnoreCase(appearanceName)) {
          if (appearance.get(i).getHeaderBgColor() != null) {
            headerLayout
                .setBackgroundColor(Color.parseColor(appearance.get(i).getHeaderBgColor()));
          }
          if (appearance.get(i).getHeaderBgImage() != null) {
            String imageName = appearance.get(i).getHeaderBgImage().toLowerCase();
            // A result of 0 or less means no matching resource, and the image step is skipped.
            int resourceId = Utility.getResourceId(imageName, getActivity());
            if (resourceId > 0) {

              // The background image loads asynchronously with genericcard as the error drawable.
              // The header background is replaced only in onBitmapLoaded, so until then it keeps
              // the colour set above; onBitmapFailed only logs.
              ImageLoader.load(resourceId).error(R.drawable.genericcard)
                  .into(new ImageTarget() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap,
                        ImageLoader.LoadedFrom from) {
                      headerLayout.setBackground(new BitmapDrawable(headerLayout.getResources(), bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                      Log.d("TAG", "FAILED");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                      Log.d("TAG", "Prepare Load");
                    }
                  });
            }
          }
          // The bar item colour tints the back button as well as the total text.
          if (appearance.get(i).getBarItemFontColor() != null) {
            screenTxt.setTextColor(Color.parseColor(appearance.get(i).getBarItemFontColor()));
            if (backButton != null) {
              backButton
                  .setColorFilter(Color.parseColor(appearance.get(i).getBarItemFontColor()));
            }
          }
          if (appearance.get(i).getBarItemFontSize() != null) {
            screenTxt.setTextSize(Float.parseFloat(appearance.get(i).getBarItemFontSize()));
          }
          // A font named "Default" keeps the current typeface, and so does a name for which
          // Utility.getFontTypeface returns null.
          if (appearance.get(i).getBarItemFont() != null && !appearance.get(i).getBarItemFont()
              .equalsIgnoreCase("Default")) {
            Typeface font = Utility
                .getFontTypeface(getActivity(), appearance.get(i).getBarItemFont());
            if (font != null) {
              screenTxt.setTypeface(font);
            }
          }

          if (appearance.get(i).getBarSubItemFontColor() != null) {
            screenTitle.setTextColor(Color.parseColor(appearance.get(i).getBarSubItemFontColor()));
          }
          if (appearance.get(i).getBarSubItemFontSize() != null) {
            screenTitle.setTextSize(Float.parseFloat(appearance.get(i).getBarSubItemFontSize()));
          }
          if (appearance.get(i).getBarSubItemFont() != null && !appearance.get(i).getBarSubItemFont()
              .equalsIgnoreCase("Default")) {
            Typeface font = Utility.getFontTypeface(getActivity(),
                appearance.get(i).getBarSubItemFont());
            if (font != null) {
              screenTitle.setTypeface(font);
            }
          }
          break;
        }
      }
    }
  }

  @Override
  public void selectedTd(String tdNumber, boolean isSelected) {
    if (isSelected) {
      if (VenueWalletManager.getInstance(getActivity()).isTransferSuiteFlag()) {
        selectedTdList = new ArrayList<>();
        selectedTdList.add(tdNumber);
      } else {
        selectedTdList.add(tdNumber);
      }

    } else {
      selectedTdList.remove(tdNumber);
    }
    displayPayButton();
  }

  /**
   * Shows the transfer button while at least one event is selected, and hides it for a null or
   * empty list.
   */
  public void displayPayButton() {
    if (selectedTdList != null && selectedTdList.size() > 0) {
      transferDiscountBtn.setVisibility(View.VISIBLE);
    } else {
      transferDiscountBtn.setVisibility(View.GONE);
    }
  }
  /**
   * Opens the add-recipient screen with the same config, appearance id and benefit list, plus the
   * selected events.
   */
  private void openAddRecipientFragment() {
    EcommerceTDAddRecipientFragment addRecipientFragment = new EcommerceTDAddRecipientFragment();
    Bundle args = new Bundle();
    args.putSerializable("configResponse", configResponse);
    args.putString("appearanceId", appearanceId);
    args.putStringArrayList("benefitApplicableList", benefitApplicableList);
    EcommerceSelectedEvent ecommerceSelectedEvent = new EcommerceSelectedEvent();
    ArrayList<EcommerceSelectedEventObject> selectedItem = new ArrayList<>();
    // Events are added in eventList order, not selection order, and ids match ignoring case. The
    // break adds each event at most once. The same list is set on ecommerceSelectedEvent after
    // every pass, so when eventList is empty setSelectedEventItem is never called.
    for (int i = 0; i < eventList.size(); i++) {
      EcommerceSelectedEventObject event = new EcommerceSelectedEventObject();
      for (int j = 0; j < selectedTdList.size(); j++) {
        if (eventList.get(i).getEventId().equalsIgnoreCase(selectedTdList.get(j))) {
          event.setEndDate(eventList.get(i).getEventEndDate());
          event.setStartDate(eventList.get(i).getEventStartDate());
          event.setEventName(eventList.get(i).getEventTitle());
          event.setId(selectedTdList.get(j));
          event.setImageURL(eventList.get(i).getEventImage1());
          selectedItem.add(event);
          break;
        }
      }
      ecommerceSelectedEvent.setSelectedEventItem(selectedItem);
    }
    args.putSerializable("selectedTDList", ecommerceSelectedEvent);
    addRecipientFragment.setArguments(args);
    // A detached fragment has no activity, so the screen change is dropped.
    if(getActivity()==null){
      return;
    }
    FragmentTransaction transaction = getActivity()
        .getSupportFragmentManager().beginTransaction();
    // The enter transition uses popup_animation and the pop-exit uses slide_down; the other two
    // transitions have no animation.
    transaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);

    // add keeps this fragment in the container under the new one, and the back-stack entry lets
    // back return to this list.
    transaction.add(container.getId(), addRecipientFragment);
    transaction.addToBackStack("addrecipientFragment");
    transaction.commit();
  }

  @Override
  public void onTdItemClick(EcommerceEventList eventListData, int selectedItemPosition) {

  }

  @Override
  public void onResume() {
    super.onResume();
    // Logs a screen view each time the fragment resumes.
    EcommerceWalletUtility.logScreenViewEvent(getActivity(),"Transfer Benefits");
  }

  /**
   * Suite-mode path: picks the transferable SV card whose start date is nearest to now and opens
   * the transfer-benefits screen with it and the selected events. When the manager returns no
   * transferable card list, the click does nothing.
   */
  private void displayTransferBenefits() {
    EcommerceTransferBenefitsFragment transferBenefits = new EcommerceTransferBenefitsFragment();
    Bundle args = new Bundle();
    args.putSerializable("configResponse", configResponse);
    List<Date> sortedList = new ArrayList<>();
    HashMap<String, VenueWalletCardsData> map = new HashMap<>();
    ArrayList<VenueWalletCardsData> transferableSVCardList = VenueWalletManager
        .getInstance(getActivity()).getTransferableSVCardList();
    if (transferableSVCardList != null) {
      for (int i = 0; i < transferableSVCardList.size(); i++) {
        // Cards are keyed by start date formatted as yyyy-MM-dd'T'HH:mm:ss, so of two cards with
        // the same start only the last is kept; sortedList holds the parsed dates in card order.
        map.put(EcommerceWalletUtility
                .changeDate(transferableSVCardList.get(i).getStartDate(),
                    "yyyy-MM-dd'T'HH:mm:ss"),
            transferableSVCardList.get(i));
        sortedList
            .add(EcommerceWalletUtility.changeDate(transferableSVCardList.get(i).getStartDate()));
      }

      // The current time is formatted and parsed back in the default time zone to get the
      // reference time for getNearestDate.
      VzCalendar vzCalendar = new VzCalendar();
      String text = vzCalendar.toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
      try {
        VzCalendar vzCalendar1 = new VzCalendar("yyyy-MM-dd'T'HH:mm:ss'Z'", text,
            TimeZone.getDefault());
        Date date = EcommerceWalletUtility
            .getNearestDate(sortedList, vzCalendar1.getTime());
        if (transferableSVCardList != null && transferableSVCardList.size() > 0) {
          // The default zone's offset at that instant is added before formatting with the key
          // pattern; for a zone at UTC+2 that adds 7,200,000 ms. If the result matches no key,
          // map.get gives null, and null is what goes into the arguments.
          Date nearestDate = new Date(
              date.getTime() + Calendar.getInstance().getTimeZone().getOffset(date.getTime()));
          VzCalendar vzCalendar2 = new VzCalendar();
          vzCalendar2.setTime(nearestDate);
          args.putSerializable("transferableSVCard", (Serializable) map
              .get(vzCalendar2.toString("yyyy-MM-dd'T'HH:mm:ss")));
        }

        args.putString("appearanceId", appearanceId);

        EcommerceSelectedEvent ecommerceSelectedEvent = new EcommerceSelectedEvent();
        ArrayList<EcommerceSelectedEventObject> selectedItem = new ArrayList<>();
        // Same matching as in openAddRecipientFragment: eventList order, at most one entry per
        // matched event.
        for (int i = 0; i < eventList.size(); i++) {
          EcommerceSelectedEventObject event = new EcommerceSelectedEventObject();
          for (int j = 0; j < selectedTdList.size(); j++) {
            if (eventList.get(i).getEventId().equalsIgnoreCase(selectedTdList.get(j))) {
              event.setEndDate(eventList.get(i).getEventEndDate());
              event.setStartDate(eventList.get(i).getEventStartDate());
              event.setEventName(eventList.get(i).getEventTitle());
              event.setId(selectedTdList.get(j));
              event.setImageURL(eventList.get(i).getEventImage1());
              selectedItem.add(event);
              break;
            }
          }
          ecommerceSelectedEvent.setSelectedEventItem(selectedItem);
        }
        args.putSerializable("configResponse", configResponse);
        args.putString("appearanceId", appearanceId);

        args.putStringArrayList("benefitApplicableList", benefitApplicableList);
        args.putSerializable("selectedTDList", ecommerceSelectedEvent);
        transferBenefits.setArguments(args);
        if(getActivity()==null){
          return;
        }

        transferBenefits.setArguments(args);
        if(getActivity()==null){
          return;
        }
        FragmentTransaction transaction = getActivity()
            .getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);

        // replace takes this fragment out of the container, and the back-stack entry brings it
        // back on back.
        transaction.replace(container.getId(), transferBenefits);
        transaction.addToBackStack("transferBenefitsFragment");
        transaction.commit();
        } catch(Exception e){
          Logger.d("", "");
        }
    }
  }

  /**
   * Sends a framework analytics event with the Emp2 user id from InitV2Utility and the given type,
   * category and value, with the screen reference and session id empty. Nothing is sent without a
   * context, as happens when getActivity returns null after detach.
   */
  private void logFwkEvents(Context context, String eventType, String category, String eventValue) {

    if (context != null) {
      LogEvent event = new LogEvent();
      event.setEmp2UserId(
          InitV2Utility.getInstance(context).getEmp2UserId());
      event.setEventCategory(category);
      event.setEventType(eventType);
      event.setEventValue(eventValue);
      event.setScreenReference("");
      event.setSessionId("");
      VzAnalyticsManager.logEventFwk(event);
    }
  }
}
