package com.obdevel.baselib.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A delivery address of the member. defaultAddr 1 = the default address; allow 1 = selectable for
 * the order being confirmed.
 */
@Parcelize
data class AddressManageListBean(
    val addrId: Int,
    val provinceId: String?,
    val provinceName: String?,
    val cityId: String?,
    val cityName: String?,
    val districtId: String?,
    val districtName: String?,
    val streetId: String?,
    val streetName: String?,
    val lon: Double,
    val lat: Double,
    val realName: String?,
    val phone: String?,
    val addrDetail: String?,
    val defaultAddr: Int,
    var allow: Int
) : Parcelable
