/*
 * Forwards the phone and captcha type unchanged to ApiPublicService.getCaptcha. The Observable is
 * null when retrofitFactory is null or no service is obtained.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.GetCaptchaContract

import io.reactivex.rxjava3.core.Observable

class GetCaptchaModel : BaseModel(), GetCaptchaContract.Model {

    override fun getCaptcha(phone: String, type: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.getCaptcha(phone, type)
}
