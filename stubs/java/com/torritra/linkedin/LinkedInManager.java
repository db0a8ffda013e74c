// Stand-in for the LinkedIn sign-in (the app's missing com.torritra.linkedin classes; a sign-in service, not rebuilt): signs in the account named by -Dtorritra.social.account; only the members the app calls.
package com.torritra.linkedin;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torritra.linkedin.model.LinkedInPerson;

import standin.social.SocialAccount;

/**
 * login authorises the configured account on the main thread and hands its redirect to the
 * AuthListener; handleRedirect then stores the token and secret in the LIKEDIN_OAUTH preferences
 * ("token", "tokenSecret") and loads the profile into the ProfileCallback. Without an account the
 * login is cancelled.
 */
public class LinkedInManager {

    public interface ProfileCallback {

        void onProfileLoaded(LinkedInPerson person);
    }

    private static final String REDIRECT_URI = "https://www.linkedin.com/standin/redirect";

    private final Activity activity;
    private final LinkedInAuth.AuthListener authListener;
    private ProfileCallback profileCallback;

    public LinkedInManager(Activity activity, LinkedInAuth.AuthListener authListener) {
        this.activity = activity;
        this.authListener = authListener;
    }

    public void setProfileCallback(ProfileCallback profileCallback) {
        this.profileCallback = profileCallback;
    }

    /** token and secret (a stored earlier authorisation) are not used: each login authorises anew. */
    public void login(String token, String secret, LinkedInAuth.CancelListener cancelListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (SocialAccount.configured() == null) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                return;
            }
            authListener.onRedirectUri(Uri.parse(REDIRECT_URI).buildUpon()
                    .appendQueryParameter("oauth_token", SocialAccount.newToken())
                    .appendQueryParameter("oauth_verifier", SocialAccount.newToken())
                    .build());
        });
    }

    public void handleRedirect(Uri uri) {
        SocialAccount account = SocialAccount.configured();
        if (account == null || uri == null || uri.getQueryParameter("oauth_verifier") == null) {
            return;
        }
        activity.getSharedPreferences("LIKEDIN_OAUTH", Context.MODE_PRIVATE).edit()
                .putString("token", SocialAccount.newToken())
                .putString("tokenSecret", SocialAccount.newToken())
                .commit();
        if (profileCallback != null) {
            profileCallback.onProfileLoaded(new LinkedInPerson(account.getId(), account.getFirstName(),
                    account.getLastName(), account.getEmail(), null));
        }
    }
}
