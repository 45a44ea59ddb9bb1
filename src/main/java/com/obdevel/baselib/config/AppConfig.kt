package com.obdevel.baselib.config

import com.blankj.utilcode.util.BarUtils

object AppConfig {

    /**
     * Base URL of the API server, with no path: every service path is served from the root. Read
     * from the system property "app.baseUrl", else this machine; it can be replaced at run time
     * (e.g. by a test), and the next request uses the new value.
     */
    @JvmStatic
    var baseUrl: String = System.getProperty("app.baseUrl") ?: "http://127.0.0.1:8080/"

    /**
     * Heights of the system bars in px, read from the system when asked.
     */
    object BarHelp {

        @get:JvmName("statusBarHeightValue")
        val statusBarHeight: Int
            get() = BarUtils.getStatusBarHeight()

        @get:JvmName("actionBarHeightValue")
        val actionBarHeight: Int
            get() = BarUtils.getActionBarHeight()

        fun getStatusBarHeight(): Int = statusBarHeight

        fun getActionBarHeight(): Int = actionBarHeight
    }
}
