// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): a place in the in-memory tree of FirebaseDatabase; real names, only the members the app calls.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, children -> children);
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

}
