package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static com.torritra.fragment.MeetingsTest.layOut;
import static com.torritra.fragment.MeetingsTest.open;
import static com.torritra.fragment.MeetingsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.torritra.TestApp;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.ChatActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import server.EventServer;

/** Business cards: the sent and received tabs, a card saved to the phone's contacts, and a card asked for from a profile (J6.26, J6.27). */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardsTest {

    /** The phone's contacts: the rows written to it. */
    public static class Contacts extends ContentProvider {
        /**
         * Rows in insert order; the assertions read positions 1, 3 and 4, so the order in which
         * the app writes its rows matters.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Every insert succeeds and returns the URI with the running count as its id, so the first
         * row gets 1 and the fifth gets 5.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
        /**
         * No cursor is ever returned, so any lookup the app makes sees nothing stored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The rows of the tab with this request type, once its cards have come. */
    private static RecyclerView tab(CommentsFragment cards, String type) throws InterruptedException {
        // A one-slot array, because the lambda can only capture effectively final locals but must
        // hand the found list out.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(idleUntil(() -> {
            for (Fragment page : cards.getChildFragmentManager().getFragments()) {
                // Each child page must carry a "request_type" argument or this throws; a page
                // whose view is not created yet is skipped and looked at again on the next poll.
                if (page.getArguments().getString("request_type").equals(type) && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.recycleSpeakers);
                }
            }
            // Done only when the matching tab's adapter holds exactly one card, so a tab with more
            // or fewer cards times out.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 1;
        }));
        // Laid out so that the rows have view holders for the caller's
        // findViewHolderForAdapterPosition.
        layOut(list[0]);
        return list[0];
    }

    private EventServer server;
    private MainActivityWithSidePanel main;

    @Before
    public void setUp() throws Exception {
        // A fresh server comes first, so that the app installed next talks to it and each test
        // starts from the same seed data.
        server = TestApp.freshServer();
        TestApp.install(RuntimeEnvironment.getApplication());
        // The event gets an empty welcomeVideos list before loadState reads the state.
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
    }

    @Test
    public void businessCardsListBothTabsAndACardIsSavedToContacts() throws Exception {
        // Opened by its side-panel label; the cast fails if that entry shows another fragment.
        CommentsFragment cards = (CommentsFragment) open(main, "Business cards");
        // Request type "1" is the sent tab; the first four texts of its card are name, title with
        // company, email and phone.
        List<String> sent = texts(tab(cards, "1").findViewHolderForAdapterPosition(0).itemView);
        assertEquals(List.of("Grace Hopper", "Engineer, Navy Labs", "hopper@example.com", "+1 2000000003"), sent.subList(0, 4));
        RecyclerView received = tab(cards, "2");
        assertTrue(texts(received.findViewHolderForAdapterPosition(0).itemView).contains("Alan Turing"));

        // Registered under the contacts authority, so the save button's inserts reach this
        // provider's rows.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The permission is granted before the click, so the save runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        received.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnSaveContact).performClick();
        // Five rows for one contact: the name is row 1, the email row 3 and the company row 4.
        assertEquals(5, contacts.rows.size());
        assertEquals("Alan Turing", contacts.rows.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("alan@example.com", contacts.rows.get(3).getAsString(ContactsContract.CommonDataKinds.Email.ADDRESS));
        assertEquals("Bletchley Park", contacts.rows.get(4).getAsString(ContactsContract.CommonDataKinds.Organization.COMPANY));
    }

    @Test
    public void aProfileAsksForTheAttendeesCardAndOpensAChatWithThem() throws Exception {
        // Tim's profile is opened by his id 505; the name extra is only what the screen displays.
        Intent profile = new Intent(main, AttendeeProfileActivity.class).putExtra("targetId", "505").putExtra("name", "Tim Berners-Lee");
        AttendeeProfileActivity tim = Robolectric.buildActivity(AttendeeProfileActivity.class, profile).setup().get();
        // The card button opens a confirm dialog, and only its positive button sends the request.
        tim.findViewById(R.id.btnProfileBusinessCard).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonArray requests = server.data.getAsJsonArray("businessCards");
        // The seed holds two requests, so a third means the new one has been stored.
        assertTrue(idleUntil(() -> requests.size() == 3));
        // 501 is the logged-in attendee and 505 is Tim.
        assertEquals("501", requests.get(2).getAsJsonObject().get("user").getAsString());
        assertEquals("505", requests.get(2).getAsJsonObject().get("target").getAsString());
        JsonArray timsInbox = server.data.getAsJsonObject("notifications").getAsJsonArray("505");
        // The newest entry in Tim's notification list has type 29, the same type the push test
        // sends.
        assertEquals("29", timsInbox.get(timsInbox.size() - 1).getAsJsonObject().get("type").getAsString());

        tim.findViewById(R.id.btnProfileChat).performClick();
        // nextScreen gives the intent of the next activity the app started.
        Intent chat = nextScreen();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("505", chat.getStringExtra("targetId"));
    }

    @Test
    public void theBusinessCardPushOpensTheCards() throws Exception {
        // A push of type 29; the title only labels the host screen.
        Intent push = new Intent(main, NotificationMainActivity.class).putExtra("type", "29").putExtra("title", "Business cards");
        NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, push).setup().get();
        // Polled because the host may place its fragment after setup returns.
        assertTrue(idleUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof CommentsFragment));
    }
}
