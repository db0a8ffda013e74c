/*
 * The server replacement's posting: the files a post carries ("feed" uploads, kept in memory and served back by
 * name, a picture with its size) and the posts the app creates ("create_feed", shown in the feed from then on). The
 * people a post can mention come from the attendee pick's paginate_attendee_generic (Meetings).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class Posts {

    private final EventServer server;
    private final Accounts accounts;

    Posts(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("feed", accounts.signedIn(this::upload));
        endpoints.put("create_feed", accounts.signedIn(this::create));
    }

    /** A file of a post: its stored name, and a picture's height and width. */
    private JsonObject upload(JsonObject user, JsonObject body) {
        String name = EventServer.text(body, "file");
        if (!server.files.containsKey(name) || server.files.get(name).length == 0) {
            return EventServer.reply(400, "No file was sent.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(server.files.get(name)));
            if (picture != null) {
                data.addProperty("imageHeight", String.valueOf(picture.getHeight()));
                data.addProperty("imageWidth", String.valueOf(picture.getWidth()));
            }
        } catch (IOException e) {
            return EventServer.reply(400, "The file could not be read.");
        }
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** A new post of the user, of the kind feedType names, with the fields of that kind; its files must be here. */
    private synchronized JsonObject create(JsonObject user, JsonObject body) {
        String type = EventServer.text(body, "feedType");
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(nextId()));
        post.addProperty("feedType", type);
        post.addProperty("userId", EventServer.text(user, "userId"));
        post.addProperty("info", EventServer.text(body, "info"));
        post.addProperty("localCreatedAt", String.valueOf(System.currentTimeMillis()));
        post.add("likedBy", new JsonArray());
        post.addProperty("commentCount", "0");
        post.addProperty("isPinned", "0");
        post.add("taggedUsers", body.has("taggedUsers") ? body.get("taggedUsers") : new JsonArray());
        switch (type) {
            case "PHOTO":
            case "SELFIE":
                JsonArray images = new JsonArray();
                for (String name : EventServer.text(body, "imageList").split(",")) {
                    if (!server.files.containsKey(name)) {
                        return EventServer.reply(400, "A picture of this post has not been uploaded.");
                    }
                    images.add(name);
                }
                post.addProperty("imageSubType", images.size() > 1 ? "MULTIPLE" : "SINGLE");
                post.add("imageList", images);
                JsonObject image = new JsonObject();
                image.addProperty("orignal", images.get(0).getAsString());
                image.addProperty("height", EventServer.text(body, "imageHeight"));
                image.addProperty("width", EventServer.text(body, "imageWidth"));
                post.add("image", image);
                break;
            case "VIDEO":
                if (EventServer.text(body, "videoSubType").equalsIgnoreCase("NATIVE") && !server.files.containsKey(EventServer.text(body, "video"))) {
                    return EventServer.reply(400, "The video of this post has not been uploaded.");
                }
                for (String field : new String[] {"videoSubType", "video", "imageUrl"}) {
                    post.addProperty(field, EventServer.text(body, field));
                }
                break;
            case "LINKS":
                for (String field : new String[] {"url", "title", "description", "imageUrl"}) {
                    post.addProperty(field, EventServer.text(body, field));
                }
                break;
            case "INTRO":
                post.addProperty("introType", EventServer.text(body, "introType"));
                break;
            case "POLLS":
                JsonArray options = new JsonArray();
                JsonArray titles = JsonParser.parseString(EventServer.text(body, "option").isEmpty() ? "[]" : EventServer.text(body, "option")).getAsJsonArray();
                if (EventServer.text(body, "pollQuestion").trim().isEmpty() || titles.size() < 2) {
                    return EventServer.reply(400, "A poll needs a question and two options.");
                }
                for (JsonElement title : titles) {
                    JsonObject option = new JsonObject();
                    option.addProperty("id", post.get("id").getAsString() + (options.size() + 1));
                    option.addProperty("title", title.getAsString());
                    options.add(option);
                }
                for (String field : new String[] {"pollQuestion", "pollType", "pollStartMilli", "pollEndMilli", "pollIsOther"}) {
                    post.addProperty(field, EventServer.text(body, field));
                }
                post.add("option", options);
                post.add("votes", new JsonObject());
                break;
            default:
                if (EventServer.text(body, "info").trim().isEmpty()) {
                    return EventServer.reply(400, "A post needs some text.");
                }
        }
        server.feeds.addPost(post);
        JsonObject data = new JsonObject();
        data.add("feed", server.feeds.shown(post, user));
        JsonObject reply = EventServer.reply(200, "Your post has been published.");
        reply.add("data", data);
        return reply;
    }

    private long nextId() {
        long id = 0;
        for (JsonElement post : server.data.getAsJsonArray("feeds")) {
            id = Math.max(id, Long.parseLong(EventServer.text(post.getAsJsonObject(), "id")));
        }
        return id + 1;
    }

    /**
     * The post detail's requests (it names the entry detail's) for a feed post: the post, its comments (ten a page,
     * newest first), a comment added, liked or deleted (the post's commentCount follows), a like, the owner's delete. Other
     * ids go on to the endpoint registered before (the contests'), so this registers after Contests.
     */
    void registerDetail(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        Contests contests = new Contests(server, accounts);
        forPosts(endpoints, "contest_feed_by_id", (user, post, body) -> Contests.ok(Contests.data("feed", server.feeds.shown(post, user))));
        forPosts(endpoints, "paginate_contest_feed_comment", (user, post, body) -> {
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement comment : comments(post)) {
                comments.add(0, contests.comment(comment.getAsJsonObject(), EventServer.text(post, "id"), user));
            }
            return Contests.page(body, "comments", comments, 10);
        });
        forPosts(endpoints, "create_contest_feed_comment", (user, post, body) -> {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", "fc" + System.nanoTime());
            comment.addProperty("userId", EventServer.text(user, "userId"));
            comment.addProperty("comment", EventServer.text(body, "comment").trim());
            comment.add("likes", new JsonArray());
            comment.addProperty("createdHours", 0);
            comments(post).add(comment);
            count(post, 1);
            JsonObject reply = Contests.ok(Contests.data("comment", contests.comment(comment, EventServer.text(post, "id"), user)));
            reply.getAsJsonObject("data").addProperty("slotid", EventServer.text(comment, "id"));
            return reply;
        });
        forPosts(endpoints, "delete_comment", (user, post, body) -> {
            for (JsonElement comment : comments(post)) {
                if (EventServer.text(comment.getAsJsonObject(), "id").equals(EventServer.text(body, "commentId"))) {
                    if (!EventServer.text(comment.getAsJsonObject(), "userId").equals(EventServer.text(user, "userId"))) {
                        return EventServer.reply(403, "You can delete only your own comment.");
                    }
                    comments(post).remove(comment);
                    count(post, -1);
                    return EventServer.reply(200, "Your comment is deleted.");
                }
            }
            return EventServer.reply(404, "This comment is no longer available.");
        });
        forPosts(endpoints, "boost_api_comment", (user, post, body) -> {
            for (JsonElement comment : comments(post)) {
                if (EventServer.text(comment.getAsJsonObject(), "id").equals(EventServer.text(body, "commentId"))) {
                    Contests.like(comment.getAsJsonObject(), user, EventServer.text(body, "isLike").equalsIgnoreCase("YES"));
                    return EventServer.reply(200, "");
                }
            }
            return EventServer.reply(404, "This comment is no longer available.");
        });
        Function<JsonObject, JsonObject> likeFeed = endpoints.get("like_feed");
        forPosts(endpoints, "like_contest_feed", (user, post, body) -> likeFeed.apply(body));
        forPosts(endpoints, "delete_contest_feed", (user, post, body) -> {
            if (!EventServer.text(post, "userId").equals(EventServer.text(user, "userId"))) {
                return EventServer.reply(403, "You can delete only your own post.");
            }
            server.feeds.deletePost(EventServer.text(post, "id"));
            return EventServer.reply(200, "Your post is deleted.");
        });
    }

    interface PostEndpoint {
        JsonObject apply(JsonObject user, JsonObject post, JsonObject body);
    }

    private void forPosts(Map<String, Function<JsonObject, JsonObject>> endpoints, String name, PostEndpoint endpoint) {
        Function<JsonObject, JsonObject> before = endpoints.get(name);
        endpoints.put(name, body -> {
            JsonObject post = server.feeds.post(EventServer.text(body, "feedId"));
            return post == null ? before.apply(body) : accounts.signedIn((user, request) -> endpoint.apply(user, post, request)).apply(body);
        });
    }

    private static JsonArray comments(JsonObject post) {
        if (!post.has("comments")) {
            post.add("comments", new JsonArray());
        }
        return post.getAsJsonArray("comments");
    }

    /** Moves the post's comment count (as the lists show it) by one. */
    private static void count(JsonObject post, int by) {
        int count = post.has("commentCount") ? Integer.parseInt(EventServer.text(post, "commentCount")) : 0;
        post.addProperty("commentCount", String.valueOf(count + by));
    }
}
