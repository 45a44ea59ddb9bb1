/*
 * Wraps the two money-off endpoints for the presenter, each call resolving the service from
 * retrofitFactory; a null factory or service gives null, and the presenter then sends no request.
 */
package com.obdevel.activitylib.full.mvp

import com.obdevel.activitylib.api.ApiActivityService
import com.obdevel.activitylib.api.MoneyOffInfoBean
import com.obdevel.activitylib.api.MoneyOffInfoProjectBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class FullReductionModel : BaseModel(), FullReductionContract.Model {

    override fun getMoneyOffInfo(): Observable<HttpResult<MoneyOffInfoBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getMoneyOffInfo()

    /**
     * The map is passed unchanged as form fields, so its keys become the request parameters.
     */
    override fun getMoneyOffProjectPage(map: LinkedHashMap<String, Any>): Observable<MoneyOffInfoProjectBean>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getMoneyOffProjectPage(map)
}
