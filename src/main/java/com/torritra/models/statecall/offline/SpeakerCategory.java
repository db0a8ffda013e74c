package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** Stored speaker category (Realm), offered by the speaker filter's category picker. */
public class SpeakerCategory extends RealmObject {

    @PrimaryKey
    private String id;
    private String event_id;
    private String organiserId;
    private String categoryName;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
