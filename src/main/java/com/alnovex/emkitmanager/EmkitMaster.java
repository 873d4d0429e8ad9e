/*
 * A singleton facade that runs and re-runs SDK initialisation, signs users in and out, opens
 * venue, wallet, map, ticket and transport screens, streams live score and stats over sockets, and
 * routes deep links and inbox actions. getInstance(Context) must come first: it stores the static
 * context that later calls read, and it builds the shared managers. Initialisation passes an
 * optional permission check and a heartbeat into initEmkit. Success arrives in emkitInitSuccess,
 * which creates the app user and, depending on resource flags, starts proximity and the sync job.
 * loginUser and the token logins built on it end in logSignInEvent, which re-initialises for the
 * user and finishes in finalNexusStep.
 */
package com.alnovex.emkitmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.alnovex.cardsmanager.CardListActivity;
import com.alnovex.cardsmanager.EmkitCardsMaster;
import com.alnovex.emkitmanager.emkit.EmkitAboutActivity;
import com.alnovex.emkitmanager.emkit.holder.CheckNetworkAvailabilityNotifier;
import com.alnovex.emkitmanager.emkit.holder.EmExternalServiceType;
import com.alnovex.emkitmanager.emkit.holder.EmViewType;
import com.alnovex.emkitmanager.emkit.holder.EmkitPermissionsNotifier;
import com.alnovex.emkitmanager.emkit.holder.EmkitSearchNotifier;
import com.alnovex.emkitmanager.emkit.holder.EmkitSignInNotifier;
import com.alnovex.emkitmanager.emkit.holder.EmkitTransportConfigNotifier;
import com.alnovex.emkitmanager.emkit.holder.EmkitUserSigninNotifier;
import com.alnovex.emkitmanager.emkit.holder.EmkitUserSignoutNotifier;
import com.alnovex.emkitmanager.emkit.holder.EmviewDisplayNotifier;
import com.alnovex.emkitmanager.emkit.holder.ExternalLoginNotifier;
import com.alnovex.emkitmanager.emkit.holder.LogoutNotifier;
import com.alnovex.emkitmanager.emkit.holder.SDKPermissionsNotifier;
import com.alnovex.emkitmanager.holder.EmkitFacebookObject;
import com.alnovex.emkitmanager.utils.DeepLinks;
import com.alnovex.emkitmanager.utils.EmkitApiService;
import com.alnovex.emkitmanager.utils.EmkitEventBusManager;
import com.alnovex.emkitmanager.utils.EmkitForegroundMaster;
import com.alnovex.emkitmanager.utils.EmkitUtility;
import com.alnovex.emkitproximity.EmkitGeoMaster;
import com.alnovex.emkitproximity.ProximityMaster;
import com.alnovex.emkitproximity.holder.BeaconProximityEnum;
import com.alnovex.emkitproximity.holder.EmkitSightedPlaces;
import com.alnovex.emkitproximity.holder.EmkitUserPlacesUpdatedNotifer;
import com.alnovex.emkitproximity.holder.GimbalProximityConfig;
import com.alnovex.emkitproximity.notifier.EmkitUserPlacesNotifier;
import com.alnovex.emkitproximity.utils.EmkitPermissionHelper;
import com.alnovex.emvenue.EmVenueExperienceActivity;
import com.alnovex.emvenue.EmvenueMaster;
import com.alnovex.emvenue.holder.EmVenueStoryDetailsNotifier;
import com.alnovex.emvenue.holder.EmVenueStoryFeedNotifier;
import com.alnovex.emvenue.holder.EmVenueViewDisplayNotifier;
import com.alnovex.emvenue.holder.EmkitLiveScoreNotifier;
import com.alnovex.emvenue.holder.EmkitLiveStatsNotifier;
import com.alnovex.emvenue.holder.EmkitTMMemberNotifier;
import com.alnovex.emvenue.holder.EmvendorLiveScoreNotifier;
import com.alnovex.emvenue.holder.EmvenueLiveStatsNotifier;
import com.alnovex.emvenue.holder.EmvenueLiveStatsResponse;
import com.alnovex.emvenue.holder.EmvenueScheduleInfoNotifier;
import com.alnovex.emvenue.holder.EmvenueSightedPlaces;
import com.alnovex.emvenue.holder.GetAppUserID;
import com.alnovex.emvenue.holder.GetEventByQueryNotifier;
import com.alnovex.emvenue.holder.MenuListNotifier;
import com.alnovex.emvenue.holder.PermissionNotifier;
import com.alnovex.emvenue.holder.TmSegmentsNotifier;
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster;
import com.alnovex.emvenue.mobileordering.utils.OrderUtils;
import com.alnovex.emvenue.model.AppUserObject;
import com.alnovex.emvenue.model.EmAppUserInfo;
import com.alnovex.emvenue.model.EmVenueMenuResponse;
import com.alnovex.emvenue.model.EmkitLiveScoreResponse;
import com.alnovex.emvenue.model.EmvenueEvents;
import com.alnovex.emvenue.model.EmvenueScheduleInformation;
import com.alnovex.emvenue.model.GameStatus;
import com.alnovex.emvenue.model.TMMemberInfo;
import com.alnovex.emvenue.model.UpdateTicketMasterEmkit;
import com.alnovex.emvenue.model.VenueMenuItem;
import com.alnovex.emvenue.pwa.tickets.EmVenueTicketMaster;
import com.alnovex.emvenue.pwa.tickets.model.CloseCart;
import com.alnovex.emvenue.tickets.EmVenue;
import com.alnovex.emvenue.tickets.EmVenueViewType;
import com.alnovex.emvenue.tickets.EmkitPlace;
import com.alnovex.emvenue.tickets.EmkitTransportConfig;
import com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster;
import com.alnovex.emvenue.tickets.EmvenueTicketEventList;
import com.alnovex.emvenue.tickets.EmvenueTicketEvents;
import com.alnovex.emvenue.tickets.notifier.EmvenueTicketEventListNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpSignInNotifier;
import com.alnovex.emvenue.utils.VZAccessPageHandler;
import com.alnovex.emvenue.utils.VenueAPIService;
import com.alnovex.emvenue.websocket.EmkitLiveScoreSocket;
import com.alnovex.emvenue.websocket.EmkitLiveStatsSocket;
import com.alnovex.emvenue.websocket.GameScore;
import com.alnovex.emvenue.websocket.GameStats;
import com.alnovex.emvenue.websocket.LiveScoreListener;
import com.alnovex.emvenue.websocket.LiveStatsListener;
import com.alnovex.initv2.EmWebViewFragment;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.EmkitInstance;
import com.alnovex.initv2.core.ApplicationDataListener;
import com.alnovex.initv2.core.DeviceInfoListener;
import com.alnovex.initv2.core.InitConfig;
import com.alnovex.initv2.core.InitCore;
import com.alnovex.initv2.core.SignOutListener;
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier;
import com.alnovex.initv2.holder.EmkitHandleActionNotifier;
import com.alnovex.initv2.holder.EmkitInboxNotifier;
import com.alnovex.initv2.holder.EmkitInitNotifier;
import com.alnovex.initv2.holder.EmkitInternalInitNotifier;
import com.alnovex.initv2.holder.EmkitMapOrderNotifier;
import com.alnovex.initv2.holder.EmkitUpdateUserNotifier;
import com.alnovex.initv2.holder.NotificationCatNotifier;
import com.alnovex.initv2.holder.NotificationCategoriesNotifier;
import com.alnovex.initv2.holder.TpSiginNotifier;
import com.alnovex.initv2.holder.UserDetailsNotifier;
import com.alnovex.initv2.holder.UserSignInNotifier;
import com.alnovex.initv2.holder.LanmefenProxyNotifier;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.initv2.model.EmkitMessageObject;
import com.alnovex.initv2.model.EmkitProxyEnum;
import com.alnovex.initv2.model.EmkitProxyRequestObject;
import com.alnovex.initv2.model.MenuJsonData;
import com.alnovex.initv2.model.NotificationCategory;
import com.alnovex.initv2.model.UpdateUser;
import com.alnovex.initv2.model.UserCurrentPlaces;
import com.alnovex.initv2.model.UserProfile;
import com.alnovex.initv2.new_model.ApplicationData;
import com.alnovex.initv2.new_model.DeviceData;
import com.alnovex.initv2.new_model.ProximityServices;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.mapsmanager.EmkitMapsMaster;
import com.alnovex.mapsmanager.model.GetPoiListForLocationNotifier;
import com.alnovex.venueidentity.LanmefenIdentityManager;
import com.alnovex.venueidentity.core.IdentityConfig;
import com.alnovex.venueidentity.core.IdentityCore;
import com.alnovex.venueidentity.holder.IdentityProfilePictureNotifier;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venueidentity.holder.ResetPasswordNotifier;
import com.alnovex.venueidentity.holder.TMSignUpNotifier;
import com.alnovex.venueidentity.holder.UserInfoNotifier;
import com.alnovex.venueidentity.holder.VzLoginNotifier;
import com.alnovex.venueidentity.holder.WalletServiceNotifier;
import com.alnovex.venueidentity.model.EmvUserData;
import com.alnovex.venueidentity.model.IdentityClaimsObject;
import com.alnovex.venueidentity.model.IdentityGroupObject;
import com.alnovex.venueidentity.model.IdentityLoginType;
import com.alnovex.venueidentity.model.IdentitySignUpData;
import com.alnovex.venueidentity.model.IdentitySignUpRequest;
import com.alnovex.venueidentity.model.IdentitySignUpUser;
import com.alnovex.venueidentity.model.IdentityTMSignUpData;
import com.alnovex.venueidentity.model.IdentityUserObject;
import com.alnovex.venueidentity.model.ProfileProperty;
import com.alnovex.venueidentity.model.UpdateUserObject;
import com.alnovex.venueidentity.model.UserInfo;
import com.alnovex.venueidentity.model.VzUserProfile;
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprAuthenticationNotifier;
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprByReservationIdNotifier;
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprInitReservationsNotifier;
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprReservationsNotifier;
import com.alnovex.venueidentity.utils.IdentityAPIService;
import com.alnovex.venueidentity.utils.IdentityUtility;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.WalletServicesManager;
import com.alnovex.venuewallet.holder.PrepareWalletNotifier;
import com.alnovex.venuewallet.model.AppCustomData;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.ordering.ExternalLocationData;
import com.alnovex.venuewallet.model.ordering.ExternalLocationProxyResponse;
import com.alnovex.venuewallet.model.ordering.PayCheckoutResponse;
import com.alnovex.venuewallet.model.ordering.PayError;
import com.alnovex.venuewallet.notifiers.EcommerceWalletPayNotifier;
import com.alnovex.venuewallet.notifiers.VenueProxyNotifier;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.logs.Logger;

import java.io.Serializable;
import java.nio.channels.CompletionHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Each interface routes one kind of callback back here. GetAppUserID lets createAppUser hand this
 * object to the venue master and receive the app user id. EmkitInternalInitNotifier lets the
 * heartbeat's initEmkit calls report to emkitInitSuccess. PermissionNotifier lets a permission
 * result reach the pending permissionsNotifier.
 */
public class EmkitMaster implements GetAppUserID, EmkitInternalInitNotifier, PermissionNotifier, Serializable {

    /**
     * Set only on the first getInstance(Context) call and never cleared, so getInstance() returns
     * null until then and the same object afterwards.
     */
    public static EmkitMaster emkitInitMaster;
    /**
     * Host listener given to initSDK or to the two-argument init. It receives sdkInitSuccess after
     * base initialisation, after the recent-init branch of initHeartBeatNew and after sign-in
     * re-initialisation. logSignedOutEvent sets it back to null.
     */
    private EmkitInitNotifier externalInitNotifier = null;
    /**
     * Shared by all calls and overwritten by every getInstance(Context) and createAppUser call.
     * The context passed most recently is the one used afterwards, including inside callbacks that
     * run later.
     */
    public static Context context;
    /**
     * Profile values collected across calls of the four-argument logSignInEvent. Entries are added
     * or overwritten but never removed here, so keys from an earlier sign-in remain in later ones.
     */
    private Map<String,String> tmpProfileData = new HashMap<>();
    /**
     * Event found by isEmVenueEvent. Both display methods reset it to null first, so promo and
     * transport data come only from the event id of the current call.
     */
    private EmvenueTicketEvents lanmefenEvent = null;
    /**
     * False until startSchedulingJobs runs. After that, heartbeats and permission successes
     * re-enqueue the sync job whenever beacon services are on.
     */
    private boolean jobFlag = false;
    private String fromData = "", facebookID = "", facebookToken = "";
    private Map<String,String> sessionUserData = new HashMap<>();
    /**
     * Last event returned by the external-id lookup in displayeMVenueView. A later map request for
     * the same id is accepted through it even when the id is not in the cached event list.
     */
    private EmvenueEvents mapPastEvent = null;
    /**
     * Built once in the constructor and used for application info, device info and the time of the
     * last init.
     */
    private InitCore initManager;
    /**
     * Created in the constructor only on a non-server app, so on a server app it stays null until
     * saveLocatorData or processLocatorData replaces it. getLocatorData does nothing while it is
     * null.
     */
    private ExternalLocationData locationData;
    /**
     * Venue master from the constructor. Its app user id is the id under which updateUserInfo
     * sends changes and geteMVenueMenuParams builds menu requests.
     */
    private EmvenueMaster emvenueMaster;
    private int refetchCount = -1;
    //Live Score & Stats
    private String messageQueuePath;
    private EmkitLiveScoreSocket liveScoreSocket;

    /**
     * Replaced on every getLiveScore call. Socket updates and failures report to the latest
     * notifier through updateScore.
     */
    private EmkitLiveScoreNotifier liveScoreNotifier;
    /**
     * The flow waiting for a permission result. init, initNew and getSDKPermissions store their
     * notifier here and pass the same object to startPermissions, which is how onPermissionSuccess
     * and onPermissionFailure later find it.
     */
    private EmkitPermissionsNotifier permissionsNotifier;
    /**
     * Cleared by handleDeepLink(String, …) and by both callWalletAPI overloads. When set,
     * unAuthorizedError reports to it in preference to walletAPINotifier.
     */
    private EmkitDeeplinkNotifier deeplinkNotifier;
    /**
     * Notifier of the latest callWalletAPI(PrepareWalletNotifier) call, kept so unAuthorizedError
     * can report to it. The no-argument overload clears it.
     */
    private PrepareWalletNotifier walletAPINotifier;
    /**
     * Latest custom data set through setAppCustomData, which also passes it to the wallet and
     * ticket managers.
     */
    private AppCustomData appCustomData;
    /**
     * Identity core from the constructor. Sign-in, sign-up, access-token, auth-header and auto
     * sign-in calls go through it.
     */
    private IdentityCore identityManager;

    /**
     * Runs only from getInstance(Context), after the static context has been set, which
     * performSingularOperation relies on. The is_server_app resource decides whether event bus
     * wiring and location data are set up. The init, identity and venue managers are built in both
     * cases.
     */
    private EmkitMaster(Context context) {
        if(context.getString(R.string.is_server_app).equalsIgnoreCase("0")) {
            locationData = new ExternalLocationData();
            performSingularOperation();
        }
        initManager = InitConfig.buildInitCore(context);
        identityManager = IdentityConfig.buildIdentityCore(context);
        emvenueMaster = EmvenueMaster.getInstance(context);
    }
    /**
     * Registers the SDK event bus manager, then registers the application context as an EventBus
     * subscriber. The isRegistered check matters because EventBus throws when the same subscriber
     * is registered twice; startGimbalRoutine repeats the same guarded registration.
     */
    private void performSingularOperation() {
        EmkitEventBusManager.getInstance(context).registerEventBus();
        if(!EventBus.getDefault().isRegistered(context.getApplicationContext())) {
            EventBus.getDefault().register(context.getApplicationContext());
        }
    }
    /**
     * Every call replaces the static context, even when the instance already exists. The instance
     * itself is built only on the first call, with the context given then.
     */
    public static EmkitMaster getInstance(Context context) {
        EmkitMaster.context = context;
        if (emkitInitMaster == null) {
            emkitInitMaster = new EmkitMaster(context);
        }
        return emkitInitMaster;
    }
    /**
     * Returns null until getInstance(Context) has run once. handleMessageAction's deeplink branch
     * goes through this overload.
     */
    public static EmkitMaster getInstance() {
        return emkitInitMaster;
    }
    /**
     * Reassigned by each method that writes preferences, so it holds the emkit_info file or the
     * ordering file, whichever was opened last.
     */
    private SharedPreferences sharedpreferences;

    /**
     * Sets jobFlag so later heartbeats and permission successes keep the job scheduled, then
     * enqueues it now.
     */
    public void startSchedulingJobs() {
        jobFlag = true;
        startInternalJobs();
    }
    private void startInternalJobs() {
        scheduleJob();
    }

    /**
     * Enqueues EmkitSyncJob as unique periodic work of that name. REPLACE cancels any existing
     * work with the name and schedules this request, so repeated calls leave one job with a
     * restarted schedule. WorkManager raises any period below its 15-minute minimum to 15 minutes,
     * so the 5 minutes given here runs as 15.
     */
    private void scheduleJob(){
        PeriodicWorkRequest workRequest =
                new PeriodicWorkRequest.Builder(EmkitSyncJob.class, 5, TimeUnit.MINUTES)
                        .addTag("EmkitSyncJob")
                        .build();
        WorkManager.getInstance(context).
                enqueueUniquePeriodicWork("EmkitSyncJob",
                        ExistingPeriodicWorkPolicy.REPLACE,workRequest);
    }

    /**
     * Starts the venue module first. initHeartBeat then runs at once, or, when proximity
     * monitoring is "on", only after the permission notifier succeeds; a refused permission ends
     * this initialisation. getApplicationData is called straight after in both cases, without
     * waiting for the permission result.
     */
    public void init(HashMap<String, Object> parameters) {
        initEmvenue();
        if(context.getResources().getString(R.string.emkit_proximity_monitoring).equalsIgnoreCase("on")) {
            permissionsNotifier = new EmkitPermissionsNotifier() {
                @Override
                public void onSuccess() {
                    initHeartBeat(parameters);

                }

                @Override
                public void onFailure() {
                    return;
                }
            };
            startPermissions(permissionsNotifier);
        }else {
            initHeartBeat(parameters);
        }
        getApplicationData();
    }

    public EmkitDeeplinkNotifier getDeeplinkNotifier(){ return deeplinkNotifier;}

    public void setDeeplinkNotifier(EmkitDeeplinkNotifier deeplinkNotifier){ this.deeplinkNotifier = deeplinkNotifier; }

    /**
     * Same order as init, but continues with initHeartBeatNew, which can report a stored user id
     * without a new initialisation.
     */
    public void initNew(HashMap<String, Object> parameters) {
        initEmvenue();
        if(context.getResources().getString(R.string.emkit_proximity_monitoring).equalsIgnoreCase("on")) {
            permissionsNotifier = new EmkitPermissionsNotifier() {
                @Override
                public void onSuccess() {
                    initHeartBeatNew(parameters);

                }

                @Override
                public void onFailure() {
                    return;
                }
            };
            startPermissions(permissionsNotifier);
        }else {
            initHeartBeatNew(parameters);
        }
        getApplicationData();
    }

    /**
     * Logs out through EmkitInitMaster first and runs logSignedOutEvent only after that succeeds.
     * The listener then gets onSuccess, a fixed message when the local sign-out throws, or the
     * first step's own message when the remote logout fails. A null listener is allowed.
     */
    public void signOut(SignOutListener listener) {
        EmkitInitMaster.getInstance(context).emKitLogOut(new SignOutListener() {
            @Override
            public void onSuccess() {
                EmkitMaster.this.logSignedOutEvent(new EmkitUserSignoutNotifier() {
                    @Override
                    public void signoutSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void signoutFailed() {
                        if (listener != null) {
                            listener.onFailure("Error signing out. Please try again later.");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                if (listener != null) {
                    listener.onFailure(message);
                }
            }
        });
    }

    /**
     * Pushes the host parameters into EmkitInstance, then starts initEmkit with this object as
     * listener. A successful init therefore continues in emkitInitSuccess and postInitFlow.
     */
    private void initHeartBeat(HashMap<String, Object> parameters) {
        // The job is re-enqueued here only when beacon services are on and startSchedulingJobs has
        // already run once in this process, since jobFlag starts false.
        if (context.getResources().getString(R.string.emkit_beacon_services_flag).equalsIgnoreCase("on")) {
            if (jobFlag) {
                startInternalJobs();
            }
        }
        String token = null;
        // Stays 0 unless an anonymous_user entry is true, so callers of init(parameters) that omit
        // it are not treated as anonymous.
        int anonymousUser = 0;
        if (parameters != null && parameters.size() > 0) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                // Keys match in any letter case, and values are cast to the expected type. A
                // deviceToken that is not a String, or a notificationIcon or anonymous_user of
                // another type, throws ClassCastException. A null icon or flag throws
                // NullPointerException on unboxing.
                if (entry.getKey().toString().equalsIgnoreCase("deviceToken")) {
                    token = (String) entry.getValue();
                }
                if (entry.getKey().toString().equalsIgnoreCase("notificationIcon")) {
                    int notificationIcon = (int) entry.getValue();
                    EmkitInstance.getInstance(context).setNotificationIcon(notificationIcon);
                }
                if (entry.getKey().toString().equalsIgnoreCase("anonymous_user")) {
                    anonymousUser = (boolean) entry.getValue()?1:0;
                }
            }
            // These calls run only for a non-empty map. With null or empty parameters the stored
            // anonymous flag and device id are left as they were, and startEmkitWithValues is not
            // called.
            EmkitInstance.getInstance(context).setAnonymousUser(anonymousUser);
            if (token != null) {
                EmkitInstance.getInstance(context).deviceId(token);
            }
            EmkitInstance.getInstance(context).startEmkitWithValues();
        }
        // initEmkit runs only when there is an identity GUID, a stored SDK user id or an anonymous
        // request. Otherwise the heartbeat ends here and emkitInitSuccess is not reached.
        if(IdentityUtility.getInstance(context).getIdentityGUID()!=null || getSDKUserId()!=null ||anonymousUser!=0) {
            EmkitInitMaster.getInstance(context).initEmkit(IdentityUtility.getInstance(context).getIdentityGUID(), this);
        }
    }

    /**
     * Same parameter handling as initHeartBeat. It then chooses between a fresh init and an
     * immediate report, based on the stored SDK user id and the age of the last init.
     */
    private void initHeartBeatNew(HashMap<String, Object> parameters) {
        if(context.getResources().getString(R.string.emkit_beacon_services_flag).equalsIgnoreCase("on")) {
            if (jobFlag) {
                startInternalJobs();
            }
        }
        String token = null;
        int anonymousUser = 0;
        if (parameters != null && parameters.size() > 0) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                if (entry.getKey().toString().equalsIgnoreCase("deviceToken")) {
                    token = (String) entry.getValue();
                }
                if (entry.getKey().toString().equalsIgnoreCase("notificationIcon")) {
                    int notificationIcon = (int) entry.getValue();
                    EmkitInstance.getInstance(context).setNotificationIcon(notificationIcon);
                }
                if (entry.getKey().toString().equalsIgnoreCase("anonymous_user")) {
                    anonymousUser = (boolean) entry.getValue()?1:0;
                }
            }
            EmkitInstance.getInstance(context).setAnonymousUser(anonymousUser);
            if (token != null) {
                EmkitInstance.getInstance(context).deviceId(token);
            }
            EmkitInstance.getInstance(context).startEmkitWithValues();
        }
        // With no stored SDK user id a fresh init always runs, using whatever identity GUID is
        // stored, which may be null.
        if (getSDKUserId()==null) {
            EmkitInitMaster.getInstance(context).initEmkit(IdentityUtility.getInstance(context).getIdentityGUID(), this);
        } else {
            // The difference from the last init received time is compared with 24, as hours.
            // Example: with a user id stored and a last init 30 hours ago, 30 > 24 re-runs
            // initEmkit; at 10 hours the stored id is reported instead.
            double hrsDifference = EmkitUtility.getInstance(context).getLastInitDiff(initManager.getInitReceivedTime());
            // emkitInitSuccess is not called in the recent-init branch, so postInitFlow's app user
            // creation, proximity start and job scheduling do not run from there.
            if(hrsDifference > 24) {
                EmkitInitMaster.getInstance(context).initEmkit(IdentityUtility.getInstance(context).getIdentityGUID(), this);
            } else {
                // This branch reports only when externalInitNotifier is set. initSDK sets it
                // before calling initNew.
                if (externalInitNotifier != null) {
                    externalInitNotifier.sdkInitSuccess(getSDKUserId());
                }
            }
        }
    }

    /**
     * Fetches application info and posts a GimbalProximityConfig in START mode on the default
     * EventBus, but only when its proximity services return "1", in any case, from getGimbalBle.
     * Nothing is posted when initManager is null, when the info or its proximity services are
     * null, or when the request fails.
     */
    private void startGimbalRoutine() {
        if(initManager != null) {
            initManager.getApplicationInfo(new ApplicationDataListener() {
                @Override
                public void onSuccess(ApplicationData applicationData) {
                    if(applicationData != null) {
                        ProximityServices proximityServices = applicationData.getProximityServices();
                        if(proximityServices != null && proximityServices.getGimbalBle() != null && proximityServices.getGimbalBle().equalsIgnoreCase("1")) {
                            if(!EventBus.getDefault().isRegistered(context.getApplicationContext())) {
                                EventBus.getDefault().register(context.getApplicationContext());
                            }
                            GimbalProximityConfig gimbalProximityConfig = new GimbalProximityConfig();
                            gimbalProximityConfig.setMode(BeaconProximityEnum.START.getTypeCode());
                            EventBus.getDefault().post(gimbalProximityConfig);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
    }

    /**
     * Stores the host listener, forces anonymous_user to true in the caller's map and runs
     * initNew, so initHeartBeatNew always sees anonymousUser as 1. parameters must be non-null and
     * mutable, because put is called on it.
     */
    public void initSDK (HashMap<String, Object> parameters, EmkitInitNotifier emkitInitNotifier){
        externalInitNotifier = emkitInitNotifier;
        parameters.put("anonymous_user",true);
        initNew(parameters);
    }
    /**
     * Passes the venue and app ids from resources to the venue master, then starts EmVenue. init
     * and initNew run it before anything else.
     */
    public void initEmvenue() {
        emvenueMaster.initVenue(context.getString(R.string.emvenue_venue_id),context.getString(R.string.emvenue_app_id));
        EmVenue.getInstance(context).initeMVenue();
    }
    /**
     * When location and storage permissions are both held, the notifier is answered synchronously.
     * Otherwise EmkitPermissionActivity is launched with type "regular" and the notifier is not
     * called here, so the flow resumes only through onPermissionSuccess or onPermissionFailure.
     */
    private void startPermissions(EmkitPermissionsNotifier notifier) {
        if(EmkitPermissionHelper.getInstance(context).verifyLocationPermission() && EmkitPermissionHelper.getInstance(context).verifySDCardPermission()){
            notifier.onSuccess();
        }else{
            Intent i = new Intent(context, EmkitPermissionActivity.class);
            Bundle extras = new Bundle();
            extras.putString("type", "regular");
            i.putExtras(extras);
            // NEW_TASK is required to start an activity from a non-activity context such as the
            // application. SINGLE_TOP reuses the activity if it is already on top instead of
            // stacking a copy.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * On a server app permissions are skipped and success is reported at once. Otherwise the
     * wrapper replaces permissionsNotifier, so a pending permission flow from init or initNew no
     * longer gets the result. On success the wrapper also re-enqueues the sync job when beacon
     * services are on and jobFlag is set.
     */
    public void getSDKPermissions (final SDKPermissionsNotifier myPermissionsNotifier){
        if(context.getString(R.string.is_server_app).equalsIgnoreCase("0")) {
            permissionsNotifier = new EmkitPermissionsNotifier() {
                @Override
                public void onSuccess() {
                    if (context.getResources().getString(R.string.emkit_beacon_services_flag).equalsIgnoreCase("on")) {
                        if (jobFlag) {
                            startInternalJobs();
                        }
                    }
                    myPermissionsNotifier.onSuccess();
                }

                @Override
                public void onFailure() {
                    myPermissionsNotifier.onFailure();
                }
            };
            startPermissions(permissionsNotifier);
        } else {
            myPermissionsNotifier.onSuccess();
        }
    }


    /**
     * Stores the host listener before init so that postInitFlow can report the SDK user id to it.
     */
    public void init (HashMap<String, Object> parameters, EmkitInitNotifier emkitInitNotifier){
        externalInitNotifier = emkitInitNotifier;
        init(parameters);
    }
    /**
     * notificationIcon defaults to -1, so a non-empty map without that key sets the icon to -1,
     * and a map without deviceToken passes null to deviceId. The user info update with null data
     * runs for any map, including null, and its result is ignored.
     */
    public void updateInitValues(HashMap<String, Object> parameters) {
        String token = null;
        int notificationIcon = -1;
        if(parameters != null && parameters.size() > 0) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                if (entry.getKey().toString().equalsIgnoreCase("deviceToken")) {
                    token = (String) entry.getValue();
                }
                if (entry.getKey().toString().equalsIgnoreCase("notificationIcon")) {
                    notificationIcon = (int) entry.getValue();
                }
            }
            EmkitInstance.getInstance(context).deviceId(token);
            EmkitInstance.getInstance(context).setNotificationIcon(notificationIcon);
        }
        updateUserInfo(null, new EmkitUpdateUserNotifier() {
            @Override
            public void onUpdateUserSuccess(String success) {

            }

            @Override
            public void onUpdateUserError() {

            }
        });
    }

    /**
     * Sends the changes under the venue app user id; null user data is allowed, as
     * updateInitValues shows. Without a context the notifier gets an error and no request is made.
     */
    public void updateUserInfo(Map<String, String> user, EmkitUpdateUserNotifier notifier) {
        if (context!=null) {
            EmkitInitMaster.getInstance(context).updateUserInfo(emvenueMaster.getAppUserId(), user, notifier);
        } else {
            if (notifier != null) {
                notifier.onUpdateUserError();
            }
        }
    }

    /**
     * Asks for details only once an SDK user id is stored, and otherwise fails at once. The
     * notifier must be non-null in both branches.
     */
    public void getUserInfo(UserDetailsNotifier notifier) {
        if(getSDKUserId()!=null) {
            EmkitInitMaster.getInstance(context).getUserDetails(notifier);
        } else {
            notifier.onUserDetailsFailure();
        }
    }

    /**
     * Returns the places sighted by the SDK
     * @return  return the sighted places list
     *
     * @sample ArrayList<EmkitSightedPlaces> sightedPlaces = EmkitMaster.getInstance(this).getSightedPlaces();
     */
    public ArrayList<EmkitSightedPlaces> getSightedPlaces() {
        // On a server app this returns null rather than an empty list. geteMVenueMenuParams and
        // getVenueSightedPlaces both check for null.
        if(context.getString(R.string.is_server_app).equalsIgnoreCase("0")) {
            ArrayList<EmkitSightedPlaces> placesList = ProximityMaster.getInstance(context).getSightedPlaces();
            return placesList;
        } else {
            return null;
        }
    }

    /**
     * Returns the sighted list sighted by the SDK
     * @return  return the sighted places list
     *
     * @sample String sightedList = EmkitMaster.getInstance(this).getSightedList();
     */
    public String getSightedList(){
        // Same server-app rule as getSightedPlaces: null on a server app, otherwise the proximity
        // master's sighted list as a string.
        if(context.getString(R.string.is_server_app).equalsIgnoreCase("0")) {
            String sightedList = ProximityMaster.getInstance(context).getSightedList();
            return sightedList;
        } else {
            return null;
        }
    }

    public void enableNotifications(boolean value) {
        // The flag is sent as the string "1" for true and "0" for false.
        EmkitInitMaster.getInstance(context).setNotificationFlag(value ? "1" : "0");
    }

    public void getNotificationCategories(NotificationCategoriesNotifier notifier) {
        EmkitInitMaster.getInstance(context).getNotificationCategories(notifier);
    }

    public void setNotificationCategories(List<NotificationCategory> categoryList, NotificationCatNotifier notifier) {
        EmkitInitMaster.getInstance(context).setNotificationCategories(categoryList, notifier);
    }

    /**
     * Null until an initialisation stores the user id, and cleared by logoutFromSDK.
     * initHeartBeat, initHeartBeatNew and getUserInfo treat null as not yet initialised.
     */
    public String getSDKUserId(){
        return InitV2Utility.getInstance(context).getEmp2UserId();
    }

    /**
     * Reached from initEmkit in the heartbeat paths only. The sign-in paths pass listeners of
     * their own and do not come here.
     */
    @Override
    public void emkitInitSuccess() {
        postInitFlow();
    }

    /**
     * Reports the user id to the host first, then registers the app user with the device id and
     * sessionUserData; the answer arrives in getAppUserIDSuccess or getAppUserIDFailure. Proximity
     * starts when beacon services are on. On a non-server app the beacon routine and the periodic
     * job start here without a permission check.
     */
    private void postInitFlow() {
        if(externalInitNotifier != null) {
            externalInitNotifier.sdkInitSuccess(getSDKUserId());
        }
        createAppUser(context, EmkitInstance.getInstance(context).getDeviceId(), sessionUserData);
        if(context.getResources().getString(R.string.emkit_beacon_services_flag).equalsIgnoreCase("on")) {
            ProximityMaster.getInstance(context).init();
        }
        if(context.getString(R.string.is_server_app).equalsIgnoreCase("0")) {
            startGimbalRoutine();
            startSchedulingJobs();
        }
    }

    @Override
    public void emkitInitFailure() {

    }

    /**
     * Calls the clear methods in order: init flag, anonymous flag, SDK user id, identity profile,
     * app user id, identity information, card cache and ordering preferences. It then writes
     * logout markers to emkit_info and clears the ticket and ordering caches. Any exception in
     * these steps reports onFailure(200, ""). The notifier is called synchronously and must be
     * non-null.
     */
    public void logoutFromSDK(LogoutNotifier notifier) {
        Logger.t("User Logout", "Login current user out");
        try {
            // true forces emkitInit to false whatever user id is stored.
            clearEmkitInitFlag(true);
            EmkitInstance.getInstance(context).setAnonymousUser(0);
            InitV2Utility.getInstance(context).clearEmp2UserId();
            identityManager.clearVzUserProfile();
            emvenueMaster.clearAppUserId();
            LanmefenIdentityManager.getInstance(context).clearIdentityInformation();
            VenueWalletManager.getInstance(context).clearCacheCardData();
            EmvenueMobileOrderMaster.getInstance(context).clearMobileOrderingPreferences();

            sharedpreferences = context.getSharedPreferences("emkit_info",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("tm_logout", "1");
            editor.putString("sg_logout", "1");
            // Passing null to putString removes the key, so patronInfo is deleted rather than
            // stored as empty.
            editor.putString("patronInfo", null);
            clearTicketsData();

            // The buy-tickets order number and timestamp are reset to "" and "0" instead of being
            // removed, so readers get these values rather than their own defaults.
            editor.putString("buytickets_ordernum", "");
            editor.putString("buytickets_timestamp", "0");

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so later reads in this process already see the logout markers.
            editor.apply();
            clearMobileOrderingData();
            // Make user logout successfully
            notifier.onSuccess("");
        } catch(Exception e) {
            notifier.onFailure(200, "");
        }
    }

    /**
     * Removes every key from the ordering preference file, which is separate from emkit_info.
     */
    private void clearMobileOrderingData() {
        sharedpreferences = context.getSharedPreferences(OrderUtils.ORDER_PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.apply();
    }

    private void clearEmkitInitFlag() {
        if(InitV2Utility.getInstance(context).getEmp2UserId() == null) {
            sharedpreferences = context.getSharedPreferences("emkit_info",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean("emkitInit", false);
            editor.apply();
        }
    }

    /**
     * Sets emkitInit to false only when flag is true. logSignInEvent passes the result of
     * comparing the stored anonymous value with "1".
     */
    private void clearEmkitInitFlag(boolean flag) {
        if(flag) {
            sharedpreferences = context.getSharedPreferences("emkit_info",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean("emkitInit", false);
            editor.apply();
        }
    }

    /**
     * Also replaces the static context with the one given; both callers pass the current static
     * context. The venue master answers through this object's GetAppUserID methods.
     */
    private void createAppUser(Context context, String deviceToken,  Map<String,String> userHash){
        EmkitMaster.context = context;
        Log.i("ContentValues", "createAppUser");
        EmvenueMaster.getInstance(context).createAppUser(deviceToken,userHash, this);

    }
    /**
     * Starts menu caching with the current sighted places and app user id, then links the new app
     * user id to the identity GUID through EmkitInitMaster.
     */
    @Override
    public void getAppUserIDSuccess(String appUserId) {
        Log.i("ContentValues", "getAppUserIDSuccess");
        emvenueMaster.initMenuCaching(geteMVenueMenuParams());
        EmkitInitMaster.getInstance(context).updateUserInfo(appUserId,IdentityUtility.getInstance(context).getIdentityGUID());
    }

    /**
     * Menu caching still starts on failure. geteMVenueMenuParams then falls back to "anonymous"
     * when no app user id is stored.
     */
    @Override
    public void getAppUserIDFailure() {
        emvenueMaster.initMenuCaching(geteMVenueMenuParams());
    }
    /**
     * Builds the menu request body from the names of the current sighted places and the app user
     * id. On a server app the sighted list is null, so the places list is empty. Example: no
     * stored app user id and places A and B give appUserId "anonymous" and two UserCurrentPlaces
     * named A and B.
     */
    private MenuJsonData geteMVenueMenuParams() {
        MenuJsonData menuJsonData = new MenuJsonData();
        ArrayList<UserCurrentPlaces> userCurrentPlaces = new ArrayList<UserCurrentPlaces>();
        ArrayList<EmkitSightedPlaces> sightedPlaces = EmkitMaster.getInstance(context).getSightedPlaces();
        if(sightedPlaces != null) {
            for (int i = 0; i < sightedPlaces.size(); i++) {
                UserCurrentPlaces u = new UserCurrentPlaces();
                u.setPlaceName(sightedPlaces.get(i).getPlace_name());
                userCurrentPlaces.add(u);
            }
        }
        String appUserId=emvenueMaster.getAppUserId();
        if(appUserId==null || appUserId.length()==0)
            appUserId="anonymous";

        menuJsonData.setAppUserId(appUserId);
        menuJsonData.setUserCurrentPlaces(userCurrentPlaces);
        return menuJsonData;
    }

    /**
     * Sends the term with the configured search categories, a fixed "false" flag and the API key
     * from resources. Page and result counts pass through unchanged.
     */
    public void getSearchResults (String searchTerm, int pageCount, int resultsCount,EmkitSearchNotifier search){
        EmkitApiService emkitApiService = new EmkitApiService(context);
        emkitApiService.getSearchResult(context.getString(R.string.emkit_search_categories), "false", context.getString(R.string.emkitAPIKey), searchTerm, pageCount, resultsCount, search);
    }

    /**
     * The three getMenuList overloads send the same JSON body from geteMVenueMenuParams. They
     * differ only in whether a menu mode and a virtual location id are added.
     */
    public void getMenuList( String menuMode,final  MenuListNotifier notifier){

        MenuJsonData menuJsonData = geteMVenueMenuParams();
        emvenueMaster.getMenuListById(menuMode, new Gson().toJson(menuJsonData), notifier);
    }

    public void getMenuList(String menuMode, String virtualLocationID, final MenuListNotifier notifier) {
        MenuJsonData menuJsonData = geteMVenueMenuParams();
        emvenueMaster.getMenuListById(menuMode,virtualLocationID, new Gson().toJson(menuJsonData), notifier);
    }

    public void getMenuList(final  MenuListNotifier notifier){

        MenuJsonData menuJsonData = geteMVenueMenuParams();
        emvenueMaster.getMenuList( new Gson().toJson(menuJsonData), notifier);
    }

    /**
     * Wraps the caller's notifier and forwards each result unchanged; the notifier must be
     * non-null.
     */
    public void getScheduleDetails (EmvenueScheduleInfoNotifier notifier){
        VenueAPIService venueAPIService = new VenueAPIService(context);
        venueAPIService.getScheduleInformation(new EmvenueScheduleInfoNotifier() {
            @Override
            public void EmvenueScheduleInfoSuccess(ArrayList<EmvenueScheduleInformation> emvenueScheduleInformationList) {
                notifier.EmvenueScheduleInfoSuccess(emvenueScheduleInformationList);
            }
            @Override
            public void EmvenueScheduleInfoFailure() {
                notifier.EmvenueScheduleInfoFailure();
            }
        });
    }

    /**
     * Starts four requests, for the story feed, the category list, the "Featured" category and
     * "video" content, all given the same notifier.
     */
    public void getStoryFeed(EmVenueStoryFeedNotifier notifier){
        String emkitAPIKey = context.getString(R.string.emkitAPIKey);
        VenueAPIService venueService = new VenueAPIService(context);
        venueService.getEmVenueStoryFeed(emkitAPIKey,notifier);
        venueService.getEmVenueStoryCategoryList(emkitAPIKey,notifier);
        venueService.getEmVenueStoryCategory("Featured", emkitAPIKey, notifier);
        venueService.getEmVenueStoryCategoryContent("video", emkitAPIKey,notifier);
    }

    public void getStoryDetails(String storyId,final EmVenueStoryDetailsNotifier notifier){
        String emkitAPIKey = context.getString(R.string.emkitAPIKey);
        VenueAPIService venueService = new VenueAPIService(context);
        venueService.getEmVenueStoryDetailsById(emkitAPIKey,storyId,notifier);
    }

    /**
     * Short form that signs in with mobileLite set to false.
     */
    public void autoSignIn(VzLoginNotifier notifier) {

        autoSignIn(false, notifier);
    }

    /**
     * Re-authenticates the stored SDK user id. On success it refreshes application info, updates
     * the stored app version and sends device info without waiting for it. It then reports the
     * profile and calls callWalletAPI, both only when a notifier exists.
     */
    public void autoSignIn(boolean mobileLite, final VzLoginNotifier notifier) {
        Logger.t("Auto Login", "Auto Login started");
        String vzUserProfileDetailsGuid = InitV2Utility.getInstance(context).getEmp2UserId();
        identityManager.autoSignIn(mobileLite, vzUserProfileDetailsGuid, new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userObject) {
                Logger.t("Auto Login success", "Auto Login user: " + (userObject==null?"null profile":userObject.getUsername()));
                getApplicationData();
                updateUserInfoAppVersion();
                initManager.sendDeviceInfo(new DeviceInfoListener() {
                    @Override
                    public void onSuccess(DeviceData deviceData) {

                    }
                    @Override
                    public void onFailure(String error) {

                    }
                });
                if (notifier != null) {
                    notifier.onSuccess(userObject);
                    callWalletAPI();
                }

            }

            @Override
            public void onFailure(int code, String message) {
                Logger.t("Auto Login failure", "Auto Login auth failed");
                // Any code other than 503 logs the user out locally before reporting, dropping the
                // stored session; a 503 reports the failure and keeps the session. The caller gets
                // the original code and message in both cases, whichever way the logout ends.
                if (code != 503) {
                    logoutFromSDK(new LogoutNotifier() {
                        @Override
                        public void onSuccess(String success) {
                            if (notifier != null) {
                                notifier.onFailure(code, message);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            if (notifier != null) {
                                notifier.onFailure(code, message);
                            }
                        }
                    });
                } else {
                    if (notifier != null) {
                        notifier.onFailure(code, message);
                    }
                }
            }
        });
    }
    /**
     * Compares the installed version name with the version EmkitUtility saved and sends
     * CurrentAppVersion when they differ, ignoring case. The new version is saved only after the
     * update succeeds, so a failed update is tried again on the next auto sign-in. Example: saved
     * "1.0" and installed "1.1" sends 1.1 and saves it on success.
     */
    private void updateUserInfoAppVersion() {
        String internalAppVersion = EmkitUtility.getInstance(context).getAppVersion();
        String externalAppVersion = getAppVersion();
        if(externalAppVersion != null && !externalAppVersion.equalsIgnoreCase(internalAppVersion)) {
            Map<String, String> updateData = new HashMap<String, String>();
            updateData.put("CurrentAppVersion", externalAppVersion);
            updateUserInfo(updateData, new EmkitUpdateUserNotifier() {
                @Override
                public void onUpdateUserSuccess(String success) {
                    EmkitUtility.getInstance(context).saveAppVersion(externalAppVersion);
                }

                @Override
                public void onUpdateUserError() {
                }
            });
        }
    }

    private void getApplicationData() {
        initManager.getApplicationInfo(new ApplicationDataListener() {
            @Override
            public void onSuccess(ApplicationData applicationData) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void getEmIdsAccount(VzUserProfile userObject, VzLoginNotifier notifier) {
        Logger.t( "Getting App data", "App initialization");
        UserDetailsNotifier userDetailsNotifier = new UserDetailsNotifier() {
            @Override
            public void onUserDetailsSuccess(String response) {
                Gson gson = new Gson();
                UpdateUser user = gson.fromJson(response, UpdateUser.class);
                List<ProfileProperty> propData = new ArrayList<>();
                if (user != null && user.getUserProfile() != null) {
                    for (UserProfile profile : user.getUserProfile()) {
                        ProfileProperty prop = new ProfileProperty(profile.getPropertyName(), profile.getPropertyValue());
                        propData.add(prop);
                    }
                }
                VzUserProfile profile = new VzUserProfile(userObject.getUuid(), propData);
                notifier.onSuccess(profile);
            }

            @Override
            public void onUserDetailsFailure() {
                Logger.t("Getting App data", "Failed getting the App data");
                notifier.onSuccess(userObject);
            }
        };
        EmkitInitMaster.getInstance(context).getUserDetails(userDetailsNotifier);
    }

    /**
     * Delegates to the identity core. getAppWallet, getSDKWallet, getPayAndManageView and the
     * wallet view paths require it to be true.
     */
    public boolean isUserSignedIn() {
        return identityManager.isUserSignedIn();
    }

    /**
     * Only checks that an identity GUID is stored, as logSignInEvent does; it does not check for
     * an active session.
     */
    public boolean isUserRegistered() {
        String guid = IdentityUtility.getInstance(context).getIdentityGUID();
        return guid != null;
    }

    /**
     * With userData null, signInUser gets a null user name and password, and the log label stays
     * "Third Party Login". registerUser and the token logins call it this way after their own step
     * succeeds. After sign-in, logSignInEvent re-initialises for the user; only then does the
     * caller get the profile and callWalletAPI run.
     */
    public void loginUser(EmvUserData userData, final VzLoginNotifier notifier) {
        String loginType = "Third Party Login";
        String userName = null;
        String pass = null;
        if (userData != null) {
            loginType = "Identity Login";
            userName = userData.getUserName();
            pass = userData.getPassword();
        }

        final String logDev = loginType;
        identityManager.signInUser(userName, pass, new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userObject) {
                Logger.t(logDev + " Successful", "Account username: " + userObject.getUsername());
                logSignInEvent(EmExternalServiceType.VENUETIZESERVICE, userObject, new EmkitUserSigninNotifier() {
                    @Override
                    public void onSuccess(String response) {
                        if (notifier != null) {
                            notifier.onSuccess(userObject);
                            callWalletAPI();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (notifier != null) {
                            notifier.onFailure(code, message);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.t(logDev + " Auth failed", message);
                if (notifier != null) {
                    notifier.onFailure(code, message);
                }
            }
        });
    }

    private void callLogSigninEvent(VzUserProfile userObject, final VzLoginNotifier notifier) {
        logSignInEvent(EmExternalServiceType.VENUETIZESERVICE, userObject, new EmkitUserSigninNotifier() {
            @Override
            public void onSuccess(String response) {
                getEmIdsAccount(userObject, new VzLoginNotifier() {
                    @Override
                    public void onSuccess(VzUserProfile userObject) {
                        if (notifier != null) {
                            notifier.onSuccess(userObject);
                            callWalletAPI();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (notifier != null) {
                            notifier.onFailure(code, "");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                if (notifier != null) {
                    notifier.onFailure(code, message);
                }
            }
        });
    }

    /**
     * Builds a sign-up request whose claims hold only the non-empty fields of data, each under its
     * claim URI from resources. The order is given name, email, last name, postal code, birth
     * date, telephone, external id, and the email is also the user name. After sign-up succeeds it
     * continues with loginUser(null, …). Example: only given name and email set gives a two-claim
     * list.
     */
    public void registerUser(EmvUserData data, final VzLoginNotifier notifier) {
        Logger.t("Identity Registration", "Registering a new user account");
        // A null data fails with 400 and "INVALID DATA" before any request. With a null notifier
        // it returns silently.
        if (data == null) {
            if (notifier != null) {
                notifier.onFailure(400, "INVALID DATA");
            }
            return;
        }
        IdentitySignUpData signUpData = new IdentitySignUpData();
        IdentitySignUpUser user = new IdentitySignUpUser();
        List<IdentityClaimsObject> claims1 = new ArrayList<>();
        if (!TextUtils.isEmpty(data.getGivenName())) {
            IdentityClaimsObject firstNameClaim = new IdentityClaimsObject();
            firstNameClaim.setUri(context.getString(R.string.wso2_claim_given_name));
            firstNameClaim.setValue(data.getGivenName());
            claims1.add(firstNameClaim);

        }

        if (!TextUtils.isEmpty(data.getEmailAddress())) {
            IdentityClaimsObject emailClaim = new IdentityClaimsObject();
            emailClaim.setUri(context.getString(R.string.wso2_claim_email));
            emailClaim.setValue(data.getEmailAddress());
            claims1.add(emailClaim);

        }

        if (!TextUtils.isEmpty(data.getLastName())) {
            IdentityClaimsObject lastNameClaim = new IdentityClaimsObject();
            lastNameClaim.setUri(context.getString(R.string.wso2_claim_last_name));
            lastNameClaim.setValue(data.getLastName());
            claims1.add(lastNameClaim);

        }

        if (!TextUtils.isEmpty(data.getPostalCode())) {
            IdentityClaimsObject postalClaim = new IdentityClaimsObject();
            postalClaim.setUri(context.getString(R.string.wso2_claim_url_postal_code));
            postalClaim.setValue(data.getPostalCode());
            claims1.add(postalClaim);
        }

        if (!TextUtils.isEmpty(data.getDob())) {
            IdentityClaimsObject dobClaim = new IdentityClaimsObject();
            dobClaim.setUri(context.getString(R.string.wso2_claim_dob));
            dobClaim.setValue(data.getDob());
            claims1.add(dobClaim);
        }

        if (!TextUtils.isEmpty(data.getTelephone())) {
            IdentityClaimsObject telephoneClaim = new IdentityClaimsObject();
            telephoneClaim.setUri(context.getString(R.string.wso2_claim_telephone));
            telephoneClaim.setValue(data.getTelephone());
            claims1.add(telephoneClaim);
        }

        if (!TextUtils.isEmpty(data.getExternalId())) {
            IdentityClaimsObject externalIdClaim = new IdentityClaimsObject();
            externalIdClaim.setUri(context.getString(R.string.wso2_claim_external_id));
            externalIdClaim.setValue(data.getExternalId());
            claims1.add(externalIdClaim);
        }

        user.setClaims(claims1);
        user.setPassword(data.getPassword());
        // The realm is fixed to "PRIMARY" and the tenant domain comes from IdentityUtility.
        user.setRealm("PRIMARY");
        user.setTenantDomain(IdentityUtility.getInstance(context).getIdentityTenant());
        user.setUsername(data.getEmailAddress());

        // properties is sent as an empty list.
        ArrayList<String> properties = new ArrayList<>();
        signUpData.setUser(user);
        signUpData.setProperties(properties);


        IdentitySignUpRequest signUpRequest = new IdentitySignUpRequest();
        signUpRequest.setUserRequest(signUpData);

        identityManager.signUpUser(signUpRequest, new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userObject) {
                loginUser(null, notifier);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.t("Identity Registration Failed", message);
                if (notifier != null) {
                    notifier.onFailure(code, message);
                }
            }
        });
    }

    /**
     * Builds the same request as the VzLoginNotifier overload. After sign-up it reports
     * onLoginSuccessful(null) without signing in, and failures carry only the message.
     */
    @Deprecated
    public void registerUser(EmvUserData data, final ExternalLoginNotifier notifier){
        Logger.t("Identity Registration", "Registering a new user account");
        if (data == null) {
            if (notifier != null) {
                notifier.onLoginFailed("INVALID DATA");
            }
            return;
        }

        IdentitySignUpData signUpData = new IdentitySignUpData();
        IdentitySignUpUser user = new IdentitySignUpUser();
        List<IdentityClaimsObject> claims1 = new ArrayList<>();
        if (!TextUtils.isEmpty(data.getGivenName())) {
            IdentityClaimsObject firstNameClaim = new IdentityClaimsObject();
            firstNameClaim.setUri(context.getString(R.string.wso2_claim_given_name));
            firstNameClaim.setValue(data.getGivenName());

            claims1.add(firstNameClaim);
        }

        if (!TextUtils.isEmpty(data.getEmailAddress())) {
            IdentityClaimsObject emailClaim = new IdentityClaimsObject();
            emailClaim.setUri(context.getString(R.string.wso2_claim_email));
            emailClaim.setValue(data.getEmailAddress());
            claims1.add(emailClaim);
        }

        if (!TextUtils.isEmpty(data.getLastName())) {
            IdentityClaimsObject lastNameClaim = new IdentityClaimsObject();
            lastNameClaim.setUri(context.getString(R.string.wso2_claim_last_name));
            lastNameClaim.setValue(data.getLastName());
            claims1.add(lastNameClaim);
        }

        if (!TextUtils.isEmpty(data.getPostalCode())) {
            IdentityClaimsObject postalClaim = new IdentityClaimsObject();
            postalClaim.setUri(context.getString(R.string.wso2_claim_url_postal_code));
            postalClaim.setValue(data.getPostalCode());
            claims1.add(postalClaim);
        }

        if (!TextUtils.isEmpty(data.getDob())) {
            IdentityClaimsObject dobClaim = new IdentityClaimsObject();
            dobClaim.setUri(context.getString(R.string.wso2_claim_dob));
            dobClaim.setValue(data.getDob());
            claims1.add(dobClaim);
        }

        if (!TextUtils.isEmpty(data.getTelephone())) {
            IdentityClaimsObject telephoneClaim = new IdentityClaimsObject();
            telephoneClaim.setUri(context.getString(R.string.wso2_claim_telephone));
            telephoneClaim.setValue(data.getTelephone());
            claims1.add(telephoneClaim);
        }

        if (!TextUtils.isEmpty(data.getExternalId())) {
            IdentityClaimsObject externalIdClaim = new IdentityClaimsObject();
            externalIdClaim.setUri(context.getString(R.string.wso2_claim_external_id));
            externalIdClaim.setValue(data.getExternalId());
            claims1.add(externalIdClaim);
        }

        user.setClaims(claims1);
        user.setPassword(data.getPassword());
        user.setRealm("PRIMARY");
        user.setTenantDomain(IdentityUtility.getInstance(context).getIdentityTenant());
        user.setUsername(data.getEmailAddress());

        ArrayList<String> properties = new ArrayList<>();
        signUpData.setUser(user);
        signUpData.setProperties(properties);

        IdentitySignUpRequest signUpRequest = new IdentitySignUpRequest();
        signUpRequest.setUserRequest(signUpData);

        identityManager.signUpUser(signUpRequest, new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userObject) {
                if (notifier != null) {
                    notifier.onLoginSuccessful(null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.t("Identity Registration Failed", message);
                if (notifier != null) {
                    notifier.onLoginFailed(message);
                }
            }
        });
    }

    public void resetPassword(String email, ResetPasswordNotifier notifier) {
        Logger.t("Reset Password", "Resetting password for: " + email);
        identityManager.resetPassword(email, notifier);
    }

    /**
     * Builds the app user map from the profile. With a null profile only ad_id and ad_optin are
     * present. ad_optin is turned into text by concatenation with "". Profile getters that return
     * null are stored as null values.
     */
    private Map<String, String> prepareUserDataHash(VzUserProfile userObject)
    {
        Map<String,String> userHash = new HashMap<String,String>();
        if(userObject != null) {
            userHash.put("FirstName", userObject.getFirstName());
            userHash.put("LastName", userObject.getLastName());
            userHash.put("Email", userObject.getEmail());
            userHash.put("userName", userObject.getUsername());
            userHash.put("Identity_GUID", userObject.getUuid());
            userHash.put("postalCode", userObject.getPostalCode());
            userHash.put("Telephone", userObject.getTelephone());
            userHash.put("CurrentAppVersion", getAppVersion());
        }

        userHash.put("ad_id", InitV2Utility.getInstance(context).getAdId());
        userHash.put("ad_optin", ""+InitV2Utility.getInstance(context).getAdOptIn());

        return userHash;
    }

    private Map<String,String> prepareFinalUserDataHash(VzUserProfile userObject) {
        Map<String, String> userHash = new HashMap<>();
        if (userObject != null) {
            for (ProfileProperty property : userObject.getProfileProperties()) {
                userHash.put(property.getPropertyName(), property.getPropertyValue());
            }
        }
        return userHash;
    }

    /**
     * For EMAIL the wallet manager starts the service. For FB a non-null token is saved as the
     * auth token and reported as started, and a null one as failed. Any other login type calls
     * neither notifier method. userData must be non-null.
     */
    @Deprecated
    public void startWalletService(EmvUserData userData, WalletServiceNotifier notifier) {
        if (userData.getType() == IdentityLoginType.EMAIL) {
            VenueWalletManager.getInstance(context).startWalletService(userData, notifier);
        } else if (userData.getType() == IdentityLoginType.FB) {
            if (userData.getToken() != null) {
                identityManager.saveAuthToken(userData.getToken());
                notifier.walletServiceStarted();
            } else {
                notifier.walletServiceFailed();
            }
        }
    }

    /**
     * Reports started only when an auth header can be obtained; the header value is not kept here.
     */
    public void startWalletService(WalletServiceNotifier notifier) {
        identityManager.getAuthHeader(new IdentityTokenNotifier() {
            @Override
            public void onSuccess(String header) {
                notifier.walletServiceStarted();
            }

            @Override
            public void onFailure(int code, String message) {
                notifier.walletServiceFailed();
            }
        });
    }

    @Deprecated
    public void startGeofenceService (EmkitUserPlacesNotifier emkitUserPlacesNotifier){
        EmkitGeoMaster geoMaster = EmkitGeoMaster.getInstance(context);
        geoMaster.init(emkitUserPlacesNotifier);
    }

    /**
     * The notifier reaches the activity through a static field set before launch, so a second call
     * replaces the notifier of the first.
     */
    public void initiateProfilePictureUpload(IdentityProfilePictureNotifier notifier) {
        EmkitProfilePictureActivity.notifier = notifier;
        Intent intent = new Intent(context, EmkitProfilePictureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Keeps the id and token in fields and signs in with the token. On success it finishes through
     * loginUser(null, …), which does the re-initialisation and the wallet call. facebookObject
     * must be non-null.
     */
    public void loginWithFacebook(EmkitFacebookObject facebookObject, final VzLoginNotifier notifier) {
        Logger.t("Login with Facebook", "FacebookId: " + facebookObject.getFacebookId());
        fromData = "fb";
        facebookID = facebookObject.getFacebookId();
        facebookToken = facebookObject.getFacebookToken();
        identityManager.signInWithFB(facebookToken, new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userObject) {
                Logger.t("Login with Facebook Success", "");
                loginUser(null, notifier);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.t("Login with Facebook Failure", message==null?"No message":message);
                if (notifier != null) {
                    notifier.onFailure(code, message);
                }
            }
        });
    }

    /**
     * Works like loginWithFacebook. Success goes through loginUser(null, …), failure passes the
     * code and message straight to the caller, and a null message is logged as "No message".
     */
    public void loginWithSeatGeek(String clientKey,String secretKey, final VzLoginNotifier notifier) {
        Logger.t("Login with SeatGeek", "ClientId: " + clientKey);
        identityManager.signInWithSG(clientKey, secretKey, new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userObject) {
                Logger.t("Login with SeatGeek Success", "");
                loginUser(null, notifier);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.t("Login with SeatGeek Failure", message==null?"No message":message);
                if (notifier != null) {
                    notifier.onFailure(code, message);
                }
            }
        });
    }

    /**
     * Same shape as the other token logins, with a single token.
     */
    public void loginWithTicketmaster(String token, final VzLoginNotifier notifier) {
        identityManager.signInWithTM(token, new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userObject) {
                Logger.t("Login with Ticket master Success", "");
                loginUser(null, notifier);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.t("Login with Ticket master Failure", message==null?"No message":message);
                if (notifier != null) {
                    notifier.onFailure(code, message);
                }
            }
        });
    }

    public void loginSSO(String token, final VzLoginNotifier notifier) {
        identityManager.signInSSO(token, new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userObject) {
                Logger.t("Login SSO master Success", "");
                loginUser(null, notifier);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.t("Login SSO  Failure", message==null?"No message":message);
                if (notifier != null) {
                    notifier.onFailure(code, message);
                }
            }
        });
    }

    /**
     * Saves the profile GUID and a display string built from first name, space, last name, "|" and
     * user name; for example "A", "B" and "u" give "A B|u". It then re-runs initEmkit for that
     * GUID with a listener of its own. On both init success and failure it creates the app user
     * and calls finalNexusStep with type 0, so the caller sees onSuccess even when init fails.
     * Only success clears the anonymous flag and tells the host. A null profile fails with 400.
     */
    public void logSignInEvent(EmExternalServiceType externalServiceType, final VzUserProfile userObject, final EmkitUserSigninNotifier signinNotifier){
        UUID.randomUUID().toString();
        if(userObject != null){
            IdentityUtility.getInstance(context).saveIdentityGUID(userObject.getUuid());
            IdentityUtility.getInstance(context).saveIdentityUserForExperience(userObject.getFirstName() + " " + userObject.getLastName() + "|" + userObject.getUsername());
            clearEmkitInitFlag("1".equals(EmkitInstance.getInstance(context).getAnonymousUser()));
            EmkitInstance.getInstance(context).startEmkitWithValues();
            EmkitInitMaster.getInstance(context).initEmkit(IdentityUtility.getInstance(context).getIdentityGUID(), new EmkitInternalInitNotifier() {
                @Override
                public void emkitInitSuccess() {
                    EmkitInstance.getInstance(context).setAnonymousUser(0);
                    if(externalInitNotifier != null) {
                        externalInitNotifier.sdkInitSuccess(getSDKUserId());
                    }
                    initializeVenue(userObject);
                    finalNexusStep(signinNotifier,0);
                }
                @Override
                public void emkitInitFailure() {
                    initializeVenue(userObject);
                    finalNexusStep(signinNotifier,0);
                }
            });
        }else{
            if(signinNotifier != null) {
                signinNotifier.onFailure(400, "User object from external service is empty");
            }
        }
    }

    /**
     * type 0 ends in onSuccess(""), type 1 in onFailure(503, ...), and any other value calls
     * neither. When permission is refused, the beacon routine and the periodic job are skipped
     * but the values are restarted and proximity still starts.
     */
    private void finalNexusStep(EmkitUserSigninNotifier signinNotifier, int type) {
        // Goes through getSDKPermissions, which replaces permissionsNotifier and succeeds at once
        // on a server app; there the is_server_app check below keeps the beacon routine and the
        // job off. When jobFlag is already set, the wrapper may enqueue the job before
        // startSchedulingJobs enqueues it again, and REPLACE leaves a single job.
        getSDKPermissions(new SDKPermissionsNotifier() {
            @Override
            public void onSuccess() {
                if(context.getResources().getString(R.string.emkit_beacon_services_flag).equalsIgnoreCase("on")) {
                    ProximityMaster.getInstance(context).init();
                }
                // The beacon routine and the periodic job start only when permissions are
                // granted.
                if(context.getString(R.string.is_server_app).equalsIgnoreCase("0")) {
                    startGimbalRoutine();
                    startSchedulingJobs();
                }
                if(type == 0) {
                    if (signinNotifier != null) {
                        signinNotifier.onSuccess("");
                    }
                } else if(type == 1) {
                    if(signinNotifier != null) {
                        signinNotifier.onFailure(503, "Error during registration with loyalty.");
                    }
                }
            }

            @Override
            public void onFailure() {
                EmkitInstance.getInstance(context).startEmkitWithValues();
                if(context.getResources().getString(R.string.emkit_beacon_services_flag).equalsIgnoreCase("on")) {
                    ProximityMaster.getInstance(context).init();
                }
                if(type == 0) {
                    if (signinNotifier != null) {
                        signinNotifier.onSuccess("");
                    }
                } else if(type == 1) {
                    if(signinNotifier != null) {
                        signinNotifier.onFailure(503, "Error during registration with loyalty.");
                    }
                }
            }
        });

    }

    /**
     * Uses an empty extra map, so the app user gets only the fields from prepareUserDataHash.
     */
    private void initializeVenue(VzUserProfile userObject) {
        initializeVenue(userObject, new HashMap<String, String>());
    }

    /** The app user is made from the profile, with the given profile data added. */
    private void initializeVenue(VzUserProfile userObject, Map<String, String> profileData) {
        Map<String, String> userMap = prepareUserDataHash(userObject);
        // Extra data is applied after the profile fields, so its values win on clashes; an
        // Identity_GUID in profileData replaces the profile's uuid. The venue is then
        // re-initialised with the configured ids without waiting for the app user answer.
        userMap.putAll(profileData);
        createAppUser(context, EmkitInstance.getInstance(context).getDeviceId(), userMap);
        emvenueMaster.initVenue(context.getString(R.string.emvenue_venue_id),context.getString(R.string.emvenue_app_id));
    }

    /**
     * Merges the extra data into tmpProfileData, saves the GUID and re-runs initEmkit. On success
     * it adds Identity_GUID, CurrentAppVersion, ad_id and ad_optin, then passes the whole map as
     * extra data on top of the profile. Unlike the three-argument version, it does not save the
     * display string, clear the init flag, restart stored values or reset the anonymous flag. On
     * init failure it skips app user creation but still reports success through finalNexusStep.
     */
    public void logSignInEvent(EmExternalServiceType externalServiceType, final VzUserProfile userObject, Map<String, String> userProfileData, final EmkitUserSigninNotifier signinNotifier){
        if(userProfileData != null) {
            tmpProfileData.putAll(userProfileData);
        }
        UUID.randomUUID().toString();
        if(userObject != null){
            IdentityUtility.getInstance(context).saveIdentityGUID(userObject.getUuid());
            EmkitInitMaster.getInstance(context).initEmkit(IdentityUtility.getInstance(context).getIdentityGUID(), new EmkitInternalInitNotifier() {
                @Override
                public void emkitInitSuccess() {
                    if(tmpProfileData != null) {
                        // These four keys overwrite same-named keys from userProfileData, so the
                        // profile's GUID and the current app version always win.
                        tmpProfileData.put("Identity_GUID", userObject.getUuid());
                        tmpProfileData.put("CurrentAppVersion", getAppVersion());
                        tmpProfileData.put("ad_id", InitV2Utility.getInstance(context).getAdId());
                        tmpProfileData.put("ad_optin", ""+InitV2Utility.getInstance(context).getAdOptIn());
                    }
                    if(externalInitNotifier != null) {
                        externalInitNotifier.sdkInitSuccess(getSDKUserId());
                    }
                    initializeVenue(userObject, tmpProfileData);
                    finalNexusStep(signinNotifier,0);
                }
                @Override
                public void emkitInitFailure() {
                    finalNexusStep(signinNotifier,0);
                }
            });
        }else{
            if(signinNotifier != null) {
                signinNotifier.onFailure(400, "User object from external service is empty");
            }
        }
    }

    /**
     * Clears the host listener, identity information and stored member info, then runs
     * logoutFromSDK and ignores its result; signoutSuccess follows as soon as these calls return.
     * logoutFromSDK catches its own exceptions, so signoutFailed can come only from the two calls
     * before it.
     */
    @Deprecated
    public void logSignedOutEvent (final EmkitUserSignoutNotifier signoutNotifier){
        externalInitNotifier = null;
        try {
            LanmefenIdentityManager.getInstance(context).clearIdentityInformation();
            EmkitInitMaster.getInstance(context).clearTMMemberInfo();
            logoutFromSDK(new LogoutNotifier() {
                @Override
                public void onSuccess(String success) {

                }

                @Override
                public void onFailure(int code, String message) {

                }
            });
            if(signoutNotifier != null) {
                signoutNotifier.signoutSuccess();
            }
        } catch (Exception e){
            if(signoutNotifier != null) {
                signoutNotifier.signoutFailed();
            }
        }
    }

    /**
     * Each call closes the previous socket, creates a new one and replaces the stored notifier,
     * so disconnectLiveScore reaches only the latest socket.
     */
    public void getLiveScore(EmkitLiveScoreNotifier notifier) {
        liveScoreNotifier = notifier;
        // Runs after the notifier swap and before the new socket is made. The previous socket is
        // closed only if it reports connected.
        disconnectLiveScore();
        liveScoreSocket = new EmkitLiveScoreSocket(context);
        VenueAPIService venueAPIService = new VenueAPIService(context);
        // Game details reach the notifier for any non-null response. The socket connects only when
        // the response reports success and carries a topic path; liveScoreListener then feeds each
        // update to updateScore.
        venueAPIService.getLiveScore(new EmvendorLiveScoreNotifier() {
            @Override
            public void liveScoreSuccess(EmkitLiveScoreResponse scoreResponse) {
                if(scoreResponse != null) {
                    liveScoreNotifier.gameDetails(scoreResponse);
                    if (scoreResponse.getSuccess()) {
                        messageQueuePath = scoreResponse.getMessageQueueTopicPath();
                        if (messageQueuePath != null) {
                            liveScoreSocket.setEndPoint(messageQueuePath).
                                    setScoreListener(liveScoreListener).connect();
                        }
                    }
                }else{
                    liveScoreNotifier.onLiveScoreFailure("Game details is not available");
                }

            }

            @Override
            public void liveScoreFailure() {
                liveScoreNotifier.onLiveScoreFailure("Failure in getting live score");
            }
        });
    }

    private EmkitLiveStatsSocket liveStatsSocket;
    private EmkitLiveStatsNotifier liveStatsNotifier;
    /**
     * Unlike getLiveScore, it closes the old socket without an isConnected check. On an
     * unsuccessful response it closes the new socket instead of connecting it. A null response
     * calls neither notifier method.
     */
    public void getLiveStats(final EmkitLiveStatsNotifier liveStatsNotifier) {
        this.liveStatsNotifier = liveStatsNotifier;
        if (liveStatsSocket != null) {
            liveStatsSocket.disconnect();
        }
        liveStatsSocket = new EmkitLiveStatsSocket(context);
        VenueAPIService venueAPIService = new VenueAPIService(context);
        venueAPIService.getLiveStats(new EmvenueLiveStatsNotifier() {
            @Override
            public void liveStatsSuccess(EmvenueLiveStatsResponse scoreResponse) {
                if(scoreResponse != null) {
                    liveStatsNotifier.onGameDetails(scoreResponse);
                    if (scoreResponse.isSuccess()) {
                        // Overwrites the shared messageQueuePath, which then holds the stats
                        // topic.
                        messageQueuePath = scoreResponse.getLiveStatsMessageTopic();
                        if (messageQueuePath != null) {
                            liveStatsSocket.setEndPoint(messageQueuePath).
                                    setStatsListener(liveStatsListener).connect();
                        }
                    }else{
                        liveStatsSocket.disconnect();
                    }
                }
            }

            @Override
            public void liveStatsFailure(String error) {
                liveStatsNotifier.onFailure(error);
            }
        });
    }

    /**
     * Closes the score socket only when one exists and reports connected. The stats socket is
     * closed only inside getLiveStats.
     */
    public void disconnectLiveScore() {
        if(liveScoreSocket!= null && liveScoreSocket.isConnected() ){
            liveScoreSocket.disconnect();
        }
    }

    /**
     * Created once with the instance and reused for every score socket, so updates from any of
     * them go to the current liveScoreNotifier.
     */
    private LiveScoreListener liveScoreListener = new LiveScoreListener() {
        @Override
        public void onScoreUpdate(GameScore score) {
           updateScore(score);
        }
    };

    /**
     * A finished game is reported as success and its socket is closed. Otherwise, when the custom
     * status flag is on, the status text is compared, in any case, with entries 0 to 12 of the
     * gamestatus array, and the first match is replaced by the matching GameStatus name. Unmatched
     * text is left as sent. Example: if entry 1 equals the incoming text, the text becomes
     * FirstHalf's toString.
     */
    private void updateScore(GameScore score) {
        try {
            if(score!=null) {
                if(score.hasGameEnded()) {
                    liveScoreNotifier.onLiveScoreSuccess(score);
                    liveScoreSocket.disconnect();
                }else {
                    if (context.getResources().getBoolean(R.bool.emvenue_livescore_custom_statusupdate)) {
                        final  String[] array = context.getResources().getStringArray(R.array.gamestatus);
                        // GameStatus.values()[X.ordinal()] is X itself, so each branch sets
                        // X.toString(). Entries are read one by one until a match, so an array
                        // shorter than the index reached throws ArrayIndexOutOfBoundsException,
                        // which the catch below reports as a failure.
                        if(array[0].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.PreMatch.ordinal()].toString());
                        else if(array[1].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.FirstHalf.ordinal()].toString());
                        else if(array[2].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.SecondHalf.ordinal()].toString());
                        else if(array[3].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.ExtraFirstHalf.ordinal()].toString());
                        else if(array[4].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.ExtraSecondHalf.ordinal()].toString());
                        else if(array[5].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.ShootOut.ordinal()].toString());
                        else if(array[6].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.HalfTime.ordinal()].toString());
                        else if(array[7].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.FullTime90.ordinal()].toString());
                        else if(array[8].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.ExtraHalfTime.ordinal()].toString());
                        else if(array[9].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.FullTimePens.ordinal()].toString());
                        else if(array[10].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.FullTime.ordinal()].toString());
                        else if(array[11].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.Abandoned.ordinal()].toString());
                        else if(array[12].equalsIgnoreCase( score.getGameStatusText())) score.setGameStatusText(GameStatus.values()[GameStatus.Postponed.ordinal()].toString());
                    }
                    liveScoreNotifier.onLiveScoreSuccess(score);
                }
            }else{
                liveScoreNotifier.onLiveScoreFailure("Score is null at this moment.");
            }
        }catch(Exception e){
            // Any exception from the handling, including one thrown by the notifier's success
            // call, becomes onLiveScoreFailure with the exception message appended.
            e.printStackTrace();
            liveScoreNotifier.onLiveScoreFailure("Error in handling score data. " + e.getMessage());
        }
    }


    private LiveStatsListener liveStatsListener = new LiveStatsListener() {
        @Override
        public void onStatsUpdate(GameStats stats) {
            updateStats(stats);
        }
    };

    /**
     * Forwards non-null stats to the stored notifier. Null stats and exceptions become onFailure
     * messages.
     */
    private void updateStats(GameStats stats) {
        try {
            if(stats!=null) {
                liveStatsNotifier.onStatsUpdate(stats);
            }else{
                liveStatsNotifier.onFailure("Stats is null at this moment.");
            }
        }catch(Exception e){
            e.printStackTrace();
            liveStatsNotifier.onFailure("Error in handling Stats data. " + e.getMessage());
        }
    }

    /**
     * Forwards a permission result to the notifier last stored by init, initNew or
     * getSDKPermissions; with none stored the result is dropped. The field is not cleared, so a
     * later result reaches the same notifier again.
     */
    @Override
    public void onPermissionSuccess() {
        if(permissionsNotifier != null) {
            permissionsNotifier.onSuccess();
        }
    }

    @Override
    public void onPermissionFailure() {
        if(permissionsNotifier != null) {
            permissionsNotifier.onFailure();
        }
    }


    public void tpSiginInfo(TpSiginNotifier notifier) {
    }


    /**
     * Each opener from here to openRideshareOptions passes the venue-form sighted places and the
     * tournament id to the matching venue master method.
     */
    public void openTransportOptions(String tournamentId) {
        emvenueMaster.invokeTransportOptions(getVenueSightedPlaces(), tournamentId);
    }

    public void openUber(String tournamentId) {
        emvenueMaster.invokeUber(getVenueSightedPlaces(), tournamentId);
    }

    public void openLyft(String tournamentId) {
        emvenueMaster.invokelyft(getVenueSightedPlaces(), tournamentId);
    }

    public void openWaze(String tournamentId) {
        emvenueMaster.invokewaze(getVenueSightedPlaces(), tournamentId);
    }

    public void openNativeMap(String tournamentId) {
        emvenueMaster.invokeNative(getVenueSightedPlaces(), tournamentId);
    }

    public void openNavigateOptions(String tournamentId) {
        emvenueMaster.invokeNavigateOptions(getVenueSightedPlaces(), tournamentId);
    }

    public void openRideshareOptions(String tournamentId) {
        emvenueMaster.invokeRideshareOptions(getVenueSightedPlaces(), tournamentId);
    }

    /**
     * NEW_TASK lets the stored context, which need not be an activity, start the screen.
     */
    public void openExperienceSDK() {
        Intent intent = new Intent(context, EmVenueExperienceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The openTicketMaster overloads differ only in their arguments. This one and the ticketFlow
     * one attach emkitTMMemberNotifier, whose updates are saved below. The no-argument one passes
     * no notifiers. openTicketMasterWithConfig sets the second argument to true and sends tmConfig
     * without a member notifier.
     */
    public void openTicketMaster(EmkitDeeplinkNotifier deeplinkNotifier, Uri uri) {
        emvenueMaster.invokeTicketMaster(context, false, deeplinkNotifier, emkitTMMemberNotifier, uri, false, null);
    }

    public void openTicketMaster() {
        emvenueMaster.invokeTicketMaster(context,false,null, null, null, false, null);
    }

    public void openTicketMaster(boolean ticketFlow) {
        emvenueMaster.invokeTicketMaster(context,false,null, emkitTMMemberNotifier, null, ticketFlow, null);
    }

    public void openTicketMasterWithConfig(EmkitDeeplinkNotifier deeplinkNotifier, String tmConfig, Uri uri) {
        emvenueMaster.invokeTicketMaster(context, true, deeplinkNotifier, null, uri, false, tmConfig);
    }
    /**
     * Saves each member update as JSON through EmkitInitMaster, where displayeMVenueView's wallet
     * case reads it back with getTMMemberInfo. A HOST account type, matched in any case, first
     * calls displayGettingScreen(true). Failures show their message as a long toast.
     */
    private EmkitTMMemberNotifier emkitTMMemberNotifier = new EmkitTMMemberNotifier() {

        @Override
        public void onMemberUpdateSuccess(TMMemberInfo tmMemberInfo) {
            if(tmMemberInfo.getTmAccountType() != null && tmMemberInfo.getTmAccountType().equalsIgnoreCase("HOST")) {
                displayGettingScreen(true);
            }
            EmkitInitMaster.getInstance(context).saveTMMemberInfo(new Gson().toJson(tmMemberInfo));
        }

        @Override
        public void onMemberUpdateFailure(String message) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * With no payment request the plain wallet opens. Otherwise user details are fetched, and when
     * a profile property named ticketaccountid in any case exists, its value becomes the account
     * id on the ticket payment command. Payment opens whether the details call succeeds, fails or
     * throws while parsing.
     */
    public void openWalletPage(final EmvPaymentRequest emvPaymentRequest) {
        if(emvPaymentRequest == null) {
            InitV2Utility.getInstance(context).hideProgress();
            VenueWalletManager.getInstance(context).openWallet(context);
        } else {
            UserDetailsNotifier userDetailsNotifier = new UserDetailsNotifier() {
                @Override
                public void onUserDetailsSuccess(String response) {
                    try {
                        Gson gson = new Gson();
                        UpdateUser user = gson.fromJson(response, UpdateUser.class);
                        Map<String,String> profileMap = new HashMap<String, String>();
                        // The loop stops at the first matching property. A null user or property
                        // list throws into the catch below, which skips the account id but still
                        // continues to payment.
                        for(UserProfile userProfile: user.getUserProfile()) {
                            if(userProfile.getPropertyName() != null && userProfile.getPropertyName().toLowerCase().equals("ticketaccountid")) {
                                if(emvPaymentRequest.getEmvTicketDetails()!= null && emvPaymentRequest.getEmvTicketDetails().getTmPaymentRequestCmd()!=null) {
                                    emvPaymentRequest.getEmvTicketDetails().getTmPaymentRequestCmd().setAcctId(userProfile.getPropertyValue());
                                }
                                break;
                            }
                        }
                    } catch(Exception e){
                        e.toString();
                    }
                    openWalletForPayment(emvPaymentRequest);
                }

                @Override
                public void onUserDetailsFailure() {
                    openWalletForPayment(emvPaymentRequest);
                }
            };
            // getting user details from emkit
            EmkitInitMaster.getInstance(context).getUserDetails(userDetailsNotifier);
        }
    }

    /**
     * Hides progress, then pays. Only success acts here, posting a CloseCart with closeCart true
     * on the default EventBus.
     */
    private void openWalletForPayment(EmvPaymentRequest emvPaymentRequest) {
        InitV2Utility.getInstance(context).hideProgress();
        VenueWalletManager.getInstance(context).payWithWallet(context, emvPaymentRequest, new EcommerceWalletPayNotifier() {
            @Override
            public void onPaySuccess(PayCheckoutResponse result) {
                CloseCart closeCart = new CloseCart();
                closeCart.setCloseCart(true);
                EventBus.getDefault().post(closeCart);
            }

            @Override
            public void onAuthorizeError(PayError payError) {

            }

            @Override
            public void onPayFailure() {

            }

            @Override
            public void onWalletClosed(int closeType) {

            }
        });
    }

    private void openSeatGeek(String url, EmkitDeeplinkNotifier deeplinkNotifier) {
        emvenueMaster.invokeSeatGeekMaster(url, deeplinkNotifier);
    }

    public void handleDeepLink(String deepLink, EmkitDeeplinkNotifier deeplinkNotifier) {
        // Clearing the stored notifier keeps unAuthorizedError from reporting to an earlier
        // caller. Only links starting with "emkit" or "emvenue" in any case are validated, so one
        // starting "Emvenue" passes and one starting "web" does not. A null or other link fails
        // with NOT_SUPPORTED through the notifier passed in.
        this.deeplinkNotifier = null;
        if(deepLink != null && (deepLink.toLowerCase().startsWith("emkit") || deepLink.toLowerCase().startsWith("emvenue"))) {
            DeepLinks.validateDeepLink(context,deepLink,deeplinkNotifier);
        } else {
            deeplinkNotifier.onFailure(EmkitErrorCode.NOT_SUPPORTED);
        }
    }

    /**
     * Same prefix rule for a menu item's link, but the stored deeplinkNotifier is left as it is. A
     * null item or an empty link fails with NOT_SUPPORTED.
     */
    public void handleDeepLink(VenueMenuItem venueMenuItem, EmkitDeeplinkNotifier deeplinkNotifier) {
        if(venueMenuItem != null && !TextUtils.isEmpty(venueMenuItem.getDeepLink()) && (venueMenuItem.getDeepLink().toLowerCase().startsWith("emkit") || venueMenuItem.getDeepLink().toLowerCase().startsWith("emvenue"))) {
            DeepLinks.validateDeepLink(context,venueMenuItem.getDeepLink(),deeplinkNotifier);
        } else {
            deeplinkNotifier.onFailure(EmkitErrorCode.NOT_SUPPORTED);
        }
    }

    /**
     * Takes deep_link and, when web_url is set, appends it as a url parameter: "?" if the link has
     * no query yet, "&" if it does. Example: deep link D with web link W gives "D?url=W", and
     * "D?x=1" gives "D?x=1&url=W". Unlike the String overload, no prefix check is made here. The
     * map must be non-null.
     */
    public void handleDeepLink(HashMap<String, String> deepLinkData, EmkitDeeplinkNotifier deeplinkNotifier) {
        String deepLink = deepLinkData.get("deep_link");
        String weblink = deepLinkData.get("web_url");
        if(TextUtils.isEmpty(deepLink)) {
            deeplinkNotifier.onFailure(EmkitErrorCode.NOT_SUPPORTED);
        } else {
            String dl = deepLink;
            if(!TextUtils.isEmpty(weblink)) {
                dl += deepLink.contains("?")?"&url=":"?url=";
                dl+= weblink;
            }
            DeepLinks.validateDeepLink(context, dl, deeplinkNotifier);
        }
    }

    public void getMap(EmkitDeeplinkNotifier notifier, String category, String subcategory, int locationId) {
        EmkitMapsMaster.getInstance(context).getMap(notifier, category, subcategory, locationId);
    }

    private void getMapForOrdering(int locationId, EmkitMapOrderNotifier notifier) {
        String token = context.getString(R.string.emkitAPIKey);
        String weblink = "emvenue"+token+"://maps/indoor/location=118";
        EmkitMapsMaster.getInstance(context).getMapForOrdering(notifier, weblink, "indoor", locationId);
    }

    /**
     * Uses an empty category and subcategory with the location id from resources. The one-category
     * overload below fixes the subcategory to "indoor".
     */
    public void getMap(EmkitDeeplinkNotifier notifier) {
        EmkitMapsMaster.getInstance(context).getMap(notifier, "", "", context.getResources().getInteger(R.integer.emkit_location_id));
    }

    public void getMap(EmkitDeeplinkNotifier notifier, String category) {
        EmkitMapsMaster.getInstance(context).getMap(notifier, category, "indoor", context.getResources().getInteger(R.integer.emkit_location_id));
    }

    private void updateExternalUserProperty(String externalUserId) {
        Map<String,String> externalUserMap = new HashMap<>();
        externalUserMap.put("appUserId", emvenueMaster.getAppUserId());
        externalUserMap.put("Identity_GUID", IdentityUtility.getInstance(context).getIdentityGUID());
        externalUserMap.put("skidataUserId", externalUserId);
        EmkitInitMaster.getInstance(context).updateExternalObject(externalUserMap);
    }

    /**
     * Copies only place names into venue-module objects. It returns an empty list, not null, on a
     * server app or when nothing is sighted.
     */
    public ArrayList<EmvenueSightedPlaces> getVenueSightedPlaces() {
        ArrayList<EmvenueSightedPlaces> placesList = new ArrayList<>();
        ArrayList<EmkitSightedPlaces> sightedPlaces = EmkitMaster.getInstance(context).getSightedPlaces();
        if (sightedPlaces != null) {
            for (EmkitSightedPlaces p: sightedPlaces) {
                EmvenueSightedPlaces newPlace = new EmvenueSightedPlaces();
                newPlace.setPlace_name(p.getPlace_name());
                placesList.add(newPlace);
            }
        }
        return placesList;
    }

    public void checkCompletionHandler(CompletionHandler completionHandler){
        String attachment = new String("Test Value 1");
        String exception = new String("Test Value 2");
        completionHandler.completed(attachment, exception);
    }

    public void getTransportConfig (EmkitTransportConfigNotifier notifier){
        EmkitApiService apiService = new EmkitApiService(context);
        apiService.getTransportConfig(notifier);
    }

    public void updateProfileData(UpdateUserObject userObject){
        IdentityAPIService identityAPIService = new IdentityAPIService(context);
        identityAPIService.updateProfiledata(userObject);
    }

    /**
     * Copies the identity user into an update object. Only the first group is kept, cast to
     * IdentityGroupObject; null or empty groups leave groups unset. Schemas are stored in their
     * toString form.
     */
    public UpdateUserObject manipulateIdentityUserObject(IdentityUserObject identityUserObject){
        UpdateUserObject userObject = new UpdateUserObject();
        if(identityUserObject.getGroups()!=null && identityUserObject.getGroups().size()>0){
            userObject.setGroups((IdentityGroupObject) identityUserObject.getGroups().get(0));
        }
        userObject.setMeta(identityUserObject.getMeta());
        userObject.setId(identityUserObject.getId());
        userObject.setName(identityUserObject.getName());
        userObject.setUserName(identityUserObject.getUsername());
        if(identityUserObject.getSchemas()!=null){
            userObject.setSchemas(identityUserObject.getSchemas().toString());
        }
        return userObject;
    }

    /**
     * Reads the url query parameter of weblink and gives the caller a web view fragment for it.
     * When the parameter is absent, Uri returns null and that null goes to the fragment factory.
     * Example: a link ending "?url=W" gives a fragment for W.
     */
    public void openWebview (String weblink,EmkitDeeplinkNotifier deepLinkNotifier){
        Uri uri = Uri.parse(weblink);
        deepLinkNotifier.onSuccess(weblink, EmWebViewFragment.Companion.getInstance(context, uri.getQueryParameter("url")));
    }

    public void openAbout() {
        Intent intent = new Intent(context, EmkitAboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void GetUserInfo(){
        IdentityAPIService apiService = new IdentityAPIService(context);
        apiService.GetUserInfo(new UserInfoNotifier() {
            @Override
            public void onUserInfoFailure() {

            }

            @Override
            public void onUserInfoSuccess(UserInfo userInfo) {

            }
        });
    }

    public void openEmView(){
        HashMap<String, String> data = new HashMap<>();
        data.put("eMExternalEventID","r470");
        data.put("eMShopCategory","tickets");
        HashMap<String, String> colorMap = new HashMap<>();
        colorMap.put("primaryColor","#dd0000");
        colorMap.put("primaryTextColor","#ffffff");
        colorMap.put("secondaryColor","#083f77");
        colorMap.put("secondaryTextColor","#ffffff");
        data.putAll(colorMap);

        EmVenue.getInstance(context).displayeMVenueView(EmVenueViewType.EMVENUEVIEW_SHOP, data);
    }

    /**
     * Reads the event id, service type and colour keys from viewData and saves an appearance
     * config before choosing the view; only EMVIEW_WALLET is handled. An empty colour value falls
     * back to the default colour resource, but an absent colour key leaves "". Null or empty
     * viewData returns without any callback.
     */
    public void displayEmView(EmViewType emViewType, HashMap<String,String> viewData , final EmviewDisplayNotifier emviewDisplayNotifier) {
        // isEmVenueEvent sets lanmefenEvent as a side effect, so it is reset first to keep an
        // event from an earlier call from being used.
        lanmefenEvent = null;
        if(viewData != null && viewData.size() > 0) {
            String eMShopCategory = "";
            String eMEventID = "-1";
            String eMServiceType = "";
            String primaryColor = "";
            String primaryTextColor = "";
            String secondaryColor = "";
            String secondaryTextColor = "";
            for (Map.Entry<String, String> entry : viewData.entrySet()) {
                if (entry.getKey().toString().equalsIgnoreCase("eMShopCategory") && entry.getValue() != null) {
                    eMShopCategory = entry.getValue().toString();
                }

                if (entry.getKey().toString().equalsIgnoreCase("eMExternalEventID") && entry.getValue() != null) {
                    eMEventID = entry.getValue().toString();
                }

                if (entry.getKey().toString().equalsIgnoreCase("eMServiceType") && entry.getValue() != null) {
                    eMServiceType = entry.getValue().toString();
                }

                if (entry.getKey().toString().equalsIgnoreCase("primaryColor")) {
                    primaryColor = (entry.getValue() != null && !entry.getValue().equals("")) ? entry.getValue().toString() : context.getResources().getString(R.string.default_primary_color);
                }

                if (entry.getKey().toString().equalsIgnoreCase("primaryTextColor")) {
                    primaryTextColor = (entry.getValue() != null && !entry.getValue().equals("")) ? entry.getValue().toString() : context.getResources().getString(R.string.default_primarytext_color);
                }

                if (entry.getKey().toString().equalsIgnoreCase("secondaryColor")) {
                    secondaryColor = (entry.getValue() != null && !entry.getValue().equals("")) ? entry.getValue().toString() : context.getResources().getString(R.string.default_secondary_color);
                }

                if (entry.getKey().toString().equalsIgnoreCase("secondaryTextColor")) {
                    secondaryTextColor = (entry.getValue() != null && !entry.getValue().equals("")) ? entry.getValue().toString() : context.getResources().getString(R.string.default_secondarytext_color);
                }
            }

            String discountCardType = "", discount_percentage = "", copy_text = "";
            // The event id defaults to "-1" when absent. Promo fields are filled only for an event
            // found in the cache.
            if(isEmVenueEvent(eMEventID) && lanmefenEvent!=null ) {
                //Extracting discount percentage, discount card type and promotext data
                discountCardType = lanmefenEvent.getWalletConfig().getDiscount_card_type();
                // A card type of "mc" in any case becomes "2". Example: "MC" gives "2", "x" stays
                // "x", and null or blank values pass through unchanged.
                discountCardType = (discountCardType == null || discountCardType.trim().equals("")) ? discountCardType :
                        (discountCardType.equalsIgnoreCase("mc") ? "2" : discountCardType);
                discount_percentage = lanmefenEvent.getWalletConfig().getDiscount_percentage();
                copy_text = lanmefenEvent.getWalletConfig().getCopy_text();
            }

            //Setting  the color data and additional data to JSON and storing in Preferences
            EmkitAppearanceConfig emkitAppearanceConfig = new EmkitAppearanceConfig();
            emkitAppearanceConfig.setPrimaryColor(primaryColor);
            emkitAppearanceConfig.setPrimaryTextColor(primaryTextColor);
            emkitAppearanceConfig.setSecondaryColor(secondaryColor);
            emkitAppearanceConfig.setSecondaryTextColor(secondaryTextColor);
            emkitAppearanceConfig.setDisplayCCPromoText(false);
            emkitAppearanceConfig.setPromoCardType(discountCardType);
            emkitAppearanceConfig.setPromoCardDiscountPercentage(discount_percentage);
            emkitAppearanceConfig.setWalletConfigDescription(copy_text);
            // getEmkitMaster calls getInstance(context), which reassigns context to itself and
            // returns this singleton. The config is therefore saved through EmkitInitMaster before
            // the view opens.
            getEmkitMaster().setAppearenceConfig(emkitAppearanceConfig);
            String jsonAppearanceConfig = new Gson().toJson(emkitAppearanceConfig);

            //Validating category and showing EmkitViews
            switch (emViewType) {
                case EMVIEW_WALLET: {
                    if (isUserSignedIn()) {
                        VenueWalletManager.getInstance(context).openWallet(context);
                    } else {
                        // isSDKInvokedFlow detects this one-shot notifier and
                        // proceedToSDKFlowPostSignIn triggers it. It opens the wallet or reports
                        // Unauthorized, and sets itself back to null in both cases.
                        EmkitInitMaster.getInstance(context).setUserSignInNotifier(new UserSignInNotifier() {
                            @Override
                            public void signInSuccess() {
                                VenueWalletManager.getInstance(context).openWallet(context);
                                EmkitInitMaster.getInstance(context).setUserSignInNotifier(null);
                            }

                            @Override
                            public void signInFailure(EmkitErrorCode errorCode) {
                                emviewDisplayNotifier.failure(EmkitErrorCode.Unauthorized);
                                EmkitInitMaster.getInstance(context).setUserSignInNotifier(null);
                            }
                        });
                        displayGettingScreen(false);
                    }
                }
                break;
                default: {
                    emviewDisplayNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                }
                break;
            }
        }
    }

    /**
     * Works in two passes. With no events cached, it fetches the general event list, stores it in
     * EmVenue's static fields and calls itself again with the same arguments; a failed fetch ends
     * with no callback. With events cached, it resolves the event, saves the appearance config and
     * opens the requested view, reporting success or NOT_SUPPORTED. Null or empty viewData returns
     * without a callback.
     */
    public void displayeMVenueView (final EmVenueViewType emvenueViewType, final HashMap<String,String> viewData, final EmVenueViewDisplayNotifier displayNotifier) {
        Logger.d("Testing","30072018 EmkitMaster");
        lanmefenEvent = null;
        // Stays "-1" when the key is absent, which the EVENTS case treats as a request for all
        // events.
        String externalEventId = "-1";
        String eMServiceType = null;
        if(viewData != null && viewData.size() > 0) {
            String eMShopCategory = "";
            String primaryColor = "";
            String primaryTextColor = "";
            String secondaryColor = "";
            String secondaryTextColor = "";
            for (Map.Entry<String, String> entry : viewData.entrySet()) {
                if (entry.getKey().toString().equalsIgnoreCase("eMShopCategory") && entry.getValue() != null) {
                    eMShopCategory = entry.getValue().toString();
                }

                if (entry.getKey().toString().equalsIgnoreCase("eMExternalEventID") && entry.getValue() != null) {
                    externalEventId = entry.getValue().toString();

                    // Each eMExternalEventID entry replaces appCustomData and passes it to the
                    // wallet and ticket managers, before the event is checked.
                    AppCustomData appCustomData = new AppCustomData();
                    appCustomData.setEventID(externalEventId);
                    setAppCustomData(appCustomData);

                }

                if (entry.getKey().toString().equalsIgnoreCase("eMServiceType") && entry.getValue() != null) {
                    eMServiceType = entry.getValue().toString();
                }

                if (entry.getKey().toString().equalsIgnoreCase("primaryColor")) {
                    primaryColor = (entry.getValue() != null && !entry.getValue().equals("")) ? entry.getValue().toString() : context.getResources().getString(R.string.default_primary_color);
                }

                if (entry.getKey().toString().equalsIgnoreCase("primaryTextColor")) {
                    primaryTextColor = (entry.getValue() != null && !entry.getValue().equals("")) ? entry.getValue().toString() : context.getResources().getString(R.string.default_primarytext_color);
                }

                if (entry.getKey().toString().equalsIgnoreCase("secondaryColor")) {
                    secondaryColor = (entry.getValue() != null && !entry.getValue().equals("")) ? entry.getValue().toString() : context.getResources().getString(R.string.default_secondary_color);
                }

                if (entry.getKey().toString().equalsIgnoreCase("secondaryTextColor")) {
                    secondaryTextColor = (entry.getValue() != null && !entry.getValue().equals("")) ? entry.getValue().toString() : context.getResources().getString(R.string.default_secondarytext_color);
                }
            }

            //Clearing the lookupEvent data stored in LanmefenMaster
            emvenueMaster.setLookupEvent(null);

            //If event not available in current data, calling the API to get EmVenue Events data
            if(EmVenue.emvenueEvents == null || EmVenue.emvenueEvents.size() <= 0) {
                VenueAPIService venueAPIService = new VenueAPIService(context);
                venueAPIService.getGeneralEvents(new EmvenueTicketEventListNotifier(){
                    @Override
                    public void emvenueonEventListSuccess(EmvenueTicketEventList emvenueTicketEventList) {
                        EmVenue.emvenueEventList  = emvenueTicketEventList;
                        EmVenue.emvenueEvents = EmVenue.emvenueEventList.getEventList();
                        displayeMVenueView(emvenueViewType, viewData, displayNotifier);
                    }

                    @Override
                    public void emvenueonEventListFailure() {

                    }
                });
            } else {
                //If event available, validating the tickets and checking  promocards data
            String discountCardType = "", discount_percentage = "", copy_text = "";
            // Promo fields come only from a cached event. As in displayEmView, "mc" in any case
            // becomes "2".
            if(isEmVenueEvent(externalEventId) && lanmefenEvent!=null) {
                //Extracting discount percentage, discount card type and promotext data
                discountCardType = lanmefenEvent.getWalletConfig().getDiscount_card_type();
                discountCardType = (discountCardType == null || discountCardType.trim().equals("")) ? discountCardType :
                        (discountCardType.equalsIgnoreCase("mc") ? "2" : discountCardType);
                discount_percentage = lanmefenEvent.getWalletConfig().getDiscount_percentage();
                copy_text = lanmefenEvent.getWalletConfig().getCopy_text();
            } else {
                // For the map view, an uncached id starts a lookup by external id, whose result is
                // kept in mapPastEvent and as the lookup event. The MAP case accepts the id when
                // mapPastEvent already holds an event with it, which a lookup from an earlier call
                // can supply.
                if(emvenueViewType.getValue() == EmVenueViewType.EMVENUEVIEW_MAP.getValue()) {
                    //If the event is not available in eMvenue events data, sending the eventdata to lookup panel
                    GetEventByQueryNotifier queryNotifier = new GetEventByQueryNotifier() {

                        @Override
                        public void onSuccess(EmvenueEvents events) {
                            mapPastEvent = events;
                            emvenueMaster.setLookupEvent(events);
                        }

                        @Override
                        public void onFailure() {
                        }
                    };
                    emvenueMaster.getEventByExternalEventId(externalEventId, 1, queryNotifier);
                }
            }

            //Setting  the color data and additional data to JSON and storing in Preferences
            EmkitAppearanceConfig emkitAppearanceConfig = new EmkitAppearanceConfig();
            emkitAppearanceConfig.setPrimaryColor(primaryColor);
            emkitAppearanceConfig.setPrimaryTextColor(primaryTextColor);
            emkitAppearanceConfig.setSecondaryColor(secondaryColor);
            emkitAppearanceConfig.setSecondaryTextColor(secondaryTextColor);
            emkitAppearanceConfig.setDisplayCCPromoText(false);

            emkitAppearanceConfig.setPromoCardType(discountCardType);
            emkitAppearanceConfig.setPromoCardDiscountPercentage(discount_percentage);
            // Unlike displayEmView, the tournament id is saved in the config as well.
            emkitAppearanceConfig.setTournamentID(externalEventId);
            emkitAppearanceConfig.setWalletConfigDescription(copy_text);
            getEmkitMaster().setAppearenceConfig(emkitAppearanceConfig);
            String jsonAppearanceConfig = new Gson().toJson(emkitAppearanceConfig);

            //Validating category and showing EmvenueViews accordingly
            switch (emvenueViewType) {
                // When sso_logout in emkit_info is "1", the user is signed out first, and the flag
                // is reset to "0" only if sign-out succeeds; the wallet choice follows in both
                // cases. A signed-in user gets the wallet. Otherwise stored member info decides:
                // HOST goes to displayGettingScreen(true), any other type to the wallet, and no
                // stored info to the access page. success(null) is reported in every branch.
                case EMVENUEVIEW_WALLET:
                    final SharedPreferences pref = context.getSharedPreferences("emkit_info", context.MODE_PRIVATE);
                    if (pref.getString("sso_logout","0").equals("1")){
                        logSignedOutEvent(new EmkitUserSignoutNotifier() {
                            @Override
                            public void signoutSuccess() {
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("sso_logout", "0");
                                editor.apply();
                                if(!isUserSignedIn()) {
                                    if(!isUserSignedIn()) {
                                        if(EmkitInitMaster.getInstance(context).getTMMemberInfo() != null && EmkitInitMaster.getInstance(context).getTMMemberInfo().length() > 0) {
                                            TMMemberInfo tmMemberInfo = new Gson().fromJson(EmkitInitMaster.getInstance(context).getTMMemberInfo(), TMMemberInfo.class);
                                            if(tmMemberInfo != null) {
                                                if(tmMemberInfo.getTmAccountType() != null && tmMemberInfo.getTmAccountType().equalsIgnoreCase("HOST")) {
                                                    displayGettingScreen(true);
                                                } else {
                                                    VenueWalletManager.getInstance(context).openWallet(context);
                                                }
                                            }
                                        } else {
                                            emvenueMaster.displayAccessPage(displayNotifier,false);
                                        }
                                        displayNotifier.success(null);
                                    } else {
                                        VenueWalletManager.getInstance(context).openWallet(context);
                                        displayNotifier.success(null);
                                    }
                                } else {
                                    VenueWalletManager.getInstance(context).openWallet(context);
                                    displayNotifier.success(null);
                                }
                            }

                            @Override
                            public void signoutFailed() {
                                if(!isUserSignedIn()) {
                                    if(EmkitInitMaster.getInstance(context).getTMMemberInfo() != null && EmkitInitMaster.getInstance(context).getTMMemberInfo().length() > 0) {
                                        TMMemberInfo tmMemberInfo = new Gson().fromJson(EmkitInitMaster.getInstance(context).getTMMemberInfo(), TMMemberInfo.class);
                                        if(tmMemberInfo != null) {
                                            if(tmMemberInfo.getTmAccountType() != null && tmMemberInfo.getTmAccountType().equalsIgnoreCase("HOST")) {
                                                displayGettingScreen(true);
                                            } else {
                                                VenueWalletManager.getInstance(context).openWallet(context);
                                            }
                                        }
                                    } else {
                                        emvenueMaster.displayAccessPage(displayNotifier,false);
                                    }
                                    displayNotifier.success(null);
                                } else {
                                    VenueWalletManager.getInstance(context).openWallet(context);
                                    displayNotifier.success(null);
                                }
                            }
                        });
                    }else if (isUserSignedIn()) {
                        VenueWalletManager.getInstance(context).openWallet(context);
                        displayNotifier.success(null);
                    } else {
                        if(EmkitInitMaster.getInstance(context).getTMMemberInfo() != null && EmkitInitMaster.getInstance(context).getTMMemberInfo().length() > 0) {
                            TMMemberInfo tmMemberInfo = new Gson().fromJson(EmkitInitMaster.getInstance(context).getTMMemberInfo(), TMMemberInfo.class);
                            if(tmMemberInfo != null) {
                                if(tmMemberInfo.getTmAccountType() != null && tmMemberInfo.getTmAccountType().equalsIgnoreCase("HOST")) {
                                    displayGettingScreen(true);
                                } else {
                                    VenueWalletManager.getInstance(context).openWallet(context);
                                }
                            }
                        } else {
                            emvenueMaster.displayAccessPage(displayNotifier,false);
                        }
                        displayNotifier.success(null);
                    }
                    break;
                // For a cached event, "eMVRideShare" and "eMVNavigate" in eMServiceType choose the
                // ride-share or navigation config.
                case EMVENUEVIEW_TRANSPORT:
                    // A cached event with any other service type still reports success with
                    // nothing opened. An id not in the cache fails with NOT_SUPPORTED.
                    if(isEmVenueEvent(externalEventId)) {
                        if (lanmefenEvent != null) {
                            if("eMVRideShare".equalsIgnoreCase(eMServiceType)) { //Transport RideShare Type
                                EmkitTransportConfig emkitTransportConfig = lanmefenEvent.getTransportRideshareConfig();
                                ArrayList<EmkitPlace> emkitPlaceList = lanmefenEvent.getVenue().getPlaceNames();
                                String transportConfigJson = new Gson().toJson(emkitTransportConfig);
                                emvenueMaster.openRideShare(transportConfigJson, emkitPlaceList);
                            } else if("eMVNavigate".equalsIgnoreCase(eMServiceType)) { //Transport Navigate Type
                                EmkitTransportConfig emkitTransportConfig = lanmefenEvent.getTransportNavigationTrafficConfig();
                                ArrayList<EmkitPlace> emkitPlaceList = lanmefenEvent.getVenue().getPlaceNames();
                                String transportConfigJson = new Gson().toJson(emkitTransportConfig);
                                emvenueMaster.openTransportNavigation(transportConfigJson, emkitPlaceList);
                            }
                        }
                        displayNotifier.success(null);
                    } else {
                        displayNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                    }
                    break;
                case EMVENUEVIEW_MAP:
                    // Opens the outdoor map for an id found in mapPastEvent or in the cached
                    // events.
                    if((mapPastEvent != null && externalEventId.equals(mapPastEvent.getExternalEventId1())) || isEmVenueEvent(externalEventId)) {
                        EmkitMapsMaster.getInstance(context).openOutdoorMap(externalEventId);
                        displayNotifier.success(null);
                    } else {
                        displayNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                    }

                    break;
                // Opens the card list whatever the event id.
                case EMVENUEVIEW_CARDS:
                    openCardListActivity();
                    displayNotifier.success(null);
                    break;
                case EMVENUEVIEW_EVENTS:

                    // An empty id or "-1" opens the combined events screen, a cached id opens that
                    // event's tournament screen, and any other id fails with NOT_SUPPORTED.
                    if (externalEventId.equalsIgnoreCase("") || externalEventId==null||externalEventId.equalsIgnoreCase("-1") ) {
                        emvenueMaster.startEmkitCombinedEventsActivity();
                        displayNotifier.success(null);
                    }else if(isEmVenueEvent(externalEventId)) {
                        emvenueMaster.startEmkitTournamentsEventsActivity(externalEventId);
                        displayNotifier.success(null);
                    } else {
                        displayNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                    }

                    break;
                // Same sso_logout handling as the wallet case. The shop opens through EmVenue with
                // the original viewData only for a cached id, which is checked after sign-out
                // finishes.
                case EMVENUEVIEW_SHOP:
                    final SharedPreferences sl_pref = context.getSharedPreferences("emkit_info", context.MODE_PRIVATE);
                    if (sl_pref.getString("sso_logout","0").equals("1")){
                        // externalEventId is reassigned in the loop, so it is not effectively
                        // final; the anonymous class needs this final copy.
                        final String externalId = externalEventId;
                        logSignedOutEvent(new EmkitUserSignoutNotifier() {
                            @Override
                            public void signoutSuccess() {
                                SharedPreferences.Editor editor = sl_pref.edit();
                                editor.putString("sso_logout", "0");
                                editor.apply();
                                if(isEmVenueEvent(externalId)) {
                                    EmVenue.getInstance(context).displayeMVenueView(EmVenueViewType.EMVENUEVIEW_SHOP, viewData);
                                    displayNotifier.success(null);
                                } else {
                                    displayNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                                }
                            }

                            @Override
                            public void signoutFailed() {
                                if(isEmVenueEvent(externalId)) {
                                    EmVenue.getInstance(context).displayeMVenueView(EmVenueViewType.EMVENUEVIEW_SHOP, viewData);
                                    displayNotifier.success(null);
                                } else {
                                    displayNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                                }
                            }
                        });
                    } else if(isEmVenueEvent(externalEventId)) {
                        EmVenue.getInstance(context).displayeMVenueView(EmVenueViewType.EMVENUEVIEW_SHOP, viewData);
                        displayNotifier.success(null);
                    } else {
                        displayNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                    }
                    break;
                case EMVENUEVIEW_ACCOUNTMANAGER:
                    // Opens the ticket account screen with no notifiers and reports success at
                    // once.
                    openTicketMaster();
                    displayNotifier.success(null);
                    break;
                default:
                    displayNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                    break;
            }
            }
        }
    }

    /**
     * The match is exact and case-sensitive, and the first match is kept in lanmefenEvent. The id
     * must be non-null whenever events are cached.
     */
    public boolean isEmVenueEvent(String eventTournmentId) {
        // With no cached events it returns false and leaves lanmefenEvent untouched. Example:
        // cached ids "a1" and "b2" with input "b2" set lanmefenEvent to the second event and
        // return true, while "B2" returns false.
        if(EmVenue.emvenueEvents != null && EmVenue.emvenueEvents.size() > 0) {
            for(int i=0; i< EmVenue.emvenueEvents.size();i++) {
                if(eventTournmentId.equals(EmVenue.emvenueEvents.get(i).getExternalEventId1())) {
                    // When nothing matches, lanmefenEvent keeps whatever it held before.
                    lanmefenEvent = EmVenue.emvenueEvents.get(i);
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    public void displayGettingScreen(final boolean isHostBuy) {
        final VZAccessPageHandler accessPageHandler = new VZAccessPageHandler(context);
    }

    /**
     * Fetches card details under the current SDK user id, which is null before initialisation.
     */
    public void getCardData(String cardId) {
        EmkitCardsMaster.getInstance(context).getCardIDDetails(cardId, getSDKUserId());
    }

    private static void checkPermissions() {
        if(!EmkitPermissionHelper.getInstance(context).verifySDCardPermission()) {
            EmkitPermissionHelper.getInstance(context).startPermissionActivity("initeMVenue", 2);
            return;
        }
    }

    public void openCardListActivity() {
        Intent intent = new Intent(context, CardListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isAppInBackground() {
        return EmkitForegroundMaster.getInstance().isBackground();
    }

    public String getSDKVersion() {
        return "3.2-QS-1.2-20.01.15-MLC";
    }

    /**
     * Returns the installed package's version name, or "" when the package is not found.
     * prepareUserDataHash, the four-argument logSignInEvent and updateUserInfoAppVersion use it.
     */
    private String getAppVersion() {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Reads the app id from the wallet module's resources, obtains a JWT and only then invokes the
     * proxy with it. A token failure reports onProxyResultError and no proxy call is made.
     */
    public void eMkitProxy(final EmkitProxyRequestObject emkitProxyRequestObject, final LanmefenProxyNotifier lanmefenProxyNotifier) {
        final String emvenueappid= context.getString(com.alnovex.venuewallet.R.string.emvenue_app_id);
        LanmefenIdentityManager.getInstance(context).getJwtToken(new IdentityTokenNotifier() {

            @Override
            public void onSuccess(String token) {
                EmkitInitMaster.getInstance(context).invokeProxyAPI(emvenueappid,token,emkitProxyRequestObject,lanmefenProxyNotifier);
            }

            @Override
            public void onFailure(int code, String message) {
                lanmefenProxyNotifier.onProxyResultError();
            }
        });
    }

    public void getKeyprReservations(KeyprReservationsNotifier notifier) {
        LanmefenIdentityManager.getInstance(context).getReservations(notifier);
    }

    /**
     * Obtains a JWT first and exchanges it through getAuthenticationToken. A token failure reports
     * onAuthenticationResultError.
     */
    public void getKeyprAuthenticationToken(KeyprAuthenticationNotifier notifier) {
        LanmefenIdentityManager.getInstance(context).getJwtToken(new IdentityTokenNotifier() {

            @Override
            public void onSuccess(String token) {
                LanmefenIdentityManager.getInstance(context).getAuthenticationToken(token,notifier);
            }

            @Override
            public void onFailure(int code, String message) {
                notifier.onAuthenticationResultError();
            }
        });
    }

    public void keyprInitReservations(KeyprInitReservationsNotifier notifier) {
        LanmefenIdentityManager.getInstance(context).getInitReservations(notifier);
    }

    public void keyprByReservationID(KeyprByReservationIdNotifier notifier) {
        LanmefenIdentityManager.getInstance(context).getByReservationID(notifier);
    }

    /**
     * Persists the config through EmkitInitMaster; both display methods call it before opening a
     * view.
     */
    public void setAppearenceConfig(EmkitAppearanceConfig config){
        EmkitInitMaster.getInstance(context).saveEMWalletAppearenceConfig(config);
    }

    private EmkitMaster getEmkitMaster() {
        return EmkitMaster.getInstance(context);
    }

    public void openExternalTicketModule(){
        EmvenueExternalTicketMaster.getInstance(context).openPaciolanModule();
    }

    public void openExternalBuyTicketModule(){
        EmvenueExternalTicketMaster.getInstance(context).openPaciolanBuyTicketsModule();
    }

    public void openPaciolanBuyParkingModule(){
        EmvenueExternalTicketMaster.getInstance(context).openPaciolanBuyParkingModule();
    }

    public void clearTicketsData(){
        EmvenueExternalTicketMaster.getInstance(context).clearDataCache();
    }
    /**
     * The notifier is kept by the proximity master, where the static getPlaceUpdateNotifier reads
     * it back.
     */
    public void registerForEmkitUserPlaces(EmkitUserPlacesUpdatedNotifer notifer){
        ProximityMaster.getInstance(context).setEmkitUserPlacesUpdatedNotifer(notifer);    }

    public static EmkitUserPlacesUpdatedNotifer getPlaceUpdateNotifier(){
        return ProximityMaster.getPlaceUpdateNotifier();
    }

    public void displayTicketTransferDetails(String barcode){
        EmvenueExternalTicketMaster.getInstance(context).openTransferDetails(barcode);
    }

    public void getPoiListForLocation(String locationId, GetPoiListForLocationNotifier notifier) {
        EmkitMapsMaster.getInstance(context).getPoiListForLocation(locationId, notifier);
    }

    public void savePatron(String patronId){
        emvenueMaster.savePatronID(patronId);
    }

    public void initUserDetails(EmAppUserInfo appUserInfo){
        emvenueMaster.initUserDetails(appUserInfo);
    }

    // Set user information for request and response methods.
    public void initAppUserDetails(AppUserObject appUserObject){
        EmvenueMobileOrderMaster.getInstance(context).setAppUserObject(appUserObject);
    }

    /**
     * Runs only when member info with an account number is present. The map always gets
     * TM_Account_Number, plus an account id key and an email key made by formatting resource
     * patterns with the team id, or with "" when the team id is null. Example: were the id pattern
     * "id_%s", team "7" would give the key "id_7" and no team would give "id_".
     */
    public void updateTicketAccount(UpdateTicketMasterEmkit ticketMasterEmkit){
        TMMemberInfo info = ticketMasterEmkit.getTmMemberInfo();

        if(info != null && info.getTmAccountNumber() != null){
            Map<String, String> tmMap = new HashMap<>();
            tmMap.put("TM_Account_Number",info.getTmAccountNumber());
            if(info.getTeamID() != null) {
                tmMap.put(String.format(context.getString(R.string.emkit_tm_account_id),info.getTeamID()),info.getTmAccountNumber());
                tmMap.put(String.format(context.getString(R.string.emkit_tm_account_email),info.getTeamID()),info.getTmMemberEmail());

            }else{
                tmMap.put(String.format(context.getString(R.string.emkit_tm_account_id),""),info.getTmAccountNumber());
                tmMap.put(String.format(context.getString(R.string.emkit_tm_account_email),""),info.getTmMemberEmail());
            }

            // getInstance(context) returns this same singleton. The update result is only logged.
            EmkitMaster.getInstance(context).updateUserInfo(tmMap, new EmkitUpdateUserNotifier() {
                @Override
                public void onUpdateUserSuccess(String success) {
                    Log.d("onUpdateUserSuccess :: ", success);
                }

                @Override
                public void onUpdateUserError() {
                }
            });
        }
    }

    /**
     * Needs both the wallet module and a signed-in user, and otherwise reports Unauthorized. The
     * wallet manager is given the deep link and the notifier.
     */
    public void getAppWallet(String deepLink, EmkitDeeplinkNotifier notifier) {
        if(EmkitUtility.getInstance(context).isWalletModuleAvailable() && isUserSignedIn()) {
            VenueWalletManager.getInstance(context).openWallet(deepLink, notifier);
        } else {
            notifier.onFailure(EmkitErrorCode.Unauthorized);
        }
    }

    /**
     * Same gate as getAppWallet, but it opens the wallet itself and reports success at once with a
     * null fragment.
     */
    public void getSDKWallet(String deepLink, EmkitDeeplinkNotifier notifier) {
        if(EmkitUtility.getInstance(context).isWalletModuleAvailable() && isUserSignedIn()) {
            VenueWalletManager.getInstance(context).openWallet(context);
            notifier.onSuccess(deepLink, null);
        } else {
            notifier.onFailure(EmkitErrorCode.Unauthorized);
        }
    }

    public ExternalLocationData getLocationData() {
        return locationData;
    }

    public void setLocationData(ExternalLocationData locationData) {
        this.locationData = locationData;
    }

    /**
     * Replaces locationData with a new object that holds only the locator, dropping any earlier
     * description or zone, and gives it to the wallet manager.
     */
    public void saveLocatorData(String locatorData) {
        locationData = new ExternalLocationData();
        locationData.setLocator(locatorData);
        VenueWalletManager.getInstance(context).setLocationData(locationData);
    }

    /**
     * Resolves a locator to a zone through the proxy: a GET to
     * player/<externalUserId>/location/<locator> with the user token attached and an empty
     * payload. Example: external id "42" and locator "A7" give the target "player/42/location/A7".
     * saveFlag decides the reporting. When true, the location success or failure callback runs.
     * When false, proxyErrorCallback runs on errors, and on success no callback follows the zone
     * preparation.
     */
    public void processLocatorData(String locatorData, boolean saveFlag) {
        String locator = locatorData == null?"1111":locatorData;
        locationData = new ExternalLocationData();
        locationData.setLocator(locator);
        Map<String, String> externalUserHash = new HashMap<>();
        EmkitProxyRequestObject locatorProxy = new EmkitProxyRequestObject();
        String targetUrl;
        String externalUserId;
        AppUserObject appUser = EmvenueMobileOrderMaster.getInstance(context).getAppUserObject();

        if(appUser!= null  && appUser.getExternalId() != null && appUser.getExternalId().length() > 0) {
            externalUserId = appUser.getExternalId();
        } else {
            externalUserId = "1";
        }
        if(externalUserId != null) {
            EmkitUtility.getInstance(context).callLogEvent(context, "RADIUS", "LOCATOR", "SUCCESS - PLAYER ID : " + externalUserId);
            if(locator == null) {
                EmkitUtility.getInstance(context).callLogEvent(context, "RADIUS", "LOCATOR", "FAILURE - LOCATOR NULL");
                if(saveFlag) {
                    VenueWalletManager.getInstance(context).locationFailureCallback(null, null);
                } else {
                    VenueWalletManager.getInstance(context).proxyErrorCallback();
                }
            } else {
                EmkitUtility.getInstance(context).callLogEvent(context, "RADIUS", "LOCATOR", "SUCCESS - LOCATOR AVAILABLE : " + locatorData);
                targetUrl = "player/" + externalUserId + "/location/" + locator;
                locatorProxy.setTargetUrl(targetUrl);
                locatorProxy.setRequestType(EmkitProxyEnum.GET);
                locatorProxy.setContentType("application/json");
                locatorProxy.setAttachUserToken(true);
                locatorProxy.setCustomHeaders(externalUserHash);
                locatorProxy.setPayload("");
                VenueWalletManager.getInstance(context).getLocationFromProxy(locatorProxy, new VenueProxyNotifier() {

                    @Override
                    public void onProxyResultSuccess(Object data) {
                        // The proxy result is cast to a Retrofit Response, and its body is cast to
                        // String and parsed with Gson, so a body of another type throws
                        // ClassCastException.
                        Response response = (Response) data;

                        Gson gson = new Gson();
                        ExternalLocationProxyResponse locationProxy = gson.fromJson((String) response.body(), ExternalLocationProxyResponse.class);

                        if(locationProxy != null && locationProxy.getLocationDescription() != null && locationProxy.getLocationDescription().length() > 0) {
                            EmkitUtility.getInstance(context).callLogEvent(context, "RADIUS", "LOCATOR", "SUCCESS - LOCATOR DESCRIPTION : " + locationProxy.getLocationDescription());
                            String zone = locationProxy.getLocationDescription();
                            locationData.setLocationDescription(zone);
                            // The zone is the text before the first "-". Example: "North-12"
                            // stores description "North-12" and zone "North", while "Club" stores
                            // the description and leaves the zone as it was.
                            if(zone.contains("-")) {
                                String[] zoneName = zone.split("-");
                                locationData.setZone(zoneName[0]);
                            }
                            setLocationData(locationData);
                            VenueWalletManager.getInstance(context).setLocationData(locationData);
                            VenueWalletManager.getInstance(context).prepareOrderZone();
                            if(saveFlag) {
                                VenueWalletManager.getInstance(context).locationSuccessCallback();
                            }
                        } else {
                            if(saveFlag) {
                                VenueWalletManager.getInstance(context).locationFailureCallback(""+response.raw().request().url(), (String) response.body());
                            } else {
                                VenueWalletManager.getInstance(context).proxyErrorCallback();
                            }
                        }
                    }

                    @Override
                    public void onProxyResultError() {
                        if(saveFlag) {
                            VenueWalletManager.getInstance(context).locationFailureCallback(null, null);
                        } else {
                            EmkitUtility.getInstance(context).callLogEvent(context, "RADIUS", "LOCATOR", "FAILURE - PROXY RETURNED ERROR");
                            VenueWalletManager.getInstance(context).proxyErrorCallback();
                        }
                    }

                    @Override
                    public void onProxyResultError(Object data) {
                        Response response = (Response) data;
                        if(saveFlag) {
                            VenueWalletManager.getInstance(context).locationFailureCallback(""+response.raw().request().url(), "" + response.errorBody());
                        } else {
                            EmkitUtility.getInstance(context).callLogEvent(context, "RADIUS", "LOCATOR", "FAILURE - PROXY RETURNED ERROR");
                            VenueWalletManager.getInstance(context).proxyErrorCallback();
                        }
                    }

                });
            }
        }
    }

    /**
     * Re-resolves the stored locator, and does nothing while locationData is null.
     */
    public void getLocatorData(boolean saveFlag) {
        if(locationData!=null) {
            if (saveFlag) {
                refetchCount = 1;
            }
            processLocatorData(locationData.getLocator(), saveFlag);
        }
    }

    public void checkAndProcessLocationData() {
    }

    public AppCustomData getAppCustomData() {
        return appCustomData;
    }

    /**
     * Keeps the data here and passes it to the wallet and ticket managers, so all three are given
     * the same event id.
     */
    public void setAppCustomData(AppCustomData appCustomData) {
        this.appCustomData = appCustomData;

        VenueWalletManager.getInstance(context).setAppCustomData(appCustomData);
        EmVenueTicketMaster.getInstance(context).setAppCustomData(appCustomData);

    }

    /**
     * Builds the same menu body as getMenuList but passes the object, not JSON, along with the
     * event id. Results are forwarded unchanged.
     */
    public void getMenuListById(String eventId,MenuListNotifier menuListNotifier){
        MenuJsonData menuJsonData = geteMVenueMenuParams();
        emvenueMaster.getMenuListByID(menuJsonData,eventId,new MenuListNotifier() {
            @Override
            public void onMenuListSuccess(EmVenueMenuResponse emVenueMenuResponse) {
             menuListNotifier.onMenuListSuccess(emVenueMenuResponse);
            }

            @Override
            public void onMenuListFailure() {
                menuListNotifier.onMenuListFailure();
            }
        });
    }

    /**
     * Requests one message's details; the two trailing arguments are sent as empty strings.
     */
    public void getMessageDetails(String messageId, EmkitInboxNotifier inboxNotifier) {
        EmkitInitMaster.getInstance(context).getInboxMessagesDetails(inboxNotifier,messageId,"", "");
    }


    /**
     * Logs a Notification_Open analytics event of type INSTANT_PUSH with the message's push id
     * before anything else. The type, in any case, then decides the action. deeplink goes through
     * handleDeepLink, link opens a web view and cards fetches card data; other or null types fail
     * with NOT_SUPPORTED.
     */
    public void handleMessageAction(EmkitMessageObject emkitMessageObject, EmkitHandleActionNotifier emkitHandleActionNotifier) {
        LogEvent logEvent = new LogEvent();
        logEvent.setEmp2UserId(InitV2Utility.getInstance(context).getEmp2UserId());
        logEvent.setEventCategory("Notification_Open");
        logEvent.setEventType("INSTANT_PUSH");
        logEvent.setEventValue(String.valueOf(emkitMessageObject.getInstantPushId()));
        logEvent.setScreenReference("");
        logEvent.setSessionId("");
        VzAnalyticsManager.logEventFwk(logEvent);

        if(emkitMessageObject != null && emkitMessageObject.getType() != null) {
            if(emkitMessageObject.getType().equalsIgnoreCase("deeplink")) {
                // A deeplink message with a null URL reports nothing. The link goes through
                // getInstance(), and any failure it reports is passed on as NOT_SUPPORTED whatever
                // its code.
                if (emkitMessageObject.getDeeplinkUrl() != null) {
                    EmkitMaster.getInstance().handleDeepLink(emkitMessageObject.getDeeplinkUrl(), new EmkitDeeplinkNotifier() {

                        @Override
                        public void onSuccess(String deeplinkURL, Fragment fragment) {
                            emkitHandleActionNotifier.success(fragment);
                        }

                        @Override
                        public void onFailure(EmkitErrorCode errorCode) {
                            emkitHandleActionNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                        }
                    });
                }
            } else if(emkitMessageObject.getType().equalsIgnoreCase("link")) {
                // A blank URL fails. Otherwise the web view opens and the action notifier is not
                // called.
                if (emkitMessageObject.getDeeplinkUrl() != null && emkitMessageObject.getDeeplinkUrl().trim().length() > 0) {
                    EmkitInstance.getInstance(context).launchWebView(context, emkitMessageObject.getDeeplinkUrl());
                } else {
                    emkitHandleActionNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                }
            } else if(emkitMessageObject.getType().equalsIgnoreCase("cards")) {
                if(emkitMessageObject.getDeeplinkUrl() != null && emkitMessageObject.getDeeplinkUrl().trim().length() > 0) {
                    // The card id is the text after the first "=" of the "&" part that holds card_id,
                    // the first ("x://card_id=42&actionid=5") or else the second ("x?a=1&card_id=42").
                    String[] keyValue = emkitMessageObject.getDeeplinkUrl().split("&");
                    if (keyValue != null && keyValue.length > 1) {
                        // A URL with no "&" fails with DATA_NOT_AVAILABLE even when it holds
                        // card_id. When a card id is found, the details are fetched and the action
                        // notifier is not called.
                        String[] keyPair = keyValue[keyValue[0].contains("card_id=") ? 0 : 1].split("=");
                        if (keyPair != null && keyPair.length > 1) {
                            String cardId = keyPair[1];
                            EmkitMaster.getInstance(context).getCardData(cardId);
                        } else {
                            emkitHandleActionNotifier.failure(EmkitErrorCode.DATA_NOT_AVAILABLE);
                        }
                    } else {
                        emkitHandleActionNotifier.failure(EmkitErrorCode.DATA_NOT_AVAILABLE);
                    }
                } else {
                    emkitHandleActionNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
                }
            } else {
                emkitHandleActionNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
            }
        } else {
            emkitHandleActionNotifier.failure(EmkitErrorCode.NOT_SUPPORTED);
        }
    }

    public void unreadMessagesCount(EmkitInboxNotifier emkitInboxNotifier) {
        EmkitInitMaster.getInstance(context).getUnReadInboxDetails(emkitInboxNotifier);
    }

    public void deleteMessage(String messageId, EmkitInboxNotifier emkitInboxNotifier) {
        EmkitInitMaster.getInstance(context).getDeleteInboxDetails(messageId, emkitInboxNotifier);
    }

    public void deleteMessages(String[] arrayMessageId, EmkitInboxNotifier emkitInboxNotifier) {
        EmkitInitMaster.getInstance(context).deleteMessages(arrayMessageId, emkitInboxNotifier);
    }

    /**
     * Forwards the external ticket sign-in result unchanged; signInNotifier must be non-null.
     */
    public void loginWithPaciolan(final EmkitSignInNotifier signInNotifier) {
        EmvenueExternalTicketMaster.getInstance(context).loginWithPaciolan(new EmvenueTpSignInNotifier() {
            @Override
            public void onSuccess() {
                signInNotifier.onSuccess();
            }

            @Override
            public void onFailure() {
                signInNotifier.onFailure();
            }
        });    }

    /**
     * Same gate as getSDKWallet. It opens pay-and-manage and reports success at once with a null
     * fragment.
     */
    public void getPayAndManageView(String deepLink, EmkitDeeplinkNotifier notifier) {
        if(EmkitUtility.getInstance(context).isWalletModuleAvailable() && isUserSignedIn()) {
            VenueWalletManager.getInstance(context).openPayAndManage();
            notifier.onSuccess(deepLink, null);
        } else {
            notifier.onFailure(EmkitErrorCode.Unauthorized);
        }
    }

    /**
     * On a non-server app it clears both stored notifiers. For a signed-in user with the wallet
     * module, it gets an access token and starts a wallet load only when no config is cached and
     * no load is in progress. The in-progress flag is set before the load so that an overlapping
     * call skips it. Token failures are silent.
     */
    public void callWalletAPI() {
        if(context.getString(R.string.is_server_app).equalsIgnoreCase("0")) {
            deeplinkNotifier = null;
            walletAPINotifier = null;
            if (EmkitUtility.getInstance(context).isWalletModuleAvailable() && isUserSignedIn()) {
                identityManager.getAccessToken(new IdentityTokenNotifier() {
                    @Override
                    public void onSuccess(String token) {
                        if (VenueWalletManager.getInstance(context) != null && VenueWalletManager.getInstance(context).getConfigResponse() == null && !VenueWalletManager.getInstance(context).isAPICallHappening()) {
                            VenueWalletManager.getInstance(context).setAPICallHappening(true);
                            WalletServicesManager.getInstance(context).callWalletAPI();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
            }
        }
    }

    /**
     * The notifier is kept for unAuthorizedError. A token failure reports
     * LOYALTY_USER_NOT_SIGNEDIN, while a missing wallet module or a signed-out user reports an
     * error with no code. A wallet already loaded reports prepared at once; while another load is
     * in flight, a load of its own answers this notifier.
     */
    public void callWalletAPI (final PrepareWalletNotifier notifier) {
        // Clearing deeplinkNotifier first makes unAuthorizedError report to this notifier rather
        // than to a deep-link caller.
        deeplinkNotifier = null;
        walletAPINotifier = notifier;
        if(EmkitUtility.getInstance(context).isWalletModuleAvailable() && isUserSignedIn()) {
            identityManager.getAccessToken(new IdentityTokenNotifier() {
                @Override
                public void onSuccess(String token) {
                    if (VenueWalletManager.getInstance(context) != null && (VenueWalletManager.getInstance(context).getConfigResponse() == null || VenueWalletManager.getInstance(context).isAPICallHappening())) {
                        VenueWalletManager.getInstance(context).setAPICallHappening(true);
                        WalletServicesManager.getInstance(context).callWalletAPI(notifier);
                    } else {
                        notifier.onWalletPrepared();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    notifier.onWalletPrepareError(EmkitErrorCode.LOYALTY_USER_NOT_SIGNEDIN);
                }
            });
        } else {
            notifier.onWalletPrepareError();
        }
    }

    /**
     * Reports LOYALTY_USER_NOT_SIGNEDIN to one waiting caller: the deep-link notifier first,
     * otherwise the wallet notifier. Exceptions from the notifier are swallowed. Neither field is
     * cleared, so a repeat call reports to the same notifier again.
     */
    public void unAuthorizedError() {
        if(deeplinkNotifier != null) {
            try {
                deeplinkNotifier.onFailure(EmkitErrorCode.LOYALTY_USER_NOT_SIGNEDIN);
            } catch (Exception e) {

            }
        } else if(walletAPINotifier != null) {
            try {
                walletAPINotifier.onWalletPrepareError(EmkitErrorCode.LOYALTY_USER_NOT_SIGNEDIN);
            } catch (Exception e) {

            }
        }
    }

    /**
     * True while a sign-in notifier is pending in EmkitInitMaster, such as the one displayEmView's
     * wallet case registers.
     */
    public boolean isSDKInvokedFlow() {
        if(EmkitInitMaster.getInstance(context).getUserSignInNotifier() != null) {
            return true;
        }
        return false;
    }

    /**
     * Resumes the pending flow: true calls signInSuccess, false calls signInFailure with
     * Forbidden. Call it only when isSDKInvokedFlow is true, since the notifier is used without a
     * null check.
     */
    public void proceedToSDKFlowPostSignIn(boolean flag) {
        if(flag) {
            EmkitInitMaster.getInstance(context).getUserSignInNotifier().signInSuccess();
        } else {
            EmkitInitMaster.getInstance(context).getUserSignInNotifier().signInFailure(EmkitErrorCode.Forbidden);
        }
    }

    private void callLogEvent(String eventCategory, String eventType, String eventValue) {
        LogEvent logEvent = new LogEvent();
        logEvent.setEmp2UserId(InitV2Utility.getInstance(context).getEmp2UserId());
        logEvent.setEventCategory(eventCategory);
        logEvent.setEventType(eventType);
        logEvent.setEventValue(eventValue);
        logEvent.setScreenReference("MOBILE ORDERING");
        AppUserObject appUserObject = EmvenueMobileOrderMaster.getInstance(context).getAppUserObject();
        if(appUserObject != null && appUserObject.getExternalId()!= null) {
            logEvent.setSessionId(appUserObject.getExternalId() + "#" + getCurrentTime());
        } else {
            logEvent.setSessionId(getCurrentTime());
        }
        VzAnalyticsManager.logEventFwk(logEvent);
    }

    private String getCurrentTime() {
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(currentDate);
    }

    public void signUpWithTicketMaster(IdentityTMSignUpData identityTMSignUpData, TMSignUpNotifier notifier) {
        identityManager.signUpUserWithTM(identityTMSignUpData, notifier);
    }
    /**
     * Wraps the caller's notifier and forwards both results unchanged; it must be non-null.
     */
    public void checkNetworkAvailability(final CheckNetworkAvailabilityNotifier networkNotifier) {
        EmkitApiService emkitApiService = new EmkitApiService(context);
        emkitApiService.checkNetworkAvailability(new CheckNetworkAvailabilityNotifier() {

            @Override
            public void onNetworkAvailable() {
                networkNotifier.onNetworkAvailable();
            }

            @Override
            public void onNetworkNotAvailable() {
                networkNotifier.onNetworkNotAvailable();
            }
        });
    }

    public void guestCheckout(EmvPaymentRequest emvPaymentRequest, float cartTotal) {
    }

    public void setTacitOrderStatus (EmvenueMaster.TACITOrderStatusType tacitOrderStatus) {
        EmvenueMaster.getInstance(context).setTacitOrderStatus(tacitOrderStatus);
    }

    public EmvenueMaster.TACITOrderStatusType getTacitOrderStatus() {
        return EmvenueMaster.getInstance(context).getTacitOrderStatus();
    }

    public void getTmSegments(TmSegmentsNotifier notifier) {
        emvenueMaster.getSegments(notifier);
    }

    private String getTicketAccountIDProperty() {
        if(context.getString(R.string.tenantAccountID) != null && context.getString(R.string.tenantAccountID).trim().length() > 0) {
            return String.format(context.getString(R.string.emkit_tm_account_id), context.getString(R.string.tenantAccountID));
        } else {
            return String.format(context.getString(R.string.emkit_tm_account_id),"");
        }
    }

    private String getTicketAccountEmailProperty() {
        if(context.getString(R.string.tenantAccountID) != null && context.getString(R.string.tenantAccountID).trim().length() > 0) {
            return String.format(context.getString(R.string.emkit_tm_account_email), context.getString(R.string.tenantAccountID));
        } else {
            return String.format(context.getString(R.string.emkit_tm_account_email),"");
        }
    }

    /**
     * Builds an emvenue deep link from the module, provider, type and locationId query parameters.
     * Module "inseatordering" in any case gives a buy/inseatorder link; any other module gives a
     * buy/mobileorder link with native=true and inseat=false. Absent parameters become the text
     * "null" through concatenation. Without a module the link stays null, so handleDeepLink
     * reports NOT_SUPPORTED. An exception reports DATA_NOT_AVAILABLE.
     */
    public void processAppLink(Uri appLinkUri, EmkitDeeplinkNotifier emkitDeeplinkNotifier){
        try {
            String path = appLinkUri.getPath();
            String module = appLinkUri.getQueryParameter("module");
            String orderType = appLinkUri.getQueryParameter("provider");
            String transType = appLinkUri.getQueryParameter("type");
            String locationId = appLinkUri.getQueryParameter("locationId");
            String deepLink = null;
            if(module != null) {
                if(module.equalsIgnoreCase("inseatordering")) {
                    deepLink = "emvenue" + context.getString(R.string.emkitAPIKey)+"://buy/inseatorder?location="+locationId+"&type="+transType+"&provider="+orderType+"&tenantAccountId="+context.getString(R.string.tenantAccountID);
                } else {
                    deepLink = "emvenue" + context.getString(R.string.emkitAPIKey)+"://buy/mobileorder?location="+locationId+"&type="+transType+"&provider="+orderType+"&tenantAccountId="+context.getString(R.string.tenantAccountID)+"&native=true&inseat=false";
                }
            }

            handleDeepLink(deepLink, emkitDeeplinkNotifier);



        } catch(Exception e) {
            emkitDeeplinkNotifier.onFailure(EmkitErrorCode.DATA_NOT_AVAILABLE);
        }
    }

}
