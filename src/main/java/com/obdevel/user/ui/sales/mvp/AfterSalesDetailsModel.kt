/*
 * Builds the details request by getting the ApiUserService client from the inherited
 * retrofitFactory and passing both arguments through unchanged.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.AfterSalesDetailsBean
import com.obdevel.user.api.ApiUserService

import io.reactivex.rxjava3.core.Observable

class AfterSalesDetailsModel : BaseModel(), AfterSalesDetailsContract.Model {
    /**
     * If retrofitFactory is null, the safe-call chain yields null and no request is created.
     */
    override fun getAfterSalesDetails(memberId: Int, reverseNo: String): Observable<HttpResult<AfterSalesDetailsBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getAfterSalesDetails(memberId, reverseNo)
}
