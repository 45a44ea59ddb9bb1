package com.obdevel.baselib.api

/**
 * createTime in seconds, orderFee in fen.
 */
data class OrderPlusPayBean(
    val createTime: Long,
    val techName: String?,
    val orderFee: Int,
    val subOrderNo: String?
)
