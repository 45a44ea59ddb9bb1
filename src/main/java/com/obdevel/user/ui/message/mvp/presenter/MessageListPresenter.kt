/*
 * Drives the message list screen. It reads query parameters from the view, calls the model, and
 * returns results through view callbacks via the httpResult extension. A request is dropped
 * without notice when no user is logged in, the model is null, or a needed view value is
 * unavailable.
 */
package com.obdevel.user.ui.message.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.event.MessageManagerTotalEvent
import com.obdevel.user.ui.message.mvp.contract.MessageListContract
import com.obdevel.user.ui.message.mvp.model.MessageListModel
import org.greenrobot.eventbus.EventBus

class MessageListPresenter : BasePresenter<MessageListContract.View, MessageListModel>(), MessageListContract.Presenter{
    override fun createModel(): MessageListModel {
        return MessageListModel()
    }

    override fun httpGetMessageList() {
        if (memberId == -1){
            return
        }
        val model = mModel?:return
        // Each ?: return ends the whole request if the view is gone while parameters are read. A
        // missing total is reported as -1.
        model.getMessageList(memberId,mView?.getShowType()?:return,mView?.getMsgType()?:return,mView?.getPn()?:return)?.httpResult(mView,mModel){
            mView?.onGetMessageListSuccess(it.data,it.total?:-1)
        }
    }

    override fun httpMessageRead() {
        if (memberId == -1){
            return
        }
        if (mView?.getMessageId() == -1){
            return
        }
        val model = mModel?:return
        // After a successful read, a MessageManagerTotalEvent is posted on the default EventBus so
        // other subscribers learn that a message was read.
        model.messageRead(memberId,mView?.getMessageId()?:return)?.httpResult(mView,mModel,false){
            mView?.onMessageReadSuccess()
            EventBus.getDefault().post(MessageManagerTotalEvent())
        }
    }

    /**
     * Taken from the current login on every access, so -1 means no user is logged in.
     */
    private val memberId:Int
        get() = LoginResultHelp.user?.memberId ?: -1
}
