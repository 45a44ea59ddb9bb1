/*
 * Turns each pay-password model call into a Retrofit request on ApiPublicService or ApiUserService
 * and returns the Observable for the presenter to subscribe to. When retrofitFactory or the
 * service is null, the result is null and no request is made.
 */
package com.obdevel.user.ui.setting.pay.mvp

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import io.reactivex.rxjava3.core.Observable

class PaySettingNewPwdModel : BaseModel(), PaySettingNewPwdContract.Model {

    /**
     * The code is requested with the fixed second argument "PAY_PASSWORD" beside the phone number.
     */
    override fun getCaptcha(phone: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getCaptcha(phone, "PAY_PASSWORD")

    override fun updatePayPassword(memberId: Int, md5OldPayPassword: String, md5PayPassword: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.updatePayPassword(memberId, md5OldPayPassword, md5PayPassword)

    override fun setNewPayPassword(memberId: Int, idCard: String, phone: String, smsCode: String, md5PayPassword: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.setNewPayPassword(memberId, idCard, phone, smsCode, md5PayPassword)
}
