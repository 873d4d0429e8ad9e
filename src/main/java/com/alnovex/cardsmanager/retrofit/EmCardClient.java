/*
 * Builds Retrofit instances for a given base URL, each with a fresh OkHttpClient that has a
 * one-minute connect timeout, 60-second read and write timeouts, and an AgentInterceptor.
 * getClient converts bodies with Gson for JSON, and getStringClient uses the scalars converter for
 * raw strings and primitives. Both store their result in one shared static field, so each call
 * replaces whatever the other built.
 */
package com.alnovex.cardsmanager.retrofit;

import com.lanmefen.utils.network.AgentInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class EmCardClient {

    /**
     * Holds the most recently built instance from either method; it is reassigned on every call
     * and never reused between calls.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new AgentInterceptor()).build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Use this when the endpoint returns plain text, because the scalars converter maps bodies to
     * String or primitives instead of parsed objects.
     */
    public static Retrofit getStringClient(String baseUrl) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new AgentInterceptor()).build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        return retrofit;
    }

}
