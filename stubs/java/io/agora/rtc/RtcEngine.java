// Stand-in for the Agora RTC SDK (io.agora.rtc; a device and video service, not rebuilt): joins a channel of the RTC
// service's replacement (the server replacement's socket.io, at -Dtorritra.socket.url), which tells it the channel's
// users, and calls the app's event handler for joins, leaves, mute and video state. No audio or video is captured,
// sent or drawn: the video views are plain views. Real names, only the members the app calls.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class RtcEngine {

    /** Agora's codes: a remote stream stopped or decoding, and why. */
    private static final int STATE_STOPPED = 0, STATE_DECODING = 2, REASON_REMOTE_MUTED = 5, REASON_REMOTE_UNMUTED = 6;
    /** Agora's error for a token the service does not accept. */
    private static final int ERR_INVALID_TOKEN = 110;

    private static final List<RtcEngine> ENGINES = new ArrayList<>();

    private final IRtcEngineEventHandler handler;
    private int profile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean audioMuted;
    private boolean videoMuted;
    private Socket socket;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.add(engine);
        return engine;
    }

    /** Releases the engines: each leaves its channel. */
    public static synchronized void destroy() {
        for (RtcEngine engine : ENGINES) {
            engine.leaveChannel();
        }
        ENGINES.clear();
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        this.profile = profile;
        sendState();
        return 0;
    }

    public int setClientRole(int role) {
        this.role = role;
        sendState();
        return 0;
    }

    /**
     * Joins in the background: the handler hears onLocalUserRegistered with the uid the service gives the account,
     * then each user already sending in the channel; onError(110) when the service refuses the token.
     */
    public synchronized int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        leaveChannel();
        IO.Options options = new IO.Options();
        options.forceNew = true;
        try {
            socket = IO.socket(System.getProperty("torritra.socket.url", "http://127.0.0.1:8081/"), options);
        } catch (URISyntaxException e) {
            return -2;
        }
        Socket joining = socket;
        joining.on(Socket.EVENT_CONNECT, args -> {
            JSONObject join = state();
            put(join, "channel", channelName);
            put(join, "account", userAccount);
            put(join, "token", token == null ? "" : token);
            joining.emit("rtc_join", join, (Ack) reply -> joined((JSONObject) reply[0], userAccount));
        });
        joining.on("rtc_user_joined", args -> announce((JSONObject) args[0]));
        joining.on("rtc_user_state", args -> remoteState((JSONObject) args[0]));
        joining.on("rtc_user_left", args -> {
            JSONObject user = (JSONObject) args[0];
            handler.onUserOffline(user.optInt("uid"), user.optInt("reason"));
        });
        joining.connect();
        return 0;
    }

    public synchronized int leaveChannel() {
        if (socket != null) {
            socket.emit("rtc_leave");
            socket.disconnect();
            socket = null;
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        sendState();
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return muteLocalAudioStream(!enabled);
    }

    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        sendState();
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return muteLocalVideoStream(!enabled);
    }

    // The device's camera, speaker and rendering: nothing to do without a device.
    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setRemoteSubscribeFallbackOption(int option) {
        return 0;
    }

    public int setRemoteUserPriority(int uid, int userPriority) {
        return 0;
    }

    private void joined(JSONObject reply, String account) {
        if (reply.optInt("status") != 200) {
            handler.onError(ERR_INVALID_TOKEN);
            return;
        }
        handler.onLocalUserRegistered(reply.optInt("uid"), account);
        JSONArray users = reply.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            announce(users.optJSONObject(i));
        }
    }

    private void announce(JSONObject user) {
        int uid = user.optInt("uid");
        handler.onUserJoined(uid, 0);
        handler.onUserInfoUpdated(uid, new UserInfo(uid, user.optString("account")));
        remoteState(user);
    }

    private void remoteState(JSONObject user) {
        int uid = user.optInt("uid");
        boolean video = user.optBoolean("videoMuted"), audio = user.optBoolean("audioMuted");
        handler.onRemoteVideoStateChanged(uid, video ? STATE_STOPPED : STATE_DECODING, video ? REASON_REMOTE_MUTED : REASON_REMOTE_UNMUTED, 0);
        handler.onRemoteAudioStateChanged(uid, audio ? STATE_STOPPED : STATE_DECODING, audio ? REASON_REMOTE_MUTED : REASON_REMOTE_UNMUTED, 0);
    }

    /** What the channel's other users see of this one: whether it sends, and what it mutes. */
    private JSONObject state() {
        JSONObject state = new JSONObject();
        put(state, "broadcaster", profile == Constants.CHANNEL_PROFILE_COMMUNICATION || role == Constants.CLIENT_ROLE_BROADCASTER);
        put(state, "audioMuted", audioMuted);
        put(state, "videoMuted", videoMuted);
        return state;
    }

    private synchronized void sendState() {
        if (socket != null && socket.connected()) {
            socket.emit("rtc_state", state());
        }
    }

    private static void put(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
