// Stand-in for Firebase (com.google.firebase): a plain holder of the named apps the running application set up; real names, only the members the app calls.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {

    private static final Map<String, FirebaseApp> APPS = new HashMap<>();
    /** The application the apps belong to: a new one (a new process on a phone) starts with none. */
    private static Context application;

    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            APPS.clear();
        }
        if (APPS.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        FirebaseApp app = new FirebaseApp(name, options);
        APPS.put(name, app);
        return app;
    }

    /** The default app, when one was set up; the app's resources hold no default options, so none is made here. */
    public static FirebaseApp initializeApp(Context context) {
        return context.getApplicationContext() == application ? APPS.get("[DEFAULT]") : null;
    }

    public static FirebaseApp getInstance(String name) {
        FirebaseApp app = APPS.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }
}
