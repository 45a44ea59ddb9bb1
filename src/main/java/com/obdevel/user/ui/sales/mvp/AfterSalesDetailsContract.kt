/*
 * Declares the MVP contract for one after-sales record's details. The view supplies the reverse
 * number, the model fetches the record by member id and that number, and the presenter hands the
 * bean back to the view.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.AfterSalesDetailsBean

import io.reactivex.rxjava3.core.Observable

interface AfterSalesDetailsContract {

    interface Model : BaseContract.Model {
        /**
         * The return is nullable, so callers chain with a safe call and simply skip the request
         * when no Observable could be built.
         */
        fun getAfterSalesDetails(memberId: Int, reverseNo: String): Observable<HttpResult<AfterSalesDetailsBean>>?
    }

    interface View : BaseContract.View {
        fun getReverseNo(): String

        //售后详情返回
        fun onGetAfterSalesDetailsSuccess(bean: AfterSalesDetailsBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetAfterSalesDetails(isLoading: Boolean = true)
    }
}
