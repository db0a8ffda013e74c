package com.torritra.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;

/** Request body sent to the server as JSON: the common fields, filled from the preferences, and the fields a request sets. */
public class BodyParameterClass {

    public String user_id;
    public String isPinned;
    public String deactivate;
    public String access_token;
    public String event_id;
    public String organiser_id;
    public String device_type;
    public String api_key;
    public String app_version;

    public String type;
    public String type_id;
    public String action;
    public String source;
    public String sourceId;
    public String language;
    public String agenda_id;
    public String meetingId;
    public String requestedTo;
    public String note_type;
    public String noted_id;
    public String notes;
    public String feedId;
    public String commentId;

    public String loungeTableId;
    public String loungeChannelId;
    public String loungeChannelUserId;
    public String agoraJoinId;
    public String seatNumber;
    public String roomId;
    public String roomChannelId;

    public String socialAccount;
    public String downloadFile;
    public String productImage;
    public String productVideo;

    public String step_number;
    public String intrests;
    public String firstName;
    public String lastName;
    public String email;
    public String otp_id;
    public String otp;
    public String is_otp_login;
    public String otp_id_type;
    public String otp_type;
    public String password;
    public String confirmPassword;
    public String current;
    public String newPassword;
    public String socialMode;
    public String token;
    public String id;
    public String imageUrl;
    public String phone_code;
    public String phone;
    public String gender;
    public String about;
    public String designation;
    public String organisation_name;
    public String country;
    public String state;
    public String city;
    public String website;
    public String facebook_url;
    public String twitter_url;
    public String linkdin_url;
    public JsonObject userProfileFields;
    public JsonObject groupValueArray;
    public JsonArray formResponse;
    public String push_notification;
    public String sms_notification;
    public String email_notification;
    public String is_opt_out_attendee;
    public String is_opt_out_chat;
    public String is_opt_out_meeting;
    public String is_show_contact_info;

    public BodyParameterClass(GeneralHelper helper) {
        user_id = helper.getPref(Utility.USER_ID);
        access_token = helper.getPref(Utility.ACCESS_TOKEN);
        event_id = helper.getPref(Utility.EVENT_ID);
        organiser_id = helper.getPref(Utility.ORGANISER_ID);
        api_key = helper.getPref(Utility.API_KEY);
        device_token = helper.getPref(Utility.PREF_FCM_TOKEN);
        language = helper.getPref("selected_language");
        device_type = "android";
        app_version = helper.getVersionName();
    }

    public String current_page;
    public String isPaginate;
    public String input;
    public String sidebar_id;
    public String lookingfor;
    public String offering;
    public String industry;
    public String isBoardingComplete;

    // Event info sections: the page of a target's FAQs, a section's entries, a gallery's images.
    public String target;
    public String default_section_id;
    public String custom_section_type_id;
    public String custom_section_id;
    public String gallery_type;
    public String gallery_group_id;
    // The feed: its pages (selected_feed, sort and filters), likes, and the device fields a poll vote's form carries
    public String selected_feed;
    public String sessionId;
    public String isLike;
    public String limit;
    public String isShowLoggedinUser;
    public String sort;
    public String custom_tag;
    public String designations;
    public String industryIds;
    public String intrestIds;
    public String organisationIds;
    public String device_token;
    public String device_name = "";
    public String ip = "";
    public String lat = "";
    public String lng = "";
    public String current_time_stamp = "";
    // People lists: paging size, the attendee filters (sort, the four flags, industries and
    // interests, the online ids), the list filters (category, tags, custom section), a person's
    // profile (target) and bookmark toggles
    public String filter;
    public java.util.List<String> attendeeIds;
    public String wantOnlineAttendee;
    public String category_id;
    public String filter_id;
    public String user_type;
    public String bookmark;
    public String positionToUpdate;
    // A new feed post (ChatApplication.uploadFeed): its type and text, the people it mentions, and the fields of its kind
    public String feedType;
    public String info;
    public java.util.List<String> taggedUsers;
    public String imageList;
    public String imageSubType;
    public String imageHeight;
    public String imageWidth;
    public String url;
    public String title;
    public String description;
    public String video;
    public String videoSubType;
    public String introType;
    public String pollQuestion;
    public String pollStartMilli;
    public String pollEndMilli;
    public String option;
    public String pollIsOther;
    public String pollType;


    // The agenda's requests: the day and zone listed, tag filter, registration status, questions, rating, reminder, like, bookmark and join.
    public String track_date;
    public String time_zone;
    public String status;
    /** Contests: the contest, whether the quiz tab asks for answered questions (YES/NO), the question and its answer. */
    public String contestId;
    public String hasAnswered;
    public String answer;
    /** report_comment: INA, IR or SPAM. */
    public String reportType;
    public String agenda_time;
    public String comment;
    public String is_anonymous;
    public String user_type_id;
    public String rating;
    public String duration;
    public String webinar_id;

    public String survey_id;
    public String map_location_id;
    public String transport_mode;
    public String location;
    public String pnr_number;
    public String time_milli;
    public String note;

    // Meetings: a meeting slot (its start time), and whether the meeting lists keep past meetings.
    public String slot_id;
    public String is_show_past_meeting;
    public String page;
    public String showLive;
    public String message;
    public String chatId;

    // Chats: one-to-one chats only ("NO"), and the chat of a conversation.
    public String is_group;
    public String chat_id;

    // Business cards: the sent ("1") or received ("2") list.
    public String request_type;
}
