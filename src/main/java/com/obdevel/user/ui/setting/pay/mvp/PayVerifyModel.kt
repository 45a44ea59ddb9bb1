/*
 * Maps each verification check onto the matching ApiUserService request, sending the member id
 * with the value. A null retrofitFactory or service gives a null Observable and no request.
 */
package com.obdevel.user.ui.setting.pay.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import io.reactivex.rxjava3.core.Observable

class PayVerifyModel : BaseModel(), PayVerifyContract.Model {

    /**
     * Each function asks the factory for the service on every call instead of holding it in a
     * field.
     */
    override fun checkIdCard(memberId: Int, idCard: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.checkPayVerifyIdCard(memberId, idCard)

    override fun checkCaptcha(memberId: Int, phone: String, captcha: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.checkPayVerifyCaptcha(memberId, phone, captcha)

    override fun checkOldPayPassword(memberId: Int, md5Pwd: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.checkOldPayPassword(memberId, md5Pwd)
}
