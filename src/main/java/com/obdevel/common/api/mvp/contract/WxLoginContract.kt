/*
 * Declares WeChat login. The presenter passes an openId and a registration id to the model, which
 * returns a login result; the view is only told that login succeeded.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface WxLoginContract {
    interface Model : BaseContract.Model {
        fun wxLogin(openId: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface View : BaseContract.View {
        fun onWxLoginSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * code is the openId of the bound WeChat account.
         */
        fun httpWxLogin(code: String, registrationId: String)
    }
}
