/*
 * Robolectric tests of the session detail screen, each run against a fresh event server whose
 * agenda JSON holds the sessions and the user's marks. Most tests log in and open a session by id
 * through open. They then act on a view or a dialog and wait with idleUntil until the server data,
 * the screen or the next started intent shows the result. seed returns a session's live JSON, so a
 * test can change it before opening. marks reads back what the app stored, and the row-finding
 * helpers come from AgendaTest.
 */
package com.torritra.activity;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static com.torritra.fragment.AgendaTest.click;
import static com.torritra.fragment.AgendaTest.openSection;
import static com.torritra.fragment.AgendaTest.page;
import static com.torritra.fragment.AgendaTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.application.ChatApplication;
import com.torritra.helper.AnimationPrefs;
import com.torritra.fragment.NetworkingFragment;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Agenda;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.util.List;

import server.EventServer;

/** A session's detail (ScheduleInfoActivity): what it shows and what the user does on it. */
@RunWith(RobolectricTestRunner.class)
public class SessionDetailTest {

    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
    }

    /** Opens the session as a push does: by its id, reloaded from the server. */
    private ScheduleInfoActivity open(String id) throws InterruptedException {
        Intent intent = new Intent(context, ScheduleInfoActivity.class).putExtra("id", id).putExtra("cameFrom", "NotificationScreenPush");
        ScheduleInfoActivity detail = Robolectric.buildActivity(ScheduleInfoActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tvScheduleName);
        // Waiting for a non-empty name lets callers read the other fields as soon as open returns.
        assertTrue(idleUntil(() -> name.getText().length() > 0));
        return detail;
    }

    private static String text(ScheduleInfoActivity detail, int id) {
        // Casts the view with that id to TextView, so the id must name a text view present in the
        // layout.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The user's marks of that kind (registrations, likes, ratings, reminders, notes) on the server. */
    private JsonObject marks(String kind) {
        JsonObject marks = server.data.getAsJsonObject("agenda").getAsJsonObject("marks");
        // Each missing level (the marks object, key 501 or the kind) gives a new empty object.
        // has() checks then return false instead of throwing.
        return marks == null || !marks.has("501") || !marks.getAsJsonObject("501").has(kind) ? new JsonObject() : marks.getAsJsonObject("501").getAsJsonObject(kind);
    }

    private JsonObject seed(String id) {
        // Returns the session object held in the server data itself, so a property set on it
        // changes what the server serves later. An unknown id fails the test with that id as the
        // message.
        for (var session : server.data.getAsJsonObject("agenda").getAsJsonArray("sessions")) {
            if (session.getAsJsonObject().get("id").getAsString().equals(id)) {
                return session.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void anAgendaRowOpensItsSessionsDetail() throws Exception {
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
        NetworkingFragment agenda = openSection(main, "Agenda", NetworkingFragment.class);
        page(agenda, "Main stage");
        // Clearing the queued screen starts drops any queued earlier, so the next one taken comes
        // from the row click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(agenda.getView(), "Opening keynote");
        Intent row = nextScreen();
        assertEquals(ScheduleInfoActivity.class.getName(), row.getComponent().getClassName());

        ScheduleInfoActivity detail = Robolectric.buildActivity(ScheduleInfoActivity.class, row).setup().get();
        assertTrue(idleUntil(() -> text(detail, R.id.tvScheduleName).equals("Opening keynote")));
        // With both ends set, the time reads start, dash, end in 12-hour form. The next test
        // covers the case without an end.
        assertEquals("09:00 AM - 10:00 AM", text(detail, R.id.tvScheduleTime));
        assertEquals("Main hall", text(detail, R.id.tvLocation));
        assertEquals("Keynote slides.pdf", text(detail, R.id.tvAttachment));
        assertTrue(text(detail, R.id.expandable_text).startsWith("Welcome to the summit"));
        List<String> shown = texts(detail.findViewById(R.id.nestedScrollSchedule));
        // containsAll ignores order, so this checks only that these texts appear somewhere in the
        // scroll view.
        assertTrue(shown.containsAll(List.of("Keynote", "Grace Hopper", "Panel", "Donald Knuth", "Babbage & Co", "AI", "View all")));
    }

    @Test
    public void aSessionWithoutAnEndTimeShowsItsStartTime() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        // The end is blanked in the seed before open reloads the session from the server.
        seed("701").addProperty("end", "");
        ScheduleInfoActivity detail = open("701");

        assertEquals("09:00 AM", text(detail, R.id.tvScheduleTime));
    }

    @Test
    public void theSessionsLocationOpensTheMapAtIt() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("701");

        detail.findViewById(R.id.tvLocation).performClick();

        InteractiveMapActivity map = Robolectric.buildActivity(InteractiveMapActivity.class, nextScreen()).setup().get();
        // The location name view may be absent at first, so it is checked for null before the map
        // name is compared.
        assertTrue(idleUntil(() -> map.findViewById(R.id.tvLocationName) != null
                && ((TextView) map.findViewById(R.id.tvMapName)).getText().toString().equals("Ground floor")));
        assertEquals("Hall A", ((TextView) map.findViewById(R.id.tvLocationName)).getText().toString());
    }

    @Test
    public void registerThenCancelAfterTheConfirm() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("701");
        Button register = detail.findViewById(R.id.btnRegister);
        assertEquals(context.getString(R.string.hurry_limited_seats), text(detail, R.id.tvSeatLeftRegister));

        register.performClick();
        // The button's tag tracks its state: Clickable before registering, UnRegister after.
        assertTrue(idleUntil(() -> "UnRegister".equals(register.getTag())));
        assertEquals("ACCEPTED", marks("registrations").get("701").getAsString());
        // Registering lowers the session's registration_limit on the server from 20 to 19, and
        // cancelling brings it back to 20.
        assertEquals("19", seed("701").get("registration_limit").getAsString());

        register.performClick();
        // A second tap on a registered session opens a confirm dialog, and only its positive
        // button cancels.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> "Clickable".equals(register.getTag())));
        assertFalse(marks("registrations").has("701"));
        assertEquals("20", seed("701").get("registration_limit").getAsString());
    }

    @Test
    public void aFullSessionWaitlistsAndOneWithoutAWaitlistTakesNoRegistration() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        // Session 704 shows no seats left and tags the disabled button NonClickable. Session 705
        // instead takes the tap as a PENDING registration and tags the button ClickableButCancel.
        ScheduleInfoActivity full = open("704");
        assertEquals(context.getString(R.string.no_seats_left), text(full, R.id.tvSeatLeftRegister));
        assertEquals("NonClickable", full.findViewById(R.id.btnRegisterDisable).getTag());

        ScheduleInfoActivity detail = open("705");
        detail.findViewById(R.id.btnRegister).performClick();
        assertTrue(idleUntil(() -> text(detail, R.id.tvSeatLeftRegister).equals(context.getString(R.string.registration_pending))));
        assertEquals("ClickableButCancel", detail.findViewById(R.id.btnRegisterDisable).getTag());
        assertEquals("PENDING", marks("registrations").get("705").getAsString());
    }

    @Test
    public void aTapOnTheStarsRatesTheSession() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("701");
        RatingBar stars = detail.findViewById(R.id.ratingBar1);
        // The touch position is derived from the width, so the bar must be laid out first.
        assertTrue(idleUntil(() -> stars.getWidth() > 0));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at half the bar's width, 5 pixels down. The test expects it to give a
        // rating of 3, both on the server and on the bar.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() * 0.5f, 5, 0));

        assertTrue(idleUntil(() -> marks("ratings").has("701")));
        assertEquals(3, marks("ratings").get("701").getAsInt());
        assertEquals(3, stars.getRating(), 0);
    }

    @Test
    public void aLikeCountsAndItsCountOpensWhoLiked() throws Exception {
        // Another user's like on 701 is seeded under marks key 502, so this user's like raises the
        // count to 2. Adding a new marks object replaces any marks already in the data.
        JsonObject alansLikes = new JsonObject();
        alansLikes.add("likes", new JsonObject());
        alansLikes.getAsJsonObject("likes").addProperty("701", true);
        server.data.getAsJsonObject("agenda").add("marks", new JsonObject());
        server.data.getAsJsonObject("agenda").getAsJsonObject("marks").add("502", alansLikes);
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("701");
        detail.findViewById(R.id.ivLikeSchedule).performClick();

        // The test waits for the stored like and for the heart to be clickable again before it
        // reads the selected state and the count, which is kept in the count view's tag.
        assertTrue(idleUntil(() -> marks("likes").has("701") && detail.findViewById(R.id.ivLikeSchedule).isClickable()));
        assertTrue(detail.findViewById(R.id.ivLikeSchedule).isSelected());
        assertEquals("2", detail.findViewById(R.id.tvLikeScheduleCount).getTag().toString());
        detail.findViewById(R.id.tvLikeScheduleCount).performClick();
        Intent likes = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedLikeListActivity.class.getName(), likes.getComponent().getClassName());
        // The likes list receives the session id with an a prefix as its feedId.
        assertEquals("a701", likes.getStringExtra("feedId"));
        FeedLikeListActivity likers = Robolectric.buildActivity(FeedLikeListActivity.class, likes).setup().get();
        assertTrue(idleUntil(() -> texts(likers.findViewById(R.id.rvAttendeeList)).containsAll(List.of("Alan Turing", "Ada Lovelace"))));
    }

    @Test
    public void aReminderIsStoredOnTheServerAndPutInTheCalendar() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("706");
        detail.findViewById(R.id.ivToolbarBell).performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        // Choosing ten minutes and then Okay stores "10" on the server and starts a calendar
        // insert intent.
        reminder.findViewById(R.id.radio10Min).performClick();
        reminder.findViewById(R.id.btnOkay).performClick();

        assertTrue(idleUntil(() -> marks("reminders").has("706")));
        assertEquals("10", marks("reminders").get("706").getAsString());
        Intent event = nextScreen();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Closing panel", event.getStringExtra(CalendarContract.Events.TITLE));
        // The begin time must match the start Realm holds for the session, which is kept there as
        // a string of milliseconds.
        long start = Long.parseLong(Realm.getDefaultInstance().where(Agenda.class).equalTo("id", "706").findFirst().getStartTimeMilli());
        assertEquals(start, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(10, event.getIntExtra(CalendarContract.Reminders.MINUTES, 0));
        // With no RRULE extra, the calendar event does not repeat.
        assertNull(event.getStringExtra(CalendarContract.Events.RRULE));
    }

    @Test
    public void aPostedQuestionComesBackLiveAndTheQuestionsSortByLikes() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("701");
        View questions = detail.findViewById(R.id.rvAgendaQuestion);
        assertTrue(idleUntil(() -> texts(questions).contains("Which track covers AI?")));
        // The socket must be connected before posting, because the test expects the posted
        // question to come back live.
        assertTrue(idleUntil(() -> ((ChatApplication) detail.getApplication()).getSocket().connected()));

        ((EditText) detail.findViewById(R.id.etAskQue)).setText("Is there a recording?");
        detail.findViewById(R.id.btnPost).performClick();

        // The new question must appear third among the list's texts, and the server's question
        // array must grow to 3.
        assertTrue(idleUntil(() -> texts(questions).indexOf("Is there a recording?") == 2));
        assertEquals("Ada Lovelace", texts(questions).get(0));
        assertEquals(3, seed("701").getAsJsonArray("questions").size());

        detail.findViewById(R.id.linQuestions).performClick();
        CheckBox mostLiked = ShadowDialog.getLatestDialog().findViewById(R.id.rdMostLiked);
        // Setting the pressed state before performClick makes the click look like a user's tap to
        // any code that checks isPressed. Sorting by most liked must then move the seeded question
        // to index 2.
        mostLiked.setPressed(true);
        mostLiked.performClick();
        assertTrue(idleUntil(() -> texts(questions).indexOf("Will the slides be shared?") == 2));
    }

    @Test
    public void theAttachmentOpensAndItsDownloadIsCountedOnce() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("701");
        detail.findViewById(R.id.tvAttachment).performClick();

        Intent file = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        // The attachment opens as an ACTION_VIEW intent on the file's URL, and a PDFDOWNLOAD
        // record for session 701 is kept in AnimationPrefs.
        assertTrue(file.getDataString().endsWith("/keynote-slides.pdf"));
        assertTrue(idleUntil(() -> AnimationPrefs.getInstance(context).isRecorded("SCHEDULE", "701", "PDFDOWNLOAD")));
        detail.findViewById(R.id.tvAttachment).performClick();
        // The main looper is run after the second tap so that any request the tap queued has gone
        // out. The server's PDFDOWNLOAD count must still be 1.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, server.data.getAsJsonObject("agenda").getAsJsonObject("counts").getAsJsonObject("701").get("PDFDOWNLOAD").getAsInt());
    }

    @Test
    public void aSpeakerOpensTheirProfile() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("701");
        click(detail.findViewById(R.id.rvAgendaSpeaker), "Grace Hopper");

        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(SpeakerProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The speaker profile is started with "701" as its id extra.
        assertEquals("701", profile.getStringExtra("id"));
    }

    @Test
    public void aNoteOnTheSessionIsSaved() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("701");
        detail.findViewById(R.id.ivToolbarTakeNote).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edtTakeANote)).setText("Ask about the slides");
        note.findViewById(R.id.btnSave).performClick();

        // The match is on a piece of the notes array's JSON text, so it depends on the keys being
        // serialised in this order: userId, noteType, notedId, notes.
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("notes").toString()
                .contains("\"userId\":\"501\",\"noteType\":\"AGENDA\",\"notedId\":\"701\",\"notes\":\"Ask about the slides\"")));
    }

    @Test
    public void viewAllListsEverySponsorAndExhibitor() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("701");
        detail.findViewById(R.id.tvViewAll).performClick();

        Intent all = nextScreen();
        assertEquals(AgendaSponsorByActivity.class.getName(), all.getComponent().getClassName());
        AgendaSponsorByActivity sponsors = Robolectric.buildActivity(AgendaSponsorByActivity.class, all).setup().get();
        // List equality checks both the six names and their order.
        assertEquals(List.of("Babbage & Co", "Difference Engines", "Analytical Press", "Punched Cards Ltd", "Jacquard Looms", "Loom Works"),
                texts(sponsors.findViewById(R.id.rvAgendaSponsorBy)));
    }

    @Test
    public void theLivePollsRowOpensTheSessionsPolls() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        ScheduleInfoActivity detail = open("706");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linLivePoll).getVisibility());
        detail.findViewById(R.id.linLivePoll).performClick();

        Intent polls = nextScreen();
        assertEquals(ScheduleLivePollActivity.class.getName(), polls.getComponent().getClassName());
        assertEquals("706", polls.getStringExtra("agenda_id"));
        ScheduleLivePollActivity screen = Robolectric.buildActivity(ScheduleLivePollActivity.class, polls).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleFeeds);
        assertTrue(idleUntil(() -> texts(list).contains("Which topic next year?")));
        // The last card is taken as the poll under test, and its vote line must not end with the
        // closed text.
        View card = list.getChildAt(list.getChildCount() - 1);
        String votes = ((TextView) card.findViewById(R.id.txtVoteCountWithTime)).getText().toString();
        assertFalse(votes, votes.toLowerCase().endsWith(context.getString(R.string.closed).toLowerCase()));

        // Each option is wrapped in a LinearLayout inside the RadioGroup. Child 1 is the second
        // option, and its RadioButton is that layout's first child.
        RadioButton data = (RadioButton) ((LinearLayout) ((RadioGroup) card.findViewById(R.id.radioGroupPoll)).getChildAt(1)).getChildAt(0);
        data.setPressed(true);
        data.performClick();
        // After the vote, the card shows each option's share, here 60% and 40%. The server records
        // o2 as the first vote under key 501.
        assertTrue(idleUntil(() -> texts(list).containsAll(List.of("AI", "60%", "Data", "40%"))));
        JsonObject poll = server.data.getAsJsonObject("agenda").getAsJsonArray("polls").get(0).getAsJsonObject();
        assertEquals("o2", poll.getAsJsonObject("votes").getAsJsonArray("501").get(0).getAsString());
    }

    @Test
    public void aGuestsRegisterGoesToTheLogin() throws Exception {
        // With loginRequired set to NO, the session opens without any login.
        server.event().addProperty("loginRequired", "NO");
        loadState();
        ScheduleInfoActivity detail = open("701");
        detail.findViewById(R.id.btnRegister).performClick();

        // A guest's register tap starts LoginActivity with camefrom set to
        // HeaderTabSingleFragment, and it stores no registration.
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("HeaderTabSingleFragment", login.getStringExtra("camefrom"));
        assertFalse(marks("registrations").has("701"));
    }
}
