/*
 * Sets up the surveys screen. The toolbar takes the theme colour and the title and replaces the
 * activity's action bar, with a hamburger for the side panel in the main activity and a back arrow
 * anywhere else. A ViewPager holds one SurveyListFragment per entry of STATUSES, each handed the
 * same map, which starts with an empty list per status. The adapter records in tabs each tab it
 * creates or restores, and onResume uses that record to reload every tab that has a view, except
 * on the first resume.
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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.SurveyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The surveys section (app widget 24): two tabs of SurveyListFragment, the surveys to answer
 * (UNANSWERED) and those answered (ANSWERED), sharing one status-to-list map. Coming back from a
 * survey form, both tabs load again, so a submitted survey moves to Answered.
 */
public class ProfileFragment extends Fragment {

    /**
     * Its order is the tab order, and it fixes the tab count; the titles array below must stay
     * parallel to it.
     */
    private static final String[] STATUSES = {"UNANSWERED", "ANSWERED"};

    /**
     * Filled by the pager adapter, so an entry stays null until that tab is first built.
     */
    private final SurveyListFragment[] tabs = new SurveyListFragment[STATUSES.length];
    /**
     * False until the first onResume ends, so only later resumes, such as coming back to this
     * screen, reload the tabs.
     */
    private boolean shown;

    public static ProfileFragment newInstance(String title, String cameFrom, int sectionTypeId, String surveyId) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        args.putInt("section_type_id", sectionTypeId);
        args.putString("survey_id", surveyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_tabs, container, false);
        Activity activity = getActivity();
        GeneralHelper helper = new GeneralHelper(activity);
        String title = getArguments().getString("title", "");
        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(title);
        // In the main activity the icon toggles the side drawer; in any other host it acts as
        // back.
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

        // Built once per view, with an empty list for each status before any tab reads it.
        HashMap<String, List<SurveyList>> surveysByStatus = new HashMap<>();
        for (String status : STATUSES) {
            surveysByStatus.put(status, new ArrayList<>());
        }
        int[] titles = {R.string.survey_unanswered, R.string.survey_answered};
        ViewPager pager = view.findViewById(R.id.viewPager);
        // With this behavior only the tab on screen is resumed; the other one goes no further than
        // started.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // getItem runs only when the fragment manager has no fragment for this position
                // yet.
                tabs[position] = SurveyListFragment.newInstance(STATUSES[position], surveysByStatus);
                return tabs[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After a recreation the adapter reuses the fragment manager's existing tab
                // without calling getItem, so recording it here keeps tabs pointing at the
                // fragments on screen.
                tabs[position] = (SurveyListFragment) super.instantiateItem(container, position);
                return tabs[position];
            }

            @Override
            public int getCount() {
                return STATUSES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(themeColor);
        // setupWithViewPager makes one tab per page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(pager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shown) {
            for (int i = 0; i < tabs.length; i++) {
                // Tabs never built, or without a view, are skipped; each tab reloads its own
                // status.
                if (tabs[i] != null && tabs[i].getView() != null) {
                    tabs[i].loadSurveys(0, STATUSES[i]);
                }
            }
        }
        shown = true;
    }
}
