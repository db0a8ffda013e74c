/*
 * Shows a paginated list of either sponsors (section type 9) or custom-section entries (section
 * type 2), drawing rows from a local Realm store and refreshing them from the "sponser_list" or
 * "custom_section" POST endpoint. onCreateView reads the arguments and calls initViews, which
 * builds the change listener for the active type and then calls loadSponsors or
 * loadCustomSections; those build a Realm query and hand the listener to its results. The listener
 * copies results into the backing list, builds or notifies the adapter, and on its first run after
 * a reset calls fetchSponsors or fetchCustomSections, whose success writes the returned rows into
 * Realm. Paging fields (currentPage, totalPages, lastPage, isLoading, dataLoaded) and searchQuery
 * are shared by every path. Each reset path (swipe, clear filter, sort confirm, query change)
 * zeroes them, cancels both request queues, drops the adapters and reloads.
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
import com.torritra.adapter.CustomSectionAdapter2;
import com.torritra.adapter.SponsorListAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.ListCustomSection;
import com.torritra.models.statecall.offline.Sponsor;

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

public class MeetingFragment extends Fragment
        implements AttendeeChangeListener, SearchView.OnQueryTextListener,
        SpeakerFilterActivity.SortConfirmListener,
        SpeakerFilterActivity.FavouriteChangeListener {

    /**
     * Assigned to this fragment in onCreateView and cleared in onDestroyView, so the callbacks other
     * screens invoke through them reach the current view of this fragment.
     */
    public static AttendeeChangeListener sponsorListenerInstance;
    public static SpeakerFilterActivity.SortConfirmListener sortListenerInstance;
    public static SpeakerFilterActivity.FavouriteChangeListener favouriteListenerInstance;

    /**
     * Backing list shared with the sponsor adapter. The change listener refills it from
     * sponsorResults, and a page-0 success clears it, so its size reflects whatever the listener
     * last copied.
     */
    private List<Sponsor> sponsorList = new ArrayList<>();
    /**
     * Same role as sponsorList for CustomSectionAdapter2; the same adapter list instance is kept,
     * so notifyDataSetChanged on it is enough after a refill.
     */
    private List<ListCustomSection> customSectionList = new ArrayList<>();

    private Typeface typeface;
    private MenuItem searchItem, filterItem;
    private ImageView emptyImage;
    private LinearLayout noResultLayout, clearFilterLayout;
    private TextView emptyText, toolbarTitle, filterHeading;

    private Animation slideUpAnimation, slideDownAnimation;

    private Realm realmInstance;
    private Toolbar toolbar;
    private SearchView searchView;
    private ApiClient2 apiCache;
    private ApiService2 apiClient;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Replaced on every loadSponsors call; onPause, the swipe path and the page-0 success path
     * apply removeAllChangeListeners() to whichever instance is current.
     */
    private RealmResults<Sponsor> sponsorResults;
    private RealmResults<ListCustomSection> customSectionResults;

    private Context context;
    private Activity activity;
    /**
     * Only the listener for the active section type is built in initViews; the other one stays
     * null for the fragment's lifetime.
     */
    private RealmChangeListener sponsorChangeListener;
    private RealmChangeListener customSectionChangeListener;
    private SponsorListAdapter sponsorAdapter;
    private CustomSectionAdapter2 customSectionAdapter;
    private GeneralHelper helper;

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout sponsorContainer;
    private WrapContentLinearLayoutManager layoutManager;

    /**
     * Zero-based index of the next page to request. It advances only after a successful response
     * that is not the last page, so a failed request retries the same page on the next scroll.
     */
    private int currentPage = 0;
    /**
     * Refreshed from the layout manager on every scroll-state change and compared against the last
     * visible position to decide whether to load more.
     */
    private int totalItemCount;
    /**
     * Server-reported page count. A value of 0 (also the reset value) marks the current page as
     * last, and -1 disables the page-count comparison so paging continues until a response says
     * otherwise.
     */
    private int totalPages = 0;
    /**
     * isLoading blocks the scroll listener from starting a second request. It becomes false after
     * a response that contained rows or a failed request, so an empty page keeps further load-more requests
     * blocked until a reset.
     */
    private boolean isLoading, isSearchExpanded = false, filterActive = false;
    /**
     * A load-more request starts once the last visible position is within this many items of the
     * item count.
     */
    private int loadMoreThreshold = 5;
    private boolean lastPage = false;
    private String searchQuery = "";

    private String cameFrom = "", title = "";
    /**
     * sectionTypeId chooses the behaviour: 9 drives the sponsor path, 2 the custom-section path.
     * Any other value (including the -1 default when no arguments are given) builds the views but
     * never loads data.
     */
    private int sectionTypeId = -1, sectionId = -1;
    /**
     * dataLoaded stays false until a fetch completes, which is how the change listener knows to
     * start the network request. refreshPending gates the sponsor page-0 cache step so it runs
     * once after creation and once after each swipe refresh.
     */
    private boolean dataLoaded = false, refreshPending = true;
    private Menu menu;

    /**
     * Returns false below API 17 regardless of locale; the result mirrors the circular-reveal
     * centre in animateToolbar.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Builds the live ListCustomSection query for this event, organiser and sectionId and hands
     * customSectionChangeListener to its results. With clearCache it first resets paging, cancels
     * both request queues and makes the list visible, so the listener's next run starts a fresh
     * page-0 fetch because dataLoaded is false.
     */
    private void loadCustomSections(boolean clearCache) {
        if (clearCache) {
            dataLoaded = false;
            currentPage = 0;
            totalPages = 0;
            lastPage = false;
            isLoading = true;
            apiCache.cancelAll();
            apiClient.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }

        // sectionId is turned into a string for the comparison with customSectionId; with the -1
        // default this compares against "-1".
        RealmQuery realmQuery = realmInstance.where(ListCustomSection.class);
        realmQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
        realmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        realmQuery.equalTo("customSectionId", sectionId + "");
        realmQuery.equalTo("isDeactive", 0);
        realmQuery.sort("position", Sort.ASCENDING);

        // The tag preference is a comma-separated list. For "a,b,c" the loop issues
        // contains("tags","a"), or(), contains("tags","b"), or(), contains("tags","c"): one or()
        // between neighbours and none after the last. The group is opened by beginGroup() and
        // closed by endGroup() around the loop.
        if (!helper.getPref("selected_custom_logo_custom_tag").equalsIgnoreCase("")) {
            String[] customTagArray = helper.getPref("selected_custom_logo_custom_tag").split(",");
            realmQuery.beginGroup();
            for (int filterTag = 0; filterTag < customTagArray.length; filterTag++) {
                realmQuery.contains("tags", customTagArray[filterTag], Case.INSENSITIVE);
                if (filterTag + 1 != customTagArray.length)
                    realmQuery.or();
            }
            realmQuery.endGroup();
            // The clear-filter bar follows the tag preference, so an empty preference hides it
            // even while a search query is applied.
            clearFilterLayout.setVisibility(View.VISIBLE);
        } else {
            clearFilterLayout.setVisibility(View.GONE);
        }
        // An empty searchQuery adds no name condition; any other text is matched against name with
        // Case.INSENSITIVE.
        if (!searchQuery.isEmpty())
            realmQuery.contains("name", searchQuery, Case.INSENSITIVE);


        // The results field is assigned before the listener is handed over because the listener
        // reads customSectionResults, not the object it is given.
        customSectionResults = realmQuery.findAllAsync();
        customSectionResults.addChangeListener(customSectionChangeListener);
    }

    /**
     * Argument keys here must match the ones onCreateView reads back; "from" is stored as
     * "cameFrom" and decides between drawer and back navigation.
     */
    public static MeetingFragment newInstance(String title, String from, int sectionTypeId, int sectionId) {
        MeetingFragment userProfileFragment = new MeetingFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        args.putString("cameFrom", from);


        userProfileFragment.setArguments(args);
        return userProfileFragment;
    }

    /**
     * Requests one page of custom-section entries. The type string only appears in the log.
     * Success and error both mark dataLoaded, stop the indicators and remove any load-more row
     * before choosing between list and empty view.
     */
    private void fetchCustomSections(int page, String searchQuery, String type) {
        helper.log("call_from", type + " Page = " + page);
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {
            // Only the first page resets the empty-state image and shows the centre spinner, and
            // only when the swipe indicator is not already showing. Later pages rely on the
            // adapter's loading row added by the scroll listener.
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.no_search_result);
                if (!swipeRefresh.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            }
            // The page number and both section ids travel as strings; isPaginate is always "1".
            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.current_page = page + "";
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.input = searchQuery;
            bodyParameterClass.custom_section_type_id = sectionTypeId + "";
            bodyParameterClass.custom_section_id = sectionId + "";

            // Forwards the same tag preference the local query filters on, so the server page and
            // the cached rows use one tag set.
            if (!helper.getPref("selected_custom_logo_custom_tag").equalsIgnoreCase("")) {
                bodyParameterClass.custom_tag = helper.getPref("selected_custom_logo_custom_tag");
                clearFilterLayout.setVisibility(View.VISIBLE);
            } else {
                clearFilterLayout.setVisibility(View.GONE);
            }


            apiClient.callApi("custom_section", bodyParameterClass,
                    new ApiCallback2() {
                        @Override
                        public void onSuccess(StateCallResponse response) {
                            // Set first so that any later run of the change listener takes its
                            // else branch instead of starting another fetch.
                            dataLoaded = true;
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // On a page-0 response with status 200 and data the in-memory list is cleared and removeAllChangeListeners() is
                            // applied to the current results before rows.deleteAllFromRealm() runs inside an
                            // beginTransaction()/commitTransaction() pair. This query uses only event, section and organiser, not
                            // isDeactive, tags or name, so it covers every cached row of this
                            // section, not just the ones on screen.
                            if (page == 0 && customSectionList != null && response != null
                                    && response.getStatus().equalsIgnoreCase("200") && response.getData() != null) {
                                customSectionList.clear();
                                if (realmInstance == null)
                                    realmInstance = Realm.getDefaultInstance();
                                if (!realmInstance.isClosed()) {
                                    if (customSectionResults != null)
                                        customSectionResults.removeAllChangeListeners();
                                }

                                // The isInTransaction()/cancelTransaction() check comes before each beginTransaction() call on realmInstance in
                                // this file.
                                if (realmInstance.isInTransaction()) {
                                    realmInstance.cancelTransaction();
                                }
                                realmInstance.beginTransaction();
                                RealmQuery<ListCustomSection> query = realmInstance.where(ListCustomSection.class);
                                query.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
                                query.equalTo("customSectionId", sectionId + "");
                                query.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
                                RealmResults<ListCustomSection> rows = query.findAll();
                                rows.deleteAllFromRealm();

                                realmInstance.commitTransaction();
                            }
                            // Removes the footer loading row that the scroll listener adds for
                            // load-more requests.
                            if (customSectionAdapter != null && customSectionAdapter.isLoadingMore)
                                customSectionAdapter.removeLoadingItem();

                            swipeRefresh.setRefreshing(false);

                            if (response != null) {
                                // The status is compared as the string "200"; any other value
                                // shows an error dialog with the status and message and leaves
                                // paging unchanged.
                                if (response.getStatus().equalsIgnoreCase("200")) {
                                    if (response.getData() != null) {
                                        System.out.println("Something with forgot pwd response - " + response.getStatus());
                                        Data NewClassData = response.getData();
                                        if (NewClassData != null) {

                                            // The listener is handed to customSectionResults again
                                            // before the write because a page-0 response applied
                                            // removeAllChangeListeners() to them above. An empty or missing list skips
                                            // the write and leaves isLoading set.
                                            if (NewClassData.getListCustomSection() != null && NewClassData.getListCustomSection().size() > 0) {
                                                //Bring to UI
                                                if (customSectionResults != null && customSectionChangeListener != null)
                                                    customSectionResults.addChangeListener(customSectionChangeListener);
                                                if (realmInstance.isInTransaction()) {
                                                    realmInstance.cancelTransaction();
                                                }
                                                realmInstance.beginTransaction();
                                                // The whole returned list goes through copyToRealmOrUpdate inside one
                                                // beginTransaction()/commitTransaction() pair.
                                                realmInstance.copyToRealmOrUpdate(NewClassData.getListCustomSection());
                                                realmInstance.commitTransaction();

                                                if (customSectionAdapter != null) {
                                                }

                                                isLoading = false;

                                            }
                                            // A null totalPages keeps the previous value. Example:
                                            // totalPages 2 and currentPage 0 gives 1 != 0, so
                                            // currentPage becomes 1. The next success finds 1 == 1
                                            // and sets lastPage. This reads the currentPage field,
                                            // not the page argument.
                                            if (NewClassData.getTotalPages() != null) {
                                                totalPages = NewClassData.getTotalPages();
                                            }
                                            if (totalPages == 0 || (totalPages != -1 && totalPages - 1 == currentPage)) {
                                                lastPage = true;
                                            } else {
                                                currentPage++;
                                                lastPage = false;
                                            }
                                        }
                                    }
                                } else {
                                    isLoading = false;
                                    helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                                }

                                // Chooses between list and empty view from the current size of
                                // customSectionList, which only the change listener fills. In the
                                // empty case the clear-filter bar again follows the tag
                                // preference.
                                if (customSectionList != null && customSectionList.size() != 0) {
                                    noResultLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.VISIBLE);
                                    if (!helper.getPref("selected_custom_logo_custom_tag").equalsIgnoreCase(""))
                                        clearFilterLayout.setVisibility(View.VISIBLE);
                                    else
                                        clearFilterLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        // No message is shown on error; the view choice depends only on whether
                        // the list already holds items.
                        @Override
                        public void onError(String error) {
                            dataLoaded = true;
                            isLoading = false;
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);

                            if (customSectionAdapter != null && customSectionAdapter.isLoadingMore)
                                customSectionAdapter.removeLoadingItem();

                            if (customSectionList != null && customSectionList.size() != 0) {
                                noResultLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            if (customSectionAdapter != null && customSectionAdapter.isLoadingMore)
                customSectionAdapter.removeLoadingItem();

            if (page == 0) {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.internet);
                noResultLayout.setVisibility(View.VISIBLE);
            } else
                emptyText.setText("");
        }
    }

    /**
     * Sponsor counterpart of fetchCustomSections with no section ids and its own tag preference.
     * The page-0 cache step runs only while refreshPending is true, and a page-0 response resets
     * totalPages so a response without a page count ends paging.
     */
    private void fetchSponsors(int page, String searchQuery, String type) {
        helper.log("call_from", type + " Page = " + page);
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.no_search_result);
                if (!swipeRefresh.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.current_page = page + "";
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.input = searchQuery;

            // "selected_sponsors_custom_tag" is the same preference loadSponsors splits for its
            // local query.
            if (!helper.getPref("selected_sponsors_custom_tag").equalsIgnoreCase("")) {
                bodyParameterClass.custom_tag = helper.getPref("selected_sponsors_custom_tag");
                clearFilterLayout.setVisibility(View.VISIBLE);
            } else {
                clearFilterLayout.setVisibility(View.GONE);
            }


            apiClient.callApi("sponser_list", bodyParameterClass,
                    new ApiCallback2() {
                        @Override
                        public void onSuccess(StateCallResponse response) {
                            dataLoaded = true;
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // The list is cleared on every page-0 success with status 200 and data, but the Realm step
                            // below runs only once per creation or swipe refresh because
                            // refreshPending is cleared first.
                            if (page == 0 && sponsorList != null && response != null
                                    && response.getStatus().equalsIgnoreCase("200") && response.getData() != null) {
                                sponsorList.clear();
                                if (refreshPending) {
                                    refreshPending = false;
                                    if (realmInstance == null)
                                        realmInstance = Realm.getDefaultInstance();
                                    if (!realmInstance.isClosed() && sponsorResults != null) {
                                        sponsorResults.removeAllChangeListeners();
                                    }
                                    if (realmInstance.isInTransaction()) {
                                        realmInstance.cancelTransaction();
                                    }
                                    realmInstance.beginTransaction();
                                    // The sponsor model uses "event_id" where the custom-section
                                    // model uses "eventId"; this query also omits is_deactive,
                                    // tags and name.
                                    RealmQuery<Sponsor> query = realmInstance.where(Sponsor.class);
                                    query.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
                                    query.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
                                    RealmResults<Sponsor> rows = query.findAll();
                                    rows.deleteAllFromRealm();
                                    realmInstance.commitTransaction();
                                }
                            }
                            if (sponsorAdapter != null && sponsorAdapter.isLoadingMore) {
                                sponsorAdapter.removeLoadingItem();
                            }
                            swipeRefresh.setRefreshing(false);
                            if (response != null) {
                                if (response.getStatus().equalsIgnoreCase("200")) {
                                    if (response.getData() != null) {
                                        System.out.println("Something with forgot pwd response - " + response.getStatus());
                                        Data NewClassData = response.getData();
                                        if (NewClassData != null) {
                                            if (NewClassData.getSponsors() != null && NewClassData.getSponsors().size() > 0) {
                                                //Bring to UI
                                                if (sponsorResults != null && sponsorChangeListener != null)
                                                    sponsorResults.addChangeListener(sponsorChangeListener);
                                                if (realmInstance.isInTransaction()) {
                                                    realmInstance.cancelTransaction();
                                                }
                                                realmInstance.beginTransaction();
                                                realmInstance.copyToRealmOrUpdate(NewClassData.getSponsors());
                                                realmInstance.commitTransaction();

                                                if (sponsorAdapter != null) {
                                                }

                                                isLoading = false;

                                            }
                                            // Example: a page-0 response with no totalPages leaves
                                            // totalPages at 0, so lastPage becomes true and
                                            // scrolling never asks for page 1.
                                            if (page == 0)
                                                totalPages = 0;


                                            if (NewClassData.getTotalPages() != null) {
                                                totalPages = NewClassData.getTotalPages();
                                            }
                                            if (totalPages == 0 || (totalPages != -1 && totalPages - 1 == currentPage)) {
                                                lastPage = true;
                                            } else {
                                                currentPage++;
                                                lastPage = false;
                                            }
                                        }
                                    }
                                } else {
                                    isLoading = false;
                                    helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                                }

                                // Unlike the custom-section path, the clear-filter bar is not
                                // re-evaluated when the list is empty.
                                if (sponsorList != null && sponsorList.size() != 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noResultLayout.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Same cleanup as a success but without touching Realm or paging, so
                        // currentPage stays put and the next scroll retries that page.
                        @Override
                        public void onError(String error) {
                            dataLoaded = true;
                            isLoading = false;
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);

                            if (sponsorAdapter != null && sponsorAdapter.isLoadingMore)
                                sponsorAdapter.removeLoadingItem();

                            if (sponsorList != null && sponsorList.size() != 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                noResultLayout.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    });
        } else {
            // Offline handling matches fetchCustomSections: the error image and text appear only
            // for page 0.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            if (sponsorAdapter != null && sponsorAdapter.isLoadingMore)
                sponsorAdapter.removeLoadingItem();
            if (page == 0) {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.internet);
                noResultLayout.setVisibility(View.VISIBLE);
            } else
                emptyText.setText("");
        }
    }


    /**
     * Acts only for the "SPONSER" type with a non-negative positionInt. When some entry's id
     * string equals itemName, the value selected_favourite_prefName is set on the entry at
     * positionInt inside a beginTransaction()/commitTransaction() pair on a Realm from Realm.getDefaultInstance(), and that adapter position is
     * redrawn; break ends the search at the first match.
     */
    @Override
    public void onFavouriteChanged(String isMeeting, String position, int positionInt, String itemName,String selected_favourite_prefName) {
        if(positionInt > -1 && isMeeting.equalsIgnoreCase("SPONSER")) {

            for (int i = 0; i < sponsorList.size(); i++) {
                if (sponsorList.get(i).getId().toString().equalsIgnoreCase(itemName)) {
                    Realm realm = Realm.getDefaultInstance();
                    if(realm.isInTransaction())
                        realm.cancelTransaction();
                    realm.beginTransaction();
                    sponsorList.get(positionInt).setIsFav(selected_favourite_prefName);
                    realm.commitTransaction();
                    realm.close();
                    if (sponsorAdapter != null)
                        sponsorAdapter.notifyItemChanged(positionInt);
                    break;
                }
            }
        }
    }

    /**
     * "YES" resets paging, cancels both request queues and drops both adapters so the next
     * listener run creates a fresh adapter instead of notifying the old one. It marks the filter
     * active and returns early unless this is the sponsor type. Any other value only clears
     * filterActive and then calls loadSponsors(true).
     */
    @Override
    public void onSponsorSortConfirmed(String filterApplied) {
        if (filterApplied.equalsIgnoreCase("YES")) {
            // The log reads "selected_speaker_sort" even on the sponsor path.
            System.out.println("Something with sort - " +helper.getPref("selected_speaker_sort"));
            currentPage = 0;
            totalPages = 0;
            lastPage = false;
            isLoading = true;
            filterActive = true;
            apiCache.cancelAll();
            apiClient.cancelAll();
            sponsorAdapter = null;
            customSectionAdapter = null;

            helper.log("page_refresh22", "is last page = " + lastPage + " total_page = " + totalPages + " current_page = " + currentPage);

            if (sectionTypeId != 9)
                return;
        } else {
            filterActive = false;
        }
        loadSponsors(true);
    }

    /**
     * Same flow as onSponsorSortConfirmed for section type 2, ending in loadCustomSections(true)
     * only when this fragment shows custom sections or the filter was not applied.
     */
    @Override
    public void onCustomSortConfirmed(String filterApplied) {
        if (filterApplied.equalsIgnoreCase("YES")) {
            System.out.println("Something with sort - " +helper.getPref("selected_speaker_sort"));
            currentPage = 0;
            totalPages = 0;
            lastPage = false;
            isLoading = true;
            filterActive = true;
            apiCache.cancelAll();
            apiClient.cancelAll();
            sponsorAdapter = null;
            customSectionAdapter = null;

            helper.log("page_refresh22", "is last page = " + lastPage + " total_page = " + totalPages + " current_page = " + currentPage);

            if (sectionTypeId != 2)
                return;
        } else {
            filterActive = false;
        }
        loadCustomSections(true);
    }

    /* To animate the toolbar
     *
     * @param count the number of action buttons
     * @param hasOverflow whether the overflow button is shown
     * @param show variable that control the animation state, shoot animation if true, reverse animation if false
     */
    public void animateToolbar(final int count, final boolean hasOverflow, final boolean show) {
        // The toolbar turns white before either direction; on hide the end listeners restore the
        // theme colour, so the white background lasts only while the search view is open.
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
        Animator animator = null;
        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Reveal radius and centre. Example: a 1000px toolbar, a 50px overflow dimension
                // with hasOverflow, a 40px action dimension and count 1 give 1000 - 50 - 40/2 =
                // 930. In RTL the centre x becomes 1000 - 930 = 70, and the radius grows from 0 to
                // 930.
                int width = toolbar.getWidth() - (hasOverflow ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - ((context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * count) / 2);
                animator = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(context.getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, 0, width);
                animator.setDuration(250);

            } else {
                // Below Lollipop there is no circular reveal, so the toolbar slides down from one
                // toolbar height above. The early return skips the animator start at the end.
                TranslateAnimation animation = new TranslateAnimation(0, 0, -toolbar.getHeight(), 0);
                animation.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(animation);
                return;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int width = toolbar.getWidth() - (hasOverflow ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - ((context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * count) / 2);
                // Same centre as the show branch with the radii swapped, so the reveal shrinks
                // from width to 0 toward the search icon.
                animator = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(context.getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, width, 0);
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }
                });
            } else {
                // The pre-Lollipop hide fades and slides the toolbar up together over 220ms, then
                // restores the theme colour in onAnimationEnd.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -toolbar.getHeight());
                AnimationSet animation = new AnimationSet(true);
                animation.addAnimation(alphaAnimation);
                animation.addAnimation(translateAnimation);
                animation.setDuration(220);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {

                    }

                    public void onAnimationRepeat(Animation animation) {

                    }

                    public void onAnimationEnd(Animation animation) {
                        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }
                });
                toolbar.startAnimation(animation);
                return;
            }
        }
        // Reached only on Lollipop and later; the older branches have already returned.
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * Needs context and activity to be set, which onCreateView does before calling this. It builds
     * the helpers, views and listeners, then starts the first load for section type 9 or 2; other
     * types end with no query and no listener.
     */
    public void initViews(View sponsorFragView) {
        apiCache = ApiClient2.getInstance(context);
        apiClient = ApiService2.getInstance(context);
        helper = new GeneralHelper(activity);

        toolbar = (Toolbar) sponsorFragView.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) sponsorFragView.findViewById(R.id.toolbar_title);
        noResultLayout = (LinearLayout) sponsorFragView.findViewById(R.id.lin_no_search_result_found);
        emptyImage = (ImageView) sponsorFragView.findViewById(R.id.imgEmpty);
        emptyText = (TextView) sponsorFragView.findViewById(R.id.txtEmpty);
        swipeRefresh = (SwipeRefreshLayout) sponsorFragView.findViewById(R.id.swipeToRefresh);
        sponsorContainer = (RelativeLayout) sponsorFragView.findViewById(R.id.relSponsorFragment);
        progressBar = (ProgressBar) sponsorFragView.findViewById(R.id.progressBar);
        filterHeading = (TextView) sponsorFragView.findViewById(R.id.tvFilterByHeading);
        // Tints the centre spinner with the theme colour; a colour string Color.parseColor rejects
        // fails the whole view setup here.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        recyclerView = (RecyclerView) sponsorFragView.findViewById(R.id.recycleSponsor);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Change animations are turned off and their duration set to 0 so that
        // notifyDataSetChanged after each Realm refill redraws rows without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);

        // Runs before the first load, so whatever it leaves in the tag preferences is what the
        // first query and request read.
        helper.resetSortAndTagPrefs();

        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fast);
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down_fast);

        int primaryColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        swipeRefresh.setColorSchemeColors(primaryColor);
        // A swipe sets refreshPending so the next sponsor page-0 success repeats its cache step.
        // It drops both adapters and shows a syncing or internet-error toast. The reload runs even
        // offline, so cached rows are still shown from Realm.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                lastPage = false;
                isLoading = true;
                refreshPending = true;

                apiCache.cancelAll();
                apiClient.cancelAll();
                sponsorAdapter = null;
                customSectionAdapter = null;

                switch (sectionTypeId) {
                    case 9: {

                        // The first child of the content view hosts the toast.
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                        if (NetworkUtil.isNetworkAvailable(context))
                            helper.showToast(viewGroup, context.getResources().getString(R.string.syncing));
                        else {
                            helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                            // Offline, the swipe indicator stops at once because no request will
                            // end it.
                            swipeRefresh.setRefreshing(false);
                        }

                        loadSponsors(true);
                        break;
                    }
                    case 2: {

                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                        if (NetworkUtil.isNetworkAvailable(context))
                            helper.showToast(viewGroup, context.getResources().getString(R.string.syncing));
                        else {
                            helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                            swipeRefresh.setRefreshing(false);
                        }

                        loadCustomSections(true);
                        break;
                    }
                }
            }
        });

        clearFilterLayout = (LinearLayout) sponsorFragView.findViewById(R.id.linearClearFilter);
        // Clears the tag preferences, marks the filter inactive and runs the same reset as a
        // swipe, except that refreshPending is left as it is.
        clearFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.resetSortAndTagPrefs();
                filterActive = false;
                currentPage = 0;
                totalPages = 0;
                lastPage = false;
                isLoading = true;

                apiCache.cancelAll();
                apiClient.cancelAll();
                sponsorAdapter = null;
                customSectionAdapter = null;

                helper.log("page_refresh22", "is last page = " + lastPage + " total_page = " + totalPages + " current_page = " + currentPage);

                switch (sectionTypeId) {
                    case 9: {
                        loadSponsors(true);
                        break;
                    }
                    case 2: {
                        loadCustomSections(true);
                        break;
                    }
                }
            }
        });

        // Each branch gets realmInstance from Realm.getDefaultInstance() and builds its change listener before
        // calling the load method, because the load hands that listener to the new results
        // straight away.
        switch (sectionTypeId) {
            case 9: {
                realmInstance = Realm.getDefaultInstance();
                if (realmInstance.isInTransaction()) {
                    realmInstance.cancelTransaction();
                }
                sponsorChangeListener = new RealmChangeListener() {
                    @Override
                    public void onChange(Object element) {
                        // When sponsorResults passes its isValid() and isLoaded() checks, the list is replaced
                        // with the current results. The adapter is created and set on the first
                        // run after a reset, since resets null it, and only notified afterwards.
                        // Otherwise the centre spinner shows unless the swipe indicator already
                        // does.
                        if (sponsorResults != null && sponsorResults.isValid() && sponsorResults.isLoaded()) {
                            sponsorList.clear();
                            sponsorList.addAll(sponsorResults);
                            if (sponsorAdapter == null) {
                                sponsorAdapter = new SponsorListAdapter(activity, sponsorContainer, context, sponsorList);
                                recyclerView.setAdapter(sponsorAdapter);
                            } else {
                                sponsorAdapter.notifyDataSetChanged();
                            }
                            progressBar.setVisibility(View.GONE);
                        } else if (!swipeRefresh.isRefreshing())
                            progressBar.setVisibility(View.VISIBLE);

                        // Example: opening offline with cached rows fills the list from Realm,
                        // then falls to the else branch. The internet image and text are set, but
                        // the list stays visible because the adapter has items. Online, the first
                        // run after a reset fetches currentPage.
                        if (!dataLoaded && NetworkUtil.isNetworkAvailable(context)) {
                            fetchSponsors(currentPage, searchQuery, "on create");
                        } else {
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            if (sponsorAdapter != null && sponsorAdapter.isLoadingMore)
                                sponsorAdapter.removeLoadingItem();
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                emptyText.setText("");
                                emptyImage.setImageResource(R.drawable.no_search_result);
                            } else {
                                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                                emptyImage.setImageResource(R.drawable.internet);
                            }
                            // The empty view is only forced when no page beyond the first has been
                            // requested, so an empty load-more never hides rows already on screen.
                            if (currentPage == 0) {
                                if (sponsorAdapter == null) {
                                    recyclerView.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.VISIBLE);
                                } else {
                                    if (sponsorAdapter.getItemCount() <= 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }
                    }
                };
                loadSponsors(true);
                break;
            }
            case 2: {
                realmInstance = Realm.getDefaultInstance();
                if (realmInstance.isInTransaction()) {
                    realmInstance.cancelTransaction();
                }

                // Mirror of the sponsor listener for custom sections. CustomSectionAdapter2 also
                // receives sectionId.
                customSectionChangeListener = new RealmChangeListener() {
                    @Override
                    public void onChange(Object element) {
                        if (customSectionResults != null && customSectionResults.isValid() && customSectionResults.isLoaded()) {
                            customSectionList.clear();
                            customSectionList.addAll(customSectionResults);
                            if (customSectionAdapter == null) {
                                customSectionAdapter = new CustomSectionAdapter2(activity, sponsorContainer, context, customSectionList, sectionId);
                                recyclerView.setAdapter(customSectionAdapter);
                            } else {
                                customSectionAdapter.notifyDataSetChanged();
                            }
                            progressBar.setVisibility(View.GONE);
                        } else if (!swipeRefresh.isRefreshing())
                            progressBar.setVisibility(View.VISIBLE);

                        // Same rule as the sponsor listener: fetch only while dataLoaded is false
                        // and the device is online.
                        if (!dataLoaded && NetworkUtil.isNetworkAvailable(context)) {
                            fetchCustomSections(currentPage, searchQuery, "on create");
                        } else {
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            if (customSectionAdapter != null && customSectionAdapter.isLoadingMore)
                                customSectionAdapter.removeLoadingItem();
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                emptyText.setText("");
                                emptyImage.setImageResource(R.drawable.no_search_result);
                            } else {
                                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                                emptyImage.setImageResource(R.drawable.internet);
                            }
                            if (currentPage == 0) {
                                if (customSectionAdapter == null) {
                                    recyclerView.setVisibility(View.GONE);
                                    noResultLayout.setVisibility(View.VISIBLE);
                                } else {
                                    if (customSectionAdapter.getItemCount() <= 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        noResultLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }
                    }
                };
                loadCustomSections(true);
                break;
            }
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps repeated invalidateOptionsMenu calls, from search collapse or
        // drawer open, from stacking duplicate items.
        menu.clear();
        this.menu = menu;
        inflater.inflate(R.menu.menu_search, menu);

        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

        // The filter entry is shown only for the two section types this fragment loads.
        if (sectionTypeId == 9 || sectionTypeId == 2)
            menu.findItem(R.id.filter_speaker).setVisible(true);
        else
            menu.findItem(R.id.filter_speaker).setVisible(false);

        searchItem = menu.findItem(R.id.action_search);
        filterItem = menu.findItem(R.id.filter_speaker);


        searchView = (SearchView) searchItem.getActionView();
        searchItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Assumes the action item's view is the androidx SearchView declared in menu_search; the
        // cast fails otherwise.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.cancel_cross_icon);
        closeButton.setColorFilter(activity.getResources().getColor(R.color.search_hint_color));

        searchView.setQueryHint(context.getResources().getString(R.string.search) + " " + title + "...");

        final SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(context.getResources().getColor(R.color.alpha_87_black));
        searchTextView.setHintTextColor(context.getResources().getColor(R.color.search_hint_color));
        searchTextView.setTextSize(17);

        // Sets the private cursor drawable field of TextView by reflection. Any exception is
        // swallowed, leaving the platform's default cursor.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
        } catch (Exception e) {
        }

        // Clears the text and searchQuery and hides the keyboard without collapsing the search
        // item.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchTextView.setText("");
                searchQuery = "";
                helper.hideKeyboard(activity);

            }
        });
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                isSearchExpanded = true;
                animateToolbar(1, true, true);
                if (filterItem != null) {
                    filterItem.setVisible(false);
                }
                return true;
            }

            // Called when SearchView is collapsing
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Acts only if the item still reports an expanded action view. It clears
                // searchQuery and invalidates the menu, which rebuilds the filter item, then plays
                // the hide animation.
                if (searchItem.isActionViewExpanded()) {
                    isSearchExpanded = false;
                    searchQuery = "";
                    setHasOptionsMenu(true);
                    activity.invalidateOptionsMenu();
                    animateToolbar(1, false, false);
                }
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View sponsorFragView = inflater.inflate(R.layout.fragment_sponsors, container, false);
        context = getContext();
        activity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title", "");
            sectionTypeId = bundle.getInt("section_type_id", -1);
            sectionId = bundle.getInt("section_id", -1);
            cameFrom = bundle.getString("cameFrom", "");
        }

        initViews(sponsorFragView);
        setHasOptionsMenu(true);
        // The static listener fields point at this instance from here on.
        sortListenerInstance = this;
        favouriteListenerInstance = this;
        typeface = helper.loadFont(Utility.FONT_NAME);

        // The activity's action bar is hidden and this fragment's toolbar is installed in its
        // place, with the theme colour and title applied.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        // "MainActivityWithSidePanel" as cameFrom makes the navigation button a drawer toggle;
        // anything else makes it a back button.
        toolbar.setNavigationIcon(cameFrom.equalsIgnoreCase("MainActivityWithSidePanel") ? R.drawable.ic_hamburger : R.drawable.ic_arrow_back);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer side follows the locale's layout direction: right for RTL, left
                // otherwise. Below API 17 the side-panel case does nothing.
                if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
                    //toggle drawer
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT))
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                            else
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                        } else {
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT))
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                            else
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                        }
                    }

                } else
                    activity.onBackPressed();
            }
        });

        // From Lollipop on, the status bar is made transparent and the layout extends under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        sponsorListenerInstance = this;

        // Example: 20 items with the last visible at position 15 gives 20 <= 15 + 5, so a load
        // starts; at position 14, 20 <= 19 fails. isLoading is set before the fetch so further
        // scroll events cannot start a duplicate request.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!lastPage && !isLoading
                        && totalItemCount <= (lastVisibleItem + loadMoreThreshold)) {
                    isLoading = true;
                    helper.log("loadmore_cat", currentPage + "");
                    // The loading row is added only when the adapter already has items, which
                    // keeps it off an empty list.
                    if (sectionTypeId == 9 && sponsorAdapter != null && sponsorAdapter.getItemCount() > 0)
                        sponsorAdapter.addLoadingItem();
                    if (sectionTypeId == 2 && customSectionAdapter != null && customSectionAdapter.getItemCount() > 0)
                        customSectionAdapter.addLoadingItem();
                    switch (sectionTypeId) {
                        case 9: {
                            fetchSponsors(currentPage, searchQuery, "load more");
                            break;
                        }
                        case 2: {
                            fetchCustomSections(currentPage, searchQuery, "load more");
                            break;
                        }
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only while a filter is active does scrolling move the clear-filter bar:
                // scrolling down (dy > 0) slides it away, and any other dy slides it back. Without
                // an active filter every scroll hides it, overriding what the load methods set.
                if (filterActive) {

                    int currentVisibility = clearFilterLayout.getVisibility();
                    if (dy > 0) //check for scroll down
                    {
                        if (currentVisibility == View.VISIBLE) {
                            clearFilterLayout.setVisibility(View.GONE);
                            clearFilterLayout.startAnimation(slideDownAnimation);
                        }
                    } else {
                        if (currentVisibility == View.GONE) {
                            clearFilterLayout.startAnimation(slideUpAnimation);
                            clearFilterLayout.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    clearFilterLayout.setVisibility(View.GONE);
                }

            }
        });

        // setDrawerListener replaces any listener the activity had on its drawer; only
        // onDrawerOpened does work.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            ((MainActivityWithSidePanel) activity).drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    if (menu != null)
                        menu.clear();
                    if (searchItem != null) {
                        if (searchItem.isActionViewExpanded()) {
                            animateToolbar(0, false, false);
                        }
                    }
                    if (searchView != null && !searchView.isIconified())
                        searchView.setIconified(true);
                    setHasOptionsMenu(true);
                    activity.invalidateOptionsMenu();
                    ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
                }

                @Override
                public void onDrawerClosed(View drawerView) {


                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        }

        return sponsorFragView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The filter screen gets a camefrom key and type name by section type; other types send
        // empty strings. No result is requested; the outcome returns through the static sort and
        // favourite callbacks.
        if (item.getItemId() == R.id.filter_speaker) {
            Intent intent = null;
            String camefrom = "";
            String selectedTypeName = "";
            switch (sectionTypeId) {
                case 9:
                    camefrom = "sponsor_filter";
                    selectedTypeName = "SPONSOR";
                    break;
                case 2:
                    camefrom = "custom_logo_filter";
                    selectedTypeName = "CUSTOM SECTION WITH LOGO";
                    break;
            }
            intent = new Intent(context, SpeakerFilterActivity.class);
            intent.putExtra("camefrom", camefrom);
            intent.putExtra("title", title);
            intent.putExtra("type", selectedTypeName);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // With an open Realm, removeAllChangeListeners() is applied to the active type's results. Only when realmInstance
        // is null or closed does the else branch reset paging, drop the adapters and request page
        // 0 from the server.
        if (realmInstance != null && !realmInstance.isClosed()) {
            if (sponsorResults != null && sectionTypeId == 9) {
                sponsorResults.removeAllChangeListeners();
            }
            if (customSectionResults != null && sectionTypeId == 2) {
                customSectionResults.removeAllChangeListeners();
            }
        } else {
            System.out.println("Something with sort - " +helper.getPref("selected_speaker_sort"));
            currentPage = 0;
            totalPages = 0;
            lastPage = false;
            isLoading = true;
            filterActive = false;
            apiCache.cancelAll();
            sponsorAdapter = null;
            customSectionAdapter = null;

            helper.log("page_refresh22", "is last page = " + lastPage + " total_page = " + totalPages + " current_page = " + currentPage);

            switch (sectionTypeId) {
                case 9:
                    fetchSponsors(currentPage, searchQuery, "initialize");
                    break;
                case 2:
                    fetchCustomSections(currentPage, searchQuery, "initialize");
                    break;
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        apiClient.cancelAll();
        if (realmInstance != null && !realmInstance.isClosed())
            realmInstance.close();
        if (sponsorListenerInstance == this)
            sponsorListenerInstance = null;
        if (sortListenerInstance == this)
            sortListenerInstance = null;
        if (favouriteListenerInstance == this)
            favouriteListenerInstance = null;
        super.onDestroyView();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Every keystroke cancels pending requests and stores the trimmed text. It then reloads
        // with clearCache, which resets paging and dataLoaded, so the listener fetches page 0 for
        // the new query.
        apiCache.cancelAll();
        apiClient.cancelAll();
        recyclerView.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        searchQuery = query.trim();
        helper.log("search_char", query.trim());


        // Both branches reload; they differ only in that the unexpanded branch drops the adapters
        // first. The expanded branch clears isSearchExpanded, so later changes take the first
        // branch.
        if (!isSearchExpanded) {
            currentPage = 0;
            sponsorAdapter = null;
            customSectionAdapter = null;
            switch (sectionTypeId) {
                case 9:
                    loadSponsors(true);
                    break;
                case 2:
                    loadCustomSections(true);
                    break;
            }
        } else {
            isSearchExpanded = false;
            switch (sectionTypeId) {
                case 9:
                    loadSponsors(true);
                    break;
                case 2:
                    loadCustomSections(true);
                    break;
            }
        }


        // Returning false leaves SearchView's own handling of the change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting does nothing extra, since each text change has already reloaded.
        return false;
    }


    /**
     * Sponsor counterpart of loadCustomSections. It uses event_id and is_deactive, has no section
     * id, and reads the tags from "selected_sponsors_custom_tag". clearCache resets paging and
     * dataLoaded so the listener's next run fetches page 0 again.
     */
    public void loadSponsors(boolean clearCache) {

        if (clearCache) {
            dataLoaded = false;
            currentPage = 0;
            totalPages = 0;
            lastPage = false;
            isLoading = true;
            apiCache.cancelAll();
            apiClient.cancelAll();

            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }

        RealmQuery<Sponsor> realmQuery = realmInstance.where(Sponsor.class);
        realmQuery.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        realmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        realmQuery.equalTo("is_deactive", 0);
        realmQuery.sort("position", Sort.ASCENDING);

        // For the preference "x,y" the loop issues contains("tags","x"), or(), contains("tags","y");
        // a single tag gets no or() call.
        if (!helper.getPref("selected_sponsors_custom_tag").equalsIgnoreCase("")) {
            String[] customTagArray = helper.getPref("selected_sponsors_custom_tag").split(",");

            // group the tag alternatives so they don't escape the event filters
            realmQuery.beginGroup();
            for (int filterTag = 0; filterTag < customTagArray.length; filterTag++) {
                realmQuery.contains("tags", customTagArray[filterTag], Case.INSENSITIVE);
                if (filterTag + 1 != customTagArray.length)
                    realmQuery.or();
            }
            realmQuery.endGroup();
            clearFilterLayout.setVisibility(View.VISIBLE);
        } else {
            clearFilterLayout.setVisibility(View.GONE);
        }
        // Trimmed in onQueryTextChange, so a query of only spaces adds no name condition.
        if (!searchQuery.isEmpty())
            realmQuery.contains("name", searchQuery, Case.INSENSITIVE);


        // Assigned before the listener is handed over, because the listener reads sponsorResults,
        // not the object it is given.
        sponsorResults = realmQuery.findAllAsync();
        sponsorResults.addChangeListener(sponsorChangeListener);
    }
}
