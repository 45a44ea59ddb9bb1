/*
 * Splits the money-off screen into view, presenter and model. The presenter starts the info and
 * project requests and pulls every request parameter from the view getters. The model returns the
 * service observables, which may be null, and the view receives the parsed replies.
 */
package com.obdevel.activitylib.full.mvp

import com.obdevel.activitylib.api.MoneyOffInfoBean
import com.obdevel.activitylib.api.MoneyOffInfoProjectBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface FullReductionContract {
    interface View : BaseContract.View {
        fun getActivityId(): Int

        /**
         * -1: 全部
         */
        fun getCatalogFirstId(): Int

        fun getLat(): Double

        fun getLon(): Double

        fun getPn(): Int

        fun onGetMoneyOffInfoSuccess(data: MoneyOffInfoBean?)

        fun onGetMoneyOffProjectSuccess(list: MutableList<MoneyOffInfoProjectBean.ProjectBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMoneyOffInfo()

        fun httpGetMoneyOffProject()
    }

    interface Model : BaseContract.Model {
        fun getMoneyOffInfo(): Observable<HttpResult<MoneyOffInfoBean>>?

        fun getMoneyOffProjectPage(map: LinkedHashMap<String, Any>): Observable<MoneyOffInfoProjectBean>?
    }
}
