/*
 * Shows one registration-status list of sessions (confirmed, pending or rejected), picked by the
 * request type given to newInstance, from agendas kept in a Realm database and refreshed from the
 * "my_session" API. onCreateView maps the request type to a status key and an API registration
 * status, builds a change listener for that status only, then calls loadAgendas. loadAgendas
 * queries stored agendas for the current event, organizer and status, and hands the listener to
 * the result set. Each onChange copies the results into agendaList, which backs the adapter, and
 * triggers at most one fetchSessions per load cycle, gated by hasLoaded. fetchSessions stores the
 * returned agendas and speaker links and advances the paging fields.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.adapter.AgendaAdapter2;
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
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.SpeakerAgendaModel;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment keeps one Realm instance in the realm field, opened in onCreateView and reused by
 * loadAgendas, fetchSessions and saveSpeakerAgendas. Of the three result sets and three listeners,
 * only the pair that matches requestType is ever assigned, so the other two stay null for the
 * fragment's whole life.
 */
public class SpeakersFragment extends Fragment {

    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * The adapter is built on this list and keeps drawing from it, so the code always clears and
     * refills it rather than replacing it. updateAgendaList is the one exception when it is passed
     * null.
     */
    private List<Agenda> agendaList = new ArrayList<>();
    private AgendaAdapter2 adapter;
    /**
     * Set when a load or refresh starts, or when the scroll listener finds the user near the end
     * of the list. It is cleared only after a successful response that carries agendas.
     */
    private boolean isLoading = false;
    /**
     * currentPage is the zero-based page sent as current_page and is advanced after each page that
     * is not the last. visibleThreshold is how many rows from the end count as "near the end".
     */
    private int currentPage = 0, visibleThreshold = 1, totalItemCount;
    private boolean isLastPage = false;
    private Context context;
    private Activity activity;
    private GeneralHelper generalHelper;
    private LinearLayout noResultLayout;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The default "-1" matches none of the three statuses, so with it statusKey stays empty,
     * registrationStatus stays null and no listener or result set is created.
     */
    private String requestType = "-1", statusKey = "";
    private int totalPages = 0;
    /**
     * Lets each load cycle make only one API call. loadAgendas(true) clears it, and onSuccess and
     * onError set it, so later onChange calls stop calling fetchSessions until the next reload.
     */
    private boolean hasLoaded = false;
    private ApiService2 apiService;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Static and public, so it is shared by every instance of this fragment and outlives any one
     * of them.
     */
    public static ScheduleInfoActivity.AgendaActionListener scheduleListener;
    private AppBarLayout appBar;
    private TextView toolbarTitle;
    private RelativeLayout speakerLayout;
    /**
     * Map from status key to agenda list, taken from the arguments. After a successful fetch, the
     * entry for this fragment's key, if present, is replaced with a reference to the live
     * agendaList.
     */
    private HashMap<String, List<Agenda>> statusMap;
    private Realm realm;
    private String registrationStatus;

    private RealmResults<Agenda> confirmedAgendas;
    private RealmResults<Agenda> pendingAgendas;
    private RealmResults<Agenda> rejectedAgendas;

    private RealmChangeListener confirmedListener;
    private RealmChangeListener pendingListener;
    private RealmChangeListener rejectedListener;
    /**
     * Cleared by the first successful page-0 response and set again by a swipe refresh, so the
     * isFirstLoad branch in onSuccess runs once per refresh.
     */
    private boolean isFirstLoad = true;

    /**
     * The request type is read back case-insensitively, so "confirmed" and "CONFIRMED" pick the
     * same tab. The map is stored as a Serializable under "mapStatusList".
     */
    public static SpeakersFragment newInstance(String requestType, HashMap<String, List<Agenda>> mapStatusList) {
        SpeakersFragment speakersFragment = new SpeakersFragment();
        Bundle args = new Bundle();
        args.putString("request_type", requestType);
        args.putSerializable("mapStatusList", mapStatusList);
        speakersFragment.setArguments(args);
        return speakersFragment;
    }

    // Stores a speaker-to-agenda link for every speaker of every agenda
    private void saveSpeakerAgendas(List<Agenda> data){
        // Opens the default Realm lazily, for the case where this runs before onCreateView has set
        // the field.
        if (realm == null)
            realm = Realm.getDefaultInstance();

        // Agendas that are null or have no speaker list are skipped, as are speakers with no
        // assign id. Each valid agenda/speaker pair gets its own step below.
        for (int i = 0; i < data.size(); i++) {
            if(data.get(i) != null && data.get(i).getSpeakers() != null){
                for (int j = 0; j < data.get(i).getSpeakers().size(); j++) {
                    if(data.get(i).getSpeakers().get(j) != null && data.get(i).get_id() != null
                            && data.get(i).getSpeakers().get(j).getAssign_id() != null){
                        // The key joins the agenda's _id and the speaker's assign id with no
                        // separator, so agenda "a1" with speaker "s2" gives "a1s2".
                        final String agendaSpeakerId = data.get(i).get_id()
                                + data.get(i).getSpeakers().get(j).getAssign_id();
                        if(realm.isInTransaction()){
                            realm.cancelTransaction();
                        }
                        realm.beginTransaction();
                        // Each n call pairs a field name with a value: first the joined key, then
                        // the event id and organizer id from preferences. The result from v is
                        // then checked for null and validity.
                        RealmQuery<SpeakerAgendaModel> realmQuerySpeaker = realm.where(SpeakerAgendaModel.class);
                        realmQuerySpeaker.equalTo("agenda_speaker_id", agendaSpeakerId);
                        realmQuerySpeaker.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
                        realmQuerySpeaker.equalTo("organizer_id", generalHelper.getPref(Utility.ORGANISER_ID));


                        SpeakerAgendaModel speakerAgendaModel = realmQuerySpeaker.findFirst();
                        System.out.println("Something with speakerIdCommaSeperated -- "+agendaSpeakerId);
                        // A new model is created with the joined key only when the lookup found
                        // nothing usable. Both paths then overwrite the same four fields, so
                        // running this twice on the same data gives the same row contents.
                        if (speakerAgendaModel == null || !speakerAgendaModel.isValid()) {
                            speakerAgendaModel = realm.createObject(SpeakerAgendaModel.class, agendaSpeakerId);
                        }
                        speakerAgendaModel.setEvent_id(generalHelper.getPref(Utility.EVENT_ID));
                        speakerAgendaModel.setOrganizer_id(generalHelper.getPref(Utility.ORGANISER_ID));
                        speakerAgendaModel.setAgenda_id(data.get(i).getId());
                        speakerAgendaModel.setSpeaker_assign_id(data.get(i).getSpeakers().get(j).getAssign_id());
                        realm.copyToRealmOrUpdate(speakerAgendaModel);
                        realm.commitTransaction();
                    }
                }
            }
        }
    }

    /**
     * Must run after context and activity are set, because it builds ApiService2 and GeneralHelper
     * from them. It also runs before anything uses generalHelper or apiService.
     */
    public void initViews(View view) {
        apiService = ApiService2.getInstance(context);
        generalHelper = new GeneralHelper(activity);
        appBar = view.findViewById(R.id.appBar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        // The app bar is hidden, so the toolbar title found here is never visible from this
        // fragment.
        appBar.setVisibility(View.GONE);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        speakerLayout = view.findViewById(R.id.relSpeakerFragment);
        speakerLayout.setBackgroundColor(context.getResources().getColor(R.color.toastNotificationBkg));
        // Color.parseColor throws IllegalArgumentException if the stored theme color is not a
        // parseable color string, which would fail view creation.
        int color = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        swipeRefresh.setColorSchemeColors(color);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        recyclerView = view.findViewById(R.id.recycleSpeakers);
        layoutManager = new WrapContentLinearLayoutManager(context);
        // A null adapter tells the first onChange to create the adapter and attach it, instead of
        // only notifying it.
        adapter = null;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(16, 1));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters. Context and activity come before initViews, initViews comes
        // before generalHelper is used, and the status fields, realm and listener are all set
        // before loadAgendas runs and uses them.
        View view = inflater.inflate(R.layout.fragment_speakers, container, false);
        context = getContext();
        activity = getActivity();
        requestType = getArguments().getString("request_type", "-1");
        // Unchecked cast. Null if the fragment was not created through newInstance with a map.
        statusMap = (HashMap<String, List<Agenda>>) getArguments().getSerializable("mapStatusList");
        initViews(view);
        generalHelper.getPref(Utility.KEY_PREFERENCE);
        // Marks isLoading and fetches the next page only when the last visible row is within visibleThreshold of the end.
        // With 10 items, the last visible at position 9 and a threshold of 1, 10 <= 10 holds. The
        // check is skipped while already loading or on the last page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!isLastPage && !isLoading) {
                    if (totalItemCount <= lastVisibleItem + visibleThreshold) {
                        isLoading = true;
                        fetchSessions(currentPage, registrationStatus);
                    }
                }
            }
        });


        // Resets paging, marks a fresh first load and drops the adapter so the next onChange
        // rebuilds it. loadAgendas(true) then repeats most of these resets and queries again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                isLoading = true;
                isLastPage = false;
                isFirstLoad = true;
                adapter = null;
                apiService.cancelAll();
                // The snackbar-style message is anchored to the first child of the activity's
                // content view. It says "syncing" when online and shows the internet error
                // otherwise, but the reload runs either way.
                ViewGroup vg = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context)) {
                    generalHelper.showToast(vg, context.getResources().getString(R.string.syncing) + "");
                } else {
                    generalHelper.showToast(vg, context.getResources().getString(R.string.internet_err));
                }
                loadAgendas(true);
            }
        });

        // Maps the tab to the value the API expects. CONFIRMED is sent as "ACCEPTED", while
        // PENDING and REJECTED are sent unchanged.
        if (requestType.equalsIgnoreCase("CONFIRMED")) {
            statusKey = "CONFIRMED";
            registrationStatus = "ACCEPTED";
        } else if (requestType.equalsIgnoreCase("PENDING")) {
            statusKey = "PENDING";
            registrationStatus = "PENDING";
        } else if (requestType.equalsIgnoreCase("REJECTED")) {
            statusKey = "REJECTED";
            registrationStatus = "REJECTED";
        }


        // Opens the instance used for all later queries and writes in this fragment.
        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }

        // The three listener branches differ only in which result set they read. Each fills
        // agendaList from its results, builds the adapter on first use, and then either fetches
        // from the API or settles the empty/offline state.
        if (requestType.equalsIgnoreCase("CONFIRMED")) {
            confirmedListener = new RealmChangeListener() {
                @Override
                public void onChange(Object o) {
                    // Data is copied only when the result set exists and both checks pass.
                    // Otherwise the spinner is shown, unless the swipe-refresh spinner is already
                    // running.
                    if (confirmedAgendas != null && confirmedAgendas.isLoaded() && confirmedAgendas.isValid()) {
                        agendaList.clear();
                        agendaList.addAll(confirmedAgendas);
                        // The adapter gets all three result sets, but for this tab two of them are
                        // null.
                        if (adapter == null) {
                            adapter = new AgendaAdapter2(activity, context, "agenda", agendaList, adapterItemRemovedListener, statusKey, confirmedAgendas, pendingAgendas, rejectedAgendas);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (!swipeRefresh.isRefreshing())
                            progressBar.setVisibility(View.VISIBLE);
                    }

                    // Fetches the current page only once per load cycle and only when online.
                    // Otherwise every spinner and loading row is stopped, and the offline message
                    // is shown only on page 0 when the adapter is missing or empty.
                    if (!hasLoaded && NetworkUtil.isNetworkAvailable(context)) {
                        fetchSessions(currentPage, registrationStatus);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (adapter != null && adapter.isLoadingVisible) {
                            adapter.hideLoading();
                        }
                        if (currentPage == 0 && (adapter == null || adapter.getItemCount() <= 0) && !NetworkUtil.isNetworkAvailable(context)) {
                            recyclerView.setVisibility(View.GONE);
                            emptyImage.setImageResource(R.drawable.internet);
                            emptyText.setText(activity.getResources().getString(R.string.internet_err));
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setText("");
                        }
                    }
                }
            };
        } else if (requestType.equalsIgnoreCase("PENDING")) {
            // Same flow as the confirmed listener, driven by pendingAgendas. Its result is also
            // mapped to "PENDING" on the API side.
            pendingListener = new RealmChangeListener() {
                @Override
                public void onChange(Object o) {
                    if (pendingAgendas != null && pendingAgendas.isLoaded() && pendingAgendas.isValid()) {
                        agendaList.clear();
                        agendaList.addAll(pendingAgendas);
                        if (adapter == null) {
                            adapter = new AgendaAdapter2(activity, context, "agenda", agendaList, adapterItemRemovedListener, statusKey, confirmedAgendas, pendingAgendas, rejectedAgendas);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (!swipeRefresh.isRefreshing())
                            progressBar.setVisibility(View.VISIBLE);
                    }

                    if (!hasLoaded && NetworkUtil.isNetworkAvailable(context)) {
                        fetchSessions(currentPage, registrationStatus);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (adapter != null && adapter.isLoadingVisible) {
                            adapter.hideLoading();
                        }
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
        } else if (requestType.equalsIgnoreCase("REJECTED")) {
            // Same flow as the confirmed listener, driven by rejectedAgendas.
            rejectedListener = new RealmChangeListener() {
                @Override
                public void onChange(Object o) {
                    if (rejectedAgendas != null && rejectedAgendas.isLoaded() && rejectedAgendas.isValid()) {
                        agendaList.clear();
                        agendaList.addAll(rejectedAgendas);
                        if (adapter == null) {
                            adapter = new AgendaAdapter2(activity, context, "agenda", agendaList, adapterItemRemovedListener, statusKey, confirmedAgendas, pendingAgendas, rejectedAgendas);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (!swipeRefresh.isRefreshing())
                            progressBar.setVisibility(View.VISIBLE);
                    }

                    if (!hasLoaded && NetworkUtil.isNetworkAvailable(context)) {
                        fetchSessions(currentPage, registrationStatus);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (adapter != null && adapter.isLoadingVisible) {
                            adapter.hideLoading();
                        }
                        if (currentPage == 0 && (adapter == null || adapter.getItemCount() <= 0) && !NetworkUtil.isNetworkAvailable(context)) {
                            recyclerView.setVisibility(View.GONE);
                            emptyImage.setImageResource(R.drawable.internet);
                            emptyText.setText(activity.getResources().getString(R.string.internet_err));
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setText("");
                        }
                    }
                }
            };
        }

        // The initial load with full reset. From here the listener drives the first API call.
        loadAgendas(true);

        return view;
    }

    /**
     * True means a full reset of paging and hasLoaded, which lets the next onChange call the API
     * again. False only re-queries.
     */
    public void loadAgendas(boolean reset) {
        if (reset) {
            hasLoaded = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            this.isLoading = true;
            apiService.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }

        // The query matches the event and organizer ids from preferences, "0" for isDeactive and,
        // in the branch below, the status stored as registration_status.
        RealmQuery<Agenda> realmQuery = realm.where(Agenda.class);
        realmQuery.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
        realmQuery.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
        realmQuery.equalTo("isDeactive", "0");

        // A new result set replaces the old one each call, and the tab's listener is handed to it.
        // With an unmatched request type, the query is built but never run.
        if (requestType.equalsIgnoreCase("CONFIRMED")) {
            realmQuery.equalTo("registration_status", "ACCEPTED");
            confirmedAgendas = realmQuery.findAllAsync();
            confirmedAgendas.addChangeListener(confirmedListener);
        } else if (requestType.equalsIgnoreCase("PENDING")) {
            realmQuery.equalTo("registration_status", "PENDING");
            pendingAgendas = realmQuery.findAllAsync();
            pendingAgendas.addChangeListener(pendingListener);
        } else if (requestType.equalsIgnoreCase("REJECTED")) {
            realmQuery.equalTo("registration_status", "REJECTED");
            rejectedAgendas = realmQuery.findAllAsync();
            rejectedAgendas.addChangeListener(rejectedListener);
        }
    }

    /**
     * The page is sent as a string, so page 0 becomes "0". The spinner appears only for the first
     * page when no pull-to-refresh spinner is showing.
     */
    public void fetchSessions(final int page, final String registrationStatus) {
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");
        // The empty-state image switches to the session icon when online and to the internet icon
        // when offline.
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            emptyImage.setImageResource(R.drawable.session_empty_icon);
            if (page == 0 && !swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            final BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.status = registrationStatus;
            bodyParameterClass.current_page = page + "";

            apiService.callApi("my_session", bodyParameterClass, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    // Set first, so even an error status or empty data stops the listeners from
                    // calling the API again in this cycle.
                    hasLoaded = true;
                    if (realm == null || realm.isClosed()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    // A first page replaces the list contents. On the first successful first page
                    // after a load or refresh, each existing result set also gets a q call while
                    // the realm is open.
                    if (page == 0 && agendaList != null && response != null && "200".equalsIgnoreCase(response.getStatus()) && response.getData() != null) {
                        agendaList.clear();
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            if (realm != null && !realm.isClosed() && confirmedAgendas != null) {
                                confirmedAgendas.removeAllChangeListeners();
                            }
                            if (realm != null && !realm.isClosed() && pendingAgendas != null) {
                                pendingAgendas.removeAllChangeListeners();
                            }
                            if (realm != null && !realm.isClosed() && rejectedAgendas != null) {
                                rejectedAgendas.removeAllChangeListeners();
                            }
                        }
                    }

                    // The footer loading row and the pull spinner are cleared before the response
                    // is checked, so a bad status still stops them.
                    if (adapter != null && adapter.isLoadingVisible) {
                        adapter.hideLoading();
                    }
                    swipeRefresh.setRefreshing(false);

                    if (response != null) {
                        // The status is compared as a string, ignoring case. A non-"200" status
                        // shows the server status and message in a dialog and skips the paging
                        // update.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                Data data = response.getData();
                                if (data != null) {
                                    // The tab's listener is handed to its result set again.
                                    // Writes happen only when the page has agendas: the agendas
                                    // and their speaker links are written through the same realm,
                                    // and isLoading is cleared.
                                    if (requestType.equalsIgnoreCase("CONFIRMED")) {
                                        if (confirmedAgendas != null && confirmedListener != null) {
                                            confirmedAgendas.addChangeListener(confirmedListener);
                                        }
                                    } else if (requestType.equalsIgnoreCase("PENDING")) {
                                        if (pendingAgendas != null && pendingListener != null) {
                                            pendingAgendas.addChangeListener(pendingListener);
                                        }
                                    } else if (requestType.equalsIgnoreCase("REJECTED")) {
                                        if (rejectedAgendas != null && rejectedListener != null) {
                                            rejectedAgendas.addChangeListener(rejectedListener);
                                        }
                                    }

                                    if (data.getAgenda() != null && data.getAgenda().size() > 0) {

                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }
                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(data.getAgenda());
                                        realm.commitTransaction();
                                        saveSpeakerAgendas(data.getAgenda());
                                        isLoading = false;
                                    }

                                    // Stores a reference to agendaList, not a copy, so any later
                                    // clear or refill of agendaList also shows through this map
                                    // entry.
                                    if (statusMap != null) {
                                        if (statusKey.equalsIgnoreCase("CONFIRMED") && statusMap.containsKey("CONFIRMED")) {
                                            statusMap.remove("CONFIRMED");
                                            statusMap.put("CONFIRMED", agendaList);
                                        }
                                        if (statusKey.equalsIgnoreCase("PENDING") && statusMap.containsKey("PENDING")) {
                                            statusMap.remove("PENDING");
                                            statusMap.put("PENDING", agendaList);
                                        }
                                        if (statusKey.equalsIgnoreCase("REJECTED") && statusMap.containsKey("REJECTED")) {
                                            statusMap.remove("REJECTED");
                                            statusMap.put("REJECTED", agendaList);
                                        }
                                    }
                                    System.out.println("Something with the value of hashmap list - "+statusMap);
                                    // totalPages comes from the response when present. If it is
                                    // absent on a later page, the previous value is kept. With
                                    // totalPages 3 the pages run 0, 1, 2, and a response at
                                    // currentPage 2 sets isLastPage. A total of 0 also ends
                                    // paging.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    if (totalPages == 0 || (totalPages - 1) == currentPage) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            isLoading = false;
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                    // Runs for every response, including null or error ones, and picks list versus
                    // empty view from the current agendaList size.
                    if (agendaList == null || agendaList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }

                // Only the message is logged. Paging fields are left as they were and isLoading is
                // cleared, but hasLoaded stops the listener from retrying in this cycle.
                @Override
                public void onError(String message) {
                    hasLoaded = true;
                    isLoading = false;
                    generalHelper.log("Error_note_list", "" + message);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (adapter != null && adapter.isLoadingVisible) {
                        adapter.hideLoading();
                    }
                    if (agendaList == null || agendaList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // Offline. Nothing is requested, and the list is hidden only for a first page with
            // nothing already shown.
            emptyText.setText(activity.getResources().getString(R.string.internet_err));
            emptyImage.setImageResource(R.drawable.internet);
            if (page == 0) {
                if (agendaList == null || agendaList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Copies the input before clearing, because clearing agendaList first would empty the input
     * when the caller passes agendaList itself. A null input leaves agendaList as a new empty
     * list.
     */
    public void updateAgendaList(List<Agenda> modelList) {
        List<Agenda> tempAgendaList = new ArrayList<>();
        if (modelList != null) {
            tempAgendaList.addAll(modelList);
        }
        if (modelList != null) {
            agendaList.clear();
        } else {
            agendaList = new ArrayList<>();
        }
        agendaList.addAll(tempAgendaList);

        // Only notifies an adapter that already exists. If none exists yet, the next onChange
        // builds it from agendaList.
        if (adapter != null)
            adapter.notifyDataSetChanged();

        if (agendaList == null || agendaList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Acts only on the result set for this tab, and only while the realm is open. It returns early
     * when the realm or that result set has not been created yet.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (realm == null) {
            return;
        } else {
            if (!realm.isClosed()) {
                if (requestType.equalsIgnoreCase("CONFIRMED")) {
                    if (confirmedAgendas == null)
                        return;
                    confirmedAgendas.removeAllChangeListeners();
                } else if (requestType.equalsIgnoreCase("PENDING")) {
                    if (pendingAgendas == null)
                        return;
                    pendingAgendas.removeAllChangeListeners();
                } else if (requestType.equalsIgnoreCase("REJECTED")) {
                    if (rejectedAgendas == null)
                        return;
                    rejectedAgendas.removeAllChangeListeners();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (realm == null || realm.isClosed()) {
            return;
        }
        if (confirmedAgendas != null && confirmedListener != null) {
            confirmedAgendas.addChangeListener(confirmedListener);
        }
        if (pendingAgendas != null && pendingListener != null) {
            pendingAgendas.addChangeListener(pendingListener);
        }
        if (rejectedAgendas != null && rejectedListener != null) {
            rejectedAgendas.addChangeListener(rejectedListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Called with an adapter position. The same index is removed from agendaList so the list and
     * the adapter stay aligned, and the empty view shows once the last row is gone.
     */
    private AgendaAdapter2.ItemRemovedListener adapterItemRemovedListener = new AgendaAdapter2.ItemRemovedListener() {
        @Override
        public void onItemRemoved(int position) {
            if (agendaList != null && agendaList.get(position) != null) {
                agendaList.remove(position);
                adapter.notifyItemRemoved(position);
            }
            if (agendaList != null && agendaList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }
    };
}
