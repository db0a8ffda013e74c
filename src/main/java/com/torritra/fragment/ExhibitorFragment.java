/*
 * A custom section of type 3 to 6, opened by the main screen's menu (custom 3-6) and by pushes
 * 42-44 and 46. Type 3 is an image pager over SectionPagerAdapter: its entries come a page at a
 * time from "custom_section", swiping onto the last page shows a loader page and fetches the next,
 * and a tap on an image (pageItemClickListener) opens it full screen. Types 4 and 5 are the cards
 * of CustomSectionFragment (their image kinds), type 6 the icon grid of CustomSectionFragment3,
 * each shown inside this fragment for the section's id.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torritra.activity.FullScreenImageActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.GalleryPagerAdapter;
import com.torritra.adapter.SectionPagerAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager, network and view fields below are set only on the type 3 path of onCreateView; for
 * every other type they stay null and this fragment merely hosts a child section fragment.
 */
public class ExhibitorFragment extends Fragment implements SectionPagerAdapter.OnPageItemClickListener {

    /** The image pager on screen, told when one of its images is tapped. */
    public static SectionPagerAdapter.OnPageItemClickListener pageItemClickListener;

    /**
     * The same list object is handed to SectionPagerAdapter, so entries added or cleared here
     * reach the pager after notifyDataSetChanged. Page 0 replaces the contents and later pages
     * append.
     */
    private final List<ListCustomSection> sections = new ArrayList<>();
    private SectionPagerAdapter adapter;
    private ApiService2 apiService;
    private GeneralHelper helper;
    private ProgressBar progressBar;
    private View noResultLayout;
    private TextView emptyText;
    /**
     * Read from the arguments with -1 when absent, and sent as strings in every request body.
     */
    private int sectionTypeId;
    private int sectionId;
    /**
     * The next page to request. After page n succeeds it becomes n + 1; for example, once page 0
     * is loaded, a swipe to the end requests page 1.
     */
    private int currentPage = 0;
    /**
     * Blocks a second request while one is pending. It is set to true before each loadPage call
     * and cleared on every completion path, including the no-network return.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once totalPages <= page + 1. For example, with 3 pages in total it turns true
     * after page 2 loads (3 <= 3), and further swipes fetch nothing.
     */
    private boolean isLastPage = false;

    /**
     * The argument keys written here must match the ones onCreateView reads back.
     */
    public static ExhibitorFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        ExhibitorFragment fragment = new ExhibitorFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exhibitor, container, false);
        String title = getArguments().getString("title", "");
        String cameFrom = getArguments().getString("cameFrom", "");
        sectionTypeId = getArguments().getInt("section_type_id", -1);
        sectionId = getArguments().getInt("section_id", -1);
        // Any type other than 3 hides the app bar and shows a child fragment in containerSection.
        // On recreation the child fragment manager restores the previous child, so a new one is
        // made only the first time.
        if (sectionTypeId != 3) {
            view.findViewById(R.id.appBar).setVisibility(View.GONE);
            if (savedInstanceState == null) {
                // Type 6 gets CustomSectionFragment3, and every other non-3 type gets
                // CustomSectionFragment with the same title, type and id.
                Fragment section = sectionTypeId == 6 ? CustomSectionFragment3.newInstance(title, sectionTypeId, sectionId)
                        : CustomSectionFragment.newInstance(title, sectionTypeId, sectionId);
                getChildFragmentManager().beginTransaction().replace(R.id.containerSection, section).commit();
            }
            return view;
        }
        Activity activity = getActivity();
        helper = new GeneralHelper(activity);
        apiService = ApiService2.getInstance(activity);
        // Registers this fragment in the static listener; onDestroyView clears it only while it
        // still points here.
        pageItemClickListener = this;
        progressBar = view.findViewById(R.id.progressBar);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        emptyText = view.findViewById(R.id.txtEmpty);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The stored theme colour must be a string that Color.parseColor accepts; it colours both
        // the toolbar and the action bar background.
        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        // The activity's current action bar is hidden before the toolbar replaces it, and the
        // title is set both on the action bar and on the toolbar_title view.
        toolbar.setBackgroundColor(themeColor);
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(title);
        // Inside MainActivityWithSidePanel the navigation icon toggles that activity's static
        // drawerLayout; in any other activity it acts as back.
        boolean fromMain = activity instanceof MainActivityWithSidePanel;
        toolbar.setNavigationIcon(fromMain ? R.drawable.ic_hamburger : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> {
            if (!fromMain) {
                activity.onBackPressed();
            } else if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.START)) {
                MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.START);
            } else {
                MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.START);
            }
        });

        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // The adapter receives this fragment as its click listener and the live sections list, not
        // a copy.
        adapter = new SectionPagerAdapter(this, activity, activity, sections);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reaching the last image asks for the next page behind a loader page.
                if (position == sections.size() - 1 && !isLastPage && !isLoading && NetworkUtil.isNetworkAvailable(activity)) {
                    // isLoading is set before the loader page is added, so swiping again before
                    // the response arrives cannot add a second loader or start a second request.
                    isLoading = true;
                    adapter.addLoadingItem();
                    loadPage(currentPage);
                }
            }
        });
        // Marked as loading before the first request so the page listener cannot start another one
        // meanwhile.
        isLoading = true;
        loadPage(0);
        return view;
    }

    /**
     * Fetches one page of entries for this section and merges it into sections. It updates
     * currentPage, isLastPage and the empty state from the result.
     */
    private void loadPage(int page) {
        // Without a network the request is skipped: loading is cleared and the internet error text
        // goes into the empty state.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            isLoading = false;
            showEmpty(getString(R.string.internet_err));
            return;
        }
        // Only the first page shows the full progress bar; later pages rely on the loader page
        // added in onPageSelected.
        if (page == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        body.current_page = "" + page;
        // Every request asks for paginated results for this section type and id, with the page
        // number sent as a string.
        body.isPaginate = "1";
        body.custom_section_type_id = "" + sectionTypeId;
        body.custom_section_id = "" + sectionId;
        apiService.callApi("custom_section", body, new ApiCallback2() {
            @Override
            public void onSuccess(StateCallResponse response) {
                // When the fragment's view is gone by the time the reply arrives, the reply is
                // dropped without touching views or fields.
                if (getView() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The loader page is removed before the list changes, so it never sits between
                // entries.
                if (adapter.isLoadingMore) {
                    adapter.removeLoadingItem();
                }
                isLoading = false;
                // A status other than "200" shows the error dialog and leaves the list and the
                // paging fields as they were.
                if (!"200".equals(response.getStatus())) {
                    helper.showErrorDialog(getActivity(), getContext(), response.getStatus(), response.getMessage());
                } else if (response.getData() != null) {
                    if (page == 0) {
                        sections.clear();
                    }
                    if (response.getData().getListCustomSection() != null) {
                        sections.addAll(response.getData().getListCustomSection());
                    }
                    adapter.notifyDataSetChanged();
                    // A missing total page count counts as 0, which marks the current page as the
                    // last.
                    int totalPages = response.getData().getTotalPages() == null ? 0 : response.getData().getTotalPages();
                    isLastPage = totalPages <= page + 1;
                    currentPage = page + 1;
                }
                // This runs after every success reply, including an error status: the empty text
                // appears only while no entries are listed, and is hidden otherwise.
                showEmpty(sections.isEmpty() ? getString(R.string.no_section_entries) : null);
            }

            @Override
            public void onError(String message) {
                if (getView() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (adapter.isLoadingMore) {
                    adapter.removeLoadingItem();
                }
                isLoading = false;
                // The error message is shown only when nothing is listed yet; otherwise the loaded
                // entries stay visible and the empty state is hidden.
                showEmpty(sections.isEmpty() ? message : null);
            }
        });
    }

    /** Shows the empty state with this text, or hides it when the text is null. */
    private void showEmpty(String text) {
        noResultLayout.setVisibility(text == null ? View.GONE : View.VISIBLE);
        emptyText.setText(text == null ? "" : text);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes sections directly, and entries without an image file name ignore
        // the tap.
        ListCustomSection section = sections.get(position);
        if (section.getImgFileName() == null || section.getImgFileName().isEmpty()) {
            return;
        }
        Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
        // The full-screen URL comes from GalleryPagerAdapter.imageUrl using the "custom_image"
        // kind, and the entry's name is passed as the caption.
        intent.putExtra("image_url", GalleryPagerAdapter.imageUrl(helper, "custom_image", section.getImgFileName()));
        intent.putExtra("caption", section.getName());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared only if it still points at this instance, so a newer fragment's
        // registration survives.
        if (pageItemClickListener == this) {
            pageItemClickListener = null;
        }
        super.onDestroyView();
    }
}
