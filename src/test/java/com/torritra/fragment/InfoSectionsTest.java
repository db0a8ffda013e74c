/*
 * Exercises the information sections reached from the main screen's side panel: FAQ, custom and
 * static sections, galleries and their viewer, image downloads, testimonials, the social wall,
 * documents, contact calls, the QR scanner, offline reading, a user web link and push routing.
 * Each test starts from a fresh server and a logged-in main activity built in setUp, opens a
 * section by tapping its drawer entry, and polls the UI until the seeded data shows. Several tests
 * edit server.data between steps so that a page fails or grows, then scroll to trigger paging.
 * Activities the app starts are captured as intents and built by hand to follow the flow.
 */
package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torritra.TestApp;
import com.torritra.activity.GalleryImageDetailActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.WebActivity;
import com.torritra.helper.AnimationPrefs;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.EventServer;
import standin.camera.CameraPreview;

/**
 * The shared fixture is rebuilt before every test, so no drawer, fragment or server state carries
 * from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoSectionsTest {

    /**
     * Seeded backend the app talks to; tests change its data and files to steer the app and read
     * its request log to see what was asked.
     */
    private EventServer server;
    private Context context;
    /**
     * Built from the intent logIn returns; every section in this class is opened through this
     * activity's drawer.
     */
    private MainActivityWithSidePanel main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        // The event gets an empty welcomeVideos array before its state is loaded, so the main
        // screen starts with no welcome videos.
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so replies held by TestApp are dropped
        // before the next test.
        TestApp.dropReplies();
    }

    /** Opens the Galleries section and taps its first group: the viewer it opens. */
    private GalleryImageDetailActivity openFirstGallery() throws Exception {
        VideoFragment galleries = open("Galleries", VideoFragment.class);
        // The Galleries section hosts two child fragments; the first holds the list of gallery
        // groups, so the wait covers both before it is used.
        assertTrue(idleUntil(() -> galleries.getChildFragmentManager().getFragments().size() == 2));
        Fragment images = galleries.getChildFragmentManager().getFragments().get(0);
        RecyclerView groups = listOf(images, R.id.recycleSpeakers);
        // Two groups are seeded, and row 0 is the group the viewer is expected to show.
        assertTrue(idleUntil(() -> count(groups) == 2));

        // The tap only records the viewer's start; the captured intent is built into a real
        // activity so the caller can drive it.
        row(groups, 0).performClick();
        Intent viewer = nextScreen();
        assertEquals(GalleryImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        return Robolectric.buildActivity(GalleryImageDetailActivity.class, viewer).setup().get();
    }

    /** Lays the viewer's thumbnail strip out, so that its scroll reaches the next page. */
    private static void layOutStrip(RecyclerView strip) {
        // A small fixed 300 by 80 box cannot show all ten thumbnails, so the strip has room to
        // scroll; re-laying it out on every poll lets a pending smooth scroll move on.
        strip.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 300, 80);
    }

    /** Lays the list out as a phone screen would, so that its rows exist. */
    private static RecyclerView laidOut(RecyclerView list) {
        // An 800 by 20000 box is tall enough that every row of the short seeded lists gets bound,
        // so lookups by position find a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 20000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // The holder exists only for bound rows; a position that was never laid out gives a null
        // holder and a NullPointerException here.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        // -1 marks a list with no adapter yet; it never equals an expected count, so polls keep
        // waiting instead of throwing.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps the side panel's entry with that name and returns the section it opens. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(String name, Class<T> section) throws InterruptedException {
        // The current fragment is kept so the wait below can tell the newly opened section from
        // the one already showing.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView entries = main.findViewById(R.id.drawer_list);
        View[] entry = new View[1];
        assertTrue(idleUntil(() -> {
            laidOut(entries);
            // Each drawer row is checked for an exact title match; rows without a title view are
            // skipped, and a later match overwrites an earlier one.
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
        // Three things must hold: a different fragment in the container, of the requested class,
        // with its view created, because callers read views from it at once.
        assertTrue(idleUntil(() -> (opened[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) != before
                && section.isInstance(opened[0]) && opened[0].getView() != null));
        // The unchecked cast is backed by the isInstance check in the wait above.
        return (T) opened[0];
    }

    private static RecyclerView listOf(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Answers the app's permission prompt as a phone does when the user allows it: a permission the manifest
     * declares is granted, any other is refused without a prompt.
     */
    private void allowTheRequest() throws Exception {
        // Idling first lets the app's permission request go out, so it can be taken from the
        // shadow.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records requestPermissions as an activity started for result, and its intent
        // carries the names that were asked.
        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        String[] asked = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The permissions the manifest requests form the declared list that decides each answer.
        List<String> declared = Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int[] results = new int[asked.length];
        // A granted entry keeps 0, PERMISSION_GRANTED, the default of a new int array; only
        // refused entries need writing.
        for (int i = 0; i < asked.length; i++) {
            if (declared.contains(asked[i])) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // The results go straight to the activity as the system would deliver them; granted ones
        // were also set on the application so later permission checks agree.
        main.onRequestPermissionsResult(prompt.requestCode, asked, results);
    }

    @Test
    public void theFaqOpensOneAnswerAtATime() throws Exception {
        // Four questions are seeded, and the first two show that opening one answer closes
        // another.
        RecyclerView faqs = listOf(open("FAQ", FaqFragment.class), R.id.rvFAQ);
        assertTrue(idleUntil(() -> count(faqs) == 4));
        assertEquals("Where is the venue?", ((TextView) row(faqs, 0).findViewById(R.id.tvQuestionFaq)).getText().toString());

        row(faqs, 0).performClick();
        // Idling after each tap lets the adapter's change reach the rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(faqs, 0).findViewById(R.id.rowAnswer).getVisibility());
        assertTrue(((TextView) row(faqs, 0).findViewById(R.id.tvAnswerFaq)).getText().toString().contains("Harbour Convention Centre"));

        // Opening the second question must hide the first answer again, which the next two checks
        // show.
        row(faqs, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(faqs, 0).findViewById(R.id.rowAnswer).getVisibility());
        assertEquals(View.VISIBLE, row(faqs, 1).findViewById(R.id.rowAnswer).getVisibility());
        assertTrue(((TextView) row(faqs, 1).findViewById(R.id.tvAnswerFaq)).getText().toString().contains("A photo ID"));
    }

    @Test
    public void eachCustomSectionTypeShowsItsEntries() throws Exception {
        // The photo wall uses the same host class as the card sections but shows a pager, which
        // holds three pages.
        ViewPager photoWall = open("Photo wall", ExhibitorFragment.class).getView().findViewById(R.id.viewPager);
        assertTrue(idleUntil(() -> photoWall.getAdapter().getCount() == 3));

        // Each pair is a drawer title and its expected entry count; the host puts its section into
        // a child container, and Services is the only kind that uses CustomSectionFragment3.
        for (String[] cards : new String[][] {{"Venue", "2"}, {"Our pledges", "2"}, {"Services", "3"}}) {
            ExhibitorFragment host = open(cards[0], ExhibitorFragment.class);
            assertTrue(idleUntil(() -> host.getChildFragmentManager().findFragmentById(R.id.containerSection) != null));
            Fragment section = host.getChildFragmentManager().findFragmentById(R.id.containerSection);
            assertEquals(cards[0].equals("Services") ? CustomSectionFragment3.class : CustomSectionFragment.class, section.getClass());
            RecyclerView entries = listOf(section, R.id.recycleSpeakers);
            // The title is the failure message, so a wrong count names the section.
            assertTrue(cards[0], idleUntil(() -> count(entries) == Integer.parseInt(cards[1])));
        }

        // Moments opens as an image gallery list with two seeded entries.
        RecyclerView moments = listOf(open("Moments", AgendaDetailFragment.class), R.id.recyclerViewImageGallery);
        assertTrue(idleUntil(() -> count(moments) == 2));
    }

    @Test
    public void staticSectionsShowTheirEntries() throws Exception {
        RecyclerView gettingThere = listOf(open("Getting there", SponsorFragment.class), R.id.recycleSponsor);
        // Two entries are seeded for Getting there, and the first carries the title checked next.
        assertTrue(idleUntil(() -> count(gettingThere) == 2));
        assertEquals("Travel and parking", ((TextView) row(gettingThere, 0).findViewById(R.id.tvTitle)).getText().toString());

        RecyclerView highlights = listOf(open("Highlights", CustomSectionFragment2.class), R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(highlights) == 2));
        assertEquals("What's new this year", ((TextView) row(highlights, 1).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aDescriptionsLineBreakShowsAsABreak() throws Exception {
        RecyclerView gettingThere = listOf(open("Getting there", SponsorFragment.class), R.id.recycleSponsor);
        assertTrue(idleUntil(() -> count(gettingThere) == 2));
        // The seeded description holds a newline, and the row must show it as a real line break.
        assertEquals("Trams 4 and 9 stop at the centre.\nParking: level -2, free for attendees.",
                ((TextView) row(gettingThere, 0).findViewById(R.id.tvDescription)).getText().toString());

        // The first entry of section 704 gets a description with a newline before Venue is opened,
        // so the custom section's expanding text is checked the same way.
        server.data.getAsJsonObject("sectionEntries").getAsJsonArray("704").get(0).getAsJsonObject().addProperty("description", "Keynotes and panels.\n1,200 seats.");
        ExhibitorFragment venue = open("Venue", ExhibitorFragment.class);
        assertTrue(idleUntil(() -> venue.getChildFragmentManager().findFragmentById(R.id.containerSection) != null));
        RecyclerView stages = listOf(venue.getChildFragmentManager().findFragmentById(R.id.containerSection), R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(stages) == 2));
        assertEquals("Keynotes and panels.\n1,200 seats.", ((TextView) row(stages, 0).findViewById(R.id.expand_text_view)).getText().toString());
    }

    @Test
    public void aSectionPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        JsonObject sections = server.data.getAsJsonObject("sectionEntries");
        JsonArray stages = sections.getAsJsonArray("704");
        // Ten more rooms bring the section to 12 entries, two more than the 10 the first page
        // shows.
        for (int i = 3; i <= 12; i++) {
            JsonObject stage = new JsonObject();
            stage.addProperty("id", "c5" + i);
            stage.addProperty("name", "Room " + i);
            stages.add(stage);
        }
        ExhibitorFragment venue = open("Venue", ExhibitorFragment.class);
        assertTrue(idleUntil(() -> venue.getChildFragmentManager().findFragmentById(R.id.containerSection) != null));
        RecyclerView entries = listOf(venue.getChildFragmentManager().findFragmentById(R.id.containerSection), R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(entries) == 10));
        // The number of static_section requests so far is the baseline for counting the page
        // request.
        int asked = java.util.Collections.frequency(server.requests, "static_section");

        // Replacing the array with a string makes the next page request fail.
        sections.addProperty("704", "unavailable");
        // Scrolling to the last loaded row asks for the next page; the wait needs exactly one more
        // request while the list keeps its 10 rows.
        entries.smoothScrollToPosition(9);
        assertTrue(idleUntil(() -> {
            layOutStrip(entries);
            return java.util.Collections.frequency(server.requests, "static_section") == asked + 1 && count(entries) == 10;
        }));

        // Restoring the array lets the retry succeed.
        sections.add("704", stages);
        // Going back to the top until the list cannot scroll up makes the next scroll to row 9 a
        // new arrival at the end.
        entries.smoothScrollToPosition(0);
        assertTrue(idleUntil(() -> {
            layOutStrip(entries);
            return !entries.canScrollVertically(-1);
        }));
        entries.smoothScrollToPosition(9);
        assertTrue(idleUntil(() -> {
            layOutStrip(entries);
            // Twelve rows show the failed page was asked for again and appended, 10 plus 2.
            return count(entries) == 12;
        }));
    }

    @Test
    public void aGalleryOpensItsViewerWhichPagesThroughTheGroup() throws Exception {
        GalleryImageDetailActivity detail = openFirstGallery();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        RecyclerView strip = detail.findViewById(R.id.recyclerViewImages);
        // The viewer starts with the group's first 10 images.
        assertEquals(10, pager.getAdapter().getCount());

        // Moving the pager to page 3 must select the matching thumbnail in the strip.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(strip, 3).findViewById(R.id.ivThumbnail).isSelected());

        // Scrolling the strip to its last loaded image loads the next page into both pager and
        // strip, 10 plus 2 giving 12.
        strip.smoothScrollToPosition(9);
        assertTrue(idleUntil(() -> {
            layOutStrip(strip);
            return pager.getAdapter().getCount() == 12;
        }));
        assertEquals(12, count(strip));
    }

    @Test
    public void aGalleryPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        GalleryImageDetailActivity detail = openFirstGallery();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        RecyclerView strip = detail.findViewById(R.id.recyclerViewImages);
        JsonObject group = server.data.getAsJsonArray("galleries").get(0).getAsJsonObject();
        // Renaming the first group on the server makes the viewer's next page request fail with a
        // message shown in its notification view; the id is restored below.
        group.addProperty("id", "g0");

        strip.smoothScrollToPosition(9);
        assertTrue(idleUntil(() -> {
            layOutStrip(strip);
            TextView shown = detail.getWindow().getDecorView().findViewById(R.id.notification_text);
            return shown != null && "No such gallery.".equals(shown.getText().toString());
        }));
        // The failure leaves the 10 loaded images in place.
        assertEquals(10, pager.getAdapter().getCount());

        group.addProperty("id", "g1");
        // With the id back, scrolling to the start and on again makes the viewer ask for the
        // failed page once more.
        strip.smoothScrollToPosition(0);
        assertTrue(idleUntil(() -> {
            layOutStrip(strip);
            return pager.getAdapter().getCount() == 12;
        }));
    }

    @Test
    public void anImagesDownloadSaysTheImageIsSaved() throws Exception {
        // Storage permission is granted up front so the download does not stop at a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A 40 by 30 PNG serves as both image files the two download paths fetch.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        server.files.put("dayone1.jpg", picture.toByteArray());
        server.files.put("day1.jpg", picture.toByteArray());
        String saved = context.getString(R.string.image_saved_msg);
        VideoFragment galleries = open("Galleries", VideoFragment.class);
        assertTrue(idleUntil(() -> galleries.getChildFragmentManager().getFragments().size() == 2));
        RecyclerView groups = listOf(galleries.getChildFragmentManager().getFragments().get(0), R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(groups) == 2));
        row(groups, 0).performClick();
        // The viewer is built from the intent the group tap started.
        GalleryImageDetailActivity viewer = Robolectric.buildActivity(GalleryImageDetailActivity.class, nextScreen()).setup().get();
        viewer.findViewById(R.id.imgMore).performClick();
        // The overflow opens a popup window, and its download item is found in the latest popup's
        // content.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuImageDownload).performClick();
        // The viewer reports success in its notification view, while the Moments dialog below
        // reports it with a toast.
        assertTrue(idleUntil(() -> viewer.getWindow().getDecorView().findViewById(R.id.notification_text) != null));
        assertEquals(saved, ((TextView) viewer.getWindow().getDecorView().findViewById(R.id.notification_text)).getText().toString());

        RecyclerView moments = listOf(open("Moments", AgendaDetailFragment.class), R.id.recyclerViewImageGallery);
        assertTrue(idleUntil(() -> count(moments) == 2));
        row(moments, 0).performClick();
        // Tapping a Moments image opens a dialog rather than a new activity, so its menu is
        // reached through the dialog.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.imgMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuImageDownload).performClick();
        assertTrue(idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void testimonialsPageOnFromTheLastCard() throws Exception {
        JsonArray testimonials = server.data.getAsJsonObject("sectionEntries").getAsJsonArray("2");
        // Nine more bring the list to 12, three seeded plus these, two beyond the first page of 10
        // cards.
        for (int i = 4; i <= 12; i++) {
            JsonObject testimonial = new JsonObject();
            testimonial.addProperty("id", "t" + i);
            testimonial.addProperty("name", "Attendee " + i);
            testimonial.addProperty("testimonial", "Great event number " + i);
            testimonials.add(testimonial);
        }
        TestimonialsFragment section = open("Testimonials", TestimonialsFragment.class);
        ViewPager cards = section.getView().findViewById(R.id.viewpager);
        assertTrue(idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 10));

        // The pager is stepped card by card to the last one, index 9, with no animation.
        for (int card = 1; card <= 9; card++) {
            cards.setCurrentItem(card, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper idles the adapter already counts 11, one past the 10 cards, and it
        // reaches 12 only when the next page arrives.
        assertEquals(11, cards.getAdapter().getCount());
        assertTrue(idleUntil(() -> cards.getAdapter().getCount() == 12));
        // The section's recycleSpeakers list ends with the same 12 entries as the pager.
        assertEquals(12, count(listOf(section, R.id.recycleSpeakers)));
    }

    @Test
    public void theSocialWallLoadsTheEventsTimeline() throws Exception {
        SocialWallFragment wall = open("Social wall", SocialWallFragment.class);
        assertTrue(idleUntil(() -> wall.getChildFragmentManager().getFragments().size() == 1
                && wall.getChildFragmentManager().getFragments().get(0).getView() != null));
        // The wall has a single child fragment whose web view is loaded with data and a base URL,
        // not with a plain URL.
        android.webkit.WebView page = wall.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.wvSocialWall);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertEquals("https://twitter.com", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        // The whole page is the failure message, so a mismatch prints what was loaded.
        assertTrue(html, html.contains("href=\"https://twitter.com/TorritraSummit?ref_src=twsrc%5Etfw\">Tweets by TorritraSummit</a>"));
    }

    @Test
    public void aDocumentOpensAndCountsOneDownload() throws Exception {
        RecyclerView documents = listOf(open("Documents", DocumentFragment.class), R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(documents) == 3));
        // The first document's server record is kept to read its download count.
        JsonObject programme = server.data.getAsJsonArray("documents").get(0).getAsJsonObject();

        row(documents, 0).performClick();
        Intent file = nextScreen();
        assertEquals(WebActivity.class.getName(), file.getComponent().getClassName());
        // WebActivity receives the file's address in its link extra.
        assertTrue(file.getStringExtra("link").endsWith("/documents/101/programme.pdf"));
        // The first open records the download locally under the document's id and raises the
        // server count to 13.
        assertTrue(idleUntil(() -> AnimationPrefs.getInstance(context).isRecorded("DOCUMENT", "d1", "PDFDOWNLOAD")));
        assertEquals(13, programme.get("downloadCount").getAsInt());

        row(documents, 0).performClick();
        assertEquals(WebActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Idling two seconds gives any second count request time to land; the count stays 13, so
        // reopening adds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(13, programme.get("downloadCount").getAsInt());
    }

    @Test
    public void contactUsCallsOnlyAfterTheConfirm() throws Exception {
        // Phone permission is granted up front so only the confirm dialog stands between the tap
        // and the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RecyclerView contacts = listOf(open("Contact us", SpeakersFragment2.class), R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(contacts) == 2));

        row(contacts, 0).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog shows the contact's number as its message.
        assertEquals("+911234567890", shadowOf(confirm).getMessage().toString());
        // Cancelling must leave no started activity behind.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        row(contacts, 0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming starts ACTION_CALL with a tel: URI for the same number.
        Intent call = nextScreen();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+911234567890", call.getDataString());
    }

    @Test
    public void contactUsAsksForThePhonePermissionAndDialsOnceAllowed() throws Exception {
        RecyclerView contacts = listOf(open("Contact us", SpeakersFragment2.class), R.id.recycleSpeakers);
        assertTrue(idleUntil(() -> count(contacts) == 2));

        row(contacts, 0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without the permission the confirm asks for it; allowTheRequest grants it as a user
        // would and hands the result back, and only then is the call placed.
        allowTheRequest();

        Intent call = nextScreen();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+911234567890", call.getDataString());
    }

    @Test
    public void theScannerReadsAQrCodeAndOpensItsLink() throws Exception {
        // The QR image is drawn pixel by pixel from the encoder's matrix and saved as a PNG whose
        // path reaches CameraPreview through a system property.
        BitMatrix code = new QRCodeWriter().encode("https://example.com/welcome", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(CameraPreview.PROPERTY, file.getPath());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            open("Scan a QR code", SessionFragment.class);
            // A scanned code shows its text in a dialog.
            assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            androidx.appcompat.app.AlertDialog result = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("https://example.com/welcome", ((TextView) result.findViewById(android.R.id.message)).getText().toString());

            // The negative button opens the link here, as an ACTION_VIEW intent for the scanned
            // text.
            result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Intent link = nextScreen();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://example.com/welcome", link.getDataString());
        } finally {
            // Clearing the property in finally keeps the file from reaching later tests even when
            // an assert fails.
            System.clearProperty(CameraPreview.PROPERTY);
        }
    }

    @Test
    public void offlineTheFaqShowsWhatWasLoadedBefore() throws Exception {
        RecyclerView online = listOf(open("FAQ", FaqFragment.class), R.id.rvFAQ);
        assertTrue(idleUntil(() -> count(online) == 4));
        // Opening Contact us and waiting for its request leaves the request log at a point where
        // the count can be taken.
        open("Contact us", SpeakersFragment2.class);
        assertTrue(idleUntil(() -> server.requests.contains("get_contact_us")));
        int requests = server.requests.size();

        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView offline = listOf(open("FAQ", FaqFragment.class), R.id.rvFAQ);
        assertTrue(idleUntil(() -> count(offline) == 4));
        assertEquals("Is there Wi-Fi?", ((TextView) row(offline, 2).findViewById(R.id.tvQuestionFaq)).getText().toString());
        // An unchanged request count shows the offline FAQ came from what was stored before, not
        // from the server.
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void theUserLinkOpensTheSignedInUsersPageUnderTheSectionToolbar() throws Exception {
        NewCustomWebLinkFragment badge = open("My badge", NewCustomWebLinkFragment.class);
        // The link is loaded with a page for the signed-in user.
        assertEquals("https://tickets.example.com/badge/ada", shadowOf(badge.webView).getLastLoadedUrl());

        Toolbar toolbar = badge.getView().findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        assertTrue(title.isShown());
        assertEquals("My badge", title.getText().toString());
        // Every image button in the toolbar is tapped, the navigation icon among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The decor view is drawn on each poll so the drawer's settling can advance, as its
        // movement happens during draws.
        Bitmap frame = Bitmap.createBitmap(800, 1600, Bitmap.Config.ARGB_8888);
        assertTrue(idleUntil(() -> {
            main.getWindow().getDecorView().draw(new Canvas(frame));
            return MainActivityWithSidePanel.drawerLayout.isDrawerOpen(GravityCompat.START);
        }));
    }

    @Test
    public void pushesOpenTheirInfoSections() throws Exception {
        // Each row is a push type, the id extra it carries and the fragment class the host must
        // show; an empty id is sent for types given none here.
        Object[][] pushes = {{"31", "", DocumentFragment.class}, {"37", "630", NewCustomWebLinkFragment.class},
                {"39", "", VideoFragment.class}, {"43", "704", ExhibitorFragment.class}, {"45", "708", AgendaDetailFragment.class}};
        for (Object[] push : pushes) {
            Intent intent = new Intent(context, NotificationMainActivity.class).putExtra("type", (String) push[0])
                    .putExtra("id", (String) push[1]).putExtra("title", "From a push");
            NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, intent).setup().get();
            // The push type is the failure message, so a wrong routing names the push.
            assertTrue((String) push[0], idleUntil(() -> ((Class<?>) push[2]).isInstance(host.getSupportFragmentManager().findFragmentById(R.id.container_body))));
        }
    }
}
