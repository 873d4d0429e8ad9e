/*
 * Brings the wallet's data in two chained steps: the wallet config is fetched and stored in
 * VenueWalletManager, and only after that succeeds are the user's cards fetched. Each way either
 * step can end clears the manager's call-in-flight flag. Failures are mapped to an error code, and
 * the optional notifier hears either success or that code. One instance is kept per process.
 */
package com.alnovex.venuewallet;

import android.content.Context;

import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.venuewallet.holder.PrepareWalletNotifier;
import com.alnovex.venuewallet.holder.VenueWalletCardsListNotifier;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceConfigDataNotifier;

import java.util.ArrayList;

/**
 * Prepares the wallet ahead of its screens: loads the wallet config and the user's cards into
 * VenueWalletManager, and ends the manager's call in flight.
 */
public class WalletServicesManager {

    /**
     * Created lazily by getInstance, which is synchronized so that two threads racing on the first
     * call still get a single instance.
     */
    private static WalletServicesManager instance;
    private final Context context;

    public static synchronized WalletServicesManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the singleton never holds on to an Activity; the
            // context given on later calls is ignored.
            instance = new WalletServicesManager(context.getApplicationContext());
        }
        return instance;
    }

    private WalletServicesManager(Context context) {
        this.context = context;
    }

    public void callWalletAPI() {
        // Nobody hears the outcome, but the call-in-flight flag is still cleared on every path.
        callWalletAPI(null);
    }

    /** The notifier (if any) hears when the config and cards are in, or why they are not. */
    public void callWalletAPI(final PrepareWalletNotifier notifier) {
        final VenueWalletManager manager = VenueWalletManager.getInstance(context);
        manager.getEcommerceWalletConfigData(context, new EcommerceConfigDataNotifier() {
            @Override
            public void onConfigDataSuccess(EcommerceConfigData configResponse) {
                // The config is stored before the cards are requested, so the cards request runs
                // with the new config already in the manager.
                manager.setConfigResponse(configResponse);
                manager.getWalletCards(context, new VenueWalletCardsListNotifier() {
                    @Override
                    public void onCardsListSuccess(ArrayList<VenueWalletCardsData> mainCardsList) {
                        // Success is reported only after both steps have succeeded; the cards list
                        // handed in here is not passed on to the notifier.
                        manager.setAPICallHappening(false);
                        if (notifier != null) {
                            notifier.onWalletPrepared();
                        }
                    }

                    @Override
                    public void onCardsListFailure() {
                        failed(EmkitErrorCode.SERVER_ERROR);
                    }

                    @Override
                    public void getRefreshTokenFailure(String msg) {
                        // A failed token refresh means the user must sign in again, so it is
                        // reported as not signed in rather than as a server error.
                        failed(EmkitErrorCode.LOYALTY_USER_NOT_SIGNEDIN);
                    }
                });
            }

            @Override
            public void onConfigDataFailure() {
                failed(EmkitErrorCode.SERVER_ERROR);
            }

            @Override
            public void onRefreshTokenFailure(String message) {
                failed(EmkitErrorCode.LOYALTY_USER_NOT_SIGNEDIN);
            }

            // All four failure paths end here: the flag is cleared first, so it is already false
            // by the time the notifier hears the error.
            private void failed(EmkitErrorCode code) {
                manager.setAPICallHappening(false);
                if (notifier != null) {
                    notifier.onWalletPrepareError(code);
                }
            }
        });
    }
}
