/*
 * Sends both real-name verification requests through ApiPublicService and passes the caller's
 * ordered map on unchanged. Each returns null when retrofitFactory is null or no service is
 * obtained, so callers must chain with safe calls.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.AliYunAuthCertifyIdBean
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.AliYunAuthContract
import io.reactivex.rxjava3.core.Observable

class AliYunAuthModel : BaseModel(), AliYunAuthContract.Model {

    override fun getAliYunAuthCertifyId(map: LinkedHashMap<String, Any>): Observable<HttpResult<AliYunAuthCertifyIdBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getAliYunAuthCertifyId(map)

    override fun synchronousAliYunAuthData(map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.synchronousAliYunAuthData(map)
}
