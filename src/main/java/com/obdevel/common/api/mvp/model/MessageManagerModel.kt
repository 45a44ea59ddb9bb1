/*
 * Forwards the member id and show type to two ApiPublicService calls: one returns unread counts,
 * the other marks all messages read. Both return null when retrofitFactory is null or no service
 * is obtained.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.MessageTotalByStateBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.MessageManagerContract
import io.reactivex.rxjava3.core.Observable

class MessageManagerModel : BaseModel(), MessageManagerContract.Model {

    override fun getMessageTotalByState(memberId: Int, showType: Int): Observable<HttpResult<MessageTotalByStateBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getMessageTotalByState(memberId, showType)

    /**
     * The presenter ignores whatever data this reply carries and only reacts to success.
     */
    override fun messageReadAll(memberId: Int, showType: Int): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.messageReadAll(memberId, showType)
}
