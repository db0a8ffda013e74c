/*
 * Holds one chat member's id, first and last name, and picture. Every field has a getter and a
 * setter, and the setters store values as given.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;

/** A person in a chat: id, name and picture. */
public class Participant implements Serializable {

    private String id;
    private String firstName;
    private String lastName;
    /**
     * setProfilePictures keeps the caller's object itself, so changes made to it later show
     * through getProfilePictures.
     */
    private ProfilePictures profilePictures;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public ProfilePictures getProfilePictures() {
        return profilePictures;
    }

    public void setProfilePictures(ProfilePictures profilePictures) {
        this.profilePictures = profilePictures;
    }
}
