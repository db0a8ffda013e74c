/*
 * Holds the first and last name of one person who liked a post; Feed returns a list of these.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;

/** Someone who liked a post. */
public class LikedBy implements Serializable {

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
