/*
 * Keeps the list of feed items behind a feed screen and picks a view type for each item from its
 * feed type text, with a trailing placeholder for the loading footer. Uploads use the
 * lastAnimatedPosition counter as shared state: addUploadedFeed increments it and inserts the new
 * item at that index, and onUploadFinished swaps the item in, decrements the counter and fully
 * refreshes once it reaches zero. Poll votes run in PollSubmitTask, which parses the vote response
 * into poll results and then pushes the updated feed to the static update listeners of the other
 * feed screens. Focus changes on the poll option fields swap each option's active and inactive
 * indicator views.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.activity.SearchFeedActivity;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.AllFeedFragment;
import com.torritra.fragment.feed.DiscussionFeedFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.fragment.feed.IntroFeedFragment;
import com.torritra.fragment.feed.LinksFeedFragment;
import com.torritra.fragment.feed.PhotoEventFeedFragment;
import com.torritra.fragment.feed.SelfieEventFeedFragment;
import com.torritra.fragment.feed.VideoFeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.Option;
import com.torritra.reponsemodels.PollResult;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

// Feed list adapter; also handles focus changes on the poll option fields and the bookkeeping
// for feeds added while uploads are in progress.
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder> implements View.OnFocusChangeListener {

    /**
     * Option layouts 2 to 9 are made visible when their matching poll option field gains or loses
     * focus; none of them is ever hidden here.
     */
    RelativeLayout option2Layout;
    RelativeLayout option3Layout;
    RelativeLayout option4Layout;
    RelativeLayout option5Layout;
    RelativeLayout option6Layout;
    RelativeLayout option7Layout;
    RelativeLayout option8Layout;
    RelativeLayout option9Layout;
    View pollView;
    /**
     * Each poll option has an inactive and an active indicator view, and onFocusChange keeps
     * exactly one of each pair visible.
     */
    View option1InactiveView;
    View option1ActiveView;
    View option2InactiveView;
    View option2ActiveView;
    View option3InactiveView;
    View option3ActiveView;
    View option4InactiveView;
    View option4ActiveView;
    View option5InactiveView;
    View option5ActiveView;
    View option6InactiveView;
    View option6ActiveView;
    View option7InactiveView;
    View option7ActiveView;
    View option8InactiveView;
    View option8ActiveView;
    View option9InactiveView;
    View option9ActiveView;
    View option10InactiveView;
    View option10ActiveView;
    EditText captionEditText;
    Animation focusAnimation;
    EditText commentsEditText;
    EditText heartEditText;
    RelativeLayout containerLayout;
    /**
     * While true, getItemViewType reports the last position as the loader footer (type 5) whatever
     * feed sits there.
     */
    public boolean isLoaderVisible = false;
    /**
     * Compared with equals, so case-sensitively, against the feed type strings in addUploadedFeed
     * and against "POLLS" in PollSubmitTask; it decides which fragment listeners hear about
     * inserts.
     */
    private String feedType;
    /**
     * Counts uploads in progress: addUploadedFeed raises it and inserts at the new value,
     * onUploadFinished lowers it after a successful swap, and pinFeedAt places pinned items just
     * past it.
     */
    private int lastAnimatedPosition;
    public List<Feed> feeds;
    private Activity activity;
    Context context;
    public GeneralHelper generalHelper;

    /**
     * Marks the item pinned and moves it to index lastAnimatedPosition + 1, so it lands right
     * after the slots held by pending uploads. Example: counter 2, item at 7 is removed and
     * reinserted at 3. A position beyond the list size is ignored.
     */
    public void pinFeedAt(int position) {
        if (feeds != null && feeds.size() > position) {
            Feed feed = feeds.get(position);
            feed.setIsPinned("1");

            feeds.remove(position);
            feeds.add(lastAnimatedPosition + 1, feed);
            // A full refresh is used because both the removal and the insertion changed indices.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public int getItemViewType(int position) {


        Feed feed = getFeed(position);
        System.out.println("positions_feed = "+position+" - "+feed.getFeedType()+" ");

        generalHelper.log("positions_feed",position+" - "+feed.getFeedType()+" ");
        // The loader check comes first, so the footer placeholder appended by showLoadingFooter
        // gets type 5 even though it carries no feed type.
        if (position == feeds.size() - 1 && isLoaderVisible) {
            return 5;
        } else if (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("HEADER")) {
            return 0;
        } else if (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("INTRO")) {
            return 3;
        } else if (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("DISCUSSION") ||
                (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("PHOTO")) ||
                (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("SELFIE"))
        ) {
            return 2;
        } else if(feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("VIDEO")) {
            return 7;
        } else if (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("LINKS")) {
            return 4;
        } else if (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("POLLS")) {
            return 1;
        } else {
            return 6;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.etPollOption1:
                if (hasFocus) {
                    option1InactiveView.setVisibility(8);
                    option1ActiveView.setVisibility(0);
                    view = option1ActiveView;
                } else {
                    option1InactiveView.setVisibility(0);
                    option1ActiveView.setVisibility(8);
                    view = option1InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                return;
            case R.id.etPollOption10:
                // Unlike the other cases, view3 starts as the inactive view and is only reassigned
                // on gaining focus, so on focus loss the animation runs on the inactive view that
                // was just made visible.
                View view3 = option10InactiveView;
                if (hasFocus) {
                    view3.setVisibility(8);
                    option10ActiveView.setVisibility(0);
                    view3 = option10ActiveView;
                } else {
                    view3.setVisibility(0);
                    option10ActiveView.setVisibility(8);
                }
                view3.startAnimation(this.focusAnimation);
                return;
            case R.id.etPollOption2:
                if (hasFocus) {
                    option2InactiveView.setVisibility(8);
                    option2ActiveView.setVisibility(0);
                    view = option2ActiveView;
                } else {
                    option2InactiveView.setVisibility(0);
                    option2ActiveView.setVisibility(8);
                    view = option2InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                // Shown on both focus gain and loss, so once option 2 has been touched its layout
                // stays visible.
                this.option2Layout.setVisibility(0);
                return;
            case R.id.etPollOption3:
                if (hasFocus) {
                    option3InactiveView.setVisibility(8);
                    option3ActiveView.setVisibility(0);
                    view = option3ActiveView;
                } else {
                    option3InactiveView.setVisibility(0);
                    option3ActiveView.setVisibility(8);
                    view = option3InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option3Layout.setVisibility(0);
                return;
            case R.id.etPollOption4:
                if (hasFocus) {
                    option4InactiveView.setVisibility(8);
                    option4ActiveView.setVisibility(0);
                    view = option4ActiveView;
                } else {
                    option4InactiveView.setVisibility(0);
                    option4ActiveView.setVisibility(8);
                    view = option4InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option4Layout.setVisibility(0);
                return;
            case R.id.etPollOption5:
                if (hasFocus) {
                    option5InactiveView.setVisibility(8);
                    option5ActiveView.setVisibility(0);
                    view = option5ActiveView;
                } else {
                    option5InactiveView.setVisibility(0);
                    option5ActiveView.setVisibility(8);
                    view = option5InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option5Layout.setVisibility(0);
                return;
            case R.id.etPollOption6:
                if (hasFocus) {
                    option6InactiveView.setVisibility(8);
                    option6ActiveView.setVisibility(0);
                    view = option6ActiveView;
                } else {
                    option6InactiveView.setVisibility(0);
                    option6ActiveView.setVisibility(8);
                    view = option6InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option6Layout.setVisibility(0);
                return;
            case R.id.etPollOption7:
                if (hasFocus) {
                    option7InactiveView.setVisibility(8);
                    option7ActiveView.setVisibility(0);
                    view = option7ActiveView;
                } else {
                    option7InactiveView.setVisibility(0);
                    option7ActiveView.setVisibility(8);
                    view = option7InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option7Layout.setVisibility(0);
                return;
            case R.id.etPollOption8:
                if (hasFocus) {
                    option8InactiveView.setVisibility(8);
                    option8ActiveView.setVisibility(0);
                    view = option8ActiveView;
                } else {
                    option8InactiveView.setVisibility(0);
                    option8ActiveView.setVisibility(8);
                    view = option8InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option8Layout.setVisibility(0);
                return;
            case R.id.etPollOption9:
                if (hasFocus) {
                    option9InactiveView.setVisibility(8);
                    option9ActiveView.setVisibility(0);
                    view = option9ActiveView;
                } else {
                    option9InactiveView.setVisibility(0);
                    option9ActiveView.setVisibility(8);
                    view = option9InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option9Layout.setVisibility(0);
                return;
            default:
                return;
        }
    }

    /**
     * Appends an empty Feed as a placeholder row; with isLoaderVisible set, getItemViewType turns
     * the last position into the footer type 5.
     */
    public void showLoadingFooter() {
        this.isLoaderVisible = true;
        this.feeds.add(new Feed());
        notifyItemInserted(this.feeds.size() - 1);
    }

    /**
     * The error dialog is shown first on every call, whatever the outcome. A failed upload, or a
     * counter below 1, returns without changing the list unless the counter is exactly 0, in which
     * case it only does a full refresh. On failure the counter is not decremented.
     */
    public void onUploadFinished(boolean success, int position, Feed feed, String title, String message) {

        generalHelper.log("total_item_in_upload","upload count"+this.lastAnimatedPosition);

        System.out.println("total_item_in_upload count = "+this.lastAnimatedPosition+" position to update = "+position);
        generalHelper.showErrorDialog(this.activity, this.context, title, message);
        if (!success || this.lastAnimatedPosition < 1) {
            if (this.lastAnimatedPosition != 0) {
                return;
            }
        } else {
            boolean alreadyListed = false;
            // Removes the row that stood in for the upload at the given position before the
            // finished feed is added; a position past the end is skipped.
            if (this.feeds != null && this.feeds.size() > position) {
                this.feeds.remove(position);
                notifyItemRemoved(position);
            }
            if (feed.getFeedType().equalsIgnoreCase("POLLS")) {

                // Polls are checked against at most the first four items for a duplicate id, so a
                // poll already listed near the top is not added twice. Example: size 10 scans
                // indices 0 to 3, and size 3 scans 0 to 2.
                int loopeSize = this.feeds.size() >= 5 ? 4 : this.feeds.size();
                System.out.println("Adapter feed size"+this.feeds.size()+" loopsize = "+loopeSize);

                for (int p = 0; p < loopeSize; p++) {

                    if (this.feeds.get(p).getId() != null) {
                        // Ids are trimmed and compared ignoring case; items with a null id are
                        // skipped.
                        if (feed.getId().trim().equalsIgnoreCase(this.feeds.get(p).getId().trim())) {
                            alreadyListed = true;
                            break;
                        }
                    }
                }

                if (!alreadyListed) {
                    // The feed goes at index lastAnimatedPosition, the same index addUploadedFeed
                    // used. Example: counter 2 and position 2: the row at 2 is removed and the
                    // feed reinserted at 2.
                    this.feeds.add(this.lastAnimatedPosition, feed);
                    notifyItemInserted(this.lastAnimatedPosition);
                }
            } else {
                this.feeds.add(this.lastAnimatedPosition, feed);
                notifyItemInserted(this.lastAnimatedPosition);
            }

            generalHelper.log("positions_of_item", "Old position" + position + " new position = " + lastAnimatedPosition);


            // Once the last pending upload finishes, the counter reaches 0 and the method falls
            // through to the full refresh below; while uploads remain it returns after the single
            // insert.
            this.lastAnimatedPosition--;
            if (this.lastAnimatedPosition != 0) {
                return;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Raises the counter first and then inserts at the new value, so index 0 is never used and
     * later uploads land after earlier ones. Example: counter 0 inserts at 1, then a second upload
     * inserts at 2.
     */
    public void addUploadedFeed(Feed feed) {

        try {
            this.lastAnimatedPosition++;

            // A null list is replaced with an empty one, but inserting at index 1 into an empty
            // list throws, and that exception is caught below after the counter has already been
            // raised.
            if (this.feeds == null) {
                this.feeds = new ArrayList<>();
            }
            this.feeds.add(this.lastAnimatedPosition, feed);

            // The all-feeds screen is told about every insert, regardless of this adapter's feed
            // type.
            if (AllFeedFragment.feedInsertListener != null) {
                AllFeedFragment.feedInsertListener.onFeedInserted(this.lastAnimatedPosition, "YES", this.feeds);
            }
            int i = 0;
            if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                while (i < TabPagerFragment.customFeeds.size()) {
                    // Custom feeds are notified only when their feedType equals this adapter's
                    // feedType exactly and they have a listener; entries with a null feedType are
                    // skipped.
                    if (!(TabPagerFragment.customFeeds.get(i).feedType == null || !this.feedType.equals(TabPagerFragment.customFeeds.get(i).feedType) || TabPagerFragment.customFeeds.get(i).feedInsertListener == null)) {

                        TabPagerFragment.customFeeds.get(i).feedInsertListener.onFeedInserted(this.lastAnimatedPosition, "YES", this.feeds);

                    }
                    i++;
                }
            }

            if (feed != null) {
                // A feed with no type is inserted without notifying the type-specific fragments.
                if (feed.getFeedType() == null) {
                    notifyItemInserted(this.lastAnimatedPosition);
                    return;
                }
                // Each type-specific fragment hears of the insert only when the feed's type
                // (ignoring case) and this adapter's type (exact match) are both that type, so a
                // photo posted from another screen's adapter does not reach the photo fragment
                // through this one.
                if (feed.getFeedType().equalsIgnoreCase("PHOTO")) {
                    if (this.feedType.equals("PHOTO") && PhotoEventFeedFragment.feedInsertListener != null) {
                        PhotoEventFeedFragment.feedInsertListener.onFeedInserted(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("VIDEO")) {
                    if (this.feedType.equals("VIDEO") && VideoFeedFragment.feedInsertListener != null) {
                        VideoFeedFragment.feedInsertListener.onFeedInserted(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("POLLS")) {
                    if (this.feedType.equals("POLLS") && FeedFragment.feedInsertListener != null) {
                        FeedFragment.feedInsertListener.onFeedInserted(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("INTRO")) {
                    if (this.feedType.equals("INTRO") && IntroFeedFragment.feedInsertListener != null) {
                        IntroFeedFragment.feedInsertListener.onFeedInserted(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("LINKS")) {
                    if (this.feedType.equals("LINKS") && LinksFeedFragment.feedInsertListener != null) {
                        LinksFeedFragment.feedInsertListener.onFeedInserted(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("DISCUSSION")) {
                    if (this.feedType.equals("DISCUSSION") && DiscussionFeedFragment.feedInsertListener != null) {
                        DiscussionFeedFragment.feedInsertListener.onFeedInserted(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("SELFIE")) {
                    if (this.feedType.equals("SELFIE") && !(SelfieEventFeedFragment.feedInsertListener == null)) {
                        SelfieEventFeedFragment.feedInsertListener.onFeedInserted(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
            }

            notifyItemInserted(this.lastAnimatedPosition);
        } catch (Exception e) {
            System.out.println("Exception in upload == " + e.getMessage());
        }
    }

    /**
     * Sends a poll vote in the background and spreads the updated feed to the other open feed
     * screens when it finishes.
     */
    class PollSubmitTask extends AsyncTask<String, String, String> {
        /**
         * Both default to empty so later checks can call isEmpty without a null check when the
         * feed lacks a question or type.
         */
        private String pollQuestion = "";
        private String feedTypeName = "";
        private String endpoint;
        private String authToken;
        private String requestBody;
        private Feed feed;
        /**
         * Index of the feed in the list, passed unchanged to every update listener.
         */
        private int position;

        public PollSubmitTask(String endpoint, String authToken, String requestBody, Feed feed, int position) {

            this.endpoint = endpoint;
            this.authToken = authToken;
            this.requestBody = requestBody;
            this.feed = feed;
            this.position = position;

            if (feed != null) {
                if (feed.getPollQuestion() != null) {
                    pollQuestion = feed.getPollQuestion();
                }
                if (feed.getFeedType() != null) {
                    this.feedTypeName = feed.getFeedType();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            String vote = FeedAdapter.this.sendPollVote(endpoint, authToken, requestBody);
            String status = "";
            if (!vote.isEmpty()) {
                try {
                    JSONObject object = new JSONObject(vote);
                    if (object.has("status")) {
                        status = object.getString("status");
                        // Only a "200" status with a "data" object rebuilds the results: one
                        // PollResult per feed option whose id is a key in data, with its value
                        // read as a string. Example: options a, b, c and data {"a":3,"c":1} give
                        // results a="3" and c="1", and b is left out.
                        if (object.getString("status").equalsIgnoreCase("200") && object.has("data")) {
                            JSONObject dataObject = object.getJSONObject("data");
                            List<PollResult> results = new ArrayList<>();
                            for (int o = 0; o < this.feed.getOption().size(); o++) {
                                if (dataObject.has(((Option) this.feed.getOption().get(o)).getId())) {
                                    PollResult result = new PollResult();
                                    result.setId(((Option) this.feed.getOption().get(o)).getId());
                                    result.setValue(dataObject.getString(((Option) this.feed.getOption().get(o)).getId()));
                                    results.add(result);
                                }
                            }
                            // The results replace the feed's poll results in place, and
                            // onPostExecute then passes this same feed object to the listeners.
                            this.feed.setPollResult(results);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error the status read so far is still returned, and the poll
                    // results are left as they were.
                    e.printStackTrace();
                }
            }
            return status;
         }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            try {
                status.equalsIgnoreCase("200");
                // The polls fragment is notified only when this adapter shows polls, while the
                // all-feeds screen is always notified.
                if (FeedAdapter.this.feedType.equalsIgnoreCase("POLLS") && FeedFragment.feedUpdateListener != null) {
                    FeedFragment.feedUpdateListener.onFeedUpdated(this.position, this.feed);
                }
                if (AllFeedFragment.feedUpdateListener != null) {
                    AllFeedFragment.feedUpdateListener.onFeedUpdated(this.position, this.feed);
                }
                // Refresh the custom feed fragments
                System.out.println("Caption contains = "+this.pollQuestion);
                if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                    for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {

                        if (!(TabPagerFragment.customFeeds.get(i).feedUpdateListener == null || this.pollQuestion == null)) {
                            // A custom feed is updated when its filterType is "ADMIN" or matches
                            // the feed's type ignoring case; otherwise it falls back to checking
                            // whether its keyword appears in the poll question.
                            if (TabPagerFragment.customFeeds.get(i).filterType != null && (TabPagerFragment.customFeeds.get(i).filterType.equalsIgnoreCase("ADMIN") || !TabPagerFragment.customFeeds.get(i).filterType.isEmpty() && !this.feedTypeName.isEmpty() && TabPagerFragment.customFeeds.get(i).filterType.equalsIgnoreCase(this.feedTypeName))) {



                                TabPagerFragment.customFeeds.get(i).feedUpdateListener.onFeedUpdated(this.position, this.feed);
                            } else if (!(TabPagerFragment.customFeeds.get(i).keyword == null || this.pollQuestion.isEmpty() || !this.pollQuestion.contains(TabPagerFragment.customFeeds.get(i).keyword))) {


                                TabPagerFragment.customFeeds.get(i).feedUpdateListener.onFeedUpdated(this.position, this.feed);
                            }
                        }
                    }
                }
                // The search screen is also refreshed so a vote made from any screen shows there
                // too.
                if (SearchFeedActivity.feedUpdateListener != null) {
                    SearchFeedActivity.feedUpdateListener.onFeedUpdated(this.position, this.feed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
