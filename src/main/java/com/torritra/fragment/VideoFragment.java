/*
 * The media galleries (widget 25, push 39): a tab of image galleries and a tab of video galleries,
 * each a GalleryFragment2, under the section's toolbar.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.ContestPagerAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps no state of its own; each view creation builds the toolbar and a new pair of gallery
 * pages.
 */
public class VideoFragment extends Fragment {

    /**
     * Of these arguments, only title is read, for both the action bar title and the toolbar text.
     */
    public static VideoFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the social wall layout for its toolbar, tab strip and pager; its side-bar icon is
        // hidden further down.
        View view = inflater.inflate(R.layout.fragment_social_wall, container, false);
        Activity activity = getActivity();
        String title = getArguments().getString("title", "");
        // Color.parseColor throws if the stored theme color is not a valid color string.
        int themeColor = Color.parseColor(new GeneralHelper(activity).getPref(Utility.THEME_COLOR));
        Toolbar toolbar = view.findViewById(R.id.toolbar_event_feed);
        toolbar.setBackgroundColor(themeColor);
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(title);
        // In the side-panel activity the navigation button toggles that activity's static drawer;
        // in any other host it acts as Back.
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
        view.findViewById(R.id.ivSideBar).setVisibility(View.GONE);

        // Pages and titles are paired by position, images first and videos second, so both lists
        // must keep the same order.
        ArrayList<Fragment> pages = new ArrayList<>(Arrays.asList(GalleryFragment2.newInstance("image"), GalleryFragment2.newInstance("video")));
        ArrayList<String> titles = new ArrayList<>(Arrays.asList(getString(R.string.gallery_images_tab), getString(R.string.gallery_videos_tab)));
        ViewPager viewPager = view.findViewById(R.id.container);
        // Uses the child fragment manager, so the gallery pages belong to this fragment and go
        // away with it.
        viewPager.setAdapter(new ContestPagerAdapter(getChildFragmentManager(), pages, titles));
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setBackgroundColor(themeColor);
        // The tab labels come from the pager adapter, so they follow the titles list.
        tabs.setupWithViewPager(viewPager);
        return view;
    }
}
