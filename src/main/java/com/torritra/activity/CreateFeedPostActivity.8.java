/*
 * Builds and runs a full-screen poll composer dialog on top of this activity, then queues the
 * finished poll for upload and closes the activity. showCreatePollDialog binds the dialog's views
 * and fills the author header from stored preferences. It also attaches watchers that keep shared
 * state current: hasPostText for the question, pollOptionTexts for the ten option fields, the
 * start and close flags, and the parallel mention lists. Every watcher re-runs the same seven-part
 * test to decide whether the Post button is enabled. On Post, mentions in the question are
 * rewritten into id tokens, the start and close times are parsed and checked, the options become a
 * JSON array, and the poll is saved through feedPostSubmitter and shown as an uploading item in
 * the feed tab that matches mFeedType.
 */
package com.torritra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.adapter.SuggestionAdapter;
import com.torritra.api.ApiClient;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.AllFeedFragment;
import com.torritra.fragment.feed.FeedFragment2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.PostStorage;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listener.FeedActionListener3;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;

/**
 * The dialog's anonymous listeners do not pass values to each other; they read and write the
 * fields below instead. Because one listener reads flags and lists that another listener writes,
 * the order in which the user edits fields decides the Post button's state. This activity is also
 * registered as the focus listener of the ten option fields.
 */
public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnFocusChangeListener, TextWatcher, FeedActionListener3 {

    private View mOption2InactiveView;
    private View mOption2ActiveView;
    private FrameLayout mImagePreviewLayout;
    private View mOption3InactiveView;
    private View mOption3ActiveView;
    private View mOption4InactiveView;
    private LinearLayout mPictureOptionLayout;
    private View mOption4ActiveView;
    private LinearLayout mBottomLayout1;
    private View mOption5InactiveView;
    private ImageView mPollIcon;
    private View mOption5ActiveView;
    private View mOption6InactiveView;
    private View mOption6ActiveView;
    /**
     * Reset to false on every question edit, including the edit that leaves the text empty.
     */
    private boolean hashTagSearchActive;
    private View mOption7InactiveView;
    /**
     * Cleared together with isMultiImage whenever the question text changes.
     */
    private boolean mIsMediaSubmittable;
    private View mOption7ActiveView;
    private View mOption8InactiveView;
    private View mOption8ActiveView;
    private View mOption9InactiveView;
    private ImageView mDiscussionIcon;
    private View mOption9ActiveView;
    Button mSendButton;
    private View mOption10InactiveView;
    Button mCancelButton;
    private View mOption10ActiveView;
    private RelativeLayout mOption2Layout;
    private AppCompatCheckBox mImmediatelyCheckBox;
    private RelativeLayout mOption3Layout;
    private AppCompatCheckBox mOtherCheckBox;
    private RelativeLayout mOption4Layout;
    private AppCompatCheckBox mMultipleCheckBox;
    private RelativeLayout mOption5Layout;
    private RelativeLayout mOption6Layout;
    private RelativeLayout mOption7Layout;
    private RelativeLayout mOption8Layout;
    private TextInputLayout mDescriptionInputLayout1;
    private RelativeLayout mOption9Layout;
    /**
     * Id of the poll queued on Post, built from the current time. The same value is passed to
     * savePendingPost and to the uploading-feed listener, so both refer to one post.
     */
    String mPendingPostId;
    private TextInputLayout mDescriptionInputLayout2;
    private RelativeLayout mOption10Layout;
    private TextInputLayout mDescriptionInputLayout3;
    private Context context;
    private TextInputLayout mDescriptionInputLayout4;
    private Toolbar toolbar_dialog;
    /**
     * Used as the context for every Glide request in the dialog header, so it must be assigned
     * before showCreatePollDialog runs.
     */
    Activity activity;
    private TextInputLayout mDescriptionInputLayout5;
    private ImageView mAttachIcon;
    private TextInputLayout mDescriptionInputLayout6;
    private Uri mediaUri;
    private TextInputLayout mDescriptionInputLayout7;
    private FrameLayout mPhotoPreviewLayout;
    /**
     * Played on whichever question underline becomes visible when the question's focus changes.
     */
    private Animation animation;
    private TextInputLayout mDescriptionInputLayout8;
    /**
     * Receives the queued poll through savePendingPost. It must be set before Post is pressed,
     * because the click handler calls it without a null check.
     */
    private PostStorage feedPostSubmitter;
    private TextInputLayout mDescriptionInputLayout9;
    private TextView mCounterText;
    private TextInputLayout mDescriptionInputLayout10;
    private EditText mPollOption1EditText;
    /**
     * Recreated each time the poll dialog opens. It supplies the preferences, colors, fonts and
     * text helpers that every listener below uses.
     */
    GeneralHelper generalHelper;
    private EditText mPollOption2EditText;
    String mPendingText;
    /**
     * Status bar color string applied on API 21 and up. It must be parsable by Color.parseColor,
     * which throws IllegalArgumentException otherwise.
     */
    private String mStatusBarColor;
    private EditText mPollOption3EditText;
    private EditText mPollOption4EditText;
    private EditText mPollOption5EditText;
    private EditText mPollOption6EditText;
    private LinearLayout mImmediatelyLayout;
    private EditText mPollOption7EditText;
    TextView tvStartDatePoll;
    private EditText mPollOption8EditText;
    TextView tvStartTimePoll;
    private EditText mPollOption9EditText;
    TextView tvCloseDatePoll;
    private EditText mPollOption10EditText;
    TextView tvCloseTimePoll;
    /**
     * The poll question input. It carries hashtag suggestions and @ mentions.
     */
    private HashTagAutoCompleteTextView mTagsEditText;
    /**
     * Hashtag suggestion adapter. It may still be null when the dialog opens, and it is rebuilt
     * whenever the question text ends in '#'.
     */
    private SuggestionAdapter hashTagAdapter;
    private FrameLayout mLinkPreviewLayout;
    private TextView mTitleText;
    private View mQuestionInactiveView;
    private ImageView mClearTagsIcon;
    private ImageView mUserProfileImage;
    private View mQuestionActiveView;
    private ImageView mFakeAttachIcon;
    private LinearLayout mBottomLayout2;
    private View mOption1InactiveView;
    private LinearLayout mActionLayout;
    private View mOption1ActiveView;
    private TextView mLinkDescriptionText;
    /**
     * Filled-in poll options keyed by slot number as a string, "1" to "10". A key is present only
     * while its field holds non-blank text after tag stripping, so size() equals the number of
     * usable options and must reach 2 before Post is enabled.
     */
    HashMap<String, String> pollOptionTexts = new HashMap<>();
    private boolean isMultiImage = false;
    /**
     * Starts as DISCUSSION and becomes POLLS when a valid poll is posted. The value also helps
     * choose which feed listener receives the uploading item.
     */
    private String mPostType = "DISCUSSION";
    /**
     * Feed tab in which the new post should appear. It is compared exactly against POLLS, and
     * against custom tab names ignoring case.
     */
    private String mFeedType = "";
    /**
     * Question text restored into the dialog when it opens.
     */
    private String mDraftPostText = "";
    private boolean mCanRetryRequest = true;
    private boolean mIsReSubmission = false;
    private boolean mHasLink = false;
    private String mLinkUrl = "";
    private String mVideoLink = "";
    /**
     * True while the question holds non-blank text; one of the seven conditions for enabling Post.
     */
    boolean hasPostText = false;
    /**
     * The start date, time and validity flags are true by default and whenever 'immediately' is
     * checked. They become false when the user unchecks it to schedule the start.
     */
    boolean isStartDateSet = false;
    boolean isStartTimeSet = false;
    boolean isStartValid = false;
    /**
     * Close date and time flags; both must be true for Post to be enabled, and
     * showCreatePollDialog leaves them as they are.
     */
    boolean isCloseDateSet = false;
    boolean isCloseTimeSet = false;
    /**
     * Raw start and end date and time strings passed to parseDateTime when a scheduled poll is
     * validated. The start pair is cleared each time the dialog opens; the end pair is not.
     */
    String str_date = "";
    String str_time = "";
    String str_end_date = "";
    String str_end_time = "";
    /**
     * Candidate hashtags handed to a new SuggestionAdapter when the question ends in '#'.
     */
    private ArrayList<String> hashTags = new ArrayList<>();
    /**
     * Page index passed to searchUserTags for mention lookups.
     */
    private int mCurrentPage = 0;
    /**
     * Hashtags extracted from the final caption on Post; cleared and refilled on each press.
     */
    private ArrayList<String> hashTags2 = new ArrayList<>();
    /**
     * Server ids of mentioned users, aligned by index with mentionKeys and mentionNames.
     */
    private ArrayList<String> mentionIds = new ArrayList<>();
    /**
     * Ids of users whose mention key was found in the caption on Post, stored without duplicates
     * and passed to the feed listeners with the uploading item.
     */
    private ArrayList<String> taggedUserIds = new ArrayList<>();
    private String mCurrentSuggestionText = "";
    /**
     * mentionKeys, mentionNames and mentionIds are parallel lists: index i of each describes the
     * same mention. They must grow and shrink together, or the Post handler pairs a key with the
     * wrong name or id, or reads past the end of a shorter list.
     */
    private ArrayList<String> mentionKeys = new ArrayList<>();
    private ArrayList<String> mentionNames = new ArrayList<>();
    private AsyncTask mAsyncTask = null;

    /**
     * Chrome client that restores the window when a page leaves full-screen video. It expects
     * customView, customViewCallback, originalOrientation and originalUiVisibility to have been
     * filled while the custom view was shown.
     */
    public class CustomViewWebChromeClient extends WebChromeClient {
        private View customView;
        private WebChromeClient.CustomViewCallback customViewCallback;
        private int originalOrientation;
        private int originalUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded from the app resources on every call; WebView shows this bitmap in place of
            // a video frame before playback starts.
            return BitmapFactory.decodeResource(CreateFeedPostActivity.this.getApplicationContext().getResources(),
                    R.drawable.vid_ic_back_white);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            // Dropping the reference lets the removed view be collected and marks that no custom
            // view is showing.
            customView = null;
            // The saved system UI flags and orientation are restored before WebView is told that
            // the view is gone.
            getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            setRequestedOrientation(originalOrientation);
            // The callback is cleared after use, so it must be set again before the next hide.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Only delegates to the base class; this client does not display progress.
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * Web client that keeps the WebView hidden behind a progress bar until a page finishes
     * loading.
     */
    class ProgressWebViewClient extends WebViewClient {
        ProgressBar progressBar;
        WebView webView;

        ProgressWebViewClient(ProgressBar progressBar, WebView webView, String url) {
            this.progressBar = progressBar;
            this.webView = webView;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ProgressBar bar = progressBar;
            // The progress bar may be null, in which case only the WebView is revealed. webView
            // itself is not checked, so it must be non-null.
            if (bar != null) {
                bar.setVisibility(View.GONE);
            }
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default behavior, which lets the WebView load the link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Opens the poll composer as a themed full-screen Dialog and wires every control in it. The
     * views belong to the dialog, but their references are stored in activity fields so the
     * listeners can reach them. Nothing is sent until the Post handler runs, and that handler also
     * finishes the activity.
     */
    public void showCreatePollDialog() {
        // Stays empty unless a profile image preference exists, which decides the avatar branch
        // below.
        String imageUrl = "";
        // Cleared so that a scheduled-start check during this opening does not reuse a start
        // picked in an earlier dialog.
        str_time = "";
        str_date = "";

        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout_create_poll);
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        // A new map for each opening, so options typed in a dismissed dialog do not count toward
        // the two required.
        pollOptionTexts = new HashMap<>();

        toolbar_dialog = dialog.findViewById(R.id.toolbar_create_poll);
        // The theme color is read from preferences many times below. Each Color.parseColor call
        // throws IllegalArgumentException if the stored value is not a color string.
        generalHelper = new GeneralHelper(getApplicationContext());
        String color = generalHelper.getPref(Utility.THEME_COLOR);
        toolbar_dialog.setBackgroundColor(Color.parseColor(color));
        mTitleText = dialog.findViewById(R.id.tvUserNamePoll);
        mUserProfileImage = dialog.findViewById(R.id.ivUserProfilePoll);
        mPictureOptionLayout = dialog.findViewById(R.id.linearImageBGPoll);
        ((GradientDrawable) mPictureOptionLayout.getBackground())
                .setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        // The display name joins the first and last name preferences. With only a last name the
        // result starts with a space, which the trim calls below remove before the initial is
        // taken.
        String userName = "";
        if (!generalHelper.getPref(Utility.FIRST_NAME).isEmpty()) {
            userName = generalHelper.getPref(Utility.FIRST_NAME);
        }
        if (!generalHelper.getPref(Utility.LAST_NAME).isEmpty()) {
            userName = userName + " " + generalHelper.getPref(Utility.LAST_NAME);
        }

        // The name is interpreted as HTML, so entities in stored names render as characters.
        mTitleText.setText(Html.fromHtml(userName));
        String alphabetUrl;
        // The first non-space character is used, upper-cased, as the avatar letter when
        // startsWithLetter accepts it. A name made only of spaces, or one that fails that check,
        // requests the letter-less variant.
        if (!userName.trim().equals("") && GeneralHelper.startsWithLetter("" + userName.trim().charAt(0))) {
            alphabetUrl = GeneralHelper.getAlphabetImageUrl(ApiClient.BASE_URL,
                    ("" + userName.trim().charAt(0)).toUpperCase(), true);
        } else {
            alphabetUrl = GeneralHelper.getAlphabetImageUrl(ApiClient.BASE_URL, "", false);
        }
        // The profile thumbnail URL is BASE_URL, then the profile/thumb/ path, then the stored
        // file name.
        if (!generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            imageUrl = ApiClient.BASE_URL + "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
        }

        // When a letter URL exists, the profile image is preferred and the letter image serves as
        // its thumbnail. Only when no letter URL exists is the profile image loaded alone, and
        // with neither URL nothing is loaded.
        if (!alphabetUrl.isEmpty()) {
            RequestBuilder<Bitmap> requestBuilder;
            if (!imageUrl.isEmpty()) {
                requestBuilder = Glide.with(activity).asBitmap().load(imageUrl);
            } else {
                requestBuilder = Glide.with(activity).asBitmap().load(alphabetUrl);
            }
            // The letter avatar is shown while the profile picture loads
            requestBuilder = requestBuilder.thumbnail(Glide.with(activity).asBitmap().load(alphabetUrl));
            requestBuilder.into(mUserProfileImage);
        } else if (!imageUrl.isEmpty()) {
            Glide.with(activity).asBitmap().load(imageUrl).into(mUserProfileImage);
        }
        tvStartDatePoll = dialog.findViewById(R.id.tvStartDatePoll);
        tvStartTimePoll = dialog.findViewById(R.id.tvStartTimePoll);
        tvCloseDatePoll = dialog.findViewById(R.id.tvCloseDatePoll);
        tvCloseTimePoll = dialog.findViewById(R.id.tvCloseTimePoll);
        // The question input; all the mention and hashtag logic below runs on this field.
        mTagsEditText = dialog.findViewById(R.id.etCreatePost);

        mPollOption1EditText = dialog.findViewById(R.id.etPollOption1);
        mPollOption2EditText = dialog.findViewById(R.id.etPollOption2);
        mPollOption3EditText = dialog.findViewById(R.id.etPollOption3);
        mPollOption4EditText = dialog.findViewById(R.id.etPollOption4);
        mPollOption5EditText = dialog.findViewById(R.id.etPollOption5);
        mPollOption6EditText = dialog.findViewById(R.id.etPollOption6);
        mPollOption7EditText = dialog.findViewById(R.id.etPollOption7);
        mPollOption8EditText = dialog.findViewById(R.id.etPollOption8);
        mPollOption9EditText = dialog.findViewById(R.id.etPollOption9);
        mPollOption10EditText = dialog.findViewById(R.id.etPollOption10);

        mDescriptionInputLayout1 = dialog.findViewById(R.id.inputPollOption1);
        mDescriptionInputLayout2 = dialog.findViewById(R.id.inputPollOption2);
        mDescriptionInputLayout3 = dialog.findViewById(R.id.inputPollOption3);
        mDescriptionInputLayout4 = dialog.findViewById(R.id.inputPollOption4);
        mDescriptionInputLayout5 = dialog.findViewById(R.id.inputPollOption5);
        mDescriptionInputLayout6 = dialog.findViewById(R.id.inputPollOption6);
        mDescriptionInputLayout7 = dialog.findViewById(R.id.inputPollOption7);
        mDescriptionInputLayout8 = dialog.findViewById(R.id.inputPollOption8);
        mDescriptionInputLayout9 = dialog.findViewById(R.id.inputPollOption9);
        mDescriptionInputLayout10 = dialog.findViewById(R.id.inputPollOption10);

        // This activity is the focus listener for all ten option fields, so its onFocusChange
        // receives focus events from each of them.
        mPollOption1EditText.setOnFocusChangeListener(this);
        mPollOption2EditText.setOnFocusChangeListener(this);
        mPollOption3EditText.setOnFocusChangeListener(this);
        mPollOption4EditText.setOnFocusChangeListener(this);
        mPollOption5EditText.setOnFocusChangeListener(this);
        mPollOption6EditText.setOnFocusChangeListener(this);
        mPollOption7EditText.setOnFocusChangeListener(this);
        mPollOption8EditText.setOnFocusChangeListener(this);
        mPollOption9EditText.setOnFocusChangeListener(this);
        mPollOption10EditText.setOnFocusChangeListener(this);

        // Suggestions start after a single typed character.
        mTagsEditText.setThreshold(1);
        // The same type string is passed when the adapter is rebuilt on '#', and the two must stay
        // identical.
        mTagsEditText.setSuggestionType("hastag");

        // Only attached when an adapter remains from an earlier run; otherwise the first '#' typed
        // creates and attaches one.
        if (hashTagAdapter != null) {

            hashTagAdapter.setCursorPositionProvider(new SuggestionAdapter.CursorPositionProvider() {
                @Override
                public int getCursorPosition() {

                    // The adapter asks for the caret position when it filters, so it sees the live
                    // cursor rather than the position at setup.
                    return mTagsEditText.getSelectionStart();
                }
            });

            mTagsEditText.setAdapter(hashTagAdapter);
        }
        mTagsEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Replaces the text matched by the pattern, a '#' followed by the shortest run up
                // to the next whitespace character, with the chosen suggestion. The caret is then
                // moved to the end.
                String selectedTag = adapterView.getItemAtPosition(i).toString();
                setTextViewText(mTagsEditText, "#.*?\\s", selectedTag);
                mTagsEditText.setSelection(mTagsEditText.getText().length());
            }
        });

        mImmediatelyCheckBox = dialog.findViewById(R.id.cbImmediately);
        mMultipleCheckBox = dialog.findViewById(R.id.cbMultiple);
        mOtherCheckBox = dialog.findViewById(R.id.cbOther);
        // Single-state list that gives an enabled checkbox the theme color.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{android.R.attr.state_enabled} //enabled
                },
                new int[]{

                        Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)) //enabled
                }
        );

        // setButtonTintList exists only from API 21, so older devices keep the default checkbox
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImmediatelyCheckBox.setButtonTintList(colorStateList);

            mOtherCheckBox.setButtonTintList(colorStateList);

            mMultipleCheckBox.setButtonTintList(colorStateList);
        }

        // Row holding the start date and time pickers; hidden while 'immediately' is checked.
        mImmediatelyLayout = dialog.findViewById(R.id.linearImmediately);

        // Restores the draft before the question's text watcher is attached further down, so this
        // call neither runs that watcher nor sets hasPostText.
        mTagsEditText.setText(mDraftPostText);

        // On API 21 and up, the dialog draws its own status bar background in mStatusBarColor and
        // lays out behind the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                dialog.getWindow().setStatusBarColor(Color.parseColor(mStatusBarColor));
            }
        }
        // toolbar_title is looked up inside the dialog toolbar and given the poll title string and
        // the title font.
        toolbar_title = toolbar_dialog.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.create_poll));
        Typeface typeface = generalHelper.loadFont(Utility.TITLE_FONT);
        toolbar_title.setTypeface(typeface);

        // Each input has a pair of underline views, active and inactive, that are swapped on
        // focus. Only the question's pair is switched by a listener in this method; focus changes
        // on the option fields go to this activity instead.
        mQuestionInactiveView = dialog.findViewById(R.id.questionInactive);
        mQuestionActiveView = dialog.findViewById(R.id.questionActive);
        mOption1ActiveView = dialog.findViewById(R.id.option1Active);
        mOption1InactiveView = dialog.findViewById(R.id.option1Inactive);
        mOption2ActiveView = dialog.findViewById(R.id.option2Active);
        mOption2InactiveView = dialog.findViewById(R.id.option2Inactive);
        mOption3ActiveView = dialog.findViewById(R.id.option3Active);
        mOption3InactiveView = dialog.findViewById(R.id.option3Inactive);
        mOption4ActiveView = dialog.findViewById(R.id.option4Active);
        mOption4InactiveView = dialog.findViewById(R.id.option4Inactive);
        mOption5ActiveView = dialog.findViewById(R.id.option5Active);
        mOption5InactiveView = dialog.findViewById(R.id.option5Inactive);
        mOption6ActiveView = dialog.findViewById(R.id.option6Active);
        mOption6InactiveView = dialog.findViewById(R.id.option6Inactive);
        mOption7ActiveView = dialog.findViewById(R.id.option7Active);
        mOption7InactiveView = dialog.findViewById(R.id.option7Inactive);
        mOption8ActiveView = dialog.findViewById(R.id.option8Active);
        mOption8InactiveView = dialog.findViewById(R.id.option8Inactive);
        mOption9ActiveView = dialog.findViewById(R.id.option9Active);
        mOption9InactiveView = dialog.findViewById(R.id.option9Inactive);
        mOption10ActiveView = dialog.findViewById(R.id.option10Active);
        mOption10InactiveView = dialog.findViewById(R.id.option10Inactive);
        TextInputLayout inputQuestion = (TextInputLayout) dialog.findViewById(R.id.inputQuestion);
        mOption2Layout = dialog.findViewById(R.id.relOption2);
        mOption3Layout = dialog.findViewById(R.id.relOption3);
        mOption4Layout = dialog.findViewById(R.id.relOption4);
        mOption5Layout = dialog.findViewById(R.id.relOption5);
        mOption6Layout = dialog.findViewById(R.id.relOption6);
        mOption7Layout = dialog.findViewById(R.id.relOption7);
        mOption8Layout = dialog.findViewById(R.id.relOption8);
        mOption9Layout = dialog.findViewById(R.id.relOption9);
        mOption10Layout = dialog.findViewById(R.id.relOption10);

        // Active underlines take the theme color; inactive ones keep their layout color.
        mQuestionActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption1ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption2ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption3ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption4ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption5ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption6ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption7ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption8ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption9ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        mOption10ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // The caret colors and floating hint colors also follow the theme.
        generalHelper.setCursorColor(mTagsEditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption1EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption2EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption3EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption4EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption5EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption6EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption7EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption8EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption9EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(mPollOption10EditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputQuestion);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout1);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout2);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout3);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout4);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout5);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout6);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout7);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout8);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout9);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mDescriptionInputLayout10);

        // Exactly one of the two question underlines is visible at a time, and the newly shown one
        // runs the shared animation.
        mTagsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                View shownView;
                if (hasFocus) {
                    mQuestionInactiveView.setVisibility(View.GONE);
                    mQuestionActiveView.setVisibility(View.VISIBLE);
                    shownView = mQuestionActiveView;
                } else {
                    mQuestionInactiveView.setVisibility(View.VISIBLE);
                    mQuestionActiveView.setVisibility(View.GONE);
                    shownView = mQuestionInactiveView;
                }
                shownView.startAnimation(animation);
            }
        });

        // Post starts disabled. Only the gate checks in the listeners below enable it, and they
        // all test hasPostText, at least two entries in pollOptionTexts, and the five start and
        // close flags.
        final Button mPostButton = (Button) toolbar_dialog.findViewById(R.id.btnPost);
        mPostButton.setEnabled(false);
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caption is built from the live question text, and the mention rewrite below
                // works on it before any tag stripping.
                String caption = mTagsEditText.getText().toString();
                // Each remembered mention key is used as a regex. If it is found, every occurrence
                // of the matched text becomes a token of the form @{name:id:ID}, with '@' removed
                // from the name. For example, key '@sam', name '@Sam' and id '42' turn 'hi @sam'
                // into 'hi @{Sam:id:42}', and '42' is added to taggedUserIds once.
                for (int i = 0; i < mentionKeys.size(); i++) {
                    Pattern wordPattern = Pattern.compile(mentionKeys.get(i));
                    Matcher m = wordPattern.matcher(caption);
                    if (m.find()) {
                        System.out.println("Something with matched key -- " + m.group(0));
                        String newTaggedName = "@{" + mentionNames.get(i).replace("@", "") + ":id:" + mentionIds.get(i) + "}";
                        caption = caption.replaceAll(m.group(0), newTaggedName);
                        if (!taggedUserIds.contains(mentionIds.get(i))) {
                            taggedUserIds.add(mentionIds.get(i));
                        }
                    }
                }

                //Get hash tags from the text
                hashTags2.clear();
                // Hashtags are extracted after the mention rewrite, so the id tokens are part of
                // the scanned text. A blank caption adds none.
                if (!caption.trim().isEmpty()) {
                    hashTags2.addAll(generalHelper.extractHashtags(caption));
                }

                // Tag stripping runs last, on the trimmed caption that is actually sent.
                caption = generalHelper.stripHtmlTags(caption.trim());

                // The close moment is built as 'date time' from the two text views, in the format
                // parsed below.
                String constructParseDate = tvCloseDatePoll.getText().toString() + " " + tvCloseTimePoll.getText().toString();
                String constructDate = "";
                long startTime = 0;
                // An immediate poll starts now and builds no start string, which skips the start
                // parse below.
                if (mImmediatelyCheckBox.isChecked()) {
                    startTime = generalHelper.getCurrentTime();
                } else {
                    constructDate = tvStartDatePoll.getText().toString() + " " + tvStartTimePoll.getText().toString();
                }

                // The pattern reads the day, the month without padding, a four-digit year, and an
                // hour from 1 to 24 (kk) with minutes. Both formatters use it, but only the first
                // is moved to the preference time zone: closeTime follows that zone, while endTime
                // follows the device default.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy kk:mm");
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/M/yyyy kk:mm");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(generalHelper.getPref(Utility.TIME_ZONE)));

                long closeTime = 0;
                long endTime = 0;
                try {
                    // An empty start string means the poll starts immediately, so startTime keeps
                    // the value set above.
                    if (constructDate != null && !constructDate.equalsIgnoreCase("")) {
                        Date startDate = simpleDateFormat.parse(constructDate);
                        startTime = startDate.getTime();
                    }

                    // Both close values come from the same text. endTime, not closeTime, is the
                    // value validated and sent.
                    Date closeDate = simpleDateFormat.parse(constructParseDate);
                    Date endDate = simpleDateFormat1.parse(constructParseDate);
                    closeTime = closeDate.getTime();
                    endTime = endDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A scheduled poll must close after it starts and in the future
                boolean isValid = false;
                // && binds tighter than ||, so the condition reads as (scheduled, and end after
                // start, and end after now) or (immediate, and endTime after now). A scheduled
                // poll is judged on parseDateTime of the str_ fields, not on the values parsed
                // from the text views.
                if (!mImmediatelyCheckBox.isChecked() && parseDateTime(str_end_date, str_end_time) > parseDateTime(str_date, str_time) &&
                        parseDateTime(str_end_date, str_end_time) > generalHelper.getCurrentTime()
                        || mImmediatelyCheckBox.isChecked() && endTime > System.currentTimeMillis()) {
                    isValid = true;
                }

                if (isValid) {
                    // The post type is set only after validation, so a rejected attempt leaves it
                    // unchanged.
                    mPostType = "POLLS";
                    // Options are collected in slot order 1 to 10 and blank slots are skipped, so
                    // filling slots 1, 3 and 7 gives a three-element array with no gaps. Each
                    // value is tag-stripped and trimmed before it is tested and added.
                    JSONArray jsonOptionsArray = new JSONArray();
                    if (!generalHelper.stripHtmlTags(mPollOption1EditText.getText().toString()).trim().equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption1EditText.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(mPollOption2EditText.getText().toString().trim()).equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption2EditText.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(mPollOption3EditText.getText().toString()).trim().equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption3EditText.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(mPollOption4EditText.getText().toString()).trim().equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption4EditText.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(mPollOption5EditText.getText().toString()).trim().equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption5EditText.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(mPollOption6EditText.getText().toString()).trim().equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption6EditText.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(mPollOption7EditText.getText().toString()).trim().equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption7EditText.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(mPollOption8EditText.getText().toString()).trim().equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption8EditText.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(mPollOption9EditText.getText().toString()).trim().equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption9EditText.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(mPollOption10EditText.getText().toString()).trim().equalsIgnoreCase("")) {
                        jsonOptionsArray.put(generalHelper.stripHtmlTags(mPollOption10EditText.getText().toString()).trim());
                    }

                    // A multiple-answer poll maps to CHECK and a single-answer poll to RADIO. The
                    // 'other' checkbox maps to YES or NO.
                    String pollType = mMultipleCheckBox.isChecked() ? "CHECK" : "RADIO";
                    String otherOption = mOtherCheckBox.isChecked() ? "YES" : "NO";

                    System.out.println("Something with poll response to send poll question - " + caption + " - start time -" + startTime + " - poll end time - " + closeTime +
                            " - poll options - " + jsonOptionsArray.toString() + " - poll type - " + pollType + " - poll other - " + otherOption);

                    // Queue the poll for upload and show it in the feed
                    mPendingPostId = "" + generalHelper.getCurrentTime();
                    // The session id saved with the post is read from preferences when Post is
                    // pressed.
                    String sessionId = generalHelper.getPref(Utility.SESSION_ID);
                    // The JSON text passes through unescapeHtml4, so HTML entities inside option
                    // strings become plain characters in the stored array string.
                    String pollJsonArray = StringEscapeUtils.unescapeHtml4(jsonOptionsArray.toString());
                    // Empty strings fill the non-poll slots of the shared pending-post record. The
                    // status is 'Posting', and startTime and endTime are stored as millisecond
                    // strings.
                    feedPostSubmitter.savePendingPost(mPendingPostId, "", "", "",
                            "", "", "", "", "", "", "", mPostType, "Posting", caption, String.valueOf(startTime), String.valueOf(endTime),
                            pollJsonArray, otherOption, pollType,
                            false, -1, -1, sessionId);

                    // A poll created from the polls feed goes only to the polls listener. If that
                    // static listener is null, the post is still saved above but no placeholder is
                    // shown.
                    if (mPostType.equals("POLLS") && mFeedType.equals("POLLS")) {
                        if (FeedFragment2.feedListenerPoll != null) {
                            FeedFragment2.feedListenerPoll.addUploadingFeed(mPendingPostId, "", "", "", "",
                                    "", "", "", "",
                                    "", "", mPostType, "Posting", caption, String.valueOf(startTime), String.valueOf(endTime),
                                    pollJsonArray, otherOption, pollType, taggedUserIds);
                        }
                    } else {
                        // Otherwise, the first matching custom tab receives the placeholder. A tab
                        // matches when its name equals mFeedType ignoring case, its listener
                        // exists, its post type is set, and it is ADMIN, has the same post type,
                        // or has a non-blank feed value contained in the caption.
                        boolean tabExists = false;
                        if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                            for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                                if (TabPagerFragment.customFeeds.get(i).notifyListener != null) {
                                    if (TabPagerFragment.customFeeds.get(i).tabName.equalsIgnoreCase(mFeedType)) {
                                        if (TabPagerFragment.customFeeds.get(i).feedPostType != null && !TabPagerFragment.customFeeds.get(i).feedPostType.isEmpty()) {
                                            // Operator precedence groups this as A || B ||
                                            // (feedValue is non-blank && caption is non-empty &&
                                            // caption contains feedValue).
                                            if (TabPagerFragment.customFeeds.get(i).feedPostType.equals("ADMIN") || (!mPostType.isEmpty()
                                                    && TabPagerFragment.customFeeds.get(i).feedPostType.equals(mPostType))
                                                    || (TabPagerFragment.customFeeds.get(i).feedValue != null && !TabPagerFragment.customFeeds.get(i).feedValue.trim().isEmpty()) && caption != null && !caption.isEmpty() && caption.contains(TabPagerFragment.customFeeds.get(i).feedValue)) {
                                                TabPagerFragment.customFeeds.get(i).addUploadingFeed(mPendingPostId, "",
                                                        "", "", "", "",
                                                        "", "", "",
                                                        "", "", mPostType, "Posting", caption, String.valueOf(startTime), String.valueOf(endTime),
                                                        pollJsonArray, otherOption, pollType, taggedUserIds);
                                                tabExists = true;
                                                // Only one tab receives the item.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // When no custom tab took the item, the all-posts feed gets it, again only
                        // if its static listener is set.
                        if (!tabExists && AllFeedFragment.feedListenerAll != null) {
                            AllFeedFragment.feedListenerAll.addUploadingFeed(mPendingPostId, "", "", "", "",
                                    "", "", "", "",
                                    "", "", mPostType, "Posting", caption, String.valueOf(startTime), String.valueOf(endTime),
                                    pollJsonArray, otherOption, pollType, taggedUserIds);
                        }
                    }
                    // The dialog is dismissed before finish so it closes while its window is still
                    // valid; the whole activity ends after a successful post.
                    dialog.dismiss();
                    CreateFeedPostActivity.this.finish();
                } else {
                    // Invalid timing keeps the dialog open with all input intact.
                    generalHelper.showToast(null, getResources().getString(R.string.select_proper_date_msg));
                }
            }
        });


        // The dialog toolbar becomes the activity's action bar, so the close icon acts as its home
        // button.
        setSupportActionBar(toolbar_dialog);
        Drawable cross = getResources().getDrawable(R.drawable.close_icon_white);
        getSupportActionBar().setHomeAsUpIndicator(cross);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Closing only dismisses the dialog; the activity underneath stays open.
        toolbar_dialog.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The start flags begin true, matching an 'immediately' choice, and change only when that
        // checkbox is toggled.
        isStartDateSet = true;
        isStartTimeSet = true;
        isStartValid = true;

        mImmediatelyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Unchecking requires a new start date and time: the flags drop to false and the
                // picker row appears.
                if (isChecked) {
                    mImmediatelyLayout.setVisibility(View.GONE);
                    isStartDateSet = true;
                    isStartTimeSet = true;
                    isStartValid = true;
                } else {
                    isStartDateSet = false;
                    isStartTimeSet = false;
                    isStartValid = false;
                    mImmediatelyLayout.setVisibility(View.VISIBLE);
                }
                // Example of the gate: question typed, options 1 and 2 filled, close date and time
                // set, and 'immediately' checked make all seven conditions true and enable Post.
                // Unchecking 'immediately' disables Post until the start flags are set again.
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }
        });

        // Question watcher: it removes whole mentions on a one-character deletion, tracks
        // hasPostText, and starts a mention search or hashtag suggestions.
        mTagsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("Something with count start - " + start + " -- count -- " + count + " -- after -- " + after);
                // count is the number of existing characters about to be replaced, so a single
                // backspace gives 1.
                if (count == 1) {
                    String postText = mTagsEditText.getText().toString();

                    // A single deleted character inside a mention removes the whole mention
                    if (mTagsEditText.getText().toString().contains("@") && mTagsEditText.getSelectionEnd() != -1 && mTagsEditText.getSelectionEnd() != 0
                            && postText.length() >= (mTagsEditText.getSelectionEnd() - 1)) {
                        // Takes the text before the character just left of the caret, which is the
                        // character being deleted when the caret sits after it.
                        String modPostText = postText.substring(0, (mTagsEditText.getSelectionEnd() - 1));

                        if (!modPostText.isEmpty() && modPostText.contains("@")) {
                            // The nearest '@' before that point marks where a mention would begin.
                            int lastATindex = modPostText.lastIndexOf("@");
                            int cursorEndIndex = mTagsEditText.getSelectionEnd();
                            int postTextLastIndex;
                            String mentionKey;
                            //Then find out the substring from user mention id to the cursor index in the layout (Full tagged user name)
                            if (postText.indexOf(" ", cursorEndIndex) != -1) {
                                postTextLastIndex = postText.indexOf(" ", cursorEndIndex);
                                mentionKey = postText.substring(lastATindex, postText.indexOf(" ", cursorEndIndex));
                            } else {
                                mentionKey = postText.substring(lastATindex, cursorEndIndex);
                                postTextLastIndex = -1;
                            }

                            System.out.println("Something with last index @ before - " + lastATindex + "  -- " + cursorEndIndex + "  -- " + mentionKey);

                            for (int i = 0; i < mentionKeys.size(); i++) {
                                // Only a key that exactly matches a remembered mention is deleted;
                                // in the example, deleting indexes 3 to 7 leaves 'hi  x'.
                                if (mentionKeys.get(i).equals(mentionKey)) {
                                    System.out.println("Something with last index @ after - " + lastATindex + "  -- " + cursorEndIndex + "  -- " + mentionKey);

                                    StringBuilder builder = new StringBuilder(postText);
                                    if (postTextLastIndex != -1) {
                                        builder.delete(lastATindex, postTextLastIndex);
                                    } else {
                                        builder.delete(lastATindex, cursorEndIndex);
                                    }
                                    String finalText = builder.toString();
                                    // The shortened text is re-highlighted for the remembered keys
                                    // and the caret moves to the end; mentionKeys itself is not
                                    // changed here.
                                    SpannableStringBuilder selectedPostLink = generalHelper.colorHighlightKeywords(finalText, mentionKeys);
                                    mTagsEditText.setText(selectedPostLink);
                                    mTagsEditText.setSelection(mTagsEditText.getText().length());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blankness is judged after trimming and tag stripping, so whitespace or markup
                // alone does not count as question text.
                if (generalHelper.stripHtmlTags(s.toString().trim()).trim().length() == 0) {
                    hasPostText = false;
                } else {
                    hasPostText = true;
                }

                // Same gate as in every other listener; any change to the enabling rule must be
                // made in all twelve copies.
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All branches below work on the trimmed, tag-stripped text, while the caret
                // positions refer to the live field.
                String postText = generalHelper.stripHtmlTags(s.toString().trim());
                System.out.println("Something with feed post text - " + postText);

                // Each edit resets these flags before the branches below decide anything.
                mCanRetryRequest = true;
                hashTagSearchActive = false;
                mIsMediaSubmittable = false;
                isMultiImage = false;

                System.out.println("Something with cursor start -  " + mTagsEditText.getSelectionStart());
                System.out.println("Something with cursor end -  " + mTagsEditText.getSelectionEnd());

                // Any exception inside the block is caught and ignored, leaving only the resets
                // above in effect.
                try {
                    String finalString = "";
                    // Empty text drops the link preview unless a link is attached, and forgets
                    // every mention by replacing the lists with new instances.
                    if (postText.length() == 0) {
                        hashTagSearchActive = false;
                        mClearTagsIcon.setBackground(null);
                        if (!mHasLink) {
                            mLinkPreviewLayout.setVisibility(View.GONE);
                        }
                        mCurrentSuggestionText = "";

                        // Clear all mention data
                        mentionIds = new ArrayList<>();
                        mentionNames = new ArrayList<>();
                        mentionKeys = new ArrayList<>();
                        taggedUserIds = new ArrayList<>();

                    } else {
                        // Only the last space-separated word is examined. For example, 'hello @jo'
                        // gives the last word '@jo', which splits on '@' into ['', 'jo'], so 'jo'
                        // is searched. The '@' is at 6, so finalString is 'hello', taken up to
                        // index 5 so the separating space is dropped.
                        String[] wordsArray = postText.split(" ");
                        if (wordsArray.length > 0 && wordsArray[wordsArray.length - 1] != null
                                && wordsArray[wordsArray.length - 1].contains("@")) {
                            String[] mentionArray = wordsArray[wordsArray.length - 1].split("@");
                            if (mentionArray.length > 1 && mentionArray[1] != null) {
                                String mentionText = mentionArray[1];

                                // An '@' at index 0 leaves finalString empty.
                                if (postText.lastIndexOf("@") > 0) {
                                    finalString = postText.substring(0, postText.lastIndexOf("@") - 1);
                                }
                                System.out.println("Something with final string came here 1 -- " + mentionText);
                                System.out.println("Something with final string stringToAppend -- " + finalString);
                                // Searches users with the current page, the typed fragment and the
                                // text that precedes the mention.
                                searchUserTags(mCurrentPage, mentionText, "paginate_attendee_generic", finalString);
                            }
                        } else if (postText.substring(postText.length() - 1).equalsIgnoreCase("#")) {
                            mTagsEditText.setThreshold(1);
                            // Removes the item listener set when the dialog opened, so picks from
                            // the new adapter are not routed through setTextViewText.
                            mTagsEditText.setOnItemClickListener(null);
                            hashTagAdapter = null;
                            hashTagAdapter = new SuggestionAdapter(context, 0, hashTags, "hastag");
                            SuggestionAdapter.SuggestionFilter suggestionFilters = (SuggestionAdapter.SuggestionFilter) hashTagAdapter.getFilter();
                            suggestionFilters.start = (mTagsEditText.getSelectionStart() - 1);
                            suggestionFilters.end = (mTagsEditText.getSelectionStart());

                            hashTagAdapter.setCursorPositionProvider(new SuggestionAdapter.CursorPositionProvider() {
                                @Override
                                public int getCursorPosition() {


                                    return mTagsEditText.getSelectionStart();
                                }
                            });
                            mTagsEditText.setSuggestionType("hastag");
                            // The adapter is attached last, so the field uses the new filter
                            // window.
                            mTagsEditText.setAdapter(hashTagAdapter);

                        } else if (wordsArray[wordsArray.length - 1] == null
                                || !wordsArray[wordsArray.length - 1].contains("#")) {
                            wordsArray[wordsArray.length - 1].contains("@");
                        }
                    }
                } catch (Exception e) {
                }

            }
        });

        // All option watchers follow one rule: the slot's key is present in pollOptionTexts
        // exactly while its stripped, trimmed text is non-empty, and the shared gate is then
        // re-run. For example, typing in slots 1 and 4 gives size 2; clearing slot 4 removes '4'
        // and Post is disabled.
        mPollOption1EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                if (pollOptionTexts.containsKey("1")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("1");
                    } else {
                        pollOptionTexts.put("1", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("1", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only logs; the map was already updated in onTextChanged.
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 1" + postText);
            }
        });

        // Slot 2 updates key '2'. Slot keys do not affect the order in which options are later
        // sent.
        mPollOption2EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                if (pollOptionTexts.containsKey("2")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("2");
                    } else {
                        pollOptionTexts.put("2", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("2", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 2" + postText);
            }
        });

        // Same rule for slot 3 under key '3'; a whitespace-only entry never enters the map because
        // of the trim.
        mPollOption3EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();

                postText = generalHelper.stripHtmlTags(postText.trim()).trim();

                if (pollOptionTexts.containsKey("3")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("3");
                    } else {
                        pollOptionTexts.put("3", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("3", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 3" + postText);
            }
        });

        // Slot 4 under key '4'. Editing an existing option replaces its map value without changing
        // size().
        mPollOption4EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();

                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                if (pollOptionTexts.containsKey("4")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("4");
                    } else {
                        pollOptionTexts.put("4", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("4", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 4" + postText);
            }
        });

        // Slot 5 under key '5', kept in the same map as the other slots.
        mPollOption5EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                if (pollOptionTexts.containsKey("5")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("5");
                    } else {
                        pollOptionTexts.put("5", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("5", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 5" + postText);
            }
        });

        // Slot 6 under key '6'. However many slots are filled, the gate only needs size() to be at
        // least 2.
        mPollOption6EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                if (pollOptionTexts.containsKey("6")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("6");
                    } else {
                        pollOptionTexts.put("6", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("6", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 6" + postText);
            }
        });

        // Slot 7 under key '7'.
        mPollOption7EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                if (pollOptionTexts.containsKey("7")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("7");
                    } else {
                        pollOptionTexts.put("7", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("7", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 7" + postText);
            }
        });

        // Slot 8 under key '8'.
        mPollOption8EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                if (pollOptionTexts.containsKey("8")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("8");
                    } else {
                        pollOptionTexts.put("8", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("8", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 8" + postText);
            }
        });

        // Slot 9 under key '9'.
        mPollOption9EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                if (pollOptionTexts.containsKey("9")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("9");
                    } else {
                        pollOptionTexts.put("9", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("9", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 9" + postText);
            }
        });


        // Slot 10 uses the two-character key '10', which the map treats like any other key.
        mPollOption10EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                if (pollOptionTexts.containsKey("10")) {
                    if (postText.length() <= 0) {
                        pollOptionTexts.remove("10");
                    } else {
                        pollOptionTexts.put("10", postText);
                    }
                } else {
                    if (postText.length() > 0) {
                        pollOptionTexts.put("10", postText);
                    }
                }
                if (hasPostText && pollOptionTexts.size() >= 2 && isStartTimeSet && isStartValid && isStartDateSet && isCloseDateSet && isCloseTimeSet) {
                    mPostButton.setEnabled(true);
                    mPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mPostButton.setEnabled(false);
                    mPostButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String postText = s.toString().trim();
                postText = generalHelper.stripHtmlTags(postText.trim()).trim();
                System.out.println("afterTextChanged poll option 10" + postText);
            }
        });

        // The start and close pickers receive this activity and the Post button. isCloseDateSet
        // and isCloseTimeSet are never set within this method, so Post can only be enabled after
        // those picker listeners or other code set them.
        tvStartDatePoll.setOnClickListener(new PollStartDateClickListener(this, mPostButton));
        tvStartTimePoll.setOnClickListener(new PollStartTimeClickListener(this, mPostButton));
        tvCloseDatePoll.setOnClickListener(new PollCloseDateClickListener(this, mPostButton));
        tvCloseTimePoll.setOnClickListener(new PollCloseTimeClickListener(this, mPostButton));
    }
}
