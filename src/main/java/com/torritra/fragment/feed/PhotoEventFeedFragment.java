/*
 * Shows a paged feed of photo posts inside a pull-to-refresh list, and lets the user open the post
 * composer from a bar above it. onCreateView registers this instance in static listener fields,
 * binds views and wires scroll and refresh handlers; the first onResume then calls loadFeeds for
 * page 0. Each load fills the shared feeds list, where index 0 is always a synthetic HEADER entry,
 * so real posts start at index 1. The listener callbacks (new feed, upload started, like, comment,
 * delete, pin, loaded) change that same list and adapter in place, then switch between the list
 * and the empty-state layouts.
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
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own feed-post, feed-action and feeds-loaded listener, so uploads and actions from
 * other screens land directly on this fragment's list.
 */
public class PhotoEventFeedFragment extends Fragment implements FeedPostListener, FeedActionListener2
        , FeedActionListener, FeedsLoadListener {

    private RecyclerView recyclerFeeds;
    private Context context;
    private RelativeLayout createPostLayout;
    private Activity activity;
    private LinearLayout noDataLayout;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Static handles assigned to this in onCreateView, so they point to whichever instance most
     * recently created its view.
     */
    public static FeedPostListener feedUpdateListener;
    public static FeedActionListener2 feedActionListener;
    /**
     * How close to the end, in items, the last visible row must come before the next page is
     * requested.
     */
    private int prefetchThreshold = 5;
    /**
     * Set once the server's totalPages says no further page exists; it stops scroll-triggered
     * loads until a refresh resets it.
     */
    private boolean lastPageReached = false;
    /**
     * Guards against starting a second load-more request while one is in progress; set before a
     * scroll-triggered or refresh load and cleared when the request finishes or cannot be sent.
     */
    private boolean loadingMore = false;
    /**
     * Zero-based page index sent with the next request; it advances only after a successful page
     * that is not the last.
     */
    private int currentPage = 0;
    private ApiClient2 feedApi;
    /**
     * Backing list handed to the adapter; index 0 holds the HEADER placeholder, so a size of 1
     * means there are no real posts.
     */
    private List<Feed> feeds = new ArrayList<>();
    /**
     * Filled from pendingPostStore on refresh and used only to decide whether a post is still
     * uploading.
     */
    private List<Post> pendingPosts = new ArrayList<>();
    /**
     * Page count taken from the last response; 0 means the server reported none, and that counts
     * as the last page.
     */
    private int totalPages = 0;
    private RelativeLayout createPostContainer;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private FeedAdapter adapter;
    private TextView emptyText;
    private ImageView emptyImage;
    private CircularImageView profileImage;
    private TextView tellUsText;
    private ImageView photoIcon, videoIcon, introIcon, pollIcon;
    private CardView createPostCard;
    private GeneralHelper helper;
    private LinearLayout createPostBar;
    private LinearLayout createPostImageBackground;
    private int accentColor;
    private int lastItemCount;
    public static FeedsLoadListener feedsLoadListener;
    private PostStorage pendingPostStore;
    private LinearLayout noSearchResultLayout;
    /**
     * Makes the initial load happen only on the first resume of this instance; later resumes keep
     * the current list.
     */
    private boolean firstResume = true;

    /**
     * Puts a newly created feed directly below the header at index 1, so it appears at the top of
     * the posts. It does nothing until an adapter exists, because the list then has no header yet.
     * Any exception is caught and its stack trace printed, so a failure here never reaches the
     * caller.
     */
    @Override
    public void addFeed(Feed feed) {
        try {
            if (feeds != null && adapter != null) {
                feeds.add(1, feed);
                if (adapter != null) {
                    adapter.notifyItemInserted(1);
                }
                // A new item means the feed is no longer empty, so the list is shown and every
                // empty-state layout hidden.
                recyclerFeeds.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);

                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static handle to this fragment as an upload listener, assigned in onCreateView together with
     * the other static listeners.
     */
    public static FeedActionListener uploadListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);

        // The static listeners are assigned before any view is bound, so callbacks can arrive as
        // soon as the view exists.
        uploadListener = this;
        context = getContext();
        activity = getActivity();
        // The order matters here: helper must exist before accentColor is read, and both must be
        // set before bindViews, which colours the spinner and refresh indicator with them.
        feedApi = ApiClient2.getInstance(context);
        helper = new GeneralHelper(context);
        pendingPostStore = new PostStorage(context);
        // Color.parseColor throws IllegalArgumentException if the stored accent preference is not
        // a valid colour string.
        accentColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        feedUpdateListener = this;
        feedActionListener = this;
        feedsLoadListener = this;
        bindViews(view);

        // Pagination check that runs only when the scroll state changes (start, settle, idle), not
        // on every scrolled pixel.
        recyclerFeeds.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Asks for the next page when few unseen items remain. Example: 20 items with the
                // last visible index at 15 gives 20 <= 15 + 5, so a load starts; at index 14 it
                // gives 20 <= 19, which is false, so nothing is requested.
                if (!lastPageReached && !loadingMore && lastItemCount <= (lastVisibleItemPosition + prefetchThreshold)) {
                    loadingMore = true;

                    // Adds the loading footer only if it is not already showing, so repeated
                    // triggers never stack footers.
                    if (adapter != null && !adapter.isLoaderVisible) {
                        adapter.showLoadingFooter();
                    }

                    // Requests currentPage, which the previous successful response has already
                    // advanced to the next unloaded page.
                    loadFeeds(currentPage, "load more");
                }
            }
        });


        // Pull-to-refresh resets all paging state to page 0 and drops the adapter reference, so
        // the next successful response builds a new FeedAdapter around the reloaded list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Do not reload while a post is still being uploaded
                pendingPosts = pendingPostStore.getPosts(helper.getPref(Utility.USER_ID));
                boolean havePending = false;

                // Looks for any stored pending post whose status is "Posting" (case-insensitive);
                // a single match is enough to skip the reload, and the spinner is then simply
                // stopped.
                if (pendingPosts != null && pendingPosts.size() > 0) {
                    for (int i = 0; i < pendingPosts.size(); i++) {
                        if (pendingPosts.get(i).getStatus().equalsIgnoreCase("Posting")) {
                            havePending = true;
                            break;
                        }
                    }
                }

                if (!havePending) {
                    // The toast is attached to the first child of the activity's content view.
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                            .findViewById(android.R.id.content)).getChildAt(0);

                    if (NetworkUtil.isNetworkAvailable(context)) {
                        helper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));

                        currentPage = 0;
                        totalPages = 0;
                        // loadingMore stays true during the refresh so the scroll listener cannot start a
                        // load-more request alongside it.
                        loadingMore = true;
                        lastPageReached = false;
                        // The paging state is reset only when the reload actually starts.
                        feedApi.cancelAll();
                        adapter = null;

                        loadFeeds(currentPage, "swipe-refresh");
                    } else {
                        helper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                        // Offline: only the spinner is stopped; the existing list stays on screen.
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                }


            }
        });

        return view;
    }

    /**
     * Triggers the initial page-0 load once, here rather than in onCreateView, because the views
     * and listeners must already be bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Writes the fragment's class name to standard output on every resume.
        System.out.println("Resume method of = " + PhotoEventFeedFragment.class.getName());

        if (firstResume) {
            firstResume = false;
            currentPage = 0;
            adapter = null;
            loadFeeds(currentPage, "on-create");
        }
    }

    /**
     * Fetches one page of PHOTO feeds and merges it into the feeds list. Page 0 replaces the list
     * and resets the feature flags; later pages append. The page argument is captured by the
     * callbacks, while the paging fields are read when the response arrives. caller only names
     * the caller and is never read.
     */
    private void loadFeeds(int page, String caller) {
        // Clears every empty-state view first, so a previous empty or offline message does not
        // stay visible while the request runs.
        this.noSearchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {
            // The centre progress bar is shown only for a first-page load that is not already
            // showing the pull-to-refresh spinner, so the two indicators never appear together.
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
                if (!swipeRefresh.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            }

            // The request body carries the page as a string and fixes selected_feed to PHOTO;
            // other fields come from the helper-based constructor.
            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.selected_feed = "PHOTO";

            feedApi.refreshEvent(activity, "paginate_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {

                    progressBar.setVisibility(View.GONE);
                    recyclerFeeds.setVisibility(View.VISIBLE);

                    // Page 0 clears the list and inserts the HEADER placeholder when a 200
                    // response with data arrives, so a non-200 first page keeps the list.
                    if (page == 0 && response != null && response.getStatus() == 200 && response.getData() != null) {
                        if (feeds != null) {
                            feeds.clear();

                            Feed feed = new Feed();
                            feed.setFeedType("HEADER");
                            feeds.add(feed);
                        }
                    }

                    // Takes away the load-more footer before new items are added, so it never sits
                    // between the old and new pages.
                    if (adapter != null && adapter.isLoaderVisible) {
                        adapter.removeLoadingItem();
                    }

                    swipeRefresh.setRefreshing(false);
                    loadingMore = false;

                    if (response != null) {

                        if (response.getStatus() == 200) {

                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();

                                if (data != null) {

                                    // The user role is saved only when the server sends a
                                    // non-empty value; otherwise the stored role stays as it was.
                                    if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase("")) {
                                        helper.saveEncryptedString(Utility.KEY_USER_ROLE, data.getUserRole());
                                    }

                                    // All eight feature flags default to YES on every first-page
                                    // load, and each is then overwritten only by a server value of
                                    // "NO" (case-insensitive). A missing functionality object or
                                    // null field therefore leaves the feature enabled.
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
                                            CommunityFunctionality functionality = data.getCommunityFunctionality();
                                            if (functionality.getAGENDA() != null && functionality.getAGENDA().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("agenda_functionality", functionality.getAGENDA());
                                            }

                                            if (functionality.getPOLL() != null && functionality.getPOLL().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("poll_functionality", functionality.getPOLL());
                                            }

                                            if (functionality.getPOST() != null && functionality.getPOST().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("post_functionality", functionality.getPOST());
                                            }

                                            if (functionality.getVOTE() != null && functionality.getVOTE().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("vote_functionality", functionality.getVOTE());
                                            }

                                            if (functionality.getCOMMENT() != null && functionality.getCOMMENT().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("comment_functionality", functionality.getCOMMENT());
                                            }

                                            if (functionality.getPHOTO() != null && functionality.getPHOTO().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("photo_functionality", functionality.getPHOTO());
                                            }

                                            if (functionality.getVIDEO() != null && functionality.getVIDEO().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("video_functionality", functionality.getVIDEO());
                                            }

                                            if (functionality.getINTRO() != null && functionality.getINTRO().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("intro_functionality", functionality.getINTRO());
                                            }
                                        }

                                        // Icons are refreshed after the flags are written, so the
                                        // create-post bar matches the newest server settings.
                                        updateFeatureVisibility();
                                    }

                                    // Appends the page's feeds; the adapter is created on the
                                    // first page that has data, and later pages only notify it.
                                    if (data.getFeeds() != null && data.getFeeds().size() > 0) {
                                        int insertStart = feeds.size();
                                        feeds.addAll(data.getFeeds());

                                        if (adapter == null) {
                                            adapter = new FeedAdapter(feeds, activity, context, "PHOTO", "", "PhotoEventFeedFragment");
                                            recyclerFeeds.setAdapter(adapter);
                                        } else {
                                            adapter.notifyItemRangeInserted(insertStart, data.getFeeds().size());
                                        }

                                        // loadingMore is already cleared for every response;
                                        // clearing it again here is harmless.
                                        loadingMore = false;
                                    } else {
                                        // An empty first page still needs an adapter so the header
                                        // row exists; an empty later page changes nothing in the
                                        // list.
                                        if (page == 0 && adapter == null) {
                                            adapter = new FeedAdapter(feeds, activity
                                                    , context, "PHOTO", "", "PhotoEventFeedFragment");
                                            recyclerFeeds.setAdapter(adapter);
                                        } else if (page == 0 && adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    // totalPages starts from zero on each first page, so a
                                    // response with no total ends paging instead of reusing the
                                    // old count.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }

                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // Paging decision, compared against currentPage and not the
                                    // page argument. Example with totalPages 3: after page 0
                                    // currentPage becomes 1, after page 1 it becomes 2, and after
                                    // page 2 the check 3 - 1 == 2 holds, so lastPageReached is
                                    // set. With totalPages 0, paging stops after the first
                                    // response.
                                    if (totalPages == 0) {
                                        lastPageReached = true;
                                    } else if ((totalPages - 1) == currentPage) {
                                        lastPageReached = true;
                                    } else {
                                        currentPage++;
                                        lastPageReached = false;
                                    }

                                }

                            }

                        } else {
                            // Any non-200 status is shown in an error dialog with the code and
                            // message turned to strings; a null message appears as "null".
                            String code = "" + response.getStatus();
                            String message = "" + response.getMessage();

                            helper.showErrorDialog(activity, context, code, message);
                        }
                    }

                    // A size above 1 means at least one real post besides the header; otherwise
                    // the create-post and empty layouts replace the list.
                    if (feeds != null && feeds.size() > 1) {
                        recyclerFeeds.setVisibility(View.VISIBLE);
                        createPostLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        recyclerFeeds.setVisibility(View.GONE);
                        createPostLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                    }


                }

                // On a failed request the spinners and footer are cleared. The list stays visible
                // if it holds any entry, even just the header, or if this was a later page, so a
                // failed load-more never blanks posts already shown.
                @Override
                public void onError(String error) {
                    progressBar.setVisibility(View.GONE);
                    loadingMore = false;
                    swipeRefresh.setRefreshing(false);

                    if (adapter != null && adapter.isLoaderVisible) {
                        adapter.removeLoadingItem();
                    }

                    if ((feeds != null && feeds.size() != 0) || page != 0) {
                        recyclerFeeds.setVisibility(View.VISIBLE);
                        createPostLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        recyclerFeeds.setVisibility(View.GONE);
                        createPostLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline branch: nothing is requested. A first-page load shows the internet error
            // text and image, while a later page just clears the text and keeps the list.
            progressBar.setVisibility(View.GONE);
            loadingMore = false;
            swipeRefresh.setRefreshing(false);

            if (adapter != null && adapter.isLoaderVisible) {
                adapter.removeLoadingItem();
            }

            if (page == 0) {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
                recyclerFeeds.setVisibility(View.GONE);
                createPostLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    }

    /**
     * Looks up every view and applies the accent colour, loads the user's avatar, wires the
     * create-post bar and sets the initial icon visibility from stored flags. It uses context,
     * helper and accentColor, so those must be assigned before it runs.
     */
    public void bindViews(View view) {
        this.noSearchResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        noDataLayout = view.findViewById(R.id.linNoDataFound);
        createPostLayout = view.findViewById(R.id.relCreatePostMain);
        createPostContainer = view.findViewById(R.id.relFeedFragment);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeColors(accentColor);
        // The spinner is tinted with SRC_IN, so the accent colour replaces the drawable's own
        // colour but keeps its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        noSearchResultLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        emptyText = view.findViewById(R.id.txtEmpty);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyImage.setImageResource(R.drawable.event_feed_empty_icon);

        createPostContainer.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        recyclerFeeds = view.findViewById(R.id.recycleFeeds);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerFeeds.setLayoutManager(layoutManager);
        // A view the tab pager rebuilds shows the posts already loaded.
        recyclerFeeds.setAdapter(adapter);
        createPostCard = view.findViewById(R.id.cardCreatePost);
        profileImage = view.findViewById(R.id.profileImage);
        createPostBar = view.findViewById(R.id.linearCreatePost);
        introIcon = createPostBar.findViewById(R.id.ivIntroduce);
        videoIcon = createPostBar.findViewById(R.id.ivVideoUpload);
        pollIcon = createPostBar.findViewById(R.id.ivCreatePoll);
        photoIcon = createPostBar.findViewById(R.id.ivImageUpload);
        tellUsText = view.findViewById(R.id.txtTellUs);
        createPostImageBackground = view.findViewById(R.id.linearImageBG);

        // The cast requires the background of linearImageBG to be a GradientDrawable; any other
        // drawable type throws ClassCastException.
        GradientDrawable imageBackground = (GradientDrawable) createPostImageBackground.getBackground();
        imageBackground.setColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        createPostCard.setCardBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        String name;
        // An empty stored name falls back to the generic letter image below.
        if (!helper.getPref(Utility.USER_NAME).isEmpty()) {
            name = helper.getPref(Utility.USER_NAME);
        } else {
            name = "";
        }

        String letterImageUrl = "";
        String url = "";

        // Builds a letter-image URL from the upper-cased first character when the name starts with
        // a letter, for example "maria" gives "M"; otherwise the generic image is requested.
        if (!name.equals("") && GeneralHelper.startsWithLetter(
                "" + name.charAt(0))) {
            letterImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + name.charAt(0)).toUpperCase(), true);
        } else {
            letterImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        }


        // The profile thumbnail URL is built only when an image name is stored.
        if (!helper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            url = ApiClient.BASE_URL + "profile/thumb/" + helper.getPref(Utility.PROFILE_IMAGE);
        }

        RequestBuilder<Bitmap> requestBuilder = null;
        // When a letter image exists it is always loaded as the thumbnail, so it shows while the
        // real photo loads, and it becomes the full image when no photo URL exists. With no letter
        // image, only the photo is loaded, and with neither nothing is loaded.
        if (!letterImageUrl.isEmpty()) {
            if (!url.isEmpty()) {
                requestBuilder = Glide.with(activity).asBitmap().load(url);
            } else {
                requestBuilder = Glide.with(activity).asBitmap().load(letterImageUrl);
            }
            requestBuilder.thumbnail(Glide.with(activity).asBitmap().load(letterImageUrl))
                    .into(profileImage);
        } else if (!url.isEmpty()) {
            requestBuilder = Glide.with(activity).asBitmap().load(url);
            requestBuilder.into(profileImage);
        }

        // Opens the post composer marked as coming from PHOTO, only when online; otherwise it
        // shows the internet error toast.
        createPostBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Intent intent = new Intent(activity, CreateFeedPostActivity.class);
                    intent.putExtra("cameFrom", "PHOTO");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                            .findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                }
            }
        });

        updateFeatureVisibility();
    }

    /**
     * Sets the icons in the create-post bar from the stored flags. A flag hides its feature only
     * when it equals "NO" (case-insensitive); any other value, including an empty one, leaves it
     * shown.
     */
    public void updateFeatureVisibility() {
        /*
         * Feature - Photo
         *
         */

        if (!helper.getPref("photo_functionality").equalsIgnoreCase("NO")) {
            photoIcon.setVisibility(View.VISIBLE);
        } else {
            photoIcon.setVisibility(View.GONE);
        }

        /*
         * Feature - Video
         *
         */

        if (!helper.getPref("video_functionality").equalsIgnoreCase("NO")) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        /*
         * Feature - Intro
         *
         */

        if (!helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            introIcon.setVisibility(View.VISIBLE);
        } else {
            introIcon.setVisibility(View.GONE);
        }

        /*
         * Feature - Poll
         *
         */

        if (!helper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            pollIcon.setVisibility(View.VISIBLE);
        } else {
            pollIcon.setVisibility(View.GONE);
        }

        // Hide the icons when only one of poll, photo, video and intro is enabled

        if (!helper.getPref("poll_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            pollIcon.setVisibility(View.GONE);
            photoIcon.setVisibility(View.GONE);
            introIcon.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
        }

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") &&
                !helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            pollIcon.setVisibility(View.GONE);
            photoIcon.setVisibility(View.GONE);
            introIcon.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
        }

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                !helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            pollIcon.setVisibility(View.GONE);
            photoIcon.setVisibility(View.GONE);
            introIcon.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
        }

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                !helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            pollIcon.setVisibility(View.GONE);
            photoIcon.setVisibility(View.GONE);
            introIcon.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
        }

        /*
         * Feature - Post
         *
         */

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("post_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPostBar.setVisibility(View.GONE);
        } else {
            createPostBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a placeholder Feed for an upload in progress and hands it to the adapter, so it shows
     * before the server confirms it. feedType must be non-null, because it is compared with
     * equals, and so must videoSubType for VIDEO uploads.
     */
    @Override
    public void addUploadingFeed(String uploadId, String uploadSource, String path, String height
            , String width, String feedId, String title, String message, String video, String videoSubType
            , String subType, String feedType, String uploadStatus, String pollQuestion, String pollStartMilli
            , String pollEndMilli, String pollCommaSperatedOption, String pollIsOther, String pollType
            , ArrayList<String> attchments) {

        Feed myFeed = new Feed();
        myFeed.setUploadId(uploadId);

        // The kind of upload decides which fields are copied. PHOTO and SELFIE keep the local path
        // and size, VIDEO keeps its subtype and video, POLLS keeps the poll fields, INTRO reuses
        // videoSubType as the intro type, and anything else stores the path as the image URL.
        if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
            myFeed.setMediaPath(path);
            myFeed.setHeight(height);
            myFeed.setWidth(width);
            myFeed.setImageSubType(subType);
        } else if (feedType.equals("VIDEO")) {
            myFeed.setVideoSubType(videoSubType);
            myFeed.setVideo(video);

            // A YouTube video takes the path as its image URL.
            if (videoSubType.equals("YOUTUBE")) {
                myFeed.setImageUrl(path);
            }
        } else if (feedType.equalsIgnoreCase("POLLS")){
            myFeed.setPollQuestion(pollQuestion);
            myFeed.setPollStartMilli(pollStartMilli);
            myFeed.setPollEndMilli(pollEndMilli);
            myFeed.setPollCommaSperatedOption(pollCommaSperatedOption);
            myFeed.setPollIsOther(pollIsOther);
            myFeed.setPollType(pollType);
        } else if (feedType.equalsIgnoreCase("INTRO")) {
            myFeed.setIntroType(videoSubType);
        } else {
            myFeed.setImageUrl(path);
        }

        myFeed.setFeedType(feedType);
        myFeed.setInfo(uploadSource);
        // feedId is stored as the feed's URL.
        myFeed.setUrl(feedId);
        myFeed.setTitle(title);
        myFeed.setDescription(message);
        myFeed.setUploading(true);
        myFeed.setUploadStatus(uploadStatus);

        // With no adapter yet, the header-only list is rebuilt first so the upload placeholder
        // lands after the header, as it would in a loaded feed.
        if (adapter != null) {
            adapter.addUploadedFeed(myFeed);
        } else {
            feeds.clear();
            Feed feed = new Feed();
            feed.setFeedType("HEADER");
            feeds.add(feed);

            adapter = new FeedAdapter(feeds, activity,
                    context, "PHOTO", "", "PhotoEventFeedFragment");
            recyclerFeeds.setAdapter(adapter);
            adapter.addUploadedFeed(myFeed);

            // This check uses the adapter's item count, which includes the entry that was just
            // added.
            if (feeds != null && adapter.getItemCount() > 1) {
                recyclerFeeds.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                recyclerFeeds.setVisibility(View.GONE);
                createPostLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies an action reported from elsewhere to the matching entry in feeds, found by id
     * (case-insensitive). Only the first match is changed, and entries with a null id, such as the
     * header, are skipped. Most action names match case-insensitively, but like_add and
     * like_remove must match exactly.
     */
    @Override
    public void onFeedAction(int feedPosition, String feedIsPinned, String actionName
            , Feed newFeed) {

        // Delete removes the first matching entry and notifies that single position, then shows
        // the empty state if only the header remains.
        if (actionName.equalsIgnoreCase("delete")) {
            if (adapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null &&
                            feeds.get(i).getId().equalsIgnoreCase(newFeed.getId())) {

                        feeds.remove(i);
                        if (adapter != null) {
                            adapter.notifyItemRemoved(i);
                        }

                        break;
                    }
                }
            }

            if (feeds != null && feeds.size() > 1) {
                recyclerFeeds.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                recyclerFeeds.setVisibility(View.GONE);
                createPostLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }

        if (actionName.equalsIgnoreCase("comment_add")) {
            if (adapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null &&
                            feeds.get(i).getId().equalsIgnoreCase(newFeed.getId())) {

                        // The stored comment count must be a numeric string; Integer.parseInt
                        // throws NumberFormatException otherwise. Example: "4" becomes "5".
                        int currentCommentCount = Integer.parseInt(feeds.get(i).getCommentCount())
                                + 1;

                        feeds.get(i).setCommentCount("" + currentCommentCount);

                        if (adapter != null) {
                            adapter.notifyItemChanged(i);
                        }

                        break;
                    }
                }
            }
        }

        if (actionName.equalsIgnoreCase("comment_delete")) {
            if (adapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null &&
                            feeds.get(i).getId().equalsIgnoreCase(newFeed.getId())) {

                        // Decrements the count without a lower bound, so "0" would become "-1".
                        int currentCommentCount = Integer.parseInt(feeds.get(i).getCommentCount())
                                - 1;

                        feeds.get(i).setCommentCount("" + currentCommentCount);

                        if (adapter != null) {
                            adapter.notifyItemChanged(i);
                        }

                        break;
                    }
                }
            }
        }

        if (actionName.equals("like_add")) {
            if (adapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null &&
                            feeds.get(i).getId().equalsIgnoreCase(newFeed.getId())) {

                        // The old count is parsed only to be printed; the new value always comes
                        // from newFeed, or "0" when it has none.
                        int likes = Integer.parseInt(feeds.get(i).getLikes());
                        System.out.println("previous likes " + likes);

                        if (newFeed.getLikes() != null) {
                            feeds.get(i).setLikes("" + newFeed.getLikes());
                        } else {
                            feeds.get(i).setLikes("0");
                        }

                        feeds.get(i).setIsLiked("YES");

                        if (adapter != null) {
                            adapter.notifyItemChanged(i);
                        }

                        break;
                    }
                }
            }
        }

        if (actionName.equals("like_remove")) {
            if (adapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null &&
                            feeds.get(i).getId().equalsIgnoreCase(newFeed.getId())) {

                        // As with like_add, the count comes from newFeed, or "0" when it is null,
                        // and only the liked state differs.
                        if (newFeed.getLikes() != null) {
                            feeds.get(i).setLikes("" + newFeed.getLikes());
                        } else {
                            feeds.get(i).setLikes("0");
                        }

                        feeds.get(i).setIsLiked("NO");

                        if (adapter != null) {
                            adapter.notifyItemChanged(i);
                        }

                        break;
                    }
                }
            }
        }

        // A pinned value of "YES" or "1" is handed to the adapter's pinFeedAt; any other value
        // unpins the entry at feedPosition and redraws the whole list. feedPosition must be a
        // valid index into feeds.
        if (actionName.equalsIgnoreCase("updatePosition")) {
            if (adapter != null) {
                if (feedIsPinned.equalsIgnoreCase("YES") || feedIsPinned.equalsIgnoreCase("1")) {
                    adapter.pinFeedAt(feedPosition);
                } else {
                    feeds.get(feedPosition).setIsPinned("0");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only calls marked fromMain "YES" are handled, and then only the list and empty-state
     * visibility is re-evaluated from the local feeds; the count and list arguments are not read.
     */
    @Override
    public void onFeedsUpdated(int feedTotalCount, String fromMain, List<Feed> feedsList) {
        if (fromMain.equalsIgnoreCase("YES")) {
            if (feeds != null && feeds.size() > 1) {
                recyclerFeeds.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                recyclerFeeds.setVisibility(View.GONE);
                createPostLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
