/*
 * Drives an entry contest's Participate flow end to end under Robolectric, each test against a
 * fresh EventServer with the user logged in. openContest opens the contest screen and waits until
 * its list holds the expected number of entries and Participate shows, so that openComposer can
 * click it and build the composer from the intent the contest started. Each test fills in the
 * composer and posts, then reads the result back in two places: the server's data through
 * serverEntry, by caption, and the list's rows through the static helpers of ContestsTest, which
 * lay the list out so every row is bound. Results arrive later, so every check after a post is a
 * condition handed to idleUntil, whose boolean result is asserted.
 */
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
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.VideoTrimmer.TrimmerVideoActivity;
import com.torritra.activity.ContestFeedPostActivity;
import com.torritra.activity.CreateEntryContestPostActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.ContestFeedAdapter;
import com.torritra.helper.PendingPostStore;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import server.EventServer;

/** A new entry of an entry contest, from the composer to the server and back into the entry list. */
@RunWith(RobolectricTestRunner.class)
public class ContestUploadTest {

    /**
     * Made fresh in setUp for each test; the assertions read back its data and files.
     */
    private EventServer server;
    private Context context;

    /**
     * TestApp.install runs after the server is made, the event's welcomeVideos is set to an empty
     * array before loadState, and the main activity is set up last from the intent logIn builds,
     * so every contest screen opened later opens after a login.
     */
    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
        Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup();
    }

    /** The entry contest "Best summit selfie" with its two entries listed. */
    private ContestFeedPostActivity openContest() throws Exception {
        // Contest 801 is expected to open with two entries listed.
        return openContest("801", 2);
    }

    /** An entry contest with that many entries listed, as a contest row opens it. */
    private ContestFeedPostActivity openContest(String contestId, int count) throws Exception {
        // Builds the same intent a contest row sends: the contest id plus an ONGOING status.
        Intent open = new Intent(context, ContestFeedPostActivity.class).putExtra("contestId", contestId).putExtra("status", "ONGOING");
        ContestFeedPostActivity contest = Robolectric.buildActivity(ContestFeedPostActivity.class, open).setup().get();
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        // Both parts must hold together: the adapter's count matches (ContestsTest.count gives -1
        // while no adapter is set, so the wait cannot pass early), and Participate is visible,
        // because openComposer clicks it next.
        assertTrue(idleUntil(() -> ContestsTest.count(entries) == count && contest.findViewById(R.id.linParticipate).getVisibility() == View.VISIBLE));
        return contest;
    }

    /** Participate: the entry composer, as the contest opens it. */
    private Activity openComposer(ContestFeedPostActivity contest) throws Exception {
        // The click starts the composer rather than showing it; nextScreen returns that started
        // intent, which must name the composer, and the composer is built from it so it gets the
        // extras the contest put in.
        contest.findViewById(R.id.linParticipate).performClick();
        Intent compose = nextScreen();
        assertEquals(CreateEntryContestPostActivity.class.getName(), compose.getComponent().getClassName());
        return Robolectric.buildActivity(CreateEntryContestPostActivity.class, compose).setup().get();
    }

    /**
     * Returns the first contestEntries item whose caption equals the text, or null while none
     * matches, which lets it serve as a wait condition; an entry with no caption would make
     * getAsString throw.
     */
    private JsonObject serverEntry(String caption) {
        for (JsonElement element : server.data.getAsJsonArray("contestEntries")) {
            if (element.getAsJsonObject().get("caption").getAsString().equals(caption)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aPhotoEntryUploadsAndShowsAsTheServersEntry() throws Exception {
        // Photo path: attach a 40 by 30 PNG, caption it and post, then match the server's new
        // entry against the list's top row.
        ContestFeedPostActivity contest = openContest();
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        Activity composer = openComposer(contest);
        // The attachment tap starts a picker for a result; the request is kept so the reply below
        // can be sent to it.
        composer.findViewById(R.id.txtAttachment).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        File picture = new File(context.getCacheDir(), "hall.png");
        // Writes a real PNG so the picked file has the 40 by 30 size that the server entry is
        // later checked for.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with RESULT_OK and the file's URI, as a gallery app would.
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) composer.findViewById(R.id.etCreatePost)).setText("My view from the hall");
        composer.findViewById(R.id.btnPost).performClick();
        // Posting closes the composer at once; the upload is seen only later, on the server and in
        // the list.
        assertTrue(composer.isFinishing());

        // Waits for three things at once: the entry on the server, a third row in the laid-out
        // list, and an id on row 0, so the id comparison below runs only after row 0 has one.
        assertTrue(idleUntil(() -> serverEntry("My view from the hall") != null && ContestsTest.count(ContestsTest.laidOut(entries)) == 3
                && ((ContestFeedAdapter) entries.getAdapter()).getFeed(0).getId() != null));
        JsonObject created = serverEntry("My view from the hall");
        // 501 is the user id the server stores on an entry made by the logged-in account.
        assertEquals("501", created.get("userId").getAsString());
        assertEquals("PHOTO", created.get("feedType").getAsString());
        JsonObject image = created.getAsJsonObject("image");
        assertEquals("40", image.get("width").getAsString());
        assertEquals("30", image.get("height").getAsString());
        // The image's orignal field names a file the server holds, so the picture itself was
        // uploaded, not only its size.
        assertTrue(server.files.containsKey(image.get("orignal").getAsString()));

        assertEquals(created.get("id").getAsString(), ((ContestFeedAdapter) entries.getAdapter()).getFeed(0).getId());
        View row = ContestsTest.row(entries, 0);
        assertEquals("My view from the hall", ContestsTest.text(row, R.id.txtCaption));
        // Once the row is the server's entry, the upload progress area is hidden and the photo
        // card is shown.
        assertEquals(View.GONE, row.findViewById(R.id.relUploadProgressMain).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivPhotoCard).getVisibility());
        // Nothing is left pending under that pair of keys after the upload finishes.
        assertTrue(new PendingPostStore(context).getPosts("101", "801").isEmpty());
        // The contest takes one entry a person: Participate is gone.
        assertEquals(View.GONE, contest.findViewById(R.id.linParticipate).getVisibility());
    }

    @Test
    public void aLikeAfterAnUploadCountsOnTheLikedRow() throws Exception {
        // Caption-only entry, so no picker is involved; once it lands, every seeded entry moves
        // down one row.
        ContestFeedPostActivity contest = openContest();
        RecyclerView entries = ContestsTest.laidOut(contest.findViewById(R.id.recycleContestFeed));
        Activity composer = openComposer(contest);
        ((EditText) composer.findViewById(R.id.etCreatePost)).setText("Waving from the front row");
        composer.findViewById(R.id.btnPost).performClick();
        // Same combined wait as the photo test, so rows are bound and row 0 has its id before the
        // like.
        assertTrue(idleUntil(() -> serverEntry("Waving from the front row") != null && ContestsTest.count(ContestsTest.laidOut(entries)) == 3
                && ((ContestFeedAdapter) entries.getAdapter()).getFeed(0).getId() != null));

        // The entry bound first at the top is second now.
        ContestsTest.row(entries, 1).findViewById(R.id.ivLike).performClick();
        // Entry 9002, now at row 1, gets 501 appended after its existing like from 504.
        assertTrue(idleUntil(() -> ContestsTest.seedEntry(server, "9002").getAsJsonArray("likes").toString().equals("[\"504\",\"501\"]")));
        // Counts are shown with two digits per row: the new entry at row 0 has none, and rows 1
        // and 2 each show 02.
        assertEquals(List.of("00", "02", "02"), ContestsTest.rowTexts(entries, R.id.txtLikeCounts));
    }

    @Test
    public void aVideoEntryIsTrimmedToTheContestsLengthAndTheKeptSpanUploads() throws Exception {
        // Contest 808 opens with four entries, and its composer picks a video.
        ContestFeedPostActivity contest = openContest("808", 4);
        Activity composer = openComposer(contest);
        composer.findViewById(R.id.txtAttachment).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        // The picker asks for any video type.
        assertEquals("video/*", pick.intent.getType());
        File video = new File(context.getCacheDir(), "hall.mp4");
        // The file is 4096 zero bytes; only its path matters, since the shadow retriever reports a
        // 40000 ms duration for that path.
        Files.write(video.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        // A 40-second clip opens the trimmer rather than going straight back to the composer.
        Intent trim = nextScreen();
        assertEquals(TrimmerVideoActivity.class.getName(), trim.getComponent().getClassName());
        TrimmerVideoActivity trimmer = Robolectric.buildActivity(TrimmerVideoActivity.class, trim).setup().get();
        // Children of the timeline by index: 0 is the span text, 1 a seek bar, and 3 the view
        // whose click keeps the span and closes the trimmer.
        ViewGroup span = trimmer.findViewById(R.id.timeLine);
        // The contest takes 30 seconds of the 40.
        assertEquals("0 s - 30 s", ((TextView) span.getChildAt(0)).getText().toString());
        ((SeekBar) span.getChildAt(1)).setProgress(5);
        // With the seek bar at 5, the kept span runs from 5 s to 30 s, which the uploaded file
        // name below carries as 5-30.
        span.getChildAt(3).performClick();
        assertTrue(trimmer.isFinishing());
        ((EditText) composer.findViewById(R.id.etCreatePost)).setText("The hall in half a minute");
        composer.findViewById(R.id.btnPost).performClick();

        // Only the server is waited on here; the list is not checked for the video entry.
        assertTrue(idleUntil(() -> serverEntry("The hall in half a minute") != null));
        JsonObject created = serverEntry("The hall in half a minute");
        assertEquals("VIDEO", created.get("feedType").getAsString());
        String file = created.get("video").getAsString();
        // The file name is the assertion message, so a failure shows it; the name must end in the
        // trim marker for 5 to 30 of hall.mp4, and the server must hold that file.
        assertTrue(file, file.endsWith("_trim_5-30_hall.mp4") && server.files.containsKey(file));
    }

    @Test
    public void anEntryRefusedAfterTheContestEndedShowsItsError() throws Exception {
        // The contest is ended on the server only after the composer is open, so the composer
        // itself still accepts the post.
        ContestFeedPostActivity contest = openContest();
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        Activity composer = openComposer(contest);
        // The contest ends on the server while the entry is written.
        server.data.getAsJsonArray("contests").get(0).getAsJsonObject().addProperty("endHours", -1);
        ((EditText) composer.findViewById(R.id.etCreatePost)).setText("Just in time, I hope");
        composer.findViewById(R.id.btnPost).performClick();
        // The composer finishes even though the server will refuse the entry.
        assertTrue(composer.isFinishing());

        // Lays the list out so its rows bind, then requires the pending post to be gone and the
        // error notification to be present in the contest's decor view.
        assertTrue(idleUntil(() -> ContestsTest.laidOut(entries) != null && new PendingPostStore(context).getPosts("101", "801").isEmpty()
                && contest.getWindow().getDecorView().findViewById(R.id.notification_text) != null));
        TextView message = contest.getWindow().getDecorView().findViewById(R.id.notification_text);
        assertEquals("Failed to complete action, as the time has ended.", message.getText().toString());
        // The refused entry never reached contestEntries.
        assertEquals(null, serverEntry("Just in time, I hope"));
    }
}
