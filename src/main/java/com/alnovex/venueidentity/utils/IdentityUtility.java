package com.alnovex.venueidentity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnovex.venueidentity.R;
import com.lanmefen.utils.network.endpoints.EndPoints;
import com.lanmefen.utils.network.endpoints.VzModuleType;

/**
 * The signed-in user's identity GUID and display name (for the venue's experiences), the app's
 * identity tenant, and the identity server's address (with its trailing "/").
 */
public class IdentityUtility {

    private static final String PREFS = "VenueIdentity";
    private static final String IDENTITY_GUID = "IdentityGUID";
    private static final String USER_FOR_EXPERIENCE = "IdentityUserForExperience";

    private static IdentityUtility instance;

    private final Context context;
    private final SharedPreferences preferences;

    private IdentityUtility(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static IdentityUtility getInstance(Context context) {
        if (instance == null) {
            instance = new IdentityUtility(context);
        }
        return instance;
    }

    /** Null until a user has signed in or up. */
    public String getIdentityGUID() {
        return preferences.getString(IDENTITY_GUID, null);
    }

    public void saveIdentityGUID(String guid) {
        preferences.edit().putString(IDENTITY_GUID, guid).apply();
    }

    public void clearIdentityGUID() {
        preferences.edit().remove(IDENTITY_GUID).remove(USER_FOR_EXPERIENCE).apply();
    }

    /** "First Last|username" of the signed-in user. */
    public void saveIdentityUserForExperience(String user) {
        preferences.edit().putString(USER_FOR_EXPERIENCE, user).apply();
    }

    public String getIdentityTenant() {
        return context.getString(R.string.identity_tenant_domain);
    }

    public String getIdentityDomain() {
        return EndPoints.getDomainFor(VzModuleType.IDENTITY) + "/";
    }
}
