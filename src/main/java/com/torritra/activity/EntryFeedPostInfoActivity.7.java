package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.AllFeedFragment;
import com.torritra.fragment.feed.DiscussionFragment;
import com.torritra.fragment.feed.IntroFragment;
import com.torritra.fragment.feed.LinksFragment;
import com.torritra.fragment.feed.PhotoFragment;
import com.torritra.fragment.feed.PollsFragment;
import com.torritra.fragment.feed.SelfieFragment;
import com.torritra.fragment.feed.VideoFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listeners.FeedActionListener;
import com.torritra.listeners.FeedHostListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one feed post. It relays live poll updates, like toggles and pin changes back
 * to the list fragments through their static listeners, passing feedPosition so the list can find
 * the row.
 */
public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {

    private ImageView vp_img_like;
    private Feed feed;
    private RadioGroup pollRadioGroup;
    private TextView emptyText;
    private LinearLayout pollOptionsLayout;
    private ImageView img_download;
    private RequestOptions requestOptions;
    private Activity activity;
    private Context context;
    private ProgressBar progressBar;
    private ApiClient2 retrofitClient;
    private GeneralHelper generalHelper;
    private TextView captionText;
    private TwoLevelCircularProgressBar circularprogressbar;
    private Toolbar toolbar;
    private TextView postByText;
    private TextView titleText;
    private EditText commentEt;
    private LoadingDialog appProgressDialog;
    private TextView descText;
    private TextView commentCount;
    boolean pollClosed = false;
    private String feedType = "";
    private String likeCount = "0";
    private int listIndex = 0;
    /**
     * Stays -1 unless set, and listeners then receive -1 as the position.
     */
    private int feedPosition = -1;
    private String pollStatus = "";
    private String tag = "";
    private String description;
    private String adminpinned;
    private String cameFromScreen;
    private String pollVisibility;


    @Override
    public void onSocketEvent(String eventName,JSONObject jsonObject) {

        // Updated poll results for the shown feed
        if (eventName.equalsIgnoreCase(Utility.POLL_RESULT_EVENT)) {

            // Events without an "_id" cannot be matched to a feed and are ignored.
            if (jsonObject == null || !jsonObject.has("_id"))
                return;

            try {

                final String feedId = jsonObject.getString("_id");

                if (feed != null) {

                    // Ids are compared case-insensitively, so an update for any other post is
                    // dropped.
                    if (feed.getId() != null && feed.getId().equalsIgnoreCase(feedId)) {

                        if (jsonObject.has("result")) {

                            JSONObject obj = jsonObject.getJSONObject("result");

                            // Only options whose id appears in "result" get a new value; the rest
                            // keep their previous value.
                            for (int i = 0; i < feed.getPollResult().size(); i++) {
                                if (obj.has(feed.getPollResult().get(i).getId())) {
                                    feed.getPollResult().get(i).setValue(obj.getString(feed.getPollResult().get(i).getId()));
                                }
                            }
                        }

                        // The view changes and listener calls below are posted to the UI thread,
                        // because they touch views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A poll type of "RADIO" in any case uses the radio group; a null
                                // or other type uses the option layout. The other container is
                                // hidden so only one shows.
                                if(  feed.getPollType() != null && feed.getPollType().equalsIgnoreCase("RADIO") ){
                                    pollOptionsLayout.setVisibility(View.GONE);
                                    pollRadioGroup.setVisibility(View.VISIBLE);
                                    populatePollOptions(feed, pollRadioGroup,pollClosed,feedPosition);
                                }else {
                                    pollOptionsLayout.setVisibility(View.VISIBLE);
                                    pollRadioGroup.setVisibility(View.GONE);
                                    populateOptions(feed, pollOptionsLayout,pollClosed,feedPosition);
                                }

                                if (PollsFragment.feedUpdateListener != null)
                                    PollsFragment.feedUpdateListener.onFeedUpdated(feedPosition, feed);

                                if (AllFeedFragment.updateListener != null)
                                    AllFeedFragment.updateListener.onFeedUpdated(feedPosition, feed);

                                // Every tab pager that has a listener gets the same position and
                                // feed; a null or empty list is skipped.
                                if(TabPagerFragment.tabPagers!=null){
                                    if (TabPagerFragment.tabPagers.size() > 0) {
                                        for (int i = 0; i < TabPagerFragment.tabPagers.size(); i++) {
                                            if (TabPagerFragment.tabPagers.get(i).updateListener != null) {
                                                TabPagerFragment.tabPagers.get(i).updateListener.onFeedUpdated(feedPosition, feed);
                                            }
                                        }
                                    }
                                }
                            }
                        });

                    }
                }


            } catch (JSONException e) {
                // On malformed JSON the event is dropped. Values already copied into the feed
                // before the failure stay, but the screen is not redrawn.
                e.printStackTrace();
            }

        }
        // The shown poll was removed
        else if (eventName.equalsIgnoreCase(Utility.POLL_DELETE_EVENT)) {
            // Delete events carry the id under "response"/"poll_id", unlike result events.
            if (jsonObject == null || !jsonObject.has("response"))
                return;

            try {
                JSONObject obj = jsonObject.getJSONObject("response");

                if (obj.has("poll_id")) {
                    String feedId = obj.getString("poll_id");

                    if (feed != null) {
                        if (feed.getId() != null && feed.getId().equalsIgnoreCase(feedId)) {
                            finish();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Does nothing, and shows nothing, when offline. Only a 200 response changes the counter; a
     * null response is ignored.
     */
    public void toggleFeedLike(final String type, final Button txt, final TextView count, String contentId, String mLike) {

        if (NetworkUtil.isConnected(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = contentId;
            bodyParameterClass.isLike = mLike;

            retrofitClient.postRequest(activity,"like_contest_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onResponse(MainResponse response) {

                    if(response != null ) {

                        if (response.getStatus() == 200) {

                            int likess;
                            // Holds the updated like count once the counter has been changed
                            String alllike = "0";

                            // The current count is taken from likeCount if the shown text matches
                            // it, else from feed.getLikes() if that matches. If neither matches,
                            // counting starts from "0".
                            if (mLike.equals("YES")) {

                                // An empty counter is reset to "00" and not incremented; text
                                // containing "-" is left as is.
                                if (count.getText().toString().trim().equals("")) {
                                    count.setText(generalHelper.formatTwoDigitsLocalized("00"));
                                } else if (!count.getText().toString().trim().contains("-")) {

                                    if (likeCount.isEmpty() || !count.getText().toString().equals(generalHelper.formatTwoDigitsLocalized("" + likeCount))) {
                                        if (feed != null && feed.getLikes() != null && !feed.getLikes().isEmpty() && count.getText().toString().equals(generalHelper.formatTwoDigitsLocalized(feed.getLikes()))) {
                                            alllike = feed.getLikes();
                                        }
                                    } else {
                                        alllike = likeCount;
                                    }

                                    // The result is zero-padded to two digits, e.g. likeCount "7"
                                    // gives "08" and "9" gives "10".
                                    likess = Integer.parseInt(alllike.trim());
                                    int addLike1 = likess + 1;
                                    if (String.valueOf(addLike1).length() == 1) {
                                        alllike = new StringBuilder().append("0").append(String.valueOf(likess + 1)).toString();
                                    } else {
                                        alllike = String.valueOf(likess + 1);
                                    }
                                    count.setText(generalHelper.formatTwoDigitsLocalized(alllike));
                                }
                            } else {

                                // An empty or "0" counter is shown as "00" instead of going
                                // negative.
                                if (!count.getText().toString().trim().equals("") && !count.getText().toString().trim().equals("0")) {
                                    if (!count.getText().toString().trim().contains("-")) {

                                        if (likeCount.isEmpty() || !count.getText().toString().equals(generalHelper.formatTwoDigitsLocalized("" + likeCount))) {
                                            if (feed != null && feed.getLikes() != null && !feed.getLikes().isEmpty() && count.getText().toString().equals(generalHelper.formatTwoDigitsLocalized(feed.getLikes()))) {
                                                alllike = feed.getLikes();
                                            }
                                        } else {
                                            alllike = likeCount;
                                        }

                                        likess = Integer.parseInt(alllike.trim());
                                        int addLike1 = likess - 1;
                                        if (String.valueOf(addLike1).length() == 1) {
                                            // The decrement is only shown when the displayed
                                            // number minus one is still non-negative. For example,
                                            // a base of "10" gives "09".
                                            if (Integer.parseInt(count.getText().toString().trim()) - 1 >= 0) {
                                                alllike = new StringBuilder().append("0").append(String.valueOf(likess - 1)).toString();
                                                count.setText(generalHelper.formatTwoDigitsLocalized(alllike));
                                            }
                                        } else if (Integer.parseInt(count.getText().toString().trim()) - 1 >= 0) {
                                            alllike = String.valueOf(likess - 1);
                                            count.setText(generalHelper.formatTwoDigitsLocalized(alllike));
                                        }
                                    }
                                } else {
                                    count.setText(generalHelper.formatTwoDigitsLocalized("00"));
                                }

                            }

                            String likeAction = mLike.equals("YES") ? "like_add" : "like_remove";

                            // Only the heart type stores the new count. Parsing drops the padding,
                            // so "08" is saved on the feed as "8".
                            if (type.equals("heart")) {

                                int likeint = Integer.parseInt(alllike);
                                likeCount = alllike;
                                feed.setLikes("" + likeint);
                            }

                            // The contest post screen is told whether a like was added or removed,
                            // with the updated feed.
                            if (ContestFeedPostActivity.activeListener != null)
                                ContestFeedPostActivity.activeListener.onFeedAction(feedPosition, "", likeAction, feed);


                        } else {
                            generalHelper.showErrorDialog(activity, context,"" + response.getStatus(), "" + response.getMessage());
                        }



                    }

                }

                // Puts the control back to the state before the toggle. A failed like ("YES")
                // shows the unliked look; a failed unlike shows the liked, themed look.
                @Override
                public void onError(String error) {

                    if (type.equals("interest")) {
                        if (bodyParameterClass.isLike.equals("YES")) {
                            GradientDrawable bgShape = (GradientDrawable)txt.getBackground();
                            bgShape.setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            txt.setText(getResources().getString(R.string.i_m_interested));

                        } else {
                            GradientDrawable bgShape = (GradientDrawable)txt.getBackground();
                            bgShape.setColor(context.getResources().getColor(R.color.disabled_button_color));
                            txt.setText(getResources().getString(R.string.interested));

                        }

                    } else {
                        if (bodyParameterClass.isLike.equals("YES")) {
                            vp_img_like.setImageResource(R.drawable.heart_grey);
                            vp_img_like.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                        } else {
                            vp_img_like.setImageResource(R.drawable.heart_red);
                            vp_img_like.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                        }
                    }


                }
            });
        }
    }

    /**
     * pinnedStatus and cameFromScreen must be non-null; equalsIgnoreCase is called on both.
     */
    public void togglePinPost(String feedId, String pinnedStatus) {

        if (NetworkUtil.isConnected(activity)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.feedType = feedType;

            // "1" or "YES" means the post is pinned now, so it gets unpinned
            String isPinned;
            // Any value other than "1" or "YES", such as "0", "NO" or empty, requests a pin.
            if (!pinnedStatus.equalsIgnoreCase("1")) {
                isPinned = "YES";
                if (pinnedStatus.equalsIgnoreCase("YES")) {
                    isPinned = "NO";
                }
            } else {
                isPinned = "NO";
            }
            bodyParameterClass.isPinned = isPinned;

            retrofitClient.postRequest(activity, "pin_post", bodyParameterClass, new ApiCallback() {
                @Override
                public void onResponse(MainResponse response) {

                    // getStatus() is unboxed in the comparison below, so a null status would
                    // throw; this check skips that case silently.
                    if (response != null && response.getStatus() != null) {

                        if (response.getStatus() == 200) {

                            if (response.getMessage() != null && !response.getMessage().equals("")) {
                                // The first child of the content frame is the root of this
                                // activity's layout, used as the anchor for the toast.
                                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                                ViewGroup vg = (ViewGroup) viewGroup.getChildAt(0);
                                generalHelper.showToast(vg, response.getMessage().trim());
                            }

                            // Records the state that was sent, since the server accepted it.
                            adminpinned = bodyParameterClass.isPinned;

                            // Only the fragment named by cameFromScreen (case-insensitive) is told
                            // to reposition the post. An unmatched screen name notifies no one.
                            if (cameFromScreen.equalsIgnoreCase("POLLS")) {
                                if (PollsFragment.actionListener != null)
                                    PollsFragment.actionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("LINKS")) {
                                if (LinksFragment.actionListener != null)
                                    LinksFragment.actionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("DISCUSSION")) {
                                if (DiscussionFragment.actionListener != null)
                                    DiscussionFragment.actionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("PHOTO")) {
                                if (PhotoFragment.actionListener != null)
                                    PhotoFragment.actionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("VIDEO")) {
                                if (VideoFragment.actionListener != null)
                                    VideoFragment.actionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("SELFIE")) {
                                if (SelfieFragment.actionListener != null)
                                    SelfieFragment.actionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("INTRO")) {
                                if (IntroFragment.actionListener != null)
                                    IntroFragment.actionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("AllFeed")) {
                                if (AllFeedFragment.actionListener != null)
                                    AllFeedFragment.actionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            }

                            // Closes the screen only after a successful change; on error or
                            // failure it stays open.
                            finish();

                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                    ViewGroup vg = (ViewGroup) viewGroup.getChildAt(0);
                    generalHelper.showToast(vg, getResources().getString(R.string.something_went_wrong_plz_try_again));
                }
            });
        } else {
            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup vg = (ViewGroup) viewGroup.getChildAt(0);
            generalHelper.showToast(vg, getResources().getString(R.string.internet_err));
        }
    }

}
