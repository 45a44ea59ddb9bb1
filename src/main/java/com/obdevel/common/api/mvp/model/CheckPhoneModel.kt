/*
 * Forwards the phone number to ApiPublicService.checkPhone and returns its Observable. It returns
 * null when retrofitFactory is null or no service is obtained.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.CheckPhoneContract

import io.reactivex.rxjava3.core.Observable

class CheckPhoneModel : BaseModel(), CheckPhoneContract.Model {

    override fun checkPhone(phone: String): Observable<HttpResult<Int>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.checkPhone(phone)
}
