/*
 * Shows one quiz contest as two ContestTabFragment pages with a status line above them. The title,
 * contest id (the "contestId" extra, else "id", else empty), status and winner-animation flag come
 * from the intent, and both tabs get the same id, status and flag. The tabs report through the two
 * static listeners, which onCreate points at this activity and onDestroy clears only while they
 * still point at it. updateCount rewrites tab titles and, for the unanswered tab, shows or hides
 * the sort item, while the menu opens the leaderboard or the document and flips the unanswered
 * sort.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torritra.adapter.ContestPagerAdapter;
import com.torritra.fragment.ContestTabFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.TabCountListener;

import java.util.ArrayList;

/**
 * A quiz contest: its status line and two tabs of ContestTabFragment, the questions left to
 * answer and those answered, each title with its count. The menu sorts the unanswered tab, opens
 * the contest's document and its leaderboard. The tabs tell it their counts and the status line
 * through the statics below, and set the document fields and hasItems.
 */
public class QuizContestsActivity extends AppCompatActivity implements TabCountListener, ContestTabFragment.ContestStatusListener {

    /**
     * Static so the tab fragments reach the live activity without holding a reference to it.
     */
    public static ContestTabFragment.ContestStatusListener contestStatusListener;
    public static TabCountListener tabCountListener;

    public boolean hasDocumentation = false;
    public String documentationFile = "";
    public int customWebLink = -1;
    /**
     * Starts true so the sort item shows until the unanswered tab reports its first count.
     */
    public boolean hasItems = true;

    private String title = "", contestId = "", status = "", showWinnerAnimation = "";
    private TextView statusText;
    private TabLayout tabLayout;
    private final ArrayList<String> tabTitles = new ArrayList<>();
    private ContestTabFragment unansweredFragment;
    public ContestTabFragment answeredFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_contests);
        GeneralHelper helper = new GeneralHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title", "");
            contestId = bundle.getString("contestId", bundle.getString("id", ""));
            status = bundle.getString("status", "");
            showWinnerAnimation = bundle.getString("show_winner_animation", "");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's own title is emptied; the contest title goes into the toolbar's
        // toolbar_title view instead.
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        statusText = findViewById(R.id.txtContestStatus);

        // Set before the fragments are made, so their first reports find this activity.
        contestStatusListener = this;
        tabCountListener = this;

        tabTitles.add(getString(R.string.unanswered));
        tabTitles.add(getString(R.string.answered));
        // Each tab's name is its title string; updateCount finds a tab by that same string, so a
        // fragment must report the exact title it was given.
        unansweredFragment = ContestTabFragment.newInstance(tabTitles.get(0), "unanswered", status, contestId, showWinnerAnimation);
        answeredFragment = ContestTabFragment.newInstance(tabTitles.get(1), "answered", status, contestId, showWinnerAnimation);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(unansweredFragment);
        fragments.add(answeredFragment);
        ViewPager viewPager = findViewById(R.id.container);
        // The adapter gets its own copy of the titles list.
        viewPager.setAdapter(new ContestPagerAdapter(getSupportFragmentManager(), fragments, new ArrayList<>(tabTitles)));
        // With two pages, a limit of 1 keeps the other page alive, so answeredFragment normally
        // has a view while the unanswered tab is showing.
        viewPager.setOffscreenPageLimit(1);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void setStatusText(String text) {
        statusText.setText(text);
    }

    @Override
    public void updateCount(String name, int size) {
        // Lookup by base title: updateCount("Answered", 3) finds index 1 and sets "Answered (3)";
        // an unknown name gives -1 and changes no tab.
        int index = tabTitles.indexOf(name);
        if (index >= 0 && tabLayout.getTabAt(index) != null) {
            tabLayout.getTabAt(index).setText(name + " (" + size + ")");
        }
        // Only the unanswered count drives hasItems; invalidateOptionsMenu rebuilds the menu so
        // the sort item hides at zero.
        if (index == 0) {
            hasItems = size > 0;
            invalidateOptionsMenu();
        }
    }

    /** A question answered on the unanswered tab joins the answered tab, at its top. */
    public void onQuestionAnswered(com.torritra.reponsemodels.List question) {
        // If the answered tab has no view yet the question is not added there.
        if (answeredFragment.getView() != null) {
            answeredFragment.addItem(0, question);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contest, menu);
        // The document item shows only after a tab has set hasDocumentation before this menu
        // build.
        menu.findItem(R.id.document).setVisible(hasDocumentation);
        menu.findItem(R.id.filter).setVisible(hasItems);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.leaderboard) {
            Intent intent = new Intent(this, LeaderBoardActivity.class);
            intent.putExtra("camefrom", "contest");
            intent.putExtra("contestId", contestId);
            intent.putExtra("contest_type", "QUIZ");
            startActivity(intent);
        } else if (item.getItemId() == R.id.document) {
            Intent intent = new Intent(this, ContestDocumentActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("camefrom", "quiz");
            intent.putExtra("contestId", contestId);
            intent.putExtra("url", documentationFile);
            startActivity(intent);
        } else if (item.getItemId() == R.id.filter) {
            // unansweredSort starts as "", so the first tap sends "1", the next "2", then "1"
            // again, and so on.
            unansweredFragment.applySort(unansweredSort = unansweredSort.equals("1") ? "2" : "1");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Last sort sent to the unanswered tab.
     */
    private String unansweredSort = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if still this instance, so a newer instance that already registered keeps
        // its listeners.
        if (contestStatusListener == this) {
            contestStatusListener = null;
            tabCountListener = null;
        }
    }
}
