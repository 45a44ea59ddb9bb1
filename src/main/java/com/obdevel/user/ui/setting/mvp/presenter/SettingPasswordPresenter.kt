/*
 * Runs the three login-password flows for the two password screens. Each entry point reads the
 * member id from the cached login user and the input from the view. It validates locally, showing
 * an error and stopping at the first failure, then chains model requests through httpResult, whose
 * success lambda calls the view back. httpSettingPassword picks set or reset by whether the old
 * password is empty. httpForgetPassword sets the new password only inside the success block of the
 * code check.
 */
package com.obdevel.user.ui.setting.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.utils.PasswordUtil
import com.obdevel.user.ui.setting.mvp.contract.SettingPasswordContract
import com.obdevel.user.ui.setting.mvp.model.SettingPasswordModel

class SettingPasswordPresenter : BasePresenter<SettingPasswordContract.View, SettingPasswordModel>(), SettingPasswordContract.Presenter {

    override fun createModel(): SettingPasswordModel = SettingPasswordModel()

    override fun httpSettingPassword() {
        val memberId = getMemberId()
        // Without an attached view, nothing happens.
        val view = mView ?: return
        // With no cached member (-1), it returns silently and shows no message.
        if (memberId == -1 || !checkNewPassword(view)) {
            return
        }
        val oldPassword = view.getOldPassword()
        val observable = if (oldPassword.isEmpty()) {
            mModel?.settingPassword(memberId, view.getNewPassword())
        } else {
            // The phone comes from the cached user, or "" if none is cached.
            mModel?.resetPassword(memberId, LoginResultHelp.getUser()?.phone ?: "", oldPassword, view.getNewPassword())
        }
        observable?.httpResult(mView, mModel) {
            mView?.onSettingPasswordSuccess()
        }
    }

    override fun httpGetCaptcha() {
        // Without an attached view it returns. An empty phone gets an error instead of a request.
        val phone = mView?.getPhone() ?: return
        if (phone.isEmpty()) {
            mView?.showError("请输入电话号码")
            return
        }
        mModel?.getCaptcha(phone)?.httpResult(mView, mModel) {
            mView?.onGetCaptchaSuccess()
        }
    }

    override fun httpForgetPassword() {
        val memberId = getMemberId()
        val view = mView ?: return
        if (memberId == -1) {
            return
        }
        // Exactly four characters are accepted. For example, "123" and "12345" are both rejected.
        if (view.getCaptcha().length != 4) {
            mView?.showError("请输入正确的验证码")
            return
        }
        if (!checkNewPassword(view)) {
            return
        }
        // The password request starts only inside the code check's success lambda. The screen's
        // success callback sits one level deeper.
        mModel?.checkCaptcha(memberId, view.getPhone(), view.getCaptcha())?.httpResult(mView, mModel) {
            mModel?.settingPassword(memberId, view.getNewPassword())?.httpResult(mView, mModel) {
                mView?.onSettingPasswordSuccess()
            }
        }
    }

    /**
     * The rules of the password login: 8-16 characters, letters and digits, typed the same twice
     */
    private fun checkNewPassword(view: SettingPasswordContract.View): Boolean {
        val password = view.getNewPassword()
        // Length bounds are inclusive. Example: 7 characters fail, 8 and 16 pass, 17 fail.
        if (password.length < 8 || password.length > 16) {
            mView?.showError("密码长度为8-16位")
            return false
        }
        // PasswordUtil.isLetterDigit decides whether the mix of letters and digits is acceptable.
        if (!PasswordUtil.isLetterDigit(password)) {
            mView?.showError("密码必须包含数字与字母")
            return false
        }
        // Both values arrive already trimmed from the view getters.
        if (password != view.getConfirmPassword()) {
            mView?.showError("两次输入的密码不一致")
            return false
        }
        return true
    }

    /**
     * -1 stands for "no cached user". Every caller checks for it before sending anything.
     */
    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1
}
