/*
 * Holds one after-sales record as an immutable value, covering order, refund, shop, project and
 * service fields.
 */
package com.obdevel.user.api

/**
 * Every text field is nullable, while every Int and Long is not. Equality and copy cover all
 * fields in declaration order.
 */
data class AfterSalesDetailsBean(
    val actualRefundFee: Int,
    val bizCode: String?,
    val businessId: Int,
    val businessName: String?,
    val createTime: Long,
    val description: String?,
    val id: Int,
    val itemType: Int,
    val orderLineNo: String?,
    val orderNo: String?,
    val photoPath: String?,
    val picture: String?,
    val projectId: Int,
    val projectName: String?,
    val reason: String?,
    val remark: String?,
    val reverseNo: String?,
    val reverseQuantity: Int,
    val reverseReason: String?,
    val reverseTotalFee: Int,
    val serviceDate: String?,
    val serviceTime: String?,
    val shopId: Int,
    val shopName: String?,
    val skuId: Int,
    val skuName: String?,
    val state: Int,
    val times: Int,
    val type: Int,
    val userType: Int,
)
