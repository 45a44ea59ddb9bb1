/*
 * Drives the open-VIP requests. Each method reads the logged-in member id, takes any further
 * inputs from the attached view, calls the model, and passes the response data through httpResult
 * to the matching view callback.
 */
package com.obdevel.user.ui.vip.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class OpenVipPresenter : BasePresenter<OpenVipContract.View,OpenVipModel>(),OpenVipContract.Presenter {
    override fun createModel(): OpenVipModel = OpenVipModel()

    /**
     * Re-read on every access. It is -1 when no user is logged in, and then each request returns
     * without doing anything.
     */
    private val memberId:Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun httpGetVipConfig() {
        if (memberId == -1)
            return
        mModel?.getVipConfig(memberId)
            ?.httpResult(mView,mModel){
                mView?.onGetVipConfigSuccess(it.data)
            }
    }

    override fun httpGetVipRights() {
        if (memberId == -1)
            return
        mView?.apply {
            mModel?.getVipRights(memberId,vipLevelId)
                ?.httpResult(mView,mModel){
                    mView?.onGetVipRightsSuccess(it.data)
                }
        }
    }

    override fun httpCreateVipOrder() {
        if (memberId == -1)
            return
        mView?.apply {
            // A shopId of -1 means no shop was picked, so the user sees an error and no order
            // request is made.
            if (shopId == -1) {
                showError("请选择归属门店")
                return
            }
            mModel?.createVipOrder(
                memberId, vipLevelId,
                orderFee, orderType,
                shopId
            )?.httpResult(mView, mModel) {
                mView?.onCreateVipOrderSuccess(it.data)
            }
        }
    }
}
