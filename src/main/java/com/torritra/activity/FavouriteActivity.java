/*
 * Shows a bookmarks list screen. It applies the saved language and theme colour to the window and
 * toolbar, then places a ListFragment titled with the bookmarks string into the container. When
 * the stored logged-in flag is false it opens LoginActivity instead. The locale is applied when
 * the base context is attached and again on each resume.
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
import androidx.fragment.app.FragmentTransaction;

import com.torritra.fragment.ListFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;

public class FavouriteActivity extends AppCompatActivity {

    private Fragment fragment = null;

    private GeneralHelper helper;
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any layout is inflated, so strings and layouts resolve in
        // the locale LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The stored theme colour must be a string Color.parseColor accepts, such as #3F51B5;
        // otherwise this throws IllegalArgumentException.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(FavouriteActivity.this,FavouriteActivity.this);
        setContentView(R.layout.activity_notelist);

        // From API 16 the layout flags let content extend under the status bar. From 21 the
        // translucent status flag is cleared so setStatusBarColor can paint the theme colour.
        if (Build.VERSION.SDK_INT >= 16) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

       initToolbar();
        if (helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            fragment = ListFragment.newInstance(
                    getResources().getString(R.string.bookmarks_), "FavouriteActivity", 19, -1);
        } else {
            // When not logged in, fragment stays null, so the transaction below is skipped and
            // this activity remains under the login screen.
            Intent i = new Intent(FavouriteActivity.this, LoginActivity.class);
            startActivity(i);
        }

        if (fragment != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // replace removes whatever fragment is already in container_body before adding
                // this one under the given tag.
                fragmentTransaction.replace(R.id.container_body, fragment, "Fragment Opened");
                fragmentTransaction.commit();
                getSupportActionBar().setTitle(getResources().getString(R.string.bookmarks_));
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
