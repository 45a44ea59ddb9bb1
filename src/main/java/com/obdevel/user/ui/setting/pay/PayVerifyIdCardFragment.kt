/*
 * Reads the typed ID-card digits and has PayVerifyPresenter check them. When the check passes, the
 * value is kept in the host PaySettingActivity as idCard and the host moves to the captcha step.
 * The other contract values stay empty because this step starts only the ID-card check.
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
 * 验证身份证号后6位
 */
@Route(path = "/user/fragment/pay_setting_verify_id_card")
class PayVerifyIdCardFragment : BaseMvpFragment<PayVerifyContract.View, PayVerifyPresenter>(), PayVerifyContract.View {

    override fun afterLayoutRes(): Int = R.layout.fragment_pay_verify_id_card

    override fun createPresenter(): PayVerifyPresenter = PayVerifyPresenter()

    override fun createLater(view: View) {
        view.findViewById<View>(R.id.btn_pay_verify_id_card_next).setOnClickListener {
            mPresenter?.httpCheckIdCard()
        }
    }

    override val idCard: String
        get() = mRootView?.findViewById<AppCompatEditText>(R.id.et_pay_verify_id_card)?.text?.toString()?.trim() ?: ""

    override val captcha: String
        get() = ""

    override val phone: String
        get() = ""

    override val oldPayPassword: String
        get() = ""

    /**
     * The field is read again for the stored value, and the new-password step later sends
     * host.idCard with the new password.
     */
    override fun onCheckIdCardSuccess() {
        val host = activity as? PaySettingActivity ?: return
        host.idCard = idCard
        host.jumpCaptcha()
    }

    override fun onCheckCaptchaSuccess() {
    }

    override fun onCheckOldPayPasswordSuccess() {
    }
}
