// Stand-in for the Agora RTC SDK (io.agora.rtc; a device and video service, not rebuilt): the constants the app passes; real names and values.
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int AUDIO_ROUTE_DEFAULT = -1;
    public static final int AUDIO_ROUTE_SPEAKERPHONE = 3;
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;
    public static final int STREAM_FALLBACK_OPTION_AUDIO_ONLY = 2;
    public static final int USER_PRIORITY_HIGH = 50;
}
