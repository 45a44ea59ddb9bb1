/*
 * Contract for creating a purchase against an existing order number. The View exposes the order
 * number, commodity id and quantity through getter methods, and the result reaches it as a
 * nullable String through onCreatePurchasedOrderSuccess.
 */
package com.obdevel.user.ui.order.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface CreatePurchasedOrderContract {

    interface Model : BaseContract.Model {

        fun createPurchasedOrder(
            memberId: Int,
            orderNo: String,
            commodityId: Int,
            commodityQuantity: Int
        ): Observable<HttpResult<String>>?
    }

    interface View : BaseContract.View {

        fun getOrderNo(): String
        fun getPurchasedCommodityId(): Int
        fun getPurchasedCommodityQuantity(): Int

        fun onCreatePurchasedOrderSuccess(data: String?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpCreatePurchasedOrder()
    }
}
