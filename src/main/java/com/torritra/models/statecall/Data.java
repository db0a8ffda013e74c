package com.torritra.models.statecall;

import io.realm.RealmList;
import io.realm.RealmObject;
import java.io.Serializable;

/** Data part of the stored state-call response (Realm). */
public class Data extends RealmObject implements Serializable {

    private RealmList<SideMenu> sideMenu;
    private RealmList<Bottom> bottom;

    public RealmList<SideMenu> getSideMenu() {
        return sideMenu;
    }

    public RealmList<Bottom> getBottom() {
        return bottom;
    }
}
