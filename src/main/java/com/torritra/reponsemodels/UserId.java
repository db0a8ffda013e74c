/*
 * Carries a post author's id, names, organisation and pictures. It is Serializable, and so is its
 * ProfilePictures, so the whole object can go through Java serialization together.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;

/** A post's author. */
public class UserId implements Serializable {

    /**
     * Unlike User, the fields here use plain names (id, organisationName), so a mapper that fills
     * fields by name reads those keys.
     */
    private String id;
    private String firstName;
    private String lastName;
    private String organisationName;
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

    public String getOrganisationName() {
        return organisationName;
    }

    public ProfilePictures getProfilePictures() {
        return profilePictures;
    }

    public void setProfilePictures(ProfilePictures profilePictures) {
        this.profilePictures = profilePictures;
    }
}
