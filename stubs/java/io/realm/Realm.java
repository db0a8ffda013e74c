// Stand-in for Realm Java (io.realm): keeps objects in memory; real class names, only the members the app calls.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model objects are kept per class in a static in-memory map and handed out as themselves, so
 * every query, result and listener sees the same instances. Unlike Realm, nothing is written to
 * disk, and one shared instance serves every thread. Commits tell listeners at once inside
 * commitTransaction, not later on the thread's looper.
 */
public class Realm implements java.io.Closeable {

    // The objects of each model class, in insertion order; shared by every instance.
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    // Results that have change listeners; they are reloaded and told on each commit.
    private static final List<RealmResults<?>> OBSERVED = new ArrayList<>();

    // As in Realm, getDefaultInstance hands out one shared instance, counted until the last close.
    private static Realm instance;
    private static int openCount;
    private static boolean notifying;

    private boolean inTransaction;
    private boolean closed;

    private Realm() {
    }

    // Each start of the app begins with an empty store, as a freshly installed app would.
    public static void init(Context context) {
        if (instance != null) {
            instance.closed = true;
            instance = null;
        }
        openCount = 0;
        STORE.clear();
        OBSERVED.clear();
    }

    /**
     * Unlike Realm, which throws here until init has given it a configuration, this stub makes a
     * new instance whenever none is open.
     */
    public static Realm getDefaultInstance() {
        if (instance == null || instance.closed) {
            instance = new Realm();
            openCount = 0;
        }
        openCount++;
        return instance;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (closed) {
            return;
        }
        openCount--;
        if (openCount <= 0) {
            closed = true;
            inTransaction = false;
            OBSERVED.clear();
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        notifyObserved();
    }

    // Changes made inside the transaction are not rolled back: the objects are changed in place.
    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, null);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field keyField = primaryKeyField(clazz);
        if (keyField == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        }
        List<Object> objects = objectsOf(clazz);
        Object keyValue = convert(primaryKeyValue, keyField.getType());
        if (indexOfKey(objects, keyField, keyValue) >= 0) {
            // A key that is already taken gives IllegalArgumentException here, where Realm throws
            // its RealmPrimaryKeyConstraintException instead.
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        E object = newObject(clazz);
        try {
            keyField.set(object, keyValue);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        objects.add(object);
        return object;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm");
        }
        List<Object> objects = objectsOf(object.getClass());
        object.deleted = false;
        for (Object stored : objects) {
            if (stored == object) {
                return object;
            }
        }
        // A class with no primary key is simply appended here, where Realm refuses to update such
        // objects with IllegalArgumentException. The given object itself is stored and returned,
        // where Realm returns a separate managed copy.
        Field keyField = primaryKeyField(object.getClass());
        int index = keyField == null ? -1 : indexOfKey(objects, keyField, readValue(keyField, object));
        if (index >= 0) {
            objects.set(index, object);
        } else {
            objects.add(object);
        }
        storeLinks(object);
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    // The objects are handed back as they are; no detached copy is made.
    public <E extends RealmObject> E copyFromRealm(E object) {
        return object;
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> list = new ArrayList<>();
        for (E object : objects) {
            list.add(object);
        }
        return list;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        List<Object> objects = STORE.remove(clazz);
        if (objects != null) {
            markDeleted(objects);
        }
    }

    public void deleteAll() {
        checkInTransaction();
        for (List<Object> objects : STORE.values()) {
            markDeleted(objects);
        }
        STORE.clear();
    }

    // ---- shared with RealmQuery, RealmResults and RealmObject ----

    static <E> List<E> storedObjects(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        List<Object> objects = STORE.get(clazz);
        if (objects != null) {
            for (Object object : objects) {
                list.add(clazz.cast(object));
            }
        }
        return list;
    }

    static void remove(Object object) {
        List<Object> objects = STORE.get(object.getClass());
        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) == object) {
                    objects.remove(i);
                    break;
                }
            }
        }
        if (object instanceof RealmObject) {
            ((RealmObject) object).deleted = true;
        }
    }

    static void checkWritable() {
        if (instance == null || !instance.inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    // Results are lists and compare equal by their rows, so they are looked up by identity here.
    static void observe(RealmResults<?> results) {
        for (RealmResults<?> observed : OBSERVED) {
            if (observed == results) {
                return;
            }
        }
        OBSERVED.add(results);
    }

    static void unobserve(RealmResults<?> results) {
        OBSERVED.removeIf(observed -> observed == results);
    }

    // ---- private ----

    // As in Realm, the objects an object links to (its RealmObject fields and the RealmObjects of its RealmLists) are stored with it.
    private void storeLinks(Object object) {
        for (Class<?> c = object.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = readValue(field, object);
                if (value instanceof RealmObject) {
                    copyToRealmOrUpdate((RealmObject) value);
                } else if (value instanceof RealmList) {
                    for (Object element : (RealmList<?>) value) {
                        if (element instanceof RealmObject) {
                            copyToRealmOrUpdate((RealmObject) element);
                        }
                    }
                }
            }
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    // A listener that writes again is not told a second time for its own commit.
    private void notifyObserved() {
        if (notifying) {
            return;
        }
        notifying = true;
        try {
            for (RealmResults<?> results : new ArrayList<>(OBSERVED)) {
                if (results.isValid() && results.isLoaded()) {
                    results.load();
                    results.notifyListeners();
                }
            }
        } finally {
            notifying = false;
        }
    }

    private static List<Object> objectsOf(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, key -> new ArrayList<>());
    }

    private static void markDeleted(List<Object> objects) {
        for (Object object : objects) {
            if (object instanceof RealmObject) {
                ((RealmObject) object).deleted = true;
            }
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static int indexOfKey(List<Object> objects, Field keyField, Object keyValue) {
        for (int i = 0; i < objects.size(); i++) {
            if (RealmQuery.sameValue(readValue(keyField, objects.get(i)), keyValue, Case.SENSITIVE)) {
                return i;
            }
        }
        return -1;
    }

    private static Object readValue(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newObject(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " needs a no-argument constructor", e);
        }
    }

    // Turns a key given as text or another number type into the type of the key field.
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value);
        if (type == String.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        return value;
    }
}
