/*
 * Shows one of two business-card lists, picked by the "request_type" argument ("1" or "2"), with
 * the rows read through a RealmQuery over stored BusinessCardList objects and filled in from paged
 * network responses. onCreateView builds the views and the listener for the chosen type, then
 * calls loadCardsFromRealm(true), which builds the query and registers that listener on its
 * results. The listener copies the results into businessCards for the adapter and, until a
 * response has arrived, calls loadPage for the current page. loadPage posts the page request; on
 * success it hands the cards to realm.copyToRealmOrUpdate and moves the paging counters on. Scrolling to the end
 * and swipe-to-refresh reuse the same path, and the flags hasLoaded, isLoading, isLastPage and
 * refreshCache keep these steps in order.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.torritra.adapter.BusinessCardAdapter;
import com.torritra.api.ApiService2;
import com.torritra.api.ApiCallback2;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.SpacingItemDecoration;
import com.torritra.helper.NetworkUtil;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.BusinessCardList;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances should come from newInstance, because onCreateView reads "request_type" from
 * getArguments() and would throw without an arguments bundle.
 */
public class BusinessCardListFragment extends Fragment {

    private Context context;
    private Activity activity;
    private Realm realm;
    /**
     * Stays "-1" unless set from the arguments; any value other than "1" or "2" leaves both result
     * sets and both listeners null, so no list is queried or shown.
     */
    private String requestType = "-1";
    /**
     * Set by requestContactPermission and answered in onRequestPermissionsResult, so only the most
     * recent caller receives the answer.
     */
    private BusinessCardAdapter.PermissionResultListener permissionCallback;

    private AppBarLayout appBarLayout;
    private TextView toolbarTitle;

    private LinearLayout noSearchResultLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout speakerLayout;
    private RecyclerView recyclerView;
    private BusinessCardAdapter adapter;


    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Refreshed from the layout manager on every scroll state change and read only there.
     */
    private int totalItemCount;

    /**
     * Zero-based index of the next page to request; it only increases after a successful response
     * that is not the last page.
     */
    private int currentPage = 0;
    /**
     * Blocks the scroll trigger while a request is pending; it is set before each request and
     * cleared only when a successful response carries at least one card.
     */
    private boolean isLoading;
    /**
     * The adapter is given this same list instance, so clearing and refilling it in place, then
     * calling notifyDataSetChanged, is what redraws the rows.
     */
    private List<BusinessCardList> businessCards = new ArrayList<>();

    private ProgressBar progressBar;
    /**
     * How close to the end the last visible row must be before the next page is requested; with 1
     * and 10 rows, the load starts once row index 9 is visible.
     */
    private int visibleThreshold = 1;
    private ApiService2 apiClient;
    private GeneralHelper generalHelper;
    private ImageView emptyImage;
    private TextView emptyText;
    private boolean isLastPage = false;
    /**
     * Only the result set and listener matching requestType are ever assigned; the other pair
     * stays null.
     */
    private RealmResults<BusinessCardList> requestResults;
    private RealmResults<BusinessCardList> receivedResults;
    private RealmChangeListener<RealmResults<BusinessCardList>> requestResultsListener;
    private RealmChangeListener<RealmResults<BusinessCardList>> receivedResultsListener;
    /**
     * "request" for type 1 and "received" for type 2, passed to the adapter; left empty for any
     * other type.
     */
    private String adapterType = "";

    /**
     * Page count from the latest response; 0 means none was reported, and the list is then treated
     * as finished.
     */
    private int totalPages = 0;
    /**
     * False from each reset until the first response, success or error; while it is false, every
     * listener run fetches currentPage.
     */
    private boolean hasLoaded = false;
    /**
     * While true, the next successful page 0 first runs the bulk-removal query for this list's
     * stored cards; swipe-to-refresh sets it again.
     */
    private boolean refreshCache = true;

    /**
     * With needToClear the paging state goes back to page 0 and pending requests are cancelled; in
     * every case a new query is built and the listener for this type is registered on its fresh
     * results, and that listener then drives the display and the first network load.
     */
    private void loadCardsFromRealm(boolean needToClear) {
        if (needToClear) {
            hasLoaded = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            // Set here so the scroll listener cannot start a second request while the reset load
            // is running.
            isLoading = true;
            // Cancelling stops a reply for an old page from arriving after the counters are reset
            // and moving currentPage on by mistake.
            apiClient.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noSearchResultLayout.setVisibility(View.GONE);
        }

        // The query uses the saved event id, organiser id and isActive "YES"; the two types then
        // apply notEqualTo (sent) and equalTo (received) to target.id with the current user id.
        RealmQuery<BusinessCardList> bL = realm.where(BusinessCardList.class);
        bL.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
        bL.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
        bL.equalTo("isActive", "YES");
        if (requestType.equalsIgnoreCase("1")) {
            bL.notEqualTo("target.id", generalHelper.getPref(Utility.USER_ID));
        } else if (requestType.equalsIgnoreCase("2")) {
            bL.equalTo("target.id", generalHelper.getPref(Utility.USER_ID));
        }

        if (requestType.equalsIgnoreCase("1")) {
            if (requestResults != null) requestResults.removeAllChangeListeners();
            requestResults = bL.findAllAsync();
            requestResults.addChangeListener(requestResultsListener);
        } else if (requestType.equalsIgnoreCase("2")) {
            if (receivedResults != null) receivedResults.removeAllChangeListeners();
            receivedResults = bL.findAllAsync();
            receivedResults.addChangeListener(receivedResultsListener);
        }

    }


    /**
     * Puts the type into the "request_type" argument that onCreateView reads; only "1" and "2"
     * produce a list.
     */
    public static BusinessCardListFragment newInstance(String request_type) {
        BusinessCardListFragment businessCardListFragment = new BusinessCardListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("request_type", request_type);
        businessCardListFragment.setArguments(bundle);
        return businessCardListFragment;
    }

    /**
     * Posts "business_card_list_android" for the zero-based page with paging on; cards from a
     * successful reply reach the screen only through the results listener, never directly. Without
     * a network it only switches the empty view to the internet image.
     */
    public void loadPage(final int page) {
        noSearchResultLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            emptyImage.setImageResource(R.drawable.no_business_cards);
            // The spinner is shown only for the first page, and only when the swipe indicator is
            // not already showing, so two indicators never appear together.
            if (page == 0) {
                if (!swipeRefreshLayout.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass bp = new BodyParameterClass(generalHelper);
            bp.current_page = "" + page;
            bp.isPaginate = "1";
            bp.request_type = requestType;
            bp.target = generalHelper.getPref(Utility.USER_ID);

                apiClient.callApi("business_card_list_android", bp, new ApiCallback2() {
                    @Override
                    public void onSuccess(StateCallResponse responseBody) {

                        // Set first so that listener runs caused by the store changes below update
                        // the rows instead of requesting currentPage again.
                        hasLoaded = true;
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // A first-page reply restarts the list; the in-memory rows are dropped
                        // here, and the listener refills them.
                        if (page == 0 && businessCards != null) {
                            businessCards.clear();
                            // Clear the cached cards of this list once before the fresh first page is stored
                            if (refreshCache) {
                                // Cleared before the work so a later page-0 reply in the same
                                // refresh cycle does not run the removal again over cards already
                                // stored.
                                refreshCache = false;

                                // Reopened through Realm.getDefaultInstance() in the same way onCreateView opens it,
                                // in case the field is null.
                                if (realm == null) {
                                    realm = Realm.getDefaultInstance();
                                }
                                // The same removeAllChangeListeners() call that onPause makes is applied to the live
                                // result set before the store is changed.
                                if (requestType.equalsIgnoreCase("1")) {
                                    if (!realm.isClosed() && requestResults != null) {
                                        requestResults.removeAllChangeListeners();
                                    }
                                } else if (requestType.equalsIgnoreCase("2")) {
                                    if (!realm.isClosed() && receivedResults != null)
                                        receivedResults.removeAllChangeListeners();
                                }
                                // The same isInTransaction()/cancelTransaction() check and begin...commit bracketing is used below
                                // when the new cards are passed to m0.
                                if (realm.isInTransaction()) {
                                    realm.cancelTransaction();
                                }
                                realm.beginTransaction();
                                // This query repeats the one in loadCardsFromRealm but
                                // leaves out isActive, so inactive stored cards of this list are
                                // included as well.
                                if(requestType.equalsIgnoreCase("1"))
                                {
                                    RealmQuery<BusinessCardList> bL = realm.where(BusinessCardList.class);
                                    bL.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
                                    bL.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
                                    bL.notEqualTo("target.id", generalHelper.getPref(Utility.USER_ID));
                                    bL.findAll().deleteAllFromRealm();
                                }
                                else if(requestType.equalsIgnoreCase("2"))
                                {
                                    RealmQuery<BusinessCardList> bL = realm.where(BusinessCardList.class);
                                    bL.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
                                    bL.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
                                    bL.equalTo("target.id", generalHelper.getPref(Utility.USER_ID));
                                    bL.findAll().deleteAllFromRealm();
                                }

                                realm.commitTransaction();

                            }

                        }



                        // The footer is removed before the reply is read, so it is gone whatever
                        // the outcome.
                        if (adapter != null) {
                            if (adapter.isLoadingAdded)
                            adapter.removeLoadingFooter();
                        }

                        swipeRefreshLayout.setRefreshing(false);

                        if (responseBody != null) {
                            if (responseBody.getStatus().equalsIgnoreCase("200")) {

                                if (responseBody.getData() != null) {
                                    Data data = responseBody.getData();
                                    if (data != null) {

                                        // Only a non-empty card list re-registers the listener,
                                        // which removeAllChangeListeners() may have detached above, and passes the cards
                                        // to realm.copyToRealmOrUpdate. After a page with no cards isLoading stays
                                        // true, so scrolling requests nothing more until a refresh
                                        // resets it.
                                        if (data.getBusinessCardList() != null && data.getBusinessCardList().size() > 0) {

                                            if (requestType.equalsIgnoreCase("1")) {
                                                if (requestResults != null && requestResultsListener != null) {
                                                    requestResults.addChangeListener(requestResultsListener);
                                                }
                                            } else if (requestType.equalsIgnoreCase("2")) {
                                                if (receivedResults != null && receivedResultsListener != null)
                                                    receivedResults.addChangeListener(receivedResultsListener);
                                            }

                                            if (realm.isInTransaction()) {
                                                realm.cancelTransaction();
                                            }
                                            realm.beginTransaction();
                                            realm.copyToRealmOrUpdate(data.getBusinessCardList());
                                            realm.commitTransaction();

                                            isLoading = false;
                                        }

                                        // A first page starts from 0, so a reply without a total
                                        // page count marks the list as finished.
                                        if (page == 0) {
                                            totalPages = 0;
                                        }

                                        if (data.getTotalPages() != null) {
                                            totalPages = data.getTotalPages();
                                        }
                                        // For example, with totalPages 3 the replies for pages 0
                                        // and 1 move currentPage to 1 and then 2; the reply for
                                        // page 2 finds 3 - 1 == 2, sets isLastPage and stops
                                        // scroll loading. With totalPages 0 the list ends at once.
                                        if (totalPages == 0 || totalPages - 1 == currentPage) {
                                            isLastPage = true;
                                        } else {
                                            currentPage++;
                                            isLastPage = false;
                                        }
                                    }
                                }
                            } else {
                                // A non-200 status shows the server's status and message and
                                // leaves the paging state unchanged.
                                generalHelper.showErrorDialog(activity, context, "" + responseBody.getStatus(), "" + responseBody.getMessage());
                            }
                        }

                        // Decided from businessCards as it stands now; that list is filled by
                        // the listener, not by this callback.
                        if (businessCards == null || businessCards.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noSearchResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noSearchResultLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Marks the load finished so the listener stops requesting; isLoading
                        // keeps its value, so after a failed scroll load no further page is asked
                        // for until a refresh.
                        hasLoaded = true;
                        generalHelper.log("Error_note_list", "" + error);
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        if (adapter != null)
                            if (adapter.isLoadingAdded)
                            adapter.removeLoadingFooter();
                        if (businessCards == null || businessCards.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noSearchResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noSearchResultLayout.setVisibility(View.GONE);
                        }
                    }
                });


        } else {
            // Offline, the list is hidden only on page 0 when nothing is held, so rows already
            // shown stay visible.
            emptyImage.setImageResource(R.drawable.internet);
            if (page == 0) {
                if (businessCards == null || businessCards.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noSearchResultLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Answers true at once when WRITE_CONTACTS is already granted; otherwise asks the system with
     * request code 134, and the answer comes through onRequestPermissionsResult.
     */
    public void requestContactPermission(BusinessCardAdapter.PermissionResultListener callback) {
        permissionCallback = callback;
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_CONTACTS}, 134);
        } else {
            permissionCallback.onPermissionResult(true);
        }
    }

    /**
     * Must run before any other method here, since they all use apiClient and generalHelper.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the stored
     * theme colour must be a valid colour string.
     */
    public void initViews(View view) {
        apiClient = ApiService2.getInstance(context);
        generalHelper = new GeneralHelper(activity);
        appBarLayout = view.findViewById(R.id.appBar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        appBarLayout.setVisibility(View.GONE);
        noSearchResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        speakerLayout = view.findViewById(R.id.relSpeakerFragment);
        speakerLayout.setBackgroundColor(context.getResources().getColor(R.color.toastNotificationBkg));
        int color = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(color);

        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        recyclerView = view.findViewById(R.id.recycleSpeakers);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(16, 1));

        // Change animations are switched off and their duration set to zero so rows redraw in
        // place, without a cross-fade, on notifyDataSetChanged.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.getItemAnimator().setChangeDuration(0);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speakers, container, false);
        context = getContext();
        activity = getActivity();
        // getArguments() returns null if the fragment was created without newInstance, and this
        // line would then throw.
        requestType = getArguments().getString("request_type", "-1");
        initViews(view);
        generalHelper.loadFont(Utility.FONT_NAME);

        // The check runs only when the scroll state changes, not on every scrolled pixel.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = layoutManager.getItemCount();

                int lastVisiblePostion = layoutManager.findLastVisibleItemPosition();
                if (!isLastPage && NetworkUtil.isNetworkAvailable(context)) {
                    if (!isLoading && totalItemCount <= (lastVisiblePostion + visibleThreshold)) {
                        // Set before the request so further state changes cannot start a second
                        // load; the footer is added only if it is not already present.
                        isLoading = true;
                        if (adapter != null) {
                            if (!adapter.isLoadingAdded) adapter.addLoadingFooter();
                        }
                        loadPage(currentPage);
                    }
                }
            }
        });

        // Resets paging and sets refreshCache so the next first page runs the removal query first;
        // hasLoaded is reset by loadCardsFromRealm(true), which also rebuilds the query.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                isLoading = true;
                refreshCache = true;
                isLastPage = false;
                // With the adapter dropped, the next listener run creates a new one and sets it on
                // the RecyclerView.
                adapter = null;
                apiClient.cancelAll();
                // The snackbar is attached to the first child of the activity's content view.
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context))
                    generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));
                else
                    generalHelper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                loadCardsFromRealm(true);
            }
        });

        if (requestType.equalsIgnoreCase("1")) {
            adapterType = "request";
        } else if (requestType.equalsIgnoreCase("2")) {
            adapterType = "received";
        }

        // Opened here because loadCardsFromRealm, called at the end of this method, builds
        // its query on it.
        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }

       if (requestType.equalsIgnoreCase("2")) {
            // When receivedResults is loaded and valid, its items are copied into the shared
            // list; otherwise the spinner is shown. Before the first response it requests
            // currentPage; after that it settles the indicators and footer.
            receivedResultsListener = new RealmChangeListener<RealmResults<BusinessCardList>>() {
                @Override
                public void onChange(RealmResults<BusinessCardList> results) {

                    if (receivedResults != null && receivedResults.isLoaded() && receivedResults.isValid()) {
                        businessCards.clear();
                        businessCards.addAll(receivedResults);
                        if (adapter == null) {
                            adapter = new BusinessCardAdapter(BusinessCardListFragment.this, activity, businessCards, adapterType);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (!swipeRefreshLayout.isRefreshing())
                            progressBar.setVisibility(View.VISIBLE);
                    }
                    if (!hasLoaded && NetworkUtil.isNetworkAvailable(context)) {
                        loadPage(currentPage);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        if (adapter != null)
                            if (adapter.isLoadingAdded)
                            adapter.removeLoadingFooter();
                        // For example, opening offline with no stored cards leaves currentPage 0
                        // and adapter null, so the internet error message is shown in place of the
                        // list.
                        if (currentPage == 0 && (adapter == null || adapter.getItemCount() <= 0)) {
                            recyclerView.setVisibility(View.GONE);
                            emptyImage.setImageResource(R.drawable.internet);
                            emptyText.setText(activity.getResources().getString(R.string.internet_err));
                            noSearchResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setText("");
                        }
                    }
                }
            };
        } else if (requestType.equalsIgnoreCase("1")) {
            // Same steps as the type 2 listener, but reading requestResults.
            requestResultsListener = new RealmChangeListener<RealmResults<BusinessCardList>>() {
                @Override
                public void onChange(RealmResults<BusinessCardList> results) {

                if (requestResults != null && requestResults.isLoaded() && requestResults.isValid()) {
                    businessCards.clear();
                    businessCards.addAll(requestResults);
                    if (adapter == null) {
                        adapter = new BusinessCardAdapter(BusinessCardListFragment.this, activity, businessCards, adapterType);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (!swipeRefreshLayout.isRefreshing())
                        progressBar.setVisibility(View.VISIBLE);
                }
                if (!hasLoaded && NetworkUtil.isNetworkAvailable(context)) {
                    loadPage(currentPage);
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (adapter != null)
                        if (adapter.isLoadingAdded)
                        adapter.removeLoadingFooter();
                    if (currentPage == 0 && (adapter == null || adapter.getItemCount() <= 0)) {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setText(activity.getResources().getString(R.string.internet_err));
                        emptyImage.setImageResource(R.drawable.internet);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setText("");
                    }
                }

                }
            };
        }

        // Starts the first query; while hasLoaded is false, the listener registered here leads to
        // the first network request.
        loadCardsFromRealm(true);


        return view;
    }

    /**
     * Calls removeAllChangeListeners() on the active result set while the store is open and returns early when that set
     * is null. Nothing here registers it again on resume; that happens only through
     * loadCardsFromRealm or a successful non-empty page.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (realm != null && !realm.isClosed()) {
            if (requestType.equalsIgnoreCase("1")) {
                if (requestResults == null) {
                    return;
                }
                requestResults.removeAllChangeListeners();
            } else if (requestType.equalsIgnoreCase("2")) {
                if (receivedResults == null) {
                    return;
                }
                receivedResults.removeAllChangeListeners();
            }
        }
    }

    @Override
    public void onDestroyView() {
        apiClient.cancelAll();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 134, the one used by requestContactPermission, is handled.
        switch (requestCode) {
            case 134:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionResult(true);
                    }
                } else {
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionResult(false);
                    }

                    // The callback has already received false before this dialog appears; granting
                    // later in settings does not call it again.
                    generalHelper.showAlertDialog(
                            activity,
                            context,
                            getResources().getString(R.string.permission),
                            getResources().getString(R.string.contact_permission_for_businesscard),
                            getResources().getString(R.string.settings),
                            getResources().getString(R.string.cancel),
                            new DialogButtonListener() {
                                @Override
                                public void onNegativeClick() {
                                }

                                @Override
                                public void onPositiveClick() {

                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package: URI with this app's package name selects its own
                                    // details screen.
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);

                                }
                            });
                    // Permission denied, offer to open the app settings
                }
                return;
        }
    }
}
