/*
 * Hosts a FeedFragment set up for the live polls of one agenda item, inside the note-list layout.
 * onCreate reads the title and agenda id from the intent extras and sets up the themed toolbar. It
 * then either embeds the fragment for a logged-in user or opens LoginActivity. On back, it asks
 * ChatApplication whether this activity is recorded under its own class name; if so, it clears the
 * task and reopens MainActivityWithSidePanel.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torritra.application.ChatApplication;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;

import io.realm.Realm;

public class ScheduleLivePollActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Realm realm;
    private Fragment contentFragment = null;
    private GeneralHelper generalHelper;
    /**
     * Both default to empty and are passed to FeedFragment.newInstanceWithAgenda; they stay empty
     * when the intent has no matching extras.
     */
    private String title = "", agendaId = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Must run after title is read from the extras, since it puts that title on the toolbar.
     * onCreate later replaces it with the session polls string once the fragment is added.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        toolbar.setTitle(title);

        realm = Realm.getDefaultInstance();
        StateCallResponse stateCallData = realm.where(StateCallResponse.class)
                .findFirst();
    }

    @Override
    public void onBackPressed() {
        ChatApplication globalVars = (ChatApplication) getApplication();
        if (globalVars.baseRunningActivityName(ScheduleLivePollActivity.class.getName()).equalsIgnoreCase(ScheduleLivePollActivity.class.getName())) {
            finishAffinity();
            Intent intent = new Intent(ScheduleLivePollActivity.this, MainActivityWithSidePanel.class);
            startActivity(intent);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalHelper = new GeneralHelper(getApplicationContext());
        generalHelper.applyLanguage(this, this);
        setContentView(R.layout.activity_notelist);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                int statusBarColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
                window.setStatusBarColor(statusBarColor);

                View decorView1 = window.getDecorView();
                decorView1.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Later keys win: a non-empty title_to_display overrides title, and a non-empty id
            // overrides agenda_id.
            if (bundle.get("title") != null && !bundle.get("title").equals("")) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("title_to_display") != null && !bundle.get("title_to_display").equals("")) {
                title = bundle.getString("title_to_display", "");
            }
            if (bundle.get("agenda_id") != null && !bundle.getString("agenda_id", "").isEmpty()) {
                agendaId = bundle.getString("agenda_id", "");
            }

            if (bundle.get("id") != null && !bundle.getString("id", "").isEmpty()) {
                agendaId = bundle.getString("id", "");
            }
        }


        setupToolbar();
        // A logged-out user is sent to LoginActivity with no fragment created, so the transaction
        // below is skipped and this activity stays open underneath.
        if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN))
            contentFragment = FeedFragment.newInstanceWithAgenda(title, "ScheduleLivePoll", -1, -1, agendaId);
        else
            startActivity(new Intent(ScheduleLivePollActivity.this, LoginActivity.class));

        if (contentFragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replaces whatever is in container_body, tagged "Fragment Opened"; any exception
                // from the transaction or the title update is swallowed.
                fragmentTransaction.replace(R.id.container_body, contentFragment, "Fragment Opened");
                fragmentTransaction.commit();
                getSupportActionBar().setTitle(getResources().getString(R.string.session_polls));
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu before the default handling, so this screen shows no option items.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the locale to this activity on every resume.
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
