package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.adapter.CommentAdapter;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.application.FeedImageLoader;
import com.torritra.g.FeedActionListener;
import com.torritra.g.MessageListener;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.LikedBy;
import com.torritra.reponsemodels.Option;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

/**
 * This is the detail screen for a single contest entry post. It is rendered from intent extras
 * plus a serialized Feed, and it registers itself as the current message and feed-action listener.
 */
public class EntryFeedPostInfoActivity extends AppCompatActivity implements MessageListener, FeedActionListener {

    public static MessageListener activeListener;
    public static FeedActionListener activeActionListener;
    private TextView likeCountView;
    private TextView likedByText;
    private ImageView likeIcon;
    private Feed feed;
    private RadioGroup pollRadioGroup;
    private ImageView emptyIcon;
    private LinearLayout pollOptionsLayout;
    private ImageView imageView;
    private LinearLayout ongoingActionsLayout;
    private ImageView videoImage;
    private LinearLayout attendeeActionsLayout;
    private RequestOptions imageOptions;
    private LinearLayout notWinnerLayout;
    private TextView voteCountView;
    private TextView shortlistPositionText;
    private ImageView feedImage;
    private TextView pollQuestionText;
    private OkHttpClient httpClient;
    private WebView videoWebView;
    private Button interestedButton;
    private ImageView introIcon;
    private Activity activity;
    private Context context;
    private TextView captionIntroText;
    private ProgressBar progressBar;
    private TextView introLabelText;
    private ProgressBar progressBar2;
    private ApiClient2 apiClient;
    private GradientDrawable buttonBackground;
    private GeneralHelper generalHelper;
    private ArrayList<LikedBy> likedByList;
    private Typeface appTypeface;
    private ImageView linkImage;
    private int themeColor;
    private TextView titleText;
    private TwoLevelCircularProgressBar imageProgress;
    private TextView descText;
    private TwoLevelCircularProgressBar circularProgress;
    private CommentAdapter adapter;
    private TextView urlText;
    private TwoLevelCircularProgressBar linkProgressBar;
    private Toolbar toolbar;
    private TextView captionMoreText;
    private View winnerDividerTop;
    private TextView postByText;
    private TextView introMoreText;
    private View winnerBottomDivider;
    private LinearLayout photoLayout;
    private FrameLayout winnerFrame;
    private LinearLayout videoLayout;
    private LinearLayout introLayout;
    private LinearLayout likeInterestLayout;
    private LinearLayout linkCardLayout;
    private EditText commentInput;
    private LinearLayout pollLayout;
    private LoadingDialog dataHelper;
    private CircularImageView profileImage;
    private TextView nameText;
    private TextView organizationText;
    private TextView timeText;
    private TextView captionText;
    private TextView commentCountText;
    boolean pollClosed = false;
    private String attendeeName = "";
    private String profileImageUrl = "";
    private String avatarUrl = "";
    private String organization = "";
    private String postTime = "";
    private String caption = "";
    private String feedType = "";
    private String commentCount = "0";
    private String likeCount = "0";
    private String imageUrl = "";
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * A value of -1 means no list position was passed.
     */
    private int feedPosition = -1;
    /**
     * This holds "YES" or "NO" and is sent with each like toggle.
     */
    private String isLike = "NO";
    private String contentType = "";
    private String videoId = "";
    private String videoUrl = "";
    private String introType;
    private String linkTitle;
    private String linkUrl;
    private String description;
    private String feedId;
    private String postedBy;
    private String targetId;
    private String sourceScreen;
    private String isPinned;
    private String cameFromScreen;
    private List<Comment> comments;
    private int commentsOffset;
    private String creatorId;
    private String contestId;
    private String endMilli;
    private String contestStatus;
    private int attendeeCanComment;
    private String pollEndText;

    /**
     * The order of steps matters here. Extras are read first, then views are bound, then every
     * section is rendered from the resulting fields, and finally comments are loaded.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalHelper = new GeneralHelper(this);
        generalHelper.initialize(this, this);
        setContentView(R.layout.activity_contestpost_detail);
        pollEndText = getResources().getString(R.string.closed).toLowerCase();
        // These static references point at the most recently created instance. Each new instance
        // replaces the previous one's entries.
        activeActionListener = this;
        activeListener = this;
        activity = this;
        // The application context is used for resources and for starting activities, which is why
        // the intents below add FLAG_ACTIVITY_NEW_TASK.
        context = getApplicationContext();
        httpClient = new OkHttpClient();
        httpClient.newBuilder().connectTimeout(30L, TimeUnit.SECONDS);
        apiClient = ApiClient2.getInstance(this);
        // The stored theme color must be a string that Color.parseColor accepts, such as #RRGGBB,
        // or an IllegalArgumentException is thrown.
        themeColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        appTypeface = generalHelper.loadFont(Utility.FONT_REGULAR);
        // The layout draws behind the status bar. From API 21, the status bar is painted in the
        // theme color instead of being translucent.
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

        // Most keys are read only when present, so field initializers supply the defaults. Fields
        // without an initializer stay null when their key is absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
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
                // When both "screen_from" and "type" are present, "type" wins because it is read
                // second. At least one of them must be supplied, because sourceScreen is
                // dereferenced below.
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
                // A missing key leaves attendeeCanComment at 0, which hides the comment actions.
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
                // When both "feedId" and "id" are present, "id" wins because it is read later.
                feedId = extras.getString("id", "");
            }
            if (extras.get("posttype") != null) {
                // When both "feedType" and "posttype" are present, "posttype" wins because it is
                // read later.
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
                feedPosition = extras.getInt("position", -1);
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
            if (extras.get("videourl") != null) {
                videoId = extras.getString("videourl", "");
                // videoUrl is built from the "videourl" extra together with the organization id
                // stored in preferences. It has the same shape as the native player URL built on
                // tap.
                videoUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANIZATION_ID)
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
            if (extras.get("feedData") != null) {
                // Non-empty image dimensions in the serialized feed override the "width" and
                // "height" extras. They must be decimal integer strings, or Integer.valueOf
                // throws.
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

        // Views must be bound before this point. Every line below also dereferences feed, so
        // callers must pass a "feedData" extra that deserializes to a non-null Feed.
        setupViews();

        boolean hasShortlistPosition;
        // The shortlist badge is hidden for a null or empty position and for the literal values
        // "0" and "999999". Any other value must parse as an int, or parseInt throws before the
        // winner frame is set up.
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
        emptyIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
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

        // The "posted by" line is filled only when a non-empty "postedby" extra was given.
        if (postedBy != null && !postedBy.equals("")) {
            postByText.setText(getResources().getString(R.string.post_by_msg, postedBy));
        }

        // Attendee actions appear whenever commenting is allowed. The ongoing-only actions
        // additionally require an ONGOING contest. A missing extra leaves attendeeCanComment at 0,
        // which hides both.
        if (attendeeCanComment == 1) {
            // contestStatus must be non-null whenever commenting is allowed, and it is
            // dereferenced unconditionally further down. The "status" extra is therefore required.
            if (contestStatus.equalsIgnoreCase("ONGOING")) {
                ongoingActionsLayout.setVisibility(View.VISIBLE);
            }
            attendeeActionsLayout.setVisibility(View.VISIBLE);
        } else {
            ongoingActionsLayout.setVisibility(View.GONE);
            attendeeActionsLayout.setVisibility(View.GONE);
        }

        if (feedType.equals("POLLS")) {
            if (feed != null && feed.getPollQuestion() != null) {
                // For polls, the question replaces the caption passed in the extras.
                caption = feed.getPollQuestion();
            }
        }

        // For these source screens, the post is fetched again by feedId.
        if (sourceScreen.equalsIgnoreCase("notification_list") || sourceScreen.equalsIgnoreCase("1")
                || sourceScreen.equalsIgnoreCase("EntryContest")) {
            loadFeed(feedId);
        }

        if (feed != null) {
            // feed.getUserId() must be non-null here, and it is not null-checked.
            creatorId = feed.getUserId().getId();
        }
        postByText.setTypeface(appTypeface);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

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
        if (!organization.isEmpty()) {
            // Html.fromHtml collapses raw newlines, so they become <br> to keep the organization's
            // line breaks.
            organizationText.setText(Html.fromHtml(organization.replace("\n", "<br>")));
        } else {
            organizationText.setVisibility(View.GONE);
        }
        if (!postTime.isEmpty()) {
            timeText.setText(Html.fromHtml(postTime));
        }

        // Letter avatar built from the first character of the poster's name
        avatarUrl = !attendeeName.equals("") && GeneralHelper.startsWithLetter("" + attendeeName.charAt(0))
                ? GeneralHelper.getAvatarUrl(ApiClient.BASE_URL, ("" + attendeeName.charAt(0)).toUpperCase(), true)
                : GeneralHelper.getAvatarUrl(ApiClient.BASE_URL, "", false);
        // When a profile image exists, the letter avatar loads as a Glide thumbnail and shows
        // until the full image arrives. Without one, the avatar itself is loaded.
        if (!avatarUrl.isEmpty()) {
            String profileUrl = !profileImageUrl.isEmpty()
                    ? ApiClient.BASE_URL + "profile/thumb/" + profileImageUrl
                    : avatarUrl;
            Glide.with(activity).asBitmap().load(profileUrl)
                    .thumbnail(Glide.with(activity).asBitmap().load(avatarUrl))
                    .into(profileImage);
        } else if (!profileImageUrl.isEmpty()) {
            // In this branch, profileImageUrl is loaded as given, without the profile/thumb
            // prefix.
            Glide.with(activity).asBitmap().load(profileImageUrl).into(profileImage);
        }

        // introType is normalized to upper case for LOOK and OFFER. Any other value leaves the
        // label and icon as the layout set them.
        if (introType != null && introType.equalsIgnoreCase("LOOK")) {
            introType = "LOOK";
            introLabelText.setText(getResources().getString(R.string.looking_for));
            introIcon.setImageResource(R.drawable.looking_for_icon);
        } else if (introType != null && introType.equalsIgnoreCase("OFFER")) {
            introType = "OFFER";
            introLabelText.setText(getResources().getString(R.string.offering));
            introIcon.setImageResource(R.drawable.offering_icon);
        }

        // This overrides the caption visibility set by the post-type switch above. Intro captions
        // go in captionIntroText and all others go in captionText.
        if (feedType.equals("INTRO")) {
            captionText.setVisibility(View.GONE);
            captionIntroText.setVisibility(View.VISIBLE);
        } else {
            captionText.setVisibility(View.VISIBLE);
            captionIntroText.setVisibility(View.GONE);
        }

        if (!caption.isEmpty()) {
            TextView captionTarget;
            if (feedType.equals("INTRO")) {
                List<String> links = generalHelper.extractLinks(caption.replace("\n", "<br>"));
                GeneralHelper.highlightLinks(caption.replace("\n", "<br>"), links);
                captionTarget = captionIntroText;
            } else {
                generalHelper.extractLinks(caption.replace("\n", "<br>"));
                captionTarget = captionText;
            }
            captionTarget.setText(GeneralHelper.formatCaption(caption.trim()));
        } else {
            // An empty caption clears and hides every caption view, including the poll question
            // text.
            captionText.setText("");
            pollQuestionText.setText("");
            captionIntroText.setText("");
            captionText.setVisibility(View.GONE);
            captionIntroText.setVisibility(View.GONE);
        }

        // For polls, the question copied into caption earlier is shown in pollQuestionText even
        // when it is empty.
        if (feedType.equals("POLLS")) {
            List<String> links = generalHelper.extractLinks(caption.replace("\n", "<br>"));
            GeneralHelper.highlightLinks(caption.replace("\n", "<br>"), links);
            pollQuestionText.setText(GeneralHelper.formatCaption(caption.trim()));
            captionText.setVisibility(View.GONE);
            pollQuestionText.setVisibility(View.VISIBLE);
        }

        // An empty count is shown as "00". The formatting of non-empty counts is left to the
        // helper.
        commentCountText.setText(generalHelper.formatTwoDigitsLocalized(!commentCount.isEmpty() ? commentCount : "00"));
        likeCountView.setText(generalHelper.formatTwoDigitsLocalized(!likeCount.isEmpty() ? likeCount : "00"));

        if (feedType.equals("VIDEO")) {
            videoImage.setVisibility(View.VISIBLE);
        } else {
            videoImage.setVisibility(View.GONE);
        }

        // The "desc", "title" and "url" extras must be present, because these fields have no
        // initializer and isEmpty is called on them for every post type.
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

        if (!imageUrl.isEmpty()) {
            if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
                // The display height is scaled from the stored image height and width. Both stay 0
                // when neither the extras nor the feed supplied them.
                imageView.getLayoutParams().height = generalHelper.getScaledHeight(activity, imageHeight, imageWidth);
                new FeedImageLoader(imageView, circularProgress).loadImage(imageUrl, imageOptions, activity, context);
            } else if (feedType.equals("VIDEO")) {
                // The no-video drawable is set on the shared options before the video thumbnail
                // load, and only in this branch.
                imageOptions.placeholder(R.drawable.no_video);
                imageOptions.error(R.drawable.no_video);
                feedImage.getLayoutParams().height = generalHelper.getScaledHeight(activity, imageHeight, imageWidth);
                // The web view gets the same height as the thumbnail, so the inline player
                // occupies the same box.
                videoWebView.getLayoutParams().height = generalHelper.getScaledHeight(activity, imageHeight, imageWidth);
                new FeedImageLoader(feedImage, imageProgress).loadImage(imageUrl, imageOptions, activity, context);
            } else if (feedType.equals("LINKS")) {
                new FeedImageLoader(linkImage, linkProgressBar).loadImage(imageUrl, imageOptions, activity, context);
            }
        }

        String likedByName = "";
        if (feedType.equals("INTRO")) {
            likeInterestLayout.setVisibility(View.GONE);
            if (feed != null && feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                // The cast requires the button's background in the layout to be a shape drawable,
                // or a ClassCastException is thrown.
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
                // A user never sees the interest button on their own intro post, matched by
                // comparing user ids without regard to case.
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
                    // With more than two likers, only the first two are named. For example, four
                    // likers render as "first, second and 2 others are interested", and three
                    // render as "first, second and 1 other is interested".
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
                                // A comma follows only the first of the two named likers, so the
                                // second runs straight into the " and " span.
                                if (i == 0) {
                                    likedByName = likedByName + ", ";
                                }
                                // Name spans use textPrimaryDark and connecting words use
                                // textPrimary, so the names stand out from the sentence.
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
                        // With one or two likers, everyone is named. Two render as "first and
                        // second are interested", and one renders as "first is interested".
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
                    // Tapping the summary opens the full list of likers for this post, titled as
                    // interests.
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
            likeInterestLayout.setVisibility(View.VISIBLE);
            if (feed != null && feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                likeIcon.setImageResource(R.drawable.heart_red);
                likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
            } else {
                likeIcon.setImageResource(R.drawable.heart_grey);
                likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
            }
        }

        // Liking is enabled only while the contest is ONGOING, and this applies to every post
        // type.
        if (contestStatus.equalsIgnoreCase("ONGOING")) {
            likeIcon.setEnabled(true);
        } else {
            likeIcon.setEnabled(false);
        }

        // The like is applied optimistically. The icon and feed flag flip before toggleFeedLike is
        // called with the new state, and a null flag is treated as "NO".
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

        // The interest toggle mirrors the like toggle but reports the "interest" kind. The
        // button's background must be a GradientDrawable, or the cast throws.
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
                toggleFeedLike("interest", null, likeCountView, feedId, isLike);
            }
        });

        imageView.setOnClickListener(view -> {
            if (!imageUrl.isEmpty()) {
                Intent intent = new Intent(activity, FullScreenImageActivity.class);
                intent.putExtra("image_url", imageUrl);
                // The caption is passed as the text currently displayed, not as the raw extra.
                intent.putExtra("caption", captionText.getText().toString());
                // context is the application context. Starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        videoImage.setOnClickListener(view -> {
            if (contentType != null && !contentType.isEmpty()) {
                // FACEBOOK and VIMEO, along with any type other than NATIVE or YOUTUBE, open in an
                // external app. NATIVE plays full screen, and YOUTUBE plays inline.
                boolean isExternal = contentType.equalsIgnoreCase("FACEBOOK") || contentType.equalsIgnoreCase("VIMEO");
                if (!isExternal && contentType.equalsIgnoreCase("NATIVE")) {
                    if (videoId != null && !videoId.isEmpty()) {
                        // Native videos are served from BASE_URL + "contest/" + organization id +
                        // "/videos/" + the video id.
                        String nativeUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANIZATION_ID)
                                + "/videos/" + videoId;
                        videoUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPref(Utility.ORGANIZATION_ID)
                                + "/videos/" + videoId;
                        Intent intent = new Intent(context, FullScreenVideoPlay.class);
                        intent.putExtra("videoUrl", nativeUrl);
                        intent.putExtra("camefrom", "native");
                        // The application context is used here, so FLAG_ACTIVITY_NEW_TASK is
                        // required.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if (!isExternal && contentType.equalsIgnoreCase("YOUTUBE")) {
                    // YouTube videos play inline in the web view
                    if (videoId != null && !videoId.isEmpty()) {
                        // In the YouTube branch, videoUrl holds the raw "videourl" value rather
                        // than a server path.
                        videoUrl = videoId;
                        // The thumbnail and image views are hidden so the web view takes their
                        // place, with the progress bar visible until playback loads.
                        videoImage.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        feedImage.setVisibility(View.GONE);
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
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the URI. The tap is then ignored apart from the stack trace.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        profileImage.setOnClickListener(view -> {
            Intent intent = new Intent(context, AttendeeProfileActivity.class);
            // The application context is used here, so FLAG_ACTIVITY_NEW_TASK is required.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cameFrom", "FeedPostInfoActivity");
            intent.putExtra("name", attendeeName);
            intent.putExtra("organisation", "" + organization);
            // The thumb path is built even when profileImageUrl is empty.
            intent.putExtra("profileImg", ApiClient.BASE_URL + "profile/thumb/" + profileImageUrl);
            intent.putExtra("targetId", targetId);
            context.startActivity(intent);
        });

        int totalVotes = 0;
        if (feed != null && feed.getOption() != null && feed.getOption().size() > 0) {
            for (int i = 0; i < feed.getOption().size(); i++) {
                Option option = feed.getOption().get(i);
                if (option != null && option.getHits() != null && !option.getHits().isEmpty()) {
                    // Votes are summed over all options, and null or empty hit counts are skipped.
                    // For example, hits "4", "" and "2" give 6. Each non-empty value must parse as
                    // an int.
                    totalVotes += Integer.valueOf(option.getHits()).intValue();
                }
            }
        }
        pollEndText = getResources().getString(R.string.closed).toLowerCase();
        // A null or empty poll end time shows as closed. A non-empty value must be a decimal long,
        // or Long.valueOf throws.
        pollEndText = feed != null && feed.getPollEndMilli() != null && !feed.getPollEndMilli().isEmpty()
                ? generalHelper.getRemainingTime(this, Long.valueOf(feed.getPollEndMilli()).longValue())
                : getResources().getString(R.string.closed).toLowerCase();
        // For example, this shows "6 votes . " followed by the end text, or "1 vote . " followed
        // by the end text when exactly one vote was cast.
        voteCountView.setText(totalVotes + " "
                + getResources().getString(totalVotes == 1 ? R.string.vote : R.string.votes)
                + " . " + pollEndText);
        // The poll counts as closed only when the end text equals the lowercased closed label,
        // ignoring case. Any other text returned for the end time leaves voting open.
        if (pollEndText.equalsIgnoreCase(getResources().getString(R.string.closed).toLowerCase())) {
            pollClosed = true;
        } else {
            pollClosed = false;
        }

        // RADIO polls render into the radio group. Every other poll type renders into the options
        // layout. Both receive the closed flag so that voting can be locked.
        if (feedType.equalsIgnoreCase("POLLS")) {
            if (feed != null && feed.getPollType() != null && feed.getPollType().equalsIgnoreCase("RADIO")) {
                pollOptionsLayout.setVisibility(View.GONE);
                pollRadioGroup.setVisibility(View.VISIBLE);
                populatePollOptions(feed, pollRadioGroup, pollClosed, feedPosition);
            } else {
                pollOptionsLayout.setVisibility(View.VISIBLE);
                pollRadioGroup.setVisibility(View.GONE);
                populateOptions(feed, pollOptionsLayout, pollClosed, feedPosition);
            }
        }

        // Show the more/less toggle only for captions longer than five lines
        captionText.post(() -> {
            // post defers the check until after layout. Before layout, getLineCount returns 0 and
            // the toggle would always hide.
            if (captionText.getLineCount() > 5) {
                // The caption starts unclamped, so the first label offered is "less".
                captionMoreText.setText(getResources().getString(R.string.less));
                captionMoreText.setVisibility(View.VISIBLE);
            } else {
                captionMoreText.setVisibility(View.GONE);
            }
        });
        captionIntroText.post(() -> {
            if (captionIntroText.getLineCount() > 5) {
                introMoreText.setText(getResources().getString(R.string.less));
                introMoreText.setVisibility(View.VISIBLE);
            } else {
                introMoreText.setVisibility(View.GONE);
            }
        });

        captionMoreText.setOnClickListener(view -> {
            // The toggle state is read back from the label text. "less" collapses the caption to
            // five lines, and anything else expands it fully.
            if (captionMoreText.getText().equals(getResources().getString(R.string.less))) {
                captionText.setMaxLines(5);
                captionText.setSelected(false);
                captionMoreText.setText(getResources().getString(R.string.more));
            } else {
                captionText.setSelected(true);
                captionText.setMaxLines(Integer.MAX_VALUE);
                captionMoreText.setText(getResources().getString(R.string.less));
            }
        });
        introMoreText.setOnClickListener(view -> {
            if (introMoreText.getText().equals(getResources().getString(R.string.less))) {
                captionIntroText.setMaxLines(5);
                captionIntroText.setSelected(false);
                introMoreText.setText(getResources().getString(R.string.more));
            } else {
                captionIntroText.setSelected(true);
                captionIntroText.setMaxLines(Integer.MAX_VALUE);
                introMoreText.setText(getResources().getString(R.string.less));
            }
        });

        // commentsOffset is never assigned in onCreate, so the first page of comments starts at
        // offset 0.
        loadComments(String.valueOf(commentsOffset));
    }
}
