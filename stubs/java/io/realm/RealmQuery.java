// Stand-in for Realm Java (io.realm): filters and sorts the in-memory objects, reading model fields by reflection; real names, only the members the app calls.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * Runs each query in memory over stored objects, reading model fields by reflection, unlike Realm,
 * which evaluates queries in its native database engine.
 */
public class RealmQuery<E> {

    private enum Marker { OR, AND, BEGIN_GROUP, END_GROUP }

    private final Realm realm;
    private final Class<E> clazz;
    // The rows of a query made from results; null means every stored object of the class.
    private final List<E> source;
    // Conditions (Predicate) and markers, in call order; conditions next to each other are joined by and.
    private final List<Object> conditions = new ArrayList<>();
    // Sorts and limits, applied in call order after the filtering.
    private final List<UnaryOperator<List<E>>> steps = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, List<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, fieldValue -> sameValue(fieldValue, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return condition(fieldName, fieldValue -> sameValue(fieldValue, value, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, fieldValue -> sameValue(fieldValue, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, fieldValue -> !sameValue(fieldValue, value, Case.SENSITIVE));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return condition(fieldName, fieldValue -> {
            if (fieldValue == null || value == null) {
                return false;
            }
            String text = String.valueOf(fieldValue);
            if (casing == Case.INSENSITIVE) {
                return text.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
            return text.contains(value);
        });
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return condition(fieldName, fieldValue -> fieldValue != null && value != null
                && String.valueOf(fieldValue).regionMatches(casing == Case.INSENSITIVE, 0, value, 0, value.length()));
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return condition(fieldName, fieldValue -> {
            if (fieldValue == null || value == null) {
                return false;
            }
            String text = String.valueOf(fieldValue);
            return text.regionMatches(casing == Case.INSENSITIVE, text.length() - value.length(), value, 0, value.length());
        });
    }

    public RealmQuery<E> beginGroup() {
        conditions.add(Marker.BEGIN_GROUP);
        return this;
    }

    public RealmQuery<E> endGroup() {
        conditions.add(Marker.END_GROUP);
        return this;
    }

    public RealmQuery<E> or() {
        conditions.add(Marker.OR);
        return this;
    }

    public RealmQuery<E> and() {
        conditions.add(Marker.AND);
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<E> comparator = (a, b) -> compareValues(readField(a, fieldName), readField(b, fieldName));
        Comparator<E> ordered = sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator;
        steps.add(rows -> {
            List<E> sorted = new ArrayList<>(rows);
            Collections.sort(sorted, ordered);
            return sorted;
        });
        return this;
    }

    // Sorted by the first field, then by the second where the first is equal.
    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        Comparator<E> first = (a, b) -> compareValues(readField(a, fieldName1), readField(b, fieldName1));
        Comparator<E> second = (a, b) -> compareValues(readField(a, fieldName2), readField(b, fieldName2));
        Comparator<E> ordered = (sortOrder1 == Sort.DESCENDING ? first.reversed() : first)
                .thenComparing(sortOrder2 == Sort.DESCENDING ? second.reversed() : second);
        steps.add(rows -> {
            List<E> sorted = new ArrayList<>(rows);
            Collections.sort(sorted, ordered);
            return sorted;
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        // A limit of 0 leaves no rows in this stub, whereas Realm rejects any limit below 1 with
        // an IllegalArgumentException.
        steps.add(rows -> new ArrayList<>(rows.subList(0, (int) Math.min(limit, rows.size()))));
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, copy());
        results.load();
        return results;
    }

    // The rows arrive on a later turn of the caller's looper, and the listeners are then told, as in Realm.
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(realm, copy());
        Looper looper = Looper.myLooper();
        // On a thread with no looper, this stub loads the rows at once and tells no listener,
        // whereas Realm refuses an async query on such a thread and throws IllegalStateException.
        if (looper == null) {
            results.load();
        } else {
            new Handler(looper).post(() -> {
                if (results.isValid()) {
                    results.load();
                    results.notifyListeners();
                }
            });
        }
        return results;
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    // ---- shared with RealmResults ----

    Class<E> getModelClass() {
        return clazz;
    }

    List<E> evaluate() {
        List<E> candidates = source != null ? new ArrayList<>(source) : Realm.storedObjects(clazz);
        Predicate<Object> filter = new Parser(conditions).parse();
        List<E> rows = new ArrayList<>();
        for (E candidate : candidates) {
            if (filter.test(candidate)) {
                rows.add(candidate);
            }
        }
        for (UnaryOperator<List<E>> step : steps) {
            rows = step.apply(rows);
        }
        return rows;
    }

    /**
     * Values of differing kinds are compared by their text, so equalTo("id", "5") matches an int
     * field holding 5, whereas Realm rejects a string condition on an integer field with an
     * IllegalArgumentException.
     */
    static boolean sameValue(Object fieldValue, Object value, Case casing) {
        if (fieldValue == null || value == null) {
            return fieldValue == value;
        }
        if (fieldValue instanceof Number && value instanceof Number) {
            return compareNumbers((Number) fieldValue, (Number) value) == 0;
        }
        String text = String.valueOf(fieldValue);
        String other = String.valueOf(value);
        return casing == Case.INSENSITIVE ? text.equalsIgnoreCase(other) : text.equals(other);
    }

    // ---- private ----

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        conditions.add((Predicate<Object>) object -> test.test(readField(object, fieldName)));
        return this;
    }

    // Results keep the query as it was when they were made; later calls on this query do not reach them.
    private RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(realm, clazz, source);
        copy.conditions.addAll(conditions);
        copy.steps.addAll(steps);
        return copy;
    }

    // Reads a field, or a path through linked objects such as "target.id".
    private static Object readField(Object object, String fieldPath) {
        // A list field on the path stops the walk with IllegalArgumentException, because findField
        // finds no such field on RealmList or its superclasses, whereas Realm matches a link
        // through a RealmList when any one element matches.
        Object value = object;
        for (String name : fieldPath.split("\\.")) {
            if (value == null) {
                return null;
            }
            Field field = findField(value.getClass(), name);
            try {
                value = field.get(value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name '" + name + "' in " + clazz.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int compareNumbers(Number a, Number b) {
        if (isWhole(a) && isWhole(b)) {
            return Long.compare(a.longValue(), b.longValue());
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static boolean isWhole(Number number) {
        return number instanceof Integer || number instanceof Long
                || number instanceof Short || number instanceof Byte;
    }

    // Reads the conditions as: or between and-terms; and (written or implied) binds tighter; groups nest.
    private static final class Parser {

        private final List<Object> tokens;
        private int position;

        Parser(List<Object> tokens) {
            this.tokens = tokens;
        }

        Predicate<Object> parse() {
            Predicate<Object> predicate = parseOr();
            if (position < tokens.size()) {
                throw new IllegalStateException("Unbalanced endGroup() in the query");
            }
            return predicate;
        }

        private Predicate<Object> parseOr() {
            Predicate<Object> left = parseAnd();
            while (next() == Marker.OR) {
                position++;
                left = left.or(parseAnd());
            }
            return left;
        }

        private Predicate<Object> parseAnd() {
            Predicate<Object> left = parseTerm();
            while (position < tokens.size() && next() != Marker.OR && next() != Marker.END_GROUP) {
                if (next() == Marker.AND) {
                    position++;
                }
                left = left.and(parseTerm());
            }
            return left;
        }

        @SuppressWarnings("unchecked")
        private Predicate<Object> parseTerm() {
            if (position >= tokens.size() || next() == Marker.END_GROUP || next() == Marker.OR) {
                return object -> true;
            }
            Object token = tokens.get(position++);
            if (token == Marker.BEGIN_GROUP) {
                Predicate<Object> group = parseOr();
                if (next() != Marker.END_GROUP) {
                    throw new IllegalStateException("beginGroup() without endGroup() in the query");
                }
                position++;
                return group;
            }
            if (token == Marker.AND) {
                return parseTerm();
            }
            return (Predicate<Object>) token;
        }

        private Object next() {
            return position < tokens.size() ? tokens.get(position) : null;
        }
    }
}
