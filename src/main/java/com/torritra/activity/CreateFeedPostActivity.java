/*
 * Builds the screen for composing a feed post and holds the helpers it relies on: user-mention
 * search that fills the post field's suggestion dropdown, link previews fetched over Volley with
 * several fallbacks, media permission checks, a media picker chosen by type, YouTube id extraction
 * and a hand-off to the video trimmer. Mention search writes into mentionIds, mentionKeys and
 * mentionNames, which the post text's keyword highlighting reads back. The link preview path keeps
 * its retry state in canRetryRequest, canRetryWithoutWww and urlRetryCount across recursive calls,
 * so these flags must persist between requests. requestQueue, context, activity and the preview
 * views are used without null checks, so they must be set before the preview or upload methods
 * run.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.MediaFileUtils;
import com.torritra.VideoTrimmer.TrimmerVideoActivity;
import com.torritra.adapter.FeedImageAdapter;
import com.torritra.adapter.SuggestionAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiRequestFactory;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.fragment.feed.FeedFragment2;
import com.torritra.fragment.feed.IntroFeedFragment;
import com.torritra.fragment.feed.LinksFeedFragment;
import com.torritra.fragment.feed.PhotoEventFeedFragment;
import com.torritra.fragment.feed.SelfieEventFeedFragment;
import com.torritra.fragment.feed.VideoFeedFragment;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.FileHelper;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.PostStorage;
import com.torritra.helper.Utility;
import com.torritra.helper.videocompressor.VideoCompressor;
import com.torritra.ifp.R;
import com.torritra.interfaces.FeedActionListener3;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedPostListener;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.network.ApiRequestHelper;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.FeedMultiImageUploadProgress;
import com.torritra.reponsemodels.MainResponse;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jsoup.nodes.Element;
import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;


/**
 * Acts as its own click, focus-change and text-change listener and as a FeedActionListener3, so
 * the widget fields below are driven from within this one object.
 */
public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher, FeedActionListener3 {

    /**
     * Shared static handle to a listener, reachable from other classes without a reference to this
     * activity.
     */
    public static FeedActionListener3 videoSelectedListener;
    /**
     * Static, so the value outlives any single videoSelectedListener of the activity.
     */
    private static String lastPhotoPath;
    private LinearLayout bottomRowLayout;
    private View discussionOptionDivider;
    private TextView linkHostText;
    private RecyclerView selectedImagesRecyclerView;
    private LinearLayout bottomSelectionLayout;
    private View lookOptionDivider;
    private FrameLayout mediaPreviewLayout;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout offeringOptionLayout;
    private View eventOptionDivider;
    private ImageView closeYoutubeButton;
    private FeedImageAdapter feedAdapter;
    private LinearLayout lookOptionLayout;
    private View pictureOptionDivider;
    private WebView videoWebView;
    private LinearLayout imageBackgroundLayout;
    private View announcementOptionDivider;
    private LinearLayout pictureOptionLayout;
    private View highlightDivider;
    private String videoPath;
    private LinearLayout videoOptionLayout;
    private View coverDivider;
    private ImageView addPhotoButton;
    private View audienceDivider;
    private ImageView closePhotoButton;
    private View linkIconDivider;
    private ImageView addPollButton;
    private View discussionIconDivider;
    private boolean isVideoSelected;
    private ImageView offeringIcon;
    private View lookIconDivider;
    private boolean isImageSelected;
    private ImageView lookingForIcon;
    private View eventIconDivider;
    private ImageView photoIcon;
    private View announcementIconDivider;
    private ImageView addVideoButton;
    private View cancelButtonDivider;
    private ImageView mediaImageView;
    private View dateView;
    private ImageView pollIcon;
    private View timeView;
    Button pollSubmitButton;
    private View option1InactiveView;
    private ApiRequestHelper apiRequestHelper;
    Button cancelButton;
    private View option4ActiveView;
    /**
     * Volley queue used for link preview requests; fetchUrlPreview cancels and adds requests under
     * the "head" tag, so at most one preview request from this class is pending at a time.
     */
    private RequestQueue requestQueue;
    private ImageView playIcon;
    private ImageView linkImageView;
    private RelativeLayout createPostLayout;
    private AppCompatCheckBox notifyCheckBox;
    private RelativeLayout descriptionOptionLayout;
    /**
     * Background task used as the first fallback when the Volley preview request fails.
     */
    private LinkPreviewTask linkTask;
    private AppCompatCheckBox immediatelyCheckBox;
    private RelativeLayout pollLayout;
    private AppCompatCheckBox commentsCheckBox;
    private RelativeLayout eventLayout;
    DatePicker scheduleDatePicker;
    private RelativeLayout linkLayout;
    TimePicker scheduleTimePicker;
    private RelativeLayout imageLayout;
    private TextInputLayout emailInputLayout;
    private RelativeLayout videoLayout;
    private ProgressBar linkProgress;
    private TextInputLayout locationInputLayout;
    private RelativeLayout scheduleLayout;
    String category;
    private TextInputLayout linkInputLayout;
    private RelativeLayout closeDateLayout;
    ApiClient2 apiClient;
    private TextInputLayout dateInputLayout;
    private Context context;
    private TextInputLayout pollInputLayout;
    private Toolbar toolbar;
    Activity activity;
    private TextInputLayout lookingInputLayout;
    private ImageView addIntroButton;
    private TextInputLayout phoneInputLayout;
    private ImageView closeIcon;
    private Uri mediaUri;
    private TextInputLayout descriptionInputLayout;
    private FrameLayout youtubePreviewLayout;
    private Animation animation;
    private File mediaFile;
    private TextInputLayout pollOption1InputLayout;
    private CircularImageView profileImageView;
    private PostStorage feedPostHelper;
    private TextInputLayout pollOption2InputLayout;
    private TextView profileNameText;
    private RelativeLayout rootLayout;
    private TextInputLayout hashtagInputLayout;
    private Button postButton;
    private LinearLayout photoLayout;
    private EditText emailEditText;
    GeneralHelper generalHelper;
    private LinearLayout introduceLayout;
    private EditText locationEditText;
    String pendingCaptionText;
    private EditText linkEditText;
    private String selectedImagePath;
    private ProgressBar videoCompressProgressBar;
    private EditText dateEditText;
    private RelativeLayout uploadProgressLayout;
    private TextView uploadProgressText;
    private EditText pollEditText;
    private EditText lookingEditText;
    private LinearLayout footerLayout;
    private EditText phoneEditText;
    TextView nameText;
    private EditText descriptionEditText;
    TextView dateText;
    private EditText pollOption1EditText;
    TextView timeText;
    private EditText pollOption2EditText;
    TextView closeDateText;
    private HashTagAutoCompleteTextView postEditText;
    private TextView userNameText;
    private SuggestionAdapter hashTagAdapter;
    private FrameLayout linkPreviewLayout;
    private TextView postTypeText;
    private View option5InactiveView;
    private ImageView selectedImageView;
    private View option6ActiveView;
    private ImageView linkSiteIcon;
    private LinearLayout bottomBarLayout;
    private View option8InactiveView;
    private TextView linkTitleText;
    private LinearLayout containerLayout;
    private View option8ActiveView;
    private TextView linkDescriptionText;
    int currentMediaIndex = 0;
    /**
     * Permissions checked together by requestMediaPermissions; only the missing ones are
     * requested.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Poll option texts keyed by string.
     */
    HashMap<String, String> pollOptionTexts = new HashMap<>();
    /**
     * Defaults to "LOOK" until another category is chosen.
     */
    private String selectedPostCategory = "LOOK";
    private boolean hasUnsavedInput = false;
    /**
     * Defaults to "DISCUSSION".
     */
    private String postType = "DISCUSSION";
    private String linkImageUrl = "";
    private String mediaSource = "";
    private String videoId = "";
    private String currentTag = "";
    private String feedType = "";
    private String draftPostText = "";
    private String baseUrl = "";
    private String initialUrl = "";
    private ArrayList<String> detectedUrls = new ArrayList<>();
    /**
     * True while the background-task fallback is still available for the current link; set to
     * false once it is used.
     */
    private boolean canRetryRequest = true;
    private boolean isPreviewReady = false;
    private boolean canRetryWithoutWww = true;
    private boolean isCommentsEnabled = false;
    private boolean hasLinkImage = false;
    private boolean hasLink = false;
    private String linkUrl = "";
    private String draftType = "";
    private boolean isLinkResetRequested = false;
    private boolean isMultiImage = false;
    private boolean isUploading = false;
    /**
     * 0 before the https retry and 1 while it is being scheduled; fetchUrlPreview resets it to 0
     * after the https branch runs.
     */
    private int urlRetryCount = 0;
    boolean hasPostText = false;
    boolean isBusy = false;
    boolean closeScheduleValid = false;
    boolean isLoading = false;
    boolean isDraft = false;
    boolean isRepost = false;
    private String mediaType = "";
    String mentionQueryText = "";
    String postId = "";
    String closeDateValue = "";
    String closeTimeValue = "";
    private ArrayList<String> hashTags = new ArrayList<>();
    private List<String> trimmedFilePaths = new ArrayList<>();
    private int currentPage = 0;
    private ArrayList<String> tempHashTags = new ArrayList<>();
    /**
     * Ids of users picked from the mention dropdown, in the order they were picked.
     */
    private ArrayList<String> mentionIds = new ArrayList<>();
    private ArrayList<String> taggedUserIds = new ArrayList<>();
    private String currentSuggestionText = "";
    private ArrayList<String> mentionKeys = new ArrayList<>();
    private ArrayList<String> mentionNames = new ArrayList<>();
    /**
     * When 1, mention searches ask the server to include the logged-in user ("YES"); any other
     * value sends "NO".
     */
    private int visibilityFilter = 0;
    private AsyncTask pendingTask = null;
    private List<FeedMultiImageUploadProgress> uploadProgressList = new ArrayList<>();
    private View dividerView;
    private EditText editText;

    TextView titleText, closeDateView;
    boolean isScrolling;
    private ArrayList<String> hashTags2 = new ArrayList<>();

    /**
     * Request code for a recorded video; its result goes straight to the trimmer.
     */
    static final int REQUEST_VIDEO_CAPTURE = 1;
    /**
     * Request codes compared in onActivityResult, which picks a branch only by this value and
     * RESULT_OK, so every code must stay distinct.
     */
    private final int REQUEST_MEDIA_PICKER = 104;
    private final int REQUEST_IMAGE_PICKER = 103;
    private final int REQUEST_IMAGE_MULTIPLE_PICKER = 105;
    private final int REQUEST_CAMERA_PICKER = 123;

    private String currentPostType = "LOOK";
    private TextView labelText;
    TextView headerText;
    private String mediaPath = "";
    boolean isEditing = false;
    boolean isSubmitting = false;
    /**
     * Set to the current time as a string just before saving, and passed unchanged to both
     * PostStorage and the feed listener so the stored post and its placeholder share one key.
     */
    String pendingPostId;
    private Animation focusAnimation;
    private PostStorage feedPostSubmitter;
    /**
     * Guards against posting twice: it is set before the post is built, and reset to false only
     * when a functionality flag blocks the post or an attachment is closed, so the user can try
     * again.
     */
    private boolean isClicked = false;
    private String strBaseLink = "";
    private boolean isPhotoEnabled = false;
    boolean isAttachmentAvailable = false;
    String strTag = "", strCloseTime = "";
    /**
     * File paths that the post handler deletes from disk when a post is attempted while online.
     */
    private List<String> newfiles = new ArrayList<>();
    private ArrayList<String> hashTags1 = new ArrayList<>();
    private String statusBarColor;
    private TextView progressText;
    private RelativeLayout videoCompressLayout;
    private ImageView closeLinkButton, introduceIcon, videoIcon;
    Button submitButton;
    /**
     * These views work in pairs, one pair per poll option: one view is shown while its field is
     * unfocused and the other while it is focused, with the exact pairing set in onFocusChange.
     */
    private View mOption1ActiveView, mOption1InactiveView, mOption10InactiveView, mOption10ActiveView, mOption4InactiveView, mOption4ActiveView, mOption5InactiveView, mOption5ActiveView, mOption6InactiveView, mOption6ActiveView, mOption7InactiveView, mOption7ActiveView, mOption8InactiveView, mOption8ActiveView, mOption9InactiveView, mOption9ActiveView, mOption2InactiveView, mOption2ActiveView, mOption3ActiveView, mOption3InactiveView;
    private RelativeLayout mOption3Layout, mOption4Layout, mOption5Layout, mOption6Layout, mOption7Layout, mOption8Layout, mOption9Layout, mOption10Layout;
    private View overlayView;
    /**
     * Forced back to false on every text change by the editor's afterTextChanged.
     */
    private boolean hashTagSearchActive;
    Button publishButton;
    Button secondaryButton;
    private TextInputLayout offeringInputLayout;
    TextView timeTextView;
    private LinearLayout linkImageLayout;
    private LinearLayout linkViewsLayout;
    private TextView postDateView;
    private boolean hasImageSelected = false;
    private String thumbImgSrc = "";
    private String thumbVidSrc = "";
    String metaTitleString = "";
    private FrameLayout mImagePreviewLayout;
    private LinearLayout mImageBackgroundLayout;
    private LinearLayout mBottomLayout1;
    private ImageView mPollIcon;
    /**
     * Cleared together with isMultiImage whenever the question text changes.
     */
    private boolean mIsMediaSubmittable;
    private ImageView mDiscussionIcon;
    Button mSendButton;
    Button mCancelButton;
    private RelativeLayout mOption2Layout;
    private AppCompatCheckBox mImmediatelyCheckBox;
    private AppCompatCheckBox mOtherCheckBox;
    private AppCompatCheckBox mMultipleCheckBox;
    private TextInputLayout mPollOption1InputLayout;
    /**
     * Id of the poll queued on Post, built from the current time. The same value is passed to
     * savePost and to the uploading-feed listener, so both refer to one post.
     */
    String mPendingPostId;
    private TextInputLayout mPollOption2InputLayout;
    private TextInputLayout mPollOption3InputLayout;
    private TextInputLayout mPollOption4InputLayout;
    private Toolbar toolbar_dialog;
    private TextInputLayout mPollOption5InputLayout;
    private ImageView mAttachIcon;
    private TextInputLayout mPollOption6InputLayout;
    private TextInputLayout mPollOption7InputLayout;
    private FrameLayout mPhotoPreviewLayout;
    private TextInputLayout mPollOption8InputLayout;
    private TextInputLayout mPollOption9InputLayout;
    private TextView mCounterText;
    private TextInputLayout mPollOption10InputLayout;
    private EditText mPollOption1EditText;
    private EditText mPollOption2EditText;
    String mPendingText;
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
     * Field that the next mention search fills; null means the post field.
     */
    private HashTagAutoCompleteTextView mentionTarget;
    private TextView mUserNameText;
    private View mQuestionInactiveView;
    private ImageView mUserProfileImage;
    private View mQuestionActiveView;
    private ImageView mFakeAttachIcon;
    private LinearLayout mBottomLayout2;
    private LinearLayout mActionLayout;
    private TextView mLinkDescriptionText;
    private boolean mIsReSubmission = false;
    private String mLinkUrl = "";
    private String mVideoLink = "";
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
     * Page index passed to searchMentionUsers for mention lookups.
     */
    private int mCurrentPage = 0;
    private String mCurrentSuggestionText = "";
    private AsyncTask mAsyncTask = null;

    /**
     * Request code that recordVideo hands to startActivityForResult, so the capture result can be
     * matched to this request.
     */
    private static final int REQ_CODE_INSTANT_VIDEO_RECORDING = 1;
    Button actionButton;
    private RelativeLayout mainLayout;
    private RelativeLayout headerLayout;
    private String imagePath = "";
    private String linkInputText;
    private boolean isProcessing = false;
    private ArrayList<String> hashTagList = new ArrayList<>();
    private ImageView imageView;
    private EditText descriptionText;
    private View tagsView;
    private LinearLayout contentView;


    /**
     * Sends a paginated user search for query and, on success, installs the resulting names as
     * suggestions on mentionTarget when set, else on the post field. mentionPrefix is the text
     * kept before the chosen mention when
     * the field is rewritten. Nothing happens without a network connection, and errors are
     * ignored.
     */
    private void searchMentionUsers(int page, String query, String eventCode, final String mentionPrefix) {

        final ArrayList<String> userNames = new ArrayList<>();
        final ArrayList<String> ids = new ArrayList<>();
        final HashTagAutoCompleteTextView mentionField = mentionTarget != null ? mentionTarget : postEditText;
        mentionTarget = null;
        if (NetworkUtil.isNetworkAvailable(this)) {
            BodyParameterClass body = new BodyParameterClass(generalHelper);

            // Page numbers are sent as strings; isPaginate "1" asks for a paged result.
            body.current_page = "" + page;
            body.isPaginate = "1";
            body.input = query;
            body.isShowLoggedinUser = visibilityFilter == 1 ? "YES" : "NO";

            System.out.println("Something with search text - " + query);

            // The client is created lazily on first use from the stored context, so context must
            // already be set.
            if (this.apiClient == null) {
                this.apiClient = ApiClient2.getInstance(this.context);
            }

            // Cancels earlier requests on the client so an older, slower search cannot overwrite
            // suggestions for newer text.
            this.apiClient.cancelAll();

            this.apiClient.refreshEvent(this, eventCode, body, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    // A null response, null data or an empty list leaves the current suggestions
                    // unchanged.
                    if (response != null && response.getData() != null && response.getData().getList() != null && !response.getData().getList().isEmpty()) {
                        for (int i = 0; i < response.getData().getList().size(); i++) {
                            String userName;
                            // Display name is "first last" when both parts exist; otherwise only
                            // the first name is used, which may itself be null.
                            if (((com.torritra.reponsemodels.List) response.getData().getList().get(i)).getFirstName() != null && ((com.torritra.reponsemodels.List) response.getData().getList().get(i)).getLastName() != null) {
                                userName = ((com.torritra.reponsemodels.List) response.getData().getList().get(i)).getFirstName() + " " + ((com.torritra.reponsemodels.List) response.getData().getList().get(i)).getLastName();
                            } else {
                                userName = ((com.torritra.reponsemodels.List) response.getData().getList().get(i)).getFirstName();
                            }

                            // The logged-in user is left out of the suggestions
                            if (!((com.torritra.reponsemodels.List) response.getData().getList().get(i)).getId().equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                userNames.add(userName);
                            }

                            // ids also skips null ids, so userNames and ids are filled under the same
                            // exclusion of the logged-in user.
                            if (((com.torritra.reponsemodels.List) response.getData().getList().get(i)).getId() != null && !((com.torritra.reponsemodels.List) response.getData().getList().get(i)).getId().equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                ids.add(((com.torritra.reponsemodels.List) response.getData().getList().get(i)).getId());
                            }
                        }

                        // Suggestions are replaced only when at least one name remains after the
                        // filtering.
                        if (!userNames.isEmpty()) {
                            // A threshold of 1 makes the dropdown appear after one typed
                            // character.
                            mentionField.setThreshold(1);

                            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CreateFeedPostActivity.this, android.R.layout.simple_dropdown_item_1line, userNames);

                            // Marks the field's current suggestions as user tags.
                            mentionField.setTagType("usertag");

                            mentionField.setAdapter(arrayAdapter);
                            arrayAdapter.notifyDataSetChanged();

                            mentionField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The tapped position i indexes both the adapter's names and
                                    // the parallel ids list built above.
                                    String selectedItem = adapterView.getItemAtPosition(i).toString();
                                    // Builds an intermediate tag, e.g. "Test User" with id "a1b2"
                                    // gives "@{Test User:id:a1b2}".
                                    String mentionTag = "@{" + selectedItem + ":id:" + ids.get(i) + "}";
                                    currentSuggestionText += mentionTag;
                                    String mentionResult = mentionPrefix + " " + selectedItem + " ";
                                    // Replaces the whole field with the prefix and the raw tag;
                                    // the next steps turn that tag into a readable mention.
                                    mentionField.setText(mentionPrefix + " " + mentionTag);

                                    // Replaces the "@{name:id:...}" tag with a plain "@name" mention
                                    Pattern mentionPattern = Pattern.compile("\\@\\{(\\w+([\\s\\w|^<>\\\\\"/|;:\\-`'.,~!?@#$%^=&*\u00bf\u00a7\u00ab\u00bb\u03c9\u2299\u00a4\u00b0\u2103\u2109\u20ac\u00a5\u00a3\u00a2\u00a1\u00ae\u00a9]*)):id:([A-Z|a-z|0-9])\\w+\\}");
                                    // Group 1 captures the name: a word character followed by word
                                    // characters, spaces and listed punctuation. Then comes ":id:"
                                    // and an id of at least two alphanumeric characters, closed by
                                    // "}".
                                    Matcher mentionMatcher = mentionPattern.matcher(mentionField.getText().toString().trim());
                                    if (mentionMatcher.find()) {
                                        // Every tag in the text is replaced with "@" plus the
                                        // first match's name lowercased with spaces removed, plus
                                        // a trailing space, e.g. "@{Test User:id:a1b2}" becomes
                                        // "@testuser ".
                                        mentionField.setText(mentionField.getText().toString().
                                                replaceAll("\\@\\{(\\w+([\\s\\w|^<>\\\\\"/|;:\\-`'.,~!?@#$%^=&*\u00bf\u00a7\u00ab\u00bb\u03c9\u2299\u00a4\u00b0\u2103\u2109\u20ac\u00a5\u00a3\u00a2\u00a1\u00ae\u00a9]*)):id:([A-Z|a-z|0-9])\\w+\\}",
                                                        "@" + mentionMatcher.group(1).replace(" ", "").toLowerCase()) + " "
                                        );

                                        if (!mentionKeys.contains("@" + mentionMatcher.group(1))) {
                                            // Stores the normalised key ("@testuser") for
                                            // highlighting and the raw matched name ("Test User")
                                            // at the same index.
                                            mentionKeys.add("@" + mentionMatcher.group(1).replace(" ", "").toLowerCase());
                                            mentionNames.add(mentionMatcher.group(1));
                                            mentionIds.add(ids.get(i));
                                        }
                                    }

                                    // Highlights every stored mention key in the current text;
                                    // setText is applied again with the styled builder.
                                    SpannableStringBuilder builder2 = generalHelper.colorHighlightKeywords(mentionField.getText().toString(), mentionKeys);
                                    mentionField.setText(builder2);
                                    // Puts the cursor at the end so typing continues after the
                                    // inserted mention.
                                    mentionField.setSelection(mentionField.getText().length());
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        }

    }


    /**
     * Returns true only when every permission in permissionsRequired is already granted. Otherwise
     * it requests just the missing ones under request code 1 and returns false; the user's answer
     * arrives later through the activity's permission result callback, so callers must not proceed
     * on false.
     */
    private boolean requestMediaPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissionsRequired) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(new String[missingPermissions.size()]),
                    1);   // single request code for all
            return false;
        }
        return true;
    }


    public static String extractYoutubeId(String youtubeUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%" +
                "2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);
        // find() takes the first match only; group() is the whole match because the markers are in
        // a lookbehind and are not captured.
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }


    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row. Returns null when the resolver gives no cursor, and closes the cursor before returning.
     */
    public static String getPathFromUri(Context c, Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = c.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent from the
        // cursor.
        int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(idx);
        cursor.close();
        return result;
    }


    /**
     * Starts TrimmerVideoActivity with the file path that PathHelper resolves from uri as
     * "videopath", and with "from" naming this activity as the caller. It is a plain start, not a
     * start-for-result, so no trimmed result comes back through this call.
     */
    private void openVideoTrimmer(@NonNull Uri uri) {
        Intent intent = new Intent(CreateFeedPostActivity.this, TrimmerVideoActivity.class);
        String path = generalHelper.getFilePathFromUri(uri, CreateFeedPostActivity.this);
        intent.putExtra("videopath", path);
        intent.putExtra("from", "CreateFeedPostActivity");
        startActivity(intent);
    }


    public void setTextViewText(TextView textView, String title, String description) {
        textView.setText(textView.getText().toString());
    }


    public void fetchUrlPreview(String targetUrl) {
        // linkUrl is updated so the fallbacks and the final bare-URL display use the latest,
        // possibly rewritten, address.
        this.linkUrl = targetUrl;
        Request<String> stringRequest = new StringRequest(Request.Method.GET, targetUrl,
                response -> {
                    Document uploadResult = Jsoup.parse(response);
                    runOnUiThread(() -> showLinkPreview(uploadResult));
                }, error -> {
            if (error != null) {
                boolean handledError = false;

                if (error.getMessage() != null) {
                    // Messages are matched in lowercase text, so these branches depend on the
                    // wording of the error message, not on a status code.
                    if (error.getMessage().toLowerCase().contains("server error")) {
                        // Retry through the background task first, then once over https
                        if (this.canRetryRequest) {
                            // First server error for this link: the background task retries the
                            // same URL and canRetryRequest is spent.
                            this.linkTask = new LinkPreviewTask(this.context, this.linkUrl);
                            this.linkTask.execute(new Void[0]);

                            this.canRetryRequest = false;
                        } else {
                            if (this.urlRetryCount == 0) {
                                this.urlRetryCount = 1;
                                this.canRetryRequest = true;

                                this.linkUrl = this.linkUrl.replace("http://", "https://");
                                this.fetchUrlPreview(this.linkUrl);
                            } else {
                                // When retries are used up, the preview box stays visible with
                                // only the host text showing the raw URL; the other parts are
                                // hidden.
                                this.linkPreviewLayout.setVisibility(View.VISIBLE);
                                this.linkProgress.setVisibility(View.GONE);
                                this.linkImageView.setVisibility(View.GONE);
                                this.linkDescriptionText.setVisibility(View.GONE);

                                this.linkTitleText.setVisibility(View.GONE);
                                this.linkHostText.setVisibility(View.VISIBLE);
                                this.linkHostText.setText(this.linkUrl);
                            }

                            this.urlRetryCount = 0;
                        }

                        handledError = true;
                    } else if (error.getMessage().toLowerCase().contains("no address associated with hostname")) {
                        // Unknown host: retry once without the "www." prefix
                        if (this.canRetryWithoutWww) {
                            this.linkUrl = this.linkUrl.replace("www.", "");
                            this.fetchUrlPreview(this.linkUrl);
                            this.canRetryWithoutWww = false;
                        } else {
                            this.linkPreviewLayout.setVisibility(View.VISIBLE);
                            this.linkProgress.setVisibility(View.GONE);
                            this.linkImageView.setVisibility(View.GONE);
                            this.linkDescriptionText.setVisibility(View.GONE);
                            this.linkTitleText.setVisibility(View.GONE);
                            this.linkHostText.setVisibility(View.VISIBLE);
                            this.linkHostText.setText(this.linkUrl);
                        }

                        handledError = true;
                    }
                }
                // The stack trace is printed for every error, handled or not.
                error.printStackTrace();

                // Errors that match neither message go through the same background-task and https
                // steps. When those are spent, the preview is hidden entirely and hasLink is
                // cleared instead of the URL being shown.
                if (!handledError) {
                    if (this.canRetryRequest) {
                        this.linkTask = new LinkPreviewTask(this.context, this.linkUrl);
                        this.linkTask.execute(new Void[0]);

                        this.canRetryRequest = false;
                    } else {
                        if (this.urlRetryCount == 0) {
                            this.urlRetryCount = 1;
                            this.canRetryRequest = true;

                            this.linkUrl = this.linkUrl.replace("http://", "https://");
                            this.fetchUrlPreview(this.linkUrl);
                        } else {
                            this.linkPreviewLayout.setVisibility(View.GONE);
                            this.hasLink = false;
                        }

                        this.urlRetryCount = 0;
                    }
                }
            }

        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The superclass result is discarded; only its side effects remain, and the body
                // is decoded again below.
                super.parseNetworkResponse(response);

                Log.e("Volley", "Status Code -> " + response.statusCode);

                // Every response header is logged at error level, alongside the status code.
                for (Map.Entry<String, String> pair : response.headers.entrySet()) {
                    Log.e("Volley", "Header : KEY -> " + pair.getKey() + " VALUE -> " + pair.getValue());
                }

                String parsed;
                try {
                    // The body is always decoded as UTF-8 whatever charset the headers declare. If
                    // decoding fails, an empty string is handed to the parser.
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = "";
                }

                // Cache metadata is still derived from the response headers, so Volley's caching
                // rules apply to the decoded string.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        // The "head" tag lets the next call cancel this request before sending its own.
        stringRequest.setTag("head");

        this.requestQueue.cancelAll("head");
        this.requestQueue.add(stringRequest);
        // start() is called on every fetch; the queue must already exist, because requestQueue is
        // used without a null check.
        this.requestQueue.start();

        // Runs right after the request is queued and shows the spinner with the text and icon
        // hidden, until the response or error handler changes the views.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreateFeedPostActivity.this.linkPreviewLayout.setVisibility(View.VISIBLE);
                CreateFeedPostActivity.this.linkProgress.setVisibility(View.VISIBLE);
                CreateFeedPostActivity.this.linkImageView.setVisibility(View.GONE);
                CreateFeedPostActivity.this.linkDescriptionText.setVisibility(View.GONE);
                CreateFeedPostActivity.this.linkTitleText.setVisibility(View.GONE);
                CreateFeedPostActivity.this.linkHostText.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Checks the "android.hardware.camera.front" system feature only; it does not check whether
     * the camera is available or permitted.
     */
    public boolean hasFrontCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature("android.hardware.camera.front")) {
            return true;
        }
        return false;
    }


    /**
     * Asks for storage permission with request code 102 when it is denied (-1 is
     * PERMISSION_DENIED). The picker is not opened in that case, so the permission result handler
     * decides what follows. When permission is granted, the picker opens for "Video" if mediaType
     * equals "video" ignoring case, and for "Picture" otherwise, including when mediaType is null
     * or empty.
     */
    public void checkStorageAndUpload() {
        // Uses the stored context and activity fields rather than this, so both must be set before
        // this method is called.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
            ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        } else {
            String selectedMediaType = this.mediaType;
            if (selectedMediaType != null && selectedMediaType.equalsIgnoreCase("video")) {
                this.openMediaPicker("Video");
            } else {
                this.openMediaPicker("Picture");
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Tags are stripped and the text trimmed before any check, so the length and
        // last-character tests below act on the visible text rather than on markup.
        String postText = generalHelper.stripHtmlTags(s.toString().trim());
        System.out.println("Something with feed post text - "+postText);
        canRetryRequest = true;
        hasUnsavedInput=false;


        System.out.println("Something with cursor start -  "+postEditText.getSelectionStart());
        System.out.println("Something with cursor end -  "+postEditText.getSelectionEnd());

            try {

                // Emptied text resets all mention bookkeeping, so stale keys cannot match a later
                // deletion in beforeTextChanged.
                if (postText.length() == 0) {
                    linkImageView.setBackground(null);
                    if (!hasLink) {
                        linkPreviewLayout.setVisibility(View.GONE);
                    }
                    currentSuggestionText = "";
                    mentionIds = new ArrayList<>();
                    mentionNames = new ArrayList<>();
                    mentionKeys = new ArrayList<>();
                    taggedUserIds = new ArrayList<>();
                    postEditText.setSelection(0);
                } else {
                    // Only the last space-separated word decides the action; for "hello @ann" that
                    // word is "@ann". Because the text is trimmed and non-empty, that last word is
                    // never empty.
                    String[] words = postText.split(" ");
                    if (words.length > 0 && words[words.length-1] != null && words[words.length-1].contains("@")) {
                        // The text after the first "@" of that word is the search query: "@ann"
                        // splits into "" and "ann", so the query is "ann". A lone "@" yields no
                        // second part and starts no search.
                        String[] atStr = words[words.length-1].split("@");

                        if (atStr.length>1 && atStr[1] != null ) {
                            String finalString = atStr[1];
                            String stringToAppend = "";
                            // The prefix is the text before the mention minus the one character
                            // just before "@", usually the separating space. For "hi @ann",
                            // lastIndexOf gives 3 and the prefix is "hi"; when "@" is the first
                            // character the prefix stays empty.
                            if (postText.lastIndexOf("@") > 0) {
                                stringToAppend = postText.substring(0, postText.lastIndexOf("@") - 1);
                            }

                            System.out.println("Something with final string came here 1 -- "+finalString);
                            System.out.println("Something with final string stringToAppend -- "+stringToAppend);


                            // Query, page and prefix go to searchMentionUsers with the list key
                            // "paginate_attendee_generic".
                            searchMentionUsers(currentPage, finalString, "paginate_attendee_generic", stringToAppend);
                        }
                    } else if (postText.substring(postText.length() - 1).equalsIgnoreCase("#")) {
                        // A threshold of 1 lets the dropdown appear right after the "#".
                        postEditText.setThreshold(1);
                        System.out.println("Something with firstNameLastNameArray text change - " + hashTags);
                        postEditText.setOnItemClickListener(null);
                        hashTagAdapter = null;
                        hashTagAdapter = new SuggestionAdapter(context, 0, hashTags, "hastag");
                        SuggestionAdapter.SuggestionFilter filter = (SuggestionAdapter.SuggestionFilter) hashTagAdapter.getFilter();
                        // The filter range covers the "#" just typed: with the cursor at 10, start
                        // is 9 and end is 10. The cursor provider then reports the live position
                        // as typing continues.
                        filter.start = postEditText.getSelectionStart() - 1;
                        filter.end = postEditText.getSelectionStart();
                        hashTagAdapter.setCursorProvider(new SuggestionAdapter.CursorPositionProvider() {
                            @Override
                            public int getCursorPosition() {
                                return postEditText.getSelectionStart();
                            }
                        });

                        postEditText.setTagType("hastag");
                        postEditText.setAdapter(hashTagAdapter);
                        // notifyAll must be called while holding the view's monitor, hence the
                        // synchronized block; it wakes any thread waiting on postEditText.
                        synchronized (postEditText) {
                            postEditText.notifyAll();
                        }
                    } else if (!(postType.equals("PHOTO")||postType.equals("SELFIE")||postType.equals("VIDEO"))) {
                        if (words[words.length - 1] == null || !words[words.length - 1].contains("#")) {
                            words[words.length - 1].contains("@");
                        }

                        // A running link preview task is cancelled and its upload flag cleared
                        // before a fresh LinkDetectionTask on the thread pool examines the whole
                        // current text.
                        if (!hasLink) {
                            if (linkTask != null && linkTask.getStatus() == AsyncTask.Status.RUNNING) {
                                linkImageView.setBackground(null);
                                linkTask.cancel(true);
                                isUploading = false;
                            }
                            pendingTask = new LinkDetectionTask(context, postText);
                            pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the steps above is printed and swallowed, so it does not
                // propagate out of the text watcher.
                System.out.println("Typing error e = " + e.getMessage());
            }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the activity's resources follow the locale applied by
        // LocaleHelper.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        System.out.println("Something with count start - "+start+" -- count -- "+count+" -- after -- "+after);
        // Cancels the link check started for the previous text before this edit changes it.
        if (pendingTask != null) {
            pendingTask.cancel(true);
            Log.e("Link generation","is task canceled = "+pendingTask.isCancelled());
        }

        // Deleting a character inside a mention removes the whole mention
        if (count == 1) {

            String enteredText = postEditText.getText().toString();
            if (postEditText.getText().toString().contains("@")) {
                if (postEditText.getSelectionEnd() != -1 && postEditText.getSelectionEnd() != 0 && enteredText.length() >= (postEditText.getSelectionEnd() - 1)) {

                    // subText ends one character before the cursor, so the last "@" in it starts
                    // the word the cursor is in.
                    String subText = enteredText.substring(0, (postEditText.getSelectionEnd() - 1));

                    if (!subText.isEmpty() && subText.contains("@")) {
                        int indexBefore = subText.lastIndexOf("@");
                        int indexAfter = postEditText.getSelectionEnd();
                        int indexOfTheSpaceAfter = -1;
                        String checkStr;
                        // The candidate mention runs from that "@" to the next space after the
                        // cursor, or to the cursor if no space follows. In "hi @Jo rest" with the
                        // cursor at 6, indexBefore is 3, the space is at 6 and checkStr is "@Jo".
                        if (enteredText.indexOf(" ", postEditText.getSelectionEnd()) != -1) {
                            indexOfTheSpaceAfter = enteredText.indexOf(" ", postEditText.getSelectionEnd());
                            checkStr = enteredText.substring(indexBefore, enteredText.indexOf(" ", postEditText.getSelectionEnd()));
                        } else {
                            checkStr = enteredText.substring(indexBefore, indexAfter);
                        }

                        System.out.println("Something with last index @ before - " + indexBefore + "  -- " + indexAfter + "  -- " + checkStr);

                        // Only a span exactly equal to a stored mention key is removed. In the
                        // example, key "@Jo" leaves "hi  rest", which is re-highlighted for the
                        // remaining keys, and the cursor moves to the end.
                        for (int i = 0; i < mentionKeys.size(); i++) {
                            if (mentionKeys.get(i).equals(checkStr)) {
                                System.out.println("Something with last index @ after - " + indexBefore + "  -- " + indexAfter + "  -- " + checkStr);
                                StringBuilder stringBuilder = new StringBuilder(enteredText);
                                if (indexOfTheSpaceAfter != -1) {
                                    stringBuilder.delete(indexBefore, indexOfTheSpaceAfter);
                                } else {
                                    stringBuilder.delete(indexBefore, indexAfter);
                                }

                                String updatedText = stringBuilder.toString();
                                SpannableStringBuilder spannableStringBuilder = generalHelper.colorHighlightKeywords(updatedText, mentionKeys);
                                postEditText.setText(spannableStringBuilder);
                                postEditText.setSelection(postEditText.getText().length());
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * Requests a page of feed custom tags. On a 200 response with a non-empty list, it rebuilds
     * hashTags and attaches a fresh suggestion adapter to the post field; without a network
     * nothing is sent and the list is left unchanged.
     */
    public void loadCustomTags(int pageNumber, String queryIdValue, String queryAttendeeId) {
        if(NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.current_page = "" + pageNumber;
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.type = "FEED";

            // The list is replaced before the request, so hashtag suggestions stay empty until the
            // response arrives.
            hashTags = new ArrayList<>();
            if (apiClient == null) {
                // The client is created lazily and reused across calls.
                apiClient = ApiClient2.getInstance(context);
            }

            apiClient.refreshEvent(activity, "custom_tag_list", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                Data data = response.getData();
                                if (data != null && data.getList() != null && data.getList().size() > 0) {
                                    System.out.println("Something with custom tag response - " + response.getData().getList());
                                    for (int i = 0; i < data.getList().size(); i++) {
                                        // Spaces are removed from tag names so each suggestion is
                                        // one word: "Product Launch" becomes "#ProductLaunch".
                                        hashTags.add("#" + data.getList().get(i).getName().replace(" ", ""));
                                    }
                                    hashTagAdapter = new SuggestionAdapter(context, 0, hashTags, "hastag");
                                    SuggestionAdapter.SuggestionFilter filter = (SuggestionAdapter.SuggestionFilter) hashTagAdapter.getFilter();
                                    filter.start = postEditText.getSelectionStart() - 1;
                                    filter.end = postEditText.getSelectionStart();

                                    hashTagAdapter.setCursorProvider(new SuggestionAdapter.CursorPositionProvider() {
                                        @Override
                                        public int getCursorPosition() {
                                            return postEditText.getSelectionStart();
                                        }
                                    });

                                    postEditText.setTagType("hastag");
                                    postEditText.setAdapter(hashTagAdapter);
                                    postEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        }
                                    });
                                }
                            }

                        } else {
                            // Any status other than 200 is shown to the user as an error dialog
                            // with the status and message.
                            generalHelper.showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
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
     * Re-enables posting and switches back to the feed list only when there is at least one entry
     * and every status equals "Uploaded", ignoring case. With an empty list or any unfinished
     * entry, nothing changes.
     */
    public void refreshUploadState() {

        boolean allUploadsCompleted = true;
        if (uploadProgressList != null && uploadProgressList.size() > 0) {
            for (int i = 0; i < uploadProgressList.size(); i++) {
                if (!uploadProgressList.get(i).getUploadStatus().equalsIgnoreCase("Uploaded")) {
                    allUploadsCompleted = false;
                    break;
                }
            }

            if (allUploadsCompleted) {
                postButton.setEnabled(true);
                postButton.setTextColor(getResources().getColor(com.torritra.ifp.R.color.white));
                mediaPreviewLayout.setVisibility(View.GONE);
                selectedImagesRecyclerView.setVisibility(View.VISIBLE);
                linkPreviewLayout.setVisibility(View.GONE);
                youtubePreviewLayout.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Turns the draft into a YouTube video post. It records the id, marks the post as having a
     * link so link detection stops, shows the media preview and loads an autoplaying embedded
     * player.
     */
    public void loadYoutubeVideo(String videoIdval) {
        postType = "VIDEO";
        mediaSource = "YOUTUBE";
        videoId = videoIdval;
        // The preview visibility change is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linkPreviewLayout.setVisibility(View.GONE);
                youtubePreviewLayout.setVisibility(View.VISIBLE);
                mediaPreviewLayout.setVisibility(View.GONE);
            }

        });
        hasLink = true;
        String videoUri = "https://www.youtube.com/embed/" + videoIdval;
        System.out.println("Something in videoURL -- " + videoUri);
        // The page loads the player API script, and once the player is ready, onPlayerReady starts
        // playback; the iframe query asks for the JS API, inline play and autoplay.
        String result2 = "<html><head><meta name=viewport content='width=device-width, initial-scale=1.0,text/html,charset=utf-8' ></head><body style='margin:0px;padding:0px;'><script type='text/javascript' src='https://www.youtube.com/iframe_api'></script><script type='text/javascript'>function onYouTubeIframeAPIReady(){ytplayer=new YT.Player('playerId',{events:{onReady:onPlayerReady}})}function onPlayerReady(a){a.target.playVideo();}</script><iframe style=background-color:black; id='playerId' type='text/html' width='100%' height='100%' src='" + videoUri + "?enablejsapi=1&rel=0&showinfo=0&playsinline=1&autoplay=1' frameborder='0' allowfullscreen></body></html>";

        PageLoadClient pageLoadClient = new PageLoadClient(null, videoWebView, "");
        videoWebView.getSettings().setLoadWithOverviewMode(true);
        videoWebView.getSettings().setUseWideViewPort(true);
        videoWebView.getSettings().setBuiltInZoomControls(true);
        videoWebView.getSettings().setSupportZoom(false);

        videoWebView.setWebViewClient(pageLoadClient);
        // Allowing playback without a user gesture lets autoplay start; this setting exists from
        // API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        videoWebView.setWebChromeClient(new CustomViewWebChromeClient());
        videoWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Uses a hardware layer from KitKat on and a software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            videoWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            videoWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // JavaScript is needed for the player API callbacks in the page.
        videoWebView.getSettings().setJavaScriptEnabled(true);
        // Loading the inline HTML with a web base URL gives the page that origin instead of a
        // blank one for the embedded player.
        videoWebView.loadDataWithBaseURL("https://youtube.com", result2, "text/html", "utf-8", null);
    }


    /**
     * Returns the path of a "compressed image" folder in the app's internal files directory,
     * creating it and any missing parents on first use. Repeated calls return the same path.
     */
    public String getCompressedImageDir() {
        String ourDirName = getFilesDir().getAbsolutePath()+ File.separator + "compressed image";
        File outDir = new File(ourDirName);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        return outDir.getPath();
    }


    /**
     * A null result leaves the screen unchanged. Otherwise it switches postType to LINKS, shows
     * the card, hides the spinner, and picks an image in priority order: an image-related meta
     * entry with an absolute URL, then the shortcut icon, then apple-touch-icon-precomposed, then
     * apple-itunes. When none of these applies, the image view is hidden.
     */
    public void showLinkPreview(Document result) {
        if (result != null) {
            postType = "LINKS";
            isUploading = false;
            linkPreviewLayout.setVisibility(View.VISIBLE);
            hasLink = true;
            linkProgress.setVisibility(View.GONE);
            linkImageView.setVisibility(View.VISIBLE);
            linkDescriptionText.setVisibility(View.VISIBLE);
            linkTitleText.setVisibility(View.VISIBLE);
            linkHostText.setVisibility(View.VISIBLE);

            Elements shortcutIcon, touchIcon, meta, description, metaDc, appleLink, appleItunes;
            shortcutIcon = result.select("link[rel=\"shortcut icon\"]");
            touchIcon = result.select("link[rel=\"icon\"]");
            result.select("link[rel=\"icon\"]");
            appleLink = result.select("link[rel=\"apple-touch-icon-precomposed\"]");
            meta = result.select("meta");
            Log.e("Async", "OG TAG META SIZE -> " + meta.size());
            result.select("[src]");
            description = result.select("meta[name=description]");
            metaDc = result.select("meta[name=dc.description]");
            appleItunes = result.select("meta[name=apple-itunes]");
            String linkDescription = "";
            hasLinkImage = false;
            if (description.size() > 0) {
                description.get(0).attr("content");
            }

            Log.e("Async", "metaDc's size is " + metaDc.size());

            if (metaDc.size() > 0) {
                linkDescription = metaDc.get(0).attr("content");
            }

            if (meta.size() > 0) {
                // Each meta entry either supplies an image or, when it is not image-related,
                // reloads the shortcut icon. Each pass also overwrites linkDescription, so after
                // the loop the description comes from the last entry visited: its content when its
                // name mentions description, otherwise empty.
                for (Element src : meta) {
                    if (src.attr("property").contains("image") || src.attr("name").contains("image")) {
                        String src1 = src.attr("content");
                        // Only absolute http or https values count here. An image-related entry
                        // with a relative value is passed over and supplies no image.
                        if (src1.toLowerCase().contains("http://") || src1.toLowerCase().contains("https://")) {
                            Glide.with(context).load(src1).into(linkImageView);
                            this.linkImageUrl = src1;
                            hasLinkImage = true;
                            // Stops at the first absolute image URL, so later entries neither
                            // replace the image nor change linkDescription.
                            break;
                        }
                    } else {
                        String url = shortcutIcon.attr("href");
                        if (!url.toLowerCase().contains("http://") && !url.toLowerCase().contains("https://") && !url.toLowerCase().contains("www.") && !url.trim().isEmpty() && !url.toLowerCase().contains(linkUrl.toLowerCase())) {
                            url = baseUrl + url;
                        }
                        if (!url.trim().isEmpty()) {
                            System.out.println("Something with new logo - " + url);
                            Glide.with(context).load(url).into(linkImageView);
                            this.linkImageUrl = url;
                            hasLinkImage = true;
                        }
                    }

                    if (src.attr("name").contains("description")) {
                        linkDescription = src.attr("content");
                    } else {
                        linkDescription = "";
                    }
                }

            }

            String strhost = "";

            // The label is linkUrl with its first scheme prefix removed, and any path is kept. A
            // linkUrl with neither prefix gives an empty label.
            if (this.linkUrl.toLowerCase().contains("http://")) {
                strhost = this.linkUrl.replaceFirst("http://", "");
            } else if (this.linkUrl.toLowerCase().contains("https://")) {
                strhost = this.linkUrl.replaceFirst("https://", "");
            }

            linkHostText.setText(strhost);


            // The title row is hidden, not merely blanked, when there is no title, so the card
            // collapses.
            if (result.title() != null && result.title().length() > 0) {
                linkTitleText.setText(result.title());
                linkTitleText.setVisibility(View.VISIBLE);
            } else {
                linkTitleText.setText("");
                linkTitleText.setVisibility(View.GONE);
            }


            // The description row is hidden when the meta scan left the description empty.
            linkDescriptionText.setVisibility(linkDescription.isEmpty() ? View.GONE : View.VISIBLE);
            linkDescriptionText.setText(linkDescription);
            // Fallbacks run only when the meta scan picked no image.
            if (!hasLinkImage) {
                if (appleLink.size() > 0) {
                    Log.e("Async", "Got Link Apple Link Size " + appleLink.size() + " URL => " + linkUrl);
                    String src2 = appleLink.get(0).attr("href");
                    if (src2.toLowerCase().contains("https://") || src2.toLowerCase().contains("http://")) {
                        Glide.with(context).load(src2).into(linkImageView);
                        linkImageUrl = src2;
                    } else {
                        // Resolve a relative icon path against the link
                        if (src2.startsWith("/")) {
                            // Joins the two parts with exactly one slash. For a src2 starting with
                            // /, a trailing slash on linkUrl is dropped, so x/ plus /a.png gives
                            // x/a.png. Otherwise a slash is inserted only when linkUrl lacks one,
                            // so x plus a.png gives x/a.png.
                            if (linkUrl.charAt(linkUrl.length() - 1) == '/') {
                                src2 = linkUrl.substring(0, linkUrl.length() - 1) + src2;
                            } else {
                                src2 = linkUrl + src2;
                            }
                        } else {
                            if (linkUrl.charAt(linkUrl.length() - 1) != '/') {
                                src2 = linkUrl + '/' + src2;
                            } else {
                                src2 = linkUrl + src2;
                            }

                        }
                        Log.e("Async", "Got new Image link " + src2);
                        Glide.with(context).load(src2).into(linkImageView);
                        linkImageUrl = src2;
                    }
                    // Marked as found even when the path was relative, because it has just been
                    // resolved against linkUrl.
                    hasLinkImage = true;

                } else if (appleItunes.size() > 0) {
                    Log.e("Async", "Got Apple Link Size " + appleItunes.size() + " URL => " + linkUrl);
                    // The first apple-itunes entry is queried with data-src, and the value is
                    // resolved by the same slash rules as the apple-touch icon.
                    String src3 = appleItunes.get(0).attr("data-src");
                    Log.e("Async", "Got Image link " + src3);
                    // In this branch any value containing http is treated as absolute and loaded
                    // unchanged.
                    if (src3.toLowerCase().contains("http") || src3.toLowerCase().contains("https")) {
                        Glide.with(context).load(src3).into(linkImageView);
                        linkImageUrl = src3;
                    } else {
                        if (src3.startsWith("/")) {
                            if (linkUrl.charAt(linkUrl.length() - 1) == '/') {
                                src3 = linkUrl.substring(0, linkUrl.length() - 1) + src3;
                            } else {
                                src3 = linkUrl + src3;
                            }
                        } else {
                            if (linkUrl.charAt(linkUrl.length() - 1) != '/') {
                                src3 = linkUrl + '/' + src3;
                            } else {
                                src3 = linkUrl + src3;
                            }

                        }
                        Log.e("Async", "Got new Image link " + src3);
                        Glide.with(context).load(src3).into(linkImageView);
                        linkImageUrl = src3;
                    }
                    hasLinkImage = true;
                } else {
                    // With no fallback left, both branches clear the image and background, hide
                    // the view and empty linkImageUrl, whether or not an icon link exists.
                    if (touchIcon.size() > 0) {
                        linkImageUrl = "";
                        linkImageView.setImageDrawable(null);
                        linkImageView.setBackground(null);
                        linkImageView.setVisibility(View.GONE);
                    } else {
                        shortcutIcon.size();
                        linkImageUrl = "";
                        linkImageView.setImageDrawable(null);
                        linkImageView.setBackground(null);
                        linkImageView.setVisibility(View.GONE);
                    }
                }
            }


            linkProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Joins a dd/MM/yyyy date and an HH:mm time and reads them in the zone stored under
     * Utility.TIMEZONE, returning epoch milliseconds. An unrecognised zone ID makes TimeZone
     * fall back to GMT. Text that fails to parse returns 0, which callers cannot tell apart from
     * the epoch itself.
     */
    public long parseDateTime(String strdate, String strtime) {
        String inputString1 = strdate + " " + strtime;
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        myFormat.setTimeZone(TimeZone.getTimeZone(generalHelper.getPref(Utility.TIMEZONE)));
        try {
            Date date1 = myFormat.parse(inputString1);
            System.out.println(date1);
            return date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }


    //get path of the file from uri
    public String getFilePathFromUri(Uri contentUri) {
        String fileName;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the content resolver for the DATA column of the first row. A null cursor returns
        // null, and the single-image branch then tries GeneralHelper's resolver.
        Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) return null;
        // Throws IllegalArgumentException if the provider exposes no DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();
        fileName = cursor.getString(column_index);
        cursor.close();
        return fileName;
    }


    /**
     * Builds BASE_PATH, then the app_name string, then MEDIA_FOLDER, creating any missing
     * directories. The path is returned whether or not mkdirs succeeds.
     */
    public String getAppMediaDirectory() {
        String MediaPath = Utility.BASE_PATH + "/" + getResources().getString(R.string.app_name) + "/" + Utility.MEDIA_FOLDER;
        File file = new File(MediaPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }


    /**
     * Starts the camera under REQUEST_CAMERA_PICKER with a fresh file from
     * MediaFileUtils.getOutputMediaFile(1) as the output. The file's absolute path is stored in
     * lastPhotoPath and its Uri in mediaUri, and the camera branch of onActivityResult reads both.
     */
    public void launchCameraCapture() {
        long fileName = generalHelper.getCurrentTime();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String imageFileName = fileName + ".jpg";
        System.out.println("File Name -- " + imageFileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageFileName);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
        File currentImageFile = MediaFileUtils.getOutputMediaFile(1);
        System.out.println("Something with feed file - " + currentImageFile);
        if (currentImageFile != null) {
            lastPhotoPath = currentImageFile.getAbsolutePath();
        }
        mediaUri = MediaFileUtils.getUriForFile(getApplicationContext(), currentImageFile);
        // This second putExtra replaces the earlier EXTRA_OUTPUT, so the camera receives the Uri
        // of the newly created file.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
        // Only SELFIE feeds on devices that have a front camera ask for the front lens with value
        // 1; every other case sends 0.
        if (feedType != null && feedType.equalsIgnoreCase("SELFIE") && hasFrontCamera(context)) {
            // Ask the camera app to open the front lens for selfies
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            } else {
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);

            }

        } else {
            // Android O and later get the LENS_FACING_FRONT extra, and older versions get
            // CAMERA_FACING, each carrying the same 0 or 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 0);
            } else {
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            }
        }
        startActivityForResult(takePictureIntent, REQUEST_CAMERA_PICKER);
    }


    public void openMediaPicker(String mediaType) {
        if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("video/*");
            startActivityForResult(pickIntent, REQUEST_MEDIA_PICKER);
        } else {
            Intent intent = new Intent(context, ImageSelectionGalleryActivity.class);
            startActivityForResult(intent, REQUEST_IMAGE_MULTIPLE_PICKER);
        }
    }


    /**
     * Removes a row only when position is below the list size and an adapter exists, then notifies
     * the adapter so the later rows shift up.
     */
    public void removeMediaAt(int position) {
        if (uploadProgressList != null && uploadProgressList.size() > position && feedAdapter != null) {
            uploadProgressList.remove(position);
            feedAdapter.notifyItemRemoved(position);
        }

        // Once no attachment remains, the post reverts to DISCUSSION and the list hides. The
        // button is disabled only if the text is also blank; otherwise its state is left as it
        // was.
        if (uploadProgressList == null || uploadProgressList.size() == 0) {
            postType = "DISCUSSION";
            selectedImagesRecyclerView.setVisibility(View.GONE);
            if (postEditText.getText().toString().trim().equalsIgnoreCase("")) {
                postButton.setEnabled(false);
                postButton.setTextColor(getResources().getColor(R.color.white_translucent));
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, including cancelled ones, before the request code is examined.
        hasUnsavedInput = false;
        // Multiple images replace all earlier attachments. Pending feed requests are cancelled,
        // the list is cleared, and the post button stays disabled.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_MULTIPLE_PICKER) {

            if (data == null || data.getExtras() == null) {
                return;
            }

            postType = "PHOTO";
            this.mediaSource = "";
            postButton.setEnabled(false);
            postButton.setTextColor(getResources().getColor(R.color.white_translucent));
            mediaPreviewLayout.setVisibility(View.GONE);
            selectedImagesRecyclerView.setVisibility(View.VISIBLE);
            youtubePreviewLayout.setVisibility(View.GONE);
            linkPreviewLayout.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            // The extra must be an ArrayList of path strings; the loop compresses each one into
            // the compressed-image directory.
            ArrayList<String> uriStrings = (ArrayList<String>) data.getExtras().getSerializable("selectedImageList");
            System.out.print("selectedImageList = " + uriStrings);
            selectedImagesRecyclerView.setVisibility(View.VISIBLE);
            ApiRequestFactory.getInstance(context, "feed").cancelAll();
            uploadProgressList.clear();
            String compressedDir = getCompressedImageDir();
            File compressedDirFile = new File(compressedDir);
            for (int i = 0; i < uriStrings.size(); i++) {
                FeedMultiImageUploadProgress feedMultiImageUploadProgress = new FeedMultiImageUploadProgress();
                feedMultiImageUploadProgress.setFilePathToUpload(uriStrings.get(i));
                FileHelper fileHelper = new FileHelper(context);
                String imageParsedFilePath = fileHelper.compressImage(uriStrings.get(i), compressedDirFile, false);
                feedMultiImageUploadProgress.setParsedURIPath(imageParsedFilePath);
                System.out.print("Uris = " + feedMultiImageUploadProgress.getParsedURIPath());
                // The position is stored as the index text, so three images get 0, 1 and 2.
                feedMultiImageUploadProgress.setPosition(i + "");
                uploadProgressList.add(uploadProgressList.size(), feedMultiImageUploadProgress);
            }
            // A new adapter is built over the same list instance, so later removals and
            // notifications from removeMediaAt reach it.
            feedAdapter = new FeedImageAdapter(activity, context, uploadProgressList);
            selectedImagesRecyclerView.setAdapter(feedAdapter);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_PICKER) {
            if (data == null || data.getData() == null) {
                return;
            }
            File selfieFile = null;
            String filePath = null;
            // The path comes from getFilePathFromUri first and then from GeneralHelper. A blank or
            // unresolved path ends the handler without any message.
            Uri selectedImageUri = data.getData();
            //get the path from image uri
            if (selectedImageUri != null) {
                filePath = getFilePathFromUri(selectedImageUri);
            }
            //if file path is null try some alternative
            if (filePath == null) {
                filePath = generalHelper.getFilePathFromUri(selectedImageUri, CreateFeedPostActivity.this);
            }
            if (filePath == null || filePath.equalsIgnoreCase("")) return;
            boolean zeroByteImage = false;
            selfieFile = new File(filePath);
            // A missing file is treated the same as an empty one: both show the zero-byte error
            // instead of attaching anything.
            if (selfieFile.exists()) {
                long len = selfieFile.length();
                if (len == 0) {
                    zeroByteImage = true;
                }
            } else {
                zeroByteImage = true;
            }
            String compressedDir = getCompressedImageDir();
            File compressedDirFile = new File(compressedDir);


            if (!zeroByteImage) {
                // The compressed copy becomes mediaFile and is shown in mediaImageView. Unlike the
                // other image branches, this one enables the post button at once and leaves
                // uploadProgressList untouched.
                String imageParsedFilePath = FileHelper.getInstance(getApplicationContext()).compressImage(filePath, compressedDirFile, false);
                mediaFile = new File(imageParsedFilePath);
                mediaSource = "";
                postType = "PHOTO";
                postButton.setEnabled(true);
                postButton.setTextColor(getResources().getColor(R.color.white));
                mediaPreviewLayout.setVisibility(View.GONE);
                selectedImagesRecyclerView.setVisibility(View.VISIBLE);
                youtubePreviewLayout.setVisibility(View.GONE);
                linkPreviewLayout.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                Glide.with(context).load(mediaFile).into(mediaImageView);


            } else {
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                generalHelper.showToast(viewGroup, getResources().getString(R.string.zero_byte_image_err_msg));
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_MEDIA_PICKER) {

            File selfieFile;
            if (data == null || data.getData() == null) {
                return;
            }

            String filePath = "";
            Uri selectedImageUri = data.getData();
            //get the path from video uri
            if (selectedImageUri != null) {
                // Only GeneralHelper's resolver is used for videos.
                filePath = generalHelper.getFilePathFromUri(selectedImageUri, CreateFeedPostActivity.this);
            }

            if (filePath == null || filePath.equalsIgnoreCase("")) return;
            boolean zeroByteImage = false;
            selfieFile = new File(filePath);
            if (selfieFile.exists()) {
                long len = selfieFile.length();
                if (len == 0) {
                    zeroByteImage = true;
                }
            } else {
                zeroByteImage = true;
            }

            String compressedDir = getCompressedImageDir();

            if (!zeroByteImage) {
                Uri videoUri = data.getData();
                if (videoUri != null) {
                    File compressedDirFile = new File(compressedDir);
                    // mkdirs returns false for a directory that already exists, so isDirectory
                    // lets the trimmer open in that case too. It opens only when the directory
                    // exists or could be created.
                    if (compressedDirFile.mkdirs() || compressedDirFile.isDirectory()) {
                        openVideoTrimmer(videoUri);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.video_retrive_err_msg), Toast.LENGTH_SHORT).show();
                }
            } else {
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                generalHelper.showToast(viewGroup, getResources().getString(R.string.zero_byte_video_err_msg));
            }

        } else if (requestCode == REQUEST_CAMERA_PICKER && resultCode == RESULT_OK) {
            // Depends on the mediaUri set by launchCameraCapture; without it, the result is
            // ignored.
            if (mediaUri == null || mediaUri.getPath() == null) {
                return;
            }
            generalHelper.log("seleted", mediaUri.getPath());
            //get the app directory
            String compressedDir = getCompressedImageDir();
            File compressedDirFile = new File(compressedDir);
            boolean zeroByteImage = false;
            File selfieFile = new File(generalHelper.getFilePathFromUri(mediaUri, context));
            if (selfieFile.exists()) {
                if (selfieFile.length() == 0) {
                    zeroByteImage = true;
                }
            }
            // Compresses the file at lastPhotoPath. An empty result falls back to the path
            // resolved from mediaUri.
            String imageParsedFilePath = FileHelper.getInstance(getApplicationContext()).compressImage(lastPhotoPath, compressedDirFile, false);

            if (!imageParsedFilePath.isEmpty()) {
                mediaFile = new File(imageParsedFilePath);
            } else {
                mediaFile = new File(generalHelper.getFilePathFromUri(mediaUri, context));
            }
            // A SELFIE feed makes a SELFIE post; every other feed type makes a PHOTO post.
            if (feedType != null && feedType.equalsIgnoreCase("SELFIE")) {
                postType = "SELFIE";
            } else {
                postType = "PHOTO";
            }

            this.mediaSource = "";
            postButton.setEnabled(false);
            postButton.setTextColor(getResources().getColor(R.color.white_translucent));

            mediaPreviewLayout.setVisibility(View.GONE);
            selectedImagesRecyclerView.setVisibility(View.VISIBLE);
            linkPreviewLayout.setVisibility(View.GONE);
            youtubePreviewLayout.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            selectedImagesRecyclerView.setVisibility(View.VISIBLE);
            // As in the multi-image branch, pending feed requests are cancelled and earlier
            // attachments are dropped, so the camera photo becomes the only entry.
            ApiRequestFactory.getInstance(context, "feed").cancelAll();
            uploadProgressList.clear();
            FeedMultiImageUploadProgress model = new FeedMultiImageUploadProgress();
            // The entry keeps mediaFile's file Uri as its upload source. Its parsed path is a
            // further compressed copy made from the path that UriPathHelper resolves.
            model.setFilePathToUpload(Uri.fromFile(mediaFile).toString());
            FileHelper fileHelper = new FileHelper(context);
            String path = generalHelper.getFilePathFromUri(Uri.fromFile(mediaFile), activity);
            imageParsedFilePath = fileHelper.compressImage(path, compressedDirFile, false);
            model.setParsedURIPath(imageParsedFilePath);
            uploadProgressList.add(model);
            feedAdapter = new FeedImageAdapter(activity, context, uploadProgressList);
            selectedImagesRecyclerView.setAdapter(feedAdapter);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_VIDEO_CAPTURE) {
            // A recorded video goes straight to the trimmer. A result without a Uri shows the
            // generic error toast.
            Uri videoUri = data.getData();
            if (videoUri != null) {
                Log.e("activity_result_", "" + getPathFromUri(getApplicationContext(), videoUri));
                String compressedDir = getCompressedImageDir();
                try {
                    // Any Throwable from creating the thumbnail is printed, and the flow still
                    // continues to the trimmer.
                    ThumbnailUtils.createVideoThumbnail(getPathFromUri(getApplicationContext(), videoUri), MediaStore.Video.Thumbnails.MINI_KIND);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (videoUri != null) {
                    openVideoTrimmer(videoUri);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.video_retrive_err_msg), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Removes a link preview: it hides both preview layouts, clears the link texts and
            // base link, and resets isClicked.
            case R.id.ivCloseLink:
                postType = "DISCUSSION";
                mediaPreviewLayout.setVisibility(View.GONE);
                linkPreviewLayout.setVisibility(View.GONE);
                hasLink = false;
                strBaseLink = "";
                isClicked = false;
                linkHostText.setText("");
                linkTitleText.setText("");
                linkDescriptionText.setText("");
                // After an attachment is removed, the post button stays enabled only when the text
                // without HTML tags and surrounding spaces still has content; for example, an
                // empty box or one holding only tags disables it and dims its text.
                if (!generalHelper.stripHtmlTags(postEditText.getText().toString().trim()).isEmpty()) {
                    postButton.setEnabled(true);
                    postButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    postButton.setEnabled(false);
                    postButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
                break;
            // Removes a photo: it clears the preview icon and drops mediaFile, so a later post
            // falls back to an empty file path unless image upload entries supply one.
            case R.id.ivClosePhoto:
                postType = "DISCUSSION";
                mediaImageView.setImageResource(0);
                mediaPreviewLayout.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                mediaFile = null;
                if (!generalHelper.stripHtmlTags(postEditText.getText().toString().trim()).isEmpty()) {
                    postButton.setEnabled(true);
                    postButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    postButton.setEnabled(false);
                    postButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
                // Clears focus and hides the keyboard for whichever view has focus; when nothing
                // is focused it skips this, and any failure is only printed, so the close action
                // itself still completes.
                try {
                    View view = this.getCurrentFocus();

                    if (view != null) {
                        view.clearFocus();
                        InputMethodManager inputManager = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Removes the video attachment shown in youtubePreviewLayout and resets the same link
            // state as the link close button.
            case R.id.ivCloseYoutube:
                postType = "DISCUSSION";
                youtubePreviewLayout.setVisibility(View.GONE);
                hasLink = false;
                strBaseLink = "";
                isClicked = false;
                linkHostText.setText("");
                linkTitleText.setText("");
                linkDescriptionText.setText("");
                if (!generalHelper.stripHtmlTags(postEditText.getText().toString().trim()).isEmpty()) {
                    postButton.setEnabled(true);
                    postButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    postButton.setEnabled(false);
                    postButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
                try {
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                        InputMethodManager inputManager = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnPost:
                // The raw text is rewritten here; the stripped copy that is sent later is derived
                // from this rewritten message each time it is passed on.
                String message = postEditText.getText().toString();
                // Turn each mention in the text into the @{name:id:userId} form
                for (int i = 0; i < mentionKeys.size(); i++) {
                    // Example: key "@Ann", name "@Ann Lee", id "42" gives "@{Ann Lee:id:42}", and
                    // "42" is added to taggedUserIds once even if several keys map to it. The key
                    // is used as the pattern for replaceAll, so every occurrence in the text is
                    // rewritten.
                    if (message.contains(mentionKeys.get(i).trim())) {
                        String replace = mentionNames.get(i).replace("@", "");
                        String mentionTag = "@{" + replace + ":id:" + mentionIds.get(i) + "}";
                        message = message.replaceAll(mentionKeys.get(i), mentionTag);
                        if (!taggedUserIds.contains(mentionIds.get(i)))
                            taggedUserIds.add(mentionIds.get(i));
                    }
                }
                // Worked case: a PHOTO post with three upload entries gets MULTIPLE and one entry
                // gets SINGLE. Any other type, or an empty list, gets an empty tag before the
                // selfie override below.
                if (postType.equals("PHOTO")) {
                    if (uploadProgressList != null && uploadProgressList.size() > 0) {
                        if (uploadProgressList.size() == 1) {
                            currentTag = "SINGLE";
                        } else {
                            currentTag = "MULTIPLE";
                        }
                    } else {
                        currentTag = "";
                    }
                } else {
                    currentTag = "";
                }

                if (postType.equals("SELFIE")) {
                    currentTag = "SINGLE";
                }

                // Hashtags are rebuilt from scratch on every tap, taken from the text after
                // mentions are rewritten, so a retry after a blocked post does not add them twice.
                hashTags1.clear();
                if (!message.trim().isEmpty()) {
                    hashTags1.addAll(generalHelper.extractHashtags(message));
                }

                // The three flags are read again from preferences on each tap; only the value YES,
                // in any case, turns a feature on, and any other value turns it off.
                if (generalHelper.getPref("video_functionality").equalsIgnoreCase("YES"))
                    isPreviewReady = true;
                else
                    isPreviewReady = false;
                if (generalHelper.getPref("post_functionality").equalsIgnoreCase("YES"))
                    isCommentsEnabled = true;
                else isCommentsEnabled = false;
                if (generalHelper.getPref("photo_functionality").equalsIgnoreCase("YES"))
                    isPhotoEnabled = true;
                else isPhotoEnabled = false;

                // Everything from deleting the files in newfiles to saving the post runs only when
                // a network is available; offline, nothing is changed and only the internet error
                // toast is shown.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (newfiles != null && newfiles.size() > 0) {
                        for (int i = 0; i < newfiles.size(); i++) {
                            File fDelete = new File(newfiles.get(i));
                            if (fDelete.exists()) {
                                if (fDelete.delete()) {
                                    System.out.print("Trimmed file is deleted");
                                } else {
                                    System.out.print("Trimmed file not found");
                                }
                            }
                        }
                    }

                    // The whole build-and-send block runs once per screen, because isClicked stays
                    // true after a post is handed off and the activity finishes.
                    if (!isClicked) {
                        isClicked = true;
                        String strFilePath = "";
                        if (mediaFile != null && mediaFile.getPath() != null && !mediaFile.getPath().isEmpty()) {
                            strFilePath = mediaFile.getPath();
                        }
                        String ht = "", strTitle = "", strDescription = "";
                        // A LINKS post takes its host, title and description from the preview
                        // texts and its file path from linkImageUrl. If all four are empty the
                        // post is downgraded to DISCUSSION, which changes the flag check and
                        // routing below, while currentTag was already set earlier.
                        if (postType.equals("LINKS")) {
                            ht = linkHostText.getText().toString().trim();
                            strTitle = linkTitleText.getText().toString().trim();
                            strDescription = linkDescriptionText.getText().toString().trim();
                            strFilePath = linkImageUrl;
                            if (ht.isEmpty() && strDescription.isEmpty() && strTitle.isEmpty() && strFilePath.isEmpty()) {
                                postType = "DISCUSSION";
                            }
                        }
                        // A non-native video uses a thumbnail address built from videoId on the
                        // YouTube image host as its file path; a native video keeps its id as the
                        // path in the native branch below.
                        if (postType.equals("VIDEO")) {
                            if (mediaSource != null && !(mediaSource.equalsIgnoreCase("native"))) {
                                strFilePath = "https://img.youtube.com/vi/" + videoId + "/0.jpg";
                            }
                        }
                        // For several images the file names are joined with commas and no spaces,
                        // for example "a.jpg,b.jpg,c.jpg". A selfie with an empty list keeps
                        // whatever mediaFile gave.
                        if (postType.equals("PHOTO") || postType.equals("SELFIE")) {
                            if (uploadProgressList != null && uploadProgressList.size() > 0) {
                                if (currentTag.equalsIgnoreCase("SINGLE")) {
                                    strFilePath = uploadProgressList.get(0).getFileName();
                                } else {
                                    for (int index = 0; index < uploadProgressList.size(); index++) {
                                        if (index == 0) {
                                            strFilePath = uploadProgressList.get(index).getFileName();
                                        } else {
                                            strFilePath += "," + uploadProgressList.get(index).getFileName();
                                        }

                                    }
                                }

                            }
                        }
                        // Height and width come only from the first image and only for PHOTO
                        // posts; for every other type they stay empty strings.
                        String strHeight = "", strWidth = "";
                        if (postType.equals("PHOTO")) {
                            if (uploadProgressList != null && uploadProgressList.size() > 0) {
                                strHeight = uploadProgressList.get(0).getHeight();
                                strWidth = uploadProgressList.get(0).getWidth();
                            }
                        }


                        // Non-native media goes through the functionality checks first: a disabled
                        // video, text or link, or photo feature resets isClicked, shows the
                        // matching error toast and keeps the screen open for editing.
                        if (mediaSource != null && !(mediaSource.equalsIgnoreCase("native"))) {
                            if (postType.equalsIgnoreCase("VIDEO") && !isPreviewReady) {
                                isClicked = false;
                                generalHelper.showToast(null, getResources().getString(R.string.video_upload_err_msg));
                            } else if ((postType.equalsIgnoreCase("LINKS") || postType.equalsIgnoreCase("DISCUSSION")) && !isCommentsEnabled) {
                                isClicked = false;
                                generalHelper.showToast(null, getResources().getString(R.string.text_upload_err_msg));
                            } else if ((postType.equalsIgnoreCase("PHOTO") || postType.equalsIgnoreCase("SELFIE")) && !isPhotoEnabled) {
                                isClicked = false;
                                generalHelper.showToast(null, getResources().getString(R.string.photo_upload_err_msg));
                            } else {
                                String strVideo = videoId;
                                pendingPostId = "" + generalHelper.getCurrentTime();
                                String postOwnerId = generalHelper.getPref(Utility.USER_ID);
                                // The storage record gets the HTML-stripped text and every
                                // resolved field, plus the status "Posting"; the trailing empty
                                // strings, false, -1, -1 are fixed placeholders, and the chat
                                // group id comes from preferences.
                                feedPostSubmitter.savePost(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, strVideo, mediaSource, currentTag, postType, "Posting", "", "", "", "", "", "", false, -1, -1, postOwnerId);
                                boolean bAdded = false;
                                // A placeholder goes directly to a built-in tab only when the post
                                // type equals the current feedType and that fragment's static
                                // listener exists; otherwise it falls through to the custom tab
                                // search.
                                if (postType.equals("PHOTO") && feedType.equals("PHOTO")) {
                                    if (PhotoEventFeedFragment.feedUpdateListener != null) {
                                        PhotoEventFeedFragment.feedUpdateListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, "", "", "", "", "", currentTag, postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                    }
                                } else if (postType.equals("SELFIE") && feedType.equals("SELFIE")) {
                                    if (SelfieEventFeedFragment.feedPostListener != null) {
                                        // The selfie placeholder is always tagged SINGLE, whatever
                                        // currentTag holds.
                                        SelfieEventFeedFragment.feedPostListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, "", "", "", "", "", "SINGLE", postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                    }
                                } else if (postType.equals("VIDEO") && feedType.equals("VIDEO")) {
                                    if (VideoFeedFragment.feedListListener != null) {
                                        VideoFeedFragment.feedListListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, "", "", "", strVideo, mediaSource, "", postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                    }
                                } else if (postType.equals("LINKS") && feedType.equals("LINKS")) {
                                    if (LinksFeedFragment.feedPostListener != null) {
                                        LinksFeedFragment.feedPostListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, "", "", "", postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                    }
                                } else {
                                    // Custom tabs are searched in order, and the first one that
                                    // has a listener, a name matching feedType ignoring case and a
                                    // non-empty allowedPostType accepts the post when that value
                                    // is ADMIN, equals postType, or when its non-blank feedValue
                                    // appears in the trimmed text. Example: allowedPostType PHOTO
                                    // accepts a PHOTO post even if feedValue is absent.
                                    if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                                        for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                                            if (TabPagerFragment.customFeeds.get(i).notifyListener != null && TabPagerFragment.customFeeds.get(i).tabName.equalsIgnoreCase(feedType)) {
                                                if (TabPagerFragment.customFeeds.get(i).selectedFeed != null && !TabPagerFragment.customFeeds.get(i).selectedFeed.isEmpty()) {
                                                    if (TabPagerFragment.customFeeds.get(i).selectedFeed.equals("ADMIN") || (!this.postType.isEmpty() && TabPagerFragment.customFeeds.get(i).selectedFeed.equals(this.postType)) || (TabPagerFragment.customFeeds.get(i).feedValue != null && !TabPagerFragment.customFeeds.get(i).feedValue.trim().isEmpty() && message != null && !message.trim().isEmpty() && (message.trim().contains(TabPagerFragment.customFeeds.get(i).feedValue)))) {
                                                        TabPagerFragment.customFeeds.get(i).addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, strVideo, mediaSource, currentTag, postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                                        bAdded = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // If no custom tab accepted it, or there are no custom
                                        // tabs, the placeholder goes to the all-feed listener; if
                                        // that listener is also null, the post stays only in
                                        // storage.
                                        if (!bAdded) {
                                            if (FeedFragment2.feedListener != null) {
                                                FeedFragment2.feedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, strVideo, mediaSource, currentTag, postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                            }
                                        }
                                    } else {
                                        if (FeedFragment2.feedListener != null) {
                                            FeedFragment2.feedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, strVideo, mediaSource, currentTag, postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                        }
                                    }
                                }
                                // The activity closes once the post is saved, whether or not any
                                // listener received a placeholder.
                                CreateFeedPostActivity.this.finish();
                            }
                        } else if (mediaSource != null && mediaSource.equalsIgnoreCase("native")) {
                            String strVideo = videoId;
                            pendingPostId = "" + generalHelper.getCurrentTime();
                            String postOwnerId = generalHelper.getPref(Utility.USER_ID);
                            // The native record carries only text, the video id, media source and
                            // post type; height, width and tag are stored empty.
                            feedPostSubmitter.savePost(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, "", "", "", "", "", "", mediaSource, "", postType, "Posting", "", "", "", "", "", "", false, -1, -1, postOwnerId);
                            // A native video goes to the video tab only when feedType is VIDEO
                            // too; otherwise it follows the same custom tab search and all-feed
                            // fallback as above.
                            if (postType.equals("VIDEO") && feedType.equals("VIDEO")) {
                                if (VideoFeedFragment.feedListListener != null) {
                                    VideoFeedFragment.feedListListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, strHeight, strWidth, "", "", "", "", mediaSource, "", postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                }
                            } else {
                                boolean bAdded = false;
                                if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                                    for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                                        if (TabPagerFragment.customFeeds.get(i).notifyListener != null && TabPagerFragment.customFeeds.get(i).tabName.equalsIgnoreCase(feedType)) {
                                            if (TabPagerFragment.customFeeds.get(i).selectedFeed != null && !TabPagerFragment.customFeeds.get(i).selectedFeed.isEmpty()) {
                                                if (TabPagerFragment.customFeeds.get(i).selectedFeed.equals("ADMIN") || (!this.postType.isEmpty() && TabPagerFragment.customFeeds.get(i).selectedFeed.equals(this.postType)) || (TabPagerFragment.customFeeds.get(i).feedValue != null && !TabPagerFragment.customFeeds.get(i).feedValue.trim().isEmpty() && message != null && !message.trim().isEmpty() && (message.trim().contains(TabPagerFragment.customFeeds.get(i).feedValue)))) {
                                                    TabPagerFragment.customFeeds.get(i).addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, strHeight, strWidth, ht, strTitle, strDescription, "", mediaSource, currentTag, postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                                    bAdded = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (!bAdded) {
                                        if (FeedFragment2.feedListener != null) {
                                            FeedFragment2.feedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, strHeight, strWidth, ht, strTitle, strDescription, "", mediaSource, currentTag, postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                        }
                                    }
                                } else {
                                    if (FeedFragment2.feedListener != null) {
                                        FeedFragment2.feedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, strHeight, strWidth, ht, strTitle, strDescription, "", mediaSource, currentTag, postType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                    }
                                }
                            }
                            // This branch also finishes the activity without resetting isClicked.
                            CreateFeedPostActivity.this.finish();
                        }
                    }
                } else {
                    // The offline toast is anchored to the first child of the activity's content
                    // view, unlike the other toasts here, which are given a null view.
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(viewGroup, getResources().getString(R.string.internet_err));
                }
                break;
            // Photo button variant that first dismisses the keyboard; it records picture as the
            // media type before any picker or camera opens.
            case R.id.linearPhoto1:
                try {
                    View view = this.getCurrentFocus();

                    if (view != null) {
                        view.clearFocus();
                        InputMethodManager inputManager = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    mediaType = "picture";
                    // A SELFIE feed skips the picker and goes straight to the camera. On API 23
                    // and later it returns early when requestMediaPermissions reports false, so
                    // the camera launches only once that check passes.
                    if (feedType != null && feedType.equalsIgnoreCase("SELFIE")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!requestMediaPermissions()) {
                                return;
                            }
                        }
                        launchCameraCapture();
                    } else {
                        showMediaSelectionSheet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.linearVideo1:
                try {
                    View view = this.getCurrentFocus();

                    if (view != null) {
                        view.clearFocus();
                        InputMethodManager inputManager = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The API client is created on first use, and the static ApiClient2.isSyncing
                    // flag blocks a new video pick with an in-progress toast while a sync is
                    // running.
                    if (apiClient == null) {
                        apiClient = ApiClient2.getInstance(context);
                    }
                    if (!ApiClient2.isSyncing) {
                        mediaType = "video";
                        showMediaSelectionSheet();
                    } else {
                        generalHelper.showToast(null, getResources().getString(R.string.video_upload_inprogress));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Intro and poll buttons in this variant only hide the keyboard before opening their
            // dialogs; any exception is printed and the click is dropped.
            case R.id.linearIntroduce1:
                try {
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                        InputMethodManager inputManager = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    showIntroDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.linearConductPoll1:
                try {
                    View view = this.getCurrentFocus();

                    if (view != null) {
                        view.clearFocus();
                        InputMethodManager inputManager = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    showCreatePollDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Buttons without the 1 suffix run the same media, intro and poll actions but leave
            // focus and the keyboard as they are.
            case R.id.linearVideo:
                if (apiClient == null) {
                    apiClient = ApiClient2.getInstance(context);
                }
                if (!ApiClient2.isSyncing) {
                    mediaType = "video";
                    showMediaSelectionSheet();
                } else {
                    generalHelper.showToast(null, getResources().getString(R.string.video_upload_inprogress));
                }
                break;
            case R.id.linearPhoto:
                mediaType = "picture";
                if (feedType != null && feedType.equalsIgnoreCase("SELFIE")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!requestMediaPermissions()) {
                            return;
                        }
                    }
                    launchCameraCapture();
                } else {
                    showMediaSelectionSheet();
                }
                break;
            case R.id.linearIntroduce:
                showIntroDialog();
                break;
            case R.id.linearConductPoll:
                showCreatePollDialog();
                break;
            // Tapping the bottom bar does nothing except clear focus and hide the keyboard.
            case R.id.linearBottomBar:
                try {
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                        InputMethodManager inputManager = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }


    /**
     * Order matters: the language is applied before setContentView so the inflated layout picks up
     * the localized resources, and every findViewById call follows setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalHelper = new GeneralHelper(getApplicationContext());
        generalHelper.applyLanguage(this, this);
        setContentView(R.layout.activity_create_post);
        context = getApplicationContext();
        ApiRequestFactory requestFactory = ApiRequestFactory.getInstance(context, "feed");
        requestFactory.prepare();
        requestFactory.start();
        // Publishes this activity through the static field; onDestroy sets it back to null.
        videoSelectedListener = this;
        activity = this;
        context = getApplicationContext();

        focusAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_text);

        feedPostSubmitter = new PostStorage(context);
        generalHelper.loadFont(Utility.FONT_NAME);
        generalHelper.loadFont(Utility.FONT_NAME);
        // Despite its name, this field holds the THEME_COLOR preference; Color.parseColor throws
        // IllegalArgumentException if the stored string is not a color, which would stop onCreate
        // here or at the later tinting calls.
        pendingCaptionText = generalHelper.getPref(Utility.THEME_COLOR);
        statusBarColor = generalHelper.getPref(Utility.STATUS_BAR_COLOR);
        apiRequestHelper = ApiRequestHelper.getInstance(context);
        requestQueue = apiRequestHelper.getRequestQueue();
        // Extras are optional, and each one is read only when present, so a plain launch leaves
        // feedType and draftPostText empty.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("cameFrom") != null) {
                feedType = getIntent().getExtras().getString("cameFrom");
            }

            if (getIntent().getExtras().get("hastTagValue") != null && !getIntent().getExtras().getString("hastTagValue").isEmpty()) {
                draftPostText = getIntent().getExtras().getString("hastTagValue");
            }
        }

        // visibilityFilter gets the logged-in-only flag and currentPage stays 0, which is the page
        // loadCustomTags requests below.
        visibilityFilter = generalHelper.getLoggedInOnlyFlag();
        // Lays the content out behind the status bar and, on Lollipop and later, paints the bar
        // with the STATUS_BAR_COLOR preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int i = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.setStatusBarColor(Color.parseColor(statusBarColor));

                window.getDecorView().setSystemUiVisibility(i);
            }
        }

        toolbar = findViewById(R.id.toolbar_create_post);
        postButton = toolbar.findViewById(R.id.btnPost);
        selectedImagesRecyclerView = findViewById(R.id.rvSelectedImages);
        // Selected images are shown three per row.
        gridLayoutManager = new GridLayoutManager(context, 3);
        selectedImagesRecyclerView.setLayoutManager(gridLayoutManager);

        // The post button starts disabled; the TextWatcher callbacks registered below are where
        // text changes can be acted on.
        postButton.setEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor(pendingCaptionText));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the toolbar arrow first cancels any running VideoCompressor job,
                // so no compression keeps going for a screen that is closing.
                VideoCompressor.cancel();
                CreateFeedPostActivity.this.finish();
            }
        });

        videoCompressLayout = findViewById(R.id.relVideoCompressed);
        videoCompressProgressBar = findViewById(R.id.progressBarVideoCompress);
        progressText = findViewById(R.id.txtProgress);
        videoCompressProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        createPostLayout = findViewById(R.id.relativeCreatePost);
        bottomRowLayout = findViewById(R.id.linearBottomRow);
        bottomBarLayout = findViewById(R.id.linearBottomBar);
        bottomSelectionLayout = findViewById(R.id.linBottomSelection);
        containerLayout = findViewById(R.id.linearConductPoll);
        introduceLayout = findViewById(R.id.linearIntroduce);
        photoLayout = findViewById(R.id.linearPhoto);
        videoOptionLayout = findViewById(R.id.linearVideo);
        pollIcon = findViewById(R.id.linearConductPoll1);
        introduceIcon = findViewById(R.id.linearIntroduce1);
        photoIcon = findViewById(R.id.linearPhoto1);
        videoIcon = findViewById(R.id.linearVideo1);
        imageBackgroundLayout = findViewById(R.id.linearImageBG);
        postEditText = findViewById(R.id.etCreatePost);
        // With a threshold of 1, tag suggestions appear after a single typed character.
        postEditText.setThreshold(1);
        mediaPreviewLayout = findViewById(R.id.frmMedia);
        playIcon = findViewById(R.id.ivPlay);
        closePhotoButton = findViewById(R.id.ivClosePhoto);
        mediaImageView = findViewById(R.id.ivCreatePhoto);
        linkPreviewLayout = findViewById(R.id.frmLink);
        linkImageView = findViewById(R.id.ivLink);
        closeLinkButton = findViewById(R.id.ivCloseLink);
        linkTitleText = findViewById(R.id.txtTitle);
        linkDescriptionText = findViewById(R.id.txtDesc);
        linkHostText = findViewById(R.id.txtUrl);

        linkProgress = findViewById(R.id.progressLink);
        linkProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        youtubePreviewLayout = findViewById(R.id.frmYoutube);
        videoWebView = findViewById(R.id.videoWebView);
        closeYoutubeButton = findViewById(R.id.ivCloseYoutube);
        addIntroButton = findViewById(R.id.ivAddIntro);
        addVideoButton = findViewById(R.id.ivAddVideo);
        addPhotoButton = findViewById(R.id.ivAddPhoto);
        addPollButton = findViewById(R.id.ivAddPoll);

        // Every attach icon and the avatar background get the same theme color, so the composer
        // matches the toolbar.
        imageBackgroundLayout.getBackground().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);
        addIntroButton.setColorFilter(Color.parseColor(pendingCaptionText));
        addVideoButton.setColorFilter(Color.parseColor(pendingCaptionText));
        addPhotoButton.setColorFilter(Color.parseColor(pendingCaptionText));
        addPollButton.setColorFilter(Color.parseColor(pendingCaptionText));
        photoIcon.getDrawable().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);
        videoIcon.getDrawable().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);
        pollIcon.getDrawable().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);
        introduceIcon.getDrawable().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);

        bottomBarLayout.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        introduceLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        videoOptionLayout.setOnClickListener(this);
        closePhotoButton.setOnClickListener(this);
        closeLinkButton.setOnClickListener(this);
        closeYoutubeButton.setOnClickListener(this);
        photoIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        introduceIcon.setOnClickListener(this);
        pollIcon.setOnClickListener(this);
        postButton.setOnClickListener(this);
        // Requests the first page of custom tags with two empty arguments before any text is
        // typed.
        loadCustomTags(currentPage, "", "");
        postEditText.addTextChangedListener(this);
        // When a suggestion is picked, setTextViewText gets the edit text, the pattern "#.*?\\s"
        // and the chosen item's string; afterwards the cursor goes to the end of the text so
        // typing continues after the tag.
        postEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
                setTextViewText(postEditText, "#.*?\\s", text);
                postEditText.setSelection(postEditText.getText().length());
            }
        });

        // Detects the soft keyboard from the visible window frame. Example: with a root height of
        // 2000 and r.bottom at 1200, the keypad height is 800, above the 300 threshold (0.15 ×
        // 2000), so the keyboard counts as open. With r.bottom at 1950 the gap is 50, so it counts
        // as closed.
        createPostLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                createPostLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = createPostLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    bottomRowLayout.setVisibility(View.GONE);
                    // While the keyboard is up, the compact bottom bar replaces the full row of
                    // options, and its alpha is reset to 1 in case a close animation left it
                    // faded.
                    bottomBarLayout.setAlpha(1.0f);
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    currentMediaIndex = 1;
                } else {
                    // The close branch runs only after an open has been seen, so the full row is
                    // not re-animated on every layout pass from launch.
                    if (currentMediaIndex == 1) {
                        // keyboard is closed
                        bottomRowLayout.setAlpha(0.0f);
                        bottomRowLayout.setVisibility(View.VISIBLE);
                        bottomRowLayout.animate().alpha(1.0f).setDuration(300);
                        bottomBarLayout.animate().alpha(0.0f).setDuration(300);
                        bottomBarLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        profileImageView = findViewById(R.id.ivProfileImage);
        nameText = findViewById(R.id.txtName);
        ((GradientDrawable) imageBackgroundLayout.getBackground()).setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));


        // Builds the display name from the first and last name preferences, so either part may be
        // missing; Html.fromHtml then renders the name as HTML.
        String username = "", profileImageUrlToLoad, userImageUrl = "";
        if (!generalHelper.getPref(Utility.FIRST_NAME).isEmpty()) {
            username = generalHelper.getPref(Utility.FIRST_NAME);
        }

        if (!generalHelper.getPref(Utility.LAST_NAME).isEmpty()) {
            username += " " + generalHelper.getPref(Utility.LAST_NAME);
        }

        nameText.setText(Html.fromHtml(username));

        // The fallback avatar URL uses the name's first character in upper case when it starts
        // with a letter (for example "anna lee" gives "A"); otherwise a generic placeholder URL is
        // built.
        if (!username.trim().equals("") && GeneralHelper.startsWithLetter("" + username.trim().charAt(0))) {
            profileImageUrlToLoad = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + username.trim().charAt(0)).toUpperCase(), true);
        } else {
            profileImageUrlToLoad = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        }

        // A stored profile image name becomes a URL under the "profile/thumb/" path of the API
        // base URL; with no stored image, userImageUrl stays empty.
        if (!generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            userImageUrl = ApiClient.BASE_URL + "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
        }

        if (!profileImageUrlToLoad.isEmpty()) {
            // the uploaded picture is shown with the generated placeholder as its thumbnail
            if (!userImageUrl.isEmpty()) {
                // Glide shows the generated placeholder as a thumbnail until the real profile
                // picture loads, so the avatar is never blank while the network request runs.
                Glide.with(activity).asBitmap().load(userImageUrl).thumbnail(Glide.with(activity).asBitmap().load(profileImageUrlToLoad)).into(profileImageView);
            } else {
                Glide.with(activity).asBitmap().load(profileImageUrlToLoad).thumbnail(Glide.with(activity).asBitmap().load(profileImageUrlToLoad)).into(profileImageView);
            }
        } else {
            if (!userImageUrl.isEmpty()) {
                Glide.with(activity).asBitmap().load(userImageUrl).into(profileImageView);
            }
        }

        generalHelper.getPref("post_functionality").equalsIgnoreCase("NO");
        // Each attach option, both its row and its icon, is hidden only when its preference is
        // "NO" ignoring case; an empty or unknown value leaves it visible.
        if (generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO")) {
            photoLayout.setVisibility(View.GONE);
            photoIcon.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
            photoIcon.setVisibility(View.VISIBLE);
        }
        if (generalHelper.getPref("video_functionality").equalsIgnoreCase("NO")) {
            videoOptionLayout.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
        } else {
            videoOptionLayout.setVisibility(View.VISIBLE);
            videoIcon.setVisibility(View.VISIBLE);
        }
        if (generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            introduceLayout.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
        } else {
            introduceLayout.setVisibility(View.VISIBLE);
            introduceIcon.setVisibility(View.VISIBLE);
        }
        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            containerLayout.setVisibility(View.GONE);
            pollIcon.setVisibility(View.GONE);
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            pollIcon.setVisibility(View.VISIBLE);
        }
        // When polls are the only allowed option and posting, photo, video and intro are all "NO",
        // the poll entry is forced visible and every other option is hidden.
        if (!generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("post_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            containerLayout.setVisibility(View.VISIBLE);
            pollIcon.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.GONE);
            photoIcon.setVisibility(View.GONE);
            videoOptionLayout.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            introduceLayout.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
        }
        // The whole selection row disappears only when poll, photo, video and intro are all "NO";
        // the post preference plays no part in this check.
        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            bottomSelectionLayout.setVisibility(View.GONE);
        } else {
            bottomSelectionLayout.setVisibility(View.VISIBLE);
        }
        // Unlike the visibility checks above, these flags need an explicit "YES": an empty
        // preference hides nothing but still leaves the flag false.
        if (generalHelper.getPref("video_functionality").equalsIgnoreCase("YES")) {
            isPreviewReady = true;
        } else {
            isPreviewReady = false;
        }
        if (generalHelper.getPref("post_functionality").equalsIgnoreCase("YES")) {
            isCommentsEnabled = true;
        } else {
            isCommentsEnabled = false;
        }
        if (generalHelper.getPref("photo_functionality").equalsIgnoreCase("YES")) {
            isPhotoEnabled = true;
        } else {
            isPhotoEnabled = false;
        }
        // Prefills the editor with the "hastTagValue" extra; this runs after the text watcher is
        // attached, so the watcher sees the prefilled text as a change.
        if (!draftPostText.isEmpty()) {
            postEditText.setText(draftPostText);
        }

    }


    /**
     * Cleans up after the screen: trimmed files are removed and the static and media references
     * are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes each listed file that still exists and prints whether the delete worked; paths
        // that no longer exist are skipped without a message.
        if (trimmedFilePaths != null && trimmedFilePaths.size() > 0) {
            for (int i = 0; i < trimmedFilePaths.size(); i++) {
                File file = new File(trimmedFilePaths.get(i));
                if (file.exists()) {
                    if (file.delete()) {
                        System.out.print("Trimmed file is deleted");
                    } else {
                        System.out.print("Trimmed file not found");
                    }

                }
            }
        }
        // Clearing the static reference keeps outside callers from reaching a destroyed activity.
        videoSelectedListener = null;
        mediaFile = null;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Every case follows the same pattern. Gaining focus hides one view of the pair and shows
        // and animates the other, and losing focus reverses the pair and animates the restored
        // view. For example, focusing etPollOption4 hides mOption4InactiveView, shows and animates
        // mOption4ActiveView, and makes mOption5Layout visible. Leaving it brings mOption4InactiveView
        // back, but mOption5Layout stays visible.
        switch (view.getId()) {
            case R.id.etPollOption1:
                if (hasFocus) {
                    mOption1InactiveView.setVisibility(View.GONE);
                    mOption1ActiveView.setVisibility(View.VISIBLE);
                    mOption1ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption1InactiveView.setVisibility(View.VISIBLE);
                    mOption1ActiveView.setVisibility(View.GONE);
                    mOption1InactiveView.startAnimation(focusAnimation);
                }
                break;

            case R.id.etPollOption10:
                if (hasFocus) {
                    mOption10InactiveView.setVisibility(View.GONE);
                    mOption10ActiveView.setVisibility(View.VISIBLE);
                    mOption10ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption10InactiveView.setVisibility(View.VISIBLE);
                    mOption10ActiveView.setVisibility(View.GONE);
                    mOption10InactiveView.startAnimation(focusAnimation);
                }
                break;

            case R.id.etPollOption2:
                if (hasFocus) {
                    mOption2InactiveView.setVisibility(View.GONE);
                    mOption2ActiveView.setVisibility(View.VISIBLE);
                    mOption2ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption2InactiveView.setVisibility(View.VISIBLE);
                    mOption2ActiveView.setVisibility(View.GONE);
                    mOption2InactiveView.startAnimation(focusAnimation);
                }
                // This runs on both gain and loss of focus, so touching option 2 reveals the
                // option 3 row for good. Nothing in this method hides a row again, so options
                // appear one after another.
                mOption3Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption3:
                if (hasFocus) {
                    mOption3InactiveView.setVisibility(View.GONE);
                    mOption3ActiveView.setVisibility(View.VISIBLE);
                    mOption3ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption3InactiveView.setVisibility(View.VISIBLE);
                    mOption3ActiveView.setVisibility(View.GONE);
                    mOption3InactiveView.startAnimation(focusAnimation);
                }
                // Options 3 through 9 each reveal the next row in the same way. Options 1 and 10
                // reveal nothing.
                mOption4Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption4:
                if (hasFocus) {
                    mOption4InactiveView.setVisibility(View.GONE);
                    mOption4ActiveView.setVisibility(View.VISIBLE);
                    mOption4ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption4InactiveView.setVisibility(View.VISIBLE);
                    mOption4ActiveView.setVisibility(View.GONE);
                    mOption4InactiveView.startAnimation(focusAnimation);
                }
                mOption5Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption5:
                if (hasFocus) {
                    mOption5InactiveView.setVisibility(View.GONE);
                    mOption5ActiveView.setVisibility(View.VISIBLE);
                    mOption5ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption5InactiveView.setVisibility(View.VISIBLE);
                    mOption5ActiveView.setVisibility(View.GONE);
                    mOption5InactiveView.startAnimation(focusAnimation);
                }
                mOption6Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption6:
                if (hasFocus) {
                    mOption6InactiveView.setVisibility(View.GONE);
                    mOption6ActiveView.setVisibility(View.VISIBLE);
                    mOption6ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption6InactiveView.setVisibility(View.VISIBLE);
                    mOption6ActiveView.setVisibility(View.GONE);
                    mOption6InactiveView.startAnimation(focusAnimation);
                }
                mOption7Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption7:
                if (hasFocus) {
                    mOption7InactiveView.setVisibility(View.GONE);
                    mOption7ActiveView.setVisibility(View.VISIBLE);
                    mOption7ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption7InactiveView.setVisibility(View.VISIBLE);
                    mOption7ActiveView.setVisibility(View.GONE);
                    mOption7InactiveView.startAnimation(focusAnimation);
                }
                mOption8Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption8:
                if (hasFocus) {
                    mOption8InactiveView.setVisibility(View.GONE);
                    mOption8ActiveView.setVisibility(View.VISIBLE);
                    mOption8ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption8InactiveView.setVisibility(View.VISIBLE);
                    mOption8ActiveView.setVisibility(View.GONE);
                    mOption8InactiveView.startAnimation(focusAnimation);
                }
                mOption9Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption9:
                if (hasFocus) {
                    mOption9InactiveView.setVisibility(View.GONE);
                    mOption9ActiveView.setVisibility(View.VISIBLE);
                    mOption9ActiveView.startAnimation(focusAnimation);
                } else {
                    mOption9InactiveView.setVisibility(View.VISIBLE);
                    mOption9ActiveView.setVisibility(View.GONE);
                    mOption9InactiveView.startAnimation(focusAnimation);
                }
                mOption10Layout.setVisibility(View.VISIBLE);
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the combined camera and storage case uses this, to collect the requested permission
        // names.
        String requestedPermissions = "";
        // The request codes 101, 1 and 102 must match the codes used when the permissions were
        // requested, or the result falls through with no action.
        switch (requestCode) {
            // camera permission
            case 101:
                // An empty grantResults array, which arrives when the request is interrupted,
                // takes the denied branch just like an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
                        recordVideo();
                    } else {
                        launchCameraCapture();
                    }
                } else {
                    // A refusal shows a dialog. Its positive button opens this app's system
                    // details settings so the user can grant camera access by hand, and its
                    // negative button only closes the dialog.
                    generalHelper.showAlertDialog(CreateFeedPostActivity.this, getApplicationContext(),
                            getResources().getString(R.string.permission),
                            getResources().getString(R.string.camera_permission_msg),
                            getResources().getString(R.string.settings),
                            getResources().getString(R.string.cancel),
                            new DialogButtonListener() {
                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onPositiveClick() {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                }
                break;
            // camera and storage permissions together
            case 1:
                // The fast path needs exactly two results, both granted, in the order the
                // permissions were requested.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
                        recordVideo();
                    } else {
                        launchCameraCapture();
                    }

                } else if (grantResults.length <= 0
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // The requested names are joined with newlines so a substring test can pick
                    // the message. For example, a request of {CAMERA, WRITE_EXTERNAL_STORAGE}
                    // produces text containing "CAMERA", so the camera message is chosen whichever
                    // of the two was refused.
                    for (String permission : permissions) {
                        requestedPermissions = requestedPermissions + "\n" + permission;
                    }
                    if (requestedPermissions.contains("CAMERA")) {
                        generalHelper.showAlertDialog(CreateFeedPostActivity.this, getApplicationContext(), getResources().getString(R.string.permission), getResources().getString(R.string.camera_permission_msg), getResources().getString(R.string.settings), getResources().getString(R.string.cancel), new DialogButtonListener() {
                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onPositiveClick() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    } else {
                        generalHelper.showAlertDialog(CreateFeedPostActivity.this, getApplicationContext(), getResources().getString(R.string.permission), getResources().getString(R.string.storage_permission_for_photo_msg), getResources().getString(R.string.settings), getResources().getString(R.string.cancel), new DialogButtonListener() {
                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onPositiveClick() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }
                    // Returning here has the same effect as break, because nothing follows the
                    // switch.
                    return;
                } else {
                    // Reached when the results were not two grants but both permissions are now
                    // held, so capture continues just as in the fast path.
                    if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
                        recordVideo();
                    } else {
                        launchCameraCapture();
                    }
                }
                break;
            // storage permission for picking media
            case 102:
                // Granted storage access opens the picker with the lowercase type "video" or
                // "image", chosen by mediaType.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
                        openMediaPicker("video");
                    } else {
                        openMediaPicker("image");
                    }
                } else {
                    generalHelper.showAlertDialog(CreateFeedPostActivity.this, getApplicationContext(), getResources().getString(R.string.permission), getResources().getString(R.string.storage_permission_for_photo_msg), getResources().getString(R.string.settings), getResources().getString(R.string.cancel), new DialogButtonListener() {
                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The locale is applied again on every resume, not only at creation.
        LocaleHelper.applyLocale(CreateFeedPostActivity.this);
        // The toolbar may still be null, so the back icon is tinted only once it exists.
        if (toolbar != null) {
            Drawable navIcon = getResources().getDrawable(R.drawable.ic_arrow_back);
            // SRC_IN keeps the icon's shape, taken from its alpha, and replaces its colour with
            // white.
            navIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(navIcon);
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, stripped of HTML by the helper, then trimmed again in the test
        // below, so whitespace left over from tag removal does not count as content.
        String content = generalHelper.stripHtmlTags(s.toString().trim());
        if (selectedImagesRecyclerView.getVisibility() == View.GONE) {
            // Any one of three conditions enables posting: non-empty stripped text, a visible
            // image preview or a visible link preview. For example, blank text with the image
            // preview showing still enables the button and turns its text white. With blank text
            // and no previews the button is disabled and its text translucent.
            if (content.trim().length() > 0 || mediaPreviewLayout.getVisibility() == View.VISIBLE || linkPreviewLayout.getVisibility()==View.VISIBLE) {
                postButton.setEnabled(true);
                postButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                postButton.setEnabled(false);
                postButton.setTextColor(getResources().getColor(R.color.white_translucent));
            }
            hasUnsavedInput = false;

            System.out.println("" + content);
        }

    }


    /**
     * Builds a fresh bottom sheet on every call, with a capture row and a pick-from-album row, and
     * wires each row to its flow based on mediaType.
     */
    public void showMediaSelectionSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_media_selection, null);
        final BottomSheetDialog sheet = new BottomSheetDialog(CreateFeedPostActivity.this);
        sheet.setContentView(sheetView);
        LinearLayout menuTakeProfilePic = sheetView.findViewById(R.id.menuTakeProfilePic);
        LinearLayout menuSelectProfilePic = sheetView.findViewById(R.id.menuSelectProfilePic);
        TextView tvTakeProfilePic = sheetView.findViewById(R.id.tvTakeProfilePic);
        TextView tvSelectProfilePic = sheetView.findViewById(R.id.tvSelectProfilePic);

        // Only the capture label depends on the media type: "capture" for video and "take a photo"
        // otherwise. The album label is the same in both branches.
        if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
            tvSelectProfilePic.setText(getResources().getString(R.string.select_from_album));
            tvTakeProfilePic.setText(getResources().getString(R.string.capture));
        } else {
            tvSelectProfilePic.setText(getResources().getString(R.string.select_from_album));
            tvTakeProfilePic.setText(getResources().getString(R.string.take_a_photo));
        }

        menuTakeProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is wrapped in a try block so that an exception while closing the
                // sheet is only printed and does not stop the capture flow.
                try {
                    sheet.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From API 23 runtime permissions apply. If requestMediaPermissions returns false,
                // the click stops here, and the result callback's 101 and 1 branches later call
                // the same recordVideo or launchCameraCapture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!requestMediaPermissions()) {
                        return;
                    }

                    // mediaType is matched without regard to letter case: "video" records a video,
                    // and anything else captures a photo.
                    if (mediaType.equalsIgnoreCase("video"))
                        recordVideo();
                    else
                        launchCameraCapture();
                } else {
                    // Below API 23, permissions are granted at install time, so capture starts at
                    // once.
                    if (mediaType.equalsIgnoreCase("video"))
                        recordVideo();
                    else
                        launchCameraCapture();
                }

            }
        });

        menuSelectProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                // From API 23, picking goes through checkStorageAndUpload. The 102 branch of the
                // result callback passes "video" or "image" to openMediaPicker, while the pre-23
                // path below passes "Video" or "Picture".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkStorageAndUpload();
                } else {
                    if (mediaType.equalsIgnoreCase("video"))
                        openMediaPicker("Video");
                    else
                        openMediaPicker("Picture");
                }
            }
        });

        // The sheet is shown only after both row listeners are attached, so a tap can never reach
        // a row that has no listener yet.
        sheet.show();

    }


    public void showIntroDialog(){

        // A fresh helper is made on each call and captured by all the listeners below.
        generalHelper = new GeneralHelper(getApplicationContext());

        // Full-screen, untitled, transparent-background dialog whose layout holds the toolbar,
        // editor and option buttons.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_introduce);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.show();

        toolbar = (Toolbar) dialog.findViewById(R.id.toolbar_introduce);
        // Primary color string from preferences, kept in this field and reused for the option
        // highlight backgrounds; Color.parseColor throws IllegalArgumentException if the stored
        // string is not a color.
        pendingCaptionText = generalHelper.getPref(Utility.THEME_COLOR);
        toolbar.setBackgroundColor(Color.parseColor(pendingCaptionText));

        // From API 21 the window draws behind the system bars, drops translucent status, lays out
        // full screen and paints the status bar with statusBarColor.
        if (Build.VERSION.SDK_INT >= 16) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                dialog.getWindow().setStatusBarColor(Color.parseColor(statusBarColor));
            }
        }
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.introduce_yourself));

        // Publish stays disabled and translucent until onTextChanged sees non-blank text.
        Button postTextView =  (Button)toolbar.findViewById(R.id.btnPost);
        postTextView.setEnabled(false);
        postTextView.setTextColor(getResources().getColor(R.color.white_translucent));

        lookOptionLayout = (LinearLayout) dialog.findViewById(R.id.linearLookingFor);
        offeringOptionLayout = (LinearLayout) dialog.findViewById(R.id.linearOffering);
        lookingForIcon = (ImageView) dialog.findViewById(R.id.ivLookingFor);
        offeringIcon = (ImageView) dialog.findViewById(R.id.ivOffering);
        lookingInputLayout = (TextInputLayout) dialog.findViewById(R.id.inputLooking);
        postEditText = (HashTagAutoCompleteTextView)dialog.findViewById(R.id.etCreatePost);

        // Both hints are read once here and captured by the LOOK and OFFER click listeners.
        String lookingTxt = getResources().getString(R.string.introduce_and_explain_looking_for);
        String offeringTxt = getResources().getString(R.string.introduce_and_explain_offering);
        lookingInputLayout.setHint(lookingTxt);

        postEditText.setThreshold(1); //will start working from first character
        postEditText.setTagType("hastag");
        // When hashTagAdapter is still null no suggestions appear at first; typing '#' later
        // builds an adapter in afterTextChanged.
        if (hashTagAdapter!=null) {
            hashTagAdapter.setCursorProvider(
                    new SuggestionAdapter.CursorPositionProvider() {
                        @Override
                        public int getCursorPosition() {
                            return postEditText.getSelectionStart();
                        }
                    });

            postEditText.setAdapter(hashTagAdapter);
        }

        // Picking a suggestion passes the item and the pattern "#.*?\\s" (a '#' up to the nearest
        // whitespace) to setTextViewText, then moves the cursor to the end.
        postEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String item = adapterView.getItemAtPosition(position).toString();
               setTextViewText(postEditText,"#.*?\\s",item);
                postEditText.setSelection(postEditText.getText().length());
            }
        });
        postEditText.setText(draftPostText);


        TextView userNameTextView = dialog.findViewById(R.id.tvUserNameIntro);
        CircularImageView userImageView = dialog.findViewById(R.id.ivUserProfileIntro);
        LinearLayout profileImageBackground =  dialog.findViewById(R.id.linearImageBGIntro);

        // The cast requires the layout background to be a GradientDrawable, which is tinted with
        // the primary color.
        GradientDrawable drawable = (GradientDrawable) profileImageBackground.getBackground();
        drawable.setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        String imageUrl = "";
        String defaultImageUrl = "";
        String defaultLetter="";

        // Full name is the first name plus " " and the last name; with only a last name it starts
        // with a space, which the trim calls below handle.
        String userName = "";
        if(!generalHelper.getPref(Utility.FIRST_NAME).isEmpty()){
            userName+=generalHelper.getPref(Utility.FIRST_NAME);
        }
        if(!generalHelper.getPref(Utility.LAST_NAME).isEmpty()){
            userName+=" "+generalHelper.getPref(Utility.LAST_NAME);
        }

        userNameTextView.setText(Html.fromHtml(userName));

        // A blank name or one whose first character is not a letter gets a default image URL built
        // with an empty letter and false. Otherwise the first letter is uppercased and passed with
        // true, e.g. "anna lee" gives "A".
        if ( userName.trim().equals("") || !GeneralHelper.startsWithLetter("" + userName.trim().charAt(0)) ) {
            defaultImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, defaultLetter, false);
        } else {
            defaultLetter = "" + userName.trim().charAt(0);
            defaultImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, defaultLetter.toUpperCase(), true);
        }

        // Thumbnail path for the stored profile image; left empty when no image is stored.
        if (!(generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty())) {
            imageUrl = ApiClient.BASE_URL + "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
        }

        // With both URLs, the real photo loads and the letter image serves as its thumbnail while
        // loading; with only the letter image, that image is used for both the load and the
        // thumbnail.
        if (!defaultImageUrl.isEmpty()) {
            if (!imageUrl.isEmpty()) {
                Glide.with(activity).load(imageUrl).
                        thumbnail(Glide.with(activity).load(defaultImageUrl)).into(userImageView);
            } else {
                Glide.with(activity).load(defaultImageUrl).
                        thumbnail(Glide.with(activity).load(defaultImageUrl)).into(userImageView);
            }
        } else if (!imageUrl.isEmpty()) {
            Glide.with(activity).load(imageUrl).into(userImageView);
        }

        // Watches edits for mention deletion, publish enabling and the triggers for @ and #
        // suggestions.
        postEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println("Something with count start - " + i + " -- count -- " + i1 + " -- after -- " + i2 );
                // The third argument, i1, is the number of characters about to be replaced, so
                // this runs only when a single character is being deleted or overwritten.
                if(i1 == 1) {
                    String completeText = postEditText.getText().toString();
                    if (postEditText.getText().toString().contains("@")) {
                        if (postEditText.getSelectionEnd() != -1 && postEditText.getSelectionEnd() != 0) {
                            if (completeText.length() >= (postEditText.getSelectionEnd() - 1)) {
                                // Text left of the character being removed, searched for the last
                                // '@', which is where the mention under the cursor would start.
                                String stringToDeleteFrom = completeText.substring(0, postEditText.getSelectionEnd() - 1);
                                if (!stringToDeleteFrom.isEmpty() && stringToDeleteFrom.contains("@")) {
                                    int lastIndexOfAtBefore = stringToDeleteFrom.lastIndexOf("@");
                                    int cursorPos = postEditText.getSelectionEnd();
                                    int lastIndexOfAtAfter = -1;
                                    String matchedSubString = "";
                                    // The candidate mention runs from that '@' to the first space
                                    // at or after the cursor, or to the cursor if no space
                                    // follows. Example: "hi @Ann ok" with the cursor at 7 gives
                                    // lastIndexOfAtBefore 3 and matchedSubString "@Ann".
                                    if (completeText.indexOf(" ", cursorPos) != -1) {
                                        lastIndexOfAtAfter = completeText.indexOf(" ", cursorPos);
                                        matchedSubString = completeText.substring(lastIndexOfAtBefore, completeText.indexOf(" ", cursorPos));
                                    } else {
                                        matchedSubString = completeText.substring(lastIndexOfAtBefore, cursorPos);
                                    }
                                    System.out.println("Something with last index @ before - " + lastIndexOfAtBefore + "  -- " + cursorPos + "  -- " + matchedSubString);
                                    // Removes a whole mention when one of its characters is deleted
                                    for (int j = 0; j < mentionKeys.size(); j++) {
                                        // On a match the whole mention is cut out (end exclusive,
                                        // so the following space stays). "hi @Ann ok" becomes "hi
                                        // ok", the remaining keys are re-highlighted, and the
                                        // cursor goes to the end.
                                        if (mentionKeys.get(j).equals(matchedSubString)) {
                                            System.out.println("Something with last index @ after - " + lastIndexOfAtBefore + "  -- " + cursorPos + "  -- " + matchedSubString);
                                            StringBuilder stringBuilder = new StringBuilder(completeText);
                                            if (lastIndexOfAtAfter != -1) {
                                                stringBuilder.delete(lastIndexOfAtBefore, lastIndexOfAtAfter);
                                            } else {
                                                stringBuilder.delete(lastIndexOfAtBefore, cursorPos);
                                            }
                                            String updatedText = stringBuilder.toString();
                                            // setText replaces all spans, so the highlight of the
                                            // remaining mentions is rebuilt on the new text.
                                            SpannableStringBuilder coloredMention = generalHelper.colorHighlightKeywords(updatedText, mentionKeys);
                                            postEditText.setText(coloredMention);
                                            postEditText.setSelection(postEditText.getText().length());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Publish is enabled only when the text, with tags stripped and trimmed, is
                // non-empty; text of only spaces keeps it disabled.
                if (generalHelper.stripHtmlTags(charSequence.toString().trim()).trim().length() == 0) {
                    postTextView.setEnabled(false);
                    postTextView.setTextColor(getResources().getColor(R.color.white_translucent));
                } else {
                    postTextView.setEnabled(true);
                    postTextView.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit and decides which suggestion flow applies from the
                // trimmed, tag-stripped text.
                String feedText = generalHelper.stripHtmlTags(editable.toString().trim());
                System.out.println("Something with feed post text - " + feedText);
                canRetryRequest = true;
                hashTagSearchActive = false;
                isMultiImage = false;
                hasUnsavedInput = false;
                System.out.println("Something with cursor start -  " + postEditText.getSelectionStart());
                System.out.println("Something with cursor end -  " + postEditText.getSelectionEnd());
                try {
                    // An empty editor drops the mention state; the lists are replaced by new empty
                    // ones, not cleared in place.
                    if (feedText.length() == 0) {
                        hashTagSearchActive = false;
                        linkImageView.setBackground(null);
                        if (!hasLink) {
                            linkPreviewLayout.setVisibility(View.GONE);
                        }
                        currentSuggestionText = "";
                        mentionIds = new ArrayList<>();
                        mentionNames = new ArrayList<>();
                        mentionKeys = new ArrayList<>();
                        taggedUserIds = new ArrayList<>();
                    } else {
                        //HASH TAG
                        String[] lastTextArgWithAt = feedText.split(" ");
                        if (lastTextArgWithAt.length > 0 && lastTextArgWithAt[lastTextArgWithAt.length-1] != null && lastTextArgWithAt[lastTextArgWithAt.length - 1].contains("@")) {
                            String[] afterAttherateSplit = lastTextArgWithAt[lastTextArgWithAt.length-1].split("@");
                            if (afterAttherateSplit.length > 1 && afterAttherateSplit[1] != null) {
                                String finalString = afterAttherateSplit[1];
                                int atIndex = feedText.lastIndexOf("@");
                                String stringToAppend = "";
                                // stringToAppend is the text before the last '@' minus the
                                // character just before it, e.g. "hello" for "hello @jo". An '@'
                                // at index 0 leaves it empty and avoids substring(0, -1).
                                if (atIndex > 0) {
                                    stringToAppend = feedText.substring(0, feedText.lastIndexOf("@") - 1);
                                }
                                System.out.println("Something with final string came here 1 -- " + finalString);
                                System.out.println("Something with final string stringToAppend -- " + stringToAppend);
                                searchMentionUsers(currentPage, finalString, "paginate_attendee_generic", stringToAppend);
                            }
                        } else if (feedText.substring(feedText.length()-1).equalsIgnoreCase("#")) {
                            //ONLY SHOW HASH TAG DROPDOWN WITHOUT ANY API CALL
                            postEditText.setThreshold(1); //will start working from first character
                            // The editor's item-click handler is detached when the adapter is
                            // rebuilt.
                            postEditText.setOnItemClickListener(null);
                            hashTagAdapter = null;
                            hashTagAdapter = new SuggestionAdapter(context, 0, hashTags, "hastag");
                            SuggestionAdapter.SuggestionFilter filter = (SuggestionAdapter.SuggestionFilter) hashTagAdapter.getFilter();
                            filter.start = postEditText.getSelectionStart()-1;
                            filter.end = postEditText.getSelectionStart();
                            hashTagAdapter.setCursorProvider(
                                    new SuggestionAdapter.CursorPositionProvider() {
                                        @Override
                                        public int getCursorPosition() {
                                            return postEditText.getSelectionStart();
                                        }
                                    });
                            postEditText.setTagType("hastag");
                            postEditText.setAdapter(hashTagAdapter);
                        } else if (lastTextArgWithAt[lastTextArgWithAt.length - 1] == null || !lastTextArgWithAt[lastTextArgWithAt.length - 1].contains("#")) {
                            lastTextArgWithAt[lastTextArgWithAt.length - 1].contains("@");
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
        // Publish builds the final text, saves the post, inserts an uploading placeholder into one
        // feed list, then closes everything.
        postTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postText = postEditText.getText().toString();
                // Replace each mention with its @{name:id:...} token
                for(int i=0;i<mentionKeys.size();i++) {
                    Pattern MY_PATTERN = Pattern.compile(mentionKeys.get(i));
                    Matcher mat = MY_PATTERN.matcher(postText);
                    if (mat.find()) {
                        System.out.println("Something with matched key -- " + mat.group(0));
                        String mentionString = "@{" + mentionNames.get(i).replace("@", "") + ":id:" + mentionIds.get(i) + "}";
                        postText = postText.replaceAll(mat.group(0), mentionString);
                        if (!taggedUserIds.contains(mentionIds.get(i))) {
                            taggedUserIds.add(mentionIds.get(i));
                        }
                    }
                }

                hashTags2.clear();
                if(!postText.trim().isEmpty()) {
                    hashTags2.addAll(generalHelper.extractHashtags(postText));
                }

                // postType is forced to INTRO, and the time-based pendingPostId is given to both
                // the saved post and the placeholder.
                postType = "INTRO";
                pendingPostId = "" + generalHelper.getCurrentTime();
                String postOwnerId = generalHelper.getPref(Utility.USER_ID);

                // The saved text is the tokenized text, trimmed and tag-stripped, with status
                // "Posting" and the theme color.
                feedPostSubmitter.savePost(pendingPostId,  generalHelper.stripHtmlTags(postText.trim()), "", "",
                        "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",false,-1,-1,postOwnerId);

                // Because postType is always INTRO here, an INTRO feedType sends the placeholder
                // to the intro feed when its instance exists.
                if(postType.equals("INTRO") && feedType.equals("INTRO")) {
                    if (IntroFeedFragment.feedEventInstance != null) {
                        IntroFeedFragment.feedEventInstance.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(postText.trim()), "", "",
                                "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",mentionIds);
                    }
                }else {
                    // Otherwise the first custom tab with a listener whose name equals feedType,
                    // ignoring case, takes the placeholder if its postType is ADMIN or INTRO, or
                    // if its non-blank feedValue occurs in the text. Example: feedType "Intros"
                    // matches tab "intros" with postType "INTRO".
                    if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                        boolean isAdded = false;
                        for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                            if (TabPagerFragment.customFeeds.get(i).notifyListener != null) {
                                if (TabPagerFragment.customFeeds.get(i).tabName.equalsIgnoreCase(feedType)) {
                                    if (TabPagerFragment.customFeeds.get(i).selectedFeed != null && !TabPagerFragment.customFeeds.get(i).selectedFeed.isEmpty()) {
                                        if (TabPagerFragment.customFeeds.get(i).selectedFeed.equals("ADMIN") || (!postType.isEmpty() && TabPagerFragment.customFeeds.get(i).selectedFeed.equals(postType)) || (TabPagerFragment.customFeeds.get(i).feedValue != null && !TabPagerFragment.customFeeds.get(i).feedValue.trim().isEmpty() && postText != null && !postText.isEmpty() && postText.trim().contains(TabPagerFragment.customFeeds.get(i).feedValue))) {
                                            TabPagerFragment.customFeeds.get(i).addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(postText.trim()), "", "",
                                                    "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",mentionIds);
                                            isAdded = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // If no tab matched, or there are no custom tabs, the all-feed list
                        // receives the placeholder when its instance exists.
                        if (!isAdded) {
                            if (FeedFragment2.feedListener != null) {
                                FeedFragment2.feedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(postText.trim()), "", "",
                                        "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",mentionIds);
                            }
                        }
                    } else {
                        if (FeedFragment2.feedListener != null) {
                            FeedFragment2.feedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(postText.trim()), "", "",
                                    "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",mentionIds);
                        }
                    }
                }

                // Dismissing the dialog and finishing the activity both happen on publish, so the
                // composer closes fully.
                dialog.dismiss();
                finish();
            }
        });

        // Two underline views are swapped on focus change, each shown with focusAnimation; the
        // active one and the cursor and hint use the primary color.
        final View postEditTextInactive = dialog.findViewById(R.id.createIntroInactive);
        final View postEditTextActive = dialog.findViewById(R.id.createIntroActive);
        postEditTextActive.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(postEditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), lookingInputLayout);
        postEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    postEditTextInactive.setVisibility(View.GONE);
                    postEditTextActive.setVisibility(View.VISIBLE);
                    postEditTextActive.startAnimation(focusAnimation);
                } else {
                    postEditTextActive.setVisibility(View.GONE);
                    postEditTextInactive.setVisibility(View.VISIBLE);
                    postEditTextInactive.startAnimation(focusAnimation);
                }
            }
        });

        // LOOK is highlighted at first, matching the default value of currentPostType.
        lookOptionLayout.setBackgroundColor(Color.parseColor(pendingCaptionText));
        // LOOK greys out the offering option, shows the looking-for icon, sets currentPostType to
        // LOOK and switches the hint.
        lookOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offeringOptionLayout.setBackgroundColor(getResources().getColor(R.color.create_post_disabled_color));
                lookOptionLayout.setBackgroundColor(Color.parseColor(pendingCaptionText));
                offeringIcon.setVisibility(View.GONE);
                lookingForIcon.setVisibility(View.VISIBLE);
                currentPostType = "LOOK";
                lookingInputLayout.setHint(lookingTxt);
            }
        });

        // Mirror of the LOOK handler: OFFER is highlighted, its icon shown, currentPostType set to
        // OFFER and the offering hint used.
        offeringOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offeringOptionLayout.setBackgroundColor(Color.parseColor(pendingCaptionText));
                lookOptionLayout.setBackgroundColor(getResources().getColor(R.color.create_post_disabled_color));
                lookingForIcon.setVisibility(View.GONE);
                offeringIcon.setVisibility(View.VISIBLE);
                currentPostType = "OFFER";
                lookingInputLayout.setHint(offeringTxt);
            }
        });

        // The dialog's toolbar becomes the action bar; its up arrow dismisses the dialog and points
        // postEditText back at the main editor, and unlike publish, does not finish the activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                postEditText = findViewById(R.id.etCreatePost);
            }
        });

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
        mUserNameText = dialog.findViewById(R.id.tvUserNamePoll);
        mUserProfileImage = dialog.findViewById(R.id.ivUserProfilePoll);
        mImageBackgroundLayout = dialog.findViewById(R.id.linearImageBGPoll);
        ((GradientDrawable) mImageBackgroundLayout.getBackground())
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
        mUserNameText.setText(Html.fromHtml(userName));
        String alphabetUrl;
        // The first non-space character is used, upper-cased, as the avatar letter when
        // startsWithLetter accepts it. A name made only of spaces, or one that fails that check,
        // requests the letter-less variant.
        if (!userName.trim().equals("") && GeneralHelper.startsWithLetter("" + userName.trim().charAt(0))) {
            alphabetUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL,
                    ("" + userName.trim().charAt(0)).toUpperCase(), true);
        } else {
            alphabetUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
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

        mPollOption1InputLayout = dialog.findViewById(R.id.inputPollOption1);
        mPollOption2InputLayout = dialog.findViewById(R.id.inputPollOption2);
        mPollOption3InputLayout = dialog.findViewById(R.id.inputPollOption3);
        mPollOption4InputLayout = dialog.findViewById(R.id.inputPollOption4);
        mPollOption5InputLayout = dialog.findViewById(R.id.inputPollOption5);
        mPollOption6InputLayout = dialog.findViewById(R.id.inputPollOption6);
        mPollOption7InputLayout = dialog.findViewById(R.id.inputPollOption7);
        mPollOption8InputLayout = dialog.findViewById(R.id.inputPollOption8);
        mPollOption9InputLayout = dialog.findViewById(R.id.inputPollOption9);
        mPollOption10InputLayout = dialog.findViewById(R.id.inputPollOption10);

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
        mTagsEditText.setTagType("hastag");

        // Only attached when an adapter remains from an earlier run; otherwise the first '#' typed
        // creates and attaches one.
        if (hashTagAdapter != null) {

            hashTagAdapter.setCursorProvider(new SuggestionAdapter.CursorPositionProvider() {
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
        mTagsEditText.setText(draftPostText);

        // On API 21 and up, the dialog draws its own status bar background in statusBarColor and
        // lays out behind the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                dialog.getWindow().setStatusBarColor(Color.parseColor(statusBarColor));
            }
        }
        // toolbar_title is looked up inside the dialog toolbar and given the poll title string and
        // the title font.
        TextView toolbar_title = toolbar_dialog.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.create_poll));
        Typeface typeface = generalHelper.loadFont(Utility.FONT_NAME);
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
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption1InputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption2InputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption3InputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption4InputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption5InputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption6InputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption7InputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption8InputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption9InputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), mPollOption10InputLayout);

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
                shownView.startAnimation(focusAnimation);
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
                // is moved to the preference time zone, and both close values are parsed with that
                // first one, so closeTime and endTime follow that zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy kk:mm");
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/M/yyyy kk:mm");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(generalHelper.getPref(Utility.TIMEZONE)));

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
                    Date endDate = simpleDateFormat.parse(constructParseDate);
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
                    postType = "POLLS";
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
                    // The post is saved under its author, whose posts the feed lists look up.
                    String postOwnerId = generalHelper.getPref(Utility.USER_ID);
                    // The JSON text passes through unescapeHtml4, so HTML entities inside option
                    // strings become plain characters in the stored array string.
                    String pollJsonArray = StringEscapeUtils.unescapeHtml4(jsonOptionsArray.toString());
                    // Empty strings fill the non-poll slots of the shared pending-post record. The
                    // status is 'Posting', and startTime and endTime are stored as millisecond
                    // strings.
                    feedPostSubmitter.savePost(mPendingPostId, "", "", "",
                            "", "", "", "", "", "", "", postType, "Posting", caption, String.valueOf(startTime), String.valueOf(endTime),
                            pollJsonArray, otherOption, pollType,
                            false, -1, -1, postOwnerId);

                    // A poll created from the polls feed goes only to the polls listener. If that
                    // static listener is null, the post is still saved above but no placeholder is
                    // shown.
                    if (postType.equals("POLLS") && feedType.equals("POLLS")) {
                        if (FeedFragment.feedPostListener != null) {
                            FeedFragment.feedPostListener.addUploadingFeed(mPendingPostId, "", "", "", "",
                                    "", "", "", "",
                                    "", "", postType, "Posting", caption, String.valueOf(startTime), String.valueOf(endTime),
                                    pollJsonArray, otherOption, pollType, taggedUserIds);
                        }
                    } else {
                        // Otherwise, the first matching custom tab receives the placeholder. A tab
                        // matches when its name equals feedType ignoring case, its listener
                        // exists, its post type is set, and it is ADMIN, has the same post type,
                        // or has a non-blank feed value contained in the caption.
                        boolean tabExists = false;
                        if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                            for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                                if (TabPagerFragment.customFeeds.get(i).notifyListener != null) {
                                    if (TabPagerFragment.customFeeds.get(i).tabName.equalsIgnoreCase(feedType)) {
                                        if (TabPagerFragment.customFeeds.get(i).selectedFeed != null && !TabPagerFragment.customFeeds.get(i).selectedFeed.isEmpty()) {
                                            // Operator precedence groups this as A || B ||
                                            // (feedValue is non-blank && caption is non-empty &&
                                            // caption contains feedValue).
                                            if (TabPagerFragment.customFeeds.get(i).selectedFeed.equals("ADMIN") || (!postType.isEmpty()
                                                    && TabPagerFragment.customFeeds.get(i).selectedFeed.equals(postType))
                                                    || (TabPagerFragment.customFeeds.get(i).feedValue != null && !TabPagerFragment.customFeeds.get(i).feedValue.trim().isEmpty()) && caption != null && !caption.isEmpty() && caption.contains(TabPagerFragment.customFeeds.get(i).feedValue)) {
                                                TabPagerFragment.customFeeds.get(i).addUploadingFeed(mPendingPostId, "",
                                                        "", "", "", "",
                                                        "", "", "",
                                                        "", "", postType, "Posting", caption, String.valueOf(startTime), String.valueOf(endTime),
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
                        if (!tabExists && FeedFragment2.feedListener != null) {
                            FeedFragment2.feedListener.addUploadingFeed(mPendingPostId, "", "", "", "",
                                    "", "", "", "",
                                    "", "", postType, "Posting", caption, String.valueOf(startTime), String.valueOf(endTime),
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
                canRetryRequest = true;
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
                        linkImageView.setBackground(null);
                        if (!hasLink) {
                            linkPreviewLayout.setVisibility(View.GONE);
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
                                mentionTarget = mTagsEditText;
                                searchMentionUsers(mCurrentPage, mentionText, "paginate_attendee_generic", finalString);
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

                            hashTagAdapter.setCursorProvider(new SuggestionAdapter.CursorPositionProvider() {
                                @Override
                                public int getCursorPosition() {


                                    return mTagsEditText.getSelectionStart();
                                }
                            });
                            mTagsEditText.setTagType("hastag");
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


    public void recordVideo()
    {
        // The camera intent carries this "from" extra alongside the capture action.
        String from = "video";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("from", from);
        startActivityForResult(intent, REQ_CODE_INSTANT_VIDEO_RECORDING);
    }


    @Override
    public String toString()
    {
        return super.toString();
    }


    /**
     * Switches the post to a native video and enables the post button. When a thumbnail can be
     * built, it replaces the feed list and the other previews with the thumbnail and a play icon.
     * A missing thumbnail or an empty file produces a toast instead.
     */
    @Override
    public void onVideoSelected(final Uri newAttachmentUri, final Bitmap newAttachmentBitmap)
    {
        hasUnsavedInput = false;
        postType = "VIDEO";
        mediaSource = "native";
        postButton.setEnabled(true);
        postButton.setTextColor(getResources().getColor(R.color.white));
        getAppMediaDirectory();
        // The URI string serves three purposes: thumbnail source, player extra, and the path
        // tested for length.
        String videoPath = newAttachmentUri.toString();
        Bitmap bModified = generalHelper.getVideoThumbnail(newAttachmentUri, videoPath, context);

        if (bModified != null)
        {
            mediaPreviewLayout.setVisibility(View.VISIBLE);

            selectedImagesRecyclerView.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            youtubePreviewLayout.setVisibility(View.GONE);
            linkPreviewLayout.setVisibility(View.GONE);
            if (bModified != null) mediaImageView.setImageBitmap(bModified);
            playIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(context, FullScreenVideoPlay.class);
                    intent.putExtra("videoUrl", videoPath);
                    intent.putExtra("camefrom", "native");
                    // Needed because the start goes through the context field; without this flag a
                    // non-Activity context cannot start an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            // File.length returns 0 for a missing path as well as an empty file, and both cases
            // leave videoId unchanged and show the zero-byte message.
            File file = new File(videoPath);
            long length = file.length();
            if (length > 0)
            {
                videoId = videoPath;
            }
            else
            {
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

                String message = getResources().getString(R.string.zero_byte_video_err_msg);
                String type = null;
                generalHelper.showToast(viewGroup, message);
            }
        }
        else
        {
            // Reached when no thumbnail could be built; the preview views keep their previous
            // visibility.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

            String message = getResources().getString(R.string.unsupported_video_err_msg);
            String type = null;
            generalHelper.showToast(viewGroup, message);
        }

    }



    /**
     * Supplies a placeholder poster for videos, and undoes full-screen mode when a custom view is
     * hidden.
     */
    public class CustomViewWebChromeClient extends WebChromeClient
    {
        private View customView;
        private CustomViewCallback customViewCallback;
        private int originalOrientation;
        private int originalUiVisibility;

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster()
        {
            // Decodes the placeholder drawable again on every request.
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.photo_placeholder);
        }

        /**
         * Removes the custom view from the decor, restores the saved UI flags and orientation,
         * then notifies the callback and drops it. Its fields must have been saved before this
         * runs.
         */
        @Override
        public void onHideCustomView()
        {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.originalUiVisibility);
            setRequestedOrientation(this.originalOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Only forwards to the default behaviour.
            super.onProgressChanged(view, newProgress);
        }
    }


    /**
     * Keeps a WebView hidden behind an optional progress bar until the page finishes loading; the
     * url argument is not stored.
     */
    class PageLoadClient extends WebViewClient
    {
        ProgressBar progressBar;
        WebView webView;

        PageLoadClient(ProgressBar pb, WebView wv, String url)
        {
            this.progressBar = pb;
            webView = wv;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // The progress bar may be null, while webView must not be.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Defers to the default decision about whether to load the URL in the WebView.
            return super.shouldOverrideUrlLoading(view, url);

        }
    }


    /**
     * onPreExecute runs on the UI thread and clears detectedUrls before doInBackground scans the
     * text passed to the constructor. The scan stops at the first word whose preview is fetched.
     */
    private class LinkDetectionTask extends AsyncTask<Object, Object, Object>
    {

        String text = "";
        private boolean isRunning;

        public LinkDetectionTask(Context context, String text)
        {
            this.text = text;
            // Set false only in onCancelled; nothing but the log lines reads it.
            isRunning = true;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            detectedUrls.clear();
            linkInputText = generalHelper.stripHtmlTags(postEditText.getText().toString());

        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            // Newlines become spaces so one split on a single space yields words; runs of spaces
            // produce empty strings in the array.
            String values[] = text.replace("\n", " ").split(" ");
            Log.e("Link\u00a0generation---", " is task--123 canceled = " + isCancelled() + " running = " + isRunning);
            // Cancellation is checked once here, not inside the loop, so a cancel during the scan
            // does not stop it.
            if (!isCancelled())
            {
                Log.e("Link\u00a0generation---", " is task--123 canceled = " + isCancelled());
                for (int i = 0; i < values.length; i++)
                {
                    System.out.println("Something - " + i + " - " + values[i]);

                    String urlRegular1 = "";

                    String urlRegular = "(https?:\\/\\/(?:www\\.|(?!www))[^\\s\\.]+\\.[^\\s]{2,}|www\\.[^\\s]+\\.[^\\s]{2,})";
                    if (values[i].matches(urlRegular))
                    {
                        // Every word is ignored during an upload, so no preview replaces the
                        // attachment.
                        if (!isUploading)
                        {
                            baseUrl = "";
                            initialUrl = values[i];
                            // Host part of the word, stripped of its scheme; initialUrl keeps the word as typed
                            String hostPart = initialUrl;
                            Log.e("URL", "initial URL -> " + initialUrl);
                            if (hostPart.toLowerCase().contains("http://"))
                            {
                                detectedUrls.add(hostPart);
                                urlRegular1 = "(?i)http://";
                                hostPart = hostPart.replaceAll(urlRegular1, "");
                                if (hostPart.toLowerCase().contains("www."))
                                    baseUrl = values[i];
                                else
                                    baseUrl = "http://www." + hostPart;
                            }
                            else if (hostPart.toLowerCase().contains("https://"))
                            {
                                detectedUrls.add(hostPart);
                                urlRegular1 = "(?i)https://";
                                hostPart = hostPart.replaceAll(urlRegular1, "");
                                if (hostPart.toLowerCase().contains("www."))
                                    baseUrl = values[i];
                                else
                                    baseUrl = "https://www." + hostPart;
                            }
                            else
                            {
                                detectedUrls.add(hostPart);
                                if (hostPart.toLowerCase().contains("www."))
                                    baseUrl = "http://" + values[i];
                                else
                                    baseUrl = "http://www." + values[i];
                            }


                            if (hostPart.toLowerCase().contains("www."))
                                hostPart = hostPart.replace("www.", "");
                            // Requires a dot with at least one character after the last one.
                            // "site.org" passes; "site." fails because its last segment "." has
                            // length 1.
                            if (hostPart.length() > 0 && hostPart.contains(".") && hostPart.substring(hostPart.lastIndexOf(".")).length() > 1)
                            {
                                if (baseUrl.length() == 0)
                                    baseUrl = values[i];


                                // matches() must cover the entire baseUrl, not just part of it.
                                Pattern pattern = Patterns.WEB_URL;
                                Matcher matcher = pattern.matcher(baseUrl);
                                boolean webUrlMatched = matcher.matches();


                                if (isPreviewReady)
                                {
                                    // A YouTube id is loaded on the UI thread, and the scan
                                    // continues, so later words can still start a preview.
                                    if (extractYoutubeId(baseUrl) != null && !extractYoutubeId(baseUrl).isEmpty())
                                    {
                                        activity.runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                loadYoutubeVideo((extractYoutubeId(baseUrl)));
                                            }
                                        });
                                        continue;

                                    }
                                    else
                                    {
                                        // Words that fail the full WEB_URL match are skipped
                                        // rather than fetched.
                                        if (!webUrlMatched)
                                        {
                                            continue;
                                        }
                                        Log.e("URL", "Final URL -> " + baseUrl);
                                        Log.e("edit text = ", "Final -> " + text);
                                        canRetryWithoutWww = true;
                                        // fetchUrlPreview is called here on the background thread;
                                        // only the visibility change is posted to the UI thread.
                                        fetchUrlPreview(baseUrl);
                                        CreateFeedPostActivity.this.runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                linkPreviewLayout.setVisibility(View.VISIBLE);
                                                youtubePreviewLayout.setVisibility(View.GONE);
                                            }
                                        });
                                        // Stops the scan after the first previewed address.
                                        break;

                                    }
                                }
                                else
                                {
                                    Log.e("URL", "Final URL -> " + baseUrl);
                                    Log.e("edit text = ", "Final1 -> " + text);
                                    canRetryWithoutWww = true;
                                    if (baseUrl.toLowerCase().contains("https://www."))
                                        fetchUrlPreview(baseUrl.replace("https://www.", "http://www."));
                                    else
                                        fetchUrlPreview(baseUrl);
                                    CreateFeedPostActivity.this.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            linkPreviewLayout.setVisibility(View.VISIBLE);
                                            youtubePreviewLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                }

            }

            // No onPostExecute is defined, so the null result is unused.
            return null;

        }


        @Override
        protected void onCancelled()
        {
            // Runs on the UI thread after cancel; it only records and logs the stopped state.
            isRunning = false;
            Log.e("Link\u00a0generation---", " is task--123 canceled = " + isCancelled() + " running = " + isRunning);
        }
    }


    /**
     * Loads the page at linkUrl and fills the link preview (title, description, host and image)
     * from its meta and icon tags.
     */
    public class LinkPreviewTask extends AsyncTask<Void, Void, Document> {
        Context context;

        /**
         * The url argument is not stored; doInBackground fetches the activity's linkUrl field.
         */
        public LinkPreviewTask(Context context, String url) {
            this.context = context;

        }

        @Override
        protected Document doInBackground(Void... in) {
            // Runs on a worker thread, so it only downloads and leaves all view updates to
            // onPostExecute.
            isUploading = true;
            try {
                // A task cancelled before the request starts skips the network call and returns
                // null.
                if (isCancelled()) {
                    Log.e("Link\u00a0generation meta", " is task-|- canceled = " + isCancelled());
                    linkTask.cancel(false);
                    return null;
                } else {
                    // success

                    return Jsoup.connect(linkUrl).get();
                }
            } catch (UnknownHostException exception) {
                // Something went wrong!
                Log.e("Async", "Some Error Occurred : " + exception.getMessage());
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.getMessage();
                Log.e("Async", "Some Error Occurred : " + exception.getMessage());
                exception.printStackTrace();
            }

            // Reached only when the download threw. The flag is cleared and null is returned, so
            // onPostExecute clears the preview.
            isUploading = false;
            return null;
        }

        @Override
        protected void onPostExecute(Document result) {
            // Runs on the UI thread, so the view updates below are allowed.
            super.onPostExecute(result);

            // The user asked to drop the link while it loaded, so the result is ignored and the
            // preview is emptied and hidden.
            if (isLinkResetRequested) {
                postType = "DISCUSSION";
                linkTask.cancel(false);
                isUploading = false;
                linkDescriptionText.setText("");
                linkTitleText.setText("");
                linkHostText.setText("");
                linkImageUrl = "";
                linkImageView.setBackground(null);
                linkPreviewLayout.setVisibility(View.GONE);
                hasLink = false;
            } else {
                // A page was downloaded: show the preview and fill it from the parsed document.
                if (result != null) {
                    postType = "LINKS";
                    isLinkResetRequested = false;
                    linkTask.cancel(false);
                    isUploading = false;
                    linkPreviewLayout.setVisibility(View.VISIBLE);
                    linkProgress.setVisibility(View.GONE);
                    linkImageView.setVisibility(View.VISIBLE);
                    linkDescriptionText.setVisibility(View.VISIBLE);
                    linkTitleText.setVisibility(View.VISIBLE);
                    linkHostText.setVisibility(View.VISIBLE);

                    // Icon candidates are gathered up front. Shortcut and plain icons serve as the
                    // per-tag fallback in the loop; apple-touch and itunes tags serve as the last
                    // fallback when no image is found.
                    Elements links = result.select("link[rel=\"shortcut icon\"]");
                    Elements trueLinks = result.select("link[rel=\"icon\"]");
                    Elements apple = result.select("link[rel=\"apple-touch-icon-precomposed\"]");
                    Elements metaTags = result.select("meta");
                    Log.e("Async", "OG TAG META SIZE -> " + metaTags.size());
                    result.select("[src]");
                    Elements dom = result.select("meta[name=description]");
                    Elements metaDc = result.select("meta[name=dc.description]");
                    Elements metaItunes = result.select("meta[name=apple-itunes]");

                    // Cleared so that the later fallback runs unless this page supplies an image.
                    hasLinkImage = false;

                    if (dom.size() > 0) {
                        draftType = dom.get(0).attr("content");
                    } else {
                        draftType = "";
                    }

                    Log.e("Async", "metaDc's size is " + metaDc.size());

                    if (metaDc.size() > 0) {
                        draftType = metaDc.get(0).attr("content");
                    } else {
                        draftType = "";
                    }

                    // Walks every meta tag in document order. The first image tag whose content
                    // holds an absolute http or https address is loaded and ends the loop with
                    // break.
                    if (metaTags.size() > 0) {
                        for (Node meta : metaTags) {

                            if (meta.attr("property").contains("image") || meta.attr("name").contains("image")) {
                                String options = meta.attr("content");
                                if (options.toLowerCase().contains("http://") || options.toLowerCase().contains("https://")) {
                                    Glide.with(context)
                                            .load(options)
                                            .into(linkImageView);
                                    linkImageUrl = options;
                                    hasLinkImage = true;
                                    break;
                                }
                            } else {
                                String icon_link = links.attr("href");
                                String true_link = icon_link;
                                if (trueLinks.size() > 0) {
                                    icon_link = trueLinks.attr("href");
                                    true_link = (icon_link.toLowerCase().contains("http://") || icon_link.toLowerCase().contains("https://")) ? icon_link : linkUrl + icon_link;
                                } else if (!(icon_link.toLowerCase().contains("http://") || icon_link.toLowerCase().contains("https://")) &&
                                        !(icon_link.toLowerCase().contains("www.") || icon_link.toLowerCase().contains(linkUrl.toLowerCase()))) {
                                    true_link = baseUrl + icon_link;
                                }
                                System.out.println("Something with new logo - " + true_link);
                                Glide.with(context)
                                        .load(true_link)
                                        .into(linkImageView);
                                linkImageUrl = true_link;
                                hasLinkImage = true;
                            }

                            if (meta.attr("name").contains("description")) {
                                String options = meta.attr("content");
                                draftType = options;
                            } else {
                                draftType = "";
                            }

                        }
                    }

                    String host = "";

                    if (linkUrl.toLowerCase().contains("http://")) {
                        host = linkUrl.replaceFirst("http://", "");
                    } else if (linkUrl.toLowerCase().contains("https://")) {
                        host = linkUrl.replaceFirst("https://", "");
                    }

                    linkHostText.setText(host);

                    // The title row is hidden when the page has no title, so the preview shows no
                    // blank line.
                    if (result.title() != null && result.title().length() > 0) {
                        String options = result.title();
                        linkTitleText.setText(options);
                        linkTitleText.setVisibility(View.VISIBLE);
                    } else {
                        linkTitleText.setText("");
                        linkTitleText.setVisibility(View.GONE);
                    }

                    // The description row is shown only when some description text was found.
                    linkDescriptionText.setVisibility(draftType.isEmpty() ? View.GONE : View.VISIBLE);
                    linkDescriptionText.setText(draftType);

                    // No image came from the meta tags, so an apple-touch icon is tried first and
                    // then the data-src of an apple-itunes meta tag.
                    if (!hasLinkImage) {
                        String icon_link = "";

                        if (apple.size() > 0) {
                            Log.e("Async", "Got Link Apple Link Size " + apple.size() + " URL => " + linkUrl);
                            icon_link = apple.get(0).attr("href");

                            if (!(icon_link.toLowerCase().contains("https://") ||
                                    icon_link.toLowerCase().contains("http://"))) {
                                if (icon_link.startsWith("/")) {
                                    if (linkUrl.charAt(linkUrl.length() - 1) == '/') {
                                        icon_link = linkUrl.substring(0, linkUrl.length() - 1) + icon_link;
                                    } else {
                                        icon_link = linkUrl + icon_link;
                                    }
                                } else {
                                    if (linkUrl.charAt(linkUrl.length() - 1) != '/') {
                                        icon_link = linkUrl + "/" + icon_link;
                                    } else {
                                        icon_link = linkUrl + icon_link;
                                    }
                                }
                                Log.e("Async", "Got new Image link " + icon_link);
                            }
                        } else if (metaItunes.size() > 0) {
                            Log.e("Async", "Got Apple Link Size " + metaItunes.size() + " URL => " + linkUrl);
                            icon_link = metaItunes.get(0).attr("data-src");
                            Log.e("Async", "Got Image link " + icon_link);
                            // Matching "http" alone already covers https addresses, so only hrefs
                            // with no scheme text are resolved.
                            if (!(icon_link.toLowerCase().contains("http") ||
                                    icon_link.toLowerCase().contains("https"))) {
                                if (icon_link.startsWith("/")) {
                                    if (linkUrl.charAt(linkUrl.length() - 1) == '/') {
                                        icon_link = linkUrl.substring(0, linkUrl.length() - 1) + icon_link;
                                    } else {
                                        icon_link = linkUrl + icon_link;
                                    }
                                } else {
                                    if (linkUrl.charAt(linkUrl.length() - 1) != '/') {
                                        icon_link = linkUrl + "/" + icon_link;
                                    } else {
                                        icon_link = linkUrl + icon_link;
                                    }
                                }
                                Log.e("Async", "Got new Image link " + icon_link);
                            }
                        } else {
                            // No usable image: clear the preview image
                            linkImageUrl = "";
                            // Neither fallback exists, so the image is cleared and the return
                            // skips the Glide load below.
                            linkImageView.setImageDrawable(null);
                            linkImageView.setBackground(null);
                            return;
                        }

                        // Whichever fallback was resolved is loaded into the preview and recorded
                        // as the post's link image.
                        Glide.with(context)
                                .load(icon_link)
                                .into(linkImageView);
                        linkImageUrl = icon_link;
                        hasLinkImage = true;
                    }
                } else {
                    // The fetch gave no document, so the post reverts to a discussion and the
                    // preview is cleared and hidden.
                    postType = "DISCUSSION";
                    linkDescriptionText.setText("");
                    linkTitleText.setText("");
                    linkHostText.setText("");
                    linkImageView.setImageDrawable(null);
                    linkImageView.setBackground(null);
                    isUploading = false;
                    linkImageUrl = "";
                    linkUrl.replace("https://", "http://");
                    linkPreviewLayout.setVisibility(View.GONE);
                    hasLink = false;
                }
            }
        }
    }
}
