/*
 * Sends the venue app's content requests in two ways, both over one OkHttp client that has
 * 60-second timeouts and the agent interceptor. Events, schedule and story calls go through
 * Retrofit. The static enqueue helper turns each Retrofit result into the notifier's success or
 * failure method, often after the body has been reshaped. Live score and live stats requests skip
 * Retrofit: getJson fetches a path under the same base address, parses it with Gson on OkHttp's
 * thread and posts the outcome to the main thread. App and venue ids are read from EmvenueMaster
 * each time a request is built.
 */
package com.alnovex.emvenue.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alnovex.emvenue.EmvenueMaster;
import com.alnovex.emvenue.R;
import com.alnovex.emvenue.holder.EmVenueStoryDetailsNotifier;
import com.alnovex.emvenue.holder.EmVenueStoryFeedNotifier;
import com.alnovex.emvenue.holder.EmvendorLiveScoreNotifier;
import com.alnovex.emvenue.holder.EmvenueLiveStatsNotifier;
import com.alnovex.emvenue.holder.EmvenueLiveStatsResponse;
import com.alnovex.emvenue.holder.EmvenueScheduleInfoNotifier;
import com.alnovex.emvenue.holder.GetEventsListNotifier;
import com.alnovex.emvenue.model.EmkitLiveScoreResponse;
import com.alnovex.emvenue.model.EmvenueEventList;
import com.alnovex.emvenue.model.EmvenueEvents;
import com.alnovex.emvenue.model.EmvenueScheduleInformation;
import com.alnovex.emvenue.model.EmvenueStoryDetailsbyId;
import com.alnovex.emvenue.retrofit.LanmefenEmVenueApiService;
import com.alnovex.emvenue.tickets.EmvenueTicketEventList;
import com.alnovex.emvenue.tickets.notifier.EmvenueTicketEventListNotifier;
import com.google.gson.Gson;
import com.lanmefen.utils.network.AgentInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The events and content server's calls (LanmefenEmVenueApiService), on the address of the
 * setting emvenue_base_url, for the app and venue that EmvenueMaster.initVenue set.
 */
public class VenueAPIService {
    private final Context context;
    /**
     * Retrofit and getJson share this client, so both kinds of request get the same timeouts and
     * interceptor.
     */
    private final OkHttpClient client;
    private final LanmefenEmVenueApiService api;
    private final Handler main = new Handler(Looper.getMainLooper());

    public VenueAPIService(Context context) {
        this.context = context.getApplicationContext();
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new AgentInterceptor())
                .build();
        // The base address is read once here, and Retrofit rejects a base URL that does not end in
        // "/", which is why baseUrl() is used.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LanmefenEmVenueApiService.class);
    }

    public LanmefenEmVenueApiService getApi() {
        return api;
    }

    private String baseUrl() {
        String url = context.getString(R.string.emvenue_base_url);
        // Example: a setting ending in "v1" becomes "v1/", while one already ending in "/" is left
        // as it is.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Read on every request, so the value is whatever EmvenueMaster holds at that moment.
     */
    String appId() {
        return EmvenueMaster.getInstance(context).getAppId();
    }

    String venueId() {
        return EmvenueMaster.getInstance(context).getVenueId();
    }

    /** Hands a successful body to the success action, anything else to the failure action. */
    public static <T> void enqueue(Call<T> call, final Success<T> success, final Runnable failure) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A 2xx response with no body still counts as a failure, so the success action
                // always gets a non-null body.
                if (response.isSuccessful() && response.body() != null) {
                    success.accept(response.body());
                } else {
                    failure.run();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network errors and bodies that Gson cannot convert both end up here.
                failure.run();
            }
        });
    }

    /**
     * A single-method interface, so notifier method references and lambdas can be passed straight
     * in.
     */
    public interface Success<T> {
        void accept(T body);
    }

    public void getEventsList(final GetEventsListNotifier notifier) {
        enqueue(api.getEventList(appId()), notifier::onEventsListSuccess, notifier::onEventsListFailure);
    }

    /** The events list as the ticket views keep it. */
    public void getGeneralEvents(final EmvenueTicketEventListNotifier notifier) {
        enqueue(api.getEventList(appId()), list -> {
            // Copies only the event list into the ticket views' own list type.
            EmvenueTicketEventList events = new EmvenueTicketEventList();
            events.setEventList(list.getEventList());
            notifier.emvenueonEventListSuccess(events);
        }, notifier::emvenueonEventListFailure);
    }

    /** The schedule: the venue's events in date order, each with its name, venue and times. */
    public void getScheduleInformation(final EmvenueScheduleInfoNotifier notifier) {
        enqueue(api.getEventListBasedOnAppIdVenueId(appId(), venueId(), null, null, 0, 100, null, null),
                list -> {
                    ArrayList<EmvenueScheduleInformation> schedule = new ArrayList<>();
                    // A null event list gives an empty schedule, not a failure, and entries keep
                    // the order the server sent.
                    if (list.getEventList() != null) {
                        for (EmvenueEvents e : list.getEventList()) {
                            // The venue name is null when an event has no venue.
                            schedule.add(new EmvenueScheduleInformation(e.getEventId(), e.getName(),
                                    e.getVenue() == null ? null : e.getVenue().getName(), e.getStartDate(), e.getStopDate()));
                        }
                    }
                    notifier.EmvenueScheduleInfoSuccess(schedule);
                }, notifier::EmvenueScheduleInfoFailure);
    }

    /**
     * All the story-feed variants share one notifier path and differ only in the filter arguments
     * they pass.
     */
    private void stories(Call<ArrayList<EmvenueStoryDetailsbyId>> call, EmVenueStoryFeedNotifier notifier) {
        enqueue(call, notifier::onStoryFeedSuccess, notifier::onStoryFeedFailure);
    }

    /** Every story of the app's feed. */
    public void getEmVenueStoryFeed(String emkitAPIKey, EmVenueStoryFeedNotifier notifier) {
        stories(api.getEmvenueHomeFeed(emkitAPIKey, null, null, null), notifier);
    }

    /** The stories published in the last 30 days. */
    public void getEmVenueStoryCategoryList(String emkitAPIKey, EmVenueStoryFeedNotifier notifier) {
        stories(api.getEmvenueHomeFeed(emkitAPIKey, null, "30", null), notifier);
    }

    public void getEmVenueStoryCategory(String category, String emkitAPIKey, EmVenueStoryFeedNotifier notifier) {
        stories(api.getEmvenueHomeFeed(emkitAPIKey, category, null, null), notifier);
    }

    public void getEmVenueStoryCategoryContent(String contentType, String emkitAPIKey, EmVenueStoryFeedNotifier notifier) {
        stories(api.getEmvenueHomeFeed(emkitAPIKey, null, null, contentType), notifier);
    }

    public void getEmVenueStoryDetailsById(String emkitAPIKey, String storyId, final EmVenueStoryDetailsNotifier notifier) {
        enqueue(api.getEmvenueStoryDetailsById(emkitAPIKey, storyId), notifier::onStoryDetailsSuccess,
                notifier::onStoryDetailsFailure);
    }

    /** The live game of the venue (liveScore/{app}/{venue}), with the topic of its score updates; answers on the main thread. */
    public void getLiveScore(final EmvendorLiveScoreNotifier notifier) {
        // Built by hand as base address + "liveScore/app/venue", because these calls go through
        // getJson and not through Retrofit.
        getJson("liveScore/" + appId() + "/" + venueId(), EmkitLiveScoreResponse.class,
                notifier::liveScoreSuccess, notifier::liveScoreFailure);
    }

    /** The live game's statistics (liveStats/{app}/{venue}), with the topic of their updates. */
    public void getLiveStats(final EmvenueLiveStatsNotifier notifier) {
        // The failure notice always carries this fixed text, whatever went wrong.
        getJson("liveStats/" + appId() + "/" + venueId(), EmvenueLiveStatsResponse.class,
                notifier::liveStatsSuccess, () -> notifier.liveStatsFailure("Live stats are not available"));
    }

    private <T> void getJson(String path, final Class<T> type, final Success<T> success, final Runnable failure) {
        // Each call reads the base address again and appends the path to it.
        client.newCall(new Request.Builder().url(baseUrl() + path).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // OkHttp calls back on a background thread, so every outcome is posted to the main
                // looper.
                main.post(failure);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // try-with-resources closes the body on every branch.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // Parsing happens on OkHttp's thread, so the main thread only receives the
                        // finished object.
                        final T answer = new Gson().fromJson(body.string(), type);
                        main.post(() -> success.accept(answer));
                    } else {
                        main.post(failure);
                    }
                }
            }
        });
    }
}
