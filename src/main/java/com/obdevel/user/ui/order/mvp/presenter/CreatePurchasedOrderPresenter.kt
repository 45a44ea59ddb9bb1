/*
 * Creates a purchased-goods order: the view supplies the order number, commodity id and quantity,
 * CreatePurchasedOrderModel sends them, and the result data goes to onCreatePurchasedOrderSuccess.
 */
package com.obdevel.user.ui.order.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.order.mvp.contract.CreatePurchasedOrderContract
import com.obdevel.user.ui.order.mvp.model.CreatePurchasedOrderModel

class CreatePurchasedOrderPresenter : BasePresenter<CreatePurchasedOrderContract.View, CreatePurchasedOrderModel>(), CreatePurchasedOrderContract.Presenter {

    override fun createModel(): CreatePurchasedOrderModel {
        return CreatePurchasedOrderModel()
    }

    override fun httpCreatePurchasedOrder() {
        // With no logged-in member this returns silently, without calling showError as the other
        // order presenters do.
        if (memberId==-1) return
        mView?.apply {
            // Values are taken from the view's getters as they are, with no validation.
            mModel?.createPurchasedOrder(memberId,getOrderNo(),getPurchasedCommodityId(),getPurchasedCommodityQuantity())?.httpResult(mView, mModel){
                mView?.onCreatePurchasedOrderSuccess(it.data)
            }
        }
    }

    /**
     * 获取用户id，非空判断
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
