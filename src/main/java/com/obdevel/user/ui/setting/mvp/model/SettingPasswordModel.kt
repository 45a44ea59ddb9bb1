/*
 * Maps each login-password contract call to one service call, using a service obtained from
 * retrofitFactory on each call. Any step may yield null, and the presenters' ?. chains then send
 * no request.
 */
package com.obdevel.user.ui.setting.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.ui.setting.mvp.contract.SettingPasswordContract
import io.reactivex.rxjava3.core.Observable

class SettingPasswordModel : BaseModel(), SettingPasswordContract.Model {

    override fun settingPassword(memberId: Int, password: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.settingPassword(memberId, password)

    override fun resetPassword(memberId: Int, phone: String, oldPassword: String, newPassword: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.resetPassword(memberId, phone, oldPassword, newPassword)

    /**
     * The code is requested from the public service with the fixed purpose value
     * "UPDATE_PASSWORD".
     */
    override fun getCaptcha(phone: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getCaptcha(phone, "UPDATE_PASSWORD")

    /**
     * The forget-password code check goes through checkPayVerifyCaptcha on the user service.
     */
    override fun checkCaptcha(memberId: Int, phone: String, captcha: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.checkPayVerifyCaptcha(memberId, phone, captcha)
}
