/*
 * Carries the data for an after-sales application as a Parcelable, so it can be passed between
 * Android components. The nested types are Parcelable too, so the generated code can write them as
 * fields. The commodity and skuList fields are var, so they can be set after construction.
 */
package com.obdevel.common.ui.order

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 售后申请扩展数据
 */
@Parcelize
data class ApplyAfterSalesExtras(
    val projectName: String? = null,
    val projectDes: String? = null,
    val projectPhoto: String? = null,
    val shop: Shop? = null,
    val staff: Staff? = null,
    val bizCode: String? = null,

    var commodity: Commodity?=null,
    var skuList:List<Sku>?=null,
) : Parcelable {

    /**
     * Only lon and lat are non-null, so every Shop carries coordinates even when its name,
     * distance or address are missing.
     */
    @Parcelize
    data class Shop(
        val shopName: String?,
        val distance: Double?,
        val lon: Double,
        val lat: Double,
        val addressDetails:String?,
    ) : Parcelable
    @Parcelize
    data class Staff(
        val staffName: String?,
        val staffId: Int?
    ) : Parcelable
    @Parcelize
    data class Sku(
        val orderNo: String?,
        val skuId: Int,
        val skuQuantity:  Int,
        val skuName: String?,
        ):Parcelable

    @Parcelize
    data class Commodity(
        val orderNo: String?,
        val commodityId: Int,
        val commodityFee: Int,
        val commodityMaxRefundQuantity: Int,
        val commodityName: String?,
        val commodityBrandName: String?,
        val commodityPhoto:String?
    ):Parcelable
}
