/*
 * Forwards the followed-list query to the user API service, passing longitude before latitude. The
 * result is null when the retrofit factory or the service is missing.
 */
package com.obdevel.user.ui.follow.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.MyFollowBean
import io.reactivex.rxjava3.core.Observable

class MyFollowModel : BaseModel(), MyFollowContract.Model {
    override fun getMyFollowList(
        memberId: Int,
        lon: Double,
        lat: Double,
        pn: Int
    ): Observable<HttpPageResult<MyFollowBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getMyFollowList(memberId, lon, lat, pn)
    }
}
