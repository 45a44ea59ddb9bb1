/*
 * Passes the four values straight to ApiUserService.createPurchasedOrder as separate arguments,
 * with no map and nothing left out. Returns null when the factory, the service or the call gives
 * null.
 */
package com.obdevel.user.ui.order.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.order.mvp.contract.CreatePurchasedOrderContract
import io.reactivex.rxjava3.core.Observable

class CreatePurchasedOrderModel : BaseModel(), CreatePurchasedOrderContract.Model {

    override fun createPurchasedOrder(
        memberId: Int,  //用户id
        orderNo: String,  //订单编号
        commodityId: Int,  //购买的商品id
        commodityQuantity: Int  //购买的商品数量
    ): Observable<HttpResult<String>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.createPurchasedOrder(
                memberId,
                orderNo,
                commodityId,
                commodityQuantity
            ) ?: return null
    }
}
