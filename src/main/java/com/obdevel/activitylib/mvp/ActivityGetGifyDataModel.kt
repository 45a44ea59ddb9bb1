/*
 * Calls the gift-pack and coupon endpoints of ApiActivityService. Each method returns null when
 * retrofitFactory or the obtained service is null.
 */
package com.obdevel.activitylib.mvp

import com.obdevel.activitylib.api.ApiActivityService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class ActivityGetGifyDataModel : BaseModel(), ActivityGetGifyDataContract.Model {

    override fun activityGetGifyData(memberId: Int): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.activityGetGifyData(memberId)

    /**
     * Passes the member id and the parsed project id through unchanged.
     */
    override fun getSpecifiedCouponsData(memberId: Int, projectId: Int): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getSpecifiedCouponsData(memberId, projectId)
}
