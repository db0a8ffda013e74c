package com.torritra.activity;

import android.app.Activity;
import android.util.Log;

import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Receives the result of starting the Zoom SDK for a session's webinar (ScheduleInfoActivity's join). The join itself
 * waits until the SDK reports itself initialized, so a result is only logged.
 */
public class ZoomInitListener implements ZoomSDKInitializeListener {

    private final Activity activity;

    public ZoomInitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.d("ZoomInitListener", activity.getLocalClassName() + ": Zoom SDK initialized with error " + errorCode + " (" + internalErrorCode + ")");
    }

    @Override
    public void onZoomAuthIdentityExpired() {
        Log.d("ZoomInitListener", activity.getLocalClassName() + ": Zoom SDK authentication expired");
    }
}
