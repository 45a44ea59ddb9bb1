/*
 * Declares the MVP contract for a paged after-sales list. The view supplies the type and page
 * number and gets back the items along with the total count.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.AfterSalesListBean

import io.reactivex.rxjava3.core.Observable

interface AfterSalesListContract {

    interface Model : BaseContract.Model {
        /**
         * The page result carries both the items and a total, which the presenter splits into the
         * two view arguments.
         */
        fun getAfterSalesList(memberId: Int, type: Int, pn: Int): Observable<HttpPageResult<AfterSalesListBean>>?
    }

    interface View : BaseContract.View {
        fun getType(): Int

        fun getPn(): Int

        //售后列表返回
        fun onGetAfterSalesListSuccess(list: List<AfterSalesListBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetAfterSalesList()
    }
}
