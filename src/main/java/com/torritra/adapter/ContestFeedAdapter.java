/*
 * Binds a contest's entries into a RecyclerView, choosing a row layout per Feed (text, photo or
 * selfie, poll, video, a bottom loader, or unknown) and filling in author, rank and winner badges,
 * captions, counts and media for each row. Like taps change the list and the row at once, then
 * sendLike posts the change and undoes it if the call fails. Taps on a caption, comment, profile
 * or bottom row go through openFeedInfo to the post detail screen. Posts still uploading sit in a
 * block at the top of feedList, tracked by uploadPosition, which addUploadingFeed,
 * insertUploadedFeed, notifyUploadDone and pinFeed all read and change. The pagination loader is
 * an empty Feed placed at the end by addLoader and removed by removeLoader.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.ContestFeedPostActivity;
import com.torritra.activity.EntryFeedPostInfoActivity;
import com.torritra.activity.FeedLikeListActivity;
import com.torritra.activity.FullScreenImageActivity;
import com.torritra.activity.FullScreenVideoPlay;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiCallback;
import com.torritra.application.ChatApplication;
import com.torritra.application.FeedImageLoader;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.PendingPostStore;
import com.torritra.helper.webview.VideoChromeClient;
import com.torritra.helper.webview.VideoWebViewClient;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.LikedBy;
import com.torritra.reponsemodels.MainResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Also acts as the focus listener for the poll option fields, which onFocusChange switches between
 * their hint and edit views.
 */
public class ContestFeedAdapter extends RecyclerView.Adapter<ContestFeedAdapter.FeedViewHolder> implements View.OnFocusChangeListener {

    /**
     * Holds the same list object the caller passed in, so every add, remove and like change made
     * here also shows up in the caller's list.
     */
    private List<Feed> feedList;
    private Activity activity;
    private Context context;
    /**
     * Shared client from ApiClient2.getInstance; sendLike uses it to post "like_contest_feed".
     */
    private ApiClient2 apiService;
    /**
     * Built again on every bind of a type 0 or type 2 row and handed straight to that row's
     * FeedImageLoader, so only the placeholder and error drawables differ between the two row
     * types.
     */
    private RequestOptions requestOptions;
    OkHttpClient httpClient;
    JSONObject jsonObject = new JSONObject();
    JSONObject dataObject = new JSONObject();
    public GeneralHelper helper;
    /**
     * Set only through setPageInfo; the last row gets extra bottom padding when currentPage equals
     * totalPages - 1.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * True while the last entry of feedList is the empty Feed placed by addLoader; getItemViewType
     * then maps that last position to type 3.
     */
    public boolean showingLoader = false;
    /**
     * Reset to 0 at the start of each type 0 or type 2 bind and then filled from the feed's image
     * metadata; a 0 goes to calculateImageHeight when the metadata is missing.
     */
    private int imageHeight = 0;
    private int imageWidth = 0;
    /**
     * Compared case-insensitively with "ENDED" and "ONGOING" during bind and on like taps, so it
     * must not be null.
     */
    private String contestStatus = "";
    /**
     * Passed on unchanged to the ChatApplication upload calls, to sendLike and to the post detail
     * screen.
     */
    private String cameFromScreen = "";
    private String contestId = "";
    /**
     * Millisecond timestamp kept as text; each like tap parses it with Long.valueOf before calling
     * isTimestampExpired, so a value that is not a number throws at that point.
     */
    private String endMilli = "";
    private ArrayList<Object> imageArray = new ArrayList<>();
    /**
     * Parsed once in the constructor from the theme color preference and used to tint the flag,
     * the winner dividers and the image progress ring.
     */
    private int themeColor = 0;
    /**
     * Only the value 1 shows the comment layout on rows; any other value hides it.
     */
    private int attendeeCanComment = 0;

    /**
     * Index of the last row in the block of uploading posts at the top of the list, or -1 when
     * none are uploading. addUploadingFeed increments it and then inserts at it, so two adds land
     * at 0 and then 1; insertUploadedFeed and notifyUploadDone decrement it.
     */
    private int uploadPosition = -1;
    // for poll feed
    Animation focusAnimation;
    /**
     * Poll option rows and views that onFocusChange reads; nothing else in the adapter touches
     * them.
     */
    RelativeLayout pollRow2, pollRow3, pollRow4, pollRow5, pollRow6, pollRow7, pollRow8, pollRow9;
    View pollOption1Hint, pollOption1Edit, pollOption2Hint, pollOption2Edit, pollOption3Hint, pollOption3Edit, pollOption4Hint,
            pollOption4Edit, pollOption5Hint, pollOption5Edit, pollOption6Hint, pollOption6Edit, pollOption7Hint, pollOption7Edit,
            pollOption8Hint, pollOption8Edit, pollOption9Hint, pollOption9Edit, pollOption10Hint, pollOption10Edit;
    /**
     * Used by insertUploadedFeed to scroll back to the top after a finished post is inserted, but
     * only while the first visible item is position 0.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The constructor does no network work; it stores its collaborators and reads the theme color.
     * Color.parseColor throws IllegalArgumentException when that preference is not a valid color
     * string.
     */
    public ContestFeedAdapter(List<Feed> feedList, Activity activity, Context context, int attendeeCanComment, RecyclerView recyclerView, LinearLayoutManager layoutManager, String cameFromScreen, String contestStatus, String endMilli, String contestId) {
        this.feedList = feedList;
        this.activity = activity;
        this.context = context;
        this.cameFromScreen = cameFromScreen;
        this.contestId = contestId;
        this.endMilli = endMilli;
        this.layoutManager = layoutManager;
        this.attendeeCanComment = attendeeCanComment;
        this.recyclerView = recyclerView;

        // Helper used all through the adapter for preferences, number formatting, time-ago text,
        // toasts and error dialogs.
        helper = new GeneralHelper(context);

        apiService = ApiClient2.getInstance(context);
        PendingPostStore pendingPostStore = new PendingPostStore(context);

        this.contestStatus = contestStatus;
        httpClient = new OkHttpClient();
        OkHttpClient.Builder builder = httpClient.newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS);
        ArrayList<String> arrayList = new ArrayList<>();
        // Read once here, so a theme change after construction only reaches the places that read
        // the preference again: the like icon and the loader tint.
        themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
    }

    /**
     * Inflate views as per pFeedType
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType. Types 0 to 2 are inflated with no parent, so
        // the root's layout_ attributes are not applied; types 3 and 4 are inflated against the
        // parent without being attached to it.
        FeedViewHolder holder = null;
        View view = null;
        // For a viewType outside 0 to 4 no case matches and the method returns null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_even_contest_text_image_video, null);
                // The same viewType is passed to the holder so that it looks up only the child
                // views that this layout has.
                holder = new FeedViewHolder(view, 0);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_event_feed_poll, null);
                holder = new FeedViewHolder(view, 1);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_even_feed_text_video, null);
                holder = new FeedViewHolder(view, 2);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                holder = new FeedViewHolder(view, 3);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.unknown_item, parent, false);
                holder = new FeedViewHolder(view, 4);
                break;
        }
        return holder;
    }

    /**
     * Return feed type
     * Discussion / Photo / Selfie  => 0
     * Poll                         => 1
     * Video                        => 2
     * Bottom loader                => 3
     * Unknown                      => 4 % 4, i.e. 0
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // The order of the checks matters: the loader test comes first, so the last position is
        // type 3 whenever showingLoader is set, whatever that entry's feed type is.
        int feedType = 0;
        Feed feed = getFeed(position);
        System.out.println("positions_feed = " + position + " - " + feed.getFeedType() + " ");
        helper.log("positions_feed", position + " - " + feed.getFeedType() + " ");
        // Only the last position can be the loader, which matches addLoader always appending the
        // placeholder at the end.
        if (position == feedList.size() - 1 && showingLoader) {
            feedType = 3;
        } else if (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("DISCUSSION")) {
            feedType = 0;
        } else if (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("VIDEO")) {
            feedType = 2;
        } else if ((feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("PHOTO")) || (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("SELFIE"))) {
            feedType = 0;
        } else if (feed != null && feed.getFeedType() != null && feed.getFeedType().equalsIgnoreCase("POLLS")) {
            feedType = 1;
        } else {
            // Any feed type not listed above, or a null feed type, falls through to 4.
            feedType = 4;
        }

        // The modulo leaves 1, 2 and 3 unchanged and turns 4 into 0, so unknown feed types bind as
        // text/image rows, where the case 0 bind treats anything other than PHOTO or SELFIE as a
        // DISCUSSION post.
        if (feedType != 0) {
            feedType = feedType % 4;
        }
        return feedType;
    }

    @Override
    public int getItemCount() {
        // Counts the loader placeholder too while it is showing, because it is a real entry in
        // feedList.
        return feedList.size();
    }

    /**
     * Bind views and perform action
     *
     * This is main feed view holder class each view from layout created and initialised here
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        /**
         * Attendee information view
         */
        private CircularImageView profileImage;
        /**
         * winnerRankText and the view fields below it are filled only for types 0 and 2; poll,
         * loader and unknown holders leave them null.
         */
        private TextView nameText, organizationText, timeText, winnerRankText, captionText, expandText;
        private LinearLayout profileInfoLayout, timeLayout;
        private ImageView likeIcon, photoCard, playIcon, flagImage;
        private LinearLayout likeLayout, bottomRowLayout;
        private WebView videoWebView;
        private RelativeLayout textImageLayout, videoLayout;
        private FrameLayout winnerFrame;
        private ProgressBar webviewProgress;
        /**
         * Two-level ring shown while a photo or thumbnail loads; bind resets it and hands it to
         * FeedImageLoader along with the image view.
         */
        TwoLevelCircularProgressBar progressRing;

        /**
         * Feed information view
         */
        private TextView likeCountText, commentCountText;
        // comment
        private LinearLayout commentLayout;
        /**
         * Outer container whose bottom and top padding bind sets from the row's place in the list
         * and the contest state.
         */
        public RelativeLayout photoLayout;

        /**
         * Upload progress views that are part of the holder, and the holder itself is handed to
         * ChatApplication.uploadFeed and uploadMediaFeed.
         */
        public RelativeLayout uploadProgressLayout, retryLayout;
        public TextView statusText, retryText;
        public ProgressBar uploadProgressBar;
        public ImageView cancelIcon, doneIcon;
        private ProgressBar loadingBar;
        private View winnerDividerTop, winnerDividerBottom;

        /**
         * Types 0 and 2 fall out of the switch to the shared lookups at the end; types 1 and 3 and
         * any other type return early, so those holders keep null like, comment and upload fields.
         */
        public FeedViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                // contest feed
                case 0:
                    // The type 0 layout holds the author header, the winner badge, the caption and
                    // a photo card with a progress ring.
                    bottomRowLayout = itemView.findViewById(R.id.linearBottomRow);
                    profileImage = itemView.findViewById(R.id.ivProfileImage);
                    nameText = itemView.findViewById(R.id.txtName);
                    organizationText = itemView.findViewById(R.id.txtOrganization);
                    timeText = itemView.findViewById(R.id.txtTime);
                    timeLayout = itemView.findViewById(R.id.linTime);
                    profileInfoLayout = itemView.findViewById(R.id.linProfileInfo);
                    photoLayout = itemView.findViewById(R.id.layoutPhoto);
                    winnerFrame = itemView.findViewById(R.id.frmWinner);
                    flagImage = itemView.findViewById(R.id.imgFlag);
                    winnerDividerTop = itemView.findViewById(R.id.winnerDividerTop);
                    winnerDividerBottom = itemView.findViewById(R.id.winnerDividerBottom);

                    captionText = itemView.findViewById(R.id.txtCaption);
                    photoCard = itemView.findViewById(R.id.ivPhotoCard);
                    playIcon = itemView.findViewById(R.id.ivPlay);
                    textImageLayout = itemView.findViewById(R.id.relTextImageMain);
                    expandText = itemView.findViewById(R.id.txtExpandText);

                    progressRing = itemView.findViewById(R.id.progressBar);

                    break;
                // poll contest feed
                case 1:
                    // The poll layout is inflated, but no child views are looked up for it.
                    return;
                // video contest feed
                case 2:
                    // Same as type 0, plus the WebView, its progress bar and the video container
                    // that the YouTube inline player uses.
                    bottomRowLayout = itemView.findViewById(R.id.linearBottomRow);
                    webviewProgress = itemView.findViewById(R.id.webviewProgress);
                    profileImage = itemView.findViewById(R.id.ivProfileImage);
                    nameText = itemView.findViewById(R.id.txtName);
                    organizationText = itemView.findViewById(R.id.txtOrganization);
                    timeLayout = itemView.findViewById(R.id.linTime);
                    timeText = itemView.findViewById(R.id.txtTime);
                    profileInfoLayout = itemView.findViewById(R.id.linProfileInfo);
                    photoLayout = itemView.findViewById(R.id.layoutPhoto);
                    winnerFrame = itemView.findViewById(R.id.frmWinner);
                    flagImage = itemView.findViewById(R.id.imgFlag);
                    winnerDividerTop = itemView.findViewById(R.id.winnerDividerTop);
                    winnerDividerBottom = itemView.findViewById(R.id.winnerDividerBottom);

                    expandText = itemView.findViewById(R.id.txtExpandText);
                    captionText = itemView.findViewById(R.id.txtCaption);
                    photoCard = itemView.findViewById(R.id.ivPhotoCard);
                    playIcon = itemView.findViewById(R.id.ivPlay);
                    videoWebView = itemView.findViewById(R.id.wvVideo);
                    videoLayout = itemView.findViewById(R.id.relVideoMain);
                    progressRing = itemView.findViewById(R.id.progressBar);
                    break;
                case 3:
                    // The loader row needs only its progress bar, which bind tints.
                    loadingBar = itemView.findViewById(R.id.progressBar);
                    return;
                default:
                    return;
            }
            // Reached only by types 0 and 2, whose layouts share the like, count, comment and
            // upload views.
            likeIcon = itemView.findViewById(R.id.ivLike);
            likeLayout = itemView.findViewById(R.id.linearLike);

            likeCountText = itemView.findViewById(R.id.txtLikeCounts);
            commentCountText = itemView.findViewById(R.id.txtCommentCounts);
            winnerRankText = itemView.findViewById(R.id.txtWinnerRank);
            // comment layout
            commentLayout = itemView.findViewById(R.id.linComment);

            uploadProgressLayout = itemView.findViewById(R.id.relUploadProgressMain);
            retryLayout = itemView.findViewById(R.id.relRetry);
            statusText = itemView.findViewById(R.id.txtStatus);
            retryText = itemView.findViewById(R.id.txtRetry);
            uploadProgressBar = itemView.findViewById(R.id.uploadProgress);
            cancelIcon = itemView.findViewById(R.id.imgCancel);
            doneIcon = itemView.findViewById(R.id.imgDone);
        }
    }

    /**
     * Bind views as per pFeedType
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull final FeedViewHolder holder, final int position) {
        // getItemViewType is worked out again here from the position rather than taken from the
        // holder, so both calls must give the same answer for a given state of feedList.
        System.out.println("Onbind-position = " + position);
        switch (getItemViewType(position)) {
            /**
             * For discussion, photo and selfie posts
             */
            case 0: {
                // Writes the contest id into the Feed itself, so it travels with the feedData
                // extra that openFeedInfo sends to the detail screen.
                Feed feed = getFeed(position);
                feed.setContestId(contestId);

                if (attendeeCanComment == 1) {
                    holder.commentLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.commentLayout.setVisibility(View.GONE);
                }

                // setPadding takes raw pixels. When the contest has ENDED, the first row gets 16
                // above and below and other rows 16 below. Otherwise only the last row can get 250
                // below, and only when currentPage equals totalPages - 1; for example page 2 of 3
                // gives 250 and page 3 of 3 gives 16.
                if (contestStatus.equalsIgnoreCase("ENDED")) {
                    if (position == 0) {
                        holder.photoLayout.setPadding(0, 16, 0, 16);
                    } else {
                        holder.photoLayout.setPadding(0, 0, 0, 16);
                    }
                } else {
                    if (position == feedList.size() - 1) {
                        if (currentPage == (totalPages - 1)) {
                            holder.photoLayout.setPadding(0, 0, 0, 250);
                        } else {
                            holder.photoLayout.setPadding(0, 0, 0, 16);
                        }
                    } else {
                        holder.photoLayout.setPadding(0, 0, 0, 16);
                    }
                }

                // The flag and dividers are tinted on every bind so a recycled holder always
                // carries the current theme color.
                holder.flagImage.setColorFilter(themeColor);
                holder.winnerDividerTop.setBackgroundColor(themeColor);
                holder.winnerDividerBottom.setBackgroundColor(themeColor);
                boolean isShortListPosition = false;
                boolean isPostWinner = false;
                // A rank shows only for a non-empty value other than "0" or "999999";
                // Integer.parseInt throws on any other text that is not a number. For example "7"
                // shows "#7" and "1500" shows "#999+" through formatRank.
                if (feed.getShortlistPosition() != null && !feed.getShortlistPosition().equalsIgnoreCase("") && !feed.getShortlistPosition().equalsIgnoreCase("0") && !feed.getShortlistPosition().equalsIgnoreCase("999999")) {
                    isShortListPosition = true;
                    holder.winnerRankText.setVisibility(View.VISIBLE);
                    holder.winnerRankText.setText("#" + formatRank(Integer.parseInt(feed.getShortlistPosition())));
                } else {
                    isShortListPosition = false;
                    holder.winnerRankText.setVisibility(View.GONE);
                }

                // The winner frame and dividers show only when isWinner is 1 and the entry also
                // has a rank; otherwise the post time shows. isPostWinner is true for every
                // winner, ranked or not, and goes to the detail screen as 1 or 0.
                if (feed.getIsWinner() != null && feed.getIsWinner() == 1) {
                    if (isShortListPosition) {
                        holder.winnerFrame.setVisibility(View.VISIBLE);
                        holder.timeLayout.setVisibility(View.GONE);
                        holder.winnerDividerTop.setVisibility(View.VISIBLE);
                        holder.winnerDividerBottom.setVisibility(View.VISIBLE);
                    } else {
                        holder.winnerFrame.setVisibility(View.GONE);
                        holder.timeLayout.setVisibility(View.VISIBLE);
                        holder.winnerDividerTop.setVisibility(View.GONE);
                        holder.winnerDividerBottom.setVisibility(View.GONE);
                    }
                    isPostWinner = true;
                } else {
                    holder.winnerFrame.setVisibility(View.GONE);
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.winnerDividerTop.setVisibility(View.GONE);
                    holder.winnerDividerBottom.setVisibility(View.GONE);
                    isPostWinner = false;
                }

                // While the feed is flagged as uploading, its content is hidden and the upload is
                // started in ChatApplication with this adapter, the holder and the bound position.
                // This runs on every bind of such a row, including the rebinds that notify calls
                // cause.
                if (feed.getUploading()) {
                    holder.textImageLayout.setVisibility(View.GONE);
                    final ChatApplication mChatApplication = ((ChatApplication) activity.getApplication());
                    mChatApplication.uploadFeed(activity, this, cameFromScreen, holder, feed, position);
                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                    // Casts the activity to ContestFeedPostActivity to hide its participate button
                    // while uploads are pending.
                    updateUploadCounter();
                } else {
                    holder.textImageLayout.setVisibility(View.VISIBLE);
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                }
                // bind profile view
                bindProfile(feed, holder);

                // Reset so a row without image metadata does not reuse the size of the row bound
                // before it.
                imageHeight = 0;
                imageWidth = 0;

                final String FeedType;
                final String ImageURL;

                // default_bg_feed shows while the image loads and the wide placeholder shows if
                // the load fails; HIGH priority asks Glide to fetch these row images first.
                requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.default_bg_feed);
                requestOptions.error(R.drawable.section_image_placeholde_wide);
                requestOptions.priority(Priority.HIGH);

                // Only PHOTO and SELFIE show an image; any other type that reached type 0, unknown
                // types included, is shown as text only and reported to the detail screen as
                // DISCUSSION.
                if (feed.getFeedType() != null && (feed.getFeedType().equalsIgnoreCase("PHOTO") || feed.getFeedType().equalsIgnoreCase("SELFIE"))) {
                    FeedType = feed.getFeedType();
                    holder.playIcon.setVisibility(View.GONE);
                    holder.photoCard.setVisibility(View.VISIBLE);

                    if (feed.getImage() != null && feed.getImage().getOrignal() != null && !feed.getImage().getOrignal().isEmpty()) {
                        // Integer.valueOf throws on text that is not a number. The height is read
                        // only when both width and height are present, so a height without a width
                        // leaves both at 0.
                        if (feed.getImage().getWidth() != null && !feed.getImage().getWidth().isEmpty()) {
                            imageWidth = Integer.valueOf(feed.getImage().getWidth());
                        }
                        if (feed.getImage().getWidth() != null && !feed.getImage().getWidth().isEmpty() && feed.getImage().getHeight() != null && !feed.getImage().getHeight().isEmpty()) {
                            imageHeight = Integer.valueOf(feed.getImage().getHeight());
                        }

                        // Sizes the card before the image arrives so the row keeps its final
                        // height and does not jump when the load finishes.
                        holder.photoCard.getLayoutParams().height = helper.calculateImageHeight(activity, imageHeight, imageWidth);

                        // Puts the ring back to an empty first level with a full second level, so
                        // a recycled holder does not show the last row's progress.
                        holder.progressRing.setProgressValue(0);
                        holder.progressRing.setProgressValue2(100);
                        holder.progressRing.setProgressColor(themeColor);

                        if (feed.getImage().getOrignal() != null && !feed.getImage().getOrignal().isEmpty()) {
                            // Built from the media base URL, "contest/", the media folder
                            // preference and the stored file name; for a file "a.jpg" the result
                            // is MEDIA_BASE_URL + "contest/<folder>/a.jpg".
                            ImageURL = ApiClient.BASE_URL + "contest/" + helper.getPref(Utility.FOLDER_KEY) + "/" + feed.getImage().getOrignal();
                            FeedImageLoader feedImageLoader = new FeedImageLoader(holder.photoCard, holder.progressRing);
                            feedImageLoader.load(ImageURL, requestOptions, activity, context);
                        } else {
                            ImageURL = "";
                        }

                    } else {
                        ImageURL = "";
                    }

                    // Opens the full-screen viewer only when a URL was built. The caption is read
                    // again from the list at the holder's current position, with newlines turned
                    // into <br> so it can be shown as HTML.
                    holder.photoCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!ImageURL.isEmpty()) {
                                String caption = "";
                                if (feedList.get(holder.getAdapterPosition()).getInfo() != null) {
                                    caption = feedList.get(holder.getAdapterPosition()).getInfo().trim().replace("\n", "<br>");
                                }
                                Intent imageIntent = new Intent(activity, FullScreenImageActivity.class);
                                imageIntent.putExtra("image_url", ImageURL);
                                imageIntent.putExtra("caption", caption);
                                // The activity is started through the context, so it carries
                                // NEW_TASK together with CLEAR_TOP.
                                imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(imageIntent);
                            }
                        }
                    });
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                    holder.photoCard.setVisibility(View.GONE);

                    FeedType = "DISCUSSION";
                    ImageURL = "";
                }

                // show caption with number of lines
                if (feed.getInfo() != null && !feed.getInfo().isEmpty()) {
                    holder.captionText.setVisibility(View.VISIBLE);
                    // Hashtags are pulled from the HTML form of the caption, where newlines have
                    // become <br>.
                    List<String> hashtagList = helper.extractHashtags(feed.getInfo().trim().replace("\n", "<br>"));
                    GeneralHelper.boldHighlightKeywords(feed.getInfo().trim().replace("\n", "<br>"), hashtagList);
                    // The caption shows boldHashtags of the trimmed text, and LinkMovementMethod
                    // lets taps reach any clickable spans in it.
                    holder.captionText.setText(GeneralHelper.boldHashtags(feed.getInfo().trim()));
                    holder.captionText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.captionText.setText("");
                    holder.captionText.setVisibility(View.GONE);
                }

                // getLineCount has a real value only after layout, so the expand check waits for a
                // layout pass. The listener removes itself first so that it runs once per bind,
                // and the expand link shows only for captions longer than five lines.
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

                boolean isLiked = false;

                // Only "YES", in any case, counts as liked; null or any other value shows the grey
                // heart.
                if (feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                    isLiked = true;
                    holder.likeIcon.setImageResource(R.drawable.heart_red);
                    holder.likeIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                } else {
                    isLiked = false;
                    holder.likeIcon.setImageResource(R.drawable.heart_grey);
                    holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                }

                // The icon is enabled only while the contest is ONGOING; the click handler below
                // checks the status and end time again.
                if (contestStatus.equalsIgnoreCase("ONGOING")) {
                    holder.likeIcon.setEnabled(true);
                } else {
                    holder.likeIcon.setEnabled(false);
                }

                // Counts under 10 get a leading "0" before localization, so "3" becomes "03" and
                // "12" stays "12". Integer.valueOf throws on a count that is not a number.
                if (feed.getCommentCount() != null && !feed.getCommentCount().isEmpty()) {
                    String comCount = "";
                    int count = Integer.valueOf(feed.getCommentCount());
                    if (count < 10) {
                        comCount = "0";
                    }
                    comCount += feed.getCommentCount() + "";
                    holder.commentCountText.setText(helper.formatTwoDigitsLocalized(comCount));
                } else {
                    holder.commentCountText.setText(helper.formatTwoDigitsLocalized("0"));
                }

                if (feed.getLikes() != null && !feed.getLikes().isEmpty()) {
                    String likeCount = "";
                    int count = Integer.valueOf(feed.getLikes());
                    if (count < 10) {
                        likeCount = "0";
                    }
                    likeCount += feed.getLikes() + "";
                    holder.likeCountText.setText(helper.formatTwoDigitsLocalized(likeCount));
                } else {
                    holder.likeCountText.setText(helper.formatTwoDigitsLocalized("0"));
                }

                // Only runs while the feed has an id, the contest is ONGOING and endMilli has not
                // passed; otherwise a toast shows in the content root. The row and the list entry
                // are changed first and the request follows, and sendLike's onError puts the list
                // state back if the call fails.
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position now: an entry uploaded since the bind stands above it.
                        int position = holder.getAdapterPosition();
                        if (feed != null && feed.getId() != null && contestStatus.equalsIgnoreCase("ONGOING") && !helper.isTimestampExpired(Long.valueOf(endMilli))) {
                            String isLiked = "";
                            String iconType = "heart";
                            // A null like state counts as "NO" and a null count as "0", so the
                            // parse and compare below never see null.
                            if (feedList.get(position).getIsLiked() == null) {
                                feedList.get(position).setIsLiked("NO");
                            }

                            if (feedList.get(position).getIsLiked().equals("YES")) {
                                if (feedList.get(position).getLikes() == null) {
                                    feedList.get(position).setLikes("0");
                                }
                                feed.setIsLiked("NO");
                                feedList.get(position).setIsLiked("NO");
                                isLiked = "NO";
                                holder.likeIcon.setImageResource(R.drawable.heart_grey);
                                // Unliking never takes the count below 0; for example "09" liked
                                // becomes "08" unliked, and liking from 9 gives "10".
                                if (Integer.parseInt(feedList.get(position).getLikes()) != 0) {
                                    feedList.get(position).setLikes(String.valueOf(Integer.parseInt(feedList.get(position).getLikes()) - 1));
                                }
                                String likeCount1 = "";
                                int count = Integer.valueOf(feedList.get(position).getLikes());
                                if (count < 10) {
                                    likeCount1 = "0";
                                }
                                likeCount1 += feedList.get(position).getLikes() + "";
                                holder.likeCountText.setText(helper.formatTwoDigitsLocalized(likeCount1));
                                holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                            } else {
                                if (feedList.get(position).getLikes() == null) {
                                    feedList.get(position).setLikes("0");
                                }
                                feed.setIsLiked("YES");
                                feedList.get(position).setIsLiked("YES");
                                isLiked = "YES";
                                holder.likeIcon.setImageResource(R.drawable.heart_red);
                                feedList.get(position).setLikes(String.valueOf(Integer.parseInt(feedList.get(position).getLikes()) + 1));
                                String likeCount1 = "";
                                int count = Integer.valueOf(feedList.get(position).getLikes());
                                if (count < 10) {
                                    likeCount1 = "0";
                                }
                                likeCount1 += feedList.get(position).getLikes() + "";
                                holder.likeCountText.setText(helper.formatTwoDigitsLocalized(likeCount1));
                                holder.likeIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                            }
                            // The interest button is null because this call passes the "heart"
                            // type, which sendLike's interest branch never handles.
                            sendLike(cameFromScreen, iconType, null, holder.likeIcon, holder.likeCountText, holder.getAdapterPosition(), feed.getId(), isLiked);
                        } else {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                                    .findViewById(android.R.id.content)).getChildAt(0);
                            helper.showToast(viewGroup, context.getResources().getString(R.string.failed_to_complete_action_question_time_ended_msg));
                        }
                    }
                });

                final boolean finalPostWinner = isPostWinner;
                final int finalImageWidth = imageWidth;
                final int finalImageHeight = imageHeight;
                // Opens the detail screen with the texts the row shows now. The empty strings,
                // false and null fill the video, intro and speaker arguments that a photo or text
                // post does not use.
                holder.expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Compares the item count against the holder's current position rather
                        // than the bound one, so a row that was moved is still handled.
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), "YES".equalsIgnoreCase(feed.getIsLiked()) ? "YES" : "NO",
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, "", "", "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }

                    }
                });

                // Same detail screen and arguments as the expand link, so tapping the caption
                // itself also opens the post.
                holder.captionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), "YES".equalsIgnoreCase(feed.getIsLiked()) ? "YES" : "NO",
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, "", "", "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }
                    }
                });

                // The count text is disabled while it reads "00", so tapping an entry nobody has
                // liked does nothing.
                if (holder.likeCountText.getText().toString().trim().equals("00")) {
                    holder.likeCountText.setEnabled(false);
                } else {
                    holder.likeCountText.setEnabled(true);
                }
                // Opens the list of users who liked this entry by its feed id.
                holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feed != null && feed.getId() != null) {
                            Intent intent = new Intent(activity, FeedLikeListActivity.class);
                            intent.putExtra("cameFrom", "entryContestAdapter");
                            intent.putExtra("feedId", feed.getId());
                            activity.startActivity(intent);
                        }
                    }
                });

                // The comment button opens the same detail screen as the caption; comments are
                // posted there.
                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), "YES".equalsIgnoreCase(feed.getIsLiked()) ? "YES" : "NO",
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, "", "", "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }
                    }
                });

                // The bottom row and the profile header below open the same detail screen, so most
                // of the row works as one tap target.
                holder.bottomRowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), "YES".equalsIgnoreCase(feed.getIsLiked()) ? "YES" : "NO",
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, "", "", "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }
                    }
                });

                holder.profileInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedInfo(feed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), "YES".equalsIgnoreCase(feed.getIsLiked()) ? "YES" : "NO",
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, "", "", "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }
                    }
                });
                break;
            }
            /**
             * For Video Post
             */
            case 2: {
                // The video row repeats the photo row's steps for comments, padding, rank, winner
                // badge, caption and counts; only upload handling, media and play behaviour
                // differ.
                Feed feed = getFeed(position);
                feed.setContestId(contestId);

                if (attendeeCanComment == 1) {
                    holder.commentLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.commentLayout.setVisibility(View.GONE);
                }

                if (contestStatus.equalsIgnoreCase("ENDED")) {
                    if (position == 0) {
                        holder.photoLayout.setPadding(0, 16, 0, 16);
                    } else {
                        holder.photoLayout.setPadding(0, 0, 0, 16);
                    }
                } else {
                    if (position == feedList.size() - 1) {
                        if (currentPage == (totalPages - 1)) {
                            holder.photoLayout.setPadding(0, 0, 0, 250);
                        } else {
                            holder.photoLayout.setPadding(0, 0, 0, 16);
                        }
                    } else {
                        holder.photoLayout.setPadding(0, 0, 0, 16);
                    }
                }

                holder.flagImage.setColorFilter(themeColor);
                holder.winnerDividerTop.setBackgroundColor(themeColor);
                holder.winnerDividerBottom.setBackgroundColor(themeColor);

                boolean isShortListPosition = false;
                boolean isPostWinner = false;
                if (feed.getShortlistPosition() != null && !feed.getShortlistPosition().equalsIgnoreCase("") && !feed.getShortlistPosition().equalsIgnoreCase("0") && !feed.getShortlistPosition().equalsIgnoreCase("999999")) {
                    isShortListPosition = true;
                    holder.winnerRankText.setVisibility(View.VISIBLE);
                    holder.winnerRankText.setText("#" + formatRank(Integer.parseInt(feed.getShortlistPosition())));
                } else {
                    isShortListPosition = false;
                    holder.winnerRankText.setVisibility(View.GONE);
                }

                if (feed.getIsWinner() != null && feed.getIsWinner() == 1) {
                    if (isShortListPosition) {
                        holder.winnerFrame.setVisibility(View.VISIBLE);
                        holder.timeLayout.setVisibility(View.GONE);
                        holder.winnerDividerTop.setVisibility(View.VISIBLE);
                        holder.winnerDividerBottom.setVisibility(View.VISIBLE);
                    } else {
                        holder.winnerFrame.setVisibility(View.GONE);
                        holder.timeLayout.setVisibility(View.VISIBLE);
                        holder.winnerDividerTop.setVisibility(View.GONE);
                        holder.winnerDividerBottom.setVisibility(View.GONE);
                    }

                    isPostWinner = true;
                } else {
                    holder.winnerFrame.setVisibility(View.GONE);
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.winnerDividerTop.setVisibility(View.GONE);
                    holder.winnerDividerBottom.setVisibility(View.GONE);
                    isPostWinner = false;
                }

                // A NATIVE video starts uploadMediaFeed only while the global
                // Utility.isVideoUploading flag is false, so only one native video uploads at a
                // time. Other subtypes go through the general uploadFeed.
                if (feed.getUploading()) {
                    holder.videoLayout.setVisibility(View.GONE);
                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                    final ChatApplication mChatApplication = ((ChatApplication) activity.getApplication());
                    if (feed.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                        System.out.println("Is_ANY_VIDEO_UPLOADING = " + Utility.isVideoUploading);
                        if (!Utility.isVideoUploading) {
                            mChatApplication.uploadMediaFeed(activity, this, cameFromScreen, "VIDEO", holder, feed, position);
                        }
                    } else {
                        mChatApplication.uploadFeed(activity, this, cameFromScreen, holder, feed, position);
                    }
                    // Hides the participate button in the host activity, as the photo row does.
                    updateUploadCounter();
                } else {
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                }
                // bind profile view
                bindProfile(feed, holder);

                imageHeight = 0;
                imageWidth = 0;

                final String FeedType;
                final String ImageURL;

                // The error drawable here is the no-video image rather than the wide placeholder
                // used for photos.
                requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.default_bg_feed);
                requestOptions.error(R.drawable.no_video);
                requestOptions.priority(Priority.HIGH);

                if (feed.getFeedType().equalsIgnoreCase("VIDEO")) {
                    FeedType = feed.getFeedType();
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.photoCard.setVisibility(View.VISIBLE);

                    // Unlike the photo row, width and height are read separately, so a height
                    // without a width still counts.
                    if (feed.getImage() != null) {
                        if (feed.getImage().getWidth() != null && !feed.getImage().getWidth().isEmpty()) {
                            imageWidth = Integer.valueOf(feed.getImage().getWidth());
                        }
                        if (feed.getImage().getHeight() != null && !feed.getImage().getHeight().isEmpty()) {
                            imageHeight = Integer.valueOf(feed.getImage().getHeight());
                        }
                    }
                    // The thumbnail and the inline player get the same height, so switching to the
                    // player on a YouTube tap keeps the row's size.
                    holder.photoCard.getLayoutParams().height = helper.calculateImageHeight(activity, imageHeight, imageWidth);
                    holder.videoWebView.getLayoutParams().height = helper.calculateImageHeight(activity, imageHeight, imageWidth);

                    holder.progressRing.setProgressValue(0);
                    holder.progressRing.setProgressValue2(100);
                    holder.progressRing.setProgressColor(themeColor);

                    // A NATIVE thumbnail is built from the media base, "contest/", the folder
                    // preference and "/videos/thumb/" plus the stored name; every other subtype
                    // treats imageUrl as a complete address and loads it as it is.
                    if (feed.getImageUrl() != null && !feed.getImageUrl().isEmpty()) {
                        if (feed.getVideoSubType() != null && feed.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                            ImageURL = ApiClient.BASE_URL + "contest/" + helper.getPref(Utility.FOLDER_KEY) + "/videos/thumb/" + feed.getImageUrl();
                            FeedImageLoader feedImageLoader = new FeedImageLoader(holder.photoCard, holder.progressRing);
                            feedImageLoader.load(ImageURL, requestOptions, activity, context);
                        } else {
                            ImageURL = feed.getImageUrl();
                            FeedImageLoader feedImageLoader = new FeedImageLoader(holder.photoCard, holder.progressRing);
                            feedImageLoader.load(feed.getImageUrl(), requestOptions, activity, context);
                        }
                    } else {
                        ImageURL = "";
                    }

                    // Puts the holder back in thumbnail state, which undoes an inline YouTube
                    // player left on this holder by an earlier row.
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.photoCard.setVisibility(View.VISIBLE);
                    holder.webviewProgress.setVisibility(View.GONE);
                    holder.videoWebView.setVisibility(View.GONE);

                    // The subtype picks the playback path: FACEBOOK and VIMEO open in an outside
                    // app, NATIVE opens the full-screen player, YOUTUBE plays inline, and any
                    // other subtype opens in an outside app too. Nothing happens when the subtype
                    // or the video value is null or empty.
                    final Feed clickedFeed = feed;
                    holder.playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickedFeed.getVideoSubType() != null) {
                                if (clickedFeed.getVideoSubType().equalsIgnoreCase("FACEBOOK") || clickedFeed.getVideoSubType().equalsIgnoreCase("VIMEO")) {
                                    String thisVideoUrl = clickedFeed.getVideo();
                                    if (thisVideoUrl != null && !thisVideoUrl.isEmpty()) {
                                        if (!thisVideoUrl.startsWith("http://") && !thisVideoUrl.startsWith("https://")) {
                                            thisVideoUrl = "http://" + thisVideoUrl;
                                        }
                                        // startActivity throws when no app can handle the link;
                                        // the exception is caught and printed so the tap does
                                        // nothing instead of crashing.
                                        try {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(thisVideoUrl));
                                            context.startActivity(browserIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (clickedFeed.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                                    if (clickedFeed.getVideo() != null && !clickedFeed.getVideo().isEmpty()) {
                                        // The native video address is built like the thumbnail,
                                        // using "/videos/" in place of "/videos/thumb/".
                                        String videoUrl = ApiClient.BASE_URL + "contest/" + helper.getPref(Utility.FOLDER_KEY) + "/videos/" + clickedFeed.getVideo();
                                        Intent intent = new Intent(context, FullScreenVideoPlay.class);
                                        intent.putExtra("videoUrl", videoUrl);
                                        intent.putExtra("camefrom", "native");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                } else if (clickedFeed.getVideoSubType().equalsIgnoreCase("YOUTUBE")) {
                                    // The YouTube value is handed to loadYoutubeVideo as a video
                                    // id. The thumbnail and play icon are hidden and the WebView
                                    // and its spinner are shown before loading starts.
                                    if (clickedFeed.getVideo() != null && !clickedFeed.getVideo().isEmpty()) {
                                        holder.playIcon.setVisibility(View.GONE);
                                        holder.photoCard.setVisibility(View.GONE);
                                        holder.videoWebView.setVisibility(View.VISIBLE);
                                        holder.webviewProgress.setVisibility(View.VISIBLE);
                                        loadYoutubeVideo(holder.videoWebView, clickedFeed.getVideo(), holder.webviewProgress);
                                    }
                                } else {
                                    String thisVideoUrl = "";
                                    if (clickedFeed.getVideo() != null && !clickedFeed.getVideo().isEmpty()) {
                                        thisVideoUrl = clickedFeed.getVideo();
                                    }
                                    if (thisVideoUrl != null && !thisVideoUrl.isEmpty()) {
                                        if (!thisVideoUrl.startsWith("http://") && !thisVideoUrl.startsWith("https://")) {
                                            thisVideoUrl = "http://" + thisVideoUrl;
                                        }

                                        try {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(thisVideoUrl));
                                            context.startActivity(browserIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                    holder.photoCard.setVisibility(View.GONE);

                    // This branch is for a non-VIDEO feed bound as type 2; it passes empty type
                    // and image values to the detail screen.
                    FeedType = "";
                    ImageURL = "";
                }

                // show caption with number of lines
                if (feed.getInfo() != null && !feed.getInfo().isEmpty()) {
                    holder.captionText.setVisibility(View.VISIBLE);
                    List<String> hashtagList = helper.extractHashtags(feed.getInfo().trim().replace("\n", "<br>"));
                    GeneralHelper.boldHighlightKeywords(feed.getInfo().trim().replace("\n", "<br>"), hashtagList);
                    holder.captionText.setText(GeneralHelper.boldHashtags(feed.getInfo().trim()));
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

                boolean isLiked = false;
                if (feed.getIsLiked() != null && feed.getIsLiked().equalsIgnoreCase("YES")) {
                    isLiked = true;
                    holder.likeIcon.setImageResource(R.drawable.heart_red);
                    holder.likeIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                } else {
                    isLiked = false;
                    holder.likeIcon.setImageResource(R.drawable.heart_grey);
                    holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                }

                if (contestStatus.equalsIgnoreCase("ONGOING")) {
                    holder.likeIcon.setEnabled(true);
                } else {
                    holder.likeIcon.setEnabled(false);
                }

                if (feed.getCommentCount() != null && !feed.getCommentCount().isEmpty()) {
                    String comCount = "";
                    int count = Integer.valueOf(feed.getCommentCount());
                    if (count < 10) {
                        comCount = "0";
                    }
                    comCount += feed.getCommentCount() + "";
                    holder.commentCountText.setText(helper.formatTwoDigitsLocalized(comCount));
                } else {
                    holder.commentCountText.setText(helper.formatTwoDigitsLocalized("0"));
                }

                if (feed.getLikes() != null && !feed.getLikes().isEmpty()) {
                    String likeCount = "";
                    int count = Integer.valueOf(feed.getLikes());
                    if (count < 10) {
                        likeCount = "0";
                    }
                    likeCount += feed.getLikes() + "";
                    holder.likeCountText.setText(helper.formatTwoDigitsLocalized(likeCount));
                } else {
                    holder.likeCountText.setText(helper.formatTwoDigitsLocalized("0"));
                }

                // The subtype and video address default to "" so the detail screen always receives
                // non-null strings.
                String videoSubTypeStr = "";
                if (feed.getVideoSubType() != null) {
                    videoSubTypeStr = feed.getVideoSubType();
                }
                String videoUrlStr = "";
                if (feed.getVideo() != null) {
                    videoUrlStr = feed.getVideo();
                }
                final String videoSubType = videoSubTypeStr;
                final String videoUrl = videoUrlStr;
                final Feed finalFeed = feed;
                // Same like toggle as the photo row: the row and list change first, sendLike
                // follows, and the same checks on status and end time apply.
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position now: an entry uploaded since the bind stands above it.
                        int position = holder.getAdapterPosition();
                        if (finalFeed != null && finalFeed.getId() != null && contestStatus.equalsIgnoreCase("ONGOING") && !helper.isTimestampExpired(Long.valueOf(endMilli))) {
                            String isLiked = "";
                            String iconType = "heart";
                            if (feedList.get(position).getIsLiked() == null) {
                                feedList.get(position).setIsLiked("NO");
                            }

                            if (feedList.get(position).getIsLiked().equals("YES")) {
                                if (feedList.get(position).getLikes() == null) {
                                    feedList.get(position).setLikes("0");
                                }
                                finalFeed.setIsLiked("NO");
                                feedList.get(position).setIsLiked("NO");
                                isLiked = "NO";
                                holder.likeIcon.setImageResource(R.drawable.heart_grey);
                                if (Integer.parseInt(feedList.get(position).getLikes()) != 0) {
                                    feedList.get(position).setLikes(String.valueOf(Integer.parseInt(feedList.get(position).getLikes()) - 1));
                                }
                                String likeCount1 = "";
                                int count = Integer.valueOf(feedList.get(position).getLikes());
                                if (count < 10) {
                                    likeCount1 = "0";
                                }
                                likeCount1 += feedList.get(position).getLikes() + "";
                                holder.likeCountText.setText(helper.formatTwoDigitsLocalized(likeCount1));
                                holder.likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                            } else {
                                if (feedList.get(position).getLikes() == null) {
                                    feedList.get(position).setLikes("0");
                                }
                                finalFeed.setIsLiked("YES");
                                feedList.get(position).setIsLiked("YES");
                                isLiked = "YES";
                                holder.likeIcon.setImageResource(R.drawable.heart_red);
                                feedList.get(position).setLikes(String.valueOf(Integer.parseInt(feedList.get(position).getLikes()) + 1));
                                String likeCount1 = "";
                                int count = Integer.valueOf(feedList.get(position).getLikes());
                                if (count < 10) {
                                    likeCount1 = "0";
                                }
                                likeCount1 += feedList.get(position).getLikes() + "";
                                holder.likeCountText.setText(helper.formatTwoDigitsLocalized(likeCount1));
                                holder.likeIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                            }
                            sendLike(cameFromScreen, iconType, null, holder.likeIcon, holder.likeCountText, holder.getAdapterPosition(), finalFeed.getId(), isLiked);
                        } else {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                                    .findViewById(android.R.id.content)).getChildAt(0);
                            helper.showToast(viewGroup, context.getResources().getString(R.string.failed_to_complete_action_question_time_ended_msg));
                        }

                    }
                });

                final String finalVideoUrl = videoUrl;
                final String finalVideoSubType = videoSubType;
                final boolean finalPostWinner = isPostWinner;
                final int finalImageWidth = imageWidth;
                final int finalImageHeight = imageHeight;
                // The video row checks the bound position against the count. It reads the like
                // state live from the list at the holder's current position rather than the value
                // saved at bind, and also passes the video subtype and address.
                holder.expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() > position) {
                            openFeedInfo(finalFeed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), feedList.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, finalVideoSubType, finalVideoUrl, "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }

                    }
                });

                holder.captionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() > position) {
                            openFeedInfo(finalFeed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), feedList.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, finalVideoSubType, finalVideoUrl, "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }
                    }
                });

                // Same rule as the photo row: a like count of "00" disables the tap that opens the
                // likes list.
                if (holder.likeCountText.getText().toString().equalsIgnoreCase("00")) {
                    holder.likeCountText.setEnabled(false);
                } else {
                    holder.likeCountText.setEnabled(true);
                }
                holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalFeed != null && finalFeed.getId() != null) {
                            Intent intent = new Intent(activity, FeedLikeListActivity.class);
                            intent.putExtra("cameFrom", "entryContestAdapter");
                            intent.putExtra("feedId", finalFeed.getId());
                            activity.startActivity(intent);
                        }
                    }
                });

                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() > position) {
                            openFeedInfo(finalFeed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), feedList.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, finalVideoSubType, finalVideoUrl, "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }
                    }
                });

                holder.bottomRowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() > position) {
                            openFeedInfo(finalFeed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), feedList.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, finalVideoSubType, finalVideoUrl, "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }
                    }
                });

                holder.profileInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItemCount() > position) {
                            openFeedInfo(finalFeed, holder.getAdapterPosition(), holder.nameText.getText().toString().trim(), FeedType,
                                    holder.captionText.getText().toString(), feedList.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), ImageURL,
                                    finalImageWidth, finalImageHeight, finalVideoSubType, finalVideoUrl, "", false, null, "", "", "", contestId, finalPostWinner ? 1 : 0);
                        }
                    }
                });
                break;
            }
            /**
             * For loader
             */
            case 3:
                // Tints the loader's spinning drawable with the theme color read from preferences
                // at bind time.
                holder.loadingBar.setVisibility(View.VISIBLE);
                holder.loadingBar.getIndeterminateDrawable()
                        .setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
                break;
            /**
             * For poll feed
             */
            case 1:
                // Poll rows get nothing bound, which matches their holder looking up no views.
                break;

        }
    }

    /**
     * Posts a like or unlike for feedId to "like_contest_feed"; the caller has already updated the
     * list and the row. On status 200 the host activity's feed listener is told about the change;
     * any other status shows an error dialog, and a null response is ignored. Without a network
     * connection only a toast shows.
     */
    public void sendLike(String cameFrom, String type, final Button interestButton, final ImageView likeIcon, TextView likeCount, final int position, String feedId, String isLike) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // isLike is "YES" or "NO" as the caller has just set it; it decides both the event
            // name and which way onError reverts.
            final String finalIsLike = isLike;
            final BodyParameterClass body = new BodyParameterClass(helper);
            body.feedId = feedId;
            body.isLike = isLike;

            apiService.refreshEvent(activity, "like_contest_feed", body, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            String feedType = feedList.get(position).getFeedType();
                            String activityId = "";
                            // "YES" becomes the "like_add" event and anything else "like_remove",
                            // sent to the host through feedEventListenerRef with the feed's new
                            // state.
                            final String finalLike = finalIsLike.equals("YES") ? "like_add" : "like_remove";

                            // The static listener is checked for null, since the host screen may
                            // not have registered one.
                            if (ContestFeedPostActivity.feedEventListenerRef != null) {
                                ContestFeedPostActivity.feedEventListenerRef.onFeedAction(position, activityId, finalLike, feedList.get(position));
                            }
                        } else {
                            helper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                    }
                }

                @Override
                public void onError(String s) {
                    // The "interest" branch works on a button background that must be a
                    // GradientDrawable and on a non-null interestButton; like rows always pass
                    // "heart" and reach only the else branch.
                    if (type.equals("interest")) {
                        if (body.isLike.equals("YES")) {
                            feedList.get(position).setIsLiked("NO");
                            GradientDrawable bgShape = (GradientDrawable) interestButton.getBackground();
                            bgShape.setColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                            interestButton.setText(context.getResources().getString(R.string.i_m_interested));
                        } else {
                            feedList.get(position).setIsLiked("YES");
                            GradientDrawable bgShape = (GradientDrawable) interestButton.getBackground();
                            bgShape.setColor(context.getResources().getColor(R.color.disabled_button_color));
                            interestButton.setText(context.getResources().getString(R.string.interested));
                        }
                    } else {
                        // Reverts the change made on tap: a failed like is set back to "NO" with
                        // the count lowered but not below 0, and a failed unlike is set back to
                        // "YES" with the count raised by one. The icon is restored to match.
                        if (body.isLike.equals("YES")) {
                            feedList.get(position).setIsLiked("NO");
                            if (Integer.parseInt(feedList.get(position).getLikes()) != 0) {
                                feedList.get(position).setLikes(String.valueOf(Integer.parseInt(feedList.get(position).getLikes()) - 1));
                            }
                            likeIcon.setImageResource(R.drawable.heart_grey);
                            likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                        } else {
                            feedList.get(position).setIsLiked("YES");
                            feedList.get(position).setLikes(String.valueOf(Integer.parseInt(feedList.get(position).getLikes()) + 1));
                            likeIcon.setImageResource(R.drawable.heart_red);
                            likeIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                        }
                        int count = Integer.parseInt(feedList.get(position).getLikes());
                        likeCount.setText(helper.formatTwoDigitsLocalized((count < 10 ? "0" : "") + feedList.get(position).getLikes()));
                    }
                }
            });
        } else {
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
        }
    }

    /**
     * For opening contest feed post information screen
     */
    public void openFeedInfo(Feed feed, int position, String name, String feedType, String caption, String isLike, String commentCount, String likeCount, String imageUrl, int imageWidth, int imageHeight, String videoSubType, String videoUrl, String introducationType, boolean isAttendeePost, ArrayList<LikedBy> likedBy, String speakerUrl, String speakerTitle, String speakerDescription, String contestId, int isWinner) {
        // Nothing opens when the feed or its author is missing. The detail extras are built mainly
        // from the Feed itself: its own caption replaces the one passed in when present, and its
        // raw comment and like counts are used ahead of the displayed texts.
        if (feed != null && feed.getUserId() != null) {
            String org = "";
            String profileImg = "";
            // Falls back to "1s" when the feed has no local creation time.
            String postTime = "1s";
            String attendeeId = "";
            String feedId = "";
            String isPinned = "NO";

            String userName = "";
            // The full name is the first and last names joined by a space, with either part
            // skipped when it is empty.
            if (feed.getUserId().getFirstName() != null && !feed.getUserId().getFirstName().isEmpty()) {
                userName = feed.getUserId().getFirstName();
            }
            if (feed.getUserId().getLastName() != null && !feed.getUserId().getLastName().isEmpty()) {
                userName += " " + feed.getUserId().getLastName();
            }

            if (feed.getUserId().getOrganisationName() != null && !feed.getUserId().getOrganisationName().isEmpty()) {
                org = feed.getUserId().getOrganisationName();
            }

            if (feed.getUserId().getProfilePictures() != null && feed.getUserId().getProfilePictures().getThumb() != null && !feed.getUserId().getProfilePictures().getThumb().isEmpty()) {
                profileImg = feed.getUserId().getProfilePictures().getThumb();
            }

            if (feed.getLocalCreatedAt() != null && !feed.getLocalCreatedAt().isEmpty()) {
                // getTimeAgo gets the local creation time parsed as a long; text that is not a
                // number throws here.
                postTime = helper.getTimeAgo(context, Long.valueOf(feed.getLocalCreatedAt()));
            }

            if (feed.getUserId().getId() != null && !feed.getUserId().getId().equals("")) {
                attendeeId = feed.getUserId().getId();
            }

            if (feed.getId() != null && !feed.getId().isEmpty()) {
                feedId = feed.getId();
            }

            if (feed.getInfo() != null) {
                caption = feed.getInfo().trim();
            }

            // A pin stored as "1" (the value pinFeed writes) or as "YES" is sent to the detail
            // screen as "YES".
            if (feed.getIsPinned() != null && (feed.getIsPinned().equals("1") || feed.getIsPinned().equalsIgnoreCase("YES"))) {
                isPinned = "YES";
            }

            Intent intent = new Intent(context, EntryFeedPostInfoActivity.class);
            // "postedby" carries the name shown on the row, while "name" carries the name rebuilt
            // from the author record; the two can differ when the row text came through HTML
            // rendering.
            intent.putExtra("postedby", name);
            intent.putExtra("feedId", feedId);
            intent.putExtra("name", userName);
            intent.putExtra("profileimg", profileImg);
            intent.putExtra("posttype", feedType);
            intent.putExtra("organization", org);
            intent.putExtra("posttime", postTime);
            intent.putExtra("image", imageUrl);
            intent.putExtra("caption", caption);
            intent.putExtra("is_like", isLike);
            // The feed's own counts win when present; the displayed, padded and localized texts
            // are used only when the feed has none.
            intent.putExtra("comment_count", (feed.getCommentCount() != null && !feed.getCommentCount().isEmpty()) ? feed.getCommentCount() : commentCount);
            intent.putExtra("like_count", (feed.getLikes() != null && !feed.getLikes().isEmpty()) ? feed.getLikes() : likeCount);
            intent.putExtra("width", imageWidth);
            intent.putExtra("height", imageHeight);
            intent.putExtra("position", position);
            intent.putExtra("videotype", videoSubType);
            intent.putExtra("videourl", videoUrl);
            intent.putExtra("introtype", introducationType);
            intent.putExtra("isownpost", isAttendeePost);
            intent.putExtra("url", speakerUrl);
            intent.putExtra("desc", speakerDescription);
            intent.putExtra("title", speakerTitle);
            // The whole Feed goes along as well, with the contestId stamped on it during bind.
            intent.putExtra("feedData", feed);
            intent.putExtra("target_id", attendeeId);
            intent.putExtra("isPinned", isPinned);
            intent.putExtra("cameFromScreen", cameFromScreen);
            intent.putExtra("contestId", contestId);
            intent.putExtra("status", contestStatus);
            intent.putExtra("endMilli", endMilli);
            intent.putExtra("isWinner", isWinner);
            intent.putExtra("isAttendeeCanComment", attendeeCanComment);
            // Started from the adapter's context, so NEW_TASK is set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // for adding pagination loader on last position of feed
    public void addLoader() {
        // The flag is set before the insert so that getItemViewType already treats the new last
        // position as the loader when the row is created.
        showingLoader = true;
        feedList.add(new Feed());
        notifyItemInserted(feedList.size() - 1);
    }

    // for removing pagination loader from bottom
    public void removeLoader() {
        // removeLoader takes away whatever entry is last, checking only that it is not null, so it
        // must be called only while the loader placeholder is that last entry.
        showingLoader = false;

        if (feedList != null && feedList.size() > 0) {
            int position = feedList.size() - 1;
            Feed feed = feedList.get(position);
            if (feed != null) {
                feedList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    // for showing error dialog when event feed uploading
    public void notifyUploadDone(final int pPosition, final String title, final String message) {
        // Always shows the dialog first, then posts a refresh to the current thread's looper so
        // that it runs after this call returns.
        helper.showErrorDialog(activity, context, title, message);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // With uploads still above, rows 0 to uploadPosition - 1 are refreshed and the
                // block shrinks by one; at 0 it drops to -1; with no uploads the whole list is
                // refreshed.
                if (uploadPosition > 0) {
                    notifyItemRangeChanged(0, uploadPosition);
                    uploadPosition--;
                } else {
                    if (uploadPosition == 0) {
                        uploadPosition--;
                    }
                    notifyDataSetChanged();
                }
            }
        });

        // Runs before the posted refresh, so the host gets uploadPosition as it stood before the
        // decrement; for example 2 is reported, and the refresh then sets it to 1.
        if (ContestFeedPostActivity.feedsLoadListenerRef != null) {
            ContestFeedPostActivity.feedsLoadListenerRef.onFeedsUpdated(uploadPosition, "YES", feedList);
        }
    }

    /**
     * The activity must be a ContestFeedPostActivity; anything else throws ClassCastException.
     */
    public void updateUploadCounter() {
        ((ContestFeedPostActivity) activity).hideParticipateButton();
    }

    /**
     * Bind attendee profile details on feed
     * @param feed
     * @param holder
     */
    public void bindProfile(Feed feed, FeedViewHolder holder) {
        // Fills the author header and wires the profile tap; nothing is bound when the feed or its
        // author is null. An empty name makes the name view INVISIBLE so the header keeps its
        // height, while an empty organisation is GONE.
        if (feed != null && feed.getUserId() != null) {
            String userName = "";
            if (feed.getUserId().getFirstName() != null && !feed.getUserId().getFirstName().isEmpty()) {
                userName = feed.getUserId().getFirstName();
            }
            if (feed.getUserId().getLastName() != null && !feed.getUserId().getLastName().isEmpty()) {
                userName += " " + feed.getUserId().getLastName();
            }
            if (!userName.isEmpty()) {
                holder.nameText.setVisibility(View.VISIBLE);
                // Names and organisations are rendered as HTML, so entities such as &amp; show as
                // their characters.
                holder.nameText.setText(Html.fromHtml(userName));
            } else {
                holder.nameText.setVisibility(View.INVISIBLE);
            }
            if (feed.getUserId().getOrganisationName() != null && !feed.getUserId().getOrganisationName().isEmpty()) {
                holder.organizationText.setText(Html.fromHtml(feed.getUserId().getOrganisationName()));
                holder.organizationText.setVisibility(View.VISIBLE);
            } else {
                holder.organizationText.setText("");
                holder.organizationText.setVisibility(View.GONE);
            }

            holder.profileImage.setBorderColor(context.getResources().getColor(R.color.speaker_agenda_border_color));
            holder.profileImage.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));
            // With a thumbnail, Glide loads it and shows the letter avatar as a thumbnail request
            // while waiting; without one, only the letter avatar loads.
            if (feed.getUserId().getProfilePictures() != null && feed.getUserId().getProfilePictures().getThumb() != null && !feed.getUserId().getProfilePictures().getThumb().isEmpty()) {
                String profileImage = "";
                // The avatar uses the first letter of the trimmed name in upper case when that
                // character counts as a letter, so a name "ana lee" gives "A"; otherwise the
                // generic avatar address is built.
                if (!userName.trim().equals("") && GeneralHelper.startsWithLetter("" + userName.trim().charAt(0))) {
                    String pName = ("" + userName.trim().charAt(0)).toUpperCase();
                    profileImage = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, pName, true);
                } else {
                    profileImage = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                }

                Glide.with(context)
                        .asBitmap()
                        .load(ApiClient.BASE_URL + "profile/thumb/" + feed.getUserId().getProfilePictures().getThumb()).thumbnail(Glide
                        .with(context)
                        .asBitmap()
                        .load(profileImage)).into(holder.profileImage);
            } else {
                String profileImage = "";
                if (!userName.trim().equals("") && GeneralHelper.startsWithLetter("" + userName.trim().charAt(0))) {
                    String pName = ("" + userName.trim().charAt(0)).toUpperCase();
                    profileImage = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, pName, true);
                } else {
                    profileImage = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                }
                Glide.with(context)
                        .asBitmap()
                        .load(profileImage)
                        .into(holder.profileImage);
            }

            if (feed.getLocalCreatedAt() != null && !feed.getLocalCreatedAt().isEmpty()) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(helper.getTimeAgo(context, Long.valueOf(feed.getLocalCreatedAt())));
            } else {
                // The fallback "1s" text is set even though the view is hidden right after, so a
                // recycled holder never keeps the last row's time.
                holder.timeText.setText(helper.formatTwoDigitsLocalized("1") + activity.getResources().getString(R.string.s));
                holder.timeText.setVisibility(View.GONE);
            }
            String profileImg = "";
            // The full-size picture address is built from "profile/orignal/" and goes to the
            // profile screen; it is left empty when there is no original picture.
            if (feed.getUserId().getProfilePictures() != null && feed.getUserId().getProfilePictures().getOrignal() != null && !feed.getUserId().getProfilePictures().getOrignal().equalsIgnoreCase("")) {
                profileImg = ApiClient.BASE_URL + "profile/orignal/" + feed.getUserId().getProfilePictures().getOrignal();
            }

            final String name = userName;
            final String profileImg1 = profileImg;
            // Opens the author's profile by id, passing the name and picture worked out above.
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AttendeeProfileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("cameFrom", "AllEventFeedAdapter");
                    intent.putExtra("name", name);
                    intent.putExtra("organisation", "" + feed.getUserId().getOrganisationName());
                    intent.putExtra("profileImg", profileImg1);
                    intent.putExtra("targetId", feed.getUserId().getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Only the last row's padding depends on page info, so only that row is rebound.
     */
    public void setPageInfo(int currentPage, int totalPage) {
        this.currentPage = currentPage;
        this.totalPages = totalPage;
        if (feedList != null && feedList.size() > 0) {
            notifyItemChanged(feedList.size() - 1);
        }
    }

    /**
     * Format rank for display, capped at 999+
     * @param rank
     * @return
     */
    public String formatRank(int rank) {
        // Ranks above 999 show as "999+". The "0" and "00" patterns both print a whole number with
        // no grouping, so 5 gives "5", 250 gives "250" and 1200 gives "999+".
        String finalRank = "";
        if (rank > 999) {
            finalRank = "999+";
        } else {
            if (rank < 100) {
                DecimalFormat df = new DecimalFormat("0");
                finalRank = df.format(rank);
            } else {
                DecimalFormat df = new DecimalFormat("00");
                finalRank = df.format(rank);
            }
            finalRank += "";
        }
        return finalRank;
    }

    /**
     * Move pinned feed to just below the posts being uploaded
     * @param position
     */
    public void pinFeed(int position) {
        // Marks the feed pinned with "1", which openFeedInfo reads as pinned.
        Feed feed = feedList.get(position);
        feed.setIsPinned("1");

        // The pinned post moves to uploadPosition + 1, the first row below the uploading block, or
        // to 0 when none are uploading; for example with uploadPosition 1, the row at 6 moves to
        // 2. The remove comes first, so the insert index counts the list without it.
        feedList.remove(position);
        position = uploadPosition + 1;
        feedList.add(position, feed);

        // A full refresh because rows between the old and new places all shift by one.
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; every bind and type lookup
     * goes through here.
     */
    public Feed getFeed(int position) {
        return feedList.get(position);
    }

    /**
     * Define their effect after focusing to poll views
     * @param view
     * @param b
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        // For each option field, gaining focus hides its hint and animates its edit view in, and
        // losing focus does the reverse. Options 2 to 9 also show the poll row of the same number
        // on both gain and loss, while options 1 and 10 show no row.
        switch (view.getId()) {
            case R.id.etPollOption1:
                if (b) {
                    pollOption1Hint.setVisibility(View.GONE);
                    pollOption1Edit.setVisibility(View.VISIBLE);
                    pollOption1Edit.startAnimation(focusAnimation);
                } else {
                    pollOption1Hint.setVisibility(View.VISIBLE);
                    pollOption1Edit.setVisibility(View.GONE);
                    pollOption1Hint.startAnimation(focusAnimation);
                }
                break;
            case R.id.etPollOption2:
                if (b) {
                    pollOption2Hint.setVisibility(View.GONE);
                    pollOption2Edit.setVisibility(View.VISIBLE);
                    pollOption2Edit.startAnimation(focusAnimation);
                } else {
                    pollOption2Hint.setVisibility(View.VISIBLE);
                    pollOption2Edit.setVisibility(View.GONE);
                    pollOption2Hint.startAnimation(focusAnimation);
                }
                pollRow2.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption3:
                if (b) {
                    pollOption3Hint.setVisibility(View.GONE);
                    pollOption3Edit.setVisibility(View.VISIBLE);
                    pollOption3Edit.startAnimation(focusAnimation);
                } else {
                    pollOption3Hint.setVisibility(View.VISIBLE);
                    pollOption3Edit.setVisibility(View.GONE);
                    pollOption3Hint.startAnimation(focusAnimation);
                }
                pollRow3.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption4:
                if (b) {
                    pollOption4Hint.setVisibility(View.GONE);
                    pollOption4Edit.setVisibility(View.VISIBLE);
                    pollOption4Edit.startAnimation(focusAnimation);
                } else {
                    pollOption4Hint.setVisibility(View.VISIBLE);
                    pollOption4Edit.setVisibility(View.GONE);
                    pollOption4Hint.startAnimation(focusAnimation);
                }
                pollRow4.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption5:
                if (b) {
                    pollOption5Hint.setVisibility(View.GONE);
                    pollOption5Edit.setVisibility(View.VISIBLE);
                    pollOption5Edit.startAnimation(focusAnimation);
                } else {
                    pollOption5Hint.setVisibility(View.VISIBLE);
                    pollOption5Edit.setVisibility(View.GONE);
                    pollOption5Hint.startAnimation(focusAnimation);
                }
                pollRow5.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption6:
                if (b) {
                    pollOption6Hint.setVisibility(View.GONE);
                    pollOption6Edit.setVisibility(View.VISIBLE);
                    pollOption6Edit.startAnimation(focusAnimation);
                } else {
                    pollOption6Hint.setVisibility(View.VISIBLE);
                    pollOption6Edit.setVisibility(View.GONE);
                    pollOption6Hint.startAnimation(focusAnimation);
                }
                pollRow6.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption7:
                if (b) {
                    pollOption7Hint.setVisibility(View.GONE);
                    pollOption7Edit.setVisibility(View.VISIBLE);
                    pollOption7Edit.startAnimation(focusAnimation);
                } else {
                    pollOption7Hint.setVisibility(View.VISIBLE);
                    pollOption7Edit.setVisibility(View.GONE);
                    pollOption7Hint.startAnimation(focusAnimation);
                }
                pollRow7.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption8:
                if (b) {
                    pollOption8Hint.setVisibility(View.GONE);
                    pollOption8Edit.setVisibility(View.VISIBLE);
                    pollOption8Edit.startAnimation(focusAnimation);
                } else {
                    pollOption8Hint.setVisibility(View.VISIBLE);
                    pollOption8Edit.setVisibility(View.GONE);
                    pollOption8Hint.startAnimation(focusAnimation);
                }
                pollRow8.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption9:
                if (b) {
                    pollOption9Hint.setVisibility(View.GONE);
                    pollOption9Edit.setVisibility(View.VISIBLE);
                    pollOption9Edit.startAnimation(focusAnimation);
                } else {
                    pollOption9Hint.setVisibility(View.VISIBLE);
                    pollOption9Edit.setVisibility(View.GONE);
                    pollOption9Hint.startAnimation(focusAnimation);
                }
                pollRow9.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption10:
                if (b) {
                    pollOption10Hint.setVisibility(View.GONE);
                    pollOption10Edit.setVisibility(View.VISIBLE);
                    pollOption10Edit.startAnimation(focusAnimation);
                } else {
                    pollOption10Hint.setVisibility(View.VISIBLE);
                    pollOption10Edit.setVisibility(View.GONE);
                    pollOption10Hint.startAnimation(focusAnimation);
                }
                break;
        }
    }

    /**
     * Insert uploaded post
     * This  method called after complete uploading of feed
     */
    public void insertUploadedFeed(boolean pIsUploadSucess, int oldPosition, Feed feed, String title, String message) {
        // The dialog always shows. The list changes only on success while an upload block exists:
        // the uploading placeholder at oldPosition is removed and the finished post goes in at
        // uploadPosition, just below the uploads that remain.
        helper.log("total_item_in_upload", "upload count" + uploadPosition);
        System.out.println("total_item_in_upload count = " + uploadPosition + " position to update = " + oldPosition);
        helper.showErrorDialog(activity, context, title, message);
        if (pIsUploadSucess && uploadPosition >= 0) {
            feedList.remove(oldPosition);
            notifyItemRemoved(oldPosition);

            // A poll is inserted only when none of the first min(size, 4) rows already has the
            // same id, which keeps the same poll from showing twice; feed.getId() must not be
            // null.
            if (feed.getFeedType().equalsIgnoreCase("POLLS")) {

                boolean isPollAdded = false;
                int loopsize = 0;
                // With 5 or more rows only the first 4 are checked; with fewer, every row is
                // checked.
                if (feedList.size() >= 5) {
                    loopsize = 4;
                } else {
                    loopsize = feedList.size();
                }
                System.out.println("Adapter feed size" + feedList.size() + " loopsize = " + loopsize);
                for (int j = 0; j < loopsize; j++) {
                    if (feedList.get(j).getId()!=null&&feed.getId().trim().equalsIgnoreCase(feedList.get(j).getId().trim())) {
                        isPollAdded = true;
                        break;
                    }
                }
                if (!isPollAdded) {
                    feedList.add(uploadPosition, feed);
                    notifyItemInserted(uploadPosition);
                }
            } else {
                // Trace: with [U0, U1, A] and uploadPosition 1, finishing U0 removes index 0 to
                // give [U1, A], then inserts at 1 to give [U1, F, A], and the decrement below
                // leaves uploadPosition at 0.
                feedList.add(uploadPosition, feed);
                // A list that has just gone from empty to one row is fully refreshed rather than
                // given a single insert notice.
                if (feedList.size() == 1) {
                    notifyDataSetChanged();
                } else {
                    notifyItemInserted(uploadPosition);
                }
                // Scrolls to the top only when the user is already there, so someone reading
                // further down is not pulled back up.
                if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }


            ((ContestFeedPostActivity) activity).hideParticipateButton();
            helper.log("positions_of_item", "Old position" + oldPosition + " new position = " + uploadPosition);
            // The block of uploads has shrunk by one; this decrement happens only on the success
            // path.
            uploadPosition--;
        }
    }

    /**
     * Add a post to the list before its upload starts
     * @param feed
     */
    public void addUploadingFeed(Feed feed) {
        // New uploads stack downward: the counter moves first and the post goes at the new index,
        // so the first is at 0, the next at 1, and so on, above all finished posts. A null feed is
        // ignored.
        if (feed != null) {
            uploadPosition++;
            if (feedList == null) {
                feedList = new ArrayList<>();
            }
            feedList.add(uploadPosition, feed);
            // The host is told about the new upload count and list before the adapter announces
            // the insert.
            if (ContestFeedPostActivity.feedsLoadListenerRef != null) {
                ContestFeedPostActivity.feedsLoadListenerRef.onFeedsUpdated(uploadPosition, "YES", feedList);
            }
            notifyItemInserted(uploadPosition);
        }
    }

    /**
     * Plays a YouTube video inline by loading HTML from buildYoutubeHtml into the given WebView.
     * VideoWebViewClient receives the spinner, and the base URL gives the page a YouTube origin.
     */
    public void loadYoutubeVideo(final WebView webView, final String videoId, ProgressBar progressBar) {
        String html = helper.buildYoutubeHtml(videoId, "90");
        VideoWebViewClient webViewClient = new VideoWebViewClient(progressBar, webView);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        webView.setWebViewClient(webViewClient);
        // Playback is allowed to start without a user gesture on API 17 and above, so the player
        // can start as soon as the page loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setBackgroundColor(context.getResources().getColor(R.color.black));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new VideoChromeClient(activity));
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // JavaScript is on for the player page; caching is off and zoom controls are turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Wide viewport with overview mode fits the player page to the width of the WebView.
        webView.getSettings().setUseWideViewPort(true);
        webView.loadDataWithBaseURL("https://youtube.com/", html, "text/html", "utf-8", null);
    }
}
