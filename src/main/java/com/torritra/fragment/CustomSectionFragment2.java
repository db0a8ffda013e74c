/*
 * Shows a paged list of custom-section rows for one section type, read from a local Realm query
 * and refreshed from the "static_section" API. onCreateView reads the arguments, builds the
 * toolbar and list, creates changeListener and calls loadLocalData, which builds sectionResults
 * and hands it the listener. The listener copies the query rows into the shared sections list that
 * backs CustomSectionAdapter, and calls fetchSections while isDataLoaded is false and a
 * connection exists. fetchSections hands each non-empty page to realm.copyToRealmOrUpdate and
 * advances currentPage, totalPages and isLastPage, while isLoading and scroll events decide when the next page is asked for.
 * Pull-to-refresh resets all of this state and starts again from page 0.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.CustomSectionAdapter;
import com.torritra.api.ApiService2;
import com.torritra.api.ApiCallback2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.SpacingItemDecoration;
import com.torritra.helper.NetworkUtil;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.ListCustomSection;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomSectionFragment2 extends Fragment {
    /**
     * Paging counters: currentPage is the next page to request, itemCount is refreshed on every
     * scroll-state change, and visibleThreshold 1 means a load starts when the last visible
     * position plus one reaches the item count.
     */
    private int currentPage = 0, itemCount = 0, visibleThreshold = 1;
    private boolean isLastPage = false;

    //List objects
    private List<ListCustomSection> sections = new ArrayList<>();

    //Adaptors
    private CustomSectionAdapter adapter;

    //button and views
    private RecyclerView recyclerView;
    private TextView emptyText, titleText;

    //Other objects
    private Context context;
    private Activity activity;
    private GeneralHelper helper;
    private ApiService2 apiClient;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView emptyImage;
    private RelativeLayout contentLayout;
    private LinearLayout noResultLayout;
    private Toolbar toolbar;
    private String title = "";
    /**
     * Stays -1 when the argument is absent, and is then sent as default_section_id "-1" and used
     * as customSectionId "-1" in both cache queries.
     */
    private int sectionTypeId = -1;
    private WrapContentLinearLayoutManager layoutManager;
    private int totalPages = 0;
    private boolean isLoading = false;
    /**
     * Keeps the change listener from requesting again: loadLocalData sets it false, and onSuccess
     * and onError of fetchSections set it true.
     */
    private boolean isDataLoaded = false;

    //Database
    private Realm realm;
    private RealmResults<ListCustomSection> sectionResults;
    private RealmChangeListener changeListener;
    private Typeface typeface;
    /**
     * Lets the page-0 success path clear the cache only once per refresh cycle; only the refresh
     * listener sets it back to true, loadLocalData does not.
     */
    private boolean isFirstLoad = true;

    /**
     * Packs the three values under the keys that onCreateView reads back; section_type_id becomes
     * sectionTypeId and title fills both toolbar titles.
     */
    public static CustomSectionFragment2 newInstance(String title, int sectionTypeId, int sectionId) {
        CustomSectionFragment2 messageFragment = new CustomSectionFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("section_type_id", sectionTypeId);
        bundle.putInt("section_id", sectionId);
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    /**
     * Must run after context and activity are set, since it builds ApiService2 and GeneralHelper
     * from them; onCreateView assigns both first. Color.parseColor throws IllegalArgumentException
     * if the THEME_COLOR preference is not a parsable colour.
     */
    public void initViews(View view) {
        apiClient = ApiService2.getInstance(context);
        helper = new GeneralHelper(activity);
        toolbar = view.findViewById(R.id.toolbar);
        titleText = view.findViewById(R.id.toolbar_title);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycleSpeakers);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);
        contentLayout = view.findViewById(R.id.relSpeakerFragment);
        contentLayout.setBackgroundColor(context.getResources().getColor(R.color.sidebar_collapse_bkg));

        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(8, 1);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);

        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        swipeRefresh.setColorSchemeColors(themeColor);

        // Checks for a next page each time scrolling changes state, not on every scrolled pixel.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                itemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findLastVisibleItemPosition();

                // Example: with 10 items and last visible position 9, 10 <= 9 + 1 holds, so page
                // currentPage is requested unless paging is finished, offline or already loading.
                // isLoading is set true first so later scroll events cannot send the same page
                // twice.
                if (!isLastPage && NetworkUtil.isNetworkAvailable(context)
                        && !isLoading && itemCount <= (pastVisibleItems + visibleThreshold)) {
                    isLoading = true;

                    // The footer shows a loading row while the page is fetched; each result path
                    // of fetchSections removes it again.
                    if (adapter != null && !adapter.loaderShown)
                        adapter.addLoader();

                    fetchSections(currentPage);
                }
            }
        });

        // Resets paging to page 0 and drops the adapter so the listener builds a new one. Pending
        // requests are cancelled so an old page cannot land after the reset.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                isLoading = true;
                isLastPage = false;
                isFirstLoad = true;
                adapter = null;
                apiClient.cancelAll();

                // The first child of the activity's content view anchors the toast, which says
                // syncing when online and shows the internet error otherwise.
                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                String error_msg = NetworkUtil.isNetworkAvailable(context) ? "" + context.getResources().getString(R.string.syncing) : context.getResources().getString(R.string.internet_err);
                helper.showToast(rootView, error_msg);
                loadLocalData(true);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters below: context and activity before initViews, initViews before
        // helper.loadFont, and realm and changeListener before loadLocalData, which uses both.
        View rootView = inflater.inflate(R.layout.fragment_blogs, container, false);
        context = getContext();
        activity = getActivity();

        Bundle bundle = getArguments();
        // Each key is read only when present, so a missing key keeps the field's default of "" or
        // -1.
        if (bundle != null) {
            if (bundle.get("title") != null)
                this.title = bundle.getString("title", "");

            if (bundle.get("section_type_id") != null)
                this.sectionTypeId = bundle.getInt("section_type_id", -1);

            if (bundle.get("section_id") != null) {
                bundle.getInt("section_id", -1);
            }
        }

        initViews(rootView);
        typeface = helper.loadFont(Utility.FONT_NAME);
        // The fragment's own toolbar replaces the activity action bar. The casts throw
        // ClassCastException if the host activity is not MainActivityWithSidePanel.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
        titleText.setText(title);
        titleText.setTypeface(typeface);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens or closes the side drawer on the right for right-to-left locales and on
                // the left otherwise. Below API 17 the click does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.RIGHT))
                            MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.RIGHT);
                        else
                            MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.RIGHT);
                    } else {
                        if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.LEFT))
                            MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.LEFT);
                        else
                            MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            }
        });

        // From API 21 the status bar takes the theme colour, and the layout extends under the
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction())
            realm.cancelTransaction();

        // Copies the query rows into sections, which the adapter holds, so notifyDataSetChanged is
        // enough once the adapter exists; the first call builds and attaches it. While the results
        // fail the check, the progress bar shows unless a swipe refresh already shows its own
        // spinner.
        changeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                if (sectionResults != null && sectionResults.isLoaded() && sectionResults.isValid()) {
                    sections.clear();
                    sections.addAll(sectionResults);

                    if (adapter == null) {
                        adapter = new CustomSectionAdapter(activity, contentLayout, context, sectionTypeId, sections);
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.notifyDataSetChanged();

                    progressBar.setVisibility(View.GONE);
                } else if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Once isDataLoaded is true, later calls only settle the UI, so a response cannot
                // start another request from here.
                if (!isDataLoaded && NetworkUtil.isNetworkAvailable(context))
                    fetchSections(currentPage);
                else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    if (adapter != null && adapter.loaderShown)
                        adapter.removeLoader();

                    // With nothing on page 0 while offline, the empty layout shows the internet
                    // error.
                    if (currentPage == 0 && (adapter == null || adapter.getItemCount() <= 0) && !NetworkUtil.isNetworkAvailable(context)) {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setText(activity.getResources().getString(R.string.internet_err));
                        emptyImage.setImageResource(R.drawable.internet);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else
                        emptyText.setText("");
                }
            }
        };

        loadLocalData(true);
        return rootView;
    }

    /**
     * page is the page index sent as current_page. Offline, it only settles the UI and, on page 0,
     * shows the internet error.
     */
    public void fetchSections(final int page) {
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (page == 0 && !swipeRefresh.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);

            // The API takes all parameters as strings: page 2 becomes "2" and section type 5
            // becomes "5".
            BodyParameterClass param = new BodyParameterClass(helper);
            param.current_page = "" + page;
            param.isPaginate = "1";
            param.default_section_id = "" + sectionTypeId;

            apiClient.callApi("static_section", param, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    isDataLoaded = true;
                    progressBar.setVisibility(View.GONE);

                    // On page 0 the old rows are dropped so a refresh does not mix old and new
                    // entries; isFirstLoad limits the cache clear to one run per refresh cycle.
                    if (page == 0 && sections != null && response != null && "200".equalsIgnoreCase(response.getStatus()) && response.getData() != null) {
                        sections.clear();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                        if (isFirstLoad) {
                            isFirstLoad = false;

                            if (realm == null)
                                realm = Realm.getDefaultInstance();

                            if (realm != null && !realm.isClosed() && sectionResults != null)
                                sectionResults.removeAllChangeListeners();

                            // Clear the cached sections before the first page is stored
                            if (realm != null) {
                                if (realm.isInTransaction())
                                    realm.cancelTransaction();

                                realm.beginTransaction();
                                // Uses the same eventId, customSectionId and organiserId values as
                                // loadLocalData, but without its isDeactive and position terms.
                                RealmResults<ListCustomSection> result = realm.where(ListCustomSection.class)
                                        .equalTo("eventId", helper.getPref(Utility.EVENT_ID))
                                        .equalTo("customSectionId", "" + sectionTypeId)
                                        .equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID))
                                        .findAll();
                                result.deleteAllFromRealm();
                                realm.commitTransaction();

                                if (sectionResults != null && changeListener != null)
                                    sectionResults.addChangeListener(changeListener);
                            }
                        }
                    }

                    if (adapter != null && adapter.loaderShown)
                        adapter.removeLoader();

                    swipeRefresh.setRefreshing(false);

                    if (response != null) {
                        // The status is compared as text, so only the exact string "200", in any
                        // case, counts as success; any other status shows an error dialog with the
                        // response message.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();

                                if (data != null) {
                                    if (data.getListCustomSection() != null && data.getListCustomSection().size() > 0) {
                                        if (sectionResults != null && changeListener != null)
                                            sectionResults.addChangeListener(changeListener);

                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();

                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(data.getListCustomSection());
                                        realm.commitTransaction();

                                        // On success, isLoading is cleared only when a response
                                        // carries rows, so the scroll listener can ask for a
                                        // further page after a non-empty one or a failed request.
                                        isLoading = false;
                                    }

                                    // Example: totalPages 3 and currentPage 0 gives 3 - 1 = 2,
                                    // which differs from 0, so currentPage becomes 1. After page 2
                                    // loads, 2 equals currentPage and isLastPage becomes true. A
                                    // missing or zero total also ends paging at once. The check
                                    // uses currentPage, not the page argument.
                                    if (page == 0)
                                        totalPages = 0;

                                    if (data.getTotalPages() != null)
                                        totalPages = data.getTotalPages();

                                    if (totalPages == 0 || totalPages - 1 == currentPage)
                                        isLastPage = true;
                                    else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            isLoading = false;
                            helper.showErrorDialog(activity, context, "" + response.getStatus(),
                                    "" + response.getMessage());
                        }

                        // Chooses between list and empty layout by the size of sections, which
                        // only the change listener fills.
                        if (sections == null || sections.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (recyclerView.getVisibility() == View.GONE)
                                recyclerView.setVisibility(View.VISIBLE);

                            noResultLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // Marks loading as done even on failure so the listener does not keep retrying.
                // The existing rows stay visible if any were shown.
                @Override
                public void onError(String strErr) {
                    isDataLoaded = true;
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    if (adapter != null && adapter.loaderShown)
                        adapter.removeLoader();

                    if (sections == null || sections.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline path: stops both spinners and the footer. Past page 0 it only clears the
            // message and keeps the rows already shown.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            if (adapter != null && adapter.loaderShown)
                adapter.removeLoader();

            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.internet);
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                noResultLayout.setVisibility(View.VISIBLE);
            } else
                emptyText.setText("");
        }
    }

    /**
     * With isOpen true, paging is reset and pending requests cancelled before the query is
     * rebuilt; isLoading stays true until a non-empty page arrives or a request fails, which
     * blocks scroll paging.
     * The query is keyed on event, organiser and section type, with isDeactive 0 and position
     * ascending, and replaces the previous sectionResults.
     */
    private void loadLocalData(boolean isOpen) {
        if (isOpen) {
            isDataLoaded = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            apiClient.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }

        if (sectionResults != null)
            sectionResults.removeAllChangeListeners();

        // Cached sections are shown through the change listener once the query is loaded
        sectionResults = realm.where(ListCustomSection.class)
                .equalTo("eventId", helper.getPref(Utility.EVENT_ID))
                .equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID))
                .equalTo("customSectionId", "" + sectionTypeId)
                .equalTo("isDeactive", 0)
                .sort("position", Sort.ASCENDING)
                .findAllAsync();

        sectionResults.addChangeListener(changeListener);
    }

    @Override
    public void onDestroyView() {
        if (sectionResults != null)
            sectionResults.removeAllChangeListeners();
        if (apiClient != null)
            apiClient.cancelAll();
        if (realm != null && !realm.isClosed())
            realm.close();
        super.onDestroyView();
    }
}
