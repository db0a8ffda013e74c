package com.torritra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torritra.activity.LoginActivity;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.api.StateCallLoader;
import com.torritra.ifp.R;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;

import okhttp3.OkHttpClient;

import server.EventServer;

/** What a phone gives the app before it runs: the server replacement, and an installed (signed) package. */
public final class TestApp {

    private static EventServer server;
    /** The socket of the app before this one, which closed with its process. */
    private static io.socket.client.Socket earlierSocket;

    /** The server replacement, started once on the port the build reserved, reset to its seed data. */
    public static synchronized EventServer freshServer() throws IOException {
        if (server == null) {
            server = EventServer.start(URI.create(System.getProperty("torritra.api.url")).getPort(),
                    URI.create(System.getProperty("torritra.socket.url")).getPort());
        }
        server.reset();
        newProcess();
        return server;
    }

    /**
     * What a new process of the app starts without (the tests share one sandbox, and each test has an application
     * of its own): ApiClient2's shared instance, which keeps the context it was built with, the requests of an
     * earlier app still on their way (cancelled, and the replies they already posted to the main thread dropped),
     * and its socket connections (closed).
     */
    private static void newProcess() {
        dropReplies();
        if (earlierSocket != null) {
            earlierSocket.disconnect();
        }
        earlierSocket = ((com.torritra.application.ChatApplication) RuntimeEnvironment.getApplication()).getSocket();
        // The video service's channels of the earlier app (each its own socket) end with it too.
        io.agora.rtc.RtcEngine.destroy();
        try {
            Field instance = ApiClient2.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Cancels the app's requests still on their way and drops the replies they already posted to the main thread. A
     * test that leaves screens loading calls it when it ends: a reply that arrives between two tests would otherwise
     * lay out a screen of the ended test while the next test's application is set up.
     */
    public static void dropReplies() {
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        client.dispatcher().cancelAll();
        try {
            for (int i = 0; i < 100 && client.dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Picture loads too: Glide's shutdown waits for its running loads.
        Glide.tearDown();
        shadowOf(Looper.getMainLooper().getQueue()).reset();
    }

    /** Runs the main looper, letting replies and delays arrive, until the condition holds or 10 s pass. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }

    /** The next screen the app starts, once it does; null when none starts within 10 s. */
    public static Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Loads the event's state, as the start path does before any other screen opens. */
    public static void loadState() throws InterruptedException {
        boolean[] done = new boolean[1];
        new StateCallLoader(Robolectric.buildActivity(Activity.class).setup().get(), "test", false, (status, msg, state) -> done[0] = true);
        idleUntil(() -> done[0]);
    }

    /** Logs the user in on the login screen with a password and returns the screen that follows. */
    public static Intent logIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_continue).performClick();
        return nextScreen();
    }

    /** Signs the app's package, as installing it on a phone does. */
    public static void install(Context context) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
    }
}
