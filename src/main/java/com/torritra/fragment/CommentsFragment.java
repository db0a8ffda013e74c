/*
 * The business cards (default section 23, push type 29, and the notification list's business-card
 * notice): two tabs of BusinessCardListFragment, the cards asked for ("1", sent) and the requests
 * for the user's card ("2", received), under a themed toolbar, as StatusTabsFragment hosts its tabs.
 * Opened from the main screen it shows the side panel's button, elsewhere a back arrow.
 */
package com.torritra.fragment;

import android.graphics.Color;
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

public class CommentsFragment extends Fragment {

    /**
     * Only the screen it came from and the toolbar title reach the arguments; onCreateView reads
     * both back with empty defaults.
     */
    public static CommentsFragment newInstance(String cameFrom, String title, String pref, int sectionId, int id) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle extras = new Bundle();
        extras.putString("cameFrom", cameFrom);
        extras.putString("title", title);
        fragment.setArguments(extras);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_businesscard_list, container, false);
        GeneralHelper generalHelper = new GeneralHelper(getContext());
        // Color.parseColor throws IllegalArgumentException unless the stored theme color is a
        // color string such as "#1E88E5", and the same color then tints both the toolbar and the
        // tab strip.
        int themeColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        String cameFrom = getArguments().getString("cameFrom", "");

        Toolbar toolbar = view.findViewById(R.id.toolbar_event_feed);
        toolbar.setBackgroundColor(themeColor);
        TextView titleView = view.findViewById(R.id.toolbar_title);
        titleView.setText(getArguments().getString("title", ""));
        titleView.setTypeface(generalHelper.loadFont(Utility.FONT_NAME));
        // On the side-panel activity its own action bar is hidden so this toolbar is the only bar,
        // and the hamburger opens the drawer from the start edge.
        if (getActivity() instanceof MainActivityWithSidePanel) {
            MainActivityWithSidePanel main = (MainActivityWithSidePanel) getActivity();
            main.getSupportActionBar().hide();
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            toolbar.setNavigationOnClickListener(v -> main.drawerLayout.openDrawer(Gravity.START));
        } else {
            // Other hosts may have no action bar, hence the null check before hiding it.
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            }
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            // The back arrow finishes the whole host activity instead of popping this fragment.
            toolbar.setNavigationOnClickListener(v -> getActivity().finish());
        }
        generalHelper.log("came_from_screen", cameFrom);

        // The two lists are parallel: titles.get(i) labels fragments.get(i), so the order of the
        // adds sets the tabs, sent ("1") at index 0 and received ("2") at index 1.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        fragments.add(BusinessCardListFragment.newInstance("1"));
        titles.add(getString(R.string.sent_meetings).toUpperCase());
        fragments.add(BusinessCardListFragment.newInstance("2"));
        titles.add(getString(R.string.received).toUpperCase());
        ViewPager viewPager = view.findViewById(R.id.container);
        // The child fragment manager makes the two list pages children of this fragment, so their
        // lifecycle follows this fragment rather than the activity.
        viewPager.setAdapter(new ContestPagerAdapter(getChildFragmentManager(), fragments, titles));
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(themeColor);
        // setupWithViewPager builds the tabs from the adapter just set and keeps tab selection and
        // page swipes in step.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
