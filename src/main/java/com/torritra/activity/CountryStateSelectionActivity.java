/*
 * Lets the user pick a country, a state or a city from a list built from bundled JSON assets or,
 * for cities, from a remote URL. The "selectedFilter" intent extra picks the mode: onCreate reads
 * the extras and sets the title, then initViews builds the toolbar and starts a background load
 * whose onPostExecute creates the CountryStateAdapter. The selection fields are read when Done is
 * pressed, and the value is pushed to whichever static listeners on OnBoardingActivity and
 * EditProfileFragment are non-null. A toolbar search item filters the adapter and animates the
 * toolbar with a circular reveal or slide.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritra.adapter.CountryStateAdapter;
import com.torritra.fragment.EditProfileFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.City;
import com.torritra.reponsemodels.Country;
import com.torritra.reponsemodels.Region;
import com.torritra.reponsemodels.States;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryStateSelectionActivity extends AppCompatActivity implements
        View.OnClickListener, SearchView.OnQueryTextListener {
    /**
     * Public selection fields: onCreate fills them from the intent extras, the load methods match
     * list entries against them, and onClick reports them.
     */
    public String selectedCountry = "";
    public String selectedState = "";
    public String selectedCity = "";
    /**
     * Passed unchanged into every CountryStateAdapter built here; nothing in this class assigns it
     * beyond the empty default.
     */
    public String pendingSelection = "";
    private String primaryColor;
    private String statusBarColor;
    /**
     * Holds "country", "state" or "city", compared case-insensitively; it is set only from the
     * "selectedFilter" extra, and onCreate calls equalsIgnoreCase on it, so callers must supply
     * that extra.
     */
    private String filterType;
    /**
     * Stays -1 unless the intent carries a "position" extra; it is echoed back to every
     * onItemSelected call.
     */
    private int selectedPosition = -1;
    private List<Country> countries = new ArrayList<>();
    private List<Region> regions = new ArrayList<>();
    /**
     * Filled only by the bundled city.json path of loadCityData, where it serves only to locate
     * the selected state's cities; it is never passed to the adapter.
     */
    private List<States> states = new ArrayList<>();
    private List<City> cities = new ArrayList<>();
    private Toolbar toolbar;
    private Button doneButton;
    private TextView titleView;
    private OkHttpClient httpClient;
    private GeneralHelper helper;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noResultLayout;
    private String title = "";
    private Typeface typeface;
    private RelativeLayout detailLayout;
    private MenuItem searchMenuItem;
    private TextView emptyText;
    private WrapContentLinearLayoutManager layoutManager;
    private CountryStateAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before super so that every resource lookup in this activity
        // resolves with the locale chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // super pops the activity and finish is called again, then the exit uses slide_close with
        // no enter animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_close);
    }

    @Override
    public void onClick(View v) {
        // The Done button closes the screen first and then reports the value chosen for the
        // current filterType.
        if (v.getId() == R.id.btnDoneAdvanceFilter) {
            // Calls the superclass back handling directly, so the finish() in this class's
            // onBackPressed override is skipped.
            super.onBackPressed();
            overridePendingTransition(R.anim.still, R.anim.slide_close);
            System.out.println("selected screen -- " + title);
            if (filterType.equalsIgnoreCase("country")) {
                System.out.println("Something with interest data -- " + selectedCountry);
                if (OnBoardingActivity.profileFieldUpdater != null)
                    OnBoardingActivity.profileFieldUpdater.updateField("country", selectedCountry);
                if (EditProfileFragment.profileFieldUpdater != null)
                    EditProfileFragment.profileFieldUpdater.updateField("country", selectedCountry);
                if (EditProfileFragment.selectionListener != null)
                    EditProfileFragment.selectionListener.onItemSelected(selectedPosition, selectedCountry);

                if (OnBoardingActivity.selectionListener != null)
                    OnBoardingActivity.selectionListener.onItemSelected(selectedPosition, selectedCountry);
            } else if (filterType.equalsIgnoreCase("state")) {
                System.out.println("Something with interest data -- " + selectedState);
                if (OnBoardingActivity.profileFieldUpdater != null)
                    OnBoardingActivity.profileFieldUpdater.updateField("state", selectedState);
                if (EditProfileFragment.profileFieldUpdater != null)
                    EditProfileFragment.profileFieldUpdater.updateField("state", selectedState);

                if (EditProfileFragment.selectionListener != null)
                    EditProfileFragment.selectionListener.onItemSelected(selectedPosition, selectedState);

                if (OnBoardingActivity.selectionListener != null)
                    OnBoardingActivity.selectionListener.onItemSelected(selectedPosition, selectedState);
            } else if (filterType.equalsIgnoreCase("city")) {
                System.out.println("Something with interest data -- " + selectedCity);

                if (EditProfileFragment.selectionListener != null)
                    EditProfileFragment.selectionListener.onItemSelected(selectedPosition, selectedCity);
                if (OnBoardingActivity.selectionListener != null)
                    OnBoardingActivity.selectionListener.onItemSelected(selectedPosition, selectedCity);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before applyLanguage and setContentView, because both the language
        // and the theme prefs come from it.
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this, CountryStateSelectionActivity.this);
        setContentView(R.layout.activity_filter_detail);
        selectedCountry = selectedState = "";
        typeface = helper.loadFont(Utility.FONT_NAME);
        primaryColor = helper.getPref(Utility.THEME_COLOR);
        // Both prefs must hold strings Color.parseColor accepts, such as "#3F51B5"; otherwise
        // parseColor throws during onCreate or initViews.
        statusBarColor = helper.getPref(Utility.STATUS_BAR_COLOR);

        System.out.println("Activity Created");
        // Lets the layout extend behind the status bar; on API 21 and above the translucent flag
        // is cleared and the bar is painted with the stored colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(statusBarColor));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
            }
        }
        // Resets the country and state before the extras are read, so an extra that is absent
        // leaves them empty rather than stale.
        selectedCountry = selectedState = "";
        httpClient = new OkHttpClient();
        // Builds a copy of the client with a 30-second connect timeout; fetchUrl uses this client
        // for the remote city list.
        httpClient = httpClient.newBuilder().connectTimeout(30, TimeUnit.SECONDS).build();
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("selectedFilter")) {
                filterType = getIntent().getExtras().getString("selectedFilter");
                System.out.println("Something with selected filter - " + filterType);
            }
            if (getIntent().getExtras().containsKey("selectedCountry")) {
                selectedCountry = getIntent().getExtras().getString("selectedCountry");
            }
            if (getIntent().getExtras().containsKey("selectedState")) {
                selectedState = getIntent().getExtras().getString("selectedState");
            }
            if (getIntent().getExtras().containsKey("selectedCity")) {
                selectedCity = getIntent().getExtras().getString("selectedCity");
            }
            if (getIntent().getExtras().containsKey("position")) {
                selectedPosition = getIntent().getExtras().getInt("position");
            }
        }
        // No branch matches an unknown filterType, so title then stays empty and the toolbar shows
        // no text.
        if (filterType.equalsIgnoreCase("country")) {
            title = getResources().getString(R.string.select_country);
        } else if (filterType.equalsIgnoreCase("state")) {
            title = getResources().getString(R.string.select_state);
        } else if (filterType.equalsIgnoreCase("city")) {
            title = getResources().getString(R.string.select_city);
        }
        // Must run after the title is chosen, because initViews writes title into the toolbar and
        // starts the data load.
        initViews();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) detailLayout.getLayoutParams();
        // Shifts the detail layout up by the status bar height by editing its existing FrameLayout
        // params in place.
        params.setMargins(0, -helper.getStatusBarHeight(getApplicationContext()), 0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_detail, menu);
        searchMenuItem = menu.findItem(R.id.filter_attendee_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchMenuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // While search is open, the home indicator is swapped to a forward arrow; closing the
        // search restores a white back arrow.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = CountryStateSelectionActivity.this.getResources().getDrawable(R.drawable.ic_arrow_forward);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Drawable drawable = CountryStateSelectionActivity.this.getResources().getDrawable(R.drawable.ic_arrow_back);
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
                return false;
            }
        });
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search) + "...");
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        autoComplete.setTextColor(getResources().getColor(R.color.textPrimaryDark));
        autoComplete.setHintTextColor(getResources().getColor(R.color.textLight1));
        autoComplete.setTextSize(17);
        // Expanding the search item whitens the toolbar and reveals it; collapsing restores the
        // back arrow and plays the hide animation only if the item still reports itself expanded
        // at that moment.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (searchMenuItem.isActionViewExpanded()) {
                    Drawable drawable = CountryStateSelectionActivity.this.getResources().getDrawable(R.drawable.ic_arrow_back);
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    getSupportActionBar().setHomeAsUpIndicator(drawable);
                    revealToolbar(1, false, false);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                revealToolbar(1, true, true);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // All menu handling is left to the superclass; the up arrow is handled by the toolbar
        // navigation listener set in initViews.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter is null until the background load finishes, so text typed earlier is not
        // filtered; returning false keeps the SearchView's default behaviour.
        if (adapter != null && newText != null && adapter.getFilter() != null)
            adapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query != null && adapter != null && adapter.getFilter() != null)
            adapter.getFilter().filter(query);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored locale each time the activity comes back to the foreground.
        LocaleHelper.applyLocale(this);
    }

    /**
     * menuIconCount is how many action buttons sit beside the reveal point, and isSearchOpened
     * adds the overflow button width to the offset; show picks reveal or hide.
     */
    public void revealToolbar(int menuIconCount, boolean isSearchOpened, boolean show) {
        // The toolbar turns white at the start of both directions; only the hide path restores the
        // theme colour, after its animation ends.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));

        if (show) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 there is no circular reveal, so the toolbar slides down from one
                // toolbar height above instead.
                TranslateAnimation anim = new TranslateAnimation(0, 0, -(toolbar.getHeight()), 0);
                anim.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(anim);
            } else {
                // Only the last term is halved, because division binds tighter than subtraction.
                // For example, with width 1080, overflow width 108, button width 144 and
                // menuIconCount 1, the radius is 1080 - 108 - 72 = 900. The reveal centre is x = 900
                // left-to-right and 1080 - 900 = 180 right-to-left.
                int finalRadius = toolbar.getWidth() - (isSearchOpened ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * menuIconCount) / 2;
                Animator anim = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(getResources()) ? toolbar.getWidth() - finalRadius : finalRadius, toolbar.getHeight() / 2, 0, finalRadius);
                anim.setDuration(250);
                anim.start();
            }
        } else {
            // Hiding plays the same geometry in reverse: a radius shrinking to 0 on API 21 and
            // above, or a combined fade and upward slide below it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, -(toolbar.getHeight()));
                AnimationSet animSet = new AnimationSet(true);
                animSet.addAnimation(alphaAnim);
                animSet.addAnimation(translateAnim);
                animSet.setDuration(220);
                animSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reads THEME_COLOR from prefs again rather than using primaryColor, so
                        // both should hold the same value.
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                toolbar.startAnimation(animSet);
            } else {
                // Uses the same radius formula as the show path, so with the same arguments the
                // circle collapses onto the centre it opened from.
                int finalRadius = toolbar.getWidth() - (isSearchOpened ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * menuIconCount) / 2;
                Animator anim = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(getResources()) ? toolbar.getWidth() - finalRadius : finalRadius, toolbar.getHeight() / 2, finalRadius, 0);
                anim.setDuration(250);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    }
                });
                anim.start();
            }
        }
    }

    private void initViews() {
        // Views must be looked up before setSupportActionBar, and getSupportActionBar is only
        // non-null after that call.
        toolbar = findViewById(R.id.toolbar_filter);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(title);
        titleView.setTypeface(typeface);
        swipeRefresh = findViewById(R.id.swipeFilter);
        detailLayout = findViewById(R.id.relFilterDetail);
        recyclerView = findViewById(R.id.rvFilterList);
        doneButton = findViewById(R.id.btnDoneAdvanceFilter);
        doneButton.setOnClickListener(this);
        doneButton.setBackgroundColor(Color.parseColor(primaryColor));
        setSupportActionBar(toolbar);
        // Pull-to-refresh is switched off; the layout is used only as a container here.
        swipeRefresh.setEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation finishes directly with the still/slide_close transition and reports no
        // selection.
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
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Parsing runs on a background thread; onPreExecute and onPostExecute run on the main
        // thread, so only they touch views.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Only "city" loads city data; both "country" and "state" load the country file,
                // which also yields the regions of selectedCountry.
                if (filterType.equalsIgnoreCase("city")) {

                    loadCityData();

                } else loadCountryData();

                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // The adapter receives the countries, regions and cities lists. When cities come
                // from a remote URL this adapter starts with an empty city list, and
                // CityJsonLoader replaces it once the download finishes.
                adapter = new CountryStateAdapter(CountryStateSelectionActivity.this,
                        CountryStateSelectionActivity.this,
                        noResultLayout, filterType, countries,
                        regions, cities, pendingSelection, doneButton);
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

    private boolean isRtl(Resources resources) {
        // True only on API 17 and above with an RTL layout direction; revealToolbar uses it to
        // mirror the reveal centre from the right edge.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

    }

    /**
     * Makes a blocking request, so it must run off the main thread; it returns the whole response
     * body as a string, or "" when the call throws an IOException or any other exception.
     */
    private String fetchUrl(String URL) {
        try {
            String result = "";
            Request request = new Request.Builder().url(URL).build();
            try {
                Response response = httpClient.newCall(request).execute();
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Loads cities from the stored "city_json" URL if set, otherwise from the bundled asset.
    public void loadCityData() {
        if (!helper.getPref("city_json").isEmpty()) {
            CityJsonLoader cityLoader = new CityJsonLoader(helper.getPref("city_json"));
            cityLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Asset path: city.json is parsed into a list of States, and the cities of the first
            // state whose name equals selectedState, ignoring case, are kept; with no match cities
            // stays as it was.
            try (InputStream is = getAssets().open("city.json")) {

                Gson gson = new Gson();
                states = gson.fromJson(new InputStreamReader(is), new TypeToken<List<States>>() {
                }.getType());

                for (int i = 0; i < states.size(); i++) {
                    if (selectedState.equalsIgnoreCase(states.get(i).getStateName())) {
                        cities = states.get(i).getCities();
                        break;
                    }
                }

                // Logs the country and region list sizes on this city path too, where this method
                // fills neither list.
                helper.log("json_parsing_", "" + countries.size());
                helper.log("json_parsing_region_", "" + regions.size());
            } catch (IOException e) {
                // On a read failure the error is logged and the lists keep their earlier contents,
                // so the adapter gets whatever lists were there before.
                e.printStackTrace();
                helper.log("json_parsing_err", "" + e.getMessage());
            }
        }

    }

    /**
     * Parses the bundled country file into countries, then keeps the regions of the first country
     * whose name equals selectedCountry, ignoring case. In country mode with no preselected
     * country no name matches "", so regions stays empty.
     */
    public void loadCountryData() {
        try (InputStream inputStream = getAssets().open("country_state_name.json")) {

            Gson gson = new Gson();
            countries = gson.fromJson(new InputStreamReader(inputStream), new TypeToken<List<Country>>() {
            }.getType());

            for (int i = 0; i < countries.size(); i++) {
                if (selectedCountry.equalsIgnoreCase(countries.get(i).getCountryName())) {
                    regions = countries.get(i).getRegions();
                    break;
                }
            }

            helper.log("json_parsing_", "" + countries.size());
            helper.log("json_parsing_region_", "" + regions.size());

        } catch (IOException e) {
            e.printStackTrace();
            helper.log("json_parsing_err", "" + e.getMessage());
        }
    }

    /**
     * Downloads the city list from the stored URL and rebuilds the adapter with the chosen state's
     * cities; it is created by loadCityData when the "city_json" pref is set.
     */
    class CityJsonLoader extends AsyncTask<String, String, String> {
        private String url;

        public CityJsonLoader(String URL) {
            url = URL;
            // Shows the spinner as soon as the loader is constructed, before the download starts.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs fetchUrl on the thread pool executor chosen in loadCityData; the URL comes from
            // the constructor, not from the varargs.
            return fetchUrl(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Expects a JSON array of objects with "stateName" and a "cities" array. A failed
                // fetch yields "", which new JSONArray rejects with a JSONException, so the catch
                // runs and the earlier adapter and the visible spinner stay as they were.
                JSONArray response_array = new JSONArray(s);
                for (int i = 0; i < response_array.length(); i++) {
                    JSONObject object = response_array.getJSONObject(i);
                    if (object.has("stateName")) {
                        String stateName = object.getString("stateName");
                        // Only the first object whose stateName equals selectedState, ignoring
                        // case, is used; its "cities" array is converted to List<City> through its
                        // JSON text with Gson.
                        if (selectedState.equalsIgnoreCase(stateName)) {
                            JSONArray city_array = object.getJSONArray("cities");
                            Gson gson = new Gson();
                            cities = gson.fromJson(city_array.toString(), new TypeToken<List<City>>() {
                            }.getType());
                            break;
                        }
                    }
                }
                adapter = null;
                // A fresh adapter replaces the one built after the initial load, so the list shows
                // the downloaded cities while countries and regions stay as before.
                adapter = new CountryStateAdapter(CountryStateSelectionActivity.this, CountryStateSelectionActivity.this,
                        noResultLayout, filterType, countries, regions, cities, pendingSelection, doneButton);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
