// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.helper;

import android.app.Activity;

public class ZoomHelper {

    public static ZoomHelper getInstance() {
        throw new UnsupportedOperationException("not built yet");
    }

    public int joinMeeting(Activity activity, String meetingNo, String token, String name) {
        throw new UnsupportedOperationException("not built yet");
    }
}
