/*
 * Covers the meetings area opened from the side panel: the three tabs of my meetings and their
 * time zone switch, pushes that open a given tab, sending a request through the attendee picker
 * and the slot screen, accepting and declining, hiding past meetings and managing closed slots.
 * Each test starts from a fresh server and a logged-in main activity, with the device zone forced
 * to UTC. The static helpers for layout, text collection, text search and drawer opening are also
 * used by other tests in the package. Effects on the server are checked by reading server.data
 * directly.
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
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.MeetingListActivity;
import com.torritra.activity.SelectAttendeeGenericActivity;
import com.torritra.activity.SetupMeetingActivity;
import com.torritra.activity.SlotSettingsActivity;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import server.EventServer;

/** My meetings, meeting requests and slot settings (jobs J6.21-J6.25). */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    private EventServer server;
    private Context context;
    private MainActivityWithSidePanel main;

    @Before
    public void setUp() throws Exception {
        // The phone is in another zone than the event (Asia/Kolkata), so the zone can be switched.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        // The event gets an empty welcomeVideos array before its state is loaded, so the main
        // screen starts with no welcome videos.
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
    }

    /**
     * An exact 800 by 20000 box lets every row of a short list be bound, so rows can be read by
     * position.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 20000);
    }

    /** The texts a view and its children show, in order. */
    static List<String> texts(View view) {
        // Texts are collected depth-first in child order; a hidden group hides everything under
        // it, even children marked visible.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The visible view under root that shows exactly this text. */
    static View find(View root, String text) {
        // The match is exact and depth-first, so the first matching view is returned; a hidden
        // view or branch is never searched, and null means no match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the side panel's entry with that name and returns the section it opens. */
    static Fragment open(MainActivityWithSidePanel main, String name) throws InterruptedException {
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView entries = main.findViewById(R.id.drawer_list);
        View[] entry = new View[1];
        // Drawer rows are searched by exact title text on every poll, after a fresh layout so the
        // rows exist.
        assertTrue(idleUntil(() -> {
            layOut(entries);
            entry[0] = find(entries, name);
            return entry[0] != null;
        }));
        ((View) entry[0].getParent()).performClick();
        Fragment[] opened = new Fragment[1];
        // Any new fragment with a created view is accepted; callers cast it to the class they
        // expect, so a wrong section fails with a ClassCastException.
        assertTrue(idleUntil(() -> (opened[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) != before
                && opened[0].getView() != null));
        return opened[0];
    }

    private GalleryFragment myMeetings() throws InterruptedException {
        return (GalleryFragment) open(main, "My meetings");
    }

    /** The names in a tab of my meetings (0 timeline, 1 requests, 2 sent), once it shows the expected count. */
    private static List<String> names(GalleryFragment meetings, int tab, int count) throws InterruptedException {
        // The wait comes first, then one layout binds every row, and names are read in adapter
        // order.
        RecyclerView list = page(meetings, tab).getView().findViewById(R.id.rvMeetings);
        assertTrue("tab " + tab + " shows " + count, idleUntil(() -> list.getAdapter().getItemCount() == count));
        layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvMeetingName)).getText().toString());
        }
        return names;
    }

    private static MeetingListFragment page(GalleryFragment meetings, int tab) {
        ViewPager pager = meetings.getView().findViewById(R.id.container);
        // The page's view is read straight away, so this relies on getItem handing back the tab
        // fragment the pager attached.
        return (MeetingListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    private static View row(GalleryFragment meetings, int tab, int position) {
        RecyclerView list = page(meetings, tab).getView().findViewById(R.id.rvMeetings);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JsonObject meeting(String id) {
        // A linear search over the seeded meetings by id; it returns null when none matches.
        for (JsonElement meeting : server.data.getAsJsonArray("meetings")) {
            if (meeting.getAsJsonObject().get("id").getAsString().equals(id)) {
                return meeting.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void myMeetingsShowsEachTabInTheChosenZone() throws Exception {
        GalleryFragment meetings = myMeetings();
        // The timeline and requests tabs each hold two seeded meetings, and the sent tab holds
        // three.
        assertEquals(List.of("Katherine Johnson", "Grace Hopper"), names(meetings, 0, 2));
        assertEquals(List.of("Tim Berners-Lee", "Margaret Hamilton"), names(meetings, 1, 2));
        assertEquals(List.of("Katherine Johnson", "Grace Hopper", "Alan Turing"), names(meetings, 2, 3));
        assertTrue(texts(row(meetings, 2, 1)).contains(context.getString(R.string.meeting_status_declined)));
        assertTrue(texts(row(meetings, 1, 0)).contains(context.getString(R.string.accept)));
        // Times show in the event zone first; switching to the phone's zone, UTC, moves them back
        // five and a half hours, so 10:00 AM becomes 04:30 AM.
        assertEquals("12 Mar 2035, 10:00 AM - 10:30 AM", ((TextView) row(meetings, 0, 1).findViewById(R.id.tvMeetingTime)).getText().toString());
        assertEquals(View.VISIBLE, meetings.getView().findViewById(R.id.ivVenueLocation).getVisibility());

        meetings.getView().findViewById(R.id.ivTimezoneDropDown).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Choosing my time zone in the popup redraws the rows and the toolbar's zone label.
        popup.findViewById(R.id.tvMyTimeZone).performClick();
        assertEquals("12 Mar 2035, 04:30 AM - 05:00 AM", ((TextView) row(meetings, 0, 1).findViewById(R.id.tvMeetingTime)).getText().toString());
        assertEquals("UTC", ((TextView) meetings.getView().findViewById(R.id.toolbar_timezone)).getText().toString());
    }

    @Test
    public void meetingPushesOpenMyMeetingsOnTheirTab() throws Exception {
        // Type 26 with tab REQUEST must open the requests tab, index 1.
        Intent push = new Intent(context, NotificationMainActivity.class).putExtra("type", "26").putExtra("tab", "REQUEST").putExtra("title", "Meetings");
        NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, push).setup().get();
        assertTrue(idleUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof GalleryFragment));
        GalleryFragment fromPush = (GalleryFragment) host.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(idleUntil(() -> fromPush.getView() != null));
        assertEquals(1, ((ViewPager) fromPush.getView().findViewById(R.id.container)).getCurrentItem());

        // Type 3 with tab DECLINE on the main activity must open the sent tab, index 2.
        Intent toMain = new Intent(context, MainActivityWithSidePanel.class).putExtra("type", "3").putExtra("tab", "DECLINE");
        MainActivityWithSidePanel other = Robolectric.buildActivity(MainActivityWithSidePanel.class, toMain).setup().get();
        assertTrue(idleUntil(() -> other.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof GalleryFragment
                && other.getSupportFragmentManager().findFragmentById(R.id.container_body).getView() != null));
        assertEquals(2, ((ViewPager) other.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.container)).getCurrentItem());

        // MeetingListActivity with tab ACCEPT must host the same meetings fragment.
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class, new Intent(context, MeetingListActivity.class).putExtra("tab", "ACCEPT")).setup().get();
        assertTrue(idleUntil(() -> list.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof GalleryFragment));
    }

    @Test
    public void aMeetingRequestFromTheAttendeePickReachesTheServerAndTheSentTab() throws Exception {
        GalleryFragment meetings = myMeetings();
        // Waiting for the sent tab's three rows means the later count of four includes only the
        // new request.
        names(meetings, 2, 3);
        // The last child of the float menu is tapped before the new-meeting item.
        View menu = meetings.getView().findViewById(R.id.float_menu);
        ((ViewGroup) menu).getChildAt(((ViewGroup) menu).getChildCount() - 1).performClick();
        meetings.getView().findViewById(R.id.floatNewMeeting).performClick();
        Intent pickIntent = nextScreen();
        assertEquals(SelectAttendeeGenericActivity.class.getName(), pickIntent.getComponent().getClassName());
        // The cameFrom extra marks this pick as one for a meeting.
        assertEquals("meeting", pickIntent.getStringExtra("cameFrom"));
        SelectAttendeeGenericActivity pick = Robolectric.buildActivity(SelectAttendeeGenericActivity.class, pickIntent).setup().get();
        RecyclerView people = pick.findViewById(R.id.rvAttendeeList);
        // The event lists only the attendees who have logged in: Grace.
        assertTrue(idleUntil(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 1));
        layOut(people);
        View grace = people.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(grace).contains("Grace Hopper"));
        grace.performClick();
        Intent setupIntent = nextScreen();
        assertEquals(SetupMeetingActivity.class.getName(), setupIntent.getComponent().getClassName());
        // The picker finishes itself once it hands off to the setup screen.
        assertTrue(pick.isFinishing());

        SetupMeetingActivity setup = Robolectric.buildActivity(SetupMeetingActivity.class, setupIntent).setup().get();
        View dates = setup.findViewById(R.id.linearMeetingDates);
        // The wait lasts until the later date is listed, so both dates are loaded.
        assertTrue(idleUntil(() -> find(dates, "13 Mar 2035") != null));
        // Grace is taken at 10:00 on the 12th, Ada at 11:00 and 11:30 (a request, a closed slot).
        assertEquals(List.of("10:30 AM - 11:00 AM"), texts(setup.findViewById(R.id.linearMeetingSlots)));
        find(dates, "13 Mar 2035").performClick();
        // Choosing the later day shows its two open slots.
        assertEquals(List.of("10:00 AM - 10:30 AM", "11:00 AM - 11:30 AM"), texts(setup.findViewById(R.id.linearMeetingSlots)));
        find(setup.findViewById(R.id.linearMeetingSlots), "11:00 AM - 11:30 AM").performClick();
        ((EditText) setup.findViewById(R.id.etMeetingVenue)).setText("Cafe");
        setup.findViewById(R.id.btnSendMeetingRequest).performClick();
        assertTrue(idleUntil(setup::isFinishing));

        // The new meeting is appended to the six seeded ones, at index 6.
        JsonObject sent = server.data.getAsJsonArray("meetings").get(6).getAsJsonObject();
        assertEquals("501", sent.get("requestedBy").getAsString());
        assertEquals("503", sent.get("requestedTo").getAsString());
        // The start time is kept as a string of milliseconds.
        assertEquals("2057376600000", sent.get("meetingStartTimeMilli").getAsString());
        assertEquals("Cafe", sent.get("venue").getAsString());
        assertEquals("PENDING", sent.get("status").getAsString());
        // The sent tab grows to four, with the new request listed right after the existing one to
        // the same attendee.
        assertEquals(List.of("Katherine Johnson", "Grace Hopper", "Grace Hopper", "Alan Turing"), names(meetings, 2, 4));
    }

    @Test
    public void acceptAndDeclineMoveARequest() throws Exception {
        GalleryFragment meetings = myMeetings();
        names(meetings, 1, 2);
        // Accepting the first request moves it from requests to the timeline, which grows to
        // three, and the server record turns ACCEPTED.
        row(meetings, 1, 0).findViewById(R.id.btnAcceptMeeting).performClick();
        assertEquals(List.of("Margaret Hamilton"), names(meetings, 1, 1));
        assertEquals(List.of("Katherine Johnson", "Grace Hopper", "Tim Berners-Lee"), names(meetings, 0, 3));
        assertEquals("ACCEPTED", meeting("m3").get("status").getAsString());

        // After the accept, the remaining request sits at row 0.
        row(meetings, 1, 0).findViewById(R.id.btnDeclineMeeting).performClick();
        names(meetings, 1, 0);
        // An empty tab shows its no-meetings view.
        assertEquals(View.VISIBLE, page(meetings, 1).getView().findViewById(R.id.tvNoMeetings).getVisibility());
        assertEquals("DECLINED", meeting("m4").get("status").getAsString());
        // Declining leaves the timeline at three.
        names(meetings, 0, 3);
    }

    @Test
    public void hidePastLeavesPastMeetingsOut() throws Exception {
        GalleryFragment meetings = myMeetings();
        names(meetings, 0, 2);
        android.widget.Switch hidePast = meetings.getView().findViewById(R.id.switchPastMeeting);
        // Each change is made while pressed, so it looks like a user toggle to any listener that
        // checks isPressed.
        hidePast.setPressed(true);
        hidePast.setChecked(true);
        // With past meetings hidden, one timeline meeting remains; unchecking brings both back.
        assertEquals(List.of("Grace Hopper"), names(meetings, 0, 1));
        hidePast.setPressed(true);
        hidePast.setChecked(false);
        assertEquals(List.of("Katherine Johnson", "Grace Hopper"), names(meetings, 0, 2));
    }

    @Test
    public void aClosedSlotIsDeletedAndAnotherClosed() throws Exception {
        GalleryFragment meetings = myMeetings();
        // The slot settings button starts SlotSettingsActivity, which is built from the captured
        // intent.
        meetings.getView().findViewById(R.id.floatSlotSettings).performClick();
        Intent intent = nextScreen();
        assertEquals(SlotSettingsActivity.class.getName(), intent.getComponent().getClassName());
        SlotSettingsActivity settings = Robolectric.buildActivity(SlotSettingsActivity.class, intent).setup().get();
        RecyclerView closed = settings.findViewById(R.id.rvClosedSlots);
        // One closed slot is seeded.
        assertTrue(idleUntil(() -> closed.getAdapter().getItemCount() == 1));
        layOut(closed);
        // Its row shows the start date and time, then the end date and time.
        assertEquals(List.of("12 Mar 2035", "11:30 AM", "12 Mar 2035", "12:00 PM"), texts(closed.findViewHolderForAdapterPosition(0).itemView));
        closed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDeleteSlot).performClick();
        assertTrue(idleUntil(() -> closed.getAdapter().getItemCount() == 0));
        // Deleting the row also removes the slot from the server's closedSlots.
        assertEquals(0, server.data.getAsJsonArray("closedSlots").size());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvNoClosedSlots).getVisibility());

        View slots = settings.findViewById(R.id.linearMeetingSlots);
        assertTrue(idleUntil(() -> find(slots, "10:30 AM - 11:00 AM") != null));
        // Selecting an open slot and pressing close adds it back as a closed slot.
        find(slots, "10:30 AM - 11:00 AM").performClick();
        settings.findViewById(R.id.btnCloseSlot).performClick();
        assertTrue(idleUntil(() -> closed.getAdapter().getItemCount() == 1));
        // The new server entry's id is checked as the exact string shown.
        assertEquals("2057288400000", server.data.getAsJsonArray("closedSlots").get(0).getAsJsonObject().get("id").getAsString());
        // The closed slot drops out of the open list, while the slot freed by the deletion, 11:30
        // AM to 12:00 PM, shows again.
        assertTrue(idleUntil(() -> find(slots, "10:30 AM - 11:00 AM") == null && find(slots, "11:30 AM - 12:00 PM") != null));
    }
}
