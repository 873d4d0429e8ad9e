// SCAFFOLD: temporary, until com.alnovex.emkitmanager is in the build.
package com.alnovex.emkitmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class EmkitNotificationMaster {
    public static EmkitNotificationMaster getInstance(Context context) { return new EmkitNotificationMaster(); }
    public boolean isEmKitPayload(Bundle data) { return false; }
    public void processeMkitPayload(Intent intent, Bundle data) {}
}
