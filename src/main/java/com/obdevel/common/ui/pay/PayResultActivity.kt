/*
 * Shows the outcome of a payment, reached through the ARouter route that start() builds with the
 * order details as intent extras. The lazy fields read those extras on first use, and afterLayout
 * picks setPaySuccess or setPayFailure from the boolean pay flag. Both fill the same image, label,
 * hint and button views, toggling visibility so only the buttons for that outcome show. Back, the
 * home button and the look-order button all navigate to the user main route, adding orderNo only
 * when looking at the order.
 */
package com.obdevel.common.ui.pay

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.R
import com.obdevel.common.utils.ValueUtil

@Route(path = "/common/activity/payResult")
class PayResultActivity : BaseActivity() {

    /**
     * Back is routed through backHome instead of the default finish, so leaving this screen always
     * opens the main route.
     */
    override fun onBackPressed() {
        backHome()
    }

    /**
     * Bundle.getString with a default returns "" when the key is missing or holds null, and the
     * elvis covers absent extras, so orderType is never null.
     */
    private val orderType by lazy {
        intent.extras?.getString(parameter_order_type, "") ?: ""
    }

    private val orderNo by lazy {
        intent.extras?.getString(parameter_order_no, "") ?: ""
    }

    /**
     * Falls back to 0 when extras or the key are absent; the value is read as an Int and formatted
     * by ValueUtil.moneyPointsTransition before display.
     */
    private val payMoney by lazy {
        intent.extras?.getInt(parameter_pay_money, 0) ?: 0
    }

    /**
     * Keys shared by start() and the readers above; parameter_pay_money maps to the key string
     * "parameter_order_pay_money", so both sides must use the constant.
     */
    companion object {
        private const val parameter_pay_type = "parameter_pay_type"
        private const val parameter_order_no = "parameter_order_no"
        private const val parameter_order_type = "parameter_order_type"
        private const val parameter_pay_money = "parameter_order_pay_money"
        private const val parameter_pack_no = "parameter_pack_no"
        private const val parameter_order_cart_jump = "parameter_order_cart_jump"

        const val parameter_pay_type_success = true
        const val parameter_pay_type_failure = false


        /**
         * Callers pass parameter_pay_type_success or parameter_pay_type_failure as payType;
         * isCarJump hides the wash tip on success regardless of orderType.
         */
        fun start(activity: BaseActivity, payType: Boolean, orderNo: String, packNo: String, payMoney: Int, orderType: String?,isCarJump:Boolean) {
            ARouter.getInstance()
                .build("/common/activity/payResult")
                .withBoolean(parameter_pay_type, payType)
                .withString(parameter_order_no, orderNo)
                .withString(parameter_pack_no, packNo)
                .withInt(parameter_pay_money, payMoney)
                .withString(parameter_order_type, orderType)
                .withBoolean(parameter_order_cart_jump, isCarJump)
                .navigation(activity)
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_pay_result_user
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_pay_result_user),
            navigationIcon = R.mipmap.iv_back_black,
            isShowLine = true
        )

        // Hidden when there is no order number, since looking up an order then has nothing to
        // pass.
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order)?.visibility = if (orderNo.isEmpty()) View.GONE else View.VISIBLE

        // A missing flag reads as false, so absent extras show the failure layout.
        if (intent.extras?.getBoolean(parameter_pay_type, false) == true) {
            setPaySuccess()
        } else {
            setPayFailure()
        }


    }

    private fun setPaySuccess() {
        val money = "实付￥${ValueUtil.moneyPointsTransition(payMoney)}元"

        // Current hour of day as 0–23 from the "HH" pattern, which chooses the tip text below.
        val horNo = TimeUtils.getDateTimerToString(System.currentTimeMillis(), "HH").toInt()

        findViewById<AppCompatImageView>(R.id.iv_pay_result_user).setImageResource(R.mipmap.iv_pay_result_success)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_label).text = resources.getString(R.string.pay_success_label)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_success_hint).text = money
        // For example, hour 19 shows the "someone will contact you shortly" text, while 20 or
        // later shows the next-day 9:00–20:00 text.
        if (horNo < 20) {
            findViewById<AppCompatTextView>(R.id.tv_pay_result_Wash_tip_label).text = "下单成功，稍候会有工作人员与您联系预约时间上门取件。"
        } else {
            findViewById<AppCompatTextView>(R.id.tv_pay_result_Wash_tip_label).text = "下单成功，工作人员将会在次日9:00-20:00与您联系预约时间上门取件"
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).setOnClickListener {
            backHome()
        }

        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order).setOnClickListener {
            jumpLookOrder()
        }

        // The tip text is always set above, but it is visible only for a non-cart WASH order.
        if(intent.extras?.getBoolean(parameter_order_cart_jump, false)==true){
            findViewById<AppCompatTextView>(R.id.tv_pay_result_Wash_tip_label).visibility = View.GONE
        }else{
            if (orderType == "WASH") {
                findViewById<AppCompatTextView>(R.id.tv_pay_result_Wash_tip_label).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_pay_result_Wash_tip_label).visibility = View.GONE
            }
        }

        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order).visibility = if (orderNo.isEmpty()) View.GONE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).visibility = View.GONE

    }

    /**
     * Hides the wash tip and both success buttons, leaving only pay-again visible.
     */
    private fun setPayFailure() {
        findViewById<AppCompatImageView>(R.id.iv_pay_result_user).setImageResource(R.mipmap.iv_pay_result_failure)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_label).text = resources.getString(R.string.pay_failure_label)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_success_hint).text = "亲，你还未支付成功，请重新支付~"
        findViewById<AppCompatTextView>(R.id.tv_pay_result_Wash_tip_label).visibility = View.GONE


        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).visibility = View.VISIBLE
        // finish() returns to whichever screen opened this one so the user can retry payment.
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).setOnClickListener {
            finish()
        }
    }

    /**
     * WASH orders go through jumpShoesHome and all others through jumpAppHome; both currently open
     * "/user/activity/main".
     */
    private fun backHome() {
        if (orderType == "WASH") {
            jumpShoesHome()
        } else {
            jumpAppHome()
        }
    }

    private fun jumpLookOrder() {
        if (orderType == "WASH") {
            jumpShoesHome(true)
        } else {
            jumpAppHome(true)
        }
    }

    /**
     * With isLookOrder true, orderNo is attached as the "orderNo" extra so the main route can open
     * that order.
     */
    private fun jumpAppHome(isLookOrder: Boolean = false) {
        val router = ARouter.getInstance().build("/user/activity/main")
            .apply {
                if (isLookOrder) {
                    withString("orderNo", orderNo)
                }
            }
        router.navigation(this)
    }

    private fun jumpShoesHome(isLookOrder: Boolean = false) {
        val router = ARouter.getInstance().build("/user/activity/main")
            .apply {
                if (isLookOrder) {
                    withString("orderNo", orderNo)
                }
            }
        router.navigation(this)
    }


}
