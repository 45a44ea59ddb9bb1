/*
 * Backs the cart contract by building each request from the ApiUserService obtained through the
 * base model's retrofit factory. Each method returns null instead of an observable when the
 * factory or service is null. The presenter's safe calls then skip the request without any
 * callback.
 */
package com.obdevel.user.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.memberCartInfoBean
import com.obdevel.user.mvp.contract.CarListContract
import io.reactivex.rxjava3.core.Observable

class CarListModel : BaseModel(), CarListContract.Model {
    override fun getCarList(
        memberId: Int,
        addrId: Int
    ): Observable<HttpResult<List<memberCartInfoBean?>?>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getCarList(memberId, addrId)
    }

    override fun chageCarQuantity(
        memberId: Int,
        skuId: Int,
        quantity: Int
    ): Observable<HttpResult<Any?>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.changeMemberCartQuantity(memberId, skuId, quantity)
    }

    /**
     * skuIds is passed through as a single string, so any joining of several ids must happen in
     * the view.
     */
    override fun delCartProject(memberId: Int, skuIds: String): Observable<HttpResult<Any?>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.deleteMemberCart(memberId, skuIds)
    }

}
