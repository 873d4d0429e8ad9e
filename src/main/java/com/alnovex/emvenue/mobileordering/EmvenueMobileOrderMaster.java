/*
 * A process-wide singleton sends GET and POST requests to the ordering server on OkHttp's threads
 * and hands each parsed JSON answer back on the main thread. Every request path is joined as base
 * URL, app id and path, so callers pass only the tail, such as "config" or "carts".
 * loadOrderingConfig stores the raw configuration in the ORDER_PREFERENCE preferences, where
 * setBrandingColor later rereads it, and copies the access-page fields into the shared
 * OrderSaveInfo. The order in progress, the in-seat sections, the scan flag and context and the
 * app user object are plain fields the ordering screens share. clearMobileOrderingPreferences
 * wipes the preferences, the order, the sections and the scan flag, but keeps the scan context and
 * app user object.
 */
package com.alnovex.emvenue.mobileordering;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alnovex.emvenue.EmvenueMaster;
import com.alnovex.emvenue.R;
import com.alnovex.emvenue.holder.MenuListNotifier;
import com.alnovex.emvenue.mobileordering.model.InSeatSectionResponse;
import com.alnovex.emvenue.mobileordering.model.OrderMobileOrderingConfig;
import com.alnovex.emvenue.mobileordering.model.OrderSaveInfo;
import com.alnovex.emvenue.mobileordering.notifier.InSeatOrderSectionNotifier;
import com.alnovex.emvenue.mobileordering.utils.OrderUtils;
import com.alnovex.emvenue.model.AppUserObject;
import com.alnovex.initv2.EmWebViewFragment;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.WebViewActivity;
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Mobile ordering: the ordering server's configuration, seating, questionnaire, vendors, menus
 * and carts (setting emvenue_ordering_base_url), and what the ordering screens share.
 */
public class EmvenueMobileOrderMaster {
    /**
     * Content type of every POST body built in post.
     */
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static EmvenueMobileOrderMaster instance;
    /**
     * The application context, taken in the constructor, so the singleton never holds on to
     * whichever activity first asked for it.
     */
    private final Context context;
    /**
     * One client for every request, so all calls share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Answers are posted through this handler, so OrderingAnswer callbacks run on the main thread
     * and may touch views directly.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set and read only through its accessors; clearMobileOrderingPreferences leaves it as it is.
     */
    private Context orderScanContext;
    /**
     * Shared order state; loadOrderingConfig guarantees an object here whether or not the config
     * loaded, and clearMobileOrderingPreferences sets it back to null.
     */
    private OrderSaveInfo orderSaveInfo;
    private InSeatSectionResponse inSeatSectionResponse;
    /**
     * False until a screen sets it, and false again after clearMobileOrderingPreferences.
     */
    private boolean orderScanFlow;
    private AppUserObject appUserObject;

    /** An answer of the ordering server: its JSON, or null when the call failed. */
    public interface OrderingAnswer {
        /**
         * Called on the main thread; body is null after a network error, a non-2xx status or a
         * missing body, so every caller must check for null first.
         */
        void onAnswer(JsonElement body);
    }

    /**
     * Private so instances come only from getInstance.
     */
    private EmvenueMobileOrderMaster(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances; the context of
     * later calls is ignored once one exists.
     */
    public static synchronized EmvenueMobileOrderMaster getInstance(Context context) {
        if (instance == null) {
            instance = new EmvenueMobileOrderMaster(context);
        }
        return instance;
    }

    /**
     * A trailing slash is added to the base only when missing, so base ".../ordering" and
     * ".../ordering/" with app id "A" and path "config" both give ".../ordering/A/config".
     */
    private String url(String path) {
        String base = context.getString(R.string.emvenue_ordering_base_url);
        return (base.endsWith("/") ? base : base + "/") + EmvenueMaster.getInstance(context).getAppId() + "/" + path;
    }

    /**
     * Runs the request asynchronously and always answers exactly once, through the main-thread
     * handler, with parsed JSON or null.
     */
    private void call(Request request, final OrderingAnswer answer) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed connection reaches callers as a null answer, the same as an HTTP error.
                main.post(() -> answer.onAnswer(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed here on OkHttp's thread, and the try block closes
                // it; only the parsed element crosses to the main thread.
                try (ResponseBody body = response.body()) {
                    JsonElement json = response.isSuccessful() && body != null ? new Gson().fromJson(body.string(), JsonElement.class) : null;
                    main.post(() -> answer.onAnswer(json));
                }
            }
        });
    }

    /**
     * GET on the app's ordering URL for path; the answer arrives through call.
     */
    public void get(String path, OrderingAnswer answer) {
        call(new Request.Builder().url(url(path)).build(), answer);
    }

    /**
     * POST of body's JSON text to the app's ordering URL for path.
     */
    public void post(String path, JsonObject body, OrderingAnswer answer) {
        call(new Request.Builder().url(url(path)).post(RequestBody.create(JSON, body.toString())).build(), answer);
    }

    /** Told whether the ordering configuration could be loaded. */
    public interface ConfigLoaded {
        void loaded(boolean ok);
    }

    /** Fetches the app's ordering configuration, keeps it (ORDER_PREFERENCE) and its access page. */
    public void loadOrderingConfig(final ConfigLoaded done) {
        get("config", body -> {
            // The raw JSON is kept so setBrandingColor can read the branding colour later without
            // another request.
            if (body != null) {
                context.getSharedPreferences(OrderUtils.ORDER_PREFERENCE, Context.MODE_PRIVATE).edit()
                        .putString(OrderUtils.CONFIG_KEY, body.toString()).apply();
                OrderMobileOrderingConfig config = new Gson().fromJson(body, OrderMobileOrderingConfig.class);
                // Reuses any existing OrderSaveInfo, so answers already stored in it survive a
                // reload of the config.
                OrderSaveInfo info = orderSaveInfo == null ? new OrderSaveInfo() : orderSaveInfo;
                // Without a tenant account config the access-page fields keep whatever values they
                // already had.
                if (config.getTenantAccountConfig() != null) {
                    info.setAccessPageBrandingImageUrl(config.getTenantAccountConfig().getAccessPageBrandingImageUrl());
                    info.setAccessPageCopyText(config.getTenantAccountConfig().getAccessPageCopyText());
                    info.setAccessPageDetails(config.getTenantAccountConfig().getAccessPageDetails());
                }
                orderSaveInfo = info;
            } else if (orderSaveInfo == null) {
                orderSaveInfo = new OrderSaveInfo();
            }
            // done runs only after orderSaveInfo is set, with true exactly when the server
            // answered.
            done.loaded(body != null);
        });
    }

    /**
     * Only hands the parsed sections to the notifier; storing them for other screens needs
     * setInSeatSectionResponse.
     */
    public void getInSeatSections(final InSeatOrderSectionNotifier notifier) {
        get("inseat/sections", body -> {
            if (body == null) {
                notifier.onSeatOrderSectionFailure();
            } else {
                notifier.onSeatOrderSectionSuccess(new Gson().fromJson(body, InSeatSectionResponse.class));
            }
        });
    }

    /** The tiles of a contextual menu (the sign-in chooser's). */
    public void contextualTileMenuAPI(String menuId, MenuListNotifier notifier) {
        // The request body carries the app user id, or "anonymous" when none is set, and goes to
        // EmvenueMaster.getMenuListById as a JSON string.
        JsonObject body = new JsonObject();
        String appUserId = EmvenueMaster.getInstance(context).getAppUserId();
        body.addProperty("appUserId", appUserId == null ? "anonymous" : appUserId);
        EmvenueMaster.getInstance(context).getMenuListById(menuId, body.toString(), notifier);
    }

    /** Tints the drawable with the branding colour: the ordering configuration's, else the app's primary colour. */
    public void setBrandingColor(GradientDrawable drawable) {
        // An empty colour counts as missing: a stored config colour of "" falls through to the
        // appearance config's primary colour, and when that is also missing the drawable is left
        // untouched.
        String color = null;
        String json = context.getSharedPreferences(OrderUtils.ORDER_PREFERENCE, Context.MODE_PRIVATE).getString(OrderUtils.CONFIG_KEY, null);
        OrderMobileOrderingConfig config = json == null ? null : new Gson().fromJson(json, OrderMobileOrderingConfig.class);
        if (config != null && config.getTenantAccountConfig() != null) {
            color = config.getTenantAccountConfig().getBrandingColor();
        }
        if (color == null || color.isEmpty()) {
            EmkitAppearanceConfig appearance = EmkitInitMaster.getInstance(context).getAppearanceConfig();
            color = appearance == null ? null : appearance.getPrimaryColor();
        }
        if (drawable != null && color != null && !color.isEmpty()) {
            drawable.setColor(Color.parseColor(color));
        }
    }

    /** The orders page of the app user; a link without a tenant account takes the app's, as its ordering links carry. */
    private String ordersUrl(String location, String tenant) {
        // String.valueOf turns a null location or app user id into the text "null"; a null tenant
        // uses R.string.tenantAccountID; each value is URI-encoded, so location "L 1" becomes
        // "L%201".
        String appUserId = EmvenueMaster.getInstance(context).getAppUserId();
        return url("orders") + "?location=" + Uri.encode(String.valueOf(location)) + "&tenantAccountId="
                + Uri.encode(tenant != null ? tenant : context.getString(R.string.tenantAccountID)) + "&appUserId=" + Uri.encode(String.valueOf(appUserId));
    }

    /** The user's orders as a page that the app shows (the notifier gets its fragment). */
    public void openAppMyOrders(String location, String tenant, String link, EmkitDeeplinkNotifier notifier) {
        // Builds the page at once and answers synchronously, passing the link back unchanged with
        // the web fragment.
        notifier.onSuccess(link, EmWebViewFragment.Companion.getInstance(context, ordersUrl(location, tenant)));
    }

    /** The user's orders in the SDK's own web screen. */
    public void openSDKMyOrders(String location, String tenant) {
        // The context is the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK is
        // needed for startActivity to open the web screen.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webURL", ordersUrl(location, tenant));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Forgets the ordering configuration and the order in progress (sign-out). */
    public void clearMobileOrderingPreferences() {
        // Clearing every key in ORDER_PREFERENCE also drops the stored branding colour, so
        // setBrandingColor falls back to the app's primary colour until the config loads again.
        context.getSharedPreferences(OrderUtils.ORDER_PREFERENCE, Context.MODE_PRIVATE).edit().clear().apply();
        orderSaveInfo = null;
        inSeatSectionResponse = null;
        orderScanFlow = false;
    }

    public Context getOrderScanContext() { return orderScanContext; }
    public void setOrderScanContext(Context orderScanContext) { this.orderScanContext = orderScanContext; }
    public OrderSaveInfo getOrderSaveInfo() { return orderSaveInfo; }
    /**
     * Replaces the shared object that loadOrderingConfig and the questionnaire write into.
     */
    public void setOrderSaveInfo(OrderSaveInfo orderSaveInfo) { this.orderSaveInfo = orderSaveInfo; }
    public InSeatSectionResponse getInSeatSectionResponse() { return inSeatSectionResponse; }
    public void setInSeatSectionResponse(InSeatSectionResponse response) { inSeatSectionResponse = response; }
    public boolean isOrderScanFlow() { return orderScanFlow; }
    public void setOrderScanFlow(boolean orderScanFlow) { this.orderScanFlow = orderScanFlow; }
    public AppUserObject getAppUserObject() { return appUserObject; }
    public void setAppUserObject(AppUserObject appUserObject) { this.appUserObject = appUserObject; }
}
