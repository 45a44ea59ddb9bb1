/*
 * Builds the list request by getting ApiUserService from the inherited retrofitFactory and
 * forwarding member id, type and page unchanged.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.AfterSalesListBean
import com.obdevel.user.api.ApiUserService

import io.reactivex.rxjava3.core.Observable

class AfterSalesListModel : BaseModel(), AfterSalesListContract.Model {
    /**
     * Yields null when retrofitFactory is null, so the presenter's safe call then sends nothing.
     */
    override fun getAfterSalesList(memberId: Int, type: Int, pn: Int): Observable<HttpPageResult<AfterSalesListBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getAfterSalesList(memberId, type, pn)
}
