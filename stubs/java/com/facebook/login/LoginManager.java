// Stand-in for the Facebook Android SDK (com.facebook.login): signing out of Facebook, where no one is signed in; real names, only the members the app calls.
package com.facebook.login;

public class LoginManager {

    private static LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    // Nothing to clear: AccessToken.getCurrentAccessToken() is always null here.
    public void logOut() {
    }
}
