package com.torritra.interfaces;

import org.json.JSONObject;

/** Told of a room chat's live events ("CHAT_ADD", "CHAT_DELETE"), with the event's data. */
public interface ActionListener {

    void onChatEvent(JSONObject response, String data);
}
