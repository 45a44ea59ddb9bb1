/*
 * Holds one member coupon's catalog levels, fees, validity times and projects; Parcelize generates
 * the Parcel code so it can pass between Android components.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * isSelect is the only mutable field and defaults to false; it is still parceled and compared in
 * equals.
 */
@Parcelize
data class CouponListBean(
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    val catalogSecondId: Int,
    val catalogSecondName: String?,
    val catalogThirdId: Int,
    val catalogThirdName: String?,
    val couponFee: Int,
    val couponType: Int,
    val limitFee: Int,
    val memberCouponId: Int,
    val name: String?,
    val projectList: List<Project>?,
    val rate: Float,
    val sendType: Int,
    val state: Int,
    val validEndTime: Long,
    val validStartTime: Long,
    var isSelect:Boolean = false
): Parcelable {
    /**
     * Project is Parcelable itself so projectList can be written into the outer parcel.
     */
    @Parcelize
    data class Project(
        val couponId: Int,
        val projectId: Int,
        val projectName: String?,
        val techId: Int,
        val techNickName: String?
    ): Parcelable
}
