/*
 * Hosts a single meetings fragment in the shared note-list layout. onCreate applies the language,
 * sets the content, tints the status bar with the theme color preference, reads an optional "tab"
 * extra and builds the toolbar. If the logged-in preference is true, it places a GalleryFragment
 * in container_body. Otherwise it starts LoginActivity and adds no fragment. setupToolbar also
 * opens the default Realm and passes any StateCallResponse returned by
 * realm.where(...).findFirst() to realm.copyFromRealm.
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

import com.torritra.fragment.GalleryFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;

import io.realm.Realm;

public class MeetingListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Fragment fragment = null;
    private Realm realm;
    private GeneralHelper helper;
    private String tab = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * This method is for setup all basic default or common toolbar related properties or method call like setSupportActionBar() etc
     */

    public void setupToolbar() {

        // Must run after setContentView, because the toolbar comes from the inflated layout and
        // the getSupportActionBar calls below rely on it being set.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Color.parseColor throws for a value it cannot parse, so the theme color preference must
        // hold a valid color string such as "#1A2B3C".
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        // The default Realm instance is kept in the realm field. The query result is passed on
        // only when it is non-null.
        realm = Realm.getDefaultInstance();
        StateCallResponse response = realm.where(StateCallResponse.class).findFirst();
        if (response != null) {
            realm.copyFromRealm(response);
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this,this);
        setContentView(R.layout.activity_notelist);

        // From API 16, content is laid out behind the system bars. From API 21, the translucent
        // status flag is also cleared and the status bar is painted with the theme color.
        if (Build.VERSION.SDK_INT >= 16) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // If extras exist without a "tab" key, getString returns null, so tab becomes null rather
        // than staying empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            tab = getIntent().getExtras().getString("tab");
        }

        // The toolbar must be set up before the commit below, because the title is then set on the
        // support action bar.
        setupToolbar();

        if(helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            fragment = GalleryFragment.newInstance(getResources().getString(R.string.meetings_),"",tab);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        if (fragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                // replace swaps out whatever is in container_body. The tag lets the fragment be
                // looked up later.
                transaction.replace(R.id.container_body, fragment,
                        "Fragment Opened");

                transaction.commit();
                // Any exception from the commit or the title update is caught, which leaves the
                // screen without the fragment or the title.
                getSupportActionBar().setTitle(getResources().getString(R.string.meetings_));
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }
}
