package com.torritra.models.statecall;

import io.realm.RealmObject;
import java.io.Serializable;

/** Header entry under a side-menu or bottom-bar item (Realm). */
public class Header extends RealmObject implements Serializable {

    private int isShowOnlyLoggedInUsers;
    private String appDefaultSectionId;

    public int getIsShowOnlyLoggedInUsers() {
        return isShowOnlyLoggedInUsers;
    }

    public String getAppDefaultSectionId() {
        return appDefaultSectionId;
    }
}
