// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): why a listener was cancelled; the in-memory tree never cancels one; real names, only the members the app calls.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
