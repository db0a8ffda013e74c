package com.torritra.models.statecall.offline;

import io.realm.RealmObject;

import java.io.Serializable;

/** A exhibitor of the event (Realm), as an agenda session lists it. */
public class Exhibitor extends RealmObject implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
