package com.torritra.activity;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.adapter.FeedAdapter;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
    }

    /** Ada's feed tab at that index (0 is All), once its first page is in. */
    private RecyclerView feedTab(int index) throws Exception {
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
        ViewGroup bottomBar = main.findViewById(R.id.linearBottomBar);
        assertTrue(idleUntil(() -> bottomBar.getChildCount() == 4));
        bottomBar.getChildAt(1).performClick();
        Fragment[] feed = new Fragment[1];
        assertTrue(idleUntil(() -> (feed[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) instanceof TabPagerFragment));
        ViewPager pager = feed[0].getView().findViewById(R.id.container);
        pager.setCurrentItem(index);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        assertTrue(idleUntil(() -> page.getView() != null && page.isResumed()));
        RecyclerView list = page.getView().findViewById(R.id.recycleFeeds);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        layOut(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The composer that the list's create-post card opens. */
    private CreateFeedPostActivity openComposer(RecyclerView list) throws Exception {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearCreatePost).performClick();
        Intent intent = nextScreen();
        assertEquals(CreateFeedPostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CreateFeedPostActivity.class, intent).setup().get();
    }

    /** Picks the first suggestion the field offers, once it offers that one. */
    private static void pickSuggestion(HashTagAutoCompleteTextView field, String suggestion) throws InterruptedException {
        assertTrue(idleUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0
                && field.getAdapter().getItem(0).toString().equals(suggestion)));
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.onCommitCompletion(new CompletionInfo(0, 0, suggestion));
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    /** The server's newest post. */
    private JsonObject newestPost() {
        return server.data.getAsJsonArray("feeds").get(server.data.getAsJsonArray("feeds").size() - 1).getAsJsonObject();
    }

    @Test
    public void aTextPostWithAMentionAndAHashtagReachesTheFeedAndTheServer() throws Exception {
        RecyclerView all = feedTab(0);
        int posts = server.data.getAsJsonArray("feeds").size();
        CreateFeedPostActivity composer = openComposer(all);
        HashTagAutoCompleteTextView text = composer.findViewById(R.id.etCreatePost);
        text.setText("Lunch with @Ala");
        text.setSelection(text.length());
        pickSuggestion(text, "Alan Turing");
        assertTrue(text.getText().toString(), text.getText().toString().contains("@alanturing"));
        text.append("#");
        text.append("Net");
        pickSuggestion(text, "#Networking");
        assertTrue(text.getText().toString(), text.getText().toString().contains("#Networking"));
        composer.findViewById(R.id.btnPost).performClick();
        assertTrue(composer.isFinishing());

        assertTrue(idleUntil(() -> server.data.getAsJsonArray("feeds").size() == posts + 1));
        JsonObject post = newestPost();
        assertEquals("DISCUSSION", text(post, "feedType"));
        assertTrue(text(post, "info"), text(post, "info").contains("@{Alan Turing:id:502}"));
        assertTrue(text(post, "info").contains("#Networking"));
        FeedAdapter adapter = (FeedAdapter) all.getAdapter();
        assertTrue(idleUntil(() -> text(post, "id").equals(adapter.getFeed(1).getId())));
    }
}
