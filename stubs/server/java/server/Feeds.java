/*
 * The server replacement's feed: the event's posts (data.feeds, newest first; pinned ones lead), paged by type and
 * search input, liked and voted on by the signed-in user, with who liked each; the custom tags posts carry; and the
 * live poll events (socket.io) when a poll is created, voted or deleted. A post stores its author's id, the ids of
 * those who liked it (likedBy) and, for a poll, each user's choices (votes); replies give them in the app's shape.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Feeds {

    static final int PAGE_SIZE = 10;

    private final EventServer server;
    private final Accounts accounts;

    Feeds(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("paginate_feed", this::page);
        endpoints.put("my_feeds", accounts.signedIn((user, body) -> page(body)));
        endpoints.put("like_feed", accounts.signedIn(this::like));
        endpoints.put("feed_poll_vote", accounts.signedIn(this::vote));
        endpoints.put("paginate_like", this::likers);
    }

    private JsonArray posts() {
        return server.data.getAsJsonArray("feeds");
    }

    public JsonObject post(String id) {
        for (JsonElement post : posts()) {
            if (EventServer.text(post.getAsJsonObject(), "id").equals(id)) {
                return post.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds a post at the top of the feed (as the event's organisers do); a poll goes out live to the apps. */
    public synchronized void addPost(JsonObject post) {
        posts().add(post);
        if (EventServer.text(post, "feedType").equals("POLLS")) {
            JsonObject message = new JsonObject();
            JsonObject response = shown(post, null);
            response.addProperty("_id", EventServer.text(post, "id"));
            response.getAsJsonObject("userId").addProperty("_id", EventServer.text(post, "userId"));
            JsonObject selected = new JsonObject();
            for (JsonElement option : response.getAsJsonArray("option")) {
                option.getAsJsonObject().addProperty("_id", EventServer.text(option.getAsJsonObject(), "id"));
                selected.addProperty(EventServer.text(option.getAsJsonObject(), "id"), "NO");
            }
            response.add("selectedOptions", selected);
            message.add("response", response);
            emit("get_new_poll", message);
        }
    }

    /** Removes a post; the apps are told when it was a poll. */
    public synchronized void deletePost(String id) {
        JsonObject post = post(id);
        posts().remove(post);
        if (post != null && EventServer.text(post, "feedType").equals("POLLS")) {
            JsonObject response = new JsonObject();
            response.addProperty("poll_id", id);
            JsonObject message = new JsonObject();
            message.add("response", response);
            emit("remove_poll", message);
        }
    }

    private void emit(String event, JsonObject message) {
        if (server.sockets != null) {
            server.sockets.send(event, new Gson().fromJson(message, Map.class));
        }
    }

    /**
     * One page of the posts that match selected_feed (a type, several separated by commas, ALL or none for every
     * type, HASHTAG for those whose text holds the input, ADMIN for the organisers' posts), the search input and
     * the custom tags (custom_tag, a JSON array), sorted by likes (sort "1") or comments ("2") when asked; with a
     * target (my_feeds), only that user's posts.
     */
    private JsonObject page(JsonObject body) {
        JsonObject user = accounts.userOfSession(EventServer.text(body, "access_token"));
        String selected = EventServer.text(body, "selected_feed");
        String input = EventServer.text(body, "input").trim().toLowerCase();
        String target = EventServer.text(body, "target");
        List<String> tags = new ArrayList<>();
        if (!EventServer.text(body, "custom_tag").isEmpty()) {
            JsonParser.parseString(EventServer.text(body, "custom_tag")).getAsJsonArray().forEach(tag -> tags.add(tag.getAsString().toLowerCase()));
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : posts()) {
            JsonObject post = element.getAsJsonObject();
            String text = (EventServer.text(post, "info") + " " + EventServer.text(post, "pollQuestion") + " " + EventServer.text(post, "title")).toLowerCase();
            boolean typeMatches = selected.isEmpty() || selected.equals("ALL") || selected.equals("HASHTAG")
                    || selected.equals("ADMIN") && "ADMIN".equals(EventServer.text(author(post), "role"))
                    || List.of(selected.split(",")).contains(EventServer.text(post, "feedType"));
            boolean tagsMatch = tags.isEmpty() || tags.stream().anyMatch(text::contains);
            boolean byTarget = target.isEmpty() || target.equals(EventServer.text(post, "userId"));
            if (typeMatches && text.contains(input) && tagsMatch && byTarget) {
                matches.add(post);
            }
        }
        Comparator<JsonObject> order = Comparator.comparing(post -> !"1".equals(EventServer.text(post, "isPinned")));
        if (EventServer.text(body, "sort").equals("1")) {
            order = order.thenComparing(post -> -post.getAsJsonArray("likedBy").size());
        } else if (EventServer.text(body, "sort").equals("2")) {
            order = order.thenComparing(post -> -Integer.parseInt(EventServer.text(post, "commentCount")));
        }
        matches.sort(order.thenComparing(post -> -Long.parseLong(EventServer.text(post, "localCreatedAt"))));
        int pageNumber = EventServer.text(body, "current_page").isEmpty() ? 0 : Integer.parseInt(EventServer.text(body, "current_page"));
        JsonArray feeds = new JsonArray();
        for (int i = pageNumber * PAGE_SIZE; i < Math.min(matches.size(), (pageNumber + 1) * PAGE_SIZE); i++) {
            feeds.add(shown(matches.get(i), user));
        }
        JsonObject data = new JsonObject();
        data.addProperty("userRole", user != null && user.has("role") ? EventServer.text(user, "role") : "ATTENDEE");
        data.add("communityFunctionality", server.event().getAsJsonObject("communityFunctionality").deepCopy());
        data.add("feeds", feeds);
        data.addProperty("totalPages", (matches.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    private JsonObject author(JsonObject post) {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (EventServer.text(user.getAsJsonObject(), "userId").equals(EventServer.text(post, "userId"))) {
                return user.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.addProperty("id", EventServer.text(user, "userId"));
        for (String field : new String[] {"firstName", "lastName", "organisationName"}) {
            person.addProperty(field, EventServer.text(user, field));
        }
        JsonObject pictures = new JsonObject();
        pictures.addProperty("thumb", EventServer.text(user, "profilePicture"));
        pictures.addProperty("orignal", EventServer.text(user, "profilePicture"));
        person.add("profilePictures", pictures);
        return person;
    }

    /** A post as the app reads it, seen by the user (null for a guest): its author, counts, the user's like and votes, the results. */
    JsonObject shown(JsonObject post, JsonObject user) {
        JsonObject shown = post.deepCopy();
        String userId = user == null ? "" : EventServer.text(user, "userId");
        JsonArray likedBy = post.getAsJsonArray("likedBy");
        shown.remove("likedBy");
        shown.remove("votes");
        shown.add("userId", person(author(post)));
        shown.addProperty("likes", String.valueOf(likedBy.size()));
        shown.addProperty("isLiked", likedBy.contains(new com.google.gson.JsonPrimitive(userId)) ? "YES" : "NO");
        if (post.has("option")) {
            showPoll(post, shown, userId);
        }
        return shown;
    }

    /** A poll (a post's or a contest entry's) as the app reads it: each option's hits, the user's choices, the results. */
    static void showPoll(JsonObject poll, JsonObject shown, String userId) {
        JsonObject votes = poll.getAsJsonObject("votes");
        JsonArray mine = votes.has(userId) ? votes.getAsJsonArray(userId) : new JsonArray();
        JsonArray selected = new JsonArray();
        JsonArray results = new JsonArray();
        JsonObject percents = results(poll);
        for (JsonElement option : shown.getAsJsonArray("option")) {
            String id = EventServer.text(option.getAsJsonObject(), "id");
            option.getAsJsonObject().addProperty("hits", String.valueOf(hits(poll, id)));
            JsonObject choice = new JsonObject();
            choice.addProperty("id", id);
            choice.addProperty("value", mine.contains(new com.google.gson.JsonPrimitive(id)) ? "YES" : "NO");
            selected.add(choice);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            result.addProperty("value", EventServer.text(percents, id));
            results.add(result);
        }
        shown.add("selectedOptions", selected);
        shown.add("pollResult", results);
        shown.addProperty("totalHits", String.valueOf(votes.entrySet().stream().mapToInt(vote -> vote.getValue().getAsJsonArray().size()).sum()));
    }

    private static int hits(JsonObject post, String optionId) {
        int hits = 0;
        for (Map.Entry<String, JsonElement> vote : post.getAsJsonObject("votes").entrySet()) {
            if (vote.getValue().getAsJsonArray().contains(new com.google.gson.JsonPrimitive(optionId))) {
                hits++;
            }
        }
        return hits;
    }

    /** Each choice's share of the votes, in percent (two decimals), by choice id. */
    private static JsonObject results(JsonObject post) {
        int total = 0;
        for (JsonElement option : post.getAsJsonArray("option")) {
            total += hits(post, EventServer.text(option.getAsJsonObject(), "id"));
        }
        JsonObject results = new JsonObject();
        for (JsonElement option : post.getAsJsonArray("option")) {
            String id = EventServer.text(option.getAsJsonObject(), "id");
            results.addProperty(id, total == 0 ? "0" : String.format(java.util.Locale.ENGLISH, "%.2f", 100.0 * hits(post, id) / total));
        }
        return results;
    }

    /** Likes (isLike YES) or unlikes a post; an intro's "I'm interested" is its like. */
    private JsonObject like(JsonObject user, JsonObject body) {
        JsonObject post = post(EventServer.text(body, "feedId"));
        if (post == null) {
            return EventServer.reply(404, "This post has been removed.");
        }
        com.google.gson.JsonPrimitive userId = new com.google.gson.JsonPrimitive(EventServer.text(user, "userId"));
        JsonArray likedBy = post.getAsJsonArray("likedBy");
        likedBy.remove(userId);
        if (EventServer.text(body, "isLike").equals("YES")) {
            likedBy.add(userId);
        }
        return EventServer.reply(200, "");
    }

    /**
     * A vote (a form): RADIO makes optionId the user's one choice, CHECKBOX adds or takes it back. The reply's data
     * is the new results ({"status": "200"} as text, as the app reads it); the apps hear of it live.
     */
    private JsonObject vote(JsonObject user, JsonObject body) {
        JsonObject post = post(EventServer.text(body, "feedId"));
        if (post == null || !post.has("option") || Long.parseLong(EventServer.text(post, "pollEndMilli")) < System.currentTimeMillis()) {
            return EventServer.reply(400, "This poll is closed.");
        }
        String userId = EventServer.text(user, "userId");
        JsonObject reply = castVote(post, userId, body);
        JsonObject live = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(userId);
        live.add("ids", ids);
        live.addProperty("_id", EventServer.text(post, "id"));
        live.add("result", reply.get("data"));
        emit("pollresponse", live);
        return reply;
    }

    /** Takes the user's vote on a poll (a post's or a contest entry's) and answers with the new results. */
    static JsonObject castVote(JsonObject poll, String userId, JsonObject body) {
        JsonObject votes = poll.getAsJsonObject("votes");
        JsonArray mine = votes.has(userId) ? votes.getAsJsonArray(userId) : new JsonArray();
        com.google.gson.JsonPrimitive choice = new com.google.gson.JsonPrimitive(EventServer.text(body, "optionId"));
        if (EventServer.text(body, "pollType").equals("RADIO")) {
            mine = new JsonArray();
            mine.add(choice);
        } else if (!mine.remove(choice)) {
            mine.add(choice);
        }
        votes.add(userId, mine);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "200");
        reply.addProperty("message", "");
        reply.add("data", results(poll));
        return reply;
    }

    /** Who liked a post, a page at a time (limit, 10 by default), searched by name with input. */
    private JsonObject likers(JsonObject body) {
        JsonObject post = post(EventServer.text(body, "feedId"));
        if (post == null) {
            return EventServer.reply(404, "This post has been removed.");
        }
        return people(post.getAsJsonArray("likedBy"), body);
    }

    /** A page of the users with these ids (who liked a post or a session), searched by name. */
    JsonObject people(JsonArray ids, JsonObject body) {
        String input = EventServer.text(body, "input").toLowerCase();
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement id : ids) {
            for (JsonElement user : server.data.getAsJsonArray("users")) {
                JsonObject person = person(user.getAsJsonObject());
                String name = (EventServer.text(person, "firstName") + " " + EventServer.text(person, "lastName")).toLowerCase();
                if (EventServer.text(person, "id").equals(id.getAsString()) && name.contains(input)) {
                    people.add(person);
                }
            }
        }
        int limit = EventServer.text(body, "limit").isEmpty() ? PAGE_SIZE : Integer.parseInt(EventServer.text(body, "limit"));
        int pageNumber = EventServer.text(body, "current_page").isEmpty() ? 0 : Integer.parseInt(EventServer.text(body, "current_page"));
        JsonArray list = new JsonArray();
        for (int i = pageNumber * limit; i < Math.min(people.size(), (pageNumber + 1) * limit); i++) {
            list.add(people.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalPages", (people.size() + limit - 1) / limit);
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }
}
