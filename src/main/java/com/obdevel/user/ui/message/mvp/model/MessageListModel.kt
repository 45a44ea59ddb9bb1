/*
 * Gets Retrofit service interfaces through the shared retrofitFactory and passes the arguments on
 * unchanged. Both methods return null instead of an observable when the factory is null or the
 * service lookup gives null, so callers must handle a request that never starts.
 */
package com.obdevel.user.ui.message.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.MessageListBean
import com.obdevel.user.ui.message.mvp.contract.MessageListContract
import io.reactivex.rxjava3.core.Observable

class MessageListModel : BaseModel(), MessageListContract.Model{

    override fun getMessageList(
        memberId: Int,
        showType: Int,
        msgType: Int,
        pn: Int
    ): Observable<HttpPageResult<MessageListBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getMessageList(memberId,showType,msgType,pn)
    }

    override fun messageRead(memberId: Int, messageId: Int): Observable<HttpResult<Any>>? {
        // The read call goes through the public API service, not the user service that serves the
        // list.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.messageRead(memberId,messageId)
    }
}
