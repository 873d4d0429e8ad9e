/*
 * Lists the invitations the map service returns for the current Facebook user, each row with
 * accept and dismiss buttons. getMyFBFriends first loads the user's Facebook friends into
 * fbFriends, then getInviteFriendListDetails fetches the invitations by Facebook id and binds a
 * fresh InviteFriendsListAdapter. The adapter reads the fragment's fbFriends when binding a row to
 * find the friend's name and picture. Pressing accept or dismiss posts the choice through
 * acceptLocationInvitation, and on success the invitation list is fetched again. Loading starts in
 * onCreateView when the page is already visible, and from setUserVisibleHint afterwards.
 */
package com.alnovex.mapsmanager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.alnovex.initv2.EmkitInitialization;
import com.alnovex.mapsmanager.R;
import com.alnovex.mapsmanager.model.EmkitFindFBFriends;
import com.alnovex.mapsmanager.model.EmkitInviteFriends;
import com.alnovex.mapsmanager.model.EmkitMapInviteFriendList;
import com.alnovex.mapsmanager.notifier.AcceptLocationInvitationNotifier;
import com.alnovex.mapsmanager.notifier.EmkitFriendsInviteNotifier;
import com.alnovex.mapsmanager.utils.CircleTransform;
import com.alnovex.mapsmanager.utils.MapAPIService;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.images.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteFriendsFragment extends Fragment {
    private EmkitMapInviteFriendList inviteFriendsList = new EmkitMapInviteFriendList();
    private RecyclerView recyclerView;
    private EmkitFindFBFriends fbFriends;
    private EmkitInitialization eMkit;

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
        View view = inflater.inflate(R.layout.emkit_fmf_fragment_invite, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Covers the case where the page is visible before its view exists, when
        // setUserVisibleHint skips the load.
        if (getUserVisibleHint()) {
            getMyFBFriends(getActivity());
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null && getView() != null) {
            // Before the view exists, onCreateView loads the page; after that, every switch to
            // visible reloads.
            getMyFBFriends(getActivity());
        }
    }


    /**
     * Nothing happens when no Facebook profile is current. The invitation fetch starts only from
     * the Graph callback, so fbFriends is set before the first adapter is built.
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
                                fbFriends = gson.fromJson(result, EmkitFindFBFriends.class);
                                // The reply can arrive after the fragment is detached;
                                // MapAPIService is built from getActivity(), so the fetch is
                                // skipped then. Parse errors are caught and only printed.
                                if (getActivity() != null) {
                                    getInviteFriendListDetails();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    }
            );
            Bundle parameters = new Bundle();
            // Asks for id, name and picture, the fields onBindViewHolder uses to match and display
            // a friend.
            parameters.putString("fields", "id,name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }


    public void getInviteFriendListDetails() {
        // Stays empty when the profile has no id, and that empty id is sent to the service.
        String fbUserId = "";
        if (Profile.getCurrentProfile().getId() != null) {
            fbUserId = Profile.getCurrentProfile().getId();
        }


        new MapAPIService(getActivity()).getInviteFriendListDetails(fbUserId, new EmkitFriendsInviteNotifier() {
            @Override
            public void onEmkitFriendsInviteSuccess(ArrayList<EmkitInviteFriends> inviteFriendsLists) {
                // A null result keeps whatever adapter is already set; an empty one shows an empty list.
                if (inviteFriendsLists != null) {
                    // Each success builds a new adapter around the new list rather than updating
                    // the old one.
                    InviteFriendsListAdapter inviteFriendsAdapter = new InviteFriendsListAdapter(getActivity(), inviteFriendsLists);
                    recyclerView.setAdapter(inviteFriendsAdapter);
                }
            }

            @Override
            public void onEmkitFriendsInviteFailure() {

            }
        });
    }


    /**
     * An inner class so it can read the fragment's current fbFriends at bind time and call
     * getInviteFriendListDetails after an answer.
     */
    public class InviteFriendsListAdapter extends RecyclerView.Adapter<InviteFriendsListAdapter.MyViewHolder> {
        private Context context;
        private List<EmkitInviteFriends> inviteFriendsList;
        private String checkFragment;
        private EmkitInitialization eMkit;
        private String TAG = InviteFriendsListAdapter.class.getSimpleName();


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public Button acceptbtn, dismissbtn;
            public ImageView profilepic;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.switchStatus);
                acceptbtn = (Button) view.findViewById(R.id.acceptbtn);
                dismissbtn = (Button) view.findViewById(R.id.dismissbtn);
                profilepic = (ImageView) view.findViewById(R.id.profilepic);
            }
        }

        public InviteFriendsListAdapter(Context context, List<EmkitInviteFriends> inviteFriendsList) {
            this.inviteFriendsList = inviteFriendsList;
            this.context = context;
        }

        @Override
        public InviteFriendsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.emkit_invite_friends_list, parent, false);

            return new InviteFriendsListAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(InviteFriendsListAdapter.MyViewHolder holder, final int position) {
            // Both listeners read the row's invitation by the position captured at bind time, when
            // the button is tapped.
            holder.acceptbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accept and dismiss use the same service call and differ only in the status
                    // string.
                    getAcceptLocationInvitation(inviteFriendsList.get(position).getFriendFacebookUserId(), "accept");
                }
            });
            holder.dismissbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAcceptLocationInvitation(inviteFriendsList.get(position).getFriendFacebookUserId(), "dismiss");
                }
            });


            // Matches the invitation's friend id against the Facebook list for name and picture. A
            // friend missing from that list is shown with a blank name and picture.
            holder.title.setText("");
            // Holders are recycled, so clearing first keeps an unmatched row from showing the
            // previous row's name or picture.
            holder.profilepic.setImageDrawable(null);
            // The condition also guards a null fbFriends or data. If an id appears twice in the
            // Facebook list, the later entry's name and picture win.
            for (int i = 0; fbFriends != null && fbFriends.getData() != null && i < fbFriends.getData().size(); i++) {
                if (fbFriends.getData().get(i).getId().equals(inviteFriendsList.get(position).getFriendFacebookUserId())) {
                    ImageLoader.load(fbFriends.getData().get(i).getPicture().getData().getUrl()).
                            transform(new CircleTransform()).into(holder.profilepic);
                    holder.title.setText(fbFriends.getData().get(i).getName());
                }
            }
        }

        @Override
        public int getItemCount() {
            // The list is never null here, since the fragment builds the adapter only for a
            // non-null result.
            return inviteFriendsList.size();
        }

        /**
         * Sends the current user's Facebook id as fbprofileId, the inviting friend's id as
         * fbuserId, and the chosen status.
         */
        public void getAcceptLocationInvitation(String fbuserId, String status) {

            HashMap<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("fbprofileId", Profile.getCurrentProfile().getId());
            requestData.put("fbuserId", fbuserId);
            requestData.put("status", status);

            new MapAPIService(context).acceptLocationInvitation(requestData, new AcceptLocationInvitationNotifier() {
                @Override
                public void onAcceptLocationInvitationSuccess() {
                    // The reload is asynchronous and binds a new adapter when it returns;
                    // notifyDataSetChanged meanwhile rebinds this adapter's rows from its
                    // unchanged list.
                    getInviteFriendListDetails();
                    notifyDataSetChanged();
                }

                @Override
                public void onAcceptLocationInvitationFailure() {

                }
            });
        }
    }

}
