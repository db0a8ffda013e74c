/*
 * Backs the event feed list. It inflates one of eight row layouts per view type, fills the author
 * header of a post, and opens the like list, post detail and attendee profile screens with extras
 * taken from a Feed. The feeds list is the shared data: removeLoadingItem trims its trailing
 * entry, and refreshFeedItem schedules a redraw and passes the same list to static listeners on
 * the other feed fragments, chosen by feedType. When Japanese is selected, openFeedPostInfo and
 * bindFeedUserHeader switch the process-wide default locale to English around the relative-time
 * formatting and switch it back right after.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.FeedLikeListActivity;
import com.torritra.activity.FeedPostInfoActivity;
import com.torritra.api.ApiClient;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.AllFeedFragment;
import com.torritra.fragment.feed.DiscussionFeedFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.fragment.feed.IntroFeedFragment;
import com.torritra.fragment.feed.LinksFeedFragment;
import com.torritra.fragment.feed.PhotoEventFeedFragment;
import com.torritra.fragment.feed.SelfieEventFeedFragment;
import com.torritra.fragment.feed.VideoFeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.listeners.FeedsLoadListener;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.LikedBy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every view type uses the same PollViewHolder class, and the type code passed to its constructor
 * is what tells a heading row from a poll, link, loader or other row.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder> implements View.OnFocusChangeListener {
    View interestView;
    View linkView;
    View descriptionText;
    View feedUploadingView;
    View option4InactiveView;
    View optionViewTwo;
    View optionViewThree;
    View dividerView;
    View separatorView;
    View overlayView;
    AppCompatCheckBox checkBox;
    EditText captionEditText;
    EditText inputSix;
    EditText inputThree;
    EditText answerInput;
    EditText commentEditText;
    RelativeLayout containerLayout;
    /**
     * Reset to false by removeLoadingItem; it is public, so code outside the adapter can read or
     * set it.
     */
    public boolean isLoaderVisible = false;
    String closeTime;
    boolean isRefreshing;
    /**
     * Names the feed screen this adapter serves, such as PHOTO or VIDEO. refreshFeedItem matches
     * it against fixed names and custom tab names, and openFeedPostInfo forwards it as
     * cameFromScreen. It must be non-null before refreshFeedItem runs, since equals is called on
     * it.
     */
    private String feedType;
    /**
     * Upper bound of the row range that refreshFeedItem re-notifies. Each refresh lowers it by one
     * until it reaches 1 or less, at which point it is reset to 0 and the whole list is redrawn.
     */
    private int lastAnimatedPosition;
    /**
     * When true, openFeedPostInfo still builds the detail intent but never starts the activity.
     */
    private boolean hideFooter;
    private String searchQuery;
    /**
     * Backing rows for the adapter. removeLoadingItem edits this list in place, and
     * refreshFeedItem hands this same list object to the other feed screens' listeners.
     */
    public List<Feed> feeds;
    private Activity activity;
    Context context;
    public GeneralHelper generalHelper;

    @NonNull
    @Override
    public PollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PollViewHolder vh = null;
        View inflatedView = null;
        // Codes 0 to 4 and 7 inflate a content row with no parent, so the layout's root parameters
        // are not resolved against the RecyclerView. Codes 5 and 6 inflate against the parent
        // without attaching. Any code outside 0 to 7 leaves vh null, and that null is returned.
        switch (viewType) {
            case 0:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_event_feed_heading, null);
                vh = new PollViewHolder(inflatedView, 0);
                break;
            case 1:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_event_feed_poll, null);
                vh = new PollViewHolder(inflatedView, 1);
                break;
            case 2:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_even_feed_text_image_video, null);
                vh = new PollViewHolder(inflatedView, 2);
                break;
            case 3:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_event_feed_interest_lookingfor, null);
                vh = new PollViewHolder(inflatedView, 3);
                break;
            case 4:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_event_feed_link, null);
                vh = new PollViewHolder(inflatedView, 4);
                break;
            case 5:
                // Uses the adapter's context field rather than the parent's context, so that field
                // must be set before a loader or unknown row is created.
                inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                vh = new PollViewHolder(inflatedView, 5);
                break;
            case 6:
                inflatedView = LayoutInflater.from(context).inflate(R.layout.unknown_item, parent, false);
                vh = new PollViewHolder(inflatedView, 6);
                break;

            case 7:
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_even_feed_text_video, null);
                vh = new PollViewHolder(inflatedView, 7);
                break;
        }
        return vh;
    }


    /**
     * Does nothing unless both the feed and its id are present; the id travels as feedId, and
     * cameFrom marks the like-list mode.
     */
    public void openFeedLikeList(Feed feedData) {
        if (feedData != null && feedData.getId() != null) {

            Intent feedLikeListIntent = new Intent(activity, FeedLikeListActivity.class);
            feedLikeListIntent.putExtra("cameFrom", "feedLikeList");
            feedLikeListIntent.putExtra("feedId", feedData.getId());
            feedLikeListIntent.putExtra("title", context.getResources().getString(R.string.interests));
            feedLikeListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(feedLikeListIntent);
        }
    }

    /**
     * Builds the post detail intent from the feed's author and counters, preferring values on
     * feedData over the matching arguments: the caption and commentCount passed in are used only
     * when the feed lacks them. Nothing happens when feedData or its author is null.
     */
    public void openFeedPostInfo(Feed feedData, int position, final String postedBY, final String postType, String caption, final String isLike, String commentCount,
                                 String videoSize, final String imagePath, final int width, final int height, final String videoType, final String videoUrl, final String introType,
                                 boolean isOwnPost, ArrayList<LikedBy> likedByArrayList, String url, String title, String desc) {
        if (feedData != null && feedData.getUserId() != null) {
            String first_name = "";
            String name = "";
            String organization = "";
            String profileImg = "";
            String post_time = "";
            String feedId = "";
            String target_id = "";
            String is_pinned;


            // Full name example: first Ann and last Lee give "Ann Lee". A missing first name with
            // last Lee gives " Lee", leading space included, while first_name stays empty.
            if (feedData.getUserId().getFirstName() != null && !feedData.getUserId().getFirstName().isEmpty()) {
                name = feedData.getUserId().getFirstName();
                first_name = feedData.getUserId().getFirstName();
            }
            if (feedData.getUserId().getLastName() != null && !feedData.getUserId().getLastName().isEmpty()) {
                name = name + " " + feedData.getUserId().getLastName();
            }


            if (feedData.getUserId().getOrganisationName() != null && !feedData.getUserId().getOrganisationName().isEmpty()) {
                organization = feedData.getUserId().getOrganisationName();
            }
            if (feedData.getUserId().getProfilePictures() != null &&
                    feedData.getUserId().getProfilePictures().getThumb() != null &&
                    !feedData.getUserId().getProfilePictures().getThumb().isEmpty()) {
                profileImg = feedData.getUserId().getProfilePictures().getThumb();

            }


            // The relative post time is formatted with the English locale while Japanese is selected
            if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
            }

            // localCreatedAt must be a numeric string, since Long.parseLong throws
            // NumberFormatException otherwise; an absent or empty value is sent as "1s".
            if (feedData.getLocalCreatedAt() != null && !feedData.getLocalCreatedAt().isEmpty()) {
                post_time = generalHelper.getTimeAgo(context, Long.parseLong(feedData.getLocalCreatedAt()));
            } else {
                post_time = "1s";
            }


            // Restores the Japanese default only after getTimeAgo has run. Locale.setDefault is
            // JVM-wide, so anything formatted between the two blocks would also use English.
            if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale locale = new Locale(generalHelper.getPref("selected_language_code"));
                Locale.setDefault(locale);
            }


            // target_id stays empty when the author id is missing or empty, and is forwarded in
            // that form.
            if (feedData.getUserId().getId() != null && !feedData.getUserId().getId().equals("")) {
                target_id = feedData.getUserId().getId();
            }
            if (feedData.getId() != null && !feedData.getId().isEmpty()) {
                feedId = feedData.getId();
            }

            // trim never returns null, so this only requires info to be present. For example, info
            // "  Hello " replaces the caption argument with "Hello".
            if (feedData != null && feedData.getInfo() != null && feedData.getInfo().trim() != null) {
                caption = feedData.getInfo().trim();
            }
            // Pinned arrives as "1" or any case of "yes", and both become YES; null or any other
            // value becomes NO.
            if (feedData.getIsPinned() != null && (feedData.getIsPinned().equals("1") || feedData.getIsPinned().equalsIgnoreCase("YES"))) {
                is_pinned = "YES";
            } else {
                is_pinned = "NO";
            }
            Intent feedPostIntent = new Intent(context, FeedPostInfoActivity.class);
            // postedBY and postType are forwarded unchanged, while image_sub_type is added only
            // when the feed has a non-empty one.
            feedPostIntent.putExtra("postedby", postedBY).putExtra("feedId", feedId).putExtra("name", name)
                    .putExtra("first_name", first_name).putExtra("profileimg", profileImg)
                    .putExtra("posttype", postType);
            if (feedData != null) {
                if (feedData.getImageSubType() != null && !feedData.getImageSubType().isEmpty()) {
                    feedPostIntent.putExtra("image_sub_type", feedData.getImageSubType());
                }
            }
            feedPostIntent.putExtra("organization", organization).putExtra("posttime", post_time)
                    .putExtra("image", imagePath).putExtra("caption", caption).putExtra("is_like", isLike);


            // Falls back to the commentCount argument only when the feed's own count is null or
            // empty.
            if (feedData.getCommentCount() != null && !feedData.getCommentCount().isEmpty()) {
                feedPostIntent.putExtra("comment_count", feedData.getCommentCount());
            } else {
                feedPostIntent.putExtra("comment_count", commentCount);
            }
            if (feedData.getLikes() != null && !feedData.getLikes().isEmpty()) {
                feedPostIntent.putExtra("like_count", (feedData.getLikes()));
            } else {
                feedPostIntent.putExtra("like_count", feedData.getLikes());
            }

            feedPostIntent.putExtra("width", width)
                    .putExtra("height", height)
                    .putExtra("position", position)
                    .putExtra("videotype", videoType)
                    .putExtra("videourl", videoUrl)
                    .putExtra("introtype", introType)
                    .putExtra("isownpost", isOwnPost)
                    .putExtra("url", url)
                    .putExtra("desc", desc)
                    .putExtra("title", title)
                    .putExtra("feedData", feedData)
                    .putExtra("target_id", target_id)
                    .putExtra("isPinned", is_pinned)
                    .putExtra("cameFromScreen", feedType);

            feedPostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // All extras are assembled first, but the screen opens only while the footer is not
            // hidden.
            if (!hideFooter) {
                context.startActivity(feedPostIntent);
            }

        }


    }


    /**
     * The flag is cleared even when the list is null or empty. Otherwise the last entry is removed
     * only when it is not null, and the removal is announced at that same index so the
     * RecyclerView animates it out.
     */
    public void removeLoadingItem() {
        isLoaderVisible = false;
        if (feeds != null && feeds.size() > 0) {
            int lastIndex = feeds.size() - 1;
            if (feeds.get(lastIndex) != null) {
                feeds.remove(lastIndex);
                notifyItemRemoved(lastIndex);
            }
        }
    }

    /**
     * Shows the error dialog, schedules a redraw, then passes the feeds list to every matching
     * listener. The Handler post runs later on the calling thread's looper, so the listeners below
     * receive lastAnimatedPosition before the runnable lowers it.
     */
    public void refreshFeedItem(final int position, String title, String message) {
        generalHelper.showErrorDialog(activity, context, title, message);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // notifyItemRangeChanged takes a start and a count. With lastAnimatedPosition 5,
                // the five rows from position 1 through 5 are rebound, row 0 is left alone, and
                // the value drops to 4. At 1 or below, the value is reset to 0 and every row is
                // rebound.
                if (lastAnimatedPosition > 1) {
                    notifyItemRangeChanged(1, lastAnimatedPosition);
                    lastAnimatedPosition = (lastAnimatedPosition - 1);
                } else {
                    lastAnimatedPosition = 0;
                    notifyDataSetChanged();
                }
            }
        });
        // Propagate the updated feed list to every feed screen that is currently listening
        FeedsLoadListener instance = AllFeedFragment.feedsLoadListener;
        if (instance != null) {
            instance.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
        }
        // Custom tabs are matched by exact tab name against feedType. Every matching entry that
        // has a listener is notified, so duplicate tab names are all updated.
        if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
            for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                if (TabPagerFragment.customFeeds.get(i).tabName != null && feedType.equals(TabPagerFragment.customFeeds.get(i).tabName)) {
                    if (TabPagerFragment.customFeeds.get(i).refreshListener != null) {
                        TabPagerFragment.customFeeds.get(i).refreshListener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
                    }
                }
            }
        }

        // Each fixed feed name maps to one fragment's static listener, and a null listener is
        // skipped. The AllFeedFragment listener above is notified whatever the feedType.
        if (feedType.equals("PHOTO")) {
            FeedsLoadListener listener = PhotoEventFeedFragment.feedsLoadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }

        if (feedType.equals("VIDEO")) {
            FeedsLoadListener listener = VideoFeedFragment.uploadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }

        if (feedType.equals("POLLS")) {
            FeedsLoadListener listener = FeedFragment.feedsLoadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }


        if (feedType.equals("INTRO")) {
            FeedsLoadListener listener = IntroFeedFragment.feedsLoadInstance;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }

        if (feedType.equals("LINKS")) {
            FeedsLoadListener listener = LinksFeedFragment.feedsLoadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }

        if (feedType.equals("DISCUSSION")) {
            FeedsLoadListener listener = DiscussionFeedFragment.feedsLoadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }
        if (feedType.equals("SELFIE")) {
            FeedsLoadListener listener = SelfieEventFeedFragment.feedUploadListener;
            if (listener != null) {
                listener.onFeedsUpdated(lastAnimatedPosition, "YES", feeds);
            }
        }
    }


    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }


    /**
     * Fills the author header of a row and wires its avatar to the profile screen. Nothing is
     * touched when the feed or its author is null, so a recycled holder keeps its previous header
     * in that case.
     */
    public void bindFeedUserHeader(final Feed feedData, PollViewHolder holder) {
        if (feedData != null && feedData.getUserId() != null) {
            String profileImgFallback = "";
            String name = "";

            if (feedData.getUserId().getFirstName() != null && !feedData.getUserId().getFirstName().isEmpty()) {
                name = feedData.getUserId().getFirstName();
            }
            if (feedData.getUserId().getLastName() != null && !feedData.getUserId().getLastName().isEmpty()) {
                name = name + " " + feedData.getUserId().getLastName();
            }

            // Both branches set visibility so a recycled holder never keeps the previous row's
            // state. INVISIBLE keeps the name's space in the layout, while an absent organisation
            // uses GONE and collapses.
            if (!name.isEmpty()) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(Html.fromHtml(name));
            } else {
                holder.nameText.setVisibility(View.INVISIBLE);
            }

            if (feedData.getUserId().getOrganisationName() != null && !feedData.getUserId().getOrganisationName().isEmpty()) {
                holder.organisationText.setText(Html.fromHtml(feedData.getUserId().getOrganisationName()));
                holder.organisationText.setVisibility(View.VISIBLE);
            } else {
                holder.organisationText.setText("");
                holder.organisationText.setVisibility(View.GONE);
            }

            holder.profileImage.setBorderColor(context.getResources().getColor(R.color.speaker_agenda_border_color));
            holder.profileImage.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));

            // Placeholder avatar built from the first letter of the name, or a generic one
            String placeholderUrl;
            // Initial avatar example: the name "ann lee" trims to start with a, which passes
            // isAlphabet and is uppercased to A. A name starting with a digit, or an empty name,
            // takes the generic avatar.
            if (!name.trim().equals("") && GeneralHelper.isAlphabet("" + name.trim().charAt(0))) {
                placeholderUrl = GeneralHelper.getInitialAvatarUrl(ApiClient.baseUrl, ("" + name.trim().charAt(0)).toUpperCase(), true);
            } else {
                placeholderUrl = GeneralHelper.getInitialAvatarUrl(ApiClient.baseUrl, "", false);
            }

            RequestBuilder<Bitmap> requestBuilder;
            // With a thumbnail, the placeholder request is passed as Glide's thumbnail, so it can
            // show until the full thumb image arrives. Without one, only the placeholder is
            // loaded.
            if (feedData.getUserId().getProfilePictures() != null &&
                    feedData.getUserId().getProfilePictures().getThumb() != null &&
                    !feedData.getUserId().getProfilePictures().getThumb().isEmpty()) {
                requestBuilder = Glide.with(context).asBitmap()
                        .load(ApiClient.baseUrl + "profile/thumb/" + feedData.getUserId().getProfilePictures().getThumb())
                        .thumbnail(Glide.with(context).asBitmap().load(placeholderUrl));
            } else {
                requestBuilder = Glide.with(context).asBitmap().load(placeholderUrl);
            }
            requestBuilder.into(holder.profileImage);

            // The relative post time is formatted with the English locale while Japanese is selected
            if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
            }

            if (feedData.getLocalCreatedAt() != null && !feedData.getLocalCreatedAt().isEmpty()) {
                holder.postTimeText.setVisibility(View.VISIBLE);
                holder.postTimeText.setText(generalHelper.getTimeAgo(context, Long.parseLong(feedData.getLocalCreatedAt())));
            } else {
                // The fallback text is set but the view is hidden, so no time shows for posts
                // without a creation time.
                holder.postTimeText.setText("1s");
                holder.postTimeText.setVisibility(View.GONE);
            }

            if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale locale = new Locale(generalHelper.getPref("selected_language_code"));
                Locale.setDefault(locale);
            }

            // The profile screen gets the original-size picture URL, or an empty string when there
            // is none.
            String profileImg;
            if (feedData.getUserId().getProfilePictures() != null &&
                    feedData.getUserId().getProfilePictures().getOrignal() != null &&
                    !feedData.getUserId().getProfilePictures().getOrignal().equalsIgnoreCase("")) {
                profileImg = ApiClient.baseUrl + "profile/orignal/" + feedData.getUserId().getProfilePictures().getOrignal();
            } else {
                profileImg = profileImgFallback;
            }

            final String finalName = name;
            final String finalProfileImg = profileImg;
            // Name and picture are captured now, but organisation and target id are read from
            // feedData when the click happens. Because of the string concatenation, a null
            // organisation is sent as the text "null".
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent profileIntent = new Intent(context, AttendeeProfileActivity.class);
                    profileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    profileIntent.putExtra("cameFrom", "AllEventFeedAdapter");
                    profileIntent.putExtra("name", finalName);
                    profileIntent.putExtra("organisation", "" + feedData.getUserId().getOrganisationName());
                    profileIntent.putExtra("profileImg", finalProfileImg);
                    profileIntent.putExtra("targetId", feedData.getUserId().getId());
                    context.startActivity(profileIntent);
                }
            });
        }
    }
}
