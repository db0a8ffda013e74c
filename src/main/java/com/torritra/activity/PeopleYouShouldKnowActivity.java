/*
 * Shows a list of people in one of three modes, chosen from the launching intent. For exhibitor or
 * sponsor it lists stored person records for an assign id, and for rooms it lists a stored room's
 * moderators. In every other case it loads recommended people from the server page by page.
 * onCreate reads the extras and picks the title, then setupViews builds the toolbar and the
 * adapter for the mode. In people mode loadPeople is called again by scrolling, search text
 * changes and swipe refresh, and its callbacks share personList, currentPage, totalPages,
 * lastPageReached and loadingMore.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.api.ApiClient2;
import com.torritra.api.ApiCallback;
import com.torritra.adapter.AttendeeAdapter2;
import com.torritra.adapter.PeopleAdapter;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.GetpersonInfo;
import com.torritra.models.statecall.offline.ModeratorDatum;
import com.torritra.models.statecall.offline.RoomList;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * The mode comes from cameFrom. "exhibitor" and "sponsor" use AttendeeAdapter2 over stored person
 * data, "RoomAdapter" uses AttendeeAdapter2 over room moderators, and any other value uses
 * PeopleAdapter over personList with paging from the server.
 */
public class PeopleYouShouldKnowActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, AttendeeChangeListener {

    private Activity activity;
    /**
     * These fields default to empty strings, so the equalsIgnoreCase checks in this class never
     * meet null when the intent lacks an extra. pageLimit is sent as the page size of every
     * request, and searchQuery is resent on each load-more so later pages match the current
     * search.
     */
    private String targetId = "", cameFrom = "", assignId = "", listFor = "", roomId = "", pageLimit="10", searchQuery="";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private TextView toolbarTitle, emptyText;
    private LinearLayout clearFilterLayout, noAttendeeLayout;
    private Button clearFilterButton;
    private ImageView sideBarIcon;
    private WrapContentLinearLayoutManager layoutManager;
    private int totalItemCount;
    private Realm realm;
    private GeneralHelper helper;
    private Toolbar toolbar;
    private String themeColor;
    private AttendeeAdapter2 attendeeAdapter;
    private PeopleAdapter peopleAdapter;
    private ApiClient2 requestHelper;
    /**
     * Set to this activity in setupViews, so the running screen can be reached as an
     * AttendeeChangeListener without holding the activity itself.
     */
    public static AttendeeChangeListener currentInstance;
    private LinearLayout noSearchResultLayout;
    private boolean filterActive = false;
    /**
     * When true, the next onQueryTextChange does no search and only resets this flag back to
     * false.
     */
    private boolean skipQueryChange=false;
    /**
     * A load-more starts once the last visible row is within this many rows of the end of the
     * list.
     */
    private int loadMoreThreshold = 5;
    /**
     * lastPageReached stops further page requests after the final page arrives. loadingMore stops
     * a second request while one is in flight.
     */
    private boolean lastPageReached=false, loadingMore = false;
    /**
     * The same list object is handed to PeopleAdapter. Pages are added to it and it is cleared in
     * place, so the adapter only needs notifyDataSetChanged.
     */
    private List<com.torritra.reponsemodels.List> personList;
    /**
     * currentPage is the zero-based page the next request asks for. It only moves forward when a
     * response shows that more pages remain.
     */
    private int totalPages = 0;
    private  int currentPage=0;
    /**
     * When left empty, setupViews falls back to the "people you may know" string.
     */
    private String title = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources resolved by this activity use the locale chosen
        // by LocaleHelper.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setupViews because the people adapter built there receives this exact
        // list.
        personList = new ArrayList<>();
        activity = this;
        helper= new GeneralHelper(activity);
        helper.applyLanguage(this, this);
        setContentView(R.layout.fragment_attendee);

        // The stored preference is parsed with Color.parseColor here and in setupViews, which
        // throws IllegalArgumentException if the value is not a parsable color string.
        themeColor = helper.getPref(Utility.THEME_COLOR);
        // Lays the window out full screen behind the system bars. From Lollipop on, it also drops
        // the translucent status bar and paints the status bar in the theme color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(themeColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        // Each extra is read only if present, so a missing key keeps the empty-string default set
        // in the field declaration.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("targetId")) {
                targetId = getIntent().getExtras().getString("targetId");
            }
            if (getIntent().getExtras().containsKey("assign_id")) {
                assignId = getIntent().getExtras().getString("assign_id");
            }
            if (getIntent().getExtras().containsKey("camefrom")) {
                cameFrom = getIntent().getExtras().getString("camefrom");
            }
            if (getIntent().getExtras().containsKey("roomId")) {
                roomId = getIntent().getExtras().getString("roomId");
            }
            if (getIntent().getExtras().containsKey("listFor")) {
                listFor = getIntent().getExtras().getString("listFor");
                // The title depends on both extras. For exhibitor or sponsor, listFor "meet" or
                // "chat" is put into the choose-a-person string, and for RoomAdapter the room
                // moderators string is used. Any other combination leaves title empty.
                if (cameFrom.equalsIgnoreCase("exhibitor") ||
                        cameFrom.equalsIgnoreCase("sponsor")) {

                    if (listFor.equalsIgnoreCase("meet")) {
                        String action = getResources().getString(R.string.meet_);
                        title = getResources().getString(R.string.choose_a_person_to, action);
                    } else if (listFor.equalsIgnoreCase("chat")) {
                        String action = getResources().getString(R.string.chat_);
                        title = getResources().getString(R.string.choose_a_person_to, action);
                    }
                } else if (cameFrom.equalsIgnoreCase("RoomAdapter")) {
                    title = getResources().getString(R.string.room_moderators);
                }
            }
        }
        // Runs last because adapter choice and the first load depend on cameFrom, listFor,
        // assignId, roomId and targetId read above.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes every item from the menu, so this screen shows no options menu entries.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }


    private void setupViews() {
        // Everything here needs setContentView to have run already, since every view is found by
        // id from that layout.
        currentInstance = this;
        requestHelper = ApiClient2.getInstance(this);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // A null or empty title falls back to the default string, which covers an intent with no
        // listFor extra.
        if (title != null && !title.isEmpty()) {
            toolbarTitle.setText(title);
        } else {
            toolbarTitle.setText(getResources()
                    .getString(R.string.people_you_may_know));
        }
        sideBarIcon = findViewById(R.id.ivSideBar);
        sideBarIcon.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        // The back arrow is tinted white with SRC_IN so it stays visible on the themed toolbar.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation closes the screen and replaces the default exit animation with a
                // slide-close.
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_close);
            }
        });

        recyclerView = findViewById(R.id.rvAttendeeList);
        clearFilterButton = findViewById(R.id.btnClearFilter);
        clearFilterLayout = findViewById(R.id.linearClearFilter);
        clearFilterLayout.setVisibility(View.GONE);
        noAttendeeLayout = findViewById(R.id.linearNoAttendee);
        noSearchResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyText = findViewById(R.id.txtEmpty);
        swipeRefresh = findViewById(R.id.swipeAttendeeList);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), android.graphics.PorterDuff.Mode.SRC_IN);
        layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.findFirstVisibleItemPosition();

        // Both local modes read their data straight from Realm, so no network call is made here.
        // Only the people mode triggers the first server page.
        if (cameFrom.equalsIgnoreCase("exhibitor") ||
                cameFrom.equalsIgnoreCase("sponsor")) {
            attendeeAdapter = new AttendeeAdapter2(this, this, getPersonInfoList(assignId));
            attendeeAdapter.setFilter(listFor, true);
            attendeeAdapter.setSource(cameFrom, assignId);
            recyclerView.setAdapter(attendeeAdapter);
        } else if (cameFrom.equalsIgnoreCase("RoomAdapter")) {
            // If no matching room record exists, getRoomModerators returns null and no adapter is
            // attached, so the list stays empty.
            if (getRoomModerators(roomId) != null) {
                attendeeAdapter = new AttendeeAdapter2(this, this, getRoomModerators(roomId), cameFrom);
                recyclerView.setAdapter(attendeeAdapter);
            }
        } else {
            peopleAdapter = new PeopleAdapter(activity, personList);
            recyclerView.setAdapter(peopleAdapter);
            // Starts with page 0, an empty query and an empty source, so an empty result shows the
            // no-attendee layout rather than the no-search-result layout.
            loadPeople(currentPage, searchQuery, "");
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging applies only to people mode; the local modes load their whole list at
                // once.
                if ((!cameFrom.equalsIgnoreCase("exhibitor") &&
                        !cameFrom.equalsIgnoreCase("sponsor") && !cameFrom.equalsIgnoreCase("RoomAdapter"))) {
                    totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Example: with 20 rows and row 15 as the last visible one, 20 <= 15 + 5
                    // holds, so the next page is requested. The request is skipped while another
                    // is loading or after the last page.
                    if (!lastPageReached && !loadingMore && totalItemCount <= (lastVisibleItem + loadMoreThreshold)) {
                        //End of list
                        loadingMore = true;
                        helper.log("loadmore_cat", currentPage +"");
                        // The footer spinner is shown only when rows already exist, so an empty
                        // list never gets a lone loading row.
                        if(peopleAdapter!=null && peopleAdapter.getItemCount()>0){
                            peopleAdapter.showLoading();
                        }
                        // currentPage was already advanced by the previous successful response, so
                        // this asks for the next unseen page.
                        loadPeople(currentPage, searchQuery, "");
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * for loading people data
     *
     * @param page pageNo
     * @param input text to search
     * @param source from where call is made
     */
    private void loadPeople(final int page, String input, String source) {
        // source only changes which empty layout is shown: "search_query" shows the
        // no-search-result view and anything else shows the no-attendee view.
        helper.log("call_from", source + " Page = " + page);
        // Both empty layouts are hidden before each load, and the callbacks decide which one to
        // show again.
        noAttendeeLayout.setVisibility(View.GONE);
        noSearchResultLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The centre progress bar is for the first page only. Later pages use the adapter
            // footer, and a swipe refresh already shows its own spinner.
            if (page == 0 && !swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Paging is always turned on, with the page number, page size, search input and
            // targetId from the intent sent as the request body.
            BodyParameterClass body = new BodyParameterClass(helper);
            body.current_page = page+"";
            body.isPaginate = "1";
            body.limit = pageLimit;
            body.input = input;
            body.target = targetId;
            requestHelper.refreshEvent(activity, "user_recomendation", body, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A page-0 response replaces the old results. This is how a new search or a
                    // refresh drops earlier rows.
                    if(page==0 && personList!=null){
                        personList.clear();
                    }
                    if(peopleAdapter!=null && peopleAdapter.isLoadingVisible){
                        peopleAdapter.hideLoading();
                    }

                    swipeRefresh.setRefreshing(false);
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if(response.getData()!=null){
                                Data data = response.getData();
                                if(data!=null){
                                    if(data.getList()!=null && data.getList().size()>0){
                                        personList.addAll(data.getList());
                                        // peopleAdapter is set to null by search and refresh, so a
                                        // fresh adapter is attached over the same personList when
                                        // the first new rows arrive.
                                        if(peopleAdapter==null){
                                            peopleAdapter = new PeopleAdapter(activity, personList);
                                            recyclerView.setAdapter(peopleAdapter);
                                        }else{
                                            peopleAdapter.notifyDataSetChanged();
                                        }
                                        loadingMore = false;
                                    }
                                    // totalPages is reset for page 0 so a missing total in the
                                    // response cannot reuse the count from an earlier query.
                                    if(page==0){
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages()!=null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    // Example: with totalPages 3, responses at currentPage 0 and 1
                                    // advance it to 1 and 2, and at currentPage 2 (3 - 1 == 2) the
                                    // last page is marked. A total of 0 marks the last page at
                                    // once.
                                    if(totalPages==0 || (totalPages-1)==currentPage){
                                        lastPageReached = true;
                                    }else{
                                        lastPageReached = false;
                                        currentPage++;
                                    }
                                }

                            }

                        } else {
                            // Any non-200 status shows an error dialog with the status and
                            // message. The list then keeps whatever rows it already had.
                            helper.showErrorDialog(activity, PeopleYouShouldKnowActivity.this, response.getStatus() + "", response.getMessage() + "");
                        }
                        // The list is shown if it has any rows, whatever the status was; otherwise
                        // the empty layout that matches source is shown.
                        if (personList != null && personList.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noAttendeeLayout.setVisibility(View.GONE);
                            noSearchResultLayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            if (source.equalsIgnoreCase("search_query")) {
                                noSearchResultLayout.setVisibility(View.VISIBLE);
                            } else {
                                noAttendeeLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // This runs even when the response is null, so the clear-filter bar always
                    // follows filterActive after a successful call.
                    if (filterActive) {
                        clearFilterLayout.setVisibility(View.VISIBLE);
                    } else {
                        clearFilterLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(final String errorMessage) {
                    // On failure the page number does not change, so a later scroll or refresh
                    // asks for the same currentPage again.
                    loadingMore = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if(peopleAdapter!=null && peopleAdapter.isLoadingVisible){
                        peopleAdapter.hideLoading();
                    }

                    if (personList != null && personList.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noAttendeeLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        if (source.equalsIgnoreCase("search_query")) {
                            noSearchResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            noAttendeeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            // With no connection no request is made. The spinners are cleared and the current
            // rows, or the matching empty layout, stay on screen.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            if(peopleAdapter!=null && peopleAdapter.isLoadingVisible){
                peopleAdapter.hideLoading();
            }
            if (personList != null && personList.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noAttendeeLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                if (source.equalsIgnoreCase("search_query")) {
                    noSearchResultLayout.setVisibility(View.VISIBLE);
                } else {
                    noAttendeeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fetches the stored people for the given assign id of the current event and organiser, sorted by position.
     */

    public RealmList<GetpersonInfo> getPersonInfoList(String assignID) {
        // The Realm instance is opened on first use and reused by later queries in this activity.
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        // Field names and values are passed as strings. The event and organiser values come from
        // stored preferences, not from the intent.
        RealmQuery<GetpersonInfo> realmQuery = realm.where(GetpersonInfo.class);
        realmQuery.equalTo("assign_id", assignID);
        realmQuery.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        realmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        realmQuery.sort("position", Sort.ASCENDING);
        RealmResults<GetpersonInfo> attendeeList = realmQuery.findAll();
        // The result is never null; it is empty when nothing matched, so AttendeeAdapter2 always
        // gets a list.
        RealmList<GetpersonInfo> list = new RealmList<>();
        if (attendeeList != null && attendeeList.size() > 0) {
            list = new RealmList<>();
            list.addAll(attendeeList);
        }

        return list;
    }

    /**
     * Returns the moderator data of the room record matching roomid, event and organiser, or null
     * when no such record exists.
     */
    public RealmList<ModeratorDatum> getRoomModerators(String roomid) {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        RealmQuery<RoomList> realmQuery = realm.where(RoomList.class);
        realmQuery.equalTo("id", roomid);
        realmQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
        realmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        // Only one RoomList record is taken from the query, so a room's moderators come from a
        // single stored record.
        RoomList room = realmQuery.findFirst();
        if (room != null) {
            return room.getModeratorData();
        } else {
            return null;
        }

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Pending requests are cancelled on every keystroke before a new query starts, so the
        // pagination callbacks mostly see the latest search only.
        requestHelper.cancelAll();
        helper.log("search_char", s.trim());
        if(!skipQueryChange) {
            currentPage = 0;
            // Dropping the adapter and resetting the page makes the next response rebuild the list
            // from page 0 for the new query text.
            peopleAdapter = null;
            searchQuery = s.trim();
            // Exhibitor and sponsor lists are not searched through the server. Every other mode,
            // RoomAdapter included, sends the query.
            if ((!cameFrom.equalsIgnoreCase("exhibitor") && !(cameFrom.equalsIgnoreCase("sponsor")))) {
                loadPeople(currentPage, s.trim(), "search_query");
            }
        }else{
            skipQueryChange = false;
        }

        return false;
    }

    @Override
    public void onFavouriteChanged(String id, String assignID, int position, String action, String fromTab) {

    }

    @Override
    public void onRefresh() {
        // Runs only while the refresh spinner is active. Paging and search state are reset so the
        // list starts again from page 0 with no query.
        if (swipeRefresh.isRefreshing()) {

            currentPage=0;
            lastPageReached=false;
            // Set before the reload so scroll events cannot start a second request for the same
            // page during the refresh.
            loadingMore = true;
            requestHelper.cancelAll();
            peopleAdapter = null;
            searchQuery = "";
            // The syncing toast is attached to the first child of the content view.
            ViewGroup decor = (ViewGroup) findViewById(android.R.id.content);
            ViewGroup view = (ViewGroup) decor.getChildAt(0);
            helper.showToast(view, getResources().getString(R.string.syncing) + "");
            // The local modes rebuild their adapter from Realm at once, which picks up any stored
            // changes.
            if (cameFrom.equalsIgnoreCase("exhibitor") ||
                    cameFrom.equalsIgnoreCase("sponsor")) {
                attendeeAdapter = new AttendeeAdapter2(this, this, getPersonInfoList(assignId));
                attendeeAdapter.setFilter(listFor, true);
                attendeeAdapter.setSource(cameFrom, assignId);
                recyclerView.setAdapter(attendeeAdapter);
            } else if (cameFrom.equalsIgnoreCase("RoomAdapter")) {
                if (getRoomModerators(roomId) != null) {
                    attendeeAdapter = new AttendeeAdapter2(this, this, getRoomModerators(roomId), cameFrom);
                    recyclerView.setAdapter(attendeeAdapter);
                }
            } else{
                loadPeople(currentPage, searchQuery, "");
                // Returning here leaves the refresh spinner running; the loadPeople callbacks stop
                // it when the request finishes or fails.
                return;
            }

            // Local data is already rebound, so the spinner can stop at once.
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the chosen locale again each time the screen returns to the foreground.
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        if (currentInstance == this) {
            currentInstance = null;
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
            realm = null;
        }
        super.onDestroy();
    }

}
