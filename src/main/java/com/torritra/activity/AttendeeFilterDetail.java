/*
 * Shows a paged, searchable list of filter options of one kind, chosen by the "selectedFilter"
 * extra, and keeps track of which ones the user ticks. onCreate reads the extras and picks a
 * title. initViews restores earlier picks from preferences into selectedFilterList, builds the
 * FilterAdapter and loads page 0. After that, scrolling or typing in the search box calls loadPage
 * again for the next page or a new query. FilterAdapter reports each tick through
 * onFilterSelected, and pressing the done button either stores the picks in preferences or sends
 * them through helper.sendRequest, then hands the attendee filter ids to the listener taken from
 * AttendeeFilterActivity.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.adapter.FilterAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.EditProfileFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.NetworkListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own click listener for the done button, its own FilterSelectionListener for
 * the adapter and its own query listener for the toolbar SearchView, so all three feed the same
 * fields.
 */
public class AttendeeFilterDetail extends AppCompatActivity implements View.OnClickListener,
        FilterAdapter.FilterSelectionListener,
        SearchView.OnQueryTextListener {
    /**
     * Filled from the "attendee_member_grp_id" extra and sent as sidebar_id with each list
     * request, but only when it is non-empty.
     */
    private String memberGroupId = "";
    /**
     * Set to the current instance in onCreate so other code can reach the open screen; because it
     * is static, it keeps pointing at the last instance created.
     */
    public static FilterAdapter.FilterSelectionListener sharedListener;
    /**
     * These public static id strings serve the looking_for, offering and industry_edit_profile
     * kinds. onCreate clears them, initViews seeds them from preferences and onClick sends them,
     * so any code that writes them before the done button is pressed decides what is saved.
     */
    public static String lookingForIds = "";
    public static String offeringIds = "";
    public static String industryEditProfileIds = "";
    private GeneralHelper helper;
    private ApiClient2 apiManager;
    private Toolbar toolbar;
    private TextView titleView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private RelativeLayout filterDetailLayout;
    private WrapContentLinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private Button doneButton;
    private Typeface typeface;
    private LinearLayout noSearchResultLayout;
    private TextView emptyView;
    private FilterAdapter adapter;
    private String themeColor;
    private String statusBarColor;
    /**
     * The next page to request. The success handler in loadPage advances it by one while more
     * pages remain, and both a refresh and a new search reset it to 0.
     */
    private int currentPage = 0;
    /**
     * Keeps the scroll listener from starting a second page load. It is set to true just before a
     * pagination request and back to false when any request finishes or is cancelled.
     */
    private boolean isLoading;
    private boolean isLastPage = false;
    private int totalPages = 0;
    /**
     * The next page starts loading once the last visible row is within this many rows of the end
     * of the list.
     */
    private int loadMoreThreshold = 5;
    private int totalItemCount;
    /**
     * The backing list shared with FilterAdapter. Page 0 results replace its contents and later
     * pages are appended to it.
     */
    private List<String> filterList = new ArrayList<>();
    private String selectedFilter = "";
    private String screenTitle = "";
    private String industryIds = "";
    private String designationIds = "";
    private String organisationIds = "";
    private String interestIds = "";
    /**
     * Hold the looking_for, offering and industry edit-profile preference values as they were when
     * the screen opened. When the profile update fails, these values are written back into the
     * static strings and the preferences.
     */
    private String pendingLookingForIds = "";
    private String pendingOfferingIds = "";
    private String pendingIndustryIds = "";
    private String cameFrom = "";
    /**
     * Sent as isBoardingComplete on onboarding updates. A value of "YES" in any case also marks
     * onboarding complete in preferences after a successful update. It stays "NO" unless the extra
     * is present.
     */
    private String onBoardFinish = "NO";
    private String searchQuery = "";
    /**
     * When this is true, onQueryTextChange ignores one text change and then clears the flag.
     */
    private boolean skipNextQuery = false;
    private MenuItem searchMenuItem;
    /**
     * Ids parsed from preferences in initViews; they are copied once into selectedFilterList
     * before the adapter is built.
     */
    private List<String> savedIds = new ArrayList<>();
    /**
     * The ids currently ticked. The same list object is handed to FilterAdapter, edited by
     * onFilterSelected and read by onClick.
     */
    private List<String> selectedFilterList = new ArrayList<>();
    /**
     * Taken from AttendeeFilterActivity.filterDetailListener at creation. It stays null when that
     * field is null, and in that case onClick reports nothing.
     */
    private FilterResultListener resultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay
        // directly after super.onCreate.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_filter_detail);
        // Resetting the static shared state here stops values from an earlier screen leaking into
        // this one.
        sharedListener = this;
        lookingForIds = "";
        offeringIds = "";
        industryEditProfileIds = "";
        if (AttendeeFilterActivity.filterDetailListener != null) {
            resultListener = AttendeeFilterActivity.filterDetailListener;
        }
        // helper is built on the application context and then bound to this activity for screen
        // setup. Every preference and network call below goes through it.
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(
                AttendeeFilterDetail.this,
                AttendeeFilterDetail.this);

        // The font and both colours come from stored preferences, and initViews uses them, so they
        // must be read before initViews runs.
        typeface = helper.loadFont(Utility.FONT_NAME);
        themeColor = helper.getPref(Utility.THEME_COLOR);
        statusBarColor = helper.getPref(Utility.STATUS_BAR_COLOR);
        System.out.println("Activity Created");

        // Lets the window draw edge to edge behind the status bar and tints the bar with the
        // stored colour. Color.parseColor throws if the stored preference is not a valid colour
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = AttendeeFilterDetail.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(statusBarColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        // Every extra is optional, and any that is missing leaves its field at the default
        // declared above.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("selectedFilter")) {
                selectedFilter = getIntent().getExtras().getString("selectedFilter");
                System.out.println("Something with selected filter - " + selectedFilter);
            }
            if (getIntent().getExtras().containsKey("attendee_member_grp_id")) {
                memberGroupId = getIntent().getExtras().getString("attendee_member_grp_id");
                System.out.println("Something with selected filter - " + memberGroupId);
            }
            if (getIntent().getExtras().get("camefrom") != null) {
                cameFrom = getIntent().getExtras().getString("camefrom", "");
                System.out.println("Something with came from - " + cameFrom);
            }
            if (getIntent().getExtras().get("isOnBoardFinish") != null) {
                onBoardFinish = getIntent().getExtras().getString("isOnBoardFinish", "");
                System.out.println("Something isOnBoardFinish came from - " + onBoardFinish);
            }
        }

        // Maps the filter kind to a title key. initViews and onCreateOptionsMenu compare against
        // these exact strings, so "interest" and "interests_edit_profile" share one title and one
        // search hint. An unknown kind leaves the title empty.
        if (selectedFilter.equalsIgnoreCase("industry")) {
            screenTitle = "Industry";
        } else if (selectedFilter.equalsIgnoreCase("interest")) {
            screenTitle = "Select Interests";
        } else if (selectedFilter.equalsIgnoreCase("designation")) {
            screenTitle = getResources().getString(R.string.designation);
        } else if (selectedFilter.equalsIgnoreCase("organisation")) {
            screenTitle = "Organisation";
        } else if (selectedFilter.equalsIgnoreCase("looking_for")) {
            screenTitle = "Select Looking for";
        } else if (selectedFilter.equalsIgnoreCase("offering")) {
            screenTitle = "Select Offering";
        } else if (selectedFilter.equalsIgnoreCase("industry_edit_profile")) {
            screenTitle = "Select an Industry";
        } else if (selectedFilter.equalsIgnoreCase("interests_edit_profile")) {
            screenTitle = "Select Interests";
        }

        // initViews needs selectedFilter, screenTitle and themeColor to be set first. It also
        // finds filterDetailLayout, which the next line uses.
        initViews();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterDetailLayout.getLayoutParams();
        // A negative top margin equal to the status bar height pulls the content up into the
        // status bar area that the fullscreen layout flags let the window draw into.
        layoutParams.setMargins(0, -helper.getStatusBarHeight(getApplicationContext()), 0, 0);
    }


    /**
     * Requests one page of options for the current kind and query, then updates the list and the
     * empty state. call_type is only used for logging and to tell a search apart from a plain
     * listing. Page 0 replaces the list and later pages append to it, and the success handler
     * moves currentPage and isLastPage on for the scroll listener.
     */
    private void loadPage(final int page, String input, final String
            call_type) {
        helper.log("call_from", call_type + " Page = " + page);

        noSearchResultLayout.setVisibility(View.GONE);

        if (NetworkUtil.isNetworkAvailable(AttendeeFilterDetail.this)) {
            // The centre spinner only shows for a first page when the swipe indicator is not
            // already showing, so a pull-to-refresh never shows two spinners.
            if (page == 0 && !swipeRefresh.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);

            BodyParameterClass body = new BodyParameterClass(helper);
            // Page numbers are sent as strings and start from 0.
            body.current_page = page + "";
            body.isPaginate = "1";
            body.input = input;
            if (memberGroupId != null && !memberGroupId.isEmpty()) {
                body.sidebar_id = memberGroupId;
            }

            // Chooses the endpoint for the kind. looking_for and offering share one endpoint, and
            // so do the two interest kinds. An unknown kind leaves the endpoint empty.
            String endPoint = "";
            if (selectedFilter.equalsIgnoreCase("industry")) {
                endPoint = "industry_list";
            } else if (selectedFilter.equalsIgnoreCase("designation")) {
                endPoint = "designation_list";
            } else if (selectedFilter.equalsIgnoreCase("organisation")) {
                endPoint = "organisation_list";
            } else if (selectedFilter.equalsIgnoreCase("interest")) {
                endPoint = "intrest_list";
            } else if (selectedFilter.equalsIgnoreCase("looking_for")) {
                endPoint = "lookingfor";
            } else if (selectedFilter.equalsIgnoreCase("offering")) {
                endPoint = "lookingfor";
            } else if (selectedFilter.equalsIgnoreCase("industry_edit_profile")) {
                endPoint = "event_industry";
            } else if (selectedFilter.equalsIgnoreCase("interests_edit_profile")) {
                endPoint = "intrest_list";
            }

            // The callback runs later. page and call_type are captured now, so the callback always
            // acts on the request it belongs to, whereas currentPage, filterList and adapter are
            // read when the response arrives.
            apiManager.refreshEvent(AttendeeFilterDetail.this, endPoint, body,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(MainResponse response) {
                            swipeRefresh.setRefreshing(false);
                            isLoading = false;
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // A first page replaces everything, so entries from an older query or
                            // from before a refresh are dropped before the new ones are added.
                            if (page == 0) {
                                if (filterList != null) {
                                    filterList.clear();
                                }
                            }

                            // The footer row that the scroll listener added is removed before new
                            // rows are appended, but only when the list already has entries.
                            if (adapter != null) {
                                if (adapter.isLoadingAdded) {
                                    if (filterList.size() > 0)
                                        adapter.removeLoadingFooter();
                                }
                            }

                            if (response != null) {
                                if (response.getStatus() == 200) {
                                    Data data = null;

                                    if (response.getData() != null) {
                                        data = response.getData();
                                        if (data != null) {
                                            // Only a non-empty page touches the adapter. If a new
                                            // search has dropped the adapter,
                                            // a new one is built here around the same filterList
                                            // and selectedFilterList.
                                            if (data.getFilterList() != null && data.getFilterList().size() > 0) {

                                                filterList.addAll(data.getFilterList());
                                                if (adapter == null) {
                                                    adapter = new FilterAdapter(AttendeeFilterDetail.this,
                                                            AttendeeFilterDetail.this, selectedFilter, filterList,
                                                            selectedFilterList);
                                                    recyclerView.setAdapter(adapter);
                                                } else {
                                                    adapter.notifyDataSetChanged();
                                                }
                                                isLoading = false;

                                            }
                                            // Paging example: with totalPages 3 and currentPage 0,
                                            // the first success moves currentPage to 1 and the
                                            // second moves it to 2. The third finds totalPages - 1
                                            // == 2, sets isLastPage and stops further loads. On
                                            // page 0 a missing total counts as 0, which marks the
                                            // last page at once.
                                            if (page == 0) {
                                                totalPages = 0;
                                            }
                                            if (data.getTotalPages() != null)
                                                totalPages = data.getTotalPages();
                                            if (totalPages == 0 || (totalPages - 1) == currentPage) {
                                                isLastPage = true;
                                            } else {
                                                currentPage = currentPage + 1;
                                                isLastPage = false;
                                            }
                                        }
                                    }
                                } else {
                                    // A non-200 status shows the server's status and message in a
                                    // dialog. Apart from the page 0 clear above, the list is left
                                    // as it was.
                                    helper.showErrorDialog(AttendeeFilterDetail.this,
                                            AttendeeFilterDetail.this, response.getStatus() + "", "" + response.getMessage());
                                }

                            }

                            // Works out the empty state after every response. With no rows, the
                            // list and done button are hidden and the no-result layout is shown,
                            // whatever the call type. Otherwise the list and the done button are
                            // shown.
                            if ((page == 0 && filterList == null) ||
                                    (filterList.size() == 0)) {
                                recyclerView.setVisibility(View.GONE);
                                if (call_type.equalsIgnoreCase("search_query")) {
                                    noSearchResultLayout.setVisibility(View.VISIBLE);
                                    doneButton.setVisibility(View.GONE);
                                } else {
                                    doneButton.setVisibility(View.GONE);
                                    noSearchResultLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                noSearchResultLayout.setVisibility(View.GONE);
                                doneButton.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // On failure the spinners and the footer are cleared, and the empty
                            // state is worked out from what the list already holds. The page
                            // counters are left untouched.
                            swipeRefresh.setRefreshing(false);
                            isLoading = false;
                            progressBar.setVisibility(View.GONE);

                            if (adapter != null) {
                                if (adapter.isLoadingAdded) {
                                    adapter.removeLoadingFooter();
                                }
                            }

                            if ((page == 0 && filterList == null) ||
                                    (filterList.size() == 0)) {
                                recyclerView.setVisibility(View.GONE);
                                if (call_type.equalsIgnoreCase("search_query")) {
                                    noSearchResultLayout.setVisibility(View.VISIBLE);
                                    doneButton.setVisibility(View.GONE);
                                } else {
                                    doneButton.setVisibility(View.GONE);
                                    noSearchResultLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                noSearchResultLayout.setVisibility(View.GONE);
                                doneButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            // Without a network no request is sent, and the screen settles on whatever rows are
            // already loaded.
            swipeRefresh.setRefreshing(false);
            isLoading = false;
            progressBar.setVisibility(View.GONE);

            if (adapter != null) {
                if (adapter.isLoadingAdded) {
                    adapter.removeLoadingFooter();
                }
            }

            if (filterList == null || filterList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                if (call_type.equalsIgnoreCase("search_query")) {
                    noSearchResultLayout.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                } else {
                    doneButton.setVisibility(View.GONE);
                    noSearchResultLayout.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the done button is handled here. super.onBackPressed finishes the activity first, but
     * the rest of this method still runs, so the saves and profile updates below happen while the
     * screen closes.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDoneAdvanceFilter) {
            super.onBackPressed();
            overridePendingTransition(R.anim.still, R.anim.slide_close);

            System.out.println("selected screen -- " + screenTitle);
            // The four attendee filter kinds store their picks as a JSON array in a temporary
            // preference, which initViews reads back on the next visit. They also keep a
            // comma-joined copy for resultListener. For example, picks "4" and "9" become "4,9"
            // here and ["4","9"] in the preference.
            if (selectedFilter.equalsIgnoreCase("industry")) {
                industryIds = TextUtils.join(",", selectedFilterList);
                System.out.println("Something with industry data -- " + industryIds);
                JSONArray jsonArray = new JSONArray();
                if (selectedFilterList!=null && selectedFilterList.size() > 0) {
                    for (int i = 0; i < selectedFilterList.size(); i++) {
                        jsonArray.put(selectedFilterList.get(i));
                    }
                }
                helper.saveEncryptedString("industry_ids_tmp", jsonArray.toString());
            } else if (selectedFilter.equalsIgnoreCase("interest")) {
                interestIds = TextUtils.join(",", selectedFilterList);
                System.out.println("Something with interest data -- " + interestIds);
                JSONArray jsonArray = new JSONArray();
                if (selectedFilterList!=null && selectedFilterList.size() > 0) {
                    for (int i = 0; i < selectedFilterList.size(); i++) {
                        jsonArray.put(selectedFilterList.get(i));
                    }
                }
                // Interest picks go under the attendee_industry_ids_tmp key, which is the same key
                // initViews reads for the interest kind.
                helper.saveEncryptedString("attendee_industry_ids_tmp", jsonArray.toString());
            }else if (selectedFilter.equalsIgnoreCase("designation")) {
                designationIds = TextUtils.join(",", selectedFilterList);
                System.out.println("Something with designation data -- " + designationIds);
                JSONArray jsonArray = new JSONArray();
                if (selectedFilterList!=null && selectedFilterList.size() > 0) {
                    for (int i = 0; i < selectedFilterList.size(); i++) {
                        jsonArray.put(selectedFilterList.get(i));
                    }
                }
                helper.saveEncryptedString("designation_ids_tmp", jsonArray.toString());
            } else if (selectedFilter.equalsIgnoreCase("organisation")) {
                organisationIds = TextUtils.join(",", selectedFilterList);
                System.out.println("Something with organisation data -- " + organisationIds);
                JSONArray jsonArray = new JSONArray();
                if (selectedFilterList!=null && selectedFilterList.size() > 0) {
                    for (int i = 0; i < selectedFilterList.size(); i++) {
                        jsonArray.put(selectedFilterList.get(i));
                    }
                }
                helper.saveEncryptedString("organisation_ids_tmp", jsonArray.toString());
            } else if (selectedFilter.equalsIgnoreCase("interests_edit_profile")) {
                interestIds = TextUtils.join(",", selectedFilterList);
                System.out.println("Something with interest data -- " + interestIds);
                BodyParameterClass parameterClass = new BodyParameterClass(helper);
                JSONArray jsonArray = new JSONArray();
                if (selectedFilterList!=null && selectedFilterList.size() > 0) {
                    for (int i = 0; i < selectedFilterList.size(); i++) {
                        jsonArray.put(selectedFilterList.get(i));
                    }
                }
                parameterClass.intrests = jsonArray.toString();
                helper.sendRequest(AttendeeFilterDetail.this,
                        getApplicationContext(), "edit_profile_v2", parameterClass,
                        new NetworkListener() {
                            @Override
                            public void onResult(boolean status) {
                                if (status) {
                                    JSONArray jsonArray = new JSONArray();
                                    if (selectedFilterList != null && selectedFilterList.size() > 0) {
                                        for (int i = 0; i < selectedFilterList.size(); i++) {
                                            jsonArray.put(selectedFilterList.get(i));
                                        }
                                    }
                                    helper.saveEncryptedString("interests_ids", jsonArray.toString());
                                }
                                // Both profile listeners are told true whether or not the update
                                // succeeded, so they refresh in either case.
                                if (EditProfileActivityWithFragment.profileUpdateListener != null) {
                                    EditProfileActivityWithFragment.profileUpdateListener.onComplete(true);
                                }
                                if (EditProfileFragment.profileUpdateListener != null) {
                                    EditProfileFragment.profileUpdateListener.onComplete(true);
                                }
                            }
                        });
            } else if (selectedFilter.equalsIgnoreCase("looking_for")) {
                // Looking-for sends the static lookingForIds string, not selectedFilterList. When
                // the screen was opened from onboarding, the request goes to on_board_v2 instead
                // and also carries the step name and the onboarding flag.
                BodyParameterClass parameterClass = new BodyParameterClass(helper);
                parameterClass.lookingfor = lookingForIds;
                String endPoint = "edit_profile_v2";
                if (cameFrom.equals("onboarding")) {
                    parameterClass.isBoardingComplete = onBoardFinish;
                    parameterClass.step_number = "looking_for";
                    endPoint = "on_board_v2";
                }
                helper.sendRequest(AttendeeFilterDetail.this,
                        getApplicationContext(), endPoint, parameterClass,
                        new NetworkListener() {
                            @Override
                            public void onResult(boolean status) {
                                // On success the sent ids are stored. On failure the static string
                                // and the preference are rolled back to the values read when the
                                // screen opened.
                                if (status) {
                                    if (parameterClass.isBoardingComplete != null
                                            && parameterClass.isBoardingComplete.equalsIgnoreCase("YES")) {
                                        helper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, "YES");
                                    }
                                    helper.saveEncryptedString("looking_for_ids", parameterClass.lookingfor);
                                } else {
                                    lookingForIds = pendingLookingForIds;
                                    helper.saveEncryptedString("looking_for_ids", pendingLookingForIds);
                                }
                                if (OnBoardingActivity.profileUpdateListener != null) {
                                    OnBoardingActivity.profileUpdateListener.onComplete(true);
                                }
                                if (EditProfileActivityWithFragment.profileUpdateListener != null) {
                                    EditProfileActivityWithFragment.profileUpdateListener.onComplete(true);
                                }
                                if (EditProfileFragment.profileUpdateListener != null) {
                                    EditProfileFragment.profileUpdateListener.onComplete(true);
                                }
                            }
                        });
            } else if (selectedFilter.equalsIgnoreCase("offering")) {
                // Offering follows the same flow as looking_for, using the offering field, step
                // name and preference key.
                BodyParameterClass parameterClass = new BodyParameterClass(helper);
                parameterClass.offering = offeringIds;
                String endPoint = "edit_profile_v2";
                if (cameFrom.equals("onboarding")) {
                    parameterClass.isBoardingComplete = onBoardFinish;
                    parameterClass.step_number = "offering";
                    endPoint = "on_board_v2";
                }
                helper.sendRequest(AttendeeFilterDetail.this,
                        getApplicationContext(),
                        endPoint,
                        parameterClass,
                        new NetworkListener() {
                            @Override
                            public void onResult(boolean status) {
                                if (status) {
                                    if (parameterClass.isBoardingComplete != null
                                            && parameterClass.isBoardingComplete.equalsIgnoreCase("YES")) {
                                        helper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, "YES");
                                    }
                                    helper.saveEncryptedString("offering_ids", offeringIds);
                                } else {
                                    offeringIds = pendingOfferingIds;
                                    helper.saveEncryptedString("offering_ids", pendingOfferingIds);
                                }
                                if (OnBoardingActivity.profileUpdateListener != null) {
                                    OnBoardingActivity.profileUpdateListener.onComplete(true);
                                }
                                if (EditProfileActivityWithFragment.profileUpdateListener != null) {
                                    EditProfileActivityWithFragment.profileUpdateListener.onComplete(true);
                                }
                                if (EditProfileFragment.profileUpdateListener != null) {
                                    EditProfileFragment.profileUpdateListener.onComplete(true);
                                }
                            }
                        });
            } else if (selectedFilter.equalsIgnoreCase("industry_edit_profile")) {
                // For industry from the profile screen, the preference is written after either
                // outcome. It holds the new ids on success and the rolled-back ids on failure.
                BodyParameterClass parameterClass = new BodyParameterClass(helper);
                parameterClass.industry = industryEditProfileIds;
                String endPoint = "edit_profile_v2";
                if (cameFrom.equals("onboarding")) {
                    parameterClass.isBoardingComplete = onBoardFinish;
                    parameterClass.step_number = "industry";
                    endPoint = "on_board_v2";
                }
                helper.sendRequest(AttendeeFilterDetail.this,
                        getApplicationContext(), endPoint, parameterClass,
                        new NetworkListener() {
                            @Override
                            public void onResult(boolean status) {
                                if (status) {
                                    if (parameterClass.isBoardingComplete != null
                                            && parameterClass.isBoardingComplete.equalsIgnoreCase("YES")) {
                                        helper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, "YES");
                                    }
                                } else {
                                    industryEditProfileIds = pendingIndustryIds;
                                }
                                helper.saveEncryptedString("industry_editprofile_ids", industryEditProfileIds);
                                if (OnBoardingActivity.profileUpdateListener != null) {
                                    OnBoardingActivity.profileUpdateListener.onComplete(true);
                                }
                                if (EditProfileActivityWithFragment.profileUpdateListener != null) {
                                    EditProfileActivityWithFragment.profileUpdateListener.onComplete(true);
                                }
                                if (EditProfileFragment.profileUpdateListener != null) {
                                    EditProfileFragment.profileUpdateListener.onComplete(true);
                                }
                            }
                        });

            }

            // Any id field not set by the branch above is still the empty string it started with.
            if (resultListener != null) {
                resultListener.onFiltersSelected(industryIds, interestIds, designationIds, organisationIds);
            }
        }
    }

    /**
     * Binds the views, applies the theme colours, restores earlier picks for the current kind and
     * starts the first load, then wires up refresh and pagination. It relies on onCreate having
     * already set selectedFilter, screenTitle, typeface and themeColor.
     */
    private void initViews() {
        apiManager = ApiClient2.getInstance(this);

        toolbar = findViewById(R.id.toolbar_filter);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        // Titles are built from preferences that hold the display name for each kind. Designation,
        // organisation and unknown kinds fall through to the else branch and show screenTitle
        // itself.
        if ((screenTitle.equalsIgnoreCase("Select an Industry"))) {
            titleView.setText(getResources().getString(R.string.select_your) + " " +
                    helper.getPref("industry_name"));
        } else if (screenTitle.equalsIgnoreCase("Industry")) {
            titleView.setText(helper.getPref("industry_name"));
        } else if (screenTitle.equalsIgnoreCase("Select Looking for")) {
            titleView.setText(getResources().getString(R.string.select) + " " +
                    helper.getPref("looking_for_name"));
        } else if (screenTitle.equalsIgnoreCase("Select Offering")) {
            titleView.setText(getResources().getString(R.string.select) + " " +
                    helper.getPref("offering_name"));
        } else if (screenTitle.equalsIgnoreCase("Select Interests")) {
            titleView.setText(helper.getPref("interest_name"));
        } else {
            titleView.setText(screenTitle);
        }
        titleView.setTypeface(typeface);
        swipeRefresh = findViewById(R.id.swipeFilter);
        recyclerView = findViewById(R.id.rvFilterList);
        filterDetailLayout = findViewById(R.id.relFilterDetail);
        doneButton = findViewById(R.id.btnDoneAdvanceFilter);
        doneButton.setOnClickListener(this);
        doneButton.setVisibility(View.GONE);
        // Color.parseColor throws on a malformed theme colour preference, and so do the other
        // parse calls on THEME_COLOR below.
        doneButton.setBackgroundColor(Color.parseColor(themeColor));

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));

        //change the icon color
        Drawable backArrow =
                getResources().getDrawable(R.drawable.ic_arrow_back);
        // Tints the back arrow white so that it shows on the theme-coloured toolbar.
        backArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow finishes the activity directly with the closing slide and does
        // not go through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_close);
            }
        });
        progressBar = findViewById(R.id.progressBar);
        noSearchResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyView = findViewById(R.id.txtEmpty);

        //assign refreshing view color
        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        // Tells RecyclerView that adapter changes never change its own size, so it can skip laying
        // out its parent again.
        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);

        // Restores earlier picks for the current kind. Attendee filter kinds parse a JSON array
        // preference and skip blank entries; a malformed value stops the parse and keeps whatever
        // ids were read so far. Profile and onboarding kinds instead load a plain id string into
        // the static field and its rollback copy, which leaves savedIds empty.
        if (selectedFilter.equalsIgnoreCase("industry")) {
            if (!(helper.getPref("industry_ids_tmp")).equalsIgnoreCase("")) {
                savedIds = new ArrayList<>();
                if (!helper.getPref("industry_ids_tmp").equals("")) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(helper.getPref("industry_ids_tmp"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (!jsonArray.getString(i).equals("")) {
                                savedIds.add(jsonArray.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("Something with selected industry -- " + savedIds);
            }
        } else if (selectedFilter.equalsIgnoreCase("interest")) {
            if (!(helper.getPref("attendee_industry_ids_tmp")).equalsIgnoreCase("")) {
                savedIds = new ArrayList<>();
                if (!helper.getPref("attendee_industry_ids_tmp").equals("")) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(helper.getPref("attendee_industry_ids_tmp"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (!jsonArray.getString(i).equals("")) {
                                savedIds.add(jsonArray.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("Something with selected interest -- " + savedIds);
            }
        } else if (selectedFilter.equalsIgnoreCase("designation")) {
            if (!(helper.getPref("designation_ids_tmp")).equalsIgnoreCase("")) {
                savedIds = new ArrayList<>();
                if (!helper.getPref("designation_ids_tmp").equals("")) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(helper.getPref("designation_ids_tmp"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (!jsonArray.getString(i).equals("")) {
                                savedIds.add(jsonArray.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("Something with selected designation -- " + savedIds);
            }
        } else if (selectedFilter.equalsIgnoreCase("organisation")) {
            if (!(helper.getPref("organisation_ids_tmp")).equalsIgnoreCase("")) {
                savedIds = new ArrayList<>();
                if (!helper.getPref("organisation_ids_tmp").equals("")) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(helper.getPref("organisation_ids_tmp"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (!jsonArray.getString(i).equals("")) {
                                savedIds.add(jsonArray.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("Something with selected organisation -- " + savedIds);
            }
        } else if (selectedFilter.equalsIgnoreCase("interests_edit_profile")) {
            // Each visit starts from the server-confirmed interests_ids, so picks from an
            // abandoned visit are dropped.
            helper.saveEncryptedString("interests_ids_tmp", helper.getPref("interests_ids"));
            if (!(helper.getPref("interests_ids_tmp")).equalsIgnoreCase("")) {
                savedIds = new ArrayList<>();
                if (!helper.getPref("interests_ids_tmp").equals("")) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(helper.getPref("interests_ids_tmp"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (!jsonArray.getString(i).equals("")) {
                                savedIds.add(jsonArray.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("Something with selected interest -- " + savedIds);
            }
        } else if (selectedFilter.equalsIgnoreCase("looking_for")) {
            if (!(helper.getPref("looking_for_ids")).equalsIgnoreCase("")) {
                pendingLookingForIds = helper.getPref("looking_for_ids");
                lookingForIds = helper.getPref("looking_for_ids");
                System.out.println("Something with selected looking for -- " + pendingLookingForIds);
            }
        } else if (selectedFilter.equalsIgnoreCase("offering")) {
            if (!(helper.getPref("offering_ids")).equalsIgnoreCase("")) {
                pendingOfferingIds = helper.getPref("offering_ids");
                offeringIds = helper.getPref("offering_ids");
                System.out.println("Something with selected offering -- " + pendingOfferingIds);
            }
        } else if (selectedFilter.equalsIgnoreCase("industry_edit_profile")) {
            if (!(helper.getPref("industry_editprofile_ids")).equalsIgnoreCase("")) {
                pendingIndustryIds = helper.getPref("industry_editprofile_ids");
                industryEditProfileIds = helper.getPref("industry_editprofile_ids");
                System.out.println("Something with selected industry -- " + pendingIndustryIds);
            }
        }
        // Seeds the ticked set before the adapter is created, so restored picks show as selected
        // on the first page.
        selectedFilterList.addAll(savedIds);

        // The adapter starts on the empty filterList; the success handler in loadPage fills the
        // list and notifies the adapter.
        adapter = new FilterAdapter(this, this, selectedFilter, filterList,
                selectedFilterList);
        recyclerView.setAdapter(adapter);
        loadPage(currentPage, searchQuery, "list");

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from page 0 with the current search text, so a
                // filtered list stays filtered.
                currentPage = 0;
                totalPages = 0;
                ViewGroup mRootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                        .getChildAt(0);
                // The syncing toast is skipped while the search box is open, and also before the
                // menu has been created.
                if (searchMenuItem != null && !searchMenuItem.isActionViewExpanded())
                    helper.showToast(mRootView, getResources().getString(R.string.syncing) + "");
                loadPage(currentPage, searchQuery, "list");
            }
        });
        // Paging is driven by changes in scroll state, not by every scrolled pixel; onScrolled
        // only passes the call on.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load-ahead check example: with 20 rows and the last visible row at position 15,
                // 20 <= 15 + 5 is true and the next page starts loading. With the last visible row
                // at 14, it does not.
                totalItemCount = layoutManager.getItemCount();
                int lastItemPos = layoutManager.findLastVisibleItemPosition();


                if (!isLastPage
                        && !isLoading && totalItemCount <= (lastItemPos + loadMoreThreshold)) {
                    // isLoading is set before the request so that further scroll events cannot
                    // start duplicate loads of the same page.
                    isLoading = true;

                    helper.log("loadmore_cat", currentPage + "");
                    // The loading footer is only added when rows exist, which matches loadPage,
                    // since loadPage only removes the footer when the list is non-empty.
                    if (adapter != null) {
                        if (adapter.getItemCount() > 0) {
                            adapter.addLoadingFooter();
                        }
                    }
                    loadPage(currentPage, searchQuery, "list pagination");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Returns true only on API 17 and above with a right-to-left layout direction. Older versions
     * always read as left-to-right, so getLayoutDirection is never called on a version that lacks
     * it.
     */
    @SuppressLint("NewApi")
    private boolean isLayoutRtl(Resources resources) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) &&
                resources.getConfiguration().getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Shows or hides every menu item except the given one; it is used to clear the toolbar while
     * the search view is open.
     */
    private void setOtherMenuItemsVisible(Menu menu, MenuItem item, boolean visible) {
        for (int j = 0; j < menu.size(); j++) {
            MenuItem otherItem = menu.getItem(j);
            if (otherItem != item) {
                otherItem.setVisible(visible);
            }
        }
    }

    /**
     * Animates the toolbar when the search view opens or closes, turning the toolbar white first
     * for the search field. Opening grows a circle from zero to the reveal radius, or slides the
     * toolbar down before Lollipop. Closing shrinks the circle back, or fades and slides the
     * toolbar up, and restores the theme colour when the animation ends.
     */
    @SuppressLint("NewApi")
    public void animateToolbarReveal(int numItems, boolean workaroundForTranslucentThemes, final boolean
            isReveal) {
        toolbar.setBackgroundColor(ContextCompat.getColor(AttendeeFilterDetail.this, android.R.color.white));
        final View filterView = toolbar;


        if (isReveal) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TranslateAnimation translateAnimation =
                        new TranslateAnimation(0, 0, -toolbar.getHeight(), 0);
                translateAnimation.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(translateAnimation);
            } else {
                int width = revealRadius(filterView, numItems, workaroundForTranslucentThemes);
                // The reveal centre sits one reveal radius in from the left edge, or from the
                // right edge in right-to-left layouts, at the toolbar's vertical middle.
                int centerX = isLayoutRtl(getResources()) ? filterView.getWidth() - width : width;
                Animator revealAnimator = ViewAnimationUtils.createCircularReveal(filterView, centerX,
                        filterView.getHeight() / 2, 0, width);
                revealAnimator.setDuration(250);
                revealAnimator.start();

            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                        -toolbar.getHeight());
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


                        // The theme colour is restored only after the hide animation ends, so the
                        // white search background stays visible while it runs.
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                toolbar.startAnimation(animationSet);
            } else {
                int width = revealRadius(filterView, numItems, workaroundForTranslucentThemes);
                int centerX = isLayoutRtl(getResources()) ? filterView.getWidth() - width : width;
                Animator revealAnimator = ViewAnimationUtils.createCircularReveal(filterView, centerX,
                        filterView.getHeight() / 2, width, 0);
                revealAnimator.setDuration(250);
                revealAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);


                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }
                });
                revealAnimator.start();
            }
        }

    }

    // Width left of the action buttons, used as reveal centre and radius.
    private int revealRadius(View filterView, int numItems, boolean workaroundForTranslucentThemes) {
        // Multiplication and division bind before subtraction, so the result subtracts half of
        // numItems button widths, with integer division. For example, a 1080 px toolbar with a 72
        // px overflow width and a 96 px button width gives 1080 - 72 - 96 * 1 / 2 = 960 for one
        // item.
        int overflowWidth = workaroundForTranslucentThemes ? getResources().getDimensionPixelSize(
                R.dimen.abc_action_button_min_width_overflow_material) : 0;
        return filterView.getWidth() - overflowWidth - getResources().getDimensionPixelSize
                (R.dimen.abc_action_button_min_width_material) * numItems / 2;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the stored locale before the activity uses it, so resources
        // load in that language.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * FilterAdapter calls this on each tick. It adds the id when action is true and otherwise
     * removes the first matching entry. Adding does not check for an existing entry, so ticking
     * the same id twice stores it twice and the comma-joined result repeats it.
     */
    @Override
    public void onFilterSelected(String screenTitle, String id, boolean action) {
        System.out.println("selectedFilterListData before - " + selectedFilterList);
        if (action) {
            selectedFilterList.add(id);
        } else {
            selectedFilterList.remove(id);
        }
        System.out.println("selectedFilterListData after - " + selectedFilterList);

    }

    /**
     * Closes with only the closing slide, and with no enter animation for the screen underneath.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_close);
    }

    /**
     * Inflates the search item and tints its icon white. The hint is built from the same name
     * preferences that the title uses.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_detail, menu);
        searchMenuItem = menu.findItem(R.id.filter_attendee_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchMenuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        searchView.setOnQueryTextListener(this);
        // The hint follows the title keys chosen in onCreate. Kinds without a stored display name,
        // such as designation, use screenTitle directly.
        if (screenTitle.equalsIgnoreCase("Select Interests")) {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + helper.getPref("interest_name") + "...");
        } else if (screenTitle.equalsIgnoreCase("Industry") || screenTitle.equalsIgnoreCase("Select an Industry")) {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + helper.getPref("industry_name") + "...");
        } else if (screenTitle.equalsIgnoreCase("Select Looking for")) {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + helper.getPref("looking_for_name") + "...");
        } else if (screenTitle.equalsIgnoreCase("Select Offering")) {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + helper.getPref("offering_name") + "...");
        } else {
            searchView.setQueryHint(getResources().getString(R.string.search) + " " + screenTitle + "...");
        }

        // Styles the text field inside the SearchView; setTextSize with a single value is in
        // scaled pixels.
        SearchView.SearchAutoComplete searchAutoComplete =
                searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(getResources().getColor(R.color.textPrimaryDark));
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.textLight1));
        searchAutoComplete.setTextSize(17);

        // Opening search hides the other menu items and reveals the white search toolbar. Closing
        // runs the hide animation only when the item still reports itself as expanded.
        MenuItemCompat.OnActionExpandListener onActionExpandListener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setOtherMenuItemsVisible(menu, searchMenuItem, false);

                animateToolbarReveal(1, true, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (searchMenuItem.isActionViewExpanded()) {
                    animateToolbarReveal(1, false, false);
                }

                return true;
            }
        };

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, onActionExpandListener);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The search item needs no handling here, because the action expand listener drives its
     * expansion.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.filter_attendee_search:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Submitting does nothing extra because every text change already searches. Returning false
     * lets SearchView keep its default behaviour.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    /**
     * Every keystroke starts a fresh search from page 0. cancelAll drops requests still in flight
     * so that an older response does not overwrite the new query. Setting adapter to null makes
     * the success handler in loadPage build a new adapter around the cleared list.
     */
    @Override
    public boolean onQueryTextChange(final String newText) {
        apiManager.cancelAll();
        isLoading = false;
        helper.log("search_char", newText.trim());
        if (!skipNextQuery) {
            currentPage = 0;
            adapter = null;
            searchQuery = newText.trim();
            loadPage(currentPage, newText.trim(), "search_query");
        } else {
            skipNextQuery = false;
        }

        return false;
    }

    /**
     * Reapplies the stored locale each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }

    /**
     * Receives the comma-joined id strings for the four attendee filter kinds when the done button
     * is pressed. Strings for kinds not edited on this visit are empty.
     */
    public interface FilterResultListener {
        void onFiltersSelected(String industry, String interest, String designation, String organisation);
    }
}
