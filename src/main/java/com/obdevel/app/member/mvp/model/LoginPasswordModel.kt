/*
 * Sends the password login through the Retrofit service obtained from the base model's factory,
 * passing the registration id by name.
 */
package com.obdevel.app.member.mvp.model

import com.obdevel.app.member.mvp.contract.LoginPasswordContract
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class LoginPasswordModel : BaseModel(), LoginPasswordContract.Model {

    /**
     * Returns null, so the presenter makes no request, when the factory or the service is missing.
     */
    override fun login(phone: String, password: String, registrationId: String): Observable<HttpResult<LoginResultBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.login(phone, password, registrationId = registrationId)
}
