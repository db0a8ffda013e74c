package com.torritra.interfaces;

/** Keeps the values picked for a dynamic attendee filter (a JSON array), by the filter's id and default name. */
public interface AttendeeFilterListener {

    void saveFilterAndRefresh(String value, String type, String name);
}
