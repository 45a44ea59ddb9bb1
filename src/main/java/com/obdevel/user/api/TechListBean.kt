/*
 * Holds one list entry as an immutable value that Android can pass between components in a Parcel.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TechListBean(
        val diffTime: Int,
        val distance: Int,
        val gender: Int,
        val isAllow: Int,
        val nickName: String?,
        val orderNum: Int,
        val price: Int,
        val projectId: Int,
        val projectName: String?,
        val recentlyTime: String?,
        val score: String?,
        val techId: Int,
        val techName: String?,
        val techPhoto: String?,
        val times: Long,
        val unit: String?,
        val virtualSales: Int):Parcelable
