package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored entry of a custom section (Realm): a person (custom section with people) or a logo
 * (custom section with logo), with its picture, its place in the section and its tags.
 */
public class ListCustomSection extends RealmObject {

    @PrimaryKey
    private String id;
    private String eventId;
    private String organiserId;
    private String customSectionId;
    private Integer isDeactive = 0;
    private Integer position;
    private String name;
    private String designation;
    private String imgFileName;
    private String tags;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getImgFileName() {
        return imgFileName;
    }
}
