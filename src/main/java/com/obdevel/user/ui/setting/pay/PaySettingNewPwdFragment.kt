/*
 * Reads the new pay password twice and passes both entries to PaySettingNewPwdPresenter. Values
 * that the host PaySettingActivity gathered on earlier steps go with them, and the host's
 * isChangePayPassword flag picks which request is made. On success the result is handed back to
 * the host activity.
 */
package com.obdevel.user.ui.setting.pay

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.user.R
import com.obdevel.user.ui.setting.pay.mvp.PaySettingNewPwdContract
import com.obdevel.user.ui.setting.pay.mvp.PaySettingNewPwdPresenter

/**
 * 输入两次新支付密码：修改时带原密码，否则带身份证、手机号和验证码
 */
@Route(path = "/user/fragment/pay_setting_new_pwd")
class PaySettingNewPwdFragment : BaseMvpFragment<PaySettingNewPwdContract.View, PaySettingNewPwdPresenter>(), PaySettingNewPwdContract.View {

    override fun afterLayoutRes(): Int = R.layout.fragment_pay_setting_new_pwd

    override fun createPresenter(): PaySettingNewPwdPresenter = PaySettingNewPwdPresenter()

    override fun createLater(view: View) {
        view.findViewById<View>(R.id.btn_pay_setting_new_pwd_confirm).setOnClickListener {
            // Without a PaySettingActivity host the click does nothing, because the values from
            // earlier steps are kept there.
            val host = activity as? PaySettingActivity ?: return@setOnClickListener
            val payPassword = inputText(R.id.et_pay_setting_new_pwd)
            val confirmPayPassword = inputText(R.id.et_pay_setting_new_pwd_confirm)
            if (host.isChangePayPassword) {
                mPresenter?.httpUpdatePayPassword(host.oldPayPassword, payPassword, confirmPayPassword)
            } else {
                mPresenter?.httpSetNewPayPassword(host.idCard, host.phone, host.smsCode, payPassword, confirmPayPassword)
            }
        }
    }

    /**
     * A blank or missing field reads as an empty string, and the presenter's six-digit check then
     * rejects it.
     */
    private fun inputText(id: Int): String =
        mRootView?.findViewById<AppCompatEditText>(id)?.text?.toString()?.trim() ?: ""

    override fun onSettingPayPasswordSuccess() {
        (activity as? PaySettingActivity)?.onSettingPayPasswordSuccess()
    }
}
