/*
 * Wraps the Cards server's three Retrofit calls and turns each answer into exactly one notifier
 * callback, success or failure. Each call builds a fresh CardApi from EmCardClient for the base
 * URL fixed at construction and puts the app's emkitAPIKey string into the path. The calls run
 * asynchronously through enqueue, so callers get their result later through the notifier and never
 * as a return value.
 */
package com.alnovex.cardsmanager.utils;

import android.content.Context;

import com.alnovex.cardsmanager.R;
import com.alnovex.cardsmanager.holder.CardResponse;
import com.alnovex.cardsmanager.holder.Cards;
import com.alnovex.cardsmanager.notifier.CardListNotifier;
import com.alnovex.cardsmanager.notifier.CardXMLNotifier;
import com.alnovex.cardsmanager.notifier.EmCardDeleteNotifier;
import com.alnovex.cardsmanager.retrofit.EmCardClient;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.endpoints.EndPoints;
import com.lanmefen.utils.network.endpoints.VzModuleType;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The card calls of the Cards server: the user's card list, a card's details (XML) and deleting
 * a card.
 */
public class EmCardApiService {

    private static final String TAG = "EmCardApiService";

    /**
     * Retrofit appends these relative paths to baseUrl. For a domain D, key K and user U, the list
     * call asks D/eMcard_V21/cards/K/U.
     */
    interface CardApi {
        @GET("eMcard_V21/cards/{emkitAPIKey}/{userId}")
        Call<Cards> getCardList(@Path("emkitAPIKey") String emkitAPIKey, @Path("userId") String userId);

        @GET("eMcard_V21/cards/{emkitAPIKey}/{userId}/{cardId}")
        Call<String> getCardDetails(@Path("emkitAPIKey") String emkitAPIKey, @Path("userId") String userId,
                                    @Path("cardId") String cardId);

        @POST("eMcard_V21/cards/{emkitAPIKey}/delete")
        Call<ResponseBody> deleteCard(@Path("emkitAPIKey") String emkitAPIKey, @Body HashMap<String, String> card);
    }

    private final Context context;
    private final String baseUrl;

    public EmCardApiService(Context context) {
        this.context = context;
        // Retrofit needs a base URL that ends in "/". With it, the relative paths go after the
        // domain's own path instead of replacing its last segment.
        this.baseUrl = EndPoints.getDomainFor(VzModuleType.CARDS) + "/";
    }

    private String apiKey() {
        return context.getString(R.string.emkitAPIKey);
    }

    public void getCardList(String userId, final CardListNotifier notifier) {
        CardApi api = EmCardClient.getClient(baseUrl).create(CardApi.class);
        // String.valueOf turns a null id into the text "null", so the call is still made with that
        // path.
        api.getCardList(apiKey(), String.valueOf(userId)).enqueue(new Callback<Cards>() {
            @Override
            public void onResponse(Call<Cards> call, Response<Cards> response) {
                // Success needs a 2xx status and a body; a 2xx answer with no body counts as a
                // failure, just like a network error.
                if (response.isSuccessful() && response.body() != null) {
                    notifier.onCardListSuccess(response.body());
                } else {
                    notifier.onCardListFailure();
                }
            }

            @Override
            public void onFailure(Call<Cards> call, Throwable t) {
                Logger.e(TAG, "Card list failed: " + t);
                notifier.onCardListFailure();
            }
        });
    }

    /**
     * Hands on the card with its XML unread; EmCardUtility.parseXML reads it.
     */
    public void getCardDetails(final String cardId, String userId, final CardXMLNotifier notifier) {
        // The answer is typed String and passed on unread as cardXML; this call takes its client
        // from getStringClient, not getClient.
        CardApi api = EmCardClient.getStringClient(baseUrl).create(CardApi.class);
        api.getCardDetails(apiKey(), String.valueOf(userId), cardId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Here the card carries only the requested id and the raw XML; its title,
                    // colours and fields stay unset until the XML is read.
                    CardResponse card = new CardResponse();
                    card.setCard_id(cardId);
                    card.setCardXML(response.body());
                    notifier.onCardXMLSuccess(card);
                } else {
                    notifier.onCardXMLFailure();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "Card details failed: " + t);
                notifier.onCardXMLFailure();
            }
        });
    }

    /**
     * deleteCardMap holds card_id and eMpUserId.
     */
    public void deleteCardDetailsById(HashMap<String, String> deleteCardMap, final EmCardDeleteNotifier notifier) {
        CardApi api = EmCardClient.getClient(baseUrl).create(CardApi.class);
        // The map is sent as the request body. Only the status decides the outcome; the answer's
        // body is never read.
        api.deleteCard(apiKey(), deleteCardMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    notifier.onCardDeleteSuccess();
                } else {
                    notifier.onCardDeleteFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure reaches the notifier the same way a non-2xx answer does, and
                // nothing is logged.
                notifier.onCardDeleteFailure();
            }
        });
    }
}
