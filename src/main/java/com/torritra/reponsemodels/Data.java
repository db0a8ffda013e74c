package com.torritra.reponsemodels;

import java.util.List;

/** Data part of a MainResponse. */
public class Data {

    private String notes;
    private String name;
    private String imageHeight;
    private String imageWidth;
    private CommunityFunctionality communityFunctionality;
    private String pushNotification;
    private String smsNotification;
    private String emailNotification;
    private List<UserProfileField> userProfileFields;


    public String getNotes() {
        return notes;
    }

    public String getName() {
        return name;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public CommunityFunctionality getCommunityFunctionality() {
        return communityFunctionality;
    }

    public List<UserProfileField> getUserProfileFields() {
        return userProfileFields;
    }

    public String getPushNotification() {
        return pushNotification;
    }

    public String getSmsNotification() {
        return smsNotification;
    }

    public String getEmailNotification() {
        return emailNotification;
    }

    private java.util.List<String> filterList;
    private Integer totalPages;

    public java.util.List<String> getFilterList() {
        return filterList;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    private java.util.List<Notification> notifications;

    public java.util.List<Notification> getNotifications() {
        return notifications;
    }

    // A person's details (find_user_details), the lounge's tables and a seat joined at one of them.
    private String firstName;
    private String lastName;
    private ProfilePictures profilePictures;
    private java.util.List<LoungeTable> loungeTables;
    private String loungeChannelId;
    private String loungeChannelUserId;
    private String agoraJoinId;
    private String channelUserToken;
    private String channelExipryMilli;
    private String userType;
    private java.util.List<RoomChat> roomChats;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public ProfilePictures getProfilePictures() {
        return profilePictures;
    }

    public java.util.List<LoungeTable> getLoungeTables() {
        return loungeTables;
    }

    public String getLoungeChannelId() {
        return loungeChannelId;
    }

    public String getLoungeChannelUserId() {
        return loungeChannelUserId;
    }

    public String getAgoraJoinId() {
        return agoraJoinId;
    }

    public String getChannelUserToken() {
        return channelUserToken;
    }

    public String getChannelExipryMilli() {
        return channelExipryMilli;
    }

    public String getUserType() {
        return userType;
    }

    /** A breakout room's chat, oldest first. */
    public java.util.List<RoomChat> getRoomChats() {
        return roomChats;
    }
}
