/*
 * Finishes a bookmark toggle started by BookmarkClickListener. On status 200 it shows any server
 * message and, when the response carries an isFav value, writes it to the matching Realm Speaker
 * and to the in-memory list entry, then notifies the static listener in ExhibitorsFragment. Other
 * statuses open an error dialog, and a transport error sets the icon from the list's stored isFav.
 * The row and request values are read through the click listener when the reply arrives, not when
 * the request was sent.
 */
package com.torritra.adapter;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.torritra.api.ApiCallback;
import com.torritra.fragment.ExhibitorsFragment;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listener.BookmarkUpdateListener;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.reponsemodels.MainResponse;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Keeps the click listener so it can reach the adapter, the holder and the shared bodyParams.
 */
class BookmarkResponseCallback implements ApiCallback {

    final BookmarkClickListener clickListener;

    BookmarkResponseCallback(BookmarkClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(MainResponse mainResponse) {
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
                            RealmQuery<Speaker> denouement = realm.where(Speaker.class);
                            // The stored speaker is matched by assign_id plus the current event
                            // and organiser preferences; if none matches, only the in-memory entry
                            // is updated.
                            denouement.equalTo("assign_id", clickListener.adapter.speakers.get(clickListener.holder.getAdapterPosition()).getAssign_id());
                            denouement.equalTo("event_id", clickListener.adapter.helper.getPref(Utility.PREF_EVENT_ID));
                            denouement.equalTo("organiserId", clickListener.adapter.helper.getPref(Utility.PREF_ORGANISER_ID));
                            Speaker exhibitor = denouement.findFirst();
                            if (exhibitor != null && exhibitor.isValid())
                                exhibitor.setIsFav(mainResponse.getData().getIsFav());
                            // The row is found by the holder's current adapter position, so if the
                            // holder was rebound to another speaker before the reply, that
                            // speaker's entry receives this value.
                            clickListener.adapter.speakers.get(clickListener.holder.getAdapterPosition()).setIsFav(mainResponse.getData().getIsFav());
                            realm.commitTransaction();
                            BookmarkUpdateListener updateListener = ExhibitorsFragment.bookmarkUpdateListener;
                            if (updateListener != null) {
                                // The values sent come from the shared bodyParams at reply time,
                                // so they reflect the latest bookmark click on any row.
                                updateListener.onBookmarkUpdated(clickListener.adapter.bodyParams.user_type, Utility.ATTENDEE_LIST_TAG, clickListener.holder.getAdapterPosition(), "" + clickListener.adapter.bodyParams.user_id, clickListener.adapter.bodyParams.bookmark);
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
        clickListener.adapter.helper.log("Bookmark_response_err", "" + error);
        // Sets the icon from the stored isFav, which the click did not change: stored "YES" gives
        // the hollow, unselected icon, anything else the filled, theme-tinted, selected one.
        if (clickListener.adapter.speakers.get(clickListener.holder.getAdapterPosition()) != null && clickListener.adapter.speakers.get(clickListener.holder.getAdapterPosition()).getIsFav() != null && clickListener.adapter.speakers.get(clickListener.holder.getAdapterPosition()).getIsFav().equalsIgnoreCase("YES")) {
            clickListener.holder.bookmarkIcon.setColorFilter(ContextCompat.getColor(clickListener.adapter.context, R.color.unbookmark));
            clickListener.holder.bookmarkIcon.setImageDrawable(clickListener.adapter.activity.getResources().getDrawable(R.drawable.bookmark_hollow));
            clickListener.holder.bookmarkIcon.setSelected(false);
        } else {
            clickListener.holder.bookmarkIcon.setColorFilter(Color.parseColor(clickListener.adapter.helper.getPref(Utility.PREF_THEME_COLOR)));
            clickListener.holder.bookmarkIcon.setImageDrawable(clickListener.adapter.activity.getResources().getDrawable(R.drawable.bookmark_filled));
            clickListener.holder.bookmarkIcon.setSelected(true);
        }
    }
}
