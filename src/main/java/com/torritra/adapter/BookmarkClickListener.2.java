/*
 * Handles taps on an exhibitor's bookmark icon. With a connection and a logged-in user, it flips
 * the icon at once and sends the new bookmark state to the server. Otherwise it opens login or
 * shows a no-internet toast. The current state is read from the icon's selected flag, not from the
 * model. The reply goes to BookmarkResponseCallback, which keeps a reference to this listener to
 * reach the adapter and holder.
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

class BookmarkClickListener implements View.OnClickListener {
    /**
     * The adapter and holder are kept so a click reads the exhibitor at the holder's current
     * adapter position, not the position at bind time.
     */
    final ExhibitorListAdapter adapter;
    final ExhibitorListAdapter.ExhibitorViewHolder holder;

    BookmarkClickListener(ExhibitorListAdapter adapter, ExhibitorListAdapter.ExhibitorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        //check internet connectivity
        if (NetworkUtil.isNetworkAvailable(adapter.context)) {
            //check if the user is logged in or not
            if (adapter.helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                //if user is logged in
                if (adapter.exhibitors.get(holder.getAdapterPosition()).getId() != null && !adapter.exhibitors.get(holder.getAdapterPosition()).getId().equals("")) {
                    // Requests are sent only for exhibitors with a non-empty id. The position goes
                    // as text in positionToUpdate so the callback can update the same list entry.
                    BodyParameterClass bodyParams = new BodyParameterClass(adapter.helper);
                    bodyParams.user_id = adapter.exhibitors.get(holder.getAdapterPosition()).getId() + "";
                    bodyParams.user_type = "EXHIBITOR";
                    bodyParams.positionToUpdate = holder.getAdapterPosition() + "";
                    //if already bookmarked
                    if (holder.bookmarkIcon.isSelected()) {
                        // Selected means bookmarked, so the request sends No and the icon turns
                        // hollow and gray. Otherwise it sends YES and the icon turns filled and
                        // theme-colored. Either way the icon changes before the server answers.
                        bodyParams.bookmark = "No";
                        holder.bookmarkIcon.setColorFilter(ContextCompat.getColor(adapter.context, R.color.unbookmark));
                        holder.bookmarkIcon.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.bookmark_hollow));
                        holder.bookmarkIcon.setSelected(false);
                    } else {
                        bodyParams.bookmark = "YES";
                        holder.bookmarkIcon.setColorFilter(Color.parseColor(adapter.helper.getPref(Utility.THEME_COLOR)));
                        holder.bookmarkIcon.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.bookmark_filled));
                        holder.bookmarkIcon.setSelected(true);
                    }
                    // initUserCalls is called on the shared client before every toggle request.
                    adapter.apiManager.initUserCalls();
                    adapter.apiManager.toggleBookmarkEvent(adapter.activity, bodyParams, new BookmarkResponseCallback(this, bodyParams));
                }
            } else {
                // A user who is not logged in is sent to LoginActivity instead, and no request is
                // made.
                Intent loginIntent = new Intent(adapter.activity, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginIntent.putExtra("camefrom", "HeaderTabSingleFragment");
                adapter.context.startActivity(loginIntent);
            }
        } else {
            // The toast is attached to the first child of the activity's content view.
            ViewGroup view = (ViewGroup) ((ViewGroup) adapter.activity.findViewById(android.R.id.content)).getChildAt(0);
            adapter.helper.showToast(view, adapter.context.getResources().getString(R.string.internet_err));
        }

    }
}
