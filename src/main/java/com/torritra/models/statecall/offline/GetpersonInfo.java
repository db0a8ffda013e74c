package com.torritra.models.statecall.offline;

import java.io.Serializable;

import io.realm.RealmObject;

/** Stored contact person (Realm) of an exhibitor or sponsor (assign_id), in the order the company lists them. */
public class GetpersonInfo extends RealmObject implements Serializable {

    private String id;
    private String assign_id;
    private String event_id;
    private String organiserId;
    private Integer position;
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
