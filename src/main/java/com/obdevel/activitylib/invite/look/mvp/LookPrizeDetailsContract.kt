/*
 * Contract between the prize list screen and its presenter and model. The view exposes its page
 * number and receives each page's records with the total count. The presenter exposes the request.
 * The model returns the raw response as a nullable Observable.
 */
package com.obdevel.activitylib.invite.look.mvp

import com.obdevel.activitylib.api.LookPrizeDetailsBean
import com.obdevel.baselib.mvp.BaseContract
import io.reactivex.rxjava3.core.Observable

interface LookPrizeDetailsContract {
    interface View : BaseContract.View {
        /**
         * Page number for the next request, counted from 1.
         */
        fun getPn(): Int

        fun onGetLookPrizeDetailsSuccess(list: MutableList<LookPrizeDetailsBean.Record>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetLookPrizeDetails()
    }

    interface Model : BaseContract.Model {
        fun getLookPrizeDetails(map: LinkedHashMap<String, Any>): Observable<LookPrizeDetailsBean>?
    }
}
