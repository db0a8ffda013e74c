// Stand-in for Realm Java (io.realm): base of the app's models kept by the in-memory Realm; real names, only the members the app calls.
package io.realm;

public abstract class RealmObject {

    // Set while the object is out of the store after a delete; transient so Gson and Serializable skip it.
    transient boolean deleted;

    public boolean isValid() {
        return !deleted;
    }

    public boolean isLoaded() {
        return true;
    }

    public void deleteFromRealm() {
        Realm.checkWritable();
        Realm.remove(this);
    }
}
