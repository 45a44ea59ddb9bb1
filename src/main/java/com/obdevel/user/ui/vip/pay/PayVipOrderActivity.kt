/*
 * Shows an order's amount and number, lists four payment methods, and pays the order by wallet,
 * balance, Alipay or WeChat. createLater checks the order number, fills the list and then requests
 * wallet data, whose reply adds balance hints to the list. clickPay requires identity and
 * pay-password checks plus a password dialog for wallet and balance, and goes straight to
 * httpPayOrder for the others. The overridden contract properties expose the payment method, fee,
 * order number and password. Each presenter reply ends in jumpPayResult: directly, after the
 * Alipay thread reports through mHandler, or after the WeChat SDK answers through EventBus.
 */
package com.obdevel.user.ui.vip.pay

import android.os.Handler
import android.os.Message
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.api.MyWalletBean
import com.obdevel.baselib.api.OrderWxPayBean
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.api.mvp.contract.MyWalletContract
import com.obdevel.common.api.mvp.presenter.MyWalletPresenter
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.dialogs.InputPayPasswordDialog
import com.obdevel.common.event.WxPaySuccess
import com.obdevel.common.ui.pay.adapter.ChoosePayAdapter
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.utils.WXUtil
import com.obdevel.user.R
import com.obdevel.user.bus.UpdateUserInfoEventSuccess
import com.obdevel.user.ui.vip.pay.mvp.PayVipOrderContract
import com.obdevel.user.ui.vip.pay.mvp.PayVipOrderPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 支付订单
 * */
@Route(path = "/user/activity/payVipOrder")
class PayVipOrderActivity: BaseMvpActivity<PayVipOrderContract.View, PayVipOrderPresenter>(), PayVipOrderContract.View, MyWalletContract.View {

    /**
     * Intent extra keys; the fee is read with getInt, so callers must put it as an Int.
     */
    companion object {
        //支付金额
        const val parameter_order_fee = "parameter_order_fee"
        //订单号
        const val parameter_order_no = "parameter_order_no"

        //收款方
        const val parameter_payee = "parameter_payee"
    }

    /**
     * Wallet presenter; it is created only in createPresenter, attached in afterLayout and
     * detached in onDestroy.
     */
    private var mMyWalletPresenter: MyWalletPresenter? = null

    /**
     * Password from the input dialog; it is set just before httpPayOrder and stays empty for
     * Alipay and WeChat.
     */
    private var _payPassword: String = ""

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }


    /**
     * Creating the wallet presenter here gives afterLayout an instance to attach; otherwise the
     * safe call there would skip attaching.
     */
    override fun createPresenter(): PayVipOrderPresenter {
        mMyWalletPresenter = MyWalletPresenter()
        return PayVipOrderPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    override fun afterLayout() {
        super.afterLayout()
        mMyWalletPresenter?.attachView(this)
    }

    override fun createLater() {
        // Without an order number the screen closes before any view setup or wallet request.
        if (orderNo.isEmpty()) {
            LogUtils.e("支付单号为空")
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_pay_vip_order),
            navigationIcon = R.mipmap.iv_back_white,
            isTransparent = true
        )
        initRecycler()
        initEvent()
        setupDefault()


        // The post queues the wallet request on the root view, so it runs after the current setup
        // pass.
        findViewById<LinearLayoutCompat>(R.id.root_pay_vip_order)?.post {
            //获取钱包信息
            mMyWalletPresenter?.httpGetMyWallet()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_pay_vip_order

    private val mAdapter: ChoosePayAdapter by lazy {
        ChoosePayAdapter()
    }

    /**
     * Returns -1 when nothing is selected; updatePayEnabled keeps the button disabled in that
     * case.
     */
    override val payType: Int get() {
        return mAdapter.getSelectBean()?.payType ?: -1
    }

    /**
     * Falls back to 0 when the extras or the key are missing.
     */
    override val payFee: Int get() {
        return intent.extras?.getInt(parameter_order_fee, 0)?: 0
    }

    override val orderNo: String get() {
        return intent.extras?.getString(parameter_order_no, "")?: ""
    }

    override val payPassword: String get() {
        return _payPassword
    }

    /**
     * Only code 200 counts as paid; a null result or any other code opens the failure screen.
     */
    override fun onOrderPaySuccess(result: HttpResult<Any>?) {
        if (result?.code == 200) {
            jumpPayResult()
        } else {
            jumpPayResult(false)
        }
    }

    /**
     * A null order string becomes empty, which aliPay ignores, so no result screen opens.
     */
    override fun onOrderAliPaySuccess(data: String?) {
        aliPay(data?: "")
    }

    override fun onOrderWeChatPaySuccess(data: OrderWxPayBean?) {
        wxPay(data)
    }

    override fun getMyWalletSuccess(bean: MyWalletBean?) {
        if (bean != null) {
            // The hint stays empty when the amount covers payFee and otherwise blocks payment in
            // isChooseItemHintEmpty; for example, a balance of 500 against a fee of 800 sets the
            // warning.
            mAdapter.updateBalanceAmount( "当前账户余额：${ValueUtil.moneyPointsTransition(bean.balanceAmount)}元", if (bean.balanceAmount >= payFee) ""  else "余额不足，请选择其他支付方式")
            mAdapter.updateWalletAmount( "当前账户余额：${ValueUtil.moneyPointsTransition(bean.walletAmount)}元", if (bean.walletAmount >= payFee) ""  else "余额不足，请选择其他支付方式")
        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_pay_vip_order)?.adapter = mAdapter
        // Re-evaluates the pay button after each new selection.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)
            updatePayEnabled()
        }
    }


    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_pay_vip_order_confirm_pay)?.setOnClickListener {
            clickPay()
        }
    }

    private fun setupDefault() {
        val payMsg = "${this.resources.getString(R.string.money_unit_label)}${ValueUtil.moneyPointsTransition(payFee)}"
        findViewById<AppCompatTextView>(R.id.tv_pay_vip_order_price).text = payMsg
        findViewById<AppCompatTextView>(R.id.tv_pay_vip_order_order_number_colon_label)?.text = "订单号："
        findViewById<AppCompatTextView>(R.id.tv_pay_vip_order_order_number).text = orderNo
        findViewById<AppCompatTextView>(R.id.tv_pay_vip_order_payee_colon).text = this.resources.getString(R.string.company_name)
        val list = arrayListOf<ChoosePayAdapter.Bean>()
        // The first Bean value is the payType checked in clickPay: 3 is wallet, 4 balance, 1
        // Alipay, 2 WeChat. The 0.00 texts are replaced when the wallet reply arrives.
        list.add(ChoosePayAdapter.Bean(3, R.mipmap.iv_pay_type_xx, "钱包支付", "当前账户余额：0.00元", null, true))
        list.add(ChoosePayAdapter.Bean(4, R.mipmap.iv_pay_type_balance, "余额支付", "当前账户余额：0.00元"))
        list.add(ChoosePayAdapter.Bean(1, R.mipmap.iv_pay_type_alipay, "支付宝支付"))
        list.add(ChoosePayAdapter.Bean(2, R.mipmap.iv_pay_type_wechat, "微信支付"))
        mAdapter.setDiffNewData(list)

        updatePayEnabled()
    }

    /**
     * 更新支付按钮可点击状态
     * */
    private fun updatePayEnabled(isEnabled: Boolean = true) {
        // The button is enabled only when an item is selected and the caller allows it; every call
        // here uses the default true.
        val enabled = mAdapter.getSelectBean() != null && isEnabled
        findViewById<AppCompatTextView>(R.id.btn_pay_vip_order_confirm_pay).apply {
            this.isEnabled = enabled
            setBackgroundResource(if (enabled) R.drawable.bg_f14849_round_5dp else R.drawable.bg_e1e1e1_round_5dp)
        }
    }

    /**
     * Shown when identifyState is not 1; the right button opens the user data screen.
     */
    private fun showNotIdentifyStateDialog() {
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpUserData()
            }
        }
        CommonDialog.show(
            this.supportFragmentManager, listener,
            "为保证您的账户资金安全，我们需对您的身份信息进行实名认证", com.obdevel.common.R.color.color_text_666666, "取消", "实名认证"
        )
    }

    /**
     * Shown when setPayPasswordState is not 1; the right button opens the pay settings screen.
     */
    private fun showNotSettingPayPasswordDialog() {
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpPaySetting()
            }
        }
        CommonDialog.show(
            this.supportFragmentManager, listener,
            "为保证您的账户资金安全，请设置支付密码", com.obdevel.common.R.color.color_text_666666, "取消", "去设置"
        )
    }

    private fun clickPay() {
        // Wallet and balance need a verified identity and a pay password; if getUser returns null,
        // the click does nothing.
        if (payType == 3 || payType == 4) {
            UserInfoResultHelp.getUser()?.apply {
                if (identifyState != 1) {
                    showNotIdentifyStateDialog()
                } else {
                    if (setPayPasswordState != 1) {
                        showNotSettingPayPasswordDialog()
                    } else {

                        //支付方式
                        val payMode = if (this@PayVipOrderActivity.payType == 3) "钱包" else "余额"
                        //弹出输入密码弹窗
                        if (!isChooseItemHintEmpty()) {
                            return
                        }
                        InputPayPasswordDialog.show(
                            this@PayVipOrderActivity.supportFragmentManager,
                            payFee, "支付方式", payMode
                        ) {
                            // The password is stored before the request so the payPassword getter
                            // can supply it.
                            _payPassword = it
                            mPresenter?.httpPayOrder()
                            UMUtils.postUmCustomEvent(this@PayVipOrderActivity, "Payment")
                        }
                    }
                }
            }
        } else {
            // Alipay and WeChat go to the order request without a password.
            mPresenter?.httpPayOrder()
            UMUtils.postUmCustomEvent(this, "Payment")
        }
    }

    /**
     * Returns true when the selected item has no hint, and shows the hint as an error otherwise.
     */
    private fun isChooseItemHintEmpty(): Boolean {
        val hint = mAdapter.getSelectBean()?.hint?: ""
        if (hint.isNotEmpty()) {
            showError(hint)
        }
        return hint.isEmpty()
    }

    private fun jumpUserData() {
        ARouter.getInstance()
            .build("/user/activity/userData")
            .navigation(this)
    }


    private fun jumpPaySetting() {
        ARouter.getInstance()
            .build("/user/activity/setting_pay")
            .navigation(this)
    }



    /**
     * Always opens the result screen with the flag and the fee. Only on success does it post the
     * user update event and finish, so after a failure the user comes back here.
     */
    private fun jumpPayResult(isSuccess: Boolean = true) {
        ARouter.getInstance()
            .build("/user/activity/payVipOrderResult")
            .withBoolean("parameter_pay_result_flag", isSuccess)
            .withInt("parameter_order_pay_money", payFee)
            .navigation(this)

        if (isSuccess) {
            EventBus.getDefault().post(UpdateUserInfoEventSuccess())
            finish()
        }
    }


    /**
     * WeChat result delivered by EventBus; code 0 means success. Delivery depends on useEventBus
     * returning true.
     */
    @Subscribe
    fun onWxPayEventSuccess(w: WxPaySuccess) {
        if (w.code == 0) {
            jumpPayResult()
        } else {
            jumpPayResult(false)
        }
    }

    /**
     * 微信支付
     * */
    private fun wxPay(data: OrderWxPayBean?) {
        // A null response starts no WeChat payment.
        if (data != null) {
            WXUtil.instance.weChatPay(this, data.appid, data.packageStr, data.partnerid, data.prepayid, data.sign, data.timestamp, data.noncestr)
        }
    }


    /**
     * The message what code that tags Alipay results for mHandler.
     */
    private val aliPaySdkPayFlag = 1

    /**
     * The Handler is built during construction on the creating thread, so its callback runs there
     * and can navigate. Returning true marks the message as handled.
     */
    private val mHandler = Handler { msg ->
        if (msg.what == aliPaySdkPayFlag) {
            try {
                LogUtils.e("${msg.obj}")
                // A String result is parsed as JSON; a HashMap result has its resultStatus
                // compared as text with "9000". Any exception is only printed, so no result screen
                // opens.
                when (msg.obj) {
                    //支付宝
                    is String -> {
                        val resultJson = msg.obj as String
                        if (resultJson.isNotEmpty()) {
                            val aliPayResultBean = GsonUtils.stringToJson(resultJson, AliPayResultBean::class.java)
                            if (aliPayResultBean?.resultStatus == 9000) {
                                jumpPayResult()
                            } else {
                                jumpPayResult(false)
                            }
                        } else {
                            // An empty result string leaves without navigating.
                            return@Handler true
                        }
                    }
                    is HashMap<*, *> -> {
                        val data = msg.obj
                        if ("${(data as HashMap<*, *>)["resultStatus"]}" == "9000") {
                            jumpPayResult()
                        } else {
                            jumpPayResult(false)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        true
    }

    /**
     * 支付宝支付
     * */
    private fun aliPay(orderInfo: String) {
        if (orderInfo.isEmpty()) {
            return
        }
        // payV2 blocks until the payment finishes, so it runs on a new thread and hands its result
        // to mHandler.
        Thread (java.lang.Runnable {
            val alipay = PayTask(this@PayVipOrderActivity)

            val result = alipay.payV2(orderInfo, true)

            val msg = Message()
            msg.what = aliPaySdkPayFlag
            msg.obj = result
            mHandler.sendMessage(msg)
        }).start()
    }

    /**
     * Gson target for the String result; resultStatus is an Int, so 9000 is compared as a number.
     */
    data class AliPayResultBean(
        val resultStatus: Int,
        val result: String?,
        val memo: String,
    )

    /**
     * Turns on EventBus registration, which onWxPayEventSuccess needs.
     */
    override fun useEventBus(): Boolean {
        return true
    }

}
