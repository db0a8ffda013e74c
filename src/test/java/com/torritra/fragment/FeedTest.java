/*
 * Drives the feed screens under Robolectric against a fresh in-process event server, and checks
 * that lists, likes, polls, search, filters, pushes and side-panel entries show the server's data
 * and change it. Each test logs in through TestApp, builds an activity, and waits with idleUntil
 * for asynchronous loads before it reads views or server JSON. The helpers chain: openFeed reaches
 * the tab pager, tab selects a page and waits for it, list waits for more than the header row and
 * lays the RecyclerView out on a fixed 1080 by 20000 area, and row scrolls to a post by id and
 * returns its bound view.
 */
package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.torritra.TestApp;
import com.torritra.activity.EntryFeedPostInfoActivity;
import com.torritra.activity.FeedLikeListActivity;
import com.torritra.activity.FullScreenImageActivity;
import com.torritra.activity.FullScreenVideoPlay;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.MyFeedActivity;
import com.torritra.activity.SearchFeedActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.adapter.FeedAdapter;
import com.torritra.fragment.feed.FeedFragment2;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import server.EventServer;

/**
 * Robolectric runs the Android framework inside the JVM, so activities come from
 * Robolectric.buildActivity and setup() takes each one through create, start and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Replaced before every test; tests read posts through server.feeds and change settings
     * through server.event() and server.data, so edits never leak from one test into the next.
     */
    private EventServer server;
    private Context context;

    /**
     * loadState runs last, after install. aGuestsLikeGoesToTheLogin calls it again after it edits
     * the event settings.
     */
    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
    }

    /** The main screen after Ada's login, on its "Home" tab: the feed. */
    private TabPagerFragment openFeed() throws Exception {
        // logIn returns the intent that the main activity is built with, so this overload always
        // opens the feed as the logged-in test user.
        return openFeed(logIn("ada@example.com", "Engine#1843"));
    }

    private TabPagerFragment openFeed(Intent mainIntent) throws Exception {
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class, mainIntent).setup().get();
        ViewGroup bottomBar = main.findViewById(R.id.linearBottomBar);
        // The bottom bar fills in asynchronously, so the test waits until it has four entries
        // before it clicks one. Index 1 is the entry that opens the feed.
        assertTrue(idleUntil(() -> bottomBar.getChildCount() == 4));
        bottomBar.getChildAt(1).performClick();
        // A one-element array lets the lambda store the fragment it finds, because a lambda cannot
        // assign a local variable.
        Fragment[] feed = new Fragment[1];
        assertTrue(idleUntil(() -> (feed[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) instanceof TabPagerFragment));
        return (TabPagerFragment) feed[0];
    }

    /** The rows of a feed list once its first page is in (row 0 is the create-post header). */
    static RecyclerView list(View page) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recycleFeeds);
        // The count must pass 1 because row 0, the create-post header, is present before any posts
        // arrive. A count of 1 means the first page has not loaded yet.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        // Without an explicit measure and layout, the RecyclerView has no size here and binds no
        // rows, so getChildAt and findViewHolderForAdapterPosition would return null. A
        // 20000-pixel height lays out many rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The list of the feed's tab at that index, once it shows its first page. */
    private static RecyclerView tab(TabPagerFragment feed, int index) throws InterruptedException {
        ViewPager pager = feed.getView().findViewById(R.id.container);
        // Switching the pager makes it create and resume the page, so the test waits until the
        // fragment from the adapter has a view and is resumed before it reads the list.
        pager.setCurrentItem(index);
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        assertTrue(idleUntil(() -> page.getView() != null && page.isResumed()));
        return list(page.getView());
    }

    /** The row of the post with that id (laid out). */
    private static View row(RecyclerView list, String id) {
        // Searches the adapter's models by id from position 0 onward and stops at the first match.
        // If no post matches, it throws AssertionError, which fails the test.
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (id.equals(adapter.getFeed(i).getId())) {
                // Scrolling and then laying out again makes sure a holder is bound for position i
                // before it is looked up.
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 20000);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no post " + id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's stored JSON for the post. Tests use it to check that a like reached the
     * server, not only the screen.
     */
    private JsonArray likedBy(String postId) {
        return server.feeds.post(postId).getAsJsonArray("likedBy");
    }

    @Test
    public void theFeedShowsItsTabsFromTheSettingsAndEachTabItsPosts() throws Exception {
        TabPagerFragment feed = openFeed();
        TabLayout tabs = feed.getView().findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The pager shows nine tabs from the event settings, with "All" first and "From the
        // organisers" at index 8.
        assertEquals(9, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("From the organisers", tabs.getTabAt(8).getText().toString());

        ViewPager pager = feed.getView().findViewById(R.id.container);
        RecyclerView all = list(((FeedFragment2) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView());
        // 11 rows are the header plus a first page of ten posts. Post 723 comes right after the
        // header.
        assertEquals(11, all.getAdapter().getItemCount());
        FeedAdapter adapter = (FeedAdapter) all.getAdapter();
        assertEquals("HEADER", adapter.getFeed(0).getFeedType());
        assertEquals("723", adapter.getFeed(1).getId());
    }

    @Test
    public void aTabTheUserReturnsToShowsItsPosts() throws Exception {
        TabPagerFragment feed = openFeed();
        tab(feed, 0);
        // Index 3 is skipped while every other tab is visited. Returning to tab 0 afterwards
        // checks that loading the other tabs did not empty or replace its rows.
        for (int index : new int[]{1, 2, 4, 5, 6, 7, 8}) {
            tab(feed, index);
        }
        assertEquals("Welcome to the Torritra Summit! The registration desk opens at 8:00.", text(row(tab(feed, 0), "723"), R.id.txtCaption));
    }

    @Test
    public void aLikeChangesTheCountHereAndOnTheServerAndIsRevertedOnAServerError() throws Exception {
        RecyclerView all = tab(openFeed(), 0);
        View post = row(all, "724");
        // Counts are shown with two digits, so one like reads "01".
        assertEquals("01", text(post, R.id.txtLikeCounts));

        post.findViewById(R.id.ivLike).performClick();
        // The count rises as soon as the user clicks, before any server reply. The server's
        // likedBy list then gets "501".
        assertEquals("02", text(post, R.id.txtLikeCounts));
        assertTrue(idleUntil(() -> likedBy("724").contains(new JsonPrimitive("501"))));

        long replied = System.currentTimeMillis();
        // The result of idleUntil is ignored here. The call only lets half a second of clock time
        // pass while the main looper keeps running.
        idleUntil(() -> System.currentTimeMillis() - replied > 500);
        View liked = row(all, "724");
        assertEquals("02", text(liked, R.id.txtLikeCounts));
        // Replacing the feeds data with a plain string makes the server's next request fail, which
        // is the server error named in the test.
        server.data.add("feeds", new JsonPrimitive("broken"));
        liked.findViewById(R.id.ivLike).performClick();
        // The second click removes the like on screen at once ("01"). When the failed reply comes
        // back, the count returns to "02".
        assertEquals("01", text(liked, R.id.txtLikeCounts));
        assertTrue(idleUntil(() -> text(liked, R.id.txtLikeCounts).equals("02")));
        // The adapter's model is checked as well as the text, so the revert must restore the
        // stored like flag too.
        assertEquals("YES", ((FeedAdapter) all.getAdapter()).getFeed(2).getIsLiked());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        RecyclerView all = tab(openFeed(), 0);
        FeedAdapter adapter = (FeedAdapter) all.getAdapter();
        // The real posts array is kept so it can be put back after the failed page request.
        JsonArray posts = server.data.getAsJsonArray("feeds");
        server.data.add("feeds", new JsonPrimitive("broken"));
        // Scrolling asks for the next page. The loader shows at once and must hide again after the
        // request fails.
        all.smoothScrollBy(0, 100);
        assertTrue(adapter.isLoaderVisible);
        assertTrue(idleUntil(() -> !adapter.isLoaderVisible));

        server.data.add("feeds", posts);
        // list re-lays out the view before the second scroll. 21 rows are the header plus two
        // pages of ten, which proves the failed page was asked for again.
        list(all).smoothScrollBy(0, 100);
        assertTrue(idleUntil(() -> adapter.getItemCount() == 21));
    }

    @Test
    public void aLikeOnAPostChangesThePostNotTheSessionOfTheSameId() throws Exception {
        // Each openFeed builds a new main activity, so the "02" on the second open comes from data
        // reloaded from the server rather than from the first screen's state.
        row(tab(openFeed(), 1), "703").findViewById(R.id.ivLike).performClick();
        assertTrue(idleUntil(() -> likedBy("703").contains(new JsonPrimitive("501"))));
        assertEquals("02", text(row(tab(openFeed(), 1), "703"), R.id.txtLikeCounts));
    }

    @Test
    public void aPostsDetailListsTheCommentsItsCardCounts() throws Exception {
        View post = row(tab(openFeed(), 0), "723");
        assertEquals("06", text(post, R.id.txtCommentCounts));
        // The comment area starts a new screen. nextScreen supplies the intent it started, and
        // that intent is used to build the detail activity.
        post.findViewById(R.id.linComment).performClick();
        EntryFeedPostInfoActivity detail = Robolectric.buildActivity(EntryFeedPostInfoActivity.class, nextScreen()).setup().get();
        RecyclerView comments = detail.findViewById(R.id.commentList);
        // The detail list must hold exactly the six comments the card counted as "06".
        assertTrue(idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 6));
        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        comments.layout(0, 0, 1080, 20000);
        assertEquals("Count me in for coffee.", text(comments.getChildAt(0), R.id.tvCommentDescription));
    }

    @Test
    public void aPollVoteCountsHereAndOnTheServer() throws Exception {
        // Index 3 is the polls tab. The same index comes back in
        // theFeedPushesOpenTheFeedOnItsTabAndThePollsList.
        RecyclerView polls = tab(openFeed(), 3);
        View poll = row(polls, "718");
        // The label uses the singular "vote" for one vote and "votes" after the second, so only
        // the prefix is compared and the time that follows is ignored.
        assertTrue(text(poll, R.id.txtVoteCountWithTime).startsWith("01 vote "));

        RadioGroup choices = poll.findViewById(R.id.radioGroupPoll);
        RadioButton morning = (RadioButton) ((LinearLayout) choices.getChildAt(0)).getChildAt(0);
        // The button is marked pressed before the click, as a real touch would leave it.
        morning.setPressed(true);
        morning.performClick();

        assertTrue(idleUntil(() -> server.feeds.post("718").getAsJsonObject("votes").has("501")));
        // The server stores the vote under "501" as a list of chosen option ids. The first
        // option's id is "7181".
        assertEquals("7181", server.feeds.post("718").getAsJsonObject("votes").getAsJsonArray("501").get(0).getAsString());
        assertTrue(idleUntil(() -> text(row(polls, "718"), R.id.txtVoteCountWithTime).startsWith("02 votes ")));
        // With two votes in total, one vote on the first option gives 1 / 2 = 50.00.
        assertEquals("50.00", ((FeedAdapter) polls.getAdapter()).getFeed(polls.getChildAdapterPosition(row(polls, "718"))).getPollResult().get(0).getValue());
    }

    @Test
    public void whoLikedListsTheLikers() throws Exception {
        View post = row(tab(openFeed(), 0), "723");
        // Tapping the like count, not the heart, opens the list of people who liked the post.
        post.findViewById(R.id.txtLikeCounts).performClick();
        Intent likers = nextScreen();
        assertEquals(FeedLikeListActivity.class.getName(), likers.getComponent().getClassName());

        FeedLikeListActivity screen = Robolectric.buildActivity(FeedLikeListActivity.class, likers).setup().get();
        RecyclerView people = screen.findViewById(R.id.rvAttendeeList);
        assertTrue(idleUntil(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 2));
        // Two rows fit easily in a 2000-pixel height, so both children exist for getChildAt.
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1080, 2000);
        assertEquals("Ada Lovelace", text(people.getChildAt(0), R.id.txtName));
        assertEquals("Alan Turing", text(people.getChildAt(1), R.id.txtName));
    }

    @Test
    public void aPhotoAndAVideoOpenTheirViewers() throws Exception {
        TabPagerFragment feed = openFeed();
        row(tab(feed, 1), "703").findViewById(R.id.ivPhotoCard).performClick();
        Intent photo = nextScreen();
        assertEquals(FullScreenImageActivity.class.getName(), photo.getComponent().getClassName());
        // Only the end of the URL is compared, so the server's base address is not part of the
        // assertion.
        assertTrue(photo.getStringExtra("image_url").endsWith("feed/101/hall.jpg"));
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, photo).setup().get();
        // The caption is looked up from the decor view, which searches the viewer's whole window.
        assertEquals("The main hall is filling up. #Summit2027", text(viewer.getWindow().getDecorView(), R.id.txtCaption));

        RecyclerView videos = tab(feed, 2);
        // An uploaded video opens the full-screen player through the "videoUrl" extra.
        row(videos, "715").findViewById(R.id.ivPlay).performClick();
        Intent video = nextScreen();
        assertEquals(FullScreenVideoPlay.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("videoUrl").endsWith("feed/101/videos/bombe-demo.mp4"));
        FullScreenVideoPlay player = Robolectric.buildActivity(FullScreenVideoPlay.class, video).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoView).getVisibility());

        // Post 713 plays inline instead. Its play button shows the row's WebView, and the HTML
        // handed to loadDataWithBaseURL must contain the post's video id.
        View youtube = row(videos, "713");
        youtube.findViewById(R.id.ivPlay).performClick();
        WebView inline = youtube.findViewById(R.id.wvVideo);
        assertEquals(View.VISIBLE, inline.getVisibility());
        assertTrue(shadowOf(inline).getLastLoadDataWithBaseURL().data.contains("keynoteDay1"));
    }

    /** The search screen opened with that intent, once its list has its first page. */
    private static RecyclerView searchList(SearchFeedActivity search) throws InterruptedException {
        // Starting from the decor view lets list find recycleFeeds in any activity's window, not
        // only inside a fragment.
        return list(search.getWindow().getDecorView());
    }

    @Test
    public void aSearchAndAHashtagListTheMatchingPosts() throws Exception {
        // The search activity is built before the login call. The typed text then has to produce
        // results with the session in place.
        SearchFeedActivity search = Robolectric.buildActivity(SearchFeedActivity.class, new Intent(context, SearchFeedActivity.class)).setup().get();
        logIn("ada@example.com", "Engine#1843");
        ((EditText) search.findViewById(R.id.edtSeach)).setText("harbour");
        RecyclerView found = searchList(search);
        // Two rows are the header and the only post that matches "harbour", post 701.
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals("701", ((FeedAdapter) found.getAdapter()).getFeed(1).getId());

        View post = row(tab(openFeed(), 0), "724");
        TextView caption = post.findViewById(R.id.txtCaption);
        // Hashtags in the caption are clickable spans. The first span here is the post's
        // "#Networking" tag, which opens search with that value.
        ClickableSpan[] tags = ((Spannable) caption.getText()).getSpans(0, caption.length(), ClickableSpan.class);
        tags[0].onClick(caption);
        Intent hashtag = nextScreen();
        assertEquals(SearchFeedActivity.class.getName(), hashtag.getComponent().getClassName());
        assertEquals("#Networking", hashtag.getStringExtra("search_value"));
        RecyclerView tagged = searchList(Robolectric.buildActivity(SearchFeedActivity.class, hashtag).setup().get());
        // The tag search returns the header plus posts 724 and 701, in that order.
        assertEquals(3, tagged.getAdapter().getItemCount());
        assertEquals("724", ((FeedAdapter) tagged.getAdapter()).getFeed(1).getId());
        assertEquals("701", ((FeedAdapter) tagged.getAdapter()).getFeed(2).getId());
    }

    @Test
    public void aFilterSortsThePostsByLikes() throws Exception {
        // openFeed comes first because TabPagerFragment.filterListener is a static field, and it
        // is read right after the feed is shown.
        openFeed();
        GeneralHelper helper = new GeneralHelper(context);
        // The sort choice is saved through GeneralHelper's encrypted storage before the filter is
        // applied, so the filtered screen can read it.
        helper.saveEncryptedString("selected_sort", "1");
        TabPagerFragment.filterListener.setFilterApplied("YES");
        Intent filtered = nextScreen();
        assertEquals("feed_advance_filter", filtered.getStringExtra("cameFrom"));

        RecyclerView sorted = searchList(Robolectric.buildActivity(SearchFeedActivity.class, filtered).setup().get());
        FeedAdapter adapter = (FeedAdapter) sorted.getAdapter();
        assertEquals("723", adapter.getFeed(1).getId());
        // The loop starts at i = 3, so it compares each pair from positions 2 and 3 onward. Row 1
        // is checked only by its id, 723.
        for (int i = 3; i < adapter.getItemCount(); i++) {
            assertTrue(Integer.parseInt(adapter.getFeed(i - 1).getLikes()) >= Integer.parseInt(adapter.getFeed(i).getLikes()));
        }
    }

    @Test
    public void aLivePollEventUpdatesTheOpenList() throws Exception {
        // The socket count is taken before the feed opens. Waiting until it rises makes sure the
        // list is listening before the server pushes the new poll.
        int sockets = server.sockets.connected();
        RecyclerView polls = tab(openFeed(), 3);
        assertTrue(idleUntil(() -> server.sockets.connected() > sockets));
        // A fresh poll with two options and no votes. Its id 730 does not clash with the posts
        // already on the server.
        JsonObject poll = JsonParser.parseString("{\"id\": \"730\", \"feedType\": \"POLLS\", \"userId\": \"506\", \"info\": \"\","
                + " \"localCreatedAt\": \"1700090000000\", \"likedBy\": [], \"commentCount\": \"0\", \"isPinned\": \"0\","
                + " \"pollQuestion\": \"Coffee or tea?\", \"pollType\": \"RADIO\", \"pollStartMilli\": \"1700090000000\","
                + " \"pollEndMilli\": \"1900000000000\", \"option\": [{\"id\": \"7301\", \"title\": \"Coffee\"}, {\"id\": \"7302\", \"title\": \"Tea\"}],"
                + " \"votes\": {}}").getAsJsonObject();

        server.feeds.addPost(poll);
        // A pushed post is expected at position 1, right under the header, with no reload or
        // scroll.
        assertTrue(idleUntil(() -> "730".equals(((FeedAdapter) polls.getAdapter()).getFeed(1).getId())));
        assertEquals("Coffee or tea?", text(row(polls, "730"), R.id.tvPollQuestion));

        server.feeds.deletePost("730");
        // Deleting the post on the server must remove it from the top of the open list as well.
        assertTrue(idleUntil(() -> !"730".equals(((FeedAdapter) polls.getAdapter()).getFeed(1).getId())));
    }

    @Test
    public void aGuestsLikeGoesToTheLogin() throws Exception {
        // Turning off loginRequired and reloading the state lets the main screen open from a plain
        // intent with no login, so the user is a guest.
        server.event().addProperty("loginRequired", "NO");
        loadState();
        View post = row(tab(openFeed(new Intent(context, MainActivityWithSidePanel.class)), 0), "724");
        post.findViewById(R.id.ivLike).performClick();

        // A guest's like shows a dialog instead of changing the count. Its button leads to
        // LoginActivity, and the server's likedBy stays unchanged.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.btnDialog).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(likedBy("724").contains(new JsonPrimitive("501")));
    }

    @Test
    public void thePollsEntryOfTheSidePanelOpensThePollsList() throws Exception {
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
        RecyclerView entries = main.findViewById(R.id.drawer_list);
        View[] polls = new View[1];
        // Drawer rows arrive asynchronously, so every poll lays the list out again and searches
        // the visible rows for the "Polls" title.
        assertTrue(idleUntil(() -> {
            entries.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            entries.layout(0, 0, 800, 20000);
            for (int i = 0; i < entries.getChildCount(); i++) {
                TextView title = entries.getChildAt(i).findViewById(R.id.nav_row_title);
                if (title != null && title.getText().toString().equals("Polls")) {
                    polls[0] = entries.getChildAt(i);
                }
            }
            return polls[0] != null;
        }));
        polls[0].performClick();

        Fragment[] section = new Fragment[1];
        // The side panel opens a FeedFragment, not the tab pager that the bottom bar opens.
        assertTrue(idleUntil(() -> (section[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) instanceof com.torritra.fragment.feed.FeedFragment));
        FeedAdapter adapter = (FeedAdapter) list(section[0].getView()).getAdapter();
        // Seven rows are the header plus six posts, and every post after row 0 must be a poll.
        assertEquals(7, adapter.getItemCount());
        for (int i = 1; i < adapter.getItemCount(); i++) {
            assertEquals("POLLS", adapter.getFeed(i).getFeedType());
        }
    }

    @Test
    public void theSidePanelsMyActivityListsTheUsersOwnPostsOnly() throws Exception {
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
        main.findViewById(R.id.drawer_my_activity).performClick();
        Intent mine = nextScreen();
        assertEquals(MyFeedActivity.class.getName(), mine.getComponent().getClassName());
        RecyclerView posts = list(Robolectric.buildActivity(MyFeedActivity.class, mine).setup().get().getWindow().getDecorView());
        FeedAdapter adapter = (FeedAdapter) posts.getAdapter();
        // Eight rows are the header plus seven posts. Each row's name is read from its laid-out
        // view, so the check covers what the screen shows.
        assertEquals(8, adapter.getItemCount());
        for (int i = 1; i < adapter.getItemCount(); i++) {
            assertEquals("Ada Lovelace", text(row(posts, adapter.getFeed(i).getId()), R.id.txtName));
        }
    }

    @Test
    public void theFeedPushesOpenTheFeedOnItsTabAndThePollsList() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        // A "tab" extra of "POLLS" must land the pager on index 3. The "type" extra picks which
        // screen the notification host shows.
        Intent feedPush = new Intent(context, com.torritra.kotlin.activity.NotificationMainActivity.class)
                .putExtra("type", "15").putExtra("tab", "POLLS").putExtra("title", "Feed").putExtra("logged_in", "1");
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(com.torritra.kotlin.activity.NotificationMainActivity.class, feedPush).setup().get();
        Fragment[] section = new Fragment[1];
        assertTrue(idleUntil(() -> (section[0] = host.getSupportFragmentManager().findFragmentById(R.id.container_body)) instanceof TabPagerFragment));
        assertEquals(3, ((ViewPager) section[0].getView().findViewById(R.id.container)).getCurrentItem());

        Intent pollPush = new Intent(context, com.torritra.kotlin.activity.NotificationMainActivity.class)
                .putExtra("type", "34").putExtra("title", "Polls").putExtra("logged_in", "1");
        androidx.appcompat.app.AppCompatActivity polls = Robolectric.buildActivity(com.torritra.kotlin.activity.NotificationMainActivity.class, pollPush).setup().get();
        assertTrue(idleUntil(() -> (section[0] = polls.getSupportFragmentManager().findFragmentById(R.id.container_body)) instanceof com.torritra.fragment.feed.FeedFragment));
        // The second push opens a FeedFragment whose first post, after the header, is a poll.
        assertEquals("POLLS", ((FeedAdapter) list(section[0].getView()).getAdapter()).getFeed(1).getFeedType());
    }

    @Test
    public void interestInAnIntroIsToggledHereAndOnTheServer() throws Exception {
        // Index 4 holds the intro posts. Post 711 shows "Interested" on its button and a "Looking
        // for" label.
        View intro = row(tab(openFeed(), 4), "711");
        TextView interest = intro.findViewById(R.id.btnOfferingLookingFor);
        assertEquals("Interested", interest.getText().toString());
        assertEquals("Looking for", text(intro, R.id.txtOfferingLookingFor));

        // The button text flips on the click itself. Interest is kept in the post's likedBy list
        // on the server, and this click removes "501" from it.
        interest.performClick();
        assertEquals("I'm interested", interest.getText().toString());
        assertTrue(idleUntil(() -> !likedBy("711").contains(new JsonPrimitive("501"))));
    }

    @Test
    public void aPollOnlyFeedsCreateBoxOpensThePollFormWhoseOptionsLightUpOnFocus() throws Exception {
        // Turning off the post, photo, video and intro functions before the feed opens leaves
        // polls as the only kind the create box can make.
        JsonObject functions = server.event().getAsJsonObject("communityFunctionality");
        for (String name : new String[] {"POST", "PHOTO", "VIDEO", "INTRO"}) {
            functions.addProperty(name, "NO");
        }
        RecyclerView feed = tab(openFeed(), 0);
        // Row 0 is the header that holds the create-post box, so its holder is read directly
        // without a search by id.
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearCreatePost).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog form = ShadowDialog.getLatestDialog();

        // Focusing the first option's field shows its active marker and hides its inactive one.
        assertTrue(form.findViewById(R.id.etPollOption1).requestFocus());
        assertEquals(View.VISIBLE, form.findViewById(R.id.option1Active).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.option1Inactive).getVisibility());
    }
}
