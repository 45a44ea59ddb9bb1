// Stand-in for Realm's RealmModel (Realm 10 cannot run on a JVM: Android-only native library): marks classes Realm stores.
package io.realm;

/** A class whose objects a Realm stores. */
public interface RealmModel {
}
