/*
 * Offers two ways on when a pay password already exists: changing it or having forgotten it. Each
 * button asks the host PaySettingActivity to switch to that flow, and on any other host it does
 * nothing.
 */
package com.obdevel.user.ui.setting.pay

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.baselib.ui.BaseFragment
import com.obdevel.user.R

/**
 * 支付密码已存在：修改或忘记
 */
@Route(path = "/user/fragment/pay_setting_exits_pwd_hint")
class PayVerifyExistPwdFragment : BaseFragment() {

    override fun afterLayoutRes(): Int = R.layout.fragment_pay_verify_exist_pwd

    override fun afterLayout(view: View) {
        view.findViewById<View>(R.id.btn_pay_verify_exist_pwd_change).setOnClickListener {
            (activity as? PaySettingActivity)?.jumpChangePayPassword()
        }
        view.findViewById<View>(R.id.btn_pay_verify_exist_pwd_forget).setOnClickListener {
            (activity as? PaySettingActivity)?.jumpForgetPayPassword()
        }
    }
}
