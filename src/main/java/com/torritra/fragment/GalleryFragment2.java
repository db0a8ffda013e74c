/*
 * Shows the paged list of gallery groups for one gallery type, image or video, inside a
 * pull-to-refresh list. onCreateView reads the type, builds the views in initViews, adds the
 * refresh and scroll listeners and loads page 0. loadPage sends the type as gallery_type with the
 * page number to the gallery_group_list call and appends each returned list to galleryGroups, the list
 * the GalleryAdapter is built on. The refresh listener, scroll listener and callbacks share
 * currentPage, totalPages, isLoading and isLastPage to decide which page to request next and when
 * to stop.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.torritra.adapter.GalleryAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment2 extends Fragment {

    private Context context;
    private Activity activity;
    private ApiClient2 apiClient;
    private RelativeLayout speakerLayout;

    private GeneralHelper helper;

    /**
     * Gallery type from the arguments. Only "image" and "video" (any case) change the request or
     * the empty message.
     */
    private String type ="";

    private RecyclerView recyclerView;
    private GalleryAdapter adapter;

    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private WrapContentLinearLayoutManager layoutManager;

    private Toolbar toolbar;

    /**
     * Backing list of the GalleryAdapter. Page 0 responses clear it and later pages append to it.
     */
    private List<com.torritra.reponsemodels.List> galleryGroups = new ArrayList<>();

    /**
     * currentPage is the next page to request. threshold is how many rows from the end trigger
     * loading the next page.
     */
    private int currentPage = 0, totalPages = 0, itemCount, threshold = 5;

    private boolean isLoading, isLastPage;

    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout noResultLayout;
    private AppBarLayout appBar;




    /**
     * Builds the fragment with only the gallery type in its arguments.
     */
    public static GalleryFragment2 newInstance(String type) {
        GalleryFragment2 fragment = new GalleryFragment2();
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speakers,container,false);
        context = getContext();
        activity = getActivity();

        Bundle bundle = this.getArguments();
        if(bundle !=null)
        {
            if(bundle.get("type")!=null){
                type = bundle.getString("type","");
            }
        }

        // Must come before the listeners and the first loadPage, which all use views, helper and
        // apiClient created here.
        initViews(view);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging at page 0. isLoading stays true until a response
                // arrives, which blocks scroll loading meanwhile.
                currentPage = 0;
                totalPages = 0;
                isLoading = true;
                isLastPage = false;
                // Pending requests are cancelled. Setting adapter to null makes the page 0
                // response build a new adapter after it clears galleryGroups.
                apiClient.cancelAll();
                adapter = null;

                // Toasts are attached to the first child of the activity's content view.
                final ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if(NetworkUtil.isNetworkAvailable(context))
                {
                    helper.showToast(viewGroup ,""+context.getResources().getString(R.string.syncing));
                    loadPage(currentPage,type);
                }
                else
                {
                    helper.showToast(viewGroup ,""+context.getResources().getString(R.string.internet_err));
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                itemCount = layoutManager.getItemCount();

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();


                // Unlike the initial load, scroll loading also requires a network connection, so
                // nothing is attempted offline. Example: 10 items with the last visible row at 6
                // gives 10 <= 11, so the next page is fetched.
                if(!isLastPage && NetworkUtil.isNetworkAvailable(context) && !isLoading && itemCount <= (lastVisibleItem + threshold) )
                {
                    isLoading = true;
                    helper.log("loadmore_cat", ""+currentPage);
                    // The loading footer row is added before the request. Every callback path
                    // removes it again.
                    if(adapter !=null && !adapter.isLoadingAdded)
                        adapter.addLoadingFooter();

                    loadPage(currentPage,type);
                }
            }
        });

        loadPage(currentPage,type);


        return view;
    }

    public void initViews(View view)
    {
        apiClient = ApiClient2.getInstance(context);
        helper = new GeneralHelper(activity);
        appBar = view.findViewById(R.id.appBar);
        toolbar = view.findViewById(R.id.toolbar);
        emptyText = view.findViewById(R.id.txtEmpty);
        // The layout has its own app bar, which is hidden here.
        appBar.setVisibility(View.GONE);

        noResultLayout =  view.findViewById(R.id.lin_no_search_result_found);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        speakerLayout = view.findViewById(R.id.relSpeakerFragment);

        // The empty-state text depends on type, and loadPage sets it again whenever it runs.
        if (type.equalsIgnoreCase("image")){
            emptyText.setText(context.getResources().getString(R.string.no_images_foung_msg));
        }else if (type.equalsIgnoreCase("video")){
            emptyText.setText(context.getResources().getString(R.string.no_videos_foung_msg));
        }

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        recyclerView = view.findViewById(R.id.recycleSpeakers);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

    }

    /**
     * Requests one page of gallery groups for the given type. It updates paging state on a 200
     * response, shows an error dialog for other statuses, and on every path hides the spinner,
     * pull-to-refresh indicator and loading footer.
     */
    public void loadPage(final int page, String type) {
        helper.log("call_from", "Type = "+type+ " Page = "+page);

        noResultLayout.setVisibility(View.GONE);
        emptyText.setText(type.equalsIgnoreCase("image") ? context.getResources().getString(R.string.no_images_foung_msg)
                : type.equalsIgnoreCase("video") ? context.getResources().getString(R.string.no_videos_foung_msg) : "");

        if(NetworkUtil.isNetworkAvailable(context)) {
            if(page == 0 ) {
                emptyImage.setImageResource(R.drawable.no_search_result);
                // During a pull-to-refresh the refresh indicator already shows progress, so the
                // centre spinner is not shown as well.
                if(!swipeRefresh.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass parameters = new BodyParameterClass(helper);
            parameters.current_page = "" + page;
            parameters.isPaginate = "1";
            // "image" maps to gallery_type "1" and "video" to "2". Any other type sends no
            // gallery_type.
            if(type.equalsIgnoreCase("image")){
                parameters.gallery_type = "1";
            }else if(type.equalsIgnoreCase("video")){
                parameters.gallery_type = "2";
            }
            // Copy of type kept for use inside the callback.
            String finalType = type;
            apiClient.refreshEvent(activity, "gallery_group_list", parameters, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Page 0 results replace the current list, which is how a refresh drops old
                    // rows.
                    if(page ==0 && galleryGroups !=null)
                        galleryGroups.clear();

                    if(adapter !=null && adapter.isLoadingAdded)
                        adapter.removeLoadingFooter();
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;

                    if (mainResponse != null) {
                        if(mainResponse.getStatus() == 200)
                        {
                            if (mainResponse.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + mainResponse.getStatus());
                                Data data = mainResponse.getData();
                                if (data != null) {
                                    // Rows are appended only when the page has items.
                                    if(data.getList() !=null && data.getList().size()>0)
                                    {
                                        galleryGroups.addAll(data.getList());
                                        if(adapter == null) {
                                            adapter = new GalleryAdapter(activity, context, finalType, galleryGroups);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyItemRangeInserted(galleryGroups.size() - data.getList().size(), data.getList().size());
                                        }
                                        isLoading = false;
                                    }


                                    if(page ==0)
                                        totalPages = 0;


                                    if(data.getTotalPages() !=null)
                                        totalPages = data.getTotalPages();

                                    // Example with totalPages = 2: after page 0, currentPage
                                    // becomes 1. When page 1 arrives, 2 - 1 == 1, so isLastPage is
                                    // set. A total of -1 never ends paging, and currentPage keeps
                                    // going up with each response.
                                    if (totalPages == 0 || (totalPages != -1 && (totalPages - 1) == currentPage)) {
                                        isLastPage = true;
                                    } else {
                                        currentPage = (currentPage + 1);
                                        isLastPage = false;
                                    }
                                }
                            }

                        }
                        else
                        {
                            // Non-200 responses show the server status and message in a dialog.
                            // Paging state is left as it was.
                            helper.showErrorDialog(activity,context,""+mainResponse.getStatus(),""+mainResponse.getMessage());
                        }


                        // This empty-state check runs only for a non-null response. A null
                        // response just hides the indicators.
                        if ((galleryGroups == null || (galleryGroups != null && galleryGroups.size() ==0) ))
                        {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }

                    }
                }

                @Override
                public void onError(String msg) {
                    helper.log("Error_"+type, msg+" ");
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;
                    if(adapter !=null && adapter.isLoadingAdded)
                        adapter.removeLoadingFooter();

                    if ((galleryGroups == null || (galleryGroups != null && galleryGroups.size() ==0) ))
                    {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline: no request is made and the no-internet icon is set.
            emptyImage.setImageResource(R.drawable.internet);
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            if(adapter !=null && adapter.isLoadingAdded)
                adapter.removeLoadingFooter();

            // The offline message replaces the list only on page 0. Later pages keep the rows
            // already shown.
            if(page ==0 ) {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else
                emptyText.setText("");
        }
    }
}
