/*
 * Shows a searchable, paged list of custom tags for one section and lets the user tick tags,
 * saving the ticked set as a comma-separated preference picked by the caller's "cameFrom" extra.
 * onCreate reads the extras, seeds that preference with the incoming ids, and calls initViews,
 * which rebuilds the starting selection from the section preference that cameFrom picks.
 * queryFilteredTags builds a Realm query whose change listener copies results into the adapter
 * and, until a server reply has arrived, calls loadPage. loadPage posts to "custom_tag_list",
 * hands the returned list to Realm and advances currentPage, and the scroll listener calls it
 * again near the list end. selectedTags is shared with FilterAdapter2, which reports toggles
 * through onTagSelectionChanged, and the Done button joins it back into the preference.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.adapter.FilterAdapter2;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.List;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Implements the search listener so typing re-queries the local Realm data, and the adapter's
 * selection listener so tick changes update selectedTags.
 */
public class CustomTagFilterActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, FilterAdapter2.FilterSelectionListener {

    /**
     * Static; onCreate assigns it and onDestroy clears it while it still refers to that instance.
     */
    public static FilterAdapter2.FilterSelectionListener currentListener;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout mainLayout;
    private LinearLayout noResultLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private Button doneButton;

    /**
     * primaryColor is read from the THEME_COLOR preference in onCreate and passed to
     * Color.parseColor, so it must hold a parseable colour before initViews runs; title comes from
     * the "title" extra and feeds both the toolbar and the search hint.
     */
    private String primaryColor = "", title = "";
    private String searchQuery = "";
    /**
     * Picks which *_custom_tag_tmp preference is seeded on open and overwritten on Done; an
     * unmatched value means neither write happens.
     */
    private String cameFrom = "";
    /**
     * Section type from the "type" extra; queryFilteredTags adds a type condition only when it
     * matches one of seven known section names, ignoring case.
     */
    private String type = "";
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Only the value 0 makes the empty-state branch in the change listener swap in the no-result
     * layout.
     */
    private int errorState = 0;
    private Activity activity;
    private Context context;
    private ApiService2 apiClient;
    private Typeface typeface;
    private GeneralHelper helper;
    /**
     * currentPage is the next page index to request, starting at 0; totalPages is taken from the
     * latest successful response and compared against currentPage to detect the last page.
     */
    private int totalPages = 0, currentPage = 0;
    private int itemCount = 0;
    /**
     * isLoading keeps the scroll listener from starting a second request while one is pending;
     * isLastPage stops paging after the final page.
     */
    private boolean isLastPage = false, isLoading = false;
    /**
     * Paging starts when the last visible row is within this many rows of the end. Example: 20
     * rows, last visible position 15, so 20 <= 15 + 5 and the next page is requested.
     */
    private int loadThreshold = 5;
    private FilterAdapter2 adapter;
    /**
     * Backing list handed to FilterAdapter2. It is filled only by realmChangeListener from
     * realmResults, never directly from a network response, and cleared when a page-0 response
     * arrives.
     */
    private java.util.List<List> items = new ArrayList<>();
    private Realm realm;
    private RealmResults<List> realmResults;
    private RealmChangeListener realmChangeListener;
    private boolean searchExpanded;
    private MenuItem searchMenuItem;
    /**
     * initialTags is the selection restored from preferences; selectedTags starts as a copy of it
     * and is the same list object given to the adapter, so both see each toggle.
     */
    private java.util.List<String> initialTags = new ArrayList<>();
    private java.util.List<String> selectedTags = new ArrayList<>();
    /**
     * Comma-separated ids from the "selectedCategoryIds" extra, written to the section preference
     * in onCreate before initViews reads it back.
     */
    private String selectedCategoryIds = "";
    /**
     * False until a server reply (success or error) comes back; while false and online, every
     * change-listener callback requests a page.
     */
    private boolean hasLoaded = false;
    /**
     * Gates the block in loadPage that works on stored tags for this event and organiser, so it
     * runs once per refresh cycle; a swipe refresh sets it back to true.
     */
    private boolean realmNeedsRefresh = true;

    /**
     * getLayoutDirection needs API 17, so older devices always report left-to-right.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= 17 && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleHelper so resources resolve in the chosen language
        // before onCreate inflates any layout.
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    public void onTagSelectionChanged(String selectedCategory, boolean value) {
        System.out.println("selectedFilterListData before - " + selectedTags);
        if (value) {
            selectedTags.add(selectedCategory);
        } else {
            selectedTags.remove(selectedCategory);
        }

        System.out.println("selectedFilterListData after - " + selectedTags.toString());
    }

    /**
     * Recolours the toolbar white while search is open. With show true the toolbar is revealed;
     * with show false it is hidden and its theme colour is restored once the animation ends.
     * menuItemsSize and menuState place the centre of the circular reveal over the action icons.
     */
    public void animateToolbar(int menuItemsSize, boolean menuState, boolean show) {
        toolbar.setBackgroundColor(ContextCompat.getColor(CustomTagFilterActivity.this, android.R.color.white));

        if (show) {
            // Devices below Lollipop lack ViewAnimationUtils, so a simple downward slide stands in
            // for the circular reveal.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TranslateAnimation animationShow = new TranslateAnimation(0, 0, -toolbar.getHeight(), 0);
                animationShow.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(animationShow);

            } else {

                // get the center for the clipping circle
                int overflowMenuCompensation = menuState ? context.getResources().getDimensionPixelSize(com.torritra.ifp.R.dimen.abc_action_button_min_width_overflow_material) : 0;
                // Centre x is the toolbar width minus the overflow allowance minus half the width
                // of the action buttons; multiplication and division bind first. Example: width
                // 1080, overflow 36, button width 48, one item, so cx = 1080 - 36 - 48 * 1 / 2 =
                // 1020.
                int cx = (toolbar.getWidth() - overflowMenuCompensation) - context.getResources().getDimensionPixelSize(com.torritra.ifp.R.dimen.abc_action_button_min_width_material) * menuItemsSize / 2;

                // get the initial radius for the clipping circle
                int initialRadius = cx;

                // The radius is fixed before mirroring, so in right-to-left layouts only the
                // centre moves to the opposite side and the circle keeps the same size.
                if (isRtl(context.getResources()))
                    cx = toolbar.getWidth() - cx;

                // Grows from radius 0 to initialRadius so the white toolbar spreads outward from
                // the search icon.
                Animator animator = ViewAnimationUtils.createCircularReveal(toolbar, cx, toolbar.getHeight() / 2, 0, initialRadius);
                animator.setDuration(250);
                animator.start();
            }

        } else {
            // Pre-Lollipop hide: a fade and an upward slide run together in one set, sharing the
            // 220 ms duration.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AlphaAnimation animationFadeOut = new AlphaAnimation(1, 0);
                TranslateAnimation animationHide = new TranslateAnimation(0, 0, 0, -toolbar.getHeight());

                AnimationSet animation = new AnimationSet(true);
                animation.addAnimation(animationFadeOut);
                animation.addAnimation(animationHide);
                animation.setDuration(220);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restoring the theme colour only at the end keeps the toolbar white for
                        // the whole hide animation.
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                toolbar.startAnimation(animation);
            } else {

                // get the center for the clipping circle
                int overflowMenuCompensation = menuState ? context.getResources().getDimensionPixelSize(com.torritra.ifp.R.dimen.abc_action_button_min_width_overflow_material) : 0;
                int cx = (toolbar.getWidth() - overflowMenuCompensation) - context.getResources().getDimensionPixelSize(com.torritra.ifp.R.dimen.abc_action_button_min_width_material) * menuItemsSize / 2;

                // get the final radius for the clipping circle
                int finalRadius = cx;

                if (isRtl(context.getResources()))
                    cx = toolbar.getWidth() - cx;

                // The reverse of the show path: the circle shrinks from finalRadius to 0, and the
                // listener puts the theme colour back afterwards.
                Animator animator = ViewAnimationUtils.createCircularReveal(toolbar, cx, toolbar.getHeight() / 2, finalRadius, 0);
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Requests one page of tags from the server for the given page index and search keyword, along
     * with the current type. Offline, it only clears loading indicators and, for page 0, shows the
     * no-internet state. The response never updates items directly; the list refreshes through
     * realmChangeListener.
     */
    public void loadPage(int page, String searchKeyword, String calledFrom) {
        noResultLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Only the first page shows the full-screen progress bar, and not while the
            // swipe-refresh spinner is already showing.
            if (page == 0) {
                emptyImage.setImageResource(com.torritra.ifp.R.drawable.no_search_result);
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            // make the parameters
            BodyParameterClass body = new BodyParameterClass(helper);
            // The page index is sent as a string; isPaginate "1" asks for paged output.
            body.current_page = "" + page;
            body.isPaginate = "1";
            body.input = searchKeyword;
            body.type = type;
            apiClient.callApi("custom_tag_list", body, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    // Setting this first stops the change listener from issuing another request
                    // when Realm reports the write made below.
                    hasLoaded = true;
                    isLoading = false;

                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    swipeRefresh.setRefreshing(false);

                    // Only a page-0 reply clears the visible list; later pages append through
                    // Realm and the change listener.
                    if (page == 0 && items != null) {
                        items.clear();
                        // Reset before the block runs, so later page-0 replies in the same cycle,
                        // such as after a search change, skip it.
                        if (realmNeedsRefresh) {
                            realmNeedsRefresh = false;
                            if (realm == null) {
                                realm = Realm.getDefaultInstance();
                            }
                            if (!realm.isClosed() && realmResults != null) {
                                realmResults.removeAllChangeListeners();
                            }
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            RealmQuery<List> query = realm.where(List.class);
                            // The stored tags this block handles are chosen by the current event
                            // id and organiser id preferences, the same keys queryFilteredTags
                            // uses.
                            query.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
                            query.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
                            query.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                        }
                    }

                    // Removes the footer row the scroll listener added before this request.
                    if (adapter != null) {
                        if (adapter.isLoadingAdded) {
                            adapter.removeLoadingFooter();
                        }

                    }
                    swipeRefresh.setRefreshing(false);
                    if (response != null) {
                        // Status is compared as the string "200"; any other status goes to
                        // showApiError and no paging fields change.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();
                                if (data != null) {
                                    if (data.getList() != null && data.getList().size() > 0) {

                                        if (realmResults != null && realmChangeListener != null) {
                                            realmResults.addChangeListener(realmChangeListener);
                                        }

                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }
                                        realm.beginTransaction();
                                        // The returned list is handed to realm between the
                                        // surrounding calls; realmChangeListener then copies
                                        // realmResults into items.
                                        realm.copyToRealmOrUpdate(data.getList());
                                        realm.commitTransaction();

                                        // A page that returned at least one entry also clears
                                        // isLoading here.
                                        isLoading = false;
                                    }


                                    // records
                                    if (page == 0) {
                                        // A fresh first page forgets the earlier total before it
                                        // is replaced by the response value, if one is present.
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // Marks the last page when the server reports no pages or
                                    // currentPage is the final index; otherwise moves to the next
                                    // page. Example: totalPages 3 and currentPage 2 sets
                                    // isLastPage, while currentPage 0 becomes 1.
                                    if (totalPages == 0 || (totalPages - 1) == currentPage) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }

                        // Visibility follows items as already copied by the change listener, so it
                        // can lag behind the rows just written.
                        if (items != null && items.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                            doneButton.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                            doneButton.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    // An error also counts as loaded, so the change listener does not keep
                    // retrying; currentPage stays where it was.
                    hasLoaded = true;
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (adapter != null) {
                        if (adapter.isLoadingAdded) {
                            adapter.removeLoadingFooter();
                        }

                    }

                    if (items != null && items.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                        doneButton.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline with a later page, the current list stays visible and only the footer and
            // spinners are cleared.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            if (adapter != null) {
                if (adapter.isLoadingAdded) {
                    adapter.removeLoadingFooter();
                }

            }
            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(com.torritra.ifp.R.drawable.internet);
                noResultLayout.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds views, styles the toolbar and Done button, sets up the RecyclerView and rebuilds the
     * starting selection. It depends on helper, typeface, title and primaryColor, which onCreate
     * sets before calling it.
     */
    public void initViews() {

        apiClient = new ApiService2(context);

        progressBar = findViewById(com.torritra.ifp.R.id.progressBar);

        toolbar = findViewById(com.torritra.ifp.R.id.toolbar_filter);
        toolbarTitle = toolbar.findViewById(com.torritra.ifp.R.id.toolbar_title);
        recyclerView = findViewById(com.torritra.ifp.R.id.recyclerSpeakerCategories);
        swipeRefresh = findViewById(com.torritra.ifp.R.id.swipeRefreshCategories);
        mainLayout = findViewById(com.torritra.ifp.R.id.relMain);
        noResultLayout = findViewById(com.torritra.ifp.R.id.lin_no_search_result_found);
        emptyText = findViewById(com.torritra.ifp.R.id.txtEmpty);
        emptyImage = findViewById(com.torritra.ifp.R.id.imgEmpty);

        doneButton = findViewById(com.torritra.ifp.R.id.btnDone);
        doneButton.setVisibility(View.GONE);

        toolbarTitle.setTypeface(typeface);
        toolbarTitle.setText(title);
        setSupportActionBar(toolbar);
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so the
        // THEME_COLOR preference must hold a valid colour here.
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        doneButton.setBackgroundColor(Color.parseColor(primaryColor));

        Drawable upArrow = getResources().getDrawable(com.torritra.ifp.R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Back navigation closes with the slide_close exit animation and does not write the
        // selection preference, so unsaved ticks are dropped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTagFilterActivity.this.finish();
                CustomTagFilterActivity.this.overridePendingTransition(0, com.torritra.ifp.R.anim.slide_close);
            }
        });


        // swipe refresh
        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        // recycler view - setup
        recyclerView.setHasFixedSize(true);
        // Kept as a field because the scroll listener reads its item count and last visible
        // position.
        layoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // restore previously selected tags of the section this screen was opened for
        if (cameFrom.equalsIgnoreCase("speaker_filter") && !helper.getPref("selected_speaker_custom_tag_tmp").equalsIgnoreCase("")) {
            initialTags = new ArrayList<>();
            // Splits on commas and keeps trimmed, non-blank entries. Example: "a, b,,c" gives [a,
            // b, c].
            String[] speakerArray = helper.getPref("selected_speaker_custom_tag_tmp").split(",");
            for (int x = 0; x < speakerArray.length; x++) {
                if (!speakerArray[x].trim().equals("")) {
                    initialTags.add(speakerArray[x].trim());
                }
            }
        } else if (cameFrom.equalsIgnoreCase("exhibitor_filter") && !helper.getPref("selected_exhibitor_custom_tag_tmp").equalsIgnoreCase("")) {
            initialTags = new ArrayList<>();
            String[] exhibitorArray = helper.getPref("selected_exhibitor_custom_tag_tmp").split(",");
            for (int x = 0; x < exhibitorArray.length; x++) {
                if (!exhibitorArray[x].trim().equals("")) {
                    initialTags.add(exhibitorArray[x].trim());
                }
            }
        } else if (cameFrom.equalsIgnoreCase("sponsor_filter") && !helper.getPref("selected_sponsors_custom_tag_tmp").equalsIgnoreCase("")) {
            initialTags = new ArrayList<>();
            String[] sponsorsArray = helper.getPref("selected_sponsors_custom_tag_tmp").split(",");
            for (int x = 0; x < sponsorsArray.length; x++) {
                if (!sponsorsArray[x].trim().equals("")) {
                    initialTags.add(sponsorsArray[x].trim());
                }
            }
        } else if (cameFrom.equalsIgnoreCase("custom_people_filter") && !helper.getPref("selected_custom_people_custom_tag_tmp").equalsIgnoreCase("")) {
            initialTags = new ArrayList<>();
            String[] customPeopleArray = helper.getPref("selected_custom_people_custom_tag_tmp").split(",");
            for (int x = 0; x < customPeopleArray.length; x++) {
                if (!customPeopleArray[x].trim().equals("")) {
                    initialTags.add(customPeopleArray[x].trim());
                }
            }
        } else if (cameFrom.equalsIgnoreCase("custom_logo_filter") && !helper.getPref("selected_custom_logo_custom_tag_tmp").equalsIgnoreCase("")) {
            initialTags = new ArrayList<>();
            String[] customLogoArray = helper.getPref("selected_custom_logo_custom_tag_tmp").split(",");
            for (int x = 0; x < customLogoArray.length; x++) {
                if (!customLogoArray[x].trim().equals("")) {
                    initialTags.add(customLogoArray[x].trim());
                }
            }
        } else if (cameFrom.equalsIgnoreCase("schedule_filter") && !helper.getPref("selected_schedule_custom_tag_tmp").equalsIgnoreCase("")) {
            initialTags = new ArrayList<>();
            String[] scheduleArray = helper.getPref("selected_schedule_custom_tag_tmp").split(",");
            for (int x = 0; x < scheduleArray.length; x++) {
                if (!scheduleArray[x].trim().equals("")) {
                    initialTags.add(scheduleArray[x].trim());
                }
            }
        } else if (cameFrom.equalsIgnoreCase("feed_advance_filter") && !helper.getPref("selected_feed_custom_tag_tmp").equalsIgnoreCase("")) {
            initialTags = new ArrayList<>();
            String[] feedArray = helper.getPref("selected_feed_custom_tag_tmp").split(",");
            for (int x = 0; x < feedArray.length; x++) {
                if (!feedArray[x].trim().equals("")) {
                    initialTags.add(feedArray[x].trim());
                }
            }
        } else {
            initialTags = new ArrayList<>();
        }
        // Appends to selectedTags rather than replacing it, since the adapter is given this same
        // list object later.
        selectedTags.addAll(initialTags);
    }

    /**
     * Points realmResults at the stored tags matching the event, organiser, search text and type,
     * and registers realmChangeListener on it. With refreshLoading true it also resets paging,
     * cancels pending requests and drops the adapter, so the listener builds a new one and fetches
     * page 0 again.
     */
    public void queryFilteredTags(boolean refreshLoading) {
        if (refreshLoading) {
            hasLoaded = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            apiClient.cancelAll();
            adapter = null;
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }

        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }

        if (realmResults != null) {
            realmResults.removeAllChangeListeners();
        }

        RealmQuery<List> query = realm.where(List.class);
        query.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        query.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        // An empty search adds no name condition; otherwise searchQuery is matched against the
        // name field with Case.INSENSITIVE.
        if (!searchQuery.isEmpty()) {
            query.contains("name", searchQuery, Case.INSENSITIVE);
        }
        // Types outside the seven known section names get no type condition, so every tag for the
        // event and organiser is listed.
        if (!type.equalsIgnoreCase("SPEAKER") &&
                !type.equalsIgnoreCase("SCHEDULE") && !type.equalsIgnoreCase("SPONSOR") &&
                !type.equalsIgnoreCase("FEED") && !type.equalsIgnoreCase("EXHIBITOR") && !type.equalsIgnoreCase("CUSTOM SECTION WITH PEOPLE") && !type.equalsIgnoreCase("CUSTOM SECTION WITH LOGO")) {
            realmResults = query.findAllAsync();
            realmResults.addChangeListener(realmChangeListener);
        } else {
            // Converts the matched type to its upper-case spelling, so "speaker" queries
            // "SPEAKER"; the initial value is only kept when no branch matches, which cannot
            // happen inside this branch.
            String typeTemp = "SPEAKER";
            if (type.equalsIgnoreCase("SPEAKER")) {
                typeTemp = "SPEAKER";
            } else if (type.equalsIgnoreCase("SCHEDULE")) {
                typeTemp = "SCHEDULE";
            } else if (type.equalsIgnoreCase("SPONSOR")) {
                typeTemp = "SPONSOR";
            } else if (type.equalsIgnoreCase("FEED")) {
                typeTemp = "FEED";
            } else if (type.equalsIgnoreCase("EXHIBITOR")) {
                typeTemp = "EXHIBITOR";
            } else if (type.equalsIgnoreCase("CUSTOM SECTION WITH PEOPLE")) {
                typeTemp = "CUSTOM SECTION WITH PEOPLE";
            } else if (type.equalsIgnoreCase("CUSTOM SECTION WITH LOGO")) {
                typeTemp = "CUSTOM SECTION WITH LOGO";
            }
            query.equalTo("type", typeTemp);
            realmResults = query.findAllAsync();
            realmResults.addChangeListener(realmChangeListener);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GeneralHelper(CustomTagFilterActivity.this).applyLanguage(CustomTagFilterActivity.this, CustomTagFilterActivity.this);
        setContentView(com.torritra.ifp.R.layout.activity_speaker_categories);

        activity = this;
        context = getApplicationContext();
        // Published statically so other code can reach this instance's selection callback.
        currentListener = this;

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Every extra is optional; a missing key leaves the field as its empty-string default.
            if (b.get("title") != null) {
                title = b.getString("title", "");
            }
            if (b.get("cameFrom") != null) {
                cameFrom = b.getString("cameFrom", "");
            }
            if (b.get("type") != null) {
                type = b.getString("type", "");
            }

            if (b.get("selectedCategoryIds") != null) {
                selectedCategoryIds = b.getString("selectedCategoryIds", "");
            }

        }

        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);
        primaryColor = helper.getPref(Utility.THEME_COLOR);
        String secondaryColor = helper.getPref(Utility.THEME_COLOR);

        // Writes the incoming ids into the section preference so initViews can restore them as the
        // starting selection.
        if (cameFrom.equalsIgnoreCase("speaker_filter")) {
            helper.saveEncryptedString("selected_speaker_custom_tag_tmp", selectedCategoryIds);
        } else if (cameFrom.equalsIgnoreCase("exhibitor_filter")) {
            helper.saveEncryptedString("selected_exhibitor_custom_tag_tmp", selectedCategoryIds);
        } else if (cameFrom.equalsIgnoreCase("sponsor_filter")) {
            helper.saveEncryptedString("selected_sponsors_custom_tag_tmp", selectedCategoryIds);
        } else if (cameFrom.equalsIgnoreCase("custom_people_filter")) {
            helper.saveEncryptedString("selected_custom_people_custom_tag_tmp", selectedCategoryIds);
        } else if (cameFrom.equalsIgnoreCase("custom_logo_filter")) {
            helper.saveEncryptedString("selected_custom_logo_custom_tag_tmp", selectedCategoryIds);
        } else if (cameFrom.equalsIgnoreCase("schedule_filter")) {
            helper.saveEncryptedString("selected_schedule_custom_tag_tmp", selectedCategoryIds);
        } else if (cameFrom.equalsIgnoreCase("feed_advance_filter")) {
            helper.saveEncryptedString("selected_feed_custom_tag_tmp", selectedCategoryIds);
        }

        // Makes the status bar transparent and lets content draw behind it, with layout-stable
        // flags so insets don't jump.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        initViews();

        // A negative top margin equal to the status bar height pulls mainLayout up under the
        // transparent bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        layoutParams.setMargins(0, -helper.getStatusBarHeight(getApplicationContext()), 0, 0);

        // Online, shows a syncing snackbar; offline, shows an error and stops the spinner after
        // 200 ms. Both paths re-allow the stored-tag block in loadPage and re-query with a full
        // reset, which leads the listener to request page 0.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                ViewGroup rootView = (ViewGroup) viewGroup.getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context)) {
                    helper.showToast(rootView, "" + getResources().getString(com.torritra.ifp.R.string.syncing));
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 200);
                    helper.showToast(rootView, getResources().getString(com.torritra.ifp.R.string.internet_err));
                }
                realmNeedsRefresh = true;
                queryFilteredTags(true);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Joins the current selection with commas. Example: [a, b] gives "a,b"; an empty
                // selection gives "", which initViews treats as no saved tags.
                String finalList = TextUtils.join(",", selectedTags);
                System.out.println("Something with industry data -- " + finalList);
                // did the event was from speaker filter type
                if (cameFrom.equalsIgnoreCase("speaker_filter")) {
                    helper.saveEncryptedString("selected_speaker_custom_tag_tmp", finalList);
                } else if (cameFrom.equalsIgnoreCase("exhibitor_filter")) {
                    // did the event was from exhibitor filter type
                    helper.saveEncryptedString("selected_exhibitor_custom_tag_tmp", finalList);
                } else if (cameFrom.equalsIgnoreCase("sponsor_filter")) {
                    // did the event was from sponsor filter type
                    helper.saveEncryptedString("selected_sponsors_custom_tag_tmp", finalList);
                } else if (cameFrom.equalsIgnoreCase("custom_people_filter")) {
                    // did the event was from custom people filter type
                    helper.saveEncryptedString("selected_custom_people_custom_tag_tmp", finalList);
                } else if (cameFrom.equalsIgnoreCase("custom_logo_filter")) {
                    // did the event was from custom logo filter type
                    helper.saveEncryptedString("selected_custom_logo_custom_tag_tmp", finalList);
                } else if (cameFrom.equalsIgnoreCase("schedule_filter")) {
                    // did the event was from schedule filter type
                    helper.saveEncryptedString("selected_schedule_custom_tag_tmp", finalList);
                } else if (cameFrom.equalsIgnoreCase("feed_advance_filter")) {
                    // did the event was from feed filter type
                    helper.saveEncryptedString("selected_feed_custom_tag_tmp", finalList);
                }
                // No result Intent is set; the selection reaches the caller only through the
                // preference written above.
                finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked whenever scrolling changes state, not on every pixel, so loading starts
                // when the user begins or stops scrolling near the end.
                itemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (!isLastPage && !isLoading && itemCount <= (lastVisibleItemPosition + loadThreshold)) {

                    isLoading = true;
                    // Records the page about to be requested under "loadmore_cat".
                    helper.log("loadmore_cat", "" + currentPage);

                    if (adapter != null) {

                        // The footer is only added when rows exist, so an empty list never shows a
                        // lone loading row.
                        if (adapter.getItemCount() > 0)
                            adapter.addLoadingFooter();
                    }


                    loadPage(currentPage, searchQuery, "list pagination");

                }
            }
        });

        // realm
        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        // Runs whenever the registered Realm results change. When realmResults passes both of its
        // state checks, the whole result set replaces items and the adapter is created or
        // notified; otherwise the progress bar shows unless swipe refresh already does. It then
        // either requests a page, on the first run after a reset while online, or settles the
        // loading, empty or list views.
        realmChangeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                if (realmResults != null && realmResults.isValid() && realmResults.isLoaded()) {
                    items.clear();
                    items.addAll(realmResults);
                    doneButton.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        // The adapter gets the same items and selectedTags objects, so later clear
                        // and addAll calls and selection changes are seen without rebuilding it.
                        adapter = new FilterAdapter2(CustomTagFilterActivity.this, context, items, selectedTags, noResultLayout, doneButton);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // results not ready yet
                    if (!swipeRefresh.isRefreshing()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                // did we load data at least once
                if (!hasLoaded && NetworkUtil.isNetworkAvailable(context)) {
                    loadPage(currentPage, searchQuery, "onCreate");
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (adapter != null) {
                        if (adapter.isLoadingAdded) {
                            adapter.removeLoadingFooter();
                        }

                    }

                    // empty page view
                    if (currentPage == 0 && (adapter == null || adapter.getItemCount() <= 0)) {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (adapter != null) {
                            if (adapter.isLoadingAdded) {
                                adapter.removeLoadingFooter();
                            }

                        }

                        // With errorState 0 the list is hidden and the image shows either no
                        // results or no connection, depending on the network at that moment.
                        if (errorState == 0) {
                            recyclerView.setVisibility(View.GONE);
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                emptyImage.setImageResource(com.torritra.ifp.R.drawable.no_search_result);
                                emptyText.setText("" + "");
                            } else {
                                emptyImage.setImageResource(com.torritra.ifp.R.drawable.internet);
                                emptyText.setText("" + getResources().getString(com.torritra.ifp.R.string.internet_err));
                            }
                            noResultLayout.setVisibility(View.VISIBLE);
                            doneButton.setVisibility(View.GONE);
                        } else {
                            emptyText.setText("");
                        }
                    } else {
                        // view with data
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (adapter != null) {
                            if (adapter.isLoadingAdded) {
                                adapter.removeLoadingFooter();
                            }

                        }
                        noResultLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // First query with a full reset; the listener's first callback triggers the initial page
        // load.
        queryFilteredTags(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(com.torritra.ifp.R.menu.menu_search, menu);
        final SearchManager searchManager =
                (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

        MenuItem filterButton = menu.findItem(com.torritra.ifp.R.id.filter_speaker);
        filterButton.setVisible(false);
        searchMenuItem = menu.findItem(com.torritra.ifp.R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        Drawable icon3 = searchMenuItem.getIcon();
        icon3.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        }

        final ImageView searchCloseButton = searchView.findViewById(com.torritra.ifp.R.id.search_close_btn);
        searchCloseButton.setImageResource(com.torritra.ifp.R.drawable.cancel_cross_icon);
        searchCloseButton.setColorFilter(activity.getResources().getColor(com.torritra.ifp.R.color.search_hint_color));

        searchView.setQueryHint(getResources().getString(com.torritra.ifp.R.string.search) + " " + title + "...");

        SearchView.SearchAutoComplete searchText = searchView.findViewById(com.torritra.ifp.R.id.search_src_text);
        searchText.setTextColor(context.getResources().getColor(com.torritra.ifp.R.color.alpha_87_black));
        searchText.setHintTextColor(context.getResources().getColor(com.torritra.ifp.R.color.search_hint_color));
        searchText.setTextSize(17);
        try {
            // set a custom cursor drawable through reflection
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchText, com.torritra.ifp.R.drawable.cursor);
        } catch (Exception e) {

        }
        // Clears the text and searchQuery and hides the keyboard without collapsing the search
        // view.
        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Clear query
                searchText.setText("");
                searchQuery = "";
                helper.hideKeyboard(activity);
            }
        });


        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapse re-queries with a full reset, so the list reloads from page 0
                        // without the name filter once the search is cleared, and then hides the
                        // white toolbar.
                        if (searchMenuItem.isActionViewExpanded()) {
                            searchExpanded = false;
                            queryFilteredTags(true);
                            animateToolbar(1, false, false);
                        }
                        return true;  // Return true to collapse action view

                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Expanding only flips the flag and reveals the white toolbar; no query
                        // runs until the text changes.
                        searchExpanded = true;
                        animateToolbar(1, true, true);
                        return true;  // Return true to expand action view

                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        apiClient.cancelAll();
        searchQuery = query;
        queryFilteredTags(true);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Re-runs the query with the stored searchQuery, which onQueryTextChange has already set,
        // rather than the submitted string.
        queryFilteredTags(false);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the saved locale on resume so a language change made elsewhere takes effect
        // here.
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        if (currentListener == this) {
            currentListener = null;
        }
        if (apiClient != null) {
            apiClient.cancelAll();
        }
        if (realmResults != null) {
            realmResults.removeAllChangeListeners();
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }
}
