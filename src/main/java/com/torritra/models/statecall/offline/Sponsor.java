package com.torritra.models.statecall.offline;

import io.realm.RealmObject;

import java.io.Serializable;

/** A sponsor of the event (Realm), as an agenda session lists it. */
public class Sponsor extends RealmObject implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
