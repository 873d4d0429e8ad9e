/*
 * Fills a list from the map service's friend list, handing the adapter the user's Facebook friends
 * as well. When the page becomes visible, getMyFBFriends asks the Graph API for the current
 * profile's friends and stores the parsed reply in fbFriends. Its callback then calls
 * getFindFriendListDetails, which fetches the server list and binds a FriendsAdapter. If the page
 * turns visible before the fragment is attached, altWay defers that load to onAttach. An unfriend
 * reported by the adapter calls back into getFindFriendListDetails, which reloads the server list
 * against the Facebook list already stored.
 */
package com.alnovex.mapsmanager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.google.gson.Gson;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.mapsmanager.R;
import com.alnovex.mapsmanager.adapter.FriendsAdapter;
import com.alnovex.mapsmanager.holder.FriendsList;
import com.alnovex.mapsmanager.model.EmkitFindFBFriends;
import com.alnovex.mapsmanager.model.EmkitMapFindFriendList;
import com.alnovex.mapsmanager.notifier.FriendsListNotifier;
import com.alnovex.mapsmanager.utils.MapAPIService;
import com.lanmefen.utils.logs.Logger;

import java.util.ArrayList;

public class FriendlistFragment extends Fragment {

    public static EmkitMapFindFriendList friendsList = new EmkitMapFindFriendList();
    View view;
    private FriendsAdapter mAdapter;
    private RecyclerView recyclerView;
    private EmkitFindFBFriends fbFriends;
    /**
     * Set when the page becomes visible with no activity yet; onAttach runs the pending load and
     * clears the flag, so it fires once per deferral.
     */
    private boolean altWay = false;
    /**
     * Handed to every FriendsAdapter built below. After an unfriend it re-fetches only the server
     * list and reuses the stored fbFriends without a new Graph call.
     */
    FriendsAdapter.HandleFriendListNotifier unfliendListner = new FriendsAdapter.HandleFriendListNotifier() {
        @Override
        public void UnfriendListener() {
            getFindFriendListDetails();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView only prepares the list; loading starts from setUserVisibleHint or onAttach,
        // so a page that never becomes visible stays empty.
        view = inflater.inflate(R.layout.emkit_fmf_fragment_friendlist, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() == null) {
                // Not attached yet: load once onAttach runs.
                altWay = true;
            } else {
                getMyFBFriends(getActivity());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (altWay) {
            getMyFBFriends(context);
            altWay = false;
        }
    }

    /**
     * Does nothing when no Facebook profile is current. The Graph call is asynchronous, and the
     * server fetch starts only from its callback, so both lists come back in that order.
     */
    public void getMyFBFriends(final Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    String.format("/%1$s/friends", Profile.getCurrentProfile().getId()),
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            String result = response.getRawResponse();
                            Logger.i("The Fb Response is:::", result);
                            try {
                                Gson gson = new Gson();
                                // Each reply replaces the earlier fbFriends. A parse error, or
                                // anything thrown while starting the server fetch, is caught and
                                // only printed, leaving the list unchanged.
                                fbFriends = gson.fromJson(result, EmkitFindFBFriends.class);

                                getFindFriendListDetails();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    }
            );

            Bundle parameters = new Bundle();
            // Restricts the reply to id, name and picture, which is all the adapter receives for
            // each Facebook friend.
            parameters.putString("fields", "id,name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    void getFindFriendListDetails() {

        String uid = InitV2Utility.getInstance(getContext()).getEmp2UserId();

        new MapAPIService(getActivity()).getFriendListData(uid, new FriendsListNotifier() {
            @Override
            public void onFriendsListSuccess(ArrayList<FriendsList> friendsList) {

                // adapter
                if (fbFriends != null && fbFriends.getData() != null && fbFriends.getData().size() > 0) {
                    mAdapter = new FriendsAdapter(getActivity(), friendsList, "friendlist", fbFriends, unfliendListner);
                    recyclerView.setAdapter(mAdapter);
                }
            }

            // A failed server call leaves the current list untouched.
            @Override
            public void onFriendsListFailure() {

            }
        });

    }
}
