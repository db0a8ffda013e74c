/*
 * Lists the entries of one custom section, read from a Realm cache and refreshed page by page from
 * the server. onCreateView reads the arguments, styles the host toolbar and calls initViews, which
 * sets up swipe-refresh, infinite scroll and a Realm change listener, then calls loadSections. The
 * listener copies cached rows into sections for SponsorAdapter. On the first change while online
 * it starts fetchPage, whose callbacks write pages into Realm and so fire the listener again.
 * firstLoadDone, loadingMore, lastPage, currentPage and totalPages are shared across these
 * callbacks and decide when another page is requested.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.api.ApiService2;
import com.torritra.api.ApiCallback2;
import com.torritra.adapter.SponsorAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.NetworkUtil;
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

public class SponsorFragment extends Fragment {

    private Realm realm;
    private RealmResults<ListCustomSection> results;
    private RealmChangeListener changeListener;
    private String title = "";
    /**
     * Serves both as the customSectionId key in Realm queries and as default_section_id in
     * requests; it stays -1 unless the argument supplies a value.
     */
    private int sectionTypeId = -1;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Context context;
    private WrapContentLinearLayoutManager layoutManager;
    private List<ListCustomSection> sections = new ArrayList<>();
    private SponsorAdapter adapter;
    /**
     * lastPage stops the scroll listener from fetching, and loadingMore blocks a second request
     * while one is pending.
     */
    private boolean lastPage = false;
    private boolean loadingMore = false;
    /**
     * totalPages comes from the last response. currentPage is the next page to request and
     * advances only after a successful response that is not the last page.
     */
    private int totalPages = 0;
    private int lastItemCount = 0;
    /**
     * A new page is requested once the last visible item is within this many positions of the end
     * of the list.
     */
    private int visibleThreshold = 2;
    private int currentPage = 0;
    private RecyclerView recyclerView;
    private Typeface typeface;
    private LinearLayout noResultLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private GeneralHelper helper;
    private ApiService2 apiManager;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout sponsorContainer;
    private Activity activity;
    private ProgressBar progressBar;
    /**
     * Set by both fetchPage callbacks. Until then, every Realm change while online triggers a
     * fetch of currentPage.
     */
    private boolean firstLoadDone = false;

    public SponsorFragment() {
        // Requires empty public constructor
    }

    /**
     * onCreateView reads these arguments back. If section_type_id is absent, sectionTypeId falls
     * back to -1.
     */
    public static SponsorFragment newInstance(String title, int section_type_id, int section_id) {
        SponsorFragment fragment = new SponsorFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", section_type_id);
        args.putInt("section_id", section_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sponsors, container, false);
        context = getContext();
        activity = getActivity();
        helper = new GeneralHelper(context);
        apiManager = ApiService2.getInstance(context);
        typeface = helper.loadFont(Utility.FONT_NAME);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("section_type_id") != null) {
                sectionTypeId = bundle.getInt("section_type_id", -1);
            }
            if (bundle.get("section_id") != null) {
                int section_id = bundle.getInt("section_id", -1);
            }
        }


        // initViews uses helper, context and apiManager, so they must be assigned above before
        // this call.
        initViews(v);
        // The host must be a MainActivityWithSidePanel. The following casts hide its current
        // action bar and install this toolbar in its place, titled with the section title.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        // The hamburger toggles the side drawer on the side that matches the locale's layout
        // direction: right for RTL locales, left otherwise. The check sits inside an API 17 guard,
        // so on older devices the click does nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                        } else {
                            ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                        }
                    } else {
                        if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                        }
                    }
                }
            }
        });


        // On API 21 and above, the status bar is painted in the theme colour, and the
        // layout-fullscreen flags let content draw beneath it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        apiManager.cancelAll();
        if (results != null) {
            results.removeAllChangeListeners();
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Initialize views
     *
     * @param view
     */
    public void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        sponsorContainer = view.findViewById(R.id.relSponsorFragment);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        recyclerView = view.findViewById(R.id.recycleSponsor);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        int color = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        sponsorContainer.setBackgroundColor(context.getResources().getColor(R.color.sidebar_collapse_bkg));

        swipeRefresh.setColorSchemeColors(color);
        // Resets paging and drops the adapter so the change listener builds a fresh one. It then
        // shows a syncing or offline toast and re-queries Realm; loadSections(true) repeats the
        // same paging reset.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                lastPage = false;
                loadingMore = true;
                apiManager.cancelAll();
                adapter = null;
                // The toast is anchored to the first child of the activity's content view.
                ViewGroup parentLayout = activity.findViewById(android.R.id.content);
                ViewGroup viewGroup = (ViewGroup) parentLayout.getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context)) {
                    helper.showToast(viewGroup, context.getResources().getString(R.string.syncing) + "");
                } else {
                    helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                }
                loadSections(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: with 10 items and position 8 last visible, 10 <= 8 + 2 holds, so a
                // fetch starts. loadingMore then blocks further triggers until a response clears
                // it.
                lastItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!lastPage) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        if (!loadingMore) {

                            if (lastItemCount <= lastVisibleItem + visibleThreshold) {
                                loadingMore = true;

                                helper.log("loadmore_cat", currentPage + "");

                                // isLoading keeps the footer loader from being added twice.
                                if (adapter != null && !adapter.isLoading) {
                                    adapter.showLoader();
                                }

                                fetchPage(currentPage);
                            }
                        }
                    }
                }

            }
        });

        // The Realm instance that loadSections and fetchPage use is obtained here, before the
        // listener that reads its results is built.
        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }

        // Runs each time the observed results change. When both checks on results pass, sections
        // is replaced with their rows and shown, creating the adapter on first use. Otherwise the
        // spinner is shown, unless a swipe refresh already shows its own indicator.
        changeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object collection) {
                if (results != null && results.isLoaded() && results.isValid()) {

                    sections.clear();
                    sections.addAll(results);

                    if (adapter == null) {
                        adapter = new SponsorAdapter(activity, sponsorContainer, context, sections);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    progressBar.setVisibility(View.GONE);

                    if (!sections.isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }

                } else {
                    if (!swipeRefresh.isRefreshing()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                // The first change while online starts the network fetch. Once firstLoadDone is
                // set, later changes, including those caused by fetchPage writing to Realm, fall
                // to the else branch. That branch only stops the loaders, so writes do not trigger
                // repeated requests.
                if (!firstLoadDone && NetworkUtil.isNetworkAvailable(context)) {
                    fetchPage(currentPage);
                } else {

                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    if (adapter != null && adapter.isLoading) {
                        adapter.hideLoader();
                    }

                    // The empty layout appears only when the first page has nothing to show while
                    // offline; otherwise the empty text is cleared.
                    if (currentPage == 0 && (adapter == null || adapter.getItemCount() <= 0) && !NetworkUtil.isNetworkAvailable(context)) {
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

        loadSections(true);
    }


    /**
     * reset returns paging to page 0 and sets loadingMore, so scrolling requests no page while the
     * initial load is pending. Each call builds a new query and attaches changeListener to the new
     * results.
     */
    private void loadSections(boolean reset) {

        if (reset) {
            firstLoadDone = false;
            currentPage = 0;
            totalPages = 0;
            lastPage = false;
            loadingMore = true;
            apiManager.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }

        // The query uses the event id and organiser id from preferences, sectionTypeId as the
        // customSectionId, and isDeactive 0, sorted by position ascending.
        RealmQuery<ListCustomSection> fetchQuery = realm.where(ListCustomSection.class);
        fetchQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
        fetchQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        fetchQuery.equalTo("customSectionId", sectionTypeId + "");
        fetchQuery.equalTo("isDeactive", 0);
        fetchQuery.sort("position", Sort.ASCENDING);

        // The network fetch starts from the first change of these results, not directly from this
        // method.
        results = fetchQuery.findAllAsync();
        results.addChangeListener(changeListener);

    }


    /**
     * Requests one page of static_section for sectionTypeId. Online, page 0 switches the empty
     * image to the no-result picture and shows the spinner unless swipe refresh is active.
     * Offline, it stops all loaders and, for page 0 only, shows the internet error state.
     */
    public void fetchPage(final int page) {
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {

            if (page == 0) {
                emptyImage.setImageResource(R.drawable.no_search_result);
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }


            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.current_page = page + "";
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.default_section_id = sectionTypeId + "";

            apiManager.callApi("static_section", bodyParameterClass, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    firstLoadDone = true;

                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // For page 0, sections is cleared and the stored rows for this event, section
                    // type and organiser are queried and processed before new data is written.
                    // This query has no isDeactive condition, unlike loadSections, so it also
                    // reaches deactivated rows.
                    if (page == 0 && response != null && "200".equalsIgnoreCase(response.getStatus()) && response.getData() != null) {
                        if (sections != null) {
                            sections.clear();

                            if (realm == null) {
                                realm = Realm.getDefaultInstance();
                            }

                            if (!realm.isClosed()) {
                                if (results != null) {
                                    results.removeAllChangeListeners();
                                }
                            }

                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();

                            RealmQuery<ListCustomSection> sectionRealmQuery = realm.where(ListCustomSection.class);
                            sectionRealmQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
                            sectionRealmQuery.equalTo("customSectionId", sectionTypeId + "");
                            sectionRealmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));

                            RealmResults<ListCustomSection> sectionRealmResults = sectionRealmQuery.findAll();
                            sectionRealmResults.deleteAllFromRealm();

                            realm.commitTransaction();

                        }
                    }

                    if (adapter != null && adapter.isLoading) {
                        adapter.hideLoader();
                    }

                    swipeRefresh.setRefreshing(false);

                    if (response != null) {

                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {

                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();


                                if (data != null) {

                                    // The listener is attached again before writing, so the
                                    // write below updates sections through onChange.
                                    if (results != null && changeListener != null) {
                                        results.addChangeListener(changeListener);
                                    }

                                    if (data.getListCustomSection() != null && data.getListCustomSection().size() > 0) {

                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }
                                        realm.beginTransaction();

                                        realm.copyToRealmOrUpdate(data.getListCustomSection());

                                        realm.commitTransaction();
                                        // loadingMore is cleared only when the page carried
                                        // sections. An empty page leaves it set, so the scroll
                                        // listener makes no further requests.
                                        loadingMore = false;
                                    }


                                    if (page == 0) {
                                        totalPages = 0;
                                    }

                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // A totalPages of 0 ends paging. With totalPages 3 and
                                    // currentPage 2, the check 3 - 1 == 2 marks the last page;
                                    // otherwise currentPage advances for the next scroll. A
                                    // totalPages of -1 never marks the last page.
                                    if (totalPages == 0) {
                                        lastPage = true;
                                    } else if (totalPages != -1 && totalPages - 1 == currentPage) {
                                        lastPage = true;
                                    } else {
                                        ++currentPage;
                                        lastPage = false;
                                    }
                                }
                            }
                        } else {
                            loadingMore = false;
                            helper.showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
                        }


                        // sections is filled by the change listener, not by this callback, and for
                        // page 0 it was cleared above.
                        if (sections == null || sections.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }

                    }

                }

                @Override
                public void onError(String message) {
                    firstLoadDone = true;
                    loadingMore = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    if (adapter != null && adapter.isLoading) {
                        adapter.hideLoader();
                    }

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
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            if (adapter != null && adapter.isLoading) {
                adapter.hideLoader();
            }

            // Only a first-page failure replaces the list with the offline message; on a later
            // page, the items already loaded stay visible.
            if (page == 0) {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.internet);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    }

}
