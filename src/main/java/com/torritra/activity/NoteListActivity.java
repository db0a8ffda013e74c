/*
 * Shows a note list in the shared note-list layout. onCreate applies the language, sets the
 * content, tints the status bar with the theme color preference and builds the toolbar. If the
 * logged-in preference is true, it commits a SurveyFragment into container_body, created with
 * "NoteListActivity", the note_list string, 19 and -1. Otherwise it starts LoginActivity and
 * commits nothing. setupToolbar also opens the default Realm and passes any StateCallResponse
 * returned by realm.where(...).findFirst() to realm.copyFromRealm.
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

import com.torritra.fragment.SurveyFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;

import io.realm.Realm;

public class NoteListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Fragment fragment = null;
    private Realm realm;
    private GeneralHelper helper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * This method is for setup all basic default or common toolbar related properties or method call like setSupportActionBar() etc
     */

    public void setupToolbar() {

        // Must follow setContentView, since the toolbar lives in the inflated layout and the
        // action bar calls below need it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The theme color preference must be a color string Color.parseColor accepts, such as
        // "#1A2B3C"; otherwise this throws.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        // The default Realm instance is stored in the realm field. A non-null result of the query
        // is passed to realm.copyFromRealm.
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
        // status flag is cleared and the status bar gets the theme color.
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

        // The toolbar is set up before the commit so the title can be set on the support action
        // bar afterwards.
        setupToolbar();

        if(helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            fragment = SurveyFragment.newInstance("NoteListActivity",getResources().getString(R.string.note_list),19,-1);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        if (fragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                // Replaces any existing fragment in container_body and tags the new one for
                // lookup.
                transaction.replace(R.id.container_body, fragment,
                        "Fragment Opened");

                transaction.commit();
                // Any exception from the commit or the title update is caught and ignored, which
                // leaves the screen without them.
                getSupportActionBar().setTitle(getResources().getString(R.string.note_list));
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
