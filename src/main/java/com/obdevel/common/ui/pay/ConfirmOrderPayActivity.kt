package com.obdevel.common.ui.pay

import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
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
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.R
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.api.mvp.contract.MyWalletContract
import com.obdevel.common.api.mvp.presenter.MyWalletPresenter
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.dialogs.InputPayPasswordDialog
import com.obdevel.common.event.OrderUpdateStateEventSuccess
import com.obdevel.common.event.WxPaySuccess
import com.obdevel.common.ui.pay.adapter.ChoosePayAdapter
import com.obdevel.common.ui.pay.mvp.contract.ConfirmOrderPayContract
import com.obdevel.common.ui.pay.mvp.presenter.ConfirmOrderPayPresenter
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.utils.WXUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 确认订单支付
 */
@Route(path = "/common/activity/confirmOrderPay")
class ConfirmOrderPayActivity : BaseMvpActivity<ConfirmOrderPayContract.View, ConfirmOrderPayPresenter>(), ConfirmOrderPayContract.View , MyWalletContract.View {


    companion object {
        /**
         * One hour and one minute, both in milliseconds.
         */
        private const val mHotTimeUnit = 60 * 60 * 1000L
        private const val mMinuteTimeUnit = 60 * 1000L

        private const val countDownInterval = 1000L

        const val parameter_is_cart_order_packNos = "parameter_is_cart_order_packNos"  // 购物车订单 packno集合
        const val parameter_is_cart_order_jump = "parameter_is_cart_order_jump"  // 从购物车下单过来
        const val parameter_is_order_details_jump = "parameter_is_jump_order_details"
        const val parameter_pack_no = "parameter_pack_no"
        const val parameter_order_no = "parameter_order_no"
        const val parameter_order_type = "parameter_order_type"
        const val parameter_order_pay_money = "parameter_order_pay_money"
        const val parameter_order_create_time = "parameter_order_create_time"
        const val parameter_last_order_plus_no = "parameter_last_order_plus_no"
        const val parameter_payee = "parameter_payee"
    }

    /**
     * 订单类型
     */
    private val _orderType by lazy { intent.extras?.getString(parameter_order_type,"") ?: "" }
    /**
     * 是否从购物车下单过来
     */
    private var _iscarOrder = false
    /**
     * 购物车订单 packno 集合
     */
    private val _carPackNos by lazy { intent.extras?.getStringArrayList(parameter_is_cart_order_packNos) }

    private var _packNo = ""
    /**
     * 订单号
     */
    private var _orderNo = ""
    /**
     * 收款方名称
     */
    private var _payee = ""
    /**
     * 串联订单 订单号
     */
    private var _lastOrderPlusNo = ""
    /**
     * 订单创建时间
     */
    private var _orderCreateTime = 0L
    /**
     * 订单支付金额
     */
    private var _orderPayMoney = 0
    /**
     * 支付密码
     */
    private var _payPassword = ""

    private var mTimeDownTimer: CountDownTimer? = null
    private val mAdapter by lazy { ChoosePayAdapter() }
    private var mMyWalletPresenter : MyWalletPresenter ?= null // 查询钱包信息
    /**
     * 需要最终完成支付的时间戳（订单创建时间 + 30 分钟后截止支付）
     */
    private var mFinallyPayTime = 0L

    private val aliPaySdkPayFlag = 1
    /**
     * Built while the activity is constructed on the main thread, so Alipay results posted from
     * the worker thread are handled on the main thread.
     */
    private val mHandler = Handler {
        if (it.what == aliPaySdkPayFlag) {
            try {
                LogUtils.e(it.obj.toString())
                if (it.obj is String) {
                    val resultString = it.obj as String
                    // An empty result string shows no result page and leaves the user on this
                    // screen.
                    if (resultString.isEmpty()) {
                        return@Handler true
                    }
                    val data = GsonUtils.stringToJson(resultString, AliPayResultBean::class.java)
                    // Only resultStatus 9000 counts as success. Every other code opens the failure
                    // page.
                    if (data?.resultStatus == 9000) {
                        jumpPaySuccessResult()
                    } else {
                        jumpPayFailureResult()
                    }
                } else if (it.obj is HashMap<*, *>) {
                    // A missing key becomes the string "null", which goes to the failure branch.
                    val resultString = (it.obj as HashMap<*, *>)["resultStatus"].toString()
                    if (resultString == "9000") {
                        jumpPaySuccessResult()
                    } else {
                        jumpPayFailureResult()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return@Handler true
    }

    /**
     * 支付宝支付结果
     */
    data class AliPayResultBean(
        /**
         * 结果状态码，9000 为操作成功
         */
        val resultStatus: Int,
        /**
         * 支付结果信息
         */
        val result: String?,
        /**
         * 描述信息
         */
        val memo: String
    )

    /**
     * Back always goes through the confirmation dialog instead of closing the page directly.
     */
    override fun onBackPressed() {
        backHome()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calling onFinish directly runs setPayTime(true) once more before cancel stops further
        // ticks. The timer is then dropped so it is not reused.
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null

        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    /**
     * 获取串联订单号
     */
    override fun getLastSubOrderNo():String{
        return _lastOrderPlusNo
    }

    /**
     * 获取所支付的 packno
     */
    override fun getPackNo():String{
        return _packNo
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        // 设置状态栏 icon 为深色
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_confirm_order_pay

    /**
     * The wallet presenter is created here, attached in afterLayout and detached in onDestroy.
     */
    override fun createPresenter(): ConfirmOrderPayPresenter {
        mMyWalletPresenter = MyWalletPresenter()
        return ConfirmOrderPayPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mMyWalletPresenter?.attachView(this)
    }

    override fun createLater() {
        _packNo = intent.extras?.getString(parameter_pack_no,"") ?: ""
        _orderNo = intent.extras?.getString(parameter_order_no,"") ?: ""
        _payee = resources.getString(R.string.company_name)
        _orderCreateTime = intent.extras?.getLong(parameter_order_create_time,0) ?: 0
        _orderPayMoney = intent.extras?.getInt(parameter_order_pay_money,0) ?: 0
        /**
         * 有值 为 串联订单 跳转
         */
        _lastOrderPlusNo = intent.extras?.getString(parameter_last_order_plus_no,"") ?: ""
        _iscarOrder = intent.extras?.getBoolean(parameter_is_cart_order_jump,false) ?: false
        // A pack number is required. Without one the page closes before any view or request is set
        // up.
        if (_packNo.isEmpty()){
            LogUtils.e("支付单号为空")
            finish()
            return
        }

        setToolbarNavigationTitle(findViewById(R.id.toolbar_confirm_order_pay), "确认订单",isShowBack = true)

        initRecycler()
        initEvent()

        setupDefault()
        // UI 被绘制后执行
        findViewById<LinearLayoutCompat>(R.id.ll_confirm_order_pay_root).post {
            // 获取钱包信息
            mMyWalletPresenter?.httpGetMyWallet()
        }

        // Chained orders have no deadline, so the countdown text is hidden and no timer is
        // started.
        if (_lastOrderPlusNo.isEmpty()){ // 串联订单没有时间

            // Payment deadline is creation time plus half an hour. For example, created at
            // 1,000,000 ms, the deadline is 1,000,000 + 1,800,000 = 2,800,000 ms.
            mFinallyPayTime = _orderCreateTime + mHotTimeUnit / 2

            findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_time).visibility = View.VISIBLE

            val mCurrentTime = System.currentTimeMillis()

            // If the deadline has already passed, setPayTime(true) shows the timeout text and
            // disables the pay button right away.
            if (mFinallyPayTime > mCurrentTime){ // 未达时间
                mTimeDownTimer = object : CountDownTimer(mFinallyPayTime - mCurrentTime, countDownInterval) {
                    override fun onFinish() {
                        setPayTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setPayTime(millisUntilFinished = millisUntilFinished)
                    }
                }
                mTimeDownTimer?.start()
            }else{
                setPayTime(true)
            }
        }else {
            findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_time).visibility = View.GONE
        }

    }

    /**
     * 获取支付方式
     */
    override fun getPayType(): Int = mAdapter.getSelectBean()?.payType ?: -1

    override fun getLastSubOrderPayType(): Int {
        val type = getPayType()
        // Maps the selected pay type to the chained-order code: 1 becomes 10, 2 becomes 20.
        // Anything else, including wallet type 3 and no selection (-1), gives -1.
        return when (type) {
            1 -> 10
            2-> 20
            else -> -1
        }
    }

    override fun getPayPassword(): String = _payPassword

    /**
     * Returns a new list, which is empty when no cart pack numbers were passed.
     */
    override fun getPackNoList(): List<String> {
        val mList = ArrayList<String>()
        _carPackNos?.forEach {
            mList.add(it)
        }
        return mList
    }

    override fun onOrderPaySuccess(result: HttpResult<Any?>?) {
        if (result?.code == 200)
            jumpPaySuccessResult()
        else
            jumpPayFailureResult()
    }

    override fun onOrderAliPaySuccess(data: String?) {
        aliPay(data ?: "")
    }

    override fun onOrderWeChatPaySuccess(data: OrderWxPayBean?) {
        wxPay(data)
    }

    /**
     * 查询钱包信息结果
     */
    override fun getMyWalletSuccess(bean: MyWalletBean?) {
        // On a null result the rows keep their placeholder balance text.
        if (bean == null) return

        val balanceMoney = "当前账户余额：${ValueUtil.moneyPointsTransition(bean.balanceAmount)}元"
        // A balance equal to the order amount is accepted. A non-empty error hint later blocks
        // wallet payment in isChooseItemHintEmpty.
        val balanceError = if (bean.balanceAmount < _orderPayMoney) "余额不足，请选择其他支付方式" else ""
        val walletMoney = "当前账户余额：${ValueUtil.moneyPointsTransition(bean.walletAmount)}元"
        val walletError = if (bean.walletAmount < _orderPayMoney) "余额不足，请选择其他支付方式" else ""

        mAdapter.updateBalanceAmount(balanceMoney,balanceError)
        mAdapter.updateWalletAmount(walletMoney,walletError)
    }

    /**
     * 初始化列表
     */
    private fun initRecycler(){
        findViewById<RecyclerView>(R.id.rv_confirm_order_pay).adapter = mAdapter
    }

    /**
     * 初始化事件
     */
    private fun initEvent(){
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)
            // 重置支付按钮状态
            updatePayEnabled()
        }

        findViewById<AppCompatTextView>(R.id.btn_confirm_order_pay_confirm_pay).setOnClickListener {
            clickPay()
        }
    }

    /**
     * 初始化默认信息
     */
    private fun setupDefault(){
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_price).text = "￥${ValueUtil.moneyPointsTransition(_orderPayMoney)}"

        // Shows the order number when one was given. Otherwise it shows the pack number as the
        // payment number.
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_order_number_colon_label)?.text = if (_orderNo.isNotEmpty()) "订单号：" else "支付单号："

        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_order_number).text = if (_orderNo.isNotEmpty()) _orderNo else getPackNo()

        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_payee_colon).text = _payee

        val defData: MutableList<ChoosePayAdapter.Bean> = ArrayList()

        // The wallet row (type 3) is selected by default. Its balance text stays at 0.00 until the
        // wallet query returns.
        defData.add(
            ChoosePayAdapter.Bean(3,
                R.mipmap.iv_pay_type_xx,
                "钱包支付","当前账户余额：0.00元", isSelect = true)
        )

        defData.add(
            ChoosePayAdapter.Bean(1,
                R.mipmap.iv_pay_type_alipay,
                "支付宝支付")
        )

        defData.add(
            ChoosePayAdapter.Bean(2,
                R.mipmap.iv_pay_type_wechat,
                "微信支付")
        )

        mAdapter.setDiffNewData(defData)

        updatePayEnabled()
    }

    /**
     * 刷新确认支付按钮状态
     */
    private fun updatePayEnabled(isTimeFulfill : Boolean = true){
        val isSelect = mAdapter.getSelectBean() != null
        // The button is enabled only when a row is selected and the time limit has not been
        // reached.
        val bgRes = if (isSelect && isTimeFulfill) R.drawable.bg_f14849_round_5dp else R.drawable.bg_e1e1e1_round_5dp
        val btn = findViewById<AppCompatTextView>(R.id.btn_confirm_order_pay_confirm_pay)
        btn.isEnabled = isSelect && isTimeFulfill
        btn.setBackgroundResource(bgRes)
    }

    /**
     * 设置订单支付时间
     */
    private fun setPayTime(isTimeFulfill : Boolean = false,millisUntilFinished: Long = 0){
        if (isTimeFulfill){ // 时间已达
            findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_time).text = "支付超时"

            // 重置支付按钮状态
            updatePayEnabled(false)
        }else{
            // Splits the remaining time into minutes and seconds, truncating leftover
            // milliseconds. For example, 125,400 ms gives 2 minutes and 5 seconds, shown as
            // "02:05".
            val mTimeMinute = millisUntilFinished / mMinuteTimeUnit
            val mTimeSecond = (millisUntilFinished - mTimeMinute * mMinuteTimeUnit) / 1000

            // Pads single digits to two places. Minutes stay at 30 or below because the countdown
            // starts from the deadline.
            val minuteText = if (mTimeMinute.toString().length == 1) "0$mTimeMinute" else mTimeMinute.toString()

            val secondText = if (mTimeSecond.toString().length == 1) "0$mTimeSecond" else mTimeSecond.toString()

            val surplusTime = "支付剩余时间 ${minuteText}:${secondText}"

            findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_time).text = surplusTime

        }
    }

    /**
     * 账户未认证弹窗
     */
    private fun showNotIdentifyStateDialog(){
        val listener = object : CommonDialog.Companion.OnCommonDialogListener{
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpUserData()
            }

        }

        CommonDialog.show(supportFragmentManager,listener,"为保证您的账户资金安全，我们需对您的身份信息进行实名认证", R.color.color_text_666666,"取消","实名认证")
    }

    /**
     * 支付密码未设置弹窗
     */
    private fun showNotSettingPayPasswordDialog(){
        val listener = object : CommonDialog.Companion.OnCommonDialogListener{
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpPaySetting()
            }

        }

        CommonDialog.show(supportFragmentManager,listener,"为保证您的账户资金安全，请设置支付密码", R.color.color_text_666666,"取消","去设置")
    }

    /**
     * 点击支付
     */
    private fun clickPay(){
        val payType = getPayType()
        // Types 3 and 4 pay from an account balance. These require identity verification and a
        // payment password. Other types go straight to the presenter.
        if (payType == 3 || payType == 4){
            // With no stored user, the click does nothing.
            val userInfoBean = UserInfoResultHelp.getUser() ?: return
            if (userInfoBean.identifyState != 1){ // 未实名认证
                showNotIdentifyStateDialog()
                return
            }

            if (userInfoBean.setPayPasswordState != 1) { // 未设置支付密码
                showNotSettingPayPasswordDialog()
            }else{ // 已设定
                // Type 3 shows "钱包" in the password dialog. Any other type here shows "余额".
                val popupWallet = if (getPayType() == 3) "钱包" else "余额"
                val mChooseItemHint = isChooseItemHintEmpty()
                // A non-empty hint, such as insufficient balance, is shown as an error and stops
                // the payment.
                if (!mChooseItemHint)
                    return
                // The password is stored before the request so getPayPassword returns it to the
                // presenter.
                InputPayPasswordDialog.show(supportFragmentManager, _orderPayMoney,"支付方式",popupWallet) { popupPwd ->
                    _payPassword = popupPwd
                    if (_iscarOrder){
                        mPresenter?.httpCarPayOrder()
                    }else
                        mPresenter?.httpPayOrder()
                    UMUtils.postUmCustomEvent(this,"Payment")
                }
            }

        }else{
            if (_iscarOrder){
                mPresenter?.httpCarPayOrder()
            }else
                mPresenter?.httpPayOrder()
            UMUtils.postUmCustomEvent(this,"Payment")
        }
    }

    /**
     * 检查所选支付方式的提示信息是否为空
     * @return true 为空 false 不为空
     */
    private fun isChooseItemHintEmpty(): Boolean{
        val mChooseHint = mAdapter.getSelectBean()?.hint ?: ""
        // toast 错误信息
        if (mChooseHint.isNotEmpty())
            showError(mChooseHint)
        return mChooseHint.isEmpty()
    }

    /**
     * 跳转支付成功结果页
     */
    private fun jumpPaySuccessResult(){
        // Posted on both success and failure so subscribers can refresh order state either way.
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        PayResultActivity.start(this@ConfirmOrderPayActivity,true,_orderNo,getPackNo(),_orderPayMoney,_orderType,_iscarOrder)
    }

    /**
     * 跳转支付失败结果页
     */
    private fun jumpPayFailureResult(){
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        PayResultActivity.start(this@ConfirmOrderPayActivity,false,_orderNo,getPackNo(),_orderPayMoney,_orderType,_iscarOrder)
    }

    /**
     * 跳转至实名认证界面
     */
    private fun jumpUserData(){
        ARouter.getInstance().build("/user/activity/userData").navigation(this)
    }

    /**
     * 跳转至设置支付密码界面
     */
    private fun jumpPaySetting(){
        ARouter.getInstance().build("/user/activity/setting_pay").navigation(this)
    }

    override fun useEventBus(): Boolean = true

    /**
     * 返回前的确认弹窗
     */
    private fun backHome(){
        val listener = object : CommonDialog.Companion.OnCommonDialogListener{
            // The left button ("取消") leaves the page. The right button ("确定") only dismisses the
            // dialog so the user stays here to pay.
            override fun onClickLeft(dialog: CommonDialog) {
                backToOrder()
                dialog.dismiss()
            }
            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
            }
        }
        CommonDialog.show(supportFragmentManager,listener," 您的订单暂未支付，请确认是否支付。", leftText = "取消", rightText = "确定")
    }

    private fun backToOrder() {

        // Chained orders return without opening the order list.
        if (getLastSubOrderNo().isNotEmpty()){
            super.onBackPressed()
            return
        }

        // Unless this page was opened from order details, the pending-payment order list is opened
        // before the page closes.
        if (intent.extras?.getBoolean(parameter_is_order_details_jump) != true){ // 非订单详情跳转
            jumpOrderListWaitPay()
        }
        super.onBackPressed()
    }

    /**
     * 跳转待支付订单列表
     */
    private fun jumpOrderListWaitPay(){
        ARouter.getInstance().build("/user/activity/main")
            .withBoolean("isGoOrder", true)
            .withBoolean("isGoOrderStateWaitPay", true)
            .navigation(this)
    }

    /**
     * 微信支付结果
     */
    @Subscribe
    fun onWxPayEventSuccess(w: WxPaySuccess) {
        // Only code 0 counts as success. Any other code opens the failure page.
        if (w.code == 0) {//支付成功
            jumpPaySuccessResult()
        } else{
            jumpPayFailureResult()
        }
    }



    private fun wxPay(data: OrderWxPayBean?) {
        // With no WeChat payload, no payment starts and no result page is shown.
        if (data == null) return
        WXUtil.instance.weChatPay(
            this,
            data.appid,
            data.packageStr,
            data.partnerid,
            data.prepayid,
            data.sign,
            data.timestamp,
            data.noncestr
        )
    }

    private fun aliPay(orderInfo:String){
        // With no order info, no payment starts and no result page is shown.
        if (orderInfo.isEmpty()){
            return
        }
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result goes
        // back through mHandler.
        val mPayRunnable = Runnable {
            val alipay = PayTask(this@ConfirmOrderPayActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = aliPaySdkPayFlag
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 在子线程中调用支付
        val payThread = Thread(mPayRunnable)
        payThread.start()
    }

}
