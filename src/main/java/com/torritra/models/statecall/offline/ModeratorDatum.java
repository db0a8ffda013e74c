package com.torritra.models.statecall.offline;

import io.realm.RealmObject;

/** A moderator of a video room (Realm, stored with its RoomList). */
public class ModeratorDatum extends RealmObject {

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
