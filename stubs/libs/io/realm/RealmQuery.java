// Stand-in for Realm's RealmQuery (Realm 10 cannot run on a JVM: Android-only native library): all stored objects of a class.
package io.realm;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** The stored objects of the class, loaded now. */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, clazz);
        results.load();
        return results;
    }

    /**
     * Empty results that load on the main looper; their change listeners are then told with state
     * INITIAL.
     */
    public RealmResults<E> findAllAsync() {
        final RealmResults<E> results = new RealmResults<>(realm, clazz);
        RealmStore.post(() -> {
            results.load();
            results.notifyListeners(OrderedCollectionChangeSet.State.INITIAL);
        });
        return results;
    }
}
