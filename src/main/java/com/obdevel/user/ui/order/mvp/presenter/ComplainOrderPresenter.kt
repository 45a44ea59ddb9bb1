/*
 * Validates a complaint form held by the view and submits it through ComplainOrderModel, then
 * calls onComplainOrderSuccess when the request succeeds. Checks run in order (member id, then
 * reportType, then content), and only the first failure is reported.
 */
package com.obdevel.user.ui.order.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.order.mvp.contract.ComplainOrderContract
import com.obdevel.user.ui.order.mvp.model.ComplainOrderModel

class ComplainOrderPresenter : BasePresenter<ComplainOrderContract.View, ComplainOrderModel>(), ComplainOrderContract.Presenter {

    override fun createModel(): ComplainOrderModel {
        return ComplainOrderModel()
    }

    override fun httpComplainOrder() {
        // Everything, including the login check, sits inside apply, so a null view means no error
        // message and no request.
        mView?.apply {
            if (memberId == -1) {
                mView?.showError("未获取到用户信息")
            } else if (reportType == -1) {
                mView?.showError("未选择投诉分类")
            } else if (content.isEmpty()) {
                mView?.showError("请输入投诉内容")
            } else {
                // false is passed as httpResult's third argument, the slot that
                // OrderDetailsPresenter fills with its isShowLoading flag.
                mModel?.complainOrder(
                    memberId,
                    businessType,
                    businessId,
                    orderNo,
                    reportType,
                    content,
                    filePaths
                )?.httpResult(mView, mModel, false) {
                    mView?.onComplainOrderSuccess()
                }
            }
        }
    }

    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
