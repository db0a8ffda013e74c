/*
 * Shows an event's posts as a paged list in a RecyclerView, with pull-to-refresh, scroll-triggered
 * loading of further pages and an empty-state panel that can offer post creation. onCreateView
 * reads the arguments set by newInstance, binds and themes the views and attaches the scroll and
 * refresh listeners. onResume starts the first load. loadFeeds then rebuilds the shared feeds
 * list, whose index 0 is always a placeholder HEADER or UNKNOWN item, and stores the community
 * feature flags that updateCreatePostVisibility reads to show or hide the create-post icons. The
 * listener callbacks (insertFeed, updateFeed, onSocketEvent, addUploadingFeed, onFeedAction,
 * onFeedsChanged) all change that same list and then notify the adapter built over it. They need
 * onCreateView to have run first, because they touch the bound views, helper and activity.
 */
package com.torritra.fragment.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.torritra.activity.CreateFeedPostActivity;
import com.torritra.adapter.FeedAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.PostStorage;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedActionListener2;
import com.torritra.interfaces.FeedHostListener;
import com.torritra.interfaces.FeedPostListener;
import com.torritra.interfaces.FeedUpdateListener;
import com.torritra.interfaces.FeedsLoadListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.CommunityFunctionality;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Option;
import com.torritra.reponsemodels.PollResult;
import com.torritra.reponsemodels.Post;
import com.torritra.reponsemodels.ProfilePictures;
import com.torritra.reponsemodels.SelectedOption;
import com.torritra.reponsemodels.UserId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements six listener interfaces on itself, and onCreateView assigns this instance to the
 * matching public fields so other code can reach the callbacks through them. Every callback works
 * on the one feeds list, which the adapter receives by reference, so a change to the list followed
 * by a notify call is what updates the screen.
 */
public class FeedFragment2 extends Fragment implements FeedUpdateListener,
        FeedHostListener, FeedPostListener, FeedActionListener2, FeedActionListener, FeedsLoadListener {

    /**
     * Created only at the end of onCreateView and read only by the swipe-refresh listener, to
     * check whether any stored post for the current event still has the status "Posting".
     */
    private PostStorage postStore;
    /**
     * Page count from the most recent successful response. It is reset on page 0 and on refresh,
     * and 0 counts as "no further pages" in the isLastPage test in loadFeeds.
     */
    private int totalPages = 0;
    /**
     * How close the last visible row may come to the end of the list before the scroll listener
     * asks for the next page. For example, with 20 items and row 15 visible, 20 <= 15 + 5, so a
     * load starts.
     */
    private int prefetchThreshold = 5;
    /**
     * Set in the success handler once the last page has arrived; while true, the scroll listener
     * never requests more.
     */
    private boolean isLastPage = false;
    /**
     * Guards against overlapping page requests. The scroll listener and refresh set it to true,
     * and it is set back to false when a response or failure arrives, or no request can be sent.
     */
    private boolean isLoading = false;
    /**
     * Next page index to request. It is advanced in the success handler only while more pages
     * remain, and reset to 0 by onResume's first load and by refresh.
     */
    private int currentPage = 0;
    /**
     * Backing list shared with FeedAdapter. After any page-0 load, index 0 holds a placeholder
     * item, which is why lookups skip i == 0, new items are inserted at 1, and "size > 1" means
     * there is real content.
     */
    private List<Feed> feeds = new ArrayList<>();
    /**
     * Filled from postStore during a refresh, only to look for posts still being sent.
     */
    private List<Post> posts = new ArrayList<>();
    /**
     * title is shown in the standalone toolbar; target is sent with the request when the
     * "my_feeds" endpoint is used.
     */
    private String title = "", target = "";
    /**
     * An empty value means the main feed: the request goes to "paginate_feed", the list gets a
     * HEADER placeholder and the toolbar is hidden. Any other value switches to "my_feeds" and the
     * fragment's own toolbar.
     */
    private String cameFrom = "";
    /**
     * Passed to every FeedAdapter and to the create-post screen. A non-empty feedValue is also
     * sent as the request's input field.
     */
    public String tabName = "", feedValue = "";
    /**
     * A null adapter tells loadFeeds and addUploadingFeed to build a new one over feeds.
     * onResume's first load and refresh set it to null so the next response starts a fresh
     * adapter.
     */
    private FeedAdapter feedAdapter;
    /**
     * Request client used by loadFeeds; refresh calls cancelAll on it before issuing a new page-0
     * request.
     */
    private ApiClient2 apiRequester;
    private RecyclerView recyclerView;
    /**
     * Kept as a field so the scroll listener can read the item count and the last visible
     * position.
     */
    private WrapContentLinearLayoutManager layoutManager;
    private Context context;
    private Activity activity;
    private GeneralHelper helper;
    private LinearLayout noSearchResultLayout, noDataLayout;
    private ProgressBar progressBar;
    /**
     * Theme colour parsed from the stored preference before bindViews, which applies it to the
     * refresh spinner.
     */
    private int accentColor;
    private RelativeLayout createPostMainLayout;
    private TextView toolbarTitle;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private CardView createPostCard;
    private CircularImageView profileImage;
    private LinearLayout imageBackground;
    private RelativeLayout feedLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText, tellUsText;
    private ImageView emptyImage, createPollIcon, introduceIcon, videoUploadIcon, imageUploadIcon;
    private LinearLayout createPostContainer;
    /**
     * Item count sampled by the scroll listener on each scroll-state change.
     */
    private int itemCount;

    /**
     * Defaults to true and is recomputed in onCreateView only when selectedFeed is ADMIN, from the
     * stored user role. It decides whether an ADMIN feed gets a HEADER placeholder and the
     * create-post panel.
     */
    private boolean isAdmin = true;

    /**
     * These public fields all point back at this fragment once onCreateView has run; before that
     * they are null.
     */
    /** The all-posts feed (the "AllFeed" tab, or My Activity): set to it, for the other screens to reach it. */
    public static FeedActionListener feedActionListener;
    public static FeedsLoadListener feedsLoadListener;
    public static FeedPostListener feedListener;
    public static FeedUpdateListener feedUpdateListener;

    public FeedActionListener2 postListener;
    public FeedUpdateListener notifyListener;
    public FeedHostListener actionListener;
    public FeedActionListener updateListener;
    public FeedsLoadListener refreshListener;

    /**
     * Makes onResume trigger the initial page-0 load only once per fragment instance, so returning
     * from another screen does not reload the list.
     */
    private boolean firstLoad = true;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * arguments travel in the Bundle instead.
     */
    public FeedFragment2() {
    }

    /**
     * Each parameter goes to the argument key of its name (cameFrom under "camefrom").
     * onCreateView reads them back under the same keys.
     */
    public static FeedFragment2 newInstance(String title, String target, String cameFrom, String tabName, String feedType, String feedValue) {
        FeedFragment2 fragment = new FeedFragment2();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("camefrom", cameFrom);
        args.putString("feedType", feedType);
        args.putString("tabName", tabName);
        args.putString("feedValue", feedValue);
        args.putString("target", target);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Notifying any new post that needs to update this feed
     *
     * @param feed
     */

    @Override
    public void addFeed(Feed feed) {

        // Puts a new feed at index 1, just under the placeholder, but only once an adapter exists;
        // a feed that arrives earlier is not added. An empty list makes add(1, …) throw
        // IndexOutOfBoundsException, which the catch below absorbs.
        try {

            if (feeds != null) {
                if (feedAdapter != null) {
                    feeds.add(1, feed);
                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                    }

                    // After an insert the list has content, so the list is shown and all
                    // empty-state panels are hidden.
                    if (feeds.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        createPostMainLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            System.out.print("notifing post err = " + e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void onFeedUpdated(int pos, Feed feed) {

        // Ignores pos and finds the target by a case-insensitive id match, skipping the
        // placeholder at index 0. Only the first match is replaced. A feed with a null id never
        // matches, because equalsIgnoreCase(null) returns false.
        try {
            for (int i = 0; i < feeds.size(); i++) {
                if (i != 0 && feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                    if (feeds.get(i) != null) {
                        feeds.set(i, feed);
                    }
                    // The loop index is copied into a final local because the anonymous Runnable
                    // can only capture effectively final variables.
                    int temPos = i;
                    // The adapter notification is posted to the main thread because this callback
                    // may be invoked from another thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (feedAdapter != null) {
                                feedAdapter.notifyItemChanged(temPos);
                            }
                        }
                    });
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading feeds
     *
     * @param reqPage
     */
    private void loadFeeds(int reqPage, String from) {
        // Hides the empty-state panels before every request; the response handlers decide whether
        // to show them again.
        noSearchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The centre progress bar appears only for page 0 and only when the swipe spinner
            // isn't already showing; later pages rely on the adapter's loading footer.
            if (reqPage == 0) {
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // The request body is built fresh for each call. The page number is sent as a string,
            // for example page 2 becomes "2".
            BodyParameterClass bodyObj = new BodyParameterClass(helper);
            bodyObj.current_page = reqPage + "";
            if (!feedValue.equals("")) {
                bodyObj.input = feedValue;
            }
            System.out.println("Something with selected feed - " + selectedFeed);
            bodyObj.selected_feed = selectedFeed;

            // The endpoint and target depend on cameFrom: empty selects "paginate_feed"; anything
            // else selects "my_feeds" and adds target.
            String url = "";
            if (cameFrom.equals("")) {
                url = "paginate_feed";
            } else {
                url = "my_feeds";
                bodyObj.target = target;
            }


            apiRequester.refreshEvent(activity, url, bodyObj
                    , new ApiCallback() {
                        @Override
                        public void onSuccess(MainResponse result) {
                            // The list is cleared only here, on a page-0 success. A failed refresh
                            // therefore keeps the old items on screen.
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (reqPage == 0 && result != null && result.getStatus() == 200 && result.getData() != null) {
                                if (feeds != null) {
                                    feeds.clear();
                                    // The placeholder type is chosen as follows: the main feed
                                    // gets HEADER, except an ADMIN feed viewed by a non-admin,
                                    // which gets UNKNOWN. Any other cameFrom also gets UNKNOWN.
                                    // For example, selectedFeed "ADMIN" with isAdmin false and
                                    // cameFrom "" gives UNKNOWN.
                                    Feed feed = new Feed();
                                    if (selectedFeed.equalsIgnoreCase("ADMIN")) {
                                        if (isAdmin && cameFrom.equals("")) {
                                            feed.setFeedType("HEADER");
                                        } else {
                                            feed.setFeedType("UNKNOWN");
                                        }
                                    } else {

                                        if (cameFrom.equals("")) {
                                            feed.setFeedType("HEADER");
                                        } else {
                                            feed.setFeedType("UNKNOWN");
                                        }
                                    }
                                    feeds.add(feed);
                                }
                            }

                            // Removes the footer row that the scroll listener added before
                            // requesting this page, so it doesn't remain under the new items.
                            if (feedAdapter != null) {
                                if (feedAdapter.isLoaderVisible) {
                                    feedAdapter.removeLoadingItem();
                                }
                            }
                            swipeRefresh.setRefreshing(false);
                            isLoading = false;
                            if (result != null) {

                                if (result.getStatus() == 200) {
                                    if (result.getData() != null) {
                                        System.out.println("Something with forgot pwd response - " + result.getStatus());
                                        Data data = result.getData();
                                        if (data != null) {

                                            // Stores the role only when the response carries a
                                            // non-empty one, leaving any earlier value in place
                                            // otherwise.
                                            if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase("")) {
                                                helper.saveEncryptedString(Utility.KEY_USER_ROLE, data.getUserRole());
                                            }

                                            if (reqPage == 0) {
                                                /**
                                                 * Setting functionality from response data
                                                 */
                                                helper.saveEncryptedString("agenda_functionality", "YES");
                                                // On every page-0 load all eight flags are first
                                                // reset to YES and then overwritten only where the
                                                // server sends NO in any case. A missing or other
                                                // value therefore leaves a feature enabled; for
                                                // example POLL "no" is stored as "no" and still
                                                // reads as disabled.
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
                                                // Re-applies the icon visibility now that the flags
                                                // may have changed.
                                                updateCreatePostVisibility();
                                            }
                                            if (data.getFeeds() != null && data.getFeeds().size() > 0) {
                                                // New items are appended to the shared list. An
                                                // existing adapter already holds this list, so it
                                                // only needs a notify call; otherwise a new adapter
                                                // is created and attached here.
                                                int insertStart = feeds.size();
                                                feeds.addAll(data.getFeeds());
                                                if (feedAdapter != null && reqPage == 0) {
                                                    feedAdapter.notifyDataSetChanged();
                                                } else if (feedAdapter != null) {
                                                    feedAdapter.notifyItemRangeInserted(insertStart, data.getFeeds().size());
                                                } else {
                                                    feedAdapter = new FeedAdapter(feeds, activity,
                                                            context, tabName, feedValue, "NewFeedTabAndHashFeedTabFragment");
                                                    recyclerView.setAdapter(feedAdapter);
                                                }
                                                // Already cleared when the response arrived, which
                                                // lets the scroll listener request the following page.
                                                isLoading = false;
                                            } else {
                                                // An empty page still creates or refreshes the
                                                // adapter on page 0, so the placeholder row is
                                                // bound. An empty later page leaves the adapter
                                                // untouched.
                                                if (reqPage == 0 && feedAdapter == null) {
                                                    feedAdapter = new FeedAdapter(feeds, activity,
                                                            context, tabName, feedValue, "NewFeedTabAndHashFeedTabFragment");
                                                    recyclerView.setAdapter(feedAdapter);
                                                    isLoading = false;
                                                } else if (reqPage == 0 && feedAdapter != null) {
                                                    feedAdapter.notifyDataSetChanged();
                                                    isLoading = false;
                                                }
                                            }
                                            // Reset on page 0 so that a response without a total
                                            // falls back to "last page".
                                            if (reqPage == 0) {
                                                totalPages = 0;
                                            }
                                            if (data.getTotalPages() != null) {
                                                totalPages = data.getTotalPages();
                                            }
                                            // This compares against currentPage, which matches
                                            // reqPage because the scroll listener passes
                                            // currentPage in. For example, with totalPages 3, page
                                            // 0 advances currentPage to 1 and page 1 advances it
                                            // to 2; at page 2, 3 - 1 == 2, so isLastPage becomes
                                            // true and currentPage stays.
                                            isLastPage = totalPages == 0 || totalPages - 1 == currentPage;
                                            if (!isLastPage) {
                                                currentPage++;
                                            }
                                        }
                                    }
                                } else {
                                    // A non-200 status shows the server's status and message in a
                                    // dialog; the list is left as it was.
                                    helper.showErrorDialog(activity, context, "" + result.getStatus(), "" + result.getMessage());
                                }
                            }
                            // "size > 1" ignores the placeholder, so a list holding only the
                            // header counts as empty.
                            if (feeds != null && feeds.size() > 1) {
                                recyclerView.setVisibility(View.VISIBLE);
                                createPostMainLayout.setVisibility(View.GONE);
                                noSearchResultLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                // The create-post panel appears in the empty state only on the
                                // main feed, and for an ADMIN feed only when the user is an admin.
                                recyclerView.setVisibility(View.GONE);

                                if (cameFrom.equals("")) {
                                    if (selectedFeed.equalsIgnoreCase("ADMIN")) {
                                        if (isAdmin) {
                                            createPostMainLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            createPostMainLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        createPostMainLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    createPostMainLayout.setVisibility(View.GONE);
                                }
                                noSearchResultLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(String errorResponse) {
                            // On failure both spinners and the footer are removed. The empty state
                            // is shown only if a page-0 request failed with nothing loaded;
                            // otherwise the existing items stay visible.
                            isLoading = false;
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            if (feedAdapter != null) {
                                if (feedAdapter.isLoaderVisible) {
                                    feedAdapter.removeLoadingItem();
                                }
                            }
                            if ((feeds == null || feeds.size() == 0) && reqPage == 0) {
                                recyclerView.setVisibility(View.GONE);
                                if (cameFrom.equals("")) {
                                    if (selectedFeed.equalsIgnoreCase("ADMIN")) {
                                        if (isAdmin) {
                                            createPostMainLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            createPostMainLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        createPostMainLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    createPostMainLayout.setVisibility(View.GONE);
                                }
                                noSearchResultLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                createPostMainLayout.setVisibility(View.GONE);
                                noSearchResultLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            // The offline path mirrors the error path without a request: page 0 switches the empty
            // image to the connectivity icon, while a later page keeps the current list.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            isLoading = false;
            if (feedAdapter != null) {
                if (feedAdapter.isLoaderVisible) {
                    feedAdapter.removeLoadingItem();
                }
            }
            if (reqPage == 0) {
                emptyImage.setImageResource(R.drawable.internet);
                recyclerView.setVisibility(View.GONE);
                if (cameFrom.equals("")) {
                    if (selectedFeed.equalsIgnoreCase("ADMIN")) {
                        if (isAdmin) {
                            createPostMainLayout.setVisibility(View.VISIBLE);
                        } else {
                            createPostMainLayout.setVisibility(View.GONE);
                        }
                    } else {
                        createPostMainLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    createPostMainLayout.setVisibility(View.GONE);
                }
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                // Restores the default empty-state image, in case an earlier offline load swapped
                // it.
                emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
                createPostMainLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Feed type from the "feedType" argument. It is sent as selected_feed, and the value "ADMIN"
     * limits the header and create-post panel to admin users.
     */
    public String selectedFeed = "";

    @Override
    public void onSocketEvent(String event, JSONObject message) {

        // Builds a poll Feed from the event's "response" object, and every missing key becomes "".
        // The creation time is taken from the device clock, not from the payload.
        if (event.equalsIgnoreCase(Utility.POLL_CREATED)) {
            Feed feed = new Feed();
            if (message != null) {
                if (message.has("response")) {
                    try {
                        JSONObject responseObject = message.getJSONObject("response");
                        if (responseObject.has("_id")) {
                            feed.setId(responseObject.getString("_id"));
                        } else {
                            feed.setId("");
                        }
                        if (responseObject.has("pollQuestion")) {
                            feed.setPollQuestion(responseObject.getString("pollQuestion"));
                        } else {
                            feed.setPollQuestion("");
                        }
                        if (responseObject.has("pollStartMilli")) {
                            feed.setPollStartMilli(responseObject.getString("pollStartMilli"));
                        } else {
                            feed.setPollStartMilli("");
                        }
                        if (responseObject.has("pollEndMilli")) {
                            feed.setPollEndMilli(responseObject.getString("pollEndMilli"));
                        } else {
                            feed.setPollEndMilli("");
                        }
                        feed.setLocalCreatedAt(String.valueOf(helper.getCurrentTime()));

                        if (responseObject.has("feedType")) {
                            feed.setFeedType(responseObject.getString("feedType"));
                        } else {
                            feed.setFeedType("");
                        }

                        if (responseObject.has("pollType")) {
                            feed.setPollType(responseObject.getString("pollType"));
                        } else {
                            feed.setPollType("");
                        }

                        if (responseObject.has("likes")) {
                            feed.setLikes(responseObject.getString("likes"));
                        } else {
                            feed.setLikes("");
                        }

                        if (responseObject.has("commentCount")) {
                            feed.setCommentCount(responseObject.getString("commentCount"));
                        } else {
                            feed.setCommentCount("");
                        }


                        // The author's profile is copied field by field. If "profilePictures" is
                        // absent, an empty ProfilePictures is still attached, so the poll always
                        // carries a picture object when an author is present.
                        if (responseObject.has("userId")) {
                            JSONObject userObj = responseObject.getJSONObject("userId");
                            UserId userId = new UserId();
                            ProfilePictures profilePictures = new ProfilePictures();

                            if (userObj.has("_id")) {
                                userId.setId(userObj.getString("_id"));
                                userObj.getString("_id");
                            } else {
                                userId.setId("");
                            }
                            if (userObj.has("firstName")) {
                                userId.setFirstName(userObj.getString("firstName"));
                            } else {
                                userId.setFirstName("");
                            }
                            if (userObj.has("lastName")) {
                                userId.setLastName(userObj.getString("lastName"));
                            } else {
                                userId.setLastName("");
                            }
                            if (userObj.has("profilePictures")) {
                                JSONObject pictureObj = userObj.getJSONObject("profilePictures");
                                if (pictureObj.has("thumb")) {
                                    profilePictures.setThumb(pictureObj.getString("thumb"));
                                } else {
                                    profilePictures.setThumb("");
                                }
                                if (pictureObj.has("orignal")) {
                                    profilePictures.setOrignal(pictureObj.getString("orignal"));
                                } else {
                                    profilePictures.setOrignal("");
                                }
                            }

                            userId.setProfilePictures(profilePictures);
                            feed.setUserId(userId);

                        }
                        // Builds two lists of equal length, one entry for each option. A
                        // SelectedOption is filled only when the payload's "selectedOptions"
                        // object has the option's _id as a key; for example {"a1":"1"} fills only
                        // the option whose _id is "a1", and the others keep empty entries.
                        if (responseObject.has("option")) {
                            JSONArray optionArrayObj = responseObject.getJSONArray("option");
                            JSONObject userSelectedOption;

                            List<SelectedOption> selectedOptions = new ArrayList<>();
                            List<Option> options = new ArrayList<>();

                            if (responseObject.has("selectedOptions")) {
                                userSelectedOption = responseObject.getJSONObject("selectedOptions");
                            } else {
                                userSelectedOption = new JSONObject();
                            }

                            for (int j = 0; j < optionArrayObj.length(); j++) {
                                JSONObject object = optionArrayObj.getJSONObject(j);
                                Option option = new Option();
                                SelectedOption selectedOption = new SelectedOption();

                                if (object.has("_id")) {
                                    option.setId(object.getString("_id"));
                                    if (userSelectedOption.has(object.getString("_id"))) {
                                        selectedOption.setId(object.getString("_id"));
                                        selectedOption.setValue(userSelectedOption.getString(object.getString("_id")));
                                    }

                                } else {
                                    option.setId("");
                                }
                                if (object.has("category")) {
                                    option.setCategory(object.getString("category"));
                                } else {
                                    option.setCategory("");
                                }
                                if (object.has("hits")) {
                                    option.setHits(object.getString("hits"));
                                } else {
                                    option.setHits("");
                                }

                                if (object.has("title")) {
                                    option.setTitle(object.getString("title"));
                                } else {
                                    option.setTitle("");
                                }

                                if (object.has("feedId")) {
                                    option.setFeedId(object.getString("feedId"));
                                } else {
                                    option.setFeedId("");
                                }

                                selectedOptions.add(selectedOption);
                                options.add(option);
                            }
                            feed.setOption(options);
                            feed.setSelectedOptions(selectedOptions);
                            // A new poll starts with an empty result list, which later vote events
                            // update in place.
                            feed.setPollResult(new ArrayList<PollResult>());
                        }
                    } catch (JSONException e) {
                        // A malformed payload leaves the feed partly filled, and the insert below
                        // still runs with whatever was parsed.
                        e.printStackTrace();
                    }
                }

                // The duplicate check looks only at the first min(size, 4) positions, placeholder
                // included. For example, with 10 items it scans indexes 0 to 3. A new poll is
                // inserted at 1 only if the list already holds at least the placeholder; otherwise
                // the event is dropped.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        /**
                         * Checking if the new poll is already among the first feeds
                         */
                        boolean alreadyExists = false;
                        int loopSize = 0;
                        if (feeds.size() >= 5) {
                            loopSize = 4;
                        } else {
                            loopSize = feeds.size();
                        }
                        System.out.println("All feed size" + feeds.size() + " loopsize = " + loopSize);
                        for (int i = 0; i < loopSize; i++) {
                            if (feeds.get(i).getId() != null) {
                                if (feed.getId().trim().equalsIgnoreCase(feeds.get(i).getId().trim())) {
                                    alreadyExists = true;
                                    break;
                                }
                            }
                        }
                        if (feeds.size() > 0) {

                            if (!alreadyExists) {
                                feeds.add(1, feed);
                                if (feedAdapter != null) {
                                    feedAdapter.notifyItemInserted(1);
                                } else {
                                    feedAdapter = new FeedAdapter(feeds, activity, context,
                                            tabName, feedValue, "NewFeedTabAndHashFeedTabFragment");
                                    recyclerView.setAdapter(feedAdapter);
                                }
                            }

                            recyclerView.setVisibility(View.VISIBLE);
                            createPostMainLayout.setVisibility(View.GONE);
                            noSearchResultLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }
        /**
         * Poll user vote
         */
        else if (event.equalsIgnoreCase(Utility.POLL_RESULT)) {

            // Vote events whose "ids" array contains the stored user id are skipped. For the rest,
            // the poll is found by "_id", skipping index 0. Each existing PollResult whose id is a
            // key in "result" takes that value; for example {"x":"40"} sets entry x to "40", and
            // entries without a key keep their values.
            if (message == null) {
                return;
            } else {
                boolean containsCurrentUser = false;
                if (message.has("ids")) {
                    try {
                        JSONArray array = message.getJSONArray("ids");
                        for (int i = 0; i < array.length(); i++) {
                            if (array.get(i).toString().equalsIgnoreCase(helper.getPref(Utility.USER_ID))) {
                                containsCurrentUser = true;
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!containsCurrentUser) {
                    if (message.has("_id")) {
                        try {
                            String pollId = message.getString("_id");
                            for (int i = 0; i < feeds.size(); i++) {
                                if (i != 0) {
                                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(pollId)) {
                                        if (feeds.get(i) != null) {
                                            if (message.has("result")) {
                                                JSONObject res = message.getJSONObject("result");
                                                for (int j = 0; j < feeds.get(i).getPollResult().size(); j++) {
                                                    if (res.has(feeds.get(i).getPollResult().get(j).getId())) {
                                                        feeds.get(i).getPollResult().get(j).setValue(res.getString(feeds.get(i).getPollResult().get(j).getId()));
                                                    }
                                                }
                                            }
                                        }
                                        int temPos = i;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (feedAdapter != null) {
                                                    feedAdapter.notifyItemChanged(temPos);
                                                }
                                            }
                                        });
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }
        } else if (event.equalsIgnoreCase(Utility.POLL_DELETED)) {
            /**
             * Admin deleted poll
             */
            if (message != null && message.has("response")) {
                // Poll deletion finds the first feed whose id matches "poll_id", removes it and
                // notifies the adapter on the main thread. If only the placeholder remains, the
                // empty state is shown. Unlike loadFeeds, this check does not consider cameFrom.
                try {
                    JSONObject object = message.getJSONObject("response");
                    if (object.has("poll_id")) {
                        String pollId = object.getString("poll_id");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        for (int i = 0; i < feeds.size(); i++) {
                            if (feeds.get(i) != null && feeds.get(i).getId() != null) {
                                if (feeds.get(i).getId().equalsIgnoreCase(pollId)) {
                                    feeds.remove(i);
                                    int removePos = i;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (feedAdapter != null) {
                                                feedAdapter.notifyItemRemoved(removePos);
                                            }
                                            if (feeds.size() == 1) {
                                                recyclerView.setVisibility(View.GONE);
                                                if (selectedFeed.equalsIgnoreCase("ADMIN")) {
                                                    if (isAdmin) {
                                                        createPostMainLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        createPostMainLayout.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    createPostMainLayout.setVisibility(View.VISIBLE);
                                                }
                                                noSearchResultLayout.setVisibility(View.VISIBLE);
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up and themes every view. It needs helper, context and activity to be set already, so
     * onCreateView calls it only after creating them. Color.parseColor throws
     * IllegalArgumentException if the stored theme colour isn't a valid colour string.
     */
    public void bindViews(View v) {
        appBar = v.findViewById(R.id.appBar);
        toolbar = v.findViewById(R.id.toolbar);
        toolbarTitle = v.findViewById(R.id.toolbar_title);
        // This first lookup hides the poll icon found from the root. The field is then reassigned
        // further down to the icon inside the create-post container, which
        // updateCreatePostVisibility controls.
        createPollIcon = v.findViewById(R.id.ivCreatePoll);
        createPollIcon.setVisibility(View.GONE);
        noSearchResultLayout = v.findViewById(R.id.lin_no_search_result_found);
        noDataLayout = v.findViewById(R.id.linNoDataFound);
        createPostMainLayout = v.findViewById(R.id.relCreatePostMain);
        emptyText = v.findViewById(R.id.txtEmpty);
        emptyImage = v.findViewById(R.id.imgEmpty);
        emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
        feedLayout = v.findViewById(R.id.relFeedFragment);
        progressBar = v.findViewById(R.id.progressBar);
        swipeRefresh = v.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeColors(accentColor);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        noSearchResultLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        feedLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        recyclerView = v.findViewById(R.id.recycleFeeds);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // A view the tab pager rebuilds shows the posts already loaded.
        recyclerView.setAdapter(feedAdapter);
        // The RecyclerView's size may change as items are added and removed.
        recyclerView.setHasFixedSize(false);

        //create post card view
        createPostCard = v.findViewById(R.id.cardCreatePost);
        profileImage = v.findViewById(R.id.profileImage);
        createPostContainer = v.findViewById(R.id.linearCreatePost);
        createPollIcon = createPostContainer.findViewById(R.id.ivCreatePoll);
        introduceIcon = createPostContainer.findViewById(R.id.ivIntroduce);
        videoUploadIcon = createPostContainer.findViewById(R.id.ivVideoUpload);
        imageUploadIcon = createPostContainer.findViewById(R.id.ivImageUpload);
        tellUsText = v.findViewById(R.id.txtTellUs);
        imageBackground = v.findViewById(R.id.linearImageBG);
        // The cast requires the layout to give this view a shape drawable background; any other
        // drawable type throws ClassCastException.
        GradientDrawable shape = (GradientDrawable) imageBackground.getBackground();
        shape.setColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        createPostCard.setCardBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        String profileUrl;
        String defaultAvatar = "";
        String capitalLetter = "";
        String imageUrl = "";

        // The fallback avatar URL is built from the first letter of the stored user name when it
        // is a letter; for example a name starting with "k" requests the avatar for "K". Otherwise
        // the non-letter variant is requested.
        if (!helper.getPref(Utility.USER_NAME).isEmpty()) {
            defaultAvatar = helper.getPref(Utility.USER_NAME);
        }

        if (!defaultAvatar.equals("") && GeneralHelper.startsWithLetter(defaultAvatar.charAt(0) + "")) {
            capitalLetter = (defaultAvatar.charAt(0) + "").toUpperCase();
            profileUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, capitalLetter, true);
        } else {
            profileUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        }

        if (!helper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            imageUrl = ApiClient.BASE_URL + "profile/thumb/" + helper.getPref(Utility.PROFILE_IMAGE);
        }

        // With an uploaded picture, Glide loads it and shows the letter avatar as a thumbnail
        // until it arrives; without one, the avatar alone is loaded. The last branch runs only
        // when no avatar URL was built.
        if (!profileUrl.isEmpty()) {
            if (!imageUrl.isEmpty()) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imageUrl)
                        .thumbnail(Glide.with(activity)
                                .asBitmap()
                                .load(profileUrl))
                        .into(profileImage);
            } else {
                Glide.with(activity)
                        .asBitmap()
                        .load(profileUrl)
                        .thumbnail(Glide.with(activity)
                                .asBitmap()
                                .load(profileUrl))
                        .into(profileImage);
            }
        } else {
            if (!imageUrl.isEmpty()) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imageUrl)
                        .into(profileImage);
            }
        }

        // Opens the create-post screen with the tab name, plus the hashtag when feedValue is set.
        // When offline, it shows a toast on the first child of the activity's content view
        // instead.
        createPostContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Intent intent = new Intent(activity, CreateFeedPostActivity.class);
                    intent.putExtra("cameFrom", tabName);
                    if (!feedValue.isEmpty()) {
                        intent.putExtra("hastTagValue", feedValue);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(viewGroup, "No internet connection.");
                }
            }
        });

        // Applies whatever flags were stored by an earlier load, before this fragment's own first
        // response arrives.
        updateCreatePostVisibility();
    }

    /**
     * Each icon is shown unless its stored flag is NO. The four rules after that hide every icon
     * when exactly one of poll, photo, video or intro is still enabled; for example, with only
     * video enabled, all four icons are hidden. The whole container is hidden only when post is NO
     * as well as all four others.
     */
    public void updateCreatePostVisibility() {
        //images
        if (!helper.getPref("photo_functionality").equalsIgnoreCase("NO")) {
            imageUploadIcon.setVisibility(View.VISIBLE);
        } else {
            imageUploadIcon.setVisibility(View.GONE);
        }

        //video
        if (!helper.getPref("video_functionality").equalsIgnoreCase("NO")) {
            videoUploadIcon.setVisibility(View.VISIBLE);
        } else {
            videoUploadIcon.setVisibility(View.GONE);
        }

        //intro
        if (!helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            introduceIcon.setVisibility(View.VISIBLE);
        } else {
            introduceIcon.setVisibility(View.GONE);
        }

        //poll
        if (!helper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.VISIBLE);
        } else {
            createPollIcon.setVisibility(View.GONE);
        }

        // Only poll is enabled here.
        if ((!helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("photo_functionality").equalsIgnoreCase("NO")
                && helper.getPref("video_functionality").equalsIgnoreCase("NO") && helper.getPref("intro_functionality").equalsIgnoreCase("NO"))) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        // Only photo is enabled here.
        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && (!helper.getPref("photo_functionality").equalsIgnoreCase("NO")
                && helper.getPref("video_functionality").equalsIgnoreCase("NO")) && helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        // Only video is enabled here.
        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("photo_functionality").equalsIgnoreCase("NO")
                && !helper.getPref("video_functionality").equalsIgnoreCase("NO") && helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        // Only intro is enabled here.
        if (helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("photo_functionality").equalsIgnoreCase("NO")
                && helper.getPref("video_functionality").equalsIgnoreCase("NO") && !helper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
            createPollIcon.setVisibility(View.GONE);
            imageUploadIcon.setVisibility(View.GONE);
            introduceIcon.setVisibility(View.GONE);
            videoUploadIcon.setVisibility(View.GONE);
        }

        // The container stays visible whenever any of the five flags is not NO, including post
        // alone with every icon hidden.
        if ((helper.getPref("poll_functionality").equalsIgnoreCase("NO") && helper.getPref("post_functionality").equalsIgnoreCase("NO")
                && helper.getPref("photo_functionality").equalsIgnoreCase("NO") && helper.getPref("video_functionality").equalsIgnoreCase("NO")
                && helper.getPref("intro_functionality").equalsIgnoreCase("NO"))) {
            createPostContainer.setVisibility(View.GONE);
        } else {
            createPostContainer.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters. Arguments are read first, then helper and the theme colour are
        // created, then bindViews runs. After that come the isAdmin check, which needs helper, and
        // the toolbar setup, which needs the bound views.
        View v = inflater.inflate(R.layout.fragment_feed, container, false);

        Bundle bundle = getArguments();

        // Each key is read only if present, so a missing argument keeps the field's "" default.
        if (bundle != null) {
            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("camefrom") != null) {
                cameFrom = bundle.getString("camefrom", "");
            }
            if (bundle.get("feedValue") != null) {
                feedValue = bundle.getString("feedValue", "");
            }
            if (bundle.get("tabName") != null) {
                tabName = bundle.getString("tabName", "");
            }
            if (bundle.get("feedType") != null) {
                selectedFeed = bundle.getString("feedType", "");
            }
            if (bundle.get("target") != null) {
                target = bundle.getString("target", "");
            }
        }

        // These assignments make the public listener fields usable by code that holds this
        // fragment.
        notifyListener = this;
        actionListener = this;
        updateListener = this;
        postListener = this;
        refreshListener = this;
        if (tabName.equals("AllFeed")) {
            feedActionListener = this;
            feedsLoadListener = this;
            feedListener = this;
            feedUpdateListener = this;
        }
        context = getContext();
        activity = getActivity();
        apiRequester = ApiClient2.getInstance(context);
        helper = new GeneralHelper(context);
        accentColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        bindViews(v);

        // isAdmin is recomputed only for ADMIN feeds; other feeds keep the default true, which
        // those feeds' placeholder and empty-state checks don't consult.
        if (selectedFeed.equalsIgnoreCase("ADMIN")) {
            if (helper.getPref(Utility.KEY_USER_ROLE).equalsIgnoreCase("ADMIN")) {
                isAdmin = true;
            } else {
                isAdmin = false;
            }
        }

        // Any non-empty cameFrom turns on the fragment's own toolbar: the activity's action bar is
        // hidden, the toolbar is installed in its place and the back arrow finishes the activity.
        // The casts require the host to be an AppCompatActivity.
        if (!cameFrom.equals("")) {
            appBar.setVisibility(View.VISIBLE);
            Typeface typeface = helper.loadFont(Utility.FONT_NAME);
            toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
            toolbarTitle.setText(title);
            toolbarTitle.setTypeface(typeface);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            // Setting the status bar colour needs API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            appBar.setVisibility(View.GONE);
        }

        // The poll icon is hidden here, but updateCreatePostVisibility sets it again from the poll
        // flag after each page-0 response.
        if (cameFrom.equals("My Activity")) {
            createPollIcon.setVisibility(View.GONE);
        }

        // Checks on each scroll-state change whether the last visible row is within
        // prefetchThreshold of the end. If so, it sets isLoading, shows the adapter's loading
        // footer and requests currentPage. isLoading prevents a second request until the success
        // handler clears it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                itemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!isLastPage) {
                    if (!isLoading && itemCount <= (lastVisibleItem + prefetchThreshold)) {
                        //feeds are loading
                        isLoading = true;
                        if (feedAdapter != null) {
                            if (!feedAdapter.isLoaderVisible) {
                                feedAdapter.showLoadingFooter();
                            }
                        }
                        loadFeeds(currentPage, "load more");
                    }
                }
            }
        });


        // If any stored post for this event still has status "Posting", only the spinner is
        // stopped and no request is made. Otherwise it resets paging, cancels pending requests and
        // drops the adapter so the next response builds a fresh one, shows a syncing toast and
        // reloads page 0.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                boolean isPosting = false;
                posts = postStore.getPosts(helper.getPref(Utility.USER_ID));
                if (posts != null && posts.size() > 0) {
                    for (int i = 0; i < posts.size(); i++) {
                        if (posts.get(i).getStatus().equalsIgnoreCase("Posting")) {
                            isPosting = true;
                            break;
                        }
                    }
                }

                if (!isPosting) {
                    currentPage = 0;
                    totalPages = 0;
                    isLastPage = false;
                    isLoading = true;

                    apiRequester.cancelAll();
                    feedAdapter = null;

                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));
                    loadFeeds(currentPage, "swipe-refresh");
                } else {
                    swipeRefresh.setRefreshing(false);
                }


            }
        });

        // Created last, which is still early enough because the refresh listener that uses it can
        // only fire once the view is on screen.
        postStore = new PostStorage(context);
        return v;
    }

    @Override
    public void onResume() {
        // The first load happens here, not in onCreateView, and firstLoad keeps later resumes from
        // reloading.
        super.onResume();

        System.out.println("Resume method of = " + FeedFragment2.class.getName());

        if (firstLoad) {
            firstLoad = false;
            currentPage = 0;
            feedAdapter = null;
            loadFeeds(currentPage, "on-create");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feedActionListener == this) {
            feedActionListener = null;
        }
        if (feedsLoadListener == this) {
            feedsLoadListener = null;
        }
        if (feedListener == this) {
            feedListener = null;
        }
        if (feedUpdateListener == this) {
            feedUpdateListener = null;
        }
    }

    @Override
    public void addUploadingFeed(String id, String type, String data, String height, String width, String filePath, String title, String description, String thumbnail, String videoType, String photoType, String feedType, String status, String pollQuestion, String start, String end, String pollOptions, String isOther, String pollType, ArrayList<String> selectedMentions) {
        // Builds a local feed marked as uploading, filling fields by type. PHOTO and SELFIE are
        // matched case-sensitively; POLLS and INTRO ignore case. Any other type puts data into the
        // image URL.
        Feed feed = new Feed();
        feed.setUploadId(id);
        if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
            feed.setMediaPath(data);
            feed.setHeight(height);
            feed.setWidth(width);
            feed.setImageSubType(photoType);
        } else if (feedType.equals("VIDEO")) {
            feed.setVideoSubType(videoType);
            // For YouTube videos, data goes to the image URL and thumbnail to the video field; for
            // native videos, data is the local media path.
            if (videoType.equalsIgnoreCase("YOUTUBE")) {
                feed.setImageUrl(data);
                feed.setVideo(thumbnail);
            } else if (videoType.equalsIgnoreCase("NATIVE")) {
                feed.setMediaPath(data);
            }
        } else if (feedType.equalsIgnoreCase("POLLS")) {
            feed.setPollQuestion(pollQuestion);
            feed.setPollStartMilli(start);
            feed.setPollEndMilli(end);
            feed.setPollCommaSperatedOption(pollOptions);
            feed.setPollIsOther(isOther);
            feed.setPollType(pollType);
        } else if (feedType.equalsIgnoreCase("INTRO")) {
            feed.setIntroType(videoType);
        } else {
            feed.setImageUrl(data);
        }
        feed.setFeedType(feedType);
        feed.setInfo(type);
        feed.setUrl(filePath);
        feed.setTitle(title);
        feed.setDescription(description);
        feed.setUploading(true);
        feed.setUploadStatus(status);
        feed.setTagged(selectedMentions);

        // With an adapter, the feed is handed over directly. Otherwise the list is rebuilt with
        // the same placeholder rules as a page-0 load, a new adapter is attached, the feed is
        // added, and visibility is decided from the adapter's item count.
        if (feedAdapter != null) {
            feedAdapter.addUploadedFeed(feed);
        } else {
            feeds.clear();
            Feed feedForAdapter = new Feed();
            if (selectedFeed.equalsIgnoreCase("ADMIN")) {
                if (isAdmin && cameFrom.equals("")) {
                    feedForAdapter.setFeedType("HEADER");
                } else {
                    feedForAdapter.setFeedType("UNKNOWN");
                }
            } else {

                if (cameFrom.equals("")) {
                    feedForAdapter.setFeedType("HEADER");
                } else {
                    feedForAdapter.setFeedType("UNKNOWN");
                }
            }
            feeds.add(feedForAdapter);
            feedAdapter = new FeedAdapter(feeds, activity, context, tabName, feedValue, "NewFeedTabAndHashFeedTabFragment");
            recyclerView.setAdapter(feedAdapter);
            feedAdapter.addUploadedFeed(feed);
            if (feeds != null && feedAdapter.getItemCount() > 1) {
                recyclerView.setVisibility(View.VISIBLE);
                createPostMainLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                if (cameFrom.equals("")) {
                    if (selectedFeed.equalsIgnoreCase("ADMIN")) {
                        if (isAdmin) {
                            createPostMainLayout.setVisibility(View.VISIBLE);
                        } else {
                            createPostMainLayout.setVisibility(View.GONE);
                        }
                    } else {
                        createPostMainLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    createPostMainLayout.setVisibility(View.GONE);
                }
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFeedAction(int adapterPos, String fromWhere, String action, Feed f) {

        // Each action below is a separate if block, so only the block whose name matches runs.
        // Removal matches by id case-insensitively, removes the first hit and notifies that
        // position. The empty-state check treats a list holding only the placeholder as empty.
        if (action.equalsIgnoreCase("delete")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null) {
                        if (feeds.get(i).getId().equalsIgnoreCase(f.getId())) {
                            feeds.remove(i);
                            if (feedAdapter != null) {
                                feedAdapter.notifyItemRemoved(i);
                            }
                            break;
                        }
                    }
                }
            }
            if (feeds != null && feeds.size() > 1) {
                recyclerView.setVisibility(View.VISIBLE);
                createPostMainLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                if (cameFrom.equals("")) {
                    if (selectedFeed.equalsIgnoreCase("ADMIN")) {
                        if (isAdmin) {
                            createPostMainLayout.setVisibility(View.VISIBLE);
                        } else {
                            createPostMainLayout.setVisibility(View.GONE);
                        }
                    } else {
                        createPostMainLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    createPostMainLayout.setVisibility(View.GONE);
                }
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        if (action.equalsIgnoreCase("comment_add")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i).getId() != null) {
                        if (feeds.get(i).getId().equalsIgnoreCase(f.getId())) {
                            // The count is stored as a string, so this requires a decimal value;
                            // for example "4" becomes "5".
                            feeds.get(i).setCommentCount(String.valueOf(Integer.parseInt(feeds.get(i).getCommentCount()) + 1));
                            if (feedAdapter != null) {
                                feedAdapter.notifyItemChanged(i);
                            }
                            break;
                        }
                    }
                }
            }
        }

        if (action.equalsIgnoreCase("comment_delete")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i).getId() != null) {
                        if (feeds.get(i).getId().equalsIgnoreCase(f.getId())) {
                            // Same string round-trip as above, in the other direction; for example
                            // "5" becomes "4".
                            feeds.get(i).setCommentCount(String.valueOf(Integer.parseInt(feeds.get(i).getCommentCount()) - 1));
                            if (feedAdapter != null) {
                                feedAdapter.notifyItemChanged(i);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Like actions are matched case-sensitively, unlike the others. The count is taken from
        // the passed feed, with null treated as "0", and the liked flag is set to YES or NO.
        if (action.equals("like_add")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(f.getId())) {
                        if (f.getLikes() != null) {
                            feeds.get(i).setLikes(String.valueOf(f.getLikes()));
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

        if (action.equals("like_remove")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(f.getId())) {
                        if (f.getLikes() != null) {
                            feeds.get(i).setLikes(String.valueOf(f.getLikes()));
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

        // fromWhere carries the pin state. "YES" or "1" asks the adapter to pin the item; any
        // other value marks the item at adapterPos as unpinned and redraws everything. adapterPos
        // is used directly as an index into feeds.
        if (action.equalsIgnoreCase("updatePosition")) {
            if (feedAdapter != null) {
                if (fromWhere.equalsIgnoreCase("YES") || fromWhere.equalsIgnoreCase("1")) {
                    feedAdapter.pinFeedAt(adapterPos);
                } else {
                    feeds.get(adapterPos).setIsPinned("0");
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onFeedsUpdated(int type, String status, List<Feed> feedList) {
        // Only the status "YES" updates visibility, judged by the size of the passed list where
        // the placeholder counts as one item. The ADMIN check here does not consider cameFrom.
        if (status.equalsIgnoreCase("YES")) {
            if (feedList != null && feedList.size() > 1) {
                recyclerView.setVisibility(View.VISIBLE);
                createPostMainLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                if (selectedFeed.equalsIgnoreCase("ADMIN")) {
                    if (isAdmin) {
                        createPostMainLayout.setVisibility(View.VISIBLE);
                    } else {
                        createPostMainLayout.setVisibility(View.GONE);
                    }
                } else {
                    createPostMainLayout.setVisibility(View.VISIBLE);
                }
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
