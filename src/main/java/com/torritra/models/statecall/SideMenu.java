/*
 * Holds one side-menu entry as Realm stores it: a set of ids, a URL, an icon name, a position, a
 * list of headers and several flags kept as text. Every field is read-only through getters, since
 * no setter or constructor sets them, so values arrive only through Realm or deserialization.
 */
package com.torritra.models.statecall;

import io.realm.RealmList;
import io.realm.RealmObject;
import java.io.Serializable;

/** Side-menu entry of the state call (Realm). */
public class SideMenu extends RealmObject implements Serializable {

    /**
     * Integer, not String like the other flags, so an absent value is null and unboxing it to int
     * throws; compare with equals or null-check it first.
     */
    private Integer isShowOnlyLoggedInUsers;
    private String appDefaultSectionId;
    private RealmList<Header> headers;
    /**
     * Position is text, so ordering by it needs parsing: compared as strings, "10" sorts before
     * "9".
     */
    private String position;
    private String iconName;
    private String id;
    private String name;
    private String appMainTypeId;
    private String customSectionTypeId;
    private String customSectionId;
    private String appWidgetId;
    private String url;
    private String customWeblinkTypeId;
    private String isInAppBrowser;
    private String is_torritra_link;
    private String isLogin;
    private String settings;
    private String surveyId;

    public Integer getIsShowOnlyLoggedInUsers() {
        return isShowOnlyLoggedInUsers;
    }

    public String getAppDefaultSectionId() {
        return appDefaultSectionId;
    }

    public RealmList<Header> getHeaders() {
        return headers;
    }

    public String getPosition() {
        return position;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAppMainTypeId() {
        return appMainTypeId;
    }

    public String getCustomSectionTypeId() {
        return customSectionTypeId;
    }

    public String getCustomSectionId() {
        return customSectionId;
    }

    public String getAppWidgetId() {
        return appWidgetId;
    }

    public String getUrl() {
        return url;
    }

    public String getCustomWeblinkTypeId() {
        return customWeblinkTypeId;
    }

    public String getIsInAppBrowser() {
        return isInAppBrowser;
    }

    public String getIs_torritra_link() {
        return is_torritra_link;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public String getSettings() {
        return settings;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getIconName() {
        return iconName;
    }
}
