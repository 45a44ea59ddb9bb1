/*
 * Fetches the discount activities for a coordinate pair from the user API service. It returns null
 * when retrofitFactory or the service is null.
 */
package com.obdevel.user.ui.main.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.HomeDiscountActivityBean
import com.obdevel.user.ui.main.mvp.contract.HomeActivityListContract

import io.reactivex.rxjava3.core.Observable

class HomeActivityListModel  : BaseModel(), HomeActivityListContract.Model {
    override fun getHomeDiscountActivity(
        lat: Double,
        lon: Double
    ): Observable<HttpPageResult<HomeDiscountActivityBean>>? {
        // Named arguments bind lat and lon by name, so they cannot be swapped by position.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomeDiscountActivityList(lat=lat,lon=lon)
    }
}
