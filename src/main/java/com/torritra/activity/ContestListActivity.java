/*
 * Hosts TicketFragment as the contest list under a themed toolbar and status bar. onCreate reads
 * the title extra, applies the language and window styling, and attaches the fragment to
 * container_body only when the logged-in flag is set. Otherwise it starts LoginActivity and leaves
 * the container empty.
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

import com.torritra.fragment.TicketFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;

public class ContestListActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private Activity activity;
    private Context context;

    private GeneralHelper generalHelper;

    private Fragment contentFragment = null;

    private String title = "";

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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = getApplicationContext();
        // The first helper applies the language before inflation, and a second helper is created
        // after setContentView for the remaining preference reads.
        generalHelper = new GeneralHelper(context);
        generalHelper.applyLanguage(this, this);
        setContentView(R.layout.activity_notelist);
        generalHelper = new GeneralHelper(getApplicationContext());
        // To Change Status Bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //API 16 onwards
            Window window = getWindow();
            // From API 16, content extends under the status bar; API 21 and up paint the bar in
            // the theme color, which must parse as a valid color string.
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
        }

        setupToolbar();

        if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            // The fragment receives the title, this activity's name as its origin, and the fixed
            // values 21 and -1 passed through unchanged.
            contentFragment = TicketFragment.newInstance(title, "ContestListActivity", 21, -1);
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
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
