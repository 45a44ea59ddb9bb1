package com.obdevel.user.api

/**
 * A wallet statement row ("钱包流水", /wallet/walletPage), shaped like BalanceInfoBean.
 */
data class WalletInfoBean(
    val balance: Int,
    val cashType: Int,
    val createTime: Int,
    val orderFee: Int,
    val remark: String?
)
