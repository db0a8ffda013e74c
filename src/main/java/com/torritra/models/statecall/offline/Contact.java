package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One of the event's contacts shown in "Contact us" (Realm, kept for offline use). */
public class Contact extends RealmObject {

    @PrimaryKey
    private String id;
    private String event_id;
    private String organiserId;
    private Integer is_deactive;
    private Integer position;
    private String name;
    private String designation;
    private String phone;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getPhone() {
        return phone;
    }
}
