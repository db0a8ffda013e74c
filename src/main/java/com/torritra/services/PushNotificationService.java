/*
 * Receives the event's push messages and shows each as an Android notification. Its title and text come from
 * the message's notification part, or else from the data keys "title" and "message". A tap opens the screen
 * that routes the data key "type": the main screen for 3, 6 and 11 (meeting requests, notifications, contests;
 * on top of a running one, through onNewIntent), NotificationMainActivity for the others. Both get the data keys
 * they read: "type" picks the screen, "tab", "id" and "logged_in" go to that screen, "title_to_display" (or
 * "title") is the screen's title.
 */
package com.torritra.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;

import java.util.Map;

public class PushNotificationService extends FirebaseMessagingService {

    static final String CHANNEL_ID = "event_notifications";
    /** The data keys the two screens read, passed on as extras of the same names. */
    private static final String[] EXTRAS = {"title_to_display", "title", "type", "tab", "id", "logged_in"};

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String title = data.get("title");
        String text = data.get("message");
        if (message.getNotification() != null) {
            title = message.getNotification().getTitle();
            text = message.getNotification().getBody();
        }

        Intent intent = screenOf(this, data);
        // Each notification gets its own id and request code, so that each tap carries its own extras.
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent tap = PendingIntent.getActivity(this, notificationId, intent, flags);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(tap);
        manager.notify(notificationId, builder.build());
    }

    /**
     * The screen a message with these data opens when tapped (a notification inbox row opens its target the same
     * way).
     */
    public static Intent screenOf(Context context, Map<String, String> data) {
        String type = data.get("type");
        Intent intent;
        if ("3".equals(type) || "6".equals(type) || "11".equals(type)) {
            intent = new Intent(context, MainActivityWithSidePanel.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(context, NotificationMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("camefrom", "PushNotification");
        for (String key : EXTRAS) {
            if (data.get(key) != null) {
                intent.putExtra(key, data.get(key));
            }
        }
        return intent;
    }
}
