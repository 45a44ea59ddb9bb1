/*
 * Books a service time for an order. httpSubscribeService checks for a logged-in member, then a
 * chosen address, then a date and a time, and shows an error and stops at the first one that is
 * missing. Otherwise it sends the booking, with the member id, remark and staff id, and tells the
 * view on success.
 */
package com.obdevel.user.ui.order.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.order.mvp.contract.SubscribeServiceContract
import com.obdevel.user.ui.order.mvp.model.SubscribeServiceModel

class SubscribeServicePresenter : BasePresenter<SubscribeServiceContract.View, SubscribeServiceModel>(),
    SubscribeServiceContract.Presenter {

    override fun createModel() = SubscribeServiceModel()

    private fun getMemberId() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun httpSubscribeService() {
        if (getMemberId() == -1) {
            mView?.showError("用户信息获取失败")
            return
        }

        mView?.let { view ->
            if (view.addressId == -1) {
                mView?.showError("请选择服务地址")
                return
            }

            // The date and the time must both be non-empty.
            if (view.serviceDate.isEmpty() || view.serviceTime.isEmpty()) {
                mView?.showError("请选择服务时间")
                return
            }

            mModel?.let {
                it.subscribeService(getMemberId(), view.orderNo, view.remark, view.serviceDate, view.serviceTime, view.addressId, view.serviceStaffId)?.httpResult(mView,mModel){
                    mView?.onSubscribeServiceSuccess()
                }
            }
        }
    }
}
