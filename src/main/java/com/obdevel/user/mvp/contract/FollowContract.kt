/*
 * Declares the follow contract. The presenter picks the follow or cancel request by a boolean and
 * echoes that same boolean to the view on success.
 */
package com.obdevel.user.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface FollowContract {
    interface View : BaseContract.View {
        /**
         * 关注 or 取消关注回调
         */
        fun onFollowSuccess(isFollow: Boolean)

        /**
         * Read by the presenter for each request, so it must be set before httpFollow is called.
         */
        val businessId: Int
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpFollow(isFollow: Boolean)
    }

    interface Model : BaseContract.Model {
        fun follow(memberId: Int, businessId: Int): Observable<HttpResult<Any?>>?
        fun followCancel(memberId: Int, businessId: Int): Observable<HttpResult<Any?>>?
    }
}
