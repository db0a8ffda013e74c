/*
 * Robolectric tests of the main screen with its side panel (MainActivityWithSidePanel), each run
 * against the in-process EventServer that setUp replaces. A test that edits the server's event or
 * data calls loadState again before it logs in or opens a screen. Most tests build the main
 * activity from the intent logIn returns, then poll with idleUntil. While polling, they measure
 * and lay out lists at fixed sizes so rows are bound and can be found or clicked. They read the
 * shown fragment through section and compare instances to detect a switch. They read
 * server.requests and server.data to check what the app asked for or changed.
 */
package com.torritra.activity;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torritra.TestApp;
import com.torritra.fragment.NewCustomWebLinkFragment;
import com.torritra.fragment.NotificationFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Agenda;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

import server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    /**
     * A new server per test, so one test's edits to its data and its request counts never reach
     * another test.
     */
    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server is replaced before the app is installed and its state loaded, so setUp loads
        // state from this test's fresh server.
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
    }

    private MainActivityWithSidePanel openMain(Intent intent) {
        // Fails early if the login sent the user to another screen; setup() then takes the
        // activity through create, start and resume.
        assertEquals(MainActivityWithSidePanel.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivityWithSidePanel.class, intent).setup().get();
    }

    /** Taps the side panel's entry with that name. */
    private static void tapSideEntry(MainActivityWithSidePanel main, String name) throws InterruptedException {
        // The drawer is measured and laid out 20000 pixels tall on every poll, so all its rows are
        // bound as children and can be matched by their title text.
        RecyclerView entries = main.findViewById(R.id.drawer_list);
        // A one-slot array, because the lambda cannot assign a local; if several rows match, the
        // last one wins.
        View[] row = new View[1];
        assertTrue(idleUntil(() -> {
            entries.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            entries.layout(0, 0, 800, 20000);
            for (int i = 0; i < entries.getChildCount(); i++) {
                TextView title = entries.getChildAt(i).findViewById(R.id.nav_row_title);
                if (title != null && title.getText().toString().equals(name)) {
                    row[0] = entries.getChildAt(i);
                }
            }
            return row[0] != null;
        }));
        // If no row ever matched, the assertTrue above has already failed, so row[0] is set here.
        row[0].performClick();
    }

    /**
     * The fragment now in container_body; tests compare its identity before and after an action to
     * see that the section changed.
     */
    private static Fragment section(MainActivityWithSidePanel main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void afterLoginTheMainScreenShowsTheBottomBarAndOpensTheFirstSection() throws Exception {
        // Counted before login, so the last check proves that exactly one new socket connection
        // was made.
        int sockets = server.sockets.connected();
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));

        ViewGroup bottomBar = main.findViewById(R.id.linearBottomBar);
        assertTrue(idleUntil(() -> bottomBar.getChildCount() == 4));
        Fragment section = section(main);
        assertTrue(section instanceof NotificationFragment);
        RecyclerView list = section.getView().findViewById(R.id.recycleSpeakers);
        // At least 10 rows, because the first notification page holds 10, as the paging tests
        // below show.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10));
        assertTrue(idleUntil(() -> server.sockets.connected() == sockets + 1));
    }

    @Test
    public void anEventWithoutAStatusBarColorOpensTheMainScreenInItsThemeColor() throws Exception {
        // With statusBarColor gone and state reloaded, the window is expected to fall back to the
        // fixed colour asserted below.
        server.event().remove("statusBarColor");
        loadState();
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));

        assertEquals(Color.parseColor("#1E88E5"), main.getWindow().getStatusBarColor());
    }

    @Test
    public void aSideMenuEntryOpensItsSection() throws Exception {
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));
        Fragment first = section(main);

        tapSideEntry(main, "Announcements");

        // The first section is a NotificationFragment too, so the type check alone would pass even
        // if nothing had changed; a different instance is required as well.
        assertTrue(idleUntil(() -> section(main) != first && section(main) instanceof NotificationFragment));
    }

    @Test
    public void aMembersOnlyEntrySendsAGuestToTheLoginAndBack() throws Exception {
        // loginRequired "NO" lets the main screen open from a plain intent without logging in, as
        // a guest.
        server.event().addProperty("loginRequired", "NO");
        loadState();
        MainActivityWithSidePanel main = openMain(new Intent(context, MainActivityWithSidePanel.class));

        tapSideEntry(main, "My alerts");
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The camefrom extra tells the login screen where it was started from.
        assertEquals("SimpleFinishLogin", login.getStringExtra("camefrom"));

        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.login_id)).setText("ada@example.com");
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText("Engine#1843");
        loginScreen.findViewById(R.id.login_continue).performClick();
        // After a successful login the login screen finishes itself, which returns the user; the
        // stored preference confirms that the login took effect.
        assertTrue(idleUntil(loginScreen::isFinishing));
        assertTrue(new GeneralHelper(context).getBooleanPref(Utility.IS_LOGGED_IN));
    }

    @Test
    public void backReturnsToTheFirstTabThenAsksToCloseTheApp() throws Exception {
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));
        Fragment first = section(main);
        tapSideEntry(main, "Announcements");
        assertTrue(idleUntil(() -> section(main) != first));
        Fragment sideSection = section(main);

        // The first back leaves the side section for a new first-tab NotificationFragment.
        main.onBackPressed();
        assertTrue(idleUntil(() -> section(main) != sideSection && section(main) instanceof NotificationFragment));

        // The second back, now on the first tab, is expected to show an exit dialog; idling the
        // main looper lets it appear.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(context.getString(R.string.close_app_alert_msg), shadowOf(exit).getMessage().toString());
    }

    @Test
    public void theNotificationsPageOnAndClear() throws Exception {
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));
        NotificationFragment notifications = (NotificationFragment) section(main);
        RecyclerView list = notifications.getView().findViewById(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10));

        // Scrolling to the last row asks for the next page; each poll lays the list out at 800x600
        // so the scroll goes on, and 12 rows means the second page added 2.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 600);
            return list.getAdapter().getItemCount() == 12;
        }));

        // The menu action is called directly with a fake item, then the confirm dialog's positive
        // button is clicked.
        notifications.onOptionsItemSelected(new RoboMenuItem(R.id.notification_clear));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 0));
        // The clear must reach the server too: the inbox for user 501 is left empty.
        assertEquals(0, server.data.getAsJsonObject("notifications").getAsJsonArray("501").size());
    }

    @Test
    public void aNotificationPageThatFailedLoadsOnTheNextScroll() throws Exception {
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));
        RecyclerView list = section(main).getView().findViewById(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));

        // A notification without its time makes the server fail the second page once.
        JsonArray inbox = server.data.getAsJsonObject("notifications").getAsJsonArray("501");
        // An empty object has no fields at all, time included.
        JsonObject unreadable = new JsonObject();
        inbox.add(unreadable);
        // Counted before scrolling, so the wait below needs a new request.
        int asked = Collections.frequency(server.requests, "notification_list");
        list.smoothScrollToPosition(9);
        assertTrue(idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 600);
            // A page was requested, but the list still holds only the first 10 rows, so the failed
            // page added nothing.
            return Collections.frequency(server.requests, "notification_list") > asked && list.getAdapter().getItemCount() == 10;
        }));
        // Removed so that the retry on the next drag succeeds.
        inbox.remove(unreadable);

        // The user drags the list up again.
        long now = SystemClock.uptimeMillis();
        // A drag from y=500 to y=300 over 200 ms, sent as down, move and up.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 400, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 400, 300, 0));
        // 12 rows means that the page that failed before loads on this second scroll.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 12));
    }

    @Test
    public void presenceIsOnlineWhileTheMainScreenLivesAndOfflineAfter() throws Exception {
        // The controller is kept instead of using openMain, so the test can later drive pause,
        // stop and destroy itself.
        ActivityController<MainActivityWithSidePanel> main = Robolectric.buildActivity(MainActivityWithSidePanel.class,
                logIn("ada@example.com", "Engine#1843")).setup();
        Object[] status = new Object[1];
        // Listens at USER_ONLINE_STATUS/101/501 in the "secondary" Firebase app; status[0] holds
        // the last value seen, and a cancel is ignored.
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("secondary")).getReference()
                .child("USER_ONLINE_STATUS").child("101").child("501").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        status[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        assertTrue(idleUntil(() -> "online".equals(status[0])));

        // Destroying the screen is expected to write "offline" to the same path.
        main.pause().stop().destroy();

        assertTrue(idleUntil(() -> "offline".equals(status[0])));
    }

    @Test
    public void theWelcomeVideoPlaysOnceAfterLogin() throws Exception {
        // One login intent serves both opens, so the second open is for the same logged-in user.
        Intent mainIntent = logIn("ada@example.com", "Engine#1843");
        openMain(mainIntent);
        // The first open starts the web screen that plays the welcome video.
        Intent video = nextScreen();
        assertEquals(WebActivity.class.getName(), video.getComponent().getClassName());
        WebActivity player = Robolectric.buildActivity(WebActivity.class, video).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NewCustomWebLinkFragment page = (NewCustomWebLinkFragment) player.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The page's HTML is checked for the video id it embeds.
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("\"videoId\": \"summitWelcome\""));

        // The second open, after one idle second, must start no screen at all, so the video plays
        // only once.
        openMain(mainIntent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSessionGoesToTheCalendarOnceThePermissionIsGranted() throws Exception {
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));
        // Takes the welcome video's start out of the queue, so the next started activity read
        // below is the calendar intent.
        nextScreen();
        // The name ends in a space and the description holds HTML, so the asserts below check
        // trimming and tag removal.
        Agenda keynote = new Gson().fromJson("{\"id\": \"7\", \"name\": \"Keynote \", \"description\": \"<b>Opening</b>\","
                + " \"startTimeMilli\": \"1800000000000\", \"endTimeMilli\": \"1800003600000\"}", Agenda.class);

        // Calendar permissions are not granted yet, so the first call asks for them with request
        // code 123.
        main.addAgendaToCalendar(keynote, "15 Jan 2027", "Asia/Kolkata");
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // The result callback is called by hand after the grant; this is what goes on to start the
        // insert intent.
        main.onRequestPermissionsResult(123, new String[] {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Keynote", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Opening", event.getStringExtra(CalendarContract.Events.DESCRIPTION));
        // The times come from the string fields and pass through unchanged as longs.
        assertEquals(1800000000000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1800003600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    /** The one title a toolbar shows on a phone's width: the only text of it that takes room. */
    private static TextView titleShown(ViewGroup toolbar) {
        // Lays the toolbar out at a phone-like 800x150, so a hidden or empty text view ends up
        // with no width.
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        toolbar.layout(0, 0, 800, 150);

        TextView title = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Counts only text views that have width and text; a second one fails the assertNull,
            // and with none the method returns null.
            if (child instanceof TextView && child.getWidth() > 0 && ((TextView) child).getText().length() > 0) {
                assertNull("a second title: " + ((TextView) child).getText(), title);
                title = (TextView) child;
            }
        }
        return title;
    }

    @Test
    public void aSectionShowsItsTitleOnceInItsOwnView() throws Exception {
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));
        // The section's own toolbar must show its title in toolbar_title and in no other view.
        assertEquals(R.id.toolbar_title, titleShown(section(main).getView().findViewById(R.id.toolbar)).getId());
    }

    @Test
    public void aScreenWithItsOwnTitleViewShowsItsTitleOnce() throws Exception {
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));
        // The screen started after login is the welcome video's web screen, built here to check
        // its title.
        WebActivity video = Robolectric.buildActivity(WebActivity.class, nextScreen()).setup().get();
        assertEquals("Streaming now", titleShown(video.findViewById(R.id.toolbar_about)).getText().toString());

        // The settings item starts SettingsActivity, and nextScreen takes that intent.
        section(main).onOptionsItemSelected(new RoboMenuItem(R.id.notification_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextScreen()).setup().get();
        assertEquals("Notification settings", titleShown(settings.findViewById(R.id.toolbar_notification_settings)).getText().toString());
    }

    @Test
    public void aNotificationRowOpensItsTargetAsItsPushDoes() throws Exception {
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));
        RecyclerView list = section(main).getView().findViewById(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 2000);
            return list.getChildCount() > 0;
        }));
        // Drops earlier starts, the welcome video among them, so the next started activity comes
        // from the row click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Clicks each row titled "Networking"; if none is bound, target is null and the next line
        // throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvNotificationTitle);
            if (title != null && title.getText().toString().equals("Networking")) {
                list.getChildAt(i).performClick();
            }
        }

        Intent target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.torritra.kotlin.activity.NotificationMainActivity", target.getComponent().getClassName());
        // Type "16" and the title are the extras a push for the same notification is expected to
        // carry.
        assertEquals("16", target.getStringExtra("type"));
        assertEquals("Networking", target.getStringExtra("title"));
    }

    @Test
    public void aChangedEventRebuildsTheBottomBarAndKeepsTheCurrentSection() throws Exception {
        MainActivityWithSidePanel main = openMain(logIn("ada@example.com", "Engine#1843"));
        ViewGroup bottomBar = main.findViewById(R.id.linearBottomBar);
        assertTrue(idleUntil(() -> bottomBar.getChildCount() == 4));
        Fragment current = section(main);
        // State calls counted before the event changes, for the exact count at the end.
        int stateCalls = Collections.frequency(server.requests, "state_call");

        // Renames the third bottom entry (index 2) in the server data.
        server.data.getAsJsonArray("bottom").get(2).getAsJsonObject().addProperty("name", "Programme");
        // The test relies on opening settings from NotificationSettings to make the main screen
        // load state again.
        Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class).putExtra("camefrom", "NotificationSettings")).setup();

        // Each bar item's label is its second child (index 1).
        assertTrue(idleUntil(() -> "Programme".equals(((TextView) ((ViewGroup) bottomBar.getChildAt(2)).getChildAt(1)).getText().toString())));
        // The same fragment instance stays shown: the bar is rebuilt but the section is not
        // replaced.
        assertSame(current, section(main));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two idle seconds exactly one more state_call, so the change caused one reload and
        // no repeats.
        assertEquals(stateCalls + 1, Collections.frequency(server.requests, "state_call"));
    }
}
