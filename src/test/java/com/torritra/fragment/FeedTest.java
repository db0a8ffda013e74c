package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torritra.TestApp;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.FeedAdapter;
import com.torritra.fragment.feed.FeedFragment2;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
    }

    /** The main screen after Ada's login, on its "Home" tab: the feed. */
    private TabPagerFragment openFeed() throws Exception {
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
        ViewGroup bottomBar = main.findViewById(R.id.linearBottomBar);
        assertTrue(idleUntil(() -> bottomBar.getChildCount() == 4));
        bottomBar.getChildAt(1).performClick();
        Fragment[] feed = new Fragment[1];
        assertTrue(idleUntil(() -> (feed[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) instanceof TabPagerFragment));
        return (TabPagerFragment) feed[0];
    }

    /** The rows of a feed list once its first page is in (row 0 is the create-post header). */
    static RecyclerView list(View page) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recycleFeeds);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void theFeedShowsItsTabsFromTheSettingsAndEachTabItsPosts() throws Exception {
        TabPagerFragment feed = openFeed();
        TabLayout tabs = feed.getView().findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(9, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("From the organisers", tabs.getTabAt(8).getText().toString());

        ViewPager pager = feed.getView().findViewById(R.id.container);
        RecyclerView all = list(((FeedFragment2) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView());
        assertEquals(11, all.getAdapter().getItemCount());
        FeedAdapter adapter = (FeedAdapter) all.getAdapter();
        assertEquals("HEADER", adapter.getFeed(0).getFeedType());
        assertEquals("723", adapter.getFeed(1).getId());
    }
}
