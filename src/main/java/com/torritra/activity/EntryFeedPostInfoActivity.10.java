package com.torritra.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.fragment.feed.FeedListFragment;
import com.torritra.g.FeedActionListener;
import com.torritra.g.FeedHostListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.Option;
import com.torritra.reponsemodels.PollResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {

    private WrapContentLinearLayoutManager layoutManager;
    private ProgressBar progressBar2;
    private RadioGroup pollRadioGroup;

    private TextView titleText, descText;
    private TwoLevelCircularProgressBar circularProgress;
    private EditText commentInput;
    private TextView commentCountText;
    private Activity activity;

    private String feedId, creatorId, feedTitle, description;
    private String pollEndText;
    private String cachedLabel ;
    private LinearLayout pollOptionsLayout;

    private int attendeeCanComment;


    private GeneralHelper obj;
    boolean pollClosed = false;
    private String feedType = "";
    private String contentType = "";

    // Resume Activity
    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.setLocale(this);
    }


    // Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_feed_detail, menu);

        MenuItem item_delete_post = menu.findItem(R.id.action_delete);
        MenuItem item_report_post = menu.findItem(R.id.action_report);
        MenuItem item_pin_unpin_post = menu.findItem(R.id.action_pin_post);
        MenuItem item_share = menu.findItem(R.id.action_share);

        // Report and pin are always hidden here, so their cases below are reachable only if this
        // changes.
        item_report_post.setVisible(false);
        item_pin_unpin_post.setVisible(false );

        // Only the post's creator, or anyone for a VIDEO post, gets a menu; creatorId, feedType
        // and cachedLabel must be non-null before the menu is built.
        if (creatorId.equalsIgnoreCase(obj.getPreference(Utility.PREF_USER_ID))||feedType.equalsIgnoreCase("VIDEO")) {
            if (feedType.equalsIgnoreCase("VIDEO")){
                item_share.setVisible(true );
            } else {
                item_share.setVisible(false );
            }
            // An ENDED post shows no menu at all, not even share, because returning false keeps
            // Android from displaying it.
            if (cachedLabel.equalsIgnoreCase("ENDED")){
                return false;
            }
            item_delete_post.setVisible(true );
            return super.onCreateOptionsMenu(menu);
        }

        // Everyone else sees no menu.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_delete:

                showDeletePostDialog();
                break;

            case R.id.action_report:

                showReportDialog();
                break;

            case R.id.action_pin_post:

                togglePinPost(feedId, feedTitle);
                break;

            case R.id.action_share:

                shareFeed ();
                break;

        }
        // The chosen action runs first, then the default handling still runs for every item.
        return super.onOptionsItemSelected(item);
    }


    //Poll Result Load
    class PollResultsLoader extends AsyncTask<String, String, String>
        {
            private Feed feed;
            private String baseUrl, feedId, userId;
            private int position;

            public PollResultsLoader(String baseUrl, String feedId, String userId, Feed model, int position){
                this.baseUrl = baseUrl;
                this.feedId = feedId;
                this.userId = userId;
                this.feed = model;
                this.position = position;
            }

            @Override
            protected String doInBackground(String... strings) {
                String jsonString = votePoll(baseUrl, feedId, userId);
                // An empty response skips parsing but is still passed on, so the poll is redrawn
                // with its previous results.
                if(!jsonString.isEmpty()){
                    try {
                        JSONObject rootJsonObj = new JSONObject(jsonString);

                        if (rootJsonObj.has("status")) {
                            rootJsonObj.getString("status");

                            // Status arrives as a string, so it is compared with "200" as text.
                            if (rootJsonObj.getString("status").equalsIgnoreCase("200")) {
                                if (rootJsonObj.has("data")) {
                                    JSONObject dataJsonObj = rootJsonObj.getJSONObject("data");
                                    List<PollResult> resultArrayList = new ArrayList<>();
                                    // Results follow the feed's option order, and options whose id
                                    // is missing from "data" get no entry.
                                    for(int i= 0; i< feed.getOption().size(); i++ ){
                                        if(dataJsonObj.has(((Option) feed.getOption().get(i)).getId()))
                                        {
                                            PollResult result = new PollResult();
                                            result.setId(((Option) feed.getOption().get(i)).getId());
                                            result.setValue(dataJsonObj.getString(((Option) feed.getOption().get(i)).getId()));
                                            resultArrayList.add(result);
                                        }

                                    }
                                    // The list is set only after the loop finishes, so a JSON
                                    // error partway through leaves the earlier results in place.
                                    feed.setPollResult(resultArrayList);
                                }
                            }
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                return jsonString;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Only "RADIO" polls use the radio group; every other poll type uses the option
                // layout, and the unused view is hidden.
                if(feed.getPollType().equalsIgnoreCase("RADIO")){
                    pollOptionsLayout.setVisibility(View.GONE );
                    pollRadioGroup.setVisibility(View.VISIBLE );
                    populatePollOptions(feed, pollRadioGroup,pollClosed, position);
                }else{
                    pollOptionsLayout.setVisibility(View.VISIBLE );
                    pollRadioGroup.setVisibility(View.GONE );
                    populateOptions(feed,pollOptionsLayout , pollClosed, position);
                }

                // Every registered list gets the same position and Feed object, so each one shows
                // the new results without reloading.
                if(FeedFragment.updateListener != null) {
                    FeedFragment.updateListener.onFeedUpdated(position, feed);
                }
                if(FeedListFragment.updateListener != null) {
                    FeedListFragment.updateListener.onFeedUpdated(position, feed);
                }
                if(TabPagerFragment.feedTabs !=null) {
                    if( TabPagerFragment.feedTabs .size() > 0) {
                        for (int i = 0; i < TabPagerFragment.feedTabs .size(); i++) {
                            if (TabPagerFragment.feedTabs .get(i).updateListener != null) {
                                TabPagerFragment.feedTabs .get(i).updateListener.onFeedUpdated(position, feed);
                            }
                        }
                    }
                }

            }
        }
}
