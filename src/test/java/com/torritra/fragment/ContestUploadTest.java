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
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.TestApp;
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

import java.io.File;
import java.io.FileOutputStream;

import server.EventServer;

/** A new entry of an entry contest, from the composer to the server and back into the entry list. */
@RunWith(RobolectricTestRunner.class)
public class ContestUploadTest {

    private EventServer server;
    private Context context;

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
        Intent open = new Intent(context, ContestFeedPostActivity.class).putExtra("title", "Best summit selfie").putExtra("contestId", "801")
                .putExtra("status", "ONGOING");
        ContestFeedPostActivity contest = Robolectric.buildActivity(ContestFeedPostActivity.class, open).setup().get();
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        assertTrue(idleUntil(() -> ContestsTest.count(entries) == 2 && contest.findViewById(R.id.linParticipate).getVisibility() == View.VISIBLE));
        return contest;
    }

    /** Participate: the entry composer, as the contest opens it. */
    private Activity openComposer(ContestFeedPostActivity contest) throws Exception {
        contest.findViewById(R.id.linParticipate).performClick();
        Intent compose = nextScreen();
        assertEquals(CreateEntryContestPostActivity.class.getName(), compose.getComponent().getClassName());
        return Robolectric.buildActivity(CreateEntryContestPostActivity.class, compose).setup().get();
    }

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
        ContestFeedPostActivity contest = openContest();
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        Activity composer = openComposer(contest);
        composer.findViewById(R.id.txtAttachment).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        File picture = new File(context.getCacheDir(), "hall.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) composer.findViewById(R.id.etCreatePost)).setText("My view from the hall");
        composer.findViewById(R.id.btnPost).performClick();
        assertTrue(composer.isFinishing());

        assertTrue(idleUntil(() -> serverEntry("My view from the hall") != null && ContestsTest.count(ContestsTest.laidOut(entries)) == 3
                && ((ContestFeedAdapter) entries.getAdapter()).getFeed(0).getId() != null));
        JsonObject created = serverEntry("My view from the hall");
        assertEquals("501", created.get("userId").getAsString());
        assertEquals("PHOTO", created.get("feedType").getAsString());
        JsonObject image = created.getAsJsonObject("image");
        assertEquals("40", image.get("width").getAsString());
        assertEquals("30", image.get("height").getAsString());
        assertTrue(server.files.containsKey(image.get("orignal").getAsString()));

        assertEquals(created.get("id").getAsString(), ((ContestFeedAdapter) entries.getAdapter()).getFeed(0).getId());
        View row = ContestsTest.row(entries, 0);
        assertEquals("My view from the hall", ContestsTest.text(row, R.id.txtCaption));
        assertEquals(View.GONE, row.findViewById(R.id.relUploadProgressMain).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivPhotoCard).getVisibility());
        assertTrue(new PendingPostStore(context).getPosts("101", "801").isEmpty());
        // The contest takes one entry a person: Participate is gone.
        assertEquals(View.GONE, contest.findViewById(R.id.linParticipate).getVisibility());
    }

    @Test
    public void anEntryRefusedAfterTheContestEndedShowsItsError() throws Exception {
        ContestFeedPostActivity contest = openContest();
        RecyclerView entries = contest.findViewById(R.id.recycleContestFeed);
        Activity composer = openComposer(contest);
        // The contest ends on the server while the entry is written.
        server.data.getAsJsonArray("contests").get(0).getAsJsonObject().addProperty("endHours", -1);
        ((EditText) composer.findViewById(R.id.etCreatePost)).setText("Just in time, I hope");
        composer.findViewById(R.id.btnPost).performClick();
        assertTrue(composer.isFinishing());

        assertTrue(idleUntil(() -> ContestsTest.laidOut(entries) != null && new PendingPostStore(context).getPosts("101", "801").isEmpty()
                && contest.getWindow().getDecorView().findViewById(R.id.notification_text) != null));
        TextView message = contest.getWindow().getDecorView().findViewById(R.id.notification_text);
        assertEquals("Failed to complete action, as the time has ended.", message.getText().toString());
        assertEquals(null, serverEntry("Just in time, I hope"));
    }
}
