package com.obdevel.common.ui.city

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The place picked on the address map: coordinates, region ids and names, and the detail text (extend).
 */
@Parcelize
data class SwitchAddressResultBean(
    val longitude: Double,
    val latitude: Double,
    val provinceId: String?,
    val provinceName: String?,
    val cityId: String?,
    val cityName: String?,
    val districtId: String?,
    val districtName: String?,
    val streetId: String?,
    val streetName: String?,
    val extend: String?
) : Parcelable
