/*
 * Holds a channel member's name, role, organisation, pictures and seat as read-only values, filled
 * only from outside the class.
 */
package com.torritra.reponsemodels;

/** User of a chat or lounge channel. */
public class ChannelUser {

    /**
     * Read through getUserId, whereas Attendee's matching getter is getId.
     */
    private String userId;
    private String firstName;
    private String lastName;
    private String designation;
    private String organisationName;
    private ProfilePictures profilePictures;
    private String seatNumber;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public ProfilePictures getProfilePictures() {
        return profilePictures;
    }

    /** The seat a lounge table's user sits in. */
    public String getSeatNumber() {
        return seatNumber;
    }
}
