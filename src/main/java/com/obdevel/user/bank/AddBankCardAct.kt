/*
 * Collects the cardholder's name and card number and hands them to the verification screen. The
 * name can be prefilled from the stored user. The number can be typed or filled in from the scan
 * screen's result. clickNext checks both fields and starts the verification screen for a result.
 * When that screen returns RESULT_OK this one finishes too, so the user goes back to where the
 * flow began. Any other outcome leaves this screen open with its input kept.
 */
package com.obdevel.user.bank

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.user.R

/**
 * 添加银行卡, step one: the holder's name and the card number (typed, or read by the scan screen).
 * "下一步" checks them and goes on to AddBankCardVerificationAct, which binds the card.
 */
@Route(path = "/user/activity/addBankCard")
class AddBankCardAct : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_add_bank_card

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_add_bank_card), "添加银行卡", backForFinish = true)
        // a verified member's card must be in their own name
        UserInfoResultHelp.getUser()?.realName?.takeIf { it.isNotEmpty() }?.let { nameEdit().setText(it) }
        findViewById<View>(R.id.btn_add_bank_card_scan).setOnClickListener {
            // The scan route is started for a result under request_scan, and onActivityResult
            // copies its result_card_no extra into the number field.
            ARouter.getInstance().build("/app/activity/scanBankCard").navigation(this, Config.request_scan)
        }
        findViewById<View>(R.id.btn_add_bank_card_next).setOnClickListener { clickNext() }
    }

    private fun nameEdit() = findViewById<AppCompatEditText>(R.id.et_add_bank_card_real_name)

    private fun noEdit() = findViewById<AppCompatEditText>(R.id.et_add_bank_card_no)

    private fun clickNext() {
        val realName = nameEdit().text.toString().trim()
        // Spaces are removed, so a number typed or scanned in groups of four, such as "6222 0000
        // 1111 2222", is checked as 16 digits.
        val cardNo = noEdit().text.toString().replace(" ", "")
        when {
            realName.isEmpty() -> showError("请输入持卡人姓名")
            // Accepts 12 to 19 digits only: 11 digits, or any letter, shows the error and stays on
            // this screen.
            !cardNo.matches(Regex("\\d{12,19}")) -> showError("请输入正确的银行卡号")
            else -> startActivityForResult(
                Intent(this, AddBankCardVerificationAct::class.java)
                    .putExtra(AddBankCardVerificationAct.parameter_real_name, realName)
                    .putExtra(AddBankCardVerificationAct.parameter_card_no, cardNo),
                Config.request_verification
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan, or a verification screen left with back, stops here, so neither the
        // field nor this screen changes.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            Config.request_scan -> data?.getStringExtra(Config.result_card_no)?.let { noEdit().setText(it) }
            Config.request_verification -> finish()
        }
    }

    object Config {
        const val request_scan = 3001
        const val request_verification = 3002
        /** The scan screen's result: the card number. */
        const val result_card_no = "result_card_no"
    }
}
