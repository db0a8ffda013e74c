package com.torritra.interfaces;

import org.json.JSONObject;

/** Told of a chat message that came over the socket (event "applicationClass"). */
public interface ChatEventListener {

    void onChatEvent(String event, JSONObject jsonObject);
}
