package com.torritra.models.statecall;

import com.torritra.models.statecall.offline.RoomList;
import com.torritra.models.statecall.offline.WelcomeVideo;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

/** Data part of the stored state-call response (Realm): the event's settings, languages and menus. */
public class Data extends RealmObject implements Serializable {

    private String eventId;
    private String themeColor;
    private String timezone;
    private String loginRequired;
    private String termsEnabled;
    private String termsContent;
    private String onboardingEnabled;
    private String previewApp;
    private String eventLastUpdatedAt;
    private String isOtpLogin;
    private String otpType;
    private String otpIdType;
    private String usePasswordEnabled;
    private String chatEnabled;
    private String termsUrl;
    private String eventLogo;
    private String statusBarColor;
    private String base_language;
    private String base_language_short_code;
    private RealmList<EventLanguage> eventLanguage;
    private RealmList<SideMenu> sideMenu;
    private RealmList<Bottom> bottom;
    private RealmList<MemberGroup> memberGroups;
    private Gdpr gdpr;
    private RealmList<WelcomeVideo> welcomeVideo;

    public String getEventId() {
        return eventId;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getLoginRequired() {
        return loginRequired;
    }

    public String getTermsEnabled() {
        return termsEnabled;
    }

    public String getTermsContent() {
        return termsContent;
    }

    public String getOnboardingEnabled() {
        return onboardingEnabled;
    }

    public String getPreviewApp() {
        return previewApp;
    }

    public String getEventLastUpdatedAt() {
        return eventLastUpdatedAt;
    }

    public String getIsOtpLogin() {
        return isOtpLogin;
    }

    public String getOtpType() {
        return otpType;
    }

    public String getOtpIdType() {
        return otpIdType;
    }

    public String getUsePasswordEnabled() {
        return usePasswordEnabled;
    }

    public String getChatEnabled() {
        return chatEnabled;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getEventLogo() {
        return eventLogo;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public String getBase_language() {
        return base_language;
    }

    public String getBase_language_short_code() {
        return base_language_short_code;
    }

    public RealmList<EventLanguage> getEventLanguage() {
        return eventLanguage;
    }

    public RealmList<SideMenu> getSideMenu() {
        return sideMenu;
    }

    public RealmList<Bottom> getBottom() {
        return bottom;
    }

    public RealmList<MemberGroup> getMemberGroups() {
        return memberGroups;
    }

    public Gdpr getGdpr() {
        return gdpr;
    }

    public RealmList<WelcomeVideo> getWelcomeVideo() {
        return welcomeVideo;
    }

    private String organiserId;
    private String useSocketInLoungeAndRoom;

    public String getOrganiserId() {
        return organiserId;
    }

    public String getUseSocketInLoungeAndRoom() {
        return useSocketInLoungeAndRoom;
    }

    // A page of breakout rooms (ApiService2), and a room joined: its channel and token, its times, the
    // user's role and the people in its call.
    private RealmList<RoomList> roomList;
    private Integer totalPages;
    private String roomChannelId;
    private String agoraJoinId;
    private String token;
    private String roomExipryMilli;
    private String channelExipryMilli;
    private String isModerator;
    private String apiCurrentMilli;
    private String activeAVCount;
    private RealmList<LiveUserDatum> liveUserData;

    public RealmList<RoomList> getRoomList() {
        return roomList;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public String getRoomChannelId() {
        return roomChannelId;
    }

    public String getAgoraJoinId() {
        return agoraJoinId;
    }

    public String getToken() {
        return token;
    }

    public String getRoomExipryMilli() {
        return roomExipryMilli;
    }

    public String getChannelExipryMilli() {
        return channelExipryMilli;
    }

    public String getIsModerator() {
        return isModerator;
    }

    public String getApiCurrentMilli() {
        return apiCurrentMilli;
    }

    public String getActiveAVCount() {
        return activeAVCount;
    }

    public RealmList<LiveUserDatum> getLiveUserData() {
        return liveUserData;
    }
}
