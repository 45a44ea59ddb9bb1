package com.obdevel.baselib.api

import com.blankj.utilcode.util.LogUtils
import com.netease.nimlib.sdk.auth.LoginInfo
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.utils.PreferenceUtils

/**
 * The logged-in member, cached as JSON in the preferences.
 */
object LoginResultHelp {
    private const val SP_CACHE_LOGIN_USER = "SP_CACHE_LOGIN_USER"

    /**
     * Same as getUser().
     */
    @get:JvmName("userValue")
    val user: LoginResultBean.Member?
        get() = getUser()

    /**
     * null logs the member out.
     */
    fun saveResultUser(member: LoginResultBean.Member?) {
        var cache: String by PreferenceUtils(SP_CACHE_LOGIN_USER, "")
        cache = if (member == null) "" else GsonUtils.jsonToString(member)
        LogUtils.aTag("LoginResultHelp", "cacheUser【$cache】")
    }

    fun getUser(): LoginResultBean.Member? {
        val jsonStr: String by PreferenceUtils(SP_CACHE_LOGIN_USER, "")
        return GsonUtils.stringToJson(jsonStr, LoginResultBean.Member::class.java)
    }

    fun isUserLogin(): Boolean = getUser() != null

    /**
     * The cached member's IM account and token (empty when signed out).
     */
    fun getImLoginInfo(): LoginInfo = getUser().let { LoginInfo(it?.accid ?: "", it?.imToken ?: "") }
}
