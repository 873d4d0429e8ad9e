/*
 * Lists friends the user can send a request to through the map service's requestLocation call.
 * When the page is visible, getMyFBFriends loads the current Facebook friends into fbFriends, and
 * its callback calls getFindFriendListDetails, which fetches the server's list for the stored user
 * id. That list is filtered against the Facebook friends into mapFriendsList and bound to a new
 * RequestAdapter. Tapping a row's location icon sends a request with status "request", and on
 * success the whole list is fetched and rebuilt. Rows take their names and pictures from the
 * Facebook list handed to the adapter.
 */
package com.alnovex.mapsmanager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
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
import com.alnovex.mapsmanager.model.EmkitFindFBFriends;
import com.alnovex.mapsmanager.model.EmkitFindFriends;
import com.alnovex.mapsmanager.notifier.EmkitFindFriendsListNotifier;
import com.alnovex.mapsmanager.notifier.EmkitRequestFriendListNotifier;
import com.alnovex.mapsmanager.notifier.RequestLocationNotifier;
import com.alnovex.mapsmanager.utils.CircleTransform;
import com.alnovex.mapsmanager.utils.MapAPIService;
import com.lanmefen.utils.network.images.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestFriendFragment extends Fragment implements EmkitFindFriendsListNotifier {
    private RequestAdapter mAdapter;
    private RecyclerView recyclerView;
    View view;
    private EmkitFindFBFriends fbFriends;
    /**
     * Replaced with a new list on each successful fetch, so an adapter built earlier keeps the
     * list it was given.
     */
    private List<EmkitFindFriends> mapFriendsList = new ArrayList<>();

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.emkit_fmf_fragment_request, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Loads at view creation when the page is already visible, because setUserVisibleHint
        // below waits for view to be set.
        if (getUserVisibleHint()) {
            getMyFBFriends(getActivity());
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Checks the fragment's own view field, which is only set in onCreateView, so every switch
        // to visible after that reloads both lists.
        if (isVisibleToUser && getActivity() != null && view != null) {
            getMyFBFriends(getActivity());
        }
    }

    /**
     * Nothing happens when no Facebook profile is current. The server fetch is chained from the
     * Graph callback so that fbFriends is filled before filtering.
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
                            try {
                                Gson gson = new Gson();
                                // A parse error, or anything thrown while starting the server
                                // fetch, is caught and printed, and the old list stays on screen.
                                fbFriends = gson.fromJson(result, EmkitFindFBFriends.class);


                                getFindFriendListDetails();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    }
            );

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    void getFindFriendListDetails() {

        // The server list is looked up by the user id stored by InitV2Utility, not by the Facebook
        // id.
        String uid = InitV2Utility.getInstance(getContext()).getEmp2UserId();

        new MapAPIService(getActivity()).getRequestFriendList(uid, new EmkitRequestFriendListNotifier() {
            @Override
            public void onRequestFriendsListSuccess(ArrayList<EmkitFindFriends> friendsList) {
                // Without the Facebook list (its request failed) no friend can be matched.
                if (fbFriends == null || fbFriends.getData() == null) {
                    return;
                }
                mapFriendsList = new ArrayList<>();
                // For example, server entries A (allowed "No", id 1), B ("Yes", id 2) and C ("No",
                // id 3) against Facebook ids 1 and 2 leave only A.
                if (friendsList.size() > 0) {
                    for (int i = 0; i < friendsList.size(); i++) {
                        if(friendsList.get(i) != null){
                            // The match on "No" is exact and case-sensitive; any other value drops
                            // the entry.
                            if (friendsList.get(i).getFriendToUserLocationAllowed().equals("No")) {
                                for (int j = 0; j < fbFriends.getData().size(); j++) {
                                    // An entry is added once for each matching Facebook entry, so
                                    // a Facebook id listed twice adds the server entry twice.
                                    if (fbFriends.getData().get(j).getId().equals(friendsList.get(i).getFacebookUserId())) {
                                        mapFriendsList.add(friendsList.get(i));
                                    }
                                }
                            }
                        }

                    }
                } else {
                    // no server entries: list every Facebook friend
                    for (int j = 0; j < fbFriends.getData().size(); j++) {
                        // Synthesized entries carry only the Facebook id and, as first name, the
                        // full Facebook name; every other field is left unset.
                        EmkitFindFriends findFriends = new EmkitFindFriends();
                        findFriends.setFacebookUserId(fbFriends.getData().get(j).getId());
                        findFriends.setFacebookUserFirstName(fbFriends.getData().get(j).getName());
                        mapFriendsList.add(findFriends);
                    }
                }

                // The adapter is replaced even if nothing passed the filter.
                if (mapFriendsList != null) {
                    Log.i("mapFriendsList size is ", mapFriendsList.size() + "");
                    // adapter
                    mAdapter = new RequestAdapter(getActivity(), mapFriendsList, "request", fbFriends);
                    recyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onRequestFriendsListFailure() {

            }
        });
    }


    @Override
    public void onEmkitFindFriendsListSuccess(String result) {

    }

    @Override
    public void onEmkitFindFriendsListFailure() {

    }

    /**
     * Its fbFriends field hides the fragment's field of the same name, so binding uses the list
     * captured when the adapter was built.
     */
    public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.MyViewHolder> {
        private Context context;
        EmkitFindFBFriends fbFriends;
        private List<EmkitFindFriends> friendsList;
        private String checkFragment;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public Switch switchASwitch;
            public Button requestbtn;
            public ImageView profilepic;
            public RelativeLayout friends_layout;
            public ImageView locationimageview;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.switchStatus);
                switchASwitch = (Switch) view.findViewById(R.id.mySwitch);
                requestbtn = (Button) view.findViewById(R.id.requestbtn);
                profilepic = (ImageView) view.findViewById(R.id.profilepic);
                friends_layout = (RelativeLayout) view.findViewById(R.id.friends_layout);
                locationimageview = (ImageView) view.findViewById(R.id.locationimageview);
            }
        }

        public RequestAdapter(Context context, List<EmkitFindFriends> friendsList, String checkFragment, EmkitFindFBFriends fbFriends) {
            this.friendsList = friendsList;
            this.checkFragment = checkFragment;
            this.fbFriends = fbFriends;
            this.context = context;
        }

        @Override
        public RequestAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.emkit_fmf_friendlistlayout, parent, false);

            return new RequestAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RequestAdapter.MyViewHolder holder, final int position) {
            String name = "";
            String imageurl = "";
            // Each row shows only the location icon; the request button and switch are hidden on
            // every bind.
            holder.requestbtn.setVisibility(View.GONE);
            holder.switchASwitch.setVisibility(View.GONE);
            holder.locationimageview.setVisibility(View.VISIBLE);
            // No null check is needed here: the only adapter is built after the early return that
            // rejects a missing Facebook list. If an id matches twice, the later name and picture
            // win.
            for (int i = 0; i < fbFriends.getData().size(); i++) {
                if (fbFriends.getData().get(i).getId().equals(friendsList.get(position).getFacebookUserId())) {
                    name = fbFriends.getData().get(i).getName();
                    imageurl = fbFriends.getData().get(i).getPicture().getData().getUrl();
                }
            }
            holder.title.setText(name);
            // An unmatched friend leaves imageurl empty, and no load is started for that row.
            if (imageurl != null && !imageurl.equals("")) {
                ImageLoader.load(imageurl).transform(new CircleTransform()).into(holder.profilepic);
            }


            holder.requestbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getChangeMyLocation(friendsList.get(position).getFacebookUserId(), "request");

                }
            });
            // Reset on every bind because holders are recycled, so a reused row does not show an
            // earlier tap.
            holder.locationimageview.setImageResource(R.drawable.emkit_findfrnd_off);
            holder.locationimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon turns on at once, before the service replies.
                    holder.locationimageview.setImageResource(R.drawable.emkit_findfrnd_on);
                    getChangeMyLocation(friendsList.get(position).getFacebookUserId(), "request");
                }
            });

        }

        /**
         * Sends the current user's Facebook id as fbprofileId, the friend's id as fbuserId, and
         * the status string.
         */
        public void getChangeMyLocation(String fbuserId, String status) {

            HashMap<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("fbprofileId", Profile.getCurrentProfile().getId());
            requestData.put("fbuserId", fbuserId);
            requestData.put("status", status);

            new MapAPIService(context).requestLocation(requestData, new RequestLocationNotifier() {
                @Override
                public void onRequestLocationSuccess() {
                    // Reloads and filters the server list again and binds a new adapter, which
                    // redraws every icon in the off state.
                    getFindFriendListDetails();
                }

                @Override
                public void onRequestLocationFailure() {

                }
            });
        }

        @Override
        public int getItemCount() {
            return friendsList.size();
        }
    }

}
