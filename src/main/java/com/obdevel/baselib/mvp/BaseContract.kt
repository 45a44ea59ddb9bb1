package com.obdevel.baselib.mvp

import io.reactivex.rxjava3.disposables.Disposable

interface BaseContract {

    interface View {
        fun showLoading()

        fun hideLoading()

        fun showError(error: String)

        fun showMsg(msg: String)
    }

    interface Presenter<V : View> {
        fun attachView(view: V)

        fun detachView()
    }

    interface Model {
        /**
         * Keeps a running request, so that it is disposed when the presenter detaches.
         */
        fun addDisposable(disposable: Disposable)

        /**
         * Disposes every request still running.
         */
        fun onDetach()
    }
}
