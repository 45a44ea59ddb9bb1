/*
 * Loads one page of the logged-in member's reviews. It reads the filter and page from the attached
 * view, asks the model for 20 rows, and hands the rows and total back to the view through the
 * shared httpResult handling.
 */
package com.obdevel.user.ui.evaluate.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.evaluate.mvp.contract.MyEvaluateChildContract
import com.obdevel.user.ui.evaluate.mvp.model.MyEvaluateChildModel

class MyEvaluateChildPresenter : BasePresenter<MyEvaluateChildContract.View, MyEvaluateChildModel>(), MyEvaluateChildContract.Presenter {

    override fun createModel(): MyEvaluateChildModel = MyEvaluateChildModel()

    /**
     * Read again from the login state on each access, so a later login takes effect on the next
     * request.
     */
    private val memberId: Int get() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun httpGetMyEvaluateList() {
        // Without a logged-in user nothing is requested.
        if (memberId == -1) return
        mView?.let {
            // A missing total becomes 0, which makes the fragment end paging.
            mModel?.getMyEvaluateList(memberId, it.getHasPic(), it.getPn(), 20)?.httpResult(mView, mModel) { result ->
                mView?.onGetMyEvaluateListSuccess(result.data, result.total ?: 0)
            }
        }
    }
}
