/*
 * Realm-stored search keyword keyed by its hash; init hashes the empty default, so callers must
 * set keyHashCode after assigning keyword.
 */
package com.obdevel.realmlibrary.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SearchHistoryBean : RealmObject() {
    var keyword : String


    //取关键字的哈希值作为唯一主键
    @PrimaryKey
    var keyHashCode : Int

    init {
        keyword = ""
        keyHashCode = keyword.hashCode()
    }
}
