/*
 * Stores one video room keyed by id, with its name, description, live flag, start and end times,
 * room type, permissions and video limit as text, plus a list of its moderators. Every value is
 * read through a getter only.
 */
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
    /**
     * A Realm list linking the ModeratorDatum rows of this room.
     */
    private RealmList<ModeratorDatum> moderatorData;

    public RealmList<ModeratorDatum> getModeratorData() {
        return moderatorData;
    }

    private String name;
    private String description;
    private String isLive;
    /**
     * Start and end are held as text; parse them to long before comparing, since as strings "999"
     * sorts after "1000".
     */
    private String startMilli;
    private String endMilli;
    private String roomType;
    private String shareAVPermission;
    private String joinPermission;
    /**
     * Also text; convert it with Integer.parseInt before using it as a count.
     */
    private String maximumVideo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIsLive() {
        return isLive;
    }

    public String getStartMilli() {
        return startMilli;
    }

    public String getEndMilli() {
        return endMilli;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getShareAVPermission() {
        return shareAVPermission;
    }

    public String getJoinPermission() {
        return joinPermission;
    }

    public String getMaximumVideo() {
        return maximumVideo;
    }
}
