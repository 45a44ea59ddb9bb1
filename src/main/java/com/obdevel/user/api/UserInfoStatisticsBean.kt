package com.obdevel.user.api

/**
 * The mine tab's numbers: wallet (fen) and usable coupons, and the member's orders per state
 * (待付款, 待预约, 进行中, 待评价, 售后).
 */
data class UserInfoStatisticsBean(
    val walletAmount: Int,
    val couponNum: Int,
    val notPay: Int,
    val reserve: Int,
    val progress: Int,
    val comment: Int,
    val service: Int
)
