package com.obdevel.user.api

/**
 * One wallet statement line, shaped like BalanceInfoBean.
 */
data class WalletInfoBean(
    val balance: Int,
    val cashType: Int,
    val createTime: Int,
    val orderFee: Int,
    val remark: String?
)
