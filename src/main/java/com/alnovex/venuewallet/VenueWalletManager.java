package com.alnovex.venuewallet;

import android.content.Context;

import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.notifiers.EcommerceWalletAuthorizePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletPayNotifier;

public class VenueWalletManager {

    public static EcommerceWalletPayNotifier walletPayNotifier;
    public static EcommerceWalletAuthorizePayNotifier walletAuthorizePayNotifier;
    public static EmvPaymentRequest paymentRequest;
    public static String orderZone;
    public static int closeType;

    private static VenueWalletManager instance;

    public static synchronized VenueWalletManager getInstance(Context context) {
        if (instance == null) {
            instance = new VenueWalletManager(context.getApplicationContext());
        }
        return instance;
    }

    private final Context context;

    private VenueWalletManager(Context context) {
        this.context = context;
    }
}
