/*
 * Shows one custom section as a paginated grid fed from a local Realm store that the server keeps
 * filling. onCreateView reads the arguments and calls initViews, opens realm and builds
 * realmChangeListener, then calls loadData(true); the listener must exist before loadData hands it
 * to the query results. Each listener callback copies realmResults into the shared items list
 * behind a ParticipantAdapter, and while dataLoaded is false it calls loadPage, whose
 * "static_section" response is passed to realm.copyToRealmOrUpdate. Scrolling and swipe-to-refresh drive further
 * pages through the shared flags isLoading, reachedEnd, dataLoaded and refreshPending and the
 * counters currentPage and totalPages.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.ParticipantAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.CustomGridLayoutManager;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.SpacingItemDecoration;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.ListCustomSection;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomSectionFragment3 extends Fragment {

    private Typeface typeface;
    private String title = "";
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private GeneralHelper helper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ApiService2 apiManager;
    /**
     * Set to true once the last page has arrived or no page count was given; scroll loads stop
     * until a refresh or forced loadData resets it.
     */
    private boolean reachedEnd = false;
    /**
     * Guards the scroll listener against starting a second request; it is set before each load and
     * cleared when the request returns.
     */
    private boolean isLoading = false;
    private RelativeLayout bottomLoaderLayout;
    private LinearLayout noResultLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private ProgressBar progressBar;
    private ProgressBar bottomProgressBar;
    private Context context;
    private Activity activity;
    private RelativeLayout speakerRootLayout;

    private ParticipantAdapter sectionAdapter;
    /**
     * Read from the "section_type_id" argument and left at -1 if it is missing: the section's
     * type, which picks how its entries are drawn.
     */
    private int sectionTypeId = -1;
    /**
     * Read from the "section_id" argument and left at -1 if it is missing: the section whose
     * entries are shown, sent as default_section_id and used as text for customSectionId in both
     * cache queries.
     */
    private int sectionId = -1;
    private int totalPages = 0;
    /**
     * Zero-based page to fetch next. With totalPages 3, success on page 0 moves it to 1, on page 1
     * to 2, and on page 2 the check 3 - 1 == 2 sets reachedEnd instead.
     */
    private int currentPage = 0;
    private int itemCount = 0;
    /**
     * A scroll load starts when itemCount <= lastVisible + 2; with 20 items and last visible
     * position 18, 20 <= 20 triggers it.
     */
    private int visibleThreshold = 2;
    private int themeColor;

    private Realm realm;
    private RealmChangeListener realmChangeListener;
    private RealmResults<ListCustomSection> realmResults;
    /**
     * The same list instance is given to ParticipantAdapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<ListCustomSection> items = new ArrayList<>();
    private CustomGridLayoutManager layoutManager;
    /**
     * -1 means not yet computed; each orientation's count is taken once and reused afterwards.
     */
    private int portraitSpanCount = -1;
    private int landscapeSpanCount = -1;
    /**
     * False until a request returns, success or error; while false and online, every listener
     * callback starts loadPage(currentPage).
     */
    private boolean dataLoaded = false;
    /**
     * True at creation and after swipe refresh; the first page-0 success consumes it and runs the
     * extra Realm query block only once.
     */
    private boolean refreshPending = true;

    /**
     * Rebuilds realmResults for this section and passes realmChangeListener to it; with
     * isForceUpdate it first resets paging and cancels requests so the listener's auto-load starts
     * again from page 0.
     */
    private void loadData(boolean isForceUpdate) {
        if (isForceUpdate) {
            dataLoaded = false;
            currentPage = 0;
            totalPages = 0;
            reachedEnd = false;
            // Set here so a scroll event cannot fire a parallel request while the first page is
            // pending.
            isLoading = true;
            apiManager.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
        // The query is built from the stored event and organiser ids, sectionId as a string,
        // an isDeactive value of 0 and the "position" field in ascending order.
        RealmQuery<ListCustomSection> realmQuery = realm.where(ListCustomSection.class);
        realmQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
        realmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        realmQuery.equalTo("customSectionId", "" + sectionId);
        realmQuery.equalTo("isDeactive", 0);
        realmQuery.sort("position", Sort.ASCENDING);
        if (realmResults != null) {
            realmResults.removeAllChangeListeners();
        }
        realmResults = realmQuery.findAllAsync();
        realmResults.addChangeListener(realmChangeListener);
    }

    /**
     * Must run before loadData or loadPage, since it creates apiManager and helper and binds every
     * view they touch.
     */
    private void initViews(View v) {
        //initializing objects
        apiManager = ApiService2.getInstance(context);
        helper = new GeneralHelper(activity);

        speakerRootLayout = v.findViewById(R.id.relSpeakerFragment);
        bottomLoaderLayout = v.findViewById(R.id.relBottomloader);
        toolbar = v.findViewById(R.id.toolbar);
        toolbarTitle = v.findViewById(R.id.toolbar_title);

        recyclerView = v.findViewById(R.id.recycleSpeakers);
        swipeRefreshLayout = v.findViewById(R.id.swipeToRefresh);
        noResultLayout = v.findViewById(R.id.lin_no_search_result_found);
        emptyImage = v.findViewById(R.id.imgEmpty);
        emptyText = v.findViewById(R.id.txtEmpty);
        progressBar = v.findViewById(R.id.progressBar);
        bottomProgressBar = v.findViewById(R.id.progressBarBottom);
        // The theme colour comes from preferences; Color.parseColor throws
        // IllegalArgumentException if the stored string is not a colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        bottomProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(themeColor);

        speakerRootLayout.setBackgroundColor(context.getResources().getColor(R.color.sidebar_collapse_bkg));
        bottomLoaderLayout.setBackgroundColor(context.getResources().getColor(R.color.sidebar_collapse_bkg));

        // Taken from the current configuration, so it reflects whatever orientation the fragment
        // starts in.
        int spanCount = GeneralHelper.getSpanCount(context);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeSpanCount = spanCount;
        } else {
            portraitSpanCount = spanCount;
        }
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(8, 2);
        layoutManager = new CustomGridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                itemCount = layoutManager.getItemCount();
                // Holds the last visible position, which the threshold test compares with
                // itemCount.
                int firstVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // All four conditions must hold: more pages, a network, no request in flight and
                // the end within visibleThreshold rows.
                if (!reachedEnd && NetworkUtil.isNetworkAvailable(context) && !isLoading && (itemCount <= (firstVisibleItemPosition + visibleThreshold))) {
                    isLoading = true;
                    // The bottom loader is only shown once an adapter exists, so the first page
                    // uses the full-screen progress bar instead.
                    if (sectionAdapter != null) {
                        bottomLoaderLayout.setVisibility(View.VISIBLE);
                    }
                    loadPage(currentPage);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                isLoading = true;
                totalPages = 0;
                reachedEnd = false;
                refreshPending = true;
                bottomLoaderLayout.setVisibility(View.GONE);
                // Dropping the adapter makes the next listener callback create a new one and call
                // setAdapter.
                sectionAdapter = null;
                apiManager.cancelAll();
                // The first child of the activity's content view is used as the anchor for the
                // toast.
                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context)) {
                    helper.showToast(rootView, "" + context.getResources().getString(R.string.syncing));
                } else {
                    helper.showToast(rootView, context.getResources().getString(R.string.internet_err));
                }
                loadData(true);
            }
        });
    }

    /**
     * Packs title, section_type_id and section_id into the arguments that onCreateView reads back.
     */
    public static CustomSectionFragment3 newInstance(String title, int sectionTypeId, int sectionId) {
        CustomSectionFragment3 fragment = new CustomSectionFragment3();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("section_type_id", sectionTypeId);
        bundle.putInt("section_id", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests one page; offline it only updates the UI, online the callback updates paging state
     * and passes results to realm.copyToRealmOrUpdate, whose listener then refreshes the list.
     */
    public void loadPage(int page) {
        noResultLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The centre progress bar is shown only for the first page and only when the swipe
            // spinner is not already visible.
            if (page == 0 && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            BodyParameterClass bodyParams = new BodyParameterClass(helper);
            // The API body takes numbers as strings, so the page and section id are concatenated
            // onto "".
            bodyParams.current_page = "" + page;
            bodyParams.isPaginate = "1";
            bodyParams.default_section_id = "" + sectionId;
            apiManager.callApi("static_section", bodyParams, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    dataLoaded = true;
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A first-page response replaces the list, so items is emptied before the
                    // listener refills it.
                    if (page == 0 && items != null && response != null && "200".equalsIgnoreCase(response.getStatus()) && response.getData() != null) {
                        items.clear();
                        if (sectionAdapter != null) {
                            sectionAdapter.notifyDataSetChanged();
                        }
                        if(refreshPending){
                            refreshPending = false;
                            // realm is reopened here if it is null before its methods are called.
                            if(realm==null){
                                realm=Realm.getDefaultInstance();
                            }
                            if(!realm.isClosed()) {
                                if (realmResults != null) {
                                    realmResults.removeAllChangeListeners();
                                }
                            }
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            RealmQuery<ListCustomSection> db = realm.where(ListCustomSection.class);
                            db.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
                            db.equalTo("customSectionId", "" + sectionId);
                            db.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
                            db.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                            if (realmResults != null && realmChangeListener != null) {
                                realmResults.addChangeListener(realmChangeListener);
                            }
                        }
                    }
                    if (sectionAdapter != null) {
                        bottomLoaderLayout.setVisibility(View.GONE);
                    }
                    if (response != null) {
                        // The status is compared as the string "200"; any other value shows an
                        // error dialog with the status and message.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();
                                if (data != null) {
                                    // Only a non-empty list is passed to realm.copyToRealmOrUpdate.
                                    if (data.getListCustomSection()!=null && data.getListCustomSection().size() > 0) {
                                        if(realmResults!=null && realmChangeListener!=null){
                                            realmResults.addChangeListener(realmChangeListener);
                                        }
                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }
                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(data.getListCustomSection());
                                        realm.commitTransaction();
                                        isLoading = false;
                                    }
                                    // A page-0 response resets totalPages, so a response without
                                    // getTotalPages leaves 0 and marks reachedEnd.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if(data.getTotalPages()!=null){
                                        totalPages = data.getTotalPages();
                                    }
                                    // currentPage advances only after a page succeeds, so a failed
                                    // page keeps the same number for the next attempt.
                                    if (totalPages == 0 || totalPages - 1 == currentPage) {
                                        reachedEnd = true;
                                    } else {
                                        currentPage++;
                                        reachedEnd = false;
                                    }
                                }
                            }
                        } else {
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                        // Visibility is chosen from items, which the Realm listener fills, not
                        // from the response itself.
                        if (items == null || items.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    dataLoaded = true;
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    if (sectionAdapter != null) {
                        bottomLoaderLayout.setVisibility(View.GONE);
                    }
                    if (items == null || items.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline, only page 0 shows the internet error screen; later pages just clear the
            // empty text and keep the current list.
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            if (sectionAdapter != null) {
                bottomLoaderLayout.setVisibility(View.GONE);
            }
            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.internet);
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = getResources().getConfiguration().orientation;
        switch (newOrientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                if (portraitSpanCount == -1) {
                    portraitSpanCount = GeneralHelper.getSpanCount(context);
                }
                layoutManager = new CustomGridLayoutManager(context, portraitSpanCount);
                recyclerView.setLayoutManager(layoutManager);
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (landscapeSpanCount == -1) {
                    landscapeSpanCount = GeneralHelper.getSpanCount(context);
                }
                layoutManager = new CustomGridLayoutManager(context, landscapeSpanCount);
                recyclerView.setLayoutManager(layoutManager);
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before initViews so title and sectionTypeId are set when views and
        // queries are built.
        View rootView = inflater.inflate(R.layout.fragment_eventhighlights, container, false);
        context = getContext();
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("section_type_id") != null) {
                sectionTypeId = bundle.getInt("section_type_id", -1);
            }
            if (bundle.get("section_id") != null) {
                sectionId = bundle.getInt("section_id", -1);
            }
        }
        initViews(rootView);
        typeface = helper.loadFont(Utility.FONT_NAME);
        // The toolbar becomes the activity's action bar, so this fragment's title and theme colour
        // replace whatever the previous screen set.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);

        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In right-to-left locales the side drawer sits on the right, so the hamburger
                // toggles that edge; on older API levels the click does nothing.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.RIGHT);
                        } else {
                            MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.RIGHT);
                        }
                    } else {
                        if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.LEFT);
                        }
                    }
                }
            }
        });

        // From API 21 the status bar is tinted with the theme colour and the content is laid out
        // behind it.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

            // Lay the content out behind the status bar.
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // realm is opened here before loadData queries it; loadPage reopens it only when it is
        // null.
        realm=Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        // Runs on each callback from realmResults; it refills items when both results checks pass,
        // then either fetches the current page or settles the empty state.
        realmChangeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                if ( realmResults != null && realmResults.isLoaded() && realmResults.isValid()) {
                    items.clear();
                    items.addAll(realmResults);
                    // The adapter is created on the first callback with data and then only
                    // notified, so it keeps pointing at the same items list.
                    if (sectionAdapter == null) {
                        sectionAdapter = new ParticipantAdapter(activity, speakerRootLayout,  context, sectionTypeId, items);
                        recyclerView.setAdapter(sectionAdapter);
                    } else {
                        sectionAdapter.notifyDataSetChanged();
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    if(!swipeRefreshLayout.isRefreshing()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                // While no request has returned, each callback requests the current page, chaining
                // the first fetch off Realm's own notification.
                if (!dataLoaded && NetworkUtil.isNetworkAvailable(context)) {
                    loadPage(currentPage);
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if(sectionAdapter!=null && sectionAdapter.loading) {
                        sectionAdapter.removeLoader();
                    }
                    // With no rows on the first page while offline, the internet-error screen is
                    // shown.
                    if(currentPage==0 && (sectionAdapter==null || sectionAdapter.getItemCount()<=0) && !NetworkUtil.isNetworkAvailable(context)) {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setText(activity.getResources().getString(R.string.internet_err));
                        emptyImage.setImageResource(R.drawable.internet);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setText("");
                    }
                }
            }
        };
        loadData(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (realmResults != null) {
            realmResults.removeAllChangeListeners();
        }
        apiManager.cancelAll();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }
    }
}
