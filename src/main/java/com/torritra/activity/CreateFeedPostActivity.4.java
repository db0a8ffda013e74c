/*
 * Composes a feed post and hands it off as a pending upload when the post button is tapped. Click
 * handling clears link, photo or video attachments, hides the soft keyboard and opens pickers, the
 * camera, an intro dialog or a poll dialog. On post, the mention markers in the text are
 * rewritten, the post type, tag, media path and image size are resolved, and the server-side
 * functionality flags are checked. The result is saved through PostStorage under a time-based id,
 * and the same data is pushed as a "Posting" placeholder to the feed tab that matches feedType,
 * with the all-feed listener as a fallback. The activity then finishes.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.AllFeedFragment;
import com.torritra.fragment.feed.LinksFeedFragment;
import com.torritra.fragment.feed.PhotoEventFeedFragment;
import com.torritra.fragment.feed.SelfieEventFeedFragment;
import com.torritra.fragment.feed.VideoFeedFragment;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.PostStorage;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listeners.FeedActionListener3;
import com.torritra.reponsemodels.FeedMultiImageUploadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, focus, text-change and feed-action callbacks itself, so every listener
 * shares the field state below instead of passing it between objects.
 */
public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher, FeedActionListener3 {
    private TextView linkHostText;
    private FrameLayout photoPreviewLayout;
    /**
     * Set to the current time as a string just before saving, and passed unchanged to both
     * PostStorage and the feed listener so the stored post and its placeholder share one key.
     */
    String pendingPostId;
    ApiClient2 apiClient;
    private Context context;
    Activity activity;
    private ImageView attachmentIcon;
    private ImageView playIcon;
    private FrameLayout imagePreviewLayout;
    private Animation focusAnimation;
    private File photoFile;
    private CircularImageView profileImageView;
    private PostStorage feedPostSubmitter;
    private TextView titleText;
    private Button postButton;
    GeneralHelper generalHelper;
    TextView counterText;
    private HashTagAutoCompleteTextView postEditText;
    private FrameLayout linkPreviewLayout;
    private TextView linkTitleText, linkDescriptionText;
    /**
     * Guards against posting twice: it is set before the post is built, and reset to false only
     * when a functionality flag blocks the post or an attachment is closed, so the user can try
     * again.
     */
    private boolean isClicked = false;
    /**
     * Post kind that drives every branch in the post handler; the code compares it with
     * DISCUSSION, PHOTO, SELFIE, VIDEO and LINKS, and every close button puts it back to
     * DISCUSSION.
     */
    private String
            gPostType = "DISCUSSION",
            gLinkImageUrl = "",
            gMediaSource = "", gVideoId = "";
    /**
     * Image-count tag recomputed on each post tap: SINGLE, MULTIPLE or empty, and always SINGLE
     * for a selfie.
     */
    private String currentTag = "";
    /**
     * Name of the feed tab this post belongs to; it is compared with gPostType for the built-in
     * tabs and, ignoring case, with custom tab names.
     */
    private String feedType = "", strBaseLink = "";
    private boolean isLinkAvailable = false,
            isVideoPlayerEnabled = false, isCommentsEnabled = false, isPhotoEnabled = false;
    boolean isAttachmentAvailable = false;
    private String strMediaType = "";
    String strTag = "", strCloseTime = "";
    /**
     * File paths that the post handler deletes from disk when a post is attempted while online.
     */
    private List<String> newfiles = new ArrayList<>();
    private ArrayList<String> hashTags1 = new ArrayList<>();
    /**
     * mentionIds, mentionKeys and mentionNames are parallel lists read by the same index i, so
     * they must stay the same length and order; taggedUserIds gathers the ids that actually appear
     * in the sent text, with no duplicates.
     */
    private ArrayList<String> mentionIds = new ArrayList<>();
    private ArrayList<String> taggedUserIds = new ArrayList<>();
    private ArrayList<String> mentionKeys = new ArrayList<>();
    private ArrayList<String> mentionNames = new ArrayList<>();
    /**
     * One entry per chosen image; the post handler reads its size for the tag, every entry's file
     * name for the path, and the first entry's height and width.
     */
    private List<FeedMultiImageUploadProgress> imageUploadProgressList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Removes a link preview: it hides both preview layouts, clears the link texts and
            // base link, and resets isClicked.
            case R.id.ivCloseLink:
                gPostType = "DISCUSSION";
                imagePreviewLayout.setVisibility(View.GONE);
                linkPreviewLayout.setVisibility(View.GONE);
                isLinkAvailable = false;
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
            // Removes a photo: it clears the preview icon and drops photoFile, so a later post
            // falls back to an empty file path unless image upload entries supply one.
            case R.id.ivClosePhoto:
                gPostType = "DISCUSSION";
                attachmentIcon.setImageResource(0);
                imagePreviewLayout.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                photoFile = null;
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
            // Removes the video attachment shown in photoPreviewLayout and resets the same link
            // state as the link close button.
            case R.id.ivCloseYoutube:
                gPostType = "DISCUSSION";
                photoPreviewLayout.setVisibility(View.GONE);
                isLinkAvailable = false;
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
                        String s = "@{" + replace + ":id:" + mentionIds.get(i) + "}";
                        message = message.replaceAll(mentionKeys.get(i), s);
                        if (!taggedUserIds.contains(mentionIds.get(i)))
                            taggedUserIds.add(mentionIds.get(i));
                    }
                }
                // Worked case: a PHOTO post with three upload entries gets MULTIPLE and one entry
                // gets SINGLE. Any other type, or an empty list, gets an empty tag before the
                // selfie override below.
                if (gPostType.equals("PHOTO")) {
                    if (imageUploadProgressList != null && imageUploadProgressList.size() > 0) {
                        if (imageUploadProgressList.size() == 1) {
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

                if (gPostType.equals("SELFIE")) {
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
                    isVideoPlayerEnabled = true;
                else
                    isVideoPlayerEnabled = false;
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
                        if (photoFile != null && photoFile.getPath() != null && !photoFile.getPath().isEmpty()) {
                            strFilePath = photoFile.getPath();
                        }
                        String ht = "", strTitle = "", strDescription = "";
                        // A LINKS post takes its host, title and description from the preview
                        // texts and its file path from gLinkImageUrl. If all four are empty the
                        // post is downgraded to DISCUSSION, which changes the flag check and
                        // routing below, while currentTag was already set earlier.
                        if (gPostType.equals("LINKS")) {
                            ht = linkHostText.getText().toString().trim();
                            strTitle = linkTitleText.getText().toString().trim();
                            strDescription = linkDescriptionText.getText().toString().trim();
                            strFilePath = gLinkImageUrl;
                            if (ht.isEmpty() && strDescription.isEmpty() && strTitle.isEmpty() && strFilePath.isEmpty()) {
                                gPostType = "DISCUSSION";
                            }
                        }
                        // A non-native video uses a thumbnail address built from gVideoId on the
                        // YouTube image host as its file path; a native video keeps its id as the
                        // path in the native branch below.
                        if (gPostType.equals("VIDEO")) {
                            if (gMediaSource != null && !(gMediaSource.equalsIgnoreCase("native"))) {
                                strFilePath = "https://img.youtube.com/vi/" + gVideoId + "/0.jpg";
                            }
                        }
                        // For several images the file names are joined with commas and no spaces,
                        // for example "a.jpg,b.jpg,c.jpg". A selfie with an empty list keeps
                        // whatever photoFile gave.
                        if (gPostType.equals("PHOTO") || gPostType.equals("SELFIE")) {
                            if (imageUploadProgressList != null && imageUploadProgressList.size() > 0) {
                                if (currentTag.equalsIgnoreCase("SINGLE")) {
                                    strFilePath = imageUploadProgressList.get(0).getFileName();
                                } else {
                                    for (int index = 0; index < imageUploadProgressList.size(); index++) {
                                        if (index == 0) {
                                            strFilePath = imageUploadProgressList.get(index).getFileName();
                                        } else {
                                            strFilePath += "," + imageUploadProgressList.get(index).getFileName();
                                        }

                                    }
                                }

                            }
                        }
                        // Height and width come only from the first image and only for PHOTO
                        // posts; for every other type they stay empty strings.
                        String strHeight = "", strWidth = "";
                        if (gPostType.equals("PHOTO")) {
                            if (imageUploadProgressList != null && imageUploadProgressList.size() > 0) {
                                strHeight = imageUploadProgressList.get(0).getHeight();
                                strWidth = imageUploadProgressList.get(0).getWidth();
                            }
                        }


                        // Non-native media goes through the functionality checks first: a disabled
                        // video, text or link, or photo feature resets isClicked, shows the
                        // matching error toast and keeps the screen open for editing.
                        if (gMediaSource != null && !(gMediaSource.equalsIgnoreCase("native"))) {
                            if (gPostType.equalsIgnoreCase("VIDEO") && !isVideoPlayerEnabled) {
                                isClicked = false;
                                generalHelper.showToast(null, getResources().getString(R.string.video_upload_err_msg));
                            } else if ((gPostType.equalsIgnoreCase("LINKS") || gPostType.equalsIgnoreCase("DISCUSSION")) && !isCommentsEnabled) {
                                isClicked = false;
                                generalHelper.showToast(null, getResources().getString(R.string.text_upload_err_msg));
                            } else if ((gPostType.equalsIgnoreCase("PHOTO") || gPostType.equalsIgnoreCase("SELFIE")) && !isPhotoEnabled) {
                                isClicked = false;
                                generalHelper.showToast(null, getResources().getString(R.string.photo_upload_err_msg));
                            } else {
                                String strVideo = gVideoId;
                                pendingPostId = "" + generalHelper.getCurrentTime();
                                String strChatGroupId = generalHelper.getPref(Utility.KEY_CHAT_GROUP_ID);
                                // The storage record gets the HTML-stripped text and every
                                // resolved field, plus the status "Posting"; the trailing empty
                                // strings, false, -1, -1 are fixed placeholders, and the chat
                                // group id comes from preferences.
                                feedPostSubmitter.savePendingPost(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, strVideo, gMediaSource, currentTag, gPostType, "Posting", "", "", "", "", "", "", false, -1, -1, strChatGroupId);
                                boolean bAdded = false;
                                // A placeholder goes directly to a built-in tab only when the post
                                // type equals the current feedType and that fragment's static
                                // listener exists; otherwise it falls through to the custom tab
                                // search.
                                if (gPostType.equals("PHOTO") && feedType.equals("PHOTO")) {
                                    if (PhotoEventFeedFragment.feedUpdateListener != null) {
                                        PhotoEventFeedFragment.feedUpdateListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, "", "", "", "", "", currentTag, gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                    }
                                } else if (gPostType.equals("SELFIE") && feedType.equals("SELFIE")) {
                                    if (SelfieEventFeedFragment.feedPostListener != null) {
                                        // The selfie placeholder is always tagged SINGLE, whatever
                                        // currentTag holds.
                                        SelfieEventFeedFragment.feedPostListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, "", "", "", "", "", "SINGLE", gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                    }
                                } else if (gPostType.equals("VIDEO") && feedType.equals("VIDEO")) {
                                    if (VideoFeedFragment.feedListListener != null) {
                                        VideoFeedFragment.feedListListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, "", "", "", strVideo, gMediaSource, "", gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                    }
                                } else if (gPostType.equals("LINKS") && feedType.equals("LINKS")) {
                                    if (LinksFeedFragment.feedPostListener != null) {
                                        LinksFeedFragment.feedPostListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, "", "", "", gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                    }
                                } else {
                                    // Custom tabs are searched in order, and the first one that
                                    // has a listener, a name matching feedType ignoring case and a
                                    // non-empty allowedPostType accepts the post when that value
                                    // is ADMIN, equals gPostType, or when its non-blank feedValue
                                    // appears in the trimmed text. Example: allowedPostType PHOTO
                                    // accepts a PHOTO post even if feedValue is absent.
                                    if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                                        for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                                            if (TabPagerFragment.customFeeds.get(i).notifyListener != null && TabPagerFragment.customFeeds.get(i).tabName.equalsIgnoreCase(feedType)) {
                                                if (TabPagerFragment.customFeeds.get(i).allowedPostType != null && !TabPagerFragment.customFeeds.get(i).allowedPostType.isEmpty()) {
                                                    if (TabPagerFragment.customFeeds.get(i).allowedPostType.equals("ADMIN") || (!this.gPostType.isEmpty() && TabPagerFragment.customFeeds.get(i).allowedPostType.equals(this.gPostType)) || (TabPagerFragment.customFeeds.get(i).feedValue != null && !TabPagerFragment.customFeeds.get(i).feedValue.trim().isEmpty() && message != null && !message.trim().isEmpty() && (message.trim().contains(TabPagerFragment.customFeeds.get(i).feedValue)))) {
                                                        TabPagerFragment.customFeeds.get(i).addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, strVideo, gMediaSource, currentTag, gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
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
                                            if (AllFeedFragment.allFeedListener != null) {
                                                AllFeedFragment.allFeedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, strVideo, gMediaSource, currentTag, gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                            }
                                        }
                                    } else {
                                        if (AllFeedFragment.allFeedListener != null) {
                                            AllFeedFragment.allFeedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strFilePath, strHeight, strWidth, ht, strTitle, strDescription, strVideo, gMediaSource, currentTag, gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                        }
                                    }
                                }
                                // The activity closes once the post is saved, whether or not any
                                // listener received a placeholder.
                                CreateFeedPostActivity.this.finish();
                            }
                        } else if (gMediaSource != null && gMediaSource.equalsIgnoreCase("native")) {
                            String strVideo = gVideoId;
                            pendingPostId = "" + generalHelper.getCurrentTime();
                            String strChatGroupId = generalHelper.getPref(Utility.KEY_CHAT_GROUP_ID);
                            // The native record carries only text, the video id, media source and
                            // post type; height, width and tag are stored empty.
                            feedPostSubmitter.savePendingPost(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, "", "", "", "", "", "", gMediaSource, "", gPostType, "Posting", "", "", "", "", "", "", false, -1, -1, strChatGroupId);
                            // A native video goes to the video tab only when feedType is VIDEO
                            // too; otherwise it follows the same custom tab search and all-feed
                            // fallback as above.
                            if (gPostType.equals("VIDEO") && feedType.equals("VIDEO")) {
                                if (VideoFeedFragment.feedListListener != null) {
                                    VideoFeedFragment.feedListListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, strHeight, strWidth, "", "", "", "", gMediaSource, "", gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                }
                            } else {
                                boolean bAdded = false;
                                if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                                    for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                                        if (TabPagerFragment.customFeeds.get(i).notifyListener != null && TabPagerFragment.customFeeds.get(i).tabName.equalsIgnoreCase(feedType)) {
                                            if (TabPagerFragment.customFeeds.get(i).allowedPostType != null && !TabPagerFragment.customFeeds.get(i).allowedPostType.isEmpty()) {
                                                if (TabPagerFragment.customFeeds.get(i).allowedPostType.equals("ADMIN") || (!this.gPostType.isEmpty() && TabPagerFragment.customFeeds.get(i).allowedPostType.equals(this.gPostType)) || (TabPagerFragment.customFeeds.get(i).feedValue != null && !TabPagerFragment.customFeeds.get(i).feedValue.trim().isEmpty() && message != null && !message.trim().isEmpty() && (message.trim().contains(TabPagerFragment.customFeeds.get(i).feedValue)))) {
                                                    TabPagerFragment.customFeeds.get(i).addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, strHeight, strWidth, ht, strTitle, strDescription, "", gMediaSource, currentTag, gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                                    bAdded = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (!bAdded) {
                                        if (AllFeedFragment.allFeedListener != null) {
                                            AllFeedFragment.allFeedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, strHeight, strWidth, ht, strTitle, strDescription, "", gMediaSource, currentTag, gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
                                        }
                                    }
                                } else {
                                    if (AllFeedFragment.allFeedListener != null) {
                                        AllFeedFragment.allFeedListener.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(message.trim()), strVideo, strHeight, strWidth, ht, strTitle, strDescription, "", gMediaSource, currentTag, gPostType, "Posting", "", "", "", "", "", "", taggedUserIds);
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
                    strMediaType = "picture";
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
                        strMediaType = "video";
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
                    strMediaType = "video";
                    showMediaSelectionSheet();
                } else {
                    generalHelper.showToast(null, getResources().getString(R.string.video_upload_inprogress));
                }
                break;
            case R.id.linearPhoto:
                strMediaType = "picture";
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

}
