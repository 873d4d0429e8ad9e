/*
 * Fills the two text views of the emkit_about layout once, in onCreate; nothing updates them while
 * the screen stays open.
 */
package com.alnovex.emkitmanager.emkit;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.alnovex.emkitmanager.R;
import com.alnovex.initv2.utility.InitV2Utility;

/**
 * The SDK's about screen (EmkitMaster.openAbout, deep link "about"): the app's version and the
 * SDK user id.
 */
public class EmkitAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emkit_about);
        // Stays empty if the package manager cannot find this app's own package, so the screen
        // still opens with a blank version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.emkit_about_version)).setText(version);
        // A null user id is shown as empty text.
        String userId = InitV2Utility.getInstance(this).getEmp2UserId();
        ((TextView) findViewById(R.id.emkit_about_id)).setText(userId == null ? "" : userId);
    }
}
