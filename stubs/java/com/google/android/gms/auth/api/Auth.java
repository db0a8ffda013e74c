// Stand-in for Google Sign-In (com.google.android.gms, a sign-in service, not rebuilt): signs in the account named by -Dtorritra.social.account; real names, only the members the app calls.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import standin.social.SocialAccount;

public final class Auth {

    /** The action of the sign-in intent; no activity answers it, the result is read for the configured account. */
    private static final String ACTION_SIGN_IN = "com.torritra.standin.GOOGLE_SIGN_IN";

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            SocialAccount account = SocialAccount.configured();
            if (account == null) {
                return new GoogleSignInResult(null, new Status("Sign-in cancelled: no account configured"));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(SocialAccount.newToken(), account.getId(),
                    account.getEmail(), account.getFirstName(), account.getLastName(),
                    account.getDisplayName()), new Status(null));
        }
    };

    private Auth() {
    }
}
