package com.torritra.models.statecall.offline;

import io.realm.RealmObject;

/** One of the event's welcome videos (the WELCOME_VIDEO preference holds them as JSON). */
public class WelcomeVideo extends RealmObject {

    private String link;
    private String type;
    private Integer isShowAfterLogin;

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public Integer getIsShowAfterLogin() {
        return isShowAfterLogin;
    }
}
