package com.torritra.interfaces;

import com.torritra.reponsemodels.ChannelUser;

import java.util.List;
import java.util.Map;

/** A call screen told of the live changes to its channel's users (from the server's socket). */
public interface ChannelUpdateListener {

    void onUserStatusChanged(int uid, Map<String, Object> user, List<ChannelUser> speakingUsersList);

    void onUserUpdated(int uid, Map<String, Object> user);

    void onUserRemoved(int uid, Map<String, Object> user);
}
