/*
 * Builds a Retrofit instance whose base URL is the CARDS module domain plus a trailing slash,
 * which Retrofit requires for relative paths. Each call creates a fresh OkHttp client with
 * one-minute timeouts and the AgentInterceptor, and the scalars converter returns response bodies
 * as plain strings.
 */
package com.alnovex.emkitproximity.retrofit;

import com.lanmefen.utils.network.AgentInterceptor;
import com.lanmefen.utils.network.endpoints.EndPoints;
import com.lanmefen.utils.network.endpoints.VzModuleType;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

   public static Retrofit getClient() {

      String domain = EndPoints.getDomainFor(VzModuleType.CARDS)+"/";
      OkHttpClient client = new OkHttpClient.Builder()
              .connectTimeout(1, TimeUnit.MINUTES)
              .readTimeout(60, TimeUnit.SECONDS)
              .writeTimeout(60, TimeUnit.SECONDS)
              .addInterceptor(new AgentInterceptor())
              .build();

      return new Retrofit.Builder()
              .baseUrl(domain)
              .client(client)
              .addConverterFactory(ScalarsConverterFactory.create())
              .build();
   }
}
