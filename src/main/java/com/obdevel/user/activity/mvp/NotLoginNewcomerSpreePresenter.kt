package com.obdevel.user.activity.mvp

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class NotLoginNewcomerSpreePresenter :
    BasePresenter<NotLoginNewcomerSpreeContract.View, NotLoginNewcomerSpreeModel>(),
    NotLoginNewcomerSpreeContract.Presenter {

    override fun createModel() = NotLoginNewcomerSpreeModel()

    override fun httpGetNewcomerSpreeList() {

        // Passes isLoading = false to httpResult. The page's data field, possibly null, goes
        // straight to the view.
        mModel?.getNewcomerSpreeList()?.httpResult(mView, mModel, isLoading = false) {
            mView?.onGetNewcomerSpreeList(it.data)
        }
    }
}
