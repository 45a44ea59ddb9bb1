/*
 * Issues the open-VIP network requests and fetches the user API service from the retrofit factory
 * on every call. When the factory or the service is null, the safe-call chain returns a null
 * Observable and no request is made.
 */
package com.obdevel.user.ui.vip.mvp

import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.OpenVipConfigBean
import com.obdevel.user.api.OpenVipRightsBean

import io.reactivex.rxjava3.core.Observable

class OpenVipModel : BaseModel(), OpenVipContract.Model {
    override fun getVipConfig(memberId:Int): Observable<HttpPageResult<OpenVipConfigBean>>? {
        return getRetrofitFactory()
            ?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getVipConfig(memberId)
    }

    override fun getVipRights(memberId:Int,vipLevelId: Int): Observable<HttpPageResult<OpenVipRightsBean>>? {
        return getRetrofitFactory()
            ?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getVipRights(memberId,vipLevelId)
    }

    override fun createVipOrder(
        memberId: Int,
        vipLevelId: Int,
        orderFee: Int,
        orderType: Int,
        shopId: Int
    ): Observable<HttpResult<ConfirmOrderCreateSuccessBean>>? {
        // Insertion-ordered parameters passed to createVipOrder; the view's vipLevelId is sent
        // under the configMemberId key.
        val params = linkedMapOf<String, Int>()
        params["memberId"] = memberId
        params["configMemberId"] = vipLevelId

        params["orderFee"] = orderFee
        params["orderType"] = orderType
        params["shopId"] = shopId

        // Uses the same lookup as the other calls, so a missing factory returns null and no order
        // is sent.
        return getRetrofitFactory()
            ?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.createVipOrder(params)
    }
}
