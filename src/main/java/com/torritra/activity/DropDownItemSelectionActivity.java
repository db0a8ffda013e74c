/*
 * Shows a full-screen list of string choices passed in through intent extras, lets the user narrow
 * it with a toolbar search, and reports the chosen value when Done is pressed. onCreate reads the
 * extras, then initViews builds the toolbar and a DropDownItemAdapter over the items and ids, and
 * query text from the SearchView is passed on to the adapter's filter. The current choice lives in
 * the static selectedItem, which the caller can seed through the "selectedItem" extra and which
 * onDestroy resets to empty. Done delivers position and selectedItem to every non-null static
 * selectionListener on two other classes, then finishes.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.adapter.DropDownItemAdapter;
import com.torritra.fragment.EditProfileFragment;
import com.torritra.interfaces.SelectionListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;

import java.util.ArrayList;

public class DropDownItemSelectionActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private GeneralHelper generalHelper;
    private Activity activity;
    private Context context;

    private RelativeLayout filterDetailLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayout noResultLayout;
    private Button doneButton;
    private Toolbar toolbar;
    private MenuItem searchMenuItem;
    private TextView emptyText, toolbarTitle;

    private DropDownItemAdapter adapter;

    private ArrayList<String> items;
    private ArrayList<String> itemIds;
    private Typeface typeface;
    private String screen = "";
    /**
     * Static, so it can be read and written from outside this instance; it is the value Done
     * reports, and when the extra is absent it keeps whatever it already holds, which onDestroy
     * keeps empty between openings.
     */
    public static String selectedItem = "";
    /**
     * Stays -1 when no "position" extra is given and is passed to the listeners unchanged.
     */
    private int position = -1;
    /**
     * Only forwarded to the adapter; empty when the extra is absent.
     */
    private String cameFrom = "";

    /**
     * Always false below API 17, so on older devices the reveal centre is measured from the left
     * edge.
     */
    private boolean isRtl(Resources res) {
        return Build.VERSION.SDK_INT >= 17 &&
                (res.getConfiguration().getLayoutDirection() ==
                        View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the stored locale before any resources are resolved from it.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * isVisible true plays the reveal when search expands; false plays the hide and puts the theme
     * colour back at its end. The background is set to white first in both cases, so during the
     * animation the toolbar shows white, and only the hide path restores the colour.
     */
    public void animateToolbar(int menuCount, boolean isSearchView, boolean isVisible) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        Animator animator;
        if (isVisible) {
            // Circular reveal needs API 21, so older devices slide the toolbar down from one
            // toolbar height above over 220 ms.
            if (Build.VERSION.SDK_INT < 21) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                        -toolbar.getHeight(), 0);
                translateAnimation.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(translateAnimation);
            } else {
                // reveal from the search icon's position, mirrored for RTL layouts
                int width = toolbar.getWidth() - (isSearchView ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                        (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * menuCount) / 2;
                // Only the button term is halved: with a 1080 px toolbar, a 36 px overflow width,
                // a 48 px button width and menuCount 1, width = 1080 - 36 - 24 = 1020, and in RTL
                // centerX becomes 1080 - 1020 = 60.
                int centerX = isRtl(getResources()) ? toolbar.getWidth() - width : width;
                // Radius grows from 0 to width, which is exactly the distance from the centre to
                // the starting edge.
                animator = ViewAnimationUtils.createCircularReveal(toolbar, centerX, toolbar.getHeight() / 2, 0.0f, (float) width);
                animator.setDuration(250);
                animator.start();
            }

        } else {
            if (Build.VERSION.SDK_INT < 21) {
                // Fade and upward slide run together; the AnimationSet shares one interpolator and
                // the 220 ms duration.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -toolbar.getHeight());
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
                        // Restores the theme colour only once the hide animation has finished, so
                        // the white stays visible while it plays.
                        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                toolbar.startAnimation(animationSet);
            } else {
                // reveal from the search icon's position, mirrored for RTL layouts
                int width = toolbar.getWidth() - (isSearchView ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                        (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * menuCount) / 2;
                int centerX = isRtl(getResources()) ? toolbar.getWidth() - width : width;
                // Same centre as the reveal path but with the radius shrinking from width to 0.
                animator = ViewAnimationUtils.createCircularReveal(toolbar, centerX, toolbar.getHeight() / 2, (float) width, 0.0f);
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Must run after setContentView and after onCreate has filled screen, typeface, items, itemIds
     * and cameFrom, because it reads all of them; items is still null here if its extra was
     * absent.
     */
    public void initViews() {
        filterDetailLayout = findViewById(R.id.relFilterDetail);
        noResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyText = findViewById(R.id.txtEmpty);

        doneButton = findViewById(R.id.btnDone);
        toolbar = findViewById(R.id.toolbar_filter);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(screen);
        toolbarTitle.setTypeface(typeface);

        // Has to come before the getSupportActionBar calls below, which would otherwise return
        // null.
        setSupportActionBar(toolbar);
        // Color.parseColor throws IllegalArgumentException if the stored theme colour is not a
        // parsable colour string.
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        doneButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        // The back arrow is tinted white so it stands out on the theme-coloured toolbar.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes without notifying any listener, so the caller receives no selection.
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_close);

            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView = findViewById(R.id.recycleDropDownItem);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the no-result layout and the Done button together with both lists
        // and cameFrom.
        adapter = new DropDownItemAdapter(this, context, noResultLayout, doneButton, items, itemIds, cameFrom);
        recyclerView.setAdapter(adapter);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each non-null listener gets the same position and selectedItem, so if several
                // are set, all of them fire.
                if (EditProfileFragment.selectionListener != null)
                    EditProfileFragment.selectionListener.onItemSelected(position, selectedItem);
                if (OnBoardingActivity.selectionListener != null)
                    OnBoardingActivity.selectionListener.onItemSelected(position, selectedItem);

                // Closes only after every listener has been notified.
                finish();
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The application context is what the helper, the layout manager and the adapter receive.
        context = getApplicationContext();

        generalHelper = new GeneralHelper(context);

        // Language is applied before setContentView so that the layout inflates with localised
        // strings.
        generalHelper.applyLanguage(this, this);

        setContentView(R.layout.activity_drop_down_selection);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Each key is checked with get before it is read, so missing extras leave the field
            // defaults in place.
            if (bundle.get("selectedItem") != null)
                selectedItem = bundle.getString("selectedItem", "");
            if (bundle.get("position") != null)
                position = bundle.getInt("position");
            if (bundle.get("screen") != null)
                screen = bundle.getString("screen", "");
            // Read as a serializable extra with an unchecked cast; without the extra, items stays
            // null.
            if (bundle.get("items") != null)
                items = (ArrayList<String>) getIntent().getSerializableExtra("items");
            // Unlike items, the id list falls back to an empty list when its extra is absent.
            if (bundle.get("itemsID") != null)
                itemIds = (ArrayList<String>) getIntent().getSerializableExtra("itemsID");
            else
                itemIds = new ArrayList<>();
            if (bundle.get("cameFrom") != null)
                cameFrom = bundle.getString("cameFrom", "");
        }

        // Loaded before initViews, which applies it to the toolbar title.
        typeface = generalHelper.loadFont(Utility.FONT_NAME);

        // Lets the layout draw behind the status bar; on Lollipop and later the status bar is also
        // made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getApplicationContext().getResources().getColor(android.R.color.transparent));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        initViews();

        // The cast requires the detail layout's parent to be a FrameLayout; the negative top
        // margin equal to the status bar height pulls the content up under the transparent status
        // bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterDetailLayout.getLayoutParams();
        layoutParams.setMargins(0, -generalHelper.getStatusBarHeight(getApplicationContext()), 0, 0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter_detail, menu);

        searchMenuItem = menu.findItem(R.id.filter_attendee_search);
        // The menu's action view must be a SearchView, or this cast throws.
        final SearchView actionView = (SearchView) searchMenuItem.getActionView();
        searchMenuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Configure the search info and add any event listeners

        actionView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While search is open, the up indicator becomes a forward arrow, and it is not
                // tinted.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_forward);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }
        });

        actionView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
                // Returning false lets the SearchView carry out its default close.
                return false;
            }
        });

        // This activity receives the query callbacks and passes them on to the adapter filter.
        actionView.setOnQueryTextListener(this);
        // The hint reads the localised search word, a space, the screen title and an ellipsis.
        actionView.setQueryHint(getResources().getString(R.string.search) + " " + screen + "...");
        AutoCompleteTextView searchTextView = actionView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(getResources().getColor(R.color.textPrimaryDark));
        searchTextView.setHintTextColor(getResources().getColor(R.color.textLight1));
        searchTextView.setTextSize(17);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Do something when expanded

                animateToolbar(1, true, true);

                return true; // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Do something when collapsed
                if (searchMenuItem.isActionViewExpanded()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    getSupportActionBar().setHomeAsUpIndicator(drawable);
                    // With isSearchView false, the overflow width is left out, so the hide centre
                    // sits further along than the reveal centre (1080 - 24 = 1056 with the numbers
                    // above).
                    animateToolbar(1, false, false);
                }

                return true; // Return true to collapse action view
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static value keeps the next opening of this picker from inheriting the old
        // choice.
        selectedItem = "";
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (adapter != null) {
            // Filters on every keystroke; returning false leaves the SearchView's own handling in
            // place.
            adapter.getFilter().filter(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (adapter != null)
            adapter.getFilter().filter(query);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the stored locale again each time the screen returns to the foreground.
        LocaleHelper.applyLocale(this);
    }
}
