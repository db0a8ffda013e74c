package com.torritra.interfaces;

/** Told that a meeting request was sent (PENDING), accepted or declined. */
public interface MeetingUpdateListener {

    void updateMeetingStatus(int pos, String meetingId, String status);
}
