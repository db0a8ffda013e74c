/*
 * Shows a searchable list of country phone codes read from a bundled JSON asset, and hands the
 * chosen code to whichever screens have registered a static listener. onCreate reads theme colours
 * and the intent extras first, then initViews builds the toolbar and loads the list in the
 * background. The adapter exists only after that load finishes, so search text typed earlier
 * filters nothing. Expanding the search item whitens the toolbar with a reveal animation, and
 * collapsing it restores the theme colour. The Done button closes the screen and forwards
 * selectedPhoneCode, plus position for one listener.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.AssetManager;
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritra.adapter.PhoneCodeAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.PhoneCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PhoneCodeSelectionActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener {
    private String selectedFilter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private PhoneCodeAdapter adapter;
    private GeneralHelper helper;
    private TextView toolbarTitle;
    private MenuItem searchMenuItem;
    private RelativeLayout filterDetailLayout;
    private ProgressBar progressBar;
    private WrapContentLinearLayoutManager layoutManager;
    private LinearLayout noResultLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String primaryColor, statusBarColor;
    private Button doneButton;
    /**
     * Starts as an empty list and is replaced by the Gson result on the background thread; if the
     * asset cannot be opened it stays empty and the adapter is built over no rows.
     */
    private List<PhoneCode> phoneCodes = new ArrayList<>();
    private TextView emptyText;
    private String title = "";
    private Typeface typeface;
    /**
     * selectedPhoneCode is seeded from the "selectedPhoneCode" extra, or stays "" without it, and
     * is what Done sends to the listeners. adapterSelection is never assigned in this class, so
     * the adapter always receives "".
     */
    public String selectedPhoneCode = "", adapterSelection = "";
    /**
     * Stays -1 unless the intent carries a "position" extra; only the OnBoardingActivity listener
     * receives it.
     */
    private int position = -1;

    /**
     * Depends on title, typeface, primaryColor and helper already being set by onCreate.
     * Color.parseColor throws IllegalArgumentException if the stored theme colour is not a valid
     * colour string.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar_filter);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);

        filterDetailLayout = findViewById(R.id.relFilterDetail);
        recyclerView = findViewById(R.id.rvFilterList);
        swipeRefreshLayout = findViewById(R.id.swipeFilter);

        doneButton = findViewById(R.id.btnDoneAdvanceFilter);
        doneButton.setOnClickListener(this);
        doneButton.setBackgroundColor(Color.parseColor(primaryColor));

        setSupportActionBar(toolbar);
        // The swipe layout only wraps the list here; pull-to-refresh is switched off because there
        // is nothing to reload.
        swipeRefreshLayout.setEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_close);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        noResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyText = findViewById(R.id.txtEmpty);

        // The spinner is tinted with the same THEME_COLOR preference that supplied primaryColor,
        // read again from prefs.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);


        recyclerView.setHasFixedSize(true);

        layoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // onPreExecute shows the spinner on the UI thread, doInBackground parses the asset off the
        // UI thread, and onPostExecute builds the adapter back on the UI thread. Until that last
        // step adapter is null, which is why both query callbacks check it.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                loadCountryCodes();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The activity is passed twice, once as context and once as itself, together with
                // the empty-result view the adapter can toggle while filtering.
                adapter = new PhoneCodeAdapter(PhoneCodeSelectionActivity.this, PhoneCodeSelectionActivity.this, noResultLayout, phoneCodes, adapterSelection);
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

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before attaching it makes every resource lookup, including the
        // title string, resolve in the chosen locale.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, so the extra finish() changes
        // nothing. The transition override swaps in a slide-out with no enter animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_close);
    }

    @Override
    public void onClick(View v) {
        // Done closes through super.onBackPressed, not this class's override, so the
        // still/slide_close pair applies here. Every non-null static listener is then called, so
        // several screens can receive the same code. If nothing was picked and no extra was given,
        // the value sent is "".
        if (v.getId() == R.id.btnDoneAdvanceFilter) {
            super.onBackPressed();
            overridePendingTransition(R.anim.still, R.anim.slide_close);
            System.out.println("selected screen -- " + title);
            System.out.println("Something with interest data -- " + selectedPhoneCode);

            if (LoginActivity.phoneCodeListener != null)
                LoginActivity.phoneCodeListener.onPhoneCodeSelected(selectedPhoneCode);

            if (OnBoardingActivity.phoneCodeListener != null)
                OnBoardingActivity.phoneCodeListener.onPhoneCodeSelected(position, selectedPhoneCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_filter_detail);

        selectedPhoneCode = "";

        typeface = helper.loadFont(Utility.FONT_NAME);
        primaryColor = helper.getPref(Utility.THEME_COLOR);
        statusBarColor = helper.getPref(Utility.STATUS_BAR_COLOR);

        System.out.println("Activity Created");
        // Layout flags let content draw behind the status bar. On Lollipop and later the bar is
        // also coloured with statusBarColor, which must be a parseable colour string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(statusBarColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        // Reset again just before the extras are read, so only an explicit "selectedPhoneCode"
        // extra can give it a value.
        selectedPhoneCode = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("selectedFilter")) {
                selectedFilter = getIntent().getExtras().getString("selectedFilter");
                System.out.println("Something with selected filter - " + selectedFilter);

            }
            if (getIntent().getExtras().containsKey("selectedPhoneCode")) {
                selectedPhoneCode = getIntent().getExtras().getString("selectedPhoneCode");
            }
            // Checks get() for null instead of calling getInt directly, because getInt returns 0
            // for a missing key and would overwrite the -1 default.
            if (getIntent().getExtras().get("position") != null)
                position = getIntent().getExtras().getInt("position");

        }

        // Must be set before initViews, which copies it into the toolbar title.
        title = getResources().getString(R.string.select_country_code);

        // filterDetailLayout is only assigned inside initViews, so the margin change below must
        // come after this call. A negative top margin equal to the status bar height pulls the
        // layout up under the status bar, matching the fullscreen flags set above.
        initViews();
        ((FrameLayout.LayoutParams) filterDetailLayout.getLayoutParams()).setMargins(0, -helper.getStatusBarHeight(getApplicationContext()), 0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_detail, menu);
        // The search item's action view is cast to the androidx SearchView, so the menu resource
        // must declare that class for it.
        searchMenuItem = menu.findItem(R.id.filter_attendee_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();


        searchMenuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Opening search swaps the up indicator to a forward arrow. Unlike the back arrow, this
        // drawable is not tinted white.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable upArrow = PhoneCodeSelectionActivity.this.getResources().getDrawable(R.drawable.ic_arrow_forward);
                PhoneCodeSelectionActivity.this.getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Drawable upArrow = PhoneCodeSelectionActivity.this.getResources().getDrawable(R.drawable.ic_arrow_back);
                upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                PhoneCodeSelectionActivity.this.getSupportActionBar().setHomeAsUpIndicator(upArrow);
                return false;
            }
        });

        searchView.setOnQueryTextListener(this);
        // The visible hint is the localized search string.
        searchView.setQueryHint(PhoneCodeSelectionActivity.this.getResources().getString(R.string.search) + "...");
        AutoCompleteTextView searchPlate = searchView.findViewById(R.id.search_src_text);
        searchPlate.setTextColor(getResources().getColor(R.color.textPrimaryDark));
        searchPlate.setHintTextColor(getResources().getColor(R.color.textLight1));
        searchPlate.setTextSize(17);
        // On expand, every other menu item is hidden and the toolbar is revealed. On collapse, the
        // back arrow and the reverse animation run only if the item still reports itself expanded
        // when the callback fires.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (searchMenuItem.isActionViewExpanded()) {
                    Drawable upArrow = PhoneCodeSelectionActivity.this.getResources().getDrawable(R.drawable.ic_arrow_back);
                    upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    PhoneCodeSelectionActivity.this.getSupportActionBar().setHomeAsUpIndicator(upArrow);
                    animateToolbar(1, false, false);
                }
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
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Items are compared by reference, so only the exact MenuItem passed as exception keeps its
     * visibility.
     */
    private void setOtherItemsVisible(Menu menu, MenuItem exception, boolean state) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != exception) {
                item.setVisible(state);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Submit and change both run the adapter's filter. Returning false leaves SearchView free
        // to do its default handling.
        if (adapter != null)
            adapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (adapter != null)
            adapter.getFilter().filter(newText);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale is reapplied on every resume, not only when the base context is first
        // attached.
        LocaleHelper.applyLocale(this);
    }

    private boolean isRtl(Resources resources) {
        // getLayoutDirection needs API 17. Older devices are always treated as left-to-right.
        return Build.VERSION.SDK_INT >= 17 && (resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * The reveal is centred at a horizontal point width pixels in from the leading edge, at half
     * the toolbar height, and width also serves as the radius. For example, with a 1080px toolbar,
     * a 100px overflow slot and a 96px action button with one icon: width = 1080 − 100 − 48 = 932,
     * so the centre x is 932 in LTR or 148 in RTL. Callers pass containsOverflow equal to show, so
     * the collapse skips the overflow term and uses 1032.
     */
    public void animateToolbar(int numberOfMenuIcon, boolean containsOverflow, boolean show) {
        // The toolbar turns white at once in both directions; only the hide path restores the
        // theme colour, once its animation ends.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));

        int width = toolbar.getWidth() - (containsOverflow ? this.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - ((this.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);

        if (show) {
            // Circular reveal exists only from API 21, so older devices instead slide the toolbar
            // down from above its own height over 220 ms.
            if (Build.VERSION.SDK_INT < 21) {
                TranslateAnimation mAnimation = new TranslateAnimation(0, 0, -toolbar.getHeight(), 0);
                mAnimation.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(mAnimation);
            } else {
                Animator reveal = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(this.getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, 0.0f, (float) width);
                reveal.setDuration(250);
                reveal.start();
            }
        } else if (Build.VERSION.SDK_INT < 21) {
            // The older-device hide fades and slides the toolbar up together, sharing one
            // interpolator and a 220 ms duration.
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0, -toolbar.getHeight());
            AnimationSet mAnimationSet = new AnimationSet(true);
            mAnimationSet.addAnimation(mAlphaAnimation);
            mAnimationSet.addAnimation(mTranslateAnimation);
            mAnimationSet.setDuration(220);

            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            toolbar.startAnimation(mAnimationSet);


        } else {
            // Reverse reveal: the radius shrinks from width to 0 around the same centre, and the
            // theme colour returns only when it finishes.
            Animator reveal = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(this.getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, (float) width, 0.0f);
            reveal.setDuration(250);
            reveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                }
            });

            reveal.start();

        }

    }

    /**
     * Called from the AsyncTask's background thread. It reads country_code.json from the app
     * assets as a JSON array of PhoneCode objects and replaces the whole list. On IOException it
     * only logs, leaving the earlier list in place.
     */
    public void loadCountryCodes() {
        try {
            AssetManager manager = getAssets();
            InputStream is = manager.open("country_code.json");
            InputStreamReader reader = new InputStreamReader(is);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<PhoneCode> type at runtime,
            // which Gson needs to build PhoneCode elements instead of generic maps.
            try {
                phoneCodes = gson.fromJson(reader, new TypeToken<List<PhoneCode>>() {
                }.getType());
            } finally {
                reader.close();
            }
            // Both log lines record the parsed entry count under different tags.
            helper.log("json_parsing_", "" + phoneCodes.size());
            helper.log("json_parsing_region_", "" + phoneCodes.size());


        } catch (IOException e) {
            e.printStackTrace();
            helper.log("json_parsing_err", "" + e.getMessage());

        }
    }
}
