/*
 * Holds the full detail of one order as plain values: the top-level bean carries fees, times,
 * people, address and state codes, and its nested classes describe sub-orders, purchased or
 * refunded goods, SKUs and a factory exception record. The nested lists and the address link these
 * parts into one object graph. No method here computes or checks anything, so relations between
 * fee fields such as itemFee, couponFee and orderFee are not enforced by this code. As data
 * classes, every type gets equality, hashing, copy and toString from its constructor properties.
 */
package com.obdevel.user.api

import com.obdevel.baselib.api.OrderAddressBean

/**
 * Most reference fields are nullable and readers must handle null, while the Int and Long fields
 * without a question mark always hold a value. The lists are MutableList held in val properties,
 * so the reference is fixed but the contents can still change; since data-class equality compares
 * list contents, mutating a list changes the bean's equals and hashCode result.
 */
data class OrderDetailsBean(

        val addOnFlag: Int,
        val activityDiscountFee: Int?,                   //活动优惠

        val bizCode: String?,
        val businessId: Int?,
        val businessName: String?,
        val businessPhone: String?,
        val catalogFirstId: Int,
        val catalogFirstName: String?,
        val catalogSecondId: Int,
        val catalogSecondName: String?,

        val couponFee: Int?,                       //合计优惠
        val createTime: Long,                     //创建时间
        val description: String?,                    //补充描述
        val reverseNo: String?,
        val expireTimes: Long,
        val gender: Int,

        val id: Int,
        val itemFee: Int,                        //商品总价

        val lastSubOrderState: Int?,
        val memberDiscountFee: Int?,
        val memberHeadImage: String?,
        val memberId: Int,
        val memberRealPhone: String?,
        val nickName: String?,
        val orderFee: Int,                         //订单实付金额
        val orderItemDetailList: MutableList<CommodityBean>?,             //商品明细

        val orderItemRefundList: MutableList<CommodityBean>?,

        val orderNo: String?,
        val orderSubDetailList: MutableList<OrderSubDetail>?,
        val orderType: Int,                         //订单类型
        val packNo: String?,
        val payFee: Int,                            //支付金额
        val payTime: Long,                        //支付时间
        val finishTime: Long?,                       //完成时间
        val photoPath: String?,                        //商品图片
        val projectId: Int,                            //项目id

        val projectName: String?,                      //项目名称
        val remark: String?,                        //备注
        val serviceDate: String?,                      //预约日期
        val serviceTime: String?,                      //预约时间
        val shopId: Int,
        val shopName: String?,
        val skuList: MutableList<Sku>?,
        val state: Int,                             //订单状态
        val subOrderFee: Int,
        val techHeadImage: String?,                    //服务师傅头像
        val techRealPhone: String?,                    //服务师傅电话
        val memberCouponId: Int?,        //优惠券id
        val orderAddress: OrderAddressBean?,
        val orderFactoryException: OrderFactoryException?,

        val qualityPhotoList: String?,                 //质保照片
        val servicePhotoList: String?,                 //完成照片

        val memServiceTimeChangeNum: Int,          //是否可以修改预约时间(0,可用)
        val cartCouponFee: Int                                   //优惠券金额
) {

    // One entry of orderSubDetailList; every property is read-only, and name and subOrderNo may be
    // null.
    data class OrderSubDetail(
            val createTime: Long,                         //操作时间
            val name: String?,
            val orderFee: Int,
            val state: Int,
            val subOrderNo: String?,
            val times: Int
    )

    // The same type fills both orderItemDetailList and orderItemRefundList, so the refund fields
    // are nullable for items that have no refund. refundNo is the only var in the document and can
    // be reassigned after construction; because it takes part in equality, changing it also
    // changes equals and hashCode. subOrderNo is non-null here, unlike orderNo.
    data class CommodityBean(
            val brandName: String?,                       //品牌名称
            val catalogFirstName: String?,
            val catalogSecondName: String?,
            val createTime: Long,
            val itemId: Int,                           //商品id
            val name: String?,                            //商品名称
            val orderFee: Int,                        //商品总金额
            val orderNo: String?,
            val photoPath: String?,                     //商品图片
            val price: Int,                           //商品价格
            val quantity: Int,                        //商品数量
            val refundQuantity: Int,
            val specification: String?,

            val state: Int,
            val subOrderNo: String,
            val refundFee: Int?,            //实际退款金额

            var refundNo: String?,
            val refundReason: String?,
            val refundTime: Long?
    )


    // unit is non-null while skuName and photoPath may be null, so callers can show unit without a
    // null check.
    data class Sku(
            val photoPath: String?,                          //商品图标
            val price: Int,                              //商品单价
            val quantity: Int,                           //商品数量
            val skuId: Int,
            val skuName: String?,                          //商品名称
            val times: Int,                              //次数(服务次数)
            val reverseState: Int?,
            val unit: String                             //次数单位(次)
    )

    // Every property is non-null, so creating one needs all seven values. Its id is a String,
    // while the outer bean's id is an Int.
    data class OrderFactoryException(

            val createTime: Long,
            val exceptionState: Int,
            val exceptionType: Int,
            val fileJson: String,
            val id: String,
            val orderLineJson: String,
            val remark: String
    )
}
