// Stand-in for Realm Java (io.realm): the rows a RealmQuery found, reloaded on each commit while listeners watch them; real names, only the members the app calls.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows change only when load replaces them or deleteAllFromRealm empties them, unlike Realm's
 * live results, which Realm keeps up to date as commits land.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> rows = new ArrayList<>();
    private boolean loaded;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        Realm.observe(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            Realm.unobserve(this);
        }
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        Realm.unobserve(this);
    }

    public boolean deleteAllFromRealm() {
        Realm.checkWritable();
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            Realm.remove(row);
        }
        rows = new ArrayList<>();
        return true;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, query.getModelClass(), new ArrayList<>(rows));
    }

    // ---- shared with Realm and RealmQuery ----

    void load() {
        rows = query.evaluate();
        loaded = true;
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
