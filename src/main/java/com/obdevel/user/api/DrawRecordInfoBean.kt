/*
 * Immutable holder for one record's bank, card, order and fee values. Text fields may be null,
 * while fees, createTime and state are non-null Ints.
 */
package com.obdevel.user.api

data class DrawRecordInfoBean(
    val bankName: String?,
    val cardNo: String?,
    val orderNo: String?,
    val realName: String?,
    val orderFee: Int,
    val payFee: Int,
    val createTime: Int,
    val brokerFee: Int,
    val balanceBrokerFee: Int,
    val reason: String?,
    val state: Int
)
