/*
 * Loads discounted services a page at a time. Unlike the prize list, the query carries no member
 * id, only the view's page number and a page size of 20.
 */
package com.obdevel.activitylib.invite.look.mvp

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class LookServiceDetailsPresenter : BasePresenter<LookServiceDetailsContract.View, LookServiceDetailsModel>(),
    LookServiceDetailsContract.Presenter {

    override fun createModel(): LookServiceDetailsModel = LookServiceDetailsModel()

    override fun httpGetLookServiceDetails() {
        val view = mView ?: return
        val map = linkedMapOf<String, Any>("pn" to view.getPn(), "ps" to 20)
        mModel?.getLookServiceDetails(map)?.httpResult(mView, mModel) {
            // Forwards the page's rows, and the total with null counted as 0, to the view.
            mView?.onGetLookServiceDetailsSuccess(it.data, it.total ?: 0)
        }
    }
}
