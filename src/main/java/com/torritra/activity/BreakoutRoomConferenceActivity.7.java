/*
 * Runs the screen for a breakout-room video call. onCreate reads the intent extras into fields and
 * sets up the window, an optional secondary Firebase database and the views. It then starts a
 * countdown to the room's end and hands the extras to a layout listener on the toolbar.
 * restoreStateFromBundle combines the role and permission strings with Realm records to set the
 * visible controls, mainly one action button whose tag decides what a tap does. The Agora engine,
 * the static listener hooks and the Firebase listener are shared state that onDestroy tears down.
 * Several fields hold extras whose keys differ from the field names, so trace values by the extra
 * key.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.torritra.agora.screenshare.ScreenShareManager;
import com.torritra.api.ApiService2;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.StaggeredVideoViewContainer;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listeners.ActionListener;
import com.torritra.listeners.ChannelUpdateListener;
import com.torritra.models.statecall.LiveUserDatum;
import io.agora.rtc.RtcEngine;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.HashMap;

/**
 * Serves as both the ActionListener and the ChannelUpdateListener that other components reach
 * through the static activeListener and userListener fields set in onCreate.
 */
public class BreakoutRoomConferenceActivity extends AppCompatActivity implements ActionListener, ChannelUpdateListener {

    /**
     * Audio, camera and external-storage permissions that the call screen declares as required.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private DatabaseReference roomDatabaseRef, userDatabaseRef;
    private com.google.firebase.database.a childListener;
    private RelativeLayout emptyRoomLayout;
    private Realm realm;
    LinearLayout attendeeLayout, bottomLayout2;

    private GeneralHelper generalHelper;
    private Activity activity;
    private Context context;
    private Typeface typeface;
    private ProgressBar progressBar;

    /**
     * Every string starts non-null ("" or "NO"), so the equalsIgnoreCase checks below are safe to
     * call even when the matching extra or bundle key was absent.
     */
    private String meetingId = "",
            roomId = "",
            roomChannelId = "",
            audioVideoRequestStatus = "NO",
            audioVideoPermission = "",
            pendingAccount = "",
            agoraChannelKey = "",
            channelExpiryMilli = "";

    private Fragment activeFragment = null;

    private LiveUserDatum currentLiveUser;

    private TextView participantCountView, moderatorBadgeView, raiseHandText, emptyText, actionButton, txtNeedHelp, timerView;

    /**
     * These lists are filled from Realm query results and used in memory: their sizes drive the
     * participant, raised-hand and AV-request counters.
     */
    private RealmList<LiveUserDatum> activeAvUsers = new RealmList<>(),
            raisedHandUsers = new RealmList<>(),
            avRequestUsers = new RealmList<>();

    private ImageView micIcon, raiseHandIcon;
    private LinearLayout raiseHandLayout, allControlsLayout, raiseHandLayout2;
    /**
     * Parsed from the "apiCurrentMilli" bundle string; it stays 0 when the key is missing or
     * empty.
     */
    private long apiCurrentMilli = 0;
    private String currentAccount = "";
    private ApiService2 apiService;
    private String joinPermission = "";

    private HashMap<String, Integer> accountToUid = new HashMap<>();
    Toolbar toolbar;

    /**
     * Static hooks pointing at the live instance; onDestroy nulls activeListener, so callers must
     * tolerate null after the screen closes.
     */
    public static ActionListener activeListener;
    public static ChannelUpdateListener userListener;

    // ---------------- Agora -----------------
    private RtcEngine rtcEngine;
    /**
     * True while the device is in landscape; recomputed on every configuration change and passed
     * to updateVideoLayout.
     */
    private boolean isGridMode = false;
    StaggeredVideoViewContainer videoContainer;
    private Animation animation, fadeOutAnimation;
    private Handler handler;
    private String activeAccount = "", agoraChannel = "", agoraChannelName = "", expectedUserCount = "";
    /**
     * Kept as a string and compared with expectedUserCount through Integer.parseInt, so both must
     * hold plain integers when that comparison runs.
     */
    private String activeAvCount = "0";
    private Runnable hideControlsRunnable;
    private RelativeLayout relFocussedVideo;
    private NestedScrollView scrollView;
    private int pageIndex = 0;
    /**
     * Gates the deferred relayout in onConfigurationChanged; while false, only the remote user
     * priorities are refreshed on rotation.
     */
    private boolean hasLayoutListener = false;
    private RoomCountdownTimer countDownTimer;
    private ScreenShareManager agoraHelper;

    /**
     * When the matching broadcast arrives it forwards the "screen_share_leave" action; onDestroy
     * unregisters it, so it must have been registered before the activity is destroyed.
     */
    private BroadcastReceiver screenShareLeaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendScreenShareAction("screen_share_leave");
        }
    };

    /**
     * Builds the screen state from the bundle and local Realm data. It must run after onCreate has
     * set roomId and the view fields, because it reads roomId first and dereferences the views
     * without null checks. Each bundle value overwrites its field only when present and non-empty,
     * so defaults and intent values otherwise survive.
     */
    public void restoreStateFromBundle(Bundle bundle) {
        agoraChannelName = roomId;
        if (bundle != null) {
            // A non-empty channel id also reveals the attendee layout.
            if (bundle.get("roomChannelId") != null && !bundle.getString("roomChannelId").isEmpty()) {
                roomChannelId = bundle.getString("roomChannelId");

                if (attendeeLayout.getVisibility() == View.GONE) {
                    attendeeLayout.setVisibility(View.VISIBLE);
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

        generalHelper.saveEncryptedString(Utility.BREAKOUT_ROOM_ID, roomId);
        generalHelper.saveEncryptedString(Utility.BREAKOUT_ROOM_CHANNEL_ID, roomChannelId);

        if (realm.J()) {
            realm.g();
        }
        realm.a();

        RealmQuery<LiveUserDatum> liveUserDatumRealmQuery = realm.where(LiveUserDatum.class);
        liveUserDatumRealmQuery.n("roomChannelId", roomChannelId);
        liveUserDatumRealmQuery.n("roomId", roomId);
        liveUserDatumRealmQuery.n("userJoinAs", "SPECTATOR");
        liveUserDatumRealmQuery.C("avStatus", "ACTIVE");

        RealmResults<LiveUserDatum> liveUserRealmResults = liveUserDatumRealmQuery.t();

        realm.l();

        if (liveUserRealmResults != null && liveUserRealmResults.g()) {
            activeAvUsers.addAll(liveUserRealmResults);
        }

        bottomLayout2.setVisibility(View.VISIBLE);
        // A count of 3 is passed as "3" to formatTwoDigitsLocalized; an empty list falls back to
        // "00".
        if (activeAvUsers != null && !activeAvUsers.isEmpty()) {
            participantCountView.setText(generalHelper.formatTwoDigitsLocalized(String.valueOf(activeAvUsers.size())));
        } else {
            participantCountView.setText(generalHelper.formatTwoDigitsLocalized("00"));
        }

        if (realm.J()) {
            realm.g();
        }
        realm.a();

        RealmQuery<LiveUserDatum> realmQuery = realm.where(LiveUserDatum.class);
        realmQuery.n("roomId", roomId);
        realmQuery.n("userId", generalHelper.getPref(Utility.USER_ID));

        // currentLiveUser is the record for this room and the stored USER_ID preference; the
        // raise-hand icon and the action button below depend on its join role, raise-hand state
        // and AV state.
        currentLiveUser = realmQuery.v();

        realm.l();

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
                        raiseHandLayout2.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.GONE);
                    } else {
                        if (!audioVideoPermission.equalsIgnoreCase("MODERATED")) {

                            if (audioVideoPermission.equalsIgnoreCase("ANYONE")) {
                                raiseHandLayout2.setVisibility(View.GONE);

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
                            raiseHandLayout2.setVisibility(View.VISIBLE);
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

            if (realm.J()) {
                realm.g();
            }
            realm.a();

            RealmQuery<LiveUserDatum> raisedHandRealmQuery = realm.where(LiveUserDatum.class);
            raisedHandRealmQuery.n("roomChannelId", roomChannelId);
            raisedHandRealmQuery.n("roomId", roomId);
            raisedHandRealmQuery.n("raiseHandStatus", "PENDING");
            RealmResults<LiveUserDatum> raisedHandRealmResults = raisedHandRealmQuery.t();

            realm.l();

            // The list is cleared before refilling so repeated restores don't count the same users
            // twice.
            if (raisedHandUsers != null && raisedHandUsers.size() > 0) {
                raisedHandUsers.clear();
            }

            if (raisedHandRealmResults != null && raisedHandRealmResults.g()) {
                raisedHandUsers.addAll(raisedHandRealmResults);
                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
            } else {
                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized("00")));
            }

            if (realm.J()) {
                realm.g();
            }
            realm.a();

            RealmQuery<LiveUserDatum> realmQuery2 = realm.where(LiveUserDatum.class);
            realmQuery2.n("roomChannelId", roomChannelId);
            realmQuery2.n("roomId", roomId);
            realmQuery2.n("avStatus", "PENDING");

            RealmResults<LiveUserDatum> liveUserDatumRealmResults = realmQuery2.t();

            realm.l();

            if (avRequestUsers != null && avRequestUsers.size() > 0) {
                avRequestUsers.clear();
            }

            // With pending requests, the button shows their count via formatTwoDigitsEnglish and
            // opens the request sheet when tapped.
            if (liveUserDatumRealmResults != null && liveUserDatumRealmResults.g()) {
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

            // pageIndex ends up equal to the number of pending AV requests, for example 2 after
            // two requests.
            pageIndex = avRequestUsers.size();
        }
        // This runs after the per-user branches, so MODERATED or ATTENDEE always ends with the
        // raise-hand layout shown and the action button hidden. Any other or empty permission
        // hides the raise-hand layout.
        if (audioVideoPermission != null && !audioVideoPermission.isEmpty()) {

            if (audioVideoPermission.equalsIgnoreCase("MODERATED") || audioVideoPermission.equalsIgnoreCase("ATTENDEE")) {

                System.out.println("Something with log 10");
                raiseHandLayout2.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
            } else {
                raiseHandLayout2.setVisibility(View.GONE);
            }
        } else {
            raiseHandLayout2.setVisibility(View.GONE);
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
            bottomLayout2.setVisibility(View.GONE);
            raiseHandLayout2.setVisibility(View.GONE);
        }

        agoraHelper = ScreenShareManager.getInstance();
        agoraHelper.addListener(screenShareListener);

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
        typeface = generalHelper.loadFont(Utility.APP_FONT);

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
                pendingAccount = b.getString("roomType");
            }

            // The "roomExipryMilli" extra is stored in agoraChannelKey and later parsed as the end
            // time for a SINGLE room.
            if (b.get("roomExipryMilli") != null && !b.getString("roomExipryMilli").isEmpty()) {
                agoraChannelKey = b.getString("roomExipryMilli");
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

        // The "roomType" extra, held in pendingAccount, selects the timer. MULTIPLE uses the
        // channel expiry or the two-hour fallback. SINGLE uses the room expiry only if one was
        // given. Any other value starts no countdown.
        if (pendingAccount.equalsIgnoreCase("MULTIPLE")) {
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
        } else if (pendingAccount.equalsIgnoreCase("SINGLE")) {
            if (agoraChannelKey == null || agoraChannelKey.trim().equalsIgnoreCase("")) {

            } else {
                timerDuration = Long.parseLong(agoraChannelKey);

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
            attachRoomListener();
            childListener = null;
        }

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
    }

    /**
     * Acts only while the full control bar is visible. The selected state means muted: selected
     * shows a red tint, muting the stream and disabling local audio capture, while unselected
     * shows white. With no engine, only the icon and setMemberVideoState(0, muted) update.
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

            setMemberVideoState(0, miv.isSelected());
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
            relFocussedVideo.setVisibility(View.GONE);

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
                    relFocussedVideo.setVisibility(View.VISIBLE);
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

}
