/*
 * Builds the parameter map for a technician detail request and sends it through ApiUserService.
 */
package com.obdevel.user.ui.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.TechDetailsBean
import com.obdevel.user.ui.tech.mvp.contract.TechDetailsContract
import io.reactivex.rxjava3.core.Observable

class TechDetailsModel: BaseModel(), TechDetailsContract.Model{

    override fun getTechDetails(memberId: Int, lat: Double, lon: Double, techId: Int, shopId: Int): Observable<HttpResult<TechDetailsBean>>? {
        // The map holds Any because it mixes Double coordinates with Int ids. lat, lon and techId
        // are always sent; memberId and shopId are left out when they are -1. For example,
        // memberId=-1 and shopId=3 give {lat, lon, techId, shopId=3}.
        return LinkedHashMap<String, Any>().apply {
            put("lat", lat)
            put("lon", lon)
            put("techId", techId)
            if (memberId != -1) put("memberId", memberId)
            if (shopId != -1) put("shopId", shopId)
        }.let {
            return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getTechDetails(it)
        }
    }

}
