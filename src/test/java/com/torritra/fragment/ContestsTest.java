/*
 * Exercises the contest and leaderboard screens as they are reached from the main screen's side
 * panel, each test against a fresh EventServer with the user logged in. openSection finds a drawer
 * row by its title, clicks it and waits for a new fragment of the asked class in container_body;
 * tabList and contestTab then select a pager page and return its list. The package-level static
 * helpers laidOut, row, count, text, rowTexts and seedEntry are shared with ContestUploadTest.
 * Screens started by a click are taken as intents with nextScreen and built from them; results are
 * checked through conditions given to idleUntil, and server.data is read back to show what reached
 * the server.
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
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.activity.ContestDocumentActivity;
import com.torritra.activity.ContestFeedPostActivity;
import com.torritra.activity.ContestListActivity;
import com.torritra.activity.ContestResponseActivity;
import com.torritra.activity.CreateEntryContestPostActivity;
import com.torritra.activity.CreateResponseActivity;
import com.torritra.activity.LeaderBoardActivity;
import com.torritra.activity.LeaderBoardRulesActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.QuizContestsActivity;
import com.torritra.helper.AnimationPrefs;
import com.torritra.helper.PendingPostStore;
import com.torritra.models.ContestPost;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.EventServer;

/** Contests and the leaderboard, from the side panel of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ContestsTest {

    private EventServer server;
    private Context context;
    /**
     * The logged-in main screen from setUp; openSection works on its drawer and fragment manager.
     */
    private MainActivityWithSidePanel main;

    /**
     * Same setup order as the upload test, but the main activity is kept, because the side panel
     * lives on it.
     */
    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
    }

    /**
     * Measures and lays the list out at exactly 800 by 20000 px, so a short list binds every row
     * even when nothing else has laid it out; it returns the same list so calls can be chained.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 20000);
        return list;
    }

    /**
     * Lays the list out first, then takes the view holder bound at that adapter position; a
     * position with no holder, such as one past the list's end, throws a NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns -1 while no adapter is set, so a wait for a real count, including 0, cannot pass
     * before the list is wired up.
     */
    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * The view found must be a TextView, or the cast fails.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Collects one text per row by adapter position, laying the list out again for each row; count
     * is read on every pass, so the bound follows the list's current size.
     */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /** Taps the side panel's entry with that name and returns the section it opens. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T openSection(String name, Class<T> section) throws InterruptedException {
        // Kept so that the wait below passes only for a fragment other than the one shown before
        // the click.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView entries = main.findViewById(R.id.drawer_list);
        // A one-element array, because the lambda may write into an array element but not assign a
        // captured local.
        View[] entry = new View[1];
        assertTrue(idleUntil(() -> {
            // Each pass lays the drawer out again and scans its child rows; if several titles
            // match, the last one wins.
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
        // The assignment inside the condition keeps the fragment found; it must differ from
        // before, be of the asked class and already have its view.
        assertTrue(idleUntil(() -> (opened[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) != before
                && section.isInstance(opened[0]) && opened[0].getView() != null));
        // The unchecked cast holds because isInstance was already checked in the wait.
        return (T) opened[0];
    }

    /** The list of the tab at that index of a pager, once its page is made. */
    static RecyclerView tabList(ViewPager pager, int index) throws InterruptedException {
        // Switches the pager first so the page gets made, then asks the adapter for the fragment
        // at that position until that fragment has a view.
        pager.setCurrentItem(index);
        Fragment[] page = new Fragment[1];
        assertTrue(idleUntil(() -> (page[0] = (Fragment) pager.getAdapter().instantiateItem(pager, index)).getView() != null));
        // Each page this helper is used on holds its list under the id recycleContests.
        return page[0].getView().findViewById(R.id.recycleContests);
    }

    /**
     * The contests section's pager has the id container.
     */
    private RecyclerView contestTab(TicketFragment contests, int index) throws InterruptedException {
        return tabList(contests.getView().findViewById(R.id.container), index);
    }

    @Test
    public void theContestsShowOngoingUpcomingAndEndedAndSort() throws Exception {
        // The three tab titles are checked; before any sort, the ongoing list shows four contests
        // in the order given below.
        TicketFragment contests = openSection("Contests", TicketFragment.class);
        TabLayout tabs = contests.getView().findViewById(R.id.tabs);
        assertEquals("Ongoing", tabs.getTabAt(0).getText().toString());
        assertEquals("Upcoming", tabs.getTabAt(1).getText().toString());
        assertEquals("ENDED", tabs.getTabAt(2).getText().toString());

        RecyclerView ongoing = contestTab(contests, 0);
        assertTrue(idleUntil(() -> count(ongoing) == 4));
        assertEquals(List.of("Best summit selfie", "Pitch your idea", "Summit quiz", "Summit in motion"), rowTexts(ongoing, R.id.txtContestName));
        Toolbar toolbar = contests.getView().findViewById(R.id.toolbar);
        // The filter item may show only after the fragment appears, so it is waited for.
        assertTrue(idleUntil(() -> toolbar.getMenu().findItem(R.id.filter) != null && toolbar.getMenu().findItem(R.id.filter).isVisible()));

        // Ending first: the quiz ends soonest.
        contests.showSortSheet();
        // The box is marked pressed before the click, as a touch would leave it.
        CheckBox endingFirst = ShadowDialog.getLatestDialog().findViewById(R.id.rdMostLiked);
        endingFirst.setPressed(true);
        endingFirst.performClick();
        // After this sort the quiz moves to the top and the selfie contest to third, and the list
        // still holds four.
        assertTrue(idleUntil(() -> count(ongoing) == 4 && rowTexts(ongoing, R.id.txtContestName)
                .equals(List.of("Summit quiz", "Pitch your idea", "Best summit selfie", "Summit in motion"))));

        RecyclerView upcoming = contestTab(contests, 1);
        assertTrue(idleUntil(() -> count(upcoming) == 2));
        // Upcoming rows show a start time and ended rows an end date, told apart by the prefix of
        // txtContestTime.
        assertTrue(text(row(upcoming, 0), R.id.txtContestTime).startsWith("Starts at "));
        RecyclerView ended = contestTab(contests, 2);
        assertTrue(idleUntil(() -> count(ended) == 2));
        assertEquals(List.of("Opening day moment", "One word for the summit"), rowTexts(ended, R.id.txtContestName));
        assertTrue(text(row(ended, 0), R.id.txtContestTime).startsWith("Ended on "));

        // Recent first on the ended tab sorts that tab: the later start comes first.
        contests.showSortSheet();
        // The sort sheet now acts on the ended tab, the tab selected last.
        CheckBox recentFirst = ShadowDialog.getLatestDialog().findViewById(R.id.rdRecentFirst);
        recentFirst.setPressed(true);
        recentFirst.performClick();
        // Before the sort, Opening day moment was listed first; afterwards the other contest is
        // first.
        assertTrue(idleUntil(() -> count(ended) == 2 && rowTexts(ended, R.id.txtContestName)
                .equals(List.of("One word for the summit", "Opening day moment"))));
    }

    /**
     * True only if quizAnswers holds an answer from user 501 to that question with exactly that
     * text.
     */
    private boolean serverHasAnswer(String questionId, String answer) {
        for (JsonElement element : server.data.getAsJsonArray("quizAnswers")) {
            JsonObject a = element.getAsJsonObject();
            if (a.get("userId").getAsString().equals("501") && a.get("questionId").getAsString().equals(questionId)
                    && a.get("answer").getAsString().equals(answer)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aQuizAnswerMovesTheQuestionToAnswered() throws Exception {
        // The third ongoing row is the quiz contest, which opens QuizContestsActivity.
        TicketFragment contests = openSection("Contests", TicketFragment.class);
        RecyclerView ongoing = contestTab(contests, 0);
        assertTrue(idleUntil(() -> count(ongoing) == 4));
        row(ongoing, 2).performClick();
        Intent opened = nextScreen();
        assertEquals(QuizContestsActivity.class.getName(), opened.getComponent().getClassName());
        QuizContestsActivity quiz = Robolectric.buildActivity(QuizContestsActivity.class, opened).setup().get();
        ViewPager pager = quiz.findViewById(R.id.container);
        TabLayout tabs = quiz.findViewById(R.id.tabs);

        RecyclerView unanswered = tabList(pager, 0);
        // Tab titles carry their list's size in parentheses, so the unanswered title reads 3 once
        // three questions are loaded.
        assertTrue(idleUntil(() -> count(unanswered) == 3 && tabs.getTabAt(0).getText().toString().equals("Unanswered (3)")));
        // Checks only that some status text is set.
        assertTrue(text(quiz.getWindow().getDecorView(), R.id.txtContestStatus).length() > 0);
        // The answered page is made before answering, so that the same list can be checked when
        // the question moves into it.
        RecyclerView answered = tabList(pager, 1);
        assertTrue(idleUntil(() -> tabs.getTabAt(1).getText().toString().equals("Answered (0)")));

        LinearLayout options = row(unanswered, 0).findViewById(R.id.linOptions);
        assertEquals("Ada Lovelace", ((TextView) options.getChildAt(0)).getText().toString());
        // Tapping the first option of the first question answers it with that option's text.
        options.getChildAt(0).performClick();

        // One answer moves the question: the server stores it, unanswered drops from 3 to 2, and
        // answered rises from 0 to 1.
        assertTrue(idleUntil(() -> serverHasAnswer("q1", "Ada Lovelace") && count(unanswered) == 2 && count(answered) == 1));
        assertEquals("Unanswered (2)", tabs.getTabAt(0).getText().toString());
        assertEquals("Answered (1)", tabs.getTabAt(1).getText().toString());
        assertEquals("Who wrote the first published program?", text(row(answered, 0), R.id.txtQuestion));
        assertEquals("Ada Lovelace", text(row(answered, 0), R.id.txtAnswer));
        // The next question moves up to row 0 of the unanswered list.
        assertEquals("Who led the Apollo flight software team?", text(row(unanswered, 0), R.id.txtQuestion));
    }

    /**
     * Collects the comment of each response of that contest, in server order; the list is empty
     * when there are none.
     */
    private List<String> serverResponses(String contestId) {
        List<String> texts = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("contestResponses")) {
            if (element.getAsJsonObject().get("contestId").getAsString().equals(contestId)) {
                texts.add(element.getAsJsonObject().get("comment").getAsString());
            }
        }
        return texts;
    }

    /**
     * Opens the second ongoing row, which must start ContestResponseActivity.
     */
    private ContestResponseActivity openRespondContest() throws Exception {
        TicketFragment contests = openSection("Contests", TicketFragment.class);
        RecyclerView ongoing = contestTab(contests, 0);
        assertTrue(idleUntil(() -> count(ongoing) == 4));
        row(ongoing, 1).performClick();
        Intent opened = nextScreen();
        assertEquals(ContestResponseActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ContestResponseActivity.class, opened).setup().get();
    }

    @Test
    public void aRespondContestTakesAResponseWithinItsCharacterRules() throws Exception {
        ContestResponseActivity contest = openRespondContest();
        RecyclerView responses = contest.findViewById(R.id.commentList);
        View respondBar = contest.findViewById(R.id.linResponse);
        // One seeded response and a visible respond bar are needed before the bar is clicked.
        assertTrue(idleUntil(() -> count(responses) == 1 && respondBar.getVisibility() == View.VISIBLE));
        assertEquals("Software that keeps astronauts safe.", text(row(responses, 0), R.id.tvCommentDescription));

        respondBar.performClick();
        Intent compose = nextScreen();
        assertEquals(CreateResponseActivity.class.getName(), compose.getComponent().getClassName());
        Activity composer = Robolectric.buildActivity(CreateResponseActivity.class, compose).setup().get();
        EditText input = composer.findViewById(R.id.etCreatePost);
        // "Too short" has 9 characters, one under the minimum of 10, so the notification shows and
        // the composer stays open.
        input.setText("Too short");
        composer.findViewById(R.id.btnPost).performClick();
        TextView message = composer.getWindow().getDecorView().findViewById(R.id.notification_text);
        assertEquals("A response takes 10 to 140 characters", message.getText().toString());
        assertFalse(composer.isFinishing());

        // 30 characters, within 10 to 140, so the composer closes and the response is posted.
        input.setText("Talks on keeping software safe");
        composer.findViewById(R.id.btnPost).performClick();
        assertTrue(composer.isFinishing());
        assertTrue(idleUntil(() -> serverResponses("802").contains("Talks on keeping software safe") && count(responses) == 2));
        // The new response is listed first, above the seeded one.
        assertEquals("Talks on keeping software safe", text(row(responses, 0), R.id.tvCommentDescription));
        // Once the user has responded, the respond bar hides.
        assertTrue(idleUntil(() -> respondBar.getVisibility() == View.GONE));

        // The contest's own post takes a like.
        contest.findViewById(R.id.ivLike).performClick();
        // The contest at index 1 is the one whose post is liked here; its likes array now reads
        // ["501"].
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("contests").get(1).getAsJsonObject().getAsJsonArray("likes").toString().equals("[\"501\"]")));
    }

    @Test
    public void aResponseIsLikedAndTheOwnOneDeleted() throws Exception {
        // A response by the logged-in user, id 501, created now, is put on the server before the
        // contest opens, so it arrives with the first load.
        JsonObject own = new JsonObject();
        own.addProperty("id", "9599");
        own.addProperty("contestId", "802");
        own.addProperty("userId", "501");
        own.addProperty("comment", "More on the history of computing.");
        own.add("likes", new JsonArray());
        own.addProperty("createdHours", 0);
        server.data.getAsJsonArray("contestResponses").add(own);
        ContestResponseActivity contest = openRespondContest();
        RecyclerView responses = contest.findViewById(R.id.commentList);
        // The list holds the other person's seeded response plus the user's own.
        assertTrue(idleUntil(() -> count(responses) == 2));

        // Row 1 is the other person's response, and it has no visible delete control.
        View other = row(responses, 1);
        assertEquals(View.GONE, other.findViewById(R.id.tvDeleteComment).getVisibility());
        other.findViewById(R.id.ivCommentBoost).performClick();
        // Index 0 of contestResponses is the other person's response; the like appends 501 after
        // 502.
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("contestResponses").get(0).getAsJsonObject()
                .getAsJsonArray("likes").toString().equals("[\"502\",\"501\"]")));

        // The user's own response is row 0, and deleting it goes through a confirmation dialog.
        row(responses, 0).findViewById(R.id.tvDeleteComment).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnDeletePost).performClick();
        // The response is gone from the server, and the list shrinks to one.
        assertTrue(idleUntil(() -> !serverResponses("802").contains("More on the history of computing.") && count(responses) == 1));
    }

    /**
     * Finds a contestEntries item by id, or null when none matches; it is package-level so the
     * upload test can check likes on seeded entries.
     */
    static JsonObject seedEntry(EventServer server, String id) {
        for (JsonElement element : server.data.getAsJsonArray("contestEntries")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void anEntryContestListsItsEntriesAndTheirLikesEndWithTheContest() throws Exception {
        TicketFragment contests = openSection("Contests", TicketFragment.class);
        RecyclerView ongoing = contestTab(contests, 0);
        assertTrue(idleUntil(() -> count(ongoing) == 4));
        // Row 0 of the ongoing list is the entry contest.
        row(ongoing, 0).performClick();
        Intent opened = nextScreen();
        assertEquals(ContestFeedPostActivity.class.getName(), opened.getComponent().getClassName());
        ContestFeedPostActivity contest = Robolectric.buildActivity(ContestFeedPostActivity.class, opened).setup().get();
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        assertTrue(idleUntil(() -> count(entries) == 2));
        // The two seeded entries, in list order; Participate shows while the contest is ongoing.
        assertEquals(List.of("With the organisers at the door", "At the keynote stage #summit"), rowTexts(entries, R.id.txtCaption));
        assertEquals(View.VISIBLE, contest.findViewById(R.id.linParticipate).getVisibility());

        row(entries, 0).findViewById(R.id.ivLike).performClick();
        // Row 0 is entry 9002, and the like appends 501 after 504.
        assertTrue(idleUntil(() -> seedEntry(server, "9002").getAsJsonArray("likes").toString().equals("[\"504\",\"501\"]")));

        // After its end a contest's entries take no likes.
        RecyclerView ended = contestTab(contests, 2);
        assertTrue(idleUntil(() -> count(ended) == 2));
        // The first contest on the ended tab opens in the same feed screen.
        row(ended, 0).performClick();
        ContestFeedPostActivity over = Robolectric.buildActivity(ContestFeedPostActivity.class, nextScreen()).setup().get();
        RecyclerView overEntries = over.findViewById(R.id.recycleContestFeed);
        assertTrue(idleUntil(() -> count(overEntries) == 2));
        // On an ended contest the notification shows right after the click, with no wait.
        row(overEntries, 0).findViewById(R.id.ivLike).performClick();
        TextView message = over.getWindow().getDecorView().findViewById(R.id.notification_text);
        assertEquals("Failed to complete action, as the time has ended", message.getText().toString());
        // Runs pending main-thread work so that any like request would have run before the check;
        // entry 9003 keeps its 3 likes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, seedEntry(server, "9003").getAsJsonArray("likes").size());
    }

    @Test
    public void aNewEntryKeepsTheContestsRulesAndWaitsToUpload() throws Exception {
        // Builds the composer directly with the extras a contest passes: 5 to 200 characters, no
        // attachment required, image type, and an end one hour from now given as a string of
        // milliseconds.
        Intent compose = new Intent(context, CreateEntryContestPostActivity.class).putExtra("minChar", "5").putExtra("maxChar", "200")
                .putExtra("contestId", "801").putExtra("isAttachmentMandatory", 0).putExtra("attachmentType", "IMAGE")
                .putExtra("endMilli", String.valueOf(System.currentTimeMillis() + 3600_000L));
        Activity composer = Robolectric.buildActivity(CreateEntryContestPostActivity.class, compose).setup().get();
        EditText caption = composer.findViewById(R.id.etCreatePost);
        // "Hi" has 2 characters, under the minimum of 5, so it is refused and nothing is stored as
        // pending.
        caption.setText("Hi");
        composer.findViewById(R.id.btnPost).performClick();
        TextView message = composer.getWindow().getDecorView().findViewById(R.id.notification_text);
        // The same message as the respond composer, with this contest's limits filled in.
        assertEquals("A response takes 5 to 200 characters", message.getText().toString());
        assertTrue(new PendingPostStore(context).getPosts("101", "801").isEmpty());

        // 21 characters pass; the post is then found in the pending store under keys 101 and 801,
        // with status Posting.
        caption.setText("My view from the hall");
        composer.findViewById(R.id.btnPost).performClick();
        assertTrue(composer.isFinishing());
        List<ContestPost> pending = new PendingPostStore(context).getPosts("101", "801");
        assertEquals(1, pending.size());
        assertEquals("My view from the hall", pending.get(0).getInfo());
        assertEquals("Posting", pending.get(0).getStatus());
    }

    @Test
    public void theContestAndLeaderboardPushesOpenTheirScreens() throws Exception {
        // Each pair gives a push type and the fragment that NotificationMainActivity must show for
        // it.
        for (Object[] push : new Object[][] {{"32", NoticeBoardFragment.class}, {"36", TicketFragment.class}}) {
            Intent intent = new Intent(context, NotificationMainActivity.class).putExtra("type", (String) push[0]).putExtra("title", "From a push");
            NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, intent).setup().get();
            // The push type is the assertion message, so a failure names it.
            assertTrue((String) push[0], idleUntil(() -> ((Class<?>) push[1]).isInstance(host.getSupportFragmentManager().findFragmentById(R.id.container_body))));
        }
        // ContestListActivity, started with no extras, also hosts the contests fragment.
        ContestListActivity list = Robolectric.buildActivity(ContestListActivity.class).setup().get();
        assertTrue(idleUntil(() -> list.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof TicketFragment));

        // A contest notification opens the main screen on the contests.
        Intent toMain = new Intent(context, MainActivityWithSidePanel.class).putExtra("type", "11");
        // Type 11 on the main screen's intent lands on TicketFragment without any drawer click.
        MainActivityWithSidePanel fromPush = Robolectric.buildActivity(MainActivityWithSidePanel.class, toMain).setup().get();
        assertTrue(idleUntil(() -> fromPush.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof TicketFragment));
    }

    @Test
    public void anEntryContestsDocumentOpensInTheWebViewer() throws Exception {
        // The title extra is set here, unlike in the upload test's openContest.
        Intent open = new Intent(context, ContestFeedPostActivity.class).putExtra("title", "Best summit selfie").putExtra("contestId", "801")
                .putExtra("status", "ONGOING");
        ContestFeedPostActivity contest = Robolectric.buildActivity(ContestFeedPostActivity.class, open).setup().get();
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        assertTrue(idleUntil(() -> count(entries) == 2));
        Toolbar toolbar = contest.findViewById(R.id.toolbar);
        // The document item shows only after the contest loads, so it is waited for.
        assertTrue(idleUntil(() -> toolbar.getMenu().findItem(R.id.document) != null && toolbar.getMenu().findItem(R.id.document).isVisible()));
        // The item is handled by calling onOptionsItemSelected directly, not by clicking a menu.
        contest.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.document));
        Intent document = nextScreen();
        assertEquals(ContestDocumentActivity.class.getName(), document.getComponent().getClassName());
        // The viewer receives the rules document's address in the url extra.
        assertTrue(document.getStringExtra("url").endsWith("selfie_rules.pdf"));
        ContestDocumentActivity viewer = Robolectric.buildActivity(ContestDocumentActivity.class, document).setup().get();
        // The document screen hosts the web link fragment in container_body.
        assertTrue(idleUntil(() -> viewer.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof NewCustomWebLinkFragment));
    }

    @Test
    public void theLeaderboardShowsThePodiumYourRankAndItsRules() throws Exception {
        // Checks the three podium names and the top score, the user's own rank card, the ranks
        // after the podium, and the rules screen.
        NoticeBoardFragment board = openSection("Leaderboard", NoticeBoardFragment.class);
        View root = board.getView();
        // The first podium name is waited for, since the board loads later; the other fields are
        // read once it is there.
        assertTrue(idleUntil(() -> text(root, R.id.txtAttendeeName1).equals("Katherine Johnson")));
        assertEquals("Alan Turing", text(root, R.id.txtAttendeeName2));
        assertEquals("Ada Lovelace", text(root, R.id.txtAttendeeName3));
        assertEquals("64", text(root, R.id.txtActivityScore1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.relCurrentProfile).getVisibility());
        // The user's own card shows position 03 and 42 points, both padded to two digits.
        assertEquals("03", text(root, R.id.txtCurrentAttendeePosition));
        assertEquals("42", text(root, R.id.txtCurrentAttendeeActivityScore));
        RecyclerView ranks = root.findViewById(R.id.recylerLeaderBoard);
        assertTrue(idleUntil(() -> count(ranks) == 3));
        assertEquals("Grace Hopper", text(row(ranks, 0), R.id.tvName));
        // The list starts at rank 04, after the three podium places, and holds three rows.
        assertEquals("04", text(row(ranks, 0), R.id.txtRank));

        // The rules link starts LeaderBoardRulesActivity, whose list holds three rules.
        root.findViewById(R.id.linRules).performClick();
        Intent rules = nextScreen();
        assertEquals(LeaderBoardRulesActivity.class.getName(), rules.getComponent().getClassName());
        Activity rulesScreen = Robolectric.buildActivity(LeaderBoardRulesActivity.class, rules).setup().get();
        RecyclerView ruleList = rulesScreen.findViewById(R.id.recycleLeaderBoardRules);
        assertTrue(idleUntil(() -> count(ruleList) == 3));
        assertEquals("Post in the feed", text(row(ruleList, 0), R.id.txtRuleName));
        assertEquals("10 points a post", text(row(ruleList, 0), R.id.txtRuleDetail));
    }

    /**
     * True while the confetti view has at least one active particle system.
     */
    private static boolean confettiPlays(Activity screen) {
        KonfettiView confetti = screen.findViewById(R.id.viewKonfetti);
        return !confetti.getActiveSystems().isEmpty();
    }

    @Test
    public void theWinnerCelebrationPlaysOnce() throws Exception {
        // The board for contest 806 of type ENTRY, opened from a contest; the same intent is used
        // for both launches.
        Intent board = new Intent(context, LeaderBoardActivity.class).putExtra("camefrom", "contest").putExtra("contestId", "806").putExtra("contest_type", "ENTRY");
        Activity first = Robolectric.buildActivity(LeaderBoardActivity.class, board).setup().get();
        assertTrue(idleUntil(() -> confettiPlays(first)));
        // The first showing is recorded in AnimationPrefs under these three keys.
        assertTrue(AnimationPrefs.getInstance(context).isRecorded("WINNER_ANIMATION", "806", "LEADER_BOARD"));

        Activity again = Robolectric.buildActivity(LeaderBoardActivity.class, board).setup().get();
        RecyclerView ranks = again.findViewById(R.id.recylerLeaderBoard);
        // Waits for ranks so the screen has loaded before checking that no confetti starts.
        assertTrue(idleUntil(() -> count(ranks) > 0));
        // idleUntil must return false here: the confetti never starts on the second showing.
        assertFalse(idleUntil(() -> confettiPlays(again)));
    }
}
