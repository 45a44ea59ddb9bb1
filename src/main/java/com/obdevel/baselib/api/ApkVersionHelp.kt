/*
 * Saves and reads one version-code string through a PreferenceUtils delegate, with both functions
 * using the same key and the same empty default.
 */
package com.obdevel.baselib.api

import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.utils.PreferenceUtils

object ApkVersionHelp {

    fun saveApkVersionCode(versionCode: String) {
        var cache by PreferenceUtils("apkVersionIgnoreVersionCode", "")
        cache = versionCode
        LogUtils.aTag("ApkVersionHelp", "忽略的版本号【${cache}】")
    }

    fun getVersionCode(): String {
        val jsonStr by PreferenceUtils("apkVersionIgnoreVersionCode", "")
        return jsonStr
    }

}
