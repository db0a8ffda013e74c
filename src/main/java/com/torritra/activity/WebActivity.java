/*
 * Hosts a NewCustomWebLinkFragment that shows a web link described by the intent extras title,
 * app_setting_id, typeOfWebLink and link. onCreate applies the language and window styling and
 * reads the extras, then initViews sets up the themed toolbar and puts the fragment into
 * container_body while the activity's own WebView stays hidden. Activity results are forwarded to
 * the fragment, and back presses are first offered to the fragment's chromeHandler and WebView
 * history before the activity closes.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torritra.api.ApiClient2;
import com.torritra.fragment.NewCustomWebLinkFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

public class WebActivity extends AppCompatActivity {


    private WebView webView;
    private String link;
    private Toolbar toolbar;
    private Activity activity;
    private Context context;
    private ProgressBar progressBar;
    private TextView titleView;
    private GeneralHelper helper;
    private LoadingDialog loadingDialog;
    /**
     * Empty strings and the linkType of -1 are the values passed to the fragment when the matching
     * extras are absent.
     */
    private String title = "", appSettingId = "";
    private int linkType = -1;
    private ImageView offlineSaveIcon;
    /**
     * Set once in initViews; onBackPressed and onActivityResult treat it as a
     * NewCustomWebLinkFragment.
     */
    private Fragment currentFragment = null;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // link is reset before the extras are read, so a launch without the "link" key passes an
        // empty string to the fragment.
        link = "";

        super.onCreate(savedInstanceState);
        activity = WebActivity.this;
        context = WebActivity.this;
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(WebActivity.this, this);
        setContentView(R.layout.activity_web);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The status bar takes the stored theme colour; Color.parseColor throws if the
                // preference is not a colour string.
                w.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        ApiClient2.getInstance(WebActivity.this);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("title")) {
                title = getIntent().getExtras().getString("title");
            }
            if (getIntent().getExtras().containsKey("app_setting_id")) {
                appSettingId = getIntent().getExtras().getString("app_setting_id");
            }
            if (getIntent().getExtras().containsKey("typeOfWebLink")) {
                linkType = getIntent().getExtras().getInt("typeOfWebLink");
            }
            if (getIntent().getExtras().containsKey("link")) {
                link = getIntent().getExtras().getString("link");
            }
        }
        System.out.println("Something with webactivity - "+title+" app_setting_id - "+appSettingId+" type of weblink "+linkType+" link - "+link);

        GeneralHelper.setStatusBarColor2(getApplicationContext(), getWindow(), true, R.color.transparent);
        initViews();

    }

    private void initViews() {

        toolbar = findViewById(R.id.toolbar_about);
        titleView = toolbar.findViewById(R.id.toolbar_title);

        progressBar = findViewById(R.id.progressBar);
        offlineSaveIcon = toolbar.findViewById(R.id.ivSaveImageOffline);

        titleView.setText(title);
        // Created but not shown here; onDestroy dismisses it only if something else has shown it.
        loadingDialog = new LoadingDialog(this, false);


        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        setSupportActionBar(toolbar);
        // The navigation arrow calls finish directly, so it skips the fragment's back handling in
        // onBackPressed.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = findViewById(R.id.webView);
        // The layout's own WebView stays hidden because the fragment renders the content.
        webView.setVisibility(View.GONE);

        currentFragment = NewCustomWebLinkFragment.newInstance(title, linkType,link,"WebActivity",appSettingId);

        if (currentFragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container_body, currentFragment, "Fragment Opened");
                // commit only schedules the transaction, so the fragment is attached after
                // initViews returns.
                transaction.commit();
                getSupportActionBar().setTitle(title);
            } catch (Exception err) {
            }

        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only when it is a NewCustomWebLinkFragment.
        if(currentFragment !=null && currentFragment  instanceof NewCustomWebLinkFragment){
            currentFragment.onActivityResult(requestCode,resultCode,data);
        }
        System.out.println("Something with web activity requestCode -- "+requestCode +"  resultCode  --- --- "+resultCode +"  data  --- --- "+data );
    }

    @Override
    public void onBackPressed() {
        // Checked in order: a full-screen video is left first, then the fragment's WebView
        // goes back if it has history, and only then does the activity handle back itself.
        if (currentFragment!=null && ((NewCustomWebLinkFragment) currentFragment).fullscreenClient != null && ((NewCustomWebLinkFragment) currentFragment).fullscreenClient.isFullscreen()) {
            ((NewCustomWebLinkFragment) currentFragment).fullscreenClient.exitFullscreen();
        } else if (currentFragment!=null && ((NewCustomWebLinkFragment) currentFragment).webView != null && ((NewCustomWebLinkFragment) currentFragment).webView.canGoBack()) {
            ((NewCustomWebLinkFragment) currentFragment).webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
