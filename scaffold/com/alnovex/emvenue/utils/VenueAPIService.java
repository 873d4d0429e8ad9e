/* SCAFFOLD (temporary, for the maps branch): see EmvenueMaster. */
package com.alnovex.emvenue.utils;

import android.content.Context;

import com.alnovex.emvenue.holder.GetEventsListNotifier;
import com.alnovex.emvenue.model.EmvenueEventList;
import com.alnovex.initv2.R;
import com.lanmefen.utils.network.endpoints.EndPoints;
import com.lanmefen.utils.network.endpoints.VzModuleType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class VenueAPIService {

    interface EventsApi {
        @GET("v2/EventList/{id}")
        Call<EmvenueEventList> getEventList(@Path("id") String id);
    }

    private final Context context;

    public VenueAPIService(Context context) {
        this.context = context;
    }

    public void getEventsList(final GetEventsListNotifier notifier) {
        new Retrofit.Builder().baseUrl(EndPoints.getDomainFor(VzModuleType.CARDS) + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(EventsApi.class)
                .getEventList(context.getString(R.string.emkitAPIKey)).enqueue(new Callback<EmvenueEventList>() {
                    @Override
                    public void onResponse(Call<EmvenueEventList> call, Response<EmvenueEventList> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            notifier.onEventsListSuccess(response.body());
                        } else {
                            notifier.onEventsListFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<EmvenueEventList> call, Throwable t) {
                        notifier.onEventsListFailure();
                    }
                });
    }
}
