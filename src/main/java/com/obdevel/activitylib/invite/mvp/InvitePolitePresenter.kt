/*
 * Requests the signed-in member's rebate ratios and forwards the list to the view, which may be
 * null.
 */
package com.obdevel.activitylib.invite.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class InvitePolitePresenter : BasePresenter<InvitePoliteContract.View, InvitePoliteModel>(), InvitePoliteContract.Presenter {

    override fun createModel(): InvitePoliteModel = InvitePoliteModel()

    override fun httpGetRebateRatioList() {
        // No signed-in user gives -1, and the method returns before any request is made.
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) {
            return
        }
        mModel?.getRebateRatioList(memberId)?.httpResult(mView, mModel) {
            mView?.onGetRebateRatioListSuccess(it.data)
        }
    }
}
