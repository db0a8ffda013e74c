package com.torritra.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.torritra.api.ApiConstants;
import com.torritra.helper.GeneralHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The app: sets up the local Realm store, the secondary Firebase app (presence) and the socket.io
 * client of the event server.
 */
public class ChatApplication extends Application {

    /** The Google sign-in client id of the server, a setting: -Dtorritra.google.client.id. */
    public static final String SERVER_CLIENT_ID = System.getProperty("torritra.google.client.id", "");

    private Socket socket;

    public Emitter.Listener disconnectListener = args -> Log.d("ChatApplication", "socket disconnected");

    /** The app's live activities (created, not yet destroyed), oldest first. */
    private final List<Activity> runningActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { runningActivities.add(activity); }
            @Override public void onActivityDestroyed(Activity activity) { runningActivities.remove(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
        Realm.init(this);
        new GeneralHelper(this).initFirebaseSecondary(this);
        try {
            socket = IO.socket(ApiConstants.SOCKET_URL);
        } catch (URISyntaxException e) {
            throw new IllegalStateException("bad socket address " + ApiConstants.SOCKET_URL, e);
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * The canonical class name of the oldest activity of the app still running (the base of its task), or
     * currentActivityName when none is known. NotificationMainActivity compares it with its own name: when it is
     * the base, back opens the main screen instead of leaving the app.
     */
    public String baseRunningActivityName(String currentActivityName) {
        return runningActivities.isEmpty() ? currentActivityName : runningActivities.get(0).getClass().getCanonicalName();
    }
}
