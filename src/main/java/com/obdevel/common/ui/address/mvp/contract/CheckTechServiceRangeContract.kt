/*
 * Contract for asking whether a location lies in a technician's service range. The View supplies
 * the technician id and coordinates, the Model also takes a member id, and the possibly null
 * result is handed back through onCheckTechServiceRangeSuccess.
 */
package com.obdevel.common.ui.address.mvp.contract

import com.obdevel.baselib.api.CheckTechServiceRangeBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface CheckTechServiceRangeContract {
    interface Model : BaseContract.Model {
        fun checkTechServiceRange(memberId: Int, techId: Int, lon: Double, lat: Double): Observable<HttpResult<CheckTechServiceRangeBean>>?
    }

    interface View : BaseContract.View {
        fun getTechId(): Int
        fun getLon(): Double
        fun getLat(): Double
        fun onCheckTechServiceRangeSuccess(resultData: CheckTechServiceRangeBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpCheckTechServiceRange()
    }
}
