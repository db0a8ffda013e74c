/*
 * Provides the screen where a user composes a feed post, with attach options for photo, video,
 * intro and poll. onCreate applies the saved language, inflates the layout, reads intent extras,
 * tints views with the stored theme and status-bar colors, and makes this activity the click
 * listener for the attach options and the post button. It also starts custom tag loading, watches
 * layout changes to swap the bottom rows when the soft keyboard opens or closes, loads the user's
 * avatar, and shows or hides each option from the "*_functionality" preferences. The static
 * instance points at the live activity until onDestroy clears it, after onDestroy has deleted any
 * files listed in trimmedFilePaths.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiRequestFactory;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.PostStorage;
import com.torritra.helper.Utility;
import com.torritra.helper.videocompressor.VideoCompressor;
import com.torritra.ifp.R;
import com.torritra.listeners.FeedActionListener3;
import com.torritra.network.ApiRequestHelper;
import f.b.a.n_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, focus and text-change callbacks and FeedActionListener3 itself, so the
 * views wired in onCreate and outside callers reach this one object.
 */
public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher, FeedActionListener3 {

    /**
     * Set to this activity in onCreate and cleared in onDestroy, so callers outside the activity
     * find either the live screen or null.
     */
    public static FeedActionListener3 instance;
    private File mediaFile;
    private ApiRequestHelper apiRequestHelper;
    private n_2 configStore;
    String pendingCaptionText;
    /**
     * feedType comes from the "cameFrom" extra and draftPostText from a non-empty "hastTagValue"
     * extra; both stay empty when the extras are missing.
     */
    private String statusBarColor, currentTag = "", feedType = "", draftPostText = "";
    Activity activity;
    /**
     * Each flag is true only when its preference equals "YES" ignoring case: video for
     * isPreviewReady, post for isCommentsEnabled, photo for isPhotoEnabled.
     */
    private boolean isPreviewReady = false, isCommentsEnabled = false, isPhotoEnabled = false;
    private PostStorage feedPostSubmitter;
    private Context context;
    private Toolbar toolbar;
    TextView titleText, closeDateView;
    private TextView progressText, linkTitleText, linkDescriptionText, linkHostText, counterText;
    private HashTagAutoCompleteTextView postEditText;
    private View lookOptionDivider;
    private ProgressBar uploadProgressBar, linkProgress;
    private RelativeLayout createPostLayout, mediaPreviewLayout;
    private LinearLayout bottomBarLayout, audienceLayout, containerLayout, bottomRowLayout, photoLayout, announcementOptionLayout, eventOptionLayout, footerLayout, bottomSelectionLayout;
    private FrameLayout photoPreviewLayout, imagePreviewLayout, linkPreviewLayout;
    private WebView videoWebView;
    private CircularImageView profileImageView;
    private ImageView clearIconView, playIcon, mediaImageView, linkImageView, closeLinkButton, closePhotoButton, closeYoutubeButton, attachImageView, discussionIcon, photoIcon, announcementIcon, addIntroButton, addVideoButton, addPhotoButton, addPollButton;
    /**
     * Acts as a keyboard flag in the layout listener: it becomes 1 the first time the keyboard is
     * seen open, and it is not reset to 0 in this file.
     */
    int currentMediaIndex = 0;
    private int currentPage = 0, visibilityFilter = 0;
    /**
     * Paths in this list are deleted from disk in onDestroy.
     */
    private List<String> trimmedFilePaths = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private RecyclerView feedRecyclerView;
    private AppCompatCheckBox immediatelyCheckBox;
    GeneralHelper generalHelper;
    Button pollSubmitButton, submitButton;
    private Button postButton;
    private Animation focusAnimation;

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
        ApiRequestFactory requestFactory = ApiRequestFactory.forModule(context, "feed");
        requestFactory.prepare();
        requestFactory.start();
        // Publishes this activity through the static field; onDestroy sets it back to null.
        instance = this;
        activity = this;
        context = getApplicationContext();

        focusAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_text);

        feedPostSubmitter = new PostStorage(context);
        generalHelper.loadFont(Utility.FONT_PRIMARY);
        generalHelper.loadFont(Utility.FONT_SECONDARY);
        // Despite its name, this field holds the THEME_COLOR preference; Color.parseColor throws
        // IllegalArgumentException if the stored string is not a color, which would stop onCreate
        // here or at the later tinting calls.
        pendingCaptionText = generalHelper.getPref(Utility.THEME_COLOR);
        statusBarColor = generalHelper.getPref(Utility.STATUS_BAR_COLOR);
        apiRequestHelper = ApiRequestHelper.getInstance(context);
        configStore = apiRequestHelper.getConfigStore();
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
        feedRecyclerView = findViewById(R.id.rvSelectedImages);
        // Selected images are shown three per row.
        gridLayoutManager = new GridLayoutManager(context, 3);
        feedRecyclerView.setLayoutManager(gridLayoutManager);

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

        mediaPreviewLayout = findViewById(R.id.relVideoCompressed);
        uploadProgressBar = findViewById(R.id.progressBarVideoCompress);
        progressText = findViewById(R.id.txtProgress);
        uploadProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        createPostLayout = findViewById(R.id.relativeCreatePost);
        bottomRowLayout = findViewById(R.id.linearBottomRow);
        bottomBarLayout = findViewById(R.id.linearBottomBar);
        bottomSelectionLayout = findViewById(R.id.linBottomSelection);
        containerLayout = findViewById(R.id.linearConductPoll);
        audienceLayout = findViewById(R.id.linearIntroduce);
        photoLayout = findViewById(R.id.linearPhoto);
        announcementOptionLayout = findViewById(R.id.linearVideo);
        attachImageView = findViewById(R.id.linearConductPoll1);
        discussionIcon = findViewById(R.id.linearIntroduce1);
        photoIcon = findViewById(R.id.linearPhoto1);
        announcementIcon = findViewById(R.id.linearVideo1);
        eventOptionLayout = findViewById(R.id.linearImageBG);
        postEditText = findViewById(R.id.etCreatePost);
        // With a threshold of 1, tag suggestions appear after a single typed character.
        postEditText.setThreshold(1);
        imagePreviewLayout = findViewById(R.id.frmMedia);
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

        photoPreviewLayout = findViewById(R.id.frmYoutube);
        videoWebView = findViewById(R.id.videoWebView);
        closeYoutubeButton = findViewById(R.id.ivCloseYoutube);
        addIntroButton = findViewById(R.id.ivAddIntro);
        addVideoButton = findViewById(R.id.ivAddVideo);
        addPhotoButton = findViewById(R.id.ivAddPhoto);
        addPollButton = findViewById(R.id.ivAddPoll);

        // Every attach icon and the option background get the same theme color, so the composer
        // matches the toolbar.
        eventOptionLayout.getBackground().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);
        addIntroButton.setColorFilter(Color.parseColor(pendingCaptionText));
        addVideoButton.setColorFilter(Color.parseColor(pendingCaptionText));
        addPhotoButton.setColorFilter(Color.parseColor(pendingCaptionText));
        addPollButton.setColorFilter(Color.parseColor(pendingCaptionText));
        photoIcon.getDrawable().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);
        announcementIcon.getDrawable().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);
        attachImageView.getDrawable().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);
        discussionIcon.getDrawable().setColorFilter(Color.parseColor(pendingCaptionText), PorterDuff.Mode.SRC_IN);

        bottomBarLayout.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        audienceLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        announcementOptionLayout.setOnClickListener(this);
        closePhotoButton.setOnClickListener(this);
        closeLinkButton.setOnClickListener(this);
        closeYoutubeButton.setOnClickListener(this);
        photoIcon.setOnClickListener(this);
        announcementIcon.setOnClickListener(this);
        discussionIcon.setOnClickListener(this);
        attachImageView.setOnClickListener(this);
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
        counterText = findViewById(R.id.txtName);
        ((GradientDrawable) eventOptionLayout.getBackground()).setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));


        // Builds the display name from the first and last name preferences, so either part may be
        // missing; Html.fromHtml then renders the name as HTML.
        String username = "", profileImageUrlToLoad, userImageUrl = "";
        if (!generalHelper.getPref(Utility.FIRST_NAME).isEmpty()) {
            username = generalHelper.getPref(Utility.FIRST_NAME);
        }

        if (!generalHelper.getPref(Utility.LAST_NAME).isEmpty()) {
            username += " " + generalHelper.getPref(Utility.LAST_NAME);
        }

        counterText.setText(Html.fromHtml(username));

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
            announcementOptionLayout.setVisibility(View.GONE);
            announcementIcon.setVisibility(View.GONE);
        } else {
            announcementOptionLayout.setVisibility(View.VISIBLE);
            announcementIcon.setVisibility(View.VISIBLE);
        }
        if (generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            audienceLayout.setVisibility(View.GONE);
            discussionIcon.setVisibility(View.GONE);
        } else {
            audienceLayout.setVisibility(View.VISIBLE);
            discussionIcon.setVisibility(View.VISIBLE);
        }
        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            containerLayout.setVisibility(View.GONE);
            attachImageView.setVisibility(View.GONE);
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            attachImageView.setVisibility(View.VISIBLE);
        }
        // When polls are the only allowed option and posting, photo, video and intro are all "NO",
        // the poll entry is forced visible and every other option is hidden.
        if (!generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("post_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            containerLayout.setVisibility(View.VISIBLE);
            attachImageView.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.GONE);
            photoIcon.setVisibility(View.GONE);
            announcementOptionLayout.setVisibility(View.GONE);
            announcementIcon.setVisibility(View.GONE);
            audienceLayout.setVisibility(View.GONE);
            discussionIcon.setVisibility(View.GONE);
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
        instance = null;
        mediaFile = null;
    }

}
