package com.torritra.models.statecall.offline;

import io.realm.RealmObject;

/** Stored agenda session (Realm). */
public class Agenda extends RealmObject {

    private String id;
    private String name;
    private String description;
    private String startTimeMilli;
    private String endTimeMilli;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTimeMilli() {
        return startTimeMilli;
    }

    public String getEndTimeMilli() {
        return endTimeMilli;
    }
}
