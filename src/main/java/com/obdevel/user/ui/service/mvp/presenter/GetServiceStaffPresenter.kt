/*
 * Runs the three scheduling requests. Each reads its parameters from the view's properties inside
 * apply and hands the result's data to the matching callback. The methods share no state, so they
 * can be called in any order. Each does nothing when the view or model is null.
 */
package com.obdevel.user.ui.service.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.service.mvp.contract.GetServiceStaffContract
import com.obdevel.user.ui.service.mvp.model.GetServiceStaffModel

class GetServiceStaffPresenter: BasePresenter<GetServiceStaffContract.View, GetServiceStaffModel>(),GetServiceStaffContract.Presenter {
    override fun createModel(): GetServiceStaffModel = GetServiceStaffModel()

    override fun httpGetServiceDateStaff() {
        mView?.apply {
            mModel?.getServiceDateStaff(skuId,staffId,date,lat,lon)?.httpResult(mView,mModel){
                mView?.onGetServiceDateStaff(it.data)
            }
        }
    }

    override fun httpGetShopServiceTime() {
        mView?.apply {
            mModel?.getShopServiceTime(shopId,date)?.httpResult(mView,mModel){
                mView?.onGetShopServiceTime(it.data)
            }
        }
    }
    override fun httpGetListOfAvailableAppointmentTimes(){
        // Without a logged-in member, the appointment-times request is skipped entirely, so
        // onGetListOfAvailableAppointmentTimes is not called in that case.
        if (memberId==-1) return
        mView?.apply {
            mModel?.getListOfAvailableAppointmentTimes(memberId, addrId, projectId, skuId,date)?.httpResult(mView,mModel){
                mView?.onGetListOfAvailableAppointmentTimes(it.data)
            }
        }
    }

    // -1 when no user is logged in
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId?:-1
}
