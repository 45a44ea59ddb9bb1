/*
 * MVP contract for logout and account logout. The presenter methods take no arguments and look the
 * member up themselves, the model methods take the member id, and both view callbacks have empty
 * defaults so a screen overrides only what it uses.
 */
package com.obdevel.user.ui.setting.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 退出登录、注销账号
 */
interface SettingUserContract {
    interface View : BaseContract.View {
        fun onLogoutSuccess() {}

        fun onAccountLogoutSuccess() {}
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpLogout()

        fun httpAccountLogout()
    }

    interface Model : BaseContract.Model {
        fun logout(memberId: Int): Observable<HttpResult<Any>>?

        fun accountLogout(memberId: Int): Observable<HttpResult<Any>>?
    }
}
