package com.obdevel.baselib.utils

object FastClickUtil {

    private const val MIN_CLICK_DELAY_TIME = 500L

    private var lastClickTime = 0L

    /**
     * true when this click comes less than 500 ms after the last accepted one; the caller then
     * ignores it.
     */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true
        }
        lastClickTime = now
        return false
    }
}
