/*
 * Shows a searchable list of the device's time-zone IDs so the user can pick one and return it to
 * ArrivalDetailForm. onCreate reads any preselected zone from the intent extras, then initViews
 * sets up the toolbar and list and starts a background load. When loadTimeZoneIds finishes, a
 * FilterListAdapter is built over the list and the current selection. SearchView text is passed to
 * the adapter's filter, and expanding or collapsing the search item runs a toolbar reveal
 * animation. The done button closes the screen and reports selectedTimeZone through the static
 * ArrivalDetailForm.filterResultListener, and returns it as the activity result.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.adapter.FilterListAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Serves as the click listener for the done button and as the query listener for the toolbar
 * SearchView, so both kinds of event arrive at this one instance.
 */
public class TimeZoneSelectionActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
    private RecyclerView recyclerView;
    private FilterListAdapter adapter;
    private Typeface typeface;
    private Toolbar toolbar;
    private int themeColor;
    private TextView toolbarTitle;
    private GeneralHelper helper;
    private RelativeLayout detailLayout;
    private Button doneButton;
    private String screenTitle = "";
    /**
     * Public, and handed to the adapter together with a reference to this activity; whatever it
     * holds when done is pressed is the value reported back to the form.
     */
    public String selectedTimeZone = "";
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noResultLayout;
    private MenuItem searchMenuItem;
    private ProgressBar progressBar;
    /**
     * Replaced on the background thread in doInBackground and read on the main thread in
     * onPostExecute, which only runs after the load has finished.
     */
    private ArrayList<String> timeZones = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(TimeZoneSelectionActivity.this, this);
        setContentView(R.layout.activity_filter_detail);
        // Cleared before the extras are read, so a launch without the "selectedTimeZone" key
        // starts with no selection.
        selectedTimeZone = "";
        typeface = helper.loadFont(Utility.FONT_NAME);
        // Color.parseColor throws IllegalArgumentException if the stored preference is not a
        // colour string; themeColor later tints the toolbar, done button and progress bar, and is
        // restored after the search animation ends.
        themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        int textColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        System.out.println("Activity Created");
        // Lets the window draw behind the status bar; on Lollipop and later the status bar is also
        // made transparent so the toolbar colour shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(getApplicationContext().getResources().getColor(android.R.color.transparent));
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        detailLayout = findViewById(R.id.relFilterDetail);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) detailLayout.getLayoutParams();
        // A negative top margin equal to the status bar height pulls the layout up under the
        // transparent status bar; the cast requires relFilterDetail's parent to be a FrameLayout.
        params.setMargins(0, -helper.getStatusBarHeight(getApplicationContext()), 0, 0);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("selectedTimeZone")) {
                selectedTimeZone = getIntent().getExtras().getString("selectedTimeZone");
            }
        }
        // The title is fixed here rather than taken from the intent.
        screenTitle = "Select Timezone";

        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar_filter);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(screenTitle);
        toolbarTitle.setTypeface(typeface);
        recyclerView = findViewById(R.id.rvFilterList);
        swipeRefresh = findViewById(R.id.swipeFilter);
        doneButton = findViewById(R.id.btnDoneAdvanceFilter);
        noResultLayout = findViewById(R.id.lin_no_search_result_found);

        progressBar = findViewById(R.id.progressBar);
        doneButton.setOnClickListener(this);
        doneButton.setBackgroundColor(themeColor);


        setSupportActionBar(toolbar);
        // Pull-to-refresh is switched off because the list is loaded only once, in initViews.
        swipeRefresh.setEnabled(false);
        toolbar.setBackgroundColor(themeColor);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        // SRC_IN keeps only the arrow's shape and fills it white; the same tint is applied again
        // wherever the back arrow is restored.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Leaving by the navigation arrow finishes without calling the result listener; only the
        // done button reports a selection.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_close);
            }
        });


        progressBar.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);

        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single-column list.
        layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);


        // onPreExecute shows the spinner on the main thread, doInBackground builds the ID list off
        // it, and onPostExecute creates the adapter; until then adapter stays null, which is why
        // the query callbacks check for null.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                timeZones = loadTimeZoneIds();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // The adapter receives the loaded IDs and the preselected zone, so the current
                // choice is known when the list first draws.
                adapter = new FilterListAdapter(TimeZoneSelectionActivity.this, TimeZoneSelectionActivity.this, noResultLayout, doneButton, timeZones, selectedTimeZone);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }
        }.execute();

    }

    /**
     * Layout direction exists only from API 17, so older devices are treated as left-to-right.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                resources.getConfiguration().getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Compares by reference, so every item except the given search item is shown or hidden.
     */
    private void setOtherItemsVisible(Menu menu, final MenuItem searchItem, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != searchItem)
                menuItem.setVisible(visible);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDoneAdvanceFilter:
                // The choice also goes back as the activity result (extra "selectedTimeZone").
                // super.onBackPressed starts finishing the activity first; the listener is then
                // called while the screen closes, and if no listener is registered the selection
                // is dropped.
                setResult(RESULT_OK, new Intent().putExtra("selectedTimeZone", selectedTimeZone));
                super.onBackPressed();
                overridePendingTransition(R.anim.still, R.anim.slide_close);
                System.out.println("selected screen -- " + screenTitle);
                System.out.println("Something with country data -- " + selectedTimeZone);


                if (ArrivalDetailForm.filterResultListener != null) {
                    ArrivalDetailForm.filterResultListener.onFilterSelected(selectedTimeZone);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_detail, menu);

        MenuItem item = menu.findItem(R.id.filter_attendee_search);
        searchMenuItem = item;
        // The cast requires the menu's search item to declare the androidx SearchView as its
        // action view.
        SearchView searchView = (SearchView) item.getActionView();

        //  this line is to make the search icon white in colour
        item.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


        // Opening the search swaps the home indicator for an untinted forward arrow; the close
        // listener puts the white back arrow back, and returning false lets SearchView carry out
        // its default close.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_forward);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
                return false;
            }
        });
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search Timezone");


        // search_src_text is SearchView's own text field; dark text is used because the toolbar
        // turns white while searching.
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(getResources().getColor(R.color.textPrimaryDark));
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.textLight1));
        searchAutoComplete.setTextSize(17);


        // Expanding hides the other menu items and reveals the white toolbar with hasOverflow
        // true; collapsing restores the back arrow and runs the hiding animation with hasOverflow
        // false, which shifts the reveal centre.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (searchMenuItem.isActionViewExpanded()) {

                    Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    getSupportActionBar().setHomeAsUpIndicator(drawable);

                    animateToolbar(1, false, false);

                }
                // Returning true from both callbacks lets the expand or collapse go ahead.
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setOtherItemsVisible(menu, searchMenuItem, false);
                animateToolbar(1, true, true);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Filtering runs on every keystroke; returning false tells SearchView the event was not
        // fully handled.
        if (adapter != null) {
            adapter.getFilter().filter(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (adapter != null) {
            adapter.getFilter().filter(query);
        }
        return false;
    }


    /**
     * Turns the toolbar white, then reveals or hides it. On API 21+ the circle is centred near the
     * search icon: x = toolbar width − overflow width (only if hasOverflow) − button width ×
     * menuItems / 2. For example, a 1080 px toolbar with a 100 px overflow width and a 150 px
     * button width gives x = 1080 − 100 − 75 = 905. Below API 21, view animations slide the
     * toolbar instead.
     */
    public void animateToolbar(int menuItems, boolean hasOverflow, boolean show) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        int x = toolbar.getWidth();

        Animator animator = null;
        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (hasOverflow) {
                    x -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
                }
                x -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * menuItems / 2;

                int centerY = toolbar.getHeight() / 2;
                int startRadius = 0;
                // The radius is x, taken before any mirroring, so the circle reaches the left
                // edge, or the right edge once the centre is mirrored for right-to-left layouts.
                int endRadius = x;
                // the reveal centre is mirrored for right-to-left layouts
                if (isRtl(getResources()))
                    x = toolbar.getWidth() - x;

                animator = ViewAnimationUtils.createCircularReveal(toolbar, x, centerY, startRadius, endRadius);

                animator.setDuration(250);

            } else {
                // On the show path below API 21 the toolbar only slides in from above its height
                // and its background stays white.
                TranslateAnimation animate = new TranslateAnimation(0, 0, -toolbar.getHeight(), 0);
                animate.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(animate);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (hasOverflow) {
                    x -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
                }
                x -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * menuItems / 2;

                int centerY = toolbar.getHeight() / 2;
                // Hiding runs the reveal backwards, from radius x down to 0, and the end listener
                // puts back themeColor that was replaced with white at the start.
                int startRadius = x;
                // the reveal centre is mirrored for right-to-left layouts
                if (isRtl(getResources()))
                    x = toolbar.getWidth() - x;

                animator = ViewAnimationUtils.createCircularReveal(toolbar, x, centerY, startRadius, 0);

                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        toolbar.setBackgroundColor(themeColor);

                    }
                });

            } else {

                // Below API 21, fade-out and slide-up run together for 220 ms, and themeColor is
                // restored when they end.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -toolbar.getHeight());
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(animate);
                animationSet.setDuration(220);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        toolbar.setBackgroundColor(themeColor);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                toolbar.startAnimation(animationSet);
            }
        }

        // Only the API 21+ paths create an Animator; the older paths have already started their
        // view animations.
        if (animator != null) {
            animator.start();
        }
    }


    /**
     * Runs on the background thread from initViews. Each available ID is resolved through
     * TimeZone.getTimeZone and its getID result is kept, so entries stay in the order
     * getAvailableIDs returns them.
     */
    public ArrayList<String> loadTimeZoneIds() {
        String[] ids = TimeZone.getAvailableIDs();
        ArrayList<String> timeZoneIds = new ArrayList<>();

        for (int i = 0; i < ids.length; i++) {
            // The contains check skips an ID already in the list, so duplicates never appear; each
            // check scans the whole list.
            if (!timeZoneIds.contains(TimeZone.getTimeZone(ids[i]).getID())) {
                timeZoneIds.add(TimeZone.getTimeZone(ids[i]).getID());
                System.out.println("Time zone "+i+" = "+TimeZone.getTimeZone(ids[i]).getID());

            }

        }
        return timeZoneIds;
    }


}
