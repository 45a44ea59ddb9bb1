/*
 * Contract for the discounted-services list. The view supplies the page number and receives rows
 * plus a total, the presenter starts the request, and the model returns a paged result of service
 * beans.
 */
package com.obdevel.activitylib.invite.look.mvp

import com.obdevel.activitylib.api.LookServiceDetailsBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

interface LookServiceDetailsContract {
    interface View : BaseContract.View {
        fun getPn(): Int

        fun onGetLookServiceDetailsSuccess(list: MutableList<LookServiceDetailsBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetLookServiceDetails()
    }

    interface Model : BaseContract.Model {
        /**
         * The nullable Observable is null when the model cannot obtain the API service.
         */
        fun getLookServiceDetails(map: LinkedHashMap<String, Any>): Observable<HttpPageResult<LookServiceDetailsBean>>?
    }
}
