// Stand-in for Realm Java's storage core: one in-memory database per configuration name, since Realm's native library cannot load on this host.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock lock = new ReentrantLock();
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final Map<Class<?>, Map<Object, Object>> keys = new HashMap<>();
    /**
     * Managed rows are plain objects kept in this store's tables, so every caller gets the same
     * instance; unlike Realm, where managed objects are bound to the thread of their Realm,
     * nothing here ties a row to one thread.
     */
    private final Set<Object> managed = identitySet();
    volatile long version;

    static synchronized RealmStore of(String name) {
        return STORES.computeIfAbsent(name, n -> new RealmStore());
    }

    static RealmStore owning(Object object) {
        List<RealmStore> stores;
        synchronized (RealmStore.class) {
            stores = new ArrayList<>(STORES.values());
        }
        for (RealmStore store : stores) {
            if (store.isManaged(object)) return store;
        }
        return null;
    }

    static Set<Object> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }

    // --- reflection ---

    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> out = new ArrayList<>();
            for (Class<?> c = t; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m)) continue;
                    if (!f.isAnnotationPresent(LinkingObjects.class)
                            && (Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class))) continue;
                    f.setAccessible(true);
                    out.add(f);
                }
            }
            return out;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // value at a dotted path through single links; for sorting
    static Object value(Object o, String path) {
        for (String name : path.split("\\.")) {
            if (o == null) return null;
            o = get(field(o.getClass(), name), o);
        }
        return o;
    }

    // true if any object reached through the dotted path (links, lists, back-links) has a value passing test
    static boolean matches(Object o, String[] path, int i, Predicate<Object> test) {
        Object v = get(field(o.getClass(), path[i]), o);
        if (i == path.length - 1) return test.test(v);
        if (v instanceof Collection) {
            for (Object e : (Collection<?>) v) {
                if (e != null && matches(e, path, i + 1, test)) return true;
            }
            return false;
        }
        return v != null && matches(v, path, i + 1, test);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof String && b instanceof String) {
            int c = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : a.equals(b);
    }

    static Comparator<Object> order(String path, Sort sort) {
        Comparator<Object> c = (a, b) -> compare(value(a, path), value(b, path));
        return sort == Sort.DESCENDING ? c.reversed() : c;
    }

    // --- rows ---

    boolean isManaged(Object o) {
        lock.lock();
        try {
            return managed.contains(o);
        } finally {
            lock.unlock();
        }
    }

    List<Object> rows(Class<?> type) {
        lock.lock();
        try {
            List<Object> table = tables.get(type);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        } finally {
            lock.unlock();
        }
    }

    // Stores source (and everything it links to) as managed rows; rows with the same primary key are updated in place.
    Object copyIn(Realm realm, Object source, boolean update, Map<Object, Object> done) {
        if (source == null || isManaged(source)) return source;
        Object target = done.get(source);
        if (target != null) return target;
        lock.lock();
        try {
            Class<?> type = source.getClass();
            Field pk = primaryKey(type);
            Object key = pk == null ? null : get(pk, source);
            Map<Object, Object> byKey = keys.computeIfAbsent(type, t -> new HashMap<>());
            target = pk == null ? null : byKey.get(key);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            if (target == null) {
                target = newInstance(type);
                tables.computeIfAbsent(type, t -> new ArrayList<>()).add(target);
                managed.add(target);
                if (pk != null) byKey.put(key, target);
                attach(realm, target);
                version++;
            }
            done.put(source, target);
            for (Field f : fields(type)) {
                if (f.isAnnotationPresent(LinkingObjects.class)) continue;
                Object v = get(f, source);
                if (RealmList.class.isAssignableFrom(f.getType())) {
                    List<Object> items = new ArrayList<>();
                    if (v != null) {
                        for (Object e : (List<?>) v) items.add(e instanceof RealmModel ? copyIn(realm, e, update, done) : e);
                    }
                    list(realm, target, f).replace(items);
                } else {
                    set(f, target, v instanceof RealmModel ? copyIn(realm, v, update, done) : v);
                }
            }
            return target;
        } finally {
            lock.unlock();
        }
    }

    // A new managed row gets managed lists and live back-link results.
    @SuppressWarnings("unchecked")
    private void attach(Realm realm, Object target) {
        for (Field f : fields(target.getClass())) {
            LinkingObjects link = f.getAnnotation(LinkingObjects.class);
            if (link != null) {
                Class<?> from = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                Field via = field(from, link.value());
                set(f, target, new RealmResults<>(realm, () -> {
                    List<Object> out = new ArrayList<>();
                    for (Object o : rows(from)) {
                        Object v = get(via, o);
                        if (v == target || (v instanceof Collection && ((Collection<?>) v).contains(target))) out.add(o);
                    }
                    return out;
                }));
            } else if (RealmList.class.isAssignableFrom(f.getType())) {
                list(realm, target, f);
            }
        }
    }

    private static RealmList<?> list(Realm realm, Object target, Field f) {
        RealmList<?> list = (RealmList<?>) get(f, target);
        if (list == null) {
            list = new RealmList<>();
            set(f, target, list);
        }
        list.realm = realm;
        return list;
    }

    // Detached deep copy; links deeper than maxDepth are left null.
    Object copyOut(Object o, int depth, int maxDepth, Map<Object, Object[]> done) {
        if (o == null) return null;
        Object[] cached = done.get(o);
        if (cached != null && (int) cached[1] <= depth) return cached[0];
        Object copy = newInstance(o.getClass());
        done.put(o, new Object[]{copy, depth});
        for (Field f : fields(o.getClass())) {
            if (f.isAnnotationPresent(LinkingObjects.class)) continue;
            Object v = get(f, o);
            if (v instanceof RealmModel) {
                v = depth < maxDepth ? copyOut(v, depth + 1, maxDepth, done) : null;
            } else if (v instanceof RealmList) {
                RealmList<Object> list = null;
                if (depth < maxDepth) {
                    list = new RealmList<>();
                    for (Object e : (List<?>) v) list.add(e instanceof RealmModel ? copyOut(e, depth + 1, maxDepth, done) : e);
                }
                v = list;
            }
            set(f, copy, v);
        }
        return copy;
    }

    // Deletes rows and drops every link to them, as Realm does.
    void delete(Collection<?> rows) {
        lock.lock();
        try {
            Set<Object> dead = identitySet();
            dead.addAll(rows);
            for (List<Object> table : tables.values()) table.removeIf(dead::contains);
            for (Map<Object, Object> byKey : keys.values()) byKey.values().removeIf(dead::contains);
            managed.removeAll(dead);
            for (Object o : dead) {
                if (o instanceof RealmObject) ((RealmObject) o).deleted = true;
            }
            for (Object o : managed) {
                for (Field f : fields(o.getClass())) {
                    if (f.isAnnotationPresent(LinkingObjects.class)) continue;
                    Object v = get(f, o);
                    if (v instanceof RealmList) ((RealmList<?>) v).removeIf(dead::contains);
                    else if (v != null && dead.contains(v)) set(f, o, null);
                }
            }
            version++;
        } finally {
            lock.unlock();
        }
    }

    // Captures every row and field so a failed transaction can be undone.
    @SuppressWarnings({"unchecked", "rawtypes"})
    Runnable snapshot() {
        Map<Class<?>, List<Object>> savedTables = new HashMap<>();
        Map<Class<?>, Map<Object, Object>> savedKeys = new HashMap<>();
        tables.forEach((t, rows) -> savedTables.put(t, new ArrayList<>(rows)));
        keys.forEach((t, byKey) -> savedKeys.put(t, new HashMap<>(byKey)));
        List<Runnable> restores = new ArrayList<>();
        for (Object o : managed) {
            for (Field f : fields(o.getClass())) {
                Object v = get(f, o);
                if (v instanceof RealmList) {
                    List<Object> items = new ArrayList<>((List<?>) v);
                    restores.add(() -> {
                        set(f, o, v);
                        ((RealmList) v).replace(items);
                    });
                } else {
                    restores.add(() -> set(f, o, v));
                }
            }
        }
        return () -> {
            tables.clear();
            tables.putAll(savedTables);
            keys.clear();
            keys.putAll(savedKeys);
            managed.clear();
            savedTables.values().forEach(managed::addAll);
            for (Object o : managed) {
                if (o instanceof RealmObject) ((RealmObject) o).deleted = false;
            }
            restores.forEach(Runnable::run);
            version++;
        };
    }
}
