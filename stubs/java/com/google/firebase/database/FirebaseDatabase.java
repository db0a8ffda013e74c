// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): one tree per FirebaseApp, kept in memory in this process, whose value listeners are called on the main looper when the value at their place changes; real names, only the members the app calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

public class FirebaseDatabase {

    private static final Map<FirebaseApp, FirebaseDatabase> INSTANCES = new HashMap<>();

    /** The tree: each inner node a map of its children by key (in key order), each leaf its value. */
    private final Map<String, Object> root = new TreeMap<>();
    /**
     * The value listeners, by the path of their place ("" is the root, "a/b" a node two levels down),
     * each with what it is shown of the value there (a query's part of it, or all of it).
     */
    private final Map<String, List<Map.Entry<ValueEventListener, UnaryOperator<Object>>>> listeners = new HashMap<>();

    /** The value listeners that tell each child listener of its children. */
    final Map<ChildEventListener, ValueEventListener> childListeners = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        return INSTANCES.computeIfAbsent(app, key -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The value at a path: a leaf's value, an inner node as a map of its children's values, or null. */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Puts the value at a path (null removes it, and any node left empty) and tells the listeners whose value changed. */
    synchronized void write(String path, Object value) {
        Map<String, Object> before = new HashMap<>();
        for (String place : listeners.keySet()) {
            before.put(place, read(place));
        }
        put(root, keys(path), 0, value);
        for (Map.Entry<String, Object> entry : before.entrySet()) {
            if (!Objects.equals(entry.getValue(), read(entry.getKey()))) {
                for (Map.Entry<ValueEventListener, UnaryOperator<Object>> listener : listeners.get(entry.getKey())) {
                    call(entry.getKey(), listener);
                }
            }
        }
    }

    /** As in Firebase, a new listener hears the current value first, then every change. */
    synchronized void listen(String path, ValueEventListener listener, UnaryOperator<Object> view) {
        Map.Entry<ValueEventListener, UnaryOperator<Object>> registration = new java.util.AbstractMap.SimpleImmutableEntry<>(listener, view);
        listeners.computeIfAbsent(path, key -> new ArrayList<>()).add(registration);
        call(path, registration);
    }

    /** Stops every registration of the listener at the place. */
    synchronized void stopListening(String path, ValueEventListener listener) {
        List<Map.Entry<ValueEventListener, UnaryOperator<Object>>> list = listeners.get(path);
        if (list != null && list.removeIf(registration -> registration.getKey() == listener) && list.isEmpty()) {
            listeners.remove(path);
        }
    }

    private void call(String path, Map.Entry<ValueEventListener, UnaryOperator<Object>> registration) {
        List<String> keys = keys(path);
        DataSnapshot snapshot = new DataSnapshot(keys.isEmpty() ? null : keys.get(keys.size() - 1), registration.getValue().apply(read(path)));
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                List<Map.Entry<ValueEventListener, UnaryOperator<Object>>> list = listeners.get(path);
                if (list == null || !list.contains(registration)) {
                    return;
                }
            }
            registration.getKey().onDataChange(snapshot);
        });
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> node, List<String> keys, int depth, Object value) {
        String key = keys.get(depth);
        if (depth == keys.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else if (value instanceof Map) {
                Map<String, Object> children = new TreeMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    put(children, List.of(String.valueOf(entry.getKey())), 0, entry.getValue());
                }
                node.put(key, children);
            } else {
                node.put(key, value);
            }
            return;
        }
        if (!(node.get(key) instanceof Map)) {
            if (value == null) {
                return;
            }
            node.put(key, new TreeMap<String, Object>());
        }
        Map<String, Object> child = (Map<String, Object>) node.get(key);
        put(child, keys, depth + 1, value);
        if (child.isEmpty()) {
            node.remove(key);
        }
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        if (((Map<?, ?>) node).isEmpty()) {
            return null;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
