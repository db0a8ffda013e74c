/*
 * Drives the app under Robolectric from a logged-in main screen, through the feed, to one post's
 * detail screen, and checks that adding, liking and deleting a comment there changes both the test
 * server's stored post and the count on that post's feed row. setUp gives each test a new server
 * and installs the app state against it. The feed list found at the start stays alive while the
 * detail activity runs, and feedRowCount lays it out again so its rows are rebound before being
 * read. Each asynchronous step is awaited with idleUntil and its result asserted true.
 */
package com.torritra.activity;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static com.torritra.activity.PostingTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.adapter.FeedAdapter;
import com.torritra.fragment.TabPagerFragment;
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

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    /**
     * In-process server whose feeds store is read to check what the app sent; replaced before each
     * test.
     */
    private EventServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps posts and comment counts left by other tests out of the
        // before/after comparisons below.
        server = TestApp.freshServer();
        Context context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
    }

    @Test
    public void aFeedPostsDetailAddsLikesAndDeletesACommentAndTheServerAndTheFeedFollow() throws Exception {
        // setup() takes the activity built from the login intent through create, start and resume
        // before it is used.
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
        ViewGroup bottomBar = main.findViewById(R.id.linearBottomBar);
        // The bottom bar fills asynchronously, so the click on entry 1, which opens the feed,
        // waits until all four entries exist.
        assertTrue(idleUntil(() -> bottomBar.getChildCount() == 4));
        bottomBar.getChildAt(1).performClick();
        // One-element array so the lambda can hand back the fragment it found; a lambda can only
        // capture effectively final locals.
        Fragment[] feed = new Fragment[1];
        assertTrue(idleUntil(() -> (feed[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) instanceof TabPagerFragment));
        ViewPager pager = feed[0].getView().findViewById(R.id.container);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(idleUntil(() -> page.getView() != null && page.isResumed()));
        RecyclerView list = page.getView().findViewById(R.id.recycleFeeds);
        // Requires at least two adapter items, so the feed has loaded past its first entry.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        // Gives the list a fixed size so it creates child rows; the loop below only sees laid-out
        // children.
        layOut(list);

        // Takes the first laid-out row whose comment area is visible and clickable; if none
        // matches, row stays null and the click below throws NullPointerException.
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            View comment = list.getChildAt(i).findViewById(R.id.linComment);
            if (comment != null && comment.getVisibility() == View.VISIBLE && comment.hasOnClickListeners()) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.linComment).performClick();
        // The click only records the intent; nextScreen returns it so the test can check the
        // target and build the activity itself.
        Intent intent = nextScreen();
        assertEquals(EntryFeedPostInfoActivity.class.getName(), intent.getComponent().getClassName());
        String feedId = intent.getStringExtra("feedId");
        JsonObject post = server.feeds.post(feedId);
        // A post without commentCount counts as "0"; e.g. "2" here means 3 is expected after
        // posting and "2" again after deleting.
        String before = post.has("commentCount") ? post.get("commentCount").getAsString() : "0";

        // Built from the captured intent so the detail screen gets the same feedId extra that was
        // read above.
        EntryFeedPostInfoActivity detail = Robolectric.buildActivity(EntryFeedPostInfoActivity.class, intent).setup().get();
        RecyclerView comments = detail.findViewById(R.id.commentList);
        EditText input = detail.findViewById(R.id.etComment);
        input.setText("Lovely talk");
        detail.findViewById(R.id.btnPost).performClick();
        // With before "2", this waits until the comment list holds at least 3 items.
        assertTrue(idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > Integer.parseInt(before)));
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), server.feeds.post(feedId).get("commentCount").getAsString());
        assertTrue(server.feeds.post(feedId).getAsJsonArray("comments").toString().contains("Lovely talk"));
        // feedRowCount returns null if the post's row is not laid out, and parseInt then throws
        // instead of comparing.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(feedRowCount(list, feedId)));

        // Lays out the comment list so child 0 exists for the like and delete clicks.
        layOut(comments);
        // Taken after the new comment is in, so the deletion is measured against the list that
        // includes it.
        int shown = comments.getAdapter().getItemCount();
        comments.getChildAt(0).findViewById(R.id.ivCommentBoost).performClick();
        // Passes once the stored comments JSON holds a likes array whose first entry is a string,
        // i.e. at least one like.
        assertTrue(idleUntil(() -> server.feeds.post(feedId).getAsJsonArray("comments").toString().contains("\"likes\":[\"")));
        comments.getChildAt(0).findViewById(R.id.tvDeleteComment).performClick();
        // Delete asks for confirmation; the newest shown dialog is that prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeletePost).performClick();
        assertTrue(idleUntil(() -> comments.getAdapter().getItemCount() == shown - 1));
        // The stored count must return to the exact string read before the comment was added.
        assertEquals(before, server.feeds.post(feedId).get("commentCount").getAsString());
        assertFalse(server.feeds.post(feedId).getAsJsonArray("comments").toString().contains("Lovely talk"));
        assertEquals(Integer.parseInt(before), Integer.parseInt(feedRowCount(list, feedId)));
    }

    /** The comment count that the feed list's row of the post shows. */
    private static String feedRowCount(RecyclerView list, String feedId) {
        layOut(list);
        java.util.List<Feed> feeds = ((FeedAdapter) list.getAdapter()).feeds;
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (feeds.get(position) != null && feedId.equals(feeds.get(position).getId())) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.txtCommentCounts)).getText().toString();
            }
        }
        return null;
    }
}
