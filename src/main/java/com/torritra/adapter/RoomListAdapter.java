/*
 * Lists breakout rooms, with a trailing spinner row counted through isLoadingAdded, and joins a
 * room on tap. join sends the room id to the join_room call. Only a status of 200 with data goes
 * on to open, which replaces every stored LiveUserDatum with the joined call's users, clears the
 * two leaving flags and starts the conference screen. Any other status shows the helper's error
 * dialog, and a failed call shows its message in a toast.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.BreakoutRoomConferenceActivity;
import com.torritra.activity.PeopleYouShouldKnowActivity;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.LiveUserDatum;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.RoomList;

import java.util.List;

import io.realm.Realm;

/**
 * The breakout rooms' rows (and the loading footer while the next page loads): a room's name, whether it
 * is live and how many may speak. A tap joins the room ("join_room"): the people in its call are kept in
 * Realm and the room opens (BreakoutRoomConferenceActivity). "Moderators" lists the room's moderators.
 */
public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ROOM rows come from rooms; the single LOADING row sits at index rooms.size().
     */
    private static final int ROOM = 0, LOADING = 1;

    private final Activity activity;
    private final List<RoomList> rooms;
    private final GeneralHelper helper;
    /**
     * True while the spinner row is counted; change it through addLoadingFooter and
     * removeLoadingFooter so the change is announced.
     */
    public boolean isLoadingAdded;

    public RoomListAdapter(Activity activity, Context context, List<RoomList> rooms) {
        this.activity = activity;
        this.rooms = rooms;
        this.helper = new GeneralHelper(context);
    }

    /**
     * Announced at rooms.size(), which is the spinner's position before the next page is appended.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        notifyItemInserted(rooms.size());
    }

    /**
     * Call before appending the next page: with 10 rooms the spinner is at 10, and appending first
     * would make the announced position wrong.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyItemRemoved(rooms.size());
    }

    class RoomHolder extends RecyclerView.ViewHolder {
        final TextView name, description, status, moderators;

        RoomHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvRoomName);
            description = view.findViewById(R.id.tvRoomDescription);
            status = view.findViewById(R.id.tvRoomStatus);
            moderators = view.findViewById(R.id.tvRoomModerators);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last room is the spinner; with 5 rooms and the footer
        // shown, that is position 5.
        return position == rooms.size() ? LOADING : ROOM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == LOADING ? new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_bottom_loader, parent, false)) {
        } : new RoomHolder(inflater.inflate(R.layout.single_layout_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The spinner row has nothing to bind.
        if (!(viewHolder instanceof RoomHolder)) {
            return;
        }
        RoomHolder holder = (RoomHolder) viewHolder;
        RoomList room = rooms.get(position);
        // Only YES, in any case, counts as live; a null or other value shows the room as ended.
        boolean live = "YES".equalsIgnoreCase(room.getIsLive());
        holder.name.setText(room.getName());
        holder.description.setText(room.getDescription());
        holder.status.setText(live ? R.string.room_live : R.string.room_ended);
        // Live rooms take the theme colour saved in preferences, and ended ones the plain text
        // colour.
        holder.status.setTextColor(live ? Color.parseColor(helper.getPref(Utility.THEME_COLOR)) : activity.getResources().getColor(R.color.textPrimary2));
        // Hidden when the room's moderator data is null or empty.
        holder.moderators.setVisibility(room.getModeratorData() == null || room.getModeratorData().isEmpty() ? View.GONE : View.VISIBLE);
        holder.moderators.setOnClickListener(v -> activity.startActivity(new Intent(activity, PeopleYouShouldKnowActivity.class)
                .putExtra("camefrom", "RoomAdapter").putExtra("listFor", "moderators").putExtra("roomId", room.getId())));
        // Each bind sets a new listener for this row's room, so a recycled row never joins the
        // room it showed before.
        holder.itemView.setOnClickListener(v -> join(room));
    }

    private void join(RoomList room) {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.roomId = room.getId();
        ApiService2.getInstance(activity).callApi("join_room", body, new ApiCallback2() {
            @Override
            public void onSuccess(StateCallResponse response) {
                // Both the status and the data are checked, because open reads the join response's
                // fields.
                if ("200".equals(response.getStatus()) && response.getData() != null) {
                    open(room, response.getData());
                } else {
                    helper.showErrorDialog(activity, activity, response.getStatus(), response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // A failed call only shows its message, and the room does not open.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Keeps the people in the room's call (one room at a time) and opens the room. */
    private void open(RoomList room, Data joined) {
        // Deleting and copying inside one transaction leaves only the joined call's users stored,
        // and readers never see the old and new users mixed.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(LiveUserDatum.class);
        realm.copyToRealmOrUpdate(joined.getLiveUserData());
        realm.commitTransaction();
        // The instance is closed here because nothing below reads from Realm.
        realm.close();
        // A newly joined room can be left again (leaveRoom and stopScreenShare send nothing while these flags stand).
        helper.saveBoolean(Utility.IS_LEAVING_ROOM, false);
        helper.saveBoolean(Utility.KEY_SCREEN_SHARE_LEAVING, false);
        // Room settings come from the row, while the channel, token, expiry and moderator values
        // come from the join response.
        activity.startActivity(new Intent(activity, BreakoutRoomConferenceActivity.class)
                .putExtra("camefrom", "RoomAdapter")
                .putExtra("title", room.getName())
                .putExtra("roomID", room.getId())
                .putExtra("roomType", room.getRoomType())
                .putExtra("roomExipryMilli", joined.getRoomExipryMilli())
                .putExtra("channelExipryMilli", joined.getChannelExipryMilli())
                .putExtra("agoraJoinId", joined.getAgoraJoinId())
                .putExtra("maximumVideo", room.getMaximumVideo())
                .putExtra("activeAVCount", joined.getActiveAVCount())
                .putExtra("roomChannelId", joined.getRoomChannelId())
                .putExtra("isModerator", joined.getIsModerator())
                .putExtra("apiCurrentMilli", joined.getApiCurrentMilli())
                .putExtra("token", joined.getToken())
                .putExtra("shareAVPermission", room.getShareAVPermission())
                .putExtra("joinPermission", room.getJoinPermission()));
    }

    @Override
    public int getItemCount() {
        return rooms.size() + (isLoadingAdded ? 1 : 0);
    }
}
