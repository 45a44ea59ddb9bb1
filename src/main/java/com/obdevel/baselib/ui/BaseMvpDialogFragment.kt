/*
 * Dialog fragment that acts as an MVP view and owns one presenter for its view's lifetime. It adds
 * the loading dialog and toast handling that the page bases have.
 */
package com.obdevel.baselib.ui

import android.view.View
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.ui.view.LoadingView

/**
 * afterLayout creates the presenter, attaches this dialog to it and then calls createLater; the
 * presenter is detached with the view.
 */
abstract class BaseMvpDialogFragment<V : BaseContract.View, P : BaseContract.Presenter<V>> :
    BaseDialogFragment(), BaseContract.View {

    @JvmField
    protected var mPresenter: P? = null

    private var mLoadingView: LoadingView? = null

    protected abstract fun createPresenter(): P

    protected abstract fun createLater(view: View)

    override fun afterLayout(view: View) {
        mPresenter = createPresenter()
        // The cast is unchecked, so a subclass must itself implement V.
        @Suppress("UNCHECKED_CAST")
        mPresenter?.attachView(this as V)
        createLater(view)
    }

    /**
     * The presenter detaches first, disposing its pending requests while the view still exists,
     * and only then is the dialog dismissed and the view destroyed.
     */
    override fun onDestroyView() {
        mPresenter?.detachView()
        mPresenter = null
        hideLoading()
        super.onDestroyView()
    }

    override fun showLoading() {
        // Without a context the fragment is detached, so no dialog is shown.
        val context = context ?: return
        val loadingView = mLoadingView ?: LoadingView.singleton(context).also { mLoadingView = it }
        if (!loadingView.isShowing) loadingView.show()
    }

    override fun hideLoading() {
        mLoadingView?.dismiss()
        mLoadingView = null
    }

    override fun showError(error: String) {
        if (error.isNotEmpty()) showToast(error)
    }

    override fun showMsg(msg: String) {
        if (msg.isNotEmpty()) showToast(msg)
    }
}
