/*
 * Declares the SMS captcha request. The presenter reads the phone and captcha type from the view,
 * asks the model, and on success tells the view without any data.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface GetCaptchaContract {
    interface Model : BaseContract.Model {
        /**
         * type is "LOGIN" or "REGISTER"; null when no request can be made.
         */
        fun getCaptcha(phone: String, type: String): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        /**
         * Read when httpGetCaptcha runs, so it should return what the user has currently entered.
         */
        fun getPhone(): String

        fun getCaptchaType(): String

        fun onGetCaptchaSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetCaptcha()
    }
}
