/*
 * Requests the first commodity page for the view's shop and project, including the logged-in
 * member if there is one, and passes the result back to the view.
 */
package com.obdevel.user.ui.service.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.service.mvp.contract.GetProjectCommodityListContract
import com.obdevel.user.ui.service.mvp.model.GetProjectCommodityListModel

class GetProjectCommodityListPresenter:BasePresenter<GetProjectCommodityListContract.View, GetProjectCommodityListModel>(),GetProjectCommodityListContract.Presenter {
    override fun createModel(): GetProjectCommodityListModel =GetProjectCommodityListModel()
    // -1 when no user is logged in
    private val memberId:Int get() = LoginResultHelp.getUser()?.memberId?:-1
    override fun httpGetProjectCommodityList() {
        mView?.apply {
            mModel?.getProjectCommodityList(memberId,shopId,projectId,1)?.httpResult(mView,mModel){
                // A missing total becomes 0, so the view always gets a count, while the list
                // itself may still be null.
                mView?.onGetProjectCommodityListSuccess(it.data,it.total?:0)
            }
        }
    }
}
