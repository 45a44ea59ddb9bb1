/*
 * Validates the password login inputs from the attached view and, when they pass, runs the login
 * request, storing the returned token, member and coupons before calling onLoginSuccess.
 */
package com.obdevel.app.member.mvp.presenter

import com.obdevel.app.member.mvp.contract.LoginPasswordContract
import com.obdevel.app.member.mvp.model.LoginPasswordModel
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.activity.NewcomerSpreeSingle
import com.obdevel.common.utils.PasswordUtil

class LoginPasswordPresenter : BasePresenter<LoginPasswordContract.View, LoginPasswordModel>(), LoginPasswordContract.Presenter {

    /**
     * Backed by the PreferenceUtils delegate under key "token", with default "".
     */
    private var mToken: String? by PreferenceUtils("token", "")

    override fun createModel(): LoginPasswordModel = LoginPasswordModel()

    override fun httpLogin() {
        mView?.let {
            // Checks run in order and only the first failure is shown; any failure sends no
            // request.
            if (it.getPhone().isEmpty()) {
                mView?.showError("请输入电话号码")
            } else if (it.getPassword().length < 8 || it.getPassword().length > 16) {
                mView?.showError("密码长度为8-16位")
            } else if (!PasswordUtil.isLetterDigit(it.getPassword())) {
                mView?.showError("密码必须包含数字与字母")
            } else {
                mModel?.login(it.getPhone(), it.getPassword(), it.getRegistrationId())?.httpResult(this.mView, this.mModel) {
                    it.data?.let { data -> this.mToken = data.token }
                    LoginResultHelp.saveResultUser(it.data?.member)

                    NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons = it.data?.coupons

                    mView?.onLoginSuccess()
                }
            }
        }
    }
}
