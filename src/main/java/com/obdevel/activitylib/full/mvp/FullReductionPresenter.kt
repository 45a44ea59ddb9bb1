/*
 * Turns the view's state into the two money-off requests and sends each reply back to the view.
 */
package com.obdevel.activitylib.full.mvp

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class FullReductionPresenter : BasePresenter<FullReductionContract.View, FullReductionModel>(), FullReductionContract.Presenter {

    override fun createModel(): FullReductionModel = FullReductionModel()

    override fun httpGetMoneyOffInfo() {
        mModel?.getMoneyOffInfo()?.httpResult(mView, mModel) {
            mView?.onGetMoneyOffInfoSuccess(it.data)
        }
    }

    override fun httpGetMoneyOffProject() {
        val view = mView ?: return
        // Page size is fixed at 20; linkedMapOf keeps insertion order, so the fields are sent in
        // this order.
        val map = linkedMapOf<String, Any>(
            "activityId" to view.getActivityId(), "lat" to view.getLat(), "lon" to view.getLon(),
            "pn" to view.getPn(), "ps" to 20
        )
        // -1 means all catalogs and leaves the field out; any other id, say 3, adds
        // catalogFirstId=3.
        if (view.getCatalogFirstId() != -1) map["catalogFirstId"] = view.getCatalogFirstId()
        mModel?.getMoneyOffProjectPage(map)?.httpResult(mView, mModel, false) {
            mView?.onGetMoneyOffProjectSuccess(it.data, it.total ?: 0)
        }
    }
}
