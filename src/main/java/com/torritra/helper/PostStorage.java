package com.torritra.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.reponsemodels.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts this device is uploading to the feed (the composer and the poll dialogs save them
 * "Posting"), kept in private preferences by owner, so that the feed lists know when a post is
 * still on its way.
 */
public class PostStorage {

    private static final String KEY = "pending_posts";
    private final SharedPreferences preferences;

    public PostStorage(Context context) {
        preferences = context.getSharedPreferences("post_storage", Context.MODE_PRIVATE);
    }

    /** Saves a post of the owner: the values the feed lists are handed for it (FeedPostListener), and its upload state. */
    public void savePost(String id, String info, String data, String height, String width, String filePath, String title,
                         String description, String thumbnail, String videoType, String photoType, String feedType, String status,
                         String pollQuestion, String start, String end, String pollOptions, String isOther, String pollType,
                         boolean uploaded, int progress, int position, String owner) {
        String[][] values = {{"id", id}, {"info", info}, {"data", data}, {"height", height}, {"width", width}, {"filePath", filePath},
                {"title", title}, {"description", description}, {"thumbnail", thumbnail}, {"videoType", videoType}, {"photoType", photoType},
                {"feedType", feedType}, {"status", status}, {"pollQuestion", pollQuestion}, {"start", start}, {"end", end},
                {"pollOptions", pollOptions}, {"isOther", isOther}, {"pollType", pollType}, {"owner", owner}};
        JsonObject post = new JsonObject();
        for (String[] value : values) {
            post.addProperty(value[0], value[1]);
        }
        post.addProperty("uploaded", uploaded);
        post.addProperty("progress", progress);
        post.addProperty("position", position);
        JsonArray posts = all();
        posts.add(post);
        preferences.edit().putString(KEY, posts.toString()).apply();
    }

    /** Forgets a post once its upload has ended. */
    public void removePost(String id) {
        JsonArray posts = all();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (id.equals(posts.get(i).getAsJsonObject().get("id").getAsString())) {
                posts.remove(i);
            }
        }
        preferences.edit().putString(KEY, posts.toString()).apply();
    }

    /** The saved posts of the owner, oldest first. */
    public List<Post> getPosts(String owner) {
        List<Post> posts = new ArrayList<>();
        for (JsonElement post : all()) {
            if (owner.equals(post.getAsJsonObject().get("owner").getAsString())) {
                posts.add(new Gson().fromJson(post, Post.class));
            }
        }
        return posts;
    }

    private JsonArray all() {
        return JsonParser.parseString(preferences.getString(KEY, "[]")).getAsJsonArray();
    }
}
