// Stand-in for Firebase instance id (com.google.firebase.iid, not served): hands out one random push token per process, a new one after deleteInstanceId; real names, only the members the app calls.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private volatile String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String current = token;
        return new Task<>(() -> current);
    }

    /** As in Firebase, the id and its token are dropped; the next getInstanceId hands out a new one. */
    public void deleteInstanceId() throws IOException {
        token = UUID.randomUUID().toString();
    }
}
