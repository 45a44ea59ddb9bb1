// Stand-in for Realm's RealmResults (Realm 10 cannot run on a JVM: Android-only native library): live query results.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The objects a query found. The list follows later changes to the stored objects (it is
 * refreshed when a write is committed); change listeners are told on the main looper.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    final Class<E> clazz;
    private volatile List<E> data = Collections.emptyList();
    private boolean loaded;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    void load() {
        loaded = true;
        data = RealmStore.all(clazz);
        RealmStore.track(this);
    }

    /** Reloads after a commit; async results not loaded yet stay empty until they load. */
    void refresh() {
        if (loaded) {
            data = RealmStore.all(clazz);
        }
    }

    void notifyListeners(OrderedCollectionChangeSet.State state) {
        if (realm.isClosed()) {
            return;
        }
        final OrderedCollectionChangeSet.State s = state;
        OrderedCollectionChangeSet changeSet = () -> s;
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> l : new ArrayList<>(listeners)) {
            if (listeners.contains(l)) {
                l.onChange(this, changeSet);
            }
        }
    }

    boolean hasListeners() {
        return !listeners.isEmpty();
    }

    void clearListeners() {
        listeners.clear();
    }

    @Override
    public E get(int location) {
        return data.get(location);
    }

    @Override
    public int size() {
        return data.size();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        realm.track(this);
    }

    /** Deletes these objects from the Realm; true if there were any. */
    public boolean deleteAllFromRealm() {
        List<E> toDelete = data;
        if (toDelete.isEmpty()) {
            return false;
        }
        RealmStore.removeAll(clazz, toDelete);
        realm.changed(clazz);
        return true;
    }
}
