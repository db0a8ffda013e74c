/*
 * Builds the screen for composing a feed post and holds the helpers it relies on: user-mention
 * search that fills the post field's suggestion dropdown, link previews fetched over Volley with
 * several fallbacks, media permission checks, a media picker chosen by type, YouTube id extraction
 * and a hand-off to the video trimmer. Mention search writes into mentionIds, mentionKeys and
 * mentionNames, which the post text's keyword highlighting reads back. The link preview path keeps
 * its retry state in canRetryRequest, canRetryWithoutWww and urlRetryCount across recursive calls,
 * so these flags must persist between requests. configStore, context, activity and the preview
 * views are used without null checks, so they must be set before the preview or upload methods
 * run.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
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
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.VideoTrimmer.TrimmerVideoActivity;
import com.torritra.VideoTrimmer.VideoTrimmer.utils.PathHelper;
import com.torritra.adapter.FeedImageAdapter;
import com.torritra.adapter.SuggestionAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.FeedPostHelper;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.interfaces.FeedActionListener3;
import com.torritra.network.ApiRequestHelper;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.FeedMultiImageUploadProgress;
import com.torritra.reponsemodels.MainResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import meta.preview.UploadResultParser;
import meta.preview.model.UploadResult;

/**
 * Acts as its own click, focus-change and text-change listener and as a FeedActionListener3, so
 * the widget fields below are driven from within this one object.
 */
public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher, FeedActionListener3 {

    /**
     * Shared static handle to a listener, reachable from other classes without a reference to this
     * activity.
     */
    public static FeedActionListener3 instance;
    /**
     * Static, so the value outlives any single instance of the activity.
     */
    private static String lastPhotoPath;
    private LinearLayout bottomRowLayout;
    private View discussionOptionDivider;
    private TextView linkHostText;
    private RecyclerView feedRecyclerView;
    private LinearLayout bottomSelectionLayout;
    private View lookOptionDivider;
    private FrameLayout imagePreviewLayout;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout discussionOptionLayout;
    private View eventOptionDivider;
    private ImageView closeYoutubeButton;
    private FeedImageAdapter feedAdapter;
    private LinearLayout lookOptionLayout;
    private View pictureOptionDivider;
    private WebView videoWebView;
    private LinearLayout eventOptionLayout;
    private View announcementOptionDivider;
    private LinearLayout pictureOptionLayout;
    private View highlightDivider;
    private String videoPath;
    private LinearLayout announcementOptionLayout;
    private View coverDivider;
    private ImageView addPhotoButton;
    private View audienceDivider;
    private ImageView closePhotoButton;
    private View linkIconDivider;
    private ImageView addPollButton;
    private View discussionIconDivider;
    private boolean isVideoSelected;
    private ImageView galleryIcon;
    private View lookIconDivider;
    private boolean isImageSelected;
    private ImageView cameraIcon;
    private View eventIconDivider;
    private ImageView photoIcon;
    private View announcementIconDivider;
    private ImageView addVideoButton;
    private View cancelButtonDivider;
    private ImageView attachmentIcon;
    private View dateView;
    private ImageView attachImageView;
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
    private RequestQueue configStore;
    private ImageView playIcon;
    private ImageView clearIconView;
    private RelativeLayout createPostLayout;
    private AppCompatCheckBox notifyCheckBox;
    private RelativeLayout descriptionOptionLayout;
    /**
     * Background task used as the first fallback when the Volley preview request fails.
     */
    private LinkPreviewTask linkPreviewTask;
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
    private FrameLayout photoPreviewLayout;
    private Animation animation;
    private File mediaFile;
    private TextInputLayout pollOption1InputLayout;
    private CircularImageView profileImageView;
    private FeedPostHelper feedPostHelper;
    private TextInputLayout pollOption2InputLayout;
    private TextView profileNameText;
    private RelativeLayout rootLayout;
    private TextInputLayout hashtagInputLayout;
    private Button postButton;
    private LinearLayout photoLayout;
    private EditText emailEditText;
    GeneralHelper generalHelper;
    private LinearLayout audienceLayout;
    private EditText locationEditText;
    String pendingCaptionText;
    private EditText linkEditText;
    private String selectedImagePath;
    private ProgressBar uploadProgressBar;
    private EditText dateEditText;
    private RelativeLayout uploadProgressLayout;
    private TextView uploadProgressText;
    private EditText pollEditText;
    private EditText lookingEditText;
    private LinearLayout footerLayout;
    private EditText phoneEditText;
    TextView counterText;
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
    private ImageView attachIcon;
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

    /**
     * Sends a paginated user search for query and, on success, installs the resulting names as
     * suggestions on the post field. mentionPrefix is the text kept before the chosen mention when
     * the field is rewritten. Nothing happens without a network connection, and errors are
     * ignored.
     */
    private void searchMentionUsers(int page, String query, String eventCode, final String mentionPrefix) {

        final ArrayList<String> ls = new ArrayList<>();
        final ArrayList<String> ids = new ArrayList<>();
        if (NetworkUtil.isNetworkAvailable(this)) {
            BodyParameterClass params1 = new BodyParameterClass(generalHelper);

            // Page numbers are sent as strings; isPaginate "1" asks for a paged result.
            params1.current_page = "" + page;
            params1.isPaginate = "1";
            params1.input = query;
            params1.isShowLoggedinUser = visibilityFilter == 1 ? "YES" : "NO";

            System.out.println("Something with search text - " + query);

            // The client is created lazily on first use from the stored context, so context must
            // already be set.
            if (this.apiClient == null) {
                this.apiClient = ApiClient2.getInstance(this.context);
            }

            // Cancels earlier requests on the client so an older, slower search cannot overwrite
            // suggestions for newer text.
            this.apiClient.cancelAll();

            this.apiClient.refreshEvent(this, eventCode, params1, new ApiCallback() {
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
                            if (!((com.torritra.reponsemodels.List) response.getData().getList().get(i)).get_id().equalsIgnoreCase(generalHelper.getPreferenceString(Utility.KEY_USER_ID))) {
                                ls.add(userName);
                            }

                            // ids also skips null ids, so ls and ids are filled under the same
                            // exclusion of the logged-in user.
                            if (((com.torritra.reponsemodels.List) response.getData().getList().get(i)).get_id() != null && !((com.torritra.reponsemodels.List) response.getData().getList().get(i)).get_id().equalsIgnoreCase(generalHelper.getPreferenceString(Utility.KEY_USER_ID))) {
                                ids.add(((com.torritra.reponsemodels.List) response.getData().getList().get(i)).get_id());
                            }
                        }

                        // Suggestions are replaced only when at least one name remains after the
                        // filtering.
                        if (!ls.isEmpty()) {
                            // A threshold of 1 makes the dropdown appear after one typed
                            // character.
                            postEditText.setThreshold(1);

                            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CreateFeedPostActivity.this, android.R.layout.simple_dropdown_item_1line, ls);

                            // Marks the field's current suggestions as user tags.
                            postEditText.setTagType("usertag");

                            postEditText.setAdapter(arrayAdapter);
                            arrayAdapter.notifyDataSetChanged();

                            postEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The tapped position i indexes both the adapter's names and
                                    // the parallel ids list built above.
                                    String selectedItem = adapterView.getItemAtPosition(i).toString();
                                    // Builds an intermediate tag, e.g. "Test User" with id "a1b2"
                                    // gives "@{Test User:id:a1b2}".
                                    String mentionTag = "@{" + selectedItem + ":id:" + ids.get(i) + "}";
                                    mentionIds.add(ids.get(i));
                                    currentSuggestionText += mentionTag;
                                    String mentionResult = mentionPrefix + " " + selectedItem + " ";
                                    // Replaces the whole field with the prefix and the raw tag;
                                    // the next steps turn that tag into a readable mention.
                                    postEditText.setText(mentionPrefix + " " + mentionTag);

                                    // Replaces the "@{name:id:...}" tag with a plain "@name" mention
                                    Pattern mentionPattern = Pattern.compile("\\@\\{(\\w+([\\s\\w|^<>\\\\\"/|;:\\-`'.,~!?@#$%^=&*\u00bf\u00a7\u00ab\u00bb\u03c9\u2299\u00a4\u00b0\u2103\u2109\u20ac\u00a5\u00a3\u00a2\u00a1\u00ae\u00a9]*)):id:([A-Z|a-z|0-9])\\w+\\}");
                                    // Group 1 captures the name: a word character followed by word
                                    // characters, spaces and listed punctuation. Then comes ":id:"
                                    // and an id of at least two alphanumeric characters, closed by
                                    // "}".
                                    Matcher mentionMatcher = mentionPattern.matcher(postEditText.getText().toString().trim());
                                    if (mentionMatcher.find()) {
                                        // Every tag in the text is replaced with "@" plus the
                                        // first match's name lowercased with spaces removed, plus
                                        // a trailing space, e.g. "@{Test User:id:a1b2}" becomes
                                        // "@testuser ".
                                        postEditText.setText(postEditText.getText().toString().
                                                replaceAll("\\@\\{(\\w+([\\s\\w|^<>\\\\\"/|;:\\-`'.,~!?@#$%^=&*\u00bf\u00a7\u00ab\u00bb\u03c9\u2299\u00a4\u00b0\u2103\u2109\u20ac\u00a5\u00a3\u00a2\u00a1\u00ae\u00a9]*)):id:([A-Z|a-z|0-9])\\w+\\}",
                                                        "@" + mentionMatcher.group(1).replace(" ", "").toLowerCase()) + " "
                                        );

                                        if (!mentionKeys.contains("@" + mentionMatcher.group(1))) {
                                            // Stores the normalised key ("@testuser") for
                                            // highlighting and the raw matched name ("Test User")
                                            // at the same index.
                                            mentionKeys.add("@" + mentionMatcher.group(1).replace(" ", "").toLowerCase());
                                            mentionNames.add(mentionMatcher.group(1));
                                        }
                                    }

                                    // Highlights every stored mention key in the current text;
                                    // setText is applied again with the styled builder.
                                    SpannableStringBuilder builder2 = generalHelper.colorHighlightKeywords(postEditText.getText().toString(), mentionKeys);
                                    postEditText.setText(builder2);
                                    // Puts the cursor at the end so typing continues after the
                                    // inserted mention.
                                    postEditText.setSelection(postEditText.getText().length());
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
        Intent intent1 = new Intent(CreateFeedPostActivity.this, TrimmerVideoActivity.class);
        String path = PathHelper.getPath(CreateFeedPostActivity.this, uri);
        intent1.putExtra("videopath", path);
        intent1.putExtra("from", "CreateFeedPostActivity");
        startActivity(intent1);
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
                    UploadResult uploadResult = UploadResultParser.parse(response);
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
                            this.linkPreviewTask = new LinkPreviewTask(this.context, this.linkUrl);
                            this.linkPreviewTask.execute(new Void[0]);

                            this.canRetryRequest = false;
                        } else {
                            if (this.urlRetryCount == 0) {
                                this.urlRetryCount = 1;
                                this.canRetryRequest = true;

                                this.linkUrl = this.linkUrl.replace("http://", "https://");
                                this.fetchUrlPreview(this.linkUrl);
                            } else {
                                // When retries are used up, the preview box stays visible (0 is
                                // View.VISIBLE) with only the host text showing the raw URL; the
                                // other parts are hidden (8 is View.GONE).
                                this.linkPreviewLayout.setVisibility(0);
                                this.linkProgress.setVisibility(8);
                                this.attachIcon.setVisibility(8);
                                this.linkDescriptionText.setVisibility(8);

                                this.linkTitleText.setVisibility(8);
                                this.linkHostText.setVisibility(0);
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
                            this.linkPreviewLayout.setVisibility(0);
                            this.linkProgress.setVisibility(8);
                            this.attachIcon.setVisibility(8);
                            this.linkDescriptionText.setVisibility(8);
                            this.linkTitleText.setVisibility(8);
                            this.linkHostText.setVisibility(0);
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
                        this.linkPreviewTask = new LinkPreviewTask(this.context, this.linkUrl);
                        this.linkPreviewTask.execute(new Void[0]);

                        this.canRetryRequest = false;
                    } else {
                        if (this.urlRetryCount == 0) {
                            this.urlRetryCount = 1;
                            this.canRetryRequest = true;

                            this.linkUrl = this.linkUrl.replace("http://", "https://");
                            this.fetchUrlPreview(this.linkUrl);
                        } else {
                            this.linkPreviewLayout.setVisibility(8);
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

        this.configStore.cancelAll("head");
        this.configStore.add(stringRequest);
        // start() is called on every fetch; the queue must already exist, because configStore is
        // used without a null check.
        this.configStore.start();

        // Runs right after the request is queued and shows the spinner with the text and icon
        // hidden, until the response or error handler changes the views.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreateFeedPostActivity.this.linkPreviewLayout.setVisibility(0);
                CreateFeedPostActivity.this.linkProgress.setVisibility(0);
                CreateFeedPostActivity.this.attachIcon.setVisibility(8);
                CreateFeedPostActivity.this.linkDescriptionText.setVisibility(8);
                CreateFeedPostActivity.this.linkTitleText.setVisibility(8);
                CreateFeedPostActivity.this.linkHostText.setVisibility(8);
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

}
