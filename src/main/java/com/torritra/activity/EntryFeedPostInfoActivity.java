package com.torritra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.adapter.CommentAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.application.FeedImageLoader;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.fragment.feed.FeedFragment2;
import com.torritra.fragment.feed.IntroFeedFragment;
import com.torritra.fragment.feed.LinksFeedFragment;
import com.torritra.fragment.feed.PhotoEventFeedFragment;
import com.torritra.fragment.feed.SelfieEventFeedFragment;
import com.torritra.fragment.feed.VideoFeedFragment;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.ProgressBarAnimation;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.webview.VideoChromeClient;
import com.torritra.helper.webview.VideoWebViewClient;
import com.torritra.ifp.R;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedHostListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.LikedBy;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Option;
import com.torritra.reponsemodels.PollResult;
import com.torritra.reponsemodels.ProfilePictures;
import com.torritra.reponsemodels.SelectedOption;
import com.torritra.reponsemodels.User;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both listener interfaces it implements: onSocketEvent reacts to live poll results and
 * poll deletion, and onFeedAction takes comment deletions coming from the comment list. Views are
 * looked up once in setupViews and kept in fields, so any method that touches a view has to run
 * after onCreate has called setupViews.
 */
public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {
    public static FeedHostListener activeHostListener;
    /**
     * Set to the newest instance in onCreate so other code can reach this activity's onFeedAction;
     * nothing in this class clears it when the activity finishes.
     */
    public static FeedActionListener activeActionListener;
    private TextView likeCountText;
    private TextView commentCountText;
    private ImageView likeIcon;
    /**
     * The shown post. It starts as the feedData extra, is replaced by loadFeed's response, and is
     * changed in place by votes, likes and socket events before being handed to the feed lists, so
     * those lists and this screen can end up holding the same object.
     */
    private Feed feed;
    private RadioGroup pollRadioGroup;
    private ImageView functionIntroImage;
    private ImageView resendIntroImage;
    private TextView reactionText;
    private LinearLayout startDateTimeBackground;
    private LinearLayout endDateTimeBackground;
    private ImageView playIcon;
    private LinearLayout pollLayout;
    private ImageView flagIcon;
    private LinearLayout reactionsInfoLayout;
    /**
     * Glide options shared by every image load. The video branches add the no_video placeholder
     * and error image to this same object, so later loads keep them, while loadFeed's link branch
     * swaps in a fresh object.
     */
    private RequestOptions imageOptions;
    private LinearLayout askQuestionLayout;
    private LinearLayout pollOptionsLayout;
    private LinearLayout notWinnerLayout;
    private TextView mainQuestionText;
    private TextView questionTextView;
    private ImageView introIcon;
    private TextView introLabelText;
    /**
     * OkHttp client built in onCreate with a 30-second connect timeout; onCreate also stores the
     * same instance in client, which votePoll uses.
     */
    private OkHttpClient httpClient;
    private WebView videoWebView;
    private Button interestedButton;
    private ImageView linkImage;
    private ColorStateList checkBoxColors;
    /**
     * The activity itself, used where a dialog, an API call, Glide or an Intent needs an Activity
     * rather than the application context.
     */
    private Activity activity;
    private RelativeLayout offeringLayout;
    /**
     * The application context, not the activity. The intents it starts for this app's screens
     * carry FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
     * context that is not an activity.
     */
    private Context context;
    private TextView offeringTextView;
    private WrapContentLinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private TextView organizationIntroText;
    private ProgressBar commentProgressBar;
    /**
     * Singleton from ApiClient2.getInstance; each server call in this class except the poll vote
     * goes through its refreshEvent with an action name and a BodyParameterClass, directly or
     * through the retrofitClient alias.
     */
    private ApiClient2 apiClient;
    private GradientDrawable buttonBackground;
    /**
     * Created first in onCreate, because nearly every later step reads preferences such as the
     * theme colour and user id through it.
     */
    private GeneralHelper generalHelper;
    private ArrayList<LikedBy> likedByList;
    private boolean isOptionEnabled;
    private Typeface appTypeface;
    private ImageView emptyImage;
    /**
     * Theme colour parsed once in onCreate from the THEME_COLOR preference; it has to be set
     * before setupViews, which paints the toolbar, the post button and the intro card's border
     * with it.
     */
    private int themeColor;
    private TextView emptyText;
    private TwoLevelCircularProgressBar circularProgress;
    private RecyclerView commentList;
    private TextView titleText;
    private TwoLevelCircularProgressBar videoProgress;
    /**
     * Created on the first page of comments or the first posted comment, whichever arrives first,
     * over the shared comments list; after that changes only notify it.
     */
    private CommentAdapter adapter;
    private TextView descText;
    private TwoLevelCircularProgressBar linkProgressBar;
    private Toolbar toolbar;
    private TextView urlText;
    private View winnerBottomDivider;
    private TextView toolbarTitle;
    private TextView votingEndText;
    private View winnerDividerTop;
    private LinearLayout linkCardLayout;
    private FrameLayout winnerFrame;
    private LinearLayout votingEndLayout;
    private LinearLayout photoLayout;
    private LinearLayout videoLayout;
    private NestedScrollView nestedScrollView;
    private LinearLayout likeMainLayout;
    private EditText commentInput;
    private LinearLayout topRowLayout;
    private Button submitButton;
    private LoadingDialog loadingDialog;
    private CircularImageView profileImage;
    private TextView nameText;
    private TextView organizationText;
    private TextView timeText;
    private TextView captionText;
    private TextView toolbarTitleText;
    boolean isFromNotification = false;
    private String attendeeName = "";
    private String profileImageUrl = "";
    private String organization = "";
    private String postTime = "";
    private String caption = "";
    private String feedType = "";
    private String isFeedVoted = "";
    /**
     * Comment count as a string, "0" by default and overwritten by the comment_count extra, which
     * may be empty. addComment and onFeedAction trust it only while the counter on screen equals
     * its formatted form.
     */
    private String commentCount = "0";
    /**
     * Like count as a string, taken from the like_count extra; toggleFeedLike uses it as the base
     * while the counter shows its formatted value and stores the new count here after a heart
     * like.
     */
    private String likeCount = "0";
    private String imageUrl = "";
    /**
     * Pixel size of the post image from the width and height extras, the feedData image or
     * loadFeed's response; calculateImageHeight turns the pair into the height given to the image,
     * video and web views.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int position = -1;
    /**
     * "YES" or "NO": the state the heart or interest click has just switched to, sent as isLike;
     * toggleFeedLike counts up for "YES" and down otherwise.
     */
    private String isLike = "NO";
    /**
     * Video kind from the videotype extra; the video image click compares it, ignoring case, with
     * NATIVE and YOUTUBE and opens anything else as an outside link.
     */
    private String contentType = "";
    /**
     * Value of the videourl extra: a video name under the contest videos folder for NATIVE, the
     * value handed to the web player for YOUTUBE, and a link for other kinds.
     */
    private String videoId = "";
    private String postFrom = "";
    /**
     * Empty until onCreate copies contestStatus into it; an ENDED value here keeps the options
     * menu from showing at all.
     */
    private String cachedLabel;
    private String feedCategory;
    /**
     * Text shown after the vote count: getVoteTimeText's result or the lowercased closed string. A
     * poll counts as closed exactly when this text equals that string, ignoring case.
     */
    private String pollEndText;
    private String introType;
    /**
     * Value of the endMilli extra, handed unchanged to CommentAdapter.
     */
    private String endMilli;
    private String optionKey;
    private String feedTitle;
    private String targetId;
    /**
     * Set from screen_from and then overridden by type when both are present; notification_list or
     * "1" makes onCreate refetch the post.
     */
    private String sourceScreen;
    /**
     * Names the list this post was opened from; togglePinPost picks the list to tell by it, and
     * EntryContest also makes onCreate refetch the post.
     */
    private String cameFromScreen;
    /**
     * Backing list shared with CommentAdapter: loaded pages are appended at the end, the user's
     * own new comment is inserted at index 0, and a deleted comment is removed by index.
     */
    private List<Comment> comments;
    /**
     * True while a comment page request is pending. The scroll listener sets it before its delayed
     * call so further scroll events do not start a second request; loadComments' callbacks clear
     * it.
     */
    private boolean isLoading;
    /**
     * Set once loadComments sees the last page; from then on reaching the bottom no longer asks
     * for comments.
     */
    private boolean isLastPage;
    /**
     * Page index the next scroll-triggered request asks for. It starts at 0 for onCreate's first
     * request and follows pageOffset after each page that is not the last.
     */
    private int commentsOffset;
    /**
     * Author id from the serialized feed in onCreate or from bindUserInfo; onCreateOptionsMenu
     * compares it with the signed-in user's id.
     */
    private String creatorId;
    /**
     * Id of the shown post from the feedId or id extra, with id winning when both are present;
     * sent with comment, delete, report, like and reload requests.
     */
    private String feedId;
    private String postUserId;
    private String timeZoneName;
    private int currentPage;
    private String selectedOptionId;
    private int selectedOptionIndex;

    /**
     * Gives the string fields empty defaults so later isEmpty and equalsIgnoreCase checks on them,
     * such as cameFromScreen in togglePinPost, work before or without the matching extras;
     * commentsOffset starts at 0 so the first comment request asks for page "0", and currentPage
     * and the selection fields get their starting values.
     */
    public EntryFeedPostInfoActivity() {
        new ArrayList<>();
        cachedLabel = "";
        feedCategory = "";
        pollEndText = "";
        introType = "";
        endMilli = "";
        optionKey = "";
        feedTitle = "";
        targetId = "";
        sourceScreen = "";
        cameFromScreen = "";
        comments = new ArrayList<>();
        isLoading = false;
        isLastPage = false;
        commentsOffset = 0;
        creatorId = "";
        feedId = "";
        postUserId = "";
        timeZoneName = "";
        currentPage = 1;
        selectedOptionId = "";
        selectedOptionIndex = 0;
    }
    private String description, avatarUrl = "";
    private int pageIndex = 0;
    private TextView description_txt, vote_count;
    private TwoLevelCircularProgressBar circularProgressBar;
    private Button sendButton;

/**
 * Rebuilds the multiple-choice poll inside the given layout: one row per option holding a CheckBox
 * and, below it, a bar with a percentage text. The post's selectedOptions and pollResult lists are
 * first turned into id-keyed JSON maps so each option can look up its YES/NO state and its
 * percentage by id. isLocked, which callers fill from the poll-closed flag, or a
 * vote_functionality preference of NO turns the rows into a read-only result list. A tap rewrites
 * post.selectedOptions and, when the post has an id, starts PollResultsLoader, whose onPostExecute
 * calls this method again to redraw with fresh percentages.
 */
private void voteOptions(Feed post, LinearLayout pollLayout, boolean isLocked, int position) {
// A null post draws nothing and leaves whatever rows the layout already holds; a post without
// options is skipped by the check below in the same way.
if (post == null) return;

if (post.getOption() != null) {
        List<LinearLayout> layouts = new ArrayList<>();

        // These LayoutParams objects are shared by every row built below, so a change to one of
        // them applies to all rows that use it.
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        RadioGroup.LayoutParams checkBoxParams = new RadioGroup.LayoutParams(RadioGroup
        .LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        checkBoxParams.setMargins(0,
        generalHelper.dpToPx2(context, 3), 0,
        generalHelper.dpToPx2(context, 3));

        // Zero width with weight 1 lets the bar take whatever width the 35dp percentage text
        // leaves in its row, with 8dp kept between them.
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(0, generalHelper.dpToPx2(context, 5), 1f);
        progressBarParams.setMargins(0, 0, generalHelper.dpToPx2(context, 8), 0);

        // Arrays indexed by option position. Each CheckBox gets that position as its view id, so
        // the listener can reach its own box, bar and row through getId().
        CheckBox[] checkBox = new CheckBox[post.getOption().size()];
        TextView[] tv_percent = new TextView[post.getOption().size()];
        ProgressBar[] progressBars = new ProgressBar[post.getOption().size()];

        // Maps option id to the user's YES or NO; an option with no entry here is drawn unchecked
        // on a white row.
        JSONObject jsonSelected = new JSONObject();

        // Both selectedOptions and pollResult have to be non-null lists here; an empty list just
        // leaves its map empty.
        for (int i = 0;
        i<post.getSelectedOptions().
        size();
        i++)

        {
        try {
        jsonSelected.put(post.getSelectedOptions().get(i).getId(), post.getSelectedOptions().get(i).getValue());
        } catch (JSONException e) {
        e.printStackTrace();
        }
        }

        // Maps option id to its result percentage as a string; an option with no entry shows 0.00%
        // and an empty bar.
        JSONObject jsonObject = new JSONObject();

        for (int i = 0;
        i<post.getPollResult().
        size();
        i++)

        {
        try {
        jsonObject.put(post.getPollResult().get(i).getId(), post.getPollResult().get(i).getValue());
        } catch (JSONException e) {
        e.printStackTrace();
        }
        }

        // Old rows are removed first, so every call, including the redraws after a vote, draws the
        // poll from scratch instead of appending to it.
        pollLayout.removeAllViews();

        for (int j = 0;
        j<post.getOption().
        size();
        j++)

        {
        // Row for one option: vertical, the CheckBox on top and the bar row below, indented by
        // 11dp.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(generalHelper.dpToPx2(context, 11), 0, 0, 0);
        layout.setLayoutParams(parentLayoutParams);

        LinearLayout progressBarLayout = new LinearLayout(context);
        progressBarLayout.setGravity(Gravity.CENTER);
        relativeParams.setMargins(generalHelper.dpToPx2(context, 5), 0,
        generalHelper.dpToPx2(context, 16), generalHelper.dpToPx2(context, 8));

        progressBarLayout.setLayoutParams(relativeParams);
        progressBarLayout.setOrientation(LinearLayout.HORIZONTAL);

        tv_percent[j] = new TextView(context);
        tv_percent[j].setTextSize(12);
        tv_percent[j].setGravity(Gravity.CENTER);
        tv_percent[j].setTextColor(context.getResources().getColor(R.color.colorPrimary));
        tv_percent[j].setSingleLine();
        tv_percent[j].setWidth(generalHelper.dpToPx2(context, 35));
        // Placeholder text until the result lookup further down writes the real percentage.
        tv_percent[j].setText("0.00" + "%");

        progressBars[j] = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBars[j].setLayoutParams(progressBarParams);

        // The deselected drawable is the default look; a tap that checks the option swaps in
        // progress_bar_selected for its bar.
        if (android.os.Build.VERSION.SDK_INT >= 16)
        progressBars[j].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));

        if (android.os.Build.VERSION.SDK_INT >= 21) {

        // Bar and percentage text both take the theme colour from preferences; the tint call needs
        // SDK 21.
        progressBars[j].setProgressTintList(ColorStateList.valueOf(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
        }
        tv_percent[j].setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        progressBarLayout.addView(progressBars[j]);
        progressBarLayout.addView(tv_percent[j]);

        checkBox[j] = new CheckBox(context);

        // An option without a title, null or empty, is labelled Others.
        if (post.getOption().get(j).getTitle() != null && !post.getOption().get(j).getTitle().isEmpty())
        checkBox[j].setText(post.getOption().get(j).getTitle());
        else checkBox[j].setText("Others");

        checkBox[j].setTextSize(16);
        checkBox[j].setLayoutParams(checkBoxParams);

        int[] colors = new int[]{Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))};
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}}, colors);
        if (android.os.Build.VERSION.SDK_INT >= 21)
        checkBox[j].setButtonTintList(colorStateList);
        checkBox[j].setTextColor(activity.getResources().getColor(R.color.textPrimary1));

        // The view id is the option's index and the tag is the option's id. The listener needs
        // both: the index to reach the arrays and the layouts list, the tag to build the selection
        // and the vote request.
        checkBox[j].setId(j);
        checkBox[j].setTag(post.getOption().get(j).getId());

        // Final copies the anonymous listener can capture. layouts keeps growing as later rows are
        // added, so by the time a user taps, the captured list holds every row.
        final CheckBox[] cb = checkBox;
        final ProgressBar[] pb = progressBars;
        final List<LinearLayout> list = layouts;
        final int index = j;

        // Handles a user's tap on one checkbox: rebuilds the post's selectedOptions, restyles only
        // the tapped row and sends the vote for that single option, leaving the other options'
        // choices as they were.
        checkBox[j].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean
        isChecked) {

        // Only react to user taps, not to programmatic state changes
        if (buttonView.isPressed()) {

        List<SelectedOption> options = new ArrayList<>();
        for (int i = 0;
        i<post.getSelectedOptions().
        size();
        i++)

        {
        if (post.getSelectedOptions().get(i).getValue().equalsIgnoreCase("YES")) {
        break;
        }
        }
        if (post.getOption() != null && post.getOption().size() > 0) {
        for (int j = 0; j < post.getOption().size(); j++) {
        if (post.getOption().get(j) != null && post.getOption().get(j).getId().equalsIgnoreCase(post.getOption().get(index).getId())) {
        if (isChecked) {
        post.getOption().get(j).setHits((Integer.valueOf(post.getOption().get(j).getHits()) + 1) + "");

        String vote = "";

        vote += Integer.valueOf(vote_count.getText().toString().split(" ")[0]) + 1;
        if (Integer.valueOf(vote) == 1)
        vote_count.setText(vote + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
        else
        vote_count.setText(vote + " " + getResources().getString(R.string.votes) + " . " + pollEndText);

        } else {
        post.getOption().get(j).setHits((Integer.valueOf(post.getOption().get(j).getHits()) - 1) + "");

        String vote = "";

        vote += Integer.valueOf(vote_count.getText().toString().split(" ")[0]) - 1;
        if (Integer.valueOf(vote_count.getText().toString().split(" ")[0]) - 1 == 1)
        vote_count.setText(vote + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
        else
        vote_count.setText(vote + " " + getResources().getString(R.string.votes) + " . " + pollEndText);
        if (Integer.valueOf(vote) == 1)
        vote_count.setText(vote + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
        else
        vote_count.setText(vote + " " + getResources().getString(R.string.votes) + " . " + pollEndText);
        }
        }
        }
        }

        // Builds a fresh selection in option order: the tapped option, matched through the tag,
        // becomes YES or NO from isChecked, and every other option keeps its current value. That
        // value is read from getSelectedOptions() at the same index, so this relies on that list
        // holding the options in the same order and number as getOption().
        for (int i = 0;
        i<post.getOption().
        size();
        i++)

        {
        SelectedOption selectedOption = new SelectedOption();
        if (post.getOption().get(i).getId().equalsIgnoreCase(buttonView.getTag().toString())) {
        selectedOption.setId(post.getOption().get(i).getId());
        if (isChecked) {
        selectedOption.setValue("YES");
        } else {
        selectedOption.setValue("NO");
        }

        } else {
        selectedOption.setId(post.getOption().get(i).getId());
        selectedOption.setValue(post.getSelectedOptions().get(i).getValue());
        }
        options.add(selectedOption);

        }

        // Stored on the shared Feed, so the redraw after the vote and the feed lists told in
        // PollResultsLoader see the new choice.
        post.setSelectedOptions(options);

        // Restyles the tapped row, found through its index id: a checked option gets the tinted
        // background and the selected bar drawable, an unchecked one goes back to the deselected
        // drawable.
        if (isChecked) {

        cb[buttonView.getId()].setChecked(true);
        list.get(buttonView.getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
        pb[buttonView.getId()].setProgressDrawable(context.getResources()
        .getDrawable(R.drawable.progress_bar_selected));
        } else {
        cb[buttonView.getId()].setChecked(false);
        pb[buttonView.getId()]
        .setProgressDrawable(context.getResources()
        .getDrawable(R.drawable.progress_bar_deselected));
        list.get(buttonView.getId())
        .setBackgroundColor(-1);
        }
        // The option id sent to the server is read back from the tapped checkbox's tag.
        String optionId = cb[buttonView.getId()].getTag().toString();

        // THREAD_POOL_EXECUTOR lets this vote run beside other AsyncTasks instead of waiting in
        // AsyncTask's default serial queue; CHECKBOX reaches votePoll as the pollType.
        if (post != null && post.getId() != null)
        new PollResultsLoader("CHECKBOX", post.getId(), optionId, post, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        }
        });

        // Order matters: the CheckBox is child 0 and the bar row child 1, and rows are added to
        // both the poll layout and layouts in option order, so index j finds the same row in each.
        layout.addView(checkBox[j]);
        layout.addView(progressBarLayout);
        pollLayout.addView(layout);
        layouts.add(layout);

        // Voting is open only when the poll is not locked and the vote_functionality preference is
        // anything but NO, ignoring case; otherwise the else branch turns the row into a read-only
        // result.
        if (!isLocked && !generalHelper.getPref("vote_functionality").equalsIgnoreCase("NO")) {
        checkBox[j].setEnabled(true);
        checkBox[j].setClickable(true);

        checkBox[j].setPadding(generalHelper.dpToPx2(context, 10),
        generalHelper.dpToPx2(context, 10),
        generalHelper.dpToPx2(context, 16),
        generalHelper.dpToPx2(context, 9));

        // A single YES anywhere in the selection counts as having voted.
        boolean hasYesValue = false;
        for (int i = 0;
        i<post.getSelectedOptions().
        size();
        i++)

        {
        if (post.getSelectedOptions().get(i).getValue().equalsIgnoreCase("YES")) {
        hasYesValue = true;
        break;
        }
        }
        // Results stay hidden until the user has voted, except for the post owner
        if (!hasYesValue) {
        String postOwnerId = "";
        if(post != null && post.getUserId() != null && post.getUserId().getId() != null && !post.getUserId().getId().equals(""))
        postOwnerId = post.getUserId().getId();

        if (!postOwnerId.equals(generalHelper.getPref(Utility.USER_ID)))
        progressBarLayout.setVisibility(View.GONE);
        else progressBarLayout.setVisibility(View.VISIBLE);
        } else
        progressBarLayout.setVisibility(View.VISIBLE);
        } else {
        // Locked poll: results show for everyone, and the transparent button drawable removes the
        // box so the option reads as a plain label that cannot be tapped.
        progressBarLayout.setVisibility(View.VISIBLE);

        checkBox[j].setPadding(generalHelper.dpToPx2(context, 8),
        generalHelper.dpToPx2(context, 0),
        generalHelper.dpToPx2(context, 0),
        generalHelper.dpToPx2(context, 0));

        checkBox[j].setButtonDrawable(android.R.color.transparent);

        checkBox[j].setEnabled(false);
        checkBox[j].setClickable(false);
        }

        // Checked state and background are restored from the selection map: a YES entry checks the
        // box and tints the row, any other value or no entry leaves it unchecked on white.
        try {
        if (jsonSelected.length() != 0 && jsonSelected.has(post.getOption().get(j).getId())) {
        if (jsonSelected.getString(post.getOption().get(j).getId()).equalsIgnoreCase("YES")) {
        checkBox[j].setChecked(true);
        layouts.get(checkBox[j].getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
        } else {
        layouts.get(checkBox[j].getId()).setBackgroundColor(
        context.getResources().getColor(R.color.white));
        checkBox[j].setChecked(false);
        }
        } else {
        layouts.get(checkBox[j].getId()).setBackgroundColor(
        context.getResources().getColor(R.color.white));
        checkBox[j].setChecked(false);
        }
        Animation barAnimation = null;
        if (jsonObject.length() != 0) {
        if (jsonObject.has(post.getOption().get(j).getId())) {
        // Percentage strings longer than four characters are cut to four, e.g. "66.6667" shows as
        // 66.6%, while the bar animates from 0 to the rounded value, 67.
        if (jsonObject.getString(post.getOption().get(j).getId()).length() > 4) {
        tv_percent[j].setText(jsonObject.getString(post.getOption()
        .get(j).getId()).substring(0, 4) + "%");

        if (Math.round(Float.parseFloat(jsonObject.getString(post
        .getOption().get(j).getId()))) != 0) {
        barAnimation = new ProgressBarAnimation(progressBars[j], 0, Math.round(Float.parseFloat(jsonObject.getString(post
        .getOption().get(j).getId()))));
        } else {
        barAnimation = new ProgressBarAnimation(progressBars[j], 0, 0);
        progressBars[j].startAnimation(barAnimation);
        }
        } else {
        // Short strings such as "25" show unchanged as 25%, and the bar still uses the rounded
        // float value.
        tv_percent[j].setText(jsonObject.getString(post.getOption()
        .get(j).getId()) + "%");
        if (Math.round(Float.parseFloat(jsonObject.getString(post
        .getOption().get(j).getId()))) != 0)
        barAnimation = new ProgressBarAnimation(progressBars[j], 0, Math.round(Float.parseFloat(jsonObject.getString(post
        .getOption().get(j).getId()))));
        else barAnimation = new ProgressBarAnimation(progressBars[j], 0, 0);
        }
        } else {
        // No result for this option, or no results at all: 0.00% and an empty bar.
        barAnimation = new ProgressBarAnimation(progressBars[j], 0, 0);
        tv_percent[j].setText("0.00" + "%");
        }
        } else {
        barAnimation = new ProgressBarAnimation(progressBars[j], 0, 0);
        tv_percent[j].setText("0.00" + "%");
        }

        // Every branch above assigns barAnimation, so each row gets its one-second animation
        // unless a JSONException cut the row short.
        barAnimation.setDuration(1000);
        progressBars[j].startAnimation(barAnimation);
        } catch (JSONException e) {
        // The catch sits inside the loop: a JSONException for one option skips that row's state
        // and animation, and the loop goes on with the next option.
        e.printStackTrace();
        }

        }
        }
        }
    private int pollCount = 0;
    private TextView voteCountView;


    /**
     * Single-choice twin of voteOptions: rebuilds the RadioGroup with one row per option,
     * RadioButton on top and bar plus percentage below, from the same selectedOptions and
     * pollResult lists. Each RadioButton sits inside its own LinearLayout, and RadioGroup only
     * links RadioButtons that are its direct children, so the group does not uncheck the other
     * options by itself; the tap listener does that by hand. A tap marks the chosen option YES and
     * all others NO, then PollResultsLoader posts the vote and redraws through this method.
     */
    private void populatePollOptions(Feed feed, RadioGroup mainGroup, boolean isReadOnlyMode, int position) {
        if (feed != null && feed.getOption() != null) {
            List<LinearLayout> linearLayouts = new ArrayList<>();
            LinearLayout.LayoutParams tempLayoutParams;

            // Shared by all rows; progressBar_layoutParams has its margins set again on each pass,
            // to the same values.
            tempLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams progressBar_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RadioGroup.LayoutParams radioButtonLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioButtonLayoutParams.setMargins(0, generalHelper.dpToPx2(context, 3), 0, generalHelper.dpToPx2(context, 3));
            // Zero width with weight 1: the bar fills the row beside the percentage text, which is
            // fixed at 35dp.
            LinearLayout.LayoutParams percentLayoutParams = new LinearLayout.LayoutParams(0, generalHelper.dpToPx2(context, 5), 1);
            percentLayoutParams.setMargins(0, 0, generalHelper.dpToPx2(context, 8), 0);

            RadioButton[] radioButton = new RadioButton[feed.getOption().size()];
            TextView[] textView = new TextView[feed.getOption().size()];
            ProgressBar[] progressBar = new ProgressBar[feed.getOption().size()];

            // Option id to YES or NO from the post's selection, read further down to check the
            // right button.
            JSONObject jsonObject = new JSONObject();

            for (int i = 0; i < feed.getSelectedOptions().size(); i++) {
                try {
                    jsonObject.put(feed.getSelectedOptions().get(i).getId(), feed.getSelectedOptions().get(i).getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Option id to result percentage string, read for each row's text and bar.
            JSONObject jsonObjectPollResults = new JSONObject();
            for (int i = 0; i < feed.getPollResult().size(); i++) {
                try {
                    jsonObjectPollResults.put(feed.getPollResult().get(i).getId(), feed.getPollResult().get(i).getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Clearing the group first means each call, including those after a vote or a socket
            // update, redraws from scratch.
            mainGroup.removeAllViews();
            for (int i = 0; i < feed.getOption().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(generalHelper.dpToPx2(context, 11), 0, 0, 0);
                linearLayout.setLayoutParams(tempLayoutParams);
                LinearLayout linearLayout1 = new LinearLayout(context);
                linearLayout1.setGravity(Gravity.CENTER);
                progressBar_layoutParams.setMargins(generalHelper.dpToPx2(context, 5), 0, generalHelper.dpToPx2(context, 16),generalHelper.dpToPx2(context, 8));
                linearLayout1.setLayoutParams(progressBar_layoutParams);

                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

                textView[i] = new TextView(context);
                textView[i].setTextSize(12);
                textView[i].setGravity(Gravity.CENTER);
                textView[i].setTextColor(context.getResources().getColor(R.color.colorPrimary));
                textView[i].setSingleLine();
                textView[i].setWidth(generalHelper.dpToPx2(context, 35));
                textView[i].setText("0.00%");
                progressBar[i] = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar[i].setLayoutParams(percentLayoutParams);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    progressBar[i].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    progressBar[i].setProgressTintList(ColorStateList.valueOf(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
                }

                textView[i].setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                linearLayout1.addView(progressBar[i]);
                linearLayout1.addView(textView[i]);

                radioButton[i] = new RadioButton(context);

                // Untitled options, null or empty, read Others.
                if (feed.getOption().get(i).getTitle() != null && !feed.getOption().get(i).getTitle().isEmpty()) {
                    radioButton[i].setText(feed.getOption().get(i).getTitle());
                } else {
                    radioButton[i].setText("Others");
                }

                radioButton[i].setTextSize(16);
                radioButton[i].setLayoutParams(radioButtonLayoutParams);

                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                };

                int[] colors = new int[]{
                        Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)),
                };

                ColorStateList colorStateList = new ColorStateList(states, colors);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    radioButton[i].setButtonTintList(colorStateList);
                }

                radioButton[i].setTextColor(activity.getResources().getColor(R.color.textPrimary1));
                // Index as view id and option id as tag, the same scheme as voteOptions: the
                // listener reaches the button, bar and row arrays by getId() and builds the
                // selection from the tag.
                radioButton[i].setId(i);
                radioButton[i].setTag(feed.getOption().get(i).getId());
                // Captured so the listener knows which option its row belongs to, since the loop
                // variable itself changes and cannot be captured.
                int optionIndex = i;
                radioButton[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                        if (compoundButton.isPressed()) {

                            List<SelectedOption> list = new ArrayList<>();
                            boolean isYes = false;

                            for (int i1 = 0; i1 < feed.getSelectedOptions().size(); i1++) {
                                if (feed.getSelectedOptions().get(i1).getValue().equalsIgnoreCase("YES")) {
                                    isYes = true;
                                    break;
                                }
                            }

                            // First vote on this poll: bump the option's hits and the total vote count
                            if (!isYes && feed.getOption() != null && feed.getOption().size() > 0) {
                                for (int i1 = 0; i1 < feed.getOption().size(); i1++) {
                                    if (feed.getOption().get(i1) != null && feed.getOption().get(i1).getId().equalsIgnoreCase(feed.getOption().get(optionIndex).getId())) {
                                          feed.getOption().get(i1).setHits("" + (Integer.valueOf(feed.getOption().get(i1).getHits()) + 1));
                                        // The running total is parsed from the first word of the
                                        // vote line, which loadFeed or onCreate wrote as the count
                                        // followed by the vote text and the end text.
                                        String str =  ""+ (Integer.valueOf(voteCountView.getText().toString().split(" ")[0]) + 1);

                                        if ((Integer.valueOf(feed.getOption().get(i1).getHits())  + 1) == 1) {
                                            voteCountView.setText(str + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
                                        } else {
                                            voteCountView.setText(str + " " + getResources().getString(R.string.votes) + " . " + pollEndText);
                                        }
                                    }
                                }
                            }

                            // Every row is reset before the tapped one is marked: buttons
                            // unchecked, the results row at child 1 shown and the background set
                            // to white. This keeps a single choice, and it is why results appear
                            // as soon as a vote is cast. The new selection has YES only for the
                            // option whose id matches the tapped button's tag and NO for all
                            // others.
                            for (int j = 0; j < feed.getOption().size(); j++) {
                                if (radioButton[j] != null) {
                                    radioButton[j].setChecked(false);
                                    linearLayouts.get(j).getChildAt(1).setVisibility(View.VISIBLE);
                                    linearLayouts.get(j).setBackgroundColor(Color.WHITE);
                                }
                                SelectedOption selectedOption = new SelectedOption();
                                if (feed.getOption().get(j).getId().equalsIgnoreCase(compoundButton.getTag().toString())) {
                                    selectedOption.setId(feed.getOption().get(j).getId());
                                    selectedOption.setValue("YES");
                                } else {
                                    selectedOption.setId(feed.getOption().get(j).getId());
                                    selectedOption.setValue("NO");
                                }

                                list.add(selectedOption);

                            }
                            // Saved on the shared Feed, so the redraw in PollResultsLoader checks
                            // the right button.
                            feed.setSelectedOptions(list);

                            if (isChecked) {
                                radioButton[compoundButton.getId()].setChecked(true);
                                linearLayouts.get(compoundButton.getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                                progressBar[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_selected));

                            } else {
                                radioButton[compoundButton.getId()].setChecked(false);
                                progressBar[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));
                            }
                            // Option id for the request, read from the tapped button's tag.
                            String responseId = radioButton[compoundButton.getId()].getTag().toString();

                            if (feed != null && feed.getId() != null) {
                                // RADIO reaches votePoll as the pollType; the task runs on the
                                // thread pool rather than AsyncTask's serial queue.
                                PollResultsLoader voteSyncTask = new PollResultsLoader("RADIO", feed.getId(), responseId, feed, position);
                                voteSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                });

                // The button is child 0 and the results row child 1; the reset loop in the
                // listener finds the results row by that index.
                linearLayout.addView(radioButton[i]);
                linearLayout.addView(linearLayout1);
                mainGroup.addView(linearLayout);

                linearLayouts.add(linearLayout);
                // While voting is open, results are shown only after a vote or to the post's creator
                if (!isReadOnlyMode && !generalHelper.getPref("vote_functionality").equalsIgnoreCase("NO")) {
                    radioButton[i].setPadding(generalHelper.dpToPx2(context, 10), generalHelper.dpToPx2(context, 10), generalHelper.dpToPx2(context, 16), generalHelper.dpToPx2(context, 9));
                    radioButton[i].setEnabled(true);
                    radioButton[i].setClickable(true);

                    boolean isYes = false;
                    for (int i1 = 0; i1 < feed.getSelectedOptions().size(); i1++) {
                        if (feed.getSelectedOptions().get(i1).getValue().equalsIgnoreCase("YES")) {
                            isYes = true;
                            break;
                        }
                    }
                    if (!isYes) {

                        String createrUserId = "";

                        if (feed != null && feed.getUserId() != null && feed.getUserId().getId() != null && !feed.getUserId().getId().equals("")) {
                            createrUserId = feed.getUserId().getId();
                        }

                        if (!createrUserId.equals(generalHelper.getPref(Utility.USER_ID))) {
                            linearLayout1.setVisibility(View.GONE);
                        } else {
                            linearLayout1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linearLayout1.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Read-only mode: results shown, the transparent drawable hides the radio
                    // circle, and the button can no longer be pressed.
                    linearLayout1.setVisibility(View.VISIBLE);
                    radioButton[i].setPadding(generalHelper.dpToPx2(context, 8), generalHelper.dpToPx2(context, 0), generalHelper.dpToPx2(context, 0), generalHelper.dpToPx2(context, 0));
                    radioButton[i].setButtonDrawable(android.R.color.transparent);
                    radioButton[i].setEnabled(false);
                    radioButton[i].setClickable(false);
                }

                // Check state and row tint come from the selection map: only a YES entry checks
                // the button and tints its row; a missing or other value leaves it unchecked on
                // white.
                try {
                    if (jsonObject.length() != 0) {
                        if (jsonObject.has(feed.getOption().get(i).getId())) {
                            if (jsonObject.getString(feed.getOption().get(i).getId()).equalsIgnoreCase("YES")) {
                                radioButton[i].setChecked(true);
                                linearLayouts.get(radioButton[i].getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                            } else {
                                linearLayouts.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                                radioButton[i].setChecked(false);
                            }

                        } else {
                            linearLayouts.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                            radioButton[i].setChecked(false);
                        }
                    } else {
                        linearLayouts.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                        radioButton[i].setChecked(false);
                    }
                    Animation anim;

                    // Same percentage handling as in voteOptions: a missing result gives 0.00% and
                    // an empty bar, otherwise the text shows the value and the bar animates to its
                    // rounded value.
                    if (jsonObjectPollResults.length() != 0) {

                        if (jsonObjectPollResults.has(feed.getOption().get(i).getId())) {
                            // Percentages are trimmed to at most four characters
                            if (jsonObjectPollResults.getString(feed.getOption().get(i).getId()).length() > 4) {
                                textView[i].setText(jsonObjectPollResults.getString(feed.getOption().get(i).getId()).substring(0, 4) + "%");

                                if (Math.round(Float.parseFloat(jsonObjectPollResults.getString(feed.getOption().get(i).getId()))) == 0) {
                                    anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                                    progressBar[i].startAnimation(anim);
                                } else {
                                    anim = new ProgressBarAnimation(progressBar[i], 0, Math.round(Float.parseFloat(jsonObjectPollResults.getString(feed.getOption().get(i).getId()))));
                                }
                            } else {
                                textView[i].setText(jsonObjectPollResults.getString(feed.getOption().get(i).getId()) + "%");

                                if (Math.round(Float.parseFloat(jsonObjectPollResults.getString(feed.getOption().get(i).getId()))) == 0) {
                                    anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                                } else {
                                    anim = new ProgressBarAnimation(progressBar[i], 0, Math.round(Float.parseFloat(jsonObjectPollResults.getString(feed.getOption().get(i).getId()))));
                                }
                            }
                        } else {
                            anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                            textView[i].setText("0.00%");
                        }
                    } else {
                        anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                        textView[i].setText("0.00%");
                    }

                    // anim is assigned on every branch above, so each row animates for one second;
                    // a JSONException thrown for one row is caught inside the loop and skips only
                    // that row.
                    anim.setDuration(1000);
                    progressBar[i].startAnimation(anim);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private ImageView videoImage;
    private OkHttpClient client;
    private ColorStateList csl;
    private TextView likeCountView;
    /**
     * Copy of the position extra, -1 when absent; deletePost and addComment report the post's list
     * position with this, other notifications use feedPosition, which holds the same value.
     */
    private int feedpos = -1;
    private String title = "";
    /**
     * Zero-based index of the comment page loadComments will expect next; advanced by one after
     * each page that is not the last.
     */
    private int pageOffset;
    private String contestId;
    /**
     * Page count from the last comment response; zeroed when page 0 is requested.
     */
    private int totalPages;

    /**
     * Shows the delete confirmation as a full-screen dialog with a transparent window background
     * and theme-coloured buttons. Confirm sends the delete for feedId and closes the dialog,
     * cancel only closes it.
     */
    private void deletePostAlert() {

        final Dialog deleteDialog = new Dialog(this);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.alert_delete_post);
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.show();
        TextView tvAlertTitle = deleteDialog.findViewById(R.id.tvAlertTitle);
        TextView tvAlertInfo = deleteDialog.findViewById(R.id.tvAlertInfo);
        Button btnCancelDelete = deleteDialog.findViewById(R.id.btnCancelDelete);
        Button btnDeletePost = deleteDialog.findViewById(R.id.btnDeletePost);

        btnDeletePost.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        btnCancelDelete.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        btnDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after the request is sent, without waiting for the
                // answer, which deletePost's callback handles.
                deletePost(feedId);
                deleteDialog.dismiss();
            }
        });

        btnCancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Deactivates the post on the server through delete_contest_feed with deactivate set to YES.
     * Without a network connection nothing is sent and nothing is shown. On status 200 the contest
     * entry list and the open feed lists are told of the delete at feedpos, the screen closes, and
     * the server's message is toasted half a second later through the main screen's message
     * listener, since this activity is already finishing. Any other status shows the server's
     * status and message in an error dialog; a transport error is ignored.
     */
    private void deletePost(String feedId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.deactivate = "YES";

            apiClient.refreshEvent(activity, "delete_contest_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            // The entry list and the feed lists get the same action, position and
                            // Feed, so each can drop the post from its own data.
                            if (ContestFeedPostActivity.feedEventListenerRef != null) {
                                ContestFeedPostActivity.feedEventListenerRef.onFeedAction(feedpos, "", "delete", feed);
                            }
                            tellFeedLists(feedpos, "delete", feed);
                            finish();
                            // delay the toast for a while
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainActivityWithSidePanel.messageListener != null) {
                                        MainActivityWithSidePanel.messageListener.showToast("generalHelper", "" + response.getMessage());
                                    }
                                }
                            }, 500);
                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    /**
     * Posts one vote synchronously with OkHttp and returns the raw response body, or an empty
     * string when the request fails or throws. The call blocks the thread it runs on, so it runs
     * from PollResultsLoader.doInBackground, its only caller here. The form carries the poll type,
     * the post id and the option id together with the session and device fields of
     * BodyParameterClass.
     */
    private String votePoll(String pollType, String feedId, String optionId) {

        String poolDetailResponse = "";
        // A fresh BodyParameterClass supplies the event, organiser, key, token, device, location
        // and time values added to the form below.
        BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);

        try {
            RequestBody requestBody = new FormBody.Builder()
                    .add("pollType", pollType)
                    .add("feedId", feedId)
                    .add("optionId", optionId)
                    .add("event_id", bodyParameterClass.event_id)
                    .add("organiser_id", bodyParameterClass.organiser_id)
                    .add("api_key", bodyParameterClass.api_key)
                    .add("access_token", bodyParameterClass.access_token)
                    .add("device_token", bodyParameterClass.device_token)
                    .add("device_type", bodyParameterClass.device_type)
                    .add("device_name", bodyParameterClass.device_name)
                    .add("app_version", bodyParameterClass.app_version)
                    .add("ip", bodyParameterClass.ip)
                    .add("lat", bodyParameterClass.lat)
                    .add("lng", bodyParameterClass.lng)
                    .add("current_time_stamp", bodyParameterClass.current_time_stamp)
                    .build();


            // The vote goes to ApiClient.FEED_POLL_VOTE_URL as a form-encoded POST.
            Request request = new Request.Builder()
                    .url(ApiClient.FEED_POLL_VOTE_URL)
                    .post(requestBody)
                    .build();


            try {
                // execute() runs the request on the calling thread; client is the instance built
                // in onCreate with a 30-second connect timeout.
                Response response = client.newCall(request).execute();

                // The body is read in full as a string; an IOException here or during the call
                // leaves the result empty, and PollResultsLoader then keeps the old results but
                // still redraws the poll.
                poolDetailResponse = response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other exception is logged and also yields an empty string.
            e.printStackTrace();
        }

        return poolDetailResponse;
    }

    /**
     * Fetches one page of comments through paginate_contest_feed_comment and appends it to
     * comments. page is the zero-based page index as a string: onCreate asks for page 0 and the
     * scroll listener asks for commentsOffset. The callbacks also keep the paging state:
     * pageOffset and commentsOffset advance after each page that is not the last, isLastPage is
     * set on the last one, and isLoading is cleared on errors and when a page brings comments.
     */
    private void loadComments(String page) {
        // Offline, no request is sent and the else branch clears isLoading, so a later scroll can
        // try again.
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.contestId = contestId;
            bodyParameterClass.current_page = page;

            // The progress bar shown here is hidden again by both callbacks.
            progressBar.setVisibility(View.VISIBLE);
            apiClient.refreshEvent(activity, "paginate_contest_feed_comment", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    progressBar.setVisibility(View.GONE);
                    if (adapter != null && adapter.loadingMore) {
                        adapter.removeLoader();
                    }
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                Data data = response.getData();
                                if (data != null) {

                                    // A comment page response may carry the user's role; a
                                    // non-empty one is saved through saveEncryptedString under
                                    // KEY_USER_ROLE.
                                    if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase(""))
                                        generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, data.getUserRole());


                                    if (data.getComments() != null && data.getComments().size() > 0) {
                                        comments.addAll(data.getComments());

                                        // The first non-empty page creates the adapter over the
                                        // shared list; later pages only announce the new range at
                                        // the end, e.g. 10 comments already there plus 10 new
                                        // gives an insert at position 10 of 10 items.
                                        if (adapter == null) {
                                            adapter = new CommentAdapter(activity, context, comments, "ENTRY_CONTEST", cachedLabel, endMilli);
                                            commentList.setAdapter(adapter);
                                        } else {
                                            adapter.notifyItemRangeInserted(comments.size() - data.getComments().size(), data.getComments().size());
                                        }
                                        isLoading = false;
                                    }

                                    // Asking for page 0 starts a fresh count: totalPages is zeroed
                                    // and then taken from the response when present, so a first
                                    // response without totalPages marks the list as finished.
                                    if (Integer.parseInt(page) == 0) {
                                        totalPages = 0;
                                    }

                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // Last-page check with zero-based pages, e.g. totalPages 3:
                                    // after page 0 pageOffset becomes 1, after page 1 it becomes
                                    // 2, and the answer for page 2 finds totalPages - 1 ==
                                    // pageOffset and sets isLastPage. A totalPages of 0 ends
                                    // paging at once.
                                    if (totalPages == 0 || ((totalPages - 1) == pageOffset)) {
                                        isLastPage = true;
                                    } else {
                                        pageOffset += 1;
                                        // The scroll listener asks for the next page under this name.
                                        commentsOffset = pageOffset;
                                    }
                                }
                            }
                        } else {
                            // A non-200 status shows the server's status and message and frees
                            // isLoading so the next scroll can ask again.
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                            isLoading = false;
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // On a transport error the page index stays where it was, so the next scroll
                    // to the bottom asks for the same page again.
                    progressBar.setVisibility(View.GONE);
                    if (adapter != null && adapter.loadingMore) {
                        adapter.removeLoader();
                    }
                    isLoading = false;
                }
            });
        } else {
            isLoading = false;
        }
    }

    /**
     * Posts a new comment through create_contest_feed_comment and, on status 200, shows it at the
     * top of the list without refetching: the Comment is built from the text, the current time,
     * the id the server returns as slotid and the signed-in user's saved profile. The counter goes
     * up by one, the entry list and the feed lists get comment_add, and the input is cleared. The
     * post button, disabled by the click that called this, comes back when a non-null response or
     * an error arrives; offline, nothing is sent and the button stays disabled until the text
     * watcher sees new text.
     */
    private void addComment(String feedId, String comment) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.comment = comment;

            apiClient.refreshEvent(activity, "create_contest_feed_comment", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    if (response != null) {
                        submitButton.setClickable(true);
                        submitButton.setEnabled(true);
                        if (response.getStatus() == 200) {
                            Comment addedComment = new Comment();
                            addedComment.setComment(comment);
                            addedComment.setFeedId(feedId);
                            addedComment.setLocalCreatedAt(String.valueOf(generalHelper.getCurrentTime()));
                            addedComment.setId(response.getData().getSlotid());

                            // The author is the signed-in user, rebuilt from saved preferences
                            // (id, names, designation, organisation, thumbnail and getOrignal
                            // picture), as only the id is taken from the response.
                            User user = new User();
                            user.setId(generalHelper.getPref(Utility.USER_ID));
                            user.setFirstName(generalHelper.getPref(Utility.FIRST_NAME));
                            user.setLastName(generalHelper.getPref(Utility.LAST_NAME));
                            user.setDesignation(generalHelper.getPref(Utility.DESIGNATION));
                            user.setOrganisationName(generalHelper.getPref(Utility.USER_ORGANISATION));


                            ProfilePictures profilePictures = new ProfilePictures();

                            profilePictures.setThumb(generalHelper.getPref(Utility.KEY_PROFILE_THUMB));
                            profilePictures.setOrignal(generalHelper.getPref(Utility.PROFILE_IMAGE));

                            user.setProfilePictures(profilePictures);

                            addedComment.setUser(user);
                            // Inserted at index 0 of the shared list, so the user's newest comment
                            // appears first while paged comments keep being appended at the end.
                            comments.add(0, addedComment);

                            // base the new count on whichever stored count matches the displayed one
                            String currentComentCount = "0";

                            if (!commentCount.isEmpty() && commentCountText.getText().toString().equals(generalHelper.formatTwoDigitsLocalized("" + commentCount))) {
                                currentComentCount = commentCount;
                            } else {
                                if (feed != null && feed.getCommentCount() != null && !feed.getCommentCount().isEmpty() && commentCountText.getText().toString().equals(generalHelper.formatTwoDigitsLocalized(feed.getCommentCount()))) {
                                    currentComentCount = feed.getCommentCount();
                                }
                            }

                            // Example: commentCount "4" while the counter shows its formatted
                            // value gives 5; when neither stored count matches the display, the
                            // count starts from 0 and becomes 1.
                            int tempCount = (Integer.parseInt(currentComentCount.trim()) + 1);
                            commentCount = String.valueOf(tempCount);
                            commentCountText.setText(generalHelper.formatTwoDigitsLocalized(commentCount));

                            // feedpos, the position extra, tells the lists which row changed.
                            if (ContestFeedPostActivity.feedEventListenerRef != null) {
                                ContestFeedPostActivity.feedEventListenerRef.onFeedAction(feedpos, "", "comment_add", feed);
                            }
                            tellFeedLists(feedpos, "comment_add", feed);

                            // notifyItemInserted(0) adds the new first row; if no page had loaded
                            // yet, the adapter is created now over the list that already holds the
                            // comment.
                            if (adapter != null) {
                                adapter.notifyItemInserted(0);
                            } else {
                                adapter = new CommentAdapter(activity, context, comments, "ENTRY_CONTEST", cachedLabel, endMilli);
                                commentList.setAdapter(adapter);
                            }

                            // Clearing the text runs the text watcher, which sets the post button
                            // from the new, empty text; focus stays in the box for the next
                            // comment.
                            commentInput.setText("");
                            commentInput.requestFocus();

                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    submitButton.setClickable(true);
                    submitButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Reuses the reminder dialog layout as a report picker: its first three radios are relabelled
     * inappropriate, irrelevant and spam, the fourth is hidden, and OK maps the checked one to the
     * report code INA, IR or SPAM for reportFeed. OK with nothing checked only closes the dialog.
     * Radios, title and buttons get the app font, and the buttons the theme colour.
     */
    private void reportActivity() {
        final Dialog reportDialog = new Dialog(this);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.setContentView(R.layout.alert_set_reminder);
        reportDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reportDialog.show();
        TextView titleText = reportDialog.findViewById(R.id.tvAlertTitle);

        Button okButton = reportDialog.findViewById(R.id.btnOkay);
        Button cancelButton = reportDialog.findViewById(R.id.btnCancel);
        titleText.setText(getResources().getString(R.string.report_title));

        // The layout ids keep their reminder names; only the labels change below.
        final RadioButton inappropriateRadio = reportDialog.findViewById(R.id.radio5Min);
        final RadioButton irrelevantRadio = reportDialog.findViewById(R.id.radio10Min);
        final RadioButton spamRadio = reportDialog.findViewById(R.id.radio15Min);
        final RadioButton radioNone = reportDialog.findViewById(R.id.radioNone);

        inappropriateRadio.setTypeface(appTypeface);
        irrelevantRadio.setTypeface(appTypeface);
        spamRadio.setTypeface(appTypeface);
        radioNone.setTypeface(appTypeface);

        radioNone.setVisibility(View.GONE);

        inappropriateRadio.setText(getResources().getString(R.string.inappropriate_post));
        irrelevantRadio.setText(getResources().getString(R.string.irrelevant_post));
        spamRadio.setText(getResources().getString(R.string.spam_post));

        CompoundButtonCompat.setButtonTintList(inappropriateRadio, csl);
        CompoundButtonCompat.setButtonTintList(irrelevantRadio, csl);
        CompoundButtonCompat.setButtonTintList(spamRadio, csl);
        CompoundButtonCompat.setButtonTintList(radioNone, csl);

        titleText.setTypeface(appTypeface);
        okButton.setTypeface(appTypeface);
        cancelButton.setTypeface(appTypeface);

        okButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        cancelButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first checked radio in this order decides the code; the dialog closes
                // whether or not a report was sent.
                if (inappropriateRadio.isChecked()) {
                    reportFeed(feedId, "INA");
                } else if (irrelevantRadio.isChecked()) {
                    reportFeed(feedId, "IR");
                } else if (spamRadio.isChecked()) {
                    reportFeed(feedId, "SPAM");
                }
                reportDialog.dismiss();
            }
        });
    }


    /**
     * Sends the report for the post through report_feed. The answer is shown through
     * showErrorDialog whatever its status, so a successful report also surfaces the server's
     * message there; offline or on a transport error nothing is shown.
     */
    private void reportFeed(String feedId, String reportType) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.reportType = reportType;

            apiClient.refreshEvent(activity, "report_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    if (response != null) {
                        generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        }
    }
    private TextView errorTV, captionIntroText, likedByText, pollQuestionText, captionExpandText;
    private ImageView imageView, errorIV, upArrowIV;
    private LinearLayout errorLayout;
    private LinearLayout introLayout;
    private EditText commentET;
    private LoadingDialog progressDialog;
    private ProgressBar progressBar2;
    private String isPinned;
    private int feedPosition = -1;
    private String currentVideoUrl = "";
    private String linkTitle, linkUrl;
    boolean isPollClosed = false;

    /**
     * Refetches the post by id through contest_feed_by_id and rebinds the card from the answer:
     * author, caption, pin state, counts, like state and the part for its type (photo, video,
     * poll, intro or link). The returned Feed replaces the feed field and feedType, and
     * invalidateOptionsMenu rebuilds the menu once the author is known. A status 200 without a
     * feed, any other status or a transport error switches to the post-not-found state; offline,
     * the error layout shows the internet message instead.
     */
    public void loadFeed(String id) {
        errorTV.setText("");
        if (NetworkUtil.isNetworkAvailable(activity)) {
            errorIV.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_contest_icon));


            BodyParameterClass parameterClass = new BodyParameterClass(generalHelper);
            parameterClass.feedId = id;
            // The type known so far goes with the request; it comes from the extras until the
            // answer replaces it.
            parameterClass.feedType = feedType;
            errorIV.setImageResource(R.drawable.event_feed_empty_icon);
            // The error layout is hidden while the request runs and shown again by each failure
            // path below.
            errorLayout.setVisibility(View.GONE);
            apiClient.refreshEvent(activity, "contest_feed_by_id", parameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse commonResponse) {
                    if (commonResponse != null) {
                        if (commonResponse.getStatus() != null) {
                            if (commonResponse.getStatus() == 200) {
                                if (commonResponse.getData() != null) {
                                    if ((commonResponse.getData().getUserRole() != null) && (!commonResponse.getData().getUserRole().equalsIgnoreCase(""))) {
                                        generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, commonResponse.getData().getUserRole());
                                    }
                                    if (commonResponse.getData().getFeed() != null) {
                                        feed = commonResponse.getData().getFeed();
                                        feedType = feed.getFeedType();
                                        // bindUserInfo sets creatorId, name, organisation, avatar
                                        // and time from the fresh author data before the menu is
                                        // rebuilt, so the rebuilt menu sees the right author.
                                        bindUserInfo(feed);

                                        invalidateOptionsMenu();

                                        // attendeeName is rebuilt from the author's first and last
                                        // name, joined by a space, for the toolbar title and the
                                        // name line.
                                        if (feed.getUserId() != null) {
                                            if ((feed.getUserId().getFirstName() != null) && (!feed.getUserId().getFirstName().isEmpty())) {
                                                attendeeName = feed.getUserId().getFirstName();
                                            }
                                            if ((feed.getUserId().getLastName() != null) && (!feed.getUserId().getLastName().isEmpty())) {
                                                attendeeName = attendeeName + " " + feed.getUserId().getLastName();
                                            }
                                        }

                                        toolbarTitleText.setText(getResources().getString(R.string.post_by_msg, attendeeName));

                                        if (!attendeeName.isEmpty()) {
                                            nameText.setText(Html.fromHtml(attendeeName));
                                        } else {
                                            nameText.setText("");
                                        }

                                        // Newlines become <br> for the hashtag scan; the caption
                                        // itself is shown through toHtmlBreaks with
                                        // LinkMovementMethod so links inside it can be tapped.
                                        if ((feed.getInfo() != null) && (!feed.getInfo().isEmpty())) {
                                            captionText.setVisibility(View.VISIBLE);
                                            List<String> strings = generalHelper.extractHashtags(feed.getInfo().replace("\n", "<br>"));
                                            GeneralHelper.boldHighlightKeywords(feed.getInfo().replace("\n", "<br>"), strings);
                                            captionText.setText(GeneralHelper.toHtmlBreaks(feed.getInfo().trim()));
                                            captionText.setMovementMethod(LinkMovementMethod.getInstance());
                                        } else {
                                            captionText.setText("");
                                            captionText.setVisibility(View.GONE);
                                        }

                                        // Both 1 and YES, in any case, count as pinned; anything
                                        // else, null included, is NO.
                                        if ((feed.getIsPinned() != null) && (feed.getIsPinned().equalsIgnoreCase("1") || feed.getIsPinned().equalsIgnoreCase("YES"))) {
                                            isPinned = "YES";
                                        } else {
                                            isPinned = "NO";
                                        }

                                        // Counts below 10 get a leading zero, e.g. "7" shows as 07
                                        // and "12" stays 12; a missing count shows 0.
                                        // Integer.valueOf needs the count to be a plain integer
                                        // string.
                                        if ((feed.getCommentCount() != null) && !feed.getCommentCount().isEmpty()) {
                                            String commentCount = "";
                                            if (Integer.valueOf(feed.getCommentCount()) < 10) {
                                                commentCount = "0";
                                            } else {
                                                commentCount = "";
                                            }
                                            commentCount = commentCount + feed.getCommentCount() + "";
                                            commentCountText.setText(commentCount);
                                        } else {
                                            commentCountText.setText("0");
                                        }


                                        if ((feed.getLikes() != null) && (!feed.getLikes().isEmpty())) {
                                            String str = "";
                                            if (Integer.valueOf(feed.getLikes()) < 10) {
                                                str = "0";
                                            } else {
                                                str = "";
                                            }
                                            str = str + feed.getLikes() + "";
                                            likeCountView.setText(str);
                                        } else {
                                            likeCountView.setText("0");
                                        }

                                        // isLike mirrors the server's liked state here; the heart
                                        // click itself reads feed.getIsLiked() to decide which way
                                        // to switch.
                                        if ((feed.getIsLiked() != null) && (feed.getIsLiked().equalsIgnoreCase("YES"))) {
                                            isLike = "YES";
                                            likeIcon.setImageResource(R.drawable.heart_red);
                                            likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                        } else {
                                            isLike = "NO";
                                            likeIcon.setImageResource(R.drawable.heart_grey);
                                            likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                                        }

                                        // Photo and selfie posts share one card: the image height
                                        // is fitted from the stored size, and the image is loaded
                                        // from the current organiser's contest folder.
                                        if (feed.getFeedType().equalsIgnoreCase("PHOTO") || feed.getFeedType().equalsIgnoreCase("SELFIE")) {
                                            photoLayout.setVisibility(View.VISIBLE);
                                            videoLayout.setVisibility(View.GONE);
                                            introLayout.setVisibility(View.GONE);
                                            linkCardLayout.setVisibility(View.GONE);
                                            pollLayout.setVisibility(View.GONE);
                                            captionText.setVisibility(View.VISIBLE);

                                            if (feed.getLocalCreatedAt() != null
                                                    && !feed.getLocalCreatedAt().isEmpty()) {
                                                timeText.setVisibility(View.VISIBLE);
                                                timeText.setText(generalHelper.getTimeAgo(context, Long.valueOf(feed.getLocalCreatedAt())));
                                            } else {
                                                timeText.setVisibility(View.GONE);
                                            }

                                            if ((feed != null) && (feed.getImage() != null)) {
                                                if ((feed.getImage().getWidth() != null) && (!feed.getImage().getWidth().isEmpty())) {
                                                    imageWidth = Integer.valueOf(feed.getImage().getWidth());
                                                }
                                                if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty())) {
                                                    imageHeight = Integer.valueOf(feed.getImage().getHeight());
                                                }

                                                // calculateImageHeight gets height before width; a
                                                // size the answer does not give keeps its earlier
                                                // value, 0 by default.
                                                imageView.getLayoutParams().height = generalHelper.calculateImageHeight(activity, imageHeight, imageWidth);

                                                if ((feed.getImage().getOrignal() != null) && (!feed.getImage().getOrignal().isEmpty())) {
                                                    // URL built as BASE_URL + contest/ + organiser id +
                                                    // / + the getOrignal image name.
                                                    imageUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANISER_ID) + "/" + feed.getImage().getOrignal();
                                                    FeedImageLoader feedImageLoader = new FeedImageLoader(imageView, circularProgress);
                                                    feedImageLoader.load(imageUrl, imageOptions, activity, context);
                                                }
                                            }
                                        } else if (feed.getFeedType().equalsIgnoreCase("VIDEO")) {
                                            // Video posts show a thumbnail with a play icon; the
                                            // thumbnail and the web view that may later play the
                                            // video get the same fitted height.
                                            photoLayout.setVisibility(View.GONE);
                                            videoLayout.setVisibility(View.VISIBLE);
                                            introLayout.setVisibility(View.GONE);
                                            linkCardLayout.setVisibility(View.GONE);
                                            pollLayout.setVisibility(View.GONE);
                                            captionText.setVisibility(View.VISIBLE);
                                            playIcon.setVisibility(View.VISIBLE);

                                            if (feed.getLocalCreatedAt() != null
                                                    && !feed.getLocalCreatedAt().isEmpty()) {
                                                timeText.setVisibility(View.VISIBLE);
                                                timeText.setText(generalHelper.getTimeAgo(context, Long.valueOf(feed.getLocalCreatedAt())));
                                            } else {
                                                timeText.setVisibility(View.GONE);
                                            }

                                            if ((feed != null) && (feed.getImage() != null)) {
                                                if ((feed.getImage().getWidth() != null) && (!feed.getImage().getWidth().isEmpty())) {
                                                    imageWidth = Integer.valueOf(feed.getImage().getWidth());
                                                }
                                                if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty())) {
                                                    imageHeight = Integer.valueOf(feed.getImage().getHeight());
                                                }
                                            }

                                            videoImage.getLayoutParams().height = generalHelper.calculateImageHeight(activity, imageHeight, imageWidth);
                                            videoWebView.getLayoutParams().height = generalHelper.calculateImageHeight(activity, imageHeight, imageWidth);

                                            if ((feed.getImageUrl() != null) && (!feed.getImageUrl().isEmpty())) {
                                                // NATIVE videos keep their thumbnail under the
                                                // organiser's videos/thumb folder; other kinds use
                                                // getImageUrl as a complete URL. Both branches set
                                                // the no_video placeholder and error image on the
                                                // shared imageOptions, which later loads keep.
                                                if ((feed.getVideoSubType() != null) && (feed.getVideoSubType().equalsIgnoreCase("NATIVE"))) {
                                                    imageUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANISER_ID) + "/videos/" + "thumb" + "/" + feed.getImageUrl();
                                                    imageOptions.placeholder(R.drawable.no_video);
                                                    imageOptions.error(R.drawable.no_video);
                                                    FeedImageLoader feedImageLoader = new FeedImageLoader(videoImage, videoProgress);
                                                    feedImageLoader.load(imageUrl, imageOptions, activity, context);
                                                } else {
                                                    imageUrl = feed.getImageUrl();
                                                    imageOptions.placeholder(R.drawable.no_video);
                                                    imageOptions.error(R.drawable.no_video);
                                                    FeedImageLoader feedImageLoader = new FeedImageLoader(videoImage, videoProgress);
                                                    feedImageLoader.load(imageUrl, imageOptions, activity, context);
                                                }
                                            }
                                            // A local copy of the Feed reference, so the click
                                            // listener plays the post from this answer even if the
                                            // feed field is replaced later.
                                            Feed tempFeed = feed;

                                            playIcon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (tempFeed.getVideoSubType() != null) {
                                                        if ((tempFeed.getVideoSubType().equalsIgnoreCase("FACEBOOK")) || (tempFeed.getVideoSubType().equalsIgnoreCase("VIMEO"))) {
                                                            String url = tempFeed.getVideo();
                                                            if (url != null && !url.isEmpty()) {
                                                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                                                    url = "http://" + url;
                                                                }
                                                                try {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                                    context.startActivity(intent);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        } else if (tempFeed.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                                                            if ((tempFeed.getVideo() != null) && (!tempFeed.getVideo().isEmpty())) {
                                                                String videoUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANISER_ID) + "/" + "videos/" + tempFeed.getVideo();
                                                                currentVideoUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANISER_ID) + "/" + "videos/" + tempFeed.getVideo();
                                                                Intent i = new Intent(context, FullScreenVideoPlay.class);
                                                                i.putExtra("videoUrl", videoUrl);
                                                                i.putExtra("camefrom", "native");
                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                context.startActivity(i);
                                                            }
                                                        } else if (tempFeed.getVideoSubType().equalsIgnoreCase("YOUTUBE")) {
                                                            if ((tempFeed.getVideo() != null) && (!tempFeed.getVideo().isEmpty())) {
                                                                currentVideoUrl = tempFeed.getVideo();
                                                                videoWebView.setVisibility(View.VISIBLE);
                                                                progressBar2.setVisibility(View.VISIBLE);
                                                                loadVideo(videoWebView, tempFeed.getVideo());
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } else if (feed.getFeedType().equalsIgnoreCase("POLLS")) {
                                            photoLayout.setVisibility(View.GONE);
                                            videoLayout.setVisibility(View.GONE);
                                            introLayout.setVisibility(View.GONE);
                                            linkCardLayout.setVisibility(View.GONE);
                                            pollLayout.setVisibility(View.VISIBLE);
                                            captionText.setVisibility(View.GONE);

                                            // Polls hide the caption and show the question in its
                                            // own view instead, with newlines turned into line
                                            // breaks.
                                            if ((feed.getPollQuestion() != null) && (!feed.getPollQuestion().isEmpty())) {
                                                pollQuestionText.setVisibility(View.VISIBLE);
                                                List<String> strings = generalHelper.extractHashtags(feed.getPollQuestion().replace("\n", "<br>"));
                                                GeneralHelper.boldHighlightKeywords(feed.getPollQuestion().replace("\n", "<br>"), strings);
                                                pollQuestionText.setText(GeneralHelper.toHtmlBreaks(feed.getPollQuestion().trim()));
                                            } else {
                                                pollQuestionText.setVisibility(View.GONE);
                                            }


                                            // The total is the sum of every option's hits,
                                            // skipping null options and null or empty hit strings;
                                            // e.g. hits "3", "" and "2" give 5, shown as 5
                                            // followed by the plural vote text and the end text.
                                            int voteCount = 0;
                                            if ((feed != null) && (feed.getOption() != null) && (feed.getOption().size() > 0)) {
                                                for (int i = 0; i < feed.getOption().size(); i++) {
                                                    if ((feed.getOption().get(i) != null) && (feed.getOption().get(i).getHits() != null) && (!feed.getOption().get(i).getHits().isEmpty())) {
                                                        voteCount = voteCount + Integer.valueOf(feed.getOption().get(i).getHits());
                                                    }
                                                }
                                            }

                                            // The closed text is the fallback when no end time is
                                            // given; otherwise getVoteTimeText turns the end time
                                            // in milliseconds into the text shown after the count.
                                            pollEndText = getResources().getString(R.string.closed).toLowerCase();
                                            pollEndText = (feed != null) && (feed.getPollEndMilli() != null) && (!feed.getPollEndMilli().isEmpty()) ? generalHelper.getVoteTimeText(EntryFeedPostInfoActivity.this, Long.valueOf(feed.getPollEndMilli())) : getResources().getString(R.string.closed).toLowerCase();

                                            if (voteCount == 1) {
                                                voteCountView.setText(voteCount + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
                                            } else {
                                                voteCountView.setText(voteCount + " " + getResources().getString(R.string.votes) + " . " + pollEndText);
                                            }

                                            // Closed means the end text equals the lowercased
                                            // closed string; this flag decides whether the options
                                            // below are drawn read-only. Redraws after a vote or a
                                            // socket event read pollClosed instead, which onCreate
                                            // sets by the same rule.
                                            if (pollEndText.equalsIgnoreCase(getResources().getString(R.string.closed).toLowerCase())) {
                                                isPollClosed = true;
                                            } else {
                                                isPollClosed = false;
                                            }

                                            // RADIO polls are drawn as radio buttons in
                                            // pollRadioGroup; any other poll type, including none,
                                            // as checkboxes in pollOptionsLayout.
                                            if (feedType.equalsIgnoreCase("POLLS")) {
                                                if ((feed != null) && (feed.getPollType() != null) && feed.getPollType().equalsIgnoreCase("RADIO")) {
                                                    {
                                                        pollOptionsLayout.setVisibility(View.GONE);
                                                        pollRadioGroup.setVisibility(View.VISIBLE);
                                                        populatePollOptions(feed, pollRadioGroup, isPollClosed, feedPosition);
                                                    }
                                                } else {
                                                    pollOptionsLayout.setVisibility(View.VISIBLE);
                                                    pollRadioGroup.setVisibility(View.GONE);
                                                    voteOptions(feed, pollOptionsLayout, isPollClosed, feedPosition);
                                                }
                                            }
                                        } else if (feed.getFeedType().equalsIgnoreCase("INTRO")) {
                                            // Intro posts show the looking-for or offering card
                                            // with an interest button in place of the heart.
                                            photoLayout.setVisibility(View.GONE);
                                            videoLayout.setVisibility(View.GONE);
                                            introLayout.setVisibility(View.VISIBLE);
                                            linkCardLayout.setVisibility(View.GONE);
                                            pollLayout.setVisibility(View.GONE);
                                            captionText.setVisibility(View.VISIBLE);

                                            List<LikedBy> likedByList = new ArrayList<>();

                                            // A liked intro shows the disabled-colour interested
                                            // button, an unliked one the theme-coloured
                                            // invitation; the button's background has to be a
                                            // GradientDrawable for the cast to hold.
                                            if ((feed.getIsLiked() != null) && feed.getIsLiked().equalsIgnoreCase("YES")) {
                                                GradientDrawable gradientDrawable = (GradientDrawable) interestedButton.getBackground();
                                                gradientDrawable.setColor(context.getResources().getColor(R.color.disabled_button_color));
                                                interestedButton.setText(getResources().getString(R.string.interested));
                                            } else {
                                                GradientDrawable gradientDrawable = (GradientDrawable) interestedButton.getBackground();
                                                gradientDrawable.setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                                interestedButton.setText(getResources().getString(R.string.i_m_interested));
                                            }

                                            introIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                                            // LOOK and OFFER pick the label and icon; any other
                                            // intro type keeps what the layout already shows.
                                            if ((feed.getIntroType() != null) && feed.getIntroType().equalsIgnoreCase("LOOK")) {
                                                introLabelText.setText(getResources().getString(R.string.looking_for));
                                                introIcon.setImageResource(R.drawable.looking_for_icon);
                                            } else if ((feed.getIntroType() != null) && feed.getIntroType().equalsIgnoreCase("OFFER")) {
                                                introLabelText.setText(getResources().getString(R.string.offering));
                                                introIcon.setImageResource(R.drawable.offering_icon);
                                            }

                                            if (feed.getLocalCreatedAt() != null
                                                    && !feed.getLocalCreatedAt().isEmpty()) {
                                                timeText.setVisibility(View.VISIBLE);
                                                timeText.setText(generalHelper.getTimeAgo(context, Long.valueOf(feed.getLocalCreatedAt())));
                                            } else {
                                                timeText.setVisibility(View.GONE);
                                            }

                                            boolean matchFound = false;
                                            if ((feed.getUserId() != null)
                                                    && (feed.getUserId().getId() != null) && (feed.getUserId().getId().equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID)))) {
                                                // Hide the interested button on the user's own post
                                                interestedButton.setVisibility(View.GONE);
                                                matchFound = true;
                                            } else {
                                                interestedButton.setVisibility(View.VISIBLE);
                                            }

                                            // Only the post owner sees who is interested
                                            if (matchFound && (feed.getLikedBy() != null) && (feed.getLikedBy().size() > 0)) {
                                                likedByText.setVisibility(View.VISIBLE);

                                                // More than two people: the first two names are
                                                // listed and the rest counted, e.g. four people read
                                                // first name, second name and 2 others followed by
                                                // the plural interested text; one remaining person
                                                // uses the singular other and is-interested text.
                                                if (feed.getLikedBy().size() > 2) {
                                                    likedByList.addAll(feed.getLikedBy());
                                                    String userName = "";
                                                    final SpannableStringBuilder str = new SpannableStringBuilder();
                                                    // Each name is the first name plus the last name, or
                                                    // the last name alone when the first person has no
                                                    // first name.
                                                    for (int i = 0; i < 2; i++) {
                                                        if (feed.getLikedBy().get(i) != null) {
                                                            if ((feed.getLikedBy().get(i).getFirstName() != null) && (!feed.getLikedBy().get(i).getFirstName().isEmpty())) {
                                                                userName = feed.getLikedBy().get(i).getFirstName();
                                                            }

                                                            if ((feed.getLikedBy().get(i).getLastName() != null) && (!feed.getLikedBy().get(i).getLastName().isEmpty())) {
                                                                if ((i == 0) && (userName.isEmpty())) {
                                                                    userName = feed.getLikedBy().get(i).getLastName();
                                                                } else {
                                                                    userName = userName + " " + feed.getLikedBy().get(i).getLastName();
                                                                }

                                                            }

                                                            if (i == 0) {
                                                                userName = userName + ", ";
                                                            }

                                                            SpannableString span;
                                                            span = new SpannableString(userName);
                                                            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimaryDark)), 0, span.length(), 0);
                                                            str.append(span);
                                                        }
                                                    }
                                                    SpannableString span;
                                                    if (feed.getLikedBy().size() > 2) {
                                                        span = new SpannableString(" " + getResources().getString(R.string.and) + " ");
                                                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                        str.append(span);

                                                        String countStr = "";
                                                        if ((feed.getLikedBy().size() - 2) == 1) {
                                                            countStr = ((feed.getLikedBy().size() - 2) + " " + getResources().getString(R.string.other) + " ");
                                                        } else {
                                                            countStr = ((feed.getLikedBy().size() - 2) + " " + getResources().getString(R.string.others) + " ");
                                                        }
                                                        span = new SpannableString(countStr);
                                                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimaryDark)), 0, span.length(), 0);
                                                        str.append(span);
                                                        countStr = ((feed.getLikedBy().size() - 2) == 1) ? getResources().getString(R.string.is_interested) : getResources().getString(R.string.are_interested);
                                                        span = new SpannableString(countStr);
                                                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                        str.append(span);
                                                    } else {
                                                        span = new SpannableString(" " + getResources().getString(R.string.are_interested));
                                                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                        str.append(span);
                                                    }

                                                    // BufferType.SPANNABLE keeps the colour spans;
                                                    // tapping the line opens the interest list for this
                                                    // post id.
                                                    likedByText.setText(str, TextView.BufferType.SPANNABLE);
                                                    likedByText.setMovementMethod(LinkMovementMethod.getInstance());
                                                    likedByText.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent folDet = new Intent(activity, FeedLikeListActivity.class);
                                                            folDet.putExtra("cameFrom", "feedLikeList");
                                                            folDet.putExtra("feedId", id);
                                                            folDet.putExtra("title", getResources().getString(R.string.interests));
                                                            startActivity(folDet);
                                                        }
                                                    });
                                                } else {
                                                    // One or two people: a single name with the
                                                    // is-interested text, or the first name, the and
                                                    // text and the second name with the are-interested
                                                    // text.
                                                    String userName = "";
                                                    final SpannableStringBuilder str = new SpannableStringBuilder();
                                                    for (int i = 0; i < feed.getLikedBy().size(); i++) {
                                                        if ((feed.getLikedBy().get(i).getFirstName() != null) && (!feed.getLikedBy().get(i).getFirstName().isEmpty())) {
                                                            userName = feed.getLikedBy().get(i).getFirstName();
                                                        }

                                                        if ((feed.getLikedBy().get(i).getLastName() != null) && (!feed.getLikedBy().get(i).getLastName().isEmpty())) {
                                                            if ((i == 0) && (userName.isEmpty())) {
                                                                userName = feed.getLikedBy().get(i).getLastName();
                                                            } else {
                                                                userName = userName + " " + feed.getLikedBy().get(i).getLastName();
                                                            }
                                                        }

                                                        SpannableString span;
                                                        if ((feed.getLikedBy().size() > 1) && (i == 0)) {
                                                            span = new SpannableString(userName);
                                                            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimaryDark)), 0, span.length(), 0);
                                                            str.append(span);

                                                            if (feed.getLikedBy().size() > 1) {
                                                                span = new SpannableString(" " + getResources().getString(R.string.and) + " ");
                                                                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                                str.append(span);
                                                            }
                                                        } else {
                                                            span = new SpannableString(userName);
                                                            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimaryDark)), 0, span.length(), 0);
                                                            str.append(span);
                                                        }
                                                    }

                                                    SpannableString span;
                                                    span = new SpannableString(" " + getResources().getString(R.string.is_interested));
                                                    if (feed.getLikedBy().size() > 1) {
                                                        span = new SpannableString(" " + getResources().getString(R.string.are_interested));
                                                    }
                                                    span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                    str.append(span);

                                                    likedByText.setText(str, TextView.BufferType.SPANNABLE);
                                                    likedByText.setMovementMethod(LinkMovementMethod.getInstance());
                                                    likedByText.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent folDet = new Intent(activity, FeedLikeListActivity.class);
                                                            folDet.putExtra("cameFrom", "feedLikeList");
                                                            folDet.putExtra("feedId", id);
                                                            folDet.putExtra("title", getResources().getString(R.string.interests));
                                                            startActivity(folDet);
                                                        }
                                                    });
                                                }
                                            } else {
                                                likedByText.setVisibility(View.GONE);
                                            }
                                        } else if (feed.getFeedType().equalsIgnoreCase("LINKS")) {
                                            // Link posts keep title, description and URL in fields
                                            // as well as in the views; linkUrl is what the link
                                            // card's click opens.
                                            if ((feed.getTitle() != null) && (!feed.getTitle().isEmpty())) {
                                                linkTitle = "" + feed.getTitle();
                                                titleText.setText(Html.fromHtml(feed.getTitle()));
                                                titleText.setVisibility(View.VISIBLE);
                                            } else {
                                                linkTitle = "";
                                                titleText.setText("");
                                                titleText.setVisibility(View.GONE);
                                            }
                                            if ((feed.getDescription() != null) && (!feed.getDescription().isEmpty())) {
                                                description = "" + feed.getDescription();
                                                descText.setText(Html.fromHtml(feed.getDescription()));
                                                descText.setVisibility(View.VISIBLE);
                                            } else {
                                                description = "";
                                                descText.setText("");
                                                descText.setVisibility(View.GONE);
                                            }

                                            if ((feed.getUrl() != null) && (!feed.getUrl().isEmpty())) {
                                                linkUrl = "" + feed.getUrl();
                                                urlText.setText(Html.fromHtml(feed.getUrl()));
                                                urlText.setVisibility(View.VISIBLE);
                                            } else {
                                                linkUrl = "";
                                                urlText.setText("");
                                                urlText.setVisibility(View.GONE);
                                            }

                                            // Link previews get a fresh RequestOptions with the
                                            // wide placeholder as error image and high priority,
                                            // so a no_video placeholder set for a video earlier is
                                            // not carried over; this object is also what later
                                            // loads use.
                                            imageOptions = new RequestOptions();
                                            imageOptions.error(R.drawable.section_image_placeholde_wide);
                                            imageOptions.priority(Priority.HIGH);
                                            if ((feed != null) && (feed.getImage() != null)) {
                                                if ((feed.getImage().getWidth() != null) && (!feed.getImage().getWidth().isEmpty())) {
                                                    imageWidth = Integer.valueOf(feed.getImage().getWidth());
                                                }
                                                if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty())) {
                                                    imageHeight = Integer.valueOf(feed.getImage().getHeight());
                                                }
                                            }

                                            // The preview image URL is used as given; without one
                                            // the image view is hidden.
                                            if ((feed.getImageUrl() != null) && (!feed.getImageUrl().isEmpty())) {
                                                linkImage.setVisibility(View.VISIBLE);
                                                FeedImageLoader feedImageLoader = new FeedImageLoader(linkImage, linkProgressBar);
                                                feedImageLoader.load(feed.getImageUrl(), imageOptions, activity, context);
                                            } else {
                                                linkImage.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }

                                // Show the "less" toggle when the caption runs past five lines
                                captionText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reading getLineCount inside post() waits until the text
                                        // has been laid out; before layout the view reports no
                                        // lines.
                                        int lineCount = captionText.getLineCount();
                                        if (lineCount > 5) {
                                            captionExpandText.setText(getResources().getString(R.string.less));
                                            captionExpandText.setVisibility(View.VISIBLE);
                                        } else {
                                            captionExpandText.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                // The intro caption gets the same five-line check for its own
                                // toggle.
                                captionIntroText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int lineCount = captionIntroText.getLineCount();
                                        if (lineCount > 5) {
                                            introExpandText.setText(getResources().getString(R.string.less));
                                            introExpandText.setVisibility(View.VISIBLE);
                                        } else {
                                            introExpandText.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } else {
                                // A 200 status without data or feed: not-found title, error
                                // layout, every content card hidden, and the server's message in a
                                // dialog.
                                toolbarTitleText.setText(getResources().getString(R.string.post_not_found));
                                isOptionEnabled = true;
                                invalidateOptionsMenu();
                                errorLayout.setVisibility(View.VISIBLE);
                                photoLayout.setVisibility(View.GONE);
                                videoLayout.setVisibility(View.GONE);
                                introLayout.setVisibility(View.GONE);
                                linkCardLayout.setVisibility(View.GONE);
                                pollLayout.setVisibility(View.GONE);
                                captionText.setVisibility(View.GONE);
                                if (commonResponse.getStatus() != null) {
                                    generalHelper.showErrorDialog(activity, context, "" + commonResponse.getStatus(), "" + commonResponse.getMessage());
                                }
                            }
                        } else {
                            // Any other status ends in the same not-found state as a missing feed.
                            toolbarTitleText.setText(getResources().getString(R.string.post_not_found));

                            isOptionEnabled = true;
                            invalidateOptionsMenu();
                            errorLayout.setVisibility(View.VISIBLE);
                            photoLayout.setVisibility(View.GONE);
                            videoLayout.setVisibility(View.GONE);
                            introLayout.setVisibility(View.GONE);
                            linkCardLayout.setVisibility(View.GONE);
                            pollLayout.setVisibility(View.GONE);
                            captionText.setVisibility(View.GONE);

                            if (commonResponse.getStatus() != null) {
                                generalHelper.showErrorDialog(activity, context, "" + commonResponse.getStatus(), "" + commonResponse.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onError(String errrorMsg) {
                    // Transport error: the not-found title and the error layout, without a dialog.
                    isOptionEnabled = true;
                    invalidateOptionsMenu();

                    toolbarTitleText.setText(getResources().getString(R.string.post_not_found));
                    errorLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Offline: the menu is rebuilt, the error layout shows the internet icon and message,
            // and the same message is toasted on the first child of the content view.
            invalidateOptionsMenu();
            errorTV.setText(getResources().getString(R.string.internet_err));
            errorIV.setImageResource(R.drawable.internet);
            toolbarTitleText.setText("");
            errorLayout.setVisibility(View.VISIBLE);
            ViewGroup contentViewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(contentViewGroup, getResources().getString(R.string.internet_err));
        }
    }
    private NestedScrollView scrollView;
    private TextView introExpandText;
    private LinearLayout likeInterestLayout;

    private LinearLayout bottomRowLayout;
    private LinearLayout commentLayout, postCommentLayout;
    private TextView shortlistPositionText;
    private LinearLayout noResultLayout;
    private int attendeeCanComment;

    /**
     * Looks up the views once and stores them in fields, applies theme colours, and wires the
     * listeners that do not depend on the post's data: comment typing and posting, the like count,
     * the link card and the scroll-driven comment paging. onCreate calls it after reading the
     * extras because it already needs themeColor and attendeeCanComment, and the binding of post
     * data runs after it.
     */
    public void setupViews() {
        progressDialog = new LoadingDialog(context, false);
        progressDialog.setCancelable(false);

        // Default image options: high priority and the wide placeholder as error image; the video
        // and link branches change or replace them later.
        imageOptions = new RequestOptions();
        imageOptions.priority(Priority.HIGH);
        imageOptions.error(R.drawable.section_image_placeholde_wide);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        winnerFrame = (FrameLayout) findViewById(R.id.frmWinner);
        flagIcon = (ImageView) findViewById(R.id.imgFlag);
        notWinnerLayout = (LinearLayout) findViewById(R.id.linTime);
        shortlistPositionText = (TextView) findViewById(R.id.txtWinnerRank);
        winnerDividerTop = (View) findViewById(R.id.winnerDividerTop);
        winnerBottomDivider = (View) findViewById(R.id.winnerDividerBottom);
        toolbarTitleText = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitleText.setText("");

        commentList = (RecyclerView) findViewById(R.id.commentList);
        commentInput = (EditText) findViewById(R.id.etComment);
        // The cursor in the comment box takes the theme colour.
        generalHelper.setCursorColor(commentInput, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        submitButton = (Button) findViewById(R.id.btnPost);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The comment-loading spinner is tinted with SRC_IN, so only its drawn pixels take the
        // theme colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);

        toolbar.setBackgroundColor(themeColor);
        submitButton.setTextColor(themeColor);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // setSupportActionBar has to come before getSupportActionBar, which then returns the
        // toolbar's action bar for the back arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        captionExpandText = (TextView) findViewById(R.id.txtExpandText);
        introExpandText = (TextView) findViewById(R.id.txtExpandTextIntro);
        noResultLayout = (LinearLayout) findViewById(R.id.lin_no_search_result_found);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        emptyImage = (ImageView) findViewById(R.id.imgEmpty);

        progressBar2 = (ProgressBar) findViewById(R.id.webviewProgress);
        errorLayout = (LinearLayout) findViewById(R.id.linError);
        errorIV = (ImageView) findViewById(R.id.imgError);
        errorTV = (TextView) findViewById(R.id.txtError);

        profileImage = (CircularImageView) findViewById(R.id.ivProfileImage);
        organizationText = (TextView) findViewById(R.id.txtOrganization);
        nameText = (TextView) findViewById(R.id.txtName);
        captionText = (TextView) findViewById(R.id.txtCaption);
        timeText = (TextView) findViewById(R.id.txtTime);
        commentCountText = (TextView) findViewById(R.id.txtCommentCounts);
        likeCountView = (TextView) findViewById(R.id.txtLikeCounts);
        likedByText = (TextView) findViewById(R.id.txtPeopleLiked);
        imageView = (ImageView) findViewById(R.id.ivPhotoCard);
        likeIcon = (ImageView) findViewById(R.id.ivLike);
        // Second name for the heart view; toggleFeedLike's error path puts the icon back through
        // it.
        vp_img_like = likeIcon;
        playIcon = (ImageView) findViewById(R.id.ivPlay);
        videoImage = (ImageView) findViewById(R.id.ivVideoImage);
        videoWebView = (WebView) findViewById(R.id.wvVideo);
        videoProgress = (TwoLevelCircularProgressBar) findViewById(R.id.circularProgressBarVideo);
        circularProgress = (TwoLevelCircularProgressBar) findViewById(R.id.circularProgressBarPhoto);
        linkProgressBar = (TwoLevelCircularProgressBar) findViewById(R.id.circularProgressBarLink);
        linkProgressBar.setProgressValue(0);
        linkProgressBar.setProgressValue2(100);
        linkProgressBar.setProgressColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        circularProgress.setProgressValue(0);
        circularProgress.setProgressValue2(100);
        circularProgress.setProgressColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        linkProgressBar.setProgressValue(0);
        linkProgressBar.setProgressValue2(100);
        linkProgressBar.setProgressColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        interestedButton = (Button) findViewById(R.id.btnOfferingLookingFor);
        introIcon = (ImageView) findViewById(R.id.ivOfferingLookingFor);
        offeringLayout = (RelativeLayout) findViewById(R.id.relOfferingLookingFor);
        captionIntroText = (TextView) findViewById(R.id.txtCaptionIntro);
        introLabelText = (TextView) findViewById(R.id.txtOfferingLookingFor);
        likeInterestLayout = (LinearLayout) findViewById(R.id.linearLike);

        captionText.setMovementMethod(LinkMovementMethod.getInstance());
        captionIntroText.setMovementMethod(LinkMovementMethod.getInstance());

        GradientDrawable drawable = (GradientDrawable) offeringLayout.getBackground();
        drawable.setStroke((int)generalHelper.dpToPx(this.context, context.getResources().getDimension(R.dimen._1dp)), themeColor);
        introLabelText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        introIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        photoLayout = (LinearLayout) findViewById(R.id.linearPhotoCard);
        videoLayout = (LinearLayout) findViewById(R.id.linearVideoCard);
        linkCardLayout = (LinearLayout) findViewById(R.id.linearLinkCard);
        pollLayout = (LinearLayout) findViewById(R.id.linearPollCard);
        introLayout = (LinearLayout) findViewById(R.id.linearLookingForCard);

        linkImage = (ImageView) findViewById(R.id.imgLink);
        titleText = (TextView) findViewById(R.id.txtTitle);
        descText = (TextView) findViewById(R.id.txtDesc);
        urlText = (TextView) findViewById(R.id.txtUrl);

        pollRadioGroup = (RadioGroup) findViewById(R.id.radioGroupPoll);
        pollOptionsLayout = (LinearLayout) findViewById(R.id.linearCheckBox);
        topRowLayout = (LinearLayout) findViewById(R.id.linearTopRow);
        bottomRowLayout = (LinearLayout) findViewById(R.id.linearBottomRow);
        postCommentLayout = (LinearLayout) findViewById(R.id.linearPostComment);
        commentLayout = (LinearLayout) findViewById(R.id.linearComment);
        voteCountView = (TextView) findViewById(R.id.txtVoteCountWithTime);
        pollQuestionText = (TextView) findViewById(R.id.tvPollQuestion);

        bottomRowLayout.setVisibility(View.VISIBLE);
        topRowLayout.setVisibility(View.VISIBLE);

        // setup the comment list
        layoutManager = new WrapContentLinearLayoutManager(context);
        // Nested scrolling is off, so the list lays out inside the NestedScrollView and the outer
        // view's scroll listener, not the RecyclerView, decides when to load more.
        commentList.setLayoutManager(layoutManager);
        commentList.setNestedScrollingEnabled(false);
        // Comments are listed only when the isAttendeeCanComment extra was 1; a missing extra
        // leaves the field at 0 and hides the list.
        if (attendeeCanComment == 1) {
            commentList.setVisibility(View.VISIBLE);
        } else {
            commentList.setVisibility(View.GONE);
        }

        checkBoxColors = new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        },
                new int[]{
                        Color.parseColor("#BDBDBD"),
                        Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))
                }
        );

        // Keeps the post button enabled only while the text still has something left after HTML
        // tags are stripped and whitespace is trimmed.
        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (generalHelper.stripHtmlTags(s.toString()).trim().isEmpty()) {
                    submitButton.setClickable(false);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setClickable(true);
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(View.FOCUS_DOWN);
                commentInput.requestFocus();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stripped, trimmed text; the button stays disabled until addComment's
                // callback answers, so a second tap cannot send the same comment while the first
                // is pending.
                if (!generalHelper.stripHtmlTags(commentInput.getText().toString()).trim().equalsIgnoreCase("")) {
                    submitButton.setClickable(false);
                    submitButton.setEnabled(false);
                    generalHelper.hideKeyboard(activity);
                    addComment(feedId, generalHelper.stripHtmlTags(commentInput.getText().toString()).trim());
                }
            }
        });
        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 00 is the padded zero count; with it nothing opens. Any other text opens the
                // like list for the post's id when a Feed with an id is loaded.
                if (!likeCountView.getText().toString().equalsIgnoreCase("00")) {
                    if (feed != null) {
                        if (feed.getId() != null) {
                            Intent intent = new Intent(activity, FeedLikeListActivity.class);
                            intent.putExtra("cameFrom", "entryContestAdapter");
                            intent.putExtra("feedId", feed.getId());
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        });
        linkCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri url = Uri.parse(urlText.getText().toString().trim());
                    if (!linkUrl.trim().startsWith("http://") && !linkUrl.trim().startsWith("https://")) {
                        url = Uri.parse("http://" + linkUrl.trim());
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    intent.setData(url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Parse or start failures are logged under Error_loading_url instead of ending
                    // the tap in a crash.
                    e.printStackTrace();
                    generalHelper.log("Error_loading_url", e.getMessage() + " ");
                }
            }
        });

        // Pages comments as the user scrolls down. The bottom counts as reached when scrollY is at
        // least the content height minus the viewport height, e.g. content of 2400 px in a 1600 px
        // view triggers from scrollY 800, and only while scrolling down.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // load the next page of comments once scrolled down to the bottom
                if (v.getChildAt(v.getChildCount() - 1) != null) {

                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        if (!isLoading && !isLastPage) {
                            // isLoading is set before the 500 ms delay so scroll events in the
                            // meantime do not queue more requests; the page index is read when the
                            // delayed call runs.
                            isLoading = true;
                            progressBar.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadComments(String.valueOf(commentsOffset));
                                }
                            }, 500);

                        }
                    }

                }

            }
        });
    }

    // Method to load youtube videos in webview
    public void loadVideo(WebView webview, String feedId) {
        /* Parsing Html string to display video */
        String iFrame = generalHelper.buildYoutubeHtml(feedId, "90");

        /* Setting up WebViewClient and ChromeClient for web view */
        VideoWebViewClient webViewClient = new VideoWebViewClient(progressBar2, webview);

        // The parameter named feedId carries the video value that buildYoutubeHtml wraps in the
        // player HTML; VideoWebViewClient receives the spinner and the web view, and the spinner
        // is tinted with the theme colour.
        progressBar2.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        webview.setWebViewClient(webViewClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the embedded player start playing without another user gesture, on
            // JELLY_BEAN_MR1 and later.
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webview.setBackgroundColor(getResources().getColor(R.color.black));
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.setWebChromeClient(new VideoChromeClient(this));
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // JavaScript is required for the embedded player; caching is off, zoom is disabled, and
        // the wide viewport with overview mode scales the page to the view's width.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // The HTML is loaded with a YouTube base URL, which gives the page that origin for its
        // relative references and requests.
        webview.loadDataWithBaseURL("https://youtube.com/", iFrame, "text/html", "utf-8", null);
    }

    /**
     * Same view as likeIcon; toggleFeedLike's error path reverts the heart through this name.
     */
    private ImageView vp_img_like;
    private ImageView img_download;
    private RequestOptions requestOptions;
    private ApiClient2 retrofitClient;
    private TwoLevelCircularProgressBar circularprogressbar;
    private EditText commentEt;
    private LoadingDialog appProgressDialog;
    /**
     * Poll-closed flag set by onCreate; the redraws from PollResultsLoader and onSocketEvent pass
     * it as the locked flag.
     */
    boolean pollClosed = false;
    private int listIndex = 0;
    private String pollStatus = "";
    private String tag = "";
    private String adminpinned;
    private String pollVisibility;


    /**
     * Handles live events for the shown post. POLL_RESULT carries the post id in _id and, under
     * result, option ids mapped to new percentage strings; matching entries of the post's
     * pollResult are overwritten, then the poll is redrawn and the feed lists get the updated
     * Feed. POLL_DELETED carries response.poll_id, and when it names this post the screen closes.
     * Events for other posts, or without the expected keys, are ignored.
     */
    @Override
    public void onSocketEvent(String eventName,JSONObject jsonObject) {

        // Updated poll results for the shown feed
        if (eventName.equalsIgnoreCase(Utility.POLL_RESULT)) {

            // A missing payload or _id returns before any parsing.
            if (jsonObject == null || !jsonObject.has("_id"))
                return;

            try {

                final String feedId = jsonObject.getString("_id");

                if (feed != null) {

                    if (feed.getId() != null && feed.getId().equalsIgnoreCase(feedId)) {

                        if (jsonObject.has("result")) {

                            JSONObject obj = jsonObject.getJSONObject("result");

                            // Only results the post already has are updated: an option id in the
                            // event without a PollResult entry is ignored, e.g. a result for a and
                            // b against entries for a alone changes only a.
                            for (int i = 0; i < feed.getPollResult().size(); i++) {
                                if (obj.has(feed.getPollResult().get(i).getId())) {
                                    feed.getPollResult().get(i).setValue(obj.getString(feed.getPollResult().get(i).getId()));
                                }
                            }
                        }

                        // View work goes through runOnUiThread, which runs it at once if the event
                        // already arrived on the main thread and posts it there otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(  feed.getPollType() != null && feed.getPollType().equalsIgnoreCase("RADIO") ){
                                    pollOptionsLayout.setVisibility(View.GONE);
                                    pollRadioGroup.setVisibility(View.VISIBLE);
                                    // Redrawn with pollClosed, the flag onCreate computed, and
                                    // feedPosition from the extras.
                                    populatePollOptions(feed, pollRadioGroup,pollClosed,feedPosition);
                                }else {
                                    pollOptionsLayout.setVisibility(View.VISIBLE);
                                    pollRadioGroup.setVisibility(View.GONE);
                                    voteOptions(feed, pollOptionsLayout,pollClosed,feedPosition);
                                }

                                // FeedFragment, FeedFragment2 and every custom tab with a
                                // notifyListener get onFeedUpdated with the same position and
                                // Feed, so the lists show the new results too.
                                if (FeedFragment.feedUpdateListener != null)
                                    FeedFragment.feedUpdateListener.onFeedUpdated(feedPosition, feed);

                                if (FeedFragment2.feedUpdateListener != null)
                                    FeedFragment2.feedUpdateListener.onFeedUpdated(feedPosition, feed);

                                if(TabPagerFragment.customFeeds!=null){
                                    if (TabPagerFragment.customFeeds.size() > 0) {
                                        for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                                            if (TabPagerFragment.customFeeds.get(i).notifyListener != null) {
                                                TabPagerFragment.customFeeds.get(i).notifyListener.onFeedUpdated(feedPosition, feed);
                                            }
                                        }
                                    }
                                }
                            }
                        });

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The shown poll was removed
        else if (eventName.equalsIgnoreCase(Utility.POLL_DELETED)) {
            // The deletion payload nests the poll id under response.poll_id; only a match with the
            // shown post finishes the activity.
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
     * Sends a like or interest change through like_contest_feed and, on status 200, adjusts the
     * shown counter and tells the lists. The click listeners in onCreate have already switched the
     * icon or button and feed.isLiked before calling, and onError puts the icon or button back.
     * type is heart or interest, txt the interest button (null for the heart), count the counter
     * view and mLike the new state, YES or NO.
     */
    public void toggleFeedLike(final String type, final Button txt, final TextView count, String contentId, String mLike) {

        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = contentId;
            bodyParameterClass.isLike = mLike;

            retrofitClient.refreshEvent(activity,"like_contest_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {

                    if(response != null ) {

                        if (response.getStatus() == 200) {

                            int likess;
                            // Holds the updated like count once the counter has been changed
                            String alllike = "0";

                            // The base count is likeCount when the counter shows its formatted
                            // value, else feed.getLikes() when that matches, else 0. A like adds
                            // one and pads to two digits, e.g. base 4 gives 05 and base 9 gives
                            // 10.
                            if (mLike.equals("YES")) {

                                // An empty counter becomes the formatted 00 and the count stays 0;
                                // a counter containing a minus sign is left as it is.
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

                                // Unliking: an empty or 0 counter is reset to the formatted 00;
                                // otherwise one is taken off the base, e.g. 10 gives 09, and the
                                // counter is written only when the shown number minus one is not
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

                            // like_add or like_remove is the action the entry list and the feed
                            // lists receive.
                            String likeAction = mLike.equals("YES") ? "like_add" : "like_remove";

                            // Only the heart stores the new count in likeCount and on the Feed;
                            // the interest button changes the counter text alone.
                            if (type.equals("heart")) {

                                int likeint = Integer.parseInt(alllike);
                                likeCount = alllike;
                                feed.setLikes("" + likeint);
                            }

                            // Like notifications use feedPosition, the position extra.
                            if (ContestFeedPostActivity.feedEventListenerRef != null)
                                ContestFeedPostActivity.feedEventListenerRef.onFeedAction(feedPosition, "", likeAction, feed);
                            tellFeedLists(feedPosition, likeAction, feed);


                        } else {
                            generalHelper.showErrorDialog(activity, context,"" + response.getStatus(), "" + response.getMessage());
                        }



                    }

                }

                @Override
                public void onError(String error) {

                    // The error path restores the look from before the click: for interest, a
                    // failed YES brings back the theme-coloured invitation and a failed NO the
                    // disabled interested button; for the heart, the grey or the red icon.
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
     * Switches the post's pin state on the server through pin_post and, on success, tells the list
     * named by cameFromScreen to move the post and then closes the screen. That list gets
     * updatePosition with the new pin value at feedPosition. A non-200 status shows the server's
     * status in a dialog, a transport error a generic toast, and offline an internet-error toast.
     */
    public void togglePinPost(String feedId, String pinnedStatus) {

        if (NetworkUtil.isNetworkAvailable(activity)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.feedType = feedType;

            // "1" or "YES" means the post is pinned now, so it gets unpinned
            String isPinned;
            // Examples: 1 or YES in any case gives NO, while 0 or NO gives YES.
            if (!pinnedStatus.equalsIgnoreCase("1")) {
                isPinned = "YES";
                if (pinnedStatus.equalsIgnoreCase("YES")) {
                    isPinned = "NO";
                }
            } else {
                isPinned = "NO";
            }
            bodyParameterClass.isPinned = isPinned;

            retrofitClient.refreshEvent(activity, "pin_post", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {

                    if (response != null && response.getStatus() != null) {

                        if (response.getStatus() == 200) {

                            if (response.getMessage() != null && !response.getMessage().equals("")) {
                                // The toast is anchored on the first child of the activity's
                                // content view.
                                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                                ViewGroup vg = (ViewGroup) viewGroup.getChildAt(0);
                                generalHelper.showToast(vg, response.getMessage().trim());
                            }

                            adminpinned = bodyParameterClass.isPinned;

                            // DISCUSSION and AllFeed both go to FeedFragment2; a screen name with
                            // no branch here tells no list, and the screen still closes.
                            if (cameFromScreen.equalsIgnoreCase("POLLS")) {
                                if (FeedFragment.feedActionListener != null)
                                    FeedFragment.feedActionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("LINKS")) {
                                if (LinksFeedFragment.feedActionListener != null)
                                    LinksFeedFragment.feedActionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("DISCUSSION")) {
                                if (FeedFragment2.feedActionListener != null)
                                    FeedFragment2.feedActionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("PHOTO")) {
                                if (PhotoEventFeedFragment.uploadListener != null)
                                    PhotoEventFeedFragment.uploadListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("VIDEO")) {
                                if (VideoFeedFragment.feedActionListener != null)
                                    VideoFeedFragment.feedActionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("SELFIE")) {
                                if (SelfieEventFeedFragment.feedRefreshListener != null)
                                    SelfieEventFeedFragment.feedRefreshListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("INTRO")) {
                                if (IntroFeedFragment.feedUpdateListenerInstance != null)
                                    IntroFeedFragment.feedUpdateListenerInstance.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            } else if (cameFromScreen.equalsIgnoreCase("AllFeed")) {
                                if (FeedFragment2.feedActionListener != null)
                                    FeedFragment2.feedActionListener.onFeedAction(feedPosition, bodyParameterClass.isPinned, "updatePosition", null);
                            }

                            // The screen closes only on status 200; other statuses leave it open
                            // behind the error dialog.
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
    private int count = 0;

    /**
     * Fills the author header from feed.getUserId(): creatorId, the name joined from first and
     * last name, organisation, a bordered avatar, the relative post time, and an avatar tap that
     * opens the author's profile. Nothing happens when the feed or its user is null.
     */
    public void bindUserInfo(Feed feed) {
        if (feed != null && feed.getUserId() != null) {
            if (feed.getUserId().getId() != null && !feed.getUserId().getId().equals("")) {
                creatorId = feed.getUserId().getId();
            }
            String name = "";
            if (feed.getUserId().getFirstName() != null && !feed.getUserId().getFirstName().isEmpty()) {
                name += feed.getUserId().getFirstName();
            }
            if (feed.getUserId().getLastName() != null && !feed.getUserId().getLastName().isEmpty()) {
                name += " " + feed.getUserId().getLastName();
            }
            // A name that is empty after joining hides the view with INVISIBLE, which keeps its
            // space in the layout.
            if (name != null && !name.isEmpty()) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(Html.fromHtml(name));
            } else {
                nameText.setVisibility(View.INVISIBLE);
            }
            if (feed.getUserId().getOrganisationName() != null && !feed.getUserId().getOrganisationName().isEmpty()) {
                organizationText.setText(Html.fromHtml(feed.getUserId().getOrganisationName()));
                organizationText.setVisibility(View.VISIBLE);
            } else {
                organizationText.setText("");
                organizationText.setVisibility(View.GONE);
            }
            profileImage.setBorderColor(context.getResources().getColor(com.torritra.ifp.R.color.speaker_agenda_border_color));
            profileImage.setBorderWidth((int) context.getResources().getDimension(com.torritra.ifp.R.dimen._1dp));
            // The initial-letter avatar is used as placeholder (thumbnail) or as the image itself
            if (feed.getUserId().getProfilePictures() != null && feed.getUserId().getProfilePictures().getThumb() != null && !feed.getUserId().getProfilePictures().getThumb().isEmpty()) {
                String text = "";
                // Letter avatar: the first character of the name, upper-cased, when it is a
                // letter; otherwise buildProfileImageUrl's default avatar.
                if (!name.equals("") && GeneralHelper.startsWithLetter("" + name.charAt(0))) {
                    text = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + name.charAt(0)).toUpperCase(), true);
                } else {
                    text = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);

                }
                // The real thumbnail loads from BASE_URL + profile/thumb/ + its name, with the
                // letter avatar requested as its Glide thumbnail, which shows until the full image
                // arrives.
                Glide.with(context).asBitmap().load(ApiClient.BASE_URL + "profile/thumb/" + feed.getUserId().getProfilePictures().getThumb()).thumbnail(
                        Glide.with(context).asBitmap().load(text)
                ).into(profileImage);
            } else {
                String text = "";
                if (!name.equals("") && GeneralHelper.startsWithLetter("" + name.charAt(0))) {
                    text = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + name.charAt(0)).toUpperCase(), true);

                } else {
                    text = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);

                }
                Glide.with(context).asBitmap().load(text).into(profileImage);
            }
            if (feed.getLocalCreatedAt() != null && !feed.getLocalCreatedAt().isEmpty()) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(generalHelper.getTimeAgo(context, Long.valueOf(feed.getLocalCreatedAt())));
            } else {
                timeText.setVisibility(View.GONE);
            }
            // Effectively final copy of the name for the click listener.
            String finalName = name;
            // Whichever of this call and the one in onCreate runs last sets the avatar's click.
            // This one opens the profile only for an author with a non-empty id.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feed.getUserId().getId() != null && !feed.getUserId().getId().equals("")) {
                        Intent intent = new Intent(context, AttendeeProfileActivity.class);
                        intent.putExtra("cameFrom", "AllEventFeedAdapter");
                        intent.putExtra("name", finalName);
                        intent.putExtra("organisation", "" + feed.getUserId().getOrganisationName());
                        // The profile extra uses the getOrignal picture URL, or an empty string
                        // when the author has no picture data.
                        intent.putExtra("profileImg", feed.getUserId().getProfilePictures() != null
                                ? "" + ApiClient.BASE_URL + "profile/orignal/" + feed.getUserId().getProfilePictures().getOrignal()
                                : "");
                        intent.putExtra("targetId", feed.getUserId().getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public void shareFeed() {
        // Shares the video's link (the menu offers share on a video entry); without one nothing is shared.
        if (!videoUrl.equalsIgnoreCase("")) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, videoUrl);
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
            startActivity(shareIntent);
        }
    }

    /**
     * Text for the shortlist rank: above 999 it is 999+, below 100 the plain number, and from 100
     * to 999 the pattern 00, which also prints every digit; e.g. 7 gives 7, 250 gives 250 and 1500
     * gives 999+.
     */
    public String formatCount(int count) {
        String count1 = "";
        if (count > 999) {
            count1 = "999+";
        } else if (count < 100) {
            count1 = new DecimalFormat("0").format(count) + "";
        } else {
            count1 = new DecimalFormat("00").format(count) + "";
        }
        return count1;
    }

    /**
     * Receives actions from the comment list; only comment_delete is handled, and its feedPosition
     * is the index of the removed comment in comments, not the post's position. After removing it
     * the counter goes down by one, e.g. a matching count of 5 becomes 4, and the entry list and
     * the feed lists get comment_delete at this.feedPosition, the post's own position.
     */
    @Override
    public void onFeedAction(int feedPosition, String action, String type, Feed feed) {
        if (type.equalsIgnoreCase("comment_delete")) {
            if (comments.get(feedPosition) != null) {
                comments.remove(feedPosition);
                // notifyDataSetChanged redraws the whole list, since every row after the removed
                // index moves up.
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                // Take the count currently shown, then decrement it
                String countComment = "0";
                if (!commentCount.isEmpty() && commentCountText.getText().toString().equals(generalHelper.formatTwoDigitsLocalized("" + commentCount))) {
                    countComment = commentCount;
                } else if (this.feed != null && this.feed.getCommentCount() != null && !this.feed.getCommentCount().isEmpty() && commentCountText.getText().toString().equals(generalHelper.formatTwoDigitsLocalized(this.feed.getCommentCount()))) {
                    countComment = this.feed.getCommentCount();
                }
                commentCount = String.valueOf(Integer.parseInt(countComment.trim()) - 1);
                commentCountText.setText(generalHelper.formatTwoDigitsLocalized(commentCount));
                FeedActionListener listener = ContestFeedPostActivity.feedEventListenerRef;
                if (listener != null)
                    listener.onFeedAction(this.feedPosition, "", "comment_delete", this.feed);
                tellFeedLists(this.feedPosition, "comment_delete", this.feed);
            }
        }
    }

    /**
     * A feed post's change reaches the open feed lists too (a tab page once its view is made), as
     * the contest entry list is told: each list finds the post by its id (an entry matches none).
     */
    private void tellFeedLists(int position, String action, Feed changed) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before the
        // custom tabs are added. A tab joins as a FeedActionListener itself when its
        // notifyListener is set; static listeners that hold nothing stay in the list as nulls and
        // are skipped in the loop below.
        List<FeedActionListener> lists = new ArrayList<>(Arrays.asList(FeedFragment.feedActionListener, FeedFragment2.feedActionListener,
                LinksFeedFragment.feedActionListener, PhotoEventFeedFragment.uploadListener, VideoFeedFragment.feedActionListener,
                SelfieEventFeedFragment.feedRefreshListener, IntroFeedFragment.feedUpdateListenerInstance));
        if (TabPagerFragment.customFeeds != null) {
            for (FeedFragment2 tab : TabPagerFragment.customFeeds) {
                if (tab.notifyListener != null) {
                    lists.add(tab);
                }
            }
        }
        for (FeedActionListener list : lists) {
            if (list != null) {
                // The action goes in the type slot, and the action argument passed is always the
                // empty string.
                list.onFeedAction(position, "", action, changed);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the chosen locale before the activity uses it, so resources
        // resolve in the app's language.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Set to this activity in onCreate, like activeActionListener, and never reset in this class.
     */
    public static FeedHostListener activeListener;
    /**
     * Link shared by shareFeed: the contest videos URL built from the videourl extra, or the URL
     * last opened from the video image for a NATIVE video, or the video value for YOUTUBE.
     */
    private String videoUrl = "";
    private String postedBy;
    /**
     * Contest status from the status extra: ONGOING enables the heart and the comment row, and
     * onCreate copies it into cachedLabel.
     */
    private String contestStatus;

    /**
     * Builds the screen from the intent: helpers and clients first, then the extras into fields,
     * then setupViews, then the card bound from those fields and the serialized feed, and last the
     * first page of comments. When the screen comes from the notification list or the entry
     * contest list, loadFeed also refetches the post and rebinds it when the answer arrives. The
     * code after setupViews reads feed directly, so it relies on the feedData extra being present.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GeneralHelper comes first: nearly every later step reads preferences through it.
        generalHelper = new GeneralHelper(this);
        // The layout has to be set before setupViews looks up its views.
        setContentView(R.layout.activity_contestpost_detail);
        pollEndText = getResources().getString(R.string.closed).toLowerCase();
        activeActionListener = this;
        activeListener = this;
        activity = this;
        // The application context, not the activity; the flags on the intents started through it
        // follow from that.
        context = getApplicationContext();
        httpClient = new OkHttpClient();
        // A 30-second connect timeout; votePoll uses this same client under the name client.
        httpClient = httpClient.newBuilder().connectTimeout(30L, TimeUnit.SECONDS).build();
        apiClient = ApiClient2.getInstance(this);
        // The like and the pin send through the same client under another name; the poll vote through the OkHttp one.
        retrofitClient = apiClient;
        client = httpClient;
        themeColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        appTypeface = generalHelper.loadFont(Utility.FONT_NAME);
        // The status bar is drawn in the theme colour behind a stable full-screen layout;
        // setStatusBarColor needs SDK 21.
        if (Build.VERSION.SDK_INT >= 16) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(themeColor);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras are read one by one; where two keys fill one field the later key wins: type
            // over screen_from, id over feedId and posttype over feedType.
            if (extras.get("postedby") != null) {
                postedBy = extras.getString("postedby", "");
            }
            if (extras.get("target_id") != null) {
                targetId = extras.getString("target_id", "");
            }
            if (extras.get("isWinner") != null) {
                extras.getInt("isWinner", 0);
            }
            if (extras.get("screen_from") != null) {
                sourceScreen = extras.getString("screen_from", "");
            }
            if (extras.get("type") != null) {
                sourceScreen = extras.getString("type", "");
            }
            if (extras.get("feedId") != null) {
                feedId = extras.getString("feedId", "");
            }
            if (extras.get("contestId") != null) {
                contestId = extras.getString("contestId", "");
            }
            if (extras.get("status") != null) {
                contestStatus = extras.getString("status", "");
            }
            if (extras.get("endMilli") != null) {
                endMilli = extras.getString("endMilli", "");
            }
            if (extras.get("isAttendeeCanComment") != null) {
                attendeeCanComment = extras.getInt("isAttendeeCanComment");
            }
            if (extras.get("cameFromScreen") != null) {
                cameFromScreen = extras.getString("cameFromScreen", "");
            }
            if (extras.get("isPinned") != null) {
                isPinned = extras.getString("isPinned", "NO");
            }
            if (extras.get("name") != null) {
                attendeeName = extras.getString("name", "");
            }
            if (extras.get("organization") != null) {
                organization = extras.getString("organization", "");
            }
            if (extras.get("posttime") != null) {
                postTime = extras.getString("posttime", "");
            }
            if (extras.get("profileimg") != null) {
                profileImageUrl = extras.getString("profileimg", "");
            }
            if (extras.get("feedType") != null) {
                feedType = extras.getString("feedType", "");
            }
            if (extras.get("id") != null) {
                feedId = extras.getString("id", "");
            }
            if (extras.get("posttype") != null) {
                feedType = extras.getString("posttype", "");
            }
            if (extras.get("caption") != null) {
                caption = extras.getString("caption", "");
            }
            if (extras.get("comment_count") != null) {
                commentCount = extras.getString("comment_count", "");
            }
            if (extras.get("like_count") != null) {
                likeCount = extras.getString("like_count", "");
            }
            if (extras.get("width") != null) {
                imageWidth = extras.getInt("width", 0);
            }
            if (extras.get("height") != null) {
                imageHeight = extras.getInt("height", 0);
            }
            if (extras.get("position") != null) {
                // The same list position goes into feedPosition and feedpos, which different
                // notifications read.
                feedPosition = extras.getInt("position", -1);
                feedpos = feedPosition;
            }
            if (extras.get("image") != null) {
                imageUrl = extras.getString("image", "");
            }
            if (extras.get("is_like") != null) {
                isLike = extras.getString("is_like", "");
            }
            if (extras.get("videotype") != null) {
                contentType = extras.getString("videotype", "");
            }
            // A video extra also prepares the share link under the organiser's contest videos
            // folder.
            if (extras.get("videourl") != null) {
                videoId = extras.getString("videourl", "");
                videoUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANISER_ID)
                        + "/videos/" + videoId;
            }
            if (extras.get("introtype") != null) {
                introType = extras.getString("introtype", "");
            }
            if (extras.get("title") != null) {
                linkTitle = extras.getString("title", "");
            }
            if (extras.get("desc") != null) {
                description = extras.getString("desc", "");
            }
            if (extras.get("url") != null) {
                linkUrl = extras.getString("url", "");
            }
            if (getIntent().getSerializableExtra("likedby") != null) {
                likedByList = (ArrayList<LikedBy>) getIntent().getSerializableExtra("likedby");
            }
            // The serialized Feed is the main data source here; its image size overrides the width
            // and height extras.
            if (extras.get("feedData") != null) {
                feed = (Feed) extras.getSerializable("feedData");
                if (feed != null && feed.getImage() != null && feed.getImage().getWidth() != null
                        && !feed.getImage().getWidth().isEmpty()) {
                    imageWidth = Integer.valueOf(feed.getImage().getWidth());
                }
                if (feed != null && feed.getImage() != null && feed.getImage().getHeight() != null
                        && !feed.getImage().getHeight().isEmpty()) {
                    imageHeight = Integer.valueOf(feed.getImage().getHeight());
                }
            }
        }

        // The comment list and the menu read the contest's status under this name.
        cachedLabel = contestStatus;

        // setupViews runs once attendeeCanComment and themeColor are known and before any view is
        // bound.
        setupViews();

        boolean hasShortlistPosition;
        // Ranks that are empty, 0 or 999999 show no label; any other value shows # plus
        // formatCount, e.g. 12 gives #12 and 1500 gives #999+.
        if (feed.getShortlistPosition() != null && !feed.getShortlistPosition().equalsIgnoreCase("")
                && !feed.getShortlistPosition().equalsIgnoreCase("0")
                && !feed.getShortlistPosition().equalsIgnoreCase("999999")) {
            shortlistPositionText.setVisibility(View.VISIBLE);
            shortlistPositionText.setText("#" + formatCount(Integer.parseInt(feed.getShortlistPosition())));
            hasShortlistPosition = true;
        } else {
            shortlistPositionText.setVisibility(View.GONE);
            hasShortlistPosition = false;
        }
        flagIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        winnerDividerTop.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        winnerBottomDivider.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // The winner frame is shown only for a winning entry that has a shortlist position
        if (feed.getIsWinner() != null && feed.getIsWinner().intValue() == 1 && hasShortlistPosition) {
            winnerFrame.setVisibility(View.VISIBLE);
            notWinnerLayout.setVisibility(View.GONE);
            winnerDividerTop.setVisibility(View.VISIBLE);
            winnerBottomDivider.setVisibility(View.VISIBLE);
        } else {
            winnerFrame.setVisibility(View.GONE);
            notWinnerLayout.setVisibility(View.VISIBLE);
            winnerDividerTop.setVisibility(View.GONE);
            winnerBottomDivider.setVisibility(View.GONE);
        }

        // A postedby extra names the poster in the toolbar title at once; loadFeed may replace the
        // title later.
        if (postedBy != null && !postedBy.equals("")) {
            toolbarTitleText.setText(getResources().getString(R.string.post_by_msg, postedBy));
        }

        // The comment layout appears whenever commenting is allowed. The post-comment row
        // additionally requires an ONGOING contest. A missing extra leaves attendeeCanComment at 0,
        // which hides both.
        if (attendeeCanComment == 1) {
            if (contestStatus.equalsIgnoreCase("ONGOING")) {
                postCommentLayout.setVisibility(View.VISIBLE);
            }
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            postCommentLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        }

        // For polls the caption slot carries the poll question.
        if (feedType.equals("POLLS")) {
            if (feed != null && feed.getPollQuestion() != null) {
                caption = feed.getPollQuestion();
            }
        }

        // Only posts opened from the notification list, with type or screen_from 1, or from the
        // entry contest list are refetched; the others rely on the extras and the serialized feed
        // alone.
        if (sourceScreen.equalsIgnoreCase("notification_list") || sourceScreen.equalsIgnoreCase("1")
                || cameFromScreen.equalsIgnoreCase("EntryContest")) {
            loadFeed(feedId);
        }

        // creatorId from the serialized author; onCreateOptionsMenu compares it with the signed-in
        // user.
        if (feed != null) {
            creatorId = feed.getUserId().getId();
        }
        toolbarTitleText.setTypeface(appTypeface);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // The card shown follows feedType as it came in the extras, matched case-sensitively here
        // while loadFeed ignores case; DISCUSSION has no card, only the caption.
        if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
            photoLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.GONE);
            pollLayout.setVisibility(View.GONE);
            captionText.setVisibility(View.VISIBLE);
        } else if (feedType.equals("DISCUSSION")) {
            photoLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.GONE);
            pollLayout.setVisibility(View.GONE);
            captionText.setVisibility(View.VISIBLE);
        } else if (feedType.equals("VIDEO")) {
            photoLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            introLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.GONE);
            pollLayout.setVisibility(View.GONE);
            captionText.setVisibility(View.VISIBLE);
        } else if (feedType.equals("INTRO")) {
            photoLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            linkCardLayout.setVisibility(View.GONE);
            pollLayout.setVisibility(View.GONE);
            captionText.setVisibility(View.VISIBLE);
        } else if (feedType.equals("LINKS")) {
            photoLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.VISIBLE);
            pollLayout.setVisibility(View.GONE);
            captionText.setVisibility(View.VISIBLE);
        } else if (feedType.equals("POLLS")) {
            photoLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.GONE);
            pollLayout.setVisibility(View.VISIBLE);
            captionText.setVisibility(View.GONE);
        }

        if (!attendeeName.isEmpty()) {
            nameText.setText(Html.fromHtml(attendeeName));
        } else {
            nameText.setText("");
        }
        // Newlines in the organisation become <br> for Html.fromHtml; without an organisation the
        // line is hidden.
        if (!organization.isEmpty()) {
            organizationText.setText(Html.fromHtml(organization.replace("\n", "<br>")));
        } else {
            organizationText.setVisibility(View.GONE);
        }
        if (!postTime.isEmpty()) {
            timeText.setText(Html.fromHtml(postTime));
        }

        // Letter avatar built from the first character of the poster's name
        avatarUrl = !attendeeName.equals("") && GeneralHelper.startsWithLetter("" + attendeeName.charAt(0))
                ? GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + attendeeName.charAt(0)).toUpperCase(), true)
                : GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        // With a profile thumbnail name, it loads from profile/thumb/ with the letter avatar as
        // Glide thumbnail; without one the letter avatar is the image.
        if (!avatarUrl.isEmpty()) {
            String profileUrl = !profileImageUrl.isEmpty()
                    ? ApiClient.BASE_URL + "profile/thumb/" + profileImageUrl
                    : avatarUrl;
            Glide.with(activity).asBitmap().load(profileUrl)
                    .thumbnail(Glide.with(activity).asBitmap().load(avatarUrl))
                    .into(profileImage);
        } else if (!profileImageUrl.isEmpty()) {
            Glide.with(activity).asBitmap().load(profileImageUrl).into(profileImage);
        }

        // The intro type is normalised to upper case and picks the label and icon; other values
        // leave them as they are.
        if (introType != null && introType.equalsIgnoreCase("LOOK")) {
            introType = "LOOK";
            introLabelText.setText(getResources().getString(R.string.looking_for));
            introIcon.setImageResource(R.drawable.looking_for_icon);
        } else if (introType != null && introType.equalsIgnoreCase("OFFER")) {
            introType = "OFFER";
            introLabelText.setText(getResources().getString(R.string.offering));
            introIcon.setImageResource(R.drawable.offering_icon);
        }

        // Intro posts use their own caption view; every other type uses the main caption.
        if (feedType.equals("INTRO")) {
            captionText.setVisibility(View.GONE);
            captionIntroText.setVisibility(View.VISIBLE);
        } else {
            captionText.setVisibility(View.VISIBLE);
            captionIntroText.setVisibility(View.GONE);
        }

        // The caption goes through boldHashtags into the caption view of its type; an empty
        // caption clears and hides the caption views and clears the poll question text.
        if (!caption.isEmpty()) {
            TextView captionTarget;
            if (feedType.equals("INTRO")) {
                List<String> links = generalHelper.extractHashtags(caption.replace("\n", "<br>"));
                GeneralHelper.boldHighlightKeywords(caption.replace("\n", "<br>"), links);
                captionTarget = captionIntroText;
            } else {
                generalHelper.extractHashtags(caption.replace("\n", "<br>"));
                captionTarget = captionText;
            }
            captionTarget.setText(GeneralHelper.boldHashtags(caption.trim()));
        } else {
            captionText.setText("");
            pollQuestionText.setText("");
            captionIntroText.setText("");
            captionText.setVisibility(View.GONE);
            captionIntroText.setVisibility(View.GONE);
        }

        // The poll question, taken from the feed above, goes into its own view with hashtags in
        // bold.
        if (feedType.equals("POLLS")) {
            List<String> links = generalHelper.extractHashtags(caption.replace("\n", "<br>"));
            GeneralHelper.boldHighlightKeywords(caption.replace("\n", "<br>"), links);
            pollQuestionText.setText(GeneralHelper.boldHashtags(caption.trim()));
            captionText.setVisibility(View.GONE);
            pollQuestionText.setVisibility(View.VISIBLE);
        }

        // Counts from the extras, with 00 for a missing one, go through formatTwoDigitsLocalized.
        commentCountText.setText(generalHelper.formatTwoDigitsLocalized(!commentCount.isEmpty() ? commentCount : "00"));
        likeCountView.setText(generalHelper.formatTwoDigitsLocalized(!likeCount.isEmpty() ? likeCount : "00"));

        if (feedType.equals("VIDEO")) {
            videoImage.setVisibility(View.VISIBLE);
        } else {
            videoImage.setVisibility(View.GONE);
        }

        if (!description.isEmpty()) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(Html.fromHtml(description));
        } else {
            descText.setText("");
            descText.setVisibility(View.GONE);
        }
        if (!linkTitle.isEmpty()) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(Html.fromHtml(linkTitle));
        } else {
            titleText.setText("");
            titleText.setVisibility(View.GONE);
        }
        if (!linkUrl.isEmpty()) {
            urlText.setVisibility(View.VISIBLE);
            urlText.setText(Html.fromHtml(linkUrl));
        } else {
            urlText.setText("");
            urlText.setVisibility(View.GONE);
        }

        // The image from the extras is loaded into the view of the post's type; photos get their
        // height fitted first.
        if (!imageUrl.isEmpty()) {
            if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
                imageView.getLayoutParams().height = generalHelper.calculateImageHeight(activity, imageHeight, imageWidth);
                new FeedImageLoader(imageView, circularProgress).load(imageUrl, imageOptions, activity, context);
            } else if (feedType.equals("VIDEO")) {
                imageOptions.placeholder(R.drawable.no_video);
                imageOptions.error(R.drawable.no_video);
                playIcon.getLayoutParams().height = generalHelper.calculateImageHeight(activity, imageHeight, imageWidth);
                videoWebView.getLayoutParams().height = generalHelper.calculateImageHeight(activity, imageHeight, imageWidth);
                new FeedImageLoader(playIcon, videoProgress).load(imageUrl, imageOptions, activity, context);
            } else if (feedType.equals("LINKS")) {
                new FeedImageLoader(linkImage, linkProgressBar).load(imageUrl, imageOptions, activity, context);
            }
        }

        String likedByName = "";
        // Intro posts hide the like row and use the interest button instead: a liked feed shows
        // the disabled-colour interested button, otherwise the theme-coloured invitation.
        if (feedType.equals("INTRO")) {
            likeInterestLayout.setVisibility(View.GONE);
            if (feed != null && feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                buttonBackground = (GradientDrawable) interestedButton.getBackground();
                buttonBackground.setColor(context.getResources().getColor(R.color.disabled_button_color));
                interestedButton.setText(getResources().getString(R.string.interested));
            } else {
                buttonBackground = (GradientDrawable) interestedButton.getBackground();
                buttonBackground.setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                interestedButton.setText(getResources().getString(R.string.i_m_interested));
            }
            ArrayList<LikedBy> interestedList = new ArrayList<>();
            if (feed != null) {
                boolean isOwnPost;
                if (feed.getUserId() != null && feed.getUserId().getId() != null
                        && feed.getUserId().getId().equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                    interestedButton.setVisibility(View.GONE);
                    isOwnPost = true;
                } else {
                    interestedButton.setVisibility(View.VISIBLE);
                    isOwnPost = false;
                }
                // Only the poster sees who is interested in the post
                if (isOwnPost && feed.getLikedBy() != null && feed.getLikedBy().size() > 0) {
                    likedByText.setVisibility(View.VISIBLE);
                    SpannableStringBuilder likedBySpan = new SpannableStringBuilder();
                    // More than two people: the first name followed by a comma, the second name,
                    // the and text, the remaining count with other for 1 or others otherwise, and
                    // the matching interested text; e.g. three people read first, second and 1
                    // other with the is-interested text.
                    if (feed.getLikedBy().size() > 2) {
                        interestedList.addAll(feed.getLikedBy());
                        for (int i = 0; i < 2; i++) {
                            LikedBy likedBy = feed.getLikedBy().get(i);
                            if (likedBy != null) {
                                if (likedBy.getFirstName() != null && !likedBy.getFirstName().isEmpty()) {
                                    likedByName = likedBy.getFirstName();
                                }
                                if (likedBy.getLastName() != null && !likedBy.getLastName().isEmpty()) {
                                    if (i == 0 && likedByName.isEmpty()) {
                                        likedByName = likedBy.getLastName();
                                    } else {
                                        likedByName = likedByName + " " + likedBy.getLastName();
                                    }
                                }
                                if (i == 0) {
                                    likedByName = likedByName + ", ";
                                }
                                SpannableString nameSpan = new SpannableString(likedByName);
                                nameSpan.setSpan(new ForegroundColorSpan(context.getResources()
                                        .getColor(R.color.textPrimaryDark)), 0, nameSpan.length(), 0);
                                likedBySpan.append(nameSpan);
                            }
                        }
                        if (feed.getLikedBy().size() > 2) {
                            SpannableString andSpan = new SpannableString(" "
                                    + getResources().getString(R.string.and) + " ");
                            andSpan.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.textPrimary)), 0, andSpan.length(), 0);
                            likedBySpan.append(andSpan);
                            int othersCount = feed.getLikedBy().size() - 2;
                            String othersText = othersCount + " "
                                    + getResources().getString(othersCount == 1 ? R.string.other : R.string.others) + " ";
                            SpannableString othersSpan = new SpannableString(othersText);
                            othersSpan.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.textPrimaryDark)), 0, othersText.length(), 0);
                            likedBySpan.append(othersSpan);
                            String interestedText = othersCount == 1
                                    ? getResources().getString(R.string.is_interested)
                                    : getResources().getString(R.string.are_interested);
                            SpannableString interestedSpan = new SpannableString(interestedText);
                            interestedSpan.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.textPrimary)), 0, interestedSpan.length(), 0);
                            likedBySpan.append(interestedSpan);
                        } else {
                            SpannableString interestedSpan = new SpannableString(" "
                                    + getResources().getString(R.string.are_interested));
                            interestedSpan.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.textPrimary)), 0, interestedSpan.length(), 0);
                            likedBySpan.append(interestedSpan);
                        }
                    } else {
                        // One or two people: a single name with the is-interested text, or the
                        // first name, the and text and the second name with the are-interested
                        // text.
                        for (int i = 0; i < feed.getLikedBy().size(); i++) {
                            LikedBy likedBy = feed.getLikedBy().get(i);
                            if (likedBy.getFirstName() != null && !likedBy.getFirstName().isEmpty()) {
                                likedByName = likedBy.getFirstName();
                            }
                            if (likedBy.getLastName() != null && !likedBy.getLastName().isEmpty()) {
                                if (i == 0 && likedByName.isEmpty()) {
                                    likedByName = likedBy.getLastName();
                                } else {
                                    likedByName = likedByName + " " + likedBy.getLastName();
                                }
                            }
                            SpannableString part;
                            ForegroundColorSpan colorSpan;
                            if (feed.getLikedBy().size() > 1 && i == 0) {
                                SpannableString nameSpan = new SpannableString(likedByName);
                                nameSpan.setSpan(new ForegroundColorSpan(context.getResources()
                                        .getColor(R.color.textPrimaryDark)), 0, nameSpan.length(), 0);
                                likedBySpan.append(nameSpan);
                                if (feed.getLikedBy().size() <= 1) {
                                    continue;
                                }
                                part = new SpannableString(" " + getResources().getString(R.string.and) + " ");
                                colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary));
                            } else {
                                part = new SpannableString(likedByName);
                                colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimaryDark));
                            }
                            part.setSpan(colorSpan, 0, part.length(), 0);
                            likedBySpan.append(part);
                        }
                        SpannableString interestedSpan = new SpannableString(" "
                                + getResources().getString(R.string.is_interested));
                        if (feed.getLikedBy().size() > 1) {
                            interestedSpan = new SpannableString(" "
                                    + getResources().getString(R.string.are_interested));
                        }
                        interestedSpan.setSpan(new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.textPrimary)), 0, interestedSpan.length(), 0);
                        likedBySpan.append(interestedSpan);
                    }
                    likedByText.setText(likedBySpan, TextView.BufferType.SPANNABLE);
                    likedByText.setMovementMethod(LinkMovementMethod.getInstance());
                    // Tapping the line opens the interest list for feedId.
                    likedByText.setOnClickListener(view -> {
                        Intent intent = new Intent(activity, FeedLikeListActivity.class);
                        intent.putExtra("cameFrom", "feedLikeList");
                        intent.putExtra("feedId", feedId);
                        intent.putExtra("title", getResources().getString(R.string.interests));
                        startActivity(intent);
                    });
                } else {
                    likedByText.setVisibility(View.GONE);
                }
            }
        } else {
            // Other types show the like row, with the heart red and theme-tinted when the
            // serialized feed is liked and grey otherwise.
            likeInterestLayout.setVisibility(View.VISIBLE);
            if (feed != null && feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                likeIcon.setImageResource(R.drawable.heart_red);
                likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
            } else {
                likeIcon.setImageResource(R.drawable.heart_grey);
                likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
            }
        }

        // The heart accepts taps only while the contest is ONGOING.
        if (contestStatus.equalsIgnoreCase("ONGOING")) {
            likeIcon.setEnabled(true);
        } else {
            likeIcon.setEnabled(false);
        }

        // The heart switches feed.isLiked and the icon at once, treating a null state as NO, then
        // asks toggleFeedLike to send the new state; toggleFeedLike restores the icon if the
        // request fails.
        likeIcon.setOnClickListener(view -> {
            if (feed != null) {
                if (feed.getIsLiked() == null) {
                    feed.setIsLiked("NO");
                }
                if (feed.getIsLiked().equals("YES")) {
                    isLike = "NO";
                    feed.setIsLiked("NO");
                    likeIcon.setImageResource(R.drawable.heart_grey);
                    likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                } else {
                    isLike = "YES";
                    feed.setIsLiked("YES");
                    likeIcon.setImageResource(R.drawable.heart_red);
                    likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                }
                toggleFeedLike("heart", null, likeCountView, feedId, isLike);
            }
        });

        // The interest button switches the same liked state, a null state counting as not
        // interested. The counter passed is likeCountView, so a successful change also adjusts
        // that count, which intro posts keep hidden.
        interestedButton.setOnClickListener(view -> {
            if (feed != null) {
                if ("YES".equals(feed.getIsLiked())) {
                    isLike = "NO";
                    feed.setIsLiked("NO");
                    ((GradientDrawable) interestedButton.getBackground())
                            .setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    interestedButton.setText(getResources().getString(R.string.i_m_interested));
                } else {
                    isLike = "YES";
                    feed.setIsLiked("YES");
                    ((GradientDrawable) interestedButton.getBackground())
                            .setColor(context.getResources().getColor(R.color.disabled_button_color));
                    interestedButton.setText(getResources().getString(R.string.interested));
                }
                toggleFeedLike("interest", interestedButton, likeCountView, feedId, isLike);
            }
        });

        // A tap on the photo opens it full screen with the caption, once an image URL is known.
        imageView.setOnClickListener(view -> {
            if (!imageUrl.isEmpty()) {
                Intent intent = new Intent(activity, FullScreenImageActivity.class);
                intent.putExtra("image_url", imageUrl);
                intent.putExtra("caption", captionText.getText().toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        videoImage.setOnClickListener(view -> {
            if (contentType != null && !contentType.isEmpty()) {
                boolean isExternal = contentType.equalsIgnoreCase("FACEBOOK") || contentType.equalsIgnoreCase("VIMEO");
                if (!isExternal && contentType.equalsIgnoreCase("NATIVE")) {
                    if (videoId != null && !videoId.isEmpty()) {
                        String nativeUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANISER_ID)
                                + "/videos/" + videoId;
                        // Playing a NATIVE video also makes its URL the share link.
                        videoUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANISER_ID)
                                + "/videos/" + videoId;
                        Intent intent = new Intent(context, FullScreenVideoPlay.class);
                        intent.putExtra("videoUrl", nativeUrl);
                        intent.putExtra("camefrom", "native");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if (!isExternal && contentType.equalsIgnoreCase("YOUTUBE")) {
                    // YouTube videos play inline in the web view
                    if (videoId != null && !videoId.isEmpty()) {
                        videoUrl = videoId;
                        videoImage.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        videoWebView.setVisibility(View.VISIBLE);
                        progressBar2.setVisibility(View.VISIBLE);
                        loadVideo(videoWebView, videoId);
                    }
                } else {
                    if (videoId == null || videoId.isEmpty()) {
                        return;
                    }
                    String externalUrl = !videoId.startsWith("http://") && !videoId.startsWith("https://")
                            ? "http://" + videoId
                            : videoId;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Profile from the extras: name, organisation, thumbnail URL and target_id.
        profileImage.setOnClickListener(view -> {
            Intent intent = new Intent(context, AttendeeProfileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cameFrom", "FeedPostInfoActivity");
            intent.putExtra("name", attendeeName);
            intent.putExtra("organisation", "" + organization);
            intent.putExtra("profileImg", ApiClient.BASE_URL + "profile/thumb/" + profileImageUrl);
            intent.putExtra("targetId", targetId);
            context.startActivity(intent);
        });

        // Vote total and end text from the serialized feed, computed as in loadFeed; a single hit
        // uses the singular vote text.
        int totalVotes = 0;
        if (feed != null && feed.getOption() != null && feed.getOption().size() > 0) {
            for (int i = 0; i < feed.getOption().size(); i++) {
                Option option = feed.getOption().get(i);
                if (option != null && option.getHits() != null && !option.getHits().isEmpty()) {
                    totalVotes += Integer.valueOf(option.getHits()).intValue();
                }
            }
        }
        pollEndText = getResources().getString(R.string.closed).toLowerCase();
        pollEndText = feed != null && feed.getPollEndMilli() != null && !feed.getPollEndMilli().isEmpty()
                ? generalHelper.getVoteTimeText(this, Long.valueOf(feed.getPollEndMilli()).longValue())
                : getResources().getString(R.string.closed).toLowerCase();
        voteCountView.setText(totalVotes + " "
                + getResources().getString(totalVotes == 1 ? R.string.vote : R.string.votes)
                + " . " + pollEndText);
        // pollClosed, set here, is the flag later redraws from votes and socket events use.
        if (pollEndText.equalsIgnoreCase(getResources().getString(R.string.closed).toLowerCase())) {
            pollClosed = true;
        } else {
            pollClosed = false;
        }

        // Draws the options as loadFeed does: RADIO polls with radio buttons, anything else with
        // checkboxes.
        if (feedType.equalsIgnoreCase("POLLS")) {
            if (feed != null && feed.getPollType() != null && feed.getPollType().equalsIgnoreCase("RADIO")) {
                pollOptionsLayout.setVisibility(View.GONE);
                pollRadioGroup.setVisibility(View.VISIBLE);
                populatePollOptions(feed, pollRadioGroup, pollClosed, feedPosition);
            } else {
                pollOptionsLayout.setVisibility(View.VISIBLE);
                pollRadioGroup.setVisibility(View.GONE);
                voteOptions(feed, pollOptionsLayout, pollClosed, feedPosition);
            }
        }

        // Show the more/less toggle only for captions longer than five lines
        captionText.post(() -> {
            if (captionText.getLineCount() > 5) {
                captionExpandText.setText(getResources().getString(R.string.less));
                captionExpandText.setVisibility(View.VISIBLE);
            } else {
                captionExpandText.setVisibility(View.GONE);
            }
        });
        captionIntroText.post(() -> {
            if (captionIntroText.getLineCount() > 5) {
                introExpandText.setText(getResources().getString(R.string.less));
                introExpandText.setVisibility(View.VISIBLE);
            } else {
                introExpandText.setVisibility(View.GONE);
            }
        });

        // The toggle's text says what a tap does: at less it collapses the caption to five lines
        // and offers more; otherwise it lets the caption run to any length and offers less.
        captionExpandText.setOnClickListener(view -> {
            if (captionExpandText.getText().equals(getResources().getString(R.string.less))) {
                captionText.setMaxLines(5);
                captionText.setSelected(false);
                captionExpandText.setText(getResources().getString(R.string.more));
            } else {
                captionText.setSelected(true);
                captionText.setMaxLines(Integer.MAX_VALUE);
                captionExpandText.setText(getResources().getString(R.string.less));
            }
        });
        // The same toggle for the intro caption.
        introExpandText.setOnClickListener(view -> {
            if (introExpandText.getText().equals(getResources().getString(R.string.less))) {
                captionIntroText.setMaxLines(5);
                captionIntroText.setSelected(false);
                introExpandText.setText(getResources().getString(R.string.more));
            } else {
                captionIntroText.setSelected(true);
                captionIntroText.setMaxLines(Integer.MAX_VALUE);
                introExpandText.setText(getResources().getString(R.string.less));
            }
        });

        // First page of comments: page 0, since commentsOffset starts at 0.
        loadComments(String.valueOf(commentsOffset));
    }



    // Resume Activity
    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }


    // Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the post menu. Report and pin are always hidden. A menu is offered only to the
        // post's author or for video posts: share appears for videos only, delete whenever this
        // branch is reached, and a contest whose cachedLabel is ENDED gets no menu, since
        // returning false keeps it from showing. loadFeed's invalidateOptionsMenu runs this again
        // once the author is known.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_feed_detail, menu);

        MenuItem item_delete_post = menu.findItem(R.id.action_delete);
        MenuItem item_report_post = menu.findItem(R.id.action_report);
        MenuItem item_pin_unpin_post = menu.findItem(R.id.action_pin_post);
        MenuItem item_share = menu.findItem(R.id.action_share);

        item_report_post.setVisible(false);
        item_pin_unpin_post.setVisible(false );

        if (creatorId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))||feedType.equalsIgnoreCase("VIDEO")) {
            if (feedType.equalsIgnoreCase("VIDEO")){
                item_share.setVisible(true );
            } else {
                item_share.setVisible(false );
            }
            if (cachedLabel.equalsIgnoreCase("ENDED")){
                return false;
            }
            item_delete_post.setVisible(true );
            return super.onCreateOptionsMenu(menu);
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item hands off to its helper; the superclass call still runs afterwards for every
        // item.
        switch (item.getItemId()){
            case R.id.action_delete:

                deletePostAlert();
                break;

            case R.id.action_report:

                reportActivity();
                break;

            case R.id.action_pin_post:

                togglePinPost(feedId, feedTitle);
                break;

            case R.id.action_share:

                shareFeed ();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    //Poll Result Load
    class PollResultsLoader extends AsyncTask<String, String, String>
        {
            /**
             * Sends one vote and refreshes the poll from the answer. doInBackground posts through
             * votePoll off the main thread and, on a status 200 answer, replaces feed.pollResult
             * with the data's option id and percentage pairs; onPostExecute then redraws the poll
             * on the main thread and tells the feed lists. The Feed passed in is the one the poll
             * was drawn from, so its new results are what the redraw reads.
             */
            private Feed feed;
            private String baseUrl, feedId, userId;
            private int position;

            /**
             * Callers pass the poll type as baseUrl and the option id as userId; doInBackground
             * hands them to votePoll as pollType and optionId.
             */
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
                // An empty string means the request failed; the old results then stay, and
                // onPostExecute still redraws.
                if(!jsonString.isEmpty()){
                    try {
                        JSONObject rootJsonObj = new JSONObject(jsonString);

                        if (rootJsonObj.has("status")) {
                            rootJsonObj.getString("status");

                            // getString turns a numeric status into text, so both 200 and "200"
                            // match.
                            if (rootJsonObj.getString("status").equalsIgnoreCase("200")) {
                                if (rootJsonObj.has("data")) {
                                    JSONObject dataJsonObj = rootJsonObj.getJSONObject("data");
                                    List<PollResult> resultArrayList = new ArrayList<>();
                                    // The new list follows the option order and holds only options
                                    // present in data; e.g. data for a and b against options a, b
                                    // and c gives results for a and b, and c then shows 0.00%.
                                    for(int i= 0; i< feed.getOption().size(); i++ ){
                                        if(dataJsonObj.has(((Option) feed.getOption().get(i)).getId()))
                                        {
                                            PollResult result = new PollResult();
                                            result.setId(((Option) feed.getOption().get(i)).getId());
                                            result.setValue(dataJsonObj.getString(((Option) feed.getOption().get(i)).getId()));
                                            resultArrayList.add(result);
                                        }

                                    }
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
                // Runs on the main thread: the poll is redrawn with pollClosed and the position
                // given at creation, whatever the request's outcome.
                if(feed.getPollType() != null && feed.getPollType().equalsIgnoreCase("RADIO")){
                    pollOptionsLayout.setVisibility(View.GONE );
                    pollRadioGroup.setVisibility(View.VISIBLE );
                    populatePollOptions(feed, pollRadioGroup,pollClosed, position);
                }else{
                    pollOptionsLayout.setVisibility(View.VISIBLE );
                    pollRadioGroup.setVisibility(View.GONE );
                    voteOptions(feed,pollOptionsLayout , pollClosed, position);
                }

                // FeedFragment, FeedFragment2 and each custom tab with a notifyListener get the
                // updated Feed at that position.
                if(FeedFragment.feedUpdateListener != null) {
                    FeedFragment.feedUpdateListener.onFeedUpdated(position, feed);
                }
                if(FeedFragment2.feedUpdateListener != null) {
                    FeedFragment2.feedUpdateListener.onFeedUpdated(position, feed);
                }
                if(TabPagerFragment.customFeeds !=null) {
                    if( TabPagerFragment.customFeeds .size() > 0) {
                        for (int i = 0; i < TabPagerFragment.customFeeds .size(); i++) {
                            if (TabPagerFragment.customFeeds .get(i).notifyListener != null) {
                                TabPagerFragment.customFeeds .get(i).notifyListener.onFeedUpdated(position, feed);
                            }
                        }
                    }
                }

            }
        }
}
