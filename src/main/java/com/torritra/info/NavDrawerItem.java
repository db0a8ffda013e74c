/*
 * One entry of the side panel or of a tab's header list: the fields of a state-call side-menu or
 * header entry that MainActivityWithSidePanel needs to open its screen, plus the entry's own
 * header entries as sub items. FragmentDrawer builds one per side-menu entry; a tap hands it to
 * MainActivityWithSidePanel.onNavItemSelected.
 */
package com.torritra.info;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain bean: every field except subItems starts as null, and each setter other than setSubItems
 * stores its argument as given, with no checks or parsing.
 */
public class NavDrawerItem {

    /**
     * A flag kept as the raw string it was set with; no method here parses it.
     */
    private String isInAppBrowser;
    /**
     * The entry's display text, stored unchanged; it is null until set.
     */
    private String name;
    private String iconName;
    private String id;
    /**
     * Null until setGroupIds runs; unlike subItems, a null set here is kept as null.
     */
    private List<String> groupIds;
    private String isTorritraLink;
    /**
     * Boxed, so it may be null; unboxing a null value into an int throws NullPointerException.
     */
    private Integer isShowOnlyLoggedInUsers;
    private String appMainTypeId;
    private String appThemeSettings;
    /**
     * Kept as text, so a caller that compares positions must parse them, since as strings "10"
     * sorts before "2".
     */
    private String position;
    private String appDefaultSectionId;
    private String customSectionTypeId;
    /**
     * Free-form settings text kept as a plain string; nothing here parses it.
     */
    private String settings;
    private String surveyId;
    private String customSectionId;
    private String appWidgetId;
    private String customWeblinkTypeId;
    private String isShow;
    /**
     * The entry's address as given; nothing here checks its format.
     */
    private String url;
    private String isLogin;
    private String widgetType;
    private String widgetName;
    private String widgetDesc;
    private String widgetIconId;
    private String widgetIconName;
    /** The entry's header entries; empty, never null. */
    private List<NavDrawerItem> subItems = new ArrayList<>();

    /**
     * No-argument constructor; the fields are filled afterwards through the setters.
     */
    public NavDrawerItem() {
    }

    public String getIsInAppBrowser() {
        return isInAppBrowser;
    }

    public void setIsInAppBrowser(String isInAppBrowser) {
        this.isInAppBrowser = isInAppBrowser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Returns the id as set; no equals is defined, so two items with the same id are still
     * different objects.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, possibly null, so changes made to it show in this item.
     */
    public List<String> getGroupIds() {
        return groupIds;
    }

    /**
     * Keeps the caller's list by reference, null included.
     */
    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    public String getIsTorritraLink() {
        return isTorritraLink;
    }

    public void setIsTorritraLink(String isTorritraLink) {
        this.isTorritraLink = isTorritraLink;
    }

    /**
     * Returns the boxed value as stored; null means it was never set or was set to null.
     */
    public Integer getIsShowOnlyLoggedInUsers() {
        return isShowOnlyLoggedInUsers;
    }

    public void setIsShowOnlyLoggedInUsers(Integer isShowOnlyLoggedInUsers) {
        this.isShowOnlyLoggedInUsers = isShowOnlyLoggedInUsers;
    }

    public String getAppMainTypeId() {
        return appMainTypeId;
    }

    public void setAppMainTypeId(String appMainTypeId) {
        this.appMainTypeId = appMainTypeId;
    }

    public void setAppThemeSettings(String appThemeSettings) {
        this.appThemeSettings = appThemeSettings;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAppDefaultSectionId() {
        return appDefaultSectionId;
    }

    public void setAppDefaultSectionId(String appDefaultSectionId) {
        this.appDefaultSectionId = appDefaultSectionId;
    }

    public String getCustomSectionTypeId() {
        return customSectionTypeId;
    }

    public void setCustomSectionTypeId(String customSectionTypeId) {
        this.customSectionTypeId = customSectionTypeId;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getCustomSectionId() {
        return customSectionId;
    }

    public void setCustomSectionId(String customSectionId) {
        this.customSectionId = customSectionId;
    }

    public String getAppWidgetId() {
        return appWidgetId;
    }

    public void setAppWidgetId(String appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public String getCustomWeblinkTypeId() {
        return customWeblinkTypeId;
    }

    public void setCustomWeblinkTypeId(String customWeblinkTypeId) {
        this.customWeblinkTypeId = customWeblinkTypeId;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public void setWidgetDesc(String widgetDesc) {
        this.widgetDesc = widgetDesc;
    }

    public void setWidgetIconId(String widgetIconId) {
        this.widgetIconId = widgetIconId;
    }

    public void setWidgetIconName(String widgetIconName) {
        this.widgetIconName = widgetIconName;
    }

    /**
     * Never null; it returns the live list, so adding to it changes this item's header entries.
     */
    public List<NavDrawerItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<NavDrawerItem> subItems) {
        // A null argument becomes a new empty list, which keeps getSubItems non-null; any other
        // list is kept by reference, not copied, so later changes to it show here.
        this.subItems = subItems != null ? subItems : new ArrayList<NavDrawerItem>();
    }
}
