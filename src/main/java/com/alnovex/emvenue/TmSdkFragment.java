/*
 * Embeds the Presence SDK's view in a container of its host activity and passes the SDK's login
 * results on to that activity through TmLoginListener. getInstance packs the settings into
 * arguments; onCreateView reads them back, removes any MainView fragments the activity already
 * holds, and configures the SDK with this fragment as the config listener. A successful
 * configuration unregisters that listener and calls launchPresenceSDK, which starts the SDK with
 * tmSimpleLoginListener. Member updates become a TMMemberInfo that is saved as JSON through
 * EmkitInitMaster and, for the ARCHTICS backend or a logout of all accounts, posted on the default
 * EventBus. onDestroy saves the last TMMemberInfo again.
 */
package com.alnovex.emvenue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.ticketmaster.presencesdk.MainView;
import com.ticketmaster.presencesdk.PresenceSDK;
import com.ticketmaster.presencesdk.login.PresenceSdkConfigListener;
import com.ticketmaster.presencesdk.login.PresenceSimpleLoginListener;
import com.ticketmaster.presencesdk.login.TMLoginApi;
import com.ticketmaster.presencesdk.login.UserInfoManager;
import com.alnovex.emvenue.model.TMMemberInfo;
import com.alnovex.emvenue.model.UpdateTicketMasterEmkit;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.lanmefen.utils.logs.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Fragment hosting the Ticketmaster Presence SDK.
 *
 */
public class TmSdkFragment extends Fragment
        implements PresenceSdkConfigListener {
    private static final String TAG = "TMSDKActivity";
    /**
     * Account number taken from the SDK member id in onMemberUpdated; stays empty until a member
     * update arrives.
     */
    private String finalMemberId = "";
    /**
     * Latest member record; null until onMemberUpdated or onLogoutAllSuccessful sets it, and
     * onDestroy saves it only when it is non-null.
     */
    private TMMemberInfo tmMemberInfo = null;
    private String consumerKey = null;
    private String displayName = null;
    private String tmBG = null;
    private String teamID = null;


    private EmkitInitMaster initMaster;
    private PresenceSDK presenceSDK;
    private TmLoginListener tmLoginListener;



    /**
     * All values travel in the argument Bundle, so they survive the fragment being recreated;
     * onCreateView reads back only consumerKey, displayName, tmBG and teamID.
     */
    public static TmSdkFragment getInstance(String consumerKey,
                                            String displayName, String teamID, String headerTitle,
                                            String logoutTitle, String closeTitle,
                                            String tmBG, String tmStatusBG,
                                            boolean closeFlag, boolean isLogin){

        Bundle bundle = new Bundle();

        bundle.putBoolean("closeFlag", closeFlag);
        bundle.putBoolean("isLogin", isLogin);
        bundle.putString("consumerKey", consumerKey);
        bundle.putString("displayName", displayName);
        bundle.putString("headerTitle", headerTitle);
        bundle.putString("logoutTitle", logoutTitle);
        bundle.putString("closeTitle", closeTitle);
        bundle.putString("tmBG", tmBG);
        bundle.putString("tmStatusBG", tmStatusBG);
        bundle.putString("teamID", teamID);
        TmSdkFragment fragment = new TmSdkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Later code casts getActivity() to AppCompatActivity and the context to TmLoginListener,
        // so a host that fails either check is rejected here with a RuntimeException.
        if (!(context instanceof AppCompatActivity)) {
            throw new RuntimeException("Activity must be of AppCompatActivity type");
        }

        if (!(context instanceof TmLoginListener)) {
            throw new RuntimeException("Activity must implement TmLoginListener");
        }

        tmLoginListener = (TmLoginListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_fragment_emvenue_main, container, false);

        // Both the SDK and EmkitInitMaster are fetched as per-context instances; the SDK uses the
        // application context, so it outlives this fragment.
        initMaster = EmkitInitMaster.getInstance(getActivity());
        presenceSDK = PresenceSDK.getPresenceSDK(getActivity().getApplicationContext());
        // Runs before configuration, so MainView fragments already in the activity's fragment
        // manager are dropped before the SDK is started again.
        removeMainView((AppCompatActivity)getActivity());

        if(getArguments() != null){
            getArguments().getBoolean("isLogin");
            consumerKey = getArguments().getString("consumerKey");
            displayName = getArguments().getString("displayName");
            tmBG = getArguments().getString("tmBG");
            teamID = getArguments().getString("teamID");
        }
        // Must follow the argument reads, because configuration uses consumerKey, displayName and
        // tmBG.
        configurePresenceSDK();
        return view;
    }


    private void launchPresenceSDK() {
        // Also reached from SDK callbacks, which can arrive after the fragment is detached, when
        // getActivity() would be null.
        if (!isAdded()) {
            return;
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("emkit_info", Context.MODE_PRIVATE);
        // A stored "1" under tm_logout forces one SDK logout before starting; resetting it to "0"
        // makes the request apply only once.
        if("1".equals(sharedPreferences.getString("tm_logout", "0"))){
            presenceSDK.logOut();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("tm_logout", "0");
            editor.apply();
        }
        Logger.e("launchPresenceSDK: noLogin");
        if (presenceSDK.isLoggedIn()) {
            Logger.e("launchPresenceSDK: isLoggedIn");
        } else {
            Logger.e("launchPresenceSDK: noLoggedIn");
        }
        // The host activity must be an AppCompatActivity;
        // R.id.frame_container_tm is the container the SDK view is placed in

        presenceSDK.start((AppCompatActivity) getActivity(), R.id.frame_container_tm, tmSimpleLoginListener);
    }

    private void configurePresenceSDK() {
        // Without both a consumer key and a display name the config listener is never registered,
        // so onPresenceSdkConfigSuccessful cannot call launchPresenceSDK.
        if (displayName != null && consumerKey != null) {
                presenceSDK.registerConfigListener(this);
                presenceSDK.setConfig(consumerKey, displayName, true);
        }
        EmkitAppearanceConfig emkitAppearanceConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
        // Primary color precedence: a non-empty appearance-config primary color, then the tmBG
        // argument, then the emvenue_tm_bg resource. The other two branding colors are always the
        // same fixed literals.
        if (emkitAppearanceConfig != null) {
            if (emkitAppearanceConfig.getPrimaryColor() != null && emkitAppearanceConfig.getPrimaryColor().length() > 0) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", as strings from
                // the config or arguments must be.
                presenceSDK.setBrandingColors(Color.parseColor(emkitAppearanceConfig.getPrimaryColor()),Color.parseColor("#0000FF"), Color.parseColor("#FF0000"));
            } else if (tmBG != null){
                presenceSDK.setBrandingColors(Color.parseColor(tmBG),Color.parseColor("#0000FF"), Color.parseColor("#FF0000"));
            } else {
                presenceSDK.setBrandingColors(getResources().getColor(R.color.emvenue_tm_bg), Color.parseColor("#0000FF"), Color.parseColor("#FF0000"));
            }
        } else if (tmBG != null) {
            presenceSDK.setBrandingColors(Color.parseColor(tmBG),Color.parseColor("#0000FF"), Color.parseColor("#FF0000"));
        } else {
            presenceSDK.setBrandingColors(getResources().getColor(R.color.emvenue_tm_bg),Color.parseColor("#0000FF"), Color.parseColor("#FF0000"));
        }
    }

    /**
     * One listener instance is handed to every start call, so login events from each restart reach
     * the same handlers.
     */
    private final PresenceSimpleLoginListener tmSimpleLoginListener = new PresenceSimpleLoginListener() {

        @Override
        public void onLoginSuccessful(TMLoginApi.BackendName backBondName, String message) {
            super.onLoginSuccessful(backBondName, message);
            Logger.e("onLoginSuccessful");
            // The SDK is restarted in the container only while attached, but the host is still
            // told of the sign-in even when detached.
            if (isAdded()) {
                presenceSDK.start((AppCompatActivity) getActivity(), R.id.frame_container_tm, tmSimpleLoginListener);
            }
            if (tmLoginListener != null) {
                tmLoginListener.onSignedIn(true);
            }
        }

        @Override
        public void onLoginFailed(TMLoginApi.BackendName backBondName, String faultCode) {
            super.onLoginFailed(backBondName, faultCode);
            if (tmLoginListener != null) {
                tmLoginListener.onSignedIn(false);
            }
        }

        @Override
        public void onLoginCancelled(TMLoginApi.BackendName backBondName) {
            super.onLoginCancelled(backBondName);
            if (tmLoginListener != null) {
                tmLoginListener.onSignInCancelled();
            }
        }

        @Override
        public void onLoginMethodUsed(TMLoginApi.BackendName backBondName, TMLoginApi.LoginMethod loginMethod) {
            super.onLoginMethodUsed(backBondName, loginMethod);
        }

        @Override
        public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backBondName) {
            super.onLoginForgotPasswordClicked(backBondName);
        }

        @Override
        public void onCacheCleared() {
            super.onCacheCleared();
        }

        @Override
        public void onMemberUpdated(TMLoginApi.BackendName backBondName, UserInfoManager.MemberInfo memberInfo) {
            super.onMemberUpdated(backBondName, memberInfo);
            if(memberInfo != null && memberInfo.getMemberId() != null) {
                Logger.i(TAG, "Inside onMemberUpdated "+memberInfo.getName());
                Logger.i(TAG, "Inside onMemberUpdated "+memberInfo.getMemberId());
                Logger.i(TAG, "Inside onMemberUpdated "+memberInfo.getEmail());

                String memberID = memberInfo.getMemberId();
                // Takes the segment after the first dot: "3.12345" splits into ["3", "12345"], so
                // finalMemberId becomes "12345"; an id without a dot is used whole.
                if(memberID.contains(".")){
                    String[] memberList = memberID.split("\\.");
                    finalMemberId = memberList[1];
                } else {
                    finalMemberId = memberID;
                }
                // Each update builds a fresh record that replaces the previous one.
                tmMemberInfo = new TMMemberInfo();

                // HOST accounts store blank number and email; for any backend other than HOST or
                // ARCHTICS only the teamID below is set.
                if(backBondName == TMLoginApi.BackendName.HOST){
                    tmMemberInfo.setTmAccountNumber("");
                    tmMemberInfo.setTmMemberEmail("");
                    tmMemberInfo.setTmAccountType("HOST");
                } else if(backBondName == TMLoginApi.BackendName.ARCHTICS){
                    tmMemberInfo.setTmAccountNumber(finalMemberId);
                    tmMemberInfo.setTmMemberEmail(memberInfo.getEmail());
                    tmMemberInfo.setTmAccountType("ARCHTICS");
                    // processMemberId replaces tmMemberInfo with a new object that also has the
                    // account type set. The teamID set and the JSON saved below therefore apply to
                    // that new object.
                    processMemberId(memberInfo);
                }
                // Stored on whichever object tmMemberInfo points to at this point, then serialized
                // to JSON with Gson and saved.
                tmMemberInfo.setTeamID(teamID);
                Gson gson = new Gson();
                String tmInfo = gson.toJson(tmMemberInfo);
                initMaster.saveTMMemberInfo(tmInfo);
            }
        }

        @Override
        public void onLogoutSuccessful(TMLoginApi.BackendName backBondName) {
            super.onLogoutSuccessful(backBondName);
            // Starts the SDK again in the container after logout, and a pending tm_logout flag is
            // handled there.
            launchPresenceSDK();
            if (tmLoginListener != null) {
                tmLoginListener.onSignedOut(backBondName);
            }
        }

        @Override
        public void onLogoutAllSuccessful() {
            super.onLogoutAllSuccessful();
            launchPresenceSDK();
            Logger.i(TAG, "Inside onMemberUpdated ");
            if (tmLoginListener != null) {
                tmLoginListener.onSignedOut();
            }
            //send event to emkit
            UpdateTicketMasterEmkit updateTicketMasterEmkit = new UpdateTicketMasterEmkit();
            // Replaces the stored member with blank account and email but the same teamID; no
            // account type is set. The same object is what onDestroy later saves.
            tmMemberInfo = new TMMemberInfo();
            tmMemberInfo.setTmAccountNumber("");
            tmMemberInfo.setTmMemberEmail("");
            tmMemberInfo.setTeamID(teamID);
            updateTicketMasterEmkit.setTmMemberInfo(tmMemberInfo);

            // The member record is delivered to EventBus subscribers of UpdateTicketMasterEmkit.
            EventBus.getDefault().post(updateTicketMasterEmkit);
        }

        @Override
        public void onTokenRefreshed(TMLoginApi.BackendName backBondName, String message) {
            super.onTokenRefreshed(backBondName, message);
        }

        @Override
        public void onRefreshTokenFailed(TMLoginApi.BackendName backBondName) {
            super.onRefreshTokenFailed(backBondName);
        }

        @Override
        public void onLoginWindowDidDisplay(TMLoginApi.BackendName backBondName) {
            super.onLoginWindowDidDisplay(backBondName);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenceSDK stays null if the view was never created; unregistering here covers a
        // configuration callback that never arrived.
        if (presenceSDK != null) {
            presenceSDK.unregisterConfigListener(this);
        }

        if (tmMemberInfo != null) {
            Gson gson = new Gson();
            String tmInfo = gson.toJson(tmMemberInfo);
            initMaster.saveTMMemberInfo(tmInfo);
        }
    }


    private void processMemberId(UserInfoManager.MemberInfo memberInfo){
        try {
            //send event to emkit
            UpdateTicketMasterEmkit updateTicketMasterEmkit = new UpdateTicketMasterEmkit();
            // Builds a separate record from the same values plus teamID and posts it, leaving
            // tmMemberInfo pointing at this new object for the caller.
            tmMemberInfo = new TMMemberInfo();
            tmMemberInfo.setTmAccountNumber(finalMemberId);
            tmMemberInfo.setTmMemberEmail(memberInfo.getEmail());
            tmMemberInfo.setTmAccountType("ARCHTICS");
            tmMemberInfo.setTeamID(teamID);
            updateTicketMasterEmkit.setTmMemberInfo(tmMemberInfo);

            // Any exception while building or posting is caught, so onMemberUpdated still goes on
            // to set teamID and save.
            EventBus.getDefault().post(updateTicketMasterEmkit);

        } catch (Exception ex){
        }
    }

    /**
     * Removes the main view screen.
     *
     * @param mActivity the hosting activity
     */
    private void removeMainView(AppCompatActivity mActivity) {
        final FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // Transactions are skipped entirely when the activity is finishing, the manager is
        // destroyed, or state is already saved.
        boolean isExecuting = mActivity.isFinishing() || fragmentManager.isDestroyed()
                || fragmentManager.isStateSaved();
        if (!isExecuting) {
            // Only touch the fragment manager while it can still accept transactions
            try {
                // Every fragment that is a MainView is removed, each in its own transaction;
                // commitAllowingStateLoss lets the commits proceed without the state check a plain
                // commit makes.
                List<Fragment> allFragments = getActivity().getSupportFragmentManager().getFragments();
                if (allFragments != null && allFragments.size() > 0) {
                    for (Fragment fragment : allFragments) {
                        if (fragment instanceof MainView) {
                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        }
                    }
                }
            } catch (IllegalStateException ex) {
                // An IllegalStateException from the transactions is logged and the fragment
                // continues setting up.
                Logger.e(TAG, "Can't pop MainView back stack: " + ex.getMessage());
            }
        }
    }

    /**
     *
     * PRESENCE SDK CALLBACK
     *
     */
    @Override
    public void onPresenceSdkConfigSuccessful() {
        // When detached, the listener stays registered and nothing launches; onDestroy later
        // unregisters it.
        if (isAdded()) {

            //remove the listeners we're finished
            final PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(getActivity().getApplicationContext());
            // Unregistering first means a later configuration result does not start the SDK a
            // second time from this fragment.
            presenceSDK.unregisterConfigListener(TmSdkFragment.this);

            launchPresenceSDK();
        }
    }

    @Override
    public void onPresenceSdkConfigFailed(String errorMsg) {
        // On failure the listener is only unregistered; the SDK is not started and the host
        // activity is not notified.
        if (isAdded()) {

            //remove the listeners we're finished
            final PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(getActivity().getApplicationContext());
            presenceSDK.unregisterConfigListener(TmSdkFragment.this);
        }
    }
}
