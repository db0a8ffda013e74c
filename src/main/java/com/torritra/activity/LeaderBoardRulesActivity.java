/*
 * Shows the rules list for a leaderboard, fetched from the server and displayed through
 * LeaderBoardRulesAdapter. onCreate builds the title from the title extra plus the localised word
 * for rules, and reads the theme colour. initViews then binds and styles the views, shows a
 * LoadingDialog and starts the first load. loadRules sends one "leader_board_rules" request; on
 * success it installs a new adapter over the returned list. Swipe-to-refresh resets the paging
 * state and sends the request again. When offline on a first load, the list area gives way to an
 * internet-error placeholder.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.adapter.LeaderBoardRulesAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardRulesActivity extends AppCompatActivity {

    private Typeface titleTypeface;
    private GeneralHelper helper;
    private Context context;
    /**
     * toolbarColor holds the theme colour string read once in onCreate; it is reused for both the
     * status bar and the toolbar.
     */
    private String title = "", toolbarColor;
    private Activity activity;
    private ApiClient2 apiClient;
    private boolean isRefreshing = false, isLoadingMore = false;
    /**
     * pageIndex is passed to loadRules, where 0 marks a first load. A refresh resets it, along
     * with offset and the two flags.
     */
    private int offset, pageIndex = 0;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    private LeaderBoardRulesAdapter adapter;
    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_leaderboard_rules);
        activity = this;
        context = getApplicationContext();
        Bundle bn=getIntent().getExtras();

        if(bn!=null){
            if(bn.get("title")!=null){
                title = bn.getString("title","");
            }
        }
        // The rules word is always appended after a space, so a title extra "Quiz" gives "Quiz
        // Rules" when the rules string is "Rules".
        title = title + " "+getResources().getString(R.string.rules);
        helper = new GeneralHelper(getApplicationContext());
        titleTypeface = helper.loadFont(Utility.FONT_NAME);
        // This must be read before initViews, which parses it for the toolbar background.
        toolbarColor = helper.getPref(Utility.THEME_COLOR);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window =getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(toolbarColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        // initViews must run before the toolbar code below. It finds toolbar and toolbarTitle and
        // installs the toolbar as the support action bar that the following calls configure.
        initViews();

        // Initializing Toolbar
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(titleTypeface);
        // The built-in title is hidden, so only toolbarTitle, using the loaded title font, shows
        // the text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow is tinted white with SRC_ATOP so it stands out against the theme-coloured
        // toolbar.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Swipe to refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over from the first page and clears the paging flags before
                // reloading.
                pageIndex = 0;
                offset = 0;
                isRefreshing = true;
                isLoadingMore = false;
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.
                        findViewById(android.R.id.content)).getChildAt(0);
                // When online, the spinner stops at once and a syncing toast marks the reload
                // instead. cancelAll is called on the client before page 0 is requested again.
                // When offline, the spinner simply stops and the current list stays as it is.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    helper.showToast(viewGroup,""+getResources().getString(R.string.syncing));
                    refreshLayout.setRefreshing(false);
                    apiClient.cancelAll();
                    loadRules(pageIndex);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void initViews()
    {
        // apiClient is assigned only here, so loadRules and the refresh listener both depend on
        // initViews having run.
        apiClient = ApiClient2.getInstance(context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        emptyImage = (ImageView) findViewById(R.id.imgEmpty);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyLayout = (LinearLayout) findViewById(R.id.lin_no_search_result_found);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recycleLeaderBoardRules);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);


        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(toolbarColor));
        refreshLayout.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        // The empty placeholder is preset for the offline case, which is the only case in which
        // loadRules shows it.
        emptyImage.setImageResource(R.drawable.internet);
        emptyText.setText(getResources().getString(R.string.internet_err));
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // loadRules dismisses this dialog once it has handled a non-null response, an error or the
        // offline branch.
        loadingDialog = new LoadingDialog(activity, false);
        loadingDialog.show();
        loadRules(0);


    }

    /**
     * The pageIndex parameter shadows the field of the same name. Here it only decides whether the
     * offline placeholder appears.
     */
    private void loadRules(final int pageIndex) {

        // hide the no-result view
        emptyLayout.setVisibility(View.GONE);

        if (NetworkUtil.isNetworkAvailable(context)) {

            BodyParameterClass bdp = new BodyParameterClass(helper);
            // Each request gets a fresh list, captured by its callbacks, so rows from different
            // requests never mix.
            final List rulesList = new ArrayList<>();


            apiClient.refreshEvent(activity, "leader_board_rules", bdp, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    if (response != null) {
                        // Only status 200 can fill the list. Any other status shows an error
                        // dialog with the status and message, and this request's list stays empty.
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();

                                if (data != null) {
                                    // A new adapter is built over the whole returned list instead
                                    // of appending to the old one, so a refresh replaces the
                                    // previous rows.
                                    if (data.getList() != null && data.getList().size() > 0) {
                                        rulesList.addAll(data.getList());
                                        recyclerView.setVisibility(View.VISIBLE);
                                        adapter = new LeaderBoardRulesAdapter(LeaderBoardRulesActivity.this, activity, context, rulesList);
                                        recyclerView.setAdapter(adapter);
                                    }
                                }
                            }
                        } else {
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                        try {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        // Visibility follows this request's list only, so an empty or non-200
                        // response hides the rows even if an earlier load had shown some.
                        if (rulesList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    try {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }catch (Exception ignored){}
                    // If the adapter has a loading footer row, it is removed so no spinner row is
                    // left behind after a failed request.
                    if(adapter!=null&&adapter.isLoadingAdded){
                        adapter.removeLoadingFooter();
                    }
                    if (rulesList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            // The placeholder appears only on a first-page load; an offline attempt for a later
            // page leaves the visible rows in place.
            if (pageIndex == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            try {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }
}
