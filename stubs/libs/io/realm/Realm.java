// Stand-in for Realm (Realm 10 cannot run on a JVM: Android-only native library): an in-memory object store per process.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The default Realm of this process, kept in memory. getDefaultInstance() gives one instance per
 * thread (counted; close() releases it). Writes made inside a transaction are committed together
 * when it ends, and undone if it throws; live results then refresh and their listeners are told on
 * the main looper.
 */
public class Realm {
    private static final ThreadLocal<Realm> threadInstance = new ThreadLocal<>();
    private static Context applicationContext;

    private int openCount;
    private boolean closed;
    private int transactionDepth;
    private final Set<Class<?>> pendingChanges = new HashSet<>();
    private final List<RealmResults<?>> trackedResults = new ArrayList<>();

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Realm getDefaultInstance() {
        Realm realm = threadInstance.get();
        if (realm == null || realm.closed) {
            realm = new Realm();
            threadInstance.set(realm);
        }
        realm.openCount++;
        return realm;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a copy of the object, replacing the stored object with the same @PrimaryKey value. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        E stored = RealmStore.put(object);
        changed(object.getClass());
        return stored;
    }

    /** A detached copy of a stored object. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return RealmStore.copyOf(realmObject);
    }

    public void executeTransaction(Transaction transaction) {
        Map<Class<?>, LinkedHashMap<Object, RealmModel>> before = RealmStore.snapshot();
        transactionDepth++;
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            transactionDepth--;
            if (transactionDepth == 0) {
                pendingChanges.clear();
                RealmStore.restore(before);
            }
            throw e;
        }
        transactionDepth--;
        if (transactionDepth == 0) {
            commit();
        }
    }

    /** Runs the transaction, then tells onSuccess or onError (with what it threw) on the main looper. */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess, final Transaction.OnError onError) {
        try {
            executeTransaction(transaction);
        } catch (final Throwable e) {
            if (onError != null) {
                RealmStore.post(() -> onError.onError(e));
            }
            return;
        }
        if (onSuccess != null) {
            RealmStore.post(onSuccess::onSuccess);
        }
    }

    /** Removes the change listeners of every result obtained through this instance. */
    public void removeAllChangeListeners() {
        for (RealmResults<?> r : trackedResults) {
            r.clearListeners();
        }
        trackedResults.clear();
    }

    boolean isClosed() {
        return closed;
    }

    public void close() {
        if (closed) {
            return;
        }
        openCount--;
        if (openCount <= 0) {
            removeAllChangeListeners();
            closed = true;
            if (threadInstance.get() == this) {
                threadInstance.remove();
            }
        }
    }

    void track(RealmResults<?> results) {
        for (RealmResults<?> r : trackedResults) {
            if (r == results) {
                return;
            }
        }
        trackedResults.add(results);
        RealmStore.track(results);
    }

    void changed(Class<?> clazz) {
        pendingChanges.add(clazz);
        if (transactionDepth == 0) {
            commit();
        }
    }

    private void commit() {
        if (pendingChanges.isEmpty()) {
            return;
        }
        Set<Class<?>> classes = new HashSet<>(pendingChanges);
        pendingChanges.clear();
        RealmStore.changed(classes);
    }

    /** Work on the Realm done as one write. */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
