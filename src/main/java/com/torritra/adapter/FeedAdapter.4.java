/*
 * RecyclerView adapter over a list of Feed items that handles the like and interest toggle, and
 * also offers helpers for parsing event date and time strings and playing an embedded video in a
 * WebView. toggleLike posts the change through ApiClient2. After a 200 response it pushes the same
 * like_add or like_remove action to the other feed lists through static listeners on the feed
 * fragments and on the tab pager's fragment list. When the request fails, it flips the stored like
 * state and the row's views back. The feeds, activity, context, generalHelper and apiClient fields
 * are shared by these methods and are dereferenced without null checks.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.AllFeedFragment;
import com.torritra.fragment.feed.DiscussionFeedFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.fragment.feed.FeedFragment2;
import com.torritra.fragment.feed.IntroFeedFragment;
import com.torritra.fragment.feed.LinksFeedFragment;
import com.torritra.fragment.feed.PhotoEventFeedFragment;
import com.torritra.fragment.feed.SelfieEventFeedFragment;
import com.torritra.fragment.feed.VideoFeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.webview.VideoChromeClient;
import com.torritra.helper.webview.VideoWebViewClient;
import com.torritra.ifp.R;
import com.torritra.listener.FeedActionListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONObject;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder> implements View.OnFocusChangeListener  {

    RelativeLayout contentLayout;
    RelativeLayout imageLayout;
    RelativeLayout fifthOptionLayout;
    RelativeLayout pollOptionLayout;
    View checkboxGroupLayout;
    View checkboxQuestionHeader;
    View currentFocusedView;
    View previousFocusedView;
    AppCompatCheckBox checkbox;
    EditText commentEditText;
    EditText heartEditText;
    EditText otherOptionEditText;
    RelativeLayout checkboxLayout;
    public JSONObject pollJson;
    private String fragmentName;
    /**
     * Public list that getFeed and the like callbacks index by adapter position; the callbacks
     * read it again when the response arrives.
     */
    public List<Feed> feeds;
    private Activity activity;
    Context context;
    /**
     * Supplies the stored preferences (time zone, theme colour), the video HTML and error display;
     * parseDateTime, loadWebVideo and toggleLike all use it.
     */
    public GeneralHelper generalHelper;
    private ApiClient2 apiClient;

    /**
     * Adds 0.5 before the int cast so positive values round to nearest: 3dp at density 1.5 gives
     * 4.5 + 0.5 = 5.0, so 5 px, while 10dp at 2.625 gives 26.75, which truncates to 26.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    /**
     * Returns the backing item itself, so edits to it are seen by the adapter; an out-of-range
     * position throws from List.get.
     */
    public Feed getFeed(int position) {
        return feeds.get(position);
    }


    /**
     * Joins the date and time with a space and parses the result as dd/MM/yyyy HH:mm, returning
     * epoch milliseconds for that wall-clock time in the stored zone.
     */
    public long parseDateTime(String dateStr, String timeStr) {
        String dateString = "" + dateStr + " " + timeStr;
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // SimpleDateFormat otherwise uses the device zone; java.util.TimeZone maps an unrecognised
        // ID to GMT.
        timeFormat.setTimeZone(TimeZone.getTimeZone(generalHelper.getPreference(Utility.KEY_TIME_ZONE)));
        Date date = null;
        long timeInMilliSeconds = 0;
        try {
            date = timeFormat.parse(dateString);
            System.out.println(date);
            timeInMilliSeconds = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a ParseException the trace is printed and this stays 0, so a failed parse yields 0.
        return timeInMilliSeconds;
    }

    /**
     * Wraps the URL in generalHelper's video HTML and shows it with JavaScript on, autoplay
     * allowed, no cache and no zoom; VideoWebViewClient gets the progress bar and WebView, and
     * VideoChromeClient gets the activity.
     */
    public void loadWebVideo(WebView webView, String url, ProgressBar progressBar) {
        String video = generalHelper.getVideoHtml(url,"90");
        VideoWebViewClient client = new VideoWebViewClient(progressBar,webView);
        // Tints the spinner with the theme colour preference; Color.parseColor throws
        // IllegalArgumentException for text that is not a colour it accepts, such as #RRGGBB.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPreference(Utility.KEY_THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        webView.setWebViewClient(client);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setBackgroundColor(context.getResources().getColor(R.color.black));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new VideoChromeClient(activity));
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // The HTML is loaded as data with the YouTube base URL, so relative references in it
        // resolve against that host and the page gets that origin.
        webView.loadDataWithBaseURL("https://youtube.com/", video, "text/html", "utf-8", null);
    }

    /**
     * Sends the like or unlike for feedID to like_feed when a network is available; otherwise it
     * only shows the internet error snackbar. The from argument names the list the tap came from,
     * so that list is not notified again. A viewType of "interest" selects the label view instead
     * of the heart and count when a failure is undone.
     */
    public void toggleLike(String from, String viewType, TextView txtInterestedCount, ImageView imgLike, TextView txtLike, int position, String feedID, String isLike) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass body = new BodyParameterClass(generalHelper);
            body.feedId = feedID;
            body.isLike = isLike;
            apiClient.postRequest(activity,  "like_feed", body, new ApiCallback() {
                @Override
                public void onResponse(MainResponse result) {
                    if (result != null) {
                        // Any status other than 200 skips all propagation and passes the status
                        // and message to showApiError; a null result does nothing.
                        if (result.getStatus() == 200) {
                            // Only the exact string "YES" counts as a like; "NO" or any other
                            // value becomes like_remove.
                            String likeActionType = (isLike.equals("YES")) ? "like_add" : "like_remove";
                            // The item's type picks which type-specific fragment is told. For
                            // example, a VIDEO post tapped in the combined list with from
                            // "AllFeed" notifies VideoFeedFragment and, below, skips
                            // AllFeedFragment. Types compare case-insensitively, but from must
                            // match exactly.
                            String temporaryFeedType = feeds.get(position).getFeedType();

                            // Propagate the like change to the other feed lists that show this feed
                            if (temporaryFeedType.equalsIgnoreCase("PHOTO"))
                                if (!from.equals("PHOTO") && PhotoEventFeedFragment.feedActionListener != null)
                                    PhotoEventFeedFragment.feedActionListener.onFeedUpdated(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("VIDEO"))
                                if (!from.equals("VIDEO") && VideoFeedFragment.feedActionListener != null)
                                    VideoFeedFragment.feedActionListener.onFeedUpdated(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("POLLS"))
                                if (!from.equals("POLLS") && FeedFragment.feedActionListener != null)
                                    FeedFragment.feedActionListener.onFeedUpdated(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("INTRO"))
                                if (!from.equals("INTRO") && IntroFeedFragment.feedActionListener != null)
                                    IntroFeedFragment.feedActionListener.onFeedUpdated(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("LINKS"))
                                if (!from.equals("LINKS") && LinksFeedFragment.feedActionListener != null)
                                    LinksFeedFragment.feedActionListener.onFeedUpdated(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("DISCUSSION"))
                                if (!from.equals("DISCUSSION") && DiscussionFeedFragment.feedActionListener != null)
                                    DiscussionFeedFragment.feedActionListener.onFeedUpdated(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("SELFIE"))
                                if (!from.equals("SELFIE") && SelfieEventFeedFragment.feedActionListener != null)
                                    SelfieEventFeedFragment.feedActionListener.onFeedUpdated(position, "", likeActionType, feeds.get(position));


                            // The combined feed is notified for every type, unless the tap came
                            // from it.
                            if (AllFeedFragment.feedActionListener != null)
                                if (!from.equals("AllFeed"))
                                    AllFeedFragment.feedActionListener.onFeedUpdated(position, "", likeActionType, feeds.get(position));

                            // Every tab pager fragment with a non-null updateListener is notified,
                            // with no check against from, so the originating tab also receives the
                            // action.
                            ArrayList<FeedFragment2> fragmentsList = TabPagerFragment.feedFragments;
                            if (fragmentsList != null) {
                                if (fragmentsList.size() > 0) {
                                    for (int i = 0; i < TabPagerFragment.feedFragments.size(); i++) {
                                        if (TabPagerFragment.feedFragments.get(i).updateListener != null) {
                                            FeedActionListener feedActionListener = TabPagerFragment.feedFragments.get(i).updateListener;
                                            feedActionListener.onFeedUpdated(position, "", likeActionType, feeds.get(position));
                                        }
                                    }
                                }
                            }


                            if (result.getMessage() != null && !result.getMessage().isEmpty()) {
                                ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

                            }
                        } else
                            generalHelper.showApiError(activity,context, result.getStatus()+"", result.getMessage()+"");
                    }
                }

                // Runs when the request fails: it sets the item and views to the opposite of
                // body.isLike, and only while position is still inside the list.
                @Override
                public void onError(String errorMessage) {
                    // Revert the like state that was requested
                    if (feeds.size() > position) {
                        // Interest rows change only the flag and the label text; there is no count
                        // to adjust.
                        if (viewType.equals("interest")) {
                            if (body.isLike.equals("YES")) {
                                feeds.get(position).setIsLiked("NO");
                                txtInterestedCount.setText(context.getResources().getString(R.string.i_m_interested));
                            } else {
                                feeds.get(position).setIsLiked("YES");
                                txtInterestedCount.setText(context.getResources().getString(R.string.interested));
                            }

                        } else {
                            if (body.isLike.equals("YES")) {
                                feeds.get(position).setIsLiked("NO");
                                // The count drops only when it is not already zero, so "5" becomes
                                // "4" but "0" stays "0".
                                if (Integer.parseInt(feeds.get(position).getLikes()) != 0)
                                    feeds.get(position).setLikes(String.valueOf(Integer.parseInt(feeds.get(position).getLikes()) - 1));
                                imgLike.setImageResource(R.drawable.heart_grey);
                                imgLike.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                            } else {
                                feeds.get(position).setIsLiked("YES");
                                // Undoing a failed unlike adds one back, so "4" becomes "5", and
                                // the heart turns red with the theme colour.
                                feeds.get(position).setLikes(String.valueOf(Integer.parseInt(feeds.get(position).getLikes()) + 1));
                                imgLike.setImageResource(R.drawable.heart_red);
                                imgLike.setColorFilter(Color.parseColor(generalHelper.getPreference(Utility.KEY_THEME_COLOR)));


                            }

                        }
                    }
                }
            });
        } else {
            // The snackbar is anchored to the first child of the activity's content frame, which
            // is the root of its layout.
            ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showSnackbar(view, context.getResources().getString(R.string.internet_err));
        }
    }
}
