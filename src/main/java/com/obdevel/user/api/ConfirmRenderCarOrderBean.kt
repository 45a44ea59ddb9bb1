/*
 * Holds nested values for confirming a car order: address choices with a default, discount options
 * with a selected coupon, a shop name and id, and project fees with a SKU list; every top-level
 * section is nullable, so readers must handle absent parts.
 */
package com.obdevel.user.api

import com.obdevel.baselib.api.AddressManageListBean

data class ConfirmRenderCarOrderBean(
    val address: Address?,
    val discount: Discount?,
    val shop: Shop?,
    val project: Porject?
) {
    data class Address(
        val addressList: MutableList<AddressManageListBean>?,
        val defaultAddress: AddressManageListBean?
    )

    /**
     * Reuses discount types nested in ConfirmRenderOrderBean; defaultDiscount is a non-null Int,
     * so it has a value even when the other discount fields are null.
     */
    data class Discount(
        val activityDiscount: ConfirmRenderOrderBean.ActivityDiscount?,
        val couponList: MutableList<CouponListBean>?,
        val defaultDiscount: Int,
        val memberDiscount: ConfirmRenderOrderBean.MemberDiscount?,
        val selectCoupon: CouponListBean?
    )

    data class Shop(
        val name: String?,
        val shopId: Int
    )

    data class Porject(
        val itemFee: Int,
        val orderFee: Int,
        val sku: List<carSkuListBean>?
    )
}
