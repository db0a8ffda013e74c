/*
 * On the UI thread, hides the default avatar and posts a DelayedUserCheck one second later. It
 * uses a Handler created on the thread where it runs, so that check also runs on the UI thread.
 */
package com.torritra.agora.activity;

import android.os.Handler;
import android.view.View;

class UserJoinedTask implements Runnable {
    final AgoraEventHandler handler;
    final int uid;

    UserJoinedTask(AgoraEventHandler handler, int uid) {
        this.handler = handler;
        this.uid = uid;
    }

    @Override
    public void run() {
        System.out.println("User id = " + uid + "  === onUserJoined");
        handler.activity.defaultAvatar.setVisibility(View.GONE);
        new Handler().postDelayed(new DelayedUserCheck(this), 1000);
    }
}
