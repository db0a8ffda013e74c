// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): the listener of the value at a place; real names, only the members the app calls.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
