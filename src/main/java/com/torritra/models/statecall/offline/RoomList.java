package com.torritra.models.statecall.offline;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A stored video room (Realm); the people screen reads its moderators. */
public class RoomList extends RealmObject {

    @PrimaryKey
    private String id;
    private String eventId;
    private String organiserId;
    private RealmList<ModeratorDatum> moderatorData;

    public RealmList<ModeratorDatum> getModeratorData() {
        return moderatorData;
    }
}
