/*
 * Joins two presenters on one screen: MyWalletPresenter loads the amounts, and
 * MyWalletUserPresenter starts a top-up. httpTopUpMoney takes no arguments; the amount, a zero
 * discount and the pay method are exposed as view properties. The typed yuan is rounded to fen, so
 * 12.5 gives 1250 and text that is not a number gives 0. Alipay's reply is an order string run
 * through the Alipay SDK on a worker thread. WeChat's reply holds the fields for WXUtil, and its
 * outcome returns as a WxPaySuccess event.
 */
package com.obdevel.user.ui.wallet

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.MyWalletBean
import com.obdevel.baselib.api.TopUpWxPayBean
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.api.mvp.contract.MyWalletContract
import com.obdevel.common.api.mvp.presenter.MyWalletPresenter
import com.obdevel.common.event.WxPaySuccess
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.utils.WXUtil
import com.obdevel.user.R
import com.obdevel.user.ui.wallet.mvp.contract.MyWalletUserContract
import com.obdevel.user.ui.wallet.mvp.presenter.MyWalletUserPresenter
import org.greenrobot.eventbus.Subscribe

/**
 * 我的钱包: wallet and balance amounts (/wallet/get), a top-up amount in yuan paid by Alipay (1) or
 * WeChat Pay (2) through /wallet/recharge; the bonus of the top-up is the server's. After a paid
 * top-up the amounts are read again. 明细 opens WalletDetailActivity.
 */
@Route(path = "/user/activity/myWallet")
class MyWalletUserActivity : BaseMvpActivity<MyWalletUserContract.View, MyWalletUserPresenter>(),
    MyWalletUserContract.View, MyWalletContract.View {

    /**
     * Created in createPresenter, attached by hand in createLater, and detached and dropped in
     * onDestroy.
     */
    private var mMyWalletPresenter: MyWalletPresenter? = null
    /**
     * 1 is Alipay and 2 is WeChat Pay, matching the two pay buttons.
     */
    private var _payMethod = 1

    override fun afterLayoutRes(): Int = R.layout.activity_my_wallet_user

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun useEventBus(): Boolean = true

    override fun createPresenter(): MyWalletUserPresenter {
        mMyWalletPresenter = MyWalletPresenter()
        return MyWalletUserPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    override fun createLater() {
        // attached here, before the wallet is asked for (createPresenter made it within super.afterLayout)
        mMyWalletPresenter?.attachView(this)
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_my_wallet_user), "我的钱包", backForFinish = true)
        findViewById<View>(R.id.btn_my_wallet_user_detail).setOnClickListener {
            ARouter.getInstance().build("/user/activity/walletDetail").navigation(this)
        }
        findViewById<View>(R.id.tv_my_wallet_user_pay_ali).setOnClickListener { selectPayMethod(1) }
        findViewById<View>(R.id.tv_my_wallet_user_pay_wx).setOnClickListener { selectPayMethod(2) }
        findViewById<View>(R.id.btn_my_wallet_user_top_up).setOnClickListener { mPresenter?.httpTopUpMoney() }
        // Highlights Alipay at start so the buttons agree with _payMethod from the beginning.
        selectPayMethod(1)
        mMyWalletPresenter?.httpGetMyWallet()
    }

    /**
     * Only the chosen button gets the selected colour, and the other gets the unselected one.
     */
    private fun selectPayMethod(method: Int) {
        _payMethod = method
        findViewById<AppCompatTextView>(R.id.tv_my_wallet_user_pay_ali).setTextColor(payColor(method == 1))
        findViewById<AppCompatTextView>(R.id.tv_my_wallet_user_pay_wx).setTextColor(payColor(method == 2))
    }

    private fun payColor(selected: Boolean) =
        ContextCompat.getColor(this, if (selected) R.color.color_text_F14849 else R.color.color_text_666666)

    // yuan typed, fen sent
    override val orderFee: Int
        get() = Math.round((findViewById<AppCompatEditText>(R.id.et_my_wallet_user_money).text.toString().trim().toDoubleOrNull() ?: 0.0) * 100).toInt()

    /**
     * This getter returns 0 on every call.
     */
    override val discountFee: Int
        get() = 0

    override val payMethod: Int
        get() = _payMethod

    override fun getMyWalletSuccess(bean: MyWalletBean?) {
        // A null bean or a null amount is shown as 0 through the same formatter as a real value.
        findViewById<AppCompatTextView>(R.id.tv_my_wallet_user_wallet).text = "钱包：￥" + ValueUtil.moneyPointsTransition(bean?.walletAmount ?: 0)
        findViewById<AppCompatTextView>(R.id.tv_my_wallet_user_balance).text = "余额：￥" + ValueUtil.moneyPointsTransition(bean?.balanceAmount ?: 0)
    }

    override fun onAliPayTopUpSuccess(data: String?) {
        // Without an order string no Alipay flow is started and no message is shown.
        if (data.isNullOrEmpty()) return
        // payV2 blocks until the Alipay flow ends; 9000 is paid
        Thread {
            // Running this on a new thread keeps the blocking call off the main thread.
            val result = PayTask(this).payV2(data, true)
            // Posted to the main looper because the message and the wallet reload touch the UI.
            Handler(Looper.getMainLooper()).post {
                // Any other status, including a missing result map, shows the not-completed
                // message.
                if (result?.get("resultStatus") == "9000") topUpPaid() else showError("充值未完成")
            }
        }.start()
    }

    override fun onWeChatTopUpSuccess(bean: TopUpWxPayBean?) {
        // WeChat reports the payment through WxPaySuccess
        if (bean != null) {
            // Nothing is reloaded here; the amounts are refreshed only when onWxPaySuccess gets a
            // code of 0.
            WXUtil.instance.weChatPay(this, bean.appid, bean.packageStr, bean.partnerid, bean.prepayid, bean.sign, bean.timestamp, bean.noncestr)
        }
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccess) {
        // Any code other than 0 is ignored without a message.
        if (event.code == 0) topUpPaid()
    }

    /**
     * The shared end of both pay paths. It reloads the wallet from the server rather than adding
     * the typed amount.
     */
    private fun topUpPaid() {
        showMsg("充值成功")
        mMyWalletPresenter?.httpGetMyWallet()
    }
}
