/*
 * Runs a breakout-room video call screen. It keeps the room's participants in an ordered list plus
 * several maps keyed by RTC uid or account, updates them as users join, change or leave, and hands
 * them to a staggered container that lays out the video tiles. Mute states that arrive before a
 * user's tile exists wait in per-uid maps and are applied the first time updateUserView sees that
 * uid. Screen sharing, a members bottom sheet, a live chat fragment and a foreground service that
 * keeps the call running are all started from here.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torritra.agora.models.UsersChatList;
import com.torritra.adapter.MembersListAdapter;
import com.torritra.rtc.screenshare.ScreenShareManager;
import com.torritra.fragment.LiveChatFragment;
import com.torritra.ifp.R;
import com.torritra.interfaces.ActionListener;
import com.torritra.interfaces.ChannelUpdateListener;
import com.torritra.interfaces.LayoutCallback;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.StaggeredVideoViewContainer;
import com.torritra.helper.Utility;
import com.torritra.models.statecall.LiveUserDatum;
import com.torritra.reponsemodels.ChannelUser;
import com.torritra.services.ForegroundService;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreakoutRoomConferenceActivity extends AppCompatActivity implements ActionListener, ChannelUpdateListener {
    private static final String TAG = BreakoutRoomConferenceActivity.class.getSimpleName();
    /**
     * All three are requested together by checkPermission whenever any single checked permission
     * is missing.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private MembersListAdapter adapter;
    private RecyclerView membersRecycler;
    private Context context;
    private GeneralHelper generalHelper;
    private RtcEngine rtcEngine;
    private Fragment activeFragment = null;

    /**
     * Display order of participants. Screen-share entries are inserted at index 0 so they always
     * come first, and every other entry is appended at the end.
     */
    private List<UsersChatList> chatUsers = new ArrayList<UsersChatList>();
    /**
     * Holds the same UsersChatList objects as chatUsers, keyed by uid. updateUserView keeps both
     * in step and removes a departing user from both.
     */
    private HashMap<Integer, UsersChatList> usersByUid = new HashMap<Integer, UsersChatList>();
    public HashMap<Integer, String> uidToAccount = new HashMap<>();
    /**
     * Keyed by the account prefix before the first underscore, which is how checkUserReadded looks
     * it up.
     */
    private HashMap<String, Integer> accountToUid = new HashMap<>();
    /**
     * Users known by account but not yet placed as tiles. checkUserReadded and isUserInRoom
     * consult it.
     */
    private HashMap<Integer, UsersChatList> pendingUsers = new HashMap<Integer, UsersChatList>();
    private String meetingId = "";
    private String audioVideoPermission = "";
    private String roomStatus = "";
    private String activeAccount = "";
    private String agoraChannel = "";
    private String agoraChannelName = "";
    /**
     * Parsed with Integer.parseInt in updateUserView and showMembersSheet, so it must hold a
     * decimal integer before either runs.
     */
    private String expectedUserCount = "";
    private BottomSheetDialog bottomSheet = null;
    /**
     * Mute flags received before a tile exists for the uid. updateUserView copies each entry onto
     * the user and then removes it, so an entry is applied once.
     */
    private HashMap<Integer, Boolean> videoMuteBeforeJoin = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> audioMuteBeforeJoin = new HashMap<Integer, Boolean>();

    private ScreenShareManager agoraHelper;

    /**
     * In toggleScreenShare this flag is true exactly while a share started by that method is
     * running, and it gates the stop branch.
     */
    private boolean isRaiseHandPending = false;
    StaggeredVideoViewContainer videoContainer;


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
            if (Build.VERSION.SDK_INT >= 28) {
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
            isRaiseHandPending = true;
        } else if (isRaiseHandPending) {
            shareVideoView.setSelected(false);

            shareVideoView.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            agoraHelper.stopScreenShare(getApplicationContext());
            isRaiseHandPending = false;
        }
        // The button is made clickable again on every path, including when neither branch ran.
        findViewById(R.id.shareVideoBtn).setClickable(true);
    }



    private boolean hasLayoutListener = false;

    /**
     * Changes and additions both go to handleUserUpdate with only a type tag. The uid and
     * notifyDetails arguments are not used here.
     */
    @Override
    public void onChannelUserChanged(int uid, Map<String, Object> userInfo) {
        handleUserUpdate(userInfo, "CHANGE");
    }

    @Override
    public void onChannelUserAdded(int uid, Map<String, Object> userInfo, List<ChannelUser> notifyDetails) {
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

    private String audioVideoRequestStatus = "NO";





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

                final ImageView videoView11 = findViewById(R.id.videoBtn);
                videoView11.setSelected(chatUser.isVideoMute);
                videoView11.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);

                // Only the prefix before the first underscore is kept, matching the key form used
                // in accountToUid.
                chatUser.userAccountName = activeAccount.split("_")[0];
                chatUser.name = generalHelper.getPref(Utility.FIRST_NAME) + " " + generalHelper.getPref(Utility.LAST_NAME);
                chatUser.company = generalHelper.getPref(Utility.COMPANY);
                chatUser.designation = generalHelper.getPref(Utility.DESIGNATION);
                chatUser.profileThumb = generalHelper.getPref(Utility.PROFILE_THUMB);
                chatUser.profileOrignal = generalHelper.getPref(Utility.PROFILE_ORIGINAL);
                chatUser.raiseHandStatus = raiseHandStatus;


                if (rtcEngine != null) {
                    rtcEngine.muteLocalVideoStream(videoView11.isSelected());
                    rtcEngine.enableLocalVideo(!videoView11.isSelected());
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


    private int firstVisibleIndex;


    private int pendingJoinCount;

    private boolean isGridMode = false;

    /**
     * The integer passed after isGridMode depends on state. With hasLayoutListener set, portrait
     * passes pendingJoinCount and landscape passes firstVisibleIndex. Without it,
     * recyclerVisibleHeight is passed. The callback is told after the container has been arranged.
     */
    public void refreshVideoLayout(LayoutCallback layoutCallback, int userCount, int recyclerVisibleHeight, int recyclerTotalHeight, int scrollOffset) {
        if (hasLayoutListener) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                System.out.println("Activity recycler view height = " + pendingJoinCount);

                videoContainer.arrangeVideoViews(this, context, chatUsers, usersByUid, isGridMode, pendingJoinCount, userCount, recyclerTotalHeight, scrollOffset, audioVideoRequestStatus, hasLayoutListener);
            } else {
                System.out.println("Activity recycler view height = " + firstVisibleIndex);

                videoContainer.arrangeVideoViews(this, context, chatUsers, usersByUid, isGridMode, firstVisibleIndex, userCount, recyclerTotalHeight, scrollOffset, audioVideoRequestStatus, hasLayoutListener);
            }
        } else {
            System.out.println("Activity recycler view height = " + recyclerVisibleHeight);

            videoContainer.arrangeVideoViews(this, context, chatUsers, usersByUid, isGridMode, recyclerVisibleHeight, userCount, recyclerTotalHeight, scrollOffset, audioVideoRequestStatus, hasLayoutListener);
        }

        if (layoutCallback != null)
            layoutCallback.onLayoutUpdated(true, "");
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
     * visibility only from the opposite state, so an INVISIBLE button is left untouched either
     * way.
     */
    public void setShareButtonVisible(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if (backButton.getVisibility() != View.GONE)
                        return;

                    backButton.setVisibility(View.VISIBLE);
                } else {
                    if (backButton.getVisibility() != View.VISIBLE)
                        return;

                    backButton.setVisibility(View.GONE);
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
        tvHeader.setTextColor(Color.parseColor(generalHelper.getPref(Utility.HEADER_TEXT_COLOR)));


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

    private ProgressBar progressBar;
    private RelativeLayout emptyRoomLayout;
    private ImageView backButton;
    private TextView actionButton;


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
                    // Only the first non-null pending user is compared
                    return false;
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
     * with permissionType as the request code and returns false; the outcome arrives later in the
     * permission-result callback.
     */
    public boolean checkPermission(String permission, int permissionType) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + permissionType);
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    BreakoutRoomConferenceActivity.REQUIRED_PERMISSIONS,
                    permissionType);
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
}
