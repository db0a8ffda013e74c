/*
 * Receives the RTC engine's callbacks for the meeting screen and moves each one onto that
 * activity's UI thread. There it reads and changes the activity's user maps, grid tiles and
 * screen-share view. Speaking levels, audio state and user info are handled in lambdas here.
 * Joins, video state and warnings go to the UserJoinedTask, RemoteVideoStateTask and WarningTask
 * runnables. Those tasks reach the activity through this handler's field, so every path works on
 * the same shared state.
 */
package com.torritra.agora.activity;

import com.torritra.agora.models.UsersChatList;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.models.UserInfo;

class AgoraEventHandler extends IRtcEngineEventHandler {
    /**
     * The screen whose fields and methods every callback reads and changes. It is package-private
     * so the task classes can reach it through this handler.
     */
    final UserMeetingAgoraCallingActivity activity;

    AgoraEventHandler(UserMeetingAgoraCallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        // The work runs inside runOnUiThread, so the grid views and speakingUids are only changed
        // on the activity's UI thread.
        activity.runOnUiThread(() -> {
            System.out.println("User id = Speakers" + speakers.length + "  === onAudioVolumeIndication333");
            if (speakers != null && speakers.length > 0) {
                for (AudioVolumeInfo volumeInfo : speakers) {
                    System.out.println("User id = " + volumeInfo.uid + " volume - " + totalVolume + "  === onAudioVolumeIndication111");
                    System.out.println("User id = " + volumeInfo.uid + " volume - " + totalVolume + "  === onAudioVolumeIndication222");
                    boolean isLocalUser = false;
                    // In these reports a uid of 0 is the local user. Only nonzero uids are
                    // remembered in speakingUids, each once, so a later empty report can switch
                    // them all off.
                    if (volumeInfo.uid != 0) {
                        isLocalUser = false;
                        if (!activity.speakingUids.contains(volumeInfo.uid)) {
                            activity.speakingUids.add(volumeInfo.uid);
                        }
                    } else {
                        isLocalUser = true;
                    }

                    // A level above 5 counts as speaking. For example, volume 6 marks the tile as
                    // speaking, while 5 or 0 clears it.
                    if (volumeInfo.volume > 5) {
                        activity.setRemoteSpeaking(volumeInfo.uid, true, isLocalUser);
                    } else {
                        activity.setRemoteSpeaking(volumeInfo.uid, false, isLocalUser);
                    }
                }
            } else {
                // An empty report means nobody is heard, so every remote uid ever seen is set to
                // not speaking. The list itself is kept, not cleared.
                if (activity.speakingUids != null && activity.speakingUids.size() > 0) {
                    for (int uidSp : activity.speakingUids) {
                        activity.setRemoteSpeaking(uidSp, false, false);
                    }
                }
            }
        });
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("User id =  === onConnectionLost");

            }
        });
    }

    @Override
    public void onError(int err)
    {
        super.onError(err);
        activity.runOnUiThread(() -> System.out.println("User id = " + err + "  === onError"));
    }

    @Override
    public void onLocalUserRegistered(int uid, String account)
    {
        super.onLocalUserRegistered(uid, account);

        activity.runOnUiThread(() -> {
            System.out.println("User id = " + uid + " User account = " + account + "  === onLocalUserRegistered");
            String userAccount = account;
            // Accounts look like id_suffix and are cut to the id, but screen-share accounts stay
            // whole. For example, "42_abc" becomes "42", while "42_share_screen" is left as it is.
            userAccount = (userAccount.contains("_") && !userAccount.contains("_share_screen")) ? userAccount.split("_")[0] : userAccount;
            // The registration counts as already known only when the id is both mapped in
            // accountToUid and equal to the stored user id. Otherwise the row gets the uid as
            // ownUid, the display is refreshed and the foreground call service starts.
            boolean isOwnAccount = (activity.accountToUid != null && activity.accountToUid.size() > 0 && activity.accountToUid.containsKey(userAccount) && userAccount.equalsIgnoreCase(activity.generalHelper.getPref(Utility.USER_ID)));
            if (!isOwnAccount) {
                activity.updateUserInfo(uid, userAccount, true);
                activity.refreshUserDisplay(0, userAccount, true, "");
                activity.startCallService();
            }
        });
    }

    @Override
    public void onRemoteAudioStateChanged(final int uid, int state, int reason, int elapsed) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed);

        activity.runOnUiThread(() -> {
            boolean muted = false;
            // Muted is true for reason 7 or 5, or for state 0. Any other pair counts as unmuted.
            if (reason == 7 || reason == 5 || state == 0)
                muted = true;

            System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteAudioStateChanged");

            // The grid is touched only for state 2, or for state 0 with reason 5, 6 or 7, and only
            // while some user is active. For example, state 0 with reason 7 gives muted, and state
            // 2 with reason 6 gives unmuted.
            if ((((state == 0 || state == 2)
                    && (reason == 7 ||
                    reason == 5 ||
                    reason == 6))
                    || state == 2) && activity.activeUsers.size() > 0) {
                UsersChatList user = activity.activeUsers.get(uid);
                if (user != null) {
                    // Only a change from the row's stored flag reaches the grid, so repeated
                    // reports with the same value do nothing.
                    if (user.isAudioMute != muted) {
                        System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteAudioStateChanged222");

                        activity.setRemoteAudioMuted(uid, muted);
                    }
                }
            }
        });
    }

    @Override
    public void onRemoteVideoStateChanged(final int uid, final int state, final int reason, final int elapsed) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed);

        // The task also stores the flag for uids that have no row yet, so it can be applied when
        // their tile is made.
        activity.runOnUiThread(new RemoteVideoStateTask(this, reason, state, uid));
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
        super.onUserInfoUpdated(uid, userInfo);

        activity.runOnUiThread(() -> {
            // With a null UserInfo or account the account stays empty. The uid can still get a
            // tile below, but updateUserInfo and the display refresh are skipped.
            String userAccount = "";
            if (userInfo != null && userInfo.userAccount != null) {
                userAccount = userInfo.userAccount;
            }

            System.out.println("onUserInfoUpdated " + userAccount);

            // Screen-share accounts get the large share view and are mapped under their full name.
            // Any other account goes through the person path below.
            if (userAccount.split("_") != null && userAccount.contains("_share_screen") && userAccount.split("_")[0] != null) {
                System.out.println("User screen share added 1");
                activity.addScreenShareView(uid, userAccount);
                activity.mapUidToAccount(uid, userAccount, "updateUserInfo");
            } else {
                userAccount = userAccount.contains("_") ? userAccount.split("_")[0] : userAccount;

                // The user counts as own when the cut id is already in accountToUid or equals the
                // stored user id; either is enough. An own user gets no new tile.
                boolean isOwnUser = (activity.accountToUid != null && activity.accountToUid.size() > 0 && activity.accountToUid.containsKey(userAccount)) ||
                        userAccount.equalsIgnoreCase(activity.generalHelper.getPref(Utility.USER_ID));

                if (isOwnUser)
                    System.out.println("While adding local user = true user acc = " + userAccount);

                // A tile is made only for another user not yet in the meeting. isUserInMeeting
                // checks activeUsers by uid, then knownUsers by account name.
                if (userAccount != null && !isOwnUser && !activity.isUserInMeeting(uid, userAccount)) {
                    activity.addRemoteVideo(uid);
                    if (!userAccount.isEmpty()) {
                        activity.updateUserInfo(uid, userAccount, false);
                    }
                    System.out.println("User id = " + uid + " doesn't exist");
                } else {
                    System.out.println("User id = " + uid + " does exist");
                }
                if (userAccount != null && !userAccount.isEmpty()) {
                    // Both own and other accounts are refreshed. isLocalUser is true only when the
                    // id equals the stored user id.
                    boolean isLocalUser = userAccount.equalsIgnoreCase(activity.generalHelper.getPref(Utility.USER_ID));
                    activity.refreshUserDisplay(uid, userAccount, isLocalUser, "");
                }
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed)
    {
        super.onUserJoined(uid, elapsed);
        // The task waits a second before checking uidToAccount. This gives onUserInfoUpdated a
        // chance to record the account first.
        activity.runOnUiThread(new UserJoinedTask(this, uid));
    }

    @Override
    public void onUserOffline(final int uid, final int reason)
    {
        activity.runOnUiThread(() ->
        {
            System.out.println("Offline User id = " + uid + "  === onUserOffline");

            // When the leaving uid is the screen share being shown, the share view is torn down
            // and the share button enabled again.
            if (activity.screenShareShowing && activity.uidToAccount != null && activity.uidToAccount.containsKey(uid) && activity.uidToAccount.get(uid).contains("_share_screen")) {
                activity.findViewById(R.id.shareVideoBtn).setEnabled(true);
                activity.clearScreenShareView(uid, "");
            }

            // Every leaving uid is then removed from activeUsers, the grid list and knownUsers.
            // The account may be null when the uid was never mapped.
            activity.removeRemoteUser(uid, activity.uidToAccount.get(uid));
        });
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        // WarningTask ends the call for one warning code and logs the rest.
        activity.runOnUiThread(new WarningTask(this, warn));
    }

}
