/*
 * Hosts the Presence SDK login and ticket screens inside this activity and bridges a successful
 * login to the app's own sign-in. Options arrive as intent extras written by getConfigIntent.
 * onCreate styles the header from them and from the shared appearance config, then
 * configurePresenceSDK registers this activity as config listener and sets the consumer key. The
 * config success callback starts the SDK in frame_container with this activity as login listener.
 * An Archtics login posts its access token as an ExternalLogin event over EventBus, and the
 * returned ExternalLoginResponse reports the outcome to the sign-in notifier and closes the
 * screen.
 */
package com.alnovex.emvenue.tm.modern;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ticketmaster.presencesdk.PresenceSDK;
import com.ticketmaster.presencesdk.login.PresenceLoginListener;
import com.ticketmaster.presencesdk.login.PresenceSdkConfigListener;
import com.ticketmaster.presencesdk.login.TMLoginApi;
import com.ticketmaster.presencesdk.login.UserInfoManager;
import com.alnovex.emvenue.R;
import com.alnovex.emvenue.model.ExternalLogin;
import com.alnovex.emvenue.model.ExternalLoginResponse;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.venueidentity.model.VzUserProfile;
import com.lanmefen.utils.logs.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TMSDKActivity extends AppCompatActivity implements PresenceSdkConfigListener, PresenceLoginListener {


    /**
     * Set by configurePresenceSDK, which onCreate calls after wiring the logout click, so it is
     * non-null before that click can fire.
     */
    private PresenceSDK tmSdk;
    private String consumerKey = null;
    private String displayName = null;
    private String headerTitle = null;
    private String logoutTitle = null;
    private String closeTitle = null;
    private String tmBG = null;
    private String tmStatusBG = null;
    private String teamID = null;
    private boolean closeFlag = false;
    private RelativeLayout logoutLayout = null;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_emvenue_main);

        if (getIntent() != null) {
            // Each extra falls back to null, or false for closeFlag, when missing, and the null
            // checks below then keep the layout's own texts.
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
        TextView logoutText = findViewById(R.id.logout_text);
        if (logoutTitle != null)
            logoutText.setText(logoutTitle);

        // The appearance config wins over the tmBG extra, which is used only when no config exists
        // at all. Example: a config with an empty primary colour leaves the header at its layout
        // colour even if tmBG is set.
        EmkitAppearanceConfig appearanceConfig = EmkitInitMaster.getInstance(TMSDKActivity.this).getAppearanceConfig();

        RelativeLayout headerLayout = findViewById(R.id.header_layout);
        TextView closeText = findViewById(R.id.close_text);
        TextView titleText = findViewById(R.id.title_textview);
        // The progress bar id comes from another module's R class; the bar starts hidden until an
        // Archtics login begins the external sign-in.
        progressBar = findViewById(com.alnovex.venuewallet.R.id.progressbar);
        progressBar.setVisibility(View.GONE);

        if (logoutTitle != null) {
            logoutText.setText(logoutTitle);
        }
        if (closeTitle != null) {
            closeText.setText(closeTitle);
        }
        if (headerTitle != null) {
            titleText.setText(headerTitle);
        }

        if (appearanceConfig != null) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot read; the
            // length check only skips empty values.
            if (appearanceConfig.getPrimaryColor() != null && appearanceConfig.getPrimaryColor().length() > 0)
                headerLayout.setBackgroundColor(Color.parseColor(appearanceConfig.getPrimaryColor()));
            if (appearanceConfig.getPrimaryTextColor() != null && appearanceConfig.getPrimaryTextColor().length() > 0) {
                closeText.setTextColor(Color.parseColor(appearanceConfig.getPrimaryTextColor()));
                titleText.setTextColor(Color.parseColor(appearanceConfig.getPrimaryTextColor()));
                logoutText.setTextColor(Color.parseColor(appearanceConfig.getPrimaryTextColor()));
            }
        } else if (tmBG != null) {
            headerLayout.setBackgroundColor(Color.parseColor(tmBG));
        }

        RelativeLayout backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(v -> finish());

        logoutLayout = findViewById(R.id.logout_layout);
        // Logs out of the SDK and clears its cache, then records two flags in the "emkit_info"
        // preferences, which apply writes in the background. The SDK's logout callbacks then
        // reconfigure the SDK, which hides this button once no session remains.
        logoutLayout.setOnClickListener(v -> {
            SharedPreferences sharedPreferences = getSharedPreferences("emkit_info", MODE_PRIVATE);
            tmSdk.logOut();
            tmSdk.clearCache();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("tm_logout", "0");
            editor.putString("sso_logout", "1");
            editor.apply();
        });

        configurePresenceSDK();


    }


    /**
     * Builds the launch intent, whose extra keys must match those read in onCreate;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static Intent getConfigIntent(Context context, String consumerKey, String displayName, String teamID, String headerTitle, String logoutText, String closeText, String tmBG, String tmStatusBG, boolean closeFlag, boolean isLoginType) {
        Intent intent = new Intent(context, TMSDKActivity.class);
        intent.putExtra("closeFlag", closeFlag);
        intent.putExtra("isLogin", isLoginType);
        intent.putExtra("consumerKey", consumerKey);
        intent.putExtra("displayName", displayName);
        intent.putExtra("headerTitle", headerTitle);
        intent.putExtra("logoutTitle", logoutText);
        intent.putExtra("closeTitle", closeText);
        intent.putExtra("tmBG", tmBG);
        intent.putExtra("tmStatusBG", tmStatusBG);
        intent.putExtra("teamID", teamID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    /**
     * Called on create and again after each logout; it registers the config listener before
     * setConfig so the config result reaches this activity, and the success or failure callback
     * removes it again.
     */
    private void configurePresenceSDK() {
        tmSdk = PresenceSDK.getPresenceSDK(getApplicationContext());
        tmSdk.setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD);
        tmSdk.registerConfigListener(TMSDKActivity.this);
        tmSdk.setConfig(consumerKey, displayName, true);
        // The branding colours are fixed here and do not follow the appearance config.
        tmSdk.setBrandingColors(Color.parseColor("#FF008E97"), Color.BLUE, Color.RED);
        // The logout button mirrors the SDK's stored session at configure time, and login
        // callbacks update it later.
        if (tmSdk.isLoggedIn()) {
            Logger.e("launchPresenceSDK: isLoggedIn");
            toggleLogoutButton(true);
        } else {
            Logger.e("launchPresenceSDK: noLoggedIn");
            toggleLogoutButton(false);
        }
    }

    /**
     * runOnUiThread runs the change at once on the main thread and posts it otherwise, so SDK
     * callbacks can call this from any thread.
     */
    private void toggleLogoutButton(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    logoutLayout.setVisibility(View.VISIBLE);
                } else {
                    logoutLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Uses the same main-thread handling as toggleLogoutButton; the bar is shown when the external
     * sign-in starts and hidden by onEvent.
     */
    private void toggleProgressBar(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void launchPresenceSDK() {
        // Called only after configuration succeeds; the SDK's views go into frame_container and
        // its login events come back to this activity.
        tmSdk.start(TMSDKActivity.this, R.id.frame_container, TMSDKActivity.this);
    }

    private void signInWithTicketMaster(String accessToken) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registration must happen before the post so the ExternalLoginResponse reaches
                // onEvent; the isRegistered check avoids EventBus throwing on a second
                // registration after a repeated login.
                if (!EventBus.getDefault().isRegistered(TMSDKActivity.this))
                    EventBus.getDefault().register(TMSDKActivity.this);
                ExternalLogin externalLogin = new ExternalLogin();
                externalLogin.setAccessToken(accessToken);
                // The token is passed on as it is, and this activity does nothing more until an
                // ExternalLoginResponse event arrives.
                EventBus.getDefault().post(externalLogin);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both registrations are dropped here so a destroyed activity receives no further EventBus
        // events or SDK config callbacks.
        if (EventBus.getDefault().isRegistered(TMSDKActivity.this))
            EventBus.getDefault().unregister(TMSDKActivity.this);
        if (tmSdk != null)
            tmSdk.unregisterConfigListener(TMSDKActivity.this);
        super.onDestroy();
    }

    @Override
    public void onPresenceSdkConfigSuccessful() {
        Logger.e("EmVendorChooserActivity", "onPresenceSdkConfigSuccessful: ");
        // The listener is removed once configuration resolves; a later configurePresenceSDK call
        // registers it again.
        PresenceSDK.getPresenceSDK(getApplicationContext()).unregisterConfigListener(TMSDKActivity.this);
        launchPresenceSDK();
    }

    @Override
    public void onPresenceSdkConfigFailed(String reason) {
        Logger.e("EmVendorChooserActivity", "onPresenceSdkConfigFailed: ");
        // On failure the listener is removed and no SDK screen is started, leaving only the
        // header.
        PresenceSDK.getPresenceSDK(getApplicationContext()).unregisterConfigListener(TMSDKActivity.this);
    }

    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo selectedMemberInfo) {

    }

    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {


    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod) {

    }

    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken) {
        Logger.d("", "");
        // Only an Archtics login starts the app's own sign-in; logins on other backends just
        // refresh the logout button below.
        if (backendName == TMLoginApi.BackendName.ARCHTICS) {

            toggleProgressBar(true);
            signInWithTicketMaster(accessToken);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is checked on the main thread after the login, so the button reflects the
                // SDK's session state at that moment whatever backend logged in.
                if (tmSdk != null && tmSdk.isLoggedIn()) {

                    logoutLayout.setVisibility(View.VISIBLE);
                } else {
                    Logger.e("onLoginSuccessful:  noLoggedIn");
                    logoutLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String errorInfo) {

    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
        // Reconfiguring after logout runs the config callbacks again, which restart the SDK
        // screen, and hides the logout button when no session remains.
        configurePresenceSDK();
    }

    @Override
    public void onLogoutFailed(TMLoginApi.BackendName backendName, String errorInfo) {

    }

    @Override
    public void onLogoutAllSuccessful() {
        configurePresenceSDK();
    }

    private void postLoginFlow(VzUserProfile userProfile) {

    }

    @Override
    public void onCacheCleared() {

    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) {

    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Subscribe
    public void onEvent(ExternalLoginResponse externalLoginResponse) {
        // Hides the progress bar shown in onLoginSuccessful whatever the outcome.
        progressBar.setVisibility(View.GONE);
        if (externalLoginResponse.isSuccess()) {
            // The screen closes only when a sign-in notifier is registered; without one it stays
            // open. Any failed response is reported as EmkitErrorCode.Forbidden.
            if (EmkitInitMaster.getInstance(TMSDKActivity.this).getUserSignInNotifier() != null) {
                EmkitInitMaster.getInstance(TMSDKActivity.this).getUserSignInNotifier().signInSuccess();
                finish();
            }
        } else {
            if (EmkitInitMaster.getInstance(TMSDKActivity.this).getUserSignInNotifier() != null) {
                EmkitInitMaster.getInstance(TMSDKActivity.this).getUserSignInNotifier().signInFailure(EmkitErrorCode.Forbidden);
                finish();
            }
        }
    }

}
