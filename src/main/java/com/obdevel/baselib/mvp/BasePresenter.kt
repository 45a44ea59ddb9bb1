package com.obdevel.baselib.mvp

import org.greenrobot.eventbus.EventBus

abstract class BasePresenter<V : BaseContract.View, M : BaseContract.Model> : BaseContract.Presenter<V> {

    @JvmField
    protected var mView: V? = null

    @JvmField
    protected var mModel: M? = null

    fun getMView(): V? = mView

    fun getMModel(): M? = mModel

    protected abstract fun createModel(): M

    /**
     * Presenters with @Subscribe methods return true, and are registered while attached.
     */
    open fun useEventBus(): Boolean = false

    override fun attachView(view: V) {
        mView = view
        mModel = createModel()
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Running requests are disposed, so no callback reaches a view that is gone.
     */
    override fun detachView() {
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mModel?.onDetach()
        mModel = null
        mView = null
    }
}
