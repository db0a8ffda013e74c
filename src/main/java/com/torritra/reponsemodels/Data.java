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

    private String userRole;
    private java.util.List<Feed> feeds;
    private Feed feed;
    private java.util.List<com.torritra.reponsemodels.List> list;

    public String getUserRole() {
        return userRole;
    }

    public java.util.List<Feed> getFeeds() {
        return feeds;
    }

    /** The one post a reply carries (the post just created, or the one asked for). */
    public Feed getFeed() {
        return feed;
    }

    public java.util.List<com.torritra.reponsemodels.List> getList() {
        return list;
    }

    private String isFav;

    public String getIsFav() {
        return isFav;
    }


    // The agenda's replies: live sessions, a session's questions, and the user's registration, rating, reminder, like and join link.
    private java.util.List<com.torritra.models.statecall.offline.Agenda> agendas;
    private java.util.List<Comment> comments;
    private String status;
    private Double rating;
    private String reminder;
    private String isLike;
    private String count;
    private String join_url;

    public java.util.List<com.torritra.models.statecall.offline.Agenda> getAgendas() {
        return agendas;
    }

    public java.util.List<Comment> getComments() {
        return comments;
    }

    public String getStatus() {
        return status;
    }

    public Double getRating() {
        return rating;
    }

    public String getReminder() {
        return reminder;
    }

    public String getIsLike() {
        return isLike;
    }

    public String getCount() {
        return count;
    }

    public String getJoin_url() {
        return join_url;
    }

    // A page of a session's live chat.
    private java.util.List<PaginatedList> paginatedList;

    public java.util.List<PaginatedList> getPaginatedList() {
        return paginatedList;
    }


    // My event: a saved note's id, the maps and what stands at a map location, the surveys, and the
    // user's travel (hotel bookings, arrivals, departures and the people they share them with)
    private String id;
    private java.util.List<Map> maps;
    private java.util.List<Attendee> attendees;
    private java.util.List<Speaker> speakers;
    private java.util.List<Exhibitor> exhibitors;
    private java.util.List<Sponsor> sponsors;
    private java.util.List<SurveyList> surveyList;
    private java.util.List<AccomdationList> accomdationList;
    private java.util.List<ArrivalDetail> arrivalDetails;
    private java.util.List<DepartureDetails> departureDetails;
    private java.util.List<UserMapper> users;

    public String getId() {
        return id;
    }

    public java.util.List<Map> getMaps() {
        return maps;
    }

    public java.util.List<Attendee> getAttendees() {
        return attendees;
    }

    public java.util.List<Speaker> getSpeakers() {
        return speakers;
    }

    public java.util.List<Exhibitor> getExhibitors() {
        return exhibitors;
    }

    public java.util.List<Sponsor> getSponsors() {
        return sponsors;
    }

    public java.util.List<SurveyList> getSurveyList() {
        return surveyList;
    }

    public java.util.List<AccomdationList> getAccomdationList() {
        return accomdationList;
    }

    public java.util.List<ArrivalDetail> getArrivalDetails() {
        return arrivalDetails;
    }

    public java.util.List<DepartureDetails> getDepartureDetails() {
        return departureDetails;
    }

    public java.util.List<UserMapper> getUsers() {
        return users;
    }

    /** The image of the event's meeting venue (my meetings). */
    private String venueImage;

    public String getVenueImage() {
        return venueImage;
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


    /** The chat a conversation's messages belong to. */
    private String chatId;

    public String getChatId() {
        return chatId;
    }


    /** A contest's details (contest_by_id, contest_feed). */
    private ContestInfo contestInfo;
    /** The leaderboard's own row: who, score and rank. */
    private Attendee currentUser;
    private String currentUserActivity;
    private String currentUserPosition;
    /** The id of what was just created (a contest response). */
    private String slotid;

    public String getSlotid() {
        return slotid;
    }

    public ContestInfo getContestInfo() {
        return contestInfo;
    }

    public Attendee getCurrentUser() {
        return currentUser;
    }

    public String getCurrentUserActivity() {
        return currentUserActivity;
    }

    public String getCurrentUserPosition() {
        return currentUserPosition;
    }
}
