/*
 * Declares the MVP roles for a paged order list filtered by state, and for deleting an order by
 * its number. The View supplies the state and page number, and the Model also takes a member id,
 * which the View does not expose.
 */
package com.obdevel.user.ui.main.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.OrderChildListBean

import io.reactivex.rxjava3.core.Observable

interface OrderChildContract {

    interface View : BaseContract.View {
        fun getState(): Int
        fun getPn(): Int
        fun onGetOrderChildListSuccess(list: List<OrderChildListBean>?, total:Int)
        fun onOrderDeleteSuccess()

    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetOrderChildList()
        fun httpOrderDelete(orderNo:String)
    }

    interface Model : BaseContract.Model {
        fun getOrderChildList(memberId:Int,state:Int,pn:Int): Observable<HttpPageResult<OrderChildListBean>>?
        fun orderDelete(memberId:Int,orderNo:String): Observable<HttpPageResult<Any>>?
    }

}
