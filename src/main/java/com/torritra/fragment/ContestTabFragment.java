/*
 * Shows one tab of a quiz contest, either the answered or the unanswered questions chosen by the
 * openTab argument, in a paged RecyclerView with pull-to-refresh. Arguments are read in
 * onCreateView, then loadContests sends a "contest_by_id" request for page 0. Each success appends
 * to the item list, advances the page counter and decides whether the end is reached, while the
 * scroll listener asks for the next page as the user nears the bottom. Responses also push contest
 * timing text, documentation fields and tab counts to the hosting QuizContestsActivity, through
 * its fields and its static listeners. Refresh and sort reset paging, cancel pending calls and
 * drop the adapter so the next success builds a new one.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.QuizContestsActivity;
import com.torritra.adapter.AnsweredContestAdapter;
import com.torritra.adapter.UnansweredContestAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.AnimationPrefs;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.TabCountListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * The fields page, totalPages, reachedEnd and loading form the paging state; onRefresh and
 * applySort reset them together, and page and reachedEnd change only in the success callback of
 * loadContests.
 */
public class ContestTabFragment extends Fragment {

    private Context context;
    /**
     * Captured in onCreateView; the later casts to QuizContestsActivity need the host to be that
     * activity and throw ClassCastException otherwise.
     */
    private Activity activity;
    private GeneralHelper generalHelper;

    // Views
    private ApiClient2 apiClient;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The scroll listener queries it for the item count and the last visible position to decide
     * when to fetch the next page.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private KonfettiView konfettiView;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private ProgressBar progressBar;
    private LinearLayout noResultLayout;
    /**
     * Only one of the two adapters is used per fragment, chosen by openTab; null means the next
     * successful load creates and attaches a new adapter.
     */
    private UnansweredContestAdapter unansweredAdapter;
    private AnsweredContestAdapter answeredAdapter;

    private int itemCount;
    // Bundle Variables
    private String title = "";
    /**
     * Starts as the argument value and is overwritten with UPCOMING, ONGOING or ENDED from the
     * response timing; an adapter receives whatever value it holds when that adapter is built.
     */
    private String status = "";
    private String contestId = "";
    /**
     * Compared case-insensitively to "answered"; any other value, including empty, behaves as the
     * unanswered tab.
     */
    private String openTab = "";
    /**
     * Zero-based index of the next page to request, sent to the server as current_page.
     */
    private int page = 0;
    /**
     * Page count reported by the server; 0 ends paging at once, while -1 never sets reachedEnd
     * through the count check.
     */
    private int totalPages = 0;
    /**
     * Set true when a page request starts and cleared when that request finishes, so overlapping
     * scroll-triggered loads are blocked.
     */
    private boolean loading = false;
    private boolean reachedEnd = false;
    /**
     * A page is fetched once the last visible position is within this many rows of the item count.
     */
    private int visibleThreshold = 2;

    // Data Variables
    private List<com.torritra.reponsemodels.List> items = new ArrayList<>();
    /**
     * Empty means no sort field is sent; only applySort changes it, and only for the unanswered
     * tab.
     */
    private String sortOrder = "";

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; values
     * reach the fragment through the arguments set in newInstance.
     */
    public ContestTabFragment() {
        // Required empty public constructor
    }

    // Contest status change listener
    static public interface ContestStatusListener {
        /**
         * Reached through QuizContestsActivity.contestStatusListener; it receives the readable
         * start, remaining or end time text.
         */
        void setStatusText(String status);
    }

    /**
     * Packs every value into the argument Bundle so it survives recreation; onCreateView reads
     * each key back and treats a missing key as an empty string.
     */
    public static ContestTabFragment newInstance(String title, String openTab, String status, String contestId, String showWinnerAnimation) {
        ContestTabFragment fragmentFirst = new ContestTabFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("openTab", openTab);
        args.putString("status", status);
        args.putString("contestId", contestId);
        args.putString("showWinnerAnimation", showWinnerAnimation);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_contest_tab, container, false);
        context = getContext();
        activity = getActivity();
        generalHelper = new GeneralHelper(context);

        // getArguments is null when the fragment was not built by newInstance, and then every
        // field keeps its empty default.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.get("title") != null)
                title = bundle.getString("title", "");
            if (bundle.get("status") != null)
                status = bundle.getString("status", "");
            if (bundle.get("openTab") != null)
                openTab = bundle.getString("openTab", "");
            if (bundle.get("contestId") != null)
                contestId = bundle.getString("contestId", "");
            if (bundle.get("showWinnerAnimation") != null) {
                String showWinnerAnimation = bundle.getString("showWinnerAnimation", "");
            }
        }


        // Views must be bound before the scroll listener and loadContests use layoutManager,
        // progressBar and the empty-state views.
        initViews(view);

        // call Scroll Listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when the scroll state changes, not on every offset. Example: with
                // 10 items and last visible position 8, 10 <= 8 + 2 holds and the next page is
                // requested.
                itemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!reachedEnd && !loading && itemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Raised before the delayed call, so further state changes during the 500 ms
                    // wait cannot queue a second request.
                    loading = true;
                    if (openTab.equalsIgnoreCase("answered")) {
                        // The isLoading check keeps a second footer row from being added while one
                        // is already shown.
                        if (answeredAdapter != null && !answeredAdapter.isLoading) {
                            answeredAdapter.addLoadingFooter();
                        }
                    } else {
                        if (unansweredAdapter != null && !unansweredAdapter.isLoading) {
                            unansweredAdapter.addLoadingFooter();
                        }
                    }
                    // The load runs after 500 ms and reads the page field at that moment, which
                    // the previous success has already advanced.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadContests(page, sortOrder);
                        }
                    }, 500);
                }
            }
        });

        // Load first page
        loading = true;
        loadContests(page, sortOrder);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging to the first page; loading stays true so scrolling during the
                // refresh cannot start a parallel page request.
                noResultLayout.setVisibility(View.GONE);
                page = 0;
                totalPages = 0;
                reachedEnd = false;
                loading = true;
                apiClient.cancelAll();
                // Nulling the active adapter makes the page-0 success create and attach a fresh
                // adapter over the reloaded list.
                if (openTab.equalsIgnoreCase("answered")) {
                    answeredAdapter = null;
                } else {
                    unansweredAdapter = null;
                }
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                generalHelper.showToast(null, "" + context.getResources().getString(R.string.syncing));
                loadContests(page, sortOrder);
            }
        });

        return view;
    }

    /**
     * Must run before any load, since it creates apiClient, which loadContests, onRefresh and
     * applySort all use.
     */
    public void initViews(View view) {

        apiClient = new ApiClient2(context);

        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        recyclerView = view.findViewById(R.id.recycleContests);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        konfettiView = view.findViewById(R.id.viewKonfetti);
        emptyImageView = view.findViewById(R.id.imgEmpty);
        emptyTextView = view.findViewById(R.id.txtEmpty);

        emptyTextView = (TextView) view.findViewById(R.id.txtEmpty);
        emptyTextView.setTextColor(context.getResources().getColor(R.color.textPrimaryDark));
        progressBar = view.findViewById(R.id.progressBar);


        // Color.parseColor throws IllegalArgumentException if the stored primary colour is not a
        // valid colour string.
        int colorScheme = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(colorScheme);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Requests one page; the callback merges it into items, updates paging and pushes contest
     * timing and documentation data to the host activity. The callback captures pageIndex, so a
     * page-0 response clears the list even if the page field has moved since.
     */
    public void loadContests(int pageIndex, String sort) {
        // The empty-state text is cleared first, then set to a tab-specific message when online or
        // to the internet error when offline.
        emptyTextView.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            emptyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_contest_icon));
            if (openTab.equalsIgnoreCase("answered")) {
                emptyTextView.setText(context.getResources().getString(R.string.no_questions_answered_yet));
            } else {
                emptyTextView.setText(context.getResources().getString(R.string.no_question_left_to_answer));
            }
            // The full-screen progress bar shows only for a first-page load not started by
            // pull-to-refresh, which has its own spinner.
            if (pageIndex == 0 && !swipeRefreshLayout.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.status = status;
            bodyParameterClass.contestId = contestId;
            // The page goes as a string, and sort is sent only when it is non-empty.
            bodyParameterClass.current_page = "" + pageIndex;
            if (!sort.isEmpty())
                bodyParameterClass.sort = sort;

            // The server tells the two tabs apart by this YES/NO flag.
            bodyParameterClass.hasAnswered = openTab.equalsIgnoreCase("answered") ? "YES" : "NO";
            apiClient.refreshEvent(activity, "contest_by_id", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Clearing happens in the callback rather than before the request, so the old
                    // rows stay visible until the new first page arrives.
                    if (pageIndex == 0)
                        if (items != null)
                            items.clear();


                    // The footer added by the scroll listener is removed before new rows are
                    // appended.
                    removeLoadingFooter();
                    swipeRefreshLayout.setRefreshing(false);
                    loading = false;

                    if (mainResponse != null) {
                        // Any status other than 200 goes to showErrorDialog; the empty-state
                        // check below still runs for it.
                        if (mainResponse.getStatus() == 200) {
                            if (mainResponse.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + mainResponse.getStatus());
                                Data data = mainResponse.getData();
                                if (data != null) {
                                    if (data.getContestInfo() != null) {
                                        String startTime = "";
                                        // startTime stays empty when the start value is missing,
                                        // which keeps the ONGOING check from passing.
                                        if (data.getContestInfo().getStartMili() != null && !data.getContestInfo().getStartMili().isEmpty()) {
                                            startTime = data.getContestInfo().getStartMili();
                                            // Long.parseLong throws NumberFormatException if the
                                            // millis text is not numeric.
                                            if (generalHelper.isInFuture(Long.parseLong(startTime))) {
                                                status = "UPCOMING";
                                                String timeStr = context.getResources().getString(R.string.starts_at) + " " + generalHelper.formatDateInZone(startTime, generalHelper.getPref(Utility.TIMEZONE));
                                                ContestStatusListener contestStatusListener = QuizContestsActivity.contestStatusListener;
                                                if (contestStatusListener != null) {
                                                    contestStatusListener.setStatusText(timeStr);
                                                }
                                            }
                                        }

                                        // The three timing checks run in order and each later
                                        // match overwrites status and the header text, so the last
                                        // matching check decides what is shown.
                                        if (data.getContestInfo().getEndMili() != null && !data.getContestInfo().getEndMili().isEmpty()) {
                                            String endTime = data.getContestInfo().getEndMili();
                                            if (!startTime.isEmpty() && !endTime.isEmpty() && generalHelper.isWithinWindow(Long.parseLong(startTime), Long.parseLong(endTime))) {
                                                status = "ONGOING";
                                                String timeStr = generalHelper.getTimeLeftText(context, Long.valueOf(endTime.trim()), true);
                                                ContestStatusListener contestStatusListener = QuizContestsActivity.contestStatusListener;
                                                if (contestStatusListener != null) {
                                                    contestStatusListener.setStatusText(timeStr);
                                                }
                                            }
                                            if (!endTime.isEmpty() && generalHelper.isTimestampExpired(Long.parseLong(endTime))) {
                                                status = "ENDED";
                                                String timeStr = context.getResources().getString(R.string.ended_on) + " " + generalHelper.formatDateInZone(endTime, generalHelper.getPref(Utility.TIMEZONE));
                                                ContestStatusListener contestStatusListener = QuizContestsActivity.contestStatusListener;
                                                if (contestStatusListener != null) {
                                                    contestStatusListener.setStatusText(timeStr);
                                                }
                                            }
                                        }
                                        // The host's documentation fields are overwritten on every
                                        // response with contest info, either from the response or
                                        // reset to false, empty and -1.
                                        if (data.getContestInfo().getDocumentationFile() != null && !data.getContestInfo().getDocumentationFile().isEmpty()) {
                                            ((QuizContestsActivity)activity).hasDocumentation = true;
                                            ((QuizContestsActivity)activity).documentationFile = data.getContestInfo().getDocumentationFile();
                                            // Integer.parseInt throws NumberFormatException on a
                                            // non-numeric value; when the link is absent,
                                            // customWebLink keeps its previous value.
                                            if (data.getContestInfo().getCustom_web_link() != null && !data.getContestInfo().getCustom_web_link().equals(""))
                                                ((QuizContestsActivity)activity).customWebLink = Integer.parseInt(data.getContestInfo().getCustom_web_link());

                                        } else {
                                            ((QuizContestsActivity)activity).hasDocumentation = false;
                                            ((QuizContestsActivity)activity).documentationFile = "";
                                            ((QuizContestsActivity)activity).customWebLink = -1;
                                        }

                                    }

                                    // An empty or missing page leaves the adapters untouched.
                                    if (data.getList() != null && data.getList().size() > 0) {
                                        items.addAll(data.getList());
                                        if (openTab.equalsIgnoreCase("answered")) {
                                            if (answeredAdapter != null) {
                                                answeredAdapter.notifyItemRangeInserted(items.size() - data.getList().size(), data.getList().size());
                                            } else {
                                                // The adapter receives status as it stands after the
                                                // timing checks above.
                                                answeredAdapter = new AnsweredContestAdapter(activity, context, status, "answered", items);
                                                recyclerView.setAdapter(answeredAdapter);
                                            }
                                        } else {
                                            if (unansweredAdapter != null) {
                                                unansweredAdapter.notifyItemRangeInserted(items.size() - data.getList().size(), data.getList().size());
                                            } else {
                                                // Unlike the answered adapter, this one also
                                                // receives the fragment itself.
                                                unansweredAdapter = new UnansweredContestAdapter(activity, context, ContestTabFragment.this, status, "unanswered", items);
                                                recyclerView.setAdapter(unansweredAdapter);
                                            }
                                        }
                                        loading = false;
                                    }

                                    // A fresh first page forgets any earlier page count before the
                                    // new one is read.
                                    if (pageIndex == 0)
                                        totalPages = 0;

                                    if (data.getTotalPages() != null)
                                        totalPages = data.getTotalPages();

                                    // The end is reached when the server reports 0 pages or when
                                    // the page just loaded is the last. Example: with totalPages
                                    // 3, page moves 0 to 1 to 2, and the third load finds 3 - 1 ==
                                    // 2 and sets reachedEnd.
                                    if (totalPages == 0 || totalPages != -1 && (totalPages - 1) == page) {
                                        reachedEnd = true;
                                    } else {
                                        page++;
                                        reachedEnd = false;
                                    }

                                    // The tab badge is updated only after a first-page load, with
                                    // the number of items then held.
                                    if (pageIndex == 0) {
                                        TabCountListener tabCountListener = QuizContestsActivity.tabCountListener;
                                        if (tabCountListener != null) {
                                            tabCountListener.updateCount(title, items.size());
                                        }
                                    }
                                    // Runs on every 200 response that carries data, not only on
                                    // the first page.
                                    AnimationPrefs.getInstance(context).track("WINNER_ANIMATION", contestId, "CONTEST_QUIZ");
                                }
                            }
                        } else {
                            generalHelper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                        // Runs for any non-null response, including error statuses, so a failed
                        // first load shows the empty layout.
                        if (items == null || items.size() == 0) {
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
                    // Spinners and the footer are cleared, and rows already loaded stay shown if
                    // there are any.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    loading = false;

                    removeLoadingFooter();

                    if (items == null || items.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline, nothing is requested and loaded rows stay on screen; only an empty list
            // shows the internet error message.
            emptyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.internet));
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            loading = false;
            removeLoadingFooter();
            if (items == null || items.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyTextView.setText(activity.getResources().getString(R.string.internet_err));
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyTextView.setText("");
                recyclerView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }
    }

    /** Takes the footer that the scroll listener added off the open tab's list. */
    private void removeLoadingFooter() {
        if (openTab.equalsIgnoreCase("answered")) {
            if (answeredAdapter != null && answeredAdapter.isLoading)
                answeredAdapter.removeLoadingFooter();
        } else {
            if (unansweredAdapter != null && unansweredAdapter.isLoading)
                unansweredAdapter.removeLoadingFooter();
        }
    }

    /**
     * Sorting applies only to the unanswered tab and does nothing on the answered one. It resets
     * paging like onRefresh and reloads page 0, and sortOrder keeps the order for later pages.
     */
    public void applySort(String sort) {
        if (!openTab.equalsIgnoreCase("answered")) {
            sortOrder = sort;
            noResultLayout.setVisibility(View.GONE);
            page = 0;
            totalPages = 0;
            reachedEnd = false;
            loading = true;
            apiClient.cancelAll();
            // Forces the next success to attach a new adapter built on the re-sorted list.
            unansweredAdapter = null;
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));
            loadContests(page, sort);
            TabCountListener tabCountListener = QuizContestsActivity.tabCountListener;
            if (tabCountListener != null) {
                tabCountListener.updateCount(title, items.size());
            }
        }
    }

    /**
     * Removes a row from the unanswered list, sets the host's hasItems flag from the remaining
     * count, then calls invalidateOptionsMenu so the activity rebuilds its menu. A position at or
     * past the end removes nothing but still refreshes the empty state.
     */
    public void removeItem(int position) {
        if (!openTab.equalsIgnoreCase("answered")) {
            if (items != null && unansweredAdapter != null) {
                if (items.size() > position) {
                    items.remove(position);
                    unansweredAdapter.notifyItemRemoved(position);
                }
                ((QuizContestsActivity) activity).updateCount(title, items.size());
                emptyTextView.setText("");
                emptyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_contest_icon));
                if (items == null || items.size() == 0) {
                    ((QuizContestsActivity)activity).hasItems = false;
                    recyclerView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    ((QuizContestsActivity)activity).hasItems = true;
                    recyclerView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                }
                activity.invalidateOptionsMenu();
            }
        }
    }

    /**
     * Prepends the model to items, always at index 0, and shows it in the answered adapter,
     * creating and attaching that adapter when none exists yet; the empty-state layout is then
     * recomputed.
     */
    public void addItem(int position, com.torritra.reponsemodels.List model) {
        if (items != null)
            items.add(0, model);
        if (answeredAdapter != null) {
            answeredAdapter.notifyItemInserted(0);
        } else {
            answeredAdapter = new AnsweredContestAdapter(activity, context, status, "answered", items);
            recyclerView.setAdapter(answeredAdapter);
        }
        ((QuizContestsActivity) activity).updateCount(title, items.size());
        if (items == null || items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }
}
