/*
 * Backs a RecyclerView of Feed items that bind through PollViewHolder, and keeps the poll-related
 * views, flags and strings that adapter code shares while binding. The constructor stores the
 * caller's feed list and context, and creates the helper, storage and API objects. It also builds
 * one OkHttp client, picks the footer mode from the hosting activity's class and reads the theme
 * accent colour from preferences. sendPollVote uses that client and the stored fragment name to
 * post a vote form to one of two endpoints. tintCompoundDrawables recolours the icons drawn beside
 * a TextView's text.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.activity.ScheduleLivePollActivity;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.PostStorage;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Feed;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.ProgressBarAnimation;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.SelectedOption;
import java.util.Locale;
import org.json.JSONException;
import android.widget.RadioButton;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.torritra.api.ApiCallback;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.fragment.feed.FeedFragment2;
import com.torritra.fragment.feed.IntroFeedFragment;
import com.torritra.fragment.feed.LinksFeedFragment;
import com.torritra.fragment.feed.PhotoEventFeedFragment;
import com.torritra.fragment.feed.SelfieEventFeedFragment;
import com.torritra.fragment.feed.VideoFeedFragment;
import com.torritra.helper.webview.VideoChromeClient;
import com.torritra.helper.webview.VideoWebViewClient;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.reponsemodels.MainResponse;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.torritra.activity.CreateFeedPostActivity;
import com.torritra.activity.FeedLikeListActivity;
import com.torritra.activity.FullScreenImageActivity;
import com.torritra.activity.FullScreenVideoPlay;
import com.torritra.application.ChatApplication;
import com.torritra.application.FeedImageLoader;
import android.os.Handler;
import android.view.LayoutInflater;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.EntryFeedPostInfoActivity;
import com.torritra.interfaces.FeedsLoadListener;
import com.torritra.reponsemodels.LikedBy;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import androidx.appcompat.widget.Toolbar;
import org.json.JSONArray;
import com.torritra.activity.SearchFeedActivity;
import com.torritra.reponsemodels.Option;
import com.torritra.reponsemodels.PollResult;
import androidx.cardview.widget.CardView;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.TwoLevelCircularProgressBar;
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder> implements View.OnFocusChangeListener {


    RelativeLayout pollOptionLayout1;
    RelativeLayout pollOptionLayout2;
    RelativeLayout pollOptionLayout3;
    RelativeLayout pollOptionLayout4;
    RelativeLayout pollOptionLayout5;
    RelativeLayout pollOptionLayout6;
    RelativeLayout pollOptionLayout7;
    RelativeLayout pollOptionLayout8;
    View pollItemView1;
    View pollItemView2;
    View pollItemView3;
    View pollItemView4;
    View pollItemView5;
    View pollItemView6;
    View pollItemView7;
    View pollItemView8;
    View pollItemView9;
    private RequestOptions requestOption;
    View pollItemView10;
    View pollItemView11;
    View pollItemView12;
    View pollItemView13;
    View pollItemView14;
    View pollItemView15;
    View pollItemView16;
    View pollItemView17;
    View pollItemView18;
    View pollItemView19;
    View pollItemView20;
    View pollItemView21;
    View pollItemView22;
    AppCompatCheckBox checkBoxOne;
    TextInputLayout inputLayoutOne;
    AppCompatCheckBox checkBoxTwo;
    TextInputLayout inputLayoutTwo;
    AppCompatCheckBox checkBoxThree;
    TextInputLayout inputLayoutThree;
    LinearLayout llPollLayout;
    TextInputLayout inputLayoutFour;
    Button firstPollButton;
    TextInputLayout inputLayoutFive;
    Button secondPollButton;
    TextInputLayout inputLayoutSix;
    EditText firstEditText;
    TextInputLayout inputLayoutSeven;
    EditText secondEditText;
    TextInputLayout inputLayoutEight;
    TextInputLayout inputLayoutNine;
    TextInputLayout inputLayoutTen;
    TextView textViewOne;
    TextView textViewTwo;
    EditText pollQuestionInput;
    TextView textViewThree;
    EditText inputTwo;
    TextView textViewFour;
    EditText pollOption2Input;
    TextView toolbarTitle;
    EditText inputFour;
    TextView userNameText;
    EditText pollOption4Input;
    ImageView userProfileImage;
    EditText pollOption5Input;
    LinearLayout llOptionsLayout;
    EditText inputSeven;
    Animation focusAnimation;
    EditText inputEight;
    DatePicker datePicker;
    EditText pollOption8Input;
    TimePicker timePicker;
    RelativeLayout pollContainerLayout;
    public boolean isLoaderVisible = false;
    public JSONObject pollJson = new JSONObject();
    String pollText = "";
    String closeTime = "";
    String startDate = "";
    String startTime = "";
    boolean isQuestionFilled = false;
    boolean isOption1Filled = false;
    boolean isOption2Filled = false;
    boolean isLoading = false;
    boolean isVisible = false;
    boolean isEnabled = false;
    boolean isCloseDateSet = false;
    boolean isCloseTimeSet = false;
    private int feedImageHeight = 0;
    private int feedImageWidth = 0;
    private String feedType = "";
    private int accentColor = 0;
    private int lastAnimatedPosition = 0;
    private int uploadProgress = -1;
    private boolean hideFooter = false;
    private String sourceName = "";
    private String fragmentName = "";
    private String sessionId = "";
    /**
     * Holds the caller's list object itself rather than a copy, so changes the caller makes to
     * that list are visible to the adapter.
     */
    public List<Feed> feeds;
    private Activity activity;
    Context context;
    public GeneralHelper generalHelper;
    private ApiClient2 apiClient;
    private PostStorage postStorage;
    /**
     * Created once in the constructor with a 30-second connect timeout and reused for every vote
     * request. Read and write timeouts keep OkHttp's defaults.
     */
    private OkHttpClient client;

    /**
     * Constructor for FeedAdapter.
     *
     * @param feedList The list of feeds to display.
     * @param activity The activity context.
     * @param context The application context.
     * @param value The feed type.
     * @param source The source name.
     * @param fragmentName The name of the fragment using the adapter.
     */
    public FeedAdapter(List<Feed> feedList, Activity activity, Context context, String value, String source, String fragmentName) {
        new JSONObject();
        new ArrayList<>();
        // Only the list reference is kept here, so the adapter and the caller share one list.
        this.feeds = feedList;
        this.activity = activity;
        this.context = context;
        this.feedType = value;
        this.sourceName = source;
        this.fragmentName = fragmentName;
        generalHelper = new GeneralHelper(context);
        apiClient = ApiClient2.getInstance(context);
        postStorage = new PostStorage(context);
        // One client per adapter lets repeated votes share OkHttp's connection pool instead of
        // opening a new pool each time.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(30L, TimeUnit.SECONDS).build();

        new ArrayList<>();
        // The footer is hidden only when the adapter is hosted by ScheduleLivePollActivity. Every
        // other activity leaves it shown.
        if (activity instanceof ScheduleLivePollActivity) {
            hideFooter = true;
        } else {
            hideFooter = false;
        }
        // The stored theme colour must be a string Color.parseColor accepts, such as "#FF5722",
        // which gives 0xFFFF5722. A missing or badly formed value makes parseColor throw, and the
        // constructor fails.
        String accentColorHex = generalHelper.getPref(Utility.THEME_COLOR);
        accentColor = Color.parseColor(accentColorHex);
    }

    // Posts a poll vote; returns the raw response body, or an empty string on failure.
    private String sendPollVote(String typeId, String pollId, String option) {
        // Starts empty so that an IOException from the call still returns an empty string to the
        // caller.
        String jsonData = "";
        BodyParameterClass body = new BodyParameterClass(generalHelper);
        try {


            // Both form variants carry the same device and session fields from BodyParameterClass.
            // They differ only in how the poll id is named and whether sessionId is included.
            FormBody requestBody;
            // The match ignores case, so "sessionstreamlivepollfragment" also selects the session
            // form. The session form sends the id under "pollId" with the stored sessionId, while
            // the other form sends it under "feedId".
            if (fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")) {
                requestBody = new FormBody.Builder()
                        .add("pollType", typeId)
                        .add("pollId", pollId)
                        .add("sessionId",sessionId)
                        .add("optionId", option)
                        .add("event_id",body.event_id)
                        .add("organiser_id",body.organiser_id)
                        .add("api_key",body.api_key)
                        .add("access_token",body.access_token)
                        .add("device_token",body.device_token)
                        .add("device_type",body.device_type)
                        .add("device_name",body.device_name)
                        .add("app_version",body.app_version)
                        .add("ip",body.ip)
                        .add("lat",body.lat)
                        .add("lng",body.lng)
                        .add("current_time_stamp",body.current_time_stamp)
                        .build();
            }
            else {
                // A null value passed to the builder, such as a null option or an unset
                // BodyParameterClass field, makes OkHttp throw. The outer catch turns that into an
                // empty string.
                requestBody = new FormBody.Builder()
                        .add("pollType", typeId)
                        .add("feedId", pollId)
                        .add("optionId", option)
                        .add("event_id",body.event_id)
                        .add("organiser_id",body.organiser_id)
                        .add("api_key",body.api_key)
                        .add("access_token",body.access_token)
                        .add("device_token",body.device_token)
                        .add("device_type",body.device_type)
                        .add("device_name",body.device_name)
                        .add("app_version",body.app_version)
                        .add("ip",body.ip)
                        .add("lat",body.lat)
                        .add("lng",body.lng)
                        .add("current_time_stamp",body.current_time_stamp)
                        .build();
            }

            Request request;
            // The endpoint is chosen by the same fragment-name test as the form body, so a
            // session-style form always goes to SESSION_POLL_VOTE_URL and a feed-style form to
            // FEED_POLL_VOTE_URL.
            if (fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")) {
                request = new Request.Builder()

                        .url(ApiClient.SESSION_POLL_VOTE_URL).post(requestBody).build();
            }
            else
            request = new Request.Builder()

                    .url(ApiClient.FEED_POLL_VOTE_URL).post(requestBody).build();

            try {
                // execute() blocks the calling thread until the server answers. It does not throw
                // on HTTP error statuses, so a 4xx or 5xx reply still returns its body text.
                // string() reads the whole body and closes it. A null body throws here and is
                // caught by the outer handler.
                jsonData = client.newCall(request).execute().body().string();
                return jsonData;
            } catch (IOException e) {
                // A network failure lands here, and the method returns whatever jsonData holds,
                // which is the initial empty string.
                e.printStackTrace();
            }
            return jsonData;

        } catch (Exception ex) {
            // Catches any other runtime failure, such as a null form value or a null body, so
            // callers only ever see a string.
            ex.printStackTrace();
            return "";
        }
    }
    
    /**
     * Applies one colour to every compound drawable of the given TextView.
     */
    private void tintCompoundDrawables(TextView textView, int color) {
        // getCompoundDrawables returns four slots in the order start/left, top, end/right, bottom.
        // Sides without an icon are null, which is why the loop checks each entry.
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // SRC_ATOP keeps each icon's alpha outline and replaces its colours with the given
                // colour. For example, passing accentColor paints every visible pixel of the icon
                // in the theme colour.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /*
     * Builds the poll option rows for a feed card: one checkbox per option, each with a result bar and
     * a percentage label, all added into a LinearLayout passed in by the caller. The caller's selected
     * options and poll results are first put into two JSON lookups keyed by option id; then each row
     * is created, styled for the layout direction, given its checked state and animated to its result.
     * When a voter taps a checkbox, the feed's hit counts and selection list are updated in place, the
     * row is restyled and a PollSubmitTask is started. Any option index is shared by the checkbox id,
     * the view arrays and the row list.
     */
    /**
     * RecyclerView adapter whose poll rendering reads its shared setup from the fields below: context,
     * activity, generalHelper and fragmentName.
     */
    View view;
    EditText pollOption10Input;
    AppCompatCheckBox immediatelyCheckBox;
    AppCompatCheckBox otherOptionCheckBox;

    /**
     * Rebuilds every option row of one poll feed inside layoutContainerPoll. When isAudience is
     * true, the checkboxes are display-only. The position argument is passed on to the submit task
     * unchanged. The listeners keep references to the arrays and list made here, so each binding
     * has its own set.
     */
    private void bindPollOptions(final Feed feed, LinearLayout layoutContainerPoll, boolean isAudience, final int position) {

        // Holds each option's whole row in option order, so index i matches radioButton[i]. The
        // listeners use it to recolour the tapped row.
        final ArrayList<LinearLayout> rlPollResultContainer = new ArrayList<>();


        // All rows share these params objects. rlContainerParams is changed again in every loop
        // pass, but always gets the same margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout.LayoutParams rlContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        RadioGroup.LayoutParams buttonLayoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(0, dpToPx(context, 3), 0, dpToPx(context, 3));

        LinearLayout.LayoutParams layoutProgressResultParams = new LinearLayout.LayoutParams(0, dpToPx(context, 5), 1);
        layoutProgressResultParams.setMargins(0, 0, dpToPx(context, 8), 0);


        // The three arrays are indexed by option position. Each checkbox's id is set to that
        // index, so buttonView.getId() can look up its bar and label.
        final CheckBox[] radioButton = new CheckBox[feed.getOption().size()];
        final TextView[] pollPercentage = new TextView[feed.getOption().size()];
        final ProgressBar[] pollResulProgress = new ProgressBar[feed.getOption().size()];

        // statusJsonObject maps option id to the stored selection value (for example "YES").
        // pollJsonObject maps option id to the result string shown in the bar.
        final JSONObject statusJsonObject = new JSONObject();
        final JSONObject pollJsonObject = new JSONObject();
        if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {

            for (int i = 0; i < feed.getSelectedOptions().size(); i++) {
                try {
                    if (feed.getSelectedOptions().get(i) != null) {
                        if (feed.getSelectedOptions().get(i).getId() != null && feed.getSelectedOptions().get(i).getValue() != null) {

                            // Entries with a null id or null value are skipped. A later duplicate
                            // id overwrites the earlier one.
                            statusJsonObject.put(feed.getSelectedOptions().get(i).getId(), feed.getSelectedOptions().get(i).getValue());

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
        if (feed.getPollResult() != null) {
            for (int i = 0; i < feed.getPollResult().size(); i++) {
                try {

                    // In the live-poll fragment, the raw vote count is divided by total hits
                    // whenever the total is neither empty nor "0". Example: value "3" and total
                    // "12" give 3f/12*100 = 25.0, stored as "25.0". In every other case the server
                    // value is stored as it is.
                    if (fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment") && feed.getTotalHits() != null && !feed.getTotalHits().equalsIgnoreCase("") && !feed.getTotalHits().equalsIgnoreCase("0")) {
                        float pollPercen = ((float) Integer.parseInt(feed.getPollResult().get(i).getValue()) / Integer.parseInt(feed.getTotalHits())) * 100;
                        pollJsonObject.put(feed.getPollResult().get(i).getId(), "" + pollPercen);
                    } else {
                        pollJsonObject.put(feed.getPollResult().get(i).getId(), feed.getPollResult().get(i).getValue());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        // Clears the rows from any earlier binding, so a recycled container does not show
        // duplicate options.
        layoutContainerPoll.removeAllViews();
        for (int i = 0; i < feed.getOption().size(); i++) {

            LinearLayout rlPollOption = new LinearLayout(context);
            rlPollOption.setOrientation(LinearLayout.VERTICAL);
            // Puts the 11dp indent on the start side: on the right for RTL locales, on the left
            // otherwise. Before API 17 it always goes on the left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                        == View.LAYOUT_DIRECTION_RTL) {
                    rlPollOption.setPadding(0, 0, dpToPx(context, 11), 0);
                } else {
                    rlPollOption.setPadding(dpToPx(context, 11), 0, 0, 0);
                }
            } else {
                rlPollOption.setPadding(dpToPx(context, 11), 0, 0, 0);
            }
            rlPollOption.setLayoutParams(layoutParams);

            LinearLayout rlPollResult = new LinearLayout(context);
            rlPollResult.setGravity(Gravity.CENTER);
            // Mirrors the result row margins for RTL: 4dp on the start side, 15dp on the end side,
            // 8dp at the bottom.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                        == View.LAYOUT_DIRECTION_RTL) {
                    rlContainerParams.setMargins(dpToPx(context, 15), 0, dpToPx(context, 4), dpToPx(context, 8));
                } else {
                    rlContainerParams.setMargins(dpToPx(context, 4), 0, dpToPx(context, 15), dpToPx(context, 8));
                }
            } else {
                rlContainerParams.setMargins(dpToPx(context, 4), 0, dpToPx(context, 15), dpToPx(context, 8));
            }
            rlPollResult.setLayoutParams(rlContainerParams);
            rlPollResult.setOrientation(LinearLayout.HORIZONTAL);
            pollPercentage[i] = new TextView(context);
            pollPercentage[i].setTextSize(12);
            pollPercentage[i].setGravity(Gravity.CENTER);
            pollPercentage[i].setTextColor(context.getResources().getColor(R.color.colorPrimary));
            pollPercentage[i].setSingleLine();
            pollPercentage[i].setWidth(dpToPx(context, 45));
            // A placeholder "0.00" percentage. The result lookup further down replaces it.
            pollPercentage[i].setText(generalHelper.formatDecimal2("0.00") + "%");
            pollResulProgress[i] = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            pollResulProgress[i].setLayoutParams(layoutProgressResultParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                pollResulProgress[i].setProgressDrawable(context.getResources().getDrawable(R.drawable
                        .progress_bar_deselected));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Color.parseColor throws if the stored theme colour is not a valid colour string.
                // The bar tint, the label colour and the checkbox tint all depend on that
                // preference.
                pollResulProgress[i].setProgressTintList(ColorStateList.valueOf(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            }
            pollPercentage[i].setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

            rlPollResult.addView(pollResulProgress[i]);
            rlPollResult.addView(pollPercentage[i]);


            radioButton[i] = new CheckBox(context);
            // Label choice: a translation for the selected language if the option has a
            // translation map and a language is stored. Otherwise the plain title. An empty or
            // missing candidate falls back to the "others" string.
            if (feed.getOption().get(i).getTitleLang() != null && !feed.getOption().get(i).getTitleLang().isEmpty()){
                if (generalHelper.getPref("selected_language") != null && !generalHelper.getPref("selected_language").isEmpty()){
                    String language = generalHelper.getPref("selected_language");
                    if (feed.getOption().get(i).getTitleLang().get(language) != null && !feed.getOption().get(i).getTitleLang().get(language).isEmpty()){
                        radioButton[i].setText(feed.getOption().get(i).getTitleLang().get(language));
                    }else {
                        radioButton[i].setText(context.getResources().getString(R.string.others));
                    }
                }
                else{
                    if (feed.getOption().get(i).getTitle() != null && !feed.getOption().get(i).getTitle().isEmpty()) {
                        radioButton[i].setText(feed.getOption().get(i).getTitle());
                    } else {
                        radioButton[i].setText(context.getResources().getString(R.string.others));
                    }
                }
            }else {
                if (feed.getOption().get(i).getTitle() != null && !feed.getOption().get(i).getTitle().isEmpty()) {
                    radioButton[i].setText(feed.getOption().get(i).getTitle());
                } else {
                    radioButton[i].setText(context.getResources().getString(R.string.others));
                }
            }

            radioButton[i].setTextSize(16);
            radioButton[i].setLayoutParams(buttonLayoutParams);
            //for check box
            ColorStateList colorStatebtnList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}
                    },
                    new int[]{
                            Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))

                    }
            );

            if (Build.VERSION.SDK_INT >= 21) {
                radioButton[i].setButtonTintList(colorStatebtnList);
            }
            radioButton[i].setTextColor(activity.getResources().getColor(R.color.textPrimary1));

            // Stores the option index as the view id and the option id as the tag. The listener
            // uses both to find its arrays and build the selection.
            radioButton[i].setId(i);
            radioButton[i].setTag(feed.getOption().get(i).getId());

            // A final copy of the loop index for the listener, because i cannot be captured.
            final int polsPosit = i;


                radioButton[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (NetworkUtil.isNetworkAvailable(context)) {

                            // Only reacts to taps. The setChecked calls made during binding and
                            // restoring therefore never change hits or submit a vote.
                            if (buttonView.isPressed()) {
                                List<SelectedOption> selectedOptions = new ArrayList<>();
                                // Scans for the first selected entry whose value is "YES" and
                                // records its index in counter. The labelled block lets the scan
                                // stop at the first match.
                                int counter = -1;
                                // looks for the first option already voted "YES"
                                featureflag:
                                {
                                    if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {
                                        for (int surveyPos = 0; surveyPos < feed.getSelectedOptions().size(); surveyPos++) {
                                            if (feed.getSelectedOptions().get(surveyPos) != null && (feed.getSelectedOptions().get(surveyPos) != null && feed.getSelectedOptions().get(surveyPos).getValue() != null) && feed.getSelectedOptions().get(surveyPos).getValue().equalsIgnoreCase("YES")) {
                                                counter = surveyPos;
                                                break featureflag;
                                            }
                                        }
                                    }
                                }

                                if (feed.getOption() != null && feed.getOption().size() > 0) {
                                    for (int poll = 0; poll < feed.getOption().size(); poll++) {
                                        // Changes the hit count of every option whose id matches
                                        // the tapped option's id. Example: hits "4" become "5"
                                        // when checked and go back to "4" when unchecked. A count
                                        // of "0" is never decremented, so it cannot go negative.
                                        if (feed.getOption().get(poll) != null && feed.getOption().get(poll).getId().equalsIgnoreCase(feed.getOption().get(polsPosit).getId())) {
                                            if (isChecked) {
                                                feed.getOption().get(poll).setHits((Integer.valueOf(feed.getOption().get(poll).getHits()) + (1)) + "");
                                            } else {
                                                if (Integer.valueOf(feed.getOption().get(poll).getHits()) == 0) {
                                                    continue;
                                                }
                                                feed.getOption().get(poll).setHits((Integer.valueOf(feed.getOption().get(poll).getHits()) - 1) + "");
                                            }

                                        }

                                    }
                                }


                                // Builds a new selection list with one entry per option, in option
                                // order. The tapped option gets "YES" or "NO". Every other option
                                // copies the value at the same index of the current selection
                                // list, or "NO" when that list has no entry at that index.
                                for (int i = 0; i < feed.getOption().size(); i++) {


                                    SelectedOption options = new SelectedOption();
                                    if (feed.getOption().get(i).getId().equalsIgnoreCase(buttonView.getTag().toString())) {
                                        options.setId(feed.getOption().get(i).getId());
                                        if (isChecked) {
                                            options.setValue("YES");
                                        } else {
                                            options.setValue("NO");
                                        }

                                    } else {
                                        options.setId(feed.getOption().get(i).getId());
                                        options.setValue(feed.getSelectedOptions() != null && i < feed.getSelectedOptions().size() && feed.getSelectedOptions().get(i) != null ? feed.getSelectedOptions().get(i).getValue() : "NO");
                                    }
                                    selectedOptions.add(options);
                                }

                                // Replaces the feed's selection list, so later rebinds of this
                                // position restore the new state.
                                feed.setSelectedOptions(selectedOptions);

                                // The checked row gets a theme-derived background and the selected
                                // bar drawable. The unchecked row goes back to white with the
                                // deselected bar.
                                if (isChecked) {

                                    radioButton[buttonView.getId()].setChecked(true);
                                    rlPollResultContainer.get(buttonView.getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                                    pollResulProgress[buttonView.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable
                                            .progress_bar_selected));

                                } else {
                                    radioButton[buttonView.getId()].setChecked(false);
                                    pollResulProgress[buttonView.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable
                                            .progress_bar_deselected));

                                    rlPollResultContainer.get(buttonView.getId()).setBackgroundColor(Color.WHITE);
                                }


                                String id = radioButton[buttonView.getId()].getTag().toString();

                                // Runs the submit on the thread pool executor, so it does not wait
                                // behind other AsyncTasks. It sends the "CHECKBOX" type, the feed
                                // id, the tapped option's id from its tag, the feed and the
                                // adapter position.
                                new PollSubmitTask("CHECKBOX", feed.getId(), id, feed, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }else {
                            // With no connection, the tap is undone visually: unchecked,
                            // deselected bar, white row. Hits and selections are not changed, and
                            // an internet error toast is shown on the activity's content view.
                            radioButton[polsPosit].setChecked(false);
                            pollResulProgress[buttonView.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable
                                    .progress_bar_deselected));
                            rlPollResultContainer.get(buttonView.getId()).setBackgroundColor(Color.WHITE);
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(viewGroup,""+context.getResources().getString(R.string.internet_err));
                        }
                    }
                });


            // Each row stacks the checkbox above its result row (bar, then percentage), and the
            // row is added to the container and the index list in the same pass.
            rlPollOption.addView(radioButton[i]);

            rlPollOption.addView(rlPollResult);




            layoutContainerPoll.addView(rlPollOption);

            rlPollResultContainer.add(rlPollOption);

            // Voting is enabled only for non-audience users and when the "vote_functionality"
            // preference is not "NO". That preference must be non-null for this check.
            if (!isAudience && !generalHelper.getPref("vote_functionality").equalsIgnoreCase("NO")) {
                radioButton[i].setEnabled(true);
                radioButton[i].setClickable(true);
                radioButton[i].setPadding(dpToPx(context, 10), dpToPx(context, 10), dpToPx(context, 16), dpToPx(context, 9));
                boolean isVotedActivity = false;
                // The user counts as having voted if any selection entry has the value "YES".
                if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {

                    for (int j = 0; j < feed.getSelectedOptions().size(); j++) {
                        if (feed.getSelectedOptions().get(j) != null && feed.getSelectedOptions().get(j).getValue() != null && feed.getSelectedOptions().get(j).getValue().equalsIgnoreCase("YES")) {
                            isVotedActivity = true;
                            break;
                        }
                    }
                }


                if (isVotedActivity) {
                    rlPollResult.setVisibility(View.VISIBLE);
                } else if ((feed != null && feed.getUserId() != null && feed.getUserId().getId() != null && !feed.getUserId().getId().equals("") ? feed.getUserId().getId() : "").equals(generalHelper.getPref(Utility.USER_ID))) {
                    rlPollResult.setVisibility(View.VISIBLE);
                } else {
                    // A voter who has not voted yet does not see the result bar or the percentage
                    // for this option.
                    rlPollResult.setVisibility(View.GONE);
                }
            } else {
                // Display-only mode: the results are always visible, the check mark is made
                // transparent, and the box cannot be tapped.
                rlPollResult.setVisibility(View.VISIBLE);
                radioButton[i].setPadding(dpToPx(context, 8), dpToPx(context, 0), dpToPx(context, 0), dpToPx(context, 0));
                radioButton[i].setButtonDrawable(android.R.color.transparent);
                radioButton[i].setEnabled(false);
                radioButton[i].setClickable(false);
            }

            // Restores the checked state and row colour from the selection lookup. Only a "YES"
            // value checks the box; any other value, a missing id or an empty lookup leaves it
            // unchecked on white.
            try {
                if (statusJsonObject.length() != 0) {

                    if (statusJsonObject.has(feed.getOption().get(i).getId())) {
                        if (statusJsonObject.getString(feed.getOption().get(i).getId()).equalsIgnoreCase("YES")) {
                            radioButton[i].setChecked(true);
                            rlPollResultContainer.get(radioButton[i].getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));


                        } else {
                            rlPollResultContainer.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                            radioButton[i].setChecked(false);

                        }

                    } else {
                        rlPollResultContainer.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                        radioButton[i].setChecked(false);
                    }

                } else {
                    rlPollResultContainer.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                    radioButton[i].setChecked(false);
                }

                // Shows each option's result from the lookup. An option with no entry, or an empty
                // lookup, shows "0.00%" and animates the bar to 0.
                if (pollJsonObject.length() != 0) {


                    if (pollJsonObject.has(feed.getOption().get(i).getId())) {

                        // Long values such as a computed "33.333332" and short ones such as "25"
                        // are handled the same way here. Both are formatted for the label, and the
                        // bar animates from 0 to the rounded value (33 or 25) over 1000 ms. A
                        // ProgressBar's default maximum is 100, so the number maps straight to the
                        // fill.
                        if (pollJsonObject.getString(feed.getOption().get(i).getId()).length() > 4) {
                            pollPercentage[i].setText(generalHelper.formatDecimal2(pollJsonObject.getString(feed.getOption().get(i).getId())) + "%");
                            Animation barAnimation;
                            // A value that rounds to 0, such as "0.4", gets an animation from 0 to
                            // 0, which keeps the bar empty.
                            if (Math.round(Float.parseFloat(pollJsonObject.getString(feed.getOption().get(i).getId()))) != 0) {
                                barAnimation = new ProgressBarAnimation(pollResulProgress[i], 0, Math.round(Float.parseFloat(pollJsonObject.getString(feed.getOption().get(i).getId()))));
                            } else {
                                barAnimation = new ProgressBarAnimation(pollResulProgress[i], 0, 0);
                                pollResulProgress[i].startAnimation(barAnimation);
                            }
                            barAnimation.setDuration(1000);
                            pollResulProgress[i].startAnimation(barAnimation);


                        } else {

                            // Same as the branch above for short values: the label is formatted
                            // and the bar animates from 0 to the rounded value.
                            pollPercentage[i].setText(generalHelper.formatDecimal2(pollJsonObject.getString(feed.getOption().get(i).getId())) + "%");
                            Animation barAnimation;
                            if (Math.round(Float.parseFloat(pollJsonObject.getString(feed.getOption().get(i).getId()))) != 0) {
                                barAnimation = new ProgressBarAnimation(pollResulProgress[i], 0, Math.round(Float.parseFloat(pollJsonObject.getString(feed.getOption().get(i).getId()))));
                            } else {
                                barAnimation = new ProgressBarAnimation(pollResulProgress[i], 0, 0);
                            }
                            barAnimation.setDuration(1000);
                            pollResulProgress[i].startAnimation(barAnimation);

                        }
                    } else {
                        // This option has no result entry, so the bar stays empty and the label
                        // shows "0.00%".
                        Animation barAnimation = new ProgressBarAnimation(pollResulProgress[i], 0, 0);
                        barAnimation.setDuration(1000);
                        pollResulProgress[i].startAnimation(barAnimation);
                        pollPercentage[i].setText(generalHelper.formatDecimal2("0.00") + "%");
                    }
                } else {
                    // No results came with the feed at all, so every option shows an empty bar and
                    // "0.00%".
                    Animation barAnimation = new ProgressBarAnimation(pollResulProgress[i], 0, 0);
                    barAnimation.setDuration(1000);
                    pollResulProgress[i].startAnimation(barAnimation);
                    pollPercentage[i].setText(generalHelper.formatDecimal2("0.00") + "%");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /*
     * Builds the interactive option list for a poll feed item inside a RecyclerView adapter: one row
     * per option with a radio button, a horizontal progress bar and a percentage label.
     * bindPollOptions first turns the feed's saved selections and poll results into two JSON maps
     * keyed by option id, then rebuilds the RadioGroup from scratch and uses those maps to set each
     * row's checked state, background and animated result. Tapping an option rewrites the feed's
     * selected options in place, bumps that option's hit count on a first vote and starts a
     * PollSubmitTask on the thread-pool executor. Theme color, language, vote switch and user id all
     * come from preferences read through generalHelper.
     */
    /**
     * The adapter also registers as a focus-change listener; all of its state lives in the fields
     * below and is read by bindPollOptions and the listeners it creates.
     */

    RelativeLayout formLayout;
    View formView;
    AppCompatCheckBox otherCheckBox;
    EditText editText;
    EditText otherEditText;
    EditText inputEditText;
    RelativeLayout formContainer;


    /**
     * Rebuilds the whole option list for one feed on every call, so repeated binds of a recycled
     * holder don't stack rows; position is only passed on to the submit task, and tvPollTotalHits
     * is not read here.
     */
    private void bindPollOptions(Feed feed, RadioGroup radioGroupPollOption, boolean isAfterEndTime, int position, TextView tvPollTotalHits) {
        // Holds each option's row container in option order, so index i here matches
        // radioButtons[i], progressBar[i] and the radio button id set to i.
        ArrayList linearLayoutPolls = new ArrayList<>();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams progressRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Vertical 3dp margins between option rows; this one params object is shared by every
        // radio button.
        RadioGroup.LayoutParams radioButtonParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        radioButtonParams.setMargins(0, dpToPx(context, 3), 0, dpToPx(context, 3));
        // Zero width with weight 1 makes the bar take all horizontal space left beside the fixed
        // 45dp percentage label.
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(0, dpToPx(context, 5), 1);
        progressBarParams.setMargins(0, 0, dpToPx(context, 8), 0);

        // All three arrays are sized by the option count and filled at the same index, which lets
        // the check listener reach any row through compoundButton.getId().
        RadioButton[] radioButtons = new RadioButton[feed.getOption().size()];
        TextView[] resultTextViews = new TextView[feed.getOption().size()];
        ProgressBar[] progressBar = new ProgressBar[feed.getOption().size()];






        // Maps option id to its saved value such as "YES" or "NO"; entries with a null item, id or
        // value are skipped, so a missing id later reads as unchecked.
        JSONObject userSelectedResponseJson = new JSONObject();
        if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {

            for (int i = 0; i < feed.getSelectedOptions().size(); i++) {
                try {
                    if (feed.getSelectedOptions().get(i) != null && feed.getSelectedOptions().get(i).getId() != null && feed.getSelectedOptions().get(i).getValue() != null) {
                        userSelectedResponseJson.put(feed.getSelectedOptions().get(i).getId(), feed.getSelectedOptions().get(i).getValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // Maps option id to the result text shown beside its bar; a JSONException drops only that
        // one entry.
        JSONObject buildResultJson = new JSONObject();
        if (feed.getPollResult()!=null){
        for (int i = 0; i < feed.getPollResult().size(); i++) {

            try {
                if (fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")){

                    // Only in the live-poll fragment, and only when total hits is present,
                    // non-empty and not "0", the raw count becomes a percentage, e.g. value "3" of
                    // total "12" gives 3/12*100 = 25.0, stored as "25.0"; the "0" check avoids
                    // dividing by zero.
                    if (feed.getTotalHits()!=null && !feed.getTotalHits().equalsIgnoreCase("") && !feed.getTotalHits().equalsIgnoreCase("0")){
                        float value= (Float.parseFloat(feed.getPollResult().get(i).getValue())/Float.parseFloat(feed.getTotalHits()))*100;
                        buildResultJson.put(feed.getPollResult().get(i).getId(),value+"");
                    }else {
                        buildResultJson.put(feed.getPollResult().get(i).getId(), feed.getPollResult().get(i).getValue());
                    }
                }else {
                    buildResultJson.put(feed.getPollResult().get(i).getId(), feed.getPollResult().get(i).getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        }

        // Clears previously added rows so the loop below starts from an empty group.
        radioGroupPollOption.removeAllViews();

        for (int i = 0; i < feed.getOption().size(); i++) {
            LinearLayout linearParent = new LinearLayout(context);
            linearParent.setOrientation(LinearLayout.VERTICAL);


            // In right-to-left locales the 11dp indent moves to the right side so rows stay
            // aligned with the reading direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                linearParent.setPadding(0, 0, dpToPx(context, 11), 0);
            } else {
                linearParent.setPadding(dpToPx(context, 11), 0, 0, 0);
            }

            linearParent.setLayoutParams(rowParams);

            // Holds the progress bar and percentage label side by side under the radio button; it
            // is the row's child at index 1, which the listener makes visible.
            LinearLayout linearProgress = new LinearLayout(context);
            linearProgress.setGravity(Gravity.CENTER);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                // Start and end margins swap for right-to-left; the same params object is reused
                // for every row.
                progressRowParams.setMargins(dpToPx(context, 15), 0, dpToPx(context, 4), dpToPx(context, 8));
            } else {
                progressRowParams.setMargins(dpToPx(context, 4), 0, dpToPx(context, 15), dpToPx(context, 8));
            }

            linearProgress.setLayoutParams(progressRowParams);

            linearProgress.setOrientation(LinearLayout.HORIZONTAL);

            resultTextViews[i] = new TextView(context);
            resultTextViews[i].setTextSize(12f);
            resultTextViews[i].setGravity(Gravity.CENTER);
            resultTextViews[i].setTextColor(context.getResources().getColor(R.color.colorPrimary));
            resultTextViews[i].setSingleLine();
            resultTextViews[i].setWidth(dpToPx(context, 45));
            // Every label starts at the formatted "0.00" value and is overwritten later only if a
            // result exists for this option.
            resultTextViews[i].setText(generalHelper.formatDecimal2("0.00") + "%");

            // The horizontal style gives a determinate bar whose progress is later driven by
            // ProgressBarAnimation.
            progressBar[i] = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);


            progressBar[i].setLayoutParams(progressBarParams);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                progressBar[i].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tinting needs API 21 and the deselected drawable needs API 16; on older devices
                // the bar keeps its default look.
                progressBar[i].setProgressTintList(ColorStateList.valueOf(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            }

            resultTextViews[i].setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

            linearProgress.addView(progressBar[i]);
            linearProgress.addView(resultTextViews[i]);

            radioButtons[i] = new RadioButton(context);
            // A localized title is used only when the option has a title map and a language
            // preference is set; if the map has no entry for that language, the row shows the
            // generic "others" text rather than falling back to the plain title.
            if (feed.getOption().get(i).getTitleLang() != null && !feed.getOption().get(i).getTitleLang().isEmpty() && generalHelper.getPref("selected_language") != null && !generalHelper.getPref("selected_language").isEmpty()) {

                String language_key = generalHelper.getPref("selected_language");

                if (feed.getOption().get(i).getTitleLang().get(language_key) != null && !feed.getOption().get(i).getTitleLang().get(language_key).isEmpty()) {
                    radioButtons[i].setText(feed.getOption().get(i).getTitleLang().get(language_key));
                } else {
                    radioButtons[i].setText(context.getResources().getString(R.string.others));
                }
            } else {

                // Without a usable title map the plain title is used, and an empty or null title
                // also becomes the "others" text.
                if (feed.getOption().get(i).getTitle() != null && !feed.getOption().get(i).getTitle().isEmpty()) {
                    radioButtons[i].setText(feed.getOption().get(i).getTitle());

                } else {
                    radioButtons[i].setText(context.getResources().getString(R.string.others));
                }
            }


            radioButtons[i].setTextSize(16f);

            radioButtons[i].setLayoutParams(radioButtonParams);
            // One-state list so the radio circle takes the theme color whenever the button is
            // enabled.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[]{

                            Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)) //enabled

                    }
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                radioButtons[i].setButtonTintList(colorStateList);
            }
            radioButtons[i].setTextColor(activity.getResources().getColor(R.color.textPrimary1));
            // The id is the option index, not a view id from resources; the listener uses it to
            // index the arrays and row list.
            radioButtons[i].setId(i);
            // The tag carries the server option id, which is what gets compared and submitted.
            radioButtons[i].setTag(feed.getOption().get(i).getId());

            // Copies of the loop index and arrays captured by the anonymous listener; idd and
            // finalI both equal this row's index.
            int finalI = i;
            ProgressBar[] progressBar2 = progressBar;
            int idd= i;
            RadioButton radioButtons2[] = radioButtons;
            ArrayList linearLayoutPolls2= linearLayoutPolls;
            // This listener also fires for programmatic setChecked calls made while binding and
            // while resetting siblings below.
            radioButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {



                    // Network availability is checked before anything else; offline taps are
                    // undone in the else branch.
                    if (NetworkUtil.isNetworkAvailable(context)) {

                        // Only a real touch passes this check, so the setChecked calls made during
                        // binding and inside this listener never trigger a submit or a second hit
                        // increment.
                        if (compoundButton.isPressed()) {





                            //click intentionally only;

                            List<SelectedOption> selectedOptionList = new ArrayList<>();

                            // True when any saved selection is already "YES", i.e. the user voted
                            // before; it is read before the selections are replaced below.
                            boolean isSelected = false;
                            if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {
                                for (int i = 0; i < feed.getSelectedOptions().size(); i++) {
                                    if (feed.getSelectedOptions().get(i) != null && feed.getSelectedOptions().get(i).getValue() != null) {
                                        if (feed.getSelectedOptions().get(i).getValue().equalsIgnoreCase("YES")) {
                                            isSelected = true;
                                            break;
                                        }
                                    }
                                }
                            }



                            // On a first vote only, every option whose id matches the tapped
                            // option's id gets its hits string incremented, e.g. "4" becomes "5";
                            // changing a vote leaves hit counts untouched.
                            if (!isSelected && feed.getOption()!=null && feed.getOption().size()>0){
                                for (int i = 0; i < feed.getOption().size(); i++) {
                                    if(feed.getOption().get(i)!=null){
                                        if (feed.getOption().get(i).getId().equalsIgnoreCase(feed.getOption().get(idd).getId())){
                                            feed.getOption().get(i).setHits((Integer.valueOf(feed.getOption().get(i).getHits())+1)+"");
                                        }
                                    }
                                }
                            }


                            // Unchecks every button, reveals every result row with a white
                            // background, and builds a fresh selection list with "YES" for the
                            // tapped option's tag and "NO" for all others.
                            for (int i = 0; i < feed.getOption().size(); i++) {


                                if (radioButtons2[i] != null) {
                                    radioButtons2[i].setChecked(false);
                                    ((LinearLayout) linearLayoutPolls2.get(i)).getChildAt(1).setVisibility(View.VISIBLE);
                                    ((LinearLayout) linearLayoutPolls2.get(i)).setBackgroundColor(Color.WHITE);
                                }
                                SelectedOption selectedOption = new SelectedOption();

                                if (feed.getOption().get(i).getId().equalsIgnoreCase(compoundButton.getTag().toString())) {
                                    selectedOption.setId(feed.getOption().get(i).getId());
                                    selectedOption.setValue("YES");

                                } else {
                                    selectedOption.setId(feed.getOption().get(i).getId());
                                    selectedOption.setValue("NO");

                                }

                                selectedOptionList.add(selectedOption);
                            }

                            // Replaces the feed's selections in place, so a later bind of this
                            // feed shows the new choice and treats the user as having voted.
                            feed.setSelectedOptions(selectedOptionList);



                            // Re-checks the tapped button after the reset loop cleared it, and
                            // highlights its row and bar; if the event was an uncheck, the bar
                            // just reverts to the deselected drawable.
                            if (isChecked) {
                                radioButtons2[compoundButton.getId()].setChecked(true);
                                ((LinearLayout) linearLayoutPolls2.get(compoundButton.getId())).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                                progressBar2[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_selected));

                            } else {
                                radioButtons2[compoundButton.getId()].setChecked(false);
                                progressBar2[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));
                            }

                            // The option id comes from the tag, and the task receives the feed and
                            // adapter position along with the "RADIO" type.
                            String id = radioButtons2[compoundButton.getId()].getTag().toString();
                            new PollSubmitTask("RADIO", feed.getId(), id, feed, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        // Offline: reverts the tapped button and its bar, then shows the internet
                        // error toast on the first child of the activity's content view.
                        radioButtons2[finalI].setChecked(false);
                        progressBar2[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));

                        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                        ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(0);
                        generalHelper.showToast(viewGroup2, "" + context.getResources().getString(R.string.internet_err));
                    }
                }
            });


            // Row order is radio button then progress row, which is why getChildAt(1) in the
            // listener is the progress row.
            linearParent.addView(radioButtons[i]);
            linearParent.addView(linearProgress);
            radioGroupPollOption.addView(linearParent);
            // Added after the listener is created but before any tap can happen, so the listener's
            // list always holds every row by the time it runs.
            linearLayoutPolls.add(linearParent);




            // After the end time, or when the vote preference is "NO", results are always shown
            // and the radio circle is hidden and disabled, making the row read-only.
            if (isAfterEndTime || generalHelper.getPref("vote_functionality").equalsIgnoreCase("NO")) {
                linearProgress.setVisibility(View.VISIBLE);

                radioButtons[i].setPadding(dpToPx(context, 8), dpToPx(context, 0), dpToPx(context, 0), dpToPx(context, 0));

                radioButtons[i].setButtonDrawable(android.R.color.transparent); //remove the radio
                radioButtons[i].setEnabled(false);
                radioButtons[i].setClickable(false);
            } else {
                radioButtons[i].setPadding(dpToPx(context, 10), dpToPx(context, 10), dpToPx(context, 16), dpToPx(context, 9));

                radioButtons[i].setEnabled(true);
                radioButtons[i].setClickable(true);

                 // While voting is open, results show only if the user has already voted YES on
                 // some option or is the feed's own user by id; otherwise the result row is
                 // removed from layout.
                 boolean isSelected = false;
                if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {
                    for (int k = 0; k < feed.getSelectedOptions().size(); k++) {
                        if (feed.getSelectedOptions().get(k) != null && feed.getSelectedOptions().get(k).getValue() != null) {
                            if (feed.getSelectedOptions().get(k).getValue().equalsIgnoreCase("YES")) {
                                isSelected = true;
                                break;
                            }
                        }
                    }
                }



                if (isSelected){
                    linearProgress.setVisibility(View.VISIBLE);
                } else {
                    String userId = "";
                    // A missing user object or empty id becomes an empty string, so the comparison
                    // below never hits null.
                    if (feed != null && feed.getUserId() != null && feed.getUserId().getId() != null && !feed.getUserId().getId().equals("")) {
                        userId = feed.getUserId().getId();
                    } else {
                        userId = "";
                    }

                    if (userId.equals(generalHelper.getPref(Utility.USER_ID))) {
                        linearProgress.setVisibility(View.VISIBLE);
                    } else {
                        linearProgress.setVisibility(View.GONE);
                    }
                }

            }



            // Sets each row's checked state and background from the saved selections; only a value
            // of "YES" checks the button and gives it the theme-based highlight, anything else
            // leaves it white.
            try {
                if (userSelectedResponseJson.length() != 0) {

                    if (userSelectedResponseJson.has(feed.getOption().get(i).getId())) {

                        if (userSelectedResponseJson.getString(feed.getOption().get(i).getId()).equalsIgnoreCase("YES")) {
                            radioButtons[i].setChecked(true);
                            ((LinearLayout) linearLayoutPolls.get(radioButtons[i].getId())).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                        } else {
                            ((LinearLayout) linearLayoutPolls.get(radioButtons[i].getId())).setBackgroundColor(context.getResources().getColor(R.color.white));
                            radioButtons[i].setChecked(false);
                        }
                    } else {
                        ((LinearLayout) linearLayoutPolls.get(radioButtons[i].getId())).setBackgroundColor(context.getResources().getColor(R.color.white));
                        radioButtons[i].setChecked(false);
                    }
                } else {
                    ((LinearLayout) linearLayoutPolls.get(radioButtons[i].getId())).setBackgroundColor(context.getResources().getColor(R.color.white));
                    radioButtons[i].setChecked(false);
                }


                ProgressBarAnimation anim;
                // Picks the label text and animation target from the result map; an option with no
                // result animates to 0 and shows "0.00".
                if (buildResultJson.length() != 0) {
                    if (buildResultJson.has(feed.getOption().get(i).getId())) {

                        // Both branches format the stored string and animate the bar from 0 to the
                        // rounded value, e.g. "25.0" rounds to 25; a value that rounds to 0
                        // animates to 0.
                        if (buildResultJson.getString(feed.getOption().get(i).getId()).length() > 4) {
                            resultTextViews[i].setText(generalHelper.formatDecimal2(buildResultJson.getString(feed.getOption().get(i).getId())) + "%");

                            if (Math.round(Float.parseFloat(buildResultJson.getString(feed.getOption().get(i).getId()))) != 0) {
                                anim = new ProgressBarAnimation(progressBar[i], 0, Math.round(Float.parseFloat(buildResultJson.getString(feed.getOption().get(i).getId()))));
                            } else {
                                anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                                progressBar[i].startAnimation(anim);
                            }
                        } else {
                            resultTextViews[i].setText(generalHelper.formatDecimal2(buildResultJson.getString(feed.getOption().get(i).getId())) + "%");

                            if (Math.round(Float.parseFloat(buildResultJson.getString(feed.getOption().get(i).getId()))) != 0) {
                                anim = new ProgressBarAnimation(progressBar[i], 0, Math.round(Float.parseFloat(buildResultJson.getString(feed.getOption().get(i).getId()))));
                            } else {
                                anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                            }
                        }
                    } else {
                        anim = new ProgressBarAnimation(progressBar[i], 0, 0);

                        resultTextViews[i].setText(generalHelper.formatDecimal2("0.00") + "%");

                        // In the live-poll fragment with no results at all, the bar and label are
                        // hidden instead of showing 0%.
                        if(feed.getPollResult()==null && fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")){
                            progressBar[i].setVisibility(View.GONE);
                            resultTextViews[i].setVisibility(View.GONE);
                        }

                    }
                } else {
                    anim = new ProgressBarAnimation(progressBar[i], 0, 0);

                    resultTextViews[i].setText(generalHelper.formatDecimal2("0.00") + "%");

                    if(feed.getPollResult()==null && fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")){
                        progressBar[i].setVisibility(View.GONE);
                        resultTextViews[i].setVisibility(View.GONE);
                    }
                }
                // Every row gets a one-second animation started here, whichever branch chose its
                // target.
                anim.setDuration(1000);
                progressBar[i].startAnimation(anim);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * RecyclerView adapter over a list of Feed items that handles the like and interest toggle, and
     * also offers helpers for parsing event date and time strings and playing an embedded video in a
     * WebView. toggleLike posts the change through ApiClient2. After a 200 response it pushes the same
     * like_add or like_remove action to the other feed lists through static listeners on the feed
     * fragments and on the tab pager's fragment list. When the request fails, it flips the stored like
     * state and the row's views back. The feeds, activity, context, generalHelper and apiClient fields
     * are shared by these methods and are dereferenced without null checks.
     */


    RelativeLayout contentLayout;
    RelativeLayout pollOptionLayout;
    View checkboxQuestionHeader;
    View currentFocusedView;
    View previousFocusedView;
    AppCompatCheckBox checkbox;
    EditText pollOption1Input;
    EditText otherOptionEditText;
    RelativeLayout checkboxLayout;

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
        timeFormat.setTimeZone(TimeZone.getTimeZone(generalHelper.getPref(Utility.TIMEZONE)));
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
        String video = generalHelper.buildYoutubeHtml(url,"90");
        VideoWebViewClient client = new VideoWebViewClient(progressBar,webView);
        // Tints the spinner with the theme colour preference; Color.parseColor throws
        // IllegalArgumentException for text that is not a colour it accepts, such as #RRGGBB.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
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
            apiClient.refreshEvent(activity,  "like_feed", body, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse result) {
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
                            // FeedFragment2. Types compare case-insensitively, but from must
                            // match exactly.
                            String temporaryFeedType = feeds.get(position).getFeedType();

                            // Propagate the like change to the other feed lists that show this feed
                            if (temporaryFeedType.equalsIgnoreCase("PHOTO"))
                                if (!from.equals("PHOTO") && PhotoEventFeedFragment.uploadListener != null)
                                    PhotoEventFeedFragment.uploadListener.onFeedAction(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("VIDEO"))
                                if (!from.equals("VIDEO") && VideoFeedFragment.feedActionListener != null)
                                    VideoFeedFragment.feedActionListener.onFeedAction(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("POLLS"))
                                if (!from.equals("POLLS") && FeedFragment.feedActionListener != null)
                                    FeedFragment.feedActionListener.onFeedAction(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("INTRO"))
                                if (!from.equals("INTRO") && IntroFeedFragment.feedUpdateListenerInstance != null)
                                    IntroFeedFragment.feedUpdateListenerInstance.onFeedAction(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("LINKS"))
                                if (!from.equals("LINKS") && LinksFeedFragment.feedActionListener != null)
                                    LinksFeedFragment.feedActionListener.onFeedAction(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("DISCUSSION"))
                                if (!from.equals("DISCUSSION") && FeedFragment2.feedActionListener != null)
                                    FeedFragment2.feedActionListener.onFeedAction(position, "", likeActionType, feeds.get(position));

                            if (temporaryFeedType.equalsIgnoreCase("SELFIE"))
                                if (!from.equals("SELFIE") && SelfieEventFeedFragment.feedRefreshListener != null)
                                    SelfieEventFeedFragment.feedRefreshListener.onFeedAction(position, "", likeActionType, feeds.get(position));


                            // The combined feed is notified for every type, unless the tap came
                            // from it.
                            if (FeedFragment2.feedActionListener != null)
                                if (!from.equals("AllFeed"))
                                    FeedFragment2.feedActionListener.onFeedAction(position, "", likeActionType, feeds.get(position));

                            // Every tab pager fragment with a non-null updateListener is notified,
                            // with no check against from, so the originating tab also receives the
                            // action.
                            ArrayList<FeedFragment2> fragmentsList = TabPagerFragment.customFeeds;
                            if (fragmentsList != null) {
                                if (fragmentsList.size() > 0) {
                                    for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                                        if (TabPagerFragment.customFeeds.get(i).updateListener != null) {
                                            FeedActionListener feedActionListener = TabPagerFragment.customFeeds.get(i).updateListener;
                                            feedActionListener.onFeedAction(position, "", likeActionType, feeds.get(position));
                                        }
                                    }
                                }
                            }


                            if (result.getMessage() != null && !result.getMessage().isEmpty()) {
                                ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

                            }
                        } else
                            generalHelper.showErrorDialog(activity,context, result.getStatus()+"", result.getMessage()+"");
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
                                txtLike.setText(generalHelper.formatTwoDigitsLocalized((Integer.parseInt(feeds.get(position).getLikes()) < 10 ? "0" : "") + feeds.get(position).getLikes()));
                            } else {
                                feeds.get(position).setIsLiked("YES");
                                // Undoing a failed unlike adds one back, so "4" becomes "5", and
                                // the heart turns red with the theme colour.
                                feeds.get(position).setLikes(String.valueOf(Integer.parseInt(feeds.get(position).getLikes()) + 1));
                                imgLike.setImageResource(R.drawable.heart_red);
                                imgLike.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                txtLike.setText(generalHelper.formatTwoDigitsLocalized((Integer.parseInt(feeds.get(position).getLikes()) < 10 ? "0" : "") + feeds.get(position).getLikes()));


                            }

                        }
                    }
                }
            });
        } else {
            // The snackbar is anchored to the first child of the activity's content frame, which
            // is the root of its layout.
            ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(view, context.getResources().getString(R.string.internet_err));
        }
    }

    /*
     * Fills each row of a scrolling event feed, switching on a numeric view type between a themed
     * header with post-creation shortcuts, poll cards, photo or text posts, introduction cards, link
     * previews, video posts and a loading footer, all of which share one holder class. For most post
     * cards the bind first checks whether the Feed is still marked as uploading; if so it hands the
     * holder and Feed to the application object to upload, and shows a progress layout instead of the
     * card body. It then fills the shared author header, the caption with resolved mention and hashtag
     * links, the like and comment counters, and the click handlers. Like taps update the icon, the
     * counter and the backing feeds list at once, then pass the new state to toggleLike. Taps that
     * open a post's detail go through openFeedPostInfo, using values read from the holder's visible
     * texts at tap time. Theme colour, user data and feature switches come from stored preferences
     * through generalHelper.
     */

    RelativeLayout relativeLayoutOne;
    RelativeLayout relativeLayoutTwo;
    RelativeLayout relativeLayoutThree;
    RelativeLayout relativeLayoutFour;
    RelativeLayout relativeLayoutFive;
    RelativeLayout relativeLayoutSix;
    RelativeLayout relativeLayoutSeven;
    RelativeLayout relativeLayoutEight;
    View viewOne;
    View viewTwo;
    View viewThree;
    View viewFour;
    View viewFive;
    View viewSix;
    View viewSeven;
    View viewEight;
    View viewNine;
    /**
     * Request options for the card images. Video, photo and link binds each replace this with a
     * new instance carrying a placeholder, an error image and high priority, so the value here is
     * whatever the most recent such bind built.
     */
    private RequestOptions imageOptions;
    View viewTen;
    View viewEleven;
    View viewTwelve;
    View viewThirteen;
    View viewFourteen;
    View viewFifteen;
    View viewSixteen;
    View viewSeventeen;
    View viewEighteen;
    View viewNineteen;
    View viewTwenty;
    View viewTwentyOne;
    View viewTwentyTwo;
    LinearLayout linearLayout;
    Button buttonOne;
    Button buttonTwo;
    EditText editTextOne;
    EditText editTextTwo;
    EditText editTextThree;
    EditText editTextFour;
    EditText editTextFive;
    EditText editTextSix;
    EditText editTextSeven;
    EditText editTextEight;
    EditText editTextNine;
    String firstText;
    String secondText;
    /**
     * Read only by poll rows; when true, the comment row and its divider are hidden.
     */
    private boolean hideCommentLayout;

    /**
     * Binds one row. The upload-progress step runs first whatever the view type, then the switch
     * fills only the card that matches the type. Most cases set their listeners again on every
     * bind, which replaces the listeners a recycled holder still carries from an earlier row.
     * Handlers that need bind-time values capture copies in local variables, because anonymous
     * classes can only read effectively final locals.
     */
    @Override
    public void onBindViewHolder(@NonNull final PollViewHolder holder, final int position) {
        System.out.println("Onbind-position = " + position);
        // The switch below handles codes 0 (header), 1 (poll), 2 (photo, selfie or discussion), 3
        // (introduction), 4 (link), 5 (loading footer) and 7 (video). Any other code binds nothing
        // beyond the progress step.
        int viewType = getItemViewType(position);

        if(uploadProgress != -1) {
            // The progress bar and status text exist only in some layouts, so each is null-checked
            // before use. This lets the same step run for the header and footer too.
            if(holder.uploadProgressBar != null) {
                holder.uploadProgressBar.setVisibility(View.VISIBLE);
                holder.uploadProgressBar.setProgress(uploadProgress);
            }

            if(holder.statusText != null)
                holder.statusText.setText(context.getResources().getString(R.string.posting) + uploadProgress);
        }

        switch (viewType){
            case 7:{ // video post

                final Feed feed = getFeed(position);

                // A video still uploading hides the player area and shows the progress layout
                // while an upload is started from here, during binding.
                if(feed.getUploading()) {

                    holder.videoLayout.setVisibility(View.GONE);
                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);

                    // The application object must be a ChatApplication; the cast fails otherwise.
                    ChatApplication chatApplication = (ChatApplication) activity.getApplication();

                    // getVideoSubType is dereferenced directly here, so an uploading video must
                    // have a subtype. A native video starts uploadVideo only while
                    // Utility.isVideoUploading is false. If another native upload is already
                    // running, the row still shows the progress layout but starts nothing. Every
                    // other subtype goes through the general uploadFeed path.
                    if(feed.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                        if(!Utility.isVideoUploading)
                            chatApplication.uploadVideo(activity, FeedAdapter.this, feedType, "VIDEO", holder, feed, position);

                    } else
                        chatApplication.uploadFeed(activity, FeedAdapter.this, feedType, holder, feed, position);

                } else {
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                }

                // Fills the author header shared by all post cards; it runs after the upload
                // switch, so it runs whether or not the post is still uploading.
                bindFeedUserHeader(feed, holder);

                // Both dimensions start at 0 on every bind, so a Feed without sizes does not
                // inherit them from the row bound before it.
                feedImageWidth = feedImageHeight = 0;

                // A new options object is built per bind, with its own placeholder, an error image
                // for failed video thumbnails and high load priority.
                imageOptions = new RequestOptions();
                imageOptions.placeholder(R.drawable.default_bg_feed);
                imageOptions.error(R.drawable.no_video);
                imageOptions.priority(Priority.HIGH);

                // These start empty and are filled as the Feed is read; copies are taken further
                // down for the click handlers to capture.
                String videoUrl = "", thumbnailUrl = "", videoType = "", videoSubType = "";

                // Only a Feed whose type is "VIDEO" gets a thumbnail and play icon; any other type
                // hides both in the else branch.
                if (feed.getFeedType().equalsIgnoreCase("VIDEO")) {

                    videoType = feed.getFeedType();

                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.photoCardImage.setVisibility(View.VISIBLE);

                    if(feed.getImage() != null) {
                        if (feed.getImage().getWidth() != null && !feed.getImage().getWidth().isEmpty()) {
                            // Integer.valueOf parses the width text; for example "1280" becomes
                            // 1280. Text that is not a number throws NumberFormatException out of
                            // the bind.
                            feedImageWidth = Integer.valueOf(feed.getImage().getWidth());
                        }

                        if (feed.getImage().getHeight() != null && !feed.getImage().getHeight().isEmpty()) {
                            feedImageHeight = Integer.valueOf(feed.getImage().getHeight());
                        }
                    }

                    // The thumbnail and the inline web player get the same computed height, so
                    // swapping one for the other on play does not change the card's height.
                    holder.photoCardImage.getLayoutParams().height = generalHelper.calculateImageHeight(activity, feedImageHeight, feedImageWidth);
                    holder.videoWebView.getLayoutParams().height = generalHelper.calculateImageHeight(activity, feedImageHeight, feedImageWidth);

                    // Resets the image progress view to a 0 to 100 range in the accent colour
                    // before FeedImageLoader reports progress for the new thumbnail.
                    holder.circularProgress.setProgressValue(0);
                    holder.circularProgress.setProgressValue2(100);
                    holder.circularProgress.setProgressColor(accentColor);

                    if (feed.getImageUrl() != null && !feed.getImageUrl().isEmpty()) {
                        // A native video's thumbnail path is joined to BASE_URL under "feed/", the
                        // stored event id and "/videos/thumb/". Other subtypes treat getImageUrl
                        // as a full address. In both cases thumbnailUrl keeps the value so the
                        // detail screen receives the same image.
                        if(feed.getVideoSubType() != null && feed.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                            thumbnailUrl = ApiClient.BASE_URL + "feed/" + generalHelper.getPref(Utility.EVENT_ID) + "/videos/thumb/" + feed.getImageUrl();
                            FeedImageLoader imageLoader = new FeedImageLoader(holder.photoCardImage, holder.circularProgress);
                            imageLoader.load(thumbnailUrl, imageOptions, activity, context);
                        }
                        else {
                            thumbnailUrl = feed.getImageUrl();
                            FeedImageLoader imageLoader = new FeedImageLoader(holder.photoCardImage, holder.circularProgress);
                            imageLoader.load(feed.getImageUrl(), imageOptions, activity, context);
                        }
                    }

                    // Every bind restores the thumbnail-and-play state and hides the web player
                    // and its spinner. This undoes a recycled holder that an earlier YouTube tap
                    // had switched to inline playback.
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.photoCardImage.setVisibility(View.VISIBLE);
                    holder.webviewProgress.setVisibility(View.GONE);
                    holder.videoWebView.setVisibility(View.GONE);

                    // The play tap first checks the network; offline it shows the internet-error
                    // toast instead. With a null subtype nothing happens.
                    holder.playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                if (feed.getVideoSubType() != null) {
                                    // Facebook and Vimeo videos open outside the app with a VIEW
                                    // intent on the stored address.
                                    if (feed.getVideoSubType().equalsIgnoreCase("FACEBOOK") || feed.getVideoSubType().equalsIgnoreCase("VIMEO")) {
                                        String url = feed.getVideo();

                                        if (url == null || url.isEmpty()) return;

                                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                                            url = "http://" + url;

                                        // Failures while starting the VIEW intent, such as
                                        // ActivityNotFoundException when no app can handle it, are
                                        // caught and printed so the tap does not crash the feed.
                                        try {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            context.startActivity(browserIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (feed.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                                        if (feed.getVideo() != null && !feed.getVideo().isEmpty()) {
                                            // Native videos play in FullScreenVideoPlay. The
                                            // address is built from BASE_URL, "feed/", the event
                                            // id, "/videos/" and the stored file name, and
                                            // "camefrom" is set to "native".
                                            String nativeVideoUrl = ApiClient.BASE_URL + "feed/" + generalHelper.getPref(Utility.EVENT_ID) + "/videos/" + feed.getVideo();

                                            Intent intent = new Intent(context, FullScreenVideoPlay.class);
                                            intent.putExtra("videoUrl", nativeVideoUrl);
                                            intent.putExtra("camefrom", "native");
                                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed
                                            // even when context is not an Activity.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    } else if (feed.getVideoSubType().equalsIgnoreCase("YOUTUBE")) {
                                        if ((feed.getVideo() != null) && (!feed.getVideo().isEmpty())) {

                                            // YouTube videos play inline: the thumbnail and play
                                            // icon hide, the web view and its spinner show, and
                                            // loadWebVideo receives the stored video value with
                                            // the spinner.
                                            holder.playIcon.setVisibility(View.GONE);
                                            holder.photoCardImage.setVisibility(View.GONE);
                                            holder.videoWebView.setVisibility(View.VISIBLE);
                                            holder.webviewProgress.setVisibility(View.VISIBLE);

                                            loadWebVideo(holder.videoWebView, feed.getVideo(), holder.webviewProgress);
                                        }
                                    } else {
                                        // Any other subtype is opened as a web address. An empty
                                        // or missing video value ends the tap with no effect.
                                        String url = feed.getVideo() != null && !feed.getVideo().isEmpty() ? feed.getVideo() : "";

                                        if (url == null || url.isEmpty()) return;

                                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                                            url = "http://" + url;

                                        try {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            context.startActivity(browserIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // The toast is anchored to the first child of the activity's
                                // content view, the root of the inflated layout.
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                            }
                        }
                    });

                } else {
                    holder.playIcon.setVisibility(View.GONE);
                    holder.photoCardImage.setVisibility(View.GONE);
                }

                if ((feed.getInfo() != null) && (!feed.getInfo().isEmpty())) {
                    holder.captionText.setVisibility(View.VISIBLE);
                    // The trimmed caption is shown first, then rewritten in place for each mention
                    // the helper finds.
                    holder.captionText.setText(feed.getInfo().trim());

                    // parseMentionTags returns entries of the form name~~~id. Each entry builds a
                    // regex that matches the stored tag and replaces it with the bare name; for
                    // example "Name~~~7" turns "@{Name:id:7}" into "Name". Every entry must
                    // contain the separator, because index 1 of the split is read.
                    ArrayList<String> mentionList = generalHelper.parseMentionTags(feed.getInfo().trim());

                    for (int i = 0; i < mentionList.size(); i++) {
                        String nameToReplace = mentionList.get(i).split("~~~")[0];
                        String patternToReplace = "@\\{" + Pattern.quote(nameToReplace) + ":id:" + Pattern.quote(mentionList.get(i).split("~~~")[1]) + "\\}";

                        holder.captionText.setText(holder.captionText.getText().toString().replaceAll(patternToReplace, Matcher.quoteReplacement(nameToReplace)));
                    }

                    // Hashtags are pulled from the text after mentions have been reduced to names.
                    // setClickableTags then marks both kinds in the final text, and
                    // LinkMovementMethod makes those spans respond to taps.
                    mentionList.addAll(generalHelper.extractHashtags(holder.captionText.getText().toString()));
                    generalHelper.setClickableTags(holder.captionText.getText().toString().trim(), mentionList, holder.captionText);
                    holder.captionText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.captionText.setText("");
                    holder.captionText.setVisibility(View.GONE);
                }

                // Line counts are only known after layout, so this one-shot listener waits for the
                // next layout pass and removes itself first, so it runs once per bind.
                holder.captionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.captionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        try {
                            // More than five laid-out lines reveals the expand control; five or
                            // fewer hide it. This also resets a recycled holder whose earlier
                            // caption was long.
                            if (holder.captionText.getLineCount() > 5) {
                                holder.expandText.setVisibility(View.VISIBLE);
                            } else {
                                holder.expandText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                       }
                    }
                });

                    // A liked post shows the red heart tinted with the stored theme colour; "NO",
                    // null or anything else shows the grey heart with the unlike colour.
                    if (feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                        holder.likeIcon.setImageResource(R.drawable.heart_red);
                        holder.likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                } else {
                        holder.likeIcon.setImageResource(R.drawable.heart_grey);
                        holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                }

                if ((feed.getCommentCount() != null) && (!feed.getCommentCount().isEmpty())) {

                    // Counts under ten get a leading zero before localized formatting; for example
                    // "7" becomes "07" and "12" stays "12". A missing or empty count passes the
                    // single digit "0". Text that is not a number throws NumberFormatException.
                    String valueToShow = (Integer.valueOf(feed.getCommentCount()) < 10 ? "0" : "") + feed.getCommentCount() + "";
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                if ((feed.getLikes() != null) && (!feed.getLikes().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getLikes()) < 10 ? "0" : "") + feed.getLikes() + "";
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                // Checking video_sub_type
                if(feed.getVideoSubType() != null) {
                    videoSubType = feed.getVideoSubType();
                }
                if(feed.getVideo() != null) {
                    videoUrl = feed.getVideo();
                }
                String finalUrl = videoUrl;
                String finalThumbnailUrl = thumbnailUrl;
                String finalVideoType = videoType;
                String finalVideoSubType = videoSubType;
                final int finalWidth = feedImageWidth, finalHeight = feedImageHeight;

                // The like tap changes the screen before anything else: icon, tint, counter and
                // the list entry at the holder's current adapter position. toggleLike then
                // receives the resulting state.
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (feed != null) {
                                if (feed.getId() != null) {

                                    // A null liked flag is stored as "NO" first, so the equals
                                    // check that follows cannot fail on null.
                                    if (feeds.get(holder.getAdapterPosition()).getIsLiked() == null)
                                        feeds.get(holder.getAdapterPosition()).setIsLiked("NO");

                                    String typeLike;

                                    if (feeds.get(holder.getAdapterPosition()).getIsLiked().equals("YES")) {
                                        // A missing like count becomes "0" before it is parsed, in
                                        // both branches.
                                        if (feeds.get(holder.getAdapterPosition()).getLikes() == null)
                                            feeds.get(holder.getAdapterPosition()).setLikes("0");

                                        feed.setIsLiked("NO");
                                        feeds.get(holder.getAdapterPosition()).setIsLiked("NO");

                                        holder.likeIcon.setImageResource(R.drawable.heart_grey);

                                        // Unliking lowers the count by one unless it is already 0,
                                        // so the count does not go below zero. For example "5"
                                        // becomes "4" and shows as "04", while "0" stays "0" and
                                        // shows as "00".
                                        if (Integer.parseInt(feeds.get(holder.getAdapterPosition()).getLikes()) != 0)
                                            feeds.get(holder.getAdapterPosition()).setLikes(String.valueOf(Integer.parseInt(feeds.get(holder.getAdapterPosition()).getLikes()) - 1));
                                        String valueToShow = (Integer.valueOf(feeds.get(holder.getAdapterPosition()).getLikes()) < 10 ? "0" : "") + feeds.get(holder.getAdapterPosition()).getLikes() + "";
                                        holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                                        holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                                        typeLike = "NO";
                                    } else {

                                        if (feeds.get(holder.getAdapterPosition()).getLikes() == null)
                                            feeds.get(holder.getAdapterPosition()).setLikes("0");

                                        feed.setIsLiked("YES");
                                        feeds.get(holder.getAdapterPosition()).setIsLiked("YES");

                                        holder.likeIcon.setImageResource(R.drawable.heart_red);
                                        // Liking raises the count by one; for example "9" becomes
                                        // "10" and is shown without padding.
                                        feeds.get(holder.getAdapterPosition()).setLikes(String.valueOf(Integer.parseInt(feeds.get(holder.getAdapterPosition()).getLikes()) + 1));

                                        String valueToShow = (Integer.valueOf(feeds.get(holder.getAdapterPosition()).getLikes()) < 10 ? "0" : "") + feeds.get(holder.getAdapterPosition()).getLikes() + "";
                                        holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                                        holder.likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                        typeLike = "YES";
                                    }

                                    // toggleLike receives the feed type, the "heart" kind, no
                                    // button, the icon and counter views, the current adapter
                                    // position, the post id and the new state "YES" or "NO".
                                    toggleLike(feedType, "heart", null, holder.likeIcon, holder.likeCountText, holder.getAdapterPosition(), feed.getId(), typeLike);
                                }
                            }
                        } else {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                        }
                    }
                });

                // The expand tap opens the detail through openFeedPostInfo. It passes the texts
                // now on screen, the liked flag read from feeds at tap time, and the video type,
                // thumbnail, subtype and address captured at bind.
                holder.expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is checked against the item count at tap time, so a list
                        // that shrank after binding is not indexed past its end.
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), finalVideoType, holder.captionText.getText().toString(),
                                    feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(),
                                    finalThumbnailUrl, finalWidth, finalHeight, finalVideoSubType, finalUrl,
                                    "", false, null, "", "", "");
                        }
                    }
                });

                // Tapping the like count opens FeedLikeListActivity for this post's id; a post
                // without an id does nothing.
                holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feed != null) {
                            if (feed.getId() != null) {
                                Intent intent = new Intent(activity, FeedLikeListActivity.class);
                                intent.putExtra("cameFrom", "feedLikeList");
                                intent.putExtra("feedId", feed.getId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                });

                // The comment row, photo card and image container all open the same detail screen
                // with the same arguments as the expand tap.
                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), finalVideoType,
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalThumbnailUrl, finalWidth, finalHeight,
                                    finalVideoSubType, finalUrl, "", false, null, "", "", "");
                        }
                    }
                });

                holder.photoCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), finalVideoType,
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalThumbnailUrl, finalWidth, finalHeight,
                                    finalVideoSubType, finalUrl, "", false, null, "", "", "");
                        }
                    }
                });

                holder.textImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), finalVideoType,
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalThumbnailUrl, finalWidth, finalHeight,
                                    finalVideoSubType, finalUrl, "", false, null, "", "", "");
                        }
                    }
                });

                break;
            }
            case 0:{ // header
                System.out.println("Header View");
                // The header background must be a GradientDrawable; its fill is set to the stored
                // theme colour, which Color.parseColor must be able to read.
                GradientDrawable drawable = (GradientDrawable) holder.imageBackground.getBackground();
                drawable.setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                holder.cardCreatePost.setCardBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                holder.cardCreatePost.setCardBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                String userName = "";

                // The user name stays empty unless the stored preference has text; an empty name
                // leads to the generic fallback avatar below.
                if(!generalHelper.getPref(Utility.USER_NAME).isEmpty())
                    userName = generalHelper.getPref(Utility.USER_NAME);

                String profileImageAlt, profileImageUrl = "";

                // When the trimmed name starts with a letter, a letter avatar address is built
                // from that character in upper case; for example a name starting with "k" uses
                // "K". Any other name uses the generic fallback address.
                if(!userName.trim().equals("") && GeneralHelper.startsWithLetter(userName.trim().charAt(0)+"")) {
                    String letter = (userName.trim().charAt(0)+"").toUpperCase();
                    profileImageAlt = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, letter, true);
                } else
                    profileImageAlt = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);

                // A stored profile image name becomes a thumbnail address under BASE_URL plus
                // "profile/thumb/"; without one, profileImageUrl stays empty.
                if(!generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty())
                    profileImageUrl = ApiClient.BASE_URL + "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);

                RequestBuilder<Bitmap> userImageRequestBuilder;

                // With a fallback address, Glide loads the real profile image when one exists and
                // the fallback otherwise. The fallback is also attached as a thumbnail request
                // that Glide can show while the main request loads.
                if(!profileImageAlt.isEmpty()) {

                    if (!profileImageUrl.isEmpty())
                        userImageRequestBuilder = Glide.with(activity).asBitmap().load(profileImageUrl);
                    else
                        userImageRequestBuilder = Glide.with(activity).asBitmap().load(profileImageAlt);

                    userImageRequestBuilder = userImageRequestBuilder.thumbnail(Glide.with(activity).asBitmap().load(profileImageAlt));
                    userImageRequestBuilder.into(holder.profileImage);

                } else if(!profileImageUrl.isEmpty()) {
                    userImageRequestBuilder = Glide.with(activity).asBitmap().load(profileImageUrl);
                    userImageRequestBuilder.into(holder.profileImage);
                }

                generalHelper.getPref("post_functionality").equalsIgnoreCase("NO");

                // Each creation shortcut shows unless its stored switch is exactly "NO", ignoring
                // case; a missing or different value leaves it visible.
                if (!generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO")) {

                    holder.imageUploadIcon.setVisibility(View.VISIBLE);
                } else
                    holder.imageUploadIcon.setVisibility(View.GONE);
                if (!generalHelper.getPref("video_functionality").equalsIgnoreCase("NO")) {

                    holder.videoUploadIcon.setVisibility(View.VISIBLE);
                } else
                    holder.videoUploadIcon.setVisibility(View.GONE);
                if (!generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {

                    holder.introduceIcon.setVisibility(View.VISIBLE);
                } else
                    holder.introduceIcon.setVisibility(View.GONE);
                if (!generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO")) {

                    holder.createPollIcon.setVisibility(View.VISIBLE);
                } else
                    holder.createPollIcon.setVisibility(View.GONE);

                // The four blocks that follow hide all four shortcuts when exactly one of the
                // poll, photo, video and introduction switches is on. For example, with only
                // photos on, the photo icon shown above is hidden here. The post switch is not
                // part of these checks.
                if (!generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
                    holder.createPollIcon.setVisibility(View.GONE);
                    holder.imageUploadIcon.setVisibility(View.GONE);
                    holder.introduceIcon.setVisibility(View.GONE);
                    holder.videoUploadIcon.setVisibility(View.GONE);
                }
                if (!generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
                    holder.createPollIcon.setVisibility(View.GONE);
                    holder.imageUploadIcon.setVisibility(View.GONE);
                    holder.introduceIcon.setVisibility(View.GONE);
                    holder.videoUploadIcon.setVisibility(View.GONE);
                }
                if (!generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
                    holder.createPollIcon.setVisibility(View.GONE);
                    holder.imageUploadIcon.setVisibility(View.GONE);
                    holder.introduceIcon.setVisibility(View.GONE);
                    holder.videoUploadIcon.setVisibility(View.GONE);
                }
                if (!generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO")) {
                    holder.createPollIcon.setVisibility(View.GONE);
                    holder.imageUploadIcon.setVisibility(View.GONE);
                    holder.introduceIcon.setVisibility(View.GONE);
                    holder.videoUploadIcon.setVisibility(View.GONE);
                }

                // Only polls are enabled: the create box opens the poll dialog directly
                if (!generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("post_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
                    holder.createPostLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtil.isNetworkAvailable(activity)) showCreatePollDialog();
                            else {
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                            }
                        }
                    });
                } else {
                    holder.createPostLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtil.isNetworkAvailable(activity)) {

                                // The create-post screen learns which feed opened it through
                                // "cameFrom", and receives the draft text only when that text is
                                // not empty.
                                Intent intent = new Intent(activity, CreateFeedPostActivity.class);
                                intent.putExtra("cameFrom", feedType);
                                if (!sourceName.isEmpty())
                                    intent.putExtra("hastTagValue", sourceName);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } else {
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                            }
                        }
                    });
                }

                // With all five switches off, the create box is removed entirely; any other mix
                // keeps it visible.
                if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("post_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
                    holder.createPostLayout.setVisibility(View.GONE);
                } else
                    holder.createPostLayout.setVisibility(View.VISIBLE);

                break;
            }

            case 1:{ // poll

                final Feed feed = getFeed(position);

                // When hideCommentLayout is set, the comment row and its divider are hidden
                // together on poll cards.
                if(hideCommentLayout)
                    holder.commentLayout.setVisibility(View.GONE);
                else
                    holder.commentLayout.setVisibility(View.VISIBLE);

                holder.divider.setVisibility(hideCommentLayout ? View.GONE : View.VISIBLE);

                // Only in the "POLLS" feed does each poll record its id and position;
                // JSONException from put is printed and binding continues.
                if(feedType.equalsIgnoreCase("POLLS")) {
                    try {
                        pollJson.put(feeds.get(position).getId(), position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A poll still uploading hides its body, starts uploadFeed from this bind and
                // shows the progress layout.
                if (feed.getUploading()) {
                    holder.pollMainLayout.setVisibility(View.GONE);

                    ChatApplication chatApplication = (ChatApplication) activity.getApplication();
                    chatApplication.uploadFeed(activity, FeedAdapter.this, feedType, holder, feed, position);

                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.pollMainLayout.setVisibility(View.VISIBLE);
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                }

                bindFeedUserHeader(feed, holder);

                // The stored selected language decides which translation of the question is shown.
                String selectedLanguage = generalHelper.getPref("selected_language");
                String question = "";

                // Prefer the question in the selected language when one is given
                if (feed.getPollQuestionLang() != null && !feed.getPollQuestionLang().isEmpty() && generalHelper.getPref("selected_language") != null && !generalHelper.getPref("selected_language").isEmpty() && feed.getPollQuestionLang().containsKey(selectedLanguage)) {
                    if (feed.getPollQuestionLang().get(selectedLanguage) != null && !feed.getPollQuestionLang().get(selectedLanguage).isEmpty()) {
                        question = feed.getPollQuestionLang().get(selectedLanguage);
                        holder.pollQuestionText.setVisibility(View.VISIBLE);
                        holder.pollQuestionText.setText(question.trim());
                        holder.pollQuestionText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        holder.pollQuestionText.setText("");
                        holder.pollQuestionText.setVisibility(View.GONE);
                    }
                } else if(feed.getPollQuestion() != null && !feed.getPollQuestion().isEmpty()) {
                    question = feed.getPollQuestion();
                    holder.pollQuestionText.setVisibility(View.VISIBLE);
                    holder.pollQuestionText.setText(question.trim());
                    holder.pollQuestionText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.pollQuestionText.setText("");
                    holder.pollQuestionText.setVisibility(View.GONE);
                }

                // Mentions in the chosen question are reduced to names, and the names and hashtags
                // become tappable in the same way as in captions.
                if ((question != null) && (!question.isEmpty())) {

                    ArrayList<String> mentionList = generalHelper.parseMentionTags(question.trim());

                    for (int i = 0; i < mentionList.size(); i++) {
                        String nameToReplace = mentionList.get(i).split("~~~")[0];
                        String patternToReplace = "@\\{" + Pattern.quote(nameToReplace) + ":id:" + Pattern.quote(mentionList.get(i).split("~~~")[1]) + "\\}";

                        holder.pollQuestionText.setText(holder.pollQuestionText.getText().toString().replaceAll(patternToReplace, Matcher.quoteReplacement(nameToReplace)));
                    }

                    mentionList.addAll(generalHelper.extractHashtags(holder.pollQuestionText.getText().toString()));
                    generalHelper.setClickableTags(holder.pollQuestionText.getText().toString().trim(), mentionList, holder.pollQuestionText);
                }

                if ((feed.getCommentCount() != null) && (!feed.getCommentCount().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getCommentCount()) < 10 ? "0" : "") + feed.getCommentCount() + "";
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                if ((feed.getLikes() != null) && (!feed.getLikes().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getLikes()) < 10 ? "0" : "") + feed.getLikes() + "";
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                // Votes are the sum of every option's hit count, skipping null options and empty
                // counts. For example, options with "3", "5" and none give 8. A count that is not
                // a number throws NumberFormatException.
                int voteCount = 0;

                if(feed.getOption() != null && feed.getOption().size() > 0) {

                    for (int i = 0; i < feed.getOption().size(); i++) {
                        if(feed.getOption().get(i) != null) {
                            if(feed.getOption().get(i).getHits() != null && !feed.getOption().get(i).getHits().isEmpty()) {
                                voteCount += Integer.valueOf(feed.getOption().get(i).getHits());
                            }
                        }
                    }
                }

                String timeText = "";
                boolean pollHasClosed = false;

                // The end time, in milliseconds, becomes a remaining-time text. The poll counts as
                // closed when that text equals the lower-cased "closed" string.
                if (feed.getPollEndMilli() != null && !feed.getPollEndMilli().isEmpty()) {
                    timeText = generalHelper.getVoteTimeText(context, Long.valueOf(feed.getPollEndMilli()));
                    if(timeText.equalsIgnoreCase(activity.getResources().getString(R.string.closed).toLowerCase())) {
                        // On the session live poll screen a poll still marked "LIVE" stays open
                        // even after its end time; on any other screen it closes.
                        if(fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")) {
                            if(feed.getSessionPollStatusType() != null && feed.getSessionPollStatusType().equalsIgnoreCase("LIVE")) {
                                pollHasClosed = false;
                            }else
                                pollHasClosed = true;
                        } else
                            pollHasClosed = true;
                    }
                } else {
                    // A poll with no end time shows the closed text and follows the same closed
                    // rule as an expired one.
                    timeText = context.getResources().getString(R.string.closed).toLowerCase();
                    if(fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")) {
                        if(feed.getSessionPollStatusType() != null && feed.getSessionPollStatusType().equalsIgnoreCase("LIVE")) {
                            pollHasClosed = false;
                        }else
                            pollHasClosed = true;
                    } else
                        pollHasClosed = true;
                }

                // Exactly one vote uses the singular word; any other count, including 0, uses the
                // plural. For example 8 shows the formatted count, the votes word, " . " and the
                // time text.
                if(voteCount == 1)
                    holder.voteCountText.setText(generalHelper.formatTwoDigitsLocalized(voteCount+"") + " " + context.getResources().getString(R.string.vote) + " . " + timeText);
                else
                    holder.voteCountText.setText(generalHelper.formatTwoDigitsLocalized(voteCount + "") + " " + context.getResources().getString(R.string.votes) + " . " + timeText);

                // Options are only drawn when the uploading flag is present and false; a null flag
                // or an upload in progress leaves both option views as they were.
                if (feed.getUploading() != null && !feed.getUploading()) {
                    if (feed.getOption() != null && !feed.getOption().isEmpty()) {

                        // A poll type of "RADIO" uses the single-choice group; any other type,
                        // or none, uses the checkbox list.
                        if (feed.getPollType() != null && feed.getPollType().equalsIgnoreCase("RADIO")) {

                            holder.checkBoxLayout.setVisibility(View.GONE);
                            holder.pollRadioGroup.setVisibility(View.VISIBLE);

                            // The radio binding also receives the vote count view and whether the
                            // poll is closed, along with the row position.
                            bindPollOptions(feed, holder.pollRadioGroup, pollHasClosed, position, holder.voteCountText);

                        } else {
                            holder.checkBoxLayout.setVisibility(View.VISIBLE);
                            holder.pollRadioGroup.setVisibility(View.GONE);

                            bindPollOptions(feed, holder.checkBoxLayout, pollHasClosed, position);

                        }
                    }
                }

                    // Poll like state uses the same red-or-grey heart rule as the other cards.
                    if (feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                        holder.likeIcon.setImageResource(R.drawable.heart_red);
                        holder.likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                } else {
                        holder.likeIcon.setImageResource(R.drawable.heart_grey);
                        holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                }

                // Tapping the like count opens the list of people who liked this poll, when it has
                // an id.
                holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feed != null) {
                            if (feed.getId() != null) {
                                Intent intent = new Intent(activity, FeedLikeListActivity.class);
                                intent.putExtra("cameFrom", "feedLikeList");
                                intent.putExtra("feedId", feed.getId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                });

                // This like handler indexes feeds with the holder's current adapter position,
                // which toggleLike also receives.
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = holder.getAdapterPosition();
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (feed != null) {
                                if (feed.getId() != null) {
                                    String typeLike;

                                    // A null liked flag becomes "NO" and a null like count becomes
                                    // "0" before they are compared or parsed.
                                    if (feeds.get(position).getIsLiked() == null)
                                        feeds.get(position).setIsLiked("NO");

                                    if (feeds.get(position).getIsLiked().equals("YES")) {
                                        if (feeds.get(position).getLikes() == null)
                                            feeds.get(position).setLikes("0");

                                        feed.setIsLiked("NO");
                                        feeds.get(position).setIsLiked("NO");

                                        holder.likeIcon.setImageResource(R.drawable.heart_grey);

                                        // As elsewhere, unliking stops at zero and liking adds
                                        // one, with a leading zero added to results under ten.
                                        if (Integer.parseInt(feeds.get(position).getLikes()) != 0)
                                            feeds.get(position).setLikes(String.valueOf(Integer.parseInt(feeds.get(position).getLikes()) - 1));
                                        String valueToShow = (Integer.valueOf(feeds.get(position).getLikes()) < 10 ? "0" : "") + feeds.get(position).getLikes() + "";
                                        holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                                        holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                                        typeLike = "NO";
                                    } else {

                                        if (feeds.get(position).getLikes() == null)
                                            feeds.get(position).setLikes("0");

                                        feed.setIsLiked("YES");
                                        feeds.get(position).setIsLiked("YES");

                                        holder.likeIcon.setImageResource(R.drawable.heart_red);
                                        feeds.get(position).setLikes(String.valueOf(Integer.parseInt(feeds.get(position).getLikes()) + 1));

                                        String valueToShow = (Integer.valueOf(feeds.get(position).getLikes()) < 10 ? "0" : "") + feeds.get(position).getLikes() + "";
                                        holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                                        holder.likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                        typeLike = "YES";
                                    }

                                    toggleLike(feedType, "heart", null, holder.likeIcon, holder.likeCountText, holder.getAdapterPosition(), feed.getId(), typeLike);
                                }
                            }
                        } else {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                        }
                    }
                });

                // Tapping the vote count opens the detail as "POLLS", with the question as the
                // text and no media, subtype or address.
                holder.voteCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.print("Position on click = "+ holder.getAdapterPosition());

                        if (getItemCount() > holder.getAdapterPosition())
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "POLLS",
                                    holder.pollQuestionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), "", feedImageWidth, feedImageHeight,
                                    "", "", "", false, null, "", "", "");
                    }
                });

                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.print("Position on click = "+ holder.getAdapterPosition());
                        if (getItemCount() > holder.getAdapterPosition())

                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "POLLS",
                                    holder.pollQuestionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), "", feedImageWidth, feedImageHeight,
                                    "", "", "", false, null, "", "", "");
                    }
                });

                holder.textImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.print("Position on click = "+ holder.getAdapterPosition());
                        if (getItemCount() > holder.getAdapterPosition())
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "POLLS",
                                    holder.pollQuestionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), "", feedImageWidth, feedImageHeight, "",
                                    "", "", false, null, "", "", "");
                    }
                });

                // On the session live poll screen, poll cards use larger dark question text. The
                // detail-opening listeners just set are removed, and the header rows, vote count,
                // comments and divider are hidden.
                if(fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")) {

                    holder.pollQuestionText.setTextSize(16);
                    holder.pollQuestionText.setTextColor(context.getResources().getColor(R.color.alpha_87_black));

                    holder.voteCountText.setOnClickListener(null);
                    holder.textImageLayout.setOnClickListener(null);
                    holder.commentLayout.setOnClickListener(null);

                    holder.commentLayout.setVisibility(View.GONE);
                    holder.topRowLayout.setVisibility(View.GONE);
                    holder.voteCountText.setVisibility(View.GONE);
                    holder.topRowLayoutAlt.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);

                    // A poll with no session status is treated as "CREATED".
                    String pollStatus = "CREATED";

                    if(feed.getSessionPollStatusType() != null && !feed.getSessionPollStatusType().isEmpty())
                        pollStatus = feed.getSessionPollStatusType();

                    if(feed.getSessionPollStatusType() != null && !feed.getSessionPollStatusType().isEmpty())
                        pollStatus = feed.getSessionPollStatusType();

                    // A missing or empty result flag counts as "NO".
                    String isShowResult = (feed.getIsShowPollReuslt() != null && !feed.getIsShowPollReuslt().isEmpty()) ? feed.getIsShowPollReuslt() : "NO";

                    holder.pollStatusText.setVisibility(View.VISIBLE);

                    // "LIVE" and "ENDED" each get their own label text, background and text
                    // colour. Any other status hides the label and clears its text.
                    if(pollStatus.equalsIgnoreCase("LIVE")) {
                        holder.pollStatusText.setText(activity.getResources().getString(R.string.live_poll));
                        generalHelper.setBackgroundColor2(context, holder.pollStatusText, Color.parseColor("#4D6CB851"));
                        holder.pollStatusText.setTextColor(Color.parseColor("#6CB851"));
                    } else if(pollStatus.equalsIgnoreCase("ENDED")) {
                        holder.pollStatusText.setText(activity.getResources().getString(R.string.ended_poll));
                        generalHelper.setBackgroundColor2(context, holder.pollStatusText, Color.parseColor("#4DEF574C"));
                        holder.pollStatusText.setTextColor(Color.parseColor("#EF574C"));
                    } else {
                        generalHelper.setBackgroundColor2(context, holder.pollStatusText, Color.parseColor("#FFFFFF"));
                        holder.pollStatusText.setTextColor(Color.parseColor("#4DFFFFFF"));
                        holder.pollStatusText.setVisibility(View.GONE);
                        holder.pollStatusText.setText("");
                    }

                    // Options stay visible while the poll is live, or after it ended when results
                    // are shown. For example, an ended poll with the flag "NO" collapses its body
                    // and drops the bottom padding.
                    if((pollStatus.equalsIgnoreCase("ENDED") && isShowResult.equalsIgnoreCase("YES")) || pollStatus.equalsIgnoreCase("LIVE")) {
                        // The 8dp dimension is read in pixels and passed through dpToPx2 before it
                        // is used as bottom padding.
                        holder.cardPollMain.setPadding(0, 0, 0, generalHelper.dpToPx2(activity, context.getResources().getDimension(R.dimen._8dp)));
                        holder.pollMainLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.cardPollMain.setPadding(0, 0, 0, 0);
                        holder.pollMainLayout.setVisibility(View.GONE);
                    }
                }

                break;
            }

            case 2:{ // photo, selfie or discussion

                final Feed feed = getFeed(position);

                // likedState is copied at bind time for the comment, photo card and image
                // container handlers, which pass it to the detail screen as it was then.
                String likedState = "NO";

                // A photo or text post still uploading hides its body and starts uploadFeed from
                // this bind.
                if (feed.getUploading()) {
                    holder.photoCardLayout.setVisibility(View.GONE);

                    ChatApplication chatApplication = (ChatApplication) activity.getApplication();

                    chatApplication.uploadFeed(activity, FeedAdapter.this, feedType, holder, feed, position);

                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.photoCardLayout.setVisibility(View.VISIBLE);
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                }

                bindFeedUserHeader(feed, holder);

                // Dimensions start at 0, so a post without sizes does not reuse the previous row's
                // values.
                feedImageWidth = feedImageHeight = 0;

                imageOptions = new RequestOptions();
                imageOptions.placeholder(R.drawable.default_bg_feed);
                imageOptions.error(R.drawable.section_image_placeholde_wide);
                imageOptions.priority(Priority.HIGH);

                // A post counts as "DISCUSSION" unless its type is PHOTO or SELFIE, in which case
                // postType takes that type.
                String imageUrl = "", postType = "DISCUSSION";

                if (feed.getFeedType().equalsIgnoreCase("PHOTO") || feed.getFeedType().equalsIgnoreCase("SELFIE")) {

                    postType = feed.getFeedType();

                    // A single-image layout is the default; the pager, image counter and indicator
                    // start hidden, which resets a holder that last showed several images.
                    holder.playIcon.setVisibility(View.GONE);
                    holder.photoCardImage.setVisibility(View.VISIBLE);
                    holder.circularProgress.setVisibility(View.VISIBLE);
                    holder.photoPager.setVisibility(View.GONE);
                    holder.imageCountText.setVisibility(View.GONE);
                    holder.pagerIndicator.setVisibility(View.GONE);

                    // A MULTIPLE post with at least one listed image switches to the swipeable
                    // pager and hides the single image view and its progress view.
                    if(feed.getImageSubType() != null && feed.getImageSubType().equalsIgnoreCase("MULTIPLE") && feed.getImageList() != null && feed.getImageList().size() > 0) {
                        holder.photoCardImage.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);

                        holder.photoPager.setVisibility(View.VISIBLE);
                        holder.imageCountText.setVisibility(View.VISIBLE);
                        holder.pagerIndicator.setVisibility(View.VISIBLE);
                        holder.circularProgress.setVisibility(View.GONE);

                        // The counter starts at the first image; for example "1/4" for a
                        // four-image post.
                        holder.imageCountText.setText("1/" + feed.getImageList().size());

                        // The pager adapter receives the caption text that is on the holder at
                        // this point, along with the image list.
                        MultiImagePagerAdapter multiImagePagerAdapter = new MultiImagePagerAdapter(activity, context, holder.captionText.getText().toString(), feed.getImageList());

                        holder.photoPager.clearOnPageChangeListeners();
                        holder.photoPager.setAdapter(multiImagePagerAdapter);
                        holder.pagerIndicator.attachToPager(holder.photoPager);
                        // The indicator shows at most five dots at once, grey for unselected pages
                        // and the theme colour for the selected one.
                        holder.pagerIndicator.setVisibleDotCount(5);
                        holder.pagerIndicator.setDotColor(Color.parseColor("#D8D8D8"));
                        holder.pagerIndicator.setSelectedDotColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                        holder.photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {}

                            @Override
                            public void onPageSelected(int page) {
                                // Pages are zero-based, so selecting page 2 of four shows "3/4".
                                holder.imageCountText.setText((page+1) + "/" + feed.getImageList().size());
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {}
                        });

                    } else if (feed.getImage() != null) {
                        // Sizes are parsed only when present, non-empty and not the literal text
                        // "null"; other text that is not a number throws NumberFormatException.
                        if ((feed.getImage().getWidth() != null) && (!feed.getImage().getWidth().isEmpty()) && (!feed.getImage().getWidth().equalsIgnoreCase("null"))) {
                            feedImageWidth = Integer.valueOf(feed.getImage().getWidth());
                        }

                        if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty()) && (!feed.getImage().getHeight().equalsIgnoreCase("null"))) {
                            feedImageHeight = Integer.valueOf(feed.getImage().getHeight());
                        }

                        // The single image view's height comes from calculateImageHeight with the
                        // parsed height first, then the width.
                        holder.photoCardImage.getLayoutParams().height = generalHelper.calculateImageHeight(activity, feedImageHeight, feedImageWidth);

                        holder.circularProgress.setProgressValue(0);
                        holder.circularProgress.setProgressValue2(100);
                        holder.circularProgress.setProgressColor(accentColor);

                        if ((feed.getImage().getOrignal() != null) && (!feed.getImage().getOrignal().isEmpty())) {
                            // The full image address joins BASE_URL, "feed/", the stored event id
                            // and the stored original file name. Without a file name, imageUrl
                            // stays empty.
                            imageUrl = ApiClient.BASE_URL + "feed/" + generalHelper.getPref(Utility.EVENT_ID) + "/" + feed.getImage().getOrignal();
                            FeedImageLoader imageLoader = new FeedImageLoader(holder.photoCardImage, holder.circularProgress);
                            imageLoader.load(imageUrl, imageOptions, activity, context);
                        }
                    }

                    // media is copied for the tap handler. It is empty for multi-image posts and
                    // posts without a file name, so taps on the single image view do nothing in
                    // those cases.
                    String media = imageUrl;
                    holder.photoCardImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (media.isEmpty()) return;

                            String finalCaption = "";

                            if ((feeds.get(holder.getAdapterPosition()).getInfo() != null)) {
                                // The tap reads the caption from feeds at tap time and turns line
                                // breaks into "<br>", presumably for HTML display in the
                                // full-screen view. Mention tags are then reduced to bare names,
                                // as on the card.
                                finalCaption = feeds.get(holder.getAdapterPosition()).getInfo().trim().replace("\n", "<br>");
                            }

                            ArrayList<String> mentionList = generalHelper.parseMentionTags(finalCaption);

                            for (int i = 0; i < mentionList.size(); i++) {
                                String nameToReplace = mentionList.get(i).split("~~~")[0];
                                String patternToReplace = "@\\{" + Pattern.quote(nameToReplace) + ":id:" + Pattern.quote(mentionList.get(i).split("~~~")[1]) + "\\}";

                                finalCaption = finalCaption.replaceAll(patternToReplace, Matcher.quoteReplacement(nameToReplace));
                            }

                            Intent intent = new Intent(activity, FullScreenImageActivity.class);
                            intent.putExtra("image_url", media);

                            // For multi-image posts the full-screen view also gets the "MULTIPLE"
                            // type, the row's adapter position and the image list. The cast to
                            // ArrayList requires the list to be that class at runtime.
                            if(feeds.get(holder.getAdapterPosition()).getImageSubType() != null && feeds.get(holder.getAdapterPosition()).getImageSubType().equalsIgnoreCase("MULTIPLE") && feeds.get(holder.getAdapterPosition()).getImageList() != null && feeds.get(holder.getAdapterPosition()).getImageList().size() > 0) {
                                intent.putExtra("image_type", "MULTIPLE");
                                intent.putExtra("position", holder.getAdapterPosition());
                                intent.putExtra("image_urls", (ArrayList) feeds.get(holder.getAdapterPosition()).getImageList());
                            }

                            intent.putExtra("caption", finalCaption);
                            // NEW_TASK allows starting from context; CLEAR_TOP clears any
                            // activities above an existing instance of the viewer in its task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Discussion posts hide the image area entirely and keep postType
                    // "DISCUSSION".
                    holder.playIcon.setVisibility(View.GONE);
                    holder.photoCardImage.setVisibility(View.GONE);
                    postType = "DISCUSSION";
                }

                // The caption for photo and discussion posts goes through the same mention,
                // hashtag and five-line expand handling as video captions.
                if ((feed.getInfo() != null) && (!feed.getInfo().isEmpty())) {
                    holder.captionText.setVisibility(View.VISIBLE);
                    holder.captionText.setText(feed.getInfo().trim());

                    ArrayList<String> mentionList = generalHelper.parseMentionTags(feed.getInfo().trim());

                    for (int i = 0; i < mentionList.size(); i++) {
                        String nameToReplace = mentionList.get(i).split("~~~")[0];
                        String patternToReplace = "@\\{" + Pattern.quote(nameToReplace) + ":id:" + Pattern.quote(mentionList.get(i).split("~~~")[1]) + "\\}";

                        holder.captionText.setText(holder.captionText.getText().toString().replaceAll(patternToReplace, Matcher.quoteReplacement(nameToReplace)));
                    }

                    mentionList.addAll(generalHelper.extractHashtags(holder.captionText.getText().toString()));
                    generalHelper.setClickableTags(holder.captionText.getText().toString().trim(), mentionList, holder.captionText);
                    holder.captionText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.captionText.setText("");
                    holder.captionText.setVisibility(View.GONE);
                }

                holder.captionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.captionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        try {
                            if (holder.captionText.getLineCount() > 5) {
                                holder.expandText.setVisibility(View.VISIBLE);
                            } else {
                                holder.expandText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                    if (feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                        holder.likeIcon.setImageResource(R.drawable.heart_red);
                        holder.likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    // A liked post also sets likedState, so the detail handlers pass "YES".
                    likedState = "YES";
                } else {
                        holder.likeIcon.setImageResource(R.drawable.heart_grey);
                        holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                }

                // Comment and like counts use the leading-zero format; for example "3" becomes
                // "03" and a missing count shows "0".
                if ((feed.getCommentCount() != null) && (!feed.getCommentCount().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getCommentCount()) < 10 ? "0" : "") + feed.getCommentCount() + "";
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                if ((feed.getLikes() != null) && (!feed.getLikes().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getLikes()) < 10 ? "0" : "") + feed.getLikes() + "";
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                String finalImageUrl = imageUrl;
                String finalPostType = postType;
                String finalLikedState = likedState;
                final int finalWidth = feedImageWidth, finalHeight = feedImageHeight;

                holder.expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This guard compares the item count with the position captured at bind,
                        // while the detail call uses the current adapter position.
                        if (getItemCount() > position){
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), finalPostType, holder.captionText.getText().toString(),
                                    feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(),
                                    finalImageUrl, finalWidth, finalHeight, "", "", "",
                                    false, null, "", "", "");
                    }}
                });

                // Tapping the like count opens FeedLikeListActivity for this post's id.
                holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feed != null) {
                            if (feed.getId() != null) {
                                Intent intent = new Intent(activity, FeedLikeListActivity.class);
                                intent.putExtra("cameFrom", "feedLikeList");
                                intent.putExtra("feedId", feed.getId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                });

                // The comment row, photo card and image container pass the bind-time liked state;
                // the expand tap reads it from feeds at tap time.
                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {

                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), finalPostType,
                                    holder.captionText.getText().toString(), finalLikedState, holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalImageUrl, finalWidth, finalHeight, "",
                                    "", "", false, null, "", "", "");
                        }
                    }
                });

                holder.photoCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition())
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), finalPostType,
                                    holder.captionText.getText().toString(), finalLikedState, holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalImageUrl, finalWidth, finalHeight, "",
                                    "", "", false, null, "", "", "");
                    }
                });

                holder.textImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition())
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), finalPostType,
                                    holder.captionText.getText().toString(), finalLikedState, holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalImageUrl, finalWidth, finalHeight, "",
                                    "", "", false, null, "", "", "");
                    }
                });

                // The photo like handler reads and writes the feeds entry at the holder's current
                // adapter position and follows the same zero-floor count rule.
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (feed != null) {
                                if (feed.getId() != null) {

                                    if (feeds.get(holder.getAdapterPosition()).getIsLiked() == null)
                                        feeds.get(holder.getAdapterPosition()).setIsLiked("NO");

                                    String typeLike;

                                    if (feeds.get(holder.getAdapterPosition()).getIsLiked().equals("YES")) {
                                        if (feeds.get(holder.getAdapterPosition()).getLikes() == null)
                                            feeds.get(holder.getAdapterPosition()).setLikes("0");

                                        feed.setIsLiked("NO");
                                        feeds.get(holder.getAdapterPosition()).setIsLiked("NO");

                                        holder.likeIcon.setImageResource(R.drawable.heart_grey);

                                        if (Integer.parseInt(feeds.get(holder.getAdapterPosition()).getLikes()) != 0)
                                            feeds.get(holder.getAdapterPosition()).setLikes(String.valueOf(Integer.parseInt(feeds.get(holder.getAdapterPosition()).getLikes()) - 1));
                                        String valueToShow = (Integer.valueOf(feeds.get(holder.getAdapterPosition()).getLikes()) < 10 ? "0" : "") + feeds.get(holder.getAdapterPosition()).getLikes() + "";
                                        holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                                        holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                                        typeLike = "NO";
                                    } else {

                                        if (feeds.get(holder.getAdapterPosition()).getLikes() == null)
                                            feeds.get(holder.getAdapterPosition()).setLikes("0");

                                        feed.setIsLiked("YES");
                                        feeds.get(holder.getAdapterPosition()).setIsLiked("YES");

                                        holder.likeIcon.setImageResource(R.drawable.heart_red);
                                        feeds.get(holder.getAdapterPosition()).setLikes(String.valueOf(Integer.parseInt(feeds.get(holder.getAdapterPosition()).getLikes()) + 1));

                                        String valueToShow = (Integer.valueOf(feeds.get(holder.getAdapterPosition()).getLikes()) < 10 ? "0" : "") + feeds.get(holder.getAdapterPosition()).getLikes() + "";
                                        holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                                        holder.likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                        typeLike = "YES";
                                    }

                                    toggleLike(feedType, "heart", null, holder.likeIcon, holder.likeCountText, holder.getAdapterPosition(), feed.getId(), typeLike);
                                }
                            }
                        } else {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                        }
                    }
                });

                break;
            }
            case 4:{ // link
                final Feed feed = getFeed(position);

                // A link post still uploading hides its preview body and starts uploadFeed from
                // this bind.
                if (feed.getUploading()) {

                    holder.linkMainLayout.setVisibility(View.GONE);

                    ChatApplication chatApplication = (ChatApplication) activity.getApplication();

                    chatApplication.uploadFeed(activity, FeedAdapter.this, feedType, holder, feed, position);

                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.linkMainLayout.setVisibility(View.VISIBLE);
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                }

                bindFeedUserHeader(feed, holder);

                // The caption for link posts goes through the same mention, hashtag and expand
                // handling as other posts.
                if ((feed.getInfo() != null) && (!feed.getInfo().isEmpty())) {
                    holder.captionText.setVisibility(View.VISIBLE);
                    holder.captionText.setText(feed.getInfo().trim());

                    ArrayList<String> mentionList = generalHelper.parseMentionTags(feed.getInfo().trim());

                    for (int i = 0; i < mentionList.size(); i++) {
                        String nameToReplace = mentionList.get(i).split("~~~")[0];
                        String patternToReplace = "@\\{" + Pattern.quote(nameToReplace) + ":id:" + Pattern.quote(mentionList.get(i).split("~~~")[1]) + "\\}";

                        holder.captionText.setText(holder.captionText.getText().toString().replaceAll(patternToReplace, Matcher.quoteReplacement(nameToReplace)));
                    }

                    mentionList.addAll(generalHelper.extractHashtags(holder.captionText.getText().toString()));
                    generalHelper.setClickableTags(holder.captionText.getText().toString().trim(), mentionList, holder.captionText);
                    holder.captionText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.captionText.setText("");
                    holder.captionText.setVisibility(View.GONE);
                }

                holder.captionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.captionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        try {
                            if (holder.captionText.getLineCount() > 5) {
                                holder.expandText.setVisibility(View.VISIBLE);
                            } else {
                                holder.expandText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                String linkTitle = "", linkDesc = "", linkUrl = "";

                // Title, description and address are each shown through Html.fromHtml, so markup
                // in them renders. The raw strings are kept in linkTitle, linkDesc and linkUrl for
                // the detail screen. Any part that is missing hides its view.
                if ((feed.getTitle() != null) && (!feed.getTitle().isEmpty())) {
                    linkTitle = linkTitle + feed.getTitle();

                    holder.linkTitleText.setText(Html.fromHtml(feed.getTitle()));
                    holder.linkTitleText.setVisibility(View.VISIBLE);
                } else {
                    holder.linkTitleText.setText("");
                    holder.linkTitleText.setVisibility(View.GONE);
                }

                if ((feed.getDescription() != null) && (!feed.getDescription().isEmpty())) {
                    linkDesc = linkDesc + feed.getDescription();

                    holder.linkDescText.setText(Html.fromHtml(feed.getDescription()));
                    holder.linkDescText.setVisibility(View.VISIBLE);
                } else {
                    holder.linkDescText.setText("");
                    holder.linkDescText.setVisibility(View.GONE);
                }

                if ((feed.getUrl() != null) && (!feed.getUrl().isEmpty())) {
                    linkUrl = linkUrl + feed.getUrl();

                    holder.linkUrlText.setText(Html.fromHtml(feed.getUrl()));
                    holder.linkUrlText.setVisibility(View.VISIBLE);
                } else {
                    holder.linkUrlText.setText("");
                    holder.linkUrlText.setVisibility(View.GONE);
                }

                    if (feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                        holder.likeIcon.setImageResource(R.drawable.heart_red);
                        holder.likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                    } else {
                        holder.likeIcon.setImageResource(R.drawable.heart_grey);
                        holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                    }

                if ((feed.getCommentCount() != null) && (!feed.getCommentCount().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getCommentCount()) < 10 ? "0" : "") + feed.getCommentCount() + "";
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                // Sizes are reset and read as for photos, and those values go to the detail
                // screen. No height is set on the link image here.
                feedImageWidth = feedImageHeight = 0;

                imageOptions = new RequestOptions();
                imageOptions.placeholder(R.drawable.default_bg_feed);
                imageOptions.error(R.drawable.section_image_placeholde_wide);
                imageOptions.priority(Priority.HIGH);

                String imageUrl = "";

                if (feed.getImage() != null) {
                    if ((feed.getImage().getWidth() != null) && (!feed.getImage().getWidth().isEmpty())) {
                        feedImageWidth = Integer.valueOf(feed.getImage().getWidth());
                    }

                    if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty())) {
                        feedImageHeight = Integer.valueOf(feed.getImage().getHeight());
                    }
                    int imageWidth = feedImageWidth;
                }

                holder.circularProgress.setProgressColor(accentColor);

                holder.circularProgress.setProgressValue(0);
                holder.circularProgress.setProgressValue2(100);

                // A link preview image is loaded from getImageUrl as a full address; without one
                // the image view is hidden and imageUrl stays empty.
                if (feed.getImageUrl() != null && !feed.getImageUrl().isEmpty()) {
                    imageUrl = feed.getImageUrl();
                    holder.linkIcon.setVisibility(View.VISIBLE);

                    FeedImageLoader imageLoader = new FeedImageLoader(holder.linkIcon, holder.circularProgress);
                    imageLoader.load(feed.getImageUrl(), imageOptions, activity, context);
                } else
                    holder.linkIcon.setVisibility(View.GONE);

                if ((feed.getLikes() != null) && (!feed.getLikes().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getLikes()) < 10 ? "0" : "") + feed.getLikes() + "";
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                holder.cardLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String urlData = feed.getUrl();
                        if (urlData == null || urlData.isEmpty()) return;

                        if (!urlData.startsWith("http://") && !urlData.startsWith("https://"))
                            urlData = "http://" + urlData;

                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlData));
                            context.startActivity(browserIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                       }
                    }
                });

                // The copies of the image, address, title and description let the detail handlers
                // pass exactly what was shown at bind time.
                String finalImageUrl = imageUrl;
                String finalLinkUrl = linkUrl;
                String finalLinkTitle = linkTitle;
                String finalLinkDesc = linkDesc;
                final int finalWidth = feedImageWidth, finalHeight = feedImageHeight;
                // Each detail tap on a link card opens openFeedPostInfo as "LINKS" and passes the
                // address, title and description as its last three arguments.
                holder.expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "LINKS",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), finalImageUrl, finalWidth, finalHeight,
                                    "", "", "", false, null,
                                    finalLinkUrl, finalLinkTitle, finalLinkDesc);
                        }
                    }
                });

                holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feed != null) {
                            if (feed.getId() != null) {
                                Intent intent = new Intent(activity, FeedLikeListActivity.class);
                                intent.putExtra("cameFrom", "feedLikeList");
                                intent.putExtra("feedId", feed.getId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                });

                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "LINKS",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), finalImageUrl, finalWidth, finalHeight,
                                    "", "", "", false, null,
                                    finalLinkUrl, finalLinkTitle, finalLinkDesc);
                        }
                    }
                });

                holder.photoCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "LINKS",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), finalImageUrl, finalWidth, finalHeight,
                                    "", "", "", false, null,
                                    finalLinkUrl, finalLinkTitle, finalLinkDesc);
                        }
                    }
                });

                holder.textImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "LINKS",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), finalImageUrl, finalWidth, finalHeight,
                                    "", "", "", false, null,
                                    finalLinkUrl, finalLinkTitle, finalLinkDesc);
                        }
                    }
                });

                // The link like handler indexes feeds with the holder's current adapter
                // position, which toggleLike also receives.
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = holder.getAdapterPosition();
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (feed != null) {
                                if (feed.getId() != null) {
                                    String typeLike;

                                    if (feeds.get(position).getIsLiked() == null)
                                        feeds.get(position).setIsLiked("NO");

                                    if (feeds.get(position).getIsLiked().equals("YES")) {
                                        if (feeds.get(position).getLikes() == null)
                                            feeds.get(position).setLikes("0");

                                        feed.setIsLiked("NO");
                                        feeds.get(position).setIsLiked("NO");

                                        holder.likeIcon.setImageResource(R.drawable.heart_grey);

                                        if (Integer.parseInt(feeds.get(position).getLikes()) != 0)
                                            feeds.get(position).setLikes(String.valueOf(Integer.parseInt(feeds.get(position).getLikes()) - 1));
                                        String valueToShow = (Integer.valueOf(feeds.get(position).getLikes()) < 10 ? "0" : "") + feeds.get(position).getLikes() + "";
                                        holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                                        holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                                        typeLike = "NO";
                                    } else {

                                        if (feeds.get(position).getLikes() == null)
                                            feeds.get(position).setLikes("0");

                                        feed.setIsLiked("YES");
                                        feeds.get(position).setIsLiked("YES");

                                        holder.likeIcon.setImageResource(R.drawable.heart_red);
                                        feeds.get(position).setLikes(String.valueOf(Integer.parseInt(feeds.get(position).getLikes()) + 1));

                                        String valueToShow = (Integer.valueOf(feeds.get(position).getLikes()) < 10 ? "0" : "") + feeds.get(position).getLikes() + "";
                                        holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                                        holder.likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                        typeLike = "YES";
                                    }

                                    toggleLike(feedType, "heart", null, holder.likeIcon, holder.likeCountText, holder.getAdapterPosition(), feed.getId(), typeLike);
                                }
                            }
                        } else {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                        }
                    }
                });
                break;
            }
            case 3:{ // introduction: looking for / offering
                final Feed feed = getFeed(position);

                // The interest button text takes the theme colour, which must be a value
                // Color.parseColor can read.
                holder.offeringLookingForButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                // The badge is optional in the layout. When present, its GradientDrawable is
                // filled with the theme colour and given a 5dp border in the colour the helper
                // returns for alpha "33". The border width is converted to pixels, so 5dp becomes
                // 10 pixels at a density of 2.
                if (holder.lastCircleDot != null) {
                    GradientDrawable badgeBackground = (GradientDrawable) holder.lastCircleDot.getBackground();
                    badgeBackground.setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    badgeBackground.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, context.getResources().getDisplayMetrics()),
                            Color.parseColor(generalHelper.buildThemeColor("33")));
                }

                String firstName;

                // The name label shows the first name followed by " is"; without a first name the
                // label becomes INVISIBLE, so it keeps its space in the layout.
                if (feed != null && feed.getUserId() != null && feed.getUserId().getFirstName() != null && !feed.getUserId().getFirstName().isEmpty()) {
                    firstName = feed.getUserId().getFirstName();
                    holder.nameLabel.setVisibility(View.VISIBLE);
                    holder.nameLabel.setText(Html.fromHtml(firstName) + " is");
                } else {
                    holder.nameLabel.setVisibility(View.INVISIBLE);
                    firstName = "";
                }

                if (feed != null && feed.getUserId() != null && feed.getUserId().getLastName() != null && !feed.getUserId().getLastName().isEmpty()) {
                    String fullName = firstName + " " + feed.getUserId().getLastName();
                }

                // An introduction still uploading hides its body and starts uploadFeed from this
                // bind.
                if (feed.getUploading()) {
                    holder.interestOfferingLayout.setVisibility(View.GONE);

                    ChatApplication chatApplication = (ChatApplication) activity.getApplication();

                    chatApplication.uploadFeed(activity, FeedAdapter.this, feedType, holder, feed, position);

                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.interestOfferingLayout.setVisibility(View.VISIBLE);
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                }

                bindFeedUserHeader(feed, holder);

                // The interest count text and action text take the theme colour, and
                // tintCompoundDrawables tints the action text's drawables with the same colour.
                holder.peopleLikedText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                holder.viewAllText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                tintCompoundDrawables(holder.viewAllText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                // An empty list is created for each bind and passed to the detail screen with the
                // introduction.
                ArrayList likedByList = new ArrayList<>();

                // The author of the introduction cannot mark interest in it
                boolean isOwnFeed;

                // The author is recognised by matching the post's user id to the stored user id,
                // ignoring case; the author does not see the interest button.
                if (feed.getUserId() != null && feed.getUserId().getId() != null && feed.getUserId().getId().equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                    holder.offeringLookingForButton.setVisibility(View.GONE);
                    isOwnFeed = true;
                } else {
                    holder.offeringLookingForButton.setVisibility(View.VISIBLE);
                    isOwnFeed = false;
                }

                // Only the author sees how many people showed interest, and only for a count other
                // than empty or "0". For example "1" reads "1 Person showed interest" and "4"
                // reads "4 People showed interest".
                if (isOwnFeed && feed.getLikes() != null && !feed.getLikes().isEmpty() && !feed.getLikes().equalsIgnoreCase("0")) {
                    holder.peopleLikedLayout.setVisibility(View.VISIBLE);

                    if (feed.getLikes().equalsIgnoreCase("1"))
                        holder.peopleLikedText.setText(feed.getLikes() + " Person showed interest");
                    else
                        holder.peopleLikedText.setText(feed.getLikes() + " People showed interest");
                } else {
                    holder.peopleLikedLayout.setVisibility(View.GONE);
                }

                // Tapping the interest count opens the like list for the feeds entry at the
                // bind-time position.
                holder.peopleLikedLayout.setClickable(true);
                holder.peopleLikedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFeedLikeList(feeds.get(position));
                    }
                });

                if (feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES"))
                    holder.offeringLookingForButton.setText(context.getResources().getString(R.string.interested));
                else
                    holder.offeringLookingForButton.setText(context.getResources().getString(R.string.i_m_interested));

                String introType;

                // "LOOK" and "OFFER" set matching text and icons. Any other value leaves both
                // views as they were and passes an empty type to the detail screen.
                if (feed.getIntroType() != null && feed.getIntroType().equalsIgnoreCase("LOOK")) {
                    holder.offeringLookingForText.setText(context.getResources().getString(R.string.looking_for));
                    holder.offeringLookingForIcon.setImageResource(R.drawable.looking_for_icon);
                    introType = "LOOK";
                } else if (feed.getIntroType() != null && feed.getIntroType().equalsIgnoreCase("OFFER")) {
                    holder.offeringLookingForText.setText(context.getResources().getString(R.string.offering));
                    holder.offeringLookingForIcon.setImageResource(R.drawable.offering_icon);
                    introType = "OFFER";
                } else {
                    introType = "";
                }

                // The time text is formatted with an English locale when Japanese is selected
                if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja"))
                    Locale.setDefault(new Locale("en"));

                // A post without a creation time shows no time. With one, getTimeAgo formats the
                // stored milliseconds as a relative time.
                if (feed.getLocalCreatedAt() != null && !feed.getLocalCreatedAt().isEmpty()) {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(generalHelper.getTimeAgo(context, Long.valueOf(feed.getLocalCreatedAt())));
                } else {
                    holder.timeText.setText("1" + context.getResources().getString(R.string.s));
                    holder.timeText.setVisibility(View.GONE);
                }

                // When Japanese is selected, the process default locale was set to English before
                // the time text and is set back to Japanese here. Locale.setDefault affects the
                // whole process, so the English default is in effect only between the two calls.
                if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja"))
                    Locale.setDefault(new Locale(generalHelper.getPref("selected_language_code")));

                // The introduction text goes through the same mention, hashtag and five-line
                // expand handling as other captions.
                if ((feed.getInfo() != null) && (!feed.getInfo().isEmpty())) {
                    holder.captionText.setVisibility(View.VISIBLE);
                    holder.captionText.setText(feed.getInfo().trim());

                    ArrayList<String> mentionList = generalHelper.parseMentionTags(feed.getInfo().trim());

                    for (int i = 0; i < mentionList.size(); i++) {
                        String nameToReplace = mentionList.get(i).split("~~~")[0];
                        String patternToReplace = "@\\{" + Pattern.quote(nameToReplace) + ":id:" + Pattern.quote(mentionList.get(i).split("~~~")[1]) + "\\}";

                        holder.captionText.setText(holder.captionText.getText().toString().replaceAll(patternToReplace, Matcher.quoteReplacement(nameToReplace)));
                    }

                    mentionList.addAll(generalHelper.extractHashtags(holder.captionText.getText().toString()));
                    generalHelper.setClickableTags(holder.captionText.getText().toString().trim(), mentionList, holder.captionText);
                    holder.captionText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.captionText.setText("");
                    holder.captionText.setVisibility(View.GONE);
                }

                holder.captionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.captionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        try {
                            if (holder.captionText.getLineCount() > 5) {
                                holder.expandText.setVisibility(View.VISIBLE);
                            } else {
                                holder.expandText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Comment and like counts use the same leading-zero format as the other cards.
                if ((feed.getCommentCount() != null) && (!feed.getCommentCount().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getCommentCount()) < 10 ? "0" : "") + feed.getCommentCount() + "";
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.commentCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                if ((feed.getLikes() != null) && (!feed.getLikes().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getLikes()) < 10 ? "0" : "") + feed.getLikes() + "";
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                // Detail taps on an introduction open openFeedPostInfo as "INTRO" and add the
                // intro type, whether the viewer is the author and the liked-by list.
                holder.expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "INTRO",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), "", feedImageWidth, feedImageHeight,
                                    "", "", introType, isOwnFeed, likedByList, "", "", "");
                        }
                    }
                });

                // Tapping the like count opens FeedLikeListActivity for this introduction's id.
                holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feed != null) {
                            if (feed.getId() != null) {
                                Intent intent = new Intent(activity, FeedLikeListActivity.class);
                                intent.putExtra("cameFrom", "feedLikeList");
                                intent.putExtra("feedId", feed.getId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                });

                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "INTRO",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), "", feedImageWidth, feedImageHeight,
                                    "", "", introType, isOwnFeed, likedByList, "", "", "");
                        }
                    }
                });

                holder.photoCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "INTRO",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), "", feedImageWidth, feedImageHeight,
                                    "", "", introType, isOwnFeed, likedByList, "", "", "");
                        }
                    }
                });

                holder.textImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), "INTRO",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), "", feedImageWidth, feedImageHeight,
                                    "", "", introType, isOwnFeed, likedByList, "", "", "");
                        }
                    }
                });

                // A tap anywhere on the introduction card is passed on to the image container, so
                // it opens the same detail screen.
                holder.introLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.textImageLayout.performClick();
                    }
                });

                // The interest tap switches the button between its two texts and stores the new
                // state on the Feed and on the feeds entry at the bind-time position. Unlike the
                // heart, it does not change the visible count.
                holder.offeringLookingForButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.print("Clicked = " + feed.getId());
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (feed != null) {
                                if (feed.getId() != null) {
                                    String interestState;

                                    // A missing liked flag counts as not liked.
                                    if ("YES".equals(feed.getIsLiked())) {
                                        feed.setIsLiked("NO");
                                        feeds.get(position).setIsLiked("NO");
                                        holder.offeringLookingForButton.setText(context.getResources().getString(R.string.i_m_interested));
                                        interestState = "NO";
                                    } else {
                                        feed.setIsLiked("YES");
                                        feeds.get(position).setIsLiked("YES");
                                        holder.offeringLookingForButton.setText(context.getResources().getString(R.string.interested));
                                        interestState = "YES";
                                    }

                                    // toggleLike receives the "interest" kind, the button, no icon
                                    // view, the counter, the current adapter position, the post id
                                    // and the new state.
                                    toggleLike(feedType, "interest", holder.offeringLookingForButton, null, holder.likeCountText, holder.getAdapterPosition(), feed.getId(), interestState);
                                }
                            }
                        } else {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            // The offline message here is a fixed English string rather than the
                            // localized internet-error resource used by the other cards.
                            generalHelper.showToast(viewGroup, "No internet connection");
                        }
                    }
                });
                break;
            }
            case 5: { // loading footer
                // On the session live poll screen the footer background is made transparent;
                // elsewhere it keeps its layout colour.
                if(fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment"))
                    holder.bottomLoaderLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                holder.loaderProgressBar.setVisibility(View.VISIBLE);
                // The spinner's indeterminate drawable is tinted with the theme colour in SRC_IN
                // mode, which recolours its shape and keeps its transparency.
                holder.loaderProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
                break;
            }
        }
    }

    /*
     * Backs the event feed list. It inflates one of eight row layouts per view type, fills the author
     * header of a post, and opens the like list, post detail and attendee profile screens with extras
     * taken from a Feed. The feeds list is the shared data: removeLoadingItem trims its trailing
     * entry, and refreshFeedItem schedules a redraw and passes the same list to static listeners on
     * the other feed fragments, chosen by feedType. When Japanese is selected, openFeedPostInfo and
     * bindFeedUserHeader switch the process-wide default locale to English around the relative-time
     * formatting and switch it back right after.
     */
    /**
     * Every view type uses the same PollViewHolder class, and the type code passed to its constructor
     * is what tells a heading row from a poll, link, loader or other row.
     */

    View questionInactiveView;
    View option4InactiveView;
    View questionActiveView;
    View optionViewThree;
    View separatorView;
    View overlayView;
    EditText pollOption6Input;
    EditText pollOption7Input;
    private String searchQuery;

    @NonNull
    @Override
    public PollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PollViewHolder vh = null;
        View inflatedView = null;
        // Codes 0 to 4 and 7 inflate a content row with no parent, so the layout's root parameters
        // are not resolved against the RecyclerView. Codes 5 and 6 inflate against the parent
        // without attaching. Any code outside 0 to 7 leaves vh null, and that null is returned.
        switch (viewType) {
            case 0:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_event_feed_heading, null);
                vh = new PollViewHolder(inflatedView, 0);
                break;
            case 1:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_event_feed_poll, null);
                vh = new PollViewHolder(inflatedView, 1);
                break;
            case 2:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_even_feed_text_image_video, null);
                vh = new PollViewHolder(inflatedView, 2);
                break;
            case 3:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_event_feed_interest_lookingfor, null);
                vh = new PollViewHolder(inflatedView, 3);
                break;
            case 4:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_event_feed_link, null);
                vh = new PollViewHolder(inflatedView, 4);
                break;
            case 5:
                // Uses the adapter's context field rather than the parent's context, so that field
                // must be set before a loader or unknown row is created.
                inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                vh = new PollViewHolder(inflatedView, 5);
                break;
            case 6:
                inflatedView = LayoutInflater.from(context).inflate(R.layout.unknown_item, parent, false);
                vh = new PollViewHolder(inflatedView, 6);
                break;

            case 7:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_even_feed_text_video, null);
                vh = new PollViewHolder(inflatedView, 7);
                break;
        }
        return vh;
    }


    /**
     * Does nothing unless both the feed and its id are present; the id travels as feedId, and
     * cameFrom marks the like-list mode.
     */
    public void openFeedLikeList(Feed feedData) {
        if (feedData != null && feedData.getId() != null) {

            Intent feedLikeListIntent = new Intent(activity, FeedLikeListActivity.class);
            feedLikeListIntent.putExtra("cameFrom", "feedLikeList");
            feedLikeListIntent.putExtra("feedId", feedData.getId());
            feedLikeListIntent.putExtra("title", context.getResources().getString(R.string.interests));
            feedLikeListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(feedLikeListIntent);
        }
    }

    /**
     * Builds the post detail intent from the feed's author and counters, preferring values on
     * feedData over the matching arguments: the caption and commentCount passed in are used only
     * when the feed lacks them. Nothing happens when feedData or its author is null.
     */
    public void openFeedPostInfo(Feed feedData, int position, final String postedBY, final String postType, String caption, final String isLike, String commentCount,
                                 String videoSize, final String imagePath, final int width, final int height, final String videoType, final String videoUrl, final String introType,
                                 boolean isOwnPost, ArrayList<LikedBy> likedByArrayList, String url, String title, String desc) {
        if (feedData != null && feedData.getUserId() != null) {
            String first_name = "";
            String name = "";
            String organization = "";
            String profileImg = "";
            String post_time = "";
            String feedId = "";
            String target_id = "";
            String is_pinned;


            // Full name example: first Ann and last Lee give "Ann Lee". A missing first name with
            // last Lee gives " Lee", leading space included, while first_name stays empty.
            if (feedData.getUserId().getFirstName() != null && !feedData.getUserId().getFirstName().isEmpty()) {
                name = feedData.getUserId().getFirstName();
                first_name = feedData.getUserId().getFirstName();
            }
            if (feedData.getUserId().getLastName() != null && !feedData.getUserId().getLastName().isEmpty()) {
                name = name + " " + feedData.getUserId().getLastName();
            }


            if (feedData.getUserId().getOrganisationName() != null && !feedData.getUserId().getOrganisationName().isEmpty()) {
                organization = feedData.getUserId().getOrganisationName();
            }
            if (feedData.getUserId().getProfilePictures() != null &&
                    feedData.getUserId().getProfilePictures().getThumb() != null &&
                    !feedData.getUserId().getProfilePictures().getThumb().isEmpty()) {
                profileImg = feedData.getUserId().getProfilePictures().getThumb();

            }


            // The relative post time is formatted with the English locale while Japanese is selected
            if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
            }

            // localCreatedAt must be a numeric string, since Long.parseLong throws
            // NumberFormatException otherwise; an absent or empty value is sent as "1s".
            if (feedData.getLocalCreatedAt() != null && !feedData.getLocalCreatedAt().isEmpty()) {
                post_time = generalHelper.getTimeAgo(context, Long.parseLong(feedData.getLocalCreatedAt()));
            } else {
                post_time = "1s";
            }


            // Restores the Japanese default only after getTimeAgo has run. Locale.setDefault is
            // JVM-wide, so anything formatted between the two blocks would also use English.
            if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale locale = new Locale(generalHelper.getPref("selected_language_code"));
                Locale.setDefault(locale);
            }


            // target_id stays empty when the author id is missing or empty, and is forwarded in
            // that form.
            if (feedData.getUserId().getId() != null && !feedData.getUserId().getId().equals("")) {
                target_id = feedData.getUserId().getId();
            }
            if (feedData.getId() != null && !feedData.getId().isEmpty()) {
                feedId = feedData.getId();
            }

            // trim never returns null, so this only requires info to be present. For example, info
            // "  Hello " replaces the caption argument with "Hello".
            if (feedData != null && feedData.getInfo() != null && feedData.getInfo().trim() != null) {
                caption = feedData.getInfo().trim();
            }
            // Pinned arrives as "1" or any case of "yes", and both become YES; null or any other
            // value becomes NO.
            if (feedData.getIsPinned() != null && (feedData.getIsPinned().equals("1") || feedData.getIsPinned().equalsIgnoreCase("YES"))) {
                is_pinned = "YES";
            } else {
                is_pinned = "NO";
            }
            Intent feedPostIntent = new Intent(context, EntryFeedPostInfoActivity.class);
            // postedBY and postType are forwarded unchanged, while image_sub_type is added only
            // when the feed has a non-empty one.
            feedPostIntent.putExtra("postedby", postedBY).putExtra("feedId", feedId).putExtra("name", name)
                    .putExtra("first_name", first_name).putExtra("profileimg", profileImg)
                    .putExtra("posttype", postType);
            if (feedData != null) {
                if (feedData.getImageSubType() != null && !feedData.getImageSubType().isEmpty()) {
                    feedPostIntent.putExtra("image_sub_type", feedData.getImageSubType());
                }
            }
            feedPostIntent.putExtra("organization", organization).putExtra("posttime", post_time)
                    .putExtra("image", imagePath).putExtra("caption", caption).putExtra("is_like", isLike);


            // Falls back to the commentCount argument only when the feed's own count is null or
            // empty.
            if (feedData.getCommentCount() != null && !feedData.getCommentCount().isEmpty()) {
                feedPostIntent.putExtra("comment_count", feedData.getCommentCount());
            } else {
                feedPostIntent.putExtra("comment_count", commentCount);
            }
            if (feedData.getLikes() != null && !feedData.getLikes().isEmpty()) {
                feedPostIntent.putExtra("like_count", (feedData.getLikes()));
            } else {
                feedPostIntent.putExtra("like_count", feedData.getLikes());
            }

            feedPostIntent.putExtra("width", width)
                    .putExtra("height", height)
                    .putExtra("position", position)
                    .putExtra("videotype", videoType)
                    .putExtra("videourl", videoUrl)
                    .putExtra("introtype", introType)
                    .putExtra("isownpost", isOwnPost)
                    .putExtra("url", url)
                    .putExtra("desc", desc)
                    .putExtra("title", title)
                    .putExtra("feedData", feedData)
                    .putExtra("target_id", target_id)
                    .putExtra("isPinned", is_pinned)
                    .putExtra("cameFromScreen", feedType)
                    // The detail likes and comments while "status" is ONGOING and comments are allowed: a feed post always is.
                    .putExtra("status", "ONGOING").putExtra("isAttendeeCanComment", 1);

            feedPostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // All extras are assembled first, but the screen opens only while the footer is not
            // hidden.
            if (!hideFooter) {
                context.startActivity(feedPostIntent);
            }

        }


    }


    /**
     * The flag is cleared even when the list is null or empty. Otherwise the last entry is removed
     * only when it is not null, and the removal is announced at that same index so the
     * RecyclerView animates it out.
     */
    public void removeLoadingItem() {
        isLoaderVisible = false;
        if (feeds != null && feeds.size() > 0) {
            int lastIndex = feeds.size() - 1;
            if (feeds.get(lastIndex) != null) {
                feeds.remove(lastIndex);
                notifyItemRemoved(lastIndex);
            }
        }
    }

    /**
     * Shows the error dialog, schedules a redraw, then passes the feeds list to every matching
     * listener. The Handler post runs later on the calling thread's looper, so the listeners below
     * receive lastAnimatedPosition before the runnable lowers it.
     */
    public void refreshFeedItem(final int position, String title, String message) {
        generalHelper.showErrorDialog(activity, context, title, message);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // notifyItemRangeChanged takes a start and a count. With lastAnimatedPosition 5,
                // the five rows from position 1 through 5 are rebound, row 0 is left alone, and
                // the value drops to 4. At 1 or below, the value is reset to 0 and every row is
                // rebound.
                if (lastAnimatedPosition > 1) {
                    notifyItemRangeChanged(1, lastAnimatedPosition);
                    lastAnimatedPosition = (lastAnimatedPosition - 1);
                } else {
                    lastAnimatedPosition = 0;
                    notifyDataSetChanged();
                }
            }
        });
        // Propagate the updated feed list to every feed screen that is currently listening
        FeedsLoadListener instance = FeedFragment2.feedsLoadListener;
        if (instance != null) {
            instance.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
        }
        // Custom tabs are matched by exact tab name against feedType. Every matching entry that
        // has a listener is notified, so duplicate tab names are all updated.
        if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
            for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                if (TabPagerFragment.customFeeds.get(i).tabName != null && feedType.equals(TabPagerFragment.customFeeds.get(i).tabName)) {
                    if (TabPagerFragment.customFeeds.get(i).refreshListener != null) {
                        TabPagerFragment.customFeeds.get(i).refreshListener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
                    }
                }
            }
        }

        // Each fixed feed name maps to one fragment's static listener, and a null listener is
        // skipped. The AllFeedFragment listener above is notified whatever the feedType.
        if (feedType.equals("PHOTO")) {
            FeedsLoadListener listener = PhotoEventFeedFragment.feedsLoadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }

        if (feedType.equals("VIDEO")) {
            FeedsLoadListener listener = VideoFeedFragment.uploadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }

        if (feedType.equals("POLLS")) {
            FeedsLoadListener listener = FeedFragment.feedsLoadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }


        if (feedType.equals("INTRO")) {
            FeedsLoadListener listener = IntroFeedFragment.feedsLoadInstance;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }

        if (feedType.equals("LINKS")) {
            FeedsLoadListener listener = LinksFeedFragment.feedsLoadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }

        if (feedType.equals("DISCUSSION")) {
            FeedsLoadListener listener = FeedFragment2.feedsLoadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }
        if (feedType.equals("SELFIE")) {
            FeedsLoadListener listener = SelfieEventFeedFragment.feedUploadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }
    }


    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /** The session whose polls a SessionStreamLivePollFragment shows; its votes are sent with it. */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    /**
     * Fills the author header of a row and wires its avatar to the profile screen. Nothing is
     * touched when the feed or its author is null, so a recycled holder keeps its previous header
     * in that case.
     */
    public void bindFeedUserHeader(final Feed feedData, PollViewHolder holder) {
        if (feedData != null && feedData.getUserId() != null) {
            String profileImgFallback = "";
            String name = "";

            if (feedData.getUserId().getFirstName() != null && !feedData.getUserId().getFirstName().isEmpty()) {
                name = feedData.getUserId().getFirstName();
            }
            if (feedData.getUserId().getLastName() != null && !feedData.getUserId().getLastName().isEmpty()) {
                name = name + " " + feedData.getUserId().getLastName();
            }

            // Both branches set visibility so a recycled holder never keeps the previous row's
            // state. INVISIBLE keeps the name's space in the layout, while an absent organisation
            // uses GONE and collapses.
            if (!name.isEmpty()) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(Html.fromHtml(name));
            } else {
                holder.nameText.setVisibility(View.INVISIBLE);
            }

            if (feedData.getUserId().getOrganisationName() != null && !feedData.getUserId().getOrganisationName().isEmpty()) {
                holder.organizationText.setText(Html.fromHtml(feedData.getUserId().getOrganisationName()));
                holder.organizationText.setVisibility(View.VISIBLE);
            } else {
                holder.organizationText.setText("");
                holder.organizationText.setVisibility(View.GONE);
            }

            holder.profileAvatar.setBorderColor(context.getResources().getColor(R.color.speaker_agenda_border_color));
            holder.profileAvatar.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));

            // Placeholder avatar built from the first letter of the name, or a generic one
            String placeholderUrl;
            // Initial avatar example: the name "ann lee" trims to start with a, which passes
            // isAlphabet and is uppercased to A. A name starting with a digit, or an empty name,
            // takes the generic avatar.
            if (!name.trim().equals("") && GeneralHelper.startsWithLetter("" + name.trim().charAt(0))) {
                placeholderUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + name.trim().charAt(0)).toUpperCase(), true);
            } else {
                placeholderUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
            }

            RequestBuilder<Bitmap> requestBuilder;
            // With a thumbnail, the placeholder request is passed as Glide's thumbnail, so it can
            // show until the full thumb image arrives. Without one, only the placeholder is
            // loaded.
            if (feedData.getUserId().getProfilePictures() != null &&
                    feedData.getUserId().getProfilePictures().getThumb() != null &&
                    !feedData.getUserId().getProfilePictures().getThumb().isEmpty()) {
                requestBuilder = Glide.with(context).asBitmap()
                        .load(ApiClient.BASE_URL + "profile/thumb/" + feedData.getUserId().getProfilePictures().getThumb())
                        .thumbnail(Glide.with(context).asBitmap().load(placeholderUrl));
            } else {
                requestBuilder = Glide.with(context).asBitmap().load(placeholderUrl);
            }
            requestBuilder.into(holder.profileAvatar);

            // The relative post time is formatted with the English locale while Japanese is selected
            if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
            }

            if (feedData.getLocalCreatedAt() != null && !feedData.getLocalCreatedAt().isEmpty()) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(generalHelper.getTimeAgo(context, Long.parseLong(feedData.getLocalCreatedAt())));
            } else {
                // The fallback text is set but the view is hidden, so no time shows for posts
                // without a creation time.
                holder.timeText.setText("1s");
                holder.timeText.setVisibility(View.GONE);
            }

            if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale locale = new Locale(generalHelper.getPref("selected_language_code"));
                Locale.setDefault(locale);
            }

            // The profile screen gets the original-size picture URL, or an empty string when there
            // is none.
            String profileImg;
            if (feedData.getUserId().getProfilePictures() != null &&
                    feedData.getUserId().getProfilePictures().getOrignal() != null &&
                    !feedData.getUserId().getProfilePictures().getOrignal().equalsIgnoreCase("")) {
                profileImg = ApiClient.BASE_URL + "profile/orignal/" + feedData.getUserId().getProfilePictures().getOrignal();
            } else {
                profileImg = profileImgFallback;
            }

            final String finalName = name;
            final String finalProfileImg = profileImg;
            // Name and picture are captured now, but organisation and target id are read from
            // feedData when the click happens. Because of the string concatenation, a null
            // organisation is sent as the text "null".
            holder.profileAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent profileIntent = new Intent(context, AttendeeProfileActivity.class);
                    profileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    profileIntent.putExtra("cameFrom", "AllEventFeedAdapter");
                    profileIntent.putExtra("name", finalName);
                    profileIntent.putExtra("organisation", "" + feedData.getUserId().getOrganisationName());
                    profileIntent.putExtra("profileImg", finalProfileImg);
                    profileIntent.putExtra("targetId", feedData.getUserId().getId());
                    context.startActivity(profileIntent);
                }
            });
        }
    }

    /*
     * Builds and runs a full-screen dialog for composing a poll: a question, up to ten answer options,
     * start and close date and time, and checkboxes for starting immediately, allowing multiple
     * answers and adding an "other" choice. The dialog takes its colors from the stored theme color
     * preference and shows the current user's name and avatar. A Post button stays disabled until
     * eight shared boolean fields are all true; text watchers and the immediately checkbox set some of
     * them, and the four date/time click listeners receive this adapter and the button. On Post the
     * times are parsed and checked, the non-empty options are gathered into a JSON array, and the poll
     * is stored locally with status "Posting" and passed to every registered feed listener before the
     * dialog closes.
     */
    /**
     * Holds the poll dialog's views and state as fields so the anonymous listeners and the date/time
     * click listeners, which get this instance, can all read and change them. Registered as the focus
     * listener of the ten option fields; the question field gets its own anonymous focus listener
     * instead.
     */
    /**
     * Background behind the avatar; its drawable is tinted with the theme color.
     */
    LinearLayout imageBackgroundLayout;

    //date time text
    TextView startDateText, startTimeText, closeDateText, closeTimeText;

    //Edit texts
    EditText pollOption3Input, pollOption9Input;

    //Checkboxes
    AppCompatCheckBox multipleCheckBox;


    //Option rows
    RelativeLayout option10Layout;

    //LinearLayout for immediately layout
    LinearLayout immediatelyLayout;

    //Active and inactive indicator views of the question and the options
    View option4ActiveView, option5InactiveView, option5ActiveView, option6InactiveView, option6ActiveView, option7InactiveView, option7ActiveView, option8InactiveView, option9InactiveView, option9ActiveView;

    //String variables
    String closeDate;

    /**
     * Created on the first opening only and reused afterwards; it stores the new poll row on Post.
     */
    private PostStorage postHelper;

    /**
     * Must run on the UI thread, since it builds, shows and wires the dialog. Each call starts a
     * new dialog and overwrites the shared view fields, so only the most recent dialog's views are
     * reachable from the fields.
     */
    public void showCreatePollDialog() {

        // Stays empty unless the user has an uploaded profile image, which decides how the avatar
        // is loaded below.
        String UserProfileURL_thumb = "";

        // Resets all shared state so a second opening does not inherit flags or chosen dates from
        // the first; with every flag false the Post button starts disabled.
        startDate = "";
        startTime = "";
        closeDate = "";
        closeTime = "";
        isQuestionFilled = false;
        isOption1Filled = false;
        isOption2Filled = false;
        isLoading = false;
        isVisible = false;
        isEnabled = false;
        isCloseDateSet = false;
        isCloseTimeSet = false;
        startTime = "";
        startDate = "";

        // Lazy creation keeps one storage helper for the adapter's lifetime.
        if (postHelper == null)
            postHelper = new PostStorage(context);

        // One animation instance is shared by the question field's indicator swaps.
        focusAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_text);

        // Views can be looked up only after setContentView, and all lookups below go through this
        // dialog.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.layout_create_poll);
        // Matching the parent in both directions together with the transparent background makes
        // the dialog cover the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar_create_poll);

        // Closing through the navigation icon dismisses without storing anything.
        toolbar.setNavigationIcon(R.drawable.close_icon_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        generalHelper = new GeneralHelper(context);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so this
        // preference must hold a color string such as "#RRGGBB"; it is parsed again at every tint
        // below.
        String themeColor = generalHelper.getPref(Utility.THEME_COLOR);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));

        userNameText = dialog.findViewById(R.id.tvUserNamePoll);
        userProfileImage = dialog.findViewById(R.id.ivUserProfilePoll);
        imageBackgroundLayout = dialog.findViewById(R.id.linearImageBGPoll);
        ((GradientDrawable) imageBackgroundLayout.getBackground()).setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // Builds the display name from the stored parts: first "Ann" and last "Lee" gives "Ann
        // Lee"; an empty first name with last "Lee" gives " Lee", whose leading space the trim
        // below removes.
        String userName = "";
        if (!generalHelper.getPref(Utility.FIRST_NAME).isEmpty()) {
            userName = generalHelper.getPref(Utility.FIRST_NAME);
        }
        if (!generalHelper.getPref(Utility.LAST_NAME).isEmpty()) {
            userName = userName + " " + generalHelper.getPref(Utility.LAST_NAME);
        }
        // The name is passed through Html.fromHtml, so HTML entities in it are decoded for
        // display.
        userNameText.setText(Html.fromHtml(userName));

        String UserProfileURL = "";
        // Despite its name this holds the whole trimmed name; only its first character is used.
        String FirstWord = "" + userName.trim();

        // For a name starting with a letter, the upper-cased initial is passed with true, e.g.
        // "ann lee" passes "A"; otherwise an empty initial and false are passed.
        if (!FirstWord.trim().equals("") && GeneralHelper.startsWithLetter("" + FirstWord.charAt(0))) {
            UserProfileURL = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ((("" + FirstWord.charAt(0))).toUpperCase()), true);
        } else {
            UserProfileURL = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        }

        // The uploaded thumbnail lives under "profile/thumb/" on the image host.
        if (!generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            UserProfileURL_thumb = ApiClient.BASE_URL + "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
        }

        // With an uploaded thumbnail, that image is the main request and the generated initial
        // image loads as its thumbnail, so something shows while the photo downloads; without it,
        // the generated image is loaded alone.
        if (!UserProfileURL.isEmpty()) {
            if (!UserProfileURL_thumb.isEmpty())
                Glide.with(activity)
                        .asBitmap().load(UserProfileURL_thumb)
                        .thumbnail(
                                Glide.with(activity).asBitmap().load(UserProfileURL))
                        .into(userProfileImage);
            else
                Glide.with(activity)
                        .asBitmap().load(UserProfileURL)
                        .thumbnail(
                                Glide.with(activity).asBitmap().load(UserProfileURL))
                        .into(userProfileImage);
        } else if (!UserProfileURL_thumb.isEmpty()) {
            // Reached only when the generated URL is empty but an uploaded thumbnail exists.
            Glide.with(activity)
                    .asBitmap().load(UserProfileURL_thumb)
                    .into(userProfileImage);
        }

        // Start date, start time, close date and close time, in that order despite the field
        // names; on Post each date and time pair is joined with a space and parsed as "dd/M/yyyy
        // kk:mm".
        startDateText = dialog.findViewById(R.id.tvStartDatePoll);
        startTimeText = dialog.findViewById(R.id.tvStartTimePoll);
        closeDateText = dialog.findViewById(R.id.tvCloseDatePoll);
        closeTimeText = dialog.findViewById(R.id.tvCloseTimePoll);

        //editTexts
        pollQuestionInput = dialog.findViewById(R.id.etCreatePost);
        // The ten option fields; this order is the order in which non-empty options go into the
        // JSON array.
        pollOption1Input = dialog.findViewById(R.id.etPollOption1);
        pollOption2Input = dialog.findViewById(R.id.etPollOption2);
        pollOption3Input = dialog.findViewById(R.id.etPollOption3);
        pollOption4Input = dialog.findViewById(R.id.etPollOption4);
        pollOption5Input = dialog.findViewById(R.id.etPollOption5);
        pollOption6Input = dialog.findViewById(R.id.etPollOption6);
        pollOption7Input = dialog.findViewById(R.id.etPollOption7);
        pollOption8Input = dialog.findViewById(R.id.etPollOption8);
        pollOption9Input = dialog.findViewById(R.id.etPollOption9);
        pollOption10Input = dialog.findViewById(R.id.etPollOption10);

        //TextInputLayouts for hint color change
        inputLayoutOne = dialog.findViewById(R.id.inputPollOption1);
        inputLayoutTwo = dialog.findViewById(R.id.inputPollOption2);
        inputLayoutThree = dialog.findViewById(R.id.inputPollOption3);
        inputLayoutFour = dialog.findViewById(R.id.inputPollOption4);
        inputLayoutFive = dialog.findViewById(R.id.inputPollOption5);
        inputLayoutSix = dialog.findViewById(R.id.inputPollOption6);
        inputLayoutSeven = dialog.findViewById(R.id.inputPollOption7);
        inputLayoutEight = dialog.findViewById(R.id.inputPollOption8);
        inputLayoutNine = dialog.findViewById(R.id.inputPollOption9);
        inputLayoutTen = dialog.findViewById(R.id.inputPollOption10);

        // Routes focus changes of every option field to this adapter's onFocusChange.
        pollOption1Input.setOnFocusChangeListener(this);
        pollOption2Input.setOnFocusChangeListener(this);
        pollOption3Input.setOnFocusChangeListener(this);
        pollOption4Input.setOnFocusChangeListener(this);
        pollOption5Input.setOnFocusChangeListener(this);
        pollOption6Input.setOnFocusChangeListener(this);
        pollOption7Input.setOnFocusChangeListener(this);
        pollOption8Input.setOnFocusChangeListener(this);
        pollOption9Input.setOnFocusChangeListener(this);
        pollOption10Input.setOnFocusChangeListener(this);

        //checkboxes
        immediatelyCheckBox = dialog.findViewById(R.id.cbImmediately);
        multipleCheckBox = dialog.findViewById(R.id.cbMultiple);
        otherOptionCheckBox = dialog.findViewById(R.id.cbOther);

        //change tint programmatically
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled} // enabled
        };

        int[] colors = new int[]{
                Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))
        };

        // setButtonTintList exists only from API 21, so older devices keep the default checkbox
        // tint.
        if (Build.VERSION.SDK_INT >= 21) {
            ColorStateList myList = new ColorStateList(states, colors);
            immediatelyCheckBox.setButtonTintList(myList);
            otherOptionCheckBox.setButtonTintList(myList);
            multipleCheckBox.setButtonTintList(myList);
        }

        // Hidden while "immediately" is checked and shown when it is unchecked.
        immediatelyLayout = dialog.findViewById(R.id.linearImmediately);

        if (Build.VERSION.SDK_INT >= 16) {
            // From Lollipop the dialog's window draws its own status bar background, drops
            // translucency and lets content lay out behind the status bar, which is then painted
            // with the theme color.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                dialog.getWindow().setStatusBarColor(Color.parseColor(themeColor));
            }
        }

        // The title view lives inside the toolbar, so it is looked up there rather than in the
        // dialog.
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(context.getResources().getString(R.string.create_poll));

        //Active and inactive indicator views of the question and the options
        questionInactiveView = dialog.findViewById(R.id.questionInactive);
        questionActiveView = dialog.findViewById(R.id.questionActive);
        option1ActiveView = dialog.findViewById(R.id.option1Active);
        option1InactiveView = dialog.findViewById(R.id.option1Inactive);
        option2ActiveView = dialog.findViewById(R.id.option2Active);
        option2InactiveView = dialog.findViewById(R.id.option2Inactive);
        option3ActiveView = dialog.findViewById(R.id.option3Active);
        option3InactiveView = dialog.findViewById(R.id.option3Inactive);
        option4ActiveView = dialog.findViewById(R.id.option4Active);
        option4InactiveView = dialog.findViewById(R.id.option4Inactive);
        option5ActiveView = dialog.findViewById(R.id.option5Active);
        option5InactiveView = dialog.findViewById(R.id.option5Inactive);
        option6ActiveView = dialog.findViewById(R.id.option6Active);
        option6InactiveView = dialog.findViewById(R.id.option6Inactive);
        option7ActiveView = dialog.findViewById(R.id.option7Active);
        option7InactiveView = dialog.findViewById(R.id.option7Inactive);
        option8ActiveView = dialog.findViewById(R.id.option8Active);
        option8InactiveView = dialog.findViewById(R.id.option8Inactive);
        option9ActiveView = dialog.findViewById(R.id.option9Active);
        option9InactiveView = dialog.findViewById(R.id.option9Inactive);
        option10ActiveView = dialog.findViewById(R.id.option10Active);
        option10InactiveView = dialog.findViewById(R.id.option10Inactive);

        // Kept local because it is only needed for the hint color below.
        TextInputLayout questionInputLayout = dialog.findViewById(R.id.inputQuestion);

        //Option rows
        option2Layout = dialog.findViewById(R.id.relOption2);
        option3Layout = dialog.findViewById(R.id.relOption3);
        option4Layout = dialog.findViewById(R.id.relOption4);
        option5Layout = dialog.findViewById(R.id.relOption5);
        option6Layout = dialog.findViewById(R.id.relOption6);
        option7Layout = dialog.findViewById(R.id.relOption7);
        option8Layout = dialog.findViewById(R.id.relOption8);
        option9Layout = dialog.findViewById(R.id.relOption9);
        option10Layout = dialog.findViewById(R.id.relOption10);


        // Only the active indicators get the theme color; the inactive ones keep the layout's
        // color.
        questionActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option1ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option2ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option3ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option4ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option5ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option6ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option7ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option8ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option9ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option10ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        //change cursor color
        generalHelper.setCursorColor(pollQuestionInput, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption1Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption2Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption3Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption4Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption5Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption6Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption7Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption8Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption9Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption10Input, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));


        //change hint color
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), questionInputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutOne);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutTwo);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutThree);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutFour);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutFive);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutSix);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutSeven);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutEight);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutNine);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutTen);

        // On focus the question's inactive indicator is hidden and the active one shown with the
        // animation; on focus loss the swap is reversed and the inactive one animates.
        pollQuestionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    questionInactiveView.setVisibility(View.GONE);
                    questionActiveView.setVisibility(View.VISIBLE);
                    questionActiveView.startAnimation(focusAnimation);
                } else {
                    questionInactiveView.setVisibility(View.VISIBLE);
                    questionActiveView.setVisibility(View.GONE);
                    questionInactiveView.startAnimation(focusAnimation);
                }
            }
        });

        // Starts disabled; only the eight-flag check in the listeners below can enable it.
        final Button button = (Button) toolbar.findViewById(R.id.btnPost);
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String pollTitle = pollQuestionInput.getText().toString().trim();

                // All times are epoch milliseconds; each keeps its starting value if the parsing
                // below fails.
                long pollStartTime = 0, pollCloseTime = 0, localCloseTime = 0;

                String startDateTime = "";

                // With "immediately" checked the start is the helper's current time and no start
                // text is parsed; otherwise the start date and time text is joined and parsed
                // below.
                if (immediatelyCheckBox.isChecked()) {

                    startDateTime = "";

                    pollStartTime = generalHelper.getCurrentTime();
                } else {

                    startDateTime = startDateText.getText().toString() + " " + startTimeText.getText().toString();

                    pollStartTime = 0;
                }

                String pollCloseDate = closeDateText.getText().toString() + " " + closeTimeText.getText().toString();

                // Both formats use the same pattern, but only the first is set to the event time
                // zone preference, so pollCloseTime is read in that zone and localCloseTime in the
                // device zone. TimeZone.getTimeZone returns GMT for an ID it does not know. "M"
                // accepts one or two month digits and "kk" is the hour from 1 to 24.
                SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy kk:mm");
                SimpleDateFormat localFormat = new SimpleDateFormat("dd/M/yyyy kk:mm");
                format.setTimeZone(TimeZone.getTimeZone(generalHelper.getPref(Utility.TIMEZONE)));

                // A ParseException is only printed. If the start text fails, the close time is
                // never parsed and stays 0; with "immediately" checked a failed close parse leaves
                // localCloseTime at 0, so the check below fails and the toast appears.
                try {
                    if (!startDateTime.equalsIgnoreCase("")) {
                        pollStartTime = format.parse(startDateTime).getTime();
                    }

                    Date convertedPollDate = format.parse(pollCloseDate);
                    Date localCloseDate = localFormat.parse(pollCloseDate);
                    pollCloseTime = convertedPollDate.getTime();
                    localCloseTime = localCloseDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                boolean isTimeValid;

                // With "immediately" checked, the close time read in the device zone must be later
                // than the device clock. Otherwise parseDateTime compares the closeDate/closeTime
                // strings with the startDate/startTime strings and with the helper's
                // current time; this method only resets those strings to empty.
                if (immediatelyCheckBox.isChecked()) {

                    isTimeValid = localCloseTime > System.currentTimeMillis();
                } else {

                    isTimeValid = parseDateTime(closeDate, closeTime) > parseDateTime(startDate, startTime) && parseDateTime(closeDate, closeTime) > generalHelper.getCurrentTime();

                }

                // On failure only a toast appears and the dialog stays open for another attempt.
                if (!isTimeValid) {
                    generalHelper.showToast(null, context.getResources().getString(R.string.select_proper_date_msg));
                } else {

                    new ArrayList<String>();

                    // Blank options are skipped, so gaps close up: with options 1, 2 and 4 filled
                    // the array has three entries and option 4's text becomes the third.
                    JSONArray jsonArray = new JSONArray();

                    if (!pollOption1Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption1Input.getText().toString().trim());
                    }
                    if (!pollOption2Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption2Input.getText().toString().trim());
                    }
                    if (!pollOption3Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption3Input.getText().toString().trim());
                    }
                    if (!pollOption4Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption4Input.getText().toString().trim());
                    }
                    if (!pollOption5Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption5Input.getText().toString().trim());
                    }
                    if (!pollOption6Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption6Input.getText().toString().trim());
                    }
                    if (!pollOption7Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption7Input.getText().toString().trim());
                    }
                    if (!pollOption8Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption8Input.getText().toString().trim());
                    }
                    if (!pollOption9Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption9Input.getText().toString().trim());
                    }
                    if (!pollOption10Input.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(pollOption10Input.getText().toString().trim());
                    }

                    // Multiple answers maps to "CHECK" and a single answer to "RADIO"; the "other"
                    // box maps to "YES" or "NO".
                    String responseType = multipleCheckBox.isChecked() ? "CHECK" : "RADIO", useOthers = otherOptionCheckBox.isChecked() ? "YES" : "NO";

                    System.out.println("Something with poll response to send poll question - " + pollTitle + " - start time -" + pollStartTime + " - poll end time - " + pollCloseTime + " - poll options - " + jsonArray.toString() + " - poll type - " + responseType + " - poll other - " + useOthers);

                    // The helper's current time as a string serves as the id for the stored row
                    // and for every listener call below.
                    String POST_ID = "" + generalHelper.getCurrentTime();

                    String userId = generalHelper.getPref(Utility.USER_ID);

                    // These columns are passed as empty strings, and the empty USER_ID goes into
                    // the row while the real user id is passed separately as the last argument.
                    String USER_ID = "", NAME = "", PROFILE_THUMB = "", FEED_ATTACHMENT = "", LINK_ATTACHMENT = "", FEED_ID = "", LIKES = "", COMMENTS = "";

                    String POST_TYPE = "POLLS", FEED_STATUS = "Posting", FEED_TEXT = pollTitle, FEED_TIME = String.valueOf(pollStartTime), FEED_END_TIME = String.valueOf(pollCloseTime), OPTIONS = jsonArray.toString(), OTHERS = useOthers, RESPONSE_TYPE = responseType;

                    // The poll is stored locally first, then the same values are handed to each
                    // open feed so it can show the poll with status "Posting".
                    postHelper.savePost(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, false, -1, -1, userId);

                    // These listeners are static and are null while the fragment that owns them is
                    // absent, hence the checks.
                    if (FeedFragment.feedPostListener != null)
                        FeedFragment.feedPostListener.addUploadingFeed(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, null);

                    if (FeedFragment2.feedListener != null)
                        FeedFragment2.feedListener.addUploadingFeed(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, null);

                    // Custom feeds with a listener are notified as follows: a feed whose userType
                    // is "ADMIN" gets every poll; any other feed gets it only when the question
                    // contains its feedValue, e.g. feedValue "#quiz" matches "Weekly #quiz?".
                    // Feeds with a null or empty userType are skipped.
                    if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                        for (int f = 0; f < TabPagerFragment.customFeeds.size(); f++) {
                            if (TabPagerFragment.customFeeds.get(f).notifyListener != null) {
                                if (TabPagerFragment.customFeeds.get(f).selectedFeed != null && !TabPagerFragment.customFeeds.get(f).selectedFeed.isEmpty()) {
                                    if (TabPagerFragment.customFeeds.get(f).selectedFeed.equals("ADMIN")) {
                                        TabPagerFragment.customFeeds.get(f).addUploadingFeed(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, null);
                                    } else {
                                        if (TabPagerFragment.customFeeds.get(f).feedValue != null) {
                                            if (FEED_TEXT != null && !FEED_TEXT.isEmpty() && FEED_TEXT.contains(TabPagerFragment.customFeeds.get(f).feedValue)) {
                                                TabPagerFragment.customFeeds.get(f).addUploadingFeed(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The dialog closes only after a valid submission has been stored and
                    // dispatched.
                    dialog.dismiss();
                }

            }
        });

        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // These three flags start true, as if "immediately" were on; the checkbox listener runs
        // only on changes, so they stay true until the box is toggled.
        isLoading = true;
        isVisible = true;
        isEnabled = true;
        //for immediately option
        immediatelyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    immediatelyLayout.setVisibility(View.GONE);
                    isLoading = true;
                    isVisible = true;
                    isEnabled = true;
                } else {
                    isLoading = false;
                    isVisible = false;
                    isEnabled = false;
                    immediatelyLayout.setVisibility(View.VISIBLE);
                }

                // This gate is repeated in every watcher: question text sets isQuestionFilled,
                // option 1 isOption1Filled, option 2 isOption2Filled, and "immediately" the next
                // three. isCloseDateSet and isCloseTimeSet are only cleared in this method, so the
                // button stays off until the close date and time pickers set them.
                if (isQuestionFilled && isOption1Filled && isOption2Filled && isVisible && isEnabled && isLoading && isCloseDateSet && isCloseTimeSet) {
                    button.setEnabled(true);
                    button.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    button.setEnabled(false);
                    button.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }

            }
        });

        // Only a question with non-blank text counts; spaces alone keep isQuestionFilled false.
        pollQuestionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    isQuestionFilled = false;
                } else {
                    isQuestionFilled = true;
                }

                if (isQuestionFilled && isOption1Filled && isOption2Filled && isVisible && isEnabled && isLoading && isCloseDateSet && isCloseTimeSet) {
                    button.setEnabled(true);
                    button.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    button.setEnabled(false);
                    button.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Applied after the watcher is attached so that a pre-filled draft also marks the question
        // as filled.
        if (!sourceName.isEmpty()) {
            pollQuestionInput.setText(sourceName);
        }

        // Only options 1 and 2 take part in enabling the button; options 3 to 10 are optional and
        // are only collected on Post.
        pollOption1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    isOption1Filled = false;
                } else {
                    isOption1Filled = true;
                }

                if (isQuestionFilled && isOption1Filled && isOption2Filled && isVisible && isEnabled && isLoading && isCloseDateSet && isCloseTimeSet) {
                    button.setEnabled(true);
                    button.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    button.setEnabled(false);
                    button.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Option 2's watcher drives isOption2Filled in the same way option 1's drives isOption1Filled.
        pollOption2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    isOption2Filled = false;
                } else {
                    isOption2Filled = true;
                }

                if (isQuestionFilled && isOption1Filled && isOption2Filled && isVisible && isEnabled && isLoading && isCloseDateSet && isCloseTimeSet) {
                    button.setEnabled(true);
                    button.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    button.setEnabled(false);
                    button.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each date/time click listener receives this adapter and the button, so it can reach the
        // shared fields and the Post button.
        startDateText.setOnClickListener(new EmptyTextClickListener(this, button));

        startTimeText.setOnClickListener(new PollCountClickListener(this, button));

        closeDateText.setOnClickListener(new CloseDateClickListener(this, button));

        closeTimeText.setOnClickListener(new CloseTimeClickListener(this, button));

    }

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
    View option8ActiveView;
    View option10InactiveView;
    View option10ActiveView;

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
                    option1InactiveView.setVisibility(View.GONE);
                    option1ActiveView.setVisibility(View.VISIBLE);
                    view = option1ActiveView;
                } else {
                    option1InactiveView.setVisibility(View.VISIBLE);
                    option1ActiveView.setVisibility(View.GONE);
                    view = option1InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                return;
            case R.id.etPollOption10:
                // Unlike the other cases, animatedView starts as the inactive view and is only reassigned
                // on gaining focus, so on focus loss the animation runs on the inactive view that
                // was just made visible.
                View animatedView = option10InactiveView;
                if (hasFocus) {
                    animatedView.setVisibility(View.GONE);
                    option10ActiveView.setVisibility(View.VISIBLE);
                    animatedView = option10ActiveView;
                } else {
                    animatedView.setVisibility(View.VISIBLE);
                    option10ActiveView.setVisibility(View.GONE);
                }
                animatedView.startAnimation(this.focusAnimation);
                return;
            case R.id.etPollOption2:
                if (hasFocus) {
                    option2InactiveView.setVisibility(View.GONE);
                    option2ActiveView.setVisibility(View.VISIBLE);
                    view = option2ActiveView;
                } else {
                    option2InactiveView.setVisibility(View.VISIBLE);
                    option2ActiveView.setVisibility(View.GONE);
                    view = option2InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                // Shown on both focus gain and loss, so once option 2 has been touched its layout
                // stays visible.
                this.option2Layout.setVisibility(View.VISIBLE);
                return;
            case R.id.etPollOption3:
                if (hasFocus) {
                    option3InactiveView.setVisibility(View.GONE);
                    option3ActiveView.setVisibility(View.VISIBLE);
                    view = option3ActiveView;
                } else {
                    option3InactiveView.setVisibility(View.VISIBLE);
                    option3ActiveView.setVisibility(View.GONE);
                    view = option3InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option3Layout.setVisibility(View.VISIBLE);
                return;
            case R.id.etPollOption4:
                if (hasFocus) {
                    option4InactiveView.setVisibility(View.GONE);
                    option4ActiveView.setVisibility(View.VISIBLE);
                    view = option4ActiveView;
                } else {
                    option4InactiveView.setVisibility(View.VISIBLE);
                    option4ActiveView.setVisibility(View.GONE);
                    view = option4InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option4Layout.setVisibility(View.VISIBLE);
                return;
            case R.id.etPollOption5:
                if (hasFocus) {
                    option5InactiveView.setVisibility(View.GONE);
                    option5ActiveView.setVisibility(View.VISIBLE);
                    view = option5ActiveView;
                } else {
                    option5InactiveView.setVisibility(View.VISIBLE);
                    option5ActiveView.setVisibility(View.GONE);
                    view = option5InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option5Layout.setVisibility(View.VISIBLE);
                return;
            case R.id.etPollOption6:
                if (hasFocus) {
                    option6InactiveView.setVisibility(View.GONE);
                    option6ActiveView.setVisibility(View.VISIBLE);
                    view = option6ActiveView;
                } else {
                    option6InactiveView.setVisibility(View.VISIBLE);
                    option6ActiveView.setVisibility(View.GONE);
                    view = option6InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option6Layout.setVisibility(View.VISIBLE);
                return;
            case R.id.etPollOption7:
                if (hasFocus) {
                    option7InactiveView.setVisibility(View.GONE);
                    option7ActiveView.setVisibility(View.VISIBLE);
                    view = option7ActiveView;
                } else {
                    option7InactiveView.setVisibility(View.VISIBLE);
                    option7ActiveView.setVisibility(View.GONE);
                    view = option7InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option7Layout.setVisibility(View.VISIBLE);
                return;
            case R.id.etPollOption8:
                if (hasFocus) {
                    option8InactiveView.setVisibility(View.GONE);
                    option8ActiveView.setVisibility(View.VISIBLE);
                    view = option8ActiveView;
                } else {
                    option8InactiveView.setVisibility(View.VISIBLE);
                    option8ActiveView.setVisibility(View.GONE);
                    view = option8InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option8Layout.setVisibility(View.VISIBLE);
                return;
            case R.id.etPollOption9:
                if (hasFocus) {
                    option9InactiveView.setVisibility(View.GONE);
                    option9ActiveView.setVisibility(View.VISIBLE);
                    view = option9ActiveView;
                } else {
                    option9InactiveView.setVisibility(View.VISIBLE);
                    option9ActiveView.setVisibility(View.GONE);
                    view = option9InactiveView;
                }
                view.startAnimation(this.focusAnimation);
                this.option9Layout.setVisibility(View.VISIBLE);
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
            // list throws, and the catch below lowers the counter again when the feed was not
            // inserted.
            if (this.feeds == null) {
                this.feeds = new ArrayList<>();
            }
            this.feeds.add(this.lastAnimatedPosition, feed);

            // The all-feeds screen is told about every insert, regardless of this adapter's feed
            // type.
            if (FeedFragment2.feedsLoadListener != null) {
                FeedFragment2.feedsLoadListener.onFeedsUpdated(this.lastAnimatedPosition, "YES", this.feeds);
            }
            int i = 0;
            if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                while (i < TabPagerFragment.customFeeds.size()) {
                    // Custom feeds are notified only when their feedType equals this adapter's
                    // feedType exactly and they have a listener; entries with a null feedType are
                    // skipped.
                    if (!(TabPagerFragment.customFeeds.get(i).tabName == null || !this.feedType.equals(TabPagerFragment.customFeeds.get(i).tabName) || TabPagerFragment.customFeeds.get(i).refreshListener == null)) {

                        TabPagerFragment.customFeeds.get(i).refreshListener.onFeedsUpdated(this.lastAnimatedPosition, "YES", this.feeds);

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
                    if (this.feedType.equals("PHOTO") && PhotoEventFeedFragment.feedsLoadListener != null) {
                        PhotoEventFeedFragment.feedsLoadListener.onFeedsUpdated(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("VIDEO")) {
                    if (this.feedType.equals("VIDEO") && VideoFeedFragment.uploadListener != null) {
                        VideoFeedFragment.uploadListener.onFeedsUpdated(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("POLLS")) {
                    if (this.feedType.equals("POLLS") && FeedFragment.feedsLoadListener != null) {
                        FeedFragment.feedsLoadListener.onFeedsUpdated(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("INTRO")) {
                    if (this.feedType.equals("INTRO") && IntroFeedFragment.feedsLoadInstance != null) {
                        IntroFeedFragment.feedsLoadInstance.onFeedsUpdated(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("LINKS")) {
                    if (this.feedType.equals("LINKS") && LinksFeedFragment.feedsLoadListener != null) {
                        LinksFeedFragment.feedsLoadListener.onFeedsUpdated(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("DISCUSSION")) {
                    if (this.feedType.equals("DISCUSSION") && FeedFragment2.feedsLoadListener != null) {
                        FeedFragment2.feedsLoadListener.onFeedsUpdated(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
                if (feed.getFeedType().equalsIgnoreCase("SELFIE")) {
                    if (this.feedType.equals("SELFIE") && !(SelfieEventFeedFragment.feedUploadListener == null)) {
                        SelfieEventFeedFragment.feedUploadListener.onFeedsUpdated(this.lastAnimatedPosition, "YES", this.feeds);
                    }
                }
            }

            notifyItemInserted(this.lastAnimatedPosition);
        } catch (Exception e) {
            System.out.println("Exception in upload == " + e.getMessage());
            if (this.feeds.size() <= this.lastAnimatedPosition || this.feeds.get(this.lastAnimatedPosition) != feed) {
                this.lastAnimatedPosition--;
            }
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
        private String pollType;
        private String pollId;
        private String optionId;
        private Feed feed;
        private List<PollResult> pollResults;
        /**
         * Index of the feed in the list, passed unchanged to every update listener.
         */
        private int position;

        public PollSubmitTask(String pollType, String pollId, String optionId, Feed feed, int position) {

            this.pollType = pollType;
            this.pollId = pollId;
            this.optionId = optionId;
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

            String vote = FeedAdapter.this.sendPollVote(pollType, pollId, optionId);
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
                                if (dataObject.has(this.feed.getOption().get(o).getId())) {
                                    PollResult result = new PollResult();
                                    result.setId(this.feed.getOption().get(o).getId());
                                    result.setValue(dataObject.getString(this.feed.getOption().get(o).getId()));
                                    results.add(result);
                                }
                            }
                            // The results are kept here, and onPostExecute puts them on the
                            // feed on the UI thread before passing that feed to the listeners.
                            this.pollResults = results;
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
                if (this.pollResults != null) {
                    this.feed.setPollResult(this.pollResults);
                }
                if (!status.equalsIgnoreCase("200")) {
                    return;
                }
                // The polls fragment is notified only when this adapter shows polls, while the
                // all-feeds screen is always notified.
                if (FeedAdapter.this.feedType.equalsIgnoreCase("POLLS") && FeedFragment.feedUpdateListener != null) {
                    FeedFragment.feedUpdateListener.onFeedUpdated(this.position, this.feed);
                }
                if (FeedFragment2.feedUpdateListener != null) {
                    FeedFragment2.feedUpdateListener.onFeedUpdated(this.position, this.feed);
                }
                // Refresh the custom feed fragments
                System.out.println("Caption contains = "+this.pollQuestion);
                if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                    for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {

                        if (!(TabPagerFragment.customFeeds.get(i).notifyListener == null || this.pollQuestion == null)) {
                            // A custom feed is updated when its filterType is "ADMIN" or matches
                            // the feed's type ignoring case; otherwise it falls back to checking
                            // whether its keyword appears in the poll question.
                            if (TabPagerFragment.customFeeds.get(i).selectedFeed != null && (TabPagerFragment.customFeeds.get(i).selectedFeed.equalsIgnoreCase("ADMIN") || !TabPagerFragment.customFeeds.get(i).selectedFeed.isEmpty() && !this.feedTypeName.isEmpty() && TabPagerFragment.customFeeds.get(i).selectedFeed.equalsIgnoreCase(this.feedTypeName))) {



                                TabPagerFragment.customFeeds.get(i).notifyListener.onFeedUpdated(this.position, this.feed);
                            } else if (!(TabPagerFragment.customFeeds.get(i).feedValue == null || this.pollQuestion.isEmpty() || !this.pollQuestion.contains(TabPagerFragment.customFeeds.get(i).feedValue))) {


                                TabPagerFragment.customFeeds.get(i).notifyListener.onFeedUpdated(this.position, this.feed);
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

    /*
     * Caches the child views of each row in a RecyclerView feed, with one holder class serving every
     * row kind. The integer view type passed when a holder is built picks which child views are looked
     * up with findViewById and kept in fields. The types are: 0, a composer row; 1, a row with a
     * question, a RadioGroup and a checkbox container; 2, a photo row with a ViewPager; 3, a
     * caption-and-offering row; 4, a link-preview row; 5, a bottom loader; and 7, a row with a
     * WebView. A field not looked up for the built type stays null for that holder's lifetime, so
     * binding code must read only the fields its type fills. The upload-status views are public, so
     * code outside the holder can reach them directly.
     */
    /**
     * Every row, whatever its type, uses the single PollViewHolder class. Implementing
     * View.OnFocusChangeListener lets an adapter instance be registered as the focus listener of views
     * it binds.
     */

    /**
     * As a non-static inner class, each holder keeps an implicit reference to the FeedAdapter that
     * created it, so it can only be constructed through an adapter instance. Its fields are the
     * union of the views of all row types, and any one holder fills only a subset of them.
     */
    public class PollViewHolder extends RecyclerView.ViewHolder {
        private TextView pollStatusText;
        private TextView tellUsText;
        private TextView viewAllText;
        private TextView nameLabel;
        /**
         * The seven public upload-status views (statusText, retryText, uploadProgressBar,
         * cancelIcon, doneIcon, retryLayout, uploadProgressLayout) are looked up from the same ids
         * in types 1, 2, 3, 4 and 7. They are null in type 0 and type 5 holders.
         */
        public TextView statusText;
        public TextView retryText;
        private TextView offeringLookingForText;
        private TextView offeringLookingForButton;
        private TextView peopleLikedText;
        private TextView expandText;
        /**
         * The link-preview texts are set only by type 4, as are cardLink and linkIcon.
         */
        private TextView linkDescText, linkTitleText, linkUrlText;
        private CardView cardCreatePost, cardLink;
        private LinearLayout createPostLayout, imageBackground, topRowLayout,topRowLayoutAlt;
        private ImageView createPollIcon, introduceIcon, videoUploadIcon, imageUploadIcon;
        /**
         * profileImage comes from R.id.profileImage and is filled only for type 0. profileAvatar
         * comes from R.id.ivProfileImage and is filled for types 1, 2, 3, 4 and 7, so the two are
         * never both non-null on one holder.
         */
        private CircularImageView profileImage, profileAvatar;
        private View divider;
        private LinearLayout profileInfoLayout;
        private TextView nameText;
        private TextView organizationText;
        private TextView timeText;
        private RelativeLayout cardPollMain;
        private TextView pollQuestionText;
        private TextView voteCountText;
        private RelativeLayout pollMainLayout;
        private RadioGroup pollRadioGroup;
        private LinearLayout checkBoxLayout;
        private ImageView playIcon, lastCircleDot, offeringLookingForIcon , linkIcon;
        private LinearLayout  bottomRowLayout, photoCardLayout, introLayout, commentLayout, interestOfferingLayout, linkMainLayout;
        private TextView captionText, imageCountText, likeCountText, commentCountText;
        private ImageView likeIcon;
        private LinearLayout likeLayout;
        /**
         * Filled from R.id.progressBar in types 2, 4 and 7 only.
         */
        private TwoLevelCircularProgressBar circularProgress;
        private ImageView photoCardImage;
        public ImageView cancelIcon, doneIcon;
        private RelativeLayout textImageLayout;
        private ViewPager photoPager;
        private ScrollingPagerIndicator pagerIndicator;
        /**
         * loaderProgressBar reads the same R.id.progressBar id as circularProgress but is filled
         * only in type 5. webviewProgress uses its own id and exists only in type 7.
         */
        private ProgressBar loaderProgressBar, webviewProgress;
        public ProgressBar uploadProgressBar;
        private RelativeLayout videoLayout, peopleLikedLayout;
        public RelativeLayout retryLayout, uploadProgressLayout;
        private WebView videoWebView;
        private LinearLayout bottomLoaderLayout;

        /**
         * viewType must equal the value used to choose the layout inflated into itemView. If it
         * does not, ids missing from that layout leave fields null. A cast also fails with
         * ClassCastException if an id names a widget of a different class than the one cast to
         * here.
         */
        public PollViewHolder(View itemView, int viewType) {
            // Java requires super first. RecyclerView.ViewHolder keeps itemView, and every lookup
            // below searches that view's subtree.
            super(itemView);

            // The chain runs at most one branch. Type 6 and any other unmatched number run none,
            // which leaves every view field null and the holder only usable through itemView.
            if (viewType == 0) {
                // The type 0 composer row has a profile image, four action icons and a prompt
                // text. It has no like, comment or upload-status views.
                cardCreatePost = (CardView) itemView.findViewById(R.id.cardCreatePost);
                profileImage = (CircularImageView) itemView.findViewById(R.id.profileImage);
                createPollIcon = (ImageView) itemView.findViewById(R.id.ivCreatePoll);
                introduceIcon = (ImageView) itemView.findViewById(R.id.ivIntroduce);
                videoUploadIcon = (ImageView) itemView.findViewById(R.id.ivVideoUpload);
                imageUploadIcon = (ImageView) itemView.findViewById(R.id.ivImageUpload);
                tellUsText = (TextView) itemView.findViewById(R.id.txtTellUs);

                // The two layouts wrap the prompt area and the icon background. They are looked up
                // so click handling or styling can be attached to them during binding.
                imageBackground = (LinearLayout) itemView.findViewById(R.id.linearImageBG);
                createPostLayout = (LinearLayout) itemView.findViewById(R.id.linearCreatePost);
            } else if (viewType == 1 ) {
                // Type 1 also fills pollStatusText and voteCountText, which no other type sets. It
                // does not look up caption or expand texts, so those stay null here.
                divider = (View) itemView.findViewById(R.id.divider);
                profileAvatar = (CircularImageView) itemView.findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                pollStatusText = (TextView) itemView.findViewById(R.id.tvPollStatus);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                topRowLayout = (LinearLayout) itemView.findViewById(R.id.linearTopRow);

                topRowLayoutAlt = (LinearLayout) itemView.findViewById(R.id.linearTopRow);
                cardPollMain = (RelativeLayout) itemView.findViewById(R.id.layoutPoll);
                pollMainLayout = (RelativeLayout) itemView.findViewById(R.id.relPollMain);
                pollQuestionText = (TextView) itemView.findViewById(R.id.tvPollQuestion);
                likeIcon =  (ImageView) itemView.findViewById(R.id.ivLike);
                likeLayout =  (LinearLayout) itemView.findViewById(R.id.linearLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                voteCountText = (TextView) itemView.findViewById(R.id.txtVoteCountWithTime);
                // Both the RadioGroup and the checkbox container are cached. Which of them gets
                // populated or shown is left to the binding code; the constructor only stores the
                // references.
                pollRadioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroupPoll);
                checkBoxLayout = (LinearLayout) itemView.findViewById(R.id.linearCheckBox);
                // This starts the upload-status block shared with types 2, 3, 4 and 7. Keeping the
                // same ids across those layouts is what lets outside code drive these views
                // without checking the type.
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
            } else if (viewType == 2) {
                // Type 2 is the only type that fills photoPager, pagerIndicator and
                // imageCountText. It also fills photoCardImage and playIcon, which it shares with
                // type 7.
                bottomRowLayout = (LinearLayout)itemView. findViewById(R.id.linearBottomRow);
                photoCardLayout = (LinearLayout) itemView.findViewById(R.id.linearPhotoCard);
                profileAvatar = (CircularImageView) itemView.findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                captionText = (TextView) itemView.findViewById(R.id.txtCaption);
                photoCardImage = (ImageView) itemView.findViewById(R.id.ivPhotoCard);
                playIcon = (ImageView) itemView.findViewById(R.id.ivPlay);
                textImageLayout = (RelativeLayout) itemView.findViewById(R.id.relTextImageMain);
                expandText = (TextView) itemView.findViewById(R.id.txtExpandText);
                // The same R.id.progressBar id is read in type 5 as a plain ProgressBar. Here the
                // view under that id must be a TwoLevelCircularProgressBar for the cast to
                // succeed.
                circularProgress = (TwoLevelCircularProgressBar) itemView.findViewById(R.id.progressBar);
                likeIcon =  (ImageView) itemView.findViewById(R.id.ivLike);
                likeLayout =  (LinearLayout) itemView.findViewById(R.id.linearLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
                // The indicator and the count text sit beside the pager. Binding code that sets
                // the pager's adapter can attach the indicator to it and fill the count text.
                photoPager = (ViewPager) itemView.findViewById(R.id.viewPagerPhoto);
                pagerIndicator = (ScrollingPagerIndicator) itemView.findViewById(R.id.indicator);
                imageCountText = (TextView) itemView.findViewById(R.id.txtNumOfImage);

            }  else if (viewType == 3) {
                // Type 3 alone fills lastCircleDot, nameLabel, viewAllText, introLayout, the
                // offering views and the people-liked views. It looks up likeIcon but not
                // likeLayout or circularProgress, so for this type those two fields stay null.
                lastCircleDot = (ImageView) itemView.findViewById(R.id.ivCircleDotLast);
                bottomRowLayout = (LinearLayout)itemView. findViewById(R.id.linearBottomRow);
                profileAvatar = (CircularImageView)itemView. findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                nameLabel = (TextView) itemView.findViewById(R.id.tvName);
                viewAllText = (TextView) itemView.findViewById(R.id.txtViewAll);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                introLayout = (LinearLayout) itemView.findViewById(R.id.linIntro);
                expandText = (TextView) itemView.findViewById(R.id.txtExpandText);
                captionText = (TextView) itemView.findViewById(R.id.txtCaption);
                // The offering text, its icon and its button-styled TextView come from three
                // separate ids. Each can therefore be set or hidden on its own.
                offeringLookingForText = (TextView) itemView.findViewById(R.id.txtOfferingLookingFor);
                offeringLookingForIcon =  (ImageView) itemView.findViewById(R.id.ivOfferingLookingFor);
                offeringLookingForButton = (TextView) itemView.findViewById(R.id.btnOfferingLookingFor);
                // peopleLikedText and peopleLikedLayout exist only in this type's layout. Any
                // other type leaves them null.
                peopleLikedText = (TextView) itemView.findViewById(R.id.txtPeopleLiked);
                peopleLikedLayout = (RelativeLayout) itemView.findViewById(R.id.relPeopleLiked);
                interestOfferingLayout = (LinearLayout) itemView.findViewById(R.id.linInterestOfferingMain);
                likeIcon =  (ImageView) itemView.findViewById(R.id.ivLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
            }  else if (viewType == 4) {
                // Type 4 shares the profile, caption and expand views with types 2, 3 and 7, and
                // adds the link card views that only it fills.
                bottomRowLayout = (LinearLayout)itemView. findViewById(R.id.linearBottomRow);
                profileAvatar = (CircularImageView)itemView. findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                expandText = (TextView) itemView.findViewById(R.id.txtExpandText);
                captionText = (TextView) itemView.findViewById(R.id.txtCaption);
                cardLink = (CardView)itemView. findViewById(R.id.cardLink);
                linkIcon = (ImageView) itemView.findViewById(R.id.ivLink);
                linkDescText = (TextView) itemView.findViewById(R.id.txtDesc);
                linkTitleText = (TextView) itemView.findViewById(R.id.txtTitle);
                linkUrlText = (TextView) itemView.findViewById(R.id.txtUrl);
                circularProgress = (TwoLevelCircularProgressBar) itemView.findViewById(R.id.progressBar);
                likeIcon =  (ImageView) itemView.findViewById(R.id.ivLike);
                likeLayout =  (LinearLayout) itemView.findViewById(R.id.linearLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
                // linkMainLayout is looked up separately from cardLink, so the outer link area and
                // the inner card are distinct references.
                linkMainLayout = (LinearLayout)itemView. findViewById(R.id.linLinkMain);
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
            } else if (viewType == 5) {
                // Type 5 fills only these two views. Because the same id is cast to ProgressBar
                // here, the type 5 layout must hold a ProgressBar, or a subclass, under
                // R.id.progressBar.
                loaderProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                bottomLoaderLayout = (LinearLayout) itemView.findViewById(R.id.linBottomLoader);
            } else if (viewType == 7) {
                // Type 7 combines the image-and-play views of type 2 with a WebView, its container
                // and a separate webviewProgress. It has no pager, indicator or image count.
                bottomRowLayout = (LinearLayout) itemView.findViewById(R.id.linearBottomRow);
                webviewProgress =(ProgressBar) itemView.findViewById(R.id.webviewProgress);
                profileAvatar = (CircularImageView) itemView.findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                expandText = (TextView) itemView.findViewById(R.id.txtExpandText);
                captionText = (TextView) itemView.findViewById(R.id.txtCaption);
                photoCardImage = (ImageView) itemView.findViewById(R.id.ivPhotoCard);
                playIcon = (ImageView) itemView.findViewById(R.id.ivPlay);
                // videoWebView and videoLayout are filled only here. photoCardImage and playIcon
                // are also set, so binding code can switch between the image and the WebView
                // inside the same row.
                videoWebView = (WebView) itemView.findViewById(R.id.wvVideo);
                videoLayout = (RelativeLayout) itemView.findViewById(R.id.relVideoMain);
                circularProgress = (TwoLevelCircularProgressBar) itemView.findViewById(R.id.progressBar);
                likeIcon = (ImageView) itemView.findViewById(R.id.ivLike);
                likeLayout = (LinearLayout) itemView.findViewById(R.id.linearLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
            }
            // Every card type opens its post from its body and its card frame.
            textImageLayout = (RelativeLayout) itemView.findViewById(R.id.relTextImageMain);
            photoCardLayout = (LinearLayout) itemView.findViewById(R.id.linearPhotoCard);
        }

    }
}
