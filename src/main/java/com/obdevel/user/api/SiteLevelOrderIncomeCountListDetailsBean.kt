/*
 * One member's order count and order fee, keyed by member id and phone.
 */
package com.obdevel.user.api

data class SiteLevelOrderIncomeCountListDetailsBean(
    val memberId: Int,
    val orderFee: Int,
    val orderNum: Int,
    val phone: String?
)
