/*
 * Contract for loading one order's details by the order number the View supplies. The result
 * arrives as a nullable OrderDetailsBean.
 */
package com.obdevel.user.ui.order.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.OrderDetailsBean
import io.reactivex.rxjava3.core.Observable

interface OrderDetailsContract {

    interface Model : BaseContract.Model {

        fun getOrderDetails(memberId: Int, orderNo: String): Observable<HttpResult<OrderDetailsBean>>?
    }

    interface View : BaseContract.View {

        fun getOrderNo(): String

        fun onGetOrderDetailsSuccess(bean: OrderDetailsBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Overrides inherit this default, so a call without an argument shows loading.
         */
        fun httpGetOrderDetails(isShowLoading: Boolean = true)
    }
}
