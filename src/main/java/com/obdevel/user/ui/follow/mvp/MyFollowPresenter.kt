/*
 * Fetches one page of followed technicians for the logged-in member. It reads position and page
 * from the view and returns the rows and total to it, with a missing total counted as 0.
 */
package com.obdevel.user.ui.follow.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class MyFollowPresenter : BasePresenter<MyFollowContract.View, MyFollowModel>(), MyFollowContract.Presenter {
    override fun createModel(): MyFollowModel {
        return MyFollowModel()
    }

    override fun httpGetMyFollowList() {
        mView?.run {
            mModel?.getMyFollowList(memberId, lon, lat, pn)?.httpResult(mView, mModel) {
                mView?.onGetMyFollowListSuccess(it.data, it.total ?: 0)
            }
        }
    }

    /**
     * -1 when no user is logged in, and the request is still sent with it.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
