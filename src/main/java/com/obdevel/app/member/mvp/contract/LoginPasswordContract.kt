/*
 * Declares the MVP roles for password sign-in: the presenter validates the view's phone and
 * password, sends them with the registration id through the model's login request, and finally
 * calls onLoginSuccess.
 */
package com.obdevel.app.member.mvp.contract

import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface LoginPasswordContract {
    interface Model : BaseContract.Model {
        fun login(phone: String, password: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface View : BaseContract.View {
        fun getPhone(): String

        fun getPassword(): String

        fun getRegistrationId(): String

        fun onLoginSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpLogin()
    }
}
