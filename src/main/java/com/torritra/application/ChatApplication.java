package com.torritra.application;

import android.app.Application;
import android.util.Log;

import com.torritra.api.ApiConstants;
import com.torritra.helper.GeneralHelper;

import java.net.URISyntaxException;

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

    @Override
    public void onCreate() {
        super.onCreate();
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
}
