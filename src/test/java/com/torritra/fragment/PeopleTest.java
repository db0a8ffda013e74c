package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.torritra.TestApp;
import com.torritra.activity.AttendeeFilterActivity;
import com.torritra.activity.AttendeeFilterDetail;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.FiltersDetailListActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.PeopleYouShouldKnowActivity;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import server.EventServer;

/** The people directory: attendees and their filters and profiles (jobs J6.1-J6.9, J6.20). */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    private EventServer server;
    private Context context;
    private MainActivityWithSidePanel main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
    }

    private void logInAsAda() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
    }

    private Fragment section() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Taps the entry with that name in the side panel, or in the bottom bar. */
    private void open(String entry) throws InterruptedException {
        Fragment before = section();
        View[] tap = new View[1];
        assertTrue(idleUntil(() -> (tap[0] = find(main.findViewById(R.id.linearBottomBar), entry)) != null
                || (tap[0] = find(main.findViewById(R.id.drawer_list), entry)) != null));
        tap[0].performClick();
        assertTrue(idleUntil(() -> section() != before && section().getView() != null));
    }

    /** The child of a list or bar that shows the text, laid out first. */
    private static View find(ViewGroup parent, String text) {
        layOut(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (shows(parent.getChildAt(i), text)) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 20000);
    }

    /** The texts of one view of each row the list shows. */
    private static List<String> rows(RecyclerView list, int textId) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(textId);
            if (text != null && row.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static boolean showsRows(RecyclerView list, int textId, String... names) {
        return rows(list, textId).equals(List.of(names));
    }

    private RecyclerView attendeeList() {
        return section().getView().findViewById(R.id.rvAttendeeList);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void search(String text) {
        Toolbar toolbar = section().getView().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search_attendee).getActionView()).setQuery(text, false);
    }

    private AttendeeFilterActivity openAttendeeFilter() throws InterruptedException {
        section().onOptionsItemSelected(new RoboMenuItem(R.id.filter_attendee));
        return start(AttendeeFilterActivity.class, nextScreen());
    }

    @Test
    public void theAttendeesTabListsThePeopleWhoShowThemselvesAndASearchNarrowsIt() throws Exception {
        logInAsAda();
        open("Attendees");
        assertTrue(section() instanceof AttendeeFragment);
        assertTrue(idleUntil(() -> showsRows(attendeeList(), R.id.tvAttendeeName,
                "Ada Lovelace", "Alan Turing", "Grace Hopper", "Katherine Johnson", "Tim Berners-Lee")));

        search("hop");

        assertTrue(idleUntil(() -> showsRows(attendeeList(), R.id.tvAttendeeName, "Grace Hopper")));
        assertTrue(server.requests.contains("paginate_attendee_list_v2"));
    }
}
