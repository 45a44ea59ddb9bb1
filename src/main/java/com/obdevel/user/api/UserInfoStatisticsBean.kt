package com.obdevel.user.api

/**
 * The mine tab's counts: wallet amount (fen), coupons, and orders per state.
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
