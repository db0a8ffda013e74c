// Stand-in for Google Sign-In (com.google.android.gms, a sign-in service, not rebuilt): signs in the account named by -Dtorritra.social.account; the signed-in account (no photo); real names, only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String idToken;
    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final String displayName;

    public GoogleSignInAccount(String idToken, String id, String email, String givenName, String familyName,
            String displayName) {
        this.idToken = idToken;
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.displayName = displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
