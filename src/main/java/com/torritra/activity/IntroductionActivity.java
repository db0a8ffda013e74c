/*
 * Shows a five-page swipeable introduction and then sends the user to the next screen. onCreate
 * hides the system bars, binds the views and loads the first stored StateCallResponse from Realm.
 * It passes that response, together with five titles and five descriptions, to IntroPagerAdapter.
 * A page listener replaces the page indicator with the Get Started button once the last page is
 * reached. Both Get Started and Skip lead to onClick, which uses stored preferences to choose
 * terms, onboarding, home or login, and then always finishes this activity.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.torritra.adapter.IntroPagerAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;
import com.rd.PageIndicatorView;

import io.realm.Realm;

public class IntroductionActivity extends AppCompatActivity implements View.OnClickListener {

    private PageIndicatorView pageIndicator;

    private ViewPager viewPager;
    private RelativeLayout mainLayout;

    private GeneralHelper helper;

    private Button getStartedButton;

    private TextView skipView;

    private StateCallResponse stateCallResponse;

    private Realm realm;

    /**
     * These are parallel arrays indexed by page: entry i of titles pairs with entry i of
     * descriptions. Each holds exactly five entries, which is why the page listener treats index 4
     * as the last page.
     */
    private String[] titles, descriptions;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources of this activity resolve through the context that LocaleHelper returns, so
        // that context must be swapped in here, before onCreate reads any strings.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_introduction);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mainLayout = (RelativeLayout) findViewById(R.id.relMain);
        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        getStartedButton = (Button) findViewById(R.id.btnGetStarted);
        skipView = (TextView) findViewById(R.id.tvSkip);
        // The layout-stable and layout-fullscreen flags let content extend under the hidden bars.
        // IMMERSIVE keeps the bars hidden until the user swipes in from a screen edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);//for hiding the real bottom nav bar
        // The button starts hidden, and only the page listener makes it visible, on the last page.
        getStartedButton.setVisibility(View.GONE);
        getStartedButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        // Color.parseColor throws on a string it cannot parse, so the stored theme colour must be
        // a valid colour string.
        getStartedButton.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        // A StateCallResponse passed as a serializable extra is kept only until the Realm lookup
        // below assigns this field again.
        if (getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("stateCallModel"))
            stateCallResponse = (StateCallResponse) getIntent().getSerializableExtra("stateCallModel");

        realm = Realm.getDefaultInstance();

        // beginTransaction throws if a transaction is already open on this thread, so any pending
        // one is cancelled first.
        if (realm.isInTransaction())
            realm.cancelTransaction();

        realm.beginTransaction();

        // findFirst returns null when nothing is stored, and in that case the adapter receives
        // null.
        stateCallResponse = realm.where(StateCallResponse.class).findFirst();

        realm.commitTransaction();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                pageIndicator.getSelection();
                System.out.println("Selection" + position);

                // position is the index of the leftmost visible page. While dragging from the
                // fourth page to the fifth it stays 3, so the button appears only once index 4
                // fills the screen. Dragging back from the fifth page drops position to 3 and
                // hides the button again.
                if (position == 4) {
                    pageIndicator.setVisibility(View.GONE);
                    getStartedButton.setVisibility(View.VISIBLE);
                } else {
                    pageIndicator.setVisibility(View.VISIBLE);
                    getStartedButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        titles = new String[]{
                getString(R.string.intro_title_1),
                getString(R.string.intro_title_2),
                getString(R.string.intro_title_3),
                getString(R.string.intro_title_4),
                getString(R.string.intro_title_5),
        };

        descriptions = new String[]{
                getString(R.string.intro_description_1),
                getString(R.string.intro_description_2),
                getString(R.string.intro_description_3),
                getString(R.string.intro_description_4),
                getString(R.string.intro_description_5),
        };

        IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(IntroductionActivity.this, stateCallResponse, titles, descriptions);
        viewPager.setAdapter(introPagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null && !realm.isClosed())
            realm.close();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnGetStarted || id == R.id.tvSkip) {

            Intent nextIntent;
            // When terms display is enabled ("1"), the user goes to the terms screen and
            // INTRO_SEEN is not saved here. The routing below applies only in the other case.
            if(helper.getPref(Utility.PREF_TERMS_ENABLED).equals("1")){
                Intent termsIntent = new Intent(this, TermsAndConditionsActivity.class);
                startActivity(termsIntent);
            }
            else {
                helper.saveBoolean(Utility.INTRO_SEEN, true);
                if (helper.getBooleanPref(Utility.IS_LOGGED_IN)) { // already logged in
                    // Onboarding opens only when it is enabled ("1") and not yet marked done
                    // ("YES"). It receives the stored profile details, with first and last name
                    // joined by a space, so "first" and "last" give "first last".
                    if(helper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1") && !helper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")){
                        String m_fname = helper.getPref(Utility.FIRST_NAME);
                        String m_lname = helper.getPref(Utility.LAST_NAME);
                        Intent onboardingIntent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                        onboardingIntent.putExtra("cameFrom", "LoginActivity");
                        onboardingIntent.putExtra("designation", helper.getPref(Utility.DESIGNATION));
                        onboardingIntent.putExtra("name", m_fname+" "+m_lname);
                        onboardingIntent.putExtra("profileImg", helper.getPref(Utility.PROFILE_IMAGE));
                        onboardingIntent.putExtra("targetId", helper.getPref(Utility.USER_ID));
                        startActivity(onboardingIntent);
                    }
                    else{
                        nextIntent = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                        startActivity(nextIntent);
                    }
                } else { // not logged in
                    // A logged-out user reaches the login screen only when LOGIN_REQUIRED is "YES"
                    // (case-insensitive); otherwise the user lands on the home screen.
                    if (helper.getPref(Utility.PREF_LOGIN_REQUIRED).equalsIgnoreCase("YES")) {
                        nextIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    } else {
                        nextIntent = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                    }
                    startActivity(nextIntent);
                }
            }
            // This runs for every branch, including the terms branch, so pressing back on the next
            // screen does not return here.
            finish();
        }
    }
}
