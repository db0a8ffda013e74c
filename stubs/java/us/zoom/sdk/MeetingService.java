// Stand-in for the Zoom Android SDK (us.zoom.sdk; a meeting service, not rebuilt): real names, only the members the app calls.
// No meeting is held: a join is recorded (the meeting joined last) and the in-meeting listeners the app registered are
// told, on the main thread, that the user is in the meeting.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;

public class MeetingService {

    /** MeetingError.MEETING_ERROR_SUCCESS. */
    public static final int MEETING_ERROR_SUCCESS = 0;

    private final InMeetingService inMeetingService;
    /** The meeting joined last; null when none. */
    private JoinMeetingParams currentMeeting;

    MeetingService(InMeetingService inMeetingService) {
        this.inMeetingService = inMeetingService;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        currentMeeting = params;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (InMeetingServiceListener listener : new ArrayList<>(inMeetingService.listeners)) {
                listener.onMeetingUserJoin(Collections.singletonList(1L));
            }
        });
        return MEETING_ERROR_SUCCESS;
    }

    /** What the stand-in recorded: the meeting joined last. */
    public JoinMeetingParams getCurrentMeeting() {
        return currentMeeting;
    }
}
