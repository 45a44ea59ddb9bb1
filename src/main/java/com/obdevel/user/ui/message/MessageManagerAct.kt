package com.obdevel.user.ui.message

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.MessageTotalByStateBean
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.api.mvp.contract.MessageManagerContract
import com.obdevel.common.api.mvp.presenter.MessageManagerPresenter
import com.obdevel.common.event.MessageManagerTotalEvent
import com.obdevel.user.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息中心 (from the mine tab): the three message categories with their unread counts, each opening
 * its message list, and 全部已读.
 * Note: the message tab's MessageManagerFragment shows the same categories; it was not in this
 * branch, so this screen shows them itself.
 */
@Route(path = "/user/activity/messageManager")
class MessageManagerAct : BaseMvpActivity<MessageManagerContract.View, MessageManagerPresenter>(), MessageManagerContract.View {

    override fun createPresenter(): MessageManagerPresenter = MessageManagerPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_message_manager

    override fun useEventBus(): Boolean = true

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_message_manager),
            "消息中心",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        findViewById<ToolbarNavigationView>(R.id.toolbar_message_manager)
            ?.setBtnRightText("全部已读")
            ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener { getMPresenter()?.httpMessageReadAll() }
        findViewById<View>(R.id.cl_message_manager_order).setOnClickListener { jumpMessageList(1) }
        findViewById<View>(R.id.cl_message_manager_notify).setOnClickListener { jumpMessageList(2) }
        findViewById<View>(R.id.cl_message_manager_ad).setOnClickListener { jumpMessageList(3) }
    }

    /** Counted again each time the screen shows, e.g. back from a list where messages were read. */
    override fun onResume() {
        super.onResume()
        getMPresenter()?.httpGetMessageManagerTotalByState()
    }

    override fun getShowType(): Int = 0

    override fun onGetMessageManagerTotalByState(bean: MessageTotalByStateBean?) {
        setNum(R.id.tv_message_manager_order_num, bean?.msgOrderNum ?: 0)
        setNum(R.id.tv_message_manager_notify_num, bean?.msgNotifyNum ?: 0)
        setNum(R.id.tv_message_manager_ad_num, bean?.msgAdNum ?: 0)
    }

    override fun onMessageReadAllSuccess() {
        showMsg("已全部标记为已读")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageManagerTotalEvent(event: MessageManagerTotalEvent) {
        getMPresenter()?.httpGetMessageManagerTotalByState()
    }

    /** A count of 0 hides the badge; above 99 shows "99+". */
    private fun setNum(id: Int, num: Int) {
        findViewById<AppCompatTextView>(id).apply {
            text = if (num > 99) "99+" else num.toString()
            visibility = if (num > 0) View.VISIBLE else View.GONE
        }
    }

    /** @param type 1 订单助手, 2 通知消息, 3 优惠活动 */
    private fun jumpMessageList(type: Int) {
        ARouter.getInstance().build("/user/activity/messageList")
            .withInt("parameter_type", type)
            .withInt("parameter_show_type", getShowType())
            .navigation(this)
    }
}
