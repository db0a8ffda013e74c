/*
 * Holds the data block of the stored state-call reply and of several other replies in one Realm
 * class, so each reply fills only the fields it carries and the others stay unset. Event settings
 * are flag strings, menus are RealmLists of SideMenu, Bottom and MemberGroup, and later groups
 * cover people and company lists, the agenda, notes, breakout rooms and business cards. Every
 * member is a field or a getter, so the class is read-only to callers, and once Realm manages an
 * instance its reads are tied to the thread of the Realm that returned it.
 */
package com.torritra.models.statecall;

import com.torritra.models.statecall.offline.Contact;
import com.torritra.models.statecall.offline.Faq;
import com.torritra.models.statecall.offline.ListCustomSection;
import com.torritra.models.statecall.offline.WelcomeVideo;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;
import com.torritra.models.statecall.offline.Attendee;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.FilterField;
import com.torritra.models.statecall.offline.List;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.SpeakerCategory;
import com.torritra.models.statecall.offline.Sponsor;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.AgendaList;
import com.torritra.models.statecall.offline.NotesList;
import com.torritra.models.statecall.offline.RoomList;

/**
 * Data part of the stored state-call response (Realm): the event's settings, languages and menus;
 * also the data of the replies read through ApiService2 (a page of FAQs, section entries or contacts).
 */
public class Data extends RealmObject implements Serializable {

    /**
     * Most settings below are strings rather than booleans or ints, so checks compare text, and a
     * key missing from the reply leaves null rather than a default.
     */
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
    private String showCurrentUserRank;
    private String termsUrl;
    private String eventLogo;
    private String statusBarColor;
    /**
     * These keep their underscored names as they stand; Realm maps columns by field name, so
     * renaming one changes the stored schema and needs a migration.
     */
    private String base_language;
    private String base_language_short_code;
    private RealmList<EventLanguage> eventLanguage;
    private RealmList<SideMenu> sideMenu;
    private RealmList<Bottom> bottom;
    private RealmList<MemberGroup> memberGroups;
    private Gdpr gdpr;
    private RealmList<WelcomeVideo> welcomeVideo;
    /**
     * Unlike the other linked types, feedSettings comes from the reponsemodels package, and Realm
     * can store it only because a linked field must be a Realm model class.
     */
    private com.torritra.reponsemodels.FeedSettings feedSettings;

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

    public String getShowCurrentUserRank() {
        return showCurrentUserRank;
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

    /**
     * The fields from here on belong to the ApiService2 replies and the later groups, sharing this
     * class with the state-call fields above; which group is filled depends on the reply that
     * produced the object.
     */
    private String organiserId;
    private String twitterUrl;
    private RealmList<Faq> faqs;
    private RealmList<ListCustomSection> listCustomSection;
    private RealmList<Contact> contacts;
    /**
     * totalPages is a boxed Integer for paged replies; it is null when a reply has none, so a page
     * loop that stops at it must check for null before unboxing.
     */
    private Integer totalPages;

    public String getOrganiserId() {
        return organiserId;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public RealmList<Faq> getFaqs() {
        return faqs;
    }

    public RealmList<ListCustomSection> getListCustomSection() {
        return listCustomSection;
    }

    public RealmList<Contact> getContacts() {
        return contacts;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public com.torritra.reponsemodels.FeedSettings getFeedSettings() {
        return feedSettings;
    }

    private String attendeeSortType;
    private String isShowOnlineAttendeeToggle;
    private String industryName;
    private String interestName;

    public String getAttendeeSortType() {
        return attendeeSortType;
    }

    public String getIsShowOnlineAttendeeToggle() {
        return isShowOnlineAttendeeToggle;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getInterestName() {
        return interestName;
    }

    private RealmList<Attendee> attendees;
    private RealmList<FilterField> filterFields;
    private RealmList<Speaker> speakers;
    private RealmList<SpeakerCategory> speakerCategories;
    private RealmList<Exhibitor> exhibitors;
    private RealmList<Sponsor> sponsors;
    /**
     * List here is the offline List model imported above, not java.util.List; any java.util.List
     * added to this file must be written with its full name.
     */
    private RealmList<List> list;

    public RealmList<Attendee> getAttendees() {
        return attendees;
    }

    public RealmList<FilterField> getFilterFields() {
        return filterFields;
    }

    public RealmList<Speaker> getSpeakers() {
        return speakers;
    }

    public RealmList<SpeakerCategory> getSpeakerCategories() {
        return speakerCategories;
    }

    public RealmList<Exhibitor> getExhibitors() {
        return exhibitors;
    }

    public RealmList<Sponsor> getSponsors() {
        return sponsors;
    }

    public RealmList<List> getList() {
        return list;
    }

    private String isNoteListShow;
    private String askAnonymousSetting;

    public String getIsNoteListShow() {
        return isNoteListShow;
    }

    public String getAskAnonymousSetting() {
        return askAnonymousSetting;
    }

    // The agenda's replies: sessions by day with the days that have sessions, or one list of sessions, and its pages.
    private RealmList<AgendaList> agendaList;
    /**
     * The dates are plain strings in a RealmList<String>, so their format is whatever the reply
     * sent, and ordering or comparing them needs parsing first.
     */
    private RealmList<String> selectableDates;
    private RealmList<Agenda> agenda;

    public RealmList<AgendaList> getAgendaList() {
        return agendaList;
    }

    public RealmList<String> getSelectableDates() {
        return selectableDates;
    }

    public RealmList<Agenda> getAgenda() {
        return agenda;
    }


    // My event: whether the notes list offers its add row ("1"), the notes, and the bookmarked people and companies
    private RealmList<NotesList> notesList;


    public RealmList<NotesList> getNotesList() {
        return notesList;
    }

    private String useSocketInLoungeAndRoom;

    public String getUseSocketInLoungeAndRoom() {
        return useSocketInLoungeAndRoom;
    }

    // A page of breakout rooms (ApiService2), and a room joined: its channel and token, its times, the
    // user's role and the people in its call.
    private RealmList<RoomList> roomList;
    private String roomChannelId;
    private String agoraJoinId;
    /**
     * token is the room's channel token; each person in liveUserData also carries their own
     * channel and screen-share tokens.
     */
    private String token;
    /**
     * Room and channel expiry, like apiCurrentMilli below, are millisecond values held as text, so
     * any time arithmetic needs Long.parseLong and a guard for null or non-numeric input.
     */
    private String roomExipryMilli;
    private String channelExipryMilli;
    private String isModerator;
    private String apiCurrentMilli;
    private String activeAVCount;
    /**
     * Each LiveUserDatum is keyed on userId, so storing this list with copyToRealmOrUpdate
     * replaces any record for the same person, and copyToRealm throws on the clash instead of
     * adding a second one.
     */
    private RealmList<LiveUserDatum> liveUserData;

    public RealmList<RoomList> getRoomList() {
        return roomList;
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

    // Business cards: the requests sent and received
    private RealmList<com.torritra.models.statecall.offline.BusinessCardList> businessCardList;

    /**
     * BusinessCardList is written with its full package name because it is not among this file's
     * imports.
     */
    public RealmList<com.torritra.models.statecall.offline.BusinessCardList> getBusinessCardList() {
        return businessCardList;
    }
}
