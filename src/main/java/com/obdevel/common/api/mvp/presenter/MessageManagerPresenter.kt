/*
 * Fetches unread counts, or marks every message read, for the signed-in member; both requests use
 * the view's show type. Counting passes false to httpResult. Marking read uses httpResult's
 * default and, on success, posts MessageManagerTotalEvent on the default EventBus.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.MessageManagerContract
import com.obdevel.common.api.mvp.model.MessageManagerModel
import com.obdevel.common.event.MessageManagerTotalEvent
import org.greenrobot.eventbus.EventBus

class MessageManagerPresenter : BasePresenter<MessageManagerContract.View, MessageManagerModel>(), MessageManagerContract.Presenter {

    override fun createModel(): MessageManagerModel = MessageManagerModel()

    /** Signed out (no member id) asks nothing. */
    override fun httpGetMessageManagerTotalByState() {
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) return
        // If the view is detached, the elvis return exits before the model is called, so no
        // request is sent.
        mModel?.getMessageTotalByState(memberId, mView?.getShowType() ?: return)
            ?.httpResult(mView, mModel, false) { mView?.onGetMessageManagerTotalByState(it.data) }
    }

    /** After all are read, MessageManagerTotalEvent tells the other screens to count again. */
    override fun httpMessageReadAll() {
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) return
        mModel?.messageReadAll(memberId, mView?.getShowType() ?: return)?.httpResult(mView, mModel) {
            mView?.onMessageReadAllSuccess()
            // This is posted after the view callback, so this screen updates before other screens
            // are told to count again.
            EventBus.getDefault().post(MessageManagerTotalEvent())
        }
    }
}
