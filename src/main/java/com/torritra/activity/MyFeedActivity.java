/*
 * Shows a feed fragment for the signed-in user in the shared note-list layout. onCreate applies
 * the language, sets the content, tints the status bar with the theme color preference, reads
 * optional "target" and "title" extras and builds the toolbar. If the logged-in preference is
 * true, it commits an AllFeedFragment built from title, target and "My Activity" into
 * container_body. Otherwise it starts LoginActivity and adds no fragment. setupToolbar also opens
 * the default Realm and copies out any StateCallResponse it holds.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torritra.fragment.feed.FeedFragment2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;

import io.realm.Realm;

public class MyFeedActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Fragment fragment = null;
    private Realm realm;
    private GeneralHelper helper;
    private String target = "";
    private String title = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * This method is for setup all basic default or common toolbar related properties or method call like setSupportActionBar() etc
     */

    public void setupToolbar() {

        // Must run after setContentView, since the toolbar is found in the inflated layout and the
        // support action bar depends on it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The theme color preference must be a parseable color string; Color.parseColor throws
        // otherwise.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        // The title from the extras shows here first. It is replaced by the my_activity string
        // once the fragment commit below succeeds.
        toolbar.setTitle(title);

        // The default Realm instance is kept in the realm field. A non-null query result is passed
        // to copyFromRealm.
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
        // status flag is also cleared and the status bar takes the theme color.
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

        // Each extra is read only when present. A missing or non-string value leaves the empty
        // default, so neither field is ever null.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.get("target") != null) {
                target = extras.getString("target", "");
            }
            if(extras.get("title") != null) {
                title = extras.getString("title", "");
            }
        }

        // Runs after the extras are read so the toolbar can show the passed title.
        setupToolbar();

        if(helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            fragment = FeedFragment2.newInstance(title, target, "My Activity", "AllFeed", "ALL", "");
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        if (fragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                // Replaces whatever is in container_body and tags the fragment so it can be found
                // by tag.
                transaction.replace(R.id.container_body, fragment,
                        "Fragment Opened");

                transaction.commit();
                // Any exception from the commit or the title update is caught and ignored, which
                // leaves the earlier toolbar title in place.
                getSupportActionBar().setTitle(getResources().getString(R.string.my_activity));
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items already in the menu before deferring to the default, so the activity
        // adds none of its own.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }
}
