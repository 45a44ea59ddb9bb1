/*
 * Holds one order as plain data, with nested types for its goods lines, sub-orders, SKUs and a
 * factory exception record. Nothing here computes anything: values arrive through the constructors
 * and callers read them. cartList holds further OrderListBean values, so an order can contain
 * other orders.
 */
package com.obdevel.baselib.api

/**
 * state is the only var property, and a data class bases equals, hashCode and copy on every
 * constructor property, so changing state also changes how this order compares and hashes.
 */
data class OrderListBean(
    val activityDiscountFee: Int?,
    val addOnFlag: Int,
    val bizCode: String?,
    val remark: String?,
    val businessId: Int?,
    val businessName: String?,
    val catalogFirstName: String?,
    val catalogSecondName: String?,
    val couponFee: Int?,
    val createTime: Long,
    val description: String?,
    val id: Int,
    val itemUnPayFee: Int,
    val lastSubOrderState: Int?,
    val memberDiscountFee: Int?,
    val nickName: String?,
    val orderItemList: List<CommodityBean>?,
    val orderNo: String?,
    val orderSubList: List<OrderSub>?,
    val orderFactoryException: OrderFactoryException?,
    val orderType: Int,
    val packNo: String?,
    val payFee: Int,
    val photoPath: String?,
    val projectId: Int,
    val projectName: String?,
    val serviceDate: String?,
    val serviceTime: String?,
    val shopId: Int,
    val shopName: String?,
    val skuList: List<Sku>?,
    var state: Int,
    val techRealPhone: String?,
    val finishTime: Long?,
    val orderAddress: OrderAddressBean?,
    val cartCouponFee: Int?,
    val cartPackNo: String?,
    val cartList: List<OrderListBean>?,
) {

    /**
     * createTime here is an Int while the order's own createTime is a Long, so comparing the two
     * needs widening first.
     */
    data class CommodityBean(
        val brandName: String?,
        val catalogFirstName: String?,
        val catalogSecondName: String?,
        val createTime: Int,
        val itemId: Int,
        val name: String?,
        val orderFee: Int,
        val orderNo: String?,
        val photoPath: String?,
        val price: Int,
        val quantity: Int,
        val refundQuantity: Int,
        val specification: String?,
        val state: Int,
        val subOrderNo: String?
    )

    data class OrderSub(
        val name: String?,
        val orderFee: Int,
        val subOrderNo: String?
    )

    data class Sku(
        val price: Int,
        val quantity: Int,
        val skuId: Int,
        val skuName: String?,
        val times: Int,
        val reverseNo: String?,
        val reverseState: Int?,
        val unit: String?
    )

    /**
     * fileJson and orderLineJson stay as raw strings, so any parsing of them happens outside this
     * class.
     */
    data class OrderFactoryException(
        val createTime: Long,
        val exceptionState: Int,
        val exceptionType: Int,
        val fileJson: String,
        val id: String, //工程异常id
        val orderLineJson: String, //工程异常时间轴,json字符串
        val remark: String
    )
}
