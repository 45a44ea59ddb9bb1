/*
 * Pulls form values from the view, passes them to ApplyAfterSalesModel and reports success back
 * through view callbacks. Reason type picks the request: 1 sends the SKU-list service request, 2
 * sends the quantity and refund commodity request, and any other value sends nothing. Both HTTP
 * methods return silently when no user is logged in, while isApply shows an error in that case.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class ApplyAfterSalesPresenter : BasePresenter<ApplyAfterSalesContract.View, ApplyAfterSalesModel>(),
    ApplyAfterSalesContract.Presenter {

    override fun createModel(): ApplyAfterSalesModel = ApplyAfterSalesModel()

    /**
     * Read again from the logged-in user on each access, with -1 standing for no user.
     */
    private val memberId: Int get() = LoginResultHelp.user?.memberId ?: -1

    override fun httpGetApplyAfterSalesReason() {
        if (memberId == -1) {
            return
        }
        mView?.run {
            mModel?.getApplyAfterSalesReason(memberId, getReasonType())?.httpResult(mView, mModel) {
                mView?.onGetApplyAfterSalesReasonSuccess(it.data)
            }
        }
    }

    override fun httpApplyAfterSales() {
        if (memberId == -1) {
            return
        }
        mView?.run {
            when (getReasonType()) {
                1 ->
                    mModel?.applyServiceAfterSales(memberId, getOrderNo(), getApplyReasonId(), getRemark(), getImageFiles(), getSkuIds(),
                        getSkuQuantityList())?.httpResult(
                        mView, mModel, false
                    ) {
                        mView?.onApplyAfterSalesSuccess()
                    }
                2 -> mModel?.applyCommodityAfterSales(memberId, getOrderNo(), getApplyReasonId(), getRemark(), getImageFiles(),
                    getCommodityQuantity(), getCommodityRefundFee())?.httpResult(mView, mModel, false) {
                    mView?.onApplyAfterSalesSuccess()
                }
                else -> Unit
            }
        }
    }

    /**
     * Checks stop at the first failure, in this order: user, selected reason (-1 means none),
     * non-empty remark, then type-specific checks. Only the first three show an error; the SKU and
     * commodity checks return false silently.
     */
    fun isApply(): Boolean {
        if (memberId == -1) {
            mView?.showError("未获取到用户信息")
            return false
        }
        mView?.run {
            if (getApplyReasonId() == -1) {
                showError("请选择售后类型")
                return false
            }
            if (getRemark().isEmpty()) {
                showError("请输入您的售后原因理由")
                return false
            }
            when (getReasonType()) {
                1 -> {
                    // For type 1 both lists must be non-empty and equal in size, because the model
                    // pairs them by index.
                    if (getSkuIds().isEmpty() || getSkuQuantityList().isEmpty()) {
                        return false
                    }
                    if (getSkuIds().size != getSkuQuantityList().size) {
                        return false
                    }
                }
                2 -> {
                    // Quantity and refund fee must each be at least 1, so zero or negative values
                    // fail.
                    if (getCommodityQuantity() < 1) {
                        return false
                    }
                    if (getCommodityRefundFee() < 1) {
                        return false
                    }
                }
            }
        }
        return true
    }

}
