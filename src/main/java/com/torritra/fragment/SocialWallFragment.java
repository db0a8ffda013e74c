/*
 * Builds a social wall screen that runs inside MainActivityWithSidePanel. onCreateView inflates
 * the layout, reads the title argument and the theme colour preference, tints the status bar and
 * then calls setupViews. setupViews replaces the activity's action bar with this fragment's
 * toolbar and makes both the navigation icon and the side-bar button toggle the drawer. It then
 * fills a ViewPager with a single Twitter page. The fields activity, helper, themeColor and title
 * are shared between the two methods, so they must be set before setupViews runs.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.Locale;

public class SocialWallFragment extends Fragment implements View.OnClickListener {


    private String title = "";
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView sideBarButton;
    private GeneralHelper helper;
    private ViewPager viewPager;
    /**
     * Parallel list to tabTitles: page i is shown under tabTitles entry i. Both lists are only
     * ever appended to, so each call to setupViews adds one more entry.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();
    private String themeColor;
    private View rootView;
    private Activity activity;

    public SocialWallFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section.
     */
    public static SocialWallFragment newInstance(String title, int sectionTypeId, int sectionId) {
        // The argument keys written here are the same keys that onCreateView reads back.
        SocialWallFragment fragment = new SocialWallFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on rootView, activity and helper having been assigned by onCreateView. The activity
     * is cast to MainActivityWithSidePanel, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    public void setupViews(View view) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_event_feed);
        titleView = (TextView) rootView.findViewById(R.id.toolbar_title);
        // Color.parseColor throws IllegalArgumentException unless the stored preference is a
        // colour string it accepts, such as "#RRGGBB".
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
        titleView.setText(title);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        // The drawer is toggled on the side that matches the text direction: RIGHT gravity for
        // right-to-left locales and LEFT otherwise. Below API 17 the click does nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            }
        });
        // The side-bar image lives inside the toolbar, and its clicks are routed to this
        // fragment's onClick.
        sideBarButton = (ImageView) toolbar.findViewById(R.id.ivSideBar);
        sideBarButton.setOnClickListener(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // themeColor was read once in onCreateView from the same preference used above, so this
        // repeats that colour.
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        fragments.add(SocialWallFragment2.newInstance("Twitter"));
        tabTitles.add("Twitter");
        ContestPagerAdapter adapter = new ContestPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager = (ViewPager) rootView.findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // The tab strip is shown only when there is more than one page. With just the Twitter
        // page, size is 1 and the tabs are hidden.
        if (fragments.size() > 1) {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The offscreen page limit is applied on the first page selection. From then on,
                // up to three pages on each side of the current one are kept alive.
                viewPager.setOffscreenPageLimit(3);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the ivSideBar clicks wired in setupViews with the same direction-aware drawer
        // toggle as the toolbar navigation icon. All other view ids are ignored.
        switch (v.getId()) {
            case R.id.ivSideBar:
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
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_social_wall, container, false);
        getContext();
        activity = getActivity();
        helper = new GeneralHelper(getContext());
        helper.loadFont(Utility.FONT_NAME);
        themeColor = helper.getPref(Utility.THEME_COLOR);
        Bundle bundle = getArguments();

        // With no arguments, or no title key, title stays "" and the toolbar shows an empty title.
        if (bundle != null) {
            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("section_type_id") != null) {
                bundle.getInt("section_type_id", -1);
            }
            if (bundle.get("section_id") != null) {
                bundle.getInt("section_id", -1);
            }
        }
        // Status bar colouring needs API 21 or later, so older devices keep their default status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();

            // draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Clearing the translucent flag is needed for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw behind the status bar
            // while keeping the layout insets stable.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        // Called last because setupViews uses title, helper, themeColor and activity, which are
        // all assigned above.
        setupViews(rootView);
        return rootView;
    }
}
