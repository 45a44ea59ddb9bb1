/*
 * Contract for submitting an order evaluation, with separate score, text and image-file values for
 * the shop and for the business. The View supplies all of these plus isEvaluateBusiness, and the
 * success callback carries no data.
 */
package com.obdevel.user.ui.order.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface OrderEvaluateContract {

    interface Model : BaseContract.Model {

        fun orderEvaluate(
            memberId: Int,
            isEvaluateBusiness: Boolean,
            orderNo: String,
            shopScore: Int,
            shopEvaluate: String,
            shopImageFiles: String,
            businessScore: Int,
            businessEvaluate: String,
            businessImageFiles: String
        ): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {

        /**
         * Goes to the Model as its own flag beside the business fields, whose parameters are
         * non-null, so business values are passed even when this returns false.
         */
        fun isEvaluateBusiness(): Boolean
        fun getOrderNo(): String
        fun getShopScore(): Int
        fun getShopEvaluate(): String
        fun getShopImageFiles(): String
        fun getBusinessScore(): Int
        fun getBusinessEvaluate(): String
        fun getBusinessImageFiles(): String

        fun onOrderEvaluateSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpOrderEvaluate()
    }
}
