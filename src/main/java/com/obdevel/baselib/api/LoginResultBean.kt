package com.obdevel.baselib.api

/**
 * Login / register result: the token to store, the member, and the newcomer coupons granted.
 */
data class LoginResultBean(
    val token: String?,
    val member: Member?,
    val coupons: List<CouponChildBean>?
) {
    data class Member(
        val memberId: Int,
        val phone: String?,
        val accid: String? = null,
        val imToken: String? = null
    )

    data class CouponChildBean(
        val name: String?,
        val couponFee: Int,
        val limitFee: Int,
        val validStartTime: Long,
        val validEndTime: Long
    )
}
