/*
 * The server replacement's live sessions: a webinar's join URL for the signed-in user (a registrant token of its own,
 * kept in data.live.registrants), a session's live chat (data.live.chat, newest first, ten a page) with each message
 * sent and deleted as "stream_add_chat" / "stream_delete_chat", the viewers joining a stream ("stream_add_attendee"
 * with their count), and a session's polls (data.agenda.polls): their results in votes, a vote ("session_poll_vote";
 * "feed_poll_vote" from a session's polls list, answered in percent) and the organiser's moves (live, end, show or
 * hide results, delete) each sent as its "stream_poll_*" event. What the organiser and other viewers do from elsewhere
 * (the web) comes in through chat, deleteChat and pollStatus.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class Live {

    private final EventServer server;
    private final Accounts accounts;

    Live(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("get_session_join_url", accounts.signedIn(this::joinUrl));
        endpoints.put("agenda_live_chat_list", this::chatPage);
        endpoints.put("agenda_live_save_analytics", accounts.signedIn(this::viewer));
        endpoints.put("session_poll_vote", accounts.signedIn(this::vote));
        // A session's polls list (ScheduleLivePollActivity) votes with the feed's form: other ids go on to the feed's.
        Function<JsonObject, JsonObject> feedVote = endpoints.get("feed_poll_vote");
        endpoints.put("feed_poll_vote", body -> poll(EventServer.text(body, "feedId")) == null ? feedVote.apply(body)
                : accounts.signedIn(this::voteAsFeed).apply(body));
    }

    private JsonObject live(String key) {
        if (!server.data.has("live")) {
            server.data.add("live", new JsonObject());
        }
        JsonObject live = server.data.getAsJsonObject("live");
        if (!live.has(key)) {
            live.add(key, key.equals("chat") ? new JsonArray() : new JsonObject());
        }
        return live;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** The webinar's join URL, with the user's registrant token (the same one each time) as its tk. */
    private JsonObject joinUrl(JsonObject user, JsonObject body) {
        String webinar = EventServer.text(body, "webinar_id");
        if (webinar.isEmpty()) {
            return EventServer.reply(400, "No webinar.");
        }
        JsonObject registrants = live("registrants").getAsJsonObject("registrants");
        String key = webinar + "/" + EventServer.text(user, "userId");
        if (!registrants.has(key)) {
            registrants.addProperty(key, UUID.randomUUID().toString().replace("-", ""));
        }
        JsonObject data = new JsonObject();
        data.addProperty("join_url", "https://zoom.us/w/" + webinar + "?tk=" + registrants.get(key).getAsString());
        return data(data);
    }

    /** The registrant token the user joins the webinar with; null before they asked for the join URL. */
    public String registrantToken(String webinar, String userId) {
        JsonElement token = live("registrants").getAsJsonObject("registrants").get(webinar + "/" + userId);
        return token == null ? null : token.getAsString();
    }

    private JsonObject chatPage(JsonObject body) {
        String agendaId = EventServer.text(body, "agenda_id");
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement message : live("chat").getAsJsonArray("chat")) {
            if (EventServer.text(message.getAsJsonObject(), "agenda_id").equals(agendaId)) {
                messages.add(0, message.getAsJsonObject());
            }
        }
        int page;
        try {
            page = Math.max(0, Integer.parseInt(EventServer.text(body, "current_page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray shown = new JsonArray();
        for (int i = page * Agenda.PAGE_SIZE; i < Math.min(messages.size(), (page + 1) * Agenda.PAGE_SIZE); i++) {
            shown.add(messages.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("paginatedList", shown);
        data.addProperty("totalPages", (messages.size() + Agenda.PAGE_SIZE - 1) / Agenda.PAGE_SIZE);
        return data(data);
    }

    private JsonObject user(String userId) {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (EventServer.text(user.getAsJsonObject(), "userId").equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no user " + userId);
    }

    /** A viewer (userId) writes in a session's live chat; the apps hear of it. Returns the message's id. */
    public String chat(String agendaId, String userId, String text) {
        JsonObject user = user(userId);
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("agenda_id", agendaId);
        message.addProperty("message", text);
        message.addProperty("userId", userId);
        message.addProperty("firstName", EventServer.text(user, "firstName"));
        message.addProperty("lastName", EventServer.text(user, "lastName"));
        live("chat").getAsJsonArray("chat").add(message);
        JsonObject sent = message.deepCopy();
        sent.addProperty("_id", EventServer.text(message, "id"));
        sent.addProperty("isActive", "YES");
        send("stream_add_chat", sent);
        return EventServer.text(message, "id");
    }

    /** A message taken out of a session's chat; the apps hear of it. */
    public void deleteChat(String messageId) {
        JsonArray chat = live("chat").getAsJsonArray("chat");
        for (int i = 0; i < chat.size(); i++) {
            JsonObject message = chat.get(i).getAsJsonObject();
            if (EventServer.text(message, "id").equals(messageId)) {
                chat.remove(i);
                JsonObject sent = new JsonObject();
                sent.addProperty("_id", messageId);
                sent.addProperty("agenda_id", EventServer.text(message, "agenda_id"));
                send("stream_delete_chat", sent);
                return;
            }
        }
    }

    private void send(String event, JsonObject response) {
        JsonObject payload = new JsonObject();
        payload.add("response", response);
        server.sockets.send(event, payload);
    }

    /** A viewer joins a session's stream: counted once, and the apps hear the count. */
    private JsonObject viewer(JsonObject user, JsonObject body) {
        String agendaId = EventServer.text(body, "agenda_id");
        JsonObject viewers = live("viewers").getAsJsonObject("viewers");
        if (!viewers.has(agendaId)) {
            viewers.add(agendaId, new JsonArray());
        }
        JsonArray ids = viewers.getAsJsonArray(agendaId);
        JsonPrimitive id = new JsonPrimitive(EventServer.text(user, "userId"));
        if (!ids.contains(id)) {
            ids.add(id);
            JsonObject sent = new JsonObject();
            sent.addProperty("agenda_id", agendaId);
            sent.addProperty("count", ids.size());
            send("stream_add_attendee", sent);
        }
        return EventServer.reply(200, "");
    }

    private JsonObject poll(String id) {
        for (JsonElement poll : server.data.getAsJsonObject("agenda").getAsJsonArray("polls")) {
            if (EventServer.text(poll.getAsJsonObject(), "id").equals(id)) {
                return poll.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject votes(JsonObject poll) {
        if (!poll.has("votes")) {
            poll.add("votes", new JsonObject());
        }
        return poll.getAsJsonObject("votes");
    }

    /** An option's votes: the seed's hits and the users' votes. */
    private static int hits(JsonObject poll, JsonObject option) {
        int hits = option.has("hits") ? option.get("hits").getAsInt() : 0;
        for (Map.Entry<String, JsonElement> vote : votes(poll).entrySet()) {
            hits += vote.getValue().getAsJsonArray().contains(new JsonPrimitive(EventServer.text(option, "id"))) ? 1 : 0;
        }
        return hits;
    }

    /**
     * A session poll as the app reads it, seen by the user (null: as all see it, none of its choices chosen): its
     * status, whether it shows its results, each option's votes as its result and their total.
     */
    static JsonObject shown(JsonObject poll, JsonObject user) {
        JsonObject shown = poll.deepCopy();
        shown.remove("votes");
        shown.addProperty("feedType", "POLLS");
        if (!shown.has("sessionPollStatusType")) {
            shown.addProperty("sessionPollStatusType", "CREATED");
        }
        String userId = user == null ? "" : EventServer.text(user, "userId");
        JsonArray mine = votes(poll).has(userId) ? votes(poll).getAsJsonArray(userId) : new JsonArray();
        JsonArray selected = new JsonArray(), results = new JsonArray();
        int total = 0;
        for (JsonElement element : shown.getAsJsonArray("option")) {
            JsonObject option = element.getAsJsonObject();
            String id = EventServer.text(option, "id");
            int hits = hits(poll, option);
            total += hits;
            option.addProperty("hits", String.valueOf(hits));
            JsonObject choice = new JsonObject(), result = new JsonObject();
            choice.addProperty("id", id);
            choice.addProperty("value", mine.contains(new JsonPrimitive(id)) ? "YES" : "NO");
            selected.add(choice);
            result.addProperty("id", id);
            result.addProperty("value", String.valueOf(hits));
            results.add(result);
        }
        shown.add("selectedOptions", selected);
        shown.add("pollResult", results);
        shown.addProperty("totalHits", String.valueOf(total));
        return shown;
    }

    /** A vote on a live poll: RADIO makes optionId the user's one choice, else it is added or taken back. */
    private JsonObject vote(JsonObject user, JsonObject body) {
        JsonObject poll = poll(EventServer.text(body, "pollId"));
        if (poll == null || !"LIVE".equals(EventServer.text(poll, "sessionPollStatusType"))) {
            return EventServer.reply(400, "This poll is closed.");
        }
        // The session's form names the session; the feed's form (voteAsFeed) has none.
        if (body.has("sessionId") && !EventServer.text(body, "sessionId").equals(EventServer.text(poll, "session_id"))) {
            return EventServer.reply(400, "This poll is not in this session.");
        }
        String userId = EventServer.text(user, "userId");
        JsonArray mine = votes(poll).has(userId) ? votes(poll).getAsJsonArray(userId) : new JsonArray();
        JsonPrimitive choice = new JsonPrimitive(EventServer.text(body, "optionId"));
        if (EventServer.text(body, "pollType").equals("RADIO")) {
            mine = new JsonArray();
            mine.add(choice);
        } else if (!mine.remove(choice)) {
            mine.add(choice);
        }
        votes(poll).add(userId, mine);
        JsonObject shown = shown(poll, null);
        send("stream_poll_vote", shown);
        JsonObject results = new JsonObject();
        for (JsonElement result : shown.getAsJsonArray("pollResult")) {
            results.addProperty(EventServer.text(result.getAsJsonObject(), "id"), EventServer.text(result.getAsJsonObject(), "value"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "200");
        reply.addProperty("message", "");
        reply.add("data", results);
        return reply;
    }

    /** A vote with the feed's form (the poll's id as feedId); the reply's results in percent, as a feed poll's. */
    private JsonObject voteAsFeed(JsonObject user, JsonObject body) {
        body.addProperty("pollId", EventServer.text(body, "feedId"));
        JsonObject reply = vote(user, body);
        if (reply.has("data")) {
            JsonObject hits = reply.getAsJsonObject("data"), percents = new JsonObject();
            int total = hits.entrySet().stream().mapToInt(option -> option.getValue().getAsInt()).sum();
            for (Map.Entry<String, JsonElement> option : hits.entrySet()) {
                percents.addProperty(option.getKey(), total == 0 ? "0" : String.format(Locale.ENGLISH, "%.2f", 100.0 * option.getValue().getAsInt() / total));
            }
            reply.add("data", percents);
        }
        return reply;
    }

    /**
     * The organiser moves a session poll: "live", "end", "show" or "hide" (its results), or "delete"; the apps hear
     * of it as "stream_poll_status_" and the move.
     */
    public void pollStatus(String pollId, String move) {
        JsonObject poll = poll(pollId);
        switch (move) {
            case "live":
            case "end":
                poll.addProperty("sessionPollStatusType", move.equals("live") ? "LIVE" : "ENDED");
                break;
            case "show":
            case "hide":
                poll.addProperty("isShowPollReuslt", move.equals("show") ? "YES" : "NO");
                break;
            case "delete":
                server.data.getAsJsonObject("agenda").getAsJsonArray("polls").remove(poll);
                break;
            default:
                throw new IllegalArgumentException(move);
        }
        send("stream_poll_status_" + move, shown(poll, null));
    }
}
