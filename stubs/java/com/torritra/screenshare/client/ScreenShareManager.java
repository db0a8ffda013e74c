// Stand-in for the screen-sharing client the app calls (com.torritra.screenshare.client; the device's screen capture
// is not rebuilt): a share joins the call's channel as its own user (the account the app gives, "<join id>_share_screen")
// with the share token from the server, through the Agora stand-in, so the channel's other users see it come and go.
// No screen is captured. Only the members the app calls.
package com.torritra.screenshare.client;

import android.content.Context;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class ScreenShareManager {

    public interface ScreenShareListener {

        void onError(int error);

        void onTokenWillExpire();
    }

    private static ScreenShareManager instance;

    private ScreenShareListener listener;
    private RtcEngine engine;

    public static synchronized ScreenShareManager getInstance() {
        if (instance == null) {
            instance = new ScreenShareManager();
        }
        return instance;
    }

    public void setListener(ScreenShareListener listener) {
        this.listener = listener;
    }

    /** Starts sharing this device's screen in the channel, as the given account; a running share stops first. */
    public synchronized void startScreenShare(Context context, String appId, String token, String channelName, String account,
                                              int uid, VideoEncoderConfiguration configuration, boolean hasDisplayCutout) {
        stopScreenShare(context);
        engine = RtcEngine.create(context, appId, new IRtcEngineEventHandler() {
            @Override
            public void onError(int err) {
                if (listener != null) {
                    listener.onError(err);
                }
            }
        });
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        engine.setVideoEncoderConfiguration(configuration);
        engine.joinChannelWithUserAccount(token, channelName, account);
    }

    public synchronized void stopScreenShare(Context context) {
        if (engine != null) {
            engine.leaveChannel();
            engine = null;
        }
    }

    /** The service asks for a new token only when the old one expires, which the stand-in never reports. */
    public void renewToken(String token) {
    }
}
