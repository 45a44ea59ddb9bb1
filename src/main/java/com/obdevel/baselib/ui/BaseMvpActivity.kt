package com.obdevel.baselib.ui

import com.obdevel.baselib.mvp.BaseContract

/**
 * afterLayout creates the presenter, attaches this page to it and then calls createLater; the
 * presenter is detached in onDestroy. Subclasses attaching further presenters call
 * super.afterLayout() first.
 */
abstract class BaseMvpActivity<V : BaseContract.View, P : BaseContract.Presenter<V>> : BaseActivity() {

    @JvmField
    protected var mPresenter: P? = null

    fun getMPresenter(): P? = mPresenter

    protected abstract fun createPresenter(): P

    protected abstract fun createLater()

    override fun afterLayout() {
        mPresenter = createPresenter()
        @Suppress("UNCHECKED_CAST")
        mPresenter?.attachView(this as V)
        createLater()
    }

    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }
}
