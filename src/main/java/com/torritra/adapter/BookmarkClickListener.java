/*
 * Handles a tap on a speaker's bookmark icon. It checks network and login, then flips the icon at
 * once, fills the adapter's shared bodyParams with the speaker id, the type "SPEAKER" and the new
 * bookmark value, and sends the toggle request with a BookmarkResponseCallback that updates
 * storage or resets the icon when the call ends.
 */
package com.torritra.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.torritra.activity.LoginActivity;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

/**
 * Holds the adapter and holder rather than a position so the row is resolved with
 * getAdapterPosition at click time.
 */
class BookmarkClickListener implements View.OnClickListener {

    final SpeakerListAdapter adapter;
    final SpeakerListAdapter.SpeakerViewHolder holder;

    BookmarkClickListener(SpeakerListAdapter adapter, SpeakerListAdapter.SpeakerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtil.isNetworkAvailable(adapter.context)) {
            if (adapter.helper.getBooleanPref(Utility.PREF_IS_LOGGED_IN)) {
                // A speaker without an id does nothing: no icon change and no request.
                if (adapter.speakers.get(holder.getAdapterPosition()).getId() != null && !adapter.speakers.get(holder.getAdapterPosition()).getId().equals("")) {
                    adapter.bodyParams.user_id = "" + adapter.speakers.get(holder.getAdapterPosition()).getId();
                    adapter.bodyParams.user_type = "SPEAKER";
                    // The icon's selected state, not the stored isFav, decides the direction;
                    // selected means bookmarked, so the request asks for "No" and the icon turns
                    // hollow before the server replies.
                    if (holder.bookmarkIcon.isSelected()) {
                        adapter.bodyParams.bookmark = "No";
                        holder.bookmarkIcon.setColorFilter(ContextCompat.getColor(adapter.context, R.color.unbookmark));
                        holder.bookmarkIcon.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.bookmark_hollow));
                        holder.bookmarkIcon.setSelected(false);
                    } else {
                        adapter.bodyParams.bookmark = "YES";
                        holder.bookmarkIcon.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.bookmark_filled));
                        holder.bookmarkIcon.setColorFilter(Color.parseColor(adapter.helper.getPref(Utility.PREF_THEME_COLOR)));
                        holder.bookmarkIcon.setSelected(true);
                    }

                    // Both calls go through the adapter's single ApiClient2 instance, and the body
                    // sent is the shared object just filled in.
                    adapter.bookmarkApi.initUserCalls();
                    adapter.bookmarkApi.toggleBookmarkEvent(adapter.activity, adapter.bodyParams, new BookmarkResponseCallback(this));
                }
            } else {
                // A logged-out user is sent to LoginActivity instead; the icon is left unchanged.
                Intent intent = new Intent(adapter.activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("camefrom", "HeaderTabSingleFragment");
                adapter.context.startActivity(intent);
            }
        } else {
            // Offline taps show a toast in the activity's first content child and leave the icon
            // unchanged.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) adapter.activity.findViewById(android.R.id.content)).getChildAt(0);
            adapter.helper.showToast(viewGroup, adapter.context.getResources().getString(R.string.internet_err));
        }
    }
}
