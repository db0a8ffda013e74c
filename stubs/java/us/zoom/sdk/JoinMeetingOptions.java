// Stand-in for the Zoom Android SDK (us.zoom.sdk; a meeting service, not rebuilt): real names, only the members the app calls.
package us.zoom.sdk;

public class JoinMeetingOptions {
}
