/*
 * Maps the detail and add-to-cart requests onto ApiUserService and returns null when
 * retrofitFactory is null. The detail request goes through an ordered parameter map so that shopId
 * can be left out. The cart request passes its three values as plain arguments.
 */
package com.obdevel.user.ui.service.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.ServiceProjectBean
import com.obdevel.user.ui.service.mvp.contract.ServiceProjectDetailsContract
import io.reactivex.rxjava3.core.Observable

class ServiceProjectDetailsModel:BaseModel(), ServiceProjectDetailsContract.Model {
    override fun getServiceProjectDetails(
        projectId: Int,
        memberId: Int,
        shopId: Int,
        districtName: String,
        lat: Double,
        lon: Double
    ): Observable<HttpResult<ServiceProjectBean>>? {
        val params = linkedMapOf<String,Any>()
        params["projectId"] = projectId
        // memberId is always included, even when it is -1, whereas shopId below is dropped at -1.
        params["memberId"] = memberId
        params["districtName"] = districtName
        params["lat"] = lat
        params["lon"] = lon
        if (shopId!=-1) params["shopId"] = shopId
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getServiceProjectDetails(params)
    }

    override fun addMemberCart(
        memberId: Int,
        skuId: Int,
        quantity: Int
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.addMemberCart(memberId,skuId,quantity)
    }
}
