/*
 * Robolectric tests for the chat list, for starting a chat from the attendee pick, and for live
 * conversations over socket.io against a fresh EventServer, with the app logged in as Ada (501). A
 * second socket that belongs to Grace (503) logs in through the HTTP API and registers itself, so
 * the test can receive what Ada sends and can type and write back. Server-side sends in
 * server.chats push Tim's (505) messages. The rows helper reduces the list to name-plus-unread
 * strings, which makes the list's order and badges easy to assert after each event. The last tests
 * page the attendee pick after a scroll made without a network, and open the list from the
 * Messages entry and from a type-25 push.
 */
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

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.TestApp;
import com.torritra.activity.ChatActivity;
import com.torritra.api.ApiClient;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SelectAttendeeGenericActivity;
import com.torritra.helper.MessagesDbHelper;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.EventServer;

/** The chat list, starting a chat, and a conversation over the socket (jobs J6.28-J6.31). */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest {

    private EventServer server;
    private Context context;
    private MainActivityWithSidePanel main;
    /** Another attendee's app, connected to the server's socket. */
    private Socket grace;

    @Before
    public void setUp() throws Exception {
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        server.event().add("welcomeVideos", new JsonArray());
        loadState();
        main = Robolectric.buildActivity(MainActivityWithSidePanel.class, logIn("ada@example.com", "Engine#1843")).setup().get();
    }

    @After
    public void tearDown() {
        // Grace's socket is only created by tests that call connectGrace, so it is null otherwise;
        // it is disconnected so that no connection stays open past its test.
        if (grace != null) {
            grace.disconnect();
        }
    }

    /** The names on the chat list's rows and their unread counts ("" when none shows). */
    private static List<String> rows(RecyclerView list) {
        // The list is laid out first so that every row has a view holder; a row without one would
        // throw here.
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView unread = row.findViewById(R.id.tvChatUnread);
            // The unread badge is appended only when it shows, so Tim with one unread message
            // reads "Tim Berners-Lee 1" and Grace with none reads "Grace Hopper".
            rows.add(((TextView) row.findViewById(R.id.tvChatName)).getText() + (unread.getVisibility() == View.VISIBLE ? " " + unread.getText() : ""));
        }
        return rows;
    }

    /** Grace logs in on her own app and connects its socket, saying who she is. */
    private Socket connectGrace() throws Exception {
        // Grace logs in with her own credentials through the same login endpoint the app uses,
        // found under the torritra.api.url system property.
        RequestBody body = RequestBody.create(MediaType.get("application/json"), "{\"otp_id\":\"hopper@example.com\",\"password\":\"Cobol#1959\"}");
        String reply = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("torritra.api.url") + "api/login").post(body).build()).execute().body().string();
        // Only the access token from the reply's data object is kept, for the socket's identity
        // message.
        String token = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("accessToken").getAsString();
        IO.Options ownConnection = new IO.Options();
        // forceNew gives Grace her own socket.io manager, so her socket shares no connection with
        // the app's.
        ownConnection.forceNew = true;
        Socket socket = IO.socket(System.getProperty("torritra.socket.url"), ownConnection);
        JSONObject identity = new JSONObject().put("access_token", token);
        // The identity is sent on each connect event, so a reconnect registers her again.
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("community", identity));
        socket.connect();
        // The server maps sockets to user ids, and 503 appearing means Grace's socket is known to
        // it.
        assertTrue(idleUntil(() -> server.sockets.users.containsValue("503")));
        return socket;
    }

    @Test
    public void theChatListOpensAConversationWhereMessagesGoBothWaysOverTheSocket() throws Exception {
        InfoFragment chats = (InfoFragment) open(main, "Chats");
        RecyclerView list = chats.getView().findViewById(R.id.rvChatList);
        // The seed holds two chats, with Tim and with Grace.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        assertEquals(List.of("Tim Berners-Lee 1", "Grace Hopper"), rows(list));
        grace = connectGrace();
        // Socket callbacks run off the test thread, so the received list must allow a write during
        // the test's reads.
        List<JSONObject> toGrace = new CopyOnWriteArrayList<>();
        grace.on("sendNewMessageSocketResponse", args -> toGrace.add((JSONObject) args[0]));

        // Row 1 is Grace's chat, whose id is c1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextScreen();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra("chatId"));
        ChatActivity conversation = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView messages = conversation.findViewById(R.id.rvMessages);
        assertTrue(idleUntil(() -> messages.getAdapter().getItemCount() == 2));
        TextView status = conversation.findViewById(R.id.tvChatStatus);
        // The status shows "Online" because Grace's socket is connected.
        assertTrue(idleUntil(() -> status.getText().toString().equals("Online")));
        // The app's own socket must be registered as 501 before it sends, or the server could not
        // name Ada as the sender.
        assertTrue(idleUntil(() -> server.sockets.users.containsValue("501")));

        ((EditText) conversation.findViewById(R.id.etMessage)).setText("Hello Grace");
        conversation.findViewById(R.id.btnSendMessage).performClick();
        assertTrue(idleUntil(() -> toGrace.size() == 1));
        assertEquals("Hello Grace", toGrace.get(0).getString("info"));
        assertEquals("501", toGrace.get(0).getJSONObject("sender").getString("_id"));
        // Chat c1 is first in the server's list, and it now holds its two seeded messages plus
        // Ada's.
        assertEquals(3, server.data.getAsJsonArray("chats").get(0).getAsJsonObject().getAsJsonArray("messages").size());
        // Sending moves Grace's chat above Tim's, and her row still has no unread badge.
        assertEquals(List.of("Grace Hopper", "Tim Berners-Lee 1"), rows(list));
        assertEquals("Hello Grace", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvChatMessage)).getText().toString());

        grace.emit("is_typing", new JSONObject().put("chat_id", "c1").put("typing", "YES"));
        // Grace's typing flag for c1 switches the open conversation's status line.
        assertTrue(idleUntil(() -> status.getText().toString().equals("typing…")));
        grace.emit("sendNewMessage", new JSONObject().put("chat_id", "c1").put("message", "Hi Ada!"));
        // Four messages: the two seeded ones, Ada's and Grace's reply.
        assertTrue(idleUntil(() -> messages.getAdapter().getItemCount() == 4));
        layOut(messages);
        assertTrue(texts(messages.findViewHolderForAdapterPosition(3).itemView).contains("Hi Ada!"));
        List<String[]> stored = new MessagesDbHelper(context).messagesOf("c1");
        assertEquals(4, stored.size());
        // The local database holds the same four messages, and the last one has Grace's id as its
        // first field.
        assertEquals("503", stored.get(3)[0]);
        // Shown in the open conversation, the answer is read: in the list and on the server.
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("chats").get(0).getAsJsonObject().getAsJsonObject("unread").get("501").getAsInt() == 0));
        // The list order is unchanged and Grace's row shows no badge, because her reply was read
        // in the open conversation.
        assertEquals(List.of("Grace Hopper", "Tim Berners-Lee 1"), rows(list));

        // Tim writes too: his chat moves to the top, one more unread.
        server.chats.send("c2", "505", "Are you around?");
        // Tim's chat moves to the top, and his unread count goes from 1 to 2.
        assertTrue(idleUntil(() -> rows(list).get(0).equals("Tim Berners-Lee 2")));
        assertEquals("Are you around?", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvChatMessage)).getText().toString());
    }

    @Test
    public void startingAChatFromTheAttendeePickAddsItToTheList() throws Exception {
        InfoFragment chats = (InfoFragment) open(main, "Chats");
        RecyclerView list = chats.getView().findViewById(R.id.rvChatList);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // The menu handler is called directly with a fake item, so no options menu has to be
        // inflated.
        chats.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.new_chat));
        Intent pickIntent = nextScreen();
        assertEquals(SelectAttendeeGenericActivity.class.getName(), pickIntent.getComponent().getClassName());
        // The pick is told it was opened for a chat.
        assertEquals("chat", pickIntent.getStringExtra("cameFrom"));
        // Katherine logs in, so that she is among the attendees to pick.
        JsonObject katherine = server.data.getAsJsonArray("users").get(3).getAsJsonObject();
        katherine.addProperty("lastLoginAt", 1700000000000L);
        SelectAttendeeGenericActivity pick = Robolectric.buildActivity(SelectAttendeeGenericActivity.class, pickIntent).setup().get();
        RecyclerView people = pick.findViewById(R.id.rvAttendeeList);
        // Two attendees are listed, and Katherine is in row 1.
        assertTrue(idleUntil(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 2));
        layOut(people);
        View row = people.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(row).contains("Katherine Johnson"));
        row.performClick();
        Intent intent = nextScreen();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity conversation = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The chat is started on the server, and its reply (the chat's id) has reached the screen.
        OkHttpClient http = (OkHttpClient) ApiClient.getClient().callFactory();
        // A third chat on the server and no running calls mean the reply has come back; idling the
        // main looper then delivers what the callback posted.
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("chats").size() == 3 && http.dispatcher().runningCallsCount() == 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) conversation.findViewById(R.id.rvMessages)).getAdapter().getItemCount());
        // The new chat has no messages yet, and Katherine has no socket, so she shows as offline.
        assertEquals("Offline", ((TextView) conversation.findViewById(R.id.tvChatStatus)).getText().toString());

        ((EditText) conversation.findViewById(R.id.etMessage)).setText("Welcome, Katherine");
        assertTrue(idleUntil(() -> server.sockets.users.containsValue("501")));
        // Tim writes meanwhile: his is the chat of the list's last incoming message. The new chat is added; his stays.
        server.chats.send("c2", "505", "Are you around?");
        // Tim's message must reach the list before Ada sends, so that the list holds an incoming
        // message when the new chat is added.
        assertTrue(idleUntil(() -> rows(list).get(0).equals("Tim Berners-Lee 2")));
        conversation.findViewById(R.id.btnSendMessage).performClick();
        // The list is checked straight after the click, with no wait: the new chat goes on top and
        // Tim's chat stays in the list.
        assertEquals(List.of("Katherine Johnson", "Tim Berners-Lee 2", "Grace Hopper"), rows(list));
        // The new chat is third in the server's list, and Ada's message is its first.
        assertTrue(idleUntil(() -> server.data.getAsJsonArray("chats").get(2).getAsJsonObject().getAsJsonArray("messages").size() == 1));
    }

    /** Scrolls the list, laid out 150 high, from its top towards its last row until it rests; the stop lets the screen ask for the next page. */
    private static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // At a fixed 800 by 150 size, only the top rows fit, so the list has room to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        // Each call starts from the top, so the second call scrolls again even though the first
        // reached the end.
        list.scrollToPosition(0);
        list.layout(0, 0, 800, 150);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Every poll lays the list out again at the same size; the wait ends when the scroll has
        // stopped somewhere below the top.
        assertTrue(idleUntil(() -> {
            list.layout(0, 0, 800, 150);
            return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.computeVerticalScrollOffset() > 0;
        }));
    }

    @Test
    public void theAttendeePickPagesOnAfterAScrollThatFoundNoConnection() throws Exception {
        // Twelve more attendees have logged in: the pick shows them ten to a page.
        JsonArray users = server.data.getAsJsonArray("users");
        // Twelve copies of Katherine's record, ids 9001 to 9012 and named Guest 1 to Guest 12, all
        // with a login time set.
        for (int i = 1; i <= 12; i++) {
            JsonObject guest = users.get(3).getAsJsonObject().deepCopy();
            guest.addProperty("userId", String.valueOf(9000 + i));
            guest.addProperty("firstName", "Guest");
            guest.addProperty("lastName", String.valueOf(i));
            guest.addProperty("lastLoginAt", 1700000000000L);
            users.add(guest);
        }
        SelectAttendeeGenericActivity pick = Robolectric.buildActivity(SelectAttendeeGenericActivity.class,
                new Intent(context, SelectAttendeeGenericActivity.class).putExtra("cameFrom", "chat")).setup().get();
        RecyclerView people = pick.findViewById(R.id.rvAttendeeList);
        // The first page holds ten of the attendees.
        assertTrue(idleUntil(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 10));

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The active network is saved and then removed, so the first scroll to the end happens
        // without a connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        scrollToEnd(people);
        shadowOf(manager).setActiveNetworkInfo(network);
        // With the network back, a second scroll to the end must load the next page.
        scrollToEnd(people);
        assertTrue(idleUntil(() -> people.getAdapter().getItemCount() > 10));
    }

    @Test
    public void theMessagesEntryAndTheChatPushOpenTheChatList() throws Exception {
        // The Messages side-panel entry opens the same chat-list fragment.
        assertTrue(open(main, "Messages") instanceof InfoFragment);
        // A push of type 25 opens the chat list inside the notification host.
        Intent push = new Intent(context, NotificationMainActivity.class).putExtra("type", "25").putExtra("title", "Chats");
        NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, push).setup().get();
        assertTrue(idleUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof InfoFragment));
    }
}
