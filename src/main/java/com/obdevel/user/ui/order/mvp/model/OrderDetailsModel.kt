/*
 * Fetches one order's details by member id and order number through ApiUserService, and returns
 * null instead of an Observable when retrofitFactory is null.
 */
package com.obdevel.user.ui.order.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.OrderDetailsBean
import com.obdevel.user.ui.order.mvp.contract.OrderDetailsContract
import io.reactivex.rxjava3.core.Observable

class OrderDetailsModel : BaseModel(),
    OrderDetailsContract.Model
{
    override fun getOrderDetails(memberId: Int, orderNo: String): Observable<HttpResult<OrderDetailsBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getOrderDetails(memberId, orderNo)
    }
}
