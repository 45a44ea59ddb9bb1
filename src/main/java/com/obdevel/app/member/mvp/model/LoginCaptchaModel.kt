/*
 * Sends the captcha login through the Retrofit service taken from the base model's factory,
 * calling its SMS login with the flag fixed to "LOGIN".
 */
package com.obdevel.app.member.mvp.model

import com.obdevel.app.member.mvp.contract.LoginCaptchaContract
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class LoginCaptchaModel : BaseModel(), LoginCaptchaContract.Model {

    /**
     * Null, and nothing sent, when the factory or the service is missing.
     */
    override fun login(phone: String, captcha: String, registrationId: String): Observable<HttpResult<LoginResultBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.smsLogin(phone, captcha, registrationId = registrationId, flag = "LOGIN")
}
