package com.obdevel.user.ui.setting.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 登录密码：设置、用原密码修改、用短信验证码重设
 */
interface SettingPasswordContract {
    interface View : BaseContract.View {
        fun getPhone(): String = ""

        fun getCaptcha(): String = ""

        /**
         * Empty when the member has no password yet
         */
        fun getOldPassword(): String = ""

        fun getNewPassword(): String

        fun getConfirmPassword(): String

        fun onGetCaptchaSuccess() {}

        fun onSettingPasswordSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * With an old password: /resetPassword; without one: /setPassword
         */
        fun httpSettingPassword()

        fun httpGetCaptcha()

        /**
         * The SMS code checked first, then the new password set
         */
        fun httpForgetPassword()
    }

    interface Model : BaseContract.Model {
        fun settingPassword(memberId: Int, password: String): Observable<HttpResult<Any>>?

        fun resetPassword(memberId: Int, phone: String, oldPassword: String, newPassword: String): Observable<HttpResult<Any>>?

        fun getCaptcha(phone: String): Observable<HttpResult<Any>>?

        fun checkCaptcha(memberId: Int, phone: String, captcha: String): Observable<HttpResult<Any>>?
    }
}
