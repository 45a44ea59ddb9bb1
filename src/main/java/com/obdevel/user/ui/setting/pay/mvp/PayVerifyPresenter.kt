/*
 * Checks the input for three pay-verification steps before any request is sent: the ID-card
 * suffix, a captcha tied to the view's phone, and the old pay password. Each method first needs a
 * logged-in member id. It then reads the input from the view and checks its length. If the input
 * passes, it hands the model's observable to httpResult, whose callback reports success to the
 * view. Failed checks show an error, and no request is made.
 */
package com.obdevel.user.ui.setting.pay.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.utils.PayPasswordUtils

class PayVerifyPresenter : BasePresenter<PayVerifyContract.View, PayVerifyModel>(), PayVerifyContract.Presenter {

    override fun createModel(): PayVerifyModel {
        return PayVerifyModel()
    }

    override fun httpCheckIdCard() {
        val memberId = getMemberId()
        // -1 is the marker from getMemberId for "no logged-in user". The method returns without
        // showing any error.
        if (memberId == -1) {
            return
        }

        val safeIdCard = mView?.idCard ?: return
        // Exactly six characters are required. For example, "12345" shows the error and sends
        // nothing.
        if (safeIdCard.length != 6) {
            mView?.showError("请正确输入身份证号后6位")
            return
        }

        val observable = mModel?.checkIdCard(memberId, safeIdCard) ?: return
        observable.httpResult(mView, mModel) {
            mView?.onCheckIdCardSuccess()
        }
    }

    override fun httpCheckCaptcha() {
        val memberId = getMemberId()
        if (memberId == -1) {
            return
        }

        val safeView = mView ?: return

        val captcha = safeView.captcha
        if (captcha.length != 4) {
            mView?.showError("请输入正确的验证码")
            return
        }

        val observable = mModel?.checkCaptcha(memberId, safeView.phone, captcha) ?: return
        observable.httpResult(mView, mModel) {
            mView?.onCheckCaptchaSuccess()
        }
    }

    override fun httpCheckOldPayPassword() {
        val memberId = getMemberId()
        if (memberId == -1) {
            return
        }

        val safeView = mView ?: return

        val oldPayPassword = safeView.oldPayPassword
        // The hash is computed before the length check. An empty hash is then treated as an
        // encryption failure below.
        val md5OldPayPassword = PayPasswordUtils.convertMD5(oldPayPassword)

        if (oldPayPassword.length != 6) {
            mView?.showError("请正确输入支付密码")
            return
        }

        if (md5OldPayPassword.isEmpty()) {
            mView?.showError("支付密码加密失败，请联系客服")
            return
        }

        val observable = mModel?.checkOldPayPassword(memberId, md5OldPayPassword) ?: return
        observable.httpResult(mView, mModel) {
            mView?.onCheckOldPayPasswordSuccess()
        }

    }

    private fun getMemberId(): Int {
        // Falls back to -1 whenever the chain yields null, which the callers above check for.
        return LoginResultHelp.user?.memberId ?: -1
    }

}
