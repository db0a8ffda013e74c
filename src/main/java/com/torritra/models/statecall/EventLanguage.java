/*
 * Describes one language the event can be shown in: its id, short code, name and native name, and
 * the file name of a PNG image, all as read-only strings.
 */
package com.torritra.models.statecall;

import io.realm.RealmObject;

import java.io.Serializable;

/** A language the event is offered in (Realm). */
public class EventLanguage extends RealmObject implements Serializable {

    private String id;
    /**
     * short_code keeps its underscore, since Realm matches stored columns by field name.
     */
    private String short_code;
    private String name;
    private String nativeName;
    private String imgFileNamePng;

    public String getId() {
        return id;
    }

    public String getShort_code() {
        return short_code;
    }

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public String getImgFileNamePng() {
        return imgFileNamePng;
    }
}
