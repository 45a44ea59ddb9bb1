/*
 * Checks input for the pay-password screens, then takes the request from PaySettingNewPwdModel and
 * lets the httpResult extension call the view's success callback on a good reply. Both password
 * calls share one guard: a logged-in member id and a new password that passes checkNewPayPassword.
 * They differ in what proves the user: the old password, or ID card, phone and code.
 */
package com.obdevel.user.ui.setting.pay.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.utils.PayPasswordUtils

class PaySettingNewPwdPresenter : BasePresenter<PaySettingNewPwdContract.View, PaySettingNewPwdModel>(), PaySettingNewPwdContract.Presenter {

    override fun createModel(): PaySettingNewPwdModel = PaySettingNewPwdModel()

    override fun httpGetCaptcha(phone: String) {
        if (phone.isEmpty()) {
            mView?.showError("请输入电话号码")
            return
        }
        mModel?.getCaptcha(phone)?.httpResult(mView, mModel) {
            mView?.onGetCaptchaSuccess()
        }
    }

    override fun httpUpdatePayPassword(oldPayPassword: String, payPassword: String, confirmPayPassword: String) {
        val memberId = getMemberId()
        // checkNewPayPassword shows its own errors, but a missing member returns without any
        // message.
        if (memberId == -1 || !checkNewPayPassword(payPassword, confirmPayPassword)) {
            return
        }
        // Only MD5 digests of the old and new passwords go into the request; the confirm entry
        // serves only the check.
        mModel?.updatePayPassword(memberId, PayPasswordUtils.convertMD5(oldPayPassword), PayPasswordUtils.convertMD5(payPassword))
            ?.httpResult(mView, mModel) {
                mView?.onSettingPayPasswordSuccess()
            }
    }

    override fun httpSetNewPayPassword(idCard: String, phone: String, smsCode: String, payPassword: String, confirmPayPassword: String) {
        val memberId = getMemberId()
        if (memberId == -1 || !checkNewPayPassword(payPassword, confirmPayPassword)) {
            return
        }
        mModel?.setNewPayPassword(memberId, idCard, phone, smsCode, PayPasswordUtils.convertMD5(payPassword))
            ?.httpResult(mView, mModel) {
                mView?.onSettingPayPasswordSuccess()
            }
    }

    /**
     * 6 digits, typed the same twice
     */
    private fun checkNewPayPassword(payPassword: String, confirmPayPassword: String): Boolean {
        // For example, "12a456" fails the digit test and "12345" fails the length test, both
        // before the two entries are compared.
        if (payPassword.length != 6 || payPassword.any { !it.isDigit() }) {
            mView?.showError("请输入6位数字支付密码")
            return false
        }
        if (payPassword != confirmPayPassword) {
            mView?.showError("两次输入的支付密码不一致")
            return false
        }
        return true
    }

    /**
     * -1 stands for no logged-in user, and both callers return early on it.
     */
    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1
}
