/*
 * Wraps two identity-server calls for the signed-in user. Each method first asks the IdentityCore
 * for an auth header and sends its Retrofit request, built by LanmefenWalletApiUtils, only once
 * that header arrives. GetUserInfo reports to a UserInfoNotifier: success needs a 2xx answer with
 * a body, and every other outcome is failure. updateProfiledata reports to no caller and only logs
 * the HTTP status or the error. Both methods share the one IdentityCore that the constructor
 * builds from its Context.
 */
package com.alnovex.venueidentity.utils;

import android.content.Context;

import com.alnovex.venueidentity.core.IdentityConfig;
import com.alnovex.venueidentity.core.IdentityCore;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venueidentity.holder.UserInfoNotifier;
import com.alnovex.venueidentity.model.UpdateUserObject;
import com.alnovex.venueidentity.model.UserInfo;
import com.alnovex.venueidentity.retrofit.LanmefenWalletApiUtils;
import com.lanmefen.utils.logs.Logger;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's own calls on the identity server: reading the user's info and updating the
 * profile. Each first gets a fresh auth header.
 */
public class IdentityAPIService {

    private static final String TAG = "IdentityAPIService";

    private final Context context;
    /**
     * Built once per instance in the constructor; both calls ask it for their header.
     */
    private final IdentityCore identityCore;

    public IdentityAPIService(Context context) {
        this.context = context;
        identityCore = IdentityConfig.buildIdentityCore(context);
    }

    public void GetUserInfo(final UserInfoNotifier notifier) {
        identityCore.getAuthHeader(new IdentityTokenNotifier() {
            @Override
            public void onSuccess(String header) {
                // The request is sent only after the header arrives, so no user-info call goes out
                // without one.
                LanmefenWalletApiUtils.getAPIService(context).getUserInfo(header).enqueue(new Callback<UserInfo>() {
                    @Override
                    public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                        // A 2xx answer with no body, such as a 204, counts as failure, so
                        // onUserInfoSuccess is never handed null.
                        if (response.isSuccessful() && response.body() != null) {
                            notifier.onUserInfoSuccess(response.body());
                        } else {
                            notifier.onUserInfoFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfo> call, Throwable t) {
                        // A network or conversion error gives the same failure callback as a
                        // refused answer, so the caller cannot tell them apart.
                        notifier.onUserInfoFailure();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                // Without a header no request is sent; the code and message are dropped, and the
                // caller gets the same failure as a server refusal.
                notifier.onUserInfoFailure();
            }
        });
    }

    /** Sends the update; the outcome is only logged. */
    public void updateProfiledata(final UpdateUserObject userObject) {
        identityCore.getAuthHeader(new IdentityTokenNotifier() {
            @Override
            public void onSuccess(String header) {
                // The id in the request comes from the object being sent, so it must be set before
                // this call.
                LanmefenWalletApiUtils.getAPIService(context).updateProfile(header, userObject.getId(), userObject)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Every HTTP status lands here, 4xx and 5xx included, and is only
                                // logged with its code.
                                Logger.d(TAG, "Profile update: " + response.code());
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Logger.e(TAG, "Profile update failed: " + t.getMessage());
                            }
                        });
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.e(TAG, "Profile update without a session: " + message);
            }
        });
    }
}
