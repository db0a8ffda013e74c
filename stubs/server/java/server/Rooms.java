/*
 * The server replacement's breakout rooms (data.rooms): the rooms, paged and searched, live only on request; the
 * people in each room's call (live: a spectator or a moderator, their audio/video request and state, raised hand
 * and screen share, each with its token); the requests of the people in a room and its moderators' answers and
 * actions (mute, audio/video off, removal), and the room's chat. Each change goes out on the socket (room_user_*,
 * room_add_chat, room_delete_chat), and the people on air in a room are present in its call (channel = the room's
 * id).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Rooms {

    private static final int PAGE_SIZE = 10;

    private final EventServer server;
    private final Accounts accounts;

    Rooms(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
        server.rtc.addPresence(this::onAir);
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("get_room_list", accounts.signedIn(this::list));
        endpoints.put("join_room", accounts.signedIn(this::join));
        endpoints.put("leave_room", accounts.signedIn((user, body) -> inRoom(user, body, (room, me) -> remove(room, me, "", "Bye."))));
        endpoints.put("screen_share_join", accounts.signedIn((user, body) -> inRoom(user, body, (room, me) -> share(room, me, true))));
        endpoints.put("screen_share_leave", accounts.signedIn((user, body) -> inRoom(user, body, (room, me) -> share(room, me, false))));
        endpoints.put("send_request_audio_video", accounts.signedIn((user, body) -> inRoom(user, body, this::askToSpeak)));
        endpoints.put("off_audio_video", accounts.signedIn((user, body) -> inRoom(user, body, (room, me) -> offAir(room, me, "NOT_REQUESTED", ""))));
        endpoints.put("raise_hand", accounts.signedIn((user, body) -> inRoom(user, body, (room, me) ->
                change(room, me, "raiseHandStatus", "ON".equalsIgnoreCase(EventServer.text(body, "action")) ? "PENDING" : "NOT_REQUESTED"))));
        endpoints.put("mute_audio_approved", accounts.signedIn((user, body) -> inRoom(user, body, (room, me) -> EventServer.reply(200, ""))));
        endpoints.put("approve_audio_video", moderated((room, target, body) -> "ACCEPT".equalsIgnoreCase(EventServer.text(body, "action"))
                ? onAir(room, target) : change(room, target, "avStatus", "REJECTED")));
        endpoints.put("approve_raise_hand", moderated((room, target, body) -> answerRaisedHand(room, target, "ACCEPT".equalsIgnoreCase(EventServer.text(body, "action")))));
        endpoints.put("mute_user", moderated((room, target, body) -> mute(target)));
        endpoints.put("off_user_audio_video", moderated((room, target, body) -> offAir(room, target, "DEACTIVE", "isOffAVByModerator")));
        endpoints.put("kick_user", moderated((room, target, body) -> remove(room, target, "isKickOff", "Removed.")));
        endpoints.put("room_chat_list", accounts.signedIn((user, body) -> inRoom(user, body, (room, me) -> chats(room))));
        endpoints.put("room_send_chat", accounts.signedIn((user, body) -> inRoom(user, body, (room, me) -> chat(room, user, EventServer.text(body, "message")))));
        endpoints.put("room_delete_chat", moderated((room, target, body) -> deleteChat(room, body)));
    }

    private JsonObject rooms() {
        return server.data.getAsJsonObject("rooms");
    }

    public JsonObject room(String id) {
        for (JsonElement room : rooms().getAsJsonArray("rooms")) {
            if (EventServer.text(room.getAsJsonObject(), "id").equals(id)) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    /** The people in a room's call. */
    public List<JsonObject> live(JsonObject room) {
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement person : rooms().getAsJsonArray("live")) {
            if (EventServer.text(person.getAsJsonObject(), "roomId").equals(EventServer.text(room, "id"))) {
                people.add(person.getAsJsonObject());
            }
        }
        return people;
    }

    public JsonObject person(JsonObject room, String userId) {
        for (JsonObject person : live(room)) {
            if (EventServer.text(person, "userId").equals(userId)) {
                return person;
            }
        }
        return null;
    }

    private static boolean moderates(JsonObject room, String userId) {
        return room.getAsJsonArray("moderators").toString().contains("\"" + userId + "\"");
    }

    private interface InRoom {
        JsonObject apply(JsonObject room, JsonObject me);
    }

    private interface Moderated {
        JsonObject apply(JsonObject room, JsonObject target, JsonObject body);
    }

    /** An endpoint of a person in the room that the body names. */
    private JsonObject inRoom(JsonObject user, JsonObject body, InRoom endpoint) {
        JsonObject room = room(EventServer.text(body, "roomId"));
        JsonObject me = room == null ? null : person(room, EventServer.text(user, "userId"));
        return me == null ? EventServer.reply(404, "You are not in this room.") : endpoint.apply(room, me);
    }

    /** An endpoint of the room's moderators, on the person of the room that "target" names. */
    private Function<JsonObject, JsonObject> moderated(Moderated endpoint) {
        return accounts.signedIn((user, body) -> {
            JsonObject room = room(EventServer.text(body, "roomId"));
            if (room == null || !moderates(room, EventServer.text(user, "userId"))) {
                return EventServer.reply(403, "Only the room's moderators can do this.");
            }
            JsonObject target = person(room, EventServer.text(body, "target"));
            return target == null && !EventServer.text(body, "target").isEmpty() ? EventServer.reply(404, "This person has left the room.")
                    : endpoint.apply(room, target, body);
        });
    }

    /** The rooms, ten a page, searched by name ("input"), live only when "showLive" is "YES". */
    private JsonObject list(JsonObject user, JsonObject body) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : rooms().getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            boolean live = EventServer.text(room, "isLive").equals("YES");
            if ((live || !EventServer.text(body, "showLive").equalsIgnoreCase("YES"))
                    && EventServer.text(room, "name").toLowerCase().contains(EventServer.text(body, "input").toLowerCase())) {
                found.add(room);
            }
        }
        String page = EventServer.text(body, "page");
        int from = (page.matches("\\d+") ? Integer.parseInt(page) : 0) * PAGE_SIZE;
        JsonArray shown = new JsonArray();
        for (JsonObject room : found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()))) {
            JsonObject row = room.deepCopy();
            row.addProperty("eventId", EventServer.text(server.event(), "id"));
            row.addProperty("organiserId", EventServer.text(server.event(), "organiserId"));
            JsonArray moderators = new JsonArray();
            for (JsonElement id : room.getAsJsonArray("moderators")) {
                JsonObject moderator = server.lounge.person(id.getAsString());
                moderator.addProperty("id", id.getAsString());
                moderators.add(moderator);
            }
            row.add("moderatorData", moderators);
            shown.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("roomList", shown);
        data.addProperty("totalPages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** A person as the apps hear of them: the record with the person's details. */
    private JsonObject record(JsonObject person) {
        JsonObject record = server.lounge.person(EventServer.text(person, "userId"));
        for (Map.Entry<String, JsonElement> field : person.entrySet()) {
            record.add(field.getKey(), field.getValue());
        }
        return record;
    }

    private JsonObject flagged(JsonObject person, String flag) {
        JsonObject record = record(person);
        if (!flag.isEmpty()) {
            record.addProperty(flag, "YES");
        }
        return record;
    }

    private void send(String event, JsonObject record) {
        server.sockets.send(event, record);
    }

    /** Joins the room's call: a moderator on air, anyone else as a spectator; the reply holds everyone in the call. */
    private JsonObject join(JsonObject user, JsonObject body) {
        JsonObject room = room(EventServer.text(body, "roomId"));
        if (room == null) {
            return EventServer.reply(404, "This room does not exist.");
        }
        if (!EventServer.text(room, "isLive").equals("YES")) {
            return EventServer.reply(400, "This room has ended.");
        }
        String userId = EventServer.text(user, "userId");
        JsonObject me = person(room, userId);
        if (me == null) {
            int next = 1;
            for (JsonElement person : rooms().getAsJsonArray("live")) {
                next = Math.max(next, person.getAsJsonObject().get("roomChannelUserId").getAsInt() + 1);
            }
            boolean moderator = moderates(room, userId);
            me = new JsonObject();
            me.addProperty("userId", userId);
            me.addProperty("roomId", EventServer.text(room, "id"));
            me.addProperty("roomChannelId", EventServer.text(room, "roomChannelId"));
            me.addProperty("roomChannelUserId", String.valueOf(next));
            me.addProperty("agoraJoinId", userId + "_" + next);
            me.addProperty("userJoinAs", moderator ? "MODERATOR" : "SPECTATOR");
            me.addProperty("avStatus", moderator ? "ACTIVE" : "NOT_REQUESTED");
            me.addProperty("raiseHandStatus", "NOT_REQUESTED");
            me.addProperty("isActive", "YES");
            me.addProperty("isScreenShare", "NO");
            me.addProperty("channelUserScreenShareToken", "");
            rooms().getAsJsonArray("live").add(me);
            send("room_user_added", record(me));
        }
        long now = System.currentTimeMillis();
        String end = String.valueOf(now + room.get("durationMinutes").getAsLong() * 60000);
        JsonObject data = new JsonObject();
        data.addProperty("roomChannelId", EventServer.text(room, "roomChannelId"));
        data.addProperty("agoraJoinId", EventServer.text(me, "agoraJoinId"));
        data.addProperty("token", server.rtc.issue(EventServer.text(room, "id"), EventServer.text(me, "agoraJoinId")));
        data.addProperty("roomExipryMilli", end);
        data.addProperty("channelExipryMilli", end);
        data.addProperty("isModerator", moderates(room, userId) ? "YES" : "NO");
        data.addProperty("apiCurrentMilli", String.valueOf(now));
        int speakers = 0;
        JsonArray people = new JsonArray();
        for (JsonObject person : live(room)) {
            speakers += EventServer.text(person, "avStatus").equals("ACTIVE") ? 1 : 0;
            JsonObject record = record(person);
            record.addProperty("channelUserToken", "");
            people.add(record);
        }
        data.addProperty("activeAVCount", String.valueOf(speakers));
        data.add("liveUserData", people);
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** Takes a person out of the room's call, telling the apps why (a flag such as isKickOff, or none). */
    public JsonObject remove(JsonObject room, JsonObject person, String flag, String message) {
        rooms().getAsJsonArray("live").remove(person);
        person.addProperty("isActive", "NO");
        send("room_user_removed", flagged(person, flag));
        server.rtc.announceLeft(EventServer.text(room, "id"), EventServer.text(person, "agoraJoinId"));
        return EventServer.reply(200, message);
    }

    /** Changes one of a person's states and tells the apps. */
    public JsonObject change(JsonObject room, JsonObject person, String field, String value) {
        person.addProperty(field, value);
        send("room_user_updated", record(person));
        return EventServer.reply(200, "");
    }

    /** A moderator's answer to a raised hand: accepted, the person goes on air. */
    public JsonObject answerRaisedHand(JsonObject room, JsonObject person, boolean accept) {
        if (!accept) {
            return change(room, person, "raiseHandStatus", "REJECTED");
        }
        person.addProperty("raiseHandStatus", "APPROVED");
        return onAir(room, person);
    }

    /** Puts a person on air, while the room has a free speaker's place. */
    public JsonObject onAir(JsonObject room, JsonObject person) {
        int speakers = 0;
        for (JsonObject other : live(room)) {
            speakers += EventServer.text(other, "avStatus").equals("ACTIVE") ? 1 : 0;
        }
        if (speakers >= room.get("maximumVideo").getAsInt()) {
            return EventServer.reply(400, "The room has no free place to speak.");
        }
        person.addProperty("avStatus", "ACTIVE");
        person.addProperty("raiseHandStatus", EventServer.text(person, "raiseHandStatus").equals("PENDING") ? "NOT_REQUESTED" : EventServer.text(person, "raiseHandStatus"));
        server.rtc.announce(EventServer.text(room, "id"), member(EventServer.text(person, "agoraJoinId")), true);
        return change(room, person, "avStatus", "ACTIVE");
    }

    /** Takes a person off air (and ends their share), telling the apps why (a flag, or none). */
    public JsonObject offAir(JsonObject room, JsonObject person, String status, String flag) {
        person.addProperty("avStatus", status);
        person.addProperty("isScreenShare", "NO");
        person.addProperty("channelUserScreenShareToken", "");
        send("room_user_updated", flagged(person, flag));
        server.rtc.announceLeft(EventServer.text(room, "id"), EventServer.text(person, "agoraJoinId"));
        return EventServer.reply(200, "");
    }

    /** A moderator mutes a speaker: the speaker's app mutes its microphone and answers with mute_audio_approved. */
    public JsonObject mute(JsonObject person) {
        send("room_user_updated", flagged(person, "isMuteByModerator"));
        return EventServer.reply(200, "");
    }

    /** A spectator's request to speak: it waits for a moderator in a moderated room, else goes on air. */
    private JsonObject askToSpeak(JsonObject room, JsonObject me) {
        return EventServer.text(room, "shareAVPermission").equals("MODERATED") ? change(room, me, "avStatus", "PENDING") : onAir(room, me);
    }

    /** Starts or ends a speaker's screen share: one share in a room, with its own token. */
    public JsonObject share(JsonObject room, JsonObject me, boolean start) {
        if (start && !EventServer.text(me, "avStatus").equals("ACTIVE")) {
            return EventServer.reply(400, "Only a speaker can share a screen.");
        }
        for (JsonObject other : live(room)) {
            if (start && other != me && EventServer.text(other, "isScreenShare").equals("YES")) {
                return EventServer.reply(400, "Someone is already sharing a screen in this room.");
            }
        }
        String shareAccount = EventServer.text(me, "agoraJoinId") + "_share_screen";
        me.addProperty("channelUserScreenShareToken", start ? server.rtc.issue(EventServer.text(room, "id"), shareAccount) : "");
        JsonObject reply = change(room, me, "isScreenShare", start ? "YES" : "NO");
        if (start) {
            server.rtc.announce(EventServer.text(room, "id"), member(shareAccount), true);
        } else {
            server.rtc.announceLeft(EventServer.text(room, "id"), shareAccount);
        }
        return reply;
    }

    private JsonArray allChats() {
        return rooms().getAsJsonArray("chats");
    }

    private JsonObject chats(JsonObject room) {
        JsonArray chats = new JsonArray();
        for (JsonElement chat : allChats()) {
            if (EventServer.text(chat.getAsJsonObject(), "roomId").equals(EventServer.text(room, "id"))) {
                chats.add(chat);
            }
        }
        JsonObject data = new JsonObject();
        data.add("roomChats", chats);
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** A message from a person (an account, or a lounge guest) to the room's chat. */
    public JsonObject chat(JsonObject room, JsonObject user, String message) {
        if (message.trim().isEmpty()) {
            return EventServer.reply(400, "Write a message first.");
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("id", String.valueOf(System.nanoTime()));
        chat.addProperty("roomId", EventServer.text(room, "id"));
        chat.addProperty("roomChannelId", EventServer.text(room, "roomChannelId"));
        chat.addProperty("userId", EventServer.text(user, "userId"));
        chat.addProperty("name", (EventServer.text(user, "firstName") + " " + EventServer.text(user, "lastName")).trim());
        chat.addProperty("message", message.trim());
        chat.addProperty("time", String.valueOf(System.currentTimeMillis()));
        allChats().add(chat);
        send("room_add_chat", event(chat));
        return EventServer.reply(200, "");
    }

    private JsonObject deleteChat(JsonObject room, JsonObject body) {
        for (JsonElement chat : allChats()) {
            if (EventServer.text(chat.getAsJsonObject(), "id").equals(EventServer.text(body, "chatId"))) {
                allChats().remove(chat);
                send("room_delete_chat", event(chat.getAsJsonObject()));
                return EventServer.reply(200, "");
            }
        }
        return EventServer.reply(404, "This message is gone.");
    }

    /** A chat event as the apps read it: the message under "response". */
    private static JsonObject event(JsonObject chat) {
        JsonObject event = new JsonObject();
        event.add("response", chat);
        return event;
    }

    private static JsonObject member(String account) {
        JsonObject member = new JsonObject();
        member.addProperty("account", account);
        member.addProperty("audioMuted", false);
        member.addProperty("videoMuted", false);
        return member;
    }

    /** Who sends in a room's call from other devices: the people on air, and their shared screens. */
    private List<JsonObject> onAir(String channel) {
        List<JsonObject> users = new ArrayList<>();
        JsonObject room = room(channel);
        for (JsonObject person : room == null ? new ArrayList<JsonObject>() : live(room)) {
            if (EventServer.text(person, "avStatus").equals("ACTIVE")) {
                users.add(member(EventServer.text(person, "agoraJoinId")));
                if (EventServer.text(person, "isScreenShare").equals("YES")) {
                    users.add(member(EventServer.text(person, "agoraJoinId") + "_share_screen"));
                }
            }
        }
        return users;
    }
}
