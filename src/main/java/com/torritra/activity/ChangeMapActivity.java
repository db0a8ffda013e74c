/*
 * Shows a searchable list of maps passed in through the launching intent and returns the user's
 * pick to a listener held by QnaFragment. onCreate reads the theme color and intent extras first,
 * then initViews builds the toolbar and hands the list to MapListAdapter with this activity as its
 * FilterSelectionListener. onMapSelected stores the chosen map in selectedMap and the static
 * selectedMapId. The done button closes the screen and forwards that stored pair to
 * QnaFragment.mapSelectionListener. A toolbar search item filters the adapter on every query
 * change and animates the toolbar as it opens and closes.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.api.ApiClient2;
import com.torritra.adapter.MapListAdapter;
import com.torritra.fragment.QnaFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.interfaces.FilterSelectionListener;
import com.torritra.reponsemodels.Map;

import java.util.ArrayList;
import java.util.List;

public class ChangeMapActivity extends AppCompatActivity implements View.OnClickListener, FilterSelectionListener, SearchView.OnQueryTextListener {


    private Activity activity;

    private Context appContext;

    private MapListAdapter mapAdapter ;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout mapLayout;

    private LinearLayout noResultLayout;
    private TextView emptyView;

    private WrapContentLinearLayoutManager layoutManager;

    private Typeface typeface;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private MenuItem searchMenuItem;

    /**
     * Empty by default and replaced by the intent's "maps" list in onCreate before initViews
     * builds the adapter, so the adapter is constructed with the final list; while it stays empty
     * the search item is hidden.
     */
    private List<Map> maps = new ArrayList<>();

    private ProgressBar progressBar;

    private Button doneButton;

    /**
     * Placeholder only; initViews overwrites it with the select_map string resource.
     */
    private String screenTitle = "Select Map";

    private GeneralHelper generalHelper;
    private String themeColor;

    /**
     * Null until onMapSelected runs; the done button forwards whatever is held at that moment,
     * including null.
     */
    private Map selectedMap = null;
    /**
     * Static, so the value is shared by every instance and outlives this activity; onCreate
     * overwrites it only when a "selected_map" extra is present, otherwise the previous value
     * remains.
     */
    public static String selectedMapId = "";

    /**
     * Set to this activity in onCreate and passed to MapListAdapter as the FilterSelectionListener
     * it is given.
     */
    private FilterSelectionListener filterListener;


    /**
     * Must run after setContentView and after generalHelper and themeColor are set in onCreate,
     * because it looks up views and parses the theme color; Color.parseColor throws
     * IllegalArgumentException if the stored preference is not a parseable color.
     */
    private void initViews() {

        ApiClient2.getInstance(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_filter);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);

        mapLayout = (RelativeLayout) findViewById(R.id.relMapMain);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeFilter);
        recyclerView = (RecyclerView) findViewById(R.id.rvFilterList);
        doneButton = (Button) findViewById(R.id.btnDoneAdvanceFilter);
        doneButton.setOnClickListener(this);
        doneButton.setBackgroundColor(Color.parseColor(themeColor));

        // setSupportActionBar has to come before the getSupportActionBar calls below, which would
        // otherwise return null.
        setSupportActionBar(toolbar);
        screenTitle = getResources().getString(R.string.select_map);
        toolbarTitle.setText(screenTitle);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));

        Drawable leftArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        leftArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        getSupportActionBar().setHomeAsUpIndicator(leftArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Back navigation finishes with the same slide-out transition as the done button but never
        // notifies the map selection listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_close);

            }
        });


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noResultLayout = (LinearLayout) findViewById(R.id.lin_no_search_result_found);
        emptyView = (TextView) findViewById(R.id.txtEmpty);

        int color = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(color);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        layoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);



        // Built after the intent extras were read, so it receives the passed-in list together with
        // the view to show when nothing matches.
        mapAdapter = new MapListAdapter(activity,appContext,maps,filterListener,noResultLayout);

        recyclerView.setAdapter(mapAdapter);

        // Pull-to-refresh only hides the spinner again; no data is reloaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefreshLayout.setRefreshing(false);

            }
        });

    }

    /**
     * getLayoutDirection exists only from API 17, so older devices are always treated as
     * left-to-right.
     */
    private boolean isRtlLayout(Resources resources) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the chosen locale from the start of the
        // activity.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Only records the choice; nothing leaves this screen until the done button is pressed, and
     * isTrackChanged is not used here.
     */
    @Override
    public void onMapSelected(Map map, String id, boolean isTrackChanged) {
        selectedMapId = id;
        selectedMap = map;
    }

    /**
     * Implemented elsewhere; QnaFragment exposes a static field of this type that the done button
     * reads.
     */
    public interface MapSelectionListener {
        void onMapSelected(Map map, String id, boolean isTrackChanged);
    }

    /**
     * Plays a circular reveal on API 21 and later, or a slide on older releases, to show or hide
     * the search toolbar; numberOfMenuIcon and isSearchOpened move the reveal centre left to sit
     * roughly on the search icon.
     */
    public void animateToolbar(final int numberOfMenuIcon, final boolean isSearchOpened, final boolean show) {

        // The white background is kept after a show; only the two hide paths restore the theme
        // color, once their animation ends.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));    //Change toolbar color to white


        if (show) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TranslateAnimation translateAnimation =
                        new TranslateAnimation(0, 0, -toolbar.getHeight(), 0);
                translateAnimation.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(translateAnimation);

            } else {
                // Example: toolbar width 1080 px, overflow button width 108 px, action button
                // width 144 px, one icon, search open gives 1080 - 108 - 144 / 2 = 900, which
                // serves as both the centre x and the final radius.
                int width = toolbar.getWidth() -
                        (isSearchOpened ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0)
                        - ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);

                // In a right-to-left layout the centre is mirrored: with the numbers above, cx =
                // 1080 - 900 = 180.
                int cx = isRtlLayout(this.getResources()) ? (toolbar.getWidth() - width) : width;
                int cy = toolbar.getHeight() / 2;
                // Radius grows from 0 to width, so the white toolbar spreads outward from the icon
                // position over 250 ms.
                Animator anim = ViewAnimationUtils.createCircularReveal(toolbar, cx, cy, 0, width);
                anim.setDuration(250);
                anim.start();

            }
        } else {
            // Older releases have no circular reveal, so hiding slides the toolbar up by its own
            // height while fading it out.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                TranslateAnimation translateAnimation =
                        new TranslateAnimation(0, 0, 0, -toolbar.getHeight());

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(220);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                toolbar.startAnimation(animationSet);


            } else {
                int width = toolbar.getWidth() -
                        (isSearchOpened ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0)
                        - ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);
                int cx = isRtlLayout(this.getResources()) ? (toolbar.getWidth() - width) : width;
                int cy = toolbar.getHeight() / 2;
                // Reverse of the show reveal: the radius shrinks from width to 0, and the listener
                // restores the theme color when it finishes.
                Animator anim = ViewAnimationUtils.createCircularReveal(toolbar, cx, cy, width, 0);
                anim.setDuration(250);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    }
                });
                anim.start();


            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the done button is handled; other clicks routed here are ignored.
        if (v.getId() == R.id.btnDoneAdvanceFilter) {
            // The activity starts finishing before the listener is called, so the caller gets the
            // selection as this screen closes; when the static listener is null the selection is
            // not delivered anywhere.
            super.onBackPressed();
            overridePendingTransition(R.anim.still, R.anim.slide_close);
            MapSelectionListener listener = QnaFragment.mapSelectionListener;
            if (listener != null) {
                listener.onMapSelected(selectedMap, selectedMapId, true);
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setContentView because the language must be applied first and initViews
        // later reads fonts and colors through it.
        generalHelper = new GeneralHelper(getApplicationContext());
        generalHelper.applyLanguage(this, this);

        setContentView(R.layout.activity_change_map);

        activity = this;

        appContext = getApplicationContext();
        filterListener = this ;


        typeface = generalHelper.loadFont(Utility.FONT_NAME);
        themeColor = generalHelper.getPref(Utility.THEME_COLOR);
        String eventID = generalHelper.getPref(Utility.EVENT_ID);
        System.out.println("Activity Created");

        // Lets the content draw under the status bar; from API 21 the status bar is made
        // transparent, and the negative top margin applied after initViews pulls the layout up
        // into that space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getApplicationContext().getResources().getColor(android.R.color.transparent));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // Extras must be read before initViews so the adapter is built with the passed maps and
        // the preselected id.
        if (getIntent().getExtras() != null) {

            if (getIntent().getExtras().get("maps") != null) {
                // Unchecked cast; it holds only if the sender put a serializable List of Map under
                // "maps".
                maps = (List<Map>) getIntent().getExtras().getSerializable("maps");
            }

            if (getIntent().getExtras().get("selected_map") != null) {
                selectedMapId = getIntent().getExtras().getString("selected_map", "");

            }

        }
        // mapLayout is assigned inside initViews, so the margin below can only be set after this
        // call.
        initViews();

        // Pull the layout up under the transparent status bar
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapLayout.getLayoutParams();
        // The cast requires mapLayout's parent to be a FrameLayout, otherwise a ClassCastException
        // is thrown.
        params.setMargins(0, -generalHelper.getStatusBarHeight(appContext), 0, 0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_detail, menu);

        searchMenuItem = menu.findItem(R.id.filter_attendee_search);
        // The action view is expected to be the AppCompat SearchView declared in
        // menu_filter_detail.
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        Drawable icon = searchMenuItem.getIcon();
        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


        // While the search field is open the up indicator becomes a forward arrow; onClose puts
        // back the white back arrow.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable searchLeftArrow = getResources().getDrawable(R.drawable.ic_arrow_forward);
                getSupportActionBar().setHomeAsUpIndicator(searchLeftArrow);

            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {


            @Override
            public boolean onClose() {
                Drawable leftArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
                leftArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                getSupportActionBar().setHomeAsUpIndicator(leftArrow);

                return false;
            }
        });

        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(appContext.getResources().getString(R.string.search) + " ...");

        // Reaches into SearchView's internal text field by its AppCompat id to set text color,
        // hint color and size.
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.textPrimaryDark));
        searchText.setHintTextColor(getResources().getColor(R.color.textLight1));
        searchText.setTextSize(17);

        // Expanding plays the show animation for one icon with search open; collapsing restores
        // the back arrow and plays the hide animation.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                animateToolbar(1, true, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Guards so the hide animation and arrow reset happen only while the action view
                // still counts as expanded.
                if (searchMenuItem.isActionViewExpanded()) {
                    Drawable leftArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
                    leftArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setHomeAsUpIndicator(leftArrow);

                    }
                    animateToolbar(1, false, false);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem filterItem = menu.findItem(R.id.filter_attendee_search);
        // Search is offered only when there is at least one map to filter.
        filterItem.setVisible(maps != null && maps.size() != 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting runs the same filter as typing; returning false leaves SearchView's default
        // submit handling in place.
        mapAdapter.getFilter().filter(query);

        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (mapAdapter != null) {
            // Filters on every keystroke; the null check covers calls before initViews has created
            // the adapter.
            mapAdapter.getFilter().filter(query);
        }
        return false;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the locale on each resume, so a language change made while this screen was in
        // the background takes effect.
        LocaleHelper.applyLocale(this);
    }
}
