/*
 * Claims the new-user gift pack or a project's coupons for the signed-in member. Both requests
 * first need a member id. A missing user returns silently with no callback and no error. For
 * coupons, the project id is parsed from the link, and a link with no usable id shows an error
 * instead of calling the server.
 */
package com.obdevel.activitylib.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class ActivityGetGifyDataPresenter : BasePresenter<ActivityGetGifyDataContract.View, ActivityGetGifyDataModel>(),
    ActivityGetGifyDataContract.Presenter {

    override fun createModel(): ActivityGetGifyDataModel = ActivityGetGifyDataModel()

    override fun httpActivityGetGifyData() {
        val memberId = getMemberId()
        if (memberId == -1) {
            return
        }
        mModel?.activityGetGifyData(memberId)?.httpResult(mView, mModel) {
            mView?.onActivityGetGifyDataSuccess()
        }
    }

    override fun httpGetSpecifiedCouponsData(url: String) {
        val memberId = getMemberId()
        if (memberId == -1) {
            return
        }
        // The second comma-separated field is the project id, as WebActivity reads it
        val projectId = url.split(",").getOrNull(1)?.toIntOrNull() ?: -1
        // -1 marks an unusable link. A link whose id is literally -1 is treated the same way.
        if (projectId == -1) {
            mView?.showError("优惠券领取失败")
            return
        }
        mModel?.getSpecifiedCouponsData(memberId, projectId)?.httpResult(mView, mModel) {
            // The original link is handed back unchanged, so the view can tell which link
            // succeeded.
            mView?.ongetSpecifiedCouponsDataSuccess(url)
        }
    }

    /**
     * Gives -1 when no user is signed in; callers test for that value.
     */
    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1
}
