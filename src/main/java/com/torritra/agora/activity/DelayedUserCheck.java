/*
 * Runs one second after a remote user joins, on the UI thread, and uses uidToAccount to decide
 * whether the uid is a screen share or a person. A screen-share uid gets the large share view and
 * a map entry under its full account. Any other uid not yet in activeUsers gets a video tile and
 * has its account recorded through updateUserInfo. Its name is then shown from knownUsers unless
 * it is this device's own account.
 */
package com.torritra.agora.activity;

import com.torritra.agora.models.UsersChatList;

class DelayedUserCheck implements Runnable {
    /**
     * Holds the joined uid and, through its handler, the activity.
     */
    private final UserJoinedTask userJoinedTask;

    DelayedUserCheck(UserJoinedTask userJoinedTask) {
        this.userJoinedTask = userJoinedTask;
    }

    @Override
    public void run() {
        String screenShareAccount = "";
        boolean doesntContainAccount = true;

        // A uid is a screen share only if uidToAccount already holds an account for it containing
        // "_share_screen". Otherwise screenShareAccount stays empty and the uid is treated as a
        // person.
        if (userJoinedTask.handler.activity.uidToAccount != null && userJoinedTask.handler.activity.uidToAccount.containsKey(userJoinedTask.uid)
                && userJoinedTask.handler.activity.uidToAccount.get(userJoinedTask.uid) != null && userJoinedTask.handler.activity.uidToAccount.get(userJoinedTask.uid).contains("_share_screen")
                && userJoinedTask.handler.activity.uidToAccount.get(userJoinedTask.uid).split("_") != null && userJoinedTask.handler.activity.uidToAccount.get(userJoinedTask.uid).split("_")[0] != null) {
            screenShareAccount = userJoinedTask.handler.activity.uidToAccount.get(userJoinedTask.uid);
            doesntContainAccount = false;
        }

        // With an empty account, isUserInMeeting checks only activeUsers, so a uid that already
        // has a tile is not added twice.
        if (doesntContainAccount && !userJoinedTask.handler.activity.isUserInMeeting(userJoinedTask.uid, "")) {
            System.out.println("User screen share added 2");
            userJoinedTask.handler.activity.addRemoteVideo(userJoinedTask.uid);
            if (userJoinedTask.handler.activity.uidToAccount != null && !userJoinedTask.handler.activity.uidToAccount.isEmpty() && userJoinedTask.handler.activity.uidToAccount.containsKey(userJoinedTask.uid)) {
                String accountName = userJoinedTask.handler.activity.uidToAccount.get(userJoinedTask.uid);
                if (!accountName.isEmpty()) {
                    userJoinedTask.handler.activity.updateUserInfo(userJoinedTask.uid, accountName, false);
                }
            }

            if (userJoinedTask.handler.activity.knownUsers != null && userJoinedTask.handler.activity.knownUsers.containsKey(userJoinedTask.uid)) {
                UsersChatList user = userJoinedTask.handler.activity.knownUsers.get(userJoinedTask.uid);
                // The device's own account, equal to agoraJoinId ignoring case, gets no display
                // refresh here.
                boolean isOwnAccount = userJoinedTask.handler.activity.agoraJoinId.equalsIgnoreCase(user.userAccountName);

                if (!isOwnAccount)
                    userJoinedTask.handler.activity.refreshUserDisplay(userJoinedTask.uid, user.userAccountName, false, "");
            }
        } else {
            // This branch is also reached by a person who already has a tile. Then
            // screenShareAccount is empty and nothing happens.
            if (!screenShareAccount.isEmpty()) {
                userJoinedTask.handler.activity.addScreenShareView(userJoinedTask.uid, screenShareAccount);
                userJoinedTask.handler.activity.mapUidToAccount(userJoinedTask.uid, screenShareAccount, "updateUserInfo");
            }
        }
    }
}
