/*
 * Hosts a QnaFragment for a map location under a toolbar and status bar colored from the saved
 * theme color. It reads the title, source screen and map location id from the intent extras, then
 * builds the fragment only for logged-in users. Otherwise it starts LoginActivity and leaves the
 * container empty.
 */
package com.torritra.activity;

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

import com.torritra.fragment.QnaFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

public class InteractiveMapActivity extends AppCompatActivity {
    private Fragment fragment = null;
    /**
     * Defaults used when the intent has no title or cameFrom extra.
     */
    private String title = "Interactive Map";
    private String sourceScreen = "InteractiveMapActivity";
    private Toolbar toolbar;
    private String mapLocationId = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext( LocaleHelper.applyLocale(newBase));
    }

    private GeneralHelper helper;

    /**
     * Must run after setContentView, because it finds the toolbar in the inflated layout and
     * depends on helper being set.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Color.parseColor throws if the stored theme color is missing or not a valid color
        // string.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = new GeneralHelper(getApplicationContext());
        // The language is applied before inflating the layout so the views use the chosen locale.
        helper.applyLanguage(this,this);

        setContentView(R.layout.activity_notelist);




        // Draws the layout behind the status bar, and from API 21 colors the status bar with the
        // theme color.
        if (Build.VERSION.SDK_INT >= 16) {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= 21) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }


        // Each extra overrides its default only when present.
        final Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.get("title") != null)
                title = b.getString("title", "");

            if (b.get("cameFrom") != null)
                sourceScreen = b.getString("cameFrom", "");

            if (b.get("map_location_id") != null)
                mapLocationId = b.getString("map_location_id", "");

        }

        setupToolbar();

        if (helper.getBooleanPref(Utility.IS_LOGGED_IN))
            fragment = QnaFragment.newInstance(title, sourceScreen, 28, -1,mapLocationId);
        else
            startActivity(new Intent(this, LoginActivity.class));


        if (fragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment, "Fragment Opened");
                fragmentTransaction.commit();
                // The action bar title is set from title; any
                // exception from the transaction or title is silently ignored.
                getSupportActionBar().setTitle(title);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the locale each time the screen comes back to the foreground.
        LocaleHelper.applyLocale(this);
    }
}
