/*
 * Holds one project entry from a paged API result: price, score, timing, location and photo; its
 * strings may be null.
 */
package com.obdevel.activitylib.api

data class NewProjectBean(
    val diffTime: Long,
    val distance: Double,
    val districtName: String?,
    val isAllow: Int,
    val orderNum: Int,
    val photoPath: String?,
    val price: Int,
    val techId: Int,
    val projectId: Int,
    /*
    项目名称
     */
    val projectName: String?,
    val recentlyTime: String?,
    val score: Float,
    val times: Int,
    val upDay: Int
)
