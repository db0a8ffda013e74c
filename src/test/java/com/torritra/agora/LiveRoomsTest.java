/*
 * Tests the live video features end to end against the in-process EventServer: lounge and
 * exhibitor tables with their calls, two-person meeting calls, and breakout rooms with speakers,
 * spectators, raised hands, chat and screen shares. setUp grants the call permissions and loads
 * the state call. openSection logs in, builds the side-panel activity and clicks a drawer entry,
 * and joinTableOne and joinRoom build on it to reach a call screen. The tests change seats, shares
 * and room users through server.lounge and server.rooms, read who sends in a video channel through
 * server.rtc, and then wait with idleUntil for the screens to follow. tearDown destroys the video
 * engine and disconnects the app's socket after each test.
 */
package com.torritra.agora;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.agora.activity.AgoraCallingActivity;
import com.torritra.agora.activity.UserMeetingAgoraCallingActivity;
import com.torritra.kotlin.activity.NotificationMainActivity;
import com.torritra.services.ForegroundService;
import com.torritra.agora.controls.GridVideoViewContainer;
import com.torritra.application.ChatApplication;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.BreakoutRoomConferenceActivity;
import com.torritra.activity.PeopleYouShouldKnowActivity;
import com.torritra.activity.BreakoutRoomListFilterActivity;
import com.torritra.api.ApiClient;
import com.torritra.fragment.AgendaListFragment;
import com.torritra.fragment.LoungeRoomsFragment;
import com.torritra.helper.StaggeredVideoViewContainer;
import com.torritra.ifp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.RtcEngine;
import io.socket.emitter.Emitter;
import okhttp3.OkHttpClient;
import server.EventServer;

/** Live video rooms: the lounge's tables and their calls, meeting calls and breakout rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomsTest {

    private EventServer server;
    private Context context;
    /**
     * Set by openSection. Later steps use it as the host activity: the filter's result goes to it,
     * the rooms fragment is found in it, and the kick message is read from it.
     */
    private MainActivityWithSidePanel main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        // Granted up front, so the call screens find these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs before every test; the Firebase test changes the event and calls it again.
        loadState();
    }

    /** The test's app process ends: its calls and its socket go (a later test's server would hear them otherwise). */
    @After
    public void tearDown() {
        RtcEngine.destroy();
        ((ChatApplication) RuntimeEnvironment.getApplication()).getSocket().disconnect();
    }

    /** Logs Ada in, passes the welcome video and opens the side panel's entry of that name. */
    private Fragment openSection(String entry) throws Exception {
        // logIn gives the intent that the side-panel activity is built from; nextScreen then takes
        // the welcome video's intent off the queue.
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
        nextScreen();
        RecyclerView entries = main.findViewById(R.id.drawer_list);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the found row out.
        View[] row = new View[1];
        assertTrue(idleUntil(() -> {
            // Laid out 20000 high so every drawer entry is bound at once. The check repeats
            // because the drawer may fill only after its data arrives.
            layOut(entries, 20000);
            for (int i = 0; i < entries.getChildCount(); i++) {
                TextView title = entries.getChildAt(i).findViewById(R.id.nav_row_title);
                if (title != null && title.getText().toString().equals(entry)) {
                    row[0] = entries.getChildAt(i);
                }
            }
            return row[0] != null;
        }));
        // Kept so the wait below ends only once the click has put a different fragment in the
        // container, not while the old one is still found.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        row[0].performClick();
        Fragment[] section = new Fragment[1];
        // The assignment inside the condition keeps the new fragment so it can be returned.
        assertTrue(idleUntil(() -> (section[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) != before));
        return section[0];
    }

    private static void layOut(View view, int height) {
        // The width is fixed at 800 with exact specs, and a RecyclerView binds only the rows that
        // fit, so the height decides how many rows exist.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, height);
    }

    /** The row of a list whose view with that id shows that text, once the list shows it. */
    private static View row(RecyclerView list, int id, String text) throws InterruptedException {
        View[] found = new View[1];
        assertTrue(idleUntil(() -> {
            // 3000 high, so every row in these lists is bound without scrolling.
            layOut(list, 3000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(id);
                if (view != null && view.getText().toString().equals(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Scrolls a list, laid out 600 high, until that row shows and the list rests. */
    private static void scrollTo(RecyclerView list, int position) throws InterruptedException {
        // 600 high keeps later rows off screen, so reaching them takes a real scroll.
        layOut(list, 600);
        list.smoothScrollToPosition(position);
        assertTrue(idleUntil(() -> {
            layOut(list, 600);
            // The wait ends only when the scroll has stopped and the row at that position has a
            // bound view holder.
            return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.findViewHolderForAdapterPosition(position) != null;
        }));
    }

    /** The names a call's grid shows. */
    private static List<String> names(GridVideoViewContainer grid) {
        List<String> names = new ArrayList<>();
        // Stops at the first null item, so it reads the grid's items from index 0 up to the first
        // gap. A null name is recorded as "" and other names are trimmed, so comparisons ignore
        // surrounding spaces.
        for (int i = 0; grid.getItem(i) != null; i++) {
            names.add(grid.getItem(i).name == null ? "" : grid.getItem(i).name.trim());
        }
        return names;
    }

    private JsonObject table(String id) {
        // A linear search of the server's lounge tables by loungeTableId; it returns null when no
        // table has that id.
        for (JsonElement table : server.data.getAsJsonObject("lounge").getAsJsonArray("tables")) {
            if (table.getAsJsonObject().get("loungeTableId").getAsString().equals(id)) {
                return table.getAsJsonObject();
            }
        }
        return null;
    }

    /** Joins Table 1 from the networking lounge and returns its call, once the call shows the others at the table. */
    private ActivityController<AgoraCallingActivity> joinTableOne() throws Exception {
        AgendaListFragment lounge = (AgendaListFragment) openSection("Networking lounge");
        RecyclerView tables = lounge.getView().findViewById(R.id.recycleTables);
        View tableOne = row(tables, R.id.tvTableName, "Table 1");
        // Before Ada joins, Table 1 lists its two seated people in this order.
        assertEquals("Grace Hopper, Claude Shannon", ((TextView) tableOne.findViewById(R.id.tvTablePeople)).getText().toString());

        tableOne.findViewById(R.id.btnJoinTable).performClick();
        Intent call = nextScreen();
        assertEquals(AgoraCallingActivity.class.getName(), call.getComponent().getClassName());
        ActivityController<AgoraCallingActivity> callScreen = Robolectric.buildActivity(AgoraCallingActivity.class, call).setup();
        GridVideoViewContainer grid = callScreen.get().findViewById(R.id.mGridVideoViewContainer);
        // The grid fills as the other participants join the channel, so the test waits for both
        // names.
        assertTrue(idleUntil(() -> names(grid).contains("Grace Hopper") && names(grid).contains("Claude Shannon")));
        return callScreen;
    }

    /** The accounts sending in a call's channel, as the video service sees them. */
    private List<String> sending(String channel) {
        List<String> accounts = new ArrayList<>();
        // Lists the account of each user that server.rtc reports as sending in that channel.
        for (JsonObject user : server.rtc.sending(channel)) {
            accounts.add(user.get("account").getAsString());
        }
        return accounts;
    }

    @Test
    public void theLoungeListsItsTablesAndAJoinOpensTheTableCallWithTheOthers() throws Exception {
        AgoraCallingActivity call = joinTableOne().get();

        GridVideoViewContainer grid = call.findViewById(R.id.mGridVideoViewContainer);
        // Three tiles: the two people already seated plus Ada. The server's table also has three
        // users after the join.
        assertEquals(3, names(grid).size());
        assertTrue(names(grid).contains("Ada Lovelace"));
        assertEquals(3, table("701").getAsJsonArray("users").size());
    }

    @Test
    public void leavingATableCallReportsToTheServerAndTheLoungeShowsTheTableAgain() throws Exception {
        ActivityController<AgoraCallingActivity> call = joinTableOne();
        // A request count taken before leaving, so the lounge_tables check below only counts
        // requests sent after this point.
        int before = server.requests.size();

        call.get().findViewById(R.id.cutCallBtn).performClick();
        // The click only finishes the activity. The controller then drives the rest of its
        // lifecycle, which Robolectric does not run by itself.
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();

        // The table drops from three users to two once the leave reaches the server.
        assertTrue(idleUntil(() -> table("701").getAsJsonArray("users").size() == 2));
        assertTrue(server.requests.contains("leave_table"));
        assertTrue(idleUntil(() -> !AgendaListFragment.isTableJoined));
        // The lounge asks for its tables again (at about the time the leave is sent).
        assertTrue(idleUntil(() -> server.requests.lastIndexOf("lounge_tables") >= before));
    }

    @Test
    public void aScreenShareStartsWhenItsTokenArrivesAndTheCallNotificationStopsIt() throws Exception {
        AgoraCallingActivity call = joinTableOne().get();
        // The share sends under its own account, the call's join id with "_share_screen" appended,
        // in channel 701.
        String share = call.getIntent().getStringExtra("loungeAgoraJoinId") + "_share_screen";

        call.findViewById(R.id.shareVideoBtn).performClick();
        // The share starts only once its account shows as sending, and the button is then
        // selected.
        assertTrue(idleUntil(() -> sending("701").contains(share)));
        assertTrue(call.findViewById(R.id.shareVideoBtn).isSelected());

        // The share starts a foreground service. Building that service from its recorded intent
        // gives the notification the user would see.
        Intent ongoing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), ongoing.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, ongoing).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("OnGoing Call", shadowOf(notification).getContentText().toString());
        // The notification's first action stops the share, the same as the button would.
        notification.actions[0].actionIntent.send();

        assertTrue(idleUntil(() -> !sending("701").contains(share)));
        assertFalse(call.findViewById(R.id.shareVideoBtn).isSelected());
        // The server's record of Ada's seat shows the share as off again.
        assertEquals("NO", server.lounge.seatedAt(table("701"), "agoraJoinId", call.getIntent().getStringExtra("loungeAgoraJoinId")).get("isScreenShare").getAsString());
    }

    @Test
    public void aShareRefusedWhileAnotherSharesLeavesTheShareButtonUsable() throws Exception {
        AgoraCallingActivity call = joinTableOne().get();
        JsonObject table = table("701");
        // User 503 is made the sharer first, so Ada's own share request meets a share already
        // running.
        server.lounge.setShare(table, server.lounge.seatedAt(table, "userId", "503"), true);
        TextView sharer = call.findViewById(R.id.tvAttendeeName);
        assertTrue(idleUntil(() -> sharer.getText().toString().equals("Grace Hopper's screen")));

        View share = call.findViewById(R.id.shareVideoBtn);
        share.performClick();
        // The wait covers both the share request reaching the server and the button becoming
        // clickable again; staying unselected means the share was refused.
        assertTrue(idleUntil(() -> server.requests.contains("lounge_screen_share_join_v2") && share.isClickable()));
        assertFalse(share.isSelected());
    }

    @Test
    public void anotherUsersShareShowsLargeWithTheirNameAndUsersWhoLeaveAreDropped() throws Exception {
        AgoraCallingActivity call = joinTableOne().get();
        GridVideoViewContainer grid = call.findViewById(R.id.mGridVideoViewContainer);
        JsonObject table = table("701");

        // Another user's share shows in the large video container, labelled with the sharer's
        // name.
        server.lounge.setShare(table, server.lounge.seatedAt(table, "userId", "503"), true);
        TextView sharer = call.findViewById(R.id.tvAttendeeName);
        assertTrue(idleUntil(() -> sharer.getText().toString().equals("Grace Hopper's screen")));
        assertEquals(View.VISIBLE, call.findViewById(R.id.video_view_container).getVisibility());

        // When user 514 leaves the table, that user's tile goes while the others stay.
        server.lounge.remove(table, server.lounge.seatedAt(table, "userId", "514"));
        assertTrue(idleUntil(() -> !names(grid).contains("Claude Shannon")));
        assertTrue(names(grid).contains("Grace Hopper"));
    }

    @Test
    public void aTableOfTwoOpensTheMeetingCallWithTheOtherPersonUntilItsTimeEndsThenLeavesItsSeat() throws Exception {
        AgendaListFragment lounge = (AgendaListFragment) openSection("Networking lounge");
        // Table 2 seats one other person, so joining it opens the two-person meeting call instead
        // of the table call.
        row(lounge.getView().findViewById(R.id.recycleTables), R.id.tvTableName, "Table 2").findViewById(R.id.btnJoinTable).performClick();
        Intent meeting = nextScreen();
        assertEquals(UserMeetingAgoraCallingActivity.class.getName(), meeting.getComponent().getClassName());
        ActivityController<UserMeetingAgoraCallingActivity> call = Robolectric.buildActivity(UserMeetingAgoraCallingActivity.class, meeting).setup();
        GridVideoViewContainer grid = call.get().findViewById(R.id.mGridVideoViewContainer);
        String joinId = meeting.getStringExtra("loungeAgoraJoinId");
        // The call is up when the other person's tile shows and Ada's join id sends in channel
        // 702.
        assertTrue(idleUntil(() -> names(grid).contains("Katherine Johnson") && sending("702").contains(joinId)));
        int before = server.requests.size();

        // Moves the main looper's clock 30 minutes ahead, which runs the meeting's end timer; the
        // grid is emptied when the end dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        AlertDialog ended = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.meeting_has_ended_desc), shadowOf(ended).getMessage().toString());
        assertEquals(0, grid.getChildCount());
        // Confirming the dialog finishes the call, and the lounge then asks for its tables again.
        ended.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(call.get()::isFinishing));
        call.pause().stop().destroy();
        assertTrue(idleUntil(() -> server.requests.lastIndexOf("lounge_tables") >= before));
        // The seat is left: Table 2 shows Katherine Johnson alone and takes a join again.
        View tableTwo = row(lounge.getView().findViewById(R.id.recycleTables), R.id.tvTablePeople, "Katherine Johnson");
        assertTrue(tableTwo.findViewById(R.id.btnJoinTable).isEnabled());
        assertEquals(1, table("702").getAsJsonArray("users").size());
    }

    @Test
    public void aTapOnASeatedPersonShowsTheirProfilePopupWhoseViewProfileOpensTheirProfile() throws Exception {
        AgendaListFragment lounge = (AgendaListFragment) openSection("Networking lounge");
        TextView people = row(lounge.getView().findViewById(R.id.recycleTables), R.id.tvTableName, "Table 1").findViewById(R.id.tvTablePeople);
        // A finger on the first letters of "Grace Hopper".
        float x = people.getTotalPaddingLeft() + people.getLayout().getPrimaryHorizontal(people.getText().toString().indexOf("Grace")) + 3;
        // 3 pixels above the first line's baseline, so the touch is within that line's glyphs.
        float y = people.getTotalPaddingTop() + people.getLayout().getLineBaseline(0) - 3;
        // A down and an up at the same point, 50 ms apart, make a tap for the text's touch
        // handling.
        people.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        people.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Grace Hopper", ((TextView) popup.findViewById(R.id.tvAttendeeName)).getText().toString());
        assertEquals("Engineer", ((TextView) popup.findViewById(R.id.tvDesignation)).getText().toString());
        assertEquals("Navy Labs", ((TextView) popup.findViewById(R.id.tvCompany)).getText().toString());
        popup.findViewById(R.id.btnViewProfile).performClick();
        Intent profile = nextScreen();
        // The profile screen receives the tapped person's id, 503, and shows that person's name.
        assertEquals("503", profile.getStringExtra("targetId"));
        AttendeeProfileActivity screen = Robolectric.buildActivity(AttendeeProfileActivity.class, profile).setup().get();
        assertEquals("Grace Hopper", ((TextView) screen.findViewById(R.id.tvProfileName)).getText().toString());
    }

    @Test
    public void anExhibitorsTableFromItsPushCountsTheHostsMeetingAndEndsOnTime() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        // The notification activity is built directly from a push-style intent and hosts the
        // lounge fragment in its container.
        Intent push = new Intent(context, NotificationMainActivity.class).putExtra("type", "48").putExtra("title", "Exhibitor lounge");
        NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, push).setup().get();
        AgendaListFragment lounge = (AgendaListFragment) host.getSupportFragmentManager().findFragmentById(R.id.container_body);
        View engineDemo = row(lounge.getView().findViewById(R.id.recycleTables), R.id.tvTableName, "Engine demo");
        assertEquals("Analytical Engines", ((TextView) engineDemo.findViewById(R.id.tvTableSource)).getText().toString());

        engineDemo.findViewById(R.id.btnJoinTable).performClick();
        Intent call = nextScreen();
        // A join from this lounge tells the call that it comes from an exhibitor table.
        assertEquals("exhibitor", call.getStringExtra("from"));
        assertEquals("EXHIBITOR", call.getStringExtra("userType"));
        AgoraCallingActivity callScreen = Robolectric.buildActivity(AgoraCallingActivity.class, call).setup().get();
        // The call counts as up once two accounts send in channel 711.
        assertTrue(idleUntil(() -> sending("711").size() == 2));

        // The call counts its time by the wall clock, which the test's looper does not move: it began two minutes ago.
        Field started = AgoraCallingActivity.class.getDeclaredField("callStartTime");
        started.setAccessible(true);
        // Reflection writes the private start time, so the elapsed time the call reads from the
        // wall clock is two minutes.
        started.set(callScreen, System.currentTimeMillis() - Duration.ofMinutes(2).toMillis());
        // The server records one meeting for the host's table.
        assertTrue(idleUntil(() -> table("711").get("meetingCount").getAsInt() == 1));

        // Fifteen looper minutes run the call's end timer, and Ada's seat is then left through the
        // exhibitor lounge's own leave request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        AlertDialog ended = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.meeting_has_ended_desc), shadowOf(ended).getMessage().toString());
        assertTrue(idleUntil(() -> table("711").getAsJsonArray("users").size() == 1));
        assertTrue(server.requests.contains("leave_exhibitor_lounge_table"));
    }

    /** The text of the latest message the screen shows (GeneralHelper.showToast). */
    private static String toast(android.app.Activity screen) {
        TextView message = screen.getWindow().getDecorView().findViewById(R.id.notification_text);
        // Returns "" when no message view is shown, so waits that compare against it just keep
        // polling.
        return message == null ? "" : message.getText().toString();
    }

    /** Opens the breakout rooms, joins the named room and returns its screen once it has restored its state. */
    private ActivityController<BreakoutRoomConferenceActivity> joinRoom(String name) throws Exception {
        LoungeRoomsFragment rooms = (LoungeRoomsFragment) openSection("Breakout rooms");
        row(rooms.getView().findViewById(R.id.recycleViewRooms), R.id.tvRoomName, name).performClick();
        Intent room = nextScreen();
        assertEquals(BreakoutRoomConferenceActivity.class.getName(), room.getComponent().getClassName());
        ActivityController<BreakoutRoomConferenceActivity> screen = Robolectric.buildActivity(BreakoutRoomConferenceActivity.class, room).setup();
        // The progress bar hiding marks the point at which the room screen has restored its state.
        assertTrue(idleUntil(() -> screen.get().findViewById(R.id.progressBar).getVisibility() == View.GONE));
        return screen;
    }

    private JsonObject liveUser(String room, String userId) {
        // Returns null once the server no longer lists that user in the room; the leave checks
        // rely on this.
        return server.rooms.person(server.rooms.room(room), userId);
    }

    @Test
    public void aRoomsModeratorsLinkListsItsModerators() throws Exception {
        LoungeRoomsFragment rooms = (LoungeRoomsFragment) openSection("Breakout rooms");
        row(rooms.getView().findViewById(R.id.recycleViewRooms), R.id.tvRoomName, "Founders' circle").findViewById(R.id.tvRoomModerators).performClick();
        Intent moderators = nextScreen();
        // The moderators link opens the people list, with camefrom telling it that it came from
        // the rooms list.
        assertEquals("RoomAdapter", moderators.getStringExtra("camefrom"));
        PeopleYouShouldKnowActivity people = Robolectric.buildActivity(PeopleYouShouldKnowActivity.class, moderators).setup().get();
        assertEquals(context.getString(R.string.room_moderators), ((TextView) people.findViewById(R.id.toolbar_title)).getText().toString());
        row(people.findViewById(R.id.rvAttendeeList), R.id.tvAttendeeName, "Grace Hopper");
    }

    @Test
    public void theRoomsListFiltersLiveRoomsAndOpensOne() throws Exception {
        LoungeRoomsFragment rooms = (LoungeRoomsFragment) openSection("Breakout rooms");
        RecyclerView list = rooms.getView().findViewById(R.id.recycleViewRooms);
        View ended = row(list, R.id.tvRoomName, "Morning keynote Q&A");
        assertEquals(context.getString(R.string.room_ended), ((TextView) ended.findViewById(R.id.tvRoomStatus)).getText().toString());

        // The menu handler is called directly with a fake item instead of going through a real
        // menu.
        rooms.onOptionsItemSelected(new RoboMenuItem(R.id.filter_speaker));
        Intent filter = nextScreen();
        BreakoutRoomListFilterActivity filterScreen = Robolectric.buildActivity(BreakoutRoomListFilterActivity.class, filter).setup().get();
        ((CheckBox) filterScreen.findViewById(R.id.chkShowLive)).setChecked(true);
        filterScreen.findViewById(R.id.btnApplyFilter).performClick();
        // Robolectric does not deliver activity results by itself, so the filter screen's result
        // is handed to the host activity by hand.
        shadowOf(main).receiveResult(filter, shadowOf(filterScreen).getResultCode(), shadowOf(filterScreen).getResultIntent());

        // With the live filter on, three of the four rooms remain; clearing the filter brings back
        // all four.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3));
        assertEquals(View.VISIBLE, rooms.getView().findViewById(R.id.linearClearFilter).getVisibility());
        row(list, R.id.tvRoomName, "Founders' circle").performClick();
        Intent room = nextScreen();
        assertEquals(BreakoutRoomConferenceActivity.class.getName(), room.getComponent().getClassName());
        // The room's id goes to the room screen as roomID.
        assertEquals("3001", room.getStringExtra("roomID"));

        rooms.getView().findViewById(R.id.btnClearFilter).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 4));
    }

    @Test
    public void aRoomsPageScrolledToOfflineLoadsOnceOnlineAgain() throws Exception {
        JsonArray all = server.data.getAsJsonObject("rooms").getAsJsonArray("rooms");
        // Eight copies of the second room make 4 + 8 = 12 rooms. The first page shows 10 of them
        // and the next page adds the last 2.
        for (int i = 0; i < 8; i++) {
            // Each copy is deep, so changing its id and name leaves the source room as it is. The
            // ids run from 3900 to 3907.
            JsonObject room = all.get(1).getAsJsonObject().deepCopy();
            room.addProperty("id", "390" + i);
            room.addProperty("name", "Side room " + i);
            all.add(room);
        }
        LoungeRoomsFragment rooms = (LoungeRoomsFragment) openSection("Breakout rooms");
        RecyclerView list = rooms.getView().findViewById(R.id.recycleViewRooms);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after the offline scroll.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // Reaching the end of the list while offline asks for no further page.
        scrollTo(list, 9);

        shadowOf(manager).setActiveNetworkInfo(network);
        // Scrolling away and back to the end triggers the page load again, now online, which
        // brings the count from 10 to 12.
        scrollTo(list, 0);
        scrollTo(list, 9);
        assertTrue(idleUntil(() -> {
            layOut(list, 600);
            return list.getAdapter().getItemCount() == 12;
        }));
    }

    @Test
    public void joiningARoomShowsItsSpeakersAndSpectatorsAndLeavingReportsToTheServer() throws Exception {
        ActivityController<BreakoutRoomConferenceActivity> room = joinRoom("Founders' circle");
        BreakoutRoomConferenceActivity screen = room.get();
        StaggeredVideoViewContainer tiles = screen.findViewById(R.id.recycleAgoraMembers);
        // The speaker's tile comes first in the staggered grid.
        assertTrue(idleUntil(() -> tiles.getItem(0) != null && "Katherine Johnson".equals(tiles.getItem(0).name)));
        // The spectator count is shown with two digits.
        assertEquals("02", ((TextView) screen.findViewById(R.id.tvLoungSpectators)).getText().toString());

        screen.findViewById(R.id.linearSpectator).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.people_spectating), ((TextView) sheet.findViewById(R.id.tvHeader)).getText().toString());
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.relMembers)).getAdapter().getItemCount());
        sheet.dismiss();

        // When spectator 517 is removed on the server side, the count drops from "02" to "01".
        server.rooms.remove(server.rooms.room("3001"), liveUser("3001", "517"), "", "");
        assertTrue(idleUntil(() -> "01".equals(((TextView) screen.findViewById(R.id.tvLoungSpectators)).getText().toString())));

        screen.finish();
        // Driving the rest of the lifecycle after finish is what lets the screen's leave reach the
        // server.
        room.pause().stop().destroy();
        assertTrue(idleUntil(() -> liveUser("3001", "501") == null));
        assertTrue(server.requests.contains("leave_room"));
    }

    /**
     * Ada asks to speak in an open room, leaves it and at once joins the moderated panel. The test hands on the
     * socket's room updates itself, in the order of the race: her update from the room she left reaches the panel's
     * screen before it has saved its room, and the old room's leave is answered after that.
     */
    @Test
    public void anAudioVideoRequestInAModeratedRoomJoinedRightAfterLeavingAnotherWaitsAndIsApproved() throws Exception {
        ActivityController<BreakoutRoomConferenceActivity> first = joinRoom("Founders' circle");
        ChatApplication app = (ChatApplication) RuntimeEnvironment.getApplication();
        // A copy-on-write list, because the socket may add updates from its own thread while the
        // test thread is reading the list.
        List<Object[]> held = new CopyOnWriteArrayList<>();
        Emitter.Listener hold = held::add;
        // Swaps the app's listener for one that only holds the updates, so the test decides when
        // they arrive.
        app.getSocket().off("room_user_updated", app.roomUserUpdatedListener).on("room_user_updated", hold);
        first.get().findViewById(R.id.tvShareAv).performClick();
        // Waits for the update that Ada's request to speak produced, before she leaves the room.
        assertTrue(idleUntil(() -> !held.isEmpty()));
        first.get().finish();

        LoungeRoomsFragment rooms = (LoungeRoomsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        row(rooms.getView().findViewById(R.id.recycleViewRooms), R.id.tvRoomName, "Panel: engines of the future").performClick();
        // Only create runs, so the panel's screen exists but has not yet saved its room when the
        // held updates reach it.
        ActivityController<BreakoutRoomConferenceActivity> panel = Robolectric.buildActivity(BreakoutRoomConferenceActivity.class, nextScreen()).create();
        // The app's listener goes back before the replay, so any later updates arrive in the
        // normal way.
        app.getSocket().off("room_user_updated", hold).on("room_user_updated", app.roomUserUpdatedListener);
        for (Object[] update : held) {
            // Hands the held updates to the app's listener in the order they came.
            app.roomUserUpdatedListener.call(update);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The panel's screen finishes its lifecycle only after the stale updates were handled.
        BreakoutRoomConferenceActivity screen = panel.start().postCreate(null).resume().visible().get();
        assertTrue(idleUntil(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        // The first room is destroyed only now, so its leave is answered after the panel has
        // started.
        first.pause().stop().destroy();
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        // Waits until the first room no longer lists Ada and no HTTP call is still running, so the
        // old room's answer is in before the checks.
        assertTrue(idleUntil(() -> liveUser("3001", "501") == null && client.dispatcher().runningCallsCount() == 0));

        TextView hand = screen.findViewById(R.id.tvRaiseHand);
        // A moderated room offers the raise-hand button instead of the share button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearRaiseHandBottom).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvShareAv).getVisibility());

        screen.findViewById(R.id.linearRaiseHandBottom).performClick();
        assertTrue(idleUntil(() -> hand.getText().toString().equals(context.getString(R.string.lower_raise_hand))));
        // While the request is pending, Ada's join id does not send in the panel's channel.
        assertEquals("PENDING", liveUser("3004", "501").get("raiseHandStatus").getAsString());
        assertFalse(sending("3004").contains(liveUser("3004", "501").get("agoraJoinId").getAsString()));

        // The moderator's approval shows a message, turns the button into the leave action and
        // starts Ada sending.
        server.rooms.answerRaisedHand(server.rooms.room("3004"), liveUser("3004", "501"), true);
        assertTrue(idleUntil(() -> toast(screen).equals(context.getString(R.string.raise_hand_status_accepted))));
        TextView action = screen.findViewById(R.id.tvShareAv);
        assertEquals(context.getString(R.string.leave_audio_video), action.getText().toString());
        assertTrue(idleUntil(() -> sending("3004").contains(liveUser("3004", "501").get("agoraJoinId").getAsString())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.allContrls).getVisibility());
    }

    @Test
    public void aRaisedHandShowsForTheModeratorWhoAcceptsIt() throws Exception {
        BreakoutRoomConferenceActivity screen = joinRoom("Ada's office hours").get();
        TextView hands = screen.findViewById(R.id.tvRaiseHand);
        // Raised hands are counted with two digits, starting at "00".
        assertEquals(context.getString(R.string.raised_hands, "00"), hands.getText().toString());

        // User 514 raising a hand on the server side bumps the moderator's count to "01".
        server.rooms.change(server.rooms.room("3003"), liveUser("3003", "514"), "raiseHandStatus", "PENDING");
        assertTrue(idleUntil(() -> hands.getText().toString().equals(context.getString(R.string.raised_hands, "01"))));

        screen.findViewById(R.id.linearRaiseHandBottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView people = sheet.findViewById(R.id.relMembers);
        View claude = row(people, R.id.tvMemberName, "Claude Shannon");
        // Accepting in the sheet makes that user's audio and video active and brings the count
        // back to "00".
        claude.findViewById(R.id.btnMemberAccept).performClick();
        assertTrue(idleUntil(() -> "ACTIVE".equals(liveUser("3003", "514").get("avStatus").getAsString())));
        assertTrue(idleUntil(() -> hands.getText().toString().equals(context.getString(R.string.raised_hands, "00"))));
    }

    @Test
    public void aKickClosesTheRoomAndTheRoomsListShowsItsMessage() throws Exception {
        BreakoutRoomConferenceActivity screen = joinRoom("Founders' circle").get();

        // A removal marked isKickOff closes the room, and the kick message then shows on the main
        // screen.
        server.rooms.remove(server.rooms.room("3001"), liveUser("3001", "501"), "isKickOff", "");

        assertTrue(idleUntil(screen::isFinishing));
        assertTrue(idleUntil(() -> toast(main).equals(context.getString(R.string.moderator_kick))));
    }

    @Test
    public void theRoomsChatShowsItsMessagesSendsOneAndMarksNewOnes() throws Exception {
        BreakoutRoomConferenceActivity screen = joinRoom("Founders' circle").get();
        screen.findViewById(R.id.relLiveChat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = screen.findViewById(R.id.recycleRoomChat);
        // The chat list already holds the room's earlier message when it opens.
        row(messages, R.id.tvChatMessage, "Welcome, everyone!");
        ((EditText) screen.findViewById(R.id.edtRoomChat)).setText("Hello from Ada");
        screen.findViewById(R.id.btnSendRoomChat).performClick();
        // Ada's sent message shows under her name.
        assertEquals("Ada Lovelace", ((TextView) row(messages, R.id.tvChatMessage, "Hello from Ada").findViewById(R.id.tvChatName)).getText().toString());

        // Back closes the chat fragment. A message arriving while the chat is closed then shows
        // the new-message mark.
        screen.onBackPressed();
        assertTrue(idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("Live chat fragment") == null));
        server.rooms.chat(server.rooms.room("3001"), server.lounge.person("517"), "Good morning");
        assertTrue(idleUntil(() -> screen.findViewById(R.id.ivNewMessage).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aSpeakerSharesTheScreenWhenItsTokenArrivesAndAnothersShareShowsLargeWithTheirName() throws Exception {
        BreakoutRoomConferenceActivity screen = joinRoom("Founders' circle").get();
        TextView action = screen.findViewById(R.id.tvShareAv);
        assertEquals(context.getString(R.string.share_av), action.getText().toString());
        // Sharing audio and video makes Ada's join id send in the room's channel.
        action.performClick();
        String joinId = liveUser("3001", "501").get("agoraJoinId").getAsString();
        assertTrue(idleUntil(() -> sending("3001").contains(joinId)));

        // The share button toggles the screen share: the first click starts its account sending
        // and the second stops it.
        screen.findViewById(R.id.shareVideoBtn).performClick();
        assertTrue(idleUntil(() -> sending("3001").contains(joinId + "_share_screen")));
        screen.findViewById(R.id.shareVideoBtn).performClick();
        assertTrue(idleUntil(() -> !sending("3001").contains(joinId + "_share_screen")));

        // User 504 sharing on the server side shows the large view labelled with that user's name.
        server.rooms.share(server.rooms.room("3001"), liveUser("3001", "504"), true);
        TextView sharer = screen.findViewById(R.id.tvAttendeeName);
        assertTrue(idleUntil(() -> sharer.getText().toString().equals("Katherine Johnson's screen")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_view_container).getVisibility());
    }

    @Test
    public void theModeratorMutesTheSpeakerThenTurnsTheirAudioAndVideoOff() throws Exception {
        BreakoutRoomConferenceActivity screen = joinRoom("Founders' circle").get();
        screen.findViewById(R.id.tvShareAv).performClick();
        assertTrue(idleUntil(() -> "ACTIVE".equals(liveUser("3001", "501").get("avStatus").getAsString())));
        assertTrue(idleUntil(() -> screen.findViewById(R.id.allContrls).getVisibility() == View.VISIBLE));

        // A moderator mute selects the audio button, shows the mute message and reports back with
        // mute_audio_approved.
        server.rooms.mute(liveUser("3001", "501"));
        assertTrue(idleUntil(() -> screen.findViewById(R.id.audioBtn).isSelected()));
        assertTrue(idleUntil(() -> toast(screen).equals(context.getString(R.string.moderator_mute))));
        assertTrue(idleUntil(() -> server.requests.contains("mute_audio_approved")));

        // Turning Ada's audio and video off shows the moderator's message and hides the call
        // controls.
        server.rooms.offAir(server.rooms.room("3001"), liveUser("3001", "501"), "DEACTIVE", "isOffAVByModerator");
        assertTrue(idleUntil(() -> toast(screen).equals(context.getString(R.string.moderator_off_av))));
        assertTrue(idleUntil(() -> screen.findViewById(R.id.allContrls).getVisibility() == View.GONE));
    }

    @Test
    public void onFirebaseTheRoomsPeopleComeFromTheDatabase() throws Exception {
        // With the socket off for lounges and rooms, the state is loaded again so that room people
        // come from the Firebase database.
        server.event().addProperty("useSocketInLoungeAndRoom", "NO");
        loadState();
        BreakoutRoomConferenceActivity screen = joinRoom("Founders' circle").get();
        TextView spectators = screen.findViewById(R.id.tvLoungSpectators);
        assertEquals("02", spectators.getText().toString());

        Map<String, Object> grace = new HashMap<>();
        grace.put("userId", "503");
        grace.put("roomId", "3001");
        grace.put("roomChannelId", "C3001");
        grace.put("firstName", "Grace");
        grace.put("lastName", "Hopper");
        grace.put("userJoinAs", "SPECTATOR");
        grace.put("avStatus", "NOT_REQUESTED");
        grace.put("raiseHandStatus", "NOT_REQUESTED");
        grace.put("isActive", "YES");
        grace.put("createdAtInFirebaseMilli", System.currentTimeMillis() + 1000);
        // A write under this room's path in the secondary app's database adds a spectator and
        // raises the count from "02" to "03".
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("secondary")).getReference().child("ROOM/101/3001/503").setValue(grace);
        assertTrue(idleUntil(() -> "03".equals(spectators.getText().toString())));
    }

    @Test
    public void aRoomClosesWhenItsTimeIsOver() throws Exception {
        // A one-minute room: 61 seconds of looper time run past its end and bring up the
        // time-ended dialog, whose confirm closes the room.
        server.rooms.room("3001").addProperty("durationMinutes", 1);
        ActivityController<BreakoutRoomConferenceActivity> room = joinRoom("Founders' circle");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AlertDialog ended = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.room_time_ended_desc), shadowOf(ended).getMessage().toString());
        ended.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(room.get()::isFinishing));
    }
}
