/*
 * Carries one exhibitor entry as read-only data: every field has a getter and none has a setter,
 * so other code can read the values but cannot change them through this class.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;

/** An exhibitor as a list reply gives it: its stand (stallNo) and logo (profileImg). */
public class Exhibitor implements Serializable {

    /**
     * Boxed Integer, so the id can be null; unboxing it to an int while it is null throws
     * NullPointerException.
     */
    private Integer id;
    private String assign_id;
    private String event_id;
    private String organiserId;
    private String name;
    private String stallNo;
    private String profileImg;

    public Integer getId() {
        return id;
    }

    public String getAssign_id() {
        return assign_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getOrganiserId() {
        return organiserId;
    }

    public String getName() {
        return name;
    }

    public String getStallNo() {
        return stallNo;
    }

    public String getProfileImg() {
        return profileImg;
    }
}
