/*
 * Shows the signed-in user's intro feed as a paged list and keeps it in step with uploads, likes,
 * comments, deletes and pins reported through the four listener interfaces it implements. The view
 * is built in onCreateView and initViews, the first page is requested on the first onResume, and
 * loadFeeds fetches pages from the paginate_feed call. Each page is appended to one feeds list
 * that the FeedAdapter also renders. That list always starts with a HEADER item, so every
 * emptiness check treats a size of one as empty. Paging state (currentPage, totalPages, loading,
 * allPagesLoaded) is shared by the scroll listener, the swipe-refresh handler and the response
 * callback, and each page-0 response also rewrites the stored feature flags that decide which
 * post-creation icons show.
 */
package com.torritra.fragment.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torritra.activity.CreateFeedPostActivity;
import com.torritra.adapter.FeedAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedActionListener2;
import com.torritra.interfaces.FeedPostListener;
import com.torritra.interfaces.FeedsLoadListener;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.PostStorage;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.CommunityFunctionality;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the four listener interfaces and registers itself as each of their static instances,
 * so feed changes reported through those instances are applied to this fragment's list.
 */
public class IntroFeedFragment extends Fragment implements FeedActionListener, FeedPostListener, FeedActionListener2,
        FeedsLoadListener {
    private RecyclerView feedList;
    /**
     * loadThreshold is how many items from the end the last visible row may be before the next
     * page is requested; totalItemCount caches the adapter count read on each scroll-state change.
     */
    private int loadThreshold = 5, totalItemCount;
    private CardView createPostCard;
    private CircularImageView profileImage;
    private ImageView imageUploadIcon, videoUploadIcon, introduceIcon, createPollIcon;
    private GeneralHelper helper;
    private Context context;
    private Activity activity;
    private TextView tellUsText;
    /**
     * These four static fields point at the instance whose view was created most recently until
     * that instance is destroyed, and each onCreateView overwrites them.
     */
    public static FeedPostListener feedEventInstance;
    public static FeedActionListener2 feedUpdateInstance;
    public static FeedActionListener feedUpdateListenerInstance;
    public static FeedsLoadListener feedsLoadInstance;
    private LinearLayout imageBackground, createPostLayout, noDataLayout, noSearchResultLayout;
    private RelativeLayout feedRoot, createPostMainLayout;
    private FeedAdapter feedAdapter;
    /**
     * allPagesLoaded stops further paging once the last page has arrived; loading keeps the scroll
     * listener from firing a second request while one is outstanding.
     */
    private boolean allPagesLoaded = false, loading = false;
    private SwipeRefreshLayout swipeRefresh;
    private WrapContentLinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    /**
     * currentPage is the next page index to request, starting at 0, and it is advanced only after
     * a successful response that is not the last page.
     */
    private int currentPage = 0, refreshColor;
    /**
     * Shared by reference with every FeedAdapter built here, so editing this list and then calling
     * a notify method is what changes the screen; index 0 is the HEADER item once a load or upload
     * has filled it.
     */
    private List<com.torritra.reponsemodels.Feed> feeds = new ArrayList<>();
    private ApiClient2 apiService;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Reloaded from PostStorage on each swipe refresh for the stored user id, and used only to see
     * whether any post is still uploading.
     */
    private List<Post> pendingPosts = new ArrayList<>();
    private PostStorage postRepository;
    /**
     * Page count reported by the server; 0 means none was reported or a page-0 load has reset it,
     * and both count as no further pages.
     */
    private int totalPages = 0;
    /**
     * Lets onResume trigger the initial load only once per fragment instance, so returning to the
     * screen keeps the current list.
     */
    private boolean firstResume = true;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feed, container, false);

        // Registered before any view setup so the listener callbacks are reachable as soon as the
        // view exists.
        feedEventInstance = this;
        feedUpdateInstance = this;
        feedUpdateListenerInstance = this;
        feedsLoadInstance = this;

        context = getContext();
        activity = getActivity();

        apiService = ApiClient2.getInstance(context);
        helper = new GeneralHelper(context);
        postRepository = new PostStorage(context);

        // Parsed before initViews because initViews applies it to the refresh spinner;
        // Color.parseColor throws if the stored theme string is not a valid colour.
        refreshColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));

        initViews(v);

        // Paging is driven by scroll-state changes rather than every scroll offset. Example: with
        // 20 items and the last visible at position 15, 20 <= 15 + 5 holds and the next page is
        // requested; at position 14 it does not.
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                totalItemCount = layoutManager.getItemCount();

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!allPagesLoaded) {
                    if (!loading && totalItemCount <= (lastVisibleItem + loadThreshold)) {
                        // End has been reached
                        loading = true;
                        // The footer is added only once; isLoaderVisible keeps a second loader row
                        // from being stacked.
                        if (feedAdapter!=null && !feedAdapter.isLoaderVisible) {
                            feedAdapter.showLoadingFooter();
                        }
                        // currentPage already holds the next page index here because the previous
                        // successful load advanced it.
                        loadFeeds(currentPage,"load more");
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pendingPosts = postRepository.getPosts(helper.getPref(Utility.USER_ID));
                // no reload while a post is still being uploaded
                boolean b = false;
                if (pendingPosts != null && pendingPosts.size() > 0) {
                    for (int i = 0; i < pendingPosts.size(); i++) {
                        // A status of Posting, compared without case, means an upload is running;
                        // one such post is enough to skip the reload.
                        if (pendingPosts.get(i).getStatus().equalsIgnoreCase("Posting")) {
                            b = true;
                            break;
                        }
                    }
                }
                if (!b) {
                    // The first child of the activity's content frame is the parent the toast is
                    // shown in.
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // Resets all paging state so the reload starts from page 0; loading is set so the
                        // scroll listener does not request a later page meanwhile.
                        currentPage = 0;
                        totalPages = 0;
                        loading = true;
                        allPagesLoaded = false;
                        // Outstanding requests are cancelled so a late response for an old page cannot
                        // append into the list that page 0 is about to clear.
                        apiService.cancelAll();
                        // Dropping the adapter makes the next successful load build a fresh FeedAdapter
                        // over the same list.
                        feedAdapter = null;
                        helper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));
                        loadFeeds(currentPage, "swipe-refresh");
                    } else {
                        helper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                        // No request is made offline, so the refresh spinner must be stopped here.
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    // The reload is skipped while a post uploads, and the spinner is stopped since
                    // no load will stop it.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Resume method of = "+IntroFeedFragment.class.getName());
        if (firstResume) {
            firstResume = false;
            currentPage = 0;
            feedAdapter = null;
            // The adapter is cleared so the first successful response creates and attaches it.
            loadFeeds(currentPage,"on-create");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedEventInstance == this) feedEventInstance = null;
        if (feedUpdateInstance == this) feedUpdateInstance = null;
        if (feedUpdateListenerInstance == this) feedUpdateListenerInstance = null;
        if (feedsLoadInstance == this) feedsLoadInstance = null;
    }

    /**
     * Binds the layout's views, applies the stored theme colour, loads the user's avatar and wires
     * the create-post row; it needs helper, context, activity and refreshColor to be set first.
     */
    public void initViews(View v) {
        noDataLayout = v.findViewById(R.id.linNoDataFound);
        noSearchResultLayout = v.findViewById(R.id.lin_no_search_result_found);
        createPostMainLayout = v.findViewById(R.id.relCreatePostMain);
        feedRoot = v.findViewById(R.id.relFeedFragment);
        progressBar = v.findViewById(R.id.progressBar);
        swipeRefresh = v.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeColors(refreshColor);

        // SRC_IN replaces the spinner's colour with the theme colour while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        noSearchResultLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        emptyText = v.findViewById(R.id.txtEmpty);
        emptyImage = v.findViewById(R.id.imgEmpty);
        emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
        feedRoot.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        feedList = v.findViewById(R.id.recycleFeeds);
        layoutManager = new WrapContentLinearLayoutManager(context);
        feedList.setLayoutManager(layoutManager);
        // A view the tab pager rebuilds shows the posts already loaded.
        feedList.setAdapter(feedAdapter);
        createPostCard = v.findViewById(R.id.cardCreatePost);
        profileImage = v.findViewById(R.id.profileImage);
        createPostLayout = v.findViewById(R.id.linearCreatePost);
        createPollIcon = createPostLayout.findViewById(R.id.ivCreatePoll);
        introduceIcon = createPostLayout.findViewById(R.id.ivIntroduce);
        videoUploadIcon = createPostLayout.findViewById(R.id.ivVideoUpload);
        imageUploadIcon = createPostLayout.findViewById(R.id.ivImageUpload);
        tellUsText = v.findViewById(R.id.txtTellUs);
        imageBackground = v.findViewById(R.id.linearImageBG);
        // The background is cast to GradientDrawable so it can be tinted in code, which requires
        // the layout to give that view a shape drawable.
        GradientDrawable shape = (GradientDrawable) imageBackground.getBackground();
        shape.setColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        createPostCard.setCardBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        // An empty stored name leaves name empty and falls through to the generic initials image.
        String name = "";
        if (!helper.getPref(Utility.USER_NAME).isEmpty()) {
            name = helper.getPref(Utility.USER_NAME);
        }

        String initialsImageUrl = "";
        if (!name.equals("")) {
            // For a name starting with a letter the initials image uses that letter upper-cased,
            // e.g. a name starting with 'k' requests 'K'; any other first character requests the
            // generic image without a letter.
            if (GeneralHelper.startsWithLetter("" + name.charAt(0))) {
                initialsImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, (""+name.charAt(0)).toUpperCase(), true);
            } else {
                initialsImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
            }
        } else {
            initialsImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        }

        String profileImageUrl = "";
        if (!helper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            // The stored picture name is appended to the profile/thumb path under the base URL.
            profileImageUrl = ApiClient.BASE_URL + "profile/thumb/" + helper.getPref(Utility.PROFILE_IMAGE);
        }

        RequestBuilder<Bitmap> profileThumb;
        // When an initials URL exists it is loaded as a Glide thumbnail shown while the main image
        // loads, and the main image is the stored profile picture if there is one or the initials
        // image otherwise. With no initials URL only a stored picture is loaded, and with neither
        // nothing is set.
        if (!initialsImageUrl.isEmpty()) {
            if (!profileImageUrl.isEmpty()) {
                profileThumb = Glide.with(activity).asBitmap().load(profileImageUrl);
            } else {
                profileThumb = Glide.with(activity).asBitmap().load(initialsImageUrl);
            }
            profileThumb.thumbnail(Glide.with(activity).asBitmap().load(initialsImageUrl))
                    .into(profileImage);
        } else if (!profileImageUrl.isEmpty()) {
            profileThumb = Glide.with(activity).asBitmap().load(profileImageUrl);
            profileThumb.into(profileImage);
        }

        createPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Post creation needs a connection; an offline tap shows the internet error toast
                // instead.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Intent post = new Intent(activity, CreateFeedPostActivity.class);
                    // cameFrom tells CreateFeedPostActivity the new post targets the intro feed.
                    post.putExtra("cameFrom", "INTRO");
                    post.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(post);
                } else {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                }
            }
        });

        // Called last so icon visibility reflects the flags stored from the most recent page-0
        // response.
        updateFunctionalityVisibility();
    }

    /**
     * Each flag counts as enabled unless it is stored as NO in any case, so an unset or empty
     * value shows the icon.
     */
    public void updateFunctionalityVisibility() {
        if (!helper.getPref("photo_functionality").equalsIgnoreCase("NO")) {
            imageUploadIcon.setVisibility(View.VISIBLE);
        } else {
            imageUploadIcon.setVisibility(View.GONE);
        }
        if (!helper.getPref("video_functionality").equalsIgnoreCase("NO")) {
            videoUploadIcon.setVisibility(View.VISIBLE);
        } else {
            videoUploadIcon.setVisibility(View.GONE);
        }
        if (!helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            introduceIcon.setVisibility(View.VISIBLE);
        } else {
            introduceIcon.setVisibility(View.GONE);
        }

        if (!helper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.VISIBLE);
        } else {
            createPollIcon.setVisibility(View.GONE);
        }

        // This and the next three checks hide every icon when exactly one of poll, photo, video
        // and intro is enabled; e.g. poll YES with the other three NO leaves only the bare
        // create-post row. Two or more enabled flags keep the per-flag visibility set above.
        if (!helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && !helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                !helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                !helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        // The whole create-post row is hidden only when all five flags, post included, are NO;
        // post_functionality has no icon of its own and matters only here.
        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("post_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPostLayout.setVisibility(View.GONE);
        } else {
            createPostLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a placeholder for a post still uploading, marked uploading and carrying its upload id
     * and status. Which fields are filled depends on feedType: PHOTO and SELFIE keep the local
     * path and size, VIDEO keeps the video and, for YOUTUBE, uses path as the image, POLLS keeps
     * the poll settings, INTRO stores subType as its intro type, and any other type uses path as
     * the image. PHOTO, SELFIE and VIDEO are matched case-sensitively, POLLS and INTRO ignoring
     * case.
     */
    @Override
    public void addUploadingFeed(String uploadingId, String info, String path, String height, String width,
                                 String url, String title, String description, String videoUrl,String subType,
                                 String imageSubType,String feedType,String uploadStatus,String pollQuestion,
                                 String pollStartMilliSeconds,String pollEndMilliSeconds,String pollAllOptionString,String pollIsOther,
                                 String pollType, ArrayList<String> hashTags) {
        com.torritra.reponsemodels.Feed uploadedFeed = new com.torritra.reponsemodels.Feed();

        uploadedFeed.setUploadId(uploadingId);

        if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) { //For photo and selfie
            uploadedFeed.setMediaPath(path);
            uploadedFeed.setWidth(width);
            uploadedFeed.setHeight(height);
            uploadedFeed.setImageSubType(imageSubType);
        } else if (feedType.equals("VIDEO")) { //for video
            uploadedFeed.setVideoSubType(subType);
            uploadedFeed.setVideo(videoUrl);

            if (subType.equals("YOUTUBE")) {
                uploadedFeed.setImageUrl(path);
            }
        } else if (feedType.equalsIgnoreCase("POLLS")) { // for poll
            uploadedFeed.setPollQuestion(pollQuestion);
            uploadedFeed.setPollStartMilli(pollStartMilliSeconds);
            uploadedFeed.setPollEndMilli(pollEndMilliSeconds);
            uploadedFeed.setPollCommaSperatedOption(pollAllOptionString);
            uploadedFeed.setPollIsOther(pollIsOther);
            uploadedFeed.setPollType(pollType);
        } else if (feedType.equalsIgnoreCase("INTRO")) {
            uploadedFeed.setIntroType(subType);
        } else { //for others
            uploadedFeed.setImageUrl(path);
        }

        uploadedFeed.setFeedType(feedType);
        uploadedFeed.setInfo(info);
        uploadedFeed.setUrl(url);
        uploadedFeed.setTitle(title);
        uploadedFeed.setDescription(description);
        uploadedFeed.setUploading(true);
        uploadedFeed.setUploadStatus(uploadStatus);

        // With an adapter in place the placeholder goes straight to it; otherwise the list is
        // reset to just the HEADER so the new adapter has its header row at index 0.
        if (feedAdapter != null) {
            feedAdapter.addUploadedFeed(uploadedFeed);
        } else {
            feeds.clear();

            com.torritra.reponsemodels.Feed feed = new com.torritra.reponsemodels.Feed();
            feed.setFeedType("HEADER");
            feeds.add(feed);
            feedAdapter = new FeedAdapter(feeds, activity, context,"INTRO", "",
                    "IntroEventFeedFragment");
            feedList.setAdapter(feedAdapter);
            feedAdapter.addUploadedFeed(uploadedFeed);

            // More than one item means the header plus at least one feed, so the list shows;
            // otherwise the empty layouts show.
            if (feeds != null && feedAdapter.getItemCount() > 1) {
                feedList.setVisibility(View.VISIBLE);
                createPostMainLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                feedList.setVisibility(View.GONE);
                createPostMainLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inserts a newly created feed only when an adapter already exists; any exception is printed
     * and otherwise ignored.
     */
    @Override
    public void addFeed(com.torritra.reponsemodels.Feed feed) {
        try {
            if (feeds != null && feedAdapter != null) {
                // Index 1 keeps the HEADER item at 0; an empty list makes this throw, which the
                // catch below absorbs.
                feeds.add(1,feed);

                if (feedAdapter != null) {
                    feedAdapter.notifyItemInserted(1);
                }

                feedList.setVisibility(View.VISIBLE);
                createPostMainLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one change reported for a feed, chosen by feedEventType: delete, comment_add,
     * comment_delete, like_add, like_remove or updatePosition. Feeds are matched by id ignoring
     * case, and only the first match is changed. like_add and like_remove compare the event type
     * case-sensitively, the others ignore case. For updatePosition, calledFrom carries the pin
     * state and position is an index into the list.
     */
    @Override
    public void onFeedAction(int position,String calledFrom, String feedEventType, com.torritra.reponsemodels.Feed feed) {
        //to delete feed
        if (feedEventType.equalsIgnoreCase("delete")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i)!=null && feeds.get(i).getId()!=null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        // Removing before notifying keeps the adapter's count in step with the
                        // shared list; the break ends the loop because later indices shift after
                        // removal.
                        feeds.remove(i);

                        if (feedAdapter != null) {
                            feedAdapter.notifyItemRemoved(i);
                        }
                        break;
                    }
                }
            }

            // Size one means only the HEADER remains, which counts as empty.
            if (feeds != null && feeds.size() > 1) {
                feedList.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.GONE);
                createPostMainLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                feedList.setVisibility(View.GONE);
                createPostMainLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        //to update feed comment count
        if (feedEventType.equalsIgnoreCase("comment_add")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i)!=null && feeds.get(i).getId()!=null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        // Counts are stored as strings, so the value is parsed, adjusted and
                        // stored back, e.g. '4' becomes '5'; a non-numeric count throws
                        // NumberFormatException.
                        feeds.get(i).setCommentCount("" + (Integer.parseInt(feeds.get(i).getCommentCount()) + 1));

                        if (feedAdapter != null) {
                            feedAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }

        //to decrease feed comment count
        if (feedEventType.equalsIgnoreCase("comment_delete")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i)!=null && feeds.get(i).getId()!=null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        // Same parse-and-store as comment_add with one subtracted, e.g. '5'
                        // becomes '4'.
                        feeds.get(i).setCommentCount("" + (Integer.parseInt(feeds.get(i).getCommentCount()) - 1));

                        if (feedAdapter != null) {
                            feedAdapter.notifyItemChanged(i);
                        }

                        break;
                    }
                }
            }
        }

        if (feedEventType.equals("like_add") && feedAdapter != null) {
            for (int i = 0; i < feeds.size(); i++) {
                if (feeds.get(i)!=null && feeds.get(i).getId()!=null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                    // The like count is copied from the event's feed rather than counted here; a
                    // missing count is stored as '0'.
                    if (feed.getLikes() != null) {
                        feeds.get(i).setLikes(String.valueOf(feed.getLikes()));
                    } else {
                        feeds.get(i).setLikes("0");
                    }

                    feeds.get(i).setIsLiked("YES");

                    if (feedAdapter != null) {
                        feedAdapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }

        if (feedEventType.equals("like_remove") && feedAdapter != null) {
            for (int i = 0; i < feeds.size(); i++) {
                if (feeds.get(i)!=null && feeds.get(i).getId()!=null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                    if (feed.getLikes() != null) {
                        feeds.get(i).setLikes(String.valueOf(feed.getLikes()));
                    } else {
                        feeds.get(i).setLikes("0");
                    }

                    feeds.get(i).setIsLiked("NO");

                    if (feedAdapter != null) {
                        feedAdapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }

        if (feedEventType.equalsIgnoreCase("updatePosition")) {
            if (feedAdapter!=null) {
                // YES or 1 pins the feed through the adapter; any other value unpins the item at
                // that index and redraws the whole list.
                if (calledFrom.equalsIgnoreCase("YES") || calledFrom.equalsIgnoreCase("1")) {
                    feedAdapter.pinFeedAt(position);
                } else {
                    feeds.get(position).setIsPinned("0");
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Requests one page of the intro feed and merges it into feeds. Page 0 replaces the list and
     * resets the stored feature flags and page count, while later pages append. On success it
     * advances currentPage or marks all pages loaded; on error or when offline it only clears the
     * spinners and loader footer and picks the list or empty view.
     */
    private void loadFeeds(int page,String calledFor) {
        // Empty-state layouts are hidden up front; every exit path below decides again which of
        // them to show.
        noSearchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.event_feed_empty_icon);

                // During a swipe refresh its own spinner is already showing, so the centre
                // progress bar is shown only for other page-0 loads.
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // current_page carries the page index as a string, and selected_feed asks for the
            // intro feed.
            BodyParameterClass parameterClass = new BodyParameterClass(helper);
            parameterClass.current_page = "" + page;
            parameterClass.selected_feed = "INTRO";

            apiService.refreshEvent(activity, "paginate_feed", parameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse apiResponse) {
                    progressBar.setVisibility(View.GONE);
                    feedList.setVisibility(View.VISIBLE);

                    // Page 0 clears the list and re-adds the HEADER before appending, so a refresh
                    // replaces the old items instead of adding to them; this runs even if the
                    // response later proves empty, but not on an error status.
                    if (page == 0 && apiResponse != null && apiResponse.getStatus() == 200 && apiResponse.getData() != null) {
                        if (feeds != null) {
                            feeds.clear();

                            com.torritra.reponsemodels.Feed feed = new com.torritra.reponsemodels.Feed();
                            feed.setFeedType("HEADER");
                            feeds.add(feed);
                        }
                    }

                    // The loader footer is removed before new items are appended so it does not
                    // sit among them.
                    if (feedAdapter != null && feedAdapter.isLoaderVisible) {
                        feedAdapter.removeLoadingItem();
                    }
                    swipeRefresh.setRefreshing(false);

                    if (apiResponse != null) {
                        if (apiResponse.getStatus() == 200) {
                            if (apiResponse.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + apiResponse.getStatus());

                                Data data = apiResponse.getData();

                                if (data != null) {
                                    if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase("")) {
                                        helper.saveEncryptedString(Utility.KEY_USER_ROLE, data.getUserRole());
                                    }

                                    // Every flag is first set to YES and only a server value of NO
                                    // overrides it, so a missing or null entry means enabled; the
                                    // icons are refreshed right after.
                                    if (page == 0) {
                                        helper.saveEncryptedString("agenda_functionality", "YES");
                                        helper.saveEncryptedString("poll_functionality", "YES");
                                        helper.saveEncryptedString("post_functionality", "YES");
                                        helper.saveEncryptedString("vote_functionality", "YES");
                                        helper.saveEncryptedString("comment_functionality", "YES");
                                        helper.saveEncryptedString("photo_functionality", "YES");
                                        helper.saveEncryptedString("video_functionality", "YES");
                                        helper.saveEncryptedString("intro_functionality", "YES");

                                        if (data.getCommunityFunctionality() != null) {
                                            CommunityFunctionality communityFunctionality = data.getCommunityFunctionality();

                                            if (communityFunctionality.getAGENDA() != null && communityFunctionality.getAGENDA()
                                                    .equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("agenda_functionality",
                                                        communityFunctionality.getAGENDA());
                                            }
                                            if (communityFunctionality.getPOLL() != null && communityFunctionality.getPOLL()
                                                    .equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("poll_functionality", communityFunctionality.getPOLL());
                                            }
                                            if (communityFunctionality.getPOST() != null && communityFunctionality.getPOST()
                                                    .equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("post_functionality", communityFunctionality.getPOST());
                                            }
                                            if (communityFunctionality.getVOTE() != null && communityFunctionality.getVOTE()
                                                    .equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("vote_functionality", communityFunctionality.getVOTE());
                                            }
                                            if (communityFunctionality.getCOMMENT() != null && communityFunctionality.getCOMMENT()
                                                    .equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("comment_functionality", communityFunctionality.getCOMMENT());
                                            }
                                            if (communityFunctionality.getPHOTO() != null && communityFunctionality.getPHOTO()
                                                    .equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("photo_functionality", communityFunctionality.getPHOTO());
                                            }
                                            if (communityFunctionality.getVIDEO() != null && communityFunctionality.getVIDEO()
                                                    .equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("video_functionality", communityFunctionality.getVIDEO());
                                            }
                                            if (communityFunctionality.getINTRO() != null && communityFunctionality.getINTRO()
                                                    .equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("intro_functionality", communityFunctionality.getINTRO());
                                            }
                                        }

                                        updateFunctionalityVisibility();
                                    }

                                    // The adapter renders this same list, so appending to feeds
                                    // puts the new rows in its data; a new adapter is created only
                                    // when none exists, as on the first load or after a refresh.
                                    if (data.getFeeds() != null && data.getFeeds().size() > 0) {
                                        int insertStart = feeds.size();
                                        feeds.addAll(data.getFeeds());

                                        if (feedAdapter == null) {
                                            feedAdapter = new FeedAdapter(feeds, activity,
                                                    context, "INTRO", "", "IntroEventFeedFragment");
                                            feedList.setAdapter(feedAdapter);
                                        } else {
                                            // Reports the appended rows as inserted after the
                                            // rows the list already held.
                                            feedAdapter.notifyItemRangeInserted(insertStart, feeds.size() - insertStart);
                                        }
                                        // Cleared here, once new feeds are in, so the scroll
                                        // listener may ask for the next page.
                                        loading = false;
                                    } else {
                                        // An empty first page still gets an adapter so the HEADER
                                        // row renders.
                                        if (page == 0 && feedAdapter == null) {
                                            feedAdapter = new FeedAdapter(feeds, activity,
                                                    context, "INTRO", "", "IntroEventFeedFragment");
                                            feedList.setAdapter(feedAdapter);
                                        } else if (page == 0 && feedAdapter != null) {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Reset on page 0 so a count from before a refresh is not
                                    // reused when the server omits it.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }

                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // currentPage is advanced only when more pages remain.
                                    // Example: with 3 pages, loading pages 0 and 1 advances it to
                                    // 1 and then 2, and loading page 2 finds 3 - 1 == 2 and sets
                                    // allPagesLoaded. A count of 0 ends paging at once.
                                    if (totalPages==0 || (totalPages - 1) == currentPage) {
                                        allPagesLoaded = true;
                                    } else {
                                        currentPage = currentPage + 1;
                                        allPagesLoaded = false;
                                    }
                                }
                            }
                        } else {
                            // A non-200 status shows the server's status and message in an error
                            // dialog; the list keeps its items.
                            loading = false;
                            helper.showErrorDialog(activity, context, "" + apiResponse.getStatus(),
                                    "" + apiResponse.getMessage());
                        }
                    }

                    // More than the HEADER alone means there is something to show.
                    if (feeds != null && feeds.size() > 1) {
                        feedList.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.GONE);
                        createPostMainLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        feedList.setVisibility(View.GONE);
                        createPostMainLayout.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String errorResponse) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    loading = false;

                    if (feedAdapter != null && feedAdapter.isLoaderVisible) {
                        feedAdapter.removeLoadingItem();
                    }

                    // The && binds tighter than ||, so this is a non-empty list or any page after
                    // 0; a list holding only the HEADER still counts, and a failing later page
                    // keeps the existing list visible.
                    if (feeds != null && feeds.size() != 0 || page != 0) {
                        feedList.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.GONE);
                        createPostMainLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        feedList.setVisibility(View.GONE);
                        createPostMainLayout.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline, no request is made, so the spinners and loader footer are cleared right
            // away.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            loading = false;

            if (feedAdapter != null && feedAdapter.isLoaderVisible) {
                feedAdapter.removeLoadingItem();
            }

            // With items present, or when paging past page 0, the list stays up with the usual
            // empty icon; with nothing loaded the empty layout switches to the internet error text
            // and icon.
            if (feeds != null && feeds.size() != 0 || page != 0) {
                emptyText.setText("");
                emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
                feedList.setVisibility(View.VISIBLE);
                createPostMainLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                feedList.setVisibility(View.GONE);
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
                noDataLayout.setVisibility(View.VISIBLE);
                createPostMainLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only when calledFrom is YES, and then only decides again whether the list or the empty
     * layouts show, using the same more-than-HEADER rule; the list itself is not changed.
     */
    @Override
    public void onFeedsUpdated(int currentPage, String calledFrom, List<com.torritra.reponsemodels.Feed> uploadedFeeds) {
        if (calledFrom.equalsIgnoreCase("YES")) {
            if (feeds != null && feeds.size() > 1) {
                feedList.setVisibility(View.VISIBLE);
                createPostMainLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                feedList.setVisibility(View.GONE);
                createPostMainLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
