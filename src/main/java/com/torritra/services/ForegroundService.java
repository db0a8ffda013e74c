package com.torritra.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.torritra.helper.Utility;
import com.torritra.ifp.R;

/**
 * Keeps a call running while the app is in the background: a foreground service with an ongoing
 * notification that shows the "inputExtra" text. Its action sends the app's stop-sharing broadcast
 * (Utility.broadcastACTION), which the call screens answer by ending their screen share.
 */
public class ForegroundService extends Service {

    private static final String CHANNEL_ID = "ongoing_call";
    private static final int NOTIFICATION_ID = 1031;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.ongoing_call_channel),
                    NotificationManager.IMPORTANCE_LOW));
        }
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent stopSharing = PendingIntent.getBroadcast(this, 0,
                new Intent(Utility.broadcastACTION()).setPackage(getPackageName()), pendingFlags);
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(intent != null ? intent.getStringExtra("inputExtra") : "")
                .setOngoing(true)
                .addAction(0, getString(R.string.stop_screen_share), stopSharing)
                .build());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
