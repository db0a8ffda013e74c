/*
 * Robolectric tests that drive the app's people screens end to end against a fake EventServer and
 * check both what the lists show and what the server recorded. setUp gives each test a fresh
 * server, installs it into the application and loads state. Most tests then log in, which sets
 * main, and open a section by tapping its entry; section(), open() and list() all read main, so
 * one of these must come first. Helpers lay views out at a fixed size so list rows exist, find
 * rows by their text, and chain filter and profile screens by starting each from the Intent
 * nextScreen() returns after checking its target class. Waiting assertions go through idleUntil,
 * so rows that arrive after a server reply are still seen.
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
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.torritra.helper.GeneralHelper;
import com.torritra.reponsemodels.ChannelUser;
import com.torritra.TestApp;
import com.torritra.api.ApiClient;
import com.torritra.activity.AttendeeFilterActivity;
import com.torritra.activity.AttendeeFilterDetail;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.ChatActivity;
import com.torritra.activity.CustomTagFilterActivity;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.SpeakerCategories;
import com.torritra.activity.SpeakerFilterActivity;
import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.kotlin.activity.NotificationMainActivity;
import com.torritra.activity.FiltersDetailListActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.PeopleYouShouldKnowActivity;
import com.torritra.activity.SetupMeetingActivity;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import server.EventServer;

/**
 * The people directory: attendees and their filters and profiles (jobs J6.1-J6.9, J6.20); the
 * speakers, exhibitors, sponsors and custom sections, their filters, bookmarks and profiles
 * (J6.10-J6.19).
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Built anew for every test in setUp, so bookmarks, click counters and the request log never
     * carry over between tests. Tests read requests as the names of the calls it received
     * (contains, size) and data as its JSON state.
     */
    private EventServer server;
    private Context context;
    /**
     * Stays null until logInAsAda or the guest test builds it, and every section helper
     * dereferences it, so a test must build it before calling open, section or list.
     */
    private MainActivityWithSidePanel main;

    /**
     * Runs before each test. The order matters: the server must exist and be installed before
     * loadState, and the event edit on the next lines must happen before loadState so the app
     * reads the edited event.
     */
    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        // Puts an empty "welcomeVideos" array into the event. The guest test uses the same
        // pattern, editing the event and then calling loadState again.
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
    }

    /**
     * logIn returns the Intent the main activity is built from. setup() then runs the activity
     * through its lifecycle, so the side panel and bottom bar exist when open() looks for entries.
     */
    private void logInAsAda() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
    }

    /**
     * The fragment shown in container_body. open() compares it by identity to tell that a tap has
     * switched sections.
     */
    private Fragment section() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Taps the entry with that name in the side panel, or in the bottom bar. */
    private void open(String entry) throws InterruptedException {
        // Captured before the tap so the wait below passes only once a different fragment instance
        // is in place.
        Fragment before = section();
        // A one-element array lets the lambda store the view it found, since a lambda can only
        // capture an effectively final local.
        View[] tap = new View[1];
        // Because of the short-circuiting ||, the bottom bar is searched first and the drawer list
        // only when the bar has no match. Both are retried until one shows the entry, which covers
        // panels that fill in after a reply.
        assertTrue(idleUntil(() -> (tap[0] = find(main.findViewById(R.id.linearBottomBar), entry)) != null
                || (tap[0] = find(main.findViewById(R.id.drawer_list), entry)) != null));
        tap[0].performClick();
        // Also waits for getView() to be non-null, because callers go straight on to findViewById
        // on the section's view.
        assertTrue(idleUntil(() -> section() != before && section().getView() != null));
    }

    /** The child of a list or bar that shows the text, laid out first. */
    private static View find(ViewGroup parent, String text) {
        // Measuring and laying out first makes lists create their child rows; without it a
        // RecyclerView may have no children and nothing would be found. Only direct children are
        // candidates, but each is searched to any depth by shows(), and the first match wins. The
        // result is null when no child matches.
        layOut(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (shows(parent.getChildAt(i), text)) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string. The match is
     * exact and case-sensitive, so "Speakers" does not match "Speakers (4)".
     */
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
        // Both specs are EXACTLY, so the view is 800 by 20000 pixels. The large height lets a list
        // bind every row rather than only those that fit a phone screen; rows below 20000 pixels
        // would still be left out.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 20000);
    }

    /** The texts of one view of each row the list shows. */
    private static List<String> rows(RecyclerView list, int textId) {
        // Rows come back in child order, which is display order. Rows without the given text view,
        // such as group headers, are skipped, and so are rows that are not VISIBLE.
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
        // Exact list equality, so both order and count matter. A list showing one extra row, or
        // the same names in another order, does not match.
        return rows(list, textId).equals(List.of(names));
    }

    private RecyclerView attendeeList() {
        return section().getView().findViewById(R.id.rvAttendeeList);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails early if the app opened a different screen than the test expects, before
        // Robolectric builds the activity from the Intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Uses the search view in the current section's toolbar. setQuery with submit false drives the
     * text-change path of the SearchView, so the list narrows without a submit.
     */
    private void search(String text) {
        Toolbar toolbar = section().getView().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search_attendee).getActionView()).setQuery(text, false);
    }

    private AttendeeFilterActivity openAttendeeFilter() throws InterruptedException {
        // Calls the fragment's menu handler directly with a fake item carrying the filter id,
        // instead of opening the toolbar menu. The filter screen then starts from the Intent
        // nextScreen() returns.
        section().onOptionsItemSelected(new RoboMenuItem(R.id.filter_attendee));
        return start(AttendeeFilterActivity.class, nextScreen());
    }

    /**
     * The list holds five names, and "hop" leaves only one whose name contains "Hopper", so the
     * search ignores case. The request check shows the list came from the paginated attendee call.
     */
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

    /** Taps the row of a list that shows the text: its framed part, in the rows that have one. */
    private static void tapRow(RecyclerView list, String text) throws InterruptedException {
        View[] row = new View[1];
        assertTrue(idleUntil(() -> (row[0] = find(list, text)) != null));
        for (int frame : new int[] {R.id.frmSpeaker, R.id.frmExhibitors}) {
            if (row[0].findViewById(frame) != null) {
                row[0] = row[0].findViewById(frame);
            }
        }
        row[0].performClick();
    }

    /** Ticks a value in a picker whose rows are check rows. */
    private static void tick(Activity picker, int list, String text) throws InterruptedException {
        RecyclerView rows = picker.findViewById(list);
        View[] row = new View[1];
        assertTrue(idleUntil(() -> (row[0] = find(rows, text)) != null));
        row[0].findViewById(R.id.linearContainer).performClick();
    }

    /**
     * Ticking my favourites and applying leaves a single row, and the clear bar appears. Clicking
     * the bar brings back all five rows and hides the bar again (GONE).
     */
    @Test
    public void aFilterNarrowsTheAttendeesAndTheClearBarResetsThem() throws Exception {
        logInAsAda();
        open("Attendees");
        assertTrue(idleUntil(() -> rows(attendeeList(), R.id.tvAttendeeName).size() == 5));

        AttendeeFilterActivity filter = openAttendeeFilter();
        filter.findViewById(R.id.cbMyFavourites).performClick();
        filter.findViewById(R.id.btnApply).performClick();

        assertTrue(idleUntil(() -> showsRows(attendeeList(), R.id.tvAttendeeName, "Tim Berners-Lee")));
        View clearBar = section().getView().findViewById(R.id.linearClearFilter);
        assertEquals(View.VISIBLE, clearBar.getVisibility());

        clearBar.performClick();

        assertTrue(idleUntil(() -> rows(attendeeList(), R.id.tvAttendeeName).size() == 5));
        assertEquals(View.GONE, clearBar.getVisibility());
    }

    /**
     * Order of steps: the detail screen's Done is pressed before Apply on the filter screen, so
     * the pick is carried back before it is applied. Two of the five attendees are in that
     * industry.
     */
    @Test
    public void industriesPickedInTheFilterListOnlyTheirAttendees() throws Exception {
        logInAsAda();
        open("Attendees");
        AttendeeFilterActivity filter = openAttendeeFilter();

        filter.findViewById(R.id.linearIndustries).performClick();
        AttendeeFilterDetail industries = start(AttendeeFilterDetail.class, nextScreen());
        tick(industries, R.id.rvFilterList, "Software");
        industries.findViewById(R.id.btnDoneAdvanceFilter).performClick();
        filter.findViewById(R.id.btnApply).performClick();

        assertTrue(idleUntil(() -> showsRows(attendeeList(), R.id.tvAttendeeName, "Ada Lovelace", "Tim Berners-Lee")));
    }

    /** On the attendee filter: opens a row's values, ticks one and applies. */
    private void filterAttendeesBy(int row, String value) throws InterruptedException {
        AttendeeFilterActivity filter = openAttendeeFilter();
        filter.findViewById(row).performClick();
        AttendeeFilterDetail values = start(AttendeeFilterDetail.class, nextScreen());
        tick(values, R.id.rvFilterList, value);
        values.findViewById(R.id.btnDoneAdvanceFilter).performClick();
        filter.findViewById(R.id.btnApply).performClick();
    }

    /**
     * Filters twice in a row by opening the filter screen again. The first pick leaves two rows;
     * after the second, only one is shown.
     */
    @Test
    public void designationsAndOrganisationsPickedInTheFilterListOnlyTheirAttendees() throws Exception {
        logInAsAda();
        open("Attendees");
        assertTrue(idleUntil(() -> rows(attendeeList(), R.id.tvAttendeeName).size() == 5));

        filterAttendeesBy(R.id.linearDesignations, "Mathematician");
        assertTrue(idleUntil(() -> showsRows(attendeeList(), R.id.tvAttendeeName, "Alan Turing", "Katherine Johnson")));

        filterAttendeesBy(R.id.linearOrganizations, "Langley Research");
        assertTrue(idleUntil(() -> showsRows(attendeeList(), R.id.tvAttendeeName, "Katherine Johnson")));
    }

    /**
     * Profile-field filters are rows of the filters list, not fixed rows, so they are opened with
     * tapRow. Their values open in FiltersDetailListActivity, and the Intent names the field by
     * filter_id "6".
     */
    @Test
    public void valuesPickedForAProfileFieldFilterListOnlyTheAttendeesWithThem() throws Exception {
        logInAsAda();
        open("Attendees");
        assertTrue(idleUntil(() -> rows(attendeeList(), R.id.tvAttendeeName).size() == 5));
        AttendeeFilterActivity filter = openAttendeeFilter();

        tapRow(filter.findViewById(R.id.filters), "Career stage");
        Intent values = nextScreen();
        assertEquals("6", values.getStringExtra("filter_id"));
        FiltersDetailListActivity careerStages = start(FiltersDetailListActivity.class, values);
        tick(careerStages, R.id.rvFilterList, "Executive");
        careerStages.findViewById(R.id.btnDoneAdvanceFilter).performClick();
        filter.findViewById(R.id.btnApply).performClick();

        assertTrue(idleUntil(() -> showsRows(attendeeList(), R.id.tvAttendeeName, "Grace Hopper", "Tim Berners-Lee")));
    }

    /**
     * Writes presence into the realtime database of the Firebase app named "secondary", under
     * USER_ONLINE_STATUS then child 101, keyed by user id: 503 becomes online and 504 offline.
     * After the switch is tapped, two rows remain, one of them the attendee with id 503.
     */
    @Test
    public void theOnlineSwitchListsOnlyTheAttendeesWhosePresenceIsOnline() throws Exception {
        logInAsAda();
        open("Attendees");
        assertTrue(idleUntil(() -> rows(attendeeList(), R.id.tvAttendeeName).size() == 5));
        DatabaseReference presence = FirebaseDatabase.getInstance(FirebaseApp.getInstance("secondary")).getReference()
                .child("USER_ONLINE_STATUS").child("101");
        presence.child("503").setValue("online");
        presence.child("504").setValue("offline");
        View switchRow = section().getView().findViewById(R.id.linearOnlineAttendee);
        assertEquals(View.VISIBLE, switchRow.getVisibility());

        switchRow.findViewById(R.id.switchOnlineAttendee).performClick();

        assertTrue(idleUntil(() -> showsRows(attendeeList(), R.id.tvAttendeeName, "Ada Lovelace", "Grace Hopper")));
    }

    /**
     * The "Engine room" entry opens the same attendee fragment type but lists three group members.
     * It is loaded through the group list call instead of the attendee list call.
     */
    @Test
    public void theMemberGroupWidgetListsTheGroupsMembers() throws Exception {
        logInAsAda();
        open("Engine room");

        assertTrue(section() instanceof AttendeeFragment);
        assertTrue(idleUntil(() -> showsRows(attendeeList(), R.id.tvAttendeeName, "Ada Lovelace", "Grace Hopper", "Tim Berners-Lee")));
        assertTrue(server.requests.contains("paginate_attendee_group_list_v2"));
    }

    /**
     * Shared start for the profile tests. It logs in, opens the attendees and taps one row, and
     * checks that the profile Intent targets user id 503 before starting it.
     */
    private AttendeeProfileActivity openGracesProfile() throws InterruptedException {
        logInAsAda();
        open("Attendees");
        tapRow(attendeeList(), "Grace Hopper");
        Intent profile = nextScreen();
        assertEquals("503", profile.getStringExtra("targetId"));
        return start(AttendeeProfileActivity.class, profile);
    }

    /**
     * Waits for the profile request before tapping, so the star acts on a loaded profile. The
     * bookmark lands under the logged-in user's entry, 501, in its ATTENDEE array. The attendee
     * row in the main list then shows its favourite icon.
     */
    @Test
    public void aRowOpensTheAttendeesProfileWhoseStarBookmarksThemOnTheServerAndInTheList() throws Exception {
        AttendeeProfileActivity profile = openGracesProfile();
        assertEquals("Grace Hopper", ((TextView) profile.findViewById(R.id.tvProfileName)).getText().toString());
        View star = profile.findViewById(R.id.ivProfileBookmark);
        assertTrue(idleUntil(() -> server.requests.contains("get_attendee_profile")));

        star.performClick();

        assertTrue(idleUntil(star::isSelected));
        assertTrue(server.data.getAsJsonObject("bookmarks").getAsJsonObject("501").getAsJsonArray("ATTENDEE").toString().contains("503"));
        View gracesRow = find(attendeeList(), "Grace Hopper");
        assertEquals(View.VISIBLE, gracesRow.findViewById(R.id.ivAttendeeFavourite).getVisibility());
    }

    /**
     * Two field values, "Open source" and "Executive", must show in the profile's field list.
     * Opening the profile also records the view: profileViews for 503 gains viewer 501.
     */
    @Test
    public void theProfileShowsTheFieldsTheAttendeeShowsToOthersAndRecordsTheView() throws Exception {
        AttendeeProfileActivity profile = openGracesProfile();
        RecyclerView fields = profile.findViewById(R.id.rvProfileFields);

        assertTrue(idleUntil(() -> find(fields, "Open source") != null && find(fields, "Executive") != null));
        assertTrue(server.data.getAsJsonObject("profileViews").getAsJsonArray("503").toString().contains("501"));
    }

    /**
     * A room member built from JSON with Gson; the keys, including "orignal", are given as the
     * class reads them. The popup's view-profile button must open the attendee profile for that
     * member's userId, 505.
     */
    @Test
    public void theProfilePopupOfARoomMemberOpensTheirProfile() throws Exception {
        logInAsAda();
        ChannelUser user = new Gson().fromJson("{\"userId\": \"505\", \"firstName\": \"Tim\", \"lastName\": \"Berners-Lee\","
                + " \"designation\": \"Engineer\", \"organisationName\": \"Web Consortium\", \"profilePictures\": {\"orignal\": \"\"}}", ChannelUser.class);

        new GeneralHelper(main).showProfilePopup(main, main, user);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnViewProfile).performClick();

        Intent profile = nextScreen();
        assertEquals(AttendeeProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("505", profile.getStringExtra("targetId"));
    }

    /**
     * Starts from a profile and expects exactly one suggested person in the people-you-may-know
     * list.
     */
    @Test
    public void peopleYouMayKnowListsThoseWhoShareAnInterestOrIndustry() throws Exception {
        AttendeeProfileActivity profile = openGracesProfile();

        profile.findViewById(R.id.btnPeopleYouMayKnow).performClick();
        PeopleYouShouldKnowActivity people = start(PeopleYouShouldKnowActivity.class, nextScreen());

        assertTrue(idleUntil(() -> showsRows(people.findViewById(R.id.rvAttendeeList), R.id.tvAttendeeName, "Tim Berners-Lee")));
    }

    /**
     * First visit loads five rows. Switching to Announcements makes the return to Attendees build
     * a new fragment, which open() needs to detect the switch. With no active network, the
     * unchanged request count shows the five rows came from what was kept, not from the server.
     */
    @Test
    public void offlineTheAttendeesShowTheRowsKeptFromTheLastVisit() throws Exception {
        logInAsAda();
        open("Attendees");
        assertTrue(idleUntil(() -> rows(attendeeList(), R.id.tvAttendeeName).size() == 5));
        open("Announcements");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        int requests = server.requests.size();

        open("Attendees");

        assertTrue(idleUntil(() -> rows(attendeeList(), R.id.tvAttendeeName).size() == 5));
        assertEquals(requests, server.requests.size());
        assertFalse(find(attendeeList(), "Tim Berners-Lee") == null);
    }

    /**
     * Looks the list up in the current section's view, so it must be called after open() has
     * switched sections.
     */
    private RecyclerView list(int id) {
        return section().getView().findViewById(id);
    }

    /** Opens the list's filter screen (menu "filter_speaker"), checking the mode it opens in. */
    private SpeakerFilterActivity openListFilter(String cameFrom) throws InterruptedException {
        section().onOptionsItemSelected(new RoboMenuItem(R.id.filter_speaker));
        Intent filter = nextScreen();
        assertEquals(cameFrom, filter.getStringExtra("camefrom"));
        return start(SpeakerFilterActivity.class, filter);
    }

    /** On the filter screen: picks a tag in the tag picker, comes back and applies. */
    private void filterByTag(SpeakerFilterActivity filter, String tag) throws InterruptedException {
        filter.findViewById(R.id.linTags).performClick();
        CustomTagFilterActivity tags = start(CustomTagFilterActivity.class, nextScreen());
        tick(tags, R.id.recyclerSpeakerCategories, tag);
        tags.findViewById(R.id.btnDone).performClick();
        filter.findViewById(R.id.btnApplyFilter).performClick();
    }

    /**
     * Four speakers are grouped under two titles. Rows without a title show an empty tvTitle, so
     * blanks are dropped before comparing with the group names. A search for "knu" then leaves one
     * speaker.
     */
    @Test
    public void theSpeakersAreGroupedByCategoryAndASearchNarrowsThem() throws Exception {
        logInAsAda();
        open("Speakers");
        assertTrue(section() instanceof ChatRoomFragment);
        RecyclerView speakers = list(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> showsRows(speakers, R.id.tvSpeakerName, "Grace Hopper", "Barbara Liskov", "Donald Knuth", "Frances Allen")));
        assertEquals(List.of("Keynote", "Panel"), rows(speakers, R.id.tvTitle).stream().filter(title -> !title.isEmpty()).collect(java.util.stream.Collectors.toList()));

        Toolbar toolbar = section().getView().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("knu", false);

        assertTrue(idleUntil(() -> showsRows(speakers, R.id.tvSpeakerName, "Donald Knuth")));
    }

    /**
     * The "Compilers" tag leaves two of the four speakers. The clear bar restores all four.
     */
    @Test
    public void aTagFilterNarrowsTheSpeakersAndTheClearBarResetsThem() throws Exception {
        logInAsAda();
        open("Speakers");
        RecyclerView speakers = list(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> rows(speakers, R.id.tvSpeakerName).size() == 4));

        filterByTag(openListFilter("speaker_filter"), "Compilers");

        assertTrue(idleUntil(() -> showsRows(speakers, R.id.tvSpeakerName, "Grace Hopper", "Frances Allen")));
        View clearBar = section().getView().findViewById(R.id.linearClearFilter);
        assertEquals(View.VISIBLE, clearBar.getVisibility());
        clearBar.performClick();
        assertTrue(idleUntil(() -> rows(speakers, R.id.tvSpeakerName).size() == 4));
    }

    /**
     * The "Panel" category has two speakers, and descending order by shown name puts "Frances
     * Allen" before "Donald Knuth", since F sorts after D.
     */
    @Test
    public void categoriesPickedInTheSpeakerFilterListOnlyTheirSpeakersByNameDescending() throws Exception {
        logInAsAda();
        open("Speakers");
        RecyclerView speakers = list(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> rows(speakers, R.id.tvSpeakerName).size() == 4));
        SpeakerFilterActivity filter = openListFilter("speaker_filter");

        filter.findViewById(R.id.linCategories).performClick();
        SpeakerCategories categories = start(SpeakerCategories.class, nextScreen());
        tick(categories, R.id.recyclerSpeakerCategories, "Panel");
        categories.findViewById(R.id.btnDone).performClick();
        filter.findViewById(R.id.rbSortDescending).performClick();
        filter.findViewById(R.id.btnApplyFilter).performClick();

        assertTrue(idleUntil(() -> showsRows(speakers, R.id.tvSpeakerName, "Frances Allen", "Donald Knuth")));
    }

    /**
     * The speaker's LinkedIn button is hidden. A ResolveInfo is registered so that an ACTION_VIEW
     * Intent for the site's URL resolves to a browser activity in Robolectric's package manager.
     * The website button asks for confirmation; after the positive button, a VIEW Intent carries
     * the URL and the server counts the click under "SPEAKER:701:WEBSITE".
     */
    @Test
    public void aSpeakersProfileOpensItsLinksAfterAConfirmAndCountsTheClick() throws Exception {
        logInAsAda();
        open("Speakers");
        tapRow(list(R.id.recycleSpeakers), "Grace Hopper");
        SpeakerProfileActivity profile = start(SpeakerProfileActivity.class, nextScreen());
        assertEquals("Grace Hopper", ((TextView) profile.findViewById(R.id.tvProfileName)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.btnLinkedin).getVisibility());

        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = "com.example.browser";
        browserApp.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/grace")), browserApp);

        profile.findViewById(R.id.btnWebsite).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent browser = nextScreen();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/grace", browser.getDataString());
        assertTrue(idleUntil(() -> server.data.has("socialLinkClicks")
                && server.data.getAsJsonObject("socialLinkClicks").get("SPEAKER:701:WEBSITE").getAsInt() == 1));
    }

    /**
     * Builds the profile Intent by hand with only the type and id extras. The name appears only
     * once it arrives, which shows the profile loads by id.
     */
    @Test
    public void aSpeakersProfileOpensByIdFromASession() throws Exception {
        logInAsAda();
        Intent intent = new Intent(context, SpeakerProfileActivity.class);
        intent.putExtra("type", "19");
        intent.putExtra("id", "703");

        SpeakerProfileActivity profile = start(SpeakerProfileActivity.class, intent);

        assertTrue(idleUntil(() -> ((TextView) profile.findViewById(R.id.tvProfileName)).getText().toString().equals("Donald Knuth")));
    }

    /** The bookmark icon of the row that shows the name. */
    private static View star(RecyclerView list, String name) throws InterruptedException {
        View[] row = new View[1];
        assertTrue(idleUntil(() -> (row[0] = find(list, name)) != null));
        return row[0].findViewById(R.id.ivExhibitorBookmark);
    }

    /**
     * Checks that the kind key exists before reading it, since a user with no bookmarks of that
     * kind has no array. The id is matched with its quotes, so a search for "70" does not match an
     * array holding "701".
     */
    private boolean bookmarked(String kind, String id) {
        return server.data.getAsJsonObject("bookmarks").getAsJsonObject("501").has(kind)
                && server.data.getAsJsonObject("bookmarks").getAsJsonObject("501").getAsJsonArray(kind).toString().contains("\"" + id + "\"");
    }

    /**
     * "Barbara Liskov" starts bookmarked and "Grace Hopper" does not. Both are tapped at once, so
     * the server ends with 701 added and 702 removed.
     */
    @Test
    public void aSpeakersStarBookmarksThemOnTheServerAndInTheList() throws Exception {
        logInAsAda();
        open("Speakers");
        RecyclerView speakers = list(R.id.recycleSpeakers);
        View barbara = star(speakers, "Barbara Liskov");
        assertTrue(barbara.isSelected());
        View grace = star(speakers, "Grace Hopper");
        assertFalse(grace.isSelected());

        // Two stars are tapped before the first reply arrives: each reply updates its own row.
        grace.performClick();
        barbara.performClick();

        assertTrue(idleUntil(() -> bookmarked("SPEAKER", "701") && !bookmarked("SPEAKER", "702")));
        // The OkHttp client behind the app's API calls. Waiting until its dispatcher has no
        // running calls, then idling the main looper, lets every reply's callback run before the
        // stars are checked.
        OkHttpClient http = (OkHttpClient) ApiClient.getClient().callFactory();
        assertTrue(idleUntil(() -> http.dispatcher().runningCallsCount() == 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(star(speakers, "Barbara Liskov").isSelected());
        // The Grace check stays in a wait, and star() is wrapped in try/catch because a lambda
        // passed to idleUntil cannot throw the checked InterruptedException.
        assertTrue(idleUntil(() -> {
            try {
                return star(speakers, "Grace Hopper").isSelected();
            } catch (InterruptedException e) {
                return false;
            }
        }));

        // My favourites follow the change.
        open("My favourites");
        // In my favourites, the child that shows the "Speakers" heading must also contain the
        // newly bookmarked speaker, so the bookmark shows up under that group.
        assertTrue(idleUntil(() -> find(list(R.id.recycleSpeakers), "Speakers") != null
                && shows(find(list(R.id.recycleSpeakers), "Speakers"), "Grace Hopper")));
    }

    /**
     * Two taps on the same star: the first adds 802 to EXHIBITOR on the server, the second removes
     * it, and the star ends unselected.
     */
    @Test
    public void anExhibitorsStarTogglesTheirBookmarkOnTheServer() throws Exception {
        logInAsAda();
        open("Exhibitors");
        View star = star(list(R.id.recycleSpeakers), "Punch Card Co");

        star.performClick();
        assertTrue(idleUntil(() -> bookmarked("EXHIBITOR", "802")));
        star.performClick();

        assertTrue(idleUntil(() -> !bookmarked("EXHIBITOR", "802")));
        assertFalse(star.isSelected());
    }

    /**
     * With loginRequired set to "NO" and state reloaded, main is built from a plain Intent without
     * logging in. A guest's star tap then opens LoginActivity, marked as coming from
     * HeaderTabSingleFragment, instead of bookmarking.
     */
    @Test
    public void aGuestsStarSendsThemToLogIn() throws Exception {
        server.event().addProperty("loginRequired", "NO");
        loadState();
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, new Intent(context, MainActivityWithSidePanel.class)).setup().get();
        open("Sponsors");

        star(list(R.id.recycleSponsor), "Open Circuits").performClick();

        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("HeaderTabSingleFragment", login.getStringExtra("camefrom"));
    }

    /**
     * Exhibitors reuse the recycleSpeakers list with their own name view. "Software" is a group
     * header, and the "Storage" tag leaves one exhibitor.
     */
    @Test
    public void theExhibitorsAreGroupedByCategoryAndATagFilterNarrowsThem() throws Exception {
        logInAsAda();
        open("Exhibitors");
        RecyclerView exhibitors = list(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> showsRows(exhibitors, R.id.tvExhibitorName, "Difference Engines Ltd", "Punch Card Co", "Compiler Works")));
        assertTrue(find(exhibitors, "Software") != null);

        filterByTag(openListFilter("exhibitor_filter"), "Storage");

        assertTrue(idleUntil(() -> showsRows(exhibitors, R.id.tvExhibitorName, "Punch Card Co")));
    }

    /**
     * The "Mentors" custom section lists people with the attendee name view. Its filter opens in
     * custom_people_filter mode, and "Networks" leaves one person.
     */
    @Test
    public void aCustomSectionWithPeopleListsItsPeopleAndATagFilterNarrowsThem() throws Exception {
        logInAsAda();
        open("Mentors");
        RecyclerView people = list(R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> showsRows(people, R.id.tvAttendeeName, "Hedy Lamarr", "Radia Perlman", "Jean Sammet")));

        filterByTag(openListFilter("custom_people_filter"), "Networks");

        assertTrue(idleUntil(() -> showsRows(people, R.id.tvAttendeeName, "Radia Perlman")));
    }

    /**
     * Sponsors sit in a MeetingFragment under "Gold" and "Silver" headings. Their bookmarks are
     * stored under the kind "SPONSER". A row opens SpeakerProfileActivity with type "sponsor".
     */
    @Test
    public void theSponsorsAreGroupedByTitleTheirStarBookmarksAndARowOpensTheProfile() throws Exception {
        logInAsAda();
        open("Sponsors");
        assertTrue(section() instanceof MeetingFragment);
        RecyclerView sponsors = list(R.id.recycleSponsor);
        assertTrue(idleUntil(() -> showsRows(sponsors, R.id.tvExhibitorName, "Analytical Capital", "Babbage Foundation", "Open Circuits")));
        assertTrue(find(sponsors, "Gold") != null && find(sponsors, "Silver") != null);

        star(sponsors, "Open Circuits").performClick();
        assertTrue(idleUntil(() -> bookmarked("SPONSER", "903")));

        tapRow(sponsors, "Babbage Foundation");
        Intent profile = nextScreen();
        assertEquals("sponsor", profile.getStringExtra("type"));
        SpeakerProfileActivity sponsor = start(SpeakerProfileActivity.class, profile);
        assertEquals("Babbage Foundation", ((TextView) sponsor.findViewById(R.id.tvProfileName)).getText().toString());
    }

    /**
     * The "Partners" custom section shows logos in the sponsor list. Its filter opens in
     * custom_logo_filter mode, and "Education" leaves one entry.
     */
    @Test
    public void aCustomSectionWithLogosListsItsEntriesAndATagFilterNarrowsThem() throws Exception {
        logInAsAda();
        open("Partners");
        RecyclerView logos = list(R.id.recycleSponsor);
        assertTrue(idleUntil(() -> showsRows(logos, R.id.tvExhibitorName, "Lovelace Labs", "Turing Trust")));

        filterByTag(openListFilter("custom_logo_filter"), "Education");

        assertTrue(idleUntil(() -> showsRows(logos, R.id.tvExhibitorName, "Turing Trust")));
    }

    /**
     * The "Booths" entry opens the same fragment type and the same three names as the exhibitors
     * list.
     */
    @Test
    public void theBoothsAreTheExhibitors() throws Exception {
        logInAsAda();
        open("Booths");

        assertTrue(section() instanceof ChatRoomFragment);
        assertTrue(idleUntil(() -> showsRows(list(R.id.recycleSpeakers), R.id.tvExhibitorName, "Difference Engines Ltd", "Punch Card Co", "Compiler Works")));
    }

    /**
     * The meet button opens PeopleYouShouldKnowActivity with listFor "meet". The two contact
     * persons are checked without a wait, so they must be shown as soon as setup() returns. A tap
     * opens the profile for 503.
     */
    @Test
    public void anExhibitorsContactPersonsOpenTheirProfiles() throws Exception {
        logInAsAda();
        open("Exhibitors");
        tapRow(list(R.id.recycleSpeakers), "Difference Engines Ltd");
        SpeakerProfileActivity exhibitor = start(SpeakerProfileActivity.class, nextScreen());

        exhibitor.findViewById(R.id.btnMeet).performClick();
        Intent people = nextScreen();
        assertEquals("meet", people.getStringExtra("listFor"));
        PeopleYouShouldKnowActivity persons = start(PeopleYouShouldKnowActivity.class, people);
        RecyclerView rows = persons.findViewById(R.id.rvAttendeeList);
        assertTrue(showsRows(rows, R.id.tvAttendeeName, "Ada Lovelace", "Grace Hopper"));

        tapRow(rows, "Grace Hopper");
        assertEquals("503", nextScreen().getStringExtra("targetId"));
    }

    /**
     * Each contact's action button follows the screen it was opened from. After meet it opens
     * SetupMeetingActivity, whose dates fill in from the server; after chat it opens ChatActivity
     * showing the stored conversation. The same exhibitor screen is reused for both taps.
     */
    @Test
    public void aContactPersonsMeetAsksForAMeetingAndChatOpensTheConversation() throws Exception {
        logInAsAda();
        open("Exhibitors");
        tapRow(list(R.id.recycleSpeakers), "Difference Engines Ltd");
        SpeakerProfileActivity exhibitor = start(SpeakerProfileActivity.class, nextScreen());

        exhibitor.findViewById(R.id.btnMeet).performClick();
        PeopleYouShouldKnowActivity persons = start(PeopleYouShouldKnowActivity.class, nextScreen());
        find(persons.findViewById(R.id.rvAttendeeList), "Grace Hopper").findViewById(R.id.btnAttendeeAction).performClick();
        SetupMeetingActivity meeting = start(SetupMeetingActivity.class, nextScreen());
        assertTrue(idleUntil(() -> find(meeting.findViewById(R.id.linearMeetingDates), "13 Mar 2035") != null));

        exhibitor.findViewById(R.id.btnChat).performClick();
        persons = start(PeopleYouShouldKnowActivity.class, nextScreen());
        find(persons.findViewById(R.id.rvAttendeeList), "Grace Hopper").findViewById(R.id.btnAttendeeAction).performClick();
        ChatActivity chat = start(ChatActivity.class, nextScreen());
        assertTrue(idleUntil(() -> find(chat.findViewById(R.id.rvMessages), "Shall we meet at the lounge?") != null));
    }

    /**
     * A notification Intent with type "18" hosts the speakers fragment inside
     * NotificationMainActivity, and its list loads all four speakers.
     */
    @Test
    public void aPushOpensTheSpeakers() throws Exception {
        logInAsAda();
        Intent push = new Intent(context, NotificationMainActivity.class);
        push.putExtra("type", "18");
        push.putExtra("title", "Speakers");
        NotificationMainActivity host = start(NotificationMainActivity.class, push);

        Fragment speakers = host.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(speakers instanceof ChatRoomFragment);
        assertTrue(idleUntil(() -> rows(speakers.getView().findViewById(R.id.recycleSpeakers), R.id.tvSpeakerName).size() == 4));
    }

    /**
     * The cameFrom extra, spelled differently from the camefrom extra the list filters use, puts
     * the screen in feed mode: the feed sort section is shown and the main filter section is
     * hidden. The tag picker opens with type FEED, and the picked tag is kept in the pref
     * "selected_feed_custom_tag_tmp".
     */
    @Test
    public void theFeedFilterOffersLikesCommentsAndFeedTags() throws Exception {
        logInAsAda();
        Intent intent = new Intent(context, AttendeeFilterActivity.class);
        intent.putExtra("cameFrom", "feed_advance_filter");
        AttendeeFilterActivity filter = start(AttendeeFilterActivity.class, intent);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.linearSortByMainFeed).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.linearFilterByMain).getVisibility());

        filter.findViewById(R.id.linearTags).performClick();
        Intent tagsIntent = nextScreen();
        assertEquals("FEED", tagsIntent.getStringExtra("type"));
        CustomTagFilterActivity tags = start(CustomTagFilterActivity.class, tagsIntent);
        tick(tags, R.id.recyclerSpeakerCategories, "Keynote");
        tags.findViewById(R.id.btnDone).performClick();

        assertEquals("Keynote", new GeneralHelper(context).getPref("selected_feed_custom_tag_tmp"));
    }

    /**
     * A speaker tag is saved first under the speaker key. After "Storage" is picked in exhibitor
     * mode, the exhibitor pref holds exactly "Storage", so the earlier "Compilers" pick is not
     * merged into it.
     */
    @Test
    public void theExhibitorTagPickerKeepsTheSpeakerTagsPickedEarlierOutOfItsSelection() throws Exception {
        logInAsAda();
        new GeneralHelper(context).saveEncryptedString("selected_speaker_custom_tag_tmp", "Compilers");
        Intent intent = new Intent(context, CustomTagFilterActivity.class);
        intent.putExtra("cameFrom", "exhibitor_filter");
        intent.putExtra("type", "EXHIBITOR");
        CustomTagFilterActivity tags = start(CustomTagFilterActivity.class, intent);
        tick(tags, R.id.recyclerSpeakerCategories, "Storage");
        tags.findViewById(R.id.btnDone).performClick();

        assertEquals("Storage", new GeneralHelper(context).getPref("selected_exhibitor_custom_tag_tmp"));
    }
}
