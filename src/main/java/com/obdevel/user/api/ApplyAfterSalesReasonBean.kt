/*
 * An after-sales reason value made Parcelable through code that @Parcelize generates.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ApplyAfterSalesReasonBean(
        val description: String?,
        val id: Int,
        val sortView: Int
): Parcelable
