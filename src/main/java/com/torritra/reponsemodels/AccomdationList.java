/*
 * Carries one hotel stay as read-only values. No setter or constructor assigns the fields, so they
 * are only filled from outside the class, for example by a reflective JSON parser.
 */
package com.torritra.reponsemodels;

import java.util.List;

/** A hotel booking of the user: hotel, room, stay dates (yyyy-MM-dd), check-in and -out times, who shares it, pictures. */
public class AccomdationList {

    private String hotelName;
    private String roomType;
    /**
     * Dates and times are stored as text, so any date arithmetic needs parsing first.
     */
    private String checkinDateString;
    private String checkoutDateString;
    private String checkin_time_string;
    private String checkout_time_string;
    /**
     * Ids of the users who share the stay; null when the parsed data leaves it out.
     */
    private List<String> userIds;
    private List<String> hotelImage;

    public String getHotelName() {
        return hotelName;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getCheckinDateString() {
        return checkinDateString;
    }

    public String getCheckoutDateString() {
        return checkoutDateString;
    }

    public String getCheckin_time_string() {
        return checkin_time_string;
    }

    public String getCheckout_time_string() {
        return checkout_time_string;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public List<String> getHotelImage() {
        return hotelImage;
    }
}
