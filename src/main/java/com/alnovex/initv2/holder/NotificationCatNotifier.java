package com.alnovex.initv2.holder;

import org.json.JSONObject;

/**
 * Gets the outcome of setting the notification categories.
 */
public interface NotificationCatNotifier {

    void onSuccess(JSONObject response);

    void onFailure(String message);
}
