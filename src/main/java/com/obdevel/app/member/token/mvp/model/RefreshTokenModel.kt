/*
 * Builds the request body for the token refresh and sends it through the public API service
 * obtained from the base model's Retrofit factory.
 */
package com.obdevel.app.member.token.mvp.model

import com.obdevel.app.member.token.mvp.contract.RefreshTokenContract
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * @desc  刷新model
 */
class RefreshTokenModel : BaseModel(), RefreshTokenContract.Model {


    /**
     * 主动刷新token
     */
    override fun refreshToken(
        memberId: Int,
        token: String,
        registrationId: String
    ): Observable<HttpResult<String>>? {
        val map = mutableMapOf<String, Any>()

        // A memberId of -1 leaves the key out, so a request for a logged-out user carries only
        // token and registrationId.
        if (memberId != -1) {
            map["memberId"] = memberId
        }
        map["token"] = token
        map["registrationId"] = registrationId

        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.refreshToken(
            map
        )
    }
}
