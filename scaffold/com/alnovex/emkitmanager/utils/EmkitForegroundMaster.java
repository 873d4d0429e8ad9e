// SCAFFOLD: temporary, until com.alnovex.emkitmanager is in the build.
package com.alnovex.emkitmanager.utils;

import android.app.Application;

public class EmkitForegroundMaster {
    public static void init(Application application) {}
    public static EmkitForegroundMaster getInstance() { return new EmkitForegroundMaster(); }
    public boolean isBackground() { return false; }
}
