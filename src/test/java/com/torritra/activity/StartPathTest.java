/*
 * Drives the app's first screens under Robolectric against a fresh in-process event server,
 * checking where the splash, language choice, introduction and terms screens lead. Each test
 * starts the splash and reads the screen it asked for with nextScreen. Where the test must go
 * further, it builds that activity itself and clicks through it, because Robolectric only records
 * a started activity's intent and never launches it. Assertions check the server's recorded
 * requests, the preferences saved through GeneralHelper and the state call's Realm record. Tests
 * that need a variant edit the server's data before the splash starts, so the splash's call gets
 * that variant back.
 */
package com.torritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.torritra.TestApp;
import static com.torritra.TestApp.nextScreen;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import io.realm.Realm;
import server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so the request counts and data edits below belong to that
        // test alone.
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
    }

    /**
     * Expects an explicit intent; an intent with no component would throw here.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * setup runs create, start and resume, so the splash's startup routing runs before this
     * returns.
     */
    private void startSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @Test
    public void firstStartWithOneLanguageMakesTheStateCallAndOpensTheIntro() throws Exception {

        startSplash();

        // The first start makes exactly one request, the state call, and it lands on the
        // introduction.
        assertEquals(IntroductionActivity.class.getName(), screen(nextScreen()));
        assertEquals(1, server.requests.size());
        GeneralHelper helper = new GeneralHelper(context);
        // The language code, theme colour and login flag come from the state call's answer and are
        // kept as preferences.
        assertEquals("en", helper.getPref("selected_language_code"));
        assertEquals("#1E88E5", helper.getPref(Utility.THEME_COLOR));
        assertEquals("YES", helper.getPref(Utility.PREF_LOGIN_REQUIRED));
        assertNotNull(Realm.getDefaultInstance().where(StateCallResponse.class).findFirst());
    }

    /**
     * With a second language in the server's list, the state call offers a choice, so the splash
     * routes to the language screen instead of the introduction.
     */
    private void addFrench() {
        server.data.getAsJsonArray("languages").add(JsonParser.parseString(
                "{\"id\":\"2\",\"short_code\":\"fr\",\"name\":\"French\",\"nativeName\":\"Français\",\"imgFileNamePng\":\"fr.png\"}"));
    }

    @Test
    public void firstStartWithSeveralLanguagesOpensTheLanguageChoice() throws Exception {
        addFrench();
        startSplash();

        assertEquals(ChooseLanguageActivity.class.getName(), screen(nextScreen()));
    }

    @Test
    public void aChosenLanguageIsKeptAndTheIntroFollows() throws Exception {
        addFrench();
        startSplash();
        // Takes the splash's intent off the queue, so the next nextScreen returns the screen that
        // the continue button opens.
        nextScreen();
        ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = choose.findViewById(R.id.rvLanguages);
        // A RecyclerView binds no rows until it is measured and laid out; without these calls the
        // view holder lookup below returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        // Position 1 is French, because addFrench appends it after the server's own language.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearContainer).performClick();
        choose.findViewById(R.id.btnContinue).performClick();

        assertEquals(IntroductionActivity.class.getName(), screen(nextScreen()));
        assertEquals("fr", new GeneralHelper(context).getPref("selected_language_code"));
    }

    @Test
    public void skippingTheIntroOpensTheTermsWhenTheyAreOn() throws Exception {
        startSplash();
        // Discards the splash's intent for the introduction, which this test builds itself.
        nextScreen();
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();

        intro.findViewById(R.id.tvSkip).performClick();

        assertEquals(TermsAndConditionsActivity.class.getName(), screen(nextScreen()));
    }

    @Test
    public void skippingTheIntroWithTheTermsOffOpensTheLoginAndClosesTheIntro() throws Exception {
        // With termsEnabled "0", skipping the introduction bypasses the terms and goes straight to
        // the login.
        server.data.getAsJsonObject("event").addProperty("termsEnabled", "0");
        startSplash();
        nextScreen();
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();

        intro.findViewById(R.id.tvSkip).performClick();

        assertEquals(LoginActivity.class.getName(), screen(nextScreen()));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aSecondStartRoutesFromTheCacheWithoutACallToTheTerms() throws Exception {
        // The first start fills the cache. Clearing the request log afterwards lets the second
        // start prove that it routes without a call.
        server.data.getAsJsonObject("event").addProperty("loginRequired", "NO");
        startSplash();
        nextScreen();
        server.requests.clear();

        startSplash();

        assertEquals(TermsAndConditionsActivity.class.getName(), screen(nextScreen()));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void acceptingTheTermsMovesOnToTheLogin() throws Exception {
        startSplash();
        nextScreen();
        Activity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();

        terms.findViewById(R.id.btnAccept).performClick();

        assertEquals(LoginActivity.class.getName(), screen(nextScreen()));
        // The accept button also stores that the terms were accepted.
        assertTrue(new GeneralHelper(context).getBooleanPref(Utility.PREF_TERMS_ACCEPTED));
    }

    @Test
    public void offlineWithNoCacheShowsTheNoConnectionMessageAndStays() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline, and no state is cached yet.
        shadowOf(manager).setActiveNetworkInfo(null);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work the splash posted, so its message is on screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = splash.getWindow().getDecorView().findViewById(R.id.notification_text);
        assertEquals(context.getString(R.string.internet_err), message.getText().toString());
        // The splash stays put: it starts no screen and sends no request.
        assertNull(nextScreen());
        assertTrue(server.requests.isEmpty());
    }
}
