/*
 * The server replacement's networking lounge (data.lounge): the attendees', exhibitors' and sponsors' tables and the
 * people seated at them, joining and leaving a seat with the table call's token, a screen share at a table (one at a
 * time, with its own token), the host's meeting count, and a person's details for a call's tile. Each change goes
 * out on the socket as lounge_user_*, lounge_exhibitor_* or lounge_sponsor_* (added, updated, removed), and the
 * seated people are present in their table's call (channel = the table's id).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Lounge {

    /** The table types with their join and leave endpoints and the socket events of their people. */
    private static final String[][] KINDS = {{"ATTENDEE", "join_table_v2", "leave_table", "lounge_user"},
            {"EXHIBITOR", "join_exhibitor_lounge_tables_v2", "leave_exhibitor_lounge_table", "lounge_exhibitor"},
            {"SPONSOR", "join_sponsor_lounge_table_v2", "leave_sponsor_lounge_table", "lounge_sponsor"}};

    private final EventServer server;
    private final Accounts accounts;

    Lounge(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
        server.rtc.addPresence(this::seated);
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("lounge_tables", accounts.signedIn(this::tables));
        for (String[] kind : KINDS) {
            endpoints.put(kind[1], accounts.signedIn((user, body) -> join(user, body, kind)));
            endpoints.put(kind[2], accounts.signedIn((user, body) -> leave(user, body, kind)));
        }
        endpoints.put("lounge_screen_share_join_v2", accounts.signedIn((user, body) -> share(user, body, true)));
        endpoints.put("lounge_screen_share_leave", accounts.signedIn((user, body) -> share(user, body, false)));
        endpoints.put("update_lounge_meeting_count", accounts.signedIn(this::meetingCount));
        endpoints.put("find_user_details", accounts.signedIn((user, body) -> data(EventServer.reply(200, ""), person(EventServer.text(body, "target")))));
    }

    private JsonArray allTables() {
        return server.data.getAsJsonObject("lounge").getAsJsonArray("tables");
    }

    public JsonObject table(String field, String value) {
        for (JsonElement table : allTables()) {
            if (EventServer.text(table.getAsJsonObject(), field).equals(value)) {
                return table.getAsJsonObject();
            }
        }
        return null;
    }

    /** A person's name, job and pictures: an account's, or one of the lounge's guests. */
    public JsonObject person(String userId) {
        JsonObject found = accounts.findUser("userId", userId);
        for (JsonElement guest : server.data.getAsJsonObject("lounge").getAsJsonArray("people")) {
            if (found == null && EventServer.text(guest.getAsJsonObject(), "userId").equals(userId)) {
                found = guest.getAsJsonObject();
            }
        }
        JsonObject person = new JsonObject();
        person.addProperty("userId", userId);
        for (String field : new String[] {"firstName", "lastName", "designation", "organisationName"}) {
            person.addProperty(field, found != null ? EventServer.text(found, field) : "");
        }
        person.addProperty("organisation_name", EventServer.text(person, "organisationName"));
        JsonObject pictures = new JsonObject();
        pictures.addProperty("thumb", found != null ? EventServer.text(found, "profilePicture") : "");
        pictures.addProperty("orignal", found != null ? EventServer.text(found, "profilePicture") : "");
        person.add("profilePictures", pictures);
        return person;
    }

    private static JsonObject data(JsonObject reply, JsonElement data) {
        reply.add("data", data);
        return reply;
    }

    /** The tables of a type ("ATTENDEE", "EXHIBITOR" or "SPONSOR"), each with the people at it. */
    private JsonObject tables(JsonObject user, JsonObject body) {
        JsonArray tables = new JsonArray();
        for (JsonElement element : allTables()) {
            JsonObject table = element.getAsJsonObject();
            if (EventServer.text(table, "type").equalsIgnoreCase(EventServer.text(body, "type"))) {
                JsonObject shown = table.deepCopy();
                shown.remove("users");
                shown.remove("hosts");
                JsonArray people = new JsonArray();
                for (JsonElement seated : table.getAsJsonArray("users")) {
                    JsonObject person = person(EventServer.text(seated.getAsJsonObject(), "userId"));
                    person.addProperty("seatNumber", EventServer.text(seated.getAsJsonObject(), "seatNumber"));
                    people.add(person);
                }
                shown.add("users", people);
                tables.add(shown);
            }
        }
        JsonObject data = new JsonObject();
        data.add("loungeTables", tables);
        return data(EventServer.reply(200, ""), data);
    }

    private JsonObject join(JsonObject user, JsonObject body, String[] kind) {
        JsonObject table = table("loungeTableId", EventServer.text(body, "loungeTableId"));
        if (table == null || !EventServer.text(table, "type").equals(kind[0])) {
            return EventServer.reply(404, "This table is not in the lounge.");
        }
        String seat = EventServer.text(body, "seatNumber");
        int seatNumber = seat.matches("\\d+") ? Integer.parseInt(seat) : 0;
        if (seatNumber < 1 || seatNumber > table.get("seats").getAsInt() || seatedAt(table, "seatNumber", seat) != null) {
            return EventServer.reply(400, "This seat is taken.");
        }
        String userId = EventServer.text(user, "userId");
        for (JsonElement other : allTables()) {
            JsonObject earlier = seatedAt(other.getAsJsonObject(), "userId", userId);
            if (earlier != null) {
                remove(other.getAsJsonObject(), earlier);
            }
        }
        int next = 1;
        for (JsonElement other : allTables()) {
            for (JsonElement seated : other.getAsJsonObject().getAsJsonArray("users")) {
                next = Math.max(next, seated.getAsJsonObject().get("loungeChannelUserId").getAsInt() + 1);
            }
        }
        JsonObject seated = new JsonObject();
        seated.addProperty("loungeChannelUserId", String.valueOf(next));
        seated.addProperty("userId", userId);
        seated.addProperty("seatNumber", seat);
        seated.addProperty("agoraJoinId", userId + "_" + next);
        seated.addProperty("isActive", "YES");
        seated.addProperty("isScreenShare", "NO");
        seated.addProperty("channelUserScreenShareToken", "");
        table.getAsJsonArray("users").add(seated);
        server.sockets.send(kind[3] + "_added", record(table, seated));
        JsonObject data = record(table, seated);
        data.addProperty("channelUserToken", server.rtc.issue(EventServer.text(table, "loungeTableId"), userId + "_" + next));
        data.addProperty("channelExipryMilli", String.valueOf(System.currentTimeMillis() + table.get("durationMinutes").getAsLong() * 60000));
        boolean host = table.has("hosts") && table.getAsJsonArray("hosts").toString().contains("\"" + userId + "\"");
        data.addProperty("userType", host ? kind[0] : "ATTENDEE");
        return data(EventServer.reply(200, "You have joined " + EventServer.text(table, "name") + "."), data);
    }

    private JsonObject leave(JsonObject user, JsonObject body, String[] kind) {
        JsonObject table = table("loungeChannelId", EventServer.text(body, "loungeChannelId"));
        JsonObject seated = table == null ? null : seatedAt(table, "loungeChannelUserId", EventServer.text(body, "loungeChannelUserId"));
        if (seated == null || !EventServer.text(table, "type").equals(kind[0]) || !EventServer.text(seated, "userId").equals(EventServer.text(user, "userId"))) {
            return EventServer.reply(404, "You are not at this table.");
        }
        remove(table, seated);
        return EventServer.reply(200, "You have left " + EventServer.text(table, "name") + ".");
    }

    /** Takes a person from a table, and tells the apps (and the table's call, for a person on another device). */
    public void remove(JsonObject table, JsonObject seated) {
        JsonArray users = table.getAsJsonArray("users");
        users.remove(seated);
        seated.addProperty("isActive", "NO");
        server.sockets.send(kindOf(table)[3] + "_removed", record(table, seated));
        server.rtc.announceLeft(EventServer.text(table, "loungeTableId"), EventServer.text(seated, "agoraJoinId"));
    }

    /** Starts or ends the screen share of a seated person: one share at a table, with its own token. */
    private JsonObject share(JsonObject user, JsonObject body, boolean start) {
        JsonObject table = table("loungeChannelId", EventServer.text(body, "loungeChannelId"));
        JsonObject seated = table == null ? null : seatedAt(table, "loungeChannelUserId", EventServer.text(body, "loungeChannelUserId"));
        if (seated == null || !EventServer.text(seated, "userId").equals(EventServer.text(user, "userId"))) {
            return EventServer.reply(404, "You are not at this table.");
        }
        JsonObject sharing = seatedAt(table, "isScreenShare", "YES");
        if (start && sharing != null) {
            return EventServer.reply(400, "Someone is already sharing a screen at this table.");
        }
        setShare(table, seated, start);
        return EventServer.reply(200, "");
    }

    /** Marks a seated person's share as started (with a new token) or ended, and tells the apps. */
    public void setShare(JsonObject table, JsonObject seated, boolean start) {
        seated.addProperty("isScreenShare", start ? "YES" : "NO");
        seated.addProperty("channelUserScreenShareToken", start
                ? server.rtc.issue(EventServer.text(table, "loungeTableId"), EventServer.text(seated, "agoraJoinId") + "_share_screen") : "");
        server.sockets.send(kindOf(table)[3] + "_updated", record(table, seated));
        String shareAccount = EventServer.text(seated, "agoraJoinId") + "_share_screen";
        if (start) {
            server.rtc.announce(EventServer.text(table, "loungeTableId"), member(shareAccount, false), true);
        } else {
            server.rtc.announceLeft(EventServer.text(table, "loungeTableId"), shareAccount);
        }
    }

    /** The host's report of a meeting held at the table. */
    private JsonObject meetingCount(JsonObject user, JsonObject body) {
        JsonObject table = table("loungeTableId", EventServer.text(body, "loungeTableId"));
        if (table == null || !EventServer.text(table, "loungeChannelId").equals(EventServer.text(body, "loungeChannelId"))) {
            return EventServer.reply(404, "This table is not in the lounge.");
        }
        if (!table.getAsJsonArray("hosts").toString().contains("\"" + EventServer.text(user, "userId") + "\"")) {
            return EventServer.reply(403, "Only the table's host counts its meetings.");
        }
        table.addProperty("meetingCount", table.get("meetingCount").getAsInt() + 1);
        return EventServer.reply(200, "");
    }

    public JsonObject seatedAt(JsonObject table, String field, String value) {
        for (JsonElement seated : table.getAsJsonArray("users")) {
            if (EventServer.text(seated.getAsJsonObject(), field).equals(value)) {
                return seated.getAsJsonObject();
            }
        }
        return null;
    }

    private static String[] kindOf(JsonObject table) {
        for (String[] kind : KINDS) {
            if (kind[0].equals(EventServer.text(table, "type"))) {
                return kind;
            }
        }
        return KINDS[0];
    }

    /** A seated person as the apps hear of them: the seat with its table, channel and the person's details. */
    private JsonObject record(JsonObject table, JsonObject seated) {
        JsonObject record = person(EventServer.text(seated, "userId"));
        for (Map.Entry<String, JsonElement> field : seated.entrySet()) {
            if (!field.getKey().endsWith("Muted")) {
                record.add(field.getKey(), field.getValue());
            }
        }
        record.addProperty("loungeTableId", EventServer.text(table, "loungeTableId"));
        record.addProperty("loungeChannelId", EventServer.text(table, "loungeChannelId"));
        if (!EventServer.text(table, "sourceId").isEmpty()) {
            record.addProperty("sourceId", EventServer.text(table, "sourceId"));
            record.addProperty("channelUser" + (kindOf(table) == KINDS[1] ? "Exhibitor" : "Sponsor") + "Id", seated.get("loungeChannelUserId").getAsLong());
        }
        return record;
    }

    private static JsonObject member(String account, boolean muted) {
        JsonObject member = new JsonObject();
        member.addProperty("account", account);
        member.addProperty("audioMuted", muted);
        member.addProperty("videoMuted", muted);
        return member;
    }

    /** Who sends in a table's call from other devices: the people seated there, and their shared screens. */
    private List<JsonObject> seated(String channel) {
        List<JsonObject> users = new ArrayList<>();
        JsonObject table = table("loungeTableId", channel);
        for (JsonElement element : table == null ? new JsonArray() : table.getAsJsonArray("users")) {
            JsonObject seated = element.getAsJsonObject();
            JsonObject member = member(EventServer.text(seated, "agoraJoinId"), false);
            member.add("audioMuted", seated.has("audioMuted") ? seated.get("audioMuted") : member.get("audioMuted"));
            member.add("videoMuted", seated.has("videoMuted") ? seated.get("videoMuted") : member.get("videoMuted"));
            users.add(member);
            if (EventServer.text(seated, "isScreenShare").equals("YES")) {
                users.add(member(EventServer.text(seated, "agoraJoinId") + "_share_screen", false));
            }
        }
        return users;
    }
}
