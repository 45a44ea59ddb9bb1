/*
 * Contract for the general order confirmation flow, split into a render request and a create
 * request. The View holds every input as a property. The Model's renderOrder uses only the shop,
 * SKU, address, staff and commodity values, while createOrder also takes the fees, discounts,
 * coupon, remark and service date and time.
 */
package com.obdevel.user.ui.order.mvp.contract

import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ConfirmRenderOrderBean
import io.reactivex.rxjava3.core.Observable

interface NewConfirmOrderContract {

    interface Model : BaseContract.Model {

        fun renderOrder(
            memberId: Int,
            shopId: Int,
            skuIds: List<Int>,
            skuQuantityList: List<Int>,
            addressId: Int,
            serviceStaffId: Int,
            commodityIds: List<Int>,
            commodityQuantityList: List<Int>
        ): Observable<HttpResult<ConfirmRenderOrderBean>>?

        fun createOrder(
            memberId: Int,
            bizCode: String,
            orderType: Int,
            orderFee: Int,
            payFee: Int,
            discountType: Int,
            activityDiscountFee: Int,
            vipDiscountFee: Int,
            couponFee: Int,
            couponId: Int,
            shopId: Int,
            skuIds: List<Int>,
            skuQuantityList: List<Int>,
            addressId: Int,
            serviceStaffId: Int,
            commodityIds: List<Int>,
            commodityQuantityList: List<Int>,
            remark: String,
            serviceDate: String,
            serviceTime: String
        ): Observable<HttpResult<ConfirmOrderCreateSuccessBean>>?
    }

    interface View : BaseContract.View {

        val bizCode: String
        val orderType: Int
        /**
         * skuIds with skuQuantityList, and commodityIds with commodityQuantityList, go to both
         * Model calls as separate, parallel list parameters.
         */
        val skuIds: List<Int>
        val skuQuantityList: List<Int>
        val couponId: Int
        val couponFee: Int
        val shopId: Int
        val addressId: Int
        val serviceStaffId: Int
        val commodityIds: List<Int>
        val commodityQuantityList: List<Int>
        val orderFee: Int
        val payFee: Int
        val discountType: Int
        val activityDiscountFee: Int
        val vipDiscountFee: Int
        val remark: String
        val serviceDate: String
        val serviceTime: String
        /**
         * isSubscribe has no matching parameter in either Model request.
         */
        val isSubscribe: Boolean

        fun onGetRenderOrderSuccess(bean: ConfirmRenderOrderBean?)
        /**
         * Receives a single bean, where the cart flow's creation callback receives a list.
         */
        fun onCreateOrderSuccess(bean: ConfirmOrderCreateSuccessBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpRenderOrder()
        fun httpCreateOrder()
    }
}
