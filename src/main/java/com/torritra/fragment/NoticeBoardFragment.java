/*
 * Shows a paginated leaderboard of attendees: a header with the top three, an optional card with
 * the current user's rank, and a RecyclerView for the rest, all inside a NestedScrollView with
 * pull-to-refresh. The factory methods pack arguments into a Bundle. onCreateView reads them,
 * calls initViews to bind and theme the views and start the first page load, then sets up the
 * toolbar and status bar for the host activity. loadLeaderBoard sends one request per page of 20.
 * Its callback appends to the shared attendees list, advances currentPage until the server's page
 * count is reached, fills the header through populateTopThree on page 0, and may play a confetti
 * animation on contest boards. The fields loading, lastPage, currentPage and totalPages are shared
 * by the scroll listener, the refresh listener and the callback, and they decide when the next
 * page may be requested.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.LeaderBoardRulesActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.AttendeeListAdapter3;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.AnimationPrefs;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Attendee;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Created through the factory methods below; every listener and API callback in this class reads
 * and writes the shared fields declared here rather than passing state between calls.
 */
public class NoticeBoardFragment extends Fragment {

    /**
     * Title from the arguments, shown in the toolbar and passed to the rules screen; it stays
     * empty when no title is given, and only the back-arrow path then falls back to a fixed label.
     */
    private String title = "";
    private Context context;
    private Activity activity;
    private RecyclerView recyclerView;
    private AttendeeListAdapter3 adapter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * True while a page request is outstanding. The refresh and scroll listeners set it, and any
     * response, a transport failure or an offline attempt clears it, so further load-more
     * triggers are blocked until then.
     */
    private boolean loading = false;
    /**
     * currentPage is the next 0-based page to request and is advanced by the response handler;
     * totalPages comes from the server; threshold is how close to the end of the list the next
     * page is requested, e.g. with 20 items and the last visible row at index 15 the check 20 <=
     * 15 + 5 passes.
     */
    private int itemCount, currentPage = 0, totalPages = 0, threshold = 5;
    /**
     * Set once a response shows no further pages; it stops the scroll listener from requesting
     * more until a refresh resets it.
     */
    private boolean lastPage = false;
    private WrapContentLinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private RelativeLayout leaderBoardLayout;
    private RelativeLayout currentProfileLayout;
    private ImageView emptyImage;
    private LinearLayout noResultLayout;
    private TextView emptyText;
    private LinearLayout headerLayout;
    private TextView attendeePosition1;
    private TextView attendeePosition2;
    private TextView attendeePosition3;
    private CircularImageView profileImage1;
    private CircularImageView profileImage2;
    private CircularImageView profileImage3;
    private TextView activityScore1;
    private TextView activityScore2;
    private TextView activityScore3;
    private TextView attendeeName1;
    private TextView attendeeName2;
    private TextView attendeeName3;
    private TextView designation1;
    private TextView designation2;
    private TextView designation3;
    private Typeface typeface;
    private GeneralHelper generalHelper;
    private ApiClient2 apiManager;
    private TextView currentAttendeePosition;
    private TextView currentAttendeeName;
    private TextView currentAttendeeActivityScore;
    private LinearLayout attendeeLayout1;
    private LinearLayout attendeeLayout2;
    private LinearLayout attendeeLayout3;
    private NestedScrollView nestedScrollView;
    /**
     * One list instance shared with the adapter: responses append to it and page 0 clears it, so
     * the adapter sees changes without being handed a new list.
     */
    private List<Attendee> attendees = new ArrayList<>();
    /**
     * Name of the launching screen: 'MainActivityWithSidePanel' selects the drawer toolbar,
     * 'LeaderBoardActivity' hides the rules link and selects a contest endpoint, and anything else
     * gets a back arrow and the general board.
     */
    private String cameFrom = "";
    private LinearLayout rulesLayout;
    /**
     * Non-empty only when supplied through newInstanceWithContest; it is sent with every request
     * and also keys the stored once-per-contest animation record.
     */
    private String contestId = "";
    /**
     * 'YES' forces the winner animation on the next page-0 contest load; it is then overwritten
     * with 'NO', so the forced run happens at most once per fragment instance.
     */
    private String showWinnerAnimation = "";
    /**
     * Endpoint name used by the latest request; the response handler reads it to skip the
     * animation for the plain 'leader_board' method.
     */
    private String leaderBoardType = "";
    private KonfettiView confettiView;
    /**
     * Set when a forced ('YES') animation has played; while true, the stored record is not written
     * and the unforced path cannot start again in this instance.
     */
    private boolean winnerAnimationShown = false;

    /**
     * Public no-argument constructor as the framework requires for recreating fragments; arguments
     * must arrive through the factory methods so they survive recreation in the Bundle.
     */
    public NoticeBoardFragment() {
    }

    /**
     * Stores each value under the key that onCreateView reads back; no contestId is stored, so the
     * fragment loads either the general board or the contest board without a contest filter.
     */
    public static NoticeBoardFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId, String showWinnerAnimation) {
        NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("camefrom", cameFrom);
        bundle.putInt("section_type_id", sectionTypeId);
        bundle.putInt("section_id", sectionId);
        bundle.putString("showWinnerAnimation", showWinnerAnimation);
        noticeBoardFragment.setArguments(bundle);
        return noticeBoardFragment;
    }

    /**
     * Same as newInstance plus a contestId; with cameFrom 'LeaderBoardActivity' and a non-empty
     * id, requests go to the contest quiz method and carry the id in the body.
     */
    public static NoticeBoardFragment newInstanceWithContest(String title, String cameFrom, int sectionTypeId, int sectionId, String contestId, String showWinnerAnimation) {
        NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("camefrom", cameFrom);
        bundle.putString("contestId", contestId);
        bundle.putInt("section_type_id", sectionTypeId);
        bundle.putInt("section_id", sectionId);
        bundle.putString("showWinnerAnimation", showWinnerAnimation);
        noticeBoardFragment.setArguments(bundle);
        return noticeBoardFragment;
    }

    /**
     * Reads the arguments, binds views through initViews (which also fires the first load), then
     * themes the toolbar and status bar. initViews must run before loadFont because it creates
     * generalHelper. The casts below require the host to be a MainActivityWithSidePanel or an
     * AppCompatActivity respectively.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_leaderboard_home, container, false);
        context = getContext();
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each key is checked with get() first, so a missing key leaves the field's default
            // empty string in place.
            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("section_type_id") != null) {
                int secionTypeId = bundle.getInt("section_type_id", -1);
            }
            if (bundle.get("section_id") != null) {
                int sectionId = bundle.getInt("section_id", -1);
            }
            if (bundle.get("camefrom") != null) {
                cameFrom = bundle.getString("camefrom", "");
            }
            // The null check guards getString().isEmpty(); an empty contestId argument leaves the
            // field empty, which later selects a non-quiz endpoint.
            if (bundle.get("contestId") != null && !bundle.getString("contestId").isEmpty()) {
                contestId = bundle.getString("contestId", "");
            }
            if (bundle.get("showWinnerAnimation") != null && !bundle.getString("showWinnerAnimation").isEmpty()) {
                showWinnerAnimation = bundle.getString("showWinnerAnimation", "");
            }

        }

        initViews(root);
        typeface = generalHelper.loadFont(Utility.FONT_NAME);

        // The primary colour pref must be a string Color.parseColor accepts, such as a '#RRGGBB'
        // value, or it throws IllegalArgumentException; the same pref is parsed again for the
        // action bar, status bar and views.
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        toolbarTitle.setTypeface(typeface);
        // From the side-panel activity the toolbar replaces the action bar and shows a hamburger
        // that toggles the drawer; from any other host it shows a back arrow instead.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
            ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
            // The title is set exactly as passed, even when empty, unlike the back-arrow path
            // which substitutes a default.
            toolbarTitle.setText(title);
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer sits on the right in right-to-left locales and on the left
                    // otherwise; the whole toggle runs only from API 17, where layout direction is
                    // available, so on older devices the tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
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
                }
            });
        } else {
            generalHelper.log("came_from_screen", cameFrom);
            // Back-arrow path: home-as-up is enabled and the custom title falls back to 'Leader
            // Board' when no title was passed.
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
            toolbarTitle.setText(title != null && !title.isEmpty() ? title : "Leader Board");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delegates to the host activity's back handling rather than removing the
                    // fragment itself.
                    activity.onBackPressed();
                }
            });
        }
        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect,
            // and a translucent status flag would override the colour, so both flags are changed
            // before colouring.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
            // Lets the content extend under the coloured status bar, with stable insets so the
            // layout does not shift when system bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        return root;
    }

    /**
     * Creates the API client and helper, binds and themes every view, installs the refresh, scroll
     * and rules listeners, and ends by requesting page 0. It reads cameFrom and title, so
     * onCreateView must have parsed the arguments before calling it.
     */
    public void initViews(View root) {
        apiManager = ApiClient2.getInstance(context);
        generalHelper = new GeneralHelper(activity);
        typeface = generalHelper.loadFont(Utility.FONT_NAME);
        toolbar = root.findViewById(R.id.toolbar);
        confettiView = root.findViewById(R.id.viewKonfetti);
        toolbarTitle = root.findViewById(R.id.toolbar_title);
        currentAttendeePosition = root.findViewById(R.id.txtCurrentAttendeePosition);
        currentAttendeeName = root.findViewById(R.id.txtCurrentAttendeeName);
        currentAttendeeActivityScore = root.findViewById(R.id.txtCurrentAttendeeActivityScore);
        noResultLayout = root.findViewById(R.id.lin_no_search_result_found);
        // The rules link lives inside the toolbar, so it is looked up from the toolbar view rather
        // than the root.
        rulesLayout = toolbar.findViewById(R.id.linRules);
        nestedScrollView = root.findViewById(R.id.nested_scroll_view);
        swipeRefresh = root.findViewById(R.id.swipeToRefresh);
        leaderBoardLayout = root.findViewById(R.id.relLeaderBoardFragment);
        currentProfileLayout = root.findViewById(R.id.relCurrentProfile);
        emptyImage = root.findViewById(R.id.imgEmpty);
        emptyText = root.findViewById(R.id.txtEmpty);
        headerLayout = root.findViewById(R.id.linHeaderMain);
        attendeePosition1 = root.findViewById(R.id.txtAttendeePosition1);
        attendeePosition2 = root.findViewById(R.id.txtAttendeePosition2);
        attendeePosition3 = root.findViewById(R.id.txtAttendeePosition3);
        attendeePosition1.setTypeface(typeface);
        attendeePosition2.setTypeface(typeface);
        attendeePosition3.setTypeface(typeface);
        activityScore1 = root.findViewById(R.id.txtActivityScore1);
        activityScore2 = root.findViewById(R.id.txtActivityScore2);
        activityScore3 = root.findViewById(R.id.txtActivityScore3);
        activityScore1.setTypeface(typeface);
        activityScore2.setTypeface(typeface);
        activityScore3.setTypeface(typeface);
        attendeeName1 = root.findViewById(R.id.txtAttendeeName1);
        attendeeName2 = root.findViewById(R.id.txtAttendeeName2);
        attendeeName3 = root.findViewById(R.id.txtAttendeeName3);
        attendeeName1.setTypeface(typeface);
        attendeeName2.setTypeface(typeface);
        attendeeName3.setTypeface(typeface);
        designation1 = root.findViewById(R.id.txtDesignation1);
        designation2 = root.findViewById(R.id.txtDesignation2);
        designation3 = root.findViewById(R.id.txtDesignation3);
        designation1.setTypeface(typeface);
        designation2.setTypeface(typeface);
        designation3.setTypeface(typeface);
        profileImage1 = root.findViewById(R.id.imgProfile1);
        profileImage2 = root.findViewById(R.id.imgProfile2);
        profileImage3 = root.findViewById(R.id.imgProfile3);
        attendeeLayout1 = root.findViewById(R.id.linAttendee1);
        attendeeLayout2 = root.findViewById(R.id.linAttendee2);
        attendeeLayout3 = root.findViewById(R.id.linAttendee3);
        progressBar = root.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner with the theme colour; SRC_IN keeps the drawable's shape
        // and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        recyclerView = root.findViewById(R.id.recylerLeaderBoard);
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the list lays out all its rows inside the NestedScrollView,
        // so reaching the end is detected on the outer scroll view below, not on the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        int themeColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        headerLayout.setBackgroundColor(themeColor);
        currentAttendeePosition.setTextColor(themeColor);
        attendeePosition1.setTextColor(themeColor);
        attendeePosition2.setTextColor(themeColor);
        attendeePosition3.setTextColor(themeColor);
        // These backgrounds are cast to GradientDrawable, so the layouts must give these views
        // shape drawables or the cast throws; each is recoloured with the value applyThemeOpacity
        // returns for the same arguments.
        GradientDrawable drawable = (GradientDrawable) currentProfileLayout.getBackground();
        drawable.setColor(Color.parseColor(generalHelper.applyThemeOpacity("10", "#FFFFFF")));
        GradientDrawable drawable1 = (GradientDrawable) activityScore1.getBackground();
        drawable1.setColor(Color.parseColor(generalHelper.applyThemeOpacity("10", "#FFFFFF")));
        GradientDrawable drawable2 = (GradientDrawable) activityScore2.getBackground();
        drawable2.setColor(Color.parseColor(generalHelper.applyThemeOpacity("10", "#FFFFFF")));
        GradientDrawable drawable3 = (GradientDrawable) activityScore3.getBackground();
        drawable3.setColor(Color.parseColor(generalHelper.applyThemeOpacity("10", "#FFFFFF")));
        swipeRefresh.setColorSchemeColors(themeColor);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging to a fresh first page. loading is set so the scroll listener
                // cannot fire during the refresh, and the adapter is dropped so the response
                // builds a new one over the cleared list.
                currentPage = 0;
                totalPages = 0;
                loading = true;
                lastPage = false;
                apiManager.cancelAll();
                adapter = null;
                // Toast anchor: the first child of the activity's content frame.
                ViewGroup v = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context)) {
                    generalHelper.showToast(v,"" + context.getResources().getString(R.string.syncing));
                    loadLeaderBoard(currentPage, "swipe_refresh");
                } else {
                    // Offline: no request is made and the refresh spinner is stopped at once.
                    generalHelper.showToast(v,"" + context.getResources().getString(R.string.internet_err));
                    swipeRefresh.setRefreshing(false);
                    loading = false;
                }
            }
        });
        // Detects the bottom of the outer scroll view: the test holds when scrollY reaches the
        // content child's height minus the viewport height while scrolling down, e.g. content 3000
        // px and viewport 1000 px trigger from scrollY 2000.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (view.getChildAt(view.getChildCount() - 1) != null) {
                    if (scrollY >= (view.getChildAt(view.getChildCount() - 1).getMeasuredHeight() - view.getMeasuredHeight()) && scrollY > oldScrollY) {
                        itemCount = layoutManager.getItemCount();
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        // Requests the next page only when more pages remain, nothing is in
                        // flight, and the last visible row is within threshold rows of the end.
                        if (!lastPage && !loading && (itemCount <= (lastVisiblePosition + threshold))) {
                            loading = true;
                            // The bottom loader row is added at most once; the success, error and
                            // offline paths all remove it.
                            if (adapter != null && !adapter.loaderShown) {
                                adapter.addBottomLoader();
                            }
                            // The request runs 300 ms later on the main thread; currentPage is
                            // read when the runnable runs, not when it is posted.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadLeaderBoard(currentPage, "load more");
                                }
                            }, 300);
                        }
                    }
                }
            }
        });
        // Hidden when opened from LeaderBoardActivity; the click listener below is still attached
        // but cannot be reached while the view is gone.
        if (cameFrom.equalsIgnoreCase("LeaderBoardActivity")) {
            rulesLayout.setVisibility(View.GONE);
        }
        rulesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules screen with the same title as this board.
                Intent intent = new Intent(context, LeaderBoardRulesActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        // First load of page 0; because the page is 0, the full-screen spinner shows unless a
        // refresh is already in progress.
        loadLeaderBoard(currentPage, "onCreate");

    }

    /**
     * Requests one page of 20 attendees and merges it into the list. page is captured by the
     * callback, while paging advances through the currentPage field, so callers pass currentPage
     * and should not start a second request for the same page before the first one answers.
     */
    private void loadLeaderBoard(int page, String called_from) {
        // Clears the previous empty-state message before each attempt; the empty layout returns
        // only if the result or connectivity calls for it.
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Only the first page shows the full-screen spinner and resets the empty image; later
            // pages rely on the bottom loader row.
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.empty_attendee_icon);
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            // Paging values are sent as strings; the limit of 20 fixes the page size that the
            // threshold check works against.
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.limit = "20";
            if (!contestId.isEmpty()) {
                bodyParameterClass.contestId = contestId;
            }
            leaderBoardType = "";
            // Endpoint choice: from LeaderBoardActivity with a contest id it is
            // 'contest_quiz_leader_board', from LeaderBoardActivity without one it is
            // 'contest_leader_board', and from any other screen it is 'leader_board', with the
            // contest id still sent if present.
            String METHOD = (cameFrom.equalsIgnoreCase("LeaderBoardActivity") && !contestId.isEmpty()) ? "contest_quiz_leader_board" : (cameFrom.equalsIgnoreCase("LeaderBoardActivity")) ? "contest_leader_board" : "leader_board";
            leaderBoardType = METHOD;
            apiManager.refreshEvent(activity, METHOD, bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse result) {
                    // Every response, including non-200 ones, hides the spinner, removes the
                    // bottom loader and stops the refresh indicator before the body is examined.
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (adapter != null && adapter.loaderShown) {
                        adapter.removeBottomLoader();
                    }
                    swipeRefresh.setRefreshing(false);
                    loading = false;
                    if (result != null) {
                        if (result.getStatus() == 200) {
                            if (result.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + result.getStatus());
                                Data data = result.getData();
                                if (data != null) {
                                    // A page-0 response replaces the list so a refresh does not
                                    // duplicate rows; later pages append.
                                    if (page == 0 && attendees != null) {
                                        attendees.clear();
                                    }
                                    // A missing or empty attendee array adds nothing, but the page
                                    // counters below are still updated.
                                    if (data.getAttendees() != null && data.getAttendees().size() > 0) {
                                        attendees.addAll(data.getAttendees());
                                        if (page == 0) {
                                            // The podium header needs more than three attendees on
                                            // the first page; with three or fewer everyone goes
                                            // into the list and the header stays hidden. This also
                                            // guarantees that populateTopThree can read indices 0
                                            // to 2.
                                            if (attendees != null && attendees.size() > 3) {
                                                headerLayout.setVisibility(View.VISIBLE);
                                                // The current-user card appears only when the
                                                // SHOW_CURRENT_USER_RANK pref is on.
                                                if (generalHelper.getBooleanPref(Utility.SHOW_CURRENT_USER_RANK)) {
                                                    currentProfileLayout.setVisibility(View.VISIBLE);
                                                    if (data.getCurrentUserActivity() != null && !data.getCurrentUserActivity().equalsIgnoreCase("")) {
                                                        // The score must parse as a float or
                                                        // Float.parseFloat throws NumberFormatException. It
                                                        // is shown with at most two decimals and the default
                                                        // locale's grouping, e.g. '1234.5678' becomes
                                                        // '1,234.57' in an English locale.
                                                        Float aFloat = Float.parseFloat(data.getCurrentUserActivity());
                                                        DecimalFormat precision = new DecimalFormat();
                                                        precision.setMaximumFractionDigits(2);
                                                        currentAttendeeActivityScore.setText("" + precision.format(aFloat));
                                                    } else {
                                                        currentAttendeeActivityScore.setText(generalHelper.formatTwoDigitsLocalized("0"));
                                                    }
                                                    // A missing rank falls back to '0' passed through
                                                    // the same two-digit localised formatter.
                                                    if (data.getCurrentUserPosition() != null && !data.getCurrentUserPosition().equalsIgnoreCase("")) {
                                                        currentAttendeePosition.setText(generalHelper.formatTwoDigitsLocalized("" + data.getCurrentUserPosition()));
                                                    } else {
                                                        currentAttendeePosition.setText(generalHelper.formatTwoDigitsLocalized("0"));
                                                    }
                                                    // The card always reads 'you' rather than the user's
                                                    // name; the name built below is only sent to the
                                                    // profile screen.
                                                    currentAttendeeName.setText(context.getResources().getString(R.string.you));
                                                    if (data.getCurrentUser() != null) {
                                                        String name = data.getCurrentUser().getFirstName() + " " + data.getCurrentUser().getLastName();
                                                        String designation = data.getCurrentUser().getDesignation();
                                                        String organisation = data.getCurrentUser().getOrganisationName();
                                                        String id = data.getCurrentUser().getId();
                                                        // The listener is attached only if the response
                                                        // includes the current user, and it opens the
                                                        // profile only for a non-empty id; the score sent is
                                                        // whatever the card shows at click time.
                                                        currentProfileLayout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                generalHelper.hideKeyboard(activity);
                                                                if (id != null && !id.equalsIgnoreCase("")) {
                                                                    Intent intent = new Intent(context, AttendeeProfileActivity.class);
                                                                    intent.putExtra("cameFrom", "LeaderBoardActivity");
                                                                    intent.putExtra("name", name);
                                                                    intent.putExtra("designation", designation);
                                                                    intent.putExtra("organisation", organisation);
                                                                    intent.putExtra("targetId", id);
                                                                    intent.putExtra("activity_score", currentAttendeeActivityScore.getText().toString());
                                                                    context.startActivity(intent);
                                                                }
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    currentProfileLayout.setVisibility(View.GONE);
                                                }
                                                populateTopThree();
                                            } else {
                                                headerLayout.setVisibility(View.GONE);
                                            }
                                        }
                                        // The first successful page, or the first after a refresh
                                        // (which nulls adapter), creates the adapter over the
                                        // shared list and tells it whether the header is visible;
                                        // later pages only notify it.
                                        if (adapter == null) {
                                            adapter = new AttendeeListAdapter3(activity, leaderBoardLayout, context, attendees, headerLayout.getVisibility() == View.VISIBLE ? true : false);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            // Reports the appended rows as inserted at the end of
                                            // the adapter; the new rows are already in the shared
                                            // list.
                                            int newCount = data.getAttendees().size();
                                            adapter.notifyItemRangeInserted(adapter.getItemCount() - newCount, newCount);
                                        }
                                        loading = false;
                                    }
                                    // totalPages is reset on page 0 so that a response without a
                                    // count ends paging instead of reusing an older value.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    // Paging ends when the server reports no pages or currentPage
                                    // is the last index. With totalPages 3: after page 0 the test
                                    // 2 == 0 fails and currentPage becomes 1; after page 1 it
                                    // becomes 2; after page 2 the test 2 == 2 sets lastPage.
                                    if (totalPages == 0 || ((totalPages - 1) == currentPage)) {
                                        lastPage = true;
                                    } else {
                                        currentPage++;
                                        lastPage = false;
                                    }
                                }
                            }
                        } else {
                            // Non-200 status: an error dialog shows the status and message, and
                            // the list keeps whatever rows it already held.
                            generalHelper.showErrorDialog(activity, context, "" + result.getStatus(), "" + result.getMessage());
                        }

                        // Visibility depends on the accumulated list, not on this page, so an
                        // empty later page keeps earlier rows on screen.
                        if (attendees != null && attendees.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                            // winner animation plays when requested, or once per contest if not yet shown
                            AnimationPrefs animationPrefs = AnimationPrefs.getInstance(context);
                            boolean shown = animationPrefs.isRecorded("WINNER_ANIMATION", contestId,"LEADER_BOARD");

                            // Plays only on page 0 of a contest method, either when forced by
                            // 'YES' or when neither this instance nor the stored record has shown
                            // it yet.
                            if (page == 0 && !leaderBoardType.equalsIgnoreCase("leader_board") && (showWinnerAnimation.equalsIgnoreCase("YES") || (!winnerAnimationShown && !shown))) {
                                // A forced run marks the instance, so the stored record below is
                                // not written for it.
                                if (showWinnerAnimation.equalsIgnoreCase("YES")) {
                                    winnerAnimationShown = true;
                                    showWinnerAnimation = "NO";
                                }

                                // For an unforced run, records the animation as shown for this
                                // contest id, so the isShown check above blocks it on later loads.
                                if(!winnerAnimationShown){
                                    animationPrefs.track("WINNER_ANIMATION", contestId,"LEADER_BOARD");
                                }

                                showWinnerAnimation = "NO";
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ParticleSystem particleSystem = confettiView.build();
                                        particleSystem.addColors(Color.parseColor("#ffc65b"), Color.parseColor("#7ac6a3"), Color.parseColor("#4cc1d8"), Color.parseColor("#93638c"));
                                        particleSystem.setDirection(0.0, 359.0);
                                        particleSystem.setSpeed(1.0f, 5.0f);
                                        particleSystem.setFadeOutEnabled(true);
                                        particleSystem.setTimeToLive(2000L);
                                        particleSystem.addShapes(Shape.CIRCLE);
                                        particleSystem.addSizes(new Size(12, 5.0f));
                                        particleSystem.setPosition(-50f, confettiView.getWidth() + 50f, -50f, -50f);
                                        particleSystem.streamFor(100, 2000L);
                                        // 700 ms after the stream starts (1.2 s after the
                                        // response), a second system with the same colours and
                                        // sizes bursts 100 particles at once from the view's
                                        // centre; width / 2 is integer division, e.g. 1081 gives
                                        // 540.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ParticleSystem particleSystem = confettiView.build();
                                                particleSystem.addColors(Color.parseColor("#ffc65b"), Color.parseColor("#7ac6a3"), Color.parseColor("#4cc1d8"), Color.parseColor("#93638c"));
                                                particleSystem.setDirection(0.0, 359.0);
                                                particleSystem.setSpeed(1.0f, 5.0f);
                                                particleSystem.setFadeOutEnabled(true);
                                                particleSystem.setTimeToLive(2000L);
                                                particleSystem.addShapes(Shape.CIRCLE);
                                                particleSystem.addSizes(new Size(12, 5.0f));
                                                particleSystem.setPosition(confettiView.getX() + confettiView.getWidth() / 2, confettiView.getY() + confettiView.getHeight() / 2);
                                                particleSystem.burst(100);
                                            }
                                        }, 700);
                                    }
                                }, 500);
                            }
                        } else {
                            // No rows at all: the list is hidden and the empty layout is shown,
                            // with whichever image was last set on the empty view.
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // Transport failure: the same cleanup as on success, then the empty layout is
                    // shown only if no rows were loaded before; loading is cleared and the page
                    // counters are left as they were.
                    progressBar.setVisibility(View.GONE);
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    if (adapter != null && adapter.loaderShown) {
                        adapter.removeBottomLoader();
                    }
                    if (attendees != null && attendees.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline: clears the loaders; a first-page attempt shows the internet error with its
            // image, while a later page keeps the existing rows and shows no message.
            progressBar.setVisibility(View.GONE);
            loading = false;
            swipeRefresh.setRefreshing(false);
            if (adapter != null && adapter.loaderShown) {
                adapter.removeBottomLoader();
            }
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


    /**
     * Fills the three podium slots from attendees 0 to 2; the caller runs it only when the list
     * has more than three entries. Each slot repeats the same steps for its own views: build the
     * name, format the score, set the fixed rank, show the designation, pick the images and attach
     * a click listener that opens the profile.
     */
    public void populateTopThree() {
        for (int i = 0; i < 3; i++) {
            // The captured object is sent as the 'attendee' extra, so Attendee must be a type
            // Intent.putExtra accepts for the call to compile.
            Attendee attendee = attendees.get(i);
            if (attendees.get(i) != null) {
                String name = "";
                String designationTxt = "";
                String organisation = "";
                String profileImageLink = "";
                String profileImageThumbLink = "";
                if (i == 0) {
                    // Name rule: both parts are trimmed and joined with one space, e.g. ' Ana '
                    // and 'Lee' give 'Ana Lee'; otherwise whichever part exists is used; with
                    // neither, the name view is hidden and name stays empty.
                    if (attendees.get(i).getFirstName() != null && attendees.get(i).getLastName() != null) {
                        attendeeName1.setVisibility(View.VISIBLE);
                        attendeeName1.setText(attendees.get(i).getFirstName().trim() + " " + attendees.get(i).getLastName().trim());
                        name = attendees.get(i).getFirstName().trim() + " " + attendees.get(i).getLastName().trim();
                        String firstName = attendees.get(i).getFirstName().trim();
                        String lastName = attendees.get(i).getLastName().trim();
                    } else if (attendees.get(i).getFirstName() != null) {
                        attendeeName1.setVisibility(View.VISIBLE);
                        attendeeName1.setText(attendees.get(i).getFirstName().trim());
                        name = attendees.get(i).getFirstName().trim();
                        String firstName = attendees.get(i).getFirstName().trim();
                    } else {
                        if (attendees.get(i).getLastName() != null) {
                            attendeeName1.setVisibility(View.VISIBLE);
                            attendeeName1.setText(attendees.get(i).getLastName().trim());
                            name = attendees.get(i).getLastName().trim();
                            String lastName = attendees.get(i).getLastName().trim();
                        } else {
                            attendeeName1.setVisibility(View.GONE);
                            attendeeName1.setText("");
                        }
                    }
                    // A present score goes through formatDecimal; a missing or empty one shows '0'
                    // through the two-digit formatter.
                    if (attendees.get(i).getActivity_level() != null && !attendees.get(i).getActivity_level().equalsIgnoreCase("")) {
                        activityScore1.setText(generalHelper.formatDecimal(attendees.get(i).getActivity_level()));
                    } else {
                        activityScore1.setText(generalHelper.formatTwoDigitsLocalized("0"));
                    }
                    // The rank is fixed by slot position, not read from the attendee.
                    attendeePosition1.setText(generalHelper.formatTwoDigitsLocalized("01"));
                    // The designation view hides when the value is empty; the trimmed text is also
                    // kept for the profile screen.
                    if (attendees.get(i).getDesignation() != null && !attendees.get(i).getDesignation().equalsIgnoreCase("")) {
                        designation1.setVisibility(View.VISIBLE);
                        designation1.setText(attendees.get(i).getDesignation().trim());
                        designationTxt = attendees.get(i).getDesignation().trim();
                    } else {
                        designation1.setVisibility(View.GONE);
                    }
                    if (attendees.get(i).getOrganisationName() != null && !attendees.get(i).getOrganisationName().equalsIgnoreCase("")) {
                        // Only this first slot keeps the organisation for the profile intent.
                        organisation = attendees.get(i).getOrganisationName().trim();
                    }
                    // Fallback avatar URL: built from the uppercase first letter when
                    // startsWithLetter accepts the name's first character, e.g. 'ana lee' gives
                    // 'A'; otherwise built with an empty letter and false.
                    String emptyImageLink = "";
                    if (!name.equals("") && GeneralHelper.startsWithLetter("" + name.charAt(0)))
                        emptyImageLink = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_BASE_URL,("" + name.charAt(0)).toUpperCase(),true);
                    else
                        emptyImageLink = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_BASE_URL,"",false);

                    // The thumb and original URLs are the image base plus 'profile/thumb/' or
                    // 'profile/' and the file name; each stays empty when the picture record or
                    // file name is missing.
                    if (attendees.get(i).getProfilePictures() != null
                            && attendees.get(i).getProfilePictures().getThumb() != null
                            && !attendees.get(i).getProfilePictures().getThumb().equals("")) {
                        profileImageThumbLink = ApiClient.IMAGE_BASE_URL + "profile/thumb/" + attendees.get(i).getProfilePictures().getThumb();
                    }

                    if (attendees.get(i).getProfilePictures() != null
                            && attendees.get(i).getProfilePictures().getOrignal() != null
                            && !attendees.get(i).getProfilePictures().getOrignal().equals("")) {
                        profileImageLink = ApiClient.IMAGE_BASE_URL + "profile/" + attendees.get(i).getProfilePictures().getOrignal();
                    }
                    // With a fallback URL, the thumb loads with the fallback as Glide's thumbnail
                    // request, so the fallback image shows until the thumb arrives; without a
                    // thumb the fallback is used for both. If the fallback is empty, only a thumb
                    // can show, and with neither the view becomes INVISIBLE but keeps its space.
                    if (!emptyImageLink.isEmpty()) {
                        profileImage1.setVisibility(View.VISIBLE);
                        if (!profileImageThumbLink.isEmpty()) {
                            if (activity != null)
                                Glide.with(activity).asBitmap().load(profileImageThumbLink).thumbnail(Glide.with(activity).asBitmap().load(emptyImageLink)).into(profileImage1);
                        } else {
                            if (activity != null)
                                Glide.with(activity).asBitmap().load(emptyImageLink).thumbnail(Glide.with(activity).asBitmap().load(emptyImageLink)).into(profileImage1);
                        }
                    } else {
                        if (!profileImageThumbLink.isEmpty()) {
                            profileImage1.setVisibility(View.VISIBLE);
                            if (activity != null)
                                Glide.with(activity).asBitmap().load(profileImageThumbLink).into(profileImage1);
                        } else {
                            if (emptyImageLink.isEmpty())
                                profileImage1.setVisibility(View.INVISIBLE);
                        }
                    }
                    profileImage1.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                    // Copies into effectively final locals for the listener; setting a new
                    // listener replaces the old one, so a refresh rebinds this slot to the new
                    // leader.
                    String finalTargetid = attendees.get(i).getId();
                    String finalName = name;
                    String finalDesignationTxt = designationTxt;
                    String finalOrganisation = organisation;
                    String finalProfileImageLink = profileImageLink;
                    attendeeLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            generalHelper.hideKeyboard(activity);
                            // Opens the profile only for a non-empty id; the score sent is the
                            // text shown in this slot at click time, trimmed.
                            if (finalTargetid != null && !finalTargetid.equalsIgnoreCase("")) {
                                Intent intent = new Intent(context, AttendeeProfileActivity.class);
                                intent.putExtra("cameFrom", "attendeeList");
                                intent.putExtra("name", finalName);
                                intent.putExtra("designation", finalDesignationTxt);
                                intent.putExtra("organisation", finalOrganisation);
                                intent.putExtra("profileImg", finalProfileImageLink);
                                intent.putExtra("targetId", finalTargetid);
                                intent.putExtra("attendee", attendee);
                                intent.putExtra("activity_score", "" + activityScore1.getText().toString().trim());
                                context.startActivity(intent);
                            }
                        }
                    });
                } else if (i == 1) {
                    // The second slot repeats the first slot's steps with its own views and the
                    // rank '02'; the organisation is not collected here.
                    if (attendees.get(i).getFirstName() != null && attendees.get(i).getLastName() != null) {
                        attendeeName2.setVisibility(View.VISIBLE);
                        attendeeName2.setText(attendees.get(i).getFirstName().trim() + " " + attendees.get(i).getLastName().trim());
                        name = attendees.get(i).getFirstName().trim() + " " + attendees.get(i).getLastName().trim();
                        String firstName = attendees.get(i).getFirstName().trim();
                        String lastName = attendees.get(i).getLastName().trim();
                    } else if (attendees.get(i).getFirstName() != null) {
                        attendeeName2.setVisibility(View.VISIBLE);
                        attendeeName2.setText(attendees.get(i).getFirstName().trim());
                        name = attendees.get(i).getFirstName().trim();
                        String firstName = attendees.get(i).getFirstName().trim();
                    } else {
                        if (attendees.get(i).getLastName() != null) {
                            attendeeName2.setVisibility(View.VISIBLE);
                            attendeeName2.setText(attendees.get(i).getLastName().trim());
                            name = attendees.get(i).getLastName().trim();
                            String lastName = attendees.get(i).getLastName().trim();
                        } else {
                            attendeeName2.setVisibility(View.GONE);
                            attendeeName2.setText("");

                        }
                    }


                    if (attendees.get(i).getActivity_level() != null && !attendees.get(i).getActivity_level().equalsIgnoreCase("")) {
                        activityScore2.setText(generalHelper.formatDecimal(attendees.get(i).getActivity_level()));
                    } else {
                        activityScore2.setText(generalHelper.formatTwoDigitsLocalized("0"));
                    }
                    attendeePosition2.setText(generalHelper.formatTwoDigitsLocalized("02"));
                    if (attendees.get(i).getDesignation() != null && !attendees.get(i).getDesignation().equalsIgnoreCase("")) {
                        designation2.setVisibility(View.VISIBLE);
                        designation2.setText(attendees.get(i).getDesignation().trim());
                        designationTxt = attendees.get(i).getDesignation().trim();
                    } else {
                        designation2.setVisibility(View.GONE);
                    }
                    // Same fallback avatar rule as the first slot: the uppercase first letter when
                    // it is accepted, otherwise an empty letter.
                    String emptyImageLink = "";
                    if (!name.equals("") && GeneralHelper.startsWithLetter("" + name.charAt(0)))
                        emptyImageLink = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_BASE_URL,("" + name.charAt(0)).toUpperCase(),true);
                    else
                        emptyImageLink = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_BASE_URL,"",false);

                    if (attendees.get(i).getProfilePictures() != null
                            && attendees.get(i).getProfilePictures().getThumb() != null
                            && !attendees.get(i).getProfilePictures().getThumb().equals("")) {
                        profileImageThumbLink = ApiClient.IMAGE_BASE_URL + "profile/thumb/" + attendees.get(i).getProfilePictures().getThumb();
                    }

                    if (attendees.get(i).getProfilePictures() != null
                            && attendees.get(i).getProfilePictures().getOrignal() != null
                            && !attendees.get(i).getProfilePictures().getOrignal().equals("")) {
                        profileImageLink = ApiClient.IMAGE_BASE_URL + "profile/" + attendees.get(i).getProfilePictures().getOrignal();
                    }
                    // Same image choice as the first slot: the thumb with the fallback as
                    // thumbnail, the fallback alone, the thumb alone, or the view made invisible.
                    if (!emptyImageLink.isEmpty()) {
                        profileImage2.setVisibility(View.VISIBLE);
                        if (!profileImageThumbLink.isEmpty()) {
                            if (activity != null)
                                Glide.with(activity).asBitmap().load(profileImageThumbLink).thumbnail(Glide.with(activity).asBitmap().load(emptyImageLink)).into(profileImage2);
                        } else {
                            if (activity != null)
                                Glide.with(activity).asBitmap().load(emptyImageLink).thumbnail(Glide.with(activity).asBitmap().load(emptyImageLink)).into(profileImage2);
                        }
                    } else {
                        if (!profileImageThumbLink.isEmpty()) {
                            profileImage2.setVisibility(View.VISIBLE);
                            if (activity != null)
                                Glide.with(activity).asBitmap().load(profileImageThumbLink).into(profileImage2);
                        } else {
                            if (emptyImageLink.isEmpty())
                                profileImage2.setVisibility(View.INVISIBLE);
                        }
                    }
                    profileImage2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    // Final locals for the second slot's listener; this intent carries the
                    // original image link and an empty organisation.
                    String finalTargetid1 = attendees.get(i).getId();
                    final String finalName = name;
                    final String finalDesignationTxt = designationTxt;
                    String finalProfileImageLink1 = profileImageLink;
                    attendeeLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            generalHelper.hideKeyboard(activity);
                            if (finalTargetid1 != null && !finalTargetid1.equalsIgnoreCase("")) {
                                Intent intent = new Intent(context, AttendeeProfileActivity.class);
                                intent.putExtra("cameFrom", "attendeeList");
                                intent.putExtra("name", finalName);
                                intent.putExtra("designation", finalDesignationTxt);
                                intent.putExtra("organisation", "");
                                intent.putExtra("profileImg", finalProfileImageLink1);
                                intent.putExtra("targetId", finalTargetid1);
                                intent.putExtra("attendee", attendee);
                                intent.putExtra("activity_score", "" + activityScore2.getText().toString().trim());
                                context.startActivity(intent);
                            }
                        }
                    });
                } else if (i == 2) {
                    // The third slot follows the same steps with its own views and the rank '03'.
                    if (attendees.get(i).getFirstName() != null && attendees.get(i).getLastName() != null) {
                        attendeeName3.setVisibility(View.VISIBLE);
                        attendeeName3.setText(attendees.get(i).getFirstName().trim() + " " + attendees.get(i).getLastName().trim());
                        name = attendees.get(i).getFirstName().trim() + " " + attendees.get(i).getLastName().trim();
                        String firstName = attendees.get(i).getFirstName().trim();
                        String lastName = attendees.get(i).getLastName().trim();
                    } else if (attendees.get(i).getFirstName() != null) {
                        attendeeName3.setVisibility(View.VISIBLE);
                        attendeeName3.setText(attendees.get(i).getFirstName().trim());
                        name = attendees.get(i).getFirstName().trim();
                        String firstName = attendees.get(i).getFirstName().trim();
                    } else {
                        if (attendees.get(i).getLastName() != null) {
                            attendeeName3.setVisibility(View.VISIBLE);
                            attendeeName3.setText(attendees.get(i).getLastName().trim());
                            name = attendees.get(i).getLastName().trim();
                            String lastName = attendees.get(i).getLastName().trim();
                        } else {
                            attendeeName3.setVisibility(View.GONE);
                            attendeeName3.setText("");
                        }
                    }
                    if (attendees.get(i).getActivity_level() != null && !attendees.get(i).getActivity_level().equalsIgnoreCase("")) {
                        activityScore3.setText(generalHelper.formatDecimal(attendees.get(i).getActivity_level()));
                    } else {
                        activityScore3.setText(generalHelper.formatTwoDigitsLocalized("0"));
                    }
                    attendeePosition3.setText(generalHelper.formatTwoDigitsLocalized("03"));
                    if (attendees.get(i).getDesignation() != null && !attendees.get(i).getDesignation().equalsIgnoreCase("")) {
                        designation3.setVisibility(View.VISIBLE);
                        designation3.setText(attendees.get(i).getDesignation().trim());
                        designationTxt = attendees.get(i).getDesignation().trim();
                    } else {
                        designation3.setVisibility(View.GONE);
                    }
                    // Same fallback avatar rule as the other two slots.
                    String emptyImageLink = "";
                    if (!name.equals("") && GeneralHelper.startsWithLetter("" + name.charAt(0)))
                        emptyImageLink = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_BASE_URL,("" + name.charAt(0)).toUpperCase(),true);
                    else
                        emptyImageLink = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_BASE_URL,"",false);

                    if (attendees.get(i).getProfilePictures() != null
                            && attendees.get(i).getProfilePictures().getThumb() != null
                            && !attendees.get(i).getProfilePictures().getThumb().equals("")) {
                        profileImageThumbLink = ApiClient.IMAGE_BASE_URL + "profile/thumb/" + attendees.get(i).getProfilePictures().getThumb();
                    }

                    if (attendees.get(i).getProfilePictures() != null
                            && attendees.get(i).getProfilePictures().getOrignal() != null
                            && !attendees.get(i).getProfilePictures().getOrignal().equals("")) {
                        profileImageLink = ApiClient.IMAGE_BASE_URL + "profile/" + attendees.get(i).getProfilePictures().getOrignal();
                    }
                    // Same image choice as the first two slots, applied to profileImage3.
                    if (!emptyImageLink.isEmpty()) {
                        profileImage3.setVisibility(View.VISIBLE);
                        if (!profileImageThumbLink.isEmpty()) {
                            if (activity != null)
                                Glide.with(activity).asBitmap().load(profileImageThumbLink).thumbnail(Glide.with(activity).asBitmap().load(emptyImageLink)).into(profileImage3);
                        } else {
                            Glide.with(activity).asBitmap().load(emptyImageLink).thumbnail(Glide.with(activity).asBitmap().load(emptyImageLink)).into(profileImage3);
                        }
                    } else {
                        if (!profileImageThumbLink.isEmpty()) {
                            profileImage3.setVisibility(View.VISIBLE);
                            if (activity != null)
                                Glide.with(activity).asBitmap().load(profileImageThumbLink).into(profileImage3);
                        } else {
                            if (emptyImageLink.isEmpty())
                                profileImage3.setVisibility(View.INVISIBLE);
                        }
                    }
                    profileImage3.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    // Final locals for the third slot's listener; as in the second slot, the
                    // intent sends no organisation.
                    String finalTargetid2 = attendees.get(i).getId();
                    String finalName1 = name;
                    String finalDesignationTxt1 = designationTxt;
                    String finalProfileImageLink2 = profileImageLink;
                    attendeeLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            generalHelper.hideKeyboard(activity);
                            if (finalTargetid2 != null && !finalTargetid2.equalsIgnoreCase("")) {
                                Intent intent = new Intent(context, AttendeeProfileActivity.class);
                                intent.putExtra("cameFrom", "attendeeList");
                                intent.putExtra("name", finalName1);
                                intent.putExtra("designation", finalDesignationTxt1);
                                intent.putExtra("organisation", "");
                                intent.putExtra("profileImg", finalProfileImageLink2);
                                intent.putExtra("targetId", finalTargetid2);
                                intent.putExtra("attendee", attendee);
                                intent.putExtra("activity_score", "" + activityScore3.getText().toString().trim());
                                context.startActivity(intent);
                            }
                        }
                    });
                }

            }
        }
    }


}
