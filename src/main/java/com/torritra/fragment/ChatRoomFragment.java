/*
 * Shows a paged, searchable and filterable list of speakers, exhibitors or custom-section people,
 * chosen by sectionTypeId or the type string, backed by a local Realm cache that is refreshed from
 * the server. Each query* method builds a Realm query from the saved filter preferences and search
 * text, runs it asynchronously and attaches that section's change listener. The listener copies
 * the results into the backing list, creates or refreshes the adapter, and on its first
 * notification after a reset calls the matching load* method. Each load* method requests one page,
 * clears the cached rows on the first page of a fresh load, passes the received rows to the realm
 * in a transaction and advances currentPage or sets isLastPage. Search, swipe-to-refresh, the
 * clear-filter bar and the filter callbacks all reset the shared paging flags before re-querying,
 * and the scroll listener asks for the next page near the end of the list.
 */
package com.torritra.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.SearchManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SpeakerFilterActivity;
import com.torritra.adapter.CustomSectionListAdapter;
import com.torritra.adapter.ExhibitorListAdapter;
import com.torritra.adapter.SpeakerListAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.ListCustomSection;
import com.torritra.models.statecall.offline.Speaker;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is itself the callback target for favourite toggles, search-text changes and the
 * three filter-result callbacks, so every path that changes what is shown ends in one of the query
 * or load methods below.
 */
public class ChatRoomFragment extends Fragment
    implements AttendeeChangeListener, SearchView.OnQueryTextListener,
        SpeakerFilterActivity.SpeakerSortListener,
        SpeakerFilterActivity.ExhibitorFilterListener,
        SpeakerFilterActivity.CustomPeopleFilterListener {

    /**
     * These static fields are overwritten with this instance in onCreateView, so they hold the
     * fragment whose view was created last; code that holds no reference to the fragment reaches
     * the current screen through them.
     */
    public static AttendeeChangeListener currentFilterListener;
    public static SpeakerFilterActivity.SpeakerSortListener currentSpeakerSortListener;
    public static SpeakerFilterActivity.ExhibitorFilterListener currentExhibitorFilterListener;
    public static SpeakerFilterActivity.CustomPeopleFilterListener currentCustomPeopleFilterListener;
    private boolean isSearchExpanded;
    /**
     * Set before a page request and cleared when the request answers or fails; while it is true the
     * scroll listener does not request another page, which keeps load-more calls from overlapping.
     */
    private boolean isLoading;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private MenuItem searchMenuItem;
    private MenuItem filterMenuItem;
    private Menu optionsMenu;
    private SearchView searchView;
    private LinearLayout noResultLayout;
    private Typeface toolbarTypeface;
    private LinearLayout clearFilterLayout;
    private View rootView;
    private Realm realm;
    /**
     * Each query* call replaces its results field with new async results, and the matching change
     * listener reads that field to refill the backing list.
     */
    private RealmResults<Exhibitor> exhibitorResults;
    /**
     * The change listeners are built once in initViews, and only for the section this fragment
     * shows; the other two stay null.
     */
    private RealmChangeListener exhibitorChangeListener;
    private ApiClient2 apiClient;
    private RealmResults<Speaker> speakerResults;
    private ApiService2 apiService;
    private RealmChangeListener speakerChangeListener;
    private ProgressBar progressBar;
    private RealmResults<ListCustomSection> customSectionResults;
    private RecyclerView recyclerView;
    private RealmChangeListener customSectionChangeListener;
    private RelativeLayout speakerLayout;
    private WrapContentLinearLayoutManager layoutManager;
    private ImageView emptyImage;
    private TextView emptyText;
    private Context context;
    private Activity activity;
    private GeneralHelper generalHelper;
    private SpeakerListAdapter speakerAdapter;
    private ExhibitorListAdapter exhibitorAdapter;
    private CustomSectionListAdapter customSectionAdapter;
    private int totalItemCount;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    /**
     * The change listeners clear and refill these same list objects, and these are the lists the
     * adapters are constructed with.
     */
    private List<Speaker> speakerList = new ArrayList<>();
    private List<Exhibitor> exhibitorList = new ArrayList<>();
    private List<ListCustomSection> customSectionList = new ArrayList<>();
    /**
     * Zero-based index of the next page to request; load* advances it only after a successful page
     * that is not the last.
     */
    private int currentPage = 0;
    /**
     * Page count reported by the server; zero is treated as "no more pages".
     */
    private int totalPages = 0;
    /**
     * Decides whether the saved sort preference is applied in querySpeakers and queryExhibitors,
     * and whether onScrolled slides the clear-filter bar instead of hiding it.
     */
    private boolean isFilterApplied = false;
    /**
     * Load more starts when the last visible row is within this many rows of the adapter's item
     * count.
     */
    private int visibleThreshold = 5;
    /**
     * Once true, the scroll listener stops asking for pages until a reset sets it back to false.
     */
    private boolean isLastPage = false;
    /**
     * Trimmed text from the search field; when it is empty no name condition is added to the local
     * query.
     */
    private String searchText = "";
    private String cameFrom = "";
    private String title = "";
    private String type = "";
    /**
     * The section ids stay at -1 when the arguments lack them; screens are recognised by
     * sectionTypeId 5, 7 or 1 or by type "18", "20" or "40", so -1 with an empty type matches none
     * of them.
     */
    private int sectionTypeId = -1;
    private int sectionId = -1;
    /**
     * False after every reset, so the first change notification triggers a server load; both API
     * callbacks set it back to true so that later notifications do not start another request.
     */
    private boolean isApiCalled = false;
    // when set, the first page of a fresh load replaces the locally cached rows
    private boolean clearCachedData = true;

    /**
     * Stores the title and both section ids; the type argument goes under the "cameFrom" key,
     * which onCreateView reads into cameFrom to choose between hamburger and back navigation.
     */
    public static ChatRoomFragment newInstance(String title, String type, int typeId, int id) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", typeId);
        args.putInt("section_id", id);
        args.putString("cameFrom", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests one page of speakers, sending the page, search input, saved sort and the saved
     * category and custom-tag filters. The response rows are handed to the realm, and the list is
     * then refreshed by speakerChangeListener through speakerResults; this method itself only
     * clears speakerList on page 0.
     */
    private void loadSpeakers(int page, String input, String callFrom) {
        // The no-result view is hidden up front, and each outcome below decides whether to show it
        // again.
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Only the first page shows the full-screen spinner, and not while the swipe-refresh
            // indicator is already spinning; later pages rely on the adapter's loading footer.
            if (page == 0) {
                emptyImage.setImageResource(com.torritra.ifp.R.drawable.no_search_result);
                if (!swipeRefreshLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // Body fields are strings, so the page number is concatenated, e.g. page 2 becomes
            // "2".
            BodyParameterClass body = new BodyParameterClass(generalHelper);
            body.current_page = "" + page;
            body.isPaginate = "1";
            body.input = input;
            body.sort = generalHelper.getPref("selected_speaker_sort");
            // The clear-filter bar is shown whenever the sort is "1" or "2" or a category or
            // custom tag is saved; the default sort "3" written in initViews, with empty filters,
            // keeps it hidden.
            if (!body.sort.equalsIgnoreCase("1") && !body.sort.equalsIgnoreCase("2")
                    && generalHelper.getPref("selected_speaker_categories").equalsIgnoreCase("")
                    && generalHelper.getPref("selected_speaker_custom_tag").equalsIgnoreCase("")) {
                clearFilterLayout.setVisibility(View.GONE);
            } else {
                clearFilterLayout.setVisibility(View.VISIBLE);
            }
            if (!generalHelper.getPref("selected_speaker_categories").equalsIgnoreCase("")) {
                body.category_id = generalHelper.getPref("selected_speaker_categories");
            }
            if (!generalHelper.getPref("selected_speaker_custom_tag").equalsIgnoreCase("")) {
                body.custom_tag = generalHelper.getPref("selected_speaker_custom_tag");
            }
            // The callbacks run after this method has returned; they use the page and body
            // captured here together with the fragment's paging fields as they are when the
            // response arrives.
            apiService.callApi("speaker_list", body, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    isApiCalled = true;
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // On page 0 of a status 200 response the in-memory list is cleared; when
                    // clearCachedData is set, the cached speakers of the current event and
                    // organiser are deleted too, and the flag is cleared so later pages of the
                    // same load add to what came before.
                    if (page == 0 && speakerList != null && response != null
                            && "200".equalsIgnoreCase(response.getStatus())) {
                        speakerList.clear();
                        if (clearCachedData) {
                            clearCachedData = false;
                            // The speaker listeners are detached before the delete, and
                            // re-attached below only when the response carries speakers.
                            if (realm != null && !realm.isClosed() && speakerResults != null) {
                                speakerResults.removeAllChangeListeners();
                            }
                            // Realm does not allow nested transactions, so any transaction left
                            // open is cancelled before a new one begins.
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            RealmQuery query = realm.where(Speaker.class);
                            query.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
                            query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
                            query.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                        }
                    }
                    // The loading footer added by the scroll listener is removed as soon as any
                    // response arrives.
                    if (speakerAdapter != null && speakerAdapter.isLoaderShown) {
                        speakerAdapter.removeLoader();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (response != null) {
                        // The status is compared as text ignoring case; only "200" counts as
                        // success.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();
                                if (data != null) {
                                    // With a missing or empty speaker array only the paging fields
                                    // below are updated.
                                    if (data.getSpeakers() != null && data.getSpeakers().size() > 0) {
                                        if (speakerResults != null && speakerChangeListener != null) {
                                            speakerResults.addChangeListener(speakerChangeListener);
                                        }
                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }
                                        // The rows are passed to copyToRealmOrUpdate inside their own
                                        // transaction; speakerChangeListener, re-attached just
                                        // above, is what refills speakerList afterwards.
                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(data.getSpeakers());
                                        realm.commitTransaction();
                                        // Clearing isLoading lets the scroll listener ask for the
                                        // next page.
                                        isLoading = false;
                                    }
                                    // totalPages is zeroed on the first page so that a response
                                    // without a total counts as having no more pages.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    // Example: totalPages 3 with currentPage 0 gives currentPage 1
                                    // and more pages to come; after page 2, 3 - 1 == 2 marks the
                                    // last page. A total of 0 marks the last page at once.
                                    if (totalPages == 0 || totalPages - 1 == currentPage) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            // Any other status is shown through generalHelper, and the paging
                            // fields are left as they were.
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(),
                                    "" + response.getMessage());
                        }
                        // layout is the view hidden at the end: noResultLayout when speakers are
                        // listed, clearFilterLayout when the list is empty and no sort or filter
                        // is active.
                        LinearLayout layout;
                        if (speakerList != null && speakerList.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            layout = noResultLayout;
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                            // With an empty list but an active sort, category or tag, the
                            // clear-filter bar stays visible so the filter can be removed, and the
                            // method returns before anything is hidden.
                            if (body.sort.equalsIgnoreCase("1") || body.sort.equalsIgnoreCase("2")
                                    || !generalHelper.getPref("selected_speaker_categories").equalsIgnoreCase("")
                                    || !generalHelper.getPref("selected_speaker_custom_tag").equalsIgnoreCase("")) {
                                clearFilterLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            layout = clearFilterLayout;
                        }
                        layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String error) {
                    isApiCalled = true;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (speakerAdapter != null && speakerAdapter.isLoaderShown) {
                        speakerAdapter.removeLoader();
                    }
                    if (speakerList != null && speakerList.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline, no request is made: the spinners and footer are cleared and isLoading keeps
            // its value.
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (speakerAdapter != null && speakerAdapter.isLoaderShown) {
                speakerAdapter.removeLoader();
            }
            // Only the first page replaces the screen with the internet error; a failed load-more
            // keeps the rows already shown.
            if (page == 0) {
                emptyText.setText(activity.getResources().getString(com.torritra.ifp.R.string.internet_err));
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(com.torritra.ifp.R.drawable.internet);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    }

    /**
     * Custom-section counterpart of loadSpeakers: sends the section id and type id with the page,
     * search input and saved custom-people tag, and follows the same page-0 clearing, storing and
     * paging steps.
     */
    private void loadCustomSection(int page, String input, String callFrom) {
        generalHelper.log("call_from", callFrom + " Page = " + page + " Search text = " + input);
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (page == 0) {
                emptyImage.setImageResource(com.torritra.ifp.R.drawable.no_search_result);
                if (!swipeRefreshLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            BodyParameterClass body = new BodyParameterClass(generalHelper);
            body.current_page = "" + page;
            body.isPaginate = "1";
            body.input = input;
            // Both ids are sent as strings; -1 is sent when the arguments did not supply them.
            body.custom_section_id = String.valueOf(sectionId);
            body.custom_section_type_id = String.valueOf(sectionTypeId);
            if (!generalHelper.getPref("selected_custom_people_custom_tag").equalsIgnoreCase("")) {
                body.custom_tag = generalHelper.getPref("selected_custom_people_custom_tag");
            }
            apiService.callApi("custom_section", body, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    isApiCalled = true;
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (page == 0 && customSectionList != null && response != null
                            && "200".equalsIgnoreCase(response.getStatus())) {
                        customSectionList.clear();
                        if (clearCachedData) {
                            clearCachedData = false;
                            // The realm is opened here if it is still null, since the response can
                            // arrive before any realm has been set.
                            if (realm == null) {
                                realm = Realm.getDefaultInstance();
                            }
                            if (!realm.isClosed() && customSectionResults != null) {
                                customSectionResults.removeAllChangeListeners();
                            }
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            RealmQuery query = realm.where(ListCustomSection.class);
                            query.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
                            // Only the rows of this custom section are deleted, so cached rows of
                            // other sections stay.
                            query.equalTo("customSectionId", body.custom_section_id);
                            query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
                            query.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                        }
                    }
                    if (customSectionAdapter != null && customSectionAdapter.isLoadingAdded) {
                        customSectionAdapter.removeLoadingFooter();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (response != null) {
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();
                                if (data != null) {
                                    if (data.getListCustomSection() != null && data.getListCustomSection().size() > 0) {
                                        if (customSectionResults != null && customSectionChangeListener != null) {
                                            customSectionResults.addChangeListener(customSectionChangeListener);
                                        }
                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }
                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(data.getListCustomSection());
                                        realm.commitTransaction();
                                        // After storing, the adapter is asked to rebind the rows of
                                        // customSectionList, which customSectionChangeListener
                                        // refills.
                                        if (customSectionAdapter != null) {
                                            customSectionAdapter.notifyDataSetChanged();
                                        }
                                        isLoading = false;
                                    }
                                    generalHelper.log("page_refresh11",
                                            "is last page = " + isLastPage + " total_page = " + totalPages
                                            + " current_page = " + currentPage);
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    // Same rule as loadSpeakers: zero total pages, or currentPage
                                    // equal to totalPages - 1, ends paging; otherwise currentPage
                                    // moves on to the next page.
                                    if (totalPages == 0) {
                                        isLastPage = true;
                                        generalHelper.log("page_refresh44",
                                                "is last page = " + isLastPage + " total_page = " + totalPages
                                                + " current_page = " + currentPage);
                                    } else if (totalPages - 1 == currentPage) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(),
                                    "" + response.getMessage());
                        }
                        // The list and empty views are switched only when a response object came
                        // back; a null response leaves them as they are.
                        if (customSectionList != null && customSectionList.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    isApiCalled = true;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (customSectionAdapter != null && customSectionAdapter.isLoadingAdded) {
                        customSectionAdapter.removeLoadingFooter();
                    }
                    if (customSectionList != null && customSectionList.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (customSectionAdapter != null && customSectionAdapter.isLoadingAdded) {
                customSectionAdapter.removeLoadingFooter();
            }
            if (page == 0) {
                emptyText.setText(activity.getResources().getString(com.torritra.ifp.R.string.internet_err));
                emptyImage.setImageResource(com.torritra.ifp.R.drawable.internet);
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    }

    /**
     * Exhibitor counterpart of loadSpeakers, sending the saved exhibitor sort and custom tag. It
     * shows no full-screen spinner, and when the network is unavailable it only resets the
     * no-result view and empty text.
     */
    private void loadExhibitors(int page, String input, String callFrom) {
        generalHelper.log("call_from", callFrom + " Page = " + page);
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (page == 0) {
                emptyImage.setImageResource(com.torritra.ifp.R.drawable.no_search_result);
            }
            BodyParameterClass body = new BodyParameterClass(generalHelper);
            body.current_page = "" + page;
            body.isPaginate = "1";
            body.input = input;
            // Same clear-filter rule as for speakers but without categories: sort "1" or "2" or a
            // saved tag shows the bar.
            body.sort = generalHelper.getPref("selected_exhibitor_sort");
            if (!body.sort.equalsIgnoreCase("1") && !body.sort.equalsIgnoreCase("2")
                    && generalHelper.getPref("selected_exhibitor_custom_tag").equalsIgnoreCase("")) {
                clearFilterLayout.setVisibility(View.GONE);
            } else {
                clearFilterLayout.setVisibility(View.VISIBLE);
            }
            if (!generalHelper.getPref("selected_exhibitor_custom_tag").equalsIgnoreCase("")) {
                body.custom_tag = generalHelper.getPref("selected_exhibitor_custom_tag");
            }
            apiService.callApi("exhibitor_list_with_filter", body, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    isApiCalled = true;
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // On the first page of a fresh load answered with status 200 the cached
                    // exhibitors of the current event and organiser are deleted, as loadSpeakers
                    // does for speakers.
                    if (page == 0 && exhibitorList != null && response != null
                            && "200".equalsIgnoreCase(response.getStatus())) {
                        exhibitorList.clear();
                        if (clearCachedData) {
                            clearCachedData = false;
                            if (realm == null) {
                                realm = Realm.getDefaultInstance();
                            }
                            if (!realm.isClosed() && exhibitorResults != null) {
                                exhibitorResults.removeAllChangeListeners();
                            }
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            RealmQuery query = realm.where(Exhibitor.class);
                            query.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
                            query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
                            query.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                        }
                    }
                    if (exhibitorAdapter != null && exhibitorAdapter.hasLoader) {
                        exhibitorAdapter.removeLoader();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (response != null) {
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();
                                if (data != null) {
                                    // Rows are passed to the realm in a transaction;
                                    // exhibitorChangeListener, re-attached just above, refills
                                    // exhibitorList.
                                    if (data.getExhibitors() != null && data.getExhibitors().size() > 0) {
                                        if (exhibitorResults != null && exhibitorChangeListener != null) {
                                            exhibitorResults.addChangeListener(exhibitorChangeListener);
                                        }
                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }
                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(data.getExhibitors());
                                        realm.commitTransaction();
                                        isLoading = false;
                                    }
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    // Same paging rule as the other two loaders.
                                    if (totalPages == 0 || totalPages - 1 == currentPage) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(),
                                    "" + response.getMessage());
                        }
                        if (exhibitorList != null && exhibitorList.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    isApiCalled = true;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (exhibitorAdapter != null && exhibitorAdapter.hasLoader) {
                        exhibitorAdapter.removeLoader();
                    }
                    if (exhibitorList != null && exhibitorList.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Layout direction 1 is right-to-left; below API 17 the configuration has no layout direction,
     * so false is returned.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= 17 && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Result of the speaker filter screen. "YES" resets paging, turns the filter on, asks for the
     * cache to be replaced and drops all adapters. On screens that are not speaker screens "YES"
     * returns without re-querying, while any other value resets with the filter off, starts
     * loadSpeakers at page 0 on speaker screens, and always reaches querySpeakers.
     */
    @Override
    public void onSpeakerFilterApplied(String applied) {
        if (applied.equalsIgnoreCase("YES")) {
            System.out.println("Something with sort - " + generalHelper.getPref("selected_speaker_sort"));
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            isFilterApplied = true;
            // clearCachedData makes the next page-0 response replace the cached speakers instead
            // of adding to them.
            clearCachedData = true;
            apiClient.cancelAll();
            apiService.cancelAll();
            // Nulling the adapters makes the change listeners create a new adapter and set it on
            // the recycler view at the next notification.
            speakerAdapter = null;
            exhibitorAdapter = null;
            customSectionAdapter = null;
            generalHelper.log("page_refresh22",
                    "is last page = " + isLastPage + " total_page = " + totalPages + " current_page = " + currentPage);
            // Only speaker screens go past this point.
            if (sectionTypeId != 5 && !type.equals("18")) {
                return;
            }
            ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            MenuItem item = searchMenuItem;
            if (item != null) {
                item.isActionViewExpanded();
            }
        } else {
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            isFilterApplied = false;
            clearCachedData = true;
            apiClient.cancelAll();
            speakerAdapter = null;
            exhibitorAdapter = null;
            customSectionAdapter = null;
            generalHelper.log("page_refresh22",
                    "is last page = " + isLastPage + " total_page = " + totalPages + " current_page = " + currentPage);
            if (sectionTypeId == 5 || type.equals("18")) {
                ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                MenuItem item = searchMenuItem;
                if (item != null) {
                    item.isActionViewExpanded();
                }
                // Speaker screens also request page 0 from the server right away, using the
                // current search text.
                loadSpeakers(currentPage, searchText, "filter");
            }
            isFilterApplied = false;
        }
        // querySpeakers(true) resets the paging fields again and starts a fresh local query whose
        // first notification triggers the server load.
        querySpeakers(true);
    }

    /**
     * Builds the local speaker query from the event, organiser, active flag, sort preference,
     * saved tags and categories and the search text, runs it asynchronously and attaches
     * speakerChangeListener. With reset, the paging fields and isApiCalled are cleared and pending
     * requests cancelled, so the first notification loads page 0 from the server.
     */
    public void querySpeakers(boolean reset) {
        if (reset) {
            isApiCalled = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            apiClient.cancelAll();
            apiService.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
        // realm is the instance opened for the section in initViews.
        RealmQuery query = realm.where(Speaker.class);
        query.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
        query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
        // Only rows whose is_deactive is 0 are listed.
        query.equalTo("is_deactive", 0);
        // Without an applied filter the list is ordered by position; with one, sort "1" orders by
        // name ascending, "2" by name descending and any other value by position.
        if (isFilterApplied) {
            if (generalHelper.getPref("selected_speaker_sort").equalsIgnoreCase("1")) {
                query.sort("name", Sort.ASCENDING);
            } else if (!generalHelper.getPref("selected_speaker_sort").equalsIgnoreCase("2")) {
                query.sort("position", Sort.ASCENDING);
            } else {
                query.sort("name", Sort.DESCENDING);
            }
        } else {
            query.sort("position", Sort.ASCENDING);
        }
        // When both categories and tags are saved they are combined as (tag1 or tag2 ...) and
        // (category1 or category2 ...); e.g. tags "a,b" and category "7" need a match on a or b
        // and a match on 7.
        if (!generalHelper.getPref("selected_speaker_categories").equalsIgnoreCase("")
                && !generalHelper.getPref("selected_speaker_custom_tag").equalsIgnoreCase("")) {
            // The preferences hold comma-separated values, and split gives one condition per
            // value.
            String[] categories = generalHelper.getPref("selected_speaker_categories").split(",");
            String[] tags = generalHelper.getPref("selected_speaker_custom_tag").split(",");
            // (tag1 OR tag2 ...) AND (category1 OR category2 ...)
            query.beginGroup();
            int tagIndex = 0;
            while (tagIndex < tags.length) {
                query.contains("tags", tags[tagIndex], Case.INSENSITIVE);
                tagIndex++;
                // or() is added between conditions but not after the last one, so every group
                // closes on a condition.
                if (tagIndex != tags.length) {
                    query.or();
                }
            }
            query.endGroup();
            query.and();
            query.beginGroup();
            int categoryIndex = 0;
            while (categoryIndex < categories.length) {
                query.contains("categoryId", categories[categoryIndex], Case.INSENSITIVE);
                categoryIndex++;
                if (categoryIndex != categories.length) {
                    query.or();
                }
            }
            query.endGroup();
        } else {
            // With only one kind of filter saved, just that group is added; with both empty the
            // query has no tag or category condition.
            if (!generalHelper.getPref("selected_speaker_custom_tag").equalsIgnoreCase("")) {
                String[] tags = generalHelper.getPref("selected_speaker_custom_tag").split(",");
                query.beginGroup();
                int index = 0;
                while (index < tags.length) {
                    query.contains("tags", tags[index], Case.INSENSITIVE);
                    index++;
                    if (index != tags.length) {
                        query.or();
                    }
                }
                query.endGroup();
            }
            if (!generalHelper.getPref("selected_speaker_categories").equalsIgnoreCase("")) {
                String[] categories = generalHelper.getPref("selected_speaker_categories").split(",");
                query.beginGroup();
                int index = 0;
                while (index < categories.length) {
                    query.contains("categoryId", categories[index], Case.INSENSITIVE);
                    index++;
                    if (index != categories.length) {
                        query.or();
                    }
                }
                query.endGroup();
            }
        }
        // The bar's visibility is recomputed here from the saved preferences, so it matches
        // whatever filter the query was built with.
        if (!generalHelper.getPref("selected_speaker_sort").equalsIgnoreCase("1")
                && !generalHelper.getPref("selected_speaker_sort").equalsIgnoreCase("2")
                && generalHelper.getPref("selected_speaker_categories").equalsIgnoreCase("")
                && generalHelper.getPref("selected_speaker_custom_tag").equalsIgnoreCase("")) {
            clearFilterLayout.setVisibility(View.GONE);
        } else {
            clearFilterLayout.setVisibility(View.VISIBLE);
        }
        // A non-empty searchText is passed with the name field and Case.INSENSITIVE; the async
        // results then replace speakerResults and get speakerChangeListener, whose first
        // notification after a reset starts the server load.
        if (!searchText.isEmpty()) {
            query.contains("name", searchText, Case.INSENSITIVE);
        }
        (speakerResults = query.findAllAsync()).addChangeListener(speakerChangeListener);
    }

    /**
     * Stores the new favourite value on the row at position inside a Realm transaction and redraws
     * that one row. Only "SPEAKER" and "EXHIBITOR" item types are handled; a position of -1, an
     * empty list, a position past the end or a null entry leave everything unchanged.
     */
    @Override
    public void onFavouriteChanged(String itemType, String id, int position, String extra, String isFav) {
        RecyclerView.Adapter adapter;
        if (itemType.equalsIgnoreCase("SPEAKER") && position > -1) {
            List<Speaker> speakers = this.speakerList;
            if (speakers == null || speakers.size() <= 0 || speakers.size() <= position
                    || speakers.get(position) == null) {
                return;
            }
            // The row is changed through a default Realm instance obtained here; an open
            // transaction is cancelled first because Realm forbids nesting.
            Realm localRealm = Realm.getDefaultInstance();
            if (localRealm.isInTransaction()) {
                localRealm.cancelTransaction();
            }
            localRealm.beginTransaction();
            speakers.get(position).setIsFav(isFav);
            localRealm.commitTransaction();
            localRealm.close();
            adapter = speakerAdapter;
            if (adapter == null) {
                return;
            }
        } else {
            // Any other item type, or a negative position, returns without changes.
            if (!itemType.equalsIgnoreCase("EXHIBITOR") || position <= -1) {
                return;
            }
            List<Exhibitor> exhibitors = this.exhibitorList;
            if (exhibitors == null || exhibitors.size() <= 0 || exhibitors.size() <= position
                    || exhibitors.get(position) == null) {
                return;
            }
            Realm localRealm = Realm.getDefaultInstance();
            if (localRealm.isInTransaction()) {
                localRealm.cancelTransaction();
            }
            localRealm.beginTransaction();
            exhibitors.get(position).setIsFav(isFav);
            localRealm.commitTransaction();
            localRealm.close();
            adapter = exhibitorAdapter;
            if (adapter == null) {
                return;
            }
        }
        // Only the changed row is rebound; change animations are switched off in initViews, so it
        // redraws without a cross-fade.
        adapter.notifyItemChanged(position);
    }

    /**
     * Result of the custom-people filter screen. "YES" resets paging, turns the filter on, asks
     * for the cache to be replaced and drops the custom-section adapter, returning early on
     * screens that are not custom-section screens. Any other value just turns the filter off and
     * asks for the cache to be replaced; queryCustomSection(true) then resets the paging fields
     * itself.
     */
    @Override
    public void onCustomPeopleFilterApplied(String applied) {
        if (applied.equalsIgnoreCase("YES")) {
            System.out.println("Something with sort - " + generalHelper.getPref("selected_custom_people_custom_tag"));
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            isFilterApplied = true;
            clearCachedData = true;
            apiClient.cancelAll();
            apiService.cancelAll();
            customSectionAdapter = null;
            generalHelper.log("page_refresh22",
                    "is last page = " + isLastPage + " total_page = " + totalPages + " current_page = " + currentPage);
            if (sectionTypeId != 1 && !type.equalsIgnoreCase("40")) {
                return;
            }
            ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            MenuItem item = searchMenuItem;
            if (item != null) {
                item.isActionViewExpanded();
            }
        } else {
            isFilterApplied = false;
            clearCachedData = true;
        }
        queryCustomSection(true);
    }

    /**
     * Builds the search menu each time the options menu is created: inflates menu_search, wires
     * the SearchView to this fragment and styles its close button, hint and text.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Items already in the menu are removed so rebuilding the menu does not add them twice.
        menu.clear();
        optionsMenu = menu;
        inflater.inflate(com.torritra.ifp.R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) activity.getSystemService("search");
        searchMenuItem = menu.findItem(com.torritra.ifp.R.id.action_search);
        filterMenuItem = menu.findItem(com.torritra.ifp.R.id.filter_speaker);
        // The cast assumes menu_search declares an appcompat SearchView as the action view of
        // action_search.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchMenuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        }
        ImageView closeButton = (ImageView) searchView.findViewById(com.torritra.ifp.R.id.search_close_btn);
        closeButton.setImageResource(com.torritra.ifp.R.drawable.cancel_cross_icon);
        closeButton.setColorFilter(activity.getResources().getColor(com.torritra.ifp.R.color.search_hint_color));
        // The hint is the search string, a space, the screen title and "...".
        searchView.setQueryHint(context.getResources().getString(com.torritra.ifp.R.string.search) + " " + title + "...");
        SearchView.SearchAutoComplete searchEditText =
                (SearchView.SearchAutoComplete) searchView.findViewById(com.torritra.ifp.R.id.search_src_text);
        searchEditText.setTextColor(context.getResources().getColor(com.torritra.ifp.R.color.alpha_87_black));
        searchEditText.setHintTextColor(context.getResources().getColor(com.torritra.ifp.R.color.search_hint_color));
        searchEditText.setTextSize(17.0F);
        // custom cursor drawable is only reachable through reflection
        try {
            Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
            declaredField.setAccessible(true);
            declaredField.set(searchEditText, com.torritra.ifp.R.drawable.cursor);
        } catch (Exception e) {}
        // Clearing the field empties searchText, and SearchView reports the empty text to
        // onQueryTextChange, which reloads the unfiltered list.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                searchText = "";
                generalHelper.hideKeyboard(activity);
            }
        });
        searchView.setOnQueryTextListener(this);
        // Expand and collapse both wait for the next layout pass of rootView and then post the
        // animation, so animateSearchToolbar reads the toolbar's width and height after it has
        // been laid out again.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // The work runs only while the item still reports expanded: it clears the search
                // text, rebuilds the menu and then plays the hide animation, which restores the
                // theme color.
                if (searchMenuItem.isActionViewExpanded()) {
                    isSearchExpanded = false;
                    searchText = "";
                    setHasOptionsMenu(true);
                    activity.invalidateOptionsMenu();
                    rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                                int oldTop, int oldRight, int oldBottom) {
                            // Each layout listener removes itself, so it runs once per expand or
                            // collapse.
                            view.removeOnLayoutChangeListener(this);
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    animateSearchToolbar(1, false, false);
                                }
                            });
                        }
                    });
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                isSearchExpanded = true;
                rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                            int oldTop, int oldRight, int oldBottom) {
                        view.removeOnLayoutChangeListener(this);
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                animateSearchToolbar(1, true, true);
                            }
                        });
                    }
                });
                // The filter item is hidden while the search view is expanded.
                if (filterMenuItem != null) {
                    filterMenuItem.setVisible(false);
                }
                return true;
            }
        });
    }

    /**
     * Inflates the layout, reads the arguments, installs the fragment's own toolbar as the
     * activity's action bar and wires navigation, paging on scroll and drawer events; initViews
     * runs the first query.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.torritra.ifp.R.layout.fragment_speakers, container, false);
        context = getContext();
        activity = getActivity();
        // Registration happens before the options menu exists, so it is in place before any filter
        // screen can be opened from it.
        currentSpeakerSortListener = this;
        currentExhibitorFilterListener = this;
        currentCustomPeopleFilterListener = this;
        setHasOptionsMenu(true);
        // The arguments must be read before initViews, because initViews picks the speaker,
        // exhibitor or custom-section setup from sectionTypeId and type.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.get("title") != null) {
                title = arguments.getString("title", "");
            }
            if (arguments.get("cameFrom") != null) {
                cameFrom = arguments.getString("cameFrom", "");
            }
            if (arguments.get("section_type_id") != null) {
                sectionTypeId = arguments.getInt("section_type_id", -1);
            }
            if (arguments.get("section_id") != null) {
                sectionId = arguments.getInt("section_id", -1);
            }
            if (arguments.get("type") != null) {
                type = arguments.getString("type", "");
            }
        }
        initViews(rootView);
        // generalHelper is created in initViews, so this line has to stay after that call.
        toolbarTypeface = generalHelper.loadFont(Utility.FONT_NAME);
        // The THEME_COLOR preference goes through Color.parseColor, which throws on a string it
        // cannot parse.
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        // cameFrom "MainActivityWithSidePanel", matched ignoring case, gives a hamburger that
        // toggles the drawer; anything else gives a back arrow that calls onBackPressed.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            toolbar.setNavigationIcon(com.torritra.ifp.R.drawable.ic_hamburger);
        } else {
            toolbar.setNavigationIcon(com.torritra.ifp.R.drawable.ic_arrow_back);
        }
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(toolbarTypeface);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
                    // Below API 17 the hamburger does nothing.
                    if (Build.VERSION.SDK_INT >= 17) {
                        // drawer opens from the right (5) in RTL locales, from the left (3) otherwise
                        int gravity;
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            gravity = Gravity.RIGHT;
                        } else {
                            gravity = Gravity.LEFT;
                        }
                        // The activity is cast to MainActivityWithSidePanel, so cameFrom should
                        // carry this value only when that activity hosts the fragment.
                        DrawerLayout drawerLayout = ((MainActivityWithSidePanel) activity).drawerLayout;
                        if (drawerLayout.isDrawerOpen(gravity)) {
                            drawerLayout.closeDrawer(gravity);
                            return;
                        }
                        drawerLayout.openDrawer(gravity);
                    }
                } else {
                    activity.onBackPressed();
                }
            }
        });
        // From API 21 the window flags and system UI visibility are changed and the status bar
        // color is set to transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Set alongside the filter listeners above, so favourite changes reach this fragment.
        currentFilterListener = this;
        // Paging is decided when the scroll state changes, not on every scroll offset.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Example: 20 items with last visible position 15 gives 20 <= 15 + 5, so the next
                // page is requested, provided the last page has not been reached, no load is
                // running and the network is available.
                if (!isLastPage && !isLoading && totalItemCount <= lastVisibleItemPosition + visibleThreshold
                        && NetworkUtil.isNetworkAvailable(context)) {
                    // isLoading is set before the request so that later scroll events do not start
                    // a second one.
                    isLoading = true;
                    generalHelper.log("loadmore_cat", "" + currentPage);
                    // A footer is added only to a non-empty adapter of the current section, and
                    // the load* callbacks remove it when the response arrives.
                    if ((sectionTypeId == 5 || type.equals("18")) && speakerAdapter != null
                            && speakerAdapter.getItemCount() > 0) {
                        speakerAdapter.addLoader();
                    }
                    if ((sectionTypeId == 1 || type.equalsIgnoreCase("40")) && customSectionAdapter != null
                            && customSectionAdapter.getItemCount() > 0) {
                        customSectionAdapter.addLoadingFooter();
                    }
                    if ((sectionTypeId == 7 || type.equals("20")) && exhibitorAdapter != null
                            && exhibitorAdapter.getItemCount() > 0) {
                        exhibitorAdapter.addLoader();
                    }
                    generalHelper.log("page_refresh33",
                            "is last page = " + isLastPage + " total_page = " + totalPages + " current_page = "
                            + currentPage);
                    // Speaker screens take precedence, then custom-section screens, then exhibitor
                    // screens; the page requested is currentPage, already advanced by the previous
                    // response.
                    if (sectionTypeId != 5 && !type.equals("18")) {
                        if (sectionTypeId != 1 && !type.equals("40")) {
                            if (sectionTypeId == 7 || type.equals("20")) {
                                loadExhibitors(currentPage, searchText, "load more");
                            }
                        } else {
                            loadCustomSection(currentPage, searchText, "load more");
                        }
                    } else {
                        loadSpeakers(currentPage, searchText, "load more");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // hide the clear-filter bar while scrolling down, bring it back when scrolling up
                if (isFilterApplied) {
                    int visibility = clearFilterLayout.getVisibility();
                    // dy > 0 is a downward scroll, which hides the bar with the slide-down
                    // animation.
                    if (dy > 0) {
                        if (visibility == View.VISIBLE) {
                            clearFilterLayout.setVisibility(View.GONE);
                            clearFilterLayout.startAnimation(slideDownAnimation);
                        }
                        return;
                    }
                    // Scrolling up re-shows the bar only if it is currently gone, so the slide-up
                    // animation does not replay on every scroll step.
                    if (visibility != View.GONE) {
                        return;
                    }
                    clearFilterLayout.startAnimation(slideUpAnimation);
                    clearFilterLayout.setVisibility(View.VISIBLE);
                } else {
                    clearFilterLayout.setVisibility(View.GONE);
                }
            }
        });
        // Drawer events are listened to only when the host is MainActivityWithSidePanel;
        // setDrawerListener replaces any listener already set on that drawer.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            ((MainActivityWithSidePanel) activity).drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerClosed(View view) {}

                @Override
                public void onDrawerOpened(View view) {
                    // Opening the drawer clears the menu, collapses the search toolbar and
                    // iconifies the search view, then rebuilds the menu and restores the theme
                    // color on the action bar.
                    if (optionsMenu != null) {
                        optionsMenu.clear();
                    }
                    if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
                        // The hide animation is centred with no menu icons and no overflow
                        // subtracted from the width.
                        animateSearchToolbar(0, false, false);
                    }
                    if (searchView != null && !searchView.isIconified()) {
                        searchView.setIconified(true);
                    }
                    setHasOptionsMenu(true);
                    ((MainActivityWithSidePanel) activity).invalidateOptionsMenu();
                    ((MainActivityWithSidePanel) activity).getSupportActionBar()
                            .setBackgroundDrawable(new ColorDrawable(
                                    Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
                }

                @Override
                public void onDrawerSlide(View view, float slideOffset) {}

                @Override
                public void onDrawerStateChanged(int newState) {}
            });
        }
        return rootView;
    }

    /**
     * The filter item opens SpeakerFilterActivity with the mode of the current screen; all other
     * items go straight to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.torritra.ifp.R.id.filter_speaker) {
            String filterFrom = "";
            String filterType;
            // The checks run in order and each later match overwrites the earlier one; a screen
            // matching none sends empty camefrom and type extras.
            if (sectionTypeId != 5 && !type.equals("18")) {
                filterType = "";
            } else {
                filterFrom = "speaker_filter";
                filterType = "SPEAKER";
            }
            if (sectionTypeId == 7 || type.equals("20")) {
                filterFrom = "exhibitor_filter";
                filterType = "EXHIBITOR";
            }
            if (sectionTypeId == 1 || type.equalsIgnoreCase("40")) {
                filterFrom = "custom_people_filter";
                filterType = "CUSTOM SECTION WITH PEOPLE";
            }
            Intent intent = new Intent(context, SpeakerFilterActivity.class);
            intent.putExtra("camefrom", filterFrom);
            intent.putExtra("title", title);
            intent.putExtra("type", filterType);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        apiService.cancelAll();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroyView();
    }

    /**
     * When the realm is open, the change listeners of the shown section are detached while paused
     * so async results do not update views; only sectionTypeId selects them, so screens recognised
     * only by the type string keep their listeners.
     */
    @Override
    public void onPause() {
        Realm currentRealm = realm;
        if (currentRealm != null && !currentRealm.isClosed()) {
            RealmResults<Speaker> speakers = this.speakerResults;
            if (speakers != null && sectionTypeId == 5) {
                speakers.removeAllChangeListeners();
            }
            RealmResults<Exhibitor> exhibitors = exhibitorResults;
            if (exhibitors != null && sectionTypeId == 7) {
                exhibitors.removeAllChangeListeners();
            }
            RealmResults<ListCustomSection> customSections = this.customSectionResults;
            if (customSections != null && sectionTypeId == 1) {
                customSections.removeAllChangeListeners();
            }
        } else {
            // When there is no open realm, paging is reset and custom-section screens request page
            // 0 from the server directly.
            System.out.println("Something with sort - " + generalHelper.getPref("selected_custom_people_custom_tag"));
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            isFilterApplied = false;
            apiClient.cancelAll();
            customSectionAdapter = null;
            generalHelper.log("page_refresh22",
                    "is last page = " + isLastPage + " total_page = " + totalPages + " current_page = " + currentPage);
            if (sectionTypeId == 1 || type.equalsIgnoreCase("40")) {
                ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                MenuItem item = searchMenuItem;
                if (item != null) {
                    item.isActionViewExpanded();
                }
                loadCustomSection(currentPage, searchText, "search_query");
            }
        }
        super.onPause();
    }

    /**
     * Runs on every change of the search text: pending requests are cancelled, the trimmed text
     * becomes searchText and the current section is re-queried locally with reset, whose first
     * notification loads page 0 from the server with the same text. Returning false leaves
     * SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        apiClient.cancelAll();
        apiService.cancelAll();
        recyclerView.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        searchText = query.trim();
        generalHelper.log("search_char", query.trim());
        if (!query.trim().isEmpty()) {
            // Non-empty text also drops the custom-section adapter, so the next notification
            // builds a new one.
            currentPage = 0;
            customSectionAdapter = null;
            if (sectionTypeId == 5 || type.equals("18")) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                querySpeakers(true);
                return false;
            }
            // A screen matching no section returns without querying; exhibitor screens fall
            // through to queryExhibitors at the end.
            if (sectionTypeId != 7 && !type.equals("20")) {
                if (sectionTypeId != 1 && !type.equalsIgnoreCase("40")) {
                    return false;
                }
                if (!swipeRefreshLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                queryCustomSection(true);
                return false;
            }
            if (!swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // Empty text shows the spinner and reloads the section's unfiltered list, checking
            // exhibitors first, then speakers, then custom sections.
            if (!swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (sectionTypeId != 7 && !type.equals("20")) {
                if (sectionTypeId != 5 && !type.equals("18")) {
                    if (sectionTypeId != 1 && !type.equalsIgnoreCase("40")) {
                        return false;
                    }
                    queryCustomSection(true);
                    return false;
                }
                querySpeakers(true);
                return false;
            }
        }
        // Reached by exhibitor screens from both branches.
        queryExhibitors(true);
        return false;
    }

    /**
     * Filtering already happens on every change, so submit adds nothing; false lets SearchView
     * handle the submission itself.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Exhibitor counterpart of onSpeakerFilterApplied: "YES" resets paging and drops the adapters,
     * returning early on screens that are not exhibitor screens; any other value resets with the
     * filter off and, on exhibitor screens, starts loadExhibitors at page 0 before the query.
     */
    @Override
    public void onExhibitorFilterApplied(String applied) {
        if (applied.equalsIgnoreCase("YES")) {
            System.out.println("Something with sort - " + generalHelper.getPref("selected_exhibitor_sort"));
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            isFilterApplied = true;
            clearCachedData = true;
            apiClient.cancelAll();
            apiService.cancelAll();
            speakerAdapter = null;
            exhibitorAdapter = null;
            customSectionAdapter = null;
            generalHelper.log("page_refresh22",
                    "is last page = " + isLastPage + " total_page = " + totalPages + " current_page = " + currentPage);
            if (sectionTypeId != 7 && !type.equals("20")) {
                return;
            }
            ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            MenuItem item = searchMenuItem;
            if (item != null) {
                item.isActionViewExpanded();
            }
        } else {
            System.out.println("Something with sort - " + generalHelper.getPref("selected_exhibitor_sort"));
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            isFilterApplied = false;
            clearCachedData = true;
            apiClient.cancelAll();
            speakerAdapter = null;
            exhibitorAdapter = null;
            customSectionAdapter = null;
            generalHelper.log("page_refresh22",
                    "is last page = " + isLastPage + " total_page = " + totalPages + " current_page = " + currentPage);
            if (sectionTypeId == 7 || type.equals("20")) {
                ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                MenuItem item = searchMenuItem;
                if (item != null) {
                    item.isActionViewExpanded();
                }
                loadExhibitors(currentPage, searchText, "filter");
            }
        }
        // queryExhibitors runs for every value other than an early return, including on screens
        // that are not exhibitor screens.
        queryExhibitors(true);
    }

    /**
     * Plays the search-toolbar reveal when show is true and the hide otherwise. The toolbar is
     * painted white first; from API 21 a circular reveal grows from or shrinks to a point near the
     * search icon, below that a slide, or a slide with fade, is used. Only the hide paths restore
     * THEME_COLOR on the toolbar and action bar when they end.
     */
    public void animateSearchToolbar(int numberOfMenuIcon, boolean containsOverflow, boolean show) {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
        int noOverflow = 0;
        Animator animator;
        if (show) {
            // Below API 21, show is a 220 ms slide down from one toolbar height above its place.
            if (Build.VERSION.SDK_INT < 21) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, -toolbar.getHeight(), 0.0F);
                translateAnimation.setDuration(220L);
                toolbar.clearAnimation();
                toolbar.startAnimation(translateAnimation);
                return;
            }
            // The centre x sits left of the toolbar's end by the overflow width, when
            // containsOverflow, and by half of numberOfMenuIcon action-button widths; e.g. a 1080
            // px toolbar, 36 px overflow and 48 px button with one icon gives 1080 - 36 - 24 =
            // 1020. The same value is the final radius.
            int width = toolbar.getWidth() - (containsOverflow
                    ? context.getResources()
                    .getDimensionPixelSize(com.torritra.ifp.R.dimen.abc_action_button_min_width_overflow_material) : noOverflow)
                    - context.getResources()
                    .getDimensionPixelSize(com.torritra.ifp.R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon / 2;
            // In RTL the centre is mirrored, e.g. 1080 - 1020 = 60 px from the left; the centre y
            // is half the toolbar height, and the radius grows from 0 to width over 250 ms.
            animator = ViewAnimationUtils.createCircularReveal(toolbar,
                    isRtl(context.getResources()) ? toolbar.getWidth() - width : width,
                    toolbar.getHeight() / 2, 0.0F, width);
            animator.setDuration(250L);
        } else {
            // Below API 21, hide fades out and slides up by the toolbar height together over 220
            // ms.
            if (Build.VERSION.SDK_INT < 21) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -toolbar.getHeight());
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(220L);
                // The theme color is restored only when the animation ends, so the white used
                // during search does not stay behind.
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((AppCompatActivity) activity).getSupportActionBar()
                                .setBackgroundDrawable(new ColorDrawable(
                                        Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
                        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationStart(Animation animation) {}
                });
                toolbar.startAnimation(animationSet);
                return;
            }
            // Same centre as the show path, so the hide shrinks back to where the reveal started.
            int width = toolbar.getWidth() - (containsOverflow
                    ? context.getResources()
                    .getDimensionPixelSize(com.torritra.ifp.R.dimen.abc_action_button_min_width_overflow_material) : noOverflow)
                    - context.getResources()
                    .getDimensionPixelSize(com.torritra.ifp.R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon / 2;
            // Here the radius shrinks from width to 0.
            animator = ViewAnimationUtils.createCircularReveal(toolbar,
                    isRtl(context.getResources()) ? toolbar.getWidth() - width : width,
                    toolbar.getHeight() / 2, width, 0.0F);
            animator.setDuration(250L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ((AppCompatActivity) activity).getSupportActionBar()
                            .setBackgroundDrawable(new ColorDrawable(
                                    Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
                    toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                }
            });
        }
        animator.start();
    }

    /**
     * Looks up the views, resets the filter preferences to their defaults, sets up
     * swipe-to-refresh and the clear-filter bar, and for the section shown opens the default
     * Realm, builds that section's change listener and runs the first query. It relies on the
     * arguments having been read already.
     */
    public void initViews(View view) {
        // Pending requests on these two instances are cancelled on every reset, so responses of an
        // older query or filter are dropped.
        apiClient = ApiClient2.getInstance(context);
        apiService = ApiService2.getInstance(context);
        generalHelper = new GeneralHelper(activity);
        toolbar = (Toolbar) view.findViewById(com.torritra.ifp.R.id.toolbar);
        toolbarTitle = (TextView) view.findViewById(com.torritra.ifp.R.id.toolbar_title);
        noResultLayout = (LinearLayout) view.findViewById(com.torritra.ifp.R.id.lin_no_search_result_found);
        clearFilterLayout = (LinearLayout) view.findViewById(com.torritra.ifp.R.id.linearClearFilter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.torritra.ifp.R.id.swipeToRefresh);
        speakerLayout = (RelativeLayout) view.findViewById(com.torritra.ifp.R.id.relSpeakerFragment);
        emptyImage = (ImageView) view.findViewById(com.torritra.ifp.R.id.imgEmpty);
        emptyText = (TextView) view.findViewById(com.torritra.ifp.R.id.txtEmpty);
        progressBar = (ProgressBar) view.findViewById(com.torritra.ifp.R.id.progressBar);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        recyclerView = (RecyclerView) view.findViewById(com.torritra.ifp.R.id.recycleSpeakers);
        // layoutManager is shared with the scroll listener, which reads its item count and last
        // visible position.
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        generalHelper.resetSortAndTagPrefs();
        // Change animations are turned off so that notifyItemChanged after a favourite toggle
        // redraws the row without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.getItemAnimator().setChangeDuration(0L);
        // Sort "3" is neither "1" nor "2", so lists use position order and the clear-filter bar
        // stays hidden until a filter is chosen; several keys below are written twice with the
        // same empty value, and the end state is every listed filter empty.
        generalHelper.saveEncryptedString("selected_speaker_sort", "3");
        generalHelper.saveEncryptedString("selected_exhibitor_sort", "3");
        generalHelper.saveEncryptedString("selected_speaker_categories", "");
        generalHelper.saveEncryptedString("selected_speaker_custom_tag", "");
        generalHelper.saveEncryptedString("selected_exhibitor_custom_tag", "");
        generalHelper.saveEncryptedString("selected_custom_people_custom_tag", "");
        generalHelper.saveEncryptedString("selected_sponsors_custom_tag", "");
        generalHelper.saveEncryptedString("selected_custom_logo_custom_tag", "");
        generalHelper.saveEncryptedString("selected_speaker_custom_tag", "");
        generalHelper.saveEncryptedString("selected_exhibitor_custom_tag", "");
        generalHelper.saveEncryptedString("selected_custom_people_custom_tag", "");
        generalHelper.saveEncryptedString("selected_sponsors_custom_tag", "");
        generalHelper.saveEncryptedString("selected_custom_logo_custom_tag", "");
        generalHelper.saveEncryptedString("selected_schedule_custom_tag", "");
        generalHelper.saveEncryptedString("selected_feed_custom_tag", "");
        // The slide animations are used by onScrolled to hide and show the clear-filter bar.
        slideUpAnimation = AnimationUtils.loadAnimation(context, com.torritra.ifp.R.anim.slide_up_fast);
        slideDownAnimation = AnimationUtils.loadAnimation(context, com.torritra.ifp.R.anim.slide_down_fast);
        int themeColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(themeColor);
        // Pull-to-refresh resets paging, asks for the cache to be replaced, drops the adapters and
        // re-queries the current section with reset; the first notification then loads page 0 from
        // the server.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                isLastPage = false;
                clearCachedData = true;
                isLoading = true;
                apiClient.cancelAll();
                apiService.cancelAll();
                speakerAdapter = null;
                exhibitorAdapter = null;
                customSectionAdapter = null;
                generalHelper.log("page_refresh22",
                        "is last page = " + isLastPage + " total_page = " + totalPages + " current_page = " + currentPage);
                if (sectionTypeId != 5 && !type.equals("18")) {
                    if (sectionTypeId != 7 && !type.equals("20")) {
                        if (sectionTypeId == 1 || type.equalsIgnoreCase("40")) {
                            ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                                    .getChildAt(0);
                            // Offline, a snackbar shows the internet error and the refresh
                            // indicator stops, but the local query still runs so cached rows are
                            // shown.
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                generalHelper.showToast(childAt,
                                        "" + context.getResources().getString(com.torritra.ifp.R.string.syncing));
                            } else {
                                generalHelper.showToast(childAt,
                                        context.getResources().getString(com.torritra.ifp.R.string.internet_err));
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            queryCustomSection(true);
                        }
                    } else {
                        ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                                .getChildAt(0);
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            generalHelper.showToast(childAt,
                                    "" + context.getResources().getString(com.torritra.ifp.R.string.syncing));
                        } else {
                            generalHelper.showToast(childAt,
                                    context.getResources().getString(com.torritra.ifp.R.string.internet_err));
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        queryExhibitors(true);
                    }
                } else {
                    ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                            .getChildAt(0);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        generalHelper.showToast(childAt,
                                "" + context.getResources().getString(com.torritra.ifp.R.string.syncing));
                    } else {
                        generalHelper.showToast(childAt,
                                context.getResources().getString(com.torritra.ifp.R.string.internet_err));
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    querySpeakers(true);
                }
            }
        });
        // Only one of the three setups runs, in the order speakers, exhibitors, custom sections; a
        // screen matching none opens no realm here.
        if (sectionTypeId != 5 && !type.equals("18")) {
            if (sectionTypeId != 7 && !type.equals("20")) {
                if (sectionTypeId == 1 || type.equalsIgnoreCase("40")) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The default realm opened here is the one every query and load of this
                    // fragment uses; any transaction left open is cancelled first.
                    if ((realm = Realm.getDefaultInstance()).isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    // Runs on every change of customSectionResults: refills customSectionList and
                    // creates or refreshes the adapter, then either starts the server load, on the
                    // first notification after a reset with a network, or settles the spinners and
                    // the empty state.
                    customSectionChangeListener = new RealmChangeListener() {
                        @Override
                        public void onChange(Object result) {
                            // When customSectionResults fails either check, the list is left
                            // untouched and the spinner is shown unless swipe-to-refresh is
                            // running.
                            if (customSectionResults != null && customSectionResults.isValid() && customSectionResults.isLoaded()) {
                                customSectionList.clear();
                                customSectionList.addAll(customSectionResults);
                                // A null adapter means the first load or a reset that dropped it;
                                // the new one is set on the recycler view.
                                if (customSectionAdapter == null) {
                                    customSectionAdapter = new CustomSectionListAdapter(activity, speakerLayout, context,
                                            customSectionList, sectionId);
                                    recyclerView.setAdapter(customSectionAdapter);
                                } else {
                                    customSectionAdapter.notifyDataSetChanged();
                                }
                                progressBar.setVisibility(View.GONE);
                            } else if (!swipeRefreshLayout.isRefreshing()) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            // isApiCalled stays false until a response arrives, so this fires once
                            // per reset; the page is currentPage, which is 0 after a reset.
                            if (!isApiCalled && NetworkUtil.isNetworkAvailable(context)) {
                                loadCustomSection(currentPage, searchText, "on create");
                            } else {
                                // From here on no request is made: spinners, footer and the empty
                                // image and text are settled for the current network state.
                                progressBar.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                if (customSectionAdapter != null && customSectionAdapter.isLoadingAdded) {
                                    customSectionAdapter.removeLoadingFooter();
                                }
                                if (NetworkUtil.isNetworkAvailable(context)) {
                                    emptyText.setText("");
                                    emptyImage.setImageResource(com.torritra.ifp.R.drawable.no_search_result);
                                } else {
                                    emptyText.setText(activity.getResources()
                                            .getString(com.torritra.ifp.R.string.internet_err));
                                    emptyImage.setImageResource(com.torritra.ifp.R.drawable.internet);
                                }
                                // The no-result view replaces the list only on page 0 with a
                                // missing or empty adapter.
                                if (currentPage == 0
                                        && (customSectionAdapter == null || customSectionAdapter.getItemCount() <= 0)) {
                                    recyclerView.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    };
                    // First query, with reset; its first notification starts the server load.
                    queryCustomSection(true);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                if ((realm = Realm.getDefaultInstance()).isInTransaction()) {
                    realm.cancelTransaction();
                }
                // Same flow as the custom-section listener, for exhibitorResults and
                // exhibitorList.
                exhibitorChangeListener = new RealmChangeListener() {
                    @Override
                    public void onChange(Object result) {
                        if (exhibitorResults != null && exhibitorResults.isValid() && exhibitorResults.isLoaded()) {
                            exhibitorList.clear();
                            exhibitorList.addAll(exhibitorResults);
                            if (exhibitorAdapter == null) {
                                exhibitorAdapter = new ExhibitorListAdapter(activity, speakerLayout, context, exhibitorList);
                                recyclerView.setAdapter(exhibitorAdapter);
                            } else {
                                exhibitorAdapter.notifyDataSetChanged();
                            }
                            progressBar.setVisibility(View.GONE);
                        } else if (!swipeRefreshLayout.isRefreshing()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        if (!isApiCalled && NetworkUtil.isNetworkAvailable(context)) {
                            loadExhibitors(currentPage, searchText, "on create");
                        } else {
                            progressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            if (exhibitorAdapter != null && exhibitorAdapter.hasLoader) {
                                exhibitorAdapter.removeLoader();
                            }
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                emptyText.setText("");
                                emptyImage.setImageResource(com.torritra.ifp.R.drawable.no_search_result);
                            } else {
                                emptyText.setText(activity.getResources()
                                        .getString(com.torritra.ifp.R.string.internet_err));
                                emptyImage.setImageResource(com.torritra.ifp.R.drawable.internet);
                            }
                            if (currentPage == 0 && (exhibitorAdapter == null || exhibitorAdapter.getItemCount() <= 0)) {
                                recyclerView.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                };
                queryExhibitors(true);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            if ((realm = Realm.getDefaultInstance()).isInTransaction()) {
                realm.cancelTransaction();
            }
            // Same flow again, for speakerResults and speakerList; the adapter is created with the
            // "SpeakerFragment" label.
            speakerChangeListener = new RealmChangeListener() {
                @Override
                public void onChange(Object result) {
                    if (speakerResults != null && speakerResults.isValid() && speakerResults.isLoaded()) {
                        speakerList.clear();
                        speakerList.addAll(speakerResults);
                        if (speakerAdapter == null) {
                            speakerAdapter = new SpeakerListAdapter(activity, "SpeakerFragment", speakerLayout, context,
                                    speakerList);
                            recyclerView.setAdapter(speakerAdapter);
                        } else {
                            speakerAdapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                    } else if (!swipeRefreshLayout.isRefreshing()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (!isApiCalled && NetworkUtil.isNetworkAvailable(context)) {
                        loadSpeakers(currentPage, searchText, "on create");
                    } else {
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        if (speakerAdapter != null && speakerAdapter.isLoaderShown) {
                            speakerAdapter.removeLoader();
                        }
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            emptyText.setText("");
                            emptyImage.setImageResource(com.torritra.ifp.R.drawable.no_search_result);
                        } else {
                            emptyImage.setImageResource(com.torritra.ifp.R.drawable.internet);
                            emptyText.setText(activity.getResources().getString(com.torritra.ifp.R.string.internet_err));
                        }
                        if (currentPage == 0 && (speakerAdapter == null || speakerAdapter.getItemCount() <= 0)) {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            querySpeakers(true);
        }
        // Tapping the clear-filter bar resets the saved filters, turns the filter off, clears
        // paging and adapters and re-queries the current section with reset.
        clearFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generalHelper.resetSortAndTagPrefs();
                isFilterApplied = false;
                // isApiCalled is cleared so the next notification reloads from the server.
                isApiCalled = false;
                currentPage = 0;
                totalPages = 0;
                isLastPage = false;
                isLoading = true;
                apiClient.cancelAll();
                apiService.cancelAll();
                speakerAdapter = null;
                exhibitorAdapter = null;
                customSectionAdapter = null;
                generalHelper.log("page_refresh22",
                        "is last page = " + isLastPage + " total_page = " + totalPages + " current_page = " + currentPage);
                if (sectionTypeId != 5 && !type.equals("18")) {
                    if (sectionTypeId != 7 && !type.equals("20")) {
                        if (sectionTypeId == 1 || type.equalsIgnoreCase("40")) {
                            ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                                    .getChildAt(0);
                            if (searchMenuItem != null) {
                                searchMenuItem.isActionViewExpanded();
                            }
                            queryCustomSection(true);
                        }
                    } else {
                        ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                                .getChildAt(0);
                        if (searchMenuItem != null) {
                            searchMenuItem.isActionViewExpanded();
                        }
                        queryExhibitors(true);
                    }
                } else {
                    ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                            .getChildAt(0);
                    if (searchMenuItem != null) {
                        searchMenuItem.isActionViewExpanded();
                    }
                    querySpeakers(true);
                }
            }
        });
    }

    /**
     * Builds the local query for this custom section's active rows in position order, limited by
     * the saved custom-people tags and the search text, and attaches customSectionChangeListener
     * to the async results. With reset, paging and isApiCalled are cleared and pending requests
     * cancelled.
     */
    public void queryCustomSection(boolean reset) {
        if (reset) {
            isApiCalled = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            apiClient.cancelAll();
            apiService.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
        RealmQuery query = realm.where(ListCustomSection.class);
        query.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
        query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
        // customSectionId is compared as a string, so sectionId 12 becomes "12".
        query.equalTo("customSectionId", "" + sectionId);
        query.equalTo("isDeactive", 0);
        query.sort("position", Sort.ASCENDING);
        // Saved tags form one or-group, as in querySpeakers.
        if (!generalHelper.getPref("selected_custom_people_custom_tag").equalsIgnoreCase("")) {
            String[] tags = generalHelper.getPref("selected_custom_people_custom_tag").split(",");
            query.beginGroup();
            int index = 0;
            while (index < tags.length) {
                query.contains("tags", tags[index], Case.INSENSITIVE);
                index++;
                if (index != tags.length) {
                    query.or();
                }
            }
            query.endGroup();
        }
        // Here the bar depends only on a saved tag, since custom sections have no sort preference.
        if (!generalHelper.getPref("selected_custom_people_custom_tag").equalsIgnoreCase("")) {
            clearFilterLayout.setVisibility(View.VISIBLE);
        } else {
            clearFilterLayout.setVisibility(View.GONE);
        }
        // A non-empty searchText is passed with the name field and Case.INSENSITIVE; the async
        // results replace customSectionResults.
        if (!searchText.isEmpty()) {
            query.contains("name", searchText, Case.INSENSITIVE);
        }
        (customSectionResults = query.findAllAsync()).addChangeListener(customSectionChangeListener);
    }

    /**
     * Exhibitor counterpart of querySpeakers, with tags but no categories; with reset it clears
     * paging and isApiCalled and cancels pending requests.
     */
    public void queryExhibitors(boolean reset) {
        if (reset) {
            isApiCalled = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            apiClient.cancelAll();
            apiService.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
        RealmQuery query = realm.where(Exhibitor.class);
        query.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
        query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
        query.equalTo("is_deactive", 0);
        // Unlike querySpeakers, no sort is added when no filter is applied, so the query keeps its
        // default order.
        if (isFilterApplied) {
            if (generalHelper.getPref("selected_exhibitor_sort").equalsIgnoreCase("1")) {
                query.sort("name", Sort.ASCENDING);
            } else if (!generalHelper.getPref("selected_exhibitor_sort").equalsIgnoreCase("2")) {
                query.sort("position", Sort.ASCENDING);
            } else {
                query.sort("name", Sort.DESCENDING);
            }
        }
        // Saved exhibitor tags form one or-group, with or() only between conditions.
        if (!generalHelper.getPref("selected_exhibitor_custom_tag").equalsIgnoreCase("")) {
            String[] tags = generalHelper.getPref("selected_exhibitor_custom_tag").split(",");
            query.beginGroup();
            int index = 0;
            while (index < tags.length) {
                query.contains("tags", tags[index], Case.INSENSITIVE);
                index++;
                if (index != tags.length) {
                    query.or();
                }
            }
            query.endGroup();
        }
        // The bar is shown for sort "1" or "2" or a saved tag.
        if (!generalHelper.getPref("selected_exhibitor_sort").equalsIgnoreCase("1")
                && !generalHelper.getPref("selected_exhibitor_sort").equalsIgnoreCase("2")
                && generalHelper.getPref("selected_exhibitor_custom_tag").equalsIgnoreCase("")) {
            clearFilterLayout.setVisibility(View.GONE);
        } else {
            clearFilterLayout.setVisibility(View.VISIBLE);
        }
        // A non-empty searchText is passed with the name field and Case.INSENSITIVE; the async
        // results replace exhibitorResults and get exhibitorChangeListener.
        if (!searchText.isEmpty()) {
            query.contains("name", searchText, Case.INSENSITIVE);
        }
        (exhibitorResults = query.findAllAsync()).addChangeListener(exhibitorChangeListener);
    }
}
