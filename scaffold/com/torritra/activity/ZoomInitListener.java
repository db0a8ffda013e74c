// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import android.app.Activity;

import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZoomInitListener implements ZoomSDKInitializeListener {

    public ZoomInitListener(Activity activity) {
        throw new UnsupportedOperationException("not built yet");
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        throw new UnsupportedOperationException("not built yet");
    }

    @Override
    public void onZoomAuthIdentityExpired() {
        throw new UnsupportedOperationException("not built yet");
    }
}
