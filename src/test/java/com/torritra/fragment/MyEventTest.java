/*
 * Robolectric tests that drive the event app's notes, favourites, surveys, venue map, travel and
 * push-opened screens against an in-process EventServer, checking both what the screens show and
 * what the server ends up holding. setUp gets a server, installs it into the app context, edits
 * its event, loads state and builds the side-panel main activity from a log-in intent; every test
 * starts from that screen or builds another activity directly. Loading is asynchronous, so tests
 * poll conditions with idleUntil and assert that it returns true. Helpers lay out RecyclerViews by
 * hand so rows are bound, find side-panel entries by title, and read the server's notes under its
 * lock. Server data is read for user "501", the user the fixture's notes, surveys and travel are
 * keyed by.
 */
package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.activity.ArrivalDetailForm;
import com.torritra.activity.ChangeMapActivity;
import com.torritra.activity.FavouriteActivity;
import com.torritra.activity.FavouriteListingActivity;
import com.torritra.activity.InteractiveMapActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.NoteListActivity;
import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.activity.SurveyFormActivity;
import com.torritra.activity.TimeZoneSelectionActivity;
import com.torritra.activity.TravelActivity;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class MyEventTest {

    /**
     * Tests read its data and requests directly, both to arrange fixtures and to check what the
     * app sent.
     */
    private EventServer server;
    private Context context;
    /**
     * Kept as a controller, not just the activity, so a test can pause and resume the main screen
     * to make its sections reload.
     */
    private ActivityController<MainActivityWithSidePanel> mainController;
    private MainActivityWithSidePanel main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        // The event's welcomeVideos is set to an empty array before loadState and the activity
        // build run.
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
        // logIn supplies the intent that starts the main screen; setup() takes the activity
        // through create, start and resume before the first test step.
        mainController = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup();
        main = mainController.get();
    }

    /**
     * Measures exactly at 800 by 20000 pixels and lays out, so the list binds its rows without a
     * window pass; the tall height lets every row of these short lists be bound at once, for
     * getChildAt and findViewHolderForAdapterPosition to see them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 20000);
        return list;
    }

    /**
     * Lays the list out first, then returns the bound row; a position with no bound holder, for
     * example one past the end, fails with a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns -1 when no adapter is set, which tells a list that was never filled or was cleared
     * apart from one that is empty; the map test relies on this after changing maps.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Fails with a ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Checks first that the captured intent targets the expected screen, so a tap that started
     * some other activity fails here; the activity is then built from that same intent so it gets
     * the extras the app put there.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the side panel's entry with that name and returns the section it opens. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T openSection(String name, Class<T> section) throws InterruptedException {
        // The section currently shown is recorded so the wait below ends only when a different
        // fragment instance sits in container_body.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView entries = main.findViewById(R.id.drawer_list);
        // One-element arrays let the lambdas hand a result back, since a lambda can only capture
        // effectively final locals.
        View[] entry = new View[1];
        // The drawer is laid out again on each poll because its rows may be bound only after its
        // data arrives; if two rows share the title, the last one is taken.
        assertTrue(idleUntil(() -> {
            laidOut(entries);
            for (int i = 0; i < entries.getChildCount(); i++) {
                TextView title = entries.getChildAt(i).findViewById(R.id.nav_row_title);
                if (title != null && title.getText().toString().equals(name)) {
                    entry[0] = entries.getChildAt(i);
                }
            }
            return entry[0] != null;
        }));
        entry[0].performClick();
        Fragment[] opened = new Fragment[1];
        // The assignment inside the condition keeps the fragment it tested; the wait also needs
        // the fragment's view to exist, so callers can call getView() on the result at once.
        assertTrue(idleUntil(() -> (opened[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) != before
                && section.isInstance(opened[0]) && opened[0].getView() != null));
        // The cast is backed by the isInstance check in the wait above.
        return (T) opened[0];
    }

    /** The user's notes the server keeps, by their text (read under the server's lock, as its endpoints write them). */
    private boolean serverHasNote(String type, String notedId, String text) {
        // Iterating the Gson array while a server endpoint adds or removes a note could fail or
        // see a half-written list, so the whole scan holds the same lock the endpoints take.
        synchronized (server) {
            for (JsonElement note : server.data.getAsJsonArray("notes")) {
                JsonObject n = note.getAsJsonObject();
                // Short-circuiting means notedId is read only when an id is given; passing null,
                // as the personal-note checks do, matches any noted item.
                if (n.get("userId").getAsString().equals("501") && n.get("noteType").getAsString().equals(type)
                        && (notedId == null || n.get("notedId").getAsString().equals(notedId)) && n.get("notes").getAsString().equals(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Re-reads the latest dialog on every call, so after a tap that opens a new editor it returns
     * that editor; tests keep their own reference when they must act on one dialog across several
     * waits.
     */
    private static Dialog noteEditor() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNoteWrittenOnASessionShowsInTheNotesList() throws Exception {
        Intent session = new Intent(context, ScheduleInfoActivity.class).putExtra("id", "702").putExtra("cameFrom", "NotificationScreenPush");
        // The session screen is built directly from an intent carrying the session id 702.
        ScheduleInfoActivity detail = Robolectric.buildActivity(ScheduleInfoActivity.class, session).setup().get();
        // The toolbar note button is used only after the session name has loaded.
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.tvScheduleName)).getText().length() > 0));
        detail.findViewById(R.id.ivToolbarTakeNote).performClick();
        ((EditText) noteEditor().findViewById(R.id.edtTakeANote)).setText("Which agenda tool is this?");
        noteEditor().findViewById(R.id.btnSave).performClick();
        // The note must reach the server as an AGENDA note on session 702 before the notes section
        // is opened.
        assertTrue(idleUntil(() -> serverHasNote("AGENDA", "702", "Which agenda tool is this?")));

        RecyclerView notes = openSection("My notes", SurveyFragment.class).getView().findViewById(R.id.rvNotes);
        // The fixture holds three notes, so the list grows to four.
        assertTrue(idleUntil(() -> count(notes) == 4));
        // The new note sits at row 0, above the three older ones, and is labelled with "Session: "
        // and the session's name.
        assertEquals("Session: Live now: building agendas", text(row(notes, 0), R.id.tvNoteAbout));
        assertEquals("Which agenda tool is this?", text(row(notes, 0), R.id.tvNoteText));
    }

    @Test
    public void theNotesListShowsEachNoteWithWhatItIsAbout() throws Exception {
        // The notes section is opened from the side-panel entry titled "My notes".
        RecyclerView notes = openSection("My notes", SurveyFragment.class).getView().findViewById(R.id.rvNotes);
        assertTrue(idleUntil(() -> count(notes) == 3));
        // Each row's label comes from the note's kind: a personal note is just "Personal note",
        // while speaker and session notes prefix the speaker or session name, as rows 1 and 2
        // show.
        assertEquals("Personal note", text(row(notes, 0), R.id.tvNoteAbout));
        assertEquals("Book a table for Friday dinner.", text(row(notes, 0), R.id.tvNoteText));
        assertEquals("Speaker: Barbara Liskov", text(row(notes, 1), R.id.tvNoteAbout));
        assertEquals("Session: Opening keynote", text(row(notes, 2), R.id.tvNoteAbout));
    }

    @Test
    public void aNoteWrittenInTheEditorShowsInTheListAndOnTheServer() throws Exception {
        SurveyFragment section = openSection("My notes", SurveyFragment.class);
        RecyclerView notes = section.getView().findViewById(R.id.rvNotes);
        assertTrue(idleUntil(() -> count(notes) == 3));

        // linNewNote opens an empty editor whose note is saved as PERSONAL with no noted item.
        section.getView().findViewById(R.id.linNewNote).performClick();
        ((EditText) noteEditor().findViewById(R.id.edtTakeANote)).setText("Ask Grace for a photo.");
        noteEditor().findViewById(R.id.btnSave).performClick();
        // Both sides are awaited together, since the list is checked only once the server holds
        // the note; the new note then appears in row 0.
        assertTrue(idleUntil(() -> serverHasNote("PERSONAL", null, "Ask Grace for a photo.") && count(notes) == 4));
        assertEquals("Ask Grace for a photo.", text(row(notes, 0), R.id.tvNoteText));

        // A session's note opens with its text and is saved under the session.
        row(notes, 3).performClick();
        // Row 3 is the session note that was at row 2 before the new note pushed every row down by
        // one.
        EditText editor = noteEditor().findViewById(R.id.edtTakeANote);
        // The editor's text is filled after it opens, so the test waits for it before replacing
        // it.
        assertTrue(idleUntil(() -> editor.getText().toString().equals("Ask about the compiler demo.")));
        editor.setText("Ask about the demo and the slides.");
        noteEditor().findViewById(R.id.btnSave).performClick();
        // The edit must reach the server under session 701 and also update that same row 3 in the
        // list.
        assertTrue(idleUntil(() -> serverHasNote("AGENDA", "701", "Ask about the demo and the slides.")
                && text(row(notes, 3), R.id.tvNoteText).equals("Ask about the demo and the slides.")));

        // Clear deletes the note; it leaves the list.
        row(notes, 0).performClick();
        // The dialog is held here because the wait and the Clear tap below must act on this one
        // editor.
        Dialog clearing = noteEditor();
        assertTrue(idleUntil(() -> ((EditText) clearing.findViewById(R.id.edtTakeANote)).getText().length() > 0));
        clearing.findViewById(R.id.tvClear).performClick();
        // After Clear, the note must be gone from the server and the list back to three rows.
        assertTrue(idleUntil(() -> !serverHasNote("PERSONAL", null, "Ask Grace for a photo.") && count(notes) == 3));
    }

    @Test
    public void offlineNotesAndFavouritesShowWhatWasLoadedBefore() throws Exception {
        // Both sections are first loaded online: three notes and four favourite sections.
        RecyclerView loadedNotes = openSection("My notes", SurveyFragment.class).getView().findViewById(R.id.rvNotes);
        assertTrue(idleUntil(() -> count(loadedNotes) == 3));
        RecyclerView loadedFavourites = openSection("My favourites", ListFragment.class).getView().findViewById(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(loadedFavourites) == 4));
        // The request count taken here is compared at the end to show that nothing was fetched
        // while offline.
        int requests = server.requests.size();

        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView notes = openSection("My notes", SurveyFragment.class).getView().findViewById(R.id.rvNotes);
        assertTrue(idleUntil(() -> count(notes) == 3));
        // Row 1 still shows the note text loaded while online.
        assertEquals("Read up on CLU before the talk.", text(row(notes, 1), R.id.tvNoteText));
        RecyclerView favourites = openSection("My favourites", ListFragment.class).getView().findViewById(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(favourites) == 4));
        // The speakers section, row 1, still lists both of its favourites.
        assertEquals(2, ((LinearLayout) row(favourites, 1).findViewById(R.id.linFavourites)).getChildCount());
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void aNoteClearedOnItsSessionStaysGoneOffline() throws Exception {
        // The notes section is opened first so it is on screen while the note is cleared from the
        // session screen.
        RecyclerView notes = openSection("My notes", SurveyFragment.class).getView().findViewById(R.id.rvNotes);
        assertTrue(idleUntil(() -> count(notes) == 3));
        // Session 701 holds the note "Ask about the compiler demo.", so its editor opens with text
        // to clear.
        Intent session = new Intent(context, ScheduleInfoActivity.class).putExtra("id", "701").putExtra("cameFrom", "NotificationScreenPush");
        ScheduleInfoActivity detail = Robolectric.buildActivity(ScheduleInfoActivity.class, session).setup().get();
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.tvScheduleName)).getText().length() > 0));
        detail.findViewById(R.id.ivToolbarTakeNote).performClick();
        Dialog clearing = noteEditor();
        assertTrue(idleUntil(() -> ((EditText) clearing.findViewById(R.id.edtTakeANote)).getText().length() > 0));
        clearing.findViewById(R.id.tvClear).performClick();
        // Clearing from the session screen must update both the server and the notes list already
        // shown, taking it from three rows to two.
        assertTrue(idleUntil(() -> !serverHasNote("AGENDA", "701", "Ask about the compiler demo.") && count(notes) == 2));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Favourites is opened in between so that opening notes again puts a new fragment in the
        // container, which openSection waits for.
        openSection("My favourites", ListFragment.class);
        RecyclerView offline = openSection("My notes", SurveyFragment.class).getView().findViewById(R.id.rvNotes);
        // Offline, the notes list still has two rows, so the cleared note does not come back.
        assertTrue(idleUntil(() -> count(offline) == 2));
    }

    @Test
    public void favouritesShowEachKind() throws Exception {
        RecyclerView sections = openSection("My favourites", ListFragment.class).getView().findViewById(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(sections) == 4));
        // Each inner array holds a section title followed by its items in order.
        String[][] expected = {{"Attendees", "Tim Berners-Lee"}, {"Speakers", "Barbara Liskov", "Frances Allen"},
                {"Exhibitors", "Difference Engines Ltd"}, {"Sponsors", "Analytical Capital"}};
        for (int i = 0; i < expected.length; i++) {
            View section = row(sections, i);
            assertEquals(expected[i][0], text(section, R.id.tvSectionTitle));
            LinearLayout items = section.findViewById(R.id.linFavourites);
            // The item count is the inner array's length less one for the title; for example
            // Speakers has 3 entries and so 2 items.
            assertEquals(expected[i].length - 1, items.getChildCount());
            for (int j = 1; j < expected[i].length; j++) {
                // Item j in the array sits at child j - 1, since index 0 of the array is the
                // title.
                assertEquals(expected[i][j], text(items.getChildAt(j - 1), R.id.tvFavName));
            }
        }
        // The exhibitor item, in section row 2, also shows its stall in tvFavInfo.
        assertEquals("Stall A1", text(((LinearLayout) row(sections, 2).findViewById(R.id.linFavourites)).getChildAt(0), R.id.tvFavInfo));
    }

    @Test
    public void viewAllListsEveryFavouriteOfOneKindAndFollowsABookmarkChange() throws Exception {
        RecyclerView sections = openSection("My favourites", ListFragment.class).getView().findViewById(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(sections) == 4));
        // View all on row 1 opens the listing for speakers only.
        row(sections, 1).findViewById(R.id.tvViewAll).performClick();
        FavouriteListingActivity speakers = open(FavouriteListingActivity.class, nextScreen());
        LinearLayout items = row(speakers.findViewById(R.id.recycleSpeakers), 0).findViewById(R.id.linFavourites);
        assertEquals(2, items.getChildCount());
        // In the listing the View all link of its single section is hidden.
        assertEquals(View.GONE, row(speakers.findViewById(R.id.recycleSpeakers), 0).findViewById(R.id.tvViewAll).getVisibility());

        // The static listener is called directly, with speaker 704 set to "NO", rather than
        // through a screen.
        FavouriteListingActivity.favouriteListener.onFavouriteChanged("SPEAKER", "list", 0, "704", "NO");
        // The row is fetched again after the change because the list may have rebound it.
        items = row(speakers.findViewById(R.id.recycleSpeakers), 0).findViewById(R.id.linFavourites);
        assertEquals(1, items.getChildCount());
        // Barbara Liskov is the one left, so 704 is the other speaker, Frances Allen.
        assertEquals("Barbara Liskov", text(items.getChildAt(0), R.id.tvFavName));
    }

    /** The input that follows a question's label in the survey form. */
    private static View input(Activity form, String label) {
        ViewGroup questions = form.findViewById(R.id.linQuestions);
        // Stopping one before the last child keeps i + 1 in range, since a label in last place
        // would have no input after it.
        for (int i = 0; i < questions.getChildCount() - 1; i++) {
            View child = questions.getChildAt(i);
            // EditText extends TextView, so inputs are excluded, or typed text equal to a label
            // could be taken for that label.
            if (child instanceof TextView && !(child instanceof EditText) && ((TextView) child).getText().toString().equals(label)) {
                return questions.getChildAt(i + 1);
            }
        }
        // Fails the test when no label matches.
        throw new AssertionError("no question " + label);
    }

    @Test
    public void aSurveyRefusesAMissingRequiredAnswerThenSubmits() throws Exception {
        // The "Surveys" entry opens a section that holds two child fragments, one per tab.
        ProfileFragment surveys = openSection("Surveys", ProfileFragment.class);
        RecyclerView[] tabs = new RecyclerView[2];
        // The child fragments are read only after both have been added.
        assertTrue(idleUntil(() -> surveys.getChildFragmentManager().getFragments().size() == 2));
        for (int i = 0; i < 2; i++) {
            tabs[i] = surveys.getChildFragmentManager().getFragments().get(i).getView().findViewById(R.id.recycleSpeakers);
        }
        // Tab 0 lists surveys still to answer and tab 1 answered ones, as the end of this test
        // shows; each starts with one.
        assertTrue(idleUntil(() -> count(tabs[0]) == 1 && count(tabs[1]) == 1));
        assertEquals("Your summit", text(row(tabs[0], 0), R.id.tvSurveyName));
        assertEquals("6 questions", text(row(tabs[0], 0), R.id.tvSurveyInfo));

        row(tabs[0], 0).performClick();
        SurveyFormActivity form = open(SurveyFormActivity.class, nextScreen());
        ((EditText) input(form, "Your company size *")).setText("50");
        form.findViewById(R.id.btnSubmitSurvey).performClick();
        // The error message is added to the window's decor view, not the form layout, so the test
        // waits for it there.
        assertTrue(idleUntil(() -> form.getWindow().getDecorView().findViewById(R.id.notification_text) != null));
        assertEquals("Please select a value for best day", text(form.getWindow().getDecorView(), R.id.notification_text));
        // The refused form must send no submit_survey request.
        assertFalse(server.requests.contains("submit_survey"));

        RadioGroup bestDay = (RadioGroup) input(form, "Best day *");
        // Child 1 of the group is the choice stored as "Day two".
        bestDay.getChildAt(1).performClick();
        // Tapping the topics input selects the choice stored as "Compilers".
        input(form, "Topics you liked *").performClick();
        form.findViewById(R.id.btnSubmitSurvey).performClick();
        assertTrue(idleUntil(form::isFinishing));
        // Answers are stored under the user and the survey id s1 in question order; this test
        // checks indexes 0, 2 and 3.
        JsonArray answers = server.data.getAsJsonObject("surveyAnswers").getAsJsonObject("501").getAsJsonArray("s1");
        assertEquals("50", answers.get(0).getAsJsonObject().get("answer").getAsString());
        assertEquals("Day two", answers.get(2).getAsJsonObject().get("answer").getAsString());
        assertEquals("Compilers", answers.get(3).getAsJsonObject().get("answer").getAsString());

        // Pausing and resuming the main screen makes the surveys reload: the answered tab gains
        // this survey and the pending list, now with nothing to show, is hidden.
        mainController.pause().resume();
        assertTrue(idleUntil(() -> count(tabs[1]) == 2 && tabs[0].getVisibility() == View.GONE));
    }

    @Test
    public void anOtherAnswerPickedAgainAfterAListedOneShowsNoOldText() throws Exception {
        ProfileFragment surveys = openSection("Surveys", ProfileFragment.class);
        assertTrue(idleUntil(() -> surveys.getChildFragmentManager().getFragments().size() == 2));
        RecyclerView unanswered = surveys.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(unanswered) == 1));
        row(unanswered, 0).performClick();
        SurveyFormActivity form = open(SurveyFormActivity.class, nextScreen());

        // This question is optional, since its label carries no "*".
        RadioGroup heard = (RadioGroup) input(form, "How you heard of us");
        ViewGroup questions = form.findViewById(R.id.linQuestions);
        // The free-text input for "other" is the view right after the radio group in linQuestions.
        EditText other = (EditText) questions.getChildAt(questions.indexOfChild(heard) + 1);
        // Child 2 is the choice that takes the typed text.
        heard.getChildAt(2).performClick();
        other.setText("A podcast");
        heard.getChildAt(0).performClick();
        heard.getChildAt(2).performClick();
        // Choosing a listed answer and then "other" again must bring back an empty input, not "A
        // podcast".
        assertEquals("", other.getText().toString());
    }

    @Test
    public void theMapListsWhatStandsAtALocationAndChangesMap() throws Exception {
        // "Venue map" opens a section whose first map is "Ground floor" with two locations.
        QnaFragment map = openSection("Venue map", QnaFragment.class);
        View view = map.getView();
        LinearLayout locations = view.findViewById(R.id.linLocations);
        assertTrue(idleUntil(() -> locations.getChildCount() == 2));
        assertEquals("Ground floor", text(view, R.id.tvMapName));

        // Tapping a location fills the lists of what stands there.
        locations.getChildAt(0).performClick();
        RecyclerView attendees = view.findViewById(R.id.rvMapAttendees);
        RecyclerView agendas = view.findViewById(R.id.rvMapAgendas);
        assertTrue(idleUntil(() -> count(attendees) == 2));
        // The first attendee row also carries the "ATTENDEES" heading.
        assertEquals("ATTENDEES", text(row(attendees, 0), R.id.tvHeading));
        assertEquals("Ada Lovelace", text(row(attendees, 0), R.id.tvName));
        assertEquals("Analytical Engines", text(row(attendees, 0), R.id.tvCompany));
        assertEquals(1, count(view.findViewById(R.id.rvMapSpeakers)));
        assertEquals("Stall A2", text(row(view.findViewById(R.id.rvMapExhibitors), 1), R.id.tvDesignation));
        assertEquals(1, count(view.findViewById(R.id.rvMapSponsors)));
        assertEquals(2, count(agendas));
        assertEquals("Opening keynote", text(row(agendas, 0), R.id.tvName));
        // The expected day is worked out at run time from today's date in Asia/Kolkata, padded to
        // two digits; on the 5th of a month it is "05".
        assertEquals(String.format("%02d", java.time.LocalDate.now(java.time.ZoneId.of("Asia/Kolkata")).getDayOfMonth()), text(row(agendas, 0), R.id.tvAgendaChar));
        // The time text shows a start and an end joined by " - ".
        assertTrue(text(row(agendas, 0), R.id.tvTime).contains(" - "));

        view.findViewById(R.id.tvChangeMap).performClick();
        ChangeMapActivity maps = open(ChangeMapActivity.class, nextScreen());
        RecyclerView mapList = maps.findViewById(R.id.rvFilterList);
        assertEquals(2, count(mapList));
        // Row 1 of the map list is "First floor".
        row(mapList, 1).performClick();
        maps.findViewById(R.id.btnDoneAdvanceFilter).performClick();
        // These checks run with no wait, so picking a map takes effect as soon as Done is tapped.
        assertEquals("First floor", text(view, R.id.tvMapName));
        assertEquals("Room 101", ((TextView) locations.getChildAt(0)).getText().toString());
        // The attendee list is left with no adapter after the switch, so count returns -1.
        assertEquals(-1, count(attendees));
    }

    @Test
    public void aMapLocationsSpeakerExhibitorAndSponsorOpenTheirProfiles() throws Exception {
        View view = openSection("Venue map", QnaFragment.class).getView();
        LinearLayout locations = view.findViewById(R.id.linLocations);
        assertTrue(idleUntil(() -> locations.getChildCount() == 2));
        locations.getChildAt(0).performClick();

        // The lists and names pair up by index: speakers, then exhibitors, then sponsors.
        int[] lists = {R.id.rvMapSpeakers, R.id.rvMapExhibitors, R.id.rvMapSponsors};
        String[] names = {"Grace Hopper", "Difference Engines Ltd", "Analytical Capital"};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = view.findViewById(lists[i]);
            String name = names[i];
            assertTrue(idleUntil(() -> count(list) > 0));
            // For each of the three kinds, relFavourite on the first row opens
            // SpeakerProfileActivity.
            row(list, 0).findViewById(R.id.relFavourite).performClick();
            SpeakerProfileActivity profile = open(SpeakerProfileActivity.class, nextScreen());
            // The profile name loads after the screen opens, so the test waits for it.
            assertTrue(idleUntil(() -> text(profile.getWindow().getDecorView(), R.id.tvProfileName).equals(name)));
        }
    }

    @Test
    public void aSessionsLocationOpensItsMapAtThatLocation() throws Exception {
        // A map opened from a session's location with map_location_id L3 must show the map holding
        // that location.
        Intent intent = new Intent(context, InteractiveMapActivity.class).putExtra("map_location_id", "L3")
                .putExtra("cameFrom", "schedule_location").putExtra("title", "Interactive map");
        InteractiveMapActivity host = Robolectric.buildActivity(InteractiveMapActivity.class, intent).setup().get();
        View[] view = new View[1];
        // The location name view may appear only after loading, so the wait keeps it for the check
        // below.
        assertTrue(idleUntil(() -> (view[0] = host.findViewById(R.id.tvLocationName)) != null
                && text(host.getWindow().getDecorView(), R.id.tvMapName).equals("First floor")));
        // In the fixture, L3 is Room 101 on the First floor.
        assertEquals("Room 101", ((TextView) view[0]).getText().toString());
        RecyclerView speakers = host.findViewById(R.id.rvMapSpeakers);
        assertTrue(idleUntil(() -> count(speakers) == 1));
        // The location's single speaker is Barbara Liskov.
        assertEquals("Barbara Liskov", text(row(speakers, 0), R.id.tvName));
    }

    @Test
    public void theTravelScreenShowsTheHotelAndTheJourneys() throws Exception {
        // A second stay whose check-in date is written in another form.
        JsonArray stays = server.data.getAsJsonObject("travel").getAsJsonObject("501").getAsJsonArray("accomdationList");
        // A deep copy is edited so the first stay keeps its own fields; the copy keeps the first
        // stay's check-out date.
        JsonObject other = stays.get(0).getAsJsonObject().deepCopy();
        other.addProperty("hotelName", "Quay Hotel");
        other.addProperty("checkinDateString", "13/03/2030");
        stays.add(other);
        // Travel is a separate drawer view, not an entry in the drawer list, so it is tapped
        // directly.
        main.findViewById(R.id.drawer_travel).performClick();
        TravelActivity travel = open(TravelActivity.class, nextScreen());
        RecyclerView hotels = travel.findViewById(R.id.rvAccommodation);
        RecyclerView arrivals = travel.findViewById(R.id.rvArrivals);
        RecyclerView departures = travel.findViewById(R.id.rvDepartures);
        assertTrue(idleUntil(() -> count(hotels) == 2));
        assertEquals("Quay Hotel", text(row(hotels, 1), R.id.tvHotelName));
        // The slash form of the check-in date leaves the start empty and drops the nights, so the
        // copy shows only " - 13 Mar".
        assertEquals(" - 13 Mar", text(row(hotels, 1), R.id.tvTime));
        View hotel = row(hotels, 0);
        assertEquals("Harbour View Hotel", text(hotel, R.id.tvHotelName));
        // The first stay runs from 10 Mar to 13 Mar, shown with its count of 3 nights.
        assertEquals("10 Mar - 13 Mar | 3 nights", text(hotel, R.id.tvTime));
        ViewGroup sharedWith = hotel.findViewById(R.id.linShareDetail);
        assertEquals(1, sharedWith.getChildCount());
        // Each shared-with row is a group whose first child holds the other guest's name, padded,
        // hence trim().
        assertEquals("Alan Turing", ((TextView) ((ViewGroup) sharedWith.getChildAt(0)).getChildAt(0)).getText().toString().trim());

        assertEquals(1, count(arrivals));
        assertEquals("FLIGHT JOURNEY", text(row(arrivals, 0), R.id.tvJourneyBy));
        assertEquals("Terminal 2, Mumbai", text(row(arrivals, 0), R.id.tvJourneyTo));
        // The journey time starts with the booking reference.
        assertTrue(text(row(arrivals, 0), R.id.tvJourneyTime).startsWith("PNR - AB12CD | "));
        assertEquals(2, count(departures));
        assertEquals("TRAIN JOURNEY", text(row(departures, 0), R.id.tvJourneyBy));
        // The first departure's note line is hidden.
        assertEquals(View.GONE, row(departures, 0).findViewById(R.id.tvNote).getVisibility());
    }

    @Test
    public void theArrivalFormSavesWithATimeZone() throws Exception {
        main.findViewById(R.id.drawer_travel).performClick();
        Intent travelIntent = nextScreen();
        // The controller is kept so the travel screen can be paused and resumed at the end to
        // reload.
        ActivityController<TravelActivity> travel = Robolectric.buildActivity(TravelActivity.class, travelIntent).setup();
        RecyclerView arrivals = travel.get().findViewById(R.id.rvArrivals);
        assertTrue(idleUntil(() -> count(arrivals) == 1));
        travel.get().findViewById(R.id.btnAddArrival).performClick();
        ArrivalDetailForm form = open(ArrivalDetailForm.class, nextScreen());
        // The arrival form starts with the Asia/Kolkata time zone.
        assertEquals("Asia/Kolkata", text(form.getWindow().getDecorView(), R.id.tvArrivalTimeZone));

        form.findViewById(R.id.tvArrivalTimeZone).performClick();
        TimeZoneSelectionActivity zones = open(TimeZoneSelectionActivity.class, nextScreen());
        RecyclerView zoneList = zones.findViewById(R.id.rvFilterList);
        View[] tokyo = new View[1];
        // The zone list is laid out on each poll and searched by name for Asia/Tokyo.
        assertTrue(idleUntil(() -> {
            laidOut(zoneList);
            for (int i = 0; i < zoneList.getChildCount(); i++) {
                if (text(zoneList.getChildAt(i), R.id.tvFilterName).equals("Asia/Tokyo")) {
                    tokyo[0] = zoneList.getChildAt(i);
                }
            }
            return tokyo[0] != null;
        }));
        tokyo[0].performClick();
        zones.findViewById(R.id.btnDoneAdvanceFilter).performClick();
        // After Done the form shows the chosen zone at once.
        assertEquals("Asia/Tokyo", text(form.getWindow().getDecorView(), R.id.tvArrivalTimeZone));

        ((EditText) form.findViewById(R.id.edtArrivalLocation)).setText("Terminal 1");
        ((EditText) form.findViewById(R.id.edtArrivalCity)).setText("Tokyo");
        ((EditText) form.findViewById(R.id.edtArrivalPnr)).setText("ZX9");
        ((EditText) form.findViewById(R.id.edtArrivalTime)).setText("tomorrow morning");
        form.findViewById(R.id.btnSaveArrival).performClick();
        // A time the form cannot read must not be sent to the server.
        assertFalse(server.requests.contains("save_arrival_details"));

        ((EditText) form.findViewById(R.id.edtArrivalTime)).setText("20-03-2030 09:30");
        form.findViewById(R.id.btnSaveArrival).performClick();
        assertTrue(idleUntil(form::isFinishing));
        JsonArray saved = server.data.getAsJsonObject("travel").getAsJsonObject("501").getAsJsonArray("arrivalDetails");
        // Index 1 because the fixture already held one arrival.
        JsonObject arrival = saved.get(1).getAsJsonObject();
        // The typed time is read in the chosen zone, not the device's: 09:30 on 20 Mar 2030 in
        // Tokyo, nine hours ahead of UTC, is 00:30 UTC that day, stored as epoch milliseconds in a
        // string.
        assertEquals(String.valueOf(ZonedDateTime.of(2030, 3, 20, 9, 30, 0, 0, ZoneId.of("Asia/Tokyo")).toInstant().toEpochMilli()),
                arrival.get("timeMilli").getAsString());
        assertEquals("Asia/Tokyo", arrival.get("timeZone").getAsString());
        // No transport mode was picked in the form, and FLIGHT is stored.
        assertEquals("FLIGHT", arrival.get("transportMode").getAsString());

        travel.pause().resume();
        // After the screen resumes, the list holds the fixture arrival and the new one.
        assertTrue(idleUntil(() -> count(arrivals) == 2));
    }

    @Test
    public void pushesAndHostsOpenNotesFavouritesAndTheMap() throws Exception {
        // Push types 24, 27 and 28 must open QnaFragment, ListFragment and SurveyFragment in the
        // notification host.
        Object[][] pushes = {{"24", QnaFragment.class}, {"27", ListFragment.class}, {"28", SurveyFragment.class}};
        for (Object[] push : pushes) {
            Intent intent = new Intent(context, NotificationMainActivity.class).putExtra("type", (String) push[0]).putExtra("title", "From a push");
            NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, intent).setup().get();
            // The push type is the failure message, so a failing case names itself.
            assertTrue((String) push[0], idleUntil(() -> ((Class<?>) push[1]).isInstance(host.getSupportFragmentManager().findFragmentById(R.id.container_body))));
        }
        // NoteListActivity and FavouriteActivity, started with no intent extras, host
        // SurveyFragment and ListFragment in container_body.
        for (Object[] screen : new Object[][] {{NoteListActivity.class, SurveyFragment.class}, {FavouriteActivity.class, ListFragment.class}}) {
            @SuppressWarnings("unchecked")
            AppCompatActivity host = Robolectric.buildActivity((Class<AppCompatActivity>) screen[0]).setup().get();
            assertTrue(idleUntil(() -> ((Class<?>) screen[1]).isInstance(host.getSupportFragmentManager().findFragmentById(R.id.container_body))));
        }
    }
}
