/*
 * Builds the query for one page of a member's orders and sends it through the public API service,
 * returning the pending call as an Observable.
 */
package com.obdevel.common.ui.order.mvp

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.OrderListBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

class OrderListModel : BaseModel(), OrderListContract.Model {
    override fun getOrderList(memberId: Int, orderState: Int, pn: Int): Observable<HttpPageResult<OrderListBean>>? {
        // Yields null if retrofitFactory is null or the service lookup returns null, because every
        // step uses a safe call.
        return retrofitFactory
            ?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.getOrderList(
                mutableMapOf<String, Any>(
                    "memberId" to memberId,
                    "pn" to pn.toString(),
                    "ps" to 20,
                ).let {
                    // -1 表示不按订单状态筛选
                    if (orderState != -1) {
                        // The state key is sent only for a real state, so -1 reaches the server as
                        // no filter; the page size is always 20.
                        it["memberOrderState"] = orderState
                    }
                    it
                },
            )
    }
}
