/*
 * Holds an attendee's name, role, organisation and pictures as read-only values. Because it is
 * Serializable it can be passed whole between screens, which also needs ProfilePictures to be
 * Serializable.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;

/** An attendee as a list reply gives it. */
public class Attendee implements Serializable {

    /**
     * The attendee's id as text; null when it is absent from the parsed data.
     */
    private String id;
    private String firstName;
    private String lastName;
    private String designation;
    private String organisationName;
    private ProfilePictures profilePictures;

    public String getId() {
        return id;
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

    /** The attendee's leaderboard score. */
    private String activity_level;

    public String getActivity_level() {
        return activity_level;
    }
}
