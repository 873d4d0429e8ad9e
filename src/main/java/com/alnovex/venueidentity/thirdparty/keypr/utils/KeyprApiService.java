/*
 * Wraps KeyprApiInterface so that each call reports to its own notifier, with state shared through
 * one private SharedPreferences file. The calls run in order: getAuthenticationToken trades a JWT
 * for a token and stores it, every reservation call puts that token in its Authorization header,
 * and getByReservationId also reads the id that getInitReservations stored. Answer routes each
 * reply, turning transport failures, non-2xx statuses, null bodies and bodies without the expected
 * fields into the notifier's error method.
 */
package com.alnovex.venueidentity.thirdparty.keypr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnovex.venueidentity.R;
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprAuthenticationNotifier;
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprByReservationIdNotifier;
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprInitReservationsNotifier;
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprReservationsNotifier;
import com.alnovex.venueidentity.thirdparty.keypr.retrofit.KeyprApiClient;
import com.alnovex.venueidentity.thirdparty.keypr.retrofit.KeyprApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.utils.LanmefenContextProvider;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hotel key service (KeyPR) at the address of the setting keypr_domain. Authentication stores
 * KeyPR's token, and init stores the reservation that getByReservationId reads.
 */
public class KeyprApiService {

    /**
     * The file and keys outlast this instance, so a later KeyprApiService reads the token and
     * reservation id that an earlier one stored.
     */
    private static final String PREFS = "VenueIdentity";
    private static final String KEYPR_TOKEN = "KeyprToken";
    private static final String KEYPR_RESERVATION = "KeyprReservationId";

    private final SharedPreferences preferences;
    private final KeyprApiInterface api;

    public KeyprApiService() {
        Context context = LanmefenContextProvider.Companion.getContext();
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The trailing slash lets paths such as keypr/v1/authenticate resolve under the domain.
        api = KeyprApiClient.getClient(context.getString(R.string.keypr_domain) + "/").create(KeyprApiInterface.class);
    }

    public void getAuthenticationToken(String jwt, final KeyprAuthenticationNotifier notifier) {
        // Gson builds a body with one jwt field, e.g. {"jwt":"abc"}.
        api.authenticate(new Gson().toJson(Collections.singletonMap("jwt", jwt))).enqueue(new Answer(notifier::onAuthenticationResultError) {
            @Override
            void success(String body) {
                // A reply without a token field makes get return null and the call throw, which
                // Answer catches and sends to the error callback.
                String token = new Gson().fromJson(body, JsonObject.class).get("token").getAsString();
                // apply updates the in-memory preferences at once, so a reservation call made
                // right after success already sees the token.
                preferences.edit().putString(KEYPR_TOKEN, token).apply();
                notifier.onAuthenticationResultSuccess(token);
            }
        });
    }

    public void getActiveReservations(final KeyprReservationsNotifier notifier) {
        api.getActiveReservations(token()).enqueue(new Answer(notifier::onReservationsResultError) {
            @Override
            void success(String body) {
                notifier.onReservationsResultSuccess(body);
            }
        });
    }

    public void getInitReservations(final KeyprInitReservationsNotifier notifier) {
        api.initReservations(token()).enqueue(new Answer(notifier::onInitReservationsResultError) {
            @Override
            void success(String body) {
                JsonObject reservation = new Gson().fromJson(body, JsonObject.class);
                // Only the reply's id is kept, replacing any earlier one; the full body still goes
                // to the notifier.
                preferences.edit().putString(KEYPR_RESERVATION, reservation.get("id").getAsString()).apply();
                notifier.onInitReservationsResultSuccess(body);
            }
        });
    }

    public void getByReservationId(final KeyprByReservationIdNotifier notifier) {
        // Without an id stored by getInitReservations, the error is reported at once and no
        // request is made.
        String reservationId = preferences.getString(KEYPR_RESERVATION, null);
        if (reservationId == null) {
            notifier.onByReservationIdResultError();
            return;
        }
        api.getReservation(token(), reservationId).enqueue(new Answer(notifier::onByReservationIdResultError) {
            @Override
            void success(String body) {
                notifier.onByReservationIdResultSuccess(body);
            }
        });
    }

    private String token() {
        // Before any token is stored, the header holds the Bearer scheme with nothing after it,
        // and the server's answer decides the callback.
        return "Bearer " + preferences.getString(KEYPR_TOKEN, "");
    }

    /** A 2xx answer's body goes to success; anything else to the error callback. */
    private abstract static class Answer implements Callback<String> {
        private final Runnable error;

        Answer(Runnable error) {
            this.error = error;
        }

        abstract void success(String body);

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (response.isSuccessful() && response.body() != null) {
                try {
                    success(response.body());
                    return;
                } catch (RuntimeException e) {
                    // an answer without the expected fields
                }
            }
            // Reached on a non-2xx status, a null body or a RuntimeException from success, so a
            // body that cannot be read still ends in the error callback.
            error.run();
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            error.run();
        }
    }
}
