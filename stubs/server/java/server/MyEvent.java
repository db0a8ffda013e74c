/*
 * The server replacement's "my event" part, what the signed-in user keeps for themselves:
 * - notes (data.notes, each of a user: noteType AGENDA, SPEAKER, ATTENDEE or PERSONAL, notedId,
 *   text): note_list_v2 (newest first, PAGE_SIZE a page, each with the session, speaker or
 *   attendee it is about), get_note and save_note (a new personal note gets a new id; empty text
 *   deletes the note);
 * - favourites: bookmark_list, the user's bookmarks (data.bookmarks by user and kind ATTENDEE,
 *   SPEAKER, EXHIBITOR, SPONSER) as rows of data.users, speakers, exhibitors and sponsors;
 * - surveys (data.surveys with their questions; data.surveyAnswers by user and survey):
 *   survey_list by status (UNANSWERED, or ANSWERED with the user's answers), submit_survey (refused
 *   when a required question has no answer, or the survey was answered already);
 * - interactive maps (data.maps, their locations naming the users, speakers, exhibitors, sponsors
 *   and sessions, data.agendas, that stand there): interactive_map_list, map_location_detail;
 * - travel (data.travel by user: hotel bookings, arrivals, departures): travel_details (with the
 *   people the bookings name), save_arrival_details (an arrival with its time in epoch ms).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class MyEvent {

    private final EventServer server;
    private final Accounts accounts;
    /** The agenda's sessions, which notes and map locations name. */
    private final Agenda agenda;

    MyEvent(EventServer server, Accounts accounts, Agenda agenda) {
        this.server = server;
        this.accounts = accounts;
        this.agenda = agenda;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("note_list_v2", accounts.signedIn(this::noteList));
        endpoints.put("get_note", accounts.signedIn(this::getNote));
        endpoints.put("save_note", accounts.signedIn(this::saveNote));
        endpoints.put("bookmark_list", accounts.signedIn(this::bookmarkList));
        endpoints.put("survey_list", accounts.signedIn(this::surveyList));
        endpoints.put("submit_survey", accounts.signedIn(this::submitSurvey));
        endpoints.put("interactive_map_list", body -> ok(data("maps", maps())));
        endpoints.put("map_location_detail", this::mapLocation);
        endpoints.put("travel_details", accounts.signedIn(this::travel));
        endpoints.put("save_arrival_details", accounts.signedIn(this::saveArrival));
    }

    // ---- shared ----

    private JsonArray list(String key) {
        if (!server.data.has(key)) {
            server.data.add(key, new JsonArray());
        }
        return server.data.getAsJsonArray(key);
    }

    private JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static String id(JsonObject user) {
        return EventServer.text(user, "userId");
    }

    /** The item of data[key] whose field is value, or null. */
    private JsonObject find(String key, String field, String value) {
        for (JsonElement element : list(key)) {
            if (EventServer.text(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject data(String name, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(name, value);
        return data;
    }

    private static JsonObject ok(JsonObject data) {
        return ok("", data);
    }

    private static JsonObject ok(String message, JsonObject data) {
        JsonObject reply = EventServer.reply(200, message);
        reply.add("data", data);
        return reply;
    }

    /** One page (current_page from 0) of the items, with totalPages, under data.name. */
    private static JsonObject page(JsonObject body, String name, List<JsonObject> items) {
        int page;
        try {
            page = Math.max(0, Integer.parseInt(EventServer.text(body, "current_page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray shown = new JsonArray();
        for (int i = page * Info.PAGE_SIZE; i < Math.min(items.size(), (page + 1) * Info.PAGE_SIZE); i++) {
            shown.add(items.get(i));
        }
        JsonObject data = data(name, shown);
        data.addProperty("totalPages", (items.size() + Info.PAGE_SIZE - 1) / Info.PAGE_SIZE);
        return ok(data);
    }

    /** An item as the app keeps it offline: with the event's and organiser's ids under the given names. */
    private JsonObject stored(JsonObject item, String eventField, String organiserField) {
        JsonObject copy = item.deepCopy();
        copy.addProperty(eventField, EventServer.text(server.event(), "id"));
        copy.addProperty(organiserField, EventServer.text(server.event(), "organiserId"));
        return copy;
    }

    /** A user as an attendee row: id, name, designation, organisation, pictures. */
    private static JsonObject attendee(JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id(user));
        for (String field : new String[] {"firstName", "lastName", "designation", "organisationName", "profilePicture"}) {
            row.addProperty(field, EventServer.text(user, field));
        }
        JsonObject pictures = new JsonObject();
        pictures.addProperty("thumb", EventServer.text(user, "profilePicture"));
        pictures.addProperty("orignal", EventServer.text(user, "profilePicture"));
        row.add("profilePictures", pictures);
        return row;
    }

    // ---- notes ----

    private List<JsonObject> notesOf(JsonObject user) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonElement element : list("notes")) {
            if (EventServer.text(element.getAsJsonObject(), "userId").equals(id(user))) {
                notes.add(element.getAsJsonObject());
            }
        }
        return notes;
    }

    /** The user's note of that type about that id; a personal note is named by its own id. */
    private JsonObject noteOf(JsonObject user, String type, String notedId) {
        for (JsonObject note : notesOf(user)) {
            if (EventServer.text(note, "noteType").equalsIgnoreCase(type)
                    && (type.equalsIgnoreCase("PERSONAL") ? EventServer.text(note, "id") : EventServer.text(note, "notedId")).equals(notedId)) {
                return note;
            }
        }
        return null;
    }

    private JsonObject noteList(JsonObject user, JsonObject body) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject note : notesOf(user)) {
            JsonObject row = stored(note, "eventId", "organiserId");
            row.addProperty("isDeactive", 0);
            row.remove("userId");
            String type = EventServer.text(note, "noteType");
            String notedId = EventServer.text(note, "notedId");
            if (type.equals("AGENDA") && agenda.sessionView(notedId) != null) {
                row.add("agenda", agenda.sessionView(notedId));
            } else if (type.equals("SPEAKER") && find("speakers", "id", notedId) != null) {
                row.add("speaker", find("speakers", "id", notedId).deepCopy());
            } else if (type.equals("ATTENDEE") && find("users", "userId", notedId) != null) {
                row.add("target", attendee(find("users", "userId", notedId)));
            }
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(EventServer.text(b, "id")), Long.parseLong(EventServer.text(a, "id"))));
        return page(body, "notesList", rows);
    }

    private JsonObject getNote(JsonObject user, JsonObject body) {
        JsonObject note = noteOf(user, EventServer.text(body, "note_type"), EventServer.text(body, "noted_id"));
        JsonObject data = new JsonObject();
        data.addProperty("notes", note == null ? "" : EventServer.text(note, "notes"));
        return ok(data);
    }

    private JsonObject saveNote(JsonObject user, JsonObject body) {
        String type = EventServer.text(body, "note_type").toUpperCase();
        String notedId = EventServer.text(body, "noted_id");
        String text = EventServer.text(body, "notes");
        if (!List.of("AGENDA", "SPEAKER", "ATTENDEE", "PERSONAL").contains(type) || (notedId.isEmpty() && !type.equals("PERSONAL"))) {
            return EventServer.reply(400, "Nothing to note.");
        }
        JsonObject note = notedId.isEmpty() ? null : noteOf(user, type, notedId);
        if (text.trim().isEmpty()) {
            if (note != null) {
                list("notes").remove(note);
            }
            return ok("Note deleted.", data("id", new JsonPrimitive(note == null ? "" : EventServer.text(note, "id"))));
        }
        if (note == null) {
            if (type.equals("PERSONAL") && !notedId.isEmpty()) {
                return EventServer.reply(404, "No such note.");
            }
            long last = 9000;
            for (JsonElement element : list("notes")) {
                last = Math.max(last, Long.parseLong(EventServer.text(element.getAsJsonObject(), "id")));
            }
            note = new JsonObject();
            note.addProperty("id", String.valueOf(last + 1));
            note.addProperty("userId", id(user));
            note.addProperty("noteType", type);
            note.addProperty("notedId", notedId);
            list("notes").add(note);
        }
        note.addProperty("notes", text);
        return ok("Note saved.", data("id", new JsonPrimitive(EventServer.text(note, "id"))));
    }

    // ---- favourites ----

    private JsonObject bookmarkList(JsonObject user, JsonObject body) {
        JsonObject mine = server.data.has("bookmarks") && server.data.getAsJsonObject("bookmarks").has(id(user))
                ? server.data.getAsJsonObject("bookmarks").getAsJsonObject(id(user)) : new JsonObject();
        JsonObject data = new JsonObject();
        String[][] kinds = {{"ATTENDEE", "users", "userId", "attendees"}, {"SPEAKER", "speakers", "id", "speakers"},
                {"EXHIBITOR", "exhibitors", "id", "exhibitors"}, {"SPONSER", "sponsors", "id", "sponsors"}};
        for (String[] kind : kinds) {
            JsonArray rows = new JsonArray();
            for (JsonElement bookmarked : mine.has(kind[0]) ? mine.getAsJsonArray(kind[0]) : new JsonArray()) {
                JsonObject item = find(kind[1], kind[2], bookmarked.getAsString());
                if (item == null) {
                    continue;
                }
                JsonObject row = kind[0].equals("ATTENDEE") ? stored(attendee(item), "event_id", "organiser_id") : stored(item, "event_id", "organiserId");
                row.addProperty("is_deactive", 0);
                row.addProperty("isFav", "YES");
                row.remove("contactPersons");
                rows.add(row);
            }
            data.add(kind[3], rows);
        }
        return ok(data);
    }

    // ---- surveys ----

    private JsonObject answersOf(JsonObject user) {
        return child(child(server.data, "surveyAnswers"), id(user));
    }

    private JsonObject surveyList(JsonObject user, JsonObject body) {
        boolean answered = EventServer.text(body, "status").equalsIgnoreCase("ANSWERED");
        JsonObject mine = answersOf(user);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : list("surveys")) {
            JsonObject survey = element.getAsJsonObject().deepCopy();
            String surveyId = EventServer.text(survey, "id");
            if (mine.has(surveyId) != answered) {
                continue;
            }
            if (answered) {
                for (JsonElement question : survey.getAsJsonArray("questions")) {
                    for (JsonElement answer : mine.getAsJsonArray(surveyId)) {
                        showAnswer(question.getAsJsonObject(), answer.getAsJsonObject());
                    }
                }
            }
            rows.add(survey);
        }
        return page(body, "surveyList", rows);
    }

    /** Puts an answer into its question: the text (several choices as answerArray) and the text of Other. */
    private static void showAnswer(JsonObject question, JsonObject answer) {
        if (!EventServer.text(answer, "questionId").equals(EventServer.text(question, "id"))) {
            return;
        }
        String text = EventServer.text(answer, "answer");
        if (EventServer.text(question, "surveyFieldType").equals("5")) {
            JsonArray chosen = new JsonArray();
            for (String option : text.isEmpty() ? new String[0] : text.split(",")) {
                chosen.add(option);
            }
            question.add("answerArray", chosen);
        } else {
            question.addProperty("answer", text);
        }
        question.addProperty("answerOther", EventServer.text(answer, "answerOther"));
    }

    private JsonObject submitSurvey(JsonObject user, JsonObject body) {
        String surveyId = EventServer.text(body, "survey_id");
        JsonObject survey = find("surveys", "id", surveyId);
        if (survey == null) {
            return EventServer.reply(404, "No such survey.");
        }
        if (answersOf(user).has(surveyId)) {
            return EventServer.reply(400, "You have answered this survey already.");
        }
        JsonArray answers = body.has("formResponse") && body.get("formResponse").isJsonArray() ? body.getAsJsonArray("formResponse") : new JsonArray();
        for (JsonElement element : survey.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            if (!EventServer.text(question, "isRequired").equals("YES") || !EventServer.text(question, "isShow").equals("YES")) {
                continue;
            }
            boolean given = false;
            for (JsonElement answer : answers) {
                JsonObject a = answer.getAsJsonObject();
                given |= EventServer.text(a, "questionId").equals(EventServer.text(question, "id"))
                        && !(EventServer.text(a, "answer") + EventServer.text(a, "answerOther")).trim().isEmpty();
            }
            if (!given) {
                return EventServer.reply(400, "Please answer " + EventServer.text(question, "fieldName") + ".");
            }
        }
        answersOf(user).add(surveyId, answers.deepCopy());
        return ok("Thank you for answering the survey.", new JsonObject());
    }

    // ---- interactive maps ----

    /** The maps with their locations (id and name). */
    private JsonArray maps() {
        JsonArray maps = new JsonArray();
        for (JsonElement element : list("maps")) {
            JsonObject map = element.getAsJsonObject().deepCopy();
            JsonArray locations = new JsonArray();
            for (JsonElement location : map.getAsJsonArray("locations")) {
                JsonObject shown = new JsonObject();
                shown.addProperty("id", EventServer.text(location.getAsJsonObject(), "id"));
                shown.addProperty("name", EventServer.text(location.getAsJsonObject(), "name"));
                locations.add(shown);
            }
            map.add("locations", locations);
            maps.add(map);
        }
        return maps;
    }

    /** What stands at a location: its attendees, speakers, exhibitors, sponsors and sessions. */
    private JsonObject mapLocation(JsonObject body) {
        String locationId = EventServer.text(body, "map_location_id");
        for (JsonElement map : list("maps")) {
            for (JsonElement element : map.getAsJsonObject().getAsJsonArray("locations")) {
                JsonObject location = element.getAsJsonObject();
                if (!EventServer.text(location, "id").equals(locationId)) {
                    continue;
                }
                JsonObject data = new JsonObject();
                String[][] kinds = {{"attendees", "users", "userId"}, {"speakers", "speakers", "id"}, {"exhibitors", "exhibitors", "id"},
                        {"sponsors", "sponsors", "id"}, {"agendas", null, "id"}};
                for (String[] kind : kinds) {
                    JsonArray rows = new JsonArray();
                    for (JsonElement there : location.has(kind[0]) ? location.getAsJsonArray(kind[0]) : new JsonArray()) {
                        JsonObject item = kind[1] == null ? agenda.sessionView(there.getAsString()) : find(kind[1], kind[2], there.getAsString());
                        if (item != null) {
                            rows.add(kind[0].equals("attendees") ? attendee(item) : stored(item, "event_id", "organiserId"));
                        }
                    }
                    data.add(kind[0], rows);
                }
                return ok(data);
            }
        }
        return EventServer.reply(404, "No such location.");
    }

    // ---- travel ----

    private JsonObject travelOf(JsonObject user) {
        JsonObject mine = child(child(server.data, "travel"), id(user));
        for (String key : new String[] {"accomdationList", "arrivalDetails", "departureDetails"}) {
            if (!mine.has(key)) {
                mine.add(key, new JsonArray());
            }
        }
        return mine;
    }

    private JsonObject travel(JsonObject user, JsonObject body) {
        JsonObject data = travelOf(user).deepCopy();
        JsonArray users = new JsonArray();
        List<String> named = new ArrayList<>();
        for (JsonElement booking : data.getAsJsonArray("accomdationList")) {
            for (JsonElement userId : booking.getAsJsonObject().getAsJsonArray("userIds")) {
                JsonObject person = find("users", "userId", userId.getAsString());
                if (person != null && !named.contains(userId.getAsString())) {
                    named.add(userId.getAsString());
                    users.add(attendee(person));
                }
            }
        }
        data.add("users", users);
        return ok(data);
    }

    private JsonObject saveArrival(JsonObject user, JsonObject body) {
        String mode = EventServer.text(body, "transport_mode");
        String time = EventServer.text(body, "time_milli");
        if (!List.of("FLIGHT", "TRAIN").contains(mode) || !time.matches("\\d+")) {
            return EventServer.reply(400, "Give the mode of travel and the time of arrival.");
        }
        JsonObject arrival = new JsonObject();
        arrival.addProperty("transportMode", mode);
        arrival.addProperty("location", EventServer.text(body, "location"));
        arrival.addProperty("city", EventServer.text(body, "city"));
        arrival.addProperty("pnrNumber", EventServer.text(body, "pnr_number"));
        arrival.addProperty("timeMilli", time);
        arrival.addProperty("timeZone", EventServer.text(body, "time_zone"));
        arrival.addProperty("note", EventServer.text(body, "note"));
        travelOf(user).getAsJsonArray("arrivalDetails").add(arrival);
        return ok("Arrival details saved.", new JsonObject());
    }
}
