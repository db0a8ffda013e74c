/*
 * Shows one status tab of a paged contest list, fetching ten contests per request from the
 * "contest_list" endpoint and appending them to a RecyclerView. The first request is sent from
 * initViews during onCreateView. After that, the scroll listener asks for the next page, and
 * swipe-to-refresh or reloadContests start again at page zero after cancelling the client's
 * pending calls. The fields currentPage, totalPages, lastPage and loading are shared by all three
 * paths and are updated only by the success callback. Successful first pages also mark the parent
 * TicketFragment as having contests of this status and report the count to
 * TicketFragment.instance.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.adapter.ContestAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

public class ContestListFragment extends Fragment {
    private Activity activity;
    private Context context;

    private String title = "";
    private String sortOrder = "";

    /**
     * Zero-based page to request next; it advances by one only after a successful response that
     * was not judged to be the last page.
     */
    private int currentPage = 0;
    /**
     * Page count reported by the server; 0 marks the current page as the last one, while -1 never
     * ends paging and keeps currentPage advancing.
     */
    private int totalPages = 0;
    /**
     * Set true whenever a request starts and cleared when that request finishes, so while it
     * stays true the scroll listener sends no further requests.
     */
    private boolean loading = false;
    private boolean lastPage = false;
    /**
     * With a threshold of 1, the next page is requested when the last visible position is within
     * one item of the end, e.g. 10 items with position 9 visible gives 10 <= 9 + 1.
     */
    private int visibleThreshold = 1, totalItemCount;

    private LinearLayoutManager layoutManager;
    /**
     * The adapter is built on this same list instance, so it is cleared in place on page zero and
     * appended to afterwards rather than replaced.
     */
    private List<com.torritra.reponsemodels.List> contests = new ArrayList<>();
    private GeneralHelper generalHelper = null;
    private ApiClient2 apiClient;
    private ContestAdapter contestAdapter;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private ProgressBar progressBar;

    /**
     * Set only by newInstance and not kept in the arguments Bundle, so it is null in any instance
     * built through the no-argument constructor; every use checks for null.
     */
    private TicketFragment parentFragment;

    public ContestListFragment(){

    }

    /**
     * The title placed in the arguments becomes both the status sent to the server (trimmed and
     * upper-cased) and the mode passed to ContestAdapter.
     */
    public static ContestListFragment newInstance(String title, String openTab, TicketFragment parentFragment){
        ContestListFragment contestListFragment = new ContestListFragment();
        contestListFragment.parentFragment = parentFragment;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("openTab", openTab);
        contestListFragment.setArguments(bundle);
        return contestListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_contest_tab, container, false);
        // Context and activity are kept in fields because the network callbacks and the refresh
        // listener use them later.
        context = getContext();
        activity = getActivity();
        generalHelper = new GeneralHelper(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.get("title") != null)
                title = bundle.getString("title", "");
            if (bundle.get("openTab") != null)
                bundle.getString("openTab", "");
        }

        // initViews also sends the request for page zero, so that request is already out before
        // the scroll and refresh listeners below are registered.
        initViews(view);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The check runs on scroll state changes, not on every pixel scrolled, and is
                // skipped on the last page or while a request is outstanding.
                if (!lastPage && !loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    loading = true;
                    // Before the first non-empty page arrives the adapter is null, so no footer is
                    // shown for that request; the isLoading check prevents a second footer.
                    if (contestAdapter != null && !contestAdapter.isLoading) {
                        contestAdapter.addLoadingFooter();
                    }
                    // currentPage already holds the next page number because the previous success
                    // advanced it.
                    loadContests(currentPage, sortOrder);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                lastPage = false;
                loading = true;
                // Outstanding calls on the client are cancelled before paging restarts at page
                // zero with the same sort order.
                apiClient.cancelAll();
                // Dropping the adapter makes the next non-empty success build a new ContestAdapter
                // and attach it to the RecyclerView.
                contestAdapter = null;
                // The syncing toast is anchored to the first child of the activity's content view.
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                ViewGroup contentRoot = (ViewGroup) viewGroup.getChildAt(0);
                generalHelper.showToast(contentRoot, "" + context.getResources().getString(R.string.syncing));
                loadContests(currentPage, sortOrder);
            }
        });


        return view;
    }

    /**
     * Works like swipe-to-refresh, except that it first stores the new sort order, which then also
     * applies to every later page loaded by scrolling.
     */
    public void reloadContests(String order){
        sortOrder = order;
        currentPage = 0;
        totalPages = 0;
        lastPage = false;
        loading = true;
        apiClient.cancelAll();
        contestAdapter = null;
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup contentRoot = (ViewGroup) viewGroup.getChildAt(0);
        generalHelper.showToast(contentRoot, "" + context.getResources().getString(R.string.syncing));
        loadContests(currentPage, sortOrder);
    }
    /**
     * Must run before any loadContests call because it creates the API client and finds the views
     * that loadContests uses.
     */
    public void initViews(View view){
        apiClient = new ApiClient2(context);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleContests);
        emptyLayout = (LinearLayout) view.findViewById(R.id.lin_no_search_result_found);
        emptyImage = (ImageView) view.findViewById(R.id.imgEmpty);
        emptyText =(TextView)view.findViewById(R.id.txtEmpty);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Color.parseColor throws IllegalArgumentException if the stored primary-color preference
        // is not a parseable color string.
        int primaryColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)),
                PorterDuff.Mode.SRC_IN);
        swipeRefresh.setColorSchemeColors(primaryColor);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        loading = true;
        loadContests(currentPage, sortOrder);
    }

    /**
     * When online, it builds the request body and reconciles the list and empty views in the
     * callbacks; when offline, it only reconciles the views. The only paging state touched in the
     * offline branch is the loading flag.
     */
    public void loadContests(final int page, String order){
        emptyLayout.setVisibility(View.GONE);
        emptyText.setText("");
        if(NetworkUtil.isNetworkAvailable(context)) {
            emptyImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_contest_icon));
            // The full-screen spinner appears only for page zero, and only when the swipe
            // indicator is not already showing.
            if(page==0 && !swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            final BodyParameterClass body = new BodyParameterClass(generalHelper);
            // The tab title becomes the status, e.g. " ongoing " is sent as "ONGOING"; the same
            // value picks the parent flag and the count label below.
            body.status = title.trim().toUpperCase();
            body.current_page = ""+page;
            body.limit = "10";
            // A sort key is sent only when one has been chosen through reloadContests.
            if (!order.isEmpty())
                body.sort = order;

            apiClient.refreshEvent(activity, "contest_list", body, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (page == 0) {
                        if (contests != null)
                            contests.clear();
                    }

                    // Parent flags are only ever set to true here, for a status whose first page
                    // came back non-empty; nothing in this code resets them.
                    if(page == 0 && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0){
                        if (body.status.equalsIgnoreCase("ONGOING")){
                            if (parentFragment != null)
                                parentFragment.hasOngoing = true;
                        }else if (body.status.equalsIgnoreCase("UPCOMING")){
                            if (parentFragment != null)
                                parentFragment.hasUpcoming = true;
                        }else if (body.status.equalsIgnoreCase("ENDED")){
                            if (parentFragment != null)
                                parentFragment.hasEnded = true;
                        }
                    }

                    // Invalidating the host's options menu lets it be rebuilt with the updated
                    // flags.
                    if (parentFragment!= null && parentFragment.getActivity() != null)
                        parentFragment.getActivity().invalidateOptionsMenu();

                    if (contestAdapter != null && contestAdapter.isLoading) {
                        contestAdapter.removeLoadingFooter();
                    }

                    swipeRefresh.setRefreshing(false);
                    loading = false;

                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());

                                Data data = response.getData();

                                if (data != null) {
                                    // Contests are appended only for a non-empty list.
                                    if (data.getList() != null && data.getList().size() > 0) {

                                        contests.addAll(data.getList());
                                        // The adapter is created lazily on the first non-empty
                                        // page.
                                        if (contestAdapter == null) {
                                            contestAdapter = new ContestAdapter(activity, context, title.trim().toUpperCase(), contests);
                                            recyclerView.setAdapter(contestAdapter);
                                        } else {
                                            contestAdapter.notifyItemRangeInserted(contests.size() - data.getList().size(), data.getList().size());
                                        }
                                        loading = false;
                                    }

                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // The test uses the currentPage field, e.g. with totalPages 3
                                    // a page at currentPage 2 sets lastPage because 3 - 1 == 2,
                                    // while currentPage 0 moves on to 1.
                                    if ((totalPages == 0) || ((totalPages != -1) && (totalPages -1 == currentPage))) {
                                        lastPage = true;
                                    } else {
                                        currentPage += 1;
                                        lastPage = false;
                                    }

                                    // Counts are reported only after page zero, so the number sent
                                    // is the size of the first page alone.
                                    if (page == 0 && TicketFragment.instance != null) {
                                        if (body.status.equalsIgnoreCase("ONGOING")) {
                                            TicketFragment.instance.updateCount(context.getResources().getString(R.string.ongoing), contests.size());
                                        } else if (body.status.equalsIgnoreCase("UPCOMING")){
                                            TicketFragment.instance.updateCount(context.getResources().getString(R.string.upcoming), contests.size());
                                        } else if (body.status.equalsIgnoreCase("ENDED")){
                                            TicketFragment.instance.updateCount(context.getResources().getString(R.string.ended), contests.size());
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-200 status shows a dialog built from the response's status and
                            // message, and paging state is left unchanged.
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }

                        // Whether to show the list or the empty layout is decided by the
                        // accumulated list, not by the last response alone.
                        if (contests == null || contests.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (contestAdapter != null && contestAdapter.isLoading) {
                        contestAdapter.removeLoadingFooter();
                    }

                    if (contests == null || contests.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            loading = false;
            if (contestAdapter != null && contestAdapter.isLoading) {
                contestAdapter.removeLoadingFooter();
            }
            emptyImage.setImageResource(R.drawable.internet);
            // The offline message replaces the list only when nothing has been loaded yet;
            // contests already shown stay visible.
            if (contests == null || contests.size()==0) {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else{
                emptyText.setText("");
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

}
