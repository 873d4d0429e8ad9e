/*
 * Implements IdentityCore on top of a network layer, a persistence store and a utility store. Each
 * sign-in answer from the server, and signUpUser's answer, saves the token (dated on receipt),
 * then the profile, then the GUID, before the notifier is called, so the notifier can read all
 * three at once. The token getters go through withValidToken, which refreshes an expired token
 * first and then reads the requested part back from persistence. Failures are turned into a status
 * and a text by code and message: the HTTP status and error body when there is one, otherwise 503
 * and the exception's message.
 */
package com.alnovex.venueidentity.core;

import android.util.Base64;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnovex.initv2.model.UserAppData;
import com.alnovex.initv2.model.UserProfile;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venueidentity.holder.ResetPasswordNotifier;
import com.alnovex.venueidentity.holder.TMSignUpNotifier;
import com.alnovex.venueidentity.holder.VzLoginNotifier;
import com.alnovex.venueidentity.model.AuthorizeToken;
import com.alnovex.venueidentity.model.FlsResponse;
import com.alnovex.venueidentity.model.IdentitySignUpRequest;
import com.alnovex.venueidentity.model.IdentityTMSignUpData;
import com.alnovex.venueidentity.model.ProfileProperty;
import com.alnovex.venueidentity.model.VzUserProfile;
import com.alnovex.venueidentity.network.IdentityNetwork;
import com.alnovex.venueidentity.persistence.IdentityPersistence;
import com.alnovex.venueidentity.utils.IdentityUtility;
import com.lanmefen.utils.network.NetworkListener;
import com.lanmefen.utils.network.NetworkResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * The identity core: signs the user in (password, outside accounts) or up, keeps the tokens and
 * profile, and hands out tokens, refreshing them when they have expired. Failures carry the
 * server's status; a failure without one (no answer) is reported as 503.
 */
public class IdentityManager implements IdentityCore {

    private final IdentityPersistence persistence;
    private final IdentityNetwork network;
    private final IdentityUtility utility;

    public IdentityManager(IdentityPersistence persistence, IdentityNetwork network, IdentityUtility utility) {
        this.persistence = persistence;
        this.network = network;
        this.utility = utility;
    }

    /**
     * Signs in with the password; without a username (after an outside account signed in) it
     * answers the profile of the session that is already stored.
     */
    @Override
    public void signInUser(String username, String password, VzLoginNotifier notifier) {
        // A null username means the session is already stored. It succeeds if both a profile and a
        // token are stored, without checking the token's expiry; otherwise it fails with 401 and
        // makes no network call.
        if (username == null) {
            VzUserProfile profile = persistence.getUserProfile();
            if (profile != null && persistence.getAuthToken() != null) {
                notifier.onSuccess(profile);
            } else {
                notifier.onFailure(401, "No signed-in session");
            }
            return;
        }
        // The answer goes through signedIn, as with the outside-account and sign-up calls, which
        // stores the session before reporting.
        network.signIn(username, password, signedIn(notifier));
    }

    @Override
    public void signInWithFB(String accessToken, VzLoginNotifier notifier) {
        // Exchanges the Facebook access token for an AuthorizeToken, which is saved before the
        // profile is built from it.
        network.authorizeToken("facebook", accessToken, new NetworkListener<AuthorizeToken>() {
            @Override
            public void onResponse(Request request, NetworkResponse<AuthorizeToken> response) {
                AuthorizeToken token = response.body();
                saveAuthToken(token);
                // The token answer holds no profile: the id token's claims name the signed-in account.
                JsonObject claims = idTokenClaims(token.getIdToken());
                // A token without a sub claim yields a null GUID. For claims
                // {"sub":"u1","username":null}, the GUID is u1 and the profile has no properties.
                String guid = claims.has("sub") ? claims.get("sub").getAsString() : null;
                List<ProfileProperty> properties = new ArrayList<>();
                if (claims.has("username") && !claims.get("username").isJsonNull()) {
                    properties.add(new ProfileProperty("userName", claims.get("username").getAsString()));
                }
                VzUserProfile profile = new VzUserProfile(guid, properties);
                persistence.saveUserProfile(profile);
                utility.saveIdentityGUID(guid);
                notifier.onSuccess(profile);
            }

            @Override
            public void onFailure(Request request, Throwable t) {
                fail(notifier, t);
            }
        });
    }

    @Override
    public void signInWithSG(String clientId, String accessToken, VzLoginNotifier notifier) {
        network.signInWithSeatGeek(clientId, accessToken, signedIn(notifier));
    }

    @Override
    public void signInWithTM(String accessToken, VzLoginNotifier notifier) {
        network.signInWithTM(accessToken, signedIn(notifier));
    }

    @Override
    public void signInSSO(String accessToken, VzLoginNotifier notifier) {
        network.signInSSO(accessToken, signedIn(notifier));
    }

    /** A new user is signed in at once. */
    @Override
    public void signUpUser(IdentitySignUpRequest userProfile, VzLoginNotifier notifier) {
        network.signUp(userProfile, signedIn(notifier));
    }

    @Override
    public void autoSignIn(VzLoginNotifier notifier) {
        // Resumes the session without reloading the profile.
        autoSignIn(false, null, notifier);
    }

    /**
     * Resumes the stored session, refreshing an expired token. With reloadProfile and the SDK user
     * id, the profile is read again from the user's app data.
     */
    @Override
    public void autoSignIn(final boolean reloadProfile, final String vzUserId, final VzLoginNotifier notifier) {
        if (persistence.getAuthToken() == null) {
            notifier.onFailure(401, "No signed-in session");
            return;
        }
        withValidToken(new IdentityTokenNotifier() {
            @Override
            public void onSuccess(String token) {
                // Without a reload, or without a user id, the stored profile is answered as it is.
                if (!reloadProfile || vzUserId == null) {
                    notifier.onSuccess(persistence.getUserProfile());
                    return;
                }
                network.getAppUsers(vzUserId, new NetworkListener<UserAppData>() {
                    @Override
                    public void onResponse(Request request, NetworkResponse<UserAppData> response) {
                        // The app data's properties replace the stored profile entirely; with no
                        // app data, the saved profile has an empty property list.
                        List<ProfileProperty> properties = new ArrayList<>();
                        UserAppData data = response.body();
                        if (data != null && data.getUserProfile() != null) {
                            for (UserProfile p : data.getUserProfile()) {
                                properties.add(new ProfileProperty(p.getPropertyName(), p.getPropertyValue()));
                            }
                        }
                        // The GUID comes from the utility store, not from the app-data answer.
                        VzUserProfile profile = new VzUserProfile(utility.getIdentityGUID(), properties);
                        persistence.saveUserProfile(profile);
                        notifier.onSuccess(profile);
                    }

                    @Override
                    public void onFailure(Request request, Throwable t) {
                        fail(notifier, t);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                notifier.onFailure(code, message);
            }
        });
    }

    @Override
    public void resetPassword(String email, final ResetPasswordNotifier notifier) {
        network.resetPassword(email, new NetworkListener<Void>() {
            @Override
            public void onResponse(Request request, NetworkResponse<Void> response) {
                // Success carries no data; failures report status and text in the same way as the
                // sign-in calls.
                notifier.onSuccess();
            }

            @Override
            public void onFailure(Request request, Throwable t) {
                notifier.onFailure(code(t), message(t));
            }
        });
    }

    @Override
    public void signUpUserWithTM(IdentityTMSignUpData userProfile, final TMSignUpNotifier notifier) {
        // The tenant is read from the utility store at call time. The server's string answer is
        // passed on unchanged, and nothing is saved.
        network.signUpWithTM(utility.getIdentityTenant(), userProfile, new NetworkListener<String>() {
            @Override
            public void onResponse(Request request, NetworkResponse<String> response) {
                notifier.onSuccess(response.body());
            }

            @Override
            public void onFailure(Request request, Throwable t) {
                notifier.onFailure(code(t), message(t));
            }
        });
    }

    @Override
    public void getJwtToken(final IdentityTokenNotifier notifier) {
        // All three token getters share withValidToken and differ only in which stored part relay
        // hands back.
        withValidToken(relay(notifier, TokenPart.JWT));
    }

    @Override
    public void getAccessToken(IdentityTokenNotifier notifier) {
        withValidToken(relay(notifier, TokenPart.ACCESS));
    }

    @Override
    public void getAuthHeader(IdentityTokenNotifier notifier) {
        withValidToken(relay(notifier, TokenPart.HEADER));
    }

    @Override
    public String getAuthHeader() {
        // Unlike the callback form, this reads the stored header directly, without checking expiry
        // or refreshing.
        return persistence.getAuthHeader();
    }

    /** Dates the token as received now, unless it already is. */
    @Override
    public void saveAuthToken(AuthorizeToken token) {
        // A receivedAt of 0 marks an undated token, which is stamped with the current time. An
        // already dated token keeps its time, so saving a stored token again does not extend its
        // life.
        if (token.getReceivedAt() == 0) {
            token.setReceivedAt(System.currentTimeMillis());
        }
        persistence.saveAuthToken(token);
    }

    @Override
    public boolean isAuthTokenValid() {
        AuthorizeToken token = persistence.getAuthToken();
        // False when no token is stored; otherwise the token judges its own expiry against the
        // current time.
        return token != null && token.isValid(System.currentTimeMillis());
    }

    @Override
    public boolean isUserSignedIn() {
        // Needs both a stored token and a GUID; an expired token still counts as signed in.
        return persistence.getAuthToken() != null && utility.getIdentityGUID() != null;
    }

    @Override
    public String getIdentityGUID() {
        return utility.getIdentityGUID();
    }

    @Override
    public String getJwt() {
        return persistence.getJwt();
    }

    @Override
    public void clearVzUserProfile() {
        persistence.saveUserProfile(null);
    }

    @Override
    public void saveUserProfile(VzUserProfile userProfile) {
        persistence.saveUserProfile(userProfile);
    }

    @Override
    public void deleteAuthToken() {
        persistence.deleteAuthToken();
    }

    @Override
    public AuthorizeToken getAuthToken() {
        return persistence.getAuthToken();
    }

    private enum TokenPart { ACCESS, HEADER, JWT }

    private IdentityTokenNotifier relay(final IdentityTokenNotifier notifier, final TokenPart part) {
        return new IdentityTokenNotifier() {
            @Override
            public void onSuccess(String token) {
                // The token passed in is ignored. The wanted part is read back from persistence,
                // which withValidToken has already updated after a refresh. A null notifier
                // silently drops the result.
                if (notifier == null) {
                    return;
                }
                switch (part) {
                    case ACCESS:
                        notifier.onSuccess(persistence.getAccessToken());
                        break;
                    case HEADER:
                        notifier.onSuccess(persistence.getAuthHeader());
                        break;
                    // JWT is the only remaining case.
                    default:
                        notifier.onSuccess(persistence.getJwt());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (notifier != null) {
                    notifier.onFailure(code, message);
                }
            }
        };
    }

    /** Calls back once the stored token is valid, refreshing it first if it has expired. */
    private void withValidToken(final IdentityTokenNotifier notifier) {
        AuthorizeToken token = persistence.getAuthToken();
        // There are three outcomes. No stored token fails with 401; a valid token answers at once
        // without any network call; an expired token is refreshed with its refresh token.
        if (token == null) {
            notifier.onFailure(401, "No signed-in session");
        } else if (token.isValid(System.currentTimeMillis())) {
            notifier.onSuccess(token.getAccessToken());
        } else {
            network.refreshToken(token.getRefreshToken(), new NetworkListener<AuthorizeToken>() {
                @Override
                public void onResponse(Request request, NetworkResponse<AuthorizeToken> response) {
                    // The new token is saved, and so dated, before the callback, so relay reads
                    // the refreshed values.
                    saveAuthToken(response.body());
                    notifier.onSuccess(response.body().getAccessToken());
                }

                @Override
                public void onFailure(Request request, Throwable t) {
                    notifier.onFailure(code(t), message(t));
                }
            });
        }
    }

    /** Stores the session of a sign-in or sign-up answer and hands on the profile. */
    private NetworkListener<FlsResponse> signedIn(final VzLoginNotifier notifier) {
        return new NetworkListener<FlsResponse>() {
            @Override
            public void onResponse(Request request, NetworkResponse<FlsResponse> response) {
                FlsResponse answer = response.body();
                // Saved in the order token, profile, GUID, so all three are already stored when
                // the notifier runs.
                saveAuthToken(answer.getTokenData());
                VzUserProfile profile = new VzUserProfile(answer.getIdentityGUID(), answer.getUserProfile());
                persistence.saveUserProfile(profile);
                utility.saveIdentityGUID(answer.getIdentityGUID());
                notifier.onSuccess(profile);
            }

            @Override
            public void onFailure(Request request, Throwable t) {
                fail(notifier, t);
            }
        };
    }

    /** The claims (the middle part) of a JWT; none when it is not one. */
    private static JsonObject idTokenClaims(String jwt) {
        // A JWT has three dot-separated parts: for a.b.c the claims come from b, decoded as
        // unpadded URL-safe Base64. A null or dotless string gives empty claims.
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length < 2) {
            return new JsonObject();
        }
        String json = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static void fail(VzLoginNotifier notifier, Throwable t) {
        notifier.onFailure(code(t), message(t));
    }

    private static int code(Throwable t) {
        // An HttpException carries the server's status, for example 404. Any other error, such as
        // a timeout with no answer, becomes 503.
        return t instanceof HttpException ? ((HttpException) t).code() : 503;
    }

    /** The server's error text, else the exception's. */
    private static String message(Throwable t) {
        // Reading the error body can fail, and the exception's message is used then.
        // String.valueOf turns a missing message into the text null.
        if (t instanceof HttpException && ((HttpException) t).response() != null) {
            ResponseBody body = ((HttpException) t).response().errorBody();
            try {
                if (body != null) {
                    return body.string();
                }
            } catch (IOException ignored) {
            }
        }
        return String.valueOf(t.getMessage());
    }
}
