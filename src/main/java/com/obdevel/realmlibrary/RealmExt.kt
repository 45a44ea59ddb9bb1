package com.obdevel.realmlibrary

import io.realm.Realm
import io.realm.RealmModel

/**
 * Stores this object in [realm] in an async write, replacing the one with the same primary key;
 * [onSuccess] runs on the main thread once it is written.
 */
fun <T : RealmModel> T.copyToRealmOrUpdate(realm: Realm, onSuccess: () -> Unit) {
    realm.executeTransactionAsync({ it.copyToRealmOrUpdate(this) }, { onSuccess() }, null)
}
