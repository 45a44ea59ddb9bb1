package com.obdevel.baselib.manage

import android.app.Activity

/**
 * The open activities, oldest first, kept by BaseApplication's lifecycle callbacks.
 */
class ActivityManage private constructor() {

    companion object {
        @JvmField
        val instance: ActivityManage = ActivityManage()

        @JvmStatic
        fun getInstance(): ActivityManage = instance
    }

    private val mActivities = mutableListOf<Activity>()

    /**
     * The activity last created or resumed; there must be one.
     */
    lateinit var curActivity: Activity

    fun addActivity(activity: Activity) {
        if (!mActivities.contains(activity)) mActivities.add(activity)
        curActivity = activity
    }

    fun setCurrentActivity(activity: Activity) {
        curActivity = activity
    }

    /**
     * On removal the newest activity left becomes the current one.
     */
    fun removeActivity(activity: Activity) {
        mActivities.remove(activity)
        if (this::curActivity.isInitialized && curActivity == activity) {
            mActivities.lastOrNull()?.let { curActivity = it }
        }
    }

    /**
     * Finishes every open activity of this class.
     */
    fun finishActivity(cls: Class<*>) {
        mActivities.filter { it.javaClass == cls }.forEach { it.finish() }
    }
}
