/*
 * Shows the "LINKS" event feed as a paged list with a header row, and keeps that list in step with
 * posting, commenting, liking, pinning and deleting. onCreateView sets up services and views,
 * registers this instance in the static listener fields, and wires the scroll and pull-to-refresh
 * triggers. The first onResume loads page 0. Each load goes through loadPaginatedFeeds, which
 * appends server rows to the shared feeds list, advances currentPage and switches between the list
 * and the empty/offline panels. On page 0 it also stores server feature flags that
 * updateCreatePostVisibility reads to show or hide the create-post buttons.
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
 * Fragment that owns the links feed and serves as its own post, action and list-change listener.
 */
public class LinksFeedFragment extends Fragment implements FeedPostListener, FeedActionListener2,
        FeedActionListener, FeedsLoadListener {

    /**
     * These static fields expose the fragment through its listener interfaces; each onCreateView
     * call overwrites them with the newest instance, so only the latest view receives callbacks
     * made through them.
     */
    public static FeedPostListener feedPostListener;
    public static FeedActionListener2 feedActionListener2;
    public static FeedActionListener feedActionListener;
    public static FeedsLoadListener feedsLoadListener;
    private RecyclerView feedRecycler;
    private RelativeLayout feedRoot;
    private TextView emptyText;
    private ImageView emptyImage;
    private ProgressBar loadingProgress;
    private WrapContentLinearLayoutManager layoutManager;
    private GeneralHelper helper;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Set once totalPages is 0 or the page just loaded was the last one; while true, the scroll
     * listener starts no more loads.
     */
    private boolean isLastPage = false;
    /**
     * Guards against overlapping requests. The scroll listener and swipe refresh set it to true,
     * and it is cleared when a request ends, whatever its result, or is skipped offline.
     */
    private boolean isLoading = false;
    /**
     * Zero-based index of the next page to request; it is advanced only after a successful
     * response that says more pages remain.
     */
    private int currentPage = 0;
    private int themeColor;
    /**
     * How many rows from the bottom of the list a load-more request starts; see the scroll
     * listener for a worked case.
     */
    private int prefetchThreshold = 5;
    private int totalItemCount;
    /**
     * Backing list shared with FeedAdapter. Index 0 always holds a "HEADER" placeholder once a
     * load or an upload has reset the list, so a size above 1 means real rows exist.
     */
    private List<Feed> feeds = new ArrayList<>();
    /**
     * Locally stored posts for the current user, refreshed on every swipe refresh to see whether
     * one is still uploading.
     */
    private List<Post> pendingPosts = new ArrayList<>();
    private RelativeLayout createPostContainer;
    private FeedAdapter feedAdapter;
    private int totalPages = 0;
    private CardView createPostCard;
    private CircularImageView profileImage;
    private LinearLayout createPostLayout;
    /**
     * Makes sure only the first onResume starts the initial load, not later returns to the screen.
     */
    private boolean isFirstResume = true;
    private ApiClient2 feedApi;
    private PostStorage postStorage;
    private ImageView introButton;
    private ImageView videoUploadButton;
    private ImageView imageUploadButton;
    private ImageView pollButton;
    private LinearLayout imageBackground;
    private TextView tellUsText;
    private Context context;
    private Activity activity;
    private LinearLayout noSearchResultLayout;
    private LinearLayout noDataLayout;

    /**
     * Requests one page of links feed rows and updates the list and the empty-state panels from
     * the result. The type argument is only a label from the caller; the request body is always
     * built from page and the fixed feed "LINKS".
     */
    private void loadPaginatedFeeds(final int page, String type) {
        // Both empty panels are hidden before each request and are shown again only by the result
        // handlers below.
        noSearchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The full-screen progress bar is shown only for the first page, and not when the
            // swipe spinner is already showing progress.
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
                if (!swipeRefresh.isRefreshing()) {
                    loadingProgress.setVisibility(View.VISIBLE);
                }
            }
            final BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            // The page number is sent as a string, for example page 2 becomes "2".
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.selected_feed = "LINKS";
            feedApi.refreshEvent(activity, "paginate_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    loadingProgress.setVisibility(View.GONE);
                    feedRecycler.setVisibility(View.VISIBLE);
                    // A first page replaces the whole list: the old rows are dropped and a fresh
                    // header row is put back at index 0 before new rows are added.
                    if (page == 0 && feeds != null && response != null && response.getStatus() == 200 && response.getData() != null) {
                        feeds.clear();
                        Feed header = new Feed();
                        header.setFeedType("HEADER");
                        feeds.add(header);
                    }
                    // Removes the "loading more" footer that the scroll listener added, so it
                    // never stays at the end of the list.
                    if (feedAdapter != null && feedAdapter.isLoaderVisible) {
                        feedAdapter.removeLoadingItem();
                    }
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;

                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data mainData = response.getData();

                                if (mainData != null) {

                                    // The role is stored only when the server sends a non-empty
                                    // value, so an empty field keeps the last saved role.
                                    if (mainData.getUserRole() != null && !mainData.getUserRole().equalsIgnoreCase("")) {
                                        helper.saveEncryptedString(Utility.KEY_USER_ROLE, mainData.getUserRole());
                                    }
                                    // On the first page every feature flag is first reset to "YES"
                                    // and then set to "NO" only for the features the server turns
                                    // off. Without the reset, a feature turned off once would stay
                                    // off after the server turns it back on.
                                    if (page == 0) {
                                        helper.saveEncryptedString("agenda_functionality", "YES");

                                        helper.saveEncryptedString("poll_functionality", "YES");

                                        helper.saveEncryptedString("post_functionality", "YES");

                                        helper.saveEncryptedString("vote_functionality", "YES");

                                        helper.saveEncryptedString("comment_functionality", "YES");

                                        helper.saveEncryptedString("photo_functionality", "YES");

                                        helper.saveEncryptedString("video_functionality", "YES");

                                        helper.saveEncryptedString("intro_functionality", "YES");
                                        if (mainData.getCommunityFunctionality() != null) {

                                            CommunityFunctionality cf = mainData.getCommunityFunctionality();

                                            if (cf.getAGENDA() != null && cf.getAGENDA()
                                                    .equalsIgnoreCase("NO")) {

                                                helper.saveEncryptedString("agenda_functionality", cf.getAGENDA());
                                            }
                                            if (cf.getPOLL() != null &&
                                                    cf.getPOLL().equalsIgnoreCase("NO")) {

                                                helper.saveEncryptedString("poll_functionality", cf.getPOLL());
                                            }

                                            if (cf.getPOST() != null &&
                                                    cf.getPOST().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("post_functionality", cf.getPOST());
                                            }
                                            if (cf.getVOTE() != null &&
                                                    cf.getVOTE().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("vote_functionality", cf.getVOTE());
                                            }
                                            if (cf.getCOMMENT() != null &&
                                                    cf.getCOMMENT().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("comment_functionality", cf.getCOMMENT());
                                            }
                                            if (cf.getPHOTO() != null &&
                                                    cf.getPHOTO().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("photo_functionality", cf.getPHOTO());
                                            }
                                            if (cf.getVIDEO() != null &&
                                                    cf.getVIDEO().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("video_functionality", cf.getVIDEO());
                                            }
                                            if (cf.getINTRO() != null &&
                                                    cf.getINTRO().equalsIgnoreCase("NO")) {
                                                helper.saveEncryptedString("intro_functionality", cf.getINTRO());
                                            }
                                        }
                                        // Applies the flags just saved to the create-post buttons.
                                        updateCreatePostVisibility();
                                    }


                                    if (mainData.getFeeds() != null && mainData.getFeeds().size() > 0) {
                                        // New rows are appended after the rows already in the
                                        // list, so page 1 follows page 0 in server order.
                                        feeds.addAll(mainData.getFeeds());
                                        // The adapter is created on the first page that has rows,
                                        // and again after a refresh or first resume set it to
                                        // null; later pages reuse it and only notify it.
                                        if (feedAdapter == null) {
                                            feedAdapter = new FeedAdapter(feeds, activity, context, "LINKS", "", "LinksEventFeedFragment");
                                            feedRecycler.setAdapter(feedAdapter);

                                        } else {
                                            feedAdapter.notifyItemRangeInserted(feeds.size() - mainData.getFeeds().size(), mainData.getFeeds().size());
                                        }
                                        isLoading = false;
                                    } else {
                                        // A first page with no rows still gets an adapter, so the
                                        // header row is bound, or the existing adapter redraws the
                                        // header-only list.
                                        if (page == 0 && feedAdapter == null) {
                                            feedAdapter = new FeedAdapter(feeds, activity, context, "LINKS", "", "LinksEventFeedFragment");
                                            feedRecycler.setAdapter(feedAdapter);

                                        } else if (page == 0 && feedAdapter != null) {

                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Paging is recalculated from the response. Example:
                                    // totalPages 3 and currentPage 0 raise currentPage to 1; when
                                    // currentPage reaches 2, which equals 3 - 1, isLastPage
                                    // becomes true. A response with no page count, or a count of
                                    // 0, marks the feed as finished.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (mainData.getTotalPages() != null) {
                                        totalPages = mainData.getTotalPages();
                                    }
                                    if (totalPages == 0) {
                                        isLastPage = true;
                                    } else if (totalPages - 1 == currentPage) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }

                                }
                            }
                        } else {
                            // Any status other than 200 shows the server's status and message in
                            // an error dialog, and the list is left as it was.
                            helper.showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
                        }
                    }
                    // Only the header row means nothing to show, so the list appears only with
                    // more than one entry; otherwise the create-post container and both empty
                    // panels are shown.
                    if (feeds != null && feeds.size() > 1) {
                        feedRecycler.setVisibility(View.VISIBLE);
                        createPostContainer.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        feedRecycler.setVisibility(View.GONE);
                        createPostContainer.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onError(String error) {
                    loadingProgress.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;
                    if (feedAdapter != null && feedAdapter.isLoaderVisible) {
                        feedAdapter.removeLoadingItem();
                    }
                    if (feeds != null && feeds.size() != 0 || page != 0) {
                        feedRecycler.setVisibility(View.VISIBLE);
                        createPostContainer.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        feedRecycler.setVisibility(View.GONE);
                        createPostContainer.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline path: no request is sent and the loading indicators are cleared at once.
            loadingProgress.setVisibility(View.GONE);

            swipeRefresh.setRefreshing(false);
            isLoading = false;
            if (feedAdapter != null && feedAdapter.isLoaderVisible) {
                feedAdapter.removeLoadingItem();
            }
            // An empty list on the first page shows the internet error text and icon; otherwise
            // the rows already loaded stay on screen with the normal empty icon restored.
            if ((feeds == null || feeds.size() == 0) && page == 0) {
                emptyImage.setImageResource(R.drawable.internet);
                emptyText.setText(activity.getResources()
                        .getString(R.string.internet_err));
                feedRecycler.setVisibility(View.GONE);
                createPostContainer.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
                emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
                feedRecycler.setVisibility(View.VISIBLE);
                createPostContainer.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addFeed(Feed f) {
        try {
            if (feeds != null && feedAdapter != null) {
                feeds.add(1, f);
                if (feedAdapter != null) {
                    feedAdapter.notifyItemInserted(1);
                }
                feedRecycler.setVisibility(View.VISIBLE);
                createPostContainer.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds every view, applies the stored theme color, loads the profile avatar and wires the
     * create-post tap. It needs helper, context, activity and themeColor to be set first, as
     * onCreateView does.
     */
    public void initViews(View view) {
        noSearchResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        noDataLayout = view.findViewById(R.id.linNoDataFound);

        createPostContainer = view.findViewById(R.id.relCreatePostMain);

        feedRoot = view.findViewById(R.id.relFeedFragment);

        loadingProgress = view.findViewById(R.id.progressBar);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeColors(this.themeColor);
        // The theme color is read again from preferences here and parsed, so an unparsable stored
        // value fails when the view is built.
        loadingProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)),
                PorterDuff.Mode.SRC_IN);

        noSearchResultLayout.setBackgroundColor(context
                .getResources()
                .getColor(R.color.event_feed_background));

        emptyText = view.findViewById(R.id.txtEmpty);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
        feedRoot.setBackgroundColor(context
                .getResources()
                .getColor(R.color.event_feed_background));
        feedRecycler = view.findViewById(R.id.recycleFeeds);
        layoutManager = new WrapContentLinearLayoutManager(context);
        feedRecycler.setLayoutManager(layoutManager);
        // A view the tab pager rebuilds shows the posts already loaded.
        feedRecycler.setAdapter(feedAdapter);
        createPostCard = view.findViewById(R.id.cardCreatePost);
        profileImage = view.findViewById(R.id.profileImage);
        createPostLayout = view.findViewById(R.id.linearCreatePost);
        introButton = createPostLayout.findViewById(R.id.ivIntroduce);
        videoUploadButton = createPostLayout.findViewById(R.id.ivVideoUpload);
        imageUploadButton = createPostLayout.findViewById(R.id.ivImageUpload);
        pollButton = createPostLayout.findViewById(R.id.ivCreatePoll);
        tellUsText = view.findViewById(R.id.txtTellUs);
        imageBackground = view.findViewById(R.id.linearImageBG);
        ((GradientDrawable) imageBackground.getBackground()).setColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        createPostCard.setCardBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        // avatarUrl becomes a generated avatar URL built from the upper-cased first letter of the user
        // name, for example "maria" gives "M", or a default avatar URL when the name is empty or
        // does not start with a letter. thumbUrl is the uploaded profile thumbnail URL, set only when a
        // profile image name is stored.
        String avatarUrl = "";
        String thumbUrl = "";
        if (!helper.getPref(Utility.USER_NAME).isEmpty()) {
            avatarUrl = helper.getPref(Utility.USER_NAME);
        }
        if (!avatarUrl.equals("") && GeneralHelper.startsWithLetter("" + avatarUrl.charAt(0))) {
            avatarUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + avatarUrl.charAt(0)).toUpperCase(), true);
        } else {
            avatarUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        }
        if (!helper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            thumbUrl = ApiClient.BASE_URL + "profile/thumb/" + helper.getPref(Utility.PROFILE_IMAGE);
        }

        RequestBuilder<Bitmap> profileThumb;
        // When both URLs exist, the uploaded thumbnail is the main image and the letter avatar is
        // loaded as its Glide thumbnail, so the letter shows until the photo arrives.
        if (!avatarUrl.isEmpty()) {
            if (!thumbUrl.isEmpty()) {
                profileThumb = Glide.with(activity)
                        .asBitmap()
                        .load(thumbUrl);
            } else {
                profileThumb = Glide.with(activity)
                        .asBitmap()
                        .load(avatarUrl);
            }
            profileThumb
                    .thumbnail(Glide.with(activity).asBitmap().load(avatarUrl))
                    .into(profileImage);
        } else if (!thumbUrl.isEmpty()) {
            profileThumb = Glide.with(activity)
                    .asBitmap()
                    .load(thumbUrl);
            profileThumb.into(profileImage);
        }

        // Tapping the create-post row opens CreateFeedPostActivity tagged with "LINKS" when
        // online; offline it shows the internet error toast on the first child of the content
        // root.
        createPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Intent i = new Intent(activity, CreateFeedPostActivity.class);
                    i.putExtra("cameFrom", "LINKS");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                } else {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                }
            }
        });


        // Called once at setup with the flags already stored, and again after each first-page load
        // stores new ones.
        updateCreatePostVisibility();
    }

    /**
     * Each create-post button is shown unless its stored flag equals "NO", ignoring case. The
     * later checks then override this: when exactly one of poll, photo, video and intro is
     * enabled, all four buttons are hidden. For example, poll "YES" with the other three "NO"
     * hides every button.
     */
    public void updateCreatePostVisibility() {
        if (!helper.getPref("photo_functionality").equalsIgnoreCase("NO")) {
            imageUploadButton.setVisibility(View.VISIBLE);
        } else {
            imageUploadButton.setVisibility(View.GONE);
        }
        if (!helper.getPref("video_functionality").equalsIgnoreCase("NO")) {
            videoUploadButton.setVisibility(View.VISIBLE);
        } else {
            videoUploadButton.setVisibility(View.GONE);
        }
        if (!helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            introButton.setVisibility(View.VISIBLE);
        } else {
            introButton.setVisibility(View.GONE);
        }

        if (!helper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.VISIBLE);
        } else {
            pollButton.setVisibility(View.GONE);
        }

        if (!helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("photo_functionality").equalsIgnoreCase("NO") && helper.getPref("video_functionality").equalsIgnoreCase("NO")
                && helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.GONE);
            imageUploadButton.setVisibility(View.GONE);
            introButton.setVisibility(View.GONE);
            videoUploadButton.setVisibility(View.GONE);
        }

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && !helper.getPref("photo_functionality").equalsIgnoreCase("NO") && helper.getPref("video_functionality").equalsIgnoreCase("NO")
                && helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.GONE);
            imageUploadButton.setVisibility(View.GONE);
            introButton.setVisibility(View.GONE);
            videoUploadButton.setVisibility(View.GONE);
        }

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("photo_functionality").equalsIgnoreCase("NO") && !helper.getPref("video_functionality").equalsIgnoreCase("NO")
                && helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.GONE);
            imageUploadButton.setVisibility(View.GONE);
            introButton.setVisibility(View.GONE);
            videoUploadButton.setVisibility(View.GONE);
        }

        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("photo_functionality").equalsIgnoreCase("NO") && helper.getPref("video_functionality").equalsIgnoreCase("NO")
                && !helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            pollButton.setVisibility(View.GONE);
            imageUploadButton.setVisibility(View.GONE);
            introButton.setVisibility(View.GONE);
            videoUploadButton.setVisibility(View.GONE);
        }

        // The whole create-post row disappears only when poll, post, photo, video and intro are
        // all "NO". Post is checked only here, so a post-only setup keeps the row with no buttons.
        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("post_functionality").equalsIgnoreCase("NO") &&
                helper.getPref("photo_functionality").equalsIgnoreCase("NO") && helper.getPref("video_functionality").equalsIgnoreCase("NO")
                && helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPostLayout.setVisibility(View.GONE);
        } else {
            createPostLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFeedAction(int position, String isPinned, String type, Feed feed) {
        if (type.equalsIgnoreCase("delete")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        // The row is removed from the shared list and the adapter is told its
                        // exact index, so other rows keep their positions and animations.
                        feeds.remove(i);
                        if (feedAdapter != null) {
                            feedAdapter.notifyItemRemoved(i);
                        }
                        break;
                    }
                }
            }
            // After a delete, the list shows again only while more than the header row is left.
            if (feeds != null && feeds.size() > 1) {
                feedRecycler.setVisibility(View.VISIBLE);
                createPostContainer.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                feedRecycler.setVisibility(View.GONE);
                createPostContainer.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }
        if (type.equalsIgnoreCase("comment_add")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {

                        // The stored comment count is a string; it is parsed, raised by one and
                        // stored back, for example "4" becomes "5". A non-numeric count makes
                        // parseInt throw.
                        int cccc = Integer.parseInt(feeds.get(i).getCommentCount());
                        cccc = cccc + 1;
                        feeds.get(i).setCommentCount(cccc + "");

                        if (feedAdapter != null) {
                            feedAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }
        if (type.equalsIgnoreCase("comment_delete")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {

                        // Same as comment_add, but one is taken off the count, for example "5"
                        // becomes "4"; the code sets no lower limit.
                        int cccc = Integer.parseInt(feeds.get(i).getCommentCount());
                        cccc = cccc - 1;
                        feeds.get(i).setCommentCount(cccc + "");

                        if (feedAdapter != null) {
                            feedAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }

        // The like count is copied from the incoming feed instead of computed here; a null count
        // becomes "0". The row is then marked as liked.
        if (type.equals("like_add")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        if (feed.getLikes() != null) {
                            feeds.get(i).setLikes(feed.getLikes() + "");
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
        }
        // Mirrors like_add: takes the incoming count, or "0", and marks the row as not liked.
        if (type.equals("like_remove")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        if (feed.getLikes() != null) {
                            feeds.get(i).setLikes(feed.getLikes() + "");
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
        }

        // Pinning is given to the adapter by position. Unpinning sets the row at that position to
        // "0" and redraws the whole list; position must be a valid index into feeds.
        if (type.equalsIgnoreCase("updatePosition")) {
            if (feedAdapter != null) {
                if (isPinned.equalsIgnoreCase("YES") || isPinned.equalsIgnoreCase("1")) {
                    feedAdapter.pinFeedAt(position);
                } else {
                    feeds.get(position).setIsPinned("0");
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onFeedsUpdated(int listSize, String isUpdating, List<Feed> newFeeds) {
        if (isUpdating.equalsIgnoreCase("YES")) {
            if (feeds != null && feeds.size() > 1) {
                feedRecycler.setVisibility(View.VISIBLE);
                createPostContainer.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                feedRecycler.setVisibility(View.GONE);
                createPostContainer.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        // Context, API client, helper and storage are set before initViews because it reads the
        // theme and user preferences through helper.
        feedActionListener = this;
        feedsLoadListener = this;
        context = getContext();
        activity = getActivity();
        feedApi = ApiClient2.getInstance(context);
        helper = new GeneralHelper(context);
        postStorage = new PostStorage(context);
        // The theme color is parsed here before initViews, which uses it for the swipe spinner
        // colors.
        this.themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        feedPostListener = this;
        feedActionListener2 = this;

        initViews(view);
        feedRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more check that runs on each scroll state change. Example: with 20 items
                // and the last visible index at 15, 20 <= 15 + 5 holds, so the footer is shown and
                // currentPage is requested, unless the last page was reached or a load is already
                // running.
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!isLastPage && !isLoading && totalItemCount <= lastVisibleItem + prefetchThreshold) {
                    isLoading = true;
                    if (feedAdapter != null && !feedAdapter.isLoaderVisible) {
                        feedAdapter.showLoadingFooter();
                    }
                    loadPaginatedFeeds(currentPage, "load more");
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending posts are re-read for the current user each time, so the check sees
                // uploads started since the last refresh.
                pendingPosts = postStorage.getPosts(helper.getPref(Utility.USER_ID));
                // Skip the refresh while a post is still being uploaded
                boolean showFlag = true;
                if (pendingPosts != null && pendingPosts.size() > 0) {
                    for (int i = 0; i < pendingPosts.size(); i++) {
                        // Any stored post with status "Posting", ignoring case, stops the refresh
                        // and only ends the spinner.
                        if (pendingPosts.get(i).getStatus().equalsIgnoreCase("Posting")) {
                            showFlag = false;
                            break;
                        }
                    }
                }
                if (showFlag) {
                    ViewGroup v = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

                    // Online, a syncing toast is shown and page 0 is requested; offline, an
                    // internet error toast is shown and the spinner stops at once.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        helper.showToast(v, "" + context.getResources().getString(R.string.syncing));
                        currentPage = 0;
                        totalPages = 0;
                        isLoading = true;
                        isLastPage = false;
                        feedApi.cancelAll();
                        feedAdapter = null;
                        loadPaginatedFeeds(currentPage, "swipe-refresh");
                    } else {
                        helper.showToast(v, "" + context.getResources().getString(R.string.internet_err));
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedPostListener == this) {
            feedPostListener = null;
        }
        if (feedActionListener2 == this) {
            feedActionListener2 = null;
        }
        if (feedActionListener == this) {
            feedActionListener = null;
        }
        if (feedsLoadListener == this) {
            feedsLoadListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Resume method of = " + LinksFeedFragment.class.getName());
        if (isFirstResume) {
            isFirstResume = false;
            currentPage = 0;
            feedAdapter = null;
            loadPaginatedFeeds(currentPage, "on-create");
        }
    }

    @Override
    public void addUploadingFeed(String uploadId, String info, String mediaPath, String height, String width, String url, String title, String description, String videoId, String videoSubType, String imageSubType, String uploadingType, String uploadingStatusOfItem, String pollQuestion, String pollStart, String pollEnd, String pollCommaSperatedOption, String pollIsOther, String pollType, ArrayList<String> imageUrlList) {
        Feed feed = new Feed();
        feed.setUploadId(uploadId);
        if (uploadingType.equals("PHOTO") || uploadingType.equals("SELFIE")) {
            feed.setMediaPath(mediaPath);
            feed.setWidth(width);
            feed.setHeight(height);
            feed.setImageSubType(imageSubType);
        } else if (uploadingType.equals("VIDEO")) {
            feed.setVideoSubType(videoSubType);
            feed.setVideo(videoId);
            // Only YouTube videos carry a preview image, taken from mediaPath.
            if (videoSubType.equals("YOUTUBE")) {
                feed.setImageUrl(mediaPath);
            }
        } else if (uploadingType.equalsIgnoreCase("POLLS")) {
            feed.setPollQuestion(pollQuestion);
            feed.setPollStartMilli(pollStart);
            feed.setPollEndMilli(pollEnd);
            feed.setPollCommaSperatedOption(pollCommaSperatedOption);
            feed.setPollIsOther(pollIsOther);
            feed.setPollType(pollType);
        } else if (uploadingType.equalsIgnoreCase("INTRO")) {
            feed.setIntroType(videoSubType);
        } else {
            feed.setImageUrl(mediaPath);
        }
        feed.setFeedType(uploadingType);
        feed.setInfo(info);
        feed.setUrl(url);
        feed.setTitle(title);
        feed.setDescription(description);
        // The row is flagged as uploading and given the current upload status.
        feed.setUploading(true);
        feed.setUploadStatus(uploadingStatusOfItem);

        // With no adapter yet, for example before the first load finishes or right after a
        // refresh, the list is reset to a lone header row and a new adapter is made before the
        // placeholder is added.
        if (feedAdapter != null) {
            feedAdapter.addUploadedFeed(feed);
        } else {
            feeds.clear();
            Feed header = new Feed();
            header.setFeedType("HEADER");
            feeds.add(header);
            feedAdapter = new FeedAdapter(feeds, activity, context, "LINKS", "", "LinksEventFeedFragment");
            feedRecycler.setAdapter(feedAdapter);
            feedAdapter.addUploadedFeed(feed);
            // Visibility is chosen from the adapter's item count, which includes the header, so
            // more than one item means the placeholder was added.
            if (feeds != null && feedAdapter.getItemCount() > 1) {
                feedRecycler.setVisibility(View.VISIBLE);
                createPostContainer.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                feedRecycler.setVisibility(View.GONE);
                createPostContainer.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
