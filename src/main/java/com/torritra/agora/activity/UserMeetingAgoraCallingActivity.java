/*
 * Runs a timed video meeting. It reads user and channel data from the intent and counts down to
 * the token expiry. Once microphone and camera are granted it creates the RTC engine and joins the
 * channel under an account name. Each participant is a UsersChatList row held in usersInGrid, in
 * grid order, and in activeUsers by uid; knownUsers, uidToAccount and accountToUid track the
 * account names that AgoraEventHandler reports. A remote screen share takes a large container
 * above or beside the grid. Many changes end in runAfterLayout, which rebuilds the grid after the
 * next layout pass.
 */
package com.torritra.agora.activity;

import android.Manifest;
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
import android.view.WindowInsets;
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
import com.torritra.agora.controls.GridVideoViewContainer;
import com.torritra.agora.models.UsersChatList;
import com.torritra.api.ApiClient;
import com.torritra.application.ChatApplication;
import com.torritra.fragment.AgendaListFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.CallFinishListener;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.interfaces.LayoutCallback;
import com.torritra.screenshare.client.ScreenShareManager;
import com.torritra.services.ForegroundService;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This activity demonstrates how to make video calls between clients.
 */
public class UserMeetingAgoraCallingActivity extends AppCompatActivity implements CallFinishListener
{
    private static final String TAG         = UserMeetingAgoraCallingActivity.class.getSimpleName();

    /**
     * Both permissions are requested together under code 22, and onRequestPermissionsResult reads
     * the grant results in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private GridVideoViewContainer videoGrid;
    private NestedScrollView scrollView;
    private RelativeLayout videoViewContainer;

    /**
     * Placeholder shown before any video. It is hidden on joins, on video state reports and when a
     * share view closes.
     */
    RelativeLayout defaultAvatar;
    private RtcEngine rtcEngine;
    private VideoEncoderConfiguration encoderConfig;
    private MeetingCountDownTimer callTimer;
    private TextView timerText;
    /**
     * Set when the countdown starts; onTick measures elapsed minutes from it.
     */
    private long startTimeMillis = 0;
    /**
     * Makes the two-minute log line fire only once per screen.
     */
    private boolean warnedTwoMinutes = false;
    private ScreenShareManager screenShareManager;
    /**
     * True while this device is sharing its own screen through screenShareManager.
     */
    private boolean screenShareActive = false;
    /**
     * Row for the remote screen share shown in videoViewContainer. It is set to null when that
     * view closes and made again by addScreenShareView.
     */
    private UsersChatList screenShareUser = new UsersChatList();
    /**
     * True while a remote share fills videoViewContainer. Grid sizing, rotation handling and
     * onUserOffline depend on it.
     */
    boolean screenShareShowing = false;

    /**
     * Maps uid to account name as kept by mapUidToAccount. Screen-share accounts are stored whole,
     * others cut to the id before the first underscore.
     */
    public HashMap<Integer, String> uidToAccount = new HashMap<Integer, String>();

    /**
     * Inverse of uidToAccount; mapUidToAccount keeps the two in step when an account moves to a
     * new uid.
     */
    HashMap<String, Integer> accountToUid = new HashMap<String, Integer>();
    GeneralHelper generalHelper;

    private Runnable hideControlsRunnable;
    private Handler handler;
    private Activity activity;
    private Context context;
    private AlertDialog endDialog;
    public CallFinishListener finishListener;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;

    /**
     * The scroll area is split into thirds while a share shows: portrait splits the height,
     * landscape the width. The values are computed on first use and then reused.
     */
    private int thirdHeight;
    private int remainingHeight;
    private int thirdWidth;
    private int remainingWidth;

    private String userId = "";
    private String firstName = "";
    private String lastName = "";
    private String thumbUrl = "";
    private String originalUrl = "";
    /* Agora Setup */
    String agoraJoinId = "";
    /**
     * Channel name used both by the camera stream and by this device's screen share.
     */
    private String tableId = "";
    private String channelUserToken = "";
    private String screenShareToken = "";
    /**
     * Time of token expiry in epoch milliseconds, kept as text. The default "0" gives a negative
     * meeting length, so onCreate closes the screen.
     */
    private String tokenExpiryMillis = "0";
    /**
     * Starts at -1. onSwitchSpeakerClicked turns the speakerphone on for any value other than 3.
     */
    private volatile int audioScenario = -1;
    /**
     * Rows in grid order, handed to the grid through initGrid. The same objects are the values of
     * activeUsers.
     */
    private List<UsersChatList> usersInGrid = new ArrayList<UsersChatList>();

    /**
     * Rows that have a video tile, keyed by uid; the local user is under uid 0.
     */
    HashMap<Integer, UsersChatList> activeUsers        =   new HashMap<>();
    /**
     * Account details learned from user-info callbacks, keyed by uid. Entries can exist for uids
     * that have no tile yet.
     */
    HashMap<Integer, UsersChatList> knownUsers        =   new HashMap<>();
    private boolean landscape = false;
    /**
     * Remote uids ever reported with a level. An empty volume report switches all of them to not
     * speaking.
     */
    List<Integer> speakingUids = new ArrayList<>();
    /**
     * Video mute flags reported before a uid had a row. registerUserView applies each flag and
     * removes it.
     */
    HashMap<Integer, Boolean> pendingVideoMute = new HashMap<Integer, Boolean>();

    // Handle SDK Events
    private final IRtcEngineEventHandler engineHandler = new AgoraEventHandler(this);

    /**
     * Scratch display values. refreshUserDisplay resets them on every call, and setDisplayAccount
     * fills the names for other users.
     */
    String firstNameDisplay = "";
    String lastNameDisplay = "";
    String companyName = "";
    String designationName = "";
    String profileThumbUrl = "";
    String profileOriginalUrl = "";

    /**
     * Reset to -1 at the start of updateGridItem, which refreshes a grid item only if the value is
     * no longer -1 afterwards.
     */
    int pendingGridIndex = -1;

    /**
     * Receives errors and token expiry from the screen-share service. On expiry it renews with a
     * null token.
     */
    private final ScreenShareManager.ScreenShareListener screenShareListener = new ScreenShareManager.ScreenShareListener()
    {
        @Override
        public void onError(int error) {
            Log.e(TAG, "Screen share service error happened: " + error);
        }

        @Override
        public void onTokenWillExpire() {
            Log.d(TAG, "Screen share service token will expire");
            screenShareManager.renewToken(null);
        }
    };

    /**
     * Counts down to the token expiry and shows the remaining time once a second. At zero it stops
     * sharing, leaves the channel and shows the meeting-ended dialog.
     */
    private class MeetingCountDownTimer extends CountDownTimer {

        MeetingCountDownTimer(long currentMillis, long countDownInterval) {
            super(currentMillis, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole minutes since the start, wrapped at 60. For example, 125 minutes gives 5.
            long elapsedMinutes =
                    (System.currentTimeMillis() - startTimeMillis) / 60000 % 60;

            if (elapsedMinutes >= 2 && !warnedTwoMinutes) {
                warnedTwoMinutes = true;
                System.out.println("Minutes khatam = " + elapsedMinutes);
            }
            timerText.setVisibility(View.VISIBLE);

            String days = "" + TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
            // Hours within the current day. For 90,061,000 ms (1 day 1 h 1 min 1 s) it is 25 − 24
            // = 1 before formatting.
            String hours = String.valueOf(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)));
            hours = generalHelper.formatTwoDigitsEnglish(hours);
            // A zero hour is dropped entirely, so anything under an hour shows as minutes and
            // seconds only.
            if(hours != null && hours.equalsIgnoreCase("00")) {
                hours = "";
            } else {
                hours = hours+":";
            }
            // Minutes within the hour and seconds within the minute are worked out the same way.
            // For 125,000 ms this gives minutes 2 and seconds 5, and no hours part.
            String mins = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
            mins = generalHelper.formatTwoDigitsEnglish(mins)+":";
            String secs = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            secs = generalHelper.formatTwoDigitsEnglish(secs);

            timerText.setText(hours+mins+secs);
        }

        @Override
        public void onFinish() {
            // The own share is stopped and the engine left before the dialog appears, so no media
            // runs while it shows.
            timerText.setVisibility(View.GONE);
            timerText.setText("");
            stopScreenShareIfActive();
            leaveAndDestroyEngine();

            // Stored in endDialog so onCallFinishRequested does not close the screen while this dialog
            // is up.
            endDialog = showConfirmDialog(UserMeetingAgoraCallingActivity.this, UserMeetingAgoraCallingActivity.this, getResources().getString(R.string.meeting_ended_title), getResources().getString(R.string.meeting_has_ended_desc), getResources().getString(R.string.ok).toUpperCase(), null, new DialogButtonListener() {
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

    /**
     * Closes the screen unless the meeting-ended dialog is showing; in that case the dialog's OK
     * button does the closing.
     */
    @Override
    public void onCallFinishRequested(boolean status)
    {
        if (endDialog == null || !endDialog.isShowing())
        {
            finish();
            System.out.println("Something here finish 6");
        }
    }

    /**
     * Runs in this order: language, layout, intent extras, views, countdown, then permissions and
     * engine. The engine starts here only if both permissions are already granted; otherwise
     * onRequestPermissionsResult starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        generalHelper = new GeneralHelper(getApplicationContext());
        generalHelper.applyLanguage(this, this);
        setContentView(R.layout.agora_activity_main);
        activity = this;
        context = this.getApplicationContext();
        finishListener = this;

        startTimeMillis = 0;
        warnedTwoMinutes = false;

        Intent i = getIntent();
        Bundle b = i.getExtras();
        // Each extra is copied only when present and non-empty, so missing ones keep the field
        // defaults.
        if (b != null)
        {
            if (b.get("userId") != null && !b.getString("userId", "").isEmpty())
            {
                userId = b.getString("userId", "");
            }

            if (b.get("firstName") != null && !b.getString("firstName", "").isEmpty())
            {
                firstName = b.getString("firstName", "");
            }

            if (b.get("lastName") != null && !b.getString("lastName", "").isEmpty())
            {
                lastName = b.getString("lastName", "");
            }

            if (b.get("thumb") != null && !b.getString("thumb", "").isEmpty())
            {
                thumbUrl = b.getString("thumb", "");
            }

            if (b.get("original") != null && !b.getString("original", "").isEmpty())
            {
                originalUrl = b.getString("original", "");
            }

            if (b.get("loungeAgoraJoinId") != null && !b.getString("loungeAgoraJoinId", "").isEmpty())
            {
                agoraJoinId = b.getString("loungeAgoraJoinId", "");
            }

            if (b.get("tableId") != null && !b.getString("tableId", "").isEmpty())
            {
                tableId = b.getString("tableId", "");
            }

            if (b.get("channelUserToken") != null && !b.getString("channelUserToken", "").isEmpty())
            {
                channelUserToken = b.getString("channelUserToken", "");
            }

            if (b.get("channelUserScreenShareToken") != null && !b.getString("channelUserScreenShareToken", "").isEmpty())
            {
                screenShareToken = b.getString("channelUserScreenShareToken", "");
            }

            if (b.get("channelUserTokenExpiryMilli") != null && !b.getString("channelUserTokenExpiryMilli", "").isEmpty())
            {
                // The value must parse as a long, since the meeting length below is computed from
                // it with Long.parseLong.
                tokenExpiryMillis = b.getString("channelUserTokenExpiryMilli", "0");
                System.out.println("Time to expire meeting = "+tokenExpiryMillis);
            }

            if (b.get("from") != null && !b.getString("from", "").isEmpty())
            {
                b.getString("from", "");
            }

        }

        videoViewContainer = (RelativeLayout) findViewById(R.id.video_view_container);
        defaultAvatar = (RelativeLayout) findViewById(R.id.default_avatar);
        // The share container stays hidden until a remote share appears.
        videoViewContainer.setVisibility(View.GONE);

        // Keeps the screen on and lays the content out behind the status bar. On API 21 and up the
        // status bar is also made transparent.
        if (Build.VERSION.SDK_INT >= 16)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // Right-to-left layouts use the mirrored timer background.
        if(getResources().getBoolean(R.bool.is_right_to_left))
        {
            findViewById(R.id.relTimer).setBackground(getResources().getDrawable(R.drawable.rounded_gradient_2));
        }
        else
        {
            findViewById(R.id.relTimer).setBackground(getResources().getDrawable(R.drawable.rounded_gradient));
        }

        // Layout render grid
        videoGrid = (GridVideoViewContainer) findViewById(R.id.mGridVideoViewContainer);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScroll);
        ImageView videoButton = (ImageView) findViewById(R.id.shareVideoBtn);
        videoButton.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        videoGrid.setHasFixedSize(true);
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fast);
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down_fast);

        // Initialize screen share manager
        screenShareManager = ScreenShareManager.getInstance();
        screenShareManager.setListener(screenShareListener);

        timerText = findViewById(R.id.txtTimer);

        long currentMillis = System.currentTimeMillis();
        // The meeting length is expiry minus now. For example, an expiry 10,000 ms ahead gives a
        // 10-second countdown, and zero or less closes the screen at once.
        long timeToEndMeeting = Long.parseLong(tokenExpiryMillis) - currentMillis;
        if (timeToEndMeeting > 0)
        {
            // Initialize meeting countdown timer
            callTimer = new MeetingCountDownTimer(timeToEndMeeting, 1000);
            startTimeMillis = System.currentTimeMillis();
            callTimer.start();
            // prepare the rtcEngine
            if (requestPermissionIfNeeded(PERMISSIONS[0], 22) && requestPermissionIfNeeded(PERMISSIONS[1], 22))
            {
                // Both checks must pass. The first missing permission asks for both at once, and
                // the second check is then skipped by short-circuit.
                initAgoraEngine();
            }
        }
        else
        {
            System.out.println("Something here finish 2");
            finish();
        }

        // Created on the UI thread, so hideControlsRunnable runs there.
        handler = new Handler();
        hideControlsRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                findViewById(R.id.linCallControls).setVisibility(View.GONE);
                findViewById(R.id.linCallControls).startAnimation(slideDownAnimation);
            }
        };

        // A tap toggles the call controls: hiding happens at once, while showing restarts the
        // three-second auto-hide. Any pending hide is cancelled first, so an old timer cannot hide
        // controls that were just shown.
        findViewById(R.id.relFakeToClick).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handler.removeCallbacks(hideControlsRunnable);
                System.out.println("Click is here");
                if(findViewById(R.id.linCallControls).getVisibility() == View.VISIBLE)
                {
                    findViewById(R.id.linCallControls).setVisibility(View.GONE);
                    findViewById(R.id.linCallControls).startAnimation(slideDownAnimation);
                }
                else
                {
                    findViewById(R.id.linCallControls).startAnimation(slideUpAnimation);
                    findViewById(R.id.linCallControls).setVisibility(View.VISIBLE);
                    scheduleHideControls();
                }
            }
        });

        // Taps on the share view go to the same controls toggle.
        videoViewContainer.setOnClickListener(v -> performFakeClick());

        // The controls hide three seconds after the screen opens unless the user taps first.
        scheduleHideControls();
    }

    private void scheduleHideControls() {
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    /**
     * Stops only this device's own share. Clearing the flag makes a second call do nothing.
     */
    private void stopScreenShareIfActive() {
        if (screenShareActive) {
            screenShareManager.stopScreenShare(this.getApplicationContext());
            screenShareActive = false;
        }
    }

    /**
     * Needs the engine from initAgoraEngine. It enables video and sends 640x360 at 15 fps with
     * adaptive orientation.
     */
    private void configureVideoEncoder() {
        if (rtcEngine == null) {
            return;
        }

        // Communication profile
        rtcEngine.setChannelProfile(0);
        rtcEngine.enableVideo();

        encoderConfig = new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
        );
        rtcEngine.setVideoEncoderConfiguration(encoderConfig);
    }

    /**
     * Drops the user's row and known entry, then ranks the remaining streams again, which also
     * rebuilds the grid.
     */
    final void removeRemoteUser(final int uid, final String activeAccount) {
        removeUserEntry(uid, activeAccount);
        updateRemotePriorities();
        long currentMillis = System.currentTimeMillis();
        long timeToEndMeeting = Long.parseLong(tokenExpiryMillis) - currentMillis;

        int usersInList = activeUsers.size();
    }

    /**
     * Grid updates are skipped while no rows exist. Callers pass uid 0 for the local user's own
     * tile.
     */
    final void setRemoteVideoMuted(final int uid, final boolean muted) {
        if (usersInGrid.size() > 0)
            videoGrid.updateVideoMute(uid, muted);
    }

    final void setRemoteAudioMuted(final int uid, final boolean muted) {
        if (usersInGrid.size() > 0)
            videoGrid.updateAudioMute(uid, muted);
    }

    /**
     * Speaking marks follow the same rule: nothing happens until the grid has rows.
     */
    final void setRemoteSpeaking(final int uid, final boolean speaking, final boolean isLocalUser) {
        if (usersInGrid.size() > 0)
            videoGrid.updateSpeaking(uid, speaking, isLocalUser);
    }

    /**
     * Tears down the remote share view. It unbinds the engine from the uid held in screenShareUser
     * (not the uid argument), clears the caption and removes the surface. Then it collapses and
     * hides the container and ranks streams again. Once screenShareUser is null it does nothing.
     */
    final void clearScreenShareView(final int uid, final String activeAccount) {
        if (screenShareUser != null) {
            int tempUid = screenShareUser.uid;
            if (rtcEngine != null) {
                rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, tempUid));
            }
            TextView nameView = (TextView) videoViewContainer.findViewById(R.id.tvAttendeeName);
            nameView.setText("");

            SurfaceView surface = (SurfaceView) screenShareUser.surfaceView;
            if (surface != null) {
                detachSurface(surface);
            } else {
                // With no surface recorded, the container's first child is removed as the share
                // view.
                videoViewContainer.removeViewAt(0);
            }

            videoViewContainer.getLayoutParams().height = 0;
            // Nulling the row marks the share as gone; addScreenShareView makes a new row next
            // time.
            screenShareUser = null;
            screenShareShowing = false;
            videoViewContainer.setVisibility(View.GONE);
            defaultAvatar.setVisibility(View.GONE);
            updateRemotePriorities();
        }
    }

    /**
     * Binds the local camera to the surface and adds the local row under uid 0, then rebuilds the
     * grid after layout. The local surface stays below other views in Z order, while remote
     * surfaces are put on top.
     */
    private void setupLocalPreview(SurfaceView surfaceV) {
        surfaceV.setZOrderOnTop(false);
        surfaceV.setZOrderMediaOverlay(false);

        if (rtcEngine != null) {
            setLocalPreview(true, surfaceV, 0);
        }

        registerUserView(0, surfaceV, true);// Add to the local container
        runAfterLayout(null);
    }

    /**
     * Creates a surface for the uid and binds it in the engine. Then it adds or updates the row
     * and ranks streams again.
     */
    final void addRemoteVideo(final int remoteUid) {
        SurfaceView remoteSurface = RtcEngine.CreateRendererView(getApplicationContext());
        if (remoteSurface != null)
        {
            remoteSurface.setZOrderOnTop(true);
            remoteSurface.setZOrderMediaOverlay(true);

            if (rtcEngine != null) {
                VideoCanvas videoCanvas = new VideoCanvas(remoteSurface, VideoCanvas.RENDER_MODE_HIDDEN, remoteUid);
                rtcEngine.setupRemoteVideo(videoCanvas);
                // Asks the engine to fall back to audio only for remote streams when the link
                // cannot carry video.
                rtcEngine.setRemoteSubscribeFallbackOption(io.agora.rtc.Constants.STREAM_FALLBACK_OPTION_AUDIO_ONLY);
            }
            registerUserView(remoteUid, remoteSurface, false);// Add to the local container
            updateRemotePriorities();
        }
    }

    /**
     * Shows a remote share in the large container when the account contains "_share_screen" and
     * its id is not this device's userId. Otherwise, if a share is already showing, it closes that
     * share. Binding and layout wait for the next layout pass, when the scroll view's size is
     * known.
     */
    final void addScreenShareView(final int remoteUid, String account) {
        if (account.contains("_share_screen") &&
                account.split("_") != null && account.split("_")[0] != null && !account.split("_")[0].equalsIgnoreCase(userId))
        {
            // Only one share is shown at a time. The share button is disabled while a remote share
            // shows, and onUserOffline enables it again.
            findViewById(R.id.shareVideoBtn).setEnabled(false);

            SurfaceView remoteScreenShareSurface = RtcEngine.CreateRendererView(getApplicationContext());

            remoteScreenShareSurface.setZOrderOnTop(true);
            remoteScreenShareSurface.setZOrderMediaOverlay(true);

            if(screenShareUser == null)
            {
                screenShareUser = new UsersChatList();
            }
            screenShareUser.surfaceView = remoteScreenShareSurface;
            screenShareUser.uid = remoteUid;
            screenShareUser.isScreenShare = 1;
            screenShareUser.userAccountName = account;

            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    try {
                        // The listener is removed first, so it runs only once for each call.
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    int scrollViewHeight = scrollView.getHeight();
                    int scrollViewWidth = scrollView.getWidth();
                    boolean landsScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                    // layoutVideoGrid puts the surface into the container before the engine
                    // renders into it. The share is then drawn fitted, not cropped.
                    layoutVideoGrid(scrollViewHeight, scrollViewWidth, landsScape);

                    rtcEngine.setupRemoteVideo(new VideoCanvas(screenShareUser.surfaceView, VideoCanvas.RENDER_MODE_FIT, remoteUid));

                    screenShareShowing = true;
                    videoViewContainer.setVisibility(View.VISIBLE);

                    updateRemotePriorities();

                    // The caption uses the account without the suffix, so "42_share_screen"
                    // becomes "42". The "screen share" flow sends it to the share caption instead
                    // of a grid tile.
                    refreshUserDisplay(remoteUid, screenShareUser.userAccountName.replace("_share_screen", ""), false, "screen share");
                }
            });

        }
        else
        {
            // Same teardown as clearScreenShareView, except that the engine is unbound from the
            // uid passed in.
            if(screenShareShowing && screenShareUser != null)
            {
                if (rtcEngine != null) {
                    rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, remoteUid));
                }
                TextView nameView = (TextView) videoViewContainer.findViewById(R.id.tvAttendeeName);
                nameView.setText("");

                SurfaceView surface = (SurfaceView) screenShareUser.surfaceView;
                if (surface != null) {
                    detachSurface(surface);
                } else {
                    videoViewContainer.removeViewAt(0);
                }

                videoViewContainer.getLayoutParams().height = 0;
                screenShareUser = null;
                screenShareShowing = false;
                videoViewContainer.setVisibility(View.GONE);
                defaultAvatar.setVisibility(View.GONE);
                updateRemotePriorities();
            }
        }
    }

    /**
     * Creates the engine with engineHandler as its callback target, then configures video and
     * joins. A failure to create the engine is logged and rethrown as a RuntimeException.
     */
    private void initAgoraEngine() {
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), Utility.agoraAppID(), engineHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error" + Log.getStackTraceString(e));
        }
        configureVideoEncoder();
        joinAgoraChannel(agoraJoinId, channelUserToken, tableId);
    }

    /**
     * Joins channel tableId under the account userId; an empty token joins with null. The call
     * buttons are shown whether or not an engine exists.
     */
    public void joinAgoraChannel(String userId, String rtcToken, final String tableId) {
        if (rtcEngine != null) {
            if (rtcToken.isEmpty()) {
                rtcEngine.joinChannelWithUserAccount(null, tableId, userId);
            } else {
                System.out.println("Something with firebase agora userId - " + userId + " loungeTableId - " + tableId);
                rtcEngine.joinChannelWithUserAccount(rtcToken, tableId, userId);
            }
            // Asks for volume reports every 700 ms with smoothing 3. These drive
            // onAudioVolumeIndication and the speaking marks.
            rtcEngine.enableAudioVolumeIndication(700, 3, false);
            rtcEngine.enableVideo();
            // Initialize render grid
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            setupLocalPreview(surface);
        }
        findViewById(R.id.linCutCall).setVisibility(View.VISIBLE);
        findViewById(R.id.linMuteAudio).setVisibility(View.VISIBLE);
        findViewById(R.id.linMuteVideo).setVisibility(View.VISIBLE);
        findViewById(R.id.linShareVideo).setVisibility(View.VISIBLE);
        findViewById(R.id.linRotateCam).setVisibility(View.VISIBLE);
    }

    /**
     * When started is true, binds the surface to the local camera for channel tableId and starts
     * the preview. When it is false, it only stops the preview.
     */
    protected void setLocalPreview(boolean started, SurfaceView surface, int currentUid) {
        if (started)
        {
            if (rtcEngine != null) {
                rtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, tableId, currentUid));
                rtcEngine.startPreview();
            }
        }
        else
        {
            if (rtcEngine != null) {
                rtcEngine.stopPreview();
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled; a null or empty title or button text leaves that
     * part out. Each button calls its listener before closing. The dialog is shown only while the
     * activity is not finishing but is returned either way, so callers can check isShowing.
     */
    public AlertDialog showConfirmDialog(Activity activity, Context context, String title, String message,
                                         String positiveButton, String negativeButton, final DialogButtonListener callback) {
        AlertDialog alert;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        if (title != null && !title.isEmpty())
            dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message)
                .setCancelable(false);

        if (positiveButton != null && !positiveButton.isEmpty())
            dialogBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    callback.onPositiveClick();
                    dialog.cancel();
                }
            });

        if (negativeButton != null && !negativeButton.isEmpty())
            dialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    callback.onNegativeClick();
                    dialog.cancel();
                }
            });

        alert = dialogBuilder.create();

        if (!activity.isFinishing() && alert != null) {
            alert.show();
            // The button colour is the theme colour stored in preferences, which must be a string
            // Color.parseColor accepts.
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        }
        return alert;
    }

    // Update priorities for subscribed video streams
    public void updateRemotePriorities() {
        // The rebuild waits for the next layout. The ranking below uses the grid's current items,
        // not the rebuilt ones.
        runAfterLayout(null);
        // Only the first five grid items are ranked. The first nonzero uid gets priority 50 and
        // later ones get 100; uid 0, the local user, is skipped. For items [0, 17, 23], uid 17
        // gets 50 and uid 23 gets 100.
        int count = usersInGrid.size();
        if (count > 5)
            count = 5;

        boolean firstBig = false;
        for (int i = 0; i < count; i++)
        {
            if(videoGrid != null && videoGrid.getItem(i) != null)
            {
                int uid = videoGrid.getItem(i).uid;
                if (uid != 0)
                {
                    if(!firstBig)
                    {
                        firstBig = true;

                        if(rtcEngine != null)
                        {
                            // high priority
                            rtcEngine.setRemoteUserPriority(uid, 50);
                        }
                    }
                    else
                    {
                        if(rtcEngine != null)
                        {
                            // normal priority
                            rtcEngine.setRemoteUserPriority(uid, 100);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes the share container and places the grid next to it. In portrait the container takes
     * the top two thirds of the height and the grid goes below. In landscape it takes the starting
     * two thirds of the width and the grid fills the rest. For a 900 px tall portrait view,
     * thirdHeight is 300 and the container is 600. screenShareUser must be set, since its surface
     * is added.
     */
    public void layoutVideoGrid(int scrollViewHeight, int scrollViewWidth, boolean landscape)
    {
        RelativeLayout relVideoGrids = (RelativeLayout) findViewById(R.id.relVideoGrids);
        RelativeLayout.LayoutParams videoGridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (!landscape)
        {
            // Computed only while a field is still zero, so later size changes are not picked up.
            if(thirdHeight == 0 || remainingHeight == 0)
            {
                thirdHeight = scrollViewHeight / 3;
                remainingHeight = scrollViewHeight - thirdHeight;
            }

            System.out.println("Orientation  = Portrait Total height = " + scrollViewHeight+"  third height = " + thirdHeight+"  remaining portion = " + remainingHeight);

            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, remainingHeight);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoViewContainer.setLayoutParams(containerParams);

            if(screenShareUser != null && screenShareUser.surfaceView != null)
            {
                // A view can have only one parent, so the surface is taken out of any old one
                // before becoming the container's first child.
                detachSurface(screenShareUser.surfaceView);
            }

            videoViewContainer.addView(screenShareUser.surfaceView, 0, videoViewContainer.getLayoutParams());

            videoGridParams.addRule(RelativeLayout.BELOW, R.id.video_view_container);
        }
        else
        {
            if(thirdWidth == 0 || remainingWidth == 0)
            {
                thirdWidth = scrollViewWidth / 3;
                remainingWidth = scrollViewWidth - thirdWidth;
            }

            System.out.println("Orientation = lanscape Total height = " + scrollViewHeight+"  third width = " + thirdWidth+"  remaining portion = " + remainingWidth);

            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(remainingWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            videoViewContainer.setLayoutParams(containerParams);

            if(screenShareUser != null && screenShareUser.surfaceView != null)
            {
                detachSurface(screenShareUser.surfaceView);
            }

            videoViewContainer.addView(screenShareUser.surfaceView, 0, videoViewContainer.getLayoutParams());

            videoGridParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            videoGridParams.addRule(RelativeLayout.END_OF, R.id.video_view_container);
        }

        relVideoGrids.setLayoutParams(videoGridParams);
    }

    /**
     * Removes the uid from knownUsers. Negative uids are ignored, and so is the account name.
     */
    public void removeKnownUser(int userId, String accName) {
        if (userId >= 0) {
            if(knownUsers != null && knownUsers.containsKey(userId)) {
                knownUsers.remove(userId);
            }
        }
    }

    /**
     * Does nothing while activeUsers is empty. With a row for the uid, it removes the known entry
     * when the row has an account name, then removes the row from usersInGrid and activeUsers.
     * With no row, only the known entry goes, given a nonnegative uid and a non-empty account.
     */
    public void removeUserEntry(int userId, String accName) {
        if(activeUsers != null && activeUsers.size() > 0) {
            UsersChatList activeUser = activeUsers.get(userId);

            if(activeUser != null) {
                String userName = activeUser.userAccountName;
                if(userName != null){
                    removeKnownUser(userId, userName);
                } else if(accName != null && !accName.isEmpty() && generalHelper.getPref(Utility.USER_ID).equalsIgnoreCase(accName)) {
                    removeKnownUser(userId, accName);
                }
                int index = usersInGrid.indexOf(activeUser);

                usersInGrid.remove(index);
                activeUsers.remove(userId);
            } else {
                if(userId > -1 && accName != null && !accName.isEmpty()) {
                    removeKnownUser(userId, accName);
                }
            }
        }
    }

    /**
     * Pushes name and picture fields into the grid item for uid once rows exist. If the grid's
     * adapter is not ready yet, the update waits for the next layout pass.
     */
    public void updateGridItem(final int uid, final boolean fromOn, final String firstName, final String lastName,
                               final String original, final String company, final String profileThumb) {
        pendingGridIndex = -1;

        if(usersInGrid != null && usersInGrid.size() > 0 )
        {
            if(videoGrid != null && videoGrid.adapter != null) {
                System.out.println("Update image = "+profileThumb);
                videoGrid.updateUserDetails(fromOn, uid, firstName, lastName, original, company, profileThumb);
            } else {
                runAfterLayout(new LayoutCallback() {
                    @Override
                    public void onComplete(boolean status, String message) {
                        // Runs from runAfterLayout, right after it has rebuilt the grid with
                        // initGrid.
                        videoGrid.updateUserDetails(fromOn, uid, firstName, lastName, original, company, profileThumb);
                    }
                });
            }
        }

        if(pendingGridIndex != -1)
        {
            videoGrid.refreshItem(pendingGridIndex);
        }
    }

    /**
     * Ties a surface to the user's row. An existing row gets the new surface and any pending video
     * mute flag. A new row takes that flag, or starts muted when there is none, and gets its name
     * and pictures from preferences (local) or the intent extras (remote). It is then added to
     * both usersInGrid and activeUsers.
     */
    public void registerUserView(int uid, SurfaceView surface, boolean localUser)
    {
        if(activeUsers != null && activeUsers.size() > 0 && activeUsers.get(uid) != null)
        {
            System.out.println("User id = "+uid+"  --- outside loop");
            UsersChatList activeUser = activeUsers.get(uid);

            if(activeUser != null) {

                System.out.println("Size of videoMuteStackBeforeJoin11 = "+pendingVideoMute.size());
                if(pendingVideoMute != null && pendingVideoMute.size() > 0)
                {
                    // A pending flag is used once: applied to the row, then removed.
                    if(pendingVideoMute.get(uid) != null) {
                        activeUser.isVideoMute = pendingVideoMute.get(uid);
                        System.out.println("Size of videoMuteStackBeforeJoin uid44 = "+uid+" value = "+String.valueOf(pendingVideoMute.get(uid)));
                        pendingVideoMute.remove(uid);
                    }
                }

                System.out.println("Size of videoMuteStackBeforeJoin22 = "+pendingVideoMute.size());

                int indexInGrid = usersInGrid.indexOf(activeUser);

                if(usersInGrid.size() > 0 && usersInGrid.get(indexInGrid) != null)
                {
                    usersInGrid.get(indexInGrid).surfaceView = surface;
                    // Put back so that activeUsers holds the same object as usersInGrid.
                    activeUsers.put(uid, usersInGrid.get(indexInGrid));
                }
            }
        }
        else
        {
            UsersChatList activeUser = new UsersChatList();

            if(activeUsers.get(uid) != null) {
                activeUser = activeUsers.get(uid);
            }

            activeUser.uid = uid;
            activeUser.surfaceView = surface;
            activeUser.isLocalUser = localUser;

            System.out.println("Size of videoMuteStackBeforeJoin33 = "+pendingVideoMute.size());

            if(pendingVideoMute != null && pendingVideoMute.size() > 0 && pendingVideoMute.get(uid) != null)
            {
                activeUser.isVideoMute = pendingVideoMute.get(uid);
                System.out.println("Size of videoMuteStackBeforeJoin uid66 = "+uid+" value = "+String.valueOf(pendingVideoMute.get(uid)));
                pendingVideoMute.remove(uid);
            } else {
                // With no pending report, a new row starts video muted.
                activeUser.isVideoMute = true;
            }

            System.out.println("Size of videoMuteStackBeforeJoin55 = "+pendingVideoMute.size());

            // The local row drives the video button: the button's selected state follows the row's
            // flag, and the engine's stream and camera are set to match. Because new rows start
            // muted, the local camera starts off unless a pending flag says otherwise.
            if (localUser) {
                System.out.println("Own user1 id - "+uid+" local user = "+ localUser);

                ImageView videoButton = (ImageView) findViewById(R.id.videoBtn);
                videoButton.setSelected(activeUser.isVideoMute);
                videoButton.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);

                activeUser.userAccountName = agoraJoinId;
                activeUser.name = generalHelper.getPref(Utility.FIRST_NAME)+" "+generalHelper.getPref(Utility.LAST_NAME);
                activeUser.company = generalHelper.getPref(Utility.USER_ORGANISATION);
                activeUser.designation = generalHelper.getPref(Utility.DESIGNATION);
                activeUser.profileThumb = generalHelper.getPref(Utility.KEY_PROFILE_THUMB);
                activeUser.profileOrignal = generalHelper.getPref(Utility.PROFILE_IMAGE);

                if(rtcEngine != null) {
                    rtcEngine.muteLocalVideoStream(videoButton.isSelected());
                    rtcEngine.enableLocalVideo(!videoButton.isSelected());
                }
            }
            else
            {
                // Remote rows take the single name and the pictures passed to this screen in the
                // intent.
                activeUser.name = firstName+" "+lastName;
                activeUser.profileThumb = thumbUrl;
                activeUser.profileOrignal = originalUrl;
            }

            usersInGrid.add(activeUser);
            activeUsers.put(uid, activeUser);
        }
    }

    /**
     * Keeps uidToAccount and accountToUid as a pair of inverse maps. From "onUserJoined" it only
     * renames the grid row with that uid and refreshes its display. Otherwise it records the uid
     * and account in both maps. It drops the old uid when an account moves to a new uid, and the
     * old account when a uid takes a new account.
     */
    public void mapUidToAccount(int uid, String account, String from) {
        if(from.equals("onUserJoined")) {
            if(usersInGrid != null && usersInGrid.size() > 0) {
                for(UsersChatList userObj : usersInGrid) {
                    if(userObj != null && userObj.uid == uid) {
                        userObj.userAccountName = account;
                        refreshUserDisplay(uid, account, false, "");
                        break;
                    }
                }
            }
        } else {
            // First mapping: while both maps are empty only uidToAccount is filled here, and the
            // last put fills accountToUid.
            if (uidToAccount != null && uidToAccount.isEmpty() && accountToUid != null && accountToUid.isEmpty()) {
                uidToAccount.put(uid, account);
            } else // If userids exists but value changed
            {
                // For example, account "42" moves from uid 7 to uid 9. accountToUid becomes 42→9,
                // and uidToAccount loses 7 and gains 9→42.
                if(accountToUid != null && !accountToUid.isEmpty() && accountToUid.containsKey(account)) {
                    int prevUserId = accountToUid.get(account);
                    accountToUid.put(account, uid);

                    if(uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(prevUserId)) {
                        uidToAccount.remove(prevUserId);
                        uidToAccount.put(uid, account);
                    }
                } else {
                    accountToUid.put(account, uid);
                }

                // For example, uid 9 changes from account "42" to "55". uidToAccount becomes 9→55,
                // and "42" is removed from accountToUid.
                if(uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(uid)) {
                    String userAccountName = uidToAccount.get(uid);
                    uidToAccount.put(uid, account);

                    if(accountToUid != null && !accountToUid.isEmpty() && accountToUid.containsKey(userAccountName)) {
                        accountToUid.remove(userAccountName);
                    }
                } else {
                    uidToAccount.put(uid, account);
                }
            }
            // This last put restores account→uid even when the removal just above took out the
            // same account.
            accountToUid.put(account, uid);
        }
    }

    /**
     * Runs on the UI thread, which also reads and changes the grid rows and maps that it writes.
     * Accounts are cut to the part before the first underscore, so "123_abc" is stored as "123".
     */
    final void updateUserInfo(final int uid, final String userAccount, final boolean fromOnJoin) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // With rows present, they are walked in order. On a join callback, reaching a
                // local row sets its ownUid and ends the loop. Every other step rewrites the
                // knownUsers entry for uid, and the loop stops at the row whose uid matches after
                // copying the cut account onto it.
                if(usersInGrid != null && usersInGrid.size() > 0) {
                    for (int i = 0; i< usersInGrid.size(); i++) {
                        if(fromOnJoin && usersInGrid.get(i).isLocalUser) {
                            usersInGrid.get(i).ownUid = uid;
                            System.out.println("User id = updated own = "+uid+" User account = "+ userAccount+"  === onUserInfoUpdated");
                            break;
                        } else {
                            UsersChatList userObj;
                            if(knownUsers != null && knownUsers.containsKey(uid)) {
                                userObj = knownUsers.get(uid);
                                System.out.println("User exits in map");
                            } else {
                                userObj = new UsersChatList();
                                System.out.println("User not exits in map");
                            }
                            // Only the ids before the first underscore are compared on both sides,
                            // so "42_x" matches an agoraJoinId of "42_y".
                            if (userAccount.split("_")[0].equalsIgnoreCase(agoraJoinId.split("_")[0])) {
                                userObj.ownUid = uid;
                                userObj.isLocalUser = true;
                                System.out.println("Own user2 id - "+uid+" local user = "+ true+" User account = "+userAccount.split("_")[0]+" agoraJoinId = "+agoraJoinId);
                            } else {
                                userObj.uid = uid;
                                userObj.isLocalUser = false;
                                userObj.name = firstName+" "+lastName;
                                userObj.profileThumb = thumbUrl;
                                userObj.profileOrignal = originalUrl;
                                System.out.println("Own user3 id - "+uid+" local user = "+ false+" User account = "+userAccount.split("_")[0]+" agoraJoinId = "+agoraJoinId);
                            }
                            userObj.userAccountName = userAccount.split("_")[0];
                            knownUsers.put(uid, userObj);
                            if (usersInGrid.get(i).uid == uid) {
                                usersInGrid.get(i).userAccountName = userAccount.split("_")[0];
                                System.out.println("User id = updated2  = "+uid+" User account = "+ usersInGrid.get(i).userAccountName+"  === onUserInfoUpdated");
                                break;
                            }
                        }
                    }
                } else {
                    // With no rows yet, only a knownUsers entry is made. Here the full account is
                    // compared with agoraJoinId's id, and screen-share accounts are stored whole.
                    UsersChatList userObj;
                    userObj = new UsersChatList();
                    if(userAccount.equalsIgnoreCase(agoraJoinId.split("_")[0])) {
                        userObj.ownUid = uid;
                        userObj.isLocalUser = true;
                        System.out.println("Own user4 id - "+uid+" local user = "+ true+" User account = "+userAccount);
                    } else {
                        userObj.uid = uid;
                        userObj.isLocalUser = false;
                        System.out.println("Own user5 id - "+uid+" local user = "+ false +" User account = "+userAccount);
                    }
                    userObj.userAccountName = userAccount.contains("_") && !userAccount.contains("_share_screen")? userAccount.split("_")[0] : userAccount;
                    knownUsers.put(uid, userObj);
                }
                // Screen-share accounts keep the "_share_screen" suffix when they reach the maps;
                // all others are cut.
                String userName = userAccount.contains("_") && !userAccount.contains("_share_screen")? userAccount.split("_")[0] : userAccount;

                mapUidToAccount(uid, userName, "updateUserInfo");
            }
        });
    }

    /**
     * True if the uid has a row in activeUsers. For a non-empty account it is also true if any
     * knownUsers entry has exactly that account name, case-sensitive. The loop walks a copy of
     * knownUsers.
     */
    public boolean isUserInMeeting(int uid, String account)
    {
        if(activeUsers != null && activeUsers.size() > 0 && activeUsers.get(uid) != null)
        {
            return true;
        }
        else
        {
            if(account != null && !account.isEmpty()) {
                if (knownUsers != null && knownUsers.size() > 0) {
                    HashMap<Integer, UsersChatList> users = new HashMap<>(knownUsers);
                    for (int userId : users.keySet()) {
                        if (users.get(userId) != null) {
                            UsersChatList chatList = users.get(userId);
                            if (chatList != null && chatList.userAccountName != null && !chatList.userAccountName.isEmpty() && !account.isEmpty() && chatList.userAccountName.equals(account)) {
                                System.out.println("User is if " + chatList.userAccountName);
                                return true;
                            }
                            System.out.println("User is else " + chatList.userAccountName);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends a tap to relFakeToClick, which toggles the call controls.
     */
    public void performFakeClick() {
        findViewById(R.id.relFakeToClick).performClick();
    }

    /**
     * Clears the scratch display fields, then passes a non-empty account on. fromFlow decides
     * whether the share caption or a grid tile is updated; a null or empty account does nothing.
     */
    final void refreshUserDisplay(int uid, String userAccount, boolean mineUser, String fromFlow) {
        firstNameDisplay = "";
        lastNameDisplay = "";
        companyName = "";
        designationName = "";
        profileThumbUrl = "";
        profileOriginalUrl = "";

        if(userAccount != null && !userAccount.isEmpty()) {
            setDisplayAccount(userAccount, fromFlow);
        }
    }

    private void setDisplayAccount(String checkAccount, String fromFlow) {
        // Takes the id before the first underscore, or the whole account when that part is empty.
        // For example, "42_x" gives "42", while "_x" stays "_x".
        String accountName = (checkAccount != null && checkAccount.split("_") != null && checkAccount.split("_")[0] != null && !checkAccount.split("_")[0].isEmpty()) ? checkAccount.split("_")[0] : checkAccount;
        // Only other users take the names passed to this screen
        if(!accountName.equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID))) {
            firstNameDisplay = firstName;
            lastNameDisplay = lastName;
        }
        // The account is passed on uncut, and updateAvatarView looks it up in accountToUid exactly
        // as given.
        updateAvatarView(checkAccount, firstNameDisplay, lastNameDisplay, companyName, profileThumbUrl, fromFlow);
    }

    /**
     * Builds a display name from the parts given: "A B", "A", "B" or empty. The "screen share"
     * flow sets the share caption and loads the sharer's picture. Any other flow updates the grid
     * item of the uid mapped to this account.
     */
    public void updateAvatarView(String account, String userFirstName, String userLastName, String company, String profilePic, String fromFlow) {
        // -1 stands for an account that is not in accountToUid.
        int userFound = accountToUid.containsKey(account) ? accountToUid.get(account) : -1;

        System.out.println("Data snapshot agora user = "+userFirstName+" "+userLastName);
        String name = "";

        if (!userFirstName.isEmpty() && !userLastName.isEmpty()) {
            name = userFirstName + " " + userLastName;
        } else {
            if(!userFirstName.isEmpty()) {
                name = userFirstName;
            } else if(!userLastName.isEmpty()) {
                name = userLastName;
            }
        }

        if(fromFlow.equalsIgnoreCase("screen share")) {
            TextView attendeeName = (TextView) videoViewContainer.findViewById(R.id.tvAttendeeName);

            if (name != null && !name.isEmpty()) {
                attendeeName.setText(name + "'s " + getResources().getString(R.string.screen));
            } else {
                attendeeName.setText("");
            }

            ImageView attendeeImage = (ImageView) videoViewContainer.findViewById(R.id.ivAttendeeProfile);

            ImageView imgMuteVideoIcon = (ImageView) videoViewContainer.findViewById(R.id.imgMuteVideoIcon);
            imgMuteVideoIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            String firstTextUrl = "";

            // A letter placeholder is built from the first character of the trimmed name, so "jane
            // doe" uses "J". Otherwise the placeholder URL is built from an empty text.
            if (name != null && !name.trim().equals("") && GeneralHelper.startsWithLetter("" + name.trim().charAt(0))) {
                String firstText = ("" + name.trim().charAt(0)).toUpperCase();
                firstTextUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, firstText, true);
            } else {
                firstTextUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
            }

            // Profile pictures live under BASE_URL plus "profile/"; an empty picture name means
            // there is no picture.
            String colorUrl = (profilePic != null && !profilePic.equals("")) ? ApiClient.BASE_URL + "profile/" + profilePic : "";
            RequestBuilder<Bitmap> thumbnail;

            // With a placeholder URL, the picture loads with the placeholder as its thumbnail;
            // without a picture, the placeholder itself loads. The other branch runs only when no
            // placeholder URL was built.
            if (!firstTextUrl.isEmpty()) {
                RequestBuilder<Bitmap> requestBuilder;

                if (!colorUrl.isEmpty()) {
                    if (activity == null)
                        return;

                    requestBuilder =
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(colorUrl);
                } else {
                    if (activity == null)
                        return;

                    requestBuilder =
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(firstTextUrl);
                }

                thumbnail = Glide.with(activity)
                        .asBitmap()
                        .load(firstTextUrl);

                requestBuilder
                        .thumbnail(thumbnail)
                        .into(attendeeImage);
            } else {
                if (!colorUrl.isEmpty()) {
                    if (activity == null)
                        return;

                    thumbnail = Glide.with(activity)
                            .asBitmap()
                            .load(colorUrl);

                    thumbnail.into(attendeeImage);
                }
            }
        } else {
            updateGridItem(userFound, false, name, profileThumbUrl, profileOriginalUrl, company, profilePic);
        }
    }

    /**
     * Wraps the base context with the app locale before any resources are read.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * On rotation with a share showing, the container is hidden, laid out again for the new
     * orientation after the next layout pass, then shown. Streams are ranked again in every case,
     * which also rebuilds the grid.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if(screenShareShowing) {
            videoViewContainer.setVisibility(View.GONE);

            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    try {
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    int scrollViewHeight = scrollView.getHeight();

                    int scrollViewWidth = scrollView.getWidth();

                    layoutVideoGrid(scrollViewHeight, scrollViewWidth, landscape);

                    videoViewContainer.setVisibility(View.VISIBLE);
                }
            });
        }

        updateRemotePriorities();
    }

    /**
     * Waits for the next global layout of the scroll view and records the orientation in
     * landscape. It then rebuilds the grid with initGrid and runs the callback, if any. With a
     * share showing in portrait, the grid gets thirdHeight as its height; otherwise it gets the
     * scroll view's full height.
     */
    public void runAfterLayout(final LayoutCallback callback) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                try {
                    // Removing the listener first makes each call one-shot. Several calls before
                    // one layout each rebuild the grid once.
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }catch (Exception e){
                    e.printStackTrace();
                }

                int scrollViewHeight = scrollView.getHeight();

                int scrollViewWidth = scrollView.getWidth();

                Configuration configuration = getResources().getConfiguration();

                if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    landscape = false;
                }
                else
                {
                    landscape = true;
                }

                // thirdHeight has its value only after layoutVideoGrid has run in portrait, which
                // addScreenShareView does before setting screenShareShowing.
                if(screenShareShowing)
                {
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        System.out.println("Activity recycler view height = " + thirdHeight);
                        videoGrid.initGrid(UserMeetingAgoraCallingActivity.this, context, usersInGrid, activeUsers, landscape, thirdHeight, scrollViewWidth, screenShareShowing);
                    }
                    else
                    {
                        System.out.println("Activity recycler view height = " + thirdWidth);
                        videoGrid.initGrid(UserMeetingAgoraCallingActivity.this, context, usersInGrid, activeUsers, landscape, scrollViewHeight, scrollViewWidth, screenShareShowing);
                    }

                }
                else
                {
                    System.out.println("Activity recycler view height = " + scrollViewHeight);
                    videoGrid.initGrid(UserMeetingAgoraCallingActivity.this, context, usersInGrid, activeUsers, landscape, scrollViewHeight, scrollViewWidth, screenShareShowing);
                }

                if(callback != null)
                    callback.onComplete(true, "");
            }
        });
    }

    /**
     * Takes the surface out of its parent so it can be added elsewhere. A null surface or one
     * without a parent is left alone, and the parent must be a RelativeLayout.
     */
    public void detachSurface(SurfaceView surface)
    {
        if(surface == null)
            return;

        ViewParent viewParent = surface.getParent();

        if(viewParent != null)
        {
            ((RelativeLayout)viewParent).removeView(surface);
        }
    }

    /**
     * Starts the ongoing-call foreground service, using startForegroundService on API 26 and up.
     * Failures are only logged.
     */
    public void startCallService() {
        try {
            Intent serviceIntent = new Intent(this, ForegroundService.class);
            serviceIntent.putExtra("inputExtra", "OnGoing Call");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopCallService(){
        try {
            Intent serviceIntent = new Intent(getBaseContext(), ForegroundService.class);
            stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown order: receiver, own share, call service, countdown, finish listener, engine, and
     * last the agenda screen's close listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.out.println("Something with agora destroyyyy");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that case is ignored.
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException iae) {

            }
        }

        stopScreenShareIfActive();

        stopCallService();

        if(callTimer != null)
        {
            callTimer.cancel();
            callTimer = null;
        }

        if (finishListener != null) {
            finishListener = null;
        }

        if (rtcEngine != null) {
            leaveAndDestroyEngine();
        }

        if(AgendaListFragment.meetingCloseListener != null)
        {
            System.out.println("Something here finish 3");
            AgendaListFragment.meetingCloseListener.onClose();
        }
    }

    public void onFlipCameraClicked(View view) {
        if (rtcEngine != null) {
            rtcEngine.switchCamera();
        }
    }

    /**
     * Leaving only finishes the screen; onDestroy then leaves the channel and stops the service.
     */
    public void onLeaveChannelClicked(View view) {
        System.out.println("Something here finish 1");
        finish();
    }

    /**
     * Starts the engine only when both PERMISSIONS entries were granted, read in order as results
     * 0 and 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + grantResults[0] + " " + requestCode);

        if (requestCode == 22) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initAgoraEngine();
            } else {
                Log.i(TAG, "Need permissions " + Manifest.permission.RECORD_AUDIO + "/" + Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it requests the whole
     * PERMISSIONS pair, not just the one checked, and returns false, leaving the engine start to
     * onRequestPermissionsResult.
     */
    public boolean requestPermissionIfNeeded(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
            return false;
        }

        return true;
    }

    /**
     * Applies the locale again and registers the receiver, which onDestroy unregisters. A
     * disconnected socket is connected again only when both lounge socket settings allow it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
        IntentFilter intentF = new IntentFilter();
        intentF.addAction(Utility.broadcastACTION());
        registerReceiver(networkReceiver, intentF);

        if (generalHelper.isSocketEnabledInLounge()) {
            ChatApplication chatApplication = (ChatApplication) this.getApplication();
            io.socket.client.Socket socket = chatApplication.getSocket();

            if (!socket.connected()) {
                System.out.println("Came here to connect socket - ");
                if (generalHelper.getBooleanPref(Utility.IS_LOUNGE_SOCKET_ENABLED)) {
                    socket.connect();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The button is disabled for 500 ms, so a second tap in that window is ignored. It then starts
     * sharing with screenShareToken, or stops when already sharing by passing an empty token.
     */
    public void onShareVideoMuteClicked(final View view) {
        view.setEnabled(false);

        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleScreenShare(screenShareActive ? "" : screenShareToken);
                view.setEnabled(true);
            }
        }, 500);
    }

    /**
     * Turns the speakerphone on unless audioScenario is 3; with the starting -1 it is turned on.
     */
    public void onSwitchSpeakerClicked(View view) {
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(audioScenario != 3);
        }
    }

    /**
     * The button's selected state is the mute flag. Selected mutes the stream and disables the
     * microphone, and the local tile (uid 0) shows the change.
     */
    public void onAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
        }

        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(iv.isSelected());
            rtcEngine.enableLocalAudio(!iv.isSelected());
        }

        setRemoteAudioMuted(0, iv.isSelected());
    }

    /**
     * Same toggle for video: selected mutes the stream, disables the camera and marks the local
     * tile.
     */
    public void onVideoMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        int color = 0;
        if (iv.isSelected()) {
            iv.setSelected(false);
            color = getResources().getColor(android.R.color.white);
        } else {
            iv.setSelected(true);
            color = getResources().getColor(android.R.color.holo_red_dark);
        }

        iv.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        if (rtcEngine != null) {
            rtcEngine.muteLocalVideoStream(iv.isSelected());
            rtcEngine.enableLocalVideo(!iv.isSelected());
        }

        setRemoteVideoMuted(0, iv.isSelected());

        // While video is muted, the flip-camera button is greyed out and cannot be clicked.
        ImageView flipCamera = (ImageView) findViewById(R.id.flipCameraBtn);
        int filterColor;
        if(iv.isSelected()) {
            filterColor = Color.parseColor("#A6A6A6");
            flipCamera.setClickable(false);
        } else {
            filterColor = getResources().getColor(android.R.color.white);
            flipCamera.setClickable(true);
        }
        flipCamera.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Starts sharing when the button is not selected and a token is given; otherwise it stops any
     * active share. The share joins channel tableId as agoraJoinId plus "_share_screen", the
     * suffix the event handlers in this package look for. It is sent at the display's pixel size
     * and 15 fps.
     */
    public void toggleScreenShare(String screenShareToken)
    {
        ImageView videoButton = (ImageView) findViewById(R.id.shareVideoBtn);
        // For example, a selected button with a token takes the stop path. An unselected button
        // with an empty token also takes it, and does nothing when no share is active.
        if (videoButton.isSelected() || screenShareToken.isEmpty())
        {
            if (screenShareActive)
            {
                videoButton.setSelected(false);
                videoButton.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

                screenShareManager.stopScreenShare(this.getApplicationContext());

                screenShareActive = false;
            }
        }
        else
        {
            videoButton.setSelected(true);
            videoButton.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);

            boolean hasDisplayCutout = false;
            // On API 28 and up, the presence of a display cutout is detected and passed to the
            // share service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    hasDisplayCutout = true;
                }
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final int height = metrics.heightPixels;
            final int width = metrics.widthPixels;

            VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(width, height);

            VideoEncoderConfiguration encoderConfig = new VideoEncoderConfiguration(
                    dimensions,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
            );

            screenShareManager.startScreenShare(this.getApplicationContext(), Utility.agoraAppID(), screenShareToken, tableId, agoraJoinId + "_share_screen", 2, encoderConfig, hasDisplayCutout);
            screenShareActive = true;
        }

        findViewById(R.id.shareVideoBtn).setClickable(true);
    }

    /**
     * When the engine exists, stops the preview and leaves the channel. Then it empties the grid,
     * hides all call controls and destroys the engine. Last it stops this device's own share
     * through toggleScreenShare(""). An exception from the destroy step is logged.
     */
    public void leaveAndDestroyEngine(){
        if (rtcEngine != null) {
            setLocalPreview(false, null, 0);
            rtcEngine.leaveChannel();
        }

        if(videoGrid != null){
            videoGrid.clearGrid();
        }
        findViewById(R.id.linCutCall).setVisibility(View.GONE);
        findViewById(R.id.linMuteAudio).setVisibility(View.GONE);
        findViewById(R.id.linMuteVideo).setVisibility(View.GONE);
        findViewById(R.id.linShareVideo).setVisibility(View.GONE);
        findViewById(R.id.linRotateCam).setVisibility(View.GONE);
        findViewById(R.id.linCallControls).setVisibility(View.GONE);

        findViewById(R.id.linCallControls).startAnimation(slideDownAnimation);

        try {
            // RtcEngine.destroy is static and runs even when rtcEngine is already null.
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
     * Does nothing once the engine is gone, so only the first disconnect warning acts. With
     * isWarning the disconnect alert is shown first. Closing then goes through onCallFinishRequested,
     * which waits while the meeting-ended dialog is showing.
     */
    public void endCall(boolean isWarning){
        if (rtcEngine != null) {
            setLocalPreview(false, null, 0);
            rtcEngine.leaveChannel();

            if(videoGrid != null){
                videoGrid.clearGrid();
            }

            findViewById(R.id.linCutCall).setVisibility(View.GONE);
            findViewById(R.id.linMuteAudio).setVisibility(View.GONE);
            findViewById(R.id.linMuteVideo).setVisibility(View.GONE);
            findViewById(R.id.linShareVideo).setVisibility(View.GONE);
            findViewById(R.id.linRotateCam).setVisibility(View.GONE);
            findViewById(R.id.linCallControls).setVisibility(View.GONE);

            findViewById(R.id.linCallControls).startAnimation(slideDownAnimation);

            // This path does not stop this device's own screen share; onDestroy does that later.
            RtcEngine.destroy();
            if (rtcEngine != null) {
                rtcEngine = null;
            }

            if(isWarning) {
                generalHelper.showAlertDialog(this, this, getResources().getString(R.string.warning), getResources().getString(R.string.video_call_disconnected_warning_msg), getResources().getString(R.string.ok).toUpperCase(), "", new DialogButtonListener() {
                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onPositiveClick() {
                        if(finishListener != null){
                            finishListener.onCallFinishRequested(false);
                        } else {
                            finish();
                            System.out.println("Something here finish 7");
                        }
                    }
                });
            } else {
                if(finishListener != null){
                    finishListener.onCallFinishRequested(false);
                } else {
                    finish();
                    System.out.println("Something here finish 8");
                }
            }
        }
    }

}
