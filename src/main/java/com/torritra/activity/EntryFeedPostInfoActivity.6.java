package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedHostListener;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.webview.CircleImageLoader;
import com.torritra.helper.webview.ME_WebViewClient;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Feed;

/**
 * Shows one feed entry with its card layouts (photo, video, link, poll, intro) and a comment list
 * that pages in as the user scrolls.
 */
public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {

    private WrapContentLinearLayoutManager layoutManager;
    private LoadingDialog dataHelper;
    private NestedScrollView scrollView;

    private String feedType = "";
    private int feedPosition = 0;


    private ImageView imageView, feedImage, videoImage, introIcon;
    private TextView titleText, descText, urlText, captionText, nameText, organizationText, timeText,
            likedByText, commentCountText, likeCountView, captionExpandText, introExpandText,
            captionIntroText, introLabelText;
    private TwoLevelCircularProgressBar imageProgress, circularProgress, linkProgressBar;
    private Toolbar toolbar;
    private LinearLayout linkCardLayout, photoLayout, videoLayout, introLayout, likeInterestLayout;
    private CircularImageView profileImage;
    private ProgressBar progressBar, progressBar2;

    private LinearLayout pollLayout, pollOptionsLayout, topRowLayout, bottomRowLayout;
    private LinearLayout attendeeActionsLayout,  ongoingActionsLayout, notWinnerLayout;
    private FrameLayout winnerFrame;
    private RadioGroup pollRadioGroup;
    private View winnerBottomDivider, winnerDividerTop;
    private TextView pollQuestionText, voteCountView, shortlistPositionText;
    private WebView videoWebView;
    private Button interestedButton;
    private ColorStateList checkBoxColors;
    private RelativeLayout offeringLayout;

    // Comment section views
    private RecyclerView commentList;
    private EditText commentInput;
    private Button submitButton;
    private LinearLayout noResultLayout;
    private TextView postByText, emptyText;
    private ImageView emptyIcon;
    private ImageView emptyImage;
    private Activity activity;
    private Context context;
    private GeneralHelper generalHelper;
    private ImageView linkImage, likeIcon;
    private Feed feed;
    private String linkUrl, description, feedId;
    /**
     * commentsOffset is passed as a string to loadComments as the start of the next page.
     * Commenting is enabled only when attendeeCanComment is 1.
     */
    private int commentsOffset, attendeeCanComment;
    private boolean isLastPage, isLoading;
    private String pollEndText;
    private int themeColor;
    private RequestOptions imageOptions;

    /**
     * Preconditions: the layout must already be inflated, and context, generalHelper, themeColor
     * and attendeeCanComment must be set. A null generalHelper fails at the first theme-color
     * lookup.
     */
    public void setupViews() {
        dataHelper = new LoadingDialog(context, false);
        dataHelper.setCancelable(false);

        imageOptions = new RequestOptions();
        imageOptions.priority(Priority.HIGH);
        imageOptions.error(R.drawable.section_image_placeholde_wide);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        winnerFrame = (FrameLayout) findViewById(R.id.frmWinner);
        emptyIcon = (ImageView) findViewById(R.id.imgFlag);
        notWinnerLayout = (LinearLayout) findViewById(R.id.linTime);
        shortlistPositionText = (TextView) findViewById(R.id.txtWinnerRank);
        winnerDividerTop = (View) findViewById(R.id.winnerDividerTop);
        winnerBottomDivider = (View) findViewById(R.id.winnerDividerBottom);
        postByText = (TextView) findViewById(R.id.toolbar_title);
        postByText.setText("");

        commentList = (RecyclerView) findViewById(R.id.commentList);
        commentInput = (EditText) findViewById(R.id.etComment);
        // Color.parseColor throws IllegalArgumentException unless the stored theme color is a
        // parseable color string such as "#RRGGBB". Every lookup below depends on this.
        generalHelper.setCursorColor(commentInput, Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)));
        submitButton = (Button) findViewById(R.id.btnPost);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);

        toolbar.setBackgroundColor(themeColor);
        submitButton.setTextColor(themeColor);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // setSupportActionBar must come before getSupportActionBar, otherwise getSupportActionBar
        // returns null on the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        captionExpandText = (TextView) findViewById(R.id.txtExpandText);
        introExpandText = (TextView) findViewById(R.id.txtExpandTextIntro);
        noResultLayout = (LinearLayout) findViewById(R.id.lin_no_search_result_found);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        emptyImage = (ImageView) findViewById(R.id.imgEmpty);

        progressBar2 = (ProgressBar) findViewById(R.id.webviewProgress);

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
        feedImage = (ImageView) findViewById(R.id.ivPlay);
        videoImage = (ImageView) findViewById(R.id.ivVideoImage);
        videoWebView = (WebView) findViewById(R.id.wvVideo);
        imageProgress = (TwoLevelCircularProgressBar) findViewById(R.id.circularProgressBarVideo);
        circularProgress = (TwoLevelCircularProgressBar) findViewById(R.id.circularProgressBarPhoto);
        linkProgressBar = (TwoLevelCircularProgressBar) findViewById(R.id.circularProgressBarLink);
        linkProgressBar.setProgressValue(0);
        linkProgressBar.setProgressValue2(100);
        linkProgressBar.setProgressColor(Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)));
        circularProgress.setProgressValue(0);
        circularProgress.setProgressValue2(100);
        circularProgress.setProgressColor(Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)));
        linkProgressBar.setProgressValue(0);
        linkProgressBar.setProgressValue2(100);
        linkProgressBar.setProgressColor(Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)));

        interestedButton = (Button) findViewById(R.id.btnOfferingLookingFor);
        introIcon = (ImageView) findViewById(R.id.ivOfferingLookingFor);
        offeringLayout = (RelativeLayout) findViewById(R.id.relOfferingLookingFor);
        captionIntroText = (TextView) findViewById(R.id.txtCaptionIntro);
        introLabelText = (TextView) findViewById(R.id.txtOfferingLookingFor);
        likeInterestLayout = (LinearLayout) findViewById(R.id.linearLike);

        captionText.setMovementMethod(LinkMovementMethod.getInstance());
        captionIntroText.setMovementMethod(LinkMovementMethod.getInstance());

        // This cast assumes the layout background is a GradientDrawable, otherwise it throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) offeringLayout.getBackground();
        drawable.setStroke((int)generalHelper.dpToPx(this.context, context.getResources().getDimension(R.dimen._1dp)), themeColor);
        introLabelText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)));
        introIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)));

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
        ongoingActionsLayout = (LinearLayout) findViewById(R.id.linearPostComment);
        attendeeActionsLayout = (LinearLayout) findViewById(R.id.linearComment);
        voteCountView = (TextView) findViewById(R.id.txtVoteCountWithTime);
        pollQuestionText = (TextView) findViewById(R.id.tvPollQuestion);

        bottomRowLayout.setVisibility(View.VISIBLE);
        topRowLayout.setVisibility(View.VISIBLE);

        // setup the comment list
        layoutManager = new WrapContentLinearLayoutManager(context);
        commentList.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the list scrolls with the NestedScrollView. Comment paging
        // is therefore driven by the scroll view's listener, not the RecyclerView's.
        commentList.setNestedScrollingEnabled(false);
        // Only the value 1 shows the comment list; any other value hides it.
        if (attendeeCanComment == 1) {
            commentList.setVisibility(View.VISIBLE);
        } else {
            commentList.setVisibility(View.GONE);
        }

        // States are matched in order. Unchecked (the negated attribute) maps to grey, and checked
        // maps to the theme color.
        checkBoxColors = new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        },
                new int[]{
                        Color.parseColor("#BDBDBD"),
                        Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR))
                }
        );

        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The post button is enabled only when the text still has content after stripping
                // HTML tags and trimming. Blank or markup-only input keeps it disabled.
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
        // Scrolls to the bottom so the input and the newest comments stay in view while typing.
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
                // The same check is repeated on click. The button is disabled before addComment so
                // a second tap cannot send the comment twice; the next text change re-enables it.
                if (!generalHelper.stripHtmlTags(commentInput.getText().toString()).trim().equalsIgnoreCase("")) {
                    submitButton.setClickable(false);
                    submitButton.setEnabled(false);
                    generalHelper.hideKeyboard(activity);
                    // The stripped and trimmed text is sent, not the raw input.
                    addComment(feedId, generalHelper.stripHtmlTags(commentInput.getText().toString()).trim());
                }
            }
        });
        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like list opens only when the count label is not exactly "00" and the feed
                // and its id are non-null.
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
                    // NEW_TASK lets startActivity work from a Context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // If no installed app can handle the URL, nothing happens, so
                    // ActivityNotFoundException is not thrown.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    generalHelper.log("Error_loading_url", e.getMessage() + " ");
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // load the next page of comments once scrolled down to the bottom
                if (v.getChildAt(v.getChildCount() - 1) != null) {

                    // Paging fires only when moving down and the top edge has reached the last
                    // child's height minus the viewport height. For example, with content 3000 px
                    // tall and a 1200 px viewport it fires at scrollY >= 1800.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        // isLoading is set before the 500 ms delay, so scroll events during the
                        // wait cannot queue another load. Once isLastPage is true, no further
                        // pages are requested.
                        if (!isLoading && !isLastPage) {
                            isLoading = true;
                            progressBar.setVisibility(View.VISIBLE);

                            // The no-argument Handler binds to the current thread's looper, which
                            // is the UI thread inside a scroll callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // commentsOffset is read when the delayed task runs, not when
                                    // it is posted.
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
        ME_WebViewClient webViewClient = new ME_WebViewClient(progressBar2, webview);

        // progressBar2 is tinted here and handed to the WebViewClient above.
        progressBar2.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        webview.setWebViewClient(webViewClient);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version guard. It
        // allows playback to start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webview.setBackgroundColor(getResources().getColor(R.color.black));
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // A WebChromeClient is set in addition to the WebViewClient; the two handle different
        // callbacks.
        webview.setWebChromeClient(new CircleImageLoader(this));
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // JavaScript is required for the embedded player HTML built above.
        webview.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches the player content fresh on every load.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportZoom(false);
        // Wide viewport plus overview mode scale the page to the WebView's width; zoom is turned
        // off so that scale stays fixed.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // The base URL gives the inline HTML a youtube.com origin instead of a blank one, and
        // relative URLs resolve against it.
        webview.loadDataWithBaseURL("https://youtube.com/", iFrame, "text/html", "utf-8", null);
    }



}
