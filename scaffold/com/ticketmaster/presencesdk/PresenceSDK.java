// SCAFFOLD: temporary, until the Presence SDK stand-in (branch emvenue) is in the build.
package com.ticketmaster.presencesdk;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import com.ticketmaster.presencesdk.login.PresenceLoginListener;

public class PresenceSDK {
    public static PresenceSDK getPresenceSDK(Context context) { return new PresenceSDK(); }
    public void logOut() {}
    public boolean isLoggedIn() { return false; }
    public void start(FragmentActivity activity, int containerId, PresenceLoginListener listener) {}
}
