/*
 * Shows the outcome of a membership order payment, picking the success or failure state from a
 * boolean intent extra once the layout is ready. On success it shows the paid amount, read from a
 * second int extra, and its button leads to the main screen. On failure its button only closes
 * this screen. The back key is overridden so it opens the main route and finishes this activity.
 */
package com.obdevel.user.ui.vip.pay

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R

/**
 * 支付结果页面
 **/
@Route(path = "/user/activity/payVipOrderResult")
class PayVipOrderResultActivity : BaseActivity() {

    /**
     * Extra keys that callers put in the launching intent: a boolean result and an int amount.
     */
    companion object {
        //传递的支付结果参数常量
        const val parameter_pay_result_flag = "parameter_pay_result_flag"
        const val parameter_order_pay_money = "parameter_order_pay_money"
    }

    /**
     * 支付结果成功还是失败
     */
    private val getPayResultFlag: Boolean
        get() {
            // Read on each access; with no extras or no flag the value is false, so a missing flag
            // shows the failure state.
            val intent = intent.extras
            return intent?.getBoolean(parameter_pay_result_flag, false) ?: false
        }

    override fun setStatusBarColor() {
        // An alpha of 0 leaves no tinted overlay behind the status bar, and light mode asks for
        // dark status bar icons.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_pay_vip_order_result

    override fun afterLayout() {
        setToolbarNavigationTitle<ToolbarNavigationView>(
            findViewById<ToolbarNavigationView>(R.id.toolbar_pay_vip_order_result),
            navigationIcon = R.mipmap.iv_back_black,
            backForFinish = true
        )

        if (getPayResultFlag) {
            //支付成功
            setPaySuccess()
        } else {
            //支付失败
            setPayFailure()
        }

    }

    //返回键改为跳转至首页
    override fun onBackPressed() {
        // Replaces the default pop of the back stack, so back from either result state opens the
        // main screen instead of returning to the caller.
        backHome()
    }

    /**
     * 支付成功
     */
    private fun setPaySuccess() {
        val intent = intent.extras
        // Defaults to 0 when the amount extra is absent, so the hint then shows the formatted
        // value of 0.
        val money: Int = intent?.getInt(parameter_order_pay_money, 0) ?: 0
        val moneyHintString: String =
            "实付\uffe5${ValueUtil.moneyPointsTransition(money)}元"
        findViewById<AppCompatImageView>(R.id.iv_pay_vip_order_result)
            .setImageResource(R.mipmap.iv_pay_result_success)
        findViewById<AppCompatTextView>(R.id.tv_pay_vip_order_result_label)
            .setText(resources.getString(R.string.pay_success_label))
        // Despite its id, this view holds the amount on success and the retry message on failure.
        findViewById<AppCompatTextView>(R.id.tv_pay_vip_order_result_success_hint).text =
            moneyHintString
        findViewById<AppCompatTextView>(R.id.btn_pay_vip_order_result)?.run {
            text = "完成"
            setOnClickListener {
                // Goes through the back override, so 完成 also ends on the main screen.
                onBackPressed()
            }

        }
    }

    /**
     * 支付失败
     */
    private fun setPayFailure() {
        findViewById<AppCompatImageView>(R.id.iv_pay_vip_order_result)
            .setImageResource(com.obdevel.common.R.mipmap.iv_pay_result_failure)
        findViewById<AppCompatTextView>(R.id.tv_pay_vip_order_result_label)
            .setText(resources.getString(com.obdevel.common.R.string.pay_failure_label))
        findViewById<AppCompatTextView>(R.id.tv_pay_vip_order_result_success_hint).text =
            "亲，你还未支付成功，请重新支付~"
        findViewById<AppCompatTextView>(R.id.btn_pay_vip_order_result)?.run {
            text = "重新支付"
            setOnClickListener {
                // Unlike the success button, this only closes the activity and returns to
                // whichever screen launched it.
                finish()
            }
        }
    }

    /**
     * 跳转至首页
     */
    private fun backHome() {
        // The main route is requested before finish, so this activity is removed only after the
        // next screen has been asked for.
        ARouter.getInstance().build("/user/activity/main").navigation(this)
        finish()
    }

}
