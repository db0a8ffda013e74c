package com.torritra.interfaces;

import org.json.JSONObject;

/** Receives a live socket event: its payload and the event's name. */
public interface ActionListener {

    void onSocketEvent(JSONObject payload, String event);
}
