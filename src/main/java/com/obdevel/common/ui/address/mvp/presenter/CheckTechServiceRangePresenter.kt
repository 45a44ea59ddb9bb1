/*
 * Asks whether the view's technician serves the view's coordinates for the logged-in member,
 * through CheckTechServiceRangeModel, and passes the returned data to
 * onCheckTechServiceRangeSuccess.
 */
package com.obdevel.common.ui.address.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.ui.address.mvp.contract.CheckTechServiceRangeContract
import com.obdevel.common.ui.address.mvp.model.CheckTechServiceRangeModel

class CheckTechServiceRangePresenter : BasePresenter<CheckTechServiceRangeContract.View, CheckTechServiceRangeModel>(),
    CheckTechServiceRangeContract.Presenter {

    override fun createModel(): CheckTechServiceRangeModel = CheckTechServiceRangeModel()

    override fun httpCheckTechServiceRange() {
        val view = mView ?: return
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        // A missing view or logged-in member ends the call with no request and no callback.
        if (memberId == -1) return
        mModel?.checkTechServiceRange(memberId, view.getTechId(), view.getLon(), view.getLat())
            ?.httpResult(mView, mModel) { mView?.onCheckTechServiceRangeSuccess(it.data) }
    }
}
