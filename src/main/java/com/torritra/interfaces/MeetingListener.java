package com.torritra.interfaces;

/** Told of an action on a meeting. */
public interface MeetingListener {

    void onMeetingAction(int position, String type, String id, String token);
}
