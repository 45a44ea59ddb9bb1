/*
 * Fetches one page of discounted services through ApiActivityService and passes the query map
 * straight through. It yields null when retrofitFactory or the obtained service is null, so
 * callers have to handle null.
 */
package com.obdevel.activitylib.invite.look.mvp

import com.obdevel.activitylib.api.ApiActivityService
import com.obdevel.activitylib.api.LookServiceDetailsBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

class LookServiceDetailsModel : BaseModel(), LookServiceDetailsContract.Model {

    override fun getLookServiceDetails(map: LinkedHashMap<String, Any>): Observable<HttpPageResult<LookServiceDetailsBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getLookServiceDetails(map)
}
