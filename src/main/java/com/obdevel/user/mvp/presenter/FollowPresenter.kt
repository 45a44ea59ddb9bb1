/*
 * Sends a follow or cancel-follow request for the logged-in member and the view's business. On
 * success, it notifies the view and posts a FollowUpdateEventSuccess on the default EventBus so
 * other subscribers can update.
 */
package com.obdevel.user.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.bus.FollowUpdateEventSuccess
import com.obdevel.user.mvp.contract.FollowContract
import com.obdevel.user.mvp.model.FollowModel
import org.greenrobot.eventbus.EventBus

class FollowPresenter : BasePresenter<FollowContract.View, FollowModel>(), FollowContract.Presenter {
    override fun createModel(): FollowModel {
        return FollowModel()
    }

    override fun httpFollow(isFollow: Boolean) {
        // Returns early when no user is logged in, because memberId falls back to -1.
        if (memberId == -1) {
            return
        }
        // Inside apply, businessId resolves to the view's property. It is read when the request is
        // built and read again when the success event is posted.
        mView?.apply {
            if (isFollow) {
                mModel?.follow(memberId, businessId)?.httpResult(mView, mModel, success = {
                    mView?.onFollowSuccess(true)
                    EventBus.getDefault().post(FollowUpdateEventSuccess(true, businessId))
                })
            } else {
                mModel?.followCancel(memberId, businessId)?.httpResult(mView, mModel, success = {
                    mView?.onFollowSuccess(false)
                    EventBus.getDefault().post(FollowUpdateEventSuccess(false, businessId))
                })
            }
        }
    }

    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
