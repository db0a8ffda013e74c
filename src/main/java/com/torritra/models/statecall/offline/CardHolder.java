/*
 * Stores one card holder's contact details, keyed by id, with a display name built from the name
 * parts.
 */
package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** The person on a business card (Realm): name, designation, organisation, e-mail, phone and picture. */
public class CardHolder extends RealmObject {

    @PrimaryKey
    private String id;
    private String firstName;
    private String lastName;
    private String designation;
    private String organisationName;
    private String email;
    private String mobile;
    private String profilePicture;

    public String getId() {
        return id;
    }

    /**
     * Null parts become empty strings and trim drops the joining space: "Ana" with a null last
     * name gives "Ana", and two null parts give "".
     */
    public String getName() {
        return ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
    }

    public String getDesignation() {
        return designation;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProfilePicture() {
        return profilePicture;
    }
}
