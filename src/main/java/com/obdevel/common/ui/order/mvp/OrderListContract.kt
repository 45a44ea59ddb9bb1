/*
 * Declares the MVP contract for a paged order list: the view supplies the state filter and page
 * number, the model fetches the page, and the view receives the rows with a total.
 */
package com.obdevel.common.ui.order.mvp

import com.obdevel.baselib.api.OrderListBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

interface OrderListContract {

    interface Model : BaseContract.Model {
        fun getOrderList(memberId: Int, orderState: Int, pn: Int): Observable<HttpPageResult<OrderListBean>>?
    }

    interface View : BaseContract.View {
        fun onGetOrderListSuccess(list: List<OrderListBean>?, total: Int)

        /**
         * Return -1 to request orders of every state.
         */
        fun getOrderState(): Int
        fun getPn(): Int
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetOrderList()
    }
}
