/*
 * Runs a timed video call at one lounge table on the Agora RtcEngine, showing each participant as
 * a tile in a grid and any shared screen in a separate container. onCreate reads the intent extras
 * and starts a countdown to timeToExpire. Once both permissions are granted, initAgoraEngine
 * creates the engine, configureVideoEncoder sets it up, and joinChannel joins and adds the local
 * preview tile. Engine callbacks, posted to the UI thread, add remote tiles and keep gridUsers,
 * uidUserMap, pendingUserMap and the two uid/account maps in step, loading names from Firebase or
 * the API. Lounge updates from ChannelUpdateListener start or stop screen shares and remove users,
 * and releaseEngine tears the call down when the timer ends or the activity is destroyed.
 */
package com.torritra.agora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torritra.agora.controls.GridVideoViewContainer;
import com.torritra.agora.models.UsersChatList;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.application.ChatApplication;
import com.torritra.fragment.AgendaListFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.CallFinishListener;
import com.torritra.interfaces.ChannelUpdateListener;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.interfaces.LayoutCallback;
import com.torritra.models.BodyParameterClass;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AgoraCallingActivity extends AppCompatActivity implements CallFinishListener, ChannelUpdateListener {
    /** View that acts as the container for the entire video grid */
    private GridVideoViewContainer videoGridContainer;
    /**
     * Set to this activity in onCreate and cleared in onDestroy, so outside code reaches the live
     * call only while it exists; endCallWithWarning also finishes through activeCallEndListener.
     */
    public static ChannelUpdateListener activeCallListener;
    public static CallFinishListener activeCallEndListener;
    /**
     * Both permissions must be granted before the engine is created; checkPermissions always
     * requests this whole array, and onRequestPermissionsResult reads the results by index in this
     * order.
     */
    private final static String[] requiredPermissions = { android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA};
    private static final String logTag = AgoraCallingActivity.class.getSimpleName();
    /**
     * Wall-clock time when the countdown started; each tick measures elapsed call time from it to
     * decide when to report the meeting count.
     */
    private long callStartTime = 0;
    /**
     * One-shot guard for updateLoungeMeetingCount; set before the request and reset to false on
     * any failure, so the next timer tick tries again.
     */
    private boolean loungeCountUpdated = false;
    /**
     * True while this device publishes its own screen through ScreenShareManager, as opposed to
     * isScreenShareActive, which means a remote share is being shown.
     */
    private boolean isScreenSharing = false;
    /**
     * Holds the shown share stream's surface, uid and account; it is set to null whenever a share
     * is torn down and is rebuilt in handleScreenShareUser.
     */
    private UsersChatList screenShareUser = new UsersChatList();
    private boolean isScreenShareActive = false;
    /**
     * Kept as the inverse of accountToUid by mapUserAccount; share streams appear here under
     * account names ending in "_share_screen".
     */
    public HashMap<Integer, String> uidToAccount                   = new HashMap<>();
    private HashMap<String, Integer> accountToUid                   = new HashMap<>();
    private Context appContext;
    private Activity hostActivity;
    private GeneralHelper helper;
    private CallCountdownTimer callTimer;
    private TextView timerText;
    private String userId = "";
    /**
     * Account name this device joins with; its own screen share joins as this value plus
     * "_share_screen", which is how share streams are recognised.
     */
    private String agoraJoinId = "";
    private String loungeChannelUserId = "";
    private String channelId = "";
    private String tableId = "";
    private String token = "";
    /**
     * Call end time in epoch milliseconds, parsed with Long.parseLong; the default "0" puts the
     * end in the past, so onCreate finishes at once.
     */
    private String timeToExpire = "0";
    private String callSource = "";
    private String sourceId = "";
    private String userType = "";
    /**
     * Position passed to reportTableCall; -1 means no table position was given and nothing is
     * reported.
     */
    private int tablePosition = -1;
    /**
     * Only "NO" lets this device start or stop a screen share; any other value, set from lounge
     * status updates, makes the share button show an error toast instead.
     */
    private String screenShareIntent = "NO";
    /**
     * Compared against the speakerphone route in onSwitchSpeakerClicked to pick the new
     * speakerphone state.
     */
    private volatile int audioRoute = Constants.AUDIO_ROUTE_DEFAULT;
    // Firebase reference used to read lounge user profiles
    private DatabaseReference loungeRef;
    // Should initialize agora engine for video calls
    private RtcEngine rtcEngine;
    // Should initialize dialog for time also
    private AlertDialog exitDialog;
    // Should initialize view for default profile image also
    private RelativeLayout defaultAvatarView;
    // Container for the shared screen video
    private RelativeLayout videoViewContainer;
    // list of users that will be shown on screen
    private List<UsersChatList> gridUsers = new ArrayList<>();
    // Animations for showing and hiding the call controls
    private android.view.animation.Animation showControlsAnim;
    private android.view.animation.Animation hideControlsAnim;

    // Should initialize scrollview for user grid
    private NestedScrollView scrollView;
    // should initilize user maps for user give name, profile and other data
    private HashMap<Integer, UsersChatList> uidUserMap   = new HashMap<>();
    /**
     * Users registered by uid from their account info, whether or not a grid tile exists yet;
     * hasUserAccount searches it to avoid adding the same account twice.
     */
    private HashMap<Integer, UsersChatList> pendingUserMap   = new HashMap<>();
    private boolean isLandscape = false;
    private Handler uiHandler;
    private Runnable hideControlsTask;
    /**
     * Remote uids seen in any volume report; an empty report later turns the speaking indicator
     * off for all of them.
     */
    private List<Integer> speakingUids = new ArrayList<>();
    /**
     * Video mute states that arrive before the user's tile exists, keyed by uid; addUserTile
     * applies an entry and removes it when the tile is created.
     */
    private HashMap<Integer,Boolean> videoMuteBeforeJoin = new HashMap<>();
    private VideoEncoderConfiguration videoEncoderConfig;
    private ApiClient2 apiRequester;
    // Agora event handler used for all rtc engine state, audio , video callbacks
    private final IRtcEngineEventHandler agoraEventHandler = new IRtcEngineEventHandler() {
        // Marks each reported speaker as speaking when its volume is above 5 and as silent
        // otherwise; the report for this device uses uid 0.
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);

            // Engine callbacks arrive off the main thread, and the grid updates below touch views,
            // so all work is posted to the UI thread.
            runOnUiThread(() -> {
                System.out.println("User id = " +"Speakers" +speakers.length+"  === onAudioVolumeIndication333");
                if(speakers != null && speakers.length > 0 ){
                    for (AudioVolumeInfo item : speakers) {
                        boolean localUser = false;
                        System.out.println("User id = " +item.uid+" volume - " + totalVolume+ "  === onAudioVolumeIndication111");
                        System.out.println("User id = " +item.uid+" volume - " + totalVolume+ "  === onAudioVolumeIndication222");
                        // Uid 0 in a volume report is the local user, so it is flagged as local
                        // and never added to speakingUids.
                        if(item.uid != 0){
                            if(!speakingUids.contains(item.uid)){
                                speakingUids.add(item.uid);
                            }

                        } else{
                            localUser = true;
                        }
                        if(item.volume>5){
                            setSpeaking(item.uid,true,localUser);

                        }else {
                            setSpeaking(item.uid,false,localUser);
                        }
                    }

                } else{
                    // An empty report means nobody is speaking, so every remote uid seen before is
                    // switched off; the local tile is not touched here.
                    if(speakingUids != null && speakingUids.size() > 0 ){
                        for (int item : speakingUids) {
                            setSpeaking(item,false,false);
                        }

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
                    // Only logged; the call is not ended here, while onWarning can end it.
                    System.out.println("User id = " + " === onConnectionLost");
                }
            });
        }


        @Override
        public void onError(int err) {
            super.onError(err);
            runOnUiThread(() -> System.out.println("User id = " + err + "  === onError"));
        }

        // Registers this device's own account once the engine assigns it a uid, strips any "_"
        // suffix (for example "123_abc" becomes "123", while "_share_screen" names are kept), then
        // loads its profile into tile 0 and starts the foreground service.
        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid,userAccount);
            runOnUiThread(() -> {
                System.out.println("User id = " + uid +" User account = " + userAccount +"  === onLocalUserRegistered");
                String distinctUser = userAccount;
                if (distinctUser.contains("_")  && !distinctUser.contains("_share_screen")) {
                    distinctUser = userAccount.split("_")[0];
                }
                // Skips registration when the stripped account is already mapped and equals the
                // stored USER_ID, so a repeat callback does not register the user twice.
                boolean hasLocalUser = accountToUid != null && accountToUid.size() > 0 && accountToUid.containsKey(distinctUser)
                        && distinctUser.equalsIgnoreCase(helper.getPref(Utility.USER_ID));
                if (!hasLocalUser) {
                    registerUser(uid,distinctUser,true);
                    loadUserProfile(0,distinctUser,true,"");
                    startCallService();
                }
            });
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            runOnUiThread(() -> {
                // Agora remote audio state and reason codes
                boolean muted = reason == 7 || reason == 5 || state == 0;
                System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteAudioStateChanged");
                if (((state == 0 || state == 2) &&
                        (reason == 7 || reason == 5 || reason == 6)) || state == 2) {
                    // Updates the grid only when the user already has a tile and the new state
                    // differs from the stored one, so repeated events cause no redraw.
                    if (uidUserMap.size() > 0) {
                        UsersChatList  userDetail = uidUserMap.get(uid);
                        if (userDetail != null && userDetail.isAudioMute != muted) {
                            System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteAudioStateChanged222");
                            setRemoteAudioMute(uid, muted);
                        }
                    }
                }
            });
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            super.onUserInfoUpdated(uid, userInfo);
            // Share streams go to handleScreenShareUser; any other account is stripped to the part
            // before the first "_", added as a new remote tile if it is unknown, and then has its
            // profile loaded.
            runOnUiThread(() -> {
                String userAccountName = (userInfo != null && userInfo.userAccount != null) ? userInfo.userAccount : "";
                if (userAccountName.split("_") != null && userAccountName.contains("_share_screen")
                        && userAccountName.split("_")[0] != null) {
                    System.out.println("User screen share added 1");
                    handleScreenShareUser(uid, userAccountName);
                    mapUserAccount(uid, userAccountName, "updateUserInfo");
                } else {
                    if (userAccountName.contains("_")) {
                        userAccountName = userAccountName.split("_")[0];
                    }
                    // Java binds && tighter than ||, so this is true if the account is already
                    // mapped or equals this user's own USER_ID; either way no new remote view is
                    // added.
                    boolean hasLocalUser = accountToUid != null && accountToUid.size() > 0 && accountToUid.containsKey(userAccountName)
                            || (userAccountName.equalsIgnoreCase(helper.getPref(Utility.USER_ID)));
                    if (hasLocalUser) {
                        System.out.println("While adding local user = true user acc = " + userAccountName);
                    }
                    // A new remote view is added only if the account is neither local nor already
                    // in a tile or in pendingUserMap, which keeps one tile per account.
                    if ((userAccountName != null && !hasLocalUser && !hasUserAccount(uid, userAccountName))) {
                        addRemoteView(uid);
                        if (!userAccountName.isEmpty()) {
                            registerUser(uid, userAccountName, false);
                        }
                        System.out.println("User id = " + uid + " doesn't exist");
                    } else {
                        System.out.println("User id = " + uid + " does exist");
                    }
                    // The profile is loaded even for known users, so names and pictures refresh on
                    // every info update.
                    if (userAccountName != null && !userAccountName.isEmpty()) {
                        boolean isLocal = userAccountName.equalsIgnoreCase(helper.getPref(Utility.USER_ID));
                        loadUserProfile(uid, userAccountName, isLocal, "");
                    }
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("User id = " + uid + "  === onUserJoined");
                    // The remote tile is not created here; it is added later in onUserInfoUpdated,
                    // once the user account is known.
                    defaultAvatarView.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public void onUserOffline(int uid, int reason) {

            runOnUiThread(() -> {
                System.out.println("Offline User id = " + uid + "  === onUserOffline");
                // Only screen-share streams are handled when they go offline; ordinary users are
                // removed through lounge updates in handleLoungeUpdate.
                if (isScreenShareActive && (uidToAccount != null) && uidToAccount.containsKey(uid) && uidToAccount.get(uid).contains("_share_screen")) {
                    stopScreenShare(uid, "");
                }
            });

        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Warning 107 ends the call and shows the disconnection dialog through
                    // endCallWithWarning.
                    if (107 == warn) {
                        AgoraCallingActivity.this.endCallWithWarning(true);
                    }
                    System.out.println("User id = " + warn + "  === onWarning");
                }

            });
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, final int state, final int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Agora remote video state and reason codes
                    boolean muted = reason == 7 || reason == 5 || state == 0;
                    defaultAvatarView.setVisibility(View.GONE);

                    System.out.println("User id = " + uid + " reason = " + reason + " state = " + state + "  === onRemoteVideoStateChanged333");
                    System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteVideoStateChanged111");
                    if (((state == 0 || state == 2) && (reason == 7 || reason == 5 || reason == 6)) || state == 2) {
                        // If the user has no tile yet, the state is stored in videoMuteBeforeJoin
                        // so addUserTile can apply it when the tile is created.
                        if (uidUserMap.size() > 0) {
                            if(uidUserMap.get(uid)!=null) {
                                UsersChatList userDetail = uidUserMap.get(uid);
                                if (userDetail != null && userDetail.isVideoMute != muted) {
                                    System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteVideoStateChanged222");
                                    setRemoteVideoMute(uid, muted);
                                }
                            } else {
                                videoMuteBeforeJoin.put(uid,muted);
                                System.out.println("Size of videoMuteStackBeforeJoin888 uid= " + uid+" value = "+muted);
                            }
                        } else {
                            videoMuteBeforeJoin.put(uid,muted);
                            System.out.println("Size of videoMuteStackBeforeJoin777 uid= " + uid+" value = "+muted);
                        }
                    }
                }
            });
        }
    };

    /**
     * Drives the visible countdown and the end of the call; it runs from onCreate until the call's
     * expiry time, ticking every 1000 ms, and is cancelled in onDestroy.
     */
    private class CallCountdownTimer extends CountDownTimer {

        CallCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Elapsed call time in ms; for example 150000 ms gives 150000 / 60000 = 2 minutes,
            // which triggers the one-time meeting-count update.
            long diff = System.currentTimeMillis()-callStartTime;
            long diffMinutes = diff / (60 * 1000) % 60;
            if(diffMinutes>=2 && !loungeCountUpdated){
                loungeCountUpdated = true;
                updateLoungeMeetingCount();
                System.out.println("Minutes khatam = "+diffMinutes);
            }
            timerText.setVisibility(View.VISIBLE);
            String lDays = "" + TimeUnit.MILLISECONDS.toDays(l);
            // Remaining time l is split into hours, minutes and seconds; for example l = 3725000
            // ms is 1 h, 2 min and 5 s and shows as "01:02:05" once each part is formatted to two
            // digits.
            String lHours = helper.formatTwoDigitsEnglish(String.valueOf(TimeUnit.MILLISECONDS.toHours(l) -
                    TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(l))));
            // An hour part equal to "00" is dropped, so calls with less than an hour left show
            // only minutes and seconds, such as "02:05".
            lHours = (lHours != null && lHours.equalsIgnoreCase("00")) ? "" : lHours+":";
            String lMinute = helper.formatTwoDigitsEnglish(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(l) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)))) + ":";
            String lSecond = helper.formatTwoDigitsEnglish(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(l) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))));
            timerText.setText(lHours + lMinute + lSecond);
        }

        /**
         * Exhibitor or sponsor hosts report the finished table call and turn off
         * leaveTableOnRelease, so releaseEngine does not also call the leave APIs; then any local
         * share stops, the engine is released and a non-cancelable "meeting ended" dialog finishes
         * the activity on OK.
         */
        @Override
        public void onFinish() {
            timerText.setVisibility(View.GONE);
            timerText.setText("");
            if((callSource.equals("exhibitor")&& userType != null && userType.equals("EXHIBITOR")) || (callSource.equals("sponsor")&& userType != null && userType.equals("SPONSOR"))){
                reportTableCall();
                ((ChatApplication)getApplicationContext()).leaveTableOnRelease = false;
            }
            stopActiveScreenShare();
            releaseEngine();

            // Stored in exitDialog so that onCallFinishRequested ignores outside finish requests
            // while this dialog is showing.
            exitDialog = showActionDialog(AgoraCallingActivity.this,AgoraCallingActivity.this, getResources().getString(R.string.meeting_ended_title),getResources().getString(R.string.meeting_has_ended_desc),getResources().getString(R.string.ok).toUpperCase(),null, new DialogButtonListener() {
                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {
                    System.out.println("Something here finish 5");
                    finish();
                }
            });

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved locale before any resources are loaded.
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // helper must exist before anything else because language, prefs and the intent handling
        // below all use it.
        super.onCreate(icicle);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this,this);
        setContentView(R.layout.agora_activity_main);
        hostActivity = AgoraCallingActivity.this;
        appContext = this.getApplicationContext();
        activeCallEndListener = this;
        activeCallListener = this;
        ChatApplication chatApplication = (ChatApplication) getApplicationContext();
        // Defaults to leaving the table on release; the timer's onFinish and endCallWithWarning
        // clear it for their own paths.
        chatApplication.leaveTableOnRelease = true;
        helper.saveBoolean(Utility.IS_CALL_IN_BACKGROUND,false);
        callStartTime = 0;
        loungeCountUpdated = false;
        Bundle extras = getIntent().getExtras();
        // Each extra replaces its default only when present and non-empty, so missing extras keep
        // the field defaults such as timeToExpire "0" and screenShareIntent "NO".
        if (extras != null) {
            if (extras.get("userId" ) != null && !extras.getString("userId","").isEmpty()){
                userId = extras.getString("userId","");
            }
            if (extras.get("tablePosition" ) != null){
                tablePosition = extras.getInt("tablePosition",-1);
            }
            if (extras.get("loungeAgoraJoinId" ) != null && !extras.getString("loungeAgoraJoinId","").isEmpty()){
                agoraJoinId = extras.getString("loungeAgoraJoinId","");
            }
            if (extras.get("loungeChannelUserId" ) != null && !extras.getString("loungeChannelUserId","").isEmpty()){
                loungeChannelUserId = extras.getString("loungeChannelUserId","");
            }
            if (extras.get("tableId" ) != null && !extras.getString("tableId","").isEmpty()){
                tableId = extras.getString("tableId","");
            }
            if (extras.get("channelId" ) != null && !extras.getString("channelId","").isEmpty()){
                channelId = extras.getString("channelId","");
            }
            if (extras.get("token" ) != null && !extras.getString("token","").isEmpty()){
                token = extras.getString("token","");
            }
            if (extras.get("timeToExpireCall" ) != null && !extras.getString("timeToExpireCall","").isEmpty()){
                timeToExpire = extras.getString("timeToExpireCall","0");
                System.out.println("Time to expire meeting = "+timeToExpire);
            }
            if (extras.get("from" ) != null && !extras.getString("from","").isEmpty()){
                callSource = extras.getString("from","");
            }
            if (extras.get("sourceId" ) != null && !extras.getString("sourceId","").isEmpty()){
                sourceId = extras.getString("sourceId","");
            }
            if (extras.get("userType" ) != null && !extras.getString("userType","").isEmpty()){
                userType = extras.getString("userType","");
            }
            if (extras.get("isScreenShareIntent" ) != null && !extras.getString("isScreenShareIntent","").isEmpty()){
                screenShareIntent = extras.getString("isScreenShareIntent", "NO");
            }

        }
        System.out.println("Something with isScreenShareIntent - "+screenShareIntent);
        // The Firebase reference is set up only when lounge sockets are off; otherwise loungeRef
        // stays null and loadUserProfile fetches profiles through the API instead.
        if(!helper.isSocketEnabledInLounge()){
            FirebaseApp.initializeApp(this.hostActivity);
            loungeRef = FirebaseDatabase.getInstance(FirebaseApp.getInstance("secondary")).getReference();
        }
        videoViewContainer = findViewById(R.id.video_view_container);
        defaultAvatarView = findViewById(R.id.default_avatar);
        videoViewContainer.setVisibility(View.GONE);
        // Draw behind the system bars and keep the screen on during the call
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color:
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // Picks the timer background drawable that matches the layout direction.
        boolean isRtl = getResources().getBoolean(R.bool.is_right_to_left);
        if (isRtl){
            findViewById(R.id.relTimer).setBackground(getResources().getDrawable(R.drawable.rounded_gradient_2));
        }else {
            findViewById(R.id.relTimer).setBackground(getResources().getDrawable(R.drawable.rounded_gradient));
        }
        videoGridContainer = findViewById(R.id.mGridVideoViewContainer);
        scrollView = findViewById(R.id.nestedScroll);
        ((ImageView)findViewById(R.id.shareVideoBtn)).setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        videoGridContainer.setHasFixedSize(true);
        showControlsAnim = AnimationUtils.loadAnimation(appContext, R.anim.slide_up_fast);
        hideControlsAnim = AnimationUtils.loadAnimation(appContext, R.anim.slide_down_fast);
        // Listens to the shared ScreenShareManager so share errors are logged and its token is
        // renewed.
        screenShareHelper = ScreenShareManager.getInstance();
        screenShareHelper.setListener(screenShareListener);
        timerText = findViewById(R.id.txtTimer);
        long currentTimestamp = System.currentTimeMillis();
        // Milliseconds left until expiry; for example an expiry 60000 ms ahead of now runs the
        // timer for 60 s, while zero or a negative value finishes the activity.
        long diff = Long.parseLong(timeToExpire) - currentTimestamp;
        if(diff > 0){
            callTimer = new CallCountdownTimer(diff, 1000);
            callStartTime = System.currentTimeMillis();
            callTimer.start();
            // The checks short-circuit, so if audio is missing the camera is not checked, but both
            // are requested together; when either is missing the engine starts later from
            // onRequestPermissionsResult.
            if (checkPermissions(requiredPermissions[0],22) && checkPermissions(requiredPermissions[1],22)) {
                initAgoraEngine();
            }
        } else {
            System.out.println("Something here finish 2");
            finish();
        }
        uiHandler = new Handler();
        // Hides the call controls with the slide-down animation; posted by scheduleHideControls
        // and cancelled by a tap.
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.linCallControls).setVisibility(View.GONE);
                findViewById(R.id.linCallControls).startAnimation(hideControlsAnim);
            }
        };
        findViewById(R.id.relFakeToClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels any pending auto-hide first, so controls the user just opened are not
                // hidden early by an older timer.
                uiHandler.removeCallbacks(hideControlsTask);
                System.out.println("Click is here");
                if(findViewById(R.id.linCallControls).getVisibility() == View.VISIBLE){
                    findViewById(R.id.linCallControls).setVisibility(View.GONE);
                    findViewById(R.id.linCallControls).startAnimation(hideControlsAnim);
                } else{
                    findViewById(R.id.linCallControls).startAnimation(showControlsAnim);
                    findViewById(R.id.linCallControls).setVisibility(View.VISIBLE);
                    scheduleHideControls();
                }
            }
        });

        // Taps on the shared-screen container go through the same toggle as the click overlay.
        videoViewContainer.setOnClickListener(e -> triggerControlsToggle());
        // Controls start visible and hide on their own after the delay.
        scheduleHideControls();
    }

    private ScreenShareManager screenShareHelper;
    private final ScreenShareManager.ScreenShareListener screenShareListener = new ScreenShareManager.ScreenShareListener() {
        @Override
        public void onError(int error) {
            Log.e(logTag, "Screen share service error happened: " + error);
        }

        @Override
        public void onTokenWillExpire() {
            Log.d(logTag, "Screen share service token will expire");
            // Calls renewToken with null when the share service warns that its token is about to
            // expire.
            screenShareHelper.renewToken(null);
        }
    };

    public void triggerControlsToggle() {
        // Simulates a tap on the overlay so every path uses the same toggle and timer logic.
        findViewById(R.id.relFakeToClick).performClick();
    }

    private void scheduleHideControls() {
        // Controls auto-hide 3000 ms after they are shown.
        uiHandler.postDelayed(hideControlsTask, 3000);
    }

    public void startCallService(){
        // Keeps the call alive in the background through ForegroundService; Android O and later
        // need startForegroundService, and any failure is only printed so the call goes on.
        try {
            String stringToPass = "OnGoing Call";
            Intent serviceIntent = new Intent(this, ForegroundService.class);
            serviceIntent.putExtra("inputExtra", stringToPass);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public void stopCallService(){
        // Called from onDestroy; failures are printed and ignored.
        try {
            Intent serviceIntent = new Intent(getBaseContext(), ForegroundService.class);
            stopService(serviceIntent);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Initialize the RTC engine.
     */
    private void initAgoraEngine() {
        // Engine creation failure is rethrown as a RuntimeException, which crashes the activity
        // instead of leaving a call screen with no engine.
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), Utility.agoraAppID(), agoraEventHandler);
        } catch (Exception e) {
            Log.e(logTag, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error" + Log.getStackTraceString(e));
        }
        // The encoder is configured before joining, so the first frames already use these
        // settings.
        configureVideoEncoder();
        joinChannel(agoraJoinId, token, tableId);
    }

    /**
     * Configure the RTC engine.
     */
    private void configureVideoEncoder() {
            // Communication profile, video on, 640x360 at 15 fps with adaptive orientation; does
            // nothing if the engine was not created.
            if(rtcEngine != null){
                rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
                rtcEngine.enableVideo();
                videoEncoderConfig = new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x360,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                );
                rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
    }

    public void joinChannel(String loungeUserId,String userToken,String loungeTableId) {
        // Joins channel loungeTableId with loungeUserId as the account; an empty token is passed
        // as null. The call controls below are shown even when the engine is null.
        if(rtcEngine!=null){
            if (userToken.isEmpty()) {
                rtcEngine.joinChannelWithUserAccount(null, loungeTableId, loungeUserId);
            } else {
                System.out.println("Something with firebase agora userId - " + loungeUserId + " loungeTableId - " + loungeTableId + " channelUserToken - " + userToken);
                rtcEngine.joinChannelWithUserAccount(userToken, loungeTableId, loungeUserId);
            }
            // Asks the engine for speaker volume reports every 700 ms, which feed
            // onAudioVolumeIndication and the speaking indicators.
            rtcEngine.enableAudioVolumeIndication(700, 3, false);
            rtcEngine.enableVideo();
            setupLocalPreview(RtcEngine.CreateRendererView(getApplicationContext()));
        }
        findViewById(R.id.linCutCall).setVisibility(View.VISIBLE);
        findViewById(R.id.linMuteAudio).setVisibility(View.VISIBLE);
        findViewById(R.id.linMuteVideo).setVisibility(View.VISIBLE);
        findViewById(R.id.linShareVideo).setVisibility(View.VISIBLE);
        findViewById(R.id.linRotateCam).setVisibility(View.VISIBLE);
    }

    private void setupLocalPreview(SurfaceView surface) {
        // The local surface stays below the media overlay, while remote surfaces set both flags,
        // so remote video draws above the local preview.
        surface.setZOrderOnTop(false);
        surface.setZOrderMediaOverlay(false);

        if(rtcEngine != null){
            setLocalPreviewEnabled(true, surface,0);
        }
        // The local user always takes uid 0 in the grid maps, which is why mute and speaking
        // updates for this device use 0.
        addUserTile(0, surface,true);
        refreshGrid(null);
    }

    private void addRemoteView(int uid) {
        // Creates a surface for the uid, binds it with crop-to-fill rendering, adds a tile and
        // recomputes stream priorities.
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if (surface != null) {
            surface.setZOrderOnTop(true);
            surface.setZOrderMediaOverlay(true);
            if (rtcEngine != null) {
                VideoCanvas canvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid);
                rtcEngine.setupRemoteVideo(canvas);
                rtcEngine.setRemoteSubscribeFallbackOption(2);
            }
            addUserTile(uid, surface, false);
            updateVideoPriorities();
        }
    }

    private void handleScreenShareUser(int uid, String userAccountName) {
        // Shows another user's share when the account has the share suffix and its prefix differs
        // from userId; the else branch hides an active share when called for this user's own share
        // or for a non-share account.
        if (userAccountName.contains("_share_screen") && userAccountName.split("_") != null
                && userAccountName.split("_")[0] != null && !userAccountName.split("_")[0].equalsIgnoreCase(userId)) {
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            surface.setZOrderOnTop(true);
            surface.setZOrderMediaOverlay(true);
            if (screenShareUser == null) {
                screenShareUser = new UsersChatList();
            }
            UsersChatList shareUser = screenShareUser;
            shareUser.surfaceView = surface;
            shareUser.uid = uid;
            shareUser.isScreenShare = 1;
            shareUser.userAccountName = userAccountName;
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // The listener removes itself on its first call, so the layout and binding
                        // below run once per share.
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    int height = scrollView.getHeight();
                    int width = scrollView.getWidth();
                    boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    layoutVideoGrid(height, width, landscape);
                    // Fit mode keeps the whole shared screen visible instead of cropping it like
                    // the grid tiles.
                    rtcEngine.setupRemoteVideo(new VideoCanvas(screenShareUser.surfaceView, VideoCanvas.RENDER_MODE_FIT, uid));
                    isScreenShareActive = true;
                    videoViewContainer.setVisibility(View.VISIBLE);
                    defaultAvatarView.getVisibility();
                    updateVideoPriorities();
                    loadUserProfile(uid, screenShareUser.userAccountName.replace("_share_screen", ""), false, "screen share");
                }
            });
        } else if (isScreenShareActive && screenShareUser != null) {
            if (rtcEngine != null) {
                rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            }
            ((TextView) videoViewContainer.findViewById(R.id.tvAttendeeName)).setText("");
            if (screenShareUser.surfaceView != null) {
                detachSurface(screenShareUser.surfaceView);
            } else {
                // With no stored surface, the first child of the container is taken to be the
                // share view and removed.
                videoViewContainer.removeViewAt(0);
            }
            // Height 0 collapses the share area so the grid gets the space back.
            videoViewContainer.getLayoutParams().height = 0;
            screenShareUser = null;
            isScreenShareActive = false;
            videoViewContainer.setVisibility(View.GONE);
            defaultAvatarView.setVisibility(View.GONE);
            updateVideoPriorities();
        }
    }

    private void stopScreenShare(int uid, String from) {
        UsersChatList shareUser = screenShareUser;
        // Acts only for the uid of the share being shown, unless from is "fromLocalScreenShare",
        // which forces removal of whatever share is shown.
        if (shareUser != null && (shareUser.uid == uid || from.equalsIgnoreCase("fromLocalScreenShare"))) {
            int shareUid = screenShareUser.uid;
            if (rtcEngine != null) {
                rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, shareUid));
            }
            ((TextView) videoViewContainer.findViewById(R.id.tvAttendeeName)).setText("");
            if (screenShareUser.surfaceView != null) {
                detachSurface(screenShareUser.surfaceView);
            } else {
                videoViewContainer.removeViewAt(0);
            }
            videoViewContainer.getLayoutParams().height = 0;
            screenShareUser = null;
            isScreenShareActive = false;
            videoViewContainer.setVisibility(View.GONE);
            defaultAvatarView.setVisibility(View.GONE);
            updateVideoPriorities();
        }
    }

    /**
     * Creates or updates the tile for a uid in both gridUsers and uidUserMap. Any mute state
     * stored in videoMuteBeforeJoin is applied and removed; a new tile with none starts with video
     * muted.
     */
    public void addUserTile(int uid, SurfaceView surface, boolean isLocalUser) {
        int userIndex;
        // An existing tile keeps its place in gridUsers and only gets the new surface, so a
        // rejoining uid does not add a second tile.
        if(uidUserMap.size() > 0 && uidUserMap.get(uid) != null){
            System.out.println("User id = " + uid + "  --- outside loop");
            UsersChatList existingUser = uidUserMap.get(uid);
            if(existingUser != null) {
                System.out.println("Size of videoMuteStackBeforeJoin11 = " +videoMuteBeforeJoin.size());
                if(videoMuteBeforeJoin != null && videoMuteBeforeJoin.size() > 0 && videoMuteBeforeJoin.get(uid) != null){
                    existingUser.isVideoMute = videoMuteBeforeJoin.get(uid);
                    System.out.println("Size of videoMuteStackBeforeJoin uid44 = " + uid+" value = "+String.valueOf(videoMuteBeforeJoin.get(uid)));
                    videoMuteBeforeJoin.remove(uid);
                }

                System.out.println("Size of videoMuteStackBeforeJoin22 = " +videoMuteBeforeJoin.size());
                userIndex = gridUsers.indexOf(existingUser);
                if(gridUsers.size() > 0 && gridUsers.get(userIndex) != null){
                    gridUsers.get(userIndex).surfaceView = surface;
                    uidUserMap.put(uid, gridUsers.get(userIndex));
                }
            }
        } else {
            UsersChatList newUser;
            if(uidUserMap.get(uid)!=null){
                newUser = uidUserMap.get(uid);
            } else{
                 newUser = new UsersChatList();
            }
            newUser.uid = uid;
            newUser.surfaceView = surface;
            newUser.isLocalUser = isLocalUser;
            System.out.println("Size of videoMuteStackBeforeJoin33 = " +videoMuteBeforeJoin.size());
            if(videoMuteBeforeJoin != null && videoMuteBeforeJoin.size() > 0 && videoMuteBeforeJoin.get(uid) != null){
                newUser.isVideoMute = videoMuteBeforeJoin.get(uid);
                System.out.println("Size of videoMuteStackBeforeJoin uid66 = " + uid+" value = "+String.valueOf(videoMuteBeforeJoin.get(uid)));
                videoMuteBeforeJoin.remove(uid);
            } else {
                // With no stored state a tile starts video-muted, so the local camera also starts
                // off and the video button starts selected.
                newUser.isVideoMute = true;
            }

            System.out.println("Size of videoMuteStackBeforeJoin55 = " +videoMuteBeforeJoin.size());
            // The local tile is filled from the stored profile prefs, and the engine's local video
            // is muted or enabled to match the button.
            if(isLocalUser){
                System.out.println("Own user1 id - " + uid + " local user = true");
                ImageView videoMute = findViewById(R.id.videoBtn);
                videoMute.setSelected(newUser.isVideoMute);
                videoMute.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
                newUser.userAccountName = agoraJoinId;
                newUser.name = helper.getPref(Utility.FIRST_NAME) +" "+ helper.getPref(Utility.LAST_NAME);
                newUser.company = helper.getPref(Utility.USER_ORGANISATION);
                newUser.designation = helper.getPref(Utility.DESIGNATION);
                newUser.profileThumb = helper.getPref(Utility.KEY_PROFILE_THUMB);
                newUser.profileOrignal = helper.getPref(Utility.PROFILE_IMAGE);
                if(rtcEngine!=null) {
                    rtcEngine.muteLocalVideoStream(videoMute.isSelected());
                    rtcEngine.enableLocalVideo(!videoMute.isSelected());
                }
            }
            gridUsers.add(newUser);
            uidUserMap.put(uid, newUser);
        }


    }

    protected void setLocalPreviewEnabled(boolean enabled, SurfaceView surfaceV,int agoraId) {
        // The local canvas is bound to channel tableId with the given uid before the preview
        // starts; passing false only stops the preview.
        if(enabled && rtcEngine != null){
            rtcEngine.setupLocalVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, tableId, agoraId));
            rtcEngine.startPreview();
        } else {
            if(rtcEngine != null) {
                rtcEngine.stopPreview();
            }
        }
    }

    public void onLeaveChannelClicked(View view) {
        ((ChatApplication)getApplicationContext()).leaveTableOnRelease = true;
        System.out.println("Something here finish 1");
        finish();
    }

    public void updateVideoPriorities() {
        // refreshGrid only runs on the next layout pass, so the loop below reads the container's
        // current items; only the first five positions get a priority.
        refreshGrid(null);
        int totalUsers = gridUsers.size();
        int trackedUsers = 0;

        if(totalUsers > 5){
            trackedUsers = 5;
        } else{
            trackedUsers = totalUsers;
        }
        boolean priorityHigh = false;
        for (int i = 0; i < trackedUsers; i++) {

            if(videoGridContainer != null && videoGridContainer.getItem(i) != null){
                int uid = videoGridContainer.getItem(i).uid;
                // Uid 0 is the local tile and is skipped; only remote streams get priorities.
                if (uid != 0) {
                    // The first remote user gets high priority, the rest normal
                    if (!priorityHigh) {
                        priorityHigh = true;
                        if(rtcEngine != null){
                            rtcEngine.setRemoteUserPriority(uid, 50);
                        }
                    } else {
                        if(rtcEngine != null){
                            rtcEngine.setRemoteUserPriority(uid, 100);
                        }

                    }
                }
            }

        }
    }

    public void clearUserMappings(int uid,String userAccount){
        // Negative uids skip the uid-keyed maps; a null or empty account skips accountToUid.
        if (uid >= 0  && pendingUserMap != null && pendingUserMap.containsKey(uid)) {
            pendingUserMap.remove(uid);
        }

        if (uid >= 0  && uidToAccount != null && uidToAccount.containsKey(uid)) {
            uidToAccount.remove(uid);
        }

        if (userAccount  != null && !userAccount.isEmpty() && accountToUid  != null && accountToUid.containsKey(userAccount)) {
            accountToUid.remove(userAccount);
        }
    }

    /**
     * Splits the screen between the shared screen and the grid. In portrait, a height of 1800
     * gives the grid 600 and the share 1200, with the grid placed below; in landscape, a width of
     * 2400 gives the grid 800 and the share 1600, with the grid placed after it.
     */
    public void layoutVideoGrid(int height, int width, boolean isLandScape) {
        RelativeLayout gridViewContainer = findViewById(R.id.relVideoGrids);
        RelativeLayout.LayoutParams relativeLayoutParamsForGridContainer = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if(!isLandScape){
            // The sizes are computed only while either is zero, so once set they stay the same for
            // later shares in that orientation.
            if(portraitGridHeight == 0 || portraitRemainingHeight == 0){
                portraitGridHeight = height / 3;
                portraitRemainingHeight = height - portraitGridHeight;
            }
            System.out.println("Orientation  = Portrait Total height = "+height+"  third height = "+portraitGridHeight+"  remaining portion = "+portraitRemainingHeight);
            RelativeLayout.LayoutParams relativeLayoutParamsForVideoView = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    portraitRemainingHeight);
            relativeLayoutParamsForVideoView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoViewContainer.setLayoutParams(relativeLayoutParamsForVideoView);
            // A view can have only one parent, so the share surface is detached before being added
            // as child 0 of the container.
            if(screenShareUser != null && screenShareUser.surfaceView != null){
                detachSurface(screenShareUser.surfaceView);
            }
            videoViewContainer.addView(screenShareUser.surfaceView,0,videoViewContainer.getLayoutParams());
            relativeLayoutParamsForGridContainer.addRule(RelativeLayout.BELOW, R.id.video_view_container);

        }else {
            if(landscapeGridWidth == 0 || landscapeRemainingWidth == 0){
                landscapeGridWidth = width / 3;
                landscapeRemainingWidth = width - landscapeGridWidth;
            }
            System.out.println("Orientation = lanscape Total height = "+height+"  third width = "+landscapeGridWidth+"  remaining portion = "+landscapeRemainingWidth);
            RelativeLayout.LayoutParams relativeLayoutParamsForVideoView = new RelativeLayout.LayoutParams(
                    landscapeRemainingWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayoutParamsForVideoView.addRule(RelativeLayout.ALIGN_PARENT_START);
            videoViewContainer.setLayoutParams(relativeLayoutParamsForVideoView);
            if(screenShareUser != null && screenShareUser.surfaceView != null){
                detachSurface(screenShareUser.surfaceView);
            }
            videoViewContainer.addView(screenShareUser.surfaceView,0,videoViewContainer.getLayoutParams());
            relativeLayoutParamsForGridContainer.addRule(RelativeLayout.END_OF, R.id.video_view_container);
            relativeLayoutParamsForGridContainer.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        gridViewContainer.setLayoutParams(relativeLayoutParamsForGridContainer);

    }

    /**
     * Waits for the next layout pass so the scroll view has real sizes, then rebuilds the grid and
     * calls callback, if given, with true.
     */
    public void refreshGrid(LayoutCallback callback) {
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                int height = scrollView.getHeight(); // height is ready
                int width = scrollView.getWidth();   // width is ready

                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    isLandscape = false;
                } else{
                    isLandscape = true;
                }

                // While a share is shown in portrait, the grid gets the cached third of the
                // height; in landscape, or with no share, it gets the scroll view's full height.
                if(isScreenShareActive) {
                    if(getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT){
                        System.out.println("Activity recycler view height = "+portraitGridHeight);
                        videoGridContainer.initGrid(AgoraCallingActivity.this,appContext,gridUsers,uidUserMap,isLandscape,portraitGridHeight,width,isScreenShareActive);
                    } else{
                        System.out.println("Activity recycler view height = "+landscapeGridWidth);
                        videoGridContainer.initGrid(AgoraCallingActivity.this,appContext,gridUsers,uidUserMap,isLandscape,height,width,isScreenShareActive);
                    }
                }else{
                    System.out.println("Activity recycler view height = "+height);
                    videoGridContainer.initGrid(AgoraCallingActivity.this,appContext,gridUsers,uidUserMap,isLandscape,height,width,isScreenShareActive);
                }
                if(callback!= null){
                    callback.onComplete(true,"");
                }
            }
        });

    }

    /**
     * Asks the server to join or leave screen sharing; the actual local share starts later, when a
     * lounge update brings a token to handleLoungeUpdate. Failure or no network turns the share
     * button back on.
     */
    public void sendScreenShareAction(String action){
        if(screenShareIntent.equalsIgnoreCase("NO")){
            if(NetworkUtil.isNetworkAvailable(appContext)){
                BodyParameterClass bodyParameter = new BodyParameterClass(helper);
                bodyParameter.loungeChannelId = channelId;
                bodyParameter.loungeChannelUserId = helper.getPref(Utility.KEY_LOUNGE_CHANNEL_USER_ID);
                bodyParameter.agoraJoinId = helper.getPref(Utility.KEY_AGORA_JOIN_ID);
                if (apiRequester == null) {
                    apiRequester = ApiClient2.getInstance(appContext);
                }
                apiRequester.refreshEvent(hostActivity, action, bodyParameter, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse response) {
                        if (response != null && response.getStatus() == 200) {
                            // After a join, the CAN_SCREEN_SHARE pref is false; after a leave it
                            // is true again and any local share is stopped through
                            // toggleScreenShare("").
                            if(action.equalsIgnoreCase("lounge_screen_share_join_v2")){
                                helper.saveBoolean(Utility.CAN_SCREEN_SHARE,false);
                            } else if(action.equalsIgnoreCase("lounge_screen_share_leave")){
                                helper.saveBoolean(Utility.CAN_SCREEN_SHARE,true);
                                toggleScreenShare("");
                            }
                        } else {
                            findViewById(R.id.shareVideoBtn).setClickable(true);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        findViewById(R.id.shareVideoBtn).setClickable(true);
                    }
                });
            } else{
                findViewById(R.id.shareVideoBtn).setClickable(true);
            }
        } else{
            // Another device of this user owns sharing, so only the single-device error toast is
            // shown.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.hostActivity
                    .findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(viewGroup,appContext.getResources().getString(R.string.screen_share_single_device_error));
        }
    }

    public void toggleScreenShare(String screenShareToken){
            // Starts sharing only when the button is not selected and a token is given; otherwise
            // it stops a running local share. Either way the button is clickable again at the end.
            ImageView iv = findViewById(R.id.shareVideoBtn);
            if (!iv.isSelected() && !screenShareToken.isEmpty()) {
                iv.setSelected(true);
                iv.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
                boolean screenshareForHole = false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    // A display cutout, Android P and later, is passed to the share service as a
                    // flag.
                    screenshareForHole = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
                }
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The share is encoded at the full display size in pixels, at 15 fps.
                int screenshareH = dm.heightPixels;
                int screenshareW = dm.widthPixels;
                VideoEncoderConfiguration.VideoDimensions dimensions =
                        new VideoEncoderConfiguration.VideoDimensions(screenshareW, screenshareH);
                VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(dimensions, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
                // The share joins table channel tableId under agoraJoinId plus "_share_screen",
                // which is how other clients recognise it as a share stream.
                screenShareHelper.startScreenShare(getApplicationContext(), Utility.agoraAppID(), screenShareToken, tableId, agoraJoinId+"_share_screen", 2, configuration, screenshareForHole);
                isScreenSharing = true;
            } else if(isScreenSharing) {
                iv.setSelected(false);
                iv.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                screenShareHelper.stopScreenShare(getApplicationContext());
                isScreenSharing = false;
            }
        findViewById(R.id.shareVideoBtn).setClickable(true);
    }

    public void onSwitchSpeakerClicked(View view) {
        if (rtcEngine != null) {
            // Turns the speakerphone on unless audioRoute already says the speakerphone is in use.
            boolean enableSpeaker = audioRoute != Constants.AUDIO_ROUTE_SPEAKERPHONE;
            rtcEngine.setEnableSpeakerphone(enableSpeaker);
            audioRoute = enableSpeaker ? Constants.AUDIO_ROUTE_SPEAKERPHONE : Constants.AUDIO_ROUTE_DEFAULT;
        }
    }

    public void onAudioMuteClicked(View view) {
        // Selected means muted; the button toggles its selection and colour, then the engine stops
        // sending and capturing local audio, and the local tile (uid 0) shows the new state.
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
        }
        if(rtcEngine != null){
            rtcEngine.muteLocalAudioStream(iv.isSelected());
            rtcEngine.enableLocalAudio(!iv.isSelected());
        }
        setRemoteAudioMute(0,iv.isSelected());
    }

    private void setRemoteAudioMute(int streamId,boolean isMuted) {
            // Used for remote tiles and, with id 0, for the local tile; it does nothing while the
            // grid is empty.
            if (gridUsers.size() > 0) {
                videoGridContainer.updateAudioMute(streamId, isMuted);
            }
    }

    public void onVideoMuteClicked(View view) {
        // Mirrors onAudioMuteClicked for video; while video is muted, the flip-camera button is
        // tinted with a fixed colour and made unclickable.
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
        }
        if(rtcEngine != null){
            rtcEngine.muteLocalVideoStream(iv.isSelected());
            rtcEngine.enableLocalVideo(!iv.isSelected());
        }
        setRemoteVideoMute(0,iv.isSelected());
        ImageView flipCamIv = findViewById(R.id.flipCameraBtn);
        int colorCode = Color.parseColor("#A6A6A6");
        if (iv.isSelected()) {
            flipCamIv.setClickable(false);
            colorCode = Color.parseColor("#A6A6A6");
        } else {
            flipCamIv.setClickable(true);
            colorCode = getResources().getColor(android.R.color.white);
        }
        flipCamIv.setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);
    }

    private void setRemoteVideoMute(int streamId,boolean isMuted) {
            if (gridUsers.size() > 0) {
                videoGridContainer.updateVideoMute(streamId, isMuted);
            }
    }

    private void setSpeaking(int streamId,boolean isSpeaking,boolean localUser) {
            // Does nothing while the grid is empty, so volume reports before the first tile are
            // dropped.
            if (gridUsers.size() > 0) {
                videoGridContainer.updateSpeaking(streamId, isSpeaking, localUser);
            }
    }

    public void onFlipCameraClicked(View view) {
            if (rtcEngine != null) {

                // Does nothing until the engine exists.
                rtcEngine.switchCamera();
            }
    }

    public boolean hasUserAccount(int uid,String userAccount){
        // Returns true when a tile exists for the uid; otherwise it searches a copy of
        // pendingUserMap for an entry with the same account name, and returns false for a null or
        // empty account.
        if(uidUserMap == null || !(uidUserMap.size() > 0) || uidUserMap.get(uid) == null){
            if((userAccount != null && !userAccount.isEmpty() && pendingUserMap != null && pendingUserMap.size() > 0)){
                HashMap<Integer, UsersChatList> tempmap2 = new HashMap<>(pendingUserMap);
                for (int userId : tempmap2.keySet()) {
                    if(tempmap2.get(userId) != null){
                        UsersChatList users = tempmap2.get(userId);
                        if(users != null && users.userAccountName != null && !users.userAccountName.isEmpty()){
                               if (!userAccount.isEmpty() && users.userAccountName.equals(userAccount)) {
                                    System.out.println("User is if "+users.userAccountName);
                                return true;
                                }
                        }
                        System.out.println("User is else "+users.userAccountName);
                    }
                }
            }
            return false;
        }
        return true;
    }

    public boolean checkPermissions(String permission,int requestCode) {
        Log.i(logTag, "checkSelfPermission " + permission + " " + requestCode);
        // Requests every permission in requiredPermissions with the given code and returns false;
        // the result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                permission) !=
                PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    requiredPermissions,
                    requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onCallFinishRequested(boolean isForceLeave) {
        // While the "meeting ended" dialog is showing, outside finish requests are ignored, so
        // that dialog decides when the screen closes.
        boolean isTopActivity = exitDialog != null && exitDialog.isShowing();
        if(!isTopActivity) {
            ((ChatApplication)getApplicationContext()).leaveTableOnRelease = isForceLeave;
            finish();
            System.out.println("Something here finish 6");
        }
    }

    @Override
    public void onUserUpdated(int uid, Map<String, Object> users) {
      // Lounge changes and removals are handled by handleLoungeUpdate, with the action passed as
      // "CHANGE" or "REMOVE".
      if(users != null){
          handleLoungeUpdate(users,"CHANGE");
      }
    }

    @Override
    public void onUserRemoved(int uid, Map<String, Object> users) {
        if(users != null){

            handleLoungeUpdate(users,"REMOVE");
        }
    }


    /**
     * Reads one lounge user update off the UI thread, then acts on it in onPostExecute only if its
     * table and channel match this call. Shares are started, shown, stopped or the user is removed
     * depending on isActive, isScreenShare and the action.
     */
    public void handleLoungeUpdate(Map<String, Object> users,String remove) {
        new AsyncTask(){
            private String loungeTableId = "";
            private String loungeChannelId = "";
            private String isActive = "";
            // These fields hide the activity's userId and agoraJoinId: this.agoraJoinId is the
            // updated user's, and AgoraCallingActivity.this.agoraJoinId is this device's.
            private String userId = "";
            private String agoraJoinId = "";
            private String isScreenShare = "";
            private String screenShareToken = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                if(users != null){
                    if(users.containsKey("loungeChannelUserId")){
                        String channelUserId = (String)users.get("loungeChannelUserId");
                    }
                    if(users.containsKey("isActive")){
                        isActive = (String)users.get("isActive");
                    }
                    if(users.containsKey("loungeChannelId")){
                        loungeChannelId = (String)users.get("loungeChannelId");
                    }
                    if(users.containsKey("loungeTableId")){
                        loungeTableId = (String)users.get("loungeTableId");
                    }
                    if(users.containsKey("userId")){
                        userId = (String)users.get("userId");
                    }
                    if(users.containsKey("agoraJoinId")){
                        agoraJoinId = (String)users.get("agoraJoinId");
                    }
                    if(users.containsKey("channelUserExhibitorId")){
                        long channelUserExhibitorId = 0;
                        try {
                            channelUserExhibitorId = (long)users.get("channelUserExhibitorId");
                        } catch (Exception ex){
                            ex.printStackTrace();
                            channelUserExhibitorId = (long)Double.parseDouble(String.valueOf(users.get("channelUserExhibitorId"))+"");
                        }
                    }

                    if(users.containsKey("channelUserSponsorId")){
                        long channelUserSponsorId = 0;
                        try {
                            channelUserSponsorId = (long)users.get("channelUserSponsorId");
                        } catch (Exception ex){
                            ex.printStackTrace();
                            channelUserSponsorId = (long)Double.parseDouble(String.valueOf(users.get("channelUserSponsorId"))+"");
                        }
                    }

                    if(users.containsKey("isScreenShare")){
                        isScreenShare = (String)users.get("isScreenShare");
                    }

                    System.out.println("Something with isScreenShareIntent Firebase - "+screenShareIntent);
                    if(users.containsKey("channelUserScreenShareToken")){
                        screenShareToken = (String)users.get("channelUserScreenShareToken");
                    }
                }
                return null;
            }


            @Override
            protected void onPostExecute(Object a) {
                super.onPostExecute(a);
                // Updates for other tables or channels are ignored, even though the same listener
                // receives them.
                if(loungeTableId != null && loungeTableId.equalsIgnoreCase(tableId) && loungeChannelId != null && loungeChannelId.equalsIgnoreCase(channelId)) {

                   if(remove.equalsIgnoreCase("CHANGE")){
                    // An active user who is sharing: if the update is this device's own join id
                    // and user with a token, any share tile for it is removed and local sharing
                    // starts; otherwise the matching remote share tile is shown if its uid is
                    // already mapped.
                    if(isActive != null && isActive.equalsIgnoreCase("YES") && isScreenShare!= null && isScreenShare.equals("YES")){
                        if(this.agoraJoinId != null && screenShareToken!= null && !screenShareToken.isEmpty() && this.agoraJoinId.equalsIgnoreCase(AgoraCallingActivity.this.agoraJoinId)
                                && userId.equalsIgnoreCase(helper.getPref(Utility.USER_ID))){
                            if(isScreenShareActive && accountToUid != null && accountToUid.get(this.agoraJoinId+"_share_screen")!=null) {
                                int userId = accountToUid.get(this.agoraJoinId+"_share_screen");
                                stopScreenShare(userId, "fromLocalScreenShare");
                            }
                            toggleScreenShare(screenShareToken);
                        } else {
                            System.out.println("User screen share added 4");
                            if( accountToUid != null && accountToUid.get(this.agoraJoinId+"_share_screen")!=null) {
                                int userId = accountToUid.get(this.agoraJoinId+"_share_screen");
                                System.out.println("User screen share added 3");
                                defaultAvatarView.setVisibility(View.VISIBLE);
                                handleScreenShareUser(userId, this.agoraJoinId+"_share_screen");
                            }
                        }
                    } else if((this.isActive != null && !this.isActive.equalsIgnoreCase("YES"))){
                        // The account prefix before "_"; for example "55_x" gives "55", and an id
                        // without "_" stays whole.
                        String distinctUser = (this.agoraJoinId != null && this.agoraJoinId.split("_")!= null && this.agoraJoinId.split("_")[0] != null) ? this.agoraJoinId.split("_")[0]:"";
                        if( accountToUid != null && accountToUid.get(distinctUser)!=null) {
                            int userId = accountToUid.get(distinctUser);
                            System.out.println("User id = " + userId + "  === onUserOffline");
                            removeUser(userId, distinctUser);
                        }

                        if(isScreenShareActive && accountToUid != null && accountToUid.get(this.agoraJoinId+"_share_screen")!=null) {
                            int userId = accountToUid.get(this.agoraJoinId+"_share_screen");
                            stopScreenShare(userId,"");
                        }
                        if(this.agoraJoinId != null && this.agoraJoinId.equalsIgnoreCase(AgoraCallingActivity.this.agoraJoinId)){
                            toggleScreenShare("");
                        }
                    } else {
                        if(isScreenShareActive && accountToUid != null && accountToUid.get(this.agoraJoinId+"_share_screen")!=null) {
                            int userId = accountToUid.get(this.agoraJoinId+"_share_screen");
                            stopScreenShare(userId,"");
                        }
                        if(this.agoraJoinId != null && this.agoraJoinId.equalsIgnoreCase(AgoraCallingActivity.this.agoraJoinId)){
                            toggleScreenShare("");
                        }
                    }

                   } else{
                       String distinctUser = (this.agoraJoinId != null && this.agoraJoinId.split("_")!= null && this.agoraJoinId.split("_")[0] != null) ? this.agoraJoinId.split("_")[0]:"";
                       if( accountToUid != null && accountToUid.get(distinctUser)!=null) {
                           int userId = accountToUid.get(distinctUser);
                           System.out.println("User id = " + userId + "  === onUserOffline");
                           removeUser(userId, distinctUser);
                       }
                       if(isScreenShareActive && accountToUid != null && accountToUid.get(this.agoraJoinId+"_share_screen")!=null) {
                           int userId = accountToUid.get(this.agoraJoinId+"_share_screen");
                           stopScreenShare(userId,"");
                       }

                       if(this.agoraJoinId != null && this.agoraJoinId.equalsIgnoreCase(AgoraCallingActivity.this.agoraJoinId)){
                           toggleScreenShare("");
                       }
                   }
                }
            }

        }.execute();
    }

    @Override
    public void onUserStatusChanged(int uid, Map<String, Object> user, List<ChannelUser> speakingUsersList) {
        if(user != null){
            String userId = user.containsKey("userId") ? (String)user.get("userId") : "";
            if(user.containsKey("isScreenShare")) {
                // Only this user's own updates set screenShareIntent to their isScreenShare value;
                // an update for anyone else who has that key resets it to "NO".
                screenShareIntent = userId.equalsIgnoreCase(helper.getPref(Utility.USER_ID)) ? (String)user.get("isScreenShare") : "NO";
            }
        }

    }

    private void removeUser(int uid,String userAccountName) {
            // Clears the user's maps and tile, then recomputes stream priorities for the remaining
            // tiles.
            removeUserState(uid,userAccountName);
            updateVideoPriorities();
            long currentTimestamp = System.currentTimeMillis();
            long diff = Long.parseLong(timeToExpire) - currentTimestamp;
            int mapSize = uidUserMap.size();
    }

    public void removeUserState(int uid,String userAccountName) {
        // With a tile, mappings are cleared by the tile's account or, when that is null, only if
        // the given account equals this user's USER_ID; the tile is then dropped from both
        // collections. Without a tile, mappings are cleared by the given account.
        if(uidUserMap != null && uidUserMap.size() > 0){
            UsersChatList userObj = uidUserMap.get(uid);
            if(userObj != null){
                if(userObj.userAccountName != null){
                    clearUserMappings(uid,userObj.userAccountName);
                } else {
                     if(userAccountName != null && !userAccountName.isEmpty() && helper.getPref(Utility.USER_ID).equalsIgnoreCase(userAccountName)){
                         clearUserMappings(uid,userAccountName);
                     }
                }
                int userObjIndex = gridUsers.indexOf(userObj);
                gridUsers.remove(userObjIndex);
                uidUserMap.remove(uid);
            } else{
                if(uid > -1 && userAccountName != null && !userAccountName.isEmpty()){
                    clearUserMappings(uid,userAccountName);
                }
            }
        }
    }

    public void releaseEngine() {
        // Stops the preview and leaves the channel, then calls the leave-table API only when
        // leaveTableOnRelease is set; exhibitor and sponsor calls use the lounge variant with
        // sourceId.
        if(rtcEngine != null){

            setLocalPreviewEnabled(false,null,0);
            rtcEngine.leaveChannel();

            System.out.print("User id = leaving channel");
            if(((ChatApplication)getApplicationContext()).leaveTableOnRelease){
                if(callSource.equals("exhibitor") || callSource.equals("sponsor")){
                    helper.leaveLoungeTable(hostActivity,channelId,loungeChannelUserId,agoraJoinId,sourceId,new ApiCallback() {
                        @Override
                        public void onSuccess(MainResponse response) {
                        }

                        @Override
                        public void onError(String s) {
                        }
                    });
                } else{
                    helper.leaveTable(hostActivity,channelId,loungeChannelUserId,agoraJoinId,new ApiCallback() {
                        @Override
                        public void onSuccess(MainResponse response) {
                        }

                        @Override
                        public void onError(String s) {
                        }
                    });
                }
            }

        }

        // The grid and controls are cleared even when the engine was already gone.
        if(videoGridContainer!=null){
            videoGridContainer.clearGrid();
        }
        findViewById(R.id.linCutCall).setVisibility(View.GONE);
        findViewById(R.id.linMuteAudio).setVisibility(View.GONE);
        findViewById(R.id.linMuteVideo).setVisibility(View.GONE);
        findViewById(R.id.linShareVideo).setVisibility(View.GONE);
        findViewById(R.id.linRotateCam).setVisibility(View.GONE);
        findViewById(R.id.linCallControls).setVisibility(View.GONE);
        findViewById(R.id.linCallControls).startAnimation(hideControlsAnim);
        try {
            // After destroy, rtcEngine is set to null, so a later call from onDestroy skips the
            // engine steps; toggleScreenShare("") then stops any running local share.
            RtcEngine.destroy();

            if(rtcEngine!=null){
                rtcEngine = null;
            }
            toggleScreenShare("");
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void endCallWithWarning(boolean showWarning) {
        // Does nothing once the engine is gone. It tears down the engine without calling the
        // leave-table APIs, tells the server that any local share has left, then finishes through
        // activeCallEndListener with leaveTableOnRelease false, after the warning dialog if one is
        // requested.
        if(rtcEngine!=null){
            setLocalPreviewEnabled(false,null,0);
            rtcEngine.leaveChannel();
            if(videoGridContainer!=null){
                videoGridContainer.clearGrid();
            }
            findViewById(R.id.linCutCall).setVisibility(View.GONE);
            findViewById(R.id.linMuteAudio).setVisibility(View.GONE);
            findViewById(R.id.linMuteVideo).setVisibility(View.GONE);
            findViewById(R.id.linShareVideo).setVisibility(View.GONE);
            findViewById(R.id.linRotateCam).setVisibility(View.GONE);
            findViewById(R.id.linCallControls).setVisibility(View.GONE);
            findViewById(R.id.linCallControls).startAnimation(hideControlsAnim);
            RtcEngine.destroy();

            if(rtcEngine!=null){
                rtcEngine = null;
            }
            if(isScreenSharing){
                sendScreenShareAction("lounge_screen_share_leave");
            }
            if(showWarning){
                helper.showAlertDialog(AgoraCallingActivity.this,AgoraCallingActivity.this,getResources().getString(R.string.warning),getResources().getString(R.string.video_call_disconnected_warning_msg),getResources().getString(R.string.ok).toUpperCase(),"", new DialogButtonListener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        if(AgoraCallingActivity.activeCallEndListener != null){
                            AgoraCallingActivity.activeCallEndListener.onCallFinishRequested(false);
                        } else {
                            ((ChatApplication)getApplicationContext()).leaveTableOnRelease = false;
                            finish();
                            System.out.println("Something here finish 7");
                        }
                    }
                });
            }  else{
                if(AgoraCallingActivity.activeCallEndListener != null){
                    AgoraCallingActivity.activeCallEndListener.onCallFinishRequested(false);
                } else {
                    ((ChatApplication)getApplicationContext()).leaveTableOnRelease = false;
                    finish();
                    System.out.println("Something here finish 8");
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
        // The receiver sends the share-leave request when the app broadcast arrives; it is
        // unregistered in onDestroy.
        if (!isReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Utility.broadcastACTION());
            registerReceiver(screenShareReceiver,filter);
            isReceiverRegistered = true;
        }
        // The socket steps run only when lounge sockets are on and the lounge socket pref is set.
        if(helper.isSocketEnabledInLounge()){
            ChatApplication chatApplication = (ChatApplication)this.getApplication();
            io.socket.client.Socket chatSocket = chatApplication.getSocket();
            System.out.println("Came here to connect socket - ");
            if(helper.getBooleanPref(Utility.IS_LOUNGE_SOCKET_ENABLED)) {
                if (!chatSocket.hasListeners("connect")) {
                    chatSocket.on("connect", chatApplication.onConnect);
                }

                if (!chatSocket.hasListeners("lounge_user_added")) {
                    chatSocket.on("lounge_user_added", chatApplication.onLoungeUserAdded);
                }
                if (!chatSocket.hasListeners("lounge_user_updated")) {
                    chatSocket.on("lounge_user_updated", chatApplication.onLoungeUserUpdated);
                }
                if (!chatSocket.hasListeners("lounge_user_removed")) {
                    chatSocket.on("lounge_user_removed", chatApplication.onLoungeUserRemoved);
                }
                if (!chatSocket.hasListeners("lounge_exhibitor_added")) {
                    chatSocket.on("lounge_exhibitor_added", chatApplication.onLoungeExhibitorAdded);
                }

                if (!chatSocket.hasListeners("lounge_exhibitor_removed")) {
                    chatSocket.on("lounge_exhibitor_removed", chatApplication.onLoungeExhibitorRemoved);
                }
                if (!chatSocket.hasListeners("lounge_exhibitor_updated")) {
                    chatSocket.on("lounge_exhibitor_updated", chatApplication.onLoungeExhibitorUpdated);
                }

                if (!chatSocket.hasListeners("lounge_sponsor_added")) {
                    chatSocket.on("lounge_sponsor_added", chatApplication.onLoungeSponsorAdded);
                }

                if (!chatSocket.hasListeners("lounge_sponsor_removed")) {
                    chatSocket.on("lounge_sponsor_removed", chatApplication.onLoungeSponsorRemoved);
                }

                if (!chatSocket.hasListeners("lounge_sponsor_updated")) {
                    chatSocket.on("lounge_sponsor_updated", chatApplication.onLoungeSponsorUpdated);
                }
                chatSocket.connect();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
  }

    /**
     * Builds a display name from the API result; "screen share" fills the share overlay's name and
     * picture, and any other value updates the grid tile. uid is -1 when the account is not in
     * accountToUid.
     */
    public void showUserProfile(String userAccountName,String firstNameLocal,String lastNameLocal,String thumbUrlLocal,String originalUrlLocal,String isScreenShare) {
        userAccountName.equalsIgnoreCase(helper.getPref(Utility.USER_ID));
        int uid = accountToUid.containsKey(userAccountName) ? !userAccountName.contains("_share_screen") ? accountToUid.get(userAccountName) : accountToUid.get(userAccountName+"_share_screen"):-1;
        System.out.println("Data snapshot agora user = " + firstNameLocal + " " + lastNameLocal);
            String fullName = "";
            // For example "Ann" and "" give "Ann", "" and "Lee" give "Lee", and both give "Ann
            // Lee".
            if (firstNameLocal.isEmpty() || lastNameLocal.isEmpty()) {
                if (!firstNameLocal.isEmpty()) {
                    fullName = firstNameLocal;
                } else {
                    if (!lastNameLocal.isEmpty()) {
                        fullName = lastNameLocal;
                    }
                }
            } else {
                fullName = firstNameLocal + " " + lastNameLocal;
            }

        if (isScreenShare.equalsIgnoreCase("screen share")) {
            TextView tvAttendeeName = videoViewContainer.findViewById(R.id.tvAttendeeName);

            if (fullName!= null && !fullName.isEmpty()) {
                tvAttendeeName.setText(fullName+"'s "+getResources().getString(R.string.screen));
            } else {
                tvAttendeeName.setText("");
            }

            ImageView ivAttendeeProfile = videoViewContainer.findViewById(R.id.ivAttendeeProfile);
            ImageView imgMuteVideoIcon = videoViewContainer.findViewById(R.id.imgMuteVideoIcon);
            imgMuteVideoIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            String sImageUrl = "";
            // A placeholder URL built from the name's first letter, or a letterless one, is loaded
            // as the thumbnail while the full original picture loads.
            if (fullName!= null && !fullName.trim().equals("")) {
                String firstLetter = fullName.trim().charAt(0)+"";
                if (GeneralHelper.startsWithLetter(firstLetter)){
                    firstLetter = firstLetter.trim().toUpperCase();
                    sImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL,firstLetter,true);
                } else {
                    sImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                }
            }
            else {
                sImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
            }

            if(originalUrlLocal!= null && !originalUrlLocal.equals("")){
                // A non-empty original picture name is turned into a full URL under the API base
                // plus "profile/".
                originalUrlLocal = ApiClient.BASE_URL + "profile/" + originalUrlLocal;
            } else{
                originalUrlLocal = "";
            }

            RequestBuilder<Bitmap> thumbnailRequest;
            if (!sImageUrl.isEmpty()) {
                RequestBuilder<Bitmap> profileBitmap;
                if (!originalUrlLocal.isEmpty()){
                    if (hostActivity== null){
                        return;
                    }
                    profileBitmap = Glide.with(hostActivity).asBitmap().load(originalUrlLocal);
                } else {
                    if (hostActivity == null){
                        return;
                    }
                    profileBitmap = Glide.with(hostActivity).asBitmap().load(sImageUrl);
                }

                thumbnailRequest = profileBitmap.
                        thumbnail(Glide.with(hostActivity).asBitmap().
                                load(sImageUrl));
            } else {
                if (originalUrlLocal.isEmpty()){
                    return;
                }
                if (hostActivity== null){
                    return;
                }
                thumbnailRequest = Glide.with(hostActivity).asBitmap().
                        load(originalUrlLocal);
            }

            thumbnailRequest.into(ivAttendeeProfile);
        } else{
            // Organisation and designation come from the shared fields, not from parameters, so
            // they hold whatever the last lookup left there.
            updateGridImage(uid,false,fullName,organisationName,designation,thumbUrlLocal,originalUrlLocal);
        }
    }

    private void loadUserProfile(int uid,String userAccountName,boolean isLocal,String isScreenShare) {
        // The shared scratch fields are cleared before each lookup, so values from another user do
        // not carry over.
        firstName = "";
        lastName = "";
        thumbUrl = "";
        originalUrl = "";
        organisationName = "";
        designation = "";
        // When sockets are off, the profile is read from Firebase and applied the same way as in
        // showUserProfile; otherwise the API is used, but only when the user's tile has no name
        // yet.
        if(!helper.isSocketEnabledInLounge()){
            System.out.println("Firebase image update called = " + userAccountName + "   is local = " + isLocal);

            String distinctUser = "";
            // Lookups use the account prefix before "_", so share streams resolve to their owner's
            // profile.
            if(userAccountName != null && userAccountName.split("_")!= null && userAccountName.split("_")[0] != null && !userAccountName.split("_")[0].isEmpty()){
                 distinctUser =  userAccountName.split("_")[0];
            }

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    System.out.println("Data snapshot agora error= " + databaseError.getMessage());
                }

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    System.out.println("Data snapshot agora = " + dataSnapshot);
                    Map<String, Object> userObjectNew = (Map<String, Object>) dataSnapshot.getValue();
                    if(userObjectNew != null){
                        if(userObjectNew.containsKey("firstName")){
                            firstName = (String)userObjectNew.get("firstName");
                        }

                        if(userObjectNew.containsKey("lastName")){
                            lastName = (String)userObjectNew.get("lastName");
                        }

                        if(userObjectNew.containsKey("profilePictures")){
                            Map<String, Object> picUrl = (Map<String, Object>) userObjectNew.get("profilePictures");
                            if(picUrl != null && picUrl.containsKey("thumb")){
                                thumbUrl = (String) picUrl.get("thumb");
                            }

                            if(picUrl != null && picUrl.containsKey("orignal")){
                                originalUrl = (String) picUrl.get("orignal");
                            }
                        }

                        if(userObjectNew.containsKey("organisation_name")){
                            organisationName = (String)userObjectNew.get("organisation_name");
                        }

                        if(userObjectNew.containsKey("designation")){
                            designation = (String)userObjectNew.get("designation");
                        }
                    }

                    System.out.println("Data snapshot agora user = " + firstName + " "+lastName);
                    String fullName = "";
                    if (firstName.isEmpty() || lastName.isEmpty()) {
                        if (!firstName.isEmpty()) {
                            fullName = firstName;
                        } else {
                            if (!lastName.isEmpty()) {
                                fullName = lastName;
                            }
                        }
                    } else {
                        fullName = firstName + " " + lastName;
                    }
                    if(isScreenShare.equalsIgnoreCase("screen share")){
                        TextView tvAttendeeName = videoViewContainer.findViewById(R.id.tvAttendeeName);

                        if (fullName!= null && !fullName.isEmpty()) {
                            tvAttendeeName.setText(fullName+"'s "+getResources().getString(R.string.screen));
                        } else {
                            tvAttendeeName.setText("");
                        }

                        ImageView attendeeImage = videoViewContainer.findViewById(R.id.ivAttendeeProfile);
                        ImageView imgMuteVideoIcon = videoViewContainer.findViewById(R.id.imgMuteVideoIcon);
                        imgMuteVideoIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        String sImageUrl = "";
                        if (fullName!= null && !fullName.trim().equals("")) {
                            String firstLetter = fullName.trim().charAt(0)+"";
                            if (GeneralHelper.startsWithLetter(firstLetter)){
                                firstLetter = firstLetter.trim().toUpperCase();
                                sImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL,firstLetter,true);
                            } else {
                                sImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                            }
                        }
                        else {
                            sImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                        }

                        String profileUrl = "";
                        if(originalUrl!= null && !originalUrl.equals("")){
                            profileUrl = ApiClient.BASE_URL + "profile/" + originalUrl;
                        }

                        RequestBuilder<Bitmap> thumbnailRequest;
                        if (!sImageUrl.isEmpty()) {
                            RequestBuilder<Bitmap> profileBitmap;
                            if (!profileUrl.isEmpty()){
                                if (hostActivity== null){
                                    return;
                                }
                                profileBitmap = Glide.with(hostActivity).asBitmap().load(profileUrl);
                            } else {
                                if (hostActivity == null){
                                    return;
                                }
                                profileBitmap = Glide.with(hostActivity).asBitmap().load(sImageUrl);
                            }
                            thumbnailRequest = profileBitmap.
                                    thumbnail(Glide.with(hostActivity).asBitmap().
                                            load(sImageUrl));
                        } else {
                            if (profileUrl.isEmpty()){
                                return;
                            }
                            if (hostActivity== null){
                                return;
                            }
                            thumbnailRequest = Glide.with(hostActivity).asBitmap().
                                    load(profileUrl);
                        }

                        thumbnailRequest.into(attendeeImage);
                    } else{
                        updateGridImage(uid,isLocal,fullName,organisationName,designation,thumbUrl,originalUrl);
                    }

                }
            };
            if (loungeRef != null) {
                // The lounge path segment follows callSource: "EXHIBITOR", "SPONSOR" or
                // "ATTENDEE", followed by the event id and the account prefix.
                if(callSource.equals("exhibitor")){
                    loungeRef.child("LOUNGE").child("EXHIBITOR").child(helper.getPref(Utility.EVENT_ID)).child(distinctUser).addListenerForSingleValueEvent(valueEventListener);
                } else if(callSource.equals("sponsor")){
                    loungeRef.child("LOUNGE").child("SPONSOR").child(helper.getPref(Utility.EVENT_ID)).child(distinctUser).addListenerForSingleValueEvent(valueEventListener);
                } else {
                    loungeRef.child("LOUNGE").child("ATTENDEE").child(helper.getPref(Utility.EVENT_ID)).child(distinctUser).addListenerForSingleValueEvent(valueEventListener);
                }

            }
        } else{
            if(userAccountName!= null && !userAccountName.isEmpty()){
                boolean shouldUpdate = false;
                // An unknown uid, or a tile with an empty name, triggers a fetch; tiles that
                // already have names are left alone.
                if(uid > -1 && uidUserMap != null && uidUserMap.get(uid)!= null){
                    UsersChatList userDetails = uidUserMap.get(uid);
                    if(userDetails != null){
                        if(userDetails.name == null || userDetails.name.isEmpty()){
                            shouldUpdate = true;
                        }
                    } else{
                        shouldUpdate = true;
                    }
                } else{
                    shouldUpdate = true;
                }
                if(shouldUpdate){

                    fetchUserDetails(userAccountName,isScreenShare);

                }
            }

        }
      }

    private void fetchUserDetails(String userAccountName,String isScreenShare) {
        // Sends the account prefix as target; on a response the names and picture URLs are reset,
        // on a 200 response the names are set only when non-blank, and the result goes to
        // showUserProfile. Nothing happens when offline.
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            BodyParameterClass bpc = new BodyParameterClass(helper);
            bpc.target = (userAccountName != null && userAccountName.split("_")!= null && userAccountName.split("_")[0] != null && !userAccountName.split("_")[0].isEmpty()) ? userAccountName.split("_")[0] : userAccountName;
            if (apiRequester == null) {
                apiRequester = ApiClient2.getInstance(appContext);
            }
            apiRequester.refreshEvent(hostActivity, "find_user_details", bpc, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    originalUrl= "";
                    thumbUrl= "";
                    firstName = "";
                    lastName = "";
                    if (response != null && response.getStatus() != null && response.getStatus() == 200 && response.getData() != null) {
                        if (response.getData().getFirstName()!= null && !response.getData().getFirstName().trim().isEmpty()){
                            firstName = response.getData().getFirstName();
                        }

                        if (response.getData().getLastName()!= null && !response.getData().getLastName().trim().isEmpty()){
                            lastName = response.getData().getLastName();
                        }

                        if (response.getData().getProfilePictures() != null) {
                            if (response.getData().getProfilePictures().getOrignal()!= null && !response.getData().getProfilePictures().getOrignal().trim().isEmpty()){
                                originalUrl = response.getData().getProfilePictures().getOrignal();
                            } else{
                                originalUrl = "";
                            }
                            if (response.getData().getProfilePictures().getThumb()!= null && !response.getData().getProfilePictures().getThumb().trim().isEmpty()){
                                thumbUrl = response.getData().getProfilePictures().getThumb();
                            }else{
                                thumbUrl = "";
                            }
                        }

                        showUserProfile(userAccountName,firstName,lastName,thumbUrl,originalUrl,isScreenShare);

                    }
                }

                @Override
                public void onError(String errorMsg) {
                    originalUrl= "";
                    thumbUrl= "";
                }

            });
        }
    }

    /**
     * Permission result callback
     * @param requestCode code of the permission request
     * @param permissions permissions, can be multiple
     * @param grantResults grant results for corresponding permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 22 matches the checkPermissions calls in onCreate; results 0 and 1 follow
        // requiredPermissions (audio, camera), and if either is denied the engine never starts
        // while the timer keeps running.
        Log.i(logTag, "onRequestPermissionsResult " + grantResults.length + " " + requestCode);
        if(requestCode == 22){
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initAgoraEngine();

            } else {
                Log.i(logTag, "Need permissions " + android.Manifest.permission.RECORD_AUDIO+"/"+android.Manifest.permission.CAMERA);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister the receiver, stop any local share, stop the service, cancel
        // the timer so onFinish cannot fire afterwards, clear the static listeners, release the
        // engine if it is still live, then notify the agenda screen.
        super.onDestroy();
        System.out.println("Something with agora destroyyyy");
        if(screenShareReceiver!=null){
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is ignored here.
                unregisterReceiver(screenShareReceiver);
            } catch (IllegalArgumentException ignored) {}
        }
        stopActiveScreenShare();
        screenShareHelper.setListener(null);
        stopCallService();
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if(activeCallEndListener != null) {
            activeCallEndListener = null;
        }

        if(activeCallListener != null) {
            activeCallListener = null;
        }
        if (rtcEngine != null) {
            releaseEngine();
        }
        if(AgendaListFragment.callCloseListener != null){
            System.out.println("Something here finish 3");
            AgendaListFragment.callCloseListener.onClose();
        }

    }

    private boolean isReceiverRegistered = false;
    private BroadcastReceiver screenShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action asks the server to end this device's screen
            // share.
            sendScreenShareAction("lounge_screen_share_leave");
        }
    };

    private void stopActiveScreenShare() {
        // Stops the local share first, so when the server's leave succeeds, toggleScreenShare("")
        // finds nothing running and only turns the button back on.
        if(isScreenSharing){
            screenShareHelper.stopScreenShare(getApplicationContext());
            isScreenSharing = false;
            sendScreenShareAction("lounge_screen_share_leave");
        }
    }

    public void updateLoungeMeetingCount(){
        // Only exhibitor or sponsor hosts report a meeting count; for anyone else, and on error or
        // no network, the guard is reset, so the next one-second tick retries.
        if((callSource.equals("exhibitor") && userType != null && userType.equals("EXHIBITOR")) || (callSource.equals("sponsor") && userType != null && userType.equals("SPONSOR"))){
                if(NetworkUtil.isNetworkAvailable(getApplicationContext())){
                    BodyParameterClass bodyParameter = new BodyParameterClass(helper);
                    bodyParameter.loungeChannelId = channelId;
                    bodyParameter.loungeTableId = tableId;
                    if (apiRequester == null) {
                        apiRequester = ApiClient2.getInstance(appContext);
                    }
                    apiRequester.refreshEvent(hostActivity, "update_lounge_meeting_count", bodyParameter, new ApiCallback() {
                        @Override
                        public void onSuccess(MainResponse response) {
                             System.out.println("update_lounge_meeting_count success");
                        }

                        @Override
                        public void onError(String errorMsg) {
                            System.out.println("update_lounge_meeting_count error");
                            loungeCountUpdated = false;
                        }
                    });

                } else{
                    loungeCountUpdated = false;
                }
            } else{
                loungeCountUpdated = false;
            }
    }

    public void reportTableCall(){
        int tablePos = tablePosition;
        // Reports only when a table position was given and the agenda reporter is set.
        if(tablePos>-1 && AgendaListFragment.tableCallReporter != null){
            AgendaListFragment.tableCallReporter.onTableCallEnded(tablePos,channelId,loungeChannelUserId,agoraJoinId,sourceId);
        }
    }

    public void detachSurface(SurfaceView surface){
        // Surface parents here are the RelativeLayout containers, so the surface is removed from
        // whichever one holds it; surfaces without a parent are left alone.
        if(surface != null){
            ViewParent parent = surface.getParent();
            if(parent != null){
                RelativeLayout container = (RelativeLayout) parent;
                container.removeView(surface);
            }
        }
    }
    public interface CallCloseListener {
        void onClose();
    }
    public void updateGridImage(int uid,boolean isLocal,String name,String organisation_name,String designation,String thumb,String original){
        pendingTileIndex = -1;
        // Updates the tile at once when the grid adapter exists; otherwise it rebuilds the grid
        // and applies the details after the next layout pass. Nothing happens while the grid is
        // empty.
        if(gridUsers !=null && gridUsers.size()>0){
            if(videoGridContainer!=null && videoGridContainer.adapter != null){
                System.out.println("Update image = "+original);
                videoGridContainer.updateUserDetails(isLocal,uid,name,organisation_name,designation,thumb,original);
            } else{
                refreshGrid(new LayoutCallback() {
                    @Override
                    public void onComplete(boolean isDone, String errorMsg) {
                        videoGridContainer.updateUserDetails(isLocal,uid,name,organisation_name,designation,thumb,original);
                    }
                });
            }

        }
        if(pendingTileIndex != -1) {
            videoGridContainer.refreshItem(pendingTileIndex);
        }
    }

    /**
     * Scratch fields shared by loadUserProfile, fetchUserDetails and showUserProfile to carry one
     * profile lookup's result.
     */
    int pendingTileIndex = -1;
    String firstName = "";
    String lastName = "";
    String thumbUrl = "";
    String originalUrl = "";
    String organisationName = "";
    String designation = "";
    /**
     * Split sizes cached by layoutVideoGrid; zero means they have not been measured yet.
     */
    private int portraitGridHeight;
    private int portraitRemainingHeight;
    private int landscapeGridWidth;
    private int landscapeRemainingWidth;
    /**
     * Keeps uidToAccount and accountToUid as inverses. When an account moves to a new uid, the old
     * uid's entry is dropped; for example {"A"->5},{5->"A"} with (7, "A") becomes
     * {"A"->7},{7->"A"}. from "onUserJoined" only names the matching tile.
     */
    public void mapUserAccount(int uid, String userAccountName, String from) {
        if(!from.equals("onUserJoined")){
            // The first mapping writes both maps directly.
            if(uidToAccount != null && uidToAccount.isEmpty() && accountToUid != null && accountToUid.isEmpty()) {
                uidToAccount.put(uid, userAccountName);
                accountToUid.put(userAccountName,uid);
            } else{
                if(accountToUid != null && !accountToUid.isEmpty() && accountToUid.containsKey(userAccountName)){
                    int previousUserId = accountToUid.get(userAccountName);
                    accountToUid.put(userAccountName,uid);
                    if(uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(previousUserId)){
                        uidToAccount.remove(previousUserId);
                        uidToAccount.put(uid, userAccountName);
                    }
                } else{
                    accountToUid.put(userAccountName,uid);
                }
                // If this uid had another account, that account's reverse entry is replaced, so no
                // stale account points to the uid.
                if(uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(uid)){
                    String previousAccountUser = uidToAccount.get(uid);
                    uidToAccount.put(uid, userAccountName);
                    if(accountToUid != null && !accountToUid.isEmpty() && accountToUid.containsKey(previousAccountUser)){
                        accountToUid.remove(previousAccountUser);
                        accountToUid.put(userAccountName,uid);
                    }
                } else{
                    uidToAccount.put(uid, userAccountName);
                }
            }
        } else{
              // The maps are not touched here; only the first tile with this uid gets the account
              // name.
              if(gridUsers != null && gridUsers.size() > 0){
                  for(UsersChatList user:gridUsers){
                      if(user != null && user.uid == uid){
                          user.userAccountName = userAccountName;
                          break;
                      }
                  }
              }
        }
    }

    /**
     * Runs on the calling thread. A local registration stores uid as ownUid on the local tile. Otherwise
     * it builds or reuses a pendingUserMap entry, marks it local when its prefix matches
     * agoraJoinId's prefix, and copies the stripped account to a tile with the same uid. Finally
     * it maps uid to the account with the share suffix kept.
     */
    private void registerUser(int uid,String userAccountName,boolean isLocalUser) {
        new Runnable(){
            @Override
            public void run() {
                if (gridUsers != null && gridUsers.size() > 0){
                    for (int i = 0; i < gridUsers.size();i++) {
                        if (isLocalUser && gridUsers.get(i).isLocalUser){
                            gridUsers.get(i).ownUid = uid;
                            System.out.println("User id = updated own = " + uid+" User account = "+userAccountName +"  === onUserInfoUpdated");
                            break;
                        } else {
                            UsersChatList user;
                            if (pendingUserMap!= null && pendingUserMap.containsKey(uid)){
                                user = pendingUserMap.get(uid);
                                System.out.println("User exits in map");
                            } else{
                                System.out.println("User not exits in map");
                                user = new UsersChatList();
                            }
                            // Accounts are compared by their prefix before "_", so "12_a" and
                            // "12_b" count as the same user as agoraJoinId "12".
                            if(userAccountName.split("_")[0].equalsIgnoreCase(agoraJoinId.split("_")[0])){
                                user.ownUid = uid;
                                user.isLocalUser = true;
                                System.out.println("Own user2 id - " + uid + " local user = "+true+" User account = " + userAccountName.split("_")[0] + " agoraJoinId = "+ agoraJoinId);

                            } else{
                                user.uid = uid;
                                user.isLocalUser = false;
                                System.out.println("Own user3 id - " + uid + " local user = "+false+" User account = " + userAccountName.split("_")[0] + " agoraJoinId = "+ agoraJoinId);

                            }
                            user.userAccountName = userAccountName.split("_")[0];
                            pendingUserMap.put(uid, user);
                            if(gridUsers.get(i).uid == uid) {
                                gridUsers.get(i).userAccountName = userAccountName.split("_")[0];
                                System.out.println("User id = updated2  = " + uid+" User account = "+gridUsers.get(i).userAccountName +"  === onUserInfoUpdated");
                                    break;
                            }
                        }
                    }
                } else{
                    UsersChatList newUser = new UsersChatList();
                    newUser.userAccountName = userAccountName;
                    // With an empty grid, the pending entry keeps "_share_screen" names whole and
                    // strips other suffixes.
                    if(newUser.userAccountName.contains("_") && !newUser.userAccountName.contains("_share_screen")){
                        newUser.userAccountName = newUser.userAccountName.split("_")[0];
                    }
                    if(userAccountName.equalsIgnoreCase(agoraJoinId.split("_")[0])){
                        newUser.ownUid = uid;
                        newUser.isLocalUser = true;
                        System.out.println("Own user4 id - " + uid + " local user = "+true+" User account = " + userAccountName);

                    } else{
                        newUser.uid = uid;
                        newUser.isLocalUser = false;
                        System.out.println("Own user5 id - " + uid + " local user = "+false+" User account = " + userAccountName);

                    }
                    pendingUserMap.put(uid, newUser);
                }
                String distinctUser = userAccountName;
                if (distinctUser.contains("_")  && !distinctUser.contains("_share_screen")) {
                    distinctUser = userAccountName.split("_")[0];
                }

                mapUserAccount(uid,distinctUser,"updateUserInfo");
                return;
            }
        }.run();
    }

    /**
     * Builds a non-cancelable dialog whose buttons are added only for non-empty labels and run the
     * callback before closing. It is shown, with button text in the THEME_COLOR pref colour, only
     * if the activity is not finishing, and is returned either way.
     */
    public AlertDialog showActionDialog(Activity activity, Context context, String title,String description, String button1String, String button2String, final DialogButtonListener callback) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        if(title!= null && !title.isEmpty()){
            builder1.setTitle(title);
        }
        builder1.setMessage(description).setCancelable(false);
        if(button1String!= null && !button1String.isEmpty()){
            builder1.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    callback.onPositiveClick();
                    dialog.cancel();
                }
            });
        }

        if(button2String != null && !button2String.isEmpty()){
            builder1.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    callback.onNegativeClick();
                    dialog.cancel();
                }
            });
        }


        final AlertDialog alert11 = builder1.create();
        if (!activity.isFinishing() && alert11!=null){
            alert11.show();
            alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        }
        return alert11;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // During rotation the share container is hidden, laid out again with the new sizes after
        // the next layout pass, then shown.
        if(isScreenShareActive){
            videoViewContainer.setVisibility(View.GONE);
            ViewTreeObserver vto = scrollView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    int height = scrollView.getHeight(); // height is ready
                    int width = scrollView.getWidth();   // width is ready
                    layoutVideoGrid(height,width,isLandscape);

                    videoViewContainer.setVisibility(View.VISIBLE);
                }
            });


        }

        // Also refreshes the grid, because updateVideoPriorities starts with refreshGrid.
        updateVideoPriorities();
    }

    public void onShareVideoMuteClicked(View view) {
        // Disables the button until the server answers; a selected button sends leave, otherwise
        // join. When another device of this user owns sharing, only a toast is shown.
        if(screenShareIntent.equalsIgnoreCase("NO")){
            ImageView iv = (ImageView) view;
            view.setClickable(false);
            sendScreenShareAction(iv.isSelected() ? "lounge_screen_share_leave" : "lounge_screen_share_join_v2");
        } else{
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.hostActivity
                    .findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(viewGroup,appContext.getResources().getString(R.string.screen_share_single_device_error));
        }

    }
}
