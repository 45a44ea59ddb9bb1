/*
 * Declares the WeChat account flow. A WeChat authorization code is traded for the user's WeChat
 * info, and those fields can then bind the account to a member. Binding reports only success to
 * the view.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.WxInfoBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface WxInfoContract {
    interface Model : BaseContract.Model {
        /**
         * code is the WeChat authorization code from WxAuthSuccess.
         */
        fun getWxInfo(code: String): Observable<HttpResult<WxInfoBean>>?

        fun wxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun onGetWxInfoSuccess(bean: WxInfoBean?)

        fun onWxBindingSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetWxInfo(code: String)

        /**
         * The arguments go to the model unchanged and in the same order.
         */
        fun httpWxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String)
    }
}
