/*
 * Forwards init, sign-out and user-profile updates to an InitCore built once by InitConfig.
 * Details, notification categories and inbox calls go straight to the server through a Retrofit
 * ApiInterface that is created anew for every call. Each user-scoped call first asks InitCore for
 * the SDK user id and fails at once, without sending a request, when there is none, so initEmkit
 * has to have succeeded first. Local values live in the "emkit_info" preferences, the same file
 * EmvenueUtility reads the patron info from. Inbox failures are turned into EmkitErrorCode values
 * by HTTP status.
 */
package com.alnovex.initv2;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnovex.initv2.core.EmKitInitListener;
import com.alnovex.initv2.core.InitConfig;
import com.alnovex.initv2.core.InitCore;
import com.alnovex.initv2.core.SignOutListener;
import com.alnovex.initv2.holder.EmkitInboxNotifier;
import com.alnovex.initv2.holder.EmkitInternalInitNotifier;
import com.alnovex.initv2.holder.EmkitUpdateUserNotifier;
import com.alnovex.initv2.holder.LanmefenProxyNotifier;
import com.alnovex.initv2.holder.NotificationCatNotifier;
import com.alnovex.initv2.holder.NotificationCategoriesNotifier;
import com.alnovex.initv2.holder.UserDetailsNotifier;
import com.alnovex.initv2.holder.UserSignInNotifier;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.initv2.model.EmkitMessageObjectData;
import com.alnovex.initv2.model.EmkitProxyRequestObject;
import com.alnovex.initv2.model.NotificationCategory;
import com.alnovex.initv2.model.NotificationCategoryObject;
import com.alnovex.initv2.model.UserAppData;
import com.alnovex.initv2.retrofit.ApiClient;
import com.alnovex.initv2.retrofit.ApiInterface;
import com.alnovex.initv2.utility.LanmefenProxyApiService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SDK's init front: SDK init, the user's data on the init server, sign-out there, the proxy,
 * the inbox and notification settings, and the values that the SDK's screens share (appearance,
 * Ticketmaster member info, the pending sign-in notifier). One per process; results arrive on the
 * main thread.
 */
public class EmkitInitMaster {

    /**
     * The same preferences file that EmvenueUtility reads patronInfo from.
     */
    private static final String PREFS = "emkit_info";
    private static final String TM_MEMBER_INFO = "tmMemberInfo";
    private static final String APPEARANCE_CONFIG = "emkit_appearance_config";
    private static final String NOTIFICATION_FLAG = "notificationFlag";

    /**
     * Created lazily by getInstance, and the context of any later call is ignored.
     */
    private static EmkitInitMaster instance;

    private final Context context;
    private final InitCore initCore;
    private final SharedPreferences preferences;
    private UserSignInNotifier userSignInNotifier;

    private EmkitInitMaster(Context context) {
        this.context = context.getApplicationContext();
        // Built once and shared by every init, sign-out and profile-update call.
        initCore = InitConfig.buildInitCore(this.context);
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static EmkitInitMaster getInstance(Context context) {
        if (instance == null) {
            instance = new EmkitInitMaster(context);
        }
        return instance;
    }

    /**
     * Registers this device (and the signed-in identity, if any) with the init server, which
     * stores the SDK user id and the application config.
     */
    public void initEmkit(String identityGuid, final EmkitInternalInitNotifier notifier) {
        // The notifier may be null, and then the result is dropped.
        initCore.initEmKit(identityGuid, new EmKitInitListener() {
            @Override
            public void onSuccess() {
                if (notifier != null) {
                    notifier.emkitInitSuccess();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // The failure message is not passed on to the notifier.
                if (notifier != null) {
                    notifier.emkitInitFailure();
                }
            }
        });
    }

    /** Signs the SDK user out on the server; the caller clears local data once it succeeds. */
    public void emKitLogOut(SignOutListener listener) {
        initCore.emKitUserLogOut(listener);
    }

    public void updateUserInfo(String appUserId, Map<String, String> profileProperties, EmkitUpdateUserNotifier notifier) {
        // Sends only the profile properties, with no external ids, and reports the result to the
        // notifier.
        initCore.updateUserInfo(appUserId, profileProperties, null, notifier);
    }

    /** Links the venue's app user id (and the identity GUID, when signed in) to the SDK user. */
    public void updateUserInfo(String appUserId, String identityGuid) {
        Map<String, String> externalIds = null;
        // Without an identity, only the app user id is sent, with no external ids.
        if (identityGuid != null) {
            externalIds = new HashMap<>();
            externalIds.put("Identity_GUID", identityGuid);
        }
        initCore.updateUserInfo(appUserId, null, externalIds, null);
    }

    /** Sends the given ids as the user's external ids. */
    public void updateExternalObject(Map<String, String> externalIds) {
        // Sends external ids only, and no result is reported.
        initCore.updateUserInfo(null, null, externalIds, null);
    }

    /** Hands the user's details on as JSON, which reads as an UpdateUser. */
    public void getUserDetails(final UserDetailsNotifier notifier) {
        String userId = initCore.getVzUserId();
        if (userId == null) {
            // Fails synchronously, before any request, when init has stored no SDK user id.
            notifier.onUserDetailsFailure();
            return;
        }
        api().getUserDetails(userId).enqueue(new Callback<UserAppData>() {
            @Override
            public void onResponse(Call<UserAppData> call, Response<UserAppData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The parsed body is turned back into a JSON string with Gson.
                    notifier.onUserDetailsSuccess(new Gson().toJson(response.body()));
                } else {
                    notifier.onUserDetailsFailure();
                }
            }

            @Override
            public void onFailure(Call<UserAppData> call, Throwable t) {
                notifier.onUserDetailsFailure();
            }
        });
    }

    /** Keeps the flag ("1" on, "0" off) and sends it as the user's NotificationsEnabled property. */
    public void setNotificationFlag(String flag) {
        // The flag is stored before the server update, so it stays stored even if that update
        // fails; the update reports no result.
        preferences.edit().putString(NOTIFICATION_FLAG, flag).apply();
        Map<String, String> profile = new HashMap<>();
        profile.put("NotificationsEnabled", flag);
        initCore.updateUserInfo(null, profile, null, null);
    }

    public void getNotificationCategories(final NotificationCategoriesNotifier notifier) {
        String userId = initCore.getVzUserId();
        if (userId == null) {
            notifier.onFailure("No SDK user id");
            return;
        }
        api().getNotificationCategories(userId).enqueue(new Callback<List<NotificationCategoryObject>>() {
            @Override
            public void onResponse(Call<List<NotificationCategoryObject>> call, Response<List<NotificationCategoryObject>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    notifier.onSuccess(response.body());
                } else {
                    // The status is put into the message, for example "Error 404".
                    notifier.onFailure("Error " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<NotificationCategoryObject>> call, Throwable t) {
                // String.valueOf turns a null message into "null" instead of throwing.
                notifier.onFailure(String.valueOf(t.getMessage()));
            }
        });
    }

    public void setNotificationCategories(List<NotificationCategory> categories, final NotificationCatNotifier notifier) {
        String userId = initCore.getVzUserId();
        if (userId == null) {
            notifier.onFailure("No SDK user id");
            return;
        }
        api().setNotificationCategories(userId, categories).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Three outcomes: a successful JSON body goes to onSuccess, a read or JSON error
                // goes to onFailure with its message, and anything else falls through to "Error
                // <code>". Example: a 204 with no body gives "Error 204".
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        notifier.onSuccess(new JSONObject(response.body().string()));
                        return;
                    }
                } catch (IOException | JSONException e) {
                    notifier.onFailure(String.valueOf(e.getMessage()));
                    return;
                }
                notifier.onFailure("Error " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifier.onFailure(String.valueOf(t.getMessage()));
            }
        });
    }

    public void saveTMMemberInfo(String memberInfo) {
        // Stored exactly as given, with no parsing.
        preferences.edit().putString(TM_MEMBER_INFO, memberInfo).apply();
    }

    public String getTMMemberInfo() {
        return preferences.getString(TM_MEMBER_INFO, null);
    }

    public void clearTMMemberInfo() {
        preferences.edit().remove(TM_MEMBER_INFO).apply();
    }

    public void setUserSignInNotifier(UserSignInNotifier notifier) {
        // Held only in memory, so it is lost with the process, and a new notifier replaces the old
        // one.
        userSignInNotifier = notifier;
    }

    public UserSignInNotifier getUserSignInNotifier() {
        return userSignInNotifier;
    }

    /** Sends the request through the proxy of the given app, with the user's JWT if it asks. */
    public void invokeProxyAPI(String appId, String userToken, EmkitProxyRequestObject requestObject, LanmefenProxyNotifier notifier) {
        // A new proxy service is created for every request.
        new LanmefenProxyApiService(context).getResponseFromProxy(appId, userToken, requestObject, notifier);
    }

    public void saveEMWalletAppearenceConfig(EmkitAppearanceConfig config) {
        // Stored as JSON, and getAppearanceConfig parses it back on each call, so every call
        // returns a new object.
        preferences.edit().putString(APPEARANCE_CONFIG, new Gson().toJson(config)).apply();
    }

    /** Null until the app has set an appearance. */
    public EmkitAppearanceConfig getAppearanceConfig() {
        String json = preferences.getString(APPEARANCE_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, EmkitAppearanceConfig.class);
    }

    /** The user's inbox messages up to the given day, optionally of one type or matching a text. */
    public void getInboxMessagesDetails(final EmkitInboxNotifier notifier, String date, String type, String searchText) {
        String userId = initCore.getVzUserId();
        if (userId == null) {
            notifier.failure(EmkitErrorCode.Unauthorized);
            return;
        }
        // Null or empty arguments are left out of the query. Example: only a date gives
        // {date=...}.
        Map<String, String> query = new HashMap<>();
        putIfPresent(query, "date", date);
        putIfPresent(query, "type", type);
        putIfPresent(query, "search", searchText);
        api().getInboxMessages(userId, query).enqueue(new Callback<EmkitMessageObjectData>() {
            @Override
            public void onResponse(Call<EmkitMessageObjectData> call, Response<EmkitMessageObjectData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    notifier.success(response.body());
                } else {
                    // The HTTP status is mapped to an error code by errorFor.
                    notifier.failure(errorFor(response.code()));
                }
            }

            @Override
            public void onFailure(Call<EmkitMessageObjectData> call, Throwable t) {
                // A network failure is always reported as SERVER_ERROR.
                notifier.failure(EmkitErrorCode.SERVER_ERROR);
            }
        });
    }

    public void getUnReadInboxDetails(final EmkitInboxNotifier notifier) {
        String userId = initCore.getVzUserId();
        if (userId == null) {
            notifier.failure(EmkitErrorCode.Unauthorized);
            return;
        }
        api().getUnreadCount(userId).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The body is the unread count.
                    notifier.success(response.body());
                } else {
                    notifier.failure(errorFor(response.code()));
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                notifier.failure(EmkitErrorCode.SERVER_ERROR);
            }
        });
    }

    public void getDeleteInboxDetails(String messageId, EmkitInboxNotifier notifier) {
        String userId = initCore.getVzUserId();
        if (userId == null) {
            notifier.failure(EmkitErrorCode.Unauthorized);
            return;
        }
        // Single and bulk deletes share plainCallback, which reports success without a body.
        api().deleteMessage(userId, messageId).enqueue(plainCallback(notifier));
    }

    public void deleteMessages(String[] messageIds, EmkitInboxNotifier notifier) {
        String userId = initCore.getVzUserId();
        if (userId == null) {
            notifier.failure(EmkitErrorCode.Unauthorized);
            return;
        }
        api().deleteMessages(userId, Arrays.asList(messageIds)).enqueue(plainCallback(notifier));
    }

    private static Callback<ResponseBody> plainCallback(final EmkitInboxNotifier notifier) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any 2xx counts as success, and the body is ignored.
                if (response.isSuccessful()) {
                    notifier.success();
                } else {
                    notifier.failure(errorFor(response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifier.failure(EmkitErrorCode.SERVER_ERROR);
            }
        };
    }

    /**
     * Returns the first code whose type code equals the status, and a status that no code carries
     * falls back to SERVER_ERROR.
     */
    private static EmkitErrorCode errorFor(int status) {
        for (EmkitErrorCode code : EmkitErrorCode.values()) {
            if (code.getTypeCode() == status) {
                return code;
            }
        }
        return EmkitErrorCode.SERVER_ERROR;
    }

    private static void putIfPresent(Map<String, String> map, String key, String value) {
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }
    }

    /**
     * Each call creates the ApiInterface again from ApiClient.getVenueClient().
     */
    private static ApiInterface api() {
        return ApiClient.getVenueClient().create(ApiInterface.class);
    }
}
