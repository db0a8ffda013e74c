package com.torritra.interfaces;

import org.json.JSONObject;

/** An open feed list handed a live socket event of the server (a poll created, voted or deleted). */
public interface FeedHostListener {
    void onSocketEvent(String event, JSONObject message);
}
