/*
 * Defines the paged activity list: the presenter reads the page from the view, fetches it from the
 * model with a page size, and passes back the rows, the total and the server time converted to
 * milliseconds.
 */
package com.obdevel.activitylib.full.mvp

import com.obdevel.activitylib.api.FullReductionListBean
import com.obdevel.activitylib.api.FullReductionListResultBean
import com.obdevel.baselib.mvp.BaseContract
import io.reactivex.rxjava3.core.Observable

interface FullReductionListContract {
    interface View : BaseContract.View {
        fun getPn(): Int

        /**
         * curHttpTime: 服务器当前时间（毫秒）
         */
        fun onGetFullReductionListSuccess(list: MutableList<FullReductionListBean>?, total: Int, curHttpTime: Long)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetFullReductionList()
    }

    interface Model : BaseContract.Model {
        fun getMoneyOffPage(pn: Int, ps: Int): Observable<FullReductionListResultBean>?
    }
}
