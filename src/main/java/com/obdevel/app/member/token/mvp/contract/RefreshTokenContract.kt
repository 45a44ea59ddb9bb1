/*
 * Defines the MVP pieces for refreshing a push token. The presenter reads the token and
 * registration id from the view and passes them, with a member id, to the model's request. The
 * reply goes back to the view through onRefreshTokenSuccess.
 */
package com.obdevel.app.member.token.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface RefreshTokenContract {

    interface Model : BaseContract.Model {

        /**
         * 主动刷新token
         */
        fun refreshToken(memberId: Int, token: String, registrationId: String): Observable<HttpResult<String>>?
    }

    interface View : BaseContract.View {

        fun getToken(): String
        fun getRegistrationId(): String

        fun onRefreshTokenSuccess(result: HttpResult<String>?)
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpRefreshToken()
    }
}
