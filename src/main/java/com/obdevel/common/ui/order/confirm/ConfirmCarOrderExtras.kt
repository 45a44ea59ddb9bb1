/*
 * Parcelable address id plus an optional SKU list, with the parcel code generated by @Parcelize.
 */
package com.obdevel.common.ui.order.confirm

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 洗车订单确认 extras
 */
@Parcelize
data class ConfirmCarOrderExtras(
    val addressId: Int,
    val skuList: List<Sku>?,
) : Parcelable {

    /**
     * Every field is nullable, so readers must handle a missing price, id or quantity.
     */
    @Parcelize
    data class Sku(
        /** 配图 */
        val photoPath: String?,
        /** 单价 */
        val price: Int?,
        /** sku id */
        val skuId: Int?,
        /** sku 名称 */
        val skuName: String?,
        /** 数量 */
        val quantity: Int?,
    ) : Parcelable
}
