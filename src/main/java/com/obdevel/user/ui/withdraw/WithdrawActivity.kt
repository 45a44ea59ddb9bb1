/*
 * Runs the withdrawal screen: the user enters an amount, picks a bank card, confirms with a pay
 * password, and the withdraw presenter sends the request. Besides its own presenter, it drives a
 * bank-card presenter that fills the card list and selection, and a wallet presenter whose
 * calculated income sets the withdrawable amount in _walletBean. Typing in the amount field first
 * goes through a text watcher that keeps the input well-formed. It is then checked against the
 * wallet limits, which enables or disables the withdraw button and shows either an error hint or
 * the fee. The View getters below expose the amount, card fields and password as integer cents or
 * strings.
 */
package com.obdevel.user.ui.withdraw

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.dialogs.InputPayPasswordDialog
import com.obdevel.common.event.WithdrawEventSuccess
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.user.R
import com.obdevel.user.api.BalanceInfoBean
import com.obdevel.user.api.BankCardBean
import com.obdevel.user.api.DrawRecordInfoBean
import com.obdevel.user.api.SiteBalanceInfoBean
import com.obdevel.user.api.SiteIncomeSummaryBean
import com.obdevel.user.api.SiteLevelOrderIncomeCountListBean
import com.obdevel.user.api.SiteMemberOrderIncomeListBean
import com.obdevel.user.api.WalletInfoBean
import com.obdevel.user.bank.mvp.contract.BankCardManagerContract
import com.obdevel.user.bank.mvp.presenter.BankCardManagerPresenter
import com.obdevel.user.ui.wallet.mvp.contract.WalletDetailContract
import com.obdevel.user.ui.wallet.mvp.presenter.WalletDetailPresenter
import com.obdevel.user.ui.withdraw.dialog.ChooseBankCardDialog
import com.obdevel.user.ui.withdraw.dialog.ChooseBankCardDialogListener
import com.obdevel.user.ui.withdraw.mvp.contract.WithdrawContact
import com.obdevel.user.ui.withdraw.mvp.presenter.WithdrawPresenter
import org.greenrobot.eventbus.EventBus

@Route(path = "/user/activity/withdraw")
class WithdrawActivity : BaseMvpActivity<WithdrawContact.View, WithdrawPresenter>()
    , WithdrawContact.View
    , BankCardManagerContract.View
    , WalletDetailContract.View {

    // Created in createPresenter, attached in afterLayout and detached and cleared in onDestroy;
    // the safe calls turn every use into a no-op once it is null.
    private var mBankCardManagerPresenter: BankCardManagerPresenter? = null
    private var mWalletDetailPresenter: WalletDetailPresenter? = null
    // Last non-null calculated income; until it arrives, every limit check treats the withdrawable
    // amount as 0, so any positive amount fails as insufficient.
    private var _walletBean: SiteIncomeSummaryBean? = null
    var moneyEdit: AbelEditText? = null
    // Fee in cents, written only by calculateBrokerFee and read through getBrokerFee.
    private var _brokerFee = 0//手续费
    // Empty until the pay-password dialog returns a value in clickWithdraw.
    private var _inputPayPassword = ""//支付密码

    override fun afterLayoutRes(): Int {
        return R.layout.activity_withdraw
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // Relies on createPresenter having already built the two extra presenters; if those fields
    // were still null here, the safe calls would skip attaching and their callbacks would have no
    // view.
    override fun afterLayout() {
        super.afterLayout()
        mBankCardManagerPresenter?.attachView(this)
        mWalletDetailPresenter?.attachView(this)
    }

    // Only the returned presenter goes to the base class; the two side presenters are built here
    // so afterLayout can attach them.
    override fun createPresenter(): WithdrawPresenter {
        mBankCardManagerPresenter = BankCardManagerPresenter()
        mWalletDetailPresenter = WalletDetailPresenter()
        return WithdrawPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBankCardManagerPresenter?.detachView()
        mBankCardManagerPresenter = null

        mWalletDetailPresenter?.detachView()
        mWalletDetailPresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_withdraw),
            "提现",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this, android.R.color.white),
            false,
            ContextCompat.getColor(this, R.color.color_E1E1E1),
            null
        )

        moneyEdit = findViewById(R.id.et_withdraw_money)

        initEvent()
        setupDefault()

        // View.post queues the two requests on the UI thread after this setup, so the default
        // views and listeners exist before any result callback updates them.
        findViewById<LinearLayoutCompat>(R.id.ll_withdraw_root).post {
            mBankCardManagerPresenter?.httpGetBankCardManagerList()
            mWalletDetailPresenter?.httpGetCalculatedIncome()
        }
    }

    // Parses the field as yuan and rounds to whole cents, e.g. "12.34" gives 1234; empty or
    // unparseable text counts as 0.
    override fun getOrderFee(): Int {
        val parseDouble = findViewById<AbelEditText>(R.id.et_withdraw_money).text.toString().trim().toDoubleOrNull() ?: 0.0
        return Math.round(parseDouble * 100).toInt()
    }

    // Withdrawable cents minus the entered cents, e.g. 5000 - 1234 = 3766; it can go negative when
    // the input exceeds the balance.
    override fun getBalanceFee(): Int {
        return (_walletBean?.settlementAmount ?: 0) - getOrderFee()
    }

    override fun getBrokerFee(): Int {
        return _brokerFee
    }

    // These four getters read the selected card and return an empty string when no card is
    // selected.
    override fun getBankAddr(): String {
        return _selectBankCardBean?.bankAddr ?: ""
    }

    override fun getBankName(): String {
        return _selectBankCardBean?.bankName ?: ""
    }

    override fun getCardNo(): String {
        return _selectBankCardBean?.cardNo ?: ""
    }

    override fun getRealName(): String {
        return _selectBankCardBean?.realName ?: ""
    }

    override fun getPayPassword(): String {
        return _inputPayPassword
    }

    // Posts WithdrawEventSuccess on the default EventBus before closing, so any subscriber can
    // react to the completed withdrawal.
    override fun onWithdrawSuccess() {
        showMsg("提现成功")
        EventBus.getDefault().post(WithdrawEventSuccess())
        finish()
    }

    // Local copy of the last received card list, shared with the choose-card dialog through
    // refreshData.
    private val bankCardList = mutableListOf<BankCardBean>()
    override fun onGetBankCardManagerList(list: MutableList<BankCardBean>?) {
        bankCardList.clear()

        if (list != null) {
            for (bean in list) {
                bankCardList.add(bean)
            }
        }

        // An existing selection is kept as is; only when nothing is selected does the first card
        // become the default, and an empty list clears the selection.
        if (bankCardList.isNotEmpty()) {
            if (_selectBankCardBean == null)
                _selectBankCardBean = bankCardList.firstOrNull()//默认选择第一张
        } else {
            _selectBankCardBean = null
        }

        updateSelectCardText()

        // Only reaches a dialog that is currently shown, since onDismiss clears the reference; -1
        // is passed when no card is selected.
        chooseBankCardDialog?.refreshData(bankCardList, selectedCardId = if (_selectBankCardBean == null) -1 else _selectBankCardBean!!.bankCardId)
    }

    // A null result leaves the previous balance and its label unchanged.
    override fun onGetCalculatedIncomeSuccess(data: SiteIncomeSummaryBean?) {
        if (data != null) {
            _walletBean = data
            val s = "可提现金额: ¥${ValueUtil.moneyPointsTransition(data.settlementAmount)}元"
            findViewById<AppCompatTextView>(R.id.tv_withdraw_user_info_balance).text = s
        }
    }

    private fun initEvent() {
        findViewById<ToolbarNavigationView>(R.id.toolbar_withdraw)
            ?.setBtnRightText("提现规则")
            ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener {
                hideSoftKeyboard()
                jumpRule()
            }

        findViewById<AppCompatTextView>(R.id.btn_withdraw).setOnClickListener {
            clickWithdraw()
        }

        findViewById<AppCompatTextView>(R.id.btn_withdraw_all)
            .setOnClickListener {
                hideSoftKeyboard()
                // Fills the field with the full withdrawable amount, or the converted 0 when no
                // income has arrived; the amount listeners then run on the new text.
                val s = ValueUtil.moneyPointsTransition(_walletBean?.settlementAmount ?: 0)
                findViewById<AbelEditText>(R.id.et_withdraw_money).setText(s)
            }

        findViewById<ConstraintLayout>(R.id.cl_withdraw_bank_card_add)
            .setOnClickListener {
                jumpAddBackCard()
            }

        findViewById<View>(R.id.btn_withdraw_bank_card_choose)
            .setOnClickListener {
                showChooseBankCardDialog()
            }

        // AbelEditText's own listener validates the amount and computes the fee only when
        // validation passes, so an invalid amount leaves the error hint in place.
        moneyEdit?.setOnTextWatcherListener {
            if (!judgmentInputMoneyIsError()) {
                calculateBrokerFee()
            }
        }

        // Registered in addition to the validation listener; it normalises the raw text.
        moneyEdit?.addTextChangedListener(moneyTextWatcher)
    }

    // Lazy so the watcher is built on first use in initEvent; each setText inside it fires
    // afterTextChanged again with the corrected text.
    private val moneyTextWatcher: TextWatcher by lazy {
        return@lazy object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    setWithdrawHintTextView()
                    return
                }

                var temp = s.toString()
                //防止输入的金额小数点后两位以上
                val posDot = temp.indexOf(".")
                // Cuts anything past two decimals, e.g. "1.234" has posDot 1 and 3 digits after
                // it, so it becomes "1.23" and the cursor moves to the end.
                if (temp.contains(".") && temp.length - 1 - posDot > 2) {
                    temp = temp.subSequence(0, posDot + 3).toString()
                    moneyEdit?.setText(temp)
                    moneyEdit?.setSelection(temp.length)
                }

                // A lone "." becomes "0." with the cursor after the dot.
                if (temp.trim { it <= ' ' } == ".") {
                    //如果第一个字符就是小数点，则在小数点之前加一个"0"
                    temp = "0$temp"
                    moneyEdit?.setText(temp)
                    moneyEdit?.setSelection(2)
                }

                // A leading zero followed by anything other than a dot is reduced to "0", e.g.
                // "05" becomes "0"; "0.5" is left alone.
                if (temp.startsWith("0")) {
                    //如果小数点之前的字符为"0",并且字符长度大于1,并且接着输入的不是"."
                    if (temp.trim { it <= ' ' }.length > 1) {
                        val substring = temp.substring(1, 2)
                        if (substring != ".") {
                            moneyEdit?.setText(temp.subSequence(0, 1))
                            moneyEdit?.setSelection(1)
                            return
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
    }

    // Returns true when the amount is rejected and, in every branch, updates the hint and the
    // button state to match.
    private fun judgmentInputMoneyIsError(): Boolean {
        // Unparseable text shows the error hint, disables the button and returns.
        val inputMoney = try {
            moneyEdit?.text.toString().toDouble()
        } catch (e: Exception) {
            setWithdrawHintTextView("金额输入错误,请重新输入", true)
            updateBtnWithdrawEnabled(false)
            return true
        }

        var hintMsg = ""
        var isError = false
        // Converts yuan to cents the same way getOrderFee does, so 10.5 becomes 1050.
        val inputFee = Math.round(inputMoney * 100).toInt()
        val enableWithdrawMoney = _walletBean?.settlementAmount ?: 0
        LogUtils.e("输入金额：${inputFee}", "可提现金额：${enableWithdrawMoney}")
        // Checks run in order, so an amount above the balance reports insufficient funds even when
        // it is also below 10 yuan or above 2000 yuan.
        when {
            inputFee > enableWithdrawMoney -> {//提现金额大于可提现金额
                hintMsg = "可提现金额不足"
                isError = true
            }
            // 1000 cents is the 10 yuan minimum and 200000 cents is the 2000 yuan per-withdrawal
            // cap given in the hint texts.
            inputFee < 1000 -> {
                hintMsg = "最低提现金额为10元"
                isError = true
            }
            else -> {
                if (inputFee > 200000) {
                    //单笔提现金额超过上限
                    hintMsg = "单笔提现金额上限为2000元"
                    isError = true
                } else {
                    //金额没有异常时，清空hintMsg,显示手续费

                }
            }
        }

        // An empty hint with no error hides the hint line and resets the split line colour; the
        // fee text is then set by calculateBrokerFee.
        setWithdrawHintTextView(hintMsg, isError)
        updateBtnWithdrawEnabled(!isError)
        return isError
    }

    // Starts with the add-card view visible, no hint and a disabled button until a card and a
    // valid amount arrive; the user avatar and nickname come from the stored user, if any.
    private fun setupDefault() {
        addBankCardViewShow(true)
        setWithdrawHintTextView()
        updateBtnWithdrawEnabled(false)

        //用户信息
        val user = UserInfoResultHelp.getUser()
        findViewById<AppCompatImageView>(R.id.iv_withdraw_user_info_head)?.glideCircleCropLoader(this, url = user?.photoPath)
        findViewById<AppCompatTextView>(R.id.tv_withdraw_user_info_name)?.text = user?.nickName
    }

    private var _selectBankCardBean: BankCardBean? = null
    // Shows the add-card entry when nothing is selected; otherwise it shows the bank icon and the
    // bank name with the card's last four digits.
    internal fun updateSelectCardText() {
        addBankCardViewShow(_selectBankCardBean == null)
        findViewById<View>(R.id.btn_withdraw_bank_card_choose).visibility = if (_selectBankCardBean == null) View.GONE else View.VISIBLE
        if (_selectBankCardBean == null) return
        val bankCardManagerBean = _selectBankCardBean

        findViewById<AppCompatImageView>(R.id.iv_withdraw_bank_card).glideCircleCropLoader(this, url = bankCardManagerBean?.bankIcon)
        val cardNo = bankCardManagerBean?.cardNo ?: ""
        // With cardNo "6222001234567890", the label reads bankName followed by (尾号7890).
        val s = "${bankCardManagerBean?.bankName ?: ""}(尾号${cardNo.substring(cardNo.length - 4, cardNo.length)})"
        findViewById<AppCompatTextView>(R.id.tv_withdraw_bank_card).text = s
    }

    // Keeps the add-card area and the choose-card button mutually exclusive.
    private fun addBankCardViewShow(isShow: Boolean) {
        findViewById<View>(R.id.cl_withdraw_bank_card_add).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_withdraw_bank_card_choose).visibility = if (isShow) View.GONE else View.VISIBLE
    }

    // With the default arguments it hides the hint and draws the split line in the normal colour;
    // the error flag switches both the line and the text to red shades.
    private fun setWithdrawHintTextView(hint: String = "", isError: Boolean = false) {
        val splitLineColor = if (isError) R.color.color_FA5050 else R.color.color_C5CAD5
        findViewById<View>(R.id.v_withdraw_money_split).setBackgroundColor(ContextCompat.getColor(this, splitLineColor))

        if (hint.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).visibility = View.GONE
            return
        }

        findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).visibility = View.VISIBLE
        val textColor = if (isError) R.color.color_text_F14849 else R.color.color_text_333333
        findViewById<AppCompatTextView>(R.id.tv_withdraw_hint)?.text = hint
        findViewById<AppCompatTextView>(R.id.tv_withdraw_hint)?.fastSetTextColor(textColor)
    }

    // The enabled state and the background are set together, so the button's look always matches
    // whether it responds to clicks.
    private fun updateBtnWithdrawEnabled(enabled: Boolean) {
        val bgRes = if (enabled) R.drawable.bg_f14849_round_5dp else R.drawable.bg_e2e4ea_round_5dp
        findViewById<AppCompatTextView>(R.id.btn_withdraw).apply {
            this.isEnabled = enabled
            setBackgroundResource(bgRes)
        }
    }

    // 1% of the amount in whole cents, truncated by integer division, e.g. 1050 cents / 100 = 10
    // cents, shown as the fee hint.
    private fun calculateBrokerFee() {
        _brokerFee = getOrderFee() / 100 * 1
        setWithdrawHintTextView("手续费" + ValueUtil.moneyPointsTransition(_brokerFee) + "元", false)
    }

    // The checks run in order: throttle repeated taps, require a card, require a stored user,
    // require a set pay password; only then is the password asked for.
    private fun clickWithdraw() {
        hideSoftKeyboard()
        if (FastClickUtil.isFastClick()) return
        if (_selectBankCardBean == null) {
            showError("请选择提现银行卡")
            return
        }
        val user = UserInfoResultHelp.getUser() ?: return
        if (user.setPayPasswordState != 1) {
            showNotSettingPayPasswordDialog()
            return
        }

        // The password is stored before httpWithdraw is called, so getPayPassword already returns
        // the entered value during that call.
        InputPayPasswordDialog.show(supportFragmentManager, getOrderFee(), "提现银行卡", getBankName()) {
            _inputPayPassword = it
            mPresenter?.httpWithdraw()
        }
    }

    // Non-null only while the dialog is showing; onDismiss resets it.
    private var chooseBankCardDialog: ChooseBankCardDialog? = null
    private val chooseBankCardDialogListener = object : ChooseBankCardDialogListener {
        override fun onDismiss() {
            chooseBankCardDialog = null
        }

        // Accepts a null card, which clears the selection and brings back the add-card view.
        override fun onConfirmBankCard(bankCardBean: BankCardBean?) {
            _selectBankCardBean = bankCardBean
            updateSelectCardText()
        }
    }

    // Each call builds a new dialog and passes it the current list and selection right after show.
    private fun showChooseBankCardDialog() {
        chooseBankCardDialog = ChooseBankCardDialog()
        chooseBankCardDialog?.setChooseBankCardDialogListener(chooseBankCardDialogListener)
        chooseBankCardDialog?.show(supportFragmentManager, chooseBankCardDialog?.javaClass?.name ?: "chooseBankCardDialog")
        chooseBankCardDialog?.refreshData(bankCardList, selectedCardId = _selectBankCardBean?.bankCardId ?: -1)
    }

    private fun showNotSettingPayPasswordDialog() {
        val onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpPaySetting()
            }
        }

        CommonDialog.show(
            supportFragmentManager,
            onCommonDialogListener,
            "为保证您的账户资金安全，请设置支付密码",
            R.color.color_text_666666,
            "取消",
            "去设置"
        )
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_withdraw_money))
    }

    private fun jumpRule() {
        ARouter.getInstance()
            .build("/user/activity/withdrawRule")
            .navigation(this)
    }

    private fun jumpAddBackCard() {
        ARouter.getInstance()
            .build("/user/activity/addBankCard")
            .navigation(this)
    }

    private fun jumpPaySetting() {
        ARouter.getInstance()
            .build("/user/activity/setting_pay")
            .navigation(this)
    }

    // Activity.onTouchEvent receives only touches that no child view consumed, so tapping empty
    // space closes the keyboard.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    // This and the callbacks below satisfy the bank-card and wallet contracts; this screen uses
    // only the card list and the calculated income.
    override fun onDeleteBankCardSuccess() {

    }

    // Fixed query values this view supplies to the wallet presenter: page 1 and empty start and
    // end times.
    override fun getPn(): Int {
        return 1
    }

    override fun getStartTime(): String {
        return ""
    }

    override fun getEndTime(): String {
        return ""
    }

    override fun onGetBalanceInfoListSuccess(list: MutableList<BalanceInfoBean>?, total: Int) {

    }

    override fun onGetLevelOrderIncomeCountSuccess(data: SiteLevelOrderIncomeCountListBean?) {

    }

    override fun onGetMemberOrderIncomeSuccess(data: SiteMemberOrderIncomeListBean?) {

    }

    override fun onGetSiteBalanceInfoListSuccess(data: MutableList<SiteBalanceInfoBean>?, total: Int, summary: Int) {

    }

    override fun onGetWalletInfoListSuccess(list: MutableList<WalletInfoBean>?, total: Int) {

    }

    override fun onGetWithdrawRecordListSuccess(list: MutableList<DrawRecordInfoBean>?, total: Int) {

    }
}
