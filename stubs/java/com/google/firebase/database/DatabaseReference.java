// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): a place in the in-memory tree of FirebaseDatabase; real names, only the members the app calls.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The place under this one that a key (or a path of keys, "a/b") names. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, String.join("/", FirebaseDatabase.keys(path + "/" + pathString)));
    }

    /** Puts a value (a String, number, Boolean or Map of them) here; null removes the value. */
    public void setValue(Object value) {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("The stand-in does not set the root.");
        }
        database.write(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(path, listener);
    }
}
