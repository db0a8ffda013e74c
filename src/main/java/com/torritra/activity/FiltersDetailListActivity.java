/*
 * Shows a paged, searchable list of values for one filter (industry, interest or a named attendee
 * filter), lets the user tick values, and saves the ticked set when Done is pressed. onCreate
 * reads the intent extras into selectedFilter, filterId and the names, picks screenTitle, and then
 * calls setupViews. setupViews restores the earlier selection into selectedFilterList, builds the
 * adapter and loads page 0. Scrolling, pull-to-refresh and search text all go through
 * loadFilterData. loadFilterData appends server rows to filterList, which it shares with the
 * adapter, and advances currentPage until totalPages is reached. The adapter reports ticks through
 * onFilterSelectionChanged, and onClick writes the selection out as a JSON array.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.adapter.FilterAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.FilterHelper;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.FilterData;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FiltersDetailListActivity extends AppCompatActivity
        implements View.OnClickListener, FilterAdapter.FilterSelectionListener, SearchView.OnQueryTextListener {

    /**
     * Set to this in onCreate and cleared in onDestroy when it still refers to this instance, so it
     * refers to the most recently created live instance as a selection listener.
     */
    public static FilterAdapter.FilterSelectionListener activeInstance;
    /**
     * Page count reported by the server; 0 is treated as "nothing more to load" when deciding
     * isLastPage.
     */
    private int totalPages;
    /**
     * One of "industry", "interest" or "filtersList", compared ignoring case; it selects the
     * endpoint, the title and the preference keys. Any other value leaves the request endpoint
     * empty and restores the selection from FilterHelper.
     */
    private String selectedFilter;
    /**
     * Trimmed search text, reused by pull-to-refresh and pagination so later pages stay within the
     * same search.
     */
    private String searchQuery;
    private ApiClient2 apiManager;
    /**
     * Row list shared by reference with the adapter: a page-0 response clears it, later pages
     * append to it, and notifyDataSetChanged then shows the result.
     */
    private List<String> filterList;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Zero-based page to request next; it only moves forward inside onSuccess, and refresh and
     * search reset it to 0.
     */
    private int currentPage;
    private int totalItemCount;
    /**
     * A new page is requested once the last visible row is within this many rows of the end of the
     * list.
     */
    private int visibleThreshold = 5;
    /**
     * Blocks the scroll listener from starting a second page request while one is pending; any
     * response, an offline attempt or a new search sets it back to false.
     */
    private boolean isLoadingMore;
    /**
     * Set from the server's page count after each success; while true, scrolling requests no more
     * pages.
     */
    private boolean isLastPage;

    /**
     * When true, the next query-text change does not reload and only clears this flag.
     */
    private boolean ignoreNextQueryChange = false;
    private LinearLayout noResultLayout;
    private TextView emptyText;

    /**
     * Chosen in onCreate from selectedFilter and matched against fixed strings in setupViews and
     * onCreateOptionsMenu to pick the toolbar title and the search hint.
     */
    private String screenTitle;
    private FilterAdapter adapter;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Window window;
    private MenuItem searchMenuItem;
    private GeneralHelper generalHelper;

    private String industryData;
    private String interestData;
    private Button doneButton;

    /**
     * Sent as filter_id for "filtersList" requests, used as the key to read the stored selection,
     * and passed back when saving.
     */
    private String filterId;
    /**
     * Sent as sidebar_id only when it is not empty.
     */
    private String memberGroupId;
    private String filterName;
    private String filterDefaultName;
    /**
     * Earlier selection parsed in setupViews from preferences or FilterHelper; it is copied once
     * into selectedFilterList.
     */
    private List<String> savedSelectionIds;
    /**
     * Live selection: the adapter reads it to draw ticks, onFilterSelectionChanged edits it, and
     * onClick serialises it.
     */
    private List<String> selectedFilterList;
    private ProgressBar progressBar;

    private RelativeLayout filterDetailLayout;
    private TextView toolbarTitle;
    /**
     * Colour string from preferences, handed to Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private String primaryColor;
    private Typeface typeface;

    /**
     * Every string starts empty and every list starts new, so equalsIgnoreCase and add calls made
     * before or without intent extras never meet null fields.
     */
    public FiltersDetailListActivity() {
        this.totalPages = 0;
        this.selectedFilter = "";
        this.searchQuery = "";

        this.memberGroupId = "";
        this.filterList = new ArrayList<>();
        this.currentPage = 0;
        this.isLastPage = false;
        this.screenTitle = "";
        this.industryData = "";
        this.interestData = "";

        this.filterId = "";
        this.filterName = "";
        this.filterDefaultName = "";
        this.savedSelectionIds = new ArrayList<>();
        this.selectedFilterList = new ArrayList<>();
    }

    /**
     * Layout direction exists only from API 17, so older devices always count as left-to-right.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= 17 && resources.getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Compares by reference, so only the one item passed in keeps its visibility; this hides the
     * other actions while search is open.
     */
    private void setMenuItemsVisible(Menu menu, MenuItem menuItemToIgnore, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != menuItemToIgnore) {
                menuItem.setVisible(visible);
            }
        }
    }

    /**
     * Animate Toolbar to reveal an EditText for Search.
     *
     * @param hasOverflow flag to indicate if the reveal centre has to be shifted for the overflow menu
     */
    public void animateToolbar(final int menuItems, boolean hasOverflow, boolean reveal) {
        // Turns the toolbar white at once so the revealed search field sits on white; the hide
        // paths restore the primary colour only when their animation ends.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        Animator animator;
        if (reveal) {
            // Circular reveal needs API 21, so older devices get a slide down from above the
            // toolbar and the method returns early.
            if (Build.VERSION.SDK_INT < 21) {
                TranslateAnimation taAnimation =
                        new TranslateAnimation(0f, 0f, -toolbar.getHeight(), 0f);
                taAnimation.setDuration(220L);

                // make toolbar slide in vertically
                toolbar.clearAnimation();
                toolbar.startAnimation(taAnimation);
                return;
            }
            int offset = hasOverflow
                    ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material)
                    : 0;
            // Centre of the reveal: the toolbar width minus the overflow offset minus half of the
            // width taken by menuItems action buttons. Only that product is halved, because
            // division binds tighter than subtraction. For example, with a width of 1080, an
            // offset of 36 and a button width of 48 for one item, 1080 - 36 - 24 = 1020.
            final int xOffset = toolbar.getWidth()
                    - offset
                    - (menuItems * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) / 2;
            // In right-to-left layouts the centre is mirrored; with the numbers above, 1080 - 1020
            // = 60.
            int x = isRtl(getResources()) ? toolbar.getWidth() - xOffset : xOffset;
            // The radius grows from 0 to xOffset, so the circle covers the toolbar from its centre
            // outwards; the hide path below runs the same circle in reverse.
            animator = ViewAnimationUtils.createCircularReveal(
                    toolbar, x, toolbar.getHeight() / 2, 0, xOffset
            );
            animator.setDuration(250L);
        } else {
            // Pre-21 hide path: fades and slides the toolbar up at the same time, then restores
            // the primary colour in onAnimationEnd.
            if (Build.VERSION.SDK_INT < 21) {
                AlphaAnimation aaAlphaAnimation = new AlphaAnimation(1f, 0f);
                TranslateAnimation taAnimation = new TranslateAnimation(0f, 0f, 0f, -toolbar.getHeight());
                AnimationSet aniSet = new AnimationSet(true);
                aniSet.addAnimation(aaAlphaAnimation);
                aniSet.addAnimation(taAnimation);
                aniSet.setDuration(220L);
                aniSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // make toolbar fade out and slide up
                toolbar.startAnimation(aniSet);

                return;
            }
            // The collapse listener passes hasOverflow false, so here the offset is normally 0 and
            // the centre lies further right than on reveal.
            int offset = hasOverflow
                    ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material)
                    : 0;
            final int xOffset = toolbar.getWidth()
                    - offset
                    - (menuItems * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) / 2;
            int x = isRtl(getResources()) ? toolbar.getWidth() - xOffset : xOffset;
            animator = ViewAnimationUtils.createCircularReveal(
                    toolbar, x, toolbar.getHeight() / 2, xOffset, 0
            );
            animator.setDuration(250L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restoring the primary colour only after the circle closes keeps the white
                    // search background visible for the whole animation.
                    toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                }
            });
        }
        animator.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity reads any resources, so
        // strings and layouts use the locale it supplies.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Requests one zero-based page. Page 0 replaces the rows and any other page appends to them.
     * callFrom is logged and checked against "search_query" when the empty state is shown. With no
     * network, no request is sent and only the indicators and visibility are updated.
     */
    private void loadFilterData(final int page, final String searchTxt, final String callFrom) {

        generalHelper.log("call_from", callFrom + " Page = " + page);
        // Hides the empty state at the start of every load, so it shows again only if this load
        // ends with no rows.
        noResultLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The centre spinner appears only for a first page that pull-to-refresh is not already
            // showing its own indicator for.
            if (page == 0 && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            // The page number goes out as a string, and isPaginate "1" asks for paged results.
            bodyParameterClass.current_page = page + "";
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.input = searchTxt;

            String apiEndpoint = "";
            if (null != memberGroupId && !memberGroupId.isEmpty()) {
                bodyParameterClass.sidebar_id = memberGroupId;
            }

            // Each filter kind maps to its own endpoint, and only "filtersList" sends filter_id.
            if (selectedFilter.equalsIgnoreCase("industry")) {
                apiEndpoint = "industry_list";

            } else if (selectedFilter.equalsIgnoreCase("interest")) {
                apiEndpoint = "intrest_list";

            } else if (selectedFilter.equalsIgnoreCase("filtersList")) {
                bodyParameterClass.filter_id = filterId;
                apiEndpoint = "attendee_filter_data_list";
            }

            apiManager.refreshEvent(this,
                    apiEndpoint,
                    bodyParameterClass,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(MainResponse mainResponse) {
                            isLoadingMore = false;
                            swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // A page-0 response clears the old rows first, so a refresh or a new
                            // search replaces the list rather than adding to it.
                            if (page == 0 && filterList != null) {
                                filterList.clear();
                            }
                            // If loadmore was called, onSuccess() will be called and I need to remove the Footer Item from the List and
                            // update RecyclerView immediately.
                            if (adapter != null && adapter.isLoadingAdded && filterList.size() > 0) {
                                adapter.removeLoadingFooter();
                            }
                            if (mainResponse != null) {
                                if (mainResponse.getStatus() == 200) {
                                    if (mainResponse.getData() != null) {
                                        Data data = mainResponse.getData();
                                        if (data != null) {
                                            if (data.getFilterList() != null && data.getFilterList().size() > 0) {
                                                // After a search, adapter is null (onQueryTextChange
                                                // sets it so), so a new adapter is built on the
                                                // shared filterList and selectedFilterList;
                                                // otherwise the existing one is notified.
                                                filterList.addAll((data.getFilterList()));

                                                if (adapter == null) {
                                                    adapter = new FilterAdapter(FiltersDetailListActivity.this, FiltersDetailListActivity.this, selectedFilter, filterList, selectedFilterList);
                                                    recyclerView.setAdapter(adapter);
                                                } else {
                                                    adapter.notifyDataSetChanged();
                                                }
                                                isLoadingMore = false;
                                            }
                                            // On the first page reset the page count before reading it again.
                                            if (page == 0) {
                                                totalPages = 0;
                                            }
                                            if (data.getTotalPages() != null) {
                                                totalPages = data.getTotalPages();
                                            }

                                            // Uses the currentPage field, not the page argument.
                                            // With totalPages = 3, responses for pages 0 and 1
                                            // raise currentPage to 1 and then 2, and the response
                                            // for page 2 finds 3 - 1 == 2 and sets isLastPage. A
                                            // count of 0 ends paging at once.
                                            if (totalPages == 0 || (totalPages - 1) == currentPage) {
                                                isLastPage = true;
                                            } else {
                                                currentPage++;
                                                isLastPage = false;
                                            }
                                        }
                                    }

                                } else {
                                    // A non-200 status shows the server message but leaves the
                                    // rows already loaded in place.
                                    generalHelper.showErrorDialog(FiltersDetailListActivity.this, FiltersDetailListActivity.this, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                                }
                            }

                            // && binds tighter than ||, so this reads as (page 0 and null list) or
                            // an empty list; an empty list on any page shows the empty state and
                            // hides Done.
                            if (page == 0 && filterList == null
                                    || filterList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                if (callFrom.equalsIgnoreCase("search_query")) {
                                    noResultLayout.setVisibility(View.VISIBLE);
                                    doneButton.setVisibility(View.GONE);
                                } else {
                                    doneButton.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // Done is shown only while there are rows to choose from.
                                recyclerView.setVisibility(View.VISIBLE);
                                noResultLayout.setVisibility(View.GONE);
                                doneButton.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            isLoadingMore = false;
                            swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            // In case of any error, if loadmore was called, onError() will be called and I need to remove the Footer Item from the List and
                            // update RecyclerView immediately.
                            if (adapter != null && adapter.isLoadingAdded) {
                                adapter.removeLoadingFooter();
                            }

                            if (page == 0 && filterList == null
                                    || filterList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                if (callFrom.equalsIgnoreCase("search_query")) {
                                    noResultLayout.setVisibility(View.VISIBLE);
                                    doneButton.setVisibility(View.GONE);
                                } else {
                                    doneButton.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                noResultLayout.setVisibility(View.GONE);
                                doneButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });

        } else {
            // Offline: nothing is requested, and rows already in the list stay visible.
            isLoadingMore = false;
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            if (adapter != null && adapter.isLoadingAdded) {
                adapter.removeLoadingFooter();
            }

            if (filterList == null
                    || filterList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                if (callFrom.equalsIgnoreCase("search_query")) {
                    noResultLayout.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                } else {
                    doneButton.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run after setContentView and after onCreate has set selectedFilter, screenTitle,
     * filterId and primaryColor, because it reads all of them. It ends by wiring the refresh and
     * scroll listeners and starting the page-0 load.
     */
    private void setupViews() {

        apiManager = ApiClient2.getInstance(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar_filter);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // Known titles use the label stored in preferences under the matching *_name key. Any
        // other title, such as a filterName from the intent, is shown as it is.
        if (screenTitle.equalsIgnoreCase("Select an Industry")) {
            toolbarTitle.setText(getResources().getString(R.string.select_your) + " " + generalHelper.getPref("industry_name"));
        } else if (screenTitle.equalsIgnoreCase("Industry")) {
            toolbarTitle.setText(generalHelper.getPref("industry_name"));
        } else if (screenTitle.equalsIgnoreCase("Select Looking for")) {
            toolbarTitle.setText(getResources().getString(R.string.select_your) + " " + generalHelper.getPref("looking_for_name"));
        } else if (screenTitle.equalsIgnoreCase("Select Offering")) {
            toolbarTitle.setText(getResources().getString(R.string.select_your) + " " + generalHelper.getPref("offering_name"));
        } else if (screenTitle.equalsIgnoreCase("Select Interests")) {
            toolbarTitle.setText(generalHelper.getPref("interest_name"));
        } else {
            toolbarTitle.setText(screenTitle);
        }
        toolbarTitle.setTypeface(typeface);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeFilter);
        recyclerView = (RecyclerView) findViewById(R.id.rvFilterList);

        filterDetailLayout = findViewById(R.id.relFilterDetail);
        doneButton = findViewById(R.id.btnDoneAdvanceFilter);
        doneButton.setOnClickListener(this);
        // Done starts hidden, and only a load that leaves rows in the list makes it visible.
        doneButton.setVisibility(View.GONE);
        doneButton.setBackgroundColor(Color.parseColor(primaryColor));

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow closes the screen without saving, using the same slide-close transition as
        // Done.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_close);
            }
        });
        progressBar = findViewById(R.id.progressBar);
        noResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyText = findViewById(R.id.txtEmpty);
        int color = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(color);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor
                (generalHelper.getPref(Utility.THEME_COLOR)), android.graphics.PorterDuff.Mode.SRC_IN);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Restores the earlier selection. Industry reads the "industry_ids" JSON array, interest
        // reads "attendee_industry_ids", and any other filter reads the "ATTENDEE" record for
        // filterId. Empty strings are skipped, so ["4","","9"] yields [4, 9]. Malformed JSON is
        // logged and keeps the ids parsed before the error.
        if (selectedFilter.equalsIgnoreCase("industry")) {
            if (!generalHelper.getPref("industry_ids").
                    equalsIgnoreCase("")) {
                // A fresh list replaces the field's default list, so ids from an earlier parse are
                // not kept.
                savedSelectionIds = new ArrayList<>();
                if (!generalHelper.getPref("industry_ids").equals("")) {
                    try {
                        JSONArray array = new JSONArray(generalHelper.getPref("industry_ids"));
                        for (int i = 0; i < array.length(); i++) {
                            if (!array.getString(i).equals("")) {
                                savedSelectionIds.add(array.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("Something with selected industry -- " + savedSelectionIds);

            }
        } else if (selectedFilter.equalsIgnoreCase("interest")) {
            if (!generalHelper.getPref("attendee_industry_ids").
                    equalsIgnoreCase("")) {
                savedSelectionIds = new ArrayList<>();

                if (!generalHelper.getPref("attendee_industry_ids").equals("")) {
                    try {
                        JSONArray array = new JSONArray(generalHelper.getPref("attendee_industry_ids"));
                        for (int i = 0; i < array.length(); i++) {
                            if (!array.getString(i).equals("")) {
                                savedSelectionIds.add(array.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("Something with selected interest -- " + savedSelectionIds);
            }
        } else {
            // FilterHelper may return null when no value was saved for this filter, which leaves
            // the selection empty.
            FilterData filterData = FilterHelper.getInstance
                    (getApplicationContext()).getFilter("ATTENDEE", filterId);
            if (filterData != null) {

                try {
                    JSONArray array = new JSONArray(filterData.getFilterValue());
                    for (int i = 0; i < array.length(); i++) {
                        if (!array.getString(i).equals("")) {
                            savedSelectionIds.add(array.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Copied into the live selection that the adapter ticks and Done writes back;
        // savedSelectionIds is not read again afterwards.
        selectedFilterList.addAll(savedSelectionIds);

        // The adapter is created before the first load, so that load's success path only needs
        // notifyDataSetChanged.
        adapter = new FilterAdapter(this, this, selectedFilter, filterList, selectedFilterList);
        recyclerView.setAdapter(adapter);

        // Call api for first time
        loadFilterData(currentPage, searchQuery, "list");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 0 with the current search text. The sync
                // message is shown only when the search field is collapsed.
                currentPage = 0;
                totalPages = 0;
                ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                if (searchMenuItem != null) {
                    if (!searchMenuItem.isActionViewExpanded()) {
                        generalHelper.showToast(rootView, getResources().getString(R.string.syncing) + "");
                    }
                }
                loadFilterData(currentPage, searchQuery, "list");

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when the scroll state changes, not on every scrolled pixel. For
                // example, with 20 items and the last visible at position 15, 20 <= 15 + 5
                // triggers a load of currentPage.
                totalItemCount = layoutManager.getItemCount();
                int lastVisiblePosition;
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (!isLastPage && !isLoadingMore && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                    isLoadingMore = true;
                    generalHelper.log("loadmore_cat", "" + currentPage);
                    if (adapter != null) {
                        if (adapter.getItemCount() > 0) {
                            // The footer loader is added only when rows exist; the response
                            // handlers remove it through hideLoader.
                            adapter.addLoadingFooter();
                        }
                    }
                    loadFilterData(currentPage, searchQuery, "list pagination");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }

    @Override
    public void onFilterSelected(String filterKey, String value, boolean filterSelected) {
        System.out.println("selectedFilterListData before - " + selectedFilterList);
        if (filterSelected) {
            selectedFilterList.add(value);
        } else {
            selectedFilterList.remove(value);
        }
        System.out.println("selectedFilterListData after - " + selectedFilterList);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_close);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDoneAdvanceFilter) {
            super.onBackPressed();
            overridePendingTransition(R.anim.still, R.anim.slide_close);
            System.out.println("selected screen -- " + screenTitle);

            if (selectedFilter.equalsIgnoreCase("industry")) {
                // The comma-joined string is only logged; the saved form is the JSON array built
                // next. An empty selection saves "[]", which clears the earlier choice.
                industryData = TextUtils.join(",", selectedFilterList);
                System.out.println("Something with industry data -- " + industryData);
                JSONArray industryArray = new JSONArray();

                if (selectedFilterList != null && selectedFilterList.size() > 0) {
                    for (int i = 0; i < selectedFilterList.size(); i++) {
                        industryArray.put(selectedFilterList.get(i));
                    }
                }
                generalHelper.saveEncryptedString("industry_ids", industryArray.toString());

            } else if (selectedFilter.equalsIgnoreCase("interest")) {
                interestData = TextUtils.join(",", selectedFilterList);
                System.out.println("Something with interest data -- " + interestData);
                JSONArray interestArray = new JSONArray();
                if (selectedFilterList != null && selectedFilterList.size() > 0) {
                    for (int i = 0; i < selectedFilterList.size(); i++) {
                        interestArray.put(selectedFilterList.get(i));
                    }
                }
                generalHelper.saveEncryptedString("attendee_industry_ids", interestArray.toString());
            } else if (selectedFilter.equalsIgnoreCase("filtersList")) {
                JSONArray filterValue = new JSONArray();
                if (selectedFilterList != null && selectedFilterList.size() > 0) {
                    for (int i = 0; i < selectedFilterList.size(); i++) {
                        filterValue.put(selectedFilterList.get(i));
                    }
                }
                // For named filters the value goes back through AttendeeFilterActivity's static
                // listener, and only when that listener is set; otherwise the selection is not
                // saved.
                if (AttendeeFilterActivity.filterChangeListener != null)
                    AttendeeFilterActivity.filterChangeListener.saveFilterAndRefresh(filterValue.toString(), filterId, filterDefaultName);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generalHelper = new GeneralHelper(getApplicationContext());
        generalHelper.applyLanguage(this, this);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_filter_detail);

        activeInstance = this;
        typeface = generalHelper.loadFont(Utility.FONT_NAME);

        primaryColor = generalHelper.getPref(Utility.THEME_COLOR);
        generalHelper.getPref(Utility.STATUS_BAR_COLOR);
        System.out.println("Activity Created");
        // Lets the layout draw under a transparent status bar; the negative top margin set at the
        // end of onCreate goes with this.
        if (Build.VERSION.SDK_INT >= 16) {
            window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getApplicationContext().getResources().getColor(android.R.color.transparent));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        // Extras are optional, and any that are missing keep the empty defaults from the
        // constructor.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("selectedFilter")) {

                selectedFilter = getIntent().getExtras().getString("selectedFilter");
                System.out.println("Something with selected filter - " + selectedFilter);
            }
            if (getIntent().getExtras().containsKey("attendee_member_grp_id")) {

                memberGroupId = getIntent().getExtras().getString("attendee_member_grp_id");
                System.out.println("Something with selected filter - " + memberGroupId);
            }
            // These three are read only when a non-null value was passed.
            if (getIntent().getExtras().get("filter_id") != null) {
                filterId = getIntent().getExtras().getString("filter_id");
                System.out.println("Something with selected filter id- " + filterId);

            }
            if (getIntent().getExtras().get("filter_name") != null) {
                filterName = getIntent().getExtras().getString("filter_name");
                System.out.println("Something with selected filter id- " + filterName);

            }

            if (getIntent().getExtras().get("filter_default_name") != null) {

                filterDefaultName = getIntent().getExtras().getString("filter_default_name");
                System.out.println("Something with selected filter default name- " + filterDefaultName);
            }

        }
        // The title is chosen from the filter kind; for named filters it is the filter_name extra,
        // and for any other kind it stays empty.
        if (selectedFilter.equalsIgnoreCase("industry")) {
            screenTitle = "Industry";
        } else if (selectedFilter.equalsIgnoreCase("interest")) {
            screenTitle = "Select Interests";

        } else if (selectedFilter.equalsIgnoreCase("filtersList")) {
            screenTitle = filterName;

        }
        setupViews();

        // pull the layout up under the transparent status bar
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterDetailLayout.getLayoutParams();
        // Cast to FrameLayout.LayoutParams, so filterDetailLayout's parent must be a FrameLayout;
        // the margin equals the status bar height, taken as a negative value.
        layoutParams.setMargins(0, -generalHelper.getStatusBarHeight(getApplicationContext()), 0, 0);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_detail, menu);

        searchMenuItem = menu.findItem(R.id.filter_attendee_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();

        searchMenuItem.getIcon().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        searchView.setOnQueryTextListener(this);
        if (screenTitle.equalsIgnoreCase("Select Interests")) {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + generalHelper.getPref("interest_name") + "...");
        } else if (screenTitle.equalsIgnoreCase("Industry") || screenTitle.equalsIgnoreCase("Select an Industry")) {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + generalHelper.getPref("industry_name") + "...");
        } else if (screenTitle.equalsIgnoreCase("Select Looking for")) {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + generalHelper.getPref("looking_for_name") + "...");
        } else if (screenTitle.equalsIgnoreCase("Select Offering")) {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + generalHelper.getPref("offering_name") + "...");
        } else {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + screenTitle + "...");
        }

        // Gets the inner text field by AppCompat's search_src_text id so its text colour, hint
        // colour and size can be set.
        SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(getResources().getColor(R.color.textPrimaryDark));
        searchTextView.setHintTextColor(getResources().getColor(R.color.textLight1));
        searchTextView.setTextSize(17);


        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding hides the other actions and reveals the white toolbar, for one action
                // button plus the overflow.
                setMenuItemsVisible(menu, searchMenuItem, false);
                animateToolbar(1, true, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // The hide animation runs only if the item still reports itself as expanded when
                // this callback fires.
                if (searchMenuItem.isActionViewExpanded()) {
                    animateToolbar(1, false, false);
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        apiManager.cancelAll();
        isLoadingMore = false;
        generalHelper.log("search_char", newText.trim());
        if (!ignoreNextQueryChange) {
            currentPage = 0;
            adapter = null;
            searchQuery = newText.trim();
            loadFilterData(currentPage, newText.trim(), "search_query");
        } else {
            ignoreNextQueryChange = false;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }
}
