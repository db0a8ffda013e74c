/*
 * Shows a searchable, paged list of speaker categories that the user can tick, and saves the
 * ticked IDs as one comma-separated preference when Done is pressed. onCreate builds the views,
 * seeds the selection from that preference, and calls loadCategories. loadCategories builds a
 * local query on SpeakerCategory from the event, organiser and search text, then attaches
 * realmChangeListener to the results. That listener copies the results into categories for
 * CategoryAdapter and calls fetchCategories until isDataLoaded is set. A successful first page
 * clears the matching stored rows once per refresh and then stores the received categories. The
 * scroll listener, swipe refresh and search all share the paging fields currentPage, totalPages,
 * isLastPage and isLoading.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.adapter.CategoryAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.SpeakerCategory;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.Case;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SpeakerCategories extends AppCompatActivity implements SearchView.OnQueryTextListener, CategoryAdapter.CategorySelectionListener  {

    /**
     * Application context from onCreate, used for resources, preferences and network checks. The
     * activity field keeps this screen for dialogs and for the component name in the search setup.
     */
    private Context context;
    private Activity activity;
    private CategoryAdapter adapter;
    private GeneralHelper generalHelper;
    private ApiService2 apiClient;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayout noResultLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * onCreate reads themeColor from the KEY_THEME_COLOR preference, and initViews passes it to
     * Color.parseColor. It must therefore hold a parseable colour string before initViews runs.
     */
    private String themeColor = "", title = "", searchQuery = "";
    /**
     * currentPage is the zero-based index of the next page to request. onSuccess advances it only
     * while pages remain, and it moves on its own, apart from the pageNo that was sent.
     */
    private int totalPages = 0, currentPage = 0, itemCount = 0;
    /**
     * While isLoading is true the scroll listener sends no new request, and isLastPage stops
     * paging altogether. isSearchExpanded tells onQueryTextChange whether the search view has just
     * been opened.
     */
    private boolean isLastPage = false, isLoading = false, isSearchExpanded=false;
    private TextView toolbarTitle;
    private Realm realm;
    private RealmResults<SpeakerCategory> realmResults;
    private RealmChangeListener realmChangeListener;
    /**
     * Sets how close to the end of the list a scroll must come before the next page is fetched.
     */
    private int visibleThreshold = 5;
    /**
     * Shared by reference with CategoryAdapter. It is cleared and refilled in place, so the
     * adapter sees each change without being handed a new list.
     */
    private List<SpeakerCategory> categories = new ArrayList<>();
    /**
     * Also shared by reference with CategoryAdapter. onCategoryChecked changes it, and the Done
     * button writes its contents to preferences.
     */
    private List<String> selectedCategories = new ArrayList<>();
    /**
     * IDs parsed from the saved selection preference when the screen starts. They are copied into
     * selectedCategories.
     */
    private List<String> originalCategories= new ArrayList<>();
    private Typeface typeface;
    private Toolbar toolbar;
    /**
     * Static pointer to the current screen, set in onCreate.
     */
    public static CategoryAdapter.CategorySelectionListener activeInstance;
    /**
     * Set after any network response, success or error. While it is false and the device is
     * online, every run of the change listener calls fetchCategories.
     */
    private boolean isDataLoaded = false;
    /**
     * True at start and after a swipe refresh. The first successful page 0 response sets it to
     * false before clearing stored rows, so each refresh clears them only once.
     */
    private boolean shouldRefreshCache = true;
    private RelativeLayout mainLayout;
    private MenuItem searchMenuItem;
    private Button doneButton;


    /**
     * True only on API 17 and above with a right-to-left layout. animateToolbarReveal uses it to
     * mirror the centre of the reveal circle.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Wraps the base context with LocaleHelper before the activity uses it, so resources resolve
     * in the chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Adds the ID when it is checked and removes the first equal entry when it is unchecked.
     * Adding does not look for an existing entry.
     */
    @Override
    public void onCategoryChecked(String categoryId, boolean isChecked) {

            System.out.println("selectedFilterListData before - "+selectedCategories);
        if (isChecked) {
            selectedCategories.add(categoryId);
        } else {
            selectedCategories.remove(categoryId);
        }

            System.out.println("selectedFilterListData after - "+selectedCategories);

    }

    /**
     * Paints the toolbar white first. reveal=true grows it from the search icon area, and
     * reveal=false shrinks it and restores the theme colour when the animation ends. Below API 21,
     * where circular reveal is unavailable, it slides and fades instead.
     */
    public void animateToolbarReveal(int itemCount, boolean overflowMenu, boolean reveal) {
        toolbar.setBackgroundColor(ContextCompat.getColor(SpeakerCategories.this, android.R.color.white));
        Animator animator ;
        if (reveal) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TranslateAnimation slideDown = new TranslateAnimation(0.0f, 0.0f, -toolbar.getHeight(), 0.0f);
                slideDown.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(slideDown);
            } else {
                // Only the action-button width is multiplied and integer-divided. Example with a
                // toolbar width of 1080, an overflow width of 72, a button width of 96 and
                // itemCount 1: 1080 - 72 - 96*1/2 = 960. The circle is centred at x=960, or at
                // 1080-960=120 in RTL, and grows from radius 0 to 960.
                int width = toolbar.getWidth() - (overflowMenu ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * itemCount / 2;
                 animator = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(context.getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, 0, width);
                animator.setDuration(250);
                animator.start();
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                // The fade and the upward slide run together in one set over 220 ms. The listener
                // puts the theme colour back afterwards, because the toolbar was made white at the
                // start of this method.
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                TranslateAnimation slideUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -toolbar.getHeight());

                AnimationSet set = new AnimationSet(true);
                set.addAnimation(fadeOut);
                set.addAnimation(slideUp);
                set.setDuration(220);

                final Animation.AnimationListener listener = new Animation.AnimationListener() {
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
                };
                set.setAnimationListener(listener);
                toolbar.startAnimation(set);
            } else {
                // Uses the same width as the reveal path, but the radius runs from width down to
                // 0, so the white layer collapses back toward the icon.
                int width = toolbar.getWidth() - (overflowMenu ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) - context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * itemCount / 2;
                 animator = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(context.getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, width, 0);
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
     * Must run after setContentView, and after title, typeface and themeColor are set, because it
     * reads all three. It also builds the first adapter on the shared categories and
     * selectedCategories lists.
     */
    public void initViews() {
        // Initialize views here
        apiClient = ApiService2.getInstance(context);
        mainLayout = findViewById(R.id.relMain);
        progressBar = findViewById(R.id.progressBar);
        toolbar = findViewById(R.id.toolbar_filter);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        recyclerView = findViewById(R.id.recyclerSpeakerCategories);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshCategories);
        noResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyText = findViewById(R.id.txtEmpty);
        emptyImage = findViewById(R.id.imgEmpty);

        doneButton = findViewById(R.id.btnDone);

        toolbarTitle.setTypeface(typeface);
        toolbarTitle.setText(title);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        doneButton.setBackgroundColor(Color.parseColor(themeColor));

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.slide_close);
            }
        });

        int color = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(color);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)),
                PorterDuff.Mode.SRC_IN);

        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The saved selection is split on commas, and each part is trimmed, with blanks skipped.
        // For example, "4, ,9 " becomes [4, 9], and an empty preference leaves the list empty.
        if(!generalHelper.getPref("selected_speaker_categories_tmp").equalsIgnoreCase("")){
            originalCategories = new ArrayList<>();
            String[] parts = generalHelper.getPref("selected_speaker_categories_tmp").split(",");

            for (int i=0;i<parts.length;i++){
                if(!parts[i].trim().equals("")){
                    originalCategories.add(parts[i].trim());
                }
            }
        }else{
            originalCategories = new ArrayList<>();
        }
        // Appends to the existing selection rather than replacing it.
        selectedCategories.addAll(originalCategories);
       adapter = new CategoryAdapter(this, context, categories, selectedCategories);
        recyclerView.setAdapter(adapter);

    }

    /**
     * clearPrevious resets paging, cancels pending API calls and sets adapter to null, so the
     * listener callback builds a fresh adapter. The query always applies the event and organiser
     * preferences. It adds categoryName with searchQuery and Case.INSENSITIVE only when searchQuery
     * is non-empty. Before this runs, realm must already be assigned in onCreate.
     */
    public void loadCategories(boolean clearPrevious) {
        if (clearPrevious) {
            isDataLoaded = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            apiClient.cancelAll();
            adapter = null;
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);

        }

        RealmQuery<SpeakerCategory> query = realm.where(SpeakerCategory.class);

        query.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
        query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
        if (!searchQuery.isEmpty()) {
            query.contains("categoryName", searchQuery, Case.INSENSITIVE);
        }
        if (realmResults != null) {
            realmResults.removeAllChangeListeners();
        }
        realmResults = query.findAllAsync();
        // Listen to changes in realmResults
        realmResults.addChangeListener(realmChangeListener);


    }

    /**
     * When online, it requests speaker_category_list with the page index, isPaginate "1" and the
     * search text. When offline, it only clears the loading indicators and, on page 0, shows the
     * internet error in place of the list.
     */
    public void fetchCategories(int pageNo, String searchQuery, String source) {
        noResultLayout.setVisibility(View.GONE);

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (pageNo == 0) {
                emptyImage.setImageResource(R.drawable.no_search_result);
                // During a swipe refresh, the swipe spinner already shows progress, so the centre
                // progress bar stays hidden.
                if (!swipeRefreshLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            BodyParameterClass body = new BodyParameterClass(generalHelper);
            body.current_page = pageNo + "";
            body.isPaginate = "1";
            body.input = searchQuery;
            apiClient.callApi("speaker_category_list",body, new ApiCallback2() {
                @Override
                public void onSuccess(@Nullable StateCallResponse stateCallResponse) {
                    isDataLoaded = true;
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);

                        // On page 0, categories is emptied in place. Only realmChangeListener's
                        // callback refills it.
                        if (pageNo == 0 && categories != null) {
                            categories.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (shouldRefreshCache) {
                                shouldRefreshCache = false;
                        if (realm != null && !realm.isClosed()) {
                            if (realmResults != null) {
                                realmResults.removeAllChangeListeners();
                            }
                        }

                        // Clear cached categories of this event before storing new data

                        if (realm == null) {
                            realm = Realm.getDefaultInstance();
                        }

                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }

                        realm.beginTransaction();
                        RealmQuery<SpeakerCategory> query = realm.where(SpeakerCategory.class);
                        query.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
                        query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));

                        query.findAll().deleteAllFromRealm();


                        realm.commitTransaction();
                    }
                }
                    if (adapter != null) {
                        if (adapter.loaderVisible) {
                            adapter.hideLoader();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);

                    if (stateCallResponse != null) {
                        if (stateCallResponse.getStatus().equalsIgnoreCase("200")) {
                            if (stateCallResponse.getData() != null) {

                                System.out.println("Something with forgot pwd response - " + stateCallResponse.getStatus());
                                Data stateData = stateCallResponse.getData();
                                if (stateData != null) {
                                    // An empty or missing list stores nothing and leaves isLoading
                                    // true, so the scroll listener will not request another page.
                                    // A non-empty list is passed to copyToRealmOrUpdate, inside a transaction.
                                    if (stateData.getSpeakerCategories() != null && stateData.getSpeakerCategories().size() > 0) {

                                        if (realmResults != null && realmChangeListener != null) {
                                            realmResults.addChangeListener(realmChangeListener);
                                        }
                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }

                                        realm.beginTransaction();

                                        realm.copyToRealmOrUpdate(stateData.getSpeakerCategories());

                                        realm.commitTransaction();

                                        isLoading = false;
                                    }

                                    // A page 0 response without a total ends paging at once.
                                    // Example: with totalPages 3, currentPage moves 0→1→2, and at
                                    // 2, 3-1==2 sets isLastPage. The same thing happens when
                                    // totalPages is 0.
                                    if (pageNo == 0) {
                                        totalPages = 0;
                                    }
                                    if (stateData.getTotalPages() != null) {
                                        totalPages = stateData.getTotalPages();
                                    }

                                    if (totalPages == 0 || (totalPages - 1) == currentPage) {
                                        isLastPage = true;

                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }

                                }
                            }

                        } else {
                            // Any status other than "200" shows the server's status and message in
                            // a dialog.
                            isLoading = false;
                            generalHelper.showErrorDialog(activity, context, stateCallResponse.getStatus() + "", stateCallResponse.getMessage() + "");
                        }
                        // The empty state depends on what categories holds at this point, not on
                        // the page just received.
                        if (categories != null && categories.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                            doneButton.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                            doneButton.setVisibility(View.GONE);

                        }
                    }

                }

                // isDataLoaded is set here as well, so after a failure the change listener stops
                // calling fetchCategories.
                @Override
                public void onError(String errorMessage) {
                    // Handle error.
                    isDataLoaded = true;
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (adapter != null) {
                        if (adapter.loaderVisible) {
                            adapter.hideLoader();
                        }
                    }
                    if (categories != null && categories.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                        doneButton.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (adapter != null) {
                if (adapter.loaderVisible) {
                    adapter.hideLoader();
                }
            }
            // Past page 0, the rows already shown stay visible, and only the empty-state text is
            // cleared.
            if (pageNo == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.internet);
                emptyText.setText(getResources().getString(R.string.internet_err));
                noResultLayout.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
            } else {
                emptyText.setText("");
            }

        }
    }


    /**
     * generalHelper must exist before applyLanguage and before every preference read that follows.
     * The window flags let content draw under a transparent status bar. The negative top margin on
     * mainLayout then pulls the layout up by the status bar height.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = SpeakerCategories.this;
        context = getApplicationContext();
        generalHelper = new GeneralHelper(context);
        generalHelper.applyLanguage(this, this);
        setContentView(R.layout.activity_speaker_categories);

        activeInstance = SpeakerCategories.this;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }

            // The selectedCategoryIds extra is read, but the value is not stored. The selection
            // comes from the preference in initViews.
            if (bundle.get("selectedCategoryIds") != null) {
                bundle.getString("selectedCategoryIds", "");
            }
        }

        typeface = generalHelper.loadFont(Utility.FONT_NAME);
        themeColor = generalHelper.getPref(Utility.THEME_COLOR);
        generalHelper.getPref(Utility.STATUS_BAR_COLOR);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getApplicationContext().getResources().getColor(android.R.color.transparent));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

        }

        initViews();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        layoutParams.setMargins(0, -generalHelper.getStatusBarHeight(getApplicationContext()), 0, 0);

        // A swipe resets paging and sets shouldRefreshCache, so the next successful page 0
        // response clears the stored rows again. It shows a sync or offline toast on the content
        // view's first child and then reloads.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                currentPage = 0;
                totalPages = 0;
                isLastPage = false;
                isLoading = true;
                shouldRefreshCache = true;
                apiClient.cancelAll();
                adapter = null;
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                ViewGroup rootView = (ViewGroup) viewGroup.getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context)) {
                    generalHelper.showToast(rootView, "" + getResources().getString(R.string.syncing));
                } else {
                    generalHelper.showToast(rootView, getResources().getString(R.string.internet_err));
                }
                loadCategories(true);
            }
        });


        // Joins the IDs with commas, so [3, 7] becomes "3,7", and saves the result under the same
        // key that initViews parses. An empty selection saves "", which initViews reads as no
        // selection.
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String csvString = TextUtils.join(",", selectedCategories);
                // Now, 'csvString' contains the CSV string of selected category IDs
                System.out.println("Something with industry data -- " + csvString);


                    generalHelper.saveEncryptedString("selected_speaker_categories_tmp", csvString);


                finish();

            }
        });


        // Example: with 20 items and last visible position 15, 20 <= 15+5, so the next page is
        // fetched. The loader row is shown only when the adapter already has items.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                itemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLastPage && !isLoading
                        && itemCount <= (lastVisibleItem
                        + visibleThreshold)) {
                    isLoading = true;
                    generalHelper.log("loadmore_cat", currentPage + "");

                    if (adapter != null) {
                        if (adapter.getItemCount() > 0) {
                            adapter.showLoader();
                        }
                    }
                    fetchCategories(currentPage, searchQuery, "list pagination");

                }

            }
        });

        // realm is assigned here, before the listener exists and before loadCategories runs,
        // because loadCategories queries it directly.
        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }

        // When realmResults passes isValid() and isLoaded(), the callback copies them into categories and
        // either builds an adapter, if a reset set it to null, or notifies the existing one. If
        // they do not pass, it shows the centre spinner unless a swipe refresh is running. After
        // that, it either fetches the current page or settles the empty state.
        realmChangeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                // Update RecyclerView when data changes
                if (realmResults != null && realmResults.isValid() && realmResults.isLoaded()) {
                        categories.clear();
                        categories.addAll(realmResults);
                        if (adapter == null) {
                            adapter = new CategoryAdapter(SpeakerCategories.this, context, categories, selectedCategories);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                        if (!categories.isEmpty()) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                            doneButton.setVisibility(View.VISIBLE);
                        }

                } else {
                        if (!swipeRefreshLayout.isRefreshing()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                }

                if (!isDataLoaded && NetworkUtil.isNetworkAvailable(context)) {

                    fetchCategories(currentPage, searchQuery, "onCreate");


                } else {

                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (adapter != null) {
                        if (adapter.loaderVisible) {
                            adapter.hideLoader();
                        }
                    }
                    // On page 0 with nothing listed, the internet error image and text appear.
                    // This happens even after a successful load that returned no rows.
                    if ((currentPage == 0)) {
                        if (adapter != null && adapter.getItemCount() > 0) {
                            emptyText.setText("");
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            doneButton.setVisibility(View.GONE);
                            emptyText.setText(getResources().getString(R.string.internet_err));
                            emptyImage.setImageResource(R.drawable.internet);
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyText.setText("");
                    }
                }

            }
        };
        loadCategories(true);

}


    /**
     * Hides the filter item and styles the search view, with the hint "Search <title>...".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager manager = (SearchManager) activity
                .getSystemService(Context.SEARCH_SERVICE);


        MenuItem itemFilter = menu.findItem(R.id.filter_speaker);
        itemFilter.setVisible(false);
        searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchMenuItem
                .getActionView();

        searchMenuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        if (manager != null) {
            searchView.setSearchableInfo(manager
                    .getSearchableInfo(activity.getComponentName()));
        }

        ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchClose.setImageResource(R.drawable.cancel_cross_icon);
        searchClose.setColorFilter(activity.getResources().getColor(R.color.search_hint_color));

        searchView.setQueryHint(getResources().getString(R.string.search) + " " + title + "...");
        final SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchText.setTextColor(context.getResources().getColor(R.color
                .alpha_87_black));
        searchText.setHintTextColor(context.getResources().getColor(R.color
                .search_hint_color));
        searchText.setTextSize(17);

        // Set the cursor drawable through reflection
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");

            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchText, R.drawable.cursor);
        } catch (Exception e) {
        }

        // Clears the text box and searchQuery. The close button does not itself reload the list.
        searchClose.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                searchText.setText("");
                searchQuery = "";
            }
        });

        searchView.setOnQueryTextListener(this);
        // Collapsing reloads with the current searchQuery and plays the reverse reveal, but only
        // while the action view reports as expanded. Expanding sets isSearchExpanded and plays the
        // reveal with room for an overflow button.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (searchMenuItem.isActionViewExpanded()) {
                    isSearchExpanded = false;
                    loadCategories(true);
                    animateToolbarReveal(1, false, false);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                isSearchExpanded = true;
                animateToolbarReveal(1, true, true);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Returning false lets SearchView handle submission in its default way. Searching happens on
     * text change instead.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Right after the search view expands, the first change only clears isSearchExpanded and
     * reloads with the previous searchQuery. Later changes store the trimmed text, so "ab "
     * becomes "ab", reset to page 0, set adapter to null and show the spinner before reloading.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        // Cancel pending requests before searching again
        apiClient.cancelAll();

        generalHelper.log("search_char", s.trim());
        if (!isSearchExpanded) {
            currentPage = 0;
            adapter = null;
            searchQuery = s.trim();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            isSearchExpanded = false;
        }
        loadCategories(true);

        return false;
    }

    /**
     * Applies the locale again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LocaleHelper.applyLocale(SpeakerCategories.this);
    }

    @Override
    protected void onDestroy() {
        if (activeInstance == this) {
            activeInstance = null;
        }
        apiClient.cancelAll();
        if (realmResults != null) {
            realmResults.removeAllChangeListeners();
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }

}
