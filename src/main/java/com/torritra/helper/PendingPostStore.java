package com.torritra.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.models.ContestPost;

import java.util.ArrayList;
import java.util.List;

/**
 * The contest entries this device is posting (the entry composer saves them "Posting"), kept in
 * private preferences by event and contest, so that the entry list shows them, uploading or
 * "Failed", until they are uploaded.
 */
public class PendingPostStore {

    private final SharedPreferences preferences;

    public PendingPostStore(Context context) {
        preferences = context.getSharedPreferences("post_storage", Context.MODE_PRIVATE);
    }

    /** Saves an entry of a contest (the values ContestPost holds) with its upload state. */
    public void savePost(ContestPost post) {
        JsonArray posts = all();
        posts.add(new Gson().toJsonTree(post));
        save(posts);
    }

    /** The saved entries of the event's contest, oldest first. */
    public List<ContestPost> getPosts(String eventId, String contestId) {
        List<ContestPost> posts = new ArrayList<>();
        for (JsonElement post : all()) {
            ContestPost contestPost = new Gson().fromJson(post, ContestPost.class);
            if (eventId.equals(contestPost.getEventId()) && contestId.equals(contestPost.getContestId())) {
                posts.add(contestPost);
            }
        }
        return posts;
    }

    /** Sets the upload state ("Posting", "Failed") of the contest's entry. */
    public void updateStatus(String uploadId, String contestId, String feedType, String status) {
        JsonArray posts = all();
        for (JsonElement post : posts) {
            JsonObject entry = post.getAsJsonObject();
            if (uploadId.equals(text(entry, "uploadId")) && contestId.equals(text(entry, "contestId")) && feedType.equals(text(entry, "feedType"))) {
                entry.addProperty("status", status);
            }
        }
        save(posts);
    }

    /** Forgets an uploaded entry. */
    public void removePost(String uploadId) {
        JsonArray posts = all();
        JsonArray kept = new JsonArray();
        for (JsonElement post : posts) {
            if (!uploadId.equals(text(post.getAsJsonObject(), "uploadId"))) {
                kept.add(post);
            }
        }
        save(kept);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private JsonArray all() {
        return JsonParser.parseString(preferences.getString(Utility.PENDING_ENTRIES, "[]")).getAsJsonArray();
    }

    private void save(JsonArray posts) {
        preferences.edit().putString(Utility.PENDING_ENTRIES, posts.toString()).apply();
    }
}
