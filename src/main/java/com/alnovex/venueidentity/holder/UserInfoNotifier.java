package com.alnovex.venueidentity.holder;

import com.alnovex.venueidentity.model.UserInfo;

/**
 * Gets the signed-in user's info from the identity server.
 */
public interface UserInfoNotifier {

    void onUserInfoSuccess(UserInfo userInfo);

    void onUserInfoFailure();
}
