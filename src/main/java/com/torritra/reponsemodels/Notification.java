package com.torritra.reponsemodels;

/**
 * One entry of the notification inbox ("notification_list"): its type (the screen code of a push deep link,
 * e.g. "29" business card), the id of what it is about, title, message and the time it was sent, in ms.
 */
public class Notification {

    private String type;
    private String id;
    private String title;
    private String message;
    private long time;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }
}
