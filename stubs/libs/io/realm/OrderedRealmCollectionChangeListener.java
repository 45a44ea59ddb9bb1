// Stand-in for Realm's OrderedRealmCollectionChangeListener (Realm 10 cannot run on a JVM: Android-only native library).
package io.realm;

/** Told when results are loaded (async queries) and whenever the objects behind them change. */
public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
