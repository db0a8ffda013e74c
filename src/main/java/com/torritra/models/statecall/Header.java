/*
 * Describes one header item as Realm stores it, with the same navigation fields as a Bottom item
 * (section, widget, custom section, web link and survey ids, url and flags) plus theme settings, a
 * show flag and widget details. It holds no nested list, so it ends the menu tree, and every
 * member is a getter, so the class never changes a stored item.
 */
package com.torritra.models.statecall;

import io.realm.RealmObject;
import java.io.Serializable;

/** Header entry under a side-menu or bottom-bar item (Realm). */
public class Header extends RealmObject implements Serializable {

    /**
     * The only non-string flag here: a boxed Integer that may be null, so check it before
     * unboxing.
     */
    private Integer isShowOnlyLoggedInUsers;
    private String appDefaultSectionId;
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
    /**
     * appThemeSettings, like settings above, is a single string; any structure inside it is parsed
     * by the reader, not by this class.
     */
    private String appThemeSettings;
    private String isShow;
    /**
     * The widget fields are separate from iconName and name above, so each item has two name and
     * icon sources for display code to choose between.
     */
    private String widgetType;
    private String widgetName;
    private String widgetDesc;
    private String widgetIconId;
    private String widgetIconName;

    public Integer getIsShowOnlyLoggedInUsers() {
        return isShowOnlyLoggedInUsers;
    }

    public String getAppDefaultSectionId() {
        return appDefaultSectionId;
    }

    public String getIconName() {
        return iconName;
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

    public String getAppThemeSettings() {
        return appThemeSettings;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getWidgetDesc() {
        return widgetDesc;
    }

    public String getWidgetIconId() {
        return widgetIconId;
    }

    public String getWidgetIconName() {
        return widgetIconName;
    }
}
