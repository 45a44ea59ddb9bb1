/*
 * Declares the view, presenter and model roles for the no-login newcomer spree list: the model
 * returns an Observable of a paged result, the presenter asks for it, and the view receives the
 * list, which may be null.
 */
package com.obdevel.user.activity.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.NotLoginNewcomerSpreeBean
import io.reactivex.rxjava3.core.Observable

/**
 * 新人专项活动-不需要登陆
 */
interface NotLoginNewcomerSpreeContract {

    interface View : BaseContract.View {
        fun onGetNewcomerSpreeList(list: List<NotLoginNewcomerSpreeBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetNewcomerSpreeList()
    }

    interface Model : BaseContract.Model {
        fun getNewcomerSpreeList(): Observable<HttpPageResult<NotLoginNewcomerSpreeBean>>?
    }
}
