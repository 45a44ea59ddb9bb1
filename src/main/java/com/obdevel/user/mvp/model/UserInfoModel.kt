/*
 * Provides the profile and statistics requests for one member id. Both come from the
 * ApiUserService obtained through the base model's retrofit factory and return null when that
 * chain yields no service.
 */
package com.obdevel.user.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.UserInfoBean
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.mvp.contract.UserInfoContract
import io.reactivex.rxjava3.core.Observable

class UserInfoModel : BaseModel(), UserInfoContract.Model {
    override fun getUserInfo(memberId: Int): Observable<HttpResult<UserInfoBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getUserInfo(memberId)
    }

    /**
     * The payload type allows null data inside an otherwise successful result.
     */
    override fun getUserInfoStatistics(memberId: Int): Observable<HttpResult<UserInfoStatisticsBean?>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getUserInfoStatistics(memberId)
    }

}
