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
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torritra.adapter.MembersListAdapter;
import com.torritra.agora.models.UsersChatList;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiService2;
import com.torritra.application.ChatApplication;
import com.torritra.fragment.LiveChatFragment;
import com.torritra.fragment.LoungeRoomsFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.StaggeredVideoViewContainer;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.ActionListener;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.interfaces.MessageListener2;
import com.torritra.interfaces.ChannelUpdateListener;
import com.torritra.interfaces.LayoutCallback;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.LiveUserDatum;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.ProfilePictures;
import com.torritra.reponsemodels.ChannelUser;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.screenshare.client.ScreenShareManager;
import com.torritra.services.ForegroundService;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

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

    private Realm realm;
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
    private ImageView newMessageIcon, spectatorIcon, emptyImage, raiseHandIcon;
    private TextView actionButton, spectatorCountText, moderatorBadgeView, welcomeText, raiseHandText, timerText, liveChatText;
    LinearLayout bottomButtonLayout, noResultLayout;
    private LinearLayout raiseHandLayout, raiseHandBottomLayout, spectatorLayout, allControlsLayout, noUserLayout;
    private RelativeLayout emptyRoomLayout, liveChatLayout, focusedVideoLayout, countdownLayout;
    private NestedScrollView scrollView;
    private TextView emptyText;

    private DatabaseReference roomDatabaseRef;
    private DatabaseReference userDatabaseRef;
    private final HashMap<Integer, ValueEventListener> userInfoListeners = new HashMap<>();
    private final HashMap<Integer, DatabaseReference> userInfoRefs = new HashMap<>();
    private ChildEventListener childListener;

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
    private String roomType = "";
    private String roomExpiryMilli = "";
    private String channelExpiryMilli = "";
    private String joinPermission = "";

    private Fragment activeFragment = null;
    private RealmList<LiveUserDatum> participants = new RealmList<>();
    private RealmList<LiveUserDatum> raisedHandUsers = new RealmList<>();
    private RealmList<LiveUserDatum> avRequestUsers = new RealmList<>();
    /**
     * Starts at 0. attachCreatedAtListener passes this value after the "createdAtInFirebaseMilli" key,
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
    private boolean isGridMode = false;

    private int maxVisibleCount;
    /**
     * Split sizes cached on the first call to updateVideoLayout and reused while both values
     * of a pair are nonzero, so later parent sizes do not change them.
     */
    private int portraitThirdHeight, portraitRemainingHeight, landscapeThirdWidth, landscapeRemainingWidth;

    private Runnable hideControlsRunnable;

    private String activeAccount = "";
    private String agoraChannel = "";
    private String agoraChannelName = "";
    private String expectedUserCount = "";
    private String activeAvCount = "0";

    private int avRequestCount = 0;

    private BottomSheetDialog bottomSheet = null;
    private boolean isScreenSharing = false;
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
                            || tempUserAccount.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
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
                        boolean isOwnAccount = false;
                        if (tempUserAccount.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                            isOwnAccount = true;
                        }
                        System.out.println("time = " + System.currentTimeMillis() + " =onUserInfoUpdated");
                        showRemoteUserInfo(uid, tempUserAccount, isOwnAccount, "");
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
                        && account.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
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
            agoraHelper.renewToken(null);
        }
    };

    /**
     * Any broadcast this receiver gets is turned into a "screen_share_leave" action, whatever the
     * intent holds.
     */
    private boolean isReceiverRegistered = false;
    private BroadcastReceiver screenShareLeaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendScreenShareAction("screen_share_leave");
        }
    };
    private TextView timerView, liveTextView;
    private ImageView videoBtn;

    /**
     * Starts empty and is never null, so callers can check its size without a null test.
     */
    private RealmList<LiveUserDatum> liveUsers = new RealmList<>();
    String thumbUrl = "";
    String originalUrl = "";
    String organisationName = "";
    String raiseHandState = "";
    private String roomStatus = "";
    private TextView txtNeedHelp;
    private static final int PERMISSION_REQ_ID = 22;

    //screen share ended here-----------------------------------------------------------------------------------

    private void detachRoomListener() {
        // Needs roomDatabaseRef, roomId, the EVENT_ID pref and childListener to be ready
        // before it is called. The chain combines "ROOM", the event id, roomId,
        // "createdAtInFirebaseMilli" and apiCurrentMilli, then detaches childListener.
        roomDatabaseRef.child("ROOM").child(generalHelper.getPref(Utility.EVENT_ID)).child(roomId)
                .orderByChild("createdAtInFirebaseMilli").startAt(apiCurrentMilli).removeEventListener(childListener);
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

        // The empty-room and no-user layouts come back only when no tiles remain in the container.
        if (videoContainer.getTotalItems() == 0) {
            emptyRoomLayout.setVisibility(View.VISIBLE);
            noUserLayout.setVisibility(View.VISIBLE);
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
                rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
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

            apiService.callApi("raise_hand", bpc, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    // Only the status string "200" counts as success. "ON" switches to the filled
                    // icon and "lower" text and sets raiseHandStatus to "YES"; any other action
                    // restores the default icon and sets it to "NO".
                    if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("200")) {
                        if (action.equalsIgnoreCase("ON")) {
                            raiseHandIcon.setImageResource(R.drawable.room_raise_hand_filled);
                            raiseHandText.setText(activity.getResources().getString(R.string.lower_raise_hand));
                            // KEY_THEME_COLOR must hold a string Color.parseColor accepts, such as
                            // "#1A2B3C", or it throws IllegalArgumentException.
                            raiseHandBottomLayout.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            liveChatText.setVisibility(View.GONE);

                            System.out.println("Something with log 4");

                            raiseHandBottomLayout.setVisibility(View.VISIBLE);
                            raiseHandStatus = "YES";
                        } else {
                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                            raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                            raiseHandBottomLayout.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            liveChatText.setVisibility(View.GONE);
                            System.out.println("Something with log 5");

                            raiseHandBottomLayout.setVisibility(View.VISIBLE);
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
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(rootView, context.getResources().getString(R.string.internet_err));
        }
    }

    private void checkPermissionsAndStart() {
        // initRtcEngine runs only when all three checks return true. All three use request code
        // 22, and && stops at the first failed check.
        if (checkPermission(REQUIRED_PERMISSIONS[0], PERMISSION_REQ_ID) && checkPermission(REQUIRED_PERMISSIONS[1], PERMISSION_REQ_ID) && checkPermission(REQUIRED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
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
            noUserLayout.setVisibility(View.GONE);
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
            noUserLayout.setVisibility(View.GONE);
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        // Remote surfaces are placed on top and as media overlays so they draw above the local
        // surface created in showScreenShare.
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);

        if (rtcEngine != null) {
            VideoCanvas videoCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid);
            // Binding happens only when the engine exists. The tile is still added through
            // updateUserView either way, so it can appear without video.
            rtcEngine.setupRemoteVideo(videoCanvas);
            rtcEngine.setRemoteSubscribeFallbackOption(Constants.STREAM_FALLBACK_OPTION_AUDIO_ONLY);
        }
        updateUserView(uid, surface, false, false, "");

        updateRemoteUserPriorities();
    }

    // Applies a participant's state change ("ADD", "CHANGE" or "REMOVE") to the local Realm copy
    // and to the room's views.
    private void handleUserUpdate(Map<String, Object> userMap, String type) {
        // Only this room's people: an event of the room left just before may still arrive here.
        if (userMap != null && !roomId.equals(String.valueOf(userMap.get("roomId")))) {
            return;
        }
        // Each call creates a new task. onPreExecute resets the fields, doInBackground copies the
        // map on a pool thread, and onPostExecute applies the result on the main thread.
        // SERIAL_EXECUTOR runs tasks one at a time, so updates apply in the order they arrive.
        new AsyncTask() {
            // newUser is filled only for "ADD". For "CHANGE" it stays empty and is never stored,
            // because the insert path is reached only when no record with this userId exists.
            LiveUserDatum newUser = new LiveUserDatum();
            // All strings start as "", so an absent key reads as an empty value in the comparisons
            // that follow. A key that is present with a null value stores null instead. The local
            // roomId and raiseHandStatus hide the activity fields of the same names inside the
            // task.
            private String avStatus = "", agoraJoinId = "",
                    firstName = "", lastName = "", roomChannelId = "",
                    organisationName = "", thumbUrl = "", originalUrl = "", isActive = "", channelUserScreenShareToken = "", channelUserToken = "",
                    designation = "", isScreenShare = "",
                    isKickOff = "", isMuteByModerator = "",
                    isOffAVByModerator = "", roomChannelUserId = "", roomId = "", raiseHandStatus = "",
                    userId = "", userJoinAs = "", isBan = "";
            private Map<String, String> profilePictures;
            // The timing values default to 0. Values stored on a record go through String.valueOf,
            // so a missing channelStartMilli is stored as "0".
            private long channelExipryMilli = 0, channelStartMilli = 0,
                    channelUserTokenExpiryMilli = 0;

            @Override
            protected Object doInBackground(Object[] objects) {
                // With a null map nothing is parsed. onPostExecute still runs, with userId "" and
                // every status empty, so none of the status-specific branches match.
                if (userMap != null) {
                    if (userMap.containsKey("avStatus"))
                        avStatus = (String) userMap.get("avStatus");
                    if (userMap.containsKey("firstName"))
                        firstName = (String) userMap.get("firstName");
                    if (userMap.containsKey("lastName"))
                        lastName = (String) userMap.get("lastName");
                    if (userMap.containsKey("roomChannelId"))
                        roomChannelId = (String) userMap.get("roomChannelId");
                    if (userMap.containsKey("organisation_name"))
                        organisationName = (String) userMap.get("organisation_name");
                    // The profile-picture value must be a string-to-string map. Only its "thumb"
                    // and "orignal" entries are read, and the spelling "orignal" matches the
                    // setOrignal call used when a record is built.
                    if (userMap.containsKey("profilePictures")) {
                        profilePictures = (Map<String, String>) userMap.get("profilePictures");
                        if (profilePictures != null && profilePictures.containsKey("thumb")) {
                            thumbUrl = profilePictures.get("thumb");
                        }

                        if (profilePictures != null && profilePictures.containsKey("orignal")) {
                            originalUrl = profilePictures.get("orignal");
                        }
                    }

                    if (userMap.containsKey("userId"))
                        userId = (String) userMap.get("userId");
                    if (userMap.containsKey("agoraJoinId"))
                        agoraJoinId = (String) userMap.get("agoraJoinId");
                    if (userMap.containsKey("roomId"))
                        roomId = (String) userMap.get("roomId");
                    if (userMap.containsKey("raiseHandStatus"))
                        raiseHandStatus = (String) userMap.get("raiseHandStatus");
                    if (userMap.containsKey("channelUserToken"))
                        channelUserToken = (String) userMap.get("channelUserToken");
                    if (userMap.containsKey("channelUserScreenShareToken"))
                        channelUserScreenShareToken = (String) userMap.get("channelUserScreenShareToken");
                    if (userMap.containsKey("userJoinAs"))
                        userJoinAs = (String) userMap.get("userJoinAs");
                    if (userMap.containsKey("designation"))
                        designation = (String) userMap.get("designation");
                    if (userMap.containsKey("roomChannelUserId"))
                        roomChannelUserId = (String) userMap.get("roomChannelUserId");
                    if (userMap.containsKey("isMuteByModerator"))
                        isMuteByModerator = (String) userMap.get("isMuteByModerator");
                    if (userMap.containsKey("isOffAVByModerator"))
                        isOffAVByModerator = (String) userMap.get("isOffAVByModerator");
                    if (userMap.containsKey("isKickOff"))
                        isKickOff = (String) userMap.get("isKickOff");
                    if (userMap.containsKey("isBan"))
                        isBan = (String) userMap.get("isBan");
                    // A direct cast to long succeeds only when the boxed value is a Long. Any
                    // other number type throws and falls back to parsing its text through Double
                    // and truncating. A Double 1.5E12 becomes "1.5E12" and then 1500000000000. An
                    // Integer 5 becomes "5", then 5.0, then 5.
                    if (userMap.containsKey("channelStartMilli") && userMap.get("channelStartMilli") != null) {
                        try {
                            channelStartMilli = (long) userMap.get("channelStartMilli");
                        } catch (Exception e) {
                            e.printStackTrace();
                            channelStartMilli = Double.valueOf(Double.parseDouble("" + String.valueOf(userMap.get("channelStartMilli")))).longValue();
                        }
                    }
                    if (userMap.containsKey("createdAtInFirebaseMilli") && userMap.get("createdAtInFirebaseMilli") != null) {
                        try {
                            ((Long) userMap.get("createdAtInFirebaseMilli")).longValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Double.valueOf(Double.parseDouble("" + String.valueOf(userMap.get("createdAtInFirebaseMilli")))).longValue();
                        }
                    }
                    // Expiry uses the same cast-then-parse fallback as channelStartMilli, so
                    // fractional values are truncated toward zero.
                    if (userMap.containsKey("channelExipryMilli") && userMap.get("channelExipryMilli") != null) {
                        try {
                            channelExipryMilli = (long) userMap.get("channelExipryMilli");
                        } catch (Exception e) {
                            e.printStackTrace();
                            channelExipryMilli = Double.valueOf(Double.parseDouble("" + String.valueOf(userMap.get("channelExipryMilli")))).longValue();
                        }
                    }


                    // The outer try also catches a failing fallback parse, such as non-numeric
                    // text. In that case channelUserTokenExpiryMilli keeps its reset value of 0
                    // and parsing continues with isActive.
                    try {
                        if (userMap.containsKey("channelUserTokenExpiryMilli") && userMap.get("channelUserTokenExpiryMilli") != null) {
                            try {
                                channelUserTokenExpiryMilli = (long) userMap.get("channelUserTokenExpiryMilli");
                            } catch (Exception e) {
                                e.printStackTrace();
                                channelUserTokenExpiryMilli = Double.valueOf(Double.parseDouble("" + String.valueOf(userMap.get("channelUserTokenExpiryMilli")))).longValue();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // isActive decides the main branch later. Only "YES" takes the update path;
                    // any other value, including an absent key, takes the teardown path for a
                    // known user.
                    if (userMap.containsKey("isActive"))
                        isActive = (String) userMap.get("isActive");

                    if (userMap.containsKey("isScreenShare"))
                        isScreenShare = (String) userMap.get("isScreenShare");

                    // Only "ADD" builds a new record. The moderator flags isMuteByModerator,
                    // isOffAVByModerator, isKickOff and isBan are parsed but never copied into
                    // newUser.
                    if (type.equalsIgnoreCase("ADD")) {
                        newUser.setAvStatus(avStatus);
                        newUser.setChannelUserToken(channelUserToken);
                        newUser.setChannelUserScreenShareToken(channelUserScreenShareToken);
                        newUser.setChannelUserTokenExpiryMilli(String.valueOf(channelUserTokenExpiryMilli));
                        newUser.setIsActive(isActive);
                        newUser.setIsScreenShare(isScreenShare);
                        newUser.setRoomId(roomId);
                        newUser.setUserId(userId);
                        newUser.setAgoraJoinId(agoraJoinId);
                        newUser.setRoomChannelId(roomChannelId);
                        newUser.setUserJoinAs(userJoinAs);
                        newUser.setRaiseHandStatus(raiseHandStatus);
                        newUser.setRoomChannelUserId(roomChannelUserId);
                        newUser.setFirstName(firstName);
                        newUser.setLastName(lastName);
                        // This local ProfilePictures hides the map field of the same name. The
                        // stored object is built from the two parsed URLs, so a missing entry
                        // becomes "".
                        ProfilePictures profilePictures = new ProfilePictures();
                        profilePictures.setOrignal(originalUrl);
                        profilePictures.setThumb(thumbUrl);
                        newUser.setProfilePictures(profilePictures);
                        newUser.setOrganisationName(organisationName);
                        newUser.setDesignation(designation);
                        newUser.setChannelStartMilli(String.valueOf(channelStartMilli));
                        newUser.setChannelExipryMilli(String.valueOf(channelExipryMilli));


                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // "ADD" and "CHANGE" share one path that is keyed on whether a record with this
                // userId already exists. An "ADD" for a known user is therefore treated as a
                // change, and a "CHANGE" for an unknown user inserts newUser.
                if (type.equalsIgnoreCase("ADD") || type.equalsIgnoreCase("CHANGE")) {
                    // currentUser is the record this query returns for the userId, or null. Only
                    // one record per userId is expected, since every later step updates or deletes
                    // just this one.
                    RealmQuery<LiveUserDatum> liveUserDatumRealmQuery = realm.where(LiveUserDatum.class);
                    liveUserDatumRealmQuery.equalTo("userId", userId);
                    LiveUserDatum currentUser = liveUserDatumRealmQuery.findFirst();
                    if (currentUser == null) {
                        // The local user, identified by the stored PREF_USER_ID preference, is
                        // never inserted from this path. Only other people's records are created
                        // here.
                        if (!userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                            // Every write in this class follows the same order: J() is checked and
                            // g() called if it is true, then a(), then the changes, then l(). New
                            // writes should keep that order.
                            if (realm.isInTransaction())
                                realm.cancelTransaction();
                            realm.beginTransaction();
                            realm.copyToRealmOrUpdate(newUser);
                            realm.commitTransaction();

                            // Only spectators who arrive active are added to the visible list, at
                            // the front. Inactive or non-spectator arrivals are stored but leave
                            // the count unchanged.
                            if (userJoinAs.equalsIgnoreCase("SPECTATOR") &&
                                    isActive.equalsIgnoreCase("YES")) {
                                spectatorLayout.setVisibility(View.VISIBLE);
                                participants.add(0, newUser);
                                spectatorCountText.setText(generalHelper.formatTwoDigitsLocalized(String.valueOf(participants.size())));
                                handleSheetUpdate("update", participants, false, bottomSheet);
                                if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                    // The moderator's request label here shows avRequestCount rather
                                    // than the size of avRequestUsers, and the tag is reset to
                                    // "REQUESTED AV".
                                    actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestCount))));
                                    actionButton.setTag("REQUESTED AV");
                                }
                            }
                        }
                    } else {
                        // Updates with isActive "YES" are compared with the stored record.
                        // Anything else skips to the teardown at the end of this branch without
                        // changing the record.
                        if (isActive.equalsIgnoreCase("YES")) {
                            if (currentUser != null && currentUser.isValid()) {
                                // The raise-hand section runs only when the stored and incoming
                                // raiseHandStatus differ. Because some of its branches also store
                                // avStatus, the audio/video comparison below can then find no
                                // difference. For example, an incoming "APPROVED" with avStatus
                                // "ACTIVE" stores both values here, so the later check falls
                                // through to the unchanged-ACTIVE branch.
                                if (!currentUser.getRaiseHandStatus().equalsIgnoreCase(raiseHandStatus)) {
                                    // For a new pending raise-hand, all parsed values are passed
                                    // to populateUserDatum inside one write. The moderator's
                                    // collection and label are updated before that write is closed
                                    // with l().
                                    if (raiseHandStatus.equalsIgnoreCase("PENDING")) {
                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();
                                        realm.beginTransaction();
                                        populateUserDatum(userMap, currentUser, avStatus, raiseHandStatus, channelUserToken, channelUserScreenShareToken,
                                                channelUserTokenExpiryMilli, isActive, isScreenShare, roomId, userId,
                                                agoraJoinId, roomChannelId, userJoinAs, roomChannelUserId, firstName,
                                                lastName, organisationName, designation, channelStartMilli, channelExipryMilli);
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            // The record is appended to the existing collection
                                            // instead of being re-queried, so the count grows by
                                            // one for each pending transition that is received.
                                            raisedHandUsers.add(currentUser);
                                            raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                                            handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);
                                        }
                                        realm.commitTransaction();
                                    } else if (raiseHandStatus.equalsIgnoreCase("REJECTED")
                                            || raiseHandStatus.equalsIgnoreCase("NOT_REQUESTED")) {
                                        // On rejection or reset the user's own tile is refreshed
                                        // with false. If they are not screen sharing, their share
                                        // tile is also refreshed and any focused share view is
                                        // removed.
                                        refreshUserState(agoraJoinId, false);
                                        if (isScreenShare.equalsIgnoreCase("NO")) {
                                            System.out.println("Removed from screen share");
                                            // The suffix built here and the accountToUid key built
                                            // below are the same string, agoraJoinId +
                                            // "_share_screen", so both refer to one screen-share
                                            // stream.
                                            String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";
                                            refreshUserState(agoraJoinIdAppendedString, false);
                                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int shareUid = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                removeFocusedUser(shareUid, "");
                                            }

                                            // The part of agoraJoinId before the first underscore
                                            // is compared with the local user id. With "15_ab" the
                                            // part is "15". Only when it matches does
                                            // toggleScreenShare receive an empty token.
                                            if (agoraJoinId != null && agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null && agoraJoinId.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                                toggleScreenShare("");
                                            }
                                        }
                                        // The record's new statuses are stored only after the
                                        // tiles are updated, so the helpers above run while the
                                        // record still holds its old statuses.
                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();
                                        realm.beginTransaction();
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        currentUser.setAvStatus(avStatus);
                                        realm.commitTransaction();
                                        // The moderator's raised-hand collection is rebuilt from
                                        // the records for this channel that are still pending, so
                                        // the user who left the pending state drops out of the
                                        // count and the sheet.
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            if (realm.isInTransaction())
                                                realm.cancelTransaction();
                                            realm.beginTransaction();
                                            RealmQuery<LiveUserDatum> realmQuery = realm.where(LiveUserDatum.class);
                                            realmQuery.equalTo("roomChannelId", roomChannelId);
                                            realmQuery.equalTo("raiseHandStatus", "PENDING");
                                            RealmResults<LiveUserDatum> results = realmQuery.findAll();
                                            realm.commitTransaction();
                                            // Only a non-null result for which g() is true
                                            // replaces the collection. Otherwise just the label is
                                            // reset, to "00".
                                            if (results != null && results.isLoaded()) {
                                                raisedHandUsers.clear();
                                                raisedHandUsers.addAll(results);
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                                                handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);
                                            } else {
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized("00")));
                                            }
                                        } else if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                            // A rejection shows the denial toast and restores the
                                            // raise-hand button in the theme colour. actionButton
                                            // is hidden, and the call view is not reset.
                                            if (raiseHandStatus.equalsIgnoreCase("REJECTED")) {
                                                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                                generalHelper.showToast(rootView, context.getResources().getString(R.string.your_raise_hand_request_is_deined_by_moderator));
                                                raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                                raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                                                raiseHandBottomLayout.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                                // This writes the activity field rather than the
                                                // task's local field with the same name, which still
                                                // holds the incoming "REJECTED".
                                                BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                                actionButton.setVisibility(View.GONE);

                                                System.out.println("Something with log 2");
                                                raiseHandBottomLayout.setVisibility(View.VISIBLE);
                                                actionButton.setVisibility(View.GONE);
                                            } else {
                                                raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                                raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                                                raiseHandBottomLayout.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                                BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                                System.out.println("Something with log 3");
                                                raiseHandBottomLayout.setVisibility(View.VISIBLE);
                                                actionButton.setVisibility(View.GONE);
                                                // When the moderator switched the user's audio and
                                                // video off, a toast explains why, before
                                                // resetCallView returns the screen to its
                                                // non-speaking layout.
                                                if (isOffAVByModerator.equalsIgnoreCase("YES")) {
                                                    ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                                    generalHelper.showToast(rootView, context.getResources().getString(R.string.moderator_off_av));
                                                }
                                                resetCallView();
                                            }
                                        }
                                    } else if (raiseHandStatus.equalsIgnoreCase("APPROVED")) {
                                        System.out.println("Came from add user 1");
                                        checkUserReadded(agoraJoinId);
                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();
                                        realm.beginTransaction();
                                        currentUser.setAvStatus(avStatus);
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        realm.commitTransaction();
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            if (realm.isInTransaction())
                                                realm.cancelTransaction();
                                            realm.beginTransaction();
                                            RealmQuery<LiveUserDatum> realmQuery = realm.where(LiveUserDatum.class);
                                            realmQuery.equalTo("roomChannelId", roomChannelId);
                                            realmQuery.equalTo("raiseHandStatus", "PENDING");
                                            RealmResults<LiveUserDatum> resultsRaise = realmQuery.findAll();
                                            realm.commitTransaction();
                                            if (resultsRaise != null && resultsRaise.isLoaded()) {
                                                raisedHandUsers.clear();
                                                raisedHandUsers.addAll(resultsRaise);
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                                                handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);
                                            } else {
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized("00")));
                                            }

                                            // The second rebuild covers the audio/video requests.
                                            // Records whose avStatus is "PENDING" in this channel
                                            // replace avRequestUsers, and their count drives the
                                            // action-button label.
                                            if (realm.isInTransaction())
                                                realm.cancelTransaction();
                                            realm.beginTransaction();
                                            RealmQuery<LiveUserDatum> realmQueryAV = realm.where(LiveUserDatum.class);
                                            realmQueryAV.equalTo("roomChannelId", roomChannelId);
                                            realmQueryAV.equalTo("avStatus", "PENDING");
                                            RealmResults<LiveUserDatum> resultsRAV = realmQueryAV.findAll();
                                            realm.commitTransaction();
                                            if (resultsRAV != null && resultsRAV.isLoaded()) {
                                                avRequestUsers.clear();
                                                avRequestUsers.addAll(resultsRAV);
                                                // Request counts use formatTwoDigitsEnglish, while
                                                // raised-hand and participant counts use
                                                // formatTwoDigitsLocalized. The empty case writes a
                                                // raw "0".
                                                actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                                                handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                                            } else {
                                                actionButton.setText(getResources().getString(R.string.av_request, "0"));
                                            }
                                            // The tag is set to "REQUESTED AV" whether or not any
                                            // requests remain, so the button keeps its moderator
                                            // role.
                                            actionButton.setTag("REQUESTED AV");

                                        }

                                        // For the local user, approval switches the controls. The
                                        // screen-share option is updated from the new status, the
                                        // raise-hand row is hidden, and the action button becomes
                                        // the "LEAVE_AUDIO_VIDEO" control in the theme colour.
                                        if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                            showScreenShare(raiseHandStatus);
                                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                            BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                            raiseHandBottomLayout.setVisibility(View.GONE);
                                            actionButton.setVisibility(View.VISIBLE);
                                            setActionButton(getResources().getString(R.string.leave_audio_video), "LEAVE_AUDIO_VIDEO", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), -1);
                                            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                            generalHelper.showToast(rootView, context.getResources().getString(R.string.raise_hand_status_accepted));
                                        }
                                    }
                                }

                                // This compares against the stored avStatus, which may already
                                // have been overwritten by the raise-hand section above in the
                                // same update.
                                if (!currentUser.getAvStatus().equalsIgnoreCase(avStatus)) {
                                    // The three inactive statuses get the same teardown as a
                                    // raise-hand rejection: tiles are refreshed, any share focus
                                    // is removed, and the local share is stopped when agoraJoinId
                                    // belongs to the local user.
                                    if (avStatus.equalsIgnoreCase("NOT_REQUESTED")
                                            || avStatus.equalsIgnoreCase("REJECTED")
                                            || avStatus.equalsIgnoreCase("DEACTIVE")) {
                                        refreshUserState(agoraJoinId, false);
                                        if (isScreenShare.equalsIgnoreCase("NO")) {
                                            System.out.println("Remxoved from screen share");
                                            String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";
                                            refreshUserState(agoraJoinIdAppendedString, false);

                                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int shareUid = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                removeFocusedUser(shareUid, "");

                                            }

                                            if (agoraJoinId != null && agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null && agoraJoinId.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                                toggleScreenShare("");
                                            }
                                        }
                                        // Both statuses are stored after the tiles are torn down.
                                        // The moderator's request collection is then rebuilt from
                                        // what is still pending.
                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();
                                        realm.beginTransaction();
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        currentUser.setAvStatus(avStatus);
                                        realm.commitTransaction();
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            if (realm.isInTransaction())
                                                realm.cancelTransaction();
                                            realm.beginTransaction();
                                            RealmQuery<LiveUserDatum> realmQuery = realm.where(LiveUserDatum.class);
                                            realmQuery.equalTo("roomChannelId", roomChannelId);
                                            realmQuery.equalTo("avStatus", "PENDING");
                                            RealmResults<LiveUserDatum> results = realmQuery.findAll();
                                            realm.commitTransaction();
                                            if (results != null && results.isLoaded()) {
                                                avRequestUsers.clear();
                                                avRequestUsers.addAll(results);
                                                actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                                                handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                                            } else {
                                                actionButton.setText(getResources().getString(R.string.av_request, "0"));
                                            }
                                            actionButton.setTag("REQUESTED AV");
                                        }
                                        // For the local user, "REJECTED" only shows the denial
                                        // toast. "NOT_REQUESTED" and "DEACTIVE" call resetCallView
                                        // instead, and a moderator-off flag adds its own toast in
                                        // either case.
                                        if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                            BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                            if (avStatus.equalsIgnoreCase("REJECTED")) {
                                                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                                generalHelper.showToast(rootView, context.getResources().getString(R.string.your_request_is_deined_by_moderator));
                                            } else {
                                                resetCallView();
                                            }
                                            if (isOffAVByModerator.equalsIgnoreCase("YES")) {
                                                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                                generalHelper.showToast(rootView, context.getResources().getString(R.string.moderator_off_av));
                                            }
                                        }

                                    } else if (avStatus.equalsIgnoreCase("PENDING")) {
                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();
                                        realm.beginTransaction();
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        currentUser.setAvStatus(avStatus);
                                        currentUser.setChannelUserToken(channelUserToken);
                                        currentUser.setChannelUserScreenShareToken(channelUserScreenShareToken);
                                        currentUser.setChannelUserTokenExpiryMilli(String.valueOf(channelUserTokenExpiryMilli));
                                        currentUser.setIsActive(isActive);
                                        currentUser.setIsScreenShare(isScreenShare);
                                        currentUser.setRoomId(roomId);
                                        currentUser.setUserId(userId);
                                        currentUser.setAgoraJoinId(agoraJoinId);
                                        currentUser.setRoomChannelId(roomChannelId);
                                        currentUser.setUserJoinAs(userJoinAs);
                                        currentUser.setRoomChannelUserId(roomChannelUserId);
                                        currentUser.setFirstName(firstName);
                                        currentUser.setLastName(lastName);
                                        currentUser.setOrganisationName(organisationName);
                                        currentUser.setDesignation(designation);
                                        currentUser.setChannelStartMilli(String.valueOf(channelStartMilli));
                                        currentUser.setChannelExipryMilli(String.valueOf(channelExipryMilli));
                                        // The moderator's collection gets this record appended
                                        // inside the open write, and the label, tag and sheet are
                                        // refreshed before l() closes it.
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            avRequestUsers.add(currentUser);
                                            actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                                            actionButton.setTag("REQUESTED AV");
                                            handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                                        }
                                        realm.commitTransaction();
                                    } else if (avStatus.equalsIgnoreCase("ACTIVE")) {
                                        if (isScreenShare.equalsIgnoreCase("NO")) {
                                            System.out.println("Removed from screen share");
                                            String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";
                                            refreshUserState(agoraJoinIdAppendedString, false);
                                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int shareUid = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                removeFocusedUser(shareUid, "");

                                            }

                                            if (agoraJoinId != null && agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null && agoraJoinId.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                                toggleScreenShare("");
                                            }
                                        } else if (isScreenShare.equalsIgnoreCase("YES") && accountToUid != null
                                                && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                            int shareUid = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                            // && binds tighter than ||, so this reads:
                                            // chatUsersList is null, or its userAccountName is
                                            // non-null and differs from the share key. A null
                                            // userAccountName therefore skips the update.
                                            if (chatUsersList == null || chatUsersList != null && chatUsersList.userAccountName != null
                                                    && !chatUsersList.userAccountName.equalsIgnoreCase(agoraJoinId + "_" + "share_screen")) {
                                                System.out.println("User screen share added 2");
                                                updateScreenShareView(shareUid, agoraJoinId + "_" + "share_screen");
                                            }
                                        }
                                        System.out.println("Came from add user 2");
                                        // checkUserReadded runs here for any user, the local one
                                        // included, unlike the unchanged-ACTIVE branch, which
                                        // excludes the local user.
                                        checkUserReadded(agoraJoinId);
                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();
                                        realm.beginTransaction();
                                        currentUser.setAvStatus(avStatus);
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        realm.commitTransaction();
                                        // Becoming active can clear both a pending audio/video
                                        // request and a pending raise-hand, so the moderator
                                        // rebuilds avRequestUsers first and raisedHandUsers
                                        // second.
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            if (realm.isInTransaction())
                                                realm.cancelTransaction();
                                            realm.beginTransaction();
                                            RealmQuery<LiveUserDatum> realmQueryAV = realm.where(LiveUserDatum.class);
                                            realmQueryAV.equalTo("roomChannelId", roomChannelId);
                                            realmQueryAV.equalTo("avStatus", "PENDING");
                                            RealmResults<LiveUserDatum> resultsRAV = realmQueryAV.findAll();
                                            realm.commitTransaction();
                                            if (resultsRAV != null && resultsRAV.isLoaded()) {
                                                avRequestUsers.clear();
                                                avRequestUsers.addAll(resultsRAV);
                                                actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                                                handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                                            } else {
                                                actionButton.setText(getResources().getString(R.string.av_request, "0"));
                                            }
                                            actionButton.setTag("REQUESTED AV");

                                            if (realm.isInTransaction())
                                                realm.cancelTransaction();
                                            realm.beginTransaction();
                                            RealmQuery<LiveUserDatum> realmQuery = realm.where(LiveUserDatum.class);
                                            realmQuery.equalTo("roomChannelId", roomChannelId);
                                            realmQuery.equalTo("raiseHandStatus", "PENDING");
                                            RealmResults<LiveUserDatum> resultsRaise = realmQuery.findAll();
                                            realm.commitTransaction();
                                            if (resultsRaise != null && resultsRaise.isLoaded()) {
                                                raisedHandUsers.clear();
                                                raisedHandUsers.addAll(resultsRaise);
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                                                handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);
                                            } else {
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized("00")));
                                            }
                                        }
                                        // For the local user, becoming active sets up the same
                                        // controls as an approval, but without the acceptance
                                        // toast. showScreenShare receives the incoming
                                        // raiseHandStatus.
                                        if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                            BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                            showScreenShare(raiseHandStatus);
                                            raiseHandBottomLayout.setVisibility(View.GONE);
                                            actionButton.setVisibility(View.VISIBLE);
                                            setActionButton(getResources().getString(R.string.leave_audio_video), "LEAVE_AUDIO_VIDEO", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), -1);
                                        }
                                    }
                                } else if (avStatus.equalsIgnoreCase("ACTIVE")) {
                                    if (isScreenShare.equalsIgnoreCase("NO")) {
                                        System.out.println("Removed from screen share");
                                        String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";
                                        refreshUserState(agoraJoinIdAppendedString, false);
                                        if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                            int shareUid = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                            removeFocusedUser(shareUid, "");

                                        }

                                        if (agoraJoinId != null && agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null && agoraJoinId.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                            toggleScreenShare("");
                                        }

                                    } else if (isScreenShare.equalsIgnoreCase("YES")) {
                                        // For the local user to start sharing, userId and
                                        // channelUserScreenShareToken must be non-empty and userId
                                        // must match the local user id.
                                        if (userId != null && !userId.isEmpty() && agoraJoinId != null && agoraJoinId.split("_") != null &&
                                                channelUserScreenShareToken != null && !channelUserScreenShareToken.isEmpty() &&
                                                agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null &&
                                                userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {

                                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int shareUid = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                // Any focused copy of the local share is removed
                                                // with the "fromLocalScreenShare" marker before
                                                // toggleScreenShare receives the real token, unlike
                                                // the teardown paths, which pass "".
                                                removeFocusedUser(shareUid, "fromLocalScreenShare");

                                            }
                                            toggleScreenShare(channelUserScreenShareToken);

                                        } else {
                                            // For remote sharers, the share view is updated only
                                            // when accountToUid already holds a position for their
                                            // share key. Otherwise nothing changes until a later
                                            // update finds it.
                                            System.out.println("User screen share added 4");
                                            if (accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int shareUid = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                System.out.println("User screen share added 3");
                                                updateScreenShareView(shareUid, agoraJoinId + "_" + "share_screen");
                                            }
                                        }
                                    }
                                    System.out.println("Came from add user 3");
                                    // checkUserReadded is skipped for the local user here, so an
                                    // unchanged active status does not re-add the local tile.
                                    if (!userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                        System.out.println("Came from add user 3-");
                                        checkUserReadded(agoraJoinId);
                                    }
                                }
                            }
                            // After every active update for a known user, the spectator collection
                            // is rebuilt and the count and sheet are refreshed, even when neither
                            // status changed. This write block stays open until after the views
                            // are updated.
                            if (realm.isInTransaction())
                                realm.cancelTransaction();
                            realm.beginTransaction();
                            RealmQuery<LiveUserDatum> realmQuery = realm.where(LiveUserDatum.class);
                            realmQuery.equalTo("roomChannelId", roomChannelId);
                            realmQuery.equalTo("userJoinAs", "SPECTATOR");
                            // The third condition uses C on avStatus with "ACTIVE", and it is
                            // combined with the same channel and the "SPECTATOR" role.
                            realmQuery.notEqualTo("avStatus", "ACTIVE");
                            RealmResults<LiveUserDatum> results = realmQuery.findAll();
                            // If the query yields nothing, only the count text is reset, to "00";
                            // the collection and the sheet keep their previous entries.
                            if (results != null && results.isLoaded()) {
                                participants.clear();
                                participants.addAll(results);
                                spectatorCountText.setText(generalHelper.formatTwoDigitsLocalized(String.valueOf(participants.size())));
                                handleSheetUpdate("update", participants, false, bottomSheet);
                            } else {
                                spectatorCountText.setText(generalHelper.formatTwoDigitsLocalized("00"));
                            }
                            realm.commitTransaction();

                            // The moderator-mute handling runs on every active update for the
                            // local user while isMuteByModerator is "YES", not only when that flag
                            // changes.
                            if (isMuteByModerator.equalsIgnoreCase("YES") && userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                                ImageView audioBtnImage = findViewById(R.id.audioBtn);
                                audioBtnImage.setSelected(true);
                                audioBtnImage.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
                                if (rtcEngine != null) {
                                    // Because the button was just selected, these calls mute the
                                    // local audio stream and disable local audio capture in the
                                    // Agora engine.
                                    rtcEngine.muteLocalAudioStream(audioBtnImage.isSelected());
                                    rtcEngine.enableLocalAudio(!audioBtnImage.isSelected());
                                }

                                // The local tile (uid 0) shows the muted microphone before the
                                // "mute_audio_approved" state call is sent for this room and channel.
                                setMemberAudioState(0, audioBtnImage.isSelected());

                                sendStateCall(roomId, roomChannelId, "mute_audio_approved");

                                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToast(rootView, context.getResources().getString(R.string.moderator_mute));
                            }
                        } else {
                            refreshUserState(agoraJoinId, false);
                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                int shareUid = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                removeFocusedUser(shareUid, "");

                            }

                        }
                    }

                } else if (type.equalsIgnoreCase("REMOVE")) {
                    refreshUserState(agoraJoinId, true);
                    if (isScreenShare.equalsIgnoreCase("NO")) {
                        System.out.println("Removed from screen share");
                        String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";

                        refreshUserState(agoraJoinIdAppendedString, false);
                        if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                            int shareUid = accountToUid.get(agoraJoinId + "_" + "share_screen");
                            removeFocusedUser(shareUid, "");

                        }
                    }

                    // Removing another user takes them out of participants and deletes their
                    // stored record. The deletion happens only when they were found in the visible
                    // list, so a stored record without a list entry is kept.
                    if (!userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                        int position = -1;
                        // Entries that are null or no longer valid are skipped, and the first
                        // entry whose userId matches case-insensitively is taken.
                        for (int index = 0; index < participants.size(); index++) {
                            if (participants.get(index) != null && participants.get(index).isValid()) {
                                if (userId.equalsIgnoreCase(participants.get(index).getUserId())) {
                                    position = index;
                                    break;
                                }
                            }
                        }

                        if (position != -1) {
                            participants.remove(position);
                            if (realm.isInTransaction())
                                realm.cancelTransaction();
                            realm.beginTransaction();
                            RealmQuery<LiveUserDatum> liveUserDatumRealmQuery = realm.where(LiveUserDatum.class);
                            liveUserDatumRealmQuery.equalTo("userId", userId);
                            LiveUserDatum currentUser = liveUserDatumRealmQuery.findFirst();
                            if (currentUser != null) {
                                RealmQuery<LiveUserDatum> liveUserDatumRealmQuery2 = realm.where(LiveUserDatum.class);
                                liveUserDatumRealmQuery2.equalTo("userId", userId);
                                currentUser = liveUserDatumRealmQuery2.findFirst();
                                currentUser.deleteFromRealm();
                            }
                            realm.commitTransaction();
                        }
                        // The count and the sheet are refreshed even when the user was not found,
                        // which also brings the label back in line with the collection's size.
                        spectatorCountText.setText(generalHelper.formatTwoDigitsLocalized(String.valueOf(participants.size())));
                        handleSheetUpdate("update", participants, false, bottomSheet);

                        // For the moderator, the user is also dropped from both pending
                        // collections. Entries that are null or no longer valid are removed during
                        // each scan, before the match is removed.
                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                            position = -1;
                            for (int index = 0; index < raisedHandUsers.size(); index++) {
                                if (raisedHandUsers.get(index) != null && raisedHandUsers.get(index).isValid()) {
                                    if (userId.equalsIgnoreCase(raisedHandUsers.get(index).getUserId())) {
                                        position = index;
                                        break;
                                    }
                                } else {
                                    raisedHandUsers.remove(index);
                                }
                            }

                            if (position != -1)
                                raisedHandUsers.remove(position);
                            raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                            handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);

                            position = -1;
                            for (int index = 0; index < avRequestUsers.size(); index++) {
                                if (avRequestUsers.get(index) != null && avRequestUsers.get(index).isValid()) {
                                    if (userId.equalsIgnoreCase(avRequestUsers.get(index).getUserId())) {
                                        position = index;
                                        break;
                                    }
                                } else {
                                    avRequestUsers.remove(index);
                                }
                            }

                            if (position != -1)
                                avRequestUsers.remove(position);
                            // Unlike the rebuild paths, this label always uses
                            // formatTwoDigitsEnglish of the size, even when the collection is
                            // empty.
                            actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                            actionButton.setTag("REQUESTED AV");
                            handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                        }
                    }
                    // Removal of the local user closes the activity. finish() does not end this
                    // callback, so the moderator-off, kick-off and ban notices below still run.
                    if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                        finish();
                    }

                    // The moderator-off toast uses the content root of the activity that is
                    // closing.
                    if (isOffAVByModerator.equalsIgnoreCase("YES") && userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                        ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                        generalHelper.showToast(rootView, context.getResources().getString(R.string.moderator_off_av));
                    }

                    // A kick-off notice is handed to LoungeRoomsFragment.activeInstance when one
                    // is set. Otherwise a toast is shown with a null root view.
                    if (isKickOff.equalsIgnoreCase("YES") && userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                        MessageListener2 listener = LoungeRoomsFragment.activeInstance;
                        if (listener != null) {
                            listener.showModeratorMessage(context.getResources().getString(R.string.moderator_kick));
                        } else {
                            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(null, context.getResources().getString(R.string.moderator_kick));
                        }
                    }
                    // A ban is handled like a kick-off with its own message. If both flags are
                    // "YES", both notices are sent, kick-off first.
                    if (isBan.equalsIgnoreCase("YES") && userId.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
                        MessageListener2 listener = LoungeRoomsFragment.activeInstance;
                        if (listener != null) {
                            listener.showModeratorMessage(context.getResources().getString(R.string.moderator_ban));
                        } else {
                            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(null, context.getResources().getString(R.string.moderator_ban));
                        }
                    }
                }
            }

            // executeOnExecutor must be called on the main thread, where onPreExecute runs before
            // the pool thread starts. It gives every string "", every time value 0, a new newUser
            // and an empty picture map.
            @Override
            protected void onPreExecute() {
                newUser = new LiveUserDatum();
                avStatus = "";
                firstName = "";
                lastName = "";
                roomChannelId = "";
                organisationName = "";
                thumbUrl = "";
                originalUrl = "";
                isActive = "";
                isScreenShare = "";
                userId = "";
                agoraJoinId = "";
                roomId = "";
                raiseHandStatus = "";
                channelUserToken = "";
                userJoinAs = "";
                designation = "";
                roomChannelUserId = "";
                isMuteByModerator = "";
                isOffAVByModerator = "";
                isKickOff = "";
                isBan = "";
                channelUserScreenShareToken = "";
                channelStartMilli = 0;
                channelExipryMilli = 0;
                channelUserTokenExpiryMilli = 0;
                profilePictures = new HashMap<>();
                super.onPreExecute();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    // Shows another user's shared screen, or removes the shared screen once it has ended
    private void updateScreenShareView(int uid, String channel) {
        // A channel is treated as another user's share only if it contains "_share_screen" and its
        // text before the first underscore is not the local user id. For example,
        // "42_share_screen" shows for local user "7" but not for local user "42". That second case
        // falls to the removal branch.
        if (channel.contains("_share_screen") && channel.split("_") != null && channel.split("_")[0] != null && !channel.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
            // Z-order flags place the renderer above sibling views so the shared screen is not
            // hidden behind them.
            SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);

            if (chatUsersList == null) {
                chatUsersList = new UsersChatList();
            }

            chatUsersList.surfaceView = surfaceView;
            chatUsersList.uid = uid;
            chatUsersList.isScreenShare = 1;
            chatUsersList.userAccountName = channel;

            // Setup waits for the next layout pass, so the scroll view's real height and width are
            // known before updateVideoLayout sizes the focused area.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed at once so that later layout passes don't bind the
                    // remote video again.
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    final int scrollViewHeight = scrollView.getHeight();
                    final int scrollViewWidth = scrollView.getWidth();

                    final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    updateVideoLayout(scrollViewHeight, scrollViewWidth, isLandscape);

                    // Binds the share's uid to the new surface in fit mode, so the whole shared
                    // screen is visible.
                    rtcEngine.setupRemoteVideo(new VideoCanvas(chatUsersList.surfaceView, Constants.RENDER_MODE_FIT, uid));

                    hasLayoutListener = true;
                    focusedVideoLayout.setVisibility(View.VISIBLE);

                    updateRemoteUserPriorities();

                    // The name lookup uses the channel name with the share suffix stripped, so
                    // "42_share_screen" looks up "42".
                    showRemoteUserInfo(uid, chatUsersList.userAccountName.replace("_share_screen", ""), false, "screen share");
                }
            });
        } else {
            // Runs only after a share was actually laid out, so a stray call without a share does
            // not touch the focused layout.
            if (hasLayoutListener && chatUsersList != null) {

                if (rtcEngine != null) {
                    // Passing a null view unbinds the remote uid before its surface is removed.
                    rtcEngine.setupRemoteVideo(new VideoCanvas(null, Constants.RENDER_MODE_HIDDEN, uid));
                }

                TextView nameText = focusedVideoLayout.findViewById(R.id.tvAttendeeName);
                nameText.setText("");

                if (chatUsersList.surfaceView != null) {
                    detachSurfaceView(chatUsersList.surfaceView);
                } else {
                    // Without a stored surface, the first child of the focused layout is taken to
                    // be the share view and removed.
                    focusedVideoLayout.removeViewAt(0);
                }
                // Height is set to zero and the view hidden, so the focused area takes no space
                // until the next share.
                focusedVideoLayout.getLayoutParams().height = 0;
                chatUsersList = null;
                hasLayoutListener = false;
                focusedVideoLayout.setVisibility(View.GONE);
                updateRemoteUserPriorities();
            }
        }
    }


    private void configureVideoEncoder() {
        if (rtcEngine != null) {
            // Fixed profile: 640x360 at 15 fps, with adaptive orientation so the output follows
            // the device rotation.
            encoderConfig = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
            rtcEngine.setVideoEncoderConfiguration(encoderConfig);
        }
    }


    /**
     * Sets the button's text, state and colours in one call. The tag is the state key that other
     * code compares, such as "LEAVE_AUDIO_VIDEO" or "SHARE AV".
     */
    private void setActionButton(String text, String tag, boolean isClickable, boolean isEnable, int bgColor, int textColor) {
        actionButton.setText(text);
        actionButton.setTag(tag);
        actionButton.setClickable(isClickable);
        actionButton.setEnabled(isEnable);
        actionButton.setBackgroundColor(bgColor);
        actionButton.setTextColor(textColor);
    }


    /**
     * Plays a slide-out animation on the fragment's view and removes the fragment only after it
     * ends. A fragment with no view is left in place.
     */
    private void hideLiveChatFragment(Fragment fragment) {

        if (fragment != null) {
            final View view = fragment.getView();
            if (view != null) {
                Animation slideUp = AnimationUtils.loadAnimation(activity, R.anim.slide_in_to_bottom);
                slideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // final fragment removal after animation done
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The lookup uses the "Live chat fragment" tag, but the
                                    // fragment removed is activeFragment. Any exception from the
                                    // transaction is caught and printed.
                                    if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentByTag("Live chat fragment") != null) {
                                        getSupportFragmentManager().beginTransaction().remove(activeFragment).commit();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Cleared even when no removal took place, so the screen no longer
                                // tracks a live chat fragment.
                                activeFragment = null;
                            }
                        }, 300);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(slideUp);

            }
        }
    }


    /**
     * Posts eventName for the given room and channel. Nothing is sent when the network is down,
     * and network errors are ignored.
     */
    private void sendStateCall(String roomId, String roomChannelId, String eventName) {

        if (NetworkUtil.isNetworkAvailable(context)) {

            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.roomId = roomId;
            bodyParameterClass.roomChannelId = roomChannelId;

            // The service is created lazily here, so this method works even before apiService was
            // set up elsewhere.
            if (apiService == null) {
                apiService = ApiService2.getInstance(context);
            }

            apiService.callApi(eventName, bodyParameterClass, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    // Only a reply whose status is not "200" reaches the user, as an error dialog.
                    // A success reply changes nothing on screen.
                    if (response != null && !response.getStatus().equalsIgnoreCase("200")) {
                        generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }


    /**
     * Posts the raise-hand or audio/video event named by status, then updates the UI on a "200"
     * reply. stage "REQUEST" means the user asked to share. Any other stage means sharing stopped.
     */
    private void handleRaiseHandResponse(String status, String stage) {

        if (NetworkUtil.isNetworkAvailable(context)) {

            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.roomId = roomId;
            bodyParameterClass.roomChannelId = roomChannelId;

            // Uses apiService directly, so it relies on an earlier call having created the
            // service.
            apiService.callApi(status, bodyParameterClass, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    if (response != null) {
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (stage.equalsIgnoreCase("REQUEST")) {
                                // In a moderated room a request waits for approval: the raise-hand
                                // bar shows and the hidden button is set to a disabled grey
                                // "AWAITING_APPROVAL" state.
                                if (audioVideoPermission.equalsIgnoreCase("MODERATED")) {
                                    actionButton.setVisibility(View.GONE);
                                    System.out.println("Something with log 6");
                                    raiseHandBottomLayout.setVisibility(View.VISIBLE);
                                    setActionButton(getResources().getString(R.string.awaiting_approval), "AWAITING_APPROVAL", false, false, getResources().getColor(R.color.color_e2e2e2), getResources().getColor(R.color.color_a5a5a5));
                                } else if (audioVideoPermission.equalsIgnoreCase("ANYONE")) {
                                    // In an open room the button is hidden only when the user
                                    // count equals expectedUserCount and the button is not already
                                    // in the leave state. For example, 4 users with
                                    // expectedUserCount "4" and tag "SHARE AV" hide it.
                                    if (chatUsers.size() == Integer.parseInt(expectedUserCount) && !actionButton.getTag().equals("LEAVE_AUDIO_VIDEO")) {
                                        actionButton.setVisibility(View.GONE);
                                    } else {
                                        actionButton.setVisibility(View.VISIBLE);
                                    }
                                    raiseHandBottomLayout.setVisibility(View.GONE);
                                    setActionButton(getResources().getString(R.string.leave_audio_video), "LEAVE_AUDIO_VIDEO", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), Color.WHITE);
                                } else {
                                    // Only the tag is cleared for an unknown permission value;
                                    // text and visibility stay as they were.
                                    actionButton.setTag("");
                                }
                            } else {
                                // When audioVideoRequestStatus is "YES" the user can share again
                                // directly, so the button offers "SHARE AV" and the raise-hand bar
                                // is left alone.
                                if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                    setActionButton(getResources().getString(R.string.share_av), "SHARE AV", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), Color.WHITE);
                                } else {
                                    // A moderated room resets the raise-hand bar to its
                                    // theme-coloured default so the user can ask again.
                                    if (audioVideoPermission.equalsIgnoreCase("MODERATED")) {
                                        actionButton.setVisibility(View.GONE);
                                        System.out.println("Something with log 7");
                                        raiseHandBottomLayout.setVisibility(View.VISIBLE);

                                        raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                        raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                                        raiseHandBottomLayout.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

                                        raiseHandStatus = "NO";

                                        setActionButton(getResources().getString(R.string.ask_to_share_av), "ASK AV", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), Color.WHITE);
                                    } else if (audioVideoPermission.equalsIgnoreCase("ANYONE")) {
                                        if (chatUsers.size() == Integer.parseInt(expectedUserCount) && !actionButton.getTag().equals("LEAVE_AUDIO_VIDEO")) {
                                            actionButton.setVisibility(View.GONE);
                                        } else {
                                            actionButton.setVisibility(View.VISIBLE);
                                        }

                                        raiseHandBottomLayout.setVisibility(View.GONE);
                                        setActionButton(getResources().getString(R.string.share_av), "SHARE AV", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), Color.WHITE);
                                    } else {
                                        actionButton.setTag("");
                                    }
                                }

                                // The toast is attached to the first child of the content view,
                                // and it shows for every non-request stage that succeeds.
                                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToast(rootView, context.getResources().getString(R.string.you_are_no_longer_sharing_audio_video));
                            }

                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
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
     * millis is an absolute time in epoch milliseconds, not a duration. For example, a target
     * 90000 ms ahead runs a 90 s timer that ticks every 1000 ms. A target that has already passed
     * closes the screen at once.
     */
    private void startCountdown(long millis) {
        countdownLayout.setVisibility(View.VISIBLE);
        long timeRemaining = millis - System.currentTimeMillis();

        if (timeRemaining > 0) {
            countDownTimer = new BreakoutRoomConferenceActivity.RoomCountdownTimer(timeRemaining, 1000);
            countDownTimer.start();
        } else {
            finish();
        }
    }


    // The profile is read from Firebase, or from the local Realm copy when sockets are in use
    private void showRemoteUserInfo(final int uid, String userId, final boolean isActive, String callType) {
        // The profile fields are reset only on the Firebase path. On the Realm path a null value
        // leaves the value from the previous call in place.
        if (!generalHelper.isSocketEnabledInLounge()) {
            firstName = "";
            lastName = "";
            thumbUrl = "";
            originalUrl = "";
            organisationName = "";
            designation = "";
            raiseHandState = "";
            String firebaseUserId = userId;
            // For a screen share the profile key is the text before the first underscore, and it
            // becomes empty when that text is empty.
            if (callType.equalsIgnoreCase("screen share")) {
                if (userId.split("_") != null && userId.split("_")[0] != null && !userId.split("_")[0].isEmpty()) {
                    firebaseUserId = userId.split("_")[0];
                } else {
                    firebaseUserId = "";
                }
            }
            System.out.println("Something with firebase userid -- " + firebaseUserId + " -- uid -- " + uid);
            // Copied into a final local so the anonymous listener can use it.
            final String finalUserId = firebaseUserId;
            ValueEventListener lissnerAgora = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    System.out.println("Data snapshot agora = " + dataSnapshot);
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    System.out.println("data snapshot value = " + dataSnapshot.getValue() + " ==");
                    // When c() returns null the profile is not shown. Instead, if the user id has
                    // a known uid and isUserInRoom confirms it, refreshUserState is called for
                    // that user.
                    if (dataSnapshot.getValue() == null) {
                        if (accountToUid.containsKey(finalUserId)) {
                            int accountUid = accountToUid.get(finalUserId);
                            if (isUserInRoom(accountUid, finalUserId)) {
                                refreshUserState(finalUserId, true);
                            }
                        }
                    } else {
                        if (map != null) {
                            if (map.containsKey("firstName")) {
                                firstName = (String) map.get("firstName");
                            }
                            if (map.containsKey("lastName")) {
                                lastName = (String) map.get("lastName");
                            }
                            if (map.containsKey("profilePictures")) {
                                Map<String, String> profilePic = (Map<String, String>) map.get("profilePictures");
                                if (profilePic != null && profilePic.containsKey("thumb")) {
                                    thumbUrl = profilePic.get("thumb");
                                }
                                // The key is spelled "orignal" both here and in the getter, so it
                                // has to match the stored data exactly.
                                if (profilePic != null && profilePic.containsKey("orignal")) {
                                    originalUrl = profilePic.get("orignal");
                                }

                            }
                            if (map.containsKey("organisation_name")) {
                                organisationName = (String) map.get("organisation_name");
                            }

                            if (map.containsKey("designation")) {
                                designation = (String) map.get("designation");
                            }

                            if (map.containsKey("raiseHandStatus")) {
                                raiseHandState = (String) map.get("raiseHandStatus");
                            }
                        }
                        System.out.println("Data snapshot agora user = " + firstName + " " + lastName);
                        // The name is built from whatever parts are present. First and last both
                        // present gives "first last". Only one present gives that one alone.
                        // Neither gives an empty name.
                        String liveUserName = "";
                        if (!firstName.isEmpty() && !lastName.isEmpty()) {
                            liveUserName = firstName + " " + lastName;
                        } else if (!firstName.isEmpty()) {
                            liveUserName = firstName;
                        } else if (!lastName.isEmpty()) {
                            liveUserName = lastName;
                        }

                        // A share only updates the caption of the focused view. A camera user's
                        // tile is updated through refreshVideoLayout.
                        if (callType.equalsIgnoreCase("screen share")) {
                            TextView nameText = focusedVideoLayout.findViewById(R.id.tvAttendeeName);
                            nameText.setText(liveUserName + "'s " + getResources().getString(R.string.screen));
                        } else {
                            refreshVideoLayout(uid, isActive, liveUserName, organisationName, designation, thumbUrl, originalUrl, raiseHandState);
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
            // The listener is attached at ROOM / event id / room id / user id. An empty key from
            // the share branch above points it at the room node itself.
            DatabaseReference userInfoRef = userDatabaseRef.child("ROOM").child(generalHelper.getPref(Utility.EVENT_ID)).child(roomId).child(firebaseUserId);
            if (userInfoListeners.containsKey(uid)) {
                userInfoRefs.get(uid).removeEventListener(userInfoListeners.get(uid));
            }
            userInfoListeners.put(uid, lissnerAgora);
            userInfoRefs.put(uid, userInfoRef);
            userInfoRef.addValueEventListener(lissnerAgora);
        } else {
            String fireUserId = userId;
            if (callType.equalsIgnoreCase("screen share")) {
                if (userId.split("_") != null && userId.split("_")[0] != null && !userId.split("_")[0].isEmpty()) {
                    fireUserId = userId.split("_")[0];
                } else {
                    fireUserId = "";
                }
            }
            // The Realm steps run in a fixed order, and the query filters on both roomId and the
            // resolved user id.
            if (realm.isInTransaction())
                realm.cancelTransaction();
            realm.beginTransaction();
            RealmQuery<LiveUserDatum> userData = realm.where(LiveUserDatum.class);
            userData.equalTo("roomId", roomId);
            userData.equalTo("userId", fireUserId);
            LiveUserDatum liveUser = userData.findFirst();
            realm.commitTransaction();

            System.out.println("firebase log User Id = " + fireUserId + " agoraJoinIs = " + userId + " " + liveUser + " time = " + System.currentTimeMillis());
            // If no valid Realm record is found, nothing on screen changes for this uid.
            if (liveUser != null && liveUser.isValid()) {

                if (liveUser.getFirstName() != null) {
                    firstName = liveUser.getFirstName();
                }
                if (liveUser.getLastName() != null) {
                    lastName = liveUser.getLastName();
                }
                if (liveUser.getProfilePictures() != null) {
                    if (liveUser.getProfilePictures().getThumb() != null) {
                        thumbUrl = liveUser.getProfilePictures().getThumb();
                    }
                    if (liveUser.getProfilePictures().getOrignal() != null) {
                        originalUrl = liveUser.getProfilePictures().getOrignal();
                    }
                }
                if (liveUser.getOrganisationName() != null) {
                    organisationName = liveUser.getOrganisationName();
                }
                if (liveUser.getDesignation() != null) {
                    designation = liveUser.getDesignation();
                }

                if (liveUser.getRaiseHandStatus() != null) {
                    raiseHandState = liveUser.getRaiseHandStatus();
                }


                System.out.println("Data snapshot agora user = " + firstName + " " + lastName);
                String liveUserName = "";
                if (!firstName.isEmpty() && !lastName.isEmpty()) {
                    liveUserName = firstName + " " + lastName;
                } else if (!firstName.isEmpty()) {
                    liveUserName = firstName;
                } else if (!lastName.isEmpty()) {
                    liveUserName = lastName;
                }

                if (callType.equalsIgnoreCase("screen share")) {
                    TextView nameText = focusedVideoLayout.findViewById(R.id.tvAttendeeName);
                    nameText.setText(liveUserName + "'s " + getResources().getString(R.string.screen));
                } else {
                    refreshVideoLayout(uid, isActive, liveUserName, organisationName, designation, thumbUrl, originalUrl, raiseHandState);
                }
            }
        }
    }


    private void attachCreatedAtListener() {
        // Queries the room node at ROOM / event id / room id using the "createdAtInFirebaseMilli"
        // key and apiCurrentMilli, and attaches childListener. roomDatabaseRef and childListener
        // must be set before this runs.
        roomDatabaseRef.child("ROOM").child(generalHelper.getPref(Utility.EVENT_ID)).child(roomId).orderByChild("createdAtInFirebaseMilli").startAt(apiCurrentMilli).addChildEventListener(childListener);
    }

    /**
     * The runnable is posted 3000 ms later, and only when both the handler and the runnable exist.
     */
    private void postRetryDelayed() {
        if (handler != null && hideControlsRunnable != null) {
            handler.postDelayed(hideControlsRunnable, 3000);
        }
    }


    /**
     * Order matters here. configureVideoEncoder does nothing without an engine, so the engine is
     * created first, and the channel is joined last, once the encoder settings are in place.
     */
    private void initRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), Utility.agoraAppID(), rtcEventHandler);
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // A failed engine creation is logged and rethrown as a RuntimeException, so the join
            // below is never reached without an engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error" + Log.getStackTraceString(e));
        }
        configureVideoEncoder();
        joinAudioVideoChannel(activeAccount, agoraChannel, agoraChannelName);
    }

    /**
     * Records a uid and account pair on the calling thread. When chatUsers has entries, a local
     * event stops at the first entry flagged local and sets its ownUid. Otherwise each pass builds
     * or reuses the pendingUsers entry for the uid and stops once an entry in chatUsers has that
     * uid. With an empty list, a single pending entry is created. In both cases syncUserMapping
     * then receives the trimmed name, for example "alice_7" becomes "alice", while
     * "alice_share_screen" stays whole.
     */
    private void updateUserInfo(int uid, String userAccountName, boolean local) {

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                if (chatUsers != null && chatUsers.size() > 0) {
                    for (int index = 0; index < chatUsers.size(); index++) {
                        // UPDATE THIS TO CHECK ACCOUNTNAME TOO
                        if (local && chatUsers.get(index).isLocalUser) {
                            chatUsers.get(index).ownUid = uid;
                            System.out.println("User id = updated1 own = " + uid + " User account = " +
                                    userAccountName + "  === onUserInfoUpdated");
                            break;
                        } else {
                            UsersChatList chatUser;
                            // Reusing the stored object means repeated loop passes update one
                            // entry instead of stacking new ones.
                            if (pendingUsers != null && pendingUsers.containsKey(uid)) {
                                chatUser = pendingUsers.get(uid);
                                System.out.println("User exits in map");
                            } else {
                                chatUser = new UsersChatList();
                                System.out.println("User not exits in map");
                            }

                            // Both sides are cut at the first underscore, so "alice_3" and
                            // "alice_9" both become "alice" and count as the local user. A name
                            // with no underscore is compared whole.
                            if (userAccountName.split("_")[0].equalsIgnoreCase(activeAccount.split("_")[0])) {
                                chatUser.ownUid = uid;
                                chatUser.isLocalUser = true;
                                System.out.println("Own user2 id - " + uid + " local user = " + true + " User account = " + userAccountName.split("_")[0] + " agoraJoinId = " + activeAccount);
                            } else {
                                chatUser.uid = uid;
                                chatUser.isLocalUser = false;
                                System.out.println("Own user3 id - " + uid + " local user = " + false + " User account = " + userAccountName.split("_")[0] + " agoraJoinId = " + activeAccount);
                            }

                            // This branch always keeps only the prefix, even for share-screen
                            // names, unlike the empty-list branch.
                            chatUser.userAccountName = userAccountName.split("_")[0];
                            pendingUsers.put(uid, chatUser);

                            // If no entry in chatUsers has this uid, the loop visits the whole
                            // list and puts the same pending entry again on every pass.
                            if (chatUsers.get(index).uid == uid) {

                                chatUsers.get(index).userAccountName = userAccountName.split("_")[0];
                                System.out.println("User id = updated2  = " + uid + " User account = " +
                                        chatUsers.get(index).userAccountName + "  === onUserInfoUpdated");
                                break;
                            }
                        }
                    }
                } else {
                    UsersChatList chatUser = new UsersChatList();

                    // Here the full incoming name is compared with activeAccount's prefix, so
                    // "alice_3" does not match "alice" in this branch.
                    if (userAccountName.equalsIgnoreCase(activeAccount.split("_")[0])) {
                        chatUser.ownUid = uid;
                        chatUser.isLocalUser = true;
                        System.out.println("Own user4 id - " + uid + " local user = " + true + " User account = " + userAccountName);
                    } else {
                        chatUser.uid = uid;
                        chatUser.isLocalUser = false;
                        System.out.println("Own user5 id - " + uid + " local user = " + false + " User account = " + userAccountName);
                    }

                    // Worked values: "bob_2" becomes "bob", "bob_share_screen" and "bob" are kept
                    // as they are.
                    chatUser.userAccountName = userAccountName.contains("_") && !userAccountName.contains("_share_screen") ?
                            userAccountName.split("_")[0] : userAccountName;
                    pendingUsers.put(uid, chatUser);

                }

                // Runs on the calling thread, with the same trimming rule as the empty-list
                // branch.
                syncUserMapping(uid, userAccountName.contains("_") &&
                                !userAccountName.contains("_share_screen") ?
                                userAccountName.split("_")[0] : userAccountName,
                        "updateUserInfo");
                return null;
            }
        }.doInBackground(new Object[0]);

    }

    /**
     * Binds every view, colours it from the stored theme colour and attaches click handlers.
     * generalHelper, context, typeface and meetingId must already be set. Color.parseColor throws
     * IllegalArgumentException if the stored theme string is not a valid colour.
     */
    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The up arrow is handled by the navigation listener below rather than by the action bar's
        // home-as-up behaviour.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ((TextView) findViewById(R.id.toolbar_title)).setText(meetingId);

        focusedVideoLayout = findViewById(R.id.video_view_container);
        spectatorCountText = findViewById(R.id.tvLoungSpectators);
        countdownLayout = findViewById(R.id.relTimer);
        allControlsLayout = findViewById(R.id.allContrls);
        timerText = findViewById(R.id.tvTimer);
        welcomeText = findViewById(R.id.tvWelcomeText);
        spectatorIcon = findViewById(R.id.ivSpectator);
        moderatorBadgeView = findViewById(R.id.tvRaiseHandRequest);
        raiseHandText = findViewById(R.id.tvRaiseHand);
        raiseHandIcon = findViewById(R.id.ivRaiseHandBottom);
        spectatorLayout = findViewById(R.id.linearSpectator);
        raiseHandLayout = findViewById(R.id.linearRaiseHand);
        raiseHandBottomLayout = findViewById(R.id.linearRaiseHandBottom);
        actionButton = findViewById(R.id.tvShareAv);
        liveChatText = findViewById(R.id.tvLiveChat);
        noUserLayout = findViewById(R.id.linNoUser);
        newMessageIcon = findViewById(R.id.ivNewMessage);
        liveChatLayout = findViewById(R.id.relLiveChat);
        focusedVideoLayout.setVisibility(View.GONE);
        scrollView = findViewById(R.id.nestedScroll);
        emptyRoomLayout = findViewById(R.id.relNoUsers);
        bottomButtonLayout = findViewById(R.id.linBottomButton);
        emptyImage = findViewById(R.id.imgEmpty);
        emptyText = findViewById(R.id.txtEmpty);
        noResultLayout = findViewById(R.id.lin_no_search_result_found);
        progressBar = findViewById(R.id.progressBar);
        videoContainer = findViewById(R.id.recycleAgoraMembers);

        ((ImageView) findViewById(R.id.shareVideoBtn)).setColorFilter(getResources().getColor(android.R.color.white),
                android.graphics.PorterDuff.Mode.SRC_ATOP);

        // The welcome text is formatted with meetingId as its argument.
        welcomeText.setText(getResources().getString(R.string.welcome_to, meetingId));
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN);
        actionButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        raiseHandBottomLayout.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        liveChatText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        spectatorCountText.setTextColor(Color.WHITE);
        moderatorBadgeView.setTextColor(Color.WHITE);
        spectatorIcon.setColorFilter(Color.WHITE);

        // Loaded from context, which must be non-null here.
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fast);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down_fast);

        // An open fragment is closed first, so only a second tap leaves the screen.
        toolbar.setNavigationOnClickListener(v -> {
            if (activeFragment != null) {
                closeActiveFragment();
            } else
                finish();
        });

        focusedVideoLayout.setOnClickListener(v -> triggerFakeClick());

        spectatorLayout.setOnClickListener(v -> {
            // The button stays disabled for 2000 ms so that quick repeated taps cannot open more
            // than one sheet.
            spectatorLayout.setClickable(false);
            spectatorLayout.setEnabled(false);
            showMembersSheet(this, this, "SPECTATOR_LIST", audioVideoRequestStatus,
                    participants, false);
            // re-enable the spectator button after a short delay
            new Handler().postDelayed(() -> {
                spectatorLayout.setClickable(true);
                spectatorLayout.setEnabled(true);
            }, 2000L);
        });

        // Chat opens only when no fragment is showing, which keeps a second chat fragment from
        // stacking on the first.
        liveChatLayout.setOnClickListener(v -> {
            if (activeFragment == null) {
                showLiveChat(roomId, roomChannelId, audioVideoRequestStatus);
            }
        });

        spectatorCountText.setTypeface(typeface);
        actionButton.setTypeface(typeface);
        liveChatText.setTypeface(typeface);
        emptyText.setTypeface(typeface);
        moderatorBadgeView.setTypeface(typeface);

        raiseHandBottomLayout.setOnClickListener(v -> {
            // With request status "YES" the button lists raised hands. Otherwise only a spectator
            // can toggle their own raised hand.
            if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                showMembersSheet(this, this, "RAISE_HAND_LIST",
                        audioVideoRequestStatus, raisedHandUsers, false);
            } else {
                if (currentAccount.equalsIgnoreCase("SPECTATOR")) {
                    sendRaiseHand(roomId, roomChannelId, raiseHandStatus.equalsIgnoreCase("YES") ? "OFF" : "ON");
                }
            }
        });

    }

    /**
     * Does nothing while chatUsers is empty.
     */
    private void setMemberVideoState(int uid, boolean videoMuted) {
        if (chatUsers.size() > 0)
            videoContainer.updateVideoState(uid, videoMuted);
    }

    /**
     * Both engine calls pass no view. The remote canvas uses RENDER_MODE_HIDDEN for the given uid.
     * The local path also hides the whole control strip. Nothing happens while rtcEngine is null.
     */
    protected void setupVideoRendering(int uid, boolean local) {

        if (rtcEngine != null) {
            if (local) {
                allControlsLayout.setVisibility(View.GONE);
                rtcEngine.setupLocalVideo(null);
            } else {
                rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            }
        }
    }

    /**
     * Always calls setupVideoRendering with local false, whatever isLocalUser holds. Profile
     * handling and priority updates follow in that order.
     */
    private void showUserTile(int uid, String userAccount, boolean isLocalUser,
                              boolean muteAudio) {
        setupVideoRendering(uid, false);

        onRoomUserRemoved(uid, userAccount, muteAudio);
        updateRemoteUserPriorities();

    }

    /**
     * Does nothing while chatUsers is empty.
     */
    private void setMemberAudioState(int uid, boolean audioMuted) {
        if (chatUsers.size() > 0)
            videoContainer.updateAudioState(uid, audioMuted);
    }

    /**
     * Does nothing while chatUsers is empty. speaking and active are passed through unchanged.
     */
    private void setMemberHighlight(int uid, boolean speaking, boolean active) {
        if (chatUsers.size() > 0)
            videoContainer.updateHighlight(uid, speaking, active);
    }


    /**
     * Resolves an account name to a uid and shows its tile. The map route is tried first and the
     * chatUsers scan is the fallback. For example, "alice_3" is trimmed to "alice"; if
     * accountToUid maps "alice" to 15 and usersByUid[15] is a local entry, uid becomes its ownUid.
     * The buttons are updated, and the tile is shown with uid 0.
     */
    private void refreshUserState(String userAccountName, boolean muteAudio) {
        boolean isLocalUser = false, isUserAvailable = false;

        int uid = -1;
        if (userAccountName.contains("_") && !userAccountName.contains("_share_screen")) {
            userAccountName = userAccountName.split("_")[0];
        }

        // -1 marks an unknown account and also drives the branches further down.
        int agoraId = accountToUid != null && accountToUid.containsKey(userAccountName) ? accountToUid.get(userAccountName) : -1;

        // The map route is used only when the uid has an entry. Its name must match too, so a
        // mapping that points to another user is ignored.
        if (agoraId != -1 && usersByUid != null && usersByUid.get(agoraId) != null) {
            UsersChatList chatUser = usersByUid.get(agoraId);
            if (chatUser != null && chatUser.userAccountName != null && chatUser.userAccountName.equalsIgnoreCase(userAccountName)) {
                // Local entries carry their id in ownUid, and remote ones in uid.
                uid = chatUser.isLocalUser ? chatUser.ownUid : chatUser.uid;
                isLocalUser = chatUser.isLocalUser;
                isUserAvailable = true;
            }
        } else {
            if (chatUsers != null && chatUsers.size() > 0) {
                for (UsersChatList chatUser : chatUsers) {
                    if (chatUser != null && chatUser.userAccountName != null && chatUser.userAccountName.equalsIgnoreCase(userAccountName)) {
                        uid = chatUser.isLocalUser ? chatUser.ownUid : chatUser.uid;
                        isLocalUser = chatUser.isLocalUser;
                        isUserAvailable = true;
                        break;
                    }
                }
            }
        }

        if (uid != -1 && isUserAvailable) {

            if (isLocalUser) {

                // The buttons change only when the user was found through the maps. The fallback
                // scan leaves agoraId at -1, so buttons stay as they were.
                if (agoraId > 0) {
                    if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                        setActionButton(getResources().getString(R.string.share_av), "SHARE AV", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), -1);
                    } else {
                        // In moderated rooms the share button is hidden and the raise-hand button
                        // is reset to its idle look. raiseHandStatus becomes "NO", so the next tap
                        // sends "ON".
                        if (audioVideoPermission.equalsIgnoreCase("MODERATED")) {
                            actionButton.setVisibility(View.GONE);
                            System.out.println("Something with log 1");
                            raiseHandBottomLayout.setVisibility(View.VISIBLE);
                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                            raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                            raiseHandBottomLayout.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            raiseHandStatus = "NO";
                            setActionButton(getResources().getString(R.string.ask_to_share_av), "ASK AV", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), -1);

                        } else if (audioVideoPermission.equalsIgnoreCase("ANYONE")) {
                            // Handle (hide or show) share av button view according to users in channel and moderator permission.
                            if (chatUsers.size() == Integer.parseInt(expectedUserCount) &&
                                    !actionButton.getTag().equals("LEAVE_AUDIO_VIDEO"))
                                actionButton.setVisibility(View.GONE);
                            else
                                actionButton.setVisibility(View.VISIBLE);
                            raiseHandBottomLayout.setVisibility(View.GONE);
                            setActionButton(getResources().getString(R.string.share_av), "SHARE AV", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), -1);
                        } else {
                            // For any other permission value, the tag is cleared and visibility is
                            // left alone.
                            actionButton.setTag("");
                        }
                    }
                }
            }
            // the local user is always rendered with uid 0
            showUserTile(isLocalUser ? 0 : uid, "", isLocalUser, muteAudio);
        } else {
            // An unresolved user gets a tile only when a uid is known and muteAudio is true. The
            // local flag comes from comparing the stored account preference with the name.
            if (agoraId > -1 && muteAudio) {
                showUserTile(agoraId, userAccountName, generalHelper.getPref(Utility.USER_ID).equalsIgnoreCase(userAccountName), muteAudio);
            }
        }

    }

    /**
     * Hides the keyboard first, then waits 300 ms before hiding the fragment. activeFragment is
     * checked again when the delay ends, because it may have changed during the wait.
     */
    public void closeActiveFragment() {
        generalHelper.hideKeyboard(activity);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activeFragment != null)
                    hideLiveChatFragment(activeFragment);
            }
        }, 300);
    }

    /**
     * A negative uid skips both uid maps, and a null or empty account skips accountToUid.
     * usersByUid and chatUsers are not touched.
     */
    public void removeUserMappings(int uid, String userAccount) {
        if (uid >= 0 && pendingUsers != null && pendingUsers.containsKey(uid))
            pendingUsers.remove(uid);
        if (uid >= 0 && uidToAccount != null && uidToAccount.containsKey(uid))
            uidToAccount.remove(uid);
        if (userAccount != null && !userAccount.isEmpty() && accountToUid != null && accountToUid.containsKey(userAccount))
            accountToUid.remove(userAccount);
    }

    /**
     * Acts only when no fragment is open and the payload has a "response" object. A "CHAT_ADD"
     * event for this exact room and channel makes the share button visible. JSON errors are
     * printed and otherwise ignored.
     */
    @Override
    public void onSocketEvent(JSONObject response, String data) {
        if (activeFragment == null && response != null && response.length() != 0 &&
                response.has("response")) {
            try {
                JSONObject res = response.getJSONObject("response");
                if (data.equalsIgnoreCase("CHAT_ADD")) {
                    String roomId = res.has("roomId") ? res.getString("roomId") : "";
                    String roomChannelId = res.has("roomChannelId") ? res.getString("roomChannelId") : "";
                    // All four ids must be non-empty and equal pairwise, so an event from another
                    // room, or arriving before this screen has its ids, changes nothing.
                    if (!roomId.isEmpty() && !this.roomId.isEmpty() && this.roomId.equals(roomId) &&
                            !roomChannelId.isEmpty() && !this.roomChannelId.isEmpty() && this.roomChannelId.equals(roomChannelId)) {
                        setNewMessageIconVisible(true);
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Sizes the focused video and the grid for the given orientation. Portrait with a parentHeight
     * of 1800 gives a third of 600 and a remaining 1200: the focused view is 1200 tall at the top
     * and the grid sits below it. Landscape with a width of 2400 gives 800 and 1600: the focused
     * view is 1600 wide at the start and the grid fills the end.
     */
    public void updateVideoLayout(int parentHeight, int parentWidth, boolean landscape) {
        RelativeLayout gridsView = findViewById(R.id.relVideoGrids);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!landscape) {
            // Recomputed only while either cached value is zero, so a later, different
            // parentHeight is ignored.
            if (portraitThirdHeight == 0 || portraitRemainingHeight == 0) {
                portraitThirdHeight = parentHeight / 3;
                portraitRemainingHeight = parentHeight - portraitThirdHeight;
            }
            System.out.println("Orientation  = Portrait Total height = " + parentHeight + "  third height = " + portraitThirdHeight + "  remaining portion = " + portraitRemainingHeight);
            RelativeLayout.LayoutParams videoViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, portraitRemainingHeight);
            videoViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            focusedVideoLayout.setLayoutParams(videoViewParam);

            if (chatUsersList != null && chatUsersList.surfaceView != null) {
                // A view that already has a parent cannot be added again, so it is detached first.
                // Index 0 places it beneath any other children.
                detachSurfaceView(chatUsersList.surfaceView);
                focusedVideoLayout.addView(chatUsersList.surfaceView, 0, focusedVideoLayout.getLayoutParams());
            }

            layoutParams.addRule(RelativeLayout.BELOW, R.id.video_view_container);
        } else {
            // Same caching rule as portrait, applied to width.
            if (landscapeThirdWidth == 0 || landscapeRemainingWidth == 0) {
                landscapeThirdWidth = parentWidth / 3;
                landscapeRemainingWidth = parentWidth - landscapeThirdWidth;
            }
            System.out.println("Orientation = lanscape Total height = " + parentHeight + "  third height = " + landscapeThirdWidth + "  remaining portion = " + landscapeRemainingWidth);
            RelativeLayout.LayoutParams videoViewParam = new RelativeLayout.LayoutParams(landscapeRemainingWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            videoViewParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            focusedVideoLayout.setLayoutParams(videoViewParam);

            if (chatUsersList != null && chatUsersList.surfaceView != null) {
                detachSurfaceView(chatUsersList.surfaceView);
                focusedVideoLayout.addView(chatUsersList.surfaceView, 0, focusedVideoLayout.getLayoutParams());
            }

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.video_view_container);
        }
        gridsView.setLayoutParams(layoutParams);
    }

    /**
     * Registers a one-shot layout listener on the scroll view and reads its measured size once
     * layout has run. The event reaches refreshVideoLayout only when the measured height and
     * width are both nonzero; otherwise it is dropped.
     */
    public void scheduleVideoLayout(LayoutCallback event) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps it from firing on every later layout pass.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int offsetY = scrollView.getHeight();
                int offsetX = scrollView.getWidth();
                if (offsetY != 0 && offsetX != 0) {
                    refreshVideoLayout(event, offsetX, offsetY, offsetY, offsetX);
                }
            }
        });
    }


    /**
     * Starts a share when the button is not selected and a token is present; otherwise it stops a
     * running share if the flag says one exists. With an empty token and no share running, it only
     * re-enables the button.
     */
    public void toggleScreenShare(String token) {

        ImageView shareVideoView = findViewById(R.id.shareVideoBtn);


        if (!shareVideoView.isSelected() && !token.isEmpty()) {

            shareVideoView.setSelected(true);
            shareVideoView.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);

            boolean hasCutout = false;

            // DisplayCutout exists only from API 28 on. Older devices always report no cutout to
            // startScreenShare.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    hasCutout = true;
                }
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;


            // The encoder size is the full display in the current orientation; for example, a
            // portrait display of 1080x2340 encodes at 1080x2340, at 15 fps with adaptive
            // orientation.
            VideoEncoderConfiguration.VideoDimensions videoDimensions = new VideoEncoderConfiguration.VideoDimensions(width, height);

            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(videoDimensions, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

            // The share joins under activeAccount plus "_share_screen". updateUserView detects
            // that suffix to mark the tile as a screen share and place it first.
            agoraHelper.startScreenShare(getApplicationContext(), Utility.agoraAppID(), token, agoraChannelName, activeAccount + "_share_screen", 2, configuration, hasCutout);
            isScreenSharing = true;
        } else if (isScreenSharing) {
            shareVideoView.setSelected(false);

            shareVideoView.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            agoraHelper.stopScreenShare(getApplicationContext());
            isScreenSharing = false;
        }
        // The button is made clickable again on every path, including when neither branch ran.
        findViewById(R.id.shareVideoBtn).setClickable(true);
    }

    /**
     * Changes and additions both go to handleUserUpdate with only a type tag. The uid and
     * notifyDetails arguments are not used here.
     */
    @Override
    public void onUserUpdated(int uid, Map<String, Object> userInfo) {
        handleUserUpdate(userInfo, "CHANGE");
    }

    @Override
    public void onUserStatusChanged(int uid, Map<String, Object> userInfo, List<ChannelUser> notifyDetails) {
        handleUserUpdate(userInfo, "ADD");
    }
    /**
     * Re-shows a remote user who joined again, after a 2500 ms delay. joinID is captured when the
     * call is made, so a later change to activeAccount does not affect the pending check.
     */
    public void checkUserReadded(String userAccount) {

        String joinID = activeAccount;

        System.out.println("USer again added " + userAccount + " Global join id = " + joinID);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (userAccount != null && !userAccount.isEmpty() && userAccount.split("_")[0] != null) {

                    // Accounts are compared by their prefix before the first underscore, ignoring
                    // case. For example, "42_share_screen" against a join id "42" gives "42" on
                    // both sides, so this user's own share is skipped.
                    if (joinID != null && !joinID.isEmpty() && joinID.split("_")[0] != null && !joinID.split("_")[0].equalsIgnoreCase(userAccount.split("_")[0])) {
                        if(accountToUid!=null && accountToUid.containsKey(userAccount.split("_")[0]) && accountToUid.get(userAccount.split("_")[0])!=null) {
                            int id = accountToUid.get(userAccount.split("_")[0]);

                            // The empty name makes isUserInRoom decide only by usersByUid, so the
                            // user is re-shown only when the uid has no tile entry.
                            if(!isUserInRoom(id,"")) {
                                System.out.println("USer again added with " + userAccount.split("_")[0]);
                                showRemoteVideo(id);

                                if (uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(id)) {
                                    syncUserMapping(id, uidToAccount.get(id), "onUserJoined");
                                }

                                if (pendingUsers != null && pendingUsers.containsKey(id)) {
                                    UsersChatList chatUser = pendingUsers.get(id);

                                    if(chatUser!=null && chatUser.userAccountName!=null) {

                                        // Extra user info is shown only when the pending record
                                        // names a different account than the one that rejoined.
                                        if (!userAccount.equalsIgnoreCase(chatUser.userAccountName)) {
                                            showRemoteUserInfo(id, chatUser.userAccountName, false, "");
                                        }
                                    }
                                }
                            }
                            else
                                System.out.println("USer again not added with " + userAccount.split("_")[0]);
                        }
                    }
                }

            }
        }, 2500);
    }





    /**
     * Has three outcomes. A known uid gets its waiting mute flags, and then it is either removed
     * (isUserLeft) or given the new surface. An unknown uid with a view becomes a new tile.
     * Anything else only re-evaluates the action button.
     */
    public void updateUserView(final int uid, SurfaceView videoView, final boolean local, boolean isUserLeft, String raiseHandStatus) {

        if (usersByUid != null && usersByUid.size() > 0 && usersByUid.get(uid) != null) {

            System.out.println("User id = " + uid + "  --- outside loop");
            final UsersChatList chatUser = usersByUid.get(uid);

            if (chatUser != null) {

                System.out.println("Size of videoMuteStackBeforeJoin11 = " + videoMuteBeforeJoin.size());
                System.out.println("Size of audioMuteStackBeforeJoin11 = " + audioMuteBeforeJoin.size());

                if (videoMuteBeforeJoin != null && videoMuteBeforeJoin.size() > 0 && videoMuteBeforeJoin.get(uid) != null) {
                    chatUser.isVideoMute = videoMuteBeforeJoin.get(uid);
                    System.out.println("Size of videoMuteStackBeforeJoin uid44 = " + uid + " value = " + videoMuteBeforeJoin.get(uid));
                    videoMuteBeforeJoin.remove(uid);
                }

                if (audioMuteBeforeJoin != null && audioMuteBeforeJoin.size() > 0 && audioMuteBeforeJoin.get(uid) != null) {
                    chatUser.isAudioMute = audioMuteBeforeJoin.get(uid);
                    System.out.println("Size of audioMuteStackBeforeJoin uid44 = " + uid + " value = " + audioMuteBeforeJoin.get(uid));
                    audioMuteBeforeJoin.remove(uid);
                }


                System.out.println("Size of videoMuteStackBeforeJoin22 = " + videoMuteBeforeJoin.size());
                System.out.println("Size of audioMuteStackBeforeJoin22 = " + audioMuteBeforeJoin.size());


                // indexOf relies on UsersChatList equality, and usersByUid and chatUsers are
                // expected to share the same object.
                int pos = chatUsers.indexOf(chatUser);
                if (isUserLeft) {
                    if (chatUsers.size() > 0 && chatUsers.get(pos) != null) {
                        chatUsers.remove(pos);
                        usersByUid.remove(uid);
                    }
                } else {
                    if (chatUsers.size() > 0 && chatUsers.get(pos) != null && videoView != null) {
                        chatUsers.get(pos).surfaceView = videoView;
                        usersByUid.put(uid, chatUsers.get(pos));
                    }
                }
            }
        }
        else if (!isUserLeft && videoView != null) {
            // Reached for a uid with no entry. It needs a view and a user who has not left.
            final UsersChatList chatUser;
            if (usersByUid.get(uid) != null) {
                chatUser = usersByUid.get(uid);
            } else {
                chatUser = new UsersChatList();
            }

            chatUser.uid = uid;
            chatUser.surfaceView = videoView;
            chatUser.isLocalUser = local;



            System.out.println("Size of videoMuteStackBeforeJoin33 = " + videoMuteBeforeJoin.size());
            System.out.println("Size of audioMuteStackBeforeJoin33 = " + audioMuteBeforeJoin.size());

            if (videoMuteBeforeJoin != null && videoMuteBeforeJoin.size() > 0 && videoMuteBeforeJoin.get(uid) != null) {
                chatUser.isVideoMute = videoMuteBeforeJoin.get(uid);
                System.out.println("Size of videoMuteStackBeforeJoin uid66 = " + uid + " value = " + videoMuteBeforeJoin.get(uid));
                videoMuteBeforeJoin.remove(uid);
            } else {
                // Video defaults to muted when no flag is waiting. Audio keeps whatever default
                // the new object has.
                chatUser.isVideoMute = true;
            }

            if (audioMuteBeforeJoin != null && audioMuteBeforeJoin.size() > 0 && audioMuteBeforeJoin.get(uid) != null) {
                chatUser.isAudioMute = audioMuteBeforeJoin.get(uid);
                System.out.println("Size of audioMuteStackBeforeJoin uid66 = " + uid + " value = " + audioMuteBeforeJoin.get(uid));
                audioMuteBeforeJoin.remove(uid);
            }


            System.out.println("Size of videoMuteStackBeforeJoin55 = " + videoMuteBeforeJoin.size());
            System.out.println("Size of audioMuteStackBeforeJoin55 = " + audioMuteBeforeJoin.size());



            if (uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(uid) && uidToAccount.get(uid) != null) {
                chatUser.userAccountName = uidToAccount.get(uid);
            }

            // For the local user, profile fields come from stored preferences, and the engine
            // follows the video button: selected means the stream is muted and local video is
            // disabled.
            if (local) {
                System.out.println("Own user1 id - " + uid + " local user = " + true);

                final ImageView videoButton = findViewById(R.id.videoBtn);
                videoButton.setSelected(chatUser.isVideoMute);
                videoButton.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);

                // Only the prefix before the first underscore is kept, matching the key form used
                // in accountToUid.
                chatUser.userAccountName = activeAccount.split("_")[0];
                chatUser.name = generalHelper.getPref(Utility.FIRST_NAME) + " " + generalHelper.getPref(Utility.LAST_NAME);
                chatUser.company = generalHelper.getPref(Utility.USER_ORGANISATION);
                chatUser.designation = generalHelper.getPref(Utility.DESIGNATION);
                chatUser.profileThumb = generalHelper.getPref(Utility.KEY_PROFILE_THUMB);
                chatUser.profileOrignal = generalHelper.getPref(Utility.PROFILE_IMAGE);
                chatUser.raiseHandStatus = raiseHandStatus;


                if (rtcEngine != null) {
                    rtcEngine.muteLocalVideoStream(videoButton.isSelected());
                    rtcEngine.enableLocalVideo(!videoButton.isSelected());
                }
            }


            // Share tiles are recognised by the account suffix set in toggleScreenShare and placed
            // at the front of the list.
            if (chatUser.userAccountName != null && chatUser.userAccountName.contains("_share_screen")) {
                chatUser.isScreenShare = 1;
                chatUsers.add(0, chatUser);
            } else {
                chatUser.isScreenShare = 0;
                chatUsers.add(chatUser);
            }
            usersByUid.put(uid, chatUser);

        }


        // The ternary binds last. When the count equals expectedUserCount, the button shows only
        // if its tag is LEAVE_AUDIO_VIDEO. Otherwise it shows if the permission is ANYONE or the
        // tag is LEAVE_AUDIO_VIDEO. For example, with 4 of 4 users and any other tag, it is
        // hidden.
        if (chatUsers.size() == Integer.parseInt(expectedUserCount) ? actionButton.getTag().equals("LEAVE_AUDIO_VIDEO") : audioVideoPermission.equalsIgnoreCase("ANYONE") || actionButton.getTag().equals("LEAVE_AUDIO_VIDEO")) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }

    }

    /**
     * The integer passed after isGridMode depends on state. With hasLayoutListener set, portrait
     * passes portraitThirdHeight and landscape passes landscapeThirdWidth (the grid's share of the
     * screen that updateVideoLayout measured). Without it,
     * recyclerVisibleHeight is passed. The callback is told after the container has been arranged.
     */
    public void refreshVideoLayout(LayoutCallback layoutCallback, int userCount, int recyclerVisibleHeight, int recyclerTotalHeight, int scrollOffset) {
        if (hasLayoutListener) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                System.out.println("Activity recycler view height = " + portraitThirdHeight);

                videoContainer.arrangeVideoViews(this, context, chatUsers, usersByUid, isGridMode, portraitThirdHeight, userCount, recyclerTotalHeight, scrollOffset, audioVideoRequestStatus, hasLayoutListener);
            } else {
                System.out.println("Activity recycler view height = " + landscapeThirdWidth);

                videoContainer.arrangeVideoViews(this, context, chatUsers, usersByUid, isGridMode, landscapeThirdWidth, userCount, recyclerTotalHeight, scrollOffset, audioVideoRequestStatus, hasLayoutListener);
            }
        } else {
            System.out.println("Activity recycler view height = " + recyclerVisibleHeight);

            videoContainer.arrangeVideoViews(this, context, chatUsers, usersByUid, isGridMode, recyclerVisibleHeight, userCount, recyclerTotalHeight, scrollOffset, audioVideoRequestStatus, hasLayoutListener);
        }

        if (layoutCallback != null)
            layoutCallback.onComplete(true, "");
    }

    /**
     * Fires whatever click listener is attached to relFakeToClick, as if it were tapped.
     */
    public void triggerFakeClick() {
        View relFakeToClick = findViewById(R.id.relFakeToClick);
        relFakeToClick.performClick();
    }

    /**
     * The fragment receives the activity's stored meetingId first and the parameter meetingId
     * last. Replacing it drops any chat fragment already in frmLiveChatContainer.
     */
    public void showLiveChat(String fromType, String meetingType, String meetingId) {
        activeFragment = LiveChatFragment.newInstance(this.meetingId, "BreakoutRoomConferenceActivity", fromType, meetingType, meetingId);
        getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_out_from_bottom, R.anim.slide_in_to_bottom);
        fragmentTransaction.replace(R.id.frmLiveChatContainer, activeFragment, "Live chat fragment").commit();
    }


    /**
     * Posted to the UI thread so it can be called from other threads. Each branch changes
     * visibility only from the opposite state, so an INVISIBLE icon is left untouched either
     * way.
     */
    public void setNewMessageIconVisible(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if (newMessageIcon.getVisibility() != View.GONE)
                        return;

                    newMessageIcon.setVisibility(View.VISIBLE);
                } else {
                    if (newMessageIcon.getVisibility() != View.VISIBLE)
                        return;

                    newMessageIcon.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Builds a new dialog on each call and stores it in bottomSheet. The header depends on from,
     * and a null or empty data list shows the no-attendee layout instead of the list.
     */
    public void showMembersSheet(final Activity activity, Context context, String from, String eventId, List<LiveUserDatum> data, boolean showSpeakerIcon) {

        View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_members, null);
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(bottomSheetView);

        ImageView imgClose = bottomSheetView.findViewById(R.id.imgClose);
        membersRecycler = bottomSheetView.findViewById(R.id.relMembers);

        TextView tvHeader = bottomSheetView.findViewById(R.id.tvHeader);

        LinearLayout linearNoAttendee = bottomSheetView.findViewById(R.id.linearNoAttendee);
        LinearLayout lnHeader = bottomSheetView.findViewById(R.id.lnHeader);


        String headerText = "";
        if (from.equalsIgnoreCase("SPECTATOR_LIST")) {

            headerText = activity.getResources().getString(R.string.people_spectating);

            tvHeader.setText(headerText);
        } else if (from.equalsIgnoreCase("RAISE_HAND_LIST")) {
            // The raise-hand header shows the list size formatted by formatTwoDigitsEnglish.
            tvHeader.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsEnglish(String.valueOf(data.size()))));
        } else if (from.equalsIgnoreCase("AV_LIST")) {
            tvHeader.setText(activity.getResources().getString(R.string.av_request_title));
        } else if (from.equalsIgnoreCase("SINGLE_USER_THREE_DOT")) {
            tvHeader.setText(activity.getResources().getString(R.string.details));
        }


        membersRecycler.setLayoutManager(new LinearLayoutManager(context));


        // Color.parseColor throws IllegalArgumentException if the stored header color is not a
        // parseable color string.
        tvHeader.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));


        adapter = null;
        if (data != null && !data.isEmpty()) {

            // The adapter receives the current participant count and the expected count alongside
            // the data.
            adapter = new MembersListAdapter(membersRecycler, activity, context, from, eventId, data, showSpeakerIcon, bottomSheet, chatUsers.size(), Integer.parseInt(expectedUserCount), lnHeader);
            membersRecycler.setAdapter(adapter);

            membersRecycler.setVisibility(View.VISIBLE);

            linearNoAttendee.setVisibility(View.GONE);
        } else {
            membersRecycler.setVisibility(View.GONE);
            linearNoAttendee.setVisibility(View.VISIBLE);
        }

        imgClose.setOnClickListener(v -> bottomSheet.dismiss());
        bottomSheet.show();
    }


    /**
     * From API 26 on, the service must be started with startForegroundService. The extras tell the
     * service that it runs for an ongoing breakout-room call. Any exception is printed and
     * swallowed.
     */
    public void startForegroundCallService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent(this, ForegroundService.class);
                serviceIntent.putExtra("inputExtra", "OnGoing Call");
                serviceIntent.putExtra("serviceStartedFor", "BreakoutRooms");
                startForegroundService(serviceIntent);
            } else {
                Intent serviceIntent = new Intent(this, ForegroundService.class);
                serviceIntent.putExtra("inputExtra", "OnGoing Call");
                serviceIntent.putExtra("serviceStartedFor", "BreakoutRooms");
                startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the uid already has a tile entry. Otherwise, with a non-empty account
     * name, it compares against pendingUsers.
     */
    public boolean isUserInRoom(int uid, String userAccountName) {
        if (this.usersByUid != null && this.usersByUid.size() > 0 && this.usersByUid.get(uid) != null) {
            return true;
        } else if (userAccountName != null && !userAccountName.isEmpty() && pendingUsers != null && pendingUsers.size() > 0) {
            // The loop iterates a copy, so it works over a fixed snapshot of pendingUsers.
            HashMap<Integer, UsersChatList> clonedMap = new HashMap<>(pendingUsers);
            for (int key : clonedMap.keySet()) {
                if (clonedMap.get(key) != null) {
                    UsersChatList chatUser = clonedMap.get(key);
                    if (chatUser != null && chatUser.userAccountName != null && !chatUser.userAccountName.isEmpty() && !userAccountName.isEmpty() && chatUser.userAccountName.equals(userAccountName)) {
                        System.out.println("User is if " + chatUser.userAccountName);

                        return true;
                    }
                    System.out.println("User is else " + chatUser.userAccountName);
                    // Each non-null pending user is compared in turn
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * Stops the service started by startForegroundCallService. Exceptions are printed and
     * swallowed.
     */
    public void stopForegroundCallService() {

        try {
            // Stop the foreground service
            stopService(new Intent(getBaseContext(), ForegroundService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the permission is granted. Otherwise it requests all REQUIRED_PERMISSIONS
     * with requestCode and returns false; the outcome arrives later in the
     * permission-result callback.
     */
    public boolean checkPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    BreakoutRoomConferenceActivity.REQUIRED_PERMISSIONS,
                    requestCode);
            return false;
        }
        return true;
    }
    /**
     * A view can have only one parent, so a surface must be removed before it is added to another
     * container. The parent is cast to RelativeLayout, so the surface must be hosted in one.
     */
    public void detachSurfaceView(SurfaceView surfaceView) {
        if(surfaceView != null) {
            ViewParent viewParent = surfaceView.getParent();

            if(viewParent != null) {
                RelativeLayout relParent = (RelativeLayout) viewParent;
                relParent.removeView(surfaceView);
            }
        }
    }

    // With a map, only the fields whose keys are present are applied; without one, all fields are applied.
    public void populateUserDatum(Map<String, Object> map, LiveUserDatum model, String avStatus,
                                  String raiseHandStatus, String channelUserToken,
                                  String channelUserScreenShareToken, long channelUserTokenExpiryMilli,
                                  String isActive, String isScreenShare,String roomId,String userId,String agoraJoinId,
                                  String roomChannelId,String userJoinAs,String roomChannelUserId,String firstName,String lastName,
                                  String organisationName,String designation,long channelStartMilli,long channelExipryMilli){

        // The map's keys decide which fields change, so a partial update leaves the other model
        // fields as they were. For string fields, a key present with a null value still applies
        // the matching argument.
        if(map != null) {
            if (map.containsKey("avStatus")) {
                model.setAvStatus(avStatus);
            }

            if (map.containsKey("firstName")) {
                model.setFirstName(firstName);
            }

            if (map.containsKey("lastName")) {
                model.setLastName(lastName);
            }

            if (map.containsKey("roomChannelId")) {
                model.setRoomChannelId(roomChannelId);
            }

            // This key is the snake_case organisation_name, unlike the camelCase keys around it,
            // so a map carrying organisationName leaves this field unchanged.
            if (map.containsKey("organisation_name")) {
                model.setOrganisationName(organisationName);
            }

            if (map.containsKey("userId")) {
                model.setUserId(userId);
            }

            if (map.containsKey("agoraJoinId")) {
                model.setAgoraJoinId(agoraJoinId);
            }

            if (map.containsKey("roomId")) {
                model.setRoomId(roomId);
            }

            if (map.containsKey("raiseHandStatus")) {
                model.setRaiseHandStatus(raiseHandStatus);
            }

            if (map.containsKey("channelUserToken")) {
                model.setChannelUserToken(channelUserToken);
            }

            if (map.containsKey("channelUserScreenShareToken")) {
                model.setChannelUserScreenShareToken(channelUserScreenShareToken);
            }
            if (map.containsKey("userJoinAs")) {
                model.setUserJoinAs(userJoinAs);
            }

            if (map.containsKey("designation")) {
                model.setDesignation(designation);
            }

            if (map.containsKey("roomChannelUserId")) {
                model.setRoomChannelUserId(roomChannelUserId);
            }

            // The three long timestamps need both the key and a non-null map value. The argument
            // is then stored as text, for example 1500 becomes "1500".
            if (map.containsKey("channelStartMilli")) {
                if (map.get("channelStartMilli") != null) {
                    model.setChannelStartMilli(String.valueOf(channelStartMilli));
                }
            }

            if (map.containsKey("channelExipryMilli")) {
                if (map.get("channelExipryMilli") != null) {
                    model.setChannelExipryMilli(String.valueOf(channelExipryMilli));
                }
            }

            if (map.containsKey("channelUserTokenExpiryMilli")) {
                if (map.get("channelUserTokenExpiryMilli") != null) {
                    model.setChannelUserTokenExpiryMilli(String.valueOf(channelUserTokenExpiryMilli));
                }
            }

            if (map.containsKey("isActive")) {
                model.setIsActive(isActive);
            }

            if (map.containsKey("isScreenShare")) {
                model.setIsScreenShare(isScreenShare);
            }
        } else {
            // With no map every field is overwritten, timestamps included, so a primitive argument
            // of 0 is stored as "0".
            model.setAvStatus(avStatus);
            model.setRaiseHandStatus(raiseHandStatus);
            model.setChannelUserToken(channelUserToken);
            model.setChannelUserScreenShareToken(channelUserScreenShareToken);
            model.setChannelUserTokenExpiryMilli(String.valueOf(channelUserTokenExpiryMilli));
            model.setIsActive(isActive);
            model.setIsScreenShare(isScreenShare);
            model.setRoomId(roomId);
            model.setUserId(userId);
            model.setAgoraJoinId(agoraJoinId);
            model.setRoomChannelId(roomChannelId);
            model.setUserJoinAs(userJoinAs);
            model.setRoomChannelUserId(roomChannelUserId);
            model.setFirstName(firstName);
            model.setLastName(lastName);
            model.setOrganisationName(organisationName);
            model.setDesignation(designation);
            model.setChannelStartMilli(String.valueOf(channelStartMilli));
            model.setChannelExipryMilli(String.valueOf(channelExipryMilli));
        }

    }
    /**
     * Shows a user's details (name, organisation, designation, pictures and raised hand) on the user's
     * tile. Only acts when chatUsers has entries. With a null or empty list, the update is neither
     * applied nor deferred.
     */
    public void refreshVideoLayout(int agoraId, boolean isLocal, String name, String organisation,
                                   String designation, String thumb,
                                   String original, String raiseHandStatus){
        focusedUid = -1;
        if (chatUsers != null && chatUsers.size() > 0) {
            // Both the container and its videoViews must be non-null before updateUserState is
            // called directly.
            if (videoContainer != null && videoContainer.videoViews != null) {
                videoContainer.updateUserState(isLocal,agoraId,name,
                        organisation,designation,thumb,original,raiseHandStatus);
            }
            else {
                // Container not ready yet: defer the update
                scheduleVideoLayout(new PendingVideoUpdate(isLocal,agoraId,name,
                        organisation,designation,thumb,original,raiseHandStatus));
            }
        }
        if (focusedUid != -1) {
            videoContainer.setFocusedUser(focusedUid);
        }

    }

    /**
     * Only a type of "update", compared ignoring case, does anything; any other type returns
     * without touching the adapter or the dialog.
     */
    public void handleSheetUpdate(String type, List<LiveUserDatum> memberList, boolean notifyOnly, BottomSheetDialog sheetDialog){

        if(type.equalsIgnoreCase("update")){
            if(adapter != null && memberList != null) {
                adapter.notifyDataSetChanged();
            }
            // With a null list the dialog is dismissed whenever it exists; with a list it is
            // dismissed only when the list is empty. notifyOnly then dismisses it whatever the
            // list holds.
            if(memberList != null ? (memberList.isEmpty() && sheetDialog != null) : sheetDialog != null)
                sheetDialog.dismiss();
            if (notifyOnly && sheetDialog != null){
                sheetDialog.dismiss();
            }
        }
    }

    // Keeps the uid <-> account name maps in step, dropping stale entries on either side.
    public void syncUserMapping(int uid, String accountName, String eventType) {
        // The work runs inline on the calling thread, so the caller gets no result, and
        // chatUsers and the maps change before this method returns.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {

                // The comparison is case-sensitive. Only onUserJoined touches chatUsers, and only
                // the first entry whose uid matches gets the account name; every other event type
                // updates the two maps instead.
                if(eventType.equals("onUserJoined")){
                    if (chatUsers != null && chatUsers.size() > 0) {
                        for (final UsersChatList mUser : chatUsers) {
                            if (mUser != null && mUser.uid == uid) {
                                mUser.userAccountName = accountName;
                                break;
                            }
                        }
                    }

                    }else{
                    System.out.println("User id to update = "+accountName);
                    // For the first mapping, when both maps are empty, the pair is written to each
                    // map directly.
                    if(uidToAccount != null && uidToAccount.isEmpty() && accountToUid != null && accountToUid.isEmpty()){
                        uidToAccount.put(uid,accountName);
                        accountToUid.put(accountName,uid);
                    }else{
                        // Worked case: the maps hold {5:alice} and {alice:5}, and uid 7 arrives
                        // with alice. This branch points alice at 7 and moves the uid entry from 5
                        // to 7. The next block then finds 7 mapped to alice and writes the same
                        // pair again, ending at {7:alice} and {alice:7}.
                        if(accountToUid != null && !accountToUid.isEmpty() && accountToUid.containsKey(accountName)){
                            int oldUid = accountToUid.get(accountName);
                            accountToUid.put(accountName,uid);
                            if(uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(oldUid)){
                                    uidToAccount.remove(oldUid);
                                    uidToAccount.put(uid,accountName);
                                }
                            }else{
                            accountToUid.put(accountName,uid);
                        }
                        // Renaming case: from {5:alice} and {alice:5}, uid 5 arrives with bob. The
                        // block above first adds bob->5; here 5 is repointed to bob and the alice
                        // key is dropped, ending at {5:bob} and {bob:5}.
                        if(uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(uid)){
                            String oldAccountName = uidToAccount.get(uid);
                            uidToAccount.put(uid,accountName);
                            if(accountToUid != null && !accountToUid.isEmpty() && accountToUid.containsKey(oldAccountName)){
                                accountToUid.remove(oldAccountName);
                                accountToUid.put(accountName,uid);
                            }
                        }else{
                            uidToAccount.put(uid,accountName);
                        }
                    }

                }
                return null;
            }
        }.doInBackground(new Object[0]);

    }

    /**
     * Repeated calls keep the first listener instance. Each handled callback casts the result of
     * snapshot.getValue() to a raw Map and passes it to handleUserUpdate with its event tag.
     */
    public void initChildListener() {
        if(childListener == null)
            childListener = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    // Child additions arrive here and are tagged ADD.
                    System.out.println("Something with child added - " + snapshot);
                    Map map = (Map) snapshot.getValue();
                    handleUserUpdate(map,"ADD");
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    // Changed children are tagged CHANGE, so handleUserUpdate can tell them apart
                    // from new ones.
                    System.out.println("Something with child changed - " + snapshot);
                    Map map = (Map) snapshot.getValue();
                    handleUserUpdate(map,"CHANGE");
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                    // Removed children are tagged REMOVE.
                    System.out.println("Something with child removed - " + snapshot);
                    Map map = (Map) snapshot.getValue();
                    handleUserUpdate(map,"REMOVE");
                }

                // This callback is left empty, so its event type is ignored.
                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    System.out.println("Something with child error - " + error.getMessage());
                }
            };
    }

    /**
     * Builds the screen state from the bundle and local Realm data. It must run after onCreate has
     * set roomId and the view fields, because it reads roomId first and dereferences the views
     * without null checks. Each bundle value overwrites its field only when present and non-empty,
     * so defaults and intent values otherwise survive.
     */
    public void restoreStateFromBundle(Bundle bundle) {
        agoraChannelName = roomId;
        if (bundle != null) {
            // A non-empty channel id also reveals the bottom button layout.
            if (bundle.get("roomChannelId") != null && !bundle.getString("roomChannelId").isEmpty()) {
                roomChannelId = bundle.getString("roomChannelId");

                if (bottomButtonLayout.getVisibility() == View.GONE) {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                }
            }

            // The "isModerator" value lands in audioVideoRequestStatus; "YES" there marks the user
            // as moderator for every branch below.
            if (bundle.get("isModerator") != null && !bundle.getString("isModerator").isEmpty()) {
                audioVideoRequestStatus = bundle.getString("isModerator");
            }

            // Long.parseLong throws NumberFormatException if this string is not a plain number.
            if (bundle.get("apiCurrentMilli") != null && !bundle.getString("apiCurrentMilli").isEmpty()) {
                apiCurrentMilli = Long.parseLong(bundle.getString("apiCurrentMilli"));
            }

            // The "token" value is stored in agoraChannel.
            if (bundle.get("token") != null && !bundle.getString("token").isEmpty()) {
                agoraChannel = bundle.getString("token");
            }

            if (bundle.get("shareAVPermission") != null && !bundle.getString("shareAVPermission").isEmpty()) {
                audioVideoPermission = bundle.getString("shareAVPermission");
            }

            if (bundle.get("joinPermission") != null && !bundle.getString("joinPermission").isEmpty()) {
                joinPermission = bundle.getString("joinPermission");
            }

            if (bundle.get("activeAVCount") != null && !bundle.getString("activeAVCount").isEmpty()) {
                activeAvCount = bundle.getString("activeAVCount");
            }
        }


        // onCreate already opens a Realm, so this only reopens one if the field was cleared in the
        // meantime.
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }

        // Persists that the user is now inside an unfinished breakout room, together with its room
        // and channel ids, so other screens reading these preferences see the current room.
        generalHelper.saveBoolean(Utility.IS_BREAKOUT_ROOM_ENDED, false);
        generalHelper.saveBoolean(Utility.IS_IN_BREAKOUT_ROOM, true);

        generalHelper.saveEncryptedString(Utility.ROOM_ID, roomId);
        generalHelper.saveEncryptedString(Utility.BREAKOUT_ROOM_CHANNEL_ID, roomChannelId);

        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();

        RealmQuery<LiveUserDatum> liveUserDatumRealmQuery = realm.where(LiveUserDatum.class);
        liveUserDatumRealmQuery.equalTo("roomChannelId", roomChannelId);
        liveUserDatumRealmQuery.equalTo("roomId", roomId);
        liveUserDatumRealmQuery.equalTo("userJoinAs", "SPECTATOR");
        liveUserDatumRealmQuery.notEqualTo("avStatus", "ACTIVE");

        RealmResults<LiveUserDatum> liveUserRealmResults = liveUserDatumRealmQuery.findAll();

        realm.commitTransaction();

        if (liveUserRealmResults != null && liveUserRealmResults.isLoaded()) {
            participants.addAll(liveUserRealmResults);
        }

        spectatorLayout.setVisibility(View.VISIBLE);
        // A count of 3 is passed as "3" to formatTwoDigitsLocalized; an empty list falls back to
        // "00".
        if (participants != null && !participants.isEmpty()) {
            spectatorCountText.setText(generalHelper.formatTwoDigitsLocalized(String.valueOf(participants.size())));
        } else {
            spectatorCountText.setText(generalHelper.formatTwoDigitsLocalized("00"));
        }

        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();

        RealmQuery<LiveUserDatum> realmQuery = realm.where(LiveUserDatum.class);
        realmQuery.equalTo("roomId", roomId);
        realmQuery.equalTo("userId", generalHelper.getPref(Utility.USER_ID));

        // currentLiveUser is the record for this room and the stored USER_ID preference; the
        // raise-hand icon and the action button below depend on its join role, raise-hand state
        // and AV state.
        currentLiveUser = realmQuery.findFirst();

        realm.commitTransaction();

        // isValid guards against a Realm object that has been deleted or whose Realm is closed.
        if (currentLiveUser != null && currentLiveUser.isValid()) {
            if (currentLiveUser.getUserJoinAs() != null) {
                currentAccount = currentLiveUser.getUserJoinAs();
            }

            // Only non-moderators get a raise-hand icon from their own state: NOT_REQUESTED or
            // REJECTED shows the outline icon, PENDING or ACCEPTED the filled one, and any other
            // value leaves the icon as it was.
            if (currentLiveUser.getRaiseHandStatus() != null && !audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                if (currentLiveUser.getRaiseHandStatus().equalsIgnoreCase("NOT_REQUESTED") || currentLiveUser.getRaiseHandStatus().equalsIgnoreCase("REJECTED")) {
                    raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                } else if (currentLiveUser.getRaiseHandStatus().equalsIgnoreCase("PENDING") || currentLiveUser.getRaiseHandStatus().equalsIgnoreCase("ACCEPTED")) {
                    raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand_filled));
                }
            }
            if (currentLiveUser.getAvStatus() != null) {
                // For a user not currently on AV, the button depends on role and room permission.
                // A moderator gets the "SHARE AV" tag but a hidden button. ANYONE gets a visible
                // "SHARE AV" unless the room is full. MODERATED gets a hidden "ASK AV". Any other
                // permission clears the tag, so taps do nothing.
                if (currentLiveUser.getAvStatus().equalsIgnoreCase("NOT_REQUESTED") || currentLiveUser.getAvStatus().equalsIgnoreCase("REJECTED") || currentLiveUser.getAvStatus().equalsIgnoreCase("DEACTIVE")) {
                    if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                        // The string argument of each setActionButton call matches one of the tags
                        // the click listener below dispatches on.
                        setActionButton(getResources().getString(R.string.share_av),
                                "SHARE AV",
                                true,
                                true,
                                Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)),
                                Color.WHITE
                        );
                        System.out.println("Something with log 8");
                        raiseHandBottomLayout.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.GONE);
                    } else {
                        if (!audioVideoPermission.equalsIgnoreCase("MODERATED")) {

                            if (audioVideoPermission.equalsIgnoreCase("ANYONE")) {
                                raiseHandBottomLayout.setVisibility(View.GONE);

                                // The share button hides when the active AV count equals the
                                // maximumVideo extra; for example, "4" and "4" hide it, while "3"
                                // and "4" show it.
                                if (activeAvCount != null && expectedUserCount != null
                                        && Integer.parseInt(activeAvCount) == Integer.parseInt(expectedUserCount)) {
                                    actionButton.setVisibility(View.GONE);
                                } else {
                                    actionButton.setVisibility(View.VISIBLE);
                                }

                                setActionButton(getResources().getString(R.string.share_av),
                                        "SHARE AV",
                                        true,
                                        true,
                                        Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)),
                                        Color.WHITE
                                );
                            } else {
                                actionButton.setTag("");
                            }
                        } else {
                            setActionButton(getResources().getString(R.string.ask_to_share_av),
                                    "ASK AV",
                                    true,
                                    true,
                                    Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)),
                                    Color.WHITE
                            );
                            System.out.println("Something with log 9");
                            raiseHandBottomLayout.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.GONE);
                        }
                    }
                } else if (currentLiveUser.getAvStatus().equalsIgnoreCase("PENDING")) {
                    // The grey AWAITING_APPROVAL state matches no branch of the click listener, so
                    // a tap while approval is pending does nothing.
                    setActionButton(getResources().getString(R.string.awaiting_approval),
                            "AWAITING_APPROVAL",
                            false,
                            false,
                            getResources().getColor(R.color.color_e2e2e2),
                            getResources().getColor(R.color.color_a5a5a5)
                    );
                } else if (currentLiveUser.getAvStatus().equalsIgnoreCase("ACTIVE")) {
                    // An active user gets LEAVE_AUDIO_VIDEO, which the click listener turns into
                    // an off_audio_video LEAVE action.
                    setActionButton(getResources().getString(R.string.leave_audio_video),
                            "LEAVE_AUDIO_VIDEO",
                            true,
                            true,
                            Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)),
                            Color.WHITE
                    );
                }
            }
        }

        // The moderator path rebuilds the raised-hand and AV-request lists from Realm and shows
        // their counts. It runs after the AV-state branch, so a moderator's button settings here
        // override the ones chosen above.
        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
            moderatorBadgeView.setVisibility(View.VISIBLE);
            raiseHandIcon.setImageResource(R.drawable.room_raise_hand);

            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.beginTransaction();

            RealmQuery<LiveUserDatum> raisedHandRealmQuery = realm.where(LiveUserDatum.class);
            raisedHandRealmQuery.equalTo("roomChannelId", roomChannelId);
            raisedHandRealmQuery.equalTo("roomId", roomId);
            raisedHandRealmQuery.equalTo("raiseHandStatus", "PENDING");
            RealmResults<LiveUserDatum> raisedHandRealmResults = raisedHandRealmQuery.findAll();

            realm.commitTransaction();

            // The list is cleared before refilling so repeated restores don't count the same users
            // twice.
            if (raisedHandUsers != null && raisedHandUsers.size() > 0) {
                raisedHandUsers.clear();
            }

            if (raisedHandRealmResults != null && raisedHandRealmResults.isLoaded()) {
                raisedHandUsers.addAll(raisedHandRealmResults);
                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
            } else {
                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized("00")));
            }

            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.beginTransaction();

            RealmQuery<LiveUserDatum> realmQuery2 = realm.where(LiveUserDatum.class);
            realmQuery2.equalTo("roomChannelId", roomChannelId);
            realmQuery2.equalTo("roomId", roomId);
            realmQuery2.equalTo("avStatus", "PENDING");

            RealmResults<LiveUserDatum> liveUserDatumRealmResults = realmQuery2.findAll();

            realm.commitTransaction();

            if (avRequestUsers != null && avRequestUsers.size() > 0) {
                avRequestUsers.clear();
            }

            // With pending requests, the button shows their count via formatTwoDigitsEnglish and
            // opens the request sheet when tapped.
            if (liveUserDatumRealmResults != null && liveUserDatumRealmResults.isLoaded()) {
                avRequestUsers.addAll(liveUserDatumRealmResults);
                setActionButton(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))),
                        "REQUESTED AV",
                        true,
                        true,
                        Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)),
                        Color.WHITE
                );
            } else {
                // Only the text changes here; the tag and visibility set earlier stay, so a tap
                // still follows the earlier tag.
                actionButton.setText(getResources().getString(R.string.av_request, "0"));
            }

            // avRequestCount ends up equal to the number of pending AV requests, for example 2 after
            // two requests.
            avRequestCount = avRequestUsers.size();
        }
        // This runs after the per-user branches, so MODERATED or ATTENDEE always ends with the
        // raise-hand layout shown and the action button hidden. Any other or empty permission
        // hides the raise-hand layout.
        if (audioVideoPermission != null && !audioVideoPermission.isEmpty()) {

            if (audioVideoPermission.equalsIgnoreCase("MODERATED") || audioVideoPermission.equalsIgnoreCase("ATTENDEE")) {

                System.out.println("Something with log 10");
                raiseHandBottomLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
            } else {
                raiseHandBottomLayout.setVisibility(View.GONE);
            }
        } else {
            raiseHandBottomLayout.setVisibility(View.GONE);
        }

        // "SHARE AV" and "ASK AV" send the same request, "REQUESTED AV" opens the AV_LIST sheet
        // over avRequestUsers, and "LEAVE_AUDIO_VIDEO" leaves. A null or unknown tag is ignored.
        actionButton.setOnClickListener(view -> {

            if (actionButton.getTag() != null && actionButton.getTag().equals("SHARE AV")) {
                handleRaiseHandResponse("send_request_audio_video", "REQUEST");
            } else if (actionButton.getTag() != null && actionButton.getTag().equals("REQUESTED AV")) {
                showMembersSheet(
                        BreakoutRoomConferenceActivity.this,
                        BreakoutRoomConferenceActivity.this,
                        "AV_LIST",
                        audioVideoRequestStatus,
                        avRequestUsers,
                        false
                );
            } else if (actionButton.getTag() != null && actionButton.getTag().equals("ASK AV")) {
                handleRaiseHandResponse("send_request_audio_video", "REQUEST");
            } else if (actionButton.getTag() != null && actionButton.getTag().equals("LEAVE_AUDIO_VIDEO")) {
                handleRaiseHandResponse("off_audio_video", "LEAVE");
            }
        });

        // Created with the no-argument constructor, so it is bound to the looper of the thread
        // running this method.
        handler = new Handler();

        // Auto-hides the call controls with the fade-out animation, but only if they are still
        // showing when it runs.
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                if (findViewById(R.id.linCallControls).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.linCallControls).setVisibility(View.GONE);
                    findViewById(R.id.linCallControls).startAnimation(fadeOutAnimation);
                }
            }
        };

        findViewById(R.id.relFakeToClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping any pending hideControlsRunnable first keeps an earlier auto-hide from
                // closing controls the user has just reopened.
                handler.removeCallbacks(hideControlsRunnable);
                System.out.println("Click is here");

                if (findViewById(R.id.linCallControls).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.linCallControls).setVisibility(View.GONE);
                    findViewById(R.id.linCallControls).startAnimation(fadeOutAnimation);
                } else {
                    // The fade-in starts before the view becomes visible, and postRetryDelayed is
                    // called only on this show path.
                    findViewById(R.id.linCallControls).startAnimation(animation);
                    findViewById(R.id.linCallControls).setVisibility(View.VISIBLE);
                    postRetryDelayed();
                }
            }
        });

        emptyRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the empty-room screen are forwarded to the same toggle, so the controls
                // can be reached even when no video covers the tap area.
                findViewById(R.id.relFakeToClick).performClick();
            }
        });

        // HIDDEN join permission hides both bottom panels; this comes after all earlier visibility
        // choices, so it always wins.
        if (joinPermission.equalsIgnoreCase("HIDDEN")) {
            spectatorLayout.setVisibility(View.GONE);
            raiseHandBottomLayout.setVisibility(View.GONE);
        }

        agoraHelper = ScreenShareManager.getInstance();
        agoraHelper.setListener(screenShareListener);

        checkPermissionsAndStart();

        // The Firebase listeners are attached only when socket mode is off, the same condition
        // under which onCreate creates the database references.
        childListener = null;

        if (!generalHelper.isSocketEnabledInLounge()) {
            initChildListener();
            attachCreatedAtListener();
        }

        postRetryDelayed();

        // The progress bar is hidden only after the whole restore has finished.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The language is applied before super.onCreate and setContentView, so it precedes layout
        // inflation.
        generalHelper = new GeneralHelper(getApplicationContext());
        generalHelper.applyLanguage(this, this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breakout_room_conference);
        activity = this;
        context = this;

        // A Realm is opened here for the activity's lifetime; restoreStateFromBundle reopens one
        // only if this field is null.
        realm = Realm.getDefaultInstance();
        typeface = generalHelper.loadFont(Utility.FONT_NAME);

        activeListener = this;
        userListener = this;

        if (apiService == null) {
            apiService = ApiService2.getInstance(context);
        }

        // The window keeps the screen on and lays content out behind the system bars. On Lollipop
        // and later it also colors the status bar with THEME_COLOR, which must hold a color string
        // that Color.parseColor accepts, or it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Each extra overwrites its field only when present and non-empty; otherwise the field
        // initializer's value stays.
        if (b != null) {
            if (b.get("camefrom") != null && !b.getString("camefrom").isEmpty()) {
                String camefrom = b.getString("camefrom");
            }

            if (b.get("title") != null && !b.getString("title").isEmpty()) {
                meetingId = b.getString("title");
            }

            if (b.get("showPopUp") != null && !b.getString("showPopUp").isEmpty()) {
                String showPopUp = b.getString("showPopUp");
            }

            if (b.get("roomID") != null && !b.getString("roomID").isEmpty()) {
                roomId = b.getString("roomID");
            }

            if (b.get("roomType") != null && !b.getString("roomType").isEmpty()) {
                roomType = b.getString("roomType");
            }

            // The "roomExipryMilli" extra is stored in roomExpiryMilli and later parsed as the end
            // time for a SINGLE room.
            if (b.get("roomExipryMilli") != null && !b.getString("roomExipryMilli").isEmpty()) {
                roomExpiryMilli = b.getString("roomExipryMilli");
            }

            if (b.get("channelExipryMilli") != null && !b.getString("channelExipryMilli").isEmpty()) {
                channelExpiryMilli = b.getString("channelExipryMilli");
            }

            // The "agoraJoinId" extra is stored in activeAccount, and "maximumVideo" in
            // expectedUserCount, the room-full limit compared in restoreStateFromBundle.
            if (b.get("agoraJoinId") != null && !b.getString("agoraJoinId").isEmpty()) {
                activeAccount = b.getString("agoraJoinId");
            }

            if (b.get("maximumVideo") != null && !b.getString("maximumVideo").isEmpty()) {
                expectedUserCount = b.getString("maximumVideo");
            }

            if (b.get("activeAVCount") != null && !b.getString("activeAVCount").isEmpty()) {
                activeAvCount = b.getString("activeAVCount");
            }
        }

        if (!generalHelper.isSocketEnabledInLounge()) {
            FirebaseDatabase firebaseDatabase;

            /**
             * Loading Firebase project config
             */
            FirebaseApp.initializeApp(activity);
            // FirebaseApp.getInstance with a name throws IllegalStateException unless an app with
            // that name was initialized earlier; initializeApp here sets up only the default app.
            FirebaseApp app = FirebaseApp.getInstance("secondary");

            firebaseDatabase = FirebaseDatabase.getInstance(app);
            roomDatabaseRef = firebaseDatabase.getReference();
            // Both references start at the database root.
            userDatabaseRef = firebaseDatabase.getReference();
        }

        initViews();

        emptyText.setText("");

        // The extras bundle is passed to a listener on the toolbar's layout pass, so work done
        // there runs only after the views have been measured.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(b));

        long timerDuration;

        // The "roomType" extra selects the timer. MULTIPLE uses the
        // channel expiry or the two-hour fallback. SINGLE uses the room expiry only if one was
        // given. Any other value starts no countdown.
        if (roomType.equalsIgnoreCase("MULTIPLE")) {
            // Without a channel expiry the room runs for two hours from now
            if (channelExpiryMilli == null || channelExpiryMilli.trim().equalsIgnoreCase("")) {
                timerDuration = System.currentTimeMillis() + (2 * 60 * 60 * 1000);
            } else {
                // The fallback adds 7,200,000 ms to the current time, so startCountdown receives
                // an absolute epoch time in milliseconds rather than a duration, and the expiry
                // extra is used the same way.
                timerDuration = Long.parseLong(channelExpiryMilli);
            }

            startCountdown(timerDuration);
        } else if (roomType.equalsIgnoreCase("SINGLE")) {
            if (roomExpiryMilli == null || roomExpiryMilli.trim().equalsIgnoreCase("")) {

            } else {
                timerDuration = Long.parseLong(roomExpiryMilli);

                startCountdown(timerDuration);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.out.println("Something with agora destroyyyy");

        unregisterReceiver(screenShareLeaveReceiver);

        activeListener = null;
        if (userListener == this) {
            userListener = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Teardown order: stop the foreground call service, remove the local preview and leave the
        // Agora channel while the engine still exists, then end screen sharing and leave the room.
        stopForegroundCallService();

        // Stop camera capturing and local video preview.
        if (rtcEngine != null) {
            setupLocalVideoView(false, null, 0);
            rtcEngine.leaveChannel();
        }
        toggleScreenShare("");
        leaveRoom();
        if (childListener != null) {
            detachRoomListener();
            childListener = null;
        }
        for (Integer key : userInfoListeners.keySet()) {
            userInfoRefs.get(key).removeEventListener(userInfoListeners.get(key));
        }
        userInfoListeners.clear();
        userInfoRefs.clear();

        if (videoContainer != null) {
            videoContainer.release();
        }

        findViewById(R.id.linMuteAudio).setVisibility(View.GONE);
        findViewById(R.id.linMuteVideo).setVisibility(View.GONE);
        findViewById(R.id.linShareVideo).setVisibility(View.GONE);
        findViewById(R.id.linRotateCam).setVisibility(View.GONE);
        findViewById(R.id.linCallControls).setVisibility(View.GONE);
        findViewById(R.id.linCallControls).startAnimation(fadeOutAnimation);

        // RtcEngine.destroy releases the engine after the channel was left above. rtcEngine is
        // then nulled so handlers that check it, such as the mute and flip-camera buttons, skip
        // engine calls.
        try {
            RtcEngine.destroy();
            if (rtcEngine != null) {
                rtcEngine = null;
            }
            toggleScreenShare("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Realm opened in onCreate is released with the screen.
        realm.close();
    }

    /**
     * Acts only while the full control bar is visible. The selected state means muted: selected
     * shows a red tint, muting the stream and disabling local audio capture, while unselected
     * shows white. With no engine, only the icon and setMemberAudioState(0, muted) update.
     */
    public void onAudioMuteClicked(View view) {
        if (allControlsLayout.getVisibility() == View.VISIBLE) {
            ImageView miv = (ImageView) view;
            if (miv.isSelected()) {
                miv.setSelected(false);
                miv.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            } else {
                miv.setSelected(true);
                miv.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
            }

            if (rtcEngine != null) {
                rtcEngine.muteLocalAudioStream(miv.isSelected());

                rtcEngine.enableLocalAudio(!miv.isSelected());
            }

            setMemberAudioState(0, miv.isSelected());
        }
    }

    @Override
    public void onBackPressed() {
        // An open fragment is closed first, so back leaves the call only when no fragment is
        // showing.
        if (activeFragment != null) {
            hideLiveChatFragment(activeFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isGridMode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Defer layout update until after the UI updates
        if (hasLayoutListener) {
            focusedVideoLayout.setVisibility(View.GONE);

            // Hides the focused video, waits for one layout pass to get the scroll view's
            // post-rotation size, then removes itself so it runs once. It passes height before
            // width to updateVideoLayout.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int newHeight = scrollView.getHeight();
                    int newwidth = scrollView.getWidth();

                    updateVideoLayout(newHeight, newwidth, isGridMode);
                    focusedVideoLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        // Runs right away on every configuration change, before the deferred layout above has
        // happened.
        updateRemoteUserPriorities();
    }

    /**
     * Switching camera needs both the visible control bar and a live engine; otherwise the tap is
     * ignored.
     */
    public void onFlipCameraClicked(View view) {
        if (allControlsLayout.getVisibility() == View.VISIBLE) {
            // Switch camera
            if (rtcEngine != null) {
                rtcEngine.switchCamera();
            }
        }
    }

    public void onLeaveChannelClicked(View view) {
        ((ChatApplication) getApplicationContext()).leftChannel = true;
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "" + "onRequestPermissionsResult " + grantResults.length + " " + requestCode);

        switch (requestCode) {
            case PERMISSION_REQ_ID: {
                // Only the first three results are read. Any denial, or an interrupted request
                // with fewer results, ends the activity instead of starting the engine.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    initRtcEngine();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on the first resume only; it is unregistered in onDestroy.
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Utility.broadcastACTION());
            registerReceiver(screenShareLeaveReceiver, intentFilter);
            isReceiverRegistered = true;
        }

        // The socket work only happens when lounge sockets are enabled and the lounge socket
        // preference is true.
        if (generalHelper.isSocketEnabledInLounge()) {
            ChatApplication application = (ChatApplication) getApplication();
            io.socket.client.Socket socket = application.getSocket();
            System.out.println("Came here to connect socket - ");

            // Registers each room listener only once before connecting
            if (generalHelper.getBooleanPref(Utility.IS_LOUNGE_SOCKET_ENABLED)) {
                if (!socket.hasListeners("connect"))
                    socket.on("connect", application.onConnect);
                if (!socket.hasListeners("room_user_added"))
                    socket.on("room_user_added", application.roomUserAddedListener);
                if (!socket.hasListeners("room_user_updated"))
                    socket.on("room_user_updated", application.roomUserUpdatedListener);
                if (!socket.hasListeners("room_user_removed"))
                    socket.on("room_user_removed", application.roomUserRemovedListener);
                if (!socket.hasListeners("room_recording_updated"))
                    socket.on("room_recording_updated", application.roomRecordingUpdatedListener);
                if (!socket.hasListeners("room_add_chat"))
                    socket.on("room_add_chat", application.roomAddChatListener);
                if (!socket.hasListeners("room_delete_chat"))
                    socket.on("room_delete_chat", application.roomDeleteChatListener);

                socket.connect();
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

            // Passes uid 0 and the new muted flag to setMemberVideoState.
            setMemberVideoState(0, iv.isSelected());
            ImageView flipCameraButton = (ImageView) findViewById(R.id.flipCameraBtn);

            // Camera flipping is blocked and greyed out while local video is off, and restored
            // when it comes back on.
            if (iv.isSelected()) {
                flipCameraButton.setClickable(false);
                flipCameraButton.setColorFilter(Color.parseColor("#A6A6A6"), PorterDuff.Mode.SRC_ATOP);
            } else {
                flipCameraButton.setClickable(true);
                flipCameraButton.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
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

            apiService.callApi(action, bpc, new ApiCallback2() {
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
                                generalHelper.saveBoolean(Utility.CAN_SCREEN_SHARE, false);

                            } else if (action.equalsIgnoreCase("screen_share_leave")) {
                                generalHelper.saveBoolean(Utility.CAN_SCREEN_SHARE, true);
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
    public void onUserRemoved(int uid, Map<String, Object> changedProps) {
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
            // straight to the screen-share controls. Everyone else sees the no-user layout.
            if (audioVideoRequestStatus.equalsIgnoreCase("YES") || actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.leave_audio_video))) {
                showScreenShare("NOT_REQUESTED");
            } else {
                noUserLayout.setVisibility(View.VISIBLE);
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
     * view by cropping. An audience member ignores the surface and gets setupVideoRendering(0, true)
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
                setupVideoRendering(0, true);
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

        // With no remote users left, the empty-room view and the no-user layout are shown.
        if (chatUsers == null || chatUsers.size() == 0) {
            emptyRoomLayout.setVisibility(View.VISIBLE);
            noUserLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts down the room's remaining time into timerText. When it ends, the user is told the room
     * is over.
     */
    private class RoomCountdownTimer extends CountDownTimer {
        RoomCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timerText.setVisibility(View.GONE);
            timerText.setText("");

            // The OK label is the positive button and the negative label is null: OK closes the room.
            generalHelper.showAlertDialog(BreakoutRoomConferenceActivity.this, BreakoutRoomConferenceActivity.this,
                    getResources().getString(R.string.room_time_ended_title), getResources().getString(R.string.room_time_ended_desc),
                    getResources().getString(R.string.ok).toUpperCase(), null, new DialogButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            finish();
                        }

                        @Override
                        public void onNegativeClick() {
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

            timerText.setText(daysLeft + hoursString + minutesString + secondsString);
        }
    }

    /** Restores the room's state from the extras once the toolbar has been laid out (the first layout pass). */
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final Bundle extras;

        GlobalLayoutListener(Bundle extras) {
            this.extras = extras;
        }

        @Override
        public void onGlobalLayout() {
            toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            restoreStateFromBundle(extras);
        }
    }

    /** A tile's details that wait for the grid's next layout (refreshVideoLayout). */
    private class PendingVideoUpdate implements LayoutCallback {
        private final boolean isLocal;
        private final int uid;
        private final String name, organisation, designation, thumb, original, raiseHandStatus;

        PendingVideoUpdate(boolean isLocal, int uid, String name, String organisation, String designation, String thumb,
                           String original, String raiseHandStatus) {
            this.isLocal = isLocal;
            this.uid = uid;
            this.name = name;
            this.organisation = organisation;
            this.designation = designation;
            this.thumb = thumb;
            this.original = original;
            this.raiseHandStatus = raiseHandStatus;
        }

        @Override
        public void onComplete(boolean isDone, String errorMsg) {
            videoContainer.updateUserState(isLocal, uid, name, organisation, designation, thumb, original, raiseHandStatus);
        }
    }
}
