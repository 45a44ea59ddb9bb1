package com.obdevel.baselib.ui

import android.view.View
import com.obdevel.baselib.mvp.BaseContract

/**
 * afterLayout creates the presenter, attaches this page to it and then calls createLater; the
 * presenter is detached with the view. Subclasses attaching further presenters call
 * super.afterLayout(view) first.
 */
abstract class BaseMvpFragment<V : BaseContract.View, P : BaseContract.Presenter<V>> : BaseFragment() {

    @JvmField
    protected var mPresenter: P? = null

    protected abstract fun createPresenter(): P

    protected abstract fun createLater(view: View)

    override fun afterLayout(view: View) {
        mPresenter = createPresenter()
        @Suppress("UNCHECKED_CAST")
        mPresenter?.attachView(this as V)
        createLater(view)
    }

    override fun onDestroyView() {
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroyView()
    }
}
