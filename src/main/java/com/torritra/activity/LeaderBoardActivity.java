/*
 * Hosts a NoticeBoardFragment set up as a leaderboard. It chooses between a general contest board
 * and one tied to a contest id taken from the launching intent's extras. onCreate reads the
 * extras, derives the toolbar title, colours the status bar and toolbar with the theme colour, and
 * swaps the fragment into container_body. A logged-out user is sent to the login screen instead,
 * and no fragment is attached. Back navigation checks the application's record of previous
 * activities, so a leaderboard opened over another leaderboard returns to home.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import com.torritra.application.ChatApplication;
import com.torritra.fragment.NoticeBoardFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;

public class LeaderBoardActivity extends AppCompatActivity {

    private GeneralHelper helper;
    private Activity activity;
    private Context context;
    private Fragment fragment = null;
    /**
     * Empty-string defaults keep the equalsIgnoreCase checks below free of nulls when an extra is
     * absent.
     */
    private String title = "", camefrom = "", contestId = "", show_winner_animation="";
    private String contest_type = "";
    private  Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }


    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Color.parseColor throws on a string it cannot parse, so the stored theme colour must be
        // a valid colour string.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
    }

    @Override
    public void onBackPressed() {
        ChatApplication ap = (ChatApplication) getApplication();
        String currentActivityName = LeaderBoardActivity.class.getName();
        // When the activity before this one is also a leaderboard, finishAffinity finishes this
        // activity and those below it in the task, and home is started in their place. Otherwise
        // normal back handling applies.
        String previousActivityName = ap.getPreviousActivityName(currentActivityName);
        if (previousActivityName.equalsIgnoreCase(LeaderBoardActivity.class.getName())){
            finishAffinity();
            Intent openHomeIntent = new Intent(this, MainActivityWithSidePanel.class);
            startActivity(openHomeIntent);
        }
        else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.context = getApplicationContext();
        helper = new GeneralHelper(context);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_notelist);
        helper = new GeneralHelper(getApplicationContext());
        // setStatusBarColor exists only from Lollipop onward, so it sits behind the inner check.
        // The outer check still lets the layout flags apply on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window =getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            if (bn.get("title") != null) {
                title = bn.getString("title", "");
            }
            if (bn.get("camefrom") != null) {
                camefrom = bn.getString("camefrom", "");
            }

            if (bn.get("contestId") != null) {
                contestId = bn.getString("contestId", "");
            }

            // "id" is read after "contestId", so when both extras are present, "id" wins.
            if (bn.get("id") != null) {
                contestId = bn.getString("id", "");
            }

            // A contest_type extra overrides any title extra. An empty value or "ALL" gives the
            // contest leaderboard title, and any other type gives the quiz leaderboard title.
            if (bn.get("contest_type") != null) {
                contest_type = bn.getString("contest_type", "");
                if (contest_type.equalsIgnoreCase("") || contest_type.equalsIgnoreCase("ALL")){
                    title = getResources().getString(R.string.contest_leaderboard);
                }
                else {
                    title = getResources().getString(R.string.quiz_leaderboard);
                }
            }

            if (bn.get("show_winner_animation") != null) {
                show_winner_animation = bn.getString("show_winner_animation", "");
            }
        }
        setupToolbar();
        if(helper.getBooleanPref(Utility.IS_LOGGED_IN)){
            // Only a general contest board (camefrom "contest" with an empty or ALL type) omits
            // the contest id. Every other case, including an empty camefrom, passes contestId,
            // which may still be "".
            if (camefrom.equalsIgnoreCase("contest") && (contest_type.equalsIgnoreCase("") || contest_type.equalsIgnoreCase("ALL"))) {
                fragment = NoticeBoardFragment.newInstance(title, "LeaderBoardActivity", 15, -1, show_winner_animation);
            } else {
                fragment = NoticeBoardFragment.newInstanceWithContest(title, "LeaderBoardActivity", 15, -1, contestId, show_winner_animation);
            }
        }
        else{
            Intent loginIntent= new Intent(this,LoginActivity.class);
            startActivity(loginIntent);
        }
        // fragment stays null on the logged-out path, so nothing is committed and the title is not
        // set. Any exception thrown while committing is ignored.
        if (fragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.container_body, fragment, "Fragment Opened").commit();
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
