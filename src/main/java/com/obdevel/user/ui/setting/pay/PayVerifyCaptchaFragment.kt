/*
 * Shows the host activity's phone number, sends a code to it through a second presenter of the
 * new-password kind, and checks the typed code through PayVerifyPresenter. When the check passes,
 * the code is stored in the host PaySettingActivity as smsCode and the host moves to the
 * new-password step, which sends it with the new password.
 */
package com.obdevel.user.ui.setting.pay

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.user.R
import com.obdevel.user.ui.setting.pay.mvp.PaySettingNewPwdContract
import com.obdevel.user.ui.setting.pay.mvp.PaySettingNewPwdPresenter
import com.obdevel.user.ui.setting.pay.mvp.PayVerifyContract
import com.obdevel.user.ui.setting.pay.mvp.PayVerifyPresenter

/**
 * 向会员手机号发送验证码并校验
 */
@Route(path = "/user/fragment/pay_setting_verify_captcha")
class PayVerifyCaptchaFragment : BaseMvpFragment<PayVerifyContract.View, PayVerifyPresenter>(), PayVerifyContract.View,
    PaySettingNewPwdContract.View {

    /**
     * This second presenter is used here only to send the code. It is attached by hand in
     * createLater and detached in onDestroyView.
     */
    private var mCaptchaPresenter: PaySettingNewPwdPresenter? = null

    override fun afterLayoutRes(): Int = R.layout.fragment_pay_verify_captcha

    override fun createPresenter(): PayVerifyPresenter {
        mCaptchaPresenter = PaySettingNewPwdPresenter()
        return PayVerifyPresenter()
    }

    override fun createLater(view: View) {
        mCaptchaPresenter?.attachView(this)
        view.findViewById<AppCompatTextView>(R.id.tv_pay_verify_captcha_phone).text = phone
        view.findViewById<View>(R.id.btn_pay_verify_captcha_send).setOnClickListener {
            mCaptchaPresenter?.httpGetCaptcha(phone)
        }
        view.findViewById<View>(R.id.btn_pay_verify_captcha_next).setOnClickListener {
            mPresenter?.httpCheckCaptcha()
        }
    }

    override fun onDestroyView() {
        mCaptchaPresenter?.detachView()
        mCaptchaPresenter = null
        super.onDestroyView()
    }

    override val idCard: String
        get() = ""

    override val captcha: String
        get() = mRootView?.findViewById<AppCompatEditText>(R.id.et_pay_verify_captcha)?.text?.toString()?.trim() ?: ""

    /**
     * Empty when the host is not a PaySettingActivity. The send presenter then shows its
     * phone-number error instead of making a request.
     */
    override val phone: String
        get() = (activity as? PaySettingActivity)?.phone ?: ""

    override val oldPayPassword: String
        get() = ""

    override fun onGetCaptchaSuccess() {
        showMsg("验证码已发送")
    }

    override fun onCheckIdCardSuccess() {
    }

    /**
     * The captcha getter reads the field again here, so the stored code is whatever the field
     * holds when the reply arrives.
     */
    override fun onCheckCaptchaSuccess() {
        val host = activity as? PaySettingActivity ?: return
        host.smsCode = captcha
        host.jumpNewPayPassword()
    }

    override fun onCheckOldPayPasswordSuccess() {
    }
}
