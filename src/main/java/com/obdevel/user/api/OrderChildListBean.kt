package com.obdevel.user.api

/**
 * One order of /order/page, as the order child list reads it; no field is read yet.
 */
data class OrderChildListBean(
    val id: Int,
    val orderNo: String?,
    val state: Int
)
