package com.obdevel.user.api

/**
 * A coupon of the newcomer gift pack (/packs/list).
 */
data class NotLoginNewcomerSpreeBean(
    val couponId: Int,
    val name: String?,
    val couponType: Int,
    val couponFee: Int,
    val rate: Double,
    val limitFee: Int,
    val validDays: Int,
)
