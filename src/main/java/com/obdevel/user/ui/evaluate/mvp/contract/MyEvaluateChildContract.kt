/*
 * Declares the roles of the paged review list. The view supplies the picture filter and page
 * number and receives the rows with the total. The presenter starts the request. The model maps
 * member, filter, page and page size to an observable page result.
 */
package com.obdevel.user.ui.evaluate.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.MyEvaluateChildBean

import io.reactivex.rxjava3.core.Observable

interface MyEvaluateChildContract {

    interface Model : BaseContract.Model {
        /**
         * hasPic -1 asks for every review, 1 only for reviews with pictures.
         */
        fun getMyEvaluateList(memberId: Int, hasPic: Int, pn: Int, ps: Int): Observable<HttpPageResult<MyEvaluateChildBean>>?
    }

    interface View : BaseContract.View {
        fun getHasPic(): Int

        fun getPn(): Int

        fun onGetMyEvaluateListSuccess(list: List<MyEvaluateChildBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMyEvaluateList()
    }
}
