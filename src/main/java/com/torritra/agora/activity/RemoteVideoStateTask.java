/*
 * Applies one remote video state report on the UI thread. It works out a muted flag and hides the
 * default avatar. Then it either updates the user's grid tile or parks the flag in
 * pendingVideoMute, which registerUserView reads when it creates the row.
 */
package com.torritra.agora.activity;

import android.view.View;

import com.torritra.agora.models.UsersChatList;

class RemoteVideoStateTask implements Runnable
{
    private final AgoraEventHandler handler;
    private final int reason;
    private final int state;
    private final int uid;

    RemoteVideoStateTask(AgoraEventHandler handler, int reason, int state, int uid)
    {
        this.handler = handler;
        this.reason = reason;
        this.state = state;
        this.uid = uid;
    }

    @Override
    public void run()
    {
        boolean muted = false;
        // Same rule as for audio: reason 7 or 5, or state 0, means muted.
        if (reason == 7 || reason == 5 || state == 0)
            muted = true;

        // Every video state report hides the default avatar, whatever the state.
        handler.activity.defaultAvatar.setVisibility(View.GONE);

        System.out.println("User id = " + uid + " reason = " + reason+" state = "+state+"  === onRemoteVideoStateChanged333");

        System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteVideoStateChanged111");
        // Only state 2, or state 0 with reason 5, 6 or 7, is acted on; other reports are only
        // logged.
        if(((state == 0 || state == 2) && (reason == 7 || reason == 5 || reason == 6)) || state == 2){
            if(handler.activity.activeUsers.size() > 0) {
                if(handler.activity.activeUsers.get(uid) != null) {
                    UsersChatList user = handler.activity.activeUsers.get(uid);
                    if(user != null) {
                        if (user.isVideoMute != muted) {
                            System.out.println("User id = " + uid + " muted = " + muted + "  === onRemoteVideoStateChanged222");

                            handler.activity.setRemoteVideoMuted(uid, muted);
                        }
                    }
                } else {
                    // No row exists for this uid yet, so the flag waits in pendingVideoMute. A
                    // later report for the same uid overwrites it.
                    handler.activity.pendingVideoMute.put(uid, muted);
                    System.out.println("Size of videoMuteStackBeforeJoin888 uid= "+uid+" value = "+muted);
                }
            } else {
                handler.activity.pendingVideoMute.put(uid, muted);
                System.out.println("Size of videoMuteStackBeforeJoin777 uid= "+uid+" value = "+muted);
            }
        }
    }
}
