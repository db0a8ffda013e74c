/*
 * Wraps a common server reply: a numeric status, a message, a data payload, and optional extras
 * for a notice with a title, link and button text. Every field is read-only through getters.
 */
package com.torritra.reponsemodels;

/** Common server response. */
public class MainResponse {

    /**
     * Boxed Integer, so status can be null when the reply lacks it; unboxing it then throws
     * NullPointerException.
     */
    private Integer status;
    private String message;
    private Data data;
    private String flag;
    private String title;
    private String link;
    private String buttonTitle;
    private String eventLastUpdatedAt;
    /** YES when a response waits for a moderator (create_contest_feed_comment). */
    private String is_moderated;

    public String getIs_moderated() {
        return is_moderated;
    }

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getEventLastUpdatedAt() {
        return eventLastUpdatedAt;
    }
}
