/*
 * Shows one custom section's items as a paged list that is drawn from the local Realm cache and
 * kept current from the "static_section" API. onCreateView reads the arguments, builds the views
 * and calls queryCachedSections, which attaches realmChangeListener to the cached rows. That
 * listener copies the rows into sections and feeds the adapter, and while dataLoaded is false it
 * starts fetchSections. Each reply is handed to the same Realm instance, and the list is redrawn
 * only by the listener, never from the response directly. Scrolling near the end asks for the next
 * page, and pull to refresh resets paging and reloads from page 0.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.CustomSectionAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.SpacingItemDecoration;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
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

public class CustomSectionFragment  extends Fragment {
    private Context context;
    private Activity activity;
    private GeneralHelper generalHelper;
    private CustomSectionAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noResultLayout;
    private Typeface typeface;
    private TextView toolbarTitle;
    private ApiService2 apiClient;
    private int themeColor;
    private RelativeLayout speakerLayout;
    private String title = "";
    private WrapContentLinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    /**
     * Set once the page just handled is the last one the server reports; while true the scroll
     * listener requests no more pages, and pull to refresh or queryCachedSections(true) clears it.
     */
    private boolean lastPageReached = false;
    /**
     * Keeps the scroll listener from starting a second page request while one is running; set
     * before fetchSections is called and cleared when that request's reply or error arrives.
     */
    private boolean isLoading = false;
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
     * Zero-based page to request next; onSuccess advances it only when the server reports more
     * pages.
     */
    private int currentPage = 0;
    private int itemCount = 0;
    /**
     * How close, in items, the last visible row may get to the end of the list before the next
     * page is requested.
     */
    private int prefetchThreshold = 2;
    /**
     * Passed by reference to the adapter, so it is cleared and refilled in place rather than
     * replaced; only the Realm listener adds rows to it.
     */
    private List<ListCustomSection> sections = new ArrayList<>();
    private Realm realm;
    private RealmChangeListener realmChangeListener;
    private RealmResults<ListCustomSection> realmResults;

    /**
     * Cleared by queryCachedSections(true) and set by any network reply, success or error; while
     * false, each cache notification on a connected device starts a fetch of currentPage.
     */
    private boolean dataLoaded = false;
    /**
     * Lets a page-0 reply run the cache block in onSuccess only once per reload; it starts true,
     * is cleared there, and pull to refresh sets it again.
     */
    private boolean reloadPending = true;

    /**
     * parentSectionId is stored under "section_id"; onCreateView reads title and section_type_id
     * back from the same keys.
     */
    public static CustomSectionFragment newInstance(String title, int id, int parentSectionId) {
        CustomSectionFragment fragment = new CustomSectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("section_type_id", id);
        bundle.putInt("section_id", parentSectionId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Must run after onCreateView has set context and activity, since the api client and helper
     * are built from them; the theme color preference must hold a string Color.parseColor accepts,
     * or it throws.
     */
    public void initViews(View view) {
        apiClient = ApiService2.getInstance(context);
        generalHelper = new GeneralHelper(activity);
        speakerLayout = view.findViewById(R.id.relSpeakerFragment);
        toolbar = view.findViewById(R.id.toolbar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        recyclerView = view.findViewById(R.id.recycleSpeakers);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);
        progressBar = view.findViewById(R.id.progressBar);
        themeColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(themeColor);

        //Set the recyclerview layout
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(8, 1);
        speakerLayout.setBackgroundColor(context.getResources().getColor(R.color.sidebar_collapse_bkg));
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Positions are zero-based, so with 20 items and the last visible row at position
                // 18, 20 <= 18 + 2 holds and the next page is requested; at position 17 it does
                // not. The check runs only when the scroll state changes.
                itemCount = layoutManager.getItemCount();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (!lastPageReached && NetworkUtil.isNetworkAvailable(context) && !isLoading && (itemCount <= (lastPosition + prefetchThreshold))) {
                    isLoading = true;
                    // The footer loader is added only when an adapter exists and is not already
                    // showing it, so it is never shown twice.
                    if (adapter != null && !adapter.loaderShown) {
                        adapter.addLoader();
                    }
                    // Requests currentPage, which the previous onSuccess already advanced; nothing
                    // is incremented here.
                    fetchSections(currentPage);
                }
            }
        });
        // Pull to refresh reloads the sections
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging returns to the first page; isLoading is set so the scroll listener cannot
                // start a page request while the reload runs.
                currentPage = 0;
                isLoading = true;
                totalPages = 0;
                lastPageReached = false;
                // reloadPending makes the next page-0 reply run the cache block again, and
                // dropping the adapter makes the Realm listener build a fresh one over sections.
                reloadPending = true;
                adapter = null;
                apiClient.cancelAll();
                // The toast is anchored to the first child of the activity's content view; only
                // its text depends on connectivity, and the cache query below runs either way.
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context))
                    generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));
                else
                    generalHelper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));

                // Passing true resets the loading flags before re-registering the listener, which
                // then shows cached rows and, when online, starts the page-0 fetch.
                queryCachedSections(true);
            }
        });
    } //end of init views

    /**
     * Requests one page of sections for sectionId. Offline it only ends the loading indicators
     * and, for page 0, shows the no-connection state.
     */
    public void fetchSections(int page) {
        noResultLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The full-screen progress bar is only for a first page not started by pull to
            // refresh, which has its own spinner; later pages use the adapter's footer loader.
            if (page == 0 && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.default_section_id = "" + sectionId;
            apiClient.callApi("static_section", bodyParameterClass, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    dataLoaded = true;
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A successful page-0 reply empties the shared list so the listener's next
                    // redraw starts from nothing; the block inside runs only while reloadPending
                    // is set, and clearing the flag keeps later page-0 replies from repeating it
                    // until the next refresh.
                    if (page == 0 && response != null && "200".equalsIgnoreCase(response.getStatus()) && response.getData() != null) {
                        if (sections != null) {
                            sections.clear();
                            if(reloadPending){
                                reloadPending = false;
                                if(realm==null){
                                    realm = Realm.getDefaultInstance();
                                }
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

                                // Delete the cached sections of this event before storing the first page
                                RealmQuery<ListCustomSection> query = realm.where(ListCustomSection.class);
                                // These field names and values are the ones queryCachedSections
                                // uses, each passed as a string, so both queries name the same
                                // event, organiser and section.
                                query.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
                                query.equalTo("customSectionId", "" + sectionId);
                                query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
                                query.findAll().deleteAllFromRealm();

                                realm.commitTransaction();
                            }
                        }
                    }

                    if (adapter != null && adapter.loaderShown) {
                        adapter.removeLoader();
                    }

                    if (response != null) {
                        // Status is compared as text; any other status shows an error dialog with
                        // the server's status and message and skips the Realm block, though the
                        // empty-state check below still runs.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();
                                if (data != null) {
                                    // Update Data in Realm Here
                                    if (data.getListCustomSection() != null && data.getListCustomSection().size() > 0) {
                                        if (realmResults != null && realmChangeListener != null) {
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

                                    // With totalPages 3, replies at currentPage 0 and 1 advance it
                                    // to 1 and 2, and the reply at currentPage 2 matches
                                    // totalPages - 1 and ends paging. A total of zero, or a
                                    // missing total on page 0, ends paging at once; on later pages
                                    // a missing total keeps the previous value.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    if ((totalPages == 0) || ((totalPages - 1) == currentPage)) {
                                        lastPageReached = true;
                                    } else {
                                        currentPage += 1;
                                        lastPageReached = false;
                                    }
                                }
                            }
                        } else {
                            generalHelper.showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
                        }

                        // Visibility follows the shared list as it stands when the reply is
                        // handled, before any redraw by the listener.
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
                public void onError(String errorMsg) {
                    // Marks data as loaded so later cache notifications do not start another
                    // fetch; only queryCachedSections(true), through pull to refresh, clears it
                    // again.
                    dataLoaded = true;
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    if (adapter != null && adapter.loaderShown) {
                        adapter.removeLoader();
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
            // For page 0 the empty layout shows the no-connection text and image; for later pages
            // the list is left as it is and only the empty text is cleared.
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            if (adapter != null && adapter.loaderShown) {
                adapter.removeLoader();
            }
            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    } //end of fetch sections

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: context and activity are needed by initViews, initViews creates the
        // generalHelper used by the toolbar setup, and the listener must exist before
        // queryCachedSections attaches it.
        View view = inflater.inflate(R.layout.fragment_eventhighlights, container, false);
        context = getContext();
        activity = getActivity();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Each argument is read only when present, so missing keys keep the field defaults of
            // "" and -1.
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

        initViews(view);


        typeface = generalHelper.loadFont(Utility.FONT_NAME);
        // The hosting activity is cast to MainActivityWithSidePanel, so any other host throws
        // ClassCastException; its action bar is replaced by this fragment's toolbar.
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);

        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer opens from the right when the default locale is right-to-left and
                // from the left otherwise; below API 17 the navigation button does nothing.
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

        // From API 21 the status bar is drawn in the theme color and content is laid out behind
        // it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // This one Realm instance serves both the cache query and the handling of page replies in
        // fetchSections.
        realm = Realm.getDefaultInstance();

        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        // Runs each time realmResults changes, first after queryCachedSections and again after
        // replies are handed to Realm. It refills sections, then either starts the network fetch
        // or settles the loading indicators.
        realmChangeListener = new RealmChangeListener() {
            @Override
            public void onChange(@NonNull Object o) {
                // If this check on realmResults fails, sections is left as it is and the progress
                // bar stays up unless pull to refresh's spinner is already showing.
                if (realmResults != null && realmResults.isLoaded() && realmResults.isValid()) {
                    sections.clear(); // Ensure old data is cleared before adding
                    sections.addAll(realmResults);

                    if (adapter == null) {
                        // The adapter holds sections itself, so later refills of that list only
                        // need notifyDataSetChanged.
                        adapter = new CustomSectionAdapter(activity, speakerLayout, context,sectionTypeId, sections);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Update the existing adapter with new data
                        adapter.notifyDataSetChanged();
                    }
                    if (!sections.isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }

                    progressBar.setVisibility(View.GONE);// Loading complete
                } else if (!swipeRefreshLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Ensure data is fetched only if it hasn't been loaded before
                if (!dataLoaded && NetworkUtil.isNetworkAvailable(context)) {
                    fetchSections(currentPage);
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (adapter != null && adapter.loaderShown) {
                        adapter.removeLoader();
                    }
                    // With no adapter rows on the first page while offline, the empty layout is
                    // filled with the internet_err text and image; otherwise only the empty text
                    // is cleared.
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

        queryCachedSections(true);
        return view;
    }//end  of on create view

    /**
     * With fetchDataOnError true, paging and loading state are reset and pending requests
     * cancelled before the query, so the listener's first notification sees dataLoaded false and
     * loads page 0. Both callers in this class pass true.
     */
    private void queryCachedSections(boolean fetchDataOnError) {
        if (fetchDataOnError) {
            // Ensure loading state is set
            dataLoaded = false;
            currentPage = 0;
            totalPages = 0;
            lastPageReached = false;
            isLoading = true;
            apiClient.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);

        }

        // Fetch data from Realm asynchronously
        RealmQuery<ListCustomSection> query = realm.where(ListCustomSection.class);
        query.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
        query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
        query.equalTo("customSectionId", "" + sectionId);
        query.equalTo("isDeactive", 0);
        query.sort("position", Sort.ASCENDING);

        // Register the change listener on the results
        if (realmResults != null) {
            realmResults.removeAllChangeListeners();
        }
        realmResults = query.findAllAsync();
        realmResults.addChangeListener(realmChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        apiClient.cancelAll();
        if (realmResults != null) {
            realmResults.removeAllChangeListeners();
            realmResults = null;
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }
}//end of class
