/*
 * Asks the server for the latest version record through ApiPublicService. The result is null when
 * retrofitFactory is null or no service is obtained, and then no request is made.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.DetectionAppVersionBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.AppVersionContract
import io.reactivex.rxjava3.core.Observable

class AppVersionModel : BaseModel(), AppVersionContract.Model {
    /**
     * sendType 1: the version of this (member) app.
     */
    override fun detectionAppVersion(): Observable<HttpResult<DetectionAppVersionBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.detectionAppVersion(1)
}
