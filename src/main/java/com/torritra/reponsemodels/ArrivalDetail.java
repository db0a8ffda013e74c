package com.torritra.reponsemodels;

/** An arrival of the user: mode (FLIGHT, TRAIN...), place and city, PNR, time (epoch ms as text) and a note. */
public class ArrivalDetail {

    private String transportMode;
    private String location;
    private String city;
    private String pnrNumber;
    private String timeMilli;
    private String note;

    public String getTransportMode() {
        return transportMode;
    }

    public String getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public String getPnrNumber() {
        return pnrNumber;
    }

    public String getTimeMilli() {
        return timeMilli;
    }

    public String getNote() {
        return note;
    }
}
