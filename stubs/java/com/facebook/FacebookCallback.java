// Stand-in for the Facebook Android SDK (com.facebook, a sign-in service, not rebuilt): the login callback; real names, only the members the app calls.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
