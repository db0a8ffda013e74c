package com.torritra.reponsemodels;

/** A message of a breakout room's chat: who wrote it, what, and when (epoch ms). */
public class RoomChat {

    private String id;
    private String userId;
    private String name;
    private String message;
    private String time;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
