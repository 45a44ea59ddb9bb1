/*
 * Defines the MVP contract for the message list. The View supplies query inputs (show type,
 * message type, page and message id) and receives the results. The Model returns both network
 * requests as nullable RxJava observables, and the Presenter joins the two. Inputs are read from
 * the View when a request starts, so the View must hold current values first.
 */
package com.obdevel.user.ui.message.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.MessageListBean
import io.reactivex.rxjava3.core.Observable

interface MessageListContract {

    /**
     * The totalCount passed to onGetMessageListSuccess is -1 when the response carries no total.
     */
    interface View : BaseContract.View{
        /**
         * 展示类型
         */
        fun getShowType():Int

        /**
         * 消息类型
         */
        fun getMsgType():Int

        /**
         * 页面
         */
        fun getPn():Int

        /**
         * Id of the message to mark as read; the presenter skips the read request when this
         * returns -1.
         */
        fun getMessageId():Int

        /**
         * 获取消息管理列表
         */
        fun onGetMessageListSuccess(it:List<MessageListBean>?,totalCount:Int)

        /**
         * 消息已读
         */
        fun onMessageReadSuccess()
    }

    interface Model : BaseContract.Model {
        /**
         * 获取消息管理列表
         */
        fun getMessageList(memberId:Int,showType:Int,msgType:Int,pn:Int):Observable<HttpPageResult<MessageListBean>>?

        /**
         * 消息已读
         */
        fun messageRead(memberId:Int,messageId:Int):Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 获取消息管理列表
         */
        fun httpGetMessageList()
        /**
         * 消息已读
         */
        fun httpMessageRead()
    }
}
