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
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.activity.CreateFeedPostActivity;
import com.torritra.activity.FeedLikeListActivity;
import com.torritra.activity.FullScreenImageActivity;
import com.torritra.activity.FullScreenVideoPlay;
import com.torritra.api.ApiClient;
import com.torritra.application.ChatApplication;
import com.torritra.application.FeedImageLoader;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Feed;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

// Adapter for the event feed list: header, polls, photos, introductions, links, videos and the loading footer.
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder> implements View.OnFocusChangeListener{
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
    AppCompatCheckBox checkBoxOne;
    AppCompatCheckBox checkBoxTwo;
    TextInputLayout inputLayoutOne;
    TextInputLayout inputLayoutTwo;
    LinearLayout linearLayout;
    TextInputLayout inputLayoutThree;
    Button buttonOne;
    Button buttonTwo;
    TextInputLayout inputLayoutFour;
    EditText editTextOne;
    EditText editTextTwo;
    TextInputLayout inputLayoutFive;
    TextInputLayout inputLayoutSix;
    TextInputLayout inputLayoutSeven;
    TextInputLayout inputLayoutEight;
    TextView textViewOne;
    TextView textViewTwo;
    EditText editTextThree;
    EditText editTextFour;
    EditText editTextFive;
    EditText editTextSix;
    EditText editTextSeven;
    EditText editTextEight;
    DatePicker datePicker;
    EditText editTextNine;
    /**
     * Filled on poll rows when feedType is "POLLS": each poll's feed id maps to the row position
     * it was last bound at. A later bind of the same id overwrites the earlier position. The
     * object must exist before any poll row binds, because put is called on it directly.
     */
    public JSONObject pollJson;
    String firstText;
    String secondText;
    boolean hasMorePages;
    boolean isRefreshing;
    /**
     * Holds the image height that the latest video, photo or link bind parsed, or 0 when the Feed
     * gave none. It is passed as the height argument to calculateImageHeight and forwarded to
     * openFeedPostInfo.
     */
    private int firstIndex;
    /**
     * Holds the image width that the latest video, photo or link bind parsed, or 0 when missing.
     * It goes to calculateImageHeight after firstIndex and is forwarded to openFeedPostInfo with
     * it.
     */
    private int secondIndex;
    /**
     * Feed category for this adapter. It is passed to the upload calls, to toggleLike and to the
     * create-post screen as "cameFrom". When it equals "POLLS", ignoring case, poll rows record
     * their positions in pollJson.
     */
    private String feedType;
    /**
     * Progress colour given to each card's image progress view before its image loads.
     */
    private int accentColor;
    private int lastAnimatedPosition;
    /**
     * Upload progress value. When it is not -1, every bound row whose layout has an upload
     * progress bar shows that bar at this value and appends the number to the "posting" text. For
     * example, 40 fills the bar to 40 and shows the posting string followed by 40.
     */
    private int selectedPosition;
    /**
     * Read only by poll rows; when true, the comment row and its divider are hidden.
     */
    private boolean hideCommentLayout;
    /**
     * Draft text handed to the create-post screen as "hastTagValue" when not empty. isEmpty is
     * called on it directly, so it must never be null when the create box is tapped.
     */
    private String draftText;
    /**
     * Name of the hosting screen. When it is "SessionStreamLivePollFragment", poll rows take a
     * compact layout with their own closed rules, and the footer gets a transparent background. It
     * is compared with equalsIgnoreCase, so it must be set before binding.
     */
    private String fragmentName;
    /**
     * Backing list of rows. Click handlers read it again at tap time, and like and interest taps
     * write the new liked state and count into it, so the next bind of the same row shows the
     * changed state.
     */
    public List<Feed> feeds;
    /**
     * Hosting activity. It is cast for its application to start uploads, searched for the content
     * view that anchors error toasts, used to start screens and used as the Glide context.
     */
    private Activity activity;
    Context context;
    /**
     * Shared helper that reads stored preferences, formats counts and times, sizes images, parses
     * mention tags and shows toasts for every card type.
     */
    public GeneralHelper generalHelper;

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

        if(selectedPosition != -1) {
            // The progress bar and status text exist only in some layouts, so each is null-checked
            // before use. This lets the same step run for the header and footer too.
            if(holder.uploadProgressBar != null) {
                holder.uploadProgressBar.setVisibility(View.VISIBLE);
                holder.uploadProgressBar.setProgress(selectedPosition);
            }

            if(holder.statusText != null)
                holder.statusText.setText(context.getResources().getString(R.string.posting) + selectedPosition);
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
                bindFeedHeader(feed, holder);

                // Both dimensions start at 0 on every bind, so a Feed without sizes does not
                // inherit them from the row bound before it.
                secondIndex = firstIndex = 0;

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
                            secondIndex = Integer.valueOf(feed.getImage().getWidth());
                        }

                        if (feed.getImage().getHeight() != null && !feed.getImage().getHeight().isEmpty()) {
                            firstIndex = Integer.valueOf(feed.getImage().getHeight());
                        }
                    }

                    // The thumbnail and the inline web player get the same computed height, so
                    // swapping one for the other on play does not change the card's height.
                    holder.photoCardImage.getLayoutParams().height = generalHelper.calculateImageHeight(activity, firstIndex, secondIndex);
                    holder.videoWebView.getLayoutParams().height = generalHelper.calculateImageHeight(activity, firstIndex, secondIndex);

                    // Resets the image progress view to a 0 to 100 range in the accent colour
                    // before FeedImageLoader reports progress for the new thumbnail.
                    holder.imageProgressView.setProgressValue(0);
                    holder.imageProgressView.setProgressValue2(100);
                    holder.imageProgressView.setProgressColor(accentColor);

                    if (feed.getImageUrl() != null && !feed.getImageUrl().isEmpty()) {
                        // A native video's thumbnail path is joined to BASE_URL under "feed/", the
                        // stored event id and "/videos/thumb/". Other subtypes treat getImageUrl
                        // as a full address. In both cases thumbnailUrl keeps the value so the
                        // detail screen receives the same image.
                        if(feed.getVideoSubType() != null && feed.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                            thumbnailUrl = ApiClient.BASE_URL + "feed/" + generalHelper.getPref(Utility.EVENT_ID) + "/videos/thumb/" + feed.getImageUrl();
                            FeedImageLoader imageLoader = new FeedImageLoader(holder.photoCardImage, holder.imageProgressView);
                            imageLoader.load(thumbnailUrl, imageOptions, activity, context);
                        }
                        else {
                            thumbnailUrl = feed.getImageUrl();
                            FeedImageLoader imageLoader = new FeedImageLoader(holder.photoCardImage, holder.imageProgressView);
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
                        String patternToReplace = "@\\{" + nameToReplace + ":id:" + mentionList.get(i).split("~~~")[1] + "\\}";

                        holder.captionText.setText(holder.captionText.getText().toString().replaceAll(patternToReplace, nameToReplace));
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
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), finalVideoType, holder.captionText.getText().toString(),
                                    feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(),
                                    finalThumbnailUrl, secondIndex, firstIndex, finalVideoSubType, finalUrl,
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
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), finalVideoType,
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalThumbnailUrl, secondIndex, firstIndex,
                                    finalVideoSubType, finalUrl, "", false, null, "", "", "");
                        }
                    }
                });

                holder.photoCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), finalVideoType,
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalThumbnailUrl, secondIndex, firstIndex,
                                    finalVideoSubType, finalUrl, "", false, null, "", "", "");
                        }
                    }
                });

                holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), finalVideoType,
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalThumbnailUrl, secondIndex, firstIndex,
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
                                if (!draftText.isEmpty())
                                    intent.putExtra("hastTagValue", draftText);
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

                bindFeedHeader(feed, holder);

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
                        String patternToReplace = "@\\{" + nameToReplace + ":id:" + mentionList.get(i).split("~~~")[1] + "\\}";

                        holder.pollQuestionText.setText(holder.pollQuestionText.getText().toString().replaceAll(patternToReplace, nameToReplace));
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

                        // A poll type of "RADIO" uses the single-choice group; any other type uses
                        // the checkbox list. getPollType is dereferenced directly, so a poll with
                        // options must have a type.
                        if (feed.getPollType().equalsIgnoreCase("RADIO")) {

                            holder.checkBoxLayout.setVisibility(View.GONE);
                            holder.pollRadioGroup.setVisibility(View.VISIBLE);

                            // The radio binding also receives the vote count view and whether the
                            // poll is closed, along with the row position.
                            bindRadioPollOptions(feed, holder.pollRadioGroup, pollHasClosed, position, holder.voteCountText);

                        } else {
                            holder.checkBoxLayout.setVisibility(View.VISIBLE);
                            holder.pollRadioGroup.setVisibility(View.GONE);

                            bindCheckboxPollOptions(feed, holder.checkBoxLayout, pollHasClosed, position);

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

                // This like handler indexes feeds with the position captured at bind time.
                // toggleLike still receives the holder's current adapter position.
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "POLLS",
                                    holder.pollQuestionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), "", secondIndex, firstIndex,
                                    "", "", "", false, null, "", "", "");
                    }
                });

                holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.print("Position on click = "+ holder.getAdapterPosition());
                        if (getItemCount() > holder.getAdapterPosition())

                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "POLLS",
                                    holder.pollQuestionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), "", secondIndex, firstIndex,
                                    "", "", "", false, null, "", "", "");
                    }
                });

                holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.print("Position on click = "+ holder.getAdapterPosition());
                        if (getItemCount() > holder.getAdapterPosition())
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "POLLS",
                                    holder.pollQuestionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), "", secondIndex, firstIndex, "",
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
                    holder.imageContainer.setOnClickListener(null);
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
                        holder.pollLayout.setPadding(0, 0, 0, generalHelper.dpToPx2(activity, context.getResources().getDimension(R.dimen._8dp)));
                        holder.pollMainLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.pollLayout.setPadding(0, 0, 0, 0);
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
                    holder.photoMainLayout.setVisibility(View.GONE);

                    ChatApplication chatApplication = (ChatApplication) activity.getApplication();

                    chatApplication.uploadFeed(activity, FeedAdapter.this, feedType, holder, feed, position);

                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.photoMainLayout.setVisibility(View.VISIBLE);
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                }

                bindFeedHeader(feed, holder);

                // Dimensions start at 0, so a post without sizes does not reuse the previous row's
                // values.
                secondIndex = firstIndex = 0;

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
                    holder.imageProgressView.setVisibility(View.VISIBLE);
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
                        holder.imageProgressView.setVisibility(View.GONE);

                        // The counter starts at the first image; for example "1/4" for a
                        // four-image post.
                        holder.imageCountText.setText("1/" + feed.getImageList().size());

                        // The pager adapter receives the caption text that is on the holder at
                        // this point, along with the image list.
                        MultiImagePagerAdapter multiImagePagerAdapter = new MultiImagePagerAdapter(activity, context, holder.captionText.getText().toString(), feed.getImageList());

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
                            secondIndex = Integer.valueOf(feed.getImage().getWidth());
                        }

                        if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty()) && (!feed.getImage().getHeight().equalsIgnoreCase("null"))) {
                            firstIndex = Integer.valueOf(feed.getImage().getHeight());
                        }

                        // The single image view's height comes from calculateImageHeight with the
                        // parsed height first, then the width.
                        holder.photoCardImage.getLayoutParams().height = generalHelper.calculateImageHeight(activity, firstIndex, secondIndex);

                        holder.imageProgressView.setProgressValue(0);
                        holder.imageProgressView.setProgressValue2(100);
                        holder.imageProgressView.setProgressColor(accentColor);

                        if ((feed.getImage().getOrignal() != null) && (!feed.getImage().getOrignal().isEmpty())) {
                            // The full image address joins BASE_URL, "feed/", the stored event id
                            // and the stored original file name. Without a file name, imageUrl
                            // stays empty.
                            imageUrl = ApiClient.BASE_URL + "feed/" + generalHelper.getPref(Utility.EVENT_ID) + "/" + feed.getImage().getOrignal();
                            FeedImageLoader imageLoader = new FeedImageLoader(holder.photoCardImage, holder.imageProgressView);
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
                                String patternToReplace = "@\\{" + nameToReplace + ":id:" + mentionList.get(i).split("~~~")[1] + "\\}";

                                finalCaption = finalCaption.replaceAll(patternToReplace, nameToReplace);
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
                        String patternToReplace = "@\\{" + nameToReplace + ":id:" + mentionList.get(i).split("~~~")[1] + "\\}";

                        holder.captionText.setText(holder.captionText.getText().toString().replaceAll(patternToReplace, nameToReplace));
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

                holder.expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This guard compares the item count with the position captured at bind,
                        // while the detail call uses the current adapter position.
                        if (getItemCount() > position){
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), finalPostType, holder.captionText.getText().toString(),
                                    feeds.get(holder.getAdapterPosition()).getIsLiked(), holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(),
                                    finalImageUrl, secondIndex, firstIndex, "", "", "",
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

                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), finalPostType,
                                    holder.captionText.getText().toString(), finalLikedState, holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalImageUrl, secondIndex, firstIndex, "",
                                    "", "", false, null, "", "", "");
                        }
                    }
                });

                holder.photoCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition())
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), finalPostType,
                                    holder.captionText.getText().toString(), finalLikedState, holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalImageUrl, secondIndex, firstIndex, "",
                                    "", "", false, null, "", "", "");
                    }
                });

                holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition())
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), finalPostType,
                                    holder.captionText.getText().toString(), finalLikedState, holder.commentCountText.getText().toString(),
                                    holder.likeCountText.getText().toString(), finalImageUrl, secondIndex, firstIndex, "",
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

                bindFeedHeader(feed, holder);

                // The caption for link posts goes through the same mention, hashtag and expand
                // handling as other posts.
                if ((feed.getInfo() != null) && (!feed.getInfo().isEmpty())) {
                    holder.captionText.setVisibility(View.VISIBLE);
                    holder.captionText.setText(feed.getInfo().trim());

                    ArrayList<String> mentionList = generalHelper.parseMentionTags(feed.getInfo().trim());

                    for (int i = 0; i < mentionList.size(); i++) {
                        String nameToReplace = mentionList.get(i).split("~~~")[0];
                        String patternToReplace = "@\\{" + nameToReplace + ":id:" + mentionList.get(i).split("~~~")[1] + "\\}";

                        holder.captionText.setText(holder.captionText.getText().toString().replaceAll(patternToReplace, nameToReplace));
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
                secondIndex = firstIndex = 0;

                imageOptions = new RequestOptions();
                imageOptions.placeholder(R.drawable.default_bg_feed);
                imageOptions.error(R.drawable.section_image_placeholde_wide);
                imageOptions.priority(Priority.HIGH);

                String imageUrl = "";

                if (feed.getImage() != null) {
                    if ((feed.getImage().getWidth() != null) && (!feed.getImage().getWidth().isEmpty())) {
                        secondIndex = Integer.valueOf(feed.getImage().getWidth());
                    }

                    if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty())) {
                        firstIndex = Integer.valueOf(feed.getImage().getHeight());
                    }
                    int imageWidth = secondIndex;
                }

                holder.imageProgressView.setProgressColor(accentColor);

                holder.imageProgressView.setProgressValue(0);
                holder.imageProgressView.setProgressValue2(100);

                // A link preview image is loaded from getImageUrl as a full address; without one
                // the image view is hidden and imageUrl stays empty.
                if (feed.getImageUrl() != null && !feed.getImageUrl().isEmpty()) {
                    imageUrl = feed.getImageUrl();
                    holder.linkImage.setVisibility(View.VISIBLE);

                    FeedImageLoader imageLoader = new FeedImageLoader(holder.linkImage, holder.imageProgressView);
                    imageLoader.load(feed.getImageUrl(), imageOptions, activity, context);
                } else
                    holder.linkImage.setVisibility(View.GONE);

                if ((feed.getLikes() != null) && (!feed.getLikes().isEmpty())) {

                    String valueToShow = (Integer.valueOf(feed.getLikes()) < 10 ? "0" : "") + feed.getLikes() + "";
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized(valueToShow));
                } else {
                    holder.likeCountText.setText(generalHelper.formatTwoDigitsLocalized("0"));
                }

                holder.linkLayout.setOnClickListener(new View.OnClickListener() {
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
                // Each detail tap on a link card opens openFeedPostInfo as "LINKS" and passes the
                // address, title and description as its last three arguments.
                holder.expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "LINKS",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), finalImageUrl, secondIndex, firstIndex,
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
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "LINKS",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), finalImageUrl, secondIndex, firstIndex,
                                    "", "", "", false, null,
                                    finalLinkUrl, finalLinkTitle, finalLinkDesc);
                        }
                    }
                });

                holder.photoCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "LINKS",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), finalImageUrl, secondIndex, firstIndex,
                                    "", "", "", false, null,
                                    finalLinkUrl, finalLinkTitle, finalLinkDesc);
                        }
                    }
                });

                holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "LINKS",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), finalImageUrl, secondIndex, firstIndex,
                                    "", "", "", false, null,
                                    finalLinkUrl, finalLinkTitle, finalLinkDesc);
                        }
                    }
                });

                // The link like handler indexes feeds with the position captured at bind;
                // toggleLike receives the current adapter position.
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                holder.interestedButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                // The badge is optional in the layout. When present, its GradientDrawable is
                // filled with the theme colour and given a 5dp border in the colour the helper
                // returns for alpha "33". The border width is converted to pixels, so 5dp becomes
                // 10 pixels at a density of 2.
                if (holder.introBadge != null) {
                    GradientDrawable badgeBackground = (GradientDrawable) holder.introBadge.getBackground();
                    badgeBackground.setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    badgeBackground.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, context.getResources().getDisplayMetrics()),
                            Color.parseColor(generalHelper.getThemeColorWithAlpha("33")));
                }

                String firstName;

                // The name label shows the first name followed by " is"; without a first name the
                // label becomes INVISIBLE, so it keeps its space in the layout.
                if (feed != null && feed.getUserId() != null && feed.getUserId().getFirstName() != null && !feed.getUserId().getFirstName().isEmpty()) {
                    firstName = feed.getUserId().getFirstName();
                    holder.introUserNameText.setVisibility(View.VISIBLE);
                    holder.introUserNameText.setText(Html.fromHtml(firstName) + " is");
                } else {
                    holder.introUserNameText.setVisibility(View.INVISIBLE);
                    firstName = "";
                }

                if (feed != null && feed.getUserId() != null && feed.getUserId().getLastName() != null && !feed.getUserId().getLastName().isEmpty()) {
                    String fullName = firstName + " " + feed.getUserId().getLastName();
                }

                // An introduction still uploading hides its body and starts uploadFeed from this
                // bind.
                if (feed.getUploading()) {
                    holder.introMainLayout.setVisibility(View.GONE);

                    ChatApplication chatApplication = (ChatApplication) activity.getApplication();

                    chatApplication.uploadFeed(activity, FeedAdapter.this, feedType, holder, feed, position);

                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.introMainLayout.setVisibility(View.VISIBLE);
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                }

                bindFeedHeader(feed, holder);

                // The interest count text and action text take the theme colour, and
                // tintCompoundDrawables tints the action text's drawables with the same colour.
                holder.peopleLikedText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                holder.interestActionText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                tintCompoundDrawables(holder.interestActionText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                // An empty list is created for each bind and passed to the detail screen with the
                // introduction.
                ArrayList likedByList = new ArrayList<>();

                // The author of the introduction cannot mark interest in it
                boolean isOwnFeed;

                // The author is recognised by matching the post's user id to the stored user id,
                // ignoring case; the author does not see the interest button.
                if (feed.getUserId() != null && feed.getUserId().getId() != null && feed.getUserId().getId().equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                    holder.interestedButton.setVisibility(View.GONE);
                    isOwnFeed = true;
                } else {
                    holder.interestedButton.setVisibility(View.VISIBLE);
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
                    holder.interestedButton.setText(context.getResources().getString(R.string.interested));
                else
                    holder.interestedButton.setText(context.getResources().getString(R.string.i_m_interested));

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
                        String patternToReplace = "@\\{" + nameToReplace + ":id:" + mentionList.get(i).split("~~~")[1] + "\\}";

                        holder.captionText.setText(holder.captionText.getText().toString().replaceAll(patternToReplace, nameToReplace));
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
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "INTRO",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), "", secondIndex, firstIndex,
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
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "INTRO",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), "", secondIndex, firstIndex,
                                    "", "", introType, isOwnFeed, likedByList, "", "", "");
                        }
                    }
                });

                holder.photoCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "INTRO",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), "", secondIndex, firstIndex,
                                    "", "", introType, isOwnFeed, likedByList, "", "", "");
                        }
                    }
                });

                holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemCount() > holder.getAdapterPosition()) {
                            openFeedPostInfo(feed, holder.getAdapterPosition(), holder.userNameText.getText().toString().trim(), "INTRO",
                                    holder.captionText.getText().toString(), feeds.get(holder.getAdapterPosition()).getIsLiked(),
                                    holder.commentCountText.getText().toString(), holder.likeCountText.getText().toString(), "", secondIndex, firstIndex,
                                    "", "", introType, isOwnFeed, likedByList, "", "", "");
                        }
                    }
                });

                // A tap anywhere on the introduction card is passed on to the image container, so
                // it opens the same detail screen.
                holder.introCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.imageContainer.performClick();
                    }
                });

                // The interest tap switches the button between its two texts and stores the new
                // state on the Feed and on the feeds entry at the bind-time position. Unlike the
                // heart, it does not change the visible count.
                holder.interestedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.print("Clicked = " + feed.getId());
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (feed != null) {
                                if (feed.getId() != null) {
                                    String interestState;

                                    // getIsLiked is compared directly, so the Feed must carry a
                                    // liked flag for this tap to work.
                                    if (feed.getIsLiked().equals("YES")) {
                                        feed.setIsLiked("NO");
                                        feeds.get(position).setIsLiked("NO");
                                        holder.interestedButton.setText(context.getResources().getString(R.string.i_m_interested));
                                        interestState = "NO";
                                    } else {
                                        feed.setIsLiked("YES");
                                        feeds.get(position).setIsLiked("YES");
                                        holder.interestedButton.setText(context.getResources().getString(R.string.interested));
                                        interestState = "YES";
                                    }

                                    // toggleLike receives the "interest" kind, the button, no icon
                                    // view, the counter, the current adapter position, the post id
                                    // and the new state.
                                    toggleLike(feedType, "interest", holder.interestedButton, null, holder.likeCountText, holder.getAdapterPosition(), feed.getId(), interestState);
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
                    holder.loaderLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                holder.loaderProgressBar.setVisibility(View.VISIBLE);
                // The spinner's indeterminate drawable is tinted with the theme colour in SRC_IN
                // mode, which recolours its shape and keeps its transparency.
                holder.loaderProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
                break;
            }
        }
    }
}
