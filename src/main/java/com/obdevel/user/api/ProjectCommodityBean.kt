/*
 * Parcelable commodity entry: fixed item details plus mutable selection state.
 */
package com.obdevel.user.api

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes every constructor property, so selectNumber (default 1) and isSelect are
 * carried too.
 */
@Parcelize
data class ProjectCommodityBean(
        val brandName: String?,
        val itemId: Int,
        val itemName: String?,
        val photoPath: String?,
        val price: Int,
        val specification: String?,
        val unitName: String?,
        var selectNumber:Int = 1,
        var isSelect:Boolean = false):Parcelable
