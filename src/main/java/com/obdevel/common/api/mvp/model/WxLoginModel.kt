/*
 * Sends the openId and registration id to ApiPublicService.wxLogin, passing registrationId by
 * name. The result is null when retrofitFactory is null or no service is obtained.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.WxLoginContract

import io.reactivex.rxjava3.core.Observable

class WxLoginModel : BaseModel(), WxLoginContract.Model {

    override fun wxLogin(openId: String, registrationId: String): Observable<HttpResult<LoginResultBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.wxLogin(openId, registrationId = registrationId)
}
