package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiCallback;
import com.torritra.application.FeedImageLoader;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedHostListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LoadingDialog;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.LikedBy;
import com.torritra.reponsemodels.MainResponse;
import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;

/**
 * This screen shows a single feed post fetched by id. It renders one of five layouts by feed type:
 * PHOTO/SELFIE, VIDEO, POLLS, INTRO or LINKS.
 */
public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {
    private Feed feed;
    private ImageView likeIcon, introIcon;
    private TextView errorTV,
            nameText,
            timeText,
            captionText,
            likeCountTV,
            commentCountText,
            captionIntroText,
            introLabelText,
            likedByText,
            voteCountText,
            pollQuestionText,
            postByText,
            titleText, descText, urlText,
            titleText2,
            captionExpandText;
    private ImageView imageView, feedImage, linkImage, errorIV, videoImage, upArrowIV;
    private LinearLayout errorLayout;
    private OkHttpClient client;
    private LinearLayout pollLayout,
            introLayout,
            photoLayout,
            videoLayout,
            linkCardLayout,
            pollOptionsLayout;
    private TwoLevelCircularProgressBar circularProgress, imageProgress,
            linkProgressBar;
    private Activity activity;
    private Context context;
    private EditText commentET;
    private LoadingDialog dataHelper;
    private ProgressBar progressBar, progressBar2;
    /**
     * The display name built from the post owner's first and last names.
     */
    private String attendeeName = "";
    private String avatarUrl = "";
    private String feedType = "";
    private String imageUrl = "";
    /**
     * These hold the last parsed image size, and are 0 until a size is parsed.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private RequestOptions imageOptions;
    /**
     * isPinned is "YES" or "NO" after a successful load and null before.
     */
    private String isPinned, cameFromScreen;
    private int feedPosition = -1;
    /**
     * This holds "YES" or "NO" and follows the loaded post's like state.
     */
    private String isLike = "NO";
    private String currentVideoUrl = "";
    private ApiClient2 apiClient;
    private WebView videoWebView;
    private List<Comment> commentList;
    private GeneralHelper generalHelper;
    private Button interestedButton;
    private RadioGroup radioGroup;
    private String linkTitle, linkUrl, description;
    private String pollEndText;
    /**
     * This is set true on every failure path of loadFeed and false until then.
     */
    private boolean isOptionEnabled;
    boolean isPollClosed = false;

    /**
     * This clears the error text and, when online, requests the post by id. The response callback
     * fills the views, and this method returns before it runs.
     */
    public void loadFeed(String id) {
        errorTV.setText("");
        if (NetworkUtil.isNetworkAvailable(activity)) {
            errorIV.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_contest_icon));


            BodyParameterClass parameterClass = new BodyParameterClass(generalHelper);
            parameterClass.feedId = id;
            // The request carries the current feedType field, which is empty on the first load.
            parameterClass.feedType = feedType;
            errorIV.setImageResource(R.drawable.event_feed_empty_icon);
            errorLayout.setVisibility(View.GONE);
            apiClient.callApi(activity, "contest_feed_by_id", parameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse commonResponse) {
                    // A null response changes nothing, and the error layout stays hidden.
                    if (commonResponse != null) {
                        if (commonResponse.getStatus() != null) {
                            if (commonResponse.getStatus() == 200) {
                                if (commonResponse.getData() != null) {
                                    // The role is stored only when it is non-empty, so an empty
                                    // role keeps the previously saved one.
                                    if ((commonResponse.getData().getUserRole() != null) && (!commonResponse.getData().getUserRole().equalsIgnoreCase(""))) {
                                        generalHelper.setPreference(Utility.KEY_USER_ROLE, commonResponse.getData().getUserRole());
                                    }
                                    if (commonResponse.getData().getFeed() != null) {
                                        feed = commonResponse.getData().getFeed();
                                        // feedType is taken from the returned feed. Later checks
                                        // and later loads use the server's value rather than the
                                        // one sent in the request.
                                        feedType = feed.getFeedType();
                                        bindUserInfo(feed);

                                        // This rebuilds the options menu now that a feed is
                                        // loaded.
                                        invalidateOptionsMenu();

                                        // The display name is the first name, then a space and the
                                        // last name when present. First "A" and last "B" give "A
                                        // B". A last name alone gives " B" with a leading space.
                                        // With neither, the name stays empty.
                                        if (feed.getUserId() != null) {
                                            if ((feed.getUserId().getFirstName() != null) && (!feed.getUserId().getFirstName().isEmpty())) {
                                                attendeeName = feed.getUserId().getFirstName();
                                            }
                                            if ((feed.getUserId().getLastName() != null) && (!feed.getUserId().getLastName().isEmpty())) {
                                                attendeeName = attendeeName + " " + feed.getUserId().getLastName();
                                            }
                                        }

                                        // The "post by" text is filled even when the name is
                                        // empty.
                                        postByText.setText(getResources().getString(R.string.post_by_msg, attendeeName));

                                        if (!attendeeName.isEmpty()) {
                                            nameText.setText(Html.fromHtml(attendeeName));
                                        } else {
                                            nameText.setText("");
                                        }

                                        // Newlines become <br> for URL extraction. The caption is
                                        // shown from the trimmed info through toHtml, and
                                        // LinkMovementMethod makes its links tappable.
                                        if ((feed.getInfo() != null) && (!feed.getInfo().isEmpty())) {
                                            captionText.setVisibility(View.VISIBLE);
                                            List<String> strings = generalHelper.extractUrls(feed.getInfo().replace("\n", "<br>"));
                                            GeneralHelper.linkifyUrls(feed.getInfo().replace("\n", "<br>"), strings);
                                            captionText.setText(GeneralHelper.toHtml(feed.getInfo().trim()));
                                            captionText.setMovementMethod(LinkMovementMethod.getInstance());
                                        } else {
                                            captionText.setText("");
                                            captionText.setVisibility(View.GONE);
                                        }

                                        // Both "1" and "YES" count as pinned, ignoring case, and
                                        // the value is stored as "YES" or "NO". A null value
                                        // counts as not pinned.
                                        if ((feed.getIsPinned() != null) && (feed.getIsPinned().equalsIgnoreCase("1") || feed.getIsPinned().equalsIgnoreCase("YES"))) {
                                            isPinned = "YES";
                                        } else {
                                            isPinned = "NO";
                                        }

                                        // Counts below 10 get a leading zero: "7" shows as "07",
                                        // "0" as "00", "12" as "12". A null or empty count shows
                                        // "0" with no padding. Integer.valueOf throws
                                        // NumberFormatException for a non-numeric count.
                                        if ((feed.getCommentCount() != null) && !feed.getCommentCount().isEmpty()) {
                                            String str1 = "";
                                            if (Integer.valueOf(feed.getCommentCount()) < 10) {
                                                str1 = "0";
                                            } else {
                                                str1 = "";
                                            }
                                            str1 = str1 + feed.getCommentCount() + "";
                                            commentCountText.setText(str1);
                                        } else {
                                            commentCountText.setText("0");
                                        }


                                        // Same padding rule as the comment count: "3" becomes
                                        // "03", "25" stays "25", and a missing value shows "0".
                                        if ((feed.getLikes() != null) && (!feed.getLikes().isEmpty())) {
                                            String str = "";
                                            if (Integer.valueOf(feed.getLikes()) < 10) {
                                                str = "0";
                                            } else {
                                                str = "";
                                            }
                                            str = str + feed.getLikes() + "";
                                            likeCountTV.setText(str);
                                        } else {
                                            likeCountTV.setText("0");
                                        }

                                        // Liked posts use the red heart tinted with the theme
                                        // colour. Color.parseColor throws IllegalArgumentException
                                        // if the stored theme colour is not a valid colour string.
                                        if ((feed.getIsLiked() != null) && (feed.getIsLiked().equalsIgnoreCase("YES"))) {
                                            isLike = "YES";
                                            likeIcon.setImageResource(R.drawable.heart_red);
                                            likeIcon.setColorFilter(Color.parseColor(generalHelper.getPreference(Utility.KEY_THEME_COLOR)));
                                        } else {
                                            isLike = "NO";
                                            likeIcon.setImageResource(R.drawable.heart_grey);
                                            likeIcon.setColorFilter(context.getResources().getColor(R.color.event_feed_unlike_color));
                                        }

                                        // The feed type is compared without a null check, so a
                                        // response feed must carry a type. Each branch shows only
                                        // its own layout and hides the other type layouts.
                                        if (feed.getFeedType().equalsIgnoreCase("PHOTO") || feed.getFeedType().equalsIgnoreCase("SELFIE")) {
                                            photoLayout.setVisibility(View.VISIBLE);
                                            videoLayout.setVisibility(View.GONE);
                                            introLayout.setVisibility(View.GONE);
                                            linkCardLayout.setVisibility(View.GONE);
                                            pollLayout.setVisibility(View.GONE);
                                            captionText.setVisibility(View.VISIBLE);

                                            // localCreatedAt is parsed as a long. A non-numeric
                                            // value throws NumberFormatException, and an empty one
                                            // hides the time.
                                            if (feed.getLocalCreatedAt() != null
                                                    && !feed.getLocalCreatedAt().isEmpty()) {
                                                timeText.setVisibility(View.VISIBLE);
                                                timeText.setText(generalHelper.formatTime(context, Long.valueOf(feed.getLocalCreatedAt())));
                                            } else {
                                                timeText.setVisibility(View.GONE);
                                            }

                                            // Width and height keep their previous values when the
                                            // response omits them. The image height is scaled from
                                            // those values.
                                            if ((feed != null) && (feed.getImage() != null)) {
                                                if ((feed.getImage().getWidth() != null) && (!feed.getImage().getWidth().isEmpty())) {
                                                    imageWidth = Integer.valueOf(feed.getImage().getWidth());
                                                }
                                                if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty())) {
                                                    imageHeight = Integer.valueOf(feed.getImage().getHeight());
                                                }

                                                imageView.getLayoutParams().height = generalHelper.getScaledHeight(activity, imageHeight, imageWidth);

                                                if ((feed.getImage().getOrignal() != null) && (!feed.getImage().getOrignal().isEmpty())) {
                                                    // The image URL is formed as BASE_URL + "contest/" +
                                                    // contest id + "/" + file name. For contest id 12
                                                    // and file "a.jpg", that gives BASE_URL +
                                                    // "contest/12/a.jpg".
                                                    imageUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPreference(Utility.KEY_CONTEST_ID) + "/" + feed.getImage().getOrignal();
                                                    FeedImageLoader feedImageLoader = new FeedImageLoader(imageView, circularProgress);
                                                    feedImageLoader.loadImage(imageUrl, imageOptions, activity, context);
                                                }
                                            }
                                        } else if (feed.getFeedType().equalsIgnoreCase("VIDEO")) {
                                            photoLayout.setVisibility(View.GONE);
                                            videoLayout.setVisibility(View.VISIBLE);
                                            introLayout.setVisibility(View.GONE);
                                            linkCardLayout.setVisibility(View.GONE);
                                            pollLayout.setVisibility(View.GONE);
                                            captionText.setVisibility(View.VISIBLE);
                                            feedImage.setVisibility(View.VISIBLE);

                                            if (feed.getLocalCreatedAt() != null
                                                    && !feed.getLocalCreatedAt().isEmpty()) {
                                                timeText.setVisibility(View.VISIBLE);
                                                timeText.setText(generalHelper.formatTime(context, Long.valueOf(feed.getLocalCreatedAt())));
                                            } else {
                                                timeText.setVisibility(View.GONE);
                                            }

                                            if ((feed != null) && (feed.getImage() != null)) {
                                                if ((feed.getImage().getWidth() != null) && (!feed.getImage().getWidth().isEmpty())) {
                                                    imageWidth = Integer.valueOf(feed.getImage().getWidth());
                                                }
                                                if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty())) {
                                                    imageHeight = Integer.valueOf(feed.getImage().getHeight());
                                                }
                                            }

                                            // The thumbnail and the inline player get the same
                                            // scaled height, so playback takes the thumbnail's
                                            // space.
                                            videoImage.getLayoutParams().height = generalHelper.getScaledHeight(activity, imageHeight, imageWidth);
                                            videoWebView.getLayoutParams().height = generalHelper.getScaledHeight(activity, imageHeight, imageWidth);

                                            if ((feed.getImageUrl() != null) && (!feed.getImageUrl().isEmpty())) {
                                                if ((feed.getVideoSubType() != null) && (feed.getVideoSubType().equalsIgnoreCase("NATIVE"))) {
                                                    // Native videos have their thumbnail under
                                                    // contest/<id>/videos/thumb/. For other sources,
                                                    // imageUrl is used as a full URL.
                                                    imageUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPreference(Utility.KEY_CONTEST_ID) + "/videos/" + "thumb" + "/" + feed.getImageUrl();
                                                    imageOptions.placeholder(R.drawable.no_video);
                                                    imageOptions.error(R.drawable.no_video);
                                                    FeedImageLoader feedImageLoader = new FeedImageLoader(videoImage, imageProgress);
                                                    feedImageLoader.loadImage(imageUrl, imageOptions, activity, context);
                                                } else {
                                                    imageUrl = feed.getImageUrl();
                                                    imageOptions.placeholder(R.drawable.no_video);
                                                    imageOptions.error(R.drawable.no_video);
                                                    FeedImageLoader feedImageLoader = new FeedImageLoader(videoImage, imageProgress);
                                                    feedImageLoader.loadImage(imageUrl, imageOptions, activity, context);
                                                }
                                            }
                                            // This pins the feed bound now. The click handler then
                                            // uses this post even if the feed field is later
                                            // replaced by another load, because an anonymous class
                                            // that read the field directly would see the value at
                                            // click time.
                                            Feed tempFeed = feed;

                                            feedImage.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (tempFeed.getVideoSubType() != null) {
                                                        if ((tempFeed.getVideoSubType().equalsIgnoreCase("FACEBOOK")) || (tempFeed.getVideoSubType().equalsIgnoreCase("VIMEO"))) {
                                                            String url = tempFeed.getVideo();
                                                            if (url != null && !url.isEmpty()) {
                                                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                                                    url = "http://" + url;
                                                                }
                                                                try {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                                    context.startActivity(intent);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        } else if (tempFeed.getVideoSubType().equalsIgnoreCase("NATIVE")) {
                                                            if ((tempFeed.getVideo() != null) && (!tempFeed.getVideo().isEmpty())) {
                                                                // Native videos are served from contest/<id>/videos/
                                                                // and play full screen in FullScreenVideoPlay, which
                                                                // receives the URL and the "native" source tag.
                                                                String videoUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPreference(Utility.KEY_CONTEST_ID) + "/" + "videos/" + tempFeed.getVideo();
                                                                currentVideoUrl = ApiClient.BASE_URL + "contest/" + generalHelper.getPreference(Utility.KEY_CONTEST_ID) + "/" + "videos/" + tempFeed.getVideo();
                                                                Intent i = new Intent(context, FullScreenVideoPlay.class);
                                                                i.putExtra("videoUrl", videoUrl);
                                                                i.putExtra("camefrom", "native");
                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                context.startActivity(i);
                                                            }
                                                        } else if (tempFeed.getVideoSubType().equalsIgnoreCase("YOUTUBE")) {
                                                            if ((tempFeed.getVideo() != null) && (!tempFeed.getVideo().isEmpty())) {
                                                                // YouTube videos play inline in the WebView, with
                                                                // progressBar2 shown while loading.
                                                                currentVideoUrl = tempFeed.getVideo();
                                                                videoWebView.setVisibility(View.VISIBLE);
                                                                progressBar2.setVisibility(View.VISIBLE);
                                                                loadVideo(videoWebView, tempFeed.getVideo());
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } else if (feed.getFeedType().equalsIgnoreCase("POLLS")) {
                                            photoLayout.setVisibility(View.GONE);
                                            videoLayout.setVisibility(View.GONE);
                                            introLayout.setVisibility(View.GONE);
                                            linkCardLayout.setVisibility(View.GONE);
                                            pollLayout.setVisibility(View.VISIBLE);
                                            captionText.setVisibility(View.GONE);

                                            if ((feed.getPollQuestion() != null) && (!feed.getPollQuestion().isEmpty())) {
                                                pollQuestionText.setVisibility(View.VISIBLE);
                                                List<String> strings = generalHelper.extractUrls(feed.getPollQuestion().replace("\n", "<br>"));
                                                GeneralHelper.linkifyUrls(feed.getPollQuestion().replace("\n", "<br>"), strings);
                                                pollQuestionText.setText(GeneralHelper.toHtml(feed.getPollQuestion().trim()));
                                            } else {
                                                pollQuestionText.setVisibility(View.GONE);
                                            }


                                            // The vote total is the sum of each option's hits.
                                            // Null options and empty hit strings are skipped, so
                                            // hits "3", "", "5" total 8. A non-numeric hit value
                                            // throws NumberFormatException.
                                            int voteCount = 0;
                                            if ((feed != null) && (feed.getOption() != null) && (feed.getOption().size() > 0)) {
                                                for (int i = 0; i < feed.getOption().size(); i++) {
                                                    if ((feed.getOption().get(i) != null) && (feed.getOption().get(i).getHits() != null) && (!feed.getOption().get(i).getHits().isEmpty())) {
                                                        voteCount = voteCount + Integer.valueOf(feed.getOption().get(i).getHits());
                                                    }
                                                }
                                            }

                                            pollEndText = getResources().getString(R.string.closed).toLowerCase();
                                            // When the poll end time is present, the text comes
                                            // from getPollEndText for that millisecond value.
                                            // Otherwise the poll is shown as closed.
                                            pollEndText = (feed != null) && (feed.getPollEndMilli() != null) && (!feed.getPollEndMilli().isEmpty()) ? generalHelper.getPollEndText(EntryFeedPostInfoActivity.this, Long.valueOf(feed.getPollEndMilli())) : getResources().getString(R.string.closed).toLowerCase();

                                            // The singular "vote" is used only for exactly one.
                                            // Zero uses the plural, for example "0 votes . closed"
                                            // or "1 vote . " followed by the end text.
                                            if (voteCount == 1) {
                                                voteCountText.setText(voteCount + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
                                            } else {
                                                voteCountText.setText(voteCount + " " + getResources().getString(R.string.votes) + " . " + pollEndText);
                                            }

                                            // The closed state is found by comparing the display
                                            // text with the localized "closed" string, ignoring
                                            // case. For an ended poll to count as closed,
                                            // getPollEndText must return exactly that string. Any
                                            // other wording leaves isPollClosed false and the
                                            // options stay enabled.
                                            if (pollEndText.equalsIgnoreCase(getResources().getString(R.string.closed).toLowerCase())) {
                                                isPollClosed = true;
                                            } else {
                                                isPollClosed = false;
                                            }

                                            // RADIO polls render into the radio group. Every other
                                            // poll type renders into the plain options layout, and
                                            // the unused container is hidden.
                                            if (feedType.equalsIgnoreCase("POLLS")) {
                                                if ((feed != null) && (feed.getPollType() != null) && feed.getPollType().equalsIgnoreCase("RADIO")) {
                                                    {
                                                        pollOptionsLayout.setVisibility(View.GONE);
                                                        radioGroup.setVisibility(View.VISIBLE);
                                                        populatePollOptions(feed, radioGroup, isPollClosed, feedPosition);
                                                    }
                                                } else {
                                                    pollOptionsLayout.setVisibility(View.VISIBLE);
                                                    radioGroup.setVisibility(View.GONE);
                                                    populateOptions(feed, pollOptionsLayout, isPollClosed, feedPosition);
                                                }
                                            }
                                        } else if (feed.getFeedType().equalsIgnoreCase("INTRO")) {
                                            photoLayout.setVisibility(View.GONE);
                                            videoLayout.setVisibility(View.GONE);
                                            introLayout.setVisibility(View.VISIBLE);
                                            linkCardLayout.setVisibility(View.GONE);
                                            pollLayout.setVisibility(View.GONE);
                                            captionText.setVisibility(View.VISIBLE);

                                            List<LikedBy> likedByList = new ArrayList<>();

                                            // For intro posts, isLiked "YES" means the current
                                            // user has already shown interest. The button is then
                                            // greyed with the "interested" label. Otherwise it is
                                            // tinted with the theme colour and invites the user to
                                            // show interest. The cast requires the button
                                            // background to be a GradientDrawable.
                                            if ((feed.getIsLiked() != null) && feed.getIsLiked().equalsIgnoreCase("YES")) {
                                                GradientDrawable gradientDrawable = (GradientDrawable) interestedButton.getBackground();
                                                gradientDrawable.setColor(context.getResources().getColor(R.color.disabled_button_color));
                                                interestedButton.setText(getResources().getString(R.string.interested));
                                            } else {
                                                GradientDrawable gradientDrawable = (GradientDrawable) interestedButton.getBackground();
                                                gradientDrawable.setColor(Color.parseColor(generalHelper.getPreference(Utility.KEY_THEME_COLOR)));
                                                interestedButton.setText(getResources().getString(R.string.i_m_interested));
                                            }

                                            introIcon.setColorFilter(Color.parseColor(generalHelper.getPreference(Utility.KEY_THEME_COLOR)));

                                            // Only LOOK and OFFER set the label and icon. Any
                                            // other intro type leaves what the layout already
                                            // shows.
                                            if ((feed.getIntroType() != null) && feed.getIntroType().equalsIgnoreCase("LOOK")) {
                                                introLabelText.setText(getResources().getString(R.string.looking_for));
                                                introIcon.setImageResource(R.drawable.looking_for_icon);
                                            } else if ((feed.getIntroType() != null) && feed.getIntroType().equalsIgnoreCase("OFFER")) {
                                                introLabelText.setText(getResources().getString(R.string.offering));
                                                introIcon.setImageResource(R.drawable.offering_icon);
                                            }

                                            if (feed.getLocalCreatedAt() != null
                                                    && !feed.getLocalCreatedAt().isEmpty()) {
                                                timeText.setVisibility(View.VISIBLE);
                                                timeText.setText(generalHelper.formatTime(context, Long.valueOf(feed.getLocalCreatedAt())));
                                            } else {
                                                timeText.setVisibility(View.GONE);
                                            }

                                            boolean matchFound = false;
                                            // The post counts as the user's own only when its
                                            // owner id equals the stored user id, ignoring case.
                                            // The owner cannot mark interest in their own intro.
                                            if ((feed.getUserId() != null)
                                                    && (feed.getUserId().getId() != null) && (feed.getUserId().getId().equalsIgnoreCase(generalHelper.getPreference(Utility.KEY_USER_ID)))) {
                                                // Hide the interested button on the user's own post
                                                interestedButton.setVisibility(View.GONE);
                                                matchFound = true;
                                            } else {
                                                interestedButton.setVisibility(View.VISIBLE);
                                            }

                                            // Only the post owner sees who is interested
                                            if (matchFound && (feed.getLikedBy() != null) && (feed.getLikedBy().size() > 0)) {
                                                likedByText.setVisibility(View.VISIBLE);

                                                // With more than two people interested, only the
                                                // first two names are listed, followed by the
                                                // remainder. For example, five people give "A B, C D
                                                // and 3 others are interested". The first name gets
                                                // ", " appended so the second follows it.
                                                if (feed.getLikedBy().size() > 2) {
                                                    likedByList.addAll(feed.getLikedBy());
                                                    String userName = "";
                                                    final SpannableStringBuilder str = new SpannableStringBuilder();
                                                    for (int i = 0; i < 2; i++) {
                                                        if (feed.getLikedBy().get(i) != null) {
                                                            if ((feed.getLikedBy().get(i).getFirstName() != null) && (!feed.getLikedBy().get(i).getFirstName().isEmpty())) {
                                                                userName = feed.getLikedBy().get(i).getFirstName();
                                                            }

                                                            if ((feed.getLikedBy().get(i).getLastName() != null) && (!feed.getLikedBy().get(i).getLastName().isEmpty())) {
                                                                if ((i == 0) && (userName.isEmpty())) {
                                                                    userName = feed.getLikedBy().get(i).getLastName();
                                                                } else {
                                                                    userName = userName + " " + feed.getLikedBy().get(i).getLastName();
                                                                }

                                                            }

                                                            if (i == 0) {
                                                                userName = userName + ", ";
                                                            }

                                                            SpannableString span;
                                                            span = new SpannableString(userName);
                                                            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimaryDark)), 0, span.length(), 0);
                                                            str.append(span);
                                                        }
                                                    }
                                                    SpannableString span;
                                                    if (feed.getLikedBy().size() > 2) {
                                                        span = new SpannableString(" " + getResources().getString(R.string.and) + " ");
                                                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                        str.append(span);

                                                        String countStr = "";
                                                        // The remainder is the total minus the two named
                                                        // people. Three people give "and 1 other is
                                                        // interested", and four or more use the plural
                                                        // forms.
                                                        if ((feed.getLikedBy().size() - 2) == 1) {
                                                            countStr = ((feed.getLikedBy().size() - 2) + " " + getResources().getString(R.string.other) + " ");
                                                        } else {
                                                            countStr = ((feed.getLikedBy().size() - 2) + " " + getResources().getString(R.string.others) + " ");
                                                        }
                                                        span = new SpannableString(countStr);
                                                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimaryDark)), 0, span.length(), 0);
                                                        str.append(span);
                                                        countStr = ((feed.getLikedBy().size() - 2) == 1) ? getResources().getString(R.string.is_interested) : getResources().getString(R.string.are_interested);
                                                        span = new SpannableString(countStr);
                                                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                        str.append(span);
                                                    } else {
                                                        span = new SpannableString(" " + getResources().getString(R.string.are_interested));
                                                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                        str.append(span);
                                                    }

                                                    likedByText.setText(str, TextView.BufferType.SPANNABLE);
                                                    likedByText.setMovementMethod(LinkMovementMethod.getInstance());
                                                    // Tapping the line opens the full list of interested
                                                    // people for this feed id.
                                                    likedByText.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent folDet = new Intent(activity, FeedLikeListActivity.class);
                                                            folDet.putExtra("cameFrom", "feedLikeList");
                                                            folDet.putExtra("feedId", id);
                                                            folDet.putExtra("title", getResources().getString(R.string.interests));
                                                            startActivity(folDet);
                                                        }
                                                    });
                                                } else {
                                                    // With one or two people interested, every name is
                                                    // listed. Two give "A B and C D are interested", one
                                                    // gives "A B is interested".
                                                    String userName = "";
                                                    final SpannableStringBuilder str = new SpannableStringBuilder();
                                                    for (int i = 0; i < feed.getLikedBy().size(); i++) {
                                                        if ((feed.getLikedBy().get(i).getFirstName() != null) && (!feed.getLikedBy().get(i).getFirstName().isEmpty())) {
                                                            userName = feed.getLikedBy().get(i).getFirstName();
                                                        }

                                                        if ((feed.getLikedBy().get(i).getLastName() != null) && (!feed.getLikedBy().get(i).getLastName().isEmpty())) {
                                                            if ((i == 0) && (userName.isEmpty())) {
                                                                userName = feed.getLikedBy().get(i).getLastName();
                                                            } else {
                                                                userName = userName + " " + feed.getLikedBy().get(i).getLastName();
                                                            }
                                                        }

                                                        SpannableString span;
                                                        // Only the first of two names is followed by " and
                                                        // ". The second, or a single name, is appended bare.
                                                        if ((feed.getLikedBy().size() > 1) && (i == 0)) {
                                                            span = new SpannableString(userName);
                                                            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimaryDark)), 0, span.length(), 0);
                                                            str.append(span);

                                                            if (feed.getLikedBy().size() > 1) {
                                                                span = new SpannableString(" " + getResources().getString(R.string.and) + " ");
                                                                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                                str.append(span);
                                                            }
                                                        } else {
                                                            span = new SpannableString(userName);
                                                            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimaryDark)), 0, span.length(), 0);
                                                            str.append(span);
                                                        }
                                                    }

                                                    SpannableString span;
                                                    // The singular verb is used for one person, the
                                                    // plural for two.
                                                    span = new SpannableString(" " + getResources().getString(R.string.is_interested));
                                                    if (feed.getLikedBy().size() > 1) {
                                                        span = new SpannableString(" " + getResources().getString(R.string.are_interested));
                                                    }
                                                    span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textPrimary)), 0, span.length(), 0);
                                                    str.append(span);

                                                    likedByText.setText(str, TextView.BufferType.SPANNABLE);
                                                    likedByText.setMovementMethod(LinkMovementMethod.getInstance());
                                                    likedByText.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent folDet = new Intent(activity, FeedLikeListActivity.class);
                                                            folDet.putExtra("cameFrom", "feedLikeList");
                                                            folDet.putExtra("feedId", id);
                                                            folDet.putExtra("title", getResources().getString(R.string.interests));
                                                            startActivity(folDet);
                                                        }
                                                    });
                                                }
                                            } else {
                                                likedByText.setVisibility(View.GONE);
                                            }
                                        } else if (feed.getFeedType().equalsIgnoreCase("LINKS")) {
                                            if ((feed.getTitle() != null) && (!feed.getTitle().isEmpty())) {
                                                linkTitle = "" + feed.getTitle();
                                                titleText.setText(Html.fromHtml(feed.getTitle()));
                                                titleText.setVisibility(View.VISIBLE);
                                            } else {
                                                linkTitle = "";
                                                titleText.setText("");
                                                titleText.setVisibility(View.GONE);
                                            }
                                            if ((feed.getDescription() != null) && (!feed.getDescription().isEmpty())) {
                                                description = "" + feed.getDescription();
                                                descText.setText(Html.fromHtml(feed.getDescription()));
                                                descText.setVisibility(View.VISIBLE);
                                            } else {
                                                description = "";
                                                descText.setText("");
                                                descText.setVisibility(View.GONE);
                                            }

                                            if ((feed.getUrl() != null) && (!feed.getUrl().isEmpty())) {
                                                linkUrl = "" + feed.getUrl();
                                                urlText.setText(Html.fromHtml(feed.getUrl()));
                                                urlText.setVisibility(View.VISIBLE);
                                            } else {
                                                linkUrl = "";
                                                urlText.setText("");
                                                urlText.setVisibility(View.GONE);
                                            }

                                            // LINKS replaces imageOptions with fresh options: a
                                            // wide placeholder on error and high load priority.
                                            // Later loads that use the field pick these up.
                                            imageOptions = new RequestOptions();
                                            imageOptions.error(R.drawable.section_image_placeholde_wide);
                                            imageOptions.priority(Priority.HIGH);
                                            if ((feed != null) && (feed.getImage() != null)) {
                                                if ((feed.getImage().getWidth() != null) && (!feed.getImage().getWidth().isEmpty())) {
                                                    imageWidth = Integer.valueOf(feed.getImage().getWidth());
                                                }
                                                if ((feed.getImage().getHeight() != null) && (!feed.getImage().getHeight().isEmpty())) {
                                                    imageHeight = Integer.valueOf(feed.getImage().getHeight());
                                                }
                                            }

                                            if ((feed.getImageUrl() != null) && (!feed.getImageUrl().isEmpty())) {
                                                linkImage.setVisibility(View.VISIBLE);
                                                FeedImageLoader feedImageLoader = new FeedImageLoader(linkImage, linkProgressBar);
                                                feedImageLoader.loadImage(feed.getImageUrl(), imageOptions, activity, context);
                                            } else {
                                                linkImage.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }

                                // Show the "less" toggle when the caption runs past five lines
                                captionText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int lineCount = captionText.getLineCount();
                                        if (lineCount > 5) {
                                            titleText2.setText(getResources().getString(R.string.less));
                                            titleText2.setVisibility(View.VISIBLE);
                                        } else {
                                            titleText2.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                captionIntroText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int lineCount = captionIntroText.getLineCount();
                                        if (lineCount > 5) {
                                            captionExpandText.setText(getResources().getString(R.string.less));
                                            captionExpandText.setVisibility(View.VISIBLE);
                                        } else {
                                            captionExpandText.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } else {
                                // A non-200 status shows the not-found state. It hides every feed
                                // type layout, sets isOptionEnabled and rebuilds the menu, then
                                // shows the status code and message in a dialog.
                                postByText.setText(getResources().getString(R.string.post_not_found));
                                isOptionEnabled = true;
                                invalidateOptionsMenu();
                                errorLayout.setVisibility(View.VISIBLE);
                                photoLayout.setVisibility(View.GONE);
                                videoLayout.setVisibility(View.GONE);
                                introLayout.setVisibility(View.GONE);
                                linkCardLayout.setVisibility(View.GONE);
                                pollLayout.setVisibility(View.GONE);
                                captionText.setVisibility(View.GONE);
                                if (commonResponse.getStatus() != null) {
                                    generalHelper.showErrorDialog(activity, context, "" + commonResponse.getStatus(), "" + commonResponse.getMessage());
                                }
                            }
                        } else {
                            // A response with no status gets the same not-found state as a non-200
                            // status.
                            postByText.setText(getResources().getString(R.string.post_not_found));

                            isOptionEnabled = true;
                            invalidateOptionsMenu();
                            errorLayout.setVisibility(View.VISIBLE);
                            photoLayout.setVisibility(View.GONE);
                            videoLayout.setVisibility(View.GONE);
                            introLayout.setVisibility(View.GONE);
                            linkCardLayout.setVisibility(View.GONE);
                            pollLayout.setVisibility(View.GONE);
                            captionText.setVisibility(View.GONE);

                            if (commonResponse.getStatus() != null) {
                                generalHelper.showErrorDialog(activity, context, "" + commonResponse.getStatus(), "" + commonResponse.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onError(String errrorMsg) {
                    // On a request failure the menu is enabled and the not-found text shown. The
                    // type layouts keep their current visibility.
                    isOptionEnabled = true;
                    invalidateOptionsMenu();

                    postByText.setText(getResources().getString(R.string.post_not_found));
                    errorLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // When offline, the menu is rebuilt without setting isOptionEnabled, and the internet
            // error is shown both in the error layout and as a message anchored to the root of the
            // activity's own layout.
            invalidateOptionsMenu();
            errorTV.setText(getResources().getString(R.string.internet_err));
            errorIV.setImageResource(R.drawable.internet);
            postByText.setText("");
            errorLayout.setVisibility(View.VISIBLE);
            ViewGroup contentViewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(contentViewGroup, getResources().getString(R.string.internet_err));
        }
    }
}
