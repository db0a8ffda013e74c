// Stand-in for Google Sign-In (com.google.android.gms, a sign-in service, not rebuilt): signs in the account named by -Dtorritra.social.account; a failed connection, which never happens here; real name, no members the app calls.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
