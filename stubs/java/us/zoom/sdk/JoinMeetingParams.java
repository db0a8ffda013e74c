// Stand-in for the Zoom Android SDK (us.zoom.sdk; a meeting service, not rebuilt): real names, only the members the app calls.
package us.zoom.sdk;

public class JoinMeetingParams {

    public String meetingNo;
    public String displayName;
    public String webinarToken;
}
