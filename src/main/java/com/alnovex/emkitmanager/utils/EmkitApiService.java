/*
 * Builds one Retrofit client per instance on OkHttp, with 30-second connect and read timeouts and
 * the scalars converter, so bodies arrive as plain strings. Each public method enqueues one
 * asynchronous call and answers through exactly one of its notifier's two methods. Success needs a
 * 2xx status, and for the string calls a non-null body. Any other status, a null body or a network
 * error gives the failure method. On Android, Retrofit runs these callbacks on the main thread.
 */
package com.alnovex.emkitmanager.utils;

import android.content.Context;

import com.alnovex.emkitmanager.R;
import com.alnovex.emkitmanager.emkit.holder.CheckNetworkAvailabilityNotifier;
import com.alnovex.emkitmanager.emkit.holder.EmkitSearchNotifier;
import com.alnovex.emkitmanager.emkit.holder.EmkitTransportConfigNotifier;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.AgentInterceptor;
import com.lanmefen.utils.network.endpoints.EndPoints;
import com.lanmefen.utils.network.endpoints.VzModuleType;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * EmkitMaster's own calls of the Cards server: search, the transport config and whether the
 * server can be reached. Answers are handed on as JSON text.
 */
public class EmkitApiService {

    private static final String TAG = "EmkitApiService";

    /**
     * Paths are relative to the base URL; search and transport carry the API key in the path,
     * while status takes no arguments.
     */
    interface EmkitApi {
        @GET("eMcard_V21/search/{emkitAPIKey}")
        Call<String> search(@Path("emkitAPIKey") String emkitAPIKey, @Query("categories") String categories,
                            @Query("exactMatch") String exactMatch, @Query("q") String searchTerm,
                            @Query("page") int page, @Query("count") int count);

        @GET("eMcard_V21/transport/{emkitAPIKey}")
        Call<String> transportConfig(@Path("emkitAPIKey") String emkitAPIKey);

        /**
         * ResponseBody rather than String, since only the status code is checked and the body is
         * never read.
         */
        @GET("eMcard_V21/status")
        Call<ResponseBody> status();
    }

    /**
     * Kept to read the emkitAPIKey string resource in getTransportConfig.
     */
    private final Context context;
    private final EmkitApi api;

    public EmkitApiService(Context context) {
        this.context = context;
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new AgentInterceptor()).build();
        // Retrofit rejects a base URL that does not end in '/', and with the slash the relative
        // paths above resolve under the Cards domain.
        api = new Retrofit.Builder()
                .baseUrl(EndPoints.getDomainFor(VzModuleType.CARDS) + "/")
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(EmkitApi.class);
    }

    /** One page (1 first) of resultsCount results for searchTerm in the given categories. */
    public void getSearchResult(String categories, String exactMatch, String emkitAPIKey, String searchTerm,
                                int pageCount, int resultsCount, final EmkitSearchNotifier notifier) {
        // Arguments go straight into the URL in parameter order; page 2 with count 10 ends the
        // query with page=2&count=10. Retrofit leaves out a query parameter whose value is null.
        api.search(emkitAPIKey, categories, exactMatch, searchTerm, pageCount, resultsCount).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body text goes on unparsed.
                if (response.isSuccessful() && response.body() != null) {
                    notifier.onSearchSuccess(response.body());
                } else {
                    notifier.onSearchFailure();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The cause is only logged; the notifier hears no detail.
                Logger.e(TAG, "Search failed: " + t);
                notifier.onSearchFailure();
            }
        });
    }

    public void getTransportConfig(final EmkitTransportConfigNotifier notifier) {
        // Unlike search, the API key comes from the app's emkitAPIKey resource rather than from
        // the caller.
        api.transportConfig(context.getString(R.string.emkitAPIKey)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && response.body() != null) {
                    notifier.onTransportConfigSuccess(response.body());
                } else {
                    notifier.onTransportConfigFailure();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "Transport config failed: " + t);
                notifier.onTransportConfigFailure();
            }
        });
    }

    /** Available when the server answers its status call. */
    public void checkNetworkAvailability(final CheckNetworkAvailabilityNotifier notifier) {
        api.status().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any 2xx means reachable; a 4xx or 5xx answer did reach the server but still
                // reports not available.
                if (response.isSuccessful()) {
                    notifier.onNetworkAvailable();
                } else {
                    notifier.onNetworkNotAvailable();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A missing connection, a timeout or any other call error also counts as not
                // available.
                notifier.onNetworkNotAvailable();
            }
        });
    }
}
