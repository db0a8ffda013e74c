package com.torritra.reponsemodels;

/** A person in a list reply, such as the people recommended to the user. */
public class List {

    private String id;
    private String firstName;
    private String lastName;
    private String designation;
    private String organisationName;
    private String profilePicture;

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

    public String getProfilePicture() {
        return profilePicture;
    }
}
