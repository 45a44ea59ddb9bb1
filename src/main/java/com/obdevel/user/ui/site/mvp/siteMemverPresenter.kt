/*
 * Fetches the site-member list using the view's leader flag and page number and the logged-in
 * user's member ID, then hands the result's data and total back to the view.
 */
package com.obdevel.user.ui.site.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class siteMemverPresenter: BasePresenter<siteMemberContract.View, siteMemberModel>(), siteMemberContract.Presenter {
    override fun createModel(): siteMemberModel = siteMemberModel()

    override fun httpGetSiteMemberList() {
        // No request is made unless a view is attached.
        mView ?: return
        mModel?.getSiteMemberList(
                memberId,
                mView!!.getLeader(),
                mView!!.getPn()
            )?.httpResult(mView, mModel){
                // A missing total is reported to the view as -1.
                mView?.onGetSiteMemberListSuccess(it.data, it.total ?: -1)
            } ?: return
    }

    /**
     * Falls back to -1 when no user is logged in.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
