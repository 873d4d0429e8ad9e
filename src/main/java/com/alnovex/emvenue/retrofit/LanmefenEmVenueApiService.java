/*
 * A Retrofit service interface in which each method describes one HTTP call, resolved against the
 * client's base URL. The calls cover event lookup and lists, categories, tags, menus, stories,
 * venues, app users, segments and event logging. @Path arguments fill the URL placeholders, and
 * @Query arguments become query parameters. Each method returns a Call that the caller must
 * execute or enqueue.
 */
package com.alnovex.emvenue.retrofit;

import com.alnovex.emvenue.model.AppUser;
import com.alnovex.emvenue.model.EmVenueMenuResponse;
import com.alnovex.emvenue.model.EmVenueVenues;
import com.alnovex.emvenue.model.EmvenueEventCategoriesList;
import com.alnovex.emvenue.model.EmvenueEventList;
import com.alnovex.emvenue.model.EmvenueEventTagIds;
import com.alnovex.emvenue.model.EmvenueEventTags;
import com.alnovex.emvenue.model.EmvenueEvents;
import com.alnovex.emvenue.model.EmvenueStoryDetailsbyId;
import com.alnovex.emvenue.model.TMSegments;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LanmefenEmVenueApiService {

	/**
	 * Both lookups use the same EventLookUp endpoint. This one sends a single eventId, while the
	 * next sends whatever the caller puts in the map, and Retrofit rejects a map that holds a null
	 * key or value.
	 */
	@GET("EventLookUp/{id}")
	Call<EmvenueEvents> getEventBasedOnEventId(@Path("id") String appId, @Query("eventId") String eventId);

	@GET("EventLookUp/{id}")
	Call<EmvenueEvents> getEventBasedOnExternalEventId(@Path("id") String appId, @QueryMap Map<String, String> paramMap);

	/**
	 * The v2 and unversioned EventList endpoints return the same EmvenueEventList type, so only
	 * the path prefix chooses the server version.
	 */
	@GET("v2/EventList/{id}")
	Call<EmvenueEventList> getEventList(@Path("id") String id);

	@GET("EventList/{id}")
	Call<EmvenueEventList> getEventListV1(@Path("id") String id);

	/**
	 * A fixed relative path with no parameters, resolved against the base URL like the others.
	 */
	@GET("emcards/ReD12LtNYb/data-new.json")
	Call<EmvenueEvents> getGettingHereData();

	@GET("v2/EventList/{id}")
	Call<EmvenueEventList> getCategoryBasedEventList(@Path("id") String id, @Query("categoryIds") String categoryIds);

	/**
	 * categoryIds is sent as given, without percent-encoding, so the caller must pass an already
	 * encoded value, while the other query values are encoded by Retrofit. A null String query
	 * argument is left out of the URL, but page and size are always sent.
	 */
	@GET("v2/EventList/{app_id}/{venue_id}")
	Call<EmvenueEventList> getEventListBasedOnAppIdVenueId(@Path("app_id") String id,
			@Path("venue_id") String vendor_id, @Query(value = "categoryIds", encoded = true) String catIds,
			@Query("tagIds") String tagIds, @Query("page") int page, @Query("size") int size,
			@Query("start_date") String start_date, @Query("stop_date") String stop_date);

	@GET("v2/EventList/{id}")
	Call<EmvenueEventList> getEventListByDateRange(@Path("id") String id, @Query("start_date") String start_date,
			@Query("stop_date") String stop_date, @Query("page") int page, @Query("size") int size);

	@GET("v2/EventList/{id}")
	Call<EmvenueEventList> getEventListByTournament(@Path("id") String id,
			@Query(value = "categoryIds", encoded = true) String catIds, @Query("tagIds") String tagIds,
			@Query("page") int page, @Query("size") int size, @Query("start_date") String start_date,
			@Query("stop_date") String stop_date);

	/**
	 * Here start_date is the value sent unencoded, while categoryIds is encoded by Retrofit, which
	 * is the reverse of getEventListByTournament.
	 */
	@GET("v2/EventList/{id}")
	Call<EmvenueEventList> getEventListForAllTournament(@Path("id") String id,
			@Query("categoryIds") String catIds, @Query("page") int page, @Query("size") int size,
			@Query(value = "start_date", encoded = true) String start_date);

	@GET("v2/EventList/{id}")
	Call<EmvenueEventList> getEventListByTags(@Path("id") String id, @Query("tags") String tags, @Query("page") int page,
			@Query("size") int size, @Query("start_date") String start_date, @Query("stop_date") String stop_date);

	@GET("categories/{id}")
	Call<ArrayList<EmvenueEventCategoriesList>> getEventCategories(@Path("id") String id);

	@GET("tags/{id}")
	Call<EmvenueEventTags> getEventTags(@Path("id") String app_id);

	/**
	 * Uses the same tags endpoint as getEventTags but filters by name, and returns a list of tag
	 * id records instead of the tags object.
	 */
	@GET("tags/{id}")
	Call<ArrayList<EmvenueEventTagIds>> getEventTagId(@Path("id") String app_id,
			@Query("name") String tagName);

	/**
	 * Menu requests are POSTs with a caller-built body and a fixed JSON Content-Type header. The
	 * ById variant adds the menu id as a third path segment.
	 */
	@Headers({"Content-Type: application/json"})
	@POST("v5/MenuList/{app_id}/{venue_id}")
	Call<EmVenueMenuResponse> getMenuList(@Path("app_id") String appId,
											 @Path("venue_id") String venueId, @Body RequestBody requestBody);

	@Headers({"Content-Type: application/json"})
	@POST("v5/MenuList/{app_id}/{venue_id}/{menu_id}")
	Call<EmVenueMenuResponse> getMenuListById(@Path("app_id") String appId,
									  @Path("venue_id") String venueId, @Path("menu_id") String menuId, @Body RequestBody requestBody);

	@GET("story/{emkitAPIKey}")
	Call<ArrayList<EmvenueStoryDetailsbyId>> getEmvenueHomeFeed(@Path("emkitAPIKey") String appId,
																@Query("category") String category, @Query("published_age") String published_age,
																@Query("content_type") String content_type);

	@GET("venue/{id}")
	Call<EmVenueVenues> getEmvenueVenues(@Path("id") String appId);

	@GET("story/{emkitAPIKey}/{id}")
	Call<EmvenueStoryDetailsbyId> getEmvenueStoryDetailsById(@Path("emkitAPIKey") String appId, @Path("id") String id);

	@GET("venue/{id}/{venue_id}")
	Call<EmVenueVenues> getEmvenueVenueByVenueId(@Path("id") String appId, @Path("venue_id") String venueId);

	/**
	 * Here the caller passes the Content-Type on each call as a header argument, instead of an
	 * annotation fixing it.
	 */
	@POST("v2/appUsers")
	Call<AppUser> getAppUser(@Header("Content-Type") String contentType, @Body RequestBody body);

	//Lanmefen Segments
	@GET("/Segment/{accountApiKey}/users/{vzUserId}/segments/v1")
	Call<TMSegments> getSegments(@Path("accountApiKey") String appId,
			@Path("vzUserId") String vzUserId);

	//Log Event Service
	@POST("v3/LogEventService")
	Call<ResponseBody> logEventService(
			@Body RequestBody body);
}
