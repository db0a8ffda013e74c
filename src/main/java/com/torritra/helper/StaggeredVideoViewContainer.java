/*
 * Holds the tile list given by arrangeVideoViews and shows it through an inner adapter in a
 * vertical staggered grid whose column count and tile height are recomputed on each arrangement.
 * The update methods find a tile by uid, or the local tile by its flag, change its fields in place
 * and rebind just that position. Binding hands the video, picture, mic and name to
 * GridVideoViewContainer.bindTile, then sets the hand and, for a moderator, an actions button
 * backed by a detached copy of the speaker's stored record. release detaches the surface views and
 * drops the adapter, so arrangeVideoViews must run again before the grid shows tiles.
 */
package com.torritra.helper;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torritra.activity.BreakoutRoomConferenceActivity;
import com.torritra.agora.controls.GridVideoViewContainer;
import com.torritra.agora.models.UsersChatList;
import com.torritra.ifp.R;
import com.torritra.models.statecall.LiveUserDatum;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.realm.Realm;

/**
 * The video tiles of a breakout room: its speakers in a staggered grid (a shared screen first), each
 * showing the speaker's video or picture, name, muted microphone, raised hand and a speaking frame.
 * A moderator's tile of another speaker has a button for the moderator's actions on that speaker.
 */
public class StaggeredVideoViewContainer extends RecyclerView {

    /** The tiles shown, once the room has arranged them; null before. */
    public List<UsersChatList> videoViews;
    /**
     * Created by the first arrangement and reused, so later arrangements only change its settings;
     * release sets it back to null.
     */
    private TileAdapter adapter;

    public StaggeredVideoViewContainer(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the tiles out in the grid's share of the screen (gridHeight; the whole height and width
     * are given too): one column for one speaker, two for up to four, three beyond.
     */
    public void arrangeVideoViews(Activity activity, Context context, List<UsersChatList> users, HashMap<Integer, UsersChatList> usersByUid,
                                  boolean landscape, int gridHeight, int width, int height, int fullWidth, String isModerator, boolean shareShown) {
        videoViews = users;
        // For example, 3 users give 2 columns and 2 rows, and 7 users give 3 columns and 3 rows.
        int columns = users.size() <= 1 ? 1 : users.size() <= 4 ? 2 : 3;
        // A ceiling division kept at 1 or more, so an empty list never divides by zero when the
        // tile height is computed.
        int rows = Math.max(1, (users.size() + columns - 1) / columns);
        // A new layout manager on each call, so a change in the column count takes effect.
        setLayoutManager(new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL));
        if (adapter == null) {
            adapter = new TileAdapter(activity);
            setAdapter(adapter);
        }
        // Only a case-insensitive "YES" grants the moderator's actions; null or any other value
        // does not.
        adapter.moderator = "YES".equalsIgnoreCase(isModerator);
        // Rows share gridHeight evenly but never fall below the minimum-height dimension; 900 px
        // over 2 rows gives 450 px, unless the minimum is larger, in which case the tiles run past
        // gridHeight.
        adapter.tileHeight = Math.max(gridHeight / rows, getResources().getDimensionPixelSize(R.dimen.call_tile_min_height));
        // A full rebind, since the column count, the tile height and the moderator flag may all
        // have changed.
        adapter.notifyDataSetChanged();
    }

    public UsersChatList getItem(int position) {
        // Null for a position out of range or before the first arrangement.
        return videoViews != null && position >= 0 && position < videoViews.size() ? videoViews.get(position) : null;
    }

    public int getTotalItems() {
        return videoViews == null ? 0 : videoViews.size();
    }

    public void updateVideoState(int uid, boolean muted) {
        UsersChatList user = tileOf(uid, false);
        if (user != null) {
            // The tile object is changed in place in the shared list, so later full binds also
            // show the new state.
            user.isVideoMute = muted;
            refresh(user);
        }
    }

    public void updateAudioState(int uid, boolean muted) {
        UsersChatList user = tileOf(uid, false);
        if (user != null) {
            user.isAudioMute = muted;
            refresh(user);
        }
    }

    public void updateHighlight(int uid, boolean speaking, boolean local) {
        UsersChatList user = tileOf(uid, local);
        // Skips the rebind when the speaking state is unchanged, so repeated reports of the same
        // state cause no redraw.
        if (user != null && user.isSpeaking != speaking) {
            user.isSpeaking = speaking;
            refresh(user);
        }
    }

    public void updateUserState(boolean isLocal, int uid, String name, String organisation, String designation, String thumb,
                                String original, String raiseHandStatus) {
        // Every field is overwritten, including with nulls the caller passes.
        UsersChatList user = tileOf(uid, isLocal);
        if (user != null) {
            user.name = name;
            user.company = organisation;
            user.designation = designation;
            user.profileThumb = thumb;
            user.profileOrignal = original;
            user.raiseHandStatus = raiseHandStatus;
            refresh(user);
        }
    }

    /** Brings a speaker's tile into view. */
    public void setFocusedUser(int uid) {
        UsersChatList user = tileOf(uid, false);
        if (user != null) {
            // Only scrolls the tile into view; its place in the list does not change.
            scrollToPosition(videoViews.indexOf(user));
        }
    }

    /** Takes every video view out of the tiles and empties the grid. */
    public void release() {
        for (UsersChatList user : videoViews == null ? Collections.<UsersChatList>emptyList() : videoViews) {
            // A view can have only one parent, so detaching each surface view lets it be added to
            // another container later.
            if (user.surfaceView != null && user.surfaceView.getParent() instanceof ViewGroup) {
                ((ViewGroup) user.surfaceView.getParent()).removeView(user.surfaceView);
            }
        }
        // Afterwards refresh does nothing and the next arrangeVideoViews builds a new adapter;
        // videoViews is kept, so getItem still returns tiles.
        adapter = null;
        setAdapter(null);
    }

    /** The tile of a uid; the local tile (uid 0) also by its flag, as volume reports give it uid 0. */
    private UsersChatList tileOf(int uid, boolean local) {
        for (UsersChatList user : videoViews == null ? Collections.<UsersChatList>emptyList() : videoViews) {
            // In local mode the uid is ignored and the first tile flagged local matches; otherwise
            // the first tile with that uid matches.
            if (local ? user.isLocalUser : user.uid == uid) {
                return user;
            }
        }
        return null;
    }

    private void refresh(UsersChatList user) {
        // Null before arranging or after release; then only the model changes, and the next full
        // bind shows it.
        if (adapter != null) {
            adapter.notifyItemChanged(videoViews.indexOf(user));
        }
    }

    private class TileAdapter extends RecyclerView.Adapter<TileAdapter.TileHolder> {

        private final Activity activity;
        /**
         * Both are set by arrangeVideoViews before each notifyDataSetChanged and are read on every
         * bind.
         */
        boolean moderator;
        int tileHeight;

        TileAdapter(Activity activity) {
            this.activity = activity;
        }

        class TileHolder extends RecyclerView.ViewHolder {
            final FrameLayout video;
            final ImageView picture, micOff, hand;
            final TextView name, more;

            TileHolder(View view) {
                super(view);
                video = view.findViewById(R.id.tileVideo);
                picture = view.findViewById(R.id.tilePicture);
                micOff = view.findViewById(R.id.tileMicOff);
                hand = view.findViewById(R.id.tileHand);
                name = view.findViewById(R.id.tileName);
                more = view.findViewById(R.id.tileMore);
            }
        }

        @NonNull
        @Override
        public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_call_tile, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TileHolder holder, int position) {
            UsersChatList user = videoViews.get(position);
            GridVideoViewContainer.bindTile(activity, holder.itemView, holder.video, holder.picture, holder.micOff, holder.name, user, tileHeight);
            // The hand shows only for a case-insensitive "PENDING" status.
            holder.hand.setVisibility("PENDING".equalsIgnoreCase(user.raiseHandStatus) ? View.VISIBLE : View.GONE);
            LiveUserDatum member = null;
            // The button is offered only to a moderator, only on another speaker's camera tile
            // (not a screen share) that has an account id.
            if (moderator && !user.isLocalUser && user.isScreenShare == 0 && user.userAccountName != null) {
                // Each such bind opens the default Realm during binding, copies the matching
                // record out so it stays usable after close, and closes the Realm again.
                Realm realm = Realm.getDefaultInstance();
                member = realm.where(LiveUserDatum.class).equalTo("userId", user.userAccountName).findFirst();
                member = member != null ? realm.copyFromRealm(member) : null;
                realm.close();
            }
            // A final copy for the lambda, since member is reassigned above.
            LiveUserDatum speaker = member;
            // With no stored record the button is hidden, though its click listener is still set.
            holder.more.setVisibility(member != null ? View.VISIBLE : View.GONE);
            // The click requires the activity passed to arrangeVideoViews to be a
            // BreakoutRoomConferenceActivity; the sheet gets a list holding just this speaker.
            holder.more.setOnClickListener(v -> ((BreakoutRoomConferenceActivity) activity).showMembersSheet(activity, activity,
                    "SINGLE_USER_THREE_DOT", "YES", Collections.singletonList(speaker), false));
        }

        @Override
        public int getItemCount() {
            // The adapter exists only once videoViews has been set, so the list is not null here.
            return videoViews.size();
        }
    }
}
