/*
 * Holds one read-only balance record; only the remark may be null.
 */
package com.obdevel.user.api

data class BalanceInfoBean(
    val balance: Int,
    val cashType: Int,
    val createTime: Int,
    val orderFee: Int,
    val remark: String?
)
