/*
 * Fetches one page of the logged-in member's after-sales list. It reads type and page number from
 * the view on each call, so paging follows whatever the view returns.
 */
package com.obdevel.user.ui.sales.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class AfterSalesListPresenter : BasePresenter<AfterSalesListContract.View, AfterSalesListModel>(),
    AfterSalesListContract.Presenter {

    override fun createModel(): AfterSalesListModel = AfterSalesListModel()

    private val mMemberId: Int
        get() = LoginResultHelp.user?.memberId ?: -1

    override fun httpGetAfterSalesList() {
        // With no logged-in user (-1), the method returns without a request or callback.
        if (mMemberId == -1) return
        mView?.let {
            // A missing total becomes 0, so a response with a null total still calls back with
            // total 0.
            mModel?.getAfterSalesList(mMemberId, it.getType(), it.getPn())?.httpResult(mView, mModel) { result ->
                mView?.onGetAfterSalesListSuccess(result.data, result.total ?: 0)
            }
        }
    }
}
