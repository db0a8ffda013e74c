/*
 * The server replacement's one-to-one chats (data.chats): each chat's two participants, its messages
 * (sender, text, time) and each participant's unread count. The chat list gives a user's chats that
 * have messages, the latest first, each naming the other person; a conversation's messages
 * ("chat_message_list") find, or start, the chat of two users and mark it read for the asker.
 * Over socket.io: an app says who it is ("community", with its session's access token), and its
 * user is then online to the others ("isOnline"); a message sent ("sendNewMessage") is kept and goes
 * to the other participant ("sendNewMessageSocketResponse"), as does typing ("is_typing"); an app
 * asks whether a user is online ("isOnline").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Chats {

    private final EventServer server;
    private final Accounts accounts;
    private Sockets sockets;

    Chats(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("chat_list", accounts.signedIn(this::chatList));
        endpoints.put("chat_message_list", accounts.signedIn(this::messages));
    }

    void listen(Sockets sockets) {
        this.sockets = sockets;
        sockets.on("community", Map.class, (client, data, ack) -> {
            synchronized (server) {
                JsonObject user = accounts.userOfSession(String.valueOf(data.get("access_token")));
                if (user != null) {
                    sockets.users.put(client.getSessionId(), Meetings.id(user));
                    sockets.send("isOnline", Map.of("userId", Meetings.id(user), "isOnline", "YES"));
                }
            }
        });
        sockets.on("isOnline", Map.class, (client, data, ack) ->
                client.sendEvent("isOnline", Map.of("userId", String.valueOf(data.get("userId")),
                        "isOnline", sockets.users.containsValue(String.valueOf(data.get("userId"))) ? "YES" : "NO")));
        sockets.on("sendNewMessage", Map.class, (client, data, ack) -> {
            String sender = sockets.users.get(client.getSessionId());
            if (sender != null) {
                send(String.valueOf(data.get("chat_id")), sender, String.valueOf(data.get("message")));
            }
        });
        sockets.on("is_typing", Map.class, (client, data, ack) -> {
            synchronized (server) {
                String user = sockets.users.get(client.getSessionId());
                JsonObject chat = chat(String.valueOf(data.get("chat_id")));
                if (user != null && chat != null && participants(chat).contains(user)) {
                    sockets.sendTo(other(chat, user), "is_typing", Map.of("chat", EventServer.text(chat, "id"), "userId", user,
                            "typing", String.valueOf(data.get("typing"))));
                }
            }
        });
    }

    private JsonArray chats() {
        if (!server.data.has("chats")) {
            server.data.add("chats", new JsonArray());
        }
        return server.data.getAsJsonArray("chats");
    }

    private JsonObject chat(String chatId) {
        for (JsonElement chat : chats()) {
            if (EventServer.text(chat.getAsJsonObject(), "id").equals(chatId)) {
                return chat.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> participants(JsonObject chat) {
        List<String> ids = new ArrayList<>();
        chat.getAsJsonArray("participants").forEach(id -> ids.add(id.getAsString()));
        return ids;
    }

    private static String other(JsonObject chat, String userId) {
        List<String> ids = participants(chat);
        return ids.get(0).equals(userId) ? ids.get(1) : ids.get(0);
    }

    private static JsonArray messagesOf(JsonObject chat) {
        return chat.getAsJsonArray("messages");
    }

    private static int unread(JsonObject chat, String userId) {
        return chat.getAsJsonObject("unread").has(userId) ? chat.getAsJsonObject("unread").get(userId).getAsInt() : 0;
    }

    /** Keeps a message of a chat's participant and sends it to the other participant's apps. */
    public void send(String chatId, String senderId, String text) {
        synchronized (server) {
            JsonObject chat = chat(chatId);
            JsonObject sender = accounts.findUser("userId", senderId);
            if (chat == null || sender == null || !participants(chat).contains(senderId) || text.trim().isEmpty()) {
                return;
            }
            String to = other(chat, senderId);
            long now = System.currentTimeMillis();
            JsonObject message = new JsonObject();
            message.addProperty("id", chatId + "-" + (messagesOf(chat).size() + 1));
            message.addProperty("user", senderId);
            message.addProperty("message", text);
            message.addProperty("createdAt", String.valueOf(now));
            messagesOf(chat).add(message);
            chat.getAsJsonObject("unread").addProperty(to, unread(chat, to) + 1);
            Map<String, Object> pictures = Map.of("thumb", EventServer.text(sender, "profilePicture"), "orignal", EventServer.text(sender, "profilePicture"));
            Map<String, Object> from = Map.of("_id", senderId, "firstName", EventServer.text(sender, "firstName"),
                    "lastName", EventServer.text(sender, "lastName"), "profilePictures", pictures);
            Map<String, Object> event = new HashMap<>();
            event.put("chat", chatId);
            event.put("_id", EventServer.text(message, "id"));
            event.put("info", text);
            event.put("createdAt", now);
            event.put("sender", from);
            if (sockets != null) {
                sockets.sendTo(to, "sendNewMessageSocketResponse", event);
            }
        }
    }

    private static long lastAt(JsonObject chat) {
        JsonArray messages = messagesOf(chat);
        return messages.size() == 0 ? 0 : Long.parseLong(EventServer.text(messages.get(messages.size() - 1).getAsJsonObject(), "createdAt"));
    }

    /** The user's chats with messages, the latest first, ten a page. */
    private JsonObject chatList(JsonObject me, JsonObject body) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : chats()) {
            JsonObject chat = element.getAsJsonObject();
            if (participants(chat).contains(Meetings.id(me)) && messagesOf(chat).size() > 0) {
                mine.add(chat);
            }
        }
        mine.sort(Comparator.comparingLong(Chats::lastAt).reversed());
        String pageText = EventServer.text(body, "current_page");
        int from = Math.min((pageText.isEmpty() ? 0 : Integer.parseInt(pageText)) * 10, mine.size());
        JsonArray rows = new JsonArray();
        for (JsonObject chat : mine.subList(from, Math.min(from + 10, mine.size()))) {
            JsonObject other = accounts.findUser("userId", other(chat, Meetings.id(me)));
            JsonArray participants = new JsonArray();
            participants.add(Meetings.person(other, new JsonObject()));
            JsonArray messages = messagesOf(chat);
            JsonObject shown = new JsonObject();
            shown.addProperty("id", EventServer.text(chat, "id"));
            shown.addProperty("eventId", EventServer.text(server.event(), "id"));
            shown.addProperty("message", EventServer.text(messages.get(messages.size() - 1).getAsJsonObject(), "message"));
            shown.addProperty("lastMessageAt", String.valueOf(lastAt(chat)));
            shown.addProperty("localCreatedAt", String.valueOf(lastAt(chat)));
            shown.add("participants", participants);
            JsonObject row = new JsonObject();
            row.add("chat", shown);
            int unread = unread(chat, Meetings.id(me));
            row.addProperty("unRead", String.valueOf(unread));
            row.addProperty("isRead", unread == 0 ? "YES" : "NO");
            row.addProperty("is_blocked", "NO");
            row.addProperty("lastMessageAt", String.valueOf(lastAt(chat)));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        data.addProperty("totalPages", (mine.size() + 9) / 10);
        return Meetings.ok("", data);
    }

    /** The messages of a chat (by id, or else the chat with the target, started when there is none); it is read then. */
    private JsonObject messages(JsonObject me, JsonObject body) {
        String myId = Meetings.id(me);
        JsonObject chat = chat(EventServer.text(body, "chat_id"));
        if (chat == null || !participants(chat).contains(myId)) {
            JsonObject target = accounts.findUser("userId", EventServer.text(body, "target"));
            if (target == null || Meetings.id(target).equals(myId)) {
                return EventServer.reply(404, "This attendee is no longer at the event.");
            }
            chat = null;
            for (JsonElement element : chats()) {
                List<String> ids = participants(element.getAsJsonObject());
                if (ids.contains(myId) && ids.contains(Meetings.id(target))) {
                    chat = element.getAsJsonObject();
                }
            }
            if (chat == null) {
                chat = new JsonObject();
                chat.addProperty("id", "c" + (chats().size() + 1));
                JsonArray ids = new JsonArray();
                ids.add(myId);
                ids.add(Meetings.id(target));
                chat.add("participants", ids);
                chat.add("messages", new JsonArray());
                chat.add("unread", new JsonObject());
                chats().add(chat);
            }
        }
        chat.getAsJsonObject("unread").addProperty(myId, 0);
        JsonObject data = new JsonObject();
        data.addProperty("chatId", EventServer.text(chat, "id"));
        data.add("list", messagesOf(chat).deepCopy());
        return Meetings.ok("", data);
    }
}
