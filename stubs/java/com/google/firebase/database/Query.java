// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): a query on the children of a place in the in-memory tree, ordered by key, from a key on, the first n; its listeners hear only those children; real names, only the members the app calls.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

public class Query {

    final FirebaseDatabase database;
    final String path;
    /** Picks the children this query keeps, from the children of its place in key order. */
    private final UnaryOperator<TreeMap<String, Object>> pick;

    Query(FirebaseDatabase database, String path, UnaryOperator<TreeMap<String, Object>> pick) {
        this.database = database;
        this.path = path;
        this.pick = pick;
    }

    public Query orderByKey() {
        return this;
    }

    public Query startAt(String key) {
        return new Query(database, path, children -> new TreeMap<>(pick.apply(children).tailMap(key, true)));
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, children -> {
            TreeMap<String, Object> first = new TreeMap<>();
            for (Map.Entry<String, Object> child : pick.apply(children).entrySet()) {
                if (first.size() == limit) {
                    break;
                }
                first.put(child.getKey(), child.getValue());
            }
            return first;
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, this::view);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(path, listener);
    }

    /** The value at this query's place as its listeners see it: the kept children in key order, or null. */
    private Object view(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
            children.put(String.valueOf(child.getKey()), child.getValue());
        }
        TreeMap<String, Object> kept = pick.apply(children);
        return kept.isEmpty() ? null : new LinkedHashMap<>(kept);
    }
}
