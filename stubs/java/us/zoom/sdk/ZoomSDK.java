// Stand-in for the Zoom Android SDK (us.zoom.sdk; a meeting service, not rebuilt): real names, only the members the app calls.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {

    private static ZoomSDK instance;
    private boolean initialized;
    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingService meetingService = new MeetingService(inMeetingService);

    public static ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    // As the SDK does, it refuses to start without an app key, secret and domain (error 1), else reports success (0).
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        boolean complete = params != null && notEmpty(params.appKey) && notEmpty(params.appSecret) && notEmpty(params.domain);
        initialized = complete;
        if (listener != null) {
            listener.onZoomSDKInitializeResult(complete ? 0 : 1, 0);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The meeting service, once the SDK is initialized; null before. */
    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
