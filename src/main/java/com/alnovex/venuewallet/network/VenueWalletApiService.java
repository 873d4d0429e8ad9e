/*
 * Declares the wallet server's HTTP calls for Retrofit. Each method only builds a Call of String:
 * nothing is sent until the caller executes or enqueues it, and the caller parses the text. Path
 * values such as cardId are URL-encoded into the path, @Query values are appended to the URL, and
 * each RequestBody is sent as given.
 */
package com.alnovex.venuewallet.network;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

/**
 * The wallet server's calls (relative to the wallet domain). Each answers JSON, read as text;
 * the calls of the signed-in user carry its identity token as "Authorization: Bearer ...". The
 * paths that the wallet config names (appSpecificAPI) are passed whole as the call's URL.
 */
public interface VenueWalletApiService {

    @GET("wallet/config")
    Call<String> getConfig(@Header("Authorization") String auth);

    @GET("wallet/cards")
    Call<String> getCards(@Header("Authorization") String auth);

    @GET("wallet/cards/default")
    Call<String> getDefaultCard(@Header("Authorization") String auth);

    /**
     * The card id goes in the path and the new content goes in the body; Retrofit rejects a null
     * cardId for a path parameter.
     */
    @PUT("wallet/cards/{cardId}")
    Call<String> updateCard(@Header("Authorization") String auth, @Path("cardId") String cardId, @Body RequestBody card);

    @DELETE("wallet/cards/{cardId}")
    Call<String> deleteCard(@Header("Authorization") String auth, @Path("cardId") String cardId);

    /**
     * externalId is sent as a query parameter, and Retrofit drops it from the URL when it is null.
     */
    @GET("wallet/svcards")
    Call<String> getSvCards(@Header("Authorization") String auth, @Query("externalId") String externalId);

    @GET("wallet/svcards/balance")
    Call<String> getSvCardBalance(@Header("Authorization") String auth, @Query("externalId") String externalId);

    @GET("wallet/tags")
    Call<String> getTags(@Header("Authorization") String auth);

    @GET("wallet/pointofsale")
    Call<String> getPointOfSale(@Header("Authorization") String auth, @Query("federated") boolean federated);

    /**
     * The argument named profileId is sent under the query name last4.
     */
    @GET("wallet/qrcodes")
    Call<String> getQrCodes(@Header("Authorization") String auth, @Query("last4") String profileId);

    @GET("wallet/qrcodes/{cardId}")
    Call<String> getQrCode(@Header("Authorization") String auth, @Path("cardId") String cardId);

    /**
     * Sends a query flag, buyForOthers, written as true or false, together with the order as the
     * request body.
     */
    @POST("wallet/svproducts/purchase")
    Call<String> svProductPurchase(@Header("Authorization") String auth, @Query("buyForOthers") boolean buyForOthers, @Body RequestBody order);

    /**
     * cartId fills the path and locationId and section become query parameters; a null locationId
     * or section is left out of the URL.
     */
    @POST("wallet/checkout/{cartId}")
    Call<String> checkout(@Header("Authorization") String auth, @Path("cartId") String cartId, @Query("locationId") String locationId, @Query("section") String section, @Body RequestBody checkout);

    /**
     * Unlike the card endpoints, this call sends cardId as a query parameter, not as a path
     * segment.
     */
    @POST("wallet/tickets/preauth")
    Call<String> ticketPreAuth(@Header("Authorization") String auth, @Query("cardId") String cardId, @Body RequestBody order);

    @POST("wallet/offerings/shares")
    Call<String> offeringShares(@Header("Authorization") String auth, @Body RequestBody share);

    @POST("wallet/benefits/transfers")
    Call<String> offeringBenefits(@Header("Authorization") String auth, @Body RequestBody transfer);

    @POST("wallet/vantiv/transactionsetup")
    Call<String> setUpTransaction(@Header("Authorization") String auth, @Body RequestBody setup);

    @POST("wallet/freedompay/token")
    Call<String> freedomPayToken(@Header("Authorization") String auth);

    /**
     * The Authorization header carries whatever value is passed as sessionKey.
     */
    @DELETE("wallet/freedompay/cards/{cardId}")
    Call<String> freedomPayDeleteCard(@Header("Authorization") String sessionKey, @Path("cardId") String cardId);

    /** A call at a path or address that the wallet config gives. */
    @GET
    Call<String> getAt(@Header("Authorization") String auth, @Url String url, @QueryMap Map<String, String> query);

    /**
     * The url argument replaces a fixed path: a relative value resolves against the base URL, and
     * an absolute one is used as it is.
     */
    @POST
    Call<String> postAt(@Header("Authorization") String auth, @Url String url, @Body RequestBody body);

    /** The locator's call through the proxy: the answer goes back whole (the Response). */
    @GET
    Call<String> proxyGet(@Url String url, @HeaderMap Map<String, String> headers);

    @GET("wallet/transfers/history")
    Call<String> getTransferHistory(@Header("Authorization") String auth);
}
