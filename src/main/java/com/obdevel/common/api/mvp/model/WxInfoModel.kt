/*
 * Sends a WeChat authorization code to getWxInfo, and sends the WeChat profile fields to
 * wxBinding. Either Observable is null when retrofitFactory is null or no service is obtained.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.WxInfoBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.WxInfoContract

import io.reactivex.rxjava3.core.Observable

class WxInfoModel : BaseModel(), WxInfoContract.Model {

    override fun getWxInfo(code: String): Observable<HttpResult<WxInfoBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.getWxInfo(code)

    /**
     * The argument order must match ApiPublicService.wxBinding. Four of the parameters are
     * Strings, so swapping two of them would still compile.
     */
    override fun wxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.wxBinding(memberId, openId, wxName, unionId, headImgUrl)
}
