/*
 * Robolectric tests of what JOIN SESSION or WATCH SESSION on a session's detail screen starts, and
 * of the stream screen's chat and poll tabs, against a fresh EventServer per test. The helpers
 * open ScheduleInfoActivity for a session id, wait until its name is shown and tap the join
 * button, and they return the next intent the screen started. Variants of session 707 with other
 * stream fields are added to the server's agenda data before their detail is opened. The chat and
 * poll tests log in, wait for the app's socket to connect and then build the stream screen from
 * the join intent. After that, server.live pushes messages and poll changes that the tabs must
 * show.
 */
package com.torritra.activity;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.fragment.AgendaTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.application.ChatApplication;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.EventServer;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.ZoomSDK;

/** Watching a session: JOIN SESSION and WATCH SESSION on its detail, and the stream screen's chat and polls. */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionTest {

    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
    }

    private ScheduleInfoActivity open(String id) throws InterruptedException {
        // The id and cameFrom extras are what the detail screen reads to load the session.
        Intent intent = new Intent(context, ScheduleInfoActivity.class).putExtra("id", id).putExtra("cameFrom", "NotificationScreenPush");
        ScheduleInfoActivity detail = Robolectric.buildActivity(ScheduleInfoActivity.class, intent).setup().get();
        // Waits for the session name, so the details have loaded before any tap on the button.
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.tvScheduleName)).getText().length() > 0));
        return detail;
    }

    /** Taps JOIN SESSION (or WATCH SESSION) on the session's detail: the screen it opens. */
    private Intent join(String id) throws InterruptedException {
        ScheduleInfoActivity detail = open(id);
        detail.findViewById(R.id.btnJoinSession).performClick();
        // Returns null if the tap started no screen.
        return shadowOf(detail).getNextStartedActivity();
    }

    /** A new session on the server, like 707 but with these stream settings (null: none). */
    private String streamLike707(String id, String playerType, String selfHosted, String streamType, String link) {
        // A deep copy, so the edits below leave 707 itself unchanged; a null argument stores a
        // JSON null in that field.
        JsonObject copy = session("707").deepCopy();
        copy.addProperty("id", id);
        // The "a" prefix follows 707, whose _id "a707" comes back as the feedId extra.
        copy.addProperty("_id", "a" + id);
        copy.addProperty("player_type_id", playerType);
        copy.addProperty("is_self_hosted", selfHosted);
        copy.addProperty("stream_type_id", streamType);
        copy.addProperty("stream_link", link);
        // Appended to the server's sessions, where the detail opened afterwards can find it.
        server.data.getAsJsonObject("agenda").getAsJsonArray("sessions").add(copy);
        return id;
    }

    private JsonObject session(String id) {
        for (var session : server.data.getAsJsonObject("agenda").getAsJsonArray("sessions")) {
            if (session.getAsJsonObject().get("id").getAsString().equals(id)) {
                return session.getAsJsonObject();
            }
        }
        // A missing id fails the test with that id as the message.
        throw new AssertionError(id);
    }

    /** The stream screen of the live session 707, opened by its JOIN SESSION, with the app's socket connected. */
    private LiveSessionStreamingActivity stream() throws InterruptedException {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("707");
        // The socket must be connected before joining, so that live chat and poll events reach the
        // stream screen.
        assertTrue(idleUntil(() -> ((ChatApplication) detail.getApplication()).getSocket().connected()));
        detail.findViewById(R.id.btnJoinSession).performClick();
        return Robolectric.buildActivity(LiveSessionStreamingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private static RadioButton radio(View view, String text) {
        if (view instanceof RadioButton && ((RadioButton) view).getText().toString().equals(text)) {
            return (RadioButton) view;
        }
        // Depth-first search that returns the first radio button with that text, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RadioButton found = radio(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tab(LiveSessionStreamingActivity stream, int position) {
        TabLayout tabs = stream.findViewById(R.id.tabStream);
        // Position 1 is the chat tab and position 2 the polls tab, as the tests use them.
        tabs.getTabAt(position).select();
    }

    @Test
    public void joiningALiveSessionOpensItsPlayerByType() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        Intent youtube = join("707");
        assertEquals(LiveSessionStreamingActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("707", youtube.getStringExtra("agenda_id"));
        assertEquals("a707", youtube.getStringExtra("feedId"));
        assertEquals("youtube", youtube.getStringExtra("videoType"));
        assertEquals("aqz-KE-bpKQ", youtube.getStringExtra("videoId"));
        assertEquals("JOIN", youtube.getStringExtra("sessionType"));
        assertEquals("Main stage", youtube.getStringExtra("agendaTrack"));

        // Player types 2 and 3 on a self-hosted stream are both expected to play as "epitome".
        for (String playerType : List.of("2", "3")) {
            Intent epitome = join(streamLike707("77" + playerType, playerType, "1", null, "https://stream.example.com/hall.m3u8"));
            assertEquals(LiveSessionStreamingActivity.class.getName(), epitome.getComponent().getClassName());
            assertEquals("77" + playerType, epitome.getStringExtra("agenda_id"));
            assertEquals("epitome", epitome.getStringExtra("videoType"));
        }

        // Player type 1, not self-hosted, stream type 6: a pre-recording whose link becomes the
        // videoId and whose end time lies ahead.
        Intent preRecorded = join(streamLike707("776", "1", "0", "6", "https://stream.example.com/hall.mp4"));
        assertEquals("pre_record", preRecorded.getStringExtra("videoType"));
        assertEquals("https://stream.example.com/hall.mp4", preRecorded.getStringExtra("videoId"));
        assertTrue(Long.parseLong(preRecorded.getStringExtra("agendaEndMilli")) > System.currentTimeMillis());

        // With no player type the link opens outside the app, as an ACTION_VIEW intent.
        Intent browser = join(streamLike707("770", null, "1", null, "https://stream.example.com/hall.mp4"));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://stream.example.com/hall.mp4", browser.getDataString());
    }

    @Test
    public void joiningAWebinarJoinsItsZoomMeetingWithTheUsersToken() throws Exception {
        // These properties are cleared in the finally block, so no other test sees them.
        System.setProperty("torritra.zoom.key", "key");
        System.setProperty("torritra.zoom.secret", "secret");
        System.setProperty("torritra.zoom.domain", "zoom.us");
        try {
            logIn("ada@example.com", "Engine#1843");
            ScheduleInfoActivity detail = open("708");
            detail.findViewById(R.id.btnJoinSession).performClick();
            assertTrue(idleUntil(() -> ZoomSDK.getInstance().getMeetingService().getCurrentMeeting() != null));
            JoinMeetingParams meeting = ZoomSDK.getInstance().getMeetingService().getCurrentMeeting();
            assertEquals("81234567890", meeting.meetingNo);
            // The webinar token must equal the one the server derives for this meeting and user
            // 501.
            assertEquals(server.live.registrantToken("81234567890", "501"), meeting.webinarToken);
            assertEquals("Ada Lovelace", meeting.displayName);
        } finally {
            System.clearProperty("torritra.zoom.key");
            System.clearProperty("torritra.zoom.secret");
            System.clearProperty("torritra.zoom.domain");
        }
    }

    @Test
    public void watchingARecordingPlaysItInTheWebStream() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        Intent recording = join("709");
        assertEquals(WebActivity.class.getName(), recording.getComponent().getClassName());
        // A recording opens the web screen with link type 7 and the video id as its link.
        assertEquals(7, recording.getIntExtra("typeOfWebLink", 0));
        assertEquals("aqz-KE-bpKQ", recording.getStringExtra("link"));
    }

    @Test
    public void theChatShowsItsHistoryAndAMessageSentLive() throws Exception {
        LiveSessionStreamingActivity stream = stream();
        tab(stream, 1);
        View chat = stream.findViewById(R.id.streamTabContent);
        // The chat history must show before a live message is sent.
        assertTrue(idleUntil(() -> texts(chat).containsAll(List.of("Katherine Johnson", "The sound is clear.", "Grace Hopper", "Hello from the hall!"))));

        server.live.chat("707", "505", "Great demo!");
        // The new message must come right after its sender's name and above the older history, so
        // it is added at the top.
        assertTrue(idleUntil(() -> texts(chat).indexOf("Great demo!") == texts(chat).indexOf("Tim Berners-Lee") + 1
                && texts(chat).indexOf("Great demo!") < texts(chat).indexOf("The sound is clear.")));
    }

    @Test
    public void aPollGoingLiveShowsAndAVoteUpdatesIt() throws Exception {
        LiveSessionStreamingActivity stream = stream();
        tab(stream, 2);
        View polls = stream.findViewById(R.id.streamTabContent);
        // Waits until polls were requested, so the absence checked next is not just a list that
        // has not loaded yet.
        assertTrue(idleUntil(() -> server.requests.contains("paginate_session_poll")));
        assertFalse(texts(polls).contains("Where do you watch from?"));

        server.live.pollStatus("p2", "live");
        assertTrue(idleUntil(() -> texts(polls).contains("Where do you watch from?")));
        RadioButton home = radio(polls, "Home");
        // Pressed before the click, as a real touch would leave it.
        home.setPressed(true);
        home.performClick();
        // The vote is stored on the server under user 501 in the second poll.
        assertTrue(idleUntil(() -> server.data.getAsJsonObject("agenda").getAsJsonArray("polls").get(1).getAsJsonObject().getAsJsonObject("votes").has("501")));
        // The only vote went to Home, so Home shows 100% and Office 0%.
        assertTrue(idleUntil(() -> texts(polls).containsAll(List.of("Home", "100%", "Office", "0%"))));
    }

    @Test
    public void aGuestsJoinGoesToTheLogin() throws Exception {
        // loginRequired "NO" leaves the user a guest, so joining must ask for a login.
        server.event().addProperty("loginRequired", "NO");
        loadState();
        Intent login = join("707");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("HeaderTabSingleFragment", login.getStringExtra("camefrom"));
    }

    @Test
    public void theCountdownShowsBeforeTheStart() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("710");
        Button join = detail.findViewById(R.id.btnJoinSession);
        // Accepts either a count in days, ending in the lowercase day word, or digits followed by
        // a unit.
        assertTrue(idleUntil(() -> join.getText().toString().endsWith(context.getString(R.string.day).toLowerCase())
                || join.getText().toString().matches(".*\\d+ \\S+")));
        // Before the start the button is disabled and does not read as join now.
        assertFalse(join.isEnabled());
        assertFalse(join.getText().toString().equalsIgnoreCase(context.getString(R.string.join_now)));
    }

    @Test
    public void theSessionsLivePollsListItsPolls() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        // The live polls screen is opened directly with session 706's id.
        Intent intent = new Intent(context, ScheduleLivePollActivity.class).putExtra("camefrom", "ScheduleInfoActivity")
                .putExtra("title", "Live polls").putExtra("agenda_id", "706");
        ScheduleLivePollActivity polls = Robolectric.buildActivity(ScheduleLivePollActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> texts(polls.getWindow().getDecorView()).contains("Which topic next year?")));
    }
}
