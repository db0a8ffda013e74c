package com.torritra.helper;

import android.app.Activity;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/** Joins a session's Zoom webinar through the Zoom SDK, once the SDK is initialized. */
public class ZoomHelper {

    /** What joinMeeting returns when the SDK is not initialized (it then has no meeting service). */
    public static final int SDK_NOT_INITIALIZED = -1;

    private static ZoomHelper instance;

    public static ZoomHelper getInstance() {
        if (instance == null) {
            instance = new ZoomHelper();
        }
        return instance;
    }

    /**
     * Joins meeting meetingNo under the display name, with the webinar's registrant token (tk of the join URL; empty
     * or null when there is none). Returns the SDK's result: 0 when the join starts.
     */
    public int joinMeeting(Activity activity, String meetingNo, String token, String name) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService == null) {
            return SDK_NOT_INITIALIZED;
        }
        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = meetingNo;
        params.displayName = name;
        params.webinarToken = token;
        return meetingService.joinMeetingWithParams(activity, params, new JoinMeetingOptions());
    }
}
