/*
 * Exercises post creation end to end under Robolectric for text, poll, link, photo, introduction,
 * selfie and trimmed-video posts, plus opening an author's profile from the feed. Each test
 * reaches a feed tab through the logged-in main screen, opens the composer from the create-post
 * card, fills one kind of post and submits it. It then waits for the test server's feeds array to
 * grow by one and checks the fields of its last element. Activities started by clicks are not run
 * by themselves: nextScreen or getNextStartedActivityForResult captures the intent, and the test
 * either builds the next activity or returns a result through receiveResult. Several tests also
 * wait for the new post to reach adapter position 1 of the feed list.
 */
package com.torritra.activity;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.torritra.TestApp;
import com.torritra.VideoTrimmer.TrimmerVideoActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import java.util.Calendar;

import server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    /**
     * Replaced in setUp before each test; its data, feeds array and files map are read to check
     * what the app sent.
     */
    private EventServer server;
    /**
     * Application context, used for the cache directory where test pictures and videos are written
     * and for the package manager shadow.
     */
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
        // Each call builds a new main activity and logs in with the same credentials, so every
        // test starts from the feed of one user.
        MainActivityWithSidePanel main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
        ViewGroup bottomBar = main.findViewById(R.id.linearBottomBar);
        // The bottom bar fills asynchronously; entry 1 opens the feed and only exists once all
        // four entries are in.
        assertTrue(idleUntil(() -> bottomBar.getChildCount() == 4));
        bottomBar.getChildAt(1).performClick();
        // One-element array so the waiting lambda can hand back the fragment it found.
        Fragment[] feed = new Fragment[1];
        assertTrue(idleUntil(() -> (feed[0] = main.getSupportFragmentManager().findFragmentById(R.id.container_body)) instanceof TabPagerFragment));
        ViewPager pager = feed[0].getView().findViewById(R.id.container);
        // Selects the tab before its page is fetched, so the page for an index other than 0 is the
        // one that gets created and resumed.
        pager.setCurrentItem(index);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        assertTrue(idleUntil(() -> page.getView() != null && page.isResumed()));
        RecyclerView list = page.getView().findViewById(R.id.recycleFeeds);
        // At least two items are required because position 0 holds the create-post card and later
        // checks read position 1.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        layOut(list);
        return list;
    }

    /**
     * Measures and lays out the list at exactly 1080 by 20000 pixels from the origin. The large
     * height binds many rows at once, so findViewHolderForAdapterPosition and getChildAt find rows
     * beyond the first screen. It is package-private static so PostDetailTest reuses it.
     */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The composer that the list's create-post card opens (the list's header, or the tab's own card). */
    private CreateFeedPostActivity openComposer(RecyclerView list) throws Exception {
        // Needs the list laid out, or position 0 has no holder. When the header row has no card,
        // the card is searched for in the whole view tree above the list.
        View card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearCreatePost);
        (card != null ? card : ((View) list.getParent()).getRootView().findViewById(R.id.linearCreatePost)).performClick();
        // The click only records the intent; the composer is then built from it so it gets the
        // same extras.
        Intent intent = nextScreen();
        assertEquals(CreateFeedPostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CreateFeedPostActivity.class, intent).setup().get();
    }

    /** Picks the first suggestion the field offers, once it offers that one. */
    private static void pickSuggestion(HashTagAutoCompleteTextView field, String suggestion) throws InterruptedException {
        // Suggestions load asynchronously, so this waits until the first item's text equals the
        // expected one, e.g. a display name for a mention or "#Networking" for a hashtag.
        assertTrue(idleUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0
                && field.getAdapter().getItem(0).toString().equals(suggestion)));
        // Shows the drop-down and drains the main looper so the popup is in place before the
        // completion is committed.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Commits the suggestion as an input method would, with position 0 and id 0; the field
        // then rewrites the typed token.
        field.onCommitCompletion(new CompletionInfo(0, 0, suggestion));
    }

    /**
     * Returns "" for a missing property, so the tests compare strings without a null check.
     */
    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    /** The server's newest post. */
    private JsonObject newestPost() {
        // Takes the last element of the feeds array, so it is the post a test just created only
        // while the server adds new posts at the end.
        return server.data.getAsJsonArray("feeds").get(server.data.getAsJsonArray("feeds").size() - 1).getAsJsonObject();
    }

    @Test
    public void aTextPostWithAMentionAndAHashtagReachesTheFeedAndTheServer() throws Exception {
        RecyclerView all = feedTab(0);
        // Count taken before posting; the wait below expects exactly one more.
        int posts = server.data.getAsJsonArray("feeds").size();
        CreateFeedPostActivity composer = openComposer(all);
        HashTagAutoCompleteTextView text = composer.findViewById(R.id.etCreatePost);
        text.setText("Lunch with @Gra");
        // Puts the cursor at the end so the token being completed is the typed "@Gra".
        text.setSelection(text.length());
        pickSuggestion(text, "Grace Hopper");
        // After the pick, the field shows a lowercased handle rather than the typed text or the
        // display name.
        assertTrue(text.getText().toString(), text.getText().toString().contains("@gracehopper"));
        text.append("#");
        text.append("Net");
        pickSuggestion(text, "#Networking");
        assertTrue(text.getText().toString(), text.getText().toString().contains("#Networking"));
        composer.findViewById(R.id.btnPost).performClick();
        // The composer finishes as soon as Post is clicked, before the server has the post, hence
        // the wait below.
        assertTrue(composer.isFinishing());

        assertTrue(idleUntil(() -> server.data.getAsJsonArray("feeds").size() == posts + 1));
        JsonObject post = newestPost();
        assertEquals("DISCUSSION", text(post, "feedType"));
        // The stored info carries the mention in a braced form with display name and id, not the
        // handle the field showed.
        assertTrue(text(post, "info"), text(post, "info").contains("@{Grace Hopper:id:503}"));
        assertTrue(text(post, "info").contains("#Networking"));
        FeedAdapter adapter = (FeedAdapter) all.getAdapter();
        // The new post must become the feed's first real entry, at position 1 after the card.
        assertTrue(idleUntil(() -> text(post, "id").equals(adapter.getFeed(1).getId())));
    }

    @Test
    public void aPollIsRefusedWithFewerThanTwoOptionsAndPostedOnceValid() throws Exception {
        RecyclerView all = feedTab(0);
        int posts = server.data.getAsJsonArray("feeds").size();
        CreateFeedPostActivity composer = openComposer(all);
        composer.findViewById(R.id.linearConductPoll).performClick();
        Dialog poll = ShadowDialog.getLatestDialog();
        ((EditText) poll.findViewById(R.id.etCreatePost)).setText("Which track next year?");
        ((EditText) poll.findViewById(R.id.etPollOption1)).setText("Robotics");
        // The closing date is one day ahead, so the close time is never in the past.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        poll.findViewById(R.id.tvCloseDatePoll).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog both count months from 0, so the value passes
        // through unchanged.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the picker's set listener has run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        poll.findViewById(R.id.tvCloseTimePoll).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 10:30 as the closing time on the chosen day.
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View post = poll.findViewById(R.id.btnPost);
        // Question, one option, date and time set: Post stays disabled until a second option
        // exists.
        assertFalse(post.isEnabled());

        ((EditText) poll.findViewById(R.id.etPollOption2)).setText("Design");
        // Enabling follows the text change directly, with no looper idle needed.
        assertTrue(post.isEnabled());
        post.performClick();
        assertTrue(composer.isFinishing());
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("feeds").size() == posts + 1));
        JsonObject created = newestPost();
        assertEquals("POLLS", text(created, "feedType"));
        assertEquals("Which track next year?", text(created, "pollQuestion"));
        // Both options are stored in order; the second's title is the one typed last.
        assertEquals(2, created.getAsJsonArray("option").size());
        assertEquals("Design", text(created.getAsJsonArray("option").get(1).getAsJsonObject(), "title"));
    }

    @Test
    public void aLinkPostShowsItsPreviewCard() throws Exception {
        // Fails early unless the test resources' hosts file makes the link's host resolve to the
        // loopback address where the local site listens.
        assertEquals("src/test/resources/hosts names the link's host", "127.0.0.1", InetAddress.getByName("www.links.test").getHostAddress());
        // Port 0 lets the system choose a free port; the link is then built from the port actually
        // bound.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String link = "http://www.links.test:" + site.getAddress().getPort() + "/talk";
        // Serves a page with a title, a description meta tag and an og:image pointing at the link
        // plus ".png", which the preview should pick up.
        site.createContext("/talk", exchange -> {
            byte[] page = ("<html><head><title>Engines of thought</title><meta name=\"description\" content=\"Slides of the talk\">"
                    + "<meta property=\"og:image\" content=\"" + link + ".png\"></head></html>").getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the UTF-8 body, so the response is sent with
            // an exact Content-Length.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        try {
            RecyclerView all = feedTab(0);
            int posts = server.data.getAsJsonArray("feeds").size();
            CreateFeedPostActivity composer = openComposer(all);
            ((EditText) composer.findViewById(R.id.etCreatePost)).setText("Slides on node.js at " + link);
            TextView title = composer.findViewById(R.id.txtTitle);
            // The preview is fetched asynchronously; its title appearing shows the page was read.
            assertTrue(idleUntil(() -> "Engines of thought".equals(title.getText().toString())));
            assertEquals(View.VISIBLE, composer.findViewById(R.id.frmLink).getVisibility());
            String host = link.substring("http://".length());
            assertEquals(host, ((TextView) composer.findViewById(R.id.txtUrl)).getText().toString());
            composer.findViewById(R.id.btnPost).performClick();

            assertTrue(idleUntil(() -> server.data.getAsJsonArray("feeds").size() == posts + 1));
            JsonObject created = newestPost();
            assertEquals("LINKS", text(created, "feedType"));
            assertEquals(host, text(created, "url"));
            assertEquals("Slides of the talk", text(created, "description"));
            assertEquals(link + ".png", text(created, "imageUrl"));
            FeedAdapter adapter = (FeedAdapter) all.getAdapter();
            // The feed must show the new link post at position 1; the list is then laid out again
            // so that row's views are bound.
            assertTrue(idleUntil(() -> text(created, "id").equals(adapter.getFeed(1).getId())));
            layOut(all);
            View row = all.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Engines of thought", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
            assertEquals(host, ((TextView) row.findViewById(R.id.txtUrl)).getText().toString());
        } finally {
            // Stops the local site with no delay even when an assertion fails.
            site.stop(0);
        }
    }

    /** The composer with a picture picked from the album, once the picture has uploaded. */
    private CreateFeedPostActivity composerWithPicture(RecyclerView list) throws Exception {
        CreateFeedPostActivity composer = openComposer(list);
        // Storage permission is granted before the photo button is clicked so the app's permission
        // check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        composer.findViewById(R.id.linearPhoto).performClick();
        // Chooses the menuSelectProfilePic entry of the dialog the photo button opens; it starts
        // the gallery picker checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.menuSelectProfilePic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(ImageSelectionGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Writes a real 40 by 30 PNG to the cache directory so the app has a decodable file to
        // upload.
        File picture = new File(context.getCacheDir(), "lunch.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result carries the chosen paths as a string list under "selectedImageList",
        // here a single path.
        Intent picked = new Intent().putExtra("selectedImageList", new ArrayList<>(Arrays.asList(picture.getPath())));
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // Lays out the selected-images list so its rows are bound; the wait after it needs Post to
        // become enabled.
        layOut(composer.findViewById(R.id.rvSelectedImages));
        assertTrue(idleUntil(() -> composer.findViewById(R.id.btnPost).isEnabled()));
        return composer;
    }

    @Test
    public void aPhotoPostUploadsItsPictureAndPosts() throws Exception {
        RecyclerView all = feedTab(0);
        int posts = server.data.getAsJsonArray("feeds").size();
        CreateFeedPostActivity composer = composerWithPicture(all);
        ((EditText) composer.findViewById(R.id.etCreatePost)).setText("Lunch is served");
        composer.findViewById(R.id.btnPost).performClick();
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("feeds").size() == posts + 1));
        JsonObject created = newestPost();
        assertEquals("PHOTO", text(created, "feedType"));
        // The stored post names its picture, and that name must be a key in the server's files
        // map.
        String picture = created.getAsJsonArray("imageList").get(0).getAsString();
        assertTrue(picture, server.files.containsKey(picture));
        // "30" is the height of the 40 by 30 bitmap written above.
        assertEquals("30", text(created.getAsJsonObject("image"), "height"));
    }

    @Test
    public void aFailedUploadShowsItsError() throws Exception {
        RecyclerView all = feedTab(0);
        int posts = server.data.getAsJsonArray("feeds").size();
        CreateFeedPostActivity composer = composerWithPicture(all);
        // Clears the server's files after the upload, so the post refers to a picture the server
        // no longer has.
        server.files.clear();
        composer.findViewById(R.id.btnPost).performClick();
        // The error appears in a view attached to the feed's window, found through the list's root
        // view once it exists.
        assertTrue(idleUntil(() -> all.getRootView().findViewById(R.id.notification_text) != null));
        TextView error = all.getRootView().findViewById(R.id.notification_text);
        assertEquals("A picture of this post has not been uploaded.", error.getText().toString());
        // No post may be created when the picture check fails.
        assertEquals(posts, server.data.getAsJsonArray("feeds").size());
    }

    @Test
    public void anIntroductionPostsWhatTheUserOffers() throws Exception {
        RecyclerView all = feedTab(0);
        int posts = server.data.getAsJsonArray("feeds").size();
        CreateFeedPostActivity composer = openComposer(all);
        composer.findViewById(R.id.linearIntroduce).performClick();
        Dialog intro = ShadowDialog.getLatestDialog();
        // Picks the offering kind of introduction, which is stored as introType "OFFER".
        intro.findViewById(R.id.linearOffering).performClick();
        ((EditText) intro.findViewById(R.id.etCreatePost)).setText("Happy to review robotics papers");
        intro.findViewById(R.id.btnPost).performClick();
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("feeds").size() == posts + 1));
        JsonObject created = newestPost();
        assertEquals("INTRO", text(created, "feedType"));
        assertEquals("OFFER", text(created, "introType"));
        assertEquals("Happy to review robotics papers", text(created, "info"));
    }

    @Test
    public void aPostAfterTheIntroductionIsClosedWithItsArrowSendsTheMainText() throws Exception {
        RecyclerView all = feedTab(0);
        int posts = server.data.getAsJsonArray("feeds").size();
        CreateFeedPostActivity composer = openComposer(all);
        composer.findViewById(R.id.linearIntroduce).performClick();
        // The introduction dialog's toolbar holds its back arrow as an ImageButton child.
        Toolbar bar = ShadowDialog.getLatestDialog().findViewById(R.id.toolbar_introduce);
        // Clicks every ImageButton in the toolbar, closing the dialog without posting it.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        ((EditText) composer.findViewById(R.id.etCreatePost)).setText("Who is going to the robotics talk?");
        composer.findViewById(R.id.btnPost).performClick();
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("feeds").size() == posts + 1));
        assertEquals("Who is going to the robotics talk?", text(newestPost(), "info"));
    }

    @Test
    public void aMentionInAPollQuestionGoesIntoTheQuestion() throws Exception {
        RecyclerView all = feedTab(0);
        CreateFeedPostActivity composer = openComposer(all);
        composer.findViewById(R.id.linearConductPoll).performClick();
        // The poll dialog's question field is a HashTagAutoCompleteTextView with the composer
        // text's id, looked up in the dialog.
        HashTagAutoCompleteTextView question = ShadowDialog.getLatestDialog().findViewById(R.id.etCreatePost);
        question.setText("Which talk should @Gra");
        question.setSelection(question.length());
        pickSuggestion(question, "Grace Hopper");
        // The question field completes mentions the same way the main composer does.
        assertTrue(question.getText().toString(), question.getText().toString().contains("@gracehopper"));
    }

    @Test
    public void aSelfieFromTheFrontCameraPostsToTheSelfies() throws Exception {
        // Tab index 6 is the selfies feed whose composer opens the camera directly.
        RecyclerView selfies = feedTab(6);
        int posts = server.data.getAsJsonArray("feeds").size();
        CreateFeedPostActivity composer = openComposer(selfies);
        // Grants every permission the camera path may check, so no permission request interrupts
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Declaring a front camera makes the app ask the camera intent for the front lens, checked
        // through the extra below.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        composer.findViewById(R.id.linearPhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.intent.getIntExtra("android.intent.extras.LENS_FACING_FRONT", 0));
        // The app names where the camera should write; the test writes the picture there itself.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // A 30 by 40 PNG written to that output path stands for the photo taken.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is empty because the picture is already at the output path, as with a
        // real capture.
        shadowOf(composer).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        layOut(composer.findViewById(R.id.rvSelectedImages));
        assertTrue(idleUntil(() -> composer.findViewById(R.id.btnPost).isEnabled()));
        composer.findViewById(R.id.btnPost).performClick();
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("feeds").size() == posts + 1));
        JsonObject created = newestPost();
        assertEquals("SELFIE", text(created, "feedType"));
        assertTrue(server.files.containsKey(created.getAsJsonArray("imageList").get(0).getAsString()));
    }

    @Test
    public void aTrimmedVideoPosts() throws Exception {
        // Turns the VIDEO feature on in the event settings before the app starts, so the composer
        // shows the video button.
        server.data.getAsJsonObject("event").getAsJsonObject("communityFunctionality").addProperty("VIDEO", "YES");
        RecyclerView all = feedTab(0);
        int posts = server.data.getAsJsonArray("feeds").size();
        CreateFeedPostActivity composer = openComposer(all);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View videoButton = composer.findViewById(R.id.linearVideo);
        assertEquals(View.VISIBLE, videoButton.getVisibility());
        videoButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menuSelectProfilePic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        File video = new File(context.getCacheDir(), "talk.mp4");
        // The file holds 4096 zero bytes; its duration comes from the shadow retriever's
        // registered metadata, not from decoding.
        Files.write(video.toPath(), new byte[4096]);
        // Registers a 40000 ms duration for that path, which the trimmer reads through
        // MediaMetadataRetriever.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        // Picking a video opens the trimmer instead of attaching the file directly.
        Intent trim = nextScreen();
        assertEquals(TrimmerVideoActivity.class.getName(), trim.getComponent().getClassName());
        TrimmerVideoActivity trimmer = Robolectric.buildActivity(TrimmerVideoActivity.class, trim).setup().get();
        ViewGroup span = trimmer.findViewById(R.id.timeLine);
        ((SeekBar) span.getChildAt(2)).setProgress(25);
        // Gives the shadow retriever a frame for the file the trimmer is expected to write, so
        // reading a thumbnail from it succeeds.
        ShadowMediaMetadataRetriever.addFrame(new File(context.getCacheDir(), "trim_10-25_talk.mp4").getPath(), 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        // Child 3 of the timeline confirms the trim; the trimmer then finishes and the composer's
        // Post button becomes enabled.
        span.getChildAt(3).performClick();
        assertTrue(trimmer.isFinishing());
        assertTrue(composer.findViewById(R.id.btnPost).isEnabled());
        composer.findViewById(R.id.btnPost).performClick();

        assertTrue(idleUntil(() -> server.data.getAsJsonArray("feeds").size() == posts + 1));
        JsonObject created = newestPost();
        assertEquals("VIDEO", text(created, "feedType"));
        // Upper-cased so the check accepts any case of the stored sub type.
        assertEquals("NATIVE", text(created, "videoSubType").toUpperCase());
        // The stored video name must end with the trimmed file's name and be present among the
        // server's uploaded files.
        assertTrue(text(created, "video"), text(created, "video").endsWith("_trim_10-25_talk.mp4") && server.files.containsKey(text(created, "video")));
        FeedAdapter adapter = (FeedAdapter) all.getAdapter();
        assertTrue(idleUntil(() -> text(created, "id").equals(adapter.getFeed(1).getId())));
    }

    @Test
    public void aPostsAvatarOpensItsAuthorsProfile() throws Exception {
        RecyclerView all = feedTab(0);
        FeedAdapter adapter = (FeedAdapter) all.getAdapter();
        // Clicks the avatar of the first real post, at position 1 after the create-post card.
        all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivProfileImage).performClick();
        Intent profile = nextScreen();
        assertEquals(AttendeeProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen must be opened for that post's author id.
        assertEquals(adapter.getFeed(1).getUserId().getId(), profile.getStringExtra("targetId"));
        // Building the profile activity from the captured intent must succeed without throwing.
        assertNotNull(Robolectric.buildActivity(AttendeeProfileActivity.class, profile).setup().get());
    }
}
