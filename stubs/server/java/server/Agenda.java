/*
 * The server replacement's agenda: the event's sessions (data.agenda.sessions) on its days, in the time zone a request
 * names, each with its speakers, sponsors and exhibitors and the signed-in user's registration, like, rating and
 * reminder; registration with seats and a waitlist; the questions asked on a session, paged and sorted, each added or
 * deleted question sent to the apps as "get_agenda_changes"; the sessions live now; my sessions by registration
 * status; a session's polls; who likes a session; and notes on a session.
 * A seed session's day is a day offset from the event's today, its start and end a time of that day in the event's
 * zone; a session "live" runs from LIVE_BEFORE before now (within the event's today) to LIVE_AFTER after now, one "ended" from the
 * start of today to a minute ago. Its registration is open from a
 * day before now for a week; registration_limit counts the seats left. The users' marks are kept in
 * data.agenda.marks: by user id, then by kind (registrations, likes, ratings, reminders, notes), then by session.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

class Agenda {

    static final int PAGE_SIZE = 10;
    private static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;
    private static final long LIVE_BEFORE = 15 * MINUTE, LIVE_AFTER = 45 * MINUTE;

    private final EventServer server;
    private final Accounts accounts;

    Agenda(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("agenda_list_v2", anyone(this::listByDay));
        endpoints.put("agenda_by_id", anyone(this::byId));
        endpoints.put("q_a_session", anyone(this::liveSessions));
        endpoints.put("paginate_session_poll", anyone(this::sessionPolls));
        endpoints.put("agenda_register", accounts.signedIn(this::registerSeat));
        endpoints.put("agenda_unregister", accounts.signedIn(this::unregister));
        endpoints.put("my_session", accounts.signedIn(this::mySessions));
        endpoints.put("set_reminder_schedule_api", accounts.signedIn(this::reminder));
        // Shared with other kinds of item (feed posts, documents): a request about another item goes on to the
        // endpoint registered before, if any.
        forSessions(endpoints, "like_feed", body -> isKey(EventServer.text(body, "feedId")), accounts.signedIn(this::like));
        forSessions(endpoints, "paginate_like", body -> isKey(EventServer.text(body, "feedId")), anyone(this::likers));
        forSessions(endpoints, "paginate_comment", "feedId", anyone(this::questions));
        forSessions(endpoints, "create_commnent", "feedId", accounts.signedIn(this::ask));
        forSessions(endpoints, "delete_comment", "feedId", accounts.signedIn(this::deleteQuestion));
        forSessions(endpoints, "user_rating", "user_type_id", accounts.signedIn(this::rate));
        forSessions(endpoints, "view_download_count", "type_id", accounts.signedIn(this::count));
    }

    /** Serves a session's requests (field names a session's id or _id) and hands the others to the endpoint before. */
    private void forSessions(Map<String, Function<JsonObject, JsonObject>> endpoints, String name, String field, Function<JsonObject, JsonObject> endpoint) {
        forSessions(endpoints, name, body -> session(EventServer.text(body, field)) != null, endpoint);
    }

    private void forSessions(Map<String, Function<JsonObject, JsonObject>> endpoints, String name, Predicate<JsonObject> ofSession, Function<JsonObject, JsonObject> endpoint) {
        Function<JsonObject, JsonObject> before = endpoints.get(name);
        endpoints.put(name, body -> ofSession.test(body) ? endpoint.apply(body)
                : before != null ? before.apply(body) : EventServer.reply(404, "No such item."));
    }

    /** Whether this is a session's _id, which a session's like names (the feed's posts have ids like the sessions' own). */
    private boolean isKey(String id) {
        JsonObject session = session(id);
        return session != null && id.equals(EventServer.text(session, "_id"));
    }

    /** Guests may read the agenda: the user is null for them. */
    private Function<JsonObject, JsonObject> anyone(BiFunction<JsonObject, JsonObject, JsonObject> endpoint) {
        return body -> endpoint.apply(accounts.userOfSession(EventServer.text(body, "access_token")), body);
    }

    // ---- the sessions ----

    private JsonObject agenda() {
        return server.data.getAsJsonObject("agenda");
    }

    /** The seed session whose id or _id this is, or null. */
    private JsonObject session(String id) {
        for (JsonElement session : agenda().getAsJsonArray("sessions")) {
            JsonObject object = session.getAsJsonObject();
            if (!id.isEmpty() && (id.equals(EventServer.text(object, "id")) || id.equals(EventServer.text(object, "_id")))) {
                return object;
            }
        }
        return null;
    }

    /** The session with this id as the app stores it, in the event's zone, without a user's marks; null when none. */
    JsonObject sessionView(String id) {
        JsonObject session = session(id);
        return session == null ? null : view(session, null, eventZone());
    }

    private ZoneId eventZone() {
        return ZoneId.of(EventServer.text(server.event(), "timezone"));
    }

    /** The zone a request names, else the event's. */
    private ZoneId zone(JsonObject body) {
        try {
            return ZoneId.of(EventServer.text(body, "time_zone"));
        } catch (RuntimeException e) {
            return eventZone();
        }
    }

    /** A live session starts no earlier than the event's today. */
    private long start(JsonObject session) {
        long today = LocalDate.now(eventZone()).atStartOfDay(eventZone()).toInstant().toEpochMilli();
        return session.has("live") ? Math.max(today, System.currentTimeMillis() - LIVE_BEFORE) : session.has("ended") ? today : at(session, "start");
    }

    private long end(JsonObject session) {
        return session.has("live") ? System.currentTimeMillis() + LIVE_AFTER : session.has("ended") ? System.currentTimeMillis() - MINUTE : at(session, "end");
    }

    private long at(JsonObject session, String time) {
        LocalDate day = LocalDate.now(eventZone()).plusDays(session.get("day").getAsLong());
        return ZonedDateTime.of(day, LocalTime.parse(EventServer.text(session, time)), eventZone()).toInstant().toEpochMilli();
    }

    private static String day(long millis, ZoneId zone) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().toString();
    }

    private JsonObject marks(JsonObject user, String kind) {
        if (!agenda().has("marks")) {
            agenda().add("marks", new JsonObject());
        }
        JsonObject all = agenda().getAsJsonObject("marks");
        String userId = EventServer.text(user, "userId");
        if (!all.has(userId)) {
            all.add(userId, new JsonObject());
        }
        if (!all.getAsJsonObject(userId).has(kind)) {
            all.getAsJsonObject(userId).add(kind, new JsonObject());
        }
        return all.getAsJsonObject(userId).getAsJsonObject(kind);
    }

    /** How many users like the session. */
    private int likes(String id) {
        return likerIds(id).size();
    }

    /** The ids of the users who like the session. */
    private JsonArray likerIds(String id) {
        JsonArray likers = new JsonArray();
        if (agenda().has("marks")) {
            for (Map.Entry<String, JsonElement> user : agenda().getAsJsonObject("marks").entrySet()) {
                JsonObject likes = user.getValue().getAsJsonObject().getAsJsonObject("likes");
                if (likes != null && likes.has(id)) {
                    likers.add(user.getKey());
                }
            }
        }
        return likers;
    }

    /** A session as the app stores it, in the zone, with the user's marks (none for a guest). */
    private JsonObject view(JsonObject session, JsonObject user, ZoneId zone) {
        JsonObject view = session.deepCopy();
        String id = EventServer.text(session, "id");
        view.remove("day");
        view.remove("start");
        view.remove("end");
        view.remove("live");
        long start = start(session);
        view.addProperty("eventId", EventServer.text(server.event(), "id"));
        view.addProperty("organiserId", EventServer.text(server.event(), "organiserId"));
        view.addProperty("isDeactive", "0");
        view.addProperty("startTimeMilli", String.valueOf(start));
        // A session whose end is given as "" has no end time.
        view.addProperty("endTimeMilli", session.has("end") && EventServer.text(session, "end").isEmpty() ? "" : String.valueOf(end(session)));
        view.addProperty("agendaDate", day(start, zone) + "T00:00:00.000Z");
        view.addProperty("agendaTrackDate", day(start, zone));
        long now = System.currentTimeMillis();
        view.addProperty("registration_start_time_milli", String.valueOf(now - DAY));
        view.addProperty("registration_end_time_milli", String.valueOf(now + 7 * DAY));
        view.addProperty("likeCount", String.valueOf(likes(id)));
        JsonArray speakers = new JsonArray();
        for (JsonElement speakerId : session.has("speakers") ? session.getAsJsonArray("speakers") : new JsonArray()) {
            for (JsonElement speaker : server.data.getAsJsonArray("speakers")) {
                if (EventServer.text(speaker.getAsJsonObject(), "id").equals(speakerId.getAsString())) {
                    JsonObject copy = speaker.getAsJsonObject().deepCopy();
                    for (JsonElement category : server.data.getAsJsonArray("speakerCategories")) {
                        if (EventServer.text(category.getAsJsonObject(), "id").equals(EventServer.text(copy, "categoryId"))) {
                            copy.addProperty("categoryName", EventServer.text(category.getAsJsonObject(), "categoryName"));
                        }
                    }
                    copy.addProperty("event_id", EventServer.text(server.event(), "id"));
                    copy.addProperty("organiserId", EventServer.text(server.event(), "organiserId"));
                    speakers.add(copy);
                }
            }
        }
        view.add("speakers", speakers);
        view.addProperty("sessionPollCount", String.valueOf(polls(id).size()));
        view.addProperty("isLiked", user != null && marks(user, "likes").has(id) ? "YES" : "NO");
        String registration = user == null ? "" : EventServer.text(marks(user, "registrations"), id);
        view.addProperty("is_registered", registration.isEmpty() ? "NO" : "YES");
        view.addProperty("registration_status", registration);
        String reminder = user == null ? "" : EventServer.text(marks(user, "reminders"), id);
        view.addProperty("reminder", reminder.isEmpty() ? "NO" : "YES");
        view.addProperty("duration", reminder);
        if (user != null && marks(user, "ratings").has(id)) {
            view.addProperty("rating", marks(user, "ratings").get(id).getAsInt());
        }
        return view;
    }

    private List<JsonObject> byStart() {
        List<JsonObject> sessions = new ArrayList<>();
        agenda().getAsJsonArray("sessions").forEach(session -> sessions.add(session.getAsJsonObject()));
        sessions.sort(Comparator.comparingLong(this::start));
        return sessions;
    }

    private static boolean tagged(JsonObject session, String tags) {
        for (String tag : tags.split(",")) {
            for (String own : EventServer.text(session, "tags").split(" *, *")) {
                if (!tag.trim().isEmpty() && own.equalsIgnoreCase(tag.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject reply(Object data) {
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", new Gson().toJsonTree(data));
        return reply;
    }

    /**
     * The sessions of track_date in the zone (of the first day that has sessions, when it has none), or with custom_tag
     * (any of its comma-separated tags) those of every day, by day; and the days that have sessions (only those with the
     * tags, when tags are given).
     */
    private JsonObject listByDay(JsonObject user, JsonObject body) {
        ZoneId zone = zone(body);
        String tags = EventServer.text(body, "custom_tag");
        String date = EventServer.text(body, "track_date");
        TreeSet<String> days = new TreeSet<>();
        JsonObject byDay = new JsonObject();
        for (JsonObject session : byStart()) {
            if (!tags.isEmpty() && !tagged(session, tags)) {
                continue;
            }
            String day = day(start(session), zone);
            days.add(day);
            if (tags.isEmpty() && !day.equals(date)) {
                continue;
            }
            if (!byDay.has(day)) {
                byDay.add(day, new JsonArray());
            }
            byDay.getAsJsonArray(day).add(view(session, user, zone));
        }
        if (tags.isEmpty() && !days.isEmpty() && !days.contains(date)) {
            // A day without sessions (the device's today before the event's, say): the app shows the first day, so that comes.
            body.addProperty("track_date", days.first());
            return listByDay(user, body);
        }
        JsonArray agendaList = new JsonArray();
        for (Map.Entry<String, JsonElement> day : byDay.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.add("agenda", day.getValue());
            agendaList.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("agendaList", agendaList);
        data.add("selectableDates", new Gson().toJsonTree(days));
        return reply(data);
    }

    private JsonObject byId(JsonObject user, JsonObject body) {
        JsonObject session = session(EventServer.text(body, "agenda_id"));
        if (session == null) {
            return EventServer.reply(404, "No such session.");
        }
        JsonObject data = new JsonObject();
        JsonArray agenda = new JsonArray();
        agenda.add(view(session, user, zone(body)));
        data.add("agenda", agenda);
        return reply(data);
    }

    /** A page of the list, with the number of pages. */
    private static JsonObject page(List<JsonObject> all, JsonObject body, String name) {
        int page;
        try {
            page = Math.max(0, Integer.parseInt(EventServer.text(body, "current_page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray shown = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE + PAGE_SIZE); i++) {
            shown.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(name, shown);
        data.addProperty("totalPages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return data;
    }

    /** The sessions taking questions that run at agenda_time (now when it is not given). */
    private JsonObject liveSessions(JsonObject user, JsonObject body) {
        long at;
        try {
            at = Long.parseLong(EventServer.text(body, "agenda_time"));
        } catch (NumberFormatException e) {
            at = System.currentTimeMillis();
        }
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject session : byStart()) {
            if (start(session) <= at && at <= end(session) && "1".equals(EventServer.text(session, "isShowQuestion"))) {
                live.add(view(session, user, eventZone()));
            }
        }
        return reply(page(live, body, "agendas"));
    }

    private List<JsonObject> polls(String sessionId) {
        List<JsonObject> polls = new ArrayList<>();
        for (JsonElement poll : agenda().getAsJsonArray("polls")) {
            if (EventServer.text(poll.getAsJsonObject(), "session_id").equals(sessionId)) {
                polls.add(poll.getAsJsonObject());
            }
        }
        return polls;
    }

    private JsonObject sessionPolls(JsonObject user, JsonObject body) {
        JsonObject session = session(EventServer.text(body, "sessionId"));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject poll : session == null ? new ArrayList<JsonObject>() : polls(EventServer.text(session, "id"))) {
            if (!Live.shown(poll, user).get("sessionPollStatusType").getAsString().equals("CREATED")) {
                shown.add(Live.shown(poll, user));
            }
        }
        return reply(page(shown, body, "feeds"));
    }

    // ---- registration ----

    private static JsonObject status(String message, String status) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        JsonObject reply = EventServer.reply(200, message);
        reply.add("data", data);
        return reply;
    }

    /**
     * A session that approves each registration (is_waitlist_registration "1") puts it on the list as PENDING; else a
     * seat left, or no limit, confirms it (ACCEPTED, one seat fewer); a full session waitlists it (PENDING) when it
     * takes a waitlist (is_waitlist_after_limit "1") and refuses it otherwise.
     */
    private JsonObject registerSeat(JsonObject user, JsonObject body) {
        JsonObject session = session(EventServer.text(body, "agenda_id"));
        if (session == null) {
            return EventServer.reply(404, "No such session.");
        }
        String id = EventServer.text(session, "id");
        JsonObject registrations = marks(user, "registrations");
        if (registrations.has(id)) {
            return EventServer.reply(400, "You have registered for this session already.");
        }
        String limit = EventServer.text(session, "registration_limit");
        String status;
        if ("1".equals(EventServer.text(session, "is_waitlist_registration"))) {
            status = "PENDING";
        } else if (limit.isEmpty() || Integer.parseInt(limit) > 0) {
            status = "ACCEPTED";
            if (!limit.isEmpty()) {
                session.addProperty("registration_limit", String.valueOf(Integer.parseInt(limit) - 1));
            }
        } else if ("1".equals(EventServer.text(session, "is_waitlist_after_limit"))) {
            status = "PENDING";
        } else {
            return EventServer.reply(400, "No seats left in this session.");
        }
        registrations.addProperty(id, status);
        return status(status.equals("ACCEPTED") ? "Your seat is confirmed." : "You are on the waitlist.", status);
    }

    /** Gives up the registration; a confirmed seat goes back to the session. */
    private JsonObject unregister(JsonObject user, JsonObject body) {
        JsonObject session = session(EventServer.text(body, "agenda_id"));
        String id = session == null ? "" : EventServer.text(session, "id");
        JsonObject registrations = marks(user, "registrations");
        if (!registrations.has(id)) {
            return EventServer.reply(400, "You are not registered for this session.");
        }
        String limit = EventServer.text(session, "registration_limit");
        if ("ACCEPTED".equals(EventServer.text(registrations, id)) && !limit.isEmpty()) {
            session.addProperty("registration_limit", String.valueOf(Integer.parseInt(limit) + 1));
        }
        registrations.remove(id);
        return status("Your registration has been cancelled.", "");
    }

    private JsonObject mySessions(JsonObject user, JsonObject body) {
        String status = EventServer.text(body, "status");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject session : byStart()) {
            if (status.equals(EventServer.text(marks(user, "registrations"), EventServer.text(session, "id")))) {
                mine.add(view(session, user, eventZone()));
            }
        }
        return reply(page(mine, body, "agenda"));
    }

    // ---- the user's marks ----

    private JsonObject like(JsonObject user, JsonObject body) {
        String id = EventServer.text(session(EventServer.text(body, "feedId")), "id");
        boolean like = "YES".equalsIgnoreCase(EventServer.text(body, "isLike"));
        if (like) {
            marks(user, "likes").addProperty(id, true);
        } else {
            marks(user, "likes").remove(id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isLike", like ? "YES" : "NO");
        data.addProperty("count", String.valueOf(likes(id)));
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** A page of the users who like the session. */
    private JsonObject likers(JsonObject user, JsonObject body) {
        return server.feeds.people(likerIds(EventServer.text(session(EventServer.text(body, "feedId")), "id")), body);
    }

    private JsonObject rate(JsonObject user, JsonObject body) {
        String id = EventServer.text(session(EventServer.text(body, "user_type_id")), "id");
        int rating;
        try {
            rating = Integer.parseInt(EventServer.text(body, "rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            return EventServer.reply(400, "A rating is 1 to 5 stars.");
        }
        marks(user, "ratings").addProperty(id, rating);
        JsonObject data = new JsonObject();
        data.addProperty("rating", rating);
        JsonObject reply = EventServer.reply(200, "Thank you for rating this session.");
        reply.add("data", data);
        return reply;
    }

    /** duration "5", "10" or "15" minutes before the start, or "NO" for none. */
    private JsonObject reminder(JsonObject user, JsonObject body) {
        JsonObject session = session(EventServer.text(body, "agenda_id"));
        String duration = EventServer.text(body, "duration");
        if (session == null || !duration.matches("5|10|15|NO")) {
            return EventServer.reply(400, "No such reminder.");
        }
        String id = EventServer.text(session, "id");
        if (duration.equals("NO")) {
            marks(user, "reminders").remove(id);
        } else {
            marks(user, "reminders").addProperty(id, duration);
        }
        JsonObject data = new JsonObject();
        data.addProperty("reminder", duration.equals("NO") ? "NO" : "YES");
        JsonObject reply = EventServer.reply(200, duration.equals("NO") ? "Reminder removed." : "Reminder set.");
        reply.add("data", data);
        return reply;
    }

    /** Counts a view or download of the session (type_id) by action, as agenda.counts[id][action]. */
    private JsonObject count(JsonObject user, JsonObject body) {
        String id = EventServer.text(session(EventServer.text(body, "type_id")), "id");
        if (!agenda().has("counts")) {
            agenda().add("counts", new JsonObject());
        }
        JsonObject counts = agenda().getAsJsonObject("counts");
        if (!counts.has(id)) {
            counts.add(id, new JsonObject());
        }
        String action = EventServer.text(body, "action");
        JsonObject ofSession = counts.getAsJsonObject(id);
        ofSession.addProperty(action, ofSession.has(action) ? ofSession.get(action).getAsInt() + 1 : 1);
        return EventServer.reply(200, "");
    }

    // ---- questions ----

    private JsonArray questionsOf(JsonObject session) {
        if (!session.has("questions")) {
            session.add("questions", new JsonArray());
        }
        return session.getAsJsonArray("questions");
    }

    /** A page of the session's questions: sort "2" most liked first, else newest first. */
    private JsonObject questions(JsonObject user, JsonObject body) {
        List<JsonObject> all = new ArrayList<>();
        questionsOf(session(EventServer.text(body, "feedId"))).forEach(question -> all.add(question.getAsJsonObject()));
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject q) -> Long.parseLong(EventServer.text(q, "localCreatedAt"))).reversed();
        all.sort("2".equals(EventServer.text(body, "sort"))
                ? Comparator.comparingInt((JsonObject q) -> q.get("likes").getAsInt()).reversed().thenComparing(newest) : newest);
        JsonObject data = page(all, body, "comments");
        data.addProperty("userRole", user == null ? "" : "ATTENDEE");
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** Asks a question (anonymously: the asker's name is not shown) and sends it to the apps. */
    private JsonObject ask(JsonObject user, JsonObject body) {
        JsonObject session = session(EventServer.text(body, "feedId"));
        String text = EventServer.text(body, "comment").trim();
        if (text.isEmpty() || !"1".equals(EventServer.text(session, "isShowQuestion"))) {
            return EventServer.reply(400, "This session takes no question.");
        }
        JsonObject asker = new JsonObject();
        asker.addProperty("_id", EventServer.text(user, "userId"));
        if (!"YES".equalsIgnoreCase(EventServer.text(body, "is_anonymous"))) {
            asker.addProperty("firstName", EventServer.text(user, "firstName"));
            asker.addProperty("lastName", EventServer.text(user, "lastName"));
            asker.addProperty("designation", EventServer.text(user, "designation"));
            asker.addProperty("organisation_name", EventServer.text(user, "organisationName"));
        }
        JsonObject question = new JsonObject();
        question.addProperty("_id", UUID.randomUUID().toString());
        question.addProperty("comment", text);
        question.addProperty("feedId", EventServer.text(session, "_id"));
        question.addProperty("localCreatedAt", String.valueOf(System.currentTimeMillis()));
        question.addProperty("isLiked", "NO");
        question.addProperty("likes", 0);
        question.add("user", asker);
        questionsOf(session).add(question);
        JsonObject event = question.deepCopy();
        event.addProperty("event_name", "new_question");
        sendChange(event);
        return EventServer.reply(200, "Your question has been posted.");
    }

    /** The asker deletes their question; the apps are told. */
    private JsonObject deleteQuestion(JsonObject user, JsonObject body) {
        JsonArray questions = questionsOf(session(EventServer.text(body, "feedId")));
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            if (EventServer.text(question, "_id").equals(EventServer.text(body, "commentId"))) {
                if (!EventServer.text(question.getAsJsonObject("user"), "_id").equals(EventServer.text(user, "userId"))) {
                    return EventServer.reply(403, "Only its asker can delete a question.");
                }
                questions.remove(i);
                JsonObject event = new JsonObject();
                event.addProperty("event_name", "delete_agenda_comment");
                event.addProperty("commentId", EventServer.text(question, "_id"));
                sendChange(event);
                return EventServer.reply(200, "Your question has been deleted.");
            }
        }
        return EventServer.reply(404, "No such question.");
    }

    private void sendChange(JsonObject change) {
        JsonObject payload = new JsonObject();
        payload.add("response", change);
        if (server.sockets != null) {
            server.sockets.send("get_agenda_changes", new Gson().fromJson(payload, Map.class));
        }
    }
}
