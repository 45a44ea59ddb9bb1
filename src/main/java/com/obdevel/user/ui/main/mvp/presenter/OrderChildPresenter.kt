/*
 * Loads one page of the logged-in member's orders, filtered by the view's state, and deletes
 * orders by number, reporting each outcome to the view.
 */
package com.obdevel.user.ui.main.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.main.mvp.contract.OrderChildContract
import com.obdevel.user.ui.main.mvp.model.OrderChildModel

class OrderChildPresenter : BasePresenter<OrderChildContract.View, OrderChildModel>(), OrderChildContract.Presenter {
    // -1 when no user is logged in
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun createModel(): OrderChildModel = OrderChildModel()

    override fun httpGetOrderChildList() {
        // With no user, both requests return silently and the view receives no callback.
        if (memberId == -1) return
        mView?.let {
            mModel?.getOrderChildList(memberId, it.getState(), it.getPn())
                ?.httpResult(mView, mModel) { result ->
                    mView?.onGetOrderChildListSuccess(result.data, result.total?.toInt() ?: -1)
                }
        }
    }

    override fun httpOrderDelete(orderNo: String) {
        if (memberId == -1) return
        mModel?.orderDelete(memberId, orderNo)?.httpResult(mView,mModel){
            mView?.onOrderDeleteSuccess()
        }
    }

}
