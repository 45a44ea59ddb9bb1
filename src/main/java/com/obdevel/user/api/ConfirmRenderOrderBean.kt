/*
 * Holds the data shown when confirming an order, grouped into address, discount, project, shop and
 * technician sections. Project nests a Sku, which nests its physical Items, so amounts appear at
 * three levels. Every section and most text fields are nullable, so readers must handle absent
 * parts.
 */
package com.obdevel.user.api

import com.obdevel.baselib.api.AddressManageListBean

data class ConfirmRenderOrderBean(
    val address: Address?,
    val discount: Discount?,
    val project: Project?,
    val shop: Shop?,
    val tech: Tech?,
){
    data class Address(
        val addressList: List<AddressManageListBean>?,
        val defaultAddress: AddressManageListBean?,
    )
    /**
     * Only defaultDiscount is non-null here; the other discount sources and the coupon list may
     * each be absent.
     */
    data class Discount(
        val activityDiscount: ActivityDiscount?,
        val couponList: List<CouponListBean>?,
        val defaultDiscount: Int,
        val memberDiscount: MemberDiscount?,
        //选中的优惠券
        val selectCoupon: CouponListBean?,
    )
    data class Project(
            val itemFee: Int,//项目门市价总额
            val orderFee:Int,//项目实际下单金额
            val sku: Sku?,
    )
    data class Shop(
        //门店名称
        val name: String?,
        //门店id
        val shopId: Int,
    )
    data class Tech(
        val gender: Int,
        val headPic: String?,
        val nickName: String?,
        val realName: String?,
        val techId: Int, //技师Id
    )
    /**
     * name is the only non-null String in these types, so code may read it without a null check.
     */
    data class Sku(
        val bizCode: String?,
        val description: String?,
        val id: Int,
        val itemList: List<Item>?,
        //规格名称
        val name: String,
        val photoPath: String?,
        //规格价格  门市价
        val price: Int,
        // 项目编号
        val projectId: Int,
        //项目名称
        val projectName: String?,
        //下单数量
        val quantity: Int,
        //次数
        val times: Int,
        //单位
        val unit: String?,
    )

    data class ActivityDiscount(
        //优惠金额
        val discountFee: Int,
        //折扣率
        val discountRate: Float,
    )
    /**
     * Has the same shape as ActivityDiscount: an Int fee paired with a Float rate.
     */
    data class MemberDiscount(
        val discountFee: Int,
        val discountRate: Float,
    )

    data class Item(
        //品牌名称
        val brandName: String?,
        //实物编号
        val itemId: Int,
        //名称
        val name: String?,
        //图片地址 可为null
        val photoPath: String?,
        //价格
        val price: Int,
        //规格
        val specification: String?,
        //单位
        val unitName: String?,
        val quantity:Int,//实物数量
    )
}
