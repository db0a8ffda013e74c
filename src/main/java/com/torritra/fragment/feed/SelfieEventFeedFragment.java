/*
 * Shows a paged feed of selfie posts, asking the server for one page at a time with selected_feed
 * "SELFIE" and appending each page to a shared list whose first entry is always a HEADER
 * placeholder. The first page loads on the first onResume, a swipe reloads from page 0, and
 * scrolling near the end requests the next page; currentPage, isLoading and isLastPage tie these
 * three paths together. Page-0 responses also store per-feature flags that decide which
 * create-post buttons appear. Other screens reach this instance through the static listener
 * fields, which it answers by inserting, removing or updating entries in the same list and
 * toggling the empty-state layouts.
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
 * Every method that edits feeds also decides between the list and the empty-state layouts, using
 * feeds.size() > 1 because index 0 is the header placeholder rather than a real post.
 */
public class SelfieEventFeedFragment extends Fragment implements FeedPostListener, FeedActionListener2, FeedActionListener, FeedsLoadListener {


    private RecyclerView feedList;

    private GeneralHelper generalHelper;
    /**
     * Item count read from the layout manager on each scroll-state change and compared against the
     * last visible position to decide when to prefetch.
     */
    private int totalItemCount;
    /**
     * Set once the page just loaded is the final one; it blocks further scroll-triggered loads
     * until a swipe refresh resets it.
     */
    private boolean isLastPage = false;
    /**
     * Guards against overlapping page requests: set before a request starts and cleared when a
     * response or failure arrives, or no request can be sent.
     */
    private boolean isLoading = false;


    /**
     * How many rows before the end of the list a scroll may reach before the next page is
     * requested.
     */
    private int prefetchThreshold = 5;
    /**
     * Index of the next page to request. It advances only after a successful response that is not
     * the last page, so a failed request retries the same page.
     */
    private int currentPage = 0;
    /**
     * Filled from PostStorage on swipe refresh, only to look for a post whose status is still
     * "Posting".
     */
    private List<Post> posts = new ArrayList<>();
    /**
     * Backing list shared with FeedAdapter; it is cleared on page 0 and re-seeded with a HEADER
     * entry at index 0, so real posts start at index 1.
     */
    private List<Feed> feeds = new ArrayList<>();


    private RelativeLayout createPostMainLayout, feedFragmentLayout;

    /**
     * Static so other components can reach the most recently created fragment; each onCreateView
     * overwrites these with the new instance.
     */
    public static FeedPostListener feedPostListener;
    public static FeedActionListener2 feedActionListener;
    public static FeedActionListener feedRefreshListener;

    /**
     * Total page count from the last response, reset to 0 on a refresh and on page 0; 0 is treated
     * as "no more pages".
     */
    private int totalPages = 0;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noDataLayout, noSearchResultLayout;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ImageView emptyImage;
    private LinearLayout createPostLayout, imageBackground;
    private ImageView introButton, pollButton, videoUploadButton, imageUploadButton;
    private TextView tellUsText;
    private ApiClient2 apiService;
    private Activity activity;
    private Context context;
    private CardView createPostCard;
    private CircularImageView profileImage;
    private PostStorage feedStorage;

    private FeedAdapter adapter;
    private int primaryColor;

    /**
     * Lets only the first onResume trigger the initial load, so coming back to the screen later
     * does not reload or reset scroll position.
     */
    private boolean firstResume = true;

    public static FeedsLoadListener feedUploadListener;

    public SelfieEventFeedFragment() {

    }

    /**
     * Order matters here: primaryColor and generalHelper must be set before initViews, which reads
     * both, and initViews must run before the listeners below are attached to the views it looks
     * up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        feedRefreshListener = this;
        context = getContext();
        activity = getActivity();
        apiService = ApiClient2.getInstance(context);
        generalHelper = new GeneralHelper(context);
        feedStorage = new PostStorage(context);
        // The stored primary-color preference must be a string Color.parseColor accepts, or view
        // creation fails here.
        primaryColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));

        feedPostListener = this;
        feedActionListener = this;
        feedUploadListener = this;

        initViews(view);

        // Prefetch check. For example, with 20 items loaded and row 15 the last visible, 15 + 5 =
        // 20 is not below 20, so page currentPage is requested; at row 14 the sum is 19 and
        // nothing happens.
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // layoutManager is the field assigned in initViews, which has already run by the
                // time any scroll event arrives.
                totalItemCount = layoutManager.getItemCount();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (!isLastPage && !isLoading && (totalItemCount <= (lastVisiblePosition + prefetchThreshold))) {
                    // Set before the request so further scroll events during the call do not start
                    // a second load of the same page.
                    isLoading = true;
                    if (adapter != null) {
                        if (!adapter.isLoaderVisible) {
                            adapter.showLoadingFooter();
                        }
                    }
                    loadFeeds(currentPage, "load more");
                }
            }
        });

        // A swipe resets paging to page 0 and drops the adapter, so the next response builds a
        // fresh adapter over the rebuilt list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //IF A PENDING ("Posting") POST IS FOUND THEN ONLY STOP REFRESHING, ELSE REFRESH FEED FROM TOP
                boolean pendingPostFound = false;
                // Reads the posts saved for the current user id; a null or empty result counts as
                // no pending post.
                posts = feedStorage.getPosts(generalHelper.getPref(Utility.USER_ID));
                if (posts != null && posts.size() > 0) {
                    for (int i = 0; i < posts.size(); i++) {
                        // Each stored post's status must be non-null here; the comparison ignores
                        // case, so "posting" also counts as pending.
                        if (posts.get(i).getStatus().equalsIgnoreCase("Posting")) {//A POST IS STILL BEING UPLOADED
                            pendingPostFound = true;
                            break;
                        }
                    }
                }
                if (!pendingPostFound) {
                    // The toast is attached to the first child of the activity's content view, so
                    // it shows over the whole screen rather than only this fragment.
                    ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        generalHelper.showToast(container, context.getResources().getString(R.string.syncing) + "");
                        currentPage = 0;//RESET CURRENT PAGE
                        totalPages = 0;//RESET TOTAL PAGE
                        isLastPage = false;//RESET
                        // Keeps the scroll listener from firing a page request while the refresh is in
                        // flight.
                        isLoading = true;  //FREEZE AGAIN
                        // Drops any in-flight page requests so a late response for an old page cannot
                        // append to the list being rebuilt.
                        apiService.cancelAll();
                        adapter = null; // RESETTING ADAPTER SO THAT WE LOAD AGAIN
                        loadFeeds(currentPage, "swipe-refresh");
                    } else {
                        generalHelper.showToast(container,  context.getResources().getString(R.string.internet_err));
                        // Offline: stop the spinner right away, because no request is made that
                        // would stop it later.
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
     * Declared here but assigned in initViews; the scroll listener and the adapter both depend on
     * this instance.
     */
    private WrapContentLinearLayoutManager layoutManager;

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Resume method of = " + SelfieEventFeedFragment.class.getName());
        if (firstResume) {
            firstResume = false;
            currentPage = 0;//RESETTING PAGE
            adapter = null; // RESETTING ADAPTER SO THAT WE LOAD AGAIN
            // First load always starts at page 0 with no adapter, so the response creates one.
            loadFeeds(0, "on-create"); // LOADING FEEDS FOR THE FIRST TIME
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedRefreshListener == this) feedRefreshListener = null;
        if (feedPostListener == this) feedPostListener = null;
        if (feedActionListener == this) feedActionListener = null;
        if (feedUploadListener == this) feedUploadListener = null;
    }


    /**
     * Requests one page and applies the result to feeds, the adapter, the paging state and the
     * empty-state layouts; the from label is not used in the request. Page 0 replaces the list,
     * later pages append to it.
     */
    private void loadFeeds(int page, String from) {
        // Hides both empty-state layouts and blanks the message before the request, so a previous
        // "no internet" state does not linger while loading.
        noSearchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {
            // On page 0 the empty image is reset from the offline icon, and the centre progress
            // bar shows only when the swipe spinner is not already visible, so only one indicator
            // appears.
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            // The page number is sent as a string.
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.selected_feed = "SELFIE";

            // page is captured by the callback, so each response is handled against the page it
            // asked for even if currentPage has moved on.
            apiService.refreshEvent(activity, "paginate_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse body) {
                    progressBar.setVisibility(View.GONE);
                    feedList.setVisibility(View.VISIBLE);
                    //ON FIRST PAGE RESET FEED LIST
                    if (page == 0 && feeds != null && body != null && body.getStatus() == 200 && body.getData() != null) {
                        feeds.clear();//CLEARING FEED SO THAT WE DON'T HAVE TO SHOW OLD FEEDS
                        Feed feed = new Feed();
                        feed.setFeedType("HEADER");
                        feeds.add(feed);
                    }
                    if (adapter != null) {
                        // Removes the footer added by the scroll listener before new rows are
                        // appended.
                        if (adapter.isLoaderVisible) adapter.removeLoadingItem();//REMOVING LOADER ITEM
                    }
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;
                    // A null body skips all data handling but still reaches the visibility check
                    // at the end; a non-200 status shows the server's code and message in a
                    // dialog.
                    if (body != null) if (body.getStatus() == 200) {
                        if (body.getData() != null) {
                            System.out.println("Something with forgot pwd response - " + body.getStatus());
                            Data data = body.getData();
                            if (data != null) {
                                // The stored role is only replaced by a non-empty value from the
                                // response.
                                if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase(""))
                                    generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, data.getUserRole());//userRole
                                // Feature flags are rewritten only on page 0: each is first set to
                                // "YES", then set to "NO" only where the response says "NO", so a
                                // missing or other value leaves the feature on.
                                if (page == 0) {
                                    generalHelper.saveEncryptedString("agenda_functionality", "YES");
                                    generalHelper.saveEncryptedString("poll_functionality", "YES");
                                    generalHelper.saveEncryptedString("post_functionality", "YES");
                                    generalHelper.saveEncryptedString("vote_functionality", "YES");
                                    generalHelper.saveEncryptedString("comment_functionality", "YES");
                                    generalHelper.saveEncryptedString("photo_functionality", "YES");
                                    generalHelper.saveEncryptedString("video_functionality", "YES");
                                    generalHelper.saveEncryptedString("intro_functionality", "YES");
                                    if (data.getCommunityFunctionality() != null) {
                                        CommunityFunctionality communityFunctionality = data.getCommunityFunctionality();
                                        if (communityFunctionality.getAGENDA() != null)
                                            if (communityFunctionality.getAGENDA().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("agenda_functionality", communityFunctionality.getAGENDA());
                                        if (communityFunctionality.getPOLL() != null)
                                            if (communityFunctionality.getPOLL().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("poll_functionality", communityFunctionality.getPOLL());
                                        if (communityFunctionality.getPOST() != null)
                                            if (communityFunctionality.getPOST().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("post_functionality", communityFunctionality.getPOST());
                                        if (communityFunctionality.getVOTE() != null)
                                            if (communityFunctionality.getVOTE().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("vote_functionality", communityFunctionality.getVOTE());
                                        if (communityFunctionality.getCOMMENT() != null)
                                            if (communityFunctionality.getCOMMENT().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("comment_functionality", communityFunctionality.getCOMMENT());
                                        if (communityFunctionality.getPHOTO() != null)
                                            if (communityFunctionality.getPHOTO().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("photo_functionality", communityFunctionality.getPHOTO());
                                        if (communityFunctionality.getVIDEO() != null)
                                            if (communityFunctionality.getVIDEO().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("video_functionality", communityFunctionality.getVIDEO());
                                        if (communityFunctionality.getINTRO() != null)
                                            if (communityFunctionality.getINTRO().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("intro_functionality", communityFunctionality.getINTRO());
                                    }
                                    // Re-applies the create-post button visibility now that the
                                    // flags are stored.
                                    updateFunctionalityVisibility();

                                }
                                //SHOWING FEEDS IF AVAILABLE
                                if (data.getFeeds() != null && data.getFeeds().size() > 0) {
                                    feeds.addAll(data.getFeeds());//ADDING FEEDS
                                    // The first response that has feeds creates and attaches the
                                    // adapter; later pages reuse it over the same feeds list.
                                    if (adapter == null) {
                                        adapter = new FeedAdapter(feeds, activity, context, "SELFIE", "","SelfiesEventFeedFragment");
                                        feedList.setAdapter(adapter);
                                    } else {
                                        adapter.notifyItemRangeInserted(feeds.size() - data.getFeeds().size(), data.getFeeds().size());//REFRESH DATA
                                    }
                                    isLoading = false;//AS WE APPENDING DATA TURNING LOADING AGAIN FALSE
                                } else {
                                    // An empty page 0 still needs an adapter so the header row is
                                    // shown; on later pages an empty result changes nothing in the
                                    // list.
                                    if (page == 0 && adapter == null) {
                                        adapter = new FeedAdapter(feeds, activity, context, "SELFIE", "","SelfiesEventFeedFragment");
                                        feedList.setAdapter(adapter);
                                    } else if (page == 0 && adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                if (page == 0)
                                    totalPages = 0;//RESET TOTALPAGE
                                if (data.getTotalPages() != null)
                                    totalPages = data.getTotalPages();
                                // Compares totalPages with currentPage, not with page. For
                                // example, with totalPages = 3, page 0 moves currentPage to 1,
                                // page 1 moves it to 2, and on page 2 the check 3 - 1 == 2 marks
                                // the last page.
                                if (totalPages == 0 || (totalPages - 1 == currentPage)) {
                                    isLastPage = true;
                                } else {
                                    currentPage += 1;
                                    isLastPage = false;
                                }
                            }
                        }
                    } else {
                        generalHelper.showErrorDialog(activity, context, "" + body.getStatus(), "" + body.getMessage());
                    }
                    // More than one entry means at least one real post besides the header;
                    // otherwise the create-post and no-data layouts are shown.
                    if (feeds != null && feeds.size() > 1) {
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

                @Override
                public void onError(String message) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;
                    if (adapter != null) {
                        if (adapter.isLoaderVisible) adapter.removeLoadingItem();
                    }
                    // Unlike the success path, any non-empty list or any page after the first
                    // keeps the list visible, so a failed "load more" never replaces existing
                    // posts with the empty state.
                    if ((feeds != null && feeds.size() != 0) || page != 0) {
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
            });
        } else {
            // Offline: no request is made, so loaders are cleared here, and only a page-0 load
            // switches to the no-internet empty state.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            isLoading = false;
            if (adapter != null) {
                if (adapter.isLoaderVisible) adapter.removeLoadingItem();
            }
            if (page == 0) {
                feedList.setVisibility(View.GONE);
                createPostMainLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    }

    /**
     * Puts a newly created post at index 1, just below the header; it does nothing until the
     * adapter exists, because before then the list has no header.
     */
    @Override
    public void addFeed(Feed feed) {
        try {
            if (feeds != null && adapter != null) {
                // Index 1 assumes the header is already at index 0, which holds whenever an
                // adapter exists since every adapter is built over a list seeded with it.
                feeds.add(1, feed);
                if (adapter != null)
                    adapter.notifyItemInserted(1);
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
     * Looks up the views, applies the primary color and profile image, and wires the create-post
     * tap; it reads the color preference several times and expects it to be parseable each time.
     */
    public void initViews(View v) {

        noSearchResultLayout = v.findViewById(R.id.lin_no_search_result_found);
        noDataLayout = v.findViewById(R.id.linNoDataFound);
        createPostMainLayout = v.findViewById(R.id.relCreatePostMain);
        feedFragmentLayout = v.findViewById(R.id.relFeedFragment);
        progressBar = v.findViewById(R.id.progressBar);
        swipeRefresh = v.findViewById(R.id.swipeToRefresh);
        // primaryColor must already be set; onCreateView assigns it before calling this method.
        swipeRefresh.setColorSchemeColors(primaryColor);//SETTING UP REFRESH COLOR
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        noSearchResultLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        emptyText = v.findViewById(R.id.txtEmpty);
        emptyImage = v.findViewById(R.id.imgEmpty);
        emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
        feedFragmentLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        feedList = v.findViewById(R.id.recycleFeeds);
        // Assigned here, before the scroll listener that reads it is attached.
        layoutManager = new WrapContentLinearLayoutManager(context);
        feedList.setLayoutManager(layoutManager);
        // A view the tab pager rebuilds shows the posts already loaded.
        feedList.setAdapter(adapter);

        createPostCard = v.findViewById(R.id.cardCreatePost);
        profileImage = v.findViewById(R.id.profileImage);
        createPostLayout = v.findViewById(R.id.linearCreatePost);
        introButton = createPostLayout.findViewById(R.id.ivIntroduce);
        pollButton = createPostLayout.findViewById(R.id.ivCreatePoll);
        videoUploadButton = createPostLayout.findViewById(R.id.ivVideoUpload);
        imageUploadButton = createPostLayout.findViewById(R.id.ivImageUpload);

        tellUsText = v.findViewById(R.id.txtTellUs);
        imageBackground = v.findViewById(R.id.linearImageBG);
        // The background of linearImageBG must be a GradientDrawable for this cast to succeed.
        GradientDrawable drawableBackground = (GradientDrawable) imageBackground.getBackground();
        drawableBackground.setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        createPostCard.setCardBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        String firstName = "";
        if (!generalHelper.getPref(Utility.FIRST_NAME).isEmpty()) {
            firstName = generalHelper.getPref(Utility.FIRST_NAME);
        }
        String imageUrl = "";
        // The placeholder URL is built from the upper-cased first letter of the stored first name
        // when that name starts with a letter; otherwise it is built without a letter.
        if (!firstName.equals("") && GeneralHelper.startsWithLetter("" + firstName.charAt(0))) {
            String firstLetter = "" + firstName.charAt(0);
            imageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, firstLetter.toUpperCase(), true);
        } else {
            imageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        }

        String profileUrl = "";
        // The real photo URL is set only when a profile image name is stored; it is the base URL
        // plus "profile/thumb/" plus that name.
        if (!generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            profileUrl = ApiClient.BASE_URL + "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
        }
        // With a placeholder URL, the real photo is loaded with the placeholder as its thumbnail,
        // or the placeholder alone when no photo is stored.
        if (!imageUrl.isEmpty()) {
            RequestBuilder<Bitmap> requestBuilder;
            if (!profileUrl.isEmpty()) {
                requestBuilder =
                        Glide.with(activity)
                                .asBitmap().load(profileUrl);
            } else {
                requestBuilder =
                        Glide.with(activity)
                                .asBitmap().load(imageUrl);
            }

            // Thumbnail request
            RequestBuilder<Bitmap> thumbnailReques =
                    Glide.with(activity)
                            .asBitmap().load(imageUrl);

            requestBuilder
                    .thumbnail(thumbnailReques)
                    .into(profileImage);
        } else if (!profileUrl.isEmpty()) {
            RequestBuilder<Bitmap> requestBuilder =
                    Glide.with(activity)
                            .asBitmap().load(profileUrl);
            requestBuilder.into(profileImage);
        }


        createPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked before opening the composer, which is told the post
                // comes from the "SELFIE" feed.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Intent intent = new Intent(activity, CreateFeedPostActivity.class);
                    intent.putExtra("cameFrom", "SELFIE");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(container, context.getResources().getString(R.string.internet_err));
                }
            }
        });

        // Runs with whatever flags are already stored, so the buttons match the last page-0
        // response before any new one arrives.
        updateFunctionalityVisibility();

    }

    /**
     * Shows each of the photo, video, intro and poll buttons unless its stored flag is "NO", then
     * hides all four when exactly one of them is enabled. The whole create-post row is hidden only
     * when poll, post, photo, video and intro are all "NO".
     */
    public void updateFunctionalityVisibility() {
        //IF PHOTO NOT EXIST THEN HIDE
        if (!generalHelper.getPref("photo_functionality").
                equalsIgnoreCase("NO")) {
            imageUploadButton.setVisibility(View.VISIBLE);
        } else {
            imageUploadButton.setVisibility(View.GONE);
        }

        //IF VIDEO NOT EXIST THEN HIDE
        if (!generalHelper.getPref("video_functionality").
                equalsIgnoreCase("NO")) {
            videoUploadButton.setVisibility(View.VISIBLE);
        } else {
            videoUploadButton.setVisibility(View.GONE);
        }
        //IF INTRO NOT EXIST THEN HIDE
        if (!generalHelper.getPref("intro_functionality").
                equalsIgnoreCase("NO")) {
            introButton.setVisibility(View.VISIBLE);
        } else {
            introButton.setVisibility(View.GONE);
        }
        //IF POLL NOT EXIST THEN HIDE
        if (!generalHelper.getPref("poll_functionality").
                equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.VISIBLE);
        } else {
            pollButton.setVisibility(View.GONE);
        }

        //IF ONLY POLL EXIST THEN HIDE ALL
        if (!generalHelper.getPref("poll_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("photo_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("video_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("intro_functionality").
                equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.GONE);
            imageUploadButton.setVisibility(View.GONE);
            introButton.setVisibility(View.GONE);
            videoUploadButton.setVisibility(View.GONE);
        }

        //IF ONLY Image EXIST THEN HIDE ALL
        if (generalHelper.getPref("poll_functionality").
                equalsIgnoreCase("NO")
                && !generalHelper.getPref("photo_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("video_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("intro_functionality").
                equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.GONE);
            imageUploadButton.setVisibility(View.GONE);
            introButton.setVisibility(View.GONE);
            videoUploadButton.setVisibility(View.GONE);
        }

        //IF ONLY VIDEO EXIST THEN HIDE ALL
        if (generalHelper.getPref("poll_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("photo_functionality").
                equalsIgnoreCase("NO")
                && !generalHelper.getPref("video_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("intro_functionality").
                equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.GONE);
            imageUploadButton.setVisibility(View.GONE);
            introButton.setVisibility(View.GONE);
            videoUploadButton.setVisibility(View.GONE);
        }

        //IF ONLY INTRO EXIST THEN HIDE ALL
        if (generalHelper.getPref("poll_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("photo_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("video_functionality").
                equalsIgnoreCase("NO")
                && !generalHelper.getPref("intro_functionality").
                equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.GONE);
            imageUploadButton.setVisibility(View.GONE);
            introButton.setVisibility(View.GONE);
            videoUploadButton.setVisibility(View.GONE);
        }


        //IF POST FUNCTION NOT EXIST THEN HIDE
        if (generalHelper.getPref("poll_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("post_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("photo_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("video_functionality").
                equalsIgnoreCase("NO")
                && generalHelper.getPref("intro_functionality").
                equalsIgnoreCase("NO")) {
            createPostLayout.setVisibility(View.GONE);
        } else {
            createPostLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a change made elsewhere to the matching entry, found by comparing ids while ignoring
     * case, and notifies the adapter for that row only. Every branch does nothing while the
     * adapter is null, and only the first matching entry is changed.
     */
    @Override
    public void onFeedAction(int position, String event, String eventType, Feed feed) {
        // After removing the matching entry the empty-state check runs again, so deleting the last
        // real post brings back the create-post layout.
        if (eventType.equalsIgnoreCase("delete")) {
            if (adapter != null)
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null)
                        if (feeds.get(i).getId() != null)
                            //IF ID MATCHED THEN REMOVING AT THAT POSITION
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                feeds.remove(i);
                                if (adapter != null)
                                    adapter.notifyItemRemoved(i);
                                break;
                            }
                }

            if (feeds != null && feeds.size() > 1) {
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
        // The stored comment count must parse as an integer; for example "4" becomes "5" on
        // comment_add and "3" on comment_delete.
        if (eventType.equalsIgnoreCase("comment_add")) {
            if (adapter != null)
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null)
                        if (feeds.get(i).getId() != null)
                            //IF ID MATCHED THEN UPDATING AT THAT POSITION
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                feeds.get(i).setCommentCount(String.valueOf(Integer.parseInt(feeds.get(i).getCommentCount()) + 1));
                                if (adapter != null)
                                    adapter.notifyItemChanged(i);
                                break;
                            }
                }
        }

        if (eventType.equalsIgnoreCase("comment_delete")) {
            if (adapter != null)
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null)
                        if (feeds.get(i).getId() != null)
                            //IF ID MATCHED THEN UPDATING AT THAT POSITION
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                feeds.get(i).setCommentCount(String.valueOf(Integer.parseInt(feeds.get(i).getCommentCount()) - 1));
                                if (adapter != null)
                                    adapter.notifyItemChanged(i);
                                break;
                            }
                }
        }


        // Unlike the other event types, like events are matched with case-sensitive equals.
        if (eventType.equals("like_add")) {
            if (adapter != null)
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null)
                        if (feeds.get(i).getId() != null)
                            //IF ID MATCHED THEN UPDATING AT THAT POSITION
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                // The like count comes from the incoming feed, not from adding one
                                // to the stored count; a missing count is written as "0".
                                if (feed.getLikes() != null) {
                                    feeds.get(i).setLikes(String.valueOf(feed.getLikes()));
                                } else {
                                    feeds.get(i).setLikes("0");
                                }
                                feeds.get(i).setIsLiked("YES");
                                if (adapter != null)
                                    adapter.notifyItemChanged(i);
                                break;
                            }
                }
        }
        if (eventType.equals("like_remove")) {
            if (adapter != null)
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null)
                        if (feeds.get(i).getId() != null)
                            //IF ID MATCHED THEN UPDATING AT THAT POSITION
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                if (feed.getLikes() != null) {
                                    feeds.get(i).setLikes(String.valueOf(feed.getLikes()));
                                } else {
                                    feeds.get(i).setLikes("0");
                                }
                                feeds.get(i).setIsLiked("NO");
                                if (adapter != null) adapter.notifyItemChanged(i);
                                break;
                            }
                }
        }

        // Uses the given position as an index into feeds, not an id. "YES" or "1" hands the
        // position to adapter.pinFeedAt; any other value clears the pin flag on that entry and
        // redraws the whole list.
        if (eventType.equalsIgnoreCase("updatePosition")) {
            if (adapter != null) {
                if (event.equalsIgnoreCase("YES") || event.equalsIgnoreCase("1")) {
                    adapter.pinFeedAt(position);
                } else {
                    feeds.get(position).setIsPinned("0");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only refreshes the empty-state layouts from this fragment's own list when eventType is
     * "YES"; the incoming list parameter is never read.
     */
    @Override
    public void onFeedsUpdated(int pos, String eventType, List<Feed> feeds) {

        if (eventType.equalsIgnoreCase("YES")) {
            if (this.feeds != null && this.feeds.size() > 1) {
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

    /**
     * Builds a placeholder Feed for a post that is still uploading and passes it to the adapter.
     * Which fields are copied depends on FeedType; uniqueId is stored as the upload id, and id
     * goes into info.
     */
    @Override
    public void addUploadingFeed(String uniqueId, String id, String mediaPath, String height, String width, String url, String title, String description, String video, String videoSubType, String subType, String FeedType, String status, String pollQuestion, String pollStartMilli, String pollEndMilli, String pollCommaSperatedOption, String pollIsOther, String pollType, ArrayList<String> pollOptionList) {
        Feed feed = new Feed();
        feed.setUploadId(uniqueId);

        // "PHOTO" and "SELFIE" are compared case-sensitively, while "POLLS" and "INTRO" ignore
        // case.
        if (FeedType.equals("PHOTO") || FeedType.equals("SELFIE")) {
            feed.setMediaPath(mediaPath);
            feed.setWidth(width);
            feed.setHeight(height);
            feed.setImageSubType(subType);
        } else if (FeedType.equals("VIDEO")) {
            feed.setVideoSubType(videoSubType);
            feed.setVideo(video);
            // For a YouTube video, mediaPath is stored as the image URL.
            if (videoSubType.equals("YOUTUBE"))
                feed.setImageUrl(mediaPath);
        } else if (FeedType.equalsIgnoreCase("POLLS")) {
            feed.setPollQuestion(pollQuestion);
            feed.setPollStartMilli(pollStartMilli);
            feed.setPollEndMilli(pollEndMilli);
            feed.setPollCommaSperatedOption(pollCommaSperatedOption);
            feed.setPollIsOther(pollIsOther);
            feed.setPollType(pollType);

        } else if (FeedType.equalsIgnoreCase("INTRO")) {
            // For an intro, the videoSubType argument is used as the intro type.
            feed.setIntroType(videoSubType);
        } else {
            // Any other feed type stores mediaPath as its image URL.
            feed.setImageUrl(mediaPath);
        }
        feed.setFeedType(FeedType);

        feed.setInfo(id);

        feed.setUrl(url);
        feed.setTitle(title);
        feed.setDescription(description);

        //IMPORTANT
        feed.setUploading(true);//BY DEFAULT SETTING TRUE
        feed.setUploadStatus(status);

        // When no adapter exists yet, for example after a swipe refresh dropped it, the list is
        // rebuilt with just the header before the uploading post is added, so any posts still held
        // in feeds are discarded.
        if (adapter == null) {
            feeds.clear();
            Feed headerFeed = new Feed();
            headerFeed.setFeedType("HEADER");
            feeds.add(headerFeed);
            adapter = new FeedAdapter(feeds, activity, context, "SELFIE", "","SelfiesEventFeedFragment");
            feedList.setAdapter(adapter);
            adapter.addUploadedFeed(feed);

            // Counts through the adapter rather than the list, so the uploading post shows even
            // though it was given to the adapter, not added to feeds here.
            if (feeds != null && adapter.getItemCount() > 1) {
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

        } else {
            adapter.addUploadedFeed(feed);
        }
    }



}
