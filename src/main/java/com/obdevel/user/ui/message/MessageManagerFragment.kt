package com.obdevel.user.ui.message

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.api.MessageTotalByStateBean
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.api.mvp.contract.MessageManagerContract
import com.obdevel.common.api.mvp.presenter.MessageManagerPresenter
import com.obdevel.common.event.MessageManagerTotalEvent
import com.obdevel.user.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息中心: the three message categories with their unread counts, each opening its message list,
 * and 全部已读. The message tab of the main screen, and the content of MessageManagerAct (where the
 * title bar shows a back button; a tab has none).
 */
@Route(path = "/user/fragment/messageManagerFragment")
class MessageManagerFragment : BaseMvpFragment<MessageManagerContract.View, MessageManagerPresenter>(), MessageManagerContract.View {

    override fun createPresenter(): MessageManagerPresenter = MessageManagerPresenter()

    override fun afterLayoutRes(): Int = R.layout.fragment_message_manager

    override fun useEventBus(): Boolean = true

    override fun createLater(view: View) {
        val toolbar = view.findViewById<ToolbarNavigationView>(R.id.toolbar_message_manager)
        setToolbarNavigationTitle(
            toolbar = toolbar,
            title = "消息中心",
            titleColor = ContextCompat.getColor(view.context, R.color.color_text_333333),
            navigationIcon = R.mipmap.iv_back_black,
            isShowBack = activity is MessageManagerAct,
            backgroundColor = ContextCompat.getColor(view.context, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(view.context, R.color.color_E1E1E1)
        )
        toolbar?.setBtnRightText("全部已读")
            ?.setBtnRightTextColor(ContextCompat.getColor(view.context, R.color.color_text_333333))
            ?.setBtnRightClickListener { mPresenter?.httpMessageReadAll() }
        view.findViewById<View>(R.id.cl_message_manager_order).setOnClickListener { jumpMessageList(1) }
        view.findViewById<View>(R.id.cl_message_manager_notify).setOnClickListener { jumpMessageList(2) }
        view.findViewById<View>(R.id.cl_message_manager_ad).setOnClickListener { jumpMessageList(3) }
    }

    /** The main screen calls this each time the tab is shown. */
    override fun setValue() {
        mPresenter?.httpGetMessageManagerTotalByState()
    }

    /** Counted again when the page comes back, e.g. from a list where messages were read. */
    override fun onResume() {
        super.onResume()
        if (!isHidden) mPresenter?.httpGetMessageManagerTotalByState()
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

    /** Posted by the presenter after 全部已读 and by the pages that read messages. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageManagerTotalEvent(event: MessageManagerTotalEvent) {
        mPresenter?.httpGetMessageManagerTotalByState()
    }

    /** A count of 0 hides the badge; above 99 shows "99+". */
    private fun setNum(id: Int, num: Int) {
        mRootView?.findViewById<AppCompatTextView>(id)?.apply {
            text = if (num > 99) "99+" else num.toString()
            visibility = if (num > 0) View.VISIBLE else View.GONE
        }
    }

    /** @param type 1 订单助手, 2 通知消息, 3 优惠活动 */
    private fun jumpMessageList(type: Int) {
        ARouter.getInstance().build("/user/activity/messageList")
            .withInt(MessageListAct.parameter_type, type)
            .withInt(MessageListAct.parameter_show_type, getShowType())
            .navigation(context)
    }
}
