/*
 * Extends RecyclerView to hold the call's user list and its own GridAdapter. initGrid must run
 * first: it sets the list, the column count and the tile height, and it creates the adapter once.
 * The update methods find a user's entry by uid, or the local entry by flag, change it in place
 * and redraw only that tile. Binding moves each user's existing surface view into the tile, so
 * each surface has one parent at a time. clearGrid detaches them all and drops the adapter, and a
 * later initGrid builds a new one.
 */
package com.torritra.agora.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.agora.models.UsersChatList;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The video grid of a call: one tile per user, showing the user's video (or picture while the video is
 * off), name, a muted microphone and a frame while the user speaks. The tiles share the height the
 * call gives the grid, two to a row once there are two users or more.
 */
public class GridVideoViewContainer extends RecyclerView {

    /**
     * Null before the first initGrid and after clearGrid; refreshItem checks for this.
     */
    public GridAdapter adapter;
    /**
     * initGrid stores the caller's list object itself, not a copy, so the caller's later changes
     * appear on the next redraw.
     */
    private List<UsersChatList> users = new ArrayList<>();

    public GridVideoViewContainer(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initGrid(Activity activity, Context context, List<UsersChatList> gridUsers, HashMap<Integer, UsersChatList> uidUserMap,
                         boolean isLandscape, int height, int width, boolean isScreenShareActive) {
        users = gridUsers;
        // One user gets one column; two users get two. With three or more, landscape gets three
        // columns and portrait two. Example: 5 users in landscape gives 3 columns and rows =
        // (5+2)/3 = 2; in portrait it gives 2 columns and 3 rows.
        int columns = users.size() > 1 ? (isLandscape && users.size() > 2 ? 3 : 2) : 1;
        // The floor of one keeps the height division below valid when the list is empty.
        int rows = Math.max(1, (users.size() + columns - 1) / columns);
        setLayoutManager(new GridLayoutManager(context, columns));
        // The adapter is made once and then reused; later calls only change columns and height and
        // redraw.
        if (adapter == null) {
            adapter = new GridAdapter(activity);
            setAdapter(adapter);
        }
        // Example: a height of 900 with 3 rows gives 300 per tile, unless the minimum tile height
        // dimension is larger, in which case the rows overflow and the grid scrolls.
        adapter.tileHeight = Math.max(height / rows, getResources().getDimensionPixelSize(R.dimen.call_tile_min_height));
        adapter.notifyDataSetChanged();
    }

    public UsersChatList getItem(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public void updateAudioMute(int uid, boolean muted) {
        // Matches by uid only, because the local flag is passed as false.
        UsersChatList user = tileOf(uid, false);
        if (user != null) {
            user.isAudioMute = muted;
            refreshItem(users.indexOf(user));
        }
    }

    public void updateVideoMute(int uid, boolean muted) {
        UsersChatList user = tileOf(uid, false);
        if (user != null) {
            user.isVideoMute = muted;
            refreshItem(users.indexOf(user));
        }
    }

    public void updateSpeaking(int uid, boolean speaking, boolean localUser) {
        UsersChatList user = tileOf(uid, localUser);
        // The redraw is skipped when the state has not changed, so repeated equal reports cost
        // nothing.
        if (user != null && user.isSpeaking != speaking) {
            user.isSpeaking = speaking;
            refreshItem(users.indexOf(user));
        }
    }

    public void updateUserDetails(boolean isLocal, int uid, String name, String organisation, String designation, String thumb, String original) {
        UsersChatList user = tileOf(uid, isLocal);
        if (user != null) {
            user.name = name;
            user.company = organisation;
            user.designation = designation;
            user.profileThumb = thumb;
            user.profileOrignal = original;
            refreshItem(users.indexOf(user));
        }
    }

    public void refreshItem(int position) {
        // A -1 from indexOf, or a missing adapter, makes this a no-op.
        if (adapter != null && position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    /** Takes every video view out of the grid and empties it. */
    public void clearGrid() {
        // Each surface is taken out of its tile so it can be added to another parent later.
        for (UsersChatList user : users) {
            detach(user.surfaceView);
        }
        adapter = null;
        setAdapter(null);
    }

    /** The tile of a uid; the local tile (uid 0 in the grid) also by its flag, as volume reports give it uid 0. */
    private UsersChatList tileOf(int uid, boolean local) {
        for (UsersChatList user : users) {
            // When local is true the uid is ignored. The first matching entry wins.
            if (local ? user.isLocalUser : user.uid == uid) {
                return user;
            }
        }
        return null;
    }

    private static void detach(View view) {
        // Does nothing for a null view or when the parent is not a ViewGroup.
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.TileHolder> {

        private final Activity activity;
        /**
         * Set by initGrid before each full redraw and applied to every tile it binds.
         */
        int tileHeight;

        GridAdapter(Activity activity) {
            this.activity = activity;
        }

        class TileHolder extends RecyclerView.ViewHolder {
            final FrameLayout video;
            final ImageView picture;
            final ImageView micOff;
            final TextView name;

            TileHolder(View view) {
                super(view);
                video = view.findViewById(R.id.tileVideo);
                picture = view.findViewById(R.id.tilePicture);
                micOff = view.findViewById(R.id.tileMicOff);
                name = view.findViewById(R.id.tileName);
            }
        }

        @NonNull
        @Override
        public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_call_tile, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TileHolder holder, int position) {
            bindTile(activity, holder.itemView, holder.video, holder.picture, holder.micOff, holder.name, users.get(position), tileHeight);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    /** Shows a user in a tile: the video while it is on, else the picture; the name, the muted microphone and the speaking frame. */
    public static void bindTile(Activity activity, View tile, FrameLayout video, ImageView picture, ImageView micOff, TextView name,
                                UsersChatList user, int height) {
        // The tile's layout params already exist because it was inflated with its parent; the new
        // height applies at the next layout.
        tile.getLayoutParams().height = height;
        // Clears whatever surface a recycled tile held for its previous user.
        video.removeAllViews();
        if (!user.isVideoMute && user.surfaceView != null) {
            // The surface must leave its old parent first; ViewGroup.addView throws
            // IllegalStateException for a child that already has one.
            detach(user.surfaceView);
            video.addView(user.surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        video.setVisibility(!user.isVideoMute && user.surfaceView != null ? View.VISIBLE : View.GONE);
        name.setText(user.name != null ? user.name.trim() : "");
        micOff.setVisibility(user.isAudioMute ? View.VISIBLE : View.GONE);
        tile.setSelected(user.isSpeaking);
        // With an original picture the URL is BASE_URL + "profile/" + file, so "a.jpg" gives
        // BASE_URL + "profile/a.jpg". Without one, GeneralHelper builds a URL from the name.
        String url = user.profileOrignal != null && !user.profileOrignal.isEmpty() ? ApiClient.BASE_URL + "profile/" + user.profileOrignal
                : GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, user.name, GeneralHelper.startsWithLetter(user.name));
        // The picture loads whether or not video is showing; the load is skipped once the activity
        // is destroyed.
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(url).placeholder(R.drawable.call_tile_picture).into(picture);
        }
    }
}
