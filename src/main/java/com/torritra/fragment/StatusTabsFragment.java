/*
 * Builds a screen with a themed toolbar and three tabs, one SpeakersFragment per agenda status
 * (CONFIRMED, PENDING, REJECTED), paged by a ViewPager tied to a TabLayout. Creation arguments
 * supply the title and a caller tag, and the tag picks between a hamburger icon that toggles the
 * host's drawer and a back arrow that finishes the activity. A status-keyed map of agenda lists is
 * passed to each tab fragment when it is created, and onAgendaAction removes an entry from the
 * matching list and hands the shorter list to that tab. Views and listeners exist only after
 * onCreateView has run.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.adapter.ContestPagerAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Agenda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the agenda-action listener for the status tabs. Its fields are filled in onCreateView
 * and setupViews, so callbacks before that find empty or null state.
 */
public class StatusTabsFragment extends Fragment implements ScheduleInfoActivity.AgendaActionListener {
    private Context context;
    private Activity activity;
    private Typeface typeface;
    private TextView titleView;
    private GeneralHelper generalHelper;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    /**
     * Static handle set on every onCreateView and cleared when that view is destroyed, so it points
     * at the live view of this fragment and lets other code reach it without holding a reference.
     */
    public static ScheduleInfoActivity.AgendaActionListener currentInstance;
    private String title = "";
    private String cameFrom = "";

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> tabTitles = new ArrayList<String>();

    /**
     * Keyed by status string. setupViews adds all three keys with null values, so containsKey is
     * true from the start even before any list is stored.
     */
    private HashMap<String, List<Agenda>> agendasByStatus = new HashMap<>();
    private HashMap<String, RecyclerView> recyclerViewsByStatus = new HashMap<>();

    private SpeakersFragment confirmedFragment;
    private SpeakersFragment pendingFragment;
    private SpeakersFragment rejectedFragment;

    /**
     * Passes title and caller tag through the arguments bundle, which the framework restores when
     * the fragment is recreated, rather than through constructor parameters.
     */
    public static StatusTabsFragment newInstance(String cameFrom, String title) {
        StatusTabsFragment fragment = new StatusTabsFragment();
        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putString("cameFrom", cameFrom);
        fragment.setArguments(extras);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_businesscard_list, container, false);

        // These assignments must come before setupViews, which reads context for tab titles and
        // generalHelper for the tab colour.
        activity = getActivity();
        context = getContext();
        currentInstance = this;
        generalHelper = new GeneralHelper(context);
        typeface = generalHelper.loadFont(Utility.FONT_NAME);

        generalHelper.getPref(Utility.THEME_COLOR);

        // Missing keys leave title and cameFrom at their "" defaults, so the later
        // equalsIgnoreCase call on cameFrom never sees null.
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.get("cameFrom") != null) {
                cameFrom = extras.getString("cameFrom", "");
            }

            if (extras.get("title") != null) {
                title = extras.getString("title", "");
            }
        }

        setupViews(view);

        // Color.parseColor throws IllegalArgumentException if the stored theme colour is not a
        // parseable colour string, so this preference must hold one.
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        titleView.setText(title);
        titleView.setTypeface(typeface);

        toolbar.setNavigationIcon(null);
        // The cast assumes the host is a MainActivityWithSidePanel whenever this tag is passed.
        // Any other host throws ClassCastException here.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            generalHelper.log("came_from_screen", cameFrom);
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.getLayoutDirectionFromLocale needs API 17, so on older devices the
                    // tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The side panel sits on the right in RTL layouts
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            // Toggles the drawer: closes it if it is already open on that side,
                            // otherwise opens it.
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                            }else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        }else {
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                            }else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                            }
                        }
                    }
                }
            });
        } else {
            generalHelper.log("came_from_screen", cameFrom);
            // Any other caller tag, including the empty default, takes this branch. The toolbar
            // becomes the support action bar, so the activity must be an AppCompatActivity.
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(context.getResources().getString(R.string.my_sessions_));
            // Replaces the argument title set above, so in this branch the title passed to
            // newInstance is never shown.
            titleView.setText(context.getResources().getString(R.string.my_sessions_));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back navigation closes the whole host activity, not just this fragment.
                    activity.finish();
                }
            });
        }

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBar);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the display width in pixels. For example, a 1080 px wide screen gives the app bar
        // a minimum width of 1080.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        appBarLayout.setMinimumWidth(width);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    /**
     * action is compared case-insensitively and position indexes the current list for that status.
     * Example: a PENDING list of 3 with position 2 removes the third item and sends the 2-item
     * list to pendingFragment. With position 3, the size check 3 > 3 fails and nothing changes.
     */
    @Override
    public void onAgendaAction(String action, Agenda agenda, String dateString, int position) {
        // Each guard makes the call a no-op instead of throwing: a null list means no list has
        // been stored for that status yet, and an out-of-range position is ignored.
        if (action.equalsIgnoreCase("CONFIRMED")) {
            if (agendasByStatus.containsKey("CONFIRMED")) {
                if (agendasByStatus.get("CONFIRMED") != null) {
                    if (agendasByStatus.get("CONFIRMED").size() > position) {
                        if (agendasByStatus.get("CONFIRMED").get(position) != null) {
                            agendasByStatus.get("CONFIRMED").remove(position);
                            if (confirmedFragment != null) {
                                confirmedFragment.updateAgendaList(agendasByStatus.get("CONFIRMED"));
                            }
                        }
                    }
                }
            }
        } else if (action.equalsIgnoreCase("PENDING")) {
            if (agendasByStatus.containsKey("PENDING")) {
                if (agendasByStatus.get("PENDING") != null) {
                    if (agendasByStatus.get("PENDING").size() > position) {
                        if (agendasByStatus.get("PENDING").get(position) != null) {
                            agendasByStatus.get("PENDING").remove(position);
                            if (pendingFragment != null) {
                                pendingFragment.updateAgendaList(agendasByStatus.get("PENDING"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run after context, generalHelper, typeface and title are set. onCreateView calls it
     * only after reading the arguments.
     */
    public void setupViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_event_feed);
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        titleView.setText(title);
        titleView.setTypeface(typeface);

        agendasByStatus.put("CONFIRMED", null);
        agendasByStatus.put("PENDING", null);
        agendasByStatus.put("REJECTED", null);

        recyclerViewsByStatus.put("CONFIRMED", null);
        recyclerViewsByStatus.put("PENDING", null);
        recyclerViewsByStatus.put("REJECTED", null);

        // Tab order is fixed by the order of these adds, and fragments and tabTitles must stay
        // index-aligned because the adapter is given both lists.
        fragments.clear();
        tabTitles.clear();
        confirmedFragment = SpeakersFragment.newInstance("CONFIRMED", agendasByStatus);
        fragments.add(confirmedFragment);
        tabTitles.add(context.getResources().getString(R.string.confirmed).toUpperCase());

        pendingFragment = SpeakersFragment.newInstance("PENDING", agendasByStatus);
        fragments.add(pendingFragment);
        tabTitles.add(context.getResources().getString(R.string.pending).toUpperCase());

        rejectedFragment = SpeakersFragment.newInstance("REJECTED", agendasByStatus);
        fragments.add(rejectedFragment);
        tabTitles.add(context.getResources().getString(R.string.rejected).toUpperCase());

        // Uses the child fragment manager so the tab fragments are tied to this fragment's
        // lifecycle, not the activity's.
        ContestPagerAdapter adapter = new ContestPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        // Linking after setAdapter lets the TabLayout build one tab per adapter page and keeps the
        // selected tab and the current page in step.
        tabLayout.setupWithViewPager(viewPager);
    }


}
