// Stand-in for Realm's OrderedCollectionChangeSet (Realm 10 cannot run on a JVM: Android-only native library).
package io.realm;

/** Describes a change notification of a RealmResults. */
public interface OrderedCollectionChangeSet {

    enum State {
        /** First notification of an async query: the results have just been loaded. */
        INITIAL,
        /** The stored objects changed after the results were loaded. */
        UPDATE,
        /** The query failed. */
        ERROR
    }

    State getState();
}
