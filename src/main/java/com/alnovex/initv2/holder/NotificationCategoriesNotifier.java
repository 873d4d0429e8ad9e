package com.alnovex.initv2.holder;

import com.alnovex.initv2.model.NotificationCategoryObject;

import java.util.List;

/**
 * Gets the notification categories of the user.
 */
public interface NotificationCategoriesNotifier {

    void onSuccess(List<NotificationCategoryObject> categories);

    void onFailure(String message);
}
