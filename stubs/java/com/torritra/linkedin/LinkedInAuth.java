// Stand-in for the LinkedIn sign-in (the app's missing com.torritra.linkedin classes; a sign-in service, not rebuilt): signs in the account named by -Dtorritra.social.account; its listeners; only the members the app calls.
package com.torritra.linkedin;

import android.net.Uri;

public final class LinkedInAuth {

    private LinkedInAuth() {
    }

    /** Gets the redirect of an authorisation, to hand back to LinkedInManager.handleRedirect. */
    public interface AuthListener {

        void onRedirectUri(Uri uri);

        void onError(String message, Exception error);
    }

    public interface CancelListener {

        void onCancel();
    }
}
