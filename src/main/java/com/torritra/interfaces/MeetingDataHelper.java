package com.torritra.interfaces;

/** Given the file name of the meeting venue's image. */
public interface MeetingDataHelper {

    void setVenueImage(String imageName);
}
