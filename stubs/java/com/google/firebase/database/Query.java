// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): a query on the children of a place in the in-memory tree, ordered by key (or by a child's value), from a key (or a value) on, the first n; its listeners hear only those children, a child listener each child added, changed or removed; real names, only the members the app calls.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

public class Query {

    final FirebaseDatabase database;
    final String path;
    /** Picks the children this query keeps, from the children of its place in key order. */
    private final UnaryOperator<TreeMap<String, Object>> pick;
    /** The child key that orderByChild named, for startAt(double). */
    private String orderKey;

    Query(FirebaseDatabase database, String path, UnaryOperator<TreeMap<String, Object>> pick) {
        this.database = database;
        this.path = path;
        this.pick = pick;
    }

    public Query orderByKey() {
        return this;
    }

    /** Orders by the value under this key in each child: startAt(double) then keeps the children whose value is at least its own. */
    public Query orderByChild(String key) {
        Query ordered = new Query(database, path, pick);
        ordered.orderKey = key;
        return ordered;
    }

    public Query startAt(double value) {
        String key = orderKey;
        return new Query(database, path, children -> {
            TreeMap<String, Object> kept = new TreeMap<>();
            for (Map.Entry<String, Object> child : pick.apply(children).entrySet()) {
                Object at = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(key) : null;
                if (at instanceof Number && ((Number) at).doubleValue() >= value) {
                    kept.put(child.getKey(), child.getValue());
                }
            }
            return kept;
        });
    }

    /** Hears the kept children there now (each added), then each one added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Map<String, Object> seen = new HashMap<>();
        ValueEventListener children = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Map<?, ?> now = snapshot.getValue() instanceof Map ? (Map<?, ?>) snapshot.getValue() : new HashMap<>();
                for (String key : new java.util.ArrayList<>(seen.keySet())) {
                    if (!now.containsKey(key)) {
                        listener.onChildRemoved(new DataSnapshot(key, seen.remove(key)));
                    }
                }
                for (Map.Entry<?, ?> child : now.entrySet()) {
                    String key = String.valueOf(child.getKey());
                    Object before = seen.put(key, child.getValue());
                    if (before == null) {
                        listener.onChildAdded(new DataSnapshot(key, child.getValue()), null);
                    } else if (!Objects.equals(before, child.getValue())) {
                        listener.onChildChanged(new DataSnapshot(key, child.getValue()), null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onCancelled(error);
            }
        };
        database.childListeners.put(listener, children);
        database.listen(path, children, this::view);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        ValueEventListener children = database.childListeners.remove(listener);
        if (children != null) {
            database.stopListening(path, children);
        }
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

    /** Hears the value there now once, then stops listening. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                database.stopListening(path, this);
                listener.onDataChange(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                database.stopListening(path, this);
                listener.onCancelled(error);
            }
        }, this::view);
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
