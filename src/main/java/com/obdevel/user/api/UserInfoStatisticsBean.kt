package com.obdevel.user.api

/**
 * The counters of the mine tab (/indexNum): wallet amount in fen, usable coupons and orders per state.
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
