package com.torritra.agora.models;

import android.view.SurfaceView;

/**
 * One user of a video call as a tile shows it: the call's uid (the local user's own uid in ownUid, as the
 * local tile is uid 0), the account it joined with, its video view, its mute and speaking states and
 * the profile shown under the video.
 */
public class UsersChatList {

    public int uid;
    public int ownUid;
    public String userAccountName;
    public SurfaceView surfaceView;
    public boolean isLocalUser;
    public boolean isAudioMute;
    public boolean isVideoMute;
    public boolean isSpeaking;
    /** 1 for a shared screen, 0 for a camera. */
    public int isScreenShare;
    public String name;
    public String company;
    public String designation;
    public String profileThumb;
    public String profileOrignal;
    public String raiseHandStatus;
}
