/*
 * Backs the order confirmation screen: httpRenderOrder asks NewConfirmOrderModel for a priced
 * preview of the chosen SKUs, commodities, address and staff, and httpCreateOrder submits the full
 * order with fees, discounts, coupon and service time. Both read every input from the view and
 * report failures through showError. Creation is gated by isCreateOrder, which checks far more
 * than the render path does.
 */
package com.obdevel.user.ui.order.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.order.mvp.contract.NewConfirmOrderContract
import com.obdevel.user.ui.order.mvp.model.NewConfirmOrderModel

class NewConfirmOrderPresenter : BasePresenter<NewConfirmOrderContract.View, NewConfirmOrderModel>(), NewConfirmOrderContract.Presenter {

    override fun createModel(): NewConfirmOrderModel {
        return NewConfirmOrderModel()
    }

    override fun httpRenderOrder() {
        if (memberId == -1) {
            mView?.showError("用户信息获取失败")
            return
        }
        mView?.let {
            // Rendering only needs non-empty SKU lists; the address, staff and equal-length checks
            // happen only in isCreateOrder.
            if (it.skuIds.isEmpty() || it.skuQuantityList.isEmpty()) {
                mView?.showError("未选中服务属性")
                return
            }
            mModel?.renderOrder(memberId, it.shopId,it.skuIds, it.skuQuantityList, it.addressId, it.serviceStaffId,it.commodityIds,it.commodityQuantityList)?.httpResult(
                mView,
                mModel
            ) { result ->
                mView?.onGetRenderOrderSuccess(result.data)
            }
        }
    }

    override fun httpCreateOrder() {
        if (memberId == -1) {
            mView?.showError("用户信息获取失败")
            return
        }
        mView?.let {
            // A false result means isCreateOrder has already shown its own error, so nothing else
            // is done.
            if (isCreateOrder(it)) {
                mModel?.createOrder(
                    memberId,
                    it.bizCode,
                    it.orderType,
                    it.orderFee,
                    it.payFee,
                    it.discountType,
                    it.activityDiscountFee,
                    it.vipDiscountFee,
                    it.couponFee,
                    it.couponId,
                    it.shopId,
                    it.skuIds,
                    it.skuQuantityList,
                    it.addressId,
                    it.serviceStaffId,
                    it.commodityIds,
                    it.commodityQuantityList,
                    it.remark,
                    it.serviceDate,
                    it.serviceTime
                )?.httpResult(mView, mModel) { result ->
                    mView?.onCreateOrderSuccess(result.data)
                }
            }
        }
    }

    /**
     * 判断数据是否符合创单条件
     */
    private fun isCreateOrder(it: NewConfirmOrderContract.View): Boolean {
        // Checks stop at the first failure and show one message each, in this order: address,
        // SKUs, SKU and quantity length match, service time and staff, then fees.
        if (it.addressId == -1) {
            mView?.showError("请选择地址")
            return false
        }
        if (it.skuIds.isEmpty()) {
            mView?.showError("请选择服务项目")
            return false
        }
        // Each SKU id pairs with the quantity at the same index, so, for example, 3 ids with 2
        // quantities are rejected.
        if (it.skuIds.size != it.skuQuantityList.size) {
            mView?.showError("数据出错，请联系客服")
            return false
        }
        if (it.isSubscribe) { // 预约单才需要判断时间、人员
            if (it.serviceDate.isEmpty() || it.serviceTime.isEmpty()) {
                mView?.showError("请选择服务时间")
                return false
            }
            // Only NORMAL subscribe orders require a staff member; another bizCode with
            // serviceStaffId -1 passes.
            if (it.bizCode=="NORMAL" && it.serviceStaffId==-1) {
                mView?.showError("请选择服务人员")
                return false
            }
        }
        // Zero fees pass; only a negative orderFee or payFee is rejected.
        if (it.orderFee < 0 || it.payFee < 0) {
            mView?.showError("订单金额错误")
            return false
        }
        return true
    }

    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
