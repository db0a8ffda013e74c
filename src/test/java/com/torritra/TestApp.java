package com.torritra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.IOException;
import java.net.URI;

import server.EventServer;

/** What a phone gives the app before it runs: the server replacement, and an installed (signed) package. */
public final class TestApp {

    private static EventServer server;

    /** The server replacement, started once on the port the build reserved, reset to its seed data. */
    public static synchronized EventServer freshServer() throws IOException {
        if (server == null) {
            server = EventServer.start(URI.create(System.getProperty("torritra.api.url")).getPort());
        }
        server.reset();
        return server;
    }

    /** Signs the app's package, as installing it on a phone does. */
    public static void install(Context context) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
    }
}
