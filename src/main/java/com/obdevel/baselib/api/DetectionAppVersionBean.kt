package com.obdevel.baselib.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Latest app version: budlid is the build number; updateLevel 1 = forced, 2 = optional, 3 = none.
 */
@Parcelize
data class DetectionAppVersionBean(
    val budlid: String?,
    val updateLevel: Int,
    val version: String?,
    val url: String?,
    val content: String?
) : Parcelable
