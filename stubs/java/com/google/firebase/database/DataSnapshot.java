// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): the value at a place when it was read (a leaf's value, an inner node as a Map, or null); real names, only the members the app calls.
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
