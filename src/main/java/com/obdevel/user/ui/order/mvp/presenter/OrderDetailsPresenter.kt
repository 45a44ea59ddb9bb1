/*
 * Loads order details for the order number the view provides, and reloads them with the loading
 * flag off whenever an OrderUpdateStateEventSuccess event arrives.
 */
package com.obdevel.user.ui.order.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.event.OrderUpdateStateEventSuccess
import com.obdevel.user.ui.order.mvp.contract.OrderDetailsContract
import com.obdevel.user.ui.order.mvp.model.OrderDetailsModel

import org.greenrobot.eventbus.Subscribe

class OrderDetailsPresenter : BasePresenter<OrderDetailsContract.View, OrderDetailsModel>(), OrderDetailsContract.Presenter {

    override fun createModel(): OrderDetailsModel {
        return OrderDetailsModel()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun httpGetOrderDetails(isShowLoading: Boolean) {
        // Skipped silently when no member is logged in.
        if (memberId == -1) return
        mView?.let {
            mModel?.getOrderDetails(memberId, it.getOrderNo())
                ?.httpResult(mView, mModel, isShowLoading) { res ->
                    mView?.onGetOrderDetailsSuccess(res.data)
                }
        }
    }

    @Subscribe
    fun onOrderUpdateStateEvent(e: OrderUpdateStateEventSuccess) {
        // Refreshes with false, the value httpGetOrderDetails receives as isShowLoading.
        httpGetOrderDetails(false)
    }

    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
