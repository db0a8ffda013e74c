/*
 * Starts an EventServer on the ports of the torritra.api.url and torritra.socket.url system
 * properties. It then runs the nested Launch class as a separate JUnit run, so Launch gets a
 * Robolectric sandbox of its own, and stops the server however that run ends. Launch reads the
 * manifest, builds its LAUNCHER activity and loops: build the named screen, idle until the next
 * one starts, capture a PNG of the screen just built, print it.
 */
package com.torritra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.EventServer;

/**
 * The program's start (README: mvn test -Pstart). It brings up stubs/server, starts the manifest's LAUNCHER
 * activity as a phone's launcher does, runs the main looper through each delay, and follows every screen that
 * opens: it prints the screen's class and saves a PNG of it under target/screens/.
 */
public class StartProgram {

    static final String MANIFEST = "src/main/AndroidManifest.xml";
    /**
     * Caps the walk at 12 screens, so an app that keeps opening screens still ends.
     */
    static final int MAX_SCREENS = 12;

    @Test
    public void start() throws Exception {
        // EventServer.start takes just the ports of the two URLs.
        EventServer server = EventServer.start(URI.create(System.getProperty("torritra.api.url")).getPort(),
                URI.create(System.getProperty("torritra.socket.url")).getPort());
        try {
            // Failures of Launch are printed rather than rethrown, so start itself passes and the
            // finally block still stops the server.
            Result result = JUnitCore.runClasses(Launch.class);
            result.getFailures().forEach(f -> System.out.println("[start] stopped: " + f.getTrace()));
        } finally {
            server.stop();
        }
    }

    /**
     * Scans the manifest text with a regex, not an XML parser. Each activity block gives its
     * android:name (group 1) and its body (group 2), and the first body that contains the LAUNCHER
     * category wins. The name is returned as written in the manifest.
     */
    static String launcherActivity(String manifest) {
        Matcher m = Pattern.compile("<activity\\b[^>]*android:name=\"([^\"]+)\"[^>]*>((?:(?!</activity>).)*)</activity>",
                Pattern.DOTALL).matcher(manifest);
        while (m.find()) {
            if (m.group(2).contains("android.intent.category.LAUNCHER")) return m.group(1);
        }
        // A manifest with no launcher stops the run here, before any screen is built.
        throw new IllegalStateException("no LAUNCHER activity in " + MANIFEST);
    }

    /** Runs inside Robolectric's sandbox, where the app's classes live. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        @Test
        public void launch() throws Exception {
            // The path is relative, so the run must start in the module's root directory.
            String manifest = new String(Files.readAllBytes(Paths.get(MANIFEST)));
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), launcherActivity(manifest))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Signs the package before the first activity is built.
            TestApp.install(RuntimeEnvironment.getApplication());
            new File("target/screens").mkdirs();
            // Each pass builds the screen the previous intent named. The loop ends when
            // runUntilNextScreen gives null, or after MAX_SCREENS passes.
            for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Idles before the capture, so the PNG shows the screen with the replies and
                // delays it got before the next screen started.
                intent = runUntilNextScreen();
                // %02d pads the index: screen 3 being SplashActivity gives
                // target/screens/03-SplashActivity.png, so the files sort in order.
                String png = String.format("target/screens/%02d-%s.png", screen, type.getSimpleName());
                shot(activity, png);
                System.out.println("[start] screen " + screen + ": " + type.getName() + " -> " + png);
            }
        }

        /** Runs the looper through delays and replies from the server until a new screen starts, or 30 s pass. */
        static Intent runUntilNextScreen() throws InterruptedException {
            // 60 rounds of a 50 ms real sleep and 500 ms of looper time: 30 s of app time for
            // about 3 s of waiting plus the work done.
            for (int i = 0; i < 60; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // A started intent without a component cannot be built here, so it ends the walk
                // as null.
                if (next != null) return next.getComponent() == null ? null : next;
            }
            return null;
        }

        static void shot(Activity activity, String path) throws Exception {
            View view = activity.getWindow().getDecorView().getRootView();
            // A view that was never laid out has width 0, and createBitmap refuses a zero size, so
            // no PNG is written for it.
            if (view.getWidth() == 0) return;
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
