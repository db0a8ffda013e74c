// Stand-in for the LinkedIn sign-in (the app's missing com.torritra.linkedin classes; a sign-in service, not rebuilt): signs in the account named by -Dtorritra.social.account; the signed-in profile (no picture); only the members the app calls.
package com.torritra.linkedin.model;

public class LinkedInPerson {

    private final String id;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String pictureUrl;

    public LinkedInPerson(String id, String firstName, String lastName, String email, String pictureUrl) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public String toString() {
        return firstName + " " + lastName + " <" + email + "> (" + id + ")";
    }
}
