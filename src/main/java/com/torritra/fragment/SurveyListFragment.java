/*
 * Shows a paged list of surveys for one status and fetches them from the server page by page.
 * onCreateView reads the status and a shared status-to-list map from the arguments, then initViews
 * wires the views, the scroll listener and pull-to-refresh, and requests page 0. loadSurveys is
 * the single fetch path: each success appends to surveyList, creates or refreshes the adapter,
 * writes the list back into the shared map, and advances pageNumber until totalPages marks the
 * last page. isLoading and isLastPage gate the scroll listener so it does not start a second
 * request while one is running, and setSurveyList lets a caller replace the list contents
 * directly.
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

import com.google.android.material.appbar.AppBarLayout;
import com.torritra.adapter.SurveyAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.SurveyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Provide get all survey with question details, Which is general for
 * unanswered and answered survey fragments.
 */
public class SurveyListFragment extends Fragment {
    private Activity activity;
    private Context context;
    /**
     * Next page to request; starts at 0 and grows only after a successful, non-empty response that
     * was not the last page.
     */
    private int pageNumber = 0;
    /**
     * Page count reported by the server; 0 is treated as meaning there are no further pages.
     */
    private int totalPages = 0;
    private int totalItemCount;
    /**
     * Rows left before the end that trigger the next page. With 20 items and row 15 as the last
     * visible one, 20 <= 15 + 5 holds, so a load starts.
     */
    private int visibleThreshold = 5;
    private boolean isLastPage = false;
    private boolean isLoading;
    private int refreshCount = 0;
    /**
     * Status sent with every request; onCreateView replaces it with the argument, or with "-1"
     * when the argument is absent.
     */
    private String surveyStatus = "";
    /**
     * The adapter is built on this same list instance, so clear and addAll here change what it
     * shows once notifyDataSetChanged runs.
     */
    private List<SurveyList> surveyList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SurveyAdapter surveyAdapter;
    private ProgressBar progressBar;
    private AppBarLayout appBar;
    private LinearLayoutManager layoutManager;
    private GeneralHelper generalHelper;
    private LinearLayout noResultLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Shared map from the arguments; a successful load replaces only the entry whose key matches
     * this fragment's status.
     */
    private HashMap<String, List<SurveyList>> statusSurveyMap;
    private ApiClient2 apiManager;

    /**
     * Initialize the class objects fragment.
     *
     * @param rootView view for fragment
     */
    private void initViews(View rootView) {

        apiManager = ApiClient2.getInstance(context);

        appBar = rootView.findViewById(R.id.appBar);
        appBar.setVisibility(View.GONE);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);

        // Color.parseColor throws IllegalArgumentException if the stored theme preference is not a
        // parsable color string.
        int colorCode = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(colorCode);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        recyclerView = rootView.findViewById(R.id.recycleSpeakers);
        recyclerView.setBackgroundColor(activity.getResources().getColor(R.color.event_feed_background));
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        noResultLayout = rootView.findViewById(R.id.lin_no_search_result_found);
        emptyImage = rootView.findViewById(R.id.imgEmpty);
        emptyText = rootView.findViewById(R.id.txtEmpty);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Counts are read when the scroll state changes rather than on every scroll
                // offset.
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLastPage && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Set before the request so later scroll events cannot start a duplicate load
                    // for the same page; the success path resets it once surveys arrive.
                    isLoading = true;
                    if (surveyAdapter != null && !surveyAdapter.isLoadingAdded)
                        surveyAdapter.addLoadingFooter();

                    System.out.println("Something with survey pagenumber - " + pageNumber);

                    loadSurveys(pageNumber, surveyStatus);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noResultLayout.setVisibility(View.GONE);
                // Going back to page 0 makes onSuccess clear surveyList, so the refreshed data
                // replaces the old rows instead of being appended.
                pageNumber = 0;
                totalPages = 0;
                refreshCount++;
                isLastPage = false;
                isLoading = true;
                if (surveyAdapter != null && surveyAdapter.isLoadingAdded)
                    surveyAdapter.removeLoadingFooter();

                // With the adapter set to null, the next success builds a new adapter and attaches
                // it to the RecyclerView.
                if (surveyAdapter != null)
                    surveyAdapter = null;

                // The first child of the activity's content view serves as the anchor view for the
                // toast.
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                generalHelper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));
                loadSurveys(pageNumber, surveyStatus);
            }
        });
        // Initial load of page 0 once every view and listener is in place.
        loadSurveys(pageNumber, surveyStatus);
    }

    /**
     * Listener passed to every adapter this fragment creates; it overrides no methods.
     */
    private SurveyAdapter.AdapterListener adapterListener = new SurveyAdapter.AdapterListener() {
    };

    /**
     * Create new instance of fragment for the given survey status.
     *
     * @return fragment object
     */
    public static SurveyListFragment newInstance(String surveyStatus, HashMap<String, List<SurveyList>> surveysByStatus) {
        // These bundle keys must match the ones onCreateView reads back.
        SurveyListFragment surveyFragment = new SurveyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("survey_status", surveyStatus);
        bundle.putSerializable("mapStatusList", surveysByStatus);
        surveyFragment.setArguments(bundle);
        return surveyFragment;
    }

    /**
     * Request server to get survey list
     *
     * @param page         page number
     * @param surveyStatus status of the surveys
     */
    public void loadSurveys(final int page, String surveyStatus) {
        // Each call starts by hiding the empty view and resetting it to the "no surveys" image;
        // the offline branch replaces it later.
        noResultLayout.setVisibility(View.GONE);

        emptyImage.setImageResource(R.drawable.empty_survey);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {
            // The full-screen spinner appears only for a first page that was not started by a
            // swipe; later pages rely on the adapter's loading footer.
            if (page == 0 && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The swipe spinner is stopped as soon as the request is sent.
            swipeRefreshLayout.setRefreshing(false);
            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.status = surveyStatus;
            bpc.current_page = "" + page;
            final int requestRefresh = refreshCount;
            apiManager.refreshEvent(activity, "survey_list", bpc, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse jsonResponse) {
                    if (requestRefresh != refreshCount)
                        return;
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;

                    if (surveyAdapter != null && surveyAdapter.isLoadingAdded)
                        surveyAdapter.removeLoadingFooter();

                    swipeRefreshLayout.setRefreshing(false);

                    //Set all the response values(e.g: current page number & etc to their suitable variables)
                    if (jsonResponse != null) {
                        // A non-200 status shows an error dialog with the status and message, and
                        // the paging state stays unchanged.
                        if (jsonResponse.getStatus().intValue() == 200) {
                            // A page-0 response replaces the list; later pages append to it.
                            if (page == 0 && surveyList != null) {
                                surveyList.clear();
                                if (recyclerView.getAdapter() != null)
                                    recyclerView.getAdapter().notifyDataSetChanged();
                            }
                            if (jsonResponse.getData() != null) {
                                Data data = jsonResponse.getData();
                                // A missing or empty survey list skips everything below, so
                                // pageNumber, totalPages and isLastPage stay as they were.
                                if (data != null &&
                                        data.getSurveyList() != null &&
                                        !data.getSurveyList().isEmpty()) {
                                    surveyList.addAll(data.getSurveyList());
                                    if (surveyAdapter == null) {
                                        // The adapter receives the fragment's status field, not
                                        // the surveyStatus parameter of this method.
                                        surveyAdapter = new SurveyAdapter(activity, context, surveyList, adapterListener, SurveyListFragment.this.surveyStatus);
                                        recyclerView.setAdapter(surveyAdapter);
                                    } else {
                                        surveyAdapter.notifyDataSetChanged();
                                    }
                                    isLoading = false;

                                    // The live surveyList reference is stored, and only when the
                                    // key already exists and the status matches it ignoring case;
                                    // other keys are left alone.
                                    if (statusSurveyMap != null) {
                                        if (surveyStatus.equalsIgnoreCase("UNANSWERED") &&
                                                statusSurveyMap.containsKey("UNANSWERED")) {
                                            statusSurveyMap.remove("UNANSWERED");
                                            statusSurveyMap.put("UNANSWERED", surveyList);
                                        }

                                        if (surveyStatus.equalsIgnoreCase("ANSWERED") &&
                                                statusSurveyMap.containsKey("ANSWERED")) {
                                            statusSurveyMap.remove("ANSWERED");
                                            statusSurveyMap.put("ANSWERED", surveyList);
                                        }

                                    }

                                    System.out.println("Something with the value of hashmap list - " + statusSurveyMap);

                                    // A fresh first page discards any page count left from an
                                    // earlier sequence.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }

                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // The field pageNumber is compared, not the page argument.
                                    // With totalPages 3, a response at pageNumber 0 moves it to 1,
                                    // and a response at pageNumber 2 marks the last page. If the
                                    // server omits totalPages on page 0, the count stays 0 and the
                                    // list is treated as one page.
                                    if (totalPages == 0 || totalPages - 1 == pageNumber) {
                                        isLastPage = true;
                                    } else {
                                        pageNumber++;
                                        isLastPage = false;
                                    }

                                }
                            }
                        } else {
                            generalHelper.showErrorDialog(
                                    activity,
                                    context,
                                    jsonResponse.getStatus() + "",
                                    jsonResponse.getMessage() + ""
                            );
                        }
                    }
                    // The empty state depends on everything loaded so far, so an empty later page
                    // does not hide rows already shown.
                    if (surveyList == null || surveyList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    generalHelper.log("Error_note_list", "" + errorMessage);
                    if (requestRefresh != refreshCount)
                        return;
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (surveyAdapter != null && surveyAdapter.isLoadingAdded) {
                        surveyAdapter.removeLoadingFooter();
                    }
                    if (surveyList == null || surveyList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline, no request is sent; the empty view switches to the network message but is
            // shown only when a first page finds nothing on screen, otherwise the existing rows
            // remain.
            emptyImage.setImageResource(R.drawable.internet);
            emptyText.setText(context.getResources().getString(R.string.internet_err));
            isLoading = false;
            if (surveyAdapter != null && surveyAdapter.isLoadingAdded)
                surveyAdapter.removeLoadingFooter();
            if (page == 0 && (surveyList == null || surveyList.size() == 0)) {
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * update the surveys
     */
    public void setSurveyList(List<SurveyList> surveyList) {
        // The copy is made before clearing, because a caller could pass this.surveyList itself,
        // and clearing first would then empty the source.
        List<SurveyList> surveysCopy = new ArrayList<>();
        if (surveyList != null) {
            surveysCopy.addAll(surveyList);
        }
        if (surveyList != null) {
            this.surveyList.clear();
            this.surveyList.addAll(surveysCopy);
        } else {
            // A null argument clears the current list so the adapter keeps the same instance.
            this.surveyList.clear();
        }
        if (surveyAdapter != null) {
            surveyAdapter.notifyDataSetChanged();
        } else {
            // If no load has created an adapter yet, the first call here creates and attaches one.
            surveyAdapter = new SurveyAdapter(activity, context, this.surveyList, adapterListener, surveyStatus);
            recyclerView.setAdapter(surveyAdapter);
        }
        // An empty result shows the empty view with the survey image and no text.
        if (this.surveyList != null && this.surveyList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.empty_survey);
            emptyText.setText("");
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout contains the app bar, swipe layout, progress bar, list and empty
        // view that initViews looks up.
        View rootView = inflater.inflate(R.layout.fragment_speakers, container, false);
        context = getContext();
        activity = getActivity();
        generalHelper = new GeneralHelper(context);

        if (getArguments() != null) {
            surveyStatus = getArguments().getString("survey_status", "-1");
            // Unchecked cast; whatever map newInstance stored comes back under this key, or null
            // if none was given.
            statusSurveyMap = (HashMap<String, List<SurveyList>>) getArguments().getSerializable("mapStatusList");
        }

        // context, activity and generalHelper must be set first because initViews and the first
        // loadSurveys call use them.
        initViews(rootView);

        return rootView;
    }
}
