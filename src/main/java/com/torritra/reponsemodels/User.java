/*
 * Carries an author's id, names, designation, organisation and pictures through getters and
 * setters. The id and organisation name live in fields named _id and organisation_name, while
 * their accessors use getId and getOrganisationName. A mapper that fills fields by name therefore
 * sees the underscored names.
 */
package com.torritra.reponsemodels;

/** The author of a comment or question. */
public class User {

    private String _id;
    private String firstName;
    private String lastName;
    private String designation;
    private String organisation_name;
    private ProfilePictures profilePictures;

    /**
     * getId and setId read and write _id, so callers use the plain name while the field keeps the
     * underscored one.
     */
    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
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
        return organisation_name;
    }

    public ProfilePictures getProfilePictures() {
        return profilePictures;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setOrganisationName(String organisationName) {
        this.organisation_name = organisationName;
    }

    public void setProfilePictures(ProfilePictures profilePictures) {
        this.profilePictures = profilePictures;
    }
}
