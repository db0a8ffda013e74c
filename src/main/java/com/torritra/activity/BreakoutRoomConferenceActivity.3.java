/*
 * Runs a breakout-room video call screen. The Agora engine is created, given an encoder setup and
 * joined to a channel. The screen then shows a focused view when another user shares their screen.
 * It fills in participant names and details from Firebase, or from the local Realm copy when
 * sockets are enabled. It also posts room state events to the API and switches the audio/video
 * action button and raise-hand bar to match the reply. The layout flags, the current screen-share
 * entry and the profile fields are shared state that several methods update in turn.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.torritra.agora.models.UsersChatList;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.ActionListener;
import com.torritra.interfaces.ChannelUpdateListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.LiveUserDatum;
import com.torritra.models.statecall.StateCallResponse;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreakoutRoomConferenceActivity extends AppCompatActivity implements ActionListener, ChannelUpdateListener {

    private static final String TAG = BreakoutRoomConferenceActivity.class.getSimpleName();
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static ActionListener activeListener;
    public static ChannelUpdateListener userListener;

    /**
     * Shown when startCountdown runs; the timer it hosts is kept in countDownTimer.
     */
    private RelativeLayout countdownLayout;
    private TextView actionButton;
    private LinearLayout raiseHandLayout2;
    LinearLayout raiseHandLayout;
    private LinearLayout bottomLayout;
    private ImageView micIcon;
    private TextView roleText;
    private ProgressBar progressBar;
    private RelativeLayout focusedVideoLayout;
    private NestedScrollView scrollView;

    private ApiService2 apiService;
    private GeneralHelper generalHelper;
    private RtcEngine rtcEngine;
    private VideoEncoderConfiguration _encoderConfig;
    private Handler handler;
    private Runnable hideControlsRunnable;
    private Activity activity;
    private Context context;

    /**
     * Set only by startCountdown, and only when the target time is still in the future.
     */
    private BreakoutRoomConferenceActivity.RoomCountdownTimer countDownTimer;

    private String roomId = "";
    private String roomChannelId = "";
    private String audioVideoRequestStatus = "NO";
    /**
     * Compared against "MODERATED" and "ANYONE" in handleRaiseHandResponse; any other value only
     * clears the action button tag.
     */
    private String audioVideoPermission = "";
    private String agoraChannelKey = "";

    private Fragment activeFragment = null;
    private Realm realm;

    /**
     * Starts empty and is never null, so callers can check its size without a null test.
     */
    private RealmList<LiveUserDatum> liveUsers = new RealmList<>();
    /**
     * Passed, with childListener, into the room query built in attachCreatedAtListener.
     */
    private long apiCurrentMilli = 0;
    /**
     * Set to "NO" when a moderated room drops the user back to the raise-hand state.
     */
    private String raiseHandStatus = "NOT_REQUESTED";


    private DatabaseReference roomDatabaseRef;
    private ChildEventListener childListener;
    /**
     * Its size is compared with expectedUserCount to decide whether the action button is hidden in
     * an "ANYONE" room.
     */
    private List<UsersChatList> chatUsers = new ArrayList<>();
    /**
     * Looked up by user id in showRemoteUserInfo to find the Agora uid of a user whose profile
     * node returned no data.
     */
    private HashMap<String, Integer> accountToUid = new HashMap<>();
    /**
     * The first of the three values passed to joinAudioVideoChannel at the end of initRtcEngine.
     */
    private String activeAccount = "";
    private String agoraChannel = "";
    private String agoraChannelName = "";
    /**
     * Read with Integer.parseInt, so it must hold a whole number by the time a raise-hand reply
     * arrives.
     */
    private String expectedUserCount = "";

    private TextView raiseHandText;
    private ImageView raiseHandIcon;


    private DatabaseReference userDatabaseRef;
    /**
     * Holds the single screen-share entry on display; it becomes null once the share is removed,
     * and updateScreenShareView recreates it on the next share.
     */
    private UsersChatList chatUsersList = new UsersChatList();
    /**
     * True only between laying out a screen share and removing it; the removal branch does nothing
     * while it is false.
     */
    private boolean hasLayoutListener = false;

    /**
     * Scratch profile fields written by showRemoteUserInfo and read back in the same call to build
     * the display name.
     */
    String firstName = "";
    String lastName = "";
    String thumbUrl = "";
    String originalUrl = "";
    String organisationName = "";
    String designation = "";
    String raiseHandState = "";


    // Shows another user's shared screen, or removes the shared screen once it has ended
    private void updateScreenShareView(int uid, String channel) {
        // A channel is treated as another user's share only if it contains "_share_screen" and its
        // text before the first underscore is not the local user id. For example,
        // "42_share_screen" shows for local user "7" but not for local user "42". That second case
        // falls to the removal branch.
        if (channel.contains("_share_screen") && channel.split("_") != null && channel.split("_")[0] != null && !channel.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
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
            _encoderConfig = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
            rtcEngine.setVideoEncoderConfiguration(_encoderConfig);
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

            apiService.postStateCall(eventName, bodyParameterClass, new ApiCallback2() {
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
            apiService.postStateCall(status, bodyParameterClass, new ApiCallback2() {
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
                                    raiseHandLayout2.setVisibility(View.VISIBLE);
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
                                    raiseHandLayout2.setVisibility(View.GONE);
                                    setActionButton(getResources().getString(R.string.leave_audio_video), "LEAVE_AUDIO_VIDEO", true, true, Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)), Color.WHITE);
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
                                    setActionButton(getResources().getString(R.string.share_av), "SHARE AV", true, true, Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)), Color.WHITE);
                                } else {
                                    // A moderated room resets the raise-hand bar to its
                                    // theme-coloured default so the user can ask again.
                                    if (audioVideoPermission.equalsIgnoreCase("MODERATED")) {
                                        actionButton.setVisibility(View.GONE);
                                        System.out.println("Something with log 7");
                                        raiseHandLayout2.setVisibility(View.VISIBLE);

                                        raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                        raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                                        raiseHandLayout2.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)));

                                        raiseHandStatus = "NO";

                                        setActionButton(getResources().getString(R.string.ask_to_share_av), "ASK AV", true, true, Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)), Color.WHITE);
                                    } else if (audioVideoPermission.equalsIgnoreCase("ANYONE")) {
                                        if (chatUsers.size() == Integer.parseInt(expectedUserCount) && !actionButton.getTag().equals("LEAVE_AUDIO_VIDEO")) {
                                            actionButton.setVisibility(View.GONE);
                                        } else {
                                            actionButton.setVisibility(View.VISIBLE);
                                        }

                                        raiseHandLayout2.setVisibility(View.GONE);
                                        setActionButton(getResources().getString(R.string.share_av), "SHARE AV", true, true, Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)), Color.WHITE);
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
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.c();
                    System.out.println("data snapshot value = " + dataSnapshot.c() + " ==");
                    // When c() returns null the profile is not shown. Instead, if the user id has
                    // a known uid and isUserInRoom confirms it, refreshUserState is called for
                    // that user.
                    if (dataSnapshot.c() == null) {
                        if (accountToUid.containsKey(finalUserId)) {
                            int temp = accountToUid.get(finalUserId);
                            if (isUserInRoom(temp, finalUserId)) {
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
            userDatabaseRef.child("ROOM").child(generalHelper.getPref(Utility.PREF_EVENT_ID)).child(roomId).child(firebaseUserId).c(lissnerAgora);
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
            if (realm.J())
                realm.g();
            realm.a();
            RealmQuery<LiveUserDatum> userData = realm.o0(LiveUserDatum.class);
            userData.n("roomId", roomId);
            userData.n("userId", fireUserId);
            LiveUserDatum liveUser = userData.v();
            realm.l();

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
        roomDatabaseRef.child("ROOM").child(generalHelper.getPref(Utility.PREF_EVENT_ID)).child(roomId).h("createdAtInFirebaseMilli").m(apiCurrentMilli).a(childListener);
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
}
