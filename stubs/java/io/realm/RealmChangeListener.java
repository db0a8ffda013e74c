// Stand-in for Realm Java (io.realm): told when the results it watches may have changed; real names only.
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T t);
}
