// Stand-in for the Facebook Android SDK (com.facebook.login, a sign-in service, not rebuilt): logs in the account named by -Dtorritra.social.account (none: cancelled); real names, only the members the app calls.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import standin.social.SocialAccount;

public class LoginManager {

    private static LoginManager instance;

    /** The callback registered last: the screen that was opened last is the one that logs in. */
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Answers on the main thread, as the SDK does once its login activity returns: the configured
     * account is logged in with every requested permission granted; with none the login is
     * cancelled.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            SocialAccount account = SocialAccount.configured();
            if (account == null) {
                if (target != null) {
                    target.onCancel();
                }
                return;
            }
            AccessToken token = new AccessToken(SocialAccount.newToken(), account.getId());
            AccessToken.setCurrentAccessToken(token);
            if (target != null) {
                target.onSuccess(new LoginResult(token, new HashSet<>(permissions), Collections.<String>emptySet()));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
