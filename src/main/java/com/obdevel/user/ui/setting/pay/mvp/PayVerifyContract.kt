/*
 * Lets a verification fragment expose the values to check as properties and receive a callback for
 * the check that passed. The check calls take no arguments. Each fragment in this package returns
 * empty strings for the values it does not use and leaves the other callbacks empty.
 */
package com.obdevel.user.ui.setting.pay.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface PayVerifyContract {
    interface View : BaseContract.View {
        /**
         * 身份证号后6位
         */
        val idCard: String

        /**
         * 短信验证码（4位）
         */
        val captcha: String

        val phone: String

        /**
         * 原支付密码（6位，未加密）
         */
        val oldPayPassword: String

        fun onCheckIdCardSuccess()

        fun onCheckCaptchaSuccess()

        fun onCheckOldPayPasswordSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpCheckIdCard()

        fun httpCheckCaptcha()

        fun httpCheckOldPayPassword()
    }

    interface Model : BaseContract.Model {
        fun checkIdCard(memberId: Int, idCard: String): Observable<HttpResult<Any>>?

        fun checkCaptcha(memberId: Int, phone: String, captcha: String): Observable<HttpResult<Any>>?

        /**
         * md5Pwd: the MD5 of the old pay password
         */
        fun checkOldPayPassword(memberId: Int, md5Pwd: String): Observable<HttpResult<Any>>?
    }
}
