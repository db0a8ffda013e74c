// Stand-in for the Facebook Android SDK (com.facebook): no Facebook service here; real names, only the members the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    // Nothing to set up: no Facebook service is reached.
    public static void sdkInitialize(Context context) {
    }
}
