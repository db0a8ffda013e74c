package com.torritra.reponsemodels;

/** A person a booking names: id, name and designation. */
public class UserMapper {

    private String id;
    private String firstName;
    private String lastName;
    private String designation;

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
}
