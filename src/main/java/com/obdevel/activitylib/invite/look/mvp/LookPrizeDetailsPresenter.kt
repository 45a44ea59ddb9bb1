/*
 * Requests one page of invited-friend prize records for the signed-in member. It builds the query
 * from the view's page number and a fixed page size of 20, and hands the records and total back to
 * the view.
 */
package com.obdevel.activitylib.invite.look.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class LookPrizeDetailsPresenter : BasePresenter<LookPrizeDetailsContract.View, LookPrizeDetailsModel>(),
    LookPrizeDetailsContract.Presenter {

    override fun createModel(): LookPrizeDetailsModel = LookPrizeDetailsModel()

    override fun httpGetLookPrizeDetails() {
        // Nothing is sent while no view is attached, because the page number has to come from the
        // view.
        val view = mView ?: return
        // With no signed-in user the member id is -1, and the method returns before any request,
        // so the view gets no callback.
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        if (memberId == -1) {
            return
        }
        val map = linkedMapOf<String, Any>("memberId" to memberId, "pn" to view.getPn(), "ps" to 20)
        mModel?.getLookPrizeDetails(map)?.httpResult(mView, mModel) {
            // A null total is passed to the view as 0, which makes the activity stop paging.
            mView?.onGetLookPrizeDetailsSuccess(it.data, it.total ?: 0)
        }
    }
}
