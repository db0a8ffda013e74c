// Stand-in for the Facebook Android SDK (com.facebook, a sign-in service, not rebuilt): holds nothing, as the stand-in login answers without an activity result; real names, only the members the app calls.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** No Facebook activity is ever started here, so no result is ever this manager's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
