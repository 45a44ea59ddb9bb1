/*
 * Requests 20 activities for the page the view reports; a reply with curTime 1000 passes 1000000
 * ms, and without curTime the device clock is used.
 */
package com.obdevel.activitylib.full.mvp

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class FullReductionListPresenter : BasePresenter<FullReductionListContract.View, FullReductionListModel>(), FullReductionListContract.Presenter {

    override fun createModel(): FullReductionListModel = FullReductionListModel()

    override fun httpGetFullReductionList() {
        val view = mView ?: return
        mModel?.getMoneyOffPage(view.getPn(), 20)?.httpResult(mView, mModel) {
            // The server sends seconds
            val curHttpTime = it.curTime?.let { time -> time * 1000 } ?: System.currentTimeMillis()
            // A missing total becomes 0, which ends further loading in the activity.
            mView?.onGetFullReductionListSuccess(it.data, it.total ?: 0, curHttpTime)
        }
    }
}
