/*
 * Loads one page of orders by taking the filter and page from the attached view and the member id
 * from the logged-in user, then passes the data and total back to the view.
 */
package com.obdevel.common.ui.order.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class OrderListPresenter() : BasePresenter<OrderListContract.View, OrderListModel>(), OrderListContract.Presenter {

    override fun createModel(): OrderListModel {
        return OrderListModel()
    }

    override fun httpGetOrderList() {
        // Nothing is requested while no view is attached.
        mView?.let { baseView ->
            mModel?.getOrderList(getMemberId(), baseView.getOrderState(), baseView.getPn())
                ?.httpResult(mView, mModel, isLoading = false) {
                    // A missing total is reported as 0.
                    mView?.onGetOrderListSuccess(it.data, it.total ?: 0)
                }
        }
    }

    /**
     * 获取用户id
     */
    private fun getMemberId(): Int {
        // Falls back to -1 when no user is logged in.
        return LoginResultHelp.user?.memberId ?: -1
    }
}
