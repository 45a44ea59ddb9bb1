/*
 * Runs the captcha login: it reads inputs from the attached view, starts the model's request, and
 * in the httpResult block saves the token, member and coupons before calling onLoginSuccess.
 */
package com.obdevel.app.member.mvp.presenter

import com.obdevel.app.member.mvp.contract.LoginCaptchaContract
import com.obdevel.app.member.mvp.model.LoginCaptchaModel
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.activity.NewcomerSpreeSingle

class LoginCaptchaPresenter : BasePresenter<LoginCaptchaContract.View, LoginCaptchaModel>(), LoginCaptchaContract.Presenter {

    /**
     * Reads and writes go through the PreferenceUtils delegate under the key "token", with default
     * "".
     */
    private var mToken: String? by PreferenceUtils("token", "")

    override fun createModel(): LoginCaptchaModel = LoginCaptchaModel()

    override fun httpLogin() {
        mView?.let {
            mModel?.login(it.getPhone(), it.getCaptcha(), it.getRegistrationId())?.httpResult(this.mView, this.mModel) {
                // Null data leaves the token untouched, but saveResultUser still runs with a null
                // member.
                it.data?.let { data -> this.mToken = data.token }
                LoginResultHelp.saveResultUser(it.data?.member)

                NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons = it.data?.coupons

                mView?.onLoginSuccess()
            }
        }
    }
}
