/*
 * Shows one row per find-a-friend friend, taking the row's name and picture from the Facebook
 * friend with the same id. Each row's switch starts on; switching it off posts a "dismiss" answer
 * through MapAPIService.acceptLocationInvitation. On success the HandleFriendListNotifier is
 * called; on failure every row is rebound, which turns the switch back on.
 */
package com.alnovex.mapsmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.mapsmanager.R;
import com.alnovex.mapsmanager.holder.FriendsList;
import com.alnovex.mapsmanager.model.EmkitFindFBFriends;
import com.alnovex.mapsmanager.notifier.AcceptLocationInvitationNotifier;
import com.alnovex.mapsmanager.utils.CircleTransform;
import com.alnovex.mapsmanager.utils.MapAPIService;
import com.facebook.Profile;
import com.lanmefen.utils.network.images.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * The friends who share their location with the user, with their Facebook name and picture. Turning
 * a friend's switch off unfriends them (the sharing between the two ends) and tells the notifier.
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.MyViewHolder> {

    /**
     * Called after the server accepts an unfriend request, so the owner can react to the changed
     * list.
     */
    public interface HandleFriendListNotifier {
        void UnfriendListener();
    }

    private final Context context;
    private final List<FriendsList> friendsList;
    private final String checkFragment;
    private final EmkitFindFBFriends fbFriends;
    private final HandleFriendListNotifier notifier;

    public FriendsAdapter(Context context, List<FriendsList> friendsList, String checkFragment,
                          EmkitFindFBFriends fbFriends, HandleFriendListNotifier notifier) {
        this.context = context;
        this.friendsList = friendsList;
        this.checkFragment = checkFragment;
        this.fbFriends = fbFriends;
        this.notifier = notifier;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public Switch switchASwitch;
        public ImageView profilepic;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.switchStatus);
            switchASwitch = view.findViewById(R.id.mySwitch);
            profilepic = view.findViewById(R.id.profilepic);
            // The row layout is shared with other lists; the request button and location image are
            // hidden for this one.
            view.findViewById(R.id.requestbtn).setVisibility(View.GONE);
            view.findViewById(R.id.locationimageview).setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emkit_fmf_friendlistlayout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final String friendId = friendsList.get(position).getFacebookUserId();
        // Cleared first because a recycled holder may still show another friend's name; with no
        // matching Facebook friend the title stays empty and no picture is loaded.
        holder.title.setText("");
        // Every friend is checked without stopping, so if two entries share the id, the last one's
        // name and picture are shown.
        for (EmkitFindFBFriends.Friend friend : fbFriends.getData()) {
            if (friend.getId().equals(friendId)) {
                holder.title.setText(friend.getName());
                ImageLoader.load(friend.getPicture().getData().getUrl()).transform(new CircleTransform()).into(holder.profilepic);
            }
        }
        // The listener is detached before setChecked(true); otherwise resetting a recycled switch
        // would fire the previous row's listener and could unfriend the wrong person.
        holder.switchASwitch.setOnCheckedChangeListener(null);
        holder.switchASwitch.setChecked(true);
        // Only turning the switch off acts; turning it back on before the answer arrives sends
        // nothing.
        holder.switchASwitch.setOnCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) {
                unfriend(friendId);
            }
        });
    }

    private void unfriend(String friendId) {
        HashMap<String, Object> requestData = new HashMap<>();
        // Needs a current Facebook profile; the request names both ends of the sharing by their
        // Facebook ids.
        requestData.put("fbprofileId", Profile.getCurrentProfile().getId());
        requestData.put("fbuserId", friendId);
        requestData.put("status", "dismiss");
        new MapAPIService(context).acceptLocationInvitation(requestData, new AcceptLocationInvitationNotifier() {
            @Override
            public void onAcceptLocationInvitationSuccess() {
                notifier.UnfriendListener();
            }

            @Override
            public void onAcceptLocationInvitationFailure() {
                // The sharing goes on: the friend's switch is bound on again.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return friendsList.size();
    }
}
