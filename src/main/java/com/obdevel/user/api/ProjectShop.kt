/*
 * Parcelable shop reference; id is mutable while name stays fixed.
 */
package com.obdevel.user.api

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProjectShop(
        var id: Int,
        val name: String?):Parcelable
