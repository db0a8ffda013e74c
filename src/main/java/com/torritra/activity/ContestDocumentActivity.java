/*
 * Shows a contest document inside NewCustomWebLinkFragment. onCreate reads title, url and
 * typeOfDoc from the intent, prefixes url with the API base, the contest path and the stored event
 * id, and places the fragment in container_body when the user is logged in. Back presses and
 * activity results are forwarded to that fragment, so its chrome handler and web view are handled
 * before the activity closes.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torritra.api.ApiClient;
import com.torritra.fragment.NewCustomWebLinkFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;

public class ContestDocumentActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private Activity activity;
    private Context context;

    private GeneralHelper generalHelper;

    private Fragment contentFragment = null;

    private String title = "";
    private String url = "";
    private int docType = -1;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Needs generalHelper, which onCreate sets before calling this; the toolbar takes the stored
     * theme color and shows a home-as-up button.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the hosted fragment only through this forward, and only while it
        // exists.
        if (contentFragment != null && contentFragment instanceof NewCustomWebLinkFragment) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open chrome handler, then steps the web view back through its
        // history, and only then leaves. The casts hold because contentFragment is only ever
        // assigned a NewCustomWebLinkFragment.
        if(contentFragment != null && ((NewCustomWebLinkFragment) contentFragment).fullscreenClient != null && ((NewCustomWebLinkFragment) contentFragment).fullscreenClient.isFullscreen()){
            ((NewCustomWebLinkFragment) contentFragment).fullscreenClient.exitFullscreen();
        }
        else if (contentFragment != null && ((NewCustomWebLinkFragment) contentFragment).webView != null && ((NewCustomWebLinkFragment) contentFragment).webView.canGoBack()) {
            ((NewCustomWebLinkFragment) contentFragment).webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = getApplicationContext();
        generalHelper = new GeneralHelper(context);
        generalHelper.applyLanguage(this, this);
        setContentView(R.layout.activity_notelist);
        generalHelper = new GeneralHelper(getApplicationContext());
        // To Change Status Bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //API 16 onwards
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // For Lollipop and above versions
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("camefrom") != null) {
                String camefrom = bundle.getString("camefrom", "");
            }
            if (bundle.get("url") != null) {
                url = bundle.getString("url", "");
            }
            if (bundle.get("contestId") != null) {
                String contestId = bundle.getString("contestId", "");
            }
            if (bundle.get("typeOfDoc") != null) {
                docType = bundle.getInt("typeOfDoc", -1);
            }
        }

        // The URL is built even when the extra is missing: event id 12 and url "a.pdf" give
        // BASE_URL + "contest/12/a.pdf", while an empty url leaves a trailing slash.
        url = ApiClient.BASE_URL+"contest/" + generalHelper.getPref(Utility.EVENT_ID) + "/"+url;

        setupToolbar();
        // Logged-out users are sent to LoginActivity with no fragment created; this activity is
        // not finished and keeps an empty container.
        if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            contentFragment = new NewCustomWebLinkFragment().newInstance(title, docType, url,"ContestDocumentActivity", "");
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        if (contentFragment != null) {
            // Any exception from the transaction is caught and dropped, and the toolbar title is
            // then not set.
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, contentFragment,
                        "Fragment Opened");
                fragmentTransaction.commit();
                getSupportActionBar().setTitle(title);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }
}
