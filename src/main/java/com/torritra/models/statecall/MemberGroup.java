package com.torritra.models.statecall;

import io.realm.RealmList;
import io.realm.RealmObject;
import java.io.Serializable;

/** Member group of the state call (Realm): the group ids an entry (sidebarId = the entry's id) is limited to. */
public class MemberGroup extends RealmObject implements Serializable {

    private String sidebarId;
    private RealmList<String> groupId;

    public String getSidebarId() {
        return sidebarId;
    }

    public RealmList<String> getGroupId() {
        return groupId;
    }
}
