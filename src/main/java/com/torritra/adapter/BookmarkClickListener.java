/*
 * Handles a tap on the bookmark icon of a speaker row (SpeakerListAdapter) or of an exhibitor row
 * (ExhibitorListAdapter). It checks network and login, then flips the icon at once and sends the
 * toggle request with a BookmarkResponseCallback that updates storage or resets the icon when the
 * call ends. A speaker's request is built in the adapter's shared bodyParams; an exhibitor's in a
 * body of its own that also carries the row position. The current state is read from the icon's
 * selected flag, not from the model.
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
import com.torritra.models.BodyParameterClass;

/**
 * Holds the adapter and holder rather than a position so the row is resolved with
 * getAdapterPosition at click time.
 */
class BookmarkClickListener implements View.OnClickListener {

    final SpeakerListAdapter adapter;
    final SpeakerListAdapter.SpeakerViewHolder holder;
    /** Set instead of adapter and holder when the listener serves an exhibitor row. */
    final ExhibitorListAdapter exhibitorAdapter;
    final ExhibitorListAdapter.ExhibitorViewHolder exhibitorHolder;

    BookmarkClickListener(SpeakerListAdapter adapter, SpeakerListAdapter.SpeakerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        this.exhibitorAdapter = null;
        this.exhibitorHolder = null;
    }

    BookmarkClickListener(ExhibitorListAdapter adapter, ExhibitorListAdapter.ExhibitorViewHolder holder) {
        this.adapter = null;
        this.holder = null;
        this.exhibitorAdapter = adapter;
        this.exhibitorHolder = holder;
    }

    @Override
    public void onClick(View view) {
        if (exhibitorAdapter != null) {
            onExhibitorClick(view);
            return;
        }
        if (NetworkUtil.isNetworkAvailable(adapter.context)) {
            if (adapter.helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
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
                        holder.bookmarkIcon.setColorFilter(Color.parseColor(adapter.helper.getPref(Utility.THEME_COLOR)));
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

    /** An exhibitor row's bookmark tap (the listener made for ExhibitorListAdapter). */
    private void onExhibitorClick(View v) {
        //check internet connectivity
        if (NetworkUtil.isNetworkAvailable(exhibitorAdapter.context)) {
            //check if the user is logged in or not
            if (exhibitorAdapter.helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                //if user is logged in
                if (exhibitorAdapter.exhibitors.get(exhibitorHolder.getAdapterPosition()).getId() != null && !exhibitorAdapter.exhibitors.get(exhibitorHolder.getAdapterPosition()).getId().equals("")) {
                    // Requests are sent only for exhibitors with a non-empty id. The position goes
                    // as text in positionToUpdate so the callback can update the same list entry.
                    BodyParameterClass bodyParams = new BodyParameterClass(exhibitorAdapter.helper);
                    bodyParams.user_id = exhibitorAdapter.exhibitors.get(exhibitorHolder.getAdapterPosition()).getId() + "";
                    bodyParams.user_type = "EXHIBITOR";
                    bodyParams.positionToUpdate = exhibitorHolder.getAdapterPosition() + "";
                    //if already bookmarked
                    if (exhibitorHolder.bookmarkIcon.isSelected()) {
                        // Selected means bookmarked, so the request sends No and the icon turns
                        // hollow and gray. Otherwise it sends YES and the icon turns filled and
                        // theme-colored. Either way the icon changes before the server answers.
                        bodyParams.bookmark = "No";
                        exhibitorHolder.bookmarkIcon.setColorFilter(ContextCompat.getColor(exhibitorAdapter.context, R.color.unbookmark));
                        exhibitorHolder.bookmarkIcon.setImageDrawable(exhibitorAdapter.activity.getResources().getDrawable(R.drawable.bookmark_hollow));
                        exhibitorHolder.bookmarkIcon.setSelected(false);
                    } else {
                        bodyParams.bookmark = "YES";
                        exhibitorHolder.bookmarkIcon.setColorFilter(Color.parseColor(exhibitorAdapter.helper.getPref(Utility.THEME_COLOR)));
                        exhibitorHolder.bookmarkIcon.setImageDrawable(exhibitorAdapter.activity.getResources().getDrawable(R.drawable.bookmark_filled));
                        exhibitorHolder.bookmarkIcon.setSelected(true);
                    }
                    // initUserCalls is called on the shared client before every toggle request.
                    exhibitorAdapter.apiManager.initUserCalls();
                    exhibitorAdapter.apiManager.toggleBookmarkEvent(exhibitorAdapter.activity, bodyParams, new BookmarkResponseCallback(this, bodyParams));
                }
            } else {
                // A user who is not logged in is sent to LoginActivity instead, and no request is
                // made.
                Intent loginIntent = new Intent(exhibitorAdapter.activity, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginIntent.putExtra("camefrom", "HeaderTabSingleFragment");
                exhibitorAdapter.context.startActivity(loginIntent);
            }
        } else {
            // The toast is attached to the first child of the activity's content view.
            ViewGroup view = (ViewGroup) ((ViewGroup) exhibitorAdapter.activity.findViewById(android.R.id.content)).getChildAt(0);
            exhibitorAdapter.helper.showToast(view, exhibitorAdapter.context.getResources().getString(R.string.internet_err));
        }

    }
}
