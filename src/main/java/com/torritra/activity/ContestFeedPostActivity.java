/*
 * Shows one contest's entries. onCreate reads the contest id, title and time window from the
 * launching intent. It then pages entries from the server through loadFeeds, which hands each
 * response to a FeedResponseHandler; that handler writes straight into this activity's
 * package-visible fields (feeds, feedAdapter, paging counters and contest rules). Static listener
 * references expose the live instance, so other screens can report deletes, likes, comments, pins
 * and new uploads back into the shared feeds list and its ContestFeedAdapter. Pull-to-refresh and
 * sort changes reset the paging counters and drop the adapter, so the next first-page response
 * rebuilds it. Locally stored pending posts are replayed after the first page arrives.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torritra.adapter.ContestFeedAdapter;
import com.torritra.api.ApiClient2;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.PendingPostStore;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedPostListener;
import com.torritra.interfaces.FeedsLoadListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.ContestPost;
import com.torritra.reponsemodels.Feed;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;

public class ContestFeedPostActivity extends AppCompatActivity implements FeedActionListener, FeedPostListener, FeedsLoadListener {
    ContestFeedAdapter feedAdapter;
    LinearLayoutManager layoutManager;
    LinearLayout participateLayout, noResultLayout, photoCardLayout, contestTextLayout;
    /**
     * Static handles to the live instance, set in onCreate and cleared in onDestroy. Code that
     * reaches this screen through them gets null once it is destroyed.
     */
    public static FeedActionListener feedEventListenerRef;
    public static FeedPostListener postEventListenerRef;
    public static FeedsLoadListener feedsLoadListenerRef;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView feedRecycler;
    Context context;
    TextView toolbarSubTitle;
    private TextView toolbarTitle;
    GeneralHelper helper;
    ProgressBar progressBar;
    Activity activity;
    /**
     * Ends up in the toolbar title through initViews. Intent extras decide it, with
     * title_to_display winning over contest_name, which wins over title.
     */
    private String title = "";
    String subTitle = "";
    private Toolbar toolbar;
    /**
     * Sent as the contest id on every feed request and forwarded to entry creation, the document
     * screen and the adapter. An "id" extra overrides a "contestId" extra.
     */
    String contestId = "";
    /**
     * Set when the participate button has been hidden. showParticipateButton only restores the
     * button when this flag is set. While multipleEntriesAllowed is true, hideParticipateButton
     * leaves the button alone.
     */
    boolean participateHidden = false;
    boolean multipleEntriesAllowed = false;
    /**
     * Character limits forwarded unchanged to the entry screen. FeedResponseHandler sets them to
     * "0" when the server sends nothing.
     */
    String maxChar = "";
    String minChar = "";
    /**
     * Entry rules copied from the server's contest info. isAttendeeCanComment is also passed to
     * every ContestFeedAdapter built here.
     */
    int isAttachmentMandatory = 0;
    int isAttendeeCanComment = 0;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Contest phase sent as the status parameter with each feed request. onCreate and
     * FeedResponseHandler overwrite it with UPCOMING, ONGOING or ENDED from the start and end
     * timestamps. ENDED also hides the filter menu item.
     */
    String status = "";
    String attachmentType = "";
    /**
     * Forwarded to the entry screen and kept at this default until a response carries a non-empty
     * video duration.
     */
    String videoDuration = "15";
    TextView captionView, expandTextView;
    /**
     * Zero-based index of the next page to request. FeedResponseHandler increments it after each
     * page that is not the last; refresh and sort reset it to 0 along with totalPages.
     */
    int currentPage = 0;
    int totalPages = 0;
    /**
     * Blocks the scroll listener from requesting another page while one is pending. It is set
     * before a scroll-triggered or refresh load and cleared when a response brings feeds.
     */
    boolean isLoading = false;
    boolean isLastPage = false;
    /**
     * A page is requested once the last visible row is within this many rows of the end. Example:
     * 20 items with row 15 visible gives 20 <= 15 + 5, so the next page loads.
     */
    private int loadThreshold = 5;
    /**
     * The list the adapter is built on. Edits made here in place must be followed by the matching
     * notify call on feedAdapter, and list indexes double as adapter positions.
     */
    List<Feed> feeds = new ArrayList<>();
    private NestedScrollView scrollView;
    private int itemCount;
    RequestOptions glideOptions;
    /**
     * Epoch milliseconds kept as strings. An empty value means unknown, and the time-window checks
     * that would parse it are skipped.
     */
    String endMilli = "";
    String startMilli = "";
    TwoLevelCircularProgressBar photoProgress;
    ImageView photoCardImage;
    /**
     * "YES" from the intent forces the winner confetti on the next first-page response.
     * FeedResponseHandler then sets it to "NO" so later refreshes do not replay it.
     */
    String showWinnerAnimation = "";

    /**
     * Pending uploads stored locally for the current event and contest. They are reloaded in
     * onCreate and on refresh, and turned into feed rows by loadPendingPosts.
     */
    private List<ContestPost> contestPosts = new ArrayList<>();
    KonfettiView konfettiView;

    /**
     * -1 means no document. Otherwise it holds the integer parsed from the server's
     * custom_web_link and is passed to ContestDocumentActivity as typeOfDoc.
     */
    int documentType = -1;
    String documentUrl = "";

    private ApiClient2 apiService;

    MenuItem documentMenuItem;

    /**
     * Source of truth for the document menu item. documentMenuItem is only known after
     * onPrepareOptionsMenu has run, so the handler sets this flag and invalidates the menu.
     */
    boolean hasDocument = false;

    /**
     * Per-instance record that a forced winner animation already played. It keeps such a play from
     * being written to AnimationPrefs.
     */
    boolean winnerAnimationShown = false;
    /**
     * Empty means the server default order. showSortDialog sets "1" for recent first and "2" for
     * most liked; the value is sent only when non-empty.
     */
    private String sortOrder = "";

    private MenuItem filterMenuItem;

    /**
     * Created in onCreate before the first loadFeeds. loadPendingPosts and the refresh listener
     * read it, and neither can run earlier.
     */
    private PendingPostStore pendingPostStore;

    private Animation slideUpAnim;
    private Animation slideDownAnim;

    /**
     * Binds the views and applies the theme colour and font. It must run after the intent extras
     * are read, because it writes title and subTitle into the toolbar, and after helper exists,
     * because every colour comes from helper preferences.
     */
    private void initViews() {
        apiService = new ApiClient2(context);
        noResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyText = findViewById(R.id.txtEmpty);
        photoProgress = findViewById(R.id.circularProgressBarPhoto);

        photoCardLayout = findViewById(R.id.linearPhotoCard);
        contestTextLayout = findViewById(R.id.contestImageText);
        photoCardImage = findViewById(R.id.ivPhotoCard);
        emptyImage = findViewById(R.id.imgEmpty);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarSubTitle = toolbar.findViewById(R.id.toolbar_sub_title);
        captionView = findViewById(R.id.txtCaption);
        expandTextView = findViewById(R.id.txtExpandText);
        swipeRefresh = findViewById(R.id.swipeToRefresh);
        feedRecycler = findViewById(R.id.recycleContestFeed);
        scrollView = findViewById(R.id.nestedScrollEntryContest);
        participateLayout = findViewById(R.id.linParticipate);
        progressBar = findViewById(R.id.progressBar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Color.parseColor throws IllegalArgumentException if the theme preference is not a
        // parseable colour string, and the same preference is parsed again below.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        setSupportActionBar(toolbar);

        layoutManager = new LinearLayoutManager(context);
        feedRecycler.setLayoutManager(layoutManager);
        // Paging is driven by the NestedScrollView listener set in onCreate, not by the recycler's
        // own scroll events.
        feedRecycler.setNestedScrollingEnabled(false);
        feedRecycler.setBackgroundColor(context.getResources().getColor(R.color.event_feed_color));

        // Options handed to FeedImageLoader for the contest banner: high load priority, and the
        // wide placeholder drawable when loading fails.
        glideOptions = new RequestOptions();
        glideOptions.priority(Priority.HIGH);
        glideOptions.error(R.drawable.section_image_placeholde_wide);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        toolbarTitle.setTypeface(helper.loadFont(Utility.FONT_NAME));
        toolbarSubTitle.setTypeface(helper.loadFont(Utility.FONT_NAME));
        toolbarTitle.setText(title);
        toolbarSubTitle.setText(subTitle);
        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up_fast);
        slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_fast);

        konfettiView = findViewById(R.id.viewKonfetti);

        if (!(endMilli == null || endMilli.equalsIgnoreCase(""))) {
            helper.isTimestampExpired(Long.valueOf(endMilli));
        }

    }

    /**
     * Order matters here. Helper and locale come first, then the layout, then listener
     * registration, then the intent extras, then initViews (which needs the final title and
     * subtitle), then the listeners, the pending-post store and the first page load.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The application context, not the activity, backs helper, the api client and view lookups
        // of resources. Code that needs the activity itself uses the activity field.
        context = getApplicationContext();
        helper = new GeneralHelper(context);
        helper.applyLanguage(this, ContestFeedPostActivity.this);
        setContentView(R.layout.activity_contest_feed);
        helper.loadFont(Utility.FONT_NAME);
        // Registered before any request so that callbacks arriving during the first load can
        // already reach this instance.
        feedEventListenerRef = this;
        postEventListenerRef = this;
        feedsLoadListenerRef = this;
        // Lets content draw behind the system bars. On Lollipop and later it also clears
        // translucency and tints the status bar with the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // Extras are applied in order, and later keys override earlier ones. start_milli and
        // end_milli then recompute status and subTitle, so they win over a plain status or
        // sub_title extra.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("sub_title") != null) {
                subTitle = bundle.getString("sub_title", "");
            }
            if (bundle.get("contestId") != null) {
                contestId = bundle.getString("contestId", "");
            }
            if (bundle.get("status") != null) {
                status = bundle.getString("status", "");
            }
            // Only a non-empty endMilli extra is taken. An end_milli extra read further down
            // replaces it.
            if (bundle.get("endMilli") != null) {
                if (!bundle.get("endMilli").equals(""))
                    endMilli = bundle.getString("endMilli", "");
            }


            if (bundle.get("id") != null) {
                contestId = bundle.getString("id", "");
            }

            if ((bundle.get("title_to_display") != null) && (!bundle.getString("title_to_display", "").isEmpty())) {
                title = bundle.getString("title_to_display", "");
            } else {
                if (bundle.get("contest_name") != null) {
                    title = bundle.getString("contest_name", "");
                }
            }

            // A start in the future marks the contest UPCOMING, with a "starts at" subtitle
            // formatted in the event time zone. Long.parseLong throws if the extra is not numeric.
            if (bundle.get("start_milli") != null) {
                if (!bundle.get("start_milli").equals("")) {
                    startMilli = bundle.getString("start_milli", "0");
                    if (helper.isInFuture(Long.parseLong(startMilli))) {
                        status = "UPCOMING";
                        subTitle = getResources().getString(R.string.starts_at) + " " + helper.formatDateTime(startMilli, helper.getPref(Utility.TIMEZONE));
                    }
                }
            }

            // The ONGOING check needs both timestamps. The ENDED check runs after it, so a past
            // end time always wins. Example: start and end both in the past gives ENDED. If
            // neither test matches, any earlier status extra stays.
            if (bundle.get("end_milli") != null) {
                if (!bundle.get("end_milli").equals("")) {
                    endMilli = bundle.getString("end_milli", "");
                    if (!startMilli.isEmpty() && !endMilli.isEmpty() && helper.isWithinWindow(Long.parseLong(startMilli), Long.parseLong(endMilli))) {
                        status = "ONGOING";
                        subTitle = helper.getTimeLeftText(context, Long.valueOf(endMilli.trim()), true);
                    }

                    if (!endMilli.isEmpty() && helper.isTimestampExpired(Long.parseLong(endMilli))) {
                        status = "ENDED";
                        subTitle = getResources().getString(R.string.ended_on) + " " + helper.formatDateTime(endMilli, helper.getPref(Utility.TIMEZONE));

                    }
                }


            }

            if (bundle.get("show_winner_animation") != null) {
                showWinnerAnimation = bundle.getString("show_winner_animation", "");
            }
        }
        // Must follow the extras, since initViews copies title and subTitle into the toolbar.
        initViews();


        // Treats the view as at the bottom when scrollY reaches the last child's height minus the
        // viewport height while moving down. Example: a 3000 px child in a 1800 px viewport
        // triggers at scrollY >= 1200.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        itemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        // isLoading is set before the request so that the burst of scroll events
                        // near the bottom cannot request the same page twice. The loader row is
                        // added only once.
                        if (!isLastPage && !isLoading && itemCount <= (lastVisibleItem + loadThreshold)) {
                            isLoading = true;
                            if (feedAdapter != null && !feedAdapter.showingLoader) {
                                feedAdapter.addLoader();
                            }
                            loadFeeds(currentPage, sortOrder);
                        }
                    }
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Forwards the contest rules from the most recent response to the entry screen. Before the
        // first response they still hold their field defaults.
        participateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contestIntent = new Intent(context, CreateEntryContestPostActivity.class);
                contestIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contestIntent.putExtra("maxChar", maxChar);
                contestIntent.putExtra("minChar", minChar);
                contestIntent.putExtra("isAttachmentMandatory", isAttachmentMandatory);
                contestIntent.putExtra("isAttendeeCanComment", isAttendeeCanComment);
                contestIntent.putExtra("attachmentType", attachmentType);
                contestIntent.putExtra("endMilli", endMilli);
                contestIntent.putExtra("contestId", contestId);
                contestIntent.putExtra("videoDuration", videoDuration);
                startActivity(contestIntent);
            }
        });

        // Resets paging to page 0 and cancels requests still in flight, so a late page cannot
        // append to the fresh list. It drops the adapter so the first response builds a new one.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isAnyPostPending = false;
                // Reloads the stored pending posts. If any is still "Posting", the refresh is
                // abandoned and only the spinner is stopped. This leaves the global upload flags
                // and the current list untouched.
                contestPosts = pendingPostStore.getPosts(helper.getPref(Utility.EVENT_ID), contestId);

                if (contestPosts != null && contestPosts.size() > 0) {


                    for (int i = 0; i < contestPosts.size(); i++) {
                        if (contestPosts.get(i).getStatus().equalsIgnoreCase("Posting")) {
                            isAnyPostPending = true;
                            break;
                        }
                    }

                    if (!isAnyPostPending) {
                        ApiClient2.isRefreshing = false;
                        Utility.isVideoUploading = false;
                    }
                } else {
                    ApiClient2.isRefreshing = false;
                    Utility.isVideoUploading = false;
                }

                if (!isAnyPostPending) {
                    currentPage = 0;
                    totalPages = 0;
                    isLoading = true;
                    isLastPage = false;
                    apiService.cancelAll();
                    feedAdapter = null;
                    // The first child of the content view is used as the parent for the syncing
                    // toast.
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(viewGroup, "" + getResources().getString(R.string.syncing));
                    loadFeeds(currentPage, sortOrder);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        // Must exist before loadFeeds. The first page's PendingPostsRunnable calls
        // loadPendingPosts, which writes statuses through this store.
        pendingPostStore = new PendingPostStore(context);

        contestPosts = pendingPostStore.getPosts(helper.getPref(Utility.EVENT_ID), contestId);
        // A fresh screen starts with the shared refreshing and upload flags cleared before its
        // first page request.
        ApiClient2.isRefreshing = false;
        Utility.isVideoUploading = false;
        loadFeeds(currentPage, sortOrder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static references stops them from pointing at a finished activity and lets
        // callers detect that it is gone.
        feedEventListenerRef = null;
        postEventListenerRef = null;
        feedsLoadListenerRef = null;
    }

    /**
     * When ChatApplication reports this activity as the task root, back clears the whole task and
     * opens MainActivityWithSidePanel instead of leaving an empty task. Otherwise back behaves
     * normally.
     */
    @Override
    public void onBackPressed() {
        ChatApplication application = (ChatApplication) getApplication();
        String className = ContestFeedPostActivity.class.getName();
        if (application.baseRunningActivityName(className).equalsIgnoreCase(className)) {
            finishAffinity();
            Intent intent = new Intent(ContestFeedPostActivity.this, MainActivityWithSidePanel.class);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }


    }

    /**
     * Requests page offset (sent as current_page) for the current contest and status, adding the
     * sort only when one is chosen. The FeedResponseHandler keeps offset so it knows whether to
     * clear the list. When offline, it shows the connection error, stops every spinner and removes
     * the loader row.
     */
    public void loadFeeds(int offset, String sortOrder) {
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {
            emptyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_contest_icon));
            // The centre progress bar only appears for a first page that was not started by
            // pull-to-refresh, which has its own spinner.
            if (offset == 0)
                if (!swipeRefresh.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            BodyParameterClass bpc = new BodyParameterClass(helper);
            bpc.status = status;
            bpc.contestId = contestId;
            bpc.current_page = offset + "";

            if (!sortOrder.isEmpty())
                bpc.sort = sortOrder;

            apiService.refreshEvent(activity, "contest_by_id", bpc, new FeedResponseHandler(this, offset));
        } else {
            emptyText.setText(getResources().getString(R.string.internet_err));
            emptyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.internet));
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            isLoading = false;
            if (feedAdapter != null && feedAdapter.showingLoader)
                feedAdapter.removeLoader();
            // Offline with rows already loaded, the list stays visible and only the empty-state
            // text changes.
            if (feeds == null || feeds.size() == 0) {
                feedRecycler.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                feedRecycler.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contest, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Re-run after every invalidateOptionsMenu from FeedResponseHandler. Filter shows only when
     * the adapter has rows and the contest has not ended, the leaderboard is always hidden, and
     * the document item follows hasDocument.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem leaderBoardItem = menu.findItem(R.id.leaderboard);
        documentMenuItem = menu.findItem(R.id.document);
        filterMenuItem = menu.findItem(R.id.filter);

        if (feedAdapter != null && feedAdapter.getItemCount() > 0) {
            if (!status.equalsIgnoreCase("ENDED")) {
                filterMenuItem.setVisible(true);
            } else {
                filterMenuItem.setVisible(false);
            }

        } else {
            filterMenuItem.setVisible(false);
        }


        if (leaderBoardItem != null) {
            leaderBoardItem.setVisible(false);
        }

        if (hasDocument) {
            documentMenuItem.setVisible(true);
        } else {
            documentMenuItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens ContestDocumentActivity with the document type and url that the last response
        // stored.
        if (item.getItemId() == R.id.document) {
            Intent intent = new Intent(context, ContestDocumentActivity.class);
            intent.putExtra("title", getResources().getString(R.string.entry_document));
            intent.putExtra("camefrom", "quiz");
            intent.putExtra("contestId", contestId);
            intent.putExtra("typeOfDoc", documentType);
            intent.putExtra("url", documentUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (item.getItemId() == R.id.filter) {
            showSortDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }

    /**
     * Wraps the base context with the app locale, so resources resolve in the chosen language from
     * the first inflation.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));

    }

    /**
     * Applies changes reported by other screens to the shared feeds list. Each action finds the
     * row by case-insensitive id, edits it in place and notifies the adapter at the same index.
     * When the id is absent nothing changes. Most branches act only while an adapter exists.
     */
    @Override
    public void onFeedAction(int position, String isPinned, String action, Feed feed) {
        if (action.equalsIgnoreCase("delete")) {
            if (feedAdapter != null) {

                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null) {
                        if (feeds.get(i).getId() != null) {
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                feeds.remove(i);
                                if (feedAdapter != null)
                                    feedAdapter.notifyItemRemoved(i);
                                // showParticipateButton only restores the button if it was hidden
                                // earlier; a user who deleted their single entry may enter again.
                                showParticipateButton();
                                break;
                            }
                        }
                    }
                }
            }

            // With no rows left, the empty state is shown only when the contest banner and caption
            // block is hidden, so that block does not sit above an empty-results message.
            if (feeds == null || feeds.size() == 0) {
                feedRecycler.setVisibility(View.GONE);
                if (contestTextLayout.getVisibility() == View.GONE) {
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    noResultLayout.setVisibility(View.GONE);
                }

            } else {
                feedRecycler.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }
        if (action.equalsIgnoreCase("comment_add")) {
            if (feedAdapter != null) {

                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null) {
                        if (feeds.get(i).getId() != null) {
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                // commentCount is stored as a string and parsed; a non-numeric
                                // value throws NumberFormatException. Example: "4" becomes "5"
                                // here and "3" on comment_delete.
                                int previousCommentsCount = Integer.parseInt(feeds.get(i).getCommentCount());
                                feeds.get(i).setCommentCount(String.valueOf(previousCommentsCount + 1));

                                if (feedAdapter != null)
                                    feedAdapter.notifyItemChanged(i);

                                break;
                            }
                        }
                    }
                }

            }
        }
        if (action.equalsIgnoreCase("comment_delete")) {
            if (feedAdapter != null) {

                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null) {
                        if (feeds.get(i).getId() != null) {
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                int previousCommentsCount = Integer.parseInt(feeds.get(i).getCommentCount());
                                feeds.get(i).setCommentCount(String.valueOf(previousCommentsCount - 1));

                                if (feedAdapter != null)
                                    feedAdapter.notifyItemChanged(i);

                                break;
                            }
                        }
                    }
                }

            }
        }
        if (action.equals("like_add")) {
            if (feedAdapter != null) {

                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null) {
                        if (feeds.get(i).getId() != null) {
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                System.out.println("previous likes " + String.valueOf(Integer.parseInt(feeds.get(i).getLikes())));
                                // The like count is copied from the reported feed, not
                                // incremented, and null becomes "0". isLiked switches to YES here
                                // and NO on like_remove.
                                if (feed.getLikes() != null) {
                                    feeds.get(i).setLikes(String.valueOf(feed.getLikes()));
                                } else {
                                    feeds.get(i).setLikes("0");
                                }
                                feeds.get(i).setIsLiked("YES");

                                if (feedAdapter != null)
                                    feedAdapter.notifyItemChanged(i);

                                break;
                            }
                        }
                    }
                }

            }
        }
        if (action.equals("like_remove")) {
            if (feedAdapter != null) {

                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i) != null) {
                        if (feeds.get(i).getId() != null) {
                            if (feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
                                if (feed.getLikes() != null) {
                                    feeds.get(i).setLikes(String.valueOf(feed.getLikes()));
                                } else {
                                    feeds.get(i).setLikes("0");
                                }

                                feeds.get(i).setIsLiked("NO");
                                if (feedAdapter != null)
                                    feedAdapter.notifyItemChanged(i);

                                break;
                            }
                        }
                    }
                }

            }
        }


        // position is an index into feeds. A pin ("YES" or "1") goes through the adapter's
        // pinFeed; an unpin clears the flag on that row and redraws the whole list.
        if (action.equalsIgnoreCase("updatePosition")) {
            if (feedAdapter != null) {
                if (isPinned.equalsIgnoreCase("YES") || isPinned.equalsIgnoreCase("1")) {
                    feedAdapter.pinFeed(position);
                } else {
                    feeds.get(position).setIsPinned("0");
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Builds a placeholder row for an upload that has just started. Which media fields are filled
     * depends on feedType: PHOTO and SELFIE take path and size, VIDEO depends on YouTube or
     * native, POLLS takes the poll fields, INTRO reuses videoSubType as intro type, and anything
     * else stores mediaPath as the image url.
     */
    @Override
    public void addUploadingFeed(String uploadId, String info, String mediaPath, String mediaHeight, String mediaWidth, String youtubeEmbedUrl, String title, String description, String videoId, String videoSubType, String extraInfo, String feedType, String uploadStatus, String pollQuestion, String pollStartMilli, String pollEndMilli, String pollOptions, String pollIsOther, String pollType, ArrayList<String> taggedUserList) {
        Feed feed = new Feed();
        feed.setUploadId(uploadId);
        feed.setContestId(contestId);
        // PHOTO, SELFIE and VIDEO are compared case-sensitively, while POLLS and INTRO ignore
        // case.
        if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
            feed.setMediaPath(mediaPath);
            feed.setHeight(mediaHeight);
            feed.setWidth(mediaWidth);
            feed.setImageSubType("");
        } else if (feedType.equals("VIDEO")) {
            feed.setVideoSubType(videoSubType);
            if (videoSubType.equalsIgnoreCase("YOUTUBE")) {
                feed.setImageUrl(mediaPath);
                feed.setVideo(videoId);
            } else if (videoSubType.equalsIgnoreCase("NATIVE")) {
                feed.setMediaPath(mediaPath);
            }
        } else if (feedType.equalsIgnoreCase("POLLS")) {
            feed.setPollQuestion(pollQuestion);
            feed.setPollStartMilli(pollStartMilli);
            feed.setPollEndMilli(pollEndMilli);
            feed.setPollCommaSperatedOption(pollOptions);
            feed.setPollIsOther(pollIsOther);
            feed.setPollType(pollType);
        } else if (feedType.equalsIgnoreCase("INTRO")) {
            feed.setIntroType(videoSubType);

        } else {
            feed.setImageUrl(mediaPath);
        }


        feed.setFeedType(feedType);

        feed.setInfo(info);
        feed.setUrl(youtubeEmbedUrl);
        feed.setTitle(title);
        feed.setDescription(description);

        // Marks the row as uploading with the caller's status, so the adapter can draw upload
        // progress or failure.
        feed.setUploading(true);
        feed.setUploadStatus(uploadStatus);

        if (feedAdapter != null) {
            feedAdapter.addUploadingFeed(feed);
        } else {
            feeds.clear();
            feedAdapter = new ContestFeedAdapter(feeds, activity, context, isAttendeeCanComment, feedRecycler, layoutManager, "EntryContest", status, endMilli, contestId);
            feedRecycler.setAdapter(feedAdapter);
            if (feedAdapter != null)
                feedAdapter.addUploadingFeed(feed);
            if (feeds == null || feedAdapter.getItemCount() == 0) {
                emptyText.setText("");
                emptyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_contest_icon));

                feedRecycler.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                feedRecycler.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scrolls back to the top when an adapter exists. When needResultLayout is YES, it also
     * chooses between the list and the empty state, returning early so the empty state stays
     * visible when there are no rows and no banner block.
     */
    @Override
    public void onFeedsUpdated(int pagePosition, String needResultLayout, List<Feed> loadedFeeds) {
        if (feedAdapter != null) {
            if (feedRecycler != null) {
                feedRecycler.scrollToPosition(0);
            }
        }
        if (needResultLayout.equalsIgnoreCase("YES")) {
            if (feeds != null && feeds.size() > 0) {
                feedRecycler.setVisibility(View.VISIBLE);
            } else {
                feedRecycler.setVisibility(View.GONE);
                if (contestTextLayout.getVisibility() == View.GONE) {
                    noResultLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            noResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding is skipped entirely when multiple entries are allowed, so a user can keep submitting.
     */
    public void hideParticipateButton() {
        if (!multipleEntriesAllowed) {
            participateHidden = true;
            participateLayout.setVisibility(View.GONE);
        }
    }

    public void showParticipateButton() {
        if (participateHidden) {
            participateHidden = false;
            participateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a bottom sheet with two checkboxes that act as exclusive sort choices, pre-checked
     * from sortOrder. Choosing one resets paging, drops the adapter and reloads page 0, so the
     * response rebuilds the list in the new order.
     */
    public void showSortDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_agenda_sort, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        TextView headerTv = view.findViewById(R.id.tvHeader);
        CheckBox rdMostLiked = view.findViewById(R.id.rdMostLiked);
        CheckBox rdRecentFirst = view.findViewById(R.id.rdRecentFirst);
        headerTv.setText(getResources().getString(R.string.sort_entries_by));
        rdRecentFirst.setText(getResources().getString(R.string.recent));
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked},  // checked
        };

        // Index 0 colours the unchecked state and index 1 (the theme colour) the checked state,
        // matching the order of states.
        int[] colors = new int[]{
                Color.parseColor("#C8C8C8"),
                Color.parseColor(helper.getPref(Utility.THEME_COLOR))
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        headerTv.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        CompoundButtonCompat.setButtonTintList(rdMostLiked, colorStateList);
        CompoundButtonCompat.setButtonTintList(rdRecentFirst, colorStateList);
        if (sortOrder.equalsIgnoreCase("1")) {
            rdRecentFirst.setChecked(true);
            rdMostLiked.setChecked(false);
        } else {
            rdRecentFirst.setChecked(false);
        }

        if (sortOrder.equalsIgnoreCase("2")) {
            rdMostLiked.setChecked(true);
            rdRecentFirst.setChecked(false);
        } else {
            rdMostLiked.setChecked(false);
        }
        rdRecentFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a user press counts. This lets the setChecked call that clears the other
                // box run without starting a second reload. Example: tapping Recent while Most
                // liked is checked sets sortOrder "1", unchecks Most liked and loads page 0.
                if (compoundButton.isPressed()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentPage = 0;
                    isLoading = false;
                    isLastPage = false;
                    totalPages = 0;
                    feedAdapter = null;
                    if (isChecked) {
                        sortOrder = "1";
                        rdMostLiked.setChecked(false);
                    } else {
                        // Unchecking the active choice goes back to the server default order.
                        sortOrder = "";
                    }
                    loadFeeds(currentPage, sortOrder);
                }
            }
        });

        rdMostLiked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentPage = 0;
                    isLoading = false;
                    isLastPage = false;
                    totalPages = 0;
                    feedAdapter = null;
                    if (isChecked) {
                        sortOrder = "2";
                        rdRecentFirst.setChecked(false);
                    } else {
                        sortOrder = "";
                    }
                    loadFeeds(currentPage, sortOrder);
                }
            }
        });

        dialog.show();
    }

    /**
     * Turns each stored pending post into a row marked as uploading with status Failed, and
     * records Failed in the store. Posts that did not finish are therefore shown as failed
     * entries. It is called only from PendingPostsRunnable after a first page. With no stored
     * posts it only clears the shared upload flags.
     */
    public void loadPendingPosts() {
        if (!(contestPosts == null || contestPosts.size() <= 0)) {
            for (int i = 0; i < contestPosts.size(); i++) {
                if (contestPosts.get(i) != null) {
                    Feed feed = new Feed();
                    feed.setUploadId(contestPosts.get(i).getUploadId());
                    feed.setFeedType(contestPosts.get(i).getFeedType());
                    feed.setContestId(contestId);
                    feed.setInfo(contestPosts.get(i).getInfo());

                    // Media fields are filled by feed type the same way addUploadingFeed does it, with
                    // LINKS storing the path as the image url.
                    if (contestPosts.get(i).getFeedType() != null) {

                        if (contestPosts.get(i).getFeedType().equals("VIDEO")) {
                            feed.setVideoSubType(contestPosts.get(i).getVideoSubType());
                            if (contestPosts.get(i).getVideoSubType().equals("YOUTUBE")) {
                                feed.setVideo(contestPosts.get(i).getVideoId());
                                feed.setImageUrl(contestPosts.get(i).getMediaPath());
                            } else if (contestPosts.get(i).getVideoSubType().equalsIgnoreCase("NATIVE")) {
                                feed.setMediaPath(contestPosts.get(i).getMediaPath());
                            }
                        }

                        if (contestPosts.get(i).getFeedType().equals("LINKS")) {
                            feed.setImageUrl(contestPosts.get(i).getMediaPath());
                        }

                        if (contestPosts.get(i).getFeedType().equals("PHOTO")) {
                            feed.setMediaPath(contestPosts.get(i).getMediaPath());
                        }

                        if (contestPosts.get(i).getFeedType().equals("INTRO")) {
                            feed.setIntroType(contestPosts.get(i).getVideoSubType());
                        }

                        if (contestPosts.get(i).getFeedType().equalsIgnoreCase("POLLS")) {
                            feed.setPollQuestion(contestPosts.get(i).getPollQuestion());
                            feed.setPollStartMilli(contestPosts.get(i).getPollStartMilli());
                            feed.setPollEndMilli(contestPosts.get(i).getPollEndMilli());
                            feed.setPollCommaSperatedOption(contestPosts.get(i).getOptions());
                            feed.setPollIsOther(contestPosts.get(i).getIsOther());
                            feed.setPollType(contestPosts.get(i).getPollType());
                        }
                    }

                    feed.setUrl(contestPosts.get(i).getUrl());
                    feed.setTitle(contestPosts.get(i).getTitle());
                    feed.setDescription(contestPosts.get(i).getDesc());

                    // All three branches mark the row Failed, persist that status and insert the
                    // row the same way. When no adapter exists yet, the list is cleared and holds
                    // only this row before an adapter is built on it.
                    if (contestPosts.get(i).getFeedType().equals("VIDEO")) {
                        if (contestPosts.get(i).getVideoSubType().equalsIgnoreCase("NATIVE")) {
                            feed.setUploading(true);
                            feed.setUploadStatus("Failed");
                            pendingPostStore.updateStatus(contestPosts.get(i).getUploadId(), contestId, contestPosts.get(i).getFeedType(), "Failed");

                            if (feedAdapter != null) {
                                feedAdapter.addUploadingFeed(feed);
                            } else {
                                feeds.clear();
                                feeds.add(feed);
                                feedAdapter = new ContestFeedAdapter(feeds, activity, context, isAttendeeCanComment, feedRecycler, layoutManager, "EntryContest", status, endMilli, contestId);
                                feedRecycler.setAdapter(feedAdapter);
                            }
                        } else {
                            feed.setUploading(true);
                            feed.setUploadStatus("Failed");
                            pendingPostStore.updateStatus(contestPosts.get(i).getUploadId(), contestId, contestPosts.get(i).getFeedType(), "Failed");

                            if (feedAdapter != null) {
                                feedAdapter.addUploadingFeed(feed);
                            } else {
                                feeds.clear();
                                feeds.add(feed);
                                feedAdapter = new ContestFeedAdapter(feeds, activity, context, isAttendeeCanComment, feedRecycler, layoutManager, "EntryContest", status, endMilli, contestId);
                                feedRecycler.setAdapter(feedAdapter);
                            }
                        }
                    } else {
                        feed.setUploading(true);
                        feed.setUploadStatus("Failed");
                        pendingPostStore.updateStatus(contestPosts.get(i).getUploadId(), contestId, contestPosts.get(i).getFeedType(), "Failed");

                        if (feedAdapter != null) {
                            feedAdapter.addUploadingFeed(feed);
                        } else {
                            feeds.clear();
                            feeds.add(feed);
                            feedAdapter = new ContestFeedAdapter(feeds, activity, context, isAttendeeCanComment, feedRecycler, layoutManager, "EntryContest", status, endMilli, contestId);
                            feedRecycler.setAdapter(feedAdapter);
                        }
                    }

                    // The list is shown as soon as any pending post is inserted, even if the
                    // server returned no entries.
                    feedRecycler.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                }
            }
        } else {
            ApiClient2.isRefreshing = false;
            Utility.isVideoUploading = false;
        }
    }
}
