// Stand-in for Google Sign-In (com.google.android.gms, a sign-in service, not rebuilt): signs in the account named by -Dtorritra.social.account; real names, only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
