/*
 * Contract for the invite screen's rebate-ratio list. The view receives the list, the presenter
 * starts the request, and the model fetches it by member id.
 */
package com.obdevel.activitylib.invite.mvp

import com.obdevel.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface InvitePoliteContract {
    interface View : BaseContract.View {
        fun onGetRebateRatioListSuccess(list: List<InvitePoliteWelfareRebateRatioBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetRebateRatioList()
    }

    interface Model : BaseContract.Model {
        /**
         * The Observable is nullable, so callers must handle a model that cannot reach the API
         * service.
         */
        fun getRebateRatioList(memberId: Int): Observable<HttpResult<List<InvitePoliteWelfareRebateRatioBean>>>?
    }
}
