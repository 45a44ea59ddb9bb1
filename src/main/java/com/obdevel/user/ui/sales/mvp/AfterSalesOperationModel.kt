/*
 * Maps each of the three contract actions onto its ApiUserService endpoint through the inherited
 * retrofitFactory. The member id and reverse number are passed straight through.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService

import io.reactivex.rxjava3.core.Observable

class AfterSalesOperationModel : BaseModel(), AfterSalesOperationContract.Model {
    /**
     * Each method here returns null when retrofitFactory is null, so the presenter's safe call
     * then sends nothing.
     */
    override fun serviceFulfill(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.afterSalesServiceFulfill(
            memberId,
            reverseNo
        )

    /**
     * Deletion uses the same two keys as fulfilment.
     */
    override fun deleteRecord(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.afterSalesDeleteRecord(
            memberId,
            reverseNo
        )

    /**
     * Repeal also needs only the member id and reverse number.
     */
    override fun repealAfterSales(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.afterSalesRepealAfterSales(
            memberId,
            reverseNo
        )

}
