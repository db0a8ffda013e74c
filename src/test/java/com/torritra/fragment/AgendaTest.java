/*
 * Robolectric tests that drive the app's side-panel sections through their views, against a test
 * event server whose JSON `data` a test may edit before opening a section and read afterwards to
 * check what the app posted. `setUp` prepares the server and app, then launches the side-panel
 * activity with the intent `logIn` returns. Each test opens a section with `openSection` and reads
 * it through `texts`, which lays a view out at a fixed width and gathers its visible texts
 * depth-first. `tracks`, `page`, `click` and `find` read track tabs and track pages and tap views
 * found by their exact text. Days and times are computed in Asia/Kolkata, the zone the expected
 * agenda is checked in.
 */
package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.activity.CustomTagFilterActivity;
import com.torritra.activity.SpeakerFilterActivity;
import com.torritra.kotlin.activity.NotificationMainActivity;

import org.robolectric.fakes.RoboMenuItem;

import java.util.TimeZone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torritra.TestApp;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import server.EventServer;

/** The agenda (NetworkingFragment), reached from the side panel: its days, tracks, tag filter and time zones. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    /**
     * The test server: tests change `data` before the app loads it, and read it back to see what
     * the app sent.
     */
    private EventServer server;
    private Context context;
    private MainActivityWithSidePanel main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
        // `setup()` runs the activity through create, start and resume, so `main` is live and its
        // side panel can be read as soon as a test begins.
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
    }

    /** Taps the side panel's entry with that name and returns the section it opens, once it is of that class. */
    public static <T extends Fragment> T openSection(MainActivityWithSidePanel main, String name, Class<T> section) throws InterruptedException {
        RecyclerView entries = main.findViewById(R.id.drawer_list);
        // A one-element array, because the lambda below cannot assign a local; `idleUntil` reruns
        // the lambda until a row is stored here.
        View[] row = new View[1];
        assertTrue(idleUntil(() -> {
            // Each pass first checks that the name is among all texts, which also lays the list
            // out so its rows exist, then scans the child rows; when several rows hold the name,
            // the last one wins.
            for (String text : texts(entries)) {
                if (text.equals(name)) {
                    for (int i = 0; i < entries.getChildCount(); i++) {
                        if (texts(entries.getChildAt(i)).contains(name)) {
                            row[0] = entries.getChildAt(i);
                        }
                    }
                }
            }
            return row[0] != null;
        }));
        // Runs only after the wait passed, so `row[0]` holds a row.
        row[0].performClick();
        // Waits until the container's fragment is of the requested class; a fragment of another
        // class in the container keeps the wait going.
        assertTrue(idleUntil(() -> section.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container_body))));
        return section.cast(main.getSupportFragmentManager().findFragmentById(R.id.container_body));
    }

    /** The texts shown in the view and its children, once laid out on a tall screen. */
    public static List<String> texts(View view) {
        // A RecyclerView is always re-laid out so it binds rows for its current data; other views
        // only when detached or never sized. Width is exactly 800 px and height at most 20000 px,
        // so a long list lays out rows a real screen would leave off.
        if (view instanceof RecyclerView || view.getParent() == null || view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 800, view.getMeasuredHeight());
        }
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Skips any view that is not VISIBLE, INVISIBLE and GONE alike, together with all its
     * children; texts are added in depth-first order.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the clickable view around the text shown under root. */
    public static void click(View root, String text) {
        // Called only to lay the tree out, so the rows `find` searches exist.
        texts(root);
        View view = find(root, text);
        // Climbs to the nearest clickable ancestor; when no view shows the text, `view` stays null
        // and `performClick` throws, failing the test.
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Returns the first exact match, depth-first; unlike `collect`, it also looks inside views
     * that are not visible.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tab titles of the agenda's track pages. */
    public static List<String> tracks(NetworkingFragment agenda) {
        TabLayout tabs = agenda.getView().findViewById(R.id.tabLayoutScheduleTrack);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // `String.valueOf` turns a tab without text into "null" instead of throwing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The texts of the track page with that title, once it shows. */
    public static List<String> page(NetworkingFragment agenda, String track) throws InterruptedException {
        ViewPager pager = agenda.getView().findViewById(R.id.viewPagerSchedule);
        // Waits until the track's tab exists, as tracks appear only once the agenda has loaded.
        assertTrue(idleUntil(() -> tracks(agenda).contains(track)));
        int position = tracks(agenda).indexOf(track);
        // `false` switches pages without a smooth scroll, so the new page is current at once.
        pager.setCurrentItem(position, false);
        List<String>[] texts = new List[1];
        assertTrue(idleUntil(() -> {
            // The pager keeps several page fragments alive, so the right one is picked by
            // comparing its `tvScheduleData` header with the pager's title for the position.
            for (Fragment page : agenda.getChildFragmentManager().getFragments()) {
                if (page.getView() != null
                        && pager.getAdapter().getPageTitle(position).equals(((TextView) page.getView().findViewById(R.id.tvScheduleData)).getText().toString())) {
                    texts[0] = texts(page.getView().findViewById(R.id.rvScheduleData));
                }
            }
            // An empty list keeps the wait going, as the page shows before its rows are bound.
            return texts[0] != null && !texts[0].isEmpty();
        }));
        return texts[0];
    }

    @Test
    public void theAgendaOpensOnTheEventsTodayWithItsTracks() throws Exception {
        NetworkingFragment agenda = openSection(main, "Agenda", NetworkingFragment.class);

        // Waiting for three tracks is how these tests know the agenda data has arrived.
        assertTrue(idleUntil(() -> tracks(agenda).size() == 3));
        assertEquals(Set.of("Main stage", "Workshops", "General"), new HashSet<>(tracks(agenda)));
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Kolkata"));
        TextView month = agenda.getView().findViewById(R.id.tvMonthInfo);
        // The header reads the full month name in the default locale, a space, then the year of
        // today in Asia/Kolkata.
        assertEquals(today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + today.getYear(), month.getText().toString());
        assertTrue(page(agenda, "Main stage").contains("Opening keynote"));
        assertTrue(page(agenda, "Workshops").contains("Live now: building agendas"));
        assertTrue(page(agenda, "General").contains("Lunch"));
    }

    @Test
    public void anEventWithoutSessionsShowsThatNoneIsAssigned() throws Exception {
        // Replaces the sessions with an empty array before the section opens, so the agenda loads
        // no session at all.
        server.data.getAsJsonObject("agenda").add("sessions", new JsonArray());
        NetworkingFragment agenda = openSection(main, "Agenda", NetworkingFragment.class);

        TextView empty = agenda.getView().findViewById(R.id.txtEmpty);
        assertTrue(idleUntil(() -> empty.getText().toString().equals(context.getString(R.string.no_agenda_assigned))));
    }

    @Test
    public void aDayOfTheDateStripShowsThatDaysSessions() throws Exception {
        NetworkingFragment agenda = openSection(main, "Agenda", NetworkingFragment.class);
        assertTrue(idleUntil(() -> tracks(agenda).size() == 3));
        LocalDate tomorrow = LocalDate.now(ZoneId.of("Asia/Kolkata")).plusDays(1);

        // The date strip's cell is found by its day-of-month text: when today in Asia/Kolkata is
        // the 31st, tomorrow is the 1st and the click looks for "1".
        click(agenda.getView().findViewById(R.id.recycleSelectDate), String.valueOf(tomorrow.getDayOfMonth()));

        // Tomorrow's sessions fill only two tracks, so the "General" tab must disappear.
        assertTrue(idleUntil(() -> new HashSet<>(tracks(agenda)).equals(Set.of("Main stage", "Workshops"))));
        assertTrue(page(agenda, "Main stage").containsAll(List.of("Full house: data at scale", "Closing panel")));
        assertTrue(page(agenda, "Workshops").contains("Waitlist: design systems"));
    }

    @Test
    public void aTagFilterShowsItsSessionsUntilItsBarClearsIt() throws Exception {
        NetworkingFragment agenda = openSection(main, "Agenda", NetworkingFragment.class);
        assertTrue(idleUntil(() -> tracks(agenda).size() == 3));
        // The filter menu item is handed straight to the fragment with a fake item.
        agenda.onOptionsItemSelected(new RoboMenuItem(R.id.schedule_filter));
        Intent filterScreen = nextScreen();
        assertEquals("SCHEDULE", filterScreen.getStringExtra("type"));
        // Robolectric does not start activities from intents itself, so each screen is built by
        // hand from the intent `nextScreen` returns.
        SpeakerFilterActivity filter = Robolectric.buildActivity(SpeakerFilterActivity.class, filterScreen).setup().get();
        filter.findViewById(R.id.linTags).performClick();
        CustomTagFilterActivity tags = Robolectric.buildActivity(CustomTagFilterActivity.class, nextScreen()).setup().get();
        View tagList = tags.findViewById(R.id.recyclerSpeakerCategories);
        // Compares as sets, so the tags' order and any other texts in the list do not matter.
        assertTrue(idleUntil(() -> new HashSet<>(texts(tagList)).containsAll(Set.of("AI", "Keynote", "Mobile", "Data", "Design"))));
        click(tagList, "Mobile");
        // Done on the tag screen comes first, then Apply on the filter screen, the order the
        // screens were stacked.
        tags.findViewById(R.id.btnDone).performClick();
        filter.findViewById(R.id.btnApplyFilter).performClick();

        View clearBar = agenda.getView().findViewById(R.id.linearClearFilter);
        // With "Mobile" picked, only the "Workshops" track remains, and the clear-filter bar
        // shows.
        assertTrue(idleUntil(() -> tracks(agenda).equals(List.of("Workshops")) && clearBar.getVisibility() == View.VISIBLE));
        assertTrue(idleUntil(() -> shownSessions(agenda).equals(List.of("Live now: building agendas"))));
        // Changing the day keeps the tag filter: tomorrow shows its own Mobile session.
        click(agenda.getView().findViewById(R.id.recycleSelectDate), String.valueOf(LocalDate.now(ZoneId.of("Asia/Kolkata")).plusDays(1).getDayOfMonth()));
        assertTrue(idleUntil(() -> shownSessions(agenda).equals(List.of("Waitlist: design systems"))));
        clearBar.performClick();
        // Clearing brings back all three tracks and hides the bar with GONE, not INVISIBLE.
        assertTrue(idleUntil(() -> tracks(agenda).size() == 3 && clearBar.getVisibility() == View.GONE));
        assertTrue(idleUntil(() -> shownSessions(agenda).containsAll(List.of("Replay: the first session", "Live now: building agendas"))));
    }

    /** The session names the agenda shows once it settles: none while its tabs or pager are hidden. */
    private List<String> shownSessions(NetworkingFragment agenda) {
        // Advances the main looper by one second of fake time, so posted and briefly delayed tasks
        // run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = agenda.getView();
        boolean shown = root.findViewById(R.id.tabLayoutScheduleTrack).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.viewPagerSchedule).getVisibility() == View.VISIBLE;
        // Reads the whole fragment view, so names from every laid-out track page count.
        return shown ? rows(texts(root)) : List.of();
    }

    /** The session names among a page's texts. */
    private List<String> rows(List<String> texts) {
        List<String> names = new ArrayList<>();
        // Names come out in the order of the server's sessions, not the screen's, and the data is
        // read at call time, so edits made earlier in the test count.
        for (JsonElement session : server.data.getAsJsonObject("agenda").getAsJsonArray("sessions")) {
            String name = session.getAsJsonObject().get("name").getAsString();
            if (texts.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    @Test
    public void theTimeZoneSwitchShowsTheTimesInTheDevicesZone() throws Exception {
        // The device zone is saved and put back in `finally`, so later tests do not run in Dubai.
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
        try {
            NetworkingFragment agenda = openSection(main, "Agenda", NetworkingFragment.class);
            // Before the switch, times are shown in the event's zone: the keynote at 09:00 to
            // 10:00.
            assertTrue(page(agenda, "Main stage").contains("09:00 AM - 10:00 AM"));

            agenda.getView().findViewById(R.id.ivTimezoneDropDown).performClick();
            PopupWindow zones = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            zones.getContentView().findViewById(R.id.tvMyTimeZone).performClick();
            // The keynote's day is the event's today in both zones; the device's today may be another.
            String keynoteDay = String.valueOf(LocalDate.now(ZoneId.of("Asia/Kolkata")).getDayOfMonth());
            assertTrue(idleUntil(() -> texts(agenda.getView().findViewById(R.id.recycleSelectDate)).contains(keynoteDay)));
            click(agenda.getView().findViewById(R.id.recycleSelectDate), keynoteDay);

            assertTrue(idleUntil(() -> {
                try {
                    // Asia/Kolkata is UTC+5:30 and Asia/Dubai UTC+4, so 09:00 there is 07:30 in
                    // Dubai and 10:00 is 08:30.
                    return page(agenda, "Main stage").contains("07:30 AM - 08:30 AM");
                } catch (Throwable stillLoading) {
                    return false;
                }
            }));
            // The toolbar names the device's zone once the switch is made.
            assertEquals("Asia/Dubai", ((TextView) agenda.getView().findViewById(R.id.toolbar_timezone)).getText().toString());
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void mySessionsListTheRegistrationsByStatus() throws Exception {
        // Builds {"501": {"registrations": {"701": "ACCEPTED", "705": "PENDING"}}} and stores it
        // as the agenda's "marks" before the section opens.
        JsonObject marks = new JsonObject();
        JsonObject registrations = new JsonObject();
        registrations.addProperty("701", "ACCEPTED");
        registrations.addProperty("705", "PENDING");
        marks.add("registrations", registrations);
        JsonObject users = new JsonObject();
        users.add("501", marks);
        server.data.getAsJsonObject("agenda").add("marks", users);

        StatusTabsFragment mySessions = openSection(main, "My sessions", StatusTabsFragment.class);
        ViewPager tabs = mySessions.getView().findViewById(R.id.container);
        // The pager titles are CONFIRMED, PENDING, REJECTED in that order, each turned into a
        // String for comparison.
        assertEquals(List.of("CONFIRMED", "PENDING", "REJECTED"), List.of(tabs.getAdapter().getPageTitle(0), tabs.getAdapter().getPageTitle(1), tabs.getAdapter().getPageTitle(2)).stream().map(String::valueOf).toList());
        // The ACCEPTED registration must appear under CONFIRMED and the PENDING one under PENDING,
        // each alone in its tab.
        assertTrue(idleUntil(() -> rows(tab(mySessions, 0)).equals(List.of("Opening keynote"))));
        tabs.setCurrentItem(1, false);
        assertTrue(idleUntil(() -> rows(tab(mySessions, 1)).equals(List.of("Waitlist: design systems"))));
    }

    /** The texts of the my-sessions tab at that position. */
    private static List<String> tab(StatusTabsFragment mySessions, int position) {
        ViewPager tabs = mySessions.getView().findViewById(R.id.container);
        // `instantiateItem` is used to get the page fragment for the position, whether or not it
        // is the current page.
        Fragment page = (Fragment) tabs.getAdapter().instantiateItem(tabs, position);
        // An empty list while the page has no view keeps the caller's wait going.
        return page.getView() == null ? List.of() : texts(page.getView().findViewById(R.id.recycleSpeakers));
    }

    @Test
    public void liveQaShowsTheLiveSessionAndPostsAQuestionOnIt() throws Exception {
        // The keynote runs live too between 09:00 and 10:00 in the event's zone: here it takes no question.
        server.data.getAsJsonObject("agenda").getAsJsonArray("sessions").get(0).getAsJsonObject().addProperty("isShowQuestion", "0");
        PhotoGalleryFragment liveQa = openSection(main, "Live Q&A", PhotoGalleryFragment.class);
        TextView session = liveQa.getView().findViewById(R.id.txtName);
        // Live Q&A shows the workshop that is live, not the keynote, whose questions are switched
        // off above.
        assertTrue(idleUntil(() -> session.getText().toString().equals("Live now: building agendas")));

        EditText question = liveQa.getView().findViewById(R.id.etQuestion);
        question.setText("Where are the workshop files?");
        liveQa.getView().findViewById(R.id.btnSubmit).performClick();

        // The field is cleared once the question is posted, which is the signal the request is
        // done.
        assertTrue(idleUntil(() -> question.getText().length() == 0));
        // The question must be stored on the second session in the server data, as the first entry
        // of its "questions", under "comment".
        JsonArray asked = server.data.getAsJsonObject("agenda").getAsJsonArray("sessions").get(1).getAsJsonObject().getAsJsonArray("questions");
        assertEquals("Where are the workshop files?", asked.get(0).getAsJsonObject().get("comment").getAsString());
        liveQa.getView().findViewById(R.id.linLiveSession).performClick();
        // `getNextStartedActivity` returns the intent of the next activity the app started and
        // removes it from the queue.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.torritra.activity.ScheduleInfoActivity", detail.getComponent().getClassName());
        assertEquals("LiveSession", detail.getStringExtra("cameFrom"));
    }

    @Test
    public void theAgendasOtherNamesOpenTheAgendaAndQuestionsOpensLiveQa() throws Exception {
        // Each other name in the side panel must open the same agenda, reloaded with all three
        // tracks.
        for (String name : List.of("Program", "Sessions", "Schedule")) {
            NetworkingFragment agenda = openSection(main, name, NetworkingFragment.class);
            assertTrue(idleUntil(() -> tracks(agenda).size() == 3));
        }
        // The fragment returned is not used; `openSection`'s own wait is the check that
        // "Questions" opens Live Q&A.
        openSection(main, "Questions", PhotoGalleryFragment.class);
    }

    /** Taps the calendar icon of the session's row on the track page. */
    private static void tapCalendarOf(NetworkingFragment agenda, String track, String session) throws InterruptedException {
        // Called to wait for the track page and lay it out, so `find` can reach the session's row.
        page(agenda, track);
        View row = find(agenda.getView(), session);
        // Climbs from the session's name to the clickable row that holds it, then taps that row's
        // own calendar icon.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivScheduleRowCalendar).performClick();
    }

    @Test
    public void aRowsCalendarIconPutsItsSessionInTheCalendar() throws Exception {
        NetworkingFragment agenda = openSection(main, "Agenda", NetworkingFragment.class);
        // Clears earlier started activities, so the next one read is the calendar insert.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapCalendarOf(agenda, "General", "Lunch");

        // The tap first asks for calendar permissions, with request code 123.
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // Robolectric does not call back after a permission request, so the grant is given to the
        // shadow app and the callback is made by hand.
        main.onRequestPermissionsResult(123, new String[] {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Lunch", event.getStringExtra(CalendarContract.Events.TITLE));
        // Lunch starts at 13:00 today in Asia/Kolkata, which is 07:30 UTC, given here as epoch
        // milliseconds.
        long lunch = LocalDate.now(ZoneId.of("Asia/Kolkata")).atTime(13, 0).atZone(ZoneId.of("Asia/Kolkata")).toInstant().toEpochMilli();
        assertEquals(lunch, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void theAgendaPushTypesOpenTheAgendaAndLiveQa() throws Exception {
        // A push of type "17" opens the agenda in the notification host; type "33" opens Live Q&A.
        Intent push = new Intent(context, NotificationMainActivity.class).putExtra("type", "17").putExtra("title_to_display", "Agenda");
        NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, push).setup().get();
        assertTrue(idleUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof NetworkingFragment));
        NetworkingFragment agenda = (NetworkingFragment) host.getSupportFragmentManager().findFragmentById(R.id.container_body);
        tapCalendarOf(agenda, "General", "Lunch");
        // The calendar icon asks for permissions with the same code 123 from the notification host
        // as from the side panel.
        assertEquals(123, shadowOf(host).getLastRequestedPermission().requestCode);

        push = new Intent(context, NotificationMainActivity.class).putExtra("type", "33").putExtra("title_to_display", "Live Q&A");
        NotificationMainActivity liveQa = Robolectric.buildActivity(NotificationMainActivity.class, push).setup().get();
        assertTrue(idleUntil(() -> liveQa.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof PhotoGalleryFragment));
    }
}
