/*
 * Handles incoming deep-link URIs. When the intent carries a URI with a path, it looks for
 * keywords in the full URI string and asks EmkitMaster to show either the account-manager view or
 * the events view, passing a fixed color map, then finishes. Any other URI with a path just
 * finishes. An intent without data or without a path leaves the activity open on its layout.
 */
package com.alnovex.emkitmanager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnovex.emvenue.holder.EmVenueViewDisplayNotifier;
import com.alnovex.emvenue.tickets.EmVenueViewType;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.lanmefen.utils.logs.Logger;

import java.util.HashMap;

public class EmkitDeeplinkActivity extends FragmentActivity {

	String transportDeeplink;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emkit_deeplink);

		Logger.i("","onCreate");

		// Each check is needed because getIntent, getData and getPath can each return null for a
		// launch without a URI.
		if(getIntent()!=null && getIntent().getData()!=null && getIntent().getData().getPath()!=null)
		{
			Logger.i("entire deeplinkvalue to ::", getIntent().getData().toString());
			String deeplinkvalue = getIntent().getData().toString();

			String pathdeeplinkvalue = getIntent().getData().getPath().toString();
			String signinvalue = getIntent().getStringExtra("signInvalue");
			Logger.i("it is deeplinkvalue to ::", pathdeeplinkvalue.replace("/", ""));
			String weburl = getIntent().getStringExtra("webUrl");

			// The match runs on the whole URI string, including host and query, so a keyword
			// anywhere counts. The account-manager check comes first, so a URI containing both
			// "ticketmaster" and "memberevents" opens the account manager.
			if((deeplinkvalue.contains("accountmanager")) || (deeplinkvalue.contains("ticketmaster")))
			{
				HashMap<String,String>validMap = new HashMap<>();
				// Fixed theme colors, as hex strings, for the venue view; the events branch uses
				// the same values.
				validMap.put("primaryColor", "#FF4081");
				validMap.put("primaryTextColor", "#ffffff");
				validMap.put("secondaryColor", "#000000");
				validMap.put("secondaryTextColor", "#ffffff");
				validMap.putAll(validMap);
				// Both callbacks are empty, so whether the display succeeds or fails has no effect
				// here.
				EmkitMaster.getInstance(getApplicationContext()).displayeMVenueView(EmVenueViewType.EMVENUEVIEW_ACCOUNTMANAGER, validMap, new EmVenueViewDisplayNotifier() {
					@Override
					public void success(Fragment fragment) {

					}

					@Override
					public void failure(EmkitErrorCode error) {

					}
				});
				// The activity closes straight after the request, so the venue view is not hosted
				// by this activity.
				finish();
			}
			else if(deeplinkvalue.indexOf("memberevents") != -1)
			{
				HashMap<String,String>validMap = new HashMap<>();
				validMap.put("primaryColor", "#FF4081");
				validMap.put("primaryTextColor", "#FFFFFF");
				validMap.put("secondaryColor", "#000000");
				validMap.put("secondaryTextColor", "#ffffff");
				validMap.putAll(validMap);
				EmkitMaster.getInstance(getApplicationContext()).displayeMVenueView(EmVenueViewType.EMVENUEVIEW_EVENTS, validMap, new EmVenueViewDisplayNotifier() {
					@Override
					public void success(Fragment fragment) {

					}

					@Override
					public void failure(EmkitErrorCode error) {

					}
				});
				finish();
			}
			else
				finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}



}
