/*
 * Robolectric test of push handling. It feeds a message to the push service, checks the
 * notification that is posted, and then follows that notification's tap intent into the main
 * screen. setUp starts a fresh server, installs the app and loads its state before the test logs
 * in.
 */
package com.torritra.activity;

import static com.torritra.TestApp.loadState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.torritra.TestApp;
import com.torritra.fragment.NotificationFragment;
import com.torritra.ifp.R;
import com.torritra.services.PushNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
    }

    /** Type 6 is the notification list, which the main screen opens in place of its first tab. */
    @Test
    public void aPushPostsANotificationWhoseTapOpensItsSection() throws Exception {
        TestApp.logIn("ada@example.com", "Engine#1843");
        Bundle data = new Bundle();
        // gcm.n.title and gcm.n.body are the keys RemoteMessage reads a notification's title and
        // body from. type and tab are plain data entries.
        data.putString("gcm.n.title", "Agenda changed");
        data.putString("gcm.n.body", "The keynote moves to Hall B.");
        data.putString("type", "6");
        data.putString("tab", "1");
        // The service is created through Robolectric, and onMessageReceived is called on it
        // directly.
        Robolectric.buildService(PushNotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, carrying the message's title and body.
        assertEquals(1, shadowOf(manager).size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Agenda changed", shadowOf(posted).getContentTitle().toString());
        assertEquals("The keynote moves to Hall B.", shadowOf(posted).getContentText().toString());

        // The notification's PendingIntent holds the intent a tap would send. Building the main
        // screen from it shows where the tap leads.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class, tap).setup().get();
        // The section appears in container_body only after start-up, so the test waits for it.
        assertTrue(TestApp.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof NotificationFragment));
        Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertEquals("Notification", ((TextView) section.getView().findViewById(R.id.toolbar_title)).getText().toString());
    }
}
