// SCAFFOLD: temporary copy of the members the app calls, until com.alnovex.emkitmanager is in the build.
package com.alnovex.emkitmanager;

import android.content.Context;
import com.alnovex.emkitproximity.holder.EmkitUserPlacesUpdatedNotifer;
import com.alnovex.emkitproximity.notifier.EmkitUserPlacesNotifier;
import com.alnovex.emvenue.holder.MenuListNotifier;
import com.alnovex.initv2.core.SignOutListener;
import com.alnovex.initv2.holder.*;
import com.alnovex.initv2.model.EmkitMessageObject;
import com.alnovex.initv2.model.NotificationCategory;
import com.alnovex.venueidentity.holder.VzLoginNotifier;
import java.util.HashMap;
import java.util.List;

public class EmkitMaster {
    public static EmkitMaster getInstance(Context context) { return new EmkitMaster(); }
    public void startSchedulingJobs() {}
    public void signOut(SignOutListener listener) {}
    public void updateInitValues(HashMap<String, Object> parameters) {}
    public void enableNotifications(boolean value) {}
    public void getNotificationCategories(NotificationCategoriesNotifier notifier) {}
    public void setNotificationCategories(List<NotificationCategory> categoryList, NotificationCatNotifier notifier) {}
    public String getSDKUserId() { return null; }
    public void getMenuList(String menuMode, final MenuListNotifier notifier) {}
    public void getMenuList(final MenuListNotifier notifier) {}
    public void getScheduleDetails(com.alnovex.emvenue.holder.EmvenueScheduleInfoNotifier notifier) {}
    public void autoSignIn(VzLoginNotifier notifier) {}
    public void startGeofenceService(EmkitUserPlacesNotifier notifier) {}
    public void loginWithTicketmaster(String token, final VzLoginNotifier notifier) {}
    public void handleDeepLink(String deepLink, EmkitDeeplinkNotifier deeplinkNotifier) {}
    public void registerForEmkitUserPlaces(EmkitUserPlacesUpdatedNotifer notifer) {}
    public void getMessageDetails(String messageId, EmkitInboxNotifier inboxNotifier) {}
    public void handleMessageAction(EmkitMessageObject emkitMessageObject, EmkitHandleActionNotifier notifier) {}
    public void deleteMessage(String messageId, EmkitInboxNotifier emkitInboxNotifier) {}
    public void deleteMessages(String[] arrayMessageId, EmkitInboxNotifier emkitInboxNotifier) {}
}
