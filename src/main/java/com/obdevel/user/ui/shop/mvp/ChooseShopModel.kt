/*
 * Builds the query map for the shop list request and sends it through the user API service that
 * the retrofit factory supplies. The result is the request's observable, or null when no factory
 * is available.
 */
package com.obdevel.user.ui.shop.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.ShopListBean

import io.reactivex.rxjava3.core.Observable

class ChooseShopModel : BaseModel(),ChooseShopContract.Model {
    override fun getShopList(
        lat: Double,
        lon: Double,
        projectId: Int
    ): Observable<HttpPageResult<ShopListBean>>? {
        // linkedMapOf keeps insertion order, so the parameters are always lat and lon first, then
        // projectId when it is present.
        val param = linkedMapOf<String, Any>(
            "lat" to lat,
            "lon" to lon
        )

        // -1 means no project filter
        if (projectId!=-1){
            param.put("projectId",projectId)
        }
        // Safe calls mean a null retrofitFactory returns null and no request is made.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getShopList(param)
    }
}
