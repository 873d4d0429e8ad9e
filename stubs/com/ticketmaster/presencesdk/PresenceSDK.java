/*
 * Stand-in for Ticketmaster's Presence SDK, which no registry serves. It keeps the calls the app
 * makes: configuration, branding, start (shows MainView, a plain e-mail and password sign-in
 * form), logOut, clearCache and isLoggedIn. A sign-in reports onLoginSuccessful with a fresh
 * access token and onMemberUpdated with the member of that e-mail, for the backend that the
 * configuration asks for (team accounts: ARCHTICS, else HOST). It keeps its state in the app's
 * shared preferences "presencesdk". Callbacks come on worker threads, as network answers would.
 */
package com.ticketmaster.presencesdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.ticketmaster.presencesdk.login.PresenceLoginListener;
import com.ticketmaster.presencesdk.login.PresenceSdkConfigListener;
import com.ticketmaster.presencesdk.login.TMLoginApi;
import com.ticketmaster.presencesdk.login.UserInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PresenceSDK {
    /** The optional link that the sign-in form shows under its button. */
    public enum LoginAccountOption { FORGOT_PASSWORD, CREATE_ACCOUNT }

    private static PresenceSDK instance;
    private final SharedPreferences prefs;
    private final List<PresenceSdkConfigListener> configListeners = new ArrayList<>();
    private PresenceLoginListener loginListener;
    private String consumerKey;
    private TMLoginApi.BackendName backend = TMLoginApi.BackendName.HOST;
    private int brandingColor = 0xFF026CDF;
    private LoginAccountOption accountOption;

    private PresenceSDK(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("presencesdk", Context.MODE_PRIVATE);
    }

    public static synchronized PresenceSDK getPresenceSDK(Context context) {
        if (instance == null) {
            instance = new PresenceSDK(context);
        }
        return instance;
    }

    public void registerConfigListener(PresenceSdkConfigListener listener) {
        if (!configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    public void unregisterConfigListener(PresenceSdkConfigListener listener) {
        configListeners.remove(listener);
    }

    /** A consumer key is required; teamAccounts chooses the ARCHTICS backend. */
    public void setConfig(String consumerKey, String displayName, boolean teamAccounts) {
        this.consumerKey = consumerKey;
        backend = teamAccounts ? TMLoginApi.BackendName.ARCHTICS : TMLoginApi.BackendName.HOST;
        for (PresenceSdkConfigListener l : new ArrayList<>(configListeners)) {
            if (consumerKey == null || consumerKey.isEmpty()) {
                l.onPresenceSdkConfigFailed("consumer key is required");
            } else {
                l.onPresenceSdkConfigSuccessful();
            }
        }
    }

    public void setBrandingColors(int headerColor, int buttonColor, int textColor) {
        brandingColor = buttonColor;
    }

    public void setLoginAccountOptionButton(LoginAccountOption option) {
        accountOption = option;
    }

    /** Shows the sign-in form (or the signed-in member) in the container. */
    public void start(FragmentActivity activity, int containerId, PresenceLoginListener listener) {
        loginListener = listener;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, new MainView(), MainView.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    public boolean isLoggedIn() {
        return prefs.getString("accessToken", null) != null;
    }

    public void logOut() {
        TMLoginApi.BackendName b = backend;
        prefs.edit().clear().apply();
        final PresenceLoginListener l = loginListener;
        if (l != null) {
            deliver(() -> {
                l.onLogoutSuccessful(b);
                l.onLogoutAllSuccessful();
            });
        }
    }

    public void clearCache() {
        prefs.edit().clear().apply();
        final PresenceLoginListener l = loginListener;
        if (l != null) {
            deliver(l::onCacheCleared);
        }
    }

    // ---- for MainView ----

    TMLoginApi.BackendName getBackend() { return backend; }

    int getBrandingColor() { return brandingColor; }

    LoginAccountOption getAccountOption() { return accountOption; }

    PresenceLoginListener getLoginListener() { return loginListener; }

    String getMemberEmail() { return prefs.getString("email", null); }

    /** The member id of an e-mail: the same e-mail is always the same member of a backend. */
    static String memberId(TMLoginApi.BackendName backend, String email) {
        long n = UUID.nameUUIDFromBytes(email.toLowerCase().getBytes()).getMostSignificantBits() & 0xFFFFFFFL;
        return (backend == TMLoginApi.BackendName.ARCHTICS ? "A." : "H.") + n;
    }

    /** Signs the e-mail in: a fresh token, then the member of that e-mail. */
    void signIn(String email, String password) {
        final PresenceLoginListener l = loginListener;
        final TMLoginApi.BackendName b = backend;
        if (consumerKey == null || email.isEmpty() || !email.contains("@") || password.isEmpty()) {
            if (l != null) deliver(() -> l.onLoginFailed(b, "Enter your e-mail and password"));
            return;
        }
        final String token = UUID.randomUUID().toString();
        prefs.edit().putString("accessToken", token).putString("email", email).apply();
        if (l == null) {
            return;
        }
        final UserInfoManager.MemberInfo member = new UserInfoManager.MemberInfo(memberId(b, email),
                email.substring(0, email.indexOf('@')), email);
        final Thread login = deliver(() -> {
            l.onLoginMethodUsed(b, TMLoginApi.LoginMethod.EMAIL_PASSWORD);
            l.onLoginSuccessful(b, token);
        });
        deliver(() -> {
            try {
                // The member follows the sign-in; a listener that keeps its thread is waited for a moment only.
                login.join(500);
            } catch (InterruptedException ignored) {
            }
            l.onMemberUpdated(b, member);
        });
    }

    void cancel() {
        final PresenceLoginListener l = loginListener;
        final TMLoginApi.BackendName b = backend;
        if (l != null) deliver(() -> l.onLoginCancelled(b));
    }

    static Thread deliver(Runnable r) {
        Thread t = new Thread(r, "presencesdk");
        t.setDaemon(true);
        t.start();
        return t;
    }
}
