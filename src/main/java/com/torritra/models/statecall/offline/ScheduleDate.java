package com.torritra.models.statecall.offline;

/** One entry of the agenda's date strip: a day (yyyy-MM-dd, or epoch milliseconds for a padding day) and whether it is picked ("YES"/"NO"). */
public class ScheduleDate {

    private String date;
    private String dateSelected;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateSelected() {
        return dateSelected;
    }

    public void setDateSelected(String dateSelected) {
        this.dateSelected = dateSelected;
    }
}
