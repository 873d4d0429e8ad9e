package com.alnovex.emkitmanager.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alnovex.emkitmanager.EmkitMaster;
import com.alnovex.emvenue.mobileordering.model.OrderingDeepLink;
import com.alnovex.emvenue.model.ExternalLogin;
import com.alnovex.emvenue.model.ExternalLoginResponse;
import com.alnovex.emvenue.model.UpdateTicketMasterEmkit;
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.venueidentity.holder.VzLoginNotifier;
import com.alnovex.venueidentity.model.VzUserProfile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * EmkitMaster's receivers of the events that the other modules post on the EventBus: the
 * Ticketmaster sign-on's token (ExternalLogin, answered with ExternalLoginResponse), the
 * Ticketmaster account of the signed-in member (UpdateTicketMasterEmkit), and the ordering
 * screens' deep links (OrderingDeepLink).
 */
public class EmkitEventBusManager {

    private static EmkitEventBusManager instance;
    private final Context context;

    private EmkitEventBusManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EmkitEventBusManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmkitEventBusManager(context);
        }
        return instance;
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Signs in to the SDK with the Ticketmaster token and tells the sign-on screen the outcome. */
    @Subscribe
    public void onEvent(ExternalLogin externalLogin) {
        EmkitMaster.getInstance(context).loginWithTicketmaster(externalLogin.getAccessToken(), new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userProfile) {
                postLoginResponse(true);
            }

            @Override
            public void onFailure(int code, String message) {
                postLoginResponse(false);
            }
        });
    }

    /** On the main thread, where the sign-on screen posted ExternalLogin and takes the answer. */
    private void postLoginResponse(boolean success) {
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new ExternalLoginResponse(success)));
    }

    /** Stores the member's Ticketmaster account in the user's profile. */
    @Subscribe
    public void onEvent(UpdateTicketMasterEmkit updateTicketMasterEmkit) {
        EmkitMaster.getInstance(context).updateTicketAccount(updateTicketMasterEmkit);
    }

    /** Opens the link as an SDK deep link, answering the caller of the link that opened the screen. */
    @Subscribe
    public void onEvent(OrderingDeepLink orderingDeepLink) {
        EmkitMaster master = EmkitMaster.getInstance(context);
        final EmkitDeeplinkNotifier notifier = master.getDeeplinkNotifier();
        master.handleDeepLink(orderingDeepLink.getDeeplinkUrl(), new EmkitDeeplinkNotifier() {
            @Override
            public void onSuccess(String deeplinkURL, Fragment fragment) {
                if (notifier != null) {
                    notifier.onSuccess(deeplinkURL, fragment);
                }
            }

            @Override
            public void onFailure(EmkitErrorCode errorCode) {
                if (notifier != null) {
                    notifier.onFailure(errorCode);
                }
            }
        });
    }
}
