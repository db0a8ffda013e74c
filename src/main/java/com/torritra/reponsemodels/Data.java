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

    private java.util.List<com.torritra.reponsemodels.List> list;

    public java.util.List<com.torritra.reponsemodels.List> getList() {
        return list;
    }

    // My event: a saved note's id, the maps and what stands at a map location, the surveys, and the
    // user's travel (hotel bookings, arrivals, departures and the people they share them with)
    private String id;
    private java.util.List<Map> maps;
    private java.util.List<Attendee> attendees;
    private java.util.List<Speaker> speakers;
    private java.util.List<Exhibitor> exhibitors;
    private java.util.List<Sponsor> sponsors;
    private java.util.List<com.torritra.models.statecall.offline.Agenda> agendas;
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

    public java.util.List<com.torritra.models.statecall.offline.Agenda> getAgendas() {
        return agendas;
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
}
