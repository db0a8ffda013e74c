/*
 * Shows a paged list of attendees for the current event and keeps it in step with the server and
 * the local Realm store. Each page is requested through ApiService2 and upserted into Realm; an
 * async Realm query then copies the stored rows into the list the adapter shows. Search, filter,
 * sort, swipe refresh and the online-only switch all reset the paging fields and rerun
 * queryAttendees, whose change listener issues the first server request while hasLoaded is false.
 * In online mode, attendee keys are read 20 at a time from a Firebase database, and the online ids
 * of each batch go to the server. Static fields hand the live instance to other screens as their
 * listener.
 */
package com.torritra.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.activity.AttendeeFilterActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.AttendeeAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiService2;
import com.torritra.helper.FilterHelper;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.interfaces.FilterListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Attendee;
import com.torritra.models.statecall.offline.FilterField;
import com.torritra.reponsemodels.FilterData;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the click, refresh, search-text, filter-result and attendee-change listener all at once,
 * so every entry point ends up changing the same paging fields (currentPage, totalPages,
 * reachedLastPage, loadingMore, hasLoaded, needsRefresh). Any new entry point that restarts the
 * list has to reset those fields the same way.
 */
public class AttendeeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, AttendeeFilterActivity.AttendeeFilterCallback, AttendeeChangeListener, FilterListener {

    /**
     * Set to this in onCreateView, as is attendeeFilterCallback below, and attendeeChangeListener
     * is set in initViews. So the most recently created view is the one other classes reach. Only
     * attendeeFilterCallback is set back to null, in onDestroy.
     */
    public static FilterListener filterListener;
    public static AttendeeFilterActivity.AttendeeFilterCallback attendeeFilterCallback;
    public static AttendeeChangeListener attendeeChangeListener;
    private ApiService2 apiService;
    private View rootView;
    private String title = "";
    private SearchView searchView;
    /**
     * Sent as the limit of each paged request, so one request asks for at most 10 attendees.
     */
    private String pageLimit = "10";
    private SwipeRefreshLayout list_swipe_org;
    private ImageView ivSideBar, imgEmpty;
    private TextView txtEmpty;
    private WrapContentLinearLayoutManager mLayoutManager;
    /**
     * The adapter's item count, read again on each scroll-state change and compared with the last
     * visible position.
     */
    private int lastItemCount;
    /**
     * Blocks the scroll listener from starting another page while true. Every reset sets it to
     * true, and onSuccess sets it back to false only when the page held at least one attendee.
     */
    private boolean loadingMore;
    /**
     * True only after setFilterApplied("YES"). It selects the filtered request body, the filtered
     * sort branch in queryAttendees and whether the clear-filter bar is shown.
     */
    private boolean isFiltered = false;
    private Toolbar toolbar;
    private GeneralHelper generalHelper;
    private RecyclerView attendeeList;
    private FilterHelper filterHelper;
    private LinearLayout clearFilterLayout, noAttendeeLayout;
    private String searchQuery = "";
    private boolean searchActive = false;
    /**
     * The list bound to the adapter. It is a standalone RealmList that the Realm change listener
     * empties and refills from realmResults, so its elements are the managed rows of the current
     * query.
     */
    private RealmList<Attendee> attendees = new RealmList<>();
    /**
     * currentPage is the zero-based page to request next. showLoggedInOnly equal to 1 sends
     * isShowLoggedinUser "YES". loadMoreThreshold is how many rows from the end a scroll may get
     * before the next page is requested.
     */
    private int currentPage = 0, showLoggedInOnly = 0, loadMoreThreshold = 5;
    private boolean reachedLastPage = false;
    /**
     * While false, the next Realm change notification calls fetchAttendees. Both fetch callbacks
     * set it to true, so later store changes only refresh the list.
     */
    private boolean hasLoaded = false;
    /**
     * The four id strings are copied from preferences in setFilterApplied and passed into every
     * fetchAttendees call. They reach the request body only when isFiltered is true.
     */
    private String industryIds = "";
    private String attendeeIndustryIds = "";
    private String designationIds = "";
    private String organisationIds = "";
    private ApiClient2 apiClient;
    private Context context;
    private Activity activity;
    private AttendeeAdapter adapter;
    /**
     * sortKey holds the "selected_sort" preference and filterKey the four flag preferences joined
     * by commas. Both are cleared whenever the filter is dropped.
     */
    private String sortKey = "";
    private String filterKey = "";
    private ProgressBar progressBar;
    /**
     * The page count from the last response. Zero means no count is known, and a page is then
     * treated as the last one.
     */
    private int totalPages = 0;
    /**
     * accentColor is the theme colour string given to Color.parseColor for the toolbar and switch.
     * A sourceScreen of "PEOPLE_WIDGET" picks the group endpoint and narrows which stored rows are
     * deleted on refresh.
     */
    private String accentColor, sourceScreen = "";
    private Button clearFilterButton;
    private LinearLayout noSearchResultLayout;
    /**
     * When true, the first successful page-0 response deletes this event's stored attendees before
     * saving the new ones. Every success sets it to false, so later pages append.
     */
    private boolean needsRefresh = true;
    private Realm realm;
    private TextView toolbar_title;
    private RealmChangeListener realmChangeListener;

    /**
     * Set to "MainActivityWithSlidePannel" when the host has the side drawer. That value switches
     * the navigation icon to the hamburger and makes navigation clicks toggle the drawer instead
     * of going back.
     */
    private String cameFromScreen = "";
    /**
     * The group id from newInstanceWithGroup. It is sent as sidebar_id on the group endpoint and
     * passed to the filter screen.
     */
    private String memberGroupId_ = "";
    /**
     * Taken from the latest response that carried filter fields, and handed to the filter screen
     * as its starting list.
     */
    private List<FilterField> filterFields = new ArrayList<>();

    private Animation slideUpAnimation, slideDownAnimation;
    private TextView onlineAttendeeLabel;
    private LinearLayout onlineAttendeeLayout;
    private Switch onlineAttendeeSwitch;
    /**
     * True while the online-only switch is on. In this mode paging is driven by the Firebase key
     * batches rather than the server's page count.
     */
    private boolean onlineMode = false;
    private DatabaseReference onlineUsersRef;
    private Query onlineQuery;
    /**
     * Requests one page and writes it into Realm. The screen list is not touched directly but
     * refreshes through realmChangeListener once the rows are stored. A non-null onlineChunk marks
     * an online-mode request and restricts the server to those ids. On success, the page fields
     * move forward. On error or with no network, only the indicators and the empty views change.
     */
    private void fetchAttendees(int page, String input, String call_from, String sort, String filter, String industryIds, String intrestIds, String designationIds, String organisationIds, List<String> onlineChunk, List<String> onlineResult) {
        generalHelper.log("call_from", call_from + " Page = " + page);
        noAttendeeLayout.setVisibility(View.GONE);
        noSearchResultLayout.setVisibility(View.GONE);
        txtEmpty.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Only the first page shows the centre spinner, and not during a swipe refresh, which
            // already shows its own indicator. Later pages rely on the adapter's loading footer.
            if (page == 0 && !list_swipe_org.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            if (showLoggedInOnly == 1) {
                bodyParameterClass.isShowLoggedinUser = "YES";
            } else {
                bodyParameterClass.isShowLoggedinUser = "NO";
            }
            // In online mode the server receives this batch of online ids and the flag asking for
            // online attendees only.
            if (onlineChunk != null) {
                bodyParameterClass.attendeeIds = onlineChunk;
                bodyParameterClass.wantOnlineAttendee = "YES";
            }
            // The "AZ" default sort sends sort "2". In the filtered branch the sort argument
            // replaces this, so there the value comes from sortKey.
            if ((generalHelper.getPref(Utility.ATTENDEE_SORT_TYPE).equalsIgnoreCase("AZ"))){
                bodyParameterClass.sort = "2";
            }
            // The filtered request carries paging and search plus sort, the flag string and every
            // stored attendee filter. The unfiltered request below carries paging and search only.
            if (isFiltered) {
                bodyParameterClass.current_page = "" + page;
                bodyParameterClass.isPaginate = "1";
                bodyParameterClass.limit = pageLimit;
                bodyParameterClass.input = input;
                bodyParameterClass.sort = sort;
                bodyParameterClass.filter = filter;
                // Each stored filter with a name fills one fixed field of the request. Each entry
                // without a name is a custom profile field whose value is a JSON array text stored
                // under its filter id.
                List<FilterData> filterData = filterHelper.getFilters("ATTENDEE");
                if ((filterData != null) && (filterData.size() > 0)) {
                    bodyParameterClass.userProfileFields = new JsonObject();
                    for (int i = 0; i < filterData.size(); i++) {
                        ArrayList<String> customCat = new ArrayList<>();
                        // A null or empty filter name marks a custom profile field.
                        boolean simpleCategory = (filterData.get(i).getFilterName() != null) && (!filterData.get(i).getFilterName().isEmpty());
                        if (simpleCategory) {
                            String filterCategoryKey = filterData.get(i).getFilterName();
                            // Names are compared ignoring case. Names other than the five listed
                            // here are skipped.
                            if (filterCategoryKey.equalsIgnoreCase("designation")) {
                                bodyParameterClass.designation = filterData.get(i).getFilterValue();
                            } else if (filterCategoryKey.equalsIgnoreCase("organisation_name")) {
                                bodyParameterClass.organisation_name = filterData.get(i).getFilterValue();
                            } else if (filterCategoryKey.equalsIgnoreCase("country")) {
                                bodyParameterClass.country = filterData.get(i).getFilterValue();
                            } else if (filterCategoryKey.equalsIgnoreCase("state")) {
                                bodyParameterClass.state = filterData.get(i).getFilterValue();
                            } else if (filterCategoryKey.equalsIgnoreCase("city")) {
                                bodyParameterClass.city = filterData.get(i).getFilterValue();
                            }
                        } else {
                            if (customCat.size() > 0) {
                                System.out.println("Customdata to send = " + TextUtils.join(",", customCat));
                            }
                            // Text that org.json rejects throws JSONException before the Gson
                            // parse runs. That one custom field is left out and the loop goes on
                            // with the next filter.
                            try {
                                String fieldId = filterData.get(i).getFilterId();
                                // validates the value as a JSON array before it is sent
                                JSONArray jsonArray = new JSONArray(filterData.get(i).getFilterValue());
                                String filterValue = filterData.get(i).getFilterValue();
                                // The Gson array is what goes into userProfileFields, keyed by the
                                // filter id, for example a value of ["a","b"] under its field id.
                                JsonArray myCustomArray = new JsonParser().parse(filterData.get(i).getFilterValue()).getAsJsonArray();
                                bodyParameterClass.userProfileFields.add(fieldId, myCustomArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }
                // These are assigned after the loop, so a non-empty designationIds or
                // organisationIds replaces the designation or organisation_name taken from a named
                // filter above.
                if (industryIds != null && !industryIds.equals("")) {
                    bodyParameterClass.industryIds = industryIds;
                }
                if (intrestIds != null && !intrestIds.equals("")) {
                    bodyParameterClass.intrestIds = intrestIds;
                }
                if (designationIds != null && !designationIds.equals("")) {
                    bodyParameterClass.designation = designationIds;
                }
                if (organisationIds != null && !organisationIds.equals("")) {
                    bodyParameterClass.organisation_name = organisationIds;
                }
            } else {
                bodyParameterClass.current_page = "" + page;
                bodyParameterClass.isPaginate = "1";
                bodyParameterClass.limit = pageLimit;
                bodyParameterClass.input = input;
            }
            String endpoint;
            // Group lists from the people widget use a separate endpoint and send the group id as
            // sidebar_id. Every other source uses the general attendee list.
            if (sourceScreen.equals("PEOPLE_WIDGET")) {
                bodyParameterClass.sidebar_id = memberGroupId_;
                endpoint = "paginate_attendee_group_list_v2";
            } else {
                endpoint = "paginate_attendee_list_v2";
            }
            apiService.callApi(endpoint, bodyParameterClass, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    hasLoaded = true;
                    progressBar.setVisibility(View.GONE);
                    attendeeList.setVisibility(View.VISIBLE);
                    // A page 0 after a reset starts over. It empties the shown list and detaches
                    // the Realm listeners so the delete does not repaint half-empty results. It
                    // then deletes the stored rows in the same scope the screen queries.
                    if (page == 0 && attendees != null) {
                        if (needsRefresh) {
                            attendees.clear();
                            if (realmResults != null) realmResults.removeAllChangeListeners();
                            // Realm does not allow a second beginTransaction while one is open, so
                            // any open transaction is cancelled first. The same guard comes before
                            // every write in this file.
                            if (realm.isInTransaction()) realm.cancelTransaction();
                            realm.beginTransaction();
                            RealmQuery<Attendee> rm = null;
                            if (sourceScreen.equals("PEOPLE_WIDGET")) {
                                rm = realm.where(Attendee.class);
                                rm.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
                                rm.equalTo("organiser_id", generalHelper.getPref(Utility.ORGANISER_ID));
                                // For the people widget, only rows in one of the member groups are
                                // deleted, so rows of other groups of the same event stay stored.
                                if (memberGroupIds != null) {
                                    rm.beginGroup();
                                    for (int i = 0; i < memberGroupIds.size(); i++) {
                                        addGroupCondition(rm, memberGroupIds.get(i));
                                        // The groups are joined with OR. For ids ["4","9"] the
                                        // condition becomes (group 4) OR (group 9).
                                        if (i != memberGroupIds.size() - 1) rm.or();
                                    }
                                    rm.endGroup();
                                }
                            } else {
                                rm = realm.where(Attendee.class);
                                rm.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
                                rm.equalTo("organiser_id", generalHelper.getPref(Utility.ORGANISER_ID));
                            }
                            rm.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                        }
                    }
                    // After the first response, later pages of the same run must append rather
                    // than wipe the store.
                    needsRefresh = false;
                    if (adapter != null && adapter.isLoadingAdded) {
                        adapter.removeLoadingFooter();
                    }
                    list_swipe_org.setRefreshing(false);
                    if (response != null) {
                        // The status is compared as the text "200". Any other status shows an
                        // error dialog, and nothing is stored.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                // A response without filter fields keeps the previous list for the
                                // filter screen.
                                if (response.getData() != null && response.getData().getFilterFields() != null) {
                                    filterFields = response.getData().getFilterFields();
                                }
                                Data attendeeData = response.getData();
                                if (attendeeData != null) {
                                    if ((attendeeData.getAttendees() != null) && (attendeeData.getAttendees().size() > 0)) {
                                        // This reattaches the listener that was removed before the
                                        // delete, so the rows saved below reach the shown list.
                                        if (realmResults != null && realmChangeListener != null) {
                                            realmResults.addChangeListener(realmChangeListener);
                                        }
                                        // Each attendee with groups gets them joined by commas,
                                        // for example groups ["3","12"] become "3,12". That is the
                                        // form addGroupCondition matches. Each attendee is written
                                        // in its own transaction.
                                        for (int i = 0; i < attendeeData.getAttendees().size(); i++) {
                                            if (attendeeData.getAttendees().get(i) != null) {
                                                if (attendeeData.getAttendees().get(i).getGroups() != null && !attendeeData.getAttendees().get(i).getGroups().isEmpty()) {
                                                    if (realm.isInTransaction())
                                                        realm.cancelTransaction();
                                                    realm.beginTransaction();
                                                    attendeeData.getAttendees().get(i).setGroupIdCommaSeperated(TextUtils.join(",", attendeeData.getAttendees().get(i).getGroups()));
                                                    realm.commitTransaction();
                                                }
                                            }
                                        }
                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();
                                        realm.beginTransaction();
                                        // Rows whose primary key is already stored are replaced,
                                        // not duplicated, so a page fetched twice leaves one copy
                                        // of each attendee.
                                        realm.copyToRealmOrUpdate(attendeeData.getAttendees());
                                        realm.commitTransaction();
                                        if (adapter != null) adapter.notifyDataSetChanged();
                                        loadingMore = false;
                                    }
                                    // A new run first forgets the old count. A response without
                                    // totalPages then leaves it at 0, which ends paging after this
                                    // page.
                                    if (page == 0) totalPages = 0;
                                    if (attendeeData.getTotalPages() != null) {
                                        totalPages = attendeeData.getTotalPages();
                                    }
                                    // The last page is detected by comparing currentPage, not the
                                    // page argument, with totalPages - 1. For totalPages 3, pages
                                    // 0 and 1 each advance currentPage, and page 2 sets
                                    // reachedLastPage.
                                    if (!onlineMode) {
                                        if (totalPages == 0 || ((totalPages - 1) == currentPage)) {
                                            reachedLastPage = true;
                                        } else {
                                            currentPage++;
                                            reachedLastPage = false;
                                        }
                                    } else {
                                        currentPage++;
                                    }
                                    if (onlineMode) {
                                        if (!reachedLastPage) {
                                            // While more keys remain, onlineOffset moves forward
                                            // by the Firebase batch size of 20.
                                            onlineOffset = onlineOffset + 20;
                                            reachedLastPage = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                        // The empty check reads attendees as it stands now. Rows saved above
                        // arrive later through the Realm change listener, so a cleared list shows
                        // the empty view until then.
                        if (attendees == null || attendees.size() == 0) {
                            attendeeList.setVisibility(View.GONE);
                            // The no-search-result view is used when the call came from a search,
                            // before the menu exists, or while the search field is expanded.
                            // Otherwise the plain no-attendee view is shown.
                            if (call_from.equalsIgnoreCase("search_query") || searchMenuItem == null || searchMenuItem.isActionViewExpanded()) {
                                noSearchResultLayout.setVisibility(View.VISIBLE);
                            } else {
                                noAttendeeLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            attendeeList.setVisibility(View.VISIBLE);
                            noAttendeeLayout.setVisibility(View.GONE);
                            noSearchResultLayout.setVisibility(View.GONE);
                        }
                    }
                    // The clear-filter bar follows isFiltered after every successful response,
                    // even a failed status.
                    if (isFiltered) {
                        clearFilterLayout.setVisibility(View.VISIBLE);
                    } else {
                        clearFilterLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String error) {
                    progressBar.setVisibility(View.GONE);
                    hasLoaded = true;
                    list_swipe_org.setRefreshing(false);
                    if (adapter != null && adapter.isLoadingAdded) {
                        adapter.removeLoadingFooter();
                    }
                    if (attendees == null || attendees.size() == 0) {
                        attendeeList.setVisibility(View.GONE);

                        if (call_from.equalsIgnoreCase("search_query") || searchMenuItem == null || searchMenuItem.isActionViewExpanded()) {
                            noSearchResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            noAttendeeLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        attendeeList.setVisibility(View.VISIBLE);
                        noAttendeeLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            list_swipe_org.setRefreshing(false);
            if (adapter != null && adapter.isLoadingAdded) {
                adapter.removeLoadingFooter();
            }
            if (page == 0) {
                txtEmpty.setText(activity.getResources().getString(R.string.internet_err));
                imgEmpty.setImageResource(R.drawable.internet);
                attendeeList.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noAttendeeLayout.setVisibility(View.GONE);
            } else {
                txtEmpty.setText("");
                attendeeList.setVisibility(View.VISIBLE);
                noAttendeeLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Set to 19 when the first Firebase batch is read, capped to the number of keys read, and
     * raised by 20 after each online page.
     */
    private int onlineOffset = 0;
    /**
     * The online ids of the latest Firebase batch only. It is replaced on every Firebase callback
     * and sent as onlineChunk.
     */
    private RealmList<String> onlineUserIds = new RealmList<>();
    /**
     * The last key read so far, used as the start key of the next batch. Empty after the switch is
     * toggled.
     */
    private String lastOnlineKey = "";
    /**
     * Every key read since the last switch toggle or refresh, whether online or not. Its last
     * element shows whether a batch brought anything new.
     */
    private List<String> onlineAllIds = new RealmList<>();
    /**
     * Created once and moved from query to query, so at most one Firebase query holds it at a
     * time.
     */
    private ValueEventListener onlineListener;

    /**
     * Reads one batch of 20 keys, in key order, under USER_ONLINE_STATUS/<event id> in the
     * Firebase app named "secondary". On page 0 it starts at the first key; on later pages it
     * starts at lastOnlineKey. The listener stays attached, so any change to those keys fires
     * onDataChange again and sends another fetchAttendees for the current page.
     */
    private void subscribeOnlineAttendees() {
        onlineUsersRef = FirebaseDatabase.getInstance(FirebaseApp.getInstance("secondary")).getReference().child("USER_ONLINE_STATUS").child(generalHelper.getPref(Utility.EVENT_ID));
        Query usersQuery = null;
        // The first page reads from the first key and primes onlineOffset with 19.
        if (currentPage == 0) {
            usersQuery = onlineUsersRef.orderByKey();
            onlineOffset = 19;
        } else {
            // startAt includes its own key, so each later batch repeats the last key of the
            // previous batch.
            usersQuery = onlineUsersRef.orderByKey().startAt(lastOnlineKey);
        }
        // The listener is taken off the old query before the new query is attached, so only one
        // batch triggers requests.
        if (onlineQuery != null && onlineListener != null) {
            onlineQuery.removeEventListener(onlineListener);
        }
        onlineQuery = usersQuery.limitToFirst(20);
        if (onlineListener == null) {
            onlineListener = new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Each child is read as an attendee id mapped to a status text.
                    Map<String, String> data = (Map<String, String>) dataSnapshot.getValue();
                    System.out.println("Something with firebase online attendee - " + data);
                    List<String> onlineUsers = new RealmList<>();
                    if (data != null) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            Map<String, String> onlineStatusMap = data.entrySet().stream()
                                    .filter(map -> map.getValue().equals("online"))
                                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
                        }
                        // Only ids whose status is exactly "online" are sent to the server. Every
                        // id read, whatever its status, is added to onlineAllIds.
                        for (Map.Entry<String, String> entry : data.entrySet()) {
                            if (entry.getValue().equals("online")) {
                                onlineUsers.add(entry.getKey());
                            }
                            onlineAllIds.add(entry.getKey());
                        }
                        // If the newest key equals the previous lastOnlineKey, the batch held
                        // nothing new and paging ends. For example, after keys a to t, the next
                        // batch starts at "t"; if only "t" remains, reachedLastPage becomes true.
                        if (onlineAllIds.size() > 0) {
                            if (lastOnlineKey.equalsIgnoreCase(onlineAllIds.get(onlineAllIds.size() - 1))) {
                                reachedLastPage = true;
                            } else {
                                lastOnlineKey = onlineAllIds.get(onlineAllIds.size() - 1);
                            }
                        }
                        generalHelper.saveEncryptedString(Utility.ONLINE_ATTENDEE_IDS, "");
                        // The online ids are stored as the list's text form, for example "[u1,
                        // u2]".
                        generalHelper.saveEncryptedString(Utility.ONLINE_ATTENDEE_IDS, "" + onlineUsers);
                    } else {
                        // No data under the event node means there is nothing more to page
                        // through.
                        reachedLastPage = true;
                    }
                    if (onlineAllIds != null) {
                        // On the first page, a node with fewer keys than onlineOffset lowers it to
                        // the key count. For example, 7 keys set onlineOffset to 7.
                        if ((onlineAllIds.size() < onlineOffset) && (currentPage == 0)) {
                            onlineOffset = onlineAllIds.size();
                        }
                        onlineUserIds.clear();
                        onlineUserIds.addAll(onlineUsers);
                        System.out.println("Something with online realm = " + onlineUserIds);

                        if (onlineUserIds != null) {
                            // The server is asked for the current page restricted to this batch's
                            // online ids. The results are stored and shown the same way as in
                            // normal mode.
                            fetchAttendees(currentPage, searchQuery, "", sortKey, filterKey, industryIds, attendeeIndustryIds, designationIds, organisationIds, onlineUserIds, onlineAllIds);
                        }
                    }
                }
            };
        }
        onlineQuery.addValueEventListener(onlineListener);
    }

    /**
     * Resets the persisted sort and filter preferences to their defaults each time the view is
     * created, so a new screen starts unfiltered. The clear-filter click and setFilterApplied("NO")
     * reset the same keys, so keep all three lists matching.
     */
    private void initViews(View rootView) {
        // Registered on every view creation, so the attendee-change callbacks reach this view.
        attendeeChangeListener = this;
        // The "AZ" default sort is written back as "2", the same code the filtered sort uses for
        // first name ascending.
        if ((generalHelper.getPref(Utility.ATTENDEE_SORT_TYPE).equalsIgnoreCase("AZ"))){
            generalHelper.saveEncryptedString("selected_sort", "2");
        }else{
            generalHelper.saveEncryptedString("selected_sort", "");
        }
        generalHelper.saveEncryptedString("filter_people_viewed", "0");
        generalHelper.saveEncryptedString("filter_my_connection", "0");
        generalHelper.saveEncryptedString("filter_my_favourites", "0");
        generalHelper.saveEncryptedString("filter_active_users", "0");
        generalHelper.saveEncryptedString("industry_ids", "");
        generalHelper.saveEncryptedString("attendee_industry_ids", "");
        generalHelper.saveEncryptedString("designation_ids", "");
        generalHelper.saveEncryptedString("organisation_ids", "");
        generalHelper.saveEncryptedString("industry_ids_tmp", "");
        generalHelper.saveEncryptedString("attendee_industry_ids_tmp", "");
        generalHelper.saveEncryptedString("designation_ids_tmp", "");
        generalHelper.saveEncryptedString("organisation_ids_tmp", "");
        generalHelper.saveEncryptedString("selected_sponsors_custom_tag", "");
        generalHelper.saveEncryptedString("selected_custom_logo_custom_tag", "");
        generalHelper.saveEncryptedString("selected_speaker_custom_tag", "");
        generalHelper.saveEncryptedString("selected_exhibitor_custom_tag", "");
        generalHelper.saveEncryptedString("selected_custom_people_custom_tag", "");
        generalHelper.saveEncryptedString("selected_sponsors_custom_tag", "");
        generalHelper.saveEncryptedString("selected_custom_logo_custom_tag", "");
        generalHelper.saveEncryptedString("selected_schedule_custom_tag", "");
        generalHelper.saveEncryptedString("selected_feed_custom_tag", "");
        generalHelper.saveEncryptedString("selected_sponsors_custom_tag_tmp", "");
        generalHelper.saveEncryptedString("selected_custom_logo_custom_tag_tmp", "");
        generalHelper.saveEncryptedString("selected_speaker_custom_tag_tmp", "");
        generalHelper.saveEncryptedString("selected_exhibitor_custom_tag_tmp", "");
        generalHelper.saveEncryptedString("selected_custom_people_custom_tag_tmp", "");
        generalHelper.saveEncryptedString("selected_sponsors_custom_tag_tmp", "");
        generalHelper.saveEncryptedString("selected_custom_logo_custom_tag_tmp", "");
        generalHelper.saveEncryptedString("selected_schedule_custom_tag_tmp", "");
        generalHelper.saveEncryptedString("selected_feed_custom_tag_tmp", "");

        // These singletons are used to cancel in-flight calls on every reset.
        apiClient = ApiClient2.getInstance(context);
        apiService = ApiService2.getInstance(context);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar_title = (TextView) rootView.findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        toolbar_title.setTypeface(typeface);
        ivSideBar = (ImageView) rootView.findViewById(R.id.ivSideBar);
        imgEmpty = (ImageView) rootView.findViewById(R.id.imgEmpty);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtEmpty);
        // The toolbar takes the theme colour. The search animation later paints it white and
        // restores this colour when it closes.
        toolbar.setBackgroundColor(Color.parseColor(accentColor));
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The hamburger icon is used only inside the side-drawer host. Any other host gets a back
        // arrow.
        if (cameFromScreen.equalsIgnoreCase("MainActivityWithSlidePannel")) {
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameFromScreen.equalsIgnoreCase("MainActivityWithSlidePannel")) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        // With a right-to-left locale the drawer opens from the right, otherwise
                        // from the left. Below API 17 the click does nothing in the drawer host.
                        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL){
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        } else{
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                            }
                        }
                    }
                } else {
                    activity.onBackPressed();
                }
            }
        });

        ivSideBar.setOnClickListener(this);
        attendeeList = (RecyclerView) rootView.findViewById(R.id.rvAttendeeList);
        clearFilterButton = (Button) rootView.findViewById(R.id.btnClearFilter);
        clearFilterLayout = (LinearLayout) rootView.findViewById(R.id.linearClearFilter);
        clearFilterLayout.setVisibility(View.GONE);
        noAttendeeLayout = (LinearLayout) rootView.findViewById(R.id.linearNoAttendee);
        noSearchResultLayout = (LinearLayout) rootView.findViewById(R.id.lin_no_search_result_found);
        onlineAttendeeLayout = (LinearLayout) rootView.findViewById(R.id.linearOnlineAttendee);
        onlineAttendeeLabel = (TextView) rootView.findViewById(R.id.tvShowOnlineAttendee);
        // The label reads as the "show online" text followed by the screen title.
        onlineAttendeeLabel.setText(context.getResources().getString(R.string.show_online) + " " + title);
        onlineAttendeeSwitch = (Switch) rootView.findViewById(R.id.switchOnlineAttendee);
        // The online switch is offered only when the ONLINE_STATUS_PREF preference is "YES".
        if (generalHelper.getPref(Utility.ONLINE_STATUS_PREF).equalsIgnoreCase("YES")) {
            onlineAttendeeLayout.setVisibility(View.VISIBLE);
        } else {
            onlineAttendeeLayout.setVisibility(View.GONE);
        }
        onlineAttendeeSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.textLight1), PorterDuff.Mode.SRC_IN);
        onlineAttendeeSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.textPrimaryDark1), PorterDuff.Mode.SRC_IN);
        // Each toggle restarts the list. It resets paging, cancels pending calls, forgets the
        // Firebase keys and drops the adapter; the Realm change listener builds a new adapter on
        // its next run. Turning the switch on enters online mode and reads the first Firebase
        // batch. Turning it off detaches Firebase and reruns the Realm query, which fetches page
        // 0.
        onlineAttendeeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            currentPage = 0;
            needsRefresh = true;
            totalPages = 0;
            reachedLastPage = false;
            loadingMore = true;
            lastOnlineKey = "";
            apiClient.cancelAll();
            apiService.cancelAll();
            onlineAllIds = new ArrayList<>();
            if (adapter != null && adapter.isLoadingAdded) {
                adapter.removeLoadingFooter();
            }
            adapter = null;
            if (isChecked) {
                onlineMode = true;
                // This makes onCreateOptionsMenu run again, and it clears the whole menu while
                // onlineMode is true, so search and filter are hidden in online mode.
                activity.invalidateOptionsMenu();
                onlineAttendeeSwitch.getTrackDrawable().setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
                onlineAttendeeSwitch.getThumbDrawable().setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
                subscribeOnlineAttendees();
            } else {
                onlineMode = false;
                if (onlineQuery != null && onlineListener != null) {
                    onlineQuery.removeEventListener(onlineListener);
                }
                activity.invalidateOptionsMenu();
                onlineAttendeeSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.textLight1), PorterDuff.Mode.SRC_IN);
                onlineAttendeeSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.textPrimaryDark1), PorterDuff.Mode.SRC_IN);
                queryAttendees(true);
            }
        });
        onlineAttendeeLabel.setTypeface(typeface);
        list_swipe_org = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeAttendeeList);
        list_swipe_org.setOnRefreshListener(this);
        // The theme colour preference must be a colour text that Color.parseColor accepts. The
        // same is true for the progress bar below.
        int color = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        list_swipe_org.setColorSchemeColors(color);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        mLayoutManager = new WrapContentLinearLayoutManager(context);
        attendeeList.setLayoutManager(mLayoutManager);
        mLayoutManager.findFirstVisibleItemPosition();

        // Used in onScrolled to slide the clear-filter bar out and back in.
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fast);
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down_fast);

        // The adapter reads the attendees list itself, so refilling that list and calling
        // notifyDataSetChanged updates the rows.
        adapter = new AttendeeAdapter(activity, context, "AttendeeFragment", attendees);
        this.attendeeList.setAdapter(adapter);

        // One Realm instance serves the fragment for queries, deletes and upserts. Any leftover
        // open transaction on this thread is cancelled first.
        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) realm.cancelTransaction();
        needsRefresh = true;
        // Runs when the async query first loads and after every change to the queried rows. A
        // loaded result replaces the shown list, creating an adapter if a reset dropped it. While
        // hasLoaded is false and the network is up, the listener also requests currentPage from
        // the server. Otherwise it clears the indicators and, on page 0 with no rows, shows an
        // empty view that tells no results apart from no connection.
        realmChangeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                // isLoaded is false until the async query finishes. Meanwhile the spinner shows
                // unless a swipe refresh is already showing its indicator.
                if (realmResults != null && realmResults.isValid() && realmResults.isLoaded()) {
                    attendees.clear();
                    attendees.addAll(realmResults);
                    if (adapter == null) {
                        adapter = new AttendeeAdapter(activity, context, "AttendeeFragment", attendees);
                        attendeeList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    progressBar.setVisibility(View.GONE);
                } else if (!list_swipe_org.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Because queryAttendees(true) clears hasLoaded and the fetch callbacks set it,
                // each reset sends one server request for page 0.
                if (!hasLoaded && NetworkUtil.isNetworkAvailable(context)) {
                    fetchAttendees(currentPage, searchQuery, "", sortKey, filterKey, industryIds, attendeeIndustryIds, designationIds, organisationIds, null, null);
                } else {
                    progressBar.setVisibility(View.GONE);
                    list_swipe_org.setRefreshing(false);
                    if (adapter != null && adapter.isLoadingAdded) {
                        adapter.removeLoadingFooter();
                    }
                    if (currentPage == 0 && (adapter == null || adapter.getItemCount() <= 0)) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            txtEmpty.setText("");
                            imgEmpty.setImageResource(R.drawable.no_search_result);
                        } else {
                            txtEmpty.setText(activity.getResources().getString(R.string.internet_err));
                            imgEmpty.setImageResource(R.drawable.internet);
                        }
                        attendeeList.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                        noAttendeeLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The first query shows stored rows at once. Its first notification starts the network
        // load.
        queryAttendees(true);
        attendeeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastItemCount = mLayoutManager.getItemCount();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                if (!reachedLastPage) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The next page loads when the last visible row is within
                        // loadMoreThreshold rows of the end. For example, with 10 items and the
                        // last visible position 5, 10 <= 5 + 5, so loading starts.
                        if (!loadingMore && lastItemCount <= lastVisibleItem + loadMoreThreshold) {
                            loadingMore = true;
                            generalHelper.log("loadmore_cat", currentPage + "");
                            if (adapter != null && !adapter.isLoadingAdded) {
                                adapter.addLoadingFooter();
                            }
                            // Online mode pages through Firebase batches, and each batch then
                            // triggers its own server request.
                            if (onlineMode) {
                                subscribeOnlineAttendees();
                            } else {
                                fetchAttendees(currentPage, searchQuery, "", sortKey, filterKey, industryIds, attendeeIndustryIds, designationIds, organisationIds, null, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While a filter is active, the clear-filter bar hides when scrolling down (dy >
                // 0) and slides back when scrolling up. Without a filter it stays hidden.
                if (isFiltered) {
                    int isClearLayoutVisible = clearFilterLayout.getVisibility();
                    if (dy > 0) {  //for scroll-down
                        if (isClearLayoutVisible == View.VISIBLE) {
                            clearFilterLayout.setVisibility(View.GONE);
                            clearFilterLayout.startAnimation(slideDownAnimation);
                        }
                    } else { //for scroll-up
                        if (isClearLayoutVisible == View.GONE) {
                            clearFilterLayout.startAnimation(slideUpAnimation);
                            clearFilterLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    clearFilterLayout.setVisibility(View.GONE);
                }
            }
        });
        clearFilterLayout.setOnClickListener(this);
        clearFilterButton.setOnClickListener(this);
    }

    /**
     * Used to mirror the centre of the circular reveal for right-to-left layouts.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= 17 && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The argument keys set here are read back in onCreateView. isShowOnlyLoggedInUsers is unboxed
     * for putInt, so it must not be null.
     */
    public static AttendeeFragment newInstance(String title, String cameFromScreen, Integer isShowOnlyLoggedInUsers) {
        AttendeeFragment fragment = new AttendeeFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFromScreen", cameFromScreen);
        args.putInt("isShowOnlyLoggedInUsers", isShowOnlyLoggedInUsers);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * camefrom becomes sourceScreen, where "PEOPLE_WIDGET" selects the group endpoint, and
     * memberGrpid becomes the sidebar_id sent to the server.
     */
    public static AttendeeFragment newInstanceWithGroup(String title, String cameFromScreen, String camefrom, String memberGrpid, Integer isShowOnlyLoggedInUsers) {
        AttendeeFragment fragment = new AttendeeFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFromScreen", cameFromScreen);
        args.putString("camefrom", camefrom);
        args.putString("member_group_id", memberGrpid);
        args.putInt("isShowOnlyLoggedInUsers", isShowOnlyLoggedInUsers);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filled only from the "memberGroupId" string-list argument. When it is null, no group
     * restriction is added to Realm queries or deletes.
     */
    private List<String> memberGroupIds;
    /**
     * The current async query. Its change listeners are removed before a new query replaces it, so
     * only one result set feeds the list.
     */
    private RealmResults<Attendee> realmResults;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = getActivity();
        filterListener = this;
        attendeeFilterCallback = this;
        filterHelper = new FilterHelper(context);
        filterHelper.clearFilters("ATTENDEE");
        generalHelper = new GeneralHelper(context);
        accentColor = generalHelper.getPref(Utility.THEME_COLOR);
        typeface = generalHelper.loadFont(Utility.FONT_NAME);
        // The status bar is made transparent, and the layout extends behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "");

            if ((args.getString("camefrom") != null) && (!args.getString("camefrom").isEmpty())) {
                sourceScreen = args.getString("camefrom", "");
            }

            if ((args.getString("cameFromScreen") != null) && (!args.getString("cameFromScreen").isEmpty())) {
                cameFromScreen = args.getString("cameFromScreen", "");
            }

            // A zero argument leaves showLoggedInOnly at its default of 0.
            if (!(args.getInt("isShowOnlyLoggedInUsers") == 0)) {
                showLoggedInOnly = args.getInt("isShowOnlyLoggedInUsers", 0);
            }

            if (!(args.getString("member_group_id") == null) && (!args.getString("member_group_id").isEmpty())) {
                memberGroupId_ = args.getString("member_group_id");
            }

            if (!(args.get("memberGroupId") == null)) {
                memberGroupIds = args.getStringArrayList("memberGroupId");
            }
        }

        ((AppCompatActivity) activity).getSupportActionBar().hide();
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_attendee, container, false);
        initViews(rootView);
        // Opening the drawer clears the menu, closes any open search with the collapse animation
        // and asks for the menu to be rebuilt, so the toolbar is back in its normal state behind
        // the drawer.
        if (cameFromScreen.equalsIgnoreCase("MainActivityWithSlidePannel")) {
            MainActivityWithSidePanel.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    if (optionsMenu != null) {
                        optionsMenu.clear();
                    }
                    if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
                        animateSearchToolbar(0, false, false);
                    }
                    if (searchView != null && !searchView.isIconified()) {
                        searchView.setIconified(true);
                    }

                    setHasOptionsMenu(true);
                    if (cameFromScreen.equalsIgnoreCase("MainActivityWithSlidePannel")) {
                        activity.invalidateOptionsMenu();
                        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        attendeeFilterCallback = null;
        if (!generalHelper.getPref(Utility.ONLINE_STATUS_PREF).isEmpty()) {
            if (onlineQuery != null && onlineListener != null) {
                onlineQuery.removeEventListener(onlineListener);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.filter_attendee) {
            Intent filterActivity = new Intent(context, AttendeeFilterActivity.class);
            ArrayList<FilterField> previousFilters = new ArrayList<>();
            previousFilters.addAll(filterFields);
            filterActivity.putExtra("filters", previousFilters);
            if (memberGroupId_ != null && !memberGroupId_.equals("")) {
                filterActivity.putExtra("attendee_member_grp_id", memberGroupId_);
            }
            startActivity(filterActivity);
        }
        id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (realm != null && !realm.isClosed()) {
            if (realmResults != null) realmResults.removeAllChangeListeners();
        }
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_attendee, menu);
        searchMenuItem = menu.findItem(R.id.search_attendee);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchMenuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(context.getResources().getString(R.string.search) + " " + title + "...");
        // search_src_text is the AppCompat SearchView's text field, so its colour and size can be
        // set here.
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(context.getResources().getColor(R.color.textPrimaryDark));
        searchText.setHintTextColor(context.getResources().getColor(R.color.textLight1));

        searchText.setTextSize(17f);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapse acts only while the item still reports itself as expanded.
                if (searchMenuItem.isActionViewExpanded()) {
                    setOtherMenuItemsVisible(menu, searchMenuItem, true);
                    try {
                        animateSearchToolbar(1, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setOtherMenuItemsVisible(menu, searchMenuItem, false);
                try {
                    animateSearchToolbar(1, true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // In online mode the freshly inflated menu is emptied, which hides both search and filter.
        if (onlineMode) {
            optionsMenu.clear();
        }
    }

    private Menu optionsMenu;
    private MenuItem searchMenuItem;

    /**
     * Every item except the given one is set to visible, so the search item is never hidden by
     * this method.
     */
    private void setOtherMenuItemsVisible(Menu menu, MenuItem item, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != item) {
                menuItem.setVisible(visible);
            }
        }
    }

    private Typeface typeface;

    @Override
    public void onFavouriteChanged(String fromRouter, String fromRouterSubType, int attendeeItemPosition, String attendeeId, String isFav) {
        if (fromRouter.equalsIgnoreCase("ATTENDEE")) {
            for (int i = 0; i < attendees.size(); i++) {
                if (attendees.get(i).getId().equalsIgnoreCase(attendeeId)) {
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    realm.beginTransaction();
                    attendees.get(i).setIsFav(isFav);
                    realm.commitTransaction();
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }

        }
    }

    @Override
    public void onNoteChanged(int attendeeItemPosition, String attendeeId, String types, String noteRem) {
        if (types.equalsIgnoreCase("") || types.equalsIgnoreCase("ATTENDEE")) {
            if ((attendeeItemPosition != -1) && (attendees != null && !attendees.isEmpty()) && (attendees.size() > attendeeItemPosition)) {
                if ((attendees.get(attendeeItemPosition) != null) && (attendeeId.equalsIgnoreCase(attendees.get(attendeeItemPosition).getId()))) {
                    // A separate default instance is opened for this write and closed after the
                    // commit.
                    Realm realm = Realm.getDefaultInstance();
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    realm.beginTransaction();
                    Attendee attendeeLocal = attendees.get(attendeeItemPosition);
                    if (!noteRem.isEmpty()) {
                        if (attendeeLocal != null) {
                            attendeeLocal.setNote("YES");
                        }
                    } else if (noteRem.isEmpty()) {
                        if (attendeeLocal != null) {
                            attendeeLocal.setNote("NO");
                        }
                    } else {
                        return;
                    }
                    realm.commitTransaction();
                    realm.close();
                }
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        apiClient.cancelAll();
        searchQuery = newText.trim();
        generalHelper.log("search_char", newText.trim());
        if (searchActive) {
            searchActive = false;
        }
        queryAttendees(true);
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSideBar:

                // Same behaviour as the toolbar navigation: the drawer host toggles the drawer on
                // the locale's side, and any other host goes back.
                if (cameFromScreen.equalsIgnoreCase("MainActivityWithSlidePannel")) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL){
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        } else{
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                            }
                        }
                    }
                } else {
                    activity.onBackPressed();
                }
                break;
            case R.id.btnClearFilter:
            case R.id.linearClearFilter:
                // These resets match initViews and setFilterApplied, so clearing the filter leaves
                // the same preferences as a fresh screen.
                if ((generalHelper.getPref(Utility.ATTENDEE_SORT_TYPE).equalsIgnoreCase("AZ"))){
                    generalHelper.saveEncryptedString("selected_sort", "2");
                }else{
                    generalHelper.saveEncryptedString("selected_sort", "");
                }
                generalHelper.saveEncryptedString("filter_people_viewed", "0");
                generalHelper.saveEncryptedString("filter_my_connection", "0");
                generalHelper.saveEncryptedString("filter_my_favourites", "0");
                generalHelper.saveEncryptedString("filter_active_users", "0");

                generalHelper.saveEncryptedString("industry_ids", "");
                generalHelper.saveEncryptedString("attendee_industry_ids", "");
                generalHelper.saveEncryptedString("designation_ids", "");
                generalHelper.saveEncryptedString("organisation_ids", "");
                generalHelper.saveEncryptedString("industry_ids_tmp", "");
                generalHelper.saveEncryptedString("attendee_industry_ids_tmp", "");
                generalHelper.saveEncryptedString("designation_ids_tmp", "");
                generalHelper.saveEncryptedString("organisation_ids_tmp", "");

                generalHelper.saveEncryptedString("selected_sponsors_custom_tag", "");
                generalHelper.saveEncryptedString("selected_custom_logo_custom_tag", "");
                generalHelper.saveEncryptedString("selected_speaker_custom_tag", "");
                generalHelper.saveEncryptedString("selected_exhibitor_custom_tag", "");
                generalHelper.saveEncryptedString("selected_custom_people_custom_tag", "");
                generalHelper.saveEncryptedString("selected_sponsors_custom_tag", "");
                generalHelper.saveEncryptedString("selected_custom_logo_custom_tag", "");
                generalHelper.saveEncryptedString("selected_schedule_custom_tag", "");
                generalHelper.saveEncryptedString("selected_feed_custom_tag", "");
                generalHelper.saveEncryptedString("selected_sponsors_custom_tag_tmp", "");
                generalHelper.saveEncryptedString("selected_custom_logo_custom_tag_tmp", "");
                generalHelper.saveEncryptedString("selected_speaker_custom_tag_tmp", "");
                generalHelper.saveEncryptedString("selected_exhibitor_custom_tag_tmp", "");
                generalHelper.saveEncryptedString("selected_custom_people_custom_tag_tmp", "");
                generalHelper.saveEncryptedString("selected_sponsors_custom_tag_tmp", "");
                generalHelper.saveEncryptedString("selected_custom_logo_custom_tag_tmp", "");
                generalHelper.saveEncryptedString("selected_schedule_custom_tag_tmp", "");
                generalHelper.saveEncryptedString("selected_feed_custom_tag_tmp", "");

                // Stored attendee filters and all filter, sort and search state are cleared. The
                // list then restarts from page 0 and refills the store.
                filterHelper.clearFilters("ATTENDEE");
                isFiltered = false;
                currentPage = 0;
                reachedLastPage = false;
                apiClient.cancelAll();
                apiService.cancelAll();
                adapter = null;
                searchQuery = "";
                filterKey = "";
                sortKey = "";
                clearFilterLayout.setVisibility(View.GONE);
                hasLoaded = false;
                needsRefresh = true;
                queryAttendees(true);
                break;
            default:
                break;
        }
    }

    /**
     * "YES" reads the values the filter screen saved. filterKey holds the four flags joined by
     * ",", for example "0,1,0,0". Any other value resets the same preferences as initViews and
     * drops the filter.
     */
    @Override
    public void setFilterApplied(String isFilterApplied) {
        // Called with the filter screen's result. "YES" copies the saved preferences into the
        // fields that fetchAttendees sends and restarts paging. The shown list is emptied only
        // with a network connection, so offline the stored rows stay until the query reruns.
        if (isFilterApplied.equalsIgnoreCase("YES")) {
            System.out.println("Something with sort - " + generalHelper.getPref("selected_sort"));
            System.out.println("Something with filter People - " + generalHelper.getPref("filter_people_viewed"));
            System.out.println("Something with filter connection - " + generalHelper.getPref("filter_my_connection"));
            System.out.println("Something with filter Favourite - " + generalHelper.getPref("filter_my_favourites"));
            System.out.println("Something with filter Active user - " + generalHelper.getPref("filter_active_users"));
            // These values become the sort and flag arguments of the filtered request.
            // queryAttendees reads "selected_sort" again for the local sort.
            sortKey = generalHelper.getPref("selected_sort");
            ArrayList<String> filter = new ArrayList<>();
            filter.add(generalHelper.getPref("filter_people_viewed"));
            filter.add(generalHelper.getPref("filter_my_connection"));
            filter.add(generalHelper.getPref("filter_my_favourites"));
            filter.add(generalHelper.getPref("filter_active_users"));
            filterKey = TextUtils.join(",", filter);
            if (generalHelper.getPref("industry_ids").equalsIgnoreCase("")) {
                industryIds = "";
            } else {
                industryIds = generalHelper.getPref("industry_ids");
            }
            if (generalHelper.getPref("attendee_industry_ids").equalsIgnoreCase("")) {
                attendeeIndustryIds = "";
            } else {
                attendeeIndustryIds = generalHelper.getPref("attendee_industry_ids");
            }

            // Designation and organisation ids are taken as stored, and an empty text leaves the
            // request fields unset.
            designationIds = generalHelper.getPref("designation_ids");
            organisationIds = generalHelper.getPref("organisation_ids");
            isFiltered = true;
            currentPage = 0;
            reachedLastPage = false;
            apiClient.cancelAll();
            apiService.cancelAll();
            if (adapter != null && adapter.isLoadingAdded) {
                adapter.removeLoadingFooter();
            }
            adapter = null;
            searchQuery = "";
            System.out.println("Something with final sort - " + sortKey + " and filter - " + filterKey);
            if (NetworkUtil.isNetworkAvailable(context)) {
                needsRefresh = true;
                totalPages = 0;
                // loadingMore stays true until the first page with attendees arrives, so scrolling
                // cannot start a second request during the reload.
                loadingMore = true;
                if (attendees != null) {
                    attendees.clear();
                }
            }
        } else {
            // Any value other than "YES" drops the filter and resets the same preferences that
            // initViews and the clear-filter click reset.
            if ((generalHelper.getPref(Utility.ATTENDEE_SORT_TYPE).equalsIgnoreCase("AZ"))){
                generalHelper.saveEncryptedString("selected_sort", "2");
            }else{
                generalHelper.saveEncryptedString("selected_sort", "");
            }
            generalHelper.saveEncryptedString("filter_people_viewed", "0");
            generalHelper.saveEncryptedString("filter_my_connection", "0");
            generalHelper.saveEncryptedString("filter_my_favourites", "0");
            generalHelper.saveEncryptedString("filter_active_users", "0");
            generalHelper.saveEncryptedString("industry_ids", "");
            generalHelper.saveEncryptedString("attendee_industry_ids", "");
            generalHelper.saveEncryptedString("designation_ids", "");
            generalHelper.saveEncryptedString("organisation_ids", "");
            isFiltered = false;
            currentPage = 0;
            needsRefresh = true;
            reachedLastPage = false;
            loadingMore = true;
            apiClient.cancelAll();
            apiService.cancelAll();
            adapter = null;
            searchQuery = "";
            filterKey = "";
            sortKey = "";
            clearFilterLayout.setVisibility(View.GONE);
        }
        // Both branches finish by rerunning the query with a reset, which clears hasLoaded and
        // makes the listener fetch page 0.
        queryAttendees(true);
    }

    //Animation for SearchView opening and closing
    public void animateSearchToolbar(int numberOfMenuIcon, boolean containsOverflow, boolean show) {

        try {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

            if (show) {

                if (Build.VERSION.SDK_INT < 21) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -toolbar.getHeight(), 0);
                    translateAnimation.setDuration(220);
                    toolbar.clearAnimation();
                    toolbar.startAnimation(translateAnimation);
                } else {
                    // The centre sits half an action button in from the right, after the overflow
                    // width. For a 1080 px toolbar with a 36 px overflow and one 48 px button, cx
                    // = 1080 - 36 - 24 = 1020.
                    int cx = (toolbar.getWidth() - (containsOverflow ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0)) - ((context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);
                    // In right-to-left layouts the centre is mirrored to width - cx. The radius
                    // grows from 0 to cx, measured from the vertical middle of the toolbar.
                    Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(context.getResources()) ? toolbar.getWidth() - cx : cx, toolbar.getHeight() / 2, 0.0f, (float) cx);
                    createCircularReveal.setDuration(250);
                    createCircularReveal.start();
                }

            } else {
                // Below API 21 the toolbar fades and slides up together over 220 ms, and the
                // accent colour returns when that ends.
                if (Build.VERSION.SDK_INT < 21) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -toolbar.getHeight());

                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setDuration(220);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            toolbar.setBackgroundColor(Color.parseColor(accentColor));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    toolbar.startAnimation(animationSet);
                } else {
                    int cx = (toolbar.getWidth() - (containsOverflow ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0)) - ((context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);
                    // The same centre as when showing, but the radius shrinks from cx to 0, so the
                    // white area closes back toward the search icon.
                    Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(context.getResources()) ? toolbar.getWidth() - cx : cx, toolbar.getHeight() / 2, (float) cx, 0.0f);
                    createCircularReveal.setDuration(250);
                    createCircularReveal.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            toolbar.setBackgroundColor(Color.parseColor(accentColor));
                        }
                    });
                    createCircularReveal.start();
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (list_swipe_org.isRefreshing()) {
            currentPage = 0;
            needsRefresh = true;
            totalPages = 0;
            reachedLastPage = false;
            loadingMore = true;
            onlineOffset = 0;
            apiClient.cancelAll();
            apiService.cancelAll();
            onlineAllIds = new ArrayList<>();
            if (adapter != null && adapter.isLoadingAdded) {
                adapter.removeLoadingFooter();
            }
            adapter = null;
            // The first child of the content view is used as the parent for the syncing or
            // no-connection toast. The toast is skipped while search is expanded.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (searchMenuItem != null && !searchMenuItem.isActionViewExpanded()) {
                generalHelper.showToast(viewGroup, NetworkUtil.isNetworkAvailable(context) ? context.getResources().getString(R.string.syncing) + "" : context.getResources().getString(R.string.internet_err) + "");
            }
            if (onlineMode) {
                subscribeOnlineAttendees();
            } else {
                queryAttendees(true);
            }
        }
    }

    /**
     * Shows stored attendees of the current event and organiser that are not deactivated, sorted
     * and filtered like the server request. With shouldAddListener true it also resets paging and
     * cancels calls, so the first notification fetches page 0. Each call swaps realmResults and
     * moves the change listener onto the new results.
     */
    public void queryAttendees(boolean shouldAddListener) {
        if (shouldAddListener) {
            hasLoaded = false;
            currentPage = 0;
            totalPages = 0;
            reachedLastPage = false;
            loadingMore = true;
            apiClient.cancelAll();
            apiService.cancelAll();
            attendeeList.setVisibility(View.VISIBLE);
            noAttendeeLayout.setVisibility(View.GONE);
            noSearchResultLayout.setVisibility(View.GONE);
        }
        RealmQuery<Attendee> rm = realm.where(Attendee.class);
        rm.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
        rm.equalTo("organiser_id", generalHelper.getPref(Utility.ORGANISER_ID));
        rm.equalTo("is_deactive", 0);
        if (isFiltered) {
            // Filtered sort codes: "1" sorts by id, newest first; "2" by first name A to Z; "3" by
            // first name Z to A. Any other code leaves the order unsorted.
            if (generalHelper.getPref("selected_sort").equalsIgnoreCase("1")) {
                rm.sort("id", Sort.DESCENDING);
            } else if (generalHelper.getPref("selected_sort").equalsIgnoreCase("2")) {
                rm.sort("firstName", Sort.ASCENDING);
            } else if (generalHelper.getPref("selected_sort").equalsIgnoreCase("3")) {
                rm.sort("firstName", Sort.DESCENDING);
            }
        } else {
            // Without a filter, only the "AZ" default sorts, by first name ascending.
            if ((generalHelper.getPref(Utility.ATTENDEE_SORT_TYPE).equalsIgnoreCase("AZ"))) {
                rm.sort("firstName", Sort.ASCENDING);
            }
        }
        if (!searchQuery.isEmpty()) {
            // The local search matches userName case-insensitively. The server receives the same
            // text as input.
            rm.contains("userName", searchQuery, Case.INSENSITIVE);
        }
        if (memberGroupIds != null) {
            rm.beginGroup();
            for (int i = 0; i < memberGroupIds.size(); i++) {
                addGroupCondition(rm, memberGroupIds.get(i));
                if (i != memberGroupIds.size() - 1) rm.or();
            }
            rm.endGroup();
        }
        // Listeners are removed from the old results first, so an earlier query cannot overwrite
        // the list after the new one loads.
        if (realmResults != null) realmResults.removeAllChangeListeners();
        realmResults = rm.findAllAsync();
        realmResults.addChangeListener(realmChangeListener);
    }

    /**
     * Matches groupId as a whole entry of the comma-joined group field.
     */
    private void addGroupCondition(RealmQuery<Attendee> rm, String groupId) {
        // For groupId "12", "12", "12,30", "4,12" and "4,12,30" all match, but "112,4" and "4,120"
        // do not. Each test ignores case.
        rm.beginGroup()
                .equalTo("groupIdCommaSeperated", groupId, Case.INSENSITIVE)
                .or().beginsWith("groupIdCommaSeperated", groupId + ",", Case.INSENSITIVE)
                .or().endsWith("groupIdCommaSeperated", "," + groupId, Case.INSENSITIVE)
                .or().contains("groupIdCommaSeperated", "," + groupId + ",", Case.INSENSITIVE)
                .endGroup();
    }

}
