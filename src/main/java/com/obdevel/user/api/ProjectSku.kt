/*
 * Parcelable SKU whose properties are all mutable and defaulted, allowing no-argument
 * construction.
 */
package com.obdevel.user.api

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Not a data class, so equality is by reference.
 */
@Parcelize
class ProjectSku(
    var isSelect: Boolean = false,
    var photoPath: String? = null,
    var skuName: String? = null,
    var unit: String? = null,
    //价格number
    var price: Int = -1,
    var skuId: Int = -1,
    // 时长 分钟
    var times: Int = -1,
    var selectNumber: Int = 1
) : Parcelable
