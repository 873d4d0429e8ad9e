/* SCAFFOLD (temporary, for the maps branch): see EmvenueMaster. */
package com.alnovex.emvenue.utils;

import android.content.Context;

import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;

public class EmvenueUtility {

    private final Context context;

    private EmvenueUtility(Context context) {
        this.context = context;
    }

    public static EmvenueUtility getInstance(Context context) {
        return new EmvenueUtility(context);
    }

    /** The primary text colour of the app's appearance config, or null. */
    public String getPrimaryTextColor() {
        EmkitAppearanceConfig config = EmkitInitMaster.getInstance(context).getAppearanceConfig();
        return config == null ? null : config.getPrimaryTextColor();
    }
}
