/*
 * Robolectric tests for an entry's detail screen in the contests feature, run against a fresh
 * EventServer with Ada logged in. Each test opens a contest's entry list by its id, waits for its
 * entry count, and then opens a detail either through a row's comment button or straight through
 * the adapter for a poll entry. The assertions check both the screen and the server's stored JSON
 * (comments, likes, votes, entries). This covers comment paging and posting, liking and deleting,
 * poll results, the owner's delete of an entry, a fresh fetch of the entry on open, the video
 * share link, and a like that sends nothing once the contest is over. Helpers from ContestsTest
 * count the rows, fetch a row, read a text and look up a seeded entry on the server.
 */
package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static com.torritra.fragment.ContestsTest.count;
import static com.torritra.fragment.ContestsTest.row;
import static com.torritra.fragment.ContestsTest.seedEntry;
import static com.torritra.fragment.ContestsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.activity.ContestFeedPostActivity;
import com.torritra.activity.EntryFeedPostInfoActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.ContestFeedAdapter;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Feed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.EventServer;

/** An entry's detail (EntryFeedPostInfoActivity) as the entry list opens it: its comments, like, poll and the owner's delete. */
@RunWith(RobolectricTestRunner.class)
public class ContestEntryDetailTest {

    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
        // Only the login side effect matters here; this activity is not kept.
        Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup();
    }

    /** The entry list of a contest, as a contest row opens it, once it shows that many entries. */
    private ContestFeedPostActivity openContest(String contestId, int entries) throws Exception {
        Intent open = new Intent(context, ContestFeedPostActivity.class).putExtra("contestId", contestId);
        ContestFeedPostActivity contest = Robolectric.buildActivity(ContestFeedPostActivity.class, open).setup().get();
        RecyclerView list = contest.findViewById(R.id.recycleContestFeed);
        // Returns only once the list shows exactly that many entries; any other count times out
        // the assertion.
        assertTrue(idleUntil(() -> count(list) == entries));
        return contest;
    }

    /** The detail that an entry row's comment button opens. */
    private EntryFeedPostInfoActivity openDetail(View entryRow) throws Exception {
        // The comment button starts the detail, and its intent is then used to build that
        // activity.
        entryRow.findViewById(R.id.linComment).performClick();
        Intent intent = nextScreen();
        assertEquals(EntryFeedPostInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EntryFeedPostInfoActivity.class, intent).setup().get();
    }

    /**
     * Joins the texts of one entry's stored comments in server order, with a '|' after each, so
     * "a" and "b" give "a|b|" and a contains check can match a comment's end.
     */
    private String serverComments(String entryId) {
        StringBuilder texts = new StringBuilder();
        for (JsonElement element : server.data.getAsJsonArray("contestComments")) {
            if (element.getAsJsonObject().get("entryId").getAsString().equals(entryId)) {
                texts.append(element.getAsJsonObject().get("comment").getAsString()).append('|');
            }
        }
        return texts.toString();
    }

    @Test
    public void anEntrysDetailPagesItsCommentsTakesANewOneAndALikeAndDeletesYourOwnComment() throws Exception {
        // Ten older comments more: twelve, a page of ten and one of two.
        for (int i = 0; i < 10; i++) {
            JsonObject older = new JsonObject();
            // Ids "9710" to "9719"; createdHours runs from -30 for i = 0 to -21 for i = 9, so i =
            // 0 is the oldest.
            older.addProperty("id", "97" + (10 + i));
            older.addProperty("entryId", "9008");
            older.addProperty("userId", "502");
            older.addProperty("comment", "An older thought " + i);
            older.add("likes", new JsonArray());
            older.addProperty("createdHours", -30 + i);
            server.data.getAsJsonArray("contestComments").add(older);
        }
        // Contest 808 has four entries, and row 3 is entry 9008.
        ContestFeedPostActivity contest = openContest("808", 4);
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        assertEquals("Notes from the orbit talk", text(row(entries, 3), R.id.txtCaption));
        EntryFeedPostInfoActivity detail = openDetail(row(entries, 3));

        RecyclerView comments = detail.findViewById(R.id.commentList);
        // Newest first, the first page holds the two seeded comments and then thoughts 9 to 2.
        assertTrue(idleUntil(() -> count(comments) == 10));
        assertEquals("Thanks for sharing your notes!", text(row(comments, 0), R.id.tvCommentDescription));
        assertEquals("Those orbit numbers still amaze me.", text(row(comments, 1), R.id.tvCommentDescription));
        // Scrolled to its end, the detail loads the next page.
        NestedScrollView scroll = detail.findViewById(R.id.nested_scroll_view);
        // Scrolling far beyond the content puts the view at its end.
        scroll.scrollTo(0, 100_000);
        assertTrue(idleUntil(() -> count(comments) == 12));
        assertEquals("An older thought 1", text(row(comments, 10), R.id.tvCommentDescription));
        // The second page holds the two oldest comments: thought 1 (-29 hours), then thought 0
        // (-30 hours).
        assertEquals("An older thought 0", text(row(comments, 11), R.id.tvCommentDescription));
        // Only your own comment offers its delete.
        assertEquals(View.VISIBLE, row(comments, 0).findViewById(R.id.tvDeleteComment).getVisibility());
        assertEquals(View.GONE, row(comments, 1).findViewById(R.id.tvDeleteComment).getVisibility());

        ((EditText) detail.findViewById(R.id.etComment)).setText("See you at the next one");
        detail.findViewById(R.id.btnPost).performClick();
        // Both must hold: 13 rows on screen and the text stored on the server for entry 9008.
        assertTrue(idleUntil(() -> count(comments) == 13 && serverComments("9008").contains("See you at the next one|")));
        assertEquals("See you at the next one", text(row(comments, 0), R.id.tvCommentDescription));

        detail.findViewById(R.id.ivLike).performClick();
        // Ada's 501 is appended after the seeded 502.
        assertTrue(idleUntil(() -> seedEntry(server, "9008").getAsJsonArray("likes").toString().equals("[\"502\",\"501\"]")));
        // The server's reply reaches the screen after it has stored the like.
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.txtLikeCounts)).getText().toString().equals("02")));
        // The entry list's row is updated too, not just the detail.
        assertTrue(idleUntil(() -> text(row(entries, 3), R.id.txtLikeCounts).equals("02")));

        row(comments, 0).findViewById(R.id.tvDeleteComment).performClick();
        // The delete button of the confirm dialog, not of the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeletePost).performClick();
        assertTrue(idleUntil(() -> !serverComments("9008").contains("See you at the next one") && count(comments) == 12));
        // With the new comment gone, the seeded comment is back at the top.
        assertEquals("Thanks for sharing your notes!", text(row(comments, 0), R.id.tvCommentDescription));
    }

    private static TextView pollResult(ViewGroup options, int option) {
        // Each option is a group whose child 0 is the radio button and whose child 1 is a group
        // holding the result text at its child 1.
        return (TextView) ((ViewGroup) ((ViewGroup) options.getChildAt(option)).getChildAt(1)).getChildAt(1);
    }

    @Test
    public void aVoteOnAnEntrysPollShowsTheServersResults() throws Exception {
        ContestFeedPostActivity contest = openContest("808", 4);
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        // A poll entry's row binds no views (the adapter's own rule), so the entry opens through the adapter's openFeedInfo.
        ContestFeedAdapter adapter = (ContestFeedAdapter) entries.getAdapter();
        // Position 0 of contest 808's list is the poll entry.
        Feed poll = adapter.getFeed(0);
        // Contest 808 is passed as the last string argument before the trailing zero.
        adapter.openFeedInfo(poll, 0, "Alan Turing", poll.getFeedType(), "", poll.getIsLiked(), "", "", "", 0, 0, "", "", "", false,
                null, "", "", "", "808", 0);
        Intent intent = nextScreen();
        EntryFeedPostInfoActivity detail = Robolectric.buildActivity(EntryFeedPostInfoActivity.class, intent).setup().get();
        assertEquals("Which talk should come back next year?", text(detail.getWindow().getDecorView(), R.id.tvPollQuestion));
        ViewGroup options = detail.findViewById(R.id.radioGroupPoll);
        assertEquals(2, options.getChildCount());
        // Before a vote the results stay hidden.
        assertEquals(View.GONE, ((ViewGroup) options.getChildAt(0)).getChildAt(1).getVisibility());

        RadioButton keynote = (RadioButton) ((ViewGroup) options.getChildAt(0)).getChildAt(0);
        assertEquals("The keynote", keynote.getText().toString());
        // The button is set as pressed before the click.
        keynote.setPressed(true);
        keynote.performClick();
        // Grace (503) had already voted for option b and Ada now votes for a, so each option has
        // one of two votes and shows "50.0%".
        assertTrue(idleUntil(() -> seedEntry(server, "9005").getAsJsonObject("votes").toString().equals("{\"503\":[\"9005b\"],\"501\":[\"9005a\"]}")
                && pollResult(detail.findViewById(R.id.radioGroupPoll), 0).getText().toString().equals("50.0%")));
        // The second option is read after the wait, since both results come from the same reply.
        assertEquals("50.0%", pollResult(detail.findViewById(R.id.radioGroupPoll), 1).getText().toString());
    }

    @Test
    public void theOwnerDeletesAnEntryAndTheListDropsIt() throws Exception {
        ContestFeedPostActivity contest = openContest("808", 4);
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        // A video entry shows in the list with its play button.
        assertEquals("The keynote hall filling up", text(row(entries, 2), R.id.txtCaption));
        // Row 2 is the video entry, and row 1 is entry 9006, whose owner is Ada.
        assertEquals(View.VISIBLE, row(entries, 2).findViewById(R.id.ivPlay).getVisibility());
        assertEquals("My first summit, and not my last", text(row(entries, 1), R.id.txtCaption));
        EntryFeedPostInfoActivity detail = openDetail(row(entries, 1));

        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // Polled because the delete item can be added to the toolbar menu after the activity is
        // set up, and it must also be visible.
        assertTrue(idleUntil(() -> toolbar.getMenu().findItem(R.id.action_delete) != null && toolbar.getMenu().findItem(R.id.action_delete).isVisible()));
        detail.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeletePost).performClick();
        // Entry 9006 is gone from the server and the list drops to three, so the video entry moves
        // up from row 2 to row 1.
        assertTrue(idleUntil(() -> seedEntry(server, "9006") == null && count(entries) == 3));
        // The detail finishes itself after the delete.
        assertTrue(detail.isFinishing());
        assertEquals("The keynote hall filling up", text(row(entries, 1), R.id.txtCaption));
    }

    @Test
    public void anEntryOpenedFromTheListShowsTheServersEntry() throws Exception {
        ContestFeedPostActivity contest = openContest("808", 4);
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        // Entry 9008 starts with one like.
        assertEquals("01", text(row(entries, 3), R.id.txtLikeCounts));
        // Another attendee likes the entry after the list loaded.
        seedEntry(server, "9008").getAsJsonArray("likes").add("503");
        EntryFeedPostInfoActivity detail = openDetail(row(entries, 3));
        // The detail shows "02" while the list still shows "01", so the detail reads the entry
        // from the server when it opens.
        assertTrue(idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.txtLikeCounts).equals("02")));
        assertEquals("Notes from the orbit talk", text(detail.getWindow().getDecorView(), R.id.txtCaption));
    }

    @Test
    public void aVideoEntrysShareSendsItsLink() throws Exception {
        ContestFeedPostActivity contest = openContest("808", 4);
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        EntryFeedPostInfoActivity detail = openDetail(row(entries, 2));
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        assertTrue(idleUntil(() -> toolbar.getMenu().findItem(R.id.action_share) != null && toolbar.getMenu().findItem(R.id.action_share).isVisible()));
        detail.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_share));
        Intent chooser = nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link is the API base URL, then contest/, the stored organiser id, and the
        // video's path.
        assertEquals(ApiClient.BASE_URL + "contest/" + new GeneralHelper(context).getPref(Utility.ORGANISER_ID) + "/videos/keynote_hall.mp4",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void afterTheContestEndsTheDetailsLikeSendsNothing() throws Exception {
        // Contest 806 has two entries, and row 0 is entry 9003.
        ContestFeedPostActivity contest = openContest("806", 2);
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        EntryFeedPostInfoActivity detail = openDetail(row(entries, 0));
        View like = detail.findViewById(R.id.ivLike);
        assertFalse(like.isEnabled());
        long now = SystemClock.uptimeMillis();
        // A raw down and up touch is used because performClick runs the listener even on a
        // disabled view, while a touch goes through the enabled check.
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The assertion holds only if, for the whole wait, the like count never leaves the seeded
        // 3.
        assertFalse(idleUntil(() -> seedEntry(server, "9003").getAsJsonArray("likes").size() != 3));
    }
}
