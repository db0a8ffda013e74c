package com.torritra.reponsemodels;

/** One row of a listed page (data.list): a person (who liked a post) or a named item (a custom tag). */
public class List {

    private String id;
    private String name;
    private String firstName;
    private String lastName;
    private String organisationName;
    private ProfilePictures profilePictures;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public ProfilePictures getProfilePictures() {
        return profilePictures;
    }
}
