/*
 * Shows the activity rules page. It sets the layout, makes the status bar transparent with
 * light-mode icons, and titles the toolbar with a dark-text back button. It loads no data.
 */
package com.obdevel.activitylib.rule

import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.activitylib.R
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView

/**
 * des 游戏规则介绍
 */
@Route(path = "/activity/activity/activity_rule")
class ActivityRuleActivity : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_activity_rule

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_activity_rule),
            "活动规则",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
    }
}
