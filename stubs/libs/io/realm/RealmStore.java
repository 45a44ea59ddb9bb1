// Part of the Realm stand-in (Realm 10 cannot run on a JVM: Android-only native library): the in-memory objects of this process.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stored objects, per class in insertion order and keyed by their @PrimaryKey value (objects
 * of a class without one are all kept). Objects are stored as copies, so later changes to the
 * caller's object do not reach the store.
 */
final class RealmStore {
    private static final Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables = new HashMap<>();
    private static final List<WeakReference<RealmResults<?>>> live = new ArrayList<>();
    private static Handler mainHandler;

    private RealmStore() {
    }

    static synchronized <E extends RealmModel> List<E> all(Class<E> clazz) {
        List<E> out = new ArrayList<>();
        LinkedHashMap<Object, RealmModel> table = tables.get(clazz);
        if (table != null) {
            for (RealmModel o : table.values()) {
                out.add(clazz.cast(o));
            }
        }
        return out;
    }

    /** Stores a copy of the object, replacing the one with the same primary key; returns the stored copy. */
    static synchronized <E extends RealmModel> E put(E object) {
        E copy = copyOf(object);
        Field key = primaryKey(object.getClass());
        Object keyValue;
        try {
            keyValue = key == null ? new Object() : key.get(copy);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        LinkedHashMap<Object, RealmModel> table = tables.get(object.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(object.getClass(), table);
        }
        table.put(keyValue, copy);
        return copy;
    }

    static synchronized void removeAll(Class<?> clazz, Collection<?> objects) {
        LinkedHashMap<Object, RealmModel> table = tables.get(clazz);
        if (table == null) {
            return;
        }
        Iterator<RealmModel> it = table.values().iterator();
        while (it.hasNext()) {
            RealmModel stored = it.next();
            for (Object o : objects) {
                if (o == stored) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /** A copy of the tables, to put back if a transaction fails. */
    static synchronized Map<Class<?>, LinkedHashMap<Object, RealmModel>> snapshot() {
        Map<Class<?>, LinkedHashMap<Object, RealmModel>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> e : tables.entrySet()) {
            copy.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return copy;
    }

    static synchronized void restore(Map<Class<?>, LinkedHashMap<Object, RealmModel>> snapshot) {
        tables.clear();
        tables.putAll(snapshot);
    }

    static synchronized void track(RealmResults<?> results) {
        for (WeakReference<RealmResults<?>> ref : live) {
            if (ref.get() == results) {
                return;
            }
        }
        live.add(new WeakReference<>(results));
    }

    /** Committed changes to these classes: refresh the live results, then tell their listeners. */
    static void changed(Set<Class<?>> classes) {
        final List<RealmResults<?>> notify = new ArrayList<>();
        synchronized (RealmStore.class) {
            Iterator<WeakReference<RealmResults<?>>> it = live.iterator();
            while (it.hasNext()) {
                RealmResults<?> r = it.next().get();
                if (r == null) {
                    it.remove();
                } else if (classes.contains(r.clazz)) {
                    r.refresh();
                    if (r.hasListeners()) {
                        notify.add(r);
                    }
                }
            }
        }
        if (!notify.isEmpty()) {
            post(() -> {
                for (RealmResults<?> r : notify) {
                    r.notifyListeners(OrderedCollectionChangeSet.State.UPDATE);
                }
            });
        }
    }

    static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** A new object of the same class with the same field values. */
    @SuppressWarnings("unchecked")
    static <E> E copyOf(E object) {
        try {
            Class<?> clazz = object.getClass();
            java.lang.reflect.Constructor<?> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            E copy = (E) ctor.newInstance();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    f.set(copy, f.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot copy " + object.getClass().getName(), e);
        }
    }
}
