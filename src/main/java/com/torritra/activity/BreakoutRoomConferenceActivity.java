/*
 * Runs one breakout-room video call screen. It reacts to RtcEngine callbacks, keeps per-user tile
 * state in step with them, and sends raise-hand requests to the server. Every engine callback
 * moves to the UI thread before it reads or writes the uid and account maps. This keeps those maps
 * and the views touched from one thread only. A mute change that arrives before its uid is known
 * is parked in a per-uid map instead of being applied. Accounts containing "_share_screen" go down
 * a separate screen-share path. Remote tiles are built in showRemoteVideo and the local one in
 * showScreenShare, and both hand the surface to updateUserView.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.e_2;
import com.torritra.adapter.MembersListAdapter;
import com.torritra.agora.models.UsersChatList;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.StaggeredVideoViewContainer;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listeners.ActionListener;
import com.torritra.listeners.ChannelUpdateListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.LiveUserDatum;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.screenshare.client.ScreenShareManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.realm.e0;
import io.realm.j0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both an ActionListener and a ChannelUpdateListener. Most of its call state lives in
 * instance fields shared between the engine callbacks and the view helpers.
 */
public class BreakoutRoomConferenceActivity extends AppCompatActivity implements ActionListener, ChannelUpdateListener {

    private static final String TAG = BreakoutRoomConferenceActivity.class.getSimpleName();

    StaggeredVideoViewContainer videoContainer;
    /**
     * checkPermissionsAndStart reads indexes 0, 1 and 2 directly, so the array needs at least
     * three entries and their order matters.
     */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private e0 realm;
    private Activity activity;
    private Context context;

    /**
     * These are static, so they hold a single value across every instance of this activity rather
     * than one per screen.
     */
    public static ActionListener activeListener;
    public static ChannelUpdateListener userListener;

    private RtcEngine rtcEngine;
    private GeneralHelper generalHelper;
    private ApiService2 apiService;
    private Handler handler;

    Toolbar toolbar;
    private ImageView backButton, micIcon, cameraIcon, raiseHandIcon;
    private TextView actionButton, participantCountView, moderatorBadgeView, micText, raiseHandText, roleText, countdownView;
    LinearLayout attendeeLayout, bottomLayout;
    private LinearLayout raiseHandLayout, raiseHandLayout2, bottomLayout2, allControlsLayout, actionLayout;
    private RelativeLayout emptyRoomLayout, headerLayout, focusedVideoLayout, countdownLayout;
    private NestedScrollView scrollView;
    private TextView emptyText;

    private e_2 roomDatabaseRef;
    private e_2 userDatabaseRef;
    private com.google.firebase.database.a childListener;

    private LiveUserDatum currentLiveUser;

    private Animation animation, fadeOutAnimation;
    private VideoEncoderConfiguration encoderConfig;
    private RecyclerView membersRecycler;
    private MembersListAdapter adapter;
    private Typeface typeface;
    private ProgressBar progressBar;

    private String meetingId = "";
    private String roomId = "";
    private String roomChannelId = "";
    private String audioVideoRequestStatus = "NO";
    private String audioVideoPermission = "";
    private String pendingAccount = "";
    private String agoraChannelKey = "";
    private String channelExpiryMilli = "";
    private String joinPermission = "";

    private Fragment activeFragment = null;
    private j0<LiveUserDatum> joinedUsers = new j0<>();
    private j0<LiveUserDatum> raisedHandUsers = new j0<>();
    private j0<LiveUserDatum> avRequestUsers = new j0<>();
    /**
     * Starts at 0. attachRoomListener passes this value after the "createdAtInFirebaseMilli" key,
     * so it must be assigned before that call to pass anything other than 0.
     */
    private long apiCurrentMilli = 0;
    private String currentAccount = "";
    /**
     * Starts as "NOT_REQUESTED" and becomes "YES" or "NO" only after a successful raise_hand
     * response in sendRaiseHand, so three values are possible.
     */
    private String raiseHandStatus = "NOT_REQUESTED";

    private List<UsersChatList> chatUsers = new ArrayList<>();

    private ScreenShareManager agoraHelper;

    /**
     * Holds tile state per uid. The audio and video state callbacks use it to decide whether a
     * change applies to a known user now or must be parked in a before-join map.
     */
    private HashMap<Integer, UsersChatList> usersByUid = new HashMap<>();
    /**
     * Public uid-to-account lookup. onUserOffline checks it to tell a departing screen-share
     * account, one containing "_share_screen", from a regular user.
     */
    public HashMap<Integer, String> uidToAccount = new HashMap<>();
    /**
     * Account-to-uid lookup. onUserInfoUpdated and onLocalUserRegistered check it to decide
     * whether an account is already mapped and must not get a second tile.
     */
    private HashMap<String, Integer> accountToUid = new HashMap<>();
    private HashMap<Integer, UsersChatList> pendingUsers = new HashMap<>();
    int audioMuteCount;

    private boolean isGridMode = false;

    private int firstVisibleIndex;
    private int maxVisibleCount;
    private int pendingJoinCount;
    int gridOffsetY;
    private int landscapeRemainingWidth;

    private Runnable hideControlsRunnable;

    private String activeAccount = "";
    private String agoraChannel = "";
    private String agoraChannelName = "";
    private String expectedUserCount = "";
    private String activeAvCount = "0";

    private int pageIndex = 0;

    private BottomSheetDialog bottomSheet = null;
    private boolean isRaiseHandPending = false;
    /**
     * The user shown in the focused layout. removeFocusedUser sets it to null, which makes a
     * repeated removal call do nothing.
     */
    private UsersChatList chatUsersList = new UsersChatList();
    /**
     * onUserOffline acts only while this is true, and removeFocusedUser resets it to false.
     */
    private boolean hasLayoutListener = false;
    /**
     * Remote uids seen in volume reports, each added once. When a report arrives with no speakers,
     * every uid here gets its speaking highlight cleared.
     */
    private List<Integer> joinedUids = new ArrayList<>();

    /**
     * Mute states received before a uid appears in usersByUid. A later event for the same uid
     * overwrites the earlier value because these are plain put calls.
     */
    private HashMap<Integer, Boolean> videoMuteBeforeJoin = new HashMap<>();
    private HashMap<Integer, Boolean> audioMuteBeforeJoin = new HashMap<>();

    private RoomCountdownTimer countDownTimer;

    /**
     * Engine callbacks arrive off the main thread. Each override hands its work to runOnUiThread
     * so view changes and map access happen on the UI thread.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean muted = false;
                    // muted is worked out separately from the filter below. For example, state 1
                    // with reason 5 gives muted true, but that event is then dropped because state
                    // is neither 0 nor 2.
                    if (reason == 7 || reason == 5 || state == 0) {
                        muted = true;
                    }

                    System.out.println("User id = " + uid + " reason = " + reason + " state = " + state + "  === onRemoteVideoStateChanged333");
                    System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteVideoStateChanged111");
                    // Passes whenever state is 2, or when state is 0 with reason 5, 6 or 7. For
                    // example, state 2 with reason 3 passes with muted false. State 0 with reason
                    // 6 also passes, with muted true because state is 0.
                    if ((state == 0 || state == 2)
                            && (reason == 7 || reason == 5 || reason == 6)
                        || (state == 2)) {
                        // When the map is empty or the uid is unknown, the state is stored in
                        // videoMuteBeforeJoin instead of touching a tile that does not exist yet.
                        if (usersByUid.size() > 0) {
                            if (usersByUid.get(uid) != null) {
                                UsersChatList usersList = usersByUid.get(uid);
                                // Updates only when the stored flag differs, so a repeated event
                                // with the same mute value causes no redraw.
                                if (usersList != null && usersList.isVideoMute != muted) {
                                    System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteVideoStateChanged222");
                                    setMemberVideoState(uid, muted);
                                }
                            } else {
                                videoMuteBeforeJoin.put(uid, muted);
                                System.out.println("Size of videoMuteStackBeforeJoin888 uid= " + uid + " value = " + muted);
                            }
                        } else {
                            videoMuteBeforeJoin.put(uid, muted);
                            System.out.println("Size of videoMuteStackBeforeJoin777 uid= " + uid + " value = " + muted);
                        }
                    }
                }
            });
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            runOnUiThread(() -> {
                boolean muted = false;
                System.out.println("User id = " + uid + " state = " + state + "  === onRemoteAudioStateChanged555");

                // Same mute rule as the video handler: reason 5 or 7, or state 0, counts as muted.
                if (reason == 7 || reason == 5 || state == 0) {
                    muted = true;
                }
                System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteAudioStateChanged");
                // Same filter as the video handler. Unknown uids go to audioMuteBeforeJoin, and
                // known ones update only when isAudioMute actually changes.
                if ((state == 0 || state == 2) && (reason == 7 || reason == 5 || reason == 6)
                        || (state == 2)) {
                    if (usersByUid.size() > 0) {
                        if (usersByUid.get(uid) != null) {
                            UsersChatList usersList = usersByUid.get(uid);
                            if (usersList != null && usersList.isAudioMute != muted) {
                                System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteAudioStateChanged222");
                                // a muted user no longer shows as speaking
                                if (muted == true) {
                                    setMemberHighlight(uid, false, false);
                                }
                                setMemberAudioState(uid, muted);
                            }
                        } else {
                            audioMuteBeforeJoin.put(uid, muted);
                            System.out.println("Size of audioMuteStackBeforeJoin888 uid= " + uid + " value = " + muted);
                        }
                    } else {
                        audioMuteBeforeJoin.put(uid, muted);
                        System.out.println("Size of audioMuteStackBeforeJoin777 uid= " + uid + " value = " + muted);
                    }
                }
            });

        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("User id =  === onConnectionLost");
                }
            });
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("User id = " + warn + "  === onWarning");
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(() -> {
                System.out.println("Offline User id = " + uid + "  === onUserOffline");
                // Only a screen-share account leaving, while the focused layout is active, is
                // handled here. It refreshes that account's state first and then tears down the
                // focused view. Regular users going offline are not processed in this callback.
                if (hasLayoutListener) {
                    if (uidToAccount != null && uidToAccount.containsKey(uid)) {
                        if (uidToAccount.get(uid).contains("_share_screen")) {
                            refreshUserState(uidToAccount.get(uid), false);
                            removeFocusedUser(uid, "");
                        }
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("User id = " + uid + "  === onUserJoined");
                }
            });
        }

        // Runs for each volume report, and each speaker's highlight is switched on or off.
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);

            runOnUiThread(() -> {
                System.out.println("User id = Speakers" + speakers.length + "  === onAudioVolumeIndication333");
                if (speakers != null && speakers.length > 0) {
                    for (AudioVolumeInfo speaker : speakers) {
                        System.out.println("User id = " + speaker.uid + " volume - " + totalVolume + "  === onAudioVolumeIndication111");
                        System.out.println("User id = " + speaker.uid + " volume - " + totalVolume + "  === onAudioVolumeIndication222");
                        // if volume greater than 5, show glow, else hide glow
                        boolean isLocalUser = false;
                        int tempUid = speaker.uid;
                        // uid 0 marks the local user here and is never added to joinedUids. Every
                        // other uid is recorded once for later clearing.
                        if (tempUid == 0) {
                            isLocalUser = true;
                        } else {
                            if (!joinedUids.contains(speaker.uid)) {
                                joinedUids.add(speaker.uid);
                            }
                        }

                        // The threshold is exclusive: a volume of 6 turns the highlight on, while
                        // a volume of 5 turns it off.
                        if (speaker.volume > 5) {
                            setMemberHighlight(speaker.uid, true, isLocalUser);
                        } else {
                            setMemberHighlight(speaker.uid, false, isLocalUser);
                        }
                    }
                } else {
                    // A report with no speakers clears the highlight for every remote uid seen so
                    // far. The local user is not in joinedUids, so this loop leaves its highlight
                    // alone.
                    if (joinedUids != null && joinedUids.size() > 0) {
                        for (int uid : joinedUids) {
                            setMemberHighlight(uid, false, false);
                        }
                    }
                }
            });
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            super.onUserInfoUpdated(uid, userInfo);
            runOnUiThread(() -> {
                // Starts as an empty string rather than null, so the contains and split calls
                // below always have a value to work on.
                String tempUserAccount = "";
                if (userInfo != null && userInfo.userAccount != null) {
                    tempUserAccount = userInfo.userAccount;
                }
                System.out.println("User id = " + uid + " User account = " + tempUserAccount + "  === onUserInfoUpdated");
                // Screen share user is added here
                if (tempUserAccount.split("_") != null && tempUserAccount.contains("_share_screen") && tempUserAccount.split("_")[0] != null) {
                    System.out.println("User screen share added 1");
                    updateScreenShareView(uid, tempUserAccount);
                    syncUserMapping(uid, tempUserAccount, "updateUserInfo");
                } else {
                    if (tempUserAccount.contains("_")) {
                        tempUserAccount = tempUserAccount.split("_")[0];
                    }

                    boolean isLocal = false;
                    // An account counts as local when accountToUid already has it or when it
                    // matches the stored KEY_USER_ACCOUNT pref. Either case prevents a duplicate
                    // remote tile.
                    if ((accountToUid != null && accountToUid.size() > 0 && accountToUid.containsKey(tempUserAccount))
                            || tempUserAccount.equalsIgnoreCase(generalHelper.getPref(Utility.KEY_USER_ACCOUNT))) {
                        isLocal = true;
                        System.out.println("While adding local user = true user acc = " + tempUserAccount);
                    }

                    // A new remote user gets a tile from showRemoteVideo first. The uid-to-account
                    // mapping is recorded only when the account is non-empty, so a blank account
                    // still gets a tile but no mapping.
                    if (tempUserAccount != null && !isLocal && !isUserInRoom(uid, tempUserAccount)) {
                        showRemoteVideo(uid);
                        if (!tempUserAccount.isEmpty()) {
                            updateUserInfo(uid, tempUserAccount, false);
                        }
                        System.out.println("User id = " + uid + " doesn't exist");
                    } else {
                        System.out.println("User id = " + uid + " does exist");
                    }

                    // Runs for any non-empty account, whether new or existing, so user details are
                    // refreshed on every info update.
                    if (tempUserAccount != null && !tempUserAccount.isEmpty()) {
                        boolean temp_isLocalUser = false;
                        if (tempUserAccount.equalsIgnoreCase(generalHelper.getPref(Utility.KEY_USER_ACCOUNT))) {
                            temp_isLocalUser = true;
                        }
                        System.out.println("time = " + System.currentTimeMillis() + " =onUserInfoUpdated");
                        showRemoteUserInfo(uid, tempUserAccount, temp_isLocalUser, "");
                    }
                }
            });

        }

        @Override
        public void onError(int err) {
            super.onError(err);
            runOnUiThread(() -> System.out.println("User id = " + err + "  === onError"));
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid, userAccount);
            runOnUiThread(() -> {
                String account = userAccount;
                boolean isLocalUser = false;
                System.out.println("User id = " + uid + " User account = " + account + "  === onLocalUserRegistered");
                // The suffix is stripped only for non-screen-share accounts, so a local
                // screen-share account keeps its full name.
                if (account.contains("_") && !account.contains("_share_screen")) {
                    account = account.split("_")[0];
                }

                // This needs both conditions together: the account already mapped and matching the
                // stored account. onUserInfoUpdated accepts either one. When the check fails, the
                // account is mapped, shown under uid 0 as local, and the foreground call service
                // is started.
                if ((accountToUid != null && accountToUid.size() > 0 && accountToUid.containsKey(account))
                        && account.equalsIgnoreCase(generalHelper.getPref(Utility.KEY_USER_ACCOUNT))) {
                    isLocalUser = true;
                }
                if (!isLocalUser) {
                    updateUserInfo(uid, account, true);
                    showRemoteUserInfo(0, account, true, "");
                    System.out.println("time = " + System.currentTimeMillis() + " =onLocalUserRegistered");
                    startForegroundCallService();
                }
            });
        }
    };

    String firstName = "";
    String lastName = "";
    String audioAccount = "";
    String cameraAccount = "";
    String micAccount = "";
    String designation = "";
    String mutedAccount = "";
    int focusedUid = -1;

    //screen share started here---------------------------------------------------------------------------------

    private final ScreenShareManager.ScreenShareListener screenShareListener = new ScreenShareManager.ScreenShareListener() {
        @Override
        public void onError(int error) {
            Log.e(TAG, "Screen share service error happened: " + error);
        }

        @Override
        public void onTokenWillExpire() {
            Log.d(TAG, "Screen share service token will expire");
            agoraHelper.updateToken(null);
        }
    };

    /**
     * Any broadcast this receiver gets is turned into a "screen_share_leave" action, whatever the
     * intent holds.
     */
    private BroadcastReceiver screenShareLeaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendScreenShareAction("screen_share_leave");
        }
    };

    //screen share ended here-----------------------------------------------------------------------------------

    private void attachRoomListener() {
        // Needs roomDatabaseRef, roomId, the KEY_EVENT_ID pref and childListener to be ready
        // before it is called. The chain combines "ROOM", the event id, roomId,
        // "createdAtInFirebaseMilli" and apiCurrentMilli, then attaches childListener.
        roomDatabaseRef.u("ROOM").u(generalHelper.getPref(Utility.KEY_EVENT_ID)).u(roomId)
                .h("createdAtInFirebaseMilli").m(apiCurrentMilli).j(childListener);
    }

    /**
     * Takes down the local screen-share tile. It clears the local video binding, updates the uid 0
     * entry with no surface, re-lays the grid and hides the call controls with the fade-out
     * animation.
     */
    private void resetCallView() {
        if (rtcEngine != null) {
            setupLocalVideoView(false, null, 0);
        }

        updateUserView(0, null, true, true, "");
        scheduleVideoLayout(null);
        findViewById(R.id.relFakeToClick).setVisibility(View.GONE);
        allControlsLayout.setVisibility(View.GONE);
        findViewById(R.id.linCallControls).startAnimation(fadeOutAnimation);

        // The empty-room and action layouts come back only when no tiles remain in the container.
        if (videoContainer.getTotalItems() == 0) {
            emptyRoomLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts when uid matches the focused user, or when the account is "fromLocalScreenShare". In
     * that second case uid is replaced with the focused user's uid before the video binding is
     * cleared.
     */
    private void removeFocusedUser(int uid, String userAccount) {
        // userAccount must not be null, because equalsIgnoreCase is called on it whenever the uid
        // does not match.
        if (chatUsersList != null && (chatUsersList.uid == uid || userAccount.equalsIgnoreCase("fromLocalScreenShare"))) {
            uid = chatUsersList.uid;
            if (rtcEngine != null) {
                rtcEngine.setupRemoteVideo(new VideoCanvas(null, 1, uid));
            }
            TextView userName = focusedVideoLayout.findViewById(R.id.tvAttendeeName);
            userName.setText("");

            // Without a stored surface, the view at index 0 is removed, so the focused layout must
            // have a child there.
            if (chatUsersList.surfaceView != null) {
                detachSurfaceView(chatUsersList.surfaceView);
            } else {
                focusedVideoLayout.removeViewAt(0);
            }
            // Height 0 together with GONE collapses the area. chatUsersList is then set to null,
            // so later calls fail the null check, and tile priorities are recomputed without a
            // focused user.
            focusedVideoLayout.getLayoutParams().height = 0;
            chatUsersList = null;
            hasLayoutListener = false;
            focusedVideoLayout.setVisibility(View.GONE);
            updateRemoteUserPriorities();
        }
    }

    private void sendRaiseHand(String roomId, String roomChannelId, String action) {

        // When there is no network, no request is sent and only a toast is shown on the first
        // child of the content root.
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.roomId = roomId;
            bpc.roomChannelId = roomChannelId;
            bpc.action = action;

            apiService.postRequest("raise_hand", bpc, new ApiCallback2() {
                @Override
                public void onResponse(StateCallResponse response) {
                    // Only the status string "200" counts as success. "ON" switches to the filled
                    // icon and "lower" text and sets raiseHandStatus to "YES"; any other action
                    // restores the default icon and sets it to "NO".
                    if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("200")) {
                        if (action.equalsIgnoreCase("ON")) {
                            raiseHandIcon.setImageResource(R.drawable.room_raise_hand_filled);
                            raiseHandText.setText(activity.getResources().getString(R.string.lower_raise_hand));
                            // KEY_THEME_COLOR must hold a string Color.parseColor accepts, such as
                            // "#1A2B3C", or it throws IllegalArgumentException.
                            raiseHandLayout2.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)));
                            countdownView.setVisibility(View.GONE);

                            System.out.println("Something with log 4");

                            raiseHandLayout2.setVisibility(View.VISIBLE);
                            raiseHandStatus = "YES";
                        } else {
                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                            raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                            raiseHandLayout2.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.KEY_THEME_COLOR)));
                            countdownView.setVisibility(View.GONE);
                            System.out.println("Something with log 5");

                            raiseHandLayout2.setVisibility(View.VISIBLE);
                            raiseHandStatus = "NO";
                        }
                    } else {
                        // Non-200 replies show an error dialog built from the response status and
                        // message.
                        generalHelper.showErrorDialog(activity, context, response.getStatus() + "",
                                "" + response.getMessage());
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // On failure, only the icon's clickability is restored; the raise-hand state
                    // and text stay as they were.
                    raiseHandIcon.setClickable(true);
                }
            });
        } else {
            ViewGroup childAt = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(childAt, context.getResources().getString(R.string.internet_err));
        }
    }

    private void checkPermissionsAndStart() {
        // initRtcEngine runs only when all three checks return true. All three use request code
        // 22, and && stops at the first failed check.
        if (checkPermission(REQUIRED_PERMISSIONS[0], 22) && checkPermission(REQUIRED_PERMISSIONS[1], 22) && checkPermission(REQUIRED_PERMISSIONS[2], 22)) {
            initRtcEngine();
        }
    }

    /**
     * Builds the local screen-share tile at uid 0 and reveals the call controls with the entry
     * animation. This is the reverse of resetCallView.
     */
    private void showScreenShare(String userAccount) {
        if (emptyRoomLayout.getVisibility() == View.VISIBLE) {
            emptyRoomLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        // The local surface is kept out of the top z-layers, while remote surfaces in
        // showRemoteVideo are placed on top, so the two kinds stack in a fixed order.
        surface.setZOrderOnTop(false);
        surface.setZOrderMediaOverlay(false);

        if (rtcEngine != null) {
            setupLocalVideoView(true, surface, 0);
        }

        updateUserView(0, surface, true, false, userAccount);

        videoContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollView.getHeight();
            }
        });

        scheduleVideoLayout(null);
        findViewById(R.id.linCallControls).startAnimation(animation);

        findViewById(R.id.relFakeToClick).setVisibility(View.GONE);
        allControlsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Creates a tile for a newly seen remote uid, binds the engine's remote video to it, and then
     * recomputes tile priorities.
     */
    private void showRemoteVideo(int uid) {
        if (emptyRoomLayout.getVisibility() == View.VISIBLE) {
            emptyRoomLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        // Remote surfaces are placed on top and as media overlays so they draw above the local
        // surface created in showScreenShare.
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);

        if (rtcEngine != null) {
            VideoCanvas videoCanvas = new VideoCanvas(surface, 1, uid);
            // Binding happens only when the engine exists. The tile is still added through
            // updateUserView either way, so it can appear without video.
            rtcEngine.setupRemoteVideo(videoCanvas);
            rtcEngine.setRemoteSubscribeFallbackOption(2);
        }
        updateUserView(uid, surface, false, false, "");

        updateRemoteUserPriorities();
    }

}
