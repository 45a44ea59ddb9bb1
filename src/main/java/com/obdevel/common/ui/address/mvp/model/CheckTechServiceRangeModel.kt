/*
 * Forwards one service-range check, for a member, a technician and a coordinate pair, to the
 * public API service from the base model's retrofitFactory. CheckTechServiceRangePresenter hands
 * the Observable to httpResult, and a null result sends nothing.
 */
package com.obdevel.common.ui.address.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.CheckTechServiceRangeBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.ui.address.mvp.contract.CheckTechServiceRangeContract
import io.reactivex.rxjava3.core.Observable

class CheckTechServiceRangeModel : BaseModel(), CheckTechServiceRangeContract.Model {

    override fun checkTechServiceRange(memberId: Int, techId: Int, lon: Double, lat: Double): Observable<HttpResult<CheckTechServiceRangeBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.checkTechServiceRange(memberId, techId, lon, lat)
}
