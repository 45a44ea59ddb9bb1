/*
 * Declares the MVP roles for SMS-captcha sign-in: the presenter pulls phone, captcha and
 * registration id from the view, passes them to the model's login request and then calls the
 * view's onLoginSuccess.
 */
package com.obdevel.app.member.mvp.contract

import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface LoginCaptchaContract {
    interface Model : BaseContract.Model {
        fun login(phone: String, captcha: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface View : BaseContract.View {
        fun getPhone(): String

        fun getCaptcha(): String

        fun getRegistrationId(): String

        fun onLoginSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpLogin()
    }
}
