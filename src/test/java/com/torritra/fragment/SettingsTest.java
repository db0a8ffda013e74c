package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.TestApp;
import com.torritra.activity.PrivacyAcivity;
import com.torritra.activity.SettingsActivity;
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

    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        server.data.getAsJsonArray("languages").add(JsonParser.parseString("{\"id\":\"2\",\"short_code\":\"fr\",\"name\":\"French\"}"));
        loadState();
        logIn("ada@example.com", "Engine#1843");
        loadState();
    }

    private JsonObject ada() {
        return server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void aNotificationSwitchIsSavedOnTheServer() throws Exception {
        SettingsActivity notifications = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class).putExtra("camefrom", "NotificationSettings")).setup().get();
        CompoundButton push = notifications.findViewById(R.id.switchPushNotification);
        idleUntil(push::isChecked);

        push.performClick();

        assertEquals(true, idleUntil(() -> "NO".equals(ada().has("pushNotification") ? ada().get("pushNotification").getAsString() : "")));
    }

    @Test
    public void aPrivacySwitchIsSavedOnTheServer() throws Exception {
        PrivacyAcivity privacy = Robolectric.buildActivity(PrivacyAcivity.class).setup().get();
        CompoundButton chat = privacy.findViewById(R.id.switchOptOutChat);
        boolean before = chat.isChecked();

        chat.performClick();

        String expected = before ? "0" : "1";
        assertEquals(true, idleUntil(() -> expected.equals(ada().has("optOutChat") ? ada().get("optOutChat").getAsString() : "")));
    }
}
