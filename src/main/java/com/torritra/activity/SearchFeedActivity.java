/*
 * Shows a paged list of feed posts that can be searched, in one of three modes picked by the
 * "cameFrom" intent extra: plain search from an edit field, advance-filter results, or hashtag
 * results that fall back to a preset search value. Typing, menu search, pull-to-refresh and
 * scrolling near the end all reset or advance the paging fields and then call loadFeeds. loadFeeds
 * builds a request from the stored filter preferences and appends the results to the shared feeds
 * list behind a FeedAdapter. Each first-page success puts a placeholder feed at index 0, so the
 * list counts as empty while its size is at most one. Static listener fields let other screens
 * push feed edits and actions back into this instance until onDestroy clears them.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritra.adapter.FeedAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedUpdateListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.AllowedType;
import com.torritra.reponsemodels.CommunityFunctionality;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.FeedSettings;
import com.torritra.reponsemodels.MainResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the text watcher for the plain search field and as the query listener for the toolbar
 * SearchView in the filter modes, so both input paths end in the same reset-and-reload steps.
 */
public class SearchFeedActivity extends AppCompatActivity implements TextWatcher, FeedUpdateListener, FeedActionListener, SearchView.OnQueryTextListener {
  private Activity activity;
  private ApiClient2 apiClient;
  private Context context;

  private EditText searchEditText;
  private ImageView clearSearchButton;
  private RecyclerView recyclerView;
  private WrapContentLinearLayoutManager layoutManager;
  /**
   * Backing list shared with the adapter. It is cleared and refilled in place rather than
   * replaced, because the adapter holds this same reference.
   */
  private List<Feed> feeds = new ArrayList<>();
  private FeedAdapter adapter;
  private ProgressBar progressBar;
  private LinearLayout noResultLayout;
  private TextView emptyText;
  private ImageView emptyImage;
  /**
   * Current query, reused by pull-to-refresh and load-more so every page of one result set is
   * requested with the same text.
   */
  private String searchText = "";
  private SwipeRefreshLayout swipeRefresh;
  private int accentColor;

  /**
   * Page count reported by the server. Zero means nothing more to load once a response has
   * arrived.
   */
  private int totalPages = 0;
  /**
   * Load-more starts when the last visible position is within this many items of the end. For
   * example, with 20 items and the last visible position at 15, 20 <= 15 + 5 holds and the next
   * page is requested.
   */
  private int visibleThreshold = 5;
  /**
   * Set once the server's page count shows the final page has arrived. It stops the scroll
   * listener from asking for more.
   */
  private boolean lastPage = false;
  /**
   * Guards against overlapping requests. It is set before a refresh or load-more and cleared only
   * in the response, error or offline paths.
   */
  private boolean loading = false;
  /**
   * Index of the next page to request. It starts at 0 and moves up by one after each successful
   * page that is not the last.
   */
  private int currentPage = 0;
  private int itemCount = 0;
  private GeneralHelper helper;
  private MenuItem searchMenuItem;
  private Toolbar toolbar;
  private Toolbar filterToolbar;
  /**
   * cameFrom selects the mode: "feed_advance_filter", "feed_advance_filter_hashtag_click", or
   * anything else for plain search. searchValue is the hashtag fallback query.
   */
  private String cameFrom = "", title = "Feed", searchValue = "";
  private TextView filterTitleText;
  /**
   * These statics point at the live instance while it exists. onDestroy clears them only if they
   * still refer to this instance.
   */
  public static FeedUpdateListener feedUpdateListener;
  public static FeedActionListener feedActionListener;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    context = getApplicationContext();

    // The language is applied before setContentView so the inflated layout resolves strings in the
    // chosen locale.
    helper = new GeneralHelper(context);
    helper.applyLanguage(SearchFeedActivity.this, SearchFeedActivity.this);

    setContentView(R.layout.activity_search_feed);
    // Registers this instance as the target for feed updates and actions sent from other screens.
    feedUpdateListener = this;
    feedActionListener = this;
    apiClient = ApiClient2.getInstance(context);

    // The theme color is stored as a string preference. Color.parseColor throws
    // IllegalArgumentException if it is not a valid color string.
    accentColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));

    // The extras must be read before initViews, which branches on cameFrom and uses title in the
    // search hint.
    if (getIntent().getExtras() != null) {
      if (getIntent().getExtras().get("title") != null) {
        title = getIntent().getExtras().getString("title", "");
      }
      if (getIntent().getExtras().get("cameFrom") != null) {
        cameFrom = getIntent().getExtras().getString("cameFrom", "");
      }

      if (getIntent().getExtras().get("search_value") != null) {
        searchValue = getIntent().getExtras().getString("search_value", "");
      }
    }

    System.out.println("Filter Search screen feed");


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //TranslucentStatusBarColor
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Both filter modes draw a transparent status bar over their colored toolbar. Plain search
        // uses white behind the white search bar.
        if (cameFrom.equalsIgnoreCase("feed_advance_filter") || cameFrom.equalsIgnoreCase("feed_advance_filter_hashtag_click")) {
          window.setStatusBarColor(getApplicationContext().getResources().getColor(android.R.color.transparent));
        } else {
          window.setStatusBarColor(Color.WHITE);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      }
    }

    // Views are looked up here, so every listener set below depends on this call coming first.
    initViews();

    // Clears the list and shows the empty state at once. setText("") then triggers
    // afterTextChanged with empty text, which cancels pending requests and resets the page.
    clearSearchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        swipeRefresh.setRefreshing(false);
        noResultLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if (adapter != null) {
          feeds.clear();
          adapter.notifyDataSetChanged();
        }
        searchEditText.setText("");
      }
    });

    // Blanks every stored filter preference before closing, so the next time filtering starts,
    // loadFeeds sends no leftover filters.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        helper.saveEncryptedString("selected_sort", "");
        helper.saveEncryptedString("industry_ids", "");
        helper.saveEncryptedString("attendee_industry_ids", "");
        helper.saveEncryptedString("designation_ids", "");
        helper.saveEncryptedString("organisation_ids", "");
        helper.saveEncryptedString("selected_feed_custom_tag", "");

        finish();
      }
    });

    filterToolbar.setNavigationOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        helper.saveEncryptedString("selected_sort", "");
        helper.saveEncryptedString("industry_ids", "");
        helper.saveEncryptedString("attendee_industry_ids", "");
        helper.saveEncryptedString("designation_ids", "");
        helper.saveEncryptedString("organisation_ids", "");
        helper.saveEncryptedString("selected_feed_custom_tag", "");

        finish();
      }
    });

    // Pull-to-refresh starts over at page 0. loading is set to true so scrolling cannot start a
    // parallel load, and pending requests are cancelled so a late page cannot land in the fresh
    // list.
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        currentPage = 0;
        totalPages = 0;
        lastPage = false;
        loading = true;
        apiClient.cancelAll();

        // Setting the adapter to null makes the next successful response build a new adapter
        // instead of inserting a range into the old one.
        adapter = null;

        if (cameFrom.equalsIgnoreCase("feed_advance_filter")) {

          ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
          helper.showToast(viewGroup, "" + getResources().getString(R.string.syncing));

          // The load runs 200 ms later on the main thread, after the cancel and the syncing toast.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              loadFeeds(currentPage, searchText, "swipe-refresh");
            }
          }, 200);
        } else if (cameFrom.equalsIgnoreCase("feed_advance_filter_hashtag_click")) {

          ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
          helper.showToast(viewGroup, "" + getResources().getString(R.string.syncing));

          // In hashtag mode an empty query falls back to the hashtag value, so refreshing never
          // asks for an unfiltered search.
          if (searchText.isEmpty()) {
            searchText = searchValue;
          }


          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              loadFeeds(currentPage, searchText, "swipe-refresh");
            }
          }, 200);
        } else {


          // Plain search with no text has nothing to fetch. The refresh indicator is stopped and
          // the empty state shown without calling the server.
          if (searchText.isEmpty()) {
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
              feeds.clear();
              adapter.notifyDataSetChanged();
            }
            return;
          }

          ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
          helper.showToast(viewGroup, "" + getResources().getString(R.string.syncing));

          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              loadFeeds(currentPage, searchText, "swipe-refresh");
            }
          }, 200);
        }
      }
    });


    // Checked when the scroll state changes, not on every scrolled pixel, so it runs a few times
    // per gesture.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        itemCount = layoutManager.getItemCount();

        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // All three conditions must hold. lastPage blocks loads past the end, loading blocks
        // duplicates, and the threshold test triggers near the bottom.
        if (!lastPage && !loading && itemCount <= (lastVisibleItem + visibleThreshold)) {
          // End has been reached

          loading = true;
          // The loading footer is added only when it is not already shown, so rows are not stacked
          // up.
          if (adapter != null && !adapter.isLoaderVisible) {
            adapter.showLoadingFooter();
          }
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // currentPage was already moved up by the last successful response, so this requests
              // the following page.
              loadFeeds(currentPage, searchText, "load more");
            }
          }, 200);
        }
      }
    });
  }

  /**
   * Reveals or hides the white search state of the filter toolbar. menuItemClicked true grows a
   * circle outward (expand) and false shrinks it (collapse). On API levels below 21 a slide, plus
   * a fade on collapse, is used instead.
   */
  public void animateToolbar(final int menuItemCount, boolean showOverFlow, boolean menuItemClicked) {
    //noinspection ConstantConditions
    // At which x position the circular reveal animation starts
    //We don't want the animation to start from the searchItem position, so lets offset it
    filterToolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
    int offsetX = 0;
    if (menuItemClicked) {

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, -filterToolbar.getHeight(), 0);
        anim.setDuration(220);
        filterToolbar.clearAnimation();
        filterToolbar.startAnimation(anim);
      } else {
        // The center sits half an action button per menu item in from the right edge. For example,
        // with width 1080, button width 96 and one item, x = 1080 - 96 * 1 / 2 = 1032. The
        // multiplication happens before the integer division.
        int x = filterToolbar.getWidth() - offsetX - context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * menuItemCount / 2;
        if (showOverFlow) {
          //If we want to show the over flow menu along with search item, lets set the x axis position accordingly
          x -= context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        }
        // In right-to-left layouts the action buttons sit on the left, so the center is mirrored
        // to width - x.
        int centerX = isRtl(context.getResources()) ? filterToolbar.getWidth() - x : x;
        // The radius grows from 0 to x, which is enough to cover the toolbar from the center out
        // to its leading edge.
        Animator reveal = ViewAnimationUtils.createCircularReveal(filterToolbar, centerX, filterToolbar.getHeight() / 2, 0, x);
        reveal.setDuration(250);
        reveal.start();
      }

    } else {

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -filterToolbar.getHeight());
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(fadeOut);
        animationSet.addAnimation(anim);
        animationSet.setDuration(220);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            // The theme color is restored after the slide-out, so the toolbar is not recolored
            // while it is still moving.
            filterToolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
        filterToolbar.startAnimation(animationSet);
      } else {
        int x = filterToolbar.getWidth() - offsetX - context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * menuItemCount / 2;
        if (showOverFlow) {
          //If we want to show the over flow menu along with search item, lets set the x axis position accordingly
          x -= context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        }
        int centerX = isRtl(context.getResources()) ? filterToolbar.getWidth() - x : x;
        // Collapse runs the same circle in reverse, from radius x down to 0.
        Animator reveal = ViewAnimationUtils.createCircularReveal(filterToolbar, centerX, filterToolbar.getHeight() / 2, x, 0);
        reveal.setDuration(250);
        reveal.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            filterToolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
          }
        });
        reveal.start();
      }
    }
  }

  /**
   * Finds and styles the views, then sets up the screen for the current mode. The two filter modes
   * load page 0 right away. Plain search returns early, showing the empty state and the keyboard
   * until the user types.
   */
  public void initViews() {
    toolbar = findViewById(R.id.toolbar);
    filterToolbar = findViewById(R.id.toolbar_filter);
    // The title view is looked up inside the filter toolbar, not the whole layout.
    filterTitleText = filterToolbar.findViewById(R.id.toolbar_title);
    filterToolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
    filterTitleText.setText(getResources().getString(R.string.filtered_result));

    clearSearchButton = findViewById(R.id.ivClearSearch);
    searchEditText = findViewById(R.id.edtSeach);
    // The plain toolbar is installed first. The filter branches below swap the action bar to the
    // filter toolbar.
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    searchEditText.setHint(getResources().getString(R.string.search) + " " + title);
    searchEditText.setHintTextColor(context.getResources().getColor(R.color.search_hint_color));

    progressBar = findViewById(R.id.progressBar);
    noResultLayout = findViewById(R.id.lin_no_search_result_found);
    emptyText = findViewById(R.id.txtEmpty);
    emptyImage = findViewById(R.id.imgEmpty);
    emptyImage.setImageResource(R.drawable.event_feed_empty_icon);

    swipeRefresh = findViewById(R.id.swipeToRefresh);
    swipeRefresh.setColorSchemeColors(accentColor);

    // Tints the indeterminate spinner with the theme color, which is parsed again from the same
    // preference.
    progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

    recyclerView = findViewById(R.id.recycleFeeds);
    layoutManager = new WrapContentLinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(false);

    searchEditText.setTextColor(getResources().getColor(R.color.textPrimary));
    clearSearchButton.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
    // From here on, every edit to the search field goes to this activity's TextWatcher methods.
    searchEditText.addTextChangedListener(this);

    noResultLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));

    if (cameFrom.equalsIgnoreCase("feed_advance_filter")) {
      filterToolbar.setVisibility(View.VISIBLE);
      toolbar.setVisibility(View.GONE);
      setSupportActionBar(filterToolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
      drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
      toolbar.setNavigationIcon(drawable);

      // A null adapter makes the first response create the adapter and attach it to the list.
      adapter = null;
      loadFeeds(currentPage, searchText, "");

    } else if (cameFrom.equalsIgnoreCase("feed_advance_filter_hashtag_click")) {

      filterToolbar.setVisibility(View.VISIBLE);
      toolbar.setVisibility(View.GONE);
      setSupportActionBar(filterToolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
      drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
      toolbar.setNavigationIcon(drawable);

      adapter = null;
      // The hashtag value becomes the active query, so later pages and refreshes keep using it.
      this.searchText = searchValue;
      loadFeeds(currentPage, searchText, "");
    } else {

      filterToolbar.setVisibility(View.GONE);
      toolbar.setVisibility(View.VISIBLE);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
      drawable.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
      getSupportActionBar().setHomeAsUpIndicator(drawable);
      noResultLayout.setVisibility(View.VISIBLE);
      searchEditText.requestFocus();
      // Plain search opens with the keyboard forced up on the focused field.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

      return;
    }

    recyclerView.setVisibility(View.VISIBLE);
    // In the filter modes the edit field is not touch-focusable and the keyboard stays hidden.
    // Searching there goes through the toolbar SearchView.
    searchEditText.setFocusableInTouchMode(false);
    searchEditText.requestFocus();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  /**
   * Requests one page of feeds for the given text, using the filter preferences and mode, and
   * fills the shared list on success. page 0 resets the list. Other pages append. The from
   * argument is not read here.
   */
  private void loadFeeds(final int page, String text, String from) {
    // The empty state is hidden at the start of each load. The response or error paths decide
    // whether to show it again.
    noResultLayout.setVisibility(View.GONE);
    if (NetworkUtil.isNetworkAvailable(context)) {
      // The center spinner shows only for a first page that is not a pull-to-refresh, because the
      // swipe layout already shows its own indicator.
      if (page == 0 && !swipeRefresh.isRefreshing()) {
        progressBar.setVisibility(View.VISIBLE);
      }
      BodyParameterClass body = new BodyParameterClass(helper);
      body.current_page = "" + page;
      body.input = text;

      // Sort is sent only in advance-filter mode. The id filters below are sent in every mode
      // whenever their preference is not empty.
      if (cameFrom.equalsIgnoreCase("feed_advance_filter") && !helper.getPref("selected_sort").equalsIgnoreCase("")) {
        body.sort = helper.getPref("selected_sort");
      }

      if (helper.getPref("designation_ids") != null && !helper.getPref("designation_ids").equals("")) {
        body.designations = helper.getPref("designation_ids");
      }

      if (helper.getPref("organisation_ids") != null && !helper.getPref("organisation_ids").equals("")) {
        body.organisationIds = helper.getPref("organisation_ids");
      }

      if (helper.getPref("industry_ids") != null && !helper.getPref("industry_ids").equals("")) {
        body.industryIds = helper.getPref("industry_ids");
      }

      if (helper.getPref("attendee_industry_ids") != null && !helper.getPref("attendee_industry_ids").equals("")) {
        body.intrestIds = helper.getPref("attendee_industry_ids");
      }

      if (helper.getPref("selected_feed_custom_tag") != null && !helper.getPref("selected_feed_custom_tag").equals("")) {
        // All spaces are stripped from the tag list, so "a, b" is sent as "a,b".
        body.custom_tag = helper.getPref("selected_feed_custom_tag").replaceAll(" ", "");
      }

      String selectedFeed = "";
      String feedSettings = helper.getPref(Utility.FEED_SETTINGS);

      // The feed settings are stored as JSON. Gson returns null for a null or empty string, which
      // the null check below covers.
      FeedSettings feedSettingModel = new Gson().fromJson(feedSettings, new TypeToken<FeedSettings>() {
      }.getType());
      if (feedSettingModel != null && feedSettingModel.getAllowedTypes() != null && feedSettingModel.getAllowedTypes().size() > 0) {
        List<AllowedType> allowedTypeList = feedSettingModel.getAllowedTypes();

        // Builds a comma-separated type list with no trailing comma, mapping "ALL" to
        // "DISCUSSION". For example, types [ALL, PHOTO] give "DISCUSSION,PHOTO".
        for (int i = 0; i < allowedTypeList.size(); i++) {
          if (i == allowedTypeList.size() - 1) {
            if (allowedTypeList.get(i).getType().equalsIgnoreCase("ALL")) {
              selectedFeed += "DISCUSSION";
            } else {
              selectedFeed += allowedTypeList.get(i).getType();
            }
          } else {
            if (allowedTypeList.get(i).getType().equalsIgnoreCase("ALL")) {
              selectedFeed += "DISCUSSION,";
            } else {
              selectedFeed += allowedTypeList.get(i).getType() + ",";
            }
          }
        }
      }

      System.out.println("Something with selected feed - " + selectedFeed);

      body.selected_feed = "DISCUSSION,PHOTO,INTRO,VIDEO,POLLS,LINKS";
      // The callback runs later and reads the paging fields then, not their values at call time.
      // Only the page argument is captured.
      apiClient.refreshEvent(activity, "paginate_feed", body, new ApiCallback() {
        @SuppressLint("NewApi")
        @Override
        public void onSuccess(MainResponse response) {
          progressBar.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);

          // A first-page success wipes the list and puts a placeholder feed of type "UNKNOWN" at
          // index 0. Emptiness checks elsewhere rely on that slot.
          if (page == 0) {
            if (feeds != null) {
              feeds.clear();
              Feed headerFeed = new Feed();
              headerFeed.setFeedType("UNKNOWN");
              feeds.add(headerFeed);
            }
          }

          // The loading footer is removed before new rows are added, so the range inserted below
          // lines up with the list.
          if (adapter != null && adapter.isLoaderVisible) {
            adapter.removeLoadingItem();
          }

          swipeRefresh.setRefreshing(false);

          if (response != null) {
            if (response.getStatus() == 200) {
              if (response.getData() != null) {
                System.out.println("Something with forgot pwd response - " + response.getStatus());
                final Data data = response.getData();
                if (data != null) {
                  //save user role
                  if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase("")) {
                    // The user role is saved only when the server sends a non-empty value, so an
                    // empty field keeps the role saved earlier.
                    helper.saveEncryptedString(Utility.KEY_USER_ROLE, data.getUserRole());
                  }

                  // On page 0 every capability flag is reset to "YES". A flag is then set to "NO"
                  // only when the server says exactly that (ignoring case). A missing value or any
                  // other value leaves it at "YES".
                  if (page == 0) {

                    helper.saveEncryptedString("agenda_functionality", "YES");
                    helper.saveEncryptedString("poll_functionality", "YES");
                    helper.saveEncryptedString("post_functionality", "YES");
                    helper.saveEncryptedString("vote_functionality", "YES");
                    helper.saveEncryptedString("comment_functionality", "YES");
                    helper.saveEncryptedString("photo_functionality", "YES");
                    helper.saveEncryptedString("video_functionality", "YES");
                    helper.saveEncryptedString("intro_functionality", "YES");

                    if (data.getCommunityFunctionality() != null) {
                      CommunityFunctionality functionlity = data.getCommunityFunctionality();

                      if (functionlity.getAGENDA() != null && functionlity.getAGENDA().equalsIgnoreCase("NO")) {
                        helper.saveEncryptedString("agenda_functionality", functionlity.getAGENDA());
                      }

                      if (functionlity.getPOLL() != null && functionlity.getPOLL().equalsIgnoreCase("NO")) {
                        helper.saveEncryptedString("poll_functionality", functionlity.getPOLL());
                      }

                      if (functionlity.getPOST() != null && functionlity.getPOST().equalsIgnoreCase("NO")) {
                        helper.saveEncryptedString("post_functionality", functionlity.getPOST());
                      }

                      if (functionlity.getVOTE() != null && functionlity.getVOTE().equalsIgnoreCase("NO")) {
                        helper.saveEncryptedString("vote_functionality", functionlity.getVOTE());
                      }

                      if (functionlity.getCOMMENT() != null && functionlity.getCOMMENT().equalsIgnoreCase("NO")) {
                        helper.saveEncryptedString("comment_functionality", functionlity.getCOMMENT());
                      }

                      if (functionlity.getPHOTO() != null && functionlity.getPHOTO().equalsIgnoreCase("NO")) {
                        helper.saveEncryptedString("photo_functionality", functionlity.getPHOTO());
                      }

                      if (functionlity.getVIDEO() != null && functionlity.getVIDEO().equalsIgnoreCase("NO")) {
                        helper.saveEncryptedString("video_functionality", functionlity.getVIDEO());
                      }

                      if (functionlity.getINTRO() != null && functionlity.getINTRO().equalsIgnoreCase("NO")) {
                        helper.saveEncryptedString("intro_functionality", functionlity.getINTRO());
                      }

                    }
                  }

                  // New rows are appended after the existing ones.
                  if (data.getFeeds() != null && data.getFeeds().size() > 0) {
                    feeds.addAll(data.getFeeds());

                    // A missing adapter means a fresh result set: a new adapter is created over
                    // the shared list. Otherwise only the new tail is reported. For example, going
                    // from 11 to 21 items inserts 10 rows starting at position 11.
                    if (adapter == null) {
                      adapter = new FeedAdapter(feeds, SearchFeedActivity.this.activity, SearchFeedActivity.this.context, "SearchFeed", "", "SearchFeedActivity");
                      recyclerView.setAdapter(adapter);
                    } else {
                      adapter.notifyItemRangeInserted(feeds.size() - data.getFeeds().size(), data.getFeeds().size());
                    }
                    loading = false;
                  } else {
                    // An empty page 0 keeps only the placeholder. Either it shows the empty state
                    // or, with an adapter still present, it redraws the list. An empty later page
                    // changes nothing here.
                    if (page == 0) {
                      if (adapter == null) {
                        if (feeds.size() == 1) {
                          noResultLayout.setVisibility(View.VISIBLE);
                          recyclerView.setVisibility(View.GONE);
                          if (adapter != null) {
                            feeds.clear();
                            adapter.notifyDataSetChanged();
                          }
                        }
                        loading = false;
                      } else {
                        adapter.notifyDataSetChanged();
                        loading = false;
                      }
                    }
                  }

                  // Paging is checked against currentPage, not page. With totalPages 3, a success
                  // while currentPage is 0 moves it to 1. When currentPage reaches 2, 3 - 1 == 2
                  // and lastPage becomes true. A reported count of 0 also ends paging.
                  if (page == 0) {
                    totalPages = 0;
                  }

                  if (data.getTotalPages() != null) {
                    totalPages = data.getTotalPages();
                  }
                  if (totalPages == 0 || totalPages - 1 == currentPage) {
                    lastPage = true;
                  } else {
                    currentPage++;
                    lastPage = false;
                  }
                }
              }
            } else {
              // A non-200 status shows the server's status and message in a dialog, and releases
              // loading so another load can run.
              helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
              loading = false;
            }
          }

          // A size of at most one means only the placeholder is present, so the empty state is
          // shown.
          if (feeds == null || feeds.size() <= 1) {
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
          } else {
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
          }
        }

        @Override
        public void onError(String message) {
          progressBar.setVisibility(View.GONE);
          swipeRefresh.setRefreshing(false);
          loading = false;
          if (adapter != null && adapter.isLoaderVisible) {
            adapter.removeLoadingItem();
          }

          // The list stays visible on a failed later page, or when rows from earlier pages remain.
          if ((feeds == null || feeds.size() == 0) && page == 0) {
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
          } else {
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
          }
        }
      });

    } else {
      // Offline: nothing is sent, and the indicators and loading flag are reset the same way as on
      // error.
      progressBar.setVisibility(View.GONE);
      swipeRefresh.setRefreshing(false);
      loading = false;
      if (adapter != null && adapter.isLoaderVisible) {
        adapter.removeLoadingItem();

      }

      if (page == 0) {
        // On a first page, the internet error message is shown only when there was a query. An
        // empty query shows the plain no-result image instead.
        if (!text.isEmpty()) {
          emptyText.setText(getResources().getString(R.string.internet_err));
          emptyImage.setImageResource(R.drawable.internet);
        } else {
          emptyText.setText("");
          emptyImage.setImageResource(R.drawable.no_search_result);
        }
        recyclerView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
      } else {
        emptyText.setText("");
        emptyImage.setImageResource(R.drawable.event_feed_empty_icon);
        recyclerView.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Layout direction exists only from API 17, so older devices always count as left-to-right.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private boolean isRtl(Resources resources) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
        resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }

  /**
   * Replaces the first feed whose id matches the incoming one (ignoring case), skipping the
   * placeholder at index 0. The row refresh is posted to the main thread, so callers may run on
   * any thread. Any exception is printed and ignored.
   */
  @Override
  public void onFeedUpdated(int position, Feed feed) {
    try {
      for (int index = 0; index < feeds.size(); index++) {
        if (index != 0
            && feeds.get(index) != null
            && feeds.get(index).getId() != null
            && feeds.get(index).getId().equalsIgnoreCase(feed.getId())) {

          if (feeds.get(index) != null) {
            feeds.set(index, feed);
          }

          int finalIndex = index;
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (adapter != null) {
                adapter.notifyItemChanged(finalIndex);
              }
            }
          });

          return;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies an action reported for a feed. Actions are matched by name: delete, comment_add,
   * comment_delete, like_add, like_remove and updatePosition. Each row change happens only while
   * an adapter exists, and only the first row with a matching id is touched.
   */
  @SuppressLint("NewApi")
  @Override
  public void onFeedAction(int position, String action, String feedId, Feed feed) {
    if (action.equalsIgnoreCase("delete")) {

      if (adapter != null) {
        for (int i = 0; i < feeds.size(); i++) {
          // Removing the row and then notifying its index keeps the adapter in step with the
          // shared list.
          if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
            feeds.remove(i);

            if (adapter != null) {
              adapter.notifyItemRemoved(i);
            }
            break;
          }
        }
      }

      // After a delete, the empty state appears if only the placeholder is left.
      if (feeds == null || feeds.size() <= 1) {
        recyclerView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
      } else {
        recyclerView.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
      }
    }

    if (action.equalsIgnoreCase("comment_add")) {
      if (adapter != null) {
        for (int i = 0; i < feeds.size(); i++) {
          if (feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
            // The comment count is stored as a string. Integer.parseInt throws
            // NumberFormatException if it is null or not a decimal number.
            int commentCount = Integer.parseInt(feeds.get(i).getCommentCount());
            commentCount++;
            feeds.get(i).setCommentCount("" + commentCount);

            if (adapter != null) {
              adapter.notifyItemChanged(i);
            }
            break;
          }
        }
      }
    }

    if (action.equalsIgnoreCase("comment_delete")) {
      if (adapter != null) {
        for (int i = 0; i < feeds.size(); i++) {
          if (feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
            int commentCount = Integer.parseInt(feeds.get(i).getCommentCount());
            commentCount--;
            feeds.get(i).setCommentCount("" + commentCount);

            if (adapter != null) {
              adapter.notifyItemChanged(i);
            }
            break;
          }
        }
      }
    }

    // The like actions are matched with case-sensitive equals, unlike the other actions. The like
    // count is copied from the incoming feed, or "0" when it has none.
    if (action.equals("like_add")) {
      if (adapter != null) {
        for (int i = 0; i < feeds.size(); i++) {
          if (feeds.get(i) != null && feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
            if (feed.getLikes() != null) {
              feeds.get(i).setLikes("" + feed.getLikes());
            } else {
              feeds.get(i).setLikes("0");
            }
            feeds.get(i).setIsLiked("YES");

            if (adapter != null) {
              adapter.notifyItemChanged(i);
            }
            break;
          }
        }
      }
    }
    if (action.equals("like_remove")) {
      if (adapter != null) {
        for (int i = 0; i < feeds.size(); i++) {
          if (feeds.get(i).getId() != null && feeds.get(i).getId().equalsIgnoreCase(feed.getId())) {
            if (feed.getLikes() != null) {
              feeds.get(i).setLikes("" + feed.getLikes());
            } else {
              feeds.get(i).setLikes("0");
            }
            feeds.get(i).setIsLiked("NO");

            if (adapter != null) {
              adapter.notifyItemChanged(i);
            }
            break;
          }
        }
      }
    }

    if (action.equalsIgnoreCase("updatePosition")) {
      if (adapter != null) {

        // For this action, feedId holds the pin flag, not an id. "YES" or "1" lets the adapter pin
        // the row at position. Any other value unpins that row and redraws the whole list.
        if (feedId.equalsIgnoreCase("YES") || feedId.equalsIgnoreCase("1")) {
          adapter.pinFeedAt(position);
        } else {
          feeds.get(position).setIsPinned("0");
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * The clear button is shown only while the field has text.
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.toString().length() == 0) {
      clearSearchButton.setVisibility(View.GONE);
    } else {
      clearSearchButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Only the two filter modes get a menu: a SearchView item and a filter item, which hashtag mode
   * hides. Plain search clears the menu because it uses its own edit field.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    if (cameFrom.equalsIgnoreCase("feed_advance_filter")) {
      menu.clear();
      getMenuInflater().inflate(R.menu.menu_search, menu);
      SearchManager manager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
      searchMenuItem = menu.findItem(R.id.action_search);
      SearchView searchView = (SearchView) searchMenuItem.getActionView();
      searchMenuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

      if (manager != null) {
        // A SearchManager is looked up from the system services. Searchable settings are attached
        // only when it is available.
        searchView.setSearchableInfo(manager.getSearchableInfo(activity.getComponentName()));
      }

      final ImageView searchClose = searchView.findViewById(R.id.search_close_btn);

      searchClose.setImageResource(R.drawable.cancel_cross_icon);
      searchClose.setColorFilter(activity.getResources().getColor(R.color.search_hint_color));

      searchView.setQueryHint(getResources().getString(R.string.search) + " ...");
      Integer textViewID = R.id.search_src_text;
      final SearchView.SearchAutoComplete searchSrcTextView = (SearchView.SearchAutoComplete) searchView.findViewById(textViewID);
      searchSrcTextView.setTextColor(context.getResources().getColor(R.color.alpha_87_black));
      searchSrcTextView.setHintTextColor(context.getResources().getColor(R.color.search_hint_color));
      searchSrcTextView.setTextSize(17);
      // Sets a private TextView field through reflection to change the cursor drawable. Any
      // failure is ignored, which leaves the default cursor.
      try {
        Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
        mCursorDrawableRes.setAccessible(true);
        mCursorDrawableRes.set(searchSrcTextView, R.drawable.cursor); //Sets a custom cursor drawable through reflection
      } catch (Exception e) {
      }

      searchClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Clearing the text fires onQueryTextChange with an empty query, which reloads page 0.
          searchSrcTextView.setText("");
        }
      });

      searchView.setOnQueryTextListener(this);


      // Expanding plays the white reveal with overflow spacing. Collapsing plays the hide only
      // while the action view still counts as expanded.
      MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {

          if (searchMenuItem.isActionViewExpanded()) {
            animateToolbar(1, false, false);
          }
          return true;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
          animateToolbar(1, true, true);
          //Return true to expand action view
          return true;
        }
      });

    }

    else if (cameFrom.equalsIgnoreCase("feed_advance_filter_hashtag_click")) {
      menu.clear();
      getMenuInflater().inflate(R.menu.menu_search, menu);
      // In hashtag mode the filter item is hidden, so the filter screen cannot be opened from
      // here.
      menu.findItem(R.id.filter_speaker).setVisible(false);

      SearchManager manager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
      searchMenuItem = menu.findItem(R.id.action_search);
      SearchView searchView = (SearchView) searchMenuItem.getActionView();
      searchMenuItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

      if (manager != null) {
        searchView.setSearchableInfo(manager.getSearchableInfo(activity.getComponentName()));
      }

      final ImageView searchClose = searchView.findViewById(R.id.search_close_btn);

      searchClose.setImageResource(R.drawable.cancel_cross_icon);
      searchClose.setColorFilter(activity.getResources().getColor(R.color.search_hint_color));

      searchView.setQueryHint(getResources().getString(R.string.search) + " ...");
      Integer textViewID = R.id.search_src_text;
      final SearchView.SearchAutoComplete searchSrcTextView = (SearchView.SearchAutoComplete) searchView.findViewById(textViewID);
      searchSrcTextView.setTextColor(context.getResources().getColor(R.color.alpha_87_black));
      searchSrcTextView.setHintTextColor(context.getResources().getColor(R.color.search_hint_color));
      searchSrcTextView.setTextSize(17);
      try {
        Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
        mCursorDrawableRes.setAccessible(true);
        mCursorDrawableRes.set(searchSrcTextView, R.drawable.cursor); //Sets a custom cursor drawable through reflection
      } catch (Exception e) {
      }

      searchClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          searchSrcTextView.setText("");
        }
      });

      searchView.setOnQueryTextListener(this);


      MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {

          if (searchMenuItem.isActionViewExpanded()) {
            animateToolbar(1, false, false);
          }
          return true;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
          animateToolbar(1, true, true);
          //Return true to expand action view
          return true;
        }
      });

    } else {
      menu.clear();
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The filter item opens the filter screen in feed advance-filter mode, but only when the
    // network is up. Otherwise a toast reports the connection error.
    if (item.getItemId() == R.id.filter_speaker) {
      if (NetworkUtil.isNetworkAvailable(context)) {
        Intent filterIntent = new Intent(context, AttendeeFilterActivity.class);
        filterIntent.putExtra("cameFrom", "feed_advance_filter");
        filterIntent.putExtra("type", "FEED");

        startActivity(filterIntent);
      } else {
        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        helper.showToast(viewGroup, getResources().getString(R.string.internet_err));
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The locale is applied again on resume, so a language change made on another screen takes
    // effect here.
    LocaleHelper.applyLocale(this);

    // The nav icon is tinted per mode: dark for plain search, white on the colored toolbars of
    // both filter modes.
    if (cameFrom.equalsIgnoreCase("") && toolbar != null) {
      Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
      drawable.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
      toolbar.setNavigationIcon(drawable);
    }

    if (cameFrom.equalsIgnoreCase("feed_advance_filter") && toolbar != null) {
      Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
      drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
      toolbar.setNavigationIcon(drawable);
    }

    if (cameFrom.equalsIgnoreCase("feed_advance_filter_hashtag_click") && toolbar != null) {
      Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
      drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
      toolbar.setNavigationIcon(drawable);
    }


    // In advance-filter mode the screen closes on resume if neither a custom tag nor a sort is
    // stored.
    if (cameFrom.equalsIgnoreCase("feed_advance_filter")) {
      if (helper != null && helper.getPref("selected_feed_custom_tag").equalsIgnoreCase("") && helper.getPref("selected_sort").equalsIgnoreCase("")) {
        finish();
      }
    }
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Returning false leaves submit handling to the SearchView. Loading already happens as the
    // text changes.
    return false;
  }

  /**
   * Every change to the SearchView text restarts the search at page 0. Pending requests are
   * cancelled and the list emptied first, so late responses from the old query cannot mix in.
   */
  @Override
  public boolean onQueryTextChange(String query) {

    searchText = query;
    apiClient.cancelAll();
    progressBar.setVisibility(View.GONE);
    apiClient.cancelAll();

    if (adapter != null) {
      feeds.clear();
      adapter.notifyDataSetChanged();
    }

    currentPage = 0;
    // A null adapter makes the coming response attach a new adapter instead of inserting into the
    // old one.
    adapter = null;

    // The fallback is kept in searchText too, so later pages use it. Swipe refresh applies
    // the same fallback on its own.
    if (cameFrom.equalsIgnoreCase("feed_advance_filter_hashtag_click") && query.isEmpty()) {
      query = searchValue;
      searchText = query;
    }

    // In advance-filter mode an empty query still loads, with the stored filters and no text.
    loadFeeds(currentPage, query, "search");
    recyclerView.setVisibility(View.VISIBLE);

    return false;
  }

  @Override
  public void onBackPressed() {
    // Besides the filters cleared by toolbar navigation, back also clears the "_tmp" copies of
    // each filter preference.
    super.onBackPressed();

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

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * The trimmed text is what gets searched, so a query of only spaces counts as empty and shows
   * the empty state without a request.
   */
  @Override
  public void afterTextChanged(Editable s) {
    searchText = s.toString().trim();
    progressBar.setVisibility(View.GONE);
    // Pending requests are cancelled before any new load, so only the latest text fills the list.
    apiClient.cancelAll();

    if (adapter != null) {
      feeds.clear();
      adapter.notifyDataSetChanged();
    }

    currentPage = 0;
    System.out.print("text = " + searchText.length() + " text = " + searchText + " text is empty = " + searchText.isEmpty());

    if (searchText.length() > 0) {
      // Dropping the adapter makes the first response create a new one over the cleared list.
      adapter = null;
      loadFeeds(currentPage, searchText, "search");
      recyclerView.setVisibility(View.VISIBLE);
    } else {
      noResultLayout.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
      if (adapter != null) {
        feeds.clear();
        adapter.notifyDataSetChanged();
      }
    }


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The statics are cleared only if they still point here. If a newer instance has already
    // registered itself, its registration is kept.
    if (feedUpdateListener == this) {
      feedUpdateListener = null;
    }
    if (feedActionListener == this) {
      feedActionListener = null;
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the base context with the chosen locale before any resources are resolved for this
    // activity.
    super.attachBaseContext(LocaleHelper.applyLocale(newBase));
  }
}
