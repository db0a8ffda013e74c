/*
 * Holds one live-chat message as a mutable record. The sender's names, the message text and its id
 * can be read back, while the agenda, like state, sender ids, user type and picture can only be
 * set.
 */
package com.torritra.reponsemodels;

/** One message of a session's live chat, as the chat history ("agenda_live_chat_list") and a live chat event give it. */
public class PaginatedList {

    private String id;
    private String message;
    private String agendaId;
    /**
     * Like state and count are text. They are only written here, so no code can read them back
     * through this class.
     */
    private String isLiked;
    private String likeCount;
    private String firstName;
    private String lastName;
    /**
     * userId, eventId and organiserId are text ids, stored as given without checks.
     */
    private String userId;
    private String eventId;
    private String organiserId;
    private String userType;
    /**
     * setProfilePictures stores the caller's object itself rather than a copy.
     */
    private ProfilePictures profilePictures;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAgendaId(String agendaId) {
        this.agendaId = agendaId;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setOrganiserId(String organiserId) {
        this.organiserId = organiserId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setProfilePictures(ProfilePictures profilePictures) {
        this.profilePictures = profilePictures;
    }
}
