package com.obdevel.app.member.scan

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.app.member.R
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView

/**
 * Bank card scan. Reading the card with the camera needs an OCR library this build does not have,
 * so this screen stands in for it: the user types the number, "确定" returns it as
 * "result_card_no" (RESULT_OK), as a scan would.
 */
@Route(path = "/app/activity/scanBankCard")
class BankCardScanActivity : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_bank_card_scan

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_bank_card_scan), "输入银行卡号", backForFinish = true)
        findViewById<View>(R.id.btn_bank_card_scan_confirm).setOnClickListener {
            val cardNo = findViewById<AppCompatEditText>(R.id.et_bank_card_scan_no).text.toString().replace(" ", "")
            if (cardNo.isEmpty()) {
                showError("请输入银行卡号")
                return@setOnClickListener
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("result_card_no", cardNo))
            finish()
        }
    }
}
