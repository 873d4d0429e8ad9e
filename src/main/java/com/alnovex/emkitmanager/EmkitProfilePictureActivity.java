package com.alnovex.emkitmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnovex.venueidentity.LanmefenIdentityManager;
import com.alnovex.venueidentity.holder.IdentityProfilePictureNotifier;

/**
 * Hosts the identity module's profile picture choice (camera or gallery) for
 * EmkitMaster.initiateProfilePictureUpload: the picked picture goes to the identity module, which
 * scales and stores it, the notifier hears its path (or that none was taken), and the screen closes.
 */
public class EmkitProfilePictureActivity extends Activity {

    /** Set by EmkitMaster.initiateProfilePictureUpload before it starts this screen. */
    public static IdentityProfilePictureNotifier notifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanmefenIdentityManager.getInstance(this).initiateProfilePictureUpload(this, cancelled -> {
            notifier.onProfilePictureFailure();
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = LanmefenIdentityManager.getInstance(this).getImageSavePath(requestCode, resultCode, data);
        // getImageSavePath hands back the capture's path even when it was cancelled: only RESULT_OK took a picture.
        if (resultCode == RESULT_OK && path != null) {
            notifier.onProfilePictureSuccess(path);
        } else {
            notifier.onProfilePictureFailure();
        }
        finish();
    }
}
