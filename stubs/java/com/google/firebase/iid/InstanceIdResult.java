// Stand-in for Firebase instance id (com.google.firebase.iid, not served); real names, only the members the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
