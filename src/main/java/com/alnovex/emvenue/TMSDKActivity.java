/*
 * Hosts the Presence SDK login screen in a frame, under a header with a title, a close button and
 * a logout button. onCreate reads labels, colors, keys and a team id from the extras that
 * getConfigIntent writes and styles the header. It then calls configurePresenceSDK, and only after
 * the SDK reports a successful config is the SDK started in frame_container. Member and logout
 * events from the login listener become a TMMemberInfo that is posted on EventBus or saved as JSON
 * through EmkitInitMaster, and closeFlag decides which path is taken. The "emkit_info" preferences
 * carry logout markers between the logout button and the next launch.
 */
package com.alnovex.emvenue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ticketmaster.presencesdk.PresenceSDK;
import com.ticketmaster.presencesdk.login.PresenceSdkConfigListener;
import com.ticketmaster.presencesdk.login.PresenceSimpleLoginListener;
import com.ticketmaster.presencesdk.login.TMLoginApi;
import com.ticketmaster.presencesdk.login.UserInfoManager;
import com.alnovex.emvenue.model.TMMemberDetails;
import com.alnovex.emvenue.model.TMMemberInfo;
import com.alnovex.emvenue.model.UpdateTicketMasterEmkit;
import com.alnovex.initv2.EmProgressActivity;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.lanmefen.utils.logs.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class TMSDKActivity extends AppCompatActivity implements PresenceSdkConfigListener {

    /**
     * Shown only while the SDK reports a logged-in user; login callbacks change its visibility
     * through the handler.
     */
    private RelativeLayout logoutLayout = null;
    private Context context;

    /**
     * Read from the intent. When true, a member update finishes this activity and onDestroy posts
     * the member info; when false, the info is saved as JSON instead.
     */
    private boolean closeFlag = false;
    /**
     * Null until a member update or logout-all builds one; onDestroy does nothing with it while it
     * is still null.
     */
    private TMMemberInfo tmMemberInfo = null;
    private boolean isLogin = false;

    private String consumerKey = null;
    private String displayName = null;
    private String headerTitle = null;
    private String logoutTitle = null;
    private String closeTitle = null;
    private String tmBG = null;
    private String tmStatusBG = null;
    private String teamID = null;
    /**
     * Created in onCreate, so it is bound to the main looper; listener callbacks post view changes
     * and SDK relaunches through it.
     */
    private Handler handler;

    //*********************** Presence SDK ************************

    private PresenceSDK presenceSDK;
    /**
     * Account number taken from the member id: the text after the first dot, or the whole id when
     * there is no dot. It stays "" until a member update arrives with a non-null id.
     */
    private String finalMemberId = "";
    private PresenceSimpleLoginListener tmSimpleLoginListener = new PresenceSimpleLoginListener() {
        @Override
        public void onLoginSuccessful(TMLoginApi.BackendName loginBackend, String userGuid) {
            super.onLoginSuccessful(loginBackend, userGuid);
            Logger.e("onLoginSuccessful for: " + loginBackend.name());
            // Posted so the visibility change runs on the thread that owns the views, whatever
            // thread delivers the callback.
            handler.post(() -> {
                        if (null != presenceSDK && presenceSDK.isLoggedIn()) {
                            Logger.e("onLoginSuccessful: isLoggedIn");
                            logoutLayout.setVisibility(View.VISIBLE);
                        } else {
                            Logger.e("onLoginSuccessful:  noLoggedIn");
                            logoutLayout.setVisibility(View.GONE);
                        }
                    }
            );
        }

        @Override
        public void onLoginFailed(TMLoginApi.BackendName loginBackend, String userGuid) {
            super.onLoginFailed(loginBackend, userGuid);
            Logger.e("onLoginFailed " + userGuid);
        }

        @Override
        public void onLoginCancelled(TMLoginApi.BackendName loginBackend) {
            super.onLoginCancelled(loginBackend);
            // Guard so a cancel that arrives while the activity is already finishing does not call
            // finish a second time.
            if (!TMSDKActivity.this.isFinishing()) {
                finish();
            }
            Logger.e("onLoginCancelled");
        }

        @Override
        public void onLoginMethodUsed(TMLoginApi.BackendName loginBackend, TMLoginApi.LoginMethod loginMethod) {
            super.onLoginMethodUsed(loginBackend, loginMethod);
            Logger.e("onLoginMethodUsed");
        }

        @Override
        public void onLoginForgotPasswordClicked(TMLoginApi.BackendName loginBackend) {
            super.onLoginForgotPasswordClicked(loginBackend);
            Logger.e("onLoginForgotPasswordClicked");
        }

        @Override
        public void onCacheCleared() {
            super.onCacheCleared();
            Logger.e("onCacheCleared");
        }

        @Override
        public void onMemberUpdated(TMLoginApi.BackendName loginBackend, UserInfoManager.MemberInfo memberInfo) {
            super.onMemberUpdated(loginBackend, memberInfo);
            Logger.e("onMemberUpdated");
            if (memberInfo != null) {
                if (memberInfo.getMemberId() != null) {
                    Logger.i(TAG, "Inside onMemberUpdated " + memberInfo.getName());
                    Logger.i(TAG, "Inside onMemberUpdated " + memberInfo.getMemberId());
                    Logger.i(TAG, "Inside onMemberUpdated " + memberInfo.getEmail());
                    String memberId = memberInfo.getMemberId();
                    // Example: "abc.123" splits into ["abc", "123"] and gives "123"; "x.y.z" gives
                    // "y", so only the second segment is kept.
                    if (memberId.contains(".")) {
                        String[] arr = memberId.split("\\.");
                        finalMemberId = arr[1];
                    } else {
                        finalMemberId = memberId;
                    }
                    tmMemberInfo = new TMMemberInfo();
                    // HOST logins get an empty number and email and post nothing here. ARCHTICS
                    // logins post an UpdateTicketMasterEmkit and then a TMMemberDetails. Any other
                    // backend leaves a TMMemberInfo with no fields set.
                    if (loginBackend == TMLoginApi.BackendName.HOST) {
                        tmMemberInfo.setTmAccountNumber("");
                        tmMemberInfo.setTmMemberEmail("");
                        tmMemberInfo.setTmAccountType( "HOST");
                    } else if (loginBackend == TMLoginApi.BackendName.ARCHTICS) {
                        tmMemberInfo.setTmAccountNumber(finalMemberId);
                        tmMemberInfo.setTmMemberEmail(memberInfo.getEmail());
                        tmMemberInfo.setTmAccountType("ARCHTICS");
                        // processMemberId replaces tmMemberInfo with a new instance that also
                        // carries teamID, so the fields set just above are superseded, and
                        // processCallBackForApp posts that new instance.
                        processMemberId(memberInfo);
                        processCallBackForApp();
                    }

                    // With closeFlag, finishing hands the info to onDestroy, which posts it.
                    // Otherwise teamID is added and the info is persisted right away.
                    if (closeFlag) {
                        finish();
                    } else {
                        tmMemberInfo.setTeamID(teamID);
                        EmkitInitMaster.getInstance(context).saveTMMemberInfo(new Gson().toJson(tmMemberInfo));
                    }
                }
            }
        }

        @Override
        public void onLogoutSuccessful(TMLoginApi.BackendName loginBackend) {
            super.onLogoutSuccessful(loginBackend);
            // Restarts the SDK after logout so the login screen is shown again in the same frame.
            handler.post(() -> launchPresenceSDK());
            Logger.e("onLogoutSuccessful for: " + loginBackend.name());
        }

        @Override
        public void onLogoutAllSuccessful() {
            super.onLogoutAllSuccessful();
            handler.post(() -> launchPresenceSDK());
            Logger.i(TAG, "Inside onMemberUpdated ");
            // Posts an update with an empty account number and email but the current teamID, and
            // keeps it in tmMemberInfo so onDestroy also sees the logged-out state.
            UpdateTicketMasterEmkit updateTicketMaster = new UpdateTicketMasterEmkit();
            tmMemberInfo = new TMMemberInfo();
            tmMemberInfo.setTmAccountNumber("");
            tmMemberInfo.setTmMemberEmail("");
            tmMemberInfo.setTeamID(teamID);
            updateTicketMaster.setTmMemberInfo(tmMemberInfo);
            EventBus.getDefault().post(updateTicketMaster);

            logoutLayout.setVisibility(View.GONE);
            Logger.e("onLogoutAllSuccessful");
        }

        @Override
        public void onTokenRefreshed(TMLoginApi.BackendName loginBackend, String accessToken) {
            super.onTokenRefreshed(loginBackend, accessToken);
            Logger.e("onTokenRefreshed");
        }

        @Override
        public void onRefreshTokenFailed(TMLoginApi.BackendName loginBackend) {
            super.onRefreshTokenFailed(loginBackend);
            Logger.e("onRefreshTokenFailed");
        }

        @Override
        public void onLoginWindowDidDisplay(TMLoginApi.BackendName loginBackend) {
            super.onLoginWindowDidDisplay(loginBackend);
            Logger.e("onLoginWindowDidDisplay");
        }
    };

    //*********************************************************

    public static Intent getConfigIntent(Context context, String key1, String key2, String key3,
                                         String title, String logoutTitle, String closeTitle,
                                         String bgColor, String statusBGColor, boolean closeFlag, boolean login) {
        // key1 becomes consumerKey, key2 displayName and key3 teamID. These extra names must match
        // the ones onCreate reads, or the fields stay null.
        Intent intent = new Intent(context, TMSDKActivity.class);
        intent.putExtra("closeFlag", closeFlag);
        intent.putExtra("isLogin", login);
        intent.putExtra("consumerKey", key1);
        intent.putExtra("displayName", key2);
        intent.putExtra("headerTitle", title);
        intent.putExtra("logoutTitle", logoutTitle);
        intent.putExtra("closeTitle", closeTitle);
        intent.putExtra("tmBG", bgColor);
        intent.putExtra("tmStatusBG", statusBGColor);
        intent.putExtra("teamID", key3);

        // NEW_TASK lets a caller holding a non-activity context start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static final String TAG = "TMSDKActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("Log Event", "TMSDKActivity");
        context = this;
        setContentView(R.layout.tm_emvenue_main);
        // Must exist before configurePresenceSDK runs, because the listener passed to the SDK
        // posts to it.
        handler = new Handler();

        if (null != getIntent().getExtras()) {
            isLogin = getIntent().getExtras().getBoolean("isLogin");
        }

        RelativeLayout backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener((v -> finish()));

        // Uses the application context, so the SDK instance is not tied to this activity's
        // lifetime.
        presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());

        if (null != getIntent()) {
            // Missing string extras stay null. A null label keeps the layout's own text, and a
            // null color is skipped.
            closeFlag = getIntent().getBooleanExtra("closeFlag", false);
            consumerKey = getIntent().getStringExtra("consumerKey");
            displayName = getIntent().getStringExtra("displayName");
            headerTitle = getIntent().getStringExtra("headerTitle");
            logoutTitle = getIntent().getStringExtra("logoutTitle");
            closeTitle = getIntent().getStringExtra("closeTitle");
            tmBG = getIntent().getStringExtra("tmBG");
            tmStatusBG = getIntent().getStringExtra("tmStatusBG");
            teamID = getIntent().getStringExtra("teamID");
        }

        TextView headerText = findViewById(R.id.title_textview);
        TextView closeText = findViewById(R.id.close_text);
        TextView logoutText = findViewById(R.id.logout_text);
        if (null != logoutTitle) {
            logoutText.setText(logoutTitle);
        }

        if (null != closeTitle) {
            closeText.setText(closeTitle);
        }

        if (null != headerTitle) {
            headerText.setText(headerTitle);
        }

        logoutLayout = findViewById(R.id.logout_layout);
        RelativeLayout topbar = findViewById(R.id.header_layout);

        // An appearance config takes priority: its primary color paints the header and its primary
        // text color tints all three labels. tmBG is used only when no appearance config exists.
        // Every color value must be a string Color.parseColor accepts, such as "#RRGGBB".
        EmkitAppearanceConfig config = EmkitInitMaster.getInstance(this).getAppearanceConfig();
        if (config != null) {
            if (config.getPrimaryColor() != null && config.getPrimaryColor().length() > 0) {
                topbar.setBackgroundColor(Color.parseColor(config.getPrimaryColor()));
            }

            if (config.getPrimaryTextColor() != null && config.getPrimaryTextColor().length() > 0) {
                closeText.setTextColor(Color.parseColor(config.getPrimaryTextColor()));
                headerText.setTextColor(Color.parseColor(config.getPrimaryTextColor()));
                logoutText.setTextColor(Color.parseColor(config.getPrimaryTextColor()));
            }
        } else {
            if (tmBG != null) {
                topbar.setBackgroundColor(Color.parseColor(tmBG));
            }
        }

        // Logs out through the SDK and records tm_logout "0" and sso_logout "1" in emkit_info. The
        // SDK's logout callbacks then relaunch the login screen.
        logoutLayout.setOnClickListener((v) -> {
            SharedPreferences prefs = getSharedPreferences("emkit_info", Context.MODE_PRIVATE);
            presenceSDK.logOut();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("tm_logout", "0");
            editor.putString("sso_logout", "1");
            editor.apply();
        });
       // Called last so the views, the handler and the extras are all ready before a config
       // callback can start the SDK.
       configurePresenceSDK();

    }

    @Override
    public void onBackPressed() {
        // Only finishes; onDestroy decides what happens with any member info.
        finish();
    }

    private void configurePresenceSDK() {
        try {
            Window window = getWindow();
            // System bar backgrounds must be drawn by the window for setStatusBarColor to take
            // effect. A parse failure is caught and printed, which leaves the status bar
            // unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (tmStatusBG != null) {
                window.setStatusBarColor(Color.parseColor(tmStatusBG));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both consumerKey and displayName are needed. Without them no config listener is
        // registered, so onPresenceSdkConfigSuccessful never calls launchPresenceSDK and the frame
        // stays empty.
        if (null != displayName && null != consumerKey) {
            presenceSDK.registerConfigListener(this);
            presenceSDK.setConfig(consumerKey, displayName, true);

            // Branding falls back in this order: the appearance primary color, then tmBG, then the
            // emvenue_tm_bg resource. The same color is used for all three branding slots.
            if (EmkitInitMaster.getInstance(this).getAppearanceConfig() != null) {
                EmkitAppearanceConfig emKitAppearanceConfig = EmkitInitMaster.getInstance(this).getAppearanceConfig();
                if (emKitAppearanceConfig.getPrimaryColor() != null && emKitAppearanceConfig.getPrimaryColor().length() > 0) {
                    presenceSDK.setBrandingColors(Color.parseColor(emKitAppearanceConfig.getPrimaryColor()), Color.parseColor(emKitAppearanceConfig.getPrimaryColor()), Color.parseColor(emKitAppearanceConfig.getPrimaryColor()));
                } else {
                    if (tmBG != null) {
                        presenceSDK.setBrandingColors(Color.parseColor(tmBG), Color.parseColor(tmBG), Color.parseColor(tmBG));
                    } else {
                        presenceSDK.setBrandingColors(getResources().getColor(R.color.emvenue_tm_bg), getResources().getColor(R.color.emvenue_tm_bg),
                                getResources().getColor(R.color.emvenue_tm_bg));
                    }
                }

            } else {
                if (tmBG != null) {
                    presenceSDK.setBrandingColors(Color.parseColor(tmBG), Color.parseColor(tmBG), Color.parseColor(tmBG));
                } else {
                    presenceSDK.setBrandingColors(getResources().getColor(R.color.emvenue_tm_bg), getResources().getColor(R.color.emvenue_tm_bg),
                            getResources().getColor(R.color.emvenue_tm_bg));
                }

            }
        }
    }

    private void launchPresenceSDK() {
        SharedPreferences prefs = getSharedPreferences("emkit_info", Context.MODE_PRIVATE);
        // A "1" under tm_logout forces a logout before the SDK starts, and resetting it to "0"
        // makes that happen only once. The button handler in this class only ever writes "0" here.
        String ssoLogout = prefs.getString("tm_logout", "0");
        if ("1".equals(ssoLogout)) {
            presenceSDK.logOut();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("tm_logout", "0");
            editor.apply();
        }

        Logger.e("launchPresenceSDK: noLogin");

        // Sets the logout button for the login state at launch time; later login callbacks update
        // it.
        if (presenceSDK.isLoggedIn()) {
            Logger.e("launchPresenceSDK: isLoggedIn");
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            Logger.e("launchPresenceSDK: noLoggedIn");
            logoutLayout.setVisibility(View.GONE);
        }

        // Shows the SDK UI inside frame_container and routes all login events to
        // tmSimpleLoginListener.
        presenceSDK.start(this, R.id.frame_container, tmSimpleLoginListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenceSDK != null) {
            // The config callbacks may already have unregistered this listener; this covers a
            // destroy that happens before either callback arrives.
            presenceSDK.unregisterConfigListener(this);
        }

        // With closeFlag, the info is forwarded only if this app still has a running task.
        // Non-HOST accounts also open EmProgressActivity, and the info is posted on EventBus for
        // every account type. Without closeFlag, the latest info is saved as JSON.
        if (closeFlag) {
            if (isRunning(context)) {
                if (closeFlag && tmMemberInfo != null) {
                    if (!"HOST".equalsIgnoreCase(tmMemberInfo.getTmAccountType())) {
                        Intent intent = new Intent(TMSDKActivity.this, EmProgressActivity.class);
                        startActivity(intent);
                    }
                    EventBus.getDefault().post(tmMemberInfo);
                }
            }
        } else {
            if (tmMemberInfo != null) {
                EmkitInitMaster.getInstance(context).saveTMMemberInfo(new Gson().toJson(tmMemberInfo));
            }
        }
    }

    /**
     * Scans the running tasks for one whose base activity belongs to this app's package, ignoring
     * case. It returns true at the first match and false when none match or no ActivityManager is
     * available.
     */
    public boolean isRunning(Context ctx) {
        boolean isAlive = false;
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                    return true;
            }
        }

        return isAlive;
    }

    /**
     * Wraps the current tmMemberInfo in a TMMemberDetails and posts it. Because it runs after
     * processMemberId, the posted info includes teamID.
     */
    private void processCallBackForApp() {
        TMMemberDetails tmMemberDetails = new TMMemberDetails();
        tmMemberDetails.setTmMemberInfo(tmMemberInfo);
        EventBus.getDefault().post(tmMemberDetails);
    }

    /**
     * Builds a fresh ARCHTICS TMMemberInfo from finalMemberId, the member's email and teamID, and
     * posts it as an UpdateTicketMasterEmkit. Any exception is swallowed, so processCallBackForApp
     * still runs afterwards.
     */
    private void processMemberId(UserInfoManager.MemberInfo memberInfo) {
        try {
            UpdateTicketMasterEmkit updateTicketMaster = new UpdateTicketMasterEmkit();
            tmMemberInfo = new TMMemberInfo();
            tmMemberInfo.setTmAccountNumber(finalMemberId);
            tmMemberInfo.setTmMemberEmail(memberInfo.getEmail());
            tmMemberInfo.setTmAccountType("ARCHTICS");
            tmMemberInfo.setTeamID(teamID);
            updateTicketMaster.setTmMemberInfo(tmMemberInfo);
            EventBus.getDefault().post(updateTicketMaster);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onPresenceSdkConfigSuccessful() {
        Logger.e("onPresenceSdkConfigSuccessful");
        // Unregisters first so this listener gets no further config events, then starts the SDK
        // UI.
        presenceSDK.unregisterConfigListener(this);
        launchPresenceSDK();
    }

    @Override
    public void onPresenceSdkConfigFailed(String s) {
        Logger.e("onPresenceSdkConfigFailed");
        // Only unregisters: the SDK is never started on this path, so the frame stays empty until
        // the user closes the screen.
        presenceSDK.unregisterConfigListener(this);
    }
}
