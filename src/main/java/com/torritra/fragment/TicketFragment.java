/*
 * Builds a contest screen with a themed toolbar, a ViewPager of ongoing, upcoming and ended
 * ContestListFragment pages tied to a TabLayout, and an options menu whose filter item opens a
 * sort bottom sheet. onCreateView reads the factory arguments, creates the helper, calls bindViews
 * and then sets up the toolbar and the pager, in that order. The filter item's visibility depends
 * on shared state: initialTab, selectedTab and the three has-flags. Page selection and
 * updateCount change that state and invalidate the menu, so onCreateOptionsMenu and
 * onPrepareOptionsMenu work it out again. sortOrder keeps the chosen sort between openings of the
 * sheet.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.torritra.activity.LeaderBoardActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.ContestPagerAdapter;
import com.torritra.interfaces.AgendaCountListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements AgendaCountListener so that updateCount can be called on it, and it hands
 * itself to each list page when that page is created.
 */
public class TicketFragment extends Fragment implements AgendaCountListener {

    /**
     * These default to empty strings so that the later equalsIgnoreCase calls still work when an
     * argument is missing.
     */
    private String title = "", cameFrom = "", tab = "";
    private Context context;
    private Activity activity;
    private GeneralHelper helper;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AppBarLayout appBar;
    private Typeface typeface;
    private ContestPagerAdapter adapter;
    private MenuItem filterItem;
    private ContestListFragment ongoingFragment, upcomingFragment, endedFragment;
    /**
     * fragments and tabTitles are parallel lists: index 0 is ongoing, 1 is upcoming and 2 is
     * ended, the same indexes the tab argument maps to.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * "" means no sort, "1" means the recent-first box and "2" means the ending-first box in
     * showSortSheet.
     */
    private String sortOrder = "";
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Starts at 1 and is raised by onPageScrolled until it reaches 3.
     */
    private int offscreenPageLimit = 1;
    /**
     * Static, and overwritten with the latest fragment each time onCreateView runs.
     */
    public static AgendaCountListener instance;
    /**
     * Each flag is true when the last size reported for that tab through updateCount was
     * non-zero.
     */
    public boolean hasOngoing = false, hasUpcoming = false, hasEnded = false;
    /**
     * Stays true until the first onPageSelected call; while it is true, only hasOngoing decides
     * whether the filter item is shown.
     */
    private boolean initialTab = true;
    /**
     * Holds the displayed tab title text, not an index, so the menu code compares it against the
     * localized tab strings.
     */
    private String selectedTab = "";

    /**
     * Leaves out the "tab" key, so the pager opens on its first page.
     */
    public static TicketFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        TicketFragment fragment = new TicketFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * selectedTab may be ONGOING, UPCOMING or ENDED in any case, or a numeric page index such as
     * "2"; onCreateView maps it to a page.
     */
    public static TicketFragment newInstanceWithTab(String title, String cameFrom, int sectionTypeId, int sectionId, String selectedTab) {
        TicketFragment fragment = new TicketFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        args.putString("tab", selectedTab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs helper to be set already, because the app bar colour is read from preferences;
     * onCreateView creates helper before calling this.
     */
    public void bindViews(View view) {
        // Without this call the fragment's options menu callbacks would never run.
        setHasOptionsMenu(true);

        toolbar = view.findViewById(R.id.toolbar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        viewPager = view.findViewById(R.id.container);
        tabLayout = view.findViewById(R.id.tabs);
        appBar = view.findViewById(R.id.appBar);
        // The stored theme colour must be a string that Color.parseColor accepts, such as #RRGGBB,
        // otherwise it throws IllegalArgumentException.
        appBar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_contest, container, false);
        context = getContext();
        activity = getActivity();
        helper = new GeneralHelper(context);
        instance = this;
        Bundle bundle = this.getArguments();

        // Each key is read only when present, so missing values keep the empty-string defaults.
        if (bundle != null) {
            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("cameFrom") != null) {
                cameFrom = bundle.getString("cameFrom", "");
            }
            if (bundle.get("section_type_id") != null) {
                int id = bundle.getInt("section_type_id", -1);
            }
            if (bundle.get("section_id") != null) {
                int id = bundle.getInt("section_id", -1);
            }
            if (bundle.get("tab") != null) {
                tab = bundle.getString("tab", "");
            }
        }
        // Must come after helper is created, and before any use of toolbar, toolbarTitle,
        // viewPager or tabLayout, which stay null until it runs.
        bindViews(view);
        typeface = helper.loadFont(Utility.FONT_NAME);
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);

        // The match ignores case; this branch casts the host to MainActivityWithSidePanel, so the
        // host must be that activity whenever cameFrom matches.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below API 17 the hamburger click does nothing.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The side panel opens from the right in RTL layouts
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        } else {
                            // In left-to-right layouts the drawer is toggled from the left edge
                            // instead.
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                            }
                        }
                    }
                }
            });
        } else {
            helper.log("came_from_screen", cameFrom);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            if (title != null && !title.isEmpty())
                toolbarTitle.setText(title);
            else
                toolbarTitle.setText("Contests");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow hands control to the host activity's back handling.
                    activity.onBackPressed();
                }
            });
        }
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel"))
            toolbarTitle.setText(title);
        // typeface was loaded from Utility.FONT_NAME just after bindViews.
        toolbarTitle.setTypeface(typeface);

        // The order here fixes which title sits at each page index; the ended title is upper-cased
        // with the default locale, and the case-insensitive comparisons in the menu code still
        // match it against R.string.ended.
        tabTitles.clear();
        fragments.clear();
        tabTitles.add(context.getResources().getString(R.string.ongoing));
        tabTitles.add(context.getResources().getString(R.string.upcoming));
        tabTitles.add(context.getResources().getString(R.string.ended).toUpperCase());

        // Each list page receives a status key and this fragment as its listener.
        ongoingFragment = ContestListFragment.newInstance("ONGOING", "", TicketFragment.this);
        upcomingFragment = ContestListFragment.newInstance("UPCOMING", "", TicketFragment.this);
        endedFragment = ContestListFragment.newInstance("ENDED", "", TicketFragment.this);

        fragments.add(ongoingFragment);
        fragments.add(upcomingFragment);
        fragments.add(endedFragment);

        // Using the child fragment manager makes this fragment own the three pages.
        adapter = new ContestPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // The TabLayout builds its tabs from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Keep more tabs alive as the user scrolls, up to all three
                if (i < 2 && offscreenPageLimit != 3) {
                    // Traced from the start value 1: the first scroll callback at position 0 or 1
                    // raises the limit to 2 and the next raises it to 3; after that the condition
                    // fails and the limit stays at 3.
                    offscreenPageLimit = offscreenPageLimit + 1;
                    viewPager.setOffscreenPageLimit(offscreenPageLimit);
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Once any page has been selected, initialTab never returns to true.
                initialTab = false;
                if (tabTitles.get(i) != null) {
                    // Storing the title text is what lets the menu methods match it against
                    // R.string values.
                    selectedTab = tabTitles.get(i);
                }

                // Invalidating makes the menu recompute the filter item's visibility for the newly
                // selected page.
                if (activity != null)
                    activity.invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Named values map to fixed indexes; any other non-empty value is parsed as an index, so
        // "1" opens upcoming, and text that is not a number throws NumberFormatException.
        if (tab != null && !tab.equalsIgnoreCase("")) {
            if (tab.equalsIgnoreCase("ONGOING")) {
                viewPager.setCurrentItem(0);
            } else if (tab.equalsIgnoreCase("UPCOMING")) {
                viewPager.setCurrentItem(1);
            } else if (tab.equalsIgnoreCase("ENDED")) {
                viewPager.setCurrentItem(2);
            } else
                viewPager.setCurrentItem(Integer.parseInt(tab));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items the host or an earlier pass added, so inflating does not
        // duplicate them.
        menu.clear();
        inflater.inflate(R.menu.menu_contest, menu);
        MenuItem documentItem = menu.findItem(R.id.document);
        filterItem = menu.findItem(R.id.filter);

        // The document item is always hidden on this screen.
        documentItem.setVisible(false);
        if (initialTab) {
            if (hasOngoing)
                filterItem.setVisible(true);
            else
                filterItem.setVisible(false);
        } else {
            // If selectedTab matches none of the three titles, the filter item keeps the
            // visibility set in the menu resource.
            if (selectedTab.equalsIgnoreCase(activity.getString(R.string.upcoming))) {
                if (hasUpcoming)
                    filterItem.setVisible(true);
                else
                    filterItem.setVisible(false);
            } else if (selectedTab.equalsIgnoreCase(activity.getString(R.string.ongoing))) {
                if (hasOngoing)
                    filterItem.setVisible(true);
                else
                    filterItem.setVisible(false);
            } else if (selectedTab.equalsIgnoreCase(activity.getString(R.string.ended))) {
                if (hasEnded)
                    filterItem.setVisible(true);
                else
                    filterItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.leaderboard) {
            // Opens the leaderboard with a contest title and "contest" as its origin;
            // FLAG_ACTIVITY_NEW_TASK is set on the intent.
            Intent in = new Intent(context, LeaderBoardActivity.class);
            in.putExtra("title", context.getResources().getString(R.string.contest_leaderboard));
            in.putExtra("camefrom", "contest");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        } else if (item.getItemId() == R.id.filter) {
            // The filter item opens the sort sheet rather than a new screen.
            showSortSheet();
        }
        // Returns the superclass result instead of true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Repeats the visibility rules of onCreateOptionsMenu because this method runs after every
        // invalidateOptionsMenu call, when the has-flags or selectedTab may have changed.
        filterItem = menu.findItem(R.id.filter);
        if (!initialTab) {
            if (selectedTab.equalsIgnoreCase(activity.getString(R.string.ongoing))) {
                if (hasOngoing)
                    filterItem.setVisible(true);
                else
                    filterItem.setVisible(false);
            } else if (selectedTab.equalsIgnoreCase(activity.getString(R.string.upcoming))) {
                if (hasUpcoming)
                    filterItem.setVisible(true);
                else
                    filterItem.setVisible(false);
            } else if (selectedTab.equalsIgnoreCase(activity.getString(R.string.ended))) {
                if (hasEnded)
                    filterItem.setVisible(true);
                else
                    filterItem.setVisible(false);
            }
        } else {
            if (hasOngoing)
                filterItem.setVisible(true);
            else
                filterItem.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each call inflates a new sheet and rebuilds its check state from sortOrder, so the last
     * choice appears checked when the sheet is reopened.
     */
    public void showSortSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_agenda_sort, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);

        // The unchecked state comes first with grey and the checked state second with the theme
        // colour; ColorStateList uses the first state that matches.
        int states[][] = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
        int colors[] = {Color.parseColor("#C8C8C8"), Color.parseColor(helper.getPref(Utility.THEME_COLOR))};
        ColorStateList tintList = new ColorStateList(states, colors);

        TextView tvHeader = (TextView) view.findViewById(R.id.tvHeader);
        CheckBox rdMostLiked = (CheckBox) view.findViewById(R.id.rdMostLiked);
        CheckBox rdRecentFirst = (CheckBox) view.findViewById(R.id.rdRecentFirst);

        tvHeader.setText(context.getResources().getString(R.string.sort_contest_by));
        rdRecentFirst.setText(getResources().getString(R.string.recent));
        rdMostLiked.setText(getResources().getString(R.string.ending_first));

        tvHeader.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        CompoundButtonCompat.setButtonTintList(rdMostLiked, tintList);
        CompoundButtonCompat.setButtonTintList(rdRecentFirst, tintList);

        // With sortOrder "" both boxes end up unchecked; with "1" only recent-first is checked,
        // and with "2" only ending-first is checked.
        if (sortOrder.equalsIgnoreCase("1")) {
            rdRecentFirst.setChecked(true);
            rdMostLiked.setChecked(false);
        } else
            rdRecentFirst.setChecked(false);

        if (sortOrder.equalsIgnoreCase("2")) {
            rdMostLiked.setChecked(true);
            rdRecentFirst.setChecked(false);
        } else
            rdMostLiked.setChecked(false);


        rdRecentFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                // The isPressed check ignores changes made in code, so calling setChecked(false)
                // on the other box does not run that box's handler and reload a second time.
                if (compoundButton.isPressed()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Checking the box selects order "1" and unchecks the other box; unchecking it
                    // clears the order to "".
                    if (check) {
                        sortOrder = "1";
                        rdMostLiked.setChecked(false);
                    } else
                        sortOrder = "";

                    // The new order is passed to the page shown, whose list the sheet was opened on.
                    ((ContestListFragment) fragments.get(viewPager.getCurrentItem())).reloadContests(sortOrder);
                }
            }
        });

        rdMostLiked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (compoundButton.isPressed()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (check) {
                        // Same handling as recent-first, but with order "2".
                        sortOrder = "2";
                        rdRecentFirst.setChecked(false);
                    } else
                        sortOrder = "";

                    ((ContestListFragment) fragments.get(viewPager.getCurrentItem())).reloadContests(sortOrder);
                }
            }
        });

        dialog.show();
    }

    /**
     * Matches name against the localized tab titles and records whether that tab has items; for
     * example, name "Upcoming" with size 4 sets hasUpcoming to true; selectedTab is set to the
     * title of the page currently shown.
     * A name that matches no title changes only selectedTab, and name must not be null.
     */
    @Override
    public void updateCount(String name, int size) {
        selectedTab = tabTitles.get(viewPager.getCurrentItem());
        if (name.equalsIgnoreCase(activity.getString(R.string.ongoing))) {
            if (size == 0) {
                hasOngoing = false;
            } else {
                hasOngoing = true;
            }
        } else if (name.equalsIgnoreCase(activity.getString(R.string.upcoming))) {
            if (size == 0) {
                hasUpcoming = false;
            } else {
                hasUpcoming = true;
            }
        } else if (name.equalsIgnoreCase(activity.getString(R.string.ended))) {
            if (size == 0) {
                hasEnded = false;
            } else {
                hasEnded = true;
            }
        }

        // Invalidating makes onPrepareOptionsMenu apply the updated flag to the filter item.
        if (activity != null)
            activity.invalidateOptionsMenu();
    }
}
