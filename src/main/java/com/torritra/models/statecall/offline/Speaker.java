package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/** A speaker of the event as an agenda session lists it (Realm): found again by assign_id, event and organiser. */
public class Speaker extends RealmObject implements Serializable {

    @PrimaryKey
    private String id;
    private String assign_id;
    private String event_id;
    private String organiserId;
    private String name;
    private String shortDescription;
    private String profileImg;
    private String categoryName;
    private String isFav;

    public String getId() {
        return id;
    }

    public String getAssign_id() {
        return assign_id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }
}
