/*
 * Holds one service period with a numeric state and its technicians, and is parcelable so it can
 * be passed between Android components. The derived flag decides whether the period can be booked
 * from the state, falling back to the technician list.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServiceDateStaffBean(val period: String?, val state: Int?, val techList: List<Tech>?) : Parcelable {

    // State 0 is always bookable, 1 and 2 never; otherwise it depends on available technicians
    val isCurPeriodEnabled: Boolean
        get() = when (state ?: -1) {
            0 -> true
            1 -> false
            2 -> false
            else -> techList?.isNotEmpty() ?: false
        }

    /**
     * isSelect is the only mutable field. As a constructor property it is parcelled and counted in
     * equals and hashCode, so toggling it changes equality.
     */
    @Parcelize
    data class Tech(
        val age: Int,
        val distance: Double,
        val gender: Int,
        val headPic: String?,
        val orderNum: Int,
        val profile: String?,
        val score: Float,
        val techId: Int,
        val techName: String?,
        val nickName: String?,

        var isSelect: Boolean = false
    ) : Parcelable
}
