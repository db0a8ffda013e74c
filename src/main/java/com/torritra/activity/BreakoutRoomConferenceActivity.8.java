/*
 * Runs a breakout-room video call. It handles screen-share join and leave requests sent as state
 * calls, local camera muting, the list of remote users and their video priority, and a countdown
 * of the room's remaining time. Users are kept in two linked collections, a list and a uid-keyed
 * map, and both must change together. The screen-share button is disabled while a state call is
 * pending. Every failure path turns it back on. The engine must exist before joining a channel,
 * setting roles or setting priorities, and those calls are skipped when it is null.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import com.torritra.agora.models.UsersChatList;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiService2;
import com.torritra.api.ApiCallback2;
import com.torritra.application.ChatApplication;
import com.torritra.g.ActionListener;
import com.torritra.g.DialogCallback;
import com.torritra.g.ChannelUpdateListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.StaggeredVideoViewContainer;
import com.torritra.helper.Utility;
import com.torritra.helper.NetworkUtil;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.LiveUserDatum;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.MainResponse;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.realm.RealmList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BreakoutRoomConferenceActivity extends AppCompatActivity implements ActionListener, ChannelUpdateListener {
    private static final String TAG = BreakoutRoomConferenceActivity.class.getSimpleName();
    /**
     * The permission result handler requires grants at positions 0, 1 and 2. All three must be
     * granted or the activity closes.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private static final int PERMISSION_REQ_ID = 22;
    private String roomId = "";
    private String roomChannelId = "";
    /**
     * Compared with "YES" when joining a channel, to decide whether the screen-share controls
     * appear at once.
     */
    private String audioVideoRequestStatus = "NO";
    /**
     * The value "ANYONE" keeps the join button visible while the room is below its expected size.
     */
    private String audioVideoPermission = "";
    private String agoraChannelKey = "";
    private String joinPermission = "";
    private RelativeLayout emptyRoomLayout, focusedVideoLayout;
    private RealmList<LiveUserDatum> liveUsers = new RealmList<>();
    private RtcEngine rtcEngine;
    private Activity activity;
    private Context context;
    private GeneralHelper generalHelper;
    private ApiService2 apiService;
    private LinearLayout allControlsLayout, actionLayout;
    private TextView actionButton, roleText;
    private ProgressBar progressBar;
    private List<UsersChatList> chatUsers = new ArrayList<>();
    /**
     * Maps an engine uid to its chat user. Entries are removed together with the matching element
     * of chatUsers, so the two stay in step.
     */
    private HashMap<Integer, UsersChatList> usersByUid = new HashMap<>();
    private String agoraChannelName = "";
    /**
     * Kept as text and parsed as an int each time a user is removed. It is compared with the size
     * of chatUsers to decide whether the room is full.
     */
    private String expectedUserCount = "";
    StaggeredVideoViewContainer videoContainer;
    /**
     * Fires for any broadcast matching the filter registered in onResume. It always asks the
     * server to leave screen share.
     */
    private BroadcastReceiver screenShareLeaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendScreenShareAction("screen_share_leave");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "" + "onRequestPermissionsResult " + grantResults[0] + " " + requestCode);

        switch (requestCode) {
            case PERMISSION_REQ_ID: {
                // Only the first three results are read. Any denial ends the activity instead of
                // starting the engine.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    initRtcEngine();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Counts down the room's remaining time into roleText. When it ends, the user is told the room
     * is over.
     */
    private class RoomCountdownTimer extends CountDownTimer {
        RoomCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            roleText.setVisibility(View.GONE);
            roleText.setText("");

            // The OK label is the positive button and the negative label is null. Only
            // onNegativeClick closes the activity; onPositiveClick leaves it open.
            generalHelper.showAlertDialog(BreakoutRoomConferenceActivity.this, BreakoutRoomConferenceActivity.this,
                    getResources().getString(R.string.room_time_ended_title), getResources().getString(R.string.room_time_ended_desc),
                    getResources().getString(R.string.ok).toUpperCase(), null, new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                        }

                        @Override
                        public void onNegativeClick() {
                            finish();
                        }
                    });
        }

        // Shows the remaining time as [days:][hours:]minutes:seconds
        @Override
        public void onTick(long millisUntilFinished) {
            long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
            String daysString = "" + days;
            String daysLeft;

            // A day count of 1000 or more has more than three digits. It is replaced by the capped
            // text built from "999" followed by "+:".
            if (daysString.length() > 3) {
                daysLeft = generalHelper.formatTwoDigitsEnglish("999") + "+:";
            } else {
                daysLeft = generalHelper.formatTwoDigitsEnglish(daysString);
                // Whole days of zero are dropped, so short rooms show no day field.
                if (daysLeft.equalsIgnoreCase("00")) {
                    daysLeft = "";
                } else {
                    daysLeft += ":";
                }
            }

            // Keeps only the hours left after whole days are taken out. For 3,723,000 ms this is 1
            // - 0 = 1.
            long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
            String hoursString = generalHelper.formatTwoDigitsEnglish(String.valueOf(hours));

            // Hours are dropped when they format as "00". Minutes and seconds are always shown.
            if (hoursString != null && hoursString.equalsIgnoreCase("00")) {
                hoursString = "";
            } else {
                hoursString += ":";
            }

            // Minutes left after whole hours: 62 - 60 = 2 for 3,723,000 ms. Seconds below likewise
            // give 3723 - 3720 = 3.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
            String minutesString = generalHelper.formatTwoDigitsEnglish(String.valueOf(minutes));
            minutesString += ":";

            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
            String secondsString = generalHelper.formatTwoDigitsEnglish(String.valueOf(seconds));

            roleText.setText(daysLeft + hoursString + minutesString + secondsString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Utility.broadcastACTION());
        // This runs on every resume, so the receiver is registered again each time the activity
        // comes back.
        registerReceiver(screenShareLeaveReceiver, intentFilter);

        // The socket work only happens when lounge sockets are enabled and the lounge socket
        // preference is true.
        if (generalHelper.isSocketEnabledInLounge()) {
            ChatApplication application = (ChatApplication) getApplication();
            i.b.b.e_2 socket = application.getChatSocketManager();
            System.out.println("Came here to connect socket - ");

            // Registers each room listener only once before connecting
            if (generalHelper.getBooleanPref(Utility.LOUNGE_SOCKET_PREF)) {
                if (!socket.b("connect"))
                    socket.f("connect", application.connectListener);
                if (!socket.b("room_user_added"))
                    socket.f("room_user_added", application.roomUserAddedListener);
                if (!socket.b("room_user_updated"))
                    socket.f("room_user_updated", application.roomUserUpdatedListener);
                if (!socket.b("room_user_removed"))
                    socket.f("room_user_removed", application.roomUserRemovedListener);
                if (!socket.b("room_recording_updated"))
                    socket.f("room_recording_updated", application.roomRecordingUpdatedListener);
                if (!socket.b("room_add_chat"))
                    socket.f("room_add_chat", application.roomAddChatListener);
                if (!socket.b("room_delete_chat"))
                    socket.f("room_delete_chat", application.roomDeleteChatListener);

                socket.A();
            }
        }
    }

    /**
     * The selected state means sharing is active, so a tap asks to leave; otherwise it asks to
     * join. The button is disabled until the state call answers.
     */
    public void onShareVideoMuteClicked(View view) {
        final ImageView iv = (ImageView) view;
        view.setClickable(false);
        sendScreenShareAction(iv.isSelected() ? "screen_share_leave" : "screen_share_join");
    }

    public void onVideoMuteClicked(View view) {
        // Taps are ignored while the call controls are hidden.
        if (allControlsLayout.getVisibility() == View.VISIBLE) {
            final ImageView iv = (ImageView) view;
            // Selected means video is off, and the icon is tinted red. Muting the stream and
            // disabling local capture always change together.
            iv.setSelected(!iv.isSelected());
            iv.setColorFilter(iv.isSelected() ? getResources().getColor(android.R.color.holo_red_dark) : getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

            if (rtcEngine != null) {
                rtcEngine.muteLocalVideoStream(iv.isSelected());
                rtcEngine.enableLocalVideo(!iv.isSelected());
            }

            // Passes uid 0 and the new muted flag to setMemberAudioState.
            setMemberAudioState(0, iv.isSelected());
            ImageView iv1 = (ImageView) findViewById(R.id.flipCameraBtn);

            // Camera flipping is blocked and greyed out while local video is off, and restored
            // when it comes back on.
            if (iv.isSelected()) {
                iv1.setClickable(false);
                iv1.setColorFilter(Color.parseColor("#A6A6A6"), PorterDuff.Mode.SRC_ATOP);
            } else {
                iv1.setClickable(true);
                iv1.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Does nothing without a network. On a response with status 200 it resets the share UI through
     * toggleScreenShare. Other statuses show an error dialog, while a null response or an error is
     * ignored.
     */
    public void leaveRoom() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            generalHelper.stopScreenShare(activity, roomId, roomChannelId, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            toggleScreenShare("");
                        } else {
                            generalHelper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    /**
     * Sends a screen-share state call for this room and channel. The action is either
     * "screen_share_join" or "screen_share_leave".
     */
    public void sendScreenShareAction(final String action) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.roomId = roomId;
            bpc.roomChannelId = roomChannelId;

            // The API service is fetched lazily on first use and reused afterwards.
            if (apiService == null)
                apiService = ApiService2.getInstance(context);

            apiService.sendStateCall(action, bpc, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse stateCallResponse) {
                    if (stateCallResponse != null) {
                        // Here the status is compared as the string "200". In leaveRoom, by
                        // contrast, MainResponse status is compared as the int 200.
                        if (stateCallResponse.getStatus().equalsIgnoreCase("200")) {
                            if (action.equalsIgnoreCase("screen_share_join")) {
                                // After a successful join, sharing is recorded as unavailable to
                                // others. A successful leave records it as available again and
                                // resets the share UI.
                                generalHelper.saveBoolean(Utility.IS_SCREEN_SHARE_AVAILABLE, false);

                            } else if (action.equalsIgnoreCase("screen_share_leave")) {
                                generalHelper.saveBoolean(Utility.IS_SCREEN_SHARE_AVAILABLE, true);
                                toggleScreenShare("");
                            }
                        } else {
                            // A non-200 status, a null response, a network error or no network all
                            // make the share button clickable again, so the user can retry.
                            findViewById(R.id.shareVideoBtn).setClickable(true);
                            generalHelper.showErrorDialog(activity, context, stateCallResponse.getStatus() + "",
                                    stateCallResponse.getMessage() + "");
                        }
                    } else {
                        findViewById(R.id.shareVideoBtn).setClickable(true);
                    }
                }

                @Override
                public void onError(String message) {
                    findViewById(R.id.shareVideoBtn).setClickable(true);
                }
            });
        } else {
            findViewById(R.id.shareVideoBtn).setClickable(true);
        }
    }

    /**
     * The uid is ignored. Only the changed properties are passed on, tagged "REMOVE".
     */
    @Override
    public void onChannelUserChanged(int uid, Map<String, Object> changedProps) {
        handleUserUpdate(changedProps, "REMOVE");
    }

    /**
     * Drops a user from the local lists. Only when removeUser is true does it remove the user's
     * mappings, keyed by the stored account name or else the given userId. It then decides whether
     * the join/leave button should be shown.
     */
    public void onRoomUserRemoved(int uid, String userId, boolean removeUser) {
        if (usersByUid != null && usersByUid.size() > 0) {
            UsersChatList chatUser = usersByUid.get(uid);

            // The account name stored on the known chat user is preferred. The userId argument is
            // used only when the uid is unknown or has no account name.
            if (removeUser && chatUser != null && chatUser.userAccountName != null) {
                removeUserMappings(uid, chatUser.userAccountName);

            } else if (removeUser && userId != null && !userId.isEmpty()) {
                removeUserMappings(uid, userId);
            }

            // A known user is removed from both chatUsers and usersByUid even when removeUser is
            // false.
            if (chatUser != null) {
                int foundIndex = chatUsers.indexOf(chatUser);

                if (chatUsers.size() > foundIndex) {
                    chatUsers.remove(foundIndex);
                    usersByUid.remove(uid);
                }
            }

        } else if (removeUser && userId != null && !userId.isEmpty()) {
            removeUserMappings(uid, userId);
        }

        // A full room hides the button from anyone not already in audio/video. For example, with
        // an expected count of 4, 4 users and a tag other than "LEAVE_AUDIO_VIDEO", the button is
        // GONE.
        if (chatUsers.size() == Integer.parseInt(expectedUserCount)) {
            if (actionButton.getTag().equals("LEAVE_AUDIO_VIDEO")) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }

        } else {
            // Below the expected count, the button is shown if anyone may join or if this user is
            // already in the call and needs a way to leave.
            if (audioVideoPermission.equalsIgnoreCase("ANYONE") || actionButton.getTag().equals("LEAVE_AUDIO_VIDEO")) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * channelToken must be non-null. An empty token joins with a null token. loungeTableId is the
     * channel name and loungeUserId is the user account.
     */
    public void joinAudioVideoChannel(String loungeUserId, String channelToken, String loungeTableId) {
        if (rtcEngine != null) {
            if (channelToken.isEmpty()) {
                rtcEngine.joinChannelWithUserAccount(null, loungeTableId, loungeUserId);

            } else {
                System.out.println("Something with firebase agora userId - " + loungeUserId + " loungeTableId - " + loungeTableId + " channelUserToken - " + channelToken);
                rtcEngine.joinChannelWithUserAccount(channelToken, loungeTableId, loungeUserId);
            }

            // Volume reports are requested every 700 ms with a smoothing factor of 3.
            rtcEngine.enableAudioVolumeIndication(700, 3, false);
            rtcEngine.enableVideo();

            // Users who already requested audio/video, or whose button already offers leaving, go
            // straight to the screen-share controls. Everyone else sees the action layout.
            if (audioVideoRequestStatus.equalsIgnoreCase("YES") || actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.leave_audio_video))) {
                showScreenShare("NOT_REQUESTED");
            } else {
                actionLayout.setVisibility(View.VISIBLE);
            }
        }

        // The call controls are shown even when the engine is null and no channel was joined.
        findViewById(R.id.linCutCall).setVisibility(View.VISIBLE);
        findViewById(R.id.linMuteAudio).setVisibility(View.VISIBLE);
        findViewById(R.id.linMuteVideo).setVisibility(View.VISIBLE);
        findViewById(R.id.linShareVideo).setVisibility(View.VISIBLE);
        findViewById(R.id.linRotateCam).setVisibility(View.VISIBLE);
    }

    /**
     * A broadcaster renders its own camera into the given surface in hidden mode, which fills the
     * view by cropping. An audience member ignores the surface and gets setupUserVideo(0, true)
     * instead.
     */
    protected void setupLocalVideoView(boolean isBroadCaster, SurfaceView surfaceView, int uid) {
        if (isBroadCaster) {
            if (rtcEngine != null) {
                rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
                rtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, agoraChannelName, uid));
            }

        } else {
            if (rtcEngine != null) {
                rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
                setupUserVideo(0, true);
            }
        }
    }

    /**
     * Rebuilds the video layout first, so the priorities below read the refreshed container.
     */
    public void updateRemoteUserPriorities() {
        scheduleVideoLayout(null);

        boolean leadSet = false;
        int chatUsersSize = chatUsers.size();

        // At most the first five container items are considered, however many users are in the
        // room.
        if (chatUsersSize > 5)
            chatUsersSize = 5;

        // The first remote user among the first five gets high priority, the rest normal
        for (int i = 0; i < chatUsersSize; i++) {
            if (videoContainer != null && videoContainer.getItem(i) != null) {
                int currentUid = videoContainer.getItem(i).uid;

                // Entries with uid 0 are skipped. For uids [0, 11, 12], uid 11 gets high priority
                // and uid 12 gets the value 100.
                if (currentUid != 0) {
                    if (!leadSet) {
                        if (rtcEngine != null)
                            rtcEngine.setRemoteUserPriority(currentUid, io.agora.rtc.Constants.USER_PRIORITY_HIGH);
                        leadSet = true;

                    } else {
                        if (rtcEngine != null)
                            rtcEngine.setRemoteUserPriority(currentUid, 100);
                    }
                }
            }
        }

        // With no remote users left, the empty-room view and the action layout are shown so the
        // user can still act.
        if (chatUsers == null || chatUsers.size() == 0) {
            emptyRoomLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
        }
    }
}
