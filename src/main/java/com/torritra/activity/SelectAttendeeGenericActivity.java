/*
 * Shows a paged, searchable list of attendees, or the people who liked a feed item when opened
 * with cameFrom "feedLikeList", fetched through ApiClient2.refreshEvent and displayed by
 * AttendeeListAdapter2. onCreate reads the intent extras, chooses the pagination key and whether
 * the logged-in user is included, then calls setupViews, which binds the views and makes the first
 * loadAttendees call for page 0. Later pages are requested from the scroll listener.
 * Swipe-to-refresh and every search-text change reset currentPage and drop the adapter, so the
 * next successful response builds a fresh one. The fields currentPage, totalPages, isLastPage,
 * isLoading and attendeeList carry paging state between these callers and the asynchronous
 * callbacks.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.adapter.AttendeeListAdapter2;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

public class SelectAttendeeGenericActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * When true, the next onQueryTextChange call only clears this flag and does not reload the
     * list.
     */
    private boolean skipQueryChange = false;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WrapContentLinearLayoutManager layoutManager;
    private LinearLayout noAttendeeLayout, noSearchResultLayout;
    private AttendeeListAdapter2 adapter;
    private TextView emptyText, titleText;
    private ImageView emptyImage;
    private ProgressBar progressBar;
    private MenuItem searchMenuItem;
    private Toolbar toolbar;

    private ApiClient2 apiManager;
    /**
     * Handed to the adapter by reference, so rows appended here appear after notifyDataSetChanged.
     * A page 0 response clears it and later pages append to it.
     */
    private List<com.torritra.reponsemodels.List> attendeeList = new ArrayList<>();
    /**
     * Zero-based page to request next. It advances only in onSuccess while more pages remain, and
     * refresh and search reset it to 0.
     */
    private int currentPage = 0;
    /**
     * The next page is loaded once the last visible position is within this many items of the end
     * of the list.
     */
    private int visibleThreshold = 5;
    private int totalItemCount;
    /**
     * isLastPage and isLoading together gate the scroll listener, so no request starts after the
     * final page or while one is already running.
     */
    private boolean isLastPage = false;
    private boolean isLoading;
    /**
     * pageLimit is sent as the request's limit string. title comes from the intent and overrides
     * the default toolbar title.
     */
    private String title="",pageLimit="10";
    private GeneralHelper helper;
    private String searchQuery = "";
    /**
     * paginateKey is chosen in onCreate from cameFrom and passed unchanged to every refreshEvent
     * call.
     */
    private String cameFrom = "", feedId = "", paginateKey = "";
    /**
     * totalPages holds the server's page count from the latest response. showLoggedInUser comes
     * from the helper, and 1 is sent as "YES".
     */
    private int totalPages = 0, showLoggedInUser=0;

    /**
     * Requests one page and updates the list and the empty-state views from the result. page
     * becomes current_page and inputText the search filter. callFrom only decides which empty
     * layout appears when no rows come back: "search_query" shows the no-search-result layout, and
     * anything else shows the no-attendee layout. Both empty layouts are hidden first so a stale
     * one is not left visible while the request runs.
     */
    private void loadAttendees(int page, String inputText, String callFrom, String paginateKey) {

        helper.log("call_from", callFrom + " Page = " + page);
        noAttendeeLayout.setVisibility(View.GONE);
        noSearchResultLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(this)) {

            // The picture is set before the request so that whichever empty layout appears later
            // already matches the search or no-search case.
            if(inputText!=null && !inputText.isEmpty()){
                emptyImage.setImageResource(R.drawable.no_search_result);
            }else {
                emptyImage.setImageResource(R.drawable.empty_attendee_icon);
            }

            // The full-screen spinner is used only for a first page that is not a pull-to-refresh.
            // The swipe layout has its own indicator, and later pages use the adapter's loading
            // footer.
            if (page == 0 && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // A new body is built for every call, with the page number sent as a string and
            // pagination always on.
            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.current_page = page + "";
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.limit = pageLimit;
            bodyParameterClass.input = inputText;
            // The like-list mode sends feedId and never sets isShowLoggedinUser. Every other mode
            // sends YES or NO from showLoggedInUser.
            if(cameFrom.equalsIgnoreCase("feedLikeList")){
                bodyParameterClass.feedId=feedId;
            }else {
                bodyParameterClass.isShowLoggedinUser =
                        (showLoggedInUser==1 ? "YES" : "NO");
            }

            apiManager.refreshEvent(SelectAttendeeGenericActivity.this,
                    paginateKey, bodyParameterClass, new ApiCallback() {
                        @Override
                        public void onSuccess(MainResponse model) {
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // The list is cleared here, when the response arrives, rather than
                            // before the request, so the old rows stay visible until the new ones
                            // are ready.
                            if (page == 0 && attendeeList!=null) {
                                attendeeList.clear();
                            }

                            // Removes the footer that the scroll listener adds before requesting a
                            // further page.
                            if (adapter != null && adapter.footerShown) {
                                adapter.hideFooter();
                            }
                            swipeRefreshLayout.setRefreshing(false);

                            if (model != null) {
                                if (model.getStatus() == 200) {
                                    if (model.getData() != null) {
                                        Data data = model.getData();
                                        if (data != null) {
                                            // Of the 200 replies, only a page with rows resets
                                            // isLoading; one with no rows leaves it at the value
                                            // the caller set.
                                            if (data.getList()!=null && data.getList().size() > 0) {
                                                attendeeList.addAll(data.getList());
                                                // Refresh and search set adapter to null, so this
                                                // creates and attaches a new adapter over the same
                                                // list. Otherwise the existing adapter is only
                                                // notified.
                                                if (adapter==null) {
                                                    adapter = new AttendeeListAdapter2(SelectAttendeeGenericActivity.this, attendeeList,cameFrom);
                                                    recyclerView.setAdapter(adapter);
                                                } else {
                                                    adapter.notifyDataSetChanged();
                                                }
                                                isLoading = false;
                                            }
                                            // Resetting totalPages on page 0 keeps a count from an
                                            // earlier query from carrying over when the response
                                            // has no total_pages.
                                            if(page==0){
                                                totalPages=0;
                                            }
                                            if (data.getTotalPages() != null) {
                                                totalPages = data.getTotalPages();
                                            }
                                            // Example: with totalPages 3, the responses for pages
                                            // 0 and 1 move currentPage to 1 and then 2. The
                                            // response for page 2 meets totalPages - 1 ==
                                            // currentPage and sets isLastPage, which stops scroll
                                            // loading. A count of 0 also ends paging at once.
                                            if (totalPages == 0 || (totalPages - 1) == currentPage) {
                                                isLastPage = true;
                                            } else {
                                                currentPage++;
                                                isLastPage = false;
                                            }
                                        }
                                    }
                                } else {
                                    // A non-200 status shows the server's status and message in a
                                    // dialog and resets isLoading, so a later scroll tries again.
                                    // The empty-state check below still runs afterwards.
                                    isLoading = false;
                                    helper.showErrorDialog(SelectAttendeeGenericActivity.this,SelectAttendeeGenericActivity.this,""+model.getStatus(),""+model.getMessage());
                                }
                            }
                            // With no rows held, the list is hidden and the empty layout is chosen
                            // by callFrom.
                            if (attendeeList==null || attendeeList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                if(callFrom.equalsIgnoreCase("search_query")) {
                                    noSearchResultLayout.setVisibility(View.VISIBLE);
                                }else {
                                    noAttendeeLayout.setVisibility(View.VISIBLE);
                                }
                            }else if(attendeeList.size()==1 && attendeeList.get(0)!=null && attendeeList.get(0).getId()!=null && attendeeList.get(0).getId().equalsIgnoreCase(helper.getPref(Utility.USER_ID))){
                                // the only entry is the logged-in user, so nothing is shown
                                recyclerView.setVisibility(View.GONE);
                                noAttendeeLayout.setVisibility(View.GONE);
                                noSearchResultLayout.setVisibility(View.VISIBLE);
                            }else{
                                // Otherwise the list is shown and both empty layouts are hidden.
                                recyclerView.setVisibility(View.VISIBLE);
                                noAttendeeLayout.setVisibility(View.GONE);
                                noSearchResultLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(String error) {

                            // On failure, the rows already held stay on screen and only isLoading
                            // is reset, so the next scroll asks for the same currentPage again.
                            isLoading = false;
                            progressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);

                            if (adapter != null && adapter.footerShown) {
                                adapter.hideFooter();
                            }
                            if (attendeeList==null || attendeeList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                if(callFrom.equalsIgnoreCase("search_query")) {
                                    noSearchResultLayout.setVisibility(View.VISIBLE);
                                }else {
                                    noAttendeeLayout.setVisibility(View.VISIBLE);
                                }
                            }else{
                                recyclerView.setVisibility(View.VISIBLE);
                                noAttendeeLayout.setVisibility(View.GONE);
                                noSearchResultLayout.setVisibility(View.GONE);
                            }
                        }
                    });

        } else {
            // Offline, no request is sent, and isLoading is reset so that a later scroll tries again.
            // The internet-error text and image are set, and any rows already held stay visible.
            isLoading = false;
            emptyText.setText(getResources().getString(R.string.internet_err));
            emptyImage.setImageResource(R.drawable.internet);

            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (adapter != null && adapter.footerShown) {
                adapter.hideFooter();
            }
            // Only when nothing is loaded is the no-search-result layout shown, with the list and
            // the no-attendee layout hidden.
            if (attendeeList==null || attendeeList.size() == 0) {
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noAttendeeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the views, applies the theme color and starts the first load. It must run after
     * helper, title, cameFrom and paginateKey are set in onCreate, because it reads all of them.
     */
    private void setupViews() {

        apiManager = ApiClient2.getInstance(this);

        toolbar = findViewById(R.id.toolbar_select_attendee);
        titleText = toolbar.findViewById(R.id.toolbar_title);
        // A title from the intent wins. Otherwise a fixed text is used when the stored event id
        // equals the literal compared below, and the localized resource string in every other
        // case.
        if(title!=null && !title.isEmpty()){
            titleText.setText(title);
        }else {
            if (helper.getPref(Utility.EVENT_ID).equalsIgnoreCase("833")) {
                titleText.setText("Select Creator");
            }else {
                titleText.setText(getResources().getString(R.string.select_attendee));
            }
        }
        setSupportActionBar(toolbar);
        // The stored theme color must be a string that Color.parseColor accepts, such as
        // "#RRGGBB". Otherwise the call throws IllegalArgumentException, and the same holds for
        // the swipe and progress colors below.
        String headerColorCode = helper.getPref(Utility.THEME_COLOR);
        toolbar.setBackgroundColor(Color.parseColor(headerColorCode));
        // The back arrow is tinted white so it stays visible on the themed toolbar.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and plays the slide_close exit animation in place of the
                // default one.
                finish();
                overridePendingTransition(0, R.anim.slide_close);
            }
        });

        recyclerView = findViewById(R.id.rvAttendeeList);
        noAttendeeLayout = findViewById(R.id.linearNoAttendee);
        noSearchResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyText = findViewById(R.id.txtEmpty);
        emptyImage = findViewById(R.id.imgEmpty);
        swipeRefreshLayout = findViewById(R.id.swipeAttendeeList);
        int primary = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(primary);
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        // Kept in a field because the scroll listener reads the item count and the last visible
        // position from it.
        layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // First load: page 0, the current (empty) search text, and an empty callFrom, so an empty
        // result shows the no-attendee layout.
        loadAttendees(currentPage, searchQuery, "",paginateKey);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The check runs when the scroll state changes, not on every scroll step. Example:
                // with 10 items and a threshold of 5, a load starts once the last visible position
                // is 5 or more, because 10 <= 5 + 5.
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!isLastPage && !isLoading && totalItemCount <= ((lastVisibleItem) + visibleThreshold)) {
                    // isLoading is set before the request so later state changes do not start
                    // duplicate loads for the same page.
                    isLoading = true;
                    helper.log("loadmore_cat", currentPage + "");
                    if (adapter != null && !adapter.footerShown) {
                        adapter.showFooter();
                    }
                    loadAttendees(currentPage, searchQuery, "",paginateKey);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and cancels pending requests, so an older response cannot append
                // to the refreshed list. It also drops the adapter so the page 0 response attaches
                // a new one, and that response is where the list is cleared.
                currentPage = 0;
                totalPages = 0;
                isLastPage = false;
                isLoading = true;
                apiManager.cancelAll();
                adapter = null;

                // The toast is anchored to the first child of the activity's content view.
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                helper.showToast(viewGroup, "" + getResources().getString(R.string.syncing));

                loadAttendees(currentPage, searchQuery, "",paginateKey);
            }
        });



    }

    /**
     * True only on API 17 and above when the configuration's layout direction is right-to-left.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Shows or hides every item in the menu except the given one, compared by reference.
     */
    private void setMenuItemsVisible(Menu searchMenu, MenuItem exception, boolean visible) {
        for (int i = 0; i < searchMenu.size(); i++) {
            MenuItem menuItem = searchMenu.getItem(i);
            if (menuItem != exception) menuItem.setVisible(visible);
        }
    }

    /**
     * Turns the toolbar white and animates search mode in (show) or out. On API 21 and above, a
     * circular reveal centred finalRadius pixels from the start edge, mirrored for RTL, grows from
     * 0 or shrinks back to 0. Older versions slide the toolbar in, or fade and slide it out.
     * Leaving restores the theme color only when the animation ends, so the toolbar stays white
     * while it plays.
     */
    public void animateToolbar(int menuItemCount, boolean includeOverflow, boolean show) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        Animator createCircularReveal;
        if (show) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TranslateAnimation anim = new TranslateAnimation(0, 0, -toolbar.getHeight(), 0);
                anim.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(anim);
                return;
            }
            // Only the action-button product is halved. Example with assumed pixel sizes: width
            // 1080, overflow 108, button 144 and one item gives 1080 - 108 - 144/2 = 900.
            int finalRadius = toolbar.getWidth() - (includeOverflow ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) * menuItemCount) / 2;
            // In RTL the centre is measured from the right edge instead of the left.
            int centerX = (isRtl(getResources()) ? toolbar.getWidth() - finalRadius : finalRadius);
            createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, centerX, toolbar.getHeight() / 2,
                    0f, (float) finalRadius);
            createCircularReveal.setDuration(250);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -toolbar.getHeight());
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(fadeOut);
                set.addAnimation(slideUp);
                set.setDuration(220);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Puts the theme color back once the fade-out finishes.
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                toolbar.startAnimation(set);
                return;
            }
            int finalRadius = toolbar.getWidth() - (includeOverflow ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) * menuItemCount) / 2;
            int centerX = (isRtl(getResources()) ? toolbar.getWidth() - finalRadius : finalRadius);
            createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, centerX, toolbar.getHeight() / 2,
                    (float) finalRadius, 0f);
            createCircularReveal.setDuration(250);
            createCircularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                }
            });
        }
        createCircularReveal.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before any resources are resolved, so
        // strings load in the chosen language.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // helper is created first because the language, the preferences and setupViews all depend
        // on it.
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_select_attendee_chat);
        // Lets the layout draw behind the status bar, and on API 21 and above makes the status bar
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getApplicationContext().getResources().getColor(android.R.color.transparent));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        // All extras are optional, and any missing key keeps its empty-string default.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("cameFrom")) {
                cameFrom = getIntent().getExtras().getString("cameFrom");
            }
            if (getIntent().getExtras().containsKey("title")) {
                title = getIntent().getExtras().getString("title");
            }
            if(getIntent().getExtras().containsKey("feedId")) {
                feedId = getIntent().getExtras().getString("feedId");
            }
        }

        // Selects the mode. Like lists use paginate_like and leave showLoggedInUser at 0. All
        // other modes read the logged-in flag and use paginate_attendee_generic.
        if(cameFrom.equalsIgnoreCase("feedLikeList")){
            paginateKey="paginate_like";
        }else {
            showLoggedInUser = helper.getLoggedInOnlyFlag();
            paginateKey = "paginate_attendee_generic";
        }

        // setupViews runs last because it starts a network load immediately.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_detail, menu);
        searchMenuItem = menu.findItem(R.id.filter_attendee_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchMenuItem.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        // Opening search swaps the up indicator for a forward arrow. Closing search restores the
        // tinted back arrow and returns false so SearchView still collapses itself.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_forward);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
                upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                return false;
            }
        });
        // Text changes are sent to this activity's onQueryTextChange, which reloads the list.
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search) + "...");
        // The inner text field is found by the appcompat id search_src_text so its colors and size
        // can be set.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(getResources().getColor(R.color.textPrimaryDark));
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.textLight1));
        searchAutoComplete.setTextSize(17);
        // Expanding hides the other menu items and plays the reveal. Collapsing reverses both only
        // while isActionViewExpanded still reports true.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setMenuItemsVisible(menu, searchMenuItem, false);
                animateToolbar(1, true, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (searchMenuItem.isActionViewExpanded()) {
                    setMenuItemsVisible(menu, searchMenuItem, true);
                    final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
                    upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                    getSupportActionBar().setHomeAsUpIndicator(upArrow);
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
    public boolean onQueryTextChange(String newText) {
        // Every keystroke cancels pending requests, so a slower earlier response cannot overwrite
        // the newer results.
        apiManager.cancelAll();
        helper.log("search_char", newText.trim());
        if (!skipQueryChange) {
            currentPage = 0;
            adapter = null;
            // The trimmed text is stored in searchQuery so later scroll loads and refreshes keep
            // the same filter. The adapter is dropped so the page 0 response attaches a new one.
            searchQuery = newText.trim();
            loadAttendees(currentPage, newText.trim(), "search_query",paginateKey);
        } else {
            skipQueryChange = false;
        }
        // Returning false leaves the default handling to SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submit does nothing extra, because results are already loaded as the text changes.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale is applied again whenever the screen returns to the foreground.
        LocaleHelper.applyLocale(this);
    }
}
