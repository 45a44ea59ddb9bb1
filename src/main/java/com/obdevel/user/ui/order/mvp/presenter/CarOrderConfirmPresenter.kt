/*
 * Drives the car order confirmation screen: both requests read the logged-in member id, take their
 * inputs from the view, call CarOrderConfirmModel and pass the result data back to view callbacks.
 * httpRenderOrder fetches a preview for the selected SKUs, and httpCreatOrder submits the order
 * with the view's fee, coupon and SKU values.
 */
package com.obdevel.user.ui.order.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.order.mvp.contract.CarOrderConfirmContract
import com.obdevel.user.ui.order.mvp.model.CarOrderConfirmModel

class CarOrderConfirmPresenter : BasePresenter<CarOrderConfirmContract.View, CarOrderConfirmModel>(), CarOrderConfirmContract.Presenter {

    override fun createModel(): CarOrderConfirmModel {
        return CarOrderConfirmModel()
    }

    override fun httpRenderOrder() {
        if (memberId == -1) {
            mView?.showError("用户信息获取失败")
            return
        }
        mView?.let {
            // Only emptiness is checked, so id and quantity lists of different lengths still go to
            // the model.
            if (it.skuIdList.isEmpty() || it.skuQuantityList.isEmpty()) {
                mView?.showError("未选中服务项目")
                return
            }
            mModel?.renderOrder(memberId, it.skuIdList, it.skuQuantityList, it.addressId)?.httpResult(
                mView,
                mModel
            ) { result ->
                mView?.onGetRenderOrderSuccess(result.data)
            }
        }
    }

    override fun httpCreatOrder() {
        if (memberId == -1) {
            mView?.showError("用户信息获取失败")
            return
        }
        mView?.let {
            // Unlike rendering, no fields are validated before the order is created.
            mModel?.creatOrder(
                memberId,
                it.addressId,
                it.cartCouponId,
                it.cartOrderFee,
                it.cartPayFee,
                it.shopId,
                it.remark,
                it.cartCouponFee,
                it.skuList
            )?.httpResult(mView, mModel) { result ->
                mView?.onGetCreatOrderSuccess(result.data, result.summary)
            }
        }
    }

    /**
     * Read again on every access, and -1 when there is no user or no memberId.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
