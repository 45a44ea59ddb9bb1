/*
 * Defines the view callbacks, presenter calls and model requests for sending a code and saving a
 * pay password. PaySettingNewPwdPresenter implements the middle layer, validating input and
 * hashing passwords before the model builds the requests.
 */
package com.obdevel.user.ui.setting.pay.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 设置 / 修改支付密码，以及发送验证码
 */
interface PaySettingNewPwdContract {
    interface View : BaseContract.View {
        /**
         * Both callbacks have empty defaults, so PayVerifyCaptchaFragment overrides only the one
         * it needs.
         */
        fun onGetCaptchaSuccess() {}

        fun onSettingPayPasswordSuccess() {}
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetCaptcha(phone: String)

        /**
         * 修改：原支付密码 + 新密码（两次输入）
         */
        fun httpUpdatePayPassword(oldPayPassword: String, payPassword: String, confirmPayPassword: String)

        /**
         * 忘记 / 首次设置：身份证后6位、手机号、验证码 + 新密码（两次输入）
         */
        fun httpSetNewPayPassword(idCard: String, phone: String, smsCode: String, payPassword: String, confirmPayPassword: String)
    }

    interface Model : BaseContract.Model {
        /**
         * A null Observable gives the presenter nothing to subscribe to, so no request is made.
         */
        fun getCaptcha(phone: String): Observable<HttpResult<Any>>?

        fun updatePayPassword(memberId: Int, md5OldPayPassword: String, md5PayPassword: String): Observable<HttpResult<Any>>?

        fun setNewPayPassword(memberId: Int, idCard: String, phone: String, smsCode: String, md5PayPassword: String): Observable<HttpResult<Any>>?
    }
}
