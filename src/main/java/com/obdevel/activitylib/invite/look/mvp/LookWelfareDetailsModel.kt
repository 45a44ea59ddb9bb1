/*
 * Fetches rebate records through ApiActivityService with the given map. The result is null when
 * retrofitFactory or the obtained service is null.
 */
package com.obdevel.activitylib.invite.look.mvp

import com.obdevel.activitylib.api.ApiActivityService
import com.obdevel.activitylib.api.LookWelfareDetailsBean
import com.obdevel.baselib.mvp.BaseModel
import io.reactivex.rxjava3.core.Observable

class LookWelfareDetailsModel : BaseModel(), LookWelfareDetailsContract.Model {

    override fun getLookWelfareDetails(map: LinkedHashMap<String, Any>): Observable<LookWelfareDetailsBean>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getLookWelfareDetails(map)
}
