package com.torritra.models.statecall;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * GDPR part of the stored state-call response (Realm): the signed-in user's privacy choices, "1" or "0"
 * (opt out of the attendee list, of chat, of meetings; show contact info), and whether the legal text
 * and data-deletion requests are offered. PrivacyAcivity shows and changes them.
 */
public class Gdpr extends RealmObject implements Serializable {

    private String is_opt_out_attendee;
    private String isOptOutChat;
    private String isOptOutMeeting;
    private String isShowLegal;
    private String isAttendeeCanRequestDeleteData;
    private String isShowContactInfo;

    public String getIs_opt_out_attendee() {
        return is_opt_out_attendee;
    }

    public void setIs_opt_out_attendee(String is_opt_out_attendee) {
        this.is_opt_out_attendee = is_opt_out_attendee;
    }

    public String getIsOptOutChat() {
        return isOptOutChat;
    }

    public void setIsOptOutChat(String isOptOutChat) {
        this.isOptOutChat = isOptOutChat;
    }

    public String getIsOptOutMeeting() {
        return isOptOutMeeting;
    }

    public void setIsOptOutMeeting(String isOptOutMeeting) {
        this.isOptOutMeeting = isOptOutMeeting;
    }

    public String getIsShowLegal() {
        return isShowLegal;
    }

    public String getIsAttendeeCanRequestDeleteData() {
        return isAttendeeCanRequestDeleteData;
    }

    public String getIsShowContactInfo() {
        return isShowContactInfo;
    }

    public void setIsShowContactInfo(String isShowContactInfo) {
        this.isShowContactInfo = isShowContactInfo;
    }
}
