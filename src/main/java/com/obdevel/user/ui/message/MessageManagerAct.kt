package com.obdevel.user.ui.message

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.user.R

/**
 * 消息中心 (from the mine tab): hosts MessageManagerFragment, the same page as the message tab of
 * the main screen, here with a back button.
 */
@Route(path = "/user/activity/messageManager")
class MessageManagerAct : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_message_manager

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        if (supportFragmentManager.findFragmentById(R.id.fl_message_manager_content) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_message_manager_content, MessageManagerFragment(), MessageManagerFragment::class.java.name)
                .commitNow()
        }
    }
}
