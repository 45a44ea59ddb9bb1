/*
 * Contract for filing a complaint about an order. The View holds the complaint fields and is told
 * of success through onComplainOrderSuccess, which carries no data. The Model takes the same
 * fields plus memberId and returns an untyped HttpResult.
 */
package com.obdevel.user.ui.order.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ComplainOrderContract {

    interface Model : BaseContract.Model {

        fun complainOrder(
            memberId: Int,
            businessType: Int,
            businessId: Int,
            orderNo: String,
            reportType: Int,
            content: String,
            filePaths: String
        ): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {

        val businessType: Int
        val businessId: Int
        val orderNo: String
        val reportType: Int
        val content: String
        val filePaths: String
        fun onComplainOrderSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpComplainOrder()
    }
}
