/*
 * Fetches a member's orders in pages of 20 and deletes an order by its number, both through the
 * user API service. The list query always contains memberId, pn and ps.
 */
package com.obdevel.user.ui.main.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.OrderChildListBean
import com.obdevel.user.ui.main.mvp.contract.OrderChildContract

import io.reactivex.rxjava3.core.Observable

class OrderChildModel  : BaseModel(), OrderChildContract.Model {
    override fun getOrderChildList(
        memberId: Int,
        state: Int,
        pn: Int
    ): Observable<HttpPageResult<OrderChildListBean>>? {

        val map = linkedMapOf<String, Int>()
        map["memberId"] = memberId
        map["pn"] = pn
        map["ps"] = 20
        // A state of -1 leaves memberOrderState out of the request. For example, state 2 sends
        // memberOrderState=2.
        if (state != -1) {
            map["memberOrderState"] = state
        }

        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getOrderChildList(map)
    }

    override fun orderDelete(memberId: Int, orderNo: String): Observable<HttpPageResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.orderDelete(memberId,orderNo)
    }
}
