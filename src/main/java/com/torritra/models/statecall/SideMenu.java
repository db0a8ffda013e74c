package com.torritra.models.statecall;

import io.realm.RealmList;
import io.realm.RealmObject;
import java.io.Serializable;

/** Side-menu entry of the state call (Realm). */
public class SideMenu extends RealmObject implements Serializable {

    private int isShowOnlyLoggedInUsers;
    private String appDefaultSectionId;
    private RealmList<Header> headers;

    public int getIsShowOnlyLoggedInUsers() {
        return isShowOnlyLoggedInUsers;
    }

    public String getAppDefaultSectionId() {
        return appDefaultSectionId;
    }

    public RealmList<Header> getHeaders() {
        return headers;
    }
}
