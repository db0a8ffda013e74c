/*
 * The server replacement's meetings: the attendees to pick from (searched and paged), the meeting
 * slots of the event's meeting days (meetingSettings: days, hours and slot length, in the event's
 * time zone), the slots a user is free in (not closed by the user, not taken by a meeting of the
 * user waiting for an answer or accepted), meeting requests (sent, accepted or declined only by
 * the one asked), a user's meetings by tab (timeline: accepted; requests: asked of the user and not
 * answered; sent_meetings: asked by the user), each row naming the other person, and the slots a
 * user closed (listed, closed, opened again). Meetings and closed slots are kept in the state
 * (meetings, closedSlots) with their times in milliseconds.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

class Meetings {

    private final EventServer server;
    private final Accounts accounts;

    Meetings(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("paginate_attendee_generic", accounts.signedIn(this::attendees));
        endpoints.put("meeting_list", accounts.signedIn(this::meetingList));
        endpoints.put("update_meeting_status", accounts.signedIn(this::answer));
        endpoints.put("meeting_slot_list", accounts.signedIn(this::freeSlots));
        endpoints.put("closed_slot_list", accounts.signedIn(this::closedSlots));
        endpoints.put("close_slot", accounts.signedIn(this::closeSlot));
        endpoints.put("delete_closed_slot", accounts.signedIn(this::openSlot));
        endpoints.put("send_request", accounts.signedIn(this::sendRequest));
    }

    static String id(JsonObject user) {
        return EventServer.text(user, "userId");
    }

    static JsonObject ok(String message, JsonObject data) {
        JsonObject reply = EventServer.reply(200, message);
        reply.add("data", data);
        return reply;
    }

    private JsonArray array(String key) {
        if (!server.data.has(key)) {
            server.data.add(key, new JsonArray());
        }
        return server.data.getAsJsonArray(key);
    }

    /** A person as a row shows them: id, name, designation, organisation and picture. */
    static JsonObject person(JsonObject user, JsonObject row) {
        row.addProperty("id", id(user));
        for (String field : new String[] {"firstName", "lastName", "designation", "organisationName"}) {
            row.addProperty(field, EventServer.text(user, field));
        }
        JsonObject pictures = new JsonObject();
        pictures.addProperty("thumb", EventServer.text(user, "profilePicture"));
        pictures.addProperty("orignal", EventServer.text(user, "profilePicture"));
        row.add("profilePictures", pictures);
        return row;
    }

    /** The other active attendees whose name holds the input, ten (or limit) a page. */
    private JsonObject attendees(JsonObject me, JsonObject body) {
        String search = EventServer.text(body, "input").toLowerCase(Locale.ROOT);
        boolean loggedInOnly = EventServer.text(body, "isShowLoggedinUser").equals("YES");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            String name = (EventServer.text(user, "firstName") + " " + EventServer.text(user, "lastName")).toLowerCase(Locale.ROOT);
            if (user.get("active").getAsBoolean() && !id(user).equals(id(me)) && name.contains(search)
                    && !EventServer.text(user, "optOutAttendee").equals("1") && (!loggedInOnly || user.has("lastLoginAt"))) {
                matches.add(user);
            }
        }
        String limitText = EventServer.text(body, "limit");
        int limit = limitText.isEmpty() ? 10 : Integer.parseInt(limitText);
        String pageText = EventServer.text(body, "current_page");
        int from = Math.min((pageText.isEmpty() ? 0 : Integer.parseInt(pageText)) * limit, matches.size());
        JsonArray rows = new JsonArray();
        matches.subList(from, Math.min(from + limit, matches.size())).forEach(user -> rows.add(person(user, new JsonObject())));
        JsonObject data = new JsonObject();
        data.add("list", rows);
        data.addProperty("totalPages", (matches.size() + limit - 1) / limit);
        return ok("", data);
    }

    // ---- slots ----

    private static long start(JsonObject item) {
        return item.get("meetingStartTimeMilli").getAsLong();
    }

    private static long end(JsonObject item) {
        return item.get("meetingEndTimeMilli").getAsLong();
    }

    private static JsonObject slot(long start, long end) {
        JsonObject slot = new JsonObject();
        slot.addProperty("id", String.valueOf(start));
        slot.addProperty("meetingStartTimeMilli", String.valueOf(start));
        slot.addProperty("meetingEndTimeMilli", String.valueOf(end));
        return slot;
    }

    /** Every slot of the event's meeting days that has not begun yet. */
    private List<JsonObject> slots() {
        JsonObject settings = server.data.getAsJsonObject("meetingSettings");
        ZoneId zone = ZoneId.of(EventServer.text(server.event(), "timezone"));
        long length = settings.get("slotMinutes").getAsLong() * 60_000;
        List<JsonObject> slots = new ArrayList<>();
        for (JsonElement day : settings.getAsJsonArray("days")) {
            LocalDate date = LocalDate.parse(day.getAsString());
            long from = date.atTime(LocalTime.parse(EventServer.text(settings, "from"))).atZone(zone).toInstant().toEpochMilli();
            long to = date.atTime(LocalTime.parse(EventServer.text(settings, "to"))).atZone(zone).toInstant().toEpochMilli();
            for (long start = from; start + length <= to; start += length) {
                if (start > System.currentTimeMillis()) {
                    slots.add(slot(start, start + length));
                }
            }
        }
        return slots;
    }

    /** Whether the user has closed the time, or has a meeting then that is waiting or accepted. */
    private boolean busy(String userId, long start, long end) {
        for (JsonElement closed : array("closedSlots")) {
            JsonObject object = closed.getAsJsonObject();
            if (EventServer.text(object, "userId").equals(userId) && start(object) < end && start < end(object)) {
                return true;
            }
        }
        for (JsonElement meeting : array("meetings")) {
            JsonObject object = meeting.getAsJsonObject();
            boolean mine = EventServer.text(object, "requestedBy").equals(userId) || EventServer.text(object, "requestedTo").equals(userId);
            if (mine && !EventServer.text(object, "status").equals("DECLINED") && start(object) < end && start < end(object)) {
                return true;
            }
        }
        return false;
    }

    /** The slots free for the user and, when requestedTo names one, the attendee asked. */
    private List<JsonObject> freeFor(String userId, String otherId) {
        List<JsonObject> free = new ArrayList<>();
        for (JsonObject slot : slots()) {
            if (!busy(userId, start(slot), end(slot)) && (otherId.isEmpty() || !busy(otherId, start(slot), end(slot)))) {
                free.add(slot);
            }
        }
        return free;
    }

    private JsonObject freeSlot(List<JsonObject> free, String slotId) {
        for (JsonObject slot : free) {
            if (EventServer.text(slot, "id").equals(slotId)) {
                return slot;
            }
        }
        return null;
    }

    private JsonObject freeSlots(JsonObject me, JsonObject body) {
        JsonArray list = new JsonArray();
        freeFor(id(me), EventServer.text(body, "requestedTo")).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok("", data);
    }

    private JsonObject closedSlots(JsonObject me, JsonObject body) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement closed : array("closedSlots")) {
            if (EventServer.text(closed.getAsJsonObject(), "userId").equals(id(me))) {
                mine.add(closed.getAsJsonObject());
            }
        }
        mine.sort(Comparator.comparingLong(Meetings::start));
        JsonArray list = new JsonArray();
        mine.forEach(closed -> list.add(slot(start(closed), end(closed))));
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok("", data);
    }

    private JsonObject closeSlot(JsonObject me, JsonObject body) {
        JsonObject slot = freeSlot(freeFor(id(me), ""), EventServer.text(body, "slot_id"));
        if (slot == null) {
            return EventServer.reply(400, "That slot can't be closed: it is taken or no longer free.");
        }
        slot.addProperty("userId", id(me));
        array("closedSlots").add(slot);
        return EventServer.reply(200, "The slot is closed to meetings.");
    }

    private JsonObject openSlot(JsonObject me, JsonObject body) {
        JsonArray closedSlots = array("closedSlots");
        for (int i = 0; i < closedSlots.size(); i++) {
            JsonObject closed = closedSlots.get(i).getAsJsonObject();
            if (EventServer.text(closed, "userId").equals(id(me)) && EventServer.text(closed, "id").equals(EventServer.text(body, "slot_id"))) {
                closedSlots.remove(i);
                return EventServer.reply(200, "The slot is open for meetings again.");
            }
        }
        return EventServer.reply(404, "That slot is not closed.");
    }

    // ---- requests and meetings ----

    private JsonObject sendRequest(JsonObject me, JsonObject body) {
        JsonObject target = accounts.findUser("userId", EventServer.text(body, "requestedTo"));
        if (target == null || id(target).equals(id(me))) {
            return EventServer.reply(404, "This attendee is no longer at the event.");
        }
        if (!EventServer.text(body, "type").equals("Meeting")) {
            return EventServer.reply(400, "Unknown request.");
        }
        JsonObject slot = freeSlot(freeFor(id(me), id(target)), EventServer.text(body, "slot_id"));
        if (slot == null) {
            return EventServer.reply(400, "That slot is no longer free. Please pick another one.");
        }
        JsonObject meeting = slot.deepCopy();
        meeting.addProperty("id", "m" + (array("meetings").size() + 1) + "-" + slot.get("id").getAsString());
        meeting.addProperty("requestedBy", id(me));
        meeting.addProperty("requestedTo", id(target));
        meeting.addProperty("venue", EventServer.text(body, "location"));
        meeting.addProperty("status", "PENDING");
        array("meetings").add(meeting);
        JsonObject data = new JsonObject();
        data.addProperty("id", EventServer.text(meeting, "id"));
        return ok("Your meeting request was sent to " + EventServer.text(target, "firstName") + ".", data);
    }

    private JsonObject meeting(String meetingId) {
        for (JsonElement meeting : array("meetings")) {
            if (EventServer.text(meeting.getAsJsonObject(), "id").equals(meetingId)) {
                return meeting.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject answer(JsonObject me, JsonObject body) {
        JsonObject meeting = meeting(EventServer.text(body, "meetingId"));
        String status = EventServer.text(body, "status");
        if (meeting == null || !EventServer.text(meeting, "requestedTo").equals(id(me))) {
            return EventServer.reply(404, "This meeting request is no longer there.");
        }
        if (!EventServer.text(meeting, "status").equals("PENDING") || !(status.equals("ACCEPTED") || status.equals("DECLINED"))) {
            return EventServer.reply(400, "This meeting request was answered already.");
        }
        meeting.addProperty("status", status);
        return EventServer.reply(200, status.equals("ACCEPTED") ? "The meeting is in your timeline." : "The meeting request was declined.");
    }

    private JsonObject meetingList(JsonObject me, JsonObject body) {
        String tab = EventServer.text(body, "type");
        boolean showPast = !EventServer.text(body, "is_show_past_meeting").equals("NO");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : array("meetings")) {
            JsonObject meeting = element.getAsJsonObject();
            boolean byMe = EventServer.text(meeting, "requestedBy").equals(id(me));
            boolean toMe = EventServer.text(meeting, "requestedTo").equals(id(me));
            String status = EventServer.text(meeting, "status");
            boolean inTab = tab.equals("timeline") ? (byMe || toMe) && status.equals("ACCEPTED")
                    : tab.equals("requests") ? toMe && status.equals("PENDING") : tab.equals("sent_meetings") && byMe;
            if (inTab && (showPast || end(meeting) >= System.currentTimeMillis())) {
                JsonObject other = accounts.findUser("userId", EventServer.text(meeting, byMe ? "requestedTo" : "requestedBy"));
                JsonObject row = other == null ? new JsonObject() : person(other, new JsonObject());
                for (String field : new String[] {"id", "meetingStartTimeMilli", "meetingEndTimeMilli", "venue", "status"}) {
                    row.addProperty(field, EventServer.text(meeting, field));
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(Meetings::start));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("venueImage", EventServer.text(server.data.getAsJsonObject("meetingSettings"), "venueImage"));
        data.addProperty("totalPages", 1);
        return ok("", data);
    }
}
