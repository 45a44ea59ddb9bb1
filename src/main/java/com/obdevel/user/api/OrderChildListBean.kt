package com.obdevel.user.api

/**
 * An order row of /order/page, the fields of baselib OrderListBean that a list row shows.
 */
data class OrderChildListBean(
    val id: Int,
    val orderNo: String?,
    val bizCode: String?,
    val orderType: Int,
    val projectId: Int,
    val projectName: String?,
    val photoPath: String?,
    val shopId: Int,
    val shopName: String?,
    val payFee: Int,
    val createTime: Long,
    var state: Int,
)
