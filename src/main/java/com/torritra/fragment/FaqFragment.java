/*
 * Shows the FAQ list for the current event, drawing rows from a local database query and filling
 * that store page by page from the "faq_list" API. onCreateView reads the arguments, builds the
 * helper, then initViews binds the views, creates realmListener and calls queryFaqs, which builds
 * the query and attaches the listener to faqResults. The listener copies the results into faqs
 * and, until hasLoaded is set, asks loadFaqPage for page 0. Successful pages write their FAQs into
 * the store and advance currentPage. Scrolling near the end requests the next page, and
 * swipe-to-refresh resets the shared paging flags before querying again.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.FaqAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.interfaces.FaqClickListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Faq;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FaqFragment extends Fragment implements FaqClickListener {

    WrapContentLinearLayoutManager layoutManager;
    LinearLayout noResultLayout;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyText;
    ImageView emptyImage;
    /**
     * True while a page request may be in flight. It blocks the scroll listener from starting a
     * second request. queryFaqs(true) and onRefresh set it, and it is cleared only when a
     * successful page returns at least one FAQ.
     */
    boolean isLoading;
    /**
     * Set once the paging arithmetic in onSuccess finds that no further page remains; while true,
     * scrolling never requests more.
     */
    boolean isLastPage = false;
    /**
     * Zero-based index of the next page to request. onSuccess advances it only when more pages
     * remain.
     */
    int currentPage = 0;
    FaqAdapter adapter;
    Toolbar toolbar;
    TextView toolbarTitle;
    Typeface typeface;
    GeneralHelper helper;
    ApiService2 apiClient;
    Context context;
    Activity activity;
    List<Faq> faqs = new ArrayList<>();
    String title = "";
    /**
     * The section_type_id argument. A value of 12 enables the loader row while paging, and a value
     * of 5 triggers the faqResults call in onPause.
     */
    int sectionTypeId = -1;
    /**
     * Set by both API callbacks. Until it is set, every listener callback with network available
     * calls loadFaqPage for the current page; once set, callbacks only refresh the UI.
     */
    private boolean hasLoaded = false;

    /**
     * Makes the store clean-up in onSuccess run on only the first page-0 success of a load cycle.
     * onRefresh sets it back to true.
     */
    boolean isFirstLoad = true;


    private Realm realm;


    /**
     * Static handle to the fragment whose view was created last, exposed through FaqClickListener.
     * It is set in onCreateView and cleared in onDestroy, so it is null once that fragment is
     * destroyed.
     */
    public static FaqClickListener activeInstance;
    RealmQuery<Faq> realmQuery;
    private RealmChangeListener realmListener;
    private RealmResults<Faq> faqResults;

    public FaqFragment() {
    }

    /**
     * Packs title, section_type_id and section_id into the arguments bundle; onCreateView reads
     * them back under the same keys.
     */
    public static FaqFragment newInstance(String title, int sectionTypeId, int sectionId) {
        FaqFragment myFragment = new FaqFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * Needs context and helper to be set first, because it fetches the API client and reads the
     * THEME_COLOR preference; onCreateView assigns both before calling it.
     */
    public void initViews(View view) {
        apiClient = ApiService2.getInstance(context);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        emptyText = (TextView) view.findViewById(R.id.txtEmpty);
        emptyImage = (ImageView) view.findViewById(R.id.imgEmpty);
        emptyText = (TextView) view.findViewById(R.id.txtEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvFAQ);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        noResultLayout = (LinearLayout) view.findViewById(R.id.lin_no_search_result_found);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));


        emptyText.setText("");
        emptyImage.setImageResource(R.drawable.no_note);
        emptyText.setText("");
        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }

        // Invoked through faqResults after queryFaqs attaches it. When faqResults passes its two
        // checks, the shared faqs list is refilled and the adapter is created on the first pass
        // and notified afterwards, so adapter.faqs stays the same list object.
        realmListener = new RealmChangeListener() {
            @Override
            public void onChange(Object faqRealmObjects) {
                if (faqResults != null &&
                        faqResults.isLoaded() && faqResults.isValid()) {
                    faqs.clear();
                    faqs.addAll(faqResults);
                    if (adapter == null) {
                        adapter = new FaqAdapter(activity, context, faqs);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // The spinner is kept hidden during a swipe refresh so it does not appear
                    // alongside the refresh indicator.
                    if (!swipeRefresh.isRefreshing())
                        progressBar.setVisibility(View.VISIBLE);
                }

                // The first network page is started from this listener rather than directly, so
                // the stored rows appear before the API answers. hasLoaded stops every later
                // callback from starting it again.
                if (!hasLoaded && NetworkUtil.isNetworkAvailable(context)) {
                    loadFaqPage(currentPage, "onCreate");
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (adapter != null && adapter.showLoader) {
                        adapter.removeLoader();
                    }
                    // Offline or already loaded: with no rows shown on page 0 while offline, the
                    // internet error image and text replace the list; otherwise the empty-state
                    // text is cleared.
                    if (currentPage == 0) {
                        if ((adapter == null || adapter.getItemCount() <= 0) && !NetworkUtil.isNetworkAvailable(context)) {
                            recyclerView.setVisibility(View.GONE);
                            emptyText.setText(activity.getResources().getString(R.string.internet_err));
                            emptyImage.setImageResource(R.drawable.internet);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setText("");
                        }
                    } else {
                        emptyText.setText("");
                    }
                }
            }
        };
        queryFaqs(true);
    }

    /**
     * With true it restarts paging from page 0, clears hasLoaded so the listener fetches again,
     * and calls apiClient.cancelAll(). With false it only rebuilds the query and reattaches the
     * listener.
     */
    public void queryFaqs(boolean setOldPositionToNull) {
        if (setOldPositionToNull) {
            hasLoaded = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            apiClient.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
        // Builds the query from the stored event id and organiser id, an is_deactive value of 0,
        // and the position field in ascending order.
        realmQuery = realm.where(Faq.class);
        realmQuery.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        realmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));

        realmQuery.equalTo("is_deactive", 0);
        realmQuery.sort("position", Sort.ASCENDING);
        if (faqResults != null) {
            faqResults.removeChangeListener(realmListener);
        }
        faqResults = realmQuery.findAllAsync();
        faqResults.addChangeListener(realmListener);
    }

    /**
     * call_from is used only for the log line. page is captured by the callbacks below, so page-0
     * handling always refers to the page requested, even if currentPage changes meanwhile.
     */
    private void loadFaqPage(int page, String call_from) {
        helper.log("call_from", call_from + " Page = " + page);
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            // On page 0 the empty-state image is reset, and the progress bar is shown unless the
            // swipe indicator is already spinning.
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.no_note);
                if (!swipeRefresh.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass parameterClass = new BodyParameterClass(helper);
            // Paging parameters are sent as strings: the page index, isPaginate "1", and the
            // stored TARGET preference.
            parameterClass.current_page = "" + page;
            parameterClass.isPaginate = "1";
            parameterClass.target = helper.getPref(Utility.USER_ID);
            apiClient.callApi("faq_list", parameterClass, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    // Set before anything else so the listener callbacks fired by the store writes
                    // below do not request the page again.
                    hasLoaded = true;
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Only the first page empties the in-memory list. Later pages add to what the
                    // store already holds.
                    if (page == 0 && faqs != null && response != null && "200".equalsIgnoreCase(response.getStatus()) && response.getData() != null) {
                        faqs.clear();
                        // Runs once per load cycle. It operates on stored rows matching this event
                        // and organiser, inside realm.beginTransaction() and realm.commitTransaction(), before the new page is
                        // written.
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            if (realm == null) {
                                realm = Realm.getDefaultInstance();
                            }

                            if (!realm.isClosed() && faqResults != null) {
                                faqResults.removeAllChangeListeners();
                            }
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            RealmQuery<Faq> query = realm.where(Faq.class);
                            query.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
                            query.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
                            query.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                        }
                    }

                    if (adapter != null && adapter.showLoader) {
                        adapter.removeLoader();
                    }
                    swipeRefresh.setRefreshing(false);

                    if (response != null) {
                        // Status is compared as a string ignoring case. Any other status shows an
                        // error dialog with the status and message, and the paging state is left
                        // unchanged.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                Data data = response.getData();
                                if (data != null) {
                                    // FAQs are written only when the page is non-empty. isLoading
                                    // is cleared only on this path, so an empty page leaves
                                    // further scroll loads blocked until queryFaqs(true) or a
                                    // refresh resets it.
                                    if (data.getFaqs() != null && data.getFaqs().size() > 0) {
                                        if (faqResults != null && realmListener != null) {
                                            faqResults.addChangeListener(realmListener);
                                        }
                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();
                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(data.getFaqs()); // insert faqs into realm database.
                                        realm.commitTransaction();
                                        isLoading = false;
                                    }
                                    // Page 0 resets totalPages, so a response without total_pages
                                    // leaves it at 0 and makes this page the last.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    // Example: with totalPages 3, success on page 0 moves
                                    // currentPage to 1 and on page 1 to 2, then on page 2, 3 - 1
                                    // == 2 marks the last page. A totalPages of -1 never satisfies
                                    // either test, so currentPage keeps advancing.
                                    if (totalPages == 0 || (totalPages != -1 && totalPages - 1 == currentPage)) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            isLoading = false;
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }

                        // Whether the list or the empty layout shows depends on the in-memory faqs
                        // list at this moment, not on what was just written to the store.
                        if (faqs == null || faqs.size() == 0) {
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
                    // Marked loaded even on failure, so the listener does not retry by itself. The
                    // user must scroll or refresh to try again.
                    hasLoaded = true;
                    isLoading = false;
                    helper.log("Error_note_list", "" + error);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (adapter != null && adapter.showLoader) {
                        adapter.removeLoader();
                    }

                    if (faqs == null || faqs.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline: loading indicators are stopped. Only page 0 switches to the internet error
            // state, so later pages keep showing the rows already loaded.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            if (adapter != null && adapter.showLoader) {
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
    }

    @Override
    public void scrollToPosition(int pos) {
        if (recyclerView != null) {
            if (adapter != null && adapter.getItemCount() >= pos + 1) {
                recyclerView.scrollToPosition(pos);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context, activity and helper are assigned before initViews, which depends on all three.
        View view = inflater.inflate(R.layout.fragment_faqs, container, false);
        context = getContext();
        activity = getActivity();
        activeInstance = this;

        Bundle bundle = getArguments();
        title = bundle.getString("title", "");
        sectionTypeId = bundle.getInt("section_type_id", -1);
        bundle.getInt("section_id", -1);

        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);

        initViews(view);

        // The host must be MainActivityWithSidePanel; otherwise these casts throw. The toolbar
        // replaces the activity's action bar and takes the theme colour from preferences.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 17 the navigation icon does nothing. From API 17 on, it opens or
                // closes the drawer on the right for right-to-left locales and on the left
                // otherwise.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    int textLayoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
                    if (textLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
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

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // With visibleThreshold 1, ten items with the last visible index at 9 give 10 <=
                // 10, so the next page loads. isLoading is set at once so repeated scroll events
                // do not request the same page again.
                if (!isLastPage && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    isLoading = true;
                    // The loader row is added only for section type 12 and only when rows already
                    // exist.
                    if (sectionTypeId == 12 && adapter != null && adapter.getItemCount() > 0) {
                        adapter.addLoader();
                    }
                    loadFaqPage(currentPage, "load more");
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and sets isFirstLoad again so the next page-0 success repeats the
                // store clean-up. Clearing adapter makes the listener build a fresh adapter on its
                // next callback.
                currentPage = 0;
                totalPages = 0;
                isLoading = true;
                isLastPage = false;
                isFirstLoad = true;
                adapter = null;
                ViewGroup vg = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context)) {
                    helper.showToast(vg, "" + context.getResources().getString(R.string.syncing));
                } else {
                    // Offline, the spinner is stopped and an error toast is shown, but queryFaqs
                    // still runs so stored FAQs are shown.
                    swipeRefresh.setRefreshing(false);
                    helper.showToast(vg, context.getResources().getString(R.string.internet_err));
                }
                queryFaqs(true);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        if (faqResults != null && realm != null && !realm.isClosed()) {
            faqResults.removeAllChangeListeners();
        }
        faqResults = null;
        if (apiClient != null) {
            apiClient.cancelAll();
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activeInstance = null;
    }

    @Override
    public void onPause() {
        if (realm != null && !realm.isClosed()) {
            // Runs only for section type 5 and only while the realm is open; other section types
            // keep faqResults untouched on pause.
            if (faqResults != null && sectionTypeId == 5) {
                faqResults.removeAllChangeListeners();
            }
        }
        super.onPause();
    }

    /**
     * Number of trailing items at which the scroll listener starts loading the next page.
     */
    private int visibleThreshold = 1;
    int totalItemCount;

    /**
     * Total page count from the last successful response. It is reset to 0 by page 0, refresh and
     * queryFaqs(true), and feeds the last-page test in onSuccess.
     */
    int totalPages = 0;
}
