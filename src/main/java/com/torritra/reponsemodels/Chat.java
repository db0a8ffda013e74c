/*
 * Describes one chat as a mutable bean: every field has a setter, so a Chat can be built or
 * updated in the app, not only parsed. It is Serializable, and writing it out also needs every
 * Participant in the list to be Serializable.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.List;

/** A one-to-one chat of the chat list: its last message and when it came, and the other person. */
public class Chat implements Serializable {

    private String id;
    private String eventId;
    private String message;
    /**
     * Both time fields are text, so parse them before comparing or sorting chats by time.
     */
    private String lastMessageAt;
    private String localCreatedAt;
    /**
     * The chat's participants; null until the list is set or parsed.
     */
    private List<Participant> participants;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLastMessageAt() {
        return lastMessageAt;
    }

    public void setLastMessageAt(String lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    public String getLocalCreatedAt() {
        return localCreatedAt;
    }

    public void setLocalCreatedAt(String localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }
}
