// Stand-in for Realm's RealmObject (Realm 10 cannot run on a JVM: Android-only native library): base class of stored beans.
package io.realm;

/** Base class of the beans a Realm stores; their fields are the stored values. */
public abstract class RealmObject implements RealmModel {
    public RealmObject() {
    }
}
