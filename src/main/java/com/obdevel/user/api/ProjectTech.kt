/*
 * Immutable Parcelable record of numeric values and nullable text fields, so instances can be
 * passed between Android components.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates writeToParcel and CREATOR from the constructor properties.
 */
@Parcelize
data class ProjectTech(
    val age: Int,
    val distance: Double,
    val gender: Int,
    val orderNum: Int,
    val profile: String?,
    val score: Float,
    val techId: Int,
    val techName: String?,
    val nickName: String?,
    val headPic: String?,
    val headImg: String?,
) : Parcelable
