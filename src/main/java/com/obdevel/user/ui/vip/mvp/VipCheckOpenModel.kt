/*
 * Fetches the user API service from the retrofit factory and returns its membership check call, or
 * null when the factory or the service is missing.
 */
package com.obdevel.user.ui.vip.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService

import io.reactivex.rxjava3.core.Observable

class VipCheckOpenModel : BaseModel(),VipCheckOpenContract.Model {
    override fun vipCheckOpen(): Observable<HttpResult<Int>>? {
        return getRetrofitFactory()
            ?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.vipCheckOpen()
    }
}
