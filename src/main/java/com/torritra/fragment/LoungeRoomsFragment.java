/*
 * Shows a paged, searchable list of lounge rooms inside the side-panel activity, with an optional
 * live-only filter. onCreateView reads the arguments, installs the themed toolbar and calls
 * bindViews, which wires the views and requests page 0. Swipe-to-refresh, scrolling near the end,
 * typing a search query, clearing the filter and the filter screen's result all reset or advance
 * the shared paging fields (currentPage, totalPages, loading, lastPage) and then call loadPage.
 * Each successful page is appended to one RealmList that the adapter shares, and is also written
 * to Realm.
 */
package com.torritra.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.BreakoutRoomListFilterActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.RoomListAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.interfaces.MessageListener2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.RoomList;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;

import java.lang.reflect.Field;
import java.util.Locale;

public class LoungeRoomsFragment extends Fragment implements SearchView.OnQueryTextListener, MessageListener2 {

    /**
     * Set to the newest instance in onCreateView, so code holding this static reference sends
     * showModeratorMessage calls to the most recently created list.
     */
    public static MessageListener2 activeInstance;

    private View rootView;

    private Context context;
    private Activity activity;

    private Toolbar toolbar;
    private TextView titleView;

    private RoomListAdapter roomAdapter;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private Animation slideUpAnimation, slideDownAnimation;

    private TextView emptyTextView;
    private LinearLayout noResultLayout;
    private ImageView emptyImageView;

    private Menu optionsMenu;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private boolean searchExpanded;

    /**
     * Overwritten with "Rooms" in onCreateView, then with the "title" argument when one is
     * present; also used in the search hint.
     */
    private String title = "";
    /**
     * Holds the "heading" passed to newInstance; only the value "MainActivityWithSidePanel" (any
     * case) turns on drawer toggling and the drawer listener.
     */
    private String cameFrom = "";
    /**
     * Trimmed text of the current search; every reload passes it to loadPage, so refresh, paging
     * and filter changes keep the active search.
     */
    private String searchQuery = "";

    /**
     * Paging state shared by all loaders: currentPage is the zero-based page to request next,
     * lastPage stops scroll loading, and loading blocks a second request while one is pending.
     */
    private int totalPages = 0;
    private boolean lastPage = false;
    private boolean loading = false;
    private int currentPage = 0;
    private int itemCount = 0;
    /**
     * How many rows before the end a scroll may stop and still trigger the next page.
     */
    private int prefetchThreshold = 5;

    private LinearLayout clearFilterLayout;
    private Button clearFilterButton;

    private Realm realm;
    /**
     * Same list instance is handed to RoomListAdapter, so appending here and calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private RealmList<RoomList> roomList = new RealmList<>();

    /**
     * True only after the filter screen returns with the "show_live" preference set to "YES";
     * controls whether the clear-filter bar is shown and animated on scroll.
     */
    private boolean showLive = false;

    private GeneralHelper helper;

    /**
     * Only title and heading reach the bundle, heading being stored under the "cameFrom" key that
     * onCreateView reads back.
     */
    public static LoungeRoomsFragment newInstance(String title, String heading, int cartFrag, int initialState) {
        LoungeRoomsFragment fragment = new LoungeRoomsFragment();
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("cameFrom", heading);
        fragment.setArguments(bundle);

        return fragment;
    }

    private ApiService2 apiManager;

    @Override
    public void showModeratorMessage(String message) {
        // Toasts are anchored to the first child of the activity's content view, the same parent
        // every other toast in this fragment uses.
        ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        helper.showToast(parent, message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lounge_rooms, container, false);
        context = getContext();
        activity = getActivity();

        // Default title, kept when the arguments carry no "title" entry.
        title = "Rooms";

        setHasOptionsMenu(true);
        Bundle setter = getArguments();
        if (setter != null) {
            if (setter.get("title") != null)
                title = setter.getString("title", "");
            if (setter.get("cameFrom") != null)
                cameFrom = setter.getString("cameFrom", "");
        }

        activeInstance = LoungeRoomsFragment.this;

        realm = Realm.getDefaultInstance();

        // Must run before any use of helper below, because bindViews is where helper and
        // apiManager are created; it also starts the first page load.
        bindViews(rootView);

        Typeface textFont = helper.loadFont(Utility.FONT_NAME);

        // The THEME_COLOR preference must hold a string Color.parseColor accepts, such as
        // "#RRGGBB"; otherwise parsing throws here and wherever the toolbar colour is restored.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
        titleView.setText(title);
        titleView.setTypeface(textFont);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Opened from the side-panel activity, the hamburger toggles the drawer; from
                    // anywhere else it acts as back. Below API 17 this branch does nothing.
                    if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // The drawer sits on the right in right-to-left locales, so the side
                            // checked and toggled follows the default locale's direction.
                            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                                if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT))
                                    ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                                else
                                    ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                            } else {
                                if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT))
                                    ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                                else
                                    ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                            }
                        }

                    } else {
                        activity.onBackPressed();
                    }
                }
            });
        }

        // Makes the status bar transparent and lets the layout extend under it, on API 21 and
        // above only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                // A refresh restarts paging at page 0; loadPage sees the refresh indicator active,
                // stops it at once and skips the centre progress bar.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    helper.showToast(parent, "" + context.getResources().getString(R.string.syncing));
                    apiManager.cancelAll();
                    currentPage = 0;
                    totalPages = 0;
                    loading = true;
                    lastPage = false;
                    loadPage(currentPage, searchQuery);
                } else {
                    // Offline, the indicator is stopped here, since loadPage is not called to stop
                    // it.
                    swipeRefreshLayout.setRefreshing(false);
                    helper.showToast(parent, context.getResources().getString(R.string.internet_err));
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With the live filter on, scrolling down (dy > 0) hides the clear-filter bar and
                // scrolling up brings it back; the visibility checks make each animation run once
                // per direction change.
                if (showLive) {
                    int visibility = clearFilterLayout.getVisibility();
                    if (dy > 0) {
                        if (visibility == View.VISIBLE) {
                            clearFilterLayout.setVisibility(View.GONE);
                            clearFilterLayout.startAnimation(slideDownAnimation);
                        }
                    } else {
                        if (visibility == View.GONE) {
                            clearFilterLayout.startAnimation(slideUpAnimation);
                            clearFilterLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else
                    clearFilterLayout.setVisibility(View.GONE);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked when the scroll state changes, not on every scrolled pixel, so one
                // gesture can request at most one page while loading stays true.
                itemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Load the next page once the list is scrolled close to its end
                if (!lastPage) {
                    if (!loading) {
                        // Example: with 20 rows and row 15 the last visible, 20 <= 15 + 5 holds
                        // and the page in currentPage is requested.
                        if (itemCount <= (lastVisible + prefetchThreshold)) {
                            loading = true;
                            // The footer is added only when rows already exist, so the first page
                            // shows the centre progress bar instead.
                            if (roomAdapter != null && roomAdapter.getItemCount() > 0)
                                roomAdapter.addLoadingFooter();
                            loadPage(currentPage, searchQuery);
                        }
                    }
                }
            }
        });

        // The listener is only installed when the drawer belongs to the side-panel activity that
        // opened this fragment.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            ((MainActivityWithSidePanel) activity).drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View view, float v) {

                }

                @Override
                public void onDrawerOpened(@NonNull View view) {

                    // When the drawer opens, an open search is collapsed with the hide animation
                    // and iconified, and the menu is cleared and rebuilt so the toolbar returns to
                    // its plain themed state.
                    if (optionsMenu != null)
                        optionsMenu.clear();
                    if (searchMenuItem != null && searchMenuItem.isActionViewExpanded())
                        animateToolbar(0, false, false);
                    if (searchView != null && !searchView.isIconified())
                        searchView.setIconified(true);
                    setHasOptionsMenu(true);
                    ((MainActivityWithSidePanel) activity).invalidateOptionsMenu();

                    ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
                }

                @Override
                public void onDrawerClosed(@NonNull View view) {

                }

                @Override
                public void onDrawerStateChanged(int i) {

                }
            });
        }

        // Both the bar and its button reset the live filter the same way.
        clearFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });

        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });

        return rootView;
    }


    /**
     * Reveals the toolbar in white for search (show true) or conceals it and restores the theme
     * colour when the animation ends (show false); count and hasOverflow set where the circle is
     * centred.
     */
    public void animateToolbar(final int count, final boolean hasOverflow, final boolean show) {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
        if (show) {
            Animation anim;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before API 21, showing slides the toolbar down from one toolbar-height above,
                // since circular reveal is unavailable.
                anim = new TranslateAnimation(0f, 0f, -toolbar.getHeight(), 0f);
                anim.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(anim);
            } else {
                int startRadius = 0;
                // Centre sits left of the right edge by the overflow width (if any) plus half of
                // count action-button widths; e.g. width 1080, overflow 72, button 96, count 1
                // gives 1080 - 72 - 48 = 960.
                int cx = (toolbar.getWidth() - (hasOverflow ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * count / 2);
                // The radius is taken before mirroring, so it stays the distance to the left edge
                // of the unmirrored toolbar.
                int endRadius = cx;
                if (isRtl(context.getResources())) {
                    // In RTL the same centre is mirrored from the left edge, e.g. 1080 - 960 =
                    // 120.
                    cx = toolbar.getWidth() - cx;
                }
                Animator reveal = ViewAnimationUtils.createCircularReveal(toolbar, cx, toolbar.getHeight() / 2, startRadius, endRadius);
                reveal.setDuration(250);
                reveal.start();
            }

        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before API 21, hiding fades the toolbar out while sliding it up one
                // toolbar-height.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -toolbar.getHeight());
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(alphaAnimation);
                set.addAnimation(translateAnimation);
                set.setDuration(220);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                toolbar.startAnimation(set);
            } else {
                // The reverse of the reveal: the circle shrinks from the distance computed below
                // down to zero around the same centre.
                int endRadius = 0;
                int cx = (toolbar.getWidth() - (hasOverflow ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * count / 2);
                int startRadius = cx;
                if (isRtl(context.getResources())) {
                    cx = toolbar.getWidth() - cx;
                }
                Animator reveal = ViewAnimationUtils
                        .createCircularReveal(toolbar, cx, toolbar.getHeight() / 2, startRadius, endRadius);
                reveal.setDuration(250);
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }
                });
                reveal.start();
            }
        }
    }

    /**
     * False below API 17, where layout direction is not available from the configuration.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

    }

    private void loadPage(final int page, String input) {
        // Every load starts by hiding the empty view and clearing its message; which view is shown
        // again depends on how the load ends.
        noResultLayout.setVisibility(View.GONE);
        emptyTextView.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            // For the first page the empty image is preset to "no search result"; the refresh
            // indicator is stopped if active, otherwise the centre progress bar is shown.
            if (page == 0) {
                emptyImageView.setImageResource(R.drawable.no_search_result);
                if (!swipeRefreshLayout.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
                else
                    swipeRefreshLayout.setRefreshing(false);
            }

            BodyParameterClass rooms = new BodyParameterClass(helper);
            // Pages are sent as zero-based decimal strings, "0" for the first page.
            rooms.page = page + "";

            // The stored "show_live" preference is passed through as is, so the filter screen's
            // choice shapes every request.
            rooms.showLive = helper.getPref("show_live");

            // A null or blank query sends no input, which requests the unsearched list.
            if (input != null && !input.trim().isEmpty())
                rooms.input = input;
            apiManager.callApi("get_room_list", rooms, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse roomResponse) {
                    // Old rows are dropped only once a page-0 request succeeds, so a failed
                    // refresh or search keeps the previous list on screen.
                    if (page == 0 && roomResponse != null && roomResponse.getStatus().equalsIgnoreCase("200")) {
                        if (roomList != null) {
                            // First page: drop the rooms cached for this event before storing the new ones
                            roomList.clear();
                            if (roomAdapter != null)
                                roomAdapter.notifyDataSetChanged();
                            if (realm == null)
                                realm = Realm.getDefaultInstance();
                            if (realm.isInTransaction())
                                realm.cancelTransaction();
                            realm.beginTransaction();
                            RealmQuery<RoomList> roomListRealmQuery = realm.where(RoomList.class);
                            roomListRealmQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
                            roomListRealmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
                            roomListRealmQuery.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                        }
                    }

                    if (roomResponse != null) {
                        progressBar.setVisibility(View.GONE);
                        // Status is compared as a string; any value other than "200" shows an
                        // error dialog and leaves the list unchanged.
                        if (roomResponse.getStatus().equalsIgnoreCase("200")) {
                            if (roomResponse.getData() != null) {
                                Data roomListData = roomResponse.getData();
                                if (roomListData.getRoomList() != null) {
                                    // Rows are appended, so after page 0 has cleared the list,
                                    // later pages accumulate in request order.
                                    roomList.addAll(roomListData.getRoomList());
                                    if (realm.isInTransaction())
                                        realm.cancelTransaction();
                                    realm.beginTransaction();
                                    realm.copyToRealmOrUpdate(roomListData.getRoomList());
                                    realm.commitTransaction();
                                    // The adapter is created on the first page that carries rooms
                                    // and reused afterwards; both branches release the loading
                                    // flag.
                                    if (roomAdapter == null) {
                                        loading = false;
                                        roomAdapter = new RoomListAdapter(activity, context, roomList);
                                        recyclerView.setAdapter(roomAdapter);
                                    } else {
                                        loading = false;
                                        roomAdapter.notifyDataSetChanged();
                                    }
                                }

                                // totalPages is reset for page 0 so a response without a page
                                // count cannot keep the count from an earlier search.
                                if (page == 0)
                                    totalPages = 0;

                                if (roomListData.getTotalPages() != null)
                                    totalPages = roomListData.getTotalPages();

                                // Example with 3 pages: page 0 and page 1 each advance
                                // currentPage; after page 2, 3 - 1 == 2 marks the last page. A
                                // count of 0 also ends paging.
                                if (totalPages == 0 || totalPages - 1 == currentPage) {
                                    lastPage = true;
                                } else {
                                    currentPage++;
                                    lastPage = false;
                                }
                            }

                            // The empty view is shown whenever the combined list has no rows,
                            // including a first page that returns none.
                            if (roomList == null || roomList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                noResultLayout.setVisibility(View.GONE);
                            }
                        } else {
                            loading = false;
                            helper.showErrorDialog(activity, context, "" + roomResponse.getStatus(), "" + roomResponse.getMessage());
                        }

                    }

                    // Removes the footer that the scroll listener added before requesting this
                    // page.
                    if (roomAdapter != null && roomAdapter.isLoadingAdded)
                        roomAdapter.removeLoadingFooter();

                    // The clear-filter bar is made visible only after a load, which is how a
                    // filter set on the filter screen first appears.
                    if (showLive)
                        clearFilterLayout.setVisibility(View.VISIBLE);
                    else
                        clearFilterLayout.setVisibility(View.GONE);

                }


                @Override
                public void onError(String error) {

                    System.out.println("Something with room list error - " + error.toString());
                    loading = false;

                    // On failure both spinners and the footer are removed, and the rows already
                    // loaded stay visible if there are any.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (roomAdapter != null && roomAdapter.isLoadingAdded)
                        roomAdapter.removeLoadingFooter();
                    if (roomList == null || roomList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline, a first-page load shows the no-internet message and image, while a later
            // page leaves the loaded rows in place.
            loading = false;
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (roomAdapter != null && roomAdapter.isLoadingAdded)
                roomAdapter.removeLoadingFooter();
            if (page == 0) {
                emptyTextView.setText(activity.getResources().getString(R.string.internet_err));
                emptyImageView.setImageResource(R.drawable.internet);
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets paging, stores "NO" in the "show_live" preference so the next request is unfiltered,
     * and reloads from page 0 with the current search.
     */
    public void clearFilter() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            apiManager.cancelAll();
            currentPage = 0;
            totalPages = 0;
            loading = true;
            lastPage = false;
            helper.saveEncryptedString("show_live", "NO");
            showLive = false;
            clearFilterLayout.setVisibility(View.GONE);
            loadPage(currentPage, searchQuery);
        } else {
            // Offline, the filter stays as it is and only an error toast is shown.
            swipeRefreshLayout.setRefreshing(false);
            ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(parent, context.getResources().getString(R.string.internet_err));
        }
    }

    /**
     * Besides looking up views, creates apiManager and helper and issues the first page request,
     * so it must run before anything that uses them.
     */
    private void bindViews(View view) {
        apiManager = ApiService2.getInstance(activity);
        helper = new GeneralHelper(activity);
        toolbar = view.findViewById(R.id.toolbar);
        titleView = view.findViewById(R.id.toolbar_title);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        recyclerView = view.findViewById(R.id.recycleViewRooms);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        emptyImageView = view.findViewById(R.id.imgEmpty);
        emptyTextView = view.findViewById(R.id.txtEmpty);
        progressBar = view.findViewById(R.id.progressBar);
        clearFilterLayout = view.findViewById(R.id.linearClearFilter);
        clearFilterButton = view.findViewById(R.id.btnClearFilter);
        clearFilterLayout.setVisibility(View.GONE);
        // Each new view starts unfiltered, matching showLive's initial false.
        helper.saveEncryptedString("show_live", "NO");

        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fast);
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down_fast);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        // Change animations are turned off so rows rebound by notifyDataSetChanged redraw in place
        // without a cross-fade.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.getItemAnimator().setChangeDuration(0);

        // The first request is sent before onCreateView attaches its refresh, scroll and drawer
        // listeners.
        loadPage(currentPage, searchQuery);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5869 is the request code passed to startActivityForResult in onOptionsItemSelected; the
        // two must match. Results without the "breakoutfilter" extra are ignored.
        if (requestCode == 5869 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getStringExtra("breakoutfilter") != null) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    currentPage = 0;
                    totalPages = 0;
                    loading = true;
                    lastPage = false;

                    // The filter screen's choice is read from the "show_live" preference; "YES" in
                    // any case turns the live filter on.
                    if (helper.getPref("show_live").equalsIgnoreCase("YES")) {
                        showLive = true;
                    } else {
                        showLive = false;
                        clearFilterLayout.setVisibility(View.GONE);
                    }

                    loadPage(currentPage, searchQuery);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(parent, context.getResources().getString(R.string.internet_err));
                }

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first because the drawer listener and search collapse invalidate it,
        // and inflating again would otherwise duplicate items.
        menu.clear();
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);
        menu.findItem(R.id.filter_speaker);
        searchView = (SearchView) searchMenuItem.getActionView();
        Drawable searchDrawable = searchMenuItem.getIcon();
        // Tints the search icon white through a colour filter on its drawable.
        searchDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        if (null != searchManager)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        final ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.cancel_cross_icon);
        closeButton.setColorFilter(activity.getResources().getColor(R.color.search_hint_color));
        // The hint reads the localised "search" string, a space, the screen title and "...".
        searchView.setQueryHint(context.getResources().getString(R.string.search) + " " + title + "...");
        final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(context.getResources().getColor(R.color.alpha_87_black));
        searchAutoComplete.setHintTextColor(context.getResources().getColor(R.color.search_hint_color));
        searchAutoComplete.setTextSize(17);
        // Swap the search field's cursor drawable through reflection
        try {
            // If the private field is absent or cannot be set, the exception is swallowed and the
            // search field keeps its default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchAutoComplete, R.drawable.cursor);
        } catch (Exception e) {
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field and the stored query and hides the keyboard, without collapsing
                // the search view.
                searchAutoComplete.setText("");
                searchQuery = "";
                helper.hideKeyboard(activity);
            }
        });

        // Every text change goes to onQueryTextChange below, which reloads the list.
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapse only resets and animates when the view was actually expanded; the
                // conceal runs after the rebuilt menu's next layout pass.
                if (searchMenuItem.isActionViewExpanded()) {
                    searchExpanded = false;
                    searchQuery = "";
                    setHasOptionsMenu(true);
                    activity.invalidateOptionsMenu();
                    rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Each layout listener removes itself so it fires once, and the
                            // animation is posted so it starts after the new toolbar layout has
                            // been measured.
                            v.removeOnLayoutChangeListener(this);
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    animateToolbar(1, false, false);
                                }
                            });
                        }
                    });
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding reveals the white search toolbar after the next layout, centred as if
                // one action button and an overflow button were present.
                searchExpanded = true;
                rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                animateToolbar(1, true, true);
                            }
                        });
                    }
                });
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The filter item opens the filter screen only while online; its result arrives in
            // onActivityResult.
            case R.id.filter_speaker:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Intent filterActivity = new Intent(context, BreakoutRoomListFilterActivity.class);
                    filterActivity.putExtra("cameFrom", "breakout_roomlist_filter");
                    startActivityForResult(filterActivity, 5869);
                } else {
                    ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(parent, getResources().getString(R.string.internet_err));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; the list is already
        // reloaded on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Pending requests are cancelled so results for an older query are not appended to the new
        // one.
        apiManager.cancelAll();
        recyclerView.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        // The trimmed query is stored before paging is reset, so later scroll loads continue the
        // same search.
        searchQuery = query.trim();
        helper.log("search_char", query.trim());
        if (!swipeRefreshLayout.isRefreshing())
            progressBar.setVisibility(View.VISIBLE);
        // Each keystroke restarts paging at page 0; loadPage then empties the list when the new
        // first page succeeds.
        currentPage = 0;
        totalPages = 0;
        loading = true;
        lastPage = false;

        if (query.trim().isEmpty()) {

        }

        // Online, the search reloads from page 0; offline, the refresh indicator is stopped and an
        // error toast is shown without calling loadPage.
        if (NetworkUtil.isNetworkAvailable(context)) {
            loadPage(currentPage, searchQuery);
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(parent, context.getResources().getString(R.string.internet_err));
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activeInstance == this)
            activeInstance = null;
        apiManager.cancelAll();
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }
}
