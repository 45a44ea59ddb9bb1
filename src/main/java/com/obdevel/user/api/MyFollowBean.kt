/*
 * Immutable data class for one follow record; equality and copy come from its nine constructor
 * fields.
 */
package com.obdevel.user.api

data class MyFollowBean(
        val diffTime: Long,
        val distance: Double,
        val techId: Int,
        val gender: Int,
        val photoPath: String,
        val profile: String,
        val score: Float,
        val nickName: String?,
        val techName: String
)
