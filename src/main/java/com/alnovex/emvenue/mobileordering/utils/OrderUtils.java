package com.alnovex.emvenue.mobileordering.utils;

import android.content.Context;

import com.alnovex.emvenue.mobileordering.model.OrderMobileOrderingConfig;
import com.google.gson.Gson;

/** Reads the ordering configuration that EmvenueMobileOrderMaster keeps in ORDER_PREFERENCE. */
public class OrderUtils {
    /** The preferences of mobile ordering (the configuration, under CONFIG_KEY). */
    public static final String ORDER_PREFERENCE = "emvenue_mobile_ordering";
    public static final String CONFIG_KEY = "orderingConfig";
    private static OrderUtils instance;
    private final Context context;

    private OrderUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OrderUtils getInstance(Context context) {
        if (instance == null) {
            instance = new OrderUtils(context);
        }
        return instance;
    }

    /** The configured text or image of a page (its type code) under key, or null. */
    public String getPageDetails(int typeCode, String key) {
        String json = context.getSharedPreferences(ORDER_PREFERENCE, Context.MODE_PRIVATE).getString(CONFIG_KEY, null);
        OrderMobileOrderingConfig config = json == null ? null : new Gson().fromJson(json, OrderMobileOrderingConfig.class);
        if (config == null || config.getPageDetails() == null) {
            return null;
        }
        for (OrderMobileOrderingConfig.PageDetail d : config.getPageDetails()) {
            if (d.getTypeCode() == typeCode && d.getKey() != null && d.getKey().equals(key)) {
                return d.getValue();
            }
        }
        return null;
    }
}
