/*
 * Serves the venue module's calls for the app and venue held in its fields: the resource defaults,
 * or the values set by initVenue. Requests go through VenueAPIService.enqueue with a success
 * callback and a failure callback, which pass on to the caller's notifier. The app user id and the
 * Paciolan patron are kept in the "emkit_info" preferences; the menu cache, look-up event, member
 * notifier and order status live only in the singleton. Screens start from the application context
 * with FLAG_ACTIVITY_NEW_TASK, and the transport methods first find the event's destination,
 * loading the events when none are held.
 */
package com.alnovex.emvenue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alnovex.emvenue.holder.EmVenueViewDisplayNotifier;
import com.alnovex.emvenue.holder.EmkitTMMemberNotifier;
import com.alnovex.emvenue.holder.EmvenueSightedPlaces;
import com.alnovex.emvenue.holder.GetAppUserID;
import com.alnovex.emvenue.holder.GetEventByQueryNotifier;
import com.alnovex.emvenue.holder.MenuListNotifier;
import com.alnovex.emvenue.holder.TmSegmentsNotifier;
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster;
import com.alnovex.emvenue.mobileordering.activity.OrderScanActivity;
import com.alnovex.emvenue.mobileordering.activity.OrderingActivity;
import com.alnovex.emvenue.model.EmAppUserInfo;
import com.alnovex.emvenue.model.EmVenueMenuResponse;
import com.alnovex.emvenue.model.EmvenueEvents;
import com.alnovex.emvenue.model.TMMemberInfo;
import com.alnovex.emvenue.pwa.tickets.fragments.ExternalSigninActivity;
import com.alnovex.emvenue.tickets.EmVenue;
import com.alnovex.emvenue.tickets.EmkitPlace;
import com.alnovex.emvenue.tickets.EmkitTransportConfig;
import com.alnovex.emvenue.tickets.EmvenueTicketEventList;
import com.alnovex.emvenue.tickets.notifier.EmvenueTicketEventListNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmkitPaciolanInfo;
import com.alnovex.emvenue.utils.VenueAPIService;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.WebViewActivity;
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.initv2.model.MenuJsonData;
import com.alnovex.initv2.utility.InitV2Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The content module's entry point: menus, events and the look-up event, the app user,
 * Ticketmaster, transport, the access page and mobile ordering links. Its calls go through
 * VenueAPIService for the app and venue that initVenue set.
 */
public class EmvenueMaster {
    /**
     * Static and set to the application context by the constructor, so any method can start
     * screens and read resources; it stays null until getInstance first runs.
     */
    public static Context context;
    private static EmvenueMaster instance;

    /** The states of an order placed through TACIT mobile ordering. */
    public enum TACITOrderStatusType {
        NONE, PLACED, PREPARING, READY, COMPLETED, CANCELLED
    }

    /**
     * The same preferences file that EmkitUtility uses for the app version, so keys written here
     * must not clash with its keys.
     */
    private static final String PREFS = "emkit_info";
    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * These start as the resource values and change only through initVenue; each request uses the
     * values in force when it is made.
     */
    private String appId;
    private String venueId;
    private EmvenueEvents lookupEvent;
    /**
     * Only a successful initMenuCaching sets this, and no method here resets it.
     */
    private EmVenueMenuResponse cachedMenu;
    private EmAppUserInfo appUserInfo;
    /**
     * Held in memory only, so it is back at NONE in each new process.
     */
    private TACITOrderStatusType tacitOrderStatus = TACITOrderStatusType.NONE;
    /**
     * The notifier from the latest invokeTicketMaster call; each call replaces it, with null as
     * well.
     */
    private EmkitTMMemberNotifier tmMemberNotifier;

    private EmvenueMaster(Context ctx) {
        context = ctx.getApplicationContext();
        appId = context.getString(R.string.emvenue_app_id);
        venueId = context.getString(R.string.emvenue_venue_id);
    }

    /**
     * Synchronized so that two threads can't each build an instance.
     */
    public static synchronized EmvenueMaster getInstance(Context ctx) {
        if (instance == null) {
            instance = new EmvenueMaster(ctx);
        }
        return instance;
    }

    public void initVenue(String venueId, String appId) {
        this.venueId = venueId;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getVenueId() {
        return venueId;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- App user ----

    /** Registers the device with the events server and keeps the app user id it answers. */
    public void createAppUser(String deviceToken, Map<String, String> userHash, final GetAppUserID notifier) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        body.addProperty("deviceToken", deviceToken);
        // Each entry becomes a top-level property of the body, and JsonObject keeps one value per
        // key, so an entry keyed appId or deviceToken replaces the value set above.
        if (userHash != null) {
            for (Map.Entry<String, String> e : userHash.entrySet()) {
                body.addProperty(e.getKey(), e.getValue());
            }
        }
        VenueAPIService service = new VenueAPIService(context);
        VenueAPIService.enqueue(service.getApi().getAppUser("application/json", RequestBody.create(JSON, body.toString())),
                user -> {
                    // A reply without an id counts as a failure and leaves any stored id in place.
                    if (user.getAppUserId() == null) {
                        notifier.getAppUserIDFailure();
                        return;
                    }
                    prefs().edit().putString("appUserId", user.getAppUserId()).apply();
                    notifier.getAppUserIDSuccess(user.getAppUserId());
                }, notifier::getAppUserIDFailure);
    }

    public String getAppUserId() {
        return prefs().getString("appUserId", null);
    }

    public void clearAppUserId() {
        prefs().edit().remove("appUserId").apply();
    }

    public void initUserDetails(EmAppUserInfo appUserInfo) {
        this.appUserInfo = appUserInfo;
        // A null user, or one without an id, keeps the stored id; the info object itself is kept
        // in memory either way.
        if (appUserInfo != null && appUserInfo.getAppUserId() != null) {
            prefs().edit().putString("appUserId", appUserInfo.getAppUserId()).apply();
        }
    }

    /** Keeps the Paciolan patron that a deep link names, as the Paciolan sign-in does. */
    public void savePatronID(String patronId) {
        EmkitPaciolanInfo info = new EmkitPaciolanInfo();
        info.setPatronId(patronId);
        // Replaces any stored patronInfo with an object in which this call sets only the patron
        // id.
        prefs().edit().putString("patronInfo", new Gson().toJson(info)).apply();
    }

    // ---- Menus ----

    private RequestBody body(String json) {
        return RequestBody.create(JSON, json);
    }

    private void menus(retrofit2.Call<EmVenueMenuResponse> call, final MenuListNotifier notifier) {
        // The notifier's own success and failure methods serve directly as the two callbacks.
        VenueAPIService.enqueue(call, notifier::onMenuListSuccess, notifier::onMenuListFailure);
    }

    /** Fetches the venue's menus ahead, so getMenuList answers from them. */
    public void initMenuCaching(MenuJsonData menuJsonData) {
        // A failed prefetch is ignored, so getMenuList keeps asking the server until a prefetch
        // succeeds.
        VenueAPIService.enqueue(new VenueAPIService(context).getApi().getMenuList(appId, venueId, body(new Gson().toJson(menuJsonData))),
                menu -> cachedMenu = menu, () -> { });
    }

    public void getMenuList(String menuJson, MenuListNotifier notifier) {
        // Once a menu is cached it answers every call, whatever menuJson asks for, and the
        // notifier hears it before this method returns.
        if (cachedMenu != null) {
            notifier.onMenuListSuccess(cachedMenu);
            return;
        }
        menus(new VenueAPIService(context).getApi().getMenuList(appId, venueId, body(menuJson)), notifier);
    }

    public void getMenuListById(String menuId, String menuJson, MenuListNotifier notifier) {
        menus(new VenueAPIService(context).getApi().getMenuListById(appId, venueId, menuId, body(menuJson)), notifier);
    }

    /** The menu of a virtual location, which stands in for the venue. */
    public void getMenuListById(String menuId, String virtualLocationId, String menuJson, MenuListNotifier notifier) {
        // virtualLocationId takes the venue id's place in the request; otherwise this matches the
        // overload above.
        menus(new VenueAPIService(context).getApi().getMenuListById(appId, virtualLocationId, menuId, body(menuJson)), notifier);
    }

    /** The menu of an event: the event id is the menu's id. */
    public void getMenuListByID(MenuJsonData menuJsonData, String eventId, MenuListNotifier notifier) {
        // The event id fills the menu id slot, and the request runs for the current venue.
        getMenuListById(eventId, new Gson().toJson(menuJsonData), notifier);
    }

    // ---- Events ----

    public EmvenueEvents getLookUpEvent() {
        return lookupEvent;
    }

    public void setLookupEvent(EmvenueEvents event) {
        lookupEvent = event;
    }

    /** Looks an event up by its external id (externalEventId<index>). */
    public void getEventByExternalEventId(String externalEventId, int index, final GetEventByQueryNotifier notifier) {
        Map<String, String> query = new HashMap<>();
        // The index picks the query key: external id T1 with index 2 sends externalEventId2=T1.
        query.put("externalEventId" + index, externalEventId);
        VenueAPIService.enqueue(new VenueAPIService(context).getApi().getEventBasedOnExternalEventId(appId, query),
                notifier::onSuccess, notifier::onFailure);
    }

    public void startEmkitCombinedEventsActivity() {
        openWeb(context.getString(R.string.emvenue_events_url));
    }

    public void startEmkitTournamentsEventsActivity(String externalEventId) {
        // Uri.encode escapes the id, so "A&B" is sent as A%26B and does not start a second
        // parameter.
        openWeb(context.getString(R.string.emvenue_events_url) + "?externalEventId1=" + Uri.encode(externalEventId));
    }

    private void openWeb(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webURL", url);
        // context is the application context, not an activity, and starting an activity from it
        // without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void getSegments(final TmSegmentsNotifier notifier) {
        String userId = InitV2Utility.getInstance(context).getEmp2UserId();
        // Without an init user id no request is made, and the notifier hears the failure at once.
        if (userId == null) {
            notifier.onSegmentsFailure();
            return;
        }
        VenueAPIService.enqueue(new VenueAPIService(context).getApi().getSegments(context.getString(R.string.emkitAPIKey), userId),
                notifier::onSegmentsSuccess, notifier::onSegmentsFailure);
    }

    public void openExperienceSDK(Activity activity, int mode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webURL", activity.getString(R.string.emvenue_experience_url) + "?mode=" + mode);
        // Started from the caller's activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }

    // ---- Ticketmaster and SeatGeek ----

    /**
     * Opens the Ticketmaster account screen (TMSDKActivity) with the settings of the resources.
     * With useConfig, tmConfig is the team (an accountmanager link's team_id); otherwise a link's
     * team_id names it. In the ticket flow the screen closes after the sign-in, and the member
     * goes to memberNotifier.
     */
    public void invokeTicketMaster(Context ctx, boolean useConfig, EmkitDeeplinkNotifier deeplinkNotifier,
                                   EmkitTMMemberNotifier memberNotifier, Uri uri, boolean ticketFlow, String tmConfig) {
        tmMemberNotifier = memberNotifier;
        // EventBus throws when an object registers twice, hence the check; the instance stays
        // registered, so later member posts reach whichever notifier the latest call set.
        if (memberNotifier != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With useConfig false, a link ending in ?team_id=12 gives team "12"; with no link the
        // team is null.
        String teamId = useConfig ? tmConfig : uri == null ? null : uri.getQueryParameter("team_id");
        Intent intent = TMSDKActivity.getConfigIntent(ctx, context.getString(R.string.emvenue_tm_consumer_key),
                context.getString(R.string.emvenue_tm_display_name), teamId, context.getString(R.string.emvenue_tm_title),
                context.getString(R.string.emvenue_tm_logout), context.getString(R.string.emvenue_tm_close),
                null, null, ticketFlow, !ticketFlow);
        ctx.startActivity(intent);
        if (deeplinkNotifier != null) {
            // The notifier hears success as soon as the screen starts, before any sign-in, with
            // the link as text or null.
            deeplinkNotifier.onSuccess(uri == null ? null : uri.toString(), null);
        }
    }

    /** The member that TMSDKActivity posts when it closes after a sign-in: to the notifier of invokeTicketMaster. */
    @Subscribe
    public void onEvent(TMMemberInfo info) {
        // With the default thread mode this runs on the thread that posted the member; with no
        // notifier set, the member is dropped.
        if (tmMemberNotifier != null) {
            tmMemberNotifier.onMemberUpdateSuccess(info);
        }
    }

    public void invokeSeatGeekMaster(String url, EmkitDeeplinkNotifier deeplinkNotifier) {
        // deeplinkNotifier must not be null: it hears DATA_NOT_AVAILABLE for a missing or empty
        // address, and success once the web view starts.
        if (url == null || url.isEmpty()) {
            deeplinkNotifier.onFailure(EmkitErrorCode.DATA_NOT_AVAILABLE);
            return;
        }
        openWeb(url);
        deeplinkNotifier.onSuccess(url, null);
    }

    // ---- Transport ----

    /**
     * Hands the event's first place to the step; with no events loaded it loads the venue's events
     * first, as EmkitMaster.displayeMVenueView does.
     */
    private void destination(String tournamentId, VenueAPIService.Success<EmkitPlace> step) {
        ArrayList<EmvenueEvents> events = EmVenue.emvenueEvents;
        // The events are EmVenue's static fields, so loading them here also fills them for every
        // other reader.
        if (events == null || events.isEmpty()) {
            new VenueAPIService(context).getGeneralEvents(new EmvenueTicketEventListNotifier() {
                @Override
                public void emvenueonEventListSuccess(EmvenueTicketEventList list) {
                    EmVenue.emvenueEventList = list;
                    EmVenue.emvenueEvents = list.getEventList();
                    // The recursion runs only with a non-empty list, so the second pass goes to
                    // the loop and never loads again; an empty answer or a failure leaves the step
                    // unrun.
                    if (EmVenue.emvenueEvents != null && !EmVenue.emvenueEvents.isEmpty()) {
                        destination(tournamentId, step);
                    }
                }

                @Override
                public void emvenueonEventListFailure() {
                }
            });
            return;
        }
        // The first event whose externalEventId1 equals tournamentId and whose venue has places
        // wins; a null tournamentId, or no match, leaves the step unrun without notice.
        for (EmvenueEvents e : events) {
            if (tournamentId != null && tournamentId.equals(e.getExternalEventId1()) && e.getVenue() != null
                    && e.getVenue().getPlaceNames() != null && !e.getVenue().getPlaceNames().isEmpty()) {
                step.accept(e.getVenue().getPlaceNames().get(0));
                return;
            }
        }
    }

    private void openApp(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void chooser(String uri, String title) {
        // The flag goes on the chooser intent, because that is the intent started from the
        // application context.
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), title);
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private static String latLng(EmkitPlace p) {
        // Latitude 40.5 and longitude -74.2 give "40.5,-74.2" for the geo and navigation URIs.
        return p.getLatitude() + "," + p.getLongitude();
    }

    public void invokeUber(ArrayList<EmvenueSightedPlaces> places, String tournamentId) {
        // If no installed app handles the scheme, startActivity throws ActivityNotFoundException,
        // since openApp does not catch it.
        destination(tournamentId, p -> openApp("uber://?action=setPickup&pickup=my_location&dropoff[latitude]=" + p.getLatitude()
                + "&dropoff[longitude]=" + p.getLongitude() + "&dropoff[nickname]=" + Uri.encode(p.getName())));
    }

    public void invokelyft(ArrayList<EmvenueSightedPlaces> places, String tournamentId) {
        destination(tournamentId, p -> openApp("lyft://ridetype?id=lyft&destination[latitude]=" + p.getLatitude()
                + "&destination[longitude]=" + p.getLongitude()));
    }

    public void invokewaze(ArrayList<EmvenueSightedPlaces> places, String tournamentId) {
        destination(tournamentId, p -> openApp("waze://?ll=" + latLng(p) + "&navigate=yes"));
    }

    public void invokeNative(ArrayList<EmvenueSightedPlaces> places, String tournamentId) {
        // Uses the geo URI form for a labelled pin: the coordinates go in q, with the encoded name
        // in parentheses.
        destination(tournamentId, p -> openApp("geo:" + latLng(p) + "?q=" + latLng(p) + "(" + Uri.encode(p.getName()) + ")"));
    }

    /** Any app that can take the venue's address: ride-share and navigation apps alike. */
    public void invokeTransportOptions(ArrayList<EmvenueSightedPlaces> places, String tournamentId) {
        // createChooser lists every app that can view a geo URI, with the place name as the
        // chooser's title.
        destination(tournamentId, p -> chooser("geo:" + latLng(p) + "?q=" + latLng(p), p.getName()));
    }

    public void invokeNavigateOptions(ArrayList<EmvenueSightedPlaces> places, String tournamentId) {
        destination(tournamentId, p -> chooser("google.navigation:q=" + latLng(p), p.getName()));
    }

    public void invokeRideshareOptions(ArrayList<EmvenueSightedPlaces> places, String tournamentId) {
        // An https link, so apps that open web links can also appear in the chooser.
        destination(tournamentId, p -> chooser("https://m.uber.com/ul/?action=setPickup&dropoff[latitude]=" + p.getLatitude()
                + "&dropoff[longitude]=" + p.getLongitude(), p.getName()));
    }

    /** The ride-share choice for an event's places: the first place is the destination. */
    public void openRideShare(String transportConfigJson, ArrayList<EmkitPlace> places) {
        if (places != null && !places.isEmpty()) {
            EmkitPlace p = places.get(0);
            // A null or empty JSON string parses to null, and then the place's name titles the
            // chooser; malformed JSON throws instead.
            EmkitTransportConfig config = new Gson().fromJson(transportConfigJson, EmkitTransportConfig.class);
            chooser("https://m.uber.com/ul/?action=setPickup&dropoff[latitude]=" + p.getLatitude()
                    + "&dropoff[longitude]=" + p.getLongitude(), config == null ? p.getName() : config.getTitle());
        }
    }

    public void openTransportNavigation(String transportConfigJson, ArrayList<EmkitPlace> places) {
        if (places != null && !places.isEmpty()) {
            EmkitPlace p = places.get(0);
            EmkitTransportConfig config = new Gson().fromJson(transportConfigJson, EmkitTransportConfig.class);
            // Takes its title by the same rule as openRideShare: the config's title, or the place
            // name when no config parsed.
            chooser("google.navigation:q=" + latLng(p), config == null ? p.getName() : config.getTitle());
        }
    }

    // ---- Access page and mobile ordering ----

    /**
     * Shows the sign-in chooser of the access page (ExternalSigninActivity), with the ordering
     * configuration's page; without it the notifier hears DATA_NOT_AVAILABLE.
     */
    public void displayAccessPage(final EmVenueViewDisplayNotifier notifier, final boolean fromOrdering) {
        // The screen opens only from the callback, once the configuration is loaded; the notifier
        // hears failures only, never success.
        EmvenueMobileOrderMaster.getInstance(context).loadOrderingConfig(ok -> {
            if (!ok) {
                if (notifier != null) {
                    notifier.failure(EmkitErrorCode.DATA_NOT_AVAILABLE);
                }
                return;
            }
            Intent intent = new Intent(context, ExternalSigninActivity.class);
            intent.putExtra("fromOrdering", fromOrdering);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    /** buy/inseatorder: the seat scanner, once the ordering configuration (its texts) is loaded. */
    public void handleInSeatOrder(final Context ctx, final Uri deepLink) {
        // ok is not checked here, so the scanner opens whether or not the configuration loaded.
        EmvenueMobileOrderMaster.getInstance(context).loadOrderingConfig(ok -> {
            Intent intent = new Intent(ctx, OrderScanActivity.class);
            intent.setData(deepLink);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        });
    }

    /**
     * buy/mobileorder: the ordering screens. A link with the seat (sectionName), as the scanner
     * makes it, opens the vendors that serve that seat.
     */
    public void handleMobileOrder(Context ctx, String link, EmkitDeeplinkNotifier notifier, Uri deepLink) {
        Intent intent = new Intent(ctx, OrderingActivity.class);
        intent.setData(deepLink);
        // Any sectionName, even an empty one, turns on the in-seat flow; getQueryParameter gives
        // null only when the parameter is absent.
        if (deepLink != null && deepLink.getQueryParameter("sectionName") != null) {
            intent.putExtra("fromData", "InSeat");
            EmvenueMobileOrderMaster.getInstance(context).setOrderScanFlow(true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        // Success is reported right after the screen starts, with the link as given.
        if (notifier != null) {
            notifier.onSuccess(link, null);
        }
    }

    public TACITOrderStatusType getTacitOrderStatus() {
        // NONE until setTacitOrderStatus changes it.
        return tacitOrderStatus;
    }

    public void setTacitOrderStatus(TACITOrderStatusType status) {
        tacitOrderStatus = status;
    }
}
