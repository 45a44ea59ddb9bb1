/*
 * One order income row; times and fees are plain Ints, and only phone is nullable.
 */
package com.obdevel.user.api

data class SiteMemberOrderIncomeListDetailsBean(
        val finshTime: Int,
        val orderCreateTime: Int,
        val memberId: Int,
        val serviceState: Int,
        val orderFee: Int,
        val incomeFee: Int,
        val orderPayFee: Int,
        val phone: String?
)
