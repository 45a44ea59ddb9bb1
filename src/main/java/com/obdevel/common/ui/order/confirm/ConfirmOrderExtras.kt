/*
 * Bundles the inputs of an order confirmation into one Parcelable value. Nested Parcelable types
 * hold the shop, project, service staff, SKUs, commodities and subscription fees, so the whole
 * tree can be written to and restored from a Parcel.
 */
package com.obdevel.common.ui.order.confirm

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ConfirmOrderExtras(
    val bizCode: String?,
    val project: Project?,
    val shop: Shop?,
    val skuList: List<Sku>?,
    val commodityList: List<Commodity>?,
    val isSubscribe: Boolean,
    val addressId: Int? = -1,
    val isTechDetailsEnter: Boolean = false,
    var serviceStaff: ServiceStaff?=null,
    var subscribeService: SubscribeService?=null
) : Parcelable {

    /**
     * Both fields are nullable, so a shop may arrive without an id.
     */
    @Parcelize
    data class Shop(
        val id: Int?,
        val name: String?
    ) : Parcelable

    @Parcelize
    data class Project(
        val name: String?
    ) : Parcelable

    /**
     * 预约服务，指定服务人员
     *
     * @param serviceTime 预约服务时间 毫秒级时间戳
     */
    @Parcelize
    data class ServiceStaff(
        var id: Int?,
        var name: String?,
        var serviceTime: Long?
    ) : Parcelable

    /**
     * 购买商品
     *
     * @param number 商品选择的份数
     */
    @Parcelize
    data class Commodity(
        val brandName: String?,
        val itemId: Int?,
        val itemName: String?,
        val photoPath: String?,
        val price: Int?,
        val specification: String?,
        val unitName: String?,
        var number: Int? = 0
    ) : Parcelable

    /**
     * 次卡规格
     *
     * @param times 每张卡服务次数
     * @param quantity 购买卡张数
     * @param unit 单位
     */
    @Parcelize
    data class Sku(
        val photoPath: String?,
        val price: Int?,
        val skuId: Int?,
        val skuName: String?,
        val quantity: Int?,
        val times: Int?,
        val unit: String?
    ) : Parcelable

    /**
     * Unlike the nullable fields elsewhere, the three fee fields are non-null Ints that default to
     * -1 when omitted.
     */
    @Parcelize
    data class SubscribeService(
        val orderNo: String?,
        val addressId: Int?,
        val remark: String?,
        val isVipPresented: Boolean = false,
        val couponFee: Int = -1,
        val activityDiscountFee: Int = -1,
        val memberDiscountFee: Int = -1
    ) : Parcelable
}
