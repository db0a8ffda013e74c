/*
 * Shows a paginated feed of VIDEO posts in a RecyclerView, backed by one list whose index 0 always
 * holds a synthetic HEADER item. loadFeeds fetches pages from the "paginate_feed" request and
 * appends them, keeping currentPage, totalPages, endReached and loadingMore in step so the scroll
 * listener knows when to ask for the next page. Swipe-to-refresh resets that paging state and
 * reloads from page 0. The first page also rewrites per-feature preference flags, which
 * updateFunctionalityVisibility reads to show or hide the create-post icons. On view creation the
 * fragment stores itself in static listener fields, so other screens can push deletes, count
 * changes, new posts and pending uploads into the same list.
 */
package com.torritra.fragment.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.torritra.activity.CreateFeedPostActivity;
import com.torritra.adapter.FeedAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.interfaces.FeedActionListener2;
import com.torritra.interfaces.FeedPostListener;
import com.torritra.interfaces.FeedsLoadListener;
import com.torritra.interfaces.FeedActionListener;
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
 * Implements four callback interfaces, and onCreateView publishes this instance through the
 * matching static fields below.
 */
public class VideoFeedFragment extends Fragment implements FeedActionListener, FeedPostListener, FeedActionListener2, FeedsLoadListener {

    private FeedAdapter feedAdapter;
    /**
     * Distance from the end that triggers paging: with 20 items loaded and the last visible
     * position at 15, 20 <= 15 + 5 holds and the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on each scroll-state change and compared against the last
     * visible position.
     */
    private int itemCount;
    /**
     * Set once the last page has loaded, or when the server reports no page count; while true the
     * scroll listener requests nothing more.
     */
    private boolean endReached = false;
    /**
     * Set to true before a paging request and by swipe-to-refresh; reset to false when a response
     * or error arrives, or when no request can be sent.
     */
    private boolean loadingMore = false;
    /**
     * Index of the next page to request; advanced after each successful page that is not the last
     * one.
     */
    private int currentPage = 0;
    /**
     * Passed by reference to FeedAdapter, so edits here plus a notify call update the list. Index
     * 0 is the HEADER placeholder, so a size above 1 means real posts are present.
     */
    private List<Feed> feeds = new ArrayList<>();
    /**
     * Reloaded from PostStorage for the current event on each swipe-to-refresh, to check for posts
     * still uploading.
     */
    private List<Post> pendingPosts = new ArrayList<>();
    /**
     * Page count reported by the server; reset to 0 on each page-0 load and on refresh.
     */
    private int totalPages = 0;
    private Context context;
    private Activity activity;
    private WrapContentLinearLayoutManager layoutManager;
    private GeneralHelper generalHelper;
    private ApiClient2 apiService;
    private RecyclerView feedList;
    private ProgressBar loadingBar;
    private RelativeLayout feedContainer;
    private LinearLayout noSearchResultLayout;
    private LinearLayout noDataLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private RelativeLayout createPostLayout;
    private int accentColor;
    private CardView createPostCard;
    private CircularImageView profileImage;
    private LinearLayout createPostContainer;
    private LinearLayout imageBgLayout;
    private ImageView introIcon, videoUploadIcon, imageUploadIcon, createPollIcon;
    private TextView tellUsText;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Makes onResume reload the feed only the first time it runs for this instance.
     */
    private boolean firstResume = true;
    private PostStorage postStorage;
    /**
     * These four static fields are set to the most recently created instance in onCreateView,
     * letting other components call back into it.
     */
    public static FeedActionListener feedActionListener;
    public static FeedPostListener feedListListener;
    public static FeedActionListener2 feedUpdateListener;
    public static FeedsLoadListener uploadListener;

    /**
     * Requests one page for the VIDEO feed. The empty-state views are hidden first, and a page-0
     * result replaces the list in the callback, so existing items stay visible while the request
     * runs. When offline, the error state is shown only if there is nothing to display.
     */
    private void loadFeeds(int page, String from) {
        noSearchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Only the first page uses the centered progress bar, and only when the swipe spinner
            // is not already showing; later pages use the adapter's footer loader started by the
            // scroll listener.
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
                if (!swipeRefresh.isRefreshing())
                    loadingBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            // The page index is sent as a string, e.g. page 2 becomes "2".
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.selected_feed = "VIDEO";
            apiService.refreshEvent(activity, "paginate_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    loadingBar.setVisibility(View.GONE);
                    feedList.setVisibility(View.VISIBLE);
                    // A page-0 response replaces everything: the list is cleared and a fresh
                    // HEADER re-added, so index 0 is the header before the page's items are
                    // appended.
                    if (page == 0 && feeds != null && response != null && response.getStatus() == 200 && response.getData() != null) {
                        feeds.clear();
                        Feed feed = new Feed();
                        feed.setFeedType("HEADER");
                        feeds.add(feed);
                    }
                    // Removes the footer loader that the scroll listener showed before a load-more
                    // request.
                    if (feedAdapter != null && feedAdapter.isLoaderVisible)
                        feedAdapter.removeLoadingItem();
                    swipeRefresh.setRefreshing(false);
                    loadingMore = false;
                    if (response != null) {
                        //if response is success
                        if (response.getStatus() == 200) {
                            //if data is not null
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());

                                Data data = response.getData();
                                if (data != null) {
                                    if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase("")) {
                                        // The user role is stored only when the response carries a
                                        // non-empty value, so an empty or missing role keeps the
                                        // previous one.
                                        generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, data.getUserRole());
                                    }

                                    //functionality show
                                    if (page == 0) {
                                        //by default all
                                        generalHelper.saveEncryptedString("agenda_functionality", "YES");
                                        // Together with the line above, every feature flag is
                                        // reset to "YES" on the first page; only values the server
                                        // sends as "NO" (any case) overwrite them below.
                                        generalHelper.saveEncryptedString("poll_functionality", "YES");
                                        generalHelper.saveEncryptedString("post_functionality", "YES");
                                        generalHelper.saveEncryptedString("vote_functionality", "YES");
                                        generalHelper.saveEncryptedString("comment_functionality", "YES");
                                        generalHelper.saveEncryptedString("photo_functionality", "YES");
                                        generalHelper.saveEncryptedString("video_functionality", "YES");
                                        generalHelper.saveEncryptedString("intro_functionality", "YES");

                                        //if data available
                                        if (data.getCommunityFunctionality() != null) {
                                            CommunityFunctionality functionality = data.getCommunityFunctionality();
                                            if (functionality.getAGENDA() != null && functionality.getAGENDA().equalsIgnoreCase("NO")) {
                                                generalHelper.saveEncryptedString("agenda_functionality", functionality.getAGENDA());
                                            }
                                            if (functionality.getPOLL() != null && functionality.getPOLL().equalsIgnoreCase("NO")) {
                                                generalHelper.saveEncryptedString("poll_functionality", functionality.getPOLL());
                                            }
                                            if (functionality.getPOST() != null && functionality.getPOST().equalsIgnoreCase("NO")) {
                                                generalHelper.saveEncryptedString("post_functionality", functionality.getPOST());
                                            }
                                            if (functionality.getVOTE() != null && functionality.getVOTE().equalsIgnoreCase("NO")) {
                                                generalHelper.saveEncryptedString("vote_functionality", functionality.getVOTE());
                                            }
                                            if (functionality.getCOMMENT() != null && functionality.getCOMMENT().equalsIgnoreCase("NO")) {
                                                generalHelper.saveEncryptedString("comment_functionality", functionality.getCOMMENT());
                                            }
                                            if (functionality.getPHOTO() != null && functionality.getPHOTO().equalsIgnoreCase("NO")) {
                                                generalHelper.saveEncryptedString("photo_functionality", functionality.getPHOTO());
                                            }
                                            if (functionality.getVIDEO() != null && functionality.getVIDEO().equalsIgnoreCase("NO")) {
                                                generalHelper.saveEncryptedString("video_functionality", functionality.getVIDEO());
                                            }
                                            if (functionality.getINTRO() != null && functionality.getINTRO().equalsIgnoreCase("NO")) {
                                                generalHelper.saveEncryptedString("intro_functionality", functionality.getINTRO());
                                            }
                                        }
                                        // Re-applies the icon visibility now that the flags have
                                        // been rewritten for this response.
                                        updateFunctionalityVisibility();
                                    }

                                    //if feeds are not null
                                    if (data.getFeeds() != null && data.getFeeds().size() > 0) {
                                        // New items go after the header and after any earlier
                                        // pages.
                                        int insertStart = feeds.size();
                                        feeds.addAll(data.getFeeds());
                                        // The adapter is built lazily on the first response with
                                        // content; onCreateView, onResume and swipe-to-refresh set
                                        // it to null, so the next response binds a new adapter to
                                        // the list.
                                        if (feedAdapter == null) {
                                            feedAdapter = new FeedAdapter(feeds, activity, context, "VIDEO", "", "VideosEventFeedFragment");
                                            feedList.setAdapter(feedAdapter);
                                        } else if (page == 0)
                                            feedAdapter.notifyDataSetChanged();
                                        else
                                            feedAdapter.notifyItemRangeInserted(insertStart, data.getFeeds().size());
                                        // Clearing loadingMore lets the scroll listener request
                                        // another page.
                                        loadingMore = false;
                                    } else if (page == 0 && feedAdapter == null) {
                                        // An empty first page still binds an adapter holding just
                                        // the header, so addFeed and addPendingUpload have an
                                        // adapter to work with.
                                        feedAdapter = new FeedAdapter(feeds, activity, context, "VIDEO", "", "VideosEventFeedFragment");
                                        feedList.setAdapter(feedAdapter);
                                    } else if (page == 0 && feedAdapter != null) {
                                        // The list was cleared back to the header above, so a full
                                        // refresh is needed.
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                    //total pages
                                    if (page == 0)
                                        totalPages = 0;
                                    // A missing page count leaves totalPages at 0 on the first
                                    // page, which the check below treats as the end.
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // Compares against the page just loaded. Example with
                                    // totalPages 3: after page 0, 0 is not 2, so currentPage
                                    // becomes 1; after page 2, 2 = 3 - 1, so endReached becomes
                                    // true.
                                    if (totalPages == 0 || totalPages - 1 == page)
                                        endReached = true;
                                    else {
                                        currentPage = page + 1;
                                        endReached = false;
                                    }
                                }
                            }
                        } else {
                            // Any status other than 200 goes to the shared API error handler, with
                            // status and message passed as strings.
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());

                        }
                    }

                    // A size above 1 means at least one real post besides the header. Otherwise
                    // the list is hidden and the empty-state and create-post layouts are shown.
                    if (feeds != null && feeds.size() > 1) {
                        feedList.setVisibility(View.VISIBLE);
                        createPostLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        feedList.setVisibility(View.GONE);
                        createPostLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onError(String error) {
                    // Every spinner is stopped first, whichever load type failed.
                    loadingBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    loadingMore = false;
                    if (feedAdapter != null && feedAdapter.isLoaderVisible)
                        feedAdapter.removeLoadingItem();
                    // && binds tighter than ||, so the list stays visible when it has any entries
                    // or when a later page failed. Only a failed first load with an empty list
                    // shows the empty state; a list holding just the header counts as non-empty
                    // here.
                    if (feeds != null && feeds.size() != 0 || page != 0) {
                        feedList.setVisibility(View.VISIBLE);
                        createPostLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        feedList.setVisibility(View.GONE);
                        createPostLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline path: no request is made, and the same spinners are stopped as in onError.
            loadingBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            loadingMore = false;
            if (feedAdapter != null && feedAdapter.isLoaderVisible)
                feedAdapter.removeLoadingItem();
            // Same grouping as in onError: the offline message appears only when a first load has
            // nothing to show.
            if (feeds != null && feeds.size() != 0 || page != 0) {
                emptyText.setText("");
            } else {
                feedList.setVisibility(View.GONE);
                // Switches the empty-state text and image to the no-internet variant; a later
                // online load resets the image to the feed icon.
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inserts a newly created post at index 1, directly under the header, so it appears first. It
     * does nothing until an adapter exists. On an empty list add(1, …) throws
     * IndexOutOfBoundsException, which the catch prints and swallows.
     */
    @Override
    public void addFeed(Feed feed) {
        try {
            if (feeds != null && feedAdapter != null) {
                feeds.add(1, feed);
                if (feedAdapter != null)
                    feedAdapter.notifyDataSetChanged();
                // One added post is enough to leave the empty state, so all the placeholder
                // layouts are hidden.
                feedList.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, applies the theme color, loads the avatar and wires the create-post tap. It
     * needs context, activity, generalHelper and accentColor already set, which onCreateView does
     * first. Color.parseColor throws IllegalArgumentException if the THEME_COLOR preference is not
     * a parsable color string.
     */
    public void initViews(View view) {

        noSearchResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        createPostLayout = view.findViewById(R.id.relCreatePostMain);
        noDataLayout = view.findViewById(R.id.linNoDataFound);
        feedContainer = view.findViewById(R.id.relFeedFragment);
        loadingBar = view.findViewById(R.id.progressBar);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        // accentColor was parsed from the same THEME_COLOR preference before this method ran.
        swipeRefresh.setColorSchemeColors(accentColor);
        loadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        noSearchResultLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        emptyText = view.findViewById(R.id.txtEmpty);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
        feedContainer.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        feedList = view.findViewById(R.id.recycleFeeds);
        layoutManager = new WrapContentLinearLayoutManager(context);
        feedList.setLayoutManager(layoutManager);


        createPostCard = view.findViewById(R.id.cardCreatePost);
        profileImage = view.findViewById(R.id.profileImage);
        createPostContainer = view.findViewById(R.id.linearCreatePost);
        introIcon = createPostContainer.findViewById(R.id.ivIntroduce);
        videoUploadIcon = createPostContainer.findViewById(R.id.ivVideoUpload);
        imageUploadIcon = createPostContainer.findViewById(R.id.ivImageUpload);
        createPollIcon = createPostContainer.findViewById(R.id.ivCreatePoll);
        tellUsText = view.findViewById(R.id.txtTellUs);
        // The next line casts this layout's background to GradientDrawable, so the layout must use
        // a shape drawable background or a ClassCastException follows.
        imageBgLayout = view.findViewById(R.id.linearImageBG);
        ((GradientDrawable) imageBgLayout.getBackground()).setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        createPostCard.setCardBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        //getting initials from name for profile image
        String name = "", letterImageUrl = "", thumbUrl = "";
        // The name comes from the USER_NAME preference. The letter image below is built only when
        // its first character passes startsWithLetter; otherwise the generic URL from
        // buildProfileImageUrl(…, "", false) is used.
        if (!generalHelper.getPref(Utility.USER_NAME).isEmpty())
            name = generalHelper.getPref(Utility.USER_NAME);
        //getting initials
        if (!name.equals("") && GeneralHelper.startsWithLetter("" + name.charAt(0)))
            letterImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + name.charAt(0)).toUpperCase(), true);
        else
            letterImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);

        // thumbUrl holds the full profile thumbnail URL (BASE_URL + "profile/thumb/" + the
        // stored image name), while letterImageUrl holds the letter image URL.
        if (!generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty())
            thumbUrl = ApiClient.BASE_URL + "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);


        // With both URLs present, the profile thumbnail is the main image and the letter image
        // loads as its Glide thumbnail shown meanwhile. Without a profile image, the letter image
        // is loaded as both main and thumbnail.
        if (!letterImageUrl.isEmpty()) {
            if (!thumbUrl.isEmpty()) {
                Glide.with(activity).asBitmap().load(thumbUrl).thumbnail(Glide.with(activity).asBitmap().load(letterImageUrl)).into(profileImage);
            } else
                Glide.with(activity).asBitmap().load(letterImageUrl).thumbnail(Glide.with(activity).asBitmap().load(letterImageUrl)).into(profileImage);
        } else if (!thumbUrl.isEmpty()) {
            Glide.with(activity).asBitmap().load(thumbUrl).into(profileImage);
        }

        // A tap opens CreateFeedPostActivity with cameFrom "VIDEO" when online. Offline, a
        // snackbar is shown on the first child of the activity's content view.
        createPostContainer.setOnClickListener(v -> {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                Intent intent = new Intent(activity, CreateFeedPostActivity.class);
                intent.putExtra("cameFrom", "VIDEO");
                // FLAG_ACTIVITY_NEW_TASK is set on the intent before it is started from the
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                generalHelper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
            }
        });
        // Applies the stored flags right away, before any server response can change them.
        updateFunctionalityVisibility();
    }

    /**
     * Each create-post icon is shown unless its preference equals "NO" ignoring case, so
     * getPreference must return a non-null string for each key. The blocks that follow then hide
     * icons for particular flag combinations.
     */
    public void updateFunctionalityVisibility() {
        if (!generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO"))
            imageUploadIcon.setVisibility(View.VISIBLE);
        else
            imageUploadIcon.setVisibility(View.GONE);

        if (!generalHelper.getPref("video_functionality").equalsIgnoreCase("NO"))
            videoUploadIcon.setVisibility(View.VISIBLE);
        else
            videoUploadIcon.setVisibility(View.GONE);

        if (!generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO"))
            introIcon.setVisibility(View.VISIBLE);
        else
            introIcon.setVisibility(View.GONE);

        if (!generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO"))
            createPollIcon.setVisibility(View.VISIBLE);
        else
            createPollIcon.setVisibility(View.GONE);

        // This block and the next three cover the cases where exactly one of poll, photo, video
        // and intro is enabled; each then hides all four icons. Example: photo "YES" and the
        // others "NO" shows imageUploadIcon above, then the block at 376 hides it.
        if (!generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && !generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && !generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && !generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }


        // The whole create-post row is hidden only when all five flags, including
        // post_functionality (used nowhere else here), are "NO". So with only posting enabled, the
        // row stays visible with no icons.
        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("post_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") && generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO"))
            createPostContainer.setVisibility(View.GONE);
        else
            createPostContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on the event string. Each branch finds the first item whose id matches feed's id
     * ignoring case, changes it in place and notifies the adapter at that index. Null entries and
     * null ids are skipped; nothing happens until an adapter exists.
     */
    @Override
    public void onFeedAction(int position, String feedId, String event, Feed feed) {
        // Removes the first matching item and notifies its index. The empty state is then
        // re-checked, so deleting the last real post leaves only the header and shows the empty
        // layouts.
        if (event.equalsIgnoreCase("delete")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        feeds.remove(i);
                        if (feedAdapter != null)
                            feedAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
            if (feeds != null && feeds.size() > 1) {
                feedList.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                feedList.setVisibility(View.GONE);
                createPostLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }

        // Comment counts are stored as strings, so they are parsed, incremented and written back:
        // "4" becomes "5". A non-numeric count throws NumberFormatException from parseInt.
        if (event.equalsIgnoreCase("comment_add")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        //update count
                        feeds.get(i).setCommentCount(String.valueOf(Integer.parseInt(feeds.get(i).getCommentCount()) + 1));
                        if (feedAdapter != null)
                            feedAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        // Same string round trip, decrementing: "3" becomes "2".
        if (event.equalsIgnoreCase("comment_delete")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        //update count
                        feeds.get(i).setCommentCount(String.valueOf(Integer.parseInt(feeds.get(i).getCommentCount()) - 1));
                        if (feedAdapter != null)
                            feedAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        // Unlike the other events, this one is matched case-sensitively with equals. The like
        // count is copied from the incoming feed, or "0" when it is null, and the item is marked
        // liked.
        if (event.equals("like_add")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        if (feed.getLikes() != null) {
                            feeds.get(i).setLikes(String.valueOf(feed.getLikes()));
                        } else {
                            feeds.get(i).setLikes("0");
                        }
                        feeds.get(i).setIsLiked("YES");
                        if (feedAdapter != null)
                            feedAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        // Mirrors like_add with the same count handling, but marks the item as not liked.
        if (event.equals("like_remove")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        if (feed.getLikes() != null) {
                            feeds.get(i).setLikes(String.valueOf(feed.getLikes()));
                        } else {
                            feeds.get(i).setLikes("0");
                        }
                        feeds.get(i).setIsLiked("NO");
                        if (feedAdapter != null)
                            feedAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        // For this event feedId carries a pin flag, not an id. "YES" or "1" hands the position to
        // the adapter's pinFeedAt; anything else unpins the item at that index of this list, which
        // includes the header at 0.
        if (event.equalsIgnoreCase("updatePosition")) {
            if (feedAdapter != null) {
                //pinning up
                if (feedId.equalsIgnoreCase("YES") || feedId.equalsIgnoreCase("1"))
                    feedAdapter.pinFeedAt(position);
                else {
                    feeds.get(position).setIsPinned("0");
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only a feedId of "YES" does anything: the empty state is re-evaluated against this
     * fragment's own list, with size above 1 meaning real posts remain.
     */
    @Override
    public void onFeedsUpdated(int position, String feedId, List<Feed> newFeeds) {
        if (feedId.equalsIgnoreCase("YES")) {
            if (feeds != null && feeds.size() > 1) {
                feedList.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                feedList.setVisibility(View.GONE);
                createPostLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Order matters: listeners are registered, then context, helpers and accentColor are prepared
     * before initViews uses them. The scroll and refresh listeners are attached after the views
     * exist, and the first page load is started last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);

        feedUpdateListener = this;
        feedActionListener = this;
        feedListListener = this;
        uploadListener = this;
        context = getContext();
        activity = getActivity();
        apiService = ApiClient2.getInstance(context);
        generalHelper = new GeneralHelper(context);
        postStorage = new PostStorage(context);
        accentColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));


        initViews(view);

        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Evaluated only when the scroll state changes, such as a fling settling to idle,
                // not on every scrolled pixel.
                itemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // All three conditions must hold: more pages exist, no load is running, and the
                // end is within visibleThreshold. Example: 25 items with last visible position 19
                // gives 25 <= 24, which is false, so nothing loads yet.
                if (!endReached && !loadingMore && itemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Set before the request so further scroll-state changes cannot start a
                    // duplicate load of the same page.
                    loadingMore = true;
                    //show layout loader if default is not showing now
                    if (feedAdapter != null && !feedAdapter.isLoaderVisible)
                        feedAdapter.showLoadingFooter();

                    // currentPage already points at the next page, because it was advanced after
                    // the previous response.
                    loadFeeds(currentPage, "load more");
                }

            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When a reload runs, it resets paging to page 0 and keeps loadingMore true until
                // a response arrives. It cancels in-flight requests and drops the adapter so the
                // next success binds a new one.
                // Looks up the stored posts of the current user to see whether any is
                // still being posted.
                pendingPosts = postStorage.getPosts(generalHelper.getPref(Utility.USER_ID));

                boolean showErr = true;
                // showErr ends up false if any pending post has status "Posting" (any case),
                // because the loop breaks on the first one. In that case the reload is skipped and
                // only the spinner is stopped.
                if (pendingPosts != null && pendingPosts.size() > 0) {
                    //check whether a post of this event is still in posting stage
                    for (int i = 0; i < pendingPosts.size(); i++) {
                        if (pendingPosts.get(i).getStatus().equalsIgnoreCase("Posting")) {
                            showErr = false;
                            break;
                        } else
                            showErr = true;
                    }
                }

                if (showErr) {
                        // The snackbar is anchored to the first child of the activity's content
                        // view, as in the create-post tap handler.
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));
                            currentPage = 0;
                            totalPages = 0;
                            loadingMore = true;
                            endReached = false;
                            apiService.cancelAll();
                            feedAdapter = null;
                            // A reload runs only when online; offline, the spinner is stopped here
                            // because loadFeeds is never called.
                            loadFeeds(currentPage, "swipe-refresh");
                        } else {
                            generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                            swipeRefresh.setRefreshing(false);
                        }
                } else {
                    swipeRefresh.setRefreshing(false);

                }
            }
        });


        // Starts the first load from page 0 with no adapter, so the first response builds one.
        currentPage = 0;
        feedAdapter = null;
        loadFeeds(0, "on-create");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("Resume method of = " + VideoFeedFragment.class.getName());

        // Runs once per instance: paging and the adapter are reset and page 0 is requested. Each
        // page-0 response clears the list back to the header before appending.
        if (firstResume) {
            firstResume = false;
            currentPage = 0;
            feedAdapter = null;
            loadFeeds(0, "on-create");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static references to this instance once its views are gone.
        if (feedUpdateListener == this)
            feedUpdateListener = null;
        if (feedActionListener == this)
            feedActionListener = null;
        if (feedListListener == this)
            feedListListener = null;
        if (uploadListener == this)
            uploadListener = null;
    }

    /**
     * Turns an upload started elsewhere into a local Feed marked as uploading, copying only the
     * fields that suit its feedType, and puts it into the list. If no adapter exists yet, the list
     * is reset to just the header and a new adapter is bound first.
     */
    @Override
    public void addUploadingFeed(String uploadId, String info, String mediaPath, String height, String width, String url, String title, String description, String video, String subType, String imageSubType, String feedType, String uploadStatus, String pollQuestion, String pollStartMilli, String pollEndMilli, String pollOptions, String pollIsOther, String pollType, ArrayList<String> imagesNativeToCompress) {
        //add the uploading post to the list

        Feed feed = new Feed();
        feed.setUploadId(uploadId);
        // PHOTO, SELFIE and VIDEO are matched case-sensitively, while POLLS and INTRO ignore case.
        // Any other type stores mediaPath as the image URL.
        if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
            feed.setMediaPath(mediaPath);
            feed.setWidth(width);
            feed.setHeight(height);
            feed.setImageSubType(imageSubType);
        } else if (feedType.equals("VIDEO")) {
            feed.setVideoSubType(subType);
            // For YOUTUBE uploads mediaPath is stored as the image URL together with the video
            // value; for NATIVE it stays a media path. Other subtypes keep only the subtype.
            if (subType.equalsIgnoreCase("YOUTUBE")) {
                feed.setImageUrl(mediaPath);
                feed.setVideo(video);
            } else if (subType.equalsIgnoreCase("NATIVE")) {
                feed.setMediaPath(mediaPath);
            }
        } else if (feedType.equalsIgnoreCase("POLLS")) {
            feed.setPollQuestion(pollQuestion);
            feed.setPollStartMilli(pollStartMilli);
            feed.setPollEndMilli(pollEndMilli);
            feed.setPollCommaSperatedOption(pollOptions);
            feed.setPollIsOther(pollIsOther);
            feed.setPollType(pollType);
        } else if (feedType.equalsIgnoreCase("INTRO")) {
            // For INTRO uploads, subType is stored as the intro type.
            feed.setIntroType(subType);
        } else
            feed.setImageUrl(mediaPath);

        feed.setFeedType(feedType);
        feed.setInfo(info);
        feed.setUrl(url);
        feed.setTitle(title);
        feed.setDescription(description);
        // The uploading flag and uploadStatus are set on the local item, which is not part of the
        // server list.
        feed.setUploading(true);
        feed.setUploadStatus(uploadStatus);

        // The adapter's addUploadingFeed decides where the item goes in the shared list.
        if (feedAdapter != null) {
            feedAdapter.addUploadedFeed(feed);
        } else {
            // Without an adapter, any items already in the list are discarded and only a fresh
            // header is kept before the upload is added.
            feeds.clear();
            Feed header = new Feed();
            header.setFeedType("HEADER");
            feeds.add(header);
            feedAdapter = new FeedAdapter(feeds, activity, context, "VIDEO", "", "VideosEventFeedFragment");
            feedList.setAdapter(feedAdapter);

            feedAdapter.addUploadedFeed(feed);

            // Uses the adapter's item count after the insert, so the empty state is hidden once
            // the uploading item is counted.
            if (feeds != null && feedAdapter.getItemCount() > 1) {
                feedList.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                feedList.setVisibility(View.GONE);
                createPostLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
