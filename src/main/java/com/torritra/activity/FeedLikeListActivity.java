/*
 * Shows a paginated, refreshable list of people returned by the server, such as the likes on a
 * feed post or a comment. onCreate reads the cameFrom, title, feedId and commentId extras and maps
 * cameFrom to one API method name. initViews sets up the toolbar and list, then requests page 0.
 * loadList sends the page request, and its callback appends rows to the shared items list, updates
 * page, lastPage and loadingMore, and toggles the empty views. Scrolling near the end, pulling to
 * refresh and search text changes all lead back into loadList, and loadingMore stops scrolling
 * from starting a second request while one is pending.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.api.ApiClient2;
import com.torritra.api.ApiCallback;
import com.torritra.adapter.AttendeeListAdapter2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SearchView.OnQueryTextListener so that text changes restart the list from page 0 with
 * the new query.
 */
public class FeedLikeListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private ApiClient2 api;
    /**
     * Accumulates rows across pages and is cleared only when a page-0 response arrives. During a
     * refresh or a new search the old rows therefore stay visible until new data comes back.
     */
    private List<com.torritra.reponsemodels.List> items = new ArrayList<>();
    private AttendeeListAdapter2 adapter;

    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;

    private ProgressBar progressBar;
    private LinearLayout noSearchResultLayout, noAttendeeLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText,toolbarTitle;
    private ImageView emptyImage;

    /**
     * page is the next page index to request and advances only on a successful response.
     * visibleThreshold is how close to the end the last visible row must come before the next page
     * is requested. showLoggedInUser holds the helper flag and is read only for the generic
     * attendee method.
     */
    private int page = 0, totalPages = 0, visibleThreshold = 5, totalItemCount,showLoggedInUser;
    private boolean lastPage = false, loadingMore;
    /**
     * limit is sent as the page size string in every request. searchQuery is kept so that scroll
     * and refresh loads use the current filter.
     */
    private String searchQuery = "", apiMethod = "", cameFrom = "", feedId = "", commentId = "", title = "",limit = "10";
    private Toolbar toolbar;
    private GeneralHelper helper;
    /**
     * When true, the next onQueryTextChange call is skipped and the flag is reset.
     */
    private boolean ignoreNextQuery = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the locale LocaleHelper returns, before
        // any inflation.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(FeedLikeListActivity.this, FeedLikeListActivity.this);
        setContentView(R.layout.activity_select_attendee_chat);

        // Lets content draw under the status bar. On API 21+ the translucent flag is cleared so
        // the theme colour can be set on the status bar.
        if (Build.VERSION.SDK_INT >= 16) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }


        Intent intent = getIntent();

        // Each extra is read only if present, so missing ones keep their empty-string defaults.
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("cameFrom")) {
                cameFrom = intent.getExtras().getString("cameFrom");
            }
            if (intent.getExtras().containsKey("title")) {
                title = intent.getExtras().getString("title");
            }

            if (intent.getExtras().containsKey("feedId")) {
                feedId = intent.getExtras().getString("feedId");
            }

            if (intent.getExtras().containsKey("commentId")) {
                commentId = intent.getExtras().getString("commentId");
            }
        }

        // Matching ignores case. Any other or missing cameFrom falls back to the generic attendee
        // method, which is the only branch that reads the logged-in-only flag.
        if (cameFrom.equalsIgnoreCase("feedLikeList")) {
            apiMethod = "paginate_like";
        } else if (cameFrom.equalsIgnoreCase("commentListAdapter")) {
            apiMethod = "paginate_comment_likes";
        } else if (cameFrom.equalsIgnoreCase("entryContestAdapter")) {
            apiMethod = "feed_likes_list";
        } else if (cameFrom.equalsIgnoreCase("contestCommentListAdapter")) {
            apiMethod = "comment_likes_list";
        } else {
            showLoggedInUser = helper.getLoggedInOnlyFlag();
            apiMethod = "paginate_attendee_generic";
        }

        initViews();
    }


    private void initViews() {

        api = ApiClient2.getInstance(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_select_attendee);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // An empty title extra falls back to the likes string.
        toolbarTitle.setText(title.isEmpty() ? getResources().getString(R.string.likes): title);
        setSupportActionBar(toolbar);
        String themeColor = helper.getPref(Utility.THEME_COLOR);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        // SRC_IN tints the arrow white while keeping only its shape.
        backArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The screen below gets no enter animation, and this one leaves with slide_close.
                overridePendingTransition(0, R.anim.slide_close);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvAttendeeList);
        noAttendeeLayout = (LinearLayout) findViewById(R.id.linearNoAttendee);
        noSearchResultLayout = (LinearLayout) findViewById(R.id.lin_no_search_result_found);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        emptyImage = (ImageView) findViewById(R.id.imgEmpty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeAttendeeList);
        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                Color.parseColor(helper.getPref(Utility.THEME_COLOR)),
                PorterDuff.Mode.SRC_IN);

        layoutManager = new WrapContentLinearLayoutManager(FeedLikeListActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        // loadingMore is set before the first page is requested, so scrolling cannot start
        // a second page-0 load.
        loadingMore = true;
        loadList(page, searchQuery, "", apiMethod);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs on each scroll state change. For example, with 20 rows loaded and row 15
                // last visible, 20 <= 15 + 5, so the next page is requested unless lastPage or
                // loadingMore is set.
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!lastPage && !loadingMore && ((totalItemCount) <= (lastVisibleItem + visibleThreshold))) {
                    // Set before the request so further state changes do not fire duplicate loads.
                    // It is cleared when a response brings at least one row or the load fails.
                    loadingMore = true;
                    helper.log("loadmore_cat", page + "");
                    // The footer is added only when rows already exist, so an empty list never
                    // shows a lone footer.
                    if (adapter != null && adapter.getItemCount() > 0)
                        adapter.showFooter();
                    loadList(page, searchQuery, "", apiMethod);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        /* attempt to refresh */
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting paging makes the next response count as page 0, which clears items.
                // Dropping adapter makes that response build a new one.
                page = 0;
                totalPages = 0;
                lastPage = false;
                loadingMore = true;
                // Asks api to cancel pending requests, then clears the search so the refresh
                // reloads the unfiltered list.
                api.cancelAll();
                adapter = null;
                searchQuery = "";

                // The first child of the content view anchors the syncing toast.
                ViewGroup vg = (ViewGroup) ((ViewGroup) FeedLikeListActivity.this
                        .findViewById(android.R.id.content)).getChildAt(0);
                helper.showToast(vg, "" + FeedLikeListActivity.this
                        .getResources().getString(R.string.syncing));
                loadList(page, searchQuery, "", apiMethod);
            }
        });

    }


    /* load list */
    private void loadList(final int pageNumber, final String input, final String call_from, String method) {
        helper.log("call_from", call_from + " Page = " + pageNumber);

        // Empty-state views are hidden before each load and shown again by the callback or the
        // offline branch when needed.
        noAttendeeLayout.setVisibility(View.GONE);
        noSearchResultLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(FeedLikeListActivity.this)) {

            // Only page 0 shows the centre progress bar, and not while the swipe spinner is
            // already showing. Later pages rely on the adapter footer.
            if (pageNumber == 0) {
                emptyImage.setImageResource(R.drawable.no_search_result);
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            BodyParameterClass bpc = new BodyParameterClass(helper);
            // Numbers are sent as strings, and isPaginate "1" flags the request as paginated.
            bpc.current_page = "" + pageNumber;
            bpc.isPaginate = "1";
            bpc.limit = limit;
            bpc.input = input;
            if(method.equals("paginate_attendee_generic")){
                // isShowLoggedinUser is YES only when the stored flag equals 1; every other value
                // gives NO.
                bpc.isShowLoggedinUser = showLoggedInUser == 1 ? "YES" : "NO";
            }

            // Post likes send only feedId, comment likes send both feedId and commentId, and the
            // generic method sends neither.
            if (cameFrom.equalsIgnoreCase("feedLikeList") || cameFrom.equalsIgnoreCase("entryContestAdapter")) {
                bpc.feedId = feedId;
            } else if (cameFrom.equalsIgnoreCase("commentListAdapter") || cameFrom.equalsIgnoreCase("contestCommentListAdapter")) {
                bpc.feedId = feedId;
                bpc.commentId = commentId;
            }

            api.refreshEvent(FeedLikeListActivity.this, method, bpc, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {

                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A page-0 response replaces earlier rows, which covers the first load, a
                    // refresh and a new search.
                    if (pageNumber == 0 && items != null) {
                        items.clear();
                    }
                    if (adapter != null && adapter.footerShown) adapter.hideFooter();
                    swipeRefresh.setRefreshing(false);

                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                Data data = response.getData();
                                if (data != null) {

                                    // An empty or missing list adds nothing and leaves loadingMore
                                    // as it was.
                                    if (data.getList() != null && data.getList().size() > 0) {
                                        items.addAll(data.getList());
                                        // The adapter is built on the first non-empty page after a
                                        // reset; later pages only notify it.
                                        if (adapter == null) {
                                            adapter = new AttendeeListAdapter2(FeedLikeListActivity.this, items, cameFrom);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        loadingMore = false;
                                    }

                                    // totalPages is reset on page 0, then replaced whenever the
                                    // response carries a value.
                                    if (pageNumber == 0) {
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // Compares against the field page, not pageNumber. For
                                    // example, with totalPages 3, responses advance page from 0 to
                                    // 1 and from 1 to 2. At page 2, 3 - 1 == 2 sets lastPage, so
                                    // no further scroll loads start. A total of 0 also ends
                                    // paging.
                                    if (totalPages == 0 || ((totalPages - 1) == page)) {
                                        lastPage = true;
                                    } else {
                                        page++;
                                        lastPage = false;
                                    }


                                }
                            }
                        } else {
                            // A non-200 status shows the server status and message in a dialog,
                            // and a later scroll may ask for the same page again.
                            loadingMore = false;
                            helper.showErrorDialog(FeedLikeListActivity.this, FeedLikeListActivity.this, response.getStatus() + "", response.getMessage() + "");
                        }

                        // With no rows, a search shows the no-result view and any other call shows
                        // the no-attendee view.
                        if (items == null || items.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            if (call_from.equalsIgnoreCase("search_query")) {
                                noSearchResultLayout.setVisibility(View.VISIBLE);
                            } else {
                                noAttendeeLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noAttendeeLayout.setVisibility(View.GONE);
                            noSearchResultLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // Failures show no dialog. Clearing loadingMore lets a later scroll retry the
                    // same page, since page did not advance.
                    loadingMore = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (adapter != null && adapter.footerShown) adapter.hideFooter();

                    if (items == null || items.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        if (call_from.equalsIgnoreCase("search_query")) {
                            noSearchResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            noAttendeeLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noAttendeeLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            loadingMore = false;
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            if (adapter != null && adapter.footerShown) adapter.hideFooter();
            // Offline on page 0 reuses the no-search-result layout with the internet message and
            // image. On later pages the existing rows stay and only the text is cleared.
            if (pageNumber == 0) {
                emptyText.setText(getResources().getString(R.string.internet_err));
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.internet);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu before the superclass call means this screen adds no menu entries of
        // its own.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; the list already follows each
        // text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Pending requests are cancelled before the query changes. The trimmed text is both stored
        // for later page loads and sent now.
        api.cancelAll();
        helper.log("search_char", newText.trim() + " ");
        if (!ignoreNextQuery) {
            // Resetting page and dropping adapter make the page-0 response clear items and build a
            // fresh adapter.
            page = 0;
            adapter = null;
            searchQuery = newText.trim();
            loadList(page, newText.trim(), "search_query", apiMethod);
        } else {
            ignoreNextQuery = false;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the locale each time the screen returns to the foreground.
        LocaleHelper.applyLocale(this);
    }
}
