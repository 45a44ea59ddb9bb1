/*
 * Holds one shop's address parts, hours, distance and discount; @Parcelize generates Parcelable
 * code so it can travel in Android bundles.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShopListBean(
    val addrDetail: String?,
    val cityName: String?,
    val distance: Double,
    val discountRate: Float?,
    val districtName: String?,
    val id: Int,
    val name: String?,
    val provinceName: String?,
    val streetName: String?,
    val workEndTime: String?,
    val workStartTime: String?
): Parcelable
