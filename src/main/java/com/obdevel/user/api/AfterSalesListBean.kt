/*
 * Holds one after-sales record as an immutable value, covering order, shop, project and SKU
 * identifiers, fees, quantities, state and descriptive text, with data-class equality and copy.
 */
package com.obdevel.user.api

/**
 * Numeric fields are non-null Int, so a caller must supply every one of them; only the String
 * fields accept null.
 */
data class AfterSalesListBean(
        val actualRefundFee: Int,
        val bizCode: String?,
        val businessId: Int,
        val businessName: String?,
        val createTime: Int,
        val id: Int,
        val itemType: Int,
        val orderLineNo: String?,
        val description: String?,
        val orderNo: String?,
        val photoPath: String?,
        val projectId: Int,
        val projectName: String?,
        val reason: String?,
        val remark: String?,
        val reverseNo: String?,
        val reverseQuantity: Int,
        val reverseTotalFee: Int,
        val serviceDate: String?,
        val serviceTime: String?,
        val shopId: Int,
        val shopName: String?,
        val skuId: Int,
        val skuName: String?,
        val state: Int,
        val times: Int,
        val userType: Int,
        val type: Int
)
