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
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import server.EventServer;

/** The agenda (NetworkingFragment), reached from the side panel: its days, tracks, tag filter and time zones. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    private EventServer server;
    private Context context;
    private MainActivityWithSidePanel main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
    }

    /** Taps the side panel's entry with that name and returns the section it opens, once it is of that class. */
    public static <T extends Fragment> T openSection(MainActivityWithSidePanel main, String name, Class<T> section) throws InterruptedException {
        RecyclerView entries = main.findViewById(R.id.drawer_list);
        View[] row = new View[1];
        assertTrue(idleUntil(() -> {
            for (String text : texts(entries)) {
                if (text.equals(name)) {
                    for (int i = 0; i < entries.getChildCount(); i++) {
                        if (texts(entries.getChildAt(i)).contains(name)) {
                            row[0] = entries.getChildAt(i);
                        }
                    }
                }
            }
            return row[0] != null;
        }));
        row[0].performClick();
        assertTrue(idleUntil(() -> section.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container_body))));
        return section.cast(main.getSupportFragmentManager().findFragmentById(R.id.container_body));
    }

    /** The texts shown in the view and its children, once laid out on a tall screen. */
    public static List<String> texts(View view) {
        if (view instanceof RecyclerView || view.getParent() == null || view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 800, view.getMeasuredHeight());
        }
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The tab titles of the agenda's track pages. */
    public static List<String> tracks(NetworkingFragment agenda) {
        TabLayout tabs = agenda.getView().findViewById(R.id.tabLayoutScheduleTrack);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The texts of the track page with that title, once it shows. */
    public static List<String> page(NetworkingFragment agenda, String track) throws InterruptedException {
        ViewPager pager = agenda.getView().findViewById(R.id.viewPagerSchedule);
        assertTrue(idleUntil(() -> tracks(agenda).contains(track)));
        int position = tracks(agenda).indexOf(track);
        pager.setCurrentItem(position, false);
        List<String>[] texts = new List[1];
        assertTrue(idleUntil(() -> {
            for (Fragment page : agenda.getChildFragmentManager().getFragments()) {
                if (page.getView() != null
                        && pager.getAdapter().getPageTitle(position).equals(((TextView) page.getView().findViewById(R.id.tvScheduleData)).getText().toString())) {
                    texts[0] = texts(page.getView().findViewById(R.id.rvScheduleData));
                }
            }
            return texts[0] != null && !texts[0].isEmpty();
        }));
        return texts[0];
    }

    @Test
    public void theAgendaOpensOnTheEventsTodayWithItsTracks() throws Exception {
        NetworkingFragment agenda = openSection(main, "Agenda", NetworkingFragment.class);

        assertTrue(idleUntil(() -> tracks(agenda).size() == 3));
        assertEquals(Set.of("Main stage", "Workshops", "General"), new HashSet<>(tracks(agenda)));
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Kolkata"));
        TextView month = agenda.getView().findViewById(R.id.tvMonthInfo);
        assertEquals(today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + today.getYear(), month.getText().toString());
        assertTrue(page(agenda, "Main stage").contains("Opening keynote"));
        assertTrue(page(agenda, "Workshops").contains("Live now: building agendas"));
        assertTrue(page(agenda, "General").contains("Lunch"));
    }
}
