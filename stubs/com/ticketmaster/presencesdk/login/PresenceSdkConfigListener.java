/* Stand-in for Ticketmaster's Presence SDK (not served by any registry): see PresenceSDK. */
package com.ticketmaster.presencesdk.login;

public interface PresenceSdkConfigListener {
    void onPresenceSdkConfigSuccessful();

    void onPresenceSdkConfigFailed(String reason);
}
