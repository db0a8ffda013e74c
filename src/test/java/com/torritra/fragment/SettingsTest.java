/*
 * Drives the app's settings screens under Robolectric against a test event server. The tests check
 * four things: each settings row opens the screen it names, a chosen language or a flipped switch
 * reaches the server's user record, and logout clears both the local login flag and the server's
 * sessions. setUp seeds the server, logs in and reloads state, so every test starts signed in.
 * Tests inspect the server's first user through ada() and wait on saves with idleUntil rather than
 * asserting at once.
 */
package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.TestApp;
import com.torritra.activity.ChooseLanguageActivity;
import com.torritra.activity.DeactivateAccountActivity;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.PrivacyAcivity;
import com.torritra.activity.ResetPasswordActivity;
import com.torritra.activity.SettingsActivity;
import com.torritra.activity.SplashActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Replaced in every setUp; its data object is what the app's requests read and change, so
     * assertions look at it directly.
     */
    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        // Adds a second language with id "2" as row 1 of the language list; the language test
        // picks that row and expects "2" on the user.
        server.data.getAsJsonArray("languages").add(JsonParser.parseString("{\"id\":\"2\",\"short_code\":\"fr\",\"name\":\"French\"}"));
        server.event().add("welcomeVideos", new JsonArray());
        // loadState runs both before and after logIn, so tests begin from the state read once the
        // user is logged in.
        loadState();
        logIn("ada@example.com", "Engine#1843");
        loadState();
    }

    /**
     * Reads the first user afresh on every call, so a condition polled through idleUntil sees
     * changes saved after the test began.
     */
    private JsonObject ada() {
        return server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** The settings, as the side panel's Settings button shows them in the main screen. */
    private MainActivityWithSidePanel openSettings() throws Exception {
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class).setup().get();
        main.findViewById(R.id.drawer_settings).performClick();
        // Both conditions must hold: the fragment is in the container and its logout row exists,
        // so later findViewById calls for rows find them.
        assertTrue(idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SettingsFragment
                && main.findViewById(R.id.linLogout) != null));
        return main;
    }

    /**
     * getComponent() is null for an intent without an explicit target, which would throw here.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachRowOpensWhatItNames() throws Exception {
        MainActivityWithSidePanel settings = openSettings();
        // rows and screens are parallel arrays: the row at index i must open the screen at index
        // i, so a new row needs its screen at the same index.
        int[] rows = {R.id.linLanguage, R.id.linResetPassword, R.id.linDeactivateAccount, R.id.linNotification, R.id.linPrivacy};
        Class<?>[] screens = {ChooseLanguageActivity.class, ResetPasswordActivity.class, DeactivateAccountActivity.class,
                SettingsActivity.class, PrivacyAcivity.class};

        for (int i = 0; i < rows.length; i++) {
            // Each click's intent is taken by nextScreen before the next click, which keeps the
            // pairing in order.
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), screen(nextScreen()));
        }
    }

    /** Picks the language at the given row of the language screen the intent opens, and continues. */
    private static void chooseLanguage(Intent intent, int row) {
        ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = choose.findViewById(R.id.rvLanguages);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.linearContainer).performClick();
        choose.findViewById(R.id.btnContinue).performClick();
    }

    @Test
    public void aLanguageChosenInTheSettingsIsStoredOnTheServer() throws Exception {
        // The first start asks for a language: English, which stays the base language.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Row 0 is the first language listed; the following nextScreen takes the screen opened by
        // continuing, so the settings row's intent is the next one read.
        chooseLanguage(nextScreen(), 0);
        nextScreen();
        MainActivityWithSidePanel settings = openSettings();

        settings.findViewById(R.id.linLanguage).performClick();
        chooseLanguage(nextScreen(), 1);

        // A user without a language field compares against "", so the condition stays false
        // instead of throwing.
        assertTrue(idleUntil(() -> "2".equals(ada().has("language") ? ada().get("language").getAsString() : "")));
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLogin() throws Exception {
        MainActivityWithSidePanel settings = openSettings();

        settings.findViewById(R.id.linLogout).performClick();

        assertEquals(LoginActivity.class.getName(), screen(nextScreen()));
        assertFalse(new GeneralHelper(context).getBooleanPref(Utility.IS_LOGGED_IN));
        // An empty sessions object shows the session created by setUp's login was removed.
        assertEquals(0, server.data.getAsJsonObject("sessions").size());
    }

    @Test
    public void aNotificationSwitchIsSavedOnTheServer() throws Exception {
        // The camefrom extra is passed exactly as the test needs; the push switch below is looked
        // up in the screen it produces.
        SettingsActivity notifications = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class).putExtra("camefrom", "NotificationSettings")).setup().get();
        CompoundButton push = notifications.findViewById(R.id.switchPushNotification);
        // The result is ignored: if the switch never becomes checked, the click turns it on and
        // the assertion below fails.
        idleUntil(push::isChecked);

        push.performClick();

        // Switching push off is expected to store "NO" on the user.
        assertEquals(true, idleUntil(() -> "NO".equals(ada().has("pushNotification") ? ada().get("pushNotification").getAsString() : "")));
    }

    @Test
    public void aPrivacySwitchIsSavedOnTheServer() throws Exception {
        PrivacyAcivity privacy = Robolectric.buildActivity(PrivacyAcivity.class).setup().get();
        CompoundButton chat = privacy.findViewById(R.id.switchOptOutChat);
        boolean before = chat.isChecked();

        chat.performClick();

        // The expectation follows the starting state: unchecked becomes checked after the click
        // and expects "1"; checked expects "0".
        String expected = before ? "0" : "1";
        assertEquals(true, idleUntil(() -> expected.equals(ada().has("optOutChat") ? ada().get("optOutChat").getAsString() : "")));
    }
}
