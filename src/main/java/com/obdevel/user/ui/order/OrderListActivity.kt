/*
 * Hosts the order fragment fetched from the router at "/user/fragment/order" and opens it on the
 * order state passed by whoever launched this screen. The status bar is made translucent with
 * light-mode icons. afterLayout first attaches or reshows the fragment in the content container
 * and commits at once, then calls setValue and switchOrderState on it, so those calls always reach
 * a fragment that is already added.
 */
package com.obdevel.user.ui.order

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.user.R
import com.obdevel.user.ui.main.fragment.OrderFragment

/**
 * @Description : 订单
 */
@Route(path = "/user/activity/orderList")
class OrderListActivity : BaseActivity() {

    companion object {
        /** 页面参数*/
        const val parameter_state: String = "parameter_state"
    }

    /** 传递的参数*/
    private val _state: Int by lazy { intent.extras?.getInt(parameter_state, 1) ?: 1 }

    /** 订单页面*/
    private val mOrderFragment: OrderFragment by lazy { ARouter.getInstance().build("/user/fragment/order").navigation() as OrderFragment }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_order_list

    override fun afterLayout() {
        (supportFragmentManager.beginTransaction()).also { ft ->
            mOrderFragment.apply {
                // The first run adds the fragment under its class name as tag; a later call finds
                // it added and only shows it.
                if (!isAdded) {
                    ft.add(R.id.fl_order_list_content, this, this::class.java.name)
                } else {
                    ft.show(this)
                }
            }
            // Running the transaction synchronously puts the fragment in place before the calls
            // below; state loss is tolerated if state was already saved.
            ft.commitNowAllowingStateLoss()
        }
        mOrderFragment.apply {
            setValue()
            // When the intent has no extras or no such key, the state falls back to 1.
            switchOrderState(_state)
        }
    }
}
