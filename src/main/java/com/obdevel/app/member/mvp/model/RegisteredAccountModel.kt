/*
 * Builds the form map for the register request and sends it through the Retrofit service from the
 * base model's factory. Phone, captcha, device brand and model, and registration id always go in;
 * parentId and the WeChat group are added only when filled.
 */
package com.obdevel.app.member.mvp.model

import com.obdevel.app.member.mvp.contract.RegisteredAccountContract
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.baselib.push.RegistrationUtil

import io.reactivex.rxjava3.core.Observable

class RegisteredAccountModel : BaseModel(), RegisteredAccountContract.Model {

    override fun registered(
        phone: String,
        captcha: String,
        registrationId: String,
        parentId: String,
        wxOpenId: String,
        wxName: String,
        wxUnionId: String,
        wxHeadImgUrl: String,
    ): Observable<HttpResult<LoginResultBean>>? {
        val map = mutableMapOf<String, String>().apply {
            put("phone", phone)
            put("smsCode", captcha)
            // Device brand and model fall back to empty strings when RegistrationUtil has no
            // instance, so these keys are always present.
            put("mobileBrand", RegistrationUtil.instance()?.manufacturer ?: "")
            put("mobileModel", RegistrationUtil.instance()?.model ?: "")
            put("registrationId", registrationId)

            // For example, a parentId of "" adds no key, while "42" adds parentId=42.
            if (parentId.isNotEmpty()) {
                put("parentId", parentId)
            }

            // WeChat fields are only sent when all of them are present
            if (wxOpenId.isNotEmpty() && wxName.isNotEmpty() && wxUnionId.isNotEmpty() && wxHeadImgUrl.isNotEmpty()) {
                put("openId", wxOpenId)
                put("wxName", wxName)
                put("unionId", wxUnionId)
                put("headImgUrl", wxHeadImgUrl)
            }
        }
        // Null when the factory or the service is missing.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.register(map)
    }
}
