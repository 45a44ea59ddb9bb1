/*
 * Checks the typed current pay password through PayVerifyPresenter before a change. Once it is
 * accepted, the plain text is stored in the host PaySettingActivity as oldPayPassword and the host
 * shows the new-password step. That step's presenter passes it through PayPasswordUtils.convertMD5
 * for the update request.
 */
package com.obdevel.user.ui.setting.pay

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.user.R
import com.obdevel.user.ui.setting.pay.mvp.PayVerifyContract
import com.obdevel.user.ui.setting.pay.mvp.PayVerifyPresenter

/**
 * 验证原支付密码
 */
@Route(path = "/user/fragment/pay_setting_verify_old_pwd")
class PayVerifyOldPwdFragment : BaseMvpFragment<PayVerifyContract.View, PayVerifyPresenter>(), PayVerifyContract.View {

    override fun afterLayoutRes(): Int = R.layout.fragment_pay_verify_old_pwd

    override fun createPresenter(): PayVerifyPresenter = PayVerifyPresenter()

    override fun createLater(view: View) {
        view.findViewById<View>(R.id.btn_pay_verify_old_pwd_next).setOnClickListener {
            mPresenter?.httpCheckOldPayPassword()
        }
    }

    override val idCard: String
        get() = ""

    override val captcha: String
        get() = ""

    override val phone: String
        get() = ""

    /**
     * Trimmed, so spaces around the typed password are not part of what is checked.
     */
    override val oldPayPassword: String
        get() = mRootView?.findViewById<AppCompatEditText>(R.id.et_pay_verify_old_pwd)?.text?.toString()?.trim() ?: ""

    override fun onCheckIdCardSuccess() {
    }

    override fun onCheckCaptchaSuccess() {
    }

    /**
     * Returns without a message when the host is not a PaySettingActivity, so the flow stops at
     * this step.
     */
    override fun onCheckOldPayPasswordSuccess() {
        val host = activity as? PaySettingActivity ?: return
        host.oldPayPassword = oldPayPassword
        host.jumpNewPayPassword()
    }
}
