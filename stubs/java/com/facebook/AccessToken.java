// Stand-in for the Facebook Android SDK (com.facebook): no one is ever signed in to Facebook; real names, only the members the app calls.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
