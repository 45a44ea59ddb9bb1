/*
 * The second step of binding a card. It shows the name and number passed in the intent, lets the
 * user pick a bank, and submits the card through the presenter. The chosen bank's name, code and
 * icon are held in fields that the bank list's result fills and that confirm reads. Confirm is
 * refused until a bank name is set. On success the presenter posts the card-change event and calls
 * onAddBankCardSuccess, which returns RESULT_OK so the first step finishes as well.
 */
package com.obdevel.user.bank

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.user.R
import com.obdevel.user.bank.mvp.contract.AddBankCardContract
import com.obdevel.user.bank.mvp.presenter.AddBankCardPresenter

/**
 * 校验银行卡: shows the holder and number from step one, asks for the bank (BankListActivity) and the
 * branch, then binds the card (/bankCard/add) and returns RESULT_OK.
 */
@Route(path = "/user/activity/addBankCardVerification")
class AddBankCardVerificationAct : BaseMvpActivity<AddBankCardContract.View, AddBankCardPresenter>(), AddBankCardContract.View {

    /**
     * Stays empty until a bank is picked; confirm uses bankName to check that a bank was chosen.
     */
    private var bankName = ""
    private var bankCode = ""
    private var bankIcon = ""

    override fun afterLayoutRes(): Int = R.layout.activity_add_bank_card_verification

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter() = AddBankCardPresenter()

    /**
     * A missing extra reads as an empty string rather than null.
     */
    private fun realName() = intent.getStringExtra(parameter_real_name) ?: ""

    private fun cardNo() = intent.getStringExtra(parameter_card_no) ?: ""

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_add_bank_card_verification), "校验银行卡", backForFinish = true)
        findViewById<AppCompatTextView>(R.id.tv_add_bank_card_verification_name).text = realName()
        // Groups the number for display only: "6222000011112222" shows as "6222 0000 1111 2222",
        // while cardNo() stays ungrouped for the request.
        findViewById<AppCompatTextView>(R.id.tv_add_bank_card_verification_no).text = cardNo().chunked(4).joinToString(" ")
        findViewById<View>(R.id.tv_add_bank_card_verification_bank).setOnClickListener {
            startActivityForResult(Intent(this, BankListActivity::class.java), request_bank)
        }
        findViewById<View>(R.id.btn_add_bank_card_verification_confirm).setOnClickListener {
            if (bankName.isEmpty()) {
                showError("请选择开户银行")
                return@setOnClickListener
            }
            // The branch address is optional; an empty trimmed value is sent as it is.
            val bankAddr = findViewById<AppCompatEditText>(R.id.et_add_bank_card_verification_addr).text.toString().trim()
            mPresenter?.httpAddBankCard(realName(), cardNo(), bankName, bankCode, bankIcon, bankAddr)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to request_bank that carries data updates the bank, so backing
        // out of the list keeps the earlier choice.
        if (requestCode != request_bank || resultCode != Activity.RESULT_OK || data == null) return
        bankName = data.getStringExtra(BankListActivity.result_bank_name) ?: ""
        bankCode = data.getStringExtra(BankListActivity.result_bank_code) ?: ""
        bankIcon = data.getStringExtra(BankListActivity.result_bank_icon) ?: ""
        findViewById<AppCompatTextView>(R.id.tv_add_bank_card_verification_bank).text = bankName
    }

    override fun onAddBankCardSuccess() {
        showMsg("添加成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val parameter_real_name = "parameter_real_name"
        const val parameter_card_no = "parameter_card_no"
        private const val request_bank = 3003
    }
}
