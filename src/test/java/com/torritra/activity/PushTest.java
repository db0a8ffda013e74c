package com.torritra.activity;

import static com.torritra.TestApp.loadState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.torritra.TestApp;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;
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

    /**
     * Every type NotificationMainActivity routes opens a section that is not built yet (a scaffold placeholder),
     * so the push here carries "6", the notification list's type, which only the main screen routes: the host
     * opens and shows no section.
     */
    @Test
    public void aPushPostsANotificationWhoseTapOpensTheDeepLinkHost() {
        Bundle data = new Bundle();
        data.putString("gcm.n.title", "Agenda changed");
        data.putString("gcm.n.body", "The keynote moves to Hall B.");
        data.putString("type", "6");
        data.putString("tab", "1");
        data.putString("title_to_display", "Notifications");
        Robolectric.buildService(PushNotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Agenda changed", shadowOf(posted).getContentTitle().toString());
        assertEquals("The keynote moves to Hall B.", shadowOf(posted).getContentText().toString());

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NotificationMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("6", tap.getStringExtra("type"));
        assertEquals("1", tap.getStringExtra("tab"));
        assertEquals("Notifications", tap.getStringExtra("title_to_display"));
        assertEquals("PushNotification", tap.getStringExtra("camefrom"));

        NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, tap).setup().get();
        assertFalse(host.isFinishing());
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.container_body));
    }
}
