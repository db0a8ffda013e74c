package com.torritra.interfaces;

/** Told when a favourite (bookmark) of a speaker, session or attendee changes elsewhere. */
public interface AttendeeChangeListener {

    void onFavouriteChanged(String userType, String module, int position, String id, String bookmark);
}
