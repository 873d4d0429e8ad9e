/*
 * Hands off to EmvenueMaster's experience SDK with argument 0, then finishes at once without
 * setting any layout of its own.
 */
package com.alnovex.emvenue;

import android.app.Activity;
import android.os.Bundle;

public class EmVenueExperienceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent();
        EmvenueMaster.getInstance(this).openExperienceSDK(EmVenueExperienceActivity.this, 0);
        finish();
    }
}
