package com.obdevel.realmlibrary

import io.realm.Realm

/**
 * The Realm of one screen: opened on first use, closed with the screen.
 */
class RealmManager {

    private var mRealm: Realm? = null

    fun getLocalInstance(): Realm = mRealm ?: Realm.getDefaultInstance().also { mRealm = it }

    fun close() {
        mRealm?.close()
        mRealm = null
    }
}
