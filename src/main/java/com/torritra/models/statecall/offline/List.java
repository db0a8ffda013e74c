package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** Stored custom tag (Realm) that a list of one type (SPEAKER, EXHIBITOR, SPONSOR, FEED ...) can be filtered by. */
public class List extends RealmObject {

    @PrimaryKey
    private String id;
    private String event_id;
    private String organiserId;
    private String name;
    private String type;

    public String getName() {
        return name;
    }
}
