/*
 * Validates and submits an order evaluation for the service station and, optionally, the business.
 * isHttp checks the view's inputs and shows the first problem as an error. httpOrderEvaluate does
 * not run those checks itself: it sends every score, text and image list from the view with the
 * logged-in member id to OrderEvaluateModel, then tells the view on success.
 */
package com.obdevel.user.ui.order.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.order.mvp.contract.OrderEvaluateContract
import com.obdevel.user.ui.order.mvp.model.OrderEvaluateModel

class OrderEvaluatePresenter : BasePresenter<OrderEvaluateContract.View, OrderEvaluateModel>(),
    OrderEvaluateContract.Presenter {

    /**
     * A missing user and a missing member id both become -1, which isHttp treats as having no
     * user.
     */
    private fun getMemberId() = LoginResultHelp.getUser()?.memberId ?: -1

    fun isHttp(): Boolean {
        if (getMemberId() == -1) {
            mView?.showError("未获取到用户信息")
            return false
        }
        // A null evaluation or a detached view makes this comparison false, so the check passes.
        if (mView?.getShopEvaluate()?.isEmpty() == true) {
            mView?.showError("请填写服务站的评价")
            return false
        }
        if (mView?.isEvaluateBusiness() == true && mView?.getBusinessEvaluate()?.isEmpty() == true) {
            mView?.showError("请填写商家的评价")
            return false
        }
        return true
    }

    override fun createModel() = OrderEvaluateModel()

    override fun httpOrderEvaluate() {
        mView?.let { view ->
            mModel?.let {
                it.orderEvaluate(
                    getMemberId(),
                    view.isEvaluateBusiness(),
                    view.getOrderNo(),
                    view.getShopScore(),
                    view.getShopEvaluate(),
                    view.getShopImageFiles(),
                    view.getBusinessScore(),
                    view.getBusinessEvaluate(),
                    view.getBusinessImageFiles())?.httpResult(mView,mModel,false){
                    mView?.onOrderEvaluateSuccess()
                }
            }
        }
    }
}
