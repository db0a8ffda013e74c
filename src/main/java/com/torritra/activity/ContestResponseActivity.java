/*
 * Shows one contest post (a photo, video or link entry) with its like and comment counts, and
 * below it a paged list of the responses other users posted to it. onCreate reads the intent
 * extras into fields and works out the contest status from the start and end times. It then calls
 * initViews to bind and theme the views and attach listeners, and asks loadContestPage for page
 * "0". The contest_by_id callback refreshes the header from ContestInfo on page 0, appends the
 * returned comments to the shared list backing CommentAdapter, and moves the paging counters on;
 * the scroll listener and the sort dialog feed later calls back through the same method. Liking
 * and posting go through sendLikeRequest and postComment, which update the visible counts and
 * icons locally instead of reloading the page.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torritra.adapter.CommentAdapter;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiCallback;
import com.torritra.application.ChatApplication;
import com.torritra.application.FeedImageLoader;
import com.torritra.helper.AnimationPrefs;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.webview.VideoChromeClient;
import com.torritra.helper.webview.VideoWebViewClient;
import com.torritra.ifp.R;
import com.torritra.interfaces.CommentResponseListener;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.ContestInfo;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Option;
import com.torritra.reponsemodels.ProfilePictures;
import com.torritra.reponsemodels.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import okhttp3.OkHttpClient;

public class ContestResponseActivity extends AppCompatActivity implements FeedActionListener, CommentResponseListener {
    /**
     * Replaced on every successful contest_by_id response, whatever the page, but the header is
     * rebuilt from it only for page "0". The like, like-list, submitComment and option code all
     * read it, and each of them either checks it for null or needs a page to have loaded first.
     */
    private ContestInfo contestInfo;

    /**
     * Sent as the "targetId" extra when the profile image is tapped.
     */
    private String targetId = "";

    /**
     * Set to the resolved address whenever the play button starts a native or YouTube video.
     */
    private String currentVideoUrl;

    /**
     * The same list instance is handed to CommentAdapter, so it is changed in place and the
     * adapter is then notified. Page "0", a pull-to-refresh and a sort change clear it; a newly
     * posted comment goes in at index 0.
     */
    private List<Comment> comments = new ArrayList<>();

    private String avatarUrl = "";
    private String userName = "";
    private String organisation = "";
    private String timeText = "";
    private String captionText = "";
    private String profilePicture = "";
    private String feedType = "";
    /**
     * Header count texts used by onCreate; a page-0 response writes padded counts straight to the
     * views instead.
     */
    private String commentCountText = "0";
    private String likeCountText = "0";
    private String mediaUrl = "";
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Sort key sent as "sort": "1" from the recent checkbox, "2" from the rdMostLiked checkbox,
     * and "" means the field is left out of the request.
     */
    private String sortOrder = "";

    /**
     * Parsed once in onCreate from the stored theme preference, before initViews runs, because
     * initViews paints the toolbar and post button with it.
     */
    private int themeColor;
    private Typeface typeface;

    private CommentAdapter commentAdapter;
    private TextView toolbarTitleView, toolbarSubTitleView, lookingForView, linkTitleView, linkDescView, linkUrlView;
    private TextView nameView, captionView, timeView, commentCountView, likeCountView, peopleLikedView, introCaptionView, pollQuestionView, organisationView;
    /**
     * Both static references are set to this instance in onCreate, so other screens can reach the
     * live activity through the FeedActionListener and CommentResponseListener callbacks.
     */
    public static FeedActionListener feedActionListener;
    public static CommentResponseListener commentResponseListener;
    private ImageView linkImage, videoImage;
    private Animation slideUpAnimation, slideDownAnimation;
    private LinearLayout topRowLayout, bottomRowLayout, photoCardLayout, videoCardLayout, lookingForCardLayout, linkCardLayout, bottomLoaderLayout, noResultLayout, postCommentLayout, responseLayout;
    private TwoLevelCircularProgressBar photoProgressBar, videoProgressBar, linkProgressBar;

    private View spaceView;

    private ImageView lookingForIcon, photoImage, likeIcon, playButton, emptyImage;
    private TextView expandTextView, expandIntroTextView, emptyText;
    private WebView videoWebView;

    private LinearLayout likeLayout;
    private RelativeLayout lookingForLayout;
    private ProgressBar progressBar, footerProgressBar, webViewProgressBar;
    private Button postButton;

    private CircularImageView profileImage;
    /**
     * "YES" or "NO", flipped by the like icon and sent unchanged as the isLike value of the
     * like_feed request.
     */
    private String likedState = "NO";
    private KonfettiView konfettiView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout mainLayout;
    private Activity activity;
    private Context context;
    private Toolbar toolbar;
    private RecyclerView commentList;
    private EditText commentInput;

    /**
     * Read only by the play listener set in onCreate; a page-0 VIDEO response replaces that
     * listener with one that reads ContestInfo instead.
     */
    private String videoSubType = "";
    private String videoId = "";

    private WrapContentLinearLayoutManager layoutManager;
    private GeneralHelper helper;

    private String titleText = "";
    private String subtitleText = "";
    private String contestStatus = "";
    private String contestId = "";
    private String endMillis = "";
    private String linkUrl = "";
    private String linkDescription = "";
    private String feedId = "";

    private String startMillis = "";
    /**
     * Taken from the "show_winner_animation" extra; "YES" forces the confetti on the first page
     * load and is then set to "NO" so it plays once.
     */
    private String showWinnerAnimation = "";
    /**
     * Character limits kept as strings and forwarded to CreateResponseActivity; a page-0 response
     * sets each to "0" when the contest gives no limit.
     */
    private String minChars = "";
    private String maxChars = "";

    private boolean commentPosted;

    private LoadingDialog loadingDialog;

    private boolean loadFailed;
    /**
     * Guards the scroll listener so only one next-page request is pending; it is set before the
     * delayed load and cleared when a page brings comments or a request fails.
     */
    private boolean isLoadingMore = false;

    /**
     * Index of the next page to request, not of the last one loaded; the success callback
     * increments it until the last page is reached.
     */
    private int currentPage = 0;
    private int totalPages = 0;

    /**
     * Set once the server's totalPages shows no page remains, after which scrolling to the bottom
     * starts no more requests.
     */
    private boolean reachedLastPage = false;
    /**
     * Together with multipleEntriesAllowed, decides whether the "respond" bar (responseLayout) and
     * its spacer are shown.
     */
    private boolean responseHidden = true;
    private boolean multipleEntriesAllowed = false;

    /**
     * Captured in onCreateOptionsMenu and null until the menu is built, which is why
     * loadContestPage null-checks documentMenuItem.
     */
    private MenuItem documentMenuItem;
    private MenuItem filterMenuItem;

    /**
     * -1 and "" mean the contest has no document; otherwise both are forwarded to
     * ContestDocumentActivity from the document menu item.
     */
    private int documentType=-1;
    private String documentUrl ="";
    private boolean hasDocument = false;

    /**
     * Set when the extra forces the confetti, so that case is not recorded in AnimationPrefs.
     */
    private boolean winnerAnimationShown = false;

    private OkHttpClient httpClient;
    private ApiClient2 apiManager;
    private NestedScrollView scrollView;

    /**
     * One Glide RequestOptions object shared by every image load. The VIDEO branch adds the
     * no_video placeholder and error drawables to it, and the LINKS branch replaces it, so later
     * loads inherit whatever the last branch set.
     */
    private RequestOptions imageOptions;

    /**
     * Binds every view from activity_contest_response, themes them from the stored colour and
     * attaches the input, post, like-list, link-card and paging listeners. It reads helper,
     * context, themeColor, titleText and subtitleText, so onCreate must set those first.
     */
    private void initViews() {
        // Created non-cancelable, so a back press cannot dismiss it while it is showing.
        loadingDialog = new LoadingDialog(context, false);
        loadingDialog.setCancelable(false);

        imageOptions = new RequestOptions();
        imageOptions.priority(Priority.HIGH);
        imageOptions.error(R.drawable.section_image_placeholde_wide);

        toolbar = findViewById(R.id.toolbar);
        spaceView = findViewById(R.id.spaceView);
        konfettiView = findViewById(R.id.viewKonfetti);
        toolbarTitleView = findViewById(R.id.toolbar_title);
        toolbarSubTitleView = findViewById(R.id.toolbar_sub_title);
        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mainLayout = findViewById(R.id.relMain);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // themed call in this method relies on the theme preference holding a valid colour string.
        int colorPrimary = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(colorPrimary);

        // These are the values parsed from the intent extras; a page-0 response may overwrite the
        // toolbar title and subtitle later.
        toolbarTitleView.setText(titleText);
        toolbarSubTitleView.setText(subtitleText);

        commentList = findViewById(R.id.commentList);

        commentInput = findViewById(R.id.etComment);
        helper.setCursorColor(commentInput, Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        postButton = findViewById(R.id.btnPost);

        progressBar = findViewById(R.id.progressBar);
        progressBar
                .getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        scrollView = findViewById(R.id.nested_scroll_view);

        toolbar.setBackgroundColor(themeColor);
        postButton.setTextColor(themeColor);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        // The toolbar must be installed as the action bar before getSupportActionBar is used, or
        // that call returns null and the next line throws.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        expandTextView = findViewById(R.id.txtExpandText);
        expandIntroTextView = findViewById(R.id.txtExpandTextIntro);
        noResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyText = findViewById(R.id.txtEmpty);
        emptyImage = findViewById(R.id.imgEmpty);

        webViewProgressBar = findViewById(R.id.webviewProgress);
        profileImage = findViewById(R.id.ivProfileImage);

        organisationView = findViewById(R.id.txtOrganization);
        nameView = findViewById(R.id.txtName);
        captionView = findViewById(R.id.txtCaption);
        timeView = findViewById(R.id.txtTime);
        commentCountView = findViewById(R.id.txtCommentCounts);
        likeCountView = findViewById(R.id.txtLikeCounts);
        peopleLikedView = findViewById(R.id.txtPeopleLiked);
        photoImage = findViewById(R.id.ivPhotoCard);
        likeIcon = findViewById(R.id.ivLike);
        playButton = findViewById(R.id.ivPlay);
        videoImage = findViewById(R.id.ivVideoImage);
        videoWebView = findViewById(R.id.wvVideo);

        videoProgressBar = findViewById(R.id.circularProgressBarVideo);
        photoProgressBar = findViewById(R.id.circularProgressBarPhoto);
        linkProgressBar = findViewById(R.id.circularProgressBarLink);
        linkProgressBar.setProgressValue(0);
        linkProgressBar.setProgressValue2(100);
        linkProgressBar.setProgressColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        photoProgressBar.setProgressValue(0);
        photoProgressBar.setProgressValue2(100);
        photoProgressBar.setProgressColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        videoProgressBar.setProgressValue(0);
        videoProgressBar.setProgressValue2(100);
        videoProgressBar.setProgressColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        lookingForIcon = findViewById(R.id.ivOfferingLookingFor);
        lookingForLayout = findViewById(R.id.relOfferingLookingFor);
        introCaptionView = findViewById(R.id.txtCaptionIntro);
        lookingForView = findViewById(R.id.txtOfferingLookingFor);

        likeLayout = findViewById(R.id.linearLike);

        captionView.setMovementMethod(LinkMovementMethod.getInstance());
        introCaptionView.setMovementMethod(LinkMovementMethod.getInstance());

        // The cast assumes the layout's background is a GradientDrawable. Its outline is then
        // drawn in the theme colour, with a width taken from the _1dp dimension, which the
        // resources already return in pixels.
        GradientDrawable gradientDrawable = (GradientDrawable) lookingForLayout.getBackground();
        gradientDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen._1dp), themeColor);
        lookingForView.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        lookingForIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        topRowLayout = findViewById(R.id.linearTopRow);
        bottomRowLayout = findViewById(R.id.linearBottomRow);

        photoCardLayout = findViewById(R.id.linearPhotoCard);
        videoCardLayout = findViewById(R.id.linearVideoCard);
        linkCardLayout = findViewById(R.id.linearLinkCard);
        lookingForCardLayout = findViewById(R.id.linearLookingForCard);

        footerProgressBar = findViewById(R.id.progressBarFooter);
        bottomLoaderLayout = findViewById(R.id.linBottomLoader);
        footerProgressBar
                .getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        // Both rows start hidden; nothing later in this class shows them again.
        topRowLayout.setVisibility(View.GONE);
        bottomRowLayout.setVisibility(View.GONE);

        linkImage = findViewById(R.id.imgLink);
        linkTitleView = findViewById(R.id.txtTitle);
        linkDescView = findViewById(R.id.txtDesc);
        linkUrlView = findViewById(R.id.txtUrl);

        bottomLoaderLayout = findViewById(R.id.linBottomLoader);
        postCommentLayout = findViewById(R.id.linearPostComment);
        responseLayout = findViewById(R.id.linResponse);
        pollQuestionView = findViewById(R.id.tvPollQuestion);
        // The inline post bar stays hidden; new responses are written in CreateResponseActivity,
        // which responseLayout opens.
        postCommentLayout.setVisibility(View.GONE);

        // Nested scrolling is turned off so the list scrolls as part of the enclosing
        // NestedScrollView. Paging is therefore driven by the scroll view's listener, not by the
        // RecyclerView's own scroll events.
        layoutManager = new WrapContentLinearLayoutManager(context);
        commentList.setLayoutManager(layoutManager);
        commentList.setNestedScrollingEnabled(false);

        new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                },
                new int[]{
                        Color.parseColor("#BDBDBD"),
                        Color.parseColor(helper.getPref(Utility.THEME_COLOR))
                }
        );


        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fast);
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down_fast);

        // Enables the post button only while the text, with HTML tags stripped and then trimmed,
        // is non-empty; for example, typing only spaces leaves it disabled.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (helper.stripHtmlTags(charSequence.toString()).trim().isEmpty()) {
                    postButton.setClickable(false);
                    postButton.setEnabled(false);
                } else {
                    postButton.setClickable(true);
                    postButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Checks the input again, then disables the button before sending so a second tap cannot
        // post the same text twice. postComment turns the button back on only when the request
        // fails; otherwise the TextWatcher does that on the next edit.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!helper.stripHtmlTags(commentInput.getText().toString()).trim().equalsIgnoreCase("")) {
                    postButton.setClickable(false);
                    postButton.setEnabled(false);
                    postComment(feedId, helper.stripHtmlTags(commentInput.getText().toString()).trim());
                }
            }
        });

        // Opens the list of users who liked this post, keyed by the contest id; before any page
        // has loaded, contestInfo is null and the tap does nothing.
        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contestInfo!=null && contestInfo.getId() != null) {
                    Intent intent = new Intent(activity, FeedLikeListActivity.class);
                    intent.putExtra("cameFrom", "feedLikeList");
                    intent.putExtra("feedId", contestInfo.getId());
                    activity.startActivity(intent);
                }
            }
        });

        linkCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse(linkUrlView.getText().toString().trim());
                    if (!linkUrl.trim().startsWith("http://") && !linkUrl.trim().startsWith("https://")) {
                        uri = Uri.parse("http://" + linkUrl.trim());
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.log("Error_loading_url", e.getMessage() + " ");
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldx, int oldy) {
                // Load the next page once the bottom of the content is reached while scrolling down
                if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
                    // Fires when the scroll position reaches the bottom, meaning the last child's
                    // height minus the viewport height, while moving down. For example, with
                    // content 3000 px tall in an 1800 px viewport, the threshold is 1200, so y =
                    // 1210 with oldy = 1190 triggers a load.
                    if (y >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())
                            && y > oldy) {
                        if (!reachedLastPage && !isLoadingMore) {
                            // Set before the 500 ms delay, so further scroll events in that window
                            // do not queue a second request for the same page.
                            isLoadingMore = true;
                            bottomLoaderLayout.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads currentPage when the runnable runs, after the delay,
                                    // and gets the next index the previous callback stored.
                                    loadContestPage(String.valueOf(currentPage), sortOrder);
                                }
                            }, 500);
                        }
                    }
                }
            }
        });
    }

    /**
     * Plays a YouTube video inline. helper.buildYoutubeHtml builds embed HTML for the id, and the
     * WebView is set up for it: JavaScript on, no cache, no zoom, wide viewport, and autoplay
     * without a user gesture on API 17 and above. The HTML is then loaded with a YouTube base URL,
     * so relative references and same-origin checks in the page resolve against that origin
     * instead of an empty one.
     */
    public void loadYoutubeVideo(WebView mWebView, String videoId) {
        String frameVideo = helper.buildYoutubeHtml(videoId, "90");

        // The client gets both the progress bar and the WebView, whose visibility the play
        // listeners have already turned on.
        VideoWebViewClient videoWebViewClient = new VideoWebViewClient(webViewProgressBar, mWebView);
        webViewProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        mWebView.setWebViewClient(videoWebViewClient);
        // setMediaPlaybackRequiresUserGesture appeared in API 17 (JELLY_BEAN_MR1), so the call is
        // guarded to avoid a missing-method failure on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        mWebView.setBackgroundColor(getResources().getColor(R.color.black));
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new VideoChromeClient(this));
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.loadDataWithBaseURL("https://youtube.com/", frameVideo, "text/html", "utf-8", null);
    }

    /**
     * Sends like_feed with the feed id and the "YES"/"NO" state, and on status 200 updates the
     * count TextView locally instead of fetching the count again. The caller has already changed
     * the icon, so onError only puts the icon or button back. Without a connection nothing is sent
     * and the caller's icon change stays.
     */
    public void sendLikeRequest(String type, Button btnInterested, TextView txtLikeCounts, String feedId, String isLike) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.isLike = isLike;

            apiManager.refreshEvent(activity, "like_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            // Incrementing keeps the two-digit form used for counts below ten. For
                            // example, "07" parses to 7, becomes 8, and its one-digit text gets a
                            // "0" in front to give "08", while "09" gives "10". Empty text becomes
                            // "00", and text containing "-" is left unchanged.
                            if (isLike.equals("YES")) {
                                if (txtLikeCounts.getText().toString().trim().equals("")) {
                                    txtLikeCounts.setText("00");
                                } else {
                                    if (!txtLikeCounts.getText().toString().trim().contains("-")) {
                                        if (String.valueOf(Integer.parseInt(txtLikeCounts.getText().toString().trim()) + 1).length() != 1) {
                                            txtLikeCounts.setText(String.valueOf(Integer.parseInt(txtLikeCounts.getText().toString().trim()) + 1));
                                        } else {
                                            txtLikeCounts.setText("0" + String.valueOf((Integer.parseInt(txtLikeCounts.getText().toString().trim()) + 1)));

                                        }
                                    }

                                }
                            } else {
                                // Decrementing never writes a negative value. "" and "0" become
                                // "0", "10" becomes "09", "01" becomes "00", and text containing
                                // "-" is left unchanged.
                                if (txtLikeCounts.getText().toString().trim().equals("") || txtLikeCounts.getText().toString().trim().equals("0")) {
                                    txtLikeCounts.setText("0");
                                } else {
                                    if (!txtLikeCounts.getText().toString().trim().contains("-")) {
                                        if (String.valueOf(Integer.parseInt(txtLikeCounts.getText().toString().trim()) - 1).length() != 1) {
                                            if ((Integer.parseInt(txtLikeCounts.getText().toString().trim()) - 1) >= 0) {
                                                txtLikeCounts.setText(String.valueOf(Integer.parseInt(txtLikeCounts.getText().toString().trim()) - 1));

                                            }
                                        } else {
                                            if ((Integer.parseInt(txtLikeCounts.getText().toString().trim()) - 1) >= 0) {
                                                txtLikeCounts.setText("0" + String.valueOf((Integer.parseInt(txtLikeCounts.getText().toString().trim()) - 1)));

                                            }
                                        }

                                    }
                                }
                            }

                            // For the heart type, the updated text is parsed back into ContestInfo
                            // likes, so "08" is stored as "8"; this requires the view to hold only
                            // digits at this point.
                            if (type.equals("heart")) {
                                int currentLikes = Integer.parseInt(txtLikeCounts.getText().toString());
                                contestInfo.setLikes(currentLikes + "");
                            }

                            if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                                ViewGroup viewGroup = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
                            }
                        } else {
                            // Any other status is shown to the user with the server's status and
                            // message; the count and the optimistic icon are left as they are.
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // Revert the optimistic UI change when the request fails
                    if (type.equals("interest")) {
                        // The check uses the state that was sent. A failed "YES" puts the grey
                        // heart back and a failed "NO" puts the red one back. isLiked on
                        // contestInfo and likedState are set back as well.
                        if (bodyParameterClass.isLike.equals("YES")) {
                            GradientDrawable drawable = (GradientDrawable) btnInterested.getBackground();

                            drawable.setColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                            btnInterested.setText(getResources().getString(R.string.i_m_interested));
                        } else {
                            GradientDrawable drawable = (GradientDrawable) btnInterested.getBackground();

                            drawable.setColor(context.getResources().getColor(R.color.disabled_button_color));
                            btnInterested.setText(getResources().getString(R.string.interested));
                        }
                    } else {
                        if (bodyParameterClass.isLike.equals("YES")) {
                            likedState = "NO";
                            if (contestInfo != null) {
                                contestInfo.setIsLiked("NO");
                            }
                            likeIcon.setImageResource(R.drawable.heart_grey);
                            likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_textPrimaryDark1));
                        } else {
                            likedState = "YES";
                            if (contestInfo != null) {
                                contestInfo.setIsLiked("YES");
                            }
                            likeIcon.setImageResource(R.drawable.heart_red);
                            likeIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                        }
                    }
                }
            });

        }
    }

    /**
     * Sends create_contest_feed_comment. On status 200 the new response either appears at once at
     * the top of the list or, when the server moderates it, only a toast with the server's message
     * is shown. commentPosted is set on any success callback, even one with a null response.
     * Without a connection nothing is sent.
     */
    private void postComment(final String feedId, final String comment) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            final BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.comment = comment;
            apiManager.refreshEvent(activity, "create_contest_feed_comment", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    commentPosted = true;
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            // A moderated response is not added locally; it will only appear in
                            // the list once a later page load returns it.
                            if (response.getIs_moderated() != null && response.getIs_moderated().equals("YES")) {
                                if (response.getMessage() != null && !response.getMessage().trim().isEmpty()) {
                                    ViewGroup viewGroup = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
                                    helper.showToast(viewGroup, response.getMessage().trim());
                                }
                            } else {
                                // Builds the comment locally from the current user's stored
                                // profile preferences instead of reloading, using the response's
                                // slot id as the comment id. This requires response data to be
                                // present.
                                Comment cmt = new Comment();
                                cmt.setComment(comment);
                                cmt.setFeedId(feedId);
                                cmt.setLocalCreatedAt(helper.getCurrentTime() + "");
                                cmt.setId(response.getData().getSlotid());

                                User user = new User();
                                user.setId(helper.getPref(Utility.USER_ID));
                                user.setFirstName(helper.getPref(Utility.FIRST_NAME));
                                user.setLastName(helper.getPref(Utility.LAST_NAME));
                                user.setDesignation(helper.getPref(Utility.DESIGNATION));
                                user.setOrganisationName(helper.getPref(Utility.USER_ORGANISATION));

                                ProfilePictures pictures = new ProfilePictures();
                                pictures.setThumb(helper.getPref(Utility.KEY_PROFILE_THUMB));
                                pictures.setOrignal(helper.getPref(Utility.PROFILE_IMAGE));

                                user.setProfilePictures(pictures);
                                cmt.setUser(user);

                                // Added at index 0 of the shared list so it shows first. The count
                                // is parsed and incremented without padding, so "05" becomes "6",
                                // and the view must hold a plain integer or parseInt throws.
                                comments.add(0, cmt);
                                commentCountView.setText(String.valueOf(Integer.parseInt(commentCountView.getText().toString().trim()) + 1));
                                if (commentAdapter != null) {
                                    commentAdapter.notifyItemInserted(0);
                                } else {
                                    // When no page has produced an adapter yet, for example an
                                    // empty contest, one is created here around the same shared
                                    // list.
                                    commentAdapter = new CommentAdapter(activity, context, comments, "FEED_COMMENT", contestStatus, endMillis);
                                    commentList.setAdapter(commentAdapter);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In a single-entry contest, once the user has responded the
                                    // respond bar is hidden and its spacer collapsed, so no second
                                    // entry can be started from this screen.
                                    if (!responseHidden && !multipleEntriesAllowed) {
                                        if (responseLayout.getVisibility() == View.VISIBLE) {
                                            responseLayout.setVisibility(View.GONE);
                                            spaceView.getLayoutParams().height = 0;
                                        }
                                        responseHidden = true;
                                    }
                                }
                            });
                        } else {
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    postButton.setClickable(true);
                    postButton.setEnabled(true);
                    ViewGroup viewGroup = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
                    helper.showToast(viewGroup, error != null && !error.trim().isEmpty() ? error.trim() : getResources().getString(R.string.something_went_wrong_plz_try_again));
                }
            });
        }
    }

    @Override
    public void setResponseVisible(boolean status) {
        if (!responseHidden && !multipleEntriesAllowed) {
            if (responseLayout.getVisibility() == View.VISIBLE) {
                responseLayout.setVisibility(View.GONE);
                spaceView.getLayoutParams().height = 0;
            }
            responseHidden = true;
        } else {
            if (responseLayout.getVisibility() == View.GONE) {
                responseLayout.setVisibility(View.VISIBLE);
                spaceView.getLayoutParams().height = 250;
            }
            responseHidden = false;
        }
    }

    /**
     * Shows a bottom sheet, built from the agenda sort layout, with two mutually exclusive
     * checkboxes: recentFirstCheckBox (labelled recent, key "1") and mostLikedCheckBox
     * (rdMostLiked, key "2"). Picking one reloads the list from page 0 in that order.
     */
    public void showSortDialog() {
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_agenda_sort, null);

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(sheetView);

        TextView headerTextView = sheetView.findViewById(R.id.tvHeader);
        CheckBox mostLikedCheckBox = sheetView.findViewById(R.id.rdMostLiked);
        CheckBox recentFirstCheckBox = sheetView.findViewById(R.id.rdRecentFirst);

        headerTextView.setText(getResources().getString(R.string.sort_responses_by));
        recentFirstCheckBox.setText(getResources().getString(R.string.recent));

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                },
                new int[]{
                        Color.parseColor("#C8C8C8"),
                        Color.parseColor(helper.getPref(Utility.THEME_COLOR))
                }
        );

        headerTextView.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        CompoundButtonCompat.setButtonTintList(mostLikedCheckBox, colorStateList);
        CompoundButtonCompat.setButtonTintList(recentFirstCheckBox, colorStateList);

        // Sets the boxes from the current sortOrder: "1" checks only the recent box, "2" only the
        // other one, and "" leaves both unchecked.
        if (sortOrder.equalsIgnoreCase("1")) {
            recentFirstCheckBox.setChecked(true);
            mostLikedCheckBox.setChecked(false);
        } else {
            recentFirstCheckBox.setChecked(false);
        }

        if (sortOrder.equalsIgnoreCase("2")) {
            mostLikedCheckBox.setChecked(true);
            recentFirstCheckBox.setChecked(false);
        } else {
            mostLikedCheckBox.setChecked(false);
        }

        recentFirstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed filters out setChecked calls made in code, including the one the other
                // listener makes to uncheck this box, so only a real tap triggers a reload.
                if (compoundButton.isPressed()) {
                    try {
                        mBottomSheetDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Paging is reset and the adapter dropped, so the page-0 response clears the
                    // shared list and builds a fresh adapter instead of notifying the old one.
                    currentPage = 0;
                    isLoadingMore = false;
                    reachedLastPage = false;
                    totalPages = 0;

                    commentAdapter = null;

                    if (b) {
                        sortOrder = "1";
                        mostLikedCheckBox.setChecked(false);
                    } else {
                        // Unchecking the box that was already checked clears the sort, so the
                        // request is sent without a "sort" field.
                        sortOrder = "";
                    }
                    loadContestPage(String.valueOf(currentPage), sortOrder);
                }
            }
        });

        mostLikedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isPressed()) {
                    try {
                        mBottomSheetDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentPage = 0;
                    isLoadingMore = false;
                    reachedLastPage = false;
                    totalPages = 0;

                    commentAdapter = null;

                    if (b) {
                        sortOrder = "2";
                        recentFirstCheckBox.setChecked(false);
                    } else {
                        sortOrder = "";
                    }
                    loadContestPage(String.valueOf(currentPage), sortOrder);
                }
            }
        });

        mBottomSheetDialog.show();
    }

    /**
     * Requests one page of contest_by_id for contestId and the current status. Page "0" also
     * rebuilds the header, the status-derived subtitle, the document and respond-bar state, and
     * may start the winner confetti. Every page appends its comments and moves the paging counters
     * on. Offline, it shows the no-internet empty state instead.
     */
    public void loadContestPage(String currentPage, String sort) {
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(activity)) {
            emptyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_contest_icon));
            // The centre spinner appears only for the first page and not during a pull-to-refresh,
            // which shows its own indicator; later pages use the footer loader the scroll listener
            // shows.
            if (currentPage.equalsIgnoreCase("0") && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.contestId = contestId;
            bodyParameterClass.status = contestStatus;
            bodyParameterClass.current_page = currentPage;
            // An empty sort leaves the field unset, so the server applies its own default order.
            if (!sort.isEmpty()) {
                bodyParameterClass.sort = sort;
            }
            noResultLayout.setVisibility(View.GONE);
            apiManager.refreshEvent(activity, "contest_by_id", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    if (response != null) {
                        if (response.getStatus() != null && response.getStatus() == 200) {
                            if (response.getData() != null) {
                                // A non-empty role from the server is saved to encrypted
                                // preferences for use elsewhere.
                                if (response.getData().getUserRole() != null && !response.getData().getUserRole().equalsIgnoreCase("")) {
                                    helper.saveEncryptedString(Utility.KEY_USER_ROLE, response.getData().getUserRole());
                                }

                                contestInfo = response.getData().getContestInfo();

                                if (contestInfo != null && currentPage.equalsIgnoreCase("0")) {
                                    if (contestInfo.getContestName() != null && !contestInfo.getContestName().trim().isEmpty()) {
                                        toolbarTitleView.setText(contestInfo.getContestName());
                                    }

                                    // The status is derived again from the server's times, and the
                                    // checks run in order: a future start gives UPCOMING, a time
                                    // inside the window gives ONGOING, and an expired end gives
                                    // ENDED, with each later match overwriting the earlier one.
                                    // The millisecond strings must be numeric or Long.parseLong
                                    // throws. startMillis keeps its value from the intent when the
                                    // response has none.
                                    if (contestInfo.getStartMili() != null && !contestInfo.getStartMili().isEmpty()) {
                                        startMillis = contestInfo.getStartMili();
                                        if (helper.isInFuture(Long.parseLong(startMillis))) {
                                            contestStatus = "UPCOMING";
                                            subtitleText = getResources().getString(R.string.starts_at) + " " + helper
                                                    .formatDateTime(startMillis, helper.getPref(Utility.TIMEZONE));
                                            toolbarSubTitleView.setText(subtitleText);
                                        }
                                    }

                                    if (contestInfo.getEndMili() != null && !contestInfo.getEndMili().isEmpty()) {
                                        endMillis = contestInfo.getEndMili();
                                        if (!startMillis.isEmpty() && !endMillis.isEmpty() && helper
                                                .isWithinWindow(Long.parseLong(startMillis), Long.parseLong(endMillis))) {
                                            contestStatus = "ONGOING";
                                            subtitleText = helper.getTimeLeftText(ContestResponseActivity.this, Long.valueOf(endMillis.trim()), true);
                                            toolbarSubTitleView.setText(subtitleText);
                                        }

                                        if (!endMillis.isEmpty() && helper.isTimestampExpired(Long.parseLong(endMillis))) {
                                            contestStatus = "ENDED";
                                            subtitleText = getResources().getString(R.string.ended_on) + " " + helper
                                                    .formatDateTime(endMillis, helper.getPref(Utility.TIMEZONE));
                                            toolbarSubTitleView.setText(subtitleText);
                                        }
                                    }

                                    // A documentation file makes the document menu item visible.
                                    // invalidateOptionsMenu makes onCreateOptionsMenu run again
                                    // and reapply hasDocument. documentType is parsed from
                                    // custom_web_link, which must be numeric when present; if it
                                    // is missing, documentType keeps its previous value.
                                    if (contestInfo.getDocumentationFile() != null && !contestInfo.getDocumentationFile().isEmpty()) {
                                        documentUrl = contestInfo.getDocumentationFile();
                                        if (documentMenuItem != null) {
                                            documentMenuItem.setVisible(true);
                                        }
                                        hasDocument = true;
                                        invalidateOptionsMenu();
                                        if (contestInfo.getCustom_web_link() != null && !contestInfo.getCustom_web_link().isEmpty()) {
                                            documentType = Integer.parseInt(contestInfo.getCustom_web_link());
                                        }
                                    } else {
                                        documentType = -1;
                                        documentUrl = "";
                                        if (documentMenuItem != null) {
                                            documentMenuItem.setVisible(false);
                                        }
                                        hasDocument = false;
                                        invalidateOptionsMenu();
                                    }

                                    if (contestInfo.getMaxChar() != null && !contestInfo.getMaxChar().isEmpty()) {
                                        maxChars = contestInfo.getMaxChar();

                                    } else {
                                        maxChars = "0";
                                    }

                                    if (contestInfo.getMinChar() != null && !contestInfo.getMinChar().isEmpty()) {
                                        minChars = contestInfo.getMinChar();

                                    } else {
                                        minChars = "0";
                                    }

                                    // Respond bar rules. With isMultipleEntries 0 and isCommented
                                    // "YES", the bar is hidden. With 0 and "NO", it shows only
                                    // while ONGOING. Any other combination, including a null
                                    // isCommented, marks multiple entries allowed, and the bar
                                    // again shows only while ONGOING. A null isMultipleEntries
                                    // hides it.
                                    if (contestInfo.getIsMultipleEntries() != null) {
                                        if (contestInfo.getIsMultipleEntries() == 0 && contestInfo.getIsCommented() != null && contestInfo.getIsCommented()
                                                .equalsIgnoreCase("YES")) {
                                            responseHidden = true;
                                            multipleEntriesAllowed = false;
                                            responseLayout.setVisibility(View.GONE);
                                            spaceView.getLayoutParams().height = 0;
                                        } else if (contestInfo.getIsMultipleEntries() == 0 && contestInfo.getIsCommented() != null && contestInfo.getIsCommented()
                                                .equalsIgnoreCase("NO")) {
                                            multipleEntriesAllowed = false;

                                            if (contestStatus.equalsIgnoreCase("ONGOING")) {
                                                responseHidden = false;
                                                responseLayout.setVisibility(View.VISIBLE);
                                                spaceView.getLayoutParams().height = 250;
                                            } else {
                                                responseHidden = true;
                                                responseLayout.setVisibility(View.GONE);
                                                spaceView.getLayoutParams().height = 0;
                                            }
                                        } else {
                                            multipleEntriesAllowed = true;

                                            if (contestStatus.equalsIgnoreCase("ONGOING")) {
                                                responseHidden = false;
                                                responseLayout.setVisibility(View.VISIBLE);
                                                spaceView.getLayoutParams().height = 250;
                                            } else {
                                                responseHidden = true;
                                                responseLayout.setVisibility(View.GONE);
                                                spaceView.getLayoutParams().height = 0;
                                            }
                                        }
                                    } else {
                                        responseHidden = true;
                                        responseLayout.setVisibility(View.GONE);
                                        spaceView.getLayoutParams().height = 0;
                                    }

                                    // The menu is rebuilt again here; the filter item's visibility
                                    // depends on the adapter and the status just set.
                                    feedType = contestInfo.getFeedType();
                                    invalidateOptionsMenu();

                                    // The name is the first name, then a space and the last name,
                                    // each used only when non-empty; it is passed through
                                    // Html.fromHtml, so any markup in it is interpreted.
                                    if (contestInfo.getUserId() != null) {
                                        if (contestInfo.getUserId().getFirstName() != null && !contestInfo.getUserId().getFirstName().isEmpty()) {
                                            userName = contestInfo.getUserId().getFirstName();
                                        }
                                        if (contestInfo.getUserId().getLastName() != null && !contestInfo.getUserId().getLastName().isEmpty()) {
                                            userName = userName + " " + contestInfo.getUserId().getLastName();
                                        }
                                    }

                                    if (!userName.isEmpty()) {
                                        nameView.setText(Html.fromHtml(userName));
                                    } else {
                                        nameView.setText("");
                                    }

                                    // Newlines are turned into <br> only for hashtag extraction.
                                    // The displayed text is GeneralHelper.boldHashtags of the
                                    // trimmed info, and LinkMovementMethod makes any link spans in
                                    // it tappable.
                                    if (contestInfo.getInfo() != null && !contestInfo.getInfo().isEmpty()) {
                                        captionView.setVisibility(View.VISIBLE);
                                        List<String> tagsList = helper.extractHashtags(contestInfo.getInfo().replace("\n", "<br>"));
                                        GeneralHelper.boldHighlightKeywords(contestInfo.getInfo().replace("\n", "<br>"), tagsList);
                                        captionView.setText(GeneralHelper.boldHashtags(contestInfo.getInfo().trim()));
                                        captionView.setMovementMethod(LinkMovementMethod.getInstance());
                                    } else {
                                        captionView.setText("");
                                        captionView.setVisibility(View.GONE);
                                    }

                                    // Counts below ten are padded to two digits, so "7" shows as
                                    // "07" and "12" as "12", the same form sendLikeRequest keeps
                                    // up; a non-numeric count makes Integer.valueOf throw.
                                    if (contestInfo.getCommentCount() != null && !contestInfo.getCommentCount().isEmpty()) {
                                        String commentCountText =
                                                ((Integer.valueOf(contestInfo.getCommentCount()) < 10) ? "0" : "") + contestInfo.getCommentCount() + "";
                                        commentCountView.setText(commentCountText);
                                    } else {
                                        commentCountView.setText("0");
                                    }

                                    if (contestInfo.getLikes() != null && !contestInfo.getLikes().isEmpty()) {
                                        String likeCountText =
                                                ((Integer.valueOf(contestInfo.getLikes()) < 10) ? "0" : "") + contestInfo.getLikes() + "";
                                        likeCountView.setText(likeCountText);
                                    } else {
                                        likeCountView.setText("0");
                                    }

                                    // Sets likedState and the heart icon from the server's
                                    // isLiked, so the next tap on the icon sends the opposite
                                    // state.
                                    if (contestInfo.getIsLiked() != null && contestInfo.getIsLiked().equalsIgnoreCase("YES")) {
                                        likedState = "YES";
                                        likeIcon.setImageResource(R.drawable.heart_red);
                                        likeIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                                    } else {
                                        likedState = "NO";
                                        likeIcon.setImageResource(R.drawable.heart_grey);
                                        likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_textPrimaryDark1));
                                    }

                                    // PHOTO and SELFIE use the photo card. The image height is
                                    // computed from the stored width and height before loading, so
                                    // the view reserves its space. Missing dimensions keep the
                                    // values from a previous page. mediaUrl is built as BASE_URL +
                                    // "contest/" + event id + "/" + original file name, and
                                    // photoImage's tap handler also opens that address full
                                    // screen.
                                    if (contestInfo.getFeedType().equalsIgnoreCase("PHOTO") || contestInfo
                                            .getFeedType().equalsIgnoreCase("SELFIE")) {
                                        photoCardLayout.setVisibility(View.VISIBLE);
                                        videoCardLayout.setVisibility(View.GONE);
                                        lookingForCardLayout.setVisibility(View.GONE);
                                        linkCardLayout.setVisibility(View.GONE);

                                        captionView.setVisibility(View.VISIBLE);

                                        if (contestInfo.getLocalCreatedAt() != null && !contestInfo.getLocalCreatedAt().isEmpty()) {
                                            long feedTime = Long.valueOf(contestInfo.getLocalCreatedAt());
                                            timeView.setVisibility(View.VISIBLE);
                                            timeView.setText(helper.getTimeAgo(context, feedTime));
                                        } else {
                                            timeView.setVisibility(View.GONE);
                                        }

                                        if (contestInfo.getImage() != null) {
                                            if (contestInfo.getImage().getWidth() != null && !contestInfo.getImage().getWidth().isEmpty()) {
                                                imageWidth = Integer.valueOf(contestInfo.getImage().getWidth());
                                            }
                                            if (contestInfo.getImage().getHeight() != null && !contestInfo.getImage().getHeight().isEmpty()) {
                                                imageHeight = Integer.valueOf(contestInfo.getImage().getHeight());
                                            }

                                            if (imageWidth != 0) {
                                                imageHeight = imageHeight;
                                            } else {
                                                imageHeight = imageHeight;
                                            }
                                            photoImage.getLayoutParams().height = helper.calculateImageHeight(activity, imageHeight, imageWidth);

                                            if (contestInfo.getImage().getOrignal() != null && !contestInfo.getImage().getOrignal().isEmpty()) {
                                                mediaUrl = ApiClient.BASE_URL + "contest/" + helper.getPref(Utility.EVENT_ID) + "/" + contestInfo.getImage()
                                                        .getOrignal();
                                                FeedImageLoader imageLoader = new FeedImageLoader(photoImage, photoProgressBar);
                                                imageLoader.load(mediaUrl, imageOptions, activity, context);
                                            }
                                        }
                                    } else if (contestInfo.getFeedType().equalsIgnoreCase("VIDEO")) {
                                        photoCardLayout.setVisibility(View.GONE);
                                        videoCardLayout.setVisibility(View.VISIBLE);
                                        lookingForCardLayout.setVisibility(View.GONE);
                                        linkCardLayout.setVisibility(View.GONE);
                                        captionView.setVisibility(View.VISIBLE);
                                        playButton.setVisibility(View.VISIBLE);

                                        if (contestInfo.getLocalCreatedAt() != null && !contestInfo.getLocalCreatedAt().isEmpty()) {
                                            long feedTime = Long.valueOf(contestInfo.getLocalCreatedAt());
                                            timeView.setVisibility(View.VISIBLE);
                                            timeView.setText(helper.getTimeAgo(context, feedTime));
                                        } else {
                                            timeView.setVisibility(View.GONE);
                                        }

                                        if (contestInfo.getImage() != null) {
                                            if (contestInfo.getImage().getWidth() != null && !contestInfo.getImage().getWidth().isEmpty()) {
                                                imageWidth = Integer.valueOf(contestInfo.getImage().getWidth());
                                            }
                                            if (contestInfo.getImage().getHeight() != null && !contestInfo.getImage().getHeight().isEmpty()) {
                                                imageHeight = Integer.valueOf(contestInfo.getImage().getHeight());
                                            }

                                            if (imageWidth != 0) {
                                                imageHeight = imageHeight;
                                            } else {
                                                imageHeight = imageHeight;
                                            }
                                        }

                                        videoImage.getLayoutParams().height = helper.calculateImageHeight(activity, imageHeight, imageWidth);
                                        videoWebView.getLayoutParams().height = helper.calculateImageHeight(activity, imageHeight, imageWidth);

                                        if (contestInfo.getImageUrl() != null && !contestInfo.getImageUrl().isEmpty()) {
                                            FeedImageLoader imageLoader;
                                            if (contestInfo.getVideoSubType() != null && contestInfo.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                                                mediaUrl = ApiClient.BASE_URL + "contest/" + helper
                                                        .getPref(Utility.EVENT_ID) + "/videos/thumb/" + contestInfo.getImageUrl();
                                                imageOptions.placeholder(R.drawable.no_video);
                                                imageOptions.error(R.drawable.no_video);
                                                imageLoader = new FeedImageLoader(videoImage, videoProgressBar);
                                                imageLoader.load(mediaUrl, imageOptions, activity, context);
                                            } else {
                                                mediaUrl = contestInfo.getImageUrl();
                                                imageOptions.placeholder(R.drawable.no_video);
                                                imageOptions.error(R.drawable.no_video);
                                                imageLoader = new FeedImageLoader(videoImage, videoProgressBar);
                                                imageLoader.load(mediaUrl, imageOptions, activity, context);
                                            }

                                        }
                                        // Captured in a final local so the listener keeps using
                                        // this response's record even after a later page replaces
                                        // the contestInfo field. setOnClickListener also replaces
                                        // the play listener that onCreate set from the
                                        // videoSubType and videoId fields.
                                        final ContestInfo videoContestInfo = contestInfo;
                                        playButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (videoContestInfo.getVideoSubType() != null) {
                                                    if (videoContestInfo.getVideoSubType().equalsIgnoreCase("FACEBOOK") || videoContestInfo
                                                            .getVideoSubType().equalsIgnoreCase("VIMEO")) {
                                                        String videoId = videoContestInfo.getVideo();
                                                        if (videoId != null && !videoId.isEmpty()) {

                                                            try {
                                                                String webUrl = "";
                                                                if (!videoId.startsWith("http://") && !videoId.startsWith("https://")) {
                                                                    webUrl = "http://" + videoId;
                                                                } else {
                                                                    webUrl = videoId;
                                                                }
                                                                // Any exception from starting the external viewer is
                                                                // caught and printed, so a failed launch leaves the
                                                                // screen as it was.
                                                                Intent vimeoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                                                                context.startActivity(vimeoIntent);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    } else if (videoContestInfo.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                                                        if (videoContestInfo.getVideo() != null && !videoContestInfo.getVideo().isEmpty()) {
                                                            String localVideoUrl = ApiClient.BASE_URL + "feed/" + helper.getPref(Utility.EVENT_ID) + "/videos/" + videoContestInfo
                                                                    .getVideo();

                                                            currentVideoUrl = ApiClient.BASE_URL + "feed/" + helper.getPref(Utility.EVENT_ID) + "/videos/" + videoContestInfo
                                                                    .getVideo();

                                                            Intent intent = new Intent(context, FullScreenVideoPlay.class);
                                                            intent.putExtra("videoUrl", localVideoUrl);
                                                            intent.putExtra("camefrom", "native");
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            context.startActivity(intent);
                                                        }
                                                    } else if (videoContestInfo.getVideoSubType().equalsIgnoreCase("YOUTUBE")) {
                                                        if (videoContestInfo.getVideo() != null && !videoContestInfo.getVideo().isEmpty()) {
                                                            currentVideoUrl = videoContestInfo.getVideo();
                                                            videoWebView.setVisibility(View.VISIBLE);
                                                            webViewProgressBar.setVisibility(View.VISIBLE);
                                                            loadYoutubeVideo(videoWebView, videoContestInfo.getVideo());

                                                        }

                                                    }
                                                }
                                            }
                                        });
                                    } else if (contestInfo.getFeedType().equalsIgnoreCase("LINKS")) {
                                        if (contestInfo.getTitle() != null && !contestInfo.getTitle().isEmpty()) {
                                            titleText = "" + contestInfo.getTitle();
                                            linkTitleView.setText(Html.fromHtml(contestInfo.getTitle()));
                                            linkTitleView.setVisibility(View.VISIBLE);
                                        } else {
                                            titleText = "";
                                            linkTitleView.setText("");
                                            linkTitleView.setVisibility(View.GONE);
                                        }


                                        if (contestInfo.getDescription() != null && !contestInfo.getDescription().isEmpty()) {
                                            linkDescription = "" + contestInfo.getDescription();
                                            linkDescView.setText(Html.fromHtml(contestInfo.getDescription()));
                                            linkDescView.setVisibility(View.VISIBLE);
                                        } else {
                                            linkDescription = "";
                                            linkDescView.setText("");
                                            linkDescView.setVisibility(View.GONE);
                                        }

                                        if (contestInfo.getUrl() != null && !contestInfo.getUrl().isEmpty()) {
                                            linkUrl = "" + contestInfo.getUrl();
                                            linkUrlView.setText(Html.fromHtml(contestInfo.getUrl()));
                                            linkUrlView.setVisibility(View.VISIBLE);
                                        } else {
                                            linkUrl = "";
                                            linkUrlView.setText("");
                                            linkUrlView.setVisibility(View.GONE);
                                        }

                                        imageOptions = new RequestOptions();
                                        imageOptions.placeholder(R.drawable.default_bg_feed);
                                        imageOptions.error(R.drawable.section_image_placeholde_wide);
                                        imageOptions.priority(Priority.HIGH);

                                        if (contestInfo.getImage() != null) {
                                            if (contestInfo.getImage().getWidth() != null && !contestInfo.getImage().getWidth().isEmpty()) {
                                                imageWidth = Integer.valueOf(contestInfo.getImage().getWidth());
                                            }
                                            if (contestInfo.getImage().getHeight() != null && !contestInfo.getImage().getHeight().isEmpty()) {
                                                imageHeight = Integer.valueOf(contestInfo.getImage().getHeight());
                                            }

                                            if (imageWidth != 0) {
                                                imageHeight = imageHeight;
                                            } else {
                                                imageHeight = imageHeight;
                                            }
                                        }

                                        // The preview image address is used exactly as the server
                                        // sent it; with no address, the image view is hidden.
                                        if (contestInfo.getImageUrl() != null && !contestInfo.getImageUrl().isEmpty()) {
                                            linkImage.setVisibility(View.VISIBLE);
                                            String imageUrl = contestInfo.getImageUrl();
                                            FeedImageLoader imageLoader = new FeedImageLoader(linkImage, linkProgressBar);
                                            imageLoader.load(imageUrl, imageOptions, activity, context);
                                        } else {
                                            linkImage.setVisibility(View.GONE);
                                        }


                                    }

                                }

                                // Page "0" empties the shared list before adding, so a refresh or
                                // sort change replaces the responses instead of appending to them.
                                if (currentPage.equalsIgnoreCase("0")) {
                                    if (comments != null) {
                                        comments.clear();
                                    }
                                }

                                if (response.getData().getComments() != null && response.getData().getComments().size() > 0) {
                                    int insertStart = comments.size();
                                    comments.addAll(response.getData().getComments());

                                    // The first non-empty page creates the adapter around the
                                    // shared list; later pages append to that same list and notify
                                    // the existing adapter.
                                    if (commentAdapter == null) {
                                        commentAdapter = new CommentAdapter(activity, context, comments, "FEED_COMMENT", contestStatus, endMillis);
                                        commentList.setAdapter(commentAdapter);
                                    } else {
                                        commentAdapter.notifyItemRangeInserted(insertStart, response.getData().getComments().size());
                                    }
                                    isLoadingMore = false;
                                }

                                // The first page resets totalPages; for later pages the footer
                                // loader shown by the scroll listener is hidden again.
                                if (Integer.parseInt(currentPage) == 0) {
                                    totalPages = 0;
                                } else {
                                    bottomLoaderLayout.setVisibility(View.GONE);
                                }
                                if (response.getData().getTotalPages() != null) {
                                    totalPages = response.getData().getTotalPages();
                                }
                                if (commentAdapter != null) {
                                    // While the respond bar is hidden, the adapter gets (1, 0)
                                    // instead of the real page numbers.
                                    if (responseLayout.getVisibility() == View.GONE) {
                                        commentAdapter.refreshLastItem(1, 0);
                                    } else {
                                        commentAdapter.refreshLastItem(Integer.parseInt(currentPage), totalPages);
                                    }
                                }
                                // currentPage here is qualified because the String parameter of
                                // the same name shadows the int field. Example with totalPages 3:
                                // after page 0 the field goes to 1, after page 1 to 2, and after
                                // page 2 it equals totalPages - 1, so reachedLastPage is set and
                                // no further loads start; totalPages 0 ends paging at once.
                                if (totalPages == 0 || (totalPages - 1 == ContestResponseActivity.this.currentPage)) {
                                    reachedLastPage = true;
                                } else {
                                    ContestResponseActivity.this.currentPage++;
                                }
                            }
                            // Posted so the line count is measured after layout. A caption longer
                            // than five lines shows the toggle labelled "less", because it starts
                            // fully expanded.
                            captionView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (captionView.getLineCount() > 5) {
                                        expandTextView.setText(getResources().getString(R.string.less));
                                        expandTextView.setVisibility(View.VISIBLE);
                                    } else {
                                        expandTextView.setVisibility(View.GONE);
                                    }
                                }
                            });
                            introCaptionView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (introCaptionView.getLineCount() > 5) {
                                        expandIntroTextView.setText(getResources().getString(R.string.less));
                                        expandIntroTextView.setVisibility(View.VISIBLE);
                                    } else {
                                        expandIntroTextView.setVisibility(View.GONE);
                                    }
                                }
                            });

                            // The confetti plays on page "0" when the extra forces it, or when the
                            // contest has ENDED with isWinnerDeclared "1" and neither this
                            // instance nor AnimationPrefs has recorded it for this contest. The
                            // natural case is written to AnimationPrefs, so it plays once per
                            // contest even across launches.
                            AnimationPrefs animationPrefs = AnimationPrefs.getInstance(context);
                            boolean winnerAnimShownInCache = animationPrefs.isRecorded("WINNER_ANIMATION", contestId, "CONTEST_RESPOND");
                            boolean isWinnerDeclared = (response.getData().getContestInfo() != null && response.getData().getContestInfo()
                                    .getIsWinnerDeclared() != null && response.getData()
                                    .getContestInfo()
                                    .getIsWinnerDeclared().equalsIgnoreCase("1")) ? true : false;

                            if (currentPage.equalsIgnoreCase("0") && (showWinnerAnimation.equalsIgnoreCase("YES") || (!winnerAnimationShown && !winnerAnimShownInCache && contestStatus
                                    .equalsIgnoreCase("ENDED") && isWinnerDeclared))) {
                                if (showWinnerAnimation.equalsIgnoreCase("YES")) {
                                    winnerAnimationShown = true;
                                    showWinnerAnimation = "NO";
                                }
                                if (!winnerAnimationShown) {
                                    animationPrefs.track("WINNER_ANIMATION", contestId, "CONTEST_RESPOND");
                                }
                                showWinnerAnimation = "NO";
                                // Timing: 500 ms after the response, particles stream for 2000 ms
                                // from a band along the top edge that reaches 50 px past each
                                // side. The second runnable is posted from inside the first, so
                                // the burst of 100 from the view's centre comes about 1200 ms
                                // after the response.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //Fire Konfetti
                                        ParticleSystem confettiBuilderCenter = konfettiView.build();
                                        confettiBuilderCenter.addColors(Color.parseColor("#ffc65b"), Color.parseColor("#7ac6a3"), Color.parseColor("#4cc1d8"), Color
                                                .parseColor("#93638c"));
                                        confettiBuilderCenter.setDirection(0.0, 359.0);
                                        confettiBuilderCenter.setSpeed(1f, 5f);
                                        confettiBuilderCenter.setFadeOutEnabled(true);
                                        confettiBuilderCenter.setTimeToLive(2000L);
                                        confettiBuilderCenter.addShapes(Shape.CIRCLE);
                                        confettiBuilderCenter.addSizes(new Size(12, 5f));
                                        confettiBuilderCenter
                                                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f);
                                        confettiBuilderCenter.streamFor(100, 2000L);
                                        new Handler()
                                                .postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ParticleSystem confettiBuilderLeft = konfettiView.build();
                                                        confettiBuilderLeft.addColors(Color.parseColor("#ffc65b"),
                                                                Color.parseColor("#7ac6a3"),
                                                                Color.parseColor("#4cc1d8"),
                                                                Color.parseColor("#93638c"));
                                                        confettiBuilderLeft.setDirection(0.0, 359.0);
                                                        confettiBuilderLeft.setSpeed(1f, 5f);
                                                        confettiBuilderLeft.setFadeOutEnabled(true);
                                                        confettiBuilderLeft.setTimeToLive(2000L);
                                                        confettiBuilderLeft.addShapes(Shape.CIRCLE);
                                                        confettiBuilderLeft.addSizes(new Size(12, 5f));
                                                        confettiBuilderLeft
                                                                .setPosition(konfettiView.getX() + konfettiView.getWidth() / 2,
                                                                        konfettiView.getY() + konfettiView.getHeight() / 2
                                                                );
                                                        confettiBuilderLeft.burst(100);
                                                    }
                                                }, 700);
                                    }
                                }, 500);
                            }


                        } else {
                            // A non-200 status hides every card and the caption, shows the empty
                            // layout, and rebuilds the menu. An error dialog appears only when the
                            // response carries a status.
                            loadFailed = true;
                            isLoadingMore = false;
                            bottomLoaderLayout.setVisibility(View.GONE);

                            invalidateOptionsMenu();
                            noResultLayout.setVisibility(View.VISIBLE);
                            photoCardLayout.setVisibility(View.GONE);
                            videoCardLayout.setVisibility(View.GONE);
                            lookingForCardLayout.setVisibility(View.GONE);
                            linkCardLayout.setVisibility(View.GONE);
                            captionView.setVisibility(View.GONE);

                            if (response.getStatus() != null) {
                                helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                            }
                        }
                    }
                    // Runs after every success callback, including a null response, so the
                    // spinners never stay on after a reply.
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(String error) {
                    // A failed request shows the empty layout and stops every loader, including
                    // the footer one, so the screen does not stay in a loading state.
                    loadFailed = true;
                    isLoadingMore = false;

                    swipeRefreshLayout.setRefreshing(false);
                    invalidateOptionsMenu();
                    progressBar.setVisibility(View.GONE);
                    bottomLoaderLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Offline: shows the no-internet message and icon, stops all loaders, and also shows a
            // toast, without sending any request.
            emptyText.setText(getResources().getString(R.string.internet_err));
            emptyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.internet));

            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            bottomLoaderLayout.setVisibility(View.GONE);
            invalidateOptionsMenu();

            emptyImage.setImageResource(R.drawable.internet);
            noResultLayout.setVisibility(View.VISIBLE);

            ViewGroup viewGroup = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
            helper.showToast(viewGroup, getResources().getString(R.string.internet_err));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before the activity reads any
        // resources.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        {
            ChatApplication chatApplication = (ChatApplication) this.getApplication();
            String activityName = ContestResponseActivity.class.getName();

            String baseActivityName = chatApplication.baseRunningActivityName(activityName);
            if (baseActivityName.equalsIgnoreCase(activityName)) {
                finishAffinity();
                startActivity(new Intent(this, MainActivityWithSidePanel.class));
            } else {
                super.onBackPressed();

            }
        }
    }

    /**
     * Order matters here. The language is applied before setContentView, extras are parsed before
     * initViews because initViews writes titleText and subtitleText to the toolbar, and the first
     * page is requested only after the views exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // context is the application context, which is why the intents started through it carry
        // FLAG_ACTIVITY_NEW_TASK.
        context = getApplicationContext();

        helper = new GeneralHelper(context);
        helper.applyLanguage(this, this);

        setContentView(R.layout.activity_contest_response);

        feedActionListener = this;
        commentResponseListener = this;

        httpClient = new OkHttpClient();
        httpClient.newBuilder().connectTimeout(30, TimeUnit.SECONDS);

        apiManager = ApiClient2.getInstance(this);

        themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));

        typeface = helper.loadFont(Utility.FONT_NAME);
        // Lets the window draw the status bar background and lays the content out under it, with
        // the status bar painted in the theme colour from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(themeColor);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        // Later keys override earlier ones: "id" replaces "contestId", and "contest_name" replaces
        // the title taken from "title_to_display" or "title". The status is derived from
        // "start_milli" and "end_milli" the same way loadContestPage does it, and both must be
        // numeric strings or Long.parseLong throws.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.get("sub_title") != null) {
                subtitleText = bundle.getString("sub_title", "");
            }

            if (bundle.get("status") != null) {
                contestStatus = bundle.getString("status", "");
            }

            if (bundle.get("contestId") != null) {
                contestId = bundle.getString("contestId", "");
            }

            if (bundle.get("endMilli") != null) {
                endMillis = bundle.getString("endMilli", "");
            }

            if (bundle.get("screen_from") != null) {
                bundle.getString("screen_from", "");
            }

            if (bundle.get("cameFromScreen") != null) {
                bundle.getString("cameFromScreen", "");
            }

            if (bundle.get("title_to_display") != null && !bundle.getString("title_to_display", "").isEmpty()) {
                titleText = bundle.getString("title_to_display", "");
            } else if (bundle.get("title") != null) {
                titleText = bundle.getString("title", "");
            }

            if (bundle.get("id") != null) {
                contestId = bundle.getString("id", "");
            }
            if (bundle.get("contest_name") != null) {
                titleText = bundle.getString("contest_name", "");
            }

            if (bundle.get("start_milli") != null) {

                startMillis = bundle.getString("start_milli", "");
                if (helper.isInFuture(Long.parseLong(startMillis))) {
                    contestStatus = "UPCOMING";
                    subtitleText = getResources().getString(R.string.starts_at) + " " + helper
                            .formatDateTime(startMillis, helper.getPref(Utility.TIMEZONE));
                }
            }

            if (bundle.get("end_milli") != null) {
                endMillis = bundle.getString("end_milli", "");
                if (!startMillis.isEmpty() && !endMillis.isEmpty() && helper
                        .isWithinWindow(Long.parseLong(startMillis), Long.parseLong(endMillis))) {
                    contestStatus = "ONGOING";
                    subtitleText = helper.getTimeLeftText(this, Long.valueOf(endMillis.trim()), true);
                }

                if (!endMillis.isEmpty() && helper.isTimestampExpired(Long.parseLong(endMillis))) {
                    contestStatus = "ENDED";
                    subtitleText = getResources().getString(R.string.ended_on) + " " + helper
                            .formatDateTime(endMillis, helper.getPref(Utility.TIMEZONE));
                }
            }

            if (bundle.get("show_winner_animation") != null) {
                showWinnerAnimation = bundle.getString("show_winner_animation", "");
            }

        }

        initViews();

        // Pull the main layout up by the status bar height
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        int margin = -helper.getStatusBarHeight(getApplicationContext());
        layoutParams.setMargins(0, margin, 0, 0);

        // The respond bar opens CreateResponseActivity with the end time and the character limits,
        // which are still "" if no page-0 response has set them yet.
        responseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CreateResponseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("endMilli", endMillis);
                intent.putExtra("minChar", minChars);
                intent.putExtra("maxChar", maxChars);

                startActivity(intent);
            }
        });

        // First load: page "0" with no sort.
        this.loadContestPage(String.valueOf(currentPage), sortOrder);

        String currentUserId = contestInfo != null ? contestInfo.getUserId().getId() : "";

        toolbarTitleView.setTypeface(typeface);
        toolbarSubTitleView.setTypeface(typeface);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
            photoCardLayout.setVisibility(View.VISIBLE);
            videoCardLayout.setVisibility(View.GONE);
            lookingForCardLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.GONE);
            captionView.setVisibility(View.VISIBLE);
        } else if (feedType.equals("DISCUSSION")) {
            photoCardLayout.setVisibility(View.GONE);
            videoCardLayout.setVisibility(View.GONE);
            lookingForCardLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.GONE);
            captionView.setVisibility(View.VISIBLE);
        } else if (feedType.equals("VIDEO")) {
            photoCardLayout.setVisibility(View.GONE);
            videoCardLayout.setVisibility(View.VISIBLE);
            lookingForCardLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.GONE);
            captionView.setVisibility(View.VISIBLE);
        } else if (feedType.equals("INTRO")) {
            photoCardLayout.setVisibility(View.GONE);
            videoCardLayout.setVisibility(View.GONE);
            lookingForCardLayout.setVisibility(View.VISIBLE);
            linkCardLayout.setVisibility(View.GONE);
            captionView.setVisibility(View.VISIBLE);
        } else if (feedType.equals("LINKS")) {
            photoCardLayout.setVisibility(View.GONE);
            videoCardLayout.setVisibility(View.GONE);
            lookingForCardLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.VISIBLE);
            captionView.setVisibility(View.VISIBLE);
        } else if (feedType.equals("POLLS")) {
            photoCardLayout.setVisibility(View.GONE);
            videoCardLayout.setVisibility(View.GONE);
            lookingForCardLayout.setVisibility(View.GONE);
            linkCardLayout.setVisibility(View.GONE);
            captionView.setVisibility(View.GONE);
        }

        if (!userName.isEmpty()) {
            nameView.setText(Html.fromHtml(userName));
        } else {
            nameView.setText("");
        }
        if (!organisation.isEmpty()) {
            organisationView.setText(Html.fromHtml(organisation.replace("\n", "<br>")));
        } else {
            organisationView.setVisibility(View.GONE);
        }
        if (!timeText.isEmpty()) {
            timeView.setText(Html.fromHtml(timeText));
        }

        // The avatar comes from the upper-cased first character of the name when that character is
        // a letter, so a name starting with "m" asks for "M"; any other name asks for the generic
        // avatar. With a profile picture, its thumbnail loads with the avatar as a Glide thumbnail
        // that shows until it arrives.
        char avatarChar;
        boolean symbol;
        avatarUrl = "";
        if (!(userName.trim().equals("")) && GeneralHelper.startsWithLetter(userName.trim().charAt(0) + "")) {
            avatarChar = userName.trim().charAt(0);
            symbol = true;
            avatarUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, (avatarChar + "").toUpperCase(), symbol);
        } else {
            avatarChar = (char) 0;
            symbol = false;
            avatarUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", symbol);

        }
        if (!avatarUrl.isEmpty()) {
            if (!profilePicture.isEmpty()) {
                Glide.with(activity)
                        .asBitmap()
                        .load(ApiClient.BASE_URL + "profile/thumb/" + profilePicture)
                        .thumbnail(Glide.with(activity).asBitmap().load(avatarUrl))
                        .into(profileImage);
            } else {
                Glide.with(activity).asBitmap().load(avatarUrl).thumbnail(Glide.with(activity).asBitmap().load(avatarUrl)).into(profileImage);
            }
        } else {
            if (!profilePicture.isEmpty()) {
                Glide.with(activity)
                        .asBitmap()
                        .load(profilePicture)
                        .into(profileImage);
            }
        }

        // An INTRO post uses the separate intro caption view; every other type uses the normal
        // caption.
        if (feedType.equals("INTRO")) {
            captionView.setVisibility(View.GONE);
            introCaptionView.setVisibility(View.VISIBLE);
        } else {
            captionView.setVisibility(View.VISIBLE);
            introCaptionView.setVisibility(View.GONE);
        }

        // When captionText is empty, both caption views and the poll question are cleared and
        // hidden.
        if (!captionText.isEmpty()) {
            List<String> tagsList;
            TextView captionTextView;
            if (feedType.equals("INTRO")) {
                tagsList = helper.extractHashtags(captionText.replace("\n", "<br>"));
                GeneralHelper.boldHighlightKeywords(captionText.replace("\n", "<br>"), tagsList);
                captionTextView = introCaptionView;
            } else {
                tagsList = helper.extractHashtags(captionText.replace("\n", "<br>"));
                captionTextView = captionView;
            }

            captionTextView.setText(GeneralHelper.boldHashtags(captionText.trim()));
        } else {
            captionView.setText("");
            pollQuestionView.setText("");
            introCaptionView.setText("");
            captionView.setVisibility(View.GONE);
            introCaptionView.setVisibility(View.GONE);
        }

        if (!commentCountText.isEmpty()) {
            commentCountView.setText(commentCountText);
        } else {
            commentCountView.setText("0");
        }

        if (!likeCountText.isEmpty()) {
            likeCountView.setText(likeCountText);
        } else {
            likeCountView.setText("00");
        }

        if (feedType.equals("VIDEO")) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }

        if (!linkDescription.isEmpty()) {
            linkDescView.setVisibility(View.VISIBLE);
            linkDescView.setText(Html.fromHtml(linkDescription));
        } else {
            linkDescView.setText("");
            linkDescView.setVisibility(View.GONE);
        }

        if (!titleText.isEmpty()) {
            linkTitleView.setVisibility(View.VISIBLE);
            linkTitleView.setText(Html.fromHtml(titleText));
        } else {
            linkTitleView.setText("");
            linkTitleView.setVisibility(View.GONE);
        }

        if (!linkUrl.isEmpty()) {
            linkUrlView.setVisibility(View.VISIBLE);
            linkUrlView.setText(Html.fromHtml(linkUrl));
        } else {
            linkUrlView.setText("");
            linkUrlView.setVisibility(View.GONE);
        }

        // With media, the image is loaded into the card that matches feedType. Without media, the
        // like row is shown instead and its heart follows contestInfo's isLiked when a record
        // exists.
        if (!mediaUrl.isEmpty()) {
            FeedImageLoader imageLoader;

            if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
                imageLoader = new FeedImageLoader(photoImage, photoProgressBar);
                imageLoader.load(mediaUrl, imageOptions, activity, context);
            } else if (feedType.equals("VIDEO")) {
                imageOptions.error(R.drawable.no_video);
                imageLoader = new FeedImageLoader(videoImage, videoProgressBar);
                imageLoader.load(mediaUrl, imageOptions, activity, context);
            } else if (feedType.equals("LINKS")) {
                imageLoader = new FeedImageLoader(linkImage, linkProgressBar);
                imageLoader.load(mediaUrl, imageOptions, activity, context);
            }
        } else {
            likeLayout.setVisibility(View.VISIBLE);
            if (contestInfo != null && (contestInfo.getIsLiked() != null && contestInfo.getIsLiked().equalsIgnoreCase("YES"))) {
                likeIcon.setImageResource(R.drawable.heart_red);
                likeIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            } else {
                likeIcon.setImageResource(R.drawable.heart_grey);
                likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_textPrimaryDark1));
            }
        }
        // Flips the like state at once, on contestInfo and the icon, and then sends it; a null
        // isLiked counts as "NO". The count changes only after the server confirms, in
        // sendLikeRequest. The button argument is null because the "heart" type never touches it.
        // Before the first page loads, contestInfo is null and a tap does nothing.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (contestInfo != null) {
                    if (contestInfo.getIsLiked() == null) {
                        contestInfo.setIsLiked("NO");
                    }
                    if (contestInfo.getIsLiked().equals("YES")) {
                        likedState = "NO";
                        contestInfo.setIsLiked("NO");
                        likeIcon.setImageResource(R.drawable.heart_grey);
                        likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_textPrimaryDark1));
                    } else {
                        likedState = "YES";
                        contestInfo.setIsLiked("YES");
                        likeIcon.setImageResource(R.drawable.heart_red);
                        likeIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }

                    sendLikeRequest("heart", null, likeCountView, contestInfo.getId(), likedState);
                }
            }
        });

        // Opens the current mediaUrl full screen with the caption text; an empty mediaUrl means
        // nothing loaded, so the tap is ignored.
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mediaUrl.isEmpty()) {
                    Intent fullScreenImageIntent = new Intent(activity, FullScreenImageActivity.class);
                    fullScreenImageIntent.putExtra("image_url", mediaUrl);
                    fullScreenImageIntent.putExtra("caption", captionView.getText().toString());
                    fullScreenImageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(fullScreenImageIntent);
                }
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoSubType != null && !videoSubType.isEmpty()) {
                    if (videoSubType.equalsIgnoreCase("FACEBOOK") ||
                            videoSubType.equalsIgnoreCase("VIMEO")) {
                        if (videoId != null && !videoId.equals("")) {

                            try {
                                String videoId = ContestResponseActivity.this.videoId;
                                if (videoId != null && !videoId.isEmpty()) {
                                    String webUrl = "";
                                    if (!videoId.startsWith("http://") && !videoId.startsWith("https://")) {
                                        webUrl = "http://" + videoId;
                                    } else {
                                        webUrl = videoId;
                                    }
                                    Intent vimeoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                                    context.startActivity(vimeoIntent);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    } else if (videoSubType.equalsIgnoreCase("NATIVE")) {
                        if (videoId != null && !videoId.isEmpty()) {

                            String localVideoUrl = ApiClient.BASE_URL + "feed/" + helper.getPref(Utility.EVENT_ID) + "/videos/" + videoId;

                            currentVideoUrl = ApiClient.BASE_URL + "feed/" + helper.getPref(Utility.EVENT_ID) + "/videos/" + videoId;

                            Intent intent = new Intent(context, FullScreenVideoPlay.class);
                            intent.putExtra("videoUrl", localVideoUrl);
                            intent.putExtra("camefrom", "native");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else if (videoSubType.equalsIgnoreCase("YOUTUBE")) {
                        // YouTube plays inline: the play button and both images are hidden so the
                        // WebView takes their place.
                        if (videoId != null && !videoId.isEmpty()) {
                            currentVideoUrl = videoId;
                            playButton.setVisibility(View.GONE);
                            photoImage.setVisibility(View.GONE);
                            videoImage.setVisibility(View.GONE);
                            videoWebView.setVisibility(View.VISIBLE);
                            webViewProgressBar.setVisibility(View.VISIBLE);
                            loadYoutubeVideo(videoWebView, videoId);
                        }
                    } else {
                        String videoUrl = videoId;
                        if (videoId != null && !videoId.equals("")) {
                            if (videoUrl != null && !videoUrl.isEmpty()) {
                                String webUrl = "";
                                if (!videoUrl.startsWith("http://") && !videoUrl.startsWith("https://")) {
                                    webUrl = "http://" + videoUrl;
                                } else {
                                    webUrl = videoUrl;
                                }
                                try {
                                    Intent vimeoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                                    context.startActivity(vimeoIntent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }
                    }
                }
            }
        });

        // Opens the poster's profile with the name, organisation, thumbnail address and targetId
        // as extras.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent whosInfo = new Intent(context, AttendeeProfileActivity.class);
                whosInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                whosInfo.putExtra("cameFrom", "FeedPostInfoActivity");
                whosInfo.putExtra("name", userName);
                whosInfo.putExtra("organisation", "" + organisation);
                whosInfo.putExtra("profileImg", ApiClient.BASE_URL + "profile/thumb/" + profilePicture);
                whosInfo.putExtra("targetId", targetId);
                context.startActivity(whosInfo);

            }
        });

        if (contestInfo != null && (contestInfo.getOption() != null && contestInfo.getOption().size() > 0)) {
            for (int i = 0; i < contestInfo.getOption().size(); i++) {
                if (contestInfo.getOption().get(i) != null) {
                    if (contestInfo.getOption().get(i).getHits() != null && !contestInfo.getOption().get(i).getHits().isEmpty()) {
                        Integer.valueOf(contestInfo.getOption().get(i).getHits());
                    }
                }
            }
        }

        captionView.post(new Runnable() {
            @Override
            public void run() {
                if (captionView.getLineCount() > 5) {
                    expandTextView.setText(getResources().getString(R.string.less));
                    expandTextView.setVisibility(View.VISIBLE);
                } else {
                    expandTextView.setVisibility(View.GONE);
                }
            }
        });

        introCaptionView.post(new Runnable() {
            @Override
            public void run() {
                if (introCaptionView.getLineCount() > 5) {
                    expandIntroTextView.setText(getResources().getString(R.string.less));
                    expandIntroTextView.setVisibility(View.VISIBLE);
                } else {
                    expandIntroTextView.setVisibility(View.GONE);
                }
            }
        });


        expandTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label shows the current state: "less" means expanded, so a tap collapses to
                // five lines and switches the label to "more", and the next tap removes the line
                // limit again.
                if (expandTextView.getText().equals(getResources().getString(R.string.less))) {
                    captionView.setMaxLines(5);
                    captionView.setSelected(false);
                    expandTextView.setText(getResources().getString(R.string.more));
                } else {
                    captionView.setSelected(true);
                    captionView.setMaxLines(Integer.MAX_VALUE);
                    expandTextView.setText(getResources().getString(R.string.less));
                }
            }
        });

        expandIntroTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandIntroTextView.getText().equals(getResources().getString(R.string.less))) {
                    introCaptionView.setMaxLines(5);
                    introCaptionView.setSelected(false);
                    expandIntroTextView.setText(getResources().getString(R.string.more));
                } else {
                    introCaptionView.setSelected(true);
                    introCaptionView.setMaxLines(Integer.MAX_VALUE);
                    expandIntroTextView.setText(getResources().getString(R.string.less));
                }
            }
        });


        // Pull-to-refresh resets paging, empties the shared list and drops the adapter.
        // apiManager.cancelAll is called so that responses still pending from before cannot append
        // to the emptied list. isLoadingMore is set so the scroll listener starts no page load
        // until the refreshed page returns comments.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                reachedLastPage = false;
                isLoadingMore = true;

                if (comments != null) {
                    comments.clear();
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }
                }
                apiManager.cancelAll();

                commentAdapter = null;
                ViewGroup viewGroup = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
                helper.showToast(viewGroup, "" + getResources().getString(R.string.syncing));
                loadContestPage(String.valueOf(currentPage), sortOrder);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hides the leaderboard item. The filter item shows only when responses are loaded and the
        // contest has not ENDED, and the document item follows hasDocument. The items are stored
        // for loadContestPage, which calls invalidateOptionsMenu to make this method run again.
        getMenuInflater().inflate(R.menu.menu_contest, menu);

        MenuItem leaderboardItem = menu.findItem(R.id.leaderboard);
        documentMenuItem = menu.findItem(R.id.document);
        filterMenuItem = menu.findItem(R.id.filter);

        leaderboardItem.setVisible(false);

        if (commentAdapter != null && commentAdapter.getItemCount() > 0 && !contestStatus.equalsIgnoreCase("ENDED")) {
            filterMenuItem.setVisible(true);
        } else {
            filterMenuItem.setVisible(false);
        }

        if (hasDocument) {
            documentMenuItem.setVisible(true);
        } else {
            documentMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static listener references that onCreate set.
        commentResponseListener = null;
        feedActionListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter:
                this.showSortDialog();
                break;
            case R.id.document:
                // Opens the contest document with the type and address taken from the last page-0
                // response; this item is visible only when hasDocument is set.
                Intent intent = new Intent(context, ContestDocumentActivity.class);
                intent.putExtra("title", getResources().getString(R.string.respond_document));
                intent.putExtra("camefrom", "quiz");
                intent.putExtra("contestId", contestId);
                intent.putExtra("typeOfDoc", documentType);
                intent.putExtra("url", documentUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void submitComment(String comment) {
        // Posts through postComment against the contest id, so contestInfo must already be loaded
        // or this throws.
        postComment(contestInfo.getId(), comment);
    }

    @Override
    public void onFeedAction(int pos, String feedId, String action, Feed feedInfo) {
        // A deleted comment is removed from the shared list by its adapter position, which must be
        // a valid index, and the whole list is then redrawn.
        if (action.equalsIgnoreCase("comment_delete")) {
            if (comments.get(pos) != null) {
                comments.remove(pos);
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the locale again each time the screen comes back to the foreground.
        LocaleHelper.applyLocale(this);
    }
}
