/*
 * Declares the message counters. The presenter combines the signed-in member id with the view's
 * show type. It then either fetches unread counts or marks every message read. Marking read hands
 * no data back to the view.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.MessageTotalByStateBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface MessageManagerContract {
    interface Model : BaseContract.Model {
        /**
         * Both model methods take the same member id and show type pair.
         */
        fun getMessageTotalByState(memberId: Int, showType: Int): Observable<HttpResult<MessageTotalByStateBean>>?

        fun messageReadAll(memberId: Int, showType: Int): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        /** 展示类型, sent with both requests. */
        fun getShowType(): Int

        /** Unread counts per category: order assistant, notices, offers. */
        fun onGetMessageManagerTotalByState(bean: MessageTotalByStateBean?)

        fun onMessageReadAllSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMessageManagerTotalByState()

        fun httpMessageReadAll()
    }
}
