/*
 * Receives the server reply to a bookmark toggle sent by BookmarkClickListener, and reaches the
 * adapter and row holder through that listener. A 200 status shows the server's message, writes
 * the returned isFav into the list entry inside a Realm transaction and notifies
 * ExhibitorsFragment's static bookmark listener. Other statuses open an error dialog. A null
 * result is ignored.
 */
package com.torritra.adapter;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.torritra.api.ApiCallback;
import com.torritra.fragment.ExhibitorsFragment;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import io.realm.Realm;

class BookmarkResponseCallback implements ApiCallback {
    final BookmarkClickListener clickListener;
    /**
     * The request parameters carry the row position, user id and requested state from the click.
     */
    final BodyParameterClass bodyParameter;

    BookmarkResponseCallback(BookmarkClickListener clickListener, BodyParameterClass bodyParameter) {
        this.clickListener = clickListener;
        this.bodyParameter = bodyParameter;
    }

    @Override
    public void onResponse(MainResponse result) {
        if (result != null) {
            if (result.getStatus() == 200) {
                if (result.getMessage() != null && !result.getMessage().equals("")) {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) clickListener.adapter.activity.findViewById(android
                            .R.id.content)).getChildAt(0);
                    clickListener.adapter.helper.showToast(viewGroup, result.getMessage());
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
                    if (clickListener.adapter.exhibitors.size() > position) {
                        clickListener.adapter.exhibitors.get(position).setIsFav(result.getData().getIsFav());
                    }
                    realm.commitTransaction();
                    // The fragment's static listener, when set, receives the user type,
                    // Utility.BOOKMARK_SOURCE, the position, the user id and the requested
                    // bookmark value.
                    if (ExhibitorsFragment.bookmarkListener != null) {
                        ExhibitorsFragment.bookmarkListener.onBookmarkChanged(bodyParameter.user_type, Utility.BOOKMARK_SOURCE, position, bodyParameter.user_id + "", bodyParameter.bookmark);
                    }
                }
                clickListener.adapter.helper.log("Bookmark_response", result.getMessage());

            } else {
                // A non-200 reply leaves the icon as the click flipped it and shows the status and
                // message in an error dialog.
                clickListener.adapter.helper.showErrorDialog(clickListener.adapter.activity, clickListener.adapter.context, result.getStatus() + "", result.getMessage() + "");
            }
        }

    }

    @Override
    public void onError(String msg) {
        // On a failed call the message is logged. The icon and its selected flag are then set from
        // the isFav of the list entry at the holder's current position, because the click changed
        // the icon before the request was sent.
        clickListener.adapter.helper.log("Bookmark_response_err", msg + "");
        if ("YES".equalsIgnoreCase(clickListener.adapter.exhibitors.get(clickListener.holder.getAdapterPosition()).getIsFav())) {
            clickListener.holder.bookmarkIcon.setColorFilter(ContextCompat.getColor(clickListener.adapter.context, R.color.unbookmark));
            clickListener.holder.bookmarkIcon.setImageDrawable(clickListener.adapter.activity.getResources().getDrawable(R.drawable.bookmark_hollow));
            clickListener.holder.bookmarkIcon.setSelected(false);
        } else {
            clickListener.holder.bookmarkIcon.setColorFilter(Color.parseColor(clickListener.adapter.helper.getPref(Utility.THEME_COLOR)));
            clickListener.holder.bookmarkIcon.setImageDrawable(clickListener.adapter.activity.getResources().getDrawable(R.drawable.bookmark_filled));
            clickListener.holder.bookmarkIcon.setSelected(true);
        }
    }
}
