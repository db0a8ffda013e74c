/*
 * Finishes a bookmark toggle started by BookmarkClickListener, reaching the adapter and the row
 * holder through that listener. On status 200 it shows any server message and, when the response
 * carries an isFav value, writes it to the list entry (for a speaker also to the matching Realm
 * Speaker) inside a Realm transaction, then tells the list screen (ChatRoomFragment) through its
 * static listener. Other statuses open an error dialog, and a transport error sets the icon from
 * the list's stored isFav. A speaker's row (the holder's position) and request values are taken when
 * the callback is created; an exhibitor's come from the request body the click filled in.
 */
package com.torritra.adapter;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.torritra.api.ApiCallback;
import com.torritra.fragment.ChatRoomFragment;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.reponsemodels.MainResponse;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Keeps the click listener so it can reach the adapter, the holder and the shared bodyParams.
 */
class BookmarkResponseCallback implements ApiCallback {

    final BookmarkClickListener clickListener;

    /**
     * Set for an exhibitor's toggle: the request parameters carry the row position, user id and
     * requested state from the click. Null for a speaker's.
     */
    final BodyParameterClass bodyParameter;

    /**
     * For a speaker's toggle, the holder's adapter position when the callback was created; -1 otherwise.
     */
    final int speakerPosition;

    /**
     * For a speaker's toggle, the user type, user id and requested bookmark that the adapter's
     * shared bodyParams held for this request when the callback was created; null otherwise.
     */
    final String speakerUserType, speakerUserId, speakerBookmark;

    BookmarkResponseCallback(BookmarkClickListener clickListener) {
        this.clickListener = clickListener;
        this.bodyParameter = null;
        this.speakerPosition = clickListener.holder.getAdapterPosition();
        this.speakerUserType = clickListener.adapter.bodyParams.user_type;
        this.speakerUserId = "" + clickListener.adapter.bodyParams.user_id;
        this.speakerBookmark = clickListener.adapter.bodyParams.bookmark;
    }

    BookmarkResponseCallback(BookmarkClickListener clickListener, BodyParameterClass bodyParameter) {
        this.clickListener = clickListener;
        this.bodyParameter = bodyParameter;
        this.speakerPosition = -1;
        this.speakerUserType = this.speakerUserId = this.speakerBookmark = null;
    }

    @Override
    public void onSuccess(MainResponse mainResponse) {
        if (bodyParameter != null) {
            onExhibitorResponse(mainResponse);
            return;
        }
        // A null response is ignored, leaving the icon in its flipped state.
        if (mainResponse != null) {
            if (mainResponse.getStatus() == 200) {
                // The toast shows only for a non-empty message; the Realm update below runs
                // whether or not a toast was shown.
                if (mainResponse.getMessage() != null && !mainResponse.getMessage().equals("")) {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) clickListener.adapter.activity.findViewById(android.R.id.content)).getChildAt(0);
                    clickListener.adapter.helper.showToast(viewGroup, mainResponse.getMessage());
                }
                {
                    if (mainResponse.getData() != null) {
                        if (mainResponse.getData().getIsFav() != null) {
                            Realm realm = Realm.getDefaultInstance();
                            // Realm throws if beginTransaction is called while a transaction is
                            // already open on this thread, so any open one is cancelled first,
                            // discarding its pending changes.
                            if (realm.isInTransaction())
                                realm.cancelTransaction();
                            realm.beginTransaction();
                            try {
                            RealmQuery<Speaker> speakerQuery = realm.where(Speaker.class);
                            // The stored speaker is matched by assign_id plus the current event
                            // and organiser preferences; if none matches, only the in-memory entry
                            // is updated.
                            speakerQuery.equalTo("assign_id", clickListener.adapter.speakers.get(speakerPosition).getAssign_id());
                            speakerQuery.equalTo("event_id", clickListener.adapter.helper.getPref(Utility.EVENT_ID));
                            speakerQuery.equalTo("organiserId", clickListener.adapter.helper.getPref(Utility.ORGANISER_ID));
                            Speaker storedSpeaker = speakerQuery.findFirst();
                            if (storedSpeaker != null && storedSpeaker.isValid())
                                storedSpeaker.setIsFav(mainResponse.getData().getIsFav());
                            // The row is the one the holder showed when this callback was created,
                            // so a later rebind of the holder does not change which speaker's
                            // entry receives this value.
                            clickListener.adapter.speakers.get(speakerPosition).setIsFav(mainResponse.getData().getIsFav());
                            realm.commitTransaction();
                            } finally {
                                if (realm.isInTransaction())
                                    realm.cancelTransaction();
                                realm.close();
                            }
                            AttendeeChangeListener updateListener = ChatRoomFragment.currentFilterListener;
                            if (updateListener != null) {
                                // The values sent are this request's, kept when the callback was
                                // created, so a later click on another row does not change them.
                                updateListener.onFavouriteChanged(speakerUserType, Utility.BOOKMARK_SOURCE, speakerPosition, speakerUserId, speakerBookmark);
                            }
                        }
                    }
                }
                clickListener.adapter.helper.log("Bookmark_response", mainResponse.getMessage());
            } else {
                // Status and message are turned into strings, so a null message appears as "null".
                clickListener.adapter.helper.showErrorDialog(clickListener.adapter.activity, clickListener.adapter.context, "" + mainResponse.getStatus(), "" + mainResponse.getMessage());
            }
        }
    }

    @Override
    public void onError(String error) {
        if (bodyParameter != null) {
            onExhibitorError(error);
            return;
        }
        clickListener.adapter.helper.log("Bookmark_response_err", "" + error);
        if (clickListener.holder.getAdapterPosition() < 0)
            return;
        // While the holder has a position, puts the icon back to the stored isFav, which the click did
        // not change: stored "YES" gives the filled, theme-tinted, selected icon, anything else the
        // hollow, unselected one.
        if (clickListener.adapter.speakers.get(clickListener.holder.getAdapterPosition()) != null && !"YES".equalsIgnoreCase(clickListener.adapter.speakers.get(clickListener.holder.getAdapterPosition()).getIsFav())) {
            clickListener.holder.bookmarkIcon.setColorFilter(ContextCompat.getColor(clickListener.adapter.context, R.color.unbookmark));
            clickListener.holder.bookmarkIcon.setImageDrawable(clickListener.adapter.activity.getResources().getDrawable(R.drawable.bookmark_hollow));
            clickListener.holder.bookmarkIcon.setSelected(false);
        } else {
            clickListener.holder.bookmarkIcon.setColorFilter(Color.parseColor(clickListener.adapter.helper.getPref(Utility.THEME_COLOR)));
            clickListener.holder.bookmarkIcon.setImageDrawable(clickListener.adapter.activity.getResources().getDrawable(R.drawable.bookmark_filled));
            clickListener.holder.bookmarkIcon.setSelected(true);
        }
    }

    private void onExhibitorResponse(MainResponse result) {
        if (result != null) {
            if (result.getStatus() == 200) {
                if (result.getMessage() != null && !result.getMessage().equals("")) {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) clickListener.exhibitorAdapter.activity.findViewById(android
                            .R.id.content)).getChildAt(0);
                    clickListener.exhibitorAdapter.helper.showToast(viewGroup, result.getMessage());
                }
                if (result.getData() != null && result.getData().getIsFav() != null) {
                    // Any transaction already open on the default Realm is cancelled, discarding
                    // its uncommitted changes, before a new one wraps the model update.
                    Realm realm = Realm.getDefaultInstance();
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.beginTransaction();
                    // The position is the one recorded at click time, parsed from
                    // positionToUpdate; blank text leaves -1.
                    int position = -1;
                    if (bodyParameter.positionToUpdate != null && !bodyParameter.positionToUpdate.trim().isEmpty()) {
                        position = Integer.parseInt(bodyParameter.positionToUpdate);
                    }
                    if (clickListener.exhibitorAdapter.exhibitors.size() > position) {
                        clickListener.exhibitorAdapter.exhibitors.get(position).setIsFav(result.getData().getIsFav());
                    }
                    realm.commitTransaction();
                    realm.close();
                    // The list screen's static listener, when set, receives the user type,
                    // Utility.BOOKMARK_SOURCE, the position, the user id and the requested
                    // bookmark value.
                    if (ChatRoomFragment.currentFilterListener != null) {
                        ChatRoomFragment.currentFilterListener.onFavouriteChanged(bodyParameter.user_type, Utility.BOOKMARK_SOURCE, position, bodyParameter.user_id + "", bodyParameter.bookmark);
                    }
                }
                clickListener.exhibitorAdapter.helper.log("Bookmark_response", result.getMessage());

            } else {
                // A non-200 reply leaves the icon as the click flipped it and shows the status and
                // message in an error dialog.
                clickListener.exhibitorAdapter.helper.showErrorDialog(clickListener.exhibitorAdapter.activity, clickListener.exhibitorAdapter.context, result.getStatus() + "", result.getMessage() + "");
            }
        }

    }

    private void onExhibitorError(String msg) {
        // On a failed call the message is logged. While the holder has a position, the icon and its
        // selected flag are then set from the isFav of the list entry at that position, because the
        // click changed the icon before the request was sent.
        clickListener.exhibitorAdapter.helper.log("Bookmark_response_err", msg + "");
        if (clickListener.exhibitorHolder.getAdapterPosition() < 0)
            return;
        if (!"YES".equalsIgnoreCase(clickListener.exhibitorAdapter.exhibitors.get(clickListener.exhibitorHolder.getAdapterPosition()).getIsFav())) {
            clickListener.exhibitorHolder.bookmarkIcon.setColorFilter(ContextCompat.getColor(clickListener.exhibitorAdapter.context, R.color.unbookmark));
            clickListener.exhibitorHolder.bookmarkIcon.setImageDrawable(clickListener.exhibitorAdapter.activity.getResources().getDrawable(R.drawable.bookmark_hollow));
            clickListener.exhibitorHolder.bookmarkIcon.setSelected(false);
        } else {
            clickListener.exhibitorHolder.bookmarkIcon.setColorFilter(Color.parseColor(clickListener.exhibitorAdapter.helper.getPref(Utility.THEME_COLOR)));
            clickListener.exhibitorHolder.bookmarkIcon.setImageDrawable(clickListener.exhibitorAdapter.activity.getResources().getDrawable(R.drawable.bookmark_filled));
            clickListener.exhibitorHolder.bookmarkIcon.setSelected(true);
        }
    }
}
