/*
 * Caches one UserInfoBean in preferences as JSON under a single key: saveResultUser serializes it
 * without its password and overwrites that entry, and getUser parses the same entry back into a
 * bean.
 */
package com.obdevel.common.api

import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.utils.PreferenceUtils

object UserInfoResultHelp {
    private const val SP_CACHE_USER_INFO = "SP_CACHE_USER_INFO"

    fun saveResultUser(bean: UserInfoBean?) {
        // A null bean writes an empty string, the same value getUser falls back to as its default.
        val jsonStr = if (null == bean) {
            ""
        } else {
            GsonUtils.jsonToString(bean.copy(password = null))
        }
        var cache: String by PreferenceUtils(SP_CACHE_USER_INFO, "")
        cache = jsonStr
        // The stored JSON and the log both use a copy without the password
        val logged = bean?.copy(password = null)?.let { GsonUtils.jsonToString(it) } ?: cache
        LogUtils.aTag("LoginResultHelp", "cacheUser【$logged】")
    }

    fun getUser(): UserInfoBean? {
        val jsonStr: String by PreferenceUtils(SP_CACHE_USER_INFO, "")
        return GsonUtils.stringToJson(jsonStr, UserInfoBean::class.java)
    }
}
