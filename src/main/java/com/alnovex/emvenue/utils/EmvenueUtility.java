/*
 * Keeps one helper per process, holding the application context, that reads values the SDK has
 * stored. The patron id comes from the shared "emkit_info" preferences and is parsed with Gson.
 * The text colour comes from the appearance config that EmkitInitMaster keeps. createDialog is
 * static and does not need the singleton.
 */
package com.alnovex.emvenue.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmkitPaciolanInfo;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.google.gson.Gson;

/** emvenue's helpers: dialogs, the signed-in Paciolan patron and the SDK's appearance colours. */
public class EmvenueUtility {
    /**
     * Created on the first getInstance call, and the context of any later call is ignored.
     */
    private static EmvenueUtility instance;
    private final Context context;

    private EmvenueUtility(Context context) {
        // The application context lets the singleton outlive any activity without holding it.
        this.context = context.getApplicationContext();
    }

    public static synchronized EmvenueUtility getInstance(Context context) {
        if (instance == null) {
            instance = new EmvenueUtility(context);
        }
        return instance;
    }

    /** An alert with an OK button; with finishOnOk the activity that shows it closes on OK. */
    public static void createDialog(final Context context, String title, String message, final boolean finishOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title leaves the dialog with no title line.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            // With a context that is not an Activity, finishOnOk has no effect.
            if (finishOnOk && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        builder.create().show();
    }

    /** The patron id that the Paciolan sign-in saved (emkit_info/patronInfo), or null. */
    public String getMyPatronId() {
        SharedPreferences prefs = context.getSharedPreferences("emkit_info", Context.MODE_PRIVATE);
        // A missing key returns null before Gson is involved.
        String json = prefs.getString("patronInfo", null);
        if (json == null) {
            return null;
        }
        EmkitPaciolanInfo info = new Gson().fromJson(json, EmkitPaciolanInfo.class);
        // The parse can yield null, and that too gives a null id.
        return info == null ? null : info.getPatronId();
    }

    public String getPrimaryTextColor() {
        EmkitAppearanceConfig config = EmkitInitMaster.getInstance(context).getAppearanceConfig();
        // Null when no appearance has been saved.
        return config == null ? null : config.getPrimaryTextColor();
    }
}
