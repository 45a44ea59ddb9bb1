package com.obdevel.user.ui.withdraw

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.user.R

/**
 * The withdrawal rules; the text (layout) states the rules WithdrawActivity checks: at least ¥10,
 * at most ¥2000 a time, a fee of 1 fen per yuan.
 */
@Route(path = "/user/activity/withdrawRule")
class WithdrawRuleActivity : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_withdraw_rule

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_withdraw_rule), "提现规则", backForFinish = true)
    }
}
