/*
 * Builds a tabbed event-feed screen. onCreateView clears the saved filter preferences, themes the
 * toolbar, and parses the stored feed-settings JSON. It then sorts the allowed types by position
 * and creates one pager page and one tab title for each active type, before wiring the pager, tab
 * strip and empty state. The static customFeeds list collects the FeedFragment2 pages, and the
 * static filterListener points at the live instance; onDestroy nulls both. The toolbar navigation
 * icon and ivSideBar either toggle the side drawer or go back, depending on cameFrom. The options
 * menu opens search, or opens the attendee filter when online.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritra.activity.AttendeeFilterActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SearchFeedActivity;
import com.torritra.adapter.ContestPagerAdapter;
import com.torritra.fragment.feed.IntroFeedFragment;
import com.torritra.fragment.feed.LinksFeedFragment;
import com.torritra.fragment.feed.FeedFragment2;
import com.torritra.fragment.feed.PhotoEventFeedFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.fragment.feed.SelfieEventFeedFragment;
import com.torritra.fragment.feed.VideoFeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.AllowedType;
import com.torritra.reponsemodels.FeedSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Implements View.OnClickListener for the ivSideBar icon and AttendeeFilterCallback, whose
 * setFilterApplied either opens the filtered search or wipes the saved filter keys.
 */
public class TabPagerFragment extends Fragment implements View.OnClickListener, AttendeeFilterActivity.AttendeeFilterCallback {


    /**
     * Holds the FeedFragment2 pages built for HASHTAG, ADMIN and DISCUSSION types. It is cleared
     * on every onCreateView and set to null in onDestroy, so any reader must handle null between
     * instances.
     */
    public static ArrayList<FeedFragment2> customFeeds = new ArrayList<>();
    /**
     * Set to this in onCreateView and reset to null in onDestroy, so it only refers to a fragment
     * whose view has been created.
     */
    public static AttendeeFilterActivity.AttendeeFilterCallback filterListener;
    private View rootView;
    private Context context;
    private GeneralHelper helper;
    private Activity activity;
    private ViewPager viewPager;
    private Typeface typeface;
    private String title = "";
    private ImageView sideBarIcon;
    /**
     * Comes from the "camefrom" argument. A case-insensitive match on "MainActivityWithSidePanel"
     * gives the hamburger icon and drawer toggling; any other value, including the default "",
     * gives the back arrow and onBackPressed.
     */
    private String cameFrom = "";

    /**
     * Compared with AllowedType.getType using case-sensitive equals, so "video" would not select a
     * "VIDEO" tab.
     */
    private String tabToOpen = "";

    private LinearLayout emptyLayout;
    private ImageView emptyImage;

    private Toolbar toolbar;
    private AppBarLayout appBar;
    private TextView toolbarTitle;

    /**
     * Tracks the largest offscreen page limit set so far. The pager is only told about it inside
     * onPageSelected, so the starting 2 acts purely as the threshold before the limit starts
     * growing.
     */
    private int loadedPageCount = 2;
    /**
     * Holds the pager position of the active allowed type that matched tabToOpen; -1 means nothing
     * matched, and the pager then keeps its default page.
     */
    private int initialTab = -1;

    private String themeColor;

    /**
     * fragments and tabTitles are parallel lists: every branch in onCreateView adds one entry to
     * each, so index k in both describes the same page handed to FeedPagerAdapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * Packs the arguments under the keys that onCreateView reads back. "camefrom" is lower-case
     * here and must stay identical to the key read later.
     */
    public static TabPagerFragment newInstance(String title, String cameFrom, int section_type_id, int section_id, String tabToOpen) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("camefrom", cameFrom);
        args.putInt("section_type_id", section_type_id);
        args.putInt("section_id", section_id);
        args.putString("tabToOpen", tabToOpen);
        TabPagerFragment fragment = new TabPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * value must be non-null because equalsIgnoreCase is called on it. Any value other than "YES"
     * (case-insensitive) blanks the same filter keys and _tmp copies that onCreateView clears.
     */
    @Override
    public void setFilterApplied(String value) {
        if (value.equalsIgnoreCase("YES")) {
            ArrayList<Object> cachedData = new ArrayList<>();

            // Starting an activity from a fragment that is not attached throws
            // IllegalStateException, hence both the null check and the isAdded check.
            if (activity != null) {
                if (isAdded()) {
                    Intent searchAct = new Intent(activity, SearchFeedActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SearchFeedActivity in the task,
                    // clearing the activities above it, instead of stacking another copy.
                    searchAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    searchAct.putExtra("cameFrom", "feed_advance_filter");
                    startActivity(searchAct);
                }
            }

        } else {
            // Empty strings mark the saved sort, industry, designation, organisation and
            // custom-tag filters as unset. The _tmp keys are cleared as well so no pending
            // selection survives.
            helper.saveEncryptedString("selected_sort", "");
            helper.saveEncryptedString("industry_ids", "");
            helper.saveEncryptedString("attendee_industry_ids", "");
            helper.saveEncryptedString("designation_ids", "");
            helper.saveEncryptedString("organisation_ids", "");
            helper.saveEncryptedString("selected_feed_custom_tag", "");

            helper.saveEncryptedString("industry_ids_tmp", "");
            helper.saveEncryptedString("attendee_industry_ids_tmp", "");
            helper.saveEncryptedString("designation_ids_tmp", "");
            helper.saveEncryptedString("organisation_ids_tmp", "");
            helper.saveEncryptedString("selected_feed_custom_tag_tmp", "");
        }
    }

    @Override
    public void onClick(View v) {

        // Only ivSideBar is handled; clicks from any other view fall through the switch and do
        // nothing.
        switch (v.getId()) {
            case R.id.ivSideBar:
                    // The cast to MainActivityWithSidePanel relies on cameFrom being accurate; any
                    // other host would throw ClassCastException here.
                    if (this.cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {

                        // Below API 17 the sidebar branch does nothing at all. From API 17, the
                        // drawer side follows the locale's layout direction, so RTL locales toggle
                        // the right drawer and LTR locales the left one.
                        if (Build.VERSION.SDK_INT >= 17) {
                            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                                if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                    ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                                } else {
                                    ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                                }
                            } else {
                                if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                    ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                                } else {
                                    ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                                }
                            }
                        }
                    } else {
                        // Outside the side-panel host the icon acts as a back button.
                        activity.onBackPressed();
                    }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu.clear removes items the host or other fragments contributed, so only
        // feed_search_menu's items remain visible.
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.feed_search_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs every time the view is recreated, so all state below (filters, toolbar, pages,
        // customFeeds) is rebuilt from preferences each time.
        rootView = inflater.inflate(R.layout.fragment_event_feed, container, false);
        context = getContext();
        activity = getActivity();
        // Published before the pages are built, so callbacks can reach this fragment as soon as
        // its view exists.
        filterListener = this;
        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);
        Typeface typefaceReg = helper.loadFont(Utility.FONT_NAME);

        themeColor = helper.getPref(Utility.THEME_COLOR);

        // Every new view starts unfiltered: the committed filter keys and their _tmp drafts are
        // blanked before any feed page is created.
        helper.saveEncryptedString("selected_sort", "");
        helper.saveEncryptedString("industry_ids", "");
        helper.saveEncryptedString("attendee_industry_ids", "");
        helper.saveEncryptedString("designation_ids", "");
        helper.saveEncryptedString("organisation_ids", "");
        helper.saveEncryptedString("selected_feed_custom_tag", "");

        helper.saveEncryptedString("industry_ids_tmp", "");
        helper.saveEncryptedString("attendee_industry_ids_tmp", "");
        helper.saveEncryptedString("designation_ids_tmp", "");
        helper.saveEncryptedString("organisation_ids_tmp", "");
        helper.saveEncryptedString("selected_feed_custom_tag_tmp", "");

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title", "");
            bundle.getInt("section_type_id", -1);
            bundle.getInt("section_id", -1);
            // tabToOpen and cameFrom must be read before the toolbar and page-building code below,
            // which branch on them.
            tabToOpen = bundle.getString("tabToOpen", "");

            cameFrom = bundle.getString("camefrom", "");
        }

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_event_feed);

        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);

        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        // The same icon choice is repeated in onResume. SRC_IN keeps the drawable's shape but
        // paints every visible pixel white.
        final Drawable upArrow = cameFrom.equalsIgnoreCase("MainActivityWithSidePanel") ? getResources().getDrawable(R.drawable.ic_hamburger) : getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((AppCompatActivity) activity).getSupportActionBar().setHomeAsUpIndicator(upArrow);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Mirrors onClick's logic for the toolbar's own navigation button, so both the built-in
        // icon and ivSideBar behave alike.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        } else {
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                            }
                        }
                    }
                } else {
                    activity.onBackPressed();
                }

            }
        });


        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);


        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lin_no_search_result_found);
        emptyImage = (ImageView) rootView.findViewById(R.id.imgEmpty);
        // ivSideBar is looked up inside the toolbar rather than rootView, so it must exist in the
        // toolbar's layout or the next calls throw NullPointerException.
        sideBarIcon = (ImageView) toolbar.findViewById(R.id.ivSideBar);
        emptyImage.setImageResource(R.drawable.event_feed_empty_icon);

        sideBarIcon.setOnClickListener(this);

        appBar = (AppBarLayout) rootView.findViewById(R.id.appBar);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        // The app bar's minimum width is forced to the full screen width in pixels, read from the
        // default display.
        appBar.setMinimumWidth(displayWidth);

        // themeColor must be a string that Color.parseColor accepts, such as #RRGGBB; otherwise it
        // throws IllegalArgumentException while the view is being built.
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        appBar.setBackgroundColor(Color.parseColor(themeColor));

        fragments.clear();
        tabTitles.clear();
        String feedSettings = helper.getPref(Utility.FEED_SETTINGS);
        Gson gson = new Gson();
        Type type = new TypeToken<FeedSettings>() {
        }.getType();
        // Gson returns null for a null or empty JSON string, so missing settings skip the loop
        // entirely and the empty layout is shown.
        FeedSettings settings = gson.fromJson(feedSettings, type);
        if (settings != null && settings.getAllowedTypes() != null) {

            // The sort reorders the allowed types in place by ascending position, so the tab order
            // follows position rather than JSON order; for example, positions 3,1,2 become 1,2,3.
            Collections.sort(settings.getAllowedTypes(), new Comparator<AllowedType>() {
                @Override
                public int compare(AllowedType obj1, AllowedType obj2) {
                    // Ascending order by position
                    return obj1.getPosition() - obj2.getPosition();
                }
            });

            // A previous instance's onDestroy may have left the static list null, so it is
            // recreated before use.
            if (customFeeds == null) {
                customFeeds = new ArrayList<>();
            }
            // Clearing ensures the list holds only pages from this build, not ones from a
            // previously destroyed view.
            customFeeds.clear();

            // Each entry yields at most one page because the type strings are distinct. Inactive
            // entries, unknown types and entries with a null type add nothing to fragments or
            // tabTitles.
            for (int i = 0; i < settings.getAllowedTypes().size(); i++) {
                if (settings.getAllowedTypes().get(i) != null && settings.getAllowedTypes().get(i).getType() != null) {

                    // If several active entries match tabToOpen, the last matching index wins.
                    if(tabToOpen != null && !tabToOpen.isEmpty()){
                        if(settings.getAllowedTypes().get(i).getType().equals(tabToOpen) && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")){
                            initialTab = fragments.size();
                        }
                    }

                    // Example: sorted types [ALL active, PHOTO inactive, VIDEO active] give
                    // fragments [AllFeedFragment, VideoFeedFragment] and two titles, so the tab
                    // strip is shown.
                    if (settings.getAllowedTypes().get(i).getType().equals("ALL") && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")) {
                        fragments.add(FeedFragment2.newInstance("", null, "", "AllFeed", "ALL", ""));
                        String tabLbl = context.getResources().getString(R.string.all);
                        // A non-null server name replaces the localized default label, even when
                        // that name is an empty string.
                        if (settings.getAllowedTypes().get(i).getName() != null) {
                            tabLbl = settings.getAllowedTypes().get(i).getName();
                        }

                        tabTitles.add(tabLbl);
                    }
                    if (settings.getAllowedTypes().get(i).getType().equals("PHOTO") && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")) {
                        fragments.add(new PhotoEventFeedFragment());

                        String tabLbl = context.getResources().getString(R.string.photos);
                        if (settings.getAllowedTypes().get(i).getName() != null) {
                            tabLbl = settings.getAllowedTypes().get(i).getName();
                        }

                        tabTitles.add(tabLbl);
                    }
                    if (settings.getAllowedTypes().get(i).getType().equals("VIDEO") && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")) {
                        fragments.add(new VideoFeedFragment());

                        String tabLbl = context.getResources().getString(R.string.videos);
                        if (settings.getAllowedTypes().get(i).getName() != null) {
                            tabLbl = settings.getAllowedTypes().get(i).getName();
                        }

                        tabTitles.add(tabLbl);
                    }
                    if (settings.getAllowedTypes().get(i).getType().equals("POLLS") && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")) {
                        // POLLS entries are shown with FeedFragment.
                        fragments.add(new FeedFragment());

                        String tabLbl = context.getResources().getString(R.string.polls);
                        if (settings.getAllowedTypes().get(i).getName() != null) {
                            tabLbl = settings.getAllowedTypes().get(i).getName();
                        }

                        tabTitles.add(tabLbl);
                    }
                    if (settings.getAllowedTypes().get(i).getType().equals("INTRO") && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")) {
                        fragments.add(new IntroFeedFragment());

                        String tabLbl = context.getResources().getString(R.string.introduce);
                        if (settings.getAllowedTypes().get(i).getName() != null) {
                            tabLbl = settings.getAllowedTypes().get(i).getName();
                        }

                        tabTitles.add(tabLbl);
                    }
                    if (settings.getAllowedTypes().get(i).getType().equals("LINKS") && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")) {
                        fragments.add(new LinksFeedFragment());

                        String tabLbl = context.getResources().getString(R.string.links);
                        if (settings.getAllowedTypes().get(i).getName() != null) {
                            tabLbl = settings.getAllowedTypes().get(i).getName();
                        }

                        tabTitles.add(tabLbl);
                    }
                    if (settings.getAllowedTypes().get(i).getType().equals("SELFIE") && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")) {
                        fragments.add(new SelfieEventFeedFragment());

                        String tabLbl = context.getResources().getString(R.string.selfie);
                        if (settings.getAllowedTypes().get(i).getName() != null) {
                            tabLbl = settings.getAllowedTypes().get(i).getName();
                        }

                        tabTitles.add(tabLbl);
                    }
//                Hashtag
                    if (settings.getAllowedTypes().get(i).getType().equals("HASHTAG") && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")) {
                        // HASHTAG pages receive the label twice, plus the type and the entry's
                        // value, and are also registered in customFeeds.
                        String tabLbl = context.getResources().getString(R.string.hashtag);
                        if (settings.getAllowedTypes().get(i).getName() != null) {
                            tabLbl = settings.getAllowedTypes().get(i).getName();
                        }

                        FeedFragment2 feedFragment = FeedFragment2.newInstance(tabLbl, null, "", tabLbl, settings.getAllowedTypes().get(i).getType(), settings.getAllowedTypes().get(i).getValue());
                        customFeeds.add(feedFragment);
                        fragments.add(feedFragment);
                        tabTitles.add(tabLbl);
                    }
//                Admin Post
                    if ((settings.getAllowedTypes().get(i).getType().equals("ADMIN") || settings.getAllowedTypes().get(i).getType().equals("DISCUSSION")) && settings.getAllowedTypes().get(i).getIsActive().equalsIgnoreCase("YES")) {
                        // ADMIN and DISCUSSION share this branch and the admin_post default label;
                        // they pass "" where HASHTAG passes the entry's value.
                        String tabLbl = context.getResources().getString(R.string.admin_post);
                        if (settings.getAllowedTypes().get(i).getName() != null) {
                            tabLbl = settings.getAllowedTypes().get(i).getName();
                        }

                        FeedFragment2 feedFragment = FeedFragment2.newInstance(tabLbl, null, "", tabLbl, settings.getAllowedTypes().get(i).getType(), "");
                        customFeeds.add(feedFragment);
                        fragments.add(feedFragment);
                        tabTitles.add(tabLbl);
                    }
                }
            }
        }

        // The child fragment manager keeps the pages nested under this fragment, so they follow
        // its lifecycle.
        ContestPagerAdapter adapter = new ContestPagerAdapter(getChildFragmentManager(), fragments, tabTitles);

        viewPager = (ViewPager) rootView.findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // The tab strip only appears with two or more pages; a single page shows alone, with no
        // tabs.
        if (fragments.size() > 1) {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // With zero pages, the empty layout with event_feed_empty_icon replaces the pager.
        if (fragments.size() == 0) {
            viewPager.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }


        // The initial tab is applied only when tabs are visible, i.e. with at least two pages.
        // Example: tabToOpen "VIDEO" matched as the third page gives setCurrentItem(2).
        if (tabLayout.getVisibility() == View.VISIBLE && initialTab != -1) {
            viewPager.setCurrentItem(initialTab);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Grow the offscreen page limit so visited pages stay loaded
                if (loadedPageCount < fragments.size() && loadedPageCount < position + 1) {
                    loadedPageCount = position + 1;
                    viewPager.setOffscreenPageLimit(loadedPageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping both statics stops callers from reaching a destroyed fragment. Until the next
        // onCreateView, customFeeds reads as null.
        TabPagerFragment.filterListener = null;
        customFeeds = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.feed_search) {
            Intent intent = new Intent(context, SearchFeedActivity.class);
            // The search screen receives the current toolbar title under "title".
            intent.putExtra("title", title);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.feed_filter) {
            // The filter screen opens only when NetworkUtil reports a connection; otherwise a
            // toast is shown on the first child of the activity's content view.
            if (NetworkUtil.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, AttendeeFilterActivity.class);
                intent.putExtra("cameFrom", "feed_advance_filter");
                intent.putExtra("type", "FEED");

                startActivity(intent);
            } else {
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
            }
        }

        // The superclass result is returned even after a search or filter item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the same tinted indicator chosen in onCreateView each time the fragment
        // resumes, since the support action bar belongs to the host activity rather than to this
        // fragment.
        final Drawable upArrow = cameFrom.equalsIgnoreCase("MainActivityWithSidePanel") ? getResources().getDrawable(R.drawable.ic_hamburger) : getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((AppCompatActivity) activity).getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }


}
