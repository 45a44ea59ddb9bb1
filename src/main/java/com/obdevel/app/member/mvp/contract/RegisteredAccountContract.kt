/*
 * Declares the MVP roles for account registration: the presenter collects phone, captcha,
 * registration id, parent id and WeChat profile fields from the view, and the model sends them as
 * one register request.
 */
package com.obdevel.app.member.mvp.contract

import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface RegisteredAccountContract {
    interface Model : BaseContract.Model {
        /**
         * Optional values arrive as empty strings; the model omits an empty parentId, and it omits
         * all WeChat fields unless all four are non-empty.
         */
        fun registered(
            phone: String,
            captcha: String,
            registrationId: String,
            parentId: String,
            wxOpenId: String,
            wxName: String,
            wxUnionId: String,
            wxHeadImgUrl: String,
        ): Observable<HttpResult<LoginResultBean>>?
    }

    interface View : BaseContract.View {
        fun getPhone(): String

        fun getCaptcha(): String

        fun getRegistrationId(): String

        fun getParentId(): String

        fun getWxOpenId(): String

        fun getWxName(): String

        fun getWxUnionId(): String

        fun getWxHeadImgUrl(): String

        fun onRegisteredSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpRegistered()
    }
}
